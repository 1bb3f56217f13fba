/*
 * Adapts one untyped delegate to many unrelated interfaces: each method casts `delegate` to the
 * type it needs and forwards to it, so only the methods that match the constructor's delegate can
 * be called. The methods fall into groups that do not share state. Token methods build request
 * objects and hand them to a `d0_2`. `buildPayload` assembles a nested map from an `Hc.i_2`. The
 * transform methods edit an `A5.i_2`. An initializer registry runs over a `LinkedHashMap`.
 * Callback bridges complete futures, coroutines and task sources. Thin wrappers cover `MediaCodec`
 * and `Parcel`.
 */
package app.adapter

import Be.d0_2
import Cd.a_2
import Cd.p_2
import Hh.u_2
import I9.M_2
import I9.V_2
import N.B_2
import S.y_2
import T.Y_2
import U0.O0_2
import U0.t_2
import Uf.S0_2
import Vi.Q_2

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.View

import androidx.lifecycle.q0_2
import androidx.lifecycle.t0_2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import ye.X2_2
import ye.Y0_2
import ye.e0_2
import ye.f0_2
import ye.g0_2
import ye.h0_2
import ye.i1_2
import ye.w4
import ye.z1_2

/**
 * `delegate` is the only state. The no-argument constructor leaves it null, and every cast then
 * throws, so that instance can only use the methods that ignore it.
 */
