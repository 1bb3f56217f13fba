/*
 * Serializable enum with four granularity levels, each written under a lowercase serial name. Its
 * serializer is built lazily from unnamed.ValueFactory(27) and is reached through the companion's
 * serializer().
 */
package app.text;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlinx.serialization.SerialName;
import kotlinx.serialization.Serializable;

@Serializable
public enum TextGranularity {
    /**
     * The serial names, not the constant names, appear in serialized form. Renaming a constant
     * keeps the format, while changing a SerialName breaks data that was already stored.
     */
    @SerialName("none")
    None,
    @SerialName("characters")
    Characters,
    @SerialName("words")
    Words,
    @SerialName("sentences")
    Sentences;
    
    private static final EnumEntries $ENTRIES = X6.e_2.N(values());
    public static final TextGranularityCompanion Companion = new TextGranularityCompanion();
    /**
     * In PUBLICATION mode, concurrent first reads may each run the factory, but all callers get
     * the same published value.
     */
    private static final Lazy $cachedSerializer$delegate = com.bumptech.glide.e_2.O(LazyThreadSafetyMode.PUBLICATION, new unnamed.ValueFactory(27));

    public static final Lazy getCachedSerializer() {
        return $cachedSerializer$delegate;
    }

    TextGranularity() {
    }
}
