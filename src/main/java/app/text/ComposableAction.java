/*
 * Calls one composable chosen by kind, using a composer and an Integer that it receives as its two
 * arguments. Kind 0 calls Title, kind 1 ThemedContent, kind 2 Gap, and any other kind GlyphIcon.
 * The stored key and value are cast to whatever types the chosen call expects. A mismatch shows up
 * only at invoke time, as a ClassCastException.
 */
package app.text;

import components.Components;
import glyphs.Glyph;
import graphics.GlyphViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import style.Appearance;
import theme.Theming;

public final class ComposableAction implements Function2 {
    public final int kind;
    public final Object value;
    /**
     * Declared as Comparable, so the general constructor casts its key on construction, while the
     * casts to the target types happen later in invoke.
     */
    public final Comparable key;
    public final int flags;
    public final int count;

    /**
     * This constructor always produces kind 2, the Gap call, with the B1.p_2 as value and the
     * v2.e_2 as key.
     */
    public ComposableAction(B1.p_2 value, v2.e_2 key, int flags, int count) {
        this.kind = 2;
        this.value = value;
        this.key = key;
        this.flags = flags;
        this.count = count;
    }

    public ComposableAction(Object key, Object value, int flags, int count, int kind) {
        this.kind = kind;
        this.key = (Comparable) key;
        this.value = value;
        this.flags = flags;
        this.count = count;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int changed;
        p1.p_2 composer = (p1.p_2) first;
        ((Integer) second).getClass();
        switch (this.kind) {
            case 0:
                // Sets the lowest bit of flags before passing the value to p1.d_2.W. For example,
                // flags 6 becomes 7.
                changed = p1.d_2.W(this.flags | 1);
                Components.Title((String) this.key, (B1.p_2) this.value, composer, changed, this.count);
                return Unit.INSTANCE;
            case 1:
                changed = p1.d_2.W(this.flags | 1);
                Theming.ThemedContent((Appearance) this.key, (x1.a_2) this.value, composer, changed, this.count);
                return Unit.INSTANCE;
            case 2:
                changed = p1.d_2.W(this.flags | 1);
                Components.Gap((B1.p_2) this.value, (v2.e_2) this.key, composer, changed, this.count);
                return Unit.INSTANCE;
            default:
                // In this branch count and flags swap roles: count goes through W, and flags is
                // passed to GlyphIcon unchanged. For example, flags 2 and count 4 give W(5), and
                // GlyphIcon receives 2.
                changed = p1.d_2.W(this.count | 1);
                GlyphViews.GlyphIcon((Glyph) this.key, (B1.p_2) this.value, this.flags, composer, changed);
        }
        return Unit.INSTANCE;
    }
}
