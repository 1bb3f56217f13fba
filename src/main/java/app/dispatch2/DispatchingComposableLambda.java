/*
 * Packs the arguments for one of eight rendering calls into four untyped Object slots plus a
 * boolean and two ints, and picks the call by kind when invoke runs with a ComposerHandle. Most
 * constructors fix kind themselves, at 0, 3, 4, 5, 6 or 7. The one taking a raw Object and a
 * trailing int leaves kind to its caller, which is how branches 1 and 2 are reached. Each branch
 * casts the slots back to the types its target expects, so an object that does not match its
 * branch fails with ClassCastException at invoke time rather than at construction.
 */
package app.dispatch2;

import app.otp.Config;
import app.otp.Payload;
import app.otp.PaymentConfig;
import app.otp.SetupState;
import app.otp.SharedState;
import app.parcel2.TextConfig;
import app.signup.flow.EmailSignupStep;

import content.ContentSlot;
import core.UnitValue;
import dialogs.ConfigDialogs;
import forms.Forms;
import functions.Callback;
import functions.Invokable2;
import graphics.ColorValue;
import inputs.InputViews;
import items.DisplayItem;
import labels.LabelViews;
import layout.ElementModifier;
import layout.Placement;
import panels.Panels;
import payment.PaymentViews;
import rows.Rows;
import runtime.ChangedFlags;
import runtime.ComposerHandle;
import theme.ColorPalette;

import java.util.List;
import java.util.Set;

public final class DispatchingComposableLambda implements Invokable2 {
    /**
     * Selects the branch in invoke; 7 and any value outside 0 to 6 land in the default branch.
     */
    public final int kind;
    public final boolean enabled;
    /**
     * The two ints swap roles by kind. For kinds 1 to 4, flags feeds ChangedFlags.update and
     * changed is passed as a trailing extra int. For 0, 6 and 7, changed feeds update and flags is
     * an ordinary argument to the target. Kind 5 feeds neither into update.
     */
    public final int flags;
    public final int changed;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchingComposableLambda(DisplayItem item, String str, ElementModifier modifier, boolean z, ContentSlot contentSlot, int flags, int i) {
        this.kind = 4;
        this.first = item;
        this.second = str;
        this.third = modifier;
        this.enabled = z;
        this.fourth = contentSlot;
        this.flags = flags;
        this.changed = i;
    }

    /**
     * i2 becomes kind, so obj must be a Config when i2 is 1 and a Payload when i2 is 2. The
     * modifier goes in third and the set in second, and invoke restores the target's parameter
     * order.
     */
    public DispatchingComposableLambda(boolean z, Object obj, Set set, SharedState sharedState, ElementModifier modifier, int flags, int i, int i2) {
        this.kind = i2;
        this.enabled = z;
        this.first = obj;
        this.third = modifier;
        this.second = set;
        this.fourth = sharedState;
        this.flags = flags;
        this.changed = i;
    }

    /**
     * Here i is stored in flags as a plain argument for paymentOption, and i2 in changed as the
     * trailing int.
     */
    public DispatchingComposableLambda(boolean z, PaymentConfig paymentConfig, EmailSignupStep emailSignupStep, int i, ColorValue colorValue, ContentSlot contentSlot, int flags, int i2) {
        this.kind = 5;
        this.enabled = z;
        this.first = paymentConfig;
        this.second = emailSignupStep;
        this.flags = i;
        this.third = colorValue;
        this.fourth = contentSlot;
        this.changed = i2;
    }

    public DispatchingComposableLambda(int i, String str, ColorPalette colorPalette, boolean z, ElementModifier modifier, Placement placement, int flags) {
        this.kind = 7;
        this.flags = i;
        this.first = str;
        this.second = colorPalette;
        this.enabled = z;
        this.third = modifier;
        this.fourth = placement;
        this.changed = flags;
    }

    public DispatchingComposableLambda(boolean z, String str, Integer num, int i, String str2, Callback callback, int flags) {
        this.kind = 6;
        this.enabled = z;
        this.first = str;
        this.second = num;
        this.flags = i;
        this.third = str2;
        this.fourth = callback;
        this.changed = flags;
    }

