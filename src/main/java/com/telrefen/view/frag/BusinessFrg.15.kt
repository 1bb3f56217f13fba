package com.telrefen.view.frag

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.BuildConfig
import com.telrefen.R
import com.telrefen.util.AppConstants
import com.telrefen.common.AppGlobals
import com.telrefen.util.DownloadShareEnum
import com.telrefen.util.ImageLoader
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.DashboardActivity
import com.telrefen.view.activity.EditTrendingImageActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.activity.SubscriptionPreviewActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.FestivalAnimationModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.model.TrendingPopupDataModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.potyvideo.library.AndExoPlayerView
import de.hdodenhof.circleimageview.CircleImageView
import me.toptas.fancyshowcase.FancyShowCaseView
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Objects

class BusinessFrg : Fragment() {

    var previousScreen = ""

    val listener: InstallStateUpdatedListener? = object: InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {

        }

    }
    var appUpdateInfo: AppUpdateInfo? = null
    var appUpdateManager: AppUpdateManager? = null


    var categoryList = ArrayList<CategoryDataModel>()

    var categoryListTodayFestival = ArrayList<CategoryDataModel>()
    var categoryListFestival = ArrayList<HomeImageModel>()

    var imageIdList = ArrayList<TEventModel>()
    var imageIdListFestival = ArrayList<TEventModel>()
    var sendPageList = ArrayList<Int>()
    var sendPageListFestival = ArrayList<Int>()
    var totalPage = 0
    var totalPageFestival = 0
    var dailyCategoryAdapter: CategoryAdapter? = null

    var lmCatImageRvDaily: LinearLayoutManager? = null
    var lmCatImageRvFestival: LinearLayoutManager? = null
    var lmCatImageRvTodayFestival: LinearLayoutManager? = null

    var rvCatImageDaily: RecyclerView? = null
    var rvCatImage: RecyclerView? = null

    var viewItemListParams = Bundle()


    var festivalAnimationData: FestivalAnimationModel? = null


    var mBottomSheetDialog: BottomSheetDialog? = null
    var mBottomSheetDialogAddCity: BottomSheetDialog? = null


    var txtCity: AppCompatTextView? = null
    var pbAddCity: ProgressBar? = null


    var content = ""
    var frameListDemo = ArrayList<Int>()
    var sheetViewFrameDemo: View? = null


    var currentItem = 0
    var slideLimit = 0


    private var wardSetMessage: String? = ""
    private var wardSetTitle: String? = ""
    private var wardBtnText: String? = ""



    var city: String? = ""
    var cityId: String = ""
    var cityName: String = ""
    var districtname: String = ""
    var stateName: String = ""
    var stateShortName: String = ""
    var countryName: String = ""
    var countryShortName: String = ""


    var titleAddBusiness: String = ""
    var descriptionAddBusiness: String = ""
    var btnTextAddBusiness: String = ""

    var fancyShowCaseView2: FancyShowCaseView? = null
    var fancyShowCaseView3: FancyShowCaseView? = null
    var fancyShowCaseView4: FancyShowCaseView? = null

    var animatedVideoCategoryList =
        ArrayList<AnimatedVideoCategory>()

    var frameVPFragmentAdapter: FrameVPFragmentAdapter? = null

    var mLastLongClick: Long = 0


    /**
     * Confirms the chosen business type, then opens the setup flow for it; the dialog is not
     * cancelable, so only its two buttons close it.
     */
    fun dialogCatSelectionConformation(businessTypeModel: BusinessTypeModel) {
        val view = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_custom_cat_conformation, null)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(view)
        builder.setCancelable(false)
        // show() returns the dialog that the button handlers below need to dismiss.
        val alertDialog = builder.show()
        ImageLoader().loadImage(
            requireActivity(),
            businessTypeModel.business_type_img,
            view.findViewById<CircleImageView>(R.id.imgCategory)
        )
        view.findViewById<AppCompatTextView>(R.id.bizCatName).text = businessTypeModel.name + " Category"
        view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btnConform).setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("businessTypeId", businessTypeModel.business_type_id)
            intent.putExtra("from", "business")
            // Request code 888 is also used by editBiz, so a result for 888 can come from adding
            // or editing a business.
            startActivityForResult(intent, 888)
        }
    }


    /**
     * Reuses the download confirmation layout as a ward prompt, hiding every control except the
     * Yes button.
     */
    fun dialogSelectWard() {
        val bottomSheetView: View = layoutInflater.inflate(R.layout.dialog_download_conformation, null)
        val dialog = Dialog(requireActivity(), R.style.MaterialDialogSheet)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.setContentView(bottomSheetView)
        dialog.setCancelable(false)
        Objects.requireNonNull(dialog.getWindow()).setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setGravity(Gravity.BOTTOM)
        val txtDescription: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription)
        val txtDescription2: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription2)

        // These texts are read with !!, so wardSetTitle, wardSetMessage and wardBtnText must never
        // be null; an empty value hides its view.
        if (wardSetTitle!!.isEmpty()) {
            txtDescription.visibility = View.GONE
        } else {
            txtDescription.visibility = View.VISIBLE
        }
        if (wardSetMessage!!.isEmpty()) {
            txtDescription2.visibility = View.GONE
        } else {
            txtDescription2.visibility = View.VISIBLE
        }

        txtDescription.text = wardSetTitle
        txtDescription2.text = wardSetMessage

        val btnNo = dialog.findViewById<Button>(R.id.btnNo)
        val btnYes = dialog.findViewById<Button>(R.id.btnYes)
        val btnUpgrade = dialog.findViewById<Button>(R.id.btnUpgrade)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val linImg: LinearLayoutCompat = dialog.findViewById(R.id.linImg)
        linImg.visibility = View.GONE
        btnUpgrade.visibility = View.GONE
        btnOk.visibility = View.GONE
        btnNo.visibility = View.GONE
        btnYes.text = wardBtnText
        // With no button text the Yes button is hidden as well.
        if (wardBtnText!!.isEmpty()) {
            btnYes.visibility = View.GONE
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            // Only a DashboardActivity host gets the follow-up ward dialog; any other host just
            // sees this one close.
            if (requireActivity() is DashboardActivity) {
                (requireActivity() as DashboardActivity).dialogSelectWard()
            }
        }
        // Guards against calling show twice on the same dialog.
        if (!dialog.isShowing)
            dialog.show()

    }


    /**
     * Closes the business bottom sheet first, then opens the editor that matches the business
     * type.
     */
    fun editBiz(businessModel: BusinessModel) {
        mBottomSheetDialog?.dismiss()
        // Political businesses are edited in PoliticalUserRegisterActivity, which also receives
        // previousScreen; all others use the setup flow. Both pass frame "Edit" and request code
        // 888.
        if(businessModel.main_business_type_id==AppGlobals.politicalTypeId)
        {
            val intent = Intent(activity, PoliticalUserRegisterActivity::class.java)
            intent.putExtra("businessTypeId",businessModel.business_type_id)
            intent.putExtra("from","business")
            intent.putExtra("businessId",businessModel.business_id)
            intent.putExtra("frame","Edit")
            intent.putExtra("previousScreen","Home Screen")
            startActivityForResult(intent, 888)
        }
        else{
            val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
            intent.putExtra("businessId",businessModel.business_id)
            intent.putExtra("businessTypeId",businessModel.business_type_id)
            intent.putExtra("frame","Edit")
            intent.putExtra("from","business")
            startActivityForResult(intent, 888)
        }
    }

    /**
     * Returns early when detached or finishing, since requireActivity would throw once the
     * fragment has no activity.
     */
    fun fullscreenDialog(downloadedImageBitmap: Bitmap?, subscriptionDat: SubscriptionDataModel?) {
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        // The type is read once here and used by the image tap handler later.
        val subType = subscriptionDat?.type
        val dialog = Dialog(requireActivity(), R.style.DialogTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscription, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgSubscription = view.findViewById<AppCompatImageView>(R.id.imgSubscription)
        val vidSubscription = view.findViewById<AndExoPlayerView>(R.id.vidSubscription)
        val txtCountDown = view.findViewById<AppCompatTextView>(R.id.txtCountDown)
        val linCountDownTimer = view.findViewById<LinearLayoutCompat>(R.id.linCountDownTimer)
        val txtSecond = view.findViewById<AppCompatTextView>(R.id.txtSecond)
        val btnShare = view.findViewById<MaterialButton>(R.id.btnShare)

        val cardVideo = view.findViewById<CardView>(R.id.cardVideo)

        val relMain = view.findViewById<RelativeLayout>(R.id.relMain)
        // Tapping the backdrop stops and releases the player before closing; release runs only
        // while playing.
        relMain?.setOnClickListener {
            if (vidSubscription.isPlaying) {
                vidSubscription.pause()
                vidSubscription.release()
            }
            dialog.dismiss()
        }
        // A video is shown only for marketing_popup with a video_url other than ""; every other
        // case falls back to the image.
        if (subscriptionDat?.type == "marketing_popup") {
            if (subscriptionDat.video_url != "") {
                if (subscriptionDat.isSharable == "Y") {
                    btnShare.visibility = View.VISIBLE
                } else {
                    btnShare.visibility = View.GONE
                }
                imgSubscription.visibility = View.GONE
                cardVideo.visibility = View.VISIBLE
                // The video source is set 1500 ms after this call, on the main thread; the share
                // button and close handlers can run before playback has started.
                Handler(Looper.getMainLooper()).postDelayed({
                    val videoUrl = subscriptionDat.video_url
                    val mediaSource = MediaItem.Builder().setUri(Uri.parse(videoUrl)).build()
                    vidSubscription.setSource(mediaSource)
                    vidSubscription.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                    vidSubscription.playWhenReady = true
                }, 1500)

                btnShare.setOnClickListener {
                    // The video is stopped before the share prompt so it does not keep playing
                    // behind it.
                    vidSubscription.player?.stop()
                    analyticsHelper.logButtonClick(
                        requireActivity(),
                        "dialog_share_subscription"
                    )
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(getString(R.string.app_name))
                    builder.setMessage(getString(R.string.description_share_social_media))
                    builder.setCancelable(false)
                    builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface: DialogInterface, i: Int ->
                        dialogInterface.dismiss()
                        dialog.dismiss()
                    }
                    builder.setPositiveButton(getString(R.string.i_want)) { dialogInterface: DialogInterface, which: Int ->
                        dialogInterface.dismiss()
                        if (activity != null) {
                            // The blob id reaches the preview screen through
                            // subscriptionImageMediaShareId, not an extra, so it must be set
                            // before the activity starts; this intent carries no extras.
                            subscriptionImageMediaShareId = subscriptionDat.media_blob_id.toString()
                            val intent = Intent(requireActivity(), SubscriptionPreviewActivity::class.java)
                            startActivityForResult(intent, AppConstants.PREVIEWSUBSCRIPTION)
                            requireActivity().overridePendingTransition(
                                R.anim.slide_in_left,
                                R.anim.slide_out_left
                            )
                            dialog.dismiss()
                        }
                    }
                    builder.setIcon(R.mipmap.ic_launcher)
                    builder.create().show()
                }
            } else {
                imgSubscription.visibility = View.VISIBLE
                cardVideo.visibility = View.GONE
                // With a null bitmap the image view is left empty rather than cleared.
                if (downloadedImageBitmap != null) {
                    imgSubscription.setImageBitmap(downloadedImageBitmap)
                }
            }
        } else {
            imgSubscription.visibility = View.VISIBLE
            cardVideo.visibility = View.GONE
            if (downloadedImageBitmap != null) {
                imgSubscription.setImageBitmap(downloadedImageBitmap)
            }
        }



        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)

        imgClose.setOnClickListener {
            if (vidSubscription.isPlaying) {
                vidSubscription.pause()
                vidSubscription.release()
            }
            dialog.dismiss()
        }


        imgSubscription?.setOnClickListener {

            if (subType == "popup" || subType == "marketing_popup") {
                if (!TextUtils.isEmpty(subscriptionDat?.link) &&
                    (subscriptionDat?.link!!.startsWith("https://") || subscriptionDat?.link!!.startsWith(
                        "http://"
                    ))
                ) {
                    val urlIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(subscriptionDat?.link)
                    )
                    startActivity(urlIntent)
                } else if (subscriptionDat?.is_subscription_requested == "Y") {
                    dialog.dismiss()
                    // A default subscription goes straight to the download dialog without a login
                    // check; otherwise a logged-in user previews and a guest is asked to activate
                    // an account.
                    if (subscriptionDat.is_sub_by_default == "Y") {
                        dialogDownloadSubscription(subscriptionDat.media_blob_id)
                    } else {
                        if (sessionStore.isUserLogin) {
                            // Builds "<blobId>=<id>" and URL-encodes it before appending to
                            // BASE_URL_ENCODE, so for id 42 the "=" becomes "%3D" and the pair
                            // travels as one encoded piece.
                            var mediaBlob =
                                "${AppConstants.blobId}=${subscriptionDat.media_blob_id}"
                            mediaBlob =
                                BuildConfig.BASE_URL_ENCODE.plus(URLEncoder.encode(mediaBlob))
                            if (activity != null) {
                                Intent(
                                    activity,
                                    SubscriptionPreviewActivity::class.java
                                ).apply {
                                    putExtra(
                                        AppConstants.blobId,
                                        subscriptionDat.media_blob_id
                                    )
                                    putExtra(AppConstants.mediaBlob, mediaBlob)
                                    startActivityForResult(
                                        this,
                                        AppConstants.PREVIEWSUBSCRIPTION
                                    )
                                    requireActivity().overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_left
                                    )
                                }
                            }
                        } else {
                            dialogActivateAccount(DownloadShareEnum.SHARE)
                        }
                    }
                } else {
                    dialog.dismiss()
                }
            } else {
                dialog.dismiss()
            }
        }

        // The countdown shows only when count_down is "Y" and a non-blank time is given; otherwise
        // the timer row stays hidden.
        if (subscriptionDat?.count_down == "Y") {
            if (subscriptionDat?.count_down_time != null && subscriptionDat.count_down_time!!
                    .trim().isNotEmpty()
            ) {
                linCountDownTimer.visibility = View.VISIBLE
                // The value is parsed with toLong, so count_down_time must be a plain integer
                // string; the blank check above trims, but the parsed text is not trimmed.
                val millis = subscriptionDat.count_down_time?.toLong()
                FullscreenDialogCountDownTimer(
                    txtCountDown,
                    txtSecond,
                    linCountDownTimer,
                    dialog,
                    this,
                    millis!!
                ).start()
            } else {
                linCountDownTimer.visibility = View.GONE
            }
        } else {
            linCountDownTimer.visibility = View.GONE
        }
        dialog.show()
    }



    /**
     * Shows a trending popup in the subscription layout; only a null activity is checked, not a
     * finishing one.
     */
    fun fullscreenDialogTrending(downloadedImageBitmap: Bitmap?, trendingPopupData: TrendingPopupDataModel) {
        if (activity == null) return
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscription, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
            val imgSubscription = view.findViewById<AppCompatImageView>(R.id.imgSubscription)
            // A null bitmap here clears the image view.
            imgSubscription.setImageBitmap(downloadedImageBitmap)
            val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
            imgClose.setOnClickListener {
                dialog.dismiss()
            }
            imgSubscription.setOnClickListener {
                // A subscription request takes priority over is_editable; if both are "Y", the
                // edit path is never reached.
                if(trendingPopupData.is_subscription_requested=="Y"){
                    if (sessionStore.isUserLogin) {
                        var mediaBlob =
                            "${AppConstants.blobId}=${trendingPopupData.media_blob_id}"
                        mediaBlob =
                            BuildConfig.BASE_URL_ENCODE.plus(URLEncoder.encode(mediaBlob))
                        if (activity != null) {
                            Intent(
                                activity,
                                SubscriptionPreviewActivity::class.java
                            ).apply {
                                putExtra(AppConstants.blobId, trendingPopupData.media_blob_id)
                                putExtra(AppConstants.mediaBlob, mediaBlob)
                                startActivityForResult(
                                    this,
                                    AppConstants.PREVIEWSUBSCRIPTION
                                )
                                requireActivity().overridePendingTransition(
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_left
                                )
                            }
                        }
                        // Dismissal is guarded because a preview or activation dialog may already
                        // have been opened from this tap.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                    } else {
                        dialogActivateAccount(DownloadShareEnum.SHARE)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }else if(trendingPopupData.is_editable=="Y"){
                    if (sessionStore.isUserLogin) {
                        if (activity != null) {
                            // Editing needs business info; without it the user is sent to the
                            // setup flow instead, and the popup closes either way.
                            if (sessionStore.isBizInfoAvailable) {
                                val intent = Intent(requireActivity(), EditTrendingImageActivity::class.java)
                                // Unlike the subscription path, the mediaBlob extra here holds the
                                // raw media_blob_id, not the encoded URL built from it.
                                intent.putExtra(AppConstants.mediaBlob,trendingPopupData.media_blob_id)
                                intent.putExtra("tags",trendingPopupData.tags)
                                intent.putExtra("media_id",trendingPopupData.media_id)
                                intent.putExtra("image_link",trendingPopupData.link)
                                intent.putExtra("image_link_url",trendingPopupData.image_url)
                                startActivity(intent)
                                requireActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left)
                            } else {
                                startActivity(
                                    Intent(requireActivity(),
                                        BusinessSetupFlowActivity::class.java)
                                )
                            }
                        }
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                    } else {
                        dialogActivateAccount(DownloadShareEnum.EDIT)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }else{
                    dialog.dismiss()
                }
            }
            dialog.show()
    }




}
