/*
 * Coroutine body that reports one AnalyticsEvent through a DefaultEventReporter, using the event's
 * own buildParams() as its parameters. invoke builds a fresh instance through create and runs the
 * body immediately. Nothing in the body suspends, so reporting finishes inside that call.
 */
package analytics;

import com.stripe.android.paymentsheet.analytics.DefaultEventReporter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ReportEventCoroutine extends SuspendLambda implements Function2 {
    public final DefaultEventReporter this$0;
    public final AnalyticsEvent $event;

    public ReportEventCoroutine(DefaultEventReporter defaultEventReporter, AnalyticsEvent analyticsEvent, Continuation continuation) {
        // Arity 2 matches the scope and continuation that Function2.invoke passes in.
        super(2, continuation);
        this.this$0 = defaultEventReporter;
        this.$event = analyticsEvent;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReportEventCoroutine(this.this$0, this.$event, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs on its own instance holding the same reporter and event; the body's
        // return value is dropped and Unit is returned.
        ReportEventCoroutine coroutine = (ReportEventCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        i0.e_2.e0(obj);
        DefaultEventReporter defaultEventReporter = this.this$0;
        // buildParams() is evaluated only now, so the flags reflect the event's getters at run
        // time. The event and that map go to the reporter's d.a, and d.a's result is passed on to
        // b.a.
        defaultEventReporter.b.a(defaultEventReporter.d.a(this.$event, this.$event.buildParams()));
        return Unit.INSTANCE;
    }
}
