/*
 * Implements many small callback and factory interfaces in one class, where the integer kind
 * chosen at construction picks the objects that the factory methods build. Logging goes through a
 * shared replacement table that redactAccessToken fills, so a token registered before a log call
 * is masked in that call's output. Native-library lookup first gathers the base APK and any split
 * APKs, then scans their zip entries under lib/<abi>/. The mapping-id path suspends on a request
 * run by SdkRuntime, parses the JSON reply and caches a generated id in preferences, keyed by the
 * fetched value.
 */
package support

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import auth.AuthException
import broadcast.BroadcastManager
import cache.CacheStore
import callback.ContinuationCallback
import clock.TimeSource
import com.google.android.gms.internal.mlkit_common.zzss
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import components.ComponentProvider
import components.DependencyContainer
import components.RestrictedContainer
import config.Environment
import core.SdkRuntime
import core.ServiceLocator
import endpoints.Host
import events.Event
import features.TaskTokenStore
import geometry.Offset
import geometry.Offsets
import lifecycle.Releasable
import loader.StoppedState
import logging.Redactions
import mapping.ValueMapper
import media.IdleState
import menu.MenuCallback
import menu.MenuModel
import model.JsonModel
import model.MappingIdResponse
import observer.Notification
import observer.Observer
import observer.Report
import org.json.JSONObject
import recycle.Recycler
import request.MappingRequest
import sdk.ErrorResult
import sdk.SdkSettings
import sdk.TokenManager
import sdk.TokenRefreshInfo
import session.SessionLimits
import settings.ComponentContainer
import settings.CrashSettings
import state.StateFactory
import state.StateHolder
import storage.KeyValueStore
import storage.PreferenceStore
import subtitle.CueParser
import subtitle.EmptyParcelJ
import trace.StackTraceTrimmer
import values.TextValue
import web.WebViewPointFlags
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipFile
import kotlin.coroutines.suspendCoroutine

/**
 * Only newInstance and create branch on kind; every other override behaves the same for any kind.
 */
class AppSupport(val kind: Int) : Recycler, Continuation<Any?, Any?>, ComponentProvider, TokenRefreshInfo, Observer, EmptyParcelJ, MenuCallback, ComponentContainer, StateFactory, StackTraceTrimmer, ValueMapper, Releasable, WebViewPointFlags {
    /**
     * Kind 20 yields a fresh empty ArrayList, the form that reset expects; any other kind yields a
     * StateHolder built with true.
     */
    override fun newInstance(): Any {
        return when (kind) {
            20 -> ArrayList<Any>()
            else -> StateHolder(true)
        }
    }

    /**
     * Kind 7 builds j with no lookup. Kind 8 fetches i_2 from the container, discards it and
     * returns a kind-0 AppSupport. Every other kind builds o_2 from the container's Context, so
     * the container must be a RestrictedContainer for both lookups.
     */
    override fun create(d_: DependencyContainer): Any {
        return when (kind) {
            7 -> com.google.mlkit.common.sdkinternal.j()
            8 -> {
                (d_ as RestrictedContainer).get(com.google.mlkit.common.sdkinternal.i_2::class.java) as com.google.mlkit.common.sdkinternal.i_2
                zzss.zzb("common")
                AppSupport(0)
            }
            else -> com.google.mlkit.common.sdkinternal.o_2((d_ as RestrictedContainer).get(Context::class.java) as Context)
        }
    }

    /**
     * A failed task whose AuthException code marks an internal sign-out success becomes a
     * successful null result; every other task, failed or not, is passed on unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        return if (!task.isSuccessful
            && task.exception is AuthException
            && (task.exception as AuthException).errorCode == "ERROR_INTERNAL_SUCCESS_SIGN_OUT"
        ) {
            Tasks.forResult(null)
        } else task
    }

    /**
     * The no-argument form is kind 9, so it takes the default branches of newInstance and create.
     */
    constructor() : this(9) {
        // Static reads that only trigger class initialisation.
        Offsets.initial
        Offset.empty
    }

    override fun onClose(n_: MenuModel, z: Boolean) {}
    /**
     * Throws ClassCastException if the input is not a zzlk.
     */
    override fun apply(zzlkVar: Any?): Any {
        return (zzlkVar as zzlk).zzh()
    }

    override fun onEvent(h2: Event) {}

    override fun release() {}

    override fun onOpenSubmenu(n_: MenuModel): Boolean {
        return false
    }

    override fun getCueReplacementBehavior(r_: IdleState): Int {
        return 1
    }

    override fun supportsFormat(r_: IdleState): Boolean {
        return false
    }

    /**
     * Always throws; because supportsFormat rejects every format, a caller that checks support
     * first never reaches this.
     */
    override fun createParser(r_: IdleState): CueParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    /**
     * The JSON is ignored, and createRetryConfig does not read the time source either.
     */
    override fun parseSettings(e_: TimeSource, `object`: JSONObject): CrashSettings {
        return createRetryConfig(e_)
    }

