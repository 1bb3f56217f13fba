/*
 * Delivers a finished flow's outcome to a DefaultFlowController's PaymentSheetResultCallback, as a
 * suspend lambda. Both the controller and the FlowResult are fixed at construction, and create
 * copies them into a new instance without reading its first argument. invoke then runs the body at
 * once and returns Unit. The body turns Dismissed, Completed and Failure into the matching
 * PaymentResult and calls the callback once. Any other FlowResult type throws NoBranchException
 * before the callback is called.
 */
package paymentsheet.flowcontroller.di;

import base.Unit;

import outcomes.Dismissed;
import outcomes.Completed;
import outcomes.Failure;
import outcomes.FlowResult;

import com.stripe.android.paymentsheet.PaymentSheetResultCallback;
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController;

import sheetresults.CompletedResult;
import sheetresults.DismissedResult;
import sheetresults.FailedResult;
import sheetresults.PaymentResult;

import concurrent.ScopeValue;

import continuations.Continuation;
import errors.NoBranchException;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import functions.Invokable2;
import results.EventBus;

public final class PaymentResultCoroutine extends SuspendLambda implements Invokable2 {
    public final DefaultFlowController controller;
    public final FlowResult result;

    public PaymentResultCoroutine(DefaultFlowController defaultFlowController, FlowResult flowResult, Continuation continuation) {
        super(2, continuation);
        this.controller = defaultFlowController;
        this.result = flowResult;
    }

    @Override // lambdas.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope value passed in is ignored; the new instance reuses the same controller and
        // result. Running it again therefore reports the same outcome a second time.
        return new PaymentResultCoroutine(this.controller, this.result, continuation);
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        // The arguments must be a ScopeValue and a Continuation, or the casts throw
        // ClassCastException.
        PaymentResultCoroutine paymentResultCoroutine = (PaymentResultCoroutine) create((ScopeValue) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        paymentResultCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // lambdas.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        EventBus.throwOnFailure(obj);
        DefaultFlowController defaultFlowController = this.controller;
        // The callback is read from the controller before the result is mapped, so it is the
        // callback held at this moment that receives the result.
        PaymentSheetResultCallback paymentSheetResultCallback = defaultFlowController.e;
        defaultFlowController.getClass();
        FlowResult flowResult = this.result;
        PaymentResult paymentResult;
        if (flowResult instanceof Dismissed) {
            // Dismissed and Completed map to shared singleton results. Only a failure builds a new
            // object, and that object carries the error taken from the Failure.
            paymentResult = DismissedResult.INSTANCE;
        } else if (flowResult instanceof Completed) {
            paymentResult = CompletedResult.INSTANCE;
        } else {
            // A FlowResult subtype outside these three reaches this throw, so the callback is not
            // called for it.
            if (!(flowResult instanceof Failure)) {
                throw new NoBranchException();
            }
            paymentResult = new FailedResult(((Failure) flowResult).error);
        }
        paymentSheetResultCallback.onPaymentSheetResult(paymentResult);
        return Unit.INSTANCE;
    }
}
