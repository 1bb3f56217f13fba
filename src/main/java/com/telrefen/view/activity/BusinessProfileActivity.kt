/*
 * Shows the status of the user's business e-profile and sends the user to the screens that edit,
 * preview, publish and share it. onCreate builds the view model and the click handlers.
 * getECardStatus then observes the profile status, parses it with Gson into eProfileStatusModel,
 * and fills in the list, the link and the published, preview or empty panels. The model and the
 * pdfUrl and videoEProfile fields it sets are shared state that the click handlers read later, so
 * those handlers expect a status response to have arrived. Editor screens report back through
 * onActivityResult, which fetches the status again on RESULT_OK.
 */
package com.telrefen.view.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.BusinessProfileAdapter
import com.telrefen.view.model.EProfileStatusModel
import com.telrefen.view.viewmodel.ECardViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.potyvideo.library.AndExoPlayerView

import androidx.lifecycle.ViewModelProvider

class BusinessProfileActivity : AppCompatActivity() {
    /**
     * Created in initView. Until then it is null, and the ?. calls in getECardStatus skip the
     * fetch without an error.
     */
    private var eCardViewModel: ECardViewModel? = null
    /**
     * Replaced on every status response. Handlers dereference it with !!, so they rely on at least
     * one response having been parsed.
     */
    private var eProfileStatusModel: EProfileStatusModel? = null
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. PREVIEW is
     * the only one left out of the reload check there.
     */
    private val BUSINESS_DETAILS = 1
    private val BUSINESS_BANNERS = 2
    private val BUSINESS_ABOUT = 3
    private val BUSINESS_PRODUCTS = 4
    private val BUSINESS_GALLERY = 5
    private val BUSINESS_PAYMENT = 6
    private val PREVIEW = 7
    private val PUBLISH = 8
    /**
     * Filled from each status response and read by the download icon, the preview link and the
     * theme screen extras.
     */
    var pdfUrl: String? = ""
    /**
     * A non-empty value shows the how-it-works icon and is passed to dialogIntro when that icon is
     * tapped.
     */
    var videoEProfile: String? = ""
    /**
     * Stays null unless the intent carries "notification_track", yet getECardStatus applies !! to
     * it.
     */
    var notificationTrack: String? = ""

    /**
     * Opens the business-details editor for a result, so a RESULT_OK return reloads the status.
     */
    fun getBusinessDetails() {
        val intent = Intent(this, AddBusinessProfileActivity::class.java)
        startActivityForResult(intent, BUSINESS_DETAILS)
    }

    /**
     * Same pattern with the banners editor and BUSINESS_BANNERS.
     */
    fun getBanners() {
        val intent = Intent(this, BusinessProfileBannersActivity::class.java)
        startActivityForResult(intent, BUSINESS_BANNERS)
    }

    fun getBusinessAbout() {
        val intent = Intent(this, BusinessAboutActivity::class.java)
        startActivityForResult(intent, BUSINESS_ABOUT)
    }

    fun getBusinessProducts() {
        val intent = Intent(this, BusinessServicesActivity::class.java)
        startActivityForResult(intent, BUSINESS_PRODUCTS)
    }

    fun getGallery() {
        val intent = Intent(this, BusinessPortfolioOrGalleryActivity::class.java)
        startActivityForResult(intent, BUSINESS_GALLERY)
    }

    fun getPaymentMethods() {
        val intent = Intent(this, BusinessPaymentMethodActivity::class.java)
        startActivityForResult(intent, BUSINESS_PAYMENT)
    }

