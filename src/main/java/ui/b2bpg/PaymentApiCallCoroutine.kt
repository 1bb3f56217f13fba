/*
 * Sends the payment request: it builds the Authorization header and a URL whose path depends on
 * payment type and environment, then posts a JSON body holding the payment mode and SDK context.
 * The payment mode is read from vm.request at call time, so any rewrite of that request has to
 * happen before this runs.
 */
package ui.b2bpg

import config.Environment
import core.SdkConfig
import enums.PaymentMode
import helper.PgApiHelper
import http.ClientFactory
import logging.SdkLogger
import model.SDKContext
import network.ApiResponse
import org.json.JSONObject
import org.slf4j.helpers.m_2
import payments.B2BPGV2PayRequest

internal object PaymentApiCallCoroutine {

    suspend fun run(
        vm: PgV2ViewModel
    ): ApiResponse {
        val sdkContext = vm.objectFactory.get(SDKContext::class.java)

        SdkLogger.log(null, "APIHelperV2", "starting pg payment api call")

        val pgHeaders = mutableMapOf<String, String>().apply {
            // With O-Bearer auth and token abc the header value is "O-Bearer abc"; otherwise it is
            // "Bearer abc".
            val authPrefix = if (SdkConfig.isOBearerAuth(vm.objectFactory)) "O-Bearer " else "Bearer "

            put("Authorization", "$authPrefix${vm.request.token}")
        }

        val cm = ClientFactory.getClient(vm.objectFactory)

        // For example, a PAY_PAGE request in STAGE gets prefix /apis/b2b-pg and path
        // /checkout/v2/sdk/pay, while any other type outside the three listed environments gets
        // /apis/pg and /payments/v2/sdk/pay.
        val endpoint = if (vm.request.type == PaymentMode.PAY_PAGE.name) "/checkout" else "/payments"

        val payEndpoint = when (SdkConfig.getEnvironment(vm.objectFactory)) {
            Environment.SANDBOX,
            Environment.STAGE,
            Environment.STAGE_SIMULATOR -> "/apis/b2b-pg"

            else -> "/apis/pg"
        }

        val pgUrl = PgApiHelper.buildEndpointUrl(
            vm.objectFactory,
            payEndpoint,
            "$endpoint/v2/sdk/pay"
        )

        val builder = vm.objectFactory.get(B2BPGV2PayRequest::class.java).apply {
            try {
                val paymentJson = JSONObject(vm.request.paymentModeJsonString)
                put("paymentMode", paymentJson)
            } catch (e: Exception) {
                // a payment mode that is not valid JSON is left out of the request
            }
            put(
                "sdkContext",
                sdkContext.data
            )
        }

        return m_2.g(cm, pgUrl, builder.toJsonString(), pgHeaders)
    }
}
