/*
 * Emits one of two pieces of payment sheet UI, chosen by which constructor built the object.
 * Variant 0 shows a modal sheet around the main content. When a MutableState holds a non-null
 * Function1, it also shows a second sheet with error content, whose dismiss action is remembered
 * across passes. Variant 1 reads the current content color and draws an elevated surface in that
 * color around the action content. Both take a Composer and an int of change flags, and both may
 * skip all work when nothing changed.
 */
package paymentsheet.ui;

import functions.Callback;
import functions.Function0;
import functions.Function1;
import functions.Invokable2;
import base.Function;
import base.Unit;
import link.PaymentSheetState;
import shapes.ShapeSpec;
import modifier.Modifier;
import layout.LayoutScope;
import runtime.Composer;
import runtime.EmptyHolder;
import runtime.MutableState;
import sheet.BottomSheetController;
import composables.ComposableLambda;
import composables.ComposableLambdas;
import modal.ModalSheet;
import app.helpers.AppHelpers;
import app.otp.StateReader;
import theme.ContentColors;
import theme.LocalContentColor;

public final class FlowContentLambda implements Invokable2 {
    /**
     * This is fixed by the constructor: 0 for the first, 1 for the second. invoke casts several
     * fields according to it, so the two must always agree.
     */
    public final int variant;
    public final Modifier modifier;
    /**
     * This holds a BottomSheetController in variant 0 and a Function1 in variant 1.
     */
    public final Object contentState;
    /**
     * This holds the second BottomSheetController in variant 0, which shows the error sheet, and a
     * LayoutScope in variant 1.
     */
    public final Object scope;
    public final Callback onEvent;
    public final ShapeSpec shapeSpec;
    public final Callback onAction;
    public final SheetConfig config;
    public final Function0 onConfirm;
    public final Function0 header;
    public final Function0 footer;
    public final Invokable2 onClose;
    /**
     * This is a Function0 in variant 0 and a Callback in variant 1. invoke casts it to match.
     */
    public final Function onUpdate;
    /**
     * This is a MutableState whose value is an optional Function1 in variant 0, and a Callback in
     * variant 1.
     */
    public final Object flow;
    public final Function0 onRetry;
    public final Function0 onCancel;
    public final PaymentSheetState state;

    public FlowContentLambda(BottomSheetController contentState, Function0 onConfirm, Modifier modifier, ShapeSpec shapeSpec, SheetConfig config, BottomSheetController scope, Callback onEvent, Invokable2 onClose, Callback onAction, Function0 header, Function0 footer, Function0 onRetry, Function0 onCancel, Function0 onUpdate, PaymentSheetState state, MutableState flow) {
        this.variant = 0;
        this.contentState = contentState;
        this.onConfirm = onConfirm;
        this.modifier = modifier;
        this.shapeSpec = shapeSpec;
        this.config = config;
        this.scope = scope;
        this.onEvent = onEvent;
        this.onClose = onClose;
        this.onAction = onAction;
        this.header = header;
        this.footer = footer;
        this.onRetry = onRetry;
        this.onCancel = onCancel;
        this.onUpdate = onUpdate;
        this.state = state;
        this.flow = flow;
    }

