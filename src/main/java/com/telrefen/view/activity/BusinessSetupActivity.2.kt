package com.telrefen.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.telrefen.R
import com.telrefen.common.FrgChangeListener
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.LogoAdapter
import com.telrefen.view.model.LogoDataModel
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.LogoModelTemp
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.telrefen.view.viewmodel.CommonViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

class BusinessSetupActivity : AppCompatActivity() {
    private var imgZoomIn: AppCompatImageView? = null
    private var imgZoomOut: AppCompatImageView? = null
    private var logoWidthNew = 0
    private var logoHeightNew = 0
    private lateinit var zoomTypeNew: String
    private var removeLogoBitmap: Bitmap? = null
    private lateinit var tempPath:String
    private var scaledBitmapSelected: Bitmap? = null
    private var btnGoNext=""
    private var frgListenerLogo: FrgChangeListener?=null
    private var logoPagerAdapter:LogoPagerAdapter?=null
    private var mBSLogoDialog: BottomSheetDialog? = null
    private var prefsUtils: PrefsUtils? = null
    private var imagePath = ""
    private var businessViewModel = BusinessViewModel()
    private lateinit var businessName: String
    private lateinit var businessId: String
    private lateinit var logoList: ArrayList<LogoModel>
    private lateinit var logoListTemp: ArrayList<LogoModelTemp>

    override fun onBackPressed() {

        // While the logo pager is open, back closes it and returns to page 4 with the resize
        // panel, instead of stepping back through the setup pages.
        if (findViewById<ViewPager2>(R.id.pagerLogo).isVisible){
            isScreenShow=0
            findViewById<ViewPager2>(R.id.pager).currentItem=4
            findViewById<ViewPager2>(R.id.pagerLogo).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility=View.VISIBLE
            if (mBSLogoDialog != null) {
                if (mBSLogoDialog!!.isShowing) {
                    mBSLogoDialog!!.dismiss()
                }
            }
            window.clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


            logoPagerAdapter=LogoPagerAdapter(this,logoListTemp,"",null,null)


            var isLogoFind=false

            // Only the first entry whose logo_img differs from othersLogoPath is checked, because
            // of the break. Every entry up to it must have a non-null logo_img.
            if (!logoList.isNullOrEmpty()){                                             //Select Others
                for (i in logoList.indices){
                    if (logoList[i].logo_img!! != othersLogoPath){
                        if (removeLogoBitmap!=null){
                            findViewById<AppCompatImageView>(R.id.imgLogo).visibility=View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.imgUploadLogo).visibility=View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(removeLogoBitmap)
                            findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(removeLogoBitmap)
                            isLogoFind=true
                        }
                        break
                    }
                }

                // Hides the logo selection row when no background-removed bitmap could be shown.
                if (!isLogoFind)
                    findViewById<LinearLayout>(R.id.llLogoSelect).visibility= View.GONE
            }


            isScreenShow=0
            isLogoScreen=0

            return
        }


        // Flows "1" and "3" leave the activity through the default back handling when back is
        // pressed on the first page.
        prefsUtils = PrefsUtils()
        prefsUtils!!.setupBusinessFlow?.let {

            if ((it == "1" || it == "3") && findViewById<ViewPager2>(R.id.pager).currentItem == 0) {
                super.onBackPressed()
                return
            }
        }


