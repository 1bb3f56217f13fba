/*
 * Shows one category of custom templates as a paged grid, with a large preview of the selected
 * template, and sends the user to an editor for it. onCreate reads the launch extras or deep-link
 * query and sizes the preview card from the canvas aspect ratio. It then loads the languages, and
 * their arrival triggers the first template page. Each template response either resets or appends
 * to the grid, selects the first template and builds the sub-category chips once. The language
 * popup, the chips and endless scrolling all reset or advance the shared pageNo, imageId, subCatId
 * and languageId fields that every list request sends. It also records which templates have been
 * scrolled into view, reports them to analytics in groups of eight, and sends the leftover items
 * once when the user opens an editor or goes back.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.EndlessScrollListener

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CustomTemplateAdapter
import com.telrefen.view.model.CustomTemplateDataModel
import com.telrefen.view.model.CustomTemplateModel
import com.telrefen.view.model.CustomTemplateSubCatModel
import com.telrefen.view.model.FrameData
import com.telrefen.view.model.Lang
import com.telrefen.view.model.LangData
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.resources.TextAppearance
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_custom_template.*

import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * The screen state lives in mutable fields rather than the ViewModel, so click handlers, LiveData
 * observers and the scroll listener all read and write the same values, and the order of updates
 * matters.
 */
class CustomTemplateActivity : AppCompatActivity() {

    var adapter: CustomTemplateAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Replaced in initView by the ViewModelProvider instance before any request is made. Every
     * later call goes through that replacement.
     */
    var customTemplateViewModel: CustomTemplateViewModel = CustomTemplateViewModel()
    var frameId: String? = ""
    var frameImage: String? = ""
    var customTemplateCatId: String? = ""
    var catName: String? = ""
    var customTemplateId: String? = ""
    var customTemplateImage: String? = ""
    var customTemplatePreviewImage: String? = ""
    var imageId: String? = ""
    /**
     * Stays 0.0 unless a width or height extra or query parameter is supplied. defaultScale reads
     * both, so they must be set before it runs.
     */
    var canvasWidth = 0.0
    var canvasHeight = 0.0

    var frameDataModel: FrameData = FrameData()
    var contentType: String = ""
    /**
     * Default size used when neither the extras nor the deep link give a sizeId. It is passed on
     * to every list request and to the editors.
     */
    var sizeId: String = "2"
    var subCatList: ArrayList<CustomTemplateSubCatModel> = arrayListOf()
    var subCatId: String? = ""
    /**
     * Lets setupSubCat run only for the first response that carries sub-categories. Later reloads
     * from language or chip changes keep the existing chips.
     */
    var isFirstTime: Boolean = true
    /**
     * Alternates of the selected template, cycled by linColor. similarImageCount is the index of
     * the next one to show.
     */
    var similarImageList: ArrayList<CustomTemplateModel> = ArrayList()
    var similarImageCount: Int = 0
    /**
     * "Y" sends the edit actions to one of the two new editors. Any other value uses the
     * frame-based image editor.
     */
    var isNew: String? = ""
    var notificationTrack: String? = ""
    var language: String? = ""

    /**
     * Page counters are kept as strings and converted with toInt when compared. An empty or
     * non-numeric totalPage cannot be compared.
     */
    private var totalPage: String = ""
    private var pageNo: String = "1"
    /**
     * Read by the endless scroll listener. isLoading is set when a further page is requested and
     * cleared when any response arrives.
     */
    var isLoading = false
    var isLastPage = false
    /**
     * Index i here is also the popup menu item id for that language, which is how a picked item
     * maps back to its entry.
     */
    private var langList: List<Lang> = listOf()
    /**
     * An empty string sends no language filter. The synthetic "All" entry with id "0" is turned
     * into this empty value.
     */
    private var languageId: String = ""

    // set item array
    var imageIdList = arrayListOf<TEventModel>()
    /**
     * Numbers of the groups of eight in imageIdList that manageSendEvent has already reported, so
     * a group is not sent twice.
     */
    var sendPageList = arrayListOf<Int>()
    var totalPageEvent: Int = 0
    /**
     * Shared parameters for the view-item-list event. itemListParameter fills them once in
     * onCreate, and each send overwrites only the "items" entry.
     */
    var viewItemListParams= Bundle()

    var previousScreen =""
    /**
     * Time of the last accepted language-button tap in elapsedRealtime milliseconds. It is used to
     * ignore repeat taps within one second.
     */
    var mLastLongClick: Long = 0

    // sub cat item event parameter
    var subCatName = ""

    var prefsUtils : PrefsUtils? = null

