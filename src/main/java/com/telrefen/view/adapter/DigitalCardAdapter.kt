/*
 * Shows a grid or list of digital card themes. Each row's preview image is loaded with Glide at
 * the pixel size stored on its theme. A tap first reports two events to the host
 * `DigitalCardActivity`, then opens one of two screens, chosen by `isDgCardDetailAdded`. The host
 * must be a `DigitalCardActivity`, because the click handler casts `activity` to it.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.view.activity.AddDigitalCardInfoActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.telrefen.view.activity.DigitalCardDetailsActivity
import com.telrefen.view.model.DigitalCardThemeModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.row_digital_card.view.imgDigitalCard

class DigitalCardAdapter(val activity: Activity, val dgcardThemeList: ArrayList<DigitalCardThemeModel>?, val isDgCardDetailAdded: String) :
    RecyclerView.Adapter<DigitalCardAdapter.Holder>() {

    /**
     * Returning the position makes every row its own view type, so rows are never recycled across
     * positions; `onCreateViewHolder` still inflates the same layout for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // A null list throws a NullPointerException here instead of reporting zero rows.
        return dgcardThemeList?.size!!
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity)
                .inflate(R.layout.row_digital_card, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = dgcardThemeList?.get(position)
        Glide.with(activity)
            .load(item?.theme_preview_img)
            .override(
                Integer.parseInt(item?.theme_preview_width!!),
                Integer.parseInt(item.theme_preview_height!!)
            )
            .apply(RequestOptions.placeholderOf(R.color.colorOnBackground))
            .into(holder.imgDigitalCard)

        holder.itemView.setOnClickListener {
            (activity as DigitalCardActivity).sendRemainEvent()
            (activity as DigitalCardActivity).sendItemSelectEvent(item)
            // Only the exact value "Y" opens the details screen; any other value goes to the
            // add-info screen.
            if (isDgCardDetailAdded == "Y") {
                val intent = Intent(activity, DigitalCardDetailsActivity::class.java)
                intent.putExtra("cardThemeId", if (item != null) item.id else null)
                activity.startActivity(intent)
            } else {
                val i = Intent(activity, AddDigitalCardInfoActivity::class.java)
                i.putExtra("cardThemeId", if (item != null) item.id else null)
                i.putExtra("from","List")
                i.putExtra("previousScreen","Digital Business Card Template Screen")
                // Request code 444 sends the add screen's result back to the host activity's
                // `onActivityResult`.
                activity.startActivityForResult(i, 444)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgDigitalCard: AppCompatImageView = view.imgDigitalCard
    }
}
