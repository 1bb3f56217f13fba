/*
 * Serializable three-value enum written as "x-small", "small" and "medium". Its serializer is kept
 * in a Lazy whose initializer is ValueFactory(21).
 */
package unnamed;

import core.Lazy;

import core.LazyThreadSafetyMode;

import enums.EnumEntries;

import serial.SerialName;

import serial.Serializable;

import support.EnumEntriesSupport;

@Serializable
public enum WidgetSize {
    @SerialName("x-small")
    XSmall,
    @SerialName("small")
    Small,
    @SerialName("medium")
    Medium,
    ;

    private static final EnumEntries<WidgetSize> entries = EnumEntriesSupport.enumEntries(values());
    public static final WidgetSizeCompanion Companion = new WidgetSizeCompanion();
    /**
     * Case 21 of ValueFactory builds the "Size" enum serializer from values(), with the names in
     * constant order.
     */
    private static final Lazy cachedSerializerDelegate = com.bumptech.glide.e_2.O(
            LazyThreadSafetyMode.PUBLICATION, new ValueFactory(21)
    );

    public static final Lazy getCachedSerializer() {
        return cachedSerializerDelegate;
    }

}
