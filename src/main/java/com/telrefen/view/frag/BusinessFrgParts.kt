// Other versions of members of BusinessFrg from the first commit's parts (BusinessFrg.kt and BusinessFrg.2.kt to
// BusinessFrg.22.kt): each member below, verbatim from the part named above it, holds lines that the built
// BusinessFrg.kt (one class merged from those parts) does not. Not built (out-of-build.txt, README).
package com.telrefen.view.frag

/**
 * Home screen fragment. It parses the home response in setData, fills the banners, category
 * strips, festival rows and popups from it, and routes taps to the editor, setup, package and
 * offer screens. Shared fields carry state between those steps, such as the impression lists and
 * the page numbers already sent, the popup flags, the bottom sheet dialogs and the ward texts.
 * Almost every creative launch checks the stored business name first, and a user without one goes
 * to BusinessSetupFlowActivity with the same extras.
 */
class BusinessFrg : Fragment() {

    // ---- BusinessFrg.kt
    /**
     * A null response still hides the progress bar and restores touch, but leaves the city sheet
     * open and shows no message.
     */
    private fun onCityAdded(response: m?) {
        // requireActivity throws once the fragment is detached. The touch flag is cleared only
        // when this call succeeds.
        val currentActivity = requireActivity()
        // pbAddCity is the progress bar that bottomSheetSelectCity found in the city sheet. The
        // safe call skips it when no sheet was built.
        pbAddCity?.visibility = View.GONE
        // Re-enables touch input on the activity window, which FLAG_NOT_TOUCHABLE blocks.
        currentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (response != null) {
            Toast.makeText(
                activity,
                "City Added Successfully.",
                Toast.LENGTH_SHORT
            ).show()
            // Only a non-null response closes the sheet, so after a failed save the user can
            // choose again and resubmit without reopening it.
            mBottomSheetDialogAddCity?.dismiss()
        }
    }

    /**
     * With flag "add", appends an unselected dot to the indicator row. With any other flag,
     * repaints the existing dot at index size: selected when size equals position, unselected
     * otherwise. For example, with two frames and page 1 selected, dot 0 becomes unselected and
     * dot 1 selected.
     */
    fun addIndicator(position: Int, size: Int, flag: String) {
        if (flag == "add") {
            val ivIndicator = ImageView(activity)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The margins are raw pixels, 8 on each side, not scaled by density, so the gap
            // between dots looks smaller on dense screens.
            layoutParams.setMargins(8, 0, 8, 0)
            ivIndicator.layoutParams = layoutParams

            ivIndicator.setImageResource(R.drawable.ic_dot_unselected)
            // Each new dot goes to the end of the row, so its index equals the number of dots
            // added before it. A later repaint uses that index as size.
            sheetViewFrameDemo?.layIndicator?.addView(ivIndicator)

        } else {
            // getChildAt returns null for an index past the last dot, so the is-check skips
            // updates that arrive before the dots exist.
            val ivIndicator = sheetViewFrameDemo?.layIndicator?.getChildAt(size)

            if (ivIndicator is ImageView) {
                if (position == size) {
                    ivIndicator.setImageResource(R.drawable.ic_dot_selected)
                } else {
                    ivIndicator.setImageResource(R.drawable.ic_dot_unselected)
                }
            }

        }
    }

