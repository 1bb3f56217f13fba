package com.telrefen.view.activity

import android.content.Context
import android.net.Uri
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.InputFilters as TextFilters
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.BusinessPartOneFrg
import com.telrefen.view.frag.BusinessPartThreeFrg
import com.telrefen.view.frag.BusinessPartTwoFrg
import com.telrefen.view.frag.BusinessPartTwoNewFrg
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BusinessSetupActivity : AppCompatActivity() {

    var prefsUtils: PrefsUtils? = null
    var businessId: String = ""
    var cityId: String = ""
    var cityName: String = ""
    var districtname: String = ""
    var stateName: String = ""
    var stateShortName: String = ""
    var countryName: String = ""
    var countryShortName: String = ""
    var imagePath: String = ""
    var businessViewModel: BusinessViewModel = BusinessViewModel()
    var isLogoAvailable: Boolean? = null
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    var isRemoveLogoBg: String = ""
    var logoPagerAdapter: LogoPagerAdapter? = null
    var logoList: ArrayList<LogoModel> = ArrayList()
    var imgZoomIn: AppCompatImageView? = null
    var imgZoomOut: AppCompatImageView? = null
    var zoomTypeNew: String = ""
    var logoId: String? = ""
    private var logoImagePath: String = ""
    private lateinit var pageChangeCallback: OnPageChangeCallback

    inner class ScreenSlidePagerAdapter(fa: FragmentActivity, val itemC: Int) :
        FragmentStateAdapter(fa) {

        override fun getItemCount(): Int = itemC

        /**
         * Position 0 is part one. Position 1 depends on whether the flow is "12". Every higher
         * position is part three, which is reached only when the item count is 3, as in flow "12".
         */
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

    private fun initViews() {
        AnalyticsHelper().logScreen(this, "Business Details")

        // Tag 0 is the default. The paged flows "7", "8", "11" and "12" set it to 1.
        findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 0
        prefsUtils = PrefsUtils(this)
        // Each of these !! throws if the stored preference comes back null.
        businessId = prefsUtils?.businessId!!
        cityId = prefsUtils?.cityId!!
        cityName = prefsUtils?.cityNameUser!!
        districtname = prefsUtils?.distName!!
        stateName = prefsUtils?.stateName!!
        stateShortName = prefsUtils?.sortStateName!!
        countryName = prefsUtils?.countryName!!
        countryShortName = prefsUtils?.sortCountryName!!
        // Flows "5" and "9" only hide the logo upload, and "10" only shows the address block. "7",
        // "8", "11" and "12" switch to the paged layout. Any other value leaves the layout as
        // inflated.
        when (prefsUtils?.setupBusinessFlow) {
            "5" -> {
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
            }
            "7" -> {
                findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(ViewIds.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(ViewIds.cardSetup).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).visibility = View.GONE
                findViewById<MaterialButton>(ViewIds.btnSubmit).text = "Next"
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(ViewIds.pager).adapter = adapter
                // pageChangeCallback is lateinit, so it must be assigned before initViews runs for
                // a paged flow. Otherwise this throws UninitializedPropertyAccessException.
                findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(0)
                // The indicators are built after the pager is attached, and the row is cleared
                // first so a rerun does not duplicate them.
                findViewById<ViewPager2>(ViewIds.pager).post {
                    findViewById<LinearLayoutCompat>(ViewIds.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                // Swiping is off, so pages change only when the code sets the current item.
                findViewById<ViewPager2>(ViewIds.pager).isUserInputEnabled = false


            }
            "8" -> {
                findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(ViewIds.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(ViewIds.cardSetup).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).visibility = View.VISIBLE
                findViewById<MaterialButton>(ViewIds.btnSubmit).text = "Next"
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(ViewIds.pager).adapter = adapter
                findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(0)
                findViewById<ViewPager2>(ViewIds.pager).post {
                    findViewById<LinearLayoutCompat>(ViewIds.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(ViewIds.pager).isUserInputEnabled = false
            }
            "9" -> {
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
            }
            "10" -> {

                findViewById<LinearLayoutCompat>(ViewIds.linAddress).visibility = View.VISIBLE
            }
            "11" -> {
                findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(ViewIds.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(ViewIds.cardSetup).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).visibility = View.VISIBLE
                findViewById<MaterialButton>(ViewIds.btnSubmit).text = "Next"
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(ViewIds.pager).adapter = adapter
                findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(0)
                findViewById<ViewPager2>(ViewIds.pager).post {
                    findViewById<LinearLayoutCompat>(ViewIds.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(ViewIds.pager).isUserInputEnabled = false
            }
            "12" -> {
                findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 1
                findViewById<LinearLayoutCompat>(ViewIds.linUploadLogo).visibility = View.GONE
                findViewById<LinearLayoutCompat>(ViewIds.linContent).visibility = View.GONE
                findViewById<MaterialCardView>(ViewIds.cardSetup).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).text = "Add Your Business Details"
                findViewById<AppCompatTextView>(ViewIds.txtBusinessName).textSize = 12f
                findViewById<MaterialButton>(ViewIds.btnSubmit).text = "Next"
                findViewById<TextView>(ViewIds.txtMobile).text = prefsUtils?.mobile
                findViewById<LinearLayout>(ViewIds.linMobileCard).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(ViewIds.linIndicator).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.linLogoPos).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.txtTitle).text = "Claim your free posts today!!"

                // This is the only flow with three pages, so part three is created only here.
                val adapter = ScreenSlidePagerAdapter(this, 3)
                findViewById<ViewPager2>(ViewIds.pager).adapter = adapter
                findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(0)
                findViewById<ViewPager2>(ViewIds.pager).post {
                    findViewById<LinearLayoutCompat>(ViewIds.linIndicator).removeAllViews()
                    // Two indicators are built here even though this flow has three pages. The
                    // indicator row is hidden above, so they are not shown.
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                findViewById<ViewPager2>(ViewIds.pager).isUserInputEnabled = false
            }
        }
        // This replaces the field's initial instance with the activity-scoped one, which survives
        // configuration changes.
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]
        // registerForActivityResult must be called before the activity reaches STARTED, so
        // initViews has to run during creation.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // Use the returned uri.
                logoImagePath = ""
                val uriContent = result.uriContent!!
                val fileName = AnalyticsHelper().getFileName(uriContent, this)
                // Copies the picked content into a file in the app's data directory
                fun uriToFilePath(context: Context, uri: Uri, name: String): String? {
                    val contentResolver = context.contentResolver ?: return null
                    val baseDir = File(applicationInfo.dataDir)
                    val file = File(baseDir, File(name).name)
                    try {
                        // The name is cut to its last path segment, and if the canonical parent is
                        // not the canonical data directory, nothing is written and null is
                        // returned. So a name like "../x" cannot place the copy anywhere but
                        // directly in the data directory.
                        if (file.canonicalFile.parentFile != baseDir.canonicalFile) return null
                        val inputStream = contentResolver.openInputStream(uri) ?: return null
                        val outStream = FileOutputStream(file)
                        val buf = ByteArray(1024)
                        var len: Int
                        // The stream is copied in 1024-byte chunks. The loop ends when read
                        // returns -1 at end of stream, or 0.
                        while (inputStream.read(buf).also { len = it } > 0) {
                            outStream.write(buf, 0, len)
                        }
                        outStream.close()
                        inputStream.close()
                    } catch (e: IOException) { return null }
                    return file.absolutePath
                }
                // Both !! throw NullPointerException if the display name is null or the copy
                // returned null, so the upload never runs with an old imagePath.
                imagePath = uriToFilePath(this, uriContent, fileName!!)!!
                logoUploadObserver(prefsUtils?.convertLogo!!)
            }

        }

        // Personal and politics profiles are relabelled for a person, and the create-logo option
        // is hidden.
        if (prefsUtils?.profileType == AppGlobals.ProfileType.personal.name || prefsUtils?.profileType == AppGlobals.ProfileType.politics.name) {
            findViewById<AppCompatTextView>(ViewIds.txtBusinessName).text = "What's Your \n Name?"
            findViewById<AppCompatTextView>(ViewIds.txtTitle).text = "Add Your Details"
            findViewById<AppCompatEditText>(ViewIds.etBusinessName).hint = "Your Name"
            findViewById<AppCompatTextView>(ViewIds.txtUploadLogo).text = "Upload Profile Picture"
            findViewById<AppCompatTextView>(ViewIds.txtOr).visibility = View.GONE
            findViewById<MaterialButton>(ViewIds.btnCreateLogo).visibility = View.GONE
        }

        // A non-empty phoneSize must parse as an Int, or a NumberFormatException is thrown. A null
        // phoneSize also passes this check and then throws at the !!. An empty value falls back to
        // 10 characters.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(ViewIds.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(ViewIds.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
        findViewById<AppCompatEditText>(ViewIds.etMobile).setText(prefsUtils?.mobile)

        findViewById<AppCompatEditText>(ViewIds.etBusinessName).filters = arrayOf(TextFilters.nameFilter)
        // Any exception while loading the sample preview is ignored, and the screen continues
        // without it.
        try {
            if (AppGlobals.sampleImages.size > 0) {
                val target = c.j.a.b.i(this).a().L(AppGlobals.sampleImages[0].image_url).b(
                    c.j.a.r.h().o(R.drawable.img_setup_preview)
                ).q(c.j.a.f.NORMAL)
                target.H(SampleImageTarget(findViewById<View>(ViewIds.imgContentSample2)), null, target, c.j.a.t.e.a)
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Touches on the whole window are blocked while the upload runs. They come back only where a
     * branch clears FLAG_NOT_TOUCHABLE.
     */
    private fun logoUploadObserver(isConvertLogo: String) {
        val pbLogoUpload: ProgressBar? = findViewById(ViewIds.pbLogoUpload)
        pbLogoUpload?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Each call adds another observer tied to this activity's lifecycle.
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
                // "Y" hands the result to the background-removal dialog. Any other value marks the
                // background as not removed.
                if (isConvertLogo == "Y") {
                    pbLogoUpload?.visibility = View.GONE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    dialogBottomLogoBgRemove(logoUploadLogoDataModel)
                } else {
                    isRemoveLogoBg = "N"
                    if (prefsUtils?.setupBusinessFlow == "12") {
                        // Every logo entry gets the uploaded file URL and keeps its own logo_id.
                        // model is the list element itself, so the list is changed in place.
                        for (i in 0 until logoList.size) {
                            val model = logoList[i]
                            model.logo_id = logoList[i].logo_id
                            model.logo_img = logoUploadLogoDataModel.file_url
                        }
                        // Zoom state is reset because the pager gets a new adapter below.
                        zoomTypeNew = ""
                        imgZoomIn = null
                        imgZoomOut = null
                        logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                        findViewById<ViewPager2>(ViewIds.pagerLogo).adapter = logoPagerAdapter
                        pbLogoUpload?.visibility = View.GONE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    } else {
                        val target = c.j.a.b.i(this).a()
                            .L(logoUploadLogoDataModel.file_url)
                        target.H(
                            LogoImageTarget(this),
                            null,
                            target,
                            c.j.a.t.e.a
                        )

                    }
                }
            }

        }

    }

}
