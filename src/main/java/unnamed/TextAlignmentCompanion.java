/*
 * Reads the value held in the cached Lazy of TextAlignment and casts it to KSerializer.
 */
package unnamed;

import serial.KSerializer;

public final class TextAlignmentCompanion {
    public KSerializer serializer() {
        return (KSerializer) TextAlignment.getCachedSerializer().getValue();
    }
}
