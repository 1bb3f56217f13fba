/*
 * Coroutine body that hands one Mc.a_2 event to a DefaultEventReporter. It passes Hh.u_2.a as the
 * second argument instead of parameters built from the event. invoke makes a fresh instance
 * through create and runs the body at once; nothing in the body suspends, so the work ends within
 * that call.
 */
package analytics;

import com.stripe.android.paymentsheet.analytics.DefaultEventReporter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReportAnalyticsCoroutine extends SuspendLambda implements Function2 {
    public final Mc.a_2 $event;
    public final DefaultEventReporter this$0;

    public ReportAnalyticsCoroutine(DefaultEventReporter defaultEventReporter, Mc.a_2 event, Continuation continuation) {
        // Arity 2 matches the two arguments that Function2.invoke receives: the scope and the
        // continuation.
        super(2, continuation);
        this.this$0 = defaultEventReporter;
        this.$event = event;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReportAnalyticsCoroutine(this.this$0, this.$event, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call gets its own instance, bound to the given continuation and holding the same
        // reporter and event. The body runs once with Unit, its return value is dropped, and Unit
        // is returned.
        ReportAnalyticsCoroutine coroutine = (ReportAnalyticsCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        i0.e_2.e0(obj);
        DefaultEventReporter defaultEventReporter = this.this$0;
        // Passes the event and Hh.u_2.a to the reporter's d.a, then hands that result to the
        // reporter's b.a. Both fields are read from the captured reporter on each run.
        defaultEventReporter.b.a(defaultEventReporter.d.a(this.$event, Hh.u_2.a));
        return Unit.INSTANCE;
    }
}
