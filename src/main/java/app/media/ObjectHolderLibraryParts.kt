// The members R8 merged into ObjectHolder from other libraries (Stripe Link, CameraX quirks, Media3, Flutter
// keyboard, secure storage, transport): nothing in the app calls them; out of the build (README).
package app.media

import analytics.PaymentEventRequestFactory
import analyticsnet.PairFactory
import analyticsnet.RequestExecutor
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.Selection
import android.util.Base64
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.inputmethod.EditorInfo
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import appcontext.ContextModule
import batch.ErrorBatch
import brands.BrandFilter
import callbacks.ResponderCallback
import app.core.WrappedTarget
import cameralog.CameraLog
import cameraquirk.ExcludedSizesContainer
import camerasizes.OutputSizeCorrector
import camerastate.StateTracker
import clock.TaggedClock
import codec.CodecAdapter
import codec.FrameRenderedRelay
import collect.CollectUtils
import collect.Offset
import collect.PayloadBatch
import collect.SeqBuilder
import com.airbnb.lottie.LottieDrawable
import com.google.common.util.concurrent.ListenableFuture
import com.stripe.android.networking.PaymentAnalyticsEvent
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController
import completion.CompletionAction
import components.HostComponentActivity
import components.ResultLauncher
import concurrent.FutureCompleter
import confirmation.ConfirmationArgs
import confirmation.ConfirmationOption
import confirmation.ConfirmationOutcome
import confirmation.NewPaymentMethodOption
import confirmation.OutcomeCanceled
import confirmation.OutcomeFailed
import confirmation.OutcomeSucceeded
import confirmation.PaymentConfirmationHandler
import consumer.BankAccountDetails
import consumer.CardDetails
import consumer.LinkDetailsParams
import consumer.LinkPaymentMode
import consumer.PassthroughDetails
import consumer.PaymentDetails
import consumer.PaymentMethodKind
import consumer.PaymentMethodParams
import cues.CueData
import datasource.StreamDataReader
import decoder.CryptoData
import dispatch.ScheduledExecutorHolder
import app.handlers.SwitchDispatcher
import dispatch.TimeoutTask
import encoderapi.EncodingException
import encoderapi.ObjectEncoder
import encoding.ProtoWriterContext
import eventstore.EventStore
import extractor.ExtractorInputImpl
import extractor.ExtractorsSource
import extractor.MediaExtractor
import extractor.TrackOutputFactory
import extractor.TrackSink
import factories.ComposedFactory
import fallback.FallbackEncoder
import flowcontroller.ControllerFactory
import flowcontroller.FlowControllerHostViewModel
import flutterui.FlutterHostView
import flutterui.KeyChannelResponder
import flutterui.KeyResponder
import flutterui.KeyboardViewDelegate
import futures.FutureResultCallback
import futures.FutureUtils
import gmsprovider.LazyProvider
import googlepay.LauncherConfig
import googlepay.ReadinessRepository
import googlepay.ReadyCallback
import graph.GraphRequest
import hostui.ContextHolder
import hostui.HostActivity
import hostui.OptionListener
import hostui.ResultListener
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.FlutterCallbackInformation
import inject.CachedProvider
import inject.InstanceProviderFactory
import inputcontent.ContentInfoSource
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import keyevents.EventCallbackBuilder
import keymaps.KeyMapTable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lifecycleowners.NamedLifecycleHost
import linkconfig.LinkSettings
import linkoptions.LinkPassthroughOption
import linkresult.LinkConfirmCanceled
import linkresult.LinkConfirmCompleted
import linkresult.LinkConfirmFailed
import linkresult.LinkConfirmResult
import loader.NativeLoader
import logging.ErrorLogger
import lottieexport.FrameExportJob
import mediacommon.ByteArrayReader
import mediacommon.Checks
import mediacommon.MediaUtil
import mediacommon.TimestampAdjust
import mediaformat.IdleState
import mediaformat.IdleStateBuilder
import mediaformat.MimeNames
import modules.ModuleRef
import motion.MotionSpec
import network.HttpResult
import parsing.StreamParseException
import playcore.ModuleContext
import playcore.RequestRegistry
import playcore.ServiceClient
import playcore.ServiceConnector
import preconditions.StateErrors
import priority.EventPriority
import providers.SchedulerProvider
import registry.HostRegistration
import registry.InstanceRegistry
import render.FrameRenderListener
import runtime.EventContext
import runtime.EventRuntime
import schedulers.WorkScheduler
import scheduling.EventUploader
import scheduling.JobInfoWorkScheduler
import scheduling.SchedulingConfig
import scheduling.WorkInit
import sectionreader.SectionReader
import session.ConsumerSessionInfo
import sheetconfig.Config
import shared.Style
import shared.WorkInitializerProvider
import slots.SlotPair
import sorting.TaggedComparator
import storage.EventStoreProvider
import strings.Tag
import text.SeparatorJoiner
import threads.NumberedThreadFactory
import app.media2.MediaUtils
import timing.WallClock
import tracks.SubtitleTrack
import tracks.TrackIds
import transport.InstanceFactory
import uploads.UploaderProvider
import videoencode.SurfaceEncoder
import viewmodel.TaggedFactory
import viewmodelprovider.ProviderImpl
import workers.WorkerThreads

/**
 * One class for many unrelated roles: each constructor sets type and fills primary, secondary and
 * tertiary with what its role needs, and each method casts those slots back to the types it
 * expects. A method called on an instance built for another role fails with ClassCastException or
 * NullPointerException, so each method must be paired with its constructor: getCues, indexOfTime,
 * getSampleTime and getSampleCount with the TimedCue list; the codec methods with the MediaCodec;
 * readNextLine and nextToken with the reader and queue; fetchResponse and putParam with the URL
 * and map.
 */
class ObjectHolder : ContentInfoSource, SubtitleTrack, SectionReader, LazyProvider, CodecAdapter, InstanceFactory, FutureResultCallback {
    // Selects which of the merged behaviours this instance provides.
    val type: Int
    /**
     * Several methods also reassign these slots as running state: readNextLine's lookahead,
     * pushState and popState's current value, writeSample's format, extract's input and extractor.
     */
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null

    /**
     * Link confirmation role (type 17): createConfirmationRequest reads the settings in primary;
     * confirmPayment and mapConfirmationResult use the logger in secondary and the handler in
     * tertiary.
     */
    constructor(configuration: LinkSettings, logger: ErrorLogger, confirmationHandler: PaymentConfirmationHandler) {
        type = 17
        primary = configuration; secondary = logger; tertiary = confirmationHandler
    }

