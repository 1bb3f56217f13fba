package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.FestivalAnimationModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.TEventModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import me.toptas.fancyshowcase.FancyShowCaseView

@SuppressLint("SetTextI18n")
@Suppress("DEPRECATION")
class BusinessFrg : Fragment() {

    var mLastLongClick: Long = 0
    var mBottomSheetDialog: c.r.a.e.r.d_2? = null

    var txtCity: AppCompatTextView? = null
    var content: String = ""
    var frameListDemo = ArrayList<Int>()
    var currentItem: Int = 0
    lateinit var vpPageCallbackDemo: ViewPager2.OnPageChangeCallback
    var isWardSet: String? = ""
    var wardSetMessage: String? = ""
    var wardSetTitle: String? = ""
    var wardBtnText: String? = ""
    var city: String? = ""
    var cityId: String = ""
    var cityName: String = ""
    var districtname: String = ""
    var stateName: String = ""
    var stateShortName: String = ""
    var countryName: String = ""
    var countryShortName: String = ""
    var titleAddBusiness: String = ""
    var descriptionAddBusiness: String = ""
    var btnTextAddBusiness: String = ""
    var isShowCityPopup: String? = ""
    var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    var totalPage: Int = 0

    ////Banner category
    var slideLimit: Int = 0

    var rvCatImageDaily: RecyclerView? = null
    var dailyCategoryAdapter: CategoryAdapter? = null
    private var mRunnable: Runnable? = null
    private var mHandler: Handler? = null
    var frameVPFragmentAdapter: FrameVPFragmentAdapter? = null

    var rvCatImage: RecyclerView? = null
    var lmCatImageRvDaily: LinearLayoutManager? = null
    var categoryList = ArrayList<CategoryDataModel>()
    var categoryListTodayFestival = ArrayList<CategoryDataModel>()
    var categoryListFestival = ArrayList<HomeImageModel>()
    var imageIdList = ArrayList<TEventModel>()
    var sendPageList = ArrayList<Int>()
    var previousScreen: String = ""
    var viewItemListParams = Bundle()
    var imageIdListFestival = ArrayList<TEventModel>()
    var sendPageListFestival = ArrayList<Int>()
    var totalPageFestival: Int = 0
    var lmCatImageRvFestival: LinearLayoutManager? = null
    var lmCatImageRvTodayFestival: LinearLayoutManager? = null

    /////Add business
    var mBottomSheetDialogAddCity: c.r.a.e.r.d_2? = null
    var festivalAnimationData: FestivalAnimationModel? = null
    var sheetViewFrameDemo: View? = null

    //Progress bar
    var pbAddCity: ProgressBar? = null

    //share pref
    private var prefsUtils: PrefsUtils? = null

    /**
     * Validation that added messasage is show at once in a day
     */
    @SuppressLint("SimpleDateFormat")
    fun showAddBusinessDetailsOneTimePopup(): Boolean {
        try {
            // Locale.US keeps the month abbreviations the same on every device, so a date stored
            // under one system language still parses after the user switches to another.
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            // Formatting and then parsing back drops the time of day, so date1 is midnight today
            // and only the calendar day is compared.
            val date1: Date? = sdf.parse(currentDate)
            // An empty stored date means the popup has never shown: today is recorded and it shows
            // once.
            if (prefsUtils!!.addBusinessDetailsPopupDate == "") {
                prefsUtils!!.addBusinessDetailsPopupDate = currentDate
                return true
            }
            // Strictly later only, so a second call on the same day returns false. If the clock
            // moves back, it stays false until today passes the stored day again. Example: a
            // stored day one before today gives true, and today is stored.
            val date2 = date1!!.time > sdf.parse(prefsUtils!!.addBusinessDetailsPopupDate)?.time!!
            if (date2) {
                prefsUtils!!.addBusinessDetailsPopupDate = currentDate
                return true
            }
        } catch (e: Exception) {
        }
        // An unparseable stored date or a missing prefsUtils ends up here, so the popup is
        // suppressed rather than shown.
        return false
    }

    @SuppressLint("SimpleDateFormat")
    fun showDailyOneTimePopup(): Boolean {

        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val date1: Date? = sdf.parse(currentDate)

            // Same once-a-day rule as showAddBusinessDetailsOneTimePopup, kept in its own
            // preference so each popup counts its day separately.
            if (prefsUtils!!.popupDate == "") {
                prefsUtils!!.popupDate = currentDate
                return true
            }
            val date2 = date1!!.time > sdf.parse(prefsUtils!!.popupDate)?.time!!
            if (date2) {
                prefsUtils!!.popupDate = currentDate
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    @SuppressLint("SimpleDateFormat")
    fun showReferEarnDailyOneTimePopup(): Boolean {

        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val date1: Date? = sdf.parse(currentDate)

            // Same once-a-day rule, tracked in referEarnPopupDate.
            if (prefsUtils!!.referEarnPopupDate == "") {
                prefsUtils!!.referEarnPopupDate = currentDate
                return true
            }
            val date2 = date1!!.time > sdf.parse(prefsUtils!!.referEarnPopupDate)?.time!!
            if (date2) {
                prefsUtils!!.referEarnPopupDate = currentDate
                return true
            }
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    @SuppressLint("SimpleDateFormat")
    fun showSubscriptionDailyOneTimePopup(): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val date1: Date? = sdf.parse(currentDate)

            // Same once-a-day rule, tracked in subscriptionPopupDate.
            if (prefsUtils!!.subscriptionPopupDate == "") {
                prefsUtils!!.subscriptionPopupDate = currentDate
                return true
            }
            val date2 = date1!!.time > sdf.parse(prefsUtils!!.subscriptionPopupDate)?.time!!
            if (date2) {
                prefsUtils!!.subscriptionPopupDate = currentDate
                return true
            }
        } catch (e: java.lang.Exception) {
        }
        return false
    }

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

            fun setData(data: CategoryDataModel?) {
                txtCategory.text = data?.name

                ////For Daily wish
                if (data?.name == "Daily Wish") {
                    txtCategory.hide()
                    cardViewLem.show()
                    listOfCategoryImg.hide()
                } else if (data!!.name == "Today Festival") {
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

                    listOfCategoryImg.adapter = categoryAdapterToday

                } else {
                    listOfCategoryImg.show()
                    txtCategory.show()
                    cardViewLem.hide()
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

    var fancyShowCaseView2: FancyShowCaseView? = null
    var fancyShowCaseView3: FancyShowCaseView? = null
    var fancyShowCaseView4: FancyShowCaseView? = null

    var isSkip = false
    var vpPageCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Keeps currentItem in step with the page the user settles on, so other code can read
            // the visible page without querying the ViewPager2.
            currentItem = position
        }
    }

    override fun onDestroyView() {
        // Hide keyboard
        val imm = context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(txtCity?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Removing the pending callback stops it from running after the view is gone.
        mHandler?.removeCallbacks(mRunnable!!) // stop the pending timer callback
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            BusinessFrg().apply {}

        // Consumes every touch
        @JvmStatic
        private fun setDataLambda25(callback: View, event: MotionEvent): Boolean {
            return true
        }

        @JvmStatic
        private fun bottomSheetPreferredLanguageLambda53(it: View) { }
    }

}
