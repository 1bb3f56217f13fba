/*
 * Returns the serializer cached lazily by TextGranularity, cast to KSerializer.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class TextGranularityCompanion {
    public final KSerializer serializer() {
        return (KSerializer) TextGranularity.getCachedSerializer().getValue();
    }
}
