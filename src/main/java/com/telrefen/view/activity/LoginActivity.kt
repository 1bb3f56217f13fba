/*
 * Runs the login screen, which offers either a mobile-number OTP flow or a Facebook/Google social
 * login, depending on whether the device or the chosen country is India. onCreate creates the
 * Facebook callback manager, then initView loads the country list, opens the phone-number hint
 * picker and registers the social callbacks, and onViewClicks wires the buttons. The OTP path goes
 * validateForm, then loginObserver, then (after any referral dialog) gotoNext to VerifyActivity.
 * The social path fills socialUserId and email from the provider result and calls
 * socialLoginObserver, which stores the session in PrefsUtils and clears the task. Country state
 * (id, code, phone length) is shared by loadCountryList, selectCountry, validateForm and the
 * network calls.
 */
package com.telrefen.view.activity

import android.app.ActivityOptions
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.Fade
import android.util.DisplayMetrics
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import otp.autodetect.hint.PhoneHintConnectionListener
import otp.autodetect.hint.PhoneHintHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CountryAdapter
import com.telrefen.view.model.CountryDataModel
import com.telrefen.view.model.CountryModel
import com.telrefen.view.model.VerifyOTPDataModel
import com.telrefen.view.viewmodel.LoginViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import java.util.Locale

