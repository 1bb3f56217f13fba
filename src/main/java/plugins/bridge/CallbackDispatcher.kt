/*
 * Adapts a single target object to many listener interfaces, so one class can stand in for
 * card-input listeners, camera proxy message handlers, payment and messaging callbacks, track
 * builders and providers. Every overridden method first casts [target] to the type that callback
 * needs. Where one interface method serves several behaviours, it branches on [kind]. A target
 * that does not match the chosen kind therefore fails with ClassCastException only when the
 * callback fires. The dispatcher holds no mutable state of its own; everything it changes lives in
 * the targets, in their instance managers, or in the shared PaymentSettings.instance cache.
 */
package plugins.bridge

import adapters.SetupIntentCallback
import analysis.ImageAnalyzerBridge
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Display
import android.view.WindowManager
import androidx.camera.core.CameraInfo
import brands.BrandNames
import camera.CaptureFailure
import camera.DisplayPointFactory
import camera.Outcomes
import camera.TaskRunnable
import camerabridge.CallbackInstance
import camerabridge.CallbackProxyApi
import camerabridge.CaptureKeyProxyApi
import camerabridge.CaptureOptionsProxyApi
import camerabridge.KeyCallbackInstance
import camerabridge.MeteringProxyApi
import camerabridge.ProxyApiHost
import camerabridge.ProxyCall
import camerabridge.ProxyCalls
import camerabridge.ProxyError
import camerabridge.ResolutionProxyApi
import camerabridge.SizeCallbackInstance
import camerabridge.SizeFilter
import camerabridge.SizeProxyApi
import cameracore.CameraRepository
import cameracore.ImageAvailableListener
import cameracore.ImageReaderProxy
import capturing.CaptureErrorEvent
import capturing.RequestInfo
import cardinput.CardField
import cardinput.CardValidListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.view.CardNumberEditText
import errorcodes.PaymentErrorType
import errormaps.ErrorMaps
import errors.UnmatchedBranchException
import eventstore.ActiveContextsQuery
import eventstore.EventStore
import executors.ExecutorHolder
import fragments.FragmentHelpers
import futures.Completer
import futures.RenderCallback
import googlepay.ReadyListener
import holders.ContextHolder
import instances.InstanceManager
import instances.ProxyMessenger
import instances.StrongReferenceRelease
import java.io.IOException
import java.util.concurrent.ScheduledFuture
import keyevents.KeyEventCallback
import launcher.CanceledResult
import launcher.CompletedResult
import launcher.FailedResult
import launcher.LaunchResult
import lists.FrozenList
import lists.Lists
import loading.FetchOperation
import locking.GuardedWork
import maps.MapHelpers
import media.TrackGroup
import messagechannel.FocusChecker
import messagechannel.ViewHandler
import messaging.PendingDelivery
import messaging.WakefulIntents
import org.json.JSONException
import org.json.JSONObject
import params.PostalAddress
import providers.ValueProvider
import resolution.RatioStrategy
import resolution.ResolutionSpec
import resolution.SizeStrategy
import retrieval.PaymentIntentCallback
import stripeapi.PaymentSettings
import stripeapi.PaymentSettingsStore
import stripeapi.RetrievePaymentIntentTask
import stripeapi.RetrieveSetupIntentTask
import stripeui.CardChangeEvent
import stripeui.CardFieldView
import stripeui.CardFormView
import stripeui.PaymentLauncherHost
import stripeui.ReadinessCheck
import suppliers.TextSupplier
import support.KeyEventReplyHolder
import app.handlers.PermissionHandler
import support.RegistrationRpc
import text.TextTools
import tracks.TrackInfo
import tracks.TrackInfoFactory
import tracks.TrackParameters
import transport.DeliveryContext
import tuples.KeyValue

/**
 * Routes the callbacks of several listener interfaces to [target]; [kind] selects the behaviour.
 */
