/*
 * Routes about thirty small callbacks through one function object: each call casts the captured
 * target and, where it is used, the single argument to the types its action number expects, then
 * runs that branch and returns its value, or Unit for branches run only for their effects. The
 * branches cover a document scanner flow, back navigation and dismissal in payment sheets, bank
 * account session state, address and billing form fields, collection toString helpers and
 * forwarding of results to bridge callbacks. No state is kept between calls beyond the two
 * constructor values, so one instance can be invoked repeatedly. A mismatched action, target or
 * input fails at the cast with ClassCastException.
 */
package app.dispatch2

import address.AddressField
import address.AutocompleteMode
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.text.BillingSection
import app.text.InputSection
import app.text.LabelLookup
import app.text.TextSection
import auth.AuthSession
import biz.cunning.cunning_document_scanner.R
import biz.cunning.cunning_document_scanner.fallback.DocumentScannerActivity
import bridge.ResultCallback
import collection.CollectionLevel
import com.stripe.android.customersheet.CustomerSheetActivity
import com.stripe.android.financialconnections.lite.FinancialConnectionsSheetLiteActivity
import com.stripe.android.link.LinkActivity
import com.stripe.android.paymentelement.embedded.manage.ManageActivity
import com.stripe.android.payments.bankaccount.ui.CollectBankAccountActivity
import config.LaunchConfig
import confirmation.ConfirmationHost
import connections.SheetLaunchArgs
import connections.SheetOutcome
import cookie.CookieData
import crop.CornerQuad
import crop.ScannedDocument
import customer.EditScreenState
import customer.ListScreenState
import customer.LoadingScreenState
import customer.Padding
import customer.SheetScreenState
import display.ScreenMetrics
import elements.AddressForm
import elements.CheckboxField
import elements.FieldIcon
import elements.FieldId
import elements.Meta
import elements.RequiredCheck
import elements.SimpleController
import elements.SimpleField
import elements.ValidationError
import formentry.FieldEntry
import forwarding.PayloadForwarder
import geometry.PointMapper
import hosting.LauncherHost
import imaging.BitmapFiles
import inject.InstanceProvider
import injection.LinkComponentImpl
import kotlinx.coroutines.flow.update
import link.BackPressedAction
import link.LinkViewModel
import linksession.FinishedPayload
import linksession.LinkOpenAction
import linksession.LinkSessionState
import linksession.OpenUrlPayload
import manage.ManageAction
import manage.ManageScreenState
import manage.ManageUpdate
import mapping.ItemConverter
import payload.Payload
import paymentmethod.MethodDetails
import paymentmethod.PaymentMethodKind
import payments.PaymentLauncherFactory
import payments.PaymentLauncherHost
import payments.PaymentTaskInvoker
import progress.ProgressEvent
import progress.ValueHolder
import rows.BorderedStyle
import rows.MethodRow
import scanner.ScannerPlugin
import session.Border
import sheet.SheetVisibility
import updates.AccountUpdates
import vision.DetectedItem

