/*
 * Supplies the shared BorderStyleSerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class BorderStyleSerializer {
    public KSerializer serializer() {
        return BorderStyleSerializerObject.INSTANCE;
    }
}
