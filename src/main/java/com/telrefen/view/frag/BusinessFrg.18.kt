package com.telrefen.view.frag

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.MarketplaceWebActivity
import com.telrefen.view.activity.ReelsActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.SizeDataModel
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hosts the home-screen rows. The nested adapters call back into this fragment for its activity,
 * analytics context and row actions.
 */
class BusinessFrg : Fragment() {
    /**
     * Start-up size id and aspect ratio for the home screen. They are kept as strings.
     */
    private var sizeId = "2"
    private var scale = "1:1"

    private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()

    /**
     * Shows one row per size entry. Each row has a title, a horizontal image strip and a "view
     * all" action that switches the home screen to that size.
     */
    class SizeAdapter(
        private val home: BusinessFrg,
        private val sizeData: ArrayList<SizeDataModel>
    ) :
        RecyclerView.Adapter<SizeAdapter.Holder>() {
        override fun getItemCount(): Int = sizeData.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(home.activity)
                .inflate(R.layout.row_home, parent, false)
            return Holder(view)
        }

        // The title turns white only when the row has a background image. Rows without one keep
        // the layout's default colour and background.
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val sizeData = sizeData[position]
            holder.title.text = sizeData.title
            if (!sizeData.background_img.isNullOrEmpty()) {
                holder.title.setTextColor(Color.WHITE)
                sizeData.let { home.setLtBackground(it.background_img, holder.layout) }
            }
            // A new horizontal layout manager is built on every bind. Each position has its own
            // view type (see getItemViewType), so a holder is normally rebound only to the row it
            // was created for.
            val linearLayoutManager = LinearLayoutManager(home.activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.rv.layoutManager = linearLayoutManager
            holder.rv.adapter =
                HomeImageAdapter(
                    home,
                    sizeData.let {
                        // The let block ignores sizeData and just yields the host activity.
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached.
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
            // The inner strip's size does not depend on its adapter contents, so RecyclerView can
            // skip re-measuring it when items change.
            holder.rv.setHasFixedSize(true)
            holder.viewAll.setOnClickListener {
                // Passes the row's own id and scale, so the home screen switches to exactly the
                // size this row shows.
                home.changeSizeOfHome(sizeData.id, sizeData.scale)
            }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title = view.findViewById<TextView>(R.id.txtRowHome)
            val viewAll = view.findViewById<TextView>(R.id.txtViewAllRowHome)
            val rv = view.findViewById<RecyclerView>(R.id.rvHomeRow)
            val layout = view.findViewById<ConstraintLayout>(R.id.ltRowHome)
        }

        // Returning the position makes every row its own view type. Holders are then never
        // recycled between different rows, so per-row backgrounds and listeners stay with their
        // row.
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Shows category rows for one size and type. Two rows, chosen by position strings, act as
     * banners for the marketplace and for animated reels. Every other row's "view all" opens that
     * category.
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
         * Replaced as a whole by addAnimatedData. It is not copied.
         */
        var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(home.activity)
                .inflate(R.layout.row_home_category, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = catData[position]
            holder.title.text = category.name

            // The banner rows open the marketplace or the animated reels instead of a category
            if (position.toString() == marketplaceBannerPosition) {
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
                                // Custom categories read cat_id, name, width and height from
                                // festival_image at this row's position rather than from the
                                // category itself.
                                if (category.cat_type == "custom") {
                                    val intent = Intent(
                                        home.requireActivity(),
                                        CustomTemplateActivity::class.java
                                    )
                                    intent.putExtra(
                                        "customTemplateCatId",
                                        category.festival_image[position].cat_id
                                    )
                                    intent.putExtra(
                                        "catName",
                                        category.festival_image[position].name
                                    )
                                    intent.putExtra(
                                        "width",
                                        category.festival_image[position].width
                                    )
                                    intent.putExtra(
                                        "height",
                                        category.festival_image[position].height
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
         * Stores the list and refreshes only the animated banner row. animatedVideoBannerPosition
         * must parse as an Int, or toInt throws NumberFormatException.
         */
        fun addAnimatedData(animatedVideoCategoryList: ArrayList<AnimatedVideoCategory>) {
            this.animatedVideoCategoryList = animatedVideoCategoryList
            notifyItemChanged(animatedVideoBannerPosition.toInt())
        }

        /**
         * Holder for a category row. iv exists only to take the marketplace banner's click.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title = view.findViewById<TextView>(R.id.txtRowHome)
            val viewAll = view.findViewById<TextView>(R.id.txtViewAllRowHome)
            val iv = view.findViewById<ImageView>(R.id.iv)
        }

    }
}
