/*
 * Abstract Parcelable base whose serialization is delegated, through its annotation, to
 * DimensionSerializers; Companion returns that serializer.
 */
package unnamed;

import android.os.Parcelable;

import dimensions.DimensionSerializers;

import serial.Serializable;

@Serializable(
   with = DimensionSerializers.class
)
public abstract class Dimension implements Parcelable {
   public static final DimensionCompanion Companion = new DimensionCompanion();
}
