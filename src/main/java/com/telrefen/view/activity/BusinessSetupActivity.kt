package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import c.k.a.n
import com.google.gson.JsonObject
import com.telrefen.common.AppGlobals
import com.telrefen.common.FrgChangeListener
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.LogoModelTemp
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.common.BundleFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

class BusinessSetupActivity : AppCompatActivity() {

    var prefsUtils: PrefsUtils? = null
    private var imgZoomIn: AppCompatImageView?= null
    private var imgZoomOut: AppCompatImageView?= null
    private var businessViewModel: BusinessViewModel = BusinessViewModel()
    private var logoId: String? = ""
    private var logoHeight: Int = 250
    private var logoWidthNew: Int = 0
    private var logoHeightNew: Int = 0
    /**
     * "Y"/"N" text flags, kept as strings to match the values sent to the server.
     */
    private var isSelectedLogoOriginal: String = "Y"
    private var isLogoSelect: Boolean ? = false
    private var businessName: String = ""
    private var mobile: String = ""
    private var email: String = ""
    private var website: String = ""
    private var logoPosition: String ="1"
    private var businessId: String = ""
    private var isRemoveLogoBg: String =  "N"
    private var address: String = ""
    private var logoList: ArrayList<LogoModel> = ArrayList()
    private var logoListTemp: ArrayList<LogoModelTemp> = ArrayList()
    private var zoomTypeNew: String = ""
    private var tempPath: String = ""
    var cardSize: Int = 0
    var removeLogoBitmap: Bitmap? = null
    var scaledBitmapSelected: Bitmap? = null
    /**
     * The pager has two pages: page 0 collects the name and page 1 the logo. The button label
     * always switches, but the title text changes only in setup flow "8".
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (position == 0) {
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                if (prefsUtils?.setupBusinessFlow == "8") {
                    // Personal and politics profiles get the same wording, and every other profile
                    // type gets the business wording.
                    if (prefsUtils?.profileType != AppGlobals.ProfileType.personal.name) {
                        if (prefsUtils?.profileType != AppGlobals.ProfileType.politics.name) {
                            findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                                "What's Your \n Business Name?"
                        } else {
                            findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                                "What's Your \n Name?"
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                            "What's Your \n Name?"
                    }
                }
            } else {
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Submit"
                if (prefsUtils?.setupBusinessFlow == "8") {
                    if (prefsUtils?.profileType != AppGlobals.ProfileType.personal.name) {
                        if (prefsUtils?.profileType != AppGlobals.ProfileType.politics.name) {
                            findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                                "Upload/Create \n Your Logo"
                        } else {
                            findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                                "Upload Your \n Profile Picture"
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                            "Upload Your \n Profile Picture"
                    }
                }
            }
            // The dots are rebuilt from scratch on every page change. The range 0..1 must match
            // the page count, or the indicator will show the wrong number of dots.
            findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
            for (i in 0..1) {
                addIndicator(position, i)
            }
        }
    }
    private var logoImagePath: String  = ""
    private var isLogoAvailable: Boolean ?= false
    private var cropImageProfile: ActivityResultLauncher<n>? = null
    private var mBSLogoDialog : BottomSheetDialog ?= null
    private var imagePath: String = ""
    private var currentCount = 0
    private var isLoadThirdPage: Boolean = false
    private var logoPagerAdapter: LogoPagerAdapter?= null
    private var frgListener: FrgChangeListener? = null
    private var frgListenerNext: FrgChangeListener? = null
    private var frgListenerLogo: FrgChangeListener? = null
    private var cityId: String = ""
    private var cityName: String = ""
    private var districtname: String = ""
    private var stateName: String = ""
    private var stateShortName: String = ""
    private var countryName: String = ""
    private var countryShortName: String = ""

    private fun restartAfterCrash(thread: Thread, throwable: Throwable) {

        /**
         * Opens the app's launch screen again after a crash.
         */

