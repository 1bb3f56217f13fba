/*
 * A Function0 that runs a wrapped action and cancels an optional Cancellable. The constructor used
 * to build it fixes which of the two happens first.
 */
package app.signup.flow;

import Gh.Unit;

import Uh.Function0;

import b2.Cancellable;
import b2.CancellableImpl;

public final class SequencedAction implements Function0 {
   // 0 runs the action before the completion callback, 1 runs the callback first
   public final int mode;
   public final Function0 action;
   public final Cancellable onComplete;

   /**
    * Putting the action first in the argument list selects mode 0.
    */
   public SequencedAction(Function0 action, Cancellable onComplete) {
      this.mode = 0;
      this.action = action;
      this.onComplete = onComplete;
   }

   @Override
   public Object invoke() {
      switch (this.mode) {
         case 0: {
            // If the action throws, the cancel below is skipped. In mode 1 the cancel has already
            // happened by then.
            this.action.invoke();
            Cancellable complete = this.onComplete;
            // A null onComplete simply skips cancellation in both modes.
            if (complete != null) {
               ((CancellableImpl)complete).cancel();
            }

            return Unit.INSTANCE;
         }
         default: {
            Cancellable complete = this.onComplete;
            if (complete != null) {
               ((CancellableImpl)complete).cancel();
            }

            this.action.invoke();
            return Unit.INSTANCE;
         }
      }
   }

   /**
    * Putting the Cancellable first in the argument list selects mode 1.
    */
   public SequencedAction(Cancellable onComplete, Function0 action) {
      this.mode = 1;
      this.onComplete = onComplete;
      this.action = action;
   }
}
