/*
 * Packs seven unrelated four-argument callbacks into one function object; kind picks the branch,
 * and target is the captured object that each branch casts to its own type. The branches choose a
 * manage style for saved payment methods, build a form result list, build or pass through a button
 * layout, forward scanned barcodes as an event map, create form buttons from session state,
 * assemble a list of form elements, and decide whether a save-for-future-use value holds.
 * Arguments arrive untyped, so each caller must pass exactly the types its branch casts to.
 */
package app.dispatch2

import app.checkout.StatusMapper
import app.events.EventSink
import app.form.FormButtons
import app.form.FormState
import app.formsettings.FormSettings
import app.internal.ComponentHolder
import app.otp.Config
import app.otp.Element
import app.otp.OpenState
import app.otp.RestrictedState
import app.otp.Visibility
import app.parcel2.ButtonConfig
import app.parcel2.CollectionMode
import app.parcel2.DetailMode
import app.parcel2.PaymentActivity
import app.parcel2.ViewData
import app.paymentsheet.Layout2
import app.rules.StateRules
import app.saved.SavedPaymentState
import app.scanner.ScannerBridge
import app.selection.ExternalSelection
import app.state.CheckboxState
import app.state.SelectionState
import app.text.TextResources
import app.ui.buybutton.ButtonLayoutHost
import payments.enums.Payload

/**
 * Four-argument function whose behaviour is selected by [kind]; [target] is the captured receiver.
 */
