/*
 * Builds one of several feature objects from three ProviderRefs, with the variant choosing the
 * branch in get(). Depending on the branch, a ref is either resolved through its own get(), so
 * upstream providers run only when this provider is asked, or downcast to ArgHolder or
 * ApplicationProvider so its fixed value or the ref itself is used. Such refs must have the
 * concrete type their branch expects or the cast throws. Branch 5 picks a single or list layout
 * from the customer's saved payment methods, branch 8 picks one of two launchers, and any variant
 * not matched falls through to AnalyticsFactory.
 */
package app.injection

import app.analytics.AnalyticsFactory
import app.checks.Checks
import app.confirmation.ConfirmationDefinition
import app.config.SheetConfiguration
import app.core.CoreLogger
import app.core.CoreServices
import app.core.RequestOptions
import app.customer.CustomerState
import app.defaults.DefaultFactory
import app.di.ArgHolder
import app.di.Provider
import app.di.ProviderRef
import app.events.EventSink
import app.forms.FormFactory
import app.handlers.ConfirmationHandler
import app.holder.SelectionHolder
import app.launch.AccountStore
import app.launch.LaunchCoordinator
import app.launch.LaunchSettings
import app.launcher.Launcher
import app.logging.EventLogger
import app.manage.ListInteractor
import app.mappers.StateMapper
import app.mapping.DisplayMapper
import app.modes.DeferredMode
import app.modules.ModuleProvider
import app.network.ApiClient
import app.repository.Repository
import app.runtime.RuntimeInfo
import app.runtime.RuntimeSettings
import app.selection.ContentController
import app.selection.ContentDependencies
import app.selection.ListCallback
import app.selection.ListContent
import app.selection.SingleContent
import app.session.SessionHandler
import app.sheet.SavedOptions
import app.sheet.SelectionState
import app.state.ConfirmationOptions
import app.state.ConfirmationStateStore
import app.storage.LocalStore
import app.support.FlowExtensions
import app.verification.Verifier

import android.content.Context

import androidx.lifecycle.SavedStateHandle

import com.stripe.android.paymentsheet.analytics.EventReporter

