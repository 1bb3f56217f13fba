/*
 * Three fixed float spacing constants: 20, 16 and 24.
 */
package app.ui.buybutton;

public abstract class ButtonDimens {
   public static final float spacingSmall = 20;
   public static final float spacingMedium = 16;
   public static final float spacingLarge = 24;
}
