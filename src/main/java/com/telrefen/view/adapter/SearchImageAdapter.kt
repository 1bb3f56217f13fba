/*
 * Shows search results as rows with an image and a name, and turns a tap into navigation based on
 * the item's type. Each tap first records the item as a recent search and reports the click
 * through the hosting SearchActivity. Daily and festival images then open image creation, and
 * custom images open the custom template screen. In both cases, a user with no stored business
 * name is sent to business setup instead. The click handler casts the host activity to
 * SearchActivity, so the adapter only works inside that screen.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AppUtils
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.SearchActivity
import com.telrefen.view.model.CategoryDataModel

/**
 * imageList is read directly on every count and bind, so edits to it show only after the caller
 * notifies the adapter.
 */
class SearchImageAdapter(val activity: Activity, val imageList: ArrayList<CategoryDataModel>) : RecyclerView.Adapter<SearchImageAdapter.Holder>() {
    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val dataModel = imageList[position]
        // Loading is handed to AppUtils with the item's image value and this row's view; the
        // adapter keeps no image state of its own.
        AppUtils().loadImage(activity, dataModel.image, holder.imgContent)
        holder.txtCategory.text = dataModel.name
        // The listener captures this position's dataModel, and a recycled holder gets a fresh
        // listener on each bind, so a tap always acts on the item now shown.
        holder.itemView.setOnClickListener {
            (activity as SearchActivity).addRecentSearch(dataModel)
            (activity as SearchActivity).sendSearchContentClick(dataModel.name, "Search Results")
            // Type matching ignores case, so "Daily_Image" is accepted too. Types other than the
            // three handled ones only record and report the search.
            if (dataModel.type.equals("daily_image", true) || dataModel.type.equals("festival_image", true)) {
                // Without a business name the user has to finish the business setup first
                if (PrefsUtils(activity).businessName.isNullOrEmpty()) {
                    // The setup flow gets fixed values: scale "1:1", size id "2" and an empty
                    // image id. It also gets the item's own id as catId, whereas the other branch
                    // uses category_id, scale, size_id and image_id from the item.
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("catId", dataModel.id)
                    intent.putExtra("catName", dataModel.name)
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("imgId", "")
                    intent.putExtra("content", dataModel.available_data)
                    intent.putExtra("title", dataModel.name)
                    intent.putExtra("from", dataModel.type)
                    intent.putExtra("content", dataModel.available_data)
                    intent.putExtra("sizeId", "2")
                    activity?.startActivity(intent)
                } else {
                    // Image creation receives the item's own scale, category, image and size ids,
                    // plus the source screen name.
                    val intent = Intent(activity, CreateImageActivity::class.java)
                    intent.putExtra("scale", dataModel.scale)
                    intent.putExtra("catId", dataModel.category_id)
                    intent.putExtra("imgId", dataModel.image_id)
                    intent.putExtra("content", dataModel.available_data)
                    intent.putExtra("title", dataModel.name)
                    // The outer check admits only these two types, so exactly one short "from"
                    // value, "daily" or "festival", is always set here.
                    if (dataModel.type.equals("daily_image", true)) {
                        intent.putExtra("from", "daily")
                    } else if (dataModel.type.equals("festival_image", true)) {
                        intent.putExtra("from", "festival")
                    }
                    intent.putExtra("sizeId", dataModel.size_id)
                    intent.putExtra("previousScreen", "Search Screen")
                    activity?.startActivity(intent)
                }
            } else if (dataModel.type.equals("custom_image", true)) {
                // Unlike the image branch, setup here is given only the stored business category
                // id and none of the tapped item's data.
                if (PrefsUtils(activity).businessName.isNullOrEmpty()) {
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("businessTypeId", PrefsUtils(activity).businessCategoryId)
                    activity.startActivity(intent)
                } else {
                    // The custom template screen also needs the item's pixel width and height,
                    // which the image branch does not pass.
                    val intent = Intent(activity, CustomTemplateActivity::class.java)
                    intent.putExtra("customTemplateCatId", dataModel.category_id)
                    intent.putExtra("catName", dataModel.name)
                    intent.putExtra("scale", dataModel.scale)
                    intent.putExtra("sizeId", dataModel.size_id)
                    intent.putExtra("imageId", dataModel.image_id)
                    intent.putExtra("width", dataModel.width)
                    intent.putExtra("height", dataModel.height)
                    intent.putExtra("previousScreen", "Search Screen")
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_search_image, parent, false))
    }

    /**
     * Views are looked up once when the row is created, so binding does not repeat findViewById.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgContent = view.findViewById<AppCompatImageView>(R.id.imgContent)
        val txtCategory = view.findViewById<AppCompatTextView>(R.id.txtCategory)
    }

}
