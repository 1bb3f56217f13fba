/*
 * Screen that collects the contact details for a digital business card and saves them. On creation
 * it reads the theme id and origin from the intent, loads any saved card info through
 * DigitalCardViewModel to prefill the form, and wires up the logo cropper, the WhatsApp checkbox
 * and the save button. Save runs isValidate, which copies the trimmed field text into the private
 * fields; addDigitalCardInfoObserver then sends those fields and imagePath to the view model.
 * After a non-null response, `from` == "List" opens DigitalCardDetailsActivity and waits for its
 * result in onActivityResult; any other value finishes at once with RESULT_OK. Analytics events
 * along the way share previousScreen and cardThemeId as parameters.
 */
package com.telrefen.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.DigitalCardInfoDataModel;
import com.telrefen.view.viewmodel.DigitalCardViewModel;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageView;
import com.canhub.cropper.CropImageOptions;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.mlkit.nl.languageid.LanguageIdentification;

import kotlinx.android.synthetic.main.activity_add_digital_card_info.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class AddDigitalCardInfoActivity : AppCompatActivity() {

    /**
     * Registered in initViews and null until then; txtEditLogo launches it, and its callback sets
     * imagePath and the logo preview.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    /**
     * This instance is replaced in initViews by the one from ViewModelProvider, and both requests
     * run through that replacement.
     */
    var digitalCardViewModel: DigitalCardViewModel = DigitalCardViewModel()
    /**
     * These private fields are written only by isValidate and read only by
     * addDigitalCardInfoObserver, so they hold the form values from the last save tap that passed
     * validation.
     */
    private var businessName = ""
    private var yourName = ""
    private var email = ""
    private var website = ""
    private var address = ""
    private var mobile = ""
    private var whatsAppNumber = ""
    private var fbUrl = ""
    private var instaUrl = ""
    private var twitterUrl = ""
    private var linkedInUrl = ""
    /**
     * Stays empty until a crop has been copied, and is passed unchanged to addDigitalCardInfo on
     * save.
     */
    var imagePath = ""
    /**
     * Comes from the required "cardThemeId" extra; it is sent with the save request, forwarded to
     * the details screen and used as the analytics item id.
     */
    var cardThemeId = ""
    /**
     * Chooses what happens after a successful save: "List" opens the details screen, any other
     * value closes this screen.
     */
    var from = ""
    /**
     * Optional; stays empty when the extra is absent and is reported as previous_screen_name in
     * every event.
     */
    var previousScreen = ""

    var prefsUtils: PrefsUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_digital_card_info)

        // initViews must run first because it sets prefsUtils, cardThemeId and the provided view
        // model, which getDigitalCardInfo and the click handlers use.
        initViews()
        getDigitalCardInfo()
        onClickViews()
    }

    private  fun initViews() {
        // Created before any other step here; isValidate and the event methods read it through
        // safe calls.
        prefsUtils = PrefsUtils(this)

        //get intent
        cardThemeId = intent.getStringExtra("cardThemeId")!!
        // The "cardThemeId" extra above and this "from" extra are both required; the !! throws a
        // NullPointerException when the caller leaves either one out.
        from = intent.getStringExtra("from")!!
        if (intent.getStringExtra("previousScreen") != null)
            previousScreen = intent.getStringExtra("previousScreen")!!

        //record screen view
        AnalyticsHelper().recordScreenView(this@AddDigitalCardInfoActivity, "Add Digital Card Details Screen")

        // Ties the view model to this activity's lifecycle in place of the field's initial
        // instance.
        digitalCardViewModel =
            ViewModelProvider(this).get(DigitalCardViewModel::class.java)

        //crop image
        cropImageProfile =
            registerForActivityResult(CropImageContract()) { result ->
                if (result.isSuccessful) {
                    // On success the cropper returns a content URI; the !! on the next line
                    // assumes it is present.
                    val imageUri = result.uriContent
                    val name = AnalyticsHelper().getFileName(imageUri!!, this)

                    //copy the cropped image into the app's data directory
                    val contentResolver = this.contentResolver
                    var copiedPath: String? = null
                    if (contentResolver != null) {
                        // Only the last path segment of the reported name is kept, so the copy
                        // lands directly in the app data directory; a later crop with the same
                        // name overwrites it.
                        val file = File(applicationInfo.dataDir, File(name!!).name)
                        try {
                            val inputStream = contentResolver.openInputStream(imageUri)
                            if (inputStream != null) {
                                val outputStream = FileOutputStream(file)
                                // Copies in chunks of up to 1024 bytes until read returns -1 at
                                // end of stream; for example, a 2500-byte image is written as
                                // 1024, 1024 and 452 bytes.
                                val buffer = ByteArray(1024)
                                while (true) {
                                    val read = inputStream.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    outputStream.write(buffer, 0, read)
                                }
                                outputStream.close()
                                inputStream.close()
                                // Set only after both streams have closed without an IOException,
                                // so a partial copy never becomes the path.
                                copiedPath = file.absolutePath
                            }
                        } catch (e: IOException) {
                        }
                    }
                    // The cropped image is only shown and kept for upload once it has been copied
                    // into the app's data directory, so `imagePath` always names that local copy.
                    // A failed copy leaves the earlier image in place.
                    imagePath = copiedPath ?: return@registerForActivityResult
                    //show selected image
                    Glide.with(this).asDrawable().load(imagePath).into(imgLogo)
                }
            }

        //availability of whatsapp number
        cbWhatsapp.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // The mobile text is copied once, when the box is checked. While the box is
                // checked, validation uses the mobile number in place of the hidden
                // `etWhatsAppNumber`.
                etWhatsAppNumber.setText(etMobile.text.toString())
                // The WhatsApp field is hidden, and its text no longer affects validation while
                // the box stays checked.
                textInputWhatsAppNumber.visibility = View.GONE
            } else {
                // Showing the field again keeps whatever text it holds, including the copied
                // mobile number, and isValidate reads that field from then on.
                textInputWhatsAppNumber.visibility = View.VISIBLE
            }
        }

        //send event
        sendItemViewEvent("itemView")
    }

    private fun onClickViews() {

        toolbar.setNavigationOnClickListener {
            // Toolbar navigation takes the same route as the system back button.
            onBackPressed()
        }

        //edit logo
        txtEditLogo.setOnClickListener {
            //start picker to get image for cropping and then use the image in cropping activity
            cropImageProfile?.launch(
                CropImageContractOptions(null, CropImageOptions().apply {
                    // Guidelines are drawn over the crop area, and the result is encoded as PNG
                    // before its URI comes back to cropImageProfile.
                    guidelines = CropImageView.Guidelines.ON
                    outputCompressFormat = Bitmap.CompressFormat.PNG
                })
            )
        }

        //add digital card info
        btnSave.setOnClickListener {
            //validation
            if (isValidate())
                // Each tap that passes validation starts a new request and adds a new observer;
                // the button is hidden while a request is pending.
                addDigitalCardInfoObserver()
        }

    }

    /**
     * Checks the fields in a fixed order (business name, your name, email, address, mobile,
     * WhatsApp) and stops at the first failure, setting that field's error and focus and returning
     * false. Website and the social URLs are trimmed and stored but never checked.
     */
    private fun isValidate(): Boolean {
        businessName = etBusinessName.text.toString().trim()
        yourName = etYourName.text.toString().trim()
        email = etEmail.text.toString().trim()
        website = etWebsite.text.toString().trim()
        address = etAddress.text.toString().trim()
        mobile = etMobile.text.toString().trim()
        // When the box is checked the mobile number is used directly, so a stale value in the
        // hidden field cannot fail validation.
        whatsAppNumber = if (cbWhatsapp.isChecked) mobile else etWhatsAppNumber.text.toString().trim()
        fbUrl = etFbUrl.text.toString().trim()
        instaUrl = etInstagramUrl.text.toString().trim()
        twitterUrl = etTwitterUrl.text.toString().trim()
        linkedInUrl = etLinkedinUrl.text.toString().trim()
        if (businessName.isEmpty()) {
            etBusinessName.error = resources.getString(R.string.error_enter_business_name)
            etBusinessName.requestFocus()
            return false
        } else if (yourName.isEmpty()) {
            etYourName.error = resources.getString(R.string.error_your_name)
            etYourName.requestFocus()
            return false
        } else if (!(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            etEmail.error = resources.getString(R.string.error_email)
            etEmail.requestFocus()
            return false
        } else if (address.isBlank()) {
            etAddress.error = resources.getString(R.string.error_address)
            etAddress.requestFocus()
            return false
        } else if (mobile.length != prefsUtils?.getPhoneSize()?.toInt()!!) {
            etMobile.error = resources.getString(R.string.error_mobile)
            etMobile.requestFocus()
            return false
        } else if (whatsAppNumber.length != prefsUtils?.getPhoneSize()?.toInt()!!) {
            etWhatsAppNumber.error = resources.getString(R.string.error_whatsapp_number)
            etWhatsAppNumber.requestFocus()
            return false
        }
        return true
    }

    /**
     * observe add digital card info
     * */
    private fun addDigitalCardInfoObserver() {
        //send event
        sendItemViewEvent("addToCart")
        // Both events are logged before the request, on every save that passes validation,
        // whatever the server replies.
        sendItemViewEvent("checkout")

        // The progress bar replaces the button until the observer receives a response.
        btnSave.visibility = View.GONE
        pbSave.visibility = View.VISIBLE

        // The arguments are positional, so website, which follows whatsAppNumber here, must keep
        // matching the view model's parameter order.
        digitalCardViewModel.addDigitalCardInfo(
            this,
            cardThemeId,
            businessName,
            yourName,
            email,
            address,
            mobile,
            whatsAppNumber,
            website,
            fbUrl,
            instaUrl,
            twitterUrl,
            linkedInUrl,
            imagePath
        )
            .observe(this) { response ->
                btnSave.visibility = View.VISIBLE
                // The button comes back for any response, including null, so the user can retry.
                pbSave.visibility = View.GONE

                // A null response leaves the user on this screen with nothing but the restored
                // button.
                if (response != null) {
                    // Only the "List" origin logs the download and purchase events.
                    if (from.equals("List")) {
                        //for download record
                        downloadEvent()

                        //send purchase event
                        sendPurchaseEvent()

                        val intent = Intent(
                            this@AddDigitalCardInfoActivity,
                            DigitalCardDetailsActivity::class.java
                        )
                        intent.putExtra("cardThemeId", cardThemeId)
                        intent.putExtra("from", from)
                        // Request code 444 is matched in onActivityResult, which closes this
                        // screen when the details screen reports RESULT_OK.
                        startActivityForResult(intent, 444)
                    } else {
                        if ("Y" == "Y") {
                            //firebase analytics
                            val eventCategory = "androidApp"
                            val eventAction = "private"
                            val eventName = "Digital_Card_Publish"

                            // Sets the user id on the Firebase instance before logging
                            // Digital_Card_Publish with its category, action, label and a value of
                            // 1.
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            //Only ID
                            mFirebaseAnalytics.setUserId(PrefsUtils(this@AddDigitalCardInfoActivity).getUserId())
                            val bundleF = Bundle()
                            bundleF.putString("eventCategory", eventCategory)
                            bundleF.putString("eventAction", eventAction)
                            bundleF.putString("eventLabel", eventName)
                            bundleF.putInt("eventValue", 1)
                            mFirebaseAnalytics.logEvent(eventName, bundleF)
                        }

                        // Returns RESULT_OK with an empty intent, so the caller learns only that
                        // the save succeeded.
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
            }
    }

    /**
     * observe get digital card info
     * */
    private fun getDigitalCardInfo() {
        // The form is hidden until the first response so the user cannot type before the prefill
        // overwrites the fields.
        nvMain.visibility = View.GONE
        pbMain.visibility = View.VISIBLE

        digitalCardViewModel.getDigitalCardInfo(this)
            .observe(this) { response ->
                nvMain.visibility = View.VISIBLE
                pbMain.visibility = View.GONE

                // With a null response the form becomes visible but stays empty.
                if (response != null) {
                    // The response is turned back into text with toString and parsed by Gson, so
                    // this relies on that text being JSON in the shape of
                    // DigitalCardInfoDataModel.
                    val digitalCardInfoModel =
                        Gson().fromJson(
                            response.toString(),
                            DigitalCardInfoDataModel::class.java
                        )

                    //details
                    AnalyticsHelper().loadImage(
                        this,
                        digitalCardInfoModel.logo,
                        imgLogo
                    )
                    // ML Kit identifies the language asynchronously, so the business name may be
                    // set after the other fields. It is filled in only when the name is identified
                    // as English; "und" (undetermined), any other language and a failure all clear
                    // the field.
                    val languageIdentifier = LanguageIdentification.getClient()
                    languageIdentifier.identifyLanguage(digitalCardInfoModel.business_name)
                        .addOnSuccessListener { languageCode ->
                            if (languageCode != "und") {
                                if (languageCode.equals("en", true)) {
                                    etBusinessName.setText(digitalCardInfoModel.business_name)
                                } else {
                                    etBusinessName.setText("")
                                }
                            } else {
                                etBusinessName.setText("")
                            }
                        }
                        .addOnFailureListener {
                            // Failed
                            etBusinessName.setText("")
                        }

                    etYourName.setText(digitalCardInfoModel.user_name)

                    etEmail.setText(digitalCardInfoModel.email)
                    etWebsite.setText(digitalCardInfoModel.website)
                    etAddress.setText(digitalCardInfoModel.address)
                    etMobile.setText(digitalCardInfoModel.mobile)
                    // An empty saved WhatsApp number falls back to the mobile number, so the field
                    // is never left blank when a mobile exists.
                    if (digitalCardInfoModel.whatsapp_no.isEmpty()) {
                        etWhatsAppNumber.setText(digitalCardInfoModel.mobile)
                    } else {
                        etWhatsAppNumber.setText(digitalCardInfoModel.whatsapp_no)
                    }
                    etFbUrl.setText(digitalCardInfoModel.facebook_url)
                    etInstagramUrl.setText(digitalCardInfoModel.insta_url)
                    etTwitterUrl.setText(digitalCardInfoModel.twitter_url)
                    etLinkedinUrl.setText(digitalCardInfoModel.linkdin_url)
                }
            }
    }

    /**
     * download
     * */

    fun downloadEvent() {
        //download record
        val bundle = Bundle()
        // Called only on the "List" path after a successful save, and logged as download_click
        // through AnalyticsHelper.
        bundle.putString("screen_name", "Add Digital Card Details Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("custom_content", "Digital Business Card")
        bundle.putString("content_type", "image")
        bundle.putString("creative_type", "Digital Business Card")

        // Bundle keys are case-sensitive, so "Content_type" here is a separate key from
        // "content_type" above.
        bundle.putString("Content_type", "Freemium")
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
        // Uses fresh PrefsUtils instances rather than the prefsUtils field.
        bundle.putString("user_ID", PrefsUtils(this).getUserId())
        bundle.putString("content_tag", "Digital_Business_Card")
        bundle.putString("business_category", PrefsUtils(this).getBusinessCategory())

        AnalyticsHelper().logEvent(this, "download_click", bundle)
    }

    /**
     * add to cart, checkout & view item events
     * */
    fun sendItemViewEvent(eventType: String) {
        // Parameters shared by all three event types; the when below adds the type-specific
        // category element, and addToCart also adds a quantity of 1.
        val eventParams = Bundle()
        eventParams.putString("user_ID", prefsUtils?.getUserId())
        eventParams.putString("screen_name", "Add Digital Card Details Screen")
        eventParams.putString("previous_screen_name", previousScreen)
        eventParams.putString("content_tag", "Digital_Business_Card")
        // An unrecognised eventType gets no category element, and the second when logs nothing for
        // it.
        when (eventType) {
            "addToCart" -> {
                eventParams.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                eventParams.putLong("quantity", 1)
            }
            "checkout" -> {
                eventParams.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
            }
            "itemView" -> {
                eventParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }
        }
        // Reported as "subscribed" only when the stored flag equals "Y"; a null prefsUtils or flag
        // makes Kotlin's nullable equals return false, giving "non_subscribed".
        eventParams.putString(
            "subscription_status",
            if (prefsUtils?.getIsBusinessSubscribe().equals("Y"))
                "subscribed" else "non_subscribed"
        )

        // A single-item list; for example, cardThemeId "12" gives the item name
        // "Digital_BusinessCard_12".
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, cardThemeId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Digital_BusinessCard_$cardThemeId")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Digital_Business_Card")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, "English")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
        val bundleList = ArrayList<Bundle?>()
        bundleList.add(bundle)
        eventParams.putParcelableArrayList(
            FirebaseAnalytics.Param.ITEMS,
            bundleList
        )

        // Each type goes to its own AnalyticsHelper logger with the same parameter bundle.
        when (eventType) {
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, eventParams)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, eventParams)
            }
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, eventParams)
            }
        }
    }

    /**
     * purchase
     * */
    fun sendPurchaseEvent() {
        val eventParams = Bundle()
        // The id joins the user id and the current time in milliseconds; for example, user "u7" at
        // 1234 ms gives "u71234", and a null prefsUtils gives the prefix "null".
        eventParams.putString(
            FirebaseAnalytics.Param.TRANSACTION_ID,
            "${prefsUtils?.getUserId()}${System.currentTimeMillis()}"
        )
        // The purchase value is always 1.0.
        eventParams.putDouble(
            FirebaseAnalytics.Param.VALUE,
            "1".toDouble()
        )
        eventParams.putString("user_ID", prefsUtils?.getUserId())
        eventParams.putString("screen_name", "Add Digital Card Details Screen")
        eventParams.putString("previous_screen_name", previousScreen)
        eventParams.putString("content_tag", "Digital_Business_Card")
        eventParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Connection")
        eventParams.putString(
            "subscription_status",
            if (prefsUtils?.getIsBusinessSubscribe().equals("Y"))
                "subscribed" else "non_subscribed"
        )
        //purchase specified
        eventParams.putString("transaction_type", "Download")
        eventParams.putString("Content_type", "Freemium")
        eventParams.putString("download_type", "Custom")
        eventParams.putString("creative_type", "Business Card")

        val bundleList = ArrayList<Bundle?>()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, cardThemeId)
        // The purchase item is named with the "Custom_template_" prefix, unlike the
        // "Digital_BusinessCard_" name used by sendItemViewEvent.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Custom_template_$cardThemeId")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Digital_Business_Card")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, "English")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
        bundleList.add(bundle)
        eventParams.putParcelableArrayList(
            FirebaseAnalytics.Param.ITEMS,
            bundleList
        )

        AnalyticsHelper().logPurchase(this, eventParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the details screen closes this screen with OK; any other result
        // leaves the user here to edit again.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }

    }

}
