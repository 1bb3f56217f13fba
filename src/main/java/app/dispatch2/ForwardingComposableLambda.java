/*
 * Stores the arguments for one of four calls (slotColumn, formFieldColumn, sheetPanel or
 * textBlock) in five fields and chooses among them by kind when invoked with a ComposerHandle.
 * Each constructor sets kind itself, so the branch is fixed by which constructor built the object.
 * Some constructors fill the fields in a shuffled order, and each branch reads them back so that
 * the target receives the arguments in the order the constructor took them.
 */
package app.dispatch2;

import app.parcel2.FormFieldState;

import content.ContentSlot;
import core.UnitValue;
import functions.Action;
import functions.Invokable2;
import layout.ElementModifier;
import panels.Panels;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import scope.BlockScope;
import screens.ScreenContent;
import sheet.BottomSheetController;
import sheet.SheetLayout;
import text.TextBlocks;

public final class ForwardingComposableLambda implements Invokable2 {
    public final int kind;
    public final int changed;
    public final Object first;
    public final Object second;
    /**
     * Typed ElementModifier because every constructor puts its modifier here; the other four slots
     * are untyped.
     */
    public final ElementModifier third;
    public final Object fourth;
    public final Object fifth;

    public ForwardingComposableLambda(BlockScope blockScope, ContentSlot contentSlot, ElementModifier modifier, FormFieldState formFieldState, ContentSlot contentSlot2, int i) {
        this.kind = 1;
        this.first = blockScope;
        this.second = contentSlot;
        this.third = modifier;
        this.fourth = formFieldState;
        this.fifth = contentSlot2;
        this.changed = i;
    }

    /**
     * The trailing two slots are stored crosswise, contentSlot2 in fifth and contentSlot3 in
     * fourth, and branch 0 reads fifth before fourth to undo the swap.
     */
    public ForwardingComposableLambda(BlockScope blockScope, ContentSlot contentSlot, ElementModifier modifier, ContentSlot contentSlot2, ContentSlot contentSlot3, int i) {
        this.kind = 0;
        this.first = blockScope;
        this.second = contentSlot;
        this.third = modifier;
        this.fifth = contentSlot2;
        this.fourth = contentSlot3;
        this.changed = i;
    }

    /**
     * The controller goes in first, the layout in fifth, the action in fourth and the content slot
     * in second. Branch 2 reads first, fifth, third, fourth and then second, which matches this
     * parameter list.
     */
    public ForwardingComposableLambda(BottomSheetController bottomSheetController, SheetLayout sheetLayout, ElementModifier modifier, Action action, ContentSlot contentSlot, int i) {
        this.kind = 2;
        this.first = bottomSheetController;
        this.fifth = sheetLayout;
        this.third = modifier;
        this.fourth = action;
        this.second = contentSlot;
        this.changed = i;
    }

    /**
     * The third string lands in fifth and the fourth string in fourth, so textBlock gets the
     * strings back in the order str, str2, str3, str4.
     */
    public ForwardingComposableLambda(String str, String str2, String str3, String str4, ElementModifier modifier, int i) {
        this.kind = 3;
        this.first = str;
        this.second = str2;
        this.fifth = str3;
        this.fourth = str4;
        this.third = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                int changedCopyBag = ChangedFlags.update(this.changed | 1);
                ScreenContent.slotColumn((BlockScope) this.first, (ContentSlot) this.second, this.third, (ContentSlot) this.fifth, (ContentSlot) this.fourth, composer, changedCopyBag);
                return UnitValue.INSTANCE;
            case 1:
                int changedCopyBag2 = ChangedFlags.update(this.changed | 1);
                ScreenContent.formFieldColumn((BlockScope) this.first, (ContentSlot) this.second, this.third, (FormFieldState) this.fourth, (ContentSlot) this.fifth, composer, changedCopyBag2);
                return UnitValue.INSTANCE;
            case 2:
                int changedCopyBag3 = ChangedFlags.update(this.changed | 1);
                Panels.sheetPanel((BottomSheetController) this.first, (SheetLayout) this.fifth, this.third, (Action) this.fourth, (ContentSlot) this.second, composer, changedCopyBag3);
                return UnitValue.INSTANCE;
            // Kind 3 and any other value outside 0 to 2 take this branch.
            default:
                int changedCopyBag4 = ChangedFlags.update(this.changed | 1);
                TextBlocks.textBlock((String) this.first, (String) this.second, (String) this.fifth, (String) this.fourth, this.third, composer, changedCopyBag4);
                return UnitValue.INSTANCE;
        }
    }
}
