// Stand-in for the Places SDK's Place (not served at a version with the widget): a picked place and its address parts.
package com.google.android.libraries.places.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the address parts are kept and parcelled here; the SDK's Place also answers getId and
 * getName, which this class does not have.
 */
class Place(val addressComponents: AddressComponents?) : Parcelable {
    enum class Field { ID, NAME, ADDRESS_COMPONENTS }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(addressComponents, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel) = Place(source.readParcelable(AddressComponents::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<Place>(size)
        }
    }
}

class AddressComponents(private val components: List<AddressComponent>) : Parcelable {
    fun asList(): List<AddressComponent> = components

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(components)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressComponents> {
            override fun createFromParcel(source: Parcel) =
                AddressComponents(source.createTypedArrayList(AddressComponent.CREATOR) ?: emptyList())

            override fun newArray(size: Int) = arrayOfNulls<AddressComponents>(size)
        }
    }
}

class AddressComponent(val name: String, val shortName: String?, val types: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(shortName)
        dest.writeStringList(types)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressComponent> {
            override fun createFromParcel(source: Parcel) =
                AddressComponent(source.readString() ?: "", source.readString(), source.createStringArrayList() ?: emptyList())

            override fun newArray(size: Int) = arrayOfNulls<AddressComponent>(size)
        }
    }
}
