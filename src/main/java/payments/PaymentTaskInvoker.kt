/*
 * Dispatches on an integer kind to run one of many small actions against a single untyped payload,
 * casting the payload to the type each branch expects. Most branches read a field, fire an
 * optional callback or set a flag, returning that value or Unit. Two branches share the same
 * lookup of a cached publishable-key configuration that is rebuilt from SharedPreferences and
 * throws when no key was stored. The last branch wraps that lookup so a failure is logged and
 * swapped for a no-op controller, and creates a nested invoker of kind 24 that just hands back the
 * key. If the payload's runtime type does not match its kind, invoke throws ClassCastException.
 */
package payments

import Mc.S_2
import Ze.n_2
import android.app.Application
import android.content.Context
import app.handlers.S0_2
import b2.P0_2
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.stripe.android.networking.PaymentAnalyticsEvent
import com.stripe.android.view.CardNumberEditText
import app.parcel2.P1_2
import app.parcel2.r2_2
import app.parcel2.w1_2
import app.otp.V_2
import app.otp.Z_2
import location.U_2
import java.util.UUID
import ji.l0_2
import app.lifecycle.h0_2
import p1.W_2
import pg.G0_2
import pg.H0_2
import rc.Y_2
import rc.w_2
import rc.x_2
import ua.k0_2
import vi.O
import app.paymentsheet.W1_2

/**
 * Runs one of several small captured actions against [payload]; [kind] selects which one.
 */
class PaymentTaskInvoker(val payload: Any?, val kind: Int) : () -> Any? {

