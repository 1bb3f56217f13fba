// Other versions of members of BusinessSetupFlowActivity from the first commit's parts
// (BusinessSetupFlowActivity.kt and BusinessSetupFlowActivity.2.kt to BusinessSetupFlowActivity.12.kt): each
// member below, verbatim from the part named above it, holds lines that the built BusinessSetupFlowActivity.kt
// (one class merged from those parts) does not. Not built (out-of-build.txt, README).
package com.telrefen.view.activity

class BusinessSetupFlowActivity : AppCompatActivity() {

    // ---- BusinessSetupFlowActivity.kt
    private var imagePathProduct = ""
    /**
     * Logo placement code: "1" is left, "2" is horizontally centred and any other value is right.
     * vLeft, vCenter and vRight set it, and selectFrameNew and DesignSuggestionAdapterNew read it
     * when they place the logo over a design.
     */
    private var logoPosition = "1"
    /**
     * Pixel width of the square preview card. Design values use a 2000-unit scale and become
     * pixels as value * cardSize / 2000, so 40 units on a 1000px card is 20px. While this is 0,
     * every size derived from it is 0.
     */
    private var cardSize = 0
    private var logoWidthNew = 0
    private var logoHeightNew = 0
    /**
     * When this bitmap is non-null, the zoom handlers, selectFrameNew and the suggestion adapter
     * use it before imagePath and logoImagePath.
     */
    private var removeLogoBitmap: Bitmap? = null
    /**
     * Four-digit zero-padded number picked after a successful logo upload. The same value goes
     * with every default-frame page request.
     */
    private var randNumber = ""
    /**
     * Current page number as text. "1" marks the first page in onDefaultFrameJSONLoaded, and the
     * scroll listener increments it. It is parsed with toInt, so it must hold only digits.
     */
    private var pageNo = "1"
    /**
     * Total page count copied from the server's response. It is compared numerically with pageNo
     * before the next page is requested.
     */
    private var totalPage = ""
    private var isLastPage = false
    /**
     * Crop launcher. It stays null until initView registers it.
     */
    private var cropImageProfile: ActivityResultLauncher<n>? = null //crop image

    /**
     * Logo height on the 2000-unit design scale. The zoom buttons move it in steps of 10, roughly
     * between 120 and 280.
     */
    private var logoHeight = 210

  /**
   * Handles the JSON result of saving the business. It restores the finish button and logs
   * first-setup analytics. It then stores the returned business id and name and opens either the
   * welcome kit or the next step through gotoNext.
   */
  private fun addBusinessObserverNew(m: JsonObject) {
        // The request that produced this result replaced the finish label with a spinner, so the
        // label comes back here before any navigation.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE

        // The stored business name is empty only before the first successful setup. So the
        // AppsFlyer, Firebase and Business_Setup events fire once, and edits skip them.
        if (prefsUtils?.getBusinessName() == "") {
            // Any exception from the AppsFlyer call is caught, so analytics failures never stop
            // the business id being stored or the screen moving on.
            try {
                val paramsNew = HashMap<String, Any?>()
                paramsNew["businessName"] = businessName
                AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", paramsNew)
            } catch (ignored: Exception) {
            }

            /*--------------------------------------- Firebase ---------------------------------*/
            val pathBusiness =
                StringBuilder().append("Business_Setup_").append(prefsUtils?.getSetupBusinessFlow()).toString()
            // analytics switch, always on in this build
            if ("Y" == "Y") {
                // pathBusiness is both the event name and its label. With a setup flow value of 2
                // it is Business_Setup_2. A null flow value is appended as the text null.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                // The Firebase user id is set before logging, so this event is tied to the stored
                // user id.
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundleFB = Bundle()
                bundleFB.putString("eventCategory", "androidApp")
                bundleFB.putString("eventAction", "private")
                bundleFB.putString("eventLabel", pathBusiness)
                bundleFB.putInt("eventValue", 1)
                firebaseAnalytics.logEvent(pathBusiness, bundleFB)
            }
            /*------------------------------------ Firebase end---------------------------------*/

            x_2(this, null, null, null).a("Business_Setup")
        }

        // The JsonObject is turned back into text and parsed with Gson into FrameResponseModel.
        // Only business_id and is_active_welcome_kit are read from it.
        val businessData = Gson().fromJson(m.toString(), FrameResponseModel::class.java)
        // The business id and name are written to preferences before navigating, so any screen
        // opened next can read them.
        PrefsUtils(applicationContext).setBusinessId(businessData.business_id)
        PrefsUtils(applicationContext).setBusinessName(businessName)

        val isWelcomeKitActive = businessData.is_active_welcome_kit
        // Only a new setup (isFromEdit "N") with the welcome kit active goes to
        // WelcomeKitActivity. An edit, or an inactive kit, always goes through gotoNext.
        if (isFromEdit == "N") {

            if (isWelcomeKitActive == "Y") {
                // The category, content, title, image, source, scale and size values are forwarded
                // unchanged. finish() removes this screen, so Back from the welcome kit does not
                // return here.
                val intent = Intent(this, WelcomeKitActivity::class.java)
                intent.putExtra("catId", catId)
                intent.putExtra("content", content)
                intent.putExtra("title", title)
                intent.putExtra("imgId", imgId)
                intent.putExtra("from", from)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                startActivity(intent)
                finish()
            } else {
                gotoNext()
            }
        } else {
            gotoNext()
        }
    }

    // ---- BusinessSetupFlowActivity.2.kt (its pageNo, totalPage as in BusinessSetupFlowActivity.kt above)
    private lateinit var finalSelectedFrames: ArrayList<FinalSelectedFrame>
    /**
     * Logo suggestion bottom sheet. dialogBottomLogoSugggestion builds a new one and assigns it
     * here each time it opens.
     */
    private var mBSLogoDialog: d_2? = null