    // Keeps the first and the last 512 frames of an overlong stack trace.
    override fun trim(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer come back as the same array, not a copy.
        if (stackTraceElements.size <= 1024) {
            return stackTraceElements
        }

        // For 3000 frames, indices 0..511 fill slots 0..511 and indices 2488..2999 fill slots
        // 512..1023, which drops the 1976 frames in the middle.
        val newStack = arrayOfNulls<StackTraceElement>(1024)
        System.arraycopy(stackTraceElements, 0, newStack, 0, 512)
        System.arraycopy(
            stackTraceElements,
            stackTraceElements.size - 512,
            newStack,
            512,
            512
        )

        // The two copies fill all 1024 slots, so the cast array holds no nulls.
        @Suppress("UNCHECKED_CAST")
        return newStack as Array<StackTraceElement>
    }

    override fun onNotification(positionToken: Notification) {

    }

    override fun onReport(definitionToken: Report) {

    }

    /**
     * Empties in place the list that newInstance builds for kind 20; any other object fails the
     * cast.
     */
    override fun reset(o: Any?) {
        (o as MutableList<*>).clear()
    }

    override fun graphPath(): String {
        return "refresh_access_token"
    }

    override fun grantType(): String {
        return "ig_refresh_token"
    }

    /**
     * Shows the preference text as its summary and falls back to a string resource when the text
     * is null or empty; the cast fails for any preference that is not an EditTextPreference.
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        val textPref = preference as EditTextPreference

        return if (TextUtils.isEmpty(textPref.text)) {
            textPref.context.getString(2131951875)
        } else {
            textPref.text
        }
    }

    fun logWithBehavior(behavior: ErrorResult, tag: String, string: String) {
        logWithLevel(behavior, Log.DEBUG, tag, string)
    }

    /**
     * Checking the behavior first skips String.format when logging is off; logWithLevel then
     * checks it again.
     */
    fun logFormatted(behavior: ErrorResult, tag: String, s: String, vararg args: Any?) {
        if (SdkSettings.isLoggingEnabled(behavior)) {
            val string = String.format(s, *args)
            logWithLevel(behavior, Log.DEBUG, tag, string)
        }
    }

    /**
     * Nothing is printed unless SdkSettings enables the given behavior.
     */
    fun logWithLevel(
        behavior: ErrorResult,
        level: Int,
        tag: String,
        string: String
    ) {
        var message = string
        if (SdkSettings.isLoggingEnabled(behavior)) {
            synchronized(this) {
                // Every registered secret is replaced with its placeholder before the message is
                // printed.
                for (entry in Redactions.replacements.entries) {
                    message = message.replace(
                        entry.key as String,
                        entry.value as String
                    )
                }
            }

            // A tag without the fixed prefix gets it prepended, and a tag that already has it is
            // left unchanged, so the prefix never appears twice.
            val finalTag = if (!tag.startsWith("FacebookSDK.")) "FacebookSDK." + tag else tag
            Log.println(level, finalTag, message)

            // For developer errors, a stack trace of this call site is also printed.
            if (behavior == ErrorResult.DEVELOPER_ERRORS) {
                Exception().printStackTrace()
            }
        }
    }

    /**
     * A token is registered for masking only while access-token logging is disabled; after that,
     * every later logWithLevel call replaces it with the placeholder.
     */
    fun redactAccessToken(accessToken: String) {
        synchronized(this) {
            if (!SdkSettings.isLoggingEnabled(
                    ErrorResult.INCLUDE_ACCESS_TOKENS)) {
                synchronized(this) {
                    Redactions.replacements.put(accessToken, "ACCESS_TOKEN_REMOVED")
                }
            }
        }
    }

