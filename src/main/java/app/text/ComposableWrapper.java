/*
 * Calls TextComposables.Label with the stored name, style, size and alignment each time it is
 * invoked with a composer and an Integer.
 */
package app.text;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final String name;
    public final B1.p_2 style;
    public final long size;
    public final j2.N_2 alignment;
    public final int flags;

    public ComposableWrapper(String name, B1.p_2 style, long size, j2.N_2 alignment, int flags) {
        this.name = name;
        this.style = style;
        this.size = size;
        this.alignment = alignment;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        p1.p_2 composer = (p1.p_2) first;
        ((Integer) second).getClass();
        // The lowest bit of flags is always set before the call. For example, flags 0 becomes
        // W(1).
        int changed = p1.d_2.W(this.flags | 1);
        TextComposables.Label(this.name, this.style, this.size, this.alignment, composer, changed);
        return Unit.INSTANCE;
    }
}
