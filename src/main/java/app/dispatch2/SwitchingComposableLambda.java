/*
 * Captures arguments for one of four calls (selectorColumn, listRow, holderRow or cardItem) and,
 * on invoke with a ComposerHandle, switches on kind to cast the untyped slots back and forward
 * them with two booleans and an Action. The first and third constructors fix kind at 0 and 3. The
 * middle one takes kind from i2 and is how listRow (1) and holderRow (2) are reached, so the types
 * of obj and obj2 must match the chosen branch. Each branch passes changed with bit 0 forced on
 * through ChangedFlags.update.
 */
package app.dispatch2;

import app.parcel2.SelectorState;

import cardmodel.CardConfig;
import app.pay.AppUtils;
import content.ContentSlot;
import core.UnitValue;
import dimens.Dimensions;
import functions.Action;
import functions.Callback;
import functions.Invokable2;
import holders.ConfigHolder;
import layout.ElementModifier;
import layout.LayoutSpec;
import lists.ListModel;
import rows.Rows;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import scope.BlockScope;
import screens.ScreenContent;
import slots.Slot;
import styles.CardTheme;

public final class SwitchingComposableLambda implements Invokable2 {
    public final int kind;
    public final boolean enabled;
    public final boolean flag;
    public final int changed;
    /**
     * Despite its name this is an Action, passed to every target at a position that varies by
     * branch.
     */
    public final Action callback;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public SwitchingComposableLambda(boolean z, boolean z2, BlockScope blockScope, Action action, ElementModifier modifier, SelectorState selectorState, ContentSlot contentSlot, int i) {
        this.kind = 0;
        this.enabled = z;
        this.flag = z2;
        this.first = blockScope;
        this.callback = action;
        this.second = modifier;
        this.third = selectorState;
        this.fourth = contentSlot;
        this.changed = i;
    }

    /**
     * For i2 = 1, obj must be a ListModel and obj2 a Slot; for i2 = 2, obj must be a ConfigHolder
     * and obj2 a ListModel, since the branches cast them that way. action2 and callback fill third
     * and fourth.
     */
    public SwitchingComposableLambda(boolean z, boolean z2, Object obj, Object obj2, Action action, Action action2, Callback callback, int i, int i2) {
        this.kind = i2;
        this.enabled = z;
        this.flag = z2;
        this.first = obj;
        this.second = obj2;
        this.callback = action;
        this.third = action2;
        this.fourth = callback;
        this.changed = i;
    }

    /**
     * The second boolean z2 lands in flag after the theme, and cardItem receives it in that same
     * position.
     */
    public SwitchingComposableLambda(boolean z, CardConfig cardConfig, CardTheme theme, boolean z2, Action action, LayoutSpec layoutSpec, Dimensions dimensions, int i) {
        this.kind = 3;
        this.enabled = z;
        this.first = cardConfig;
        this.second = theme;
        this.flag = z2;
        this.callback = action;
        this.third = layoutSpec;
        this.fourth = dimensions;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // Kind 0 turns a stored changed of 10 into 11 before update.
                int changedCopyBag = ChangedFlags.update(this.changed | 1);
                BlockScope scope = (BlockScope) this.first;
                ContentSlot contentSlot = (ContentSlot) this.fourth;
                ScreenContent.selectorColumn(this.enabled, this.flag, scope, this.callback, (ElementModifier) this.second, (SelectorState) this.third, contentSlot, composer, changedCopyBag);
                return UnitValue.INSTANCE;
            case 1:
                int changedCopyBag2 = ChangedFlags.update(this.changed | 1);
                // Kind 1 passes the ListModel first and the Slot second, while kind 2 passes the
                // ConfigHolder before the ListModel.
                Slot slot = (Slot) this.second;
                Action secondAction = (Action) this.third;
                Callback rowCallback = (Callback) this.fourth;
                Rows.listRow(this.enabled, this.flag, (ListModel) this.first, slot, this.callback, secondAction, rowCallback, composer, changedCopyBag2);
                return UnitValue.INSTANCE;
            case 2:
                int changedCopyBag3 = ChangedFlags.update(this.changed | 1);
                ConfigHolder configHolder = (ConfigHolder) this.first;
                Action holderAction = (Action) this.third;
                Callback holderCallback = (Callback) this.fourth;
                Rows.holderRow(this.enabled, this.flag, configHolder, (ListModel) this.second, this.callback, holderAction, holderCallback, composer, changedCopyBag3);
                return UnitValue.INSTANCE;
            // Kind 3 and any other value outside 0 to 2 reach cardItem.
            default:
                int changedCopyBag4 = ChangedFlags.update(this.changed | 1);
                Action cardAction = this.callback;
                Dimensions dimensions = (Dimensions) this.fourth;
                AppUtils.cardItem(this.enabled, (CardConfig) this.first, (CardTheme) this.second, this.flag, cardAction, (LayoutSpec) this.third, dimensions, composer, changedCopyBag4);
                return UnitValue.INSTANCE;
        }
    }
}
