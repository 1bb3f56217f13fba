/*
 * A zero-argument suspend lambda that moves the signup view model to the InputtingRemainingFields
 * step and then calls runFlow with two null arguments. invoke creates a fresh instance through
 * create and runs it at once. It returns Unit regardless of invokeSuspend's result.
 */
package app.signup.flow;

import Gh.Unit;

import Kh.Continuation;
import Lh.CoroutineSingletons;
import Mh.SuspendLambda;
import Uh.Function1;

public final class RemainingFieldsAction extends SuspendLambda implements Function1 {
   public final SignupViewModel viewModel;

   public RemainingFieldsAction(SignupViewModel viewModel, Continuation $completion) {
      super(1, $completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Continuation $completion) {
      return new RemainingFieldsAction(this.viewModel, $completion);
   }

   @Override
   public final Object invoke(Object completion) {
      RemainingFieldsAction action = (RemainingFieldsAction)this.create((Continuation)completion);
      Unit unit = Unit.INSTANCE;
      action.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      i0.e_2.e0($result);
      int stateIndex = SignupViewModel.stateIndex;
      // setStep is called before runFlow, so the step is already InputtingRemainingFields when
      // runFlow starts.
      this.viewModel.setStep(EmailSignupStep.InputtingRemainingFields);
      this.viewModel.runFlow(null, null);
      return Unit.INSTANCE;
   }
}
