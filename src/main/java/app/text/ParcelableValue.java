/*
 * Abstract Parcelable base that is serialized through ParcelableValueSerializer, which its Border
 * companion exposes.
 */
package app.text;

import android.os.Parcelable;
import kotlinx.serialization.Serializable;

@Serializable(with = ParcelableValueSerializer.class)
public abstract class ParcelableValue implements Parcelable {
    public static final Border Companion = new Border();
}
