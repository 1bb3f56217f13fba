/*
 * Supplies the shared GraphRequest instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class HeightSerializer {
    public KSerializer serializer() {
        return GraphRequest.INSTANCE;
    }
}