    @Synchronized
    fun getSharedInstance(): TokenManager {
        if (TokenManager.instance == null) {
            val context = SdkSettings.applicationContext()
            val broadcastManager = BroadcastManager.getInstance(context)
            TokenManager.instance = TokenManager(broadcastManager, CacheStore(9))
        }
        return TokenManager.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    companion object {
        @JvmField
        val DEFAULT = AppSupport(1)

        @JvmField
        var instance: AppSupport? = null

        /**
         * The base APK path comes first, followed by each split path in order; with no splits the
         * result has one element.
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val info = context.applicationInfo
            val splitPaths = info.splitSourceDirs

            if (splitPaths != null && splitPaths.isNotEmpty()) {
                // With two splits the array has three slots: sourceDir at 0 and the splits at 1
                // and 2.
                val apkPaths = arrayOfNulls<String>(splitPaths.size + 1)
                apkPaths[0] = info.sourceDir
                System.arraycopy(splitPaths, 0, apkPaths, 1, splitPaths.size)

                @Suppress("UNCHECKED_CAST")
                return apkPaths as Array<String>
            } else {
                return arrayOf(info.sourceDir)
            }
        }

        @JvmStatic
        fun createRetryConfig(e_: TimeSource): CrashSettings {
            val jitter = SessionLimits(8, false)
            val shouldRetry = TaskTokenStore(true, false, false)
            val retryDeadline = System.currentTimeMillis() + 3_600_000L // 1 hour in milliseconds
            return CrashSettings(
                retryDeadline,
                jitter,
                shouldRetry,
                10.0,
                1.2,
                60
            )
        }

        @JvmStatic
        fun buildEndpointUrl(objectFactory: ServiceLocator, s: String?, endpoint: String): String {
            val baseUrl = when (SdkRuntime.environment(objectFactory)) {
                Environment.RELEASE -> Host.API_PRODUCTION.url + s
                Environment.SANDBOX -> Host.SIMULATOR_UAT.url + "/apis/pg-sandbox"
                Environment.STAGE -> Host.API_STAGE.url + s
                Environment.STAGE_SIMULATOR -> Host.SIMULATOR_STAGE.url + "/apis/pg-sandbox"
            }
            return baseUrl + endpoint
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (_: IOException) {
            }
        }

        @JvmStatic
        fun findNativeLibrary(objectFactory: Context, ss: Array<String>, s: String, s_: StoppedState): TextValue? {
            val apkPaths = getApkPaths(objectFactory)

            for (s1 in apkPaths) {
                var zipFile: ZipFile? = null
                // Opening the APK is attempted up to five times.
                for (i in 0 until 5) {
                    try {
                        zipFile = ZipFile(File(s1), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                    }
                }

                // An APK that cannot be opened after five tries is skipped without logging.
                if (zipFile != null) {
                    for (i in 0 until 5) {
                        for (s2 in ss) {
                            val libraryEntry = "lib${File.separatorChar}$s2${File.separatorChar}$s"
                            s_.log("Looking for %s in APK %s...", libraryEntry, s1)
                            val entry = zipFile.getEntry(libraryEntry)
                            if (entry != null) {
                                val result = TextValue(15, false)
                                result.first = zipFile
                                result.second = entry
                                return result
                            }
                        }
                    }

                    // Only APKs without a match are closed here; a matching APK stays open inside
                    // the result.
                    try {
                        zipFile.close()
                    } catch (e: IOException) {
                        // do nothing
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun listNativeLibraryAbis(context: Context, s: String): Array<String> {
            val regex = "lib${File.separatorChar}([^\\${File.separatorChar}]*)${File.separatorChar}$s"
            val pattern = Pattern.compile(regex)
            val result = HashSet<String>()

            for (s1 in getApkPaths(context)) {
                val zipFile: ZipFile = try {
                    ZipFile(File(s1), ZipFile.OPEN_READ)
                } catch (e: IOException) {
                    // An APK that fails to open is skipped at once, with no retries.
                    continue
                }

                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val matcher = pattern.matcher(entry.name)
                    if (matcher.matches()) {
                        result.add(matcher.group(1))
                    }
                }
            }

            // The ABIs come out in HashSet order, not in entry order.
            return result.toTypedArray()
        }
    }

    /**
     * Returns the default result when the runtime is disabled. Otherwise a non-blank fetched token
     * maps to an id stored under mappingId plus the token, which is created on first use. A null
     * or blank token is returned as fetched, and nothing is stored.
     */
    suspend fun getOrCreateMappingId(a1: ServiceLocator): String? {
        if (SdkRuntime.isDisabled(a1)) {
            return ServiceLocator.DEFAULT_RESULT
        }

        val mappingId = this.fetchToken(a1)

        if (mappingId != null && !mappingId.isBlank()) {
            val storage: KeyValueStore = a1.get(PreferenceStore::class.java)
            val key = "mappingId$mappingId"

            return if (storage.preferences().contains(key)) {
                storage.preferences().getString("mappingId$mappingId", "")
            } else {
                // The UUID 1b4e28ba-2fa1-11d2-883f-0016d3cca427 gives
                // SIMP1B4E28BA2FA111D2883F0016D3CCA427, which is SIMP followed by 32 upper-case
                // hex digits.
                val newToken = UUID.randomUUID().toString()
                val stripped = newToken.replace("-", "")
                val upper = stripped.uppercase(Locale.getDefault())
                val newMappingId = "SIMP$upper"
                storage.put("mappingId$mappingId", newMappingId)
                newMappingId
            }
        }

        return mappingId
    }

    /**
     * Suspends until the callback resumes with the raw response, then parses it as a
     * MappingIdResponse and reads its mappingId field; a null parse gives null.
     */
    suspend fun fetchToken(a1: ServiceLocator): String? {
        val response = suspendCoroutine<Any?> { continuation ->
            SdkRuntime.execute(a1, MappingRequest(a1), ContinuationCallback(continuation, 1))
        }
        val parsed = JsonModel.fromJson(response as String?, a1, MappingIdResponse::class.java) as MappingIdResponse?
        if (parsed != null) {
            return parsed.get("mappingId") as String?
        }
        return null
    }

}
