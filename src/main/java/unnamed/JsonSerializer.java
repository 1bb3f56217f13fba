/*
 * Supplies the shared TaskTokenStore instance whenever a serializer is requested.
 */
package unnamed;

import serial.KSerializer;

public final class JsonSerializer {
    public KSerializer serializer() {
        return TaskTokenStore.INSTANCE;
    }
}
