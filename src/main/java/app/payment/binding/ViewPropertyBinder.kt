/*
 * Applies a named property value to a view, casting the view to the type that the constructor's
 * mode selects. Each recognized name maps to one setter. Structured values are wrapped in
 * ParcelValue and passed through ParcelConverter.convert, booleans default to false when null, and
 * strings pass through as possibly null. Names not listed for the current mode fall through and
 * change nothing.
 */
package app.payment.binding

import android.view.View
import app.convert.ParcelConverter
import app.delegate.Binder
import app.lifecycle.CardView
import app.lifecycle.ElementView
import app.lifecycle.FormView
import app.params.ParcelArray
import app.params.ParcelValue

// mode picks the view type whose properties are applied: 2 = form view, 3 = card view, anything else = element view
class ViewPropertyBinder(target: Any, val mode: Int) : Binder(target, 1) {

    /**
     * For a recognized name, both the view and the value are cast without checks, so the view must
     * be of the mode's type and the value of the expected kind, or a ClassCastException is thrown.
     */
    override fun setProperty(view: View, propName: String, value: Any?) {
        when (mode) {
            // Form mode recognizes only formStyle and companyName, so card or element property
            // names sent here are ignored.
            2 -> {
                when (propName) {
                    "formStyle" -> (view as FormView).setFormStyle(ParcelConverter.convert(ParcelValue(value)))
                    "companyName" -> (view as FormView).setCompanyName(value as String?)
                }
            }
            // Only card mode accepts countryCode and onBehalfOf, and only element mode below
            // accepts defaultValues; the other card names appear in both branches.
            3 -> {
                when (propName) {
                    "cardStyle" -> (view as CardView).setCardStyle(ParcelConverter.convert(ParcelValue(value)))
                    "countryCode" -> (view as CardView).setCountryCode(value as String?)
                    "placeholders" -> (view as CardView).setPlaceHolders(ParcelConverter.convert(ParcelValue(value)))
                    "autofocus" -> (view as CardView).setAutofocus(value as Boolean? ?: false)
                    "dangerouslyGetFullCardDetails" -> (view as CardView).setDangerouslyGetFullCardDetails(value as Boolean? ?: false)
                    "disabled" -> (view as CardView).setDisabled(value as Boolean? ?: false)
                    "postalCodeEnabled" -> (view as CardView).setPostalCodeEnabled(value as Boolean? ?: false)
                    "onBehalfOf" -> (view as CardView).setOnBehalfOf(value as String?)
                    "preferredNetworks" -> {
                        // A null array passes null to clear the setting; otherwise, for example,
                        // entries [1, "x", 2] become a new ArrayList [1, 2].
                        val networks = value as ParcelArray?
                        // only integer entries are kept
                        (view as CardView).setPreferredNetworks(
                            if (networks != null) ArrayList(networks.toArrayList().filterIsInstance<Int>()) else null
                        )
                    }
                }
            }
            else -> {
                when (propName) {
                    "cardStyle" -> (view as ElementView).setCardStyle(ParcelConverter.convert(ParcelValue(value)))
                    "defaultValues" -> (view as ElementView).setDefaultValues(ParcelConverter.convert(ParcelValue(value)))
                    "disabled" -> (view as ElementView).setDisabled(value as Boolean? ?: false)
                    "postalCodeEnabled" -> (view as ElementView).setPostalCodeEnabled(value as Boolean? ?: false)
                    "placeholders" -> (view as ElementView).setPlaceHolders(ParcelConverter.convert(ParcelValue(value)))
                    "autofocus" -> (view as ElementView).setAutofocus(value as Boolean? ?: false)
                    "dangerouslyGetFullCardDetails" -> (view as ElementView).setDangerouslyGetFullCardDetails(value as Boolean? ?: false)
                    "preferredNetworks" -> {
                        // This filters the same way as the card branch, keeping null as null and
                        // copying the Int entries into a fresh ArrayList.
                        val networks = value as ParcelArray?
                        // only integer entries are kept
                        (view as ElementView).setPreferredNetworks(
                            if (networks != null) ArrayList(networks.toArrayList().filterIsInstance<Int>()) else null
                        )
                    }
                }
            }
        }
    }
}
