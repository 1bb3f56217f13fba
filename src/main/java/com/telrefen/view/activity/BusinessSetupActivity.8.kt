package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.LogoModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.common.AnalyticsHelper
import java.io.File

class BusinessSetupActivity : AppCompatActivity() {
    lateinit var showLoader: Controller
    lateinit var prefsUtils: PrefsUtils
    lateinit var floatingMenuView: LinearLayout
    lateinit var rlShareLayer: RelativeLayout
    var isShowShareLayer: Boolean = false
    lateinit var businessAdapter: BusinessAdapter

    lateinit var binding: ActivityBusinessSetupBinding

    /**
     * This list starts empty.
     */
    private var otpDateList = ArrayList<String>()

    var bizzForm = BizzForm()

    var industryList = ArrayList<IndustryModel>()
    var designTypeList = ArrayList<DesignTypeModel>()
    var colorList = ArrayList<PalleteModel>()
    var callSize: Int = 0

    var businessName = ""
    var bizzType = ""
    var emailId = ""
    var address = ""
    var bizzColor = ""
    var banner = ""

    var logoImgName = ""
    var catId = ""
    var mobile = ""
    var facebook = ""
    var website = ""
    var location = ""

    var otherBizz = ""
    var tagLine = ""
    var designType = ""
    var imgFile: File? = null

    var colorHex = ""

    /**
     * cardSize is in the same 2000-unit space as the logo heights. At 2000, one unit is one pixel.
     */
    var logoSize = 2000
    var cardSize = 2000

    /**
     * This is the starting logo height in card units. It is the floor that zoom-out checks
     * against.
     */
    var logoHeight = 120

    var imagePath = ""
    var logoImagePath = ""

    lateinit var data: ArrayList<LogoModel>

    var scaledBitmapSelected: Bitmap? = null

    var mLogoPagerAdapter: LogoPagerAdapter? = null

    var selectedLogoIndex = 0

    var logoPosition = ""
    /**
     * This is kept equal to logoPosition by the position click handlers, and its value is logged
     * when it changes.
     */
    private var logoPositionId: String = "1"
    var zoomTypeNew: String = "static"

    lateinit var bizzLogoAdapter: BizzLogoAdapter
    lateinit var bizzLogoRecyclerView: RecyclerView

    private lateinit var imgPlus: AppCompatImageView
    private lateinit var llTilt: LinearLayout

    var imgZoomIn: AppCompatImageView? = null
    var imgZoomOut: AppCompatImageView? = null

    var imgThemeLogoBizz = AppCompatImageView(this)

    var isUserCameraSelectedBizz = false
    private val screenshotFile = File(NetworkClass.MEDIA_PATH + "filename.png")

    var logoFromTemplate = "N"

    /**
     * These are filled with the processed logo's own height and width when the default branch
     * draws it.
     */
    var logoHeightNew: Int? = 0
    var logoWidthNew: Int? = 0

