package com.telrefen.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.FrgChangeListener
import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import java.util.HashMap

/**
 * Several lateinit fields (businessName, email, mobile, logoPosition) are read by the click
 * handlers. Each must be assigned before the handler that reads it runs. isLogoSelect and
 * isLogoAvailable start false and are unwrapped with `!!`, so they must never be set to null.
 */
class BusinessSetupActivity : AppCompatActivity() {
    private lateinit var businessName: String
    private lateinit var email: String
    private lateinit var mobile: String
    private var frgListenerNext: FrgChangeListener? = null
    private var prefsUtils: PrefsUtils? = null
    private lateinit var logoPosition: String
    private var isLogoSelect: Boolean? = false
    private var isLogoAvailable: Boolean? = false

    // Wires the click listeners of the business setup screen.
    private fun onClickViews() {

        findViewById<MaterialButton>(R.id.btnUploadLogo).setOnClickListener {
            openImageCrop()

        }

        findViewById<MaterialButton>(R.id.btnCreateLogo).setOnClickListener {

            businessName = findViewById<AppCompatEditText>(R.id.etBusinessName).text.toString().trim()

            if (businessName.length > 0) {

                dialogBottomLogoSuggestion("N")

            } else {
                findViewById<AppCompatEditText>(R.id.etBusinessName).error = "Enter Business Name"
                findViewById<AppCompatEditText>(R.id.etBusinessName).requestFocus()
            }
        }

        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).setOnClickListener {
            zoomInLogo()
        }

        findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).setOnClickListener {
            zoomOutLogo()
        }

        findViewById<View>(R.id.vLeft).setOnClickListener {

            // The margins set by the center or right option are kept here; only the gravity
            // changes.
            logoPosition = "1"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams = layoutParams
        }

        findViewById<View>(R.id.vCenter).setOnClickListener {
            logoPosition = "2"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // Converts 8dp to pixels, rounded to the nearest whole pixel. At density 3.0 this
            // gives 8 * 3.0 + 0.5 = 24.5, so 24px.
            layoutParams.setMargins(
                0,
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0)

            findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams = layoutParams
        }

        findViewById<View>(R.id.vRight).setOnClickListener {

            logoPosition = "3"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.setMargins(
                0,
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                0)

            findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = layoutParams
        }

        findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).setOnClickListener {

            val prefsUtils = prefsUtils
            val businessSetupString = prefsUtils?.getConvertLogo()
            // getConvertLogo() must return a value here, because the `!!` throws on null.
            logoUploadObserver(businessSetupString!!)

        }


        findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            // Tag 1 marks the first step of the pager, tag 2 the next one.
            val isFirstStep = findViewById<MaterialButton>(R.id.btnSubmit).tag == 1
            if (isFirstStep) {

                if (prefsUtils?.getSetupBusinessFlow() == "7") {
                    // businessName is lateinit and is assigned only by the create-logo click shown
                    // here. Reading it before that assignment throws.
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "8") {
                    if (businessName.length < 3) {

                        // In flow "8", personal and politics profiles get a name prompt instead of
                        // the business-name prompt for the same length rule.
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Enter Your Name",
                                Toast.LENGTH_LONG
                            ).show()

                            return@setOnClickListener
                        }

                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "11") {
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }

                    // An empty email skips the format check, so email is optional in flow "11".
                    // Only non-empty input must match the email pattern.
                    if (!email.isEmpty()) {
                        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Please enter valid email address...",
                                Toast.LENGTH_SHORT
                            ).show()

                            return@setOnClickListener
                        }
                    }

                }  else if (prefsUtils?.getSetupBusinessFlow() == "12") {
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }

                    // toInt() throws if the stored phone size is not numeric.
                    val phoneSize = prefsUtils?.getPhoneSize()?.toInt()
                    // The mobile number must have exactly the stored phone size in characters, so
                    // shorter and longer input are both rejected. The `!!` throws if no phone size
                    // is stored.
                    if (mobile.length != phoneSize!!) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Valid Mobile",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener
                    }

                    if ("Y" == "Y") {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                        firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                        val params = Bundle()
                        params.putString("eventCategory", "androidApp")
                        params.putString("eventAction", "private")
                        params.putString("eventLabel", "business_setup_next_click")
                        params.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent("business_setup_next_click", params)

                    }

                    findViewById<ProgressBar>(R.id.pbGetLogo).visibility = View.VISIBLE
                    val languageIdentifier: LanguageIdentifier =
                        LanguageIdentification.getClient()
                    // ML Kit returns "und" when it cannot determine the language. That case and a
                    // failed lookup both pass an empty language code to getLogoFromName. The
                    // result arrives asynchronously, so the lines after this chain run before
                    // either listener fires.
                    languageIdentifier.identifyLanguage(businessName)
                        .addOnSuccessListener(
                            OnSuccessListener<String> { languageCode ->

                                if (languageCode != "und") {
                                    getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", languageCode)
                                } else {
                                    getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", "")
                                }


                            })
                        .addOnFailureListener {
                            getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", "")

                        }
                    // These views are hidden at once, before the logo request returns. The spinner
                    // shown above is the only sign that work is pending.
                    findViewById<LinearLayout>(R.id.linMobileCard).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
                    // The callback runs only when a listener has been set; with none set, this
                    // step just hides the views.
                    if (frgListenerNext != null) {
                        frgListenerNext!!.changeCallBack()
                    }
                }

                // Flow "12" is left out here, so it never sets tag 2 or moves the pager. Its next
                // press runs this first-step branch again.
                if (prefsUtils?.getSetupBusinessFlow() != "12") {

                    val phoneSize = prefsUtils?.getPhoneSize()?.toInt()
                    if (mobile.length != phoneSize!!) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Valid Mobile",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener
                    }

                    // Tag 2 sends the next press to the second-step branch below, which matches
                    // the pager moving to page 1.
                    findViewById<MaterialButton>(R.id.btnSubmit).tag = 2
                    findViewById<ViewPager2>(R.id.pager).setCurrentItem(1)
                }

            } else {

                // Analytics are logged only when the name field has text. The flow-specific submit
                // below runs whether or not they were logged.
                if (!findViewById<AppCompatEditText>(R.id.etBusinessName).text.isNullOrEmpty()) {

                    val eventValues = Bundle()
                    eventValues.putString("business_details_next", "yes")
                    eventValues.putString("screen_name", "Business Details")
                    eventValues.putString("previous_screen_name", "Business Category")

                    val isBusinessSubscribe = PrefsUtils(this).getIsBusinessSubscribe()
                    if (!isBusinessSubscribe.isNullOrEmpty()) {
                        // "Y" maps to "subscribed", and any other non-empty value maps to
                        // "non_subscribed". A null or empty preference leaves the key out
                        // entirely.
                        val subscriptionStatus = if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") {
                            "subscribed"
                        } else {
                            "non_subscribed"
                        }
                        eventValues.putString("subscription_status", subscriptionStatus)
                    }

                    eventValues.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")

                    val userId = PrefsUtils(this).getUserId()
                    eventValues.putString("user_ID", userId)

                    val obj = AnalyticsHelper()
                    obj.logEvent(this, "business_details_next_click",eventValues)

                    try {
                        val bandValues = HashMap<String, Any>()
                        bandValues["business_details_next"] = "yes"
                        bandValues["screen_name"] = "Business Details"
                        bandValues["previous_screen_name"] = "Business Category"

                        val isBusinessSubscribeData = PrefsUtils(this).getIsBusinessSubscribe()
                        if (!isBusinessSubscribeData.isNullOrEmpty()) {
                            val subscriptionStatus = if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") {
                                "subscribed"
                            } else {
                                "non_subscribed"
                            }
                            bandValues["subscription_status"] = subscriptionStatus
                        }


                        val userIdData = PrefsUtils(this).getUserId()
                        // If the stored user id is null, this `!!` throws and the empty catch
                        // drops only the AppsFlyer event. The Firebase event above has already
                        // been logged by then.
                        bandValues["user_ID"] = userIdData!!
                        if ("Y" == "Y") {
                            AppsFlyerLib.getInstance()
                                .logEvent(this, "business_details_next_click", bandValues)
                        }

                    } catch (e: Exception) {
                    }


                }

                // Flows "7", "8" and "11" go straight to the logo check without validateForm().
                // The flows handled in the final else branch run validateForm() first.
                if (prefsUtils?.getSetupBusinessFlow() == "7") {
                    // Either an existing logo or a selected one lets the submit go ahead. Without
                    // either, personal and politics profiles only get a toast; other profiles get
                    // the suggestion dialog with "Y".
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowSevenObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowSevenObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }

                } else if (prefsUtils?.getSetupBusinessFlow() == "8") {
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowEightObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowEightObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "11") {
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowElevenObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowElevenObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }
                } else {
                    if(validateForm()) {

                        // Flows "5" and "9" submit right after validateForm() with no logo check.
                        // Flow "10" and the default path still need a logo.
                        if (prefsUtils?.getSetupBusinessFlow() == "5") {

                            addBusinessSetupFlowFiveObserver()

                        } else if (prefsUtils?.getSetupBusinessFlow() == "9") {

                            addBusinessSetupFlowNineObserver()

                        } else if (prefsUtils?.getSetupBusinessFlow() == "10") {

                            if (isLogoAvailable!!) {
                                addBusinessSetupFlowTanObserver()
                            } else if (isLogoSelect!!) {
                                addBusinessSetupFlowTanObserver()
                            } else {
                                if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                                    Toast.makeText(
                                        this@BusinessSetupActivity,
                                        "Add Your Profile Picture",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                } else {
                                    dialogBottomLogoSuggestion("Y")
                                }
                            }

                        } else {

                            if (isLogoAvailable!!) {
                                addBusinessObserver()
                            } else if (isLogoSelect!!) {
                                addBusinessObserver()
                            } else {
                                if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                                    Toast.makeText(
                                        this@BusinessSetupActivity,
                                        "Add Your Profile Picture",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                } else {
                                    dialogBottomLogoSuggestion("Y")
                                }
                            }
                        }
                    }
                }
            }

        }

        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

}