// One function object shared by many callbacks: [action] picks the behaviour, [target] is the captured receiver.
class MultiActionFunction(
    val target: Any,
    val action: Int,
) : (Any?) -> Any? {
    /**
     * Actions 0 through 28 each have a branch; any other value, negative ones included, falls to
     * the final checkbox branch, so an unknown action still needs a CheckboxField target and a
     * Boolean input.
     */
    override fun invoke(input: Any?): Any? = when (action) {
        // Wraps the incoming cookie data in a message and hands it to the receiver.
        0 -> {
            (target as CookieDataReceiver).receive(CookieDataMessage(input as CookieData))
            Unit
        }

        // Builds, but does not start, the intent for the lite financial connections screen; the
        // caller receives the Intent as the return value.
        1 -> {
            val args = input as SheetLaunchArgs
            val activity = target as CollectBankAccountActivity
            Intent(
                activity,
                FinancialConnectionsSheetLiteActivity::class.java
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("DordeVikSheetActivityArgs", args)
            }
        }

        // Returns the holder's current value; the input is ignored.
        2 -> (target as ValueHolder).current
        3 -> {
            val target = target as ScannerPlugin
            val sender = input as IntentSender
            // If the platform refuses the intent sender, the pending result, when one exists, is
            // completed with an error instead of throwing; with no pending result the failure is
            // dropped.
            try {
                target.activity.startIntentSenderForResult(sender, 3548984, null, 0, 0, 0)
            } catch (e: IntentSender.SendIntentException) {
                target.pendingResult?.error(
                    "ERROR",
                    "Failed to start document scanner", null
                )
            }
            Unit
        }

        4 -> {
            val inputPath = input as String
            val target = target as DocumentScannerActivity

            // When f has reached one less than b, the next-page button is made unclickable and
            // hidden before decoding starts.
            if (target.f.size == target.b - 1) {
                target.findViewById<View?>(R.id.btn_next_page).let {
                    (it as ImageButton).isClickable = false
                    it.visibility = 4
                }
            }
            // Each failure path below passes a message to j; a throwing decode or corner lookup
            // returns from invoke at once, while a failed preview only skips the remaining view
            // setup.
            val bitmap = try {
                BitmapFiles.decode(inputPath)
            } catch (e: Exception) {
                target.j("Unable to get bitmap: ${e.localizedMessage}")
                return Unit
            }
            if (bitmap == null) {
                target.j("Document bitmap is null.")
            } else {
                // The detector lists the corners as top left, top right, bottom left, bottom right.
                val detectedCorners = try {
                    // The destructured corners go to CornerQuad as top left, top right, bottom
                    // right, bottom left, so bottom right comes before bottom left.
                    target.k(bitmap).let { (topLeft, topRight, bottomLeft, bottomRight) ->
                        CornerQuad(
                            PointMapper.toPointF(topLeft),
                            PointMapper.toPointF(topRight),
                            PointMapper.toPointF(bottomRight),
                            PointMapper.toPointF(bottomLeft)
                        )
                    }
                } catch (e: Exception) {
                    target.j("unable to get document corners: ${e.message}")
                    return Unit
                }
                @Suppress("UNUSED_VARIABLE") val bitmapWidth = bitmap.getWidth()
                val bitmapHeight = bitmap.getHeight()
                // The scanned document keeps the file path, the bitmap height and the unscaled
                // corners.
                target.e = ScannedDocument(
                    inputPath,
                    bitmapHeight,
                    detectedCorners
                )

                try {
                    // The view gets the bitmap with the screen width and height, then the image,
                    // then the cropper, whose corners are scaled by the preview height over the
                    // bitmap height so points found on the full-size bitmap land on the shown
                    // preview.
                    target.imageView.a(
                        bitmap,
                        ScreenMetrics.bounds(target)
                            .width(),
                        ScreenMetrics.bounds(target)
                            .height()
                    )
                    target.imageView.setImage(bitmap)
                    target.imageView.setCropper(
                        detectedCorners.scaledTo(
                            target.imageView.getImagePreviewBounds(),
                            target.imageView.getImagePreviewBounds()
                                .height() / bitmap.getHeight()
                        )
                    )
                } catch (e: Exception) {
                    target.j("unable get image preview ready: ${e.message}")
                }
            }
            Unit
        }

        5 -> {
            // Identity, not equality, is checked so a collection that holds itself prints a
            // placeholder instead of recursing into its own toString.
            if (input === target as kotlin.collections.AbstractCollection<*>)
                "(this Collection)"
            else input.toString()
        }

        6 -> {
            // Key and value are each checked against the map by identity, so key a holding the map
            // itself renders as a=(this Map).
            val entry = input as Map.Entry<*, *>
            val map = target as kotlin.collections.AbstractMap<*, *>
            "${if (entry.key === map) "(this Map)" else entry.key}=${if (entry.value === map) "(this Map)" else entry.value}"
        }

        // Passes the payload to the forwarder's sink.
        7 -> {
            (target as PayloadForwarder).sink.accept(input as Payload)
            Unit
        }

        8 -> {
            val bitmap = input as Bitmap?
            val target = target as ImageView
            // A null bitmap hides the view with GONE, which also frees its layout space; a
            // non-null one makes it visible before the image is set.
            if (bitmap != null) {
                target.setVisibility(View.VISIBLE)
                target.setImageBitmap(bitmap)
            } else {
                target.setVisibility(View.GONE)
            }
            Unit
        }

        9 -> {
            // Returns whether the sheet may go on hiding: any state other than Hidden, and list,
            // loading or edit screens, allow it.
            val screenType = input as SheetVisibility
            if (screenType == SheetVisibility.Hidden) {
                val viewModel = (target as CustomerSheetActivity).j()
                when (val ruleFromPayload = viewModel.screenState.compute() as SheetScreenState) {
                    is ListScreenState, is LoadingScreenState, is EditScreenState -> true
                    is Padding -> {
                        // A linked US bank account asks for confirmation instead of closing the sheet.
                        if (ruleFromPayload.paymentMethodCode == PaymentMethodKind.USBankAccount.code &&
                            ruleFromPayload.accountResult != null
                        ) {
                            // Instead of hiding, every Padding screen in the back stack is copied
                            // with confirmDismiss set, other screens stay as they are, and false
                            // is returned; a Padding with another method code or no account result
                            // returns true.
                            viewModel.backStack.update { screens ->
                                screens.map { rule ->
                                    if (rule is Padding)
                                        rule.copy(confirmDismiss = true)
                                    else
                                        rule
                                }
                            }
                            false
                        } else {
                            true
                        }
                    }
                }
            } else {
                true
            }
        }

        10 -> {
            val activity = target as ManageActivity
            // The back press is forwarded only when the manage screen is not busy; while busy it
            // is swallowed.
            if (!(activity.k().state.compute() as ManageScreenState).isBusy()) {
                activity.k().handle(ManageAction.BackPressed)
            }
            Unit
        }

        // Returns a copy of the request carrying the update's change.
        11 -> (input as Request).withChange((target as ManageUpdate).change)
        12 -> {
            // Yields a one-entry map from the text section's identifier to the incoming entry;
            // action 15 does the same for an input section.
            val entry = input as FieldEntry
            mapOf(Pair((target as TextSection).identifier, entry))
        }

        13 -> {
            val mmc = input as String
            // Keeps entries for which e0 holds with the input string, the entry code and false,
            // then passes only their labels to P0.
            Hh.m_2.P0((target as LabelLookup).entries.filter {
                di.w_2.e0(
                    mmc,
                    it.code,
                    false
                )
            }.map { it.label })
        }

        14 -> {
            val userCountryCode = input as String?
            val target = target as BillingSection
            // Picks which address field identifiers are passed on: Never gives all of them, Full
            // gives none.
            when (target.collectionLevel) {
                CollectionLevel.Never -> {
                    Hh.m_2.r1(AddressField.all().map { it.identifier() })
                }

                CollectionLevel.Full -> emptySet<Any?>()
                CollectionLevel.Automatic -> {
                    // Automatic drops Name for every country and also PostalCode for US, GB and
                    // CA; for example US leaves all but those two, while FR or a null country
                    // keeps PostalCode.
                    if (userCountryCode == "US" || userCountryCode == "GB" ||
                        userCountryCode == "CA"
                    ) {
                        Hh.m_2.r1(AddressField.all().filter {
                            it != AddressField.PostalCode && it != AddressField.Name
                        }.map { it.identifier() })
                    } else {
                        Hh.m_2.r1(AddressField.all().filter {
                            it != AddressField.Name
                        }.map { it.identifier() })
                    }
                }
            }
        }

        15 -> {
            val entry = input as FieldEntry
            mapOf(Pair((target as InputSection).identifier, entry))
        }

        16 -> {
            // Wraps the method details in a row styled with the captured border; the last argument
            // is always null here.
            MethodRow(input as MethodDetails, BorderedStyle(target as Border), null)
        }

        17 -> {
            // A null input throws at the non-null assertion before the callback runs.
            val value = (input as Int?)!!
            (target as ResultCallback).invoke(value)
            Unit
        }

        18 -> {
            // The progress fraction is widened to Double before it reaches the callback.
            val value = (input as ProgressEvent).fraction().toDouble()
            (target as ResultCallback).invoke(value)
            Unit
        }

        19 -> {
            // A null list or any null item throws; otherwise each item is converted in order and
            // the whole list goes to the callback in one call.
            val items = (input as List<DetectedItem?>?)!!
            (target as ResultCallback).invoke(
                items.map {
                    ItemConverter.convert(it!!)
                }
            )
            Unit
        }

        20 -> {
            // Returns a copy of the session state whose payload marks the session finished with
            // the captured outcome; other fields are kept.
            val loginStatus = input as LinkSessionState
            loginStatus.copy(
                linkAccountSessionPayload = FinishedPayload(target as SheetOutcome),
            )
        }

        21 -> {
            // Intermediate deeplink: reopen the hosted URL with polling enabled and the deeplink fragment appended.
            val state = input as LinkSessionState
            // The fragment is appended verbatim after startPolling, so a hosted URL ending in
            // ?id=7 with fragment step=2 becomes one ending in ?id=7&startPolling=true&step=2; a
            // null manifest throws, and a null fragment appends the text null.
            val uri = target as Uri
            state.copy(
                linkOpenActionForLogging = LinkOpenAction.INTERMEDIATE_DEEPLINK,
                linkAccountSessionPayload = OpenUrlPayload(
                    "${state.manifest!!.hostedUrl}&startPolling=true&${uri.fragment}"
                ),
            )
        }

        22 -> {
            val target = target as LinkActivity
            // When c is null the back press is ignored; otherwise the action carries account
            // updates built from the view model's account state.
            target.c?.let { viewModel ->
                viewModel.handleAction(
                    BackPressedAction(AccountUpdates.from(viewModel.accountState))
                )
            }
            Unit
        }

        // Reads whether dismissal is allowed from the configuration fetched through the
        // component's provider on each call.
        23 -> {
            ((target as LinkViewModel).component as LinkComponentImpl).configurationProvider.get().dismissAllowed
        }

        24 -> {
            // An existing launcher on the factory wins; only when it is null does the incoming
            // host get wrapped.
            val host = input as LauncherHost
            (target as PaymentLauncherFactory).launcher?.let { PaymentLauncherHost(it) } ?: PaymentLauncherHost(host)
        }

        25 -> {
            // Same fallback as action 24, but the launcher comes from the config the provider
            // returns on this call.
            val host = input as LauncherHost
            ((target as InstanceProvider<*>).get() as LaunchConfig).launcher?.let { ConfirmationHost(it) }
                ?: ConfirmationHost(host)
        }

        26 -> {
            val isAuthenticated = input as Boolean
            val target = target as AuthSession
            // True notifies the listener, if one is set; false calls onDenied on the session
            // itself, so denial does not depend on a listener.
            if (isAuthenticated) target.listener?.onAuthenticated() else target.onDenied()
            Unit
        }

        27 -> {
            val countryCode = input as String?
            val target = target as AddressForm

            // A non-null country code is first selected in the country input; a null one leaves
            // the selection alone.
            countryCode?.let {
                target.countryInput.controller.selection.select(it)
            }

            // Fields come from the per-country layout, or from the default fields when the code is
            // null; an unknown country yields an empty list and nothing is attached.
            val fields =
                if (countryCode != null) target.layout.byCountry[countryCode] else target.layout.defaultFields
            val result = fields ?: emptyList()

            for (field in result) {
                val addressType = target.addressType
                val placesCheck = target.placesCheck
                if (field.identifier() == FieldId.addressLine) {
                    // Show the autocomplete icon on the address line when the address mode supports it.
                    val meta = ((field as? SimpleField)?.controller as? SimpleController)?.config as? Meta
                    // The icon is set or cleared on each pass, so moving to a country without
                    // autocomplete support removes an icon shown earlier; fields whose config is
                    // not Meta are left untouched.
                    if (meta != null) {
                        val icon = if ((addressType as? AutocompleteMode)
                                ?.supportsAutocomplete(countryCode, placesCheck) == true
                        ) FieldIcon(
                            2131231224,
                            2131951997,
                            true,
                            PaymentTaskInvoker(
                                addressType,
                                6
                            )
                        ) else null
                        meta.trailingIcon.value = icon
                    }
                }
                // Every returned field is attached to the form's shared state before the list is
                // returned.
                field.attach(target.sharedState)
            }
            result
        }

        28 -> {
            val isOverride = input as Boolean
            // A true input suppresses the error; otherwise a required check yields the fixed
            // validation error and an optional one yields null.
            if (!isOverride && (target as RequiredCheck).required) {
                ValidationError(2131952107, null)
            } else {
                null
            }
        }

        else -> {
            // The checkbox entry stores the flag as both text and value, so true becomes
            // FieldEntry("true", true).
            val enable = input as Boolean
            val target = target as CheckboxField
            mapOf(Pair(target.identifier, FieldEntry(enable.toString(), enable)))
        }
    }
}
