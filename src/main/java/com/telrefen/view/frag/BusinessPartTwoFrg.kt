/*
 * Runs the logo step of business setup inside BusinessSetupActivity: the user either crops and
 * uploads an image or picks one of the logos suggested for the business name, then resizes it with
 * zoom buttons. A cropped image is copied into the app data directory and uploaded through
 * BusinessViewModel. When the stored convert flag is Y, the upload result is shown as an original
 * and a transparent version in a bottom sheet to choose from; otherwise the returned file is drawn
 * directly. Suggestions are fetched after ML Kit detects the name's language, and a tap on one
 * goes through selectLogo. The fields scaledBitmapSelected, imagePath and logoImagePath record
 * which source is active, and the zoom methods read them in that order to redraw the host's
 * imgLogo at the height kept in the host's logoHeight.
 */
package com.telrefen.view.frag

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.model.LogoDataModel
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Must be hosted by BusinessSetupActivity: almost every method casts the activity to it and reads
 * or writes its businessName, businessId, cardSize, logoHeight, logoId, isLogoAvailable,
 * isLogoSelect and isRemoveLogoBg, so any other host throws ClassCastException on the first such
 * access.
 */
class BusinessPartTwoFrg : Fragment() {

    /**
     * Kept as a field rather than a local so selectLogo, reached from the sheet's adapter, can
     * dismiss the same suggestion sheet after a pick.
     */
    var mBSLogoDialog: BottomSheetDialog? = null

    /**
     * Replaced in onViewCreated by the provider-scoped instance, so calls made after that use the
     * ViewModel tied to this fragment.
     */
    private var businessViewModel = BusinessViewModel()

    /**
     * Card-sized bitmap of the current upload: set after an unconverted upload or by the
     * transparent load and tile taps in the background sheet, and cleared by selectLogo; zoom
     * rescales from it before looking at either path.
     */
    var scaledBitmapSelected: Bitmap? = null

    /**
     * Receives the trimmed bitmap from each of the two loads in the background-removal sheet, so
     * it ends up holding whichever load finished last; selectLogo clears it.
     */
    var removeLogoBitmap: Bitmap? = null

    /**
     * Null until onViewCreated, so any method that reaches it with ?. before then sees null.
     */
    var prefsUtils: PrefsUtils? = null

    /**
     * Null until onViewCreated registers it; openImageCrop's ?. call then does nothing.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    /**
     * URL of the picked suggested logo; while non-empty the zoom limits come from the
     * business-name-length table instead of the fixed 280/120, and a new crop result clears it.
     */
    var logoImagePath = ""

    /**
     * Absolute path of the local copy of the last cropped image; uploaded by logoUploadObserver
     * and used by zoom when no scaled bitmap is held.
     */
    var imagePath = ""

