/*
 * Runs the last step of business setup in two stages that share this fragment's fields. In the
 * first stage, frames load once from one of two endpoints, chosen by a preference. Taps are
 * recorded in selectedFooters or selectedFrameIds, and the adapters read those same lists back to
 * draw their ticks. Finish chains two requests, business details and then frames, and only a
 * successful second answer starts the welcome-kit stage. In the welcome-kit stage the pager and
 * the content list share contentImage, imageId and frameId. A download composes contentBitmap with
 * frameBitmap and reports the pair to the server.
 */
package com.telrefen.view.frag

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AppGlobals
import com.telrefen.common.BitmapUtils
import com.telrefen.common.FileHelper
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.model.DefaultFrameDataNew
import com.telrefen.view.model.DefaultFrameJSONDataModel
import com.telrefen.view.model.DefaultFrameJSONModel
import com.telrefen.view.model.DefaultFrameNew
import com.telrefen.view.model.FrameResponseModel
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.model.WelcomeKitDataModel
import com.telrefen.view.model.WelcomeKitFrameModel
import com.telrefen.view.model.WelcomeKitModel
import com.telrefen.view.viewmodel.WelcomeKitViewModel
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileOutputStream
import java.util.Random

/**
 * Third page of business setup flow "12" ("Claim your free posts"). First the user picks frames,
 * drawn with the name, mobile and logo chosen on the earlier pages: footer frames, or frame JSON
 * rendered by the frame editor page when the new frame flow is on. Finish saves the business and
 * the picked frames, then the welcome posts (content images under the business's frames) are shown
 * to download before the app opens.
 */
class BusinessPartThreeFrg : Fragment() {

    /**
     * Filled by getFrames in either flow. The frame adapters cycle through it by position to put a
     * sample content image behind each frame.
     */
    var randomImageList = ArrayList<RandomImageModel>()
    /**
     * Frames of the welcome kit; the pager and its dots are built from these in getWelcomeKit.
     */
    var finalFrameList = ArrayList<WelcomeKitFrameModel>()
    /**
     * Content images of the welcome kit. downloadPost searches this list for the entry matching
     * imageId.
     */
    var imageData = ArrayList<WelcomeKitModel>()
    /**
     * Bitmap to compose in downloadPost, which refuses to save while it or frameBitmap is still
     * null.
     */
    var contentBitmap: Bitmap? = null
    var frameBitmap: Bitmap? = null
    /**
     * URL that FinalFrameAdapter loads behind every page; a tap in ContentImageAdapter replaces
     * it.
     */
    var contentImage = ""
    /**
     * Together with frameId, this names the saved PNG and goes into the download report.
     * getWelcomeKit sets both from the first kit entries.
     */
    var imageId = ""
    var frameId = ""
    var currentCount: Int = 0
    var pagerLogo: ViewPager2? = null
    var finalFrameAdapter: FinalFrameAdapter? = null
    var isPolitical = "N"
    /**
     * Picks of the footer flow. The same list instance backs SelectedFrameAdapter, so changes show
     * after a notify and no copying is needed.
     */
    var selectedFooters = ArrayList<DefaultFrameNew>()
    /**
     * Picks of the new frame flow, kept as server ids. Only one of the two lists is filled,
     * depending on which flow getFrames took.
     */
    var selectedFrameIds = ArrayList<String>()
    private var selectedFrameAdapter: SelectedFrameAdapter? = null
    /**
     * Set only when a frame response arrives, so a failed load is retried on the next onResume.
     */
    private var isFramesLoaded = false
    /**
     * The default instance is only a placeholder until onViewCreated swaps in the provider's
     * instance, scoped to this fragment.
     */
    private var welcomeKitViewModel = WelcomeKitViewModel()