        val intent: Intent = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)!!
        // CLEAR_TOP removes any activities above an existing launch activity in the task instead
        // of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * This wraps restartAfterCrash in the form Thread.setDefaultUncaughtExceptionHandler accepts.
     * The thread and throwable are not used.
     */
    private val handleAppCrash =
        Thread.UncaughtExceptionHandler { thread, throwable -> restartAfterCrash(thread, throwable) }


    private fun addBusinessObserver() {
        findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // Touches stay blocked until the observer below clears this flag, so a second tap cannot
        // send the request twice while the button is hidden.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // logoId!! throws if logoId was set to null. logoHeight is sent as text, 250 unless
        // changed.
        businessViewModel.addBusinessDetailsForNewFlow(
            this,
            businessId,
            businessName,
            mobile,
            logoId!!,
            isRemoveLogoBg,
            logoPosition,
            logoHeight.toString()
        )
            .observe(this) {
                findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // A null result leaves the user on this screen with the button restored, so they
                // can submit again.
                if (it != null) {
                    AppGlobals.navigationStack.add("Business Details")

                    val intentMain= Intent(this, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK drops this setup screen and everything below it, so
                    // Back from MainActivity cannot return to setup.
                    intentMain.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intentMain)
                }
            }
    }

    /**
     * Unlike the observers, this does not make btnSubmit visible again. On success the task is
     * cleared anyway.
     */
    private fun handleFlowEightResult(activity: BusinessSetupActivity, response: JsonObject?) {
        activity.findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        if (response != null) {
            AppGlobals.navigationStack.add("Business Details")

            val intentMain = Intent(activity, MainActivity::class.java)
            intentMain.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intentMain)
        }
    }


    private fun addBusinessSetupFlowFiveObserver() {
        findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        businessViewModel.addBusinessDetailsFlowFive(
            this,
            businessId,
            businessName,
            mobile
        )
            .observe(this) {
                findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                if (it != null) {
                    AppGlobals.navigationStack.add("Business Details")

                    val intentMain = Intent(this, MainActivity::class.java)
                    intentMain.flags =
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intentMain)
                }
            }
    }

    private fun handleFlowNineResult(activity: BusinessSetupActivity, response: JsonObject?) {
        activity.findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        if (response != null) {
            AppGlobals.navigationStack.add("Business Details")

            val intentMain = Intent(activity, MainActivity::class.java)
            intentMain.flags =
                (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intentMain)
        }
    }

    /**
     * attachToRoot is false so the row gets the parent's layout params without being added twice.
     * It is added explicitly at the end.
     */
    private fun addIndicator(selected: Int, index: Int) {
        val rowIndicator =
            LayoutInflater.from(this).inflate(
                R.layout.row_dot,
                findViewById<LinearLayoutCompat>(R.id.linIndicator),
                false
            )
        val imgDot = rowIndicator.findViewById<AppCompatImageView>(R.id.imgDot)

        // Only the dot whose index equals the current page gets the active background.
        if (selected == index) {
            imgDot.setBackgroundResource( R.drawable.bg_circle_white_active )
        } else {
            imgDot.setBackgroundResource( R.drawable.bg_circle_white_normal )
        }

        findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(rowIndicator)
    }

    /**
     * This shows a sheet to choose between the original logo (org_file_url) and the
     * background-removed one (file_url). The choice is recorded in isSelectedLogoOriginal,
     * isRemoveLogoBg, imagePath and scaledBitmapSelected.
     */
    private fun dialogBottomLogoBgRemove(model: UploadLogoDataModel) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val dialogView: View =
            layoutInflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)
        mBottomSheetDialog.setContentView(dialogView)

        // The bottom sheet wrapper is the content view's parent only after setContentView, so this
        // must follow it. Expanding shows both logo choices without the user dragging the sheet
        // up.
        BottomSheetBehavior.from<View>(dialogView.parent as View).state =
            BottomSheetBehavior.STATE_EXPANDED

        val imgOriginalLogo = dialogView.findViewById<AppCompatImageView>(R.id.imgOriginalLogo)
        val imgOriginalLogoSelect = dialogView.findViewById<AppCompatImageView>(R.id.imgOriginalLogoSelect)
        val imgTransParentLogo = dialogView.findViewById<AppCompatImageView>(R.id.imgTransParentLogo)
        val imgTransParentLogoSelect =
            dialogView.findViewById<AppCompatImageView>(R.id.imgTransParentLogoSelect)
        val pbOriginalLogo = dialogView.findViewById<ProgressBar>(R.id.pbOriginalLogo)
        val pbTransParentLogo = dialogView.findViewById<ProgressBar>(R.id.pbTransParentLogo)
        val linOriginalLogo = dialogView.findViewById<LinearLayoutCompat>(R.id.linOriginalLogo)
        val linTransParentLogo =
            dialogView.findViewById<LinearLayoutCompat>(R.id.linTransParentLogo)
        val btnSubmit = dialogView.findViewById<MaterialButton>(R.id.btnSubmit)

        var scaledBitmapOriginal: Bitmap? = null
        var scaledBitmapTransParent: Bitmap? = null

        pbOriginalLogo.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(model.org_file_url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val originalBitmap = BundleFactory.bitmapProcessor(resource, "resource")
                        .process(this@BusinessSetupActivity, resource)
                    if (originalBitmap != null) {

                        // Both loads write removeLogoBitmap, so whichever finishes last leaves its
                        // bitmap here.
                        removeLogoBitmap = originalBitmap

                        val logoLayoutWidth = cardSize
                        val scaledWidth =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutWidth,
                                2000
                            )

                        // Integer arithmetic keeps the source aspect ratio against the scaled card
                        // size and truncates. For example, a 400x200 source with scaledWidth 300
                        // gives 400 * 300 / 200 = 600. That value is passed as the bitmap width,
                        // and scaledHeightNew as the height.
                        val scaledHeight =
                            originalBitmap.width * scaledWidth / originalBitmap.height
                        val logoLayoutHeight = cardSize
                        val scaledHeightNew =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutHeight,
                                2000
                            )
                        scaledBitmapOriginal = Bitmap.createScaledBitmap(
                            originalBitmap,
                            scaledHeight,
                            scaledHeightNew,
                            false
                        )
                        imgOriginalLogo.setImageBitmap(scaledBitmapOriginal)
                        pbOriginalLogo.visibility = View.GONE
                    } else {
                        // This runs when the bitmap processor returns null. The progress bar for
                        // this image stays visible.
                        transparentLogoErrorMsg()
                    }
                }

                // Nothing to release here, because the bitmaps were already copied into scaled
                // ones.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        pbTransParentLogo.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(model.file_url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val originalBitmap2 =
                        BundleFactory.bitmapProcessor(resource, "resource")
                            .process(this@BusinessSetupActivity, resource)
                    if (originalBitmap2 != null) {
                        removeLogoBitmap = originalBitmap2

                        val logoLayoutWidth = cardSize
                        val scaledWidth =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutWidth,
                                2000
                            )
                        val scaledHeight =
                            originalBitmap2.width * scaledWidth / originalBitmap2.height
                        val logoLayoutHeight = cardSize
                        val scaledHeightNew =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutHeight,
                                2000
                            )
                        scaledBitmapTransParent = Bitmap.createScaledBitmap(
                            originalBitmap2,
                            scaledHeight,
                            scaledHeightNew,
                            false
                        )

                        imgTransParentLogo.setImageBitmap(scaledBitmapTransParent)
                        // The transparent logo is the default selection, matching isRemoveLogoBg =
                        // "Y" and imagePath set below. Those two are set right away, but this
                        // bitmap is set only when the load completes.
                        scaledBitmapSelected = scaledBitmapTransParent
                        pbTransParentLogo.visibility = View.GONE
                    } else {
                        transparentLogoErrorMsg()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        // These defaults are applied before either image has loaded, so submitting early still
        // sends the transparent choice. The !! throws if file_url is null.
        isRemoveLogoBg = "Y"
        imagePath = model.file_url!!

        // select original logo click
        linOriginalLogo.setOnClickListener {
            isSelectedLogoOriginal = "Y"
            imgOriginalLogoSelect.visibility = View.VISIBLE
            imgTransParentLogoSelect.visibility = View.GONE
            // If the original image has not finished loading yet, this selects null.
            scaledBitmapSelected = scaledBitmapOriginal
            findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.VISIBLE
            // Choosing the original means the background is kept, so the remove-background hint on
            // the screen is shown again.
            isRemoveLogoBg = "N"
            // Throws if org_file_url is null.
            imagePath = model.org_file_url!!
        }

        // select transparent logo click
        linTransParentLogo.setOnClickListener {
            isSelectedLogoOriginal = "N"
            imgOriginalLogoSelect.visibility = View.GONE
            imgTransParentLogoSelect.visibility = View.VISIBLE
            scaledBitmapSelected = scaledBitmapTransParent
            findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.GONE
            isRemoveLogoBg = "Y"
            imagePath = model.file_url!!
        }

        // submit click
        btnSubmit.setOnClickListener {
            // The dialog and clicked view are passed on so the confirm step can dismiss or update
            // them.
            dialogBottomLogoBgRemoveConfirm(this, model, mBottomSheetDialog, it)
        }

        // This guard keeps the same sheet from being shown twice.
        if (!mBottomSheetDialog.isShowing) mBottomSheetDialog.show()
    }


}
