/*
 * A parcelable singleton Target whose equality depends on type alone and whose hash code is a
 * fixed constant.
 */
package app.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
object Observer : Target, Parcelable {
    override fun equals(other: Any?) = other is Observer
    override fun hashCode() = 642243785

    override fun toString(): String {
        return "Observer"
    }
}
