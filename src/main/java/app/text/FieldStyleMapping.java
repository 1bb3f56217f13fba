/*
 * Maps FieldStyle ordinals to case numbers for switch statements: Filled maps to 1 and Outlined to
 * 2.
 */
package app.text;

import style.FieldStyle;

public abstract class FieldStyleMapping {
    public static final int[] $SwitchMap$style$FieldStyle;

    static {
        // Any FieldStyle constant not listed here keeps slot value 0, which a switch reads as no
        // matching case.
        int[] map = new int[FieldStyle.values().length];
        try {
            map[FieldStyle.Filled.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[FieldStyle.Outlined.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$style$FieldStyle = map;
    }
}