class SwitchFunction4(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : (Any?, Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        val target = this.target
        when (kind) {
            0 -> {
                val paymentMethods = first as List<*>
                val viewData = second as ViewData?
                val isBlank = third as Boolean
                val requiresCvc = fourth as Boolean
                // No view data or an empty list gives NONE, and two or more methods give
                // MANAGE_ALL. Exactly one method gives MANAGE_ONE only if it is modifiable for
                // requiresCvc or isBlank is true; for example, one non-modifiable method with
                // isBlank false gives NONE.
                return if (viewData == null) {
                    Style.NONE
                } else {
                    when (paymentMethods.size) {
                        0 -> Style.NONE
                        1 -> if (viewData.isModifiable(requiresCvc) || isBlank) Style.MANAGE_ONE else Style.NONE
                        else -> Style.MANAGE_ALL
                    }
                }
            }
            1 -> {
                val initialization = first as FormState?
                val formComplete = second as Boolean?
                val allEmailFaultsFixed = third as Boolean
                val saveForFutureUseCheckboxState = fourth as CheckboxState?
                val allFaultsToDisplay = if (initialization != null) initialization.errors else emptyList()
                // The message is carried only when a checkbox state exists and is checked and a
                // form state is present; otherwise null is passed on.
                val message = if (saveForFutureUseCheckboxState != null && saveForFutureUseCheckboxState.checked && initialization != null) {
                    initialization.message
                } else {
                    null
                }
                val formSettings = target as FormSettings
                var result: Any? = null
                // Without formComplete, no result is built and the branch returns an empty list.
                // Both completeness flags also require formSettings.enabled; for example,
                // formComplete true with enabled false still passes false as the pre-email flag.
                if (formComplete != null) {
                    val enabled = formSettings.enabled
                    val isFormComplete = allEmailFaultsFixed && enabled
                    val isFormCompletePreEmail = formComplete && enabled
                    val isReady = formSettings.isReady.invoke()
                    result = org.slf4j.helpers.m_2.q(allFaultsToDisplay, isFormComplete, isFormCompletePreEmail, formSettings.fields, isReady, message)
                }
                return result ?: emptyList<Any?>()
            }
            2 -> {
                val buttonLayoutHost = first as ButtonLayoutHost
                val enabled = second as Boolean
                val payload = third as Payload?
                var layout = fourth as Layout2?
                if (layout == null) {
                    // The built button is clickable only when enabled is true and a payload
                    // exists.
                    val clickable = enabled && payload != null
                    val componentHolder = target as ComponentHolder
                    // ButtonConfig.label becomes the button text when it is set; otherwise the
                    // fixed string resource is used.
                    val cta = (componentHolder.config as ButtonConfig).label
                    layout = Layout2(
                        if (cta != null) TextResources.fromString(cta) else TextResources.fromResource(2131952063),
                        componentHolder.onClick as () -> Unit,
                        clickable,
                        false
                    )
                    // The loader counts only for an active payload while the host is locked, and
                    // it keeps the built layout even when the host is disabled.
                    val showLoader = payload != null && payload.isActive() && buttonLayoutHost.isLocked()
                    // No layout is produced while the host is disabled and no loader is shown.
                    if (!buttonLayoutHost.isEnabled() && !showLoader) {
                        return null
                    }
                }
                return layout
            }
            3 -> {
                val barcodes = first as List<*>
                val bytes = second as ByteArray?
                val width = third as Int?
                val height = fourth as Int?
                val events = (target as ScannerBridge).events as EventSink
                // One event map is sent per call. Width and height are converted to Double, and a
                // null bytes, width or height stays null inside the image map.
                events.send(
                    mapOf(
                        "name" to "barcode",
                        "data" to barcodes,
                        "image" to mapOf(
                            "bytes" to bytes,
                            "width" to width?.toDouble(),
                            "height" to height?.toDouble()
                        )
                    )
                )
                return Unit
            }
            4 -> {
                val externalCashappAvailable = first as Boolean?
                val onPaymentOptionSelected = second as String?
                val paymentOptionNoMandate = third as Boolean
                val cashappConfig = fourth as SelectionState?
                val uiDefinedShowV2BurgerMenuSetting = cashappConfig != null && cashappConfig.isProcessing
                val allowedCountries = cashappConfig?.options() ?: emptyList()
                val paymentActivity = target as PaymentActivity
                val details = paymentActivity.sessionFlow.current.details
                val checkoutStatus = StatusMapper.map(details?.status)
                // The checkout handlers are bound references, so they act on this same
                // PaymentActivity when FormButtons calls them.
                val onGooglePay = paymentActivity::checkoutWithGooglePay
                val onLink = paymentActivity::checkoutWithLink
                // This is true only when a selection state exists and its selection is an
                // ExternalSelection; a null state gives false.
                val isExternalSelection = cashappConfig?.selection is ExternalSelection
                return FormButtons.create(
                    externalCashappAvailable,
                    onPaymentOptionSelected,
                    uiDefinedShowV2BurgerMenuSetting,
                    checkoutStatus,
                    paymentOptionNoMandate,
                    allowedCountries,
                    paymentActivity.buttonOptions,
                    onGooglePay,
                    onLink,
                    isExternalSelection
                )
            }
            5 -> {
                val countryCode = first as String?
                val otherFields = second as List<Element>
                val config = target as Config
                val header = config.header
                val optional = config.optional
                val excludeOptional = config.excludeOptional
                // The default list is header, optional (unless excludeOptional) and trailing, with
                // nulls dropped. It survives only for a RestrictedState whose rules allow
                // countryCode.
                var result: List<Element> = listOfNotNull<Element>(header, if (!excludeOptional) optional else null, config.trailing)
                val optionalOrNull = if (!excludeOptional) optional else null
                // combined keeps the header and the optional element but puts otherFields where
                // trailing would be.
                val combined = listOfNotNull<Element>(config.header, optionalOrNull) + otherFields
                val state = config.state
                if (state is RestrictedState) {
                    if (!StateRules.allows(state, countryCode, config.settings)) {
                        result = combined
                    }
                } else if (state !is OpenState) {
                    result = (android.support.v4.media.session.a_2.h0(if (!excludeOptional) optional else null) as Collection<Element>) + otherFields
                } else {
                    result = combined
                }
                // Unless the state's visibility is HIDDEN, config.extras are placed before
                // whichever list was chosen.
                return if (state.visibility() != Visibility.HIDDEN) config.extras + result else result
            }
            else -> {
                val isSaveForFutureUseCheckboxVisible = first as Boolean
                var isSaveForFutureUseValueChecked = second as Boolean
                val isUserGuest = third as Boolean
                val detailsProvided = fourth as Boolean
                val savedPaymentState = target as SavedPaymentState
                // With options disabled, a checked value counts only while the checkbox is
                // visible; with options enabled, the checked value is used as given.
                if (!savedPaymentState.options.enabled) {
                    isSaveForFutureUseValueChecked = isSaveForFutureUseCheckboxVisible && isSaveForFutureUseValueChecked
                }
                val collection = savedPaymentState.collection
                // Requirements fail for a non-guest when primaryMode is Always, or when details
                // are missing under DetailMode.Full. For example, a guest with no details and
                // detailMode Full gives false.
                val requirementsMet = !(!isUserGuest && collection.primaryMode == CollectionMode.Always ||
                    !detailsProvided && collection.detailMode == DetailMode.Full)
                return isSaveForFutureUseValueChecked && requirementsMet
            }
        }
    }
}
