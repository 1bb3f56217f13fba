/*
 * Renders one of many small UI bodies chosen by the integer type, using the single captured value
 * in data as that body's input. The one method, b, receives a receiver or first argument, a p1.p_2
 * composer and an Int change mask. Each branch casts these and data to the types that branch
 * expects. Most branches first test the change mask, then either call L() on the composer or emit
 * their content. Every path returns the same unit object. A value of data or arg that does not
 * match the branch's cast throws ClassCastException before anything is emitted.
 */
package app.dispatch2

import Id.I0_2
import Id.v1_2
import android.content.Context
import androidx.compose.foundation.layout.VerticalAlignElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.dispatch.StateReducerLambda
import app.ui.util.StripeUiUtils
import k1.B2_2
import k1.M0_2
import p1.G0_2
import ye.U1_2
import ye.X0_2
import ye.Z0_2
import ye.l2_2

/**
 * The pair (data, type) fixes which body b runs. Types 0 through 21 each have their own branch.
 * Any other value falls to the else branch, which expects data to be an Nc.b_2 and arg to be a
 * Z0.c0_2.
 */
class ComposeContentLambda(val data: Any?, val type: Int) : Uh.f_2 {

    override
    /**
     * arg, composerArg and changedArg have no fixed meaning of their own; each branch reads them
     * as its own receiver type, the composer and a change mask. The return value is always unit,
     * whatever branch ran.
     */
    fun b(arg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Each value returned by the composer's G() is compared by identity against this sentinel.
        // A match means nothing is stored yet, so a new value must be built and handed to b0.
        val empty = p1.l_2.a
        // Base modifier from which every size, padding and tag chain in this method starts.
        val modifier = B1.m_2.a
        val unit = Gh.E_2.a
        when (type) {
            0 -> {
                val `$this$RowButtonWithEndIconOuterContent` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                var `$dirty` = `$changed`
                // When the caller's low bits (mask 6) are zero, the argument's change state is
                // unknown. f(arg) is then asked, and it sets 4 when it returns true or 2
                // otherwise. Example: $changed = 16 with f false gives $dirty = 18.
                if (`$changed` and 6 == 0) {
                    `$dirty` = `$dirty` or (if (`$composer`.f(`$this$RowButtonWithEndIconOuterContent`)) 4 else 2)
                }
                // The body is bypassed only when $dirty masked by 0x13 equals exactly 18, meaning
                // bit 16 is set, bit 1 is clear and the argument bits read 2. Example: 18 passes
                // and then depends on x(), while 20 (argument reported as changed) gives 20 and
                // always emits.
                if (`$dirty` and 0x13 == 18 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // Loads a drawable by resource id through the composer. The id is passed
                    // through unchanged.
                    val painter = i0.e_2.W(2131231108, `$composer`, 0)
                    val element = VerticalAlignElement()
                    val isDark = a.a_2.I0(`$composer`)
                    val colors = data as df.h0_2
                    // Tint source is colors.i when isDark is true and colors.h otherwise, taking
                    // .b from that choice before I1.O.c converts it. The trailing 48 and 0 are
                    // passed unchanged to M0_2.a.
                    M0_2.a(painter, null, element, I1.O.c((if (isDark) colors.i else colors.h).b), `$composer`, 48, 0)
                }
            }

            1 -> {
                val `$this$PaymentMethodRowButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                // Unlike case 0, the receiver is never checked, so skipping depends only on the
                // caller's bits. Example: $changed = 16 gives 16 and then x() decides, while 17
                // gives 17 and the icon is always emitted.
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    val paymentMethod: l2_2 = (data as df.o_2).b
                    val details: U1_2? = paymentMethod.h
                    // primaryLabel is null whenever the payment method has no h details. That null
                    // is still handed to StateReducerLambda below.
                    val primaryLabel = details?.l
                    val iconRes = Z0_2.h(paymentMethod, null, 2)
                    val alignment = B1.b_2.e
                    // e is applied with StripeUiUtils.a first, then n with StripeUiUtils.b on the
                    // result. Swapping the order changes which value wraps the other.
                    val sizeModifier = androidx.compose.foundation.layout.c_2.n(
                        androidx.compose.foundation.layout.c_2.e(modifier, StripeUiUtils.a),
                        StripeUiUtils.b
                    )
                    val delegatedProperties = zf.g.a
                    // The label reaches the icon only through StateReducerLambda(primaryLabel,
                    // 17), passed with false to h2.l_2.a on the sized modifier. The icon itself
                    // receives null where a description could go.
                    X0_2.c(
                        iconRes,
                        null,
                        alignment,
                        h2.l_2.a(sizeModifier, false, StateReducerLambda(primaryLabel, 17)),
                        `$composer`,
                        432
                    )
                }
            }

            2 -> {
                // Here arg is a plain Boolean, so its change check at the next test uses g instead
                // of f. The $dirty arithmetic is otherwise the same as in case 0.
                val checked = arg as Boolean
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                var `$dirty` = `$changed`
                if (`$changed` and 6 == 0) {
                    `$dirty` = `$dirty` or (if (`$composer`.g(checked)) 4 else 2)
                }
                if (`$dirty` and 0x13 == 18 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    `$composer`.R(-1307215074)
                    val zsVar = data as p1.Z_2
                    val invalid = `$composer`.f(zsVar)
                    var rememberedValue = `$composer`.G()
                    // A new F_2(zsVar, 3) is built only when f(zsVar) reports a change or nothing
                    // is stored yet. Otherwise the stored callback is reused across passes.
                    if (invalid || rememberedValue === empty) {
                        rememberedValue = F_2(zsVar, 3)
                        `$composer`.b0(rememberedValue)
                    }
                    val onCheckedChange = rememberedValue as Uh.a_2
                    `$composer`.p(false)
                    // Only the low bits of $dirty (mask 0xe) are forwarded, carrying what is known
                    // about checked. Example: $dirty = 4 forwards 4.
                    Bd.m_2.a(checked, onCheckedChange, null, `$composer`, `$dirty` and 0xe)
                }
            }

            3 -> {
                val paddingValues = arg as Z0.y_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                var `$dirty` = `$changed`
                if (`$changed` and 6 == 0) {
                    `$dirty` = `$dirty` or (if (`$composer`.f(paddingValues)) 4 else 2)
                }
                if (`$dirty` and 0x13 == 18 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // density is read before any remembered values, so it is recomputed on every
                    // pass through this branch.
                    val density = y1.j.c(`$composer`)
                    val confirmation = data as Ld.l_2
                    // confirmation.d.value must be a Boolean or the cast throws. When true, the
                    // source is confirmation.b().f; otherwise it is ji.a0_2.b(Hh.v_2.a).
                    val mapToOutput = Wh.a_2.v(
                        if (confirmation.d.value as Boolean)
                            confirmation.b().f
                        else
                            ji.a0_2.b(Hh.v_2.a),
                        `$composer`,
                        0
                    )
                    // Uses the same condition as mapToOutput but picks field e or Hh.t_2.a.
                    // d.value is read a second time here, not cached.
                    val value: Any? = if (confirmation.d.value as Boolean)
                        confirmation.b().e
                    else
                        ji.a0_2.b(Hh.t_2.a)
                    `$composer`.R(-581041375)
                    // Change detection on confirmation uses h here, while zsVar, paddingValues and
                    // mapToOutput use f. Keep each input on the check it already uses.
                    val invalid = `$composer`.h(confirmation)
                    var rememberedValue = `$composer`.G()
                    if (invalid || rememberedValue === empty) {
                        rememberedValue = Ld.k(confirmation, null)
                        `$composer`.b0(rememberedValue)
                    }
                    val interchangeStateEffect = rememberedValue as Uh.e_2
                    `$composer`.p(false)
                    var rememberedValue2 = `$composer`.G()
                    // This slot has no input check, so p1.d_2.K(null, p1.Q_2.f) runs only when
                    // nothing is stored. mutableState therefore starts holding null and keeps
                    // whatever is written to it later.
                    if (rememberedValue2 === empty) {
                        rememberedValue2 = p1.d_2.K(null, p1.Q_2.f)
                        `$composer`.b0(rememberedValue2)
                    }
                    val mutableState = rememberedValue2 as p1.W_2
                    val invalid2 = `$composer`.h(interchangeStateEffect)
                    var rememberedValue3 = `$composer`.G()
                    if (invalid2 || rememberedValue3 === empty) {
                        rememberedValue3 = G0_2(interchangeStateEffect, mutableState, null)
                        `$composer`.b0(rememberedValue3)
                    }
                    // value is passed alongside the effect, so a different value can restart it
                    // even when the effect object is reused.
                    p1.d_2.f(rememberedValue3 as Uh.e_2, value, `$composer`)
                    `$composer`.R(-581013952)
                    // The dismiss section is emitted only while mutableState holds a non-null
                    // Y4.j. Its value is read again at 148 and 171, and those reads may differ if
                    // it changes in between.
                    if ((mutableState.value as Y4.j?) != null) {
                        val finalConfirmationState = mutableState.value as Y4.j?
                        `$composer`.R(-581011888)
                        val invalid3 = `$composer`.h(confirmation)
                        var rememberedValue4 = `$composer`.G()
                        if (invalid3 || rememberedValue4 === empty) {
                            rememberedValue4 = Ld.g(confirmation, null)
                            `$composer`.b0(rememberedValue4)
                        }
                        val effectFunction2 = rememberedValue4 as Uh.e_2
                        `$composer`.p(false)
                        p1.d_2.f(effectFunction2, finalConfirmationState, `$composer`)
                        `$composer`.R(-581009436)
                        // The non-short-circuit or makes both h and f run on every pass. The
                        // number of composer calls therefore does not depend on the first result.
                        val invalid4 = `$composer`.h(confirmation) or `$composer`.f(mutableState)
                        var rememberedValue5 = `$composer`.G()
                        if (invalid4 || rememberedValue5 === empty) {
                            rememberedValue5 = j(2, confirmation, mutableState)
                            `$composer`.b0(rememberedValue5)
                        }
                        val onDismiss = rememberedValue5 as Uh.a_2
                        `$composer`.p(false)
                        // onDismiss is the only value here that changes between passes. The other
                        // arguments, false, 0 and 1, are constants.
                        i0.e_2.d(false, onDismiss, `$composer`, 0, 1)
                    }
                    `$composer`.p(false)
                    val confirmationState = mutableState.value as Y4.j?
                    `$composer`.R(-580999774)
                    val invalid5 = `$composer`.f(mapToOutput) or `$composer`.h(confirmation)
                    var rememberedValue6 = `$composer`.G()
                    if (invalid5 || rememberedValue6 === empty) {
                        rememberedValue6 = Ld.f_2(confirmation, mapToOutput, 0)
                        `$composer`.b0(rememberedValue6)
                    }
                    val firstHandler = rememberedValue6 as Uh.c_2
                    `$composer`.p(false)
                    `$composer`.R(-580994863)
                    val invalid6 = `$composer`.f(mapToOutput) or `$composer`.h(confirmation)
                    var rememberedValue7 = `$composer`.G()
                    if (invalid6 || rememberedValue7 === empty) {
                        rememberedValue7 = Ld.f_2(confirmation, mapToOutput, 1)
                        `$composer`.b0(rememberedValue7)
                    }
                    val secondHandler = rememberedValue7 as Uh.c_2
                    `$composer`.p(false)
                    // The final int forwards the paddingValues bits of $dirty with 0x200 added.
                    // Example: $dirty = 4 gives 0x204.
                    Wh.a_2.l(
                        paddingValues,
                        confirmationState,
                        confirmation.c,
                        density,
                        firstHandler,
                        secondHandler,
                        `$composer`,
                        (`$dirty` and 0xe) or 0x200
                    )
                }
            }

            4 -> {
                val `$this$DordeVikButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // The count comes from the size of the data set and chooses between the two
                    // resource ids through N6.f_2.O. An empty set passes 0, and no format
                    // arguments are supplied.
                    B2_2.b(
                        N6.f_2.O(
                            2131951924,
                            2131951923,
                            (data as Set<*>).size,
                            arrayOf<Any>(),
                            `$composer`
                        ),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        131070
                    )
                }
            }

            5 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // name is null when data is null or when institution.e is null. Both cases
                    // reach V6.u_2.j as null.
                    val institution = data as I0_2?
                    val icon: v1_2? = institution?.e
                    val name = icon?.a
                    V6.u_2.j(
                        name,
                        androidx.compose.foundation.layout.a_2.n(B1.m_2.a, 0.0f, 16f, 0.0f, 0.0f, 13),
                        true,
                        `$composer`,
                        432,
                        0
                    )
                }
            }

            6 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // A null accounts value shows the fixed "Retrieving accounts" text instead of
                    // a resource lookup. The two branches use different R keys and pass 48 versus
                    // 54.
                    val accounts = data as fd.i_2?
                    if (accounts != null) {
                        `$composer`.R(1308789946)
                        val fillMaxWidthFraction = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        // Title depends on the account selection mode
                        val textRes = when (accounts.e.name) {
                            "Single" -> 2131951930
                            "Multiple" -> 2131951929
                            else -> throw Gf.a_2()
                        }
                        val selectAccountText = k7.a_2.k0(textRes, `$composer`)
                        `$composer`.R(1649734758)
                        // Text style is typography.a taken from the Ud.p_2.f local. It is read
                        // inside its own R group, which is closed right after.
                        val typography = `$composer`.k(Ud.p_2.f) as Ud.f_2
                        `$composer`.p(false)
                        B2_2.b(
                            selectAccountText,
                            fillMaxWidthFraction,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            typography.a,
                            `$composer`,
                            48,
                            0,
                            65532
                        )
                        `$composer`.p(false)
                    } else {
                        `$composer`.R(1309285016)
                        val fillMaxWidthFraction = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        `$composer`.R(1649734758)
                        val typography = `$composer`.k(Ud.p_2.f) as Ud.f_2
                        `$composer`.p(false)
                        B2_2.b(
                            "Retrieving accounts",
                            fillMaxWidthFraction,
                            0L,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            typography.a,
                            `$composer`,
                            54,
                            0,
                            65532
                        )
                        `$composer`.p(false)
                    }
                }
            }

            7 -> {
                val `$this$DordeVikButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // Shows (data as Id.J_2).d as is. The other arguments are defaults, with
                    // 131070 passed as the final mask.
                    B2_2.b(
                        (data as Id.J_2).d,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        131070
                    )
                }
            }

            8 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // Content is placed between an 8f spacer above and a 32f spacer below, both
                    // built from the shared base modifier.
                    Z0.c_2.b(androidx.compose.foundation.layout.c_2.k(modifier, 8f), `$composer`)
                    val fillMaxWidthFraction = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    val content = data as jd.c_2
                    // Only fields b and d of the content are used. The full-width modifier is
                    // passed first, with 6 as the trailing int.
                    kd.g.c(fillMaxWidthFraction, content.b, content.d, `$composer`, 6)
                    Z0.c_2.b(androidx.compose.foundation.layout.c_2.k(modifier, 32f), `$composer`)
                }
            }

            9 -> {
                val `$this$AnimatedVisibility` = arg as T0.C_2
                val `$composer` = composerArg as p1.p_2
                (changedArg as Number).toInt()
                // The order is: tag the base modifier with "payment_method_error_tag", fill the
                // full width, then apply n with 16f. Reordering changes which element the padding
                // wraps.
                val errorModifier = androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.layout.c_2.d(
                        androidx.compose.ui.platform.a_2.a(modifier, "payment_method_error_tag"),
                        1.0f
                    ),
                    0.0f,
                    16f,
                    0.0f,
                    0.0f,
                    13
                )
                val error = (data as me.a_2).f
                val message = if (error == null) null else k7.a_2.a0(error, `$composer`)
                // A null error still emits the text element, with an empty string.
                k7.a_2.b(message ?: "", errorModifier, null, `$composer`, 48, 4)
            }

            10 -> {
                val `$this$DordeVikButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // button.b is always shown. The icon text from button.c is added only when
                    // both c and its a field are non-null.
                    val button = data as unnamed.E_2
                    B2_2.b(
                        button.b,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        131070
                    )
                    val icon: v1_2? = button.c
                    val text = icon?.a
                    if (text != null) {
                        // A 12f spacer separates the label from the 16f-sized icon. Both are
                        // emitted together, so the spacer never appears without the icon.
                        Z0.c_2.b(androidx.compose.foundation.layout.c_2.k(modifier, 12f), `$composer`)
                        Va.d_2.f(
                            text,
                            `$composer`.k(Rd.l_2.c) as jg.z_2,
                            null,
                            androidx.compose.foundation.layout.c_2.k(modifier, 16f),
                            null,
                            null,
                            null,
                            null,
                            false,
                            null,
                            null,
                            `$composer`,
                            3520,
                            0,
                            2032
                        )
                    }
                }
            }

            11 -> {
                val `$this$DordeVikButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    B2_2.b(
                        Y6.h.S0(data as Rd.s_2, `$composer`, 0).toString(),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        131070
                    )
                }
            }

            12 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // The raw a field of pd.h is wrapped in a new Rd.s_2 on every pass; it is not
                    // remembered.
                    val accountNumberText = Rd.s_2((data as pd.h).a)
                    `$composer`.R(1649734758)
                    val typography = `$composer`.k(Ud.p_2.f) as Ud.f_2
                    `$composer`.p(false)
                    val bodyStyle: j2.N_2 = typography.a
                    `$composer`.R(-2124194779)
                    val composeColors = `$composer`.k(Ud.p_2.g_2) as Ud.e_2
                    `$composer`.p(false)
                    // Copies bodyStyle with only the color replaced by composeColors.d. The last
                    // argument selects which parameters are taken as given.
                    val style = j2.N_2.a(bodyStyle, composeColors.d, 0L, null, null, 0L, 0, 0L, null, null, 16777214)
                    `$composer`.R(605521254)
                    var rememberedValue = `$composer`.G()
                    // J_2(20) has no input check, so it is built once, when G() first returns the
                    // sentinel, and then reused for every later pass.
                    if (rememberedValue === empty) {
                        rememberedValue = paymentsheet.ui.J_2(20)
                        `$composer`.b0(rememberedValue)
                    }
                    val onClick = rememberedValue as Uh.c_2
                    `$composer`.p(false)
                    N6.f_2.a(
                        accountNumberText,
                        onClick,
                        style,
                        null,
                        null,
                        0,
                        0,
                        `$composer`,
                        48,
                        120
                    )
                    // An 8f spacer follows the text, so consecutive items stay separated.
                    Z0.c_2.b(androidx.compose.foundation.layout.c_2.k(modifier, 8f), `$composer`)
                }
            }

            13 -> {
                val `$this$AnimatedVisibility` = arg as T0.C_2
                val `$composer` = composerArg as p1.p_2
                (changedArg as Number).toInt()
                // A null c leaves message null, and an empty string is shown. Otherwise i0
                // resolves the text with the Context from the Android composition local.
                val resolvableString = (data as pe.r_2).c
                val message = if (resolvableString == null) {
                    null
                } else {
                    resolvableString.i0(`$composer`.k(AndroidCompositionLocals_androidKt.b) as Context)
                }
                k7.a_2.b(
                    message ?: "",
                    androidx.compose.foundation.layout.c_2.d(
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.a_2.n(B1.m_2.a, 0.0f, 16f, 0.0f, 0.0f, 13),
                            "verification_error_tag"
                        ),
                        1.0f
                    ),
                    null,
                    `$composer`,
                    48,
                    4
                )
            }

            14 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    android.support.v4.media.session.a_2.k(
                        (data as qd.d_2).a,
                        `$composer`,
                        0
                    )
                }
            }

            15 -> {
                val `$this$TextButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // data must be a Context here, unlike the other text branches, which read
                    // their Context from the composition local. The label is the platform's
                    // android.R.string.ok.
                    val text = S9.v0_2.z(android.R.string.ok).i0(data as Context)
                    `$composer`.R(-443512897)
                    val colors = `$composer`.k(ie.f_2.b) as ie.b_2
                    `$composer`.p(false)
                    // Color comes from colors.p of the ie.f_2.b local. The final mask 131066
                    // differs from the 131070 used where no color is passed.
                    B2_2.b(
                        text,
                        null,
                        colors.p,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        `$composer`,
                        0,
                        0,
                        131066
                    )
                }
            }

            16 -> {
                val `$this$AnimatedVisibility` = arg as T0.C_2
                val `$composer` = composerArg as p1.p_2
                (changedArg as Number).toInt()
                // A null error emits nothing at all, whereas case 9 emits an empty string in the
                // same situation.
                val error = data as Nc.c_2?
                if (error != null) {
                    k7.a_2.b(
                        error.i0(`$composer`.k(AndroidCompositionLocals_androidKt.b) as Context),
                        androidx.compose.foundation.layout.a_2.n(
                            androidx.compose.foundation.layout.c_2.d(
                                androidx.compose.ui.platform.a_2.a(modifier, "wallet_screen_error_tag"),
                                1.0f
                            ),
                            0.0f,
                            16f,
                            0.0f,
                            0.0f,
                            13
                        ),
                        null,
                        `$composer`,
                        48,
                        4
                    )
                }
            }

            17 -> {
                val `$this$AnimatedVisibility` = arg as T0.C_2
                val `$composer` = composerArg as p1.p_2
                (changedArg as Number).toInt()
                // b() is called once, and a null result emits nothing. A non-null error is
                // converted through k7.a_2.a0 before display.
                val error = (data as qe.E_2).b()
                if (error != null) {
                    i0.e_2.n(k7.a_2.a0(error, `$composer`), `$composer`, 0)
                }
            }

            18 -> {
                val `$this$showBottomSheetContent` = arg as Z0.y_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // data is handed on as a Uh.a_2 callback. The receiver is never used.
                    L6.i_2.m(data as Uh.a_2, `$composer`, 0)
                }
            }

            19 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // The result of c.a() is cast to a nullable td.e_2. A null state passes an
                    // empty string rather than skipping the call.
                    val state = (data as td.f_2).c.a() as td.e_2?
                    L6.i_2.h(
                        state?.c ?: "",
                        `$composer`,
                        0
                    )
                }
            }

            20 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    S1.c_2.e(
                        data as vd.f_2,
                        `$composer`,
                        0
                    )
                }
            }

            21 -> {
                val `$this$item` = arg as a1.c_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    com.bumptech.glide.d_2.d(
                        data as wd.f_2,
                        `$composer`,
                        8
                    )
                }
            }

            else -> {
                val `$this$TextButton` = arg as Z0.c0_2
                val `$composer` = composerArg as p1.p_2
                val `$changed` = (changedArg as Number).toInt()
                if (`$changed` and 0x11 == 16 && `$composer`.x()) {
                    `$composer`.L()
                } else {
                    // The Context is read from the composition local on each pass, so i0 always
                    // resolves against the current one.
                    val context = `$composer`.k(AndroidCompositionLocals_androidKt.b) as Context
                    val text = (data as Nc.b_2).i0(context)
                    // The text color combines contentColor with the Number read from k1.h0_2.a
                    // (converted to Float) through I1.v_2.b. The style comes from
                    // ag.s_2.g(ag.p_2.e, ...).
                    val contentColor = (`$composer`.k(k1.a0_2.a) as k1.Y_2).c()
                    B2_2.b(
                        text,
                        null,
                        I1.v_2.b((`$composer`.k(k1.h0_2.a) as Number).toFloat(), contentColor),
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        ag.s_2.g(ag.p_2.e, `$composer`),
                        `$composer`,
                        0,
                        0,
                        65530
                    )
                }
            }
        }
        // Every branch falls through to here, so callers always receive the same unit object.
        return unit
    }
}