    /**
     * Reuses the dialog held in mBottomSheetDialog instead of creating one, and replaces its
     * content on each call.
     */
    private fun bottomSheetChangeBusinessDialog(activity: Activity) {


        // The sheet view is inflated without a parent. setContentView on the next line attaches
        // it, and only then does the parent exist for BottomSheetBehavior.from.
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_change_business, null)
        // mBottomSheetDialog must be non-null. If it is null, the view stays unattached and the
        // cast of its null parent on the next line throws.
        mBottomSheetDialog?.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        // Opened fully expanded, so the change, cancel and close controls show without a drag.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED


        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }

        val buttonChangeBusiness: MaterialButton =
            sheetView.findViewById(R.id.btnChangeBusiness)

        buttonChangeBusiness.setOnClickListener {
            // isAllowedBusinessAdd starts as "N", so the limit message shows until the value
            // becomes "Y".
            if (isAllowedBusinessAdd == "Y") {

                val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
                // The "from" value marks this launch as the home screen's add-business action for
                // BusinessTypeActivity.
                intent.putExtra("from", "home_add_business")
                // The new business comes back as a result under request code 888.
                startActivityForResult(intent, 888)
            } else {
                val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme)
                    .setCancelable(true)
                    .setMessage("You reached maximum free business limit, Sorry, You cannot add more free business.")
                    .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }

                builder.show()
            }
            // The sheet closes in both branches, whether the user may add a business or not.
            mBottomSheetDialog?.dismiss()
        }

        val buttonCancel: MaterialButton =
            sheetView.findViewById(R.id.btnCancel)

        buttonCancel.setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        // The same dialog instance is shown on every call, and the content set above replaces
        // whatever it showed before.
        mBottomSheetDialog?.show()
    }

    private fun bottomSheetCouponCodeSuccess(
        activity: Activity,
        giftPackageModel: GiftPackageModel
    ) {
        // A new sheet is built on each call and held only in this local, so only the buttons wired
        // below can close it.
        val mBottomSheetDialogCouponCode = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_coupon_code_success,
            null
        )
        mBottomSheetDialogCouponCode.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<MaterialButton>(R.id.btnTakeMeToDesign).setOnClickListener {

            // The condition compares two equal literals, so the event is logged on every tap of
            // the design button.
            if ("Y" == "Y") {
                // The user id is set before the event is logged so the event is attributed to that
                // user.
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                mFirebaseAnalytics.setUserId(PrefsUtils(activity).userId)

                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString(
                    "eventLabel",
                    "Thanks_Gift_Him_Her"
                )
                bundle.putInt("eventValue", 1)
                mFirebaseAnalytics.logEvent("Thanks_Gift_Him_Her", bundle)

            }

            // The sheet is dismissed first. The editor is then started on the activity passed in,
            // not through this fragment.
            mBottomSheetDialogCouponCode.dismiss()
            // Opens the custom template screen at 2000 by 2000 with sizeId "2", the same size used
            // for the 1:1 scale elsewhere in this class.
            val intent = Intent(activity, CustomTemplateActivity::class.java)
            // redirect_id from the gift package is the template category the editor opens.
            intent.putExtra("customTemplateCatId", giftPackageModel.redirect_id)
            intent.putExtra("catName", "Thank You")
            intent.putExtra("width", "2000")
            intent.putExtra("height", "2000")
            intent.putExtra("sizeId", "2")
            intent.putExtra("imageId", "")
            intent.putExtra("previousScreen", "Home Screen")
            activity.startActivity(intent)
        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialogCouponCode.dismiss()
        }
        mBottomSheetDialogCouponCode.show()
    }

    /**
     * The dialog is held in a field so addCity and onCityAdded can dismiss it. txtCity and
     * pbAddCity are kept for updates made after a city is chosen.
     */
    private fun bottomSheetSelectCity(activity: Activity, model: SubscriptionDataModel) {
        // Each call replaces the field, so a sheet made by an earlier call can no longer be
        // dismissed through it.
        mBottomSheetDialogAddCity = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_select_city,
            null
        )
        mBottomSheetDialogAddCity?.setContentView(sheetView)
        // Back presses and outside taps do not close this sheet; only the close icon or a dismiss
        // call does.
        mBottomSheetDialogAddCity?.setCancelable(false)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        txtCity = sheetView.findViewById(R.id.txtCity)
        pbAddCity = sheetView.findViewById(R.id.pbAddCity)
        // The sheet title is the model's title, so the server decides the wording of the city
        // prompt.
        sheetView.findViewById<TextView>(R.id.txtCityTitle).text = model.title


        sheetView.findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {
            val intent = Intent(activity, SelectCityActivity::class.java)
            intent.putExtra("from", "home")
            intent.putExtra("normalSelectCity", "")
            intent.putExtra("title", "Add Your City")
            intent.putExtra("showHashTag", false)
            // isSkip is forwarded unchanged from the fragment field.
            intent.putExtra("isSkip", isSkip)
            intent.putExtra("katId", "")
            // Brings an existing SelectCityActivity to the front instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // The chosen city comes back as a result under request code 167.
            startActivityForResult(intent, 167)
        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialogAddCity?.dismiss()
        }
        mBottomSheetDialogAddCity?.show()
    }

    /**
     * Shows the update prompt only when the install state reports a finished download.
     */
    private val listener: InstallStateUpdatedListener? = InstallStateUpdatedListener { installState ->
        if (installState != null && installState.installStatus() == com.google.android.play.core.install.model.InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdate()
    }

    /**
     * Lists categories and routes taps by slug. "custom-category" and "custom-category-animation"
     * open the template editors; any other slug opens its subcategories with overAllId.
     */
    class CategoryAdapter(
        private var categoryList: ArrayList<CategoryDataModel>,
        private val activity: Activity,
        private val overAllId: String
    ) :
        RecyclerView.Adapter<CategoryAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.daily_catagory_item_list,
                    parent,
                    false
                )
            return Holder(
                v
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // Read from the constructor's list on each bind, so a row shows whatever that list
            // holds at bind time.
            val details = categoryList[position]

            val cornerRadius = 40

            // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped
            // image. The 40 radius is in pixels.
            Glide.with(holder.itemView.context)
                .load(details.image)
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(cornerRadius)
                    )
                )
                .into(holder.imgCategory)

            holder.txtCategory.text = details.name

            // The whole row container takes the tap, not just the image or the name.
            holder.topbusinessMainContainer.setOnClickListener {

                // Slugs are compared exactly and with case, so "Custom-Category" takes the
                // subcategory branch below.
                if (details.slug == "custom-category") {
                    val intent = Intent(activity, CustomTemplateActivity::class.java)
                    intent.putExtra("from", "Home Screen")
                    intent.putExtra("previousScreen", "Business Dashboard")
                    activity.startActivity(intent)
                } else if (details.slug == "custom-category-animation") {
                    val intent =
                        Intent(activity, CustomTemplateAnimationActivity::class.java)
                    intent.putExtra("from", "Home Screen")
                    intent.putExtra("previousScreen", "Business Dashboard")
                    activity.startActivity(intent)
                } else {

                    val intent =
                        Intent(activity, SubcategoryActivity::class.java)
                    intent.putExtra("catName", details.name)
                    // catId and slug both go along, so the subcategory screen gets the row's id
                    // and its slug together.
                    intent.putExtra("catId", details.id)
                    intent.putExtra("slug", details.slug)
                    // overAllId is the same for every row and is fixed when the adapter is built.
                    intent.putExtra("overallId", overAllId)
                    // The scale, size and sizeId are fixed here, so every subcategory opens at 1:1
                    // and 2000 by 2000 whatever the category.
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("width", "2000")
                    intent.putExtra("height", "2000")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("imageId", "")
                    intent.putExtra("previousScreen", "Business Dashboard")
                    activity.startActivity(intent)
                }

            }
        }

        /**
         * Returning the position makes every row its own view type, so a holder is never reused
         * for a different position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Each holder looks up its three views once, when it is created.
         */
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imgCategory: AppCompatImageView
            var txtCategory: TextView
            var topbusinessMainContainer: LinearLayout

            init {
                topbusinessMainContainer = itemView.findViewById(R.id.topbusinessMainContainer)
                imgCategory = itemView.findViewById(R.id.imgCategory)
                txtCategory = itemView.findViewById(R.id.txtCategory)
            }
        }
    }

    // ---- BusinessFrg.2.kt
    private var mBottomSheetDialogAddCity: d_2? = null

    /**
     * "2" is the same size id that the square card sends, matching the "1:1" default scale.
     */
    private var sizeId = "2"

    /**
     * prefsUtils and countryIso must be non-null, or the !! in the country test throws. An empty
     * ISO code takes the in-app search, as does "IN" in any case.
     */
    private fun bottomSheetSelectCityLambda55(activity: Activity, view: View) {
        // Outside India the Places autocomplete is used, otherwise the in-app city search
        if (!prefsUtils?.countryIso?.isEmpty()!! && !prefsUtils?.countryIso.equals("IN", true)) {
            // Places is initialised again on every tap, with English results.
            Places.initialize(activity, KeySS.googlePlaceKey(), Locale.ENGLISH)
            // The returned Place carries only these fields.
            val fields =
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
            // Full-screen mode, cities only, with a search hint. The countries filter is built
            // from the stored ISO code.
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            ).setTypeFilter(TypeFilter.CITIES)
                .setCountries(
                    k2.N0(prefsUtils?.countryIso)
                )
                .setHint("Search City")
                .build(activity)
            // Request code 9090 tells this result apart from the in-app city search, which uses
            // 8080.
            startActivityForResult(
                intent, 9090
            )
            // Returning here keeps the in-app search below from also starting.
            return
        }
        // Reached for an empty country code or any casing of "IN".
        startActivityForResult(Intent(activity, CitySearchActivity::class.java), 8080)
    }

    /**
     * Each call builds a new sheet from bottom_sheet_select_size. The local dialog is closed by
     * either card or the close icon and is not kept anywhere else.
     */
    private fun bottomSheetSelectSize(activity: Activity, from: String) {
        val bottomSheetWindowLayout = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_select_size, null
        )
        val mBottomSheetDialog = d_2(activity)
        mBottomSheetDialog.setContentView(bottomSheetWindowLayout)
        // The parent only exists after setContentView. Reading it earlier would make the cast
        // fail.
        val parent = bottomSheetWindowLayout.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.N(3)
        // "text" only swaps the preview images. Both cards send the same extras either way.
        if (from == "text") {
            val imgSquare = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgSquare)
            imgSquare.setImageResource(R.drawable.ic_text_square)
            val imgPoster = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgPoster)
            imgPoster.setImageResource(R.drawable.ic_text_poster)
        }
        val cardSquare = bottomSheetWindowLayout.findViewById<CardView>(R.id.cardSquare)
        // Each card closes the sheet before the editor starts, so the sheet is gone when the user
        // comes back.
        cardSquare.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val mIntent = Intent(activity, EditCustomTemplateActivity::class.java)
            // catId is "2" for both cards. Only sizeId differs: "2" for the square card, "1" for
            // the poster card.
            mIntent.putExtra("catId", "2")
            mIntent.putExtra("sizeId", "2")
            mIntent.putExtra("templateId", "")
            mIntent.putExtra("previousScreen", "Home Screen")
            mIntent.putExtra("customContent", "Create Your Own")
            // The editor is started on requireActivity(), not on the activity parameter used to
            // build the sheet.
            requireActivity().startActivity(mIntent)
        }
        val cardPoster = bottomSheetWindowLayout.findViewById<CardView>(R.id.cardPoster)
        cardPoster.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val mIntent = Intent(activity, EditCustomTemplateActivity::class.java)
            mIntent.putExtra("catId", "2")
            mIntent.putExtra("sizeId", "1")
            mIntent.putExtra("templateId", "")
            mIntent.putExtra("previousScreen", "Home Screen")
            mIntent.putExtra("customContent", "Create Your Own")
            requireActivity().startActivity(mIntent)
        }
        val imgClose = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgCloseBs)
        imgClose.setOnClickListener { mBottomSheetDialog.dismiss() }
        mBottomSheetDialog.show()
    }

    /**
     * Runs when the change-category request returns. Touches were blocked while it was pending.
     * Only a non-null response shows the shimmer again and asks for fresh home data for the stored
     * business.
     */
    private fun changeCategoryLambda70(response: m?) {
        // Touch input is restored first, even when the response is null.
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        response?.let {

            // The shimmer stays visible and the main scroll stays hidden until the home data
            // arrives again.
            view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
            view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE

            // prefsUtils, its business id and MainActivity.notificationTrack must all be non-null.
            // Otherwise a !! throws after the shimmer is already showing and the scroll is hidden.
            homeViewModel.getHomeData(
                requireActivity(),
                prefsUtils?.getBusinessId()!!,
                sizeId, MainActivity.notificationTrack!!
            )
        }
    }

    /**
     * Cancel path of the category confirmation: logs the cancel event and closes the dialog
     * without asking for any change.
     */
    private fun dialogCatSelectionConformationLambda68(dialog: g, view: View) {
        val activity = requireActivity()
        // The first test compares two equal literals, and requireActivity never returns null, so
        // the event is logged on every cancel.
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bi = Bundle()
            bi.putString("eventCategory", "androidApp")
            bi.putString("eventAction", "private")
            bi.putString("eventLabel", "home_biz_category_cancel_click")
            bi.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("home_biz_category_cancel_click", bi)
        }
        // The cancel event is logged before the dialog closes.
        dialog.dismiss()
    }

    /**
     * Confirm path of the category confirmation: logs the confirm event, closes the dialog, then
     * asks for the category change with the model's id.
     */
    private fun dialogCatSelectionConformationLambda69(
        dialog: g,
        businessTypeModel: BusinessTypeModel,
        view: View
    ) {

        val activity = requireActivity()
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bi = Bundle()
            bi.putString("eventCategory", "androidApp")
            bi.putString("eventAction", "private")
            bi.putString("eventLabel", "home_biz_category_conform_click")
            bi.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("home_biz_category_conform_click", bi)
        }
        dialog.dismiss()
        // Fails on a null id after the dialog has already closed.
        changeCategory(businessTypeModel.id!!)
    }

    /**
     * Checks which items of one home list are on screen after a downward scroll. i is the new
     * scroll offset, oldScrollY is the previous one, and from names the list. The check itself
     * runs later, in a posted lambda.
     */
    private fun findVisibleItem(i: Int, oldScrollY: Int, from: String) {
        // Runs only while scrolling down. An upward or zero scroll does nothing.
        if (i > oldScrollY) {
            // Any missing view makes a `!!` throw, and the catch turns the whole check into a
            // no-op.
            try {
                val bottomNavigationMenu =
                    activity?.findViewById<LinearLayoutCompat>(R.id.linBottomMenu)
                // Space left between the app bar and the bottom menu. For example, a coordinator
                // of 2000 px, an app bar of 300 and a menu of 150 give 1550, so at scroll 400 the
                // y passed on is 1950.
                var visibleSpace =
                    view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! - view?.findViewById<AppBarLayout>(R.id.appbarHome)?.height!! - bottomNavigationMenu?.height!!
                // Only the todayFestival and daily checks use this y. The festival branch builds
                // its own value from the full coordinator height.
                val y = (visibleSpace) + i.toFloat()
                when (from) {
                    "festival" -> {
                        // The festival row measures from the full coordinator height, without
                        // subtracting the app bar or the menu.
                        val festivalY = view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! + i
                        // The post delays the check on the UI thread, so the view may be gone when
                        // it runs. Lambda63 rechecks the adapter for this reason.
                        view?.findViewById<RecyclerView>(R.id.rvFestivals)?.post {
                            // The posted lambda gets this fragment and the value computed when the
                            // scroll arrived, not the position at the time it runs.
                            findVisibleItemLambda63(this, festivalY)
                        }
                    }
                    "todayFestival" -> {
                        view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.post {
                            // Same pattern for today's festivals, using the y that subtracts the
                            // app bar and the bottom menu.
                            findVisibleItemLambda65(this, y)
                        }
                    }
                    "daily" -> {
                        view?.findViewById<RecyclerView>(R.id.rvCategories)?.post {
                            findVisibleItemLambda67(this, y)
                        }

                    }
                    else -> {}
                }

            } catch (e: Exception) {

            }
        }
    }

    // ---- BusinessFrg.3.kt
    private var categoryList = ArrayList<CategoryDataModel>()
    /**
     * Set through setCategoryListTodayFestival by the today-festival CategoryAdapter each time one
     * of its rows binds.
     */
    private var categoryListTodayFestival = ArrayList<CategoryDataModel>()

    /**
     * Close control of the fullscreen video dialog. The player call runs only when a player exists
     * and its check passes, and the dialog closes in every case.
     */
    private fun onFullscreenCloseClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

    /**
     * Configures the fullscreen player for a subscription model: its video_url as source, autoplay
     * on, controller hidden and the full-screen control shown. A tap on the video goes to
     * onFullscreenPlayerClick with the same dialog and fragment.
     */
    private fun fullscreenDialogSetup(
        playerView: AndExoPlayerView?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        frg: BusinessFrg
    ) {
        if (playerView != null) {
            // Failures while configuring the player are swallowed, leaving it partly configured.
            try {
                // A null model gives a null source.
                playerView.setSource(model?.video_url)
                playerView.playWhenReady = true
                playerView.showController = false
                playerView.showFullScreen = true


                // A tap anywhere on the player closes the dialog. With an activity attached, it
                // also opens the package screen.
                playerView.setOnClickListener { view ->
                    onFullscreenPlayerClick(playerView, dialog, frg, view)
                }

                // All four callbacks are empty, so loading, ready, end and error states change
                // nothing in the dialog.
                playerView.setExoPlayerCallBack(object : c.d0.a.f.a_2 {
                    override fun onLoading() {}

                    override fun onReady() {}

                    override fun onEnd() {}

                    override fun onError() {}
                })


            } catch (ignored: Exception) {
            }
        }

    }

    private fun onFullscreenPlayerClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        frg: BusinessFrg,
        view: View
    ) {
        // Playback is stopped before the dialog is dismissed. The dialog is dismissed even when
        // the activity is gone.
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()

        // Without an attached activity the click only closes the dialog. No event is logged and no
        // screen is opened.
        if (frg.activity != null) {
            val activity = frg.activity
            // A local fixed to "Y", so the analytics test below holds whenever the activity
            // exists.
            val firebaseEngagesAnalytics = "Y"
            if (firebaseEngagesAnalytics == "Y" && activity != null) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                val mFirebaseAnalyticEvent = Bundle().apply {
                    this.putString("eventCategory", "androidApp")
                    putString("eventAction", "private")
                    putString("eventLabel", "Home_Offer_Popup")
                    putInt("eventValue", 1)
                }
                mFirebaseAnalytics.logEvent("Home_Offer_Popup", mFirebaseAnalyticEvent)
            }

            val intent = Intent(frg.activity, PackageNewActivity::class.java)

            // The business id comes from this fragment's prefsUtils field, even though the intent
            // is built from frg's activity. With a null field the extra is null.
            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra("packageType", "default")
            intent.putExtra("eventFrom", "Home_Offer_Popup")
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra("previousEventName", "home_offer_popup")
            // The activity's startActivityForResult is used, so request code 999 is delivered to
            // the activity rather than this fragment.
            frg.activity?.startActivityForResult(intent, 999)
        }
    }

    private fun onFullscreenShareClick(
        frg: BusinessFrg,
        model: SubscriptionDataModel,
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        // The flag is set before sharePopupData runs, so that call sees it as true.
        prefsUtils?.isSharePopup = true
        frg.sharePopupData(model)

        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

    /**
     * Dismiss control of the fullscreen dialog. It behaves the same as the close control.
     */
    private fun onFullscreenDismissClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

    // ---- BusinessFrg.4.kt
    /**
     * Default template size and aspect ratio passed to image creation. The setup-flow branches
     * hard-code these same two values.
     */
    private var sizeId: String = "2"

    /**
     * Stays empty unless assigned, in which case previous_screen_name is sent as an empty string.
     */
    private var previousScreen: String = ""

    /**
     * Routes a fullscreen popup button to a screen by action name, matched ignoring case. A null
     * or unrecognised action matches no branch and only dismisses the dialog. Every branch needs a
     * non-null activity.
     */
    private fun onFullscreenDialogButtonClick(
        action: String?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        v: View?
    ) {
        // Sent as previousScreen by the branches below that pass one, so the target screens see
        // the home screen as their origin.
        val startScreenName = "Home Screen"
        activity?.let { con ->
            when {
                // subscription and marketing_popup log the same Home_Offer_Popup event and open
                // PackageNewActivity with identical extras. Keep the two branches in step.
                action.equals("subscription", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        // con1 is the same activity as con. This nested let repeats the null check
                        // before the event is logged.
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            // The label doubles as the Firebase event name. eventValue is fixed at
                            // 1, so each tap counts once.
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, PackageNewActivity::class.java)
                    intent.putExtra("businessId", prefsUtils?.businessId)
                    intent.putExtra("fromFlag", "Home")
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra(
                        "eventFrom",
                        "Home_Offer_Popup"
                    )
                    intent.putExtra("previousScreen", startScreenName)
                    intent.putExtra(
                        "previousEventName",
                        "home_offer_popup"
                    )

                    // The request is started on the host activity, so result code 999 arrives in
                    // the activity's onActivityResult, not this fragment's.
                    activity?.startActivityForResult(intent, 999)
                }

                // spin_win and spin_to_win, in any case, open the same screen.
                action.equals("spin_win", ignoreCase = true)
                        || action.equals("spin_to_win", ignoreCase = true) -> {
                    // Unlike the other branches, this launches through the fragment itself,
                    // without extras.
                    startActivity(Intent(activity, SpinToWinActivity::class.java))
                }

                action.equals("daily_category", ignoreCase = true) -> {

                    // A non-empty business name counts as a finished setup. A null prefsUtils or a
                    // null or empty name sends the user to the setup flow with the same template
                    // data.
                    if (prefsUtils?.businessName?.isNotEmpty() == true) {
                        val b = Bundle()
                        b.apply {
                            putString("screen_name", "Home Screen")
                            putString("previous_screen_name", previousScreen)
                            // Reads fresh preferences from the activity rather than the prefsUtils
                            // field. subscription_status is left out when the flag is null or
                            // empty. Any value other than "Y" is reported as non_subscribed.
                            if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
                                putString("subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
                            }
                            putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
                        }

                        // Added after the apply block, so user_ID is present on every
                        // claim_now_premium_click event.
                        b.putString("user_ID", PrefsUtils(requireActivity()).userId)
                        // Only users with a stored business name log this event. The setup-flow
                        // branch below sends no analytics.
                        AnalyticsHelper().trackEvent(requireActivity(), "claim_now_premium_click", b)
                        AnalyticsHelper().run {
                            // won_premium_post_claim is set to "N" on every such tap.
                            setUserProperty(requireActivity(), "won_premium_post_claim", "N")
                        }

                        // The editor gets the model's available_data, category_id and name, with
                        // from "daily" and previousScreen set.
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        // scale and sizeId come from the fragment fields, so a change to them
                        // reaches the editor. The setup branch below keeps fixed values.
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        // An empty image id is passed so the editor is not given a preselected
                        // image.
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model?.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    } else {
                        // The setup flow gets the same category, content and title but no
                        // previousScreen.
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        // The setup flow always gets 1:1 and size "2" here, even if the scale and
                        // sizeId fields have been changed.
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("title", model?.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", "2")
                        activity?.startActivity(intent)
                    }
                }

                // Same split as daily_category, with from set to "festival" and no analytics
                // event.
                action.equals("festival", ignoreCase = true) -> {
                    if (prefsUtils?.businessName?.isNotEmpty() == true) {
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model?.name)
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("title", model?.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", "2")
                        activity?.startActivity(intent)
                    }
                }

                action.equals("eProfile", ignoreCase = true) -> {
                    // The `!!` throws if the stored business name is null. The daily_category and
                    // festival branches instead treat null as "not set up".
                    if (PrefsUtils(requireActivity()).businessName!!.isEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        // A user with a business name goes straight to the web profile screen.
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    }
                }

                // Opened with no extras.
                action.equals("scratch_win", ignoreCase = true) -> {
                    val intent = Intent(activity, ScratchWinActivity::class.java)
                    activity?.startActivity(intent)
                }

                action.equals("refer_earn", ignoreCase = true) -> {
                    // Opened with only previousScreen.
                    val intent = Intent(activity, ReferEarnActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }

                action.equals("web", ignoreCase = true) -> {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    // With a null model the url extra is null.
                    intent.putExtra("url", model?.url)
                    intent.putExtra("title", "")
                    activity?.startActivity(intent)
                }

                action.equals("marketing_popup", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel = "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, PackageNewActivity::class.java)
                    intent.putExtra("businessId", prefsUtils?.businessId)
                    intent.putExtra("fromFlag", "Home")
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra(
                        "eventFrom",
                        "Home_Offer_Popup"
                    )
                    intent.putExtra("previousScreen", startScreenName)
                    intent.putExtra(
                        "previousEventName",
                        "home_offer_popup"
                    )

                    activity?.startActivityForResult(intent, 999)
                }

                // Same rule as eProfile. A null stored name throws, an empty one sends the user to
                // setup with from "home", and any other value opens the details screen.
                action.equals("add_business_details", ignoreCase = true) -> {
                    if (PrefsUtils(requireActivity()).businessName!!.isEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "home")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent)
                    }
                }

                // Always opens setup, whatever business name is stored.
                action.equals("business_setup", ignoreCase = true) -> {
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("from", "home")
                    intent.putExtra("scale", scale)
                    activity?.startActivity(intent)
                }

                // Logs Home_Promotional_Popup rather than Home_Offer_Popup before opening the
                // offer screen.
                action.equals("promotion_offer", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Promotional_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, BonanzaOfferActivity::class.java)
                    // An empty notificationTrack marks this launch as coming from the home popup
                    // rather than a notification.
                    intent.putExtra("notificationTrack", "")
                    intent.putExtra("previousScreen", startScreenName)

                    activity?.startActivity(intent)
                }

                // gift_voucher follows the same shape as promotion_offer, with its own event label
                // and the voucher screen.
                action.equals("gift_voucher", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Gift_Voucher_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, FreeGiftVoucherActivity::class.java)
                    intent.putExtra("notificationTrack", "")
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }

                // No analytics here. Only previousScreen goes to the change request screen.
                action.equals("change_category", ignoreCase = true) -> {
                    val intent = Intent(activity, ChangeCatRequestActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }
            }
        }
        // This runs after every branch: when no action matches, when the action is null and when
        // the fragment has no activity. So the fullscreen dialog is always dismissed.
        dialog.dismiss()
    }

    private fun onTrendingDialogButtonClick(
        data: TrendingPopupDataModel,
        dialog: Dialog,
        view: View?
    ) {
        // The dialog is dismissed and the package screen opened only when is_redirect is "Y" and
        // redirect_type is "package", compared case-sensitively. Any other combination leaves the
        // dialog open and does nothing.
        if (data.is_redirect == "Y" && data.redirect_type == "package") {
            // The dialog closes before the event is logged and the package screen opens.
            dialog.dismiss()
            // analytics switch, always on
            if ("Y" == "Y") {
                activity?.let { con1 ->
                    val eventLabel =
                        "Home_Offer_Popup"
                    val analytics = FirebaseAnalytics.getInstance(con1)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventLabel)
                    bundle.putInt("eventValue", 1)
                    analytics.logEvent(eventLabel, bundle)
                }
            }

            val intent = Intent(activity, PackageNewActivity::class.java)
            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra(
                "packageType",
                "default"
            )
            intent.putExtra(
                "eventFrom",
                "Home_Offer_Popup"
            )
            // Same value as startScreenName in the fullscreen handler.
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra(
                "previousEventName",
                "home_offer_popup"
            )

            activity?.startActivityForResult(intent, 999)
        }
    }

    /**
     * Handles the animated video categories response. onSuccessResponse.toString() is parsed as
     * AnimatedVideoCategoryData, so that string must be the JSON Gson expects; a result that does
     * not parse throws out of the observer.
     */
    private fun onAnimatedVideosCategoriesLoaded(t: ApiResponse?) {
        // A null response is ignored and the current list and adapter contents are kept.
        t?.let { onSuccessResponse ->
            val animatedCategoryData = Gson().fromJson(
                onSuccessResponse.toString(),
                AnimatedVideoCategoryData::class.java
            )
            // Replaces the list reference rather than adding to it. If the adapter is still null,
            // the data is kept here but not shown.
            animatedVideoCategoryList = animatedCategoryData.lottie_category_data
            dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)
        }
    }

    // ---- BusinessFrg.5.kt
    private var storyViewModel = StoryViewModel()
    /**
     * Sent as sizeId with the festival extras when the animation ends.
     */
    private var sizeId = "2"
    /**
     * Starts null. The animation end handler and the festival tap handler both read it and need it
     * set by then.
     */
    var festivalAnimationData: FestivalAnimationModel? = null
    /**
     * One Bundle reused by every impression send. Only its ITEMS entry changes between sends.
     */
    private var viewItemListParams = Bundle()

    /**
     * Screen setup. It tracks the screen, works out previousScreen from the screen stack, and
     * wires the festival animation's end handler. It then creates prefs and both view models,
     * starts observing business data, and registers a tab-change callback on MainActivity.
     */
    private fun initViews() {
        AnalyticsHelper().trackScreen(requireActivity(), "Home Screen")
        // Any failure reading screenStack is swallowed, and previousScreen keeps its earlier
        // value.
        try {
            // The previous screen is the entry below the top of screenStack. For example, [Splash,
            // Login, Home] gives "Login". With zero or one entry it falls back to "Home Screen".
            previousScreen = if (AppGlobals.screenStack.size > 1) {
                val screen = AppGlobals.screenStack[AppGlobals.screenStack.size - 2]
                screen
            } else {
                "Home Screen"
            }
        } catch (e: Exception) {

        }
        view?.findViewById<LottieAnimationView>(R.id.lottieFestival)
            ?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                // A non-empty festival_id opens image creation for that festival. Otherwise the
                // user is routed by animation_redirect_type.
                override fun onAnimationEnd(animation: Animator?) {
                    // The animation view is hidden first, so it disappears whichever route runs
                    // next.
                    view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.visibility =
                        View.GONE
                    // festivalAnimationData must be set by the time the animation ends.
                    // festival_id, name and available_data are all dereferenced with !!.
                    if ((festivalAnimationData?.festival_id!!.length) > 0) {
                        // With no business name saved, the user goes through setup first and
                        // carries the festival extras along. A null name counts as empty here.
                        if (PrefsUtils(activity!!).getBusinessName()
                                .isNullOrEmpty()
                        ) {
                            // With no business name, setup gets the festival id, name, content,
                            // scale and sizeId with from "festival", but no previousScreen.
                            activity!!.startActivity(
                                Intent(
                                    activity!!,
                                    BusinessSetupFlowActivity::class.java
                                )
                                    .putExtra("catId", festivalAnimationData?.festival_id!!)
                                    .putExtra("scale", scale)
                                    .putExtra("title", festivalAnimationData?.name!!)
                                    .putExtra(
                                        "content",
                                        festivalAnimationData?.available_data!!
                                    )
                                    .putExtra(
                                        "imgId",
                                        ""
                                    ).putExtra("from", "festival").putExtra("sizeId", sizeId)

                            )
                        } else {
                            // With a name, the image editor opens with the same festival extras
                            // plus previousScreen.
                            activity!!.startActivity(
                                Intent(
                                    activity!!,
                                    CreateImageActivity::class.java
                                )
                                    .putExtra("title", festivalAnimationData?.name!!)
                                    .putExtra("scale", scale)
                                    .putExtra("catId", festivalAnimationData?.festival_id!!)
                                    .putExtra(
                                        "content",
                                        festivalAnimationData?.available_data!!
                                    )
                                    .putExtra(
                                        "imgId",
                                        ""
                                    ).putExtra("from", "festival").putExtra("sizeId", sizeId)
                                    .putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                            )
                        }
                    } else {
                        // equals with ignoreCase on a nullable type returns false for null. A
                        // missing redirect type therefore matches no branch and nothing is opened.
                        if ((festivalAnimationData?.animation_redirect_type).equals(
                                "promotion_offer",
                                true
                            )
                        ) {
                            // The inner let gives null when there is no activity, and the outer
                            // safe call then skips the start.
                            activity?.startActivity(activity?.let { con ->
                                Intent(
                                    con,
                                    BonanzaOfferActivity::class.java
                                ).putExtra("notificationTrack", "")
                                    .putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                            })
                        } else if ((festivalAnimationData?.animation_redirect_type).equals(
                                "refer_earn",
                                true
                            )
                        ) {
                            activity?.startActivity(activity?.let { con ->
                                Intent(
                                    con,
                                    ReferEarnActivity::class.java
                                ).putExtra(
                                    "previousScreen",
                                    "Home Screen"
                                )
                            })
                        } else if ((festivalAnimationData?.animation_redirect_type).equals(
                                "add_business_details",
                                true
                            )
                        ) {
                            // A null saved business name throws here. An empty one sends the user
                            // to setup, and any other value goes to AddBusinessDetailsActivity.
                            if (PrefsUtils(requireActivity()).getBusinessName()?.isEmpty()!!) {
                                activity?.startActivity(
                                    activity?.let { con ->
                                        Intent(
                                            con,
                                            BusinessSetupFlowActivity::class.java
                                        )

                                            .putExtra("from", "home")
                                            .putExtra("scale", scale)
                                    }
                                )
                            } else {
                                // A stored non-empty name opens the details screen directly.
                                activity?.startActivity(
                                    Intent(
                                        activity,
                                        AddBusinessDetailsActivity::class.java
                                    )
                                )

                            }

                        } else {
                            // Any redirect type other than the ones matched above, including
                            // "subscription" in another form, starts no screen.
                            if ((festivalAnimationData?.animation_redirect_type).equals(
                                    "subscription",
                                    true
                                )

                            ) {
                                val con = activity
                                if ("Y" == "Y" && con != null) {
                                    // con was checked non-null just above, so this !! holds.
                                    val firebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
                                    val bundle = Bundle()

                                    bundle.putString("eventCategory", "androidApp")
                                    bundle.putString(
                                        "eventAction",
                                        "private"
                                    )
                                    bundle.putString(
                                        "eventLabel",
                                        "Home_Bottom_Animation"
                                    )

                                    bundle.putInt("eventValue", 1)
                                    firebaseAnalytics.logEvent(
                                        "Home_Bottom_Animation",
                                        bundle
                                    )
                                }
                                // Started through the activity, so the result for request code 999
                                // arrives in the activity's onActivityResult, not in this
                                // fragment.
                                activity?.startActivityForResult(
                                    Intent(
                                        activity,
                                        PackageNewActivity::class.java
                                    )
                                        .putExtra("businessId", prefsUtils?.getBusinessId())
                                        .putExtra("fromFlag", "Home")
                                        .putExtra("packageType", "default")
                                        .putExtra("eventFrom", "Home_Bottom_Animation")
                                        .putExtra("previousScreen", "Home Screen")
                                        .putExtra("previousEventName", "home_bottom_animation"),
                                    999
                                )

                            }
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
        // Must be assigned before homeDataObserver runs, since that reads the business id from it.
        prefsUtils = PrefsUtils(requireActivity())
        // ViewModelProvider(this) scopes both models to this fragment and replaces the instances
        // created at field initialisation. The provider-held instances survive configuration
        // changes.
        storyViewModel = ViewModelProvider(this).get(StoryViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        businessDataObserver()
        (requireActivity() as MainActivity).setFrgListener(object : FrgChangeListener {
            // Called when MainActivity reports a tab change. The daily and festival tails shorter
            // than a full page of 8 are logged then.
            override fun changeCallBack() {
                sendRemainEvent("daily")
                sendRemainEventFestival("festival")
            }
        })
    }

    // ---- BusinessFrg.6.kt
    private var businessList = ArrayList<BusinessModel>()

    /**
     * This is sent as the sizeId extra to both screens a chip can open, alongside scale.
     */
    private var sizeId = "2"

    /**
     * Rebuilds the tag chips in cgFestivalDailyTag from the server list. Each chip shows the tag
     * name, a highlighted stroke for today's tag and an icon for new ones. A tap logs
     * trending_content_click and then opens setup or the image editor.
     */
    @SuppressLint("RestrictedApi")
    private fun manageFestivalDailyTag(festivalDailyTagData: ArrayList<FestivalDailyTagModel>) {
        // Clear first so that calling this again replaces the chips rather than appending
        // duplicates.
        view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.removeAllViews()

        // Chips are added in list order, so they appear in the order the server sent them.
        for (i in 0 until festivalDailyTagData.size) {
            val festivalDailyTagModel = festivalDailyTagData[i]
            val chip = Chip(requireActivity())
            chip.text = festivalDailyTagModel.name
            // This is raw pixels, unlike maxWidth, which is scaled by density.
            chip.minHeight = 32
            val context = requireActivity()
            // 172dp converted to pixels
            chip.maxWidth = (172 * context.resources.displayMetrics.density + 0.5f).toInt()
            // A long tag name is cut with an ellipsis at the end once it reaches the 172dp width.
            chip.ellipsize = TextUtils.TruncateAt.END
            // Without this, Material pads each chip out to the 48dp minimum touch target, so the
            // rows grow taller than the chip.
            chip.setEnsureMinTouchTargetSize(false)
            chip.setTextColor(d.j.k.a_2.c(requireActivity(), R.color.colorOnPrimary))
            // Only the exact string "Y" highlights the stroke. Any other value, including null,
            // gets the variant colour.
            if (festivalDailyTagModel.is_today == "Y") {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(d.j.k.a_2.b(requireActivity(), R.color.colorSecondary))
                )
            } else {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(d.j.k.a_2.b(requireActivity(), R.color.colorOnSurfaceVariant))
                )
            }
            chip.setChipStrokeWidth(2.0f)
            // Only "Y" turns on the checked icon and sets ic_new_chip. Any other value turns the
            // checked icon off and sets no chip icon here.
            if (festivalDailyTagModel.is_new == "Y") {
                chip.setCheckedIconVisible(true)
                chip.setChipIconResource(R.drawable.ic_new_chip)
            } else {
                chip.setCheckedIconVisible(false)
            }
            // With checking off, a tap only runs the click listener and never toggles a checked
            // state.
            chip.setCheckable(false)
            // Clickable but not checkable, so each tap runs the listener and leaves no selected
            // state.
            chip.setClickable(true)
            chip.setChipBackgroundColor(d.j.k.a_2.c(requireActivity(), R.color.bg_chip_my_biz))
            chip.setTextAppearance(c.r.a.e.f0.b(requireActivity(), R.style.chipTextAppearance))

            // If the fragment has no view at this point, the chip is never added, although its
            // listener below is still attached.
            view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.addView(chip)

            // The trending_content_click event is logged before either screen is opened.
            chip.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("screen_name", "Home Screen")
                bundle.putString("previous_screen_name", previousScreen)
                bundle.putString("trending_content", festivalDailyTagModel.name)
                bundle.putString("Cat1_Cat2_val_element", "Inspirational_Purpose_Social Responsibility")
                val analyticsHelper =
                    BundleFactory.withUserId(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "trending_content_click", bundle)

                // With no stored business name, the tap opens the business setup flow tagged
                // "daily". Otherwise it goes straight to image creation, tagged with the tag's own
                // type.
                if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                    val currentActivity = activity
                    if ("Y" == "Y" && currentActivity != null) {
                        val analytics = FirebaseAnalytics.getInstance(currentActivity)
                        val eventBundle = BundleFactory.newEventBundle(
                            analytics, "getInstance(con!!)", currentActivity, "eventCategory",
                            "androidApp", "eventAction", "private"
                        )
                        eventBundle.putString("eventLabel", "HomeTag_Daily")
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent("HomeTag_Daily", eventBundle)
                    }
                    val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
                    // The tag's id, name and available_data go to setup, so the chosen tag is
                    // carried through the setup steps.
                    intent.putExtra("catId", festivalDailyTagModel.id)
                    intent.putExtra("scale", scale)
                    intent.putExtra("title", festivalDailyTagModel.name)
                    intent.putExtra("content", festivalDailyTagModel.available_data)
                    intent.putExtra("imgId", "")
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", sizeId)
                    requireActivity().startActivity(intent)
                } else {
                    val currentActivity = activity
                    if ("Y" == "Y" && currentActivity != null) {
                        val analytics = FirebaseAnalytics.getInstance(currentActivity)
                        val eventBundle = BundleFactory.newEventBundle(
                            analytics, "getInstance(con!!)", currentActivity, "eventCategory",
                            "androidApp", "eventAction", "private"
                        )
                        eventBundle.putString("eventLabel", "HomeTag_Festival")
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent("HomeTag_Festival", eventBundle)
                    }
                    val intent = Intent(requireActivity(), CreateImageActivity::class.java)
                    intent.putExtra("title", festivalDailyTagModel.name)
                    intent.putExtra("scale", scale)
                    intent.putExtra("catId", festivalDailyTagModel.id)
                    intent.putExtra("content", festivalDailyTagModel.available_data)
                    intent.putExtra("imgId", "")
                    // from is the tag's own type here, while the setup branch always sends
                    // "daily".
                    intent.putExtra("from", festivalDailyTagModel.type)
                    intent.putExtra("sizeId", sizeId)
                    intent.putExtra("previousScreen", "Home Screen")
                    requireActivity().startActivity(intent)
                }
            }
        }
    }

    /**
     * Keeps the cached business fields in prefsUtils in step with businessList and marks which
     * entry is selected. It then shows the business name or the add-business prompt. Finally it
     * loads the stored logo only to record its pixel size in prefs.
     */
    private fun manageSelectedBusiness() {

        // With an empty list the prefs are left as they are, and only the label and logo steps
        // below run.
        if (businessList.size > 0) {
            // An empty businessId means nothing is selected yet, so the first business is adopted
            // and cached. prefsUtils and businessId must both be non-null here, or !! throws.
            if (prefsUtils!!.businessId!!.isEmpty()) {
                prefsUtils?.isBusinessSubscribe = businessList[0].is_subscribe
                // The business id is written here, so a later call with a non-empty id takes the
                // re-sync branch instead.
                prefsUtils?.businessId = businessList[0].business_id
                prefsUtils?.businessName = businessList[0].business_name
                // Only this first-pick path passes the business name to
                // WebEngage.get().user().setCompany. The re-sync loop below does not.
                WebEngage.get().user().setCompany(businessList[0].business_name)
                prefsUtils?.businessLogo = businessList[0].business_logo
                prefsUtils?.businessCategoryId = businessList[0].business_type_id
                prefsUtils?.businessMainCategoryId = businessList[0].main_business_type_id
                prefsUtils?.businessCategory = businessList[0].business_type_name
                prefsUtils?.businessUserType = businessList[0].user_type
                prefsUtils?.businessFrameId = businessList[0].frame_id
                prefsUtils?.businessPackStartDate = businessList[0].subscription_start_date
                prefsUtils?.businessPackEndDate = businessList[0].subscription_end_date
                prefsUtils?.businessPackName = businessList[0].pkg_data.package_name
                prefsUtils?.businessPackDays = businessList[0].pkg_data.pack_days
                prefsUtils?.businessPackRemainDays = businessList[0].pkg_data.pack_remaining_days
                prefsUtils?.businessPackPrice = businessList[0].pkg_data.package_price
                prefsUtils?.businessPackCurrency = businessList[0].pkg_data.curr_type
                prefsUtils?.isCustomFrame = businessList[0].is_custom_frame
                prefsUtils?.cityName = businessList[0].city_name
                prefsUtils?.bs = businessList[0].bs
                prefsUtils?.businessAddress = businessList[0].address
                prefsUtils?.businessEmail = businessList[0].email
                prefsUtils?.businessMobile = businessList[0].mobile
                prefsUtils?.businessWebsite = businessList[0].website
                // Only the first entry is flagged here. The selected values of the other entries
                // are left unchanged.
                businessList[0].selected = "Y"
            } else {
                // Re-sync the cached fields from the business whose id matches and mark every
                // other entry "N". If no id matches, all entries end up "N" and the cached values
                // stay as they were.
                for (i in 0 until businessList.size) {
                    // Each entry is compared with the id stored before the loop. A match writes
                    // the same id back, so later entries still compare against it.
                    if (businessList[i].business_id == prefsUtils?.businessId) {
                        prefsUtils?.isBusinessSubscribe = businessList[i].is_subscribe
                        prefsUtils?.businessId = businessList[i].business_id
                        prefsUtils?.businessName = businessList[i].business_name
                        prefsUtils?.businessLogo = businessList[i].business_logo
                        prefsUtils?.businessCategoryId = businessList[i].business_type_id
                        prefsUtils?.businessMainCategoryId =
                            businessList[i].main_business_type_id
                        prefsUtils?.businessCategory = businessList[i].business_type_name
                        prefsUtils?.businessUserType = businessList[i].user_type
                        prefsUtils?.businessFrameId = businessList[i].frame_id
                        prefsUtils?.businessPackStartDate =
                            businessList[i].subscription_start_date
                        prefsUtils?.businessPackEndDate = businessList[i].subscription_end_date
                        prefsUtils?.businessPackName = businessList[i].pkg_data.package_name
                        prefsUtils?.businessPackDays = businessList[i].pkg_data.pack_days
                        prefsUtils?.businessPackRemainDays =
                            businessList[i].pkg_data.pack_remaining_days
                        prefsUtils?.businessPackPrice = businessList[i].pkg_data.package_price
                        prefsUtils?.businessPackCurrency = businessList[i].pkg_data.curr_type
                        prefsUtils?.isCustomFrame = businessList[i].is_custom_frame
                        prefsUtils?.cityName = businessList[i].city_name
                        prefsUtils?.businessAddress = businessList[i].address
                        prefsUtils?.businessEmail = businessList[i].email
                        prefsUtils?.businessMobile = businessList[i].mobile
                        prefsUtils?.businessWebsite = businessList[i].website
                        prefsUtils?.bs = businessList[i].bs
                        businessList[i].selected = "Y"
                    } else {
                        businessList[i].selected = "N"
                    }
                }
            }
        }

        // businessName must be non-null, or !! throws. An empty name shows the add-business prompt
        // instead.
        if (prefsUtils!!.businessName!!.isNotEmpty()) {
            // The label shows the cached name, whichever path ran above.
            view?.findViewById<TextView>(R.id.txtBusiness)
                ?.let {
                    it.text = prefsUtils?.businessName
                }
        } else {
            view?.findViewById<TextView>(R.id.txtBusiness)
                ?.let {
                    it.text = resources.getString(R.string.add_business_details)
                }
        }

        // The logo is loaded as a Bitmap only to record its pixel width and height in prefs. The
        // bitmap itself is not kept.
        val bitmapRequest: c.j.a.i<Bitmap> = c.j.a.b.i(requireActivity()).a()
        val logoRequest = bitmapRequest.L(prefsUtils?.businessLogo)
        logoRequest.H(object : c.j.a.r.l.c_2<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: c.j.a.r.m.b<in Bitmap>?
            ) {
                // Stores the decoded bitmap's pixel width and height, not the size the logo is
                // displayed at.
                prefsUtils?.businessLogoWidth = resource.width
                prefsUtils?.businessLogoHeight = resource.height
            }

            // Nothing is held from the loaded bitmap, so there is nothing to release when the load
            // is cleared.
            override fun onLoadCleared(drawable: Drawable?) {}
        }, null, logoRequest, c.j.a.t.e.a)
    }

    // ---- BusinessFrg.7.kt (its viewItemListParams as in BusinessFrg.5.kt above)
    private var totalPage = 0
    /**
     * Number of full pages in imageIdListFestival, recomputed on each manageSendEventFestival
     * call.
     */
    private var totalPageFestival = 0

    /**
     * Only the exact value "Y" turns on the download-count gate for subscription popups; any other
     * value shows them without it.
     */
    private var isShowAfterOneImageDownloadSubscriptionPopup = ""

    /**
     * Impressions are sent from this list page by page; pages already sent are recorded in
     * sendPageList.
     */
    private var imageIdList = ArrayList<TEventModel>()

    /**
     * Festival impressions, paged like imageIdList but with their own record of sent pages.
     */
    private var imageIdListFestival = ArrayList<TEventModel>()

    /**
     * Sends impression events for imageIdList in full pages of 8, once per page number. eventName
     * becomes the ITEM_NAME prefix. When eventName is not "festival", each item also gets its
     * category name with spaces replaced by underscores.
     */
    private fun manageSendEvent(eventName: String, data: String) {
        try {
            // Division truncates, so only full pages count. For example, 20 images give 2.5, which
            // becomes 2 pages; images 17 to 20 are sent once the list reaches 24.
            totalPage = (imageIdList.size.div(8.0)).toInt()

            // Pages already in sendPageList are skipped, so calling this again after the list
            // grows sends only the new full pages.
            for (a in 1..totalPage) {
                if (!sendPageList.contains(a)) {
                    var bundle: Bundle
                    val bundleArray: ArrayList<Bundle> = ArrayList()

                    // Each page holds 8 images; a missing image ends the page early
                    for (i in ((a - 1) * 8)..((a * 8) - 1)) {
                        try {
                            bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdList[i].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName + "_" + imageIdList[i].imageId)
                            // Festival items carry no ITEM_CATEGORY here.
                            if (eventName != "festival") {
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    imageIdList[i].catName.replace(" ", "_")
                                )
                            }
                            if (imageIdList[i].language.isNotEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            // INDEX is written into a copy, and that copy is what goes into the
                            // page's array.
                            val bundle1: Bundle = Bundle(bundle)
                            // The index is 1-based across the whole list, not within the page. On
                            // page 2, list position 8 is sent as index 9.
                            bundle1.putLong("index", (i + 1).toLong())
                            bundleArray.add(bundle1)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    // viewItemListParams is a single shared Bundle, so each page's items replace
                    // the previous page's before the event is sent.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    // This test always holds inside the loop, since the loop runs only when
                    // totalPage is at least 1.
                    if(totalPage > 0) {
                        // The type sent is always "daily" here, whatever eventName was passed in.
                        sendEvent("daily")
                    }

                    // The page is marked as sent even if its inner loop stopped early, so it is
                    // never sent again.
                    sendPageList.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Festival pages are tracked apart from daily pages, so the same page number can be sent once
     * for each list.
     */
    private var sendPageListFestival = ArrayList<Int>()

    /**
     * Festival counterpart of manageSendEvent. It reads imageIdListFestival and records sent pages
     * in sendPageListFestival. Items always get the festival name prefix and an UPCOMING_FESTIVAL_
     * category.
     */
    private fun manageSendEventFestival() {
        try {
            // Same truncation as the daily list: 15 festival images give 1 page.
            totalPageFestival = (imageIdListFestival.size.div(8.0)).toInt()

            for (a in 1..totalPageFestival) {
                if (!sendPageListFestival.contains(a)) {
                    var bundle: Bundle
                    val bundleArray: ArrayList<Bundle> = ArrayList()

                    // Each page holds 8 images; a missing image ends the page early
                    for (i in ((a - 1) * 8)..((a * 8) - 1)) {
                        try {
                            bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdListFestival[i].imageId)
                            // ITEM_NAME always starts with "festival_".
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "festival" + "_" + imageIdListFestival[i].imageId)
                            // The prefix keeps festival categories apart from daily ones, e.g.
                            // "Diwali Offer" becomes "UPCOMING_FESTIVAL_Diwali_Offer".
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "UPCOMING_FESTIVAL_" + imageIdListFestival[i].catName.replace(" ", "_"))
                            if (imageIdListFestival[i].language.isNotEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdListFestival[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            val bundle1: Bundle = Bundle(bundle)
                            bundle1.putLong("index", (i + 1).toLong())
                            bundleArray.add(bundle1)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    if (totalPageFestival > 0) {
                        // The event goes out with the type "festival".
                        sendEvent("festival")
                    }

                    sendPageListFestival.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Page numbers already sent by manageSendEvent. Nothing here clears it, so each page number is
     * sent at most once while this list lives.
     */
    private var sendPageList = ArrayList<Int>()

    /**
     * Chooses between a marketing popup, a city picker, or an offer banner with an optional
     * fullscreen popup, based on dataModel.type.
     */
    private fun manageSubscriptionPopup(dataModel: SubscriptionDataModel?) {
        // This is an exact-case match. Other casings of "marketing_popup" go on to the
        // case-insensitive banner branch below.
        if(dataModel?.type == "marketing_popup"){
            // prefsUtils must exist with isSharePopup exactly false, and showDailyOneTimePopup()
            // must return true. A null prefsUtils fails the first test.
            if (prefsUtils?.isSharePopup == false && showDailyOneTimePopup()) {
                // A video popup gets a null bitmap. An image popup waits until Glide has loaded
                // the bitmap.
                if (dataModel?.video_url != "") {
                    fullscreenDialog(null, dataModel)
                } else {

                val imgLink = dataModel?.subscription_image
                // subscription_image must be non-null, or the !! throws. An empty link shows no
                // popup.
                if (imgLink?.isNotEmpty()!!) {
                    // Glide.with(this) ties the request to this fragment's lifecycle, so the
                    // dialog is opened only if the load completes while the fragment is active.
                    val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                    requestBuilder.into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // FULL SCREEN IMAGE SHOW POP-UP
                            fullscreenDialog(resource, dataModel)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

                }
                }
            }
        }
        else if(dataModel?.type == "select_city"){
            // The bottom sheet needs a live activity, so it is skipped when the fragment is
            // detached or the activity is finishing.
            if(dataModel?.is_show_city_popup() == "Y" && activity != null) {
                // The null check is repeated as a safe call, and a finishing activity gets no
                // sheet.
                if (!activity?.isFinishing!!)
                    bottomSheetSelectCity(requireActivity(), dataModel!!)
            }
        }
        else if(dataModel?.type.equals("subscription", true) || dataModel?.type.equals("spin_win", true)
            || dataModel?.type.equals("spin_to_win", true) || dataModel?.type.equals("daily_category", true)
            || dataModel?.type.equals("festival", true) || dataModel?.type.equals("eProfile", true)
            || dataModel?.type.equals("scratch_win", true) || dataModel?.type.equals("refer_earn", true)
            || dataModel?.type.equals("web", true) || dataModel?.type.equals("marketing_popup", true)
            || dataModel?.type.equals("add_business_details", true) || dataModel?.type.equals("business_setup", true)
            || dataModel?.type.equals("promotion_offer", true) || dataModel?.type.equals("animated_video", true)){

            // An empty banner_image hides the banner. The offer id and popup handling below still
            // run.
            if (dataModel?.banner_image?.length!! > 0){
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.VISIBLE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.VISIBLE

                AnalyticsHelper().loadImage(requireActivity(), dataModel?.banner_image, view?.findViewById<AppCompatImageView>(R.id.imgOffer))
                // The card animation starts each time the banner is shown.
                offerBannerAnimation()
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setOnClickListener {
                    // The click can arrive after the fragment is detached. requireActivity() would
                    // then throw, so nothing happens.
                    if(activity != null){
                        // promotion_offer, refer_earn and animated_video match ignoring case, but
                        // the branches after them compare exactly. So a type such as "Festival"
                        // shows the banner and opens nothing on tap.
                        if(dataModel?.type.equals("promotion_offer", true)){  //PROMOTION_OFFER
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TYPE, dataModel!!.image_no)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type.equals("refer_earn", true)){
                            startActivity(Intent(requireActivity(), RefereAndEarnActivity::class.java))
                        }
                        else if(dataModel?.type.equals("animated_video", true)){
                            // A local model with empty ids, filled only with the name from
                            // message_1 and the video id from image_no.
                            val animatedVideoDataModel: DirectoryAllCategoryVideoDataModel = DirectoryAllCategoryVideoDataModel()
                            animatedVideoDataModel?.category_id = ""
                            animatedVideoDataModel?.language_id = ""
                            animatedVideoDataModel?.categoryImage = ""
                            animatedVideoDataModel?.categoryName = dataModel?.message_1 ?: ""
                            animatedVideoDataModel?.video_id = dataModel?.image_no ?: ""
                            startActivity(
                                Intent(requireActivity(), ActivityDayWiseVideo::class.java)
                                    .putExtra(CATEGORY_MODEL, animatedVideoDataModel)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel?.message_2)
                            )
                        }
                        else if(dataModel?.type == "eProfile"){
                            // No action for this type
                        }
                        else if(dataModel?.type == "add_business_details"){
                            // The saved service data and category list must both exist to go to
                            // the service screen. Otherwise the add-business flow opens and the
                            // tap is logged with source "Banner".
                            if(prefsUtils?.serviceFrgData != null && prefsUtils?.categoryList != null) //Redirect only Category Exists
                                UtilsHelper.manageServiceClick(requireActivity(), prefsUtils?.serviceFrgData!!, FROM_SETTING_HOME)
                            else{
                                AnalyticsHelper().CA_t68_AddBusiness(requireActivity(), "Banner")
                                startActivity(Intent(requireActivity(), AddBusinessService::class.java))
                            }
                        }
                        else if(dataModel?.type == "daily_category"){
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TYPE, dataModel!!.image_no)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type == "festival"){
                            // Festival banners always open the upcoming-festival category;
                            // image_no is not used.
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_TYPE, CATEGORY_UPCOMING_FESTIVAL)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type == "spin_win"){
                            // Only the exact type "spin_win" opens the wheel here. A spin_to_win
                            // banner shows but opens nothing on tap.
                            UtilsHelper.launchFragment(requireActivity(), ScratchWinnerWheelFragment(),
                                SCRATCH_WINNER_WHEEL_FRAGMENT
                            )
                        }
                        else if(dataModel?.type == "scratch_win"){
                            UtilsHelper.launchFragment(requireActivity(), ScratchWinnerWheelFragment(), SCRATCH_WINNER_SCRATCH_FRAGMENT)
                        }
                        else if(dataModel?.type == "subscription" || dataModel?.type == "marketing_popup") {
                            // The click is logged with the model's image_no before the
                            // subscription screen opens.
                            AnalyticsHelper().CA_t27_P6_SubscriptionPopupClick(requireActivity(), dataModel!!.image_no)
                            // The subscription screen gets the partner flag, the share charge
                            // fields with their fallbacks, both messages and the image. Newlines
                            // in message_2 are replaced by <br> first.
                            startActivity(
                                Intent(requireActivity(), SubscriptionExistingActivity::class.java)
                                    .putExtra(IS_SHOW_PARTNER_PROGRAM, dataModel?.isShowPartnerProgram ?: "N")
                                    .putExtra(SHARE_CHARGES_TYPE, dataModel?.haveShareCharges?.charge_type?:"")
                                    .putExtra(SHARE_CHARGES, dataModel?.haveShareCharges?.percentage?:"")
                                    .putExtra(SHARE_CHARGES_FEE_CURRENCY, dataModel?.haveShareCharges?.currency_type?:"")
                                    .putExtra(SHARE_CHARGES_FEE_VALUE, dataModel?.haveShareCharges?.value?:"0")
                                    .putExtra(SUBSCRIPTION_MESSAGE_1, dataModel?.message_1 ?: "")
                                    .putExtra(SUBSCRIPTION_MESSAGE_2, dataModel?.message_2?.replace("\n","<br>")  ?: "")
                                    .putExtra(SUBSCRIPTION_IMAGE, dataModel?.subscription_image ?: "")
                                    .putExtra(SUBSCRIPTION_POPUP_TYPE, dataModel?.popup_type)
                            )
                        }
                    }
                }
            }
            else {
                // Clears any animation on the card before hiding the banner.
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE
            }
            // When the offer changes, subscriptionPopupDate is cleared. The match is a substring
            // test: a stored "12" with a new offer_id "123" counts as the same offer, and the date
            // is kept.
            if(prefsUtils?.offerId?.isNotEmpty()!!){
                if(dataModel?.offer_id?.contains(prefsUtils?.offerId ?: "") != true) {
                    prefsUtils?.subscriptionPopupDate = ""
                }
            }
            // The new offer_id is stored on every call, so the next call compares against it.
            prefsUtils?.offerId = dataModel?.offer_id!!
            // The popups below are shown only when showSubscriptionDailyOneTimePopup() returns
            // true.
            if(showSubscriptionDailyOneTimePopup()) {
                // Only the "subscription" type with the flag set to "Y" waits for a download.
                // Every other type in this branch goes to the else block.
                if (dataModel?.type.equals("subscription", true)
                    && isShowAfterOneImageDownloadSubscriptionPopup == "Y") {
                    // Shown only once at least one image has been downloaded
                    if (prefsUtils?.raterImageDownloadCount!! > 0) {
                        // A null subscription_image throws at the !!, and an empty one shows no
                        // popup.
                        val imgLink = dataModel?.subscription_image
                        if (imgLink?.isNotEmpty()!!) {
                            val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                            requestBuilder.into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    // FULL SCREEN IMAGE SHOW POP-UP
                                    fullscreenDialog(resource, dataModel)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })

                        }
                    }
                }
                else {
                    val imgLink = dataModel?.subscription_image
                    if (imgLink?.isNotEmpty()!!) {
                        val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                        requestBuilder.into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // FULL SCREEN IMAGE SHOW POP-UP
                                fullscreenDialog(resource, dataModel)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })

                    }
                }
            }
        }
        else{
            // Types not listed above hide the banner but still show the fullscreen image popup,
            // with no daily or download check.
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
            view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE

            // A null dataModel fails every test above and lands here, where the null image link
            // makes the !! throw.
            val imgLink = dataModel?.subscription_image
            if (imgLink?.isNotEmpty()!!) {
                val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                requestBuilder.into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // FULL SCREEN IMAGE SHOW POP-UP
                        fullscreenDialog(resource, dataModel)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            }
        }
    }

    // ---- BusinessFrg.8.kt
    /**
     * Forwarded as the sizeId extra when the editor opens from the offer card.
     */
    private var sizeId: String = "2"

    /**
     * Forwarded as the scale extra to the editor and some setup launches. Other launches use a
     * literal "1:1" instead.
     */
    private var scale: String = "1:1"

    /**
     * Sent as previous_screen_name in the banner click event. It stays empty unless assigned
     * elsewhere.
     */
    private var previousScreen = ""

    /**
     * Wires the offer card for one subscription model. A tap routes by type to the package, spin,
     * editor, setup, profile, offer or reels screens, then logs mini_banner_click. requireView
     * throws when the fragment has no view, so this may run only while the view exists.
     */
    private fun manageSubscriptionPopup(
        subscriptionDataModel: SubscriptionDataModel,
        position: Int,
    ) {
        // Each call replaces the card's previous click listener, so only the most recent model
        // decides the destination.
        requireView().findViewById<MaterialCardView>(R.id.cardOffer)?.setOnClickListener {
            // All type comparisons ignore case, so "Subscription" and "subscription" route the
            // same way.
            if (subscriptionDataModel.type.equals(
                    "subscription", true
                )
            ) {

                // A local fixed to "Y", so the event below is logged whenever an activity is
                // attached.
                val tabConfigure = "Y"

                if (tabConfigure == "Y") {
                    activity?.let {
                        val firebaseAnalytics: FirebaseAnalytics =
                            FirebaseAnalytics.getInstance(it)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Home_Offer_Popup")
                        bundle.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent("Home_Offer_Popup", bundle)
                    }
                }

                // The business id comes from the fragment's PrefsUtils field, so it is null if
                // that field was never set.
                val intent = Intent(activity, PackageNewActivity::class.java).apply {
                    putExtra("businessId", prefsUtils?.businessId)
                    putExtra("fromFlag", "Home")
                    putExtra("packageType", "default")
                    putExtra("eventFrom", "Home_Offer_Popup")
                    putExtra("previousScreen", "Home Screen")
                    putExtra("previousEventName", "home_offer_banner")
                }
                // This is started through the host activity, so the result for request code 999
                // arrives in the activity's onActivityResult, not this fragment's.
                activity?.startActivityForResult(intent, 999)
            } else {
                // Read once per tap from the prefsUtils field. It is null when that field is null,
                // and the daily and festival branches treat that as no name.
                val businessName = prefsUtils?.businessName
                if (subscriptionDataModel.type.equals(
                        "spin_win", true
                    ) || subscriptionDataModel.type.equals("spin_to_win", true)
                ) {
                    // Both "spin_win" and "spin_to_win" lead to the same screen.
                    startActivity(Intent(activity, SpinToWinActivity::class.java))

                } else if (subscriptionDataModel.type.equals("daily_category", true)) {

                    // A null business name counts as empty. With a name, the editor opens using
                    // this fragment's scale and sizeId. Without one, setup opens with fixed "1:1"
                    // and "2".
                    if (businessName.isNullOrEmpty().not()) {
                        val intent = Intent(
                            activity, CreateImageActivity::class.java
                        )
                        intent.putExtra("scale", scale)
                        // With a name, the editor gets this model's content, category and name,
                        // and the fragment's scale and sizeId.
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")

                        activity?.startActivity(intent)


                    } else if (businessName.isNullOrEmpty()) {
                        // Reached for a null or empty name. This else-if test is the exact
                        // negation of the one above, so one of the two branches always runs.
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", "2")

                        activity?.startActivity(intent)
                    }

                } else if (subscriptionDataModel.type.equals("festival", true)) {

                    // Same split as daily_category, differing only in the "from" value sent to the
                    // next screen.
                    if (businessName.isNullOrEmpty().not()) {
                        val intent = Intent(
                            activity, CreateImageActivity::class.java
                        )
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)


                    } else if (businessName.isNullOrEmpty()) {
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", "2")

                        activity?.startActivity(intent)
                    }


                } else if (subscriptionDataModel.type.equals("eProfile", true)) {
                    // This branch reads a fresh PrefsUtils that shadows the field, rather than the
                    // instance held by the fragment.
                    val prefsUtils = PrefsUtils(requireActivity())
                    // A null stored name throws here, whereas the daily and festival branches
                    // above treat null as empty.
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent2 = Intent(activity, WebProfileActivity::class.java)
                        intent2.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent2)
                    }
                } else if (subscriptionDataModel.type.equals("scratch_win", true)) {
                    // Opened through the host activity with no extras.
                    activity?.startActivity(Intent(activity, ScratchWinActivity::class.java))
                } else if (subscriptionDataModel.type.equals("refer_earn", true)) {
                    activity?.startActivity(Intent(activity, ReferEarnActivity::class.java).apply {
                        putExtra("previousScreen", "Home Screen")
                    })
                } else if (subscriptionDataModel.type.equals("web", true)) {
                    activity?.startActivity(Intent(activity, WebViewActivity::class.java).apply {
                        // The title is sent empty. Only the url comes from the model.
                        putExtra("url", subscriptionDataModel.url)
                        putExtra("title", "")
                    })
                } else if (subscriptionDataModel.type.equals("marketing_popup", true)) {
                    val tabConfigure = "Y"
                    if (tabConfigure == "Y") {
                        activity?.let {
                            val firebaseAnalytics: FirebaseAnalytics =
                                FirebaseAnalytics.getInstance(it)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Home_Offer_Popup")
                            bundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("Home_Offer_Popup", bundle)
                        }
                    }
                    // This matches the subscription branch except for previousEventName, which
                    // lets the target screen tell the popup apart from the banner.
                    val intent = Intent(activity, PackageNewActivity::class.java).apply {
                        putExtra("businessId", prefsUtils?.businessId)
                        putExtra("fromFlag", "Home")
                        putExtra("packageType", "default")
                        putExtra("eventFrom", "Home_Offer_Popup")
                        putExtra("previousScreen", "Home Screen")
                        putExtra("previousEventName", "home_offer_popup")
                    }
                    activity?.startActivityForResult(intent, 999)
                } else if (subscriptionDataModel.type.equals("add_business_details", true)) {
                    // Without a business name the user goes through setup first. Otherwise the
                    // details screen opens directly.
                    val prefsUtils = PrefsUtils(requireActivity())
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "home")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent2 = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent2)
                    }
                } else if (subscriptionDataModel.type.equals(
                        "business_setup", true
                    )
                ) {
                    // business_setup always goes to setup with from "home", whatever name is
                    // stored.
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("from", "home")
                    intent.putExtra("scale", scale)
                    activity?.startActivity(intent)
                } else if (subscriptionDataModel.type.equals("promotion_offer", true)) {
                    val tabConfigure = "Y"
                    if (tabConfigure == "Y") {
                        activity?.let {
                            val firebaseAnalytics: FirebaseAnalytics =
                                FirebaseAnalytics.getInstance(it)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString(
                                "eventLabel",
                                "Home_Promotional_Popup"
                            )
                            bundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("Home_Promotional_Popup", bundle)
                        }
                    }
                    // The offer screen gets an empty notificationTrack and previousScreen.
                    val intent = Intent(activity, BonanzaOfferActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                } else if (subscriptionDataModel.type.equals("animated_video", true)) {
                    // The reels screen gets the model's category_id along with an empty
                    // notificationTrack.
                    val intent = Intent(activity, AnimatedReelsActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("catId", subscriptionDataModel.category_id)
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                }
            }

            // The mini_banner_click event is logged after routing for every type, including a type
            // that matched no branch and opened nothing.
            val paramMap = Bundle()
            paramMap.putString("screen_name", "Home Screen")
            paramMap.putString(
                "previous_screen_name", previousScreen
            )
            paramMap.putString("banner_name", subscriptionDataModel.type)
            paramMap.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            // subscription_status is added only when the stored flag is non-empty. "Y" maps to
            // subscribed and any other non-empty value maps to non_subscribed.
            if (PrefsUtils(requireActivity()).isBusinessSubscribe
                .isNullOrEmpty().not()
            ) {
                paramMap.putString(
                    "subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") {
                        "subscribed"
                    } else {
                        "non_subscribed"
                    }
                )
            }

            paramMap.putString("user_ID", PrefsUtils(requireActivity()).userID)
            // requireActivity throws if the card is tapped after the fragment has detached, so the
            // event is logged only while attached.
            FirebaseUtils.setFirebaseEvent(
                requireActivity(),
                "mini_banner_click",
                paramMap
            )
        }
    }

    /**
     * The image is fetched only to confirm it loads. The broadcast fires only after a successful
     * load, and the bitmap itself is not used. A null or empty URL sends nothing.
     */
    private fun manageTrendingPopup(trendingPopupDataModel: TrendingPopupDataModel) {
        if (trendingPopupDataModel.org_img.isNullOrEmpty().not()) {
            // Glide.with(this) ties the request to the fragment's lifecycle, so it is cancelled
            // when the fragment is destroyed.
            Glide.with(this)
                .asBitmap()
                .load(
                    trendingPopupDataModel.org_img
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // requireActivity throws once the fragment is detached, which can happen
                        // before the image finishes loading. The catch drops the broadcast in that
                        // case instead of crashing.
                        try {
                            // The action is Constant.NOTIFICATION_FESTIVAL_LAUNCH, so only
                            // receivers registered for that action get this intent.
                            val localBroadcastIntent =
                                Intent(Constant.NOTIFICATION_FESTIVAL_LAUNCH)
                            localBroadcastIntent.putExtra("eventCategory", "androidApp")
                            localBroadcastIntent.putExtra("category", "festival")
                            // Receivers of this broadcast must read these extra keys spelled
                            // exactly as written here.
                            localBroadcastIntent.putExtra("bodyConetntImalibUrl", trendingPopupDataModel.org_img)
                            // notificationTitle carries the popup's name.
                            localBroadcastIntent.putExtra("notificationTitle", trendingPopupDataModel.name)
                            // Sent through LocalBroadcastManager with the application context, so
                            // it stays inside this app's process.
                            LocalBroadcastManager.getInstance(requireActivity().applicationContext)
                                .sendBroadcast(localBroadcastIntent)
                        } catch (e: Exception) {

                        }
                    }

                    // Nothing holds the bitmap, so there is nothing to release when Glide clears
                    // it.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
        }
    }

    // ---- BusinessFrg.9.kt
    /**
     * Shared by onYourBusinessClick and onNotificationClick, so a tap on one within one second of
     * an accepted tap on the other is also ignored. Uses elapsedRealtime, so wall-clock changes do
     * not affect it.
     */
    private var mLastLongClick: Long = 0

    // ---- BusinessFrg.10.kt
    /**
     * Default size and scale passed to the festival image screens.
     */
    private var sizeId = "2"

    /**
     * Holds the time of the last accepted tap, not of a long click. Starting at 0 lets the first
     * tap through.
     */
    private var mLastLongClick: Long = 0

    /**
     * Handles a tap on the festival animation: plays the animation when it has a file,
     * otherwise opens the screen that matches its festival id or redirect type.
     */
    private fun onClickViewLambda4(view: View) {
        // Taps less than 1000 ms after the last accepted tap are ignored. With a tap at 5000 ms, a
        // tap at 5800 ms is dropped and one at 6000 ms goes through. elapsedRealtime does not
        // follow wall-clock changes, and only accepted taps move the stamp.
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) return
        // The stamp is taken before the analytics and routing work, so the next second is measured
        // from this accepted tap.
        mLastLongClick = SystemClock.elapsedRealtime()
        if ("Y" == "Y" && activity != null) {
            // Logged for every accepted tap before any branch runs, including when the tap only
            // plays the animation.
            val mFirebaseAnalytics =
                activity?.let { FirebaseAnalytics.getInstance(it) }
            val bnd = Bundle()
            bnd.putString("eventCategory", "androidApp")
            bnd.putString("eventAction", "private")
            bnd.putString("eventLabel", "Home_Festival_Animation")
            bnd.putInt("eventValue", 1)
            mFirebaseAnalytics?.logEvent("Home_Festival_Animation", bnd)
        }
        // A non-empty animation file takes priority over festival id and redirect type: the
        // animation plays and no screen opens. festivalAnimationData and its animation_file must
        // be non-null here, or the !! throws.
        if (festivalAnimationData?.animation_file?.isNotEmpty()!!) {
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.visibility =
                View.VISIBLE
            // The Lottie file is fetched from the animation_file URL and played.
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.setAnimationFromUrl(
                festivalAnimationData?.animation_file
            )
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.playAnimation()
        } else if (festivalAnimationData?.festival_id!!.isNotEmpty()) {
            // A null or empty business name sends the user through the setup flow. It gets the
            // same extras as the image screen, so the chosen festival is carried along.
            if (PrefsUtils(requireActivity()).getBusinessName().isNullOrEmpty()) {
                val intent = Intent(
                    requireActivity(),
                    BusinessSetupFlowActivity::class.java
                )
                // festival_id, name and available_data must all be non-null on this path.
                intent.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent.putExtra("scale", scale)
                intent.putExtra("title", festivalAnimationData?.name!!)
                intent.putExtra("content", festivalAnimationData?.available_data!!)
                intent.putExtra("imgId", "")
                // from is the festival's own type here, where the animation end handler sends the
                // fixed "festival".
                intent.putExtra("from", festivalAnimationData?.type)
                intent.putExtra("sizeId", sizeId)
                requireActivity().startActivity(intent)
            } else {
                val intent1 = Intent(
                    requireActivity(),
                    CreateImageActivity::class.java
                )
                intent1.putExtra("title", festivalAnimationData?.name!!)
                intent1.putExtra("scale", scale)
                intent1.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent1.putExtra("content", festivalAnimationData?.available_data!!)
                intent1.putExtra("imgId", "")
                intent1.putExtra("from", festivalAnimationData?.type)
                intent1.putExtra("sizeId", sizeId)
                // Of the two festival screens, only the image screen gets previousScreen.
                intent1.putExtra("previousScreen", "Home Screen")
                requireActivity().startActivity(intent1)
            }
        } else if (festivalAnimationData?.animation_redirect_type.equals("promotion_offer",
                ignoreCase = true
            )
        ) {
            // Redirect types match ignoring case. A null or unknown redirect type matches no
            // branch, so such a tap only logs the first analytics event.
            val intentPageSecond = Intent(activity, BonanzaOfferActivity::class.java)
            intentPageSecond.putExtra("notificationTrack", "")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intentPageSecond)
        } else if (festivalAnimationData?.animation_redirect_type.equals("refer_earn",
                ignoreCase = true
            )
        ) {
            // The analytics event is sent before the screen opens, so it is recorded even if the
            // launch does not happen.
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString(
                "referal_program",
                festivalAnimationData?.name
            )
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            // Logs referal_program_initiation_click, with the festival name under referal_program.
            FBAnalytics.sendEvent(
                requireActivity(),
                "referal_program_initiation_click",
                bnd
            )
            val intent = Intent(activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "add_business_details",
                ignoreCase = true
            )
        ) {
            // A null business name throws here. Only an empty one opens the setup flow.
            if (PrefsUtils(requireActivity()).getBusinessName()!!.isEmpty()) {
                val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                intent.putExtra("from", "home")
                intent.putExtra("scale", scale)
                activity?.startActivity(intent)
            } else {
                val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                activity?.startActivity(intent)
            }
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "gift_voucher",
                ignoreCase = true
            )
        ) {
            if ("Y" == "Y" && activity != null) {
                val mFirebaseAnalytics =
                    activity?.let { FirebaseAnalytics.getInstance(it) }
                val bnd = Bundle()
                bnd.putString("eventCategory", "androidApp")
                bnd.putString("eventAction", "private")
                bnd.putString(
                    "eventLabel",
                    "Home_Bottom_Animation_Gift_Voucher"
                )
                bnd.putInt("eventValue", 1)
                // The gift voucher tap logs this event in addition to Home_Festival_Animation
                // logged at the start.
                mFirebaseAnalytics?.logEvent("Home_Bottom_Animation_Gift_Voucher", bnd)
            }
            val intentPageFourth =
                Intent(activity, FreeGiftVoucherActivity::class.java)
            intentPageFourth.putExtra("notificationTrack", "")
            intentPageFourth.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intentPageFourth)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "subscription",
                ignoreCase = true
            )
        ) {
            if ("Y" == "Y" && activity != null) {
                val mFirebaseAnalytics =
                    activity?.let { FirebaseAnalytics.getInstance(it) }
                val bnd = Bundle()
                bnd.putString("eventCategory", "androidApp")
                bnd.putString("eventAction", "private")
                bnd.putString("eventLabel", "Home_Bottom_Animation")
                bnd.putInt("eventValue", 1)
                // The subscription tap also logs Home_Bottom_Animation on top of the opening
                // event.
                mFirebaseAnalytics?.logEvent("Home_Bottom_Animation", bnd)
            }
            val intentPageSecond = Intent(activity, PackageNewActivity::class.java)
            // Reads the prefsUtils field rather than a new PrefsUtils. If the field is null, the
            // extra is null.
            intentPageSecond.putExtra("businessId", prefsUtils?.businessId)
            intentPageSecond.putExtra("fromFlag", "Home")
            intentPageSecond.putExtra(
                "packageType",
                "default"
            )
            intentPageSecond.putExtra("eventFrom", "Home_Bottom_Animation")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            intentPageSecond.putExtra("previousEventName", "home_bottom_animation")
            // Started from the host activity with request code 999, so the result reaches the
            // activity's onActivityResult, not this fragment's.
            activity?.startActivityForResult(intentPageSecond, 999)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "animated_video",
                ignoreCase = true
            )
        ) {
            // animated_video, marketplace and change_category each log bottom_anim_icon_click,
            // with the festival name as redirect_type, before their screen opens.
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, AnimatedReelsActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "marketplace",
                ignoreCase = true
            )
        ) {
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, MarketplaceWebActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "change_category",
                ignoreCase = true
            )
        ) {
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, ChangeCatRequestActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "chat_boat",
                ignoreCase = true
            )
        ) {
            // A failure opening the chat is caught and printed, so the tap does nothing instead of
            // crashing the fragment.
            try {
                Freshchat.showConversations(requireActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ---- BusinessFrg.11.kt (its imageIdListFestival as in BusinessFrg.7.kt above)
    private var imageIdList = ArrayList<TEventModel>()

    /**
     * Logs only the tail of imageIdList that does not fill a whole block of 8. For example, 19
     * items give a remainder of 3 and a start of 16, so items 16 to 18 are sent with INDEX 17 to
     * 19. A size that is a multiple of 8, including 0, sends nothing.
     */
    private fun sendRemainEvent(type: String) {
        try {
            val pageIndexRemain = imageIdList.size % 8
            val lastPageIndex = imageIdList.size - pageIndexRemain
            val items = ArrayList<Bundle>()
            if (pageIndexRemain > 0) {
                // If one item throws, the loop stops there, and the items built so far are still
                // stored and logged below.
                try {
                    for (i in lastPageIndex until imageIdList.size) {
                        val bundle = Bundle()
                        // The literal key "item_id" is the same string as
                        // FirebaseAnalytics.Param.ITEM_ID, which the full-page sends use.
                        bundle.putString("item_id", imageIdList[i].imageId)
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type + "_" + imageIdList[i].imageId)

                        // When the type is "festival", no ITEM_CATEGORY is set. Every other type
                        // gets the category name with spaces turned into underscores.
                        if (type == "festival") {
                        } else {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                imageIdList[i].catName.replace(" ", "_")
                            )
                        }

                        if (imageIdList[i].language.isNotEmpty()) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)
                        }

                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                        // Each item is copied before INDEX is added. INDEX is 1-based and counts
                        // from the start of the whole list, not from the start of the tail.
                        val bundles = Bundle(bundle)
                        bundles.putLong(FirebaseAnalytics.Param.INDEX, i.toLong() + 1)
                        items.add(bundles)
                    }
                } catch (ex: Exception) {
                }

                // This replaces the ITEMS list held in the shared viewItemListParams. sendEvent
                // later sends whatever list was stored last.
                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

                val analyticsHelper = AnalyticsHelper()
                // The tail goes straight through AnalyticsHelper.logEventItems, not through
                // sendEvent as full pages do.
                analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Works the same as sendRemainEvent, but on imageIdListFestival. Here only the "festival" type
     * gets a category, prefixed with UPCOMING_FESTIVAL_.
     */
    private fun sendRemainEventFestival(type: String) {
        try {
            val pageIndexRemain = imageIdListFestival.size % 8
            val lastPageIndex = imageIdListFestival.size - pageIndexRemain
            val items = ArrayList<Bundle>()
            if (pageIndexRemain > 0) {
                try {
                    for (i in lastPageIndex until imageIdListFestival.size) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdListFestival[i].imageId)
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type + "_" + imageIdListFestival[i].imageId)

                        // Any other type leaves ITEM_CATEGORY out. This is the reverse of
                        // sendRemainEvent, where only "festival" skips it.
                        if (type == "festival") {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                "UPCOMING_FESTIVAL_"+imageIdListFestival[i].catName.replace(" ", "_")
                            )
                        }

                        if (imageIdListFestival[i].language.isNotEmpty()) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdListFestival[i].language)
                        }

                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                        val bundles = Bundle(bundle)
                        bundles.putLong(FirebaseAnalytics.Param.INDEX, i.toLong() + 1)
                        items.add(bundles)
                    }
                } catch (ex: Exception) {
                }

                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

                val analyticsHelper = AnalyticsHelper()
                analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
            }
        } catch (ex: Exception) {
        }
    }

    // ---- BusinessFrg.12.kt
    /**
     * Stores the pager's selected page in currentItem whenever a page is selected, whether by a
     * swipe or by code.
     */
    private var vpPageCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@BusinessFrg.currentItem = position
        }
    }

    /**
     * Parses the whole home response with Gson and fills every section in one pass. It must run
     * while the fragment is attached and its view exists. requireActivity() throws when detached,
     * and the `!!` view lookups throw when view is null.
     */
    private fun setData(result: String) {
        // A result that does not parse as HomeDataModel throws out of setData before any section
        // is filled.
        val model: HomeDataModel = Gson().fromJson(result, HomeDataModel::class.java)

        // The exit popup text and button text are stored in AppGlobals.
        AppGlobals.exitPopupText = model.exit_poup_text
        val exitType = model.exit_poup_type
        AppGlobals.exitPopupButtonText = model.exit_poup_btn_txt
        prefsUtils?.newFrameFlow = model.new_frame_flow
        // The `!!` means imgCustom must be present in the current view, or this throws before any
        // later section is filled.
        Glide.with(requireActivity()).load(model.create_your_own_banner).apply(
            RequestOptions.placeholderOf(
                R.color.colorOnBackground
            )
        )
            .into(view?.findViewById<AppCompatImageView>(R.id.imgCustom)!!)

        // An empty digital_card_banner hides the card. Any other value loads into imgDigitalCard,
        // which must exist in the view for the !! below.
        if (model.digital_card_banner.isNotEmpty()) {
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.digital_card_banner).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgDigitalCard)!!)
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.setOnClickListener {
            }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.visibility = View.GONE


        // banner_image must be non-null: a null value makes `!!` throw, and only an empty string
        // hides the card.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {

            // The promotion banner card is shown, and its image loaded, only for a non-empty
            // banner_image.
            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgPromotionBanner)!!)
            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)
                ?.setOnClickListener {
                }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)?.visibility = View.GONE


        // The same banner_image also drives this second card, so cardPromotionBanner and
        // cardPromotion are always shown or hidden together.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgPromotion)!!)
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.setOnClickListener {

            }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.visibility = View.GONE

        AppGlobals.eprofileCreateImage = model.eprofile_create_image
        AppGlobals.eprofileCreateImageSmall = model.eprofile_create_image_small
        AppGlobals.totalRefPoint = model.total_ref_point
        // Set before manageSubscriptionPopup runs below, so the popup logic sees this load's
        // value.
        isShowAfterOneImageDownloadSubscriptionPopup =
            model.is_show_after_one_image_download_subscription_popup
        val eProfilePublish = model.eprofile_publish
        // Only the exact value "Y" shows the published profile. Any other value, including an
        // empty string, shows the create prompt instead.
        if (eProfilePublish == "Y") {
            view?.findViewById<AppCompatImageView>(R.id.imgCustom)?.post {
             }

            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)
                ?.setAnimation(null)
            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility =
                View.GONE
            // The published profile's link and description fill the published section.
            view?.findViewById<TextView>(R.id.txtWebLink)?.text =model.eprofile_website_url
            view?.findViewById<TextView>( R.id.txtPublishedContent)?.text =
                model.eprofile_description
            // Only a non-empty pdf url shows the download icon.
            val pdfURL = model.eprofile_pdf_url
            if (pdfURL.isNotEmpty()) {
                view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.visibility =
                    View.GONE
            }
            view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.setOnClickListener {}
            view?.findViewById<LinearLayout>( R.id.ltPublished)
                ?.setOnClickListener {
                }

            view?.findViewById<TextView>( R.id.txtPreview)
                ?.setOnClickListener {
                }

            view?.findViewById<AppCompatImageView>( R.id.imgCopy)
                ?.setOnClickListener {}

            view?.findViewById<AppCompatImageView>( R.id.imgShareLink)
                ?.setOnClickListener {}
        } else {
            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility =
                View.VISIBLE
            // The published section is hidden and the create prompt is shown instead.
            view?.findViewById<LinearLayout>(R.id.ltPublished)?.visibility = View.GONE
            // The bundled drawable shows until the image loads, and the background colour is used
            // if loading fails. When the URL is empty the view keeps whatever image it already
            // has.
            if (model.eprofile_create_image.isNotEmpty()) {
                Glide.with(
                    requireActivity()
                ).load(model.eprofile_create_image_small)
                    .apply(
                        RequestOptions.placeholderOf(R.drawable.img_create_eprofile_new)
                            .error(R.color.colorOnBackground)
                    )
                    .into(view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)!!)
            }
            // The bounce animation is loaded once and then restarted by its own end callback.
            val animBounce = AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim_new)
            view?.findViewById<ImageView>( R.id.imgCreateEProfile)
                ?.startAnimation(animBounce);
            // Restart the bounce each time it finishes so it loops
            animBounce.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // Restarts the same Animation object on every end. The loop stops only once view
                // is null or the view no longer holds the animation.
                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(R.id.imgCreateEProfile)
                        ?.startAnimation(animation)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }

        content = model.recommended_data.available_data

        // The daily bonus dialog takes precedence. manageSubscriptionPopup is called here only
        // when there are no bonus entries.
        val allData = model.daily_bonus_data
        if (allData.daily_bonus_data.isNotEmpty())
            // The subscription model is handed on, and dailyBonusDialog opens the subscription
            // dialog with it once the bonus dialog closes.
            dailyBonusDialog(allData, model.subscription_data)
        else
            manageSubscriptionPopup(model.subscription_data)

        // subscription_data and is_show_city_popup must both be non-null, or `!!` throws. The
        // value is checked later before the add-business sheet is offered.
        isShowCityPopup = model.subscription_data?.is_show_city_popup!!
        manageTrendingPopup(model.trending_popup_data)
        manageFestivalAnimation(model.festival_animation_data)
        // A new SliderAdapter on every load, built from trending_data with the current sizeId and
        // scale.
        view?.findViewById<ViewPager2>(R.id.pagerTrending)?.adapter =
            SliderAdapter(
                requireActivity(),
                this@BusinessFrg,
                model.trending_data,
                sizeId, scale
            )

        // slideLimit is the number of trending pages. The timer starts only when there is at least
        // one page.
        slideLimit = model.trending_data.size
        if (slideLimit > 0) {
            // startTimer posts one delayed callback per call and keeps only the latest in
            // mRunnable, so each load with pages posts another.
            startTimer()
            view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.GONE
        }
        view?.findViewById<ViewPager2>(R.id.pagerTrending)?.registerOnPageChangeCallback(vpPageCallback)

        // The tag row shows only for a non-empty list, and manageFestivalDailyTag rebuilds its
        // chips.
        if (model.festival_daily_tag_data.isNotEmpty()) {
            view?.findViewById<LinearLayoutCompat>(R.id.linFestivalDailyTag)?.visibility = View.VISIBLE
            manageFestivalDailyTag(model.festival_daily_tag_data)
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.linFestivalDailyTag)?.visibility =
                View.GONE
        }

        // offer_type must be non-null, or `!!` throws before the spin section is handled.
        AppGlobals.spinOfferType = model.spin_win_data.offer_type!!
        // The spin banner shows only when is_spin_win is "Y" and spin_status is anything but
        // "completed". Its views are looked up in the host activity, not in this fragment's view.
        if (model.spin_win_data.is_spin_win == "Y" && model.spin_win_data.spin_status != "completed") {
            getActivity()?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility =View.VISIBLE
            getActivity()?.findViewById<MaterialTextView>(R.id.mtxtSpinToWinTitle)?.text =model.spin_win_data.spin_title
            getActivity()?.findViewById<MaterialTextView>(R.id.mtxtSpinToWinDesc)?.text =model.spin_win_data.spin_desc
            getActivity()?.findViewById<LottieAnimationView>(R.id.spinToWinIcon)?.playAnimation()
            // spin_img must be non-null; an empty string just skips the image load.
            if (model.spin_win_data.spin_img?.isNotEmpty()!!) {
                AnalyticsHelper().loadImage(requireActivity(), model.spin_win_data.spin_img,getActivity()?.findViewById<AppCompatImageView>(R.id.acivSpinToWinIcon))
            }
        } else {
            getActivity()?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility =
                View.GONE
        }



        // Only the exact value "free" hides the web profile strip. A null prefsUtils or any other
        // value shows it.
        if (prefsUtils?.businessUserType == "free") {
            view?.findViewById<HorizontalScrollView>(R.id.hsvWebProfile)?.visibility =
                View.GONE
        } else {
            view?.findViewById<HorizontalScrollView>(R.id.hsvWebProfile)?.visibility =
                View.VISIBLE
        }

        if (model.recommended_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>(R.id.ltRecommended)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( R.id.txtRecommendedTitle)?.text =
                model.recommended_data.title
            // The background is replaced only for a non-empty URL; otherwise the layout keeps its
            // own background.
            if (model.recommended_data.background_image2 != null && model.recommended_data.background_image2.isNotEmpty()) {
                setLtBackground(
                    model.recommended_data.background_image2,
                    view?.findViewById<ConstraintLayout>( R.id.ltRecommended)!!
                )
            }

            view?.findViewById<TextView>(R.id.txtViewAllRecommended)?.setOnClickListener {}
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.setLayoutManager(manager)
            // The recommended strip opens its images as "daily" and passes the section title and
            // available_data. Cat type and sizes go in empty.
            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.adapter =
                HomeImageAdapter(
                    this,
                    requireActivity(),
                    model.recommended_data.image,
                    scale,
                    "daily",
                    sizeId, model.recommended_data.title, model.recommended_data.available_data,"","","",
                )
            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>(R.id.ltRecommended)?.visibility =
                View.GONE

        if (model.size_data.size > 0) {
            // Sizes are listed vertically with a default LinearLayoutManager.
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvSizes)
                ?.setLayoutManager(LinearLayoutManager(getActivity()))
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.adapter =
                SizeAdapter(this, model.size_data)
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.visibility = View.GONE

        if (model.basic_data.size > 0) {
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.setLayoutManager(
                LinearLayoutManager(getActivity())
            )
            // The daily adapter is kept in dailyCategoryAdapter so that
            // onAnimatedVideosCategoriesLoaded can add the animated categories to it later.
            dailyCategoryAdapter = CategoryAdapter(
                this,
                model.basic_data,
                scale,
                sizeId,
                "daily",
                model.animated_video_banner,
                model.animated_video_banner_position,
                model.marketplace_banner_json,
                model.marketplace_banner_position
            )
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter = dailyCategoryAdapter

            // animatedVideoCategoryList lives in a field because a new adapter is built on every
            // call. Its items have to be added again each time, and this happens only when the
            // list is non-empty at this point.
            if (animatedVideoCategoryList?.size!! > 0)
                dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)

            view?.findViewById<RecyclerView>(R.id.rvCategories)
                ?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.visibility = View.GONE

        if (model.festival_data.size > 0) {
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.visibility =
                View.VISIBLE
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.setLayoutManager(
                LinearLayoutManager(
                    getActivity()
                )
            )
            // The today-festival adapter is new on every load and is not kept in a field.
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.adapter =
                CategoryAdapter(
                    this, model.festival_data, scale, sizeId, "todayFestival",
                    model.animated_video_banner,
                    model.animated_video_banner_position, model.marketplace_banner_json,
                    model.marketplace_banner_position
                )
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.visibility = View.GONE

        // The favourites section shows only when it has images.
        if (model.favourite.image.size > 0) {
            view?.findViewById<ConstraintLayout>( R.id.ltFavs)?.visibility = View.VISIBLE
            view?.findViewById<TextView>( R.id.txtFavsTitle)?.text =
                model.favourite.title

            // The title turns white only when a background image is set; otherwise it keeps the
            // layout's colour.
            if (model.favourite.background_img != null && model.favourite.background_img.isNotEmpty()) {
                view?.findViewById<TextView>( R.id.txtFavsTitle)?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.favourite.background_img,
                    view?.findViewById<ConstraintLayout>( R.id.ltFavs)!!
                )
            }

            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( R.id.rvFavs)?.setLayoutManager(manager)
            // Favourites open as "favorite" with only the title. Content, cat type and sizes go in
            // empty.
            view?.findViewById<RecyclerView>( R.id.rvFavs)?.adapter = HomeImageAdapter(
                this,
                requireActivity(),
                model.favourite.image,
                scale,
                "favorite",
                sizeId, model.favourite.title,"","","","",
            )
            view?.findViewById<RecyclerView>( R.id.rvFavs)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>( R.id.ltFavs)?.visibility = View.GONE

        if (model.top_charts_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>( R.id.ltTopCharts)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( R.id.txtTopChartsTitle)?.text =
                model.top_charts_data.title
            // Same rule as favourites: white title only when a non-empty background image is
            // applied.
            if (model.top_charts_data.background_img != null && model.top_charts_data.background_img.isNotEmpty()) {
                view?.findViewById<TextView>( R.id.txtTopChartsTitle)
                    ?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.top_charts_data.background_img,
                    view?.findViewById<ConstraintLayout>( R.id.ltTopCharts)!!
                )
            }
            view?.findViewById<TextView>( R.id.txtViewAllTopCharts)
                ?.setOnClickListener {
                }
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( R.id.rvTopCharts)
                ?.setLayoutManager(manager)
            // Top charts open as "daily", like the recommended strip, but without available_data.
            view?.findViewById<RecyclerView>( R.id.rvTopCharts)?.adapter =
                HomeImageAdapter(
                    this,
                    requireActivity(),
                    model.top_charts_data.image,
                    scale,
                    "daily", sizeId, model.top_charts_data.title,"","","","",
                )
            view?.findViewById<RecyclerView>( R.id.rvTopCharts)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>( R.id.ltTopCharts)?.visibility =
                View.GONE

        if (model.upcoming_festival.upcoming_festival.size > 0) {
            view?.findViewById<ConstraintLayout>(R.id.ltFestivals)?.visibility = View.VISIBLE
            view?.findViewById<TextView>( R.id.txtFestivalsTitle)?.text =  model.upcoming_festival.title
            if (model.upcoming_festival.background_image2 != null &&  model.upcoming_festival.background_image2.isNotEmpty()) {
                view?.findViewById<TextView>(R.id.txtFestivalsTitle)
                    ?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.upcoming_festival.background_image2,
                    view?.findViewById<ConstraintLayout>( R.id.ltFestivals)!!
                )
            }

            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( R.id.rvFestivals)?.setLayoutManager(manager)
            // Upcoming festivals open as "festival" with the section title.
            view?.findViewById<RecyclerView>( R.id.rvFestivals)?.adapter =
                HomeImageAdapter(
                    this, requireActivity(),
                    model.upcoming_festival.upcoming_festival, scale, "festival", sizeId,
                    model.upcoming_festival.title,"","","","",
                )
            view?.findViewById<RecyclerView>( R.id.rvFestivals)?.setHasFixedSize(true)
            // The festival list and its layout manager are kept in fields so the festival scroll
            // position can be handled outside this listener.
            categoryListFestival = model.upcoming_festival.upcoming_festival
            lmCatImageRvFestival = manager
            val layoutManager = manager
            view?.findViewById<RecyclerView>( R.id.rvFestivals)
                ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // This fires on every scroll state change (dragging, settling, idle), so one
                    // fling calls manageHorizontalScrollFestival several times. It uses the list
                    // captured from this model, not the field.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        manageHorizontalScrollFestival(
                            model.upcoming_festival.upcoming_festival,
                            layoutManager
                        )
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })

        } else
            view?.findViewById<ConstraintLayout>( R.id.ltFestivals)?.visibility =
                View.GONE

        // The ward texts are stored for dialogSelectWard, which reads wardSetTitle, wardSetMessage
        // and wardBtnText with !!. A null value from the response makes that dialog throw.
        isWardSet = model.is_ward_set
        wardBtnText = model.ward_btn_text
        wardSetMessage = model.ward_set_msg
        wardSetTitle = model.ward_title
        city = model.city_name
        if (isWardSet == "N") {
        }
        // The add-business sheet's title, description and button text come from this response's
        // custom-frame request fields.
        titleAddBusiness = model.request_for_custom_frame_title
        descriptionAddBusiness = model.request_for_custom_frame_description
        btnTextAddBusiness = model.request_for_custom_frame_btn_text
        // The add-business sheet is considered only when request_for_custom_frame is "Y".
        if (model.request_for_custom_frame == "Y") {
            if (showAddBusinessDetailsOneTimePopup()) {
                // The add-business sheet needs three things: request_for_custom_frame is "Y", the
                // one-time check passes, and is_show_city_popup is an empty string. Any other
                // city-popup value, including "N", suppresses it.
                if (isShowCityPopup == "") {
                    bottomSheetAddBusinessDetails(requireActivity())
                }
            }

        }


        // The in-app update runs only for "Y". The flexible flag is passed through as received.
        if (model.isInAppUpdate == "Y")
            manageAppUpdate(model.isInAppUpdateFlexible)

        // Only "N" shows the setup card. Any other value, including empty, hides it.
        if (model.is_business_setup == "N") {
            view?.findViewById<MaterialCardView>(R.id.linSetupFrame)?.visibility = View.VISIBLE
        } else
            view?.findViewById<MaterialCardView>(R.id.linSetupFrame)?.visibility = View.GONE

        // The four sample frame images load into fixed slots, one per field of sample_frame_array.
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame1,
            view?.findViewById<AppCompatImageView>(R.id.imgFrameOne)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame2,
            view?.findViewById<AppCompatImageView>(R.id.imgFrameTwo)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame3,
            view?.findViewById<AppCompatImageView>(R.id.imgFrameThree)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame4,
            view?.findViewById<AppCompatImageView>(R.id.imgFrameFour)
        )

        // An empty string leaves the current progress. Otherwise the value must parse as a whole
        // number: "60" gives 60, while "60.5" or any text throws NumberFormatException. SeekBar
        // clamps the result to its range, so "150" shows as the default maximum of 100.
        if(model.business_setup_progress.isNotEmpty())
        view?.findViewById<SeekBar>(R.id.seekBarBusinessProgress)?.progress =
            model.business_setup_progress.toInt()
        // The progress bar only displays progress; touches are consumed
        view?.findViewById<SeekBar>( R.id.seekBarBusinessProgress)
            ?.setOnTouchListener { v: View?, event: MotionEvent? -> true
        }

        // Either of the two category ids switches the setup card to the personal-details wording.
        // Any other id keeps the layout's text.
        if (prefsUtils?.businessCategoryId == AppGlobals.firstCategoryId ||
            prefsUtils?.businessCategoryId == AppGlobals.secondCategoryId
        ) {
            view?.findViewById<AppCompatTextView>( R.id.txtSetupTitle)?.text =
                "Fill your personal details"
            view?.findViewById<MaterialButton>(R.id.btnBusinessSetup)?.text ="Setup Your Profile"
        }

        // Runs only after the category adapters above have been attached, so the two lists have
        // items to inspect.
        findVisibleItem(1, 0, "daily")
        findVisibleItem(1, 0, "todayFestival")

        manageVerticalScroll()

        // The "More" entry with id "00" is appended to the parsed list, so it is always the last
        // item. It is added only when the server sent at least one type. Each call parses a fresh
        // model, so only one "More" is added per call.
        if (model.popular_business_type_array.size > 0) {
            val businessTypeModel = BusinessTypeModel()
            businessTypeModel.id = "00"
            businessTypeModel.name = "More"
            model.popular_business_type_array.add(businessTypeModel)
            view?.findViewById<MaterialCardView>(R.id.linSetupBusinessCategory)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>( R.id.rvHomeBizCategory)?.layoutManager = LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            view?.findViewById<RecyclerView>( R.id.rvHomeBizCategory)?.adapter = BizCategoryAdapter(this, model.popular_business_type_array)
        } else
            view?.findViewById<MaterialCardView>(R.id.linSetupBusinessCategory)?.visibility = View.GONE

        val giftPackagePopup = model.gift_package_popup

        // isBusinessSubscribe is set to "Y" in prefs before the sheet opens. The flag stays set
        // however the sheet is dismissed.
        if (giftPackagePopup.is_show_gift_popup == "Y") {
            prefsUtils?.isBusinessSubscribe = "Y"
            bottomSheetCouponCodeSuccess(requireActivity(),giftPackagePopup)
        }
    }

    // ---- BusinessFrg.13.kt (its sizeId as in BusinessFrg.5.kt above)
    /**
     * scale and sizeId are passed as-is to the setup flow and the image editor.
     */
    var scale: String = "1:1"

    private var slideLimit = 0

    /**
     * Saves the city chosen in the city sheet through HomeViewModel.addUserCity, together with the
     * district, state and country fields gathered for it. Touches stay blocked until onCityAdded
     * clears the flag.
     */
    fun addCity() {
        // With no city chosen the user only gets a toast; no request is sent and touches stay
        // enabled.
        if (cityName.isNotEmpty()) {
            pbAddCity?.visibility = View.VISIBLE

            val currentActivity = requireActivity()
            pbAddCity?.visibility = View.VISIBLE
            // Blocks touches while the city is being saved
            currentActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // onCityAdded never runs against a dead view.
            homeViewModel.addUserCity(
                requireActivity(),
                cityId,
                cityName,
                districtname,
                stateName,
                stateShortName,
                countryName,
                countryShortName
            ).observe(viewLifecycleOwner, { m1 ->
                onCityAdded(this, m1)
            })
        } else {
            Toast.makeText(
                activity,
                "Please select your city...",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // ---- BusinessFrg.14.kt (its sizeId as in BusinessFrg.5.kt above)
    /**
     * Created directly rather than through a ViewModelProvider, so it lives only as long as this
     * fragment instance.
     */
    private var homeViewModel: HomeViewModel = HomeViewModel()

    /**
     * Switches the home screen to another business. It logs the change, closes the business sheet,
     * caches the chosen business in prefs and drops the pending timer callback. It then logs
     * your_business_select and reloads the home data behind the shimmer.
     */
    fun changeBiz(businessModel: BusinessModel) {
        val con = activity
        // The first test compares equal literals, so the event is logged whenever an activity is
        // attached.
        if ("Y" == "Y" && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Home_ChangeBusiness")
            bundle.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_ChangeBusiness", bundle)
        }
        // The sheet closes before any check, even when the chosen id is empty.
        mBottomSheetDialog?.dismiss()
        // business_id must not be null, or this throws. An empty id skips the stored-business
        // update, but the analytics event and home reload below still run, using whatever
        // businessId was stored before.
        if (businessModel.business_id?.isNotEmpty()!!) {
            // Every cached business field is overwritten from the chosen model before the label is
            // redrawn.
            prefsUtils?.isBusinessSubscribe = businessModel.is_subscribe
            prefsUtils?.businessId = businessModel.business_id
            prefsUtils?.businessName = businessModel.business_name
            prefsUtils?.businessLogo = businessModel.business_logo
            prefsUtils?.businessCategoryId = businessModel.business_type_id
            prefsUtils?.businessMainCategoryId = businessModel.main_business_type_id
            prefsUtils?.businessCategory = businessModel.business_type_name
            prefsUtils?.businessUserType = businessModel.user_type
            prefsUtils?.businessFrameId = businessModel.frame_id
            prefsUtils?.businessPackStartDate = businessModel.subscription_start_date
            prefsUtils?.businessPackEndDate = businessModel.subscription_end_date
            prefsUtils?.businessPackName = businessModel.pkg_data.package_name
            prefsUtils?.businessPackDays = businessModel.pkg_data.pack_days
            prefsUtils?.businessPackRemainDays = businessModel.pkg_data.pack_remaining_days
            prefsUtils?.businessPackPrice = businessModel.pkg_data.package_price
            prefsUtils?.businessPackCurrency = businessModel.pkg_data.curr_type
            prefsUtils?.isCustomFrame = businessModel.is_custom_frame
            prefsUtils?.cityName = businessModel.city_name
            prefsUtils?.bs = businessModel.bs
            prefsUtils?.businessAddress = businessModel.address
            prefsUtils?.businessEmail = businessModel.email
            prefsUtils?.businessMobile = businessModel.mobile
            prefsUtils?.businessWebsite = businessModel.website
            // The label is read back from prefsUtils rather than from businessModel, so it shows
            // what was stored. A null stored name throws here.
            if (prefsUtils?.businessName?.isNotEmpty()!!) {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = prefsUtils?.businessName
            } else {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = resources.getString(R.string.add_business_details)
            }
            // manageSelectedBusiness then finds the new id in businessList and marks that entry as
            // selected.
            manageSelectedBusiness()
            if (mHandler != null) {
                // Drops any pending mRunnable; whenever mHandler is set, mRunnable must be
                // non-null too.
                mHandler?.removeCallbacks(mRunnable!!)
            }
        }
        /************* Analytics Event */
        val firebaseParam = Bundle()
        firebaseParam.putString("screen_name", "Home Screen")
        firebaseParam.putString("previous_screen_name", previousScreen)
        // A null business_name throws at the !!, and an empty one is reported as "Your Business".
        firebaseParam.putString(
            "your_business",
            if (businessModel.business_name?.isNotEmpty()!!) (businessModel.business_name) else "Your Business"
        )
        // When no subscription flag is stored, subscription_status is left out rather than sent as
        // non_subscribed.
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty())
            firebaseParam.putString(
                "subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y")
                    "subscribed"
                else "non_subscribed"
            )
        firebaseParam.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
        // user_ID is added only when a firebase id is stored.
        PrefsUtils(requireActivity()).firebaseId?.let {
            firebaseParam.putString(
                "user_ID",
                it
            )
        }
        AnalyticsHelper().logEvent(
            requireActivity(), "your_business_select",
            firebaseParam
        )
        // Shows the loading shimmer in place of the content while home data reloads.
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
        // prefsUtils, its business id and MainActivity.notificationTrack must be non-null, or a !!
        // throws after the shimmer is already showing.
        homeViewModel.getHomeData(
            requireActivity(),
            prefsUtils!!.businessId!!,
            sizeId,
            MainActivity.notificationTrack!!
        )
    }

    fun dailyBonusDialog(
        dailyBonusData: DailyBonusDataModel,
        subscriptionData: SubscriptionDataModel
    ) {
        // Skips the dialog when the activity is gone or finishing, since showing a window for it
        // would fail.
        if (activity != null && activity?.isFinishing == false) {
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)

            val layoutInflater = LayoutInflater.from(activity)
            // This local view shadows the fragment's view for the rest of the method, so every
            // lookup below searches the dialog.
            val view = layoutInflater.inflate(R.layout.dialog_daily_bonus, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)

            val btnDownloadImage = view.findViewById<MaterialButton>(R.id.btnDownloadImage)
            val txtTitleDailyBonus = view.findViewById<AppCompatTextView>(R.id.txtTitleDailyBonus)
            val txtMessageDailyBonus =
                view.findViewById<AppCompatTextView>(R.id.txtMessageDailyBonus)

            // Button, title and message texts come from dailyBonusData.
            btnDownloadImage.text = dailyBonusData.btn_text
            txtTitleDailyBonus.text = dailyBonusData.title
            txtMessageDailyBonus.text = dailyBonusData.message

            btnDownloadImage.setOnClickListener {
                dialog.cancel()
            }

            val rvDailyBonus = view.findViewById<RecyclerView>(R.id.rvDailyBonus)
            // Bonus items are laid out three per row.
            rvDailyBonus.layoutManager = GridLayoutManager(requireActivity(), 3)
            rvDailyBonus.adapter =
                DailyBonusAdapter(requireActivity(), dailyBonusData.daily_bonus_data)

            // Only "Y" shows the download button and message; any other value, including null,
            // hides both.
            if (dailyBonusData.is_image_download_applicable == "Y") {
                btnDownloadImage.visibility = View.VISIBLE
                txtMessageDailyBonus.visibility = View.VISIBLE
            } else {
                btnDownloadImage.visibility = View.GONE
                txtMessageDailyBonus.visibility = View.GONE
            }

            dialog.show()
            // Tapping anywhere on the content closes the dialog, just like the button.
            view.setOnClickListener {
                dialog.cancel()
            }
            // cancel() also ends in dismiss, so every way of closing the daily bonus leads on to
            // the subscription dialog.
            dialog.setOnDismissListener {
                subscriptionDialog(subscriptionData)
            }

            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.visibility = View.VISIBLE
            // Started after show() so the animation runs while it is visible.
            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.playAnimation()
        }
    }

    // ---- BusinessFrg.15.kt (its festivalAnimationData as in BusinessFrg.5.kt above)
    val listener: InstallStateUpdatedListener? = object: InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {

        }

    }

    var appUpdateInfo: AppUpdateInfo? = null
    var appUpdateManager: AppUpdateManager? = null
    var categoryList = ArrayList<CategoryDataModel>()
    var categoryListTodayFestival = ArrayList<CategoryDataModel>()
    var categoryListFestival = ArrayList<HomeImageModel>()
    var imageIdListFestival = ArrayList<TEventModel>()
    var sendPageListFestival = ArrayList<Int>()
    var totalPageFestival = 0
    /**
     * Set by setData for the daily list, and null before the first load.
     */
    var dailyCategoryAdapter: CategoryAdapter? = null
    var lmCatImageRvDaily: LinearLayoutManager? = null
    var lmCatImageRvFestival: LinearLayoutManager? = null
    var lmCatImageRvTodayFestival: LinearLayoutManager? = null
    /**
     * Set by the daily CategoryAdapter through setRvCatImageDaily, so it holds the strip of the
     * last daily row bound.
     */
    var rvCatImageDaily: RecyclerView? = null
    var mBottomSheetDialogAddCity: BottomSheetDialog? = null
    /**
     * The city text of the current city sheet, set by bottomSheetSelectCity.
     */
    var txtCity: AppCompatTextView? = null
    var pbAddCity: ProgressBar? = null
    /**
     * Root view of the frame demo sheet. addIndicator reads its indicator row and does nothing
     * while this is null.
     */
    var sheetViewFrameDemo: View? = null
    var titleAddBusiness: String = ""
    var descriptionAddBusiness: String = ""
    var btnTextAddBusiness: String = ""
    var fancyShowCaseView2: FancyShowCaseView? = null
    var fancyShowCaseView3: FancyShowCaseView? = null
    var fancyShowCaseView4: FancyShowCaseView? = null

    var animatedVideoCategoryList =
        ArrayList<AnimatedVideoCategory>()

    var frameVPFragmentAdapter: FrameVPFragmentAdapter? = null

    /**
     * Confirms the chosen business type, then opens the setup flow for it; the dialog is not
     * cancelable, so only its two buttons close it.
     */
    fun dialogCatSelectionConformation(businessTypeModel: BusinessTypeModel) {
        // The layout is inflated without a parent and becomes the whole dialog content through
        // setView.
        val view = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_custom_cat_conformation, null)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(view)
        builder.setCancelable(false)
        // show() returns the dialog that the button handlers below need to dismiss.
        val alertDialog = builder.show()
        ImageLoader().loadImage(
            requireActivity(),
            businessTypeModel.business_type_img,
            view.findViewById<CircleImageView>(R.id.imgCategory)
        )
        view.findViewById<AppCompatTextView>(R.id.bizCatName).text = businessTypeModel.name + " Category"
        view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btnConform).setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            // Only the business type id and the origin "business" are sent to setup.
            intent.putExtra("businessTypeId", businessTypeModel.business_type_id)
            intent.putExtra("from", "business")
            // Request code 888 is also used by editBiz, so a result for 888 can come from adding
            // or editing a business.
            startActivityForResult(intent, 888)
        }
    }

    /**
     * Reuses the download confirmation layout as a ward prompt, hiding every control except the
     * Yes button.
     */
    fun dialogSelectWard() {
        val bottomSheetView: View = layoutInflater.inflate(R.layout.dialog_download_conformation, null)
        val dialog = Dialog(requireActivity(), R.style.MaterialDialogSheet)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.setContentView(bottomSheetView)
        dialog.setCancelable(false)
        // requireNonNull throws if the dialog has no window. Otherwise the sheet fills the width
        // and wraps its height.
        Objects.requireNonNull(dialog.getWindow()).setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setGravity(Gravity.BOTTOM)
        val txtDescription: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription)
        val txtDescription2: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription2)

        // These texts are read with !!, so wardSetTitle, wardSetMessage and wardBtnText must never
        // be null; an empty value hides its view.
        if (wardSetTitle!!.isEmpty()) {
            txtDescription.visibility = View.GONE
        } else {
            txtDescription.visibility = View.VISIBLE
        }
        if (wardSetMessage!!.isEmpty()) {
            txtDescription2.visibility = View.GONE
        } else {
            txtDescription2.visibility = View.VISIBLE
        }

        txtDescription.text = wardSetTitle
        txtDescription2.text = wardSetMessage

        val btnNo = dialog.findViewById<Button>(R.id.btnNo)
        val btnYes = dialog.findViewById<Button>(R.id.btnYes)
        val btnUpgrade = dialog.findViewById<Button>(R.id.btnUpgrade)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val linImg: LinearLayoutCompat = dialog.findViewById(R.id.linImg)
        // Only the title, message and Yes button remain visible.
        linImg.visibility = View.GONE
        btnUpgrade.visibility = View.GONE
        btnOk.visibility = View.GONE
        btnNo.visibility = View.GONE
        btnYes.text = wardBtnText
        // With no button text the Yes button is hidden as well.
        if (wardBtnText!!.isEmpty()) {
            btnYes.visibility = View.GONE
        }

        btnYes.setOnClickListener {
            dialog.dismiss()
            // Only a DashboardActivity host gets the follow-up ward dialog; any other host just
            // sees this one close.
            if (requireActivity() is DashboardActivity) {
                (requireActivity() as DashboardActivity).dialogSelectWard()
            }
        }
        // Guards against calling show twice on the same dialog.
        if (!dialog.isShowing)
            dialog.show()

    }

    /**
     * Returns early when detached or finishing, since requireActivity would throw once the
     * fragment has no activity.
     */
    fun fullscreenDialog(downloadedImageBitmap: Bitmap?, subscriptionDat: SubscriptionDataModel?) {
        // The null test short-circuits before the !!, so the !! reads isFinishing only on an
        // attached activity.
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        // The type is read once here and used by the image tap handler later.
        val subType = subscriptionDat?.type
        val dialog = Dialog(requireActivity(), R.style.DialogTheme)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscription, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgSubscription = view.findViewById<AppCompatImageView>(R.id.imgSubscription)
        val vidSubscription = view.findViewById<AndExoPlayerView>(R.id.vidSubscription)
        val txtCountDown = view.findViewById<AppCompatTextView>(R.id.txtCountDown)
        val linCountDownTimer = view.findViewById<LinearLayoutCompat>(R.id.linCountDownTimer)
        val txtSecond = view.findViewById<AppCompatTextView>(R.id.txtSecond)
        val btnShare = view.findViewById<MaterialButton>(R.id.btnShare)

        val cardVideo = view.findViewById<CardView>(R.id.cardVideo)

        val relMain = view.findViewById<RelativeLayout>(R.id.relMain)
        // Tapping the backdrop stops and releases the player before closing; release runs only
        // while playing.
        relMain?.setOnClickListener {
            // When nothing is playing, the player is left alone here. For video popups, the
            // dismiss listener set below still releases it.
            if (vidSubscription.isPlaying) {
                vidSubscription.pause()
                vidSubscription.release()
            }
            dialog.dismiss()
        }
        // A video is shown only for marketing_popup with a video_url other than ""; every other
        // case falls back to the image.
        if (subscriptionDat?.type == "marketing_popup") {
            // Any video_url other than "" takes the video path, including null.
            if (subscriptionDat.video_url != "") {
                // Only "Y" shows the share button.
                if (subscriptionDat.isSharable == "Y") {
                    btnShare.visibility = View.VISIBLE
                } else {
                    btnShare.visibility = View.GONE
                }
                // The image is hidden and the video card shown for a video popup.
                imgSubscription.visibility = View.GONE
                cardVideo.visibility = View.VISIBLE
                // The video source is set 1500 ms after this call, on the main thread; the share
                // button and close handlers can run before playback has started.
                val videoHandler = Handler(Looper.getMainLooper())
                val startVideo = Runnable {
                    val videoUrl = subscriptionDat.video_url
                    val mediaSource = MediaItem.Builder().setUri(Uri.parse(videoUrl)).build()
                    vidSubscription.setSource(mediaSource)
                    vidSubscription.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                    vidSubscription.playWhenReady = true
                }
                videoHandler.postDelayed(startVideo, 1500)
                // Closing the dialog in any way cancels the pending start and releases the player.
                dialog.setOnDismissListener {
                    videoHandler.removeCallbacks(startVideo)
                    vidSubscription.release()
                }

                btnShare.setOnClickListener {
                    // The video is stopped before the share prompt so it does not keep playing
                    // behind it.
                    vidSubscription.player?.stop()
                    analyticsHelper.logButtonClick(
                        requireActivity(),
                        "dialog_share_subscription"
                    )
                    // The share prompt cannot be cancelled by Back or an outside tap. Only its two
                    // buttons close it.
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(getString(R.string.app_name))
                    builder.setMessage(getString(R.string.description_share_social_media))
                    builder.setCancelable(false)
                    // Cancel closes both the prompt and the popup.
                    builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface: DialogInterface, i: Int ->
                        dialogInterface.dismiss()
                        dialog.dismiss()
                    }
                    builder.setPositiveButton(getString(R.string.i_want)) { dialogInterface: DialogInterface, which: Int ->
                        dialogInterface.dismiss()
                        if (activity != null) {
                            // The blob id reaches the preview screen through
                            // subscriptionImageMediaShareId, not an extra, so it must be set
                            // before the activity starts; this intent carries no extras.
                            subscriptionImageMediaShareId = subscriptionDat.media_blob_id.toString()
                            val intent = Intent(requireActivity(), SubscriptionPreviewActivity::class.java)
                            startActivityForResult(intent, AppConstants.PREVIEWSUBSCRIPTION)
                            requireActivity().overridePendingTransition(
                                R.anim.slide_in_left,
                                R.anim.slide_out_left
                            )
                            dialog.dismiss()
                        }
                    }
                    builder.setIcon(R.mipmap.ic_launcher)
                    builder.create().show()
                }
            } else {
                // A marketing popup with an empty video_url shows the image instead.
                imgSubscription.visibility = View.VISIBLE
                cardVideo.visibility = View.GONE
                // With a null bitmap the image view is left empty rather than cleared.
                if (downloadedImageBitmap != null) {
                    imgSubscription.setImageBitmap(downloadedImageBitmap)
                }
            }
        } else {
            imgSubscription.visibility = View.VISIBLE
            cardVideo.visibility = View.GONE
            if (downloadedImageBitmap != null) {
                imgSubscription.setImageBitmap(downloadedImageBitmap)
            }
        }



        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)

        imgClose.setOnClickListener {
            if (vidSubscription.isPlaying) {
                vidSubscription.pause()
                vidSubscription.release()
            }
            dialog.dismiss()
        }


        imgSubscription?.setOnClickListener {

            // subType was read when the dialog was built. A tap for any other type only closes the
            // dialog.
            if (subType == "popup" || subType == "marketing_popup") {
                if (!TextUtils.isEmpty(subscriptionDat?.link) &&
                    (subscriptionDat?.link!!.startsWith("https://") || subscriptionDat?.link!!.startsWith(
                        "http://"
                    ))
                ) {
                    val urlIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(subscriptionDat?.link)
                    )
                    // The popup stays open after the link is opened.
                    startActivity(urlIntent)
                } else if (subscriptionDat?.is_subscription_requested == "Y") {
                    dialog.dismiss()
                    // A default subscription goes straight to the download dialog without a login
                    // check; otherwise a logged-in user previews and a guest is asked to activate
                    // an account.
                    if (subscriptionDat.is_sub_by_default == "Y") {
                        dialogDownloadSubscription(subscriptionDat.media_blob_id)
                    } else {
                        if (sessionStore.isUserLogin) {
                            // Builds "<blobId>=<id>" and URL-encodes it before appending to
                            // BASE_URL_ENCODE, so for id 42 the "=" becomes "%3D" and the pair
                            // travels as one encoded piece.
                            var mediaBlob =
                                "${AppConstants.blobId}=${subscriptionDat.media_blob_id}"
                            mediaBlob =
                                BuildConfig.BASE_URL_ENCODE.plus(URLEncoder.encode(mediaBlob))
                            if (activity != null) {
                                Intent(
                                    activity,
                                    SubscriptionPreviewActivity::class.java
                                ).apply {
                                    putExtra(
                                        AppConstants.blobId,
                                        subscriptionDat.media_blob_id
                                    )
                                    putExtra(AppConstants.mediaBlob, mediaBlob)
                                    startActivityForResult(
                                        this,
                                        AppConstants.PREVIEWSUBSCRIPTION
                                    )
                                    requireActivity().overridePendingTransition(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_left
                                    )
                                }
                            }
                        } else {
                            dialogActivateAccount(DownloadShareEnum.SHARE)
                        }
                    }
                } else {
                    dialog.dismiss()
                }
            } else {
                dialog.dismiss()
            }
        }

        // The countdown shows only when count_down is "Y" and a non-blank time is given; otherwise
        // the timer row stays hidden.
        if (subscriptionDat?.count_down == "Y") {
            if (subscriptionDat?.count_down_time != null && subscriptionDat.count_down_time!!
                    .trim().isNotEmpty()
            ) {
                linCountDownTimer.visibility = View.VISIBLE
                // The value is parsed with toLong, so count_down_time must be a plain integer
                // string; the blank check above trims, but the parsed text is not trimmed.
                val millis = subscriptionDat.count_down_time?.toLong()
                FullscreenDialogCountDownTimer(
                    txtCountDown,
                    txtSecond,
                    linCountDownTimer,
                    dialog,
                    this,
                    millis!!
                ).start()
            } else {
                linCountDownTimer.visibility = View.GONE
            }
        } else {
            linCountDownTimer.visibility = View.GONE
        }
        // Shown last, once every listener and the countdown are set up.
        dialog.show()
    }

    /**
     * Shows a trending popup in the subscription layout; only a null activity is checked, not a
     * finishing one.
     */
    fun fullscreenDialogTrending(downloadedImageBitmap: Bitmap?, trendingPopupData: TrendingPopupDataModel) {
        if (activity == null) return
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscription, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
            val imgSubscription = view.findViewById<AppCompatImageView>(R.id.imgSubscription)
            // A null bitmap here clears the image view.
            imgSubscription.setImageBitmap(downloadedImageBitmap)
            val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
            imgClose.setOnClickListener {
                dialog.dismiss()
            }
            imgSubscription.setOnClickListener {
                // A subscription request takes priority over is_editable; if both are "Y", the
                // edit path is never reached.
                if(trendingPopupData.is_subscription_requested=="Y"){
                    if (sessionStore.isUserLogin) {
                        var mediaBlob =
                            "${AppConstants.blobId}=${trendingPopupData.media_blob_id}"
                        mediaBlob =
                            BuildConfig.BASE_URL_ENCODE.plus(URLEncoder.encode(mediaBlob))
                        if (activity != null) {
                            Intent(
                                activity,
                                SubscriptionPreviewActivity::class.java
                            ).apply {
                                putExtra(AppConstants.blobId, trendingPopupData.media_blob_id)
                                putExtra(AppConstants.mediaBlob, mediaBlob)
                                startActivityForResult(
                                    this,
                                    AppConstants.PREVIEWSUBSCRIPTION
                                )
                                requireActivity().overridePendingTransition(
                                    R.anim.slide_in_left,
                                    R.anim.slide_out_left
                                )
                            }
                        }
                        // Dismissal is guarded because a preview or activation dialog may already
                        // have been opened from this tap.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                    } else {
                        dialogActivateAccount(DownloadShareEnum.SHARE)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }else if(trendingPopupData.is_editable=="Y"){
                    if (sessionStore.isUserLogin) {
                        if (activity != null) {
                            // Editing needs business info; without it the user is sent to the
                            // setup flow instead, and the popup closes either way.
                            if (sessionStore.isBizInfoAvailable) {
                                val intent = Intent(requireActivity(), EditTrendingImageActivity::class.java)
                                // Unlike the subscription path, the mediaBlob extra here holds the
                                // raw media_blob_id, not the encoded URL built from it.
                                intent.putExtra(AppConstants.mediaBlob,trendingPopupData.media_blob_id)
                                intent.putExtra("tags",trendingPopupData.tags)
                                intent.putExtra("media_id",trendingPopupData.media_id)
                                intent.putExtra("image_link",trendingPopupData.link)
                                intent.putExtra("image_link_url",trendingPopupData.image_url)
                                startActivity(intent)
                                requireActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left)
                            } else {
                                // Without business info, the setup flow opens with no extras.
                                startActivity(
                                    Intent(requireActivity(),
                                        BusinessSetupFlowActivity::class.java)
                                )
                            }
                        }
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                    } else {
                        dialogActivateAccount(DownloadShareEnum.EDIT)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }else{
                    // With neither flag "Y", the tap only closes the popup.
                    dialog.dismiss()
                }
            }
            dialog.show()
    }

    // ---- BusinessFrg.16.kt (its imageIdList, imageIdListFestival, sizeId as in BusinessFrg.5.kt,
    //     BusinessFrg.7.kt, BusinessFrg.11.kt above)
    var appUpdateInfo: a_2? = null
    var appUpdateManager: b? = null
    /**
     * lateinit: reading it before it is assigned throws.
     */
    lateinit var vpPageCallbackDemo: ViewPager2.OnPageChangeCallback
    /**
     * Forwarded as the isSkip extra when bottomSheetSelectCity opens SelectCityActivity.
     */
    var isSkip: Boolean = false
    /**
     * Ward texts are filled from the home response in setData and shown by dialogSelectWard.
     */
    var wardSetMessage: String? = ""
    var wardSetTitle: String? = ""
    var wardBtnText: String? = ""
    var isWardSet: String? = ""
    /**
     * Starts empty. setData overwrites it with the response's is_show_city_popup, and the
     * add-business sheet opens only while the value is empty.
     */
    var isShowCityPopup: String? = ""
    var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    private var categoryListFestival = ArrayList<HomeImageModel>()
    var animatedVideoCategoryList = ArrayList<AnimatedVideoCategory>()
    var isAllowedBusinessAdd: String? = "N"

    val vpPageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setCurrentItem(position)
        }
    }

    // ---- BusinessFrg.17.kt (its btnTextAddBusiness, categoryList, categoryListFestival,
    //     categoryListTodayFestival, dailyCategoryAdapter, descriptionAddBusiness, fancyShowCaseView2,
    //     fancyShowCaseView3, fancyShowCaseView4, festivalAnimationData, frameVPFragmentAdapter,
    //     imageIdListFestival, isShowAfterOneImageDownloadSubscriptionPopup, isShowCityPopup, isWardSet,
    //     lmCatImageRvDaily, lmCatImageRvFestival, lmCatImageRvTodayFestival, rvCatImageDaily,
    //     sendPageListFestival, sheetViewFrameDemo, titleAddBusiness, txtCity, vpPageCallbackDemo, wardBtnText,
    //     wardSetMessage, wardSetTitle as in BusinessFrg.5.kt, BusinessFrg.15.kt, BusinessFrg.16.kt above)
    var mBottomSheetDialog: c.r.a.e.r.d_2? = null
    var totalPage: Int = 0

    ////Banner category
    var slideLimit: Int = 0

    var totalPageFestival: Int = 0

    /////Add business
    var mBottomSheetDialogAddCity: c.r.a.e.r.d_2? = null

    //Progress bar
    var pbAddCity: ProgressBar? = null

    fun startTimer() {
        // Posts a single callback on the main thread one second after the call, and does not
        // repeat. onDestroyView removes it through mRunnable, so the field must keep the runnable
        // that was posted.
        mHandler = Handler(Looper.getMainLooper())
        mRunnable = Runnable { startTimerLambda35(this) }
        mHandler?.postDelayed(mRunnable!!, 1000) //1 sec
    }

    /**
     * Lists the home sections. rvCatImageDaily is passed on to every child image adapter, so it
     * must be non-null before any section other than "Daily Wish" is bound.
     */
    class CategoryAdapter(
        private val categoryList: ArrayList<CategoryDataModel>,
        private var rvCatImageDaily: RecyclerView?,
    ) :
        RecyclerView.Adapter<CategoryAdapter.Holder>() {
        /**
         * Set only when a "Today Festival" row binds, and replaced by each later bind of such a
         * row.
         */
        private var categoryAdapterFestival: CategoryImageAdapterNew? = null
        private var categoryAdapterToday: CategoryImageAdapterNew? = null

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var txtCategory: AppCompatTextView = itemView.findViewById(R.id.txt_category)

            private var listOfCategoryImg: RecyclerView =
                itemView.findViewById(R.id.list_of_category_img)

            private var llTodaysImageFestival: LinearLayout =
                itemView.findViewById(R.id.llTodaysImageFestival)

            private var cardViewLem: CardView = itemView.findViewById(R.id.cardViewLem)
            var imgLem: AppCompatImageView = itemView.findViewById(R.id.imgLem)

            var imgLemFestival: AppCompatImageView =
                itemView.findViewById(R.id.imgLemFestival)

            /**
             * Shows one of three layouts, chosen by the row's name: the greeting card for "Daily
             * Wish", the bare image strip for "Today Festival", or the title above the strip for
             * any other name.
             */
            fun setData(data: CategoryDataModel?) {
                txtCategory.text = data?.name

                ////For Daily wish
                if (data?.name == "Daily Wish") {
                    txtCategory.hide()
                    cardViewLem.show()
                    listOfCategoryImg.hide()
                } else if (data!!.name == "Today Festival") {
                    // Writes an error-level log line every time this row binds.
                    Log.e("Today Festival", "Today Festival call")
                    txtCategory.hide()
                    listOfCategoryImg.show()
                    cardViewLem.hide()
                    llTodaysImageFestival.visibility = GONE

                    // data.list must hold TEventModel items, or this cast throws.
                    categoryAdapterToday = CategoryImageAdapterNew(
                        data.list as ArrayList<TEventModel>,
                        rvCatImageDaily!!,
                        "daily"
                    )

                    // The today adapter is also kept in categoryAdapterToday.
                    listOfCategoryImg.adapter = categoryAdapterToday

                } else {
                    listOfCategoryImg.show()
                    txtCategory.show()
                    cardViewLem.hide()
                    // Other rows get a new image adapter with the "category" type on every bind.
                    listOfCategoryImg.adapter =
                        CategoryImageAdapterNew(
                            data.list as ArrayList<TEventModel>,
                            rvCatImageDaily!!,
                            "category"
                        )

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.category_top_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Binds by position straight from categoryList, so the list must not change without
            // notifying the adapter.
            holder.setData(categoryList[position])
        }

        override fun getItemCount() = categoryList.size
    }

    /**
     * Built on requireActivity(), so it can only be created while the fragment is attached.
     */
    inner class FrameVPFragmentAdapter(
        private var imageVPList: ArrayList<Int>,
    ) : FragmentStateAdapter(
        requireActivity()
    ) {
        // Returns total number of pages.
        override fun getItemCount(): Int {
            // The page count follows imageVPList, but its values are never read by createFragment.
            return imageVPList.size
        }

        override fun createFragment(position: Int): ImageFragment {
            // Every page gets the same fixed ImageFragment whatever its position.
            return ImageFragment.newInstance(1, "", "", "", 1, "", "")
        }
    }

    var isSkip = false

    // ---- BusinessFrg.18.kt
    /**
     * Start-up size id and aspect ratio for the home screen. They are kept as strings.
     */
    private var sizeId = "2"

    /**
     * One row per home category in the daily or today-festival list. Each row gets a view-all
     * action. The rows at the configured positions also carry the marketplace banner click or the
     * animated reels view-all.
     */
    class CategoryAdapter(
        private val home: BusinessFrg,
        private val catData: ArrayList<CategoryDataModel>,
        private val scale: String,
        val sizeId: String,
        val type: String,
        val animatedVideoBanner: String,
        val animatedVideoBannerPosition: String,
        val marketplaceBannerJson: String,
        val marketplaceBannerPosition: String
    ) :
        RecyclerView.Adapter<CategoryAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Rows are inflated from the fragment's activity, so home.activity must be attached
            // when rows are created.
            val view = LayoutInflater.from(home.activity)
                .inflate(R.layout.row_home_category, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = catData[position]
            holder.title.text = category.name

            // The banner rows open the marketplace or the animated reels instead of a category
            if (position.toString() == marketplaceBannerPosition) {
                // Positions are compared as strings, so only the row whose index string equals
                // marketplaceBannerPosition gets this click.
                holder.iv.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("screen_name", "Home Screen")
                    bundle.putString("previous_screen_name", home.previousScreen)
                    bundle.putString("banner_name", "Marketplace Banner")
                    // subscription_status is added only when the preference is set. A null or
                    // empty value leaves the key out of this event. The view-all events below
                    // report "non_subscribed" in that case instead.
                    if (!PrefsUtils(home.activity!!).isBusinessSubscribe.isNullOrEmpty()) {
                        bundle.putString(
                            "subscription_status",
                            if (PrefsUtils(home.activity!!).isBusinessSubscribe == "Y") "subscribed"
                            else "non_subscribed"
                        )
                    }
                    bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                    val analyticsHelper =
                        BundleFactory.putUserId(PrefsUtils(home.activity!!), bundle, "user_ID")
                    analyticsHelper.logEvent(home.activity!!, "middle_banner_click", bundle)
                    // The marketplace screen gets no extras.
                    val intent = Intent(home.requireActivity(), MarketplaceWebActivity::class.java)
                    home.requireActivity().startActivity(intent)
                }
            }

            // On the animated banner row, "view all" opens the animated reels list instead of a
            // category screen. Only that row gets this listener. Every other row takes the else
            // branch.
            if (position.toString() == animatedVideoBannerPosition) {
                holder.viewAll.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("screen_name", "Home Screen")
                    bundle.putString("previous_screen_name", home.previousScreen)
                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Ease Of Doing Business Value_Relationship_Variety"
                    )
                    bundle.putString("content_tag", "Animated_Video")
                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(home.requireActivity()).isBusinessSubscribe == "Y") "subscribed"
                        else "non_subscribed"
                    )
                    val analyticsHelper =
                        BundleFactory.putUserId(PrefsUtils(home.requireActivity()), bundle, "user_ID")
                    analyticsHelper.logEvent(home.requireActivity(), "view_all_click", bundle)
                    val intent = Intent(home.requireActivity(), AnimatedReelsActivity::class.java)
                    home.requireActivity().startActivity(intent)
                }
            } else {
                holder.viewAll.setOnClickListener {
                    // Both events fire on every non-banner view-all click. The festival one is
                    // sent even when type is not "todayFestival".
                    home.sendRemainEvent(type)
                    home.sendRemainEventFestival("festival")

                    // Only the today-festival list takes the festival route. Every other type
                    // takes the daily route below.
                    if (type == "todayFestival") {
                        val activity = home.requireActivity()
                        // Event name is the prefix plus the raw category name. For example, "Sale"
                        // becomes "HomeFestival_ViewAll_Sale".
                        val eventName = "HomeFestival_ViewAll_" + category.name
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val eventBundle = Bundle()
                        eventBundle.putString("eventCategory", "androidApp")
                        eventBundle.putString("eventAction", "private")
                        eventBundle.putString("eventLabel", eventName)
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent(eventName, eventBundle)

                        // With no business name saved, the business setup flow opens first. It
                        // gets the same category, scale, content and size extras that the
                        // CreateImageActivity launch passes.
                        if (PrefsUtils(home.requireActivity()).businessName.isNullOrEmpty()) {
                            val intent = Intent(
                                home.requireActivity(),
                                BusinessSetupFlowActivity::class.java
                            )
                            intent.putExtra("catId", category.id)
                            intent.putExtra("scale", scale)
                            intent.putExtra("title", category.name)
                            intent.putExtra("content", category.available_data)
                            intent.putExtra("imgId", "")
                            intent.putExtra("from", "festival")
                            // sizeId here is the category's own image_size_id, not the adapter's
                            // sizeId.
                            intent.putExtra("sizeId", category.image_size_id)
                            home.requireActivity().startActivity(intent)
                        } else {
                            // A "reels" redirect wins over cat_type. Only catId and the festival
                            // catType are sent.
                            if (category.redirect_type == "reels") {
                                val intent = Intent(
                                    home.activity, ReelsActivity::class
                                        .java
                                )
                                intent.putExtra("catId", category.id)
                                intent.putExtra("catType", "festival")
                                home.activity?.startActivity(intent)
                            } else {
                                // Custom categories send the category's own id, name, width
                                // and height.
                                if (category.cat_type == "custom") {
                                    val intent = Intent(
                                        home.requireActivity(),
                                        CustomTemplateActivity::class.java
                                    )
                                    intent.putExtra(
                                        "customTemplateCatId",
                                        category.id
                                    )
                                    intent.putExtra(
                                        "catName",
                                        category.name
                                    )
                                    intent.putExtra(
                                        "width",
                                        category.width
                                    )
                                    intent.putExtra(
                                        "height",
                                        category.height
                                    )
                                    intent.putExtra("sizeId", category.image_size_id)
                                    intent.putExtra("imageId", "")
                                    // ntfId 0 and an empty imageId are sent for launches from this
                                    // list rather than from a specific image.
                                    intent.putExtra("ntfId", 0)
                                    intent.putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                                    home.requireActivity().startActivity(intent)
                                } else {
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "screen_name",
                                        "Home Screen"
                                    )
                                    bundle.putString(
                                        "previous_screen_name",
                                        home.previousScreen
                                    )
                                    bundle.putString(
                                        "Cat1_Cat2_val_element",
                                        "Ease Of Doing Business Value_Relationship_Variety"
                                    )
                                    bundle.putString(
                                        "content_tag",
                                        category.name.replace(" ", "_")
                                    )
                                    // Any value other than exactly "Y", including null, is
                                    // reported as non_subscribed.
                                    bundle.putString(
                                        "subscription_status",
                                        if (PrefsUtils(
                                                home.requireActivity()
                                            ).isBusinessSubscribe == "Y"
                                        ) "subscribed" else "non_subscribed"
                                    )

                                    val analyticsHelper = BundleFactory.putUserId(
                                        PrefsUtils(home.requireActivity()),
                                        bundle,
                                        "user_ID"
                                    )
                                    analyticsHelper.logEvent(
                                        home.requireActivity(),
                                        "view_all_click",
                                        bundle
                                    )

                                    val intent = Intent(
                                        home.requireActivity(),
                                        CreateImageActivity::class.java
                                    )
                                    intent.putExtra("scale", scale)
                                    intent.putExtra("content", category.available_data)
                                    intent.putExtra("catId", category.id)
                                    intent.putExtra("title", category.name)
                                    intent.putExtra("imgId", "")
                                    intent.putExtra("from", "festival")
                                    intent.putExtra("sizeId", category.image_size_id)
                                    intent.putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                                    home.requireActivity().startActivity(intent)
                                }
                            }
                        }
                    } else {
                        val activity = home.requireActivity()
                        // This mirrors the festival branch with the "HomeDaily_ViewAll_" prefix
                        // and "daily" as the from/catType extra. The daily branch has no
                        // custom-template case.
                        val eventName = "HomeDaily_ViewAll_" + category.name
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val eventBundle = Bundle()
                        eventBundle.putString("eventCategory", "androidApp")
                        eventBundle.putString("eventAction", "private")
                        eventBundle.putString("eventLabel", eventName)
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent(eventName, eventBundle)

                        if (PrefsUtils(home.requireActivity()).businessName.isNullOrEmpty()) {
                            val intent = Intent(
                                home.requireActivity(),
                                BusinessSetupFlowActivity::class.java
                            )
                            intent.putExtra("catId", category.id)
                            intent.putExtra("scale", scale)
                            intent.putExtra("title", category.name)
                            intent.putExtra("content", category.available_data)
                            intent.putExtra("imgId", "")
                            intent.putExtra("from", "daily")
                            intent.putExtra("sizeId", category.image_size_id)
                            home.requireActivity().startActivity(intent)
                        } else {
                            if (category.redirect_type == "reels") {
                                val intent = Intent(
                                    home.activity, ReelsActivity::class
                                        .java
                                )
                                intent.putExtra("catId", category.id)
                                intent.putExtra("catType", "daily")
                                // The safe call on activity means the launch is silently skipped
                                // when the fragment is detached. The requireActivity calls
                                // elsewhere throw instead.
                                home?.activity?.startActivity(intent)
                            } else {
                                val bundle = Bundle()
                                bundle.putString(
                                    "screen_name",
                                    "Home Screen"
                                )
                                bundle.putString(
                                    "previous_screen_name",
                                    home.previousScreen
                                )
                                bundle.putString(
                                    "Cat1_Cat2_val_element",
                                    "Ease Of Doing Business Value_Relationship_Variety"
                                )
                                bundle.putString(
                                    "content_tag",
                                    category.name.replace(" ", "_")
                                )
                                bundle.putString(
                                    "subscription_status",
                                    if (PrefsUtils(
                                            home.requireActivity()
                                        ).isBusinessSubscribe == "Y"
                                    ) "subscribed" else "non_subscribed"
                                )

                                val analyticsHelper = BundleFactory.putUserId(
                                    PrefsUtils(home.requireActivity()),
                                    bundle,
                                    "user_ID"
                                )
                                analyticsHelper.logEvent(
                                    home.requireActivity(),
                                    "view_all_click",
                                    bundle
                                )

                                val intent = Intent(
                                    home.requireActivity(),
                                    CreateImageActivity::class.java
                                )
                                intent.putExtra("title", category.name)
                                intent.putExtra("scale", scale)
                                intent.putExtra("catId", category.id)
                                intent.putExtra("content", category.available_data)
                                intent.putExtra("imgId", "")
                                intent.putExtra("from", "daily")
                                intent.putExtra("sizeId", category.image_size_id)
                                intent.putExtra(
                                    "previousScreen",
                                    "Home Screen"
                                )
                                home.requireActivity().startActivity(intent)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Holder for a category row. iv exists only to take the marketplace banner's click.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val iv = view.findViewById<ImageView>(R.id.iv)
        }
    }

    // ---- BusinessFrg.19.kt (its sizeId as in BusinessFrg.5.kt above)
    private var animatedVideoCategoryList = ArrayList<AnimatedVideoCategory>()

    /**
     * Binds each home category row to a horizontal strip of HomeImageAdapter items. The daily list
     * also shows the marketplace Lottie banner and the animated video strip, on the rows whose
     * index strings match their configured positions.
     */
    class CategoryAdapter(
        private val home: BusinessFrg,
        private val catData: ArrayList<CategoryDataModel>,
        private val scale: String,
        val type: String,
        private val animatedVideoBannerPosition: String,
        private val marketplaceBannerJson: String,
        private val marketplaceBannerPosition: String,
        private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory>
    ) : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val cat = catData[position]
            // Only the exact value "Y" shows the badge. Null or any other value hides it.
            if (cat.is_new == "Y") {
                holder.newImage.visibility = View.VISIBLE
                holder.newImage.playAnimation()
            } else {
                holder.newImage.visibility = View.GONE
            }

            holder.title.text = cat.name

            // With no background_image2, the row keeps the background it was inflated with.
            if (!cat.background_image2.isNullOrEmpty()) {
                home.setLtBackground(cat.background_image2, holder.layout)
            }

            var layoutManager: LinearLayoutManager? = null
            var layoutManagerDaily: LinearLayoutManager? = null


            // The type picks the image source: festival_image with cat_type for "todayFestival",
            // or daily_image with an empty cat type for "daily". Any other type leaves rv without
            // a layout manager or adapter.
            if (type == "todayFestival") {
                // Animated videos and the marketplace banner belong to the daily list, so the
                // festival list always hides this strip.
                holder.ltAnimatedVideos.visibility = View.GONE
                // The festival strip scrolls horizontally.
                layoutManager = LinearLayoutManager(home.activity)
                layoutManager.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.rv.layoutManager = layoutManager
                // setRvCatImage, setCategoryListTodayFestival and setLmCatImageRvTodayFestival
                // store this row's strip, the whole category list and the layout manager in the
                // fragment. The last row bound wins.
                home.setRvCatImage(holder.rv)
                holder.rv.run {
                    adapter = HomeImageAdapter(
                        home, home.requireActivity(), cat.festival_image, scale, "todayFestival",
                        cat.image_size_id, cat.name, cat.available_data, cat.cat_type,
                        cat.width, cat.height
                    )
                }
                home.setCategoryListTodayFestival(catData)
                home.setLmCatImageRvTodayFestival(layoutManager!!)
            } else if (type == "daily") {
                layoutManagerDaily = LinearLayoutManager(home.activity)
                layoutManagerDaily.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.rv.layoutManager = layoutManagerDaily
                // For the daily list, the last row bound sets rvCatImageDaily, categoryList and
                // lmCatImageRvDaily in the fragment.
                home.setRvCatImageDaily(holder.rv)
                holder.rv.run {
                    adapter = HomeImageAdapter(
                        home, home.requireActivity(), cat.daily_image, scale, "daily",
                        cat.image_size_id, cat.name, cat.available_data, "",
                        cat.width, cat.height
                    )
                }
                home.setCategoryList(catData)
                home.setLmCatImageRvDaily(layoutManagerDaily!!)

                if (!marketplaceBannerJson.isNullOrEmpty()) {
                    // Positions are matched as strings. "3" matches row 3, but "03" or " 3" match
                    // no row, and the banner is then hidden everywhere.
                    if (marketplaceBannerPosition == position.toString()) {

                        // Worked example for the sizing below: at width 1080 and density 2.0, the
                        // 32dp inset is (2.0 * 32 + 0.5).toInt() = 64 px. That gives a banner
                        // width of 1016 and a height of 1016 * 0.3125 = 317.5, which roundToInt
                        // gives as 318.
                        val displayMetrics =
                            DisplayMetrics().also { metrics ->
                                home.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                            }
                        val width = displayMetrics.widthPixels.getScreenWidth()

                        // Banner spans the screen width minus 32dp, with a height of 0.3125 of its width
                        val defaultWidth =
                            width.minus(
                                ((home.requireActivity().resources.displayMetrics.density *
                                        32) + 0.5f).toInt()
                            )
                        holder.animMarketplace.layoutParams.apply {
                            this.width = defaultWidth
                            this.height = (defaultWidth * 0.3125).roundToInt()
                        }
                        holder.animMarketplace.invalidate()

                        holder.animMarketplace.visibility = View.VISIBLE
                        // marketplaceBannerJson is taken as a URL. The Lottie file is fetched from
                        // it and played on bind.
                        holder.animMarketplace.setAnimationFromUrl(marketplaceBannerJson)
                        holder.animMarketplace.playAnimation()

                        holder.animMarketplace.setOnClickListener {

                        }
                    } else {
                        holder.animMarketplace.visibility = View.GONE
                    }
                } else {
                    holder.animMarketplace.visibility = View.GONE
                }


                // The animated-video strip shows only in the daily list, only when the list is
                // non-empty, and only on the row whose index string equals
                // animatedVideoBannerPosition. In every other case it is set GONE.
                if (animatedVideoCategoryList.isNullOrEmpty()) {
                    holder.ltAnimatedVideos.visibility = View.GONE
                } else {
                    if (animatedVideoBannerPosition == position.toString()) {
                        holder.ltAnimatedVideos.visibility = View.VISIBLE
                        holder.txtViewAnimatedVideos.setOnClickListener {

                        }
                        // This local layoutManager shadows the outer one. The scroll listener
                        // below still reads the outer layoutManagerDaily, not this one.
                        val layoutManager = LinearLayoutManager(home.requireActivity())
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        holder.rvAnimatedVideos.layoutManager = layoutManager
                        // The strip gets the list the adapter held at bind time.
                        holder.rvAnimatedVideos.adapter = AnimatedVideoCategoryAdapter(
                            home,
                            home.requireActivity(),
                            animatedVideoCategoryList
                        )
                    } else {
                        holder.ltAnimatedVideos.visibility = View.GONE
                    }
                }
            }



            // layoutManager and layoutManagerDaily are set earlier in this bind only for their own
            // type. Each `!!` below runs only in the branch with the same type test, so it never
            // sees the unset one. For any other type, neither branch runs.
            holder.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (type == "todayFestival") {
                        home.manageHorizontalScroll(
                            cat,
                            layoutManager!!,
                            "todayFestival",
                            "N"
                        );
                    } else if (type == "daily") {
                        home.manageHorizontalScroll(
                            cat,
                            layoutManagerDaily!!,
                            "daily",
                            "N"
                        );
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }


            })

            holder.viewAll.setOnClickListener {
            }
        }

        override fun getItemCount(): Int {
            return catData.size
        }

        // Horizontal strip of animated video categories. A tap logs animated_video_cat_click with
        // the category name and opens AnimatedReelsActivity for that category.
        class AnimatedVideoCategoryAdapter(
            val home: BusinessFrg,
            val activity: Activity,
            val lottieCategoryData: ArrayList<AnimatedVideoCategory>
        ) : RecyclerView.Adapter<AnimatedVideoCategoryAdapter.Holder>() {
            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.txtCategory.text = lottieCategoryData[position].category_name
                Glide.with(activity).load(lottieCategoryData[position].category_image)
                    .apply(
                        RequestOptions.placeholderOf(R.color.colorOnBackground)
                    )
                    .into(holder.imgCategory)

                // size.minus(1) is the last index, so with 5 categories only position 4 gets the
                // margins.
                if (position == lottieCategoryData.size.minus(1)) {
                    val layoutParams: RelativeLayout.LayoutParams =
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    // Only the last item gets 16dp side margins. At density 3.0 that is (16 * 3.0
                    // + 0.5).toInt() = 48 px per side. Other items keep their inflated layout
                    // params, and because view types are per position, this holder is never
                    // rebound to another index.
                    layoutParams.setMargins(
                        (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                        0,
                        (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                        0
                    )
                    holder.itemView.layoutParams = layoutParams
                }

                // A tap uses the position captured at bind time.
                holder.itemView.setOnClickListener {
                    val analyticsHelper = AnalyticsHelper()
                    val bundle = Bundle()
                    bundle.putString("screen_name", "Home Screen")
                    bundle.putString("previous_screen_name", home.previousScreen)
                    bundle.putString("category_name", lottieCategoryData[position].category_name)

                    // subscription_status is logged only when the preference is non-empty. "Y"
                    // maps to subscribed, and any other non-empty value maps to non_subscribed.
                    if (!PrefsUtils(home.requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
                        bundle.putString(
                            "subscription_status",
                            if (PrefsUtils(home.requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                        )
                    }

                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Ease Of Doing Business Value_Relationship_Information"
                    )


                    analyticsHelper
                        .create(
                            PrefsUtils(
                                home
                                    .requireActivity()
                            ), bundle, "user_ID"
                        )
                        .logEvent(home.requireActivity(), "animated_video_cat_click", bundle)

                    // The reels screen gets only the category id, taken from the item at the bound
                    // position.
                    val intent = Intent(activity, AnimatedReelsActivity::class.java)
                    intent.putExtra("catId", lottieCategoryData[position].category_id)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Adapter for the horizontal image strip inside one category row. It receives that category's
     * image list, size id, title, available data, cat type and dimensions as strings.
     */
    class HomeImageAdapter(
        private val home: BusinessFrg,
        private val activity: FragmentActivity,
        private val recommendedData: ArrayList<HomeImageModel>,
        private val scale: String,
        private val from: String,
        private val sizeId: String,
        private val title: String,
        private val content: String,
        private val catType: String,
        private val width: String,
        private val height: String
    ) :
        RecyclerView.Adapter<HomeImageAdapter.Holder>() {
    }

    // ---- BusinessFrg.20.kt (its sizeId as in BusinessFrg.5.kt above)
    class SliderAdapter(private val activity: FragmentActivity?, private val home: BusinessFrg) :
        RecyclerView.Adapter<SliderAdapter.SliderHolder>() {
        override fun getItemCount(): Int {
            // Requires sliderImagesList to be set before the adapter is queried; a null list
            // throws here.
            return home.sliderImagesList!!.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderAdapter.SliderHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.row_slider, parent, false)
            return SliderHolder(view)
        }

        /**
         * Each position gets its own view type, so a holder is never reused for a different
         * position. This is why the badge views below can be left untouched in some branches
         * without showing another row's state.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            // Needs a non-null activity at bind time; the !! throws otherwise.
            activity!!.runOnUiThread {
                // Binding already runs on the main thread, so runOnUiThread runs this load at
                // once.
                Glide.with(activity).setDefaultRequestOptions(RequestOptions().placeholder(R.color.colorOnBackground))
                    .load(home.sliderImagesList!![position].getImg_url())
                    .into(holder.imgSlider)
            }

            holder.imgSlider.setOnClickListener {
                // The type checks are separate ifs, but each compares against a different string,
                // so at most one destination opens per tap.
                if (home.sliderImagesList!![position].getType() == "cat") {
                    // selectCate is cleared on the fragment before the category picker opens.
                    home.selectCate = false
                    Intent(activity, ImageCatSelectActivity::class.java).apply {
                        // For "cat" slides, the "aspectRatio" extra carries the slide's id.
                        putExtra("aspectRatio",  home.sliderImagesList!![position].getId())
                        putExtra("catType", home.sliderImagesList!![position].getImg_type())
                        putExtra("isSelectCat", true)
                        home.startActivity(this)
                    }
                }
                // category slides open MainActivity2 with a fixed redirectPostion extra.
                if (home.sliderImagesList!![position].getType() == "category") {
                    val mainIntent = Intent(activity, MainActivity2::class.java)
                    mainIntent.putExtra("redirectPostion", 2)
                    home.startActivity(mainIntent)
                }
                if (home.sliderImagesList!![position].getType() == "browser") {
                    // catRedirectId is recorded only for browser slides.
                    home.catRedirectId = home.sliderImagesList!![position].getId()
                    val mainIntent = Intent(Intent.ACTION_VIEW)
                    mainIntent.data =
                        Uri.parse(home.sliderImagesList!![position].getRedirect_url())
                    home.startActivity(mainIntent)
                }
                if (home.sliderImagesList!![position].getType() == "app") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse(home.sliderImagesList!![position].getRedirect_url())
                    // Restricting the view intent to the Play Store package makes "app" slides
                    // open in the store rather than in a browser chooser.
                    intent.setPackage("com.android.vending")
                    home.startActivity(intent)
                }

                activity.runOnUiThread{
                    val firebaseAnalytics: FirebaseAnalytics?
                    val eventName = "HomeSlider_" + home.sliderImagesList!![position].getId()
                    val isAnalyticEnabled = "Y"
                    // The flag is fixed to "Y", so the event is always logged. Logging happens
                    // after navigation for every slider type, including types that match none of
                    // the checks.
                    if (isAnalyticEnabled == "Y") {
                        if (activity != null) {
                            firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                            val bundle = Bundle()
                            // This event puts its values under Firebase item params: ITEM_CATEGORY
                            // "androidApp", ITEM_ID "private", ITEM_NAME the event name and
                            // QUANTITY 1.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "androidApp")
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "private")
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName)
                            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1)
                            firebaseAnalytics.logEvent(eventName, bundle)
                        }
                    }
                }
            }
        }
    }

    // ---- BusinessFrg.21.kt
    /**
     * Passed into the slider adapter for the setup flow and the default editor branch.
     */
    private var sizeId = "2"

    class SliderAdapter(
        activity: FragmentActivity?,
        home: BusinessFrg,
        trendingList: ArrayList<TrendingModel>,
        sizeId: String,
        scale: String
    ) : RecyclerView.Adapter<SliderAdapter.SliderHolder>() {
        /**
         * Binds a trending banner. A tap logs a HomeSlider event named after the banner type and
         * sends users without a business name to setup. Otherwise it routes by is_type. It always
         * ends with banner_click.
         */
        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            val model = trendingList[position]
            // The placeholder shows until the bitmap arrives. When a holder is reused, Glide
            // cancels the earlier request tied to the same image view, so an old banner does not
            // land in a new row.
            Glide.with(activity!!)
                .asBitmap()
                .load(model.org_img)
                .apply(
                    RequestOptions().placeholder(R.drawable.bg_slider)
                ).priority(Priority.IMMEDIATE)
                .into(object : BitmapImageViewTarget(holder.imgSlider) {})
            holder.itemView.setOnClickListener {
                var eventAction: String
                // The banner type is joined into a Firebase event name, for example
                // "HomeSlider_web". Firebase only accepts event names of up to 40 characters made
                // of letters, digits and underscores and starting with a letter, so types that
                // break this rule are not logged under this name.
                eventAction = "HomeSlider_" + model.is_type
                if ("Y" == "Y") {
                    // The Firebase instance is only fetched while an activity is present. Without
                    // one, the event is skipped instead of logged.
                    val mFirebaseAnalytics = activity?.let { it1 -> FirebaseAnalytics.getInstance(it1) }
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventAction)
                    bundle.putInt("eventValue", 1)
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent(eventAction, bundle)
                    }
                }
                // With no business name saved, every banner opens the setup flow, whatever its
                // type. The banner's id, type and content go along with the adapter's scale and
                // sizeId, so the choice is not lost. None of the type branches below run in that
                // case.
                if (PrefsUtils(activity).businessName.isNullOrEmpty()) {
                    val i = Intent(activity, BusinessSetupFlowActivity::class.java)
                    i.putExtra("catId", model.id)
                    i.putExtra("scale", scale)
                    i.putExtra("content", model.available_data)
                    i.putExtra("imgId", "")
                    i.putExtra("title", "")
                    // from carries the raw banner type into setup.
                    i.putExtra("from", model.is_type)
                    i.putExtra("sizeId", sizeId)
                    if (activity != null) {
                        activity.startActivity(i)
                    }
                }
                else {
                    // The type is matched case-insensitively, and the first match wins. Any type
                    // not listed here falls through to the final else branch and opens
                    // CreateImageActivity, so a new banner type needs its own branch to avoid that
                    // default.
                    if (model.is_type.equals("custom_template", ignoreCase = true)) {
                        val intent = Intent(activity, CustomTemplateActivity::class.java)
                        intent.putExtra("width", model.width)
                        intent.putExtra("height", model.height)
                        intent.putExtra("customTemplateCatId", model.id)
                        intent.putExtra("catName", model.cat_name)
                        // This branch uses the banner's own size_id, not the adapter's sizeId.
                        intent.putExtra("sizeId", model.size_id)
                        intent.putExtra("imageId", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("create_your_own", ignoreCase = true)) {
                        val intent = Intent(activity, EditCustomTemplateActivity::class.java)
                        // The category is fixed to "2" for every create_your_own banner.
                        intent.putExtra("catId", "2")
                        intent.putExtra("sizeId", model.size_id)
                        intent.putExtra("templateId", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        intent.putExtra("customContent", "Create Your Own")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("custom_video", ignoreCase = true)) {
                        val intent = Intent(activity, CustomCreateVideoActivity::class.java)
                        // This branch ignores the banner and the adapter settings. It always sends
                        // "1:1" and "2", the same values as this fragment's defaults.
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("sizeId", "2")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("ready_to_template", ignoreCase = true)) {
                        // An empty id opens the general template list instead of one category.
                        if (model.id != "") {
                            val intent = Intent(activity, ReadyAllTemplateActivity::class.java)
                            intent.putExtra("catId", model.id)
                            intent.putExtra("catName", model.cat_name)
                            intent.putExtra("imageId", "")
                            activity!!.startActivity(intent)
                        } else {
                            val intent = Intent(activity, ReadyTemplateActivity::class.java)
                            activity!!.startActivity(intent)
                        }
                    } else if (model.is_type.equals("image_to_video", ignoreCase = true)) {
                        // Opened with no extras.
                        val intent = Intent(activity, ImageToVideoActivity::class.java)
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("grid_collage", ignoreCase = true)) {
                        val intent = Intent(activity, CustomCollageListActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("eProfile", ignoreCase = true)) {
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("visiting_card", ignoreCase = true)) {
                        // Opened with no extras.
                        val intent = Intent(activity, BusinessCardActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("user_profile", ignoreCase = true)) {
                        val intent = Intent(activity, ProfileActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("subscription", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { it1 ->
                                FirebaseAnalytics.getInstance(
                                    it1
                                )
                            }
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Home_Slider_Banner")
                            bundle.putInt("eventValue", 1)
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("Home_Slider_Banner", bundle)
                            }
                        }

                        // The business id is read from a new PrefsUtils on the adapter's activity.
                        val packagesIntent = Intent(activity, PackageNewActivity::class.java)
                        packagesIntent.putExtra(
                            "businessId", PrefsUtils(activity).businessId)
                        packagesIntent.putExtra("fromFlag", "Home")
                        packagesIntent.putExtra("packageType", "default")
                        packagesIntent.putExtra("eventFrom", "Home_Slider_Banner")
                        packagesIntent.putExtra("previousScreen", "Home Screen")
                        packagesIntent.putExtra("previousEventName", "home_slider_banner")
                        if (activity != null) {
                            // The request is started from the host activity, not from this
                            // fragment. The result comes back to the activity's onActivityResult
                            // with request code 999, so any handler there must match that code.
                            activity.startActivityForResult(
                                packagesIntent,
                                999
                            )
                        }
                    } else if (model.is_type.equals("prf_lng", ignoreCase = true)) {
                        // fromFlag "other" is sent to the language screen.
                        val intent = Intent(activity, PreferredLanguageActivity::class.java)
                        intent.putExtra("fromFlag", "other")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("refer_earn", ignoreCase = true)) {
                        val intent = Intent(activity, ReferEarnActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("web", ignoreCase = true)) {
                        val webIntent = Intent(activity, WebViewActivity::class.java)
                        webIntent.putExtra("url", model.url)
                        webIntent.putExtra("title", "")
                        activity?.startActivity(webIntent)
                    } else if (model.is_type.equals("add_business_details", ignoreCase = true)) {
                        // No business-name check here, since this branch is reached only when a
                        // name is stored.
                        val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("social_media_pack", ignoreCase = true)) {
                        val intent = Intent(activity, SocialMediaPackageActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("no_redirect", ignoreCase = true)) {
                        // banner without a destination
                    } else if (model.is_type.equals("promotion_offer", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { it1 ->
                                FirebaseAnalytics.getInstance(
                                    it1
                                )
                            }
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Home_Promotional_Banner")
                            bundle.putInt("eventValue", 1)
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("Home_Promotional_Banner", bundle)
                            }
                        }

                        val intent = Intent(activity, BonanzaOfferActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("gift_voucher", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { it1 ->
                                FirebaseAnalytics.getInstance(
                                    it1
                                )
                            }
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Home_gift_Voucher")
                            bundle.putInt("eventValue", 1)
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("Home_gift_Voucher", bundle)
                            }
                        }

                        val intent = Intent(activity, FreeGiftVoucherActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("animated_video", ignoreCase = true)) {
                        val intent = Intent(activity, AnimatedReelsActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        // cat_id, not id, is the category sent to the reels screen.
                        intent.putExtra("catId", model.cat_id)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("marketplace", ignoreCase = true)) {
                        val intent = Intent(activity, MarketplaceWebActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("chat_boat", ignoreCase = true)) {
                        // A failure in the chat SDK is caught and only printed. That way the tap
                        // still reaches the banner_click logging below.
                        try {
                            Freshchat.showConversations(activity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (model.is_type.equals("change_category", ignoreCase = true)) {
                        val intent = Intent(activity, ChangeCatRequestActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model.available_data)
                        intent.putExtra("catId", model.id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model.name)
                        intent.putExtra("from", model.is_type)
                        // The default branch uses the adapter's scale and sizeId, with from set to
                        // the raw banner type.
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    }
                }

                // The banner_click event is logged after every tap. That includes taps sent to the
                // setup flow, no_redirect banners and a failed chat launch, so this count can be
                // higher than the number of screens actually opened.
                val screenName = "Home Screen"
                val eventName = "banner_click"
                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("previous_screen_name", home.previousScreen)
                // The banner type and name are joined with an underscore. For example, type "web"
                // and name "Sale" give "web_Sale".
                params.putString("banner_name", model.is_type + "_" + model.name)
                // subscription_status is left out when the flag is null or empty. Only the exact
                // value "Y" counts as subscribed; any other non-empty value is reported as
                // non_subscribed.
                if (!PrefsUtils(activity).isBusinessSubscribe.isNullOrEmpty()) {
                    val subscriptionStatus =
                        if (PrefsUtils(activity).isBusinessSubscribe == "Y") {
                            "subscribed"
                        } else {
                            "non_subscribed"
                        }
                    params.putString("subscription_status", subscriptionStatus)
                }

                params.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )

                params.putString("user_ID", PrefsUtils(activity).userId)

                // Shared.instance must be set, or the !! throws after navigation has already
                // happened.
                Shared.instance!!.logEvent(activity, eventName, params)
            }
        }
    }

    /**
     * Each page gets its image through fragment arguments and not a constructor.
     * FragmentStateAdapter can recreate pages from saved state, and only the arguments survive
     * that.
     */
    class FrameVPFragmentAdapter(
        fragmentActivity: FragmentActivity,
        val frameData: ArrayList<Int>
    ) : FragmentStateAdapter(fragmentActivity) {
        override fun createFragment(position: Int): Fragment {
            val bundle = Bundle()
            // The int is read back by ReviewFrameFragment under the "frameImage" key, so both
            // sides must use the same name.
            bundle.putInt("frameImage", frameData[position])

            val fragment = ReviewFrameFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
