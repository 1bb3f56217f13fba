/*
 * A continuation that stores the resumed result, sets the sign bit of label and re-enters
 * StepRunner.run with itself. This is the usual Kotlin pattern for resuming a suspended call.
 */
package app.signup.flow;

import Kh.Continuation;
import Mh.ContinuationImpl;
import app.ui.adapters.StepRunner;

public final class GatewayContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final StepRunner source;

   public GatewayContinuation(StepRunner source, Continuation $completion) {
      super($completion);
      this.source = source;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.source.run(null, this);
   }
}
