/*
 * Runs the business home screen. After the view is created it loads the business list, copies the
 * chosen business into PrefsUtils, and then requests the animated video categories and the home
 * data; setData spreads that home response over banners, rows and popups. The nested adapters keep
 * a reference to this fragment and read its scale, sizeId, previousScreen and impression lists
 * while they bind and handle taps. Images seen while scrolling are deduplicated into two lists and
 * sent through one shared bundle, with partial pages flushed before the user leaves the screen.
 * Date strings in PrefsUtils ration the popups, and results from the city pickers, the business
 * editor, the category picker and payment come back through onActivityResult by request code.
 */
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
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.telrefen.common.AppGlobals
import com.telrefen.common.KeySS
import com.telrefen.view.activity.CitySearchActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.activity.SelectWardActivity
import com.telrefen.view.model.BusinessDataModel
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.model.DailyBonusDataModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import java.util.Locale
import com.telrefen.view.activity.PackageActivity
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUser
import com.potyvideo.library.AndExoPlayerView
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import kotlin.math.roundToInt
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ChangeCatRequestActivity
import com.telrefen.view.activity.FreeGiftVoucherActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.ScratchWinActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WebViewActivity
import com.telrefen.view.model.AnimatedVideoCategoryData
import com.telrefen.view.model.TrendingPopupDataModel
import com.telrefen.view.viewmodel.AnimatedVideoVM
import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieAnimationView
import com.telrefen.common.FrgChangeListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.TextUtils
import com.telrefen.common.BundleFactory
import com.telrefen.view.model.FestivalDailyTagModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.webengage.sdk.android.WebEngage
import android.widget.HorizontalScrollView
import com.google.android.material.card.MaterialCardView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.telrefen.utils.FirebaseUtils
import com.telrefen.view.activity.AdminStoryActivity
import com.telrefen.view.activity.AnimatedReelsActivity
import de.hdodenhof.circleimageview.CircleImageView
import android.os.SystemClock
import com.telrefen.utils.FBAnalyticsEventLogger
import com.telrefen.view.activity.NotificationActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.activity.SearchActivity
import com.telrefen.analytics.FBAnalytics
import com.telrefen.view.activity.MarketplaceWebActivity
import com.telrefen.view.activity.AllFestivalActivity
import com.telrefen.view.activity.ReelsActivity
import android.graphics.Color
import android.view.MotionEvent
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.telrefen.view.model.HomeDataModel
import com.google.android.material.textview.MaterialTextView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.core.content.ContextCompat
import com.telrefen.common.BundleFactory as OutlinedCalls
import com.telrefen.view.activity.BusinessProfilePreviewActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.google.android.material.resources.TextAppearance
import androidx.recyclerview.widget.GridLayoutManager
import com.telrefen.view.adapter.BusinessAdapter
import com.telrefen.view.adapter.DailyBonusAdapter
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.telrefen.util.ImageLoader
import java.util.Objects
import android.util.Log
import com.telrefen.db.AppDatabase
import com.telrefen.view.model.CityModel
import android.view.View.GONE
import android.view.inputmethod.InputMethodManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.telrefen.view.model.SizeDataModel
import android.util.DisplayMetrics
import android.widget.FrameLayout
import com.telrefen.view.activity.FavoriteActivity
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.telrefen.view.activity.BusinessCardActivity
import com.telrefen.view.activity.CustomCollageListActivity
import com.telrefen.view.activity.CustomCreateVideoActivity
import com.telrefen.view.activity.ImageToVideoActivity
import com.telrefen.view.activity.PreferredLanguageActivity
import com.telrefen.view.activity.ProfileActivity
import com.telrefen.view.activity.ReadyAllTemplateActivity
import com.telrefen.view.activity.ReadyTemplateActivity
import com.telrefen.view.activity.SocialMediaPackageActivity
import com.telrefen.view.model.TrendingModel
import com.bumptech.glide.request.target.BitmapImageViewTarget
import android.view.Display

/**
 * Home-screen fragment that sends popup button taps to their target screens and loads animated
 * video categories into the daily category adapter.
 *
 * Home screen for the current business. It shows a shimmer until home data arrives, routes the
 * user when the festival Lottie animation ends, and drives the Play in-app update flow.
 *
 * Home-tab fragment that reports image impressions to Firebase Analytics in pages of 8 and shows
 * offer banners and popups from a SubscriptionDataModel.
 *
 * Home fragment logic. It wires the offer card's click routing, turns a trending popup into a
 * local broadcast, tracks the main scroll position and keeps the offer card bouncing.
 *
 * Home-screen fragment whose click handlers log analytics and then open the matching screen. Each
 * handler takes the clicked view but does not use it.
 *
 * Fragment for the business home screen. setData fills every section from one server response.
 * Each section is shown only when its data is present, and hidden with GONE otherwise.
 *
 * Hosts the home-screen rows. The nested adapters call back into this fragment for its activity,
 * analytics context and row actions.
 */
@SuppressLint("SetTextI18n")
@Suppress("DEPRECATION")
class BusinessFrg : Fragment() {

    /**
     * Built directly only so the field is never null. initViews replaces it with the
     * ViewModelProvider instance before businessDataObserver attaches its first observer.
     */
    private var homeViewModel: HomeViewModel = HomeViewModel()
    /**
     * Replaced in initViews by the instance from ViewModelProvider scoped to this fragment.
     */
    private var storyViewModel: StoryViewModel = StoryViewModel()
    /**
     * Handler on the main looper plus the runnable that advance the trending pager. startTimer
     * always creates both together, so whenever the handler exists the runnable exists too.
     * onDestroyView, onDestroy and changeBiz remove the pending tick.
     */
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    /**
     * Number of trending slides in the last home response. slideTrending resets currentItem to 0
     * once it reaches this value.
     */
    private var slideLimit: Int = 0

    /**
     * Set in onCreateView and again in initViews. Many reads below use !!, so it must exist before
     * any view work starts.
     */
    private var prefsUtils: PrefsUtils? = null
    /**
     * Number of complete 8-image pages in imageIdList, recomputed on every manageSendEvent call.
     * For example 19 ids give 2 pages, and the last 3 ids wait for sendRemainEvent.
     */
    private var totalPage: Int = 0
    /**
     * Same page count for imageIdListFestival, recomputed by manageSendEventFestival.
     */
    private var totalPageFestival: Int = 0
    /**
     * Businesses from the last business-list response. manageSelectedBusiness marks exactly one of
     * them selected when the stored id matches, and the change-business sheet lists this same
     * instance.
     */
    private var businessList: ArrayList<BusinessModel> = ArrayList()
    /**
     * Daily category adapter from the last home response. It is kept because the animated video
     * categories can arrive before or after it is built, and addAnimatedData must reach whichever
     * adapter exists.
     */
    private var dailyCategoryAdapter: CategoryAdapter? = null
    /**
     * elapsedRealtime in milliseconds of the last accepted tap. It is shared by the business,
     * notification and festival icon handlers, so an accepted tap on one of them also blocks the
     * others for a second.
     */
    private var mLastLongClick: Long = 0
    /**
     * Change-business sheet. It is kept in a field so that changeBiz and editBiz, which run after
     * a row action, can dismiss it.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * City picker sheet. onCityAdded and the close icon dismiss it after the picker screen returns
     * and the city has been saved.
     */
    private var mBottomSheetDialogAddCity: BottomSheetDialog? = null
    /**
     * Inner list of the most recently bound daily row. findVisibleItemDaily uses it only to post
     * work to the UI queue.
     */
    private var rvCatImageDaily: RecyclerView? = null
    /**
     * Content view of the custom-frame sheet. addIndicator finds the dot container through it, so
     * it must be set before any dot is added.
     */
    private var sheetViewFrameDemo: View? = null
    /**
     * Size id sent to getHomeData and to the editors. It changes together with scale when a size
     * row's view-all link calls changeSizeOfHome.
     */
    private var sizeId: String = "2"
    /**
     * Aspect ratio string that travels with sizeId into editor and setup intents.
     */
    private var scale: String = "1:1"
    /**
     * available_data of the recommended section, copied from each home response.
     */
    private var content: String = ""
    /**
     * Created in manageAppUpdate. The install listener calls completeUpdate on it once a flexible
     * download has finished.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var appUpdateInfo: AppUpdateInfo? = null
    private var rvCatImage: RecyclerView? = null
    /**
     * Index of the trending page. vpPageCallback updates it when the user swipes, and
     * slideTrending advances it on each timer tick, so the auto-slide continues from the page the
     * user picked.
     */
    var currentItem: Int = 0
    /**
     * Drawable ids of the sample frames in the custom-frame sheet. The list is rebuilt each time
     * that sheet opens, and both the pager and the dots follow its size.
     */
    var frameListDemo = ArrayList<Int>()
    private var frameVPFragmentAdapter: FrameVPFragmentAdapter? = null
    private var fancyShowCaseView2: FancyShowCaseView? = null
    private var fancyShowCaseView3: FancyShowCaseView? = null
    private var fancyShowCaseView4: FancyShowCaseView? = null
    /**
     * Festival animation block from the last home response. The festival icon tap handler and the
     * Lottie end listener read it, and both rely on manageFestivalAnimation having run first.
     */
    private var festivalAnimationData: FestivalAnimationModel? = null
    /**
     * Ward prompt state from the home response. When isWardSet is N, setData opens
     * dialogSelectWard with the title, message and button text held in these fields.
     */
    private var isWardSet: String? = ""
    private var wardSetMessage: String? = ""
    private var wardSetTitle: String? = ""
    private var wardBtnText: String? = ""
    /**
     * City name from the home response, passed on to SelectWardActivity.
     */
    private var city: String? = ""
    /**
     * Parts of the picked city. onActivityResult fills them from the in-app search (8080) or from
     * Places (9090), and addCity() sends them to the server.
     */
    private var cityId: String = ""
    private var cityName: String = ""
    private var districtname: String = ""
    private var stateName: String = ""
    private var stateShortName: String = ""
    private var countryName: String = ""
    private var countryShortName: String = ""
    /**
     * Views of the open city sheet. The text shows the picked place, and the progress bar covers
     * the save request.
     */
    private var txtCity: AppCompatTextView? = null
    private var pbAddCity: ProgressBar? = null
    /**
     * Texts of the add-business-details sheet, taken from the request_for_custom_frame fields of
     * the home response.
     */
    private var titleAddBusiness: String = ""
    private var descriptionAddBusiness: String = ""
    private var btnTextAddBusiness: String = ""
    /**
     * is_show_city_popup of the subscription block. The add-business-details sheet opens only
     * while this is empty, so the two sheets do not stack.
     */
    private var isShowCityPopup: String? = ""
    /**
     * When Y, the subscription popup of type subscription waits until at least one image has been
     * downloaded.
     */
    private var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    private var isSkip: Boolean = false
    /**
     * Screen shown before Home, taken from AppGlobals.screenStack in initViews. It is sent as
     * previous_screen_name in many analytics bundles, including those built by the adapters.
     */
    private var previousScreen: String = ""
    /**
     * Layout manager of the most recently bound daily row, assigned by CategoryAdapter during
     * binding.
     */
    private var lmCatImageRvDaily: LinearLayoutManager? = null
    /**
     * Daily rows' data, assigned by CategoryAdapter while it binds. findVisibleItemDailyScroll
     * reads it by row index.
     */
    private var categoryList: ArrayList<CategoryDataModel> = ArrayList()
    /**
     * Today-festival rows' data, assigned by CategoryAdapter while it binds.
     */
    private var categoryListTodayFestival: ArrayList<CategoryDataModel> = ArrayList()
    /**
     * Upcoming festival cards, kept so the vertical scroll pass can count them without a scroll on
     * the row itself.
     */
    private var categoryListFestival: ArrayList<HomeImageModel> = ArrayList()
    /**
     * Daily and today-festival images seen so far. New entries are skipped with contains, so
     * TEventModel equality decides what counts as a duplicate.
     */
    private var imageIdList: ArrayList<TEventModel> = ArrayList()
    /**
     * 1-based page numbers of imageIdList that have already been sent. manageSendEvent runs on
     * every scroll, and this list keeps each page from being sent more than once.
     */
    private var sendPageList: ArrayList<Int> = ArrayList()
    /**
     * Shared view_item_list bundle. itemListParameter fills the fixed keys once per view, and
     * every send replaces only the ITEMS array, so the fixed keys travel with every event.
     */
    private var viewItemListParams: Bundle = Bundle()
    /**
     * Upcoming festival images seen so far, deduplicated the same way as imageIdList.
     */
    private var imageIdListFestival: ArrayList<TEventModel> = ArrayList()
    /**
     * 1-based page numbers of imageIdListFestival that have already been sent.
     */
    private var sendPageListFestival: ArrayList<Int> = ArrayList()
    /**
     * Animated video categories from the last load. setData hands them to a daily adapter that is
     * built after they arrived.
     */
    private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()
    private var lmCatImageRvTodayFestival: LinearLayoutManager? = null
    private var lmCatImageRvFestival: LinearLayoutManager? = null
    /**
     * is_allowed_business_add from the business-list response. It stays N until that response
     * arrives.
     */
    private var isAllowedBusinessAdd: String? = "N"

    /**
     * Keeps currentItem in step with manual swipes, so the next timer tick continues from the page
     * the user chose.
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
     * Result handler of addUserCity. It always hides the progress bar and clears the touch block
     * that addCity() set. Only a non-null response shows the toast and closes the sheet, so after
     * a failed save the sheet stays open and the user can pick again.
     */
    private fun onCityAdded(response: JsonObject?) {
        val currentActivity = requireActivity()
        pbAddCity?.visibility = View.GONE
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
     * Asks the user to add business details, using the texts stored by setData. setData opens it
     * at most once a day and only when no city popup is pending.
     */
    private fun bottomSheetAddBusinessDetails(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)

        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_add_business_details,
            null
        )
        mBottomSheetDialog.setContentView(sheetView)
        // The behaviour is looked up after setContentView, because BottomSheetBehavior.from needs
        // the parent container that the dialog creates around the sheet. The sheet is then forced
        // to its expanded state.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<TextView>(R.id.txtTitleAddBusiness).text =
            titleAddBusiness
        sheetView.findViewById<TextView>(R.id.txtDescriptionAddBusiness).text =
            descriptionAddBusiness
        sheetView.findViewById<MaterialButton>(R.id.btnAddBusinessDetails).text =
            btnTextAddBusiness

        sheetView.findViewById<MaterialButton>(R.id.btnAddBusinessDetails).setOnClickListener {
            mBottomSheetDialog.dismiss()
            // The dialog is closed before the next screen starts, so the user does not find it
            // still open on return.
            startActivity(Intent(requireActivity(), AddBusinessDetailsActivity::class.java))

        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()
    }

    /**
     * Shows the preferred-language sheet expanded. Only the close icon does anything here.
     */
    private fun bottomSheetPreferredLanguage(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_preferred_language,
            null
        )

        mBottomSheetDialog.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        sheetView.findViewById<MaterialButton>(R.id.btnSetLanguage).setOnClickListener {
        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    /**
     * Shows the custom-frame request sheet with a pager of two sample frames and one dot per
     * frame. frameListDemo and sheetViewFrameDemo are replaced first, because the page callback
     * and addIndicator read both fields. The do-not-show button turns showCustomFrameRequestPopup
     * off in PrefsUtils before closing.
     */
    private fun bottomSheetRequestFrame(activity: Activity) {
        val mBottomSheetDialog = BottomSheetDialog(activity)
        frameListDemo = ArrayList()
        sheetViewFrameDemo = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_request_custom_frame,
            null
        )

        mBottomSheetDialog.setContentView(sheetViewFrameDemo!!)
        val mBehavior: BottomSheetBehavior<*> =
            BottomSheetBehavior.from(sheetViewFrameDemo!!.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        frameListDemo.add(R.drawable.demo_frame_one)
        frameListDemo.add(R.drawable.demo_frame_two)

        // Registered before the adapter is set. On each page change it recolours every dot through
        // addIndicator.
        sheetViewFrameDemo?.vpFrameDemo?.registerOnPageChangeCallback(vpPageCallbackDemo)

        // The cast requires the host to be a FragmentActivity, because FragmentStateAdapter builds
        // the page fragments with its fragment manager.
        frameVPFragmentAdapter = FrameVPFragmentAdapter(
            activity as FragmentActivity,
            frameListDemo
        )

        sheetViewFrameDemo?.vpFrameDemo?.adapter = frameVPFragmentAdapter

        // Keeps one neighbouring sample page built, so that swiping between the two frames shows
        // no blank page.
        sheetViewFrameDemo?.vpFrameDemo?.offscreenPageLimit = 1

        // Adds one dot per frame with active page 0, so only the first dot starts active. With two
        // frames the dots are active, normal.
        frameListDemo.forEachIndexed { index, _ -> addIndicator(0, index, "add") }

        sheetViewFrameDemo?.imgCloseBsFrame?.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        sheetViewFrameDemo?.btnRequestCustomFrame?.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        // Turns the preference off, and the sheet closes in the same tap.
        sheetViewFrameDemo?.btnDoNotShowAgain?.setOnClickListener {
            prefsUtils?.showCustomFrameRequestPopup = false
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()
    }

    /**
     * City picker sheet that cannot be cancelled by back press or outside touch. It closes only
     * through the close icon or a successful save. The picked city comes back through
     * onActivityResult, which fills the city fields and calls addCity().
     */
    private fun bottomSheetSelectCity(activity: Activity, model: SubscriptionDataModel) {
        mBottomSheetDialogAddCity = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_select_city,
            null
        )
        mBottomSheetDialogAddCity?.setContentView(sheetView)
        // Prevents dismissal from outside while a city request may be in flight.
        mBottomSheetDialogAddCity?.setCancelable(false)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Stored in fields because onActivityResult and addCity() update them after the picker
        // screen returns.
        txtCity = sheetView.findViewById(R.id.txtCity)
        pbAddCity = sheetView.findViewById(R.id.pbAddCity)
        sheetView.findViewById<TextView>(R.id.txtCityTitle).text = model.title


        // The chosen city comes back to onActivityResult under request code 8080 or 9090.
        sheetView.findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {
            // An empty countryIso also takes the in-app search path, because only a non-empty code
            // other than IN selects Places.
            bottomSheetSelectCityLambda55(activity, it)
        }

        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            bottomSheetSelectCityLambda56(it)
        }
        mBottomSheetDialogAddCity?.show()
    }

