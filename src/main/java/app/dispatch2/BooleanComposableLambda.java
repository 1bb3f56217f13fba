/*
 * Holds the arguments for one ScreenContent.toggleColumn call and replays them whenever invoke
 * runs with a ComposerHandle, returning UnitValue.INSTANCE each time; repeated calls reuse the
 * same captured values.
 */
package app.dispatch2;

import content.ContentSlot;
import core.UnitValue;
import functions.Invokable2;
import layout.ElementModifier;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import scope.BlockScope;
import screens.ScreenContent;

public final class BooleanComposableLambda implements Invokable2 {
    public final boolean flagA;
    public final boolean flagB;
    public final BlockScope state;
    public final ElementModifier style;
    /**
     * Despite its name this field holds the ContentSlot argument, while style holds the
     * ElementModifier.
     */
    public final ContentSlot modifier;
    public final int changed;

    public BooleanComposableLambda(boolean z, boolean z2, BlockScope blockScope, ElementModifier modifier, ContentSlot contentSlot, int i) {
        this.flagA = z;
        this.flagB = z2;
        this.state = blockScope;
        this.style = modifier;
        this.modifier = contentSlot;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // Bit 0 of the stored value is forced on before ChangedFlags.update, so a captured 6 is
        // passed in as 7 and a captured 7 stays 7.
        int changedCopyBag = ChangedFlags.update(this.changed | 1);
        BlockScope scope = this.state;
        ContentSlot slot = this.modifier;
        ScreenContent.toggleColumn(this.flagA, this.flagB, scope, this.style, slot, composer, changedCopyBag);
        return UnitValue.INSTANCE;
    }
}