    /**
     * Plays the video at url in a full-theme dialog with controls. Both the close icon and any
     * other dismissal stop the player.
     */
    private fun dialogIntro(url: String) {
        val dialog: Dialog = Dialog(this@BusinessProfileActivity, R.style.DialogTheme)
        val layoutView: View = LayoutInflater.from(this@BusinessProfileActivity).inflate(
            R.layout.dialog_intro,
            null
        )
        dialog.setContentView(layoutView)
        // getWindow can be null, hence the safe call before the background is set.
        val window: Window? = dialog.getWindow()
        window?.setBackgroundDrawableResource(R.color.colorDialogBg)

        val imgClose: ImageView = layoutView.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = layoutView.findViewById<AndExoPlayerView>(R.id.vidIntro)

        imgClose.setOnClickListener {
            // Checks the player for null first, so tapping close before the player exists still
            // dismisses the dialog.
            if (vidIntro.player != null && vidIntro.player!!.isPlaying) vidIntro.stopPlayer()
            dialog.dismiss()
        }

        // Runs on every dismissal, including back press, as well as after the close icon's own
        // stop.
        dialog.setOnDismissListener {
            if (vidIntro.player != null) vidIntro.stopPlayer()
        }

        // Any exception while configuring the player is swallowed, and the dialog is still shown,
        // possibly without video.
        try {
            vidIntro.setSource(url)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onReady() {

                }

                override fun onLoading() {

                }

                override fun onEnd() {

                }

                override fun onError() {

                }

            })
        } catch (ignored: Exception) {
        }
        dialog.show()
    }

    /**
     * Observes the status LiveData for notificationTrack. Each non-null emission rebuilds the
     * screen from the parsed model, and null emissions are ignored.
     */
    private fun getECardStatus() {
        eCardViewModel?.geteProfileStatus(
            this@BusinessProfileActivity,
            notificationTrack!!
        )?.observe(
            this
        ) { response ->
            if (response != null) {
                // The response is serialised to a string and parsed again into the model.
                eProfileStatusModel =
                    Gson().fromJson(response.toString(), EProfileStatusModel::class.java)
                pdfUrl = eProfileStatusModel?.pdf_url
                videoEProfile = eProfileStatusModel?.video_eProfile
                // For example, a non-empty URL shows the icon and starts its bounce loop, while ""
                // hides it.
                if (videoEProfile?.length!! > 0) {
                    findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                    playHowItWorkVideoAnimation()
                } else {
                    findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
                }

                // The PDF icon is only ever made visible here and is never hidden again, so after
                // a non-empty URL it stays visible across reloads.
                if (pdfUrl?.length!! != 0) {
                    findViewById<AppCompatImageView>(R.id.imgDownloadPdf).visibility = View.VISIBLE
                }

                // A new layout manager and adapter are built on every response, so each reload
                // replaces the whole list.
                findViewById<RecyclerView>(R.id.rvBusinessProfile).layoutManager =
                    LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvBusinessProfile).adapter =
                    BusinessProfileAdapter(this, null, eProfileStatusModel!!)
                findViewById<RecyclerView>(R.id.rvBusinessProfile).setHasFixedSize(true)

                // Picks one of three panels. If is_publish is "Y", the published panel shows.
                // Otherwise is_business_detail "Y" shows the preview panel, and anything else
                // shows the empty panel. For example, "N" and "Y" select ltPreview.
                if (eProfileStatusModel?.is_publish == "Y") {
                    findViewById<LinearLayout>(R.id.ltPublished).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ltEmpty).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ltPreview).visibility = View.GONE
                } else {
                    if (eProfileStatusModel?.is_business_detail == "Y") {
                        findViewById<LinearLayout>(R.id.ltPublished).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltEmpty).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltPreview).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ltPublished).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltEmpty).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltPreview).visibility = View.GONE
                    }
                }

                findViewById<TextView>(R.id.txtWebLink).setText(eProfileStatusModel!!.website_url)
                // Reattached on each response. It reads eProfileStatusModel when tapped, so it
                // always uses the latest URL.
                findViewById<TextView>(R.id.txtPreview).setOnClickListener {
                    val intent = Intent(this, BusinessProfilePreviewActivity::class.java)
                    intent.putExtra("url", eProfileStatusModel!!.website_url)
                    intent.putExtra("pdfUrl", pdfUrl)
                    intent.putExtra("from", "preview")
                    startActivity(intent)
                }

                findViewById<TextView>(R.id.txtPublishedContent).text =
                    eProfileStatusModel!!.website_description

                // The shimmer placeholder gives way to the content and the bottom card only once
                // the first non-null response arrives.
                findViewById<ShimmerFrameLayout>(R.id.shimmerBusinessProfile).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.mainScroll).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cardBottom).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies the optional notification extra and obtains the view model. Both must be set before
     * getECardStatus runs.
     */
    private fun initView() {
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }
        // ViewModelProvider returns the same instance across configuration changes of this
        // activity.
        eCardViewModel = ViewModelProvider(this).get(
            ECardViewModel::class.java
        )
    }

    /**
     * Wires every click handler once. Most of them read the model fields filled later by
     * getECardStatus.
     */
    private fun onClickView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Sends the same extras and request code as btnPublish, including the "publish" type.
        findViewById<MaterialButton>(R.id.btnChangeTheme).setOnClickListener {
            val intent = Intent(this, BusinessProfileThemeLinkActivity::class.java)
            intent.putExtra("eProfileStatus", eProfileStatusModel)
            intent.putExtra("type", "publish")
            intent.putExtra("pdfUrl", pdfUrl)
            startActivityForResult(intent, PUBLISH)
        }

        // Uses PREVIEW, so returning from this screen does not reload the status.
        findViewById<MaterialButton>(R.id.btnPreview).setOnClickListener {
            val intent = Intent(this, BusinessProfileThemeLinkActivity::class.java)
            intent.putExtra("eProfileStatus", eProfileStatusModel)
            intent.putExtra("type", "preview")
            intent.putExtra("pdfUrl", pdfUrl)
            startActivityForResult(intent, PREVIEW)
        }

        findViewById<MaterialButton>(R.id.btnPublish).setOnClickListener {
            val intent = Intent(this, BusinessProfileThemeLinkActivity::class.java)
            intent.putExtra("eProfileStatus", eProfileStatusModel)
            intent.putExtra("type", "publish")
            intent.putExtra("pdfUrl", pdfUrl)
            startActivityForResult(intent, PUBLISH)
        }

        // Copies website_url to the clipboard as plain text and confirms with a toast.
        findViewById<AppCompatImageView>(R.id.imgCopyLink).setOnClickListener {
            val clipboard =
                this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    "eProfile Link",
                    eProfileStatusModel!!.website_url
                )
            )
            Toast.makeText(this, "Link copied to ClipBoard successfully!", Toast.LENGTH_SHORT)
                .show()
        }

        findViewById<AppCompatImageView>(R.id.imgShareLink).setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"

            shareIntent.putExtra(Intent.EXTRA_TEXT, eProfileStatusModel!!.website_url)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }

        // Hands pdfUrl to any app that handles ACTION_VIEW for that URI.
        findViewById<AppCompatImageView>(R.id.imgDownloadPdf).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(pdfUrl)
            startActivity(intent)
        }

        findViewById<AppCompatImageView>(R.id.imgQRCode).setOnClickListener {
            val intent = Intent(this, BusinessProfileQrActivity::class.java)
            intent.putExtra("webProfileUrl", eProfileStatusModel!!.website_url)
            startActivity(intent)
        }

        // The icon is visible only when videoEProfile is non-empty, so the argument is normally a
        // URL.
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro(videoEProfile!!)
        }
    }

    /**
     * Reloads the status when any editor or the publish screen returns RESULT_OK. Cancelled
     * results and PREVIEW are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == BUSINESS_DETAILS ||
                    requestCode == BUSINESS_BANNERS ||
                    requestCode == BUSINESS_ABOUT ||
                    requestCode == BUSINESS_PRODUCTS ||
                    requestCode == BUSINESS_GALLERY ||
                    requestCode == BUSINESS_PAYMENT ||
                    requestCode == PUBLISH) && resultCode == RESULT_OK
        ) {
            getECardStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_profile)

        val prefsUtils = PrefsUtils(this)
        // With no stored business name, the user is sent to the setup flow. finish() only
        // schedules the close, so the calls below still run in this onCreate.
        if (prefsUtils.businessName!!.length == 0) {
            startActivity(Intent(this, BusinessSetupFlowActivity::class.java).apply {
                this.putExtra("from", "eProfile")
            })
            finish()
        }

        // Order matters: initView supplies the view model and the track value that getECardStatus
        // uses.
        initView()
        onClickView()
        getECardStatus()
    }

    /**
     * Starts the bounce animation on the how-it-works icon. It is called again on every status
     * response that has a video.
     */
    fun playHowItWorkVideoAnimation() {
        val anim = AnimationUtils.loadAnimation(
            this@BusinessProfileActivity, R.anim.bounce_anim
        )
        findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // restarts the bounce so it keeps looping
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(
                    anim
                )
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }
}