    /**
     * Every kind without its own branch, including negative values and anything above 28, falls
     * into the else branch and runs the controller setup.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (payload as n_2).h
        1 -> payload
        2 -> {
            payload as cj.n_2
            // The start call runs only when the flag is true and the nullable target exists; the
            // branch returns Unit in every case.
            if (payload.n) payload.e?.start()
            Unit
        }
        3 -> (payload as df.l_2).a_4.getSharedPreferences("DefaultPrefsRepository", Context.MODE_PRIVATE)
        4 -> {
            (payload as P1_2).F.q(w1_2.a)
            Unit
        }
        // The safe call makes the is-check test null when nothing is held, so the result is false
        // instead of an exception.
        5 -> (((payload as r2_2).a as l0_2).value as ve.n_2?)?.h is Sf.a_2
        6 -> {
            ((payload as dg.i_2) as bg.c_2).c().invoke()
            Unit
        }
        7 -> {
            (payload as dg.d_2).b?.invoke()
            Unit
        }
        8 -> {
            payload as U_2
            val next = ef.q_2.a
            payload.c.b?.invoke(next)
            Unit
        }
        9 -> {
            payload as eg.d_2
            payload.b.value as Boolean
        }
        // Each listed constant maps to a fixed index, for example FPS_RANGE gives 1; any other
        // constant throws.
        10 -> when ((payload as j0.b_2).a()) {
            l0.b_2.DYNAMIC_RANGE -> 0
            l0.b_2.FPS_RANGE -> 1
            l0.b_2.VIDEO_STABILIZATION -> 2
            l0.b_2.IMAGE_FORMAT -> 3
            else -> throw NoWhenBranchMatchedException()
        }
        11 -> {
            payload as S0_2
            (payload.b as W_2).value as Boolean
        }
        12 -> {
            ((payload as P0_2?) as b2.l0_2?)?.a()
            Unit
        }
        13 -> {
            (payload as nf.d_2).c()
            Unit
        }
        14 -> {
            (payload as nf.o_2).a.b(W1_2.a)
            Unit
        }
        15 -> (payload as l0_2).value
        16 -> ((payload as o7.f_2).c.invoke() as h0_2).b
        // Only fields that are present end up in the map
        17 -> {
            // A linked map keeps insertion order, so the entries follow the order of the checks
            // below; when the flag is false or the address is null, an empty map is returned.
            val map = linkedMapOf<String, String>()
            payload as of.a_2
            if (payload.i.e) {
                payload.e?.also { addr ->
                    addr.c?.let { map[V_2.e] = it }
                    addr.b?.let { map[V_2.m] = it }
                    addr.d?.let { map[V_2.n] = it }
                    addr.a?.let { region ->
                        region.c?.let { map[V_2.o] = it }
                        region.d?.let { map[V_2.p] = it }
                        region.a?.let { map[V_2.q] = it }
                        region.f?.let { map[V_2.u] = it }
                        region.e?.let { map[V_2.s] = it }
                        region.b?.let { map[V_2.v] = it }
                    }
                }
            }
            map.toMap()
        }
        18 -> {
            (payload as pg.j).viewBinding.c.requestFocus()
            Unit
        }
        19 -> (payload as CardNumberEditText).J
        // Publishable key, read from the cached configuration or from SharedPreferences
        20 -> {
            val ctx = (payload as D3.d_2).b as Context
            (x_2.c ?: run {
                val prefs = w_2(ctx).a
                val key = prefs.getString("key_publishable_key", null)
                val derived: x_2? = if (key != null) {
                    x_2(key, prefs.getString("key_account_id", null))
                } else null
                val nonNull = derived
                    ?: throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                x_2.c = nonNull
                nonNull
            }).a
        }
        21 -> {
            payload as H0_2
            payload.g = true
            Unit
        }
        22 -> {
            val headersMap = buildMap<String, String> {
                (payload as G0_2).b.n?.let { put("Referer", it) }
            }
            // Map addition gives the right-hand entries priority, so a Referer taken from the
            // payload replaces one with the same name in the base map; without it the base map
            // comes back unchanged.
            S_2().a(Y_2.f) + headersMap
        }
        23 ->
            IntegrityManagerFactory.createStandard((payload as qg.h).c.b as Application)
        // The nested invoker built in the else branch uses this kind to return its captured key
        // unchanged.
        24 -> payload as String?
        25 ->
            ti.b_2(
                O6.i_2.o("kotlinx.serialization.Polymorphic", ti.c_2.e, emptyArray(), Z_2(payload as ri.d_2, 22)),
                payload.a,
            )
        // Rotates the analytics local session id
        26 -> {
            payload as androidx.lifecycle.h0_2
            // Only a stored session of the first subtype is replaced: a new random UUID goes into
            // the static field and is saved back under the same key. The other subtype and a
            // missing value leave the state unchanged.
            val sls = payload.b("STRIPE_ANALYTICS_LOCAL_SESSION") as sc.c_2?
            if (sls != null) {
                when (sls) {
                    is sc.b_2 -> {
                        val rotated = UUID.randomUUID()
                        Mc.c_2.g = rotated
                        payload.e(sc.b_2(rotated.toString()), "STRIPE_ANALYTICS_LOCAL_SESSION")
                    }
                    is sc.a_2 -> Unit
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            Unit
        }
        27 -> {
            payload as ti.h
            O.f(payload, payload.k)
        }
        28 -> {
            payload as k0_2
            // The cast only checks the payload type; each call returns a new random UUID string.
            UUID.randomUUID().toString()
        }
        else -> {
            val signals = Cc.l_2(1)
            val channel = t3.l_2(signals)
            payload as uc.p_2
            val appContext = payload.c

            // This repeats the lookup of kind 20 as a local function, so its IllegalStateException
            // can be caught by runCatching below and does not escape invoke.
            fun Context.obtainCached(): x_2 = x_2.c ?: run {
                val legacyPrefs = w_2(this).a
                val key = legacyPrefs.getString("key_publishable_key", null)
                val derived = if (key != null) x_2(key, legacyPrefs.getString("key_account_id", null)) else null
                val usable = derived
                    ?: throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                x_2.c = usable
                usable
            }

            // The Result drives both the analytics event and the controller choice, so the key
            // lookup runs only once.
            val envelopeFetchResolver = runCatching { appContext.obtainCached().a }

            envelopeFetchResolver.onSuccess { key ->
                payload.a(PaymentAnalyticsEvent.CardMetadataPublishableKeyAvailable, key)
            }

            envelopeFetchResolver.onFailure {
                // The placeholder string is logged in place of a key when the lookup failed.
                payload.a(PaymentAnalyticsEvent.CardMetadataPublishableKeyUnavailable, "pk_undefined")
            }

            // Without a publishable key a no-op implementation is used
            val controller: uc.g = envelopeFetchResolver.fold(
                onSuccess = { key ->
                    uc.u_2(
                        Be.d0_2(appContext, PaymentTaskInvoker(key, 24)),
                        Mc.k(key),
                        signals,
                        Mc.q_2(),
                        Be.d_2(appContext, key, payload.a),
                    )
                },
                onFailure = { s3.a_2() },
            )

            // The same signals instance goes to the channel, to this wrapper and, on success, to
            // the controller, so all three share it.
            uc.o_2(channel, controller, t6.b_2(1), signals)
        }
    }

}
