/*
 * Packs many unrelated one-argument lambdas into one class. caseIndex picks the branch, first,
 * second and third hold that branch's captured values, and invoke casts them to the types the
 * branch needs. The fields are typed Any?, so a wrong capture only fails, with ClassCastException,
 * when invoke runs. Branches build objects such as a payment launcher, a wallet repository and two
 * interactors, or they rebuild methods state, handle taps on annotated text, fill lazy lists, set
 * navigation options, push reducers into view models, and dispatch menu items. Any index outside 0
 * to 17 builds a form field.
 */
package app.callbacks2

import accounts.AccountPickerViewModel
import accounts.AccountsContent
import accounts.AccountsSection
import accounts.AccountsState
import accounts.ContentTypeLambda
import accounts.StateReducer
import address.AddressOutcome
import address.OutcomeDelivery
import addressnav.AddressNavigator
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import annotations.AnnotationTag
import attribution.Attributions
import bankaccount.AccountCollector
import bankform.BankFormViewModel
import bankform.LifecycleHook
import cardranges.RangeRepositoryFactory
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity
import com.stripe.android.paymentsheet.analytics.EventReporter
import components.FieldValuesHolder
import components.LinkHolder
import composables.TrackedLambda
import config.ConfigurationSource
import configvalues.ConfigValue
import confirmbridge.ConfirmationBridge
import custom.Custom
import disposal.DisposeAction
import editscreen.EditInteractor
import errors.FailureReporter
import factories.FactoryLambda
import formbuilding.buildField
import formdefaults.FormDefaults
import forms.FormElement
import formspec.BrandFilter
import formspec.FieldSettings
import formspec.FieldToggles
import formspec.FormSpec
import formspec.LinkSettings
import formstate.FieldRegistry
import formstate.FormController
import formstate.InitialValues
import hosts.ScreenHost
import icons.IconSpec
import inject.InstanceProvider
import interactors.InteractorFactory
import java.util.Date
import keys.KeyFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lazylist.ListScope
import linking.LinkingViewModel
import logging.EventLog
import managescreen.ManageInteractor
import menu.MenuItem
import menuitems.CancelItem
import menuitems.EditItem
import menuitems.RemoveItem
import methods.MethodsArguments
import methods.MethodsState
import models.CardNetwork
import models.SavedMethod
import navigation.NavigationOptions
import navigation.Navigator
import networking.NetworkingViewModel
import order.SelectionComparator
import partner.PartnerViewModel
import pay.AddressFormat
import pay.AddressRequirement
import paymentlauncher.LauncherFactory
import paymentlauncher.PaymentFlowLauncher
import popup.PopUpSettings
import references.MethodReference
import removal.RemovalAllowed
import removal.RemovalDisallowed
import result.ResultCallback
import results.ForwardingCallback
import results.RelayCallback
import routing.CurrentRoute
import routing.NamedRoute
import routing.RouteCommand
import routing.StartDestination
import rows.RowContent
import selection.SavedSelection
import selectionstore.SelectionStore
import sheetcore.SheetNavigator
import sheetcore.SheetViewModel
import sheetdi.SheetComponent
import sheetdi.SheetComponentImpl
import texts.TextSlot
import ui.FormCallbacks
import ui.SectionSlot
import ui.SelectorLambda
import ui.WrappedSlot
import urls.ItemKeyLambda
import urls.UrlOpener
import validators.ValidatorLambda
import wallet.WalletEnvironment
import wallet.WalletRepository

