/*
 * A suspend lambda that reports whether three Boolean values are all true. d unboxes its three
 * arguments, builds a fresh instance tied to the given continuation and copies the values into its
 * fields. It then runs invokeSuspend immediately, which returns the logical AND without ever
 * suspending.
 */
package app.signup.flow;

import Gh.Unit;

import Kh.Continuation;
import Lh.CoroutineSingletons;
import Mh.SuspendLambda;

public final class AllTrueCheck extends SuspendLambda implements Uh.g {
   public boolean first;
   public boolean second;
   public boolean third;

   @Override
   public final Object d(Object first, Object second, Object third, Object completion) {
      boolean firstValue = (Boolean)first;
      boolean secondValue = (Boolean)second;
      boolean thirdValue = (Boolean)third;
      Continuation continuation = (Continuation)completion;
      // The arity is 4 because the three values are followed by the continuation argument.
      AllTrueCheck check = new AllTrueCheck(4, continuation);
      check.first = firstValue;
      check.second = secondValue;
      check.third = thirdValue;
      return check.invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      i0.e_2.e0($result);
      boolean firstValue = this.first;
      boolean secondValue = this.second;
      boolean thirdValue = this.third;
      // The result is boxed. For example, true, true, false gives false, and evaluation stops at
      // the first false.
      return firstValue && secondValue && thirdValue;
   }

   public AllTrueCheck(int arity, Continuation $completion) {
      super(arity, $completion);
   }
}
