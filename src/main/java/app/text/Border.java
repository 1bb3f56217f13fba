/*
 * Companion whose serializer() returns ParcelableValueSerializer.INSTANCE for ParcelableValue.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class Border {
    public final KSerializer serializer() {
        return ParcelableValueSerializer.INSTANCE;
    }
}
