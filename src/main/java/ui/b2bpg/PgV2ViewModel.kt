/*
 * Holds the state of the PG payment page: pageState carries the screen to show and loading drives
 * the loader, both set with postValue because updates arrive from background coroutines.
 * submitPayment either reuses a response body it is given or launches PgPaymentSubmitCoroutine on
 * the IO dispatcher. That coroutine reports back through processPaymentResponse or
 * handleApiFailure, and each of these posts one state and turns loading off. The request is read
 * from the extras at construction and may be replaced during a card payment.
 */
package ui.b2bpg

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import card.CardDetails
import core.AnalyticsManager
import core.ObjectFactory
import core.SdkConfig
import enums.PaymentMode
import flow.FlowContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.SdkLogger
import model.BaseJsonModel
import model.SDKContext
import models.B2bPgV2RequestInternal
import org.json.JSONObject
import payments.B2BPGV2PayResponse
import state.ErrorState
import state.IntentState
import state.RedirectState
import state.ResponseState
import state.StateEvent
import state.UpiCollectState

internal class PgV2ViewModel(
    val objectFactory: ObjectFactory,
    extras: Bundle?
) : ViewModel() {
    /**
     * Passed into IntentState, as an empty string when the extra is absent.
     */
    val openIntentWithApp = extras?.getString("openIntentWithApp")
    // Mutable LiveData for holding the state of the PG Base page
    val pageState = MutableLiveData<StateEvent>()
    val loading = MutableLiveData(false)

    lateinit var request: B2bPgV2RequestInternal
    var responseBody: String? = null
    /**
     * A SupervisorJob keeps one failed child from cancelling the others; onCleared cancels it,
     * which ends any call still in flight when the ViewModel goes away.
     */
    val job = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Main + job)
    val flowContext: FlowContext = FlowContext()

    init {
        val sdkContext = extras?.getParcelable<SDKContext>("sdk_context")
        request = extras?.getSerializable("request") as B2bPgV2RequestInternal
    }
    override fun onCleared() {
        job.cancel()
    }

    fun submitPayment(responseBody: String?, showLoader: Boolean) {
        loading.postValue(showLoader)
        this.responseBody = responseBody
        // A non-blank body skips the network path and goes straight to state selection, so no
        // start event is sent.
        if (!responseBody.isNullOrBlank()) {
            SdkLogger.log(null, "PgBaseVm", "PAY API response detected, not making API call")
            processPaymentResponse(responseBody)
            return
        }

        SdkLogger.log(null, "PgBaseVm", "starting PG API call")

        try {
            SdkConfig.getObjectFactory().get(AnalyticsManager::class.java)
                .let { it.sendEvent(it.createEvent("B2B_PG_API_CALL_STARTED")) }
        } catch (e: Exception) {
        }

        // Using coroutine on the IO dispatcher to submit payment
        scope.launch(Dispatchers.IO) { PgPaymentSubmitCoroutine.run(this, this@PgV2ViewModel) }
    }

    /**
     * Turns a payment response into one page state. If the body does not parse, ResponseState gets
     * the raw text. Otherwise the checks run in order: a paymentModeType equal to UPI_COLLECT,
     * ignoring case, gives UpiCollectState; then a non-blank intentUrl gives IntentState; then a
     * non-blank redirectUrl gives RedirectState; anything else gives ResponseState. For example, a
     * body with both intentUrl and redirectUrl opens the intent, because intentUrl is checked
     * first.
     */
    fun processPaymentResponse(paymentJson: String) {
        responseBody = paymentJson
        try {
            SdkConfig.getObjectFactory().get(AnalyticsManager::class.java)
                .let { it.sendEvent(it.createEvent("B2B_PG_API_CALL_SUCCESS")) }
        } catch (e: Exception) {
        }

        val paymentResponse =
            BaseJsonModel.fromJsonString(paymentJson, objectFactory, B2BPGV2PayResponse::class.java)

        val activityState = if (paymentResponse == null) {
            ResponseState(paymentJson)
        } else {
            when {
                (paymentResponse.get("paymentModeType") as String?)
                    .equals("UPI_COLLECT", ignoreCase = true) -> UpiCollectState
                else -> {
                    when {
                        !(paymentResponse.get("intentUrl") as String?)
                            .isNullOrBlank() -> IntentState(
                            (paymentResponse.get("intentUrl") as String?)
                                .orEmpty(),
                            openIntentWithApp.orEmpty()
                        )

                        !(paymentResponse.get("redirectUrl") as String?)
                            .isNullOrBlank() -> RedirectState(
                            (paymentResponse.get("redirectUrl") as String?)
                                .orEmpty(), flowContext
                        )

                        else -> ResponseState(paymentJson)
                    }
                }
            }
        }
        pageState.postValue(StateEvent(activityState))
        loading.postValue(false)
    }

    /**
     * Chooses the error text by connectivity: when connected, the server's error string is shown,
     * or "Something went wrong: 500" for code 500 with a null error. With no active network the
     * message is "Network unavailable." whatever the code.
     */
    fun handleApiFailure(responseCode: Int, error: String?) {
        val connectionManager =
            ObjectFactory.applicationContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        val errorMessage =
            if (connectionManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                error ?: "Something went wrong: $responseCode"
            } else {
                "Network unavailable."
            }
        pageState.postValue(StateEvent(ErrorState(errorMessage)))
        loading.postValue(false)
    }

    companion object {

        /**
         * Sends an analytics event recording which intent URI and target package could not be
         * opened and why; any analytics error is ignored.
         */
        @JvmStatic
        fun logOpenIntentFailure(
            intentUri: String,
            targetPackageName: String,
            failureReason: String
        ) {
            val logInfo = mapOf(
                "intentUri" to intentUri,
                "targetPackageName" to targetPackageName,
                "failureReason" to failureReason
            )
            try {
                SdkConfig.getObjectFactory().get(AnalyticsManager::class.java).let {
                    val event = it.createEvent("B2B_PG_OPEN_APP_FOR_INTENT_FAILED")
                    logInfo.forEach { (key, value) ->
                        event.put(key, value)
                    }
                    it.sendEvent(event)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Reads card fields from the payment-mode JSON. cardDetails and expiry are fetched with
         * optString, which returns a nested object's JSON text, and are parsed again. If either is
         * missing, optString gives an empty string and the JSONObject constructor throws. Missing
         * leaf fields become empty strings, and merchantUserId is read from the top level, not
         * from cardDetails.
         */
        @JvmStatic
        fun parseCardDetails(
            paymentJson: String,
            encryptionKey: String,
            keyId: Long?
        ): CardDetails {
            val responseObj = JSONObject(paymentJson)

            val cardDetailsObj = JSONObject(
                responseObj.optString("cardDetails")
            )

            val cardNumber = cardDetailsObj.optString("cardNumber")
            val cvv = cardDetailsObj.optString("cvv")
            val cardholderName = cardDetailsObj.optString("cardHolderName")

            val expiryObj = JSONObject(
                cardDetailsObj.optString("expiry")
            )

            val expiryMonth = expiryObj.optString("month")
            val expiryYear = expiryObj.optString("year")

            val merchantUserId = responseObj.optString("merchantUserId")

            // The mode is always CARD, and the key and key id are stored as given so the caller
            // can choose encrypted or plain fields.
            return CardDetails().apply {
                this.paymentMode = PaymentMode.CARD
                this.cardNumber = cardNumber
                this.cardHolderName = cardholderName
                this.cvv = cvv
                this.expiryMonth = expiryMonth
                this.expiryYear = expiryYear
                this.merchantUserId = merchantUserId
                this.encryptionKeyId = keyId
                this.encryptionKey = encryptionKey
            }
        }
    }
}
