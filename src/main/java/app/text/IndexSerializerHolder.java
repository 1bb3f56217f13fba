/*
 * Companion whose serializer() returns IndexSerializer.INSTANCE, one shared serializer instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class IndexSerializerHolder {
    public final KSerializer serializer() {
        return IndexSerializer.INSTANCE;
    }
}
