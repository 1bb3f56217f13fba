/*
 * A continuation that stores the resumed result, sets the sign bit of label and re-enters
 * PaymentSuspendLambda.runStep with itself. This is the usual Kotlin resume pattern.
 */
package app.signup.flow;

import Kh.Continuation;
import Mh.ContinuationImpl;
import app.dispatch2.PaymentSuspendLambda;

public final class SourceContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final PaymentSuspendLambda source;

   public SourceContinuation(PaymentSuspendLambda source, Continuation $completion) {
      super($completion);
      this.source = source;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return this.source.runStep(null, this);
   }
}