    /**
     * Non-empty only for templates handled by the web editor. selectImage copies it from the
     * selected model.
     */
    var esc: String = ""
    /**
     * Makes sendRemainEvent run at most once per activity instance, even if it is called from
     * several exit paths.
     */
    var isSendRemainItem: Boolean = false
    /**
     * Every template loaded since page 1, in grid order. It is cleared on each new page 1, so
     * positions match the adapter's rows for visible-item tracking.
     */
    private var allTemplateList: ArrayList<CustomTemplateModel> = arrayListOf()


    /**
     * The order matters. initView must set canvas size and ids before scaling and loading.
     * itemListParameter runs while subCatName is still empty, because the sub-category chips only
     * appear after the asynchronous response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper().initActivity(this)
        setContentView(R.layout.activity_custom_template)
        initView()
        onClickView()
        itemListParameter()
    }

    /**
     * Shown instead of the editors when no business name is saved. OK sends the user to the
     * business setup flow with this category and size, so the template can be used afterwards.
     */
    private fun bottomSheetSetupConform(context: Activity) {
        val dialog = BottomSheetDialog(context)
        val sheetView: View = context.layoutInflater.inflate(R.layout.dialog_bottom_setup_conform, null)
        dialog.setContentView(sheetView)
        // The sheet's parent is the dialog's bottom-sheet container. Expanding it at once shows
        // the whole layout without a half-open peek.
        val bottomSheetBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val btnOk: MaterialButton = sheetView.findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            val intent = Intent(context, BusinessSetupFlowActivity::class.java)
            intent.putExtra("catId", customTemplateCatId)
            intent.putExtra("sizeId", sizeId)
            intent.putExtra("from", "customTemplate")
            intent.putExtra("businessTypeId", PrefsUtils(context).businessCategoryId)
            context.startActivity(intent)
            dialog.dismiss()
        }

