package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.FavoriteActivity
import com.telrefen.view.activity.ImageCatSelectActivity
import com.telrefen.view.activity.MainActivity2
import com.telrefen.view.activity.ReelsActivity
import com.telrefen.view.model.HomeImageModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList
import kotlin.math.roundToInt

class BusinessFrg : Fragment() {

    private var sizeId = "2"
    private var scale = "1:1"
    private var content = ""


    ///1.Home Slider Adapter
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
                Glide.with(activity).setDefaultRequestOptions(RequestOptions().placeholder(R.color.colorOnBackground))
                    .load(home.sliderImagesList!![position].getImg_url())
            }

            holder.imgSlider.setOnClickListener {
                // The type checks are separate ifs, but each compares against a different string,
                // so at most one destination opens per tap.
                if (home.sliderImagesList!![position].getType() == "cat") {
                    home.selectCate = false
                    Intent(activity, ImageCatSelectActivity::class.java).apply {
                        // For "cat" slides, the "aspectRatio" extra carries the slide's id.
                        putExtra("aspectRatio",  home.sliderImagesList!![position].getId())
                        putExtra("catType", home.sliderImagesList!![position].getImg_type())
                        putExtra("isSelectCat", true)
                        home.startActivity(this)
                    }
                }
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

        class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSlider: AppCompatImageView = view.findViewById(R.id.imgRowSlider)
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
        override fun getItemCount(): Int {
            return recommendedData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeImageAdapter.Holder {
            val view = LayoutInflater.from(activity).inflate(R.layout.row_home_item, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: HomeImageAdapter.Holder, position: Int) {
            // An empty width keeps the size from the row layout. When width is non-empty, both
            // width and height must parse as numbers, or toFloat throws.
            if (width.isNotEmpty()) {

                // Card size is set in dp and converted to px with +0.5f rounding. Portrait keeps
                // the width at 100dp, landscape at 148dp and square at 124dp, with the height
                // scaled to the same aspect ratio. Example: a 1080x1920 item gives 1920*100/1080 =
                // 177.8, rounded to 178dp; at density 2.0 that is 356px high and 200px wide.
                if (width.toFloat() < height.toFloat()) {
                    holder.cardRowHomeItem.layoutParams.width = (100 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    holder.cardRowHomeItem.layoutParams.height =
                        ((height.toFloat()*100/width.toFloat()).roundToInt() * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                } else if (width.toFloat() > height.toFloat()) {
                    holder.cardRowHomeItem.layoutParams.width = (148 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    // Example: a 1920x1080 item gives 1080*148/1920 = 83.25, rounded to 83dp; at
                    // density 3.0 that is 249px high and 444px wide.
                    holder.cardRowHomeItem.layoutParams.height =
                        ((height.toFloat() * 148 / width.toFloat()).roundToInt() * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                } else {
                    holder.cardRowHomeItem.layoutParams.width = (124 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                    holder.cardRowHomeItem.layoutParams.height =
                        (124 * activity.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                }
            }

            // Festival rows show the item date and leave the badges as inflated. All other rows
            // hide the date.
            if (from == "festival") {
                holder.txtDateRowHomeItem.visibility = View.VISIBLE
                holder.txtDateRowHomeItem.text = recommendedData[position].getDate()
            } else {

                // Badges are only set for users whose business subscription is not "Y"; subscribed
                // users keep the visibility inflated from the layout. The content tag decides
                // which badge can show: "paid" shows the premium icon on paid items, "free" shows
                // the free label on free items, and any other tag hides both. The cnt_type
                // comparison ignores case.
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
                        holder.txtFree.visibility = View.GONE
                        holder.imgPremium.visibility = View.GONE
                    }
                }
                holder.txtDateRowHomeItem.visibility = View.GONE
            }

            // The view is captured before the async load, so the callback writes the bitmap into
            // this row's image view.
            val imgRowHomeItem = holder.imgRowHomeItem
            Glide.with(activity).asBitmap()
                .load(recommendedData[position].getThumb_img())
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.NORMAL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imgRowHomeItem.setImageBitmap(resource)
                    }

                    // Nothing is done on clear, so the last bitmap set stays on the view.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            // Only "video" media shows the play icon; every other value hides it.
            if (recommendedData[position].getMedia_type() == "video") {
                holder.imgPlayVideo.visibility = View.VISIBLE
            } else {
                holder.imgPlayVideo.visibility = View.GONE
            }

            // The clicked item is read at the position captured at bind time. Both remain events
            // are sent on every tap, whatever the source, before any branch runs.
            holder.itemView.setOnClickListener {
                home.sendRemainEvent(from)
                home.sendRemainEventFestival("festival")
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
                    // Festival items open only when is_publish is "Y"; otherwise a toast is shown
                    // and nothing opens.
                    if (recommendedData[position].is_publish() == "Y") {
                        // Without a saved business name, every source except the reels and custom
                        // paths is sent to business setup first. Setup is always told "festival"
                        // here and for today's festival and favorite items; only the default
                        // branch passes "daily".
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
                            // Reels items go to the reels screen with only the category id,
                            // whatever the scale or size.
                            if (recommendedData[position].getRedirect_type() == "reels") {
                                val intent = Intent(activity, ReelsActivity::class.java)
                                intent.putExtra("catId", recommendedData[position].getCat_id())
                                intent.putExtra("catType", "festival")
                                activity.startActivity(intent)
                            } else {
                                // In this path catId carries the item's own id, title is the item
                                // name and imgId is empty. The today-festival path passes the
                                // category id and item id instead.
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
                        Toast.makeText(activity, activity.resources.getString(R.string.error_festival_msg), Toast.LENGTH_SHORT).show()
                    }
                }
                else if (from == "todayFestival") {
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
                                // ntfId is 0 for launches from the home screen.
                                intent.putExtra("ntfId", 0)
                                intent.putExtra("previousScreen", "Home Screen")
                                activity.startActivity(intent)
                            } else {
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
                        val intent1 = Intent(activity, FavoriteActivity::class.java)
                        activity.startActivity(intent1)
                    }

                } else {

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

                    // Daily setup and editor launches pass the adapter's content value, not the
                    // item's available data.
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

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowHomeItem: AppCompatImageView = view.findViewById(R.id.imgRowHomeItem)
            val cardRowHomeItem: CardView = view.findViewById(R.id.cardRowHomeItem)
            val txtDateRowHomeItem: TextView = view.findViewById(R.id.txtDateRowHomeItem)
            val txtFree: TextView = view.findViewById(R.id.txtFree)
            val imgPremium = view.findViewById<AppCompatImageView>(R.id.imgPremium)
            val imgPlayVideo = view.findViewById<AppCompatImageView>(R.id.imgPlayVideo)

        }

    }

}
