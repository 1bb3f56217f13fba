/*
 * Shows a gift voucher screen. It loads voucher details through GiftVoucherViewModel, keeps the
 * share text, link data and remaining credit in fields, and lists gifted members with
 * GiftMemberAdapter. Members are added either from a typed number that must match the stored phone
 * length or from numbers picked after a READ_CONTACTS request; both paths fill the `mobile` field
 * and call addGiftMemberObserver. Adding and deleting reload the details when the request
 * succeeds. Sharing turns the referral link into a short Firebase dynamic link and hands it to
 * WhatsApp or the system share sheet.
 */
package com.telrefen.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ContactModel
import com.telrefen.view.model.GiftVoucherDataModel
import com.telrefen.view.viewmodel.GiftVoucherViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.appStoreId
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.link
import com.google.firebase.dynamiclinks.ktx.minimumVersion
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.wafflecopter.multicontactpicker.ContactResult
import com.wafflecopter.multicontactpicker.MultiContactPicker

import kotlinx.android.synthetic.main.activity_free_gift_voucher.*

import java.net.URLEncoder

class FreeGiftVoucherActivity : AppCompatActivity() {
    /**
     * Created in initViews, so it stays null until onCreate runs; the code reads it with safe
     * calls.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * Replaced in initViews by the provider's instance, which is the one every request goes
     * through.
     */
    var giftVoucherViewModel = GiftVoucherViewModel()
    /**
     * Numbers sent by addGiftMemberObserver. validateForm sets one typed number, and
     * onActivityResult sets picked numbers joined by commas, e.g. "5550001111,5550002222".
     */
    var mobile = ""
    /**
     * Overwritten by each details reply. inviteClient puts in its own text when this is empty.
     */
    var shareMsg = ""
    /**
     * Referral link and link domain from the latest details reply, used when a new member is added
     * from the typed number.
     */
    var referalLink = ""
    var uriPrefix = ""
    /**
     * Sent with every details request; stays empty when the launching intent has no such extra.
     */
    var notificationTrack = ""
    var previousScreen: String = ""
    /**
     * Rebuilt from scratch on each picker result.
     */
    var contactList: ArrayList<ContactModel> = ArrayList()
    var contactJson: String = ""
    /**
     * Remaining credit from the last details reply. It decides whether the add row shows and caps
     * how many contacts the picker allows; it stays 0 until the first reply arrives.
     */
    var remainCredit: Int? = 0
    /**
     * Offer note and detail lines shown by bottomSheetDetails; both are empty until details load.
     */
    var offerValidText: String = ""
    var aboutArray: ArrayList<String> = ArrayList()

