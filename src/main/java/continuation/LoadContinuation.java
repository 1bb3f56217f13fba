/*
 * Continuation for PaymentSheetService.load. When resumed, it stores the value, marks label and
 * calls load again with three nulls and itself.
 */
package continuation;

import Gh.p_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PaymentSheetService service;

    public LoadContinuation(PaymentSheetService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit without touching the low bits: 1 becomes Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.service.load(null, null, null, this);
        // COROUTINE_SUSPENDED passes straight through; a completed outcome is wrapped in a new
        // p_2.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new p_2(outcome);
    }
}
