/*
 * Builds or extracts one dependency from the single value held by an ArgHolder, with the integer
 * variant choosing which branch of get() runs. Each branch casts the held value to the type it
 * expects, so a variant paired with a value of another type fails with a ClassCastException at
 * call time. Many branches wrap the value in a new store or helper on every call, while others
 * return the value itself or one of its properties. Variants 12 and 14 instead return the
 * process-wide PaymentConfiguration.instance, restoring it from shared preferences when it is
 * unset and storing it back.
 */
package app.injection

import app.actions.ActionFunction
import app.callbacks.CallbackRegistry
import app.checks.Checks
import app.config.SheetConfiguration
import app.core.RequestExecutor
import app.device.DeviceProviders
import app.devicedata.DeviceDataStore
import app.di.ArgHolder
import app.di.Provider
import app.holder.SelectionHolder
import app.images.ContextResources
import app.launch.LaunchSettings
import app.lifecycle.AppLifecycleTracker
import app.metadata.PaymentMethodMetadata
import app.packages.PackageIdentity
import app.payments.ConfigurationStore
import app.payments.PaymentConfiguration
import app.prefs.ContextBinding
import app.saved.SavedDataStore
import app.start.InitialState
import app.state.ConfirmationStateStore
import app.state.FormStateStore
import app.state.LinkStateStore
import app.state.ProcessStateStore
import app.state.SheetStateStore
import app.suppliers.ValueSupplier
import app.support.FlowExtensions
import app.telemetry.TelemetryManager
import app.timing.TimedCache
import app.web.WebLauncher

import android.app.Application
import android.content.Context

import androidx.lifecycle.SavedStateHandle

import com.bumptech.glide.g
import com.stripe.android.link.NativeLinkActivityContract

import kotlinx.coroutines.Dispatchers

/**
 * The variant is fixed at construction and picks the branch in get(); the argument's value must
 * have the runtime type that branch casts to.
 */
class ApplicationProvider(
    val argument: ArgHolder,
    val variant: Int,
) : Provider {
    // The first argument is accepted but not used.
    constructor(ignored: Any?, argument: ArgHolder, variant: Int) : this(argument, variant)

    /**
     * Nothing is cached here: each call reads variant and holder again and re-runs the chosen
     * branch, so constructing branches return a new object every time.
     */
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    override fun get(): Any? {
        val selected = variant
        val holder = argument
        return when (selected) {
            0 -> {
                // The safe call yields null when the registry has no entry for the held String
                // key; otherwise the entry's handler is returned.
                CallbackRegistry.get((holder.value as String))?.handler
            }
            1 -> {
                CallbackRegistry.get((holder.value as String)); null
            }
            2 -> {
                CallbackRegistry.get((holder.value as String)); null
            }
            // Variants 3 to 8 and 10 each wrap the held SavedStateHandle in a different store
            // type.
            3 -> { SelectionHolder((holder.value as SavedStateHandle)) }
            4 -> { SheetStateStore((holder.value as SavedStateHandle)) }
            5 -> {
                FormStateStore((holder.value as SavedStateHandle))
            }
            6 -> { LinkStateStore((holder.value as SavedStateHandle)) }
            7 -> { ConfirmationStateStore((holder.value as SavedStateHandle)) }
            8 -> {
                ProcessStateStore((holder.value as SavedStateHandle))
            }
            // Variants 9 and 13 return the Application unchanged.
            9 -> { (holder.value as Application) }
            10 -> {
                SavedDataStore((holder.value as SavedStateHandle))
            }
            11 -> {
                FlowExtensions.stateOf((holder.value as PaymentMethodMetadata))
            }
            12 -> {
                val appContext = holder.value as Context
                // Falls back to the values persisted in shared preferences.
                PaymentConfiguration.instance ?: run {
                    val prefs = ConfigurationStore(appContext).prefs
                    // The account id is read independently and may be null. For example, a stored
                    // key with no stored account id gives PaymentConfiguration(key, null), while a
                    // missing key leaves loaded null and leads to the exception below.
                    val publishableKey = prefs.getString("key_publishable_key", null)
                    val loaded = if (publishableKey != null) {
                        PaymentConfiguration(publishableKey, prefs.getString("key_account_id", null))
                    } else {
                        null
                    }
                    if (loaded == null) {
                        throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                    }
                    // Storing the restored value means later calls of variant 12 or 14 take the
                    // direct path and skip the preferences.
                    PaymentConfiguration.instance = loaded
                    loaded
                }
            }
            13 -> { (holder.value as Application) }
            14 -> {
                // Same restore path as variant 12, except that the Application itself is passed as
                // the Context for ConfigurationStore.
                val application = holder.value as Application
                // Falls back to the values persisted in shared preferences.
                PaymentConfiguration.instance ?: run {
                    val prefs = ConfigurationStore(application).prefs
                    val publishableKey = prefs.getString("key_publishable_key", null)
                    val loaded = if (publishableKey != null) {
                        PaymentConfiguration(publishableKey, prefs.getString("key_account_id", null))
                    } else {
                        null
                    }
                    if (loaded == null) {
                        throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                    }
                    PaymentConfiguration.instance = loaded
                    loaded
                }
            }
            15 -> {
                WebLauncher((holder.value as Context))
            }
            16 -> {
                NativeLinkActivityContract((holder.value as String))
            }
            17 -> {
                AppLifecycleTracker((holder.value as Application))
            }
            18 -> {
                // Variants 18 and 19 both build a PackageIdentity from the Context's package name.
                val packageName: String = (holder.value as Context).packageName
                PackageIdentity(packageName)
            }
            19 -> {
                val packageName: String = (holder.value as Context).packageName
                PackageIdentity(packageName)
            }
            20 -> { DeviceProviders.create((holder.value as Context)) }
            21 -> {
                // Unlike 18 and 19, this returns the bare package name string without a wrapper.
                val packageName: String = (holder.value as Application).packageName
                packageName
            }
            22 -> {
                val name = (holder.value as SheetConfiguration).name
                Checks.checkProvided(name)
                name
            }
            23 -> {
                (holder.value as SheetConfiguration).options
            }
            24 -> {
                (holder.value as InitialState).launchConfig
            }
            // The safe call gives null when launchConfig is null instead of throwing.
            25 -> {
                (holder.value as InitialState).launchConfig?.details
            }
            26 -> { ContextBinding((holder.value as Application), 14) }
            27 -> {
                val application = holder.value as Application
                // The same IO dispatcher goes to DeviceDataStore, RequestExecutor and
                // TelemetryManager itself.
                val io = Dispatchers.IO
                TelemetryManager(
                    DeviceDataStore(application, io),
                    ContextResources(application),
                    RequestExecutor(io, null, 30),
                    ValueSupplier(12),
                    io,
                    ValueSupplier(13),
                )
            }
            28 -> {
                val application = holder.value as Application
                TimedCache(527113280969L, ActionFunction(18), g(application, 24))
            }
            else -> {
                // Every variant outside 0 to 28, negatives included, builds LaunchSettings and
                // needs an InitialState in the holder.
                LaunchSettings((holder.value as InitialState))
            }
        }
    }
}
