/*
 * Shows a user's referral dashboard: after checking for a login token, it asks ReferEarnViewModel
 * for referral data, parses the emitted value with Gson into ReferralLinkDataModel, copies a few
 * fields into properties and fills the views. Click handlers read that model when tapped, so they
 * always act on the most recently loaded data. Every share button logs analytics through
 * shareEvent, then turns the stored referral link into a short Firebase Dynamic Link and hands it
 * to WhatsApp, SMS or a system chooser. The points and redeem screens are opened with request code
 * 7777, and an OK result from either one reloads the data.
 */
package com.telrefen.view.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ReferralLinkDataModel
import com.telrefen.view.viewmodel.ReferEarnViewModel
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
import com.potyvideo.library.AndExoPlayerView

import kotlinx.android.synthetic.main.activity_refer_earn.*

class ReferEarnActivity : AppCompatActivity() {

    // Replaced in initView by the instance from ViewModelProvider, so the data request goes
    // through the lifecycle-scoped view model rather than this one.
    var referEarnViewModel = ReferEarnViewModel()
    // Holds an empty model until the first response arrives; referralLinkObserver swaps in a new
    // parsed instance on each emission.
    var referralLinkDataModel = ReferralLinkDataModel()
    // Filled from video_refer_earn; a non-empty value turns on the "how to" video link and is the
    // URL the dialog plays.
    var videoEProfile: String? = ""
    // Compared against "Y" in setData to decide whether the promotion banner is shown.
    var isReferralPromotion: String? = ""
    var referralPromotionBanner: String? = ""
    // Text placed before the short link in every share; inviteClient and the "copy" branch fall
    // back to a built-in message when it is empty.
    var shareMsg: String? = ""
    // Defaults to "" so the non-null assertion in referralLinkObserver holds when the launching
    // intent carries no such extra.
    var notificationTrack: String? = ""
    // Sent as previous_screen_name with every analytics event from this screen.
    var previousScreen: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_earn)

        // initView runs before the listeners are attached, but the listeners look up
        // referralLinkDataModel only when tapped, so they use data that arrives later.
        initView()
        onClickView()

        playHowItWorkAnimation()
    }

    private fun initView() {
        AnalyticsHelper().trackScreen(this, "Referal Screen")

        // Kept as "" when the extra is absent, because the default value is replaced only when the
        // extra is actually present.
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }

        if (intent.getStringExtra("previousScreen") != null) {
            // Underscores become spaces for analytics, e.g. "home_screen" becomes "home screen".
            previousScreen = intent.getStringExtra("previousScreen")?.replace("_", " ")
        }

        // A deep-link launch overrides any extra; if the URI has no previousScreen parameter, the
        // value becomes null.
        if (intent.data != null) {
            previousScreen = intent.data?.getQueryParameter("previousScreen")?.replace("_", " ")
        }

        // With an empty token the user is sent to login with the task cleared, so pressing back
        // cannot return to this screen; the early return skips the data request.
        if (PrefsUtils(this).userToken?.isEmpty()!!) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
            return
        }

        referEarnViewModel = ViewModelProvider(this).get(ReferEarnViewModel::class.java)
        referralLinkObserver()
    }

    fun referralLinkObserver() {

        // Also called from onActivityResult after a redeem or points screen reports success, so
        // the totals shown are refreshed.
        referEarnViewModel.getReferralLink(this, notificationTrack!!).observe(this) {
            // Progress is hidden and content shown on every emission, including null, so the
            // spinner never stays on; on null the views keep their XML defaults.
            pbReferralEarn.visibility = View.GONE
            svReferralEarn.visibility = View.VISIBLE
            if (it != null) {
                // The emitted value is converted to a string and parsed again, so its toString
                // must produce JSON that matches ReferralLinkDataModel's field names.
                referralLinkDataModel = Gson().fromJson(it.toString(), ReferralLinkDataModel::class.java)

                videoEProfile = referralLinkDataModel.video_refer_earn
                isReferralPromotion = referralLinkDataModel.is_referral_promotion
                referralPromotionBanner = referralLinkDataModel.referral_promotion_banner
                shareMsg = referralLinkDataModel.share_msg

                // Example: an empty video_refer_earn hides txtHowTo, so dialogIntro cannot be
                // opened without a URL.
                if (videoEProfile!!.isNotEmpty()) {
                    txtHowTo.visibility = View.VISIBLE
                    playHowItWorkVideoAnimation()
                } else {
                    txtHowTo.visibility = View.GONE
                }

                setData()
            }
        }
    }

    private fun onClickView() {
        imgBack.setOnClickListener {
            onBackPressed()
        }

        //Referral points
        relReferralPoint.setOnClickListener {
            // Passes the long link and domain prefix so the next screen can build its own short
            // link; "coin" names the promotion type.
            val intent = Intent(this, ReferralPointActivity::class.java)
            intent.putExtra("referralLink", referralLinkDataModel.referral_link!!)
            intent.putExtra("urlPrefix", referralLinkDataModel.uriPrefix!!)
            intent.putExtra("promotionType", "coin")
            // Shares request code 7777 with the redeem button; onActivityResult does not tell the
            // two apart.
            startActivityForResult(intent, 7777)
        }

        // consumes the click without further action
        linReferralNew.setOnClickListener {
        }

        //copy text
        txtCopy.setOnClickListener {
            // Copies only the bare referral code; the shared link is not included.
            copyToClipBoard(referralLinkDataModel.referral_code!!)
            Toast.makeText(this, "Code Copied", Toast.LENGTH_SHORT).show()
        }

        relReferFriend.setOnClickListener {
            shareEvent("share")
            registerLinkToFireBase(referralLinkDataModel.referral_link!!, referralLinkDataModel.uriPrefix!!, "share")
        }

        //terms and condition
        txtReferralPolicy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://app.example/refer_earn")
            intent.putExtra("title", "Referral Policy")
            startActivity(intent)
        }

        //about
        imgAbout.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://app.example/howitworks")
            intent.putExtra("title", "How It Works")
            startActivity(intent)
        }

        //how it worke
        txtHowItWork.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://app.example/howitworks")
            intent.putExtra("title", "How It Work")
            startActivity(intent)
        }

        btnRedeem.setOnClickListener {
            val params = Bundle()
            params.putString("screen_name", "Referal Screen")
            params.putString("previous_screen_name", previousScreen)
            // subscription_status is added only when the preference has a value: "Y" logs
            // "subscribed" and any other value, e.g. "N", logs "non_subscribed".
            if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                params.putString("subscription_status", if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
            }
            params.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
            params.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "redeem_now_click", params)

            val intent = Intent(this, RedeemPointActivity::class.java)
            // total_ref_point is passed as the string shown on screen.
            intent.putExtra("totalPoint", referralLinkDataModel.total_ref_point)
            startActivityForResult(intent, 7777)
        }

        txtHowTo.setOnClickListener {
            dialogIntro(videoEProfile!!)
        }

        imgPromotionBanner.setOnClickListener {
            if ("Y" == "Y") {
                // Logs the banner tap straight to Firebase Analytics with the user id set,
                // separately from the AnalyticsHelper event logged after it.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val params = Bundle()
                params.putString("eventCategory", "androidApp")
                params.putString("eventAction", "private")
                params.putString("eventLabel", "ReferEarn_Promotional_Banner")
                params.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("ReferEarn_Promotional_Banner", params)
            }

            val params = Bundle()
            params.putString("screen_name", "Referal Screen")
            params.putString("previous_screen_name", previousScreen)
            params.putString("referal_program", "Coins")
            params.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
            params.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "referal_program_initiation_click", params)

            // An empty notificationTrack and a fixed previousScreen are passed because this launch
            // comes from the banner, not from a notification.
            val intent = Intent(this, BonanzaOfferActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Referal Screen")
            startActivity(intent)
        }

        //share on whatsapp
        btnWhatsapp.setOnClickListener {
            shareEvent("whatsapp share")
            // The type string must match a branch in registerLinkToFireBase; "whatsApp" has a
            // capital A there too.
            registerLinkToFireBase(referralLinkDataModel.referral_link!!, referralLinkDataModel.uriPrefix!!, "whatsApp")
        }

        //share on message
        btnMessage.setOnClickListener {
            shareEvent("message share")
            registerLinkToFireBase(referralLinkDataModel.referral_link!!, referralLinkDataModel.uriPrefix!!, "message")
        }

        //share
        btnShare.setOnClickListener {
            shareEvent("share")
            registerLinkToFireBase(referralLinkDataModel.referral_link!!, referralLinkDataModel.uriPrefix!!, "share")
        }
    }

    // Restarts the same animation from onAnimationEnd, so the bounce on txtHowItWork repeats for
    // as long as the view exists.
    private fun playHowItWorkAnimation() {
        val myAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
        findViewById<TextView>(R.id.txtHowItWork)?.startAnimation(myAnim)
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.txtHowItWork)?.startAnimation(animation)
            }
        })
    }

    // Same endless bounce loop as playHowItWorkAnimation, applied to txtHowTo once a video URL is
    // known.
    private fun playHowItWorkVideoAnimation() {
        val myAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
        findViewById<TextView>(R.id.txtHowTo)?.startAnimation(myAnim)
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.txtHowTo)?.startAnimation(animation)
            }
        })
    }

    private fun dialogIntro(videoUrl: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_intro, null)
        dialog.setContentView(dialogView)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose: AppCompatImageView = dialogView.findViewById(R.id.imgClose)
        val vidIntro: AndExoPlayerView = dialogView.findViewById(R.id.vidIntro)
        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        // Stopping the player on any dismissal, whether by the close icon or by back, keeps the
        // video from playing on after the dialog is gone.
        dialog.setOnDismissListener {
            if (vidIntro.player != null) vidIntro.stopPlayer()
        }

        // Player setup runs inside try so that a bad source or setup failure still lets the dialog
        // open, without playback.
        try {
            vidIntro.setSource(videoUrl)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onReady() {

                }

                override fun onEnd() {

                }

                override fun onError() {

                }

                override fun onLoading() {

                }
            })
        } catch (e: Exception) {


        }

        dialog.show()
    }

    private fun copyToClipBoard(data: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever clip is currently on the system clipboard with a plain-text entry.
        val clipData = ClipData.newPlainText("label", data)
        clipboard.setPrimaryClip(clipData)
    }

    private fun registerLinkToFireBase(referLink: String, uriPrefix: String, type: String) {
        // Short-link creation runs asynchronously; sharing happens only in the success listener,
        // so no share UI opens until Firebase returns a link.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(referLink)
            domainUriPrefix = uriPrefix
            // Android parameters name the package and minimum SDK that should open the link; iOS
            // parameters are set so the link also carries iOS routing.
            androidParameters("com.telrefen") {
                minimumVersion = 21
            }
            iosParameters("telrefen.com") {
                appStoreId = "YOUR_APP_STORE_ID"
                minimumVersion = "1.0"
            }
        }.addOnSuccessListener { task ->
            val shortLink = task.shortLink.toString()

            // Routes by the type string from the click handlers: "whatsApp" and "message" go to
            // their apps, "copy" puts the message and link on the clipboard, and any other value,
            // such as "share", opens the chooser.
            when (type) {
                "whatsApp" -> {
                    inviteOnWhatsApp(shortLink)
                }

                "message" -> {
                    inviteOnMessage(shortLink)

                }

                "copy" -> {
                    if (shareMsg!!.isEmpty()) shareMsg = "Hey guys. I am using PosterKit for my business marketing on digital platforms. It's a fantastic innovative app that provides my brand with tailored marketing images. I highly recommend using it."
                    // Message and link are joined with a newline, matching the text format used by
                    // the other share paths.
                    copyToClipBoard("$shareMsg" + "\n" + shortLink)
                    Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show()
                }

                else -> {
                    inviteClient(shortLink)

                }
            }


        }
    }

    private fun inviteOnWhatsApp(shortLink: String) {
        try {
            // The action is set to ACTION_SEND right after construction, so ACTION_MAIN has no
            // effect on the intent.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, "$shareMsg\n$shortLink")
            // Targeting the package makes startActivity throw when that app is missing, which
            // triggers the fallback to the business package and then the toast.
            intent.setPackage("com.whatsapp")
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "$shareMsg\n$shortLink")
                intent.setPackage("com.whatsapp.w4b")
                startActivity(intent)
            } catch (ex: Exception) {
                Toast.makeText(this, "WhatsApp not install in your devices", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun inviteOnMessage(shortLink: String) {
        val smsIntent = Intent(Intent.ACTION_VIEW)
        // The "sms:" URI without a number opens the messaging app's composer, and sms_body
        // prefills the text.
        smsIntent.data = Uri.parse("sms:")
        smsIntent.putExtra("sms_body", "$shareMsg\n$shortLink")
        try {
            startActivity(smsIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No messaging app found on your device", Toast.LENGTH_SHORT).show()
        }
    }

    private fun inviteClient(shortLink: String) {
        // Unlike the WhatsApp and SMS paths, this one substitutes the default message when
        // shareMsg is empty before building the text.
        if (shareMsg!!.isEmpty()) shareMsg = "Hey guys. I am using PosterKit for my business marketing on digital platforms. It's a fantastic innovative app that provides my brand with tailored marketing images. I highly recommend using it."
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, "$shareMsg\n$shortLink")
        shareIntent.type = "text/plain"
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(shareIntent, "Invite Client"))
    }


    private fun setData() {
        txtTitleOne.text = referralLinkDataModel.ref_title_1
        txtTitleTwo.text = referralLinkDataModel.ref_title_2
        txtTitleThree.text = referralLinkDataModel.ref_title_3
        txtMessageOne.text = referralLinkDataModel.ref_desc_1
        txtMessageTwo.text = referralLinkDataModel.ref_desc_2
        txtMessageThree.text = referralLinkDataModel.ref_desc_3
        txtReferralCode.text = referralLinkDataModel.referral_code
        // Shown as the raw string from the server; the same value decides the redeem button below.
        txtTotalReferralPoint.text = referralLinkDataModel.total_ref_point
        txtTotalReferral.text = "${referralLinkDataModel.total_referral} Friend"

        //sub title and its message
        txtTitle.text = referralLinkDataModel.sub_title
        txtMessage.text = referralLinkDataModel.sub_disc

        // This is a plain string compare: "0" hides the redeem button, while "150" or any other
        // text shows it.
        if (referralLinkDataModel.total_ref_point.equals("0")) {
            btnRedeem.visibility = View.GONE
        } else {
            btnRedeem.visibility = View.VISIBLE
        }

        if (isReferralPromotion == "Y") {
            imgPromotionBanner.visibility = View.VISIBLE
            // Glide loads the banner URL into the image view only when the promotion is on;
            // otherwise the view stays hidden and nothing is loaded.
            com.bumptech.glide.Glide.with(this).load(referralPromotionBanner).into(findViewById<AppCompatImageView>(R.id.imgPromotionBanner))
        } else {
            imgPromotionBanner.visibility = View.GONE

        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launches from this screen use 7777; any other result code leaves the shown data
        // unchanged.
        if (requestCode == 7777) {
            if (resultCode == RESULT_OK) {
                referralLinkObserver()
            }
        }
    }

    // Logs the share medium, e.g. "whatsapp share", as refer_earn_share, then records the same
    // event name through trackEvent with the argument "N"; it is called before the short link is
    // requested, so the event is logged even if link creation fails.
    fun shareEvent(shareMedium: String) {

        val params = Bundle()
        params.putString("screen_name", "Referal Screen")
        params.putString("previous_screen_name", previousScreen)
        params.putString("refer_earn_share_medium", shareMedium)
        if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
            params.putString("subscription_status", if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
        }
        params.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Cultural Fit")
        params.putString("user_ID", PrefsUtils(this).userId)
        AnalyticsHelper().logEvent(this, "refer_earn_share", params)

        AnalyticsHelper().trackEvent(this, "refer_earn_share", "N")
    }
}
