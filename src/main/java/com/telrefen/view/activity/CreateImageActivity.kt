/*
 * Drives the poster screen from the intent's category, ratio and media types, which build a tabbed
 * pager of ContentFragment pages that call back into selectImage, selectVideo or selectGif and
 * into downloadLogics, setupFrames and setupSubCat. The chosen item shows in the poster card under
 * the frame at currentFrame, which is either an image frame with a logo or an animated Lottie
 * frame, changed by swiping. A share tap passes a one-second tap guard, the paid lock and the
 * per-media download rules. After that, an image is merged with the frame off the main thread,
 * then saved, reported and shared; videos and gifs are built on the server and fetched; and
 * animated frames are recorded into a video. selectedContent, mediaType, razorPayOrderId and the
 * rule fields are the state these paths share, and every new selection clears the order id and
 * stops any playing media.
 */
package com.telrefen.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.common.media.encoder.EncoderConfig
import app.common.media.encoder.EncodingSuccess
import app.common.media.encoder.VideoEncoder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.potyvideo.library.AndExoPlayerView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.FileHelper
import com.telrefen.common.FrgChangeListener
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.common.SwipeTouchListener
import com.telrefen.view.adapter.ImageVariantAdapter
import com.telrefen.view.frag.ContentFragment
import com.telrefen.view.model.Frame
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.RecommendedModel
import com.telrefen.view.model.SubCatModel
import com.telrefen.view.viewmodel.RecommendedViewModel
import com.transfer.core.FileLoader
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The poster screen: a category's ready-made images, videos and gifs (one ContentFragment tab per
 * media type the category has), shown under the business's frames, and shared or downloaded as
 * the category's download rules allow. Paid content stays locked for a non-subscriber until the
 * package screen or a single purchase says it was paid.
 */
class CreateImageActivity : AppCompatActivity() {

    /**
     * notificationTrack lives in the companion object, so every instance of the screen shares it
     * and it outlives the screen; each initView overwrites it from its own intent, falling back to
     * empty.
     */
    companion object {
        /** The notification that opened the screen; ContentFragment sends it once, then clears it. */
        var notificationTrack: String? = ""

        /** Request code of a single content purchase (PaymentActivity). */
        private const val BUY_MEDIA = 1001

        /** Request code of the package screen. */
        private const val PACKAGE = 999

        /** Request code of the share chooser. */
        private const val SHARE = 666
    }

    /**
     * The launch values from the intent; initView fills them, and each ContentFragment gets its
     * own copy in its arguments when the pager builds it.
     */
    var catId: String = ""
    var subCatId: String = ""
    var subCatName: String = ""
    /**
     * imgId starts as the intent's item and then follows every selection; the server download
     * calls send it.
     */
    var imgId: String = ""
    var from: String = ""
    var catTitle: String = ""
    /**
     * The poster's ratio as "w:h"; it is shown on txtChangeSize and passed to the pages, while
     * defaultScale resizes the card itself.
     */
    var scale: String = "1:1"
    var sizeId: String = "2"
    var content: String = ""
    var mType: String = ""
    var previousScreen: String = ""
    /**
     * The sub category the screen opened with; unchecking a chip goes back to it.
     */
    private var launchSubCatId: String = ""

    var frameList: ArrayList<Frame> = ArrayList()
    /**
     * Index into frameList of the frame on the poster; setupFrames pulls it back to 0 when a new
     * list is too short for it.
     */
    var currentFrame: Int = 0
        private set
    /**
     * The item on the poster, which is null until the first selection, so share and favourite wait
     * for it; the image load compares against it by identity to drop stale results.
     */
    var selectedContent: HomeImageModel? = null
    var mediaType: String = "image"
    /**
     * Set only by the Glide target of the latest image selection; every selection clears it, and
     * it stays null for JSON items, videos and gifs.
     */
    var contentBitmap: Bitmap? = null
    var logoBitmap: Bitmap? = null
    /**
     * Sent to the editor page as is_call_business: 1 until the first loadJson script has run, then
     * 0.
     */
    var isWebApiCall: Int = 1
    /**
     * While false, selectImage sets up the WebView and loads the editor; once true, a JSON item
     * goes straight to loadJson on the page already loaded.
     */
    var pageLoaded: Boolean = false

    // The download rules of the content list (downloadLogics).
    var isSubscribe: String = "N"
    var isVisible: String = ""
    var isDownload: String = "Y"
    var isVidDownload: String = "Y"
    var isGifDownload: String = "Y"
    /**
     * "free" adds the greeting and invitation link to shares.
     */
    var userType: String = "free"
    var isOverDownload: String = "N"
    var imgDlConfMsg: String = ""
    var imgDlLimitExceedMsg: String = ""
    var imgDlWarningMsg: String = ""
    var vidDlConfMsg: String = ""
    var vidDlLimitExceedMsg: String = ""
    var vidDlWarningMsg: String = ""
    var isRedrSubscribe: String = ""
    var gifDlConfMsg: String = ""
    var gifDlLimitExceedMsg: String = ""
    var gifDlWarningMsg: String = ""
    var isVideoOverDownload: String = "N"
    var isGifOverDownload: String = "N"
    var isVideoMerge: String = "N"
    var isFreeImageUpgradePopup: String = ""
    var isImageAudioDownload: String = ""
    var mediaBuyTitle: String = ""
    var isFreeUserWatermarkShow: String = ""

    var shareType: String = ""
    var shareText: String = ""
    var mInvitationUrl: String? = ""
    var downloadId: String = ""
    var serverVideoUrl: String = ""
    /**
     * The order of a single purchase, and while it is non-empty the paid lock in onShareClick is
     * passed; every selection and every successful download report clears it, so one payment
     * covers one item and one download.
     */
    var razorPayOrderId: String = ""
    /**
     * showDownloadingDialog creates it once and reuses it; onDestroy dismisses it.
     */
    var downloadingProgressDialog: Dialog? = null
    var recommendedViewModel: RecommendedViewModel? = null

    var selectedMusicUrl: String = ""
    var selectedMusicName: String = ""
    /**
     * The cache file the script speech is synthesised into; each speak overwrites it.
     */
    var ttsAudioFile: File? = null
    var ttsAudioPlayer: MediaPlayer? = null
    private var textToSpeech: TextToSpeech? = null
    /**
     * True only after the TextToSpeech engine reported SUCCESS; until then speak does nothing.
     */
    private var ttsReady = false

