package app.handlers

import adapters.ChannelAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import audio.AudioContext
import audio.AudioLogger
import billing.BillingTransport
import binary.ByteReply
import callbacks.ResultForwarder
import capture.CaptureCallbacks
import capture.CaptureError
import capture.CaptureRequestState
import capture.CaptureSubmission
import channels.BinaryCallCodec
import channels.Call
import channels.CallHandler
import channels.CallResult
import channels.JsonCallCodec
import channels.MessageEncoder
import channels.NamedChannel
import channels.ReplyCallback
import chunks.SampleBuffer
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzjz
import com.google.android.gms.internal.play_billing.zzkd
import com.google.android.gms.internal.play_billing.zzks
import com.google.android.gms.internal.play_billing.zzku
import com.google.android.gms.internal.play_billing.zzli
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.internal.play_billing.zzlq
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import combined.CombinedStream
import combined.StreamMapper
import compat.ActivityHelper
import conditions.ConditionBlock
import core.CaptureFailure
import core.ChannelHolder
import datasource.StreamInput
import derived.DerivedStream
import destinations.Destinations
import dialogs.DialogCompletion
import elements.FormField
import encodings.PayloadEncoding
import engine.EngineMessenger
import errors.AuthError
import executors.CallbackExecutor
import extractors.DiscardingSink
import extractors.TrackSink
import flows.FlowOps
import flows.Stream
import formatting.LogFormat
import forms.FieldId
import functions.Action
import futures.ResultCallback
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import lambdas.StateReader
import layout.SpanItem
import loaders.LoadEntry
import loading.ResumeReason
import loading.SourceJob
import logging.CameraLog
import login.LoginRequest
import login.WebLoginHandler
import lookup.ManifestPermissions
import manifest.SessionManifest
import manifests.CopyableManifest
import maps.MapPairs
import medialog.MediaLog
import messaging.ChannelBinding
import messaging.MessageListener
import parsing.ResponseParser
import permissions.PermissionRequester
import queries.PackageQueries
import replies.ResultReply
import shared.SharedState
import sounds.LoadCompleteListener
import sounds.SoundPoolWrapper
import state.Snapshots
import state.ValueHolder
import streams.StreamFactory
import tasks.PendingTasks
import threading.HandlerHolder
import threads.Threads
import transforms.PayloadTransform
import transport.TransportHub
import usecases.AttachInfo
import usecases.CaptureSetup
import usecases.SessionConfigCollector
import usecases.SessionSetup
import usecases.StreamSettings
import usecases.UseCaseSettings

/**
 * Every instance keeps only the two untyped fields first and second. Each constructor fills them
 * with a different pair of objects, and each method casts them back to the types it expects. A
 * method therefore works only on an instance built by the matching constructor, or whose fields
 * were set to those types directly. On any other instance its casts throw ClassCastException.
 */
