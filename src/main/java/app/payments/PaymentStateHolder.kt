/*
 * Packs several unrelated roles into one class. Each constructor sets `kind` and stores its inputs
 * in the untyped shared slots `primary`, `secondary`, `tertiary` and `enabled`. Each method then
 * casts those slots back to the types its own role put there, so a method is only meaningful on an
 * instance built by the matching constructor. The roles are: an editor for two disk caches, a
 * lifecycle reporter that sends state strings over a message channel, a parser that turns JSON
 * into payment or setup intents, a spatialization check, a billing-disconnect notifier, and a
 * dedupe-then-schedule queue.
 */
package app.payments

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.Spatializer
import channels.BasicMessageChannel
import dart.Messenger
import diskcache.CacheEntry
import diskcache.DiskCache
import intents.IntentResult
import io.flutter.plugins.firebase.auth.d_2
import io.flutter.plugins.firebase.auth.q_2
import io.flutter.plugins.inapppurchase.H_2
import io.flutter.plugins.inapppurchase.f_2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import jsonutil.JsonUtils
import lifecycle.LifecycleState
import listeners.Callback
import lrucache.DiskLruCache
import lrucache.DiskLruEntry
import lrucache.EditorOutputStream
import media.AudioSpec
import media.Format
import mediautil.Util
import messaging.BinaryMessenger
import messaging.StringCodec
import model.ConfirmationMethod
import model.Options
import model.PaymentIntent
import model.PaymentMode
import model.SetupIntent
import observable.ObservableSource
import org.json.JSONObject
import parsers.IntentParser
import parsers.JsonLists
import results.IgnoredResult
import sessions.Session
import settings.Settings
import sources.SourceHolder
import tasks.RunnableTask

class PaymentStateHolder : IntentParser {

    // Selects which of the roles below this instance plays; set once per constructor.
    @JvmField
    val kind: Int

    /**
     * Holds the role's main object, such as the last lifecycle state seen, the cache entry being
     * edited, the spatializer, the intent id string, or the marked reference to the seen-pairs
     * set.
     */
    @JvmField
    var primary: Any? = null

    /**
     * For cache editors this holds one written flag per value index, or null when the entry is
     * already readable. For the lifecycle role it holds the last derived state that was sent.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Usually the owner or sink the role works against: the cache, the lifecycle channel, the
     * source holder, or the supplier invoked during intent parsing.
     */
    @JvmField
    var tertiary: Any? = null

    @JvmField
    var enabled = false

    constructor(messenger: Messenger?) {
        kind = 4
        // Both state slots start null, so the first update with a non-null state always sends a
        // message.
        val channel = BasicMessageChannel(messenger, "flutter/lifecycle", StringCodec.INSTANCE, null, 5)
        primary = null
        secondary = null
        enabled = true
        tertiary = channel
    }

    constructor(source: SourceHolder?, flag: Boolean) {
        kind = 0
        tertiary = source
        secondary = AtomicReference<Any?>(null)
        enabled = flag
        // Capacity follows the flag: 8192 when true, 1024 when false. The reference's mark starts
        // false.
        val set = SeenPairs(if (flag) 8192 else 1024)
        primary = AtomicMarkableReference(set, false)
    }

    constructor(binding: H_2?, authMessages: q_2?, value: Long?) {
        kind = 2
        tertiary = binding
        primary = authMessages
        secondary = value
        enabled = false
    }

    constructor(tertiary: DiskLruCache, primary: DiskLruEntry) {
        kind = 6
        this.tertiary = tertiary
        this.primary = primary
        // The flag array exists only while the entry is not yet readable. Its length equals the
        // cache's `valueCount`, so every value index can be flagged.
        secondary = if (primary!!.readable) null else BooleanArray(tertiary!!.valueCount)
    }

    constructor(tertiary: DiskCache, primary: CacheEntry) {
        kind = 1
        this.tertiary = tertiary
        this.primary = primary
        secondary = if (primary!!.readable) null else BooleanArray(tertiary!!.valueCount)
    }

    constructor(secondary: Session?, primary: Settings?) {
        kind = 7
        val l = Callback(this, 1)
        tertiary = l
        this.secondary = secondary
        this.primary = primary
    }

    constructor(spatializer: Spatializer) {
        kind = 3
        primary = spatializer
        // `enabled` is true whenever the spatializer reports any immersive audio level other than
        // zero.
        enabled = spatializer.immersiveAudioLevel != 0
    }

    constructor(primary: String?, secondary: PaymentMode, flag: Boolean, tertiary: (() -> Long)?) {
        kind = 8
        this.primary = primary
        this.secondary = secondary
        this.enabled = flag
        this.tertiary = tertiary
    }

    constructor(primary: String?, secondary: Options, flag: Boolean, tertiary: (() -> Long)?) {
        kind = 9
        this.primary = primary
        this.secondary = secondary
        this.enabled = flag
        this.tertiary = tertiary
    }