    private var frgListener: FrgChangeListener? = null
    private var prefsUtils: PrefsUtils? = null
    /**
     * The media types in tab order; the adapter and the tab titles index into it, and initView
     * fills it before the pager is built.
     */
    private var contentTypes = ArrayList<String>()
    /**
     * elapsedRealtime of the last share tap that got past the guard.
     */
    private var mLastClick: Long = 0
    /**
     * A main-thread coroutine scope for frame loading, file fetches and frame recording; onDestroy
     * cancels it.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_image)
        // Both steps need the views inflated by setContentView.
        initView()
        onClickView()
    }

    private fun initView() {
        prefsUtils = PrefsUtils(this)
        recommendedViewModel = ViewModelProvider(this)[RecommendedViewModel::class.java]
        // Missing extras fall back to a 1:1 ratio, size id 2 and "daily" for from; the rest fall
        // back to empty strings.
        catId = intent.getStringExtra("catId") ?: ""
        catTitle = intent.getStringExtra("title") ?: ""
        scale = intent.getStringExtra("scale") ?: "1:1"
        sizeId = intent.getStringExtra("sizeId") ?: "2"
        imgId = intent.getStringExtra("imgId") ?: ""
        content = intent.getStringExtra("content") ?: ""
        from = intent.getStringExtra("from") ?: "daily"
        previousScreen = intent.getStringExtra("previousScreen") ?: ""
        mType = intent.getStringExtra("mType") ?: ""
        launchSubCatId = intent.getStringExtra("subCatId") ?: ""
        subCatId = launchSubCatId
        // Pushes name the extra notification_track, the notification list notificationTrack.
        notificationTrack = intent.getStringExtra("notification_track")
            ?: intent.getStringExtra("notificationTrack") ?: ""
        // A fixed name in cacheDir, so each screen reuses one speech file.
        ttsAudioFile = File(cacheDir, "create_image_speech.wav")

        AnalyticsHelper().logScreen(this, "Ready Made Image Screen")
        findViewById<AppCompatTextView>(R.id.txtTitle).text = catTitle
        findViewById<AppCompatTextView>(R.id.txtChangeSize).text = scale
        // "4:5" splits into 4 and 5 and resizes the card without animation; anything that is not
        // two whole numbers, such as "4:5:1" or "a:b", leaves the layout's own size.
        val ratio = scale.split(":")
        if (ratio.size == 2 && ratio[0].toIntOrNull() != null && ratio[1].toIntOrNull() != null) {
            defaultScale(ratio[0].toInt(), ratio[1].toInt(), false)
        }

        // content names the media the category has ("image", "video", "gif"); anything else shows
        // the images alone.
        contentTypes.clear()
        for (type in arrayOf("image", "video", "gif")) {
            // This is a case-insensitive substring test, so content "Video,Image" gives ["image",
            // "video"], always in this fixed order.
            if (content.contains(type, true)) contentTypes.add(type)
        }
        if (contentTypes.isEmpty()) contentTypes.add("image")
        setupContentPager()
        // mType picks the opening tab: with ["image", "video"] and mType "video", first is 1 and
        // the pager jumps there without scrolling, while 0 or -1 (not found) leaves the first tab.
        val first = contentTypes.indexOfFirst { it.equals(mType, true) }
        if (first > 0) findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(first, false)
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        // shareType tells saveImage where the poster goes: empty opens the system chooser and
        // "whatsapp" goes straight to WhatsApp. It is set before onShareClick because the save
        // answers later.
        findViewById<AppCompatImageView>(R.id.imgCreateShare).setOnClickListener {
            shareType = ""
            onShareClick()
        }
        findViewById<AppCompatImageView>(R.id.imgCreateWhatsapp).setOnClickListener {
            shareType = "whatsapp"
            onShareClick()
        }
        findViewById<AppCompatImageView>(R.id.imgFavourite).setOnClickListener { favouriteImage() }
        // The music picker opens only once the storage permissions are granted.
        findViewById<AppCompatImageView>(R.id.imgCreateMusic).setOnClickListener {
            Dexter.withActivity(this).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(DownloadPermissionListener(this)).check()
        }
    }

    /** One ContentFragment per media type; a new adapter reloads them all (after a sub category). */
    private fun setupContentPager() {
        val pager = findViewById<ViewPager2>(R.id.vpContent)
        val tabs = findViewById<TabLayout>(R.id.tabContent)
        // A new adapter on each call; its item ids include the sub category, so ViewPager2 drops
        // the old fragments instead of reusing them.
        pager.adapter = ContentPagerAdapter(this)
        // For example, "video" shows as "Video".
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = contentTypes[position].replaceFirstChar { it.titlecase(Locale.getDefault()) }
        }.attach()
        // A single media type needs no tabs.
        tabs.visibility = if (contentTypes.size > 1) View.VISIBLE else View.GONE
        // A page change lets the page being left report through frgListener, the same call that
        // sub category changes and back make.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                frgListener?.changeCallBack()
            }
        })
    }

    /**
     * One page per entry of contentTypes, all for the sub category captured when the adapter was
     * made.
     */
    inner class ContentPagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
        /**
         * Captured at construction, so later changes to subCatId reach the pages only through a
         * new adapter.
         */
        private val pageSubCatId = subCatId

        override fun getItemCount(): Int = contentTypes.size

        /**
         * Ids come from the sub category and type, for example "12/image".hashCode();
         * FragmentStateAdapter keys its fragments by these ids, so a new sub category gives new
         * ids and fresh fragments.
         */
        override fun getItemId(position: Int): Long = (pageSubCatId + "/" + contentTypes[position]).hashCode().toLong()

        /**
         * Must agree with getItemId, because FragmentStateAdapter asks it whether a kept fragment
         * still belongs to the data set when ids are not plain positions.
         */
        override fun containsItem(itemId: Long): Boolean =
            contentTypes.any { (pageSubCatId + "/" + it).hashCode().toLong() == itemId }

        override fun createFragment(position: Int): Fragment {
            // All that a page needs goes into its arguments, which the system restores when it
            // recreates the fragment.
            val bundle = Bundle()
            bundle.putString("type", contentTypes[position])
            bundle.putInt("position", position)
            bundle.putString("from", from)
            bundle.putString("scale", scale)
            bundle.putString("sizeId", sizeId)
            bundle.putString("imgId", imgId)
            bundle.putString("catId", catId)
            bundle.putString("subCatId", pageSubCatId)
            bundle.putString("languageId", prefsUtils?.selectedLanguageId ?: "")
            bundle.putString("previousScreen", previousScreen)
            bundle.putString("title", catTitle)
            return ContentFragment().apply { arguments = bundle }
        }
    }

    /**
     * The page that registers last receives changeCallBack on page changes, sub category changes
     * and back.
     */
    fun setFrgListener(frgListener: FrgChangeListener?) {
        this.frgListener = frgListener
    }

    fun setCurrentFrame(currentFrame: Int) {
        this.currentFrame = currentFrame
    }

    /** Keeps the rules of the latest content page; the share buttons follow them. */
    fun downloadLogics(
        isSubscribe: String?, isVisible: String?, isDownload: String?, isVidDownload: String?,
        isGifDownload: String?, userType: String?, isOverDownload: String?, imgDlConfMsg: String?,
        imgDlLimitExceedMsg: String?, imgDlWarningMsg: String?, vidDlConfMsg: String?,
        vidDlLimitExceedMsg: String?, vidDlWarningMsg: String?, isRedrSubscribe: String?,
        gifDlConfMsg: String?, gifDlLimitExceedMsg: String?, gifDlWarningMsg: String?,
        isVideoOverDownload: String?, isGifOverDownload: String?, isVideoMerge: String?,
        isFreeImageUpgradePopup: String?, isImageAudioDownload: String?, mediaBuyTitle: String?,
        isFreeUserWatermarkShow: String?
    ) {
        // Each null becomes an empty string rather than the field's default, so, for example, a
        // missing isDownload reads as not allowed in downloadRules.
        this.isSubscribe = isSubscribe ?: ""
        this.isVisible = isVisible ?: ""
        this.isDownload = isDownload ?: ""
        this.isVidDownload = isVidDownload ?: ""
        this.isGifDownload = isGifDownload ?: ""
        this.userType = userType ?: ""
        this.isOverDownload = isOverDownload ?: ""
        this.imgDlConfMsg = imgDlConfMsg ?: ""
        this.imgDlLimitExceedMsg = imgDlLimitExceedMsg ?: ""
        this.imgDlWarningMsg = imgDlWarningMsg ?: ""
        this.vidDlConfMsg = vidDlConfMsg ?: ""
        this.vidDlLimitExceedMsg = vidDlLimitExceedMsg ?: ""
        this.vidDlWarningMsg = vidDlWarningMsg ?: ""
        this.isRedrSubscribe = isRedrSubscribe ?: ""
        this.gifDlConfMsg = gifDlConfMsg ?: ""
        this.gifDlLimitExceedMsg = gifDlLimitExceedMsg ?: ""
        this.gifDlWarningMsg = gifDlWarningMsg ?: ""
        this.isVideoOverDownload = isVideoOverDownload ?: ""
        this.isGifOverDownload = isGifOverDownload ?: ""
        this.isVideoMerge = isVideoMerge ?: ""
        this.isFreeImageUpgradePopup = isFreeImageUpgradePopup ?: ""
        this.isImageAudioDownload = isImageAudioDownload ?: ""
        this.mediaBuyTitle = mediaBuyTitle ?: ""
        this.isFreeUserWatermarkShow = isFreeUserWatermarkShow ?: ""
    }

    /** Gives the poster the content's proportions, e.g. 1080x1350 makes it 4:5. */
    fun defaultScale(width: Int, height: Int, animate: Boolean) {
        // Zero or negative sizes, such as those of an item without a size, leave the card as it
        // is.
        if (width <= 0 || height <= 0) return
        val card = findViewById<CardView>(R.id.cardCreate)
        val params = card.layoutParams as ConstraintLayout.LayoutParams
        // The raw sizes go in unreduced, because ConstraintLayout uses only their proportion.
        params.dimensionRatio = "$width:$height"
        if (animate) {
            // The delayed transition must begin before the params are set below, so that the size
            // change animates.
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.clCreateImage))
        }
        card.layoutParams = params
    }

    /** Sub category chips, built from the first page that has them; a chip reloads the tabs. */
    fun setupSubCat(subCatData: ArrayList<SubCatModel>) {
        val chipGroup = findViewById<ChipGroup>(R.id.chipGroupSubCat)
        // Only the first call builds chips; later pages with the same list add nothing.
        if (chipGroup.childCount > 0) return
        for (subCat in subCatData) {
            // Sub categories whose is_sub_avl_data is "N" get no chip.
            if (subCat.is_sub_avl_data() == "N") continue
            val chip = Chip(this)
            chip.text = subCat.sub_cat_name
            chip.isCheckable = true
            // The chip of the sub category on screen starts checked.
            chip.isChecked = subCat.sub_cat_id == subCatId
            // isChecked is read after the click has toggled it, so it says whether the chip is now
            // on.
            chip.setOnClickListener { selectSubCat(subCat, chip.isChecked) }
            chipGroup.addView(chip)
        }
        findViewById<HorizontalScrollView>(R.id.hsvSubCat).visibility =
            if (chipGroup.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun selectSubCat(subCat: SubCatModel, checked: Boolean) {
        // The current page reports before its adapter is replaced.
        frgListener?.changeCallBack()
        // Checking takes the chip's sub category, and unchecking returns to launchSubCatId.
        subCatId = if (checked) subCat.sub_cat_id else launchSubCatId
        subCatName = if (checked) subCat.sub_cat_name else ""
        setupContentPager()
    }

    /** The frames of the content list, swiped on the poster; the first one shows at once. */
    fun setupFrames(recommendedModel: RecommendedModel) {
        frameList = recommendedModel.frames
        // The frame index is kept across reloads while it still fits, and a shorter list resets it
        // to 0.
        if (currentFrame >= frameList.size) currentFrame = 0
        addIndicators()
        for (frame in frameList) {
            // Preloads every frame image so that a swipe can show it from the cache.
            if (frame.org_img.isNotEmpty()) Glide.with(this).load(frame.org_img).preload()
        }
        findViewById<CardView>(R.id.cardCreate).setOnTouchListener(object : SwipeTouchListener(this) {
            override fun onSwipeLeft() {
                // A left swipe moves to the next frame and a right swipe to the previous; at
                // either end the swipe is ignored.
                if (currentFrame < frameList.size - 1) showFrame(currentFrame + 1, 1)
            }

            override fun onSwipeRight() {
                if (currentFrame > 0) showFrame(currentFrame - 1, -1)
            }
        })
        changeFrame()
    }

    private fun showFrame(position: Int, direction: Int) {
        currentFrame = position
        addIndicators()
        changeFrame()
        val layer = findViewById<View>(R.id.frmFrameLayer)
        // The layer starts one width away on the side of travel and slides to 0 in 300 ms: with
        // width 1000, forward starts at x=1000 and back at x=-1000.
        val animation = TranslateAnimation((direction * layer.width).toFloat(), 0f, 0f, 0f)
        animation.duration = 300
        layer.startAnimation(animation)
    }

    private fun addIndicators() {
        val indicator = findViewById<LinearLayoutCompat>(R.id.linIndicator)
        indicator.removeAllViews()
        // Dots appear only for two or more frames; the dot at currentFrame gets the active
        // background.
        indicator.visibility = if (frameList.size > 1) View.VISIBLE else View.GONE
        if (frameList.size < 2) return
        for (position in frameList.indices) {
            val dot = LayoutInflater.from(this).inflate(R.layout.row_dot, indicator, false)
            dot.findViewById<AppCompatImageView>(R.id.imgDot).setBackgroundResource(
                if (position == currentFrame) R.drawable.bg_circle_black_active else R.drawable.bg_circle_black_normal
            )
            indicator.addView(dot)
        }
    }

    /**
     * A frame with a json_file is a Lottie animation; the emptiness check keeps currentFrame from
     * indexing an empty list.
     */
    private fun isAnimatedFrame(): Boolean =
        frameList.isNotEmpty() && frameList[currentFrame].json_file.isNotEmpty()

    /** An animated frame plays in animFrame with the business's font and logo; an image frame lies over the content. */
    private fun changeFrame() {
        val imgFrame = findViewById<AppCompatImageView>(R.id.imgCreateFrame)
        val imgLogo = findViewById<AppCompatImageView>(R.id.imgCreateLogo)
        val animFrame = findViewById<LottieAnimationView>(R.id.animFrame)
        if (frameList.isEmpty()) {
            imgFrame.visibility = View.GONE
            imgLogo.visibility = View.GONE
            animFrame.visibility = View.GONE
            return
        }
        val frame = frameList[currentFrame]
        // The music button appears only with an animated frame, because only that download path
        // records a video that gets audio.
        findViewById<AppCompatImageView>(R.id.imgCreateMusic).visibility =
            if (isAnimatedFrame()) View.VISIBLE else View.GONE
        if (isAnimatedFrame()) {
            imgFrame.visibility = View.GONE
            imgLogo.visibility = View.GONE
            animFrame.visibility = View.VISIBLE
            // Holders that loadFrameAssets fills on the IO dispatcher and setupFrameLottie then
            // reads back on the main thread.
            val fontFile = Ref.ObjectRef<File>()
            val bmp = Ref.ObjectRef<Bitmap?>()
            scope.launch {
                try {
                    withContext(Dispatchers.IO) { loadFrameAssets(fontFile, this@CreateImageActivity, bmp) }
                    setupFrameLottie(this@CreateImageActivity, bmp, fontFile)
                } catch (e: Exception) {
                    // Any failure while loading or applying the frame shows the generic error
                    // message.
                    Toast.makeText(this@CreateImageActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Switching to an image frame stops the Lottie animation so that it does not keep
            // running while hidden.
            animFrame.cancelAnimation()
            animFrame.visibility = View.GONE
            imgFrame.visibility = View.VISIBLE
            Glide.with(this).load(frame.org_img).priority(Priority.IMMEDIATE).into(imgFrame)
            if (frame.logoUrl.isNotEmpty()) {
                imgLogo.visibility = View.VISIBLE
                Glide.with(this).asBitmap().load(frame.logoUrl).into(LogoBitmapTarget(this))
            } else {
                imgLogo.visibility = View.GONE
            }
        }
    }

    /** Shows an image; JSON content is drawn by the web editor page instead. */
    fun selectImage(homeImageModel: HomeImageModel, clickSimilar: Boolean, fromApi: Boolean) {
        // Stops the video, speech or speech audio of the last item first.
        stopMedia()
        selectedContent = homeImageModel
        imgId = homeImageModel.id
        mediaType = "image"
        // A new item drops the order of any earlier single purchase.
        razorPayOrderId = ""
        if (!fromApi) {
            // fromApi skips the resize. Sizes are strings: "1080.0" parses to 1080, and an empty
            // or bad value becomes 0, which defaultScale ignores.
            defaultScale(homeImageModel.width.toFloatOrNull()?.toInt() ?: 0, homeImageModel.height.toFloatOrNull()?.toInt() ?: 0, true)
        }
        val imgContent = findViewById<AppCompatImageView>(R.id.imgCreateContent)
        val webContent = findViewById<WebView>(R.id.webCreateContent)
        findViewById<AndExoPlayerView>(R.id.vidCreateContent).visibility = View.GONE
        if (homeImageModel.is_json() == "Y") {
            imgContent.visibility = View.GONE
            webContent.visibility = View.VISIBLE
            contentBitmap = null
            // The editor page is set up once: while pageLoaded is false, the WebView gets scripts,
            // DOM storage and the clients, and it is pointed at KeySS.frameEditor() only if it has
            // no URL yet; HomeImageWebViewClient receives the item.
            if (pageLoaded) {
                loadJson(isWebApiCall, homeImageModel)
            } else {
                webContent.settings.javaScriptEnabled = true
                webContent.settings.domStorageEnabled = true
                webContent.webChromeClient = CreateImageWebChromeClient()
                webContent.webViewClient = HomeImageWebViewClient(this, homeImageModel)
                if (webContent.url == null) webContent.loadUrl(KeySS.frameEditor())
            }
        } else {
            webContent.visibility = View.GONE
            imgContent.visibility = View.VISIBLE
            contentBitmap = null
            // Loaded as a bitmap rather than straight into the view, so that contentBitmap holds
            // the full image for the download merge.
            Glide.with(this).asBitmap().load(homeImageModel.org_img).priority(Priority.IMMEDIATE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // A later selection may have replaced this one while it loaded.
                        if (selectedContent !== homeImageModel) return
                        contentBitmap = resource
                        imgContent.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        if (!clickSimilar) setupVariants(homeImageModel)
        showFavourite(homeImageModel)
    }

    /** Plays a video; a video with a script is spoken along with it. */
    fun selectVideo(homeImageModel: HomeImageModel) {
        stopMedia()
        selectedContent = homeImageModel
        imgId = homeImageModel.id
        mediaType = "video"
        razorPayOrderId = ""
        // Videos never use contentBitmap, because their download goes through the server.
        contentBitmap = null
        findViewById<AppCompatImageView>(R.id.imgCreateContent).visibility = View.GONE
        findViewById<WebView>(R.id.webCreateContent).visibility = View.GONE
        val player = findViewById<AndExoPlayerView>(R.id.vidCreateContent)
        player.visibility = View.VISIBLE
        player.setSource(homeImageModel.org_img)
        // With a script, the player is held paused while speak prepares the audio; if the speech
        // engine fails to start, speak's init callback lets the video play.
        if (homeImageModel.video_script.isNotEmpty()) {
            player.setPlayWhenReady(false)
            speak(homeImageModel.video_script)
        } else {
            player.setPlayWhenReady(true)
        }
        setupVariants(homeImageModel)
        showFavourite(homeImageModel)
    }

    fun selectGif(homeImageModel: HomeImageModel) {
        stopMedia()
        selectedContent = homeImageModel
        imgId = homeImageModel.id
        mediaType = "gif"
        razorPayOrderId = ""
        contentBitmap = null
        findViewById<AndExoPlayerView>(R.id.vidCreateContent).visibility = View.GONE
        findViewById<WebView>(R.id.webCreateContent).visibility = View.GONE
        val imgContent = findViewById<AppCompatImageView>(R.id.imgCreateContent)
        imgContent.visibility = View.VISIBLE
        // asGif keeps the animation playing in the image view.
        Glide.with(this).asGif().load(homeImageModel.org_img).into(imgContent)
        setupVariants(homeImageModel)
        showFavourite(homeImageModel)
    }

    /** A variant from the similar-images row replaces the content, keeping the row. */
    fun changeImageVariant(homeImageModel: HomeImageModel) {
        // The variant's own type decides; anything other than video or gif shows as an image with
        // clickSimilar true and fromApi false, so the card resizes to it.
        when (homeImageModel.type) {
            "video" -> selectVideo(homeImageModel)
            "gif" -> selectGif(homeImageModel)
            else -> selectImage(homeImageModel, true, false)
        }
    }

    private fun setupVariants(homeImageModel: HomeImageModel) {
        val rvVariant = findViewById<RecyclerView>(R.id.rvImageVariant)
        // Without similar items the row is hidden.
        if (homeImageModel.similar_img.isEmpty()) {
            rvVariant.visibility = View.GONE
            return
        }
        val variants = ArrayList<HomeImageModel>()
        // The selected item goes first, so the row can lead back to it.
        variants.add(homeImageModel)
        variants.addAll(homeImageModel.similar_img)
        rvVariant.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvVariant.adapter = ImageVariantAdapter(this, variants)
        rvVariant.visibility = View.VISIBLE
    }

    /** Hands the selected JSON content to the web editor page, once it has loaded. */
    fun loadJson(isCallingBusiness: Int, homeImageModel: HomeImageModel) {
        val webContent = findViewById<WebView>(R.id.webCreateContent)
        // The page width in dp: 1080 pixels at density 2.75 gives about 392.7.
        val dpWidth = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        // The script passes window.getTemplateInfo the session token, the business, the template's
        // file_json_url and its size; an empty width or height is sent as 1080.
        val js = "window.getTemplateInfo({detail: {user_token:\"${prefsUtils?.userToken}\", business_id: ${prefsUtils?.businessId}, " +
                "is_call_business: $isCallingBusiness, template_id: \"${homeImageModel.file_json_url}\", type:\"image\", width:$dpWidth, " +
                "template_width:${homeImageModel.width.ifEmpty { "1080" }}, template_height:${homeImageModel.height.ifEmpty { "1080" }}}})"
        // The business details are fetched by the page only once.
        webContent.evaluateJavascript(js) { isWebApiCall = 0 }
    }

    private fun speak(videoScript: String) {
        // The engine is created on first use. Its init callback calls speak again with this script
        // if it succeeds, or lets the video play if it fails.
        val tts = textToSpeech
        if (tts == null) {
            textToSpeech = TextToSpeech(applicationContext) { status ->
                ttsReady = status == TextToSpeech.SUCCESS
                if (ttsReady) speak(videoScript)
                else findViewById<AndExoPlayerView>(R.id.vidCreateContent).setPlayWhenReady(true)
            }
            return
        }
        // Calls made while the engine is still starting are dropped; the init callback replays
        // only the script of the call that created the engine.
        if (!ttsReady) return
        tts.setOnUtteranceProgressListener(SpeechProgressListener(this, videoScript))
        // The utterance id is the script itself: SpeechProgressListener plays the file when it is done.
        tts.synthesizeToFile(videoScript, null, ttsAudioFile!!, videoScript)
    }

    private fun stopMedia() {
        // Runs before each new item and on pause; the audio player is released and set to null, so
        // later calls skip it.
        findViewById<AndExoPlayerView>(R.id.vidCreateContent).pausePlayer()
        textToSpeech?.stop()
        if (ttsAudioPlayer?.isPlaying == true) ttsAudioPlayer?.stop()
        ttsAudioPlayer?.release()
        ttsAudioPlayer = null
    }

    /**
     * Stores the chosen music for the animated-frame recording; an empty name hides the label.
     */
    fun selectedMusic(music: String, name: String) {
        selectedMusicUrl = music
        selectedMusicName = name
        val txtMusicName = findViewById<AppCompatTextView>(R.id.txtMusicName)
        txtMusicName.text = name
        txtMusicName.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showFavourite(homeImageModel: HomeImageModel) {
        // A favourite shows the icon fully opaque, and others show it at 40%.
        findViewById<AppCompatImageView>(R.id.imgFavourite).alpha =
            if (homeImageModel.is_favourite() == "Y") 1f else 0.4f
    }

    /** Adds the content to the business's favourites, or takes it out again. */
    private fun favouriteImage() {
        val model = selectedContent ?: return
        // Only an answer holding is_favourite updates the item, the icon and the shared
        // AppGlobals.favoriteUpdated flag; anything else is ignored.
        recommendedViewModel?.favImage(this, from, model.id, catId, prefsUtils?.businessId ?: "")
            ?.observe(this) {
                if (it != null && it.has("is_favourite")) {
                    model.set_favourite(it.get("is_favourite").asString)
                    showFavourite(model)
                    AppGlobals.favoriteUpdated = "Y"
                }
            }
    }

    private fun onShareClick() {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClick < 1000) return
        mLastClick = SystemClock.elapsedRealtime()
        val model = selectedContent
        if (model == null) {
            Toast.makeText(this, "Please Wait Until Image Load Completely", Toast.LENGTH_SHORT).show()
            return
        }
        // Every tap that gets past the guard with an item is logged, including taps that then stop
        // at the lock or the rules.
        AnalyticsHelper().logEvent(this, "download_click", Bundle().apply {
            putString("screen_name", "Ready Made Image Screen")
            putString("content_type", mediaType)
            putString("download_type", from)
            putString("item_id", model.id)
        })
        // Paid content of a non-subscriber stays locked until it is paid for.
        val paid = model.cnt_type.equals("paid", true)
        // The lock holds only when all four hold: cnt_type is "paid" in any case, neither the
        // list's nor the business's subscription is "Y", and there is no single-purchase order.
        if (paid && isSubscribe != "Y" && prefsUtils?.isBusinessSubscribe != "Y" && razorPayOrderId.isEmpty()) {
            // Items buyable with an offer_coin other than "0" offer the single purchase; the rest
            // send the user to the packages.
            if (model.is_by_with_coin() == "Y" && model.offer_coin != "0") dialogBuyMedia(model)
            else openPackage("Create_Image_Premium_Click", "image_lock_click")
            return
        }
        // Each media type checks its own allowed, over-limit and message fields; videos and gifs
        // both go through the server, and images are made on the device.
        when (mediaType) {
            "video" -> downloadRules(isVidDownload, isVideoOverDownload, vidDlConfMsg, vidDlLimitExceedMsg, vidDlWarningMsg) { downloadVideo() }
            "gif" -> downloadRules(isGifDownload, isGifOverDownload, gifDlConfMsg, gifDlLimitExceedMsg, gifDlWarningMsg) { downloadVideo() }
            else -> downloadRules(isDownload, isOverDownload, imgDlConfMsg, imgDlLimitExceedMsg, imgDlWarningMsg) { startImageDownload(it, paid) }
        }
    }

    /**
     * A download past the limit offers the packages; otherwise a warning, else a confirmation,
     * is asked first when the list sends one. proceed gets which of them was answered: 5 the
     * warning, 4 the confirmation, 0 none.
     */
    private fun downloadRules(
        allowed: String, overDownload: String, confMsg: String, limitMsg: String, warningMsg: String,
        proceed: (Int) -> Unit
    ) {
        // Not allowed and over limit are treated alike. Example: allowed "Y", over "N", no warning
        // and confirmation "Download?" shows that text with Yes and No, and Yes calls proceed(4).
        if (allowed != "Y" || overDownload == "Y") {
            // An empty limit message falls back to a fixed text; Upgrade opens the packages and Ok
            // only closes.
            downloadDialog(limitMsg.ifEmpty { "Your download limit is over" }, true) {
                openPackage("Create_Image_Download_Limit", "download_limit_click")
            }
        } else if (warningMsg.isNotEmpty()) {
            downloadDialog(warningMsg, false) { proceed(5) }
        } else if (confMsg.isNotEmpty()) {
            downloadDialog(confMsg, false) { proceed(4) }
        } else {
            proceed(0)
        }
    }

    /** The app's download confirmation sheet: Yes/No, or Upgrade/Ok when the limit is over. */
    private fun downloadDialog(message: String, limit: Boolean, onPositive: () -> Unit) {
        // Inflated without a parent; the Dialog supplies the window, stretched to full width and
        // pinned to the bottom.
        val view = layoutInflater.inflate(R.layout.dialog_download_conformation, null)
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.setContentView(view)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)
        view.findViewById<AppCompatTextView>(R.id.txtDescription).text = message
        view.findViewById<AppCompatTextView>(R.id.txtDescription2).visibility = View.GONE
        view.findViewById<View>(R.id.linImg).visibility = View.GONE
        val btnYes = view.findViewById<Button>(R.id.btnYes)
        val btnNo = view.findViewById<Button>(R.id.btnNo)
        val btnUpgrade = view.findViewById<Button>(R.id.btnUpgrade)
        val btnOk = view.findViewById<Button>(R.id.btnOk)
        // Exactly one pair of buttons shows: Upgrade and Ok for the limit, Yes and No otherwise.
        btnYes.visibility = if (limit) View.GONE else View.VISIBLE
        btnNo.visibility = if (limit) View.GONE else View.VISIBLE
        btnUpgrade.visibility = if (limit) View.VISIBLE else View.GONE
        btnOk.visibility = if (limit) View.VISIBLE else View.GONE
        // Yes and Upgrade share this listener; the dialog closes before onPositive runs, so that
        // action can open another dialog or screen.
        val positive = View.OnClickListener {
            dialog.dismiss()
            onPositive()
        }
        btnYes.setOnClickListener(positive)
        btnUpgrade.setOnClickListener(positive)
        btnNo.setOnClickListener { dialog.dismiss() }
        btnOk.setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.imgCloseDialog).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** One content item bought on its own; PaymentActivity answers with the order it paid. */
    private fun dialogBuyMedia(model: HomeImageModel) {
        // An empty mediaBuyTitle gives a price line built from offer_coin.
        val message = mediaBuyTitle.ifEmpty { "Get this design for ₹${model.offer_coin}" }
        downloadDialog(message, false) {
            val intent = Intent(this, PaymentActivity::class.java)
            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("packageType", AppGlobals.PackageType.premiumContent.name)
            intent.putExtra("categoryType", from)
            intent.putExtra("mediaType", mediaType)
            intent.putExtra("mediaId", model.id)
            intent.putExtra("eventFrom", "Create_Image_Buy_Media")
            intent.putExtra("previousEventName", "media_buy_click")
            // onActivityResult takes the order id from the answer and runs the share again.
            startActivityForResult(intent, BUY_MEDIA)
        }
    }

    private fun openPackage(eventFrom: String, previousEventName: String) {
        val intent = Intent(this, PackageActivity::class.java)
        intent.putExtra("businessId", prefsUtils?.businessId)
        intent.putExtra("fromFlag", "")
        intent.putExtra("eventFrom", eventFrom)
        intent.putExtra("previousScreen", "Ready Made Image Screen")
        intent.putExtra("previousEventName", previousEventName)
        // onActivityResult checks the answer; a "Success" paymentStatus marks the business as
        // subscribed.
        startActivityForResult(intent, PACKAGE)
    }

    /** The content as shown: the loaded image, or a picture of the web editor's drawing. */
    private fun currentContentBitmap(): Bitmap? {
        val model = selectedContent ?: return null
        // JSON items have no contentBitmap, so the WebView is captured as drawn; a view that is
        // not laid out yet gives null.
        if (model.is_json() == "Y") return viewBitmap(findViewById(R.id.webCreateContent))
        return contentBitmap
    }

    /** The frame and logo as they lie over the content, or null with no frame. */
    private fun overlayBitmap(): Bitmap? {
        if (frameList.isEmpty()) return null
        // The frame layer is captured at its on-screen size, with the frame and logo as shown.
        return viewBitmap(findViewById(R.id.frmFrameLayer))
    }

    private fun viewBitmap(view: View): Bitmap? {
        // A view with width or height 0 cannot back a bitmap; null tells callers to wait.
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** The frame drawn over the content, stretched to the content's size. */
    fun mergeBitmap(contentImage: Bitmap, frameImage: Bitmap): Bitmap {
        // The result has the content's size, and the overlay is scaled into its full bounds: a
        // 400x500 capture over a 1080x1350 image spans all of 1080x1350, so both must share the
        // card's proportions to line up.
        val merged = Bitmap.createBitmap(contentImage.width, contentImage.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(merged)
        canvas.drawBitmap(contentImage, 0f, 0f, null)
        canvas.drawBitmap(frameImage, null, Rect(0, 0, contentImage.width, contentImage.height), null)
        return merged
    }

    /**
     * Merges off the main thread, then the handler of the path taken (4 after the confirmation, 5
     * after the warning, else free content) restores the button and checks the permission.
     */
    private fun startImageDownload(answered: Int, paid: Boolean) {
        // Null means the image has not arrived or the web view has no size yet.
        val content = currentContentBitmap()
        if (content == null) {
            Toast.makeText(this, "Please Wait Until Image Load Completely", Toast.LENGTH_SHORT).show()
            return
        }
        // An animated frame cannot be flattened into one picture, so the poster becomes a video;
        // before Android 10, DownloadPermissionListener receives the content after the storage
        // permissions are asked.
        if (isAnimatedFrame()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadImageWithAnimatedFrame(content, "")
                return
            }
            Dexter.withActivity(this).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(DownloadPermissionListener(this, content)).check()
            return
        }
        // The share button turns into a spinner until restoreShare puts it back.
        findViewById<ProgressBar>(R.id.pbShare).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.GONE
        val overlay = overlayBitmap()
        // Paid content takes its own route: with no frame it goes to PremiumContentUpdate, and
        // with a frame it is merged and shared by mergeAndShare on the Default dispatcher.
        if (paid) {
            if (overlay == null) {
                PremiumContentUpdate(this, content).update()
            } else {
                CoroutineScope(Dispatchers.Default).launch { mergeAndShare(this@CreateImageActivity, content, overlay, userType) }
            }
            return
        }
        val bitmapRef = Ref.ObjectRef<Bitmap?>()
        // A one-use thread for the merge, so the main thread stays free.
        val thread = HandlerThread("CreateImageDownload")
        thread.start()
        // The handler follows the dialog that was answered: 4 the confirmation, 5 the warning, and
        // anything else (0) the free path.
        val handler = when (answered) {
            4 -> DialogDownloadHandler4(this, bitmapRef, userType, thread.looper)
            5 -> DialogDownloadHandler5(this, bitmapRef, userType, thread.looper)
            else -> FreeContentDownloadHandler(this, bitmapRef, thread.looper)
        }
        // The merge runs on the handler's own thread, and then message 0 is queued to the same
        // handler. quitSafely still delivers messages already due, so that message is handled
        // before the looper stops, whereas quit would drop it.
        handler.post {
            // bitmapRef is filled before the message is sent, so the handler finds it set.
            bitmapRef.element = if (overlay != null) mergeBitmap(content, overlay) else content
            handler.sendEmptyMessage(0)
            thread.quitSafely()
        }
    }

    /** Saves (and with isShare, shares) the bitmap once storage may be written. */
    fun checkPermission(isShare: Boolean, bitmap: Bitmap?, userType: String) {
        // From Android 10 the app's own files need no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImage(isShare, bitmap, userType)
            return
        }
        // Before Android 10, writing needs WRITE_EXTERNAL_STORAGE; if it is refused, nothing is
        // saved.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted() == true) saveImage(isShare, bitmap, userType)
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request goes on without showing an explanation first.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /** Writes the poster, reports the download to the server, then shares it. */
    private fun saveImage(isShare: Boolean, bitmap: Bitmap?, userType: String) {
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_not_created), Toast.LENGTH_SHORT).show()
            return
        }
        // A new file on each save, named by the current time in milliseconds, so later saves do
        // not reuse the name.
        val file = FileHelper().createFile(applicationContext, "poster_${System.currentTimeMillis()}.png")
        try {
            // PNG is lossless, so quality 100 has no effect; use closes the stream even if
            // compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The scan makes the file visible to media apps; its result is not used.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null) { _, _ -> }
        } catch (e: Exception) {
            Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).show()
            return
        }
        // The saved file is an image whichever tab the item came from.
        mediaType = "image"
        // Free users' posters go out with a greeting and the invitation link.
        shareText = if (userType == "free") "Greetings from ${prefsUtils?.businessName}" else ""
        val frameId = if (frameList.isNotEmpty()) frameList[currentFrame].frame_id else ""
        // The server is asked for a watermark only when the list asks for it and the list is not
        // subscribed.
        val watermark = if (isFreeUserWatermarkShow == "Y" && isSubscribe != "Y") "Y" else "N"
        // Personal marks a business whose category is AppGlobals.personalCategoryId.
        val isPersonal = if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId) "Y" else "N"
        showDownloadingDialog()
        // The file goes to the server as an image download, with the frame, the item and any
        // single-purchase order.
        recommendedViewModel?.downloadImage(this, frameId, imgId, from, "image", watermark, "image_download", "", file, razorPayOrderId, isPersonal)
            ?.observe(this) { response ->
                downloadingProgressDialog?.dismiss()
                // A null or error answer shows the server's error text or the generic one, and the
                // order id is kept.
                if (response == null || response.has("error")) {
                    Toast.makeText(this, response?.get("error")?.asString ?: getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
                    return@observe
                }
                // Once a download is reported, the order is spent.
                razorPayOrderId = ""
                downloadId = JSONObject(response.toString()).optString("id")
                if (!isShare) {
                    Toast.makeText(this, getString(R.string.image_saved_chk_downloads), Toast.LENGTH_SHORT).show()
                    return@observe
                }
                // The file is shared through FileProvider; this authority must match the provider
                // declared in the manifest.
                val uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file)
                if (shareType == "whatsapp") {
                    shareFileToWhatsapp(uri, false)
                } else {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "image/png"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    if (shareText != "") shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + mInvitationUrl)
                    startChooser(shareIntent, uri)
                }
            }
    }

    private fun startChooser(shareIntent: Intent, uri: Uri) {
        val chooser = Intent.createChooser(shareIntent, "Choose App")
        // Read and write access to the file is granted to every package the query returns before
        // the chooser opens.
        for (info in packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(info.activityInfo.packageName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Opened for a result so that onActivityResult can put the share button back.
        startActivityForResult(chooser, SHARE)
    }

    /** Shares to WhatsApp, else to WhatsApp Business, else says neither is installed. */
    fun shareFileToWhatsapp(uri: Uri, isVideo: Boolean) {
        // WhatsApp is tried before WhatsApp Business; the first that resolves gets the file, and
        // the loop ends.
        for (whatsapp in arrayOf("com.whatsapp", "com.whatsapp.w4b")) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = if (isVideo) "video/*" else "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            if (shareText != "") intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + mInvitationUrl)
            intent.setPackage(whatsapp)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(packageManager) != null) {
                grantUriPermission(whatsapp, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivityForResult(intent, SHARE)
                return
            }
        }
        // When neither resolves, the button comes back and a message says so.
        restoreShare()
        Toast.makeText(this, "Whatsapp app not installed in your device", Toast.LENGTH_SHORT).show()
    }

    /**
     * Videos and gifs: the server makes the file (merged with the frame when it merges videos),
     * which is fetched and shared by DownloadImageListener.
     */
    private fun downloadVideo() {
        val model = selectedContent ?: return
        findViewById<ProgressBar>(R.id.pbShare).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.GONE
        // Touches are blocked while the server works, and restoreShare lifts the block.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        shareText = if (userType == "free") "Greetings from ${prefsUtils?.businessName}" else ""
        val frameId = if (frameList.isNotEmpty()) frameList[currentFrame].frame_id else ""
        recommendedViewModel?.downloadVideo(this, frameId, imgId, from, mediaType, isVideoMerge, null, "", "N", "", razorPayOrderId, "N")
            ?.observe(this) { response ->
                if (response == null || response.has("error")) {
                    restoreShare()
                    Toast.makeText(this, response?.get("error")?.asString ?: getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
                    return@observe
                }
                razorPayOrderId = ""
                val data = JSONObject(response.toString())
                downloadId = data.optString("id")
                serverVideoUrl = data.optString("video_url")
                // The server's video_url is used when it is sent; otherwise the item's own file is
                // fetched.
                fetchAndShare(serverVideoUrl.ifEmpty { model.org_img })
            }
    }

    private fun fetchAndShare(url: String) {
        // Fetched into the cache under "create_image" on the IO dispatcher; the request and the
        // file are then passed to DownloadImageListener.
        val request = DownloadRequest(url, "create_image", DownloadRequest.DIR_CACHE, 0, null, "", false, null)
        val loader = FileLoader(applicationContext)
        loader.request = request
        loader.prepare()
        scope.launch {
            val result = withContext(Dispatchers.IO) { loader.load() }
            val file = result.file
            // A null file means the load failed: its error message or the generic one is shown,
            // and the button is restored.
            if (file != null) {
                DownloadImageListener(this@CreateImageActivity).onLoad(request, DownloadResponse<File?>(file))
            } else {
                restoreShare()
                Toast.makeText(this@CreateImageActivity, result.error?.message ?: getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * An animated frame over the content is recorded frame by frame into a video, then
     * RecordingOperation lays the audio under it and shares it. An empty audioPath takes the
     * chosen music, fetched first.
     */
    fun downloadImageWithAnimatedFrame(contentBitmap: Bitmap, audioPath: String) {
        val animFrame = findViewById<LottieAnimationView>(R.id.animFrame)
        val composition = animFrame.composition
        // Without a composition the animation has not loaded, so there is nothing to record.
        if (composition == null) {
            Toast.makeText(this, "Please Wait Until Image Load Completely", Toast.LENGTH_SHORT).show()
            return
        }
        // Example: the first call with "" and chosen music fetches the music, then calls this
        // method again with its path, which skips this step; with no music chosen, the empty path
        // goes on to RecordingOperation.
        if (audioPath.isEmpty() && selectedMusicUrl.isNotEmpty()) {
            showDownloadingDialog()
            val request = DownloadRequest(selectedMusicUrl, "create_image_music", DownloadRequest.DIR_CACHE, 0, null, "", false, null)
            val loader = FileLoader(applicationContext)
            loader.request = request
            loader.prepare()
            scope.launch {
                val result = withContext(Dispatchers.IO) { loader.load() }
                downloadingProgressDialog?.dismiss()
                val musicFile = result.file
                if (musicFile == null) {
                    Toast.makeText(this@CreateImageActivity, result.error?.message ?: getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
                    return@launch
                }
                downloadImageWithAnimatedFrame(contentBitmap, musicFile.absolutePath)
            }
            return
        }
        showDownloadingDialog()
        // 720 wide at the poster's proportions, both sides even for the encoder.
        val width = 720
        // 1080x1350 gives 720*1350/1080 = 900, while 1080x1349 gives 899, rounded down to 898.
        val height = ((720f * contentBitmap.height / contentBitmap.width).toInt() / 2) * 2
        // The composition is sampled 30 times a second: 3000 ms gives 90 frames, 10000 ms is
        // capped at 150, and anything under 34 ms still gives 1.
        val frameCount = (composition.duration / 1000f * 30).toInt().coerceIn(1, 150)
        // Frames are drawn on the main thread because the Lottie view itself is drawn, and yield
        // after each frame lets the UI keep responding.
        scope.launch {
            // Paused so that the view's own playback does not move the progress during drawing; it
            // resumes after the last frame.
            animFrame.pauseAnimation()
            val frames = ArrayList<Bitmap>()
            val scaledContent = Bitmap.createScaledBitmap(contentBitmap, width, height, true)
            for (i in 0 until frameCount) {
                // Progress steps from 0 up to (n-1)/n and never reaches 1.
                animFrame.progress = i.toFloat() / frameCount
                // RGB_565 uses 2 bytes a pixel, half of ARGB_8888; all frames stay in memory until
                // encoding, so 150 frames of 720x900 take about 194 MB.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                canvas.drawBitmap(scaledContent, 0f, 0f, null)
                // The view is drawn at its own size and scaled to the video's, so a 360-pixel-wide
                // view drawn onto 720 is doubled.
                canvas.scale(width.toFloat() / animFrame.width, height.toFloat() / animFrame.height)
                animFrame.draw(canvas)
                frames.add(bitmap)
                yield()
            }
            animFrame.resumeAnimation()
            val videoFile = File(cacheDir, "anim_frame_video.mp4")
            val config = EncoderConfig(videoFile, width, height, "video/avc", 30, 1500000)
            // Encoding runs on the IO dispatcher. On anything but EncodingSuccess the dialog
            // closes with an error, and on success this method leaves the dialog open.
            val status = withContext(Dispatchers.IO) { VideoEncoder(this@CreateImageActivity, config).encode(frames, null) }
            if (status is EncodingSuccess) {
                RecordingOperation(scope, audioPath, this@CreateImageActivity, status.file).invoke()
            } else {
                downloadingProgressDialog?.dismiss()
                Toast.makeText(this@CreateImageActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showDownloadingDialog() {
        // Built once and kept in downloadingProgressDialog, not cancelable and on a transparent
        // background; a dialog already showing is not shown again.
        val dialog = downloadingProgressDialog ?: Dialog(this).also {
            it.setContentView(R.layout.progress_dialog)
            it.setCancelable(false)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            downloadingProgressDialog = it
        }
        if (!dialog.isShowing) dialog.show()
    }

    private fun restoreShare() {
        findViewById<ProgressBar>(R.id.pbShare).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility = View.VISIBLE
        // Also lifts the touch block that downloadVideo sets.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any return from the chooser or WhatsApp, whether sent or not, brings the button
            // back.
            SHARE -> restoreShare()
            // Only the paymentStatus extra is checked here. Success marks both the stored business
            // and this list as subscribed, which opens the paid lock.
            PACKAGE -> if (data?.getStringExtra("paymentStatus") == "Success") {
                prefsUtils?.isBusinessSubscribe = "Y"
                isSubscribe = "Y"
            }
            // The bought item downloads with the order that paid for it.
            BUY_MEDIA -> if (resultCode == RESULT_OK && data?.getStringExtra("paymentStatus") == "Success") {
                razorPayOrderId = data.getStringExtra("razorPayOrderId") ?: ""
                // Runs the share again with the order, which now passes the lock.
                if (razorPayOrderId.isNotEmpty()) onShareClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops video and speech.
        stopMedia()
    }

    override fun onDestroy() {
        // The speech engine is shut down and the audio player released before the screen goes.
        textToSpeech?.shutdown()
        ttsAudioPlayer?.release()
        ttsAudioPlayer = null
        downloadingProgressDialog?.dismiss()
        // Cancels every coroutine on scope, such as a running recording or fetch.
        scope.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The items seen but not yet reported go out before the screen closes.
        frgListener?.changeCallBack()
        // When nothing is below this screen in its task, back opens MainActivity and records this
        // screen in AppGlobals.screenHistory instead of only closing.
        if (isTaskRoot) {
            AppGlobals.screenHistory.add("Ready Made Image Screen")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
