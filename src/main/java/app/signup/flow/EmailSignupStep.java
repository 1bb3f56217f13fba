/*
 * Three signup steps. RemainingFieldsAction moves the view model to InputtingRemainingFields.
 */
package app.signup.flow;

import Nh.EnumEntries;

public enum EmailSignupStep {
   InputtingPrimaryField,
   VerifyingEmail,
   InputtingRemainingFields;

   private static final EnumEntries entries = X6.e_2.N(values());

   EmailSignupStep() {
   }
}
