/*
 * A value object wrapping a label. Equality depends only on the label, while hashCode and toString
 * also include a lockEnabled flag that is fixed at false.
 */
package app.ui.buybutton;

import Nc.Label;

public final class BuyButtonOverride {
   public final Label label;

   public BuyButtonOverride(Label label) {
      this.label = label;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BuyButtonOverride)) {
         return false;
      } else {
         BuyButtonOverride override = (BuyButtonOverride)other;
         return this.label.equals(override.label);
      }
   }

   @Override
   public int hashCode() {
      // The hash is the label's hash times 31 plus Boolean.hashCode(false), which is 1237. For
      // example, a label hashing to 2 gives 62 + 1237 = 1299.
      return this.label.hashCode() * 31 + Boolean.hashCode(false);
   }

   @Override
   public String toString() {
      return "BuyButtonOverride(label=" + this.label + ", lockEnabled=false)";
   }
}
