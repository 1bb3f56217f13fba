package com.telrefen.view.frag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessCardActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ChangeCatRequestActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomCollageListActivity
import com.telrefen.view.activity.CustomCreateVideoActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.FreeGiftVoucherActivity
import com.telrefen.view.activity.ImageToVideoActivity
import com.telrefen.view.activity.MarketplaceWebActivity
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.activity.PreferredLanguageActivity
import com.telrefen.view.activity.ProfileActivity
import com.telrefen.view.activity.ReadyAllTemplateActivity
import com.telrefen.view.activity.ReadyTemplateActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.SocialMediaPackageActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WebViewActivity
import com.telrefen.view.fragment.ReviewFrameFragment
import com.telrefen.view.model.TrendingModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList

class BusinessFrg : Fragment() {
    /**
     * Passed into the slider adapter for the setup flow and the default editor branch.
     */
    private var sizeId = "2"

    private var scale = "1:1"

    /**
     * Adapter for the home slider banners. sizeId and scale are used only by the setup flow and
     * the fallback editor; the other branches take their values from the banner or use fixed
     * values.
     */
    class SliderAdapter(
        activity: FragmentActivity?,
        home: BusinessFrg,
        trendingList: ArrayList<TrendingModel>,
        sizeId: String,
        scale: String
    ) : RecyclerView.Adapter<SliderAdapter.SliderHolder>() {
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
         * All rows share the row_home_slider layout, so the default single view type is kept.
         */
        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_home_slider, parent, false)
            return SliderHolder(view)
        }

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

                Shared.instance!!.logEvent(activity, eventName, params)
            }
        }

        override fun getItemCount(): Int {
            return trendingList.size
        }

        /**
         * The !! makes a row layout without imgRowSlider fail as soon as the holder is created,
         * not later during binding.
         */
        class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSlider: AppCompatImageView

            init {
                imgSlider = view.findViewById<AppCompatImageView>(R.id.imgRowSlider)!!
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

        override fun getItemCount(): Int {
            return frameData.size
        }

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
