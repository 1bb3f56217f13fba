/*
 * Shows a user's downloaded custom images and videos as thumbnails, each row offering edit, delete
 * and open actions. onBindViewHolder wires each row: the edit button hands the row's esc value to
 * CustomWebEditActivity through AppGlobals, the delete icon goes through dialogDeleteConformation
 * to deleteImageObserver, and a tap on the row logs an analytics event and opens
 * DownloadsDetailsActivity. Deletion removes the item from customTempHistory, the list object the
 * adapter was built with, so the caller's list shrinks too. Confirming a delete needs a
 * DownloadsActivity host and a non-null type.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CustomWebEditActivity
import com.telrefen.view.activity.DownloadsActivity
import com.telrefen.view.activity.DownloadsDetailsActivity
import com.telrefen.view.model.DownloadsCustomImageHistoryModel
import com.telrefen.view.viewmodel.DownloadsViewModel
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.ArrayList

/**
 * type may be null for display, but the delete path asserts it non-null and throws if it is not.
 */
class CustomImageDownloadAdapter(val activity: Activity, val customTempHistory: ArrayList<DownloadsCustomImageHistoryModel>, val type: String?) : RecyclerView.Adapter<CustomImageDownloadAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgCustom: AppCompatImageView = view.findViewById(R.id.imgCustom)
        val imgVidIcon: AppCompatImageView = view.findViewById(R.id.imgVidIcon)
        val btnEdit: TextView = view.findViewById(R.id.btnEditTemplate)
        val imgDelete: AppCompatImageView = view.findViewById(R.id.imgDelete)
    }

    /**
     * Only Yes starts the delete; No has an empty handler, so the dialog just closes and the row
     * stays.
     */
    private fun dialogDeleteConformation(activity: Activity, historyId: String, position: Int) {
        val dialogBuilder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
        dialogBuilder.setTitle(activity.resources.getString(R.string.delete))
        dialogBuilder.setMessage(activity.resources.getString(R.string.delete_conform_message))
        dialogBuilder.setPositiveButton(activity.resources.getString(R.string.yes)) { dialog, which ->
            deleteImageObserver(activity, historyId, position)
        }
        dialogBuilder.setNegativeButton(activity.resources.getString(R.string.no)) { dialog, which ->
        }
        dialogBuilder.show()
    }

    /**
     * A fresh DownloadsViewModel is created for each delete, and its result is observed with the
     * host as owner, so the cast throws ClassCastException in any activity other than
     * DownloadsActivity. A null result changes nothing.
     */
    private fun deleteImageObserver(activity: Activity, historyId: String, position: Int) {
        DownloadsViewModel().deleteDownloadImage(activity, historyId, type!!).observe(activity as DownloadsActivity, {
            if (it != null) {
                // The item is found by id rather than by the position captured at bind time, since
                // earlier deletions may have shifted positions; if the id is already gone, nothing
                // is removed but the list is still redrawn.
                val index = customTempHistory.indexOfFirst { it.id == historyId }
                if (index >= 0) customTempHistory.removeAt(index)
                notifyDataSetChanged()

                val bundle = Bundle()
                bundle.putString("download_type", "Custom") // static
                // subscription_status is sent only when the stored flag is non-empty: Y gives
                // subscribed, and any other value gives non_subscribed.
                if (PrefsUtils(activity).getIsBusinessSubscribe().isNullOrEmpty()){
                } else {
                    bundle.putString("subscription_status", if (PrefsUtils(activity).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed")
                }
                bundle.putString("Cat1_Cat2_val_element", "Functional Value_Performance_Product Quality")
                bundle.putString("user_ID", PrefsUtils(activity).getUserId())
                AnalyticsHelper().logEvent(context = activity,"download_type_delete", bundle)
            }
        })
    }

    override fun getItemCount(): Int {
        return customTempHistory.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = customTempHistory[position]
        // Glide decodes the thumbnail at 300 by 423 pixels rather than at the view's measured
        // size.
        Glide.with(activity).load(model.thumb_img).override(300, 423).into(holder.imgCustom)
        if (model.data_type.equals("video", ignoreCase = true)) {
            holder.imgVidIcon.visibility = View.VISIBLE
        } else {
            holder.imgVidIcon.visibility = View.GONE
        }

        // Edit shows only when esc has content, because the click handler below passes esc on to
        // the edit screen.
        if (model.esc == null || model.esc.isEmpty()) {
            holder.btnEdit.visibility = View.GONE
        } else {
            holder.btnEdit.visibility = View.VISIBLE
        }

        holder.btnEdit.setOnClickListener {
            // esc goes through the shared AppGlobals field, not the intent, so it must be set
            // before startActivity and each later edit click overwrites it.
            AppGlobals.esc = model.esc
            val intent = Intent(activity, CustomWebEditActivity::class.java)
            intent.putExtra("history_id", model.id)
            activity.startActivity(intent)
        }
        holder.imgDelete.setOnClickListener {
            // model.id is asserted non-null, so a row without an id throws when its delete icon is
            // tapped.
            dialogDeleteConformation(activity, model.id!!, position)
        }

        holder.itemView.setOnClickListener {
            // Feature name reported with the click event
            var featureName : String ?= null
            val bundle = Bundle()
            // Checks run in order and the first substring match wins, so an ft_type of
            // image_to_video_template reports Image To Video; ft_type must be non-null. Types
            // containing old or new fall back to a case-sensitive data_type check, and anything
            // unmatched reports an empty name.
            if (model.ft_type!!.contains("logo_template")) {
                featureName = "Logo Maker"
            } else if (model.ft_type!!.contains("collage")) {
                featureName = "Collage Maker"
            } else if (model.ft_type!!.contains("image_to_video")) {
                featureName = "Image To Video"
            } else if (model.ft_type!!.contains("custom_template")) {
                featureName = "Custom Template"
            } else if (model.ft_type!!.contains("video_template")) {
                featureName = "Video Template"
            } else if (model.ft_type!!.contains("old") || model.ft_type!!.contains("new")) {
                if (model.data_type!!.contains("image")) {
                    featureName = "Custom Template"
                } else if (model.data_type!!.contains("video")) {
                    featureName = "Video Template"
                } else
                    featureName = ""
            } else {
                featureName = ""
            }
            bundle.putString("custom_content", featureName)
            bundle.putString("download_type", "Custom") // static
            bundle.putString("Cat1_Cat2_val_element", "Functional Value_Performance_Product Quality")
            bundle.putString("user_ID", PrefsUtils(activity).getUserId())
            AnalyticsHelper().logEvent(context = activity,"download_type_click", bundle)

            // Both branches send the same extras except flagImageType, customVideo or
            // customTemplate; org_img goes as both contentImage and videoUrl, and the test ignores
            // case, so VIDEO also counts.
            if (model.data_type.equals("video", ignoreCase = true)) {
                val videoHistoryId = model.id
                val intent = Intent(activity, DownloadsDetailsActivity::class.java)
                intent.putExtra("id", videoHistoryId)
                intent.putExtra("frameImage", "")
                intent.putExtra("contentImage", model.org_img)
                intent.putExtra("flagImageType", "customVideo")
                intent.putExtra("mediaType", model.data_type)
                intent.putExtra("videoUrl", model.org_img)
                intent.putExtra("isWaterMark", "N")
                intent.putExtra("downloadId", model.id)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, DownloadsDetailsActivity::class.java)
                intent.putExtra("id", model.id)
                intent.putExtra("frameImage", "")
                intent.putExtra("contentImage", model.org_img)
                intent.putExtra("flagImageType", "customTemplate")
                intent.putExtra("mediaType", model.data_type)
                intent.putExtra("videoUrl", model.org_img)
                intent.putExtra("isWaterMark", "N")
                intent.putExtra("downloadId", model.id)
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.row_download_custom_image, parent, false)
        return Holder(view)
    }
}
