/*
 * Runs one Razorpay checkout for either a subscription pack or a premium media item, then sends
 * the outcome back. On creation it reads the purchase details from the launching intent, logs
 * visit events, applies the saved app language, and asks PaymentViewModel for an order number.
 * When that LiveData delivers, the parsed OrderNumberDataModel fills the order fields and opens
 * the checkout. Razorpay then calls onPaymentSuccess or onPaymentError, which report to the server
 * through the view model. Premium content then returns a result to the caller; packs forward to
 * PaymentStatusActivity. Both callbacks read order fields that only the order response sets.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.telrefen.R;
import com.telrefen.common.KeySS;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.OrderNumberDataModel;
import com.telrefen.view.viewmodel.PaymentViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultWithDataListener so that Checkout, opened with this activity, reports
 * the payment outcome back to it.
 */
class PaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {
    var prefsUtils: PrefsUtils? = null
    /**
     * This eager instance is replaced in initView by one obtained from ViewModelProvider, and
     * every call after that goes through the provider-scoped instance.
     */
    var paymentViewModel: PaymentViewModel = PaymentViewModel()
    /**
     * Taken directly from intent extras, so it becomes null when the extra is missing.
     */
    var businessId: String? = ""
    var packId: String? = ""
    var paymentUrl: String? = ""
    /**
     * This field and the order fields below stay empty until the order-number response arrives,
     * and are then forwarded to the status screen or the caller.
     */
    var orderTotal: String? = ""
    var currencyType: String? = ""
    var packageType: String? = ""
    var orderNumber: String? = ""
    var razorPayOrderId: String? = ""
    var gstNumber: String?  = ""
    var gstBusinessName: String?  = ""
    var gstAddress: String?  = ""
    /**
     * Non-null defaults mean the analytics event names and forwarded extras carry "" rather than
     * null when the launcher omits these.
     */
    var eventFrom: String  = ""
    var previousEventName: String  = ""
    var offer:String=""
    var discount:String?=""
    var subscriptionType:String?=""
    var renewalStatus:String?=""
    /**
     * Used only for the premium-content order request.
     */
    var categoryType: String = ""
    var mediaType: String=""
    var mediaId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        initView()
        // onClickView looks up imgBack, so it must run after setContentView has inflated the
        // layout.
        onClickView()
    }


    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initView() {
        AnalyticsHelper().logScreenEvent(this, "payment Visit")
        prefsUtils = PrefsUtils(this)
        // getStringExtra returns null for a missing extra, and the field then keeps its ""
        // default.
        if (intent.getStringExtra("eventFrom") != null) {
            eventFrom = intent.getStringExtra(
                "eventFrom")!!
        }
        if (intent.getStringExtra("previousEventName") != null) {
            previousEventName = intent.getStringExtra(
                "previousEventName")!!
        }
        /*
        * Google Analytics
        * */
        if (AppGlobals.googleAnalytics == "Y") {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this
            )
            firebaseAnalytics.setUserId(PrefsUtils(this).userId)

            // Razorpay_Visit is logged on every visit when analytics is enabled, before and in
            // addition to the page-visit event below.
            val customEvent = "Razorpay_Visit"
            val buudle = Bundle()
            buudle.putString("eventCategory", "androidApp")
            buudle.putString("eventAction", "private")
            buudle.putString("eventLabel", customEvent)
            buudle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent(customEvent!!, buudle)
        }

        // The event name carries the source when one is known, for example eventFrom "home" gives
        // "Payment_Page_Visit_home". An empty source logs plain "Payment_Page_Visit".
        if (eventFrom.isNotEmpty()) {
            val customEvent = "Payment_Page_Visit_$eventFrom"
            if (AppGlobals.googleAnalytics == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this
                )
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)

                val buudle = Bundle()
                buudle.putString("eventCategory", "androidApp")
                buudle.putString("eventAction", "private")
                buudle.putString("eventLabel", customEvent)
                buudle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent(customEvent!!, buudle)
            }
        } else {
            val customEvent = "Payment_Page_Visit"
            if (AppGlobals.googleAnalytics == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this
                )
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)

                val buudle = Bundle()
                buudle.putString("eventCategory", "androidApp")
                buudle.putString("eventAction", "private")
                buudle.putString("eventLabel", customEvent)
                buudle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent(customEvent!!, buudle)
            }
        }
        /*
        *Set Language
        * */
        if (prefsUtils?.getSelectedAppLanguageCode()?.isNotEmpty()!!) {
            // Rewrites this activity's resource configuration, so strings resolved after this
            // point use the saved language. Nothing changes when no language code is stored.
            val languageCode = prefsUtils?.getSelectedAppLanguageCode()
            val appResources = resources
            val displayMetrics = appResources.displayMetrics
            val configuration = appResources.configuration
            configuration.setLocale(Locale(languageCode))
            appResources.updateConfiguration(configuration, displayMetrics)
        }

        // These three are assigned unconditionally. A missing packageType becomes null and
        // therefore takes the pack branch below.
        businessId=intent.getStringExtra("businessId")
        packId=intent.getStringExtra("packId")
        packageType=intent.getStringExtra("packageType")
        // The GST and offer fields keep "" when their extras are absent, so the order request
        // always receives non-null values for them.
        if (intent.extras?.getString("gstNumber") != null) {
            gstNumber=intent.extras?.getString("gstNumber")
        }
        if (intent.extras?.getString("gstBusinessName") != null) {
            gstBusinessName=intent.extras?.getString("gstBusinessName")
        }
        if (intent.extras?.getString("gstAddress") != null) {
            gstAddress=intent.extras?.getString("gstAddress")
        }

        if (intent.extras?.getString("offer") != null) {
            offer = intent.extras?.getString("offer")!!
        }

        if (intent.extras?.getString("categoryType") != null) {
            categoryType = intent.extras?.getString("categoryType")!!
        }

        if (intent.extras?.getString("mediaType") != null) {
            mediaType = intent.extras?.getString("mediaType")!!
        }

        if (intent.extras?.getString("mediaId") != null) {
            mediaId = intent.extras?.getString("mediaId")!!
        }





        //Calling Log_Gtm
        val params = Bundle()
        // GTM event parameters. payment_page records the page the user came from.
        params.putString("payment_page", previousEventName)
        params.putString("business_id", businessId)
        params.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Expertise")
        params.putString("user_ID", PrefsUtils(this).userId)
        AnalyticsHelper().logGtmEvent(this, "payment_page_click", params)


        // The provider returns the instance tied to this activity's lifecycle, replacing the
        // default one.
        paymentViewModel= ViewModelProvider(this).get(PaymentViewModel::class.java)
        // Only an exact match with the premiumContent enum name takes the media path. Any other
        // value, including null, creates a pack order.
        if(packageType== AppGlobals.PackageType.premiumContent.name){
            paymentViewModel?.generateOrderNumberMedia(this,businessId,categoryType,mediaType,mediaId)?.observe(
                this,
                { response ->
                    if (response!=null) {
                        // The observed response is turned into text and parsed by Gson. A null
                        // response is ignored, leaving the checkout unopened and the screen
                        // waiting.
                        val orderNumberDataModel= Gson().fromJson(
                            response.toString(), OrderNumberDataModel::class.java)

                        orderTotal= orderNumberDataModel.order_total
                        currencyType= orderNumberDataModel.curr_type
                        orderNumber= orderNumberDataModel.order_no
                        razorPayOrderId= orderNumberDataModel.razorpay_order_id
                        discount=orderNumberDataModel.discount
                        subscriptionType=orderNumberDataModel.subscription_type
                        renewalStatus=orderNumberDataModel.renewal_status

                        // Preloads Checkout resources, then opens the checkout with the order just
                        // received.
                        Checkout.preload(applicationContext)
                        startPayment(orderNumberDataModel)
                    }
                })
        }
        else {
            // Pack orders pass the GST details and the offer in place of the media identifiers.
            paymentViewModel?.generateOrderNumber(this,businessId,packId,packageType,gstNumber,gstBusinessName,gstAddress,offer)?.observe(
                this,
                { response ->
                    if (response!=null) {
                        val orderNumberDataModel= Gson().fromJson(
                            response.toString(), OrderNumberDataModel::class.java)

                        orderTotal= orderNumberDataModel.order_total
                        currencyType= orderNumberDataModel.curr_type
                        orderNumber= orderNumberDataModel.order_no
                        razorPayOrderId= orderNumberDataModel.razorpay_order_id
                        discount=orderNumberDataModel.discount
                        subscriptionType=orderNumberDataModel.subscription_type
                        renewalStatus=orderNumberDataModel.renewal_status

                        Checkout.preload(applicationContext)
                        startPayment(orderNumberDataModel)
                    }
                })
        }
    }


    private fun startPayment(orderNumberDataModel: OrderNumberDataModel) {

        /**
         * Instantiate Checkout
         */
        val checkout = Checkout()
        // The checkout key comes from KeySS and must match the account that created
        // razorpay_order_id.
        checkout.setKeyID(KeySS.razorPayLive())

        /**
         * Set your logo here
         */
        checkout.setImage(R.mipmap.ic_launcher)

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            // The amount and currency are passed exactly as the server sent them, so order_total
            // must already be in the form Checkout expects for that currency.
            val options = JSONObject()
            options.put("name", "Brands.live")

            options.put("image", orderNumberDataModel.logo_img)

            options.put("currency", orderNumberDataModel.curr_type)
            options.put("amount", orderNumberDataModel.order_total)
            options.put("order_id", orderNumberDataModel.razorpay_order_id)

            val prefill = JSONObject()
            prefill.put("email",prefsUtils?.getEmail())
            // Country code and mobile number are joined with no separator to form the prefilled
            // contact.
            prefill.put("contact", "${prefsUtils?.getCountryCode()}${prefsUtils?.getMobile()}")
            options.put("prefill", prefill)


            // Recurring payment and customer id are added only when is_recurring is exactly "1";
            // any other value makes this a one-time payment.
            if (orderNumberDataModel.is_recurring.equals("1")){
                options.put("recurring", orderNumberDataModel.is_recurring)
                options.put("customer_id", orderNumberDataModel.razorpay_customer_id)

            }



            // Any exception from building the options or opening the checkout is shown as a toast.
            // No listener callback follows, so the activity stays open.
            checkout!!.open(this, options)
        } catch (e: Exception) {
            Toast.makeText(this, "Error in payment: " + e.message, Toast.LENGTH_LONG)
                .show()
            e.printStackTrace()
        }
    }

    override fun onPaymentSuccess(paymentId: String?, paymentData: PaymentData?) {
        // Success is not trusted locally; the payment data is sent for server verification before
        // any result is shown.
        paymentVerifyObserver(paymentData)
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        // Three cases: a JSON body such as {"error":{"description":"Payment cancelled"}} yields
        // "Payment cancelled"; a plain-text body passes through unchanged; a null body or JSON
        // lacking error.description falls to "".
        val errorMessage = try {
            val text = response!!
            // A JSON response carries the readable message under error.description
            val isJsonValid = try {
                JSONObject(text)
                true
            } catch (ignore: JSONException) {
                false
            }
            if (isJsonValid) {
                JSONObject(text).getJSONObject("error").getString("description")
            } else {
                text
            }
        } catch (ignore: Exception) {
            ""
        }
        // The numeric error code is not used; only the message reaches the server and the status
        // screen.
        failedInAppPayment(errorMessage)
    }

    private fun failedInAppPayment(errorMessage: String) {
        // Premium content reports the failure, then hands "Failed" back to the caller via
        // setResult. This happens only once the server response is non-null.
        if (packageType== AppGlobals.PackageType.premiumContent.name){
            paymentViewModel?.failedPayment(this,errorMessage,orderNumber!!)?.observe(
                this,
                { response ->
                    if (response!=null) {
                        val intent= Intent()
                        intent.putExtra("paymentStatus","Failed")
                        intent.putExtra("razorPayOrderId","")

                        //Set the resutl and finish the activity
                        setResult(RESULT_OK, intent)
                        finish()

                    }
                })
        }else{
            paymentViewModel?.failedPayment(this,errorMessage,orderNumber!!)?.observe(
                this,
                { response ->
                    if (response!=null) {
                        // FLAG_ACTIVITY_FORWARD_RESULT passes the status screen's result to
                        // whoever started this activity, since this one finishes immediately.
                        val intent= Intent(this, PaymentStatusActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        intent.putExtra("paymentStatus","Failed")
                        // On failure trackingId carries the error message; on success it carries
                        // the payment id.
                        intent.putExtra("trackingId",errorMessage)
                        intent.putExtra("orderTotal",orderTotal)
                        intent.putExtra("currencyType","")
                        intent.putExtra("razorPayOrderId","")
                        intent.putExtra("eventFrom",eventFrom)
                        intent.putExtra("previousEventName",previousEventName)
                        intent.putExtra("businessId",businessId)
                        intent.putExtra("subscriptionID",packId)
                        intent.putExtra("discount",discount)
                        intent.putExtra("subscriptionType",subscriptionType)
                        intent.putExtra("renewalStatus",renewalStatus)
                        startActivity(intent)
                        finish()
                    }
                })
        }

    }

    private fun paymentVerifyObserver(paymentData: PaymentData?){
        if (packageType== AppGlobals.PackageType.premiumContent.name){
            // The premium success result is returned whenever the verification LiveData emits,
            // without inspecting the response.
            paymentViewModel?.verifyPaymentMedia(this,paymentData)?.observe(
                this,
                { response ->
                    val intent= Intent()
                    intent.putExtra("paymentStatus","Success")
                    intent.putExtra("razorPayOrderId",razorPayOrderId)

                    //Set the resutl and finish the activity
                    setResult(RESULT_OK, intent)
                    finish()
                })
        }else{
            paymentViewModel?.verifyPayment(this,paymentData)?.observe(
                this,
                { response ->
                    val intent= Intent(this, PaymentStatusActivity::class.java)
                    // Forwarding keeps the original caller's result chain intact while this
                    // activity finishes.
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    intent.putExtra("paymentStatus","Success")
                    // The Razorpay payment id serves as the tracking id shown on the status
                    // screen.
                    intent.putExtra("trackingId",paymentData?.paymentId)
                    intent.putExtra("orderTotal",orderTotal)
                    intent.putExtra("currencyType",currencyType)
                    intent.putExtra("razorPayOrderId",razorPayOrderId)
                    intent.putExtra("eventFrom",eventFrom)
                    intent.putExtra("previousEventName",previousEventName)
                    intent.putExtra("businessId",businessId)
                    intent.putExtra("subscriptionID",packId)
                    intent.putExtra("discount",discount)
                    intent.putExtra("subscriptionType",subscriptionType)
                    intent.putExtra("renewalStatus",renewalStatus)

                    startActivity(intent)
                    // Finishing after starting the status screen removes the checkout page from
                    // the back stack.
                    finish()
                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
