/*
 * Captures the arguments of ScreenContent.elevatedCard and replays them in constructor order
 * whenever invoke is called with a ComposerHandle: a TextConfig, two flags, a float elevation, a
 * modifier, two slots and a click action.
 */
package app.dispatch2;

import app.parcel2.TextConfig;

import content.ContentSlot;
import core.UnitValue;
import functions.Action;
import functions.Invokable2;
import layout.ElementModifier;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import screens.ScreenContent;

public final class ElevatedComposableLambda implements Invokable2 {
    public final TextConfig colors;
    public final boolean enabled;
    public final boolean expanded;
    public final float elevation;
    /**
     * Named shape but holds the ElementModifier argument; the field named modifier holds the first
     * ContentSlot, and content holds the second.
     */
    public final ElementModifier shape;
    public final ContentSlot modifier;
    public final Action onClick;
    public final ContentSlot content;
    public final int changed;

    public ElevatedComposableLambda(TextConfig textConfig, boolean z, boolean z2, float f, ElementModifier modifier, ContentSlot contentSlot, Action action, ContentSlot contentSlot2, int changed) {
        this.colors = textConfig;
        this.enabled = z;
        this.expanded = z2;
        this.elevation = f;
        this.shape = modifier;
        this.modifier = contentSlot;
        this.onClick = action;
        this.content = contentSlot2;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // Bit 0 of changed is forced on before ChangedFlags.update, so 0 becomes 1 and 5 stays 5.
        int changedCopyBag = ChangedFlags.update(this.changed | 1);
        ContentSlot contentSlot = this.content;
        ScreenContent.elevatedCard(this.colors, this.enabled, this.expanded, this.elevation, this.shape, this.modifier, this.onClick, contentSlot, composer, changedCopyBag);
        return UnitValue.INSTANCE;
    }
}
