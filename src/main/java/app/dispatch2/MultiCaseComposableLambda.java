/*
 * Holds the arguments for one of ten rendering calls in four Object slots, a boolean and an int,
 * and on invoke with a ComposerHandle switches on kind to cast the slots and forward them. Three
 * constructors fix kind at 0, 8 or 9. The other two take kind from their i2 parameter and accept
 * generic objects, so their callers decide which branch runs and must supply objects of the types
 * that branch casts to, or invoke throws ClassCastException. Every branch except the default feeds
 * changed, with bit 0 set, into ChangedFlags.update.
 */
package app.dispatch2;

import app.otp.Config;
import app.otp.Holder;
import app.otp.SharedState;
import app.otp.Variant;
import app.parcel2.TextConfig;

import blocks.Blocks;
import blocks.Items;
import blocks.Lines;
import cards.Cards;
import core.UnitValue;
import decor.ColorSet;
import decor.StrokeStyle;
import dialogs.Dialogs;
import errors.ErrorViews;
import forms.Forms;
import functions.Action;
import functions.Callback;
import functions.Invokable2;
import layout.ElementModifier;
import mandate.MandateData;
import options.Options;
import pickers.Sheets;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import screens.ScreenContent;

import java.util.List;
import java.util.Set;

public final class MultiCaseComposableLambda implements Invokable2 {
    public final int kind;
    public final boolean flag;
    /**
     * For kinds 0 to 8 this is the bit word passed to update; for kind 9 it is a plain int
     * argument of optionSheet.
     */
    public final int changed;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public MultiCaseComposableLambda(String str, String str2, boolean z, String str3, TextConfig textConfig, int i) {
        this.kind = 0;
        this.first = str;
        this.second = str2;
        this.flag = z;
        this.third = str3;
        this.fourth = textConfig;
        this.changed = i;
    }

    /**
     * i is stored as changed and becomes optionSheet's fifth argument; kind 9 is served by the
     * default branch.
     */
    public MultiCaseComposableLambda(String str, Options options, List list, boolean z, int i, Callback callback, int i2) {
        this.kind = 9;
        this.first = str;
        this.second = options;
        this.third = list;
        this.flag = z;
        this.changed = i;
        this.fourth = callback;
    }

    public MultiCaseComposableLambda(MandateData mandateData, ColorSet colorSet, Action action, ElementModifier modifier, boolean z, int i) {
        this.kind = 8;
        this.first = mandateData;
        this.second = colorSet;
        this.third = action;
        this.fourth = modifier;
        this.flag = z;
        this.changed = i;
    }

    /**
     * i2 becomes kind, and the Variant lands in first, so only branches whose cast of first
     * accepts it can be used with this constructor. The modifier goes in fourth, where branches 1
     * to 4 and 7 read an ElementModifier.
     */
    public MultiCaseComposableLambda(boolean z, Variant variant, Object obj, Object obj2, ElementModifier modifier, int i, int i2) {
        this.kind = i2;
        this.flag = z;
        this.first = variant;
        this.second = obj;
        this.third = obj2;
        this.fourth = modifier;
        this.changed = i;
    }

