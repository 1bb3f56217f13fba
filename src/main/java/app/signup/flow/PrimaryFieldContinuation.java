/*
 * A continuation that stores the resumed result, sets the sign bit of label and re-enters
 * SignupViewModel.resolvePrimary with itself. The flag, owner and pending fields are not touched
 * in this file.
 */
package app.signup.flow;

import Mh.ContinuationImpl;
import Yd.Transform;

public final class PrimaryFieldContinuation extends ContinuationImpl {
   public boolean flag;
   public Object result;
   public int label;
   public SignupViewModel owner;
   public Transform pending;
   public final SignupViewModel viewModel;

   public PrimaryFieldContinuation(SignupViewModel viewModel, ContinuationImpl $completion) {
      super($completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return SignupViewModel.resolvePrimary(this.viewModel, this);
   }
}
