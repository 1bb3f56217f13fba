/*
 * Wraps one stored value and an integer kind, and plays whichever role that value's type supports.
 * Roles include a Lottie network cache, a Retrofit converter and callback, a ContentInfo builder,
 * a per-key event record map and a reCAPTCHA task continuation. Each constructor sets value (and
 * kind) for one role. Each method casts value to the type it needs, so calling a method meant for
 * another role throws ClassCastException. Methods touching the event map are synchronized on this
 * instance, so they exclude each other.
 */
package app.core

import android.app.Application
import android.content.ClipData
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import assembly.CombinedProvider
import callback.ProviderCallback
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.gson.JsonIOException
import com.google.gson.Strictness
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import deps.ComponentDependencies
import factories.ModuleFactory
import loader.LoadCallable
import module.DependencyModule
import okhttp3.ResponseBody
import providers.ModuleProvider
import registry.Registry
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Objects
import java.util.ServiceLoader
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

/**
 * value is mutable and untyped, and which members work depends on what the chosen constructor
 * stored in it; kind is fixed and only branches behaviour in the kind constructor, onSuccess and
 * onFailure.
 */
class WrappedTarget(@JvmField var value: Any?, @JvmField val kind: Int) :
    s0.c_2<Any?>,
    V2.u_2,
    Continuation<Any?, Any?>,
    S.l_2,
    N9.a_2,
    V2.c_2,
    Callback<Any?>,
    Converter<ResponseBody, Any?>,
    com.dexterous.flutterlocalnotifications.h {

    /**
     * Each provider is passed through Y8.b_2.a before being handed to the next, so the module
     * feeds both the factory and delegate, the combined provider joins those two, and only the
     * outermost callback provider is kept as value.
     */
    constructor(dependencies: ComponentDependencies) : this(null, 22) {
        val module = DependencyModule(dependencies)
        val moduleProvider = Y8.b_2.a(ModuleProvider(module))
        val factoryProvider = Y8.b_2.a(ModuleFactory(module, false, moduleProvider, 22))
        val delegateProvider = Y8.b_2.a(WrappedDelegate(module, 23))
        val combinedProvider = Y8.b_2.a(CombinedProvider(factoryProvider, delegateProvider, module, 5))
        value = Y8.b_2.a(ProviderCallback(combinedProvider))
    }

    constructor(application: Application) : this(null, 27) {
        // Mode 0 is Context.MODE_PRIVATE; the preferences are read later by readNativeOverride.
        value = application.getSharedPreferences("FINANCIAL_CONNECTIONS_DEBUG", 0)
    }

    /**
     * Only the action is kept, for then() to run; the handler is checked for null but not stored.
     */
    constructor(handler: t9.q_2, action: RecaptchaAction) : this(action, 4) {
        Objects.requireNonNull(handler)
    }

    constructor(density: v2.b_2) : this(null, 14) {
        val friction = T0.o0_2.a
        val holder = B8.h(0)
        holder.a = friction
        val scale = density.b()
        val gravity = T0.e0_2.a
        // Deceleration coefficient derived from the density.
        holder.b = scale * 386.0878f * 160.0f * 0.84f
        value = holder
    }

    /**
     * Only the adapter is kept, and convert() uses it to parse response bodies; gson is not
     * stored.
     */
    constructor(gson: com.google.gson.m_2, adapter: TypeAdapter<*>) : this(adapter, 21)

    /**
     * Only the uuid is kept; code and data are not stored.
     */
    constructor(uuid: UUID, code: Int, data: ByteArray) : this(uuid, 5)

    /**
     * Kind picks the value: 7 gives the record map used by the synchronized record methods, 8 the
     * single-thread executor for submitTask, 13 an empty set for supportsCriticalParams, 18 leaves
     * null, and any unlisted kind gets I9.q_2(1), which onVisibilityChanged expects.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            7 -> value = HashMap<Any?, Any?>()
            8 -> value = Executors.newSingleThreadExecutor()
            12 -> {
                val loader = ServiceLoader.load(Of.a_2::class.java)
                value = loader
            }
            13 -> value = Collections.EMPTY_SET
            18 -> {}
            23 -> {
                val registry = Registry(25)
                value = registry
            }
            else -> value = I9.q_2(1)
        }
    }

    /**
     * The ContentInfo builder made here is what b, c, setExtras and build later mutate and finish.
     */
    constructor(data: ClipData, source: Int) : this(null, 17) {
        value = ContentInfo.Builder(data, source)
    }

    /**
     * Needs an instance whose value is an ExecutorService; with the kind-8 single-thread executor,
     * loads run one at a time in submission order, and the returned task lets the caller wait for
     * or cancel the load.
     */
    fun submitTask(context: Context, name: String, callback: ProviderCallback): FutureTask<*> {
        val task = FutureTask(LoadCallable(context, name, callback, 0))
        (value as ExecutorService).execute(task)
        return task
    }

    fun applyRefreshRate() {
        val source = value as U3.f_2
        // Flag c and value d are read together under the lock on m4.a_2.b so they stay consistent;
        // when c is unset, the fixed fallback offset is used instead.
        val offset = synchronized(m4.a_2.b) {
            if (m4.a_2.c) m4.a_2.d else -9223372036854775807L
        }
        source.L = offset
        source.A(true)
    }

    val networkCacheDir: File
        get() {
            val provider = value as M5.d_2
            val file = File(provider.a.cacheDir, "lottie_network_cache")
            if (file.isFile) {
                file.delete()
            }
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

    @Synchronized
    fun cancelAndReplace(next: gi.A0_2?) {
        val job: gi.s0_2? = value as gi.A0_2?
        if (job != null) {
            job.cancel(null)
        }
        this.value = next
    }

    fun onEventDispatched(event: W3.e_2) {}

    fun isCached(name: String): Boolean {
        return false
    }

    @Throws(IOException::class)
    fun writeToCache(name: String, stream: InputStream, type: FileExtension): File {
        val fileName = buildCacheFileName(name, type, true)
        val file = File(networkCacheDir, fileName)
        try {
            val out: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                var read = stream.read(buffer)
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while (read != -1) {
                    out.write(buffer, 0, read)
                    read = stream.read(buffer)
                }
                out.flush()
            } finally {
                out.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

    /**
     * Reads exactly one JSON value with the stored adapter; any token after it raises
     * JsonIOException, and the body is closed in every case, including parse failure.
     */
    override fun convert(response: ResponseBody): Any? {
        var result: Any?
        val reader = JsonReader(response.charStream())
        reader.setStrictness(Strictness.LEGACY_STRICT)
        try {
            result = (value as TypeAdapter<*>).read(reader)
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
        } finally {
            response.close()
        }
        return result
    }

    override fun b(uri: Uri) {
        (value as ContentInfo.Builder).setLinkUri(uri)
    }

    override fun build(): V2.g {
        val result = V2.g(WrappedDelegate((value as ContentInfo.Builder).build()))
        return result
    }

    override fun c(source: Int) {
        (value as ContentInfo.Builder).setSource(source)
    }

    override fun d(view: View, insets: V2.B0_2): V2.B0_2 {
        val cView = value as CoordinatorLayout
        // Work is done only when the insets differ from the stored ones; drawing is disabled only
        // when the insets have no top value (d() is 0) and there is no background to paint.
        if (!Objects.equals(cView.n, insets)) {
            cView.n = insets
            cView.o = insets.d() > 0
            cView.setWillNotDraw(!cView.o && cView.background == null)
            val impl = insets.a
            if (!impl.n()) {
                val childCount = cView.childCount
                // Stops at the first fitting child once the insets are consumed.
                for (i in 0 until childCount) {
                    val child = cView.getChildAt(i)
                    val viewMap: WeakHashMap<*, *> = V2.T_2.a
                    if (child.fitsSystemWindows && (child.layoutParams as I2.e_2).a != null && impl.n()) {
                        break
                    }
                }
            }
            cView.requestLayout()
        }
        return insets
    }

    fun onEventReceived(event: W3.e_2) {}

    /**
     * Only a visible change reaches data.b(id); hiding does nothing.
     */
    fun onVisibilityChanged(id: Int, visible: Boolean) {
        val data = value as I9.q_2
        if (visible) {
            data.b(id)
            return
        }
    }

    /**
     * Forwards the bundle with the two fixed strings "clx" and "_ae".
     */
    override fun g(bundle: Bundle?) {
        (value as D9.b_2).a("clx", "_ae", bundle)
    }

    @Synchronized
    fun dispatchEvents(events: L6.w_2) {
        val crashing = i7.a_2.b(events)
        var entries: Set<Map.Entry<*, *>>? = null
        if (!crashing) {
            try {
                entries = events.a.entries
            } catch (e: Throwable) {
                i7.a_2.a(e, events)
            }
        }
        if (entries == null) {
            return
        }
        for (entry in entries) {
            val cache = getOrCreateRecord(entry.key as L6.b_2)
            if (cache != null) {
                val list = entry.value as List<L6.g>
                for (event in list) {
                    cache.a(event)
                }
            }
        }
    }

    /**
     * Returns the laid-out item's offset o when present. Otherwise it estimates from the average
     * size plus spacing p: sizes 100, 120 and 140 with p = 10 give 360 / 3 + 10 = 130, so position
     * 8 with first visible index 5 gives 3 * 130 = 390 minus the current scroll offset.
     */
    fun getOffsetForPosition(position: Int): Float {
        val target = value as a1.y_2
        val layoutInfo = target.h()
        // An empty list returns 0 here, which also keeps the average below from dividing by zero.
        if ((layoutInfo.j as List<*>).isEmpty()) {
            return 0.0f
        }
        val items = layoutInfo.j as List<*>
        val size = items.size
        var found: Any? = null
        for (i in 0 until size) {
            val item = items[i]
            if ((item as a1.r_2).a == position) {
                found = item
                break
            }
        }
        val info = found as a1.r_2?
        if (info == null) {
            // Estimate from the average item size when the item is not laid out.
            var total = 0
            for (i in 0 until items.size) {
                total += (items[i] as a1.r_2).p
            }
            val average = total / items.size + layoutInfo.p
            return ((position - getFirstVisibleIndex()) * average).toFloat() - (target.d.c as p1.a0_2).o()
        }
        return info.o.toFloat()
    }

    @Synchronized
    fun getCachedRecord(accessTokenAppIdPair: L6.b_2): L6.x_2? {
        // Pure lookup under the lock: returns null for unknown keys and never creates a record.
        return (value as HashMap<*, *>)[accessTokenAppIdPair] as L6.x_2?
    }

    /**
     * Reports to the pending result that a permission request is already running.
     */
    override fun l() {
        (value as mh.q_2).error("permissionRequestInProgress", "Another permission request is already in progress", null)
    }

    /**
     * Checks final (non-temporary) names in the order JSON, ZIP, GZIP and returns the first that
     * exists, or null when none does.
     */
    fun findCachedFile(name: String): File? {
        var cache = File(networkCacheDir, buildCacheFileName(name, FileExtension.JSON, false))
        if (cache.exists()) {
            return cache
        }
        cache = File(networkCacheDir, buildCacheFileName(name, FileExtension.ZIP, false))
        if (cache.exists()) {
            return cache
        }
        cache = File(networkCacheDir, buildCacheFileName(name, FileExtension.GZIP, false))
        return if (cache.exists()) cache else null
    }

    /**
     * When the panel is showing (p() is true), panel 108 is closed; otherwise it is opened only if
     * onPreparePanel agrees.
     */
    override fun n(menu: S.n_2) {
        val callback = value as N.H_2
        val showing = callback.a.a.p()
        val windowCallback = callback.b
        if (showing) {
            windowCallback.onPanelClosed(108, menu)
            return
        }
        if (windowCallback.onPreparePanel(0, null, menu)) {
            windowCallback.onMenuOpened(108, menu)
        }
    }

    override fun o(menu: S.n_2, item: MenuItem): Boolean {
        return false
    }

    /**
     * A transport failure resumes the stored continuation with the throwable.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (value as gi.m_2<Any?>).resumeWith(Result.failure(t))
    }

    /**
     * Success means an HTTP 2xx status; the body, possibly null, resumes the continuation. Any
     * other status resumes it with failure built from the response by Gf.a_2.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val successful = response.raw().isSuccessful
        val continuation = value as gi.m_2<Any?>
        if (successful) {
            continuation.resumeWith(Result.success(response.body()))
            return
        }
        continuation.resumeWith(Result.failure(Gf.a_2(response)))
    }

    /**
     * Only kind 2 logs, printing the value's hashCode in hex; all other kinds ignore success.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            2 -> n5.h.x("Recorder",
                String.format("Released audio source successfully: 0x%x",
                    (value as I0.d_2).hashCode()))
            else -> {}
        }
    }

    fun getNullPanel(): Q3.a_2? {
        return null
    }

    fun getBinding(): W3.c_2 {
        return value as W3.c_2
    }

    @Synchronized
    fun countEvents(): Int {
        var count = 0
        for (item in (value as HashMap<*, *>).values) {
            val state = item as L6.x_2
            val size = synchronized(state) {
                if (!i7.a_2.b(state)) {
                    try {
                        state.c.size
                    } catch (e: Throwable) {
                        i7.a_2.a(e, state)
                        0
                    }
                } else {
                    0
                }
            }
            count += size
        }
        return count
    }

    override fun s(granted: Boolean) {
        (value as mh.q_2).success(granted)
    }

    override fun setExtras(bundle: Bundle?) {
        (value as ContentInfo.Builder).setExtras(bundle)
    }

    fun getFirstVisibleIndex(): Int {
        return ((value as a1.y_2).d.b as p1.a0_2).o()
    }

    /**
     * On success the task result must be the RecaptchaTasksClient, which runs the stored action.
     * An I9.A_2 failure turns into an already completed task (logged only when INFO is loggable),
     * and any other error becomes a failed task.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return (task.result as RecaptchaTasksClient).executeTask(value as RecaptchaAction)
        }
        val throwable = Preconditions.checkNotNull(task.exception)
        if (throwable is I9.A_2) {
            if (Log.isLoggable("RecaptchaHandler", 4)) {
                Log.i("RecaptchaHandler",
                    "Ignoring error related to fetching recaptcha config - " + throwable.message)
            }
            return Tasks.forResult("")
        }
        return Tasks.forException<Any>(throwable)
    }

    /**
     * Reads the "json" preference and maps its override key: "native" gives true, "web" gives
     * false. A missing preference or key, a JSON null, any other text, or any exception while
     * decoding gives null.
     */
    fun readNativeOverride(): Boolean? {
        return runCatching {
            val string = (value as SharedPreferences).getString("json", null)
            if (string != null) {
                val decoded = wi.c_2.d.b(string, wi.B_2.Companion.serializer()) as wi.B_2
                val element = decoded.get("financial_connections_override_native") as wi.n_2?
                val mode: String? = if (element != null) {
                    val primitive = wi.o_2.e(element)
                    if (primitive !is wi.y_2) primitive.a() else null
                } else {
                    null
                }
                when (mode) {
                    "native" -> true
                    "web" -> false
                    else -> null
                }
            } else {
                null
            }
        }.getOrNull()
    }

    fun getUuid(): UUID {
        return K3.i_2.a
    }

    @Synchronized
    fun getOrCreateRecord(key: L6.b_2): L6.x_2? {
        var cache = (value as HashMap<*, *>)[key] as L6.x_2?
        if (cache == null) {
            val context: Context = K6.y_2.a()
            val identifiers = d7.i_2.a(context)
            if (identifiers != null) {
                cache = L6.x_2(identifiers, Pi.b_2.z(context))
            }
        }
        if (cache == null) {
            return null
        }
        (value as HashMap<Any?, Any?>)[key] = cache
        return cache
    }

    fun getStateCode(): Int {
        return 1
    }

    /**
     * Every critical parameter must be "b64" or in the stored set, and the first other name
     * returns false; null parameters return true. With the kind-13 empty set, {"b64"} passes and
     * {"b64", "x"} fails.
     */
    fun supportsCriticalParams(header: Pb.c_2): Boolean {
        val params = header.d
        if (params != null) {
            for (param in params as Set<String>) {
                if (Collections.singleton("b64").contains(param) ||
                    Collections.unmodifiableSet(value as Set<Any?>).contains(param)) {
                    continue
                }
                return false
            }
        }
        return true
    }

    @Synchronized
    fun getStateKeys(): Set<Any?> {
        return (value as HashMap<Any?, Any?>).keys
    }

    /**
     * Kind 2 only logs. Other kinds treat value as a session: under its lock d.p() always runs,
     * while logging and e() happen only for states with ordinal 4 to 6 and errors that are not
     * cancellations.
     */
    override fun onFailure(error: Throwable) {
        when (kind) {
            2 -> n5.h.x("Recorder",
                String.format("An error occurred while attempting to release audio source: 0x%x",
                    (value as I0.d_2).hashCode()))
            else -> {
                val session = value as b0.l0_2
                synchronized(session.a) {
                    session.d.p()
                    val ordinal = session.j.ordinal
                    if ((ordinal == 4 || ordinal == 5 || ordinal == 6) && error !is CancellationException) {
                        n5.h.h0("CaptureSession", "Opening session with fail " + session.j, error)
                        session.e()
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var sharedInstance: WrappedTarget? = null

        @JvmStatic
        fun buildCacheFileName(name: String, type: FileExtension, temporary: Boolean): String {
            val tag = if (temporary) ".temp" + type.extension else type.extension
            var sanitized = name.replace(Regex("\\W+"), "")
            val maxLen = 242 - tag.length
            if (sanitized.length > maxLen) {
                sanitized = try {
                    val md = java.security.MessageDigest.getInstance("MD5")
                    val digest = md.digest(sanitized.toByteArray())
                    val sb = StringBuilder()
                    digest.forEach { byte ->
                        sb.append(String.format("%02x", byte))
                    }
                    sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    sanitized.substring(0, maxLen)
                }
            }
            return "lottie_cache_" + sanitized + tag
        }
    }
}
