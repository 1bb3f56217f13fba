/*
 * Companion whose serializer() returns MarkSerializer.INSTANCE, one shared serializer instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class MarkSerializerHolder {
    public final KSerializer serializer() {
        return MarkSerializer.INSTANCE;
    }
}
