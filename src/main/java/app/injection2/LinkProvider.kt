/*
 * Builds one Link-related object on each get() call, and the integer type fixed at construction
 * decides which. The two constructor values are untyped slots. Each branch casts dependency and
 * provider to the classes it expects, reads them through get() or instance, and passes the results
 * into a new contract, factory, service or function object. Nothing is cached here. Types 0 to 8
 * have their own branches, and any other value, negative ones included, reaches the last branch.
 */
package app.injection2

import addressanalytics.AddressEventReporter
import addressmodule.AddressModule
import app.injection.NativeContractProvider
import banking.LinkComponent
import banking.LinkLauncherFactory
import core.SingletonProvider
import coroutines.WorkScope
import definitions.FactoryProvider
import definitions.ScopedFactory
import di.providers.ClientProvider
import environments.Mode
import hubs.IndexedAction
import inject.InstanceHolder
import inject.InstanceProvider
import inject.LazyProviders
import inject.ScopedProvider
import inject.ValueProvider
import launch.LinkRouter
import linkconfig.LinkGate
import linking.LinkAccountService
import linkui.LinkViewModelFactory
import linkvm.LinkViewModel
import network.RequestExecutor
import paymentlauncher.LauncherFactory
import references.PairedFunction
import resources.ResourceSource
import routing.RouterProvider
import urls.ReturnUrl
import web.WebLauncherConfig
import web.WebLauncherConfigProvider

import android.content.Context

import androidx.lifecycle.j0_2

import com.stripe.android.link.LinkActivityContract
import com.stripe.android.link.NativeLinkActivityContract
import com.stripe.android.link.WebLinkActivityContract

/** Supplies one of several Link bindings, chosen by [type]. */
class LinkProvider(
    @JvmField val dependency: Any?,
    @JvmField val provider: ValueProvider,
    @JvmField val type: Int
) : InstanceProvider<Any?> {

    /**
     * The casts assume the wiring paired this type with matching objects. A wrong pairing only
     * shows up here, as a ClassCastException.
     */
    override fun get(): Any? {
        when (this.type) {
            0 -> {
                // The cast unboxes the provider's value, so null or a non-Boolean value throws
                // before a Mode is chosen.
                val booleanValue = this.provider.get() as Boolean
                dependency as com.google.mlkit.common.sdkinternal.b_2
                // true selects Mode.enabled and false selects Mode.disabled.
                return if (booleanValue) Mode.enabled else Mode.disabled
            }
            1 -> {
                val resources = (dependency as InstanceHolder).instance as ResourceSource
                val router = (this.provider as RouterProvider).get() as LinkRouter
                return LinkViewModelFactory(resources, router)
            }
            2 -> {
                val factory = (dependency as FactoryProvider).get() as ScopedFactory
                val scope = this.provider.get() as WorkScope
                return factory.create(scope)
            }
            3 -> {
                val nativeContract = (dependency as NativeContractProvider).get() as NativeLinkActivityContract
                // Among this class's branches, only type 4 returns a WebLinkActivityContract, so
                // this provider is expected to be a LinkProvider built with type 4.
                val webContract = (this.provider as LinkProvider).get() as WebLinkActivityContract
                val action = IndexedAction(28)
                return LinkActivityContract(nativeContract, webContract, action)
            }
            4 -> {
                val launcherConfig = (dependency as WebLauncherConfigProvider).get() as WebLauncherConfig
                val launcherFactory = (this.provider as SingletonProvider).get() as LauncherFactory
                return WebLinkActivityContract(launcherConfig, launcherFactory)
            }
            5 -> {
                val lazyRegistry = LazyProviders.lazy(dependency as ScopedProvider)
                val defaultReturnUrl = this.provider.get() as ReturnUrl
                return PairedFunction(29, lazyRegistry, defaultReturnUrl)
            }
            6 -> {
                val executor = (dependency as ClientProvider).get() as RequestExecutor
                val gate = this.provider.get() as LinkGate
                return LinkAccountService(executor, gate)
            }
            7 -> {
                val factory = (dependency as FactoryProvider).get() as ScopedFactory
                // Read through the holder's instance field rather than get(), unlike the factory
                // above it.
                val viewModel = (this.provider as InstanceHolder).instance as LinkViewModel
                return factory.create(j0_2.j(viewModel))
            }
            8 -> {
                val eventReporter = this.provider.get() as AddressEventReporter
                dependency as AddressModule
                // The AddressModule cast is only a type check. The reporter from provider is
                // returned as it is.
                return eventReporter
            }
            else -> {
                // Reached for type 9 and for every value outside 0 to 8.
                val component = (dependency as SingletonProvider).get() as LinkComponent
                val context = this.provider.get() as Context
                return LinkLauncherFactory(component, context)
            }
        }
    }
}
