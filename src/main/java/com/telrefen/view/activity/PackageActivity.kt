/*
 * Shows the subscription packages for one business in a swipeable pager and starts the next step
 * for the package the user picks. A free package goes to trial activation, and a paid one goes to
 * PaymentActivity. initView reads the launch extras and any opened link into fields, then
 * fetchPackageList loads the packages plus flags that decide which cards appear: the active pack,
 * the QR row, GST and coupon. The screen also holds a Stripe PaymentSheet flow. initStripePayment
 * checks the profile, getStripePaymentDataObserver stores the order fields and presents the sheet,
 * and the sheet's result leads to verifyStripePayment or failedInAppPayment, which read those
 * stored fields. The bottom sheets collect GST details, redeem a coupon code or ask the user to
 * complete a profile, and onActivityResult resumes the flows they start.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import app.core.ui.PackagePageTransformer
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.InputFilters

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.WrapContentViewPagerTwo
import com.telrefen.view.frag.Package
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.PackageDataModel
import com.telrefen.view.model.PackageModel
import com.telrefen.view.viewmodel.GiftVoucherViewModel
import com.telrefen.view.viewmodel.GstInvoiceViewModel
import com.telrefen.view.viewmodel.PackageViewModel
import com.telrefen.view.viewmodel.PaymentViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

import org.json.JSONObject

class PackageActivity : AppCompatActivity() {

    /**
     * Assigned at the end of initView; any use before that throws
     * UninitializedPropertyAccessException, as with every lateinit property.
     */
    private lateinit var paymentSheet: PaymentSheet
    /**
     * Kept as a field so onActivityResult can dismiss the profile sheet after ProfileActivity
     * returns.
     */
    var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Kept as a field so the close icon and the save button inside the sheet can dismiss the GST
     * sheet.
     */
    var mBottomSheetDialogGST: BottomSheetDialog? = null

    var prefsUtils: PrefsUtils? = null
    /**
     * Index into packageList of the page on screen. The pager listener updates it, each list load
     * resets it to 0, and the select button reads it.
     */
    var selectedPos = 0
    /**
     * Replaced in initView by a ViewModelProvider instance, and so are the two below; these first
     * instances are never observed.
     */
    var packageViewModel = PackageViewModel()
    var paymentViewModel = PaymentViewModel()
    var gstInvoiceViewModel = GstInvoiceViewModel()
    /**
     * Replaced on every successful load in fetchPackageList, and the same list is handed to the
     * pager adapter.
     */
    var packageList = ArrayList<PackageModel>()
    /**
     * Taken from the extra, or else from preferences, then possibly from the opened link. Several
     * calls below force it non-null with !!.
     */
    var businessId: String? = ""
    var fromFlag: String? = ""
    var businessModel = BusinessModel()
    /**
     * "Y" once QRCodeActivePckActivity returns RESULT_OK; later loads then hide the QR row
     * whatever the server says.
     */
    var isQRSuccess = "N"

    /**
     * userName, cityName and stateName come from the package response, and initStripePayment
     * checks them before any Stripe order is created.
     */
    var userName: String? = ""
    var cityName: String? = ""
    var stateName: String? = ""
    /**
     * Both Stripe flags are filled by fetchPackageList and forced non-null when the pager adapter
     * is built.
     */
    var isUsedStripe: String? = ""
    var isUsedStripeIndia: String? = ""
    /**
     * Set by initStripePayment and reused after the profile sheet returns, and sent as
     * subscriptionID to the status screen.
     */
    var packId = ""
    /**
     * stripePaymentId and the order fields below are set only by getStripePaymentDataObserver, and
     * read later by verifyStripePayment and failedInAppPayment.
     */
    var stripePaymentId = ""
    var orderTotal = ""
    var currencyType = ""
    var orderNo = ""
    var offer: String? = ""
    var notificationTrack: String? = ""
    /**
     * Starts as the server's gst_no and is overwritten when a verified number is saved from the
     * GST sheet.
     */
    var gstNumber = ""
    var businessName = ""
    /**
     * Server flag; only "Y" lets the GST card show.
     */
    var isGstEnable = "Y"
    var gstAddress = ""
    /**
     * "Y" only after the server verifies the number typed in the GST sheet; any new edit resets it
     * to "N".
     */
    var isVerifyGst = "N"

    /**
     * Analytics context passed on to the pager fragments, the payment screen and the status
     * screen.
     */
    var eventFrom = ""
    var previousScreen = ""
    var previousEventName = ""
    /**
     * discount, subscriptionType and renewalStatus come from the Stripe order response and are
     * forwarded to the status screen.
     */
    var discount: String? = ""
    var subscriptionType: String? = ""
    var renewalStatus: String? = ""

    /**
     * initView runs before onClickView, so the layout, view models, first fetch and PaymentSheet
     * are all set up before any click handler is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package)
        initView()
        onClickView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    private fun initView() {
        // Analytics always logs one visit event. Its name depends on eventFrom: for example,
        // eventFrom "Home" gives the event and label "Package_Page_Visit_Home", and an empty value
        // gives plain "Package_Page_Visit".
        AnalyticsHelper().setScreenTitle(this, "Select Package")
        prefsUtils = PrefsUtils(this)
        // Only eventFrom is read before the visit event is logged, so a link's eventFrom value
        // changes the fields but not the event already sent.
        if(intent.getStringExtra("eventFrom") != null){
            eventFrom = intent.getStringExtra("eventFrom")!!
        }
        if(eventFrom.isNotEmpty()){
            val strEventFromName = "Package_Page_Visit_${eventFrom}"
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", strEventFromName)
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent(strEventFromName, bundle)
        }else{
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Package_Page_Visit")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Package_Page_Visit", bundle)
        }

        if (intent.getStringExtra("offerPer") != null) {
            offer = intent.getStringExtra("offerPer")
        }
        // A missing businessId extra falls back to the stored business id.
        businessId = if (intent.getStringExtra("businessId") != null) {
            intent.getStringExtra("businessId")
        } else {
            prefsUtils?.getBusinessId()
        }
        if (intent.getStringExtra("fromFlag") != null) {
            fromFlag = intent.getStringExtra("fromFlag")
        }
        // The cast to BusinessModel fails with ClassCastException if the extra holds another
        // Serializable type.
        if (intent.getSerializableExtra("businessModel") != null) {
            businessModel =
                (intent.getSerializableExtra("businessModel") as BusinessModel)
        }
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack =
                intent.getStringExtra("notification_track")
        }
        if(intent.getStringExtra("previousScreen") != null){
            previousScreen = intent.getStringExtra("previousScreen")!!
        }
        if(intent.getStringExtra("previousEventName") != null){
            previousEventName = intent.getStringExtra("previousEventName")!!
        }

        // Values from an opened link replace the ones from the extras
        if (intent.data != null) {
            val appLinkData: Uri? = intent?.data
            if (appLinkData != null) {
                // offerPer and fromFlag are taken from the link unconditionally, so a link without
                // them sets those fields to null. The other values keep their earlier value
                // through the elvis fallback.
                offer = appLinkData.getQueryParameter("offerPer")
                businessId = appLinkData.getQueryParameter("businessId") ?: businessId
                fromFlag = appLinkData.getQueryParameter("fromFlag")
                eventFrom = appLinkData.getQueryParameter("eventFrom") ?: eventFrom
                previousScreen = appLinkData.getQueryParameter("previousScreen") ?: previousScreen
                previousEventName = appLinkData.getQueryParameter("previousEventName") ?: previousEventName
            }
        }
        // The active-pack row shows only when the current package has a non-empty name. For
        // example, pack_remaining_days 12 shows as "12 Remaining", and the duration reads "<start>
        // To <end>".
        if (businessModel.pkg_data.package_name?.isNotEmpty()!!) {
            findViewById<LinearLayoutCompat>(R.id.linActivePack).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtPackRemainDays).text =
                "${businessModel.pkg_data.pack_remaining_days} Remaining"
            findViewById<AppCompatTextView>(R.id.txtPackageDuration).text =
                "${businessModel.subscription_start_date} To ${businessModel.subscription_end_date}"
            findViewById<AppCompatTextView>(R.id.txtPackAmount).text = businessModel.pkg_data.package_price
        } else {
            findViewById<LinearLayoutCompat>(R.id.linActivePack).visibility = View.GONE
        }

        // ViewModelProvider scoped to this activity returns the same instances across
        // configuration changes, so LiveData requests survive rotation.
        packageViewModel = ViewModelProvider(this).get(PackageViewModel::class.java)
        paymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        gstInvoiceViewModel = ViewModelProvider(this).get(GstInvoiceViewModel::class.java)
        // Starts the async package load. The progress bar stays visible until the observer hides
        // it.
        fetchPackageList()
        // PaymentSheet registers an activity-result callback when it is constructed, so it has to
        // be built during onCreate, before the activity starts.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
    }

    /**
     * Builds a fresh adapter from the current list and fields each time the list loads.
     * isUsedStripe and isUsedStripeIndia must already be filled by fetchPackageList.
     */
    private fun manageVp(packageList: ArrayList<PackageModel>) {
        findViewById<WrapContentViewPagerTwo>(R.id.vpPackage).setPageTransformer(false, PackagePageTransformer(this))
        findViewById<WrapContentViewPagerTwo>(R.id.vpPackage).adapter = PackageVPFragAdapter(
            supportFragmentManager, packageList, businessId!!, businessModel.pkg_data,
            isUsedStripe!!, isUsedStripeIndia!!, eventFrom, previousScreen, previousEventName
        )
        findViewById<WrapContentViewPagerTwo>(R.id.vpPackage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {}

            // Rebuilds every dot so that only the dot at the new position is blue.
            override fun onPageSelected(position: Int) {
                selectedPos = position
                findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                for (i in packageList.indices) {
                    addIndicator(position, i)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Adds one dot to the indicator row, blue when index equals pos and white otherwise. If
     * inflating or sizing throws, the exception is caught and that dot is simply not added.
     */
    private fun addIndicator(pos: Int, index: Int) {
        try {
            val rowAnim = LayoutInflater.from(this).inflate(
                R.layout.row_dot, findViewById<LinearLayoutCompat>(R.id.linIndicator), false
            )

            val imgDot = rowAnim.findViewById<AppCompatImageView>(R.id.imgDot)
            // Converts 9 dp to pixels, rounding half up. For example, density 2.0 gives 9*2+0.5 =
            // 18.5, which becomes 18 px, and density 2.75 gives 25.25, which becomes 25 px.
            val width = (9 * resources.displayMetrics.density + 0.5f).toInt()
            imgDot.layoutParams.width = width
            val height = (9 * resources.displayMetrics.density + 0.5f).toInt()
            imgDot.layoutParams.height = height
            if (pos == index) {
                imgDot.setBackgroundResource(R.drawable.bg_circle_blue)
            } else {
                imgDot.setBackgroundResource(R.drawable.bg_circle_white)
            }
            findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(rowAnim)
        } catch (_: Exception) {
        }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<MaterialButton>(R.id.btnSelectPackage).setOnClickListener {
            // Reads the package at the current pager page, so the list must have loaded first.
            val packageModel = packageList[selectedPos]
            // A price that parses to zero, such as "0" or "0.00", asks to activate a trial. A null
            // price compares unequal to 0f and goes to payment, while non-numeric text makes
            // toFloat throw NumberFormatException.
            if (packageModel.package_price?.toFloat() == 0.0f) {
                dialogTrialPackageConformation(packageModel.id)
            } else {
                val intent = Intent(this, PaymentActivity::class.java)
                // FORWARD_RESULT hands this activity's pending result target to PaymentActivity,
                // and finish removes this screen so the payment screen answers the original
                // caller.
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                intent.putExtra("businessId", businessId)
                intent.putExtra("packId", packageModel.id)
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", eventFrom)
                intent.putExtra("previousEventName", previousEventName)
                intent.putExtra("offer", offer)
                startActivity(intent)
                finish()
            }
        }
        findViewById<MaterialButton>(R.id.btnActive).setOnClickListener {
            val intent = Intent(this, QRCodeActivePckActivity::class.java)
            intent.putExtra("businessId", businessId)
            intent.putExtra("businessName", businessModel.business_name)
            // Request code 5252 is matched in onActivityResult, which reloads the list after a
            // successful QR activation.
            startActivityForResult(intent, 5252)
        }

        findViewById<MaterialCardView>(R.id.cardGST).setOnClickListener {
            bottomSheetAddGst(this)
        }

        findViewById<RelativeLayout>(R.id.relCouponCode).setOnClickListener {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Promo_Code_Option_Click")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Promo_Code_Option_Click", bundle)
            bottomSheetCouponCode(this)
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Only "yes" starts activation, and "no"
     * just closes it.
     */
    private fun dialogTrialPackageConformation(packId: String?) {
        val dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        dialog.setCancelable(false)
        dialog.setTitle("")
        dialog.setMessage(resources.getString(R.string.active_trial_pack_message))
        dialog.setPositiveButton(resources?.getString(R.string.yes)) { _, _ -> activeTrialObserver(packId) }
        dialog.setNegativeButton(resources?.getString(R.string.no)) { _, _ ->

        }
        dialog.show()
    }

    /**
     * A non-null response marks the trial as used in preferences and returns RESULT_OK with
     * paymentStatus "Success" to the caller. A null response leaves the screen open with no
     * message.
     */
    private fun activeTrialObserver(packId: String?) {
        val dataObservable = packageViewModel.activeTrialPack(this, businessId, packId)
        dataObservable.observe(this) {
            if (it != null) {
                prefsUtils?.setIsTrialUsed("Y")
                val intent = Intent()
                intent.putExtra("paymentStatus", "Success")
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Reports a cancelled or failed Stripe payment, with trackingId "Canceled" or "Failed",
     * against the orderNo stored by getStripePaymentDataObserver. The window ignores touches until
     * the response arrives.
     */
    private fun failedInAppPayment(trackingId: String) {
        findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val dataObservable = paymentViewModel.failedPayment(this, trackingId, orderNo)
        dataObservable.observe(this) {
            // The progress bar and touch block are cleared for any response, null included; only a
            // non-null one moves on to the status screen.
            findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                val intent = Intent(this, PaymentStatusActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                intent.putExtra("paymentStatus", "Failed")
                intent.putExtra("trackingId", trackingId)
                // The total, currency and order id are sent empty for a failed payment; the
                // success path in verifyStripePayment fills them.
                intent.putExtra("orderTotal", "")
                intent.putExtra("currencyType", "")
                intent.putExtra("razorPayOrderId", "")
                intent.putExtra("eventFrom", eventFrom)
                intent.putExtra("previousEventName", previousEventName)
                intent.putExtra("businessId", businessId)
                intent.putExtra("subscriptionID", packId)
                intent.putExtra("discount", discount)
                intent.putExtra("subscriptionType", subscriptionType)
                intent.putExtra("renewalStatus", renewalStatus)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Shown by initStripePayment when a profile field is blank. The button opens ProfileActivity
     * with request code 3456, and onActivityResult continues the payment when it returns
     * RESULT_OK.
     */
    private fun bottomSheetSetupProfile(activity: Activity) {
        mBottomSheetDialog = BottomSheetDialog(activity)
        val sheetView: View = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_setup_profile,
            null
        )
        mBottomSheetDialog?.setContentView(sheetView)
        // After setContentView, the sheet view's parent is the bottom sheet container. Setting it
        // to expanded opens it at full height instead of the collapsed peek height.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val btnSetupProfile = sheetView.findViewById<MaterialButton>(R.id.btnSetupProfile)
        val imgCloseBs = sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs)

        btnSetupProfile.setOnClickListener {
            startActivityForResult(
                Intent(
                    activity,
                    ProfileActivity::class.java
                ), 3456
            )
        }

        imgCloseBs.setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        mBottomSheetDialog?.show()

    }

    /**
     * Opens a sheet prefilled with the current gstNumber and businessName. Saving stays disabled
     * while the number is empty or until the server verifies a newly typed number.
     */
    fun bottomSheetAddGst(activity: Activity) {
        mBottomSheetDialogGST = BottomSheetDialog(activity)
        val sheetView: View = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_add_gst_details,
            null
        )

        mBottomSheetDialogGST?.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val etGST = sheetView.findViewById<AppCompatEditText>(R.id.etGST)
        val pbVerifyGST = sheetView.findViewById<ProgressBar>(R.id.pbVerifyGST)
        val etBusinessName = sheetView.findViewById<AppCompatEditText>(R.id.etBusinessName)
        val btnSaveGst = sheetView.findViewById<MaterialButton>(R.id.btnSaveGst)

        etGST.setText(gstNumber)
        etBusinessName.setText(businessName)
        if (gstNumber.isEmpty()) {
            btnSaveGst.isEnabled = false
        } else {
            btnSaveGst.isEnabled = true
        }
        etGST.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // Runs after every change to the number, including the setText calls below that clear
            // the field.
            override fun afterTextChanged(editable: Editable?) {
                // any edit clears an earlier verification until the new number is verified
                isVerifyGst = "N"
                btnSaveGst.isEnabled = false
                // Verify the number once all 15 characters are entered
                if (editable.toString().trim().length == 15) {
                    pbVerifyGST.visibility = View.VISIBLE
                    val dataObservable =
                        gstInvoiceViewModel.getGSTData(activity, businessId!!, editable.toString())
                    // Each 15-character entry starts a new request and attaches a new observer
                    // tied to the activity's lifecycle.
                    dataObservable.observe(this@PackageActivity) {

                        pbVerifyGST.visibility = View.GONE
                        if (it != null) {
                            // The response is read as JSON. business_name2 fills the name field,
                            // and address is stored in gstAddress.
                            val objectGson = JSONObject(it.toString())
                            if (objectGson.has("is_verify")) {
                                isVerifyGst = objectGson.optString("is_verify")
                                objectGson.optString("business_name1")
                                val businessNameTwo = objectGson.optString("business_name2")
                                gstAddress = objectGson.optString("address")
                                if (isVerifyGst == "N") {
                                    Toast.makeText(
                                        activity,
                                        "Your GST Number Is Not Valid",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // Clearing the field fires afterTextChanged again with length
                                    // 0, which keeps isVerifyGst at "N" and the save button
                                    // disabled without another request.
                                    etGST.setText("")
                                    etBusinessName.setText("")
                                } else {
                                    // Any is_verify value other than "N" or "Y" leaves the fields
                                    // as typed and saving disabled.
                                    if (isVerifyGst == "Y") {
                                        etBusinessName.setText(businessNameTwo)
                                        btnSaveGst.isEnabled = true
                                    }
                                }
                            } else {
                                isVerifyGst = "N"
                                Toast.makeText(
                                    activity,
                                    "Your GST Number Is Not Valid",
                                    Toast.LENGTH_SHORT
                                ).show()
                                etGST.setText("")
                                etBusinessName.setText("")
                            }
                        }
                    }
                }
            }
        })

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialogGST?.dismiss()
        }
        // A verified number of at least 15 characters is kept in the fields, the GST card's check
        // icon is set, and the sheet closes. The values persist for the next time the sheet opens.
        btnSaveGst.setOnClickListener {
            if (isVerifyGst == "Y") {
                gstNumber = etGST.text.toString().trim()
                businessName = etBusinessName.text.toString().trim()
                if (gstNumber.length < 15) {
                    etGST.error = "Enter Valid GST Number"
                    etGST.requestFocus()
                } else {
                    findViewById<AppCompatImageView>(R.id.imgCb).setImageResource(R.drawable.ic_check_new)
                    mBottomSheetDialogGST?.dismiss()
                }
            } else {
                Toast.makeText(this, "GST Number is not valid", Toast.LENGTH_SHORT).show()
            }
        }
        mBottomSheetDialogGST?.setOnDismissListener {

        }
        mBottomSheetDialogGST?.show()

    }

    /**
     * The sheet cannot be cancelled by tapping outside, so only the close icon or a successful
     * redemption dismisses it. The input filter from InputFilters is applied to every character
     * entered.
     */
    fun bottomSheetCouponCode(activity: PackageActivity) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        val sheetView: View = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_add_coupon_code,
            null
        )
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.setCancelable(false)
        val etCouponCode = sheetView.findViewById<AppCompatEditText>(R.id.etCouponCode)
        val btnProceed = sheetView.findViewById<MaterialButton>(R.id.btnProceed)
        val pbProceed = sheetView.findViewById<ProgressBar>(R.id.pbProceed)
        val imgCloseBsCode = sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBsCode)
        val txtErrorMSg = sheetView.findViewById<AppCompatTextView>(R.id.txtErrorMSg)
        etCouponCode.filters = arrayOf<InputFilter>(InputFilters.couponFilter)

        btnProceed.setOnClickListener {
            // findViewById on a view checks that view's own id first, so this returns etCouponCode
            // itself.
            val strCouponCode =
                etCouponCode.findViewById<AppCompatEditText>(R.id.etCouponCode).text.toString()
                    .trim()
            if (strCouponCode.isNotEmpty()) {
                btnProceed.visibility = View.GONE
                pbProceed?.visibility = View.VISIBLE
                // The proceed button is swapped for a spinner and the whole window ignores touches
                // until the redemption response arrives.
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                // GiftVoucherViewModel is scoped to the activity, so repeated redemptions reuse
                // the same instance.
                val couponCodeObservable =
                    ViewModelProvider(activity)[GiftVoucherViewModel::class.java]
                couponCodeObservable.redeemCouponCode(this, strCouponCode, businessId!!)
                    .observe(this) {
                        btnProceed.visibility = View.VISIBLE
                        pbProceed?.visibility = View.GONE
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        // The code field is cleared after every response. A null response leaves
                        // the sheet open with no message.
                        etCouponCode.setText("")
                        if (it != null) {
                            bottomSheetDialog.dismiss()
                            // The success sheet shows the title, description and button text from
                            // the response. A missing key makes getString throw JSONException.
                            val jsonObject = JSONObject(it.toString())
                            val title = jsonObject.getString("title")
                            val description = jsonObject.getString("description")
                            val btnText = jsonObject.getString("btn_text")
                            bottomSheetCouponCodeSuccess(
                                this,
                                title,
                                description,
                                btnText
                            )
                        }
                    }
            } else {
                etCouponCode.error = "Please Enter Coupon Code"
            }
        }
        imgCloseBsCode.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        bottomSheetDialog.show()
    }

    /**
     * Shows the server's success text. The button logs a promo-done event and restarts
     * MainActivity, and the close icon only dismisses the sheet.
     */
    fun bottomSheetCouponCodeSuccess(
        activity: Activity,
        title: String,
        description: String,
        btnText: String
    ) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        val sheetView: View = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_coupon_success,
            null
        )
        bottomSheetDialog.setContentView(sheetView)
        val imgCloseBsCodeSuccess =
            sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBsCodeSuccess)
        val txtGiftTitle = sheetView.findViewById<TextView>(R.id.txtGiftTitle)
        val txtGiftMessage = sheetView.findViewById<TextView>(R.id.txtGiftMessage)
        val btnThanks = sheetView.findViewById<MaterialButton>(R.id.btnThanks)
        txtGiftTitle.text = title
        txtGiftMessage.text = description
        btnThanks.text = btnText

        btnThanks.setOnClickListener {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            firebaseAnalytics.setUserId(PrefsUtils(activity).getUserId())
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Promo_Code_Done_Click")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Promo_Code_Done_Click", bundle)
            bottomSheetDialog.dismiss()
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, and
            // makes MainActivity the new root.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        imgCloseBsCodeSuccess.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.show()
    }

    /**
     * Public entry to the Stripe flow, not called elsewhere in this class. packId is stored first
     * so onActivityResult can resume with it after the profile screen.
     */
    fun initStripePayment(packId: String?) {
        this.packId = packId!!
        // All three profile values must be non-blank after trimming. For example, a city of "  "
        // sends the user to the profile sheet instead of creating an order.
        if (userName?.trim()?.isNotEmpty()!! && cityName?.trim()?.isNotEmpty()!! && stateName?.trim()
                ?.isNotEmpty()!!
        ) {
            getStripePaymentDataObserver(packId)
        } else {
            bottomSheetSetupProfile(this)
        }
    }

    /**
     * The three PaymentSheet outcomes map to two paths: a cancel or failure reports a failed
     * payment with that word as the tracking id, and a completion asks the server to verify.
     */
    private fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                failedInAppPayment("Canceled")
            }
            is PaymentSheetResult.Failed -> {
                failedInAppPayment("Failed")
            }
            is PaymentSheetResult.Completed -> {
                verifyStripePayment()
            }
        }
    }

    /**
     * The client secret is the stripe_order_id from the order response, and the merchant name
     * shown in the sheet is the app name.
     */
    private fun presentPaymentSheet(clientSecret: String) {
        val customerId: String
        val ephemeralKey: String
        customerId = ""
        ephemeralKey = ""
        paymentSheet.presentWithPaymentIntent(
            clientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName = getString(R.string.app_name),
                customer = PaymentSheet.CustomerConfiguration(
                    id = customerId,
                    ephemeralKeySecret = ephemeralKey
                )
            )
        )
    }


    /**
     * Creates a Stripe order for the package, storing the ids, totals and subscription details
     * that the result handlers read, then presents the sheet. The window ignores touches while the
     * request runs.
     */
    fun getStripePaymentDataObserver(packId: String?) {
        findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val dataObservable =
            packageViewModel.getStripePaymentData(this, businessId, packId)
        dataObservable.observe(this) {
            findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                val jsonObject = JSONObject(it.toString())
                // getString throws JSONException if any of these keys is missing, in which case
                // the sheet is not presented.
                val stripeOrderId = jsonObject.getString("stripe_order_id")
                stripePaymentId = jsonObject.getString("stripe_payment_id")
                orderTotal = jsonObject.getString("order_total")
                currencyType = jsonObject.getString("curr_type")
                orderNo = jsonObject.getString("order_no")
                discount = jsonObject.getString("discount")
                subscriptionType = jsonObject.getString("subscription_type")
                renewalStatus = jsonObject.getString("renewal_status")
                presentPaymentSheet(stripeOrderId)
            }
        }
    }

    /**
     * Verifies the payment id stored from the order response. On a non-null reply, it opens the
     * status screen with the stored order details and passes on this activity's result target.
     */
    fun verifyStripePayment() {
        findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val dataObservable = packageViewModel.verifyStripePayment(this, stripePaymentId)
        dataObservable.observe(this) {
            findViewById<ProgressBar>(R.id.pbPackage)?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                val intent = Intent(this, PaymentStatusActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                intent.putExtra("paymentStatus", "Success")
                // orderNo is sent both as trackingId and as razorPayOrderId.
                intent.putExtra("trackingId", orderNo)
                intent.putExtra("orderTotal", orderTotal)
                intent.putExtra("currencyType", currencyType)
                intent.putExtra("razorPayOrderId", orderNo)
                intent.putExtra("eventFrom", eventFrom)
                intent.putExtra("previousEventName", previousEventName)
                intent.putExtra("businessId", businessId)
                intent.putExtra("subscriptionID", packId)
                intent.putExtra("discount", discount)
                intent.putExtra("subscriptionType", subscriptionType)
                intent.putExtra("renewalStatus", renewalStatus)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Loads the package list and screen flags for businessId with the offer and notification
     * values. It runs at start and again after a successful QR activation.
     */
    fun fetchPackageList() {
        val dataObservable = packageViewModel.getPackageList(this, businessId!!, offer, notificationTrack)
        dataObservable.observe(this) {
            // The progress bar is hidden for any response, but the main scroll view appears only
            // when data arrives.
            findViewById<ProgressBar>(R.id.pbPackage).visibility = View.GONE
            if (it != null) {
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                val gson = Gson()
                // The response is converted to text and mapped by Gson onto PackageDataModel.
                val packageModel = gson.fromJson(it.toString(), PackageDataModel::class.java)
                packageList = packageModel.package_list
                userName = packageModel.user_name
                cityName = packageModel.city_name
                stateName = packageModel.state_name
                isUsedStripe = packageModel.is_used_stripe
                isUsedStripeIndia = packageModel.is_used_stripe_india
                gstNumber = packageModel.gst_no!!
                isGstEnable = packageModel.is_gst_enable!!
                if(packageModel.is_promo_code_enable == "Y"){
                    findViewById<RelativeLayout>(R.id.relCouponCode).visibility = View.VISIBLE
                }else{
                    findViewById<RelativeLayout>(R.id.relCouponCode).visibility = View.GONE
                }
                manageVp(packageList)
                if (packageModel.is_barcode_option_show == "Y") {
                    findViewById<LinearLayoutCompat>(R.id.linQRPackage).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.linQRPackage).visibility = View.GONE
                }
                // A completed QR activation in this session overrides the server's flag and keeps
                // the QR row hidden.
                if (isQRSuccess == "Y") {
                    findViewById<LinearLayoutCompat>(R.id.linQRPackage).visibility = View.GONE
                }

                // The new adapter starts at page 0 and onPageSelected is not called for that first
                // page, so the selection and dots are reset here.
                selectedPos = 0
                findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                for (i in packageList.indices) {
                    addIndicator(0, i)
                }

                // The GST card is offered only for an unknown country or India
                if (prefsUtils?.getCountryIso()?.isEmpty()!! || prefsUtils?.getCountryIso()
                        .equals("IN", ignoreCase = true)
                ) {
                    // The card shows only when GST is enabled and no number is on file yet.
                    if (isGstEnable == "Y") {
                        if (gstNumber.isEmpty()) {
                            findViewById<MaterialCardView>(R.id.cardGST).visibility = View.VISIBLE
                        }else{
                            findViewById<MaterialCardView>(R.id.cardGST).visibility = View.GONE
                        }
                    }else{
                        findViewById<MaterialCardView>(R.id.cardGST).visibility = View.GONE
                    }

                } else {
                    findViewById<MaterialCardView>(R.id.cardGST).visibility = View.GONE
                }

            }
        }
    }

    /**
     * 3456 means the profile screen finished: the setup sheet closes and the Stripe order is
     * created for the stored packId. 5252 means the QR activation finished: the list reloads with
     * the QR row hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3456) {
            if (resultCode == RESULT_OK) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog?.dismiss()
                }
                getStripePaymentDataObserver(packId)
            }
        } else if (requestCode == 5252) {
            if (resultCode == RESULT_OK) {
                isQRSuccess = "Y"
                fetchPackageList()
            }
        }
    }

    /**
     * When opened from a push notification, "Select Package" is added to AppGlobals.screenStack,
     * MainActivity is started, and finishAffinity closes this activity and those below it in the
     * task. Otherwise back behaves normally.
     */
    override fun onBackPressed() {
        if (fromFlag == "pushNotification") {
            AppGlobals.screenStack.add("Select Package")
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finishAffinity()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Behavior 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
     * page on screen reaches the resumed state.
     */
    class PackageVPFragAdapter(
        fragmentManager: FragmentManager,
        val packageList: ArrayList<PackageModel>,
        val businessId: String,
        val packData: PackageModel,
        val isUsedStripe: String,
        val isUsedStripeIndia: String,
        val eventFrom: String,
        val previousScreen: String,
        val previousEventName: String
    ) :
        FragmentStatePagerAdapter(fragmentManager, 1) {

        /**
         * Builds a new Package fragment for each page, with that page's model and the values
         * shared by all pages passed as arguments.
         */
        override fun getItem(position: Int): Fragment {
            val args = Bundle()
            args.putSerializable("packageModel", packageList[position])
            args.putString("businessId", businessId)
            args.putSerializable("packData", packData)
            args.putSerializable("isUsedStripe", isUsedStripe)
            args.putSerializable("isUsedStripeIndia", isUsedStripeIndia)
            args.putString("eventFrom", eventFrom)
            args.putString("previousScreen", previousScreen)
            args.putString("previousEventName", previousEventName)
            val packageFrag = Package()
            packageFrag.arguments = args
            return packageFrag
        }

        /**
         * The page count follows the list given at construction, which is the activity's list from
         * that load.
         */
        override fun getCount(): Int {
            return packageList.size
        }
    }

}