    /**
     * Marks the dot of the selected page active and every other dot normal. It loops over
     * frameListDemo.size, so a dot must exist for every frame before the first page change.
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
     * Pager adapter that builds one FrameDemoFrg per entry of frames, passing that entry in the
     * fragment's arguments.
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
            // The value stored under the frameUrl key is an Int drawable resource id taken from
            // frames.
            args.putInt("frameUrl", frames[position])
            frameFragment.arguments = args
            return frameFragment
        }
    }

    /**
     * The two pickers return under different request codes, 9090 for Places and 8080 for the
     * in-app search, and onActivityResult reads their results differently.
     */
    private fun bottomSheetSelectCityLambda55(activity: Activity, view: View) {
        // Outside India the Places autocomplete is used, otherwise the in-app city search
        if (!prefsUtils?.countryIso?.isEmpty()!! && !prefsUtils?.countryIso.equals("IN", true)) {
            // Places is initialised on each tap, right before the autocomplete intent is built,
            // with English as the language of the results.
            Places.initialize(activity, KeySS.googlePlaceKey(), Locale.ENGLISH)
            // Only the id, the name and the address components are requested. onActivityResult
            // builds the city, district, state and country from the address components alone.
            val fields =
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            ).setTypeFilter(TypeFilter.CITIES)
                .setCountries(
                    listOf(prefsUtils?.countryIso)
                )
                .setHint("Search City")
                .build(activity)
            // Started from the fragment, so the result reaches this fragment's onActivityResult.
            // The return stops the in-app search from starting as well.
            startActivityForResult(
                intent, 9090
            )
            return
        }
        // The in-app search returns a CityModel extra, which onActivityResult reads under request
        // code 8080.
        startActivityForResult(Intent(activity, CitySearchActivity::class.java), 8080)
    }

    private fun bottomSheetSelectCityLambda56(view: View) {
        mBottomSheetDialogAddCity?.dismiss()
    }


    /**
     * Lets the user choose square or poster before the custom template editor opens with catId 2
     * and an empty templateId. The square card sends sizeId 2 and the poster card sizeId 1. A from
     * value of text only swaps the two preview icons.
     */
    private fun bottomSheetSelectSize(activity: Activity, from: String) {
        val bottomSheetWindowLayout = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_select_size, null
        )
        val mBottomSheetDialog = BottomSheetDialog(activity)
        mBottomSheetDialog.setContentView(bottomSheetWindowLayout)
        val parent = bottomSheetWindowLayout.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        // 3 is BottomSheetBehavior.STATE_EXPANDED, the state the other sheets set by name.
        bottomSheetBehavior.setState(3)
        // Any other from value, including textImage from onClickView6, keeps the default preview
        // icons.
        if (from == "text") {
            val imgSquare = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgSquare)
            imgSquare.setImageResource(R.drawable.ic_text_square)
            val imgPoster = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgPoster)
            imgPoster.setImageResource(R.drawable.ic_text_poster)
        }
        // Both cards close the sheet first and then start the editor from the host activity.
        val cardSquare = bottomSheetWindowLayout.findViewById<CardView>(R.id.cardSquare)
        cardSquare.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val mIntent = Intent(activity, EditCustomTemplateActivity::class.java)
            mIntent.putExtra("catId", "2")
            mIntent.putExtra("sizeId", "2")
            mIntent.putExtra("templateId", "")
            mIntent.putExtra("previousScreen", "Home Screen")
            mIntent.putExtra("customContent", "Create Your Own")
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
     * Fetches the business list, saves it to AppGlobals and to this fragment, selects the current
     * business, and then starts the animated-category and home-data loads. The home load is
     * chained here because it sends prefsUtils.businessId, which manageSelectedBusiness may have
     * just filled from the first business. A null emission does nothing.
     */
    private fun businessDataObserver() {
        homeViewModel.getBusinessList(requireActivity()).observe(viewLifecycleOwner) {
            it?.let {
                val businessDataModel =
                    Gson().fromJson(
                        it.toString(),
                        BusinessDataModel::class.java
                    )

                // Gson leaves missing JSON fields null, so this can be null as well as Y or N.
                isAllowedBusinessAdd = businessDataModel.is_allowed_business_add
                AppGlobals.saveBusinessList(businessDataModel.business_list)
                businessList = businessDataModel.business_list

                // Must run before homeDataObserver, which reads the business id this call may set.
                manageSelectedBusiness()
                getAnimatedVideosCategories()
                homeDataObserver()
            }
        }
    }

    /**
     * Clears the touch block set while the category change was pending. A non-null response shows
     * the shimmer and asks for fresh home data for the current business and size.
     */
    private fun changeCategoryLambda70(response: JsonObject?) {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        response?.let {

            view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
            view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE

            homeViewModel.getHomeData(
                requireActivity(),
                prefsUtils?.getBusinessId()!!,
                sizeId, MainActivity.notificationTrack!!
            )
        }
    }


    /**
     * Switches the home feed to another image size. It stores the size id and scale, scrolls back
     * to the top, and reloads the animated categories and the home data with the new sizeId. A
     * SizeAdapter row's view-all link calls it.
     */
    private fun changeSizeOfHome(mSize: String, mScale: String) {
        sizeId = mSize
        scale = mScale
        // Scrolls to the top before the shimmer replaces the content, so the new feed starts at
        // its first section.
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.scrollTo(0, 0)
        getAnimatedVideosCategories()
        homeDataObserver()
    }

    /**
     * Download button of the daily bonus. It closes the dialog and opens the image editor on the
     * bonus category with the current scale and sizeId and from set to daily. Dismissing also
     * fires the dialog's dismiss listener, so the subscription popup is handled right after.
     */
    private fun dailyBonusDialogLambda59(
        dialog: Dialog,
        dailyBonusData: DailyBonusDataModel,
        view: View
    ) {
        dialog.dismiss()
        // Uses the nullable activity, so if the fragment has detached the intent is built but not
        // started.
        val intent = Intent(activity, CreateImageActivity::class.java)
        intent.putExtra("scale", scale)
        intent.putExtra("catId", dailyBonusData.category_id)
        intent.putExtra("content", "")
        intent.putExtra("imgId", "")
        intent.putExtra("title", "")
        intent.putExtra("from", "daily")
        intent.putExtra("sizeId", sizeId)
        intent.putExtra("previousScreen", "Home Screen")
        activity?.startActivity(intent)
    }

    /**
     * Tap on the dialog content. Closing it triggers the dismiss listener, which runs
     * manageSubscriptionPopup.
     */
    private fun dailyBonusDialogLambda60(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Dismiss listener of the daily bonus dialog. The subscription popup is held back while the
     * bonus dialog shows and is handled once it closes, however it was closed.
     */
    private fun dailyBonusDialogLambda61(
        subscriptionData: SubscriptionDataModel,
        dialogInterface: DialogInterface
    ) {
        manageSubscriptionPopup(subscriptionData)
    }


    /**
     * Sends the dark-mode feedback string through the view model. The returned result is not
     * observed.
     */
    private fun darkThemeFeedBackObserver(s: String) {
        homeViewModel.setDarkModeFeedback(requireActivity(), s)
    }

    /**
     * Cancel button of the category confirmation. It logs home_biz_category_cancel_click and
     * closes without asking for a change.
     */
    private fun dialogCatSelectionConformationLambda68(dialog: AlertDialog, view: View) {
        val activity = requireActivity()
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bi = Bundle()
            bi.putString("eventCategory", "androidApp")
            bi.putString("eventAction", "private")
            bi.putString("eventLabel", "home_biz_category_cancel_click")
            bi.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("home_biz_category_cancel_click", bi)
        }
        dialog.dismiss()
    }

    /**
     * Confirm button. It logs home_biz_category_conform_click, closes the dialog and requests the
     * change with the chosen type's id. The id is read with !!, so a type without an id throws
     * here.
     */
    private fun dialogCatSelectionConformationLambda69(
        dialog: AlertDialog,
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
        changeCategory(businessTypeModel.id!!)
    }

    /**
     * Ward button. It closes the prompt if it is still showing and opens SelectWardActivity with
     * from set to home and the city from the home response.
     */
    private fun dialogSelectWardLambda49(mBottomSheetDialog: Dialog, view: View) {
        if (mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.dismiss()
        }
        val intent = Intent(activity, SelectWardActivity::class.java)
        intent.putExtra("from", "home")
        intent.putExtra("city", city)
        startActivity(intent)
    }

    /**
     * Works only when scrolling down, that is when i is greater than oldScrollY. visibleSpace is
     * the coordinator height minus the app bar and the bottom menu, so y is the bottom edge of the
     * visible content in scroll coordinates. Example: coordinator 2000, app bar 300, menu 150 and
     * scroll 500 give y 2050. The festival branch uses the coordinator height plus the scroll
     * instead. Each branch posts to its list so it measures after layout, and any missing view
     * throws into the empty catch.
     */
    private fun findVisibleItem(i: Int, oldScrollY: Int, from: String) {
        if (i > oldScrollY) {
            try {
                val bottomNavigationMenu =
                    activity?.findViewById<LinearLayoutCompat>(R.id.linBottomMenu)
                // The menu lives in the activity layout, so it is found on the activity rather
                // than on this fragment's view.
                var visibleSpace =
                    view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! - view?.findViewById<AppBarLayout>(R.id.appbarHome)?.height!! - bottomNavigationMenu?.height!!
                val y = (visibleSpace) + i.toFloat()
                when (from) {
                    "festival" -> {
                        // For the festival row the coordinator height is used without subtracting
                        // the app bar or menu.
                        val festivalY = view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! + i
                        view?.findViewById<RecyclerView>(R.id.rvFestivals)?.post {
                            findVisibleItemLambda63(this, festivalY)
                        }
                    }
                    "todayFestival" -> {
                        view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.post {
                            findVisibleItemTodayFestival(y)
                        }
                    }
                    "daily" -> {
                        view?.findViewById<RecyclerView>(R.id.rvCategories)?.post {
                            findVisibleItemDaily(y)
                        }

                    }
                    else -> {}
                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * Starts the festival impression pass once the scroll offset passes the bottom of linMain
     * minus the first festival card's height less 8dp. Example at density 2: a 300 px card gives
     * 300 - 16 = 284, and with linMain at 4000 px the pass runs once y exceeds 3716. A missing
     * holder or view throws on !! and is ignored.
     */
    private fun findVisibleItemLambda63(frg: BusinessFrg, y: Int) {
        if (frg.view?.findViewById<RecyclerView>(R.id.rvFestivals)?.adapter != null) {
            try {
                val itemView = frg.view?.findViewById<RecyclerView>(R.id.rvFestivals)
                    ?.findViewHolderForAdapterPosition(0)?.itemView
                // (8 * density + 0.5) truncated is 8dp in pixels, rounded half up. At density 2 it
                // is 16.
                val bottom =
                    itemView?.height!! - ((8 * frg.requireContext().resources.displayMetrics.density) + 0.5f).toInt()
                if (y > frg.view?.findViewById<LinearLayout>(R.id.linMain)?.height!! - (bottom)) {
                    frg.manageHorizontalScrollFestival(
                        frg.categoryListFestival,
                        frg.lmCatImageRvFestival!!
                    )
                }
            } catch (e: Exception) {

            }
        }
    }

    // Scrolls the horizontal lists of the today-festival rows that the given scroll offset has reached.
    private fun findVisibleItemTodayFestival(scrollDist: Float) {
        if (view?.findViewById<RecyclerView>(R.id.rvTodayFestival) != null) {
            // visibleDist is how far the visible bottom reaches into the list, less 8dp. Example
            // at density 2: y 2050 and list top 1200 give 2050 - 1200 - 16 = 834.
            val visibleDist =
                (scrollDist - view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.top!!) -
                        (8 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
            if (view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter != null) {
                // Looks for the first row that has a bound holder, because only a laid-out row can
                // give a height.
                for (i in 0 until view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter?.itemCount!!) {
                    val itemView = view?.findViewById<RecyclerView>(R.id.rvTodayFestival)
                        ?.findViewHolderForAdapterPosition(i)?.itemView
                    itemView?.let {
                        // Assumes every row has the same height. Dividing by the first bound row's
                        // height less 8dp estimates how many rows the view reaches, for example
                        // 834 / (400 - 16) ≈ 2.17.
                        val visibleItem =
                            visibleDist / (it.height - (8 * requireContext().resources.displayMetrics.density + 0.5f).toInt())

                        // Rounded to the nearest whole row, so 2.17 gives 2 and rows 0 and 1 are
                        // processed. A negative distance rounds to a count that runs no loop.
                        val length = visibleItem.roundToInt()

                        // A count larger than the number of rows skips the pass completely rather
                        // than being clamped.
                        if (length <= view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter?.itemCount!!) {
                            for (j in 0 until length) {
                                rvCatImage?.post { findVisibleItemTodayFestivalScroll(j) }
                            }
                        }
                        // Returns after the first row with a holder, since one row height is
                        // enough for the estimate.
                        return
                    }
                }
            }
        }
    }

    /**
     * Runs the pass for row i with flag Y, so manageHorizontalScroll counts the first three images
     * as seen instead of asking the layout manager. An index outside the list or a null layout
     * manager throws and is ignored.
     */
    private fun findVisibleItemTodayFestivalScroll(i: Int) {
        try {
            val model: CategoryDataModel = categoryListTodayFestival[i]
            // The layout manager passed is the most recently bound row's, but with flag Y
            // manageHorizontalScroll does not consult it.
            manageHorizontalScroll(model, lmCatImageRvTodayFestival!!, "todayFestival", "Y")
        } catch (e: Exception) {
        }
    }

    // Scrolls the horizontal lists of the daily category rows that the given scroll offset has reached.
    private fun findVisibleItemDaily(scrollDist: Float) {
        // Same estimate as the today-festival version, but for the daily rows and using the
        // activity's display metrics.
        if (view?.findViewById<RecyclerView>(R.id.rvCategories) != null) {
            val visibleDist =
                (scrollDist - view?.findViewById<RecyclerView>(R.id.rvCategories)?.top!!) -
                        (8 * requireActivity().resources.displayMetrics.density + 0.5f).toInt()
            if (view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter != null) {
                for (i in 0 until view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter?.itemCount!!) {
                    val itemView = view?.findViewById<RecyclerView>(R.id.rvCategories)!!
                        .findViewHolderForAdapterPosition(i)?.itemView
                    itemView?.let {
                        // Here the 8dp spacing is added to the row height. Example at density 2
                        // with a 400 px row and 834 px reach: 834 / 416 ≈ 2.0, so rows 0 and 1 are
                        // processed.
                        val visibleItem =
                            visibleDist / (it.height + (8 * requireActivity().resources.displayMetrics.density + 0.5f).toInt())

                        // Rounds to the nearest whole row, so 2.4 gives 2 and 2.5 gives 3.
                        val length = visibleItem.roundToInt()

                        // There is no upper bound here. An index past the last row fails inside
                        // findVisibleItemDailyScroll and is ignored there.
                        for (j in 0 until length) {
                            rvCatImageDaily?.post { findVisibleItemDailyScroll(j) }
                        }
                        // Stops after the first row with a holder, since one row height is enough
                        // for the estimate.
                        return
                    }
                }
            }
        }
    }

    /**
     * Counts the first three images of daily row i as seen, then sends any full pages. An index
     * outside categoryList or a null layout manager throws and is ignored.
     */
    private fun findVisibleItemDailyScroll(i: Int) {
        try {
            val model: CategoryDataModel = categoryList[i]
            // Flag Y ignores the layout manager and uses a fixed last position of 2.
            manageHorizontalScroll(model, lmCatImageRvDaily!!, "daily", "Y")
        } catch (e: Exception) {
        }
    }

    /**
     * Copies the stored business and user profile into the Freshchat user. The business name
     * becomes the first name, the business email is used when non-empty and the user email
     * otherwise, and the phone is built from country code and mobile. The city and a Paid or Free
     * user type are set as user properties. The restore id is read back and saved before
     * identifyUser, and the push token is registered last. The !! reads throw when a pref is null,
     * and nothing here catches it.
     */
    private fun freshChatInit() {
        val freshchatUser: FreshchatUser = Freshchat.getInstance(requireActivity()).user

        freshchatUser.firstName = prefsUtils?.businessName

        // isNotEmpty()!! throws if businessEmail is null. An empty business email falls back to
        // the login email.
        freshchatUser.email =
            if (prefsUtils?.businessEmail?.isNotEmpty()!!) {
                prefsUtils?.businessEmail!!
            } else {
                prefsUtils?.userEmail!!
            }

        freshchatUser.setPhone(prefsUtils?.countryCode, prefsUtils?.mobile)
        Freshchat.getInstance(requireActivity()).user = freshchatUser
        val propertyMap: MutableMap<String, String> = HashMap()
        propertyMap["userLoginType"] = "Mobile"
        // cityName comes from the business copied into prefs by manageSelectedBusiness or
        // changeBiz.
        propertyMap["city"] = prefsUtils?.cityName!!
        propertyMap["userType"] =
            if (prefsUtils?.isBusinessSubscribe == "Y") {
                "Paid"
            } else "Free"
        Freshchat.getInstance(requireActivity()).setUserProperties(propertyMap)
        // The restore id is read from the SDK's current user and stored, so identifyUser below is
        // given the same id the SDK holds.
        val restoreId = Freshchat.getInstance(requireActivity()).user.restoreId
        prefsUtils?.restoreId = restoreId
        Freshchat.getInstance(requireActivity())
            .identifyUser(prefsUtils?.userId!!, prefsUtils?.restoreId)
        // fcmToken!! throws when no push token has been stored yet.
        Freshchat.getInstance(requireActivity()).setPushRegistrationToken(prefsUtils?.fcmToken!!)
    }

    /**
     * Close icon. It stops the player only if one exists and is playing, then dismisses. For video
     * popups the dismiss listener also cancels the pending start and releases the player.
     */
    private fun onFullscreenCloseClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player!!.isPlaying) {
            playerView.stopPlayer()
        }
        dialog.dismiss()
    }

    /**
     * Starts the marketing video; fullscreenDialog posts this 1.5 s after building the dialog. It
     * sets the source, turns on autoplay, hides the controller and allows full screen, then makes
     * a tap on the video act like a tap on the offer. A null URL (!!) or a player error is caught,
     * which leaves the video card empty.
     */
    private fun fullscreenDialogSetup(
        playerView: AndExoPlayerView?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        frg: BusinessFrg
    ) {
        if (playerView != null) {
            try {
                // video_url!! throws on a null URL, and the catch below absorbs it.
                playerView.setSource(model?.video_url!!)
                playerView.setPlayWhenReady(true)
                playerView.setShowController(false)
                playerView.setShowFullScreen(true)


                // A tap on the video stops it, closes the dialog and opens the packages screen.
                playerView.setOnClickListener { view ->
                    onFullscreenPlayerClick(playerView, dialog, frg, view)
                }

                // Every callback is empty, so the dialog does not change when the video loads,
                // ends or fails.
                playerView.setExoPlayerCallBack(object : ExoPlayerCallBack {
                    override fun onLoading() {}

                    override fun onReady() {}

                    override fun onEnd() {}

                    override fun onError() {}
                })


            } catch (ignored: Exception) {
            }
        }

    }

    /**
     * Stops playback and closes the dialog. When an activity is attached it also logs
     * Home_Offer_Popup and opens PackageActivity from the host activity with request code 999.
     * Without an activity only the stop and dismiss run.
     */
    private fun onFullscreenPlayerClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        frg: BusinessFrg,
        view: View
    ) {
        if (playerView.player != null && playerView.player!!.isPlaying) {
            playerView.stopPlayer()
        }
        dialog.dismiss()

        // The player can still be tapped while the fragment is detaching, so the activity is
        // checked before logging and navigation.
        if (frg.activity != null) {
            val activity = frg.activity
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

            // Same extras as the subscription branch of onFullscreenDialogButtonClick, including
            // previousEventName home_offer_popup.
            val intent = Intent(frg.activity, PackageActivity::class.java)

            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra("packageType", "default")
            intent.putExtra("eventFrom", "Home_Offer_Popup")
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra("previousEventName", "home_offer_popup")
            // Started on the host activity, so the result goes to the activity's onActivityResult
            // under 999.
            frg.activity?.startActivityForResult(intent, 999)
        }
    }

    /**
     * Share button. It records through setIsSharePopup(true) that the share option was used, opens
     * the share chooser with the popup's link and text, and then stops and closes the video.
     * manageSubscriptionPopup shows marketing popups only while isSharePopup is false.
     */
    private fun onFullscreenShareClick(
        frg: BusinessFrg,
        model: SubscriptionDataModel,
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        // Set before the chooser opens, so the flag is kept even if the user backs out of the
        // chooser.
        prefsUtils?.setIsSharePopup(true)
        frg.sharePopupData(model)

        if (playerView.player != null && playerView.player!!.isPlaying) {
            playerView.stopPlayer()
        }
        dialog.dismiss()
    }

    /**
     * Backdrop tap. It takes the same steps as the close icon.
     */
    private fun onFullscreenDismissClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player!!.isPlaying) {
            playerView.stopPlayer()
        }
        dialog.dismiss()
    }


    /**
     * Routes a tap on the popup image by its type, compared without case, then always dismisses
     * the dialog, even for unknown or null types. Daily and festival types open the image editor
     * when a business name exists, and otherwise the business setup flow with fixed scale 1:1 and
     * sizeId 2. Without an attached activity nothing opens, but the dialog still closes.
     */
    private fun onFullscreenDialogButtonClick(
        action: String?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        v: View?
    ) {
        val startScreenName = "Home Screen"
        // con is not used; the branches read activity again, and it can only be non-null inside
        // this block.
        activity?.let { con ->
            when {
                // subscription and marketing_popup log the same Home_Offer_Popup event and open
                // PackageActivity with identical extras. Keep the two branches in step.
                action.equals("subscription", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { hostActivity ->
                            val eventLabel =
                                "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(hostActivity)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    // Started on the host activity with request code 999, so the result reaches
                    // the activity's onActivityResult.
                    val intent = Intent(activity, PackageActivity::class.java)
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

                // Both spellings of the spin type open ScratchWinActivity without extras.
                action.equals("spin_win", ignoreCase = true)
                        || action.equals("spin_to_win", ignoreCase = true) -> {
                    startActivity(Intent(activity, ScratchWinActivity::class.java))
                }

                action.equals("daily_category", ignoreCase = true) -> {

                    // A null or empty business name goes to the setup flow instead, because ==
                    // true treats null as false.
                    if (prefsUtils?.businessName?.isNotEmpty() == true) {
                        val b = Bundle()
                        b.apply {
                            putString("screen_name", "Home Screen")
                            putString("previous_screen_name", previousScreen)
                            // subscription_status is left out when the stored subscription flag is
                            // null or empty. Otherwise Y gives subscribed and anything else
                            // non_subscribed.
                            if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
                                putString("subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
                            }
                            putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
                        }

                        b.putString("user_ID", PrefsUtils(requireActivity()).userId)
                        // Logs claim_now_premium_click, then sets the won_premium_post_claim user
                        // property to N.
                        AnalyticsHelper().trackEvent(requireActivity(), "claim_now_premium_click", b)
                        AnalyticsHelper().run {
                            setUserProperty(requireActivity(), "won_premium_post_claim", "N")
                        }

                        // The editor gets the popup's category and content with the fragment's
                        // current scale and sizeId, and an empty imgId.
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model?.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    } else {
                        // The setup flow gets fixed scale 1:1 and sizeId 2 rather than the
                        // fragment's current values, and no previousScreen.
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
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

                // Same split as daily_category with from set to festival, but without the claim
                // analytics.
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

                // businessName!! throws if no name has ever been stored. An empty name leads to
                // the setup flow in eProfile mode.
                action.equals("eProfile", ignoreCase = true) -> {
                    if (PrefsUtils(requireActivity()).businessName!!.isEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    }
                }

                // Opens ScratchWinActivity without extras, like the spin types.
                action.equals("scratch_win", ignoreCase = true) -> {
                    val intent = Intent(activity, ScratchWinActivity::class.java)
                    activity?.startActivity(intent)
                }

                // Only the previous screen is passed to the referral screen.
                action.equals("refer_earn", ignoreCase = true) -> {
                    val intent = Intent(activity, ReferEarnActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }

                // Opens the popup's url in the in-app web view with an empty title. A null url is
                // passed as is.
                action.equals("web", ignoreCase = true) -> {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", model?.url)
                    intent.putExtra("title", "")
                    activity?.startActivity(intent)
                }

                // Unlike subscription, a marketing popup with a video usually reaches
                // PackageActivity through the video tap instead. This branch covers a tap on its
                // image.
                action.equals("marketing_popup", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { hostActivity ->
                            val eventLabel = "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(hostActivity)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, PackageActivity::class.java)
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

                // Without a business name the full setup flow opens first. Otherwise the details
                // screen opens directly.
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

                // Always opens the setup flow with from set to home and the current scale,
                // whatever is stored.
                action.equals("business_setup", ignoreCase = true) -> {
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("from", "home")
                    intent.putExtra("scale", scale)
                    activity?.startActivity(intent)
                }

                // Logs Home_Promotional_Popup, not Home_Offer_Popup, and opens
                // BonanzaOfferActivity with an empty notificationTrack.
                action.equals("promotion_offer", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { hostActivity ->
                            val eventLabel =
                                "Home_Promotional_Popup"
                            val analytics = FirebaseAnalytics.getInstance(hostActivity)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, BonanzaOfferActivity::class.java)
                    intent.putExtra("notificationTrack", "")
                    intent.putExtra("previousScreen", startScreenName)

                    activity?.startActivity(intent)
                }

                // Logs Home_Gift_Voucher_Popup and opens the voucher screen with an empty
                // notificationTrack.
                action.equals("gift_voucher", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { hostActivity ->
                            val eventLabel =
                                "Home_Gift_Voucher_Popup"
                            val analytics = FirebaseAnalytics.getInstance(hostActivity)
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

                // Opens the category change request screen with only the previous screen.
                action.equals("change_category", ignoreCase = true) -> {
                    val intent = Intent(activity, ChangeCatRequestActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }
                else -> {}
            }
        }
        // Runs after every branch, including unknown types, so every tap on the image closes the
        // popup.
        dialog.dismiss()
    }

    private fun dismissTrendingDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Only a redirect to package does anything. The dialog closes, Home_Offer_Popup is logged and
     * PackageActivity opens from the host activity with request code 999. For any other redirect
     * the tap does nothing and the dialog stays open.
     */
    private fun onTrendingDialogButtonClick(
        data: TrendingPopupDataModel,
        dialog: Dialog,
        view: View?
    ) {
        // Both conditions are needed. is_redirect Y with another redirect_type also leaves the
        // dialog as it is.
        if (data.is_redirect == "Y" && data.redirect_type == "package") {
            dialog.dismiss()
            // analytics switch, always on
            if ("Y" == "Y") {
                activity?.let { hostActivity ->
                    val eventLabel =
                        "Home_Offer_Popup"
                    val analytics = FirebaseAnalytics.getInstance(hostActivity)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventLabel)
                    bundle.putInt("eventValue", 1)
                    analytics.logEvent(eventLabel, bundle)
                }
            }

            // Same extras as the offer popup's subscription branch, so the payment screen reports
            // the same source.
            val intent = Intent(activity, PackageActivity::class.java)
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
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra(
                "previousEventName",
                "home_offer_popup"
            )

            activity?.startActivityForResult(intent, 999)
        }
    }

    /**
     * Loads the animated video categories through AnimatedVideoVM. businessDataObserver,
     * changeSizeOfHome and onResume call it, and each call attaches another observer tied to
     * viewLifecycleOwner.
     */
    private fun getAnimatedVideosCategories() {
        // A ViewModelProvider scoped to this fragment returns the same AnimatedVideoVM on every
        // call.
        val reqvm = ViewModelProvider(this)[AnimatedVideoVM::class.java]
        reqvm.getAnimatedVideoCategories(requireActivity(), "")
            .observe(viewLifecycleOwner) { response -> onAnimatedVideosCategoriesLoaded(response) }
    }

    /**
     * Stores the list so setData can attach it to a daily adapter built later, and attaches it now
     * if the adapter already exists. Together these cover both orders of arrival. A null response
     * changes nothing.
     */
    private fun onAnimatedVideosCategoriesLoaded(response: JsonObject?) {
        response?.let { onSuccessResponse ->
            val animatedCategoryData = Gson().fromJson(
                onSuccessResponse.toString(),
                AnimatedVideoCategoryData::class.java
            )
            // Replaces the whole list, so categories from an earlier load do not remain.
            animatedVideoCategoryList = animatedCategoryData.lottie_category_data
            // Does nothing while the daily adapter has not been built.
            dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)
        }
    }

    /**
     * Shows the shimmer, hides the content, and requests home data for the current business and
     * size. On each emission it swaps back to the content and hands the JSON text to setData.
     * businessId!! and notificationTrack!! throw when either is null.
     */
    private fun homeDataObserver() {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility =
            View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
        // The view model call takes the activity, the stored business id, the current sizeId and
        // the notification tracking value from MainActivity.
        homeViewModel.getHomeData(
            requireActivity(),
            prefsUtils?.getBusinessId()!!,
            sizeId,
            MainActivity.notificationTrack!!
        ).observe(viewLifecycleOwner) { response ->
            view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility =
                View.GONE
            // The content is made visible before setData fills it, so sections appear as setData
            // lays them out.
            view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.VISIBLE
            setData(response.toString())
        }
    }

    /**
     * The order matters. Screen tracking and previousScreen come first, then the Lottie end
     * listener, then PrefsUtils and the view models, and only then businessDataObserver, which
     * needs both. It also registers a listener on MainActivity so a tab change flushes the partial
     * impression pages. The cast throws if the host is not a MainActivity.
     */
    private fun initViews() {
        AnalyticsHelper().trackScreen(requireActivity(), "Home Screen")
        try {
            // Takes the entry one before the last, so with entries A, B, C the previous screen is
            // B. With fewer than two entries Home Screen is used.
            previousScreen = if (AppGlobals.screenStack.size > 1) {
                val screen = AppGlobals.screenStack[AppGlobals.screenStack.size - 2]
                screen
            } else {
                "Home Screen"
            }
        } catch (e: Exception) {

        }
        // When the festival Lottie finishes it is hidden and the user is routed. A festival_id
        // opens the festival editor, or the setup flow when there is no business name. Otherwise
        // animation_redirect_type picks the promotion, referral, add-details or packages screen,
        // and unknown types do nothing.
        view?.findViewById<LottieAnimationView>(R.id.lottieFestival)
            ?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                // The listener runs only after onClickViewLambda4 has started playback, so
                // festivalAnimationData is set by then.
                override fun onAnimationEnd(animation: Animator?) {
                    view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.visibility =
                        View.GONE
                    // festival_id!! throws when the id is null. A non-empty id takes priority over
                    // animation_redirect_type.
                    if ((festivalAnimationData?.festival_id!!.length) > 0) {
                        if (PrefsUtils(activity!!).getBusinessName()
                                .isNullOrEmpty()
                        ) {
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
                        // equals on a nullable receiver is Kotlin's null-safe extension, so a null
                        // redirect type simply matches nothing.
                        if ((festivalAnimationData?.animation_redirect_type).equals(
                                "promotion_offer",
                                true
                            )
                        ) {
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
                            // A null business name throws at isEmpty()!!. An empty name leads to
                            // the setup flow.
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
                                activity?.startActivity(
                                    Intent(
                                        activity,
                                        AddBusinessDetailsActivity::class.java
                                    )
                                )

                            }

                        } else {
                            // Subscription logs Home_Bottom_Animation and opens PackageActivity
                            // from the host activity with request code 999 and previousEventName
                            // home_bottom_animation.
                            if ((festivalAnimationData?.animation_redirect_type).equals(
                                    "subscription",
                                    true
                                )

                            ) {
                                val con = activity
                                if ("Y" == "Y" && con != null) {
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
                                // The same extras as the festival icon's subscription branch, so
                                // both report the bottom animation as the source.
                                activity?.startActivityForResult(
                                    Intent(
                                        activity,
                                        PackageActivity::class.java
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
        // Set again here although onCreateView already set it, and before businessDataObserver
        // reads it.
        prefsUtils = PrefsUtils(requireActivity())
        // Both view models now come from ViewModelProvider, so they are kept across configuration
        // changes of this fragment.
        storyViewModel = ViewModelProvider(this).get(StoryViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        businessDataObserver()
        (requireActivity() as MainActivity).setFrgListener(object : FrgChangeListener {
            // On a tab change the images that do not yet fill a page of 8 are sent for both lists.
            override fun changeCallBack() {
                sendRemainEvent("daily")
                sendRemainEventFestival("festival")
            }
        })
    }

    /**
     * Fills the fixed keys of viewItemListParams once per view. The send methods later add only
     * the items array to this shared bundle, so these keys go with every view_item_list event. The
     * subscription status is captured now and is not updated after a payment.
     */
    private fun itemListParameter() {
        viewItemListParams.putString("item_list_name", "Home Listing")
        viewItemListParams.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
        viewItemListParams.putString("screen_name", "Home Screen")
        viewItemListParams.putString("previous_screen_name", previousScreen)
        viewItemListParams.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        // Only Y counts as subscribed. Null, empty and any other value give non_subscribed.
        val subscriptionStatus =
            if (PrefsUtils(requireActivity()).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed"
        viewItemListParams.putString("subscription_status", subscriptionStatus)
    }


    /**
     * Completes a flexible update once its download has finished. For immediate updates Play
     * handles the install itself.
     */
    private val listener: InstallStateUpdatedListener? = InstallStateUpdatedListener { state: InstallState ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager?.completeUpdate()
        }
    }

    /**
     * Requests update info from Play. When an update is available and the chosen type is allowed,
     * it registers the install listener and starts the update flow with request code 3636.
     * onActivityResult takes no action for that code.
     */
    private fun manageAppUpdate(forceUpdate: String) {
        // "N" asks for an immediate update, any other value for a flexible one
        val UPDATE_TYPE = if (forceUpdate == "N") {
            AppUpdateType.IMMEDIATE
        } else {
            AppUpdateType.FLEXIBLE
        }
        val context = requireActivity()
        // A new manager is created on each home response that asks for an update.
        appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        // The callback can arrive after the fragment has detached, so activity is checked before
        // requireActivity is used.
        appUpdateInfoTask?.addOnSuccessListener { info ->
            appUpdateInfo = info
            // Only UPDATE_AVAILABLE starts a flow. An update already in progress is left alone.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            ) {
                if (info.isUpdateTypeAllowed(UPDATE_TYPE)
                    && activity != null
                ) {
                    // The listener is registered before the flow starts, so the DOWNLOADED state
                    // of a flexible update is not missed.
                    appUpdateManager?.registerListener(listener!!)
                    // Started through the app update manager with the activity, so the result goes
                    // to the activity.
                    appUpdateManager?.startUpdateFlowForResult(
                        info,
                        UPDATE_TYPE,
                        requireActivity(),
                        3636
                    )
                }

            }
        }


    }

    /**
     * Stores the festival block for the tap handler and the Lottie end listener, then sets up the
     * festival icon. With an image URL it loads the bitmap and starts the looping bounce once the
     * bitmap arrives. Without one the icon is hidden and its animation cleared.
     */
    private fun manageFestivalAnimation(festivalAnimationData: FestivalAnimationModel) {
        this.festivalAnimationData = festivalAnimationData
        // animation_img must be non-null and non-empty. An empty string hides the icon just like
        // null does.
        if (festivalAnimationData.animation_img != null && (festivalAnimationData.animation_img?.length!! > 0)) {
            view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.visibility = View.VISIBLE
            // The load is tied to this fragment, so it is dropped if the fragment goes away before
            // it finishes.
            Glide.with(this)
                .asBitmap()
                .load(festivalAnimationData.animation_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        view?.findViewById<AppCompatImageView>(R.id.imgFestival)
                            ?.setImageBitmap(resource)
                        view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.visibility =
                            View.VISIBLE
                        // The view can be gone by the time the bitmap arrives, so the bounce
                        // starts only if the icon still exists.
                        if (view?.findViewById<AppCompatImageView>(R.id.imgFestival) != null) {
                            playFestivalAnimation()
                        }
                    }

                    override fun onLoadCleared(
                        placeholder: Drawable?
                    ) {
                    }
                })
        } else {
            // Hiding also clears any running bounce so it does not restart.
            try {
                view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.setAnimation(
                    null
                )
                view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.visibility = View.GONE
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Rebuilds the tag chips from scratch on each response. Today's tags get the secondary stroke
     * colour and the others a muted one, and new tags show the new icon. A tap logs
     * trending_content_click, then opens the setup flow with from daily when there is no business
     * name, or the editor with the tag's own type as from.
     */
    @SuppressLint("RestrictedApi")
    private fun manageFestivalDailyTag(festivalDailyTagData: ArrayList<FestivalDailyTagModel>) {
        // Clears the chips of the previous response first, so refreshes do not add duplicates.
        view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.removeAllViews()

        for (i in 0 until festivalDailyTagData.size) {
            val festivalDailyTagModel = festivalDailyTagData[i]
            val chip = Chip(requireActivity())
            chip.text = festivalDailyTagModel.name
            // minHeight is set in raw pixels (32 px), unlike maxWidth, which is converted from dp.
            chip.minHeight = 32
            val context = requireActivity()
            // 172dp converted to pixels
            chip.maxWidth = (172 * context.resources.displayMetrics.density + 0.5f).toInt()
            chip.ellipsize = TextUtils.TruncateAt.END
            // Turning off the 48dp minimum touch target lets the chips keep their compact height.
            chip.setEnsureMinTouchTargetSize(false)
            chip.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.colorOnPrimary))
            // is_today Y gives the secondary stroke, and any other value, null included, gives the
            // muted stroke.
            if (festivalDailyTagModel.is_today == "Y") {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorSecondary))
                )
            } else {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.colorOnSurfaceVariant))
                )
            }
            chip.setChipStrokeWidth(2.0f)
            // setCheckedIconVisible only matters when checked, and the chip is made not checkable
            // below. The visible marker is the chip icon set here.
            if (festivalDailyTagModel.is_new == "Y") {
                chip.setCheckedIconVisible(true)
                chip.setChipIconResource(R.drawable.ic_new_chip)
            } else {
                chip.setCheckedIconVisible(false)
            }
            // Not checkable, so a tap only runs the click listener and never toggles a checked
            // state.
            chip.setCheckable(false)
            chip.setClickable(true)
            chip.setChipBackgroundColor(ContextCompat.getColorStateList(requireActivity(), R.color.bg_chip_my_biz))
            chip.setTextAppearance(TextAppearance(requireActivity(), R.style.chipTextAppearance))

            view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.addView(chip)

            // The listener captures this tag's model, so each chip routes to its own category.
            chip.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("screen_name", "Home Screen")
                bundle.putString("previous_screen_name", previousScreen)
                bundle.putString("trending_content", festivalDailyTagModel.name)
                bundle.putString("Cat1_Cat2_val_element", "Inspirational_Purpose_Social Responsibility")
                val analyticsHelper =
                    BundleFactory.withUserId(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "trending_content_click", bundle)

                // Without a business name the tap logs HomeTag_Daily and opens the setup flow with
                // from daily, whatever the tag's type.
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
                    // With a business, from is the tag's own type, so festival and daily tags
                    // reach the editor in their own mode.
                    intent.putExtra("from", festivalDailyTagModel.type)
                    intent.putExtra("sizeId", sizeId)
                    intent.putExtra("previousScreen", "Home Screen")
                    requireActivity().startActivity(intent)
                }
            }
        }
    }

    /**
     * Syncs PrefsUtils with the current business. With no stored businessId the first business
     * becomes current and is marked selected. Otherwise the list is scanned, and only the row with
     * the stored id is copied and selected. If the stored id is not in the list nothing is copied
     * and every row ends up N. Afterwards the header shows the business name or the add-details
     * text, and the logo is decoded only to store its size.
     */
    private fun manageSelectedBusiness() {

        // An empty list skips the copy, and the header and logo below use whatever was stored
        // before.
        if (businessList.size > 0) {
            // businessId!! throws when the stored id is null rather than empty.
            if (prefsUtils!!.businessId!!.isEmpty()) {
                prefsUtils?.isBusinessSubscribe = businessList[0].is_subscribe
                prefsUtils?.businessId = businessList[0].business_id
                prefsUtils?.businessName = businessList[0].business_name
                // Only this first-business path sets the WebEngage company name.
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
                prefsUtils?.setBS(businessList[0].bs)
                prefsUtils?.businessAddress = businessList[0].address
                prefsUtils?.businessEmail = businessList[0].email
                prefsUtils?.businessMobile = businessList[0].mobile
                prefsUtils?.businessWebsite = businessList[0].website
                businessList[0].setSelected("Y")
            } else {
                for (i in 0 until businessList.size) {
                    // Compared against the stored id on each pass, and this copy writes the same
                    // id back, so the match is stable for the rest of the loop.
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
                        prefsUtils?.setBS(businessList[i].bs)
                        businessList[i].setSelected("Y")
                    } else {
                        businessList[i].setSelected("N")
                    }
                }
            }
        }

        // businessName!! throws if no name has been stored. An empty name shows the add-details
        // text instead.
        if (prefsUtils!!.businessName!!.isNotEmpty()) {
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

        // Loads the logo only to record its width and height in prefs; nothing is displayed. If
        // the load fails, onResourceReady never runs and the previous size is kept.
        val bitmapRequest: RequestBuilder<Bitmap> = Glide.with(requireActivity()).asBitmap()
        val logoRequest = bitmapRequest.load(prefsUtils?.businessLogo)
        logoRequest.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Stored in pixels of the decoded bitmap, which Glide may have scaled to the
                // target size.
                prefsUtils?.setBusinessLogoWidth(resource.width)
                prefsUtils?.setBusinessLogoHeight(resource.height)
            }

            override fun onLoadCleared(drawable: Drawable?) {}
        })
    }

    /**
     * Sends view_item_list for every complete page of 8 in imageIdList that has not been sent yet.
     * totalPage drops partial pages: 19 images give pages 1 and 2 (items 0 to 7 and 8 to 15), and
     * items 16 to 18 wait for sendRemainEvent. eventName sets the item name prefix and, for any
     * value other than festival, adds the category.
     */
    private fun manageSendEvent(eventName: String, data: String) {
        try {
            // Truncates the quotient, so 19 / 8.0 = 2.375 becomes 2.
            totalPage = (imageIdList.size.div(8.0)).toInt()

            // Pages run from 1 to totalPage inclusive. With fewer than 8 images the range is empty
            // and nothing is sent.
            for (a in 1..totalPage) {
                // Pages already in sendPageList are skipped, so repeated scroll events send each
                // page only once.
                if (!sendPageList.contains(a)) {
                    var bundle: Bundle
                    val bundleArray: ArrayList<Bundle> = ArrayList()

                    // Each page holds 8 images; a missing image ends the page early
                    for (i in ((a - 1) * 8)..((a * 8) - 1)) {
                        try {
                            bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdList[i].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName + "_" + imageIdList[i].imageId)
                            if (eventName != "festival") {
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    imageIdList[i].catName.replace(" ", "_")
                                )
                            }
                            if (!imageIdList[i].language.isNullOrEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            // Each item is a copy that also carries its 1-based position in the
                            // whole list, so the first item of page 2 has index 9.
                            val itemBundle: Bundle = Bundle(bundle)
                            itemBundle.putLong("index", (i + 1).toLong())
                            bundleArray.add(itemBundle)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    // Replaces the items in the shared bundle, so each event carries only this
                    // page's items.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    if(totalPage > 0) {
                        sendEvent("daily")
                    }

                    // The page is recorded even if sendEvent failed inside its own catch, so a
                    // failed page is not tried again.
                    sendPageList.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same paging as manageSendEvent, over imageIdListFestival. Items are named festival_ plus the
     * id, and sent pages are tracked separately in sendPageListFestival.
     */
    private fun manageSendEventFestival() {
        try {
            // For example 8 festival images give 1 page and 7 give none.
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
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "festival" + "_" + imageIdListFestival[i].imageId)
                            // The category name gets a fixed prefix and underscores for spaces, so
                            // New Year becomes UPCOMING_FESTIVAL_New_Year.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "UPCOMING_FESTIVAL_" + imageIdListFestival[i].catName.replace(" ", "_"))
                            if (!imageIdListFestival[i].language.isNullOrEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdListFestival[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            val itemBundle: Bundle = Bundle(bundle)
                            itemBundle.putLong("index", (i + 1).toLong())
                            bundleArray.add(itemBundle)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    if (totalPageFestival > 0) {
                        sendEvent("festival")
                    }

                    // Recorded after the send, whether or not the send succeeded.
                    sendPageListFestival.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Decides what the subscription block of the home response shows. marketing_popup opens a
     * full-screen video or image popup once a day, as long as sharing has not been used.
     * select_city opens the city sheet. The listed redirect types show the bouncing offer card
     * and, once a day per offer, a full-screen popup. Any other type hides the card and shows the
     * image popup without a daily limit.
     */
    private fun manageSubscriptionPopup(dataModel: SubscriptionDataModel?) {
        // Checked before the long type list below, so marketing_popup is always handled here.
        if(dataModel?.type == "marketing_popup"){
            if (prefsUtils?.isSharePopup == false && showDailyOneTimePopup()) {
                // Any value other than the empty string, null included, takes the video path, and
                // the image is then not loaded.
                if (dataModel?.video_url != "") {
                    fullscreenDialog(null, dataModel)
                } else {

                // The image is loaded first and the dialog opens only when the bitmap is ready. An
                // empty link shows nothing.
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
        else if(dataModel?.type == "select_city"){
            // The response can arrive while the activity is finishing, and a sheet shown then
            // would fail, so that case is skipped.
            if(dataModel?.is_show_city_popup() == "Y" && activity != null) {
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

            // A non-empty banner_image shows the offer card with a bounce. The card's click
            // routing is wired by the two-argument manageSubscriptionPopup. banner_image!! throws
            // when it is null.
            if (dataModel?.banner_image?.length!! > 0){
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.VISIBLE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.VISIBLE

                AnalyticsHelper().loadImage(requireActivity(), dataModel?.banner_image, view?.findViewById<AppCompatImageView>(R.id.imgOffer))
                offerBannerAnimation()
                // The offer card routes its click by type like the other home popups.
                manageSubscriptionPopup(dataModel!!, 0)
            }
            else {
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE
            }
            // If a stored offer id exists and the new offer_id does not contain it, the popup date
            // is cleared so the new offer can show today. This is a substring test, so a stored 5
            // and a new 15 count as the same offer and the date is kept.
            if(prefsUtils?.offerId?.isNotEmpty()!!){
                if(dataModel?.offer_id?.contains(prefsUtils?.offerId ?: "") != true) {
                    prefsUtils?.subscriptionPopupDate = ""
                }
            }
            // The stored id is then replaced, so the next response compares against this offer.
            prefsUtils?.setOfferId(dataModel?.offer_id!!)
            // This check also stores today's date whenever it returns true, so the day's popup is
            // used up even if the download-count rule then blocks it or the image fails to load.
            if(showSubscriptionDailyOneTimePopup()) {
                // Only the subscription type waits for a download. Every other listed type shows
                // its image popup at once.
                if (dataModel?.type.equals("subscription", true)
                    && isShowAfterOneImageDownloadSubscriptionPopup == "Y") {
                    // Shown only once at least one image has been downloaded
                    if (prefsUtils?.raterImageDownloadCount!! > 0) {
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
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
            view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE

            // Types outside the known list still get the full-screen image, with no daily limit,
            // whenever the image link is non-empty.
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

    /**
     * Wires the header, banner and festival views to their handlers. It is called once from
     * onViewCreated, and views missing from the layout are skipped by the safe calls.
     */
    private fun onClickView() {
        view?.findViewById<LinearLayout>(R.id.ltBusiness)?.setOnClickListener {
            onYourBusinessClick(it)
        }
        view?.findViewById<AppCompatTextView>(R.id.txtSearch)?.setOnClickListener {
            onSearchClick(it)
        }

        view?.findViewById<AppCompatImageView>(R.id.imgSearch)?.setOnClickListener {
            onHomeSearchClick(it)
        }


        view?.findViewById<AppCompatImageView>(R.id.imgNotification)
            ?.setOnClickListener {
                onNotificationClick(it)
            }

        view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.setOnClickListener {
            onClickViewLambda4(it)
        }
        view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)
            ?.setOnClickListener {
                onClickView5(it)
            }
        view?.findViewById<MaterialCardView>(R.id.cardCreateOwnCustom)
            ?.setOnClickListener {
                onClickView6(it)
            }

        view?.findViewById<LottieAnimationView>(R.id.imgReels)?.setOnClickListener {
            onClickView7(it)
        }
        view?.findViewById<CircleImageView>(R.id.imgStories)?.setOnClickListener {
            onClickView8(it)
        }
        view?.findViewById<TextView>(R.id.txtViewAllFestivals)?.setOnClickListener {
            onClickView9(it)
        }


        view?.findViewById<MaterialButton>(R.id.btnBusinessSetup)?.setOnClickListener {
            onAddBusinessDetailsClick(it)
        }
        view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.setOnClickListener {
            onExpandClick(it)
        }

    }

    /**
     * Sets how a tap on the offer card is routed, for the same types as the full-screen popup, and
     * adds animated_video. The subscription branch reports previousEventName home_offer_banner.
     * Every tap, even for a type that opens nothing, then logs mini_banner_click with the type as
     * banner_name.
     */
    private fun manageSubscriptionPopup(
        subscriptionDataModel: SubscriptionDataModel,
        position: Int,
    ) {
        // requireView throws without a view. The method runs only from the home-data flow, after
        // the view exists.
        requireView().findViewById<MaterialCardView>(R.id.cardOffer)?.setOnClickListener {
            // Compared without case, so Subscription and SUBSCRIPTION match as well.
            if (subscriptionDataModel.type.equals(
                    "subscription", true
                )
            ) {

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

                // Started from the host activity with request code 999. The result goes to the
                // activity.
                val intent = Intent(activity, PackageActivity::class.java).apply {
                    putExtra("businessId", prefsUtils?.businessId)
                    putExtra("fromFlag", "Home")
                    putExtra("packageType", "default")
                    putExtra("eventFrom", "Home_Offer_Popup")
                    putExtra("previousScreen", "Home Screen")
                    putExtra("previousEventName", "home_offer_banner")
                }
                activity?.startActivityForResult(intent, 999)
            } else {
                // The business name is read once from the field's prefs and used by the daily and
                // festival branches.
                val businessName = prefsUtils?.businessName
                // Both spellings open ScratchWinActivity, and start from the fragment rather than
                // the activity.
                if (subscriptionDataModel.type.equals(
                        "spin_win", true
                    ) || subscriptionDataModel.type.equals("spin_to_win", true)
                ) {
                    startActivity(Intent(activity, ScratchWinActivity::class.java))

                } else if (subscriptionDataModel.type.equals("daily_category", true)) {

                    // The two checks cover every case, so exactly one intent starts: the editor
                    // when a name exists, the setup flow otherwise.
                    if (businessName.isNullOrEmpty().not()) {
                        val intent = Intent(
                            activity, CreateImageActivity::class.java
                        )
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")

                        activity?.startActivity(intent)


                    } else if (businessName.isNullOrEmpty()) {
                        // The setup flow gets fixed scale 1:1 and sizeId 2, not the fragment's
                        // current values.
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
                    // A local PrefsUtils shadows the field inside this branch. businessName!!
                    // throws when no name is stored.
                    val prefsUtils = PrefsUtils(requireActivity())
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    }
                } else if (subscriptionDataModel.type.equals("scratch_win", true)) {
                    // Scratch win opens without extras.
                    activity?.startActivity(Intent(activity, ScratchWinActivity::class.java))
                } else if (subscriptionDataModel.type.equals("refer_earn", true)) {
                    activity?.startActivity(Intent(activity, ReferEarnActivity::class.java).apply {
                        putExtra("previousScreen", "Home Screen")
                    })
                } else if (subscriptionDataModel.type.equals("web", true)) {
                    // The banner's url opens in the in-app web view with an empty title.
                    activity?.startActivity(Intent(activity, WebViewActivity::class.java).apply {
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
                    val intent = Intent(activity, PackageActivity::class.java).apply {
                        putExtra("businessId", prefsUtils?.businessId)
                        putExtra("fromFlag", "Home")
                        putExtra("packageType", "default")
                        putExtra("eventFrom", "Home_Offer_Popup")
                        putExtra("previousScreen", "Home Screen")
                        putExtra("previousEventName", "home_offer_popup")
                    }
                    activity?.startActivityForResult(intent, 999)
                } else if (subscriptionDataModel.type.equals("add_business_details", true)) {
                    // A fresh PrefsUtils again shadows the field here.
                    val prefsUtils = PrefsUtils(requireActivity())
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "home")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent)
                    }
                } else if (subscriptionDataModel.type.equals(
                        "business_setup", true
                    )
                ) {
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
                    val intent = Intent(activity, BonanzaOfferActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                } else if (subscriptionDataModel.type.equals("animated_video", true)) {
                    // Only the offer card handles animated_video. The full-screen popup router has
                    // no branch for it.
                    val intent = Intent(activity, AnimatedReelsActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("catId", subscriptionDataModel.category_id)
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                }
            }

            // Runs after every branch, so every tap on the card is logged, including taps on types
            // that open nothing.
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

            paramMap.putString("user_ID", PrefsUtils(requireActivity()).userId)
            FirebaseUtils.setFirebaseEvent(
                requireActivity(),
                "mini_banner_click",
                paramMap
            )
        }
    }

    /**
     * The trending popup opens once its image has loaded; TrendingPopupTarget decides from
     * display_one_time whether to show it. A null or empty URL shows nothing.
     */
    private fun manageTrendingPopup(trendingPopupDataModel: TrendingPopupDataModel) {
        if (trendingPopupDataModel.org_img.isNullOrEmpty().not()) {
            // The load is tied to this fragment, so a request still running when the fragment is
            // destroyed is dropped and the popup does not open.
            Glide.with(this)
                .asBitmap()
                .load(
                    trendingPopupDataModel.org_img
                )
                .into(TrendingPopupTarget(trendingPopupDataModel, this))
        }
    }


    /**
     * On each vertical scroll step the impression pass runs for the three sections, and
     * findVisibleItem ignores upward movement. setData calls this on every response, and each call
     * replaces the previous listener.
     */
    private fun manageVerticalScroll() {
        view?.findViewById<NestedScrollView>(R.id.nsMain)
            ?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                findVisibleItem(scrollY, oldScrollY, "daily")
                findVisibleItem(scrollY, oldScrollY, "todayFestival")
                findVisibleItem(scrollY, oldScrollY, "festival")
            })
    }

    /**
     * Starts a bounce on the offer card and restarts it from its end listener, so the card keeps
     * bouncing until setAnimation(null) clears it where the card is hidden.
     */
    private fun offerBannerAnimation() {
        val shake: Animation =
            AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim_new)
        view?.findViewById<MaterialCardView>(R.id.cardOffer)?.startAnimation(shake)
        // The listener is attached right after startAnimation. The animation only begins on the
        // next frame, so its end is still caught.
        shake.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // Restart the bounce so the offer card keeps animating
            override fun onAnimationEnd(animation: Animation?) {
                view?.findViewById<MaterialCardView>(R.id.cardOffer)
                    ?.startAnimation(shake)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Logs your_business and opens the change-business sheet. The applyView argument is not read.
     */
    private fun onYourBusinessClick(applyView: View) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()

        // Analytics bundle with the screen, the previous screen, the user id and a fixed element
        // label.
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Commitment"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "your_business", bundle)

        // The sheet lists the shared businessList, which is filled only after the business-list
        // response.
        bottomSheetChangeBusinessDialog(requireActivity());

    }

    /**
     * Opens search without flushing impressions or logging.
     */
    private fun onSearchClick(applyView: View) {
        startActivity(
            Intent(activity, SearchActivity::class.java)
                .putExtra("previousScreen", "Home Screen")
        )
    }

    /**
     * Flushes the partial impression pages before leaving Home, logs home_search_click and opens
     * search. There is no tap debounce here.
     */
    private fun onHomeSearchClick(applyView: View) {
        // Sends the leftover images of both lists before the search screen takes over.
        sendRemainEvent("daily")
        sendRemainEventFestival("festival")

        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "home_search_click", bundle)

        startActivity(Intent(activity, SearchActivity::class.java).putExtra("previousScreen", "Home Screen"))
    }

    /**
     * The flush runs before the one-second debounce, so every tap flushes, including taps that are
     * then ignored.
     */
    private fun onNotificationClick(applyView: View) {
        // Leftover festival images are sent with type festival, which adds the UPCOMING_FESTIVAL_
        // category.
        sendRemainEvent("daily")
        sendRemainEventFestival("festival")
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()
        // Logs Home_Notification to Firebase and notification_click through
        // FBAnalyticsEventLogger, then opens the notification list.
        val context = activity
        if ("Y" == "Y" && context != null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Home_Notification")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Home_Notification", bundle)
        }
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "notification_click", bundle)

        startActivity(
            Intent(activity, NotificationActivity::class.java)
        );
    }


    /**
     * Logs the tap twice, as Business_Setup_Flow_New_Home and add_business_details_click, then
     * picks the setup screen by the stored setupBusinessFlow value. 2, 5 and 6 open
     * BusinessTypeActivity. 8 picks by business category. Every other value, null included, opens
     * BusinessSetupFlowActivity for the current business.
     */
    private fun onAddBusinessDetailsClick(applyView: View) {
        // requireActivity never returns null, so the null check below always passes.
        val context = requireActivity()
        if ("Y" == "Y" && context != null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Business_Setup_Flow_New_Home")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Business_Setup_Flow_New_Home", bundle)
        }

        // subscription_status is included only when the stored flag is non-empty.
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status", if (
                    "Y".equals(PrefsUtils(
                            requireActivity()
                        ).isBusinessSubscribe)
                ) "subscribed" else "non_subscribed"
            )
        }
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Information"
        )
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        FBAnalyticsEventLogger().logEven(requireActivity(), "add_business_details_click", bundle)

        // equals on a nullable string is null-safe, so a null value falls through to the final
        // else.
        if (prefsUtils?.setupBusinessFlow.equals("2")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("3")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("5")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("6")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("7")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("8")) {
            // Flow 8: the business category opens the setup flow and the political category opens
            // the political registration. The other category opens the type picker, and any other
            // category opens nothing.
            if (prefsUtils?.businessCategoryId.equals(AppGlobals.BUSINESS_CATEGORY)) {
                val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
                intent.putExtra("frame", "")
                intent.putExtra("from", "home")
                intent.putExtra("businessId", prefsUtils?.businessId)
                startActivity(intent)
            } else if (prefsUtils?.businessCategoryId.equals(AppGlobals.POLITICAL_CATEGORY)) {
                val intent = Intent(activity, PoliticalUserRegisterActivity::class.java)
                intent.putExtra("businessTypeId", prefsUtils?.businessCategoryId)
                intent.putExtra("from", "home")
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("previousScreen", "Home Screen")
                startActivity(intent)
            } else {
                // Compared with ==, so a null category id does not match and nothing opens.
                if (prefsUtils?.businessCategoryId == AppGlobals.OTHER_CATEGORY) {
                    val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
                    intent.putExtra("from", "home_home")
                    startActivity(intent)
                }
            }
        } else if (prefsUtils?.setupBusinessFlow.equals("9")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("10")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("11")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        }
    }


    /**
     * Toggles the sample frame strip, using the arrow's rotation as the state: 90 means collapsed
     * and 270 expanded. Any starting rotation other than 90 counts as expanded, so the first tap
     * collapses. rotation!! throws when the arrow is missing from the layout.
     */
    private fun onExpandClick(applyView: View) {
        // The comparison is exact, so the rotation must have been set to exactly 90f.
        if (view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation!! == 90f) {
            view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation = 270f
            view?.findViewById<HorizontalScrollView>(R.id.hvFrame)?.visibility = View.VISIBLE;
        } else {
            view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation = 90f
            view?.findViewById<HorizontalScrollView>(R.id.hvFrame)?.visibility = View.GONE;
        }
    }

    /**
     * Handles a tap on the festival animation: plays the animation when it has a file,
     * otherwise opens the screen that matches its festival id or redirect type.
     */
    private fun onClickViewLambda4(view: View) {
        // Shares mLastLongClick with the business and notification handlers, so one accepted tap
        // also blocks those for a second.
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) return
        mLastLongClick = SystemClock.elapsedRealtime()
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics =
                activity?.let { FirebaseAnalytics.getInstance(it) }
            val bnd = Bundle()
            bnd.putString("eventCategory", "androidApp")
            bnd.putString("eventAction", "private")
            bnd.putString("eventLabel", "Home_Festival_Animation")
            bnd.putInt("eventValue", 1)
            mFirebaseAnalytics?.logEvent("Home_Festival_Animation", bnd)
        }
        // A Lottie file takes priority. Routing then waits for the end listener registered in
        // initViews, which hides the animation and opens the target screen. animation_file!!
        // throws when festivalAnimationData is null.
        if (festivalAnimationData?.animation_file?.isNotEmpty()!!) {
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.visibility =
                View.VISIBLE
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.setAnimationFromUrl(
                festivalAnimationData?.animation_file
            )
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.playAnimation()
        } else if (festivalAnimationData?.festival_id!!.isNotEmpty()) {
            // With a festival id, the setup flow or the editor opens at once, with from set to the
            // festival's own type.
            if (PrefsUtils(requireActivity()).getBusinessName().isNullOrEmpty()) {
                val intent = Intent(
                    requireActivity(),
                    BusinessSetupFlowActivity::class.java
                )
                intent.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent.putExtra("scale", scale)
                intent.putExtra("title", festivalAnimationData?.name!!)
                intent.putExtra("content", festivalAnimationData?.available_data!!)
                intent.putExtra("imgId", "")
                // The end listener sends from festival, while this tap path passes the festival's
                // type value.
                intent.putExtra("from", festivalAnimationData?.type)
                intent.putExtra("sizeId", sizeId)
                requireActivity().startActivity(intent)
            } else {
                val intent = Intent(
                    requireActivity(),
                    CreateImageActivity::class.java
                )
                intent.putExtra("title", festivalAnimationData?.name!!)
                intent.putExtra("scale", scale)
                intent.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent.putExtra("content", festivalAnimationData?.available_data!!)
                intent.putExtra("imgId", "")
                intent.putExtra("from", festivalAnimationData?.type)
                intent.putExtra("sizeId", sizeId)
                intent.putExtra("previousScreen", "Home Screen")
                requireActivity().startActivity(intent)
            }
        } else if (festivalAnimationData?.animation_redirect_type.equals("promotion_offer",
                ignoreCase = true
            )
        ) {
            // Promotion opens BonanzaOfferActivity without logging.
            val intentPageSecond = Intent(activity, BonanzaOfferActivity::class.java)
            intentPageSecond.putExtra("notificationTrack", "")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intentPageSecond)
        } else if (festivalAnimationData?.animation_redirect_type.equals("refer_earn",
                ignoreCase = true
            )
        ) {
            // Logs referal_program_initiation_click with the festival name, then opens the
            // referral screen.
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
            // Logs Home_Bottom_Animation_Gift_Voucher and opens the free gift voucher screen.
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
            // Logs Home_Bottom_Animation and opens PackageActivity from the host activity with
            // request code 999.
            if ("Y" == "Y" && activity != null) {
                val mFirebaseAnalytics =
                    activity?.let { FirebaseAnalytics.getInstance(it) }
                val bnd = Bundle()
                bnd.putString("eventCategory", "androidApp")
                bnd.putString("eventAction", "private")
                bnd.putString("eventLabel", "Home_Bottom_Animation")
                bnd.putInt("eventValue", 1)
                mFirebaseAnalytics?.logEvent("Home_Bottom_Animation", bnd)
            }
            val intentPageSecond = Intent(activity, PackageActivity::class.java)
            intentPageSecond.putExtra("businessId", prefsUtils?.businessId)
            intentPageSecond.putExtra("fromFlag", "Home")
            intentPageSecond.putExtra(
                "packageType",
                "default"
            )
            intentPageSecond.putExtra("eventFrom", "Home_Bottom_Animation")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            intentPageSecond.putExtra("previousEventName", "home_bottom_animation")
            activity?.startActivityForResult(intentPageSecond, 999)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "animated_video",
                ignoreCase = true
            )
        ) {
            // Animated video, marketplace and change category all log bottom_anim_icon_click with
            // the festival name as redirect_type, then open their screens.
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
            // Opens the Freshchat conversation list. Any failure is printed and otherwise ignored.
            try {
                Freshchat.showConversations(requireActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Website banner. Without a business name it opens the setup flow in eProfile mode with the
     * current scale. Otherwise it logs mini_banner_click with banner name Create Your WebSite
     * Banner and opens the web profile.
     */
    private fun onClickView5(it: View?) {
        val prefsUtils = PrefsUtils(requireActivity())
        // isEmpty()!! throws when no business name is stored.
        if (prefsUtils.businessName?.isEmpty()!!) {
            val intent = Intent(getActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("from", "eProfile")
            intent.putExtra("scale", scale)
            getActivity()?.startActivity(intent)
        } else {
            // The bundle comes from BundleFactory, and the fields below are added before the event
            // is logged.
            var bundle: Bundle
                bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                    bundle.putString("previous_screen_name", previousScreen)


                    bundle.putString("banner_name", "Create Your WebSite Banner")

                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Fun & Perks"
                    )

                if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }

                val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "mini_banner_click", bundle)



            // The profile screen opens after the event has been logged.
            val mIntent = Intent(getActivity(), WebProfileActivity::class.java)
            mIntent.putExtra("previousScreen", "Home Screen")
            getActivity()?.startActivity(mIntent)
        }

    }

    /**
     * Create-your-own banner. Without a business name it opens the setup flow for a square custom
     * image (catId 2, scale 1:1, sizeId 2) with the stored business ids. Otherwise it logs
     * mini_banner_click and opens the size sheet, where the user picks square or poster.
     */
    private fun onClickView6(it: View?) {


        val prefsUtils = PrefsUtils(requireActivity())
        // isNullOrEmpty, so a null name is treated the same as an empty one.
        if (prefsUtils.businessName.isNullOrEmpty()) {
            val intent = Intent(getActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("from", "customImageText")
            intent.putExtra("catId", "2")
            intent.putExtra("scale", "1:1")
            intent.putExtra("sizeId", "2")
            intent.putExtra("businessId", PrefsUtils(requireActivity()).businessId)
            intent.putExtra("businessTypeId", PrefsUtils(requireActivity()).businessCategoryId)
            requireActivity().startActivity(intent)
        } else {
            var bundle: Bundle
                bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                    bundle.putString("previous_screen_name", previousScreen)


                    bundle.putString("banner_name", "Create Your Own Banner")

                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Fun & Perks"
                    )

                if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }

                val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "mini_banner_click", bundle)
            // Passing textImage keeps the default preview icons, because only text swaps them.
            bottomSheetSelectSize(requireActivity(), "textImage")
        }
    }

    /**
     * Reels icon. It logs Home_Reels and reels, then opens ReelsActivity without extras. There is
     * no debounce and no business-name check.
     */
    private fun onClickView7(it: View?) {
        val con = activity
        val analyticsAllow = "Y"
        val isAnalyticsAllow = analyticsAllow == "Y"
        if (isAnalyticsAllow && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
            val params = Bundle()
            params.putString("eventCategory", "androidApp")
            params.putString("eventAction", "private")
            params.putString("eventLabel", "Home_Reels")
            params.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_Reels", params)
        }

        // The bundle's subscription_status is added only when the stored flag is non-empty.
        var bundle: Bundle
            bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                bundle.putString("previous_screen_name", previousScreen)

            if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                bundle.putString(
                    "subscription_status",
                    if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                )
            }

            bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Information"
            )

        val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
        analyticsHelper.logEvent(requireActivity(), "reels", bundle)

        // Started from the activity without extras.
        val intent = Intent(requireActivity(), ReelsActivity::class.java)
        requireActivity().startActivity(intent)

    }

    /**
     * Stories icon. It logs Home_Story and stories, then opens AdminStoryActivity without extras.
     */
    private fun onClickView8(it: View?) {
        val con = activity
        val analyticsAllow = "Y"
        val isAnalyticsAllow = analyticsAllow == "Y"
        if (isAnalyticsAllow && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
            val params = Bundle()
            params.putString("eventCategory", "androidApp")
            params.putString("eventAction", "private")
            params.putString("eventLabel", "Home_Story")
            params.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_Story", params)
        }


        var bundle: Bundle
            bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                bundle.putString("previous_screen_name", previousScreen)

            if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                bundle.putString(
                    "subscription_status",
                    if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                )
            }

            bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Information"
            )

        val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
        analyticsHelper.logEvent(requireActivity(), "stories", bundle)

        // Started from the activity without extras.
        val intent = Intent(requireActivity(), AdminStoryActivity::class.java)
        requireActivity().startActivity(intent)
    }

    /**
     * View-all link of the festival strip. It opens AllFestivalActivity without logging or
     * flushing impressions.
     */
    private fun onClickView9(it: View?) {


        val iintent = Intent(requireActivity(), AllFestivalActivity::class.java)
        startActivity(iintent)
    }




    //==============festivalAnimation===========
    private fun playFestivalAnimation() {
        // Each call loads a new Animation instance from the bounce resource.
        val blinkAnimation: Animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim)
        // The listener is attached after the start, and the animation begins on the next frame, so
        // the end is still caught.
        view?.findViewById<AppCompatImageView>(R.id.imgFestival)
            ?.startAnimation(blinkAnimation)
        // Restart the animation when it ends so the bounce keeps looping
        blinkAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.startAnimation(blinkAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
    }


    /**
     * Logs the shared viewItemListParams bundle, so the caller must put the page's items into it
     * first. eventCatName does not change what is sent. Errors, such as requireActivity on a
     * detached fragment, are swallowed.
     */
    private fun sendEvent(eventCatName: String) {
        try {
            val analyticsHelper = AnalyticsHelper()
            // The whole shared bundle goes out, with the fixed keys from itemListParameter and the
            // latest items.
            analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
        } catch (ex: Exception) {
        }
    }

    /**
     * Sends the trailing partial page of imageIdList, the images manageSendEvent leaves behind.
     * Example: 19 ids give a remainder of 3 and lastPageIndex 16, so items 16 to 18 go out with
     * indexes 17 to 19. With an exact multiple of 8, or an empty list, nothing is sent. The sent
     * tail is not recorded anywhere.
     */
    private fun sendRemainEvent(type: String) {
        try {
            // Remainder of the page size. 19 % 8 = 3.
            val pageIndexRemain = imageIdList.size % 8
            // Start of the partial page. 19 - 3 = 16.
            val lastPageIndex = imageIdList.size - pageIndexRemain
            val items = ArrayList<Bundle>()
            // Sends only when a partial page exists. Full pages are left to manageSendEvent.
            if (pageIndexRemain > 0) {
                try {
                    for (i in lastPageIndex until imageIdList.size) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdList[i].imageId)
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type + "_" + imageIdList[i].imageId)

                        // Type festival adds no category. Any other type uses the category name
                        // with spaces turned into underscores.
                        if (type == "festival") {
                        } else {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                imageIdList[i].catName.replace(" ", "_")
                            )
                        }

                        if (!imageIdList[i].language.isNullOrEmpty()) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)
                        }

                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                        val bundles = Bundle(bundle)
                        bundles.putLong(FirebaseAnalytics.Param.INDEX, i.toLong() + 1)
                        items.add(bundles)
                    }
                } catch (ex: Exception) {
                }

                // Replaces the items in the shared bundle, so this event carries only the tail.
                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

                val analyticsHelper = AnalyticsHelper()
                analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
            }
        } catch (ex: Exception) {
        }
    }
    /**
     * Same as sendRemainEvent for imageIdListFestival. The category is set with the
     * UPCOMING_FESTIVAL_ prefix only when type is festival, which is the value every caller
     * passes.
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

                        // A type other than festival adds no category at all here.
                        if (type == "festival") {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                "UPCOMING_FESTIVAL_"+imageIdListFestival[i].catName.replace(" ", "_")
                            )
                        }

                        if (!imageIdListFestival[i].language.isNullOrEmpty()) {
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


    /**
     * Parses the home JSON and lays out the screen in a fixed order: banners and e-profile, popups
     * (the daily bonus first, otherwise subscription), the trending popup, the festival icon, the
     * slider, tags, spin to win, recommended, sizes, daily and today-festival rows, favourites,
     * top charts and upcoming festivals. Then come the ward prompt, the add-details sheet, the app
     * update, the setup card, sample frames, business categories and the gift popup. Views outside
     * this fragment, such as spin to win, are found on the activity.
     */
    private fun setData(result: String) {
        // The string comes from the view model's JsonObject and is parsed again here into
        // HomeDataModel.
        val model: HomeDataModel = Gson().fromJson(result, HomeDataModel::class.java)

        // The exit popup texts are stored in AppGlobals for use outside this method.
        AppGlobals.exitPopupText = model.exit_poup_text
        val exitType = model.exit_poup_type
        AppGlobals.exitPopupButtonText = model.exit_poup_btn_txt
        prefsUtils?.newFrameFlow = model.new_frame_flow
        // into(...!!) throws when the view is gone. setData runs from an observer tied to
        // viewLifecycleOwner, so the view exists while it runs.
        Glide.with(requireActivity()).load(model.create_your_own_banner).apply(
            RequestOptions.placeholderOf(
                R.color.colorOnBackground
            )
        )
            .into(view?.findViewById<AppCompatImageView>(R.id.imgCustom)!!)

        // The digital card banner and its click handler are set only when a URL is present.
        // Otherwise the card is hidden.
        if (model.digital_card_banner.isNotEmpty()) {
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.digital_card_banner).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgDigitalCard)!!)
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.setOnClickListener {
                openDigitalCard(this, it)
            }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardDigitalCard)?.visibility = View.GONE


        // cardPromotionBanner and cardPromotion both show small_promotional_banner. They differ
        // only in their click handlers, and this one sends the banner name with an _Banner suffix.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {

            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgPromotionBanner)!!)
            // Both handlers open a screen only for promotion_offer and refer_earn, and always log
            // the click.
            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)
                ?.setOnClickListener {
                    onSmallBannerClick(model, this, it)
                }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardPromotionBanner)?.visibility = View.GONE


        // Second card with the same image. Its handler sends the plain type as banner_name.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(R.id.imgPromotion)!!)
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.setOnClickListener {
                onPromoBannerClick(model, this, it)
            }
        } else
            view?.findViewById<MaterialCardView>(R.id.cardPromotion)?.visibility = View.GONE

        AppGlobals.eprofileCreateImage = model.eprofile_create_image
        AppGlobals.eprofileCreateImageSmall = model.eprofile_create_image_small
        AppGlobals.totalRefPoint = model.total_ref_point
        // Read later by manageSubscriptionPopup to hold back the subscription popup until an image
        // has been downloaded.
        isShowAfterOneImageDownloadSubscriptionPopup =
            model.is_show_after_one_image_download_subscription_popup
        val eProfilePublish = model.eprofile_publish
        // A published e-profile shows the published card instead of the create image.
        if (eProfilePublish == "Y") {
            // Posted so it runs after layout, when imgCustom has a measured height for
            // adjustPublishedLayout to copy.
            view?.findViewById<AppCompatImageView>(R.id.imgCustom)?.post {
                adjustPublishedLayout(this)
             }

            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)
                ?.setAnimation(null)
            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.txtWebLink)?.text =model.eprofile_website_url
            view?.findViewById<TextView>( R.id.txtPublishedContent)?.text =
                model.eprofile_description
            // The PDF URL is read as non-null; the icon is shown only when it is non-empty.
            val pdfURL = model.eprofile_pdf_url
            if (pdfURL.isNotEmpty()) {
                view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.visibility =
                    View.GONE
            }
            // The PDF icon opens the URL with ACTION_VIEW in whatever app can show it.
            view?.findViewById<AppCompatImageView>(R.id.imgDownloadPdf)?.setOnClickListener { openEProfilePdf(pdfURL, this, it) }
            // The published card, preview, copy and share actions all take the website URL from
            // this response.
            view?.findViewById<LinearLayout>( R.id.ltPublished)
                ?.setOnClickListener {
                    openWebProfile(this, it)
                }

            view?.findViewById<TextView>( R.id.txtPreview)
                ?.setOnClickListener {
                    openProfilePreview(this, model, pdfURL, it)
                }

            view?.findViewById<AppCompatImageView>( R.id.imgCopy)
                ?.setOnClickListener { copyEProfileLink(this, model, it) }

            view?.findViewById<AppCompatImageView>( R.id.imgShareLink)
                ?.setOnClickListener { shareEProfileLink(model, this, it) }
        } else {
            // Not published: the create-profile image shows with a looping bounce, and the
            // published card is hidden.
            view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility =
                View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ltPublished)?.visibility = View.GONE
            // The image is loaded only when eprofile_create_image is non-empty. Otherwise the
            // layout's image stays.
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
            // Each response that takes this path starts a fresh looping bounce on the create
            // image.
            val animBounce = AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim_new)
            view?.findViewById<ImageView>( R.id.imgCreateEProfile)
                ?.startAnimation(animBounce);
            // Restart the bounce each time it finishes so it loops
            animBounce.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(R.id.imgCreateEProfile)
                        ?.startAnimation(animation)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }

        content = model.recommended_data.available_data

        // A non-empty bonus list shows the bonus dialog first. Its dismiss listener then runs
        // manageSubscriptionPopup, so the two popups never open together.
        val allData = model.daily_bonus_data
        if (allData.daily_bonus_data.isNotEmpty())
            dailyBonusDialog(allData, model.subscription_data)
        else
            manageSubscriptionPopup(model.subscription_data)

        // Stored for the add-details check further down, which opens the sheet only when this is
        // empty. The !! throws when subscription_data is null.
        isShowCityPopup = model.subscription_data?.is_show_city_popup!!
        // Runs on every response. manageTrendingPopup shows nothing when org_img is empty.
        manageTrendingPopup(model.trending_popup_data)
        manageFestivalAnimation(model.festival_animation_data)
        // A new SliderAdapter is built for each response, holding this fragment and the current
        // size and scale.
        view?.findViewById<ViewPager2>(R.id.pagerTrending)?.adapter =
            SliderAdapter(
                requireActivity(),
                this@BusinessFrg,
                model.trending_data,
                sizeId, scale
            )

        // startTimer first cancels any previous tick, so repeated responses keep a single slide
        // loop.
        slideLimit = model.trending_data.size
        if (slideLimit > 0) {
            startTimer()
            view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.GONE
        }
        // The same callback object is registered on each response.
        view?.findViewById<ViewPager2>(R.id.pagerTrending)?.registerOnPageChangeCallback(vpPageCallback)

        // The tag strip shows only when there are tags, and manageFestivalDailyTag rebuilds its
        // chips.
        if (model.festival_daily_tag_data.isNotEmpty()) {
            view?.findViewById<LinearLayoutCompat>(R.id.linFestivalDailyTag)?.visibility = View.VISIBLE
            manageFestivalDailyTag(model.festival_daily_tag_data)
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.linFestivalDailyTag)?.visibility =
                View.GONE
        }

        // offer_type!! throws when the spin block has no offer type.
        AppGlobals.spinOfferType = model.spin_win_data.offer_type!!
        // The spin block shows while spin to win is enabled (Y) and its status is not completed.
        // These views are in the activity layout, so they are reached through getActivity.
        if (model.spin_win_data.is_spin_win == "Y" && model.spin_win_data.spin_status != "completed") {
            getActivity()?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility =View.VISIBLE
            getActivity()?.findViewById<MaterialTextView>(R.id.mtxtSpinToWinTitle)?.text =model.spin_win_data.spin_title
            getActivity()?.findViewById<MaterialTextView>(R.id.mtxtSpinToWinDesc)?.text =model.spin_win_data.spin_desc
            getActivity()?.findViewById<LottieAnimationView>(R.id.spinToWinIcon)?.playAnimation()
            if (model.spin_win_data.spin_img?.isNotEmpty()!!) {
                AnalyticsHelper().loadImage(requireActivity(), model.spin_win_data.spin_img,getActivity()?.findViewById<AppCompatImageView>(R.id.acivSpinToWinIcon))
            }
        } else {
            getActivity()?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility =
                View.GONE
        }



        // Free users do not see the web profile strip. Any other user type shows it.
        if (prefsUtils?.businessUserType == "free") {
            view?.findViewById<HorizontalScrollView>(R.id.hsvWebProfile)?.visibility =
                View.GONE
        } else {
            view?.findViewById<HorizontalScrollView>(R.id.hsvWebProfile)?.visibility =
                View.VISIBLE
        }

        // View all uses the first recommended image's cat_id. The section shows only for a
        // non-empty list, so image[0] exists.
        if (model.recommended_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>(R.id.ltRecommended)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( R.id.txtRecommendedTitle)?.text =
                model.recommended_data.title
            // The background is applied to ltDynamicLayout inside the section.
            if (model.recommended_data.background_image2 != null && model.recommended_data.background_image2.isNotEmpty()) {
                setLtBackground(
                    model.recommended_data.background_image2,
                    view?.findViewById<ConstraintLayout>( R.id.ltRecommended)!!
                )
            }

            // Opens the setup flow or the editor depending on whether a business name is stored.
            view?.findViewById<TextView>(R.id.txtViewAllRecommended)?.setOnClickListener { openRecommended(this, model, it) }
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.setLayoutManager(manager)
            // Recommended images open in daily mode with the section's title and content.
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

        // Each size row gets its own nested image list and a view-all link that reloads the whole
        // home for that size.
        if (model.size_data.size > 0) {
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvSizes)
                ?.setLayoutManager(LinearLayoutManager(getActivity()))
            // A new adapter per response, holding this fragment so its view-all link can call
            // changeSizeOfHome.
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.adapter =
                SizeAdapter(this, model.size_data)
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(R.id.rvSizes)?.visibility = View.GONE

        // Builds the daily rows and keeps the adapter in dailyCategoryAdapter for addAnimatedData.
        if (model.basic_data.size > 0) {
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.setLayoutManager(
                LinearLayoutManager(getActivity())
            )
            // The row positions of the marketplace and animated video banners come from the
            // response as strings.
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

            // Attaches animated categories that arrived before this response. Later arrivals go
            // through onAnimatedVideosCategoriesLoaded.
            if (animatedVideoCategoryList?.size!! > 0)
                dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)

            view?.findViewById<RecyclerView>(R.id.rvCategories)
                ?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(R.id.rvCategories)?.visibility = View.GONE

        // Today-festival rows use the same CategoryAdapter in todayFestival mode, which has no
        // banners.
        if (model.festival_data.size > 0) {
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.visibility =
                View.VISIBLE
            view?.findViewById<RecyclerView>( R.id.rvTodayFestival)?.setLayoutManager(
                LinearLayoutManager(
                    getActivity()
                )
            )
            // This adapter is not kept in a field, so addAnimatedData never reaches it.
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

        // Favourites use HomeImageAdapter's favorite mode, which opens FavoriteActivity on a tap
        // when a business exists.
        if (model.favourite.image.size > 0) {
            view?.findViewById<ConstraintLayout>( R.id.ltFavs)?.visibility = View.VISIBLE
            view?.findViewById<TextView>( R.id.txtFavsTitle)?.text =
                model.favourite.title

            // A background image also turns the title white so it stays readable over the image.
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
            // Favourite images pass an empty content, so taps rely on each image's own data.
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

        // Top charts take their view-all category and content from the first image.
        if (model.top_charts_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>( R.id.ltTopCharts)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( R.id.txtTopChartsTitle)?.text =
                model.top_charts_data.title
            if (model.top_charts_data.background_img != null && model.top_charts_data.background_img.isNotEmpty()) {
                view?.findViewById<TextView>( R.id.txtTopChartsTitle)
                    ?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.top_charts_data.background_img,
                    view?.findViewById<ConstraintLayout>( R.id.ltTopCharts)!!
                )
            }
            // The view-all handler reads image[0], which exists because this branch needs a
            // non-empty list.
            view?.findViewById<TextView>( R.id.txtViewAllTopCharts)
                ?.setOnClickListener {
                    openTopCharts(this, model, it)
                }
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( R.id.rvTopCharts)
                ?.setLayoutManager(manager)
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

        // Besides the strip, stores the list and its layout manager for the vertical scroll pass,
        // and adds a horizontal scroll listener that records impressions.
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
            view?.findViewById<RecyclerView>( R.id.rvFestivals)?.adapter =
                HomeImageAdapter(
                    this, requireActivity(),
                    model.upcoming_festival.upcoming_festival, scale, "festival", sizeId,
                    model.upcoming_festival.title,"","","","",
                )
            view?.findViewById<RecyclerView>( R.id.rvFestivals)?.setHasFixedSize(true)
            // Both fields are read by findVisibleItemLambda63 during vertical scrolling.
            categoryListFestival = model.upcoming_festival.upcoming_festival
            lmCatImageRvFestival = manager
            val layoutManager = manager
            // A new scroll listener is added on every response, alongside any added before.
            view?.findViewById<RecyclerView>( R.id.rvFestivals)
                ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Runs on every state change (drag, settle, idle), so one fling can trigger
                    // several passes. The duplicate check and the page list stop them from
                    // resending items.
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

        // Ward fields are stored on each response for dialogSelectWard to read.
        isWardSet = model.is_ward_set
        wardBtnText = model.ward_btn_text
        wardSetMessage = model.ward_set_msg
        wardSetTitle = model.ward_title
        city = model.city_name
        // N opens the ward prompt on every home response until the server reports the ward as set.
        if (isWardSet == "N") {
            dialogSelectWard()
        }
        // Texts of the add-business-details sheet for bottomSheetAddBusinessDetails.
        titleAddBusiness = model.request_for_custom_frame_title
        descriptionAddBusiness = model.request_for_custom_frame_description
        btnTextAddBusiness = model.request_for_custom_frame_btn_text
        // Three conditions: the server asks for it, it has not yet been shown today, and no city
        // popup is pending.
        if (model.request_for_custom_frame == "Y") {
            // The daily check runs first and stores today's date, even when a pending city popup
            // then keeps the sheet closed.
            if (showAddBusinessDetailsOneTimePopup()) {
                if (isShowCityPopup == "") {
                    bottomSheetAddBusinessDetails(requireActivity())
                }
            }

        }


        // isInAppUpdateFlexible is passed as forceUpdate, where N asks for an immediate update.
        if (model.isInAppUpdate == "Y")
            manageAppUpdate(model.isInAppUpdateFlexible)

        // N shows the setup card, and any other value hides it.
        if (model.is_business_setup == "N") {
            view?.findViewById<MaterialCardView>(R.id.linSetupFrame)?.visibility = View.VISIBLE
        } else
            view?.findViewById<MaterialCardView>(R.id.linSetupFrame)?.visibility = View.GONE

        // The four sample frame images are loaded into the expandable strip that onExpandClick
        // toggles.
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

        // Only a non-empty value is applied. toInt throws on text that is not a whole number.
        if(model.business_setup_progress.isNotEmpty())
        view?.findViewById<SeekBar>(R.id.seekBarBusinessProgress)?.progress =
            model.business_setup_progress.toInt()
        // The progress bar only displays progress; touches are consumed
        view?.findViewById<SeekBar>( R.id.seekBarBusinessProgress)
            ?.setOnTouchListener { v: View?, event: MotionEvent? -> true
        }

        // For the two configured categories the setup card asks for personal details instead of
        // business ones.
        if (prefsUtils?.businessCategoryId == AppGlobals.firstCategoryId ||
            prefsUtils?.businessCategoryId == AppGlobals.secondCategoryId
        ) {
            view?.findViewById<AppCompatTextView>( R.id.txtSetupTitle)?.text =
                "Fill your personal details"
            view?.findViewById<MaterialButton>(R.id.btnBusinessSetup)?.text ="Setup Your Profile"
        }

        // Runs the impression pass once as if scrolled by one pixel, so rows already on screen are
        // counted without any scrolling. The work is posted, so it measures after these adapters
        // have laid out.
        findVisibleItem(1, 0, "daily")
        findVisibleItem(1, 0, "todayFestival")

        // Installed after the sections are built, replacing any previous scroll listener.
        manageVerticalScroll()

        // A More entry with id 00 is appended, and BizCategoryAdapter treats the last position as
        // More. This changes the response's own list.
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
            // A new adapter per response, holding this fragment for the confirmation dialog and
            // the More picker.
            view?.findViewById<RecyclerView>( R.id.rvHomeBizCategory)?.adapter = BizCategoryAdapter(this, model.popular_business_type_array)
        } else
            view?.findViewById<MaterialCardView>(R.id.linSetupBusinessCategory)?.visibility = View.GONE

        val giftPackagePopup = model.gift_package_popup

        // A gift popup marks the business as subscribed in prefs before the success sheet opens.
        if (giftPackagePopup.is_show_gift_popup == "Y") {
            prefsUtils?.isBusinessSubscribe = "Y"
            bottomSheetCouponCodeSuccess(requireActivity(),giftPackagePopup)
        }
    }

    // Advances the trending pager one page and schedules the next tick
    private fun slideTrending(frag: BusinessFrg) {
        // Shows page currentItem, then moves on. At slideLimit it resets to 0 without changing the
        // page, so that tick shows no change. With 3 slides the pages go 0, 1, 2, a pause, then 0
        // again.
        if (frag.currentItem < frag.slideLimit) {
            frag.view?.findViewById<ViewPager2>(R.id.pagerTrending)?.setCurrentItem(frag.currentItem)
            frag.currentItem++
        } else {
            // Resets only the index. The pager moves back to page 0 on the next tick.
            frag.currentItem = 0
        }
        // Each tick schedules the next one 2.5 s later, so the loop runs until the callback is
        // removed.
        frag.mHandler?.postDelayed(frag.mRunnable!!, 2500)
    }

    /**
     * Saves the picked city. It blocks touches, shows progress and calls addUserCity, and
     * onCityAdded removes the block. With an empty city name it only shows a toast.
     */
    fun addCity() {
        if (cityName.isNotEmpty()) {
            // Shown again below before the window flags are set, so the progress appears first.
            pbAddCity?.visibility = View.VISIBLE

            val currentActivity = requireActivity()
            pbAddCity?.visibility = View.VISIBLE
            // Blocks touches while the city is being saved
            currentActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Observed with viewLifecycleOwner, so the result is dropped if the view is destroyed
            // before the reply.
            homeViewModel.addUserCity(
                requireActivity(),
                cityId,
                cityName,
                districtname,
                stateName,
                stateShortName,
                countryName,
                countryShortName
            ).observe(viewLifecycleOwner, { response ->
                onCityAdded(response)
            })
        } else {
            // The city sheet stays open so the user can pick again.
            Toast.makeText(
                activity,
                "Please select your city...",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shares the popup's link and text as plain text, separated by a blank line, through a
     * chooser. Null parts appear as the text null.
     */
    private fun sharePopupData(model: SubscriptionDataModel?) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_TEXT,
            "${model?.shareLink}\n\n${model?.shareContent}"
        )
        // Started from the fragment with request code 3456, which onActivityResult does not
        // handle.
        startActivityForResult(Intent.createChooser(share, "Choose App"), 3456)
    }

    /**
     * Adds eleven fixed hashtag chips to chipTags, coloured by index: even indexes c1, the odd
     * multiples of 3 (3 and 9) c2, and the rest (1, 5, 7) c3.
     */
    @SuppressLint("RestrictedApi")
    private fun setupTags() {
        // The loop below reads indexes 0 to 10, so it needs exactly these eleven entries.
        val tags = arrayOf(
            "#COVID19",
            "#SayNoToUGCGuidelines",
            "#MONSOON",
            "#Allah_is_kabir",
            "#MakeSens",
            "#BlackLivesMatter",
            "#Rathyatra",
            "#Navratri",
            "#Simahdri",
            "#Rajgruha",
            "#ENGvWI"
        )
        // 0..10 is inclusive, giving eleven chips.
        for (i in 0..10) {
            val mChip = Chip(activity)
            mChip.text = tags[i]
            mChip.chipMinHeight = 72F
            mChip.setTextColor(Color.WHITE)
            // Even is tested first, so 0 and 6 take c1 even though they are multiples of 3.
            when {
                i % 2 == 0 -> {
                    mChip.setChipBackgroundColorResource(R.color.c1)
                }
                i % 3 == 0 -> {
                    mChip.setChipBackgroundColorResource(R.color.c2)
                }
                else -> {
                    mChip.setChipBackgroundColorResource(R.color.c3)
                }
            }
            mChip.setTextAppearance(
                TextAppearance(
                    requireActivity(),
                    R.style.chipTextAppearance
                )
            )
            // Chips are added on each onViewCreated, and the group is not cleared first.
            view?.findViewById<ChipGroup>(R.id.chipTags)?.addView(mChip)
        }

    }

    /**
     * Opens the digital card screen first, then logs mini_banner_click with banner name Digital
     * Card Banner and, when stored, the subscription status.
     */
    private fun openDigitalCard(
        frag: BusinessFrg,
        it: View
    ) {
        val intent =
            Intent(frag.requireActivity(), DigitalCardActivity::class.java)
        intent.putExtra("previousScreen", "Home Screen")
        frag.startActivity(intent)
        // The analytics bundle is built after the screen starts, so the log also happens when the
        // new screen is already opening.
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", frag.previousScreen)
        bundle.putString("banner_name", "Digital Card Banner")
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        // The event goes through the helper that OutlinedCalls.prepareEvent returns, with the user
        // id key user_ID.
        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    /**
     * Tap on the first promotional card. Only promotion_offer and refer_earn open a screen, and
     * any other type only logs the click, with banner_name set to the type followed by _Banner.
     */
    private fun onSmallBannerClick(
        model: HomeDataModel,
        frag: BusinessFrg,
        it: View
    ) {
        // Compared exactly with ==, unlike the other routers here, which ignore case.
        if (model.small_promotional_banner.type == "promotion_offer") {
            val intent = Intent(frag.activity, BonanzaOfferActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        } else if (model.small_promotional_banner.type == "refer_earn") {
            val intent = Intent(frag.activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        }

        // Built with bundleOf, so a null type becomes the text null_Banner in banner_name.
        val bundle = bundleOf(
            "screen_name" to "Home Screen",
            "previous_screen_name" to frag.previousScreen,
            "banner_name" to model.small_promotional_banner.type + "_Banner",
            "Cat1_Cat2_val_element" to "Individual Value_Career_Fun & Perks"
        )

        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    /**
     * Tap on the second promotional card. It routes like onSmallBannerClick but sends the plain
     * type as banner_name.
     */
    private fun onPromoBannerClick(
        model: HomeDataModel,
        frag: BusinessFrg,
        it: View
    ) {
        if (model.small_promotional_banner.type == "promotion_offer") {
            val intent = Intent(frag.activity, BonanzaOfferActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        } else if (model.small_promotional_banner.type == "refer_earn") {
            val intent = Intent(frag.activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        }

        // Here banner_name is the type without a suffix.
        val bundle = bundleOf(
            "screen_name" to "Home Screen",
            "previous_screen_name" to frag.previousScreen,
            "banner_name" to model.small_promotional_banner.type,
            "Cat1_Cat2_val_element" to "Individual Value_Career_Fun & Perks"
        )

        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    /**
     * Gives the published card the height of imgCustom after layout. A measured height of 0 falls
     * back to 88dp, which at density 2 is 176 px (88 × 2 + 0.5 = 176.5, truncated). The card
     * becomes visible afterwards.
     */
    private fun adjustPublishedLayout(frag: BusinessFrg) {
        val imgHeight = frag.view?.findViewById<AppCompatImageView>(R.id.imgCustom)?.height
        when {
            // A null height also takes this branch and then throws at imgHeight!!.
            imgHeight == null || imgHeight != 0 -> {
                frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.layoutParams?.height =
                    imgHeight!!
            }
            else -> {
                // Falls back to 88dp while the image has no height yet
                frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.layoutParams?.height =
                    (88 * frag.requireActivity().resources.displayMetrics.density + 0.5f).toInt()
            }
        }

        // Shown only after its height is set, so it does not appear at the wrong size first.
        frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.visibility =
            View.VISIBLE
    }


    /**
     * Hands the URL to any app that can view it. With no such app, startActivity throws
     * ActivityNotFoundException.
     */
    private fun openEProfilePdf(
        eProfilePdfUrl: String,
        frag: BusinessFrg,
        it: View
    ) {
        // Uri.parse does not check the URL, so an unusual value goes straight to the view intent.
        val eProfile = Intent(Intent.ACTION_VIEW)
        eProfile.data = Uri.parse(eProfilePdfUrl)
        frag.startActivity(eProfile)
    }

    /**
     * Tap on the published card. It opens the web profile with Home Screen as the previous screen.
     */
    private fun openWebProfile(
        frag: BusinessFrg,
        it: View
    ) {
        val intent = Intent(frag.activity, WebProfileActivity::class.java)
        intent.putExtra("previousScreen", "Home Screen")
        frag.activity?.startActivity(intent)
    }

    /**
     * Opens the in-app preview of the website URL in preview mode and passes the PDF URL along.
     * model!! throws on a null model.
     */
    private fun openProfilePreview(
        frag: BusinessFrg,
        model: HomeDataModel?,
        eProfilePdfUrl: String,
        it: View
    ) {
        val intent =
            Intent(frag.activity, BusinessProfilePreviewActivity::class.java).apply {
                putExtra(
                    "url",
                    model!!.eprofile_website_url
                )
                putExtra("from", "preview")
                putExtra("pdfUrl", eProfilePdfUrl)
            }
        frag.activity?.startActivity(intent)
    }

    /**
     * Copies the website URL to the clipboard with label eProfile Link and confirms with a toast.
     * The cast throws if the fragment has lost its activity.
     */
    private fun copyEProfileLink(
        frag: BusinessFrg,
        model: HomeDataModel?,
        it: View
    ) {
        // frag.activity?. returns null when detached, and the non-null cast then fails.
        val clipboard =
            frag.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(
            "eProfile Link",
            model!!.eprofile_website_url
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            frag.activity,
            "Link copied to ClipBoard successfully!",
            Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * Shares the website URL as plain text through a Share via chooser.
     */
    private fun shareEProfileLink(
        model: HomeDataModel?,
        frag: BusinessFrg,
        it: View
    ) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                model!!.eprofile_website_url
            )
        }
        // Started from the fragment. Nothing is handled when it returns.
        frag.startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    /**
     * View all of the recommended section, using the first image's category. Without a business
     * name it opens the setup flow, otherwise the editor, both with the fragment's current scale
     * and size.
     */
    private fun openRecommended(
        frag: BusinessFrg,
        model: HomeDataModel,
        it: View
    ) {
        if (PrefsUtils(frag.requireActivity()).businessName.isNullOrEmpty()) {
            val businessSetup =
                Intent(frag.activity, BusinessSetupFlowActivity::class.java)
            // image[0] exists because setData attaches this handler only for a non-empty list.
            businessSetup.putExtra(
                "catId", (model.recommended_data.image[0]).cat_id
            )
            businessSetup.putExtra("scale", frag.scale)
            businessSetup.putExtra("imgId", "")
            businessSetup.putExtra("content", model.recommended_data.available_data)
            businessSetup.putExtra("title", model.recommended_data.title)
            businessSetup.putExtra("from", "daily")
            businessSetup.putExtra("content", model.recommended_data.available_data)
            businessSetup.putExtra("sizeId", frag.sizeId)
            frag.activity?.startActivity(businessSetup)
        } else {
            val createImage =
                Intent(frag.activity, CreateImageActivity::class.java)
            createImage.putExtra("scale", frag.scale)
            createImage.putExtra(
                "catId", (model.recommended_data.image[0]).cat_id
            )
            createImage.putExtra("content", model.recommended_data.available_data)
            createImage.putExtra("imgId", "")
            createImage.putExtra("content", model.recommended_data.available_data)
            createImage.putExtra("title", model.recommended_data.title)
            createImage.putExtra("from", "daily")
            createImage.putExtra("sizeId", frag.sizeId)
            createImage.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(createImage)
        }
    }

    /**
     * Same as openRecommended, but content comes from the first image's available_data instead of
     * the section's.
     */
    private fun openTopCharts(
        frag: BusinessFrg,
        model: HomeDataModel,
        it: View
    ) {
        if (PrefsUtils(frag.requireActivity()).businessName.isNullOrEmpty()) {
            val businessSetup =
                Intent(frag.activity, BusinessSetupFlowActivity::class.java)
            businessSetup.putExtra(
                "catId",
                (model.top_charts_data.image[0]).cat_id
            )
            // The first image's own content is used for both targets.
            businessSetup.putExtra(
                "content",
                (model.top_charts_data.image[0]).available_data
            )
            businessSetup.putExtra("scale", frag.scale)
            businessSetup.putExtra("imgId", "")
            businessSetup.putExtra("title", model.top_charts_data.title)
            businessSetup.putExtra("from", "daily")
            businessSetup.putExtra("sizeId", frag.sizeId)
            frag.activity?.startActivity(businessSetup)
        } else {
            val createImage =
                Intent(frag.activity, CreateImageActivity::class.java)
            createImage.putExtra("scale", frag.scale)
            createImage.putExtra(
                "catId",
                (model.top_charts_data.image[0]).cat_id
            )
            createImage.putExtra(
                "content",
                (model.top_charts_data.image[0]).available_data
            )
            createImage.putExtra("imgId", "")
            createImage.putExtra("title", model.top_charts_data.title)
            createImage.putExtra("from", "daily")
            createImage.putExtra("sizeId", frag.sizeId)
            createImage.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(createImage)
        }
    }

    /**
     * Loads a background image resized to 1000 by 1000 pixels and sets it on the ltDynamicLayout
     * child of the given view. A view without that child throws a NullPointerException, which is
     * printed and ignored.
     */
    private fun setLtBackground(s: String, it: View) {
        // The load is tied to the activity, so it can finish after the view it targets has been
        // recycled.
        Glide.with(requireActivity()).asBitmap().load(s).override(1000, 1000)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val drawable = BitmapDrawable(it.resources, bitmap)
                    try {
                        // Looked up inside the passed view, so each row or section paints its own
                        // child.
                        it.findViewById<LinearLayout>(R.id.ltDynamicLayout).background =
                            drawable
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    // "add" inflates a new dot, any other flag updates the dot at the given index
    fun addIndicator(pos: Int, size: Int, flag: String) {
        // pos is the active page and size is the dot's own index, not a count. The dot is active
        // when they match. Selecting page 1 with two frames makes dot 0 normal and dot 1 active.
        if (flag == "add") {
            // Inflated against linIndicator for its layout params, but attached only through
            // addView below.
            val inflater = LayoutInflater.from(activity)
            val row =
                inflater.inflate(
                    R.layout.row_dot,
                    sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator),
                    false
                )

            val dot = row.findViewById<AppCompatImageView>(R.id.imgDot)

            // With pos 0 during setup only the first dot starts active.
            if (pos == size) {
                dot.setBackgroundResource(R.drawable.bg_circle_black_active)
            } else {
                dot.setBackgroundResource(R.drawable.bg_circle_black_normal)
            }
            sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(row)
        } else {
            // Finds the existing dot by index. A missing child leaves row null and nothing
            // changes.
            val row = sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.getChildAt(size)
            val dot = row?.findViewById<AppCompatImageView>(R.id.imgDot)

            if (pos == size) {
                dot?.setBackgroundResource(R.drawable.bg_circle_black_active)
            } else {
                dot?.setBackgroundResource(R.drawable.bg_circle_black_normal)
            }
        }
    }


    /**
     * Lists the shared businessList in an expanded sheet. BusinessAdapter receives the activity,
     * this fragment and the list. Add business pushes BusinessDetailSubmitFrg onto frlMain with a
     * back stack entry while the sheet stays open.
     */
    fun bottomSheetChangeBusinessDialog(activity: Activity) {
        mBottomSheetDialog = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(R.layout.dialog_bottom_change_business, null)
        mBottomSheetDialog!!.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // business list
        sheetView.findViewById<RecyclerView>(R.id.rvBusiness).layoutManager = LinearLayoutManager(activity)
        // The adapter holds the same list instance, so selection changes made by
        // manageSelectedBusiness appear in it.
        val adapter = BusinessAdapter(activity, this, businessList)
        sheetView.findViewById<RecyclerView>(R.id.rvBusiness).adapter = adapter

        // The sheet is not dismissed before the fragment is added.
        sheetView.findViewById<MaterialButton>(R.id.btnAddBusiness).setOnClickListener {
            val frg = BusinessDetailSubmitFrg()
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.frlMain, frg, "frgBusinessDetailSubmit")
                .addToBackStack("frgBusinessDetailSubmit").commit()
        }
        // cancel, unlike dismiss, also notifies a cancel listener, though none is set here.
        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            mBottomSheetDialog?.cancel()
        }
        mBottomSheetDialog?.show()
    }

    /**
     * Shows the gift result with its title and description from the home response. The thanks
     * button and the close icon both just cancel the sheet.
     */
    fun bottomSheetCouponCodeSuccess(activity: Activity, giftPackageModel: GiftPackageModel) {
        val dialog_option = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_coupon_success, null)
        dialog_option.setContentView(sheetView)

        val imgCloseBsCodeSuccess: AppCompatImageView = sheetView.findViewById(R.id.imgCloseBsCodeSuccess)
        val txtGiftTitle: AppCompatTextView = sheetView.findViewById(R.id.txtGiftTitle)
        val txtGiftMessage: AppCompatTextView = sheetView.findViewById(R.id.txtGiftMessage)
        val btnThanks: MaterialButton = sheetView.findViewById(R.id.btnThanks)

        txtGiftTitle.text = giftPackageModel.gift_popup_title
        txtGiftMessage.text = giftPackageModel.gift_popup_description


        btnThanks.setOnClickListener {
            dialog_option.cancel()
        }

        imgCloseBsCodeSuccess.setOnClickListener {
            dialog_option.cancel()
        }


        // The sheet is expanded after setContentView, when its parent exists.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog_option.show()
    }

    /**
     * Switches the current business. It logs Home_ChangeBusiness, closes the sheet, copies the
     * chosen business into prefs, refreshes the header through manageSelectedBusiness and stops
     * the slider timer. Then it logs your_business_select, shows the shimmer and requests home
     * data for the stored business. A row with an empty business_id only logs and reloads the
     * current business.
     */
    fun changeBiz(businessModel: BusinessModel) {
        val con = activity
        if ("Y" == "Y" && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Home_ChangeBusiness")
            bundle.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_ChangeBusiness", bundle)
        }
        // The sheet closes before any prefs change, so the list is not redrawn mid-switch.
        mBottomSheetDialog?.dismiss()
        // business_id!! throws when the id is null rather than empty.
        if (businessModel.business_id?.isNotEmpty()!!) {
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
            prefsUtils?.setBS(businessModel.bs)
            prefsUtils?.businessAddress = businessModel.address
            prefsUtils?.businessEmail = businessModel.email
            prefsUtils?.businessMobile = businessModel.mobile
            prefsUtils?.businessWebsite = businessModel.website
            // Sets the header directly. manageSelectedBusiness below sets it again and also
            // updates the selected marks.
            if (prefsUtils?.businessName?.isNotEmpty()!!) {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = prefsUtils?.businessName
            } else {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = resources.getString(R.string.add_business_details)
            }
            // Since businessId now holds the chosen id, the scan marks that business selected.
            manageSelectedBusiness()
            // Stops the slider. The next laid-out response starts it again through startTimer.
            if (mHandler != null) {
                mHandler?.removeCallbacks(mRunnable!!)
            }
        }
        /************* Analytics Event */
        val firebaseParam = Bundle()
        // The analytics bundle is built from the tapped row, even when its id was empty.
        firebaseParam.putString("screen_name", "Home Screen")
        firebaseParam.putString("previous_screen_name", previousScreen)
        firebaseParam.putString(
            "your_business",
            if (businessModel.business_name?.isNotEmpty()!!) (businessModel.business_name) else "Your Business"
        )
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty())
            firebaseParam.putString(
                "subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y")
                    "subscribed"
                else "non_subscribed"
            )
        firebaseParam.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
        PrefsUtils(requireActivity()).userId?.let {
            firebaseParam.putString(
                "user_ID",
                it
            )
        }
        // Logged before the shimmer shows, whatever the outcome of the switch.
        AnalyticsHelper().logEvent(
            requireActivity(), "your_business_select",
            firebaseParam
        )
        // The content stays hidden behind the shimmer until a home-data observer receives the new
        // response.
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
        // Requests data for the id now in prefs and the current size.
        homeViewModel.getHomeData(
            requireActivity(),
            prefsUtils!!.businessId!!,
            sizeId,
            MainActivity.notificationTrack!!
        )
    }

    /**
     * Asks the server to change the business category to id. On any reply touches are enabled
     * again, and a non-null reply shows the shimmer and requests fresh home data for the current
     * business and size.
     */
    fun changeCategory(id: String) {
        // block touches until the category change has been answered
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // The reply is observed with viewLifecycleOwner, so it is dropped if the view is destroyed
        // first.
        homeViewModel
            .requestForChange(
                requireActivity(),
                PrefsUtils(requireActivity()).businessId!!,
                id
            )
            .observe(viewLifecycleOwner, { homeData ->
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                // A null reply only removes the touch block and leaves the current screen as it
                // is.
                if (homeData != null) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    homeViewModel.getHomeData(
                        requireActivity(),
                        PrefsUtils(requireActivity()).businessId!!,
                        sizeId,
                        MainActivity.notificationTrack!!
                    )
                }
            })
    }

    /**
     * Shows the daily bonus in a 3-column grid. The download button and the message appear only
     * when is_image_download_applicable is Y. subscriptionData is carried so the dismiss listener
     * can run the subscription popup next.
     */
    fun dailyBonusDialog(
        dailyBonusData: DailyBonusDataModel,
        subscriptionData: SubscriptionDataModel
    ) {
        // A null or finishing activity shows nothing. The subscription popup is then not shown
        // either, since only the dismiss listener would run it.
        if (activity != null && activity?.isFinishing == false) {
            // DialogTheme sizes the dialog, and the window background is replaced right after
            // setContentView.
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)

            val layoutInflater = LayoutInflater.from(activity)
            val view = layoutInflater.inflate(R.layout.dialog_daily_bonus, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)

            val btnDownloadImage = view.findViewById<MaterialButton>(R.id.btnDownloadImage)
            val txtTitleDailyBonus = view.findViewById<AppCompatTextView>(R.id.txtTitleDailyBonus)
            val txtMessageDailyBonus =
                view.findViewById<AppCompatTextView>(R.id.txtMessageDailyBonus)

            // Texts come straight from the response with no fallback.
            btnDownloadImage.text = dailyBonusData.btn_text
            txtTitleDailyBonus.text = dailyBonusData.title
            txtMessageDailyBonus.text = dailyBonusData.message

            btnDownloadImage.setOnClickListener {
                dailyBonusDialogLambda59(dialog, dailyBonusData, it)
            }

            // Each bonus item is shown by DailyBonusAdapter, three per row.
            val rvDailyBonus = view.findViewById<RecyclerView>(R.id.rvDailyBonus)
            rvDailyBonus.layoutManager = GridLayoutManager(requireActivity(), 3)
            rvDailyBonus.adapter =
                DailyBonusAdapter(requireActivity(), dailyBonusData.daily_bonus_data)

            // Any value other than Y hides both the button and the message.
            if (dailyBonusData.is_image_download_applicable == "Y") {
                btnDownloadImage.visibility = View.VISIBLE
                txtMessageDailyBonus.visibility = View.VISIBLE
            } else {
                btnDownloadImage.visibility = View.GONE
                txtMessageDailyBonus.visibility = View.GONE
            }

            // The listeners below are attached after show, but nothing can close the dialog in
            // between.
            dialog.show()
            // Tapping anywhere on the content closes the dialog.
            view.setOnClickListener {
                dailyBonusDialogLambda60(dialog, it)
            }
            // Every way of closing the daily bonus leads on to the subscription popup.
            dialog.setOnDismissListener {
                dailyBonusDialogLambda61(subscriptionData, it)
            }

            // The animation starts after show, so it plays in the visible dialog.
            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.visibility = View.VISIBLE
            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.playAnimation()
        }
    }


    /**
     * Confirms the chosen business type, then requests the category change for it; the dialog is
     * not cancelable, so only its two buttons close it.
     */
    fun dialogCatSelectionConformation(businessTypeModel: BusinessTypeModel) {
        // The dialog layout is inflated without a parent, and AlertDialog gives it its frame.
        val view = LayoutInflater.from(requireActivity())
            .inflate(R.layout.dialog_custom_cat_conformation, null)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(view)
        builder.setCancelable(false)
        val alertDialog = builder.show()
        // Loads the type's image into the round icon.
        ImageLoader().loadImage(
            requireActivity(),
            businessTypeModel.business_type_img,
            view.findViewById<CircleImageView>(R.id.imgCategory)
        )
        view.findViewById<AppCompatTextView>(R.id.bizCatName).text = businessTypeModel.name + " Category"
        view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dialogCatSelectionConformationLambda68(alertDialog, it)
        }
        view.findViewById<MaterialButton>(R.id.btnConform).setOnClickListener {
            dialogCatSelectionConformationLambda69(alertDialog, businessTypeModel, it)
        }
    }


    /**
     * Reuses the download confirmation layout as a bottom-anchored, non-cancelable ward prompt.
     * The image, upgrade, ok and no controls are hidden, and the title and message lines are
     * hidden when empty. The yes button, titled from the response, opens SelectWardActivity.
     */
    fun dialogSelectWard() {
        val bottomSheetView: View = layoutInflater.inflate(R.layout.dialog_download_conformation, null)
        val dialog = Dialog(requireActivity(), R.style.MaterialDialogSheet)
        // The slide-in animation style is set before the content and the layout size.
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog.setContentView(bottomSheetView)
        // Back press and outside touch cannot close it, so only the yes button does.
        dialog.setCancelable(false)
        // Full width and wrap height with bottom gravity make it look like a bottom sheet.
        Objects.requireNonNull(dialog.getWindow()).setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setGravity(Gravity.BOTTOM)
        val txtDescription: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription)
        val txtDescription2: TextView = dialog.findViewById<AppCompatTextView>(R.id.txtDescription2)

        // wardSetTitle!! and wardSetMessage!! throw when the response gave null for them.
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
        // Only the yes button is used, so the other controls of the shared layout are hidden.
        linImg.visibility = View.GONE
        btnUpgrade.visibility = View.GONE
        btnOk.visibility = View.GONE
        btnNo.visibility = View.GONE
        // The yes button is hidden when the response gives no button text.
        btnYes.text = wardBtnText
        if (wardBtnText!!.isEmpty()) {
            btnYes.visibility = View.GONE
        }

        // Dismisses the prompt before opening the ward screen.
        btnYes.setOnClickListener {
            dialogSelectWardLambda49(dialog, it)
        }
        if (!dialog.isShowing)
            dialog.show()

    }


    /**
     * Closes the change-business sheet and opens the edit screen for that business. It is the
     * political registration when the main type equals the political type id, and otherwise the
     * setup flow in Edit mode. Both use request code 888, whose OK result reloads the business
     * list.
     */
    fun editBiz(businessModel: BusinessModel) {
        mBottomSheetDialog?.dismiss()
        // Compared with ==, so a null main type id falls through to the setup flow.
        if(businessModel.main_business_type_id==AppGlobals.politicalTypeId)
        {
            val intent = Intent(activity, PoliticalUserRegisterActivity::class.java)
            intent.putExtra("businessTypeId",businessModel.business_type_id)
            intent.putExtra("from","business")
            intent.putExtra("businessId",businessModel.business_id)
            intent.putExtra("frame","Edit")
            intent.putExtra("previousScreen","Home Screen")
            // Started from the fragment, so the result reaches this fragment's onActivityResult
            // under 888.
            startActivityForResult(intent, 888)
        }
        else{
            val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
            intent.putExtra("businessId",businessModel.business_id)
            intent.putExtra("businessTypeId",businessModel.business_type_id)
            intent.putExtra("frame","Edit")
            intent.putExtra("from","business")
            startActivityForResult(intent, 888)
        }
    }

    /**
     * Builds the full-screen popup. A marketing_popup with a video_url plays the video after 1.5
     * s, with a share button when isSharable is Y. Every other case shows downloadedImageBitmap.
     * Tapping the image routes by type through onFullscreenDialogButtonClick. When count_down is
     * Y, a countdown runs from count_down_time, passed on as millis.
     */
    fun fullscreenDialog(downloadedImageBitmap: Bitmap?, subscriptionDat: SubscriptionDataModel?) {
        // Guards against a detached or finishing activity, since a dialog cannot be shown then.
        if (activity == null || activity?.isFinishing!!) {
            return
        }
        // Read once, so the image tap routes by the type given when the dialog was built.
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

        // A tap on the backdrop stops the player and closes the dialog.
        val relMain = view.findViewById<RelativeLayout>(R.id.relMain)
        // Tapping the backdrop stops the player before closing.
        relMain?.setOnClickListener {
            onFullscreenDismissClick(vidSubscription, dialog, it)
        }
        // Only marketing_popup can show a video. Every other type uses the image.
        if (subscriptionDat?.type == "marketing_popup") {
            if (subscriptionDat.video_url != "") {
                // Y shows the share button, and any other value hides it.
                if (subscriptionDat.isSharable == "Y") {
                    btnShare.visibility = View.VISIBLE
                } else {
                    btnShare.visibility = View.GONE
                }
                imgSubscription.visibility = View.GONE
                cardVideo.visibility = View.VISIBLE
                val videoHandler = Handler(Looper.getMainLooper())
                // Runs fullscreenDialogSetup on the main looper, where the player has to be set
                // up.
                val startVideo = Runnable {
                    fullscreenDialogSetup(vidSubscription, subscriptionDat, dialog, this)
                }
                // 1500 ms after the dialog is built, so the player starts once the dialog is
                // showing.
                videoHandler.postDelayed(startVideo, 1500)
                // Closing the dialog in any way cancels the pending start and releases the player.
                dialog.setOnDismissListener {
                    videoHandler.removeCallbacks(startVideo)
                    vidSubscription.releasePlayer()
                }

                // Share stops the video, closes the dialog and opens the share chooser.
                btnShare.setOnClickListener {
                    onFullscreenShareClick(this, subscriptionDat, vidSubscription, dialog, it)
                }
            } else {
                // An image marketing popup shows the downloaded bitmap without a player.
                imgSubscription.visibility = View.VISIBLE
                cardVideo.visibility = View.GONE
                if (downloadedImageBitmap != null) {
                    imgSubscription.setImageBitmap(downloadedImageBitmap)
                }
            }
        } else {
            // A null bitmap leaves the image empty, though taps still route by type.
            imgSubscription.visibility = View.VISIBLE
            cardVideo.visibility = View.GONE
            if (downloadedImageBitmap != null) {
                imgSubscription.setImageBitmap(downloadedImageBitmap)
            }
        }



        // The close icon also stops the player, if any, before dismissing.
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)

        imgClose.setOnClickListener {
            onFullscreenCloseClick(vidSubscription, dialog, it)
        }


        // The image is the main action of the popup, and every tap on it closes the dialog.
        imgSubscription?.setOnClickListener {
            onFullscreenDialogButtonClick(subType, subscriptionDat, dialog, it)
        }

        // Both count_down Y and a non-blank count_down_time are needed for the timer to show.
        if (subscriptionDat?.count_down == "Y") {
            if (subscriptionDat?.count_down_time != null && subscriptionDat.count_down_time!!
                    .trim().isNotEmpty()
            ) {
                linCountDownTimer.visibility = View.VISIBLE
                // toLong throws on a value that is not a whole number, and millis!! cannot be null
                // after it.
                val millis = subscriptionDat.count_down_time?.toLong()
                // The timer receives the views, the dialog and this fragment.
                FullscreenCountDownTimer(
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
        // Shown after every view and listener is in place.
        dialog.show()
    }



    /**
     * Shows the trending image popup. A tap on the image acts only for package redirects, and the
     * close icon just dismisses. It returns without a dialog when the fragment has no activity.
     */
    fun fullscreenDialogTrending(downloadedImageBitmap: Bitmap?, trendingPopupData: TrendingPopupDataModel) {
        if (activity == null) return
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_subscription, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
            val imgSubscription = view.findViewById<AppCompatImageView>(R.id.imgSubscription)
            // The bitmap is set as given, so a null value leaves the image empty.
            imgSubscription.setImageBitmap(downloadedImageBitmap)
            val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
            imgClose.setOnClickListener {
                dismissTrendingDialog(dialog, it)
            }
            // Unlike the subscription popup, a tap here may leave the dialog open.
            imgSubscription.setOnClickListener {
                onTrendingDialogButtonClick(trendingPopupData, dialog, it)
            }
            dialog.show()
    }

    /**
     * PrefsUtils is created here, before onViewCreated, so the setup methods can read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        prefsUtils = PrefsUtils(requireActivity())
        // Inflated with the activity's inflater and not attached, so the fragment manager adds it.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_business_frg, container, false)
    }

    /**
     * Removes any pending slide tick again, after onDestroyView has already done so.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null) {
            mHandler?.removeCallbacks(mRunnable!!)
        }
    }

    /**
     * Refreshes the notification badge from the local database for the current business, and any
     * error leaves the badge as it was. Hides the spin-to-win block once the session marks spin to
     * win enabled. When the session flag animatedVideoRefreshFlag is Y, it resets the flag first,
     * so the reload of animated categories and home data runs only once.
     */
    override fun onResume() {
        super.onResume()
        try {
            // findByBusinessId returns the stored notifications of this business, and the badge
            // shows their count.
            val size = AppDatabase.getInstance(requireActivity())?.notificationDao()?.findByBusinessId(prefsUtils?.businessId!!)!!.size
            if (size > 0) {
                view?.findViewById<RelativeLayout>(R.id.relNtfBase)?.visibility = View.VISIBLE
                view?.findViewById<AppCompatTextView>(R.id.txtNtfCount)?.text = "" + size
            } else {
                view?.findViewById<RelativeLayout>(R.id.relNtfBase)?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        // The block is in the activity layout, so it is hidden through the activity.
        if (activity?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility == View.VISIBLE && AppGlobals.sessionStore.isSpinToWinEnabled) {
            activity?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility = View.GONE
        }
        // Reset before the reload, so a later resume does not reload again.
        if(AppGlobals.sessionStore.animatedVideoRefreshFlag=="Y"){
            AppGlobals.sessionStore.animatedVideoRefreshFlag="N"
            getAnimatedVideosCategories()
            homeDataObserver()
        }

    }

    /**
     * Hides both e-profile views until setData decides between them, then runs the setup in order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden so neither the create image nor the published card flashes before the data
        // arrives.
        view.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.ltPublished)?.visibility = View.GONE

        // initViews starts the data loads and sets previousScreen.
        initViews()
        // Runs after initViews because it reads previousScreen.
        itemListParameter()
        setupTags()
        onClickView()
        // Freshchat is set up from prefs that earlier sessions stored, even before the business
        // list arrives.
        freshChatInit()

        // Screen view analytics is sent after the setup calls.
        AnalyticsHelper().sendScreen(requireActivity(), "Home Screen")
    }

    /**
     * Handles results of screens started from this fragment. 567 (category picker) requests home
     * data on OK. 888 (business editor) reloads the business list on OK. 999 marks the business
     * subscribed and reloads on a paymentStatus of Success. 8080 and 9090 fill the city from the
     * in-app search or from Places and save it. 3636 needs no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // From the More entry of BizCategoryAdapter, which the fragment starts.
            567 -> {
                if (resultCode == Activity.RESULT_OK) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    homeViewModel.getHomeData(
                        requireActivity(),
                        prefsUtils?.businessId!!,
                        sizeId,
                        MainActivity.notificationTrack!!
                    )
                }
            }
            // Reloads the whole business list, since the edited business may have changed name,
            // type or frame.
            888 -> {
                if (resultCode == Activity.RESULT_OK) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    businessDataObserver()
                }
            }
            // Reached only when the payment screen was started from this fragment. Starts made on
            // the host activity report to the activity.
            999 -> {
                // Checks paymentStatus only, not resultCode, so a Success status counts even with
                // another result code.
                if (data?.getStringExtra("paymentStatus") == "Success") {
                    prefsUtils?.isBusinessSubscribe = "Y"
                    businessDataObserver()
                }
            }
            // An update flow cancelled by the user is left as it is.
            3636 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Nothing is done when this request is cancelled.
                }
            }
            // The in-app search returns a serializable CityModel. Each of its fields is read with
            // !!.
            8080 -> {
                // Both a RESULT_OK and a non-null cityModel are needed, and anything else is
                // ignored.
                if (resultCode == Activity.RESULT_OK && data?.getSerializableExtra("cityModel") != null) {
                    val model = data.getSerializableExtra("cityModel") as CityModel
                    // The in-app search gives no state short name, so stateShortName keeps its
                    // earlier value.
                    cityId = model.id!!
                    cityName = model.city_name!!
                    districtname = model.district!!
                    stateName = model.state!!
                    countryName = model.country!!
                    countryShortName = model.country_iso!!
                    // Shows city, district, state and country separated by commas in the sheet.
                    txtCity?.text = "$cityName, $districtname, $stateName, $countryName"
                    addCity()
                }
            }
            // The Places result is read from the intent, and the address parts are chosen by
            // component type.
            9090 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val placeFromIntent = Autocomplete.getPlaceFromIntent(data)
                        // The count comes from the address component list, and size!! throws when
                        // the place has no components.
                        val count = placeFromIntent.addressComponents?.asList()?.size!!
                        // A part missing from the place is left empty, not kept from an earlier pick.
                        cityName = ""
                        districtname = ""
                        stateName = ""
                        stateShortName = ""
                        countryName = ""
                        countryShortName = ""
                        // Each component is matched only on its first type. One typed locality,
                        // political counts as the city.
                        for (i in 0 until count) {
                            val component = placeFromIntent.addressComponents?.asList()?.get(i)
                            // The last component of each type wins if several are present.
                            if (component?.types?.get(0) == "locality") {
                                cityName = component?.name!!
                            }
                            if (component?.types?.get(0) == "administrative_area_level_2") {
                                districtname = component?.name!!
                            }
                            // State and country also store their short names, which the server
                            // receives as stateShortName and countryShortName.
                            if (component?.types?.get(0) == "administrative_area_level_1") {
                                stateName = component?.name!!
                                stateShortName = component!!.shortName!!
                            }
                            if (component?.types?.get(0) == "country") {
                                countryName = component?.name!!
                                countryShortName = component!!.shortName!!
                            }
                        }
                        // addCity() shows a toast instead of saving when no locality was found and
                        // cityName is empty.
                        txtCity?.text = "$cityName, $districtname, $stateName, $countryName"
                        addCity()
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR && data != null) {
                    // Errors from Autocomplete are only logged.
                    Autocomplete.getStatusFromIntent(data).statusMessage?.let { Log.i("TAG", it) }
                }
            }
        }
    }

    /**
     * Adds the images up to the last visible position of one category row to imageIdList, then
     * sends any full pages. Flag Y uses a fixed position of 2 (three images) for the vertical
     * pass, where the row may not be laid out yet, and N asks the layout manager. Images are added
     * only when the row holds more than that position plus 1, so with position 2 a row needs at
     * least 4 images. Festival strips use manageHorizontalScrollFestival instead.
     */
    fun manageHorizontalScroll(
        category: CategoryDataModel, layoutManager: LinearLayoutManager, type: String, flag: String
    ) {
        try {
            // findLastVisibleItemPosition returns -1 when nothing is visible, and the loop below
            // then adds nothing.
            val lastVisibleItem=if(flag =="Y") 2 else layoutManager.findLastVisibleItemPosition()
            when (type) {
                "daily" -> {
                    // A row whose last image is visible adds nothing here. For example, 3 images
                    // with position 2 fail 3 > 3.
                    if (category.daily_image.size > lastVisibleItem + 1) {
                        for (i in 0..lastVisibleItem) {
                            val imageId: String = category.daily_image[i].id
                            val catName: String = category.name
                            val langName: String = category.daily_image[i].language_name
                            val tEventModel = TEventModel()
                            tEventModel.imageId = imageId
                            tEventModel.catName = catName
                            tEventModel.language = langName
                            if (!imageIdList.contains(tEventModel)) imageIdList.add(tEventModel)
                        }
                    }
                    // Runs even when nothing was added, so full pages collected earlier are still
                    // sent.
                    manageSendEvent(type, "Y")
                }
                "todayFestival" -> {
                    // Today-festival rows read festival_image but add to the same imageIdList as
                    // the daily rows.
                    if (category.festival_image.size > lastVisibleItem + 1) {
                        for (i in 0..lastVisibleItem) {
                            val imageId: String = category.festival_image[i].id
                            val catName: String = category.name
                            val langName: String = category.festival_image[i].language_name
                            val tEventModel = TEventModel()
                            tEventModel.imageId = imageId
                            tEventModel.catName = catName
                            tEventModel.language = langName
                            if (!imageIdList.contains(tEventModel)) imageIdList.add(tEventModel)
                        }
                    }
                    manageSendEvent(type, "Y")
                }
                "festival" -> {

                }
                else -> {}
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same as manageHorizontalScroll for upcoming festival cards. Cards up to the last visible one
     * go into imageIdListFestival, but only when more cards lie beyond it, and only then are pages
     * sent.
     */
    fun manageHorizontalScrollFestival(
        categoryListFestival: ArrayList<HomeImageModel>, layoutManager: LinearLayoutManager
    ) {
        // Reads the layout manager at the moment of the call, so it needs a laid-out strip.
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // With 5 cards and the last visible card at 4, nothing is added because 5 > 5 is false.
        if (categoryListFestival.size > lastVisibleItem + 1) {
            for (i in 0..lastVisibleItem) {
                val imageId: String = categoryListFestival[i].id
                val catName: String = categoryListFestival[i].name
                val langName: String = categoryListFestival[i].language_name
                val tEventModel = TEventModel()
                tEventModel.imageId = imageId
                tEventModel.catName = catName
                tEventModel.language = langName
                if (!imageIdListFestival.contains(tEventModel)) imageIdListFestival.add(tEventModel)
            }
            // Called only when cards were considered, unlike the row version, which always sends.
            manageSendEventFestival()
        }
    }

    /**
     * Builds the bundle for one tapped image and hands it to AnalyticsHelper.sendEvent.
     * content_tag and item_category hold the category name with underscores for spaces, prefixed
     * UPCOMING_FESTIVAL_ for festival, and the image language goes in item_category2 when present.
     */
    fun sendItemSelectEvent(type: String, catName: String, imageModel: HomeImageModel) {
        val eventTrack = Bundle()
        eventTrack.putString("item_list_name", "Home Listing")
        eventTrack.putString("user_ID", PrefsUtils(requireActivity()).userId)
        eventTrack.putString("screen_name", "Home Screen")
        eventTrack.putString("previous_screen_name", previousScreen)
        // For festival, Holi Specials becomes UPCOMING_FESTIVAL_Holi_Specials. Other types keep
        // just Holi_Specials.
        if (type == "festival") eventTrack.putString("content_tag", "UPCOMING_FESTIVAL" + "_" + catName.replace(
            " ", "_"
        ))
        else eventTrack.putString("content_tag", catName.replace(" ", "_"))
        eventTrack.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
        // Only Y counts as subscribed, and every other value, null included, gives non_subscribed.
        if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") {
            eventTrack.putString("subscription_status", "subscribed")
        } else {
            eventTrack.putString("subscription_status", "non_subscribed")
        }
        val itemList = ArrayList<Bundle>()

        val item = Bundle()
        item.putString("item_id", imageModel.id)
        item.putString("item_name", "${type}_${imageModel.id}")
        if (type == "festival") item.putString(
            "item_category", "UPCOMING_FESTIVAL" + "_" + catName.replace(
                " ", "_"
            )
        )
        else item.putString("item_category", catName.replace(" ", "_"))

        // language_name is read as non-null, and it is left out only when it is empty.
        if (imageModel.language_name.isNotEmpty()) item.putString("item_category2", imageModel.language_name)
        item.putString("item_category3", "image")

        itemList.add(item)
        eventTrack.putParcelableArrayList("items", itemList)
        // A single item array is sent, unlike the paged impression events.
        AnalyticsHelper().sendEvent(requireActivity(), eventTrack)
    }

    /**
     * Validation that added messasage is show at once in a day
     */
    @SuppressLint("SimpleDateFormat")
    fun showAddBusinessDetailsOneTimePopup(): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            // Formatting and then parsing back drops the time of day, so todayDate is midnight today
            // and only the calendar day is compared.
            val todayDate: Date? = sdf.parse(currentDate)
            // An empty stored date means the sheet has never been shown, so today is stored and it
            // shows.
            if (prefsUtils!!.addBusinessDetailsPopupDate == "") {
                prefsUtils!!.addBusinessDetailsPopupDate = currentDate
                return true
            }
            // Strictly later days only. A second call on the same day returns false, and so does a
            // stored date in the future. A stored date that cannot be parsed throws into the catch
            // and returns false on every call.
            val isLaterDay = todayDate!!.time > sdf.parse(prefsUtils!!.addBusinessDetailsPopupDate)?.time!!
            if (isLaterDay) {
                prefsUtils!!.addBusinessDetailsPopupDate = currentDate
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Same once-a-day rule for the marketing popup, using popupDate. With yesterday stored the
     * call returns true and stores today. A second call today returns false.
     */
    @SuppressLint("SimpleDateFormat")
    fun showDailyOneTimePopup(): Boolean {

        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val todayDate: Date? = sdf.parse(currentDate)

            if (prefsUtils!!.popupDate == "") {
                prefsUtils!!.popupDate = currentDate
                return true
            }
            val isLaterDay = todayDate!!.time > sdf.parse(prefsUtils!!.popupDate)?.time!!
            if (isLaterDay) {
                prefsUtils!!.popupDate = currentDate
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Same once-a-day rule using referEarnPopupDate.
     */
    @SuppressLint("SimpleDateFormat")
    fun showReferEarnDailyOneTimePopup(): Boolean {

        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val todayDate: Date? = sdf.parse(currentDate)

            if (prefsUtils!!.referEarnPopupDate == "") {
                prefsUtils!!.referEarnPopupDate = currentDate
                return true
            }
            val isLaterDay = todayDate!!.time > sdf.parse(prefsUtils!!.referEarnPopupDate)?.time!!
            if (isLaterDay) {
                prefsUtils!!.referEarnPopupDate = currentDate
                return true
            }
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    /**
     * Same once-a-day rule using subscriptionPopupDate. manageSubscriptionPopup clears that date
     * when the offer changes, so a new offer can show on the same day. date2 holds the later-day
     * test.
     */
    @SuppressLint("SimpleDateFormat")
    fun showSubscriptionDailyOneTimePopup(): Boolean {
        try {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            val currentDate: String = sdf.format(Calendar.getInstance().time)
            val date1: Date? = sdf.parse(currentDate)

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

    /**
     * Cancels the previous runnable on the old handler before replacing both, so only one slide
     * loop runs. The first tick comes after 1 s, and slideTrending then schedules one every 2.5 s.
     */
    fun startTimer() {
        mRunnable?.let { mHandler?.removeCallbacks(it) }
        mHandler = Handler(Looper.getMainLooper())
        mRunnable = Runnable { slideTrending(this) }
        mHandler?.postDelayed(mRunnable!!, 1000) //1 sec
    }

    /**
     * Hides the keyboard the city sheet may have opened, then cancels the slide tick so it cannot
     * reach the destroyed view. context!! and imm!! need the fragment to still be attached, which
     * holds during onDestroyView.
     */
    override fun onDestroyView() {
        // Hide keyboard
        val imm = context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(txtCity?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // mHandler and mRunnable are set together in startTimer, so when the handler exists the
        // runnable does too, and when the handler is null the !! is never evaluated.
        mHandler?.removeCallbacks(mRunnable!!) // stop the pending timer callback
        super.onDestroyView()
    }

    /**
     * newInstance returns a plain fragment with no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            BusinessFrg().apply {}

        // Consumes every touch
        @JvmStatic
        private fun setDataLambda25(callback: View, event: MotionEvent): Boolean {
            return true
        }

        /**
         * A no-op kept as a static helper.
         */
        @JvmStatic
        private fun bottomSheetPreferredLanguageLambda53(it: View) { }
    }

    /**
     * One row per image size. Each has a title, an optional background, a horizontal
     * HomeImageAdapter in daily mode using the size's own scale and id, and a view-all link that
     * switches the whole home to that size.
     */
    class SizeAdapter(
        private val home: BusinessFrg,
        private val sizeData: ArrayList<SizeDataModel>
    ) :
        RecyclerView.Adapter<SizeAdapter.Holder>() {
        override fun getItemCount(): Int = sizeData.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Rows use the same row_home layout as the category rows.
            val view = LayoutInflater.from(home.activity)
                .inflate(R.layout.row_home, parent, false)
            return Holder(view)
        }

        /**
         * The local sizeData shadows the list field inside this method.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val sizeData = sizeData[position]
            holder.title.text = sizeData.title
            // A background image also turns the title white.
            if (!sizeData.background_img.isNullOrEmpty()) {
                holder.title.setTextColor(Color.WHITE)
                sizeData.let { home.setLtBackground(it.background_img, holder.layout) }
            }
            // A new layout manager and image adapter are set on each bind.
            val linearLayoutManager = LinearLayoutManager(home.activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.rv.layoutManager = linearLayoutManager
            // The size's id is passed as the image adapter's sizeId, so taps open editors at this
            // row's size.
            holder.rv.adapter =
                HomeImageAdapter(
                    home,
                    sizeData.let {
                        home.requireActivity()
                    },
                    sizeData.image,
                    sizeData.scale,
                    "daily",
                    sizeData.id,
                    sizeData.title,
                    sizeData.available_data,
                    "",
                    "",
                    ""
                )
            holder.rv.setHasFixedSize(true)
            // Switches the whole home to this size and reloads it.
            holder.viewAll.setOnClickListener {
                home.changeSizeOfHome(sizeData.id, sizeData.scale)
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title = view.findViewById<TextView>(R.id.txtRowHome)
            val viewAll = view.findViewById<TextView>(R.id.txtViewAllRowHome)
            val rv = view.findViewById<RecyclerView>(R.id.rvHomeRow)
            val layout = view.findViewById<ConstraintLayout>(R.id.ltRowHome)
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses
         * one row's holder for another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Renders the category rows in daily or todayFestival mode. While binding, it writes the row's
     * inner list, layout manager and the whole category list back into the fragment for the
     * vertical impression pass, so those fields reflect the most recently bound row. Daily rows
     * can also carry the marketplace Lottie banner and the animated video strip, at positions the
     * server gives as strings.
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
        override fun getItemCount(): Int = catData.size
        /**
         * Empty until addAnimatedData passes in the animated categories.
         */
        var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()

        /**
         * Each position has its own view type, so a holder is bound only for its own row.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(home.activity).inflate(
                    R.layout.row_home, parent, false
                )
            return Holder(view)
        }

        /**
         * Binds one category row. The inner list, the scroll listener and the view-all routing all
         * depend on type.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val cat = catData[position]
            // cat and category refer to the same item.
            val category = catData[position]
            // Y shows and plays the new badge, and any other value hides it.
            if (cat.is_new == "Y") {
                holder.newImage.visibility = View.VISIBLE
                holder.newImage.playAnimation()
            } else {
                holder.newImage.visibility = View.GONE
            }

            holder.title.text = cat.name

            // The background is painted on ltDynamicLayout inside this row.
            if (!cat.background_image2.isNullOrEmpty()) {
                home.setLtBackground(cat.background_image2, holder.layout)
            }

            // Only the manager matching type is created, and the scroll listener below uses that
            // one.
            var layoutManager: LinearLayoutManager? = null
            var layoutManagerDaily: LinearLayoutManager? = null


            // Today-festival rows never show the animated strip, and they record their list and
            // manager in the fragment.
            if (type == "todayFestival") {
                holder.ltAnimatedVideos.visibility = View.GONE
                layoutManager = LinearLayoutManager(home.activity)
                layoutManager.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.rv.layoutManager = layoutManager
                // The fragment keeps the most recently bound row's inner list for posting work.
                home.rvCatImage = holder.rv
                holder.rv.run {
                    adapter = HomeImageAdapter(
                        home, home.requireActivity(), cat.festival_image, scale, "todayFestival",
                        cat.image_size_id, cat.name, cat.available_data, cat.cat_type,
                        cat.width, cat.height
                    )
                }
                // Rewritten on every bind with the same list.
                home.categoryListTodayFestival = catData
                home.lmCatImageRvTodayFestival = layoutManager!!
            } else if (type == "daily") {
                // Daily rows record their list and layout manager for the vertical pass.
                layoutManagerDaily = LinearLayoutManager(home.activity)
                layoutManagerDaily.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.rv.layoutManager = layoutManagerDaily
                home.rvCatImageDaily = holder.rv
                holder.rv.run {
                    adapter = HomeImageAdapter(
                        home, home.requireActivity(), cat.daily_image, scale, "daily",
                        cat.image_size_id, cat.name, cat.available_data, "",
                        cat.width, cat.height
                    )
                }
                // The whole daily list is stored, so findVisibleItemDailyScroll can index any row.
                home.categoryList = catData
                home.lmCatImageRvDaily = layoutManagerDaily!!

                // The marketplace banner needs a JSON URL and a matching position. Otherwise it is
                // hidden.
                if (!marketplaceBannerJson.isNullOrEmpty()) {
                    // Positions are compared as text, so 3 shows the banner inside the fourth row.
                    if (marketplaceBannerPosition == position.toString()) {

                        val displayMetrics =
                            DisplayMetrics().also { metrics ->
                                home.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                            }
                        // Example at 1080 px wide and density 2.75: 32dp is 88 px, so the banner
                        // is 992 px wide and 310 px high (992 × 0.3125).
                        val width = displayMetrics.widthPixels

                        // Banner spans the screen width minus 32dp, with a height of 0.3125 of its width
                        val defaultWidth =
                            width.minus(
                                ((home.requireActivity().resources.displayMetrics.density *
                                        32) + 0.5f).toInt()
                            )
                        // Layout params are changed in place, and invalidate asks for a redraw.
                        holder.animMarketplace.layoutParams.apply {
                            this.width = defaultWidth
                            this.height = (defaultWidth * 0.3125).roundToInt()
                        }
                        holder.animMarketplace.invalidate()

                        // The Lottie composition is loaded from the URL and played.
                        holder.animMarketplace.visibility = View.VISIBLE
                        holder.animMarketplace.setAnimationFromUrl(marketplaceBannerJson)
                        holder.animMarketplace.playAnimation()

            // The banner rows open the marketplace or the animated reels instead of a category
                        holder.animMarketplace.setOnClickListener {
                    // The tap logs middle_banner_click with banner name Marketplace Banner, then
                    // opens the marketplace.
                    val bundle = Bundle()
                    bundle.putString("screen_name", "Home Screen")
                    bundle.putString("previous_screen_name", home.previousScreen)
                    bundle.putString("banner_name", "Marketplace Banner")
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
                    // home.activity!! throws if the fragment has detached when the banner is
                    // tapped.
                    analyticsHelper.logEvent(home.activity!!, "middle_banner_click", bundle)
                    val intent = Intent(home.requireActivity(), MarketplaceWebActivity::class.java)
                    home.requireActivity().startActivity(intent)
                        }
                    } else {
                        holder.animMarketplace.visibility = View.GONE
                    }
                } else {
                    holder.animMarketplace.visibility = View.GONE
                }


                // The strip stays hidden until animated categories have arrived through
                // addAnimatedData.
                if (animatedVideoCategoryList.isNullOrEmpty()) {
                    holder.ltAnimatedVideos.visibility = View.GONE
                } else {
                    // Matched as text against the row position, like the marketplace banner.
                    if (animatedVideoBannerPosition == position.toString()) {
                        holder.ltAnimatedVideos.visibility = View.VISIBLE
                        // View all of the strip logs view_all_click with content tag
                        // Animated_Video and opens the reels screen.
                        holder.txtViewAnimatedVideos.setOnClickListener {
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
                        // A new horizontal adapter over the stored animated list is built on each
                        // bind.
                        val layoutManager = LinearLayoutManager(home.requireActivity())
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        holder.rvAnimatedVideos.layoutManager = layoutManager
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



            // On each scroll state change, the visible images of this row are counted with flag N,
            // using the layout manager created in this bind.
            holder.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // layoutManager!! holds for todayFestival and layoutManagerDaily!! for daily,
                    // because each was created for that type above.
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

            // Flushes partial impression pages for this row's type and for the festivals before
            // navigating.
            holder.viewAll.setOnClickListener {
                    home.sendRemainEvent(type)
                    home.sendRemainEventFestival("festival")

                    // Today-festival view all logs HomeFestival_ViewAll_ plus the category name,
                    // then routes by business name, redirect type and cat_type.
                    if (type == "todayFestival") {
                        val activity = home.requireActivity()
                        val eventName = "HomeFestival_ViewAll_" + category.name
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val eventBundle = Bundle()
                        eventBundle.putString("eventCategory", "androidApp")
                        eventBundle.putString("eventAction", "private")
                        eventBundle.putString("eventLabel", eventName)
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent(eventName, eventBundle)

                        // Without a business name the setup flow opens with the category and its
                        // own image size.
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
                            intent.putExtra("sizeId", category.image_size_id)
                            home.requireActivity().startActivity(intent)
                        } else {
                            // reels opens ReelsActivity for the category with catType festival.
                            if (category.redirect_type == "reels") {
                                val intent = Intent(
                                    home.activity, ReelsActivity::class
                                        .java
                                )
                                intent.putExtra("catId", category.id)
                                intent.putExtra("catType", "festival")
                                home.activity?.startActivity(intent)
                            } else {
                                // Custom categories send the category's own id, name, width and
                                // height.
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
                                    intent.putExtra("ntfId", 0)
                                    intent.putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                                    home.requireActivity().startActivity(intent)
                                } else {
                                    // Other categories log view_all_click with the category as
                                    // content_tag, then open the editor in festival mode.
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

                                    // The editor uses the category's own image size, not the
                                    // fragment's sizeId.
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
                        // Daily view all logs HomeDaily_ViewAll_ plus the category name.
                        val activity = home.requireActivity()
                        val eventName = "HomeDaily_ViewAll_" + category.name
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val eventBundle = Bundle()
                        eventBundle.putString("eventCategory", "androidApp")
                        eventBundle.putString("eventAction", "private")
                        eventBundle.putString("eventLabel", eventName)
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent(eventName, eventBundle)

                        // The setup flow gets the category's own image size and from daily.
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
                            // reels opens ReelsActivity with catType daily. Daily rows have no
                            // custom template branch.
                            if (category.redirect_type == "reels") {
                                val intent = Intent(
                                    home.activity, ReelsActivity::class
                                        .java
                                )
                                intent.putExtra("catId", category.id)
                                intent.putExtra("catType", "daily")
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


        /**
         * Replaces the animated list and rebinds only the row at animatedVideoBannerPosition. The
         * position string must parse as an Int.
         */
        fun addAnimatedData(animatedVideoCategoryList: ArrayList<AnimatedVideoCategory>) {
            this.animatedVideoCategoryList = animatedVideoCategoryList
            // toInt throws on an empty or non-numeric position.
            notifyItemChanged(animatedVideoBannerPosition.toInt())
        }

        /**
         * Views of one category row, looked up once per holder.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val layout: ConstraintLayout = view.findViewById(R.id.ltRowHome)
            val title: TextView = view.findViewById(R.id.txtRowHome)
            val viewAll: TextView = view.findViewById(R.id.txtViewAllRowHome)
            val rv: RecyclerView = view.findViewById(R.id.rvHomeRow)

            val newImage: LottieAnimationView = view.findViewById(R.id.newImage)

            val ltAnimatedVideos: LinearLayout = view.findViewById(R.id.ltAnimatedVideosHome)
            val txtViewAnimatedVideos: TextView = view.findViewById(R.id.txtViewAnimatedVideosHome)
            val rvAnimatedVideos: RecyclerView = view.findViewById(R.id.rvAnimatedVideosHome)
            val animMarketplace: LottieAnimationView = view.findViewById(R.id.animMarketplace)
        }

        /**
         * Horizontal strip of animated video categories. Each card's background rotates while
         * attached and stops when detached, and a tap logs animated_video_cat_click and opens the
         * reels for that category.
         */
        class AnimatedVideoCategoryAdapter(
            val home: BusinessFrg,
            val activity: Activity,
            val lottieCategoryData: ArrayList<AnimatedVideoCategory>
        ) : RecyclerView.Adapter<AnimatedVideoCategoryAdapter.Holder>() {


            /**
             * Cards use row_animated_video_category.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
                return Holder(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.row_animated_video_category, parent, false)
                )
            }

            /**
             * The rotation starts each time a card scrolls into view.
             */
            override fun onViewAttachedToWindow(holder: Holder) {
                super.onViewAttachedToWindow(holder)
                val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.rotate)
                holder.imgBg.startAnimation(anim)
            }

            /**
             * Cleared when the card leaves the window, so off-screen cards do not keep animating.
             */
            override fun onViewDetachedFromWindow(holder: Holder) {
                super.onViewDetachedFromWindow(holder)
                holder.imgBg.clearAnimation()
            }

            override fun getItemCount(): Int {
                return lottieCategoryData.size
            }

            /**
             * Each position has its own view type, so the margin change on the last card stays
             * with that card.
             */
            override fun getItemViewType(position: Int): Int {
                return position
            }

            /**
             * Binds the name and image, and gives the last card side margins.
             */
            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.txtCategory.text = lottieCategoryData[position].category_name
                Glide.with(activity).load(lottieCategoryData[position].category_image)
                    .apply(
                        RequestOptions.placeholderOf(R.color.colorOnBackground)
                    )
                    .into(holder.imgCategory)

                // The last card gets 16dp margins on both sides. New params replace the old ones,
                // so its size becomes wrap_content.
                if (position == lottieCategoryData.size.minus(1)) {
                    val layoutParams: RelativeLayout.LayoutParams =
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams.setMargins(
                        (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                        0,
                        (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                        0
                    )
                    holder.itemView.layoutParams = layoutParams
                }

                // The tap captures position, which stays fixed because holders are not shared
                // between positions.
                holder.itemView.setOnClickListener {
                    val analyticsHelper = AnalyticsHelper()
                    val bundle = Bundle()
                    bundle.putString("screen_name", "Home Screen")
                    bundle.putString("previous_screen_name", home.previousScreen)
                    bundle.putString("category_name", lottieCategoryData[position].category_name)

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


                    // The event is logged through the helper that AnalyticsHelper.create returns.
                    AnalyticsHelper
                        .create(
                            PrefsUtils(
                                home
                                    .requireActivity()
                            ), bundle, "user_ID"
                        )
                        .logEvent(home.requireActivity(), "animated_video_cat_click", bundle)

                    // The reels screen receives only the category id.
                    val intent = Intent(activity, AnimatedReelsActivity::class.java)
                    intent.putExtra("catId", lottieCategoryData[position].category_id)
                    activity.startActivity(intent)
                }
            }

            inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
                val imgBg: AppCompatImageView = view.findViewById(R.id.bgAnimVideoCategory)
                val imgCategory: CircleImageView = view.findViewById(R.id.imgAnimVideoCategory)
                val txtCategory: TextView = view.findViewById(R.id.txtAnimVideoCategory)
                val ltMain: FrameLayout = view.findViewById(R.id.ltMain)
            }

        }
    }


    ///1.1.Home Image Adapter
    class HomeImageAdapter(
        val home: BusinessFrg,
        val activity: FragmentActivity,
        private val recommendedData: ArrayList<HomeImageModel>,
        private val scale: String,
        val from: String,
        private val sizeId: String,
        val title: String,
        val content: String,
        val catType: String,
        val width: String,
        val height: String
    ) : RecyclerView.Adapter<HomeImageAdapter.Holder>() {
        /**
         * recommendedData can be any section's images. from picks the tap behaviour: festival,
         * todayFestival, favorite, or the daily handling for any other value.
         */
        override fun getItemCount(): Int {
            return recommendedData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeImageAdapter.Holder {
            val view = LayoutInflater.from(activity).inflate(R.layout.row_home_item, parent, false)
            return Holder(view)
        }

        /**
         * Each position has its own view type, so every image keeps its own holder and its sizes
         * and badges.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: HomeImageAdapter.Holder, position: Int) {
            // Card size follows the width and height strings. Portrait cards are 100dp wide,
            // landscape 148dp and square 124dp, with the height scaled by the ratio and rounded to
            // whole dp. A 1080×1350 image gives 100dp by 125dp (1350 × 100 / 1080 = 125). An empty
            // width keeps the layout size.
            if (width.isNotEmpty()) {

                // toFloat throws when height is empty or either value is not a number.
                if (width.toFloat() < height.toFloat()) {
                    holder.cardRowHomeItem.layoutParams.width = (100 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    holder.cardRowHomeItem.layoutParams.height =
                        ((height.toFloat()*100/width.toFloat()).roundToInt() * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                } else if (width.toFloat() > height.toFloat()) {
                    // Landscape example: 1920×1080 gives 148dp wide and 83dp high (1080 × 148 /
                    // 1920 = 83.25, rounded).
                    holder.cardRowHomeItem.layoutParams.width = (148 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    holder.cardRowHomeItem.layoutParams.height =
                        ((height.toFloat() * 148 / width.toFloat()).roundToInt() * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                } else {
                    // Equal width and height give a 124dp square.
                    holder.cardRowHomeItem.layoutParams.width = (124 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    holder.cardRowHomeItem.layoutParams.height =
                        (124 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                }
            }

            // Festival cards show their date, and other modes hide it.
            if (from == "festival") {
                holder.txtDateRowHomeItem.visibility = View.VISIBLE
                holder.txtDateRowHomeItem.text = recommendedData[position].getDate()
            } else {

                // Badges are set only for non-subscribers. With content tag paid, paid items show
                // the premium icon, and with free, free items show the free label. For subscribers
                // neither view is changed here, so they keep their layout visibility.
                if (PrefsUtils(activity).getIsBusinessSubscribe() != "Y") {
                    if (PrefsUtils(activity).getContentTag() =="paid") {
                        if (recommendedData[position].getCnt_type().equals(
                                "paid",
                                true
                            )) {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.VISIBLE
                        } else {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.GONE
                        }
                    } else if(PrefsUtils(activity).getContentTag() =="free") {
                        if (recommendedData[position].getCnt_type().equals(
                                "free",
                                true
                            )) {
                            holder.txtFree.visibility = View.VISIBLE
                            holder.imgPremium.visibility = View.GONE
                        } else {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.GONE
                        }
                    } else {
                        // A content tag other than paid or free hides both badges.
                        holder.txtFree.visibility = View.GONE
                        holder.imgPremium.visibility = View.GONE
                    }
                }
                // The date is hidden for every mode except festival.
                holder.txtDateRowHomeItem.visibility = View.GONE
            }

            val imgRowHomeItem = holder.imgRowHomeItem
            // Loaded as a bitmap into a custom target. The image is set only when it is ready, so
            // a failed load leaves the view as it was.
            Glide.with(activity).asBitmap()
                .load(recommendedData[position].getThumb_img())
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.NORMAL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imgRowHomeItem.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            // Video items show a play icon over the thumbnail.
            if (recommendedData[position].getMedia_type() == "video") {
                holder.imgPlayVideo.visibility = View.VISIBLE
            } else {
                holder.imgPlayVideo.visibility = View.GONE
            }

            // Every tap first flushes the partial impression pages of both lists.
            holder.itemView.setOnClickListener {
                home.sendRemainEvent(from)
                home.sendRemainEventFestival("festival")
                // Festival cards log a select event and HomeFestival_ plus the name, then open a
                // screen only when the festival is published.
                if (from == "festival") {
                    home.sendItemSelectEvent("festival", recommendedData[position].getName(), recommendedData[position])
                    val eventName = "HomeFestival_" + recommendedData[position].getName()
                    val isAnalyticEnabled = "Y"
                    if (isAnalyticEnabled == "Y") {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", eventName)
                        bundle.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent(eventName, bundle)
                    }
                    // Cards not yet published only show the error toast.
                    if (recommendedData[position].is_publish() == "Y") {
                        // Without a business name the setup flow gets cat_id and this image's id.
                        if (PrefsUtils(activity).getBusinessName().isNullOrEmpty()) {
                            val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                            intent.putExtra("scale", scale)
                            intent.putExtra("content", recommendedData[position].getAvailable_data())
                            intent.putExtra("catId", recommendedData[position].getCat_id())
                            intent.putExtra("title", title)
                            intent.putExtra("imgId", recommendedData[position].getId())
                            intent.putExtra("from", "festival")
                            intent.putExtra("sizeId", sizeId)
                            activity.startActivity(intent)
                        } else {
                            // A reels redirect opens ReelsActivity for the card's category.
                            if (recommendedData[position].getRedirect_type() == "reels") {
                                val intent = Intent(activity, ReelsActivity::class.java)
                                intent.putExtra("catId", recommendedData[position].getCat_id())
                                intent.putExtra("catType", "festival")
                                activity.startActivity(intent)
                            } else {
                                // With a business name the editor receives this card's own id as
                                // catId and its name as title, with no imgId.
                                val intent = Intent(activity, CreateImageActivity::class.java)
                                intent.putExtra("scale", scale)
                                intent.putExtra("content", recommendedData[position].getAvailable_data())
                                intent.putExtra("catId", recommendedData[position].getId())
                                intent.putExtra("title", recommendedData[position].getName())
                                intent.putExtra("imgId", "")
                                intent.putExtra("from", "festival")
                                intent.putExtra("sizeId", sizeId)
                                intent.putExtra("previousScreen", "Home Screen")
                                activity.startActivity(intent)
                            }
                        }
                    } else {
                        // The toast text comes from error_festival_msg.
                        Toast.makeText(activity, activity.resources.getString(R.string.error_festival_msg), Toast.LENGTH_SHORT).show()
                    }
                }
                else if (from == "todayFestival") {
                    // Today-festival taps log HomeTodayFestival_ plus the name, and the select
                    // event is sent in the branches below.
                    val eventName = "HomeTodayFestival_" + recommendedData[position].getName()
                    val isAnalyticEnabled = "Y"
                    if (isAnalyticEnabled == "Y") {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", eventName)
                        bundle.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent(eventName, bundle)
                    }
                    // Without a business name the setup flow opens with the row's title and this
                    // image.
                    if (PrefsUtils(activity).getBusinessName().isNullOrEmpty()) {
                            val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                            intent.putExtra("scale", scale)
                            intent.putExtra("content", recommendedData[position].getAvailable_data())
                            intent.putExtra("catId", recommendedData[position].getCat_id())
                            intent.putExtra("title", title)
                            intent.putExtra("imgId", recommendedData[position].getId())
                            intent.putExtra("from", "festival")
                            intent.putExtra("sizeId", sizeId)
                            activity.startActivity(intent)
                        } else {
                            // Reels first, then custom rows, then the editor.
                            if (recommendedData[position].getRedirect_type() == "reels") {
                                val intent = Intent(activity, ReelsActivity::class.java)
                                intent.putExtra("catId", recommendedData[position].getCat_id())
                                intent.putExtra("catType", "festival")
                                activity.startActivity(intent)
                            } else if (catType == "custom") {
                                home.sendItemSelectEvent("custom", title,recommendedData[position])
                                val intent = Intent(activity, CustomTemplateActivity::class.java)
                                intent.putExtra("customTemplateCatId", recommendedData[position].getCat_id())
                                intent.putExtra("catName", recommendedData[position].getName())
                                intent.putExtra("width", recommendedData[position].getWidth())
                                intent.putExtra("height", recommendedData[position].getHeight())
                                intent.putExtra("sizeId", recommendedData[position].getImage_size_id())
                                intent.putExtra("imageId", recommendedData[position].getId())
                                intent.putExtra("ntfId", 0)
                                intent.putExtra("previousScreen", "Home Screen")
                                activity.startActivity(intent)
                            } else {
                                // The editor receives the row's content and title and this image's
                                // id.
                                home.sendItemSelectEvent("festival", recommendedData[position].getName(),recommendedData[position])
                                val intent = Intent(activity, CreateImageActivity::class.java)
                                intent.putExtra("scale", scale)
                                intent.putExtra("content", content)
                                intent.putExtra("catId", recommendedData[position].getCat_id())
                                intent.putExtra("title", title)
                                intent.putExtra("imgId", recommendedData[position].getId())
                                intent.putExtra("from", "festival")
                                intent.putExtra("sizeId", sizeId)
                                intent.putExtra("previousScreen", "Home Screen")
                                activity.startActivity(intent)
                            }
                        }
                } else if (from == "favorite") {
                    // Favourites open the setup flow without a business name, and the favourites
                    // list otherwise.
                    if (PrefsUtils(activity).getBusinessName().isNullOrEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", recommendedData[position].getAvailable_data())
                        intent.putExtra("catId", recommendedData[position].getCat_id())
                        intent.putExtra("title", title)
                        intent.putExtra("imgId", recommendedData[position].getId())
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", sizeId)
                        activity.startActivity(intent)
                    } else {
                        // With a business, a tap on any favourite opens the full favourites
                        // screen, not that image.
                        val intent = Intent(activity, FavoriteActivity::class.java)
                        activity.startActivity(intent)
                    }

                } else {

                    // Daily mode sends the select event with the row title and logs HomeDaily_
                    // plus the title.
                    home.sendItemSelectEvent("daily", title,recommendedData[position])

                    val eventName = "HomeDaily_" + title
                    val isAnalyticEnabled = "Y"
                    if (isAnalyticEnabled == "Y") {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", eventName)
                        bundle.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent(eventName, bundle)
                    }

                    // Without a business name the setup flow receives the row content and this
                    // image.
                    if (PrefsUtils(activity).getBusinessName().isNullOrEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", content)
                        intent.putExtra("catId", recommendedData[position].getCat_id())
                        intent.putExtra("title", title)
                        intent.putExtra("imgId", recommendedData[position].getId())
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        activity.startActivity(intent)
                    } else {
                        if (recommendedData[position].getRedirect_type() == "reels") {
                            val intent = Intent(activity, ReelsActivity::class.java)
                            intent.putExtra("catId", recommendedData[position].getCat_id())
                            intent.putExtra("catType", "daily")
                            activity.startActivity(intent)
                        } else {
                            val intent = Intent(activity, CreateImageActivity::class.java)
                            intent.putExtra("scale", scale)
                            intent.putExtra("content", content)
                            intent.putExtra("catId", recommendedData[position].getCat_id())
                            intent.putExtra("title", title)
                            intent.putExtra("imgId", recommendedData[position].getId())
                            intent.putExtra("from", "daily")
                            intent.putExtra("sizeId", sizeId)
                            intent.putExtra("previousScreen", "Home Screen")
                            activity.startActivity(intent)
                        }
                    }

                }
            }
        }

        /**
         * Views of one image card.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowHomeItem: AppCompatImageView = view.findViewById(R.id.imgRowHomeItem)
            val cardRowHomeItem: CardView = view.findViewById(R.id.cardRowHomeItem)
            val txtDateRowHomeItem: TextView = view.findViewById(R.id.txtDateRowHomeItem)
            val txtFree: TextView = view.findViewById(R.id.txtFree)
            val imgPremium = view.findViewById<AppCompatImageView>(R.id.imgPremium)
            val imgPlayVideo = view.findViewById<AppCompatImageView>(R.id.imgPlayVideo)

        }

    }

    /**
     * Trending slider pages. Each page shows org_img, and a tap logs HomeSlider_ plus the type,
     * routes by is_type (ignoring case) to the matching screen, and always logs banner_click at
     * the end. Without a business name every type goes to the business setup flow with from set to
     * the type. Unknown types open the editor with the slide's id.
     */
    class SliderAdapter(
        activity: FragmentActivity?,
        home: BusinessFrg,
        trendingList: ArrayList<TrendingModel>,
        sizeId: String,
        scale: String
    ) : RecyclerView.Adapter<SliderAdapter.SliderHolder>() {
        /**
         * Fields are assigned in init from the constructor parameters.
         */
        val activity: FragmentActivity?
        val home: BusinessFrg
        private val sizeId: String
        private val scale: String
        private val trendingList: ArrayList<TrendingModel>
        init {
            this.activity = activity
            this.home = home
            this.sizeId = sizeId
            this.scale = scale
            this.trendingList = trendingList
        }

        /**
         * Uses the default single view type, so slider pages are recycled, unlike the other
         * adapters here.
         */
        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        /**
         * Pages use row_home_slider.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_home_slider, parent, false)
            return SliderHolder(view)
        }

        /**
         * Binds the slide image and its tap routing.
         */
        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            val model = trendingList[position]
            // IMMEDIATE priority loads slides ahead of the row thumbnails, which use NORMAL.
            // activity!! throws when the adapter was built with a null activity.
            Glide.with(activity!!)
                .asBitmap()
                .load(model.org_img)
                .apply(
                    RequestOptions().placeholder(R.drawable.bg_slider)
                ).priority(Priority.IMMEDIATE)
                .into(object : BitmapImageViewTarget(holder.imgSlider) {})
            // The tap logs first, then routes, then logs banner_click.
            holder.itemView.setOnClickListener {
                var eventAction: String
                eventAction = "HomeSlider_" + model.is_type
                if ("Y" == "Y") {
                    val mFirebaseAnalytics = activity?.let { hostActivity -> FirebaseAnalytics.getInstance(hostActivity) }
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventAction)
                    bundle.putInt("eventValue", 1)
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent(eventAction, bundle)
                    }
                }
                // The setup flow is the route for every slide type while no business name is
                // stored.
                if (PrefsUtils(activity).businessName.isNullOrEmpty()) {
                    val i = Intent(activity, BusinessSetupFlowActivity::class.java)
                    i.putExtra("catId", model.id)
                    i.putExtra("scale", scale)
                    i.putExtra("content", model.available_data)
                    i.putExtra("imgId", "")
                    i.putExtra("title", "")
                    i.putExtra("from", model.is_type)
                    i.putExtra("sizeId", sizeId)
                    if (activity != null) {
                        activity.startActivity(i)
                    }
                }
                else {
                    // Custom templates open with the slide's width, height, category and size.
                    if (model.is_type.equals("custom_template", ignoreCase = true)) {
                        val intent = Intent(activity, CustomTemplateActivity::class.java)
                        intent.putExtra("width", model.width)
                        intent.putExtra("height", model.height)
                        intent.putExtra("customTemplateCatId", model.id)
                        intent.putExtra("catName", model.cat_name)
                        intent.putExtra("sizeId", model.size_id)
                        intent.putExtra("imageId", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("create_your_own", ignoreCase = true)) {
                        // Create your own opens the editor with catId 2 and the slide's size.
                        val intent = Intent(activity, EditCustomTemplateActivity::class.java)
                        intent.putExtra("catId", "2")
                        intent.putExtra("sizeId", model.size_id)
                        intent.putExtra("templateId", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        intent.putExtra("customContent", "Create Your Own")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("custom_video", ignoreCase = true)) {
                        // A custom video always starts as a square at 1:1 with sizeId 2.
                        val intent = Intent(activity, CustomCreateVideoActivity::class.java)
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("sizeId", "2")
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("ready_to_template", ignoreCase = true)) {
                        // An empty id opens the general ready template screen instead of one
                        // category.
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
                        // Image to video opens without extras.
                        val intent = Intent(activity, ImageToVideoActivity::class.java)
                        activity!!.startActivity(intent)
                    } else if (model.is_type.equals("grid_collage", ignoreCase = true)) {
                        // The collage list opens with Home Screen as the previous screen.
                        val intent = Intent(activity, CustomCollageListActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("eProfile", ignoreCase = true)) {
                        // The web profile opens even when no website has been published.
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("visiting_card", ignoreCase = true)) {
                        // Visiting card and user profile open without extras.
                        val intent = Intent(activity, BusinessCardActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("user_profile", ignoreCase = true)) {
                        // Opens the profile screen.
                        val intent = Intent(activity, ProfileActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("subscription", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { hostActivity ->
                                FirebaseAnalytics.getInstance(
                                    hostActivity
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

                        // Started from the activity with request code 999 and previousEventName
                        // home_slider_banner.
                        val packagesIntent = Intent(activity, PackageActivity::class.java)
                        packagesIntent.putExtra(
                            "businessId", PrefsUtils(activity).businessId)
                        packagesIntent.putExtra("fromFlag", "Home")
                        packagesIntent.putExtra("packageType", "default")
                        packagesIntent.putExtra("eventFrom", "Home_Slider_Banner")
                        packagesIntent.putExtra("previousScreen", "Home Screen")
                        packagesIntent.putExtra("previousEventName", "home_slider_banner")
                        if (activity != null) {
                            activity.startActivityForResult(
                                packagesIntent,
                                999
                            )
                        }
                    } else if (model.is_type.equals("prf_lng", ignoreCase = true)) {
                        // Preferred language opens with fromFlag other.
                        val intent = Intent(activity, PreferredLanguageActivity::class.java)
                        intent.putExtra("fromFlag", "other")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("refer_earn", ignoreCase = true)) {
                        val intent = Intent(activity, ReferEarnActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("web", ignoreCase = true)) {
                        // The slide's url opens in the in-app web view with an empty title.
                        val webIntent = Intent(activity, WebViewActivity::class.java)
                        webIntent.putExtra("url", model.url)
                        webIntent.putExtra("title", "")
                        activity?.startActivity(webIntent)
                    } else if (model.is_type.equals("add_business_details", ignoreCase = true)) {
                        // Add business details opens the details screen directly, with no
                        // business-name check here.
                        val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("social_media_pack", ignoreCase = true)) {
                        // Social media packages opens without extras.
                        val intent = Intent(activity, SocialMediaPackageActivity::class.java)
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("no_redirect", ignoreCase = true)) {
                        // banner without a destination
                    } else if (model.is_type.equals("promotion_offer", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { hostActivity ->
                                FirebaseAnalytics.getInstance(
                                    hostActivity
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

                        // Promotion logs Home_Promotional_Banner before opening the offer screen.
                        val intent = Intent(activity, BonanzaOfferActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("gift_voucher", ignoreCase = true)) {
                        if ("Y" == "Y") {
                            val mFirebaseAnalytics = activity?.let { hostActivity ->
                                FirebaseAnalytics.getInstance(
                                    hostActivity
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

                        // Gift voucher logs Home_gift_Voucher before opening.
                        val intent = Intent(activity, FreeGiftVoucherActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("animated_video", ignoreCase = true)) {
                        // Animated video opens the reels for the slide's cat_id.
                        val intent = Intent(activity, AnimatedReelsActivity::class.java)
                        intent.putExtra("notificationTrack", "")
                        intent.putExtra("catId", model.cat_id)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("marketplace", ignoreCase = true)) {
                        // Marketplace opens the marketplace web screen.
                        val intent = Intent(activity, MarketplaceWebActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else if (model.is_type.equals("chat_boat", ignoreCase = true)) {
                        // Freshchat failures are printed and otherwise ignored.
                        try {
                            Freshchat.showConversations(activity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (model.is_type.equals("change_category", ignoreCase = true)) {
                        // Change category opens the request screen.
                        val intent = Intent(activity, ChangeCatRequestActivity::class.java)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    } else {
                        // Any other type opens the editor with the slide's id as catId and its
                        // type as from.
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model.available_data)
                        intent.putExtra("catId", model.id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model.name)
                        intent.putExtra("from", model.is_type)
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)
                    }
                }

                // Runs after every branch, including no_redirect and the setup flow case.
                val screenName = "Home Screen"
                val eventName = "banner_click"
                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("previous_screen_name", home.previousScreen)
                // banner_name joins the type and name with an underscore, for example web_Offers.
                params.putString("banner_name", model.is_type + "_" + model.name)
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

                // user_ID is added as stored, even when it is null.
                params.putString("user_ID", PrefsUtils(activity).userId)

                AnalyticsHelper().logEvent(activity, eventName, params)
            }
        }

        /**
         * One page per trending item.
         */
        override fun getItemCount(): Int {
            return trendingList.size
        }

        /**
         * The image view is looked up once, and !! throws if the slider layout lacks it.
         */
        class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSlider: AppCompatImageView

            init {
                imgSlider = view.findViewById<AppCompatImageView>(R.id.imgRowSlider)!!
            }
        }
    }

    /**
     * Popular business types in one horizontal row. The last entry is the More item that setData
     * appends.
     */
    class BizCategoryAdapter(
        val home: BusinessFrg,
        val businessTypeList: ArrayList<BusinessTypeModel>
    ) :
        RecyclerView.Adapter<BizCategoryAdapter.Holder>() {

        /**
         * Views of one category chip.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var linMainBiZCat =
                itemView.findViewById<LinearLayoutCompat>(R.id.linMainBiZCat)
            var imgBizCategory = itemView.findViewById<CircleImageView>(R.id.imgBizCategory)
            var txtBizCatName = itemView.findViewById<AppCompatTextView>(R.id.txtBizCatName)
        }

        /**
         * Rows use row_home_biz_category.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = LayoutInflater.from(home.requireActivity())
                .inflate(R.layout.row_home_biz_category, parent, false)
            return Holder(itemView)
        }

        override fun getItemCount(): Int {
            return businessTypeList.size
        }

        /**
         * Binds each type, with the last position shown as More whatever its data holds.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A type's image and name are loaded unless it is the last item.
            val detail = businessTypeList[position]

            val display: Display = home.requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val width = (outMetrics.widthPixels / home.requireActivity().resources.displayMetrics.density).toInt()

            // 80dp of padding is converted to pixels before it is subtracted.
            val paddingDp = 80
            val density = home.requireActivity().resources.displayMetrics.density
            val paddingPixel = (paddingDp * density + 0.5f).toInt()
            val sizePixel = width - paddingPixel

            // Five categories share one row
            val param: ViewGroup.LayoutParams = holder.linMainBiZCat.layoutParams
            // The item width is set in place on the existing layout params.
            param.width = sizePixel / 5

            // The last position is More. Its tap opens the full type picker from this fragment
            // with request code 567, which onActivityResult handles.
            if (position == businessTypeList.size - 1) {
                holder.imgBizCategory.setImageResource(R.drawable.ic_view_all_cat)
                holder.txtBizCatName.text = "More"
            } else {
                AnalyticsHelper().loadImage(
                    home.requireActivity(),
                    detail.business_type_img,
                    holder.imgBizCategory
                )
                holder.txtBizCatName.text = detail.name
            }
            // Both taps log to Firebase before acting.
            holder.itemView.setOnClickListener {

                // The check is on position, so the More entry's id 00 is not read.
                if (position == businessTypeList.size - 1) {
                    val activity = home.requireActivity()
                    if ("Y" == "Y" && activity != null) {
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "home_biz_category_more_click")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("home_biz_category_more_click", bundle)
                    }
                    // The picker opens with from set to home_change_cat.
                    val mainFilter =
                        Intent(home.requireActivity(), BusinessTypeActivity::class.java)
                    mainFilter.putExtra("from", "home_change_cat")
                    // Started from the fragment, so the result reaches this fragment's
                    // onActivityResult.
                    home.startActivityForResult(mainFilter, 567)
                } else {
                    val activity = home.requireActivity()
                    if ("Y" == "Y" && activity != null) {
                        val analytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "home_biz_category_click")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("home_biz_category_click", bundle)
                    }
                    // Other items ask for confirmation first. Only confirming sends the category
                    // change.
                    home.dialogCatSelectionConformation(businessTypeList[position])
                }
            }
        }
    }

}
