/*
 * Handles two unrelated jobs, chosen by kind, around one boolean. Kind 0 combines two Booleans
 * into a result. Kind 1 draws a ToggleIndicator and any other kind draws a CheckMarker, each
 * receiving the flag and W(1).
 */
package app.text;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.Markers;
import widgets.Toggles;

public final class FlagCombiner implements Function2 {
    public final int kind;
    public final boolean flag;

    /**
     * The first parameter is ignored; only kind and flag are kept.
     */
    public FlagCombiner(int unused, int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                boolean booleanValue = ((Boolean) first).booleanValue();
                boolean booleanValue2 = ((Boolean) second).booleanValue();
                // Returns true only when first is true and either flag or second is true. With
                // flag true, the result simply equals first. For example, first true, flag false
                // and second false give false.
                return booleanValue && (this.flag || booleanValue2);
            case 1:
                p1.p_2 composer = (p1.p_2) first;
                ((Integer) second).getClass();
                // The Integer argument is only checked, and W always receives the constant 1
                // rather than that argument.
                Toggles.ToggleIndicator(p1.d_2.W(1), composer, this.flag);
                return Unit.INSTANCE;
            default:
                p1.p_2 composer2 = (p1.p_2) first;
                ((Integer) second).getClass();
                Markers.CheckMarker(p1.d_2.W(1), composer2, this.flag);
                return Unit.INSTANCE;
        }
    }

    /**
     * Shortcut for kind 0, the boolean combiner.
     */
    public FlagCombiner(boolean flag) {
        this.kind = 0;
        this.flag = flag;
    }
}
