/*
 * Serializable enum whose constants are written as "default" and "centered". Its serializer is
 * held in a Lazy built with PUBLICATION mode and a Style(7) instance, which PageLayoutCompanion
 * reads.
 */
package unnamed;

import elements.Style;

import core.Lazy;

import core.LazyThreadSafetyMode;

import enums.EnumEntries;

import serial.SerialName;

import serial.Serializable;

import support.EnumEntriesSupport;

@Serializable
public enum PageLayout {
    @SerialName("default")
    Default,
    @SerialName("centered")
    Centered,
    ;

    private static final EnumEntries<PageLayout> entries = EnumEntriesSupport.enumEntries(values());
    public static final PageLayoutCompanion Companion = new PageLayoutCompanion();
    private static final Lazy cachedSerializerDelegate = com.bumptech.glide.e_2.O(
            LazyThreadSafetyMode.PUBLICATION, new Style(7)
    );

    public static final Lazy getCachedSerializer() {
        return cachedSerializerDelegate;
    }

}
