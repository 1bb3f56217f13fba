/*
 * Supplies the shared IdleState instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class ShapeSerializer {
    public KSerializer serializer() {
        return IdleState.INSTANCE;
    }
}
