/*
 * Shows the user's downloaded festival or daily items as a list of rows, picking which thumbnails
 * and overlays to show from each item's data_type. Tapping a row logs a click event and opens
 * DownloadsDetailsActivity with the item's URLs and flags. Tapping the delete icon opens a
 * confirmation dialog. Only the Yes button calls deleteImageObserver, which asks
 * DownloadsViewModel to delete the item and, once a non-null response arrives, removes the item
 * from dailyFestivalHistory and redraws the list. That list is the single shared state: it is read
 * on every bind and changed only after a delete succeeds.
 */
package com.telrefen.view.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.DownloadsActivity
import com.telrefen.view.activity.DownloadsDetailsActivity
import com.telrefen.view.model.DownloadsOtherImageHistoryModel
import com.telrefen.view.viewmodel.DownloadsViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * dailyFestivalHistory is read and changed in place by this adapter. type is sent to the delete
 * request and sets the analytics label: exactly "festival" gives "Festival", and any other value,
 * including other casings, gives "Daily".
 */
class OtherImageDownloadAdapter(
    val activity: Activity,
    val dailyFestivalHistory: ArrayList<DownloadsOtherImageHistoryModel>,
    val type: String
) : RecyclerView.Adapter<OtherImageDownloadAdapter.Holder>() {

    /**
     * Looks up the five row views once per inflated row, so binding a recycled row does not search
     * the layout again.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgContent: AppCompatImageView = itemView.findViewById(R.id.imgContent)
        val imgFrame: AppCompatImageView = itemView.findViewById(R.id.imgFrame)
        val imgDelete: AppCompatImageView = itemView.findViewById(R.id.imgDelete)
        val imgVidIcon: AppCompatImageView = itemView.findViewById(R.id.imgVidIcon)
        val imgLogoWaterMark: AppCompatImageView = itemView.findViewById(R.id.imgLogoWaterMark)

    }

    /**
     * Requires a non-null activity that is a DownloadsActivity, because of the `!!` and the cast.
     * Only a non-null response removes the row whose id is `imageId`, refreshes the list and logs the
     * event. A null response changes nothing and logs nothing.
     */
    private fun deleteImageObserver(activity: Activity?, imageId: String, position: Int) {
        // A new view model is made for each delete, and its result is observed with the activity
        // as lifecycle owner, so the callback runs only while that activity's lifecycle is active.
        val downloadsViewModel = DownloadsViewModel()
        downloadsViewModel.deleteDownloadImage(activity!!, imageId, type)
            .observe((activity as DownloadsActivity), { response ->
                if (response != null) {
                    // The row is found by id, not by the bound position, so the removed item
                    // matches the tapped one even if earlier deletes have shifted positions. If no
                    // item has that id, nothing is removed, but the list is still redrawn.
                    val index = dailyFestivalHistory.indexOfFirst { it.id == imageId }
                    if (index >= 0) dailyFestivalHistory.removeAt(index)
                    // Redrawing every row rebinds them, which replaces the click listeners that
                    // captured the old positions.
                    notifyDataSetChanged()
                    val bundle = Bundle()
                    bundle.putString(
                        "download_type",
                        if (type == "festival") "Festival" else "Daily"
                    )
                    // subscription_status is added only when the stored flag is not null and not
                    // empty. "Y" maps to subscribed, and any other non-empty value, such as "N",
                    // maps to non_subscribed.
                    if (!(PrefsUtils(activity).getIsBusinessSubscribe()
                            .isNullOrEmpty())
                    ) {
                        bundle.putString(
                            "subscription_status",
                            (if (PrefsUtils(activity).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed")
                        )
                    }
                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Functional Value_Performance_Product Quality"
                    )
                    bundle.putString("user_ID", PrefsUtils(activity).getUserId())

                    val analyticsHelper = AnalyticsHelper()
                    analyticsHelper.logEvent(
                        activity, "download_type_delete", bundle
                    )
                }
            })

    }

    private fun dialogDeleteConformation(activity: Activity?, imageId: String, position: Int) {
        // activity!! throws at once if no activity is given, before any dialog is built.
        val dialog = MaterialAlertDialogBuilder(activity!!, R.style.AlertDialogTheme)
        dialog.setTitle(activity.resources.getString(R.string.delete))
        dialog.setMessage(activity.resources.getString(R.string.delete_conform_message))
        // Only this button starts the delete. The No button below closes the dialog and does
        // nothing else.
        dialog.setPositiveButton(
            activity.resources.getString(R.string.yes)
        ) { dialog: DialogInterface?, which: Int ->
            deleteImageObserver(activity, imageId, position)
        }
        dialog.setNegativeButton(
            activity.resources.getString(R.string.no)
        ) { dialog: DialogInterface?, which: Int ->
        }
        dialog.show()
    }

    override fun getItemCount(): Int {
        return dailyFestivalHistory.size
    }

    override fun onBindViewHolder(holder: Holder, @SuppressLint("RecyclerView") position: Int) {
        val model = dailyFestivalHistory[position]

        // The frame thumbnail is loaded for every row, whatever its data_type, at 300 by 423
        // pixels, the same size as the content thumbnails below.
        Glide.with(activity).load(model.frame_thumb_img)
            .override(300, 423)
            .into(holder.imgFrame)

        if (model.data_type == "image") {
            holder.imgVidIcon.visibility = View.GONE
            holder.imgFrame.visibility = View.VISIBLE
            // The watermark view is shown only when is_watermark is exactly "Y". The stored
            // business logo is loaded into it only when the logo is not the empty string.
            if (model.is_watermark == "Y") {
                holder.imgLogoWaterMark.visibility = View.VISIBLE
                if (PrefsUtils(activity).getBusinessLogo() != "") {
                    AnalyticsHelper().loadImage(
                        activity,
                        PrefsUtils(activity).getBusinessLogo(),
                        holder.imgLogoWaterMark
                    )
                }
            } else {
                holder.imgLogoWaterMark.visibility = View.GONE
            }
            // Still images show cnt_thumb_img, while the video-like types below show thumb_img
            // instead.
            Glide.with(activity).load(model.cnt_thumb_img)
                .override(300, 423)
                .into(holder.imgContent)
        } else if (model.data_type == "video" || model.data_type == "img_audio" || model.data_type == "ani_img") {
            // video, img_audio and ani_img all show the play icon and hide the watermark.
            holder.imgVidIcon.visibility = View.VISIBLE
            holder.imgFrame.visibility = View.VISIBLE
            holder.imgLogoWaterMark.visibility = View.GONE

            Glide.with(activity).load(model.thumb_img)
                .override(300, 423)
                .into(holder.imgContent)
        } else if (model.data_type == "gif") {
            holder.imgVidIcon.visibility = View.GONE
            holder.imgFrame.visibility = View.VISIBLE
            holder.imgLogoWaterMark.visibility = View.GONE

            // For gif rows, the view shows a white placeholder while loading and light gray if the
            // load fails.
            Glide.with(activity)
                .load(model.cnt_thumb_img)
                .apply(
                    RequestOptions.placeholderOf(R.color.colorWhite)
                        .error(R.color.colorLightGray)
                )
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on to show the error drawable as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the loaded drawable into imgContent
                        // itself.
                        return false
                    }
                }).into(holder.imgContent)
        }
        // The click event is logged before the details screen starts. Unlike the delete event, it
        // carries no subscription_status.
        holder.itemView.setOnClickListener { v: View? ->
            val bundle = Bundle()
            bundle.putString(
                "download_type",
                if (type == "festival") "Festival" else "Daily"
            )
            bundle.putString(
                "Cat1_Cat2_val_element",
                "Functional Value_Performance_Product Quality"
            )
            bundle.putString("user_ID", PrefsUtils(activity).getUserId())
            AnalyticsHelper().logEvent(
                activity, "download_type_click", bundle
            )


            val intent = Intent(activity, DownloadsDetailsActivity::class.java)
            // model.id is sent twice, as "id" and as "downloadId".
            intent.putExtra("id", model.id)
            intent.putExtra("frameImage", model.frame_org_img)
            intent.putExtra("contentImage", model.cnt_org_img)
            intent.putExtra("flagImageType", model.basic_festival_type)
            intent.putExtra("mediaType", model.data_type)
            intent.putExtra("videoUrl", model.video_url)
            intent.putExtra("isWaterMark", model.is_watermark)
            intent.putExtra("downloadId", model.id)
            activity.startActivity(intent)
        }
        // model.id!! is read when the delete icon is tapped, so a null id throws then, not during
        // binding.
        holder.imgDelete.setOnClickListener { v: View? ->
            dialogDeleteConformation(
                activity,
                model.id!!, position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView: View = LayoutInflater.from(activity).inflate(
            R.layout.row_download_other_image,
            parent,
            false
        )
        return Holder(itemView)
    }
}
