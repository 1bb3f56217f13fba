/*
 * Draws one of several pieces of content that all show the same optional text, chosen by the
 * integer mode given at construction. Each call casts its first argument to the scope type its
 * branch expects and its second to p1.p_2, then reads the third as a Number holding bit flags.
 * Modes 0 through 7 test those flags together with composer.x() to choose between drawing and
 * calling composer.L(). Mode 8 and every other mode always draw. The text is passed straight
 * through in most modes, looked up by one of two integer ids in mode 0, wrapped in a TextSlot in
 * mode 8, or turned to an empty string when null in the last branch.
 */
package app.ui.buttons

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import app.text.TextSlot
import k1.B2_2
import k1.C2_2
import k1.D2_2
import paymentsheet.ui.ButtonContent
import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Composable content lambdas that all show [text]; [mode] selects which content is drawn.
 */
internal class ButtonSlot(val text: String?, val mode: Int) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Each branch casts its arguments before use, so a scope of another type, a composer that is
     * not a p1.p_2, or a changed value that is not a Number throws ClassCastException instead of
     * drawing.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Unit {
        when (mode) {
            0 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                // changed and 0x11 equals 16 only when bit 0x10 is set and bit 0x01 is clear. For
                // example, 0x10 gives 16 and leaves the choice to composer.x(), while 0x11 gives
                // 17 and always draws.
                val changed = (changed as Number).toInt()
                // Skip only when the inputs are unchanged and the composer allows skipping.
                if ((changed and 0x11 != 16 || !composer.x())) {
                    val text = this.text
                    val s: String
                    // A null text takes one integer id and no arguments, while a present text
                    // takes the next id and passes text in a one-element array, so the two cases
                    // produce different strings.
                    if (text == null) {
                        // Each branch brackets its lookup between composer.R with its own key and
                        // composer.p(false); keep that pairing when editing either side.
                        composer.R(1023202853)
                        s = k7.a_2.k0(2131952356, composer)
                        composer.p(false)
                    } else {
                        composer.R(1023205537)
                        s =
                            k7.a_2.l0(2131952357, arrayOf<Any?>(text), composer)
                        composer.p(false)
                    }
                    // s is the first argument, and all the remaining arguments are constants.
                    i0.e_2.p(s, null, 0L, 0L, 0L, null, 0L, false, null, null, '\u0000', 0, composer, 0, 65534)
                } else {
                    composer.L()
                }
            }

            1 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    // Unlike modes 2, 3 and 6, this call passes the i field of the C2_2 read
                    // through composer.k(D2_2.b) as its sixteenth argument, and its last argument
                    // is 65534 rather than 131070.
                    B2_2.b(
                        text,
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
                        (composer.k(D2_2.b) as C2_2).i,
                        composer,
                        0,
                        0,
                        65534
                    )
                } else {
                    composer.L()
                }
            }

            2 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    // Modes 2, 3 and 6 make exactly the same call and pass text on unchanged, even
                    // when it is null.
                    B2_2.b(
                        text,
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
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.L()
                }
            }

            3 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    B2_2.b(
                        text,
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
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.L()
                }
            }

            4 -> {
                val scope = scope as LazyItemScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    composer.R(1649734758)
                    // The typography read is wrapped in its own composer.R and composer.p(false)
                    // pair, as is the colour read below.
                    val typography = composer.k(Ud.p_2.f) as Ud.f_2
                    composer.p(false)
                    // Mode 4 takes field a of the typography, and mode 5 takes field f; that is
                    // the only difference between the two branches.
                    val textStyle = typography.a
                    composer.R(-2124194779)
                    // Field d of the Ud.e_2 becomes the third argument, the text colour, which
                    // modes 0 to 3 and 6 leave at 0L.
                    val textColor = (composer.k(Ud.p_2.g_2) as Ud.e_2).d
                    composer.p(false)
                    B2_2.b(
                        text,
                        null,
                        textColor,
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
                        textStyle,
                        composer,
                        0,
                        0,
                        65530
                    )
                } else {
                    composer.L()
                }
            }

            5 -> {
                val scope = scope as LazyItemScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    composer.R(1649734758)
                    val typography = composer.k(Ud.p_2.f) as Ud.f_2
                    composer.p(false)
                    // Only this field choice, f instead of a, separates mode 5 from mode 4.
                    val textStyle = typography.f
                    composer.R(-2124194779)
                    val textColor = (composer.k(Ud.p_2.g_2) as Ud.e_2).d
                    composer.p(false)
                    B2_2.b(
                        text,
                        null,
                        textColor,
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
                        textStyle,
                        composer,
                        0,
                        0,
                        65530
                    )
                } else {
                    composer.L()
                }
            }

            6 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                if ((changed and 0x11 != 16 || !composer.x())) {
                    B2_2.b(
                        text,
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
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.L()
                }
            }

            7 -> {
                val scope = scope as RowScope
                val composer = composer as p1.p_2
                val changed = (changed as Number).toInt()
                // When neither bit of 0x6 is set, the scope bits are filled from
                // composer.f(scope): 4 if it returns true, otherwise 2. A caller that already set
                // bit 2 or 4 keeps its own value.
                val i = if (changed and 0x6 == 0) {
                    changed or (if (composer.f(scope)) 4 else 2)
                } else {
                    changed
                }
                // The mask now includes the scope bits. For example, changed = 0 with
                // composer.f(scope) false gives i = 2, and 2 and 0x13 is 2, not 18, so the content
                // draws. i = 0x12 gives 18 and leaves the choice to composer.x().
                if ((i and 0x13 != 18 || !composer.x())) {
                    val text = this.text
                    if (text == null) {
                        composer.R(2066069088)
                        // DefaultContent is the only call here that receives the scope, so it
                        // alone gets the forwarded bits i and 0xe. For example, i = 0x12 forwards
                        // 2.
                        ButtonContent.DefaultContent(scope, composer, i and 0xe)
                        composer.p(false)
                    } else {
                        composer.R(2066138900)
                        // TextContent gets the non-null text and 0 as its flags, whatever changed
                        // held.
                        ButtonContent.TextContent(text, composer, 0)
                        composer.p(false)
                    }
                } else {
                    composer.L()
                }
            }

            8 -> {
                val scope = scope as AnimatedVisibilityScope
                val composer = composer as p1.p_2
                (changed as Number).toInt()
                // No flag test is made here, so the call runs every time. It receives false, a
                // TextSlot built from this text and 4 and wrapped by x1.f_2.b under key
                // 1195680927, and 0x30.
                ie.f_2.a(
                    false,
                    x1.f_2.b(1195680927, TextSlot(text, 4), composer),
                    composer,
                    0x30
                )
            }

            else -> {
                // Every mode other than 0 through 8, including negative values, lands in this
                // branch.
                val scope = scope as AnimatedVisibilityScope
                val composer = composer as p1.p_2
                (changed as Number).toInt()
                // A null text becomes the empty string, so ke.u_2.a always receives a non-null
                // String after 48 and the value built by c_2.d with 1.0f.
                val s = text ?: ""
                ke.u_2.a(
                    48,
                    androidx.compose.foundation.layout.c_2.d(B1.m_2.a, 1.0f),
                    s,
                    composer
                )
            }
        }
    }
}
