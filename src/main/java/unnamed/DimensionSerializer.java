/*
 * Supplies the shared DimensionSerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class DimensionSerializer {
    public KSerializer serializer() {
        return DimensionSerializerObject.INSTANCE;
    }
}
