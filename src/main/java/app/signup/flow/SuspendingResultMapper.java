/*
 * A two-argument suspend lambda that unwraps an Outcome. invoke binds the value to a fresh
 * instance through create and runs invokeSuspend at once. The result is the outcome's value when
 * valid is true, and null otherwise.
 */
package app.signup.flow;

import Gh.Unit;

import Kh.Continuation;
import Lh.CoroutineSingletons;
import Mh.SuspendLambda;
import Uh.Function2;
import ig.Outcome;

public final class SuspendingResultMapper extends SuspendLambda implements Function2 {
   public Object result;

   @Override
   public final Continuation create(Object value, Continuation completion) {
      SuspendingResultMapper mapper = new SuspendingResultMapper(2, completion);
      mapper.result = value;
      return mapper;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      // A non-Outcome value fails this cast with a ClassCastException. A null value passes the
      // cast but then throws a NullPointerException when valid is read.
      return ((SuspendingResultMapper)this.create((Outcome)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object state) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      i0.e_2.e0(state);
      Outcome outcome = (Outcome)this.result;
      // An invalid outcome is treated exactly like a missing one, so both paths return null.
      if (!outcome.valid) {
         outcome = null;
      }

      if (outcome != null) {
         return outcome.value;
      }
      return null;
   }

   public SuspendingResultMapper(int arity, Continuation completion) {
      super(arity, completion);
   }
}
