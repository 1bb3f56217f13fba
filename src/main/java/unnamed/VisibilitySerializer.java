/*
 * Supplies the shared VisibilitySerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class VisibilitySerializer {
    public KSerializer serializer() {
        return VisibilitySerializerObject.INSTANCE;
    }
}