class ObjectAdapter(val delegate: Any?) : p_2, Continuation<H9.e_2, Task<H9.e_2>>, OnFailureListener, y_2, Y_2,
    O0_2<t_2>, l4.o_2, Vi.g<Any?>, OnCompleteListener<Any?>, Y8.c_2<Any>, a4.k {

    constructor() : this(null)

    /**
     * Argument 9 gives a `HashSet`; any other value gives a `LinkedHashMap`, the only one of the
     * two that `addInitializer` and `buildInitializers` accept.
     */
    constructor(native: Int) : this(
        when (native) {
            9 -> HashSet<Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    )

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(application: Context) : this(Hc.i_2(application))

    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= 30) {
            V2.B_2(view, 19).also { it.c = view }
        } else {
            Eg.e_2(view, 19)
        }
    )

    constructor(store: t0_2, factory: q0_2, defaultCreationExtras: D3.c_2) :
            this(A5.i_2(store, factory, defaultCreationExtras))

    companion object {
        // Chooses the request shape by subtype. `Se.b_2` and `Se.c_2` both give a `g0_2`, and only
        // `Se.c_2` fills the last field, from `request.c?.c`. `Se.a_2` gives an `f0_2`. Any other
        // subtype throws `Gf.a_2`.
        @JvmStatic
        fun makeRequest(request: Se.d_2, primaryId: String, secondaryId: String): h0_2 {
            return when (request) {
                is Se.b_2 -> g0_2(primaryId, request.a, request.b, secondaryId, null)
                is Se.c_2 -> g0_2(primaryId, request.a, request.b, secondaryId, request.c?.c)
                is Se.a_2 -> f0_2(primaryId, request.a, secondaryId, request.b?.c)
                else -> throw Gf.a_2()
            }
        }
    }

    suspend fun callAuthGetToken(projectId: String, projectNumber: String, apiKey: String, appId: String, request: Se.d_2): Result<Y0_2> {
        // `runCatching` turns a failure while building `z1_2` into a failed `Result`. `getOrThrow`
        // inside `mapCatching` unwraps the delegate's own `Result`, so its failure becomes this
        // method's failure rather than a nested result.
        return runCatching { z1_2(projectNumber) }.mapCatching { event ->
            (delegate as d0_2).n(event.b, makeRequest(request, projectNumber, appId), Mc.k(projectId, apiKey, 4)).getOrThrow()
        }
    }

    suspend fun callAuthGetTokenRetry(projectId: String, projectNumber: String, apiKey: String, appId: String, request: Se.d_2): Result<Y0_2> {
        // Follows the same path as `callAuthGetToken`, but builds an `X2_2` and calls the
        // delegate's `p` instead of `n`.
        return runCatching { X2_2(projectNumber) }.mapCatching { event ->
            (delegate as d0_2).p(event.b, makeRequest(request, projectNumber, appId), Mc.k(projectId, apiKey, 4)).getOrThrow()
        }
    }

    suspend fun fetchToken(
        projectId: String, projectNumber: String, apiKey: String, appId: String, debugId: String, installHash: String,
        platformVersion: i1_2?, buildVersion: Int?, deviceManufacturer: String, fcmSenderId: String
    ): Result<Y0_2> {

        // Nothing is wrapped in `runCatching` here, so an exception while building `e0_2` is
        // thrown rather than returned as a failed `Result`.
        val event = e0_2(apiKey, w4.Automatic, installHash, appId, debugId, platformVersion, fcmSenderId, buildVersion, deviceManufacturer)

        return (delegate as d0_2).m(event, Mc.k(projectId, apiKey, 4))
    }

    fun buildPayload(config: Hc.f_2?): Hc.h {
        val holder = delegate as Hc.i_2
        // A null `config` still produces a full map, with `""` for its "d" and "e" entries.
        // Section "b" adds an "l" entry only when `holder.c` is non-null; otherwise `u_2.a` is
        // passed to `r0`.
        val ret = Hh.B_2.o0(
                Gh.m_2("v2", 1),
                Gh.m_2("tag", "21.19.0"),
                Gh.m_2("src", "android-sdk"),
                Gh.m_2(
                        "a", Hh.B_2.o0(
                        Gh.m_2("c", p2.q_2.f("v", Locale.getDefault().toString())),
                        Gh.m_2("d", Hh.B_2.n0(Gh.m_2("v", holder.f))),
                        Gh.m_2("f", Hh.B_2.n0(Gh.m_2("v", holder.e))),
                        Gh.m_2("g", Hh.B_2.n0(Gh.m_2("v", holder.d))))
                ),
                Gh.m_2(
                        "b", Hh.B_2.r0(Hh.B_2.o0(
                        Gh.m_2("d", config?.b ?: ""),
                        Gh.m_2("e", config?.c ?: ""),
                        Gh.m_2("k", holder.b),
                        Gh.m_2("o", Build.VERSION.RELEASE),
                        Gh.m_2("p", Build.VERSION.SDK_INT),
                        Gh.m_2("q", Build.MANUFACTURER),
                        Gh.m_2("r", Build.BRAND),
                        Gh.m_2("s", Build.MODEL),
                        Gh.m_2("t", Build.TAGS)
                ), holder.c?.let { p2.q_2.f("l", it) } ?: u_2.a)
                )
        )

        // The first argument falls back to `""` when `config` or its `a` is null.
        return Hc.h(config?.a ?: "", ret)
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): X9.b_2 {
        // `getInt` throws `JSONException` when "settings_version" is missing or is not a number.
        val version = json.getInt("settings_version")
        // Only version 3 gets `Q8.e_2`. Any other version, such as 2 or 4, is logged and falls
        // back to `Ja.a_2`, so parsing still returns a result.
        val mapper: X9.d_2 = when (version) {
            3 -> Q8.e_2(19)
            else -> {
                Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.", null)

                Ja.a_2(19)
            }
        }

        return mapper.e(delegate as ha.e_2, json)
    }

    fun rotate(degrees: Float, pivot: Long) {
        val transform = (delegate as A5.i_2).j()
        // Rotation turns about the pivot by first moving to the pivot, then rotating, then moving
        // back. Reordering these calls would rotate around the origin instead.
        transform.p(H1.c_2.d(pivot), H1.c_2.e(pivot))
        transform.b(degrees)
        transform.p(-H1.c_2.d(pivot), -H1.c_2.e(pivot))
    }

    fun scale(scaleX: Float, scaleY: Float, pivot: Long) {
        val transform = (delegate as A5.i_2).j()
        // Uses the same move, apply, move back sequence as `rotate`, so the point at `pivot` stays
        // fixed while scaling.
        transform.p(H1.c_2.d(pivot), H1.c_2.e(pivot))
        transform.a(scaleX, scaleY)
        transform.p(-H1.c_2.d(pivot), -H1.c_2.e(pivot))
    }

    fun translate(left: Float, top: Float) {
        (delegate as A5.i_2).j().p(left, top)
    }

    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val scope = delegate as A5.i_2
        val transform = scope.j()
        // Shrinks the size by the insets. For example, width 100 with left 10 and right 20 gives
        // 70, and height is reduced the same way by top and bottom.
        val size = S0_2.z(H1.f_2.d(scope.x()) - (right + left), H1.f_2.b(scope.x()) - (bottom + top))
        // A negative result throws `IllegalArgumentException` before `O` runs, so the scope's size
        // is left unchanged on failure.
        require(H1.f_2.d(size) >= 0.0f && H1.f_2.b(size) >= 0.0f) {
            "Width and height must be greater than or equal to zero"
        }
        scope.O(size)
        // Moves the origin to the inset corner after the size shrinks, so drawing starts at (left,
        // top) inside the reduced area.
        transform.p(left, top)
    }

    fun addInitializer(clazz: kotlin.jvm.internal.e_2, initializer: Uh.c_2) {
        val initializers = delegate as LinkedHashMap<kotlin.jvm.internal.e_2, D3.f_2>
        // Each class may be registered once; a second add throws instead of replacing the first.
        if (initializers.containsKey(clazz)) {
            throw IllegalArgumentException("A `initializer` with the same `clazz` has already been added: ${clazz.b()}.")
        }

        initializers[clazz] = D3.f_2(clazz, initializer)
    }

    fun buildInitializers(): D3.d_2 {
        val initializers = (delegate as LinkedHashMap<*, D3.f_2>).values
        // Because `LinkedHashMap` keeps insertion order, the array follows the order of the
        // `addInitializer` calls.
        return D3.d_2(*initializers.toTypedArray())
    }

    /**
     * Fails the pending future with the call's throwable, so whoever waits on it sees the error.
     */
    override fun onFailure(d_: Vi.d_2<Any?>, e1: Throwable) {
        (delegate as Vi.h<Q_2<Any?>>).completeExceptionally(e1)
    }

    override fun onResponse(d_: Vi.d_2<Any?>, q_: Q_2<Any?>) {
        (delegate as Vi.h<Q_2<Any?>>).complete(q_)
    }

    override fun zza_3(): Any {
        // A null result from the wrapped provider is turned into a `NullPointerException` with a
        // message instead of being returned.
        val value = (delegate as Y8.c_2<*>).zza_3() as X8.c_2?
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return value
    }

    override fun start() { }
    override fun shutdown() { }

    override fun b(): Boolean = false

    /**
     * The animation methods `g`, `j`, `k` and `r` pass their arguments unchanged to the `qa.s_2`
     * delegate.
     */
    override fun g(initialValue: t_2, targetValue: t_2, initialVelocity: t_2): Long {
        return (delegate as qa.s_2).g(initialValue, targetValue, initialVelocity)
    }

    override fun j(initialValue: t_2, targetValue: t_2, initialVelocity: t_2): t_2 {
        return (delegate as qa.s_2).j(initialValue, targetValue, initialVelocity)
    }

    override fun k(playTimeNanos: Long, initialValue: t_2, targetValue: t_2, initialVelocity: t_2): t_2 {
        return (delegate as qa.s_2).k(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun r(playTimeNanos: Long, initialValue: t_2, targetValue: t_2, initialVelocity: t_2): t_2 {
        return (delegate as qa.s_2).r(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    /**
     * Resumes the coroutine with the task itself, even when the task failed, so the resumed code
     * must check the task's outcome.
     */
    override fun onComplete(p0: Task<Any?>) {
        (delegate as gi.m_2<Task<Any?>>).resumeWith(Result.success(p0))
    }

    override fun onFailure(e1: Exception) {
        Log.e("t", "Failed to get reCAPTCHA token with error [${e1.message}]- calling backend without app verification")
        val source = delegate as TaskCompletionSource<M_2>
        // Only an `H9.k` whose `a` ends with "UNAUTHORIZED_DOMAIN" fails the source. Every other
        // error resolves it with an all-null `M_2`, so the caller continues without a token.
        if (e1 is H9.k && e1.a.endsWith("UNAUTHORIZED_DOMAIN")) {
            source.setException(e1)
            return
        }
        source.setResult(M_2(null, null, null))
    }

    override fun a() {
        val enqueuer = delegate as U3.f_2
        // Runs `A.a()` first, then rethrows any error stored in `C`. This surfaces a failure
        // recorded on the enqueuer during or before that call.
        enqueuer.A.a()
        val error = enqueuer.C
        if (error != null) {
            throw error
        }
    }

    override fun i(eventType: Yc.m_2, amount: Yc.e_2) {
        (delegate as K.e_2).a(a_2(eventType, amount), null)
    }

    override fun c(menu: S.n_2, isExclusive: Boolean) {
        (delegate as B_2).t(menu)
    }

    /**
     * Always returns true, whether or not a callback is set to receive the menu.
     */
    override fun h(menu: S.n_2): Boolean {
        val callback = (delegate as B_2).l.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    override fun flush() { }

    /**
     * The offset is always 0. Note that `flags` and `presentationTimeUs` swap places relative to
     * this method's parameter order.
     */
    override fun e(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        (delegate as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Takes the size from `info.i`, again at offset 0.
     */
    override fun f(index: Int, info: Q3.b_2, presentationTimeUs: Long, flags: Int) {
        (delegate as MediaCodec).queueSecureInputBuffer(index, 0, info.i, presentationTimeUs, flags)
    }

    override fun d(params: Bundle) {
        (delegate as MediaCodec).setParameters(params)
    }

    override fun l(state: Int) { }
    override fun m() { }
    override fun n(progress: Int) { }
    override fun o(start: Int, end: Float) { }

    fun writeByte(value: Byte) {
        (delegate as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (delegate as Parcel).writeFloat(value)
    }

    // Writes the unit type as a byte (0, 1 or 2) and, unless the type is 0, the value after it.
    fun writeEncodedFloat(packed: Long) {
        // Traced through the code: a type equal to 0 writes byte 0 and no float; 4294967296L
        // writes 1 and then the value; 8589934592L writes 2 and then the value.
        val type = v2.m_2.b(packed)
        writeByte(when {
            v2.n_2.a(type, 0L) -> 0
            v2.n_2.a(type, 4294967296L) -> 1
            v2.n_2.a(type, 8589934592L) -> 2
            else -> 0
        }.toByte())
        if (!v2.n_2.a(v2.m_2.b(packed), 0L)) writeFloat(v2.m_2.c(packed))
    }

    override fun then(task: Task<H9.e_2>): Task<H9.e_2> {

        val signUpTaskView = delegate as I9.j
        // When `d` is null, the task is passed through untouched.
        if (signUpTaskView.d == null) {
            return task
        }

        if (task.isSuccessful) {
            val result = task.result as V_2
            // Builds a new successful `V_2` that copies `a` and `b` from the result and adds `d`.
            return Tasks.forResult<H9.e_2>(V_2(result.a, result.b, signUpTaskView.d))
        }

        val exception = task.exception
        // Only `H9.n_2` failures get `d` attached before the task is failed again with the same
        // exception.
        if (exception is H9.n_2) {
            exception.b = signUpTaskView.d
        }
        return Tasks.forException(exception as Exception)
    }
}