        val imgClose: AppCompatImageView = sheetView.findViewById(R.id.imgClose)
        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Sizes the preview card in the start and end constraint sets of mlCreate from the canvas
     * aspect ratio. des_width is the screen width minus 96dp. For example, at 1080px and density 3
     * it is 1080 - 288 = 792px. Every card also gets a fixed extra 36dp (108px at density 3) in
     * height on top of the image height.
     */
    private fun defaultScale() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val des_width = width - ((16 * 6) * resources.displayMetrics.density + 0.5f).toInt()
        val h = canvasHeight / canvasWidth
        // A square canvas, or one where both sizes are still 0.0, takes this branch. At 792px the
        // start set is 792 by 792 + 108 = 900. The end set is 80% of that: 634 by 720.
        if (canvasWidth == canvasHeight) {
            val constraintSet = mlCreate.getConstraintSet(R.id.start)
            if (constraintSet != null) {
                constraintSet.constrainHeight(
                    R.id.cardView, ((36 * resources.displayMetrics.density + 0.5f).toInt() + des_width)
                )
                constraintSet.constrainWidth(R.id.cardView, des_width)
                cardView.requestLayout()
            }

            val endSet = mlCreate.getConstraintSet(R.id.end)
            if (endSet != null) {
                endSet.constrainHeight(
                    R.id.cardView,
                    (((36 * resources.displayMetrics.density + 0.5f).toInt() + des_width) * 0.8).roundToInt()
                )
                endSet.constrainWidth(R.id.cardView, (des_width * 0.8).roundToInt())
                cardView.requestLayout()
            }

        } else if (h > 1) {
            val defaultWidth = (des_width * 0.7).roundToInt()
            val defaultHeight = (defaultWidth * h).roundToInt()
            val constraintSet = mlCreate.getConstraintSet(R.id.start)
            if (constraintSet != null) {
                constraintSet.constrainHeight(
                    R.id.cardView,
                    defaultHeight + (36 * resources.displayMetrics.density + 0.5f).toInt()
                )
                constraintSet.constrainWidth(R.id.cardView, defaultWidth)
                cardView.requestLayout()
            }

            val endSet = mlCreate.getConstraintSet(R.id.end)
            if (endSet != null) {
                endSet.constrainHeight(
                    R.id.cardView,
                    ((defaultHeight + (36 * resources.displayMetrics.density + 0.5f).toInt()) * 0.8).roundToInt()
                )
                endSet.constrainWidth(R.id.cardView, (defaultWidth * 0.8).roundToInt())
                cardView.requestLayout()
            }

        } else {
            val constraintSet = mlCreate.getConstraintSet(R.id.start)
            if (constraintSet != null) {
                constraintSet.constrainHeight(
                    R.id.cardView, (des_width * h).roundToInt() + (36 * resources.displayMetrics.density + 0.5f).toInt()
                )
                constraintSet.constrainWidth(R.id.cardView, des_width)
                cardView.requestLayout()
            }

            val endSet = mlCreate.getConstraintSet(R.id.end)
            if (endSet != null) {
                endSet.constrainHeight(
                    R.id.cardView, (36 * resources.displayMetrics.density + 0.5f).toInt() + (des_width * h).roundToInt()
                )
                endSet.constrainWidth(R.id.cardView, des_width)
                cardView.requestLayout()
            }
        }
    }

    /**
     * Values from a deep link are applied after the extras, so they override them.
     */
    private fun initView() {
        AnalyticsHelper().logScreenView(this, "Custom Template Screen")
        prefsUtils= PrefsUtils(this)
        customTemplateCatId = intent.getStringExtra("customTemplateCatId")

        // Each extra is copied only when present, so the field keeps its default instead of
        // becoming null.
        if (intent.getStringExtra("catName") != null) {
            catName = intent.getStringExtra("catName")
        }

        if (intent.getStringExtra("imageId") != null) {
            imageId = intent.getStringExtra("imageId")
        }

        if (intent.getStringExtra("sizeId") != null) {
            sizeId = intent.getStringExtra("sizeId")!!
        }

        if (intent.getStringExtra("width") != null) {
            canvasWidth = intent.getStringExtra("width")?.toDouble()!!
        }

        if (intent.getStringExtra("height") != null) {
            canvasHeight = intent.getStringExtra("height")?.toDouble()!!
        }

        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")!!
        }

        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }

        // Deep-link precondition: every query parameter read below must be present, since each is
        // forced with !!. previousScreen has its underscores turned back into spaces.
        if(intent.data != null){

            val data = intent?.data
            data?.let {
                sizeId = data.getQueryParameter("sizeId")!!
                customTemplateCatId = data.getQueryParameter("customTemplateCatId")!!
                catName = data.getQueryParameter("catName")!!
                canvasWidth = data.getQueryParameter("width")!!.toDouble()
                canvasHeight = data.getQueryParameter("height")!!.toDouble()
                imageId = data.getQueryParameter("imageId")!!
                previousScreen = data.getQueryParameter("previousScreen")?.replace("_", " ")!!
            }
        }

        // Runs only after canvasWidth and canvasHeight are final, because the card size depends on
        // their ratio.
        defaultScale()

        customTemplateViewModel = ViewModelProvider(this)[CustomTemplateViewModel::class.java]

        // Starts the load chain: the language response is what triggers the first template page.
        getLanguage()
    }

    /**
     * content_tag joins the category and sub-category with underscores, for example "Festival
     * Offers" and "Sale" give "Festival_Offers_Sale". Because this runs once in onCreate, it is
     * normally just the category.
     */
    private fun itemListParameter() {
        viewItemListParams.putString("item_list_name", "Custom  Listing")
        viewItemListParams.putString("user_ID", PrefsUtils(this).userId)
        viewItemListParams.putString("screen_name", "Custom Template Screen")
        viewItemListParams.putString("previous_screen_name", previousScreen)
        val itemTag = if(subCatName.isNotEmpty()) (catName?.replace(" ","_") + "_" + subCatName.replace(" ","_"))
        else catName?.replace(" ","_")
        viewItemListParams.putString("content_tag",itemTag)
        viewItemListParams.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Variety")
        viewItemListParams.putString("subscription_status", if (PrefsUtils(this).isBusinessSubscribe =="Y") "subscribed" else "non_subscribed")
    }

    /**
     * Sends the shared list parameters with whatever "items" manageSendEvent last put into them.
     * An exception while logging does not reach the caller.
     */
    private fun sendEvent() {
        try {
            AnalyticsHelper().logViewItemList(this, viewItemListParams)
        }
        catch (e :Exception){

        }
    }

    private fun onClickView() {

        imgBack.setOnClickListener {
            onBackPressed()
        }

        // Open an editor for the selected template. Without a saved business name, the setup sheet
        // is shown instead. Otherwise the leftover viewed items are reported first, and then the
        // route depends on isNew and esc.
        txtEditFrame.setOnClickListener {
            if(prefsUtils?.businessName.isNullOrEmpty()) {
                bottomSheetSetupConform(this)
            }
            else {
                sendRemainEvent()

                if (isNew == "Y") {
                    if(esc.isEmpty()) {
                        val intent = Intent(this, EditCustomTemplateActivity::class.java)
                        intent.putExtra("templateImageId", customTemplateId)
                        intent.putExtra("contentType", contentType)
                        intent.putExtra("isNew", isNew)
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("customTemplateCatId", customTemplateCatId)
                        intent.putExtra("catName", catName)
                        intent.putExtra("type", "custom_template")
                        intent.putExtra("previousScreen", "Custom Template Screen")
                        intent.putExtra("customContent", "Custom Template")
                        intent.putExtra("language", language)
                        startActivity(intent)
                    }
                    else {
                        val intent = Intent(this, CustomWebEditActivity::class.java)
                        intent.putExtra("esc", esc)
                        startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(this, CreateCustomTemplateImageActivity::class.java)
                    intent.putExtra("frameImage", frameImage)
                    intent.putExtra("frameId", frameId)
                    intent.putExtra("sizeId", sizeId)
                    intent.putExtra("customTemplateCatId", customTemplateCatId)
                    intent.putExtra("catName", catName)
                    intent.putExtra("customTemplateId", customTemplateId)
                    intent.putExtra("customTemplateImage", customTemplateImage)
                    // FrameData must be Serializable or Parcelable for this putExtra overload to
                    // compile. It carries the frame list from the latest response.
                    intent.putExtra("frameDataModel", frameDataModel)
                    intent.putExtra("contentType", contentType)
                    startActivity(intent)
                }
            }
        }

        // Same routing as txtEditFrame, so tapping the preview image acts like the edit button.
        framePreview.setOnClickListener {
            if(prefsUtils?.businessName.isNullOrEmpty()) {
                bottomSheetSetupConform(this)
            }
            else {
                sendRemainEvent()

                if (isNew == "Y") {
                    if(esc.isEmpty()) {
                        val intent = Intent(this, EditCustomTemplateActivity::class.java)
                        intent.putExtra("templateImageId", customTemplateId)
                        intent.putExtra("contentType", contentType)
                        intent.putExtra("isNew", isNew)
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("customTemplateCatId", customTemplateCatId)
                        intent.putExtra("catName", catName)
                        intent.putExtra("type", "custom_template")
                        intent.putExtra("previousScreen", "Custom Template Screen")
                        intent.putExtra("customContent", "Custom Template")
                        intent.putExtra("language", language)
                        startActivity(intent)
                    }
                    else {
                        val intent = Intent(this, CustomWebEditActivity::class.java)
                        intent.putExtra("esc", esc)
                        startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(this, CreateCustomTemplateImageActivity::class.java)
                    intent.putExtra("frameImage", frameImage)
                    intent.putExtra("frameId", frameId)
                    intent.putExtra("sizeId", sizeId)
                    intent.putExtra("customTemplateCatId", customTemplateCatId)
                    intent.putExtra("catName", catName)
                    intent.putExtra("customTemplateId", customTemplateId)
                    intent.putExtra("customTemplateImage", customTemplateImage)
                    intent.putExtra("frameDataModel", frameDataModel)
                    intent.putExtra("contentType", contentType)
                    startActivity(intent)
                }
            }
        }

        imgInfo.setOnClickListener {

        }

        // Steps through the similar images without replacing the list, because clickSimilar is
        // true. With three alternates, taps show items 0, 1 and 2. After the third tap the count
        // reaches 3 and wraps to 0. An empty list leaves the count at 0.
        linColor.setOnClickListener {
            if (similarImageCount < similarImageList.size) {
                selectImage(similarImageList[similarImageCount],true,false)
                similarImageCount++
            }

            if (similarImageCount == similarImageList.size) {
                similarImageCount = 0
            }
        }

        imgCustomLanguage.setOnClickListener {
            // Taps within 1000ms of the last accepted tap are ignored, so the popup cannot open
            // twice.
            if(SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
                return@setOnClickListener
            }
            mLastLongClick = SystemClock.elapsedRealtime()

            val popup = PopupMenu(this, imgCustomLanguage)
            Log.e("langDataCount", ":" + langList.size)
            for (i in 0 until langList.size) {
                popup.menu.add(0, i, i, langList[i].name)
            }

            // A language pick restarts paging from page 1. It clears imageId so the first page is
            // not anchored to the launched image, then reloads with the new filter.
            popup.setOnMenuItemClickListener { item ->
                val id = item.itemId
                languageId = langList[id].id
                if (languageId == "0") {
                    languageId = ""
                }
                pageNo = "1"
                totalPage = "0"
                imageId = ""
                getCustomTempalteList()
                return@setOnMenuItemClickListener true
            }

            popup.show()
        }
    }

    /**
     * Requires customTemplateCatId and the saved businessId to be non-null. The response is turned
     * into a string and parsed with Gson. An "All" entry with id "0" is placed in front of the
     * server's languages.
     */
    private fun getLanguage() {
        customTemplateViewModel.getLanguages(
            this, customTemplateCatId!!,(prefsUtils?.businessId)!!
        ).observe(this) {
            if (it != null) {
                val langData: LangData = Gson().fromJson(it.toString(), LangData::class.java)
                val language = Lang().apply {
                    id = "0"
                    name = "All"
                }
                val languageList = arrayListOf<Lang>()
                languageList.add(language)
                languageList.addAll(langData.language_list)
                langList = languageList.toList()

                // The language button appears only if the server returns at least one language. A
                // null response loads no templates at all.
                if (langData.language_list.size > 0) {
                    imgCustomLanguage.visibility = View.VISIBLE
                }
                getCustomTempalteList()
            }
        }
    }

    /**
     * Hides the grid and preview behind the shimmer until data arrives. The grid is shown again in
     * the observer, and the preview in selectImage once its bitmap loads.
     */
    private fun getCustomTempalteList() {
        shimmerViewContainer.visibility = View.VISIBLE
        rvRecommended.visibility = View.INVISIBLE
        mlCreate.visibility = View.INVISIBLE

        customTemplateViewModel.getCustomTemplateList(
            this,
            customTemplateCatId!!,
            sizeId!!,
            imageId!!,
            subCatId!!,
            notificationTrack!!,
            pageNo,
            languageId!!
        ).observe(this) {
            // The list becomes visible and loading ends on every emission, even a null or empty
            // one, so endless scrolling can ask again.
            rvRecommended.visibility = View.VISIBLE
            isLoading = false
            if (it != null) {
                val model = Gson().fromJson(it.toString(), CustomTemplateDataModel::class.java)
                totalPage = model.total_page
                val frameData = model.frame_data
                // The first frame, if any, becomes the default frame passed to the frame-based
                // editor.
                if (frameData.size > 0) {
                    frameId = frameData[0].frame_id
                    frameImage = frameData[0].org_img
                }
                frameDataModel.frame_data = frameData

                subCatList = model.sub_cat_data
                if (subCatList.size > 0 && isFirstTime) {
                    isFirstTime = false
                    setupSubCat(subCatList)
                }

                // An empty template list leaves the grid and selection as they were.
                if (model.custom_template_data.size > 0) {

                    // The current pageNo decides between reset and append. Page 1 rebuilds the
                    // grid and selects the first template as fromApi, so only a view event is
                    // logged, not a select event.
                    if (pageNo == "1") {
                        rvRecommended.invalidate()
                        allTemplateList.clear()
                        selectImage(model.custom_template_data[0],false,true)

                        // Landscape first items get 2 columns. Square or portrait items get 3.
                        // Width and height are compared as floats parsed from the model.
                        layoutManager = if (model.custom_template_data[0].width.toFloat() > model.custom_template_data[0].height.toFloat()) {
                            GridLayoutManager(applicationContext, 2)
                        } else {
                            GridLayoutManager(applicationContext, 3)
                        }

                        rvRecommended.layoutManager = layoutManager
                        adapter = CustomTemplateAdapter(this, rvRecommended)
                        rvRecommended.setHasFixedSize(true)
                        rvRecommended.adapter = adapter

                        rvRecommended.let {
                            layoutManager?.let { layoutManager ->
                                it.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                                    override fun isLastPage(): Boolean {
                                        return isLastPage
                                    }

                                    override fun isLoading(): Boolean {
                                        return isLoading
                                    }

                                    // pageNo is advanced before the check, so whichever response
                                    // follows is treated as an append. With totalPage "3" and
                                    // pageNo "3", the next value is 4, which is over the limit, so
                                    // isLastPage is set and nothing is requested.
                                    override fun loadMoreItems() {
                                        isLoading = true
                                        pageNo = (pageNo.toInt() + 1).toString()

                                        if (pageNo.toInt() <= totalPage!!.toInt()) {
                                            isLastPage = false
                                            customTemplateViewModel.getCustomTemplateList(
                                                this@CustomTemplateActivity,
                                                customTemplateCatId!!,
                                                sizeId!!,
                                                imageId!!,
                                                subCatId!!,
                                                notificationTrack!!,
                                                pageNo,
                                                languageId!!
                                            )
                                        } else {
                                            isLastPage = true
                                        }
                                    }

                                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                        super.onScrollStateChanged(recyclerView, newState)
                                        // Reports visible items each time the scroll state
                                        // changes. The list passed in holds every page loaded
                                        // since page 1.
                                        findVisibleItem(allTemplateList,"N")
                                    }
                                })
                            }
                        }
                    }
                    // Both the adapter and allTemplateList get the same page, which keeps their
                    // positions aligned for findVisibleItem.
                    adapter?.addData(model.custom_template_data, pageNo)
                    allTemplateList.addAll(model.custom_template_data)

                    // Posted so the visible-position lookup runs after the new rows are laid out.
                    rvRecommended.post {
                        findVisibleItem(allTemplateList,"Y")
                    }
                }
            }
        }
    }

    /**
     * Reports imageIdList in full groups of eight. For example, 19 items give 2 groups, indices
     * 0–7 and 8–15. The last 3 are left for sendRemainEvent. Each group replaces the "items" list
     * in the shared parameters before sending.
     */
    private fun manageSendEvent(eventFrom: String) {
        try {
            val totalItem = imageIdList.size
            var fromNo: Int
            var toNo : Int
            totalPageEvent = (totalItem / 8.0).toInt()

            for (currentPageNo in 1..totalPageEvent) {
                fromNo = ((currentPageNo - 1) * 8)
                toNo = (currentPageNo * 8)
                // A group already in sendPageList is skipped, so repeated scroll callbacks do not
                // report the same eight items again.
                if(!sendPageList.contains(currentPageNo)) {
                    val bundleList = arrayListOf<Bundle>()

                    for (j in fromNo until toNo) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdList[j].imageId)
                        bundle.putString("item_name", "Custom_template_" + imageIdList[j].imageId)
                        bundle.putString(
                            "item_category",
                            if(subCatName.isNotEmpty()) (imageIdList[j].catName!!.replace(" ","_") + "_" + subCatName.replace(" ","_"))
                            else imageIdList[j].catName!!.replace(" ","_")
                        )
                        bundle.putString("item_category2", imageIdList[j].language)
                        bundle.putString("item_category3", "image")
                        val secondaryItem = Bundle(bundle).apply {
                            // Long addition gives a 1-based position. The item at index 8 is
                            // reported as 9.
                            putLong("index", j + 1.toLong())
                        }
                        bundleList.add(secondaryItem)
                    }

                    viewItemListParams.putParcelableArrayList("items", bundleList)
                    if(totalPageEvent > 0){
                        sendEvent()
                    }
                }
                sendPageList.add(currentPageNo)
            }
        }
        catch (e: Exception){

        }
    }

    /**
     * Collects every template from position 0 through the last visible one, not only those
     * currently on screen, and then reports any full groups. If the layout manager is missing or
     * nothing is visible, nothing is added.
     */
    private fun findVisibleItem(
        customTemplateData: ArrayList<CustomTemplateModel>,
        eventFrom: String) {
        try {
            // get visible last position
            val visibleLastPosition = layoutManager?.findLastVisibleItemPosition()
            val totalListCount =customTemplateData.size
            var imageId: String
            var catName: String
            var language: String?
            if(totalListCount >= visibleLastPosition!! +1){

                for (i in 0 until visibleLastPosition +1) {
                    imageId = customTemplateData[i].custom_template_id!!
                    catName = this.catName!!
                    language = customTemplateData[i].language_name
                    val model = TEventModel().apply {
                        this.imageId = imageId
                        this.catName = catName
                        this.language = language
                    }
                    // Duplicate detection relies on TEventModel's equality, so a template is
                    // recorded only once if equal models compare equal.
                    if (!imageIdList.contains(model) ) {
                        imageIdList.add(model)
                    }
                }
            }

            manageSendEvent(eventFrom)
        }
        catch (e :Exception){

        }
    }

    /**
     * Sends the items past the last full group of eight, for example items 17–19 of 19, with their
     * 1-based indices. The flag is set before the check, so a later call does nothing even when
     * the remainder was zero.
     */
    fun sendRemainEvent() {

        if(!isSendRemainItem) {
            isSendRemainItem = true
            try {
                val restItem = imageIdList.size % 8
                val bundleList = arrayListOf<Bundle>()

                if (restItem > 0) {
                    for (k in imageIdList.size - restItem until imageIdList.size) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdList[k].imageId)
                        bundle.putString("item_name", "Custom_template_" + imageIdList[k].imageId)
                        bundle.putString("item_category", if(subCatName.isNotEmpty()) (imageIdList[k].catName!!.replace(" ","_") + "_" + subCatName.replace(" ","_"))
                        else imageIdList[k].catName!!.replace(" ","_"))
                        bundle.putString("item_category2", imageIdList[k].language)
                        bundle.putString("item_category3", "image")
                        val secondaryItem = Bundle(bundle).apply {
                            putLong("index", k + 1.toLong())
                        }
                        bundleList.add(secondaryItem)
                    }

                    viewItemListParams.putParcelableArrayList("items", bundleList)
                    AnalyticsHelper().logViewItemList(this, viewItemListParams)
                }
            }
            catch (e: Exception){

            }
        }
    }

    /**
     * Rebuilds the chip group with an "All" chip followed by one chip per sub-category. Each click
     * resets paging, imageId and the loading flags, sets subCatId and subCatName, and requests
     * page 1 for that filter.
     */
    @SuppressLint("RestrictedApi")
    fun setupSubCat(subCatData: ArrayList<CustomTemplateSubCatModel>) {
        if (subCatData.isNotEmpty()) {
            ltSubCat?.visibility = View.VISIBLE

            cgSubCat?.removeAllViews()

            val defaultChip = Chip(this)
            defaultChip.text = "   All   "
            defaultChip.minHeight = 24
            defaultChip.setEnsureMinTouchTargetSize(false)

            defaultChip.setTextColor(ContextCompat.getColorStateList(this, R.color.chip_text_sub_cat))
            defaultChip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorLine))
            defaultChip.chipStrokeWidth = 2f
            defaultChip.isCheckedIconVisible = false
            defaultChip.isCheckable = true
            defaultChip.isClickable = true
            defaultChip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.bg_chip)
            defaultChip.setTextAppearance(TextAppearance(this, R.style.chipTextAppearance))

            // "All" starts checked only when no sub-category id is set. Its name "All" then goes
            // into item tags, for example "Festival_All".
            if (subCatId?.isEmpty()!!) {
                subCatName = "All"
                defaultChip.isChecked = true
            }

            cgSubCat?.addView(defaultChip)

            defaultChip.setOnClickListener {
                pageNo = "1"
                totalPage = "1"
                imageId = ""
                defaultChip.isChecked = true
                subCatId = ""
                subCatName = "All"

                isLastPage = false
                isLoading = false

                customTemplateViewModel.getCustomTemplateList(
                    this,
                    customTemplateCatId!!,
                    sizeId!!,
                    imageId!!,
                    subCatId!!,
                    notificationTrack!!,
                    pageNo,
                    languageId!!
                )
            }

            for (j in subCatData.indices) {
                val chip: Chip = Chip(this)
                chip.text = subCatData[j].sub_cat_name
                chip.minHeight = 24
                chip.setEnsureMinTouchTargetSize(false)

                chip.setTextColor(ContextCompat.getColorStateList(this, R.color.chip_text_sub_cat))
                chip.chipStrokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOnSurfaceVariant))
                chip.chipStrokeWidth = 2f
                chip.isCheckedIconVisible = false
                chip.isCheckable = true
                chip.isClickable = true
                chip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.bg_chip)
                chip.setTextAppearance(TextAppearance(this, R.style.chipTextAppearance))

                cgSubCat?.addView(chip)

                chip.setOnClickListener {
                    pageNo = "1"
                    totalPage = ""
                    imageId = ""
                    // The "All" chip is unchecked by hand when a sub-category is picked, because
                    // the two chip kinds are managed separately.
                    defaultChip.isChecked = false
                    chip.isChecked = true
                    subCatId = subCatData[j].sub_cat_id

                    isLastPage = false
                    isLoading = false
                    subCatName = subCatData[j].sub_cat_name!!

                    customTemplateViewModel.getCustomTemplateList(
                        this,
                        customTemplateCatId!!,
                        sizeId!!,
                        imageId!!,
                        subCatId!!,
                        notificationTrack!!,
                        pageNo,
                        languageId!!
                    )
                }
            }

            // Posted so the chip strip scrolls back to its start after the new chips are laid out.
            ltSubCat.post { ltSubCat.smoothScrollTo(0, 0) }
        }
        else {
            ltSubCat?.visibility = View.GONE
            subCatName = ""
        }
    }

    /**
     * Returns the largest value in the array, for example [5, 9, 7] gives 9. An empty array gives
     * 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    /**
     * For request 777 with RESULT_OK, the returned frame replaces the current one. The current
     * template is reselected from the saved id and images so the preview reloads. Because fromApi
     * is false, this also logs a select event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            frameImage = data?.getStringExtra("frameImage")
            frameId = data?.getStringExtra("frameId")

            val template = CustomTemplateModel()
            template.custom_template_id = customTemplateId
            template.org_img = customTemplateImage
            template.pre_org_img = customTemplatePreviewImage

            selectImage(template,false,false)
        }
    }

    /**
     * Makes the given template the current one: it copies its ids, images, esc, isNew and language
     * into the fields the edit actions read. It logs a view event, plus a select event unless
     * fromApi, then loads the preview.
     */
    fun selectImage(customTemplateModel: CustomTemplateModel, clickSimilar: Boolean, fromApi: Boolean) {
        customTemplateId = customTemplateModel.custom_template_id
        customTemplateImage = customTemplateModel.org_img
        // esc must be non-null in every model passed here, since it is forced with !!.
        esc = customTemplateModel.esc!!
        customTemplatePreviewImage = customTemplateModel.pre_org_img
        isNew = customTemplateModel.is_new
        language = customTemplateModel.language_name

        if(!fromApi){
            sendItemSelectEvent(customTemplateModel,"selectItem")
        }
        sendItemSelectEvent(customTemplateModel,"viewItem")

        // Cycling through alternates keeps the original list. Only a direct selection replaces it
        // and updates the " + n" badge, for example " + 3".
        if (!clickSimilar) {
            if (customTemplateModel.similar_image.size > 0) {
                similarImageList = customTemplateModel.similar_image
                txtSimilarImgCount.text = " + " + similarImageList.size.toString()
                linColor.visibility = View.VISIBLE
            } else {
                linColor.visibility = View.GONE
            }
        }

        contentType = customTemplateModel.cnt_type

        // The free badge shows only for non-paid content when the saved user type is "free". Paid
        // content never shows it.
        if (customTemplateModel.cnt_type.equals("paid", true)){
            txtFree.visibility = View.GONE
        }
        else{
            if(PrefsUtils(this).businessUserType == "free"){
                txtFree.visibility = View.VISIBLE
            }
            else{
                txtFree.visibility = View.GONE
            }
        }

        val thumbRequestBuilder = Glide.with(this).asBitmap().load(customTemplateModel.pre_thumb_img)
        val requestBuilder = Glide.with(this).asBitmap().load(customTemplatePreviewImage)
            .thumbnail(thumbRequestBuilder)
            .apply(RequestOptions().placeholder(R.color.colorOnBackground))

        // Because a thumbnail request is attached, onResourceReady can run first with the small
        // bitmap and again with the full preview. The first call already hides the shimmer.
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {

                shimmerViewContainer.visibility = View.GONE
                mlCreate?.visibility = View.VISIBLE
                imgCreateContent.setImageBitmap(bitmap)
            }
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Builds a single-item analytics event for the template. "selectItem" adds the list name and
     * logs a select event, and "viewItem" logs a view event. Any other type builds the bundle but
     * logs nothing. The item carries no index.
     */
    fun sendItemSelectEvent(customTemplateModel: CustomTemplateModel, eventType: String){

        val bundle = Bundle()

        if(eventType == "selectItem"){
            bundle.putString("item_list_name", "Custom  Listing")
        }

        bundle.putString("user_ID", prefsUtils?.userId)
        bundle.putString("screen_name", "Custom Template Screen")
        bundle.putString("previous_screen_name", previousScreen)

        // Uses the current subCatName, so unlike the shared list parameters this tag follows the
        // chip selection, for example "Festival_Offers_Sale".
        val itemTag =
            if(subCatName.isNotEmpty()) (catName?.replace(" ","_") + "_" + subCatName.replace(" ","_"))
            else catName?.replace(" ","_")

        bundle.putString("content_tag",itemTag)

        if(eventType == "selectItem"){
            bundle.putString("Cat1_Cat2_val_element","Table Stakes_Table Stakes_Meeting Specifications")
        }
        else if(eventType == "viewItem"){
            bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Information")
        }

        bundle.putString("subscription_status", if (prefsUtils?.isBusinessSubscribe =="Y") "subscribed" else "non_subscribed")

        val bundleList = arrayListOf<Bundle>()
        val secondaryItem = Bundle().apply {
            putString("item_id",  customTemplateModel.custom_template_id)
            putString("item_name", "Custom_template_" + customTemplateModel.custom_template_id)
            putString(
                "item_category",itemTag
            )
            putString("item_category2", customTemplateModel.language_name)
            putString("item_category3", "image")
        }
        bundleList.add(secondaryItem)

        bundle.putParcelableArrayList("items", bundleList)

        if(eventType == "selectItem"){
            AnalyticsHelper().logSelectItem(this, bundle)
        }
        else if(eventType == "viewItem"){
            AnalyticsHelper().logViewItem(this, bundle)
        }
    }

    /**
     * Leaving the screen reports the remaining viewed items, unless an edit action has already
     * done so.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendRemainEvent()
    }
}