class MultiplexedCallback(
  val first: Any?,
  val second: Any?,
  val third: Any?,
  val caseIndex: Int
) : (Any?) -> Any? {

  override fun invoke(p1: Any?): Any? =
      when (caseIndex) {
        // p1 is only type-checked as a String. The plugin's customizer runs on the Custom in
        // second, then success(null) is reported. A null customizer throws NullPointerException at
        // !! before success is reached.
        0 -> {
          p1 as String
          val custom = second as Custom
          val callback = third as ResultCallback
          val customizer = (first as PluginState).customizer
          customizer!!.customize(custom)
          callback.success(null)
          Unit
        }

        // Builds a PaymentFlowLauncher around the host launcher in p1. Two ConfigValues over the
        // same source are told apart by index 0 and 1. The logging flag and product usage are read
        // from their providers on each call, and second is the optional status bar color.
        1 -> {
          val hostActivityLauncher = p1 as ActivityResultLauncher<*>
          val source = third as ConfigurationSource
          val keyValue = ConfigValue(source, 0)
          val accountValue = ConfigValue(source, 1)
          val providers = (first as LauncherFactory).providers
          val loggingEnabled = (providers.loggingProvider as InstanceProvider).get() as Boolean
          val productUsage = (providers.productUsageProvider as InstanceProvider).get() as Set<*>
          val statusBarColor = second as Int?
          PaymentFlowLauncher(keyValue, accountValue, hostActivityLauncher, statusBarColor, true, loggingEnabled, productUsage)
        }

        // If the saved method in second has an id found in the list in first, that listed item
        // becomes the selection. Otherwise the state's current selection is kept. For example,
        // with items A, B and C and second carrying B's id, B from the list is selected.
        2 -> {
          val state = p1 as MethodsState
          val items = first as List<SavedMethod>
          val match = items.firstOrNull { (second as SavedMethod).id == it.id }
          val selection = if (match != null) SavedSelection(match, null, null) else state.selection
          // Cards whose brand BrandFilter rejects under the configured brand policy are dropped.
          // Items without a card always stay.
          var methods: List<SavedMethod> =
              items.filter { item ->
                val card = item.card
                if (card != null) {
                  BrandFilter((third as MethodsArguments).configuration.brandPolicy).isAccepted(card.brand)
                } else {
                  true
                }
              }
          // Only a SavedSelection reorders the list. A null selection or any other kind keeps the
          // filtered order.
          val saved = selection as? SavedSelection
          if (saved != null) {
            // Reorders the list around the selected saved method
            methods = methods.sortedWith(SelectionComparator(SelectorLambda(saved.method, 7), 3))
          }
          state.copy(methods = methods, selection = selection)
        }

        // Handles a tap on text by mapping the tap position through the last layout to a character
        // offset. If a CLICKABLE annotation covers that offset, its item goes to the callback in
        // third. Before the first layout the state holds null, and the tap is ignored.
        3 -> {
          val position = p1 as Offset
          val layoutResult = (second as State<*>).value as TextLayoutResult?
          if (layoutResult != null) {
            val text = first as AnnotatedString
            val offset = layoutResult.multiParagraph.getOffsetForPosition(position)
            // When several annotations overlap the offset, only the first is used.
            val range = text.getStringAnnotations(AnnotationTag.CLICKABLE.tag, offset, offset).firstOrNull()
            if (range != null) {
              (third as (Any?) -> Any?).invoke(range.item)
            }
          }
          Unit
        }

        // Uses the same tap mapping, but reads annotations of every tag. The item opens as a URL
        // only when the first annotation at the offset is tagged URL, so a differently tagged
        // first annotation means nothing opens.
        4 -> {
          val position = p1 as Offset
          val layoutResult = (first as State<*>).value as TextLayoutResult?
          if (layoutResult != null) {
            val offset = layoutResult.multiParagraph.getOffsetForPosition(position)
            val range = (second as AnnotatedString).getStringAnnotations(offset, offset).firstOrNull()
            if (range != null && range.tag == "URL") {
              (third as UrlOpener).open(range.item as String)
            }
          }
          Unit
        }

        // Builds a WalletRepository for the environment in p1 with a fixed address requirement in
        // Min format. The context, failure reporter and event log come from the captures.
        5 -> {
          val environment = p1 as WalletEnvironment
          val requirement = AddressRequirement(false, AddressFormat.Min, false)
          val context = first as Context
          val failureReporter = second as FailureReporter
          val eventLog = third as EventLog
          WalletRepository(context, environment, requirement, true, true, failureReporter, eventLog, 288)
        }

        // Passes the address outcome on asynchronously. The delivery block is launched in the
        // scope from first, so invoke returns before delivery runs.
        6 -> {
          val outcome = p1 as AddressOutcome
          val activity = third as AddressElementActivity
          val navigator = second as AddressNavigator
          val delivery = OutcomeDelivery(navigator, activity, outcome, null)
          (first as CoroutineScope).launch(block = delivery)
          Unit
        }

        // Fills the accounts list. Icon and header items are always emitted under the fixed keys
        // "icon" and "header". After them comes either one row per section entry or, when the
        // section is null, a placeholder.
        7 -> {
          val scope = p1 as ListScope
          val state = first as AccountsState
          // payload.current() must hold an IconSpec here, or the cast throws.
          val icon = state.payload.current() as IconSpec
          scope.item(key = "icon", content = TrackedLambda(SectionSlot(icon, 5), -2135426354, true))
          val section = second as AccountsSection?
          scope.item(key = "header", content = TrackedLambda(SectionSlot(section, 6), -174756233, true))
          if (section != null) {
            val formatter = KeyFormatter(14)
            val entries = section.entries
            val count = entries.size
            // Row keys come from ItemKeyLambda over the entries with a KeyFormatter, and content
            // types come from ContentTypeLambda over the same entries.
            val itemKey = ItemKeyLambda(9, formatter, entries)
            val contentType = ContentTypeLambda(entries, 0)
            val selectedIds = state.selectedIds
            val onClick = third as (Any?) -> Any?
            val row = RowContent(entries, selectedIds, onClick, 1)
            // Every row shares the state's selected ids and the click handler in third. For 3
            // entries, three rows follow the two fixed items.
            scope.items(count, itemKey, contentType, TrackedLambda(row, -632812321, true))
          } else {
            scope.placeholder(AccountsContent.empty)
          }
          Unit
        }

        // p1 is only type-checked. A StateReducer built from the id in second and the date in
        // third, variant 0, is applied to the account picker view model.
        8 -> {
          p1 as String
          val date = third as Date
          val id = second as String
          val reducer = StateReducer(id, date, 0)
          AccountPickerViewModel.PANE
          (first as AccountPickerViewModel).setState(reducer)
          Unit
        }

        // Emits three unkeyed items in this order: the wrapped header lambda from first, the title
        // text, then the body text.
        9 -> {
          val scope = p1 as ListScope
          val header = first as TrackedLambda
          scope.item(content = TrackedLambda(WrappedSlot(header, 6), -483299155, true))
          val title = second as String
          scope.item(content = TrackedLambda(TextSlot(title, 4), -248203053, true))
          val body = third as String
          scope.item(content = TrackedLambda(TextSlot(body, 5), 1392310012, true))
          Unit
        }

        10 -> {
          // Same reducer update as case 8, but with variant 1 and applied to the linking view
          // model.
          p1 as String
          val date = third as Date
          val id = second as String
          val reducer = StateReducer(id, date, 1)
          (first as LinkingViewModel).setState(reducer)
          Unit
        }

        // Copies a RouteCommand into navigation options. launchSingleTop is always copied, but pop
        // settings change only when the command has a popUpTo target.
        11 -> {
          val options = p1 as NavigationOptions
          val command = first as RouteCommand
          options.launchSingleTop = command.singleTop
          val target = command.popUpTo
          if (target != null) {
            when (target) {
              is CurrentRoute -> {
                // A current-route target pops to the route string in third. If that route is null,
                // the pop settings stay untouched. If it is blank, an IllegalArgumentException is
                // thrown.
                val route = third as String?
                if (route != null) {
                  if (route.isBlank()) {
                    throw IllegalArgumentException("Cannot pop up to an empty route")
                  }
                  options.popUpToRoute = route
                  options.popUpToId = -1
                  // Inclusive is first reset to false and then taken from PopUpSettings, whose
                  // inclusive is set true. Route targets therefore always pop inclusively, and
                  // save state keeps the settings' default.
                  options.popUpToInclusive = false
                  val settings = PopUpSettings()
                  settings.inclusive = true
                  options.popUpToInclusive = settings.inclusive
                  options.popUpToSaveState = settings.saveState
                }
              }
              is NamedRoute -> {
                // A named target pops to its own route, with the same blank check and the same
                // inclusive settings as the current-route case.
                val route = target.route
                if (route.isBlank()) {
                  throw IllegalArgumentException("Cannot pop up to an empty route")
                }
                options.popUpToRoute = route
                options.popUpToId = -1
                options.popUpToInclusive = false
                val settings = PopUpSettings()
                settings.inclusive = true
                options.popUpToInclusive = settings.inclusive
                options.popUpToSaveState = settings.saveState
              }
              else -> {
                // Any target other than CurrentRoute, NamedRoute or StartDestination throws
                // NoWhenBranchMatchedException.
                if (target != StartDestination) {
                  throw NoWhenBranchMatchedException()
                }
                // The start destination pops to the start destination id of the navigator graph in
                // second. It is inclusive only if the target says so, and the route is left unset.
                options.popUpToId = (second as Navigator).graph().startDestinationId
                options.popUpToInclusive = false
                val settings = PopUpSettings()
                settings.inclusive = target.inclusive
                options.popUpToInclusive = settings.inclusive
                options.popUpToSaveState = settings.saveState
              }
            }
          }
          Unit
        }

        // Factory for ManageInteractor. It pulls dependencies from the sheet component's providers
        // and builds a FormController around a FormSpec derived from the sheet configuration. The
        // host comes from second and the result callback from third.
        12 -> {
          p1 as CreationExtras
          // The component must be a SheetComponentImpl, or the cast throws.
          val component = (first as SheetComponent) as SheetComponentImpl
          val configuration = component.configuration
          val fieldValues = component.fieldValuesHolderProvider.get() as FieldValuesHolder
          val interactorFactory = component.interactorFactoryProvider.get() as InteractorFactory
          val confirmationHandler = (component.viewModelProvider.get() as SheetViewModel).confirmationHandler
          val confirmation =
              ConfirmationBridge(interactorFactory.configuration, interactorFactory.eventLog, confirmationHandler)
          val scope = (component.viewModelProvider.get() as SheetViewModel).viewModelScope
          val rangeFactory = component.rangeRepositoryFactoryProvider.get() as RangeRepositoryFactory
          val sheetConfiguration = component.configuration
          val defaultMode = FormDefaults.defaultMode
          val emptyFields = FormDefaults.emptyFields
          val removalSettings = sheetConfiguration.removalSettings
          // Removal is allowed only when removal settings exist and enable it. Their network codes
          // are then mapped to CardNetworks, so two codes give RemovalAllowed with two networks.
          // Missing settings or codes give an empty list.
          val allowRemoval = removalSettings != null && removalSettings.allowRemoval
          val networks = removalSettings?.networkCodes?.map { CardNetwork.fromCode(it) } ?: emptyList()
          val removalPolicy =
              when (allowRemoval) {
                true -> RemovalAllowed(networks)
                false -> RemovalDisallowed
              }
          val settings = FieldSettings(true, false, FieldToggles(false, false, false, false))
          val linkSettings = LinkSettings(null)
          val initialValues = InitialValues()
          val attribution = Attributions.of(null)
          // Besides the removal policy, only the intent, merchant name, billing config and session
          // id come from the sheet configuration. Every other FormSpec argument is fixed or taken
          // from FormDefaults.
          val formSpec =
              FormSpec(
                  sheetConfiguration.intent,
                  defaultMode,
                  false,
                  false,
                  false,
                  emptyList(),
                  emptyFields,
                  removalPolicy,
                  sheetConfiguration.merchantName,
                  null,
                  null,
                  emptyList(),
                  emptyList(),
                  emptyList(),
                  settings,
                  false,
                  initialValues,
                  linkSettings,
                  null,
                  null,
                  null,
                  attribution,
                  sheetConfiguration.billingConfig,
                  sheetConfiguration.sessionId,
                  null,
              )
          val eventReporter = component.eventReporterProvider.get() as EventReporter
          val savedStateHandle = (component.viewModelProvider.get() as SheetViewModel).savedStateHandle
          // The controller uses the sheet view model's scope and saved state handle, a new
          // FieldRegistry, and factory and validator lambdas fixed at variants 22 and 6.
          val formController =
              FormController(
                  scope,
                  FieldRegistry(),
                  rangeFactory,
                  formSpec,
                  FactoryLambda(22),
                  ValidatorLambda(6),
                  null,
                  false,
                  eventReporter,
                  savedStateHandle,
              )
          val eventLog = component.eventLogProvider.get() as EventLog
          val navigator = component.navigatorProvider.get() as SheetNavigator
          val host = second as ScreenHost
          val onResult = third as (Any?) -> Any?
          val mode = component.mode
          ManageInteractor(configuration, host, fieldValues, confirmation, eventLog, formController, navigator, mode, onResult)
        }

        // Factory for EditInteractor. The component supplies the configuration, selection store,
        // event log, link holder, navigator and saved state. The selection handler comes from
        // second, and the no-argument dismiss lambda from third.
        13 -> {
          p1 as CreationExtras
          val component = (first as SheetComponent) as SheetComponentImpl
          val configuration = component.configuration
          val selectionStore = component.selectionStoreProvider.get() as SelectionStore
          val eventLog = component.eventLogProvider.get() as EventLog
          val linkHolder = component.linkHolderProvider.get() as LinkHolder
          val navigator = component.navigatorProvider.get() as SheetNavigator
          val savedStateHandle = component.savedStateHandle
          val onSelected = second as (Any?) -> Any?
          val onDismiss = third as () -> Any?
          EditInteractor(configuration, selectionStore, eventLog, linkHolder, savedStateHandle, navigator, onSelected, onDismiss)
        }

        14 -> {
          p1 as String
          val date = third as Date
          val id = second as String
          // Same reducer update as case 8, but with variant 2 and applied to the partner view
          // model.
          val reducer = StateReducer(id, date, 2)
          PartnerViewModel.PANE
          (first as PartnerViewModel).setState(reducer)
          Unit
        }

        // Runs as a disposable effect and returns a DisposeAction tied to the lifecycle hook in
        // third. A null registry owner in second throws NullPointerException before anything is
        // registered.
        15 -> {
          p1 as DisposableEffectScope
          val owner = (second as ActivityResultRegistryOwner?)!!
          val viewModel = first as BankFormViewModel
          val args = viewModel.args
          val instantDebits = args.instantDebits
          val surface = args.surface
          // instantDebits picks the registry key and the result handler. The instant debits
          // launcher forwards to handleInstantDebitsResult, and the other launcher relays to
          // handleCollectBankAccountResult. Both are method references bound to this view model.
          val collector =
              if (instantDebits) {
                val reference =
                    MethodReference(
                        1,
                        viewModel,
                        BankFormViewModel::class.java,
                        "handleInstantDebitsResult",
                        "handleInstantDebitsResult(Lcom/stripe/android/payments/bankaccount/navigation/CollectBankAccountForInstantDebitsResult;)V",
                        0,
                        28,
                    )
                val launcher =
                    owner.activityResultRegistry.register(
                        "CollectBankAccountForInstantDebitsLauncher",
                        CollectBankAccountContract(),
                        ForwardingCallback(reference, 5),
                    )
                AccountCollector.Companion
                AccountCollector(launcher, args.attribution, surface, 25)
              } else {
                val reference =
                    MethodReference(
                        1,
                        viewModel,
                        BankFormViewModel::class.java,
                        "handleCollectBankAccountResult",
                        "handleCollectBankAccountResult(Lcom/stripe/android/payments/bankaccount/navigation/CollectBankAccountResultInternal;)V",
                        0,
                        29,
                    )
                val launcher =
                    owner.activityResultRegistry.register(
                        "CollectBankAccountLauncher",
                        CollectBankAccountContract(),
                        RelayCallback(reference, 2),
                    )
                // Unlike the instant debits branch, this collector gets Attributions.of(null)
                // instead of the args' attribution.
                AccountCollector(launcher, surface, Attributions.of(null), 24)
              }
          // The collector is stored on the view model before the dispose action is built.
          viewModel.collector = collector
          DisposeAction(15, third as LifecycleHook, viewModel)
        }

        // EditItem runs the lambda in first, RemoveItem the one in second, and CancelItem the one
        // in third. Any other menu item does nothing.
        16 -> {
          val item = p1 as MenuItem
          if (item is EditItem) {
            (first as () -> Any?).invoke()
          } else if (item is RemoveItem) {
            (second as () -> Any?).invoke()
          } else if (item is CancelItem) {
            (third as () -> Any?).invoke()
          }
          Unit
        }

        17 -> {
          p1 as String
          val date = third as Date
          val id = second as String
          // Same reducer update as case 8, but with variant 4 and applied to the networking view
          // model.
          val reducer = StateReducer(id, date, 4)
          (first as NetworkingViewModel).setState(reducer)
          Unit
        }

        else -> {
          // Every other caseIndex builds a form field from the element in first, the spec in
          // second, the text in p1 and the callbacks in third, and returns buildField's result.
          val text = p1 as String
          val callbacks = third as FormCallbacks
          buildField(first as FormElement, second as FormSpec, text, callbacks)
        }
      }
}
