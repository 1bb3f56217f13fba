/*
 * Returns DimensionSerializers.DIMENSION, from the same class that the annotation on Dimension
 * names.
 */
package unnamed;

import dimensions.DimensionSerializers;

import serial.KSerializer;

public final class DimensionCompanion {
    public KSerializer serializer() {
        return DimensionSerializers.DIMENSION;
    }
}
