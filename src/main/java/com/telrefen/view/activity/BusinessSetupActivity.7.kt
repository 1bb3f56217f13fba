package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.common.FrgChangeListener
import c.k.a.n
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.BusinessPartOneFrg
import com.telrefen.view.frag.BusinessPartThreeFrg
import com.telrefen.view.frag.BusinessPartTwoFrg
import com.telrefen.view.frag.BusinessPartTwoNewFrg
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.LogoModelTemp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class BusinessSetupActivity : AppCompatActivity() {

    private var tempPath: String = ""

    private lateinit var pageChangeCallback: ViewPager2.OnPageChangeCallback

    private var prefsUtils: PrefsUtils? = null

    private lateinit var logoList: ArrayList<LogoModel>

    private lateinit var logoListTemp: ArrayList<LogoModelTemp>

    private var cardSize: Int = 0

    private var currentCount: Int = 0

    private var removeLogoBitmap: Bitmap? = null

    private var logoPagerAdapter: LogoPagerAdapter? = null

    private var imgZoomOut: AppCompatImageView? = null

    private var imgZoomIn: AppCompatImageView? = null

    private var frgListener: FrgChangeListener? = null

    private var frgListenerLogo: FrgChangeListener? = null

    private var frgListenerNext: FrgChangeListener? = null

    private var isLoadThirdPage: Boolean = false

    private var cropImageProfile: ActivityResultLauncher<n>? = null

    private var mBSLogoDialog: BottomSheetDialog? = null

    /**
     * This and the other lateinit fields below throw if read before their setter has run.
     */
    private lateinit var zoomTypeNew: String

    private var logoId: String? = ""

    private lateinit var businessId: String

    private lateinit var businessName: String

    private lateinit var logoPosition: String

    private var imagePath: String = ""

    /**
     * Logo height in units of a 2000-unit card, not pixels.
     */
    private var logoHeight: Int = 250

    private var logoHeightNew: Int = 0

    private var logoWidthNew: Int = 0

    private var scaledBitmapSelected: Bitmap? = null

    private lateinit var isRemoveLogoBg: String

    /**
     * Holds "Y" or another flag string, not a Boolean.
     */
    private var isSelectedLogoOriginal: String = "Y"

    private var logoImagePath: String = ""

    private lateinit var email: String
    private lateinit var mobile: String
    private lateinit var website: String
    private lateinit var address: String
    private lateinit var countryName: String
    private lateinit var stateName: String
    private lateinit var districtname: String
    private lateinit var cityName: String
    private lateinit var cityId: String
    private lateinit var stateShortName: String
    private lateinit var countryShortName: String

    private var isLogoAvailable: Boolean? = null
    private var isLogoSelect: Boolean? = null

    fun temp(frgListener: FrgChangeListener) {
        frgListener.changeCallBack()
    }

    fun setZoomTypeNew(zoomTypeNew: String) {
        this.zoomTypeNew = zoomTypeNew
    }

    fun setCropImageProfile(cropImageProfile: ActivityResultLauncher<n>?) {
        this.cropImageProfile = cropImageProfile
    }

    fun setImagePath(imagePath: String) {
        this.imagePath = imagePath
    }

    inner class ScreenSlidePagerAdapter(fa: FragmentActivity, val itemC: Int) :
        FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = itemC

        /**
         * Position 0 is part one, and position 1 depends on the flow. Every later position, up to
         * itemC, gets part three.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> BusinessPartOneFrg()
                1 -> {
                    // Flow "12" uses the newer part two; any other value, or missing prefs, uses
                    // the older one.
                    if (prefsUtils?.setupBusinessFlow == "12") {
                        BusinessPartTwoNewFrg()
                    } else {
                        BusinessPartTwoFrg()
                    }
                }
                else -> BusinessPartThreeFrg()
            }
        }
    }

    fun setFrgListener(frgListener: FrgChangeListener?) {
        this.frgListener = frgListener
    }

    fun setFrgListenerLogo(frgListener: FrgChangeListener?) {
        this.frgListenerLogo = frgListener
    }

    fun setFrgListenerNext(frgListener: FrgChangeListener?) {
        this.frgListenerNext = frgListener
    }

    fun setCurrentCount(currentCount: Int) {
        this.currentCount = currentCount
    }

    fun setLoadThirdPage(loadThirdPage: Boolean) {
        isLoadThirdPage = loadThirdPage
    }

    fun setLogoAvailable(logoAvailable: Boolean?) {
        isLogoAvailable = logoAvailable
    }

    fun setLogoId(logoId: String?) {
        this.logoId = logoId
    }

    fun setBusinessId(businessId: String) {
        this.businessId = businessId
    }

    fun setBusinessName(businessName: String) {
        this.businessName = businessName
    }

    fun setLogoSelect(logoSelect: Boolean?) {
        isLogoSelect = logoSelect
    }

    fun setLogoPosition(logoPosition: String) {
        this.logoPosition = logoPosition
    }

    fun setLogoHeightNew(logoHeightNew: Int) {
        this.logoHeightNew = logoHeightNew
    }

    fun setLogoWidthNew(logoWidthNew: Int) {
        this.logoWidthNew = logoWidthNew
    }

    fun setRemoveLogoBitmap(removeLogoBitmap: Bitmap?) {
        this.removeLogoBitmap = removeLogoBitmap
    }

    fun setRemoveLogoBg(removeLogoBg: String) {
        isRemoveLogoBg = removeLogoBg
    }

    fun setSelectedLogoOriginal(selectedLogoOriginal: String) {
        isSelectedLogoOriginal = selectedLogoOriginal
    }

    fun setLogoImagePath(logoImagePath: String) {
        this.logoImagePath = logoImagePath
    }

    fun setScaledBitmapSelected(scaledBitmapSelected: Bitmap?) {
        this.scaledBitmapSelected = scaledBitmapSelected
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun setMobile(mobile: String) {
        this.mobile = mobile
    }

    fun setWebsite(website: String) {
        this.website = website
    }

    fun setAddress(address: String) {
        this.address = address
    }

    fun setCountryName(countryName: String) {
        this.countryName = countryName
    }

    fun setStateName(stateName: String) {
        this.stateName = stateName
    }

    fun setDistrictname(districtname: String) {
        this.districtname = districtname
    }

    fun setCityName(cityName: String) {
        this.cityName = cityName
    }

    fun setCityId(cityId: String) {
        this.cityId = cityId
    }

    fun setStateShortName(stateShortName: String) {
        this.stateShortName = stateShortName
    }

    fun setCountryShortName(countryShortName: String) {
        this.countryShortName = countryShortName
    }

    fun setPageChangeCallback(pageChangeCallback: ViewPager2.OnPageChangeCallback) {
        this.pageChangeCallback = pageChangeCallback
    }

    fun setPrefsUtils(prefsUtils: PrefsUtils?) {
        this.prefsUtils = prefsUtils
    }

    fun setLogoHeight(logoHeight: Int) {
        this.logoHeight = logoHeight
    }

    fun setLogoPagerAdapter(logoPagerAdapter: LogoPagerAdapter?) {
        this.logoPagerAdapter = logoPagerAdapter
    }

    fun setMBSLogoDialog(mBSLogoDialog: BottomSheetDialog?) {
        this.mBSLogoDialog = mBSLogoDialog
    }

    fun setImgZoomOut(imgZoomOut: AppCompatImageView?) {
        this.imgZoomOut = imgZoomOut
    }


    fun setImgZoomIn(imgZoomIn: AppCompatImageView?) {
        this.imgZoomIn = imgZoomIn
    }

    fun setLogoList(logoList: ArrayList<LogoModel>) {
        this.logoList = logoList
    }

    fun setLogoListTemp(logoListTemp: ArrayList<LogoModelTemp>) {
        this.logoListTemp = logoListTemp
    }

    fun setTempPath(tempPath: String) {
        this.tempPath = tempPath
    }

    class LogoPagerAdapter(
        val activity: BusinessSetupActivity,
        val logoData: ArrayList<LogoModel>,
        val zoomType: String?,
        val imgZoomInAA: AppCompatImageView?,
        val imgZoomOutAA: AppCompatImageView?
    ) : RecyclerView.Adapter<LogoPagerAdapter.Holder>() {

        override fun getItemCount(): Int = logoData.size

        // Places the logo at the top left with an 8dp margin
        private fun alignLogoLeft(holder: Holder) {
            // Position codes: "1" left, "2" center, "3" right.
            activity.setLogoPosition("1")
            // imgLogo's parent must be a FrameLayout, or the cast throws. The +0.5f rounds dp to
            // px: 8dp at density 2.75 is 22.5, giving 22.
            val layoutParams = holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
            layoutParams?.gravity = Gravity.LEFT
            layoutParams?.setMargins(
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0
            )
            holder.imgLogo?.layoutParams = layoutParams
            // Rebinds every page so all of them reflect the new position.
            notifyDataSetChanged()
        }

        // Places the logo at the top center with an 8dp top margin
        private fun alignLogoCenter(holder: Holder) {
            activity.setLogoPosition("2")
            val layoutParams = holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
            layoutParams!!.gravity = Gravity.CENTER_HORIZONTAL
            layoutParams.setMargins(
                0,
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0
            )
            holder.imgLogo.layoutParams = layoutParams
            notifyDataSetChanged()
        }

        // Places the logo at the top right with an 8dp margin
        private fun alignLogoRight(holder: Holder) {
            activity.setLogoPosition("3")
            val layoutParams = holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
            layoutParams!!.gravity = Gravity.RIGHT
            layoutParams.setMargins(
                0,
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                0
            )
            holder.imgLogo?.layoutParams = layoutParams
            notifyDataSetChanged()
        }


        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val vLeft = itemView.findViewById<View>(R.id.vLeft)
            val vCenter = itemView.findViewById<View>(R.id.vCenter)
            val vRight = itemView.findViewById<View>(R.id.vRight)
            val imgLogo = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
            val txtMobile = itemView.findViewById<TextView>(R.id.txtMobile)
        }

    }

    fun selectLogo(logoModel: LogoModel, isGoNext: String) {
        isLogoSelect = true
        logoId = logoModel.logo_id
        // logo_img must be non-null; the !! throws otherwise.
        logoImagePath = logoModel.logo_img!!
        // A picked logo replaces any background-removed bitmap and any uploaded image path.
        removeLogoBitmap = null
        imagePath = ""

        findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.GONE

        // Saving only happens for "Y". The observer is chosen by setupBusinessFlow, falling back
        // to addBusinessObserver for any other flow.
        if (isGoNext == "Y") {
            if (prefsUtils?.setupBusinessFlow == "7") {
                addBusinessSetupFlowSevenObserver()
            } else if (prefsUtils?.setupBusinessFlow == "8") {
                addBusinessSetupFlowEightObserver()
            } else if (prefsUtils?.setupBusinessFlow == "10") {
                addBusinessSetupFlowTanObserver()
            } else if (prefsUtils?.setupBusinessFlow == "11") {
                addBusinessSetupFlowElevenObserver()
            } else {
                addBusinessObserver()
            }
        }

        // mBSLogoDialog must be set before this call; a null dialog makes the !! throw.
        if (mBSLogoDialog?.isShowing!!) mBSLogoDialog?.dismiss()

        // The load is asynchronous; the sizing below runs after selectLogo has returned. ARGB_8888
        // keeps the alpha channel.
        Glide.with(this).asBitmap()
            .load(logoModel.logo_img)
            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Default height applies when the logo comes from a template; otherwise the
                    // business name's length picks it. businessName must be set first or the
                    // lateinit read throws.
                    setLogoHeight(280)

                    if (PrefsUtils(applicationContext).logoFromTemplate() != "Y") {
                        val length = businessName.length
                        // 10 is caught by the 6..10 branch, so the next band is 11..15. An empty
                        // name, or one longer than 15, gets 100.
                        if (length in 1..5) {
                            setLogoHeight(200)
                        } else if (length in 6..10) {
                            setLogoHeight(175)
                        } else if (length in 10..15) {
                            setLogoHeight(130)
                        } else {
                            setLogoHeight(100 )
                        }
                    }

                    // Zoom controls are enabled only once a logo bitmap is ready.
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1f

                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                    // These keep the decoded logo's own size, before the resize below.
                    logoHeightNew = resource.height
                    logoWidthNew = resource.width

                    // Logo height is kept relative to a 2000 px card; width is capped at 999/2000 of the card
                    var x = (cardSize * 999) / 2000
                    // Heights are in units of a 2000-unit card, scaled to cardSize. With cardSize
                    // 1080 and logoHeight 175, y = 189000 / 2000 = 94, and a 400x200 logo gives x
                    // = 94 * 400 / 200 = 188.
                    var y = (logoHeight * cardSize) / 2000
                    x = (y * resource.width) / resource.height

                    y = (logoHeight * cardSize) / 2000

                    // Wide logos are capped at 999/2000 of the card, keeping the aspect ratio.
                    // With cardSize 1080 the cap is 539; a 2000x100 logo gives x = 1880, so y = 94
                    // * 539 / 1880 = 26 and x = 539.
                    if (x > (cardSize * 999) / 2000) {
                        y = (y * ((cardSize * 999) / 2000)) / x
                        x = (cardSize * 999) / 2000
                        // Stores the shrunk height back in card units so later reads match what is
                        // shown: 26 * 2000 / 1080 = 48, truncated.
                        setLogoHeight(((y * 2000) / cardSize))
                    }

                    // createScaledBitmap throws when x or y is 0, so cardSize must be positive
                    // before a logo loads. filter = false scales without smoothing.
                    val resizedBitmap = Bitmap.createScaledBitmap(resource, x, y, false)

                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(resizedBitmap)
                    findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                        resizedBitmap
                    )
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
    }

    fun transparentLogoErrorMsg() {
        // Not cancelable, so only the button closes it.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setMessage("Transparent Logo Not Supported")
            .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun updateMobileNo() {
        // mobile must have been set through setMobile first.
        findViewById<TextView>(R.id.txtMobile).text = mobile
    }

    fun setCardSize(cardSize: Int) {
        this.cardSize = cardSize
    }
}