    /**
     * Opens a dialog that plays AppGlobals.INTRO_VIDEO_SOURCE as soon as it is ready, with
     * controls shown and full-screen turned off. imgHowItWork opens it, and initView shows that
     * icon only when AppGlobals.howItWorkUrl is not empty.
     */
    private fun dialogIntro() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)
        imgClose.setOnClickListener {
            // The player is checked for null before t() is called on it. g() runs only when both
            // checks pass, and the dialog is dismissed either way.
            if (vidIntro.player != null && vidIntro.player.t()){
                vidIntro.g()
            }
            dialog.dismiss()
        }

        // Any exception while setting up the video is swallowed. The dialog is still shown, just
        // without a working player.
        try {
            vidIntro.setSource(AppGlobals.INTRO_VIDEO_SOURCE)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            // Every playback callback is empty, so the dialog does not react to prepare, pause,
            // end or error events.
            vidIntro.setExoPlayerCallBack(object : AndExoPlayerView.ExoPlayerCallBack {
                override fun playerIsPrepared(builder: StringBuilder) {

                }

                override fun playerIsPlaying() {

                }

                override fun playerIsPaused() {

                }

                override fun playerStopped() {

                }

                override fun playerResume() {

                }

                override fun playerEnded() {

                }

                override fun playerError(message: String) {

                }
            })
        } catch (e: Exception) {
        }

        dialog.show()

    }

    companion object {
        /**
         * Applies one page of default frames to the given activity, reaching all state through the
         * activity parameter. Page 1 also sets up the grid, the adapter, the pre-selected ids and
         * the scroll-based paging. Every non-empty page is appended to the adapter.
         */
        private fun onDefaultFrameJSONLoaded(
            activity: BusinessSetupFlowActivity,
            it: m?
        ) {
            // A null result changes nothing. In particular isLoading stays true, so the scroll
            // listener asks for no further pages.
            if (it != null) {
                // Clearing isLoading lets the scroll listener request the next page once this one
                // is applied.
                activity.isLoading = false
                val gson = Gson()
                val defaultFrameObj =
                    gson.fromJson(
                        it.toString(),
                        DefaultFrameJSONDataModel::class.java
                    )
                // Page numbers come from the server, not from a local counter. A response for page
                // 2 sets pageNo to "2" even if the listener had already moved further.
                activity.pageNo = defaultFrameObj.page_no
                activity.totalPage = defaultFrameObj.total_page
                AnalyticsHelper().logEvent(
                    activity,
                    "Business Setup Finish"
                )
                // Everything in this block runs only for the first page: pre-selection, the panel
                // swap and storing the random images.
                if (activity.pageNo == "1") {
                    // Frames marked is_selected "Y" are added to selectedFrameIds. A page with
                    // frames a (Y), b (N) and c (Y) adds a and c. Nothing here stops the same id
                    // being added twice.
                    for (i in 0 until defaultFrameObj.frame_data.size) {
                        if (defaultFrameObj.frame_data[i].is_selected == "Y") {
                            activity.selectedFrameIds.add(defaultFrameObj.frame_data[i].id)
                        }
                    }

                    // The option list replaces the progress view only while ltProgress is still
                    // visible, so a later first-page response does not toggle the panels again.
                    if (activity.findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {

                        activity.findViewById<LinearLayout>(R.id.linOption).visibility =
                            View.VISIBLE
                        activity.findViewById<AppCompatTextView>(R.id.txtFinish).visibility =
                            View.VISIBLE
                        activity.findViewById<NestedScrollView>(R.id.nsMain).visibility =
                            View.GONE
                    }
                    activity.findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE
                    // random_cat_img must be non-null on the first page, because the !! throws
                    // otherwise.
                    activity.randomImageList = defaultFrameObj.random_cat_img!!
                }
                // The load-more spinner is hidden after every page, including empty ones.
                activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.GONE
                // An empty frame_data page adds nothing to the grid or the adapter.
                if (defaultFrameObj.frame_data.size > 0) {
                    if (activity.pageNo == "1") {
                        // The three-column grid, the adapter, the FinalSelectedFrame entries and
                        // the scroll listener are created only for page 1. Later pages reuse them.
                        val layoutManager = GridLayoutManager(
                            activity, 3
                        );
                        activity.findViewById<RecyclerView>(R.id.rvOptions).layoutManager =
                            layoutManager
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .setHasFixedSize(true)
                        // The adapter is built with the page's random category images and kept on
                        // the activity so addData below can append later pages.
                        activity.designSuggestionAdapterFinal =
                            DesignSuggestionAdapterFinal(activity, defaultFrameObj.random_cat_img)
                        activity.findViewById<RecyclerView>(R.id.rvOptions).adapter =
                            activity.designSuggestionAdapterFinal
                        // One FinalSelectedFrame per first-page frame is added, each with an empty
                        // frame_json. saveDefaultFrameJSON later serialises this list. Frames from
                        // later pages get no entry here.
                        for (i in defaultFrameObj.frame_data) {
                            val model = FinalSelectedFrame()
                            model.frame_id = i.id
                            model.frame_json = ""
                            activity.finalSelectedFrames.add(model)
                        }
                        // The first frame of page 1 and the random images go to manageWebView.
                        // This runs only once because of the page check.
                        activity.manageWebView(
                            defaultFrameObj.frame_data[0],
                            defaultFrameObj.random_cat_img
                        )
                        // Paging listener. It fires on every scroll and requests the next page
                        // only when the grid's end is on screen.
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(
                                    recyclerView: RecyclerView,
                                    dx: Int,
                                    dy: Int
                                ) {
                                    // Example: the first visible item is 9, 6 items are visible
                                    // and 15 are loaded. 9 + 6 >= 15, so with pageNo "1" and
                                    // totalPage "3" the next request is for page "2". isLoading
                                    // blocks repeats until that page arrives.
                                    val visibleItemCount = layoutManager.childCount
                                    val totalItemCount = layoutManager.itemCount
                                    val firstVisibleItemPosition =
                                        layoutManager.findFirstVisibleItemPosition()
                                    // load the next page once the end of the list is reached
                                    if (!activity.isLoading
                                        && firstVisibleItemPosition >= 0
                                        && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                                        && activity.pageNo.toInt() < activity.totalPage.toInt()
                                    ) {
                                        // pageNo is advanced before the request. Both pageNo and
                                        // totalPage must hold digits, because toInt throws
                                        // NumberFormatException otherwise.
                                        activity.pageNo =
                                            (activity.pageNo.toInt() + 1).toString()
                                        activity.isLoading = true
                                        activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility =
                                            View.VISIBLE
                                        // Each page request sends the same businessId and
                                        // randNumber as the first page. Only pageNo changes.
                                        activity.businessViewModel.getDefaultFrameJSON(
                                            activity, activity.businessId, activity.pageNo, activity.randNumber
                                        )
                                    }
                                }
                            })
                    }
                    // Every non-empty page, the first included, is appended through addData
                    // together with its page number.
                    if (activity.designSuggestionAdapterFinal != null)
                        activity.designSuggestionAdapterFinal!!.addData(
                            defaultFrameObj.frame_data,
                            activity.pageNo
                        )
                }
            }
        }
    }

    // ---- BusinessSetupFlowActivity.3.kt (its imagePathProduct, randNumber, totalPage as in
    //     BusinessSetupFlowActivity.kt above)
    private var logoPosition = "1"

    /**
     * Second phone number, copied from etBusinessMobileTwo as the user types. It is sent with the
     * business save and design requests and fills "mobile2" footer elements.
     */
    var mobileTwo = ""
    /**
     * Category type id. It is compared with AppGlobals.personalCategoryId and
     * AppGlobals.RESTAURANT_ID to change labels and behaviour, and it is sent with the save,
     * design and logo-name requests.
     */
    var businessTypeId = ""

    /**
     * Ids of the chosen designs. They are sent comma-joined, and their count is shown against a
     * limit of 5.
     */
    private var selectedFrameIds: ArrayList<String> = ArrayList()

    /**
     * Null until a logo upload result sets it true or removing the logo sets it false.
     */
    private var isLogoAvailable: Boolean? = null

    private var pageNo = "1"

    /**
     * Random category images from the first default-frame page. That page replaces this list.
     */
    private var randomImageList: ArrayList<RandomImageModel> = ArrayList()

    private var logoHeight: Int = 210

    // ---- BusinessSetupFlowActivity.4.kt (its randomImageList as in BusinessSetupFlowActivity.3.kt above)
    private var mobile: String = ""
    private var mobileTwo: String = ""
    private var frame: String = ""
    /**
     * Path or URL of a logo that did not come from the local crop. Cropping a new logo or removing
     * the logo clears it, and it is the last source tried when drawing logos.
     */
    private var logoImagePath = ""
    private var businessTypeId: String = ""
    /**
     * Decides where the crop result goes. "logo" uploads it as the business logo and "product"
     * keeps it as the product image. The logo click handlers set it just before asking for
     * permissions.
     */
    private var imageType: String = "logo"
    /**
     * "N" while a product image is kept. A newly cropped product image resets it to "N", and the
     * value goes with the save and design requests.
     */
    private var isProductImageDelete: String = "N"
    /**
     * One entry per first-page default frame, serialised to JSON by saveDefaultFrameJSON.
     */
    private var finalSelectedFrames: ArrayList<FinalSelectedFrame> = ArrayList()
    private var finalSelectedFrameId: String = ""
    private var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    /**
     * Prepares the business-details form: screen tracking and the sample image, input filters and
     * phone length limits, text watchers, the crop result handler, and relabelling for the
     * personal category.
     */
    private fun initView() {
        AnalyticsHelper().trackScreen(this, "Business Details")

        // The first sample image is loaded only when the list has entries. The same preview
        // drawable is used as the placeholder and as the error image.
        if (AppGlobals.sampleImages.size > 0) {
            Glide.with(this).load(AppGlobals.sampleImages.get(0).image_url).apply(
                RequestOptions.placeholderOf(R.drawable.img_setup_preview).error(R.drawable.img_setup_preview)
            ).into(findViewById<AppCompatImageView>(R.id.imgContentSample))

        }

        // The how-it-works icon, which opens dialogIntro, is shown only when a URL is configured.
        if (AppGlobals.howItWorkUrl != "") {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
        }

        // Name and address both use NameInputFilter, so the same character rules apply to both
        // fields.
        findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf<InputFilter>(NameInputFilter)

        findViewById<AppCompatEditText>(R.id.etAddress).filters = arrayOf<InputFilter>(NameInputFilter)

        // Moves the cursor to the end of any pre-filled name. The field's text must be non-null
        // here because of the !!.
        findViewById<AppCompatEditText>(R.id.etBusinessName).setSelection(findViewById<AppCompatEditText>(R.id.etBusinessName).text!!.length)

        findViewById<AppCompatEditText>(R.id.etBusinessName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Every change to the name is stored at once through setBusinessName. The create-logo
            // check, language detection and "fname" footer elements all read that stored value.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setBusinessName(s.toString())


                if (getBusinessName().trim() != "") {
                    if (getBusinessName().length >= 0)
                        ""
                }
            }
        })

        // The phone length limit comes from prefsUtils.phoneSize, so "9" allows at most 9
        // characters. An empty value falls back to 10. A non-empty value must parse as an integer.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))

            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(10))


            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(10))
        }

        findViewById<AppCompatEditText>(R.id.etBusinessMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each keystroke stores the number and mirrors it into the preview line txtMobile with
            // its icon. Clearing the field hides both.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mobile = s.toString()

                if (s!!.isNotEmpty()) {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtMobile).text = s.toString()

                } else {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.GONE
                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Only the stored value changes. No preview line is updated for the second number.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mobileTwo = s.toString()

                if (s!!.isNotEmpty()) {

                } else {

                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The email is stored and mirrored into the preview. An empty field stores "" so the
            // getter never holds stale text after clearing.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (s!!.isNotEmpty()) {
                    setEmail(s.toString())
                    findViewById<TextView>(R.id.txtEmail).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtEmail).text = s.toString()

                } else {
                    setEmail("")
                    findViewById<TextView>(R.id.txtEmail).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etWebsite).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Works the same way as the email field: stored, mirrored into txtWebsite with its
            // icon, and reset to "" and hidden when empty.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (s!!.isNotEmpty()) {
                    setWebsite(s.toString())
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtWebsite).text = s.toString()

                } else {
                    setWebsite("")
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The address is stored and mirrored without an icon. Its length later decides the
            // extra margin in selectFrameNew, where more than 80 characters gets more space.
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (s!!.isNotEmpty()) {
                    setAddress(s.toString())
                    findViewById<TextView>(R.id.txtAddress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtAddress).text = s.toString()

                } else {
                    setAddress("")
                    findViewById<TextView>(R.id.txtAddress).visibility = View.GONE
                }

            }
        })


        // registerForActivityResult must run before the activity reaches STARTED, so initView has
        // to be called during creation. Results that are not successful are ignored.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uri = result.uriContent
                // The current imageType picks the branch. Any other value drops the result.
                if (imageType == "logo") {
                    // With convertLogo "Y" the cropped URI goes to bottomSheetLogo. The copy and
                    // upload in the other branch are skipped.
                    if (prefsUtils?.convertLogo == "Y") {
                        bottomSheetLogo(uri!!)
                    } else {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
                        // The picked image is copied into the app's data directory and that path
                        // becomes imagePath. Both the file name lookup and the copy must return
                        // non-null because of the !!.
                        val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                        imagePath = copyFileToDataDir(uri, fileName)!!
                        // Clearing logoImagePath leaves imagePath as the logo source that the
                        // fallback chains in the zoom and preview code choose.
                        logoImagePath = ""
                        findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Logo"
                        // For the personal category, by either the stored category id or
                        // businessTypeId, the label says photo instead of logo.
                        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
                            findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Photo"
                        }
                        Glide.with(this).asBitmap()
                            .load(uri).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                        // Uploads imagePath without conversion. On success logoUploadObserver
                        // moves the screen on to the designs.
                        logoUploadObserver("N")
                    }
                } else if (imageType == "product") {
                    // Picking a new product image cancels any earlier delete mark before the path
                    // is stored.
                    isProductImageDelete = "N"
                    val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                    imagePathProduct = copyFileToDataDir(uri, fileName)!!
                    val imgAddProduct = findViewById<AppCompatImageView>(R.id.imgAddProduct)
                    Glide.with(this).asBitmap()
                        .load(uri).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                imgAddProduct.setImageBitmap(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }



        // For the personal category the form is relabelled for a person and the product and
        // logo-creation controls are hidden. setText fires the name watcher, so the stored
        // business name becomes Your Name.
        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
            findViewById<TextView>(R.id.txtUploadLogo).text = "Upload Photo"
            findViewById<TextView>(R.id.txtBusinessDetails).text = "Personal Details"
            findViewById<AppCompatEditText>(R.id.etBusinessName).setText("Your Name")
            findViewById<AppCompatTextView>(R.id.txtProductImage).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.imgAddProduct).visibility=View.GONE
            findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtOr1).visibility = View.GONE
            findViewById<TextView>(R.id.txtPngLogo).visibility = View.GONE
            findViewById<TextView>(R.id.txtLogoResize).text = "Resize"
        }
    }

    /**
     * Local copy of the cropped logo. logoUploadObserver uploads it, and it comes before
     * logoImagePath in preview fallbacks. Empty means there is no local logo.
     */
    private var imagePath: String = ""
    private var imagePathProduct: String = ""
    private var isLogoAvailable: Boolean? = null

    /**
     * Applies an uploaded-logo result: stores logo_id, swaps the upload prompt for the logo view
     * and remove icon, loads file_url, and logs upload_logo. A null argument does nothing.
     */
    private fun handleLogoUpload(aData: c.r.e.m?) {

        aData?.let {
            isLogoAvailable = true
            // logoId from this response is later passed with !! to the save and design requests,
            // so those need a logo result or another assignment first.
            val value = Gson().fromJson(it.toString(), UploadLogoDataModel::class.java)
            logoId = value.logo_id

            findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
            // ltUpload with the remove icon replaces the ltUploadOne prompt. The remove handler in
            // onClickView reverses this.
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE


            // The image shown comes from the server's file_url, not the local file, so the view
            // reflects what was uploaded.
            Glide.with(this).asBitmap()
                .load(value.file_url).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            val bundle = Bundle()
            bundle.putString("screen_name", "Business Details")
            bundle.putString("previous_screen_name", previousScreen)

            // subscription_status is added only when the flag is non-empty. "Y" maps to subscribed
            // and any other value to non_subscribed.
            if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {

                if (PrefsUtils(this).isBusinessSubscribe == "Y") {
                    bundle.putString("subscription_status", "subscribed")
                } else {
                    bundle.putString("subscription_status", "non_subscribed")
                }

            }
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "upload_logo", bundle)
        }


    }

    // ---- BusinessSetupFlowActivity.5.kt (its businessTypeId, removeLogoBitmap as in BusinessSetupFlowActivity.kt,
    //     BusinessSetupFlowActivity.3.kt above)
    private var similarFrame = arrayListOf<DefaultFrameNew>()

    private var logoPosition: String = "1"

    /**
     * Wires every click on the screen: navigation, product and logo controls, logo placement,
     * finish, logo creation, similar-design cycling and logo zoom. Several handlers share state
     * such as imageType, logoHeight and selectedFrameIds.
     */
    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro()
        }

        // The product controls act only when arrayProduct has entries. Remove passes false with 2
        // and add passes true with 1.
        findViewById<AppCompatImageView>(R.id.imgRemoveProduct).setOnClickListener {
            if (arrayProduct.size > 0) {
                setArrayProductNotNull(false, 2)
            }
        }
        findViewById<AppCompatImageView>(R.id.imgAddProduct).setOnClickListener {
            if (arrayProduct.size > 0) {
                setArrayProductNotNull(true, 1)
            }
        }

        // Hides the logo sections and shows the product section. txtNext below does the same.
        findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {

            findViewById<View>(R.id.llNotFilledLogo).visibility = View.GONE
            findViewById<View>(R.id.llLogo).visibility = View.GONE
            findViewById<View>(R.id.llProduct).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnNext).visibility = View.GONE

        }
        findViewById<AppCompatTextView>(R.id.txtNext).setOnClickListener {

            findViewById<View>(R.id.llNotFilledLogo).visibility = View.GONE
            findViewById<View>(R.id.llLogo).visibility = View.GONE
            findViewById<View>(R.id.llProduct).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnNext).visibility = View.GONE

        }
        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {

        }

        //Logo
        findViewById<View>(R.id.vLeft).setOnClickListener {
            // Left placement: gravity LEFT with an 8dp left margin.
            logoPosition = "1"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.LEFT
            // dp to px with rounding. At density 2.75, 8 * 2.75 + 0.5 = 22.5, which truncates to
            // 22px.
            val margLeft = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(margLeft, 0, 0, 0)

            // Without a local image the params go to the txtLogo placeholder, so the chosen
            // position is visible before a logo exists.
            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }
        // Centre placement: centred at the top with an 8dp top margin.
        findViewById<View>(R.id.vCenter).setOnClickListener {
            logoPosition = "2"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.CENTER or Gravity.TOP
            val marg = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(0, marg, 0, 0)

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }
        // Right placement: gravity RIGHT with 8dp top and right margins.
        findViewById<View>(R.id.vRight).setOnClickListener {
            logoPosition = "3"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.RIGHT
            val marg = (8 * resources.displayMetrics.density + 0.5f).toInt()
            val margRight = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(0, marg, margRight, 0)

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }

        // Tapping the logo marks the next crop result as a logo and asks for camera and storage
        // permissions through Dexter. cardUploadLogo and btnUploadLogo below do the same.
        findViewById<AppCompatImageView>(R.id.imgLogo).setOnClickListener {
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the request lets the system permission dialog appear after
                        // Dexter's rationale callback.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        findViewById<LinearLayout>(R.id.cardUploadLogo).setOnClickListener {
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        findViewById<LinearLayoutCompat>(R.id.btnUploadLogo).setOnClickListener {
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        // Removing the logo brings back the upload prompt and clears logoImagePath, logoId and
        // both availability flags. imagePath is left as it is.
        findViewById<AppCompatImageView>(R.id.imgRemoveLogo).setOnClickListener {

            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.GONE

            logoImagePath = ""
            isLogoAvailable = false
            isLogoSelect = false
            logoId = ""

            // The placeholder icon is scaled to 72dp, so 198px at density 2.75, before it goes
            // back into imgLogo.
            val bmp =
                BitmapFactory.decodeResource(this.resources, R.drawable.ic_upload_logo_new)
            val newWidth = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val newHeight = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val resizedBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)

            findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(resizedBitmap)
        }

        findViewById<AppCompatTextView>(R.id.txtFinish).setOnClickListener {
            // Finishing needs at least one chosen design. With none chosen only a dialog appears
            // and nothing is sent.
            if (selectedFrameIds.size == 0) {
                MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setCancelable(true)
                    .setMessage("Select At Least 1 Design to Go Ahead")
                    .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                val bundle = Bundle()
                bundle.putString("screen_name", "Business Setup Finish")
                bundle.putString("previous_screen_name", "Business Details")

                if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }
                bundle.putString("utm_source", AppGlobals.UTM_SOURCE)
                bundle.putString("utm_medium", AppGlobals.UTM_MEDIUM)
                bundle.putString("utm_campaign", AppGlobals.UTM_CAMPAIGN)
                bundle.putString("gcl_id", AppGlobals.GCL_ID)
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
                bundle.putString("user_ID", PrefsUtils(this).userId)
                AnalyticsHelper().logEvent(this, "business_setup_finish_click", bundle)

                try {
                    val map = HashMap<String, Any>()
                    map["screen_name"] = "Business Setup Finish"
                    map["previous_screen_name"] = "Business Details"
                    if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                        map["subscription_status"] =
                            if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    }
                    map["utm_source"] = AppGlobals.UTM_SOURCE
                    map["utm_medium"] = AppGlobals.UTM_MEDIUM
                    map["utm_campaign"] = AppGlobals.UTM_CAMPAIGN
                    map["gcl_id"] = AppGlobals.GCL_ID
                    // If userId is null the !! throws inside the try. That skips only the
                    // AppsFlyer event, and addBusiness below still runs.
                    map["user_ID"] = PrefsUtils(this).userId!!
                    if ("Y" == "Y") {
                        AppsFlyerLib.getInstance().logEvent(this, "business_setup_finish_click", map)
                    }
                } catch (e: Exception) {
                }

                // addBusiness runs after both analytics calls, whatever they did.
                addBusiness()
            }
        }
        findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).setOnClickListener {
            // For the restaurant category the button only shows a toast asking for a profile
            // picture.
            if (prefsUtils?.businessCategoryId == AppGlobals.RESTAURANT_ID || businessTypeId == AppGlobals.RESTAURANT_ID) {
                Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT).show()
            } else {
                // The length test uses the untrimmed name. "  ab" passes (4 characters, not
                // blank), while "ab" fails.
                if (businessName.trim().isNotEmpty() && businessName.length >= 3) {

                    val bundle = Bundle()
                    bundle.putString("screen_name", "Business Details")
                    bundle.putString("previous_screen_name", previousScreen)

                    if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                        bundle.putString(
                            "subscription_status",
                            if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                        )
                    }
                    bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
                    bundle.putString("user_ID", PrefsUtils(this).userId)
                    AnalyticsHelper().logEvent(this, "create_logo", bundle)

                    // Opens the logo suggestion sheet with "N" and logs create_logo first.
                    dialogBottomLogoSugggestion("N")
                } else {
                    Toast.makeText(this, "Enter business name to get create logo", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        findViewById<LinearLayoutCompat>(R.id.linColor).setOnClickListener {
            // Steps through the similar designs of the selected footer. With 3 similar designs,
            // clicks show entries 0, 1 and 2, then the counter wraps to 0. With none the counter
            // stays 0 and nothing changes.
            if (similarFrameCount < similarFrame.size) {
                designSuggestionAdapterNew?.replace(selectedFooter!!, similarFrame[similarFrameCount], true)
                similarFrameCount++
            }

            if (similarFrameCount == similarFrame.size) {
                similarFrameCount = 0
            }
        }

        // Zoom-in grows logoHeight by 10 units while it is below 280, caps the logo width at
        // 999/2000 of the card and redraws imgLogo from the first available source.
        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).setOnClickListener {
            val isFromTemplate = PrefsUtils(this).logoFromTemplate() == "Y"
            val isbitmap = if (isFromTemplate) {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }


            val isbitmap2 = if (PrefsUtils(this).logoFromTemplate() == "Y") {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            if (logoHeight < 280) {
                var width = 0
                var height = 0

                if (isbitmap || isbitmap2) {
                    // The width cap is the same either way: 999 * cardSize / 2000, which is 499px
                    // on a 1000px card.
                    width = 999 * cardSize / 2000
                } else {
                    width = 999 * cardSize / 2000
                }

                // Moving above 120 turns zoom-out back on.
                logoHeight += 10
                if (logoHeight > 120) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F

                // removeLogoBitmap is redrawn at once. Example: cardSize 1000 and logoHeight 220
                // give a height of 110. A 400x100 bitmap scales to 440 wide, under the 499 cap.
                if (removeLogoBitmap != null) {
                    height = cardSize * logoHeight / 2000
                    val scaledWidth = (removeLogoBitmap!!.width * height) / removeLogoBitmap!!.height
                    height = cardSize * logoHeight / 2000

                    // Cap the logo width and shrink the height to keep the aspect ratio
                    if (scaledWidth > width) {
                        // Example: a 1000x100 bitmap would be 1100 wide. The height becomes 110 *
                        // 499 / 1100 = 49, logoHeight becomes 49 * 2000 / 1000 = 98, and zoom-in
                        // is disabled.
                        height = (height * width) / scaledWidth
                        logoHeight = (height * 2000) / cardSize
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
                    } else {
                        width = scaledWidth
                    }

                    val bitmap = Bitmap.createScaledBitmap(removeLogoBitmap!!, width, height, false)
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
                    // Glide loads asynchronously, so logoSize uses logoHeight as it is when the
                    // bitmap arrives, and the width is capped with minOf.
                    Glide.with(this).asBitmap().load(imagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val logoSize = cardSize * logoHeight / 2000
                                val scaledWidth = resource.width * logoSize / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, minOf(scaledWidth, width), logoSize, false)
                                )
                            }
                        })
                } else if (logoImagePath.isNotEmpty()) {
                    Glide.with(this).asBitmap().load(logoImagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val logoSize = cardSize * logoHeight / 2000
                                val scaledWidth = resource.width * logoSize / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, minOf(scaledWidth, width), logoSize, false)
                                )
                            }
                        })
                }
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
            }

        }
        // Zoom-out lowers logoHeight by 10 units while it is above 120, turns zoom-in back on
        // below 280 and redraws with the aspect ratio kept and no width cap.
        findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).setOnClickListener {
            val isFromTemplate = PrefsUtils(this).logoFromTemplate() == "Y"
            val isbitmap = if (isFromTemplate) {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            val isbitmap2 = if (PrefsUtils(this).logoFromTemplate() == "Y") {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            // At 120 or below nothing is redrawn and zoom-out is disabled, so from 130 one more
            // click reaches the floor of 120.
            if (logoHeight > 120) {
                logoHeight -= 10

                if (logoHeight < 280) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                if (removeLogoBitmap != null) {
                    // Example: cardSize 1000 and logoHeight 200 give a height of 100. A 300x150
                    // bitmap becomes 200x100.
                    val width = (cardSize * logoHeight / 2000)
                    val width1 = ((removeLogoBitmap!!.width * width) / removeLogoBitmap!!.height)
                    val height = (cardSize * logoHeight / 2000)
                    val bitmap = Bitmap.createScaledBitmap(
                        removeLogoBitmap!!,
                        width1, height, false
                    )
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
                    Glide.with(this).asBitmap().load(imagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Same computation for the loaded file. A 500x250 image at height
                                // 100 becomes 200 wide.
                                val height = cardSize * logoHeight / 2000
                                val width = resource.width * height / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, width, height, false)
                                )
                            }
                        })
                } else if (logoImagePath.isNotEmpty()) {
                    Glide.with(this).asBitmap().load(logoImagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val height = cardSize * logoHeight / 2000
                                val width = resource.width * height / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, width, height, false)
                                )
                            }

                        })
                }
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 0.4f
            }

        }

    }

    private var cardSize: Int = 0

    private var logoHeight: Int = 210

    // ---- BusinessSetupFlowActivity.6.kt (its businessTypeId, imagePath, imagePathProduct, imageType,
    //     isProductImageDelete, logoPosition, mobile, mobileTwo as in BusinessSetupFlowActivity.kt,
    //     BusinessSetupFlowActivity.4.kt above)
    private var businessName: String = ""
    private var email: String = ""
    private var from: String = ""
    private var title: String = ""
    private var selectedFrameIds: ArrayList<String> = arrayListOf()
    /**
     * Screen step: 1 while on the details form, set to 2 after a successful logo upload.
     */
    private var screenState: Int = 1
    /**
     * "N" means a new setup, which is the only case that can open the welcome kit.
     */
    private var isFromEdit: String = "N"

    // Handles the response of saving the selected default frames.
    private fun onSaveDefaultFrameResponse(response: ApiResponse?) {
        // A null response changes nothing on screen. Otherwise this does the same work as
        // addBusinessObserverNew: restore the button, log first-setup events, store the id and
        // name, and navigate.
        if (response != null) {
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
            if (prefsUtils?.businessName == "") {
                try {
                    val eventValues = HashMap<String, Any>()
                    eventValues.put("businessName", businessName)
                    AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", eventValues)
                } catch (ex: java.lang.Exception) {
                    // analytics failures are ignored
                }
                // A string template builds the same Business_Setup_ name. A null flow value gives
                // Business_Setup_null.
                val eventName = "Business_Setup_${prefsUtils?.setupBusinessFlow}"
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventName)
                    bundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent(eventName, bundle)
                }
                c.q.y0.x_2(this, null, null, null).a("Business_Setup")
            }
            // The response's JSON text is parsed into FrameResponseModel to read business_id and
            // is_active_welcome_kit.
            val model = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
            PrefsUtils(applicationContext).businessId = model.business_id
            PrefsUtils(applicationContext).businessName = businessName
            val isActiveWelcomeKit = model.is_active_welcome_kit
            // The welcome kit opens only for a new setup with the kit active. Every other case
            // calls gotoNext.
            if (isFromEdit == "N") {
                if (isActiveWelcomeKit == "Y") {
                    val intent = Intent(this, WelcomeKitActivity::class.java)
                    intent.putExtra("catId", catId)
                    intent.putExtra("content", content)
                    intent.putExtra("title", title)
                    intent.putExtra("imgId", imgId)
                    intent.putExtra("from", from)
                    intent.putExtra("scale", scale)
                    intent.putExtra("sizeId", sizeId)
                    startActivity(intent)
                    finish()
                } else {
                    gotoNext()
                }
            } else {
                gotoNext()
            }
        }
    }

    /**
     * Switches from the design list to a flat preview image, loads the frame image when
     * isFrameSelect is set, and in multi-select mode toggles the frame's id in selectedFrameIds.
     */
    private fun selectFrame(defaultFrameListResponse: DefaultFrame, isFrameSelect: Boolean, isMultiSelect: Boolean) {
        findViewById<FrameLayout>(R.id.frameFlow).visibility = View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility = View.GONE
        if (isFrameSelect) {

            // The preview is loaded with immediate priority and a background-colour resource as
            // the option, so it replaces the list view quickly.
            Glide.with(this).a().load(defaultFrameListResponse.image)
                .apply(RequestOptions().o(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE)
                .c()
                .into(findViewById<AppCompatImageView>(R.id.imgPreview))
        }
        if (isMultiSelect) {
            // Toggle: with ["4"] chosen, id "4" empties the list and id "9" makes it ["4", "9"].
            if (!selectedFrameIds.contains(defaultFrameListResponse.def_frame_id)) {
                selectedFrameIds.add(defaultFrameListResponse.def_frame_id)
            } else {
                selectedFrameIds.remove(defaultFrameListResponse.def_frame_id)
            }
        }
    }

    // ---- BusinessSetupFlowActivity.7.kt (its mobileTwo as in BusinessSetupFlowActivity.3.kt above)
    var currentImage = 0
    private var selectedFrameIds:ArrayList<String> = ArrayList<String>()
    private var similarFrame: ArrayList<DefaultFrameNew> = ArrayList()
    /**
     * "Y" marks political designs. The top logo overlay is skipped and footer image elements are
     * drawn in its place.
     */
    var isPolitical=""

    /**
     * Builds a layered preview of a footer design on a cardSize square. From bottom to top: the
     * logo (unless political), the footer image, text and image elements, then any border. It also
     * shows the similar-design badge and the selection count.
     */
    private fun selectFrameNew(selectFooter: DefaultFrameNew, isSimilar:Boolean,selectedFrameIds: ArrayList<String>) {
        // The selected footer is kept so linColor clicks can swap in its similar designs.
        selectedFooter = selectFooter
        findViewById<FrameLayout>(R.id.frameFlow).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility=View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility=View.VISIBLE
        // Similar designs show a "+ n" badge and replace the list that linColor cycles through.
        // Without any, the badge is hidden and its animation cleared.
        if (selectFooter.similar_footer_data.size>0) {
            similarFrame=selectFooter.similar_footer_data

            findViewById<AppCompatTextView>(R.id.txtSimilarImgCount).text = " + ${selectFooter.similar_footer_data.size}"
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
            findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(animation)
            val finalAnimation: Animation = animation
            // Starting the animation again on every end makes the bounce loop for as long as the
            // badge is shown.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(finalAnimation)
                }
            })
        }
        else
        {
            findViewById<LinearLayoutCompat>(R.id.linColor).setAnimation(null)
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.GONE
        }

        if(isSimilar)
        {
            // Views are rebuilt from scratch on every call, so earlier layers never pile up.
            findViewById<FrameLayout>(R.id.framePreviewElements).removeAllViews()
            if(isPolitical!="Y")
            {
                val logoImg = ImageView(this)
                if(removeLogoBitmap!=null)
                {
                    // processBitmap may return null, and then the logo view stays empty with
                    // default layout params.
                    val bitmap=AnalyticsHelper().processBitmap(this,removeLogoBitmap!!)
                    if(bitmap!=null)
                    {
                        logoImg.setImageBitmap(bitmap)
                        // Example: cardSize 1000 and logoHeight 210 give a height of 105. A
                        // 400x200 logo gets width 105 * 400 / 200 = 210.
                        val w=(cardSize* logoHeight/2000);
                        val h=((w*bitmap.width/bitmap.height))
                        val lp = FrameLayout.LayoutParams(
                            h,
                            (cardSize* logoHeight)/2000
                        )
                        // The margin is 40 design units, which is 20px on a 1000px card.
                        val custPadding = cardSize * 40 / 2000
                        if (logoPosition=="1") {
                            lp.setMargins(custPadding, custPadding, 0, 0)
                            lp.gravity = Gravity.LEFT
                        } else if (logoPosition=="2") {
                            lp.setMargins(0, custPadding, 0, 0)
                            lp.gravity = Gravity.CENTER_HORIZONTAL
                        } else {
                            lp.setMargins(0, custPadding, custPadding, 0)
                            lp.gravity = Gravity.RIGHT
                        }
                        logoImg.layoutParams = lp
                    } }
                else
                {
                    // Without removeLogoBitmap, imagePath is used first and logoImagePath second.
                    // Both load asynchronously, so size and position are set when the image
                    // arrives.
                    if (imagePath.isNotEmpty())
                    {
                        Glide.with(this).asBitmap().load(imagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                    else
                    {
                        Glide.with(this).asBitmap().load(logoImagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                }

                // The logo view is added now and gets its image later. Because the footer is added
                // in its own later callback, the footer is drawn above the logo.
                findViewById<FrameLayout>(R.id.framePreviewElements).addView(logoImg)
            }



            // Everything that depends on the footer image, including text positions, is built only
            // after that image loads.
            Glide.with(this).asBitmap().load(selectFooter.footer_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    )
                    {
                        // The footer band is 350 design units tall, so 175px on a 1000px card, and
                        // sits at the bottom.
                        val fH=(cardSize*350/2000);
                        val frameImg = ImageView(this@BusinessSetupFlowActivity)
                        val lp = FrameLayout.LayoutParams(
                            cardSize,
                            fH
                        )
                        lp.gravity = Gravity.BOTTOM
                        frameImg.layoutParams = lp
                        frameImg.setImageBitmap(resource)
                        findViewById<FrameLayout>(R.id.framePreviewElements).addView(frameImg)
                        val selectedElementModule=selectFooter.footer_element_data
                        for(element in selectedElementModule)
                        {
                            // Any field type other than "image" is drawn as text. Image fields are
                            // drawn only for political designs.
                            if (element.field_type != "image")
                            {
                                val textView=TextView(this@BusinessSetupFlowActivity)
                                val lp = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                textView.layoutParams = lp
                                // Colours are accepted with or without a leading #, so FF0000
                                // becomes #FF0000. Color.parseColor throws on any other format.
                                if (element.font_color.startsWith("#"))
                                    textView.setTextColor(Color.parseColor(element.font_color))
                                else
                                    textView.setTextColor(Color.parseColor("#${element.font_color}"))
                                textView.typeface = ResourcesCompat.getFont(this@BusinessSetupFlowActivity, R.font.robotocondensed)
                                textView.includeFontPadding = true
                                if (element.text_align=="Y")
                                {
                                    textView.gravity = Gravity.CENTER
                                }
                                // The font size is converted from design units to pixels. A size
                                // of 40 on a 1000px card is 20px.
                                textView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    (cardSize * element.font_size.toFloat()/2000F)
                                )
                                // Field names map to the form values: the name, the live mobile
                                // field, mobileTwo, website, email and address. Unknown names give
                                // an empty TextView.
                                when (element.field_name) {
                                    "fname" -> {
                                        textView.text = getBusinessName()
                                    }
                                    "mobile" -> {
                                        textView.text = findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString()
                                    }
                                    "mobile2" -> {
                                        textView.text = mobileTwo
                                    }
                                    "website" -> {
                                        textView.text = getWebsite()
                                    }
                                    "email" -> {
                                        textView.text = getEmail()
                                    }
                                    "address" -> {
                                        textView.text = getAddress()
                                    }
                                    else -> {}
                                }
                                // Addresses longer than 80 characters get a 10dp right margin and
                                // are lifted 12px instead of 6.
                                var marginBottom=6;
                                if(element.field_name=="address")
                                {
                                    if(getAddress().length>80)
                                    {
                                        val scale: Float = this@BusinessSetupFlowActivity.resources.displayMetrics.density
                                        val dpAsPixels: Int = (10 * scale + 0.5f).toInt()
                                        lp.setMargins(0, 0, dpAsPixels, 0)
                                        textView.layoutParams = lp
                                        marginBottom=12
                                    }
                                }
                                // Positions are offsets into the footer band. With cardSize 1000,
                                // left 100 and top 60, x is 50 and y is (1000 - 175) + 30 - 6 =
                                // 849.
                                textView.x =
                                    (cardSize * element.text_pos_left.toFloat() / 2000F)
                                textView.y =
                                    ((cardSize - fH) + ((element.text_pos_top.toFloat() * cardSize) / 2000F)-marginBottom)
                                findViewById<FrameLayout>(R.id.framePreviewElements).addView(textView)
                            }
                            else
                            {
                                if(isPolitical=="Y")
                                {
                                    val imageView = ImageView(this@BusinessSetupFlowActivity)
                                    // Sizes are rounded before scaling, so an img_width of 300.6
                                    // becomes 301 and then 150px on a 1000px card.
                                    val w = ((cardSize * element.img_width.toFloat().roundToInt()) / 2000)
                                    val h = ((cardSize * element.img_height.toFloat().roundToInt()) / 2000)
                                    imageView.layoutParams = FrameLayout.LayoutParams(
                                        w,
                                        h
                                    )

                                    if(removeLogoBitmap!=null)
                                    {
                                        val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,removeLogoBitmap!!)
                                        if(bitmap!=null)
                                        {
                                            // Any shape other than "square" is drawn through
                                            // getCircleBitmap.
                                            if (element.img_shape != "square")
                                                imageView.setImageBitmap(getCircleBitmap(bitmap))
                                            else
                                                imageView.setImageBitmap(bitmap)
                                        }
                                    }
                                    else
                                    {
                                        if (!imagePath.isNullOrEmpty())
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(imagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=(resource as Bitmap)
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                        else
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(logoImagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=(resource as Bitmap)
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                    }

                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                    imageView.x =
                                        ((cardSize * element.text_pos_left
                                            .toFloat()) / 2000F)
                                    imageView.y =
                                        ((cardSize - fH) + ((element.text_pos_top
                                            .toFloat() * cardSize) / 2000F))
                                    findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                                }
                            }
                        }
                        // Only the first border image is used, stretched over the whole card
                        // square.
                        if(selectFooter.border_data.size>0)
                        {
                            val imageView = ImageView(this@BusinessSetupFlowActivity)
                            val w = ((cardSize * 1))
                            val h = ((cardSize * 1))
                            imageView.layoutParams = FrameLayout.LayoutParams(
                                w,
                                h
                            )
                            Glide.with(this@BusinessSetupFlowActivity).load(selectFooter.border_data[0].border_img).into(imageView)
                            findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                        }
                    }
                })
        }
        // The caller's list becomes selectedFrameIds as the same object, not a copy, and its size
        // is shown against 5, as in 3/5.
        this.selectedFrameIds =selectedFrameIds
        findViewById<TextView>(R.id.txtSelectedFrameCount).text=this.selectedFrameIds.size.toString()+"/5"
    }

    // ---- BusinessSetupFlowActivity.8.kt (its businessTypeId, currentImage, mobileTwo as in
    //     BusinessSetupFlowActivity.3.kt, BusinessSetupFlowActivity.7.kt above)
   var isFromEdit = "N"
    var subCategoryId: String? = ""
    var imagePathProduct: String = ""
    var imageType: String = "logo"
    var isPolitical = ""
    var finalSelectedFrames: ArrayList<FinalSelectedFrame> = ArrayList()
    var finalSelectedFrameId: String = ""
    var partnerProgramViewModel = PartnerProgramViewModel()

    //Dialog Logo,Product Suggestion
   var dpWidth: Float = 0f

   /**
    * Adapter for footer design suggestions. selectFrameNew's callers and linColor's replace go
    * through it.
    */
   var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
   /**
    * Adapter for the default-frame grid, created on the first page and appended to on every page.
    */
   var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null
    val isColorFromLogo: String = ""
    private var selectedFrameIds: ArrayList<String> = ArrayList()
    var cropImageProfile: d.b.h.c<n>? = null
    var mBSLogoDialog: c.r.a.e.r.d? = null
    var isProductImageDelete: String = "N"
   var screenState = 1
    var similarFrame: ArrayList<DefaultFrameNew> = ArrayList()
    /**
     * Index of the next similar design to show. It wraps to 0 after the last one.
     */
    var similarFrameCount = 0

    /**
     * Sends the business details with the chosen design ids. The finish label becomes a spinner
     * until onAddBusinessResult handles the result.
     */
    fun addBusinessObserver(businessNameLang: String) {
        var selectedFrame = ""
        // Ids are joined with commas and no trailing comma: ["12", "7", "30"] gives "12,7,30", and
        // an empty list gives "".
        for (i in selectedFrameIds.indices) {
            selectedFrame += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1)
                selectedFrame += ","
        }
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        // Colour is fixed at #3552AF, the five unnamed extras are empty strings, and logoHeight is
        // sent as text. logoId must be non-null because of the !!.
        businessViewModel.addBusiness(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "#3552AF",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            cityId,
            selectedFrame,
            cityName,
            districtname,
            stateName,
            stateShortName,
            countryName,
            countryShortName,
            logoId!!,
            "", "", "", "", "", mobileTwo, imagePathProduct, isProductImageDelete, businessNameLang,logoHeight.toString()
        ).observe(this){ m1 ->
            onAddBusinessResult(m1)
        }
    }

    /**
     * Same request as addBusinessObserver, but it saves the frames in the same call, and its
     * result goes to onAddBusinessAndSaveFrameResult.
     */
    fun addBusinessObserverNew(businessNameLang: String) {
        var selectedFrame = ""
        for (i in selectedFrameIds.indices) {
            selectedFrame += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1)
                selectedFrame += ","
        }
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        businessViewModel.addBusinessAndSaveFrame(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "#3552AF",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            cityId,
            selectedFrame,
            cityName,
            districtname,
            stateName,
            stateShortName,
            countryName,
            countryShortName,
            logoId!!,
            "", "", "", "", "", mobileTwo, imagePathProduct, isProductImageDelete, businessNameLang,logoHeight.toString()
        ).observe(this){ m1 ->
            onAddBusinessAndSaveFrameResult(m1)
        }
    }

    /**
     * Builds a new bottom sheet for logo suggestions and sets it to the expanded state. It detects
     * the language of businessName and hands the result, or the failure, to the matching handler
     * together with the sheet's spinner, list and isGoNext.
     */
    fun dialogBottomLogoSugggestion(isGoNext: String) {
        mBSLogoDialog = c.r.a.e.r.d(this)
        val view: View = this.layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        val bottomSheetBehavior: com.google.android.material.bottomsheet.BottomSheetBehavior<*> =
            com.google.android.material.bottomsheet.BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.N(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
        val params: ViewGroup.LayoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        // The sheet height is the screen height minus 200dp. With 2400px at density 2.75 that is
        // 2400 - 550 = 1850px.
        val maxHeight = height - (50 * 4 * resources.displayMetrics.density + 0.5f).toInt()
        params.height = maxHeight
        val imgClose: ImageView = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion: ProgressBar = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        // The close button, spinner and list must exist in the inflated layout, since each lookup
        // uses !!.
        val rvLogo: RecyclerView = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!

        (c.r.b.a.c.O() as LanguageIdentifierImpl).s(businessName)
            .addOnSuccessListener { s1 ->
                onLanguageIdentified(pbLogoSuggestion, rvLogo, isGoNext, s1)
            }.addOnFailureListener { exception ->
                onLanguageIdentificationFailed(pbLogoSuggestion, rvLogo, isGoNext, exception)
            }

        imgClose.setOnClickListener { v -> onLogoDialogCloseClicked(v) }
        // show() is called only when the sheet is not already showing.
        if (!mBSLogoDialog?.isShowing!!)
            mBSLogoDialog?.show()
    }

    /**
     * Requests the current pageNo with the stored randNumber. onDefaultFrameJsonResult receives
     * the result.
     */
    fun getDefaultFrameJSON() {
        businessViewModel.getDefaultFrameJSON(this, businessId, pageNo, randNumber).observe(this) { m1 ->
            onDefaultFrameJsonResult(m1)
        }
    }

    /**
     * Requests designs with the current form values, an empty colour and logoHeight as text.
     * logoId must be non-null.
     */
    fun getDesignObserver(businessNameLang: String) {
        businessViewModel.getFrameDesigns(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            logoId!!,
            imagePathProduct,
            mobileTwo,
            businessNameLang,
            isProductImageDelete,
            logoHeight.toString()
        ).observe(this) { m1 ->
            onFrameDesignsResult(m1)
        }
    }

    /**
     * Asks for logo suggestions from the name in the detected language. The sheet's spinner and
     * list are passed through to the result handler.
     */
    fun getLogoFromName(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, detectedLan: String) {
        businessViewModel.getLogoFromName(this, businessName, detectedLan, businessId, businessTypeId).observe(this) { m1 ->
            onLogoFromNameResult(pbLogoSuggestion, rvLogo, isGoNext, m1)
        }
    }

    // ---- BusinessSetupFlowActivity.9.kt (its randNumber, removeLogoBitmap as in BusinessSetupFlowActivity.kt
    //     above)
    private var selectedFrameIds = arrayListOf<String>()
    private var mBSLogoDialog: BottomSheetLogoDialog? = null
    private val isColorFromLogo = ""

    //    API purpose model
    private var finalSelectedFrames = arrayListOf<FinalSelectedFrame>()

    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var finalSelectedFrameId: String
    private var dpWidth = 0F

    //    Upload Logo
    fun logoUploadObserver(isConvertLogo: String) {

        // Uploads imagePath, marked for conversion or not, and shows a spinner meanwhile. Success
        // moves the screen to the design step and starts getDesigns. Failure shows the message and
        // hides the uploaded-logo view.
        findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.VISIBLE

        // Input is blocked while the upload runs. It is cleared when the upload succeeds or fails.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // The result is observed with this activity as owner, so updates arrive only while it is
        // active.
        businessViewModel.uploadLogo(this, isConvertLogo, imagePath).observe(this) {

            findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE

            when (it.status) {

                Status.SUCCESS -> {

                    it.let {
                        it.data.let {

                            // Success hides the details form, shows the loading panel and hides
                            // txtNext before designs are requested.
                            screenState = 2

                            findViewById<LinearLayout>(R.id.linBusinessDetails).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE

                            // A fresh value is picked on each successful upload. nextInt(9999)
                            // gives 0 to 9998, and %04d pads it, so 42 becomes 0042.
                            randNumber = String.format("%04d", Random().nextInt(9999))

                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility =
                                View.VISIBLE


                            isLogoSelect = true

                            Log.e("logoImagePath", logoImagePath)


                            // Design loading starts only after the flags are cleared and the state
                            // above is set.
                            getDesigns()

                        }


                    }

                }

                // Failure hides ltUpload, so no uploaded logo is shown for the failed file.
                Status.ERROR -> {

                    findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    AppUtil.showToast(this, it.message.toString())
                    findViewById<LinearLayout>(R.id.ltUpload)?.visibility = View.GONE

                }
                Status.LOADING -> {
                }
            }

        }


    }

    /**
     * Saves finalSelectedFrames as JSON with logoHeight. On success it switches the home screen to
     * the frame tab and opens HomeActivity as a new task. On error it restores the finish button.
     */
    fun saveDefaultFrameJSON(languageCode: String) {

        var frameIds = ""

        for (i in selectedFrameIds.indices) {
            frameIds += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1) {
                frameIds += ','
            }
        }

        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        // Gson turns the list into a JSON array with one object per FinalSelectedFrame, so frames
        // left with an empty frame_json are sent as well.
        val finalSelectedFrameString = Gson().toJson(finalSelectedFrames)

        businessViewModel.saveDefaultJSONFrameWith(
            this,
            businessId,
            finalSelectedFrameString,
            logoHeight.toString()
        ).observe(
            this
        ) {
            when (it.status) {

                Status.SUCCESS -> {
                    it.let {
                        it.data.let {

                            // The home tab choice is saved through Hawk before starting
                            // HomeActivity, so that screen can open on the frame tab.
                            Hawk.put(
                                Constants.SELECTED_TAB,
                                Constants.CHOOSE_FRAME
                            )

                            val intent = Intent(
                                this,
                                HomeActivity::class.java
                            )
                            // CLEAR_TASK together with NEW_TASK removes this activity and
                            // everything under it, so Back cannot return to setup.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)


                        }
                    }
                }


                Status.LOADING -> {
                }

                // On error the finish button returns so the user can try again.
                Status.ERROR -> {

                    findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
                    AppUtil.showToast(this, it.message.toString())

                }


            }

        }

    }

    // ---- BusinessSetupFlowActivity.10.kt (its designSuggestionAdapterFinal, designSuggestionAdapterNew,
    //     finalSelectedFrameId, finalSelectedFrames, frame, imageType, isPolitical, mBSLogoDialog,
    //     partnerProgramViewModel, screenState, similarFrame, similarFrameCount, subCategoryId as in
    //     BusinessSetupFlowActivity.4.kt, BusinessSetupFlowActivity.8.kt above)
    private var selectedFrameIds = ArrayList<String?>()
    var randNumber: String = ""

    var pageNo: String = "1"

    var isProductImageDelete = "N"
    var isFromEdit: String = "N"

    /**
     * Adapter for the default-frame grid. It keeps the activity and the random category images
     * passed in on the first page.
     */
    class DesignSuggestionAdapterFinal(
        val activity: BusinessSetupFlowActivity,
        val randomCatImg: ArrayList<RandomImageModel>?,
    ) : RecyclerView.Adapter<DesignSuggestionAdapterFinal.Holder>() {
        private var selectedFooter = ArrayList<String?>()
    }

    var cropImageProfile: d.b.h.c<c.k.a.n>? = null
    var dpWidth = 0f

    // ---- BusinessSetupFlowActivity.11.kt (its logoImagePath, logoPosition, pageNo, removeLogoBitmap as in
    //     BusinessSetupFlowActivity.kt, BusinessSetupFlowActivity.4.kt above)
    class DesignSuggestionAdapterNew(
        val activity: BusinessSetupFlowActivity,
        val isPolitical: String
    ) : RecyclerView.Adapter<DesignSuggestionAdapterNew.Holder>() {
        /**
         * Marks a design as chosen and previews it. The caller's list is adopted as
         * selectedFooter, the footer id is added if missing, and row 0 is redrawn.
         */
        fun default0(defaultFrameNew: DefaultFrameNew, selectedFrameIds: ArrayList<String>) {
            // This is the same list object, so additions here also change the caller's list, which
            // selectFrameNew then stores.
            selectedFooter = selectedFrameIds
            if (!selectedFooter.contains(defaultFrameNew.footer_id)) {
                selectedFooter.add(defaultFrameNew.footer_id)
            }
            activity.selectFrameNew(defaultFrameNew, true, selectedFooter)
            notifyItemChanged(0)
        }

        /**
         * Draws one suggestion tile. The tile is cleared, then a scaled logo is added in the
         * chosen position (unless political), then the footer image is added over the whole tile.
         */
        private fun renderFooter(holder: Holder, dfn: DefaultFrameNew) {
            holder.imgRowRecommended.visibility = View.GONE
            holder.imgSelect.visibility = View.VISIBLE
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Three tiles per row after 48dp of horizontal spacing
            val widthPixel = ((displayMetrics.widthPixels.toFloat() - (48 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 3).roundToInt()
            // Example: 1080px wide at density 2.75 gives a spacing of 132px, so each tile is (1080
            // - 132) / 3 = 316px square.
            holder.rowFrame.layoutParams = FrameLayout.LayoutParams(widthPixel,widthPixel)

            // Recycled holders keep old views, so the tile is emptied before it is drawn again.
            holder.rowFrame.removeAllViews()


            // Logo overlay, skipped for political designs
            if (isPolitical != "Y") {
                val iv = ImageView(activity)
                // removeLogoBitmap is drawn at once. Otherwise the image path or logoImagePath
                // loads asynchronously in the same way.
                if (activity.getRemoveLogoBitmap() != null) {
                    val p = ImageProcessor()
                    val finalBitmap = p.processBitmap(activity, activity.getRemoveLogoBitmap()!!)
                    // The processed logo is cut to a third of its size before placement. A null
                    // result leaves the view without an image.
                    val scaledBitmap = finalBitmap?.let {
                        Bitmap.createScaledBitmap(
                            it, it.getWidth() / 3,
                            it.getHeight() / 3, false
                        )
                    }
                    if (scaledBitmap != null) {
                        iv.setImageBitmap(scaledBitmap)

                        // Logo height is given on a 2000px design scale
                        val fil = activity.getLogoHeight() * widthPixel / 2000
                        // Example: on a 316px tile with logoHeight 210, the height is 33px. A
                        // 300x150 scaled logo is then 66px wide, with a 6px margin.
                        val width = fil*scaledBitmap.width/scaledBitmap.height
                        val params: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(width, fil)
                        val i = widthPixel * 40 / 2000
                        val logoPosition = activity.getLogoPosition()
                        if (logoPosition == "1") {
                            params.setMargins(i, i, 0, 0)
                            params.gravity = Gravity.LEFT
                        }
                        else if (logoPosition == "2") {
                            params.setMargins(0, i, 0, 0)
                            params.gravity = Gravity.CENTER_HORIZONTAL
                        }
                        else {
                            params.setMargins(0, i, i, 0)
                            params.gravity = Gravity.RIGHT
                        }
                        iv.layoutParams = params
                    }
                } else if (!activity.getImagePath().isNullOrEmpty()) {
                    // The same sizing and placement as above runs when the loaded file arrives.
                    Glide.with(activity).asBitmap().load(activity.getImagePath())
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val p = ImageProcessor()
                                val finalBitmap = p.processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    val fil =
                                        activity.getLogoHeight() * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.getLogoPosition()
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                } else {
                    // The last fallback loads logoImagePath even when it is empty. A failed load
                    // leaves the view blank.
                    Glide.with(activity).asBitmap().load(activity.logoImagePath)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val p = ImageProcessor()
                                val finalBitmap = p.processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    val fil =
                                        activity.getLogoHeight() * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.getLogoPosition()
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
                // FIT_XY stretches the bitmap to exactly the computed logo size.
                iv.scaleType = ImageView.ScaleType.FIT_XY
                holder.rowFrame.addView(iv)

            }
            // The footer image is added when it loads, so it sits above the logo view added
            // earlier.
            Glide.with(activity).asBitmap().load(dfn.footer_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val footer = ImageView(activity)
                        footer.setImageBitmap(resource)
                        // The footer covers the whole square tile.
                        footer.layoutParams = FrameLayout.LayoutParams(widthPixel, widthPixel)
                        footer.scaleType = ImageView.ScaleType.FIT_XY
                        holder.rowFrame.addView(footer)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

    // ---- BusinessSetupFlowActivity.12.kt (its from as in BusinessSetupFlowActivity.6.kt above)
    class DesignSuggestionAdapter(val activity: BusinessSetupFlowActivity, val deFrameData: java.util.ArrayList<DefaultFrame>) :
        RecyclerView.Adapter<DesignSuggestionAdapter.Holder>() {
        /**
         * Adds the frame id without checking for an existing copy, so adding the same frame twice
         * stores two entries. Then row 0 is redrawn.
         */
        fun addDefaultFrame(defaultFrame: DefaultFrame) {
            selectedFrames.add(defaultFrame.def_frame_id)
            notifyItemChanged(0)
        }
    }
}