    /**
     * The layout must be set before initViews and onClickViews, because both reach views through
     * synthetic properties of this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_gift_voucher)
        AnalyticsHelper().trackScreen(this, "Gift Voucher")
        initViews()
        onClickViews()
    }

    /**
     * Reads intent extras before the details request because notificationTrack goes with that
     * request.
     */
    private fun initViews() {
        prefsUtils = PrefsUtils(this)

        // Each extra is checked for null first, so the field keeps its empty default when the
        // extra is missing.
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")!!
        }
        if (intent.getStringExtra("previousScreen") != null){
            previousScreen = intent.getStringExtra("previousScreen")!!
        }
        txtBusinessName.text = "Hello ${prefsUtils?.getBusinessName()},"
        // Takes the activity-scoped view model so the same instance is kept across configuration
        // changes.
        giftVoucherViewModel = ViewModelProvider(this).get(GiftVoucherViewModel::class.java)
        // Load the gift voucher details
        getGiftVoucherObserver()
    }

    private fun onClickViews() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        relDetails.setOnClickListener {
            bottomSheetDetails()
        }
        // validateForm also copies the typed number into `mobile`. Passing true makes a successful
        // add open WhatsApp for that number.
        btnAdd.setOnClickListener {
            if (validateForm()) {
                if ("Y" == "Y") {
                    val analytics = FirebaseAnalytics.getInstance(this)
                    analytics.setUserId(PrefsUtils(this).getUserId())
                    // We send GA Events
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", "Add_Gift_Member")
                    bundle.putInt("eventValue", 1)
                    analytics.logEvent("Add_Gift_Member", bundle)
                }
                addGiftMemberObserver(true)
            }
        }
        imgAboutGift.setOnClickListener {
            if ("Y" == "Y") {
                val analytics = FirebaseAnalytics.getInstance(this)
                analytics.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "About_Gift_Voucher_Click")
                bundle.putInt("eventValue", 1)
                analytics.logEvent("About_Gift_Voucher_Click", bundle)
            }
            bottomSheetDetails()
        }
        imgFromContact.setOnClickListener {
            pickContact()
        }
    }

    /**
     * The short link is made asynchronously, and only the success path is handled. A type of
     * "whatsApp" sends the link to the given number on WhatsApp. Any other type, such as the
     * adapter's "giftNow", goes to the share sheet, where `mobile` is not used.
     */
    private fun registerLinkToFireBase(referralLink: String, url: String, type: String,mobile: String) {
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(referralLink)
            domainUriPrefix = url
            // Open links with this app on Android
            androidParameters("YOUR_ANDROID_PACKAGE_NAME") {
                minimumVersion = 21
            }
            // Open links with the app on iOS
            iosParameters("YOUR_IOS_BUNDLE_ID") {
                appStoreId = "YOUR_APP_STORE_ID"
                minimumVersion = "1.0"
            }
        }.addOnSuccessListener { shortDynamicLink ->
            // Short link created
            val shortLink = shortDynamicLink.shortLink.toString()
            if (type == "whatsApp") {
                inviteOnWhatsApp(shortLink,mobile)
            } else {
                inviteClient(shortLink)
            }
        }
    }

    /**
     * The message and link go out as one plain-text body, with the link on its own line, through a
     * chooser titled for inviting.
     */
    private fun inviteClient(referralLink: String) {
        if (shareMsg.isNullOrEmpty()){
            shareMsg = "Hey guys. I am using Postcraft.example for my business marketing on digital platforms. " +
                    "It's a fantastic innovative app that provides my brand with tailored marketing images. " +
                    "I highly recommend using it."
        }
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, "$shareMsg" + "\n" + referralLink)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, "Invite Client"))
    }

    /**
     * Builds a WhatsApp send URL whose phone holds the stored country code, a space and the
     * number, with the message and link URL-encoded as UTF-8. Callers pass a single number: the
     * typed one or a row's member number. Any exception while building or starting the intent is
     * caught, so the screen stays as it is.
     */
    private fun inviteOnWhatsApp(referalLink: String,mobile: String) {
        try {
            val whatsappUrl =
                "https://api.whatsapp.com/send?phone=${prefsUtils?.getCountryCode()} $mobile&text=" +
                        URLEncoder.encode("$shareMsg" + "\n" + referalLink, "UTF-8")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(whatsappUrl)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Each call hides the content, shows the spinner and observes a new LiveData from the view
     * model. A null reply leaves the spinner showing and the content hidden.
     */
    @SuppressLint("SetTextI18n")
    fun getGiftVoucherObserver() {
        linContent.visibility = View.GONE
        pbGiftVoucher.visibility = View.VISIBLE
        giftVoucherViewModel.getGiftVoucherDetails(
            this@FreeGiftVoucherActivity, notificationTrack
        ).observe(this@FreeGiftVoucherActivity) { response ->
            if (response != null) {
                linContent.visibility = View.VISIBLE
                pbGiftVoucher.visibility = View.GONE
                // The reply is turned to a string and parsed by Gson, so its toString must give
                // the JSON of GiftVoucherDataModel.
                val giftVoucherDataModel = Gson().fromJson(response.toString(), GiftVoucherDataModel::class.java)
                shareMsg = giftVoucherDataModel.getShare_message()
                referalLink = giftVoucherDataModel.getReferal_link()
                uriPrefix = giftVoucherDataModel.getUriPrefix()
                offerValidText = giftVoucherDataModel.getAbout_note()
                aboutArray = giftVoucherDataModel.getAbout_details_array()
                txtTitle.text = giftVoucherDataModel.getTitle()
                txtDescription.text = giftVoucherDataModel.getDescription()
                // For example, a remaining credit of "3" gives 3, so the add row shows; "0" hides
                // it and stops further adds from the typed number.
                remainCredit = giftVoucherDataModel.getRemaining_credit().toInt()
                if (remainCredit!! > 0) {
                    linAddPerson.visibility = View.VISIBLE
                } else {
                    linAddPerson.visibility = View.GONE
                }
                // A new adapter over the whole reply model is set on every reload, so rows always
                // follow the latest reply.
                rvGiftContact.layoutManager = LinearLayoutManager(this)
                rvGiftContact.adapter = GiftMemberAdapter(this, giftVoucherDataModel)
            }
        }
    }

    /**
     * With refresh true (typed-number path), a successful add also opens a WhatsApp invite for
     * `mobile`. With false (contact path), it only reloads. The invite uses referalLink and
     * uriPrefix from the earlier reply, because the reload started just before it has not returned
     * yet.
     */
    @SuppressLint("SetTextI18n")
    fun addGiftMemberObserver(refresh: Boolean) {
        // INVISIBLE keeps the button's space, so the progress bar takes its place without moving
        // the layout.
        btnAdd.visibility=View.INVISIBLE
        pbAddGiftMember?.apply {
            visibility = View.VISIBLE
        }
        // Blocks all touches on the window until the reply arrives, so the request can't be sent
        // twice.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        giftVoucherViewModel.addGiftMember(
            this@FreeGiftVoucherActivity, mobile
        ).observe(this@FreeGiftVoucherActivity) { response ->
            pbAddGiftMember?.apply {
                visibility = View.GONE
            }
            // Touch and the button are restored for any reply, including null, and only a non-null
            // reply clears the input and reloads.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            btnAdd.visibility=View.VISIBLE
            if (response != null) {
                etMobile.setText("")
                getGiftVoucherObserver()
                if (refresh) {
                    registerLinkToFireBase(referalLink, uriPrefix, "whatsApp",mobile)
                }
            }
        }
    }

    /**
     * `pb` is the progress bar of the row being deleted, so only that row shows progress while the
     * whole window ignores touches.
     */
    @SuppressLint("SetTextI18n")
    fun deleteGiftMemberObserver(memberId: String, pb: ProgressBar) {
        pb.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        giftVoucherViewModel.deleteGiftMember(
            this@FreeGiftVoucherActivity, memberId
        ).observe(this@FreeGiftVoucherActivity) { response ->
            pb.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (response != null) {
                getGiftVoucherObserver()
            }
        }
    }

    /**
     * Builds a new sheet each time it opens: the offer note on top and one inflated row per
     * aboutArray entry, so an empty array shows only the note.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun bottomSheetDetails() {
        val bottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_gv_details, null)
        val closeBs: ImageView = view.findViewById(R.id.imgCloseBs)
        val txtAbt: AppCompatTextView = view.findViewById(R.id.txtOfferValid)
        val linAbout: LinearLayoutCompat = view.findViewById(R.id.linAbout)
        txtAbt.text = offerValidText
        for (i in 0 until aboutArray.size) {
            // This loop `view` hides the sheet's own `view`; the sheet content set below is the
            // outer one.
            val view = LayoutInflater.from(this).inflate(
                R.layout.row_about_free_voucher,
                findViewById(R.id.linIndicator), false
            )
            val textView: AppCompatTextView = view.findViewById(R.id.txtAbout)
            textView.text = aboutArray[i]
            linAbout.addView(view)
        }
        closeBs.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    // Show Contact picker
    fun pickContact() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.READ_CONTACTS)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        val builder = MultiContactPicker.Builder(this@FreeGiftVoucherActivity)
                        builder.hideScrollbar = false
                        builder.showTrack = true
                        builder.searchIconColor = -1
                        builder.choiceMode = 0
                        builder.titleText = "Select Contacts"
                        builder.loadingType = 1
                        builder.limitColumn = 2
                        builder.setActivityAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                        // Limits how many contacts can be picked to the remaining credit, so one
                        // add never asks for more members than the credit allows.
                        builder.selectionLimit = remainCredit!!
                        // The request code must match the 1234 branch in onActivityResult.
                        builder.showPickerForResult(1234)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing a rationale, so the system dialog
                    // appears again.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Handles only request code 1234 from pickContact. Cancelling the picker also closes this
     * screen.
     */
    @SuppressLint("SetTextI18n")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1234 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    contactList = ArrayList()
                    val results: List<ContactResult> =
                        data!!.getParcelableArrayListExtra<ContactResult>("extra_result_selection")!!
                    for (contactResult in results) {
                        // Contacts without a number are skipped, and only each contact's first
                        // number is used. For example, A (111), B (none) and C (222, 333) give
                        // "111,222".
                        if (contactResult.phoneNumbers.size > 0) {
                            val mContact = ContactModel()
                            mContact.firstName = contactResult.displayName
                            mContact.phone = contactResult.phoneNumbers[0].number
                            mContact.photoUri = contactResult.photo
                            contactList.add(mContact)
                        }
                    }
                    // If no picked contact has a number, `mobile` stays empty and the add request
                    // still goes out with it.
                    mobile = ""
                    var firstTime = true
                    for (contact in contactList) {
                        if (firstTime) {
                            mobile = contact.phone
                            firstTime = false
                        } else {
                            mobile += "," + contact.phone
                        }
                    }
                    if ("Y" == "Y") {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.setUserId(PrefsUtils(this).getUserId())
                        // We send GA Events
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Add_Multiple_Gift_Member")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("Add_Multiple_Gift_Member", bundle)
                    }
                    // false here means the contact path only reloads the list and opens no
                    // WhatsApp invite.
                    addGiftMemberObserver(false)
                }
                Activity.RESULT_CANCELED -> onBackPressed()
            }
        }
    }

    /**
     * Trims only the ends, then compares the length with the stored phone size. With size 10, "
     * 5550001111 " passes and "555000111" fails. `mobile` is set even when the check fails.
     */
    fun validateForm(): Boolean {
        mobile = etMobile.text.toString().trim()
        if (mobile.length != (prefsUtils?.getPhoneSize())?.toInt()!!) {
            Toast.makeText(this@FreeGiftVoucherActivity, "Please enter valid mobile number...", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Reads the member list from the reply model on every call. The activity makes a new adapter
     * per reload, so the list is never changed in place.
     */
    class GiftMemberAdapter(
        val activity: FreeGiftVoucherActivity,
        val giftVoucherDataModel: GiftVoucherDataModel
    ) : RecyclerView.Adapter<GiftMemberAdapter.Holder>() {
        override fun getItemCount(): Int {
            return giftVoucherDataModel.getShared_gift_history().size
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity).inflate(R.layout.row_gift_contact, parent, false)
            return Holder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val memberModel = giftVoucherDataModel.getShared_gift_history()[position]
            holder.txtMemberMobile.text = memberModel.getMobile()
            holder.txtStatus.text = memberModel.getStatus()
            // The status check ignores case. Pending members get delete and share controls and
            // amber colouring; any other status hides them and shows green.
            if (memberModel.getStatus().equals("Pending", true)) {
                holder.frmDelete.visibility = View.VISIBLE
                holder.linShare.visibility = View.VISIBLE
                holder.linStatus.setBackgroundResource(R.drawable.bg_business_member_status_pending)
                holder.txtStatus.setTextColor(Color.parseColor("#FFBA2E"))
            } else {
                holder.frmDelete.visibility = View.GONE
                holder.linShare.visibility = View.GONE
                holder.linStatus.setBackgroundResource(R.drawable.bg_business_member_status_approved)
                holder.txtStatus.setTextColor(Color.parseColor("#3BB65A"))
                // The cast requires linShare's parent in row_gift_contact to be a RelativeLayout.
                val params = holder.linShare.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                holder.linShare.layoutParams = params
            }

            // Deleting always goes through a confirmation dialog, which gets this row's progress
            // bar.
            holder.imgDelete.setOnClickListener {
                activity.dialogConformation(activity, memberModel.getGift_member_id(), holder.pbDelete)
            }
            // "giftNow" sends the link to the share sheet, so the member's number is not used
            // there. The link comes from the model this adapter holds.
            holder.btnGiftNow.setOnClickListener {
                if ("Y" == "Y") {
                    if (activity != null) {
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        analytics.setUserId(PrefsUtils(activity).getUserId())
                        // We send GA Events
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Gift_Now_Member_Click")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("Gift_Now_Member_Click", bundle)
                    }
                }
                activity.registerLinkToFireBase(giftVoucherDataModel.getReferal_link(), giftVoucherDataModel.getUriPrefix(),
                    "giftNow",memberModel.getMobile())
            }
            // Sends the referral link to this member's number on WhatsApp.
            holder.btnWhatsApp.setOnClickListener {
                if ("Y" == "Y") {
                    if (activity != null) {
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        analytics.setUserId(PrefsUtils(activity).getUserId())
                        // We send GA Events
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Whatsapp_Member_Click")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("Whatsapp_Member_Click", bundle)
                    }
                }
                activity.registerLinkToFireBase(giftVoucherDataModel.getReferal_link(), giftVoucherDataModel.getUriPrefix(),
                    "whatsApp",memberModel.getMobile())
            }
        }

        /**
         * Looks up each row view once when the holder is made, so binding only sets values.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val txtMemberMobile: AppCompatTextView = itemView.findViewById(R.id.txtMemberMobile)
            val frmDelete: FrameLayout = itemView.findViewById(R.id.frmDelete)
            val imgDelete: AppCompatImageView = itemView.findViewById(R.id.imgDelete)
            val btnGiftNow: AppCompatTextView = itemView.findViewById(R.id.btnGiftNow)
            val btnWhatsApp: AppCompatImageView = itemView.findViewById(R.id.btnWhatsApp)
            val pbDelete: ProgressBar = itemView.findViewById(R.id.pbDelete)
            val linStatus: LinearLayoutCompat = itemView.findViewById(R.id.linStatus)
            val txtStatus: AppCompatTextView = itemView.findViewById(R.id.txtStatus)
            val linShare: LinearLayoutCompat = itemView.findViewById(R.id.linShare)
        }
    }

    /**
     * Yes logs the event and starts the delete; No only closes the dialog.
     */
    private fun dialogConformation(activity: Activity, id: String, pb: ProgressBar) {
        com.google.android.material.dialog.MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme).apply {
            setMessage("Are you sure you want to delete?")
            setPositiveButton(activity.resources.getString(R.string.yes)) { _, _ ->
                if ("Y" == "Y") {
                    val analytics = FirebaseAnalytics.getInstance(this@FreeGiftVoucherActivity)
                    analytics.setUserId(PrefsUtils(this@FreeGiftVoucherActivity).getUserId())
                    // We send GA Events
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", "Delete_Gift_Member")
                    bundle.putInt("eventValue", 1)
                    analytics.logEvent("Delete_Gift_Member", bundle)
                }
                deleteGiftMemberObserver(id, pb)
            }
            setNegativeButton(activity.resources.getString(R.string.no)) { _, _ ->
            }
            show()
        }
    }
}
