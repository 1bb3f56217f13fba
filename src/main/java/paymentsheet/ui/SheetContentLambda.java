/*
 * Holds the values for one payment sheet and, when invoked with a Composer, passes them in a fixed
 * order to SheetLayout.showSheet together with a constant flag value, returning Unit.
 */
package paymentsheet.ui;

import shapes.ShapeSpec;
import functions.Callback;
import functions.Function0;
import functions.Invokable2;
import link.PaymentSheetState;
import base.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import sheetlayout.SheetLayout;

public final class SheetContentLambda implements Invokable2 {
    public final ShapeSpec $viewModel;
    public final Function0 $onSuccess;
    public final Function0 $onDismiss;
    public final Callback $onBack;
    public final Callback $onCancel;
    public final Callback $onLoading;
    public final Callback $onRetry;
    public final Function0 $footer;
    public final Function0 $header;
    public final PaymentSheetState $state;
    public final Function0 $body;

    /**
     * The arguments are stored strictly by position: the first goes into $viewModel, the second
     * into $onSuccess, and so on. The parameter names and field names do not line up, so changes
     * must follow the order, not the names.
     */
    public SheetContentLambda(ShapeSpec onSuccess, Function0 onSwitch, Function0 onLink, Callback tertiaryLabel, Callback modifier, Callback trailingIcon, Callback primaryLabel, Function0 loader, Function0 navigationIcon, PaymentSheetState access, Function0 sessionId, int i) {
        this.$viewModel = onSuccess;
        this.$onSuccess = onSwitch;
        this.$onDismiss = onLink;
        this.$onBack = tertiaryLabel;
        this.$onCancel = modifier;
        this.$onLoading = trailingIcon;
        this.$onRetry = primaryLabel;
        this.$footer = loader;
        this.$header = navigationIcon;
        this.$state = access;
        this.$body = sessionId;
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ShapeSpec shapeSpec = this.$viewModel;
        Function0 function0 = this.$onSuccess;
        Function0 function02 = this.$onDismiss;
        Callback callback = this.$onBack;
        Callback callback2 = this.$onCancel;
        Callback callback3 = this.$onLoading;
        Callback callback4 = this.$onRetry;
        Function0 function03 = this.$footer;
        Function0 function04 = this.$header;
        PaymentSheetState paymentSheetState = this.$state;
        Function0 function05 = this.$body;
        // The incoming int is not used. The flags are always derived from the constant 1.
        int updateChangedFlags = ComposerKt.updateChangedFlags(1);
        // The values reach showSheet in the same positional order the constructor received them,
        // so the i-th constructor argument becomes the i-th argument here.
        SheetLayout.showSheet(shapeSpec, function0, function02, callback, callback2, callback3, callback4, function03, function04, paymentSheetState, function05, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
