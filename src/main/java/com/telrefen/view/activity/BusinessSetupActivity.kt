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
import android.app.Dialog
import android.os.Build
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.view.adapter.LogoAdapter
import com.telrefen.view.model.LogoDataModel
import com.telrefen.view.viewmodel.CommonViewModel
import com.google.gson.Gson
import android.content.Context
import android.net.Uri
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.InputFilters as TextFilters
import com.telrefen.view.frag.BusinessPartOneFrg
import com.telrefen.view.frag.BusinessPartThreeFrg
import com.telrefen.view.frag.BusinessPartTwoFrg
import com.telrefen.view.frag.BusinessPartTwoNewFrg
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.google.android.material.card.MaterialCardView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.widget.FrameLayout
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import java.util.HashMap
import android.Manifest
import android.content.DialogInterface
import android.util.DisplayMetrics
import com.telrefen.common.BitmapUtils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.telrefen.common.AnalyticsHelper as ActivityHelper
import com.canhub.cropper.CropImageOptions
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Priority
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.ViewGroup
import android.util.Log


class BusinessSetupActivity : AppCompatActivity() {

    /**
     * Created in initViews, which onCreate calls before onClickViews sets up any listener, so
     * every click handler finds it set. The setupBusinessFlow and profileType values read through
     * it choose most of the branches on this screen.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * Zoom buttons of a logo page, handed in by manageZoomIn or manageZoomOut for LogoPagerAdapter
     * to enable or dim. They are reset to null each time a new LogoPagerAdapter is built, and the
     * adapter's ?. calls then leave the buttons alone.
     */
    var imgZoomIn: AppCompatImageView?= null
    var imgZoomOut: AppCompatImageView?= null
    /**
     * Replaced in initViews by the instance from ViewModelProvider, so every request made after
     * onCreate goes through the activity-scoped view model.
     */
    var businessViewModel: BusinessViewModel = BusinessViewModel()
    /**
     * Server id of the chosen logo, taken from an upload response or a picked suggestion.
     * addBusinessObserver and addBusinessSetupFlowEightObserver unwrap it with !!, so a null id
     * from either source throws at submit time.
     */
    var logoId: String? = ""
    /**
     * Logo height in 2000ths of cardSize. It is also sent to the server as text and passed to
     * FrameSelectionActivity as an int extra. On a 984 px card the starting 250 draws 250 * 984 /
     * 2000 = 123 px tall.
     */
    var logoHeight: Int = 250
    /**
     * Pixel size of the last logo bitmap taken as the current one. It is written by
     * onLogoBgRemoveApplied, selectLogo and the adapter's default bind.
     */
    var logoWidthNew: Int = 0
    var logoHeightNew: Int = 0
    /**
     * "Y" or "N", set by the two choices in the background-removal sheet.
     */
    var isSelectedLogoOriginal: String = "Y"
    /**
     * Becomes true in selectLogo. Together with isLogoAvailable it lets the second submit step go
     * ahead without asking for a logo. Both are read with !!, so neither may be set to null.
     */
    var isLogoSelect: Boolean ? = false
    /**
     * Written by the part-one page, the create-logo click or validateForm. Its length drives the
     * three-character name check and also the logo size tables in the zoom code, selectLogo and
     * LogoPagerAdapter.
     */
    var businessName: String = ""
    var mobile: String = ""
    var email: String = ""
    var website: String = ""
    /**
     * "1" places the logo left, "2" centre and "3" right, matching the gravity the click handlers
     * apply. The value is sent with the details and passed to FrameSelectionActivity.
     */
    var logoPosition: String ="1"
    var businessId: String = ""
    /**
     * "Y" while the background-removed file is in use, "N" otherwise. It starts at "N". Opening
     * the background-removal sheet switches it to "Y", picking the original there sets "N" again,
     * and a plain upload sets "N".
     */
    var isRemoveLogoBg: String =  "N"
    var address: String = ""
    /**
     * Suggestions shown in pagerLogo in flow 12. The upload and background-removal paths overwrite
     * each entry's logo_img with the uploaded file. logoListTemp keeps the suggested images at the
     * same indices, so removeLogo can copy them back by index.
     */
    var logoList: ArrayList<LogoModel> = ArrayList()
    var logoListTemp: ArrayList<LogoModelTemp> = ArrayList()
    /**
     * "zoomin", "zoomout" or empty; it picks the branch of LogoPagerAdapter.onBindViewHolder. When
     * it is empty, the next bind reloads each page's image and resets logoHeight to its default.
     */
    var zoomTypeNew: String = ""
    /**
     * Image URL of the first suggestion. manageZoomIn and manageZoomOut copy it into
     * logoImagePath, which turns on the name-length size limits in the adapter.
     */
    var tempPath: String = ""
    /**
     * Side of the square preview card in pixels. It stays zero until setCardSize runs at the end
     * of onCreate, and every logo pixel size is computed from it.
     */
    var cardSize: Int = 0
    /**
     * Bitmap produced by the background-removal sheet, from whichever of its two loads finished
     * last. selectLogo, removeLogo and a new suggestion load clear it.
     */
    var removeLogoBitmap: Bitmap? = null
    /**
     * Bitmap the zoom code redraws from. When it is set it wins over imagePath and logoImagePath
     * as the source. The background-removal sheet sets it, and a tap there on a version that has
     * not loaded yet sets it back to null.
     */
    var scaledBitmapSelected: Bitmap? = null
    /**
     * Registered by initViews in flows 7, 8, 11 and 12. On each page change it relabels the submit
     * button and, in flow 8 only, the title, then rebuilds the indicator dots with the new page
     * marked.
     */
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (position == 0) {
                // The button reads "Next" on page 0 and "Submit" on any later page, whatever the
                // flow.
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                if (prefsUtils?.setupBusinessFlow == "8") {
                    // Personal and politics profiles both get the name or profile-picture wording.
                    // Every other profile type gets the business wording.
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
            // The dots are cleared and rebuilt rather than updated in place. The loop always makes
            // exactly two, even in flow 12, whose pager holds three pages; that flow hides the dot
            // row in initViews.
            findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
            for (i in 0..1) {
                addIndicator(position, i)
            }
        }
    }
    /**
     * URL of the picked suggestion, or tempPath after a zoom in flow 12. A new cropped image
     * clears it. When it is non-empty and the logo did not come from a template, the zoom limits
     * and default heights depend on the length of businessName.
     */
    var logoImagePath: String  = ""
    /**
     * Set true once an upload response arrives. It is read with !! in the submit handler, so it
     * must stay non-null.
     */
    var isLogoAvailable: Boolean ?= false
    /**
     * registerForActivityResult has to be called before the activity reaches STARTED. For that
     * reason the launcher is created in initViews during onCreate, and openImageCrop only launches
     * it.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Latest suggestion sheet, replaced on every dialogBottomLogoSuggestion call. closeLogoDialog
     * and selectLogo unwrap its isShowing with !!, so both throw if no sheet has been created yet.
     */
    var mBSLogoDialog : BottomSheetDialog ?= null
    /**
     * Source of an uploaded logo: either the local copy made after cropping, or a server URL once
     * the background-removal sheet has opened. selectLogo, removeLogo and a new suggestion load
     * clear it.
     */
    var imagePath: String = ""
    var currentCount = 0
    var isLoadThirdPage: Boolean = false
    /**
     * Rebuilt whenever the logo list or its images change. manageZoomIn and manageZoomOut only
     * call notifyDataSetChanged on the existing instance.
     */
    var logoPagerAdapter: LogoPagerAdapter?= null
    var frgListener: FrgChangeListener? = null
    /**
     * When non-null, it is told after the flow-12 first step has started fetching suggestions.
     */
    var frgListenerNext: FrgChangeListener? = null
    /**
     * Unwrapped with !! in onLogoBgRemoveApplied for flow 12, so it must be set before a
     * background-removal choice is applied in that flow.
     */
    var frgListenerLogo: FrgChangeListener? = null
    /**
     * The location fields are copied from PrefsUtils in initViews. Each read there uses !!, so a
     * missing stored value throws during onCreate.
     */
    var cityId: String = ""
    var cityName: String = ""
    var districtname: String = ""
    var stateName: String = ""
    var stateShortName: String = ""
    var countryName: String = ""
    var countryShortName: String = ""

