/*
 * Coroutine body created with a DefaultEventReporter and an N6.f_2 error event. When run, it only
 * checks the reporter's f field and returns Unit if that field holds null. invoke makes a fresh
 * instance through create and runs the body at once, discarding its result.
 */
package analytics;

import com.stripe.android.paymentsheet.analytics.DefaultEventReporter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReportErrorCoroutine extends SuspendLambda implements Function2 {
    public final DefaultEventReporter this$0;
    public final N6.f_2 $event;

    public ReportErrorCoroutine(DefaultEventReporter defaultEventReporter, N6.f_2 errorEvent, Continuation continuation) {
        // Arity 2 matches the scope and continuation that Function2.invoke passes in.
        super(2, continuation);
        this.this$0 = defaultEventReporter;
        this.$event = errorEvent;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReportErrorCoroutine(this.this$0, this.$event, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The new instance carries the same reporter and error event. An exception thrown by
        // invokeSuspend is not caught here, so it reaches the caller of invoke.
        ReportErrorCoroutine coroutine = (ReportErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        i0.e_2.e0(obj);
        // f is read through get() each time the body runs. Any non-null content leads to a
        // ClassCastException; null lets the body finish with Unit.
        if (this.this$0.f.get() != null) {
            throw new ClassCastException();
        }
        return Unit.INSTANCE;
    }
}
