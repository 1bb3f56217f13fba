/*
 * Supplies the shared ZoneSerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class ZoneSerializer {
    public KSerializer serializer() {
        return ZoneSerializerObject.INSTANCE;
    }
}
