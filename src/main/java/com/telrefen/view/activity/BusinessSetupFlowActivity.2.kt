package com.telrefen.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import c.r.a.e.r.d_2
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrameJSONDataModel
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.potyvideo.library.AndExoPlayerView
import d.r.ViewModelProvider

import java.util.ArrayList

class BusinessSetupFlowActivity : AppCompatActivity() {
    private lateinit var finalSelectedFrames: ArrayList<FinalSelectedFrame>
    private var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null
    private var isLoading = false
    private var mBSLogoDialog: d_2? = null
    private var prefsUtils: PrefsUtils? = null
    private var businessId = ""
    private var content = ""
    private var cityId = ""
    private var catId = ""
    private var imgId = ""
    private var sizeId = ""
    private var from = ""
    private var mobile = ""
    private var scale = "1:1"
    private var frame = ""
    internal var businessViewModel = BusinessViewModel()
    private var title = ""
    internal var businessTypeId = ""
    private var selectedFrameIds = ArrayList<String>()
    private var cityName = ""
    private var districtname = ""
    private var stateName = ""
    private var stateShortName = ""
    private var countryName = ""
    private var countryShortName = ""
    private var pageNo = "1"
    private var totalPage = ""
    private var randomImageList = ArrayList<RandomImageModel>()
    private var isFromEdit = "N"
    private var notificationTrack: String? = ""
    private var previousScreen = ""
    private var subCategoryId: String? = ""

