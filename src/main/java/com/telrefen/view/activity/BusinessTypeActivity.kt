/*
 * Lets the user pick a business category from a paged list fetched through BusinessTypeViewModel,
 * either by browsing a three-column grid or by typing or speaking a search that shows a
 * single-column list. setupBusinessTypes attaches the observer that parses each response into
 * businessTypeList, builds the adapter on page 1 and installs the load-more listener. The scroll
 * listener from initView calls that listener near the bottom of the list. pageNo, totalPage,
 * isLoading, searchText and businessTypeList are shared by the scroll listener, the search watcher
 * and that observer. Picking a category opens a confirmation dialog that sends a change request,
 * then either restarts MainActivity or returns the name to the caller.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.InputFilters
import com.telrefen.common.OnLoadMoreListener

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.BusinessTypeAdapter
import com.telrefen.view.model.BusinessTypeDataModel
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.viewmodel.BusinessTypeViewModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import org.json.JSONObject

class BusinessTypeActivity : AppCompatActivity() {
    var businessTypeAdapter: BusinessTypeAdapter? = null
    /**
     * True while the search box holds text. When page 1 arrives, it decides whether the adapter is
     * a single-column list (true) or a three-column grid (false).
     */
    var isSearch=false
    var lastVisibleItem = 0
    var totalItemCount = 0
    var prefsUtils: PrefsUtils? = null
    /**
     * Starts as an empty string and is passed with !! to registerBusiness, so it must not be set
     * to null.
     */
    var referralCode: String? = ""
    /**
     * Empty or null makes back and the add-category row go through registration. "changeCat" turns
     * an empty result into a toast, and "account_change_cat" makes a confirmed change restart
     * MainActivity.
     */
    var from: String? = ""
    var cityId: String? = ""
    /**
     * Replaced in setupBusinessTypes by the instance from ViewModelProvider, so later fetches go
     * through the activity-scoped view model.
     */
    var businessTypeViewModel: BusinessTypeViewModel = BusinessTypeViewModel()
    /**
     * Trimmed text of the search box. It is sent with every page request and shown in the
     * suggestion row when nothing matches.
     */
    var searchText = ""
    var businessTypeList = ArrayList<BusinessTypeModel>()
    var popularBusinessTypeList = ArrayList<BusinessTypeModel>()
    /**
     * Taken from each response and handed to the adapters and to the add-category request.
     */
    var isBusinessSetupOnBoard = ""
    /**
     * One-based page to fetch. It is reset to 1 on each search change and raised only by the
     * load-more listener.
     */
    var pageNo = 1
    /**
     * Parsed from total_page in each response; the load-more listener stops once pageNo reaches
     * it.
     */
    var totalPage: Int? = 0
    /**
     * Rebuilt after every response, so it reads the current pageNo and searchText. It is null
     * until the first response, so scrolling before then requests nothing.
     */
    var mOnLoadMoreListener: OnLoadMoreListener? = null
    /**
     * How many items from the end the next page is requested.
     */
    var visibleThreshold: Int? = 2
    /**
     * Guards against repeated load requests: set true once a load is triggered and set back to
     * false when a response is handled.
     */
    var isLoading: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_type)
        // initView runs first because it reads the from and cityId extras that the observer and
        // click handlers pass on.
        initView()
        setupBusinessTypes()
        onClickView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the request code used by the voice search button, so only speech results are
        // handled here.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Takes the first recognizer hypothesis. Setting the text fires the search
            // TextWatcher, which fetches the matching categories.
            findViewById<AppCompatEditText>(R.id.etSearchBusinessType).setText(result!![0]!!)
            sendCatRegisterType("Voice Search")
        }
    }

    /**
     * For binding view
     */
    private fun initView() {
        prefsUtils = PrefsUtils(this)
        AnalyticsHelper().trackScreen(this, "Business Category")
        if (intent.extras != null) {
            // cityId is only overwritten when its extra is present, but from becomes null if
            // extras exist without a "from" key.
            from = intent?.extras?.getString("from")
            if (intent?.extras?.getString("cityId") != null) {
                cityId = intent?.extras?.getString("cityId")
            }
        }
        findViewById<NestedScrollView?>(R.id.nsMain)?.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    val view = v.getChildAt(v.childCount - 1)
                    val diff = (view.measuredHeight - v.measuredHeight)
                    if (scrollY>=diff) {
                        // Only a downward scroll at the bottom can trigger loading.
                        if (scrollY > oldScrollY) {
                            totalItemCount = findViewById<RecyclerView?>(R.id.rvBusinessTypes)?.layoutManager!!.itemCount
                            // The cast also holds for the three-column grid, since
                            // GridLayoutManager extends LinearLayoutManager.
                            lastVisibleItem = (findViewById<RecyclerView?>(R.id.rvBusinessTypes)?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            if (!isLoading!!) {
                                // With 20 items loaded and item 18 the last visible one, 20 <= 18
                                // + 2 is true, so the next page is requested.
                                if (totalItemCount <= lastVisibleItem + visibleThreshold!!) {
                                    if (mOnLoadMoreListener != null) {
                                        mOnLoadMoreListener?.onLoadMore()
                                    }
                                    // Set even when no listener exists yet; the next handled
                                    // response sets it back to false.
                                    isLoading = true
                                }
                            }
                        }
                    }
                })

    }

    /**
     * click listener
     */
    private fun onClickView() {
        // finish act
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            // Routed through onBackPressed so the same registration path applies to the back icon.
            onBackPressed()
        }
        // add category
        findViewById<LinearLayoutCompat>(R.id.linAddSuggestion).setOnClickListener {
            // Without a from extra, the user must confirm before a new-category request is sent.
            // Otherwise the setup flow opens with the default business type.
            if (from.isNullOrEmpty()) {
                conformationDialog()
            } else {
                var intent = Intent(this, BusinessSetupFlowActivity::class.java)
                intent.putExtra("businessTypeId", AppGlobals.defaultBusinessTypeId)
                intent.putExtra("from", "business")
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to
                // BusinessSetupFlowActivity. Finishing here lets that activity reply to whoever
                // started this one.
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                startActivity(intent)
                finish()
            }
        }
        // voice search
        findViewById<AppCompatImageView>(R.id.imgSpeak).setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to text")
            try {
                // Uses the same 1234 code that onActivityResult checks.
                startActivityForResult(intent, 1234)
            } catch (e: Exception) {
                // Starting fails when no speech recognizer can handle the intent; the exception
                // message is shown instead.
                Toast.makeText(this, " ${e.message}", Toast.LENGTH_SHORT).show()
            }

        }
    }


    /**
     * add category request confirmation dialog
     */
    private fun conformationDialog() {
        val myDeleteDialog = MaterialAlertDialogBuilder(this@BusinessTypeActivity, R.style.AlertDialogTheme)
        // Not cancelable, so the dialog closes only through YES or NO.
        myDeleteDialog.setCancelable(false)
        myDeleteDialog.setMessage("Send Request To Add Your Category?")
        myDeleteDialog.setPositiveButton("YES") { dialog, which ->
            dialog.dismiss()
            // Only YES sends the request; NO just closes the dialog.
            addCatRequest()
        }
                .setNegativeButton("NO") { dialog, which ->
                    dialog.dismiss()
                }
                .show()
    }


    /**
     * hit api when business type not found
     */
    private fun addCatRequest() {
        // cat reg flow
        val viewModel = ViewModelProvider(this).get(BusinessTypeViewModel::class.java)
        // Blocks all touch input on the window while the registration request is made; this method
        // does not clear the flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Registers with the default business type and sends the typed searchText as the wanted
        // category name. The current referral code, city and onboarding flag go with it.
        viewModel.registerBusiness(this@BusinessTypeActivity, AppGlobals.defaultBusinessTypeId, referralCode!!,
                cityId, searchText, isBusinessSetupOnBoard, null, "", "Other", "N", "")
    }

    /**
     * Bottom Sheet sub category
     */
    fun subCatBottomSheet(businessTypeModel: BusinessTypeModel) {
        val dialog = BottomSheetDialog(this@BusinessTypeActivity)
        val sheetView: View = layoutInflater.inflate(R.layout.dialog_bottom_sub_category, null)
        dialog.setContentView(sheetView)
        // After setContentView, the sheet's parent is the dialog's bottom-sheet container. Its
        // behavior is forced to expanded so the sub-category list opens fully.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetView.findViewById<AppCompatTextView>(R.id.txtMainCatName).text = businessTypeModel.name
        sheetView.findViewById<RecyclerView>(R.id.rvSubCategory).layoutManager = LinearLayoutManager(this@BusinessTypeActivity)
        // Runs the adapter in "subCat" mode with no main list. It gets the tapped category's
        // sub_category items and that category's id.
        val adapter = BusinessTypeAdapter(this@BusinessTypeActivity, null, "subCat", from, referralCode, cityId, businessTypeModel.sub_category, businessTypeModel.id, searchText, isBusinessSetupOnBoard, "N")
        sheetView.findViewById<RecyclerView>(R.id.rvSubCategory).adapter = adapter
        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * business type get data from api
     */
    private fun setupBusinessTypes() {
        // Must run before the observer below, so fetches from the search watcher and the load-more
        // listener go through this same instance.
        businessTypeViewModel = ViewModelProvider(this).get(BusinessTypeViewModel::class.java)
        findViewById<AppCompatEditText>(R.id.etSearchBusinessType).filters = arrayOf(InputFilters.defaultFilter)
        // The shimmer shows and the content stays hidden until the first response is handled.
        findViewById<ShimmerFrameLayout>(R.id.shimmerViewBusinessType).visibility=View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.linMain).visibility=View.GONE
        // This observer handles page 1, later pages and search results alike, and each emission
        // hides the loaders.
        businessTypeViewModel.getBusinessType(this@BusinessTypeActivity, pageNo.toString(), searchText).observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linMain).visibility=View.VISIBLE
            findViewById<ShimmerFrameLayout>(R.id.shimmerViewBusinessType).visibility=View.GONE
            findViewById<ProgressBar>(R.id.pbSearch).visibility = View.GONE
            // The emitted value is turned into a string and parsed by Gson into
            // BusinessTypeDataModel.
            val response = Gson().fromJson(it.toString(), BusinessTypeDataModel::class.java)
            // total_page arrives as text and is converted with toInt, which throws
            // NumberFormatException on a non-numeric value.
            totalPage = response.total_page.toInt()
            // Items are appended, so page 2 follows page 1. The search watcher starts a new list
            // before each page-1 fetch.
            businessTypeList.addAll(response.business_type)
            isBusinessSetupOnBoard = response.isBusinessSetupOnBoard
            isLoading = false
            // Page 1 builds a new adapter over the current businessTypeList; later pages only
            // notify the existing one.
            if (pageNo == 1) {
                if (businessTypeList.size > 0) {
                    findViewById<LinearLayoutCompat>(R.id.linSuggestion).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvBusinessTypes).visibility = View.VISIBLE
                    // Search results show as a single-column list and browsing as a three-column
                    // grid. The last adapter argument is "N" or "Y" to match.
                    if (isSearch){
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).layoutManager = LinearLayoutManager(this@BusinessTypeActivity)
                        businessTypeAdapter = BusinessTypeAdapter(this@BusinessTypeActivity, businessTypeList, "mainCat", from, referralCode, cityId, null, "", searchText, isBusinessSetupOnBoard, "N")
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).adapter = businessTypeAdapter
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).setHasFixedSize(true)
                    }else {
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).layoutManager = GridLayoutManager(this@BusinessTypeActivity, 3)
                        businessTypeAdapter = BusinessTypeAdapter(this@BusinessTypeActivity, businessTypeList, "mainCat", from, referralCode, cityId, null, "", searchText, isBusinessSetupOnBoard,"Y")
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).adapter = businessTypeAdapter
                        findViewById<RecyclerView>(R.id.rvBusinessTypes).setHasFixedSize(true)
                    }
                } else {
                    // With no matches, "changeCat" only shows a toast. Any other caller shows the
                    // add-suggestion row, labelled with the searched text.
                    if (from.equals("changeCat")) {
                        Toast.makeText(this, "Category Not Found", Toast.LENGTH_SHORT).show()
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.linSuggestion).visibility = View.VISIBLE
                    }
                    findViewById<RecyclerView>(R.id.rvBusinessTypes).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.txtSuggestedCatName).text = searchText
                }
            } else {
                // Items were appended to businessTypeList above, so the adapter is only told to
                // redraw.
                businessTypeAdapter?.notifyDataSetChanged()
            }
            // Recreated on each response. For example, with pageNo 1 and totalPage 3, the next
            // calls fetch pages 2 and 3, and then nothing.
            mOnLoadMoreListener = object : OnLoadMoreListener {
                override fun onLoadMore() {
                    if (pageNo < totalPage!!) {
                        ++pageNo
                        // pbLoadMore is hidden again by the observer above when it handles a
                        // response.
                        findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.VISIBLE
                        businessTypeViewModel.getBusinessType(this@BusinessTypeActivity, pageNo.toString(), searchText)
                    }
                }
            }
            popularBusinessTypeList = response.popular_business_type
        })

        findViewById<AppCompatEditText>(R.id.etSearchBusinessType).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke that leaves non-empty text fetches page 1 again. Clearing the
                // text fetches page 1 of the browse list.
                searchText = s.toString().trim()
                pageNo = 1
                if (searchText.isNotEmpty()) {
                    // Read when page 1 comes back, to choose the list layout.
                    isSearch = true
                    findViewById<ProgressBar>(R.id.pbSearch).visibility = View.VISIBLE
                    if (pageNo == 1) {
                        // A new list object; when page 1 arrives, the observer builds a new
                        // adapter around it.
                        businessTypeList = ArrayList()
                    }
                    businessTypeViewModel.getBusinessType(this@BusinessTypeActivity, pageNo.toString(), searchText)
                } else {
                    isSearch = false
                    businessTypeList = ArrayList()
                    businessTypeViewModel.getBusinessType(this@BusinessTypeActivity, pageNo.toString(), searchText)
                }
            }
        })
    }


    override fun onBackPressed() {
        // With no from extra, back logs the exit and registers with the default type instead of
        // calling the normal back handling.
        if (from.isNullOrEmpty()) {
            sendCatRegisterType("User Go Back")
            registerBusinessByDefault()
        } else {
            super.onBackPressed()
        }
    }

    fun changeCategory(businessTypeId: String?, businessName: String?, value: String?) {
        // value is passed through as the image for the dialog's icon.
        dialogCatSelectionConformation(businessTypeId, businessName, value)
    }

    fun registerBusinessByDefault() {
        // Uses the default business type with empty referral, city and name, unlike addCatRequest,
        // which sends the current ones.
        businessTypeViewModel.registerBusiness(this@BusinessTypeActivity, AppGlobals.defaultBusinessTypeId,
                "", "", "", "Y", null, "", "Other", "Y", "")
    }

    /**
     * dialog Confirmation Category selection
     */
    @SuppressLint("InflateParams")
    fun dialogCatSelectionConformation(businessTypeId: String?, businessName: String?, value: String?) {
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_custom_cat_conformation, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        builder.setCancelable(false)
        // show() returns the dialog, so the buttons below can dismiss it.
        val alertDialog = builder.show()
        val icon: CircleImageView = dialogView.findViewById(R.id.imgCategory)
        // value and the circular icon view are handed to AnalyticsHelper.loadImage.
        AnalyticsHelper().loadImage(this@BusinessTypeActivity, value, icon)
        val bizCatName: AppCompatTextView = dialogView.findViewById(R.id.bizCatName)
        // The flag-taking fromHtml exists from API 24, and older versions use the single-argument
        // form. businessName is read as HTML, so any markup in it is rendered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bizCatName.text = Html.fromHtml("$businessName Category", Html.FROM_HTML_MODE_COMPACT)
        } else {
            bizCatName.text = Html.fromHtml("$businessName Category")
        }

        // cancel button
        dialogView.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            // analytics tracking is always on
            if ("Y" == "Y") {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@BusinessTypeActivity)
                mFirebaseAnalytics.setUserId(PrefsUtils(this@BusinessTypeActivity).userId)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "biz_category_change_cancel_click")
                bundle.putInt("eventValue", 1)
                mFirebaseAnalytics.logEvent("biz_category_change_cancel_click", bundle)

            }
            // Cancel only logs and closes; no request is sent.
            alertDialog.dismiss()
        }
        // conform button
        dialogView.findViewById<MaterialButton>(R.id.btnConform).setOnClickListener {
            // analytics tracking is always on
            if ("Y" == "Y") {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@BusinessTypeActivity)
                mFirebaseAnalytics.setUserId(PrefsUtils(this@BusinessTypeActivity).userId)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "biz_category_change_conform_click")
                bundle.putInt("eventValue", 1)
                mFirebaseAnalytics.logEvent("biz_category_change_conform_click", bundle)

            }
            alertDialog.dismiss()
            // Touches stay blocked until the change request's observer runs.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
            // Both the stored businessId and the chosen businessTypeId are force-unwrapped, so a
            // null in either throws here.
            homeViewModel.requestForChange(this, PrefsUtils(this).businessId!!, businessTypeId!!).observe(this, Observer {
                if (window != null) {
                    // The flag is cleared on any emission before the null check. A null result
                    // still unblocks the screen but leaves the activity open.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
                if (it != null) {
                    val jsonObject = JSONObject(it.toString())
                    // optString gives an empty string for a missing key, and that value is still
                    // saved to prefs.
                    val categoryId = jsonObject.optString("biz_type_id")
                    val mainCategoryId = jsonObject.optString("main_business_type_id")
                    prefsUtils?.businessCategoryId = categoryId
                    prefsUtils?.businessMainCategoryId = mainCategoryId
                    // From the account screen, the app restarts at MainActivity in a new task with
                    // the back stack cleared. Any other caller receives the category name as a
                    // RESULT_OK result.
                    if (from == "account_change_cat") {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("catName", businessName)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }

            })
        }
    }

    fun sendCatRegisterType(catSelectType: String) {
        val returnBundle = Bundle()
        // Screen names and the element value are fixed strings. Only cat_select_type changes per
        // call, for example "Voice Search" or "User Go Back".
        returnBundle.putString("screen_name", "Business Category")
        returnBundle.putString("previous_screen_name", "Preferred languages")
        returnBundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
        returnBundle.putString("cat_select_type", catSelectType)
        // Maps the stored subscription flag to a label; anything but "Y", null included, counts as
        // non_subscribed.
        val subCodeStatus: String = if (PrefsUtils(this@BusinessTypeActivity).isBusinessSubscribe == "Y") {
            "subscribed"
        } else {
            "non_subscribed"
        }
        returnBundle.putString("subscription_status", subCodeStatus)
        returnBundle.putString("user_ID", PrefsUtils(this@BusinessTypeActivity).userId)
        AnalyticsHelper().logEvent(this@BusinessTypeActivity, "business_cat_select_type", returnBundle)
    }
}
