/*
 * Reads the value held in the cached Lazy of PageLayout and casts it to KSerializer.
 */
package unnamed;

import serial.KSerializer;

public final class PageLayoutCompanion {
    public KSerializer serializer() {
        return (KSerializer) PageLayout.getCachedSerializer().getValue();
    }
}