    /**
     * Set to "Y" or "N" by the original and transparent tiles of the background-removal sheet.
     */
    var isSelectedLogoOriginal = "Y"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_business_part_two, container, false)
    }

    /**
     * Wires the buttons, adapts labels to the setup flow and profile type, and registers the crop
     * launcher whose callback copies and uploads the image.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has returned, so the view lookups inside onClickViews find the
        // inflated layout.
        onClickViews()

        // Created here before the flow checks below read it.
        prefsUtils = PrefsUtils(requireActivity())

        /*Change according setup business flow*/
        if (prefsUtils?.getSetupBusinessFlow() == "8") {

            // In setup flow "8" the small upload-or-create hint is hidden.
            view.findViewById<AppCompatTextView>(R.id.txtUploadLogoOrCreateSmall).visibility = View.GONE

            // Personal and politics profiles get no create-logo option, so the "or" divider and
            // the button are hidden and the upload and resize labels are shortened.
            if (prefsUtils?.getProfileType() == AppGlobals.APP_TYPE.personal.name ||
                prefsUtils?.getProfileType() == AppGlobals.APP_TYPE.politics.name
            ) {
                view.findViewById<AppCompatTextView>(R.id.txtOr).visibility = View.GONE
                view.findViewById<CardView>(R.id.btnCreateLogo).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.txtUploadLogo).text = "Upload"

                view.findViewById<AppCompatTextView>(R.id.txtResizeLogo).text = "Resize"
            }
        }

        // Overwrites the field's initial instance, so the upload and suggestion requests use the
        // ViewModel held for this fragment.
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]

        // Registered in onViewCreated so openImageCrop can launch it; a cancelled or failed crop
        // leaves every field unchanged.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // Clearing the suggested-logo URL makes later zooms use the fixed uploaded-logo
                // limits, max 280 and min 120.
                logoImagePath = ""

                val uriContent = result.uriContent
                val context: Context = requireActivity()
                // The target file takes only the last path segment of the name AnalyticsHelper
                // reports; both !! throw if the result has no uri or no name is returned.
                val uriFilePath =
                    AnalyticsHelper().getFileName(uriContent!!, requireActivity())!!

                /*Copy the cropped image into the app data directory*/
                val contentResolver = context.contentResolver
                var absolutePath: String? = null
                if (contentResolver != null) {
                    // The copy goes straight into the application's private data directory under
                    // the content's own file name, replacing any file of that name.
                    val dataDir = File(context.applicationInfo.dataDir)
                    val file = File(dataDir, File(uriFilePath).name)
                    try {
                        // Comparing canonical paths rejects any name that resolves outside dataDir
                        // itself, such as "..", by raising the same IOException a failed copy
                        // would.
                        if (file.canonicalFile.parentFile != dataDir.canonicalFile) {
                            throw IOException("Invalid file name")
                        }
                        // A null stream leaves absolutePath null, so the upload below is skipped.
                        val inputStream = contentResolver.openInputStream(uriContent)
                        if (inputStream != null) {
                            val outputStream = FileOutputStream(file)
                            // Copies 1 KB at a time; read returns -1 at end of stream, and the <=
                            // 0 test ends the loop there.
                            val buffer = ByteArray(1024)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read <= 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                            outputStream.close()
                            inputStream.close()
                            // Set only after both streams close without error, so a partial copy
                            // never reaches the upload.
                            absolutePath = file.absolutePath
                        }
                    } catch (e: IOException) {
                        // Any I/O error, including the directory check above, ends up as a null
                        // path.
                        absolutePath = null
                    }
                }

                // On a failed copy the lambda returns before assigning, so imagePath keeps
                // whatever path it held before this crop.
                imagePath = absolutePath ?: return@registerForActivityResult

                // The stored convert flag decides whether the upload is followed by the
                // background-removal sheet ("Y") or drawn directly; !! throws if prefs returns
                // null.
                val convertLogo =
                    prefsUtils?.getConvertLogo()!!

                logoUploadObserver(convertLogo)
            }
        }
    }

    /**
     * Shows a near-full-height sheet of logos suggested for the business name; isGoNext is passed
     * through to each tile so selectLogo knows whether to advance the setup flow.
     */
    private fun dialogBottomLogoSuggestion(isGoNext: String) {

        mBSLogoDialog = BottomSheetDialog(requireActivity())

        val inflater = layoutInflater
        val sheetView = inflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)

        mBSLogoDialog?.setContentView(sheetView)

        // Valid only after setContentView, because the sheet view has its container parent from
        // that point on.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Edits the sheet's layout params before show: screen height minus 200 dp rounded, e.g.
        // heightPixels 1600 at density 2.0 gives 1600 - (400.5 → 400) = 1200 px.
        val layoutParams = sheetView.layoutParams
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        layoutParams.height = displayMetrics.heightPixels -
                (200 * requireActivity().resources.displayMetrics.density + 0.5f).toInt()

        // The !! lookups throw if the suggestion layout lacks any of these ids.
        val imgClose =
            mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogo =
            mBSLogoDialog?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLogo)!!

        /*On Close*/
        imgClose.setOnClickListener {
            // Dismisses only a sheet that is still showing.
            if (mBSLogoDialog?.isShowing!!) {
                mBSLogoDialog?.dismiss()
            }
        }

        // Detects the business name's language so the lookup can use it; each path calls
        // getLogoFromName exactly once.
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage((activity as BusinessSetupActivity).businessName)
            .addOnSuccessListener { languageCode ->
                if (languageCode != "und") {
                    // ML Kit reports "und" when no language can be identified; that case and
                    // failure below both send an empty code.
                    getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, languageCode)
                } else {
                    getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
                }
            }
            .addOnFailureListener {
                getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
            }

        /*Show Dialog*/
        if (!mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.show()
        }
    }

    /**
     * Requests suggestions for the host's business name and id, then fills the grid from the
     * parsed response; the observer is tied to the view lifecycle, so it stops once the view is
     * destroyed.
     */
    private fun getLogoFromName(
        pbLogoSuggestion: ProgressBar,
        rvLogo: androidx.recyclerview.widget.RecyclerView,
        isGoNext: String,
        languageCode: String
    ) {

        // The fifth argument is always an empty string from this class.
        businessViewModel.getLogoFromName(
            requireActivity(),
            (activity as BusinessSetupActivity).businessName,
            languageCode,
            (activity as BusinessSetupActivity).businessId,
            "",
        ).observe(viewLifecycleOwner) { result ->
            pbLogoSuggestion.visibility = View.GONE

            // The progress bar above is hidden for every emission, so a null result leaves an
            // empty sheet with no spinner.
            if (result != null) {
                // The result is turned back into JSON text and parsed into LogoDataModel, whose
                // logo list feeds the adapter.
                val jsonResultConvert =
                    Gson().fromJson(
                        result.toString(),
                        LogoDataModel::class.java
                    )

                // Three logos per row.
                rvLogo.layoutManager =
                    androidx.recyclerview.widget.GridLayoutManager(
                        requireActivity(),
                        3
                    )
                // Each emission builds a fresh adapter over that response's list.
                rvLogo.adapter =
                    LogoAdapter(
                        this,
                        requireActivity(),
                        jsonResultConvert.getLogo_data(),
                        isGoNext
                    )
            }
        }
    }

    /**
     * Uploads imagePath with the given convert flag and applies the result; while it runs, a
     * spinner shows and the whole window ignores touches.
     */
    private fun logoUploadObserver(isConvertLogo: String) {

        val activity = requireActivity()
        // FLAG_NOT_TOUCHABLE blocks every touch on the activity window; each branch below clears
        // it, when the result is null, before the convert sheet opens, or when the Glide load
        // succeeds or fails.
        view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.VISIBLE
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // Called again by the remove-background link, so a second upload of the same path can be
        // in flight with its own observer.
        businessViewModel.uploadLogo(
            requireActivity(),
            isConvertLogo,
            imagePath,
        ).observe(viewLifecycleOwner) { result ->

            if (result == null) {
                // A null result is treated as a failed upload: the spinner goes away and touches
                // come back, with nothing else changed.
                view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }

            // Any non-null result marks the host as having a logo and stores the returned logo id
            // before either branch runs.
            if (result != null) {
                (getActivity() as BusinessSetupActivity).isLogoAvailable = true

                // Parsed the same way as the suggestion list: toString back to JSON, then Gson
                // into UploadLogoDataModel.
                val jsonResultConvert =
                    Gson().fromJson(
                        result.toString(),
                        UploadLogoDataModel::class.java
                    )

                (getActivity() as BusinessSetupActivity).logoId = jsonResultConvert.getLogo_id()

                // With "Y" the choice between original and transparent is left to the user in the
                // sheet, which sets the host's isRemoveLogoBg itself.
                if (isConvertLogo == "Y") {

                    // Touches are restored first so the sheet opened next can be used.
                    view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // The sheet loads both returned URLs and sets scaledBitmapSelected once the
                    // transparent one arrives.
                    dialogBottomLogoBgRemove(jsonResultConvert)
                } else {
                    (getActivity() as BusinessSetupActivity).isRemoveLogoBg = "N"

                    // Without conversion the processed file URL is drawn as is and the host is
                    // told no background removal applies.
                    Glide.with(requireActivity())
                        .asBitmap()
                        .load(jsonResultConvert.getFile_url())
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                                view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                                // Target height is the card size scaled by logoHeight/2000, and
                                // width keeps the image's aspect ratio; e.g. cardSize 1000 and
                                // logoHeight 200 give 100 px high, and a 600×300 image becomes
                                // 200×100.
                                val heightResize = (getActivity() as BusinessSetupActivity).cardSize * (getActivity() as BusinessSetupActivity).logoHeight / 2000
                                val widthResize = resource.width * heightResize / resource.height

                                /*Set Logo*/
                                scaledBitmapSelected = Bitmap.createScaledBitmap(
                                    resource,
                                    widthResize,
                                    heightResize, false
                                )
                                (getActivity() as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo)
                                    .setImageBitmap(scaledBitmapSelected)
                                // The same bitmap goes to the host's card preview and to this
                                // fragment's upload tile, and it is the one zoom starts from.
                                view?.findViewById<AppCompatImageView>(R.id.imgUploadLogo)?.setImageBitmap(scaledBitmapSelected)
                            }

                            // Restores touch on a failed download so the screen does not stay
                            // locked.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Attaches listeners to the upload, create, zoom and remove-background controls; a control
     * missing from the layout is skipped by the ?. lookups.
     */
    private fun onClickViews() {

        /*Upload Logo*/
        view?.findViewById<CardView>(R.id.btnUploadLogo)?.setOnClickListener {

            openImageCrop()
        }

        /*Create Logo*/
        view?.findViewById<CardView>(R.id.btnCreateLogo)?.setOnClickListener {

            // Suggestions need a business name, so with an empty name the user is sent back to the
            // previous step instead.
            var checkSetupBusinessComplete = (activity as BusinessSetupActivity).businessName.isNotEmpty()

            if (checkSetupBusinessComplete) {

                // "N" means picking a suggestion only sets the logo and does not trigger the flow
                // observers in selectLogo.
                dialogBottomLogoSuggestion("N")
            } else {

                requireActivity().onBackPressed()
            }
        }

        /*Zoom In Logo*/
        view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.setOnClickListener {

            zoomInLogo()
        }

        /*Zoom Out Logo*/
        view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.setOnClickListener {

            zoomOutLogo()
        }

        /*Remove Logo Background*/
        view?.findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg)?.setOnClickListener {

            // Re-sends the current imagePath with the stored convert flag, so with "Y" the
            // original/transparent sheet appears again.
            val convertLogo =
                prefsUtils?.getConvertLogo()!!
            /*Upload Logo with conversion*/
            logoUploadObserver(convertLogo)
        }
    }

    /**
     * Asks for camera and storage permissions and opens the cropper only if all are granted; any
     * denial closes the request with no message.
     */
    private fun openImageCrop() {

        Dexter.withActivity(requireActivity())
            .withPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // !! throws if Dexter reports a null result.
                    if (report!!.areAllPermissionsGranted()) {

                        // Opens the picker-and-crop screen with no preset source uri and crop
                        // guidelines always shown; the result arrives in the callback registered
                        // in onViewCreated.
                        cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
                            guidelines = CropImageView.Guidelines.ON
                        }), null)
                    }
                }

                override fun onPermissionRationaleShouldBeShown
                        (permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continues the request instead of showing a rationale, so the system prompt
                    // is shown again.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Grows the logo by 10 units of logoHeight up to a limit, then redraws it from the active
     * source, shrinking it back and disabling zoom-in if the new width would pass about half the
     * card.
     */
    private fun zoomInLogo() {

        // Suggested logos get a length-based cap: 1–5 characters 150, 6–10 180, 11–15 230, else
        // 280; length 10 matches 6..10 first, so the third range really covers 11–15, and length 0
        // takes the last value. Uploaded images always cap at 280.
        val constLogoMaxHeight: Int = if (logoImagePath.isNotEmpty()) {
            if ((activity as BusinessSetupActivity).businessName.length in 1..5) {
                150
            } else if ((activity as BusinessSetupActivity).businessName.length in 6..10) {
                180
            } else if ((activity as BusinessSetupActivity).businessName.length in 10..15) {
                230
            } else {
                280
            }
        } else
            280

        // Same length table for the lower bound (110, 100, 80, 50), used here only to re-enable
        // zoom-out; uploaded images use 120.
        val constLogoMinHeight: Int
        if (logoImagePath.isNotEmpty()) {
            constLogoMinHeight = if ((activity as BusinessSetupActivity).businessName.length in 1..5) {
                110
            } else if ((activity as BusinessSetupActivity).businessName.length in 6..10) {
                100
            } else if ((activity as BusinessSetupActivity).businessName.length in 10..15) {
                80
            } else {
                50
            }
        } else
            constLogoMinHeight = 120

        // logoHeight lives on the host, so zoom in, zoom out, upload and selectLogo all change one
        // shared value.
        var logoHeight = (activity as BusinessSetupActivity).logoHeight

        // At or above the cap nothing is redrawn; the else branch only greys out zoom-in. A value
        // just under the cap can still end up up to 9 above it after the +10.
        if (logoHeight < constLogoMaxHeight) {

            // Widest the logo may be: cardSize × 999/2000, just under half the card, e.g. 499 for
            // a card of 1000.
            val logoWidth = (activity as BusinessSetupActivity).cardSize * 999 / 2000

            (activity as BusinessSetupActivity).logoHeight = (activity as BusinessSetupActivity).logoHeight + 10

            logoHeight = (activity as BusinessSetupActivity).logoHeight

            // Passing the minimum again re-enables zoom-out, which zoomOutLogo may have disabled.
            if (logoHeight > constLogoMinHeight) {
                view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.isEnabled = true
                view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.alpha = 1f
            }

            // Enabled first; the width check below disables it again if this step hit the width
            // limit.
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.isEnabled = true
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.alpha = 1f

            // Sources are tried in order: the held scaled bitmap, then the cropped file, then the
            // suggested logo URL; only the first present one is used.
            if (scaledBitmapSelected != null) {

                val scaleZoomInOutLogo =
                    AnalyticsHelper().trimBitmap(requireActivity(), scaledBitmapSelected!!)

                // A null from trimBitmap means nothing is redrawn, although logoHeight has already
                // grown.
                if (scaleZoomInOutLogo != null) {
                    // Example: cardSize 1000 and logoHeight 150 give height 75; a trimmed 300×100
                    // bitmap becomes 225 wide, under the 499 limit, so it is drawn 225×75.
                    var heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                    var widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                    // Example: a trimmed 800×100 bitmap at height 75 would be 600 wide; height
                    // becomes 499×75/600 = 62, logoHeight is written back as 62×2000/1000 = 124,
                    // and the width is fixed at 499.
                    if (widthResize > logoWidth) {
                        heightResize = (logoWidth * heightResize) / widthResize
                        (activity as BusinessSetupActivity).logoHeight = heightResize * 2000 / (activity as BusinessSetupActivity).cardSize

                        widthResize = logoWidth

                        // Reaching the width limit greys out zoom-in until a zoom-out re-enables
                        // it.
                        view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4f
                    }

                    // Scaled without filtering, and drawn only on the host's card preview; this
                    // fragment's upload tile keeps its earlier image.
                    val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                    (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                }
            } else if (imagePath.isNotEmpty()) {

                // The cropped file is reloaded on each tap; the same size and width-limit math as
                // above runs once the bitmap arrives.
                Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                    .into(object : CustomTarget<Bitmap>() {
                        // Runs asynchronously, so the logoHeight read here is whatever it is when
                        // the load completes.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val scaleZoomInOutLogo =
                                AnalyticsHelper().trimBitmap(requireActivity(), resource)

                            if (scaleZoomInOutLogo != null) {
                                var heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                                var widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                                if (widthResize > logoWidth) {
                                    heightResize = (logoWidth * heightResize) / widthResize
                                    (activity as BusinessSetupActivity).logoHeight = heightResize * 2000 / (activity as BusinessSetupActivity).cardSize

                                    widthResize = logoWidth

                                    view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                                    view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4f
                                }

                                val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                                (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else if (logoImagePath.isNotEmpty()) {

                // Suggested logos are downloaded from their URL again on each tap, then sized
                // exactly as above.
                Glide.with(this)
                    .asBitmap()
                    .load(logoImagePath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val scaleZoomInOutLogo =
                                AnalyticsHelper().trimBitmap(requireActivity(), resource)

                            if (scaleZoomInOutLogo != null) {
                                var heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                                var widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                                if (widthResize > logoWidth) {
                                    heightResize = (logoWidth * heightResize) / widthResize
                                    (activity as BusinessSetupActivity).logoHeight = heightResize * 2000 / (activity as BusinessSetupActivity).cardSize

                                    widthResize = logoWidth

                                    view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                                    view!!.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4f
                                }

                                val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                                (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        } else {
            // Greys out zoom-in without changing logoHeight or the drawn logo.
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.isEnabled = false
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.alpha = 0.4f
        }
    }

    /**
     * Shrinks the logo by 10 units of logoHeight while above the lower bound and redraws it from
     * the first present source, using the same limit tables as zoomInLogo.
     */
    private fun zoomOutLogo() {

        val constLogoMaxHeight: Int = if (logoImagePath.isNotEmpty()) {
            if ((activity as BusinessSetupActivity).businessName.length in 1..5) {
                150
            } else if ((activity as BusinessSetupActivity).businessName.length in 6..10) {
                180
            } else if ((activity as BusinessSetupActivity).businessName.length in 10..15) {
                230
            } else {
                280
            }
        } else
            280

        val constLogoMinHeight: Int =
            if (logoImagePath.isNotEmpty()) {
                if ((activity as BusinessSetupActivity).businessName.length in 1..5) {
                    110
                } else if ((activity as BusinessSetupActivity).businessName.length in 6..10) {
                    100
                } else if ((activity as BusinessSetupActivity).businessName.length in 10..15) {
                    80
                } else {
                    50
                }
            } else {
                120
            }

        // Read once before the decrement; the later size math reads the already lowered host
        // value.
        val logoHeight = (activity as BusinessSetupActivity).logoHeight

        // Example with min 120: 130 steps down to 120 and zoom-out stays enabled; the next tap
        // finds 120 not above 120 and only greys it out.
        if (logoHeight > constLogoMinHeight) {

            (activity as BusinessSetupActivity).logoHeight = (activity as BusinessSetupActivity).logoHeight - 10

            // Dropping under the cap re-enables zoom-in after a width-limited or capped zoom-in.
            if ((activity as BusinessSetupActivity).logoHeight < constLogoMaxHeight) {
                view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.isEnabled = true
                view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.alpha = 1f
            }

            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.isEnabled = true
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.alpha = 1f

            // No width limit is applied here, since a smaller height only narrows the image.
            if (scaledBitmapSelected != null) {
                val scaleZoomInOutLogo =
                    AnalyticsHelper().trimBitmap(
                        requireActivity(),
                        scaledBitmapSelected!!
                    )

                if (scaleZoomInOutLogo != null) {
                    // Same mapping as elsewhere: cardSize × logoHeight / 2000 with width kept in
                    // proportion.
                    val heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                    val widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                    val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                    (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                }
            } else if (imagePath.isNotEmpty()) {

                // Reloads the cropped file when no scaled bitmap is held.
                Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val scaleZoomInOutLogo =
                                AnalyticsHelper().trimBitmap(requireActivity(), resource)

                            if (scaleZoomInOutLogo != null) {
                                val heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                                val widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                                val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                                (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else if (logoImagePath.isNotEmpty()) {

                // Falls back to the suggested logo URL when neither a scaled bitmap nor a cropped
                // path is present.
                Glide.with(this)
                    .asBitmap()
                    .load(logoImagePath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val scaleZoomInOutLogo =
                                AnalyticsHelper().trimBitmap(requireActivity(), resource)

                            if (scaleZoomInOutLogo != null) {
                                val heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                                val widthResize = scaleZoomInOutLogo.width * heightResize / scaleZoomInOutLogo.height

                                val scaledBitmapZoomInOutLogo = Bitmap.createScaledBitmap(scaleZoomInOutLogo, widthResize, heightResize, false)

                                (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapZoomInOutLogo)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        } else {
            // Greys out zoom-out without changing the size.
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.isEnabled = false
            view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.alpha = 0.4f
        }
    }

    /**
     * Grid adapter for suggested logos; it calls back into the owning fragment, passing along the
     * isGoNext flag it was built with.
     */
    class LogoAdapter(
        val frg: BusinessPartTwoFrg,
        val activity: Activity,
        val logoData: ArrayList<LogoModel>,
        val isGoNext: String
    ) :
        androidx.recyclerview.widget.RecyclerView.Adapter<LogoAdapter.Holder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): Holder {
            return Holder(
                LayoutInflater.from(activity).inflate(
                    R.layout.row_logo,
                    parent,
                    false
                )
            )
        }

        /**
         * Image loading is left to AnalyticsHelper.loadImage with the logo's image URL.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {

            AnalyticsHelper()
                .loadImage(
                    activity,
                    logoData[position].getLogo_img(),
                    holder.imgLogo
                )

            // The position is captured at bind time, so a tap selects the model that was at that
            // index when the row was bound.
            holder.itemView.setOnClickListener {
                frg.selectLogo(logoData[position], isGoNext)
            }
        }

        /**
         * One row per logo in the parsed response.
         */
        override fun getItemCount(): Int {
            return logoData.size
        }

        /**
         * Looks up imgLogo once per created row so binding does not repeat it.
         */
        class Holder(itemView: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val imgLogo = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
        }
    }

    /**
     * Makes a suggested logo the active one: records its id on the host, switches the zoom source
     * to its URL, optionally advances the setup flow, closes the sheet, and draws it at a starting
     * height chosen by business-name length.
     */
    fun selectLogo(logoModel: LogoModel, isGoNext: String) {

        (activity as BusinessSetupActivity).isLogoSelect = true
        (activity as BusinessSetupActivity).logoId = logoModel.getLogo_id()

        // !! throws if the model has no image URL.
        logoImagePath = logoModel.getLogo_img()!!
        // Clearing the upload state matters because zoom prefers scaledBitmapSelected and then
        // imagePath, so without this it would keep resizing the old upload.
        removeLogoBitmap = null
        scaledBitmapSelected = null
        imagePath = ""

        // Shows the size controls and hides the remove-background link, which applies only to
        // uploads.
        view?.findViewById<RelativeLayout>(R.id.relChangeLogoSize)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg)?.visibility = View.GONE

        // Only flows "7" and "8" advance; any other flow value, or isGoNext "N" as passed by the
        // create button, just sets the logo.
        if (isGoNext == "Y") {
            if (prefsUtils?.getSetupBusinessFlow() == "7") {
                (activity as BusinessSetupActivity).addBusinessSetupFlowSevenObserver()
            } else if (prefsUtils?.getSetupBusinessFlow() == "8") {
                (activity as BusinessSetupActivity).addBusinessSetupFlowEightObserver()
            }
        }

        // !! throws if no suggestion sheet was ever created, which cannot happen when the call
        // comes from its adapter.
        if (mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.dismiss()
        }

        // ARGB_8888 keeps the alpha channel.
        val options: RequestOptions = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)

        Glide.with(requireActivity())
            .asBitmap()
            .load(logoModel.getLogo_img())
            .apply(options)
            .into(object : CustomTarget<Bitmap>() {
                // Starting height by name length: 1–5 → 100, 6–10 → 130, 11–15 → 175, otherwise
                // 230; as in the zoom tables, length 10 falls in the second range.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    (requireActivity() as BusinessSetupActivity).logoHeight =
                        if ((requireActivity() as BusinessSetupActivity).businessName.length in 1..5) {
                            100
                        } else if ((requireActivity() as BusinessSetupActivity).businessName.length in 6..10) {
                            130
                        } else if ((requireActivity() as BusinessSetupActivity).businessName.length in 10..15) {
                            175
                        } else {
                            230
                        }

                    /*Zoom In Out Button*/
                    view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.isEnabled = true
                    view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.alpha = 1f
                    view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.isEnabled = true
                    view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.alpha = 1f

                    /*Logo Resize*/
                    val resize =
                        AnalyticsHelper().trimBitmap(requireActivity(), resource)

                    // Both zoom buttons are already re-enabled above even if trimming returns null
                    // and nothing is drawn.
                    if (resize != null) {
                        // Despite the name this is the width limit, cardSize × 999/2000, the same
                        // one zoomInLogo enforces.
                        val cardSize = (activity as BusinessSetupActivity).cardSize * 999 / 2000
                        var heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000

                        var widthResize = resize.width * heightResize / resize.height

                        // Too-wide logos are narrowed to the limit, and logoHeight is written back
                        // to match so later zooms start from the real height.
                        if (widthResize > cardSize) {
                            heightResize = (cardSize * heightResize) / widthResize
                            (activity as BusinessSetupActivity).logoHeight = heightResize * 2000 / (activity as BusinessSetupActivity).cardSize

                            widthResize = cardSize
                        }

                        /*Set Logo*/
                        val scaledBitmap =
                            Bitmap.createScaledBitmap(resize, widthResize, heightResize, true)
                        (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                            scaledBitmap
                        )

                        // Unlike the upload and zoom paths, this scaling uses filtering (true).
                        view?.findViewById<AppCompatImageView>(R.id.imgUploadLogo)?.setImageBitmap(scaledBitmap)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Lets the user choose between the original upload and its background-removed version: both
     * are downloaded at once and trimmed, and Submit applies whichever is selected.
     */
    private fun dialogBottomLogoBgRemove(uploadLogoModel: UploadLogoDataModel) {

        val mBottomSheetDialog = BottomSheetDialog(requireActivity())

        val inflater = layoutInflater
        val sheetView = inflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)

        mBottomSheetDialog.setContentView(sheetView)

        // Expanded right away so both previews and the button are visible without dragging.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val imgOriginalLogo = sheetView.findViewById<AppCompatImageView>(R.id.imgOriginalLogo)

        val imgOriginalLogoSelect = sheetView.findViewById<AppCompatImageView>(R.id.imgOriginalLogoSelect)

        val imgTransParentLogo = sheetView.findViewById<AppCompatImageView>(R.id.imgTransParentLogo)

        val imgTransParentLogoSelect = sheetView.findViewById<AppCompatImageView>(R.id.imgTransParentLogoSelect)

        val pbOriginalLogo = sheetView.findViewById<ProgressBar>(R.id.pbOriginalLogo)
        val pbTransParentLogo = sheetView.findViewById<ProgressBar>(R.id.pbTransParentLogo)

        val linOriginalLogo = sheetView.findViewById<LinearLayoutCompat>(R.id.linOriginalLogo)
        val linTransParentLogo = sheetView.findViewById<LinearLayoutCompat>(R.id.linTransParentLogo)

        val btnSubmit = sheetView.findViewById<MaterialButton>(R.id.btnSubmit)

        // Filled in by the two loads below; a tile tapped before its load finishes selects null,
        // and Submit then only shows a toast.
        var scaledBitmapOriginal: Bitmap? = null
        var scaledBitmapTransParent: Bitmap? = null

        // Each spinner is hidden only when its own image is drawn.
        pbOriginalLogo.visibility = View.VISIBLE

        // Loads the original file URL; it does not change scaledBitmapSelected, so the transparent
        // version stays the default choice.
        Glide.with(requireActivity())
            .asBitmap()
            .load(uploadLogoModel.getOrg_file_url())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    // A null trim shows the "not supported" alert, whose button leaves this
                    // screen.
                    val removeBgImage = AnalyticsHelper().trimBitmap(requireActivity(), resource)

                    if (removeBgImage != null) {

                        // Both loads write here, so the value reflects the load that finished
                        // last.
                        removeLogoBitmap = removeBgImage

                        /*Resize*/
                        val heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                        // Sized to the current logoHeight, e.g. cardSize 1000 and logoHeight 200
                        // give 100 px high.
                        val widthResize = (removeBgImage.width) * (heightResize) / (removeBgImage.height)

                        /*Set Logo*/
                        scaledBitmapOriginal =
                            Bitmap.createScaledBitmap(removeBgImage, widthResize, heightResize, false)

                        imgOriginalLogo.setImageBitmap(scaledBitmapOriginal)
                        pbOriginalLogo.visibility = View.GONE
                    } else
                        transparentLogoErrorMsg()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        // Loads the processed file URL in parallel with the original.
        pbTransParentLogo.visibility = View.VISIBLE

        Glide.with(requireActivity())
            .asBitmap()
            .load(uploadLogoModel.getFile_url())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    val removeBgImage = AnalyticsHelper().trimBitmap(requireActivity(), resource)

                    if (removeBgImage != null) {

                        // Overwrites what the original load stored if it finishes later.
                        removeLogoBitmap = removeBgImage

                        /*Resize*/
                        val heightResize = (activity as BusinessSetupActivity).cardSize * (activity as BusinessSetupActivity).logoHeight / 2000
                        val widthResize = (removeBgImage.width) * (heightResize) / (removeBgImage.height)

                        /*Set Logo*/
                        scaledBitmapTransParent =
                            Bitmap.createScaledBitmap(removeBgImage, widthResize, heightResize, false)

                        imgTransParentLogo.setImageBitmap(scaledBitmapTransParent)

                        // The transparent version becomes the default selection as soon as it
                        // loads, matching the host flag set to "Y" below before any tap.
                        scaledBitmapSelected = scaledBitmapTransParent

                        pbTransParentLogo.visibility = View.GONE
                    } else
                        transparentLogoErrorMsg()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        (activity as BusinessSetupActivity).isRemoveLogoBg = "Y"

        // Choosing the original tells the host no background removal is wanted and brings back the
        // remove-background link.
        linOriginalLogo.setOnClickListener {
            isSelectedLogoOriginal = "Y"
            imgOriginalLogoSelect.visibility = View.VISIBLE
            imgTransParentLogoSelect.visibility = View.GONE

            scaledBitmapSelected = scaledBitmapOriginal

            view?.findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg)?.visibility = View.VISIBLE

            (getActivity() as BusinessSetupActivity).isRemoveLogoBg = "N"
        }

        // Choosing the transparent version sets the host flag to "Y" and hides the link, since the
        // background is already removed.
        linTransParentLogo.setOnClickListener {
            isSelectedLogoOriginal = "N"
            imgOriginalLogoSelect.visibility = View.GONE
            imgTransParentLogoSelect.visibility = View.VISIBLE

            scaledBitmapSelected = scaledBitmapTransParent

            view?.findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg)?.visibility = View.GONE

            (getActivity() as BusinessSetupActivity).isRemoveLogoBg = "Y"
        }

        // Submit closes the sheet and shows the size controls whether or not a bitmap was
        // selected.
        btnSubmit.setOnClickListener {

            // The chosen bitmap goes to the card preview and the upload tile, and stays the
            // starting point for later zooms.
            if (scaledBitmapSelected != null) {
                (activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapSelected)
                view?.findViewById<AppCompatImageView>(R.id.imgUploadLogo)?.setImageBitmap(scaledBitmapSelected)
            } else {

                // Shown when nothing is selected yet; the sheet still closes right after.
                Toast.makeText(requireActivity(), "Please select logo", Toast.LENGTH_SHORT).show()
            }

            /*Enable change logo size when setup business*/
            view?.findViewById<RelativeLayout>(R.id.relChangeLogoSize)?.visibility = View.VISIBLE

            // Dismissing leaves the host's isRemoveLogoBg at the value of the last choice.
            mBottomSheetDialog.dismiss()
        }

        // Shows the sheet only if it is not already visible.
        if (!mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.show()
        }
    }

    /**
     * Shown when a downloaded logo cannot be trimmed; it cannot be dismissed by tapping outside.
     */
    fun transparentLogoErrorMsg() {
        val cmTermsCon =
            MaterialAlertDialogBuilder(
                requireActivity(),
                R.style.AlertDialogTheme
            )
        // The message is fixed text rather than a string resource.
        cmTermsCon.setMessage("Transparent Logo Not Supported")
        cmTermsCon.setCancelable(false)
        cmTermsCon.setPositiveButton("Got it") { dialog, _ ->
            dialog.dismiss()
            // Confirming also performs a back press, so the user leaves this step.
            requireActivity().onBackPressed()
        }

        cmTermsCon.show()
    }
}
