/*
 * Lists designer frame templates page by page and renders each one as a live preview filled with
 * the user's business details. Pages come from BrandKitVM as JSON and are appended to
 * DSFrameAdapter. The adapter downloads each frame's canvas JSON and parses it into
 * CollageJsonNew. It then overwrites placeholder elements with business data and lays every canvas
 * object out as an absolutely positioned child view. Users can recolour the SVG colours through a
 * swatch row and a bottom-sheet picker. The add button saves the filled canvas through
 * BrandKitVM.saveCustomFrame, first sending the user to AddBusinessDetailsActivity when details
 * are missing; the pending frame is kept in fragment fields across that round trip.
 */
package com.telrefen.view.frag

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Parcelable
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.core.provider.FontsContractCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.BundleFactory
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.SvgBitmapConverter

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.bumptech.glide.Glide
import com.caverock.androidsvg.SVG
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.custom.NoPaddingTextView
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.model.BusinessDetailsModel
import com.telrefen.view.model.CollageJsonNew
import com.telrefen.view.model.ElementModelFrame
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.view.viewmodel.BrandKitVM
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.gson.Gson
import com.skydoves.colorpickerview.ColorPickerView

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.provider.FontRequest
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.net.HttpURLConnection
import java.net.URL

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class DesignerChoiceFrameFrag : Fragment() {

    /**
     * Page numbers are kept as strings. pageNo is converted with toInt() to step forward or back,
     * and the scroll listener compares it to totalPage by string equality to detect the last page.
     */
    internal var totalPage = ""
    internal var pageNo = "1"
    /**
     * Stays null until onViewCreated, so every call made through brandKitVM?. before then does
     * nothing.
     */
    internal var brandKitVM: BrandKitVM? = null
    /**
     * Set by getData from the "businessData" argument and handed to the adapter when page 1 is
     * built; setupViewFromJson reads it with !! for every element id except "6".
     */
    var businessData: BusinessDetailsModel? = null
    var adapter: DSFrameAdapter? = null
    /**
     * isLoading blocks a second page request while one is pending; isLastPage stops all further
     * requests once pageNo has reached totalPage.
     */
    var isLoading = false
    var isLastPage = false
    /**
     * frameId, elementList and jsonMain hold the frame being added while
     * AddBusinessDetailsActivity is open, so the result callback can finish the save with the same
     * canvas.
     */
    var frameId = ""
    var elementList = ArrayList<String>()
    var jsonMain: CollageJsonNew? = null

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created. Only RESULT_OK continues; any other result drops the pending save.
     */
    private val resultLauncher =
        registerForActivityResult(StartActivityForResult()) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                val data = result.data

                // The completed details come back as a Serializable under "data". Together with
                // the fields stored before launch, they re-enter addFrameToBusiness with a
                // non-null model, which takes the fill-and-save branch.
                val businessDetailsModel =
                    data?.getSerializableExtra("data") as BusinessDetailsModel
                addFrameToBusiness(elementList, frameId, jsonMain!!, businessDetailsModel)
            }
        }


    /**
     * Logs the add click, then follows one of three paths. With a model it fills the canvas and
     * saves it. With no model and missing elements it opens the details activity. With no model
     * and nothing missing it saves the canvas as it is. Both saves serialise the CollageJsonNew
     * with Gson and finish the host activity once a non-null response arrives.
     */
    private fun addFrameToBusiness(
        elementList: ArrayList<String>,
        frameId: String?,
        jsonMain: CollageJsonNew,
        businessDetailsModel: BusinessDetailsModel?
    ) {

        // Stored before anything else so the resultLauncher callback can reuse them; the launch
        // intent carries only the missing-element labels, not the frame itself.
        this.frameId = frameId!!
        this.jsonMain = jsonMain
        this.elementList = elementList

        val bundle = Bundle().apply {
            putString("screen_name", "Add New Frame")
            putString("previous_screen_name", "Brand Kit Screen")
        }

        // subscription_status is added only when the preference holds a value: "Y" maps to
        // subscribed and any other non-empty value maps to non_subscribed.
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
            )
        }

        bundle.putString(
            "Cat1_Cat2_val_element",
            "Individual Value_Career_Designs Aesthetics"
        )

        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        AnalyticsHelper().logEvent(
            requireActivity(),
            "frame_logo_add_to_business_click",
            bundle
        )

        // Since this method is private, the only callers are the resultLauncher callback, which
        // passes the returned model, and the adapter's button, which always passes null.
        if (businessDetailsModel != null) {
            val dialog = Dialog(requireActivity())
            dialog.setContentView(LayoutInflater.from(requireActivity()).inflate(R.layout.progress_dialog, null))
            dialog.setCancelable(false)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.show()

            // updateJson writes the returned details into jsonMain in place and returns that same
            // object, so the tree serialised below is the filled canvas.
            val collageJsonNew = updateJson(businessDetailsModel, jsonMain)

            val jsonObject = Gson().toJsonTree(collageJsonNew)

            brandKitVM?.saveCustomFrame(
                requireActivity(),
                frameId,
                jsonObject.toString(),
                null
            )?.observe(viewLifecycleOwner, Observer {
                // The dialog is not cancelable and is dismissed on any response. The activity is
                // finished only once a non-null response arrives.
                dialog.dismiss()
                if (it != null) {

                    requireActivity().finish()
                }
            })

        } else {
            // elementList holds one label, such as "Logo 1", for each element that had no value in
            // businessData. A non-empty list means the user must supply those values first; the
            // labels go to the activity under "data" together with type "bk".
            if (elementList.isNotEmpty()) {

                resultLauncher.launch(Intent(activity, AddBusinessDetailsActivity::class.java).apply {
                    putExtra("type", "bk")
                    putStringArrayListExtra("data", elementList)

                }, null)

            } else {

                // Nothing is missing, so the canvas was already fully filled by setupViewFromJson
                // and is saved unchanged.
                val jsonObject = Gson().toJsonTree(jsonMain)

                val dialog = Dialog(requireActivity())
                dialog.setContentView(LayoutInflater.from(requireActivity()).inflate(R.layout.progress_dialog, null))
                dialog.setCancelable(false)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                dialog.show()

                brandKitVM?.saveCustomFrame(
                    requireActivity(),
                    frameId,
                    jsonObject.toString(),
                    null
                )?.observe(viewLifecycleOwner, Observer {
                    if (it != null) {

                        dialog.dismiss()
                        requireActivity().finish()
                    }
                })
            }
        }
    }

    /**
     * Reads the business details passed to the fragment; when the fragment has no arguments,
     * businessData stays null.
     */
    private fun getData() {
        arguments?.let {

            businessData = it.getSerializable("businessData") as BusinessDetailsModel

        }

    }

    /**
     * Requests page pageNo and observes the reply. Each reply hides the shimmer and clears
     * isLoading. Only the page 1 reply sets up the RecyclerView; every successful reply appends
     * its frames through addData.
     */
    private fun getFrames() {
        brandKitVM?.getCustomFrames(requireActivity(), pageNo)?.observe(viewLifecycleOwner, Observer {
            view?.findViewById<ShimmerFrameLayout>(R.id.shimmerBrandKitFrames)?.visibility =
                View.GONE
            isLoading = false
            if (it == null && pageNo != "1") {
                // Step back so the same page is requested again on the next scroll.
                pageNo = (pageNo.toInt() - 1).toString()
            }
            if (it != null) {

                // The reply is turned back into text with toString and parsed as FrameData.
                // totalPage is refreshed from every page, so the last-page test uses the latest
                // value.
                val frameData = Gson().fromJson(it.toString(), FrameData::class.java)

                totalPage = frameData.total_page

                // The list setup and scroll listener are created only for page 1, so only one
                // listener is ever attached to the list, and it keeps a reference to this
                // llManager.
                if (pageNo == "1") {
                    val llManager = LinearLayoutManager(requireActivity())
                    view?.findViewById<RecyclerView>(R.id.rvFrameBrandKit)?.layoutManager =
                        llManager
                    view?.findViewById<RecyclerView>(R.id.rvFrameBrandKit)?.setHasFixedSize(true)

                    adapter = DSFrameAdapter(
                        requireActivity(),
                        brandKitVM,
                        businessData,
                        this,
                        view?.findViewById<RecyclerView>(R.id.rvFrameBrandKit)
                    )
                    view?.findViewById<RecyclerView>(R.id.rvFrameBrandKit)?.adapter = adapter

                    view?.findViewById<RecyclerView>(R.id.rvFrameBrandKit)
                        ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                val visibleItemCount = llManager.childCount
                                val totalItemCount = llManager.itemCount
                                val firstVisibleItemPosition = llManager.findFirstVisibleItemPosition()

                                // Request the next page once the end of the list is reached
                                if (!isLoading && !isLastPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                                    if (pageNo == totalPage) {
                                        isLastPage = true
                                    } else {
                                        isLoading = true
                                        pageNo = (pageNo.toInt() + 1).toString()
                                        getFrames()
                                    }
                                }
                            }
                        })

                }
                // addData receives the current pageNo to decide between replacing the list (page
                // "1") and appending to it.
                adapter?.addData(frameData.frame_data, pageNo)
            }
        })

    }

    /**
     * Builds one preview row per Frame. The adapter holds the fragment so that the row button can
     * call addFrameToBusiness, and it holds the RecyclerView so that scroll state survives
     * appends. Rendering state lives in canvasCache and in each holder's ltMainFrame children.
     */
    class DSFrameAdapter(
        val activity: FragmentActivity,
        val brandKitVM: BrandKitVM?,
        val businessData: BusinessDetailsModel?,
        val designerChoiceFrameFrag: DesignerChoiceFrameFrag,
        val rvFrameBrandKit: RecyclerView?
    ) : RecyclerView.Adapter<DSFrameAdapter.Holder>() {
        var frameList = ArrayList<Frame>()
        /**
         * Created on first use by getFontHandlerThread and reused, so all font requests from this
         * adapter share one background looper.
         */
        private var fontHandler: Handler? = null
        /**
         * Parsed frame JSON by row position, so a rebind reuses it along with its colour edits.
         */
        private val canvasCache = HashMap<Int, CollageJsonNew>()

        /**
         * ltMainFrame receives one child per canvas object, in object order. The recolouring code
         * in the companion object depends on child k showing canvasJson.objects[k].
         * ltMainFrameSize is the square box sized in onBindViewHolder.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val ltMainFrame = view.findViewById<FrameLayout>(R.id.ltMainFrame)
            val ltMainFrameSize = view.findViewById<FrameLayout>(R.id.ltMainFrameSize)
            val pbMain = view.findViewById<ProgressBar>(R.id.pbMain)
            val btnAddToBusiness = view.findViewById<MaterialButton>(R.id.btnAddToBusiness)
            val ltColorViews = view.findViewById<LinearLayout>(R.id.ltColorViews)
            val ltColors = view.findViewById<RelativeLayout>(R.id.ltColors)
            val sbLogoSize = view.findViewById<AppCompatSeekBar>(R.id.sbLogoSize)
            val ltLogoSize = view.findViewById<LinearLayout>(R.id.ltLogoSize)
            val ltLogoPos = view.findViewById<LinearLayout>(R.id.ltLogoPos)
            val txtLogoLeft = view.findViewById<TextView>(R.id.txtLogoLeft)
            val txtLogoCenter = view.findViewById<TextView>(R.id.txtLogoCenter)
            val txtLogoRight = view.findViewById<TextView>(R.id.txtLogoRight)
        }

        /**
         * viewType is not used here: every position inflates the same row layout, even though
         * getItemViewType gives each position its own type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

            val view = LayoutInflater.from(activity).inflate(R.layout.row_ds_frame, parent, false)

            return Holder(view)
        }

        override fun getItemCount(): Int = frameList.size

        /**
         * Sizes the preview square, then builds the row either from the cached canvas or from a
         * freshly downloaded one.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {


            val frame = frameList[position]

            val params = holder.ltMainFrameSize.layoutParams as LinearLayout.LayoutParams

            // Side length is the toDpWidth value of the screen width minus 32 dp in pixels,
            // rounded by adding 0.5 before truncating. If toDpWidth yields 1080 at density 3.0,
            // then 32 * 3 + 0.5 = 96.5, which truncates to 96, giving 984. The height uses the
            // same formula, so the box is always square.
            params.width = BundleFactory.toDpWidth(
                DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
            ) - (32 * activity.resources.displayMetrics.density + 0.5f).toInt()

            params.height = BundleFactory.toDpWidth(
                DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
            ) - (32 * activity.resources.displayMetrics.density + 0.5f).toInt()

            holder.ltMainFrameSize.layoutParams = params

            // Only frames whose frame_json_offline is null are built from the frame_json URL.
            // Otherwise the spinner is hidden and ltMainFrame is left as the layout has it.
            if (frameList[position].frame_json_offline == null) {


                holder.ltMainFrame.visibility = View.GONE
                // A cache hit skips both the network and Gson. The cached object already carries
                // the business fills and any colour edits made earlier, so those survive a rebind.
                val cached = canvasCache[position]
                if (cached != null) {
                    setupViewFromJson(frame, cached, holder, frame)
                    return
                }
                // The download runs on the IO dispatcher, and parsing and view building run in a
                // child coroutine on Main, because views may only be touched on the main thread.
                // The holder is captured by the coroutine; since each position has its own view
                // type, that holder is only ever rebound to this same position.
                GlobalScope.launch(Dispatchers.IO) {

                    val canvas = getCanvasJson(frameList[position].frame_json)

                    launch(Dispatchers.Main) {

                        val parsedCanvas = Gson().fromJson(canvas, CollageJsonNew::class.java)

                        // An empty body parses to null and leaves the row unbuilt.
                        if (parsedCanvas != null) {
                            canvasCache[position] = parsedCanvas
                            setupViewFromJson(frame, parsedCanvas, holder, frame)
                        }
                    }
                }

            } else {
                holder.pbMain.visibility = View.GONE
            }


        }

        /**
         * Creates an ImageView sized by convertWidth and convertHeight, fills it through
         * setImageToView, and posts it into the frame. Example: width 400 and scaleX 0.5, with
         * (toDpWidth minus 48 dp) equal to 936, gives 400 * 936 * 0.5 / 2000 = 93.6, which
         * roundToInt turns into 94 px.
         */
        private fun addImage(
            elementObj: ElementModelFrame, holder: Holder, colorList: ArrayList<String>,
            canvasJson: CollageJsonNew, pos: Int, frame: Frame
        ) {
            val imageView = ImageView(activity)
            imageView.layoutParams = FrameLayout.LayoutParams(
                convertWidth(elementObj.width, elementObj.scaleX).roundToInt(),
                convertHeight(elementObj.height, elementObj.scaleY).roundToInt()
            )

            setImageToView(elementObj, imageView, colorList, canvasJson, pos, holder, frame)

            imageView.alpha = elementObj.opacity.toFloat()
            imageView.rotation = elementObj.angle.toFloat()
            imageView.x = convertX(elementObj.left)
            imageView.y = convertY(elementObj.top)
            // Logo slots (ids "1" to "3") scale their image and align it to the top-left of the
            // slot instead of centring it.
            if (elementObj.element_id == "1" || elementObj.element_id == "2" || elementObj.element_id == "3") {
                imageView.scaleType = ImageView.ScaleType.FIT_START
            }

            imageView.adjustViewBounds = true

            // Posted rather than added directly, so children are appended on a later main-loop
            // pass in call order. Because addText posts the same way, child order ends up matching
            // objects order.
            holder.ltMainFrame.post {

                holder.ltMainFrame.addView(imageView)
            }

        }

        /**
         * Builds a NoPaddingTextView for a textbox object. Address slots (ids "7" to "9") get a
         * fixed width so long text wraps inside it; every other text wraps its content in both
         * directions.
         */
        private fun addText(elementObj: ElementModelFrame, holder: Holder) {
            val textView = NoPaddingTextView(activity)

            val params: FrameLayout.LayoutParams =
                if (elementObj.element_id == "7" || elementObj.element_id == "8" || elementObj.element_id == "9") {
                    FrameLayout.LayoutParams(
                        convertWidth(elementObj.width, elementObj.scaleX).roundToInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

            // The font request is asynchronous on the fonts handler thread. Everything
            // GoogleFontCallback does happens after this method has already set the text, size and
            // position below.
            getGoogleFont(elementObj, textView)


            textView.layoutParams = params

            // A textAlign value other than "center", "left" or "right" leaves the view's default
            // gravity.
            when (elementObj.textAlign) {
                "center" -> {
                    textView.gravity = Gravity.CENTER
                }
                "left" -> {
                    textView.gravity = Gravity.LEFT
                }
                "right" -> {
                    textView.gravity = Gravity.RIGHT
                }
            }

            textView.text = elementObj.text
            textView.setTextColor(AnalyticsHelper().toColorInt(elementObj.fill.toString()))

            // The size is given in raw pixels. Example: fontSize 40 with both scales 1.0 and an
            // effective width of 936 gives 40 * 936 * 1.0 / 2000 = 18.72 px.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                convertFontSize(elementObj.fontSize, elementObj.scaleX, elementObj.scaleY)
            )
            textView.alpha = elementObj.opacity.toFloat()
            textView.rotation = elementObj.angle.toFloat()
            textView.x = convertX(elementObj.left)
            textView.y = convertY(elementObj.top)

            holder.ltMainFrame.post {
                holder.ltMainFrame.addView(textView)
            }

        }

        /**
         * Font size is fontSize times (toDpWidth width minus 48 dp) times the mean of scaleX and
         * scaleY, divided by 2000. Example: fontSize 60, scaleX 1.0, scaleY 0.8 and width 936 give
         * 60 * 936 * 0.9 / 2000 = 25.272 px.
         */
        private fun convertFontSize(fontSize: Float, scaleX: Float, scaleY: Float): Float {
            return ((fontSize) * (BundleFactory.toDpWidth(
                DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
            ) - (48 * activity.resources.displayMetrics.density + 0.5f).toInt()) * ((scaleX + scaleY) / 2) / 2000)
        }

        /**
         * convertHeight and convertY subtract 32 dp, while convertWidth, convertX and
         * convertFontSize subtract 48 dp. At density 3 with a toDpWidth value of 1080, the factors
         * are 984 and 936, so height 100 at scaleY 1 gives 49.2 px while width 100 at scaleX 1
         * gives 46.8 px.
         */
        internal fun convertHeight(height: Float, scaleY: Float): Float =
            ((height * (BundleFactory.toDpWidth(
                DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
            ) - (32 * activity.resources.displayMetrics.density + 0.5f).toInt()) * scaleY) / 2000)

        internal fun convertWidth(width: Float, scaleX: Float): Float =
            ((width * (BundleFactory.toDpWidth(
                DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
            ) - (48 * activity.resources.displayMetrics.density + 0.5f).toInt()) * scaleX) / 2000)

        /**
         * Horizontal position is left times (width minus 48 dp) divided by 2000. Example: left
         * 1000 with a factor of 936 gives x = 468 px.
         */
        internal fun convertX(left: Float): Float = (left *
                (BundleFactory.toDpWidth(
                    DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
                ) - (48 * activity.resources.displayMetrics.density + 0.5f).toInt())) / 2000

        /**
         * Vertical position uses the 32 dp inset. Example: top 500 with a factor of 984 gives y =
         * 246 px.
         */
        private fun convertY(top: Float): Float = (top *
                (BundleFactory.toDpWidth(
                    DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }.widthPixels
                ) - (32 * activity.resources.displayMetrics.density + 0.5f).toInt())) / 2000

        /**
         * A blocking HTTP GET, so it must run off the main thread, where Android rejects network
         * calls. It returns the response body as text. Any exception, such as a malformed URL, a
         * connection failure or an error status that makes inputStream throw, returns "" instead.
         */
        private fun getCanvasJson(frameJson: String): String {
            try {
                val url = URL(frameJson)

                val connection = url.openConnection() as HttpURLConnection
                connection.connect()

                val stream = connection.inputStream
                if (stream != null) {
                    return SessionReportingCoordinator.convertInputStreamToString(stream)
                }
            } catch (e: Exception) {
            }

            return ""

        }

        /**
         * The first call starts a HandlerThread named "fonts" and wraps its looper; later calls
         * return the same Handler. The result is therefore never null after the first call, which
         * the !! in getGoogleFont relies on.
         */
        private fun getFontHandlerThread(): Handler? {
            if (fontHandler == null) {
                val thread = HandlerThread("fonts")
                thread.start()
                fontHandler = Handler(thread.looper)
            }

            return fontHandler
        }

        /**
         * Asks the Google Play services font provider for the element's family with the query
         * "name=" plus fontFamily; for example, "Roboto" becomes "name=Roboto". The certificate
         * array resource is used to verify the provider.
         */
        private fun getGoogleFont(elementObj: ElementModelFrame, textView: TextView) {
            val request = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "name=" + elementObj.fontFamily,
                R.array.com_google_android_gms_fonts_certs
            )
            FontsContractCompat.requestFont(activity, request, GoogleFontCallback(elementObj, textView), getFontHandlerThread()!!)
        }

        /**
         * For "image" elements, chooses the source by the src prefix. For every other type, draws
         * svg_contents when present, or else a plain shape. Hex colours found in SVGs are appended
         * to colorList, which becomes the row's swatches.
         */
        private fun setImageToView(
            elementObj: ElementModelFrame,
            imageView: ImageView,
            colorList: ArrayList<String>,
            canvasJson: CollageJsonNew,
            pos: Int,
            holder: Holder,
            frame: Frame
        ) {
            if (elementObj.type == "image") {


                if (elementObj.src.startsWith("data:image")) {

                    // Decode the inline base64 image off the main thread
                    GlobalScope.launch(Dispatchers.IO) {
                        // Takes the text after the first comma of the data URI. If there is no
                        // comma, indexOf returns -1, so the whole src is decoded. Bytes that
                        // BitmapFactory cannot decode give a null bitmap, which clears the view.
                        val base64 = elementObj.src.substring(elementObj.src.indexOf(",") + 1)
                        val bytes = Base64.decode(base64, Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        withContext(Dispatchers.Main) {
                            imageView.setImageBitmap(bitmap)
                        }
                    }
                } else if (elementObj.src.startsWith("http")) {


                    // Only a src starting with "data:image" or "http" is loaded. Any other src
                    // leaves the view empty.
                    // The logo slots also get their size and position controls; logoPos holds the
                    // position last picked for the event.
                    Glide.with(activity.applicationContext)
                        .asBitmap()
                        .load(elementObj.src)
                        .into(SetImageTarget(imageView, elementObj, this, canvasJson, pos, holder, Ref.ObjectRef<String>().apply { element = "" }, frame))

                }


            } else {
                // A non-image element with svg_contents is rendered from that SVG. Without it,
                // only "circle", "polygon" and "rect" draw anything; any other type leaves the
                // view empty.
                val svg = (elementObj.svg_contents)

                var bitmap: Bitmap?
                if (!svg.isNullOrEmpty()) {

                    val colorList2 = ArrayList<String>()

                    // Collect the distinct hex colours used in the SVG
                    if (svg.contains("#")) {
                        // Colour scan: each piece after a "#" is checked by parsing its first six
                        // characters. For fill="#1A2B3C", the piece starts with 1A2B3C, which is
                        // kept. Pieces shorter than six characters fail to parse and are skipped.
                        // Only six characters are read, so an eight-digit colour yields its first
                        // six. Duplicates are dropped within this one SVG.
                        val svgArr: List<String> = svg.split("#")

                        for (i in svgArr.indices) {
                            val svgStr = svgArr[i]

                            val colorStr = svgStr.take(6)

                            val color = try {
                                Color.parseColor("#" + colorStr)
                                true
                            } catch (e: Exception) {
                                false

                            }

                            if (color) {
                                if (!colorList2.contains(svgStr.substring(0, 6))) {
                                    colorList2.add(svgStr.substring(0, 6))
                                }
                            }
                        }

                    }

                    // A single-colour SVG is recoloured to the element's own fill, or to its first
                    // child's fill when the type is not "path". If toColorInt returns 0xFF1A2B3C,
                    // masking drops the alpha and the hex becomes "1A2B3C". Every text occurrence
                    // of the found hex is replaced, and the list then holds the new hex so the
                    // swatch matches what is drawn.
                    if (colorList2.size > 0) {
                        if (colorList2.size == 1) {

                            val svgColor =
                                if (elementObj.type == "path") {
                                    AnalyticsHelper().toColorInt(elementObj.fill.toString())
                                } else {
                                    AnalyticsHelper().toColorInt(
                                        elementObj.objects[0].fill.toString()
                                    )
                                }

                            val colorHex = String.format("#%06X", (0xFFFFFF and svgColor)).substring(1)
                            elementObj.svg_contents = svg.replace(colorList2[0], colorHex)
                            colorList2.clear()
                            colorList2.add(String.format("#%06X", (0xFFFFFF and svgColor)).substring(1))

                        }
                        // Colours from every SVG element accumulate in the shared colorList.
                        // Duplicates across different elements are kept, giving each one its own
                        // swatch and its own index for the picker.
                        colorList.addAll(colorList2)
                    }

                    // With unequal scales, the SVG is rendered at its natural size and then
                    // stretched to width * scaleX by height * scaleY, filling the view. For
                    // example, 200 by 100 with scales 1.5 and 0.5 becomes 300 by 50. With equal
                    // scales, the document size is set before rendering and the bitmap is centred.
                    // The recolouring code repeats this same logic.
                    val svgObj = SVG.getFromString(elementObj.svg_contents)

                    if (elementObj.scaleX != elementObj.scaleY) {

                        val drawable = PictureDrawable(svgObj.renderToPicture())
                        bitmap = SvgBitmapConverter().toBitmap(drawable)!!

                        bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (elementObj.width * elementObj.scaleX).roundToInt(),
                            (elementObj.height * elementObj.scaleY).roundToInt(),
                            false
                        )
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                    } else {

                        svgObj.documentWidth = (elementObj.width * elementObj.scaleX)

                        svgObj.documentHeight = (elementObj.height * elementObj.scaleY)

                        val drawable = PictureDrawable(svgObj.renderToPicture())
                        bitmap = SvgBitmapConverter().toBitmap(drawable)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

                    }

                    imageView.setImageBitmap(bitmap)


                } else {


                    // Shapes carry only a fill colour; the drawable stretches to the bounds
                    // addImage gave the view.
                    if (elementObj.type == "circle") {

                        val color = (AnalyticsHelper().toColorInt(elementObj.fill.toString()))

                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.setColor(color)
                        gradientDrawable.shape = GradientDrawable.OVAL
                        imageView.setImageDrawable(gradientDrawable)
                    } else if (elementObj.type == "polygon" || elementObj.type == "rect") {

                        val color = (AnalyticsHelper().toColorInt(elementObj.fill.toString()))

                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.setColor(color)
                        gradientDrawable.shape = GradientDrawable.RECTANGLE
                        imageView.setImageDrawable(gradientDrawable)
                    }

                }
            }


        }

        /**
         * Resets the row, starts loading the logo palette, fills each canvas object from the
         * business details, adds one child view per object, builds the swatch row after the last
         * object, and wires the add button. onBindViewHolder passes the same Frame as frame and
         * frame1; only addImage receives frame1.
         */
        internal fun setupViewFromJson(frame: Frame, canvasJson: CollageJsonNew, holder: Holder, frame1: Frame) {
            holder.pbMain.visibility = View.GONE
            holder.btnAddToBusiness.visibility = View.VISIBLE

            // Only "Y" changes the label; otherwise the button keeps the text from the layout.
            if (frame.is_selected == "Y") {
                holder.btnAddToBusiness.text = "Update this frame"
            }

            holder.ltMainFrame.visibility = View.VISIBLE
            // Clears any earlier build before the new children are posted, so the index mapping
            // between child views and canvas objects starts from zero.
            holder.ltMainFrame.removeAllViews()

            val colorList = ArrayList<String>()
            var logoColors = ArrayList<String>()

            // Extract the palette of the business logo for the colour picker
            Glide.with(activity.applicationContext)
                .asBitmap()
                .load(businessData?.logo_img)
                .into(
                    object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {

                            val palette = Palette.Builder(resource).generate()

                            // Up to six swatches are added in a fixed order: vibrant, muted, light
                            // vibrant, dark vibrant, light muted and dark muted; absent swatches
                            // are skipped. Entries are "#RRGGBB" with a leading "#" and no alpha.
                            // For example, rgb 0xFF336699 becomes "#336699". colorList entries, by
                            // contrast, have no "#".
                            if (palette.vibrantSwatch != null) {
                                logoColors.add(
                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.vibrantSwatch!!.rgb
                                    )
                                )
                            }

                            if (palette.mutedSwatch != null) {
                                logoColors.add(
                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.mutedSwatch!!.rgb
                                    )
                                )
                            }

                            if (palette.lightVibrantSwatch != null) {
                                logoColors.add(

                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.lightVibrantSwatch!!.rgb
                                    )

                                )
                            }

                            if (palette.darkVibrantSwatch != null) {
                                logoColors.add(
                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.darkVibrantSwatch!!.rgb
                                    )
                                )
                            }

                            if (palette.lightMutedSwatch != null) {
                                logoColors.add(
                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.lightMutedSwatch!!.rgb
                                    )
                                )
                            }

                            if (palette.darkMutedSwatch != null) {
                                logoColors.add(
                                    String.format(
                                        "#%06X",
                                        0xFFFFFF and palette.darkMutedSwatch!!.rgb
                                    )
                                )
                            }

                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    }
                )

            // Labels of the details this frame needs but the business lacks; the add button's
            // listener captures this list.
            val elementList = ArrayList<String>()

            for (i in canvasJson.objects.indices) {
                val elementObj = canvasJson.objects[i] as ElementModelFrame

                // Fill elements from the business details, collecting the missing ones
                if (!elementObj.element_id.isNullOrEmpty()) {
                    // Ids "1" to "3" set logo src and "16" to "20" set product image src. "4" and
                    // "5" set company names, "6" sets the client name from PrefsUtils, "7" to "9"
                    // set addresses, "10" to "12" emails, "13" to "15" mobiles, "21" to "23"
                    // websites and "24" to "26" taglines. An empty value adds a label and keeps
                    // the template content. The writes change the cached canvas object itself.
                    when (elementObj.element_id) {
                        "1" -> {
                            if (businessData!!.logo_img.isNullOrEmpty()) {
                                elementList.add("Logo 1")
                            } else {
                                elementObj.src = businessData.logo_img!!
                            }
                        }
                        "2" -> {
                            if (businessData!!.logo_img2.isNullOrEmpty()) {
                                elementList.add("Logo 2")
                            } else {
                                elementObj.src = businessData.logo_img2!!
                            }
                        }
                        "3" -> {
                            if (businessData!!.logo_img3.isNullOrEmpty()) {
                                elementList.add("Logo 3")
                            } else {
                                elementObj.src = businessData.logo_img3!!
                            }
                        }
                        "4" -> {
                            if (businessData!!.company_name.isNullOrEmpty()) {
                                elementList.add("Company Name 1")
                            } else {
                                elementObj.text = businessData.company_name!!
                            }
                        }
                        "5" -> {
                            if (businessData!!.company_name2.isNullOrEmpty()) {
                                elementList.add("Company Name 2")
                            } else {
                                elementObj.text = businessData.company_name2!!
                            }
                        }
                        "6" -> {
                            if (PrefsUtils(activity).clientName.isNullOrEmpty()) {
                                elementList.add("Client Name")
                            } else {
                                elementObj.text = PrefsUtils(activity).clientName!!
                            }
                        }
                        "7" -> {
                            if (businessData!!.address.isNullOrEmpty()) {
                                elementList.add("Address 1")
                            } else {
                                elementObj.text = businessData.address!!
                            }
                        }
                        "8" -> {
                            if (businessData!!.address2.isNullOrEmpty()) {
                                elementList.add("Address 2")
                            } else {
                                elementObj.text = businessData.address2!!
                            }
                        }
                        "9" -> {
                            if (businessData!!.address3.isNullOrEmpty()) {
                                elementList.add("Address 3")
                            } else {
                                elementObj.text = businessData.address3!!
                            }
                        }
                        "10" -> {
                            if (businessData!!.email.isNullOrEmpty()) {
                                elementList.add("Email 1")
                            } else {
                                elementObj.text = businessData.email!!
                            }
                        }
                        "11" -> {
                            if (businessData!!.email2.isNullOrEmpty()) {
                                elementList.add("Email 2")
                            } else {
                                elementObj.text = businessData.email2!!
                            }
                        }
                        "12" -> {
                            if (businessData!!.email3.isNullOrEmpty()) {
                                elementList.add("Email 3")
                            } else {
                                elementObj.text = businessData.email3!!
                            }
                        }
                        "13" -> {
                            if (businessData!!.mobile.isNullOrEmpty()) {
                                elementList.add("Mobile 1")
                            } else {
                                elementObj.text = businessData.mobile!!
                            }
                        }
                        "14" -> {
                            if (businessData!!.mobile2.isNullOrEmpty()) {
                                elementList.add("Mobile 2")
                            } else {
                                elementObj.text = businessData.mobile2!!
                            }
                        }
                        "15" -> {
                            if (businessData!!.mobile3.isNullOrEmpty()) {
                                elementList.add("Mobile 3")
                            } else {
                                elementObj.text = businessData.mobile3!!
                            }
                        }
                        "16" -> {
                            if (businessData!!.product_img.isNullOrEmpty()) {
                                elementList.add("Product Image 1")
                            } else {
                                elementObj.src = businessData.product_img!!
                            }
                        }
                        "17" -> {
                            if (businessData!!.product_img2.isNullOrEmpty()) {
                                elementList.add("Product Image 2")
                            } else {
                                elementObj.src = businessData.product_img2!!
                            }
                        }
                        "18" -> {
                            if (businessData!!.product_img3.isNullOrEmpty()) {
                                elementList.add("Product Image 3")
                            } else {
                                elementObj.src = businessData.product_img3!!
                            }
                        }
                        "19" -> {
                            if (businessData!!.product_img4.isNullOrEmpty()) {
                                elementList.add("Product Image 4")
                            } else {
                                elementObj.src = businessData.product_img4!!
                            }
                        }
                        "20" -> {
                            if (businessData!!.product_img5.isNullOrEmpty()) {
                                elementList.add("Product Image 5")
                            } else {
                                elementObj.src = businessData.product_img5!!
                            }
                        }
                        "21" -> {
                            if (businessData!!.website.isNullOrEmpty()) {
                                elementList.add("Website 1")
                            } else {
                                elementObj.text = businessData.website!!
                            }
                        }
                        "22" -> {
                            if (businessData!!.website2.isNullOrEmpty()) {
                                elementList.add("Website 2")
                            } else {
                                elementObj.text = businessData.website2!!
                            }
                        }
                        "23" -> {
                            if (businessData!!.website3.isNullOrEmpty()) {
                                elementList.add("Website 3")
                            } else {
                                elementObj.text = businessData.website3!!
                            }
                        }
                        "24" -> {
                            if (businessData!!.tag_line.isNullOrEmpty()) {
                                elementList.add("Tagline 1")
                            } else {
                                elementObj.text = businessData.tag_line!!
                            }
                        }
                        "25" -> {
                            if (businessData!!.tag_line2.isNullOrEmpty()) {
                                elementList.add("Tagline 2")
                            } else {
                                elementObj.text = businessData.tag_line2!!
                            }
                        }
                        "26" -> {
                            if (businessData!!.tag_line3.isNullOrEmpty()) {
                                elementList.add("Tagline 3")
                            } else {
                                elementObj.text = businessData.tag_line3!!
                            }
                        }
                    }
                }


                // Every object produces exactly one child, either a text view for "textbox" or an
                // image view for everything else, which keeps child k aligned with objects[k].
                if (elementObj.type == "textbox") {
                    addText(elementObj, holder)
                } else {
                    addImage(elementObj, holder, colorList, canvasJson, i, frame1)
                }

                // The swatch row is built only after the last object, once colorList is complete.
                // Example with three objects where only object 1 is a coloured SVG: at i = 0 the
                // list is empty, so the row is hidden; i = 1 changes nothing; at i = 2 the row is
                // shown and filled.
                if (colorList.size > 0) {

                    if (i == canvasJson.objects.size - 1) {
                        holder.ltColors.visibility = View.VISIBLE
                        holder.ltColorViews.removeAllViews()
                        for (j in colorList.indices) {
                            val viewImageColor =
                                LayoutInflater.from(activity).inflate(R.layout.view_image_color, null)

                            val imgViewImageColor =
                                viewImageColor.findViewById<AppCompatImageView>(R.id.imgViewImageColor)

                            // A "#" is prefixed because colorList stores bare hex digits.
                            imgViewImageColor.setBackgroundColor(Color.parseColor("#" + colorList[j]))

                            // j is captured so the picker edits this exact colorList entry, even
                            // when two entries hold the same hex.
                            viewImageColor.setOnClickListener {
                                openColorPicker(
                                    colorList,
                                    j,
                                    this@DSFrameAdapter,
                                    logoColors,
                                    imgViewImageColor,
                                    holder,
                                    canvasJson,
                                    it
                                )
                            }

                            holder.ltColorViews.addView(viewImageColor)
                        }
                    }
                } else {
                    holder.ltColors.visibility = View.GONE
                }
            }

            setButtonColor(frame, holder)

            // Passes a null model, so addFrameToBusiness chooses between opening the details
            // activity and saving as-is, based only on elementList.
            holder.btnAddToBusiness.setOnClickListener {

                designerChoiceFrameFrag.addFrameToBusiness(elementList, frame.frame_id, canvasJson, null)

            }
        }

        private fun setButtonColor(frame: Frame, holder: Holder) {
        }


        /**
         * Page "1" makes the given list itself the adapter's frameList, since the assignment
         * copies the reference; later pages are appended to the current list.
         */
        fun addData(mList: ArrayList<Frame>, pageNo: String) {
            if (pageNo == "1") {
                frameList = mList
                notifyDataSetChanged()
            } else {
                frameList.addAll(mList)

                // Keep the scroll position while the list is refreshed
                val state: Parcelable? = rvFrameBrandKit?.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvFrameBrandKit?.layoutManager?.onRestoreInstanceState(state)
            }

        }

        /**
         * Each position gets its own view type, so RecyclerView reuses a holder only for the same
         * position. This matches canvasCache being keyed by position and the holder captured in
         * onBindViewHolder's coroutine.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Static helpers that receive every piece of state they need as parameters.
         * openColorPicker handles a swatch tap, and applyColorChoice applies a logo-palette colour
         * picked inside that sheet.
         */
        companion object {


            /**
             * Closes the sheet, paints the swatch, then recolours every image child whose SVG text
             * contains the entry's old hex. logoColorStr carries a "#", which substring(1) strips
             * before it goes into the SVG and colorList; for example, "#336699" becomes "336699".
             */
            private fun applyColorChoice(
                bottomColorView: BottomSheetDialog,
                imgViewImageColor: AppCompatImageView,
                logoColorStr: String,
                holder: Holder,
                canvasJson: CollageJsonNew,
                colorList: ArrayList<String>,
                pos: Int,
                view: View
            ) {

                bottomColorView.dismiss()
                imgViewImageColor.setBackgroundColor(Color.parseColor(logoColorStr))

                if (holder.ltMainFrame.childCount > 0) {

                    val oldColor = colorList[pos]
                    for (k in canvasJson.objects.indices) {
                        // Depends on child k showing objects[k]. Text children are skipped, and
                        // the childCount check only confirms that the posted views have been
                        // added.
                        if (holder.ltMainFrame.getChildAt(k) is ImageView) {
                            val imgView: ImageView = holder.ltMainFrame.getChildAt(k) as ImageView

                            val svgContent = canvasJson.objects[k].svg_contents

                            if (!svgContent.isNullOrEmpty()) {
                                // A plain, case-sensitive text match, so the hex must appear in
                                // the SVG exactly as it is stored in colorList.
                                if (svgContent.contains(oldColor)) {

                                    val recolouredSvg = svgContent.replace(oldColor, logoColorStr.substring(1))


                                    val element = canvasJson.objects[k] as ElementModelFrame


                                    // Keeps the JSON fills in step with the recoloured SVG, so the
                                    // saved frame carries the new colour. Group children whose
                                    // fill resolves to the same colour int as the old hex get the
                                    // new value; an element with no children gets its own fill
                                    // replaced.
                                    if (element.objects.isNotEmpty()) {

                                        for (l in element.objects.indices) {

                                            val child = element.objects[l] as ElementModelFrame

                                            val fillColor =
                                                child.fill.toString()
                                            if (fillColor.isNotEmpty()) {
                                                if ((AnalyticsHelper().toColorInt(fillColor)) == (AnalyticsHelper().toColorInt(
                                                        "#" + oldColor
                                                    ))
                                                ) {
                                                    child.fill = logoColorStr

                                                }
                                            }
                                        }
                                    } else {
                                        element.fill = logoColorStr
                                    }


                                    // colorList[pos] takes the new hex, while any later k in this
                                    // loop is still compared against oldColor.
                                    colorList[pos] = logoColorStr.substring(1)
                                    element.svg_contents = recolouredSvg

                                    // Rendered the same way as in setImageToView. In the
                                    // equal-scale branch the view keeps the scaleType it already
                                    // had.
                                    val svgObj = SVG.getFromString(recolouredSvg)

                                    var bitmap: Bitmap?

                                    if (element.scaleX != element.scaleY) {


                                        val drawable = PictureDrawable(svgObj.renderToPicture())
                                        bitmap = SvgBitmapConverter().toBitmap(drawable)!!

                                        bitmap = Bitmap.createScaledBitmap(
                                            bitmap,
                                            (element.width * element.scaleX).roundToInt(),
                                            (element.height * element.scaleY).roundToInt(),
                                            false
                                        )
                                        imgView.scaleType = ImageView.ScaleType.FIT_XY
                                    } else {

                                        svgObj.documentWidth = (element.width * element.scaleX)

                                        svgObj.documentHeight = (element.height * element.scaleY)

                                        val drawable = PictureDrawable(svgObj.renderToPicture())
                                        bitmap = SvgBitmapConverter().toBitmap(drawable)
                                    }
                                    imgView.setImageBitmap(bitmap)

                                    imgView.invalidate()
                                }
                            }
                        }

                    }


                }
            }

            /**
             * Opens a bottom sheet offering the logo palette and a free colour picker, both of
             * which edit colorList[pos] and the matching SVGs. Picker changes apply live rather
             * than on confirmation.
             */
            private fun openColorPicker(
                colorList: ArrayList<String>,
                pos: Int,
                dsFrameAdapter: DSFrameAdapter,
                logoColors: ArrayList<String>,
                imgViewImageColor: AppCompatImageView,
                holder: Holder,
                canvasJson: CollageJsonNew,
                view: View
            ) {

                // The entry's current colour, with a "#" prefixed, becomes the picker's starting
                // colour.
                val res = "#${colorList[pos]}"

                val bottomColorView = BottomSheetDialog(dsFrameAdapter.activity)
                bottomColorView.setContentView(R.layout.bottom_color_view)
                // With dragging disabled, drags on the picker cannot move or dismiss the sheet.
                bottomColorView.behavior.isDraggable = false

                val colorPickerView = bottomColorView.findViewById<ColorPickerView>(R.id.colorPickerView)!!
                val ltLogoColors = bottomColorView.findViewById<LinearLayout>(R.id.ltLogoColors)!!
                val ltLogoColorsView = bottomColorView.findViewById<LinearLayout>(R.id.ltLogoColorsView)!!


                // The logo row appears only when the palette has already arrived with at least one
                // swatch.
                if (logoColors.size > 0) {
                    ltLogoColors.visibility = View.VISIBLE
                    ltLogoColorsView.removeAllViews()

                    for (color in logoColors) {
                        val view =
                            LayoutInflater.from(dsFrameAdapter.activity).inflate(R.layout.view_image_color, null)

                        val imageColorView = view.findViewById<AppCompatImageView>(R.id.imgViewImageColor)

                        val colorRow = view.findViewById<CardView>(R.id.cardColorRow)
                        val params = colorRow.layoutParams as FrameLayout.LayoutParams

                        // Adds a 10 dp top margin; at density 3.0 that is 10 * 3 + 0.5 = 30.5,
                        // which truncates to 30 px.
                        params.setMargins(
                            0,
                            (10 * dsFrameAdapter.activity.resources.displayMetrics.density + 0.5f).toInt(),
                            0,
                            0
                        )

                        colorRow.layoutParams = params

                        imageColorView.setBackgroundColor(Color.parseColor(color))
                        ltLogoColorsView.addView(view)

                        view.setOnClickListener {
                            applyColorChoice(
                                bottomColorView,
                                imgViewImageColor,
                                color,
                                holder,
                                canvasJson,
                                colorList,
                                pos,
                                it
                            )
                        }
                    }
                }

                colorPickerView.setInitialColor(Color.parseColor(res))

                // Runs on every picker change. Each run stores the new hex in colorList[pos], so
                // the next run's oldColor is the previous pick, and edits chain. Example: starting
                // at "FF0000", a drag to 00FF00 swaps that text and stores "00FF00"; a further
                // drag to 0000FF then swaps "00FF00". fromUser is not checked.
                colorPickerView.setColorListener(ColorEnvelopeListener { envelope, fromUser ->
                    val hexCode = String.format(
                        "#%06X", 0xFFFFFF and envelope!!.color
                    )

                    imgViewImageColor.setBackgroundColor(Color.parseColor(hexCode))

                    if (holder.ltMainFrame.childCount > 0) {

                        val oldColor = colorList[pos]
                        for (k in canvasJson.objects.indices) {
                            if (holder.ltMainFrame.getChildAt(k) is ImageView) {
                                val imgView: ImageView = holder.ltMainFrame.getChildAt(k) as ImageView

                                val svgContent = canvasJson.objects[k].svg_contents

                                if (!svgContent.isNullOrEmpty()) {
                                    if (svgContent.contains(oldColor)) {

                                        val recolouredSvg = svgContent.replace(oldColor, hexCode.substring(1))


                                        val element = canvasJson.objects[k] as ElementModelFrame


                                        if (element.objects.isNotEmpty()) {

                                            for (l in element.objects.indices) {

                                                val child = element.objects[l] as ElementModelFrame

                                                val fillColor =
                                                    child.fill.toString()
                                                if (fillColor.isNotEmpty()) {
                                                    if ((AnalyticsHelper().toColorInt(fillColor)) == (AnalyticsHelper().toColorInt(
                                                            "#" + oldColor
                                                        ))
                                                    ) {
                                                        child.fill = hexCode

                                                    }
                                                }
                                            }
                                        } else {
                                            element.fill = hexCode
                                        }


                                        // colorList[pos] takes the new hex, while any later k in
                                        // this loop is still compared against oldColor.
                                        colorList[pos] = hexCode.substring(1)
                                        element.svg_contents = recolouredSvg

                                        val svgObj = SVG.getFromString(recolouredSvg)

                                        var bitmap: Bitmap?

                                        if (element.scaleX != element.scaleY) {


                                            val drawable = PictureDrawable(svgObj.renderToPicture())
                                            bitmap = SvgBitmapConverter().toBitmap(drawable)!!

                                            bitmap = Bitmap.createScaledBitmap(
                                                bitmap,
                                                (element.width * element.scaleX).roundToInt(),
                                                (element.height * element.scaleY).roundToInt(),
                                                false
                                            )
                                            imgView.scaleType = ImageView.ScaleType.FIT_XY
                                        } else {

                                            svgObj.documentWidth = (element.width * element.scaleX)

                                            svgObj.documentHeight = (element.height * element.scaleY)

                                            val drawable = PictureDrawable(svgObj.renderToPicture())
                                            bitmap = SvgBitmapConverter().toBitmap(drawable)
                                        }
                                        imgView.setImageBitmap(bitmap)

                                        imgView.invalidate()
                                    }
                                }
                            }

                        }

                    }

                })

                // Cancel only closes the sheet; colours already applied by the picker stay in
                // canvasJson and on screen.
                bottomColorView.findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener {
                    bottomColorView.dismiss()
                }

                bottomColorView.show()

            }
        }
    }

    // Fills the frame elements with the given business details
    private fun updateJson(model: BusinessDetailsModel?, jsonMain: CollageJsonNew): CollageJsonNew {

        // Mirrors the id-to-field mapping in setupViewFromJson but only overwrites when the
        // returned value is non-empty, and it records nothing for missing values. With a null
        // model, only id "6" can change, since it reads the client name from PrefsUtils.
        for (i in jsonMain.objects.indices) {
            val elementObj = jsonMain.objects[i] as ElementModelFrame

            if (!elementObj.element_id.isNullOrEmpty()) {
                when (elementObj.element_id) {
                    "1" -> {
                        if (!(model?.logo_img.isNullOrEmpty())) {
                            elementObj.src = model!!.logo_img!!
                        }
                    }
                    "2" -> {
                        if (!(model?.logo_img2.isNullOrEmpty())) {
                            elementObj.src = model!!.logo_img2!!
                        }
                    }
                    "3" -> {
                        if (!(model?.logo_img3.isNullOrEmpty())) {
                            elementObj.src = model!!.logo_img3!!
                        }
                    }
                    "4" -> {
                        if (!(model?.company_name.isNullOrEmpty())) {
                            elementObj.text = model!!.company_name!!
                        }
                    }
                    "5" -> {
                        if (!(model?.company_name2.isNullOrEmpty())) {
                            elementObj.text = model!!.company_name2!!
                        }
                    }
                    "6" -> {
                        if (!(PrefsUtils(requireActivity()).clientName.isNullOrEmpty())) {
                            elementObj.text = PrefsUtils(requireActivity()).clientName!!
                        }
                    }
                    "7" -> {
                        if (!(model?.address.isNullOrEmpty())) {
                            elementObj.text = model!!.address!!
                        }
                    }
                    "8" -> {
                        if (!(model?.address2.isNullOrEmpty())) {
                            elementObj.text = model!!.address2!!
                        }
                    }
                    "9" -> {
                        if (!(model?.address3.isNullOrEmpty())) {
                            elementObj.text = model!!.address3!!
                        }
                    }
                    "10" -> {
                        if (!(model?.email.isNullOrEmpty())) {
                            elementObj.text = model!!.email!!
                        }
                    }
                    "11" -> {
                        if (!(model?.email2.isNullOrEmpty())) {
                            elementObj.text = model!!.email2!!
                        }
                    }
                    "12" -> {
                        if (!(model?.email3.isNullOrEmpty())) {
                            elementObj.text = model!!.email3!!
                        }
                    }
                    "13" -> {
                        if (!(model?.mobile.isNullOrEmpty())) {
                            elementObj.text = model!!.mobile!!
                        }
                    }
                    "14" -> {
                        if (!(model?.mobile2.isNullOrEmpty())) {
                            elementObj.text = model!!.mobile2!!
                        }
                    }
                    "15" -> {
                        if (!(model?.mobile3.isNullOrEmpty())) {
                            elementObj.text = model!!.mobile3!!
                        }
                    }
                    "16" -> {
                        if (!(model?.product_img.isNullOrEmpty())) {
                            elementObj.src = model!!.product_img!!
                        }
                    }
                    "17" -> {
                        if (!(model?.product_img2.isNullOrEmpty())) {
                            elementObj.src = model!!.product_img2!!
                        }
                    }
                    "18" -> {
                        if (!(model?.product_img3.isNullOrEmpty())) {
                            elementObj.src = model!!.product_img3!!
                        }
                    }
                    "19" -> {
                        if (!(model?.product_img4.isNullOrEmpty())) {
                            elementObj.src = model!!.product_img4!!
                        }
                    }
                    "20" -> {
                        if (!(model?.product_img5.isNullOrEmpty())) {
                            elementObj.src = model!!.product_img5!!
                        }
                    }
                    "21" -> {
                        if (!(model?.website.isNullOrEmpty())) {
                            elementObj.text = model!!.website!!
                        }
                    }
                    "22" -> {
                        if (!(model?.website2.isNullOrEmpty())) {
                            elementObj.text = model!!.website2!!
                        }
                    }
                    "23" -> {
                        if (!(model?.website3.isNullOrEmpty())) {
                            elementObj.text = model!!.website3!!
                        }
                    }
                    "24" -> {
                        if (!(model?.tag_line.isNullOrEmpty())) {
                            elementObj.text = model!!.tag_line!!
                        }
                    }
                    "25" -> {
                        if (!(model?.tag_line2.isNullOrEmpty())) {
                            elementObj.text = model!!.tag_line2!!
                        }
                    }
                    "26" -> {
                        if (!(model?.tag_line3.isNullOrEmpty())) {
                            elementObj.text = model!!.tag_line3!!
                        }
                    }
                }
            }
        }

        // The same object that came in, now modified in place.
        return jsonMain
    }

    /**
     * Logs "frame_logo_edit_click" with the given logo size, logo position and frame id, plus the
     * same subscription status, category and user keys as the add-to-business event.
     */
    fun eventLogoEdit(logoSize: String, logoPosition: String, frameId: String) {

        val bundle = Bundle().apply {
            putString("screen_name", "Add New Frame")
            putString("previous_screen_name", "Brand Kit Screen")
            putString("logo_size", logoSize)
            putString("logo_position", logoPosition)
            putString("farme_name", frameId)
        }

        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
            )
        }

        bundle.putString(
            "Cat1_Cat2_val_element",
            "Individual Value_Career_Designs Aesthetics"
        )

        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        AnalyticsHelper().logEvent(requireActivity(), "frame_logo_edit_click", bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.frag_brand_kit_frames, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity, so fragments of that activity share this BrandKitVM
        // instance.
        brandKitVM = ViewModelProvider(requireActivity()).get(BrandKitVM::class.java)
        // getData runs first because the adapter built on the page 1 reply captures businessData
        // when it is created.
        getData()
        getFrames()
    }
}
