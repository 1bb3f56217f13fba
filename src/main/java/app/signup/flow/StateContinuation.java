/*
 * A continuation that stores the resumed result, sets the sign bit of label and re-enters
 * SignupViewModel.advance with itself and a null argument. This is the usual Kotlin resume
 * pattern.
 */
package app.signup.flow;

import Mh.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
   public Object lastResult;
   public int label;
   public SignupViewModel stateHolder;
   public final SignupViewModel viewModel;

   public StateContinuation(SignupViewModel viewModel, ContinuationImpl $completion) {
      super($completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.lastResult = $result;
      this.label |= Integer.MIN_VALUE;
      return SignupViewModel.advance(this.viewModel, null, this);
   }
}