    /**
     * The argument order differs from the fields: i becomes changed, i2 becomes kind, the four
     * objects fill first to fourth in order, and z becomes flag.
     */
    public MultiCaseComposableLambda(int i, int i2, Object obj, Object obj2, Object obj3, Object obj4, boolean z) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.flag = z;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // Kind 0 turns a stored changed of 8 into 9 before update.
                int changedCopyBag = ChangedFlags.update(this.changed | 1);
                String text = (String) this.third;
                TextConfig textConfig = (TextConfig) this.fourth;
                ScreenContent.titledText((String) this.first, (String) this.second, this.flag, text, textConfig, composer, changedCopyBag);
                return UnitValue.INSTANCE;
            case 1:
                int changedCopyBag2 = ChangedFlags.update(this.changed | 1);
                SharedState blockState = (SharedState) this.third;
                ElementModifier blockModifier = (ElementModifier) this.fourth;
                // The set comes from first and the list from second, unlike branches 2 to 4, where
                // the set sits in second.
                Blocks.blockList((Set) this.first, this.flag, (List) this.second, blockState, blockModifier, composer, changedCopyBag2);
                return UnitValue.INSTANCE;
            case 2:
                int changedCopyBag3 = ChangedFlags.update(this.changed | 1);
                Set lineSet = (Set) this.second;
                SharedState lineState = (SharedState) this.third;
                ElementModifier lineModifier = (ElementModifier) this.fourth;
                // Kinds 2, 3 and 4 share one layout: flag, then the model from first, the set from
                // second, the shared state from third and the modifier from fourth.
                Cards.linesCard(this.flag, (Lines) this.first, lineSet, lineState, lineModifier, composer, changedCopyBag3);
                return UnitValue.INSTANCE;
            case 3:
                int changedCopyBag4 = ChangedFlags.update(this.changed | 1);
                SharedState itemState = (SharedState) this.third;
                ElementModifier itemModifier = (ElementModifier) this.fourth;
                Dialogs.itemsDialog(this.flag, (Items) this.first, (Set) this.second, itemState, itemModifier, composer, changedCopyBag4);
                return UnitValue.INSTANCE;
            case 4:
                int changedCopyBag5 = ChangedFlags.update(this.changed | 1);
                Set configSet = (Set) this.second;
                SharedState configState = (SharedState) this.third;
                ElementModifier configModifier = (ElementModifier) this.fourth;
                Forms.configForm(this.flag, (Config) this.first, configSet, configState, configModifier, composer, changedCopyBag5);
                return UnitValue.INSTANCE;
            case 5:
                int changedCopyBag6 = ChangedFlags.update(this.changed | 1);
                // Kind 5 holds a Throwable in first, two actions and a callback in the other
                // slots, and no modifier.
                ErrorViews.errorContent((Throwable) this.first, this.flag, (Action) this.second, (Action) this.third, (Callback) this.fourth, composer, changedCopyBag6);
                return UnitValue.INSTANCE;
            case 6:
                int changedCopyBag7 = ChangedFlags.update(this.changed | 1);
                android.support.v4.media.session.a_2.f((String) this.first, this.flag, (String) this.second, (StrokeStyle) this.third, (Action) this.fourth, composer, changedCopyBag7);
                return UnitValue.INSTANCE;
            case 7:
                int changedCopyBag8 = ChangedFlags.update(this.changed | 1);
                Holder holder = (Holder) this.third;
                ElementModifier holderModifier = (ElementModifier) this.fourth;
                android.support.v4.media.session.a_2.e(this.flag, (Config) this.first, (SharedState) this.second, holder, holderModifier, composer, changedCopyBag8);
                return UnitValue.INSTANCE;
            case 8:
                int changedCopyBag9 = ChangedFlags.update(this.changed | 1);
                ElementModifier mandateModifier = (ElementModifier) this.fourth;
                boolean mandateFlag = this.flag;
                // Copies fourth and flag into locals and passes flag after the modifier, the order
                // in which the kind 8 constructor took them.
                android.support.v4.media.session.a_2.w((MandateData) this.first, (ColorSet) this.second, (Action) this.third, mandateModifier, mandateFlag, composer, changedCopyBag9);
                return UnitValue.INSTANCE;
            default:
                // The default branch covers 9 and any kind above 9 or below 0. It always passes
                // ChangedFlags.update(1), and the stored changed goes through untouched as
                // changedValue.
                int changedCopyBag10 = ChangedFlags.update(1);
                Options options = (Options) this.second;
                Object optionList = this.third;
                int changedValue = this.changed;
                Callback optionCallback = (Callback) this.fourth;
                Sheets.optionSheet((String) this.first, options, (List) optionList, this.flag, changedValue, optionCallback, composer, changedCopyBag10);
                return UnitValue.INSTANCE;
        }
    }
}
