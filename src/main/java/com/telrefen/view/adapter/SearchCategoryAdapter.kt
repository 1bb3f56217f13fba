/*
 * Shows category search results, each with a name and an image, and decides where a tapped
 * category leads. Every tap first records the category as a recent search and logs a click through
 * the hosting SearchActivity. It then routes by the category's type, ignoring case, and by whether
 * a business name is saved. With no name saved, the user goes to BusinessSetupFlowActivity.
 * Otherwise festival and daily types open CreateImageActivity, and custom opens
 * CustomTemplateActivity. Any other type records the search and opens nothing.
 */
package com.telrefen.view.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.SearchActivity
import com.telrefen.view.model.CategoryDataModel

class SearchCategoryAdapter(
    val activity: Activity,
    val categoryList: ArrayList<CategoryDataModel>
) : RecyclerView.Adapter<SearchCategoryAdapter.Holder>() {

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: Holder, @SuppressLint("RecyclerView") position: Int) {
        val model = categoryList[position]
        // Custom categories get a " - Custom" suffix in their label, for example "Birthday -
        // Custom". The name "Birthday" here is only an example.
        if (model.getType().equals("custom", ignoreCase = true)) {
            holder.txtBusinessType.text = model.getName() + " - Custom"
        } else {
            holder.txtBusinessType.text = model.getName()
        }

        // The row image is loaded through AnalyticsHelper.loadImage rather than through Glide
        // directly.
        AnalyticsHelper().loadImage(
            activity,
            model.getImage(),
            holder.imgBusinessType
        )

        // The host activity is cast to SearchActivity on each tap, so any other host throws
        // ClassCastException here.
        holder.itemView.setOnClickListener {
            (activity as SearchActivity).addRecentSearch(
                model
            )
            (activity as SearchActivity).sendSearchContentClick(model.getName(), "Category")

            // Four type values share this branch, matched ignoring case, so "Festival_Image" is
            // accepted just like "festival_image".
            if (model.getType().equals("daily", ignoreCase = true) || model.getType()
                    .equals("festival", ignoreCase = true)
                || model.getType().equals("daily_image", ignoreCase = true) || model.getType()
                    .equals("festival_image", ignoreCase = true)
            ) {
                // A null or empty business name sends the user to setup first. This path sends
                // getId() as catId, a fixed scale "1:1", an empty imgId and sizeId "2", instead of
                // the model's own scale, image and size. "content" is put twice, and the second
                // put writes the same value again.
                if (PrefsUtils(activity).getBusinessName().isNullOrEmpty()) {
                    val intent = Intent(
                        activity,
                        BusinessSetupFlowActivity::class.java
                    )
                    intent.putExtra("catId", model.getId())
                    intent.putExtra("catName", model.getName())
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("imgId", "")
                    intent.putExtra("content", model.getAvailable_data())
                    intent.putExtra("title", model.getName())
                    intent.putExtra("from", model.getType())
                    intent.putExtra("content", model.getAvailable_data())
                    intent.putExtra("sizeId", "2")
                    activity.startActivity(intent)
                } else {
                    // festival and festival_image send from="festival". daily and daily_image
                    // reach the else branch and send from="daily". Both paths take catId from
                    // getCategory_id() rather than getId().
                    if (model.getType().equals("festival", ignoreCase = true)
                        || model.getType().equals("festival_image", ignoreCase = true)
                    ) {
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", model.getScale())
                        intent.putExtra("catId", model.getCategory_id())
                        intent.putExtra("imgId", model.getImage_id())
                        intent.putExtra("content", model.getAvailable_data())
                        intent.putExtra("title", model.getName())
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", model.getSize_id())
                        intent.putExtra("previousScreen", "Search Screen")
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", model.getScale())
                        intent.putExtra("catId", model.getCategory_id())
                        intent.putExtra("imgId", model.getImage_id())
                        intent.putExtra("content", model.getAvailable_data())
                        intent.putExtra("title", model.getName())
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", model.getSize_id())
                        intent.putExtra("previousScreen", "Search Screen")
                        activity.startActivity(intent)
                    }
                }
            } else if (model.getType().equals("custom", ignoreCase = true)) {
                // For a custom category with no business name saved, setup receives only the
                // stored business category id, not any of this category's data.
                if (PrefsUtils(activity)
                        .getBusinessName().isNullOrEmpty()
                ) {
                    val intent = Intent(
                        activity,
                        BusinessSetupFlowActivity::class.java
                    )
                    intent.putExtra("businessTypeId", PrefsUtils(activity).getBusinessCategoryId())
                    activity.startActivity(intent)
                } else {
                    // The custom template screen receives the category id as customTemplateCatId,
                    // along with the model's scale, size, image id and pixel dimensions.
                    val intent = Intent(activity, CustomTemplateActivity::class.java)
                    intent.putExtra("customTemplateCatId", model.getId())
                    intent.putExtra("catName", model.getName())
                    intent.putExtra("scale", model.getScale())
                    intent.putExtra("sizeId", model.getSize_id())
                    intent.putExtra("imageId", model.getImage_id())
                    intent.putExtra("width", model.getWidth())
                    intent.putExtra("height", model.getHeight())
                    intent.putExtra("previousScreen", "Search Screen")
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View = LayoutInflater.from(activity).inflate(
            R.layout.row_search_category,
            parent,
            false
        )
        return Holder(itemView)
    }

    /**
     * Caches the label and image views of one search result row.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtBusinessType: TextView = itemView.findViewById(R.id.txtBusinessType)
        val imgBusinessType: AppCompatImageView = itemView.findViewById(R.id.imgBusinessType)
    }
}
