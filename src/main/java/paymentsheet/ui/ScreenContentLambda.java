/*
 * Holds every argument for one payment screen and, when invoked with a Composer, passes them all
 * to SheetLayout.showScreen in constructor order, returning Unit. The int passed to invoke is read
 * but does not affect the call.
 */
package paymentsheet.ui;

import modifier.Modifier;
import shapes.ShapeSpec;
import link.PaymentSheetState;
import functions.Callback;
import functions.Function0;
import functions.Function1;
import functions.Invokable2;
import base.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import sheetlayout.SheetLayout;

public final class ScreenContentLambda implements Invokable2 {
    public final Modifier modifier;
    public final ShapeSpec shapeSpec;
    public final SheetConfig config;
    public final Function1 content;
    public final Callback onEvent;
    public final Callback onAction;
    public final Callback onSelect;
    public final Invokable2 onClose;
    public final Callback onUpdate;
    public final Function0 onConfirm;
    public final Function0 header;
    public final Function0 footer;
    public final Function0 onRetry;
    public final Function0 onCancel;
    public final PaymentSheetState state;

    /**
     * Each argument is stored under the field of the same name, in the order that showScreen later
     * expects.
     */
    public ScreenContentLambda(Modifier modifier, ShapeSpec shapeSpec, SheetConfig config, Function1 content, Callback onEvent, Callback onAction, Callback onSelect, Invokable2 onClose, Callback onUpdate, Function0 onConfirm, Function0 header, Function0 footer, Function0 onRetry, Function0 onCancel, PaymentSheetState state, int changed) {
        this.modifier = modifier;
        this.shapeSpec = shapeSpec;
        this.config = config;
        this.content = content;
        this.onEvent = onEvent;
        this.onAction = onAction;
        this.onSelect = onSelect;
        this.onClose = onClose;
        this.onUpdate = onUpdate;
        this.onConfirm = onConfirm;
        this.header = header;
        this.footer = footer;
        this.onRetry = onRetry;
        this.onCancel = onCancel;
        this.state = state;
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags come from a fixed constant rather than from the incoming int, so every
        // invocation passes the same value to showScreen.
        int updateChangedFlags = ComposerKt.updateChangedFlags(24577);
        ShapeSpec shapeSpec = this.shapeSpec;
        Function0 onCancel = this.onCancel;
        PaymentSheetState state = this.state;
        // Reordering the fields or the arguments would hand callbacks of the same type, such as
        // onEvent, onAction, onSelect and onUpdate, to the wrong parameters without a type error.
        SheetLayout.showScreen(this.modifier, shapeSpec, this.config, this.content, this.onEvent, this.onAction, this.onSelect, this.onClose, this.onUpdate, this.onConfirm, this.header, this.footer, this.onRetry, onCancel, state, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
