/*
 * Handles one ControllerEvent for a DefaultFlowController as a suspend lambda. invoke builds a
 * fresh instance through create, with the event stored on it, and runs the body straight away on
 * the calling thread, returning Unit. The body passes a payload event's data to
 * DefaultFlowController.a and lets the no-op and skipped kinds fall through. It throws
 * NoBranchException for any other event type.
 */
package paymentsheet.flowcontroller.di;

import controller.ControllerEvent;
import controller.NoOpEvent;
import controller.PayloadEvent;
import controller.SkippedEvent;

import base.Unit;

import intrinsics.CoroutineSingletons;

import continuations.Continuation;

import lambdas.SuspendLambda;

import functions.Invokable2;

import errors.NoBranchException;

import results.EventBus;

import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController;

public final class EventHandlingCoroutine extends SuspendLambda implements Invokable2 {
    public final DefaultFlowController controller;
    /**
     * Set only by create, after construction. An instance built with the constructor alone keeps a
     * null event, and null matches none of the instanceof checks, so invokeSuspend would throw
     * NoBranchException.
     */
    public Object event;

    public EventHandlingCoroutine(DefaultFlowController defaultFlowController, Continuation continuation) {
        super(2, continuation);
        this.controller = defaultFlowController;
    }

    @Override // lambdas.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance shares the controller but carries its own event, so concurrent
        // invocations do not overwrite each other's event.
        EventHandlingCoroutine eventHandlingCoroutine = new EventHandlingCoroutine(this.controller, continuation);
        eventHandlingCoroutine.event = obj;
        return eventHandlingCoroutine;
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ControllerEvent and the second a Continuation, or these
        // casts throw ClassCastException before any work starts.
        EventHandlingCoroutine eventHandlingCoroutine = (EventHandlingCoroutine) create((ControllerEvent) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        eventHandlingCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // lambdas.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        EventBus.throwOnFailure(obj);
        ControllerEvent controllerEvent = (ControllerEvent) this.event;
        DefaultFlowController defaultFlowController = this.controller;
        // Only payload events are forwarded; the other two kinds are ignored.
        if (!(controllerEvent instanceof NoOpEvent) && !(controllerEvent instanceof SkippedEvent)) {
            // A ControllerEvent subtype other than the three checked here reaches this throw.
            // Adding a new event kind therefore needs a branch here too.
            if (!(controllerEvent instanceof PayloadEvent)) {
                throw new NoBranchException();
            }
            DefaultFlowController.a(defaultFlowController, ((PayloadEvent) controllerEvent).payload);
        }
        return Unit.INSTANCE;
    }
}