    constructor() {
        kind = 5
        primary = Any()
        secondary = ArrayList<Any?>()
        tertiary = ArrayList<Any?>()
        enabled = true
    }

    /**
     * Kind 8 yields a `PaymentIntent`. Every other kind takes the setup-intent path, which casts
     * `secondary` to `Options`.
     */
    override fun parse(json: JSONObject): IntentResult {
        return when (kind) {
            8 -> parsePaymentIntent(json)
            else -> parseSetupIntent(json)
        }
    }

    /**
     * Ends the edit with success false. Kind 1 goes to `DiskCache`, and any other kind goes to
     * `DiskLruCache`.
     */
    fun abort() {
        when (kind) {
            1 -> DiskCache.completeEdit(tertiary as DiskCache?, this, false)
            else -> DiskLruCache.completeEdit(tertiary as DiskLruCache?, this, false)
        }
    }

    fun isSpatializationSupported(audioSpec: AudioSpec, format: Format): Boolean {
        // For an `audio/eac3-joc` format with 16 channels, the mask is built for 12 channels.
        // Every other format uses its own channel count.
        val flag = "audio/eac3-joc" == format.sampleMimeType
        val cc = format.channelCount
        val channelMask = Util.channelMask(if (flag && cc == 16) 12 else cc)
        // A zero mask from `Util.channelMask` returns false before any `AudioFormat` is built.
        if (channelMask == 0) {
            return false
        }
        val builder = AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask)
        val sr = format.sampleRate
        // A sample rate of -1 is left off the builder. Any other value is passed through.
        if (sr != -1) {
            builder.setSampleRate(sr)
        }
        return (primary as Spatializer).canBeSpatialized(audioSpec.audioAttributes().attributes as AudioAttributes?, builder.build())
    }

    fun getCacheFile(): File {
        synchronized(tertiary as DiskCache) {
            val c = primary as CacheEntry
            // Only the entry's current editor may proceed; any other editor gets
            // `IllegalStateException`.
            if (c!!.currentEditor != this) {
                throw IllegalStateException()
            }
            // Index 0 is flagged as written only for entries that are not yet readable; for
            // readable ones `secondary` is null and is left alone.
            if (!c.readable) {
                (secondary as BooleanArray)[0] = true
            }
            val file = c.files[0]
            (tertiary as DiskCache).directory.mkdirs()
            return file
        }
    }

    fun newOutputStream(i: Int): OutputStream {
        synchronized(tertiary as DiskLruCache) {
            val c = primary as DiskLruEntry
            if (c!!.currentEditor != this) {
                throw IllegalStateException()
            }
            // `i` must lie in 0 until `valueCount`, or this array write throws.
            if (!c.readable) {
                (secondary as BooleanArray)[i] = true
            }
            val file = c.getDirtyFile(i)
            var fileOutputStream: FileOutputStream
            // If the first open fails, `mkdirs` runs and the open is retried once. A second
            // failure returns `NULL_OUTPUT_STREAM` instead of throwing.
            try {
                fileOutputStream = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                (tertiary as DiskLruCache).directory.mkdirs()
                try {
                    fileOutputStream = FileOutputStream(file)
                } catch (e2: FileNotFoundException) {
                    return DiskLruCache.NULL_OUTPUT_STREAM
                }
            }
            return EditorOutputStream(this, fileOutputStream)
        }
    }

    fun onBillingServiceDisconnected() {
        val callbackApi = (tertiary as H_2).e
        val result = IgnoredResult()
        val codec = f_2.d
        val messenger = callbackApi.b as BinaryMessenger
        val channel = BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onBillingServiceDisconnected",
            codec,
            null,
            5,
        )
        // The stored `Long` in `secondary` is sent as a one-element argument list. The reply is
        // routed to an `IgnoredResult`.
        val list = Collections.singletonList(secondary as Long?)
        channel.send(ArrayList(list), d_2(result, 15))
    }

    fun parsePaymentIntent(json: JSONObject): PaymentIntent {
        // Unactivated types are lowercased with `Locale.ROOT` so the result does not depend on the
        // device locale, e.g. "IDEAL" becomes "ideal".
        val stringList = JsonLists.stringList(json.optJSONArray("payment_method_types"))
        val unactivated = JsonLists.stringList(json.optJSONArray("unactivated_payment_method_types"))
        val mapped = ArrayList<String?>()
        for (element in unactivated) {
            mapped.add(element.lowercase(Locale.ROOT))
        }
        val arr = json.optJSONArray("link_funding_sources")
        // A missing `link_funding_sources` array yields an empty list rather than null, so the
        // lowercasing loop simply adds nothing.
        val linkFundingSources = if (arr != null) (0 until arr.length()).map { arr.getString(it) } else emptyList()
        val mappedFundingSources = ArrayList<String?>()
        for (element in linkFundingSources) {
            mappedFundingSources.add(element.lowercase(Locale.ROOT))
        }
        val country = JsonUtils.optString("country_code", json)
        val savedState = secondary as PaymentMode
        // Maps each enum constant onto itself. Adding a `ConfirmationMethod` constant makes this
        // `when` non-exhaustive and stops compilation until it is handled.
        val confirmationMethod = when (savedState.confirmationMethod) {
            ConfirmationMethod.Automatic -> ConfirmationMethod.Automatic
            ConfirmationMethod.AutomaticAsync -> ConfirmationMethod.AutomaticAsync
            ConfirmationMethod.Manual -> ConfirmationMethod.Manual
        }
        // The supplier in `tertiary` is invoked on every parse, so repeated parses each get a
        // freshly supplied value.
        val amount = (tertiary as () -> Long).invoke()
        // Arguments are positional, so this order must match the `PaymentIntent` constructor
        // exactly.
        return PaymentIntent(
            primary as String?,
            stringList,
            savedState.amount,
            confirmationMethod,
            country,
            amount,
            savedState.label,
            enabled,
            savedState.usage,
            mapped,
            mappedFundingSources,
            savedState.description,
        )
    }

    fun parseSetupIntent(json: JSONObject): SetupIntent {
        // Follows the same list handling as `parsePaymentIntent`, but reads usage from `Options`
        // rather than `PaymentMode`.
        val stringList = JsonLists.stringList(json.optJSONArray("payment_method_types"))
        val unactivated = JsonLists.stringList(json.optJSONArray("unactivated_payment_method_types"))
        val mapped = ArrayList<String?>()
        for (element in unactivated) {
            mapped.add(element.lowercase(Locale.ROOT))
        }
        val arr = json.optJSONArray("link_funding_sources")
        val linkFundingSources = if (arr != null) (0 until arr.length()).map { arr.getString(it) } else emptyList()
        val mappedFundingSources = ArrayList<String?>()
        for (element in linkFundingSources) {
            mappedFundingSources.add(element.lowercase(Locale.ROOT))
        }
        val country = JsonUtils.optString("country_code", json)
        val amount = (tertiary as () -> Long).invoke()
        return SetupIntent(
            primary as String?,
            amount,
            country,
            enabled,
            stringList,
            (secondary as Options).usage,
            mapped,
            mappedFundingSources,
        )
    }

    /**
     * Sends only when the derived state changes. For example, RESUMED with active false derives
     * INACTIVE and sends it. A later INACTIVE with active false derives INACTIVE again, so
     * `primary` updates but nothing is sent.
     */
    fun updateLifecycleState(newState: LifecycleState?, active: Boolean) {
        val lastState = primary as LifecycleState?
        if (lastState != newState || active != enabled) {
            // When both the old and new states are null, only the flag is stored; nothing is
            // derived or sent.
            if (newState == null && lastState == null) {
                enabled = active
                return
            }
            var derivedState: LifecycleState? = null
            if (newState != null) {
                derivedState = when (newState) {
                    // RESUMED is downgraded to INACTIVE while `active` is false. Every other state
                    // passes through unchanged.
                    LifecycleState.RESUMED -> if (active) LifecycleState.RESUMED else LifecycleState.INACTIVE
                    LifecycleState.INACTIVE, LifecycleState.HIDDEN, LifecycleState.PAUSED, LifecycleState.DETACHED -> newState
                }
            }
            primary = newState
            enabled = active
            if (derivedState != secondary) {
                val name = derivedState!!.name
                // The message is the lowercased enum name, e.g. INACTIVE is sent as
                // "AppLifecycleState.inactive".
                val string = "AppLifecycleState." + name.lowercase(Locale.ROOT)
                (tertiary as BasicMessageChannel?)!!.send(string, null)
                // Recording the sent state lets later calls skip duplicates of the same derived
                // state.
                secondary = derivedState
            }
        }
    }

    /**
     * Returns false only when `SeenPairs.put` returns false. A new pair sets the mark and makes
     * sure a task is queued.
     */
    fun addIfAbsent(key: String?, value: String?): Boolean {
        synchronized(this) {
            if (!(primary as AtomicMarkableReference<SeenPairs>).reference.put(key, value)) {
                return false
            }
            val c = primary as AtomicMarkableReference<SeenPairs>
            // Sets the mark to true, keeping the same set instance.
            c.set(c.reference, true)
        }
        val task = RunnableTask(this, 29)
        val target = secondary as AtomicReference<Any?>
        // Submit the task only if none is pending yet; retry while the slot is still empty.
        do {
            // When another thread has already stored a task, this compare fails, and the loop
            // exits because the slot is non-null. True is returned either way, since the pair
            // itself was added.
            if (target.compareAndSet(null, task)) {
                ((tertiary as SourceHolder).source as ObservableSource).worker.submit(task)
                return true
            }
        } while (target.get() == null)
        return true
    }

}
