/*
 * Companion whose serializer() returns ParagraphSerializer.INSTANCE, one shared serializer
 * instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class ParagraphSerializerHolder {
    public final KSerializer serializer() {
        return ParagraphSerializer.INSTANCE;
    }
}