import ji.l0_2

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class FeatureProvider(
    val first: ProviderRef,
    val second: ProviderRef,
    val third: ProviderRef,
    val variant: Int,
) : Provider {
    /**
     * The parameters are reordered: the ArgHolder becomes first and the first argument becomes
     * second, and the variant is fixed at 9. That branch reads first as an ArgHolder holding a
     * SheetConfiguration.
     */
    constructor(second: ProviderRef, third: ModuleProvider, first: ArgHolder) : this(first, second, third, 9)

    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    override fun get(): Any? {
        val selected = variant
        val firstRef = first
        val secondRef = second
        val thirdRef = third
        return when (selected) {
            // Variants 0 and 1 differ only in the trailing code. The second ref is passed on as an
            // ApplicationProvider itself, not resolved, so CallbackLookup receives the provider
            // and not its product.
            0 -> { CallbackLookup((firstRef as ArgHolder).value as String, secondRef as ApplicationProvider, thirdRef.get() as EventLogger, 0) }
            1 -> { CallbackLookup((firstRef as ArgHolder).value as String, secondRef as ApplicationProvider, thirdRef.get() as EventLogger, 1) }
            2 -> {
                val savedStateHandle = (firstRef as ArgHolder).value as SavedStateHandle
                val selectionHolder = secondRef.get() as SelectionHolder
                val source = thirdRef.get() as l0_2
                // The source state is mapped through StateMapper(7) into derived state and
                // combined with the handle and the holder's selection.
                SelectionState(FlowExtensions.mapState(source, StateMapper(7)), savedStateHandle, selectionHolder.selection)
            }
            3 -> {
                val runtimeInfo = firstRef.get() as RuntimeInfo
                val runtimeSettings = secondRef.get() as RuntimeSettings
                val formFactory = FormFactory(0)
                val logger = thirdRef.get() as EventLogger
                val io = Dispatchers.IO
                Checks.checkProvided(io)
                SessionHandler(
                    runtimeInfo,
                    runtimeSettings,
                    DefaultFactory,
                    formFactory,
                    logger,
                    io,
                )
            }
            4 -> {
                ConfirmationHandler(
                    firstRef.get() as ConfirmationStateStore,
                    secondRef.get() as LaunchSettings,
                    thirdRef.get() as CoreServices,
                )
            }
            5 -> {
                val dependencies = firstRef.get() as ContentDependencies
                val viewModelScope = secondRef.get() as CoroutineScope
                val eventReporter = thirdRef.get() as EventReporter
                // This reads a snapshot of the customer state when get() runs, so later changes to
                // it do not switch the layout already built.
                val customerState = dependencies.stateHolder.customer.state.value as CustomerState?
                val paymentMethods = customerState?.paymentMethods
                // With exactly one saved method the result is SingleContent. Zero methods, two or
                // more, or a null state or list all give ListContent.
                val content = if (paymentMethods != null && paymentMethods.size == 1) {
                    val method = paymentMethods.first()
                    val metadata = dependencies.metadata
                    // display stays null when the method has no type code or the metadata has no
                    // definition for it; DisplayMapper.map then receives null.
                    val display = method.type?.code?.let { metadata.definitionFor(it)?.display }
                    val option = SavedOptions.create(
                        DisplayMapper.map(display),
                        method,
                        metadata.mode is DeferredMode,
                        8,
                    )
                    SingleContent(dependencies.interactorFactory.create(option))
                } else {
                    val listDependencies = dependencies.listDependencies
                    // Bound references such as manager::toggleEditing capture the manager present
                    // at build time. ListCallback with codes 0 and 1 gives two separate callbacks
                    // over the same dependencies.
                    ListContent(
                        ListInteractor(
                            listDependencies.methodsSource.methods,
                            listDependencies.metadata,
                            listDependencies.selectionHolder.selection,
                            listDependencies.manager.editingState,
                            listDependencies.manager.editableState,
                            listDependencies.manager::toggleEditing,
                            listDependencies.manager.handler,
                            ListCallback(listDependencies, 0),
                            listDependencies.manager::updatePaymentMethod,
                            ListCallback(listDependencies, 1),
                            listDependencies.manager.removableState,
                        ),
                    )
                }
                // Both layouts are wrapped in the same controller type with the resolved scope and
                // reporter.
                ContentController(viewModelScope, content, eventReporter)
            }
            6 -> {
                ConfirmationDefinition(
                    firstRef.get() as Verifier,
                    secondRef.get() as ApiClient,
                    thirdRef.get() as EventSink,
                )
            }
            7 -> {
                // The first two refs must be ArgHolders whose values are read directly; only the
                // third is resolved.
                LocalStore(
                    (firstRef as ArgHolder).value as Context,
                    (secondRef as ArgHolder).value as Boolean,
                    thirdRef.get() as CoroutineContext,
                )
            }
            8 -> {
                val settings = firstRef.get() as LaunchSettings
                // The launch settings decide which of the two launchers is used.
                if (settings.initialState.enabled) secondRef.get() as Launcher? else thirdRef.get() as Launcher?
            }
            9 -> {
                // The arguments come in a different order from the fields: second, third, then the
                // SheetConfiguration held by first.
                LaunchCoordinator(
                    secondRef.get() as ConfirmationOptions,
                    thirdRef.get() as AccountStore,
                    (firstRef as ArgHolder).value as SheetConfiguration,
                )
            }
            10 -> {
                Repository(
                    firstRef.get() as RequestOptions,
                    secondRef.get() as CoreLogger,
                    thirdRef.get() as CoroutineContext,
                )
            }
            else -> {
                // This covers variant 11 and every other unmatched value. The cast to Set<String>
                // checks only that the value is a Set, because of generic erasure; element types
                // are not verified at this point.
                AnalyticsFactory(
                    firstRef.get() as Context,
                    secondRef.get() as Set<String>,
                    thirdRef.get() as RequestOptions,
                )
            }
        }
    }
}
