/*
 * Supplies the shared FrameSerializerObject instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class FrameSerializer {
    public KSerializer serializer() {
        return FrameSerializerObject.INSTANCE;
    }
}