    public FlowContentLambda(Modifier modifier, Function1 contentState, LayoutScope scope, Callback onEvent, ShapeSpec shapeSpec, Callback onAction, SheetConfig config, Function0 onConfirm, Function0 header, Function0 footer, Invokable2 onClose, Callback onUpdate, Callback flow, Function0 onRetry, Function0 onCancel, PaymentSheetState state) {
        this.variant = 1;
        this.modifier = modifier;
        this.contentState = contentState;
        this.scope = scope;
        this.onEvent = onEvent;
        this.shapeSpec = shapeSpec;
        this.onAction = onAction;
        this.config = config;
        this.onConfirm = onConfirm;
        this.header = header;
        this.footer = footer;
        this.onClose = onClose;
        this.onUpdate = onUpdate;
        this.flow = flow;
        this.onRetry = onRetry;
        this.onCancel = onCancel;
        this.state = state;
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                // If the low two bits equal 2 and the composer is skipping, nothing is emitted.
                // For example, flags 6 give 6 & 3 = 2, so the pass can skip, while flags 7 give 3,
                // so the pass renders.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The same 24 is passed to both sheets in this branch.
                    float size = 24;
                    ShapeSpec shapeSpec = this.shapeSpec;
                    PaymentSheetState state = this.state;
                    MutableState flow = (MutableState) this.flow;
                    Modifier modifier = this.modifier;
                    SheetConfig config = this.config;
                    BottomSheetController scope = (BottomSheetController) this.scope;
                    Callback onEvent = this.onEvent;
                    Invokable2 onClose = this.onClose;
                    Callback onAction = this.onAction;
                    Function0 header = this.header;
                    Function0 footer = this.footer;
                    Function0 onRetry = this.onRetry;
                    Function0 onCancel = this.onCancel;
                    Function0 onUpdate = (Function0) this.onUpdate;
                    // ContentLambda receives every field except contentState and onConfirm, which
                    // drive the outer sheet on the next line.
                    ComposableLambda content = ComposableLambdas.composableLambda(-279423166, new ContentLambda(modifier, shapeSpec, config, scope, onEvent, onClose, onAction, header, footer, onRetry, onCancel, onUpdate, state, flow), composer);
                    ModalSheet.show((BottomSheetController) this.contentState, null, size, this.onConfirm, content, composer, 24968, 2);
                    // The value is read on every pass. With null only the main sheet shows; with a
                    // function, a second sheet opens on the scope controller.
                    Function1 function1 = (Function1) flow.getValue();
                    if (function1 != null) {
                        composer.startGroup(-645217237);
                        Object rememberedValue = composer.rememberedValue();
                        // The StateReader is created only while the slot still holds
                        // EmptyHolder.Empty. It is then stored, so later passes reuse the same
                        // dismiss function.
                        if (rememberedValue == EmptyHolder.Empty) {
                            rememberedValue = new StateReader(flow, 5);
                            composer.updateValue(rememberedValue);
                        }
                        Function0 onErrorDismiss = (Function0) rememberedValue;
                        composer.endGroup(false);
                        // The error content is built from the Function1 taken out of the state,
                        // not from a field.
                        ComposableLambda errorContent = ComposableLambdas.composableLambda(1895916923, new ErrorLambda(function1, 1), composer);
                        ModalSheet.show((BottomSheetController) this.scope, null, size, onErrorDismiss, errorContent, composer, 28040, 2);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    composer2.startGroup(-443512897);
                    // The consume call sits inside its own group, so the color lookup is tracked
                    // as one unit by the composer.
                    ContentColors contentColors = (ContentColors) composer2.consume(LocalContentColor.Current);
                    composer2.endGroup(false);
                    long color = contentColors.color;
                    LayoutScope scope = (LayoutScope) this.scope;
                    ShapeSpec shapeSpec2 = this.shapeSpec;
                    Function0 onCancel = this.onCancel;
                    PaymentSheetState paymentSheetState2 = this.state;
                    Function1 contentState = (Function1) this.contentState;
                    Callback onEvent = this.onEvent;
                    Callback onAction = this.onAction;
                    SheetConfig sheetConfig2 = this.config;
                    Function0 onConfirm = this.onConfirm;
                    Function0 header = this.header;
                    Function0 footer = this.footer;
                    Invokable2 onClose = this.onClose;
                    Callback onUpdate = (Callback) this.onUpdate;
                    Callback flow = (Callback) this.flow;
                    Function0 onRetry = this.onRetry;
                    // ActionsLambda receives every field except modifier. The modifier goes to the
                    // surrounding surface instead.
                    ComposableLambda content = ComposableLambdas.composableLambda(258704559, new ActionsLambda(contentState, scope, onEvent, shapeSpec2, onAction, sheetConfig2, onConfirm, header, footer, onClose, onUpdate, flow, onRetry, onCancel, paymentSheetState2), composer2);
                    // The color read above sets the surface color. The remaining numeric arguments
                    // are passed through unchanged.
                    AppHelpers.SurfaceWithElevation(this.modifier, null, color, 0L, null, 0.0F, content, composer2, 1572864, 58);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
