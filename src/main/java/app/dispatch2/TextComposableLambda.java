/*
 * Captures two flags, a content slot, three strings and a TextConfig, and passes them to
 * ScreenContent.textCard in constructor order whenever invoke is called with a ComposerHandle.
 */
package app.dispatch2;

import app.parcel2.TextConfig;

import content.ContentSlot;
import core.UnitValue;
import functions.Invokable2;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import screens.ScreenContent;

public final class TextComposableLambda implements Invokable2 {
    public final boolean flagA;
    public final boolean flagB;
    /**
     * Holds the ContentSlot argument despite its name; state holds the TextConfig.
     */
    public final ContentSlot modifier;
    public final String titleText;
    public final String subtitleText;
    public final String labelText;
    public final TextConfig state;

    public TextComposableLambda(boolean z, boolean z2, ContentSlot contentSlot, String str, String str2, String str3, TextConfig textConfig, int i) {
        this.flagA = z;
        this.flagB = z2;
        this.modifier = contentSlot;
        this.titleText = str;
        this.subtitleText = str2;
        this.labelText = str3;
        this.state = textConfig;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // The value handed to textCard is always ChangedFlags.update(1); no stored bits feed it,
        // so it is the same for every instance.
        int changedCopyBag = ChangedFlags.update(1);
        ContentSlot modifierSlot = this.modifier;
        String label = this.labelText;
        TextConfig textConfig = this.state;
        ScreenContent.textCard(this.flagA, this.flagB, modifierSlot, this.titleText, this.subtitleText, label, textConfig, composer, changedCopyBag);
        return UnitValue.INSTANCE;
    }
}