    /**
     * Runs on whichever thread crashed, because it is installed as the process-wide default
     * handler rather than on one thread.
     */
    private fun restartAfterCrash(thread: Thread, throwable: Throwable) {

        /**
         * Opens the app's launch screen again after a crash, then hands the crash on to the
         * handler this screen replaced, or ends the process when there was none.
         */

        val intent: Intent = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)!!
        // CLEAR_TOP brings an existing instance of the launch activity forward and removes the
        // activities above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        val previousHandler = defaultCrashHandler
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable)
        } else {
            // killProcess ends the current process right after the launch request has been sent.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * This wraps restartAfterCrash in the form Thread.setDefaultUncaughtExceptionHandler accepts.
     * The thread and throwable are handed on to the handler it replaced.
     */
    private val handleAppCrash =
        Thread.UncaughtExceptionHandler { thread, throwable -> restartAfterCrash(thread, throwable) }
    /**
     * Captured in onCreate just before handleAppCrash is installed. restartAfterCrash hands
     * crashes on to it, and onDestroy puts it back.
     */
    private var defaultCrashHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Set by manageZoomIn and manageZoomOut, and cleared by the first onBindViewHolder that
     * applies the 10-unit step. A notifyDataSetChanged that rebinds several pages therefore
     * changes logoHeight only once per click.
     */
    private var zoomStepPending: Boolean = false
    private var btnGoNext=""
    /**
     * Set to "No" when the yes button of the exit dialog closes the screen.
     */
    var fromSkip: String = ""
    /**
     * Mirrors logoPosition for the adapter's position taps, and is only written to the log.
     */
    private var logoPositionId: String = "1"


    /**
     * Posts the details, including the logo fields, for flows without their own submit method.
     * While the request runs, the submit button is swapped for the progress bar and the window
     * ignores touches. Both are restored as soon as the LiveData emits. A null result leaves the
     * user here to try again. A non-null one records "Business Details" on
     * AppGlobals.navigationStack and opens MainActivity as a fresh task.
     */
    private fun addBusinessObserver() {
        findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // logoId!! throws here if no upload or suggestion pick has set a non-null id.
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

                if (it != null) {
                    AppGlobals.navigationStack.add("Business Details")

                    val intentMain= Intent(this, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the task, this
                    // one included, so back from MainActivity does not return to the setup.
                    intentMain.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intentMain)
                }
            }
    }

    /**
     * Result handler for addBusinessSetupFlowEightObserver. That request leaves the submit button
     * visible, so this method only hides the progress bar and lifts the touch block. A non-null
     * response opens MainActivity the same way addBusinessObserver does.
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


    /**
     * Flow 5 sends only the business id, name and mobile, with no logo fields; initViews hides the
     * logo upload section for this flow. The busy state and the result handling match
     * addBusinessObserver.
     */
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

    /**
     * Restores the submit button, hides the progress bar and lets touches through again, then
     * opens MainActivity in a cleared task when the response is non-null.
     */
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
     * Inflates one dot and appends it to linIndicator. The dot whose index equals selected gets
     * the active drawable and the rest get the normal one. Passing linIndicator as parent with
     * attachToRoot false gives the row that parent's layout params without attaching it, and
     * addView below attaches it once.
     */
    private fun addIndicator(selected: Int, index: Int) {
        val rowIndicator =
            LayoutInflater.from(this).inflate(
                R.layout.row_dot,
                findViewById<LinearLayoutCompat>(R.id.linIndicator),
                false
            )
        val imgDot = rowIndicator.findViewById<AppCompatImageView>(R.id.imgDot)

        if (selected == index) {
            imgDot.setBackgroundResource( R.drawable.bg_circle_white_active )
        } else {
            imgDot.setBackgroundResource( R.drawable.bg_circle_white_normal )
        }

        findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(rowIndicator)
    }

    /**
     * Shows a sheet that compares the uploaded logo as sent (org_file_url) with its
     * background-removed version (file_url). Both images load through Glide at the same time. Each
     * result passes through BundleFactory.bitmapProcessor and is scaled to the card, and a null
     * result shows the transparent-logo message instead. The removed-background version is the
     * default choice, and submit hands the current choice to onLogoBgRemoveApplied.
     */
    private fun dialogBottomLogoBgRemove(model: UploadLogoDataModel) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val dialogView: View =
            layoutInflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)
        mBottomSheetDialog.setContentView(dialogView)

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

        // The click handlers read these captured locals at click time, so they see bitmaps that
        // finished loading after the sheet opened. Tapping a version before its load finishes sets
        // scaledBitmapSelected to null, and submit then shows "Please select logo".
        var scaledBitmapOriginal: Bitmap? = null
        var scaledBitmapTransParent: Bitmap? = null

        pbOriginalLogo.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(model.org_file_url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val originalBitmap = BundleFactory.bitmapProcessor(resource, "resource")
                        .process(this@BusinessSetupActivity, resource)
                    if (originalBitmap != null) {

                        // Whichever of the two loads finishes last leaves its bitmap here.
                        removeLogoBitmap = originalBitmap

                        val logoLayoutWidth = cardSize
                        val scaledWidth =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutWidth,
                                2000
                            )

                        // scaledHeight is passed as the width to createScaledBitmap: source width
                        // times scaledWidth over source height keeps the aspect ratio. For a 400 x
                        // 200 source with both scaleDimension results at 300, the bitmap comes out
                        // 400 * 300 / 200 = 600 wide and 300 high.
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
                        transparentLogoErrorMsg()
                    }
                }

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
                        // Same aspect-keeping scale as the original image, with scaledHeight again
                        // used as the width.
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
                        // Preselects the removed-background version, which matches the
                        // isRemoveLogoBg and imagePath defaults set below.
                        scaledBitmapSelected = scaledBitmapTransParent
                        pbTransParentLogo.visibility = View.GONE
                    } else {
                        transparentLogoErrorMsg()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        // These defaults take effect as soon as the sheet opens, before either image loads.
        // Closing the sheet without a tap therefore leaves the removed-background file as the
        // chosen source.
        isRemoveLogoBg = "Y"
        imagePath = model.file_url!!

        // select original logo click
        linOriginalLogo.setOnClickListener {
            // Choosing the original also shows txtRemoveLogoBg on the main screen, whose click
            // uploads again with the stored convert flag.
            isSelectedLogoOriginal = "Y"
            imgOriginalLogoSelect.visibility = View.VISIBLE
            imgTransParentLogoSelect.visibility = View.GONE
            scaledBitmapSelected = scaledBitmapOriginal
            findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.VISIBLE
            isRemoveLogoBg = "N"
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
            // The dialog is passed on so the applied choice can dismiss it.
            onLogoBgRemoveApplied(model, mBottomSheetDialog)
        }

        if (!mBottomSheetDialog.isShowing) mBottomSheetDialog.show()
    }

    /**
     * Asks the user to confirm leaving the setup. Yes finishes this activity and No only closes
     * the dialog.
     */
    fun exitAlert(){
            var dialog = Dialog(this)
            // Window features must be requested before setContentView, or the request throws.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setContentView(R.layout.dialog_layout_exit_alert)
            dialog!!.getWindow()!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog!!.getWindow()!!.setGravity(Gravity.CENTER)

            dialog!!.setCancelable(true)
            dialog.show()
            val lp = dialog.window!!.attributes
            // No dimming while the dialog is up; the No button raises the dim to 0.6 just before
            // dismissing.
            lp.dimAmount = 0.0f
            dialog.window!!.attributes = lp
            dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
            dialog.show()

            val btnNo=  dialog.findViewById<Button>(R.id.btnNo)
            val btnYes=  dialog.findViewById<Button>(R.id.btnYes)

            btnYes.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                fromSkip = "No"
                finish()
            })

            btnNo.setOnClickListener(View.OnClickListener {
                lp.dimAmount = 0.6f
                dialog.window!!.attributes = lp
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
                )
                dialog.dismiss()
            })
        }

    /**
     * On resume, registers a page listener that shows the compact top bar on later pages and the
     * toolbar on page 0, and writes the new page number into txtBusinessPage.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()


        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position==0){
                    findViewById<RelativeLayout>(R.id.rootViewTop).visibility=View.GONE
                    findViewById<androidx.appcompat.widget.Toolbar>(R.id.RLytToolbar).visibility=View.VISIBLE
                }
                else{
                    findViewById<RelativeLayout>(R.id.rootViewTop).visibility=View.VISIBLE
                    findViewById<androidx.appcompat.widget.Toolbar>(R.id.RLytToolbar).visibility=View.GONE
                }

                // The label must contain "/". The text before it is kept, and the page_0 string
                // plus position + 1 is appended, so "A/x" on position 1 becomes "A/" + page_0 +
                // "2". Without a slash, indexOf returns -1 and substring throws.
                val pageLabel=findViewById<TextView>(R.id.txtBusinessPage).text.toString()
                val indexN=pageLabel.indexOf("/")
                val sub= pageLabel.substring(0,indexN)
                findViewById<TextView>(R.id.txtBusinessPage).text=sub+"/"+resources.getString(R.string.page_0)+(position+1).toString()

            }
        })

    }

    // Applies the background-removed logo chosen in the logo bottom sheet
    private fun onLogoBgRemoveApplied(logoUploadLogoDataModel: UploadLogoDataModel, mBSLogoDialog: BottomSheetDialog) {
        // Needs a bitmap from the sheet. It stays null until the chosen version has loaded.
        if (scaledBitmapSelected != null) {
            // Records the chosen bitmap's pixel size before the preview changes.
            logoHeightNew = scaledBitmapSelected!!.height
            logoWidthNew = scaledBitmapSelected!!.width
            // In flow 12, every suggestion's image becomes the uploaded file_url, so each template
            // previews the user's logo. logoListTemp still holds the suggested images for
            // removeLogo.
            if (prefsUtils?.setupBusinessFlow == "12") {
                for (i in logoList.indices) {
                    val model = logoList[i]
                    model.logo_id = logoList[i].logo_id
                    model.logo_img = logoUploadLogoDataModel.file_url
                }
                // With the zoom mode cleared, the new adapter's first bind reloads the images and
                // resets logoHeight to the default for the new logo.
                zoomTypeNew = ""
                imgZoomIn = null
                imgZoomOut = null
                logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                val bar = findViewById<ProgressBar>(R.id.pbLogoUpload)
                bar?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // frgListenerLogo!! throws if no listener has been set.
                temp(frgListenerLogo!!)
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapSelected)
                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmapSelected)
            }
        } else {
            Toast.makeText(this, "Please select logo", Toast.LENGTH_SHORT).show()
        }
        // The size controls are shown even when no bitmap was chosen and only the toast appeared.
        findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE
        mBSLogoDialog.dismiss()
    }

    // "und" means the language of the business name could not be identified
    private fun onLanguageIdentified(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, languageCode: String) {
        if (languageCode != "und") {
            getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, languageCode)
        } else {
            getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
        }
    }

    /**
     * The exception is dropped, and suggestions are fetched with an empty language code so the
     * sheet still fills.
     */
    private fun onLanguageIdentifyFailed(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, exception: Exception) {
        getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
    }

    /**
     * isShowing!! throws if dialogBottomLogoSuggestion has never run, because mBSLogoDialog is
     * then null.
     */
    private fun closeLogoDialog() {
        if (mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.dismiss()
        }
    }

    /**
     * Fetches logo suggestions for businessName in the given language. In flow 12 they fill
     * pagerLogo and the main pager moves to page 1. In other flows they fill the sheet's
     * three-column grid through LogoAdapter, with isGoNext passed on so that a pick can submit at
     * once. The flow-12 submit passes null for rvLogo, and that branch never touches it.
     */
    private fun getLogoFromName(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView?, isGoNext: String, languageCode: String) {
        businessViewModel.getLogoFromName(this, businessName, languageCode, businessId, "").observe(this) { response ->
            pbLogoSuggestion.visibility = View.GONE
            if (response != null) {
                val model = Gson().fromJson(response.toString(), LogoDataModel::class.java)
                if (prefsUtils?.setupBusinessFlow == "12") {
                    findViewById<ViewPager2>(R.id.pagerLogo).visibility = View.VISIBLE
                    logoList = model.logo_data
                    // logoListTemp is refilled from the new suggestions; removeLogo restores
                    // images from this list.
                    logoListTemp.clear()
                    for (i in logoList.indices) {
                        val temp = LogoModelTemp()
                        temp.logo_id = logoList[i].logo_id
                        temp.logo_img = logoList[i].logo_img
                        logoListTemp.add(temp)
                    }
                    removeLogoBitmap = null
                    imagePath = ""
                    // logoList[0] throws on an empty suggestion list, and !! throws when the first
                    // entry has no image.
                    tempPath = logoList[0].logo_img!!
                    zoomTypeNew = ""
                    imgZoomIn = null
                    imgZoomOut = null
                    // The adapter gets the same list object that logoList now refers to, so later
                    // edits to logoList entries appear when the pager rebinds.
                    logoPagerAdapter = LogoPagerAdapter(this, model.logo_data, "", null, null)
                    findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                    // Moves to the logo page. Swiping is off, so the pager changes page only
                    // through code like this.
                    findViewById<ViewPager2>(R.id.pager).currentItem = 1
                } else {
                    rvLogo?.layoutManager = GridLayoutManager(this, 3)
                    rvLogo?.adapter = LogoAdapter(this, model.logo_data, isGoNext)
                }
            } else if (prefsUtils?.setupBusinessFlow == "12") {
                findViewById<LinearLayout>(R.id.linMobileCard).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
            }
        }
    }

    private fun saveAppCrash(thread: Thread, throwable: Throwable) {
        val commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        commonViewModel.saveAppCrashData(this, "BusinessSetupActivity", throwable.toString())
    }

    /**
     * Supplies the setup pages. Page 0 is part one, page 1 is part two (the new variant in flow
     * 12), and any later page is part three. itemC is the page count the caller passes: 2 in flows
     * 7, 8 and 11, and 3 in flow 12.
     */
    inner class ScreenSlidePagerAdapter(fa: FragmentActivity, val itemC: Int) :
        FragmentStateAdapter(fa) {

        override fun getItemCount(): Int = itemC

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    BusinessPartOneFrg()
                }
                1 -> {
                    if(prefsUtils?.setupBusinessFlow == "12"){
                        BusinessPartTwoNewFrg()
                    }else{
                        BusinessPartTwoFrg()
                    }
                }
                else -> {
                    BusinessPartThreeFrg()
                }
            }
        }
    }

    /**
     * Loads the stored preferences and shapes the layout for the stored flow. It then registers
     * the crop result handler, relabels the screen for personal and politics profiles, sets the
     * mobile length filter and starts loading a sample preview image. onCreate runs it before
     * onClickViews, so prefsUtils and the crop launcher exist by the time any listener fires.
     */
    private fun initViews() {
        AnalyticsHelper().logScreen(this, "Business Details")

        // Tag 0 sends every submit click to the second-step branch. Flows 7, 8, 11 and 12 set it
        // to 1 below, which adds a first step.
        findViewById<MaterialButton>(R.id.btnSubmit).tag = 0
        prefsUtils = PrefsUtils(this)
        businessId = prefsUtils?.businessId!!
        cityId = prefsUtils?.cityId!!
        cityName = prefsUtils?.cityNameUser!!
        districtname = prefsUtils?.distName!!
        stateName = prefsUtils?.stateName!!
        stateShortName = prefsUtils?.sortStateName!!
        countryName = prefsUtils?.countryName!!
        countryShortName = prefsUtils?.sortCountryName!!
        // Flows not listed here, and an empty or null flow, keep the layout as inflated.
        when (prefsUtils?.setupBusinessFlow) {
            "5" -> {
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
            }
            "7" -> {
                findViewById<MaterialButton>(R.id.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.cardSetup).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                // Flow 7 keeps the preview card visible and hides the title. Flows 8 and 11 do the
                // reverse.
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(R.id.pager).adapter = adapter
                findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                // Posted so it runs after the current setup pass. It clears linIndicator first, so
                // it replaces any dots a page callback has already added.
                findViewById<ViewPager2>(R.id.pager).post {
                    findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                // Swiping is off, so only the submit and back handlers change the page.
                findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = false


            }
            "8" -> {
                findViewById<MaterialButton>(R.id.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.cardSetup).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(R.id.pager).adapter = adapter
                findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                findViewById<ViewPager2>(R.id.pager).post {
                    findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = false
            }
            "9" -> {
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
            }
            "10" -> {

                // Flow 10 is the only flow that shows the address field, which validateForm reads
                // and which is passed on to FrameSelectionActivity.
                findViewById<LinearLayoutCompat>(R.id.linAddress).visibility = View.VISIBLE
            }
            "11" -> {
                findViewById<MaterialButton>(R.id.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.cardSetup).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(R.id.pager).adapter = adapter
                findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                findViewById<ViewPager2>(R.id.pager).post {
                    findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = false
            }
            "12" -> {
                findViewById<MaterialButton>(R.id.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(R.id.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(R.id.cardSetup).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.txtBusinessName).text = "Add Your Business Details"
                findViewById<AppCompatTextView>(R.id.txtBusinessName).textSize = 12f
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                findViewById<TextView>(R.id.txtMobile).text = prefsUtils?.mobile
                findViewById<LinearLayout>(R.id.linMobileCard).visibility = View.VISIBLE
                // Flow 12 hides the dot row and the logo position row, shows the stored mobile on
                // a card and builds a three-page pager.
                findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linLogoPos).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtTitle).text = "Claim your free posts today!!"

                val adapter = ScreenSlidePagerAdapter(this, 3)
                findViewById<ViewPager2>(R.id.pager).adapter = adapter
                findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                findViewById<ViewPager2>(R.id.pager).post {
                    findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = false
            }
        }
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]
        // Crop result handler. On success, the picked image is copied into app storage and
        // uploaded at once, with the stored convertLogo flag deciding whether the server removes
        // the background. A cancelled or failed crop changes nothing.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // Use the returned uri.
                logoImagePath = ""
                // Clearing logoImagePath just before this stops the suggestion-based zoom limits
                // from applying to an uploaded image. The !! throws if the result has no content
                // uri.
                val uriContent = result.uriContent!!
                val fileName = AnalyticsHelper().getFileName(uriContent, this)
                // Copies the picked content into a file in the app's data directory
                fun uriToFilePath(context: Context, uri: Uri, name: String): String? {
                    val contentResolver = context.contentResolver ?: return null
                    val baseDir = File(applicationInfo.dataDir)
                    // Only the last segment of the display name is kept. The function returns null
                    // when the file's canonical parent is not the data directory, when no stream
                    // can be opened, or when an IOException occurs.
                    val file = File(baseDir, File(name).name)
                    try {
                        if (file.canonicalFile.parentFile != baseDir.canonicalFile) return null
                        val inputStream = contentResolver.openInputStream(uri) ?: return null
                        val outStream = FileOutputStream(file)
                        // Copies in 1 KB chunks until read stops returning a positive count.
                        val buf = ByteArray(1024)
                        var len: Int
                        while (inputStream.read(buf).also { len = it } > 0) {
                            outStream.write(buf, 0, len)
                        }
                        outStream.close()
                        inputStream.close()
                    } catch (e: IOException) { return null }
                    return file.absolutePath
                }
                // Both !! throw if the display name is missing or the copy returned null.
                imagePath = uriToFilePath(this, uriContent, fileName!!)!!
                // A convertLogo value of "Y" opens the background-removal sheet once the upload
                // returns; any other value uses the file as sent.
                logoUploadObserver(prefsUtils?.convertLogo!!)
            }

        }

        // Personal and politics profiles are asked for a name and a profile picture, and the
        // create-logo option and its "or" label are hidden for them.
        if (prefsUtils?.profileType == AppGlobals.ProfileType.personal.name || prefsUtils?.profileType == AppGlobals.ProfileType.politics.name) {
            findViewById<AppCompatTextView>(R.id.txtBusinessName).text = "What's Your \n Name?"
            findViewById<AppCompatTextView>(R.id.txtTitle).text = "Add Your Details"
            findViewById<AppCompatEditText>(R.id.etBusinessName).hint = "Your Name"
            findViewById<AppCompatTextView>(R.id.txtUploadLogo).text = "Upload Profile Picture"
            findViewById<AppCompatTextView>(R.id.txtOr).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnCreateLogo).visibility = View.GONE
        }

        // phoneSize caps the field length, so "9" allows nine characters, and an empty value falls
        // back to ten. A null phoneSize passes this check and then throws on the !!.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
        findViewById<AppCompatEditText>(R.id.etMobile).setText(prefsUtils?.mobile)

        findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf(TextFilters.nameFilter)
        try {
            // Only the first sample image is previewed, with a placeholder until it loads. Any
            // exception from starting the load is swallowed.
            if (AppGlobals.sampleImages.size > 0) {
                val target = Glide.with(this).asBitmap().load(AppGlobals.sampleImages[0].image_url).apply(
                    RequestOptions().placeholder(R.drawable.img_setup_preview)
                ).priority(Priority.NORMAL)
                target.into(BusinessSetupImageViewTarget(findViewById<View>(R.id.imgContentSample2)))
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Uploads imagePath with the convert flag and blocks touches until the response arrives. On
     * success the returned logo_id becomes logoId and isLogoAvailable turns true. With "Y" the
     * background-removal sheet opens. Otherwise flow 12 puts the uploaded file into every
     * suggestion, and other flows draw it through LogoUploadTarget. A null response only hides the
     * progress bar and lifts the block.
     */
    private fun logoUploadObserver(isConvertLogo: String) {
        val pbLogoUpload: ProgressBar? = findViewById(R.id.pbLogoUpload)
        pbLogoUpload?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        businessViewModel.uploadLogo(
            this,
            isConvertLogo,
            imagePath
        ).observe(this) { response ->
            if (response != null) {
                isLogoAvailable = true
                val gson = Gson()
                val logoUploadLogoDataModel =
                    gson.fromJson(response.toString(), UploadLogoDataModel::class.java)
                logoId = logoUploadLogoDataModel.logo_id
                if (isConvertLogo == "Y") {
                    pbLogoUpload?.visibility = View.GONE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    dialogBottomLogoBgRemove(logoUploadLogoDataModel)
                } else {
                    // A plain upload uses the file as sent, so background removal is marked off.
                    isRemoveLogoBg = "N"
                    if (prefsUtils?.setupBusinessFlow == "12") {
                        for (i in 0 until logoList.size) {
                            val model = logoList[i]
                            model.logo_id = logoList[i].logo_id
                            model.logo_img = logoUploadLogoDataModel.file_url
                        }
                        zoomTypeNew = ""
                        imgZoomIn = null
                        imgZoomOut = null
                        logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                        findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                        pbLogoUpload?.visibility = View.GONE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    } else {
                        // This path leaves the progress bar and the touch block unchanged within
                        // this method.
                        val target = Glide.with(this).asBitmap()
                            .load(logoUploadLogoDataModel.file_url)
                        target.into(
                            LogoUploadTarget(this)
                        )

                    }
                }
            } else {
                pbLogoUpload?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }

        }

    }

    // Wires the click listeners of the business setup screen.
    private fun onClickViews() {

        findViewById<MaterialButton>(R.id.btnUploadLogo).setOnClickListener {
            openImageCrop()

        }

        // Create-logo only opens the suggestion sheet with isGoNext "N", so a pick there sets the
        // logo without submitting. An empty name sets a field error and moves focus to the field
        // instead.
        findViewById<MaterialButton>(R.id.btnCreateLogo).setOnClickListener {

            businessName = findViewById<AppCompatEditText>(R.id.etBusinessName).text.toString().trim()

            if (businessName.length > 0) {

                dialogBottomLogoSuggestion("N")

            } else {
                findViewById<AppCompatEditText>(R.id.etBusinessName).error = "Enter Business Name"
                findViewById<AppCompatEditText>(R.id.etBusinessName).requestFocus()
            }
        }

        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).setOnClickListener {
            zoomInLogo()
        }

        findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).setOnClickListener {
            zoomOutLogo()
        }

        // Left keeps the current margins and centres the logo vertically, while centre and right
        // below set an 8 dp top margin.
        findViewById<View>(R.id.vLeft).setOnClickListener {

            logoPosition = "1"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams = layoutParams
        }

        findViewById<View>(R.id.vCenter).setOnClickListener {
            logoPosition = "2"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            // 8 dp in pixels, rounded: at density 2.75 this is 8 * 2.75 + 0.5 = 22.5, which
            // truncates to 22.
            layoutParams.setMargins(
                0,
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0)

            findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams = layoutParams
        }

        findViewById<View>(R.id.vRight).setOnClickListener {

            logoPosition = "3"
            val layoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.setMargins(
                0,
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                (8 * resources.displayMetrics.density + 0.5f).toInt(),
                0)

            findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = layoutParams
        }

        // Uploads the current imagePath again with the stored convert flag. When that flag is "Y",
        // this reopens the background-removal sheet.
        findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).setOnClickListener {

            val prefsUtils = prefsUtils
            val businessSetupString = prefsUtils?.getConvertLogo()
            logoUploadObserver(businessSetupString!!)

        }


        findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            // Tag 1 marks the first step of the pager, tag 2 the next one.
            val isFirstStep = findViewById<MaterialButton>(R.id.btnSubmit).tag == 1
            // The first step checks the values that businessName and mobile already hold, without
            // reading the edit texts. Flows 7, 8 and 11 then share the mobile check and the page
            // move below. Flow 12 instead starts loading suggestions, and getLogoFromName moves
            // the pager itself.
            if (isFirstStep) {

                if (prefsUtils?.getSetupBusinessFlow() == "7") {
                    // businessName is set by the name field of part one or by the create-logo click.
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "8") {
                    if (businessName.length < 3) {

                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Enter Your Name",
                                Toast.LENGTH_LONG
                            ).show()

                            return@setOnClickListener
                        }

                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "11") {
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }

                    // An empty email is allowed. A non-empty one must match Android's email
                    // pattern.
                    if (!email.isEmpty()) {
                        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Please enter valid email address...",
                                Toast.LENGTH_SHORT
                            ).show()

                            return@setOnClickListener
                        }
                    }

                }  else if (prefsUtils?.getSetupBusinessFlow() == "12") {
                    if (businessName.length < 3) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Business Name",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener

                    }

                    // toInt() throws if the stored phone size is not numeric. An empty one means
                    // 10, as in initViews.
                    val phoneSize = prefsUtils?.getPhoneSize()?.ifEmpty { "10" }?.toInt()
                    // Mobile must have exactly phoneSize characters, so a five-character value
                    // fails against a phoneSize of 10.
                    if (mobile.length != phoneSize!!) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Valid Mobile",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener
                    }

                    if ("Y" == "Y") {
                        // Logs the next click to Firebase Analytics under the stored user id.
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                        firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                        val params = Bundle()
                        params.putString("eventCategory", "androidApp")
                        params.putString("eventAction", "private")
                        params.putString("eventLabel", "business_setup_next_click")
                        params.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent("business_setup_next_click", params)

                    }

                    // getLogoFromName hides this progress bar once the suggestion request answers.
                    findViewById<ProgressBar>(R.id.pbGetLogo).visibility = View.VISIBLE
                    val languageIdentifier: LanguageIdentifier =
                        LanguageIdentification.getClient()
                    // Language identification runs asynchronously, so the lines after this call
                    // run before any language code is known.
                    languageIdentifier.identifyLanguage(businessName)
                        .addOnSuccessListener(
                            OnSuccessListener<String> { languageCode ->

                                if (languageCode != "und") {
                                    getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", languageCode)
                                } else {
                                    getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", "")
                                }


                            })
                        .addOnFailureListener {
                            getLogoFromName(findViewById<ProgressBar>(R.id.pbGetLogo), null, "N", "")

                        }
                    // Hidden until getLogoFromName either moves to the logo page or, on a null
                    // response, shows them again.
                    findViewById<LinearLayout>(R.id.linMobileCard).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
                    if (frgListenerNext != null) {
                        frgListenerNext!!.changeCallBack()
                    }
                }

                // Flows 7, 8 and 11 arrive here after their name checks. Flow 12 was handled above
                // and does not reach this block.
                if (prefsUtils?.getSetupBusinessFlow() != "12") {

                    val phoneSize = prefsUtils?.getPhoneSize()?.ifEmpty { "10" }?.toInt()
                    if (mobile.length != phoneSize!!) {
                        Toast.makeText(
                            this@BusinessSetupActivity,
                            "Enter Valid Mobile",
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener
                    }

                    // Tag 2 sends the next click to the second branch, and onBackPressed sets it
                    // back to 1.
                    findViewById<MaterialButton>(R.id.btnSubmit).tag = 2
                    findViewById<ViewPager2>(R.id.pager).setCurrentItem(1)
                }

            } else {

                // These analytics events fire only when the name field has text. The submit logic
                // below runs either way.
                if (!findViewById<AppCompatEditText>(R.id.etBusinessName).text.isNullOrEmpty()) {

                    val eventValues = Bundle()
                    eventValues.putString("business_details_next", "yes")
                    eventValues.putString("screen_name", "Business Details")
                    eventValues.putString("previous_screen_name", "Business Category")

                    val isBusinessSubscribe = PrefsUtils(this).getIsBusinessSubscribe()
                    // subscription_status is added only when the stored flag is non-empty: "Y"
                    // reports subscribed and any other value non_subscribed.
                    if (!isBusinessSubscribe.isNullOrEmpty()) {
                        val subscriptionStatus = if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") {
                            "subscribed"
                        } else {
                            "non_subscribed"
                        }
                        eventValues.putString("subscription_status", subscriptionStatus)
                    }

                    eventValues.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")

                    val userId = PrefsUtils(this).getUserId()
                    eventValues.putString("user_ID", userId)

                    AnalyticsHelper().logEvent(this, "business_details_next_click",eventValues)

                    try {
                        val bandValues = HashMap<String, Any>()
                        bandValues["business_details_next"] = "yes"
                        bandValues["screen_name"] = "Business Details"
                        bandValues["previous_screen_name"] = "Business Category"

                        val isBusinessSubscribeData = PrefsUtils(this).getIsBusinessSubscribe()
                        if (!isBusinessSubscribeData.isNullOrEmpty()) {
                            val subscriptionStatus = if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") {
                                "subscribed"
                            } else {
                                "non_subscribed"
                            }
                            bandValues["subscription_status"] = subscriptionStatus
                        }


                        val userIdData = PrefsUtils(this).getUserId()
                        // userIdData!! throws when no user id is stored. The catch below swallows
                        // that, and only the AppsFlyer event is skipped.
                        bandValues["user_ID"] = userIdData!!
                        if ("Y" == "Y") {
                            AppsFlyerLib.getInstance()
                                .logEvent(this, "business_details_next_click", bandValues)
                        }

                    } catch (e: Exception) {
                    }


                }

                // Flows 7, 8 and 11 need a logo from an upload or a pick. Without one, personal
                // and politics profiles get a reminder toast. Other profiles get the suggestion
                // sheet with isGoNext "Y", so a pick there submits straight away through
                // selectLogo.
                if (prefsUtils?.getSetupBusinessFlow() == "7") {
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowSevenObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowSevenObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }

                } else if (prefsUtils?.getSetupBusinessFlow() == "8") {
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowEightObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowEightObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }
                } else if (prefsUtils?.getSetupBusinessFlow() == "11") {
                    if (isLogoAvailable!!) {
                        addBusinessSetupFlowElevenObserver()
                    } else if (isLogoSelect!!) {
                        addBusinessSetupFlowElevenObserver()
                    } else {
                        if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                            Toast.makeText(
                                this@BusinessSetupActivity,
                                "Add Your Profile Picture",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            dialogBottomLogoSuggestion("Y")
                        }
                    }
                } else {
                    // Flows 5, 9 and 10, and any other flow, read and check the fields here before
                    // submitting. Flows 5 and 9 submit with no logo at all.
                    if(validateForm()) {

                        if (prefsUtils?.getSetupBusinessFlow() == "5") {

                            addBusinessSetupFlowFiveObserver()

                        } else if (prefsUtils?.getSetupBusinessFlow() == "9") {

                            addBusinessSetupFlowNineObserver()

                        } else if (prefsUtils?.getSetupBusinessFlow() == "10") {

                            if (isLogoAvailable!!) {
                                addBusinessSetupFlowTanObserver()
                            } else if (isLogoSelect!!) {
                                addBusinessSetupFlowTanObserver()
                            } else {
                                if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                                    Toast.makeText(
                                        this@BusinessSetupActivity,
                                        "Add Your Profile Picture",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                } else {
                                    dialogBottomLogoSuggestion("Y")
                                }
                            }

                        } else {

                            if (isLogoAvailable!!) {
                                addBusinessObserver()
                            } else if (isLogoSelect!!) {
                                addBusinessObserver()
                            } else {
                                if (prefsUtils?.getProfileType() == AppGlobals.ProfileType.personal.name || prefsUtils?.getProfileType() == AppGlobals.ProfileType.politics.name) {
                                    Toast.makeText(
                                        this@BusinessSetupActivity,
                                        "Add Your Profile Picture",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                } else {
                                    dialogBottomLogoSuggestion("Y")
                                }
                            }
                        }
                    }
                }
            }

        }

        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun onLogoPositionClick(activity: BusinessSetupActivity, view: View) {
        activity.logoPosition = "1"

        val layoutParams =
            activity.findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams?

        layoutParams?.gravity = Gravity.LEFT

        if (layoutParams != null) {
            layoutParams.setMargins((8 * activity.resources.displayMetrics.density + 0.5f).toInt(), (8 * activity.resources.displayMetrics.density + 0.5f).toInt(), 0, 0)
        }

        activity.findViewById<AppCompatImageView>(R.id.imgLogo)?.setLayoutParams(layoutParams)
    }

    /**
     * Requests camera and storage permissions through Dexter and launches the cropper only when
     * all three are granted; a denial does nothing. When a rationale is due, the request simply
     * continues, so the system prompt appears again.
     */
    private fun openImageCrop() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // start the image crop once all permissions are granted
                    if (report?.areAllPermissionsGranted()!!) {
                        if(cropImageProfile != null) {
                            cropImageProfile!!.launch(
                                CropImageContractOptions(null, CropImageOptions())
                            )
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * cardSize is the screen width minus 32 dp. For 1080 px at density 3, 32 * 3 + 0.5 = 96.5
     * truncates to 96, giving 984. The preview card's layout params are set to that square size
     * during onCreate, before the first layout pass.
     */
    private fun setCardSize() {
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        @Suppress("DEPRECATION")
        val screenWidth = displayMetrics.widthPixels
        cardSize = screenWidth - (32 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<MaterialCardView>(R.id.cardSetup).layoutParams.height = cardSize
        findViewById<MaterialCardView>(R.id.cardSetup).layoutParams.width = cardSize
    }

    private fun onTransparentLogoErrorConfirm(activity: BusinessSetupActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.onBackPressed()
    }

    /**
     * Copies the name, mobile and address fields into their properties, then checks them in order.
     * The first failing field gets an error and focus, and the method returns false. A name needs
     * at least three characters after trimming. The address is read but not checked.
     */
    private fun validateForm(): Boolean {
        businessName = findViewById<AppCompatEditText>(R.id.etBusinessName).text.toString().trim()
        mobile = findViewById<AppCompatEditText>(R.id.etMobile).text.toString().trim()
        address = findViewById<AppCompatEditText>(R.id.etAddress).text.toString().trim()
        if (businessName.length < 3) {
            findViewById<AppCompatEditText>(R.id.etBusinessName).error = "Business name should be at list 3 character"
            findViewById<AppCompatEditText>(R.id.etBusinessName).requestFocus()
            return false
        }
        // The number must have exactly phoneSize digits (10 when phoneSize is empty). A null
        // prefsUtils or phoneSize throws.
        if (mobile.length != prefsUtils?.phoneSize?.ifEmpty { "10" }?.toInt()!!) {
            findViewById<AppCompatEditText>(R.id.etMobile).error = "Please enter valid mobile number"
            findViewById<AppCompatEditText>(R.id.etMobile).requestFocus()
            return false
        }

        return true
    }
    /**
     * Raises logoHeight by 10 and redraws the main preview. The ceiling is 280, unless the logo is
     * a suggestion (logoImagePath set) not taken from a template; then the name length sets it: 1
     * to 5 characters give 150, 6 to 10 give 180, 11 to 15 give 230, and other lengths 280. A
     * length of 10 falls in 6..10, because when takes the first match. At the ceiling the zoom-in
     * button is dimmed to 0.4 instead.
     */
    private fun zoomInLogo() {
        var height = 280

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    height = 150
                }
                in 6..10 -> {
                    height = 180
                }
                in 10..15 -> {
                    height = 230
                }
            }
        }

        // threeMargin is the height above which zoom-out becomes usable again. It is 120 by
        // default, otherwise 110, 100, 80 or 50 by the same length bands, with lengths outside
        // 1..15 getting 50.
        var threeMargin = 120

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    threeMargin = 110
                }
                in 6..10 -> {
                    threeMargin = 100
                }
                in 10..15 -> {
                    threeMargin = 80
                }
                else -> {
                    threeMargin = 50
                }
            }
        }

        // At the 280 ceiling, 270 steps to 280, and the next click finds 280 < 280 false and dims
        // zoom-in.
        if(logoHeight < height) {
            // logoHeight is in 1/2000ths of the card size; the logo width is capped at about half the card
            val maxWidth = cardSize * 999 / 2000

            logoHeight += 10

            if(logoHeight > threeMargin) {
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                    1f
            }

            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                    1f

            // Sources are tried in this order: the sheet's chosen bitmap, then the uploaded
            // imagePath, then the suggestion logoImagePath. With none of them set, only logoHeight
            // and the buttons change.
            if(scaledBitmapSelected != null) {
                val uScaledBitmapSelected = BitmapUtils().processBitmap(this, scaledBitmapSelected!!)

                if (uScaledBitmapSelected != null) {
                    // Both values are the pixel height, and the width then follows the bitmap's
                    // aspect ratio. On a 1000 px card, a logoHeight of 250 draws a 400 x 200 logo
                    // at 250 x 125.
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    var finalDesignWidth =
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height
                    var finalDesignHeight = designHeight

                    // A logo that comes out too wide is shrunk to maxWidth, logoHeight is
                    // recomputed to match and zoom-in is dimmed. On a 1000 px card, maxWidth is
                    // 499, and a 1000 x 100 logo at height 125 would be 1250 wide. The code then
                    // gives h = 125 * 499 / 1250 = 49, width 499 and logoHeight = 49 * 2000 / 1000
                    // = 98.
                    if (finalDesignWidth > maxWidth) {
                        finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                        finalDesignWidth = maxWidth

                        logoHeight =  finalDesignHeight * 2000 / cardSize

                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                            0.4f
                    }

                    Bitmap.createScaledBitmap(
                        uScaledBitmapSelected, finalDesignWidth, finalDesignHeight, false
                    ).also {
                        findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(it)
                    }
                }
            }else if(imagePath.isNotEmpty()) {
                val request = Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                // Glide delivers later, so the callback uses the logoHeight current when it runs,
                // which a further click may already have changed.
                request.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                var finalDesignWidth =
                                    designWidth * uResource.width / uResource.height
                                var finalDesignHeight = designHeight

                                if (finalDesignWidth > maxWidth) {
                                    finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                                    finalDesignWidth = maxWidth

                                    logoHeight = finalDesignHeight * 2000 / cardSize

                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled =
                                        false
                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                                        0.4f
                                }

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource, finalDesignWidth, finalDesignHeight, false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                // The URL paths also mirror the result onto the upload button's
                                // image, while the bitmap path updates only imgLogo.
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else if(logoImagePath.isNotEmpty()) {
                val request = Glide.with(this)
                    .asBitmap()
                    .load(logoImagePath)
                request.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                var finalDesignWidth =
                                    designWidth * uResource.width / uResource.height
                                var finalDesignHeight = designHeight

                                if (finalDesignWidth > maxWidth) {
                                    finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                                    finalDesignWidth = maxWidth

                                    logoHeight = finalDesignHeight * 2000 / cardSize

                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled =
                                        false
                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                                        0.4f
                                }

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource, finalDesignWidth, finalDesignHeight, false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }else{
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                0.4f
        }
    }

    /**
     * Counterpart of zoomInLogo: lowers logoHeight by 10 while it is above threeMargin, makes
     * zoom-in usable again once below the ceiling, and redraws from the same sources with the same
     * limits. No width cap is applied here; the height only shrinks, so the width shrinks with it.
     * At or below threeMargin the zoom-out button is dimmed instead.
     */
    private fun zoomOutLogo() {
        var height = 280

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    height = 150
                }
                in 6..10 -> {
                    height = 180
                }
                in 10..15 -> {
                    height = 230
                }
            }
        }

        var threeMargin = 120

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    threeMargin = 110
                }
                in 6..10 -> {
                    threeMargin = 100
                }
                in 10..15 -> {
                    threeMargin = 80
                }
                else -> {
                    threeMargin = 50
                }
            }
        }

        // With the default limits, 130 steps to 120, and the next click finds 120 > 120 false and
        // dims zoom-out.
        if(logoHeight > threeMargin) {

            logoHeight -= 10

            if(logoHeight < height) {

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                        1f
            }

            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                    1f

            if(scaledBitmapSelected != null) {
                val uScaledBitmapSelected = BitmapUtils().processBitmap(this, scaledBitmapSelected!!)

                if (uScaledBitmapSelected != null) {
                    // Same height and aspect math as zoomInLogo, so a logoHeight of 200 on a 1000
                    // px card draws 100 px high.
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    val ci_bacground2 = Bitmap.createScaledBitmap(
                        uScaledBitmapSelected,
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height,
                        designHeight,
                        false
                    )

                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(ci_bacground2)
                }
            }else if(imagePath.isNotEmpty()) {
                val request = Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                request.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource,
                                    designWidth * uResource.width / uResource.height,
                                    designHeight,
                                    false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else if(logoImagePath.isNotEmpty()) {
                val request = Glide.with(this)
                    .asBitmap()
                    .load(logoImagePath)
                request.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource,
                                    designWidth * uResource.width / uResource.height,
                                    designHeight,
                                    false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }else{
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                0.4f
        }
    }

    /**
     * Posts the flow-8 details together with the logo id, background flag, position and height.
     * The submit button stays visible here, which is why handleFlowEightResult does not restore
     * it.
     */
    fun addBusinessSetupFlowEightObserver() {
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // logoId!! throws if no upload or pick has set a non-null id.
        businessViewModel.addBusinessDetailsFlowEight(
            this,
            businessId,
            businessName, mobile,
            logoId!!,
            isRemoveLogoBg,
            logoPosition,
            logoHeight.toString()
        ).observe(this) {
            handleFlowEightResult(this, it)
        }
    }

    fun addBusinessSetupFlowElevenObserver() {
        // Passes the setup state on so the next screen can rebuild the same logo.
        val intent = Intent(this, FrameSelectionActivity::class.java)
        intent.putExtra("businessName", businessName)
        intent.putExtra("mobile", mobile)
        intent.putExtra("businessId", businessId)
        intent.putExtra("logoHeight", logoHeight)
        intent.putExtra("cardSize", cardSize)
        intent.putExtra("logoPosition", logoPosition)
        intent.putExtra("imagePath", imagePath)
        intent.putExtra("logoImagePath", logoImagePath)
        intent.putExtra("email", email)
        intent.putExtra("website", website)
        intent.putExtra("address", address)
        intent.putExtra("logoId", logoId)
        intent.putExtra("isRemoveBg", isRemoveLogoBg)
        // This screen is not finished, so back from FrameSelectionActivity returns here with its
        // state kept.
        startActivity(intent)
    }

    /**
     * Uses the same addBusinessDetailsFlowFive request as flow 5, with the result handed to
     * handleFlowNineResult.
     */
    fun addBusinessSetupFlowNineObserver() {
        findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request runs
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        businessViewModel.addBusinessDetailsFlowFive(this,businessId,businessName,mobile).observe(this){result ->
            handleFlowNineResult(this, result)
        }
    }

    /**
     * Hands FrameSelectionActivity the same extras as addBusinessSetupFlowElevenObserver. No
     * request is made here.
     */
    fun addBusinessSetupFlowSevenObserver() {
        val intnt = Intent(this, FrameSelectionActivity::class.java)
            .putExtra("businessName",businessName)
            .putExtra("mobile",mobile)
            .putExtra("businessId",businessId)
            .putExtra("logoHeight",logoHeight)
            .putExtra("cardSize",cardSize)
            .putExtra("logoPosition",logoPosition)
            .putExtra("imagePath",imagePath)
            .putExtra("logoImagePath",logoImagePath)
            .putExtra("email",email)
            .putExtra("website",website)
            .putExtra("address",address)
            .putExtra("logoId",logoId)
            .putExtra("isRemoveBg",isRemoveLogoBg)
        startActivity(intnt)
    }

    /**
     * Flow-10 version of the same hand-off to FrameSelectionActivity, including the address that
     * validateForm read.
     */
    fun addBusinessSetupFlowTanObserver() {
        val intnt = Intent(this, FrameSelectionActivity::class.java)
            .putExtra("businessName",businessName)
            .putExtra("mobile",mobile)
            .putExtra("businessId",businessId)
            .putExtra("logoHeight",logoHeight)
            .putExtra("cardSize",cardSize)
            .putExtra("logoPosition",logoPosition)
            .putExtra("imagePath",imagePath)
            .putExtra("logoImagePath",logoImagePath)
            .putExtra("email",email)
            .putExtra("website",website)
            .putExtra("address",address)
            .putExtra("logoId",logoId)
            .putExtra("isRemoveBg",isRemoveLogoBg)
        startActivity(intnt)
    }

    /**
     * Opens a new suggestion sheet, kept in mBSLogoDialog, with its content height set to the
     * screen height minus 200 dp; a 2400 px screen at density 3 gives 2400 - 600 = 1800. isGoNext
     * is passed through to the adapter, so a pick either only sets the logo ("N") or submits at
     * once ("Y").
     */
    fun dialogBottomLogoSuggestion(isGoNext: String) {
        mBSLogoDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        val layoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = (displayMetrics.heightPixels - (200 * resources.displayMetrics.density + 0.5f).toInt())
        layoutParams.height = height
        // The sheet's views are looked up through the dialog after setContentView, and each !!
        // throws if the layout lacks that view.
        val imgClose = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogoSuggestion = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!
        // ML Kit picks the language of the business name; on failure no language is sent so
        // suggestions still load.
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(businessName)
            .addOnSuccessListener { languageCode ->
                onLanguageIdentified(pbLogoSuggestion, rvLogoSuggestion, isGoNext, languageCode)
            }
            .addOnFailureListener {
                onLanguageIdentifyFailed(pbLogoSuggestion, rvLogoSuggestion, isGoNext, it)
            }

        imgClose.setOnClickListener {
            closeLogoDialog()
        }
        if (!mBSLogoDialog?.isShowing!!) mBSLogoDialog?.show()
    }

    /**
     * Called with the zoom buttons of a logo page. It sets the mode and a pending step, then
     * rebinds the pager, so onBindViewHolder applies one +10 step and redraws every page.
     * zoomStepPending must be set before notifyDataSetChanged, or the rebind would redraw without
     * stepping.
     */
    fun manageZoomIn(imgZoomIn: AppCompatImageView?, imgZoomOut: AppCompatImageView?) {
        zoomTypeNew = "zoomin"
        zoomStepPending = true
        this.imgZoomIn = imgZoomIn
        this.imgZoomOut = imgZoomOut
        // Copying tempPath into logoImagePath turns on the adapter's name-length limits for the
        // zoom.
        logoImagePath = tempPath
        logoPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Same as manageZoomIn, but with a -10 step.
     */
    fun manageZoomOut(imgZoomIn: AppCompatImageView?, imgZoomOut: AppCompatImageView?) {
        zoomTypeNew = "zoomout"
        zoomStepPending = true
        this.imgZoomIn = imgZoomIn
        this.imgZoomOut = imgZoomOut
        logoImagePath = tempPath
        logoPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * In the paged flows, back moves one page left instead of leaving. On page 0, and in every
     * other flow, the default back applies.
     */
    override fun onBackPressed() {
        when (prefsUtils?.setupBusinessFlow) {
            "7", "8", "11" -> {
                val pager = R.id.pager
                if (findViewById<ViewPager2>(pager).currentItem == 1) {
                    findViewById<ViewPager2>(pager).currentItem = 0
                    findViewById<MaterialButton>(R.id.btnSubmit).tag = 1
                } else {
                    super.onBackPressed()
                }
            }
            "12" -> {
                val pager = R.id.pager
                if (findViewById<ViewPager2>(pager).currentItem == 1) {
                    findViewById<ViewPager2>(pager).currentItem = 0
                    val btnSubmit = R.id.btnSubmit
                    findViewById<MaterialButton>(btnSubmit).tag = 1
                    findViewById<MaterialButton>(btnSubmit).visibility = View.VISIBLE
                    findViewById<ViewPager2>(R.id.pagerLogo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linMobileCard).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.txtTitle).text = "Claim your free posts today!!"
                } else if (findViewById<ViewPager2>(pager).currentItem == 2) {
                    // On page 2, back returns to page 1 and gives the logo pager a new adapter,
                    // unless txtFinish carries the tag "2". In that case the press is consumed and
                    // nothing happens.
                    if (findViewById<AppCompatTextView>(R.id.txtFinish).tag != "2") {
                        findViewById<ViewPager2>(pager).currentItem = 1
                        findViewById<MaterialButton>(R.id.btnSubmit).tag = 2
                        logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                        findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                    }
                } else {
                    super.onBackPressed()
                }
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * The layout is set before initViews looks up views. The previous crash handler is captured
     * before handleAppCrash replaces it. setCardSize runs last, after the flow-specific layout
     * changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_setup)
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash)
        ActivityHelper().attach(this)
        initViews()
        onClickViews()
        setCardSize()
    }

    /**
     * Restores the previous handler only if handleAppCrash is still the installed one, so a
     * handler installed later by other code stays in place.
     */
    override fun onDestroy() {
        if (Thread.getDefaultUncaughtExceptionHandler() === handleAppCrash) {
            Thread.setDefaultUncaughtExceptionHandler(defaultCrashHandler)
        }
        super.onDestroy()
    }

    /**
     * Undoes an upload in flow 12. It clears the uploaded sources, copies each suggestion's image
     * back from logoListTemp by index, and rebuilds the pager with no zoom mode so the sizes
     * reset. logoListTemp must be at least as long as logoList, and getLogoFromName fills both to
     * the same length.
     */
    fun removeLogo() {
        removeLogoBitmap = null
        imagePath = ""
        for (i in logoList.indices) {
            logoList[i].logo_id = logoList[i].logo_id
            logoList[i].logo_img = logoListTemp[i].logo_img
        }
        zoomTypeNew = ""
        imgZoomIn = null
        imgZoomOut = null
        logoPagerAdapter = LogoPagerAdapter(this, logoList, imagePath, null,null)
        findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
        findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Forwards to the listener's changeCallBack, and is called after a background-removal choice
     * is applied in flow 12.
     */
    fun temp(frgListener: FrgChangeListener) {
        frgListener.changeCallBack()
    }

    /**
     * Shows each suggestion in flow 12 with the stored mobile and the logo sized by the activity's
     * shared logoHeight. All zoom and size state lives on the activity (zoomTypeNew,
     * zoomStepPending, logoHeight, imgZoomIn and imgZoomOut), so every page draws at the same
     * height and a rebind picks up the latest zoom.
     */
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
            activity.logoPosition = "1"
            val layoutParams = holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
            layoutParams?.gravity = Gravity.LEFT
            layoutParams?.setMargins(
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                (8 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                0,
                0
            )
            holder.imgLogo?.layoutParams = layoutParams
            notifyDataSetChanged()
        }

        // Places the logo at the top center with an 8dp top margin
        private fun alignLogoCenter(holder: Holder) {
            activity.logoPosition = "2"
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
            activity.logoPosition = "3"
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


        override fun onCreateViewHolder(parent: ViewGroup, position: Int): Holder {
            var view = LayoutInflater.from(activity)
                .inflate(R.layout.row_logo_adapter, parent, false)
            return Holder(view)
        }

        /**
         * zoomTypeNew picks one of three modes. "zoomin" and "zoomout" apply any pending step and
         * redraw. Any other value reloads the page's image and resets logoHeight to its default.
         * After that, the stored logoPosition is applied to this page and the position taps are
         * connected.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {


            val dataModel = logoData.get(position)

            holder.txtMobile.text = activity.mobile


            if (activity.zoomTypeNew.equals("zoomin")) {

                // height above which zooming out is enabled again
                var logoZoomMAX = 280
                // The thresholds are 120 for template logos or when no suggestion path is set,
                // otherwise 110, 100, 80 or 50 by name length, with 10 counting as 6..10 and
                // lengths outside 1..15 giving 50.
                if (PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                    logoZoomMAX = 120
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

                // The zoom-in ceiling here is a fixed 280, not the name-based one that zoomInLogo
                // uses.
                if (activity.logoHeight < 280) {
                    // the logo may take at most about half of the card width
                    val maxWidth = (999 * activity.cardSize) / 2000
                    // Only the first page bound after manageZoomIn takes the step. Later binds in
                    // the same refresh find the flag false.
                    if (activity.zoomStepPending) {
                        activity.logoHeight += 10
                        activity.zoomStepPending = false
                    }
                    if (activity.logoHeight > logoZoomMAX) {
                        activity.imgZoomOut?.isEnabled = true
                        activity.imgZoomOut?.alpha = 1.0f
                    }
                    activity.imgZoomIn?.isEnabled = true
                    activity.imgZoomIn?.alpha = 1.0f

                    // Same source order as zoomInLogo, except that the suggestion path draws this
                    // page's own image rather than logoImagePath.
                    if (activity.scaledBitmapSelected != null) {

                        var mImg = AnalyticsHelper().processLogoBitmap(
                            activity,
                            activity.scaledBitmapSelected!!
                        )

                        if (mImg != null) {

                            // Pixel height is logoHeight * cardSize / 2000, and the width keeps
                            // the aspect ratio. Over maxWidth both shrink and logoHeight is
                            // recomputed, so pages bound afterwards use the capped value.
                            var w = ((activity.logoHeight * activity.cardSize / 2000) * mImg!!.width) / mImg!!.height

                            var h = activity.logoHeight * activity.cardSize / 2000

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
                    // At the ceiling, the page is still drawn at the current height, so a rebind
                    // does not leave it blank.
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

                // logoZoomMIN only takes effect through logoZoomMAX for template logos, where both
                // are 280.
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


                // The zoom-out floor here is a fixed 120. For example, 125 steps to 115, and the
                // next bind finds 115 > 120 false and dims zoom-out.
                if (activity.logoHeight > 120) {
                    if (activity.zoomStepPending) {
                        activity.logoHeight -= 10
                        activity.zoomStepPending = false
                    }

                    // With a template logo the threshold is 280, so any height below it makes
                    // zoom-in usable again.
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

                            // No width cap is applied on the way down, as in zoomOutLogo.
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
                // Default draw. On load, the shared logoHeight is reset to 230 for template logos
                // or when no suggestion path is set. Otherwise it is 100, 130, 175 or 230 by name
                // length, and then capped to maxWidth for this image. Each page's callback
                // rewrites the shared value, so the last image to load decides logoHeight.
                Glide.with(activity)
                    .asBitmap()
                    .load(dataModel.logo_img)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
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

                            var mImg: Bitmap = resource
                            if (!PrefsUtils(activity).logoFromTemplate().equals("Y")) {
                                // processLogoBitmap runs only for logos not taken from a template,
                                // and the !! throws if it returns null.
                                mImg = AnalyticsHelper().processLogoBitmap(activity, resource)!!
                            }

                            // Stores the processed bitmap's size, not the drawn one.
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

            // The stored position is applied on every bind so all pages agree. A tap on one page
            // moves only that page until the next rebind.
            if (activity.logoPosition.equals("1")) {
                var params: FrameLayout.LayoutParams? =
                    holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
                params?.gravity = Gravity.LEFT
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

            // Position taps store the choice on the activity and move only this page's logo.
            holder.vLeft.setOnClickListener {
                activity.logoPosition = "1"
                activity.logoPositionId = "1"
                Log.d("logoCodRead", "" + activity.logoPositionId)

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
                Log.d("logoCodRead", "" + activity.logoPositionId)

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
                Log.d("logoCodRead", "" + activity.logoPositionId)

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

        /**
         * Holds the views of one row_logo_adapter page.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val vLeft = itemView.findViewById<View>(R.id.vLeft)
            val vCenter = itemView.findViewById<View>(R.id.vCenter)
            val vRight = itemView.findViewById<View>(R.id.vRight)
            val imgLogo = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
            val txtMobile = itemView.findViewById<TextView>(R.id.txtMobile)
        }

    }

    /**
     * Takes a suggestion as the logo. It replaces any uploaded sources, shows the size controls,
     * hides the background-removal link and closes the sheet. With isGoNext "Y" it submits for the
     * current flow at once, before the image below has loaded, so that submission carries the
     * logoHeight from before this pick. The Glide callback then sets logoHeight by name length and
     * draws the preview.
     */
    fun selectLogo(logoModel: LogoModel, isGoNext: String) {
        isLogoSelect = true
        logoId = logoModel.logo_id
        logoImagePath = logoModel.logo_img!!
        removeLogoBitmap = null
        imagePath = ""

        findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.GONE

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

        // Throws if no suggestion sheet was ever created, because isShowing is unwrapped with !!.
        if (mBSLogoDialog?.isShowing!!) mBSLogoDialog?.dismiss()

        Glide.with(this).asBitmap()
            .load(logoModel.logo_img)
            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Default height applies when the logo comes from a template; otherwise the
                    // business name's length picks it.
                    logoHeight = 280

                    // Name length sets the start height: 1 to 5 characters give 200, 6 to 10 give
                    // 175, 11 to 15 give 130, and 0 or more than 15 give 100. A length of 10
                    // counts as 6..10, because the first matching branch wins.
                    if (PrefsUtils(applicationContext).logoFromTemplate() != "Y") {
                        val length = businessName.length
                        if (length in 1..5) {
                            logoHeight = 200
                        } else if (length in 6..10) {
                            logoHeight = 175
                        } else if (length in 10..15) {
                            logoHeight = 130
                        } else {
                            logoHeight = 100
                        }
                    }

                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1f

                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                    logoHeightNew = resource.height
                    logoWidthNew = resource.width

                    // Logo height is kept relative to a 2000 px card; width is capped at 999/2000 of the card
                    var x = (cardSize * 999) / 2000
                    var y = (logoHeight * cardSize) / 2000
                    // The first value of x is overwritten here by the aspect-ratio width. On a 984
                    // px card at height 175, y = 175 * 984 / 2000 = 86, so a 300 x 300 logo gets x
                    // = 86. A 1200 x 100 logo gets 1032, which is over the cap of 491, so y = 86 *
                    // 491 / 1032 = 40, x = 491 and logoHeight = 40 * 2000 / 984 = 81.
                    x = (y * resource.width) / resource.height

                    y = (logoHeight * cardSize) / 2000

                    if (x > (cardSize * 999) / 2000) {
                        y = (y * ((cardSize * 999) / 2000)) / x
                        x = (cardSize * 999) / 2000
                        logoHeight = ((y * 2000) / cardSize)
                    }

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

    /**
     * Shown when a processed bitmap in the background-removal sheet is null. It cannot be
     * cancelled and closes only through its button.
     */
    fun transparentLogoErrorMsg() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setMessage("Transparent Logo Not Supported")
            .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The text view does not follow the mobile property by itself, so this must be called after
     * mobile changes.
     */
    fun updateMobileNo() {
        // mobile is set by the mobile field of part one.
        findViewById<TextView>(R.id.txtMobile).text = mobile
    }


}
