package app.embedded.di

import configuration.PaymentConfiguration
import inject.Provider

/**
 * Provides a [PaymentConfigurationHolder] of the given [kind] for an existing configuration.
 */
class ProviderFactory(
    val paymentConfiguration: PaymentConfiguration,
    val kind: Int
) : Provider<PaymentConfigurationHolder> {
    /**
     * Every call builds a new holder. Any kind other than 0 yields a holder of kind 1.
     */
    override fun get(): PaymentConfigurationHolder {
        return when (kind) {
            0 -> PaymentConfigurationHolder(paymentConfiguration, 0)
            else -> PaymentConfigurationHolder(paymentConfiguration, 1)
        }
    }
}
