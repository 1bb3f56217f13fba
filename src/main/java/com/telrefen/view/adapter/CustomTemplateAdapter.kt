/*
 * Shows a paged grid of custom templates and forwards a tapped template to the host
 * CustomTemplateActivity through selectImage. The list starts empty and changes only through
 * addData, which the caller invokes once per loaded page.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.model.CustomTemplateModel
import com.bumptech.glide.Glide

import java.util.ArrayList

class CustomTemplateAdapter(val activity: Activity, val rvRecommended: RecyclerView) : RecyclerView.Adapter<CustomTemplateAdapter.Holder>() {
    var customTemplateData : ArrayList<CustomTemplateModel> = arrayListOf()
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgCustomTemplate: AppCompatImageView = view.findViewById(R.id.imgCustomTemplate)
        val txtFree: TextView = view.findViewById(R.id.txtFree)
        val ltViewer: FrameLayout = view.findViewById(R.id.ltViewer)
    }

    override fun getItemCount(): Int {
        return customTemplateData.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = customTemplateData[position]

        // The Free badge appears only on templates that are not paid, and then only for users
        // whose stored business type is free.
        if (model.cnt_type.equals("paid",ignoreCase = true)){
            holder.txtFree.visibility = View.GONE
        } else {
            if (PrefsUtils(activity).getBusinessUserType() == "free"){
                holder.txtFree.visibility = View.VISIBLE
            } else {
                holder.txtFree.visibility = View.GONE
            }
        }

        Glide.with(activity).load(model.pre_thumb_img).into(holder.imgCustomTemplate)
        // The cast makes CustomTemplateActivity the only host in which a row tap works.
        holder.itemView.setOnClickListener {
            (activity as CustomTemplateActivity).selectImage(model,false,false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(R.layout.row_custom_template, parent, false)
        return Holder(view)
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a row only for the same
     * position; onCreateViewHolder ignores the type and inflates the same layout every time.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun addData(customTemplateData: ArrayList<CustomTemplateModel>, pageNo: String) {
        // Page 1 replaces the list with the caller's own list object, so later pages are appended
        // into that same object. Any other page appends, then saves the layout manager state
        // before the full refresh and restores it afterwards, so the scroll position survives.
        if (pageNo == "1") {
            this.customTemplateData = customTemplateData
            notifyDataSetChanged()
        } else {
            (this.customTemplateData).addAll(customTemplateData)
            val state = rvRecommended.layoutManager?.onSaveInstanceState()
            notifyDataSetChanged()
            rvRecommended.layoutManager?.onRestoreInstanceState(state)
        }
    }
}
