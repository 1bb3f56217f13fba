// Other versions of members of BusinessSetupActivity from the first commit's parts (BusinessSetupActivity.kt and
// BusinessSetupActivity.2.kt to BusinessSetupActivity.8.kt): each member below, verbatim from the part named above
// it, holds lines that the built BusinessSetupActivity.kt (one class merged from those parts) does not. Not built
// (out-of-build.txt, README).
package com.telrefen.view.activity

class BusinessSetupActivity : AppCompatActivity() {

    // ---- BusinessSetupActivity.kt
    private var imgZoomIn: AppCompatImageView?= null
    /**
     * With imgZoomIn above, the zoom buttons LogoPagerAdapter enables or dims through
     * activity.imgZoomIn and activity.imgZoomOut; while they are null, those safe calls do
     * nothing, as after a flow "12" upload resets them.
     */
    private var imgZoomOut: AppCompatImageView?= null
    /**
     * Logo height in units of 1/2000 of cardSize: the preview's pixel height is cardSize *
     * logoHeight / 2000, so with cardSize 1000 the default 250 gives 125 px. The zoom buttons move
     * it in steps of 10, and the width cap can lower it.
     */
    private var logoHeight: Int = 250
    /**
     * Pixel size of the last decoded logo bitmap, recorded by selectLogo and by the adapter's
     * reset branch.
     */
    private var logoWidthNew: Int = 0
    private var logoHeightNew: Int = 0

    /**
     * "Y" while the original logo is picked in the background-removal sheet, "N" after the
     * transparent one is tapped.
     */
    private var isSelectedLogoOriginal: String = "Y"

    private var businessName: String = ""
    private var mobile: String = ""
    private var email: String = ""
    private var website: String = ""
    /**
     * Position code of the logo on the preview: "1" left, "2" centre, "3" right, as the align
     * helpers and onBindViewHolder read it; addBusinessSetupFlowNineObserver may replace it with
     * the server's value or with "tl".
     */
    private var logoPosition: String ="1"
    private var businessId: String = ""
    /**
     * "Y" or "N", sent with the flow-eight submission; the background-removal sheet sets it from
     * the version picked.
     */
    private var isRemoveLogoBg: String =  "N"
    private var address: String = ""
    /**
     * Entries shown by LogoPagerAdapter; addBusinessSetupFlowNineObserver fills it with the saved
     * logo if there is one, then a select-logo tile, then the server's logo list, in that order.
     */
    private var logoList: ArrayList<LogoModel> = ArrayList()
    private var logoListTemp: ArrayList<LogoModelTemp> = ArrayList()
    /**
     * "zoomin" or "zoomout" makes onBindViewHolder step logoHeight; any other value, the empty
     * string included, makes it reset logoHeight to a default for the name length.
     */
    private var zoomTypeNew: String = ""
    private var tempPath: String = ""

    /**
     * On each page change, sets the submit label ("Next" on page 0, "Submit" on any other page)
     * and, only in flow "8", the heading: personal and politics profiles are asked for a name or a
     * profile picture, all others for a business name or a logo. It then rebuilds the page dots.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (position == 0) {
                findViewById<MaterialButton>(R.id.btnSubmit).text = "Next"
                if (prefsUtils?.setupBusinessFlow == "8") {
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
            findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
            // Always draws two dots, for pages 0 and 1, whatever the adapter's page count; flow
            // "12" has three pages but hides linIndicator in initViews.
            for (i in 0..1) {
                addIndicator(position, i)
            }
        }
    }

    private var logoImagePath: String  = ""
    /**
     * Launcher registered in initViews; its callback copies the cropped image into app storage and
     * uploads it through logoUploadObserver.
     */
    private var cropImageProfile: ActivityResultLauncher<n>? = null
    private var imagePath: String = ""
    private var currentCount = 0
    private var isLoadThirdPage: Boolean = false
    private var logoPagerAdapter: LogoPagerAdapter?= null
    private var frgListenerNext: FrgChangeListener? = null
    private var frgListenerLogo: FrgChangeListener? = null

