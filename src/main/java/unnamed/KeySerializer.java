/*
 * Supplies the shared KeySerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class KeySerializer {
    public KSerializer serializer() {
        return KeySerializerObject.INSTANCE;
    }
}
