/*
 * Resolves one payment sheet dependency on each get() call, and the integer type fixed at
 * construction selects which. Most branches cast the single stored dependency to a provider, then
 * unwrap or wrap what it returns. Type 3 assembles the bank account form arguments from
 * FormInteractorArgs, and type 4 builds the manage screen interactor from a ManageInteractor.
 * Types 17 and 18 share one PaymentConfig lookup: they read the cached instance first, fall back
 * to shared preferences, and store what they find for later calls. The class keeps no state beyond
 * its two constructor fields.
 */
package app.injection2

import accounts.AccountManagerProvider
import addresses.AddressRepository
import addresses.AddressRepositoryProvider
import addressmodule.AddressModule
import addressui.AddressElementModel
import analytics.AnalyticsSink
import analytics.AnalyticsSinkProvider
import app.dispatch2.BoundFunctionReference
import app.dispatch2.IndexedCallback
import app.dispatch2.IndexedFunction
import app.dispatch2.LinkedBankAccountHandler
import app.dispatch2.MultiActionFunction
import app.dispatch2.PaymentFormArguments
import app.injection.NativeContractProvider
import appcontext.ContextProvider
import bankforms.IdleState
import callbacks.IndexedLambda
import com.stripe.android.paymentsheet.analytics.EventReporter
import config.ConfigStore
import config.PaymentConfig
import core.ComponentSettings
import core.Session
import core.SingletonProvider
import coroutines.DispatcherSet
import definitions.ErrorBatch
import definitions.FactoryProvider
import di.providers.ErrorParcel
import dispatch.IoDispatcher
import errors.ErrorSink
import flowutil.FlowHelpers
import forms.FormActions
import forms.FormInteractorArgs
import forms.FormInteractorArgsProvider
import helpers.SharedHelpers
import hubs.IndexedAction
import inject.InstanceProvider
import inject.LazyProviders
import inject.ScopedProvider
import inject.TaskTokenStore
import intents.MethodType
import intents.SetupIntentData
import launch.LinkLauncher
import linkconfig.LinkStore
import linking.BoundCallback
import linking.LinkAccountManager
import listutil.ListUtils
import manage.ManageCallback
import manage.ManageInteractor
import manage.ManageInteractorProvider
import manage.RemovalHandler
import mappers.IndexedMapper
import maps.MapModule
import paymentdata.Options
import paymentdata.SinkProvider
import paymentforms.FormCache
import paymentforms.FormHelper
import paymentforms.ManageScreenInteractor
import paymentlauncher.LauncherFactory
import platform.ComponentHandle
import references.FunctionRef0
import references.FunctionRef1
import selection.SelectionHolder
import session.SessionModule
import state.ReadOnlyState
import state.States
import uicomponents.Filter
import web.SettingsProvider
import wrappers.ValueWrapper

import android.content.Context

import java.util.UUID

/** Supplies one of several payment sheet bindings, chosen by [type]. */
class PaymentSheetProvider : InstanceProvider<Any?> {
    /**
     * Selects the branch in get(). Values above 18 and negative values fall into the last branch.
     */
    @JvmField
    val type: Int

    /**
     * Untyped. Each branch of get() casts it to the class that branch needs.
     */
    @JvmField
    val dependency: Any?

    constructor(dependency: Any?, type: Int) {
        this.type = type
        this.dependency = dependency
    }

    /**
     * The provider argument is what gets stored as dependency. The first argument is not kept, so
     * the branches see only provider.
     */
    constructor(dependency: Any?, provider: InstanceProvider<*>?, type: Int) {
        this.type = type
        this.dependency = provider
    }

