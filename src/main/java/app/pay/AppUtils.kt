/*
 * Builds the inputs for a Google Pay button drawn by R8.a_2.n and holds two Android helpers.
 * GooglePayButton folds its changed flags, makes a one-element JSON array from rc.m_2(context,
 * appearance).a(theme, enabled, false), maps mf.b_2 onto Ya.b_2, picks Light or Dark, and wraps
 * onSelectMethod. loadGlideModule creates a GlideModule by class name, turning each failure into
 * an unchecked exception. setLightStatusBars calls k7.a_2.g0 on the activity window from API 30
 * up.
 */
package app.pay

import B1.m_2
import android.content.Context
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.c_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.bumptech.glide.module.GlideModule
import b2.w0
import java.lang.reflect.InvocationTargetException
import paymentsheet.ui.h
import org.json.JSONArray
import p1.l_2
import p1.p_2
import rc.g
import ve.t_2
import ye.P2_2
import app.paymentsheet.Z0_2

object AppUtils {

    @JvmStatic
    fun GooglePayButton(
        enabled: Boolean,
        buttonType: mf.b_2,
        theme: g,
        isInteractionEnabled: Boolean,
        onSelectMethod: Uh.a_2,
        modifier: m_2,
        appearance: t_2,
        composer: p_2,
        changed: Int,
    ) {
        val defaults = Z0_2.a
        composer.T(-1626492025)
        // Each argument owns a bit group in the flags; it is set when the argument changed.
        var dirty = if ((changed and 6) == 0) (if (composer.f(defaults)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(enabled)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.f(buttonType)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            // Bit 0x1000 in changed selects composer.h(theme) instead of composer.f(theme); either
            // way 2048 marks a changed theme.
            dirty = dirty or (if (if ((changed and 0x1000) == 0) composer.f(theme) else composer.h(theme)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.g(isInteractionEnabled)) 16384 else 8192)
        }
        // 0x180000 fills the modifier group unconditionally, so modifier is never compared;
        // outside the composer.L() path m_2.a is used in its place.
        var flags = (if ((0x30000 and changed) == 0) dirty or (if (composer.h(onSelectMethod)) 131072 else 65536) else dirty) or 0x180000
        if ((0xc00000 and changed) == 0) {
            flags = flags or (if (composer.h(appearance)) 8388608 else 4194304)
        }
        val actualModifier: m_2
        // 4793490 = 0x492492, the low marker of all eight groups with bit 0 clear; any changed
        // argument breaks the match.
        if ((0x492493 and flags) == 4793490 && composer.x()) {
            composer.L()
            actualModifier = modifier
        } else {
            actualModifier = m_2.a
            val context = composer.k(AndroidCompositionLocals_androidKt.b) as Context
            val isInspectionMode = composer.k(w0.a) as Boolean
            composer.R(792241027)
            val localsChanged = composer.f(context) or composer.g(isInspectionMode)
            // Only theme, enabled, context and inspection mode are keys for the JSON string.
            val paramsChanged = ((flags and 0x1c00) == 2048 || ((flags and 0x1000) != 0 && composer.f(theme))) or localsChanged or ((flags and 0x70) == 32)
            var cachedParams = composer.G()
            val empty = l_2.a
            if (paramsChanged || cachedParams === empty) {
                // In inspection mode no JSON is built.
                cachedParams = if (isInspectionMode) {
                    ""
                } else {
                    JSONArray()
                        .put(rc.m_2(context, appearance).a(theme, enabled, false))
                        .toString()
                }
                composer.b0(cachedParams)
            }
            val jsonParams = cachedParams as String
            composer.p(false)

            val buttonTheme = if (a.a_2.I0(composer)) Ya.a_2.Light else Ya.a_2.Dark
            // This group ends with the last composer.p(false) in the branch, after R8.a_2.n.
            composer.R(-1209632453)
            val widthModifier = c_2.d(actualModifier, 1.0f)
            composer.R(792266418)
            // Only a changed onSelectMethod (131072 in its group) rebuilds the click callback.
            val clickChanged = (0x70000 and flags) == 131072
            var cachedCallback = composer.G()
            if (clickChanged || cachedCallback === empty) {
                cachedCallback = h(onSelectMethod, 3)
                composer.b0(cachedCallback)
            }
            val localCallback = cachedCallback as Uh.c_2
            composer.p(false)
            val taggedModifier = androidx.compose.ui.platform.a_2.a(h2.l_2.a(widthModifier, false, localCallback), "google-pay-button")
            // The when is exhaustive over mf.b_2, so a new constant there must get a branch here
            // to compile.
            val type = when (buttonType) {
                mf.b_2.Book -> Ya.b_2.Book
                mf.b_2.Buy -> Ya.b_2.Buy
                mf.b_2.Checkout -> Ya.b_2.Checkout
                mf.b_2.Donate -> Ya.b_2.Donate
                mf.b_2.Order -> Ya.b_2.Order
                mf.b_2.Pay -> Ya.b_2.Pay
                mf.b_2.Plain -> Ya.b_2.Plain
                mf.b_2.Subscribe -> Ya.b_2.Subscribe
            }
            R8.a_2.n(
                onSelectMethod, jsonParams, taggedModifier, buttonTheme, type, P2_2.c(composer).a, isInteractionEnabled, composer,
                ((flags shr 15) and 0xe) or ((flags shl 6) and 0x380000)
            )
            composer.p(false)
        }
        // actualModifier is handed on, which is m_2.a whenever the body ran.
        composer.r()?.d = Af.V_2(enabled, buttonType, theme, isInteractionEnabled, onSelectMethod, actualModifier, appearance, changed)
    }

    @JvmStatic
    fun loadGlideModule(className: String): GlideModule {
        val clazz = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }

        val module =
            try {
                // getDeclaredConstructor needs a no-argument constructor; a missing or
                // inaccessible one ends in throwGlideInstantiationError.
                clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwGlideInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwGlideInstantiationError(clazz, e)
            }

        // A loaded class that is not a GlideModule fails with a RuntimeException naming the
        // created instance.
        if (module !is GlideModule) {
            throw RuntimeException("Expected instanceof GlideModule, but" + " found: $module")
        }
        return module
    }

    @JvmStatic
    fun setLightStatusBars(activity: ComponentActivity) {
        // Below API 30 the window is left unchanged.
        if (Build.VERSION.SDK_INT < 30) {
            return
        }

        k7.a_2.g0(
            activity.window,
            false
        )
    }

    @JvmStatic
    fun throwGlideInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing = throw RuntimeException(
        "Unable to instantiate GlideModule implementation for $clazz",
        e
    )
}
