/*
 * The two layout modes that a ButtonLayoutHost reports through layout().
 */
package app.ui.buybutton;

import Nh.EnumEntries;

public enum ButtonLayout {
   PrimaryButtonAnchored,
   FullPage;

   private static final EnumEntries entries = X6.e_2.N(values());

   ButtonLayout() {
   }
}
