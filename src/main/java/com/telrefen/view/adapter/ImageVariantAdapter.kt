/*
 * Shows thumbnails of similar images, one per list entry. Tapping a row hands that
 * `HomeImageModel` to the host's `changeImageVariant`. The host must be a `CreateImageActivity`,
 * because the click handler casts `activity` to it, so any other activity fails only when a row is
 * tapped.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.model.HomeImageModel

import kotlinx.android.synthetic.main.row_image_variant.view.imgVariant

class ImageVariantAdapter(val activity: Activity, val similarImageList: ArrayList<HomeImageModel>) :
    RecyclerView.Adapter<ImageVariantAdapter.Holder>() {

    override fun getItemCount(): Int {
        return similarImageList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity)
                .inflate(R.layout.row_image_variant, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = similarImageList[position]
        // A new `AnalyticsHelper` is created on every bind and given the row's `thumb_img` and
        // image view.
        AnalyticsHelper().loadImage(activity, item.thumb_img, holder.imgVariant)

        // The listener captures this position's item, so a rebound row replaces it with its new
        // item.
        holder.itemView.setOnClickListener {
            (activity as CreateImageActivity).changeImageVariant(item)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgVariant: AppCompatImageView = view.imgVariant
    }
}
