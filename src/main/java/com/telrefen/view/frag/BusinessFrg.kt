package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.BusinessTypeActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.CustomTemplateAnimationActivity
import com.telrefen.view.activity.SelectCityActivity
import com.telrefen.view.activity.SubcategoryActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.FestivalAnimationModel
import com.telrefen.view.model.GiftPackageModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.telrefen.view.viewmodel.StoryViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.bottom_sheet_request_custom_frame.view.*
import me.toptas.fancyshowcase.FancyShowCaseView
import java.util.ArrayList

class BusinessFrg : Fragment() {

    private var homeViewModel: HomeViewModel = HomeViewModel()
    private var storyViewModel: StoryViewModel = StoryViewModel()
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    private var slideLimit: Int = 0

    private var prefsUtils: PrefsUtils? = null
    private var totalPage: Int = 0
    private var totalPageFestival: Int = 0
    private var businessList: ArrayList<BusinessModel> = ArrayList()
    private var dailyCategoryAdapter: CategoryAdapter? = null
    private var mLastLongClick: Long = 0
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mBottomSheetDialogAddCity: BottomSheetDialog? = null
    private var rvCatImageDaily: RecyclerView? = null
    private var sheetViewFrameDemo: View? = null
    private var sizeId: String = "2"
    private var scale: String = "1:1"
    private var content: String = ""
    private var appUpdateManager: AppUpdateManager? = null
    private var appUpdateInfo: AppUpdateInfo? = null
    private var rvCatImage: RecyclerView? = null
    var currentItem: Int = 0
    var frameListDemo = ArrayList<Int>()
    private var frameVPFragmentAdapter: FrameVPFragmentAdapter? = null
    private var fancyShowCaseView2: FancyShowCaseView? = null
    private var fancyShowCaseView3: FancyShowCaseView? = null
    private var fancyShowCaseView4: FancyShowCaseView? = null
    private var festivalAnimationData: FestivalAnimationModel? = null
    private var isWardSet: String? = ""
    private var wardSetMessage: String? = ""
    private var wardSetTitle: String? = ""
    private var wardBtnText: String? = ""
    private var city: String? = ""
    private var cityId: String = ""
    private var cityName: String = ""
    private var districtname: String = ""
    private var stateName: String = ""
    private var stateShortName: String = ""
    private var countryName: String = ""
    private var countryShortName: String = ""
    private var txtCity: AppCompatTextView? = null
    private var pbAddCity: ProgressBar? = null
    private var titleAddBusiness: String = ""
    private var descriptionAddBusiness: String = ""
    private var btnTextAddBusiness: String = ""
    private var isShowCityPopup: String? = ""
    private var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    private var isSkip: Boolean = false
    private var previousScreen: String = ""
    private var lmCatImageRvDaily: LinearLayoutManager? = null
    private var categoryList: ArrayList<CategoryDataModel> = ArrayList()
    private var categoryListTodayFestival: ArrayList<CategoryDataModel> = ArrayList()
    private var categoryListFestival: ArrayList<HomeImageModel> = ArrayList()
    private var imageIdList: ArrayList<TEventModel> = ArrayList()
    private var sendPageList: ArrayList<Int> = ArrayList()
    private var viewItemListParams: Bundle = Bundle()
    private var imageIdListFestival: ArrayList<TEventModel> = ArrayList()
    private var sendPageListFestival: ArrayList<Int> = ArrayList()
    private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()
    private var lmCatImageRvTodayFestival: LinearLayoutManager? = null
    private var lmCatImageRvFestival: LinearLayoutManager? = null
    private var isAllowedBusinessAdd: String? = "N"

