/*
 * Companion whose serializer() returns ShapeSerializer.INSTANCE, one shared serializer instance.
 */
package app.text;

import kotlinx.serialization.KSerializer;

public final class ShapeSerializerHolder {
    public final KSerializer serializer() {
        return ShapeSerializer.INSTANCE;
    }
}
