/*
 * Shows a server-supplied list of languages as chips, lets the user change which ones are checked,
 * and submits the checked ids. initView asks the view model for the list, parses it with Gson into
 * languageList, and manageLanguage adds one chip per entry in list order, so chip group child i
 * and languageList[i] describe the same language; the submit handler depends on that pairing.
 * selectedChipCount is shared by the initial build and every chip click, and clicks that would
 * check a chip once it reaches five are refused. On submit, onClickView joins the checked ids and
 * English names, logs analytics events, and setSelectedLngObserver sends the ids and then routes
 * onward using fromFlag and stored setup flags.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.PreferredLanDataModel
import com.telrefen.view.model.PreferredLanModel
import com.telrefen.view.viewmodel.BusinessTypeViewModel
import com.telrefen.view.viewmodel.PreferredLanguageViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.resources.TextAppearance
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_preferred_language.*

class PreferredLanguageActivity : AppCompatActivity() {

    // Created in initView; it stays null before that, so anything reading it must run after
    // onCreate.
    var prefsUtils: PrefsUtils? = null
    // Count of checked chips, starting at zero. The chip build adds to it for preset entries, and
    // each click adds or subtracts one.
    var selectedChipCount: Int = 0
    // Replaced in initView by an instance from ViewModelProvider scoped to this activity, and the
    // same applies to businessTypeViewModel.
    var preferredLanguageViewModel = PreferredLanguageViewModel()
    var businessTypeViewModel = BusinessTypeViewModel()
    // Comma-separated ids and English names, rebuilt from scratch on every submit tap.
    var selectedLngIds: String? = ""
    var selectedLngNames: String? = ""
    // Read from the launching intent. Only the value "otpVerify" selects the sign-up path; null or
    // any other value selects the settings path.
    var fromFlag: String? = ""
    // Parsed language entries in server order, index-aligned with the children of cgLanguage.
    var languageList: ArrayList<PreferredLanModel> = ArrayList()

    // The layout must be set before initView and onClickView, because both touch view references
    // from that layout.
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferred_language)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().trackScreen(this@PreferredLanguageActivity, "Preferred languages")
        prefsUtils = PrefsUtils(this@PreferredLanguageActivity)
        // getStringExtra returns null when the extra is missing, and null fails every comparison
        // with "otpVerify" below.
        fromFlag = intent.getStringExtra("fromFlag")
        if (fromFlag == "otpVerify") {
            // When the screen is reached from OTP verification the back arrow is hidden, so the
            // user can only leave by submitting.
            imgBack.visibility = View.GONE
        }
        preferredLanguageViewModel = ViewModelProvider(this)[PreferredLanguageViewModel::class.java]
        businessTypeViewModel = ViewModelProvider(this)[BusinessTypeViewModel::class.java]

        // The spinner is hidden for every emission. A null response leaves the chip group empty,
        // and a later submit then sends empty strings.
        preferredLanguageViewModel.getPreferredLanguage(this).observe(this) {
            pbPreferredLanguage.visibility = View.GONE
            if (it != null) {
                val myResponse = it.toString()
                // Parses the string form of the response into the data model; lng_data becomes the
                // list that the chips and the submit loop share.
                val preferredLanDataModel =
                    Gson().fromJson(it.toString(), PreferredLanDataModel::class.java)
                languageList = preferredLanDataModel.lng_data
                manageLanguage(languageList)
            }
        }
    }

    // Builds one chip per entry and fixes its starting state in three cases. A preset entry whose
    // id is not "2" is checked and locked. A preset entry with id "2" stays toggleable, and is_set
    // decides whether it starts checked. A non-preset entry is toggleable and starts checked when
    // is_set is "Y". Example: one locked preset, preset "2" with is_set "N", and two non-presets
    // with is_set "Y" give 1 + (1 − 1) + 1 + 1 = 3.
    private fun manageLanguage(lngData: ArrayList<PreferredLanModel>) {
        for (i in lngData.indices) {
            val chip = Chip(this)
            // The chip id is the numeric language id, and submit reads it back from the chip. A
            // null lng_id makes !! throw, and a non-numeric one makes toInt throw.
            chip.id = lngData[i].lng_id?.toInt()!!
            chip.text = lngData[i].name
            // View.setMinHeight takes pixels. Turning off the minimum touch target keeps the chip
            // from being padded up to the larger Material default.
            chip.minHeight = 24
            chip.setEnsureMinTouchTargetSize(false)
            chip.setTextColor(ContextCompat.getColorStateList(this, R.color.chip_text_sub_cat))

            chip.chipStrokeColor =ContextCompat.getColorStateList(this,R.color.border_chip_my_biz)
            chip.chipStrokeWidth = 2f
            chip.isCheckedIconVisible=false
            // Preset entries are counted as selected before the checks below.
            if (lngData[i].is_def_selected == "Y") {
                selectedChipCount += 1
                chip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.colorOnBackground)
                chip.setTextColor(ContextCompat.getColor(this, R.color.colorOnPrimary))
                chip.isCheckable = true
                chip.isClickable = true
                chip.isChecked = true

                // Id "2" is the only preset left toggleable. If its is_set is not "Y", the +1
                // above is undone and the chip starts unchecked.
                if (lngData[i].lng_id.equals("2")) {
                    chip.isCheckable = true
                    chip.isClickable = true
                    if (lngData[i].is_set == "Y") {
                        chip.isChecked = true
                        chip.setTextColor(ContextCompat.getColor(this, R.color.chip_text_sub_cat))
                    } else {
                        selectedChipCount -= 1
                        chip.isChecked = false
                        chip.setTextColor(ContextCompat.getColor(this, R.color.chip_text_sub_cat))
                    }
                    chip.chipBackgroundColor =ContextCompat.getColorStateList(this,R.color.bg_chip_my_biz)
                } else {
                    // Every other preset stays checked and cannot be toggled.
                    chip.isCheckable = false
                    chip.isClickable = false
                }
            } else {
                chip.isCheckable = true
                chip.isClickable = true

                // A non-preset entry starts checked only when is_set is "Y", and only then does it
                // add to the count.
                if (lngData[i].is_set == "Y") {
                    chip.chipBackgroundColor =ContextCompat.getColorStateList(this,R.color.bg_chip_my_biz)
                    chip.setTextColor(ContextCompat.getColor(this, R.color.chip_text_sub_cat))
                    chip.isChecked = true
                    selectedChipCount += 1
                }
                // Every non-preset chip ends with the same background, whether or not it starts
                // checked.
                chip.chipBackgroundColor =ContextCompat.getColorStateList(this,R.color.bg_chip_my_biz)
            }
            chip.setTextAppearance(TextAppearance(this, R.style.chipTextAppearance))
            // Chips are added in list order, which keeps child index i aligned with
            // languageList[i] for the submit loop.
            cgLanguage?.addView(chip)
            // When this listener runs, a checkable chip has already toggled, so isChecked holds
            // the new state. Example: with the count at 5, checking a sixth chip finds isChecked
            // true and 5 not < 5, so the chip is unchecked again, a dialog is shown, and the count
            // stays 5.
            chip.setOnClickListener { view ->
                if (lngData[i].is_def_selected == "N") {
                    if (chip.isChecked) {
                        if(selectedChipCount<5) {
                            chip.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.chip_text_sub_cat
                                )
                            )
                            selectedChipCount += 1
                        }else{
                            // Reverts the toggle that has already happened, so the chip's state
                            // matches the unchanged count.
                            chip.isChecked=false
                            val errorMessage = resources.getString(R.string.error_chip_selection)
                            MaterialAlertDialogBuilder(this@PreferredLanguageActivity, R.style.AlertDialogTheme)
                                .setCancelable(true)
                                .setMessage(errorMessage)
                                .setPositiveButton("Got it") { _, _ -> }
                                .show()
                        }

                    } else {
                        chip.setTextColor(ContextCompat.getColor(this, R.color.chip_text_sub_cat))
                        selectedChipCount -= 1
                    }
                } else {
                    // Among preset chips only id "2" is handled. The other presets are not
                    // checkable, so their isChecked never changes and a click does nothing here.
                    if (lngData[i].lng_id.equals("2")) {
                        if (chip.isChecked) {
                            if (selectedChipCount < 5) {
                                chip.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.chip_text_sub_cat
                                    )
                                )
                                selectedChipCount += 1
                            }else{
                                // Same revert as for non-preset chips once the limit is reached.
                                chip.isChecked=false
                                val errorMessage = resources.getString(R.string.error_chip_selection)
                                MaterialAlertDialogBuilder(this@PreferredLanguageActivity, R.style.AlertDialogTheme)
                                    .setCancelable(true)
                                    .setMessage(errorMessage)
                                    .setPositiveButton("Got it") { _, _ -> }
                                    .show()
                            }
                        } else {
                            chip.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.chip_text_sub_cat
                                )
                            )
                            // Unchecking frees one slot under the limit.
                            selectedChipCount -= 1
                        }
                    }
                }
            }
        }
    }

    // Wires the back arrow and the submit button; it must run after the layout is set.
    private fun onClickView() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        btnSubmit.setOnClickListener {
            // Cleared on each tap so repeated submits do not keep appending to earlier results.
            selectedLngIds = ""
            selectedLngNames = ""
            // Walks the chips by index and reads languageList at the same index, so both must have
            // the same size and order.
            for (i in 0 until cgLanguage.childCount) {
                if (languageList[i].is_def_selected == "Y") {
                    // A preset entry at index 0 is always included and written without a comma,
                    // even if its chip is unchecked. Preset entries at other indices count only
                    // when checked.
                    if (i == 0) {
                        selectedLngIds = cgLanguage.getChildAt(i).id.toString()
                        selectedLngNames = languageList[i].eng_name
                    } else {
                        if ((cgLanguage.getChildAt(i) as Chip).isChecked) {
                            selectedLngIds += "," + cgLanguage.getChildAt(i).id
                            selectedLngNames += "," + languageList[i].eng_name
                        }
                    }
                } else {
                    // Non-preset entries count only when checked, and each is prefixed with a
                    // comma.
                    if ((cgLanguage.getChildAt(i) as Chip).isChecked) {
                        selectedLngIds += "," + cgLanguage.getChildAt(i).id
                        selectedLngNames += "," + languageList[i].eng_name
                    }
                }
            }
            // Removes the leading comma left when index 0 added nothing. Example: index 0
            // unchecked, chips with ids 5 and 9 checked gives ",5,9" → "5,9". With a preset id 1
            // at index 0 the result is "1,5,9".
            selectedLngIds = selectedLngIds?.removePrefix(",")
            selectedLngNames = selectedLngNames?.removePrefix(",")
            // The Firebase event name differs by route: Preferred_Lang_Set on the sign-up path and
            // Preferred_Lang_Set_Settings otherwise.
            if (fromFlag == "otpVerify") {
                if ("Y" == "Y") {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    mFirebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val params = Bundle()
                    params.putString("eventCategory", "androidApp")
                    params.putString("eventAction", "private")
                    params.putString("eventLabel", "Preferred_Lang_Set")
                    params.putInt("eventValue", 1)
                    mFirebaseAnalytics.logEvent("Preferred_Lang_Set", params)
                }
            } else {
                if ("Y" == "Y") {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    mFirebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val params = Bundle()
                    params.putString("eventCategory", "androidApp")
                    params.putString("eventAction", "private")
                    params.putString("eventLabel", "Preferred_Lang_Set_Settings")
                    params.putInt("eventValue", 1)
                    mFirebaseAnalytics.logEvent("Preferred_Lang_Set_Settings", params)
                }
            }
            // A second event goes through AnalyticsHelper, carrying the joined English names, the
            // previous screen chosen from fromFlag, and optional subscription and user fields.
            val trackingParams = Bundle()
            trackingParams.putString("preferred_languages", selectedLngNames)
            trackingParams.putString("screen_name", "Preferred languages")
            if (fromFlag == "otpVerify") trackingParams.putString(
                "previous_screen_name",
                "login OTP"
            ) else trackingParams.putString("previous_screen_name", "Account Screen")
            // subscription_status is added only when the stored value is non-empty. "Y" maps to
            // subscribed and any other value to non_subscribed.
            if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) trackingParams.putString(
                "subscription_status", if (PrefsUtils(this).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else {
                    "non_subscribed"
                }
            )
            trackingParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reach")
            // user_ID is left out when the stored id is null or empty.
            if (!PrefsUtils(this).userId.isNullOrEmpty()) trackingParams.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().trackEvent(this@PreferredLanguageActivity,"preferred_languages_click",trackingParams)
            // An AppsFlyer event with the same fields. A null userId or selectedLngNames makes !!
            // throw; the empty catch absorbs that, so this event is skipped and submission still
            // goes ahead.
            try {
                val eventParams: MutableMap<String, Any> = HashMap()
                eventParams["preferred_languages"] = selectedLngNames!!
                eventParams["screen_name"] = "Preferred languages"
                if (fromFlag == "otpVerify") eventParams["previous_screen_name"] =
                    "login OTP" else eventParams["previous_screen_name"] = "Account Screen"
                if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) eventParams["subscription_status"] =
                    if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                eventParams["user_ID"] = PrefsUtils(this).userId!!
                if ("Y" == "Y") AppsFlyerLib.getInstance().logEvent(this, "preferred_languages_click", eventParams)
            } catch (e: Exception) {
            }
            // The language request is sent only after all analytics calls have been made.
            setSelectedLngObserver(selectedLngIds)
        }
    }

    // Sends the ids and handles the result. The submit button is hidden and the spinner shown
    // until the observer fires, which blocks a second tap while the request runs.
    private fun setSelectedLngObserver(selectedLngIds: String?) {
        btnSubmit.visibility = View.GONE
        pbPreferredLanguage.visibility = View.VISIBLE
        preferredLanguageViewModel.setPreferredLanguage(this, selectedLngIds)
            .observe(this) {
                btnSubmit.visibility = View.VISIBLE
                pbPreferredLanguage.visibility = View.GONE
                // A null result only restores the button and spinner, so the user stays here and
                // can tap submit again.
                if (it != null) {
                    // The sign-up path routes on stored flags. When isBusinessSetup is "N", the
                    // next screen depends on isBusinessType and setupBusinessFlow; any other
                    // isBusinessSetup value, including null, opens MainActivity.
                    if (fromFlag == "otpVerify") {
                        if (prefsUtils?.isBusinessSetup == "N") {
                            if (prefsUtils?.isBusinessType == "N") {
                                // Flows "2", "5" and "6" register a business by default and start
                                // no screen here. Flow "8" opens ProfileTypeActivity and flow "11"
                                // may open the offer screen; every other value opens
                                // BusinessTypeActivity.
                                when(prefsUtils?.setupBusinessFlow){
                                    "2"->{
                                        registerBusinessByDefault()
                                    }
                                    "3"->{
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        // CLEAR_TASK with NEW_TASK makes the started activity the
                                        // root of a fresh task, which removes this one from the
                                        // back stack.
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    "5"->{
                                        registerBusinessByDefault()
                                    }
                                    "6"->{
                                        registerBusinessByDefault()
                                    }
                                    "7"->{
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    "8"->{
                                        val intent = Intent(this, ProfileTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    "9"->{
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    "10"->{
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    "11"->{
                                        // The offer screen opens only when the stored image string
                                        // is non-empty. A null string makes !! throw.
                                        if (prefsUtils?.businessSetupOfferImage?.length!! > 0){
                                            val intent = Intent(this, BusinessSetupOfferActivity::class.java)
                                            intent.putExtra("previousScreen","Preferred languages")
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                            startActivity(intent)

                                        }else{
                                            val intent = Intent(this, BusinessTypeActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                            startActivity(intent)
                                        }
                                    }
                                    "12"->{
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    else-> {
                                        val intent = Intent(this, BusinessTypeActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                }

                            } else {
                                // Reached whenever isBusinessType is not "N", including null. Flow
                                // "1" opens BusinessSetupFlowActivity and flow "6" registers by
                                // default. Other listed flows open BusinessSetupActivity, and
                                // unlisted values open MainActivity.
                                when(prefsUtils?.setupBusinessFlow){
                                    "1"->{
                                        val intent = Intent(this, BusinessSetupFlowActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        // finish() is called in addition to the task-clearing
                                        // flags in these branches.
                                        finish()
                                    }
                                    "2"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "3"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "5"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "6"->{
                                        // Flow "6" registers by default on both sides of the
                                        // isBusinessType check.
                                        registerBusinessByDefault()
                                    }
                                    "7"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "8"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "9"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "10"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "11"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    "12"->{
                                        val intent = Intent(this, BusinessSetupActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                    else->{
                                        // Records this screen in the shared history before opening
                                        // MainActivity.
                                        AppGlobals.screenHistory.add("Preferred languages")
                                        val intent = Intent(this, MainActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                }
                            }
                        } else {
                            // A business already set up goes straight to MainActivity, with the
                            // same history entry.
                            AppGlobals.screenHistory.add("Preferred languages")
                            val intent = Intent(this, MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    } else {
                        // The settings path logs a Preferred_Language_Change event.
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            mFirebaseAnalytics.setUserId(PrefsUtils(this).userId)
                            val params = Bundle()
                            params.putString("eventCategory", "androidApp")
                            params.putString("eventAction", "private")
                            params.putString("eventLabel", "Preferred_Language_Change")
                            params.putInt("eventValue", 1)
                            mFirebaseAnalytics.logEvent("Preferred_Language_Change", params)
                        }
                        // Returns to the screen that opened this one instead of starting a new
                        // activity.
                        onBackPressed()
                    }
                }
            }
    }

    // Registers a business using the stored AppGlobals.businessName, the type text "Other" and
    // fixed flag values, and passes pbPreferredLanguage to the view model. This method starts no
    // activity and does not finish this one.
    fun registerBusinessByDefault() {
        businessTypeViewModel.registerBusiness(
            this,
            AppGlobals.businessName,
            "",
            "",
            "",
            "Y",
            pbPreferredLanguage,
            "",
            "Other",
            "N",
            ""
        )
    }

    fun addBusinessDetailsFlowSixObserver() {
        // Passes the stored business name, the stored mobile number and the progress bar. A null
        // prefsUtils or mobile makes !! throw.
        businessTypeViewModel.addBusinessDetailsFlowSix(this,AppGlobals.businessName,prefsUtils?.mobile!!,pbPreferredLanguage)
    }
}