    /**
     * Every row is drawn from the same activity state (height, zoom mode, position, mobile
     * number). Only logo_img differs between rows.
     */
    class LogoPagerAdapter(
        val activity: BusinessSetupActivity,
        private val logoData: ArrayList<LogoModel>
    ) :
        RecyclerView.Adapter<LogoPagerAdapter.Holder>() {

        /**
         * The child views are looked up once, when the holder is created, so binding does not
         * search the row layout again.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val vLeft = itemView.findViewById<View>(R.id.vLeft)
            val vCenter = itemView.findViewById<View>(R.id.vCenter)
            val vRight = itemView.findViewById<View>(R.id.vRight)
            val imgLogo = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
            val txtMobile = itemView.findViewById<TextView>(R.id.txtMobile)
        }


        override fun onCreateViewHolder(parent: ViewGroup, position: Int): Holder {
            var view = LayoutInflater.from(activity)
                .inflate(R.layout.row_logo_adapter, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {


            val dataModel = logoData.get(position)

            holder.txtMobile.text = activity.mobile


            // zoomTypeNew decides the branch. "zoomin" and "zoomout" move logoHeight one step of
            // 10. Any other value resets the height to a default based on the business name
            // length.
            if (activity.zoomTypeNew.equals("zoomin")) {

                // height above which zooming out is enabled again
                var logoZoomMAX = 280
                // The template flag is read from preferences on every bind, not from the
                // logoFromTemplate field.
                if (PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                    logoZoomMAX = 120
                } else {
                    if (activity.logoImagePath.isNotEmpty()) {
                        // A when takes the first branch that matches, so a length of 10 gets 100,
                        // not 80. A length of 0 or over 15 falls to the else branch.
                        logoZoomMAX = when (activity.businessName.length) {
                            in 1..5 -> {
                                110
                            }
                            in 6..10 -> {
                                100
                            }
                            in 10..15 -> {
                                80
                            }
                            else -> {
                                50
                            }
                        }
                    } else {
                        logoZoomMAX = 120
                    }
                }

                // The height goes up by 10 only while it is below 280, so the most it can reach is
                // 289. For example, 275 becomes 285, and the next tap goes to the else branch.
                if (activity.logoHeight < 280) {
                    // the logo may take at most about half of the card width
                    val maxWidth = (999 * activity.cardSize) / 2000
                    activity.logoHeight += 10
                    if (activity.logoHeight > logoZoomMAX) {
                        activity.imgZoomOut?.isEnabled = true
                        activity.imgZoomOut?.alpha = 1.0f
                    }
                    activity.imgZoomIn?.isEnabled = true
                    activity.imgZoomIn?.alpha = 1.0f

                    // Where the logo comes from is checked in this order: the in-memory scaled
                    // bitmap (drawn at once), then imagePath, then logoImagePath (which loads this
                    // row's logo_img). If none of them is set, logoHeight still changes but
                    // nothing is redrawn.
                    if (activity.scaledBitmapSelected != null) {

                        var mImg = AnalyticsHelper().processLogoBitmap(
                            activity,
                            activity.scaledBitmapSelected!!
                        )

                        if (mImg != null) {

                            // The width keeps the processed bitmap's aspect ratio, using integer
                            // math. Example: logoHeight 130, cardSize 2000, image 800x200 gives h
                            // = 130 and w = 130 * 800 / 200 = 520.
                            var w = ((activity.logoHeight * activity.cardSize / 2000) * mImg!!.width) / mImg!!.height

                            var h = activity.logoHeight * activity.cardSize / 2000

                            // When the width is over the cap, both sides shrink by the same ratio.
                            // Example: a 4000x200 image at h 130 gives w 2600, so h becomes 130 *
                            // 999 / 2600 = 49 and w becomes 999.
                            if (w > maxWidth) {
                                h = (h * maxWidth) / w
                                // logoHeight is written back in card units, so the next zoom step
                                // starts from the clamped height and not the requested one.
                                // Integer division can lose a unit or so each time.
                                activity.logoHeight = (h * 2000) / activity.cardSize
                                w = maxWidth
                                activity.imgZoomIn?.isEnabled = false
                                activity.imgZoomIn?.alpha = 0.4f

                            }

                            val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                            holder.imgLogo.setImageBitmap(scaledLogo)
                        }

                    } else if (activity.imagePath.length > 0) {
                        // Glide calls back later on the main thread. logoHeight has already gone
                        // up by this point, and the callback can only clamp it further. maxWidth
                        // is the value worked out when the row was bound.
                        Glide.with(activity)
                            .asBitmap()
                            .load(activity.imagePath)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {

                                    var resource = bitmap

                                    var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)

                                    if (mImg != null) {

                                        var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                        var h = activity.cardSize * activity.logoHeight / 2000

                                        if (w > maxWidth) {
                                            h = (h * maxWidth) / w
                                            activity.logoHeight = (h * 2000) / activity.cardSize
                                            w = maxWidth

                                            activity.imgZoomIn?.isEnabled = false
                                            activity.imgZoomIn?.alpha = 0.4f

                                        }

                                        val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                                        holder.imgLogo.setImageBitmap(scaledLogo)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                            })

                    } else if (activity.logoImagePath.length > 0) {

                        Glide.with(activity)
                            .asBitmap()
                            .load(dataModel.logo_img)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {

                                    var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)

                                    if (mImg != null) {

                                        var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                        var h = activity.cardSize * activity.logoHeight / 2000

                                        if (w > maxWidth) {
                                            h = (h * maxWidth) / w
                                            activity.logoHeight = (h * 2000) / activity.cardSize
                                            w = maxWidth

                                            activity.imgZoomIn?.isEnabled = false
                                            activity.imgZoomIn?.alpha = 0.4f
                                        }

                                        val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                                        holder.imgLogo.setImageBitmap(scaledLogo)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                            })
                    }

                } else {
                    // The height is at or above 280, so it stays the same. The row is still
                    // redrawn from logo_img, clamped to half the card width.
                    activity.imgZoomIn?.isEnabled = false
                    activity.imgZoomIn?.alpha = 0.4f

                    Glide.with(activity)
                        .asBitmap()
                        .load(dataModel.logo_img)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                                var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)
                                if (mImg != null) {

                                    var maxWidth = (activity.cardSize * 999) / 2000
                                    var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                    var h = activity.cardSize * activity.logoHeight / 2000

                                    if (w > maxWidth) {
                                        h = (h * maxWidth) / w
                                        activity.logoHeight = (h * 2000) / activity.cardSize
                                        w = maxWidth
                                    }

                                    val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                                    holder.imgLogo.setImageBitmap(scaledLogo)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        })

                }

            } else if (activity.zoomTypeNew.equals("zoomout")) {

                var logoZoomMIN = 280
                if (PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                    logoZoomMIN = 280
                } else {
                    if (activity.logoImagePath.isNotEmpty()) {
                        logoZoomMIN = when (activity.businessName.length) {
                            in 1..5 -> {
                                150
                            }
                            in 6..10 -> {
                                180
                            }
                            in 10..15 -> {
                                230
                            }
                            else -> {
                                280
                            }
                        }
                    }
                }


                // height below which zooming in is enabled again
                var logoZoomMAX = 120
                if (PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                    // For template logos, zoom-in is enabled again as soon as the height drops
                    // below 280. Since every zoom-out step leaves the height under 280, zoom-in
                    // always comes back on.
                    logoZoomMAX = logoZoomMIN
                } else {
                    if (activity.logoImagePath.isNotEmpty()) {
                        logoZoomMAX = when (activity.businessName.length) {
                            in 1..5 -> {
                                110
                            }
                            in 6..10 -> {
                                100
                            }
                            in 10..15 -> {
                                80
                            }
                            else -> {
                                50
                            }
                        }
                    } else {
                        logoZoomMAX = 120
                    }
                }


                // The height goes down by 10 only while it is above 120, so it can end between 111
                // and 120. For example, 125 becomes 115, and the next tap goes to the else branch.
                if (activity.logoHeight > 120) {
                    activity.logoHeight -= 10

                    // The zoom-out button is always enabled on this path. The zoom-in button only
                    // comes back once the height is under this threshold.
                    if (activity.logoHeight < logoZoomMAX) {
                        activity.imgZoomIn?.isEnabled = true
                        activity.imgZoomIn?.alpha = 1.0f
                    }

                    activity.imgZoomOut?.isEnabled = true
                    activity.imgZoomOut?.alpha = 1.0f

                    if (activity.scaledBitmapSelected != null) {

                        var mImg = AnalyticsHelper().processLogoBitmap(
                            activity,
                            activity.scaledBitmapSelected!!
                        )

                        if (mImg != null) {

                            // On the zoom-out paths the width is not checked against maxWidth.
                            // Only the height shrinks, so the aspect ratio still bounds the width
                            // by its value at the previous step.
                            var w = ((activity.logoHeight * activity.cardSize / 2000) * mImg!!.width) / mImg!!.height

                            val scaledLogo = Bitmap.createScaledBitmap(
                                mImg,
                                w,
                                (activity.cardSize * activity.logoHeight / 2000),
                                false
                            )

                            holder.imgLogo.setImageBitmap(scaledLogo)
                        }

                    } else if (activity.imagePath.length > 0) {
                        Glide.with(activity)
                            .asBitmap()
                            .load(activity.imagePath)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {

                                    var resource = bitmap

                                    var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)

                                    if (mImg != null) {

                                        var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                        val scaledLogo = Bitmap.createScaledBitmap(
                                            mImg,
                                            w,
                                            (activity.cardSize * activity.logoHeight / 2000),
                                            false
                                        )

                                        holder.imgLogo.setImageBitmap(scaledLogo)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                            })
                    } else if (activity.logoImagePath.length > 0) {
                        Glide.with(activity)
                            .asBitmap()
                            .load(dataModel.logo_img)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {

                                    var resource = bitmap

                                    var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)

                                    if (mImg != null) {
                                        var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                        val scaledLogo = Bitmap.createScaledBitmap(
                                            mImg,
                                            w,
                                            (activity.cardSize * activity.logoHeight / 2000),
                                            false
                                        )

                                        holder.imgLogo.setImageBitmap(scaledLogo)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                            })
                    }
                } else {
                    // The height is at or below 120, so it stays the same and zoom-out is turned
                    // off. The logo is still redrawn from logo_img with the width cap.
                    activity.imgZoomOut?.isEnabled = false
                    activity.imgZoomOut?.alpha = 0.4f

                    Glide.with(activity)
                        .asBitmap()
                        .load(dataModel.logo_img)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                                var mImg = AnalyticsHelper().processLogoBitmap(activity, resource)

                                if (mImg != null) {

                                    var maxWidth = (activity.cardSize * 999) / 2000
                                    var w = (activity.cardSize * activity.logoHeight / 2000) * mImg!!.width / mImg.height

                                    var h =
                                        activity.cardSize * activity.logoHeight / 2000

                                    if (w > maxWidth) {
                                        h = (h * maxWidth) / w
                                        activity.logoHeight = (h * 2000) / activity.cardSize
                                        w = maxWidth
                                    }

                                    val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                                    holder.imgLogo.setImageBitmap(scaledLogo)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        })

                }
            } else {
                Glide.with(activity)
                    .asBitmap()
                    .load(dataModel.logo_img)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Any zoomTypeNew other than "zoomin" or "zoomout" resets the height.
                            // Logos from a template always start at 230. An uploaded logo
                            // (logoImagePath set) starts at a height based on the business name
                            // length, with longer names getting a taller logo.
                            activity.logoHeight = 230
                            if (PrefsUtils(activity).logoFromTemplate().equals("Y")) {

                            } else {
                                activity.logoHeight = if (activity.logoImagePath.isNotEmpty()) {
                                    when (activity.businessName.length) {
                                        in 1..5 -> {
                                            100
                                        }
                                        in 6..10 -> {
                                            130
                                        }
                                        in 10..15 -> {
                                            175
                                        }
                                        else -> {
                                            230
                                        }
                                    }
                                } else {
                                    230
                                }
                            }

                            activity.imgZoomIn?.isEnabled = true
                            activity.imgZoomIn?.alpha = 1.0f

                            activity.imgZoomOut?.isEnabled = true
                            activity.imgZoomOut?.alpha = 1.0f

                            // Template logos are drawn as loaded. Every other logo goes through
                            // processLogoBitmap first, and its result is required here to be
                            // non-null.
                            var mImg: Bitmap = resource
                            if (!PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                                mImg = AnalyticsHelper().processLogoBitmap(activity, resource)!!
                            }

                            // These record the processed image's own size before any scaling to
                            // the card.
                            activity.logoHeightNew = mImg.height
                            activity.logoWidthNew = mImg.width

                            var maxWidth = (activity.cardSize * 999) / 2000
                            var w = (activity.cardSize * activity.logoHeight / 2000) * mImg.width / mImg.height

                            var h =
                                activity.cardSize * activity.logoHeight / 2000

                            if (w > maxWidth) {
                                h = (h * maxWidth) / w
                                activity.logoHeight = (h * 2000) / activity.cardSize
                                w = maxWidth
                            }

                            val scaledLogo = Bitmap.createScaledBitmap(mImg, w, h, false)

                            holder.imgLogo.setImageBitmap(scaledLogo)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })

            }

            // logoPosition "1", "2" and "3" mean left, centre and right. Any other value leaves
            // the layout params unchanged, so a recycled view keeps the alignment it had before.
            if (activity.logoPosition.equals("1")) {
                var params: FrameLayout.LayoutParams? =
                    holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
                params?.gravity = Gravity.LEFT
                // 8 dp is turned into pixels, and adding 0.5 rounds to the nearest pixel. At
                // density 3 this gives 8 * 3 + 0.5 = 24.5, which becomes 24 px. The top margin is
                // the same for every position, and the side margin matches the edge the logo is
                // aligned to.
                params?.setMargins(
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0,
                    0
                )
                holder.imgLogo?.layoutParams = params

            } else if (activity.logoPosition.equals("2")) {
                val params = holder.imgLogo
                    .layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.setMargins(
                    0,
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0,
                    0
                )
                holder.imgLogo.layoutParams = params

            } else if (activity.logoPosition.equals("3")) {
                val params = holder.imgLogo
                    .layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.RIGHT
                params.setMargins(
                    0,
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0
                )
                holder.imgLogo?.layoutParams = params

            }

            // A tap saves the position on the activity and moves only this row's logo. The other
            // rows pick up the new position the next time they are bound.
            holder.vLeft.setOnClickListener {
                activity.logoPosition = "1"
                activity.logoPositionId = "1"
                activity.showLoader.log("logoCodRead", "" + activity.logoPositionId)

                var params: FrameLayout.LayoutParams? =
                    holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
                params?.gravity = Gravity.LEFT
                params?.setMargins(
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0,
                    0
                )
                holder.imgLogo.layoutParams = params
            }
            holder.vCenter.setOnClickListener {
                activity.logoPosition = "2"
                activity.logoPositionId = "2"
                activity.showLoader.log("logoCodRead", "" + activity.logoPositionId)

                val params = holder.imgLogo
                    .layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.setMargins(
                    0,
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0,
                    0
                )
                holder.imgLogo.layoutParams = params
            }
            holder.vRight.setOnClickListener {
                activity.logoPosition = "3"
                activity.logoPositionId = "3"
                activity.showLoader.log("logoCodRead", "" + activity.logoPositionId)

                var params: FrameLayout.LayoutParams? =
                    holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
                params?.gravity = Gravity.RIGHT
                params?.setMargins(
                    0,
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    ((8 * activity.resources.displayMetrics.density) + 0.5f).toInt(),
                    0
                )
                holder.imgLogo.layoutParams = params


            }
        }

        override fun getItemCount(): Int {
            return logoData.size
        }

    }

}
