/*
 * Supplies the shared OptionSerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class OptionSerializer {
    public KSerializer serializer() {
        return OptionSerializerObject.INSTANCE;
    }
}
