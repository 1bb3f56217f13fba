/*
 * Embeds a content lambda in a view owned by an s_2 holder: composeInView builds the holder per
 * view and density, links it to the parent composition, and rebuilds an M_2 update step when
 * block, parent or layout direction change. The other helpers emit a themed error text, an offset
 * spacer, a layout node and a controller-bound effect gated by a flag. Each one folds its changed
 * flags, then either calls composer.L() or runs its body, and hands its arguments to composer.r().
 * decode forwards a request's buffer to a subclass overload.
 */
package app.compose

import Gh.E_2
import K3.H_2
import U0.C0_2
import U0.M_2
import Uf.X1
import a2.j
import ag.q_2
import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import b2.P0_2
import b2.k0_2
import app.otp.D0_2
import java.nio.ByteBuffer
import java.util.UUID
import k1.B2_2
import k1.D_2
import k1.T0_2
import o2.v_2
import p1.d_2
import p1.l_2
import ud.h
import units.k
import app.compose.a_2
import z2.c_2
import z2.p_2
import z2.s_2

abstract class ComposeHelper {

  companion object {

    @JvmStatic
    fun composeInView(block: Uh.a_2, parent: p_2, content: x1.a_2, composer: p1.p_2, changed: Int) {
      composer.T(-2032877254)
      // Each argument owns a bit group in the flags; it is set when the argument changed.
      var dirty = if ((changed and 6) == 0) (if (composer.h(block)) 4 else 2) or changed else changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(parent)) 32 else 16)
      }
      if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(content)) 256 else 128)
      }
      // Mask 0x93 keeps bit 0 and the low bit of each group; 146 = 2 + 16 + 128 means all three
      // arguments are unchanged. A changed parent puts 32 in its group instead, so the body runs.
      if ((dirty and 0x93) == 146 && composer.x()) {
        composer.L()
      } else {
        val localView = composer.k(AndroidCompositionLocals_androidKt.f) as View
        val localDensity = composer.k(k0_2.f) as v2.b_2
        val layoutDirection = composer.k(k0_2.l) as k

        val parentContext = d_2.N(composer)

        val currentContent = d_2.O(content, composer)

        val uniqueId = y1.b_2.d(arrayOf<Any>(), null, c_2.b, composer, 3072, 6) as UUID

        // Only view and density force a new holder; changes to block, parent or layout direction
        // reach the stored one through the update step below.
        val viewChanged = composer.f(localView) or composer.f(localDensity)
        var cached = composer.G()
        val empty = l_2.a
        if (viewChanged || cached === empty) {
          val created = s_2(block, parent, localView, layoutDirection, localDensity, uniqueId)
          val contentWrapperComposable = x1.a_2(D_2(currentContent, 2), 488261145, true)
          val composeView = created.g_2

          // Link the new composition to the parent composition.
          composeView.setParentCompositionContext(parentContext)

          composeView.j.value = contentWrapperComposable
          composeView.l = true
          // This check runs after the parent context and content are set and before
          // composeView.d(); a detached view whose d field is still null fails here.
          if (composeView.d == null && !composeView.isAttachedToWindow) {
            throw IllegalStateException("createComposition requires either a parent reference or the View to be attachedto a window. Attach the View or call setParentCompositionReference.")
          }
          composeView.d()
          composer.b0(created)
          cached = created
        }
        val composition = cached as s_2

        val disposeChanged = composer.h(composition)
        var onDispose = composer.G()
        if (disposeChanged || onDispose === empty) {
          onDispose = z2.a_2(composition, 0)
          composer.b0(onDispose)
        }
        d_2.c(composition, onDispose as Uh.c_2, composer)

        // (dirty and 0xe) == 4 holds only for a changed block, and (dirty and 0x70) == 32 only for
        // a changed parent.
        val updateChanged = composer.h(composition) or ((dirty and 0xe) == 4) or ((dirty and 0x70) == 32) or composer.f(layoutDirection)
        var onUpdate = composer.G()
        if (updateChanged || onUpdate === empty) {
          onUpdate = M_2(composition, block, parent, layoutDirection, 3)
          composer.b0(onUpdate)
        }
        d_2.h(onUpdate as Uh.a_2, composer)
      }
      composer.r()?.d = W0.a_2(block, parent, content, changed)
    }

    @JvmStatic
    fun launchEffectIf(changed: Int, composer: p1.p_2, enabled: Boolean) {
      composer.T(-102088289)
      // Masking with 3 leaves 2 only when enabled is unchanged (2) and bit 0 of changed is clear.
      if ((((if (composer.g(enabled)) 4 else 2) or changed) and 3) == 2 && composer.x()) {
        composer.L()
      } else {
        val controller = composer.k(k0_2.n) as P0_2
        if (enabled) {
          val key = E_2.a
          composer.R(-619527114)
          val controllerChanged = composer.f(controller)
          var effect = composer.G()
          // The zf.b_2 effect is rebuilt only for a changed controller or when nothing is stored;
          // its key E_2.a is the same on every pass.
          if (controllerChanged || effect === l_2.a) {
            effect = zf.b_2(controller, null)
            composer.b0(effect)
          }
          val effectBlock = effect as Uh.e_2
          composer.p(false)
          d_2.f(effectBlock, key, composer)
        }
      }
      composer.r()?.d = X1(changed, 2, enabled)
    }

    @JvmStatic
    fun showErrorText(changed: Int, modifier: B1.p_2, error: String, composer: p1.p_2) {
      composer.T(228805126)
      // Unlike the other groups, the error group is always taken from composer.f(error), even when
      // changed already carries it.
      var dirty = (if (composer.f(error)) 4 else 2) or changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 32 else 16)
      }
      if ((dirty and 0x13) == 18 && composer.x()) {
        composer.L()
      } else {
        val localContext = composer.k(AndroidCompositionLocals_androidKt.b) as Context
        val localDensity = composer.k(k0_2.f) as v2.b_2
        val theme = ag.s_2.m(composer)

        composer.R(72788359)
        // Font and size are keyed on the theme alone, so a new context or density by itself keeps
        // the earlier values.
        val fontChanged = composer.f(theme)
        var cachedFontFamily = composer.G()
        val empty = l_2.a
        if (fontChanged || cachedFontFamily === empty) {
          // Falls back to the default typeface when no font is set or it cannot be loaded.
          val fontRes = theme.k
          cachedFontFamily = fontRes?.let { M2.k.a(localContext, it.toInt()) } ?: Typeface.DEFAULT
          composer.b0(cachedFontFamily)
        }
        val fontFamily = cachedFontFamily as Typeface
        composer.p(false)

        composer.R(72793700)
        val sizeChanged = composer.f(theme)
        var cachedFontSize = composer.G()
        if (sizeChanged || cachedFontSize === empty) {
          // The base size from v2.m_2.c(q_2.d.g) is scaled by theme.d before localDensity.q, so
          // theme.d = 2 doubles it.
          cachedFontSize = v2.m_2(localDensity.q(v2.m_2.c(q_2.d.g) * theme.d))
          composer.b0(cachedFontSize)
        }
        val fontSize = (cachedFontSize as v2.m_2).a
        composer.p(false)

        val color = T0_2.b(composer).c()
        val style = v_2(D0_2(fontFamily, 26))

        composer.R(72806137)
        var cachedCallback = composer.G()
        if (cachedCallback === empty) {
          cachedCallback = h(19)
          composer.b0(cachedCallback)
        }
        val localCallback = cachedCallback as Uh.c_2
        composer.p(false)

        // Only the error group (dirty and 0xe) is forwarded; the modifier reaches B2_2.b through
        // h2.l_2.a together with the callback.
        B2_2.b(
          error, h2.l_2.a(modifier, false, localCallback), color, fontSize, null, style, 0L, null, null, 0L, 0, false, 0, 0, null, null,
          composer, dirty and 0xe, 0, 130992
        )
      }
      composer.r()?.d = dg.Q_2(changed, modifier, error)
    }

    @JvmStatic
    fun spacerToEdge(extra: Float, composer: p1.p_2, changed: Int, defaults: Int) {
      var offset = extra
      composer.T(1469222463)
      val useDefault = defaults and 1
      // Bit 0 of defaults forces the offset group to 6 without calling composer.c; otherwise
      // caller bits or composer.c(offset) choose 4 or 2.
      val dirty = if (useDefault != 0) changed or 6 else if ((changed and 6) == 0) (if (composer.c(offset)) 4 else 2) or changed else changed
      if ((dirty and 3) == 2 && composer.x()) {
        composer.L()
      } else {
        if (useDefault != 0) {
          // Overwriting offset means the lambda given to composer.r() also gets 0f once the body
          // has run.
          offset = 0f
        }
        // Clamped at 0: with ag.p_2.f.d of 24 and offset 30 the spacer gets 0, not -6.
        val height = ag.p_2.f.d - offset
        val minHeight = 0f
        Z0.c_2.b(androidx.compose.foundation.layout.c_2.g(if (height < minHeight) minHeight else height), composer)
      }
      composer.r()?.d = zf.a_2(offset, changed, defaults)
    }

    @JvmStatic
    fun layoutContent(modifier: B1.p_2, columnContent: x1.a_2, composer: p1.p_2, changed: Int) {
      composer.T(-1177876616)
      var dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
      if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(columnContent)) 32 else 16)
      }
      if ((dirty and 0x13) == 18 && composer.x()) {
        composer.L()
      } else {
        val measurePolicy = z2.d_2.b
        val keyHash = composer.P
        val localMap = composer.m()
        val materializedModifier = B1.a_2.c(modifier, composer)
        val nodeFactory = j.b
        // Keeps only the columnContent group, dirty bits 4-6, placing it at bits 7-9 so the shift
        // at the invoke call puts it at bits 1-3: a changed lambda (32) gives flags 262 and passes
        // 4, an unchanged one (16) passes 2.
        val flags = (((((dirty shl 3) and 0x70) or (((dirty shr 3) and 0xe) or 0x180)) shl 6) and 0x380) or 6
        composer.V()
        if (composer.O) {
          composer.l(nodeFactory)
        } else {
          composer.e0()
        }
        d_2.S(j.f, measurePolicy, composer)
        d_2.S(j.e, localMap, composer)
        val setKeyHash = j.g
        // Store the composite key hash on a new node or when it differs.
        if (composer.O || composer.G() != keyHash) {
          T0.c_2.z(keyHash, composer, keyHash, setKeyHash)
        }
        d_2.S(j.d, materializedModifier, composer)
        columnContent.invoke(composer, (flags shr 6) and 0xe)
        composer.p(true)
      }
      composer.r()?.d = C0_2(modifier, columnContent, changed, 9)
    }
  }

  open fun decode(request: a_2): H_2 {
    val requestBuffer = request.e
    // The condition holds only for a buffer at position 0 that wraps an accessible array from
    // offset 0; that same buffer goes on as addressesBuffer.
    N3.a_2.e(
      requestBuffer.position() == 0 && requestBuffer.hasArray() && requestBuffer.arrayOffset() == 0
    )
    return decode(request, addressesBuffer = requestBuffer)
  }

  abstract fun decode(request: a_2, addressesBuffer: ByteBuffer): H_2
}