    /**
     * Loads the stored AES key, or makes and stores a new one. The key is kept in shared
     * preferences wrapped by the AndroidKeyStore entry named by keyHolder.value, under the alias
     * from getKeyAlias().
     */
    constructor(context: Context, keyHolder: HolderNode) {
        type = 18
        // The SecureRandom stays in secondary so encryptWithIv draws its IVs from the same source
        // that made the key.
        secondary = SecureRandom()
        val alias = getKeyAlias()
        val sharedPreferences = context.getSharedPreferences(
            "FlutterSecureKeyStorage", Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        val existingKey = sharedPreferences.getString(alias, null)
        // The cipher is set before the early return, so both the reuse and the new-key paths leave
        // primary, secondary and tertiary all set.
        primary = createCipher()
        if (existingKey != null) {
            try {
                // The stored string is Base64-decoded before keyHolder.unwrapKey gets it; a
                // successful unwrap leaves the stored entry as it is.
                tertiary = keyHolder.unwrapKey(Base64.decode(existingKey, Base64.DEFAULT))
                return
            } catch (e1: Exception) {
                // A failed unwrap is only logged; execution falls through and a new key replaces
                // the stored one. Data encrypted under the old key cannot be decrypted by this
                // instance.
                Log.e("StorageCipher18Impl", "unwrap key failed", e1)
            }
        }
        // 16 random bytes make an AES-128 key.
        val keyBytes = ByteArray(16)
        (secondary as SecureRandom).nextBytes(keyBytes)
        val secretKey = SecretKeySpec(keyBytes, "AES")
        tertiary = secretKey
        val keys = KeyStore.getInstance("AndroidKeyStore")
        // An AndroidKeyStore must be loaded before any lookup; it takes no stream or password,
        // hence null.
        keys.load(null)
        val keyAlias = keyHolder.value as String
        // With no certificate or public key under the alias this throws before anything is
        // written, so a previously stored key is left untouched.
        val cert = keys.getCertificate(keyAlias) ?: throw Exception("No certificate found under alias: $keyAlias")
        val publicKey = cert.publicKey ?: throw Exception("No key found under alias: $keyAlias")
        // The wrapping cipher and its parameter spec both come from keyHolder, so they have to
        // suit the public key found under keyAlias.
        val cipher = keyHolder.createKeyCipher()
        cipher.init(Cipher.WRAP_MODE, publicKey, keyHolder.keyAlgorithmSpec())
        // The wrapped key is Base64-encoded because preferences hold only strings; apply() writes
        // asynchronously.
        editor.putString(alias, Base64.encodeToString(cipher.wrap(secretKey), Base64.DEFAULT))
        editor.apply()
    }

    /**
     * Keeps each cue's start and end at times[2i] and times[2i+1] for getCues, plus a sorted copy
     * of every boundary for indexOfTime and getSampleTime. Example: cues [0,5) and [3,8) give
     * [0,5,3,8] and sorted [0,3,5,8].
     */
    constructor(list: ArrayList<TimedCue>) {
        type = 0
        // The list is copied before it is wrapped read-only, so later changes to the caller's list
        // do not reach getCues.
        primary = Collections.unmodifiableList(ArrayList(list))
        // Two slots per cue. Example: 3 cues give a LongArray of 6.
        secondary = LongArray(list.size * 2)
        for (i in list.indices) {
            val entry = list[i]
            val j = i * 2
            val times = secondary as LongArray
            times[j] = entry.startTimeUs
            times[j + 1] = entry.endTimeUs
        }
        val times = secondary as LongArray
        // The sort runs on a copy so the per-cue pairs in secondary keep their order.
        val sortedTimes = Arrays.copyOf(times, times.size)
        tertiary = sortedTimes
        Arrays.sort(sortedTimes)
    }

    /**
     * Request role (type 1): primary is the base URL and secondary the query map that
     * fetchResponse gives to buildUrlWithQuery; tertiary starts as an empty header map that
     * putParam fills.
     */
    constructor(s: String, c1: HashMap<*, *>) {
        type = 1
        primary = s; secondary = c1; tertiary = HashMap<String, String>()
    }

    constructor(
        scope: CoroutineScope,
        config: LauncherConfig,
        readyCallback: ReadyCallback,
        activityResultLauncher: ResultLauncher,
        skipReadyCheck: Boolean,
        context: Context,
        googlePayRepositoryFactory: (Any?) -> Any?,
        cardBrandFilter: BrandFilter,
        paymentAnalyticsRequestFactory: PaymentEventRequestFactory,
        analyticsRequestExecutor: RequestExecutor
    ) {
        // The config, callback and factory go into the slots before the coroutine below, which
        // reads them back from there when it runs.
        type = 3
        primary = config; secondary = readyCallback; tertiary = googlePayRepositoryFactory
        // The flag is static, so the init event is sent once per process however many launchers
        // are built.
        if (!analyticsSent) {
            analyticsSent = true
            analyticsRequestExecutor.execute(
                paymentAnalyticsRequestFactory.createRequest(PaymentAnalyticsEvent.GooglePayPaymentMethodLauncherInit)
            )
        }
        // Readiness is checked in scope, using a repository made for the configured environment,
        // and the result goes to the callback.
        if (!skipReadyCheck) {
            // The check runs asynchronously in the given scope, so the constructor returns before
            // onReady is called; with skipReadyCheck true, onReady is never called from here.
            scope.launch {
                // The factory gets the configured environment and must return a
                // ReadinessRepository; anything else fails the cast inside the coroutine.
                val repository = (tertiary as (Any?) -> Any?).invoke((primary as LauncherConfig).environment) as ReadinessRepository
                (secondary as ReadyCallback).onReady(repository.isReady())
            }
        }
    }

    /**
     * Two roles: type 26 sets up the linked list that toString prints; any other type builds a
     * format from the MIME type b1 for initializeSource and writeSample.
     */
    constructor(b1: String, i: Int) {
        type = i
        when (i) {
            26 -> {
                // The same fresh node is both head and tail, so the list starts empty.
                val head = HolderNode()
                secondary = head
                tertiary = head
                primary = b1
            }
            else -> {
                val builder = IdleStateBuilder()
                // The MIME type is normalised before it goes into the format; writeSample later
                // replaces primary only when the stream offset changes.
                builder.sampleMimeType = MimeNames.normalize(b1)
                primary = IdleState(builder)
            }
        }
    }

    /**
     * Camera output-size role (type 16): primary wraps the map, secondary holds the corrector, and
     * tertiary is the per-format cache read by getOutputSizes2.
     */
    constructor(map: StreamConfigurationMap, c1: OutputSizeCorrector) {
        type = 16
        tertiary = HashMap<Int, Array<Size>?>()
        HashMap<Any, Any>()
        HashMap<Any, Any>()
        primary = WrappedTarget(map, 28)
        secondary = c1
    }

    /**
     * Deep link role (type 7): keeps the intent's data, action and MIME type, any of which may be
     * null; toString prints only those present, getUri returns the data and getStreamUri the MIME
     * type.
     */
    constructor(intent: Intent) {
        type = 7
        val uri = intent.data
        val action = intent.action
        val mimetype = intent.type
        primary = uri; secondary = action; tertiary = mimetype
    }

    /**
     * Leaves all three slots null for the caller to fill, as getInstance does.
     */
    private constructor(i: Int) {
        type = i
    }

    /**
     * Extractor role (type 27): extract reads the factory in primary, keeps the chosen extractor
     * in secondary and the current input in tertiary.
     */
    constructor(b1: ExtractorsSource) {
        type = 27
        primary = b1
    }

    /**
     * The first function must be a kotlin.jvm.internal.n_2, or the cast fails during construction.
     */
    constructor(c_: (Any?) -> Any?, c1: (Any?) -> Any?, d1: MotionSpec) {
        type = 8
        primary = c_ as kotlin.jvm.internal.n_2
        secondary = c1
        tertiary = d1
    }

    /**
     * Before SDK 21 buffers can only be reached through these arrays, so they are captured once
     * here. From 21 the per-index getters are used instead.
     */
    constructor(b1: MediaCodec) {
        type = 10
        primary = b1
        if (MediaUtil.SDK_INT < 21) {
            secondary = b1.inputBuffers
            tertiary = b1.outputBuffers
        }
    }

    /**
     * Keyboard role (type 22): handleKeyEvent and redispatchKeyEvent use the responders in
     * primary, the set of redispatched events in secondary and the view in tertiary.
     */
    constructor(d1: KeyboardViewDelegate) {
        type = 22
        secondary = HashSet<KeyEvent>()
        tertiary = d1
        // The delegate must be a FlutterHostView; its binary messenger feeds the channel responder
        // and the object held by the second responder.
        val view = d1 as FlutterHostView
        val channelResponder = KeyChannelResponder(view.binaryMessenger)
        val keyEventChannel = com.bumptech.glide.g(view.binaryMessenger)
        val embedderResponder = HolderNode()
        embedderResponder.link = KeyMapTable(7)
        embedderResponder.value = keyEventChannel
        // handleKeyEvent calls the responders in array order: the channel responder first, then
        // the HolderNode linked to a KeyMapTable.
        primary = arrayOf<KeyResponder>(channelResponder, embedderResponder)
        com.dexterous.flutterlocalnotifications.b_2(view.binaryMessenger).b = this
    }

    /**
     * Type 9: primary and tertiary both start as the request; pushState and popState use the list
     * in secondary as a stack of earlier tertiary values, and resetList restores the start.
     */
    constructor(b1: GraphRequest) {
        type = 9
        primary = b1
        secondary = ArrayList<Any?>()
        tertiary = b1
    }

    constructor(d1: StateTracker) {
        type = 12
        secondary = AtomicBoolean(true); tertiary = d1
    }

    /**
     * Line reader role (type 6): primary is the reader and secondary a queue of lines served
     * first; tertiary, unset here, becomes the lookahead of readNextLine.
     */
    constructor(c1: ArrayDeque<String>, b1: BufferedReader) {
        type = 6
        secondary = c1; primary = b1
    }

    constructor(d1: SlotPair) {
        type = 11
        tertiary = d1
        secondary = AtomicBoolean(false)
        // Schedules TimeoutTask to run after 2000 ms; secondary starts false.
        primary = (d1.second as ScheduledExecutorHolder).scheduler.schedule(TimeoutTask(1, this), 2000L, TimeUnit.MILLISECONDS)
    }

    /**
     * FlowController role (type 21): by the time createFlowController runs, the SlotPair's first
     * must hold a HostActivity and its second a ContextHolder.
     */
    constructor(b1: OptionListener, c1: ResultListener) {
        type = 21
        primary = b1; secondary = c1; tertiary = SlotPair(2, false)
    }

    companion object {
        /**
         * Shared by every instance; only the Google Pay launcher constructor reads and sets it.
         */
        @JvmField
        var analyticsSent: Boolean = false

        /**
         * Filled on the first getInstance call; getInstance returns it from then on.
         */
        @JvmField
        var instance: ObjectHolder? = null

        /**
         * The map must have at least one entry, because the first is read without a check. Values
         * are URL-encoded and null values become empty; keys are added as given.
         */
        @JvmStatic
        fun buildUrlWithQuery(s: String, map: HashMap<String, String?>): String {
            val builder = StringBuilder()
            val iterator = map.entries.iterator()
            // Pairs come in the HashMap's iteration order, not the order they were put in.
            // Example: {a: "1", b: null} gives "a=1&b=".
            val first = iterator.next()
            builder.append(first.key)
            builder.append("=")
            builder.append(first.value?.let { URLEncoder.encode(it, "UTF-8") } ?: "")
            while (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append("&")
                builder.append(entry.key)
                builder.append("=")
                builder.append(entry.value?.let { URLEncoder.encode(it, "UTF-8") } ?: "")
            }
            val str = builder.toString()
            // Example: s "/p?a=1" with {b: "c d"} gives "/p?a=1&b=c+d". A query already ending in
            // "&" gets no second one, and with no "?" one is added.
            return when {
                str.isEmpty() -> s
                s.contains("?") -> s + if (!s.endsWith("&")) "&$str" else str
                else -> "$s?$str"
            }
        }

        @JvmStatic
        fun getInstance(): ObjectHolder {
            // Type 15: primary is a NativeLoader marked not initialized, holding a new FlutterJNI
            // and the cached thread pool, which tertiary also holds.
            if (instance == null) {
                val jniFactory = com.google.mlkit.common.sdkinternal.b_2(29)
                val threadFactory = NumberedThreadFactory()
                threadFactory.threadId = 0
                val executorService = Executors.newCachedThreadPool(threadFactory)
                val jni = FlutterJNI()
                val loader = NativeLoader()
                loader.initialized = false
                loader.flutterJni = jni
                loader.executorService = executorService
                val holder = ObjectHolder(15)
                holder.primary = loader
                holder.secondary = jniFactory
                holder.tertiary = executorService
                instance = holder
            }
            return instance!!
        }
    }

    /**
     * Empties the stack, makes the request current again, then resets the request itself.
     */
    fun resetList() {
        (secondary as ArrayList<*>).clear()
        tertiary = primary as GraphRequest
        (primary as GraphRequest).reset()
    }

    /**
     * Suspends until the handler has a result; start has to be called before awaitResult.
     */
    suspend fun confirmPayment(argsProvider: () -> Any?): LinkConfirmResult {
        // Any exception from building the args or running the handler is logged and turned into a
        // generic failure result.
        val result = runCatching {
            val args = argsProvider.invoke() as ConfirmationArgs
            (tertiary as PaymentConfirmationHandler).start(args)
            mapConfirmationResult((tertiary as PaymentConfirmationHandler).awaitResult())
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            (secondary as ErrorLogger).error("DefaultLinkConfirmationHandler: Failed to confirm payment", error)
            // The failure text is a string resource turned into a Tag, the same one used for a
            // null outcome in mapConfirmationResult.
            return LinkConfirmFailed(Tag.fromResource(2131952348))
        }
        // Cannot throw here, since a failure has already returned above.
        return result.getOrThrow()
    }

    /**
     * Pushes the current tertiary and makes d1 current; popState undoes it. Example: starting at
     * S, pushing A then B leaves [S, A] on the stack and B current.
     */
    fun pushState(d1: Any?) { (secondary as ArrayList<Any?>).add(tertiary); tertiary = d1 }

    fun encodeValue(stream: ByteArrayOutputStream, o: Any?) {
        val valueEncoders = secondary as HashMap<*, *>
        val objectEncoders = primary as HashMap<*, *>
        val fallbackEncoder = tertiary as FallbackEncoder
        val output = ProtoWriterContext(stream, objectEncoders, valueEncoders, fallbackEncoder)
        if (o == null) return
        // Expects object encoders in primary, value encoders in secondary and a fallback in
        // tertiary. The lookup is by exact class, so a subclass without its own entry throws
        // EncodingException; a null value writes nothing.
        val encoder = objectEncoders[o::class.java] as ObjectEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + o::class.java.toString())
        }
        encoder.encode(o, output)
    }

    /**
     * Output layout is IV followed by ciphertext, with a fresh random IV on each call so equal
     * plaintexts encrypt differently. A reader must take the first getIvLength() bytes as the IV.
     * Example: 20 plaintext bytes pad to 32 under PKCS7, giving 16 + 32 = 48 bytes.
     */
    fun encryptWithIv(bs: ByteArray): ByteArray {
        val ivLength = getIvLength()
        val randomIV = ByteArray(ivLength)
        (secondary as SecureRandom).nextBytes(randomIV)
        val ivParameterSpec = createIvSpec(randomIV)
        val key = tertiary as Key
        val cipher = primary as Cipher
        // The cipher in primary is set up again with the new IV before each encryption.
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec)
        val encryptedBytes = cipher.doFinal(bs)
        val concatenatedBytes = ByteArray(encryptedBytes.size + ivLength)
        System.arraycopy(randomIV, 0, concatenatedBytes, 0, ivLength)
        System.arraycopy(encryptedBytes, 0, concatenatedBytes, ivLength, encryptedBytes.size)
        return concatenatedBytes
    }

    /**
     * Must run on a thread that allows blocking; the check comes before any network work. Connect
     * and read each time out after 10 seconds.
     */
    fun fetchResponse(): HttpResult {
        WorkerThreads.checkBlockingThread()
        var data: String? = null
        var inputStream: InputStream? = null
        var urlConnection: HttpsURLConnection? = null
        var responseCode = 0
        try {
            // The query map must not be empty, since buildUrlWithQuery reads its first entry
            // unchecked; an empty map throws NoSuchElementException here.
            val tmpUrl = buildUrlWithQuery(primary as String, secondary as HashMap<String, String?>)
            val logMsg = "GET Request URL: $tmpUrl"
            // The full URL, query included, is logged only when verbose logging is on for that
            // tag.
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", logMsg, null)
            }
            // The cast makes a plain http URL fail with ClassCastException, so the base URL has to
            // be https.
            urlConnection = URL(tmpUrl).openConnection() as HttpsURLConnection
            urlConnection.readTimeout = 10000
            urlConnection.connectTimeout = 10000
            urlConnection.requestMethod = "GET"
            // Every header set through putParam goes on the request.
            for ((key, value) in tertiary as HashMap<String, String>) {
                urlConnection.addRequestProperty(key, value)
            }
            urlConnection.connect()
            // The status code is read before the body. A body is stored only when a stream is
            // returned, otherwise it stays null.
            responseCode = urlConnection.responseCode
            // HttpURLConnection.getInputStream throws for status codes of 400 and above, so such a
            // response leaves this method by exception after the finally block, with no result.
            inputStream = urlConnection.inputStream
            if (inputStream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) break
                    builder.append(buffer, 0, read)
                }
                data = builder.toString()
            }
        } finally {
            // Closing and disconnecting also run when connecting or reading fails.
            inputStream?.close()
            urlConnection?.disconnect()
        }
        val result = HttpResult()
        result.code = responseCode
        result.body = data
        return result
    }

    /**
     * The same alias for every instance and every run, so all of them read and write one stored
     * key.
     */
    fun getKeyAlias(): String = "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK"
    /**
     * AES in CBC mode with PKCS7 padding; its IV is the 16 bytes getIvLength gives, the AES block
     * size.
     */
    fun createCipher(): Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    fun getPayload(): Any? = tertiary
    /**
     * -1 until extract has installed an input.
     */
    fun getCurrentPositionUs(): Long = (tertiary as ExtractorInputImpl?)?.position ?: -1L
    fun getIvLength(): Int = 16

    /**
     * Results are cached per format, and callers always get a clone so they cannot alter the
     * cache. A failed or empty query is not cached and is retried on the next call.
     */
    fun getOutputSizes2(i: Int): Array<Size>? {
        val cache = tertiary as HashMap<Int, Array<Size>?>
        var sizes: Array<Size>? = null
        // A cached format returns at once, without querying the map or applying corrections again.
        if (cache.containsKey(i)) {
            if (cache[i] == null) return null
            return cache[i]!!.clone()
        }
        try {
            // Any throwable from the framework query is logged and treated as no sizes.
            sizes = ((primary as WrappedTarget).value as StreamConfigurationMap).getOutputSizes(i)
        } catch (e1: Throwable) {
            CameraLog.warnWithCause("StreamConfigurationMapCompat", "Failed to get output sizes for $i", e1)
        }
        if (sizes != null && sizes.isNotEmpty()) {
            val corrector = secondary as OutputSizeCorrector
            val outputSizeArrayList = ArrayList(Arrays.asList(*sizes))
            // Extra sizes are added before the exclusions below, so an exclusion can still remove
            // them.
            if (corrector.extraSizeQuirk as ExtraSupportedOutputSizeQuirk? != null) {
                // Extra sizes apply to a single format on a single device model, and only when the
                // quirk object is present.
                val extraSizes: Array<Size> =
                    if (i == 34 && "motorola".equals(Build.BRAND, true) && "moto e5 play".equals(Build.MODEL, true)) {
                        arrayOf(Size(1440, 1080), Size(960, 720))
                    } else {
                        emptyArray()
                    }
                if (extraSizes.isNotEmpty()) {
                    outputSizeArrayList.addAll(Arrays.asList(*extraSizes))
                }
            }
            val container = corrector.excludedSizes as ExcludedSizesContainer
            val excludedSizes: List<Size>
            // Exclusions apply only when the quirk is registered for this device, and each list
            // depends on camera id and format. Removal relies on Size equality.
            if (DeviceQuirkList.quirks.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk? == null) {
                // With the quirk absent nothing is excluded.
                excludedSizes = ArrayList()
            } else {
                val cameraId = container.cameraId
                val brand = Build.BRAND
                // Device checks ignore case and compare Build.BRAND with Build.DEVICE, while the
                // extra-size check above compares Build.MODEL.
                if ("OnePlus".equals(brand, true) && "OnePlus6".equals(Build.DEVICE, true)) {
                    val list = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        list.add(Size(4160, 3120))
                        list.add(Size(4000, 3000))
                    }
                    excludedSizes = list
                } else if ("OnePlus".equals(brand, true) && "OnePlus6T".equals(Build.DEVICE, true)) {
                    val list = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        list.add(Size(4160, 3120))
                        list.add(Size(4000, 3000))
                    }
                    excludedSizes = list
                } else if ("HUAWEI".equals(brand, true) && "HWANE".equals(Build.DEVICE, true)) {
                    val list = ArrayList<Size>()
                    if (cameraId == "0" && (i == 34 || i == 35)) {
                        list.add(Size(720, 720))
                        list.add(Size(400, 400))
                    }
                    excludedSizes = list
                } else if (ExcludedSupportedSizesQuirk.g()) {
                    // ExcludedSupportedSizesQuirk.g() and f() pick two further device lists, each
                    // chosen by camera id "0" or "1" and by format.
                    val list = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (i != 34) {
                            if (i == 35) {
                                list.add(Size(4128, 2322))
                                list.add(Size(3088, 3088))
                                list.add(Size(3264, 2448))
                                list.add(Size(3264, 1836))
                                list.add(Size(2048, 1536))
                                list.add(Size(2048, 1152))
                                list.add(Size(1920, 1080))
                            }
                        } else {
                            list.add(Size(4128, 3096))
                            list.add(Size(4128, 2322))
                            list.add(Size(3088, 3088))
                            list.add(Size(3264, 2448))
                            list.add(Size(3264, 1836))
                            list.add(Size(2048, 1536))
                            list.add(Size(2048, 1152))
                            list.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (i == 34 || i == 35)) {
                        list.add(Size(3264, 2448))
                        list.add(Size(3264, 1836))
                        list.add(Size(2448, 2448))
                        list.add(Size(1920, 1920))
                        list.add(Size(2048, 1536))
                        list.add(Size(2048, 1152))
                        list.add(Size(1920, 1080))
                    }
                    excludedSizes = list
                } else if (ExcludedSupportedSizesQuirk.f()) {
                    val list = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (i != 34) {
                            if (i == 35) {
                                list.add(Size(2048, 1536))
                                list.add(Size(2048, 1152))
                                list.add(Size(1920, 1080))
                            }
                        } else {
                            list.add(Size(4128, 3096))
                            list.add(Size(4128, 2322))
                            list.add(Size(3088, 3088))
                            list.add(Size(3264, 2448))
                            list.add(Size(3264, 1836))
                            list.add(Size(2048, 1536))
                            list.add(Size(2048, 1152))
                            list.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (i == 34 || i == 35)) {
                        list.add(Size(2576, 1932))
                        list.add(Size(2560, 1440))
                        list.add(Size(1920, 1920))
                        list.add(Size(2048, 1536))
                        list.add(Size(2048, 1152))
                        list.add(Size(1920, 1080))
                    }
                    excludedSizes = list
                } else if (!"REDMI".equals(brand, true) || !"joyeuse".equals(Build.DEVICE, true)) {
                    // Reached unless both the brand and the device match the pair in the condition
                    // above; that pair gets the single exclusion in the final else.
                    if (ExcludedSupportedSizesQuirk.e()) {
                        val list = ArrayList<Size>()
                        if (i == 35) {
                            list.add(Size(3840, 2160))
                            list.add(Size(3264, 2448))
                            list.add(Size(3200, 2400))
                            list.add(Size(2688, 1512))
                            list.add(Size(2592, 1944))
                            list.add(Size(2592, 1940))
                            list.add(Size(1920, 1440))
                        }
                        excludedSizes = list
                    } else {
                        // With the quirk present but no list for this device, nothing is excluded
                        // and a warning is logged.
                        CameraLog.warn("ExcludedSupportedSizesQuirk", "Cannot retrieve list of supported sizes to exclude on this device.")
                        excludedSizes = Collections.emptyList()
                    }
                } else {
                    val list = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        list.add(Size(9280, 6944))
                    }
                    excludedSizes = list
                }
            }
            if (!excludedSizes.isEmpty()) {
                // Example: sizes [A, B, C] with exclusions [B, X] leave [A, C]; an excluded size
                // the device does not report changes nothing.
                outputSizeArrayList.removeAll(excludedSizes)
            }
            // An empty result is still cached and returned; only a warning marks it.
            if (outputSizeArrayList.isEmpty()) {
                CameraLog.warn("OutputSizesCorrector", "Sizes array becomes empty after excluding problematic output sizes.")
            }
            val array = outputSizeArrayList.toTypedArray()
            // The cache keeps its own array and every caller gets a clone, so changing a returned
            // array does not alter later results.
            cache[i] = array
            return array.clone()
        }
        CameraLog.warn("StreamConfigurationMapCompat", "Retrieved output sizes array is null or empty for format $i")
        // A null or empty result is returned as it is, uncached, without extra sizes or
        // exclusions.
        return sizes
    }

    fun createIvSpec(bs: ByteArray): AlgorithmParameterSpec = IvParameterSpec(bs)

    /**
     * An event in the redispatch set is one this object sent back into the view tree. Removing it
     * and returning false lets it pass through without reaching the responders a second time.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if ((secondary as HashSet<KeyEvent>).remove(event)) return false
        val responders = primary as Array<KeyResponder>
        if (responders.isNotEmpty()) {
            // All responders receive the same event. Returning true claims it now; anything the
            // responders decline comes back through redispatchKeyEvent.
            val callbackBuilder = EventCallbackBuilder(this, event)
            for (responder in responders) {
                // Each responder gets its own ResponderCallback over the shared builder, which
                // gathers their answers.
                responder.handleEvent(event, ResponderCallback(callbackBuilder))
            }
        } else {
            // With no responders the event goes straight to redispatch, and true is still
            // returned.
            redispatchKeyEvent(event)
        }
        return true
    }

    /**
     * tertiary is a one-line lookahead. Queued lines in secondary are served before the reader.
     * Reader lines are trimmed of spaces and control characters, and blank lines are skipped. On
     * end of stream this returns false and tertiary stays null.
     */
    fun readNextLine(): Boolean {
        // A lookahead already held is kept, so repeated calls without nextToken return true
        // without reading.
        if (tertiary as String? == null) {
            val pending = secondary as ArrayDeque<String>
            if (!pending.isEmpty()) {
                // Queued lines are used as they are, without trimming or skipping blank ones.
                tertiary = pending.poll()!!
                return true
            }
            var line: String
            do {
                val raw = (primary as BufferedReader).readLine()
                // tertiary briefly holds the raw line and then the trimmed one; a line of spaces
                // trims to empty and the loop reads on. Example: "  ab \t" becomes "ab".
                tertiary = raw
                if (raw == null) return false
                line = raw.trim { it <= ' ' }
                tertiary = line
            } while (line.isEmpty())
        }
        return true
    }

    /**
     * Headers for fetchResponse; a second value for the same name replaces the first.
     */
    fun putParam(s: String, s1: String) { (tertiary as HashMap<String, String>).put(s, s1) }

    /**
     * Each call installs a new input. Once an extractor has been chosen, later calls only swap the
     * input and skip sniffing and init.
     */
    fun extract(h1: StreamDataReader, uri: Uri, map: Map<*, *>, l: Long, l1: Long, m_: ErrorBatch) {
        // The check further down requires the input's position to still equal l after every sniff,
        // so l is where reading starts.
        val input = ExtractorInputImpl(h1, l, l1)
        tertiary = input
        if (secondary as MediaExtractor? != null) return
        val extractors = (primary as ExtractorsSource).createExtractors(uri, map)
        val length = extractors.size
        // Fails on a negative count; with zero extractors the loop finds none and the stream is
        // reported unreadable.
        CollectUtils.checkNonnegative(length, "expectedSize")
        val sniffFailures = SeqBuilder(length)

        // A single candidate is used without sniffing. With several, the first whose sniff
        // succeeds wins, and the failures of the others are collected.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        secondary = extractor
                        break
                    }
                    // Failures are gathered only from extractors whose sniff returned false; one
                    // that threw EOFException adds none.
                    sniffFailures.addAll(extractor.sniffFailures())
                } catch (e1: EOFException) {
                    // A stream too short for this extractor just means it cannot read it.
                } finally {
                    // A sniff may only peek: unless an extractor was chosen, the read position
                    // must still be at l. The peek position is reset so each candidate starts from
                    // the same place.
                    Checks.checkState(secondary != null || input.position == l)
                    input.peekPosition = 0
                }
            }
            if (secondary == null) {
                // The message lists every candidate extractor, joined with ", ".
                val message = "None of the available extractors (" +
                        SeparatorJoiner(", ", 2).join(CollectUtils.transform(PayloadBatch.copyOf(extractors), SwitchDispatcher(16))) +
                        ") could read the stream."
                val failures: Offset = sniffFailures.build()
                val exception = StreamParseException(message, null, false, 1)
                PayloadBatch.copyOfList(failures)
                throw exception
            }
        } else {
            // The single extractor is initialised without a sniff, whatever the stream holds.
            secondary = extractors[0]
        }
        (secondary as MediaExtractor).init(m_)
    }

    fun createConfirmationRequest(details: PaymentDetails, session: ConsumerSessionInfo, cvc: String?): ConfirmationArgs {
        val settings = primary as LinkSettings
        var paymentMethodType = "card"
        val option: ConfirmationOption

        // In passthrough mode bank details become "bank_account" unless the link mode is
        // LinkCardBrand and the intent does not accept US bank accounts. Card and passthrough
        // details stay "card", and any other type throws.
        if (settings.passthroughModeEnabled) {
            val id = details.id
            if (details is BankAccountDetails) {
                val acceptsBankAccounts = settings.stripeIntent.paymentMethodTypes().contains(PaymentMethodKind.USBankAccount.code)
                if (settings.linkMode != LinkPaymentMode.LinkCardBrand || acceptsBankAccounts) {
                    paymentMethodType = "bank_account"
                }
            } else if (details !is CardDetails && details !is PassthroughDetails) {
                throw NoWhenBranchMatchedException()
            }
            // Passthrough sends only the details id, the type and the CVC; the session's client
            // secret is used only on the other path.
            option = LinkPassthroughOption(id, paymentMethodType, cvc)
        } else {
            val id = details.id
            val clientSecret = session.clientSecret
            // The CVC is nested as {"card": {"cvc": cvc}} and left out entirely when null.
            val extraParams = if (cvc != null) mapOf("card" to mapOf("cvc" to cvc)) else null
            val params = PaymentMethodParams(
                PaymentMethodKind.Link, null, null, null, null, null, null,
                LinkDetailsParams(id, clientSecret, extraParams), null, null, null, null
            )
            option = NewPaymentMethodOption(params, null, null, false)
        }
        // A default Config is passed as the appearance on both paths.
        val appearance = Config()
        return ConfirmationArgs(settings.stripeIntent, option, appearance, settings.initializationMode, settings.shippingDetails)
    }

    /**
     * Consumes the lookahead; clearing tertiary makes the next call read a new line.
     */
    fun nextToken(): String {
        // Example: reader lines "a", "" and " b" give the tokens "a" and "b", then
        // NoSuchElementException.
        if (!readNextLine()) throw NoSuchElementException()
        val result = tertiary as String
        tertiary = null
        return result
    }

    /**
     * Does nothing when the request has no recorder.
     */
    fun stopRecording() { (primary as GraphRequest).recorder?.stop() }

    /**
     * Gives an event no responder handled to the active text input first, then to the view tree.
     * Returns at once when there is no delegate.
     */
    fun redispatchKeyEvent(event: KeyEvent) {
        val delegate = tertiary as KeyboardViewDelegate? ?: return
        var handled = false
        val textInputPlugin = (delegate as FlutterHostView).textInputPlugin
        // The editing path runs only while the plugin's field accepts text and a connection
        // exists; otherwise handled stays false and the event goes to the view tree.
        if (textInputPlugin.b.isAcceptingText) {
            val connection = textInputPlugin.j
            if (connection != null) {
                // Only this connection class gets the arrow, enter and character handling below;
                // any other connection gets the raw event through sendKeyEvent.
                if (connection is io.flutter.plugin.editing.b_2) {
                    // Key-up events are not handled here, so they are redispatched.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Arrow keys move the cursor; shift extends the selection instead.
                        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            handled = connection.d(true, event.isShiftPressed)
                        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            handled = connection.d(false, event.isShiftPressed)
                        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            handled = connection.e(true, event.isShiftPressed)
                        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            handled = connection.e(false, event.isShiftPressed)
                        } else if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                            && (connection.e.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
                        ) {
                            // Enter in a single-line field runs the field's IME action; in a
                            // multi-line field it falls to the character path below.
                            connection.performEditorAction(connection.e.imeOptions and EditorInfo.IME_MASK_ACTION)
                            handled = true
                        } else {
                            val editable = connection.d
                            val selStart = Selection.getSelectionStart(editable)
                            val selEnd = Selection.getSelectionEnd(editable)
                            val chr = event.unicodeChar
                            // A negative bound means there is no selection, and unicodeChar 0
                            // means no printable character; in either case the event is left
                            // unhandled.
                            if (selStart >= 0 && selEnd >= 0 && chr != 0) {
                                val min = Math.min(selStart, selEnd)
                                val max = Math.max(selStart, selEnd)
                                // The batch edit groups the delete, the insert and the cursor move
                                // into one update.
                                connection.beginBatchEdit()
                                if (min != max) {
                                    editable.delete(min, max)
                                }
                                editable.insert(min, chr.toChar().toString())
                                // The typed character replaces the selection and the cursor lands
                                // just after it. Example: "abcdef" with 2..5 selected and "x"
                                // typed gives "abxf" with the cursor at 3.
                                val cursor = min + 1
                                connection.setSelection(cursor, cursor)
                                connection.endBatchEdit()
                                handled = true
                            }
                        }
                    }
                } else {
                    handled = connection.sendKeyEvent(event)
                }
            }
        }
        if (!handled) {
            val redispatched = secondary as HashSet<KeyEvent>
            // The event is marked before dispatch so handleKeyEvent can recognise it on the way
            // back. If the mark is still there afterwards, the event never returned.
            redispatched.add(event)
            // Dispatching from the root view sends the event back through the tree, where it
            // reaches handleKeyEvent again and is let through.
            delegate.rootView.dispatchKeyEvent(event)
            if (redispatched.remove(event)) {
                Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager")
            }
        }
    }

    /**
     * A null name throws here rather than later in build.
     */
    fun setBackendName(b1: String?) { primary = b1 ?: throw NullPointerException("Null backendName") }


    fun mapConfirmationResult(outcome: ConfirmationOutcome?): LinkConfirmResult = when (outcome) {
        is OutcomeSucceeded -> LinkConfirmCompleted
        is OutcomeFailed -> {
            (secondary as ErrorLogger).error("DefaultLinkConfirmationHandler: Failed to confirm payment", outcome.cause)
            // The outcome's own message is passed on, unlike the fixed resource used for a null
            // outcome.
            LinkConfirmFailed(outcome.message)
        }
        is OutcomeCanceled -> LinkConfirmCanceled
        // A null outcome is logged and treated as a failure.
        null -> {
            (secondary as ErrorLogger).error("DefaultLinkConfirmationHandler: Payment confirmation returned null", null)
            LinkConfirmFailed(Tag.fromResource(2131952348))
        }
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Returns the intent data kept by the deep link constructor.
     */
    override fun getUri(): Uri? = primary as Uri?

    fun popState() {
        val stack = secondary as ArrayList<Any?>
        // StateErrors.fail runs first; the NullPointerException is thrown only if it returns.
        if (stack.isEmpty()) {
            StateErrors.fail("empty stack")
            throw NullPointerException()
        }
        // Restores the value most recently pushed.
        tertiary = stack.removeAt(stack.size - 1)
    }

    /**
     * A result equal to times.size means the search passed the last boundary, which is reported as
     * -1.
     */
    override fun indexOfTime(l: Long): Int {
        val times = tertiary as LongArray
        // Searches the sorted copy in tertiary, not the per-cue pairs in secondary.
        val index = MediaUtil.binarySearchCeil(times, l, false)
        return if (index < times.size) index else -1
    }

    override fun requestPermission() {}

    override fun setCodecParameters(bundle: Bundle?) { (primary as MediaCodec).setParameters(bundle) }

    /**
     * Arguments are reordered for the framework call, which takes index, offset 0, size i2, time
     * l, then flags i3.
     */
    override fun queueInputBuffer2(i: Int, i2: Int, i3: Int, l: Long) {
        (primary as MediaCodec).queueInputBuffer(i, 0, i2, l, i3)
    }

    /**
     * Same reordering as queueInputBuffer2, with offset 0 and the framework crypto info taken from
     * b_.
     */
    override fun queueSecureInputBuffer2(i: Int, b_: CryptoData, l: Long, i2: Int) {
        val cryptoInfo = b_.frameworkCryptoInfo
        (primary as MediaCodec).queueSecureInputBuffer(i, 0, cryptoInfo, l, i2)
    }

    override fun flush() { (primary as MediaCodec).flush() }

    override fun getSampleTime(i: Int): Long {
        // Valid indices are 0 until getSampleCount(); anything else fails the argument check.
        Checks.checkArgument(i >= 0)
        val times = tertiary as LongArray
        Checks.checkArgument(i < times.size)
        return times[i]
    }

    /**
     * Type 20 builds an EventRuntime from the three providers plus a new WallClock and
     * TaggedClock(9); any other type builds a JobInfoWorkScheduler. Every call builds a new object
     * and calls each provider's get again.
     */
    override fun get(): Any = when (type) {
        20 -> {
            val eventClock = WallClock()
            val uptimeClock = TaggedClock(9)
            val scheduler = (primary as SchedulerProvider).get() as WorkScheduler
            val uploader = (secondary as UploaderProvider).get() as EventUploader
            val workInit = (tertiary as WorkInitializerProvider).get() as WorkInit
            EventRuntime(eventClock, uptimeClock, scheduler, uploader, workInit)
        }
        else -> {
            val context = (primary as ContextModule).context as Context
            val eventStore = (secondary as EventStoreProvider).get() as EventStore
            val config = (tertiary as MediaUtils).get() as SchedulingConfig
            JobInfoWorkScheduler(context, eventStore, config)
        }
    }

    override fun getDescription(): ClipDescription? = secondary as ClipDescription?

    override fun writeSample(p_: ByteArrayReader) {
        // initializeSource must run first, since it supplies the timestamp adjuster and the track
        // output.
        Checks.checkStateNotNull(secondary as TimestampAdjust?)
        val adjuster = secondary as TimestampAdjust
        // The sample time is the last unadjusted time plus the offset; when no time is recorded it
        // is the first sample time.
        val currentTimeUs = synchronized(adjuster) {
            // Both reads lock the adjuster, so each value is read under the adjuster's own lock.
            val lastUs = adjuster.lastUnadjustedUs
            if (lastUs != -9223372036854775807L) lastUs + adjuster.offsetUs else adjuster.firstSampleUs()
        }
        val offsetAdjuster = secondary as TimestampAdjust
        val streamOffsetUs = synchronized(offsetAdjuster) { offsetAdjuster.offsetUs }
        // The sample is dropped while either value equals -9223372036854775807.
        if (currentTimeUs != -9223372036854775807L && streamOffsetUs != -9223372036854775807L) {
            val format = primary as IdleState
            // The format is re-sent only when the offset changes, and the stored format is
            // replaced so later samples compare against the new one.
            if (streamOffsetUs != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.subsampleOffsetUs = streamOffsetUs
                val updated = IdleState(builder)
                primary = updated
                (tertiary as TrackSink).format(updated)
            }
            // Everything left in the reader becomes one sample, with metadata written after the
            // data.
            val length = p_.bytesLeft()
            (tertiary as TrackSink).sampleData(p_, length, 0)
            (tertiary as TrackSink).sampleMetadata(currentTimeUs, 1, length, 0, null)
        }
    }

    override fun initializeSource(c1: TimestampAdjust, p_: TrackOutputFactory, f_: TrackIds) {
        secondary = c1
        // An id is generated before the track is requested so the output is keyed by it. The
        // initial format is emitted at once.
        f_.generateNewId()
        f_.checkInitialized()
        // Track type 5 is requested under the new id; the returned output gets the format and
        // every sample written afterwards.
        val output = p_.track(f_.trackId, 5)
        tertiary = output
        output.format(primary as IdleState)
    }

    override fun getOutputFormat2(): MediaFormat { return (primary as MediaCodec).outputFormat }

    /**
     * In the deep link role this is the intent's MIME type.
     */
    override fun getStreamUri(): Uri? = tertiary as Uri?

    override fun releaseOutputBuffer2(i: Int, l: Long) { (primary as MediaCodec).releaseOutputBuffer(i, l) }

    /**
     * A timeout of 0 makes this a poll: it returns at once, with a negative value when no input
     * buffer is free.
     */
    override fun dequeueInputIndex(): Int = (primary as MediaCodec).dequeueInputBuffer(0L)

    /**
     * A cue is active when start <= l < end; a cue ending exactly at l is excluded. Output order
     * is positioned cues first, then the set-aside ones.
     */
    override fun getCues(l: Long): MutableList<Any> {
        val list = mutableListOf<Any>()
        val unpositioned = mutableListOf<TimedCue>()
        // Cue i reads its pair from secondary at 2i and 2i+1. Example: with cues [0,5) and [3,8),
        // time 4 selects both and time 5 only the second.
        for (i in (primary as List<TimedCue>).indices) {
            val times = secondary as LongArray
            if (times[i * 2] <= l && l < times[(i * 2) + 1]) {
                val entry = (primary as List<TimedCue>)[i]
                val cue = entry.cue
                // Cues whose line equals -Float.MAX_VALUE are collected apart and get their line
                // assigned below.
                if (cue.line == -3.4028235E38f) unpositioned.add(entry) else list.add(cue)
            }
        }
        // TaggedComparator(9) fixes the order in which the lines are handed out.
        Collections.sort(unpositioned, TaggedComparator(9))
        for (i in unpositioned.indices) {
            val cue = unpositioned[i].cue
            // Set-aside cues are sorted, then given lines -1, -2, -3 … in that order with line
            // type 1. Every other field is copied unchanged.
            val line = (-1 - i).toFloat()
            list.add(CueData(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, line, 1, cue.lineAnchor, cue.position, cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size, cue.bitmapHeight, cue.windowColorSet, cue.windowColor, cue.verticalType, cue.shearDegrees))
        }
        return list
    }

    /**
     * Counts boundaries, two per cue: 3 cues give 6.
     */
    override fun getSampleCount(): Int = (tertiary as LongArray).size

    /**
     * A cancellation fails the completer with a message tagged by tertiary; any other failure
     * completes it with null.
     */
    override fun onFailure(e1: Throwable) {
        val completer = secondary as FutureCompleter
        if (e1 is CancellationException) {
            // The message is tertiary followed by " cancelled.", with the cancellation as its
            // cause; the result of setException goes to com.bumptech.glide.c_2.C.
            com.bumptech.glide.c_2.C(null, completer.setException(Style("${tertiary as String?} cancelled.", e1)))
            return
        }
        completer.set(null)
    }

    /**
     * The completer gets primary's own result, not the value passed in.
     */
    override fun onSuccess(o: Any?) { FutureUtils.propagate(primary as ListenableFuture<*>, secondary as FutureCompleter) }

    /**
     * Retries while the codec returns -3. Before SDK 21 the cached output-buffer array is
     * refreshed first, so getOutputBuffer2 indexes the current buffers. A timeout of 0 never
     * blocks.
     */
    override fun dequeueOutputIndex(info: MediaCodec.BufferInfo): Int {
        var index: Int
        do {
            val mediaCodec = primary as MediaCodec
            index = mediaCodec.dequeueOutputBuffer(info, 0L)
            if (index == -3 && MediaUtil.SDK_INT < 21) tertiary = mediaCodec.outputBuffers
        } while (index == -3)
        return index
    }

    override fun setFrameRenderedListener(j_: FrameRenderListener, handler: Handler?) {
        // The relay gets this holder and the listener; a null handler makes the codec call the
        // listener on its own looper thread.
        val onFrameRenderedListener = FrameRenderedRelay(this, j_, 1)
        (primary as MediaCodec).setOnFrameRenderedListener(onFrameRenderedListener, handler)
    }

    /**
     * Cached buffer arrays are dropped first. stop() is called only on SDK 30 to 32, and release()
     * sits in finally so it runs even if stop() throws.
     */
    override fun release() {
        val mediaCodec = primary as MediaCodec
        // With the cached arrays cleared, getInputBuffer2 and getOutputBuffer2 on old SDKs fail
        // after release instead of returning buffers of the released codec.
        this.secondary = null
        this.tertiary = null
        try { val sdkInt = MediaUtil.SDK_INT; if (sdkInt >= 30 && sdkInt < 33) mediaCodec.stop() } finally { mediaCodec.release() }
    }

    /**
     * True renders the buffer to the output surface; false drops it.
     */
    override fun releaseOutputBufferWithRender(i: Int, z: Boolean) { (primary as MediaCodec).releaseOutputBuffer(i, z) }

    override fun setScalingMode(i: Int) { (primary as MediaCodec).setVideoScalingMode(i) }

    override fun toString(): String {
        return when (type) {
            7 -> {
                // Example: a URI and an action with no MIME type print as "NavDeepLinkRequest{
                // uri=… action=… }".
                StringBuilder("NavDeepLinkRequest{").apply {
                    (primary as Uri?)?.let { uri -> append(" uri=").append(uri.toString()) }
                    (secondary as String?)?.let { act -> append(" action=").append(act) }
                    (tertiary as String?)?.let { mt -> append(" mimetype=").append(mt) }
                }.append(" }").toString()
            }
            25 -> {
                val builder = StringBuilder("DartCallback( bundle path: ").append(secondary as String).append(", library path: ")
                val callbackInfo = tertiary as FlutterCallbackInformation
                builder.append(callbackInfo.callbackLibraryPath).append(", function: ").append(callbackInfo.callbackName).append(" )").toString()
            }
            26 -> {
                val builder = StringBuilder(32)
                builder.append(primary as String)
                builder.append('{')
                // Walking starts after the head node, which carries no value. Array values are
                // printed with deepToString and the outer brackets removed. Example: int[] {1, 2}
                // prints as [1, 2].
                var node = (secondary as HolderNode).link as HolderNode?
                var separator = ""
                while (node != null) {
                    val value = node.value
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        // Wrapping the value in a one-element array lets deepToString print any
                        // array type, primitive ones included; the wrapping brackets are then cut
                        // off.
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    node = node.link as HolderNode?
                    separator = ", "
                }
                // Example: name "Foo" with values 1 and null prints "Foo{1, null}".
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    override fun getInputContentInfo(): Any? = null

    override fun getInputBuffer2(i: Int): ByteBuffer? {
        // On old SDKs the array captured at construction is indexed directly.
        return if (MediaUtil.SDK_INT >= 21) (primary as MediaCodec).getInputBuffer(i) else (secondary as Array<ByteBuffer?>)[i]
    }

    override fun setOutputSurface2(surface: Surface?) {
        (primary as MediaCodec).setOutputSurface(surface)
    }

    override fun getOutputBuffer2(i: Int): ByteBuffer? {
        return if (MediaUtil.SDK_INT >= 21) (primary as MediaCodec).getOutputBuffer(i) else (tertiary as Array<ByteBuffer?>)[i]
    }

    fun createFlowController(q_: ContextHolder): DefaultFlowController {
        val slots = tertiary as SlotPair
        val registeredHost = slots.first as HostActivity
        val registeredFragment = slots.second as ContextHolder
        val registration = HostRegistration(registeredHost, registeredFragment)
        // The host and fragment are registered under "FlowController" before the controller is
        // built.
        InstanceRegistry.registrations.put("FlowController", registration)
        val resultListener = secondary as ResultListener
        val optionListener = primary as OptionListener
        val host = q_.host
        // When the host is not a HostComponentActivity, requireActivity on q_ supplies the
        // activity.
        var activity: HostComponentActivity? = if (host is HostComponentActivity) host else null
        if (activity == null) {
            activity = q_.requireActivity()
        }
        val lifecycleHost = NamedLifecycleHost("FlowController(instance = FlowController)", activity)
        // The status bar colour stays null when there is no activity or window.
        var statusBarColor: Int? = null
        val hostActivity = q_.activity
        if (hostActivity != null) {
            val window = hostActivity.window
            if (window != null) {
                statusBarColor = window.statusBarColor
            }
        }
        val factory = TaggedFactory(statusBarColor, 10)
        // The view model is requested under a fixed key string, the same on every call.
        val viewModelStore = q_.viewModelStore
        val creationExtras = q_.defaultViewModelCreationExtras
        val component = (ProviderImpl(viewModelStore, factory, creationExtras)
            .get("FlowControllerViewModel(instance = FlowController)", FlowControllerHostViewModel::class) as FlowControllerHostViewModel)
            .stateHolder.component
        val initializedViaCompose = false
        val fragmentFactory = InstanceProviderFactory.create(q_)
        val optionFactory = PairFactory(component.paymentOptionFactoryProvider, component.iconLoaderProvider, 10)
        val composedFactory = ComposedFactory(optionFactory, component.contextProvider, 9)
        val resultListenerFactory = InstanceProviderFactory.create(resultListener)
        val optionListenerFactory = InstanceProviderFactory.create(optionListener)
        val lifecycleHostFactory = InstanceProviderFactory.create(lifecycleHost)
        val activityFactory = InstanceProviderFactory.create(activity)
        val composeFlagFactory = InstanceProviderFactory.create(initializedViaCompose)
        val controller = CachedProvider.wrap(
            ControllerFactory(
                component.viewModelScopeProvider, fragmentFactory, composedFactory, resultListenerFactory,
                optionListenerFactory, component.eventReporterProvider, lifecycleHostFactory, activityFactory,
                component.contextProvider, component.confirmationHandlerProvider, component.enableLoggingFactory,
                component.productUsageProvider, component.linkLauncherProvider, component.configurationHandlerProvider,
                component.errorReporterProvider, component.linkAccountProvider, component.workContextProvider,
                component.uiContextProvider, component.walletsHandlerProvider, component.cvcRecollectionProvider,
                composeFlagFactory, component.paymentElementCallbacksFactory
            )
        ).get() as DefaultFlowController
        return controller
    }

    fun build(): EventContext {
        // Lists every missing required field. Example: both missing gives "Missing required
        // properties: backendName priority".
        var missing = if (primary as String? == null) " backendName" else ""
        if (tertiary as EventPriority? == null) {
            missing = missing + " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        // secondary may be null; only backendName and priority are required.
        return EventContext(primary as String, secondary as ByteArray?, tertiary as EventPriority)
    }

    /**
     * Builds a new ServiceConnector on every call from both providers and the module's context;
     * primary's result has to be a ServiceClient.
     */
    override fun provide(): Any {
        val client = (primary as LazyProvider).provide()
        val registry = (secondary as LazyProvider).provide() as RequestRegistry
        val context = ((tertiary as ModuleRef).module as ModuleContext).context
        return ServiceConnector(client as ServiceClient, registry, context)
    }
}