/**
 * Most state lives in mutable fields that the click handlers, LiveData observers and
 * onActivityResult write and read, so the order in which these callbacks run decides what each
 * request sends.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Set from the trimmed input only inside validateForm and cleared by selectCountry, so it
     * holds the number last validated, not what is currently typed.
     */
    var mobile: String = ""
    var referralCode: String = ""
    var countryList = ArrayList<CountryModel>()
    /**
     * Stays empty until loadCountryList finds a country matching the device ISO or the user picks
     * one, and is sent as-is with both the OTP and the social login request.
     */
    var selectedCountryId: String? = ""
    var selectedCountryCode: String? = ""
    /**
     * Starts at 10 so validation works before the country list arrives; it is replaced by the
     * chosen country's phone_size and also drives the LengthFilter on etMobile.
     */
    var selectedCountryMobileLength: Int? = 10
    /**
     * The three referral fields hold the texts from the last send-OTP response and keep them
     * across later sends, which is what lets a null response reuse the previous error state.
     */
    var referralErrorMsg: String? = ""
    var referralErrorTitle: String? = ""
    var referralErrorBtnText: String? = ""
    /**
     * This instance is replaced in initView by the one from ViewModelProvider, so it must not be
     * used before initView runs.
     */
    private var loginViewModel = LoginViewModel()

    var prefsUtils: PrefsUtils? = null

    internal var autoDetectOTP: PhoneHintHelper? = null
    /**
     * Time of the last accepted Send OTP tap, in SystemClock.elapsedRealtime milliseconds, used
     * for the one-second debounce.
     */
    var mLastLongClick: Long = 0

    /**
     * Request code for the Google sign-in intent, handled in onActivityResult.
     */
    private val RC_SIGN_IN = 9001
    var callbackManager: CallbackManager? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /**
     * Either "fb" or "google", set just before the provider flow starts; socialLoginObserver sends
     * it and uses it to pick the analytics platform label.
     */
    var loginType: String = ""
    var socialUserId: String = ""
    var email: String = ""
    /**
     * Set once in initView from the device's country ISO; when true, selectCountry always keeps
     * the OTP layout whatever country is picked.
     */
    private var isCountryIndia: Boolean = false
    /**
     * Holds the country picker sheet so selectCountry can close it after a choice; each opening of
     * the picker replaces it.
     */
    var mBottomSheetDialog: BottomSheetDialog? = null

    var previousScreen: String = ""

    /**
     * Shows a bottom-anchored, non-cancelable dialog about the referral code. With "N" it shows
     * the server's title, message and button text, hiding any that are empty, and its Yes button
     * continues to verification. With any other value it shows a fixed invalid-code message, and
     * OK only closes it.
     */
    fun dialogErrorReferral(isError: String) {
        val convertView = layoutInflater.inflate(R.layout.dialog_download_conformation, null)
        // This local dialog shadows the mBottomSheetDialog field, so dismissing the field in
        // selectCountry never closes it.
        val mBottomSheetDialog = Dialog(this, R.style.MaterialDialogSheet)
        mBottomSheetDialog.window?.attributes?.windowAnimations =
            R.style.DialogAnimation
        mBottomSheetDialog.setContentView(convertView)
        // Back and outside taps cannot close it; only the Yes button or the close icon can.
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mBottomSheetDialog.window?.setGravity(Gravity.BOTTOM)

        val txtDescription = mBottomSheetDialog.findViewById<AppCompatTextView>(R.id.txtDescription)
        val txtDescription2 = mBottomSheetDialog.findViewById<AppCompatTextView>(R.id.txtDescription2)
        val btnNo = mBottomSheetDialog.findViewById<Button>(R.id.btnNo)
        val btnYes = mBottomSheetDialog.findViewById<Button>(R.id.btnYes)
        val btnUpgrade = mBottomSheetDialog.findViewById<Button>(R.id.btnUpgrade)
        val btnOk = mBottomSheetDialog.findViewById<Button>(R.id.btnOk)
        val linImg = mBottomSheetDialog.findViewById<LinearLayoutCompat>(R.id.linImg)
        val txtCloseDialog = mBottomSheetDialog.findViewById<AppCompatImageView>(R.id.imgCloseDialog)

        // Example: title "Oops", empty message and button text "Continue" show only the title line
        // and a Continue button that calls gotoNext.
        if (isError == "N") {
            if (referralErrorTitle!!.isEmpty()) {
                txtDescription.visibility = View.GONE
            } else {
                txtDescription.visibility = View.VISIBLE
            }
            if (referralErrorMsg!!.isEmpty()) {
                txtDescription2.visibility = View.GONE
            } else {
                txtDescription2.visibility = View.VISIBLE
            }
            txtDescription.text = referralErrorTitle!!
            txtDescription2.text = referralErrorMsg!!
            // An empty button text hides Yes, which leaves the close icon as the only way out and
            // means gotoNext is never reached from this dialog.
            if (referralErrorBtnText!!.isEmpty()) {
                btnYes.visibility = View.GONE
            }
            btnYes.text = referralErrorBtnText!!
        } else {
            txtDescription.visibility = View.VISIBLE
            txtDescription.text = "Referral code is invalid. Please try again."
            btnYes.text = "OK"
        }


        // The shared layout carries extra controls for other uses; only the description lines, Yes
        // and the close icon are meant to show here.
        linImg.visibility = View.GONE
        btnUpgrade.visibility = View.GONE
        btnOk.visibility = View.GONE
        btnNo.visibility = View.GONE
        btnYes.setOnClickListener {
            if (mBottomSheetDialog.isShowing) {
                mBottomSheetDialog.dismiss()
            }
            // Only the server-described case moves on, because then the OTP was already requested;
            // the invalid-code case leaves the user on this screen to edit the code.
            if (isError == "N") {
                gotoNext()
            }

        }

        // The close icon never proceeds to verification, even in the "N" case.
        txtCloseDialog.setOnClickListener {
            if (mBottomSheetDialog.isShowing) {
                mBottomSheetDialog.dismiss()
            }
        }

        if (!mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }

    /**
     * Sets up everything that does not depend on a click. It reads the previous screen name,
     * stores the FCM token, starts the country list load, launches the phone-number hint picker,
     * registers the Facebook callback, builds the Google sign-in client, and switches to the OTP
     * layout when the device ISO is India.
     */
    private fun initView() {

        // previousScreen stays empty when the extra is absent; it only feeds the analytics
        // bundles.
        if (intent.getStringExtra("previousScreen") != null) {
            val previousScreenCheck = intent.getStringExtra("previousScreen")
            previousScreen = previousScreenCheck!!
        }
        AnalyticsHelper().trackScreen(this, "Mobile login")

        // A preset referral code makes the manual referral field unnecessary, so it is hidden
        // here; the India branch below can show it again.
        if (AppGlobals.defaultReferralCode?.isNotEmpty()!!) {
            linReferralCode.visibility = View.GONE
        }

        // The token is fetched asynchronously and saved only on success; a failed fetch leaves the
        // stored token unchanged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                val newToken = task.result
                PrefsUtils(this@LoginActivity).setFCMToken(newToken!!)
            })

        // Must run before loadCountryList and before any click so that every LiveData comes from
        // the lifecycle-bound ViewModel.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        loadCountryList()

        // The credentials client is auto-managed by this activity, and the hint picker opens right
        // away on start without waiting for a tap.
        autoDetectOTP = PhoneHintHelper(this)
        val hintHelper = autoDetectOTP!!
        hintHelper.apiClient = GoogleApiClient.Builder(hintHelper.context)
            .enableAutoManage(hintHelper.activity, PhoneHintConnectionListener(hintHelper))
            .addApi(Auth.CREDENTIALS_API)
            .build()
        val hintRequest = HintRequest.Builder()
            .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
            .setPhoneNumberIdentifierSupported(true)
            .build()
        // The picked phone number is delivered to onActivityResult with request code 1000
        val hintPickerIntent: PendingIntent =
            Auth.CredentialsApi.getHintPickerIntent(hintHelper.apiClient, hintRequest)
        // If the picker cannot be launched, the error is only logged and the user types the number
        // by hand.
        try {
            hintHelper.activity.startIntentSenderForResult(
                hintPickerIntent.intentSender, 1000, null, 0, 0, 0
            )
        } catch (e: IntentSender.SendIntentException) {
            Log.e("PHONE_HINT", "Could not start hint picker Intent", e)
        }

        // On Facebook success a Graph "me" request fetches id and email, then the social login
        // runs with them. Cancel and error do nothing, so the screen simply stays as it was.
        val mCallback = object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request = GraphRequest.newMeRequest(
                    loginResult.accessToken
                ) { `object`, response ->

                    socialUserId = `object`?.getString("id")!!
                    // Email is optional because the user may decline that permission; when it is
                    // absent the field keeps its previous value, which starts empty.
                    if (`object`.has("email")) {
                        email = `object`.getString("email")
                    }
                    socialLoginObserver()
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,email")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
            }
        }

        // WEB_ONLY makes login use the web dialog. registerCallback needs the callbackManager that
        // onCreate creates before calling initView.
        LoginManager.getInstance().apply {
            setLoginBehavior(LoginBehavior.WEB_ONLY)
            registerCallback(callbackManager, mCallback)
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // getCountryIso returns upper case, so the comparison ignores case; for example "IN" from
        // the network matches "in".
        if (getCountryIso(this).equals("in", true)) {
            isCountryIndia = true
            linSocialLogin.visibility = View.GONE
            linEt.visibility = View.VISIBLE
            linReferralCode.visibility = View.VISIBLE
            fragSendOTP.visibility = View.VISIBLE
        }
    }


    /**
     * Requests an OTP for the validated number and country, blocking touches and hiding the button
     * while the request is in flight. A non-null response is read as JSON; an empty
     * referral_error_msg (optString gives "" when the key is missing) goes straight to
     * verification, otherwise the server's referral dialog is shown. A null response shows the
     * generic invalid-code dialog only if an earlier response left an error message.
     */
    private fun loginObserver() {
        pbSendOtp?.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops every tap on the window until the observer clears it, which
        // prevents a second request while one is pending.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        btnSendOTP.visibility = View.INVISIBLE

        // The app hash is sent along with the number, device type, app version and referral code.
        val hasCode = PhoneHintHelper.getAppHash(this)
        loginViewModel.sendOTP(
            this, mobile, hasCode, selectedCountryId, AppGlobals.deviceType,
            AppGlobals.appVersion, referralCode
        )
            .observe(this) {
                pbSendOtp?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                btnSendOTP.visibility = View.VISIBLE
                if (it != null) {
                    val jsonObject = JSONObject(it.toString())
                    referralErrorMsg = jsonObject.optString("referral_error_msg")
                    referralErrorTitle = jsonObject.optString("referral_error_title")
                    referralErrorBtnText = jsonObject.optString("referral_error_btn_text")
                    if (referralErrorMsg == "") {
                        gotoNext()
                    } else {
                        dialogErrorReferral("N")
                    }
                } else {
                    // A null result with no earlier message leaves the user on the screen
                    // silently, with the button restored.
                    if (referralErrorMsg!!.isNotEmpty()) {
                        dialogErrorReferral("Y")
                    }

                }
            }
    }

    /**
     * Opens VerifyActivity with the number, country id and dialing code. The view with id view is
     * shared under the name "background", and handleTransition keeps it out of the fade so it
     * animates as a shared element.
     */
    private fun gotoNext() {
        val intent = Intent(this@LoginActivity, VerifyActivity::class.java)
        intent.putExtra("mobile", mobile)
        intent.putExtra("selectedCountryId", selectedCountryId)
        intent.putExtra("selectedCountryCode", selectedCountryCode)
        startActivity(
            intent, ActivityOptions.makeSceneTransitionAnimation(
                this, Pair.create<View, String>(
                    view,
                    "background"
                )
            ).toBundle()
        )
    }

    /**
     * Wires all tap handlers. Send OTP is debounced and validated, the country row opens the
     * picker only once the list has loaded, and the two social rows set loginType before starting
     * their provider flow.
     */
    private fun onViewClicks() {
        btnSendOTP.setOnClickListener {
            // Example: taps at 5000 ms and 5600 ms keep only the first; a tap at 6100 ms is
            // accepted. elapsedRealtime is used because it does not jump when the wall clock is
            // changed.
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
                return@setOnClickListener
            }
            mLastLongClick = SystemClock.elapsedRealtime()
            if ("Y" == "Y") {
                // This event is logged for every tap that passes the debounce, even when
                // validation later fails.
                val firstName = FirebaseAnalytics.getInstance(this)
                firstName.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "public")
                bundle.putString("eventLabel", "Login_Mobile_Enter")
                bundle.putInt("eventValue", 1)
                firstName.logEvent("Login_Mobile_Enter", bundle)

            }
            // On a valid number, two analytics events are logged, the keyboard is hidden and the
            // OTP request starts; the referral flag records only whether the code field was
            // non-empty.
            if (validateForm()) {
                val referralYesNoBundle = Bundle()
                referralYesNoBundle.putString(
                    "referral_code", if (etReferralCode.text.toString().isEmpty()) {
                        "no"
                    } else {
                        "yes"
                    }
                )
                referralYesNoBundle.putString("screen_name", "Mobile login")
                referralYesNoBundle.putString("previous_screen_name", previousScreen)
                referralYesNoBundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Stability"
                )
                AnalyticsHelper().logEvent(this, "mobile_login_otp_initiation", referralYesNoBundle)
                val registerBundle = Bundle()
                registerBundle.putString("screen_name", "Mobile login")
                registerBundle.putString("previous_screen_name", previousScreen)
                registerBundle.putString("social_media_platform", "Mobile Login")
                registerBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Variety")
                AnalyticsHelper().logEvent(this, "social_media_login", registerBundle)
                try {
                    val etMobilInputMethodManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // With nothing focused, a new View supplies a window token; any failure while
                    // hiding the keyboard is ignored so the request still goes out.
                    etMobilInputMethodManager.hideSoftInputFromWindow(
                        (currentFocus ?: View(this)).windowToken,
                        0
                    )
                } catch (e: Exception) {
                }
                loginObserver()
            }
        }

        // Opens the terms page in WebViewActivity, passing the page address and title as extras.
        txtTermAndServices.setOnClickListener(
            View.OnClickListener {
                val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                intent.putExtra("url", "https://app.example/terms_condition")
                intent.putExtra("title", resources.getString(R.string.term_condition))
                startActivity(intent)
            }
        )
        linCountry.setOnClickListener(
            View.OnClickListener {
                // The list is empty until loadCountryList's response arrives or when that request
                // fails, so a toast replaces the picker in that case.
                if (countryList!!.isNotEmpty()) {
                    bottomSheetChangeCountryDialog()
                } else {
                    Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show()
                }

            }
        )

        // Swaps the "enter code" link for the referral input field and asks for the soft keyboard
        // to show.
        linEnterCode.setOnClickListener(
            View.OnClickListener {
                linEnterCode.visibility = View.GONE
                etReferralCode.visibility = View.VISIBLE
                etReferralCode.requestFocus()
                try {
                    val etMobilInputMethodManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    etMobilInputMethodManager.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )

                } catch (e: Exception) {
                }
            }
        )

        // The result comes back through onActivityResult to callbackManager and then to the
        // callback registered in initView.
        linFbLogin.setOnClickListener(
            View.OnClickListener {
                loginType = "fb"
                LoginManager.getInstance().logInWithReadPermissions(
                    this@LoginActivity,
                    listOf("public_profile", "email")
                )
                val registerBundle = Bundle()
                registerBundle.putString("screen_name", "Mobile login")
                registerBundle.putString("previous_screen_name", previousScreen)
                registerBundle.putString("social_media_platform", "Facebook")
                registerBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Variety")
                AnalyticsHelper().logEvent(this, "social_media_login", registerBundle)
            }
        )

        // The result arrives in onActivityResult under RC_SIGN_IN.
        linGoogleLogin.setOnClickListener(
            View.OnClickListener {
                loginType = "google"
                val signInIntent: Intent = mGoogleSignInClient!!.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)

                val registerBundle = Bundle()
                registerBundle.putString("screen_name", "Mobile login")
                registerBundle.putString("previous_screen_name", previousScreen)
                registerBundle.putString("social_media_platform", "Google")
                registerBundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Variety")
                AnalyticsHelper().logEvent(this, "social_media_login", registerBundle)

            }
        )


    }


    /**
     * Sends the provider user id and email (plus mobile, which may be empty on this path) to the
     * social login endpoint. On a non-null response it saves the session fields to PrefsUtils,
     * logs a login event, and routes the user: language selection if is_lng_pref is "N", otherwise
     * business type selection if is_business_type is "N", otherwise MainActivity. Every route uses
     * NEW_TASK|CLEAR_TASK, so back cannot return to login. A null response only restores touch and
     * hides the progress bar.
     */
    fun socialLoginObserver() {
        pbSocialLogin.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        loginViewModel.socialLogin(
            this,
            loginType,
            socialUserId,
            mobile,
            email,
            selectedCountryId,
            AppGlobals.deviceType,
            AppGlobals.appVersion
        )
            .observe(this) {
                pbSocialLogin.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (it != null) {
                    val responseData =
                        Gson().fromJson(it.toString(), VerifyOTPDataModel::class.java)

                    prefsUtils?.setUserToken(responseData.getToken())
                    prefsUtils?.setMobile(mobile)
                    prefsUtils?.setIsBusinessType(responseData.is_business_type())
                    // These getters are forced non-null, so the response must carry trial-used,
                    // user type and business id for the save to finish.
                    prefsUtils?.setIsTrialUsed(responseData.is_trial_used()!!)
                    prefsUtils?.setUserType(responseData.getUserType()!!)
                    prefsUtils?.setBusinessId(responseData.getBusiness_id()!!)
                    prefsUtils?.setCountryIso(responseData.getCountry_iso())
                    prefsUtils?.setCountryCode(responseData.getCountry_code())
                    prefsUtils?.setPhoneSize(responseData.getPhone_size())
                    prefsUtils?.setUserEmail(responseData.getEmail())
                    prefsUtils?.setSelectedCountryId(selectedCountryId)

                    val enjoyingBundle = Bundle()
                    enjoyingBundle.putString("screen_name", "Mobile login")
                    enjoyingBundle.putString("previous_screen_name", previousScreen)
                    // subscription_status is added only when a stored flag exists: "Y" maps to
                    // subscribed and any other value to non_subscribed.
                    if (PrefsUtils(this).getIsBusinessSubscribe().isNullOrEmpty()) {
                    } else {
                        enjoyingBundle.putString(
                            "subscription_status", if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed"
                        )
                    }
                    enjoyingBundle.putString(
                        "Cat1_Cat2_val_element",
                        "Ease Of Doing Business Value_Relationship_Stability"
                    )
                    enjoyingBundle.putString("user_ID", responseData.getUser_id())

                    if (loginType == "fb") {
                        enjoyingBundle.putString("social_media_platform", "Facebook")
                    } else if (loginType == "google") {
                        enjoyingBundle.putString("social_media_platform", "Google")
                    }

                    AnalyticsHelper().logEvent(this, "login_successfull", enjoyingBundle)


                    val imgLangPref = responseData.is_lng_pref()
                    if (imgLangPref == "N") {
                        val intent =
                            Intent(this, PreferredLanguageActivity::class.java)
                        intent.putExtra("fromFlag", "otpVerify")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        val isBusiness = responseData.is_business_type()
                        if (isBusiness == "N") {
                            val intent =
                                Intent(this, BusinessTypeActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        } else {
                            AppGlobals.visitedScreens.add("Mobile login")
                            val intent =
                                Intent(this, MainActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                    }


                }
            }
    }

    /**
     * Copies the trimmed inputs into mobile and referralCode and accepts only an exact length
     * match. For example, with a phone size of 10, "98765 4321" trims to 10 characters and passes,
     * while 9 digits fail and focus returns to the field with an error. The referral code is never
     * checked here.
     */
    private fun validateForm(): Boolean {
        mobile = etMobile.text.toString().trim()
        referralCode = etReferralCode.text.toString().trim()

        if (mobile.length != selectedCountryMobileLength!!) {
            etMobile.error = resources.getString(R.string.error_mobile)
            etMobile.requestFocus()
            return false
        }
        return true
    }

    /**
     * The same fade is used for entering and leaving; system bar backgrounds and the shared view
     * are excluded so they do not flash during the shared-element transition to VerifyActivity.
     */
    private fun handleTransition() {
        val transition = Fade()
        transition.excludeTarget(android.R.id.statusBarBackground, true)
        transition.excludeTarget(android.R.id.navigationBarBackground, true)
        transition.excludeTarget(R.id.view, true)
        window.enterTransition = transition
        window.exitTransition = transition
    }

    /**
     * callbackManager must exist before initView registers the Facebook callback, and the layout
     * must be set before initView and onViewClicks touch the synthetic views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        setContentView(R.layout.activity_login)
        prefsUtils = PrefsUtils(this)

        handleTransition()
        initView()
        onViewClicks()
    }

    /**
     * Prefers the mobile network's country ISO and falls back to the default locale's country when
     * that is empty, upper-casing either one. On a device with no SIM and a locale of en_GB this
     * returns "GB"; a null context goes straight to the locale.
     */
    fun getCountryIso(context: Context?): String? {
        var iso: String? = null
        if (context != null) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            iso = telephonyManager.networkCountryIso
            if (!TextUtils.isEmpty(iso)) {
                return iso!!.uppercase(Locale.getDefault())
            }
        }
        iso = Locale.getDefault().country
        return iso.uppercase(Locale.getDefault())
    }


    /**
     * Closes the screen instead of the default back behaviour.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Builds a new country picker sheet each time, forces it expanded and sets its height to the
     * full display height so the list starts fully visible. The search field filters the adapter
     * on every change, and the clear icon shows only while there is text.
     */
    private fun bottomSheetChangeCountryDialog() {

        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView: View? =
            layoutInflater.inflate(R.layout.dialog_bottom_change_country, null)

        mBottomSheetDialog?.setContentView(sheetView!!)
        val bottomSheetBehavior
                : BottomSheetBehavior<*> = (sheetView!!.parent as View).let { BottomSheetBehavior.from(it) }
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val params = sheetView.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        params.height = displayMetrics.heightPixels
        sheetView.findViewById<RecyclerView>(R.id.rvCountry).layoutManager =
            LinearLayoutManager(this)
        // The adapter receives this activity, the loaded list and an error text view for the
        // sheet.
        val adapter = CountryAdapter(this, countryList!!, sheetView.findViewById(R.id.txtErrorMSg))
        sheetView.findViewById<RecyclerView>(R.id.rvCountry).adapter = adapter
        sheetView.findViewById<RecyclerView>(R.id.rvCountry).setHasFixedSize(true)


        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener(View.OnClickListener {
            mBottomSheetDialog?.dismiss()
        })


        sheetView.findViewById<AppCompatEditText>(R.id.etSearchCountry).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editText: Editable?) {
                // filter your list from your input
                if (editText.toString().isEmpty()) {
                    sheetView.findViewById<AppCompatImageView>(R.id.imgClear).visibility = View.INVISIBLE
                } else {
                    sheetView.findViewById<AppCompatImageView>(R.id.imgClear).visibility = View.VISIBLE
                }
                // An empty string is also passed on, so clearing the search refilters the list
                // with an empty query.
                adapter.getFilter()?.filter(editText.toString())

            }

        })

        sheetView.findViewById<AppCompatImageView>(R.id.imgClear).setOnClickListener(View.OnClickListener {
            // Setting empty text fires afterTextChanged, which hides this icon and refilters with
            // the empty query.
            sheetView.findViewById<AppCompatEditText>(R.id.etSearchCountry).setText("")
        })

        mBottomSheetDialog?.show()
    }


    /**
     * Applies a chosen country. It clears the typed and validated number, because the new length
     * filter could otherwise leave an invalid value, and updates the id, dialing code, phone
     * length, flag and name. It then picks the OTP or social layout and closes the picker.
     */
    fun selectCountry(countryModel: CountryModel) {
        etMobile.setText("")
        mobile = ""
        selectedCountryId = countryModel.getId()
        // A phone_size that is not a number throws here, and a null one leaves the length null,
        // which the next line's force-unwrap rejects.
        selectedCountryMobileLength = countryModel.getPhone_size()?.toInt()
        selectedCountryCode = countryModel.getCountry_code()
        etMobile.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(selectedCountryMobileLength!!))

        AnalyticsHelper().loadFlag(this, countryModel.getCountry_flag(), imgCountyFlag)
        txtCountryCode.text = countryModel.getCountry_code()
        txtCountryName.text = countryModel.getCountry_name()
        val countryIso = countryModel.getCountry_iso()
        // On a non-India device, picking India shows the OTP form and any other country shows
        // social login; on an India device the OTP form stays whatever is picked.
        if (!isCountryIndia) {
            if (countryIso.equals("in", true)) {
                linSocialLogin.visibility = View.GONE
                linEt.visibility = View.VISIBLE
                linReferralCode.visibility = View.VISIBLE
                fragSendOTP.visibility = View.VISIBLE
            } else {
                linSocialLogin.visibility = View.VISIBLE
                linEt.visibility = View.GONE
                linReferralCode.visibility = View.GONE
                fragSendOTP.visibility = View.GONE
            }
        } else {
            linSocialLogin.visibility = View.GONE
            linEt.visibility = View.VISIBLE
            linReferralCode.visibility = View.VISIBLE
            fragSendOTP.visibility = View.VISIBLE
        }


        mBottomSheetDialog?.dismiss()

    }


    /**
     * Fetches the countries, stores them for the picker, and preselects the one whose ISO matches
     * getCountryIso, setting the length filter, flag, code and name. With no match the defaults
     * stay, so the id remains empty and the length stays 10; a null response leaves the list empty
     * and the picker shows a toast instead.
     */
    private fun loadCountryList() {
        loginViewModel.getCountryList(this).observe(this) {
            if (it != null) {
                val responseData =
                    Gson().fromJson(it.toString(), CountryDataModel::class.java)
                countryList = responseData.getCountry_list()

                // Every matching entry overwrites the previous one, so if the list holds the same
                // ISO twice, the last entry wins.
                for (i in 0 until countryList.size) {
                    val mCountry: CountryModel = countryList[i]
                    if (mCountry.getCountry_iso()!!.equals(
                            getCountryIso(this),
                            true
                        )
                    ) {
                        selectedCountryId = mCountry.getId()
                        selectedCountryMobileLength = mCountry.getPhone_size()?.toInt()
                        selectedCountryCode = mCountry.getCountry_code()
                        etMobile.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(
                                selectedCountryMobileLength!!
                            )
                        )

                        AnalyticsHelper().loadFlag(this, mCountry.getCountry_flag(), imgCountyFlag)
                        txtCountryCode.text = mCountry.getCountry_code()
                        txtCountryName.text = mCountry.getCountry_name()
                    }
                }
            }
        }
    }

    /**
     * Routes three request codes. 1000 fills the number from the hint picker, RC_SIGN_IN finishes
     * Google sign-in, and 64206 goes to the Facebook callback manager. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled picker (any result other than RESULT_OK) leaves the mobile field as it
            // was.
            1000 -> if (resultCode == RESULT_OK) {
                autoDetectOTP!!
                data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!.id
                autoDetectOTP!!
                val fullPhoneNumber: String =
                    data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!.id
                // Drop the leading country code prefix
                val phoneNumberWithoutTenDigit =
                    fullPhoneNumber.substring(3)
                // Example: a 13-character id made of "+", a two-digit country code and ten digits
                // leaves the ten digits. The field's length filter still caps what is shown at the
                // selected country's phone size.
                etMobile.setText(phoneNumberWithoutTenDigit)
            }
            // This branch runs whatever the result code is; a cancelled or failed sign-in surfaces
            // as an ApiException from getResult and is ignored, leaving the screen unchanged.
            RC_SIGN_IN -> {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    val account: GoogleSignInAccount? =
                        task.getResult(ApiException::class.java)
                    // A Google account without an email makes this force-unwrap throw, and the
                    // social login is not sent.
                    socialUserId = account!!.id!!
                    email = account.email!!

                    socialLoginObserver()
                } catch (e: ApiException) {
                    // The ApiException status code indicates the detailed failure reason.
                }
            }
            // Only successful results are forwarded to callbackManager, which passes them to the
            // Facebook callback registered in initView.
            64206 -> {
                if (resultCode == RESULT_OK) {
                    callbackManager?.onActivityResult(requestCode, resultCode, data)
                }

            }
            else -> {
            }
        }
    }


}
