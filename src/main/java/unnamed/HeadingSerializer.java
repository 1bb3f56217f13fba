/*
 * Supplies the shared ErrorParcel instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class HeadingSerializer {
    public KSerializer serializer() {
        return ErrorParcel.INSTANCE;
    }
}