    /**
     * requireActivity throws IllegalStateException when the fragment is detached, and the cast
     * throws if the host is a different activity. Callbacks that use this must therefore run while
     * the fragment is attached.
     */
    private val setupActivity: BusinessSetupActivity
        get() = requireActivity() as BusinessSetupActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_business_part_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        welcomeKitViewModel = ViewModelProvider(this)[WelcomeKitViewModel::class.java]
        pagerLogo = view.findViewById(R.id.pagerLogo)
        // Registered once here, before the pager has an adapter; getWelcomeKit sets the adapter
        // later.
        pagerLogo?.registerOnPageChangeCallback(PageIndicatorCallback(this))
        // Both buttons belong to the welcome-kit layout, linFinal, which stays hidden until the
        // business is saved.
        view.findViewById<MaterialButton>(R.id.btnDownload).setOnClickListener { downloadPost() }
        view.findViewById<MaterialButton>(R.id.btnGetStarted).setOnClickListener { gotoMain() }
    }

    /**
     * The page is resumed only when the pager shows it, after the logo page has set the logo. The
     * frames are fetched once; coming back from the logo page redraws them with the new logo.
     */
    override fun onResume() {
        super.onResume()
        // txtFinish and txtTitle are the activity's views, shared by every setup page, so each
        // page sets its own text and click handler on resume.
        val txtFinish = setupActivity.findViewById<AppCompatTextView>(R.id.txtFinish)
        // Tag "2" means the business is saved: the welcome posts are showing and back stays here.
        if (txtFinish.tag != "2") {
            setupActivity.findViewById<AppCompatTextView>(R.id.txtTitle).text = "Select Frames"
            txtFinish.text = "Finish"
            txtFinish.visibility = View.VISIBLE
            txtFinish.setOnClickListener { onFinishClick() }
        }
        // Rebinding every row after a return from the logo page redraws the frames with the new
        // logo, without another request.
        if (!isFramesLoaded) {
            getFrames()
        } else {
            view?.findViewById<RecyclerView>(R.id.rvFrames)?.adapter?.notifyDataSetChanged()
            selectedFrameAdapter?.notifyDataSetChanged()
        }
    }

    /** Back on the logo page, Finish is not this page's any more. */
    override fun onPause() {
        super.onPause()
        val txtFinish = setupActivity.findViewById<AppCompatTextView>(R.id.txtFinish)
        if (txtFinish.tag != "2") txtFinish.setOnClickListener(null)
    }

    private fun getFrames() {
        val prefsUtils = PrefsUtils(requireActivity())
        // Derived from the saved category first. In the footer flow, a non-empty is_political in
        // the response replaces it.
        isPolitical =
            if (prefsUtils.getBusinessMainCategoryId() == AppGlobals.politicalCategoryId) "Y" else "N"
        // nextInt(9999) gives 0 to 9998, padded to four digits, so 42 becomes "0042". The same
        // string goes to whichever request runs.
        val randNumber = String.format("%04d", Random().nextInt(9999))
        view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.VISIBLE
        val rvFrames = view?.findViewById<RecyclerView>(R.id.rvFrames)
        rvFrames?.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        if (prefsUtils.getNewFrameFlow() == "Y") {
            setupActivity.businessViewModel.getDefaultFrameJSON(
                requireActivity(), setupActivity.businessId, "1", randNumber
            ).observe(viewLifecycleOwner) { response ->
                view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.GONE
                // On a null answer the progress bar is still hidden but the list stays empty, and
                // isFramesLoaded stays false for a retry.
                if (response != null) {
                    isFramesLoaded = true
                    val frameData =
                        Gson().fromJson(response.toString(), DefaultFrameJSONDataModel::class.java)
                    randomImageList = frameData.random_cat_img
                    // Frames the server marks as selected start out picked, replacing any earlier
                    // picks.
                    selectedFrameIds.clear()
                    for (frame in frameData.frame_data) {
                        if (frame.is_selected() == "Y") selectedFrameIds.add(frame.id)
                    }
                    // The adapter receives this fragment so it can read and toggle
                    // selectedFrameIds.
                    rvFrames?.adapter = FramePagerAdapterNew(this, frameData.frame_data)
                }
            }
        } else {
            // The category id falls back to "" when none is stored. The positional flags are
            // passed exactly as they stand.
            setupActivity.businessViewModel.getFrameDesignNew(
                requireActivity(), prefsUtils.getBusinessCategoryId() ?: "", randNumber, "1",
                "N", "Y", "N", "N", "N", "N", setupActivity.businessId
            ).observe(viewLifecycleOwner) { response ->
                view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.GONE
                if (response != null) {
                    isFramesLoaded = true
                    val frameData =
                        Gson().fromJson(response.toString(), DefaultFrameDataNew::class.java)
                    randomImageList = frameData.random_cat_img
                    if (frameData.is_political().isNotEmpty()) isPolitical = frameData.is_political()
                    // The picked footers are the very objects held by the adapter's list, so
                    // contains and remove in selectFooter find them.
                    selectedFooters.clear()
                    for (footer in frameData.footer_data) {
                        if (footer.is_selected() == "Y") selectedFooters.add(footer)
                    }
                    rvFrames?.adapter = FramePagerAdapter(this, frameData.footer_data, isPolitical)
                    val rvSelectedFrames = view?.findViewById<RecyclerView>(R.id.rvSelectedFrames)
                    rvSelectedFrames?.layoutManager =
                        LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
                    // Built only in the footer flow; in the new frame flow selectedFrameAdapter
                    // stays null and the safe calls skip it.
                    selectedFrameAdapter = SelectedFrameAdapter(this, selectedFooters, isPolitical)
                    rvSelectedFrames?.adapter = selectedFrameAdapter
                }
            }
        }
    }

    /** A tap on a footer frame adds it to the picked frames, or takes it out again. */
    fun selectFooter(footer: DefaultFrameNew) {
        // Toggling through contains keeps the list free of duplicates and keeps picks in tap
        // order. Refreshing the adapter here keeps the picked strip in step with the tick on the
        // big list.
        if (selectedFooters.contains(footer)) selectedFooters.remove(footer) else selectedFooters.add(footer)
        selectedFrameAdapter?.notifyDataSetChanged()
    }

    /** A tap on a frame of the frame editor flow adds its id to the picked ids, or takes it out. */
    fun selectFrameId(frameId: String) {
        // Nothing is refreshed here; FramePagerAdapterNew refreshes the tapped row itself.
        if (selectedFrameIds.contains(frameId)) selectedFrameIds.remove(frameId) else selectedFrameIds.add(frameId)
    }

    /**
     * Saves the business with the name, mobile and logo of the earlier pages, then the picked
     * frames. At least one frame must be picked.
     */
    private fun onFinishClick() {
        // One list is always empty, because only one flow runs, so this checks whether anything is
        // picked in the active flow.
        if (selectedFooters.isEmpty() && selectedFrameIds.isEmpty()) {
            Toast.makeText(requireActivity(), "Select at least one frame", Toast.LENGTH_SHORT).show()
            return
        }
        val activity = setupActivity
        // Hiding Finish, together with the touch block, leaves no way to send the requests twice.
        // onSaveFailed shows it again.
        activity.findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.VISIBLE
        // Touches stay blocked until both requests have answered, so Finish cannot send twice.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // A missing logo id is sent as "" and the logo height as text. A null answer counts as
        // failure and undoes the waiting state.
        activity.businessViewModel.addBusinessDetailsForNewFlow(
            activity, activity.businessId, activity.businessName, activity.mobile,
            activity.logoId ?: "", activity.isRemoveLogoBg, activity.logoPosition,
            activity.logoHeight.toString()
        ).observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // Frames are saved only after the business details are accepted, so a failed first
                // request never saves frames.
                saveFrames()
            } else {
                onSaveFailed()
            }
        }
    }

    private fun saveFrames() {
        val activity = setupActivity
        // Ids are joined with commas, so picks "3" and "7" are sent as "3,7".
        val saved = if (selectedFrameIds.isNotEmpty()) {
            activity.businessViewModel.saveDefaultJSONFrame(
                activity, activity.businessId, selectedFrameIds.joinToString(","),
                activity.logoHeight.toString()
            )
        } else {
            // Each footer becomes an object such as
            // {"order":"0","frame_id":"15","is_default":"N"}. Every entry gets the same order and
            // is_default values, in tap order.
            val frameJsonArray = JSONArray()
            for (footer in selectedFooters) {
                val frameJson = JSONObject()
                frameJson.put("order", "0")
                frameJson.put("frame_id", footer.footer_id)
                frameJson.put("is_default", "N")
                frameJsonArray.put(frameJson)
            }
            activity.businessViewModel.saveDefaultFrame(activity, activity.businessId, frameJsonArray.toString())
        }
        saved.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // A non-empty business_id from the answer replaces the stored one; an empty one
                // leaves the stored id as it was.
                val model = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
                val prefsUtils = PrefsUtils(activity)
                if (model.business_id.isNotEmpty()) prefsUtils.businessId = model.business_id
                prefsUtils.businessName = activity.businessName
                // Touches return only on success here, or in onSaveFailed, so the screen never
                // stays blocked after an answer.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // From this point onResume and onPause leave txtFinish alone. Because it stays
                // hidden from onFinishClick, Finish cannot be sent again.
                activity.findViewById<AppCompatTextView>(R.id.txtFinish).tag = "2"
                activity.findViewById<AppCompatTextView>(R.id.txtTitle).text = "Your Free Posts"
                // The progress bar shown in onFinishClick stays up until the kit request answers.
                getWelcomeKit()
            } else {
                onSaveFailed()
            }
        }
    }

    /**
     * Undoes the waiting state of onFinishClick after either request fails, so the user can press
     * Finish again.
     */
    private fun onSaveFailed() {
        setupActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        setupActivity.findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.GONE
    }

    /** The welcome posts: the kit's content images under each of the business's frames. */
    private fun getWelcomeKit() {
        // The frame picker is hidden at once. linFinal appears when the kit request answers, even
        // if the answer is null.
        view?.findViewById<LinearLayoutCompat>(R.id.linFrames)?.visibility = View.GONE
        welcomeKitViewModel.getWelcomeKitData(requireActivity()).observe(viewLifecycleOwner) { response ->
            view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.GONE
            view?.findViewById<LinearLayoutCompat>(R.id.linFinal)?.visibility = View.VISIBLE
            if (response != null) {
                val kitData = Gson().fromJson(response.toString(), WelcomeKitDataModel::class.java)
                imageData = kitData.image_data
                finalFrameList = kitData.frame_data
                // The first image and first frame are loaded in advance, so a download works
                // before the user taps anything.
                if (imageData.size > 0) {
                    contentImage = imageData[0].org_img ?: ""
                    imageId = imageData[0].image_id ?: ""
                    Glide.with(this).asBitmap().load(contentImage).into(ContentBitmapTarget(this))
                }
                if (finalFrameList.size > 0) {
                    frameId = finalFrameList[0].frame_id ?: ""
                    Glide.with(this).asBitmap().load(finalFrameList[0].frame_img)
                        .into(FrameBitmapTarget(this))
                }
                // Kept in a field so that a tap in ContentImageAdapter can redraw every page with
                // the new content image.
                finalFrameAdapter = FinalFrameAdapter(this, finalFrameList)
                pagerLogo?.adapter = finalFrameAdapter
                val rvContentImage = view?.findViewById<RecyclerView>(R.id.rvContentImage)
                rvContentImage?.layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
                rvContentImage?.adapter = ContentImageAdapter(this, imageData)
                // Posted so the dots are drawn after the pager has taken its adapter. Clearing
                // first stops a repeat call from doubling them; with three frames the result is
                // active, normal, normal.
                pagerLogo?.post {
                    view?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.removeAllViews()
                    for (i in 0 until finalFrameList.size) {
                        addIndicator(0, i)
                    }
                }
            }
        }
    }

    /**
     * Saves the post shown (the picked content image under the page's frame) as a PNG in the app's
     * files and reports the download.
     */
    private fun downloadPost() {
        // Copying to locals lets the null check smart-cast. A null here means a bitmap load has
        // not finished yet.
        val content = contentBitmap
        val frame = frameBitmap
        if (content == null || frame == null) {
            Toast.makeText(requireActivity(), "Please wait, the post is loading", Toast.LENGTH_SHORT).show()
            return
        }
        val post = BitmapUtils().overlayBitmap(content, frame)
        // With imageId "12" and frameId "5" the file is Welcome_12_5.png. use closes the stream
        // even when compress throws, and the quality value does not affect PNG.
        val file = FileHelper().getOutputFile(requireActivity(), "Welcome_${imageId}_$frameId.png")
        FileOutputStream(file).use { post.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Adds one entry for each kit image whose id matches imageId, normally exactly one.
        val postJson = JSONArray()
        for (image in imageData) {
            if (image.image_id == imageId) {
                val imageJson = JSONObject()
                imageJson.put("image_id", image.image_id)
                imageJson.put("type", image.type)
                imageJson.put("frame_id", frameId)
                imageJson.put("cat_id", image.cat_id)
                postJson.put(imageJson)
            }
        }
        view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.VISIBLE
        // The file is written before the report is sent, so a null answer only skips the toast and
        // does not remove the file.
        welcomeKitViewModel.downloadWelcomeImage(requireActivity(), postJson.toString())
            .observe(viewLifecycleOwner) { response ->
                view?.findViewById<ProgressBar>(R.id.pbFrames)?.visibility = View.GONE
                if (response != null) {
                    Toast.makeText(requireActivity(), "Post saved", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun gotoMain() {
        // Recorded before the new task starts; MainActivity reads navigationStack from AppGlobals.
        AppGlobals.navigationStack.add("Business Details")
        val intentMain = Intent(requireActivity(), MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops the setup screens, so Back from MainActivity cannot return.
        intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intentMain)
    }

    /** One dot per final frame; the dot at selected gets the active drawable. */
    fun addIndicator(selected: Int, index: Int) {
        val linIndicator = view?.findViewById<LinearLayoutCompat>(R.id.linIndicator) ?: return
        // Inflating with the parent but without attaching gives the row layout params suited to
        // linIndicator before addView adds it.
        val rowDot = LayoutInflater.from(requireActivity()).inflate(R.layout.row_dot, linIndicator, false)
        val imgDot = rowDot.findViewById<AppCompatImageView>(R.id.imgDot)
        if (selected == index) {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active)
        } else {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal)
        }
        linIndicator.addView(rowDot)
    }

    /**
     * A copy clipped to an oval filling the bitmap's bounds; the input is left as it is, since it
     * may be the activity's own logo bitmap.
     */
    fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        // A bitmap that is not square comes out as an ellipse rather than a circle, because the
        // oval fills the whole rectangle.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        // Transparent background, so the corners outside the oval stay empty.
        canvas.drawARGB(0, 0, 0, 0)
        // Only the oval's alpha matters, since SRC_IN keeps the source pixels only where the
        // destination is opaque. Any opaque colour would work, and this one is opaque red.
        paint.color = -0x10000
        canvas.drawOval(RectF(rect), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /** Footer frames: the strip, name, mobile and logo drawn over a content image. */
    class FramePagerAdapter(
        val businessPartThreeFrg: BusinessPartThreeFrg,
        private val frameList: ArrayList<DefaultFrameNew>,
        val isPolitical: String
    ) : RecyclerView.Adapter<FramePagerAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_frame_preview, parent, false)
            )
        }

        override fun getItemCount(): Int = frameList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val activity = businessPartThreeFrg.requireActivity() as BusinessSetupActivity
            val frame = frameList[position]
            // Each preview is a square, cardSize pixels on each side, set by the activity.
            holder.framePreview.layoutParams = FrameLayout.LayoutParams(activity.cardSize, activity.cardSize)
            val randomImages = businessPartThreeFrg.randomImageList
            if (randomImages.size > 0) {
                // Sample images repeat by position modulo the list size, so with 5 images position
                // 7 shows image 2.
                Glide.with(activity).load(randomImages[position % randomImages.size].img).into(holder.imgContent)
            }
            // Holders are recycled, so views added for an earlier frame are removed before this
            // frame's load.
            holder.framePreviewElements.removeAllViews()
            Glide.with(activity).asBitmap().load(frame.footer_img)
                .into(FramePreviewTarget(activity, this, holder, frame))
            holder.imgSelected.visibility =
                if (businessPartThreeFrg.selectedFooters.contains(frame)) View.VISIBLE else View.GONE
            // bindingAdapterPosition gives the row's position at the moment of the tap, which the
            // position captured at bind time may no longer match.
            holder.itemView.setOnClickListener {
                businessPartThreeFrg.selectFooter(frame)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val framePreview: FrameLayout = view.findViewById(R.id.framePreview)
            val imgContent: AppCompatImageView = view.findViewById(R.id.imgContent)
            val framePreviewElements: FrameLayout = view.findViewById(R.id.framePreviewElements)
            val imgSelected: AppCompatImageView = view.findViewById(R.id.imgSelected)
        }
    }

    /** Frames of the new frame flow, each drawn by the frame editor page in a WebView. */
    class FramePagerAdapterNew(
        val businessPartThreeFrg: BusinessPartThreeFrg,
        private val frameList: ArrayList<DefaultFrameJSONModel>
    ) : RecyclerView.Adapter<FramePagerAdapterNew.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_frame_web, parent, false)
            )
        }

        override fun getItemCount(): Int = frameList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val activity = businessPartThreeFrg.requireActivity() as BusinessSetupActivity
            val frame = frameList[position]
            // The webview is nullable, and every call on it is skipped if the row layout lacks
            // one.
            holder.webview?.layoutParams = FrameLayout.LayoutParams(activity.cardSize, activity.cardSize)
            // The editor lays the frame out in dp: the card's width in dp.
            val dpWidth = activity.cardSize / activity.resources.displayMetrics.density
            // Both settings are applied before loadUrl, so they hold for the page's first load.
            holder.webview?.settings?.javaScriptEnabled = true
            holder.webview?.settings?.domStorageEnabled = true
            holder.webview?.webChromeClient = FrameConsoleClient()
            holder.webview?.webViewClient = FramePageFinishedClient(holder, this, frame, dpWidth)
            // Every bind loads the page again, including the rebind that follows a tap's
            // notifyItemChanged.
            holder.webview?.loadUrl(KeySS.frameEditor())
            holder.imgSelected.visibility =
                if (businessPartThreeFrg.selectedFrameIds.contains(frame.id)) View.VISIBLE else View.GONE
            // The WebView takes the touches it gets, so the tap is caught by the view laid over it.
            holder.viewSelect.setOnClickListener {
                businessPartThreeFrg.selectFrameId(frame.id)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val webview: WebView? = view.findViewById(R.id.webview)
            val pbWeb: ProgressBar = view.findViewById(R.id.pbWeb)
            val imgSelected: AppCompatImageView = view.findViewById(R.id.imgSelected)
            val viewSelect: View = view.findViewById(R.id.viewSelect)
        }
    }

    /** The picked footer frames, small, in the order they were picked. */
    class SelectedFrameAdapter(
        val businessPartThreeFrg: BusinessPartThreeFrg,
        private val frameList: ArrayList<DefaultFrameNew>,
        private val isPolitical: String
    ) : RecyclerView.Adapter<SelectedFrameAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_selected_footer, parent, false)
            )
        }

        override fun getItemCount(): Int = frameList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val activity = businessPartThreeFrg.requireActivity() as BusinessSetupActivity
            val frame = frameList[position]
            // A row is a third of the card, square.
            val width = activity.cardSize / 3
            // The inflated params are changed in place, so the row stays a square a third of the
            // card's size, for example 360 px for a 1080 px card.
            holder.rowFrame.layoutParams.width = width
            holder.rowFrame.layoutParams.height = width
            // The content view is rebuilt on every bind, so a recycled row never keeps an earlier
            // frame's views.
            holder.rowFrame.removeAllViews()
            val imgContent = AppCompatImageView(activity)
            imgContent.layoutParams = FrameLayout.LayoutParams(width, width)
            imgContent.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            holder.rowFrame.addView(imgContent)
            val randomImages = businessPartThreeFrg.randomImageList
            if (randomImages.size > 0) {
                Glide.with(activity).load(randomImages[position % randomImages.size].img).into(imgContent)
            }
            Glide.with(activity).asBitmap().load(frame.footer_img)
                .into(RowFooterTarget(width, this, holder, frame, isPolitical, activity))
            // A tap takes the frame out of the picked ones.
            holder.itemView.setOnClickListener {
                // Every row here is a picked frame, so the toggle always removes it. The big list
                // is then redrawn to clear the tick.
                businessPartThreeFrg.selectFooter(frame)
                businessPartThreeFrg.view?.findViewById<RecyclerView>(R.id.rvFrames)?.adapter?.notifyDataSetChanged()
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val rowFrame: FrameLayout = view.findViewById(R.id.rowFrame)
        }
    }

    /** The welcome posts: the picked content image under each frame of the kit. */
    class FinalFrameAdapter(
        val businessPartThreeFrg: BusinessPartThreeFrg,
        private val frameData: ArrayList<WelcomeKitFrameModel>
    ) : RecyclerView.Adapter<FinalFrameAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_selected_frame_pager, parent, false)
            // ViewPager2 pages must fill the pager.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return Holder(view)
        }

        override fun getItemCount(): Int = frameData.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Every page loads the same contentImage, so changing it and notifying redraws all
            // pages with the new image.
            Glide.with(businessPartThreeFrg).asBitmap().load(businessPartThreeFrg.contentImage)
                .into(FinalFrameHolderTarget(holder))
            // Only the frame on top differs between pages.
            Glide.with(businessPartThreeFrg).asBitmap().load(frameData[position].frame_img)
                .into(FinalFrameNewTarget(holder))
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgContent: AppCompatImageView = view.findViewById(R.id.imgContent)
            val imgFrameNew: AppCompatImageView = view.findViewById(R.id.imgFrameNew)
        }
    }

    /** The kit's content images; a tap puts that image under the frames. */
    class ContentImageAdapter(
        val businessPartThreeFrg: BusinessPartThreeFrg,
        private val imageData: ArrayList<WelcomeKitModel>
    ) : RecyclerView.Adapter<ContentImageAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_selected_frame, parent, false)
            )
        }

        override fun getItemCount(): Int = imageData.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val image = imageData[position]
            Glide.with(businessPartThreeFrg).asBitmap().load(image.org_img)
                .into(ContentImageHolderTarget(holder))
            holder.itemView.setOnClickListener {
                // These fields feed FinalFrameAdapter, the file name and the download report. They
                // change at once, while the bitmap follows later.
                businessPartThreeFrg.contentImage = image.org_img ?: ""
                businessPartThreeFrg.imageId = image.image_id ?: ""
                // contentBitmap changes only when this load ends; the pager shows the image at once.
                Glide.with(businessPartThreeFrg).asBitmap().load(image.org_img)
                    .into(ContentImageAdapterTarget(this))
                // Redraws every page, which reloads contentImage on each of them.
                businessPartThreeFrg.finalFrameAdapter?.notifyDataSetChanged()
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgContentSample2: AppCompatImageView = view.findViewById(R.id.imgContentSample2)
        }
    }
}
