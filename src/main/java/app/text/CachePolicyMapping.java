/*
 * Maps each CachePolicy ordinal to a case number from 1 to 3 for switch statements over
 * CachePolicy.
 */
package app.text;

import cache.CachePolicy;

public abstract class CachePolicyMapping {
    public static final int[] $SwitchMap$cache$CachePolicy;

    static {
        // Slots for constants not listed here stay 0. Each catch lets the table still load if that
        // constant is missing from the enum at runtime.
        int[] map = new int[CachePolicy.values().length];
        try {
            map[CachePolicy.Never.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[CachePolicy.Full.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[CachePolicy.Automatic.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$cache$CachePolicy = map;
    }
}