    override fun get(): Any? {
        // Only types 17 and 18 assign these. Elsewhere result stays null, which is what type 0
        // returns for a released handle.
        var config: PaymentConfig? = null
        var result: Any? = null
        when (type) {
            0 -> {
                dependency as com.google.mlkit.common.sdkinternal.b_2
                var handle: ComponentHandle? = ComponentHandle.current()
                // current() must return a handle here, or the non-null assertion throws. A
                // released handle is then treated as absent.
                if (handle!!.isReleased()) {
                    handle = null
                }
                // A live handle yields its value at index 0, and a released one yields null.
                return if (handle != null) handle.valueAt(0) else result
            }
            1 -> {
                dependency as IndexedAction
                val defaultDispatcher = DispatcherSet.defaultDispatcher
                val ioDispatcher = IoDispatcher.shared
                SharedHelpers.ensure(ioDispatcher)
                return ioDispatcher
            }
            2 -> {
                val set = (dependency as TaskTokenStore).get() as Set<*>
                // The list holds one entry per set element, so an empty set gives an empty
                // ErrorBatch.
                val list = ListUtils.toList(set)
                return ErrorBatch(list)
            }
            3 -> {
                val args = (dependency as FormInteractorArgsProvider).get() as FormInteractorArgs
                val isCompleteFlow = args.isCompleteFlow
                // FormHelper and IdleState receive this inverted flag, so a complete flow passes
                // false to both.
                val notCompleteFlow = !isCompleteFlow
                val multiAction = MultiActionFunction(args, 7)
                val formContext = args.formContext
                val coroutineScope = args.coroutineScope
                val metadata = args.paymentMethodMetadata
                val eventReporter = args.eventReporter
                val formCache = FormCache()
                val contextFunction = IndexedFunction(formContext, 15)
                val size = formContext.size
                val stateHandle = formContext.stateHandle
                val cardSettings = formContext.cardSettings
                val formHelper = FormHelper(
                    coroutineScope, formCache, cardSettings, metadata, contextFunction, multiAction, size,
                    notCompleteFlow, eventReporter, stateHandle
                )
                val selectionHolder = args.selectionHolder
                // Each FunctionRef1 below binds one method to a receiver taken from args, with
                // arity 1, so the form can call it with one argument. The name and JVM signature
                // strings identify the bound method, and the trailing numbers are passed on
                // unchanged.
                val setSelection = FunctionRef1(
                    1, selectionHolder, SelectionHolder::class.java, "set",
                    "set(Lcom/stripe/android/paymentsheet/model/PaymentSelection;)V", 0, 11
                )
                val reporter = args.eventReporter
                val onUsBankAccountFormEvent = FunctionRef1(
                    1, reporter, EventReporter::class.java, "onUsBankAccountFormEvent",
                    "onUsBankAccountFormEvent(Lcom/stripe/android/paymentsheet/paymentdatacollection/ach/USBankAccountFormViewModel\$AnalyticsEvent;)V",
                    0, 12
                )
                val formActions = args.formActions
                val updatePrimaryButton = FunctionRef1(
                    1, formActions, FormActions::class.java, "updatePrimaryButton",
                    "updatePrimaryButton(Lkotlin/jvm/functions/Function1;)V", 0, 13
                )
                val errorActions = args.formActions
                val updateError = FunctionRef1(
                    1, errorActions, FormActions::class.java, "updateError",
                    "updateError(Lcom/stripe/android/core/strings/ResolvableString;)V", 0, 14
                )
                val callback = IndexedCallback(args, 4)
                val argsFunction = IndexedFunction(args, 16)
                val code = args.selectedPaymentMethodCode
                val bankOptions = metadata.bankOptions
                // A null bankOptions counts as disabled here and, further down, as not ready.
                val isEnabled = bankOptions?.isEnabled ?: false
                val stoppedState = metadata.stoppedState
                val intent = metadata.stripeIntent
                val supportsBankAccount = SharedHelpers.supportsBankAccount(code, stoppedState, intent, isEnabled)
                val isLink = code == MethodType.Link.code
                val accountFlags = metadata.accountFlags
                val wrapper = ValueWrapper(accountFlags)
                val bankAccountHandler = LinkedBankAccountHandler(setSelection, wrapper)
                // Worked case: if supportsBankAccount is true and the code equals
                // MethodType.Link.code, then isLink is true and showCheckbox is false. Any other
                // code with support gives true.
                val showCheckbox = supportsBankAccount && !isLink
                // Only SetupIntentData counts as a setup intent. Any other intent type gives
                // false.
                val isSetupIntent = intent is SetupIntentData
                val id = intent.id
                val clientSecret = intent.clientSecret()
                // Unlike the FunctionRef1 values, this callback is bound to the local handler
                // built from setSelection and the flags wrapper, not to an object from args.
                val linkedAccountChanged = BoundCallback(
                    1, bankAccountHandler, LinkedBankAccountHandler::class.java, "handleLinkedBankAccountChanged",
                    "handleLinkedBankAccountChanged(Lcom/stripe/android/paymentsheet/model/PaymentSelection\$New\$USBankAccount;)V",
                    0, 27
                )
                val isReady = bankOptions?.isReady ?: false
                val lambda = IndexedLambda(22)
                val connectionsAvailability = metadata.connectionsAvailability
                val currentFlags = metadata.accountFlags
                val billingConfig = metadata.billingConfig
                val bankSettings = metadata.bankSettings
                // All arguments are positional. The two nulls and the false fill fixed slots,
                // "payment_element" is a fixed string, and the callbacks built above each take
                // their own slot, so reordering would shift values into the wrong parameters.
                val idleState = IdleState(
                    isLink, currentFlags, billingConfig, null, showCheckbox, false, isSetupIntent, id, clientSecret,
                    "payment_element", connectionsAvailability, null, onUsBankAccountFormEvent, callback,
                    linkedAccountChanged, updatePrimaryButton, lambda, updateError, argsFunction, isReady, bankSettings,
                    notCompleteFlow
                )
                // The form arguments and the elements both come from the selected code through the
                // same FormHelper whose onFormFieldValuesChanged is bound next.
                val formArguments = formHelper.createFormArguments(code)
                val elements = formHelper.formElements(code)
                // Arity 2: the bound method takes the field values and a string.
                val onValuesChanged = BoundFunctionReference(
                    2, formHelper, FormHelper::class.java, "onFormFieldValuesChanged",
                    "onFormFieldValuesChanged(Lcom/stripe/android/paymentsheet/forms/FormFieldValues;Ljava/lang/String;)V",
                    0, 2
                )
                val interactionReporter = args.eventReporter
                val onInteraction = FunctionRef1(
                    1, interactionReporter, EventReporter::class.java, "onPaymentMethodFormInteraction",
                    "onPaymentMethodFormInteraction(Ljava/lang/String;)V", 0, 10
                )
                // isCompleteFlow is passed here without inversion, unlike in FormHelper and
                // IdleState.
                val elementsSpec = metadata.elementsSpec(code, isCompleteFlow)
                val isLiveMode = intent.isLiveMode()
                val mapped = FlowHelpers.map(args.formActions.state, IndexedMapper(8))
                val source = States.asStateSource(accountFlags)
                val readOnlyState = ReadOnlyState(source)
                val scope = args.coroutineScope
                return PaymentFormArguments(
                    code, formArguments, elements, onValuesChanged, idleState, onInteraction, elementsSpec,
                    isLiveMode, mapped, readOnlyState, scope
                )
            }
            4 -> {
                val interactor = (dependency as ManageInteractorProvider).get() as ManageInteractor
                val initialState = FlowHelpers.stateOf(interactor.initialState)
                // The selection is read once, when the interactor is built. setSelection below
                // writes to the same holder.
                val selection = interactor.selectionHolder.selection
                val selectionHolder = interactor.selectionHolder
                val setSelection = FunctionRef1(
                    1, selectionHolder, SelectionHolder::class.java, "set",
                    "set(Lcom/stripe/android/paymentsheet/model/PaymentSelection;)V", 0, 17
                )
                val removalHandler = RemovalHandler(interactor, null)
                val onRemoved = FunctionRef0(
                    0, interactor, ManageInteractor::class.java, "onPaymentMethodRemoved",
                    "onPaymentMethodRemoved()V", 0, 13
                )
                val manageCallback = ManageCallback(interactor, 0)
                // The screen starts out of editing mode. The trailing false passed below is a
                // separate fixed argument.
                val editing = FlowHelpers.stateOf(false)
                val savedMethods = interactor.savedMethods
                val methodHelper = interactor.methodHelper
                val eventReporter = interactor.eventReporter
                val scope = interactor.coroutineScope
                val workContext = interactor.workContext
                val uiContext = interactor.uiContext
                return ManageScreenInteractor(
                    initialState, eventReporter, scope, workContext, uiContext, savedMethods, selection, setSelection,
                    methodHelper, removalHandler, onRemoved, manageCallback, editing, false
                )
            }
            5 -> {
                val contractProvider = dependency as NativeContractProvider
                // This branch does not call get() on the provider. It hands the provider to
                // IndexedFunction as it is.
                return IndexedFunction(contractProvider, 23)
            }
            6 -> {
                val launcherFactory = (dependency as SingletonProvider).get() as LauncherFactory
                return Filter(launcherFactory)
            }
            7 -> {
                // LazyProviders.lazy wraps the scoped provider for MultiActionFunction. This
                // branch itself calls no get().
                val lazyRegistry = LazyProviders.lazy(dependency as ScopedProvider)
                return MultiActionFunction(lazyRegistry, 25)
            }
            8 -> {
                dependency as MapModule
                // Each call returns a new empty map, so no two results share one, and
                // LinkedHashMap keeps insertion order.
                return LinkedHashMap<Any?, Any?>()
            }
            // Types 9 to 11, 13 and 16 only unwrap their provider and cast the result, so a wrong
            // provider type throws ClassCastException.
            9 -> return (dependency as FactoryProvider).get() as Options
            10 -> return (dependency as SettingsProvider).get() as LinkStore
            11 -> return (dependency as SingletonProvider).get() as ComponentSettings
            12 -> {
                val manager = (dependency as AccountManagerProvider).get() as LinkAccountManager
                // The error parcel carries the account manager, with a null second value.
                val parcel = ErrorParcel(manager, null)
                return LinkLauncher(parcel)
            }
            13 -> return (dependency as SinkProvider).get() as ErrorSink
            14 -> {
                val repository = (dependency as AddressRepositoryProvider).get() as AddressRepository
                return AddressElementModel(repository)
            }
            15 -> {
                dependency as AddressModule
                // The returned value is cast to Set, so a result that is not a Set throws
                // ClassCastException here.
                return com.bumptech.glide.d_2.P("PaymentSheet.AddressController") as Set<*>
            }
            16 -> return (dependency as AnalyticsSinkProvider).get() as AnalyticsSink
            17 -> {
                val context = (dependency as ContextProvider).get() as Context
                // PaymentConfig.instance acts as a shared cache. Once it is set, later calls skip
                // the preferences read.
                var current: Any? = PaymentConfig.instance
                if (current == null) {
                    // Falls back to the configuration stored in shared preferences.
                    val prefs = ConfigStore(context).prefs
                    val publishableKey = prefs.getString("key_publishable_key", null)
                    // A stored publishable key is enough. Example: with a key present and no
                    // account id, this builds PaymentConfig(key, null), caches it and returns it.
                    if (publishableKey != null) {
                        val accountId = prefs.getString("key_account_id", null)
                        config = PaymentConfig(publishableKey, accountId)
                        result = config
                    }
                    // With no stored publishable key, result is still null, so the lookup fails
                    // with IllegalStateException instead of returning null.
                    if (result == null) {
                        throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                    }
                    // The cache is written only on success. A failed lookup leaves it empty, and
                    // the next call reads preferences again.
                    PaymentConfig.instance = config
                    current = result
                }
                return current
            }
            // Same lookup as type 17, so both return the same object once the cache is filled.
            18 -> {
                val context = (dependency as ContextProvider).get() as Context
                var current: Any? = PaymentConfig.instance
                if (current == null) {
                    // Falls back to the configuration stored in shared preferences.
                    val prefs = ConfigStore(context).prefs
                    val publishableKey = prefs.getString("key_publishable_key", null)
                    if (publishableKey != null) {
                        val accountId = prefs.getString("key_account_id", null)
                        config = PaymentConfig(publishableKey, accountId)
                        result = config
                    }
                    if (result == null) {
                        throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                    }
                    PaymentConfig.instance = config
                    current = result
                }
                return current
            }
            else -> {
                dependency as SessionModule
                // Session.sessionId is read when get() runs, and only its string form is returned,
                // not the UUID itself.
                val sessionUuid: UUID = Session.sessionId
                val uuid = Session.sessionId.toString()
                return uuid
            }
        }
    }
}
