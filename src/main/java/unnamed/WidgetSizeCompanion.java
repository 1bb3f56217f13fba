/*
 * Reads the value held in the cached Lazy of WidgetSize and casts it to KSerializer.
 */
package unnamed;

import serial.KSerializer;

public final class WidgetSizeCompanion {
    public KSerializer serializer() {
        return (KSerializer) WidgetSize.getCachedSerializer().getValue();
    }
}