    public DispatchingComposableLambda(boolean z, SetupState setupState, ElementModifier modifier, Set set, SharedState sharedState, int flags, int i) {
        this.kind = 3;
        this.enabled = z;
        this.first = setupState;
        this.third = modifier;
        this.second = set;
        this.fourth = sharedState;
        this.flags = flags;
        this.changed = i;
    }

    public DispatchingComposableLambda(List list, int i, boolean z, ColorPalette colorPalette, ElementModifier modifier, TextConfig textConfig, int flags) {
        this.kind = 0;
        this.first = list;
        this.flags = i;
        this.enabled = z;
        this.second = colorPalette;
        this.third = modifier;
        this.fourth = textConfig;
        this.changed = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // Kind 0 forces bit 0 of changed on, e.g. 2 becomes 3, before update, and passes
                // flags as listForm's second argument.
                int changedCopyBag = ChangedFlags.update(this.changed | 1);
                Forms.listForm((List) this.first, this.flags, this.enabled, (ColorPalette) this.second, (ElementModifier) this.third, (TextConfig) this.fourth, composer, changedCopyBag);
                return UnitValue.INSTANCE;
            case 1:
                int changedCopyBag2 = ChangedFlags.update(this.flags | 1);
                // Kinds 1 and 2 pass the fourth slot before the third, matching the target's
                // parameter order rather than the storage order.
                ConfigDialogs.configDialog(this.enabled, (Config) this.first, (Set) this.second, (SharedState) this.fourth, (ElementModifier) this.third, composer, changedCopyBag2, this.changed);
                return UnitValue.INSTANCE;
            case 2:
                int changedCopyBag3 = ChangedFlags.update(this.flags | 1);
                Panels.payloadPanel(this.enabled, (Payload) this.first, (Set) this.second, (SharedState) this.fourth, (ElementModifier) this.third, composer, changedCopyBag3, this.changed);
                return UnitValue.INSTANCE;
            case 3:
                int changedCopyBag4 = ChangedFlags.update(this.flags | 1);
                Rows.setupRow(this.enabled, (SetupState) this.first, (ElementModifier) this.third, (Set) this.second, (SharedState) this.fourth, composer, changedCopyBag4, this.changed);
                return UnitValue.INSTANCE;
            case 4:
                int changedCopyBag5 = ChangedFlags.update(this.flags | 1);
                // The casts follow the order the first constructor received its arguments:
                // DisplayItem, String, ElementModifier, then the enabled flag and ContentSlot.
                android.support.v4.media.session.a_2.s((DisplayItem) this.first, (String) this.second, (ElementModifier) this.third, this.enabled, (ContentSlot) this.fourth, composer, changedCopyBag5, this.changed);
                return UnitValue.INSTANCE;
            case 5:
                // Kind 5 uses no stored int for update and always passes ChangedFlags.update(1);
                // flags goes to paymentOption as a plain argument and changed as the last int.
                int changedCopyBag6 = ChangedFlags.update(1);
                PaymentViews.paymentOption(this.enabled, (PaymentConfig) this.first, (EmailSignupStep) this.second, this.flags, (ColorValue) this.third, (ContentSlot) this.fourth, composer, changedCopyBag6, this.changed);
                return UnitValue.INSTANCE;
            case 6:
                int changedCopyBag7 = ChangedFlags.update(this.changed | 1);
                InputViews.labeledInput(this.enabled, (String) this.first, (Integer) this.second, this.flags, (String) this.third, (Callback) this.fourth, composer, changedCopyBag7);
                return UnitValue.INSTANCE;
            default:
                int changedCopyBag8 = ChangedFlags.update(this.changed | 1);
                LabelViews.styledLabel(this.flags, (String) this.first, (ColorPalette) this.second, this.enabled, (ElementModifier) this.third, (Placement) this.fourth, composer, changedCopyBag8);
                return UnitValue.INSTANCE;
        }
    }
}