    private fun dialogIntro() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)
        imgClose.setOnClickListener {
            // vidIntro.g() is called only when the player exists and its t() check holds. The
            // dialog is dismissed either way.
            if (vidIntro.player != null && vidIntro.player.t()){
                vidIntro.g()
            }
            dialog.dismiss()
        }

        // A setup exception is caught, so the dialog is still shown.
        try {
            vidIntro.setSource(AppGlobals.INTRO_VIDEO_SOURCE)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            vidIntro.setExoPlayerCallBack(object : AndExoPlayerView.ExoPlayerCallBack {
                override fun playerIsPrepared(builder: StringBuilder) {

                }

                override fun playerIsPlaying() {

                }

                override fun playerIsPaused() {

                }

                override fun playerStopped() {

                }

                override fun playerResume() {

                }

                override fun playerEnded() {

                }

                override fun playerError(message: String) {

                }
            })
        } catch (e: Exception) {
        }

        dialog.show()

    }

    /**
     * Returns a copy clipped to an oval filling the bitmap's bounds, so a non-square input gives
     * an ellipse. The input is recycled and must not be used after this call.
     */
    internal fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Only the paint's opaque alpha matters here. With SRC_IN its colour is replaced by the
        // bitmap's pixels.
        val color = -0x10000
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // Clears the canvas to fully transparent, so pixels outside the oval stay transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawOval(rectF, paint)

        // SRC_IN keeps the bitmap's pixels only where the oval was drawn.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        bitmap.recycle()
        return output
    }

    private fun getData() {
        businessViewModel =
            ViewModelProvider(this).get(BusinessViewModel::class.java)
        if (intent.extras != null) {
            businessId = intent.extras!!.getString("businessId")?: businessId
            content = intent.extras!!.getString("content")?: content
            // Falls back to the stored category when the extra is absent.
            businessTypeId =intent.extras!!.getString("businessTypeId")?: PrefsUtils(applicationContext)!!.getBusinessCategoryId()!!
            val fromExtra = intent.extras!!.getString("from")
            if (fromExtra != null) {
                from = fromExtra
                // "business" and "home_add_business" both show the city row. Only
                // "home_add_business" also marks the flow as an edit.
                if (from == "business"||from=="home_add_business"){
                    findViewById<LinearLayoutCompat>(R.id.linCity).visibility = View.VISIBLE
                    findViewById<View>(R.id.viewCity).visibility = View.VISIBLE
                    if (from == "business"){
                        previousScreen="My Businesses"
                    }
                    else{
                        isFromEdit = "Y"
                        previousScreen="Home Screen"
                    }
                }
                else{
                    if(from == "home_home"){
                        previousScreen = "Home Screen"
                    }
                    else{
                        previousScreen= "Business Category"
                    }
                }
            } else {
                // No "from" extra is treated like an entry from the category screen.
                previousScreen = "Business Category"
            }
            scale = intent.extras!!.getString("scale")?: scale
            catId =intent.extras!!.getString("catId")?: catId
            imgId =intent.extras!!.getString("imgId")?: imgId
            sizeId =intent.extras!!.getString("sizeId")?: sizeId
            title =intent.extras!!.getString("title")?: title

            // Only the presence of "frame" matters, not its value. It switches to edit mode: the
            // shimmer is shown and the frame details are fetched instead of showing the prefilled
            // form.
            if (intent.extras!!.getString("frame")!=null) {
                findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
                isFromEdit = "Y"
                getFrameDetails()
            }else {
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                mobile = PrefsUtils(applicationContext)!!.getMobile()!!
                val etMobile=findViewById<AppCompatEditText>(R.id.etBusinessMobile)
                etMobile.setText(PrefsUtils(applicationContext)!!.getMobile())
                val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_upload_logo_new)
                // Converts 72dp to pixels, rounding to nearest: at density 1.33, 72 * 1.33 =
                // 95.76, plus 0.5 gives 96.
                val pixels = (72 * resources.displayMetrics.density + 0.5f).toInt()
                val bitmapNew = Bitmap.createScaledBitmap(bitmap, pixels, pixels, true)
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmapNew)
                cityId = prefsUtils?.getCityId()!!
                cityName =prefsUtils?.getCityNameUser()!!
                districtname = prefsUtils?.getDistName()!!
                stateName = prefsUtils?.getStateName()!!
                stateShortName = prefsUtils?.getSortStateName()!!
                countryName =prefsUtils?.getCountryName()!!
                countryShortName =prefsUtils?.getSortCountryName()!!
                // The location line is written only when a city name is stored. Otherwise the
                // layout's own text stays.
                if (cityName.isNotEmpty())
                {
                    findViewById<AppCompatTextView>(R.id.txtCity).text = "$cityName, $districtname, $stateName, $countryName"
                }
            }
        }
        else{
            // With no extras at all, the business and category come from stored preferences.
            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
            businessId = PrefsUtils(applicationContext)!!.getBusinessId()!!
            businessTypeId =  PrefsUtils(applicationContext)!!.getBusinessCategoryId()!!
        }

        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack =  intent.getStringExtra("notification_track")
        }

        if (intent.getStringExtra("subCategoryId") != null) {
            subCategoryId =  intent.getStringExtra("subCategoryId")
        }

        // Deep-link query parameters are applied last, so they override the extras for
        // previousScreen, businessId, businessTypeId and from. All four must be present.
        // Underscores become spaces, e.g. "Home_Screen" becomes "Home Screen".
        if (intent.data != null) {
            // extract params from URI like this
            val uri: Uri? = intent.data
            if (uri != null) {
                previousScreen = uri.getQueryParameter("previousScreen")!!.replace("_"," ")
                businessId = uri.getQueryParameter("businessId")!!
                businessTypeId =  uri.getQueryParameter("businessTypeId")!!
                from = uri.getQueryParameter("from")!!
            }
        }
    }

    companion object {
    /**
     * An "und" result means the language could not be determined. It falls back to an empty code,
     * so the logo lookup still runs.
     */
    private fun onLanguageIdentified(
        activity: BusinessSetupFlowActivity,
        pbLogoSuggestion: ProgressBar,
        rvLogo: RecyclerView,
        isGoNext: String,
        languageCode: String?
    ) {
        // "und" means the language could not be determined
        if (languageCode != "und") {
            activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, languageCode!!)
        } else {
            activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
        }
    }
    /**
     * On identification failure the lookup still runs, with an empty language code.
     */
    private fun onLanguageIdentificationFailed(
        activity: BusinessSetupFlowActivity,
        pbLogoSuggestion: ProgressBar,
        rvLogo: RecyclerView,
        isGoNext: String,
        it: Exception
    ) {
        activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
    }
    private fun onLogoDialogCloseClicked(activity: BusinessSetupFlowActivity, view: View) {
        if (activity.mBSLogoDialog?.isShowing!!) {
            activity.mBSLogoDialog?.dismiss()
        }
    }
        private fun onDefaultFrameJSONLoaded(
            activity: BusinessSetupFlowActivity,
            it: JsonObject?
        ) {
            if (it != null) {
                activity.isLoading = false
                val gson = Gson()
                val defaultFrameObj =
                    gson.fromJson(
                        it.toString(),
                        DefaultFrameJSONDataModel::class.java
                    )
                // Page counters are kept as strings from the response. The scroll listener parses
                // them with toInt.
                activity.pageNo = defaultFrameObj.page_no
                activity.totalPage = defaultFrameObj.total_page
                AnalyticsHelper().logEvent(
                    activity,
                    "Business Setup Finish"
                )
                // Only page "1" collects preselected ids, swaps the form for the options list and
                // builds the adapter. Later pages only append through addData below.
                if (activity.pageNo == "1") {
                    for (i in 0 until defaultFrameObj.frame_data.size) {
                        if (defaultFrameObj.frame_data[i].is_selected == "Y") {
                            activity.selectedFrameIds.add(defaultFrameObj.frame_data[i].id)
                        }
                    }

                    // The form is hidden and the options shown only while the progress layout is
                    // still visible. ltProgress is hidden either way.
                    if (activity.findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {

                        activity.findViewById<LinearLayout>(R.id.linOption).visibility =
                            View.VISIBLE
                        activity.findViewById<AppCompatTextView>(R.id.txtFinish).visibility =
                            View.VISIBLE
                        activity.findViewById<NestedScrollView>(R.id.nsMain).visibility =
                            View.GONE
                    }
                    activity.findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE
                    // random_cat_img is taken from page 1 only.
                    activity.randomImageList = defaultFrameObj.random_cat_img!!
                }
                activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.GONE
                if (defaultFrameObj.frame_data.size > 0) {
                    if (activity.pageNo == "1") {
                        // This layoutManager is captured by the scroll listener below, so both
                        // must refer to the same instance.
                        val layoutManager = GridLayoutManager(
                            activity, 3
                        );
                        activity.findViewById<RecyclerView>(R.id.rvOptions).layoutManager =
                            layoutManager
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .setHasFixedSize(true)
                        activity.designSuggestionAdapterFinal =
                            DesignSuggestionAdapterFinal(activity, defaultFrameObj.random_cat_img)
                        activity.findViewById<RecyclerView>(R.id.rvOptions).adapter =
                            activity.designSuggestionAdapterFinal
                        // One FinalSelectedFrame per page-1 frame, in frame_data order, with
                        // frame_json left empty.
                        for (i in defaultFrameObj.frame_data) {
                            val model = FinalSelectedFrame()
                            model.frame_id = i.id
                            model.frame_json = ""
                            activity.finalSelectedFrames.add(model)
                        }
                        // frame_data[0] exists here because of the size > 0 check above.
                        activity.manageWebView(
                            defaultFrameObj.frame_data[0],
                            defaultFrameObj.random_cat_img
                        )
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(
                                    recyclerView: RecyclerView,
                                    dx: Int,
                                    dy: Int
                                ) {
                                    val visibleItemCount = layoutManager.childCount
                                    val totalItemCount = layoutManager.itemCount
                                    val firstVisibleItemPosition =
                                        layoutManager.findFirstVisibleItemPosition()
                                    // load the next page once the end of the list is reached
                                    if (!activity.isLoading
                                        && firstVisibleItemPosition >= 0
                                        && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                                        && activity.pageNo.toInt() < activity.totalPage.toInt()
                                    ) {
                                        // pageNo is advanced before the request, so the response
                                        // handler sees the new page number. Both values are
                                        // strings and are parsed on every scroll.
                                        activity.pageNo =
                                            (activity.pageNo.toInt() + 1).toString()
                                        activity.isLoading = true
                                        activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility =
                                            View.VISIBLE
                                        activity.getFrameDetails()
                                    }
                                }
                            })
                    }
                    // The adapter is null only when page 1 returned no frames. In that case later
                    // pages are never appended.
                    if (activity.designSuggestionAdapterFinal != null)
                        activity.designSuggestionAdapterFinal!!.addData(
                            defaultFrameObj.frame_data,
                            activity.pageNo
                        )
                }
            }
        }
    }

}