        // Page navigation only happens while online. Offline, back only shows a toast and the user
        // stays on the current page.
        if ( isInternetAvailable(this)) {
            isTempGo=false
            if (findViewById<ViewPager2>(R.id.pager).isVisible){
                // On the first page, back asks for confirmation before finishing instead of
                // leaving straight away.
                if (findViewById<ViewPager2>(R.id.pager).currentItem==0) {
                    exitAlert()
                }
                else{
                    // Nothing below runs when setupBusinessFlow is null.
                    prefsUtils!!.setupBusinessFlow?.let {
                        if ((it=="12" )&& isScreenShow==0 && findViewById<ViewPager2>(R.id.pager).currentItem==4){
                            findViewById<ViewPager2>(R.id.pager).currentItem=3
                        }
                        else if (it=="12" && isScreenShow==1 && findViewById<ViewPager2>(R.id.pager).currentItem==4){
                            findViewById<ViewPager2>(R.id.pager).currentItem=5
                            showFullMapScreen("12")
                        }
                        else if (it=="12" && findViewById<ViewPager2>(R.id.pager).currentItem==5 && layoutMapLocation.isVisible ){
                            findViewById<ViewPager2>(R.id.pager).currentItem=3
                            layoutMapLocation.visibility=View.GONE
                            layoutBottom.visibility=View.VISIBLE
                            iselocSelected=0
                        }
                        else if (it=="12" && findViewById<ViewPager2>(R.id.pager).currentItem==5 && layoutMapLocation.isGone ){
                            layoutMapLocation.visibility=View.VISIBLE
                            layoutBottom.visibility=View.GONE

                            isMapInitialized=0
                            isMapLoadedFirst=0
                        }
                        // Runs for every non-null flow whenever isScreenShow is 0, after any
                        // branch above has already set the page.
                        if  (isScreenShow==0)
                            findViewById<ViewPager2>(R.id.pager).currentItem--
                    }
                }
            }
        }
        else{
            Toast.makeText(this,resources.getString(R.string.no_internet_message),Toast.LENGTH_SHORT).show()
        }

        }

    fun exitAlert(){
            var dialog = Dialog(this)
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
            // The dialog is shown with no dimming; the dim amount is set to 0.6 again only when
            // "No" is pressed.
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
                // fromSkip is set before finish() so it already holds "No" when the activity
                // closes.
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

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()


        // Page 0 shows the toolbar and the other pages show the top bar.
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

                // Keeps the text before the first "/" and rewrites the page number as position+1,
                // so position 2 shows page 3. The label must contain "/", or substring gets -1 and
                // throws.
                val str=findViewById<TextView>(R.id.txtBusinessPage).text.toString()
                val indexN=str.indexOf("/")
                val sub= str.substring(0,indexN)
                findViewById<TextView>(R.id.txtBusinessPage).text=sub+"/"+resources.getString(R.string.page_0)+(position+1).toString()

            }
        })

    }

    // Applies the background-removed logo chosen in the logo bottom sheet
    private fun onLogoBgRemoveApplied(logoUploadLogoDataModel: UploadLogoDataModel, mBSLogoDialog: BottomSheetDialog) {
        // The resize panel is shown and the sheet dismissed even when no bitmap was selected.
        if (scaledBitmapSelected != null) {
            // The new logo size is taken from the scaled bitmap, for example a 300x150 bitmap
            // gives a width of 300 and a height of 150.
            logoHeightNew = scaledBitmapSelected!!.height
            logoWidthNew = scaledBitmapSelected!!.width
            if (prefsUtils?.setupBusinessFlow == "12") {
                // In flow "12" every logo entry is pointed at the uploaded file URL, so the
                // rebuilt pager shows the processed logo on every page.
                for (i in logoList.indices) {
                    val model = logoList[i]
                    model.logo_id = logoList[i].logo_id
                    model.logo_img = logoUploadLogoDataModel.file_url
                }
                zoomTypeNew = ""
                imgZoomIn = null
                imgZoomOut = null
                logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                val bar = findViewById<ProgressBar>(R.id.pbLogoUpload)
                bar?.visibility = View.GONE
                // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                temp(frgListenerLogo!!)
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmapSelected)
                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmapSelected)
            }
        } else {
            Toast.makeText(this, "Please select logo", Toast.LENGTH_SHORT).show()
        }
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

    private fun onLanguageIdentifyFailed(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, exception: Exception) {
        getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
    }

    private fun closeLogoDialog() {
        // mBSLogoDialog must be set before this is called; a null dialog makes the !! throw.
        if (mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.dismiss()
        }
    }

    private fun getLogoFromName(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView?, isGoNext: String, languageCode: String) {
        // Each call adds a new observer on the returned LiveData, tied to this activity's
        // lifecycle.
        businessViewModel.getLogoFromName(this, businessName, languageCode, businessId, "").observe(this) { response ->
            pbLogoSuggestion.visibility = View.GONE
            if (response != null) {
                val model = Gson().fromJson(response.toString(), LogoDataModel::class.java)
                if (prefsUtils?.setupBusinessFlow == "12") {
                    findViewById<ViewPager2>(R.id.pagerLogo).visibility = View.VISIBLE
                    logoList = model.logo_data
                    // Appends to logoListTemp without clearing it first; onBackPressed rebuilds
                    // the pager from this list.
                    for (i in logoList.indices) {
                        val temp = LogoModelTemp()
                        temp.logo_id = logoList[i].logo_id
                        temp.logo_img = logoList[i].logo_img
                        logoListTemp.add(temp)
                    }
                    // Clears the previous selection and zoom state so the new suggestions start
                    // unselected.
                    removeLogoBitmap = null
                    imagePath = ""
                    // logo_data must hold at least one entry with a non-null logo_img.
                    tempPath = logoList[0].logo_img!!
                    zoomTypeNew = ""
                    imgZoomIn = null
                    imgZoomOut = null
                    logoPagerAdapter = LogoPagerAdapter(this, model.logo_data, "", null, null)
                    findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                    // Flow "12" opens the logo pager and moves the setup pager to page 1. The
                    // other flows show the suggestions in a three-column grid.
                    findViewById<ViewPager2>(R.id.pager).currentItem = 1
                } else {
                    rvLogo?.layoutManager = GridLayoutManager(this, 3)
                    rvLogo?.adapter = LogoAdapter(this, model.logo_data, isGoNext)
                }
            }
        }
    }

    private fun saveAppCrash(thread: Thread, throwable: Throwable) {
        // Records the throwable's text under this activity's name; the thread argument is not
        // used.
        val commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        commonViewModel.saveAppCrashData(this, "BusinessSetupActivity", throwable.toString())
    }
}
