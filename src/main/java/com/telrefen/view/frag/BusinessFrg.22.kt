package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.activity.BusinessTypeActivity
import com.telrefen.view.model.BusinessTypeModel
import com.google.firebase.analytics.FirebaseAnalytics

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class BusinessFrg : Fragment() {

    /**
     * Every bind and click calls requireActivity(), which throws IllegalStateException if the
     * fragment is not attached.
     */
    class BizCategoryAdapter(
        val home: BusinessFrg,
        val businessTypeList: ArrayList<BusinessTypeModel>
    ) :
        RecyclerView.Adapter<BizCategoryAdapter.Holder>() {

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var linMainBiZCat =
                itemView.findViewById<LinearLayoutCompat>(R.id.linMainBiZCat)
            var imgBizCategory = itemView.findViewById<CircleImageView>(R.id.imgBizCategory)
            var txtBizCatName = itemView.findViewById<AppCompatTextView>(R.id.txtBizCatName)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // attachToRoot is false because RecyclerView adds the row itself. Passing the parent
            // still lets the row's layout params be built.
            val vh = LayoutInflater.from(home.requireActivity())
                .inflate(R.layout.row_home_biz_category, parent, false)
            return Holder(vh)
        }

        override fun getItemCount(): Int {
            return businessTypeList.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val detail = businessTypeList[position]

            val display: Display = home.requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            // Dividing by density gives the width in dp. For example, 1080 px at density 3.0 gives
            // 360.
            val width = (outMetrics.widthPixels / home.requireActivity().resources.displayMetrics.density).toInt()

            val paddingDp = 80
            val density = home.requireActivity().resources.displayMetrics.density
            // The 0.5 rounds to the nearest pixel. For example, 80 dp at density 2.0 gives 160.5,
            // which becomes 160 px.
            val paddingPixel = (paddingDp * density + 0.5f).toInt()
            val sizePixel = width - paddingPixel

            // Five categories share one row
            val param: ViewGroup.LayoutParams = holder.linMainBiZCat.layoutParams
            // Integer division drops the remainder, so up to four pixels of sizePixel are left
            // over.
            param.width = sizePixel / 5

            // The last position is always drawn as the "More" tile, so that entry's own image and
            // name are never shown. An empty list shows no tile at all.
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
            // The listener keeps the position from bind time, not the holder's current position.
            holder.itemView.setOnClickListener {

                // The request code 567 identifies this launch when the result comes back to this
                // fragment.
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
                    val mainFilter =
                        Intent(home.requireActivity(), BusinessTypeActivity::class.java)
                    mainFilter.putExtra("from", "home_change_cat")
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
                    home.dialogCatSelectionConformation(businessTypeList[position])
                }
            }
        }
    }
}
