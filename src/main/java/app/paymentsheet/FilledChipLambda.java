/*
 * Holds a chip's source, time in milliseconds, visibility, hover flag and dismiss callback, and on
 * invoke hands them with the composer to ChipComponents.FilledChip.
 */
package app.paymentsheet;

import chips.ChipSource;
import chipui.ChipComponents;

public final class FilledChipLambda implements Uh.e_2 {
    public final boolean $hovered;
    public final Uh.a_2 $onDismiss;
    public final ChipSource $source;
    public final long $timeMs;
    public final boolean $visible;

    public FilledChipLambda(ChipSource source, long j, boolean z, boolean z2, Uh.a_2 function0, int i) {
        this.$source = source;
        this.$timeMs = j;
        this.$visible = z;
        this.$hovered = z2;
        this.$onDismiss = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p1.p_2 composer = (p1.p_2) obj;
        // The flags argument is built from a fixed constant rather than a stored field, so it is
        // the same on every call.
        ChipComponents.FilledChip(this.$source, this.$timeMs, this.$visible, this.$hovered, this.$onDismiss, composer, p1.d_2.W(196609));
        return Gh.E_2.a;
    }
}