    /**
     * Records the selected page so other code can read it from currentItem.
     */
    private var vpPageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentItem = position
        }
    }

    private fun addCity(activity: Activity) {
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["city"] = city!!
        requestBody["cityId"] = cityId
        requestBody["cityName"] = cityName
        requestBody["district"] = districtname
        requestBody["state"] = stateName
        requestBody["stateShortName"] = stateShortName
        requestBody["country"] = countryName
        requestBody["countryShortName"] = countryShortName
        requestBody["customTemplateId"] = ""
        requestBody["manualTypeId"] = "1"
        requestBody["openManually"] = "N"
        requestBody["selectedCityId"] = cityId
        requestBody["selectedCityName"] = cityName

        mBottomSheetDialogAddCity?.dismiss()
    }

    /**
     * A null response still hides the progress bar and restores touch, but leaves the city sheet
     * open and shows no message.
     */
    private fun onCityAdded(response: JsonObject?) {
        val currentActivity = requireActivity()
        pbAddCity?.visibility = View.GONE
        // Re-enables touch input on the activity window, which FLAG_NOT_TOUCHABLE blocks.
        currentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (response != null) {
            Toast.makeText(
                activity,
                "City Added Successfully.",
                Toast.LENGTH_SHORT
            ).show()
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
            layoutParams.setMargins(8, 0, 8, 0)
            ivIndicator.layoutParams = layoutParams

            ivIndicator.setImageResource(R.drawable.ic_dot_unselected)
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
     * Title, description and button text come from fields, so they show blank while those fields
     * are still empty.
     */
    private fun bottomSheetAddBusinessDetails(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)

        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_add_business_details,
            null
        )
        mBottomSheetDialog.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<TextView>(R.id.txtTitleAddBusiness).text =
            titleAddBusiness
        sheetView.findViewById<TextView>(R.id.txtDescriptionAddBusiness).text =
            descriptionAddBusiness
        sheetView.findViewById<MaterialButton>(R.id.btnAddBusinessDetails).text =
            btnTextAddBusiness

        sheetView.findViewById<MaterialButton>(R.id.btnAddBusinessDetails).setOnClickListener {
            // The sheet is dismissed before the new screen starts, so it is not left open on
            // return.
            mBottomSheetDialog.dismiss()
            startActivity(Intent(requireActivity(), AddBusinessDetailsActivity::class.java))

        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()
    }

    /**
     * Reuses the dialog held in mBottomSheetDialog instead of creating one, and replaces its
     * content on each call.
     */
    private fun bottomSheetChangeBusinessDialog(activity: Activity) {


        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_change_business, null)
        mBottomSheetDialog?.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED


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
        mBottomSheetDialog?.show()
    }

    private fun bottomSheetCouponCodeSuccess(
        activity: Activity,
        giftPackageModel: GiftPackageModel
    ) {
        val mBottomSheetDialogCouponCode = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_coupon_code_success,
            null
        )
        mBottomSheetDialogCouponCode.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<MaterialButton>(R.id.btnTakeMeToDesign).setOnClickListener {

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

            mBottomSheetDialogCouponCode.dismiss()
            // Opens the custom template screen at 2000 by 2000 with sizeId "2", the same size used
            // for the 1:1 scale elsewhere in this class.
            val intent = Intent(activity, CustomTemplateActivity::class.java)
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

    private fun bottomSheetPreferredLanguage(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_preferred_language,
            null
        )

        mBottomSheetDialog.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<MaterialButton>(R.id.btnSetLanguage).setOnClickListener {
        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    /**
     * sheetViewFrameDemo is kept in a field because addIndicator and vpPageCallbackDemo read it;
     * opening this sheet again replaces it, and later dot updates go to the newest sheet.
     */
    private fun bottomSheetRequestFrame(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)
        // The list is rebuilt on each call so frames and dots from an earlier sheet are not
        // carried over.
        frameListDemo = ArrayList()
        sheetViewFrameDemo = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_request_custom_frame,
            null
        )

        mBottomSheetDialog.setContentView(sheetViewFrameDemo!!)
        val mBehavior: BottomSheetBehavior<*> =
            BottomSheetBehavior.from(sheetViewFrameDemo!!.parent as View)
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED

        frameListDemo.add(R.drawable.demo_frame_one)
        frameListDemo.add(R.drawable.demo_frame_two)

        // The callback is registered before the dots are added; early page events find no child
        // and are ignored.
        sheetViewFrameDemo?.vpFrameDemo?.registerOnPageChangeCallback(vpPageCallbackDemo)

        frameVPFragmentAdapter = FrameVPFragmentAdapter(
            activity as FragmentActivity,
            frameListDemo
        )

        sheetViewFrameDemo?.vpFrameDemo?.adapter = frameVPFragmentAdapter

        // Keeps one page on each side alive; with the two demo frames, both stay created.
        sheetViewFrameDemo?.vpFrameDemo?.offscreenPageLimit = 1

        // The position argument is unused for "add", so every dot starts unselected.
        frameListDemo.forEachIndexed { index, _ -> addIndicator(0, index, "add") }

        sheetViewFrameDemo?.imgCloseBsFrame?.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        sheetViewFrameDemo?.btnRequestCustomFrame?.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        sheetViewFrameDemo?.btnDoNotShowAgain?.setOnClickListener {
            // Only the "do not show again" button clears this preference; closing or requesting
            // leaves it set.
            prefsUtils?.showCustomFrameRequestPopup = false
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()
    }

    /**
     * The dialog is held in a field so addCity and onCityAdded can dismiss it. txtCity and
     * pbAddCity are kept for updates made after a city is chosen.
     */
    private fun bottomSheetSelectCity(activity: Activity, model: SubscriptionDataModel) {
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
        mBehavior.peekHeight = BottomSheetBehavior.STATE_EXPANDED

        txtCity = sheetView.findViewById(R.id.txtCity)
        pbAddCity = sheetView.findViewById(R.id.pbAddCity)
        sheetView.findViewById<TextView>(R.id.txtCityTitle).text = model.title


        sheetView.findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {
            val intent = Intent(activity, SelectCityActivity::class.java)
            intent.putExtra("from", "home")
            intent.putExtra("normalSelectCity", "")
            intent.putExtra("title", "Add Your City")
            intent.putExtra("showHashTag", false)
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
     * Shows the update prompt only when a non-null install state arrives.
     */
    private val listener: InstallStateUpdatedListener? = InstallStateUpdatedListener { installState ->
        if (installState != null) popupSnackbarForCompleteUpdate()
    }

    /**
     * Repaints every dot on each page change, so exactly one dot, the one matching position, shows
     * as selected.
     */
    var vpPageCallbackDemo = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            for (i in 0 until frameListDemo.size) {
                addIndicator(position, i, "update")
            }
        }
    }

    /**
     * Each page gets a new FrameDemoFrg. The drawable resource id travels in the arguments Bundle,
     * which the fragment still has after it is recreated.
     */
    class FrameVPFragmentAdapter(
        activity: FragmentActivity,
        private var frames: ArrayList<Int>
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return frames.size
        }

        override fun createFragment(position: Int): Fragment {
            val frameFragment = FrameDemoFrg()
            val args = Bundle()
            args.putInt("frameUrl", frames[position])
            frameFragment.arguments = args
            return frameFragment
        }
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

        override fun getItemCount(): Int {

            return categoryList.size

        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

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

            holder.topbusinessMainContainer.setOnClickListener {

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
                    intent.putExtra("catId", details.id)
                    intent.putExtra("slug", details.slug)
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

}
