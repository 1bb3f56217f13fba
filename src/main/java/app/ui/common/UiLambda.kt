/*
 * Selects one of four composable bodies by kind, taking its composer from the second argument and,
 * for every kind but 0, change flags from the third. Kind 0 builds and returns a modifier,
 * creating slot values only when composer.G() yields l_2.a. The other kinds call further
 * composables and return Unit. callback is cast differently per kind, so its type must match kind.
 */
package app.ui.common

import I1.O
import V0.c0_2
import androidx.compose.foundation.layout.VerticalAlignElement
import app.actions.ClickAction
import app.icons.AppIcons
import app.parcel2.Rect2
import app.topbar.TopBarIconContent
import k1.K0_2
import k1.M0_2
import p1.l_2
import p1.p_2

/**
 * Composable blocks selected by [kind]: 0 builds a clickable modifier guarded by a remembered [ClickState],
 * 1 a list item, 2 the top bar actions, anything else a trailing check icon shown while [enabled].
 */
class UiLambda(
    val callback: Any?,
    val kind: Int,
    val enabled: Boolean,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Fixes kind to 2, so callback is the top bar action.
     */
    constructor(callback: () -> Unit, enabled: Boolean) : this(callback, 2, enabled)

    override fun invoke(
        receiver: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        when (this.kind) {
            0 -> {
                val composer = composerArg as p_2
                composer.R(-1610772522)
                composer.R(-102827773)
                var clickValue = composer.G()
                val empty = l_2.a
                // A slot equal to l_2.a means nothing is stored yet, so a new ClickState is made
                // and written back with b0.
                if (clickValue == empty) {
                    clickValue = ClickState()
                    composer.b0(clickValue)
                }
                val click = clickValue as ClickState
                composer.p(false)
                val companion = B1.m_2.a
                composer.R(-102824573)
                val sourceValue = composer.G()
                // the interaction source helper is only called when nothing is remembered yet
                val interactionSource = (if (sourceValue == empty) T0.c_2.h(composer) else sourceValue) as Y0.j
                composer.p(false)
                val indication = composer.k(androidx.compose.foundation.d_2.a) as c0_2
                composer.R(-102818641)
                val clickChanged = composer.h(click)
                val onClick = this.callback as () -> Unit
                // The handler is rebuilt when composer.h(click) or composer.f(onClick) is true or
                // the slot is empty; otherwise the stored one is reused.
                val invalid = clickChanged or composer.f(onClick)
                var handlerValue = composer.G()
                if (invalid || handlerValue == empty) {
                    handlerValue = ClickAction(5, click, onClick)
                    composer.b0(handlerValue)
                }
                val handler = handlerValue as () -> Unit
                composer.p(false)
                val result = androidx.compose.foundation.a_2.c(companion, interactionSource, indication, this.enabled, null, null, handler)
                composer.p(false)
                return result
            }
            1 -> {
                val composer = composerArg as p_2
                val changed = (changedArg as Number).toInt()
                // Mask 0x11 keeps bits 0 and 4, so changed 16 can skip while 17 never does;
                // skipping also needs composer.x() to be true.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    val onClick = this.callback as () -> Unit
                    android.support.v4.media.session.a_2.r(this.enabled, onClick, composer, 0)
                }
            }
            2 -> {
                val composer = composerArg as p_2
                val changed = (changedArg as Number).toInt()
                // Same skip test as kind 1.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.L()
                } else {
                    val content = x1.f_2.b(782248533, TopBarIconContent(this.enabled), composer)
                    K0_2.a(this.callback as () -> Unit, null, false, content, composer, 24576, 14)
                }
            }
            else -> {
                val scope = receiver as Z0.c0_2
                val composer = composerArg as p_2
                val changed = (changedArg as Number).toInt()
                var dirty = changed
                // Only when bits 1 and 2 of changed are clear does dirty gain 4 or 2, chosen by
                // composer.f(scope).
                if ((changed and 6) == 0) {
                    dirty = dirty or (if (composer.f(scope)) 4 else 2)
                }
                // Mask 0x13 needs exactly 18 to skip, so dirty 18 can skip but dirty 20, from
                // adding 4 above, never skips.
                if ((dirty and 0x13) == 18 && composer.x()) {
                    composer.L()
                } else if (this.enabled) {
                    val icon = AppIcons.getCheck()
                    val element = VerticalAlignElement()
                    // Here callback must be a Rect2: endPadding sets the end inset, and a.a_2.I0
                    // picks darkColors or lightColors for the tint.
                    val style = this.callback as Rect2
                    M0_2.b(
                        icon,
                        null,
                        androidx.compose.foundation.layout.a_2.h(
                            androidx.compose.foundation.layout.a_2.n(element, 0f, 0f, style.endPadding, 0f, 11),
                            3,
                            0,
                        ),
                        O.c((if (a.a_2.I0(composer)) style.darkColors else style.lightColors).tint),
                        composer,
                        48,
                        0,
                    )
                }
            }
        }
        // Kinds 1, 2 and the last kind all end here.
        return Unit
    }
}
