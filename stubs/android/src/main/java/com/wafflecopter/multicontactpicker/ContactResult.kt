// Stand-in for MultiContactPicker's ContactResult (not served): one picked contact.
package com.wafflecopter.multicontactpicker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ContactResult(val contactID: String, val displayName: String, val photo: Uri?, val phoneNumbers: List<PhoneNumber>) : Parcelable {
    class PhoneNumber(val typeLabel: String?, val number: String)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactID)
        dest.writeString(displayName)
        dest.writeParcelable(photo, flags)
        dest.writeInt(phoneNumbers.size)
        for (n in phoneNumbers) {
            dest.writeString(n.typeLabel)
            dest.writeString(n.number)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactResult> {
            override fun createFromParcel(source: Parcel): ContactResult {
                val id = source.readString() ?: ""
                val name = source.readString() ?: ""
                val photo = source.readParcelable<Uri>(Uri::class.java.classLoader)
                val numbers = List(source.readInt()) { PhoneNumber(source.readString(), source.readString() ?: "") }
                return ContactResult(id, name, photo, numbers)
            }

            override fun newArray(size: Int) = arrayOfNulls<ContactResult>(size)
        }
    }
}
