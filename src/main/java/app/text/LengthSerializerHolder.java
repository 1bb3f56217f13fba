/*
 * Companion whose serializer() returns LengthSerializer.INSTANCE, one shared serializer instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class LengthSerializerHolder {
    public final KSerializer serializer() {
        return LengthSerializer.INSTANCE;
    }
}
