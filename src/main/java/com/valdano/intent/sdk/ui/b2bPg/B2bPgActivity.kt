/*
 * Runs a B2B payment screen. On creation it takes a service locator from the launch intent, sets
 * up a shared HTTP response cache, and has a PgV2ViewModel submit the payment while its page state
 * and loading flags are observed. External apps are started through invokeAppIntent, which tells
 * the web page whether the launch worked by posting javascript: bridge messages on the
 * WebViewModel. Results from those apps, or from the payment result launcher, close the activity
 * with a result for the caller. The response body and the deep-link flag are kept across
 * recreation in the saved instance state.
 */
package com.valdano.intent.sdk.ui.b2bPg

import analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.net.http.HttpResponseCache
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import api.InitApi
import backpress.BackPressDispatcher
import base.BaseActivity
import bridge.BridgeMessage
import com.valdano.intent.sdk.R
import core.InitCallback
import core.LocatedObject
import core.ObjectFactoryProvider
import core.ServiceLocator
import dialog.DialogBuilder
import event.EventType
import factory.PgV2ViewModelFactory
import holder.ContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.BackPressDialogListener
import logging.Logger
import message.MessageBuilder
import observer.LoadingObserver
import observer.PageStateObserver
import payment.PaymentType
import platform.PlatformException
import ui.b2bpg.PgV2ViewModel
import web.WebViewModel
import java.io.File

class B2bPgActivity : BaseActivity(), PlatformException {

    companion object {
        const val B2B_PG_RESPONSE = "B2B_PG_Response"
        private const val SHOW_LOADER_ON_LAUNCH = "show_loader_on_launch"
        private const val LOG_TAG = "WebPaymentActivity"
        private const val DEEPLINK_LAUNCHED = "deeplink_launched"
        private const val INTENT_RESOLVE_ACTIVITY_NULL = "INTENT_RESOLVE_ACTIVITY_NULL"
        private const val CACHE_DIR_NAME = "phonepesdkcache"
        /**
         * 1024 × 1024 = 1,048,576 bytes, the maximum size passed to HttpResponseCache.install.
         */
        private const val CACHE_SIZE: Long = 1024 * 1024
    }

    private lateinit var webViewModel: WebViewModel
    lateinit var objectFactory: ServiceLocator
    /**
     * Set by invokeAppIntent to the identifiers of the app call in flight.
     */
    private var pendingCallbackId: String? = null
    private var pendingRequestId: String? = null
    /**
     * Saved and restored under DEEPLINK_LAUNCHED so it survives recreation.
     */
    private var deeplinkLaunched: Boolean = false

    private lateinit var b2BPgBaseViewModel: PgV2ViewModel

    private val backPressDispatcher = BackPressDispatcher()

