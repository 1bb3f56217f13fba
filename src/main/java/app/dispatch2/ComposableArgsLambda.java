/*
 * Captures every argument of ScreenContent.detailCard and forwards them in constructor order each
 * time invoke runs with a ComposerHandle: four flags, a slot, three strings, a click action, a
 * content description, a modifier, a TextConfig and a trailing slot.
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

public final class ComposableArgsLambda implements Invokable2 {
    /**
     * Three separate int words travel with the call, and invoke treats each one differently, so
     * keep them in constructor order: changedA, changedB, changedC.
     */
    public final int changedA;
    public final int changedB;
    public final int changedC;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    /**
     * Holds the ContentSlot given fifth to the constructor; the ElementModifier is kept in style
     * and the trailing slot in extra.
     */
    public final ContentSlot modifier;
    public final String title;
    public final String subtitle;
    public final String label;
    public final Action onClick;
    public final String contentDescription;
    public final ElementModifier style;
    public final TextConfig values;
    public final ContentSlot extra;

    public ComposableArgsLambda(boolean z, boolean z2, boolean z3, boolean z4, ContentSlot contentSlot, String str, String str2, String str3, Action action, String str4, ElementModifier modifier, TextConfig textConfig, ContentSlot extra, int changedA, int changedB, int changedC) {
        this.flagA = z;
        this.flagB = z2;
        this.flagC = z3;
        this.flagD = z4;
        this.modifier = contentSlot;
        this.title = str;
        this.subtitle = str2;
        this.label = str3;
        this.onClick = action;
        this.contentDescription = str4;
        this.style = modifier;
        this.values = textConfig;
        this.extra = extra;
        this.changedA = changedA;
        this.changedB = changedB;
        this.changedC = changedC;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // Only changedA gets bit 0 forced on, e.g. 4 becomes 5 before ChangedFlags.update;
        // changedB goes through update as stored, and changedC is passed unchanged after it.
        int changedCopyBag = ChangedFlags.update(this.changedA | 1);
        ContentSlot extraSlot = this.extra;
        ScreenContent.detailCard(this.flagA, this.flagB, this.flagC, this.flagD, this.modifier, this.title, this.subtitle, this.label, this.onClick, this.contentDescription, this.style, this.values, extraSlot, composer, changedCopyBag, ChangedFlags.update(this.changedB), this.changedC);
        return UnitValue.INSTANCE;
    }
}
