/*
 * Requests the card encryption key for a payment: it builds a bearer Authorization header from the
 * request token and picks a path prefix by environment. It then sends both through the SDK client
 * and returns the raw ApiResponse to the caller.
 */
package ui.b2bpg

import config.Environment
import core.SdkConfig
import helper.PgApiHelper
import http.ClientFactory
import network.ApiResponse
import org.slf4j.helpers.m_2

internal object EncryptionKeyFetchCoroutine {

    suspend fun run(vm: PgV2ViewModel): ApiResponse {

        val pgHeaders = LinkedHashMap<String, String>().apply {
            val authPrefix = if (SdkConfig.isOBearerAuth(vm.objectFactory)) "O-Bearer " else "Bearer "

            put("Authorization", "$authPrefix${vm.request.token}")
        }

        // SANDBOX and both STAGE variants use the /apis/b2b-pg prefix; every other environment
        // uses /apis/pg.
        val endpoint = when (SdkConfig.getEnvironment(vm.objectFactory)) {
            Environment.SANDBOX,
            Environment.STAGE,
            Environment.STAGE_SIMULATOR -> "/apis/b2b-pg"

            else -> "/apis/pg"
        }

        val pgUrl = PgApiHelper.buildEndpointUrl(
            vm.objectFactory,
            endpoint,
            "/payments/v2/sdk/encryption-key"
        )

        val cm = m_2.f(8, ClientFactory.getClient(vm.objectFactory), pgUrl, pgHeaders)
        return cm
    }
}
