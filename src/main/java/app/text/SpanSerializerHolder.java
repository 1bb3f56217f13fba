/*
 * Companion whose serializer() returns SpanSerializer.INSTANCE, one shared serializer instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class SpanSerializerHolder {
    public final KSerializer serializer() {
        return SpanSerializer.INSTANCE;
    }
}