    /**
     * Launcher to be invoked when we are waiting to get a result from app intent activity
     */
    private val appIntentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleAppIntentLauncherResponse(result)
    }

    private val paymentResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        handlePaymentResultLauncherResponse(it)
    }

    fun finishWithResult(resultCode: Int, intent: Intent) {
        val attrs = mapOf(
            "resultCode" to resultCode.toString(),
            "intentExtras" to intent.extras?.toString().orEmpty()
        )
        // Analytics failures are swallowed, so the result is always set and the activity always
        // finished. The extras are recorded as Bundle.toString, or as an empty string when there
        // are none.
        try {
            val analyticsManager = ObjectFactoryProvider.getInstance().resolve(LocatedObject::class.java)
            val createEvent = analyticsManager.createEvent("B2B_PG_MERCHANT_RESULT_SENT")
            attrs.forEach {
                createEvent.put(it.key, it.value)
            }
            analyticsManager.send(createEvent)
        } catch (e: Exception) {}

        setResult(resultCode, intent)
        finish()
    }

    /**
     * Passes the payment activity's result code and data back unchanged, even when the data is
     * null.
     */
    private fun handlePaymentResultLauncherResponse(result: ActivityResult) {
        setResult(result.resultCode, result.data)
        finish()
    }

    private fun handleAppIntentLauncherResponse(
        result: ActivityResult
    ) {
        Logger.log(null, LOG_TAG, "received payment result from upi apps")
        // Only RESULT_OK with a non-null Intent is forwarded. A missing Intent or any other code,
        // such as RESULT_CANCELED, ends the SDK with the same external error.
        if (result.data == null) {
            b2BPgBaseViewModel.terminateSdk("EXTERNAL_ERROR_9")
        } else {
            if (result.resultCode == RESULT_OK) {
                finishWithResult(result.resultCode, result.data!!)
            } else {
                b2BPgBaseViewModel.terminateSdk("EXTERNAL_ERROR_9")
            }
        }
    }

    fun invokeAppIntent(
        requestId: String,
        url: String,
        appIdentifier: String?,
        callbackId: String
    ) {
        Logger.log(null, LOG_TAG, "invoking app intent, url=$url")
        try {
            // The ids are recorded before anything that can throw, so they are set even when the
            // launch fails.
            pendingCallbackId = callbackId
            pendingRequestId = requestId
            val uri = Uri.parse(url)
            String.format("request activity start for result for uri = {%s}.", uri)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // A null or blank identifier leaves the intent implicit, so any app that handles the
            // URI can take it; otherwise only that package can.
            if (!appIdentifier.isNullOrBlank()) {
                intent.setPackage(appIdentifier)
            }
            // While the activity is finishing, nothing is launched and no callback is sent.
            if (!isFinishing) {
                String
                    .format("starting activity for intent = {%s}.", intent)
                // A null result means no installed app can handle the intent. On success the event
                // is tracked and sent to the page as payload before the external app takes over.
                if (intent.resolveActivity(packageManager) != null) {
                    val eventInfo = MessageBuilder.build(EventType.APP_INTENT_LAUNCH_SUCCESS, null)
                    Analytics.track("SUCCESS", eventInfo)
                    sendBridgeCallback(callbackId, null, null, requestId, eventInfo)
                    appIntentLauncher.launch(intent)
                } else {
                    Logger.log(null, LOG_TAG, "no pkg found to launch intent")
                    Analytics.track("FAILED", INTENT_RESOLVE_ACTIVITY_NULL)
                    sendBridgeCallback(
                        callbackId, MessageBuilder.build(
                            EventType.APP_INTENT_LAUNCH_FAILED,
                            INTENT_RESOLVE_ACTIVITY_NULL
                        ), null, requestId, null
                    )
                }
            }
        } catch (exc: Exception) {
            // Any exception reaches the page as GENERIC_EXCEPTION, with its localized message as
            // the detail.
            Logger.log(exc, LOG_TAG, "error in invokeAppIntent")
            Analytics.track("FAILED", exc.localizedMessage)
            sendBridgeCallback(
                callbackId, MessageBuilder.build(
                    EventType.GENERIC_EXCEPTION,
                    exc.localizedMessage
                ), null, requestId, null
            )
        }
    }

    fun sendBridgeCallback(
        callbackId: String?,
        detail: String?,
        stackTrace: String?,
        requestId: String?,
        payload: String?
    ) {
        // InitApi must be resolvable from the object factory
        objectFactory.resolve(InitApi::class.java) as InitApi
        // This builds a call to the page function named by callbackId. Nulls print as the text
        // null, so callbackId "cb1" with requestId "r1" and the rest null gives
        // javascript:cb1('null'  , 'null' , 'r1' , 'null').
        val str = String.format(
            "javascript:%s('%s'  , '%s' , '%s' , '%s')",
            callbackId, detail, stackTrace, requestId, payload
        )
        // LiveData.setValue must run on the main thread, and nothing is posted once the activity
        // is finishing.
        if (!isFinishing) {
            webViewModel.bridgeCallbacks.setValue(BridgeMessage(str))
        }
    }

    private fun setUpActivity(savedInstanceState: Bundle?) {
        // super.onCreate runs here rather than in onCreate, so this must be the first thing
        // onCreate calls, before any view model access.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_payment)
        // The non-null assertion throws when the launch intent lacks the data_factory extra.
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("data_factory")!!
        objectFactory = parcelableExtra as ServiceLocator
        webViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        ).get(WebViewModel::class)
        // This must be set before the cache block below reads ServiceLocator.context.
        ServiceLocator.context = applicationContext
        val pgResolveExtraParams = objectFactory.resolve(InitCallback::class.java) as InitCallback
        pgResolveExtraParams.put("ObjectFactory", objectFactory)
        val serviceLocator = objectFactory
        val cache = serviceLocator.get(HttpResponseCache::class.java.canonicalName)
        // Cache setup runs only when the locator has no entry under HttpResponseCache's canonical
        // class name. Installing is skipped when a cache is already installed for the process.
        if (cache == null) {
            try {
                val installed = HttpResponseCache.getInstalled()
                if (installed == null) {
                    val context = ServiceLocator.context
                    // InitApi must be resolvable from the object factory
                    serviceLocator.resolve(InitApi::class.java) as InitApi
                    val file = File(context.cacheDir, CACHE_DIR_NAME)
                    serviceLocator.resolve(InitApi::class.java) as InitApi
                    String.format("trying to setup http cache in dir = {%s}.", file)
                    HttpResponseCache.install(file, CACHE_SIZE)
                }
                serviceLocator.put(HttpResponseCache::class.java.canonicalName, installed)
            } catch (e: Exception) {
                // Errors are ignored so a cache problem never stops the activity from being
                // created.
                e.message
            }
        }
    }

    /**
     * Does not call super, so Back never closes the screen directly. After notifying
     * backPressDispatcher it shows a cancel confirmation, and the dialog's listeners decide what
     * follows.
     */
    override fun onBackPressed() {
        backPressDispatcher.dispatch()
        val builder = DialogBuilder(this)
        builder.setCancelListener(ContextHolder(this, 1))
        builder.setTitle(getString(R.string.phonepe_str_cancel_confirmation))
        builder.setPositiveButton(
            getString(R.string.phonepe_btn_ok),
            BackPressDialogListener(this, 0)
        )
        builder.setNegativeButton(
            getString(R.string.phonepe_btn_cancel),
            BackPressDialogListener(this, 1)
        )
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setUpActivity(savedInstanceState)

        // On a new instance the property is never initialized, so this always runs. After a
        // configuration change, ViewModelProvider returns the PgV2ViewModel already in the store,
        // so the factory arguments only matter the first time.
        if (!::b2BPgBaseViewModel.isInitialized) {
            b2BPgBaseViewModel = ViewModelProvider(
                viewModelStore,
                PgV2ViewModelFactory(2, objectFactory, intent.extras),
                defaultViewModelCreationExtras
            ).get(PgV2ViewModel::class)
        }

        var pgResponse = intent.getStringExtra(B2B_PG_RESPONSE)
        if (savedInstanceState != null) {
            deeplinkLaunched = savedInstanceState.getBoolean(DEEPLINK_LAUNCHED, false)
            // Saved state wins over the intent extra. getString falls back to the intent's value
            // when the key is absent, for example when the body was blank at save time.
            pgResponse = savedInstanceState.getString(B2B_PG_RESPONSE, pgResponse)
        }
        // The loader is shown when the extra is missing.
        val showLoaderOnLaunch = intent.getBooleanExtra(SHOW_LOADER_ON_LAUNCH, true)
        // Card payments with no isExternalCardValidation entry in the locator send an analytics
        // event and submit on the IO dispatcher. All other payments submit on the main thread.
        if (b2BPgBaseViewModel.request.paymentType == PaymentType.CARD.name && objectFactory.get("isExternalCardValidation") == null) {
            Logger.log(null, "PgActivity", "New card details validation required")

            try {
                val analyticsManager = ObjectFactoryProvider.getInstance().resolve(LocatedObject::class.java)
                analyticsManager.send(analyticsManager.createEvent("VALIDATE_CARD_DETAILS_INTERNAL_CALL"))
            } catch (e: Exception) {}

            lifecycleScope.launch(Dispatchers.IO) {
                b2BPgBaseViewModel.submitPayment(pgResponse, showLoaderOnLaunch)
            }
        } else {
            b2BPgBaseViewModel.submitPayment(pgResponse, showLoaderOnLaunch)
        }
        // The observers are attached after submitPayment. LiveData delivers the latest value once
        // an observer becomes active, so state set during submission is still seen.
        b2BPgBaseViewModel.pageState.observe(this, PageStateObserver(this, showLoaderOnLaunch))
        b2BPgBaseViewModel.loading.observe(this, LoadingObserver(this, 0))
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DEEPLINK_LAUNCHED, deeplinkLaunched);
        val responseBody = b2BPgBaseViewModel.responseBody
        // Only a non-blank body is saved. Otherwise a restore falls back to the intent's
        // B2B_PG_RESPONSE extra.
        if (!responseBody.isNullOrBlank()) {
            outState.putString(B2B_PG_RESPONSE, responseBody);
        }
    }

}
