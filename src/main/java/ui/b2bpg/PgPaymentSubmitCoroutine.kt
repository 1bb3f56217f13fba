/*
 * Runs the payment submission for PgV2ViewModel in sequence. For card payments it first fetches an
 * encryption key and stops with handleApiFailure if that fails. Otherwise it replaces vm.request
 * with a payment-mode JSON whose card number and CVV are encrypted. It then calls the payment API:
 * a failure goes to handleApiFailure, while success updates the flow context for pay-page requests
 * and hands the body to processPaymentResponse. Each async is awaited at once, so the two calls
 * never overlap.
 */
package ui.b2bpg

import core.AnalyticsManager
import core.ObjectFactory
import core.SdkConfig
import crypto.CardEncryptor
import enums.PaymentMode
import helper.PgApiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import logging.SdkLogger
import models.B2bPgV2RequestInternal
import org.json.JSONObject

internal object PgPaymentSubmitCoroutine {

    suspend fun run(scope: CoroutineScope, vm: PgV2ViewModel) {
        // Analytics errors are caught and dropped here and in the blocks below, so event reporting
        // does not stop the payment.
        try {
            SdkConfig.getObjectFactory().get(AnalyticsManager::class.java)
                .let { it.sendEvent(it.createEvent("B2B_PG_FETCH_ENCRYPTION_KEY_API_CALL_STARTED")) }
        } catch (e: Exception) {
        }

        // Only CARD requests need a key; other types go straight to the payment call.
        if (vm.request.type == PaymentMode.CARD.name) {
            val encryptionKeyResponse =
                scope.async { EncryptionKeyFetchCoroutine.run(vm) }.await()
            if (!encryptionKeyResponse.isSuccess) {
                SdkLogger.log(null, "PgV2Vm", "card encryption api call failure")
                try {
                    SdkConfig.getObjectFactory().get(AnalyticsManager::class.java)
                        .let { it.sendEvent(it.createEvent("B2B_PG_FETCH_ENCRYPTION_KEY_API_CALL_FAILED")) }
                } catch (e: Exception) {
                }
                vm.handleApiFailure(encryptionKeyResponse.responseCode, encryptionKeyResponse.response)
                return
            } else {
                SdkLogger.log(null, "PgV2Vm", "card encryption api call success")
                try {
                    SdkConfig.getObjectFactory().get(AnalyticsManager::class.java)
                        .let { it.sendEvent(it.createEvent("B2B_PG_FETCH_ENCRYPTION_KEY_API_CALL_SUCCESS")) }
                } catch (e: Exception) {
                }
                // optString gives an empty key and optLong gives 0 when a field is missing, so a
                // response without encryptionKey leads to plain card fields below.
                val keyResponseJson = JSONObject(encryptionKeyResponse.response)
                val encryptionKey = keyResponseJson.optString("encryptionKey")
                val keyId = keyResponseJson.optLong("keyId")
                val cardDetails = PgV2ViewModel.parseCardDetails(
                    vm.request.paymentModeJsonString,
                    encryptionKey,
                    keyId
                )

                // card number and cvv are sent encrypted when an encryption key is present
                val paymentModeJson = JSONObject()
                paymentModeJson.put("type", cardDetails.paymentMode.name)
                paymentModeJson.put("authMode", "3DS")
                val cardDetailsJson = JSONObject()
                val cardNumber = cardDetails.cardNumber
                val cardEncryptionKey = cardDetails.encryptionKey
                // A non-blank key yields the pair (encryptedCardNumber, encrypted text) and an
                // empty or blank key yields (cardNumber, the plain number); the CVV below follows
                // the same rule with the same key.
                val cardNumberEntry = if (!cardEncryptionKey.isNullOrBlank()) {
                    "encryptedCardNumber" to CardEncryptor.encrypt(cardNumber, cardEncryptionKey)
                } else {
                    "cardNumber" to cardNumber
                }
                cardDetailsJson.put(cardNumberEntry.first, cardNumberEntry.second)
                val cvv = cardDetails.cvv
                val cvvEntry = if (!cardEncryptionKey.isNullOrBlank()) {
                    "encryptedCvv" to CardEncryptor.encrypt(cvv, cardEncryptionKey)
                } else {
                    "cvv" to cvv
                }
                cardDetailsJson.put(cvvEntry.first, cvvEntry.second)
                val encryptionKeyId = cardDetails.encryptionKeyId
                // keyId came from optLong, so this is 0 rather than null when the response had
                // none, and the field is still written.
                if (encryptionKeyId != null) {
                    cardDetailsJson.put("encryptionKeyId", encryptionKeyId)
                }
                cardDetailsJson.put("cardHolderName", cardDetails.cardHolderName)
                val expiryJson = JSONObject()
                expiryJson.put("month", cardDetails.expiryMonth)
                expiryJson.put("year", cardDetails.expiryYear)
                cardDetailsJson.put("expiry", expiryJson)
                paymentModeJson.put("cardDetails", cardDetailsJson)
                paymentModeJson.put("merchantUserId", cardDetails.merchantUserId)

                // The request is rebuilt with the new payment-mode JSON because
                // PaymentApiCallCoroutine reads vm.request.paymentModeJsonString when it builds
                // its body; token and type stay the same.
                vm.request = B2bPgV2RequestInternal(
                    vm.request.token,
                    paymentModeJson.toString(),
                    vm.request.type
                )
            }
        }

        val paymentResponse = scope.async { PaymentApiCallCoroutine.run(vm) }.await()
        if (!paymentResponse.isSuccess) {
            SdkLogger.log(null, "PgV2Vm", "api call failure")
            // The failure event carries the response code and body as strings, with a null body
            // becoming "null".
            val logInfo = mapOf(
                "responseCode" to paymentResponse.responseCode.toString(),
                "error" to paymentResponse.response.toString()
            )
            try {
                SdkConfig.getObjectFactory().get(AnalyticsManager::class.java).let {
                    val event = it.createEvent("B2B_PG_API_CALL_FAILED")
                    logInfo.forEach { (key, value) ->
                        event.put(key, value)
                    }
                    it.sendEvent(event)
                }
            } catch (e: Exception) {
            }
            vm.handleApiFailure(paymentResponse.responseCode, paymentResponse.response)
            return
        }

        SdkLogger.log(null, "PgV2Vm", "api call success")

        // The mapping id is stored as {"mappingId": id} in the shared flowContext before
        // processPaymentResponse runs, because a RedirectState built there receives that same
        // flowContext; flowId falls back to an empty string when none is stored.
        if (vm.request.type == PaymentMode.PAY_PAGE.name) {
            // update pay page context for mapping id
            SdkLogger.log(null, "PgV2Vm", "updating pay page context")
            val mappingId = PgApiHelper.getOrCreateMappingId(vm.objectFactory)
            val flowContextInfo = JSONObject().put("mappingId", mappingId)
            vm.flowContext.apply {
                mappingJson = flowContextInfo.toString()
                flowId = (ObjectFactory.getStoredValue("flowId") as String?).orEmpty()
            }
        }

        vm.processPaymentResponse(paymentResponse.response)
    }
}
