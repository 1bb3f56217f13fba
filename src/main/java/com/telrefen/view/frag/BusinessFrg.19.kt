package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.HomeImageModel
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.roundToInt

class BusinessFrg : Fragment() {

    private var scale = "1:1"
    private var sizeId = "2"
    private var content = ""
    private var animatedVideoCategoryList = ArrayList<AnimatedVideoCategory>()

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

        // Each row gets its own view type, so a row's view is only reused for that same position.
        // The per-row banners and margins set during binding never carry over to another index.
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
                layoutManager = LinearLayoutManager(home.activity)
                layoutManager.apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                holder.rv.layoutManager = layoutManager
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

        class AnimatedVideoCategoryAdapter(
            val home: BusinessFrg,
            val activity: Activity,
            val lottieCategoryData: ArrayList<AnimatedVideoCategory>
        ) : RecyclerView.Adapter<AnimatedVideoCategoryAdapter.Holder>() {


            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
                return Holder(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.row_animated_video_category, parent, false)
                )
            }

            /**
             * Rotation starts each time an item comes on screen and is cleared when it leaves, so
             * off-screen items do not keep animating.
             */
            override fun onViewAttachedToWindow(holder: Holder) {
                super.onViewAttachedToWindow(holder)
                val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.rotate)
                holder.imgBg.startAnimation(anim)
            }

            override fun onViewDetachedFromWindow(holder: Holder) {
                super.onViewDetachedFromWindow(holder)
                holder.imgBg.clearAnimation()
            }

            override fun getItemCount(): Int {
                return lottieCategoryData.size
            }

            /**
             * Per-position view types here too, so the margins set on the last item stay with that
             * position.
             */
            override fun getItemViewType(position: Int): Int {
                return position
            }

            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.txtCategory.text = lottieCategoryData[position].category_name
                Glide.with(activity).load(lottieCategoryData[position].category_image)
                    .apply(
                        RequestOptions.placeholderOf(R.color.colorOnBackground)
                    )
                    .into(holder.imgCategory)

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

            inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
                val imgBg: AppCompatImageView = view.findViewById(R.id.bgAnimVideoCategory)
                val imgCategory: CircleImageView = view.findViewById(R.id.imgAnimVideoCategory)
                val txtCategory: TextView = view.findViewById(R.id.txtAnimVideoCategory)
                val ltMain: FrameLayout = view.findViewById(R.id.ltMain)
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
}
