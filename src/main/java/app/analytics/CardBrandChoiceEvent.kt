/*
 * Builds one of three card-brand analytics events. The constructor that runs fixes `kind` and
 * stores a parameter map in `data`. Both `eventName` and `params` switch on `kind`, so the
 * reported name and map always match the constructor used.
 */
package app.analytics

import model.Feature
import util.Maps

class CardBrandChoiceEvent : AnalyticsEvent {

    // 0: disallowed brand, 1: carousel payment method selected, 2: card brand selected
    @JvmField
    val kind: Int

    @JvmField
    val data: Any

    constructor(source: BrandChoiceSource, selectedBrand: Feature) : super() {
        kind = 2
        data =
            mapOf(
                "cbc_event_source" to source.value,
                "selected_card_brand" to selectedBrand.brandName,
            )
    }

    constructor(cardBrand: Feature) : super() {
        kind = 0
        data = Maps.of("brand", cardBrand.brandName)
    }

    constructor(selectedScreen: String?) : super() {
        kind = 1
        data = Maps.of("selected_lpm", selectedScreen)
    }

    private fun selectedParams(): Map<String, Any?> = data as Map<String, Any?>

    override val eventName: String
        get() = when (kind) {
            0 -> "cs_disallowed_card_brand"
            1 -> "cs_carousel_payment_method_selected"
            else -> "cs_cbc_selected"
        }

    /**
     * Every kind returns the map held in `data`. Kinds 0 and 1 cast it directly, and any other
     * kind goes through `selectedParams`, so `data` must always be a map.
     */
    override val params: Map<String, Any?>
        get() = when (kind) {
            0 -> data as Map<String, Any?>
            1 -> data as Map<String, Any?>
            else -> selectedParams()
        }
}
