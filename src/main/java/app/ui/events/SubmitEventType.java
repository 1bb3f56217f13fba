/*
 * The two submit event kinds: OnSubmit and OnError.
 */
package app.ui.events;

import Nh.EnumEntries;

public enum SubmitEventType {
   OnSubmit,
   OnError;

   private static final EnumEntries entries = X6.e_2.N(values());

   SubmitEventType() {
   }
}
