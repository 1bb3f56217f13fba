/*
 * Serializable three-value enum written as "left", "center" and "right". Its serializer is kept in
 * a Lazy whose initializer is ValueFactory(0).
 */
package unnamed;

import core.Lazy;

import core.LazyThreadSafetyMode;

import enums.EnumEntries;

import serial.SerialName;

import serial.Serializable;

import support.EnumEntriesSupport;

@Serializable
public enum TextAlignment {
    @SerialName("left")
    Left,
    @SerialName("center")
    Center,
    @SerialName("right")
    Right,
    ;

    private static final EnumEntries<TextAlignment> entries = EnumEntriesSupport.enumEntries(values());
    public static final TextAlignmentCompanion Companion = new TextAlignmentCompanion();
    /**
     * Case 0 of ValueFactory builds the "Alignment" enum serializer from values(), with the names
     * listed in constant order.
     */
    private static final Lazy cachedSerializerDelegate = com.bumptech.glide.e_2.O(
            LazyThreadSafetyMode.PUBLICATION, new ValueFactory(0)
    );

    public static final Lazy getCachedSerializer() {
        return cachedSerializerDelegate;
    }

}