@Suppress("UNCHECKED_CAST")
class CallbackDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : GuardedWork<Any?>, TrackInfoFactory<TrackInfo>, FocusChecker<Any?>,
    CardValidListener, ReadyListener, PaymentLauncher.PaymentResultCallback, ImageAvailableListener,
    RenderCallback<Any?>, ValueProvider<Any>, Continuation<Bundle, String>, OnCompleteListener<Any?>,
    ViewHandler<Any?> {

    /**
     * Resolves the ReadinessCheck target's promise with the flag received, then removes that
     * target as a fragment from its context; resolving comes first, so the promise is settled
     * before the fragment removal runs.
     */
    override fun onCompleted(z: Boolean) {
        val check = target as ReadinessCheck
        check.promise.resolve(z)
        FragmentHelpers.removeFragment(check, check.context)
    }

    /**
     * Kind 4 updates a CardFieldView and every other kind a CardFormView; both clear cardParams
     * and cardAddress whenever isValid is false, so an earlier card is not kept once the input
     * turns invalid.
     */
    override fun onValidationChanged(invalidFields: Set<CardField>, isValid: Boolean) {
        when (kind) {
            4 -> {
                val view = target as CardFieldView
                view.complete = isValid
                val cardDetails = view.cardDetails
                val numberField = CardField.Number
                val binding = view.binding
                // Each field's state comes from whether that field is in invalidFields, together
                // with its edit text, and is written into the view's cardDetails map under a fixed
                // key.
                cardDetails["validNumber"] = CardFieldView.fieldState(invalidFields, numberField, binding.cardNumberEditText)
                cardDetails["validCVC"] = CardFieldView.fieldState(invalidFields, CardField.Cvc, binding.cvcEditText)
                cardDetails["validExpiryDate"] = CardFieldView.fieldState(invalidFields, CardField.Expiry, binding.expiryDateEditText)
                // Brand is taken from the number field's current brand even while the card is
                // invalid, so a partly typed number can still report one; on a valid card it is
                // overwritten below from the card params.
                cardDetails["brand"] = BrandNames.nameOf(binding.cardNumberEditText.getCardBrand())
                if (isValid) {
                    val paymentMethodCard = view.cardInputWidget.getPaymentMethodCard()
                    if (paymentMethodCard != null) {
                        view.cardParams = paymentMethodCard
                        // Only the postal code is carried into the address, taken from whatever
                        // cardDetails already holds under postalCode; every other address part
                        // stays null.
                        view.cardAddress = PostalAddress(null, null, null, null, cardDetails["postalCode"] as String?, null)
                    } else {
                        view.cardParams = null
                        view.cardAddress = null
                    }
                    // Brand and last4 are refreshed from the card params when they can be read,
                    // with last4 taken through lastChars(4, number).
                    val cardParams = view.cardInputWidget.getCardParams()
                    if (cardParams != null) {
                        cardDetails["brand"] = BrandNames.nameOf(cardParams.brand)
                        cardDetails["last4"] = TextTools.lastChars(4, cardParams.number)
                    } else {
                        // Clearing both keys keeps the map from showing a previous card's brand
                        // and digits when params cannot be read.
                        cardDetails["brand"] = null
                        cardDetails["last4"] = null
                    }
                    // Details are sent in both branches, so every validity change reaches the
                    // view's listeners, including the switch to invalid.
                    view.sendCardDetails()
                } else {
                    view.cardParams = null
                    view.cardAddress = null
                    view.sendCardDetails()
                }
            }

            else -> {
                // country stays null unless the address carries a country code, which is then
                // upper-cased before being stored.
                var country: String? = null
                val formView = target as CardFormView
                if (isValid) {
                    // When the form reports valid but getCardParams returns null, nothing is sent
                    // and the stored params and address are left as they were.
                    val cardParams = formView.cardWidget.getCardParams()
                    if (cardParams != null) {
                        // Expiry values are read from the nested card entry of the param map and
                        // cast to Int, so that map must hold integers under exp_month and exp_year
                        // or the cast throws.
                        val card = cardParams.toParamMap()["card"] as HashMap<*, *>
                        val address = cardParams.address
                        // A missing postal code or country becomes an empty string in the event,
                        // while the stored address below keeps them null.
                        val fields = MapHelpers.mutableOf(
                            KeyValue("expiryMonth", card["exp_month"] as Int),
                            KeyValue("expiryYear", card["exp_year"] as Int),
                            KeyValue("last4", TextTools.lastChars(4, cardParams.number)),
                            KeyValue("brand", BrandNames.nameOf(cardParams.brand)),
                            KeyValue("postalCode", address?.postalCode ?: ""),
                            KeyValue("country", address?.country ?: "")
                        )
                        // The full number and CVC go into the event only when exposeFullDetails is
                        // set; otherwise listeners get last4, brand, expiry and the address parts.
                        if (formView.exposeFullDetails) {
                            fields["number"] = card["number"] as String
                            fields["cvc"] = card["cvc"] as String
                        }
                        formView.getId()
                        val viewContext = formView.viewContext
                        // The change event is sent only when a dispatcher can be obtained for the
                        // view's reactContext; a null dispatcher drops the event without error.
                        val dispatcher = PermissionHandler(viewContext.reactContext).dispatcher as com.bumptech.glide.g?
                        dispatcher?.r(CardChangeEvent(formView.getId(), fields, isValid, formView.exposeFullDetails))
                        val postalCode = address?.postalCode
                        val countryCode = address?.country
                        if (countryCode != null) {
                            // For example, a country code "us" is stored as "US"; a null code
                            // leaves country null in the address.
                            country = countryCode.uppercase()
                        }
                        formView.cardAddress = PostalAddress(null, country, null, null, postalCode, null)
                        // cardParams is replaced only when the multiline widget yields a
                        // payment-method card; a null result keeps the previous value instead of
                        // clearing it.
                        val paymentMethodCard = formView.binding.multilineWidget.getPaymentMethodCard()
                        if (paymentMethodCard != null) {
                            formView.cardParams = paymentMethodCard
                        }
                    }
                } else {
                    // The invalid case sends the change event with null fields, so listeners learn
                    // of the invalid state without receiving any card data.
                    formView.cardParams = null
                    formView.cardAddress = null
                    formView.getId()
                    val viewContext = formView.viewContext
                    val dispatcher = PermissionHandler(viewContext.reactContext).dispatcher as com.bumptech.glide.g?
                    dispatcher?.r(CardChangeEvent(formView.getId(), null, isValid, formView.exposeFullDetails))
                }
            }
        }
    }

    // Each case registers a new instance under the received identifier and replies with the wrapped outcome.
    override fun handleMessage(message: Any?, reply: PermissionHandler) {
        // Each message is a list whose first element is the identifier as a Long, and the later
        // elements depend on the kind. Inside each try, a ProxyError keeps its code, message and
        // details in the error reply, while any other throwable is reported by its simple class
        // name, its text, and its cause plus stack trace.
        when (kind) {
            19 -> {
                val api = target as CallbackProxyApi
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, CallbackInstance(api))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            20 -> {
                val api = target as CallbackProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                // Bounds arrive as Long and are narrowed with toInt, so values outside the Int
                // range wrap instead of failing: for example 4294967297 becomes 1. Range itself
                // rejects a lower bound above the upper one with IllegalArgumentException, which
                // the catch turns into an error reply.
                val lower = list[1] as Long
                val upper = list[2] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, Range(lower.toInt(), upper.toInt()))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            21 -> {
                val api = target as SizeProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                // Width and height also arrive as Long and are narrowed to Int before the Size is
                // built.
                val width = list[1] as Long
                val height = list[2] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, Size(width.toInt(), height.toInt()))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            22 -> {
                val api = target as CaptureKeyProxyApi
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, CaptureRequest.CONTROL_AE_LOCK)
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            23 -> {
                val api = target as CaptureOptionsProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                // The options map is cast without runtime checking of its generic types, so its
                // keys are only assumed to be CaptureRequest keys until buildOptions uses them.
                val options = list[1] as Map<CaptureRequest.Key<*>, Any?>
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, CaptureOptionsProxyApi.buildOptions(options))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            24 -> {
                val api = target as MeteringProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                val cameraInfo = list[1] as CameraInfo
                val width = list[2] as Double
                val height = list[3] as Double
                val wrapped = try {
                    val registrar = api.registrar
                    val instanceManager = registrar.instanceManager as InstanceManager
                    // From API 30 the display comes from the context itself, since
                    // Context.getDisplay exists only from that level; older versions fall back to
                    // the default display of the window service.
                    val display: Display? = if (Build.VERSION.SDK_INT >= 30) {
                        (registrar.context as Context).getDisplay()
                    } else {
                        ((registrar.context as Context).getSystemService("window") as WindowManager).getDefaultDisplay()
                    }
                    // A missing display is thrown inside the try, so it reaches the caller as an
                    // error reply naming IllegalStateException instead of escaping the handler.
                    if (display == null) {
                        throw IllegalStateException("A Display could not be retrieved.")
                    }
                    // The Double dimensions are narrowed to Float, so for example 1080.5 stays
                    // 1080.5, but values needing more precision than a Float holds are rounded.
                    instanceManager.addInstance(identifier, DisplayPointFactory(display, cameraInfo, width.toFloat(), height.toFloat()))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            25 -> {
                val api = target as CaptureKeyProxyApi
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, KeyCallbackInstance(api))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            26 -> {
                val api = target as ResolutionProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                val size = list[1] as Size
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, SizeFilter(size))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            27 -> {
                val api = target as CaptureOptionsProxyApi
                val list = message as List<Any?>
                val identifier = list[0] as Long
                val filter = list[1] as SizeFilter?
                val sizeStrategy = list[2] as SizeStrategy?
                val ratioStrategy = list[3] as RatioStrategy?
                val wrapped = try {
                    val instanceManager = api.registrar.instanceManager as InstanceManager
                    val defaultRatio = RatioStrategy.DEFAULT
                    // A missing ratio strategy is replaced by RatioStrategy.DEFAULT, while a null
                    // size strategy and a null filter are passed on as null.
                    val ratio = ratioStrategy ?: defaultRatio
                    instanceManager.addInstance(identifier, ResolutionSpec(ratio, sizeStrategy, filter))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }

            else -> {
                // Any kind not listed above ends up here and treats target as a SizeProxyApi, so
                // an unexpected kind fails on this cast rather than being ignored.
                val api = target as SizeProxyApi
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped = try {
                    (api.registrar.instanceManager as InstanceManager).addInstance(identifier, SizeCallbackInstance(api))
                    android.support.v4.media.session.a_2.f0(null)
                } catch (error: Throwable) {
                    if (error is ProxyError) {
                        android.support.v4.media.session.a_2.g0(error.code, error.errorMessage, error.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                        )
                    }
                }
                reply.handleResponse(wrapped)
            }
        }
    }

    /**
     * Reads only the newest image. When none is available, or reading throws
     * IllegalStateException, the failure is reported against the pending request if there is one
     * and is otherwise dropped.
     */
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        val analyzer = target as ImageAnalyzerBridge
        try {
            val image = imageReader.acquireLatestImage()
            if (image != null) {
                // A non-null image goes straight to processImage, and the early return skips the
                // error path.
                analyzer.processImage(image)
                return
            }
            val request = analyzer.pendingRequest as RequestInfo?
            if (request != null) {
                val requestId = request.requestId
                // This failure carries a null cause, while the exception path below passes the
                // caught exception, so listeners can tell an empty reader from a failed read.
                val failure = CaptureFailure("Failed to acquire latest image", null)
                analyzer.reportError(CaptureErrorEvent(requestId, failure))
                return
            }
        } catch (e: IllegalStateException) {
            val request = analyzer.pendingRequest as RequestInfo?
            if (request != null) {
                val failure = CaptureFailure("Failed to acquire latest image", e)
                analyzer.reportError(CaptureErrorEvent(request.requestId, failure))
            }
        }
    }

    /**
     * Looks up the active delivery contexts inside one event-store transaction and then asks the
     * work scheduler to schedule each of them, after the transaction has returned; an empty result
     * schedules nothing, and the method returns null either way.
     */
    override fun releaseAll(): Any? {
        val initializer = target as ContextScheduler
        val contexts = (initializer.eventStore as EventStore).runInTransaction(ActiveContextsQuery(0)) as Iterable<DeliveryContext>
        for (context in contexts) {
            initializer.workScheduler.schedule(context, 1, false)
        }
        return null
    }

    override fun onUpdate(completer: Completer<Any?>): Any? {
        return when (kind) {
            9 -> {
                val repository = target as CameraRepository
                // The completer is stored while holding repository.lock, so the write is ordered
                // with any other code synchronized on that lock; the returned text only labels the
                // operation.
                synchronized(repository.lock) {
                    repository.deinitCompleter = completer
                    "CameraRepository-deinit"
                }
            }

            else -> {
                val operation = target as FetchOperation
                // The fetch is handed to the shared executor, and the label records the uptime in
                // milliseconds at submission: an uptime of 5000 gives a label ending
                // "[fetch@5000]".
                ExecutorHolder.executor().execute(TaskRunnable(28, operation, completer))
                "$operation [fetch@${SystemClock.uptimeMillis()}]"
            }
        }
    }

    /**
     * Builds one TrackInfo per track of the group, pairing track i with formatSupport[i];
     * formatSupport needs at least group.length entries or the indexing throws, and an empty group
     * gives an empty list.
     */
    override fun createMessages(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): FrozenList<TrackInfo> {
        val builder = Lists.builder<TrackInfo>()
        for (trackIndex in 0 until group.length) {
            val support = formatSupport[trackIndex]
            // The same target parameters object is shared by every TrackInfo built here.
            val parameters = target as TrackParameters
            builder.add(TrackInfo(rendererIndex, group, trackIndex, parameters, support))
        }
        return builder.build()
    }

    override fun get(): Any {
        val source = target
        return when (kind) {
            // Kind 11 returns the supplier's text cast to String; every other kind resolves the
            // payment settings.
            11 -> {
                CardNumberEditText.Q
                (source as TextSupplier).invoke() as String
            }

            else -> {
                val context = (source as ContextHolder).context as Context
                // PaymentSettings.instance serves as a process-wide cache: once it is set, later
                // calls return it without reading preferences.
                var settings = PaymentSettings.instance
                if (settings == null) {
                    val prefs = PaymentSettingsStore(context).prefs
                    val publishableKey = prefs.getString("key_publishable_key", null)
                    // Settings are rebuilt from preferences only when a publishable key was
                    // stored, and the account id may be null; without a key the call throws and
                    // the cache stays empty, so the next call reads the preferences again.
                    settings = if (publishableKey != null) {
                        PaymentSettings(publishableKey, prefs.getString("key_account_id", null))
                    } else {
                        null
                    }
                    if (settings == null) {
                        throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
                    }
                    PaymentSettings.instance = settings
                }
                settings
            }
        }
    }

    fun sendEvent(call: ProxyCall) {
        // Sends the call through the host's messenger; target must be a ProxyApiHost whatever the
        // kind.
        ProxyCalls.send(call, (target as ProxyApiHost).messenger as ProxyMessenger)
    }

    override fun handleResponse(reply: Any?) {
        when (kind) {
            3 -> {
                // handled starts as false, so a null reply, or JSON without a usable boolean under
                // handled, reports the key event as unhandled; the callback runs in every case.
                var handled = false
                if (reply != null) {
                    try {
                        handled = (reply as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                ((target as KeyEventReplyHolder).callback as KeyEventCallback).onKeyEventHandled(handled)
            }

            else -> {
                // A list reply with more than one element is read as an error made of code,
                // message and details, and the failure is logged; a list of zero or one element
                // counts as success and logs nothing. A non-list reply is treated as an
                // unreachable channel.
                val isList = reply is List<*>
                val identifier = (target as StrongReferenceRelease).identifier
                if (isList) {
                    val list = reply as List<*>
                    if (list.size > 1) {
                        val code = list[0] as String
                        val errorMessage = list[1] as String
                        // details is read from index 2, so an error reply is expected to carry
                        // three elements.
                        val details = list[2] as String?
                        Outcomes.failure(ProxyError(code, errorMessage, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    Outcomes.failure(
                        ProxyError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Runs once the task finishes, whether it succeeded or not: kind 14 completes the
            // wakeful intent, kind 15 sets a null result on the pending delivery, and any other
            // kind cancels the scheduled future without interrupting it if it is already running.
            14 -> WakefulIntents.complete(target as Intent)
            15 -> (target as PendingDelivery).completion.trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onPaymentResult(paymentResult: LaunchResult) {
        val host = target as PaymentLauncherHost
        // A completed launch does not settle the promise here. Instead it starts retrieving the
        // intent using the first secret present, in the order payment intent, next-action payment,
        // setup intent, next-action setup.
        if (paymentResult is CompletedResult) {
            val paymentIntentSecret = host.paymentIntentSecret
            if (paymentIntentSecret != null) {
                val accountId = host.accountId
                val stripe = host.stripe
                val expand = android.support.v4.media.session.a_2.f0("payment_method")
                stripe.launch(PaymentIntentCallback(host, 19), RetrievePaymentIntentTask(stripe, paymentIntentSecret, accountId, expand, null))
                // Returning right after a payment-intent retrieval keeps a later setup secret from
                // starting a second retrieval.
                return
            }
            val nextActionPaymentSecret = host.nextActionPaymentSecret
            if (nextActionPaymentSecret != null) {
                val accountId = host.accountId
                val stripe = host.stripe
                val expand = android.support.v4.media.session.a_2.f0("payment_method")
                stripe.launch(PaymentIntentCallback(host, 19), RetrievePaymentIntentTask(stripe, nextActionPaymentSecret, accountId, expand, null))
                return
            }
            val setupIntentSecret = host.setupIntentSecret
            var launched = false
            if (setupIntentSecret != null) {
                val accountId = host.accountId
                val stripe = host.stripe
                val expand = android.support.v4.media.session.a_2.f0("payment_method")
                stripe.launch(SetupIntentCallback(host, 19), RetrieveSetupIntentTask(stripe, setupIntentSecret, accountId, expand, null))
                // launched ensures that at most one of the two setup retrievals starts, with the
                // plain setup secret taking precedence.
                launched = true
            }
            if (!launched) {
                val nextActionSetupSecret = host.nextActionSetupSecret
                if (nextActionSetupSecret != null) {
                    val accountId = host.accountId
                    val stripe = host.stripe
                    val expand = android.support.v4.media.session.a_2.f0("payment_method")
                    stripe.launch(SetupIntentCallback(host, 19), RetrieveSetupIntentTask(stripe, nextActionSetupSecret, accountId, expand, null))
                    launched = true
                }
                if (!launched) {
                    // With none of the four secrets set, a completed result throws, and this
                    // method leaves the promise unresolved.
                    throw Exception("Failed to create Payment Launcher. No client secret provided.")
                }
            }
            return
        }
        if (paymentResult is CanceledResult) {
            // Canceled and failed results both resolve the promise with an error map and then
            // remove the host fragment; only the failed case passes its throwable along.
            host.promise.resolve(ErrorMaps.fromMessage(PaymentErrorType.Canceled.toString(), null))
            FragmentHelpers.removeFragment(host, host.context)
            return
        }
        // Any other LaunchResult subtype throws UnmatchedBranchException before the promise is
        // touched.
        if (paymentResult !is FailedResult) {
            throw UnmatchedBranchException()
        }
        host.promise.resolve(ErrorMaps.fromThrowable(PaymentErrorType.Failed.toString(), paymentResult.throwable))
        FragmentHelpers.removeFragment(host, host.context)
    }

    override fun then(task: Task<Bundle>): String {
        // The cast only checks that target is a RegistrationRpc; the object is not used further.
        target as RegistrationRpc
        // An IOException from a failed task is rethrown by getResult, and a null bundle is
        // reported as SERVICE_NOT_AVAILABLE.
        val result: Bundle = task.getResult(IOException::class.java)
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // Keys are checked in a fixed order: registration_id wins, then an unregistered value is
        // returned as is, and only then is error examined.
        val registrationId = result.getString("registration_id")
        if (registrationId != null) {
            return registrationId
        }
        val unregistered = result.getString("unregistered")
        if (unregistered != null) {
            return unregistered
        }
        val error = result.getString("error")
        // The error value "RST" becomes INSTANCE_ID_RESET, and any other error text is thrown as
        // the exception message itself.
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        // A bundle with none of the three keys is logged with a fresh Throwable for a stack trace,
        // then treated like a missing bundle.
        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }
}
