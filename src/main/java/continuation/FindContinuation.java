/*
 * Continuation for PaymentSheetService.find. When resumed, it records the value, flags label and
 * re-enters find with two null arguments and itself.
 */
package continuation;

import Gh.p_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FindContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PaymentSheetService service;

    public FindContinuation(PaymentSheetService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set while the low bits stay, so 0 becomes Integer.MIN_VALUE and 3
        // becomes Integer.MIN_VALUE + 3.
        this.label |= Integer.MIN_VALUE;
        PaymentSheetService paymentSheetService = this.service;
        Object outcome = paymentSheetService.find(null, null, this);
        // A suspension marker goes back unchanged; any other outcome is wrapped in a new p_2.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new p_2(outcome);
    }
}