class PermissionHandler : MessageListener, ResponseParser, CallHandler, OnCompleteListener<Any?>,
    DataFetcher.DataCallback<Any>, DialogCompletion, ReplyCallback, ResultCallback {

    companion object {
        @JvmField
        var sharedState: SharedState? = null

        /**
         * Starts from the map returned by EntryMaps.withEntry with the key text. It then adds the
         * selection offsets and the composing offsets in pairs through MapPairs.putPair, passing
         * each base value, the map and both key names.
         */
        @JvmStatic
        fun editingState(
            text: String,
            selectionBase: Int,
            selectionExtent: Int,
            composingBase: Int,
            composingExtent: Int
        ) = EntryMaps.withEntry("text", text).also { state ->
            MapPairs.putPair(selectionBase, state, "selectionBase", selectionExtent, "selectionExtent")
            MapPairs.putPair(composingBase, state, "composingBase", composingExtent, "composingExtent")
        }

        /**
         * Scans the features map for the killswitch key and returns true only when that key maps
         * to true. A null map returns true, while an empty map or a map without the key returns
         * false. Example: a map holding only the killswitch key with false gives false. The cast
         * runs only for the matching key, so a non-Boolean value there throws ClassCastException.
         */
        @JvmStatic
        fun isKillswitchActive(manifest: SessionManifest): Boolean {
            val features = manifest.features
            // A missing feature map counts as switched off
            if (features != null) {
                if (!features.isEmpty()) {
                    for ((key, value) in features) {
                        if (key == "bank_connections_mobile_native_version_killswitch" && value as Boolean) {
                            return true
                        }
                    }
                    return false
                }
                return false
            }
            // Reached only when features is null, so a manifest without a feature map reports the
            // killswitch as active.
            return true
        }
    }

    /**
     * Holds the first object of the pair. Its type depends on the constructor used, for example a
     * channel, a camera session, an IntArray of positions or a billing logging context.
     */
    @JvmField
    var first: Any? = null

    /**
     * Holds the second object of the pair, such as a permission requester, a handler holder, a
     * transport or a LinkedHashMap of use case entries keyed by name.
     */
    @JvmField
    var second: Any? = null

    /**
     * Stores both objects as given. Methods such as onLoadFailed, onDialogComplete, onFailure and
     * trackFor rely on this constructor receiving the types they cast to.
     */
    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    // Same pair as the two-argument constructor, stored in reverse order
    constructor(second: Any?, first: Any?, swapped: Boolean) {
        // Sets second before first. The swapped flag is not read and only selects this overload,
        // so each argument ends up in the field of the same name.
        this.second = second
        this.first = first
    }

    /**
     * Builds a billing logger. second becomes the transport used by the log methods, and first the
     * logging context that every log message is built with.
     */
    constructor(context: Context, loggingContext: zzku) {
        // The transport object is created before the setup steps, so it exists even when those
        // steps throw.
        val billingTransport = BillingTransport(9, false)
        try {
            TransportHub.initialize(context)
            billingTransport.transport = TransportHub.getInstance().newFactory(Destinations.DEFAULT)
                .getTransport("PLAY_BILLING_LIBRARY", PayloadEncoding("proto"), PayloadTransform(25))
        } catch (e: Throwable) {
            // Any failure while initializing TransportHub or obtaining the transport marks the
            // transport disabled instead of propagating, so this block never makes construction
            // fail.
            billingTransport.disabled = true
        }
        second = billingTransport
        first = loggingContext
    }

    /**
     * Both fields come from calls to g; the second call also receives this and 23.
     */
    constructor(channel: NamedChannel) {
        first = com.bumptech.glide.g(channel)
        second = com.bumptech.glide.g(this, 23)
    }

    /**
     * Combines the value flows of every field into one derived stream kept in second, with the
     * field id kept in first.
     */
    constructor(fieldId: FieldId, fields: List<FormField>) {
        first = fieldId
        val streams = fields.map { it.valueFlow() }
        val combined: Stream
        // With no fields the combination is StreamFactory.just(null), so second is set even for an
        // empty list.
        if (streams.isEmpty()) {
            combined = StreamFactory.just(null)
        } else {
            val array = streams.toList().toTypedArray()
            combined = CombinedStream(array, 9)
        }
        // The mapper receives the original list of streams, not the combined stream; DerivedStream
        // pairs the two.
        val mapper = StreamMapper(streams, 8)
        second = DerivedStream(combined, mapper)
    }

    /**
     * Pairs a camera session with the holder whose handler the capture methods pass to that
     * session.
     */
    constructor(session: CameraCaptureSession, handlerHolder: HandlerHolder) {
        first = session
        second = handlerHolder
    }

    /**
     * Opens one named channel on the messenger, stores it in first and installs on it a handler
     * that holds this. second stays null.
     */
    constructor(messenger: EngineMessenger, mode: Int) {
        when (mode) {
            // Mode 20 uses the binary codec, unlike the two JSON channels below.
            20 -> {
                val handler = com.dexterous.flutterlocalnotifications.b_2(this, 14)
                val channel = NamedChannel(messenger, "flutter/platform_views", BinaryCallCodec.INSTANCE, null)
                first = channel
                channel.setHandler(handler)
            }
            21 -> {
                val handler = com.bumptech.glide.g(this, 17)
                val channel = NamedChannel(messenger, "flutter/textinput", JsonCallCodec.INSTANCE, null)
                first = channel
                channel.setHandler(handler)
            }
            else -> {
                // Any mode other than 20 or 21, including unexpected values, opens the
                // localization channel.
                val handler = ChannelAdapter(this, 12)
                val channel = NamedChannel(messenger, "flutter/localization", JsonCallCodec.INSTANCE, null)
                first = channel
                channel.setHandler(handler)
            }
        }
    }

    /**
     * Leaves both fields null. ensureSize allocates the position array on first use, and clear and
     * the offset methods accept a null array.
     */
    constructor()

    /**
     * Wraps the entry together with the context from first into a zzlk message built through
     * zzlk.zzc, then sends it over the transport in second.
     */
    fun log(entry: zzlq) {
        try {
            val transport = second as BillingTransport
            val builder: zzli = zzlk.zzc()
            builder.zzo(first as zzku)
            builder.zzp(entry)
            transport.send(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            // Any failure, including a field of the wrong type, is reported to zze.zzm under the
            // BillingLogger tag and is not rethrown.
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Forwards the failure only while this load is still the job's active load. The loads are
     * compared by identity, so results from a superseded load are dropped.
     */
    override fun onLoadFailed(e: Exception) {
        val job = second as SourceJob
        val load = first as LoadEntry
        val active = job.activeLoad
        if (active != null && active === load) {
            val fetcher = load.fetcher
            job.callback.onFetchFailed(job.originalKey, e, fetcher, fetcher.dataSource)
        }
    }

    /**
     * Hands the web dialog result back to the login handler together with the stored request. The
     * result may carry a bundle, an error or neither.
     */
    override fun onDialogComplete(bundle: Bundle?, error: AuthError?) {
        val handler = first as WebLoginHandler
        val request = second as LoginRequest
        handler.onWebComplete(request, bundle, error)
    }

    /**
     * Returns the capture sequence id that CameraCaptureSession.captureBurst returns.
     */
    @Throws(CameraAccessException::class)
    fun captureBurst(
        requests: List<CaptureRequest>,
        executor: CallbackExecutor,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        // The session receives the callback wrapped together with the executor, and calls back on
        // the handler taken from second.
        val wrapped = ExecutorCaptureCallback(executor, callback)
        return (first as CameraCaptureSession).captureBurst(
            requests, wrapped, (second as HandlerHolder).handler as Handler
        )
    }

    /**
     * Resets every slot of the position array to -1 without shrinking it, and drops the item list
     * in second. A null array stays null.
     */
    fun clear() {
        val data = first as IntArray?
        if (data != null) {
            Arrays.fill(data, -1)
        }
        second = null
    }

    /**
     * Like onLoadFailed, ignores results for a load that is no longer active.
     */
    override fun onDataReady(data: Any?) {
        val job = second as SourceJob
        val load = first as LoadEntry
        val active = job.activeLoad
        if (active != null && active === load) {
            val policy = job.helper.cachePolicy
            // Non-null data from a source the cache policy accepts is kept in cachedData, and the
            // job is rescheduled with SWITCH_TO_SOURCE_SERVICE instead of passing the data on now.
            // Null data, or data from a source the policy rejects, goes straight to onFetchReady.
            if (data != null && policy.isCacheable(load.fetcher.dataSource)) {
                job.cachedData = data
                job.callback.reschedule(ResumeReason.SWITCH_TO_SOURCE_SERVICE)
                return
            }
            val fetcher = load.fetcher
            job.callback.onFetchReady(load.sourceKey, data, fetcher, fetcher.dataSource, job.originalKey)
        }
    }

    /**
     * Keeps one SoundPool per distinct AudioAttributes in the map in second, so repeated calls
     * with equal attributes reuse the existing wrapper.
     */
    fun ensureSoundPool(audioContext: AudioContext) {
        val attributes: AudioAttributes = audioContext.toAudioAttributes()
        val pools = second as HashMap<AudioAttributes, SoundPoolWrapper>
        if (!pools.containsKey(attributes)) {
            // Each new pool allows up to 32 simultaneous streams.
            val pool = SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(32).build()
            val message = "Create SoundPool with $attributes"
            (first as AudioLogger).info(message)
            val wrapper = SoundPoolWrapper(pool)
            // The load-complete listener receives both this handler and the new wrapper before the
            // wrapper is stored in the map.
            pool.setOnLoadCompleteListener(LoadCompleteListener(this, wrapper))
            pools[attributes] = wrapper
        }
    }

    /**
     * Does nothing when the holder's value is false. Otherwise it invokes the action in first,
     * then suspends in FlowOps.await on a snapshot flow read through StateReader until that call
     * returns. The value must be a Boolean, or the cast throws.
     */
    suspend fun runWhenEnabled() {
        val enabled = (second as ValueHolder).value as Boolean
        if (enabled) {
            (first as Action).invoke()
            FlowOps.await(Snapshots.flowOf(StateReader(this, 11)), ConditionBlock(2, null))
        }
    }

    /**
     * Makes sure the position array in first has an index for position, with new slots set to -1.
     * A null array is created with length max(position, 10) + 1, so position 3 gives 11 slots and
     * position 40 gives 41. When position lies past the end, the length doubles; from 11 slots,
     * position 30 grows the array to 22 and then 44. Old values keep their indices.
     */
    fun ensureSize(position: Int) {
        val data = first as IntArray?
        if (data == null) {
            val created = IntArray(Math.max(position, 10) + 1)
            first = created
            Arrays.fill(created, -1)
            return
        }
        if (position >= data.size) {
            // Grow by doubling until the position fits
            var length = data.size
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            first = grown
            System.arraycopy(data, 0, grown, 0, data.size)
            // Only the added tail is set to -1; copied slots keep their values.
            Arrays.fill(grown, data.size, grown.size, -1)
        }
    }

    /**
     * Parses with the parser in first. When second holds a non-empty key list, it returns
     * manifest.copyFor(keys); a null or empty list returns the parsed manifest unchanged. The
     * parsed result must be a CopyableManifest, or the cast throws.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, input: StreamInput): Any {
        val manifest = (first as ResponseParser).parse(uri, input) as CopyableManifest
        val keys = second as List<*>?
        return if (keys != null && !keys.isEmpty()) manifest.copyFor(keys) as CopyableManifest else manifest
    }

    /**
     * Encodes the message with the codec of the channel reached through the binding in second. The
     * resulting ByteBuffer is then sent through the ByteReply in first.
     */
    override fun reply(message: Any?) {
        val encoder = ((second as ChannelBinding).channel as ChannelHolder).codec as MessageEncoder
        val buffer: ByteBuffer = encoder.encode(message)
        (first as ByteReply).reply(buffer)
    }

    /**
     * Collects the session configs of entries that are both active and attached, in the
     * LinkedHashMap's insertion order. It logs their names together with the camera id held in
     * first.
     */
    fun buildActiveAndAttached(): SessionConfigCollector {
        val collector = SessionConfigCollector()
        val names = ArrayList<String>()
        for ((key, value) in second as LinkedHashMap<String, AttachInfo>) {
            if (value.active && value.attached) {
                collector.add(value.sessionConfig)
                names.add(key)
            }
        }
        CameraLog.debug(
            "UseCaseAttachState",
            "Active and attached use case: " + names + " for camera: " + (first as String)
        )
        return collector
    }

    /**
     * Same walk as buildActiveAndAttached, but it keeps every attached entry, whether active or
     * not.
     */
    fun buildAttached(): SessionConfigCollector {
        val collector = SessionConfigCollector()
        val names = ArrayList<String>()
        for ((key, value) in second as LinkedHashMap<String, AttachInfo>) {
            if (value.attached) {
                collector.add(value.sessionConfig)
                names.add(key)
            }
        }
        CameraLog.debug("UseCaseAttachState", "All use case: " + names + " for camera: " + (first as String))
        return collector
    }

    /**
     * Returns a read-only view of a fresh list, so later changes to the map do not show up in it
     * and callers cannot add to it.
     */
    fun attachedSessionConfigs(): Collection<SessionSetup> {
        val configs = ArrayList<SessionSetup>()
        for ((_, value) in second as LinkedHashMap<String, AttachInfo>) {
            if (value.attached) {
                configs.add(value.sessionConfig)
            }
        }
        return Collections.unmodifiableCollection(configs)
    }

    /**
     * Matches attachedSessionConfigs but collects use case configs. Both walk the map in the same
     * order, so their n-th elements come from the same entry.
     */
    fun attachedUseCaseConfigs(): Collection<UseCaseSettings> {
        val configs = ArrayList<UseCaseSettings>()
        for ((_, value) in second as LinkedHashMap<String, AttachInfo>) {
            if (value.attached) {
                configs.add(value.useCaseConfig)
            }
        }
        return Collections.unmodifiableCollection(configs)
    }

    /**
     * Removes the completion source in second from the pending set when the task finishes,
     * whatever its outcome. The shared lock guards pending against concurrent edits.
     */
    override fun onComplete(task: Task<Any?>) {
        val tasks = first as PendingTasks
        val source = second as TaskCompletionSource<*>
        synchronized(tasks.lock) {
            tasks.pending.remove(source)
        }
    }

    /**
     * Reports a failed capture submission unless the outer request state is aborted. first holds
     * another PermissionHandler: its first is a list of CaptureSetup and its second is the
     * CaptureRequestState.
     */
    override fun onFailure(t: Throwable) {
        val outer = first as PermissionHandler
        // An aborted request returns here without notifying either the error consumer or the
        // tracker.
        if ((outer.second as CaptureRequestState).aborted) {
            return
        }
        // The template type comes from the first setup, so the list must not be empty.
        val template = ((outer.first as ArrayList<*>)[0] as CaptureSetup).templateType()
        val submission = second as CaptureSubmission
        // A CaptureFailure is passed on as it is. Any other throwable is wrapped in a new
        // CaptureFailure with a fixed message. Both paths build a CaptureError with the same
        // template and run Threads.checkMainThread before calling the consumer.
        if (t is CaptureFailure) {
            val dispatcher = submission.dispatcher
            val error = CaptureError(template, t)
            Threads.checkMainThread()
            (dispatcher.target as CaptureCallbacks).errorConsumer.accept(error)
        } else {
            val dispatcher = submission.dispatcher
            val failure = CaptureFailure("Failed to submit capture request", t)
            val error = CaptureError(template, failure)
            Threads.checkMainThread()
            (dispatcher.target as CaptureCallbacks).errorConsumer.accept(error)
        }
        // The tracker is told the submission is done on both failure paths, as onSuccess does.
        submission.tracker.onSubmitted()
    }

    /**
     * Answers method calls from the channel by name. first is the Context, which may be null, and
     * second is the permission requester. Arguments are read with Integer.parseInt on their string
     * form, so a non-numeric argument throws NumberFormatException. Unknown method names get
     * notImplemented.
     */
    override fun onMethodCall(call: Call, result: CallResult) {
        val method = call.method
        val context = first as Context?
        val requester = second as PermissionRequester
        val arguments = call.arguments
        when (method) {
            "checkServiceStatus" -> {
                val permission = Integer.parseInt(arguments.toString())
                // Without a context the call is answered with an error and no status is computed.
                if (context == null) {
                    Log.d("permissions_handler", "Context cannot be null.")
                    (result as ResultReply).error(
                        "PermissionHandler.ServiceManager",
                        "Android context cannot be null.",
                        null
                    )
                    return
                }
                // Codes 3, 4 and 5 skip this block and share the location check below. Every other
                // code is handled inside this block and returns.
                if (permission != 3 && permission != 4 && permission != 5) {
                    if (permission == 21) {
                        // Reads the enabled flag of the adapter from the bluetooth system service
                        // and replies 1 or 0.
                        val bluetoothEnabled =
                            if ((context.getSystemService("bluetooth") as BluetoothManager).adapter.isEnabled) 1 else 0
                        (result as ResultReply).success(bluetoothEnabled)
                        return
                    }
                    // For code 8 the reply is 2 when the device lacks the telephony feature, no
                    // activity resolves the call intent, or the phone type is 0. Otherwise the
                    // reply is 1 when simState is 5 and 0 for any other SIM state.
                    if (permission == 8) {
                        val packageManager = context.packageManager
                        if (!packageManager.hasSystemFeature("android.hardware.telephony")) {
                            (result as ResultReply).success(2)
                            return
                        }
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager?
                        if (telephonyManager != null && telephonyManager.phoneType != 0) {
                            val intent = Intent("android.intent.action.CALL")
                            // The fixed tel: URI only serves to find activities that can handle a
                            // call intent.
                            intent.setData(Uri.parse("tel:123123"))
                            // From SDK 33 the query uses the flags from
                            // PackageQueries.defaultResolveFlags; older versions pass 0.
                            val activities = if (Build.VERSION.SDK_INT >= 33) {
                                packageManager.queryIntentActivities(intent, PackageQueries.defaultResolveFlags())
                            } else {
                                packageManager.queryIntentActivities(intent, 0)
                            }
                            if (activities.isEmpty()) {
                                (result as ResultReply).success(2)
                                return
                            }
                            if (telephonyManager.simState != 5) {
                                (result as ResultReply).success(0)
                                return
                            }
                            (result as ResultReply).success(1)
                            return
                        }
                        (result as ResultReply).success(2)
                        return
                    }
                    // Code 16 always replies 1, and any code not matched above replies 2.
                    if (permission == 16) {
                        (result as ResultReply).success(1)
                        return
                    }
                    (result as ResultReply).success(2)
                    return
                }
                val locationEnabled: Int
                // From SDK 28 the reply comes from LocationManager.isLocationEnabled, or 0 if the
                // service is missing. Earlier versions read the location_mode secure setting: any
                // nonzero mode counts as enabled, and a missing setting gives 0.
                if (Build.VERSION.SDK_INT >= 28) {
                    val locationManager = context.getSystemService(LocationManager::class.java)
                    locationEnabled = if (locationManager != null) {
                        if (locationManager.isLocationEnabled) 1 else 0
                    } else {
                        0
                    }
                } else {
                    locationEnabled = try {
                        if (Settings.Secure.getInt(context.contentResolver, "location_mode") != 0) 1 else 0
                    } catch (e: Settings.SettingNotFoundException) {
                        e.printStackTrace()
                        0
                    }
                }
                (result as ResultReply).success(locationEnabled)
            }

            "shouldShowRequestPermissionRationale" -> {
                // Needs the current activity from the requester; without one the call fails with
                // an error.
                val permission = Integer.parseInt(arguments.toString())
                val activity = requester.activity
                if (activity == null) {
                    Log.d("permissions_handler", "Unable to detect current Activity.")
                    (result as ResultReply).error(
                        "PermissionHandler.PermissionManager",
                        "Unable to detect current Android Activity.",
                        null
                    )
                    return
                }
                // A null name list and an empty one both reply false, but they log different
                // messages. Otherwise only the first manifest name decides the reply.
                val manifestNames = ManifestPermissions.namesFor(activity, permission)
                if (manifestNames == null) {
                    LogFormat.debugWithValue(
                        permission,
                        "No android specific permissions needed for: ",
                        "permissions_handler"
                    )
                    (result as ResultReply).success(false)
                    return
                }
                if (manifestNames.isEmpty()) {
                    Log.d(
                        "permissions_handler",
                        "No permissions found in manifest for: " + permission + " no need to show request rationale"
                    )
                    (result as ResultReply).success(false)
                    return
                }
                val shouldShow = ActivityHelper.shouldShowRationale(requester.activity, manifestNames[0] as String)
                (result as ResultReply).success(shouldShow)
            }

            "checkPermissionStatus" -> {
                // Delegates to the requester and replies with its status code unchanged.
                val status = requester.checkPermissionStatus(Integer.parseInt(arguments.toString()))
                (result as ResultReply).success(status)
            }

            "openAppSettings" -> {
                // Without a context this returns an error. Otherwise it launches the app details
                // settings screen for this package.
                if (context == null) {
                    Log.d("permissions_handler", "Context cannot be null.")
                    (result as ResultReply).error(
                        "PermissionHandler.AppSettingsManager",
                        "Android context cannot be null.",
                        null
                    )
                    return
                }
                try {
                    val intent = Intent()
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.setData(Uri.parse("package:" + context.packageName))
                    // Three launch flags are added before the activity is started from the
                    // context.
                    intent.addFlags(268435456)
                    intent.addFlags(1073741824)
                    intent.addFlags(8388608)
                    // Any exception while starting the activity is reported as success(false)
                    // rather than as an error.
                    context.startActivity(intent)
                    (result as ResultReply).success(true)
                } catch (e: Exception) {
                    (result as ResultReply).success(false)
                }
            }

            "requestPermissions" -> {
                // The arguments are cast to a list of permission codes. The reply is wrapped in a
                // ResultForwarder that is then kept on the requester.
                val permissions = arguments as List<Int>
                val reply = result as ResultReply
                val forwarder = ResultForwarder(reply, 3)
                // Only one request runs at a time: a nonzero pending count rejects the call before
                // any state is reset.
                if (requester.pendingRequestCount > 0) {
                    reply.error(
                        "PermissionHandler.PermissionManager",
                        "A request for permissions is already running, please wait for it to finish before doing another request (note that you can request multiple permissions at the same time).",
                        null
                    )
                    return
                }
                if (requester.activity == null) {
                    Log.d("permissions_handler", "Unable to detect current Activity.")
                    reply.error(
                        "PermissionHandler.PermissionManager",
                        "Unable to detect current Android Activity.",
                        null
                    )
                    return
                }
                // State from any earlier request is replaced here with a new forwarder, an empty
                // result map and a zero count.
                requester.resultCallback = forwarder
                requester.requestResults = HashMap()
                requester.pendingRequestCount = 0
                val permissionNamesToRequest = ArrayList<String>()
                for (permission in permissions) {
                    // A code already at status 1 is recorded as 1 and not requested again. If the
                    // list repeats a code, the first recorded value is kept.
                    if (requester.checkPermissionStatus(permission) == 1) {
                        if (!requester.requestResults.containsKey(permission)) {
                            requester.requestResults.put(permission, 1)
                        }
                        continue
                    }
                    val manifestNames = ManifestPermissions.namesFor(requester.activity, permission)
                    if (manifestNames != null && !manifestNames.isEmpty()) {
                        // When the manifest declares names, six codes open their own settings
                        // screen with request codes 209 to 214, some only from the SDK level
                        // checked beside them. These launches do not add to the pending count
                        // here.
                        val sdk = Build.VERSION.SDK_INT
                        // Special permissions are granted through a settings screen
                        if (permission == 16) {
                            requester.launchSpecialPermissionActivity(
                                209,
                                "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                            )
                            continue
                        }
                        if (sdk >= 30 && permission == 22) {
                            requester.launchSpecialPermissionActivity(
                                210,
                                "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION"
                            )
                            continue
                        }
                        if (permission == 23) {
                            requester.launchSpecialPermissionActivity(
                                211,
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION"
                            )
                            continue
                        }
                        if (sdk >= 26 && permission == 24) {
                            requester.launchSpecialPermissionActivity(
                                212,
                                "android.settings.MANAGE_UNKNOWN_APP_SOURCES"
                            )
                            continue
                        }
                        if (permission == 27) {
                            requester.launchSpecialPermissionActivity(
                                213,
                                "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"
                            )
                            continue
                        }
                        if (sdk >= 31 && permission == 34) {
                            requester.launchSpecialPermissionActivity(
                                214,
                                "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
                            )
                            continue
                        }
                        // Codes other than 37 and 0 request every manifest name and add that many
                        // to the pending count; a code with two names adds 2.
                        if (permission != 37 && permission != 0) {
                            permissionNamesToRequest.addAll(manifestNames)
                            requester.pendingRequestCount = manifestNames.size + requester.pendingRequestCount
                            continue
                        }
                        // Codes 37 and 0 request write and read calendar access when the requester
                        // allows it, adding 2. Otherwise they are recorded as 0.
                        if (requester.canRequestCalendarAccess()) {
                            permissionNamesToRequest.add("android.permission.WRITE_CALENDAR")
                            permissionNamesToRequest.add("android.permission.READ_CALENDAR")
                            requester.pendingRequestCount += 2
                            continue
                        }
                        requester.requestResults.put(permission, 0)
                        continue
                    }
                    // A code with no manifest names is recorded as 0 unless it is already present.
                    // Code 22 below SDK 30 is recorded as 2 instead.
                    if (!requester.requestResults.containsKey(permission)) {
                        requester.requestResults.put(permission, 0)
                        if (permission == 22 && Build.VERSION.SDK_INT < 30) {
                            requester.requestResults.put(permission, 2)
                            continue
                        }
                        requester.requestResults.put(permission, 0)
                    }
                }
                // All collected names go out in one platform request with request code 24.
                if (permissionNamesToRequest.size > 0) {
                    val names = permissionNamesToRequest.toTypedArray()
                    ActivityHelper.requestPermissions(requester.activity, names, 24)
                }
                val callback = requester.resultCallback
                // With nothing pending, the result map is sent at once; a list of codes that were
                // all already granted, for example, replies immediately. Otherwise the method
                // returns without replying, and the stored forwarder keeps the reply.
                if (callback != null && requester.pendingRequestCount == 0) {
                    val results = requester.requestResults
                    callback.result.success(results)
                    return
                }
            }

            else -> {
                (result as ResultReply).notImplemented()
            }
        }
    }

    /**
     * A successful submission only notifies the tracker; no consumer is called.
     */
    override fun onSuccess(value: Any?) {
        (second as CaptureSubmission).tracker.onSubmitted()
    }

    /**
     * An unknown name returns false instead of throwing.
     */
    fun isAttached(name: String): Boolean {
        val entries = second as LinkedHashMap<String, AttachInfo>
        if (!entries.containsKey(name)) {
            return false
        }
        return (entries[name] as AttachInfo).attached
    }

    /**
     * Opens count empty slots at start. Slots from start move up by count, the vacated range
     * becomes -1, and span items at or after start shift up. Example with 11 slots, start 2 and
     * count 3: slots 2..7 move to 5..10, the old last three values are dropped, and an item at 4
     * moves to 7. Nothing happens when the array is null or start lies past its end.
     */
    fun offsetForInsert(start: Int, count: Int) {
        val data = first as IntArray?
        if (data != null && start < data.size) {
            val end = start + count
            // ensureSize grows the array only when end falls outside it; otherwise the values at
            // the top are pushed off the end.
            ensureSize(end)
            val grown = first as IntArray
            System.arraycopy(grown, start, grown, end, grown.size - start - count)
            Arrays.fill(first as IntArray, start, end, -1)
            val items = second as ArrayList<*>?
            if (items != null) {
                // Items are walked from the end, in the same order offsetForRemoval needs for its
                // removals.
                for (index in items.size - 1 downTo 0) {
                    val item = (second as ArrayList<*>)[index] as SpanItem
                    val position = item.position
                    if (position >= start) {
                        item.position = position + count
                    }
                }
            }
        }
    }

    /**
     * Closes count slots at start. Later slots move down and the last count slots become -1. Items
     * inside [start, start + count) are removed, and items after that range shift down. Example
     * with 11 slots, start 2 and count 3: slots 5..10 move to 2..7, slots 8..10 become -1, an item
     * at 3 is removed and an item at 6 moves to 3.
     */
    fun offsetForRemoval(start: Int, count: Int) {
        val data = first as IntArray?
        if (data != null && start < data.size) {
            val end = start + count
            ensureSize(end)
            val grown = first as IntArray
            System.arraycopy(grown, end, grown, start, grown.size - start - count)
            val current = first as IntArray
            Arrays.fill(current, current.size - count, current.size, -1)
            val items = second as ArrayList<*>?
            if (items != null) {
                // Iterating backwards keeps the remaining indices valid after removeAt.
                for (index in items.size - 1 downTo 0) {
                    val item = (second as ArrayList<*>)[index] as SpanItem
                    val position = item.position
                    if (position >= start) {
                        if (position < end) {
                            (second as ArrayList<*>).removeAt(index)
                        } else {
                            item.position = position - count
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same wrapping as captureBurst, applied to a repeating burst, and returns the
     * sequence id from the session.
     */
    @Throws(CameraAccessException::class)
    fun setRepeatingBurst(
        requests: List<CaptureRequest>,
        executor: CallbackExecutor,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        val wrapped = ExecutorCaptureCallback(executor, callback)
        return (first as CameraCaptureSession).setRepeatingBurst(
            requests, wrapped, (second as HandlerHolder).handler as Handler
        )
    }

    /**
     * Uses the same wrapping for a single repeating request.
     */
    fun setRepeatingRequest(
        request: CaptureRequest,
        executor: CallbackExecutor,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        val wrapped = ExecutorCaptureCallback(executor, callback)
        return (first as CameraCaptureSession).setRepeatingRequest(
            request, wrapped, (second as HandlerHolder).handler as Handler
        )
    }

    /**
     * Returns the sample buffer at the index of the first matching entry in the track type array.
     * An unmatched type is logged and gets a DiscardingSink. Example: with types [2, 1], type 1
     * returns the second buffer.
     */
    fun trackFor(type: Int): TrackSink {
        var index = 0
        while (true) {
            val types = first as IntArray
            if (index >= types.size) {
                break
            }
            if (type == types[index]) {
                return (second as Array<SampleBuffer>)[index]
            }
            index++
        }
        MediaLog.w("BaseMediaChunkOutput", "Unmatched track of type: $type")
        return DiscardingSink()
    }

    /**
     * Replaces the entry for a known name with new settings and carries over its attached and
     * active flags. An unknown name is ignored, so this never adds a use case. Replacing an
     * existing key keeps its position in the LinkedHashMap.
     */
    fun updateUseCase(
        name: String,
        sessionSetup: SessionSetup,
        settings: UseCaseSettings,
        streamSettings: StreamSettings,
        captureTypes: List<*>
    ) {
        val entries = second as LinkedHashMap<String, AttachInfo>
        if (!entries.containsKey(name)) {
            return
        }
        val updated = AttachInfo(sessionSetup, settings, streamSettings, captureTypes)
        val previous = entries[name] as AttachInfo
        updated.attached = previous.attached
        updated.active = previous.active
        entries[name] = updated
    }

    /**
     * A null entry is dropped silently. Otherwise this builds and sends a message like the zzlq
     * overload, adding the entry through zza.
     */
    fun log(entry: zzjz?) {
        if (entry == null) {
            return
        }
        try {
            val builder: zzli = zzlk.zzc()
            builder.zzo(first as zzku)
            builder.zza(entry)
            (second as BillingTransport).send(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Rebuilds the context in first with value set through zza and keeps it, so the value also
     * applies to every later log from this instance. The context is stored even when entry is null
     * and nothing is sent. A failure while rebuilding leaves first unchanged.
     */
    fun logWithValue(entry: zzjz?, value: Int) {
        try {
            val builder = (first as zzku).zzn() as zzks
            builder.zza(value)
            first = builder.zzf() as zzku
            log(entry)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Same as the zzjz overload, except that the entry is added through zzm.
     */
    fun log(entry: zzkd?) {
        if (entry == null) {
            return
        }
        try {
            val builder: zzli = zzlk.zzc()
            builder.zzo(first as zzku)
            builder.zzm(entry)
            (second as BillingTransport).send(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }
}
