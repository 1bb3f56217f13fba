/*
 * A parcelable Target identified by an id string. Two Owners are equal exactly when their ids
 * match, and the hash comes from the id, so equal owners hash alike.
 */
package app.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Owner(val id: String) : Target, Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Owner) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    override fun toString(): String {
        return "Owner(id=$id)"
    }
}
