/*
 * Runs the splash screen. On creation it records session and install analytics and reads campaign
 * data from the install referrer, a Firebase dynamic link and the launch URL into Globals and
 * preferences. It also starts a background config load and plays a logo animation chosen by theme.
 * Three seconds later it asks LaunchScreenViewModel for the app version record, passing the
 * collected campaign fields, and copies the returned settings into PrefsUtils and Globals. From
 * that response it shows a blocking update dialog or routes to login, a business screen or
 * MainActivity, based on the stored token, the is_business_setup flag and the stored setup-flow
 * code. The referrer, dynamic-link and config callbacks finish asynchronously, so the version
 * request sees their Globals values only if they are written before the delayed call runs.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Globals
import com.telrefen.common.ConfigLoader
import com.telrefen.common.ConfigManager
import com.telrefen.common.EventTracker
import com.airbnb.lottie.LottieAnimationView
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.AppVersionDataModel
import com.telrefen.view.viewmodel.BusinessTypeViewModel
import com.telrefen.view.viewmodel.LaunchScreenViewModel
import com.facebook.FacebookSdk
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject
import com.telrefen.common.ActivityInitializer

class LaunchScreenActivity : AppCompatActivity() {

    /**
     * Reassigned from ViewModelProvider in initViews before the delayed request runs, so the
     * request, its observer and registerBusinessByDefault all use the provider-held instance that
     * is scoped to this activity.
     */
    var launchScreenViewModel = LaunchScreenViewModel()
    /**
     * Also reassigned from ViewModelProvider in initViews. registerBusinessByDefault and
     * addBusinessDetailsFlowSixObserver call this instance from inside the version-response
     * observer.
     */
    var businessTypeViewModel = BusinessTypeViewModel()
    /**
     * Assigned at the start of initViews. Later code guards it with null checks but also
     * dereferences it with !!, so initViews must run before any of that code.
     */
    private var prefsUtils: PrefsUtils? = null
    /**
     * Assigned in initTracking just before the connection starts. obtainReferrerDetails reads it
     * from the connection callback, so that method must not run before initTracking.
     */
    private lateinit var referrerClient: InstallReferrerClient
    /**
     * Starts as an empty string. onCreate overwrites it with the notification_track extra when
     * that extra is present, and the delayed version request forwards it.
     */
    var notificationTrack: String? = ""

    /**
     * Builds a non-cancelable dialog with only an update button, so the user cannot dismiss it
     * with back or an outside tap. The activity is not finished, so the splash screen stays under
     * the dialog.
     */
    private fun dialogNewVersion(activity: Activity) {
        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
        builder.setCancelable(false)
        builder.setTitle(resources.getString(R.string.new_app_version_title))
        builder.setMessage(resources.getString(R.string.new_app_version_message))
        builder.setPositiveButton(resources.getString(R.string.update)) { _, _ ->
            try {
                // Tries the Play Store app first through the market: scheme. If no installed app
                // handles that URI, the catch opens the web details page for the same package
                // name.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        builder.show()
    }

    /**
     * Builds the referrer client and starts an asynchronous connection. Only an OK response goes
     * on to read the referrer. The not-supported and unavailable codes and a later disconnect do
     * nothing, so Globals.installReferrer and the referrer UTM fields keep whatever they held
     * before.
     */
    private fun initTracking() {
        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK ->
                        // Connection established.
                        obtainReferrerDetails()
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    }
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    // Inverts the red, green and blue channels and keeps the alpha channel
    private fun getComplementaryColor(colorToInvert: Int): Int {
        return (255 - (colorToInvert and 0xff)) +
                ((255 - (colorToInvert shr 8 and 0xff)) shl 8) +
                ((255 - (colorToInvert shr 16 and 0xff)) shl 16) +
                ((colorToInvert shr 24 and 0xff) shl 24)
    }


    /**
     * Order matters here. Analytics and referrer setup start first, then the notification extra is
     * read into notificationTrack. initViews runs last and schedules the version request that
     * reads these values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_screen)

        // AppsFlyer is anonymised before the session is logged. Any exception from either call is
        // swallowed so the splash screen still loads.
        try {
            AppsFlyerLib.getInstance().anonymizeUser(true)
            AppsFlyerLib.getInstance().logSession(this)
        } catch (e: Exception) {
        }

        // The app instance id arrives asynchronously. It is set as the client_id user property
        // only when the task succeeds, and a failure leaves the property unset.
        FirebaseAnalytics.getInstance(this).getAppInstanceId()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val userid = task.result
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserProperty("client_id", userid)
                }
            }

        AnalyticsHelper().trackScreen(
            this, "Splash Screen Load Complete"
        )

        ActivityInitializer.initialize(this)

        // Exceptions from building the client or starting the connection are swallowed. In that
        // case the referrer fields in Globals are simply not filled.
        try {
            initTracking()
        } catch (error: Exception) {
        }

        try {
            // Notification tracking id from the launch extras
            if (intent.extras != null) {
                // notificationTrack is overwritten only when the extra exists as a string.
                // Otherwise it stays an empty string, not null.
                if (intent?.extras?.getString("notification_track") != null) {
                    notificationTrack = intent?.extras?.getString("notification_track")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initViews()
    }

    /**
     * setIntent makes the new intent the one returned by later intent reads. reInit then restarts
     * the Branch session so it picks up the link data of the new launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Branch.sessionBuilder(this)
            .withCallback(branchListener)
            .reInit()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start with the current intent's data. Together with onNewIntent, this
        // makes Branch see the latest link that opened the activity.
        Branch.sessionBuilder(this)
            .withCallback(branchListener)
            .withData(intent?.data)
            .init()
    }

    /**
     * A single object shared by the onStart and onNewIntent session calls. It only logs the
     * referring parameters or the error message and stores nothing.
     */
    object branchListener : Branch.BranchReferralInitListener {
        override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
            if (error == null) {
                Log.i("BRANCH SDK", referringParams.toString())
            } else {
                Log.e("BRANCH SDK", error.message)
            }
        }
    }


    /**
     * Wires the launch-time work. It records first install, saves campaign data from the launch
     * URL and dynamic link, and starts the config loader. It sets up the background and logo
     * animations, obtains the view models and schedules the version request that decides where to
     * navigate.
     */
    private fun initViews() {
        prefsUtils = PrefsUtils(this)
        // A false value means this install has not yet been recorded. The flag is set before the
        // install event is logged, so an exception in the event code still leaves it set and the
        // event is not retried on later launches.
        if (!prefsUtils!!.getIsFirstTime()) {
            if (prefsUtils != null) {
                prefsUtils!!.setIsFirstTime(true)
            }
            try {
                FacebookSdk.setAdvertiserIDCollectionEnabled(true)
                val tracker = EventTracker(this, null, null, null)
                tracker.logEvent("Install_App")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Campaign name from the path of the launch URL
        if (intent?.data != null) {
            val params: Uri = intent?.data!!
            // The launch URL path becomes the campaign name with every slash removed. For example,
            // /diwali becomes diwali and /a/b becomes ab.
            var platform: String? = params.getPath()
            if (platform != null) {
                if (platform.contains("/")) {
                    platform = platform.replace("/", "")
                }

                val prefsUtils: PrefsUtils = PrefsUtils(this)
                prefsUtils.setFBCampaignName(platform)

                if ("Y" == "Y") {
                    // Sets the Firebase user id from the stored preference, then logs an event
                    // whose name is the cleaned path, with fixed category and action labels and a
                    // value of 1.
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "public")
                    bundle.putString("eventLabel", platform)
                    bundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent(platform, bundle)
                }
            }
        }

        // From Dynamic Link
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    val link = deepLink.toString()
                    if (deepLink?.getQueryParameter("utm_source") != null) {
                        Globals.utmSource = deepLink?.getQueryParameter("utm_source")
                    }

                    if (deepLink?.getQueryParameter("utm_medium") != null) {
                        Globals.utmMedium = deepLink?.getQueryParameter("utm_medium")
                    }

                    if (deepLink?.getQueryParameter("utm_campaign") != null) {
                        Globals.utmCampaign = deepLink?.getQueryParameter("utm_campaign")
                    }
                    Globals.referralLink = link
                    // The campaign parameters are required from here on
                    Globals.utmSource!!
                    Globals.utmMedium!!
                    Globals.utmCampaign!!
                    // save referral
                    val prefsUtils: PrefsUtils = PrefsUtils(this)
                    // Stores the full deep link in preferences as well as in Globals.referralLink.
                    prefsUtils.setReferralLink(link)
                }
            }


        // Device details are captured here and captured by the delayed version request below.
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        var osVersion: String = ""
        osVersion = Build.VERSION.SDK_INT.toString()

        try {
            // Creates the ConfigManager singleton on first use with the application context. This
            // avoids holding on to the activity.
            if (ConfigManager.instance == null) {
                ConfigManager.instance = ConfigManager(applicationContext)
            }

            val configManager = ConfigManager.instance!!
            // Both flags are cleared before the loader thread starts, on every launch, including
            // when the singleton already existed.
            configManager.isLoaded = false
            configManager.isLoading = false
            // The callback maps false to "Y" and true to "N" in Globals.configFlag. It is invoked
            // from ConfigLoader, which runs on its own thread.
            val configLoader = ConfigLoader(configManager) { checkYesNo ->
                if (!checkYesNo) {
                    Globals.configFlag = "Y"
                } else {
                    Globals.configFlag = "N"
                }
            }
            val initThread = Thread(configLoader)
            initThread.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Launch background animation
        if (PrefsUtils(applicationContext).launchBgAnimation().isNullOrEmpty()) {
            findViewById<LottieAnimationView>(R.id.imgBg).visibility = View.GONE
        } else {
            findViewById<LottieAnimationView>(R.id.imgBg).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.imgBg).setAnimationFromUrl(
                PrefsUtils(applicationContext).launchBgAnimation()
            )
            findViewById<LottieAnimationView>(R.id.imgBg).playAnimation()
        }

        // Splash Logo
        val animation = findViewById<View>(R.id.imgSplashLogo) as LottieAnimationView
        val themePrefs = PrefsUtils(this)
        // Theme 1 uses logo_dark.json and theme 2 uses logo.json. Any other value follows the
        // system night mode, which picks logo.json at night and logo_dark.json otherwise.
        if (themePrefs.getAppTheme() == 1) {
            animation.setAnimation("logo_dark.json")
        } else if (themePrefs.getAppTheme() == 2) {
            animation.setAnimation("logo.json")
        } else {
            val currentNightMode: Int =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    animation.setAnimation("logo.json")
                }
                else -> {
                    animation.setAnimation("logo_dark.json")
                }
            }
        }

        animation.playAnimation()
        // Stored as a Float and compared as a Float with the server's android_version. For
        // example, a server value of 4.02 is greater than 4.01 and shows the update dialog, while
        // 4.01 continues to navigation.
        val appVersionName = "4.01"

        if (prefsUtils != null) {
            prefsUtils!!.setAppVersion(appVersionName.toFloat())
        }

        // ViewModelProvider scopes these view models to this activity. They replace the instances
        // created at field initialisation.
        launchScreenViewModel = ViewModelProvider(this).get(
            LaunchScreenViewModel::class.java
        )

        businessTypeViewModel = ViewModelProvider(this).get(
            BusinessTypeViewModel::class.java
        )

        // Request the app version after 3 seconds
        Handler(Looper.getMainLooper()).postDelayed({
            // The Globals values are read when the runnable runs after the 3000 ms delay, not when
            // it is posted. So referrer and dynamic-link data that arrive in that window are
            // included.
            launchScreenViewModel.getAppVersion(
                this,
                appVersionName,
                manufacturer,
                model,
                osVersion,
                Globals.utmSource,
                Globals.utmMedium,
                Globals.referralLink,
                Globals.installReferrer,
                notificationTrack,
                Globals.utmCampaign!!
            ).observe(this@LaunchScreenActivity, Observer { response ->
                val gson = Gson()
                // The response is turned back into a JSON string and parsed with Gson. Fields
                // missing from the response become null, and the !! uses below throw on those
                // fields.
                val dataModel =
                    gson.fromJson(
                        response.toString(),
                        AppVersionDataModel::class.java
                    )

                dataModel.is_lng_pref()

                if (prefsUtils != null) {
                    prefsUtils!!.setIsTrialUsed(dataModel.is_trial_used()!!)
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setUserType(dataModel.getUserType()!!)
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setConvertLogo(dataModel.is_convert_logo()!!)
                }

                if (prefsUtils != null) {
                    prefsUtils!!.setBusinessSetupOfferImage(dataModel.getBusiness_setup_offer_image())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setSmsShareAvailable(dataModel.is_sms_share_available())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setIsFreeGiftCoupon(dataModel.is_free_gift_coupon()!!)
                }

                // These values must be present in the response
                dataModel.getVideo_url()!!
                dataModel.getEnjoy_dark_mode()!!
                dataModel.getSocial_media_pack_banner()!!
                dataModel.getSocial_media_pack_banner_small()!!
                dataModel.is_social_media_banner()!!

                // These values are kept in Globals instead of preferences, so they last only as
                // long as the process.
                Globals.isNewFeed = dataModel.is_new_feed()!!
                Globals.businessSetupVideo = dataModel.getBusiness_setup_video()!!
                Globals.videoWaterMarks = dataModel.getVideo_water_marks()!!
                Globals.businessSetupContentImages = dataModel.getBusiness_setup_content_image_array()

                if (prefsUtils != null) {
                    prefsUtils!!.setTicketMethod(dataModel.getTicket_method())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setUserId(dataModel.getUser_id()!!)
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setNewFrameFlow(dataModel.getNew_frame_flow())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setIsBusinessSetup(dataModel.is_business_setup())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setIsBusinessSubscribe(dataModel.is_subscribe())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setContentTag(dataModel.getContent_tag())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setLogoFromTemplate(dataModel.is_logo_from_template())
                }
                if (prefsUtils != null) {
                    // Each remove-background setting is read from the nested remove_bg object of
                    // the response and stored separately in preferences.
                    prefsUtils!!.setAvailableBgRemove(dataModel.getRemove_bg().is_available_removebg())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setBgRemoveProvider(dataModel.getRemove_bg().getRem_bg_provider())
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setBgRemoveUrl((dataModel.getRemove_bg().getRemovebg_api_url()))
                }
                if (prefsUtils != null) {
                    prefsUtils!!.setBgRemoveCredit(dataModel.getRemove_bg().getRemovebg_free_business_credit())
                }

                if (prefsUtils != null) {
                    prefsUtils!!.setLocalBgRemoveUrl(dataModel.getRemove_bg().getLocal_api_url())
                }

                if (prefsUtils != null) {
                    // Saved for the next launch, where the background animation check near the top
                    // of initViews reads it.
                    prefsUtils!!.setLaunchBgAnimation(dataModel.getApp_launch_bg_animation())
                }

                if (prefsUtils != null) {
                    prefsUtils!!.setCustomCacheClearNeeded(dataModel.getNeed_clear_custom_cache())
                }

                var darkModeMessage = dataModel.getDark_mode_message()
                if (darkModeMessage!!.length > 0) {
                    dataModel.getDark_mode_message()!!
                }

                // Identify the user in Mixpanel
                if (dataModel.getUser_id() != null && dataModel.getUser_id()!!.length != 0) {
                    val mixpanelTracker = MixpanelAPI.getInstance(
                        applicationContext,
                        KeySS.mixPanelToken()
                    )
                    mixpanelTracker.identify(dataModel.getUser_id())
                }

                var bundle = bundleOf(
                    "screen_name" to "Splash Screen Load Complete"
                )
                // subscription_status is added only when is_subscribe is non-empty. "Y" maps to
                // subscribed and any other non-empty value maps to non_subscribed.
                if (dataModel.is_subscribe() != null && dataModel.is_subscribe()!!.length != 0) {
                    bundle.putString(
                        "subscription_status",
                        when (dataModel.is_subscribe() == "Y") {
                            true -> "subscribed"
                            else -> "non_subscribed"
                        }
                    )
                }

                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Information"
                )

                if (dataModel.getUser_id() != null && dataModel.getUser_id()!!.length != 0) {
                    bundle.putString("user_ID", dataModel.getUser_id()!!)
                }

                val tracker: AnalyticsHelper = AnalyticsHelper()
                // The splash_screen_load event carries the screen name, the fixed category string
                // and, when present, the subscription status and user id.
                tracker.trackEvent(this, "splash_screen_load", bundle)


                // Ask for an update when a newer version is published
                if (dataModel.getAndroid_version()!!.length > 0) {
                    // When android_version is empty, neither the dialog nor any navigation
                    // happens, and the splash screen stays open.
                    if (appVersionName.toFloat() < dataModel.getAndroid_version()!!.toFloat()) {
                        dialogNewVersion(this)
                    } else {
                        // Applied only on the navigation path, before the next screen is started.
                        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                        // An empty stored token sends the user to login with the splash screen
                        // named as the previous screen. The !! requires the token preference to be
                        // non-null.
                        if (prefsUtils!!.getUserToken()!!.length == 0) {
                            val loginActivity = Intent(
                                this,
                                LoginActivity::class.java
                            )
                            loginActivity.putExtra("previousScreen", "Splash Screen Load Complete")
                            startActivity(loginActivity)
                            finish()
                        } else if (dataModel.is_business_setup() == "N") {
                            // When the business type is "N", the setup-flow code selects the
                            // screen. Codes 2, 5 and 6 register a default business and stay on
                            // this activity. Codes 3, 7, 9 and 10 open BusinessTypeActivity and
                            // finish. Code 8 opens ProfileTypeActivity. Code 11 depends on the
                            // offer image. Code 12 opens BusinessTypeActivity without finishing.
                            // Any other code opens BusinessTypeActivity and finishes.
                            if (prefsUtils!!.getIsBusinessType() == "N") { // goto business type page

                                if (prefsUtils!!.getSetupBusinessFlow() == "2") {
                                    registerBusinessByDefault()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "3") { //goTO Business Type Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "5") {
                                    // register business by default
                                    registerBusinessByDefault()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "6") {
                                    //register business by default
                                    registerBusinessByDefault()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "7") {
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "8") {
                                    //goto profile Type page directly
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, ProfileTypeActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "9") {
                                    // goTO Business Type Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "10") {
                                    // goTO Business Type Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "11") {
                                    // The offer screen is chosen only when a non-empty offer image
                                    // URL is stored. The !! requires the preference to be
                                    // non-null.
                                    val businessSetupOfferFlow: Boolean = prefsUtils!!.getBusinessSetupOfferImage()!!.length > 0
                                    if (businessSetupOfferFlow) {
                                        val businessOfferIntent: Intent = Intent(this, BusinessSetupOfferActivity::class.java)
                                        businessOfferIntent.putExtra("previousScreen", "Splash Screen Load Complete")
                                        // NEW_TASK with CLEAR_TASK clears the existing task,
                                        // including this activity, so no finish call is needed on
                                        // this branch.
                                        businessOfferIntent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        )
                                        startActivity(businessOfferIntent)

                                    } else { // goTO Business Type Page
                                        val goTOBusinessTypePageIntent: Intent = Intent(this, BusinessTypeActivity::class.java)
                                        goTOBusinessTypePageIntent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        )
                                        startActivity(goTOBusinessTypePageIntent)

                                    }
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "12") {
                                    //goto business type page directly
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                } else { // goTO Business Type Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessTypeActivity::class.java)
                                    )
                                    finish()
                                }
                            } else { // goTO Setup Business Page

                                // When the business type is not "N", code 1 opens
                                // BusinessSetupFlowActivity and code 6 calls
                                // addBusinessDetailsFlowSixObserver. Codes 2, 3, 5 and 7 to 12
                                // open BusinessSetupActivity. Any other code, such as 4, goes to
                                // MainActivity.
                                if (prefsUtils!!.getSetupBusinessFlow() == "1") {
                                    // goTO Business SetUp Flow Page
                                    startActivity(
                                        Intent(
                                            this@LaunchScreenActivity,
                                            BusinessSetupFlowActivity::class.java
                                        )
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "2") {
                                    // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "3") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "5") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "6") { // goTO Setup Business Flow
                                    addBusinessDetailsFlowSixObserver()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "7") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "8") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "9") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "10") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "11") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else if (prefsUtils!!.getSetupBusinessFlow() == "12") { // goTO Business Setup Page
                                    startActivity(
                                        Intent(this@LaunchScreenActivity, BusinessSetupActivity::class.java)
                                    )
                                    finish()
                                } else { // goTO Main Page
                                    // Records the splash screen in the shared screen list before
                                    // MainActivity starts. The other MainActivity branch does the
                                    // same.
                                    Globals.AEvent_Screen_List.add("Splash Screen Load Complete")
                                    val festivalLoginActivity =
                                        Intent(this, MainActivity::class.java)
                                    startActivity(festivalLoginActivity)
                                    finish()
                                }
                            }
                        } else {
                            Globals.AEvent_Screen_List.add("Splash Screen Load Complete")
                            val festivalLoginActivity =
                                Intent(this, MainActivity::class.java)
                            startActivity(festivalLoginActivity)
                            finish()
                        }
                    }
                }
            })
        }, 3000)
    }

    // Registers a default business
    fun registerBusinessByDefault() {
        businessTypeViewModel.registerBusiness(
            this,
            Globals.businessName,
            "",
            "",
            "",
            "Y",
            null,
            "",
            "Other",
            "N", ""
        )
    }

    /**
     * Sends the business name and stored mobile number to the view model. prefsUtils and its
     * mobile value must be non-null, or the !! throws.
     */
    fun addBusinessDetailsFlowSixObserver() {
        businessTypeViewModel.addBusinessDetailsFlowSix(
            this,
            Globals.businessName,
            prefsUtils?.getMobile()!!,
            null
        )
    }


    /**
     * Called only from the OK connection callback. A RemoteException leaves the details null and
     * the method returns without touching Globals.
     */
    private fun obtainReferrerDetails() {
        var referrerDetails: ReferrerDetails? = null
        try {
            referrerDetails = referrerClient.installReferrer
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        if (referrerDetails == null) {
            return
        }

        val referrerUrl: String? = referrerDetails.installReferrer
        if (referrerUrl != null) {
            // Blank referrers are ignored. A non-blank one is stored in Globals.installReferrer
            // untrimmed, exactly as received.
            val trimmedRefferal: String = referrerUrl.trim()

            if (trimmedRefferal.length > 0) {
                Globals.installReferrer = referrerUrl

                try {
                    // Placeholder base so the referrer can be read as a query string
                    val params: Uri = Uri.parse("https://referrer.example?$referrerUrl")

                    // Each contains check looks at the whole URL string. For a referrer of
                    // utm_source=google&utm_medium=cpc, getQueryParameter returns google and cpc.
                    // An exception in any step ends the parsing, and parameters already read keep
                    // their values.
                    if (params.toString().contains("utm_source")) {
                        val value = params.getQueryParameter("utm_source")!!
                        Globals.referrerUtmSource = value
                    }

                    if (params.toString().contains("utm_medium")) {
                        val value = params.getQueryParameter("utm_medium")!!
                        Globals.referrerUtmMedium = value
                    }

                    if (params.toString().contains("utm_campaign")) {
                        val value = params.getQueryParameter("utm_campaign")!!
                        Globals.referrerUtmCampaign = value
                    }

                    if (params.toString().contains("gclid")) {
                        val value = params.getQueryParameter("gclid")!!
                        Globals.referrerGclid = value
                    }
                } catch (error: Exception) {
                }
            }
        }
    }
}
