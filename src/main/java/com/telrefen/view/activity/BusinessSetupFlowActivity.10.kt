package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrameJSONModel
import com.telrefen.view.model.DefaultFrameNew
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.telrefen.view.viewmodel.PartnerProgramViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BusinessSetupFlowActivity : AppCompatActivity() {


    var mBSLogoDialog: c.r.a.e.r.d? = null


    fun tintImage(bitmap: Bitmap, color: Int): Bitmap? {
        val paint = Paint()
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so opaque areas become
        // solid colour and transparent areas stay transparent.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        // The result is a new ARGB_8888 bitmap of the same size. The input bitmap is only read.
        val bitmapResult = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapResult
    }


    fun transparentLogoErrorMsg() {
        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        // Not cancelable, so the user has to press "Got it" to close it.
        builder.setCancelable(false)
        builder.setMessage("Transparent Logo Not Supported")
        builder.setPositiveButton(
            "Got it",
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.show()
    }

    var customTemplateViewModel = CustomTemplateViewModel()

    var prefsUtils: PrefsUtils? = null

    var logoPosition: String = "1"
    private var frame: String = ""

    var partnerProgramViewModel = PartnerProgramViewModel()

    private var selectedFrameIds = ArrayList<String?>()


    var districtname: String = ""
    var stateName: String = ""
    var stateShortName = ""
    var logoId: String? = ""
    var isLogoAvailable: Boolean? = false
    var isLogoSelect: Boolean? = false
    var randNumber: String = ""


    var currentImage: Int = 0

    /**
     * Kept as a string. addData treats exactly "1" as the first page, which replaces the list
     * rather than appending to it.
     */
    var pageNo: String = "1"
    var totalPage: String = ""

    var screenState = 1
    var imageType: String = "logo"
    var isProductImageDelete = "N"
    var randomImageList: ArrayList<RandomImageModel> = ArrayList()
    var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
    var isFromEdit: String = "N"
    var similarFrame: ArrayList<DefaultFrameNew> = ArrayList()
    var similarFrameCount = 0
    var notificationTrack: String? = ""
    var logoHeight = 210
    var isPolitical = ""
    var previousScreen = ""
    var subCategoryId: String? = ""
    var finalSelectedFrames: ArrayList<FinalSelectedFrame> = ArrayList()
    var finalSelectedFrameId: String = ""

    // Consumes every touch so the preview web view cannot be scrolled or clicked
    private fun onManageWebViewTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    inner class MyJavascriptInterface {

        @JavascriptInterface
        fun jsonLoaded(data: String, frameId: String) {
            // This runs on the web view's bridge thread, not the main thread. Only JSON for the
            // frame currently in finalSelectedFrameId is kept, and an empty finalSelectedFrames
            // stays empty here.
            if (frameId == finalSelectedFrameId) {
                val finalSelectedFrame = FinalSelectedFrame()
                finalSelectedFrame.frame_id = frameId
                finalSelectedFrame.frame_json = data
                if (finalSelectedFrames.size > 0) {
                    val item = finalSelectedFrames[0]
                    // A different frame id is appended after the first entry. The same id
                    // overwrites slot 0, so repeated loads never duplicate it.
                    if (item.frame_id != frameId) {
                        finalSelectedFrames.add(finalSelectedFrame)
                    } else {
                        finalSelectedFrames[0] = finalSelectedFrame
                    }
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Advances only when the total is known, this is not the last page and more than
                // five images are shown. For example, pageNo "2" with totalPage "4" becomes "3".
                // pageNo must hold digits, or toInt() throws.
                if (totalPage.isNotEmpty() && pageNo != totalPage && currentImage > 5) {
                    pageNo = (pageNo.toInt() + 1).toString()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    class DesignSuggestionAdapterFinal(
        val activity: BusinessSetupFlowActivity,
        val randomCatImg: ArrayList<RandomImageModel>?,
    ) : RecyclerView.Adapter<DesignSuggestionAdapterFinal.Holder>() {

        var footerData = ArrayList<DefaultFrameJSONModel>()
        private var selectedFooter = ArrayList<String?>()
        fun addData(footerData: ArrayList<DefaultFrameJSONModel>, pageNo: String) {
            // Page "1" adopts the caller's list instance in place of the current one. Any later
            // page is appended to it.
            if (pageNo == "1") {
                this.footerData = footerData
                notifyDataSetChanged()
            } else {
                this.footerData.addAll(footerData)
                notifyDataSetChanged()
            }

        }

        override fun getItemCount() = footerData.size


        override fun getItemViewType(position: Int): Int {
            // Each position gets its own view type, so a holder is only reused for the row it was
            // created for.
            return position
        }


        override fun onBindViewHolder(holder: Holder, position: Int) {
            val model = footerData[position]
            holder.imgSelect.visibility = View.VISIBLE
            // selectedFooter is filled from rows marked "Y" as they are bound, so rows that have
            // not been bound yet are not counted.
            if (model.is_selected == "Y" && !selectedFooter.contains(footerData[position].id)) {
                selectedFooter.add(footerData[position].id)
            }

            if (model.is_selected == "Y") {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }

            Glide.with(activity)
                .asDrawable()
                .load(model.preview_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(256, 256).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        holder.imgRowRecommended.setImageDrawable(resource)
                    }
                })

            holder.imgSelect.setOnClickListener {
                if (selectedFooter.contains(footerData[position].id)) {
                    // At least one design must stay selected, so the last one cannot be removed.
                    if (selectedFooter.size == 1) {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("Select At Least 1 Design to Go Ahead")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    } else {

                        selectedFooter.remove(footerData[position].id)
                        footerData[position].is_selected = "N"
                        notifyItemChanged(position)
                        // The activity receives this same list instance, so later changes here
                        // show up there too.
                        activity.selectedFrameIds = selectedFooter
                        activity.loadedSelectedFrame(footerData[position], "remove")
                    }
                } else {
                    // At most five designs can be selected at once.
                    if (selectedFooter.size < 5) {
                        footerData[position].is_selected = "Y"
                        selectedFooter.add(footerData[position].id)
                        notifyItemChanged(position)
                        activity.selectedFrameIds = selectedFooter
                        activity.loadedSelectedFrame(footerData[position], "add")
                        activity.findViewById<ProgressBar>(R.id.pbCenter).visibility = View.VISIBLE
                        // Touches on the whole window stay blocked until this flag is cleared,
                        // while the progress bar is shown.
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                    } else {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("You Cannot Select More Than 5 Designs")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    }
                }


            }

            holder.itemView.setOnClickListener {
                // Throws if the adapter was created with a null randomCatImg.
                activity.loadJson(0, model, randomCatImg!!)
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_recommeded, parent, false)
            return Holder(view)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended: AppCompatImageView = view.findViewById(R.id.imgRowRecommended)
            val imgSelect: AppCompatImageView = view.findViewById(R.id.imgSelect)

        }
    }

    var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null

    var cardSize = 0

    var from = ""
    var website = ""
    var email = ""
    var isLastPage = false
    var isLoading = false
    var removeLogoBitmap: Bitmap? = null
    var webview: WebView? = null
    var imagePath = ""
    var imagePathProduct = ""
    var logoWidthNew = 0
    var logoHeightNew = 0
    var cropImageProfile: d.b.h.c<c.k.a.n>? = null
    var dpWidth = 0f
    private var selectedFooter: DefaultFrameNew? = null
}
