/*
 * Shows suggested frames, each with a check mark, and caps how many can be checked at
 * maxFrameSelectionCount. Selection lives in each model's is_selected field, so the caller's
 * frameData list reflects it, while the running total lives in selectedFrameCount, which must be
 * non-null before any check tap.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.OkClickListener as GotItListener

import com.telrefen.R
import com.telrefen.view.activity.UpdateFrameActivity
import com.telrefen.view.model.DefaultFrameSuggestionModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.ArrayList

class DefaultFrameAdapter(val activity: Activity, val frameData: ArrayList<DefaultFrameSuggestionModel>, val maxFrameSelectionCount: Int, var selectedFrameCount: Int?) : RecyclerView.Adapter<DefaultFrameAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFrame: AppCompatImageView = view.findViewById(R.id.imgFrame)
        val imgSelect: AppCompatImageView = view.findViewById(R.id.imgSelect)
    }

    override fun getItemCount(): Int {
        return frameData.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = frameData[position]
        AnalyticsHelper().loadImage(context = activity, url = model.image, targetImageView = holder.imgFrame)
        if (model.is_selected == "Y") {
            holder.imgSelect.setImageResource(R.drawable.ic_check_new)
        } else {
            holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
        }

        // The tap reads frameData at the position captured at bind time and passes it to
        // UpdateFrameActivity, which must be the host.
        holder.itemView.setOnClickListener {
            (activity as UpdateFrameActivity).selectFrame(frameData[position], position)
        }

        holder.imgSelect.setOnClickListener {
            // With a maximum of 3, a count of 2 becomes 3 and the frame is checked, while at 3 a
            // dialog refuses. Tapping any frame whose flag is not N unchecks it and lowers the
            // count by one.
            if (model.is_selected == "N") {
                if (selectedFrameCount!! < maxFrameSelectionCount) {
                    selectedFrameCount = selectedFrameCount!! + 1
                    model.is_selected = "Y"
                } else {
                    MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme).setMessage("You Cannot Select More Than $maxFrameSelectionCount Designs").setCancelable(true).setPositiveButton("Got it", GotItListener).show()
                }
            } else {
                selectedFrameCount = selectedFrameCount!! - 1
                model.is_selected = "N"
            }
            // Only this row is rebound, which redraws its check icon from the updated flag.
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(R.layout.row_default_frame, parent, false)
        return Holder(view)
    }
}