    /**
     * Ends a flow-eight submission. It hides the progress bar and lifts FLAG_NOT_TOUCHABLE in
     * every case. Only for a non-null response does it record "Business Details" on
     * navigationStack and open MainActivity, so a null response leaves the user on this screen
     * with input restored.
     */
    private fun handleFlowEightResult(activity: BusinessSetupActivity, response: m?) {
        activity.findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        if (response != null) {
            AppGlobals.navigationStack.add("Business Details")

            val intentMain = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so
            // MainActivity becomes its root and back cannot return to setup.
            intentMain.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intentMain)
        }
    }

    /**
     * Does the same as handleFlowEightResult, and also shows btnSubmit again, which
     * addBusinessSetupFlowNineObserver hides while its request runs.
     */
    private fun handleFlowNineResult(activity: BusinessSetupActivity, response: m?) {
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
     * Shows two versions of an uploaded logo: model.org_file_url as the original and
     * model.file_url as the background-removed one, each loaded and scaled into its own preview.
     * Before any tap, the transparent version counts as chosen: isRemoveLogoBg is "Y", imagePath
     * is file_url, and scaledBitmapSelected becomes the transparent preview once it loads. Taps
     * switch these three together. Submit hands the model and the sheet to
     * dialogBottomLogoBgRemoveConfirm.
     */
    private fun dialogBottomLogoBgRemove(model: UploadLogoDataModel) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val dialogView: View =
            layoutInflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)
        mBottomSheetDialog.setContentView(dialogView)

        // Opens the sheet at full height instead of its collapsed peek height.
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

        // Captured by the click listeners below and filled only when each load finishes; a tap
        // before then stores null in scaledBitmapSelected.
        var scaledBitmapOriginal: Bitmap? = null
        var scaledBitmapTransParent: Bitmap? = null

        pbOriginalLogo.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(model.org_file_url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A null result from the processor shows transparentLogoErrorMsg and leaves
                    // this preview's progress bar as it is.
                    val originalBitmap = BundleFactory.bitmapProcessor(resource, "resource")
                        .process(this@BusinessSetupActivity, resource)
                    if (originalBitmap != null) {

                        // Both loads write removeLogoBitmap, so it ends as whichever version
                        // finished decoding last; onBackPressed later shows it on imgLogo.
                        removeLogoBitmap = originalBitmap

                        val logoLayoutWidth = cardSize
                        val scaledWidth =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutWidth,
                                2000
                            )

                        // The value named scaledHeight is the bitmap's width times scaledWidth
                        // over its height, and it is passed as the width below, with
                        // scaledHeightNew as the height. For an 800x400 bitmap and a scaledWidth
                        // of 300, the preview is 800*300/400 = 600 wide. Integer division
                        // truncates.
                        val scaledHeight =
                            originalBitmap.width * scaledWidth / originalBitmap.height
                        val logoLayoutHeight = cardSize
                        val scaledHeightNew =
                            BundleFactory.scaleDimension(
                                this@BusinessSetupActivity,
                                logoLayoutHeight,
                                2000
                            )
                        // A filter of false scales by nearest neighbour instead of bilinear
                        // filtering.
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
                        // The transparent preview becomes the zoom source as soon as it loads,
                        // matching the default choice set below.
                        scaledBitmapSelected = scaledBitmapTransParent
                        pbTransParentLogo.visibility = View.GONE
                    } else {
                        transparentLogoErrorMsg()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        // These defaults are set right away, before either image has loaded; file_url!! throws if
        // the upload response carried no file_url.
        isRemoveLogoBg = "Y"
        imagePath = model.file_url!!

        // select original logo click
        linOriginalLogo.setOnClickListener {
            // Choosing the original flips every choice back together: isRemoveLogoBg becomes "N",
            // imagePath becomes the original file URL, and the activity's txtRemoveLogoBg hint is
            // shown again.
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
            // Choosing the transparent version restores the defaults set above and hides the
            // activity's txtRemoveLogoBg hint.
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
            dialogBottomLogoBgRemoveConfirm(this, model, mBottomSheetDialog, it)
        }

        // Guards against showing the same sheet twice.
        if (!mBottomSheetDialog.isShowing) mBottomSheetDialog.show()
    }

    // ---- BusinessSetupActivity.2.kt
    private var imgZoomIn: AppCompatImageView? = null
    private var imgZoomOut: AppCompatImageView? = null
    private var logoWidthNew = 0
    private var logoHeightNew = 0
    /**
     * Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so setZoomTypeNew or another assignment must come
     * first.
     */
    private lateinit var zoomTypeNew: String
    /**
     * Last processed logo bitmap from the background-removal sheet; selectLogo clears it, and
     * onBackPressed shows it when the logo picker closes.
     */
    private var removeLogoBitmap: Bitmap? = null
    private lateinit var tempPath:String
    /**
     * Preferred source when zooming. While it is non-null, zoomInLogo, zoomOutLogo and
     * onBindViewHolder scale this bitmap instead of loading imagePath or logoImagePath.
     */
    private var scaledBitmapSelected: Bitmap? = null
    private var frgListenerLogo: FrgChangeListener?=null
    private var logoPagerAdapter:LogoPagerAdapter?=null
    private lateinit var businessName: String
    private lateinit var businessId: String
    private lateinit var logoList: ArrayList<LogoModel>
    private lateinit var logoListTemp: ArrayList<LogoModelTemp>

    /**
     * Back is handled in this order. An open logo picker closes first. Flows "1" and "3" on page 0
     * fall back to the default. Otherwise, only when online, page 0 asks exitAlert and later pages
     * step back, with flow "12" routing around its map page. Offline, a toast is shown and nothing
     * moves.
     */
    override fun onBackPressed() {

        // Closing the logo picker returns to pager page 4 with the size controls shown, dismisses
        // any open suggestion sheet and drops FLAG_KEEP_SCREEN_ON.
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


            // The adapter is rebuilt from logoListTemp and stored in logoPagerAdapter; this method
            // does not set it on any pager.
            logoPagerAdapter=LogoPagerAdapter(this,logoListTemp,"",null,null)


            var isLogoFind=false

            // The loop stops at the first entry whose logo_img differs from othersLogoPath. Only
            // there, and only if removeLogoBitmap is non-null, are imgLogo and imgUploadLogo shown
            // with it. For [A, others] with no removeLogoBitmap, the loop breaks at A, isLogoFind
            // stays false and llLogoSelect is hidden. logo_img!! throws on a null image.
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

                if (!isLogoFind)
                    findViewById<LinearLayout>(R.id.llLogoSelect).visibility= View.GONE
            }


            // Resetting both flags and returning means this back press only closes the picker.
            isScreenShow=0
            isLogoScreen=0

            return
        }


        // A fresh PrefsUtils replaces the field on every back press, so the flow code is read anew
        // each time.
        prefsUtils = PrefsUtils()
        prefsUtils!!.setupBusinessFlow?.let {

            // Flows "1" and "3" on the first page use the default back, which skips both the exit
            // prompt and the internet check.
            if ((it == "1" || it == "3") && findViewById<ViewPager2>(R.id.pager).currentItem == 0) {
                super.onBackPressed()
                return
            }
        }


        if ( isInternetAvailable(this)) {
            // isTempGo is cleared on every online back press, before any page decision.
            isTempGo=false
            if (findViewById<ViewPager2>(R.id.pager).isVisible){
                if (findViewById<ViewPager2>(R.id.pager).currentItem==0) {
                    // The first page never finishes directly here; exitAlert decides.
                    exitAlert()
                }
                else{
                    prefsUtils!!.setupBusinessFlow?.let {
                        // Flow "12", traced. Page 4 with isScreenShow 0 goes to page 3, and
                        // return@let skips the decrement, so it ends on 3. Page 4 with
                        // isScreenShow 1 goes to page 5 and opens the full map. Page 5 with the
                        // map visible goes to page 3 and hides the map, and with isScreenShow 0
                        // the decrement then lands on page 2. Page 5 with the map gone shows the
                        // map again. Any other flow on page 2 with isScreenShow 0 simply moves to
                        // page 1.
                        if ((it=="12" )&& isScreenShow==0 && findViewById<ViewPager2>(R.id.pager).currentItem==4){
                            findViewById<ViewPager2>(R.id.pager).currentItem=3
                            return@let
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
                        // branch above except the first has already set the page.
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

    // ---- BusinessSetupActivity.3.kt (its logoImagePath as in BusinessSetupActivity.kt above)
    var isLogoAvailable: Boolean? = null
    var isRemoveLogoBg: String = ""
    private lateinit var pageChangeCallback: OnPageChangeCallback

    /**
     * Prepares the screen from saved preferences. It copies business and location values into
     * fields, shapes the layout for the flow code, registers the crop launcher, applies profile
     * wording, sets input filters and loads a sample preview. Each prefsUtils?.x!! throws if that
     * preference is null, so every one of them must be saved before this runs.
     */
    private fun initViews() {
        AnalyticsHelper().logScreen(this, "Business Details")

        // Tag 0 is the default; flows "7", "8", "11" and "12" change it to 1, and these are the
        // same flows that build the pager below.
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
        // Flows "5" and "9" only hide logo upload. Flow "10" shows the address block. Flows "7",
        // "8" and "11" build a two-page pager. Flow "12" builds a three-page pager with a mobile
        // card and no dots. Any other code keeps the layout as inflated.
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
                // pageChangeCallback is lateinit in this class, so it must be assigned before any
                // of these flows registers it, or registration throws.
                val adapter = ScreenSlidePagerAdapter(this, 2)
                findViewById<ViewPager2>(R.id.pager).adapter = adapter
                findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)
                findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                // post defers rebuilding the dots to the view's message queue, so it runs after
                // the rest of this setup.
                findViewById<ViewPager2>(R.id.pager).post {
                    findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                    for (i in 0 until 2) {
                        addIndicator(0, i)
                    }
                }
                // With swiping off, pages change only from code, such as the submit button and
                // onBackPressed.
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
                findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linLogoPos).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtTitle).text = "Claim your free posts today!!"

                // Three pages: BusinessPartOneFrg, then BusinessPartTwoNewFrg because the flow is
                // "12", then BusinessPartThreeFrg.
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
        // registerForActivityResult must run before the activity reaches STARTED, so initViews has
        // to run before onStart; a later registration throws IllegalStateException.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // Use the returned uri.
                logoImagePath = ""
                // uriContent!! throws if a successful result carries no content URI.
                val uriContent = result.uriContent!!
                val fileName = AnalyticsHelper().getFileName(uriContent, this)
                // Copies the picked content into a file in the app's data directory
                fun uriToFilePath(context: Context, uri: Uri, name: String): String? {
                    val contentResolver = context.contentResolver ?: return null
                    val baseDir = File(applicationInfo.dataDir)
                    // File(name).name keeps only the last path part, and the canonical parent
                    // check returns null unless the target sits directly in dataDir, so a name
                    // "a/b.png" is written as dataDir/b.png. An existing file of that name is
                    // overwritten. Any IOException, or a missing resolver or stream, returns null.
                    val file = File(baseDir, File(name).name)
                    try {
                        if (file.canonicalFile.parentFile != baseDir.canonicalFile) return null
                        val inputStream = contentResolver.openInputStream(uri) ?: return null
                        val outStream = FileOutputStream(file)
                        val buf = ByteArray(1024)
                        var len: Int
                        // read returns -1 at the end of the stream, which ends the loop; each pass
                        // writes only the len bytes just read.
                        while (inputStream.read(buf).also { len = it } > 0) {
                            outStream.write(buf, 0, len)
                        }
                        outStream.close()
                        inputStream.close()
                    } catch (e: IOException) { return null }
                    return file.absolutePath
                }
                // Both fileName!! and the copy result's !! throw if the name or the copy is null,
                // so the upload below only runs with a real file path.
                imagePath = uriToFilePath(this, uriContent, fileName!!)!!
                // The saved convertLogo value decides whether the upload asks for background
                // removal; "Y" leads to the comparison sheet.
                logoUploadObserver(prefsUtils?.convertLogo!!)
            }

        }

        if (prefsUtils?.profileType == AppGlobals.ProfileType.personal.name || prefsUtils?.profileType == AppGlobals.ProfileType.politics.name) {
            findViewById<AppCompatTextView>(R.id.txtBusinessName).text = "What's Your \n Name?"
            findViewById<AppCompatTextView>(R.id.txtTitle).text = "Add Your Details"
            findViewById<AppCompatEditText>(R.id.etBusinessName).hint = "Your Name"
            findViewById<AppCompatTextView>(R.id.txtUploadLogo).text = "Upload Profile Picture"
            findViewById<AppCompatTextView>(R.id.txtOr).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnCreateLogo).visibility = View.GONE
        }

        // The mobile field's length cap comes from phoneSize, so "12" allows 12 characters; an
        // empty phoneSize falls back to 10. A value that is not a number throws
        // NumberFormatException.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
        findViewById<AppCompatEditText>(R.id.etMobile).setText(prefsUtils?.mobile)

        findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf(TextFilters.nameFilter)
        // Any exception while preparing the sample preview is caught and ignored, so setup goes
        // on.
        try {
            if (AppGlobals.sampleImages.size > 0) {
                val target = c.j.a.b.i(this).a().L(AppGlobals.sampleImages[0].image_url).b(
                    c.j.a.r.h().o(R.drawable.img_setup_preview)
                ).q(c.j.a.f.NORMAL)
                target.H(SampleImageTarget(findViewById<View>(R.id.imgContentSample2)), null, target, c.j.a.t.e.a)
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Uploads imagePath with the given convert flag while the progress bar shows and touches are
     * blocked. A non-null response is read as UploadLogoDataModel through its string form, and its
     * logo_id is kept. With "Y", input is restored and the comparison sheet opens. Otherwise
     * isRemoveLogoBg becomes "N": flow "12" points every pager entry at the new file, and other
     * flows pass the image to LogoImageTarget.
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
                    isRemoveLogoBg = "N"
                    if (prefsUtils?.setupBusinessFlow == "12") {
                        // logo_id is assigned to itself and stays unchanged. Only logo_img
                        // changes, so after an upload every entry shows the uploaded file, for
                        // example all three entries of a three-entry list.
                        for (i in 0 until logoList.size) {
                            val model = logoList[i]
                            model.logo_id = logoList[i].logo_id
                            model.logo_img = logoUploadLogoDataModel.file_url
                        }
                        // An empty zoomTypeNew makes onBindViewHolder take its reset branch, so
                        // the new adapter draws the logo at the default height for the name
                        // length; the zoom button references stay null until they are set again.
                        zoomTypeNew = ""
                        imgZoomIn = null
                        imgZoomOut = null
                        logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                        findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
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

    // ---- BusinessSetupActivity.4.kt (its businessName, frgListenerNext as in BusinessSetupActivity.kt,
    //     BusinessSetupActivity.2.kt above)
    private lateinit var email: String
    /**
     * lateinit: reading mobile or logoPosition before assignment throws.
     */
    private lateinit var mobile: String
    private lateinit var logoPosition: String

    // ---- BusinessSetupActivity.5.kt (its businessId, imagePath, logoImagePath, logoPosition, scaledBitmapSelected
    //     as in BusinessSetupActivity.kt, BusinessSetupActivity.2.kt, BusinessSetupActivity.4.kt above)
    var cropImageProfile: d.b.h.c_2<c.k.a.n>? = null
    private lateinit var businessName:String
    private lateinit var mobile:String
    private lateinit var website:String
    private lateinit var email:String
    private lateinit var address:String

    /**
     * Same unit of 1/2000 of cardSize as logoHeight above.
     */
    var logoHeight = 250

    private lateinit var isRemoveLogoBg: String

    /**
     * Asks for camera and storage permissions through Dexter and starts the cropper only when
     * every one is granted; a denial does nothing. If Dexter passed a null report,
     * report?.areAllPermissionsGranted()!! would throw.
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
                            cropImageProfile!!.b(
                                d.e0.a_2.w1(null, {}, 1), null
                            )
                        }
                    }
                }

                // continuePermissionRequest lets the system permission dialog go ahead without a
                // rationale being shown first.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Grows the logo by 10 units up to an upper bound and redraws it. Both bounds depend on the
     * name length only when the logo is not from a template and logoImagePath is set; otherwise
     * the upper bound is 280 and the lower bound 120. The redraw scales scaledBitmapSelected if it
     * is set, else loads imagePath, else logoImagePath. It caps the width at 999/2000 of cardSize
     * and lowers logoHeight to match.
     */
    private fun zoomInLogo() {
        var height = 280

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            // when takes the first matching range, so length 10 counts as 6..10 (180) and lengths
            // 11 to 15 give 230; length 0 or over 15 keeps 280. A 4-letter name gives an upper
            // bound of 150.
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
            // Lower bounds for the same lengths are 110, 100 and 80, and 50 for any other length,
            // 0 included.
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

        // With a 4-letter name, logoHeight 140 passes this check and becomes 150. Since 150 is
        // above the lower bound of 110, zoom-out is enabled. The next press fails the check and
        // dims zoom-in.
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

            if(scaledBitmapSelected != null) {
                val uScaledBitmapSelected = BitmapUtils().processBitmap(this, scaledBitmapSelected!!)

                if (uScaledBitmapSelected != null) {
                    // Traced with cardSize 1000, logoHeight 260 and a processed 400x100 logo: the
                    // design height is 130 and the width 130*400/100 = 520. That exceeds maxWidth
                    // 499, so the height becomes 130*499/520 = 124, the width 499 and logoHeight
                    // 124*2000/1000 = 248, and zoom-in is dimmed.
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    var finalDesignWidth =
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height
                    var finalDesignHeight = designHeight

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
                // The asynchronous branches compute sizes from logoHeight as it is when the image
                // arrives, and, unlike the branch above, they also update imgUploadLogo.
                val request = c.j.a.b.i(this)
                    .a()
                    .L(imagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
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
                    }, null, request, c.j.a.t.e.a)
            } else if(logoImagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(logoImagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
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
                    }, null, request, c.j.a.t.e.a)
            }
        }else{
            // At the upper bound the zoom-in button is disabled and drawn at 40% opacity, and
            // logoHeight is left unchanged.
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                0.4f
        }
    }

    /**
     * Shrinks the logo by 10 units down to the lower bound. It uses the same bounds and source
     * order as zoomInLogo, but applies no width cap.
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

        // With a 4-letter name the lower bound is 110. logoHeight 120 passes and becomes 110, and
        // since 110 is below the upper bound of 150, zoom-in is enabled again. The next press
        // fails the check and dims zoom-out.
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
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    // With cardSize 1000, logoHeight 110 and a processed 400x100 logo, the design
                    // height is 55 and the width 55*400/100 = 220.
                    val ci_bacground2 = Bitmap.createScaledBitmap(
                        uScaledBitmapSelected,
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height,
                        designHeight,
                        false
                    )

                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(ci_bacground2)
                }
            }else if(imagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(imagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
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
                    }, null, request, c.j.a.t.e.a)
            } else if(logoImagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(logoImagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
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
                    }, null, request, c.j.a.t.e.a)
            }
        }else{
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                0.4f
        }
    }

    /**
     * Submits the flow-eight details, with logoHeight as a string, after showing progress and
     * blocking touches. Touches stay blocked until the response handling clears
     * FLAG_NOT_TOUCHABLE, as handleFlowEightResult does. logoId!! throws if no logo was chosen.
     */
    fun addBusinessSetupFlowEightObserver() {
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        businessViewModel.addBusinessDetailsFlowEight(
            this,
            businessId,
            businessName, mobile,
            logoId!!,
            isRemoveLogoBg,
            logoPosition,
            logoHeight.toString()
        ).observe(this) {
            onFlowEightResponse(this, it)
        }
    }

    // ---- BusinessSetupActivity.6.kt (its isLogoAvailable as in BusinessSetupActivity.3.kt above)
    var logoPosition: String = ""
    var logoHeight = 250
    var isRemoveLogoBg: String = "1"
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {}

    /**
     * When used as an uncaught-exception handler, it ignores the thread and the error and finishes
     * this activity and those below it in its task.
     */
    private val handleAppCrash: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> finishAffinity() }

    /**
     * true after selectLogo; null again after the suggestion sheet is closed.
     */
    var isLogoSelect: Boolean? = null

    /**
     * Sends the name and mobile through addBusinessDetailsFlowFive and handles three kinds of
     * emission: a first-page result, an error, and anything else as loading. For a saved business
     * it stores ids and contact fields, builds logoList and logoListTemp, opens the business page
     * and clears offline drafts. FLAG_NOT_TOUCHABLE is cleared after every emission, the loading
     * one included.
     */
    fun addBusinessSetupFlowNineObserver() {
        findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request runs
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        businessViewModel.addBusinessDetailsFlowFive(this,businessId,businessName,mobile).observe(this){result ->
            if (result is BusinessFlowResult.FirstBusinessPageResult) {
                // A business id of "0" means nothing was saved: the button comes back and a
                // failure toast is shown.
                if (result.businessId!="0"){
                    businessId = result.businessId.toString()
                    prefsUtils?.businessId = result.businessId.toString()
                    if (!result.business_folder_id.isNullOrEmpty()){
                        prefsUtils?.businessFolderId = result.business_folder_id.toString()
                    }
                    prefsUtils?.whatsappNumber = result.whatsappNo.toString()
                    prefsUtils?.businessName = result.businessNameTitle.toString()
                    logoPosition = if(result.logoPosition.isNullOrEmpty()){
                        "tl"
                    } else{
                        result.logoPosition.toString()
                    }
                    email = result.email.toString()
                    website = result.website.toString()
                    address = result.address.toString()
                    isRemoveLogoBg = result.isRemoveLogoBg.toString()

                    //if logo file download
                    if (!result.logo.equals("")){
                        logoId = result.logoId.toString()
                        prefsUtils?.businessLogo = result.logo
                        prefsUtils?.logoId = logoId

                        // Fills the image URL template. If AppConfig.uploadImage is null, the
                        // chain gives null and toString() yields "null". businessFolderId!! throws
                        // if no folder id was stored.
                        logoImagePath = AppConfig.uploadImage
                            ?.replace("{FOLDER_ID}", prefsUtils?.businessFolderId!!)
                            ?.replace("{IMAGE_NAME}", prefsUtils?.businessLogo!!).toString()

                        //logoList
                        logoList= ArrayList()
                        // Order matters for the close button and the empty-suggestion path, which
                        // both work on index 0: the saved logo comes first (8 is View.GONE), then
                        // the select-logo tile, then the server's logos.
                        logoList.add(LogoModel(logoId,"",8,logoImagePath))
                        logoList.add(LogoModel("","",8,"R.drawable.imgselectlogo",true))
                        logoListTemp= ArrayList()
                        result.dataList?.forEach {
                            logoListTemp.add(LogoModelTemp(it.logo_path,it.logo_id))
                            logoList.add(LogoModel(it.logo_id,"",8,it.logo_path))
                        }

                        // logoSize is halved into logoHeight, so "500" gives 250; cardSize is
                        // taken as sent. A null or non-numeric value throws.
                        logoHeight = result.logoSize?.toInt()!!/2
                        cardSize = result.cardSize?.toInt()!!

                    }else{
                        logoId = null
                        // With no logo, cardSize is the on-screen card's side, as onCreate sets
                        // it, and the select-logo tile is the first, visible entry.
                        setCardSize()
                        logoList= ArrayList()
                        logoList.add(LogoModel("","",View.VISIBLE,"R.drawable.imgselectlogo"))
                        logoListTemp= ArrayList()
                        result.dataList?.forEach {
                            logoListTemp.add(LogoModelTemp(it.logo_path,it.logo_id))
                            logoList.add(LogoModel(it.logo_id,"",8,it.logo_path))
                        }
                    }

                    businessPage(false)
                    manageOfflineDelete("business",null)
                    shortToast(resources.getString(R.string.business_detail_add_message))
                }else{
                    findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
                    shortToast(resources.getString(R.string.business_detail_fail_message))
                }
            } else if (result is BusinessFlowResult.BusinessFlowError) {
                findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.GONE
                val message = result.error
                // An empty error message falls back to business_exist_message.
                shortToast(if (message!="") message else resources.getString(R.string.business_exist_message))
            }
            else {
                // Loading
                findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = false
                findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
                findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
            }
            // This runs for every emission, so touches come back even while a loading result is
            // shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Opens the logo suggestion sheet, sized to the screen height minus 200 dp. It detects the
     * language of the business name with ML Kit and fetches suggestions in that language. The
     * close button drops the first logoList entry and sets a fresh adapter on pagerLogo.
     */
    fun dialogBottomLogoSuggestion(isGoNext: String) {
        mBSLogoDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        val layoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Converts dp to px with rounding: at density 2.0, 200 dp is 400.5, truncated to 400, so a
        // 1600 px screen gives a 1200 px sheet.
        val height = (displayMetrics.heightPixels - (200 * resources.displayMetrics.density + 0.5f).toInt())
        layoutParams.height = height
        val imgClose = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogoSuggestion = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!
        val languageIdentifier = LanguageIdentification.getClient()
        // Language detection runs on businessName asynchronously, and a failure falls back to
        // "en", so languageLogo runs in both cases.
        languageIdentifier.identifyLanguage(businessName)
            .addOnSuccessListener { languageCode ->
                languageLogo(
                    rvLogoSuggestion,
                    languageCode,
                    businessName,
                    pbLogoSuggestion
                )
            }
            .addOnFailureListener {
                languageLogo(
                    rvLogoSuggestion,
                    "en",
                    businessName,
                    pbLogoSuggestion
                )
            }

        imgClose.setOnClickListener {
            // Both branches remove index 0, which throws on an empty list; only when
            // isLogoAvailable is non-null is logoId also cleared to "".
            if (isLogoAvailable==null) {
                logoList.removeAt(0)
                isLogoAvailable = null
            }
            else {
                logoList.removeAt(0)
                logoId = ""
            }
            isLogoSelect = null
            logoPagerAdapter = LogoPagerAdapter(this, logoList, imagePath, null, null)
            findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
            mBSLogoDialog?.dismiss()
        }
        // Guards against a second show; isShowing!! relies on mBSLogoDialog having been assigned
        // at the start of this method.
        if (!mBSLogoDialog?.isShowing!!) mBSLogoDialog?.show()
    }

    /**
     * Keeps the code only for the listed Indian languages; every other code, including ML Kit's
     * "und" for undetermined text, becomes "en". For example, "mr" stays "mr" and "fr" becomes
     * "en". In both cases only the first word of the name is searched.
     */
    private fun languageLogo(
        rvLogoSuggestion: RecyclerView,
        languageCode: String,
        businessName: String,
        pbLogoSuggestion: ProgressBar
    ) {
        when (languageCode) {
            "bn", "gu", "hi", "kn", "ml", "mr", "ne", "pa", "sa", "ta", "or", "te" -> {
                logoSuggestion(
                    businessName.getFirstWord(),
                    rvLogoSuggestion,
                    languageCode,
                    pbLogoSuggestion
                )
            }
            else -> logoSuggestion(
                businessName.getFirstWord(),
                rvLogoSuggestion,
                "en",
                pbLogoSuggestion
            )
        }
    }

    /**
     * Shows a shimmer, then asks for suggestions with a flag that is true only when
     * AppConfig.language equals languageCode. A non-empty list replaces the shimmer and wires each
     * download into the cropper. An empty list hides the view and reshapes logoList before a fresh
     * adapter is set on the pager.
     */
    private fun logoSuggestion(
        businessName: String,
        view: RecyclerView,
        languageCode: String,
        pbLogoSuggestion: ProgressBar
    ) {
        view.showShimmer()
        businessViewModel.getSearchLogoSuggestion(businessName, (AppConfig.language==languageCode)).observe(this){result ->
            if (result is BusinessViewResult.LogoSuggestionResult){
                val logoSuggestions = result.logoSuggestions
                // isNotEmpty() and size > 0 test the same thing.
                if (logoSuggestions.isNotEmpty() && logoSuggestions.size>0) {
                    view.visibility = View.VISIBLE
                    view.removeShimmer()
                    val logoSuggestionAdapter = LogoSuggestionAdapter(this,logoSuggestions)

                    OverScrollDecoratorHelper.setUpOverScroll(view,
                        OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
                    view.adapter = logoSuggestionAdapter
                    logoSuggestionAdapter.setOnItemClickListener(object : LogoSuggestionAdapter.OnItemClickListener {
                        override fun downloadLogoImg(logoImg: LogoSuggestionModel.Darray) {
                            pbLogoSuggestion.visibility   =  View.VISIBLE
                            // This detached View only carries businessName as its tag into
                            // downloadLogo; it is not added to any layout here.
                            val view =  View(applicationContext)
                            view.tag = businessName
                            downloadLogo(view, false)
                            Glide.with(applicationContext).asBitmap().load(logoImg.image).into(object :
                                CustomTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    pbLogoSuggestion.visibility  =  View.GONE
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val d = mBSLogoDialog
                                    // The sheet is dismissed before the cropper is launched.
                                    if (d?.isShowing == true){
                                        d.dismiss()
                                    }
                                    val link = Uri.parse(logoImg.image) ?: return
                                    // With gallery and camera sources off, the cropper gets only
                                    // this URI as its source. Its result comes back to the
                                    // callback registered in initViews, which copies and uploads
                                    // the file.
                                    val cropImageOptions = CropImageOptions()
                                    cropImageOptions.imageSourceIncludeGallery = false
                                    cropImageOptions.imageSourceIncludeCamera = false

                                    cropImageProfile?.launch(CropImageContractOptions(uri = link,cropImageOptions = cropImageOptions))
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}

                            })
                        }
                    })
                } else{
                    view.visibility = View.GONE
                    // With more than one entry, a first entry that has an id or an image is
                    // removed. A first entry with both empty is removed and put back at index 0,
                    // which leaves the list as it was. A list of one entry or none is left alone.
                    if (logoList.size>1) { if (logoList[0].logo_id.isNotEmpty() || logoList[0].logo_img.isNotEmpty()) logoList.removeAt(0) else logoList.add(0,logoList.removeAt(0)) }
                    logoPagerAdapter = LogoPagerAdapter(this, logoList,imagePath,null,null)
                    findViewById<ViewPager2>(R.id.pagerLogo).adapter = logoPagerAdapter
                }
            }
        }
    }

    // ---- BusinessSetupActivity.7.kt (its businessId, businessName, cropImageProfile, email, frgListenerLogo,
    //     frgListenerNext, imagePath, imgZoomIn, imgZoomOut, isLoadThirdPage, isRemoveLogoBg, logoHeightNew,
    //     logoImagePath, logoList, logoListTemp, logoPosition, logoWidthNew, mobile, removeLogoBitmap,
    //     scaledBitmapSelected, tempPath as in BusinessSetupActivity.kt, BusinessSetupActivity.2.kt,
    //     BusinessSetupActivity.4.kt, BusinessSetupActivity.5.kt above)
    private lateinit var pageChangeCallback: ViewPager2.OnPageChangeCallback
    /**
     * 0 until it is set; while it is 0, every computed logo size is 0.
     */
    private var cardSize: Int = 0
    private var currentCount: Int = 0
    private var logoPagerAdapter: LogoPagerAdapter? = null

    private lateinit var zoomTypeNew: String

    private var logoHeight: Int = 250

    private var isSelectedLogoOriginal: String = "Y"

    private lateinit var website: String
    private lateinit var address: String
    private lateinit var countryName: String
    private lateinit var stateName: String
    private lateinit var districtname: String
    private lateinit var cityName: String
    private lateinit var cityId: String
    private lateinit var stateShortName: String
    private lateinit var countryShortName: String
    /**
     * null until logoUploadObserver sees a non-null upload response and sets it to true; the
     * suggestion sheet's close button clears logoId only when it is non-null.
     */
    private var isLogoAvailable: Boolean? = null
    private var isLogoSelect: Boolean? = null

    fun setZoomTypeNew(zoomTypeNew: String) {
        this.zoomTypeNew = zoomTypeNew
    }

    fun setCropImageProfile(cropImageProfile: ActivityResultLauncher<n>?) {
        this.cropImageProfile = cropImageProfile
    }

    fun setImagePath(imagePath: String) {
        this.imagePath = imagePath
    }

    /**
     * Pager adapter for the setup pages; itemC holds the page count passed in initViews, 2 or 3.
     * The fragment at position 1 depends on the flow, and every position from 2 up gets
     * BusinessPartThreeFrg.
     */
    inner class ScreenSlidePagerAdapter(fa: FragmentActivity, val itemC: Int) :
        FragmentStateAdapter(fa) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> BusinessPartOneFrg()
                1 -> {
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

    /**
     * Accepts null; addBusinessSetupFlowEightObserver later reads logoId!!, so a null set here
     * makes that submission throw.
     */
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

    /**
     * Must be called before initViews, because pageChangeCallback is lateinit and initViews
     * registers it for the paged flows.
     */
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

    /**
     * Holds the zoom buttons and zoom type it was built with. The align helpers store a position
     * code on the activity, move this holder's logo and then call notifyDataSetChanged, which
     * rebinds every page.
     */
    class LogoPagerAdapter(
        val activity: BusinessSetupActivity,
        val logoData: ArrayList<LogoModel>,
        val zoomType: String?,
        val imgZoomInAA: AppCompatImageView?,
        val imgZoomOutAA: AppCompatImageView?
    ) : RecyclerView.Adapter<LogoPagerAdapter.Holder>() {
        // Places the logo at the top left with an 8dp margin
        private fun alignLogoLeft(holder: Holder) {
            activity.setLogoPosition("1")
            // Left alignment tolerates missing layout params, whereas the centre and right helpers
            // use !! and throw instead.
            val layoutParams = holder.imgLogo.layoutParams as FrameLayout.LayoutParams?
            layoutParams?.gravity = Gravity.LEFT
            // Converts 8 dp to px with rounding: at density 2.75 this is 22.5, truncated to 22.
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
    }

    /**
     * Makes logoModel the chosen logo. It stores its id and image and clears removeLogoBitmap and
     * imagePath, so zoom falls back to logoImagePath when scaledBitmapSelected is null. It shows
     * the size controls and, when isGoNext is "Y", submits through the flow's observer. Finally it
     * loads the image, resets logoHeight by name length and draws the logo, width-capped, on
     * imgLogo and imgUploadLogo.
     */
    fun selectLogo(logoModel: LogoModel, isGoNext: String) {
        isLogoSelect = true
        logoId = logoModel.logo_id
        logoImagePath = logoModel.logo_img!!
        removeLogoBitmap = null
        imagePath = ""

        findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.txtRemoveLogoBg).visibility = View.GONE

        // Flows "7", "8", "10" and "11" each have their own submit; every other flow, "12"
        // included, uses addBusinessObserver.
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

        // isShowing!! throws when mBSLogoDialog is null.
        if (mBSLogoDialog?.isShowing!!) mBSLogoDialog?.dismiss()

        Glide.with(this).asBitmap()
            .load(logoModel.logo_img)
            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Template logos keep 280. Otherwise length 1..5 gives 200, 6..10 gives 175
                    // (length 10 matches here first), 11..15 gives 130, and any other length, 0
                    // included, gives 100.
                    setLogoHeight(280)

                    if (PrefsUtils(applicationContext).logoFromTemplate() != "Y") {
                        val length = businessName.length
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

                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1f

                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                    logoHeightNew = resource.height
                    logoWidthNew = resource.width

                    // Logo height is kept relative to a 2000 px card; width is capped at 999/2000 of the card
                    var x = (cardSize * 999) / 2000
                    // Traced with cardSize 1000 and logoHeight 175: y = 87. A 600x200 logo gives x
                    // = 261, under the 499 cap, so it is drawn at 261x87. A 1200x100 logo gives x
                    // = 1044, so y = 87*499/1044 = 41, x = 499, and logoHeight becomes 82.
                    var y = (logoHeight * cardSize) / 2000
                    x = (y * resource.width) / resource.height

                    y = (logoHeight * cardSize) / 2000

                    if (x > (cardSize * 999) / 2000) {
                        y = (y * ((cardSize * 999) / 2000)) / x
                        x = (cardSize * 999) / 2000
                        setLogoHeight(((y * 2000) / cardSize))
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

    fun setCardSize(cardSize: Int) {
        this.cardSize = cardSize
    }

    // ---- BusinessSetupActivity.8.kt
    lateinit var showLoader: Controller
    lateinit var prefsUtils: PrefsUtils
    lateinit var floatingMenuView: LinearLayout
    lateinit var rlShareLayer: RelativeLayout
    var isShowShareLayer: Boolean = false
    lateinit var businessAdapter: BusinessAdapter
    lateinit var binding: ActivityBusinessSetupBinding

    private var otpDateList = ArrayList<String>()

    var bizzForm = BizzForm()
    var industryList = ArrayList<IndustryModel>()
    var designTypeList = ArrayList<DesignTypeModel>()
    var colorList = ArrayList<PalleteModel>()
    var callSize: Int = 0
    var bizzType = ""
    var emailId = ""
    var bizzColor = ""
    var banner = ""
    var logoImgName = ""
    var facebook = ""
    var location = ""
    var otherBizz = ""
    var tagLine = ""
    var designType = ""
    var imgFile: File? = null
    var colorHex = ""

    var logoSize = 2000

    /**
     * With the default cardSize of 2000, cardSize * logoHeight / 2000 equals logoHeight, so a
     * logoHeight of 120 means 120 px.
     */
    var cardSize = 2000

    var logoHeight = 120

    lateinit var data: ArrayList<LogoModel>
    var mLogoPagerAdapter: LogoPagerAdapter? = null
    var selectedLogoIndex = 0
    var logoPosition = ""
    var zoomTypeNew: String = "static"
    lateinit var bizzLogoAdapter: BizzLogoAdapter
    lateinit var bizzLogoRecyclerView: RecyclerView
    private lateinit var imgPlus: AppCompatImageView
    private lateinit var llTilt: LinearLayout
    private var imgThemeLogoBizzView: AppCompatImageView? = null
    /**
     * Reading creates and keeps a new AppCompatImageView if none was set; setting a value replaces
     * it.
     */
    var imgThemeLogoBizz: AppCompatImageView
        get() = imgThemeLogoBizzView ?: AppCompatImageView(this).also { imgThemeLogoBizzView = it }
        set(value) { imgThemeLogoBizzView = value }
    var isUserCameraSelectedBizz = false
    private val screenshotFile = File(NetworkClass.MEDIA_PATH + "filename.png")
    var logoFromTemplate = "N"

    var logoHeightNew: Int? = 0

    var logoWidthNew: Int? = 0

    /**
     * Every bind does more than draw. With zoomTypeNew "zoomin" or "zoomout", it steps
     * activity.logoHeight by 10 and sets the activity's zoom buttons; with any other value, it
     * resets logoHeight. Each page that is bound therefore applies one step, and rebinding N pages
     * applies N steps. After sizing, it lays out the logo by logoPosition and wires the three tap
     * zones.
     */
    class LogoPagerAdapter(
        val activity: BusinessSetupActivity,
        private val logoData: ArrayList<LogoModel>
    ) :
        RecyclerView.Adapter<LogoPagerAdapter.Holder>() {
        override fun onBindViewHolder(holder: Holder, position: Int) {


            val dataModel = logoData.get(position)

            holder.txtMobile.text = activity.mobile


            // Zoom-in here grows to a fixed 280, whatever the name length.
            if (activity.zoomTypeNew.equals("zoomin")) {

                // height above which zooming out is enabled again
                var logoZoomMAX = 280
                // Template logos use 120. Otherwise a set logoImagePath picks 110, 100, 80 or 50
                // by name length (length 10 falls in 6..10), and an empty one uses 120.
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

                    if (activity.scaledBitmapSelected != null) {

                        var mImg = AnalyticsHelper().processLogoBitmap(
                            activity,
                            activity.scaledBitmapSelected!!
                        )

                        if (mImg != null) {

                            // With cardSize 2000, logoHeight 270 and a processed 500x100 image: h
                            // = 270 and w = 1350, which is over 999. So h = 270*999/1350 = 199,
                            // logoHeight = 199, w = 999, and zoom-in is dimmed.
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

                        // logoImagePath only selects this branch; the image loaded is this page's
                        // own logo_img.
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
                    // At the limit zoom-in is dimmed, but the page's logo is still drawn at the
                    // current height with the width cap.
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

                // logoZoomMIN affects the result only for template logos, where logoZoomMAX copies
                // it (280). For other logos, logoZoomMAX follows the name length as in zoom-in, or
                // is 120 when logoImagePath is empty.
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


                // The floor here is a fixed 120. For a non-template logo and a 4-letter name,
                // logoHeight 130 becomes 120, which is not below 110, so zoom-in is not re-enabled
                // here. With a template logo the threshold is 280, so zoom-in is re-enabled.
                if (activity.logoHeight > 120) {
                    activity.logoHeight -= 10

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

                            // Shrinking applies no width cap: the width follows the image's aspect
                            // ratio at the new height.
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
                    // At the floor zoom-out is dimmed, and the page's logo is redrawn at the
                    // current height with the width cap.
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
                // Reset. Template logos get 230. Otherwise a set logoImagePath gives 100, 130, 175
                // or 230 by name length, and an empty one gives 230. Both zoom buttons are
                // re-enabled. With cardSize 2000, an 8-letter name and a processed 900x150 image,
                // h = 130 and w = 780, under the 999 cap.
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
                                // For non-template logos the processed bitmap is used, and !!
                                // throws if processing returns null.
                                mImg = AnalyticsHelper().processLogoBitmap(activity, resource)!!
                            }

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

            // Re-applies the saved position on every bind; any other value, such as "tl", leaves
            // the view's layout params as they are.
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
                // The centre and right cases cast to non-null layout params, which throws if the
                // logo view has none; the left case tolerates that.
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

            // Each tap zone stores its code in both logoPosition and logoPositionId, logs it and
            // moves only this page's logo. Nothing is notified, so other pages keep their layout
            // until they are rebound.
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
    }
}
