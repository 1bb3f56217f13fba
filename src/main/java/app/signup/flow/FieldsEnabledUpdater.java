/*
 * A suspend lambda that takes one Boolean and writes it into the view model's signup state. invoke
 * builds a fresh instance holding the value through create and runs it immediately. invokeSuspend
 * then swaps in an updated copy of the state using a compare-and-set loop.
 */
package app.signup.flow;

import Gh.Unit;

import Kh.Continuation;
import Lh.CoroutineSingletons;
import Mh.SuspendLambda;
import Uh.Function2;
import ji.MutableStateFlow;

public final class FieldsEnabledUpdater extends SuspendLambda implements Function2 {
   public boolean empty;
   public final SignupViewModel viewModel;

   public FieldsEnabledUpdater(SignupViewModel viewModel, Continuation $completion) {
      super(2, $completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      FieldsEnabledUpdater updater = new FieldsEnabledUpdater(this.viewModel, completion);
      updater.empty = (Boolean)value;
      return updater;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      Boolean flag = (Boolean)value;
      // Unboxing here throws a NullPointerException if the value is null, before any state is
      // touched.
      flag.booleanValue();
      FieldsEnabledUpdater updater = (FieldsEnabledUpdater)this.create(flag, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      // Whatever invokeSuspend returns is discarded, and callers always receive Unit.
      updater.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      i0.e_2.e0($result);
      boolean empty = this.empty;
      int stateIndex = SignupViewModel.stateIndex;
      MutableStateFlow stateFlow = this.viewModel.stateFlow;

      Object oldValue;
      SignupState newValue;
      // The loop retries whenever another writer changes the state between getValue and
      // compareAndSet. This keeps concurrent updates from being overwritten.
      do {
         oldValue = stateFlow.getValue();
         SignupState current = (SignupState)oldValue;
         // SignupState.copy receives the flag, filler arguments and 61. Which fields actually
         // change is decided inside copy.
         newValue = SignupState.copy(current, empty, null, false, null, 61);
      } while(!stateFlow.compareAndSet(oldValue, newValue));

      return Unit.INSTANCE;
   }
}
