package com.telrefen.view.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.view.model.DefaultFrame
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class BusinessSetupFlowActivity : AppCompatActivity() {
    private var from: String = ""
    class DesignSuggestionAdapter(val activity: BusinessSetupFlowActivity, val deFrameData: java.util.ArrayList<DefaultFrame>) :
        RecyclerView.Adapter<DesignSuggestionAdapter.Holder>() {
        /**
         * Holds def_frame_id values in the order they were picked, so the last entry is always the
         * most recent pick. It drives which rows show the check icon.
         */
        private var selectedFrames = ArrayList<String>()
        fun addDefaultFrame(defaultFrame: DefaultFrame) {
            selectedFrames.add(defaultFrame.def_frame_id)
            // Only row 0 is redrawn here, and selectFrame is not called.
            notifyItemChanged(0)
        }
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended = view.findViewById<AppCompatImageView>(R.id.imgRowRecommended)
            val frameSelected = view.findViewById<FrameLayout>(R.id.frameSelected)
            val imgSelect = view.findViewById<AppCompatImageView>(R.id.imgSelect)
        }

        override fun getItemCount(): Int {
            return deFrameData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Recycled holders are reset on every bind, so a reused row never keeps a stale icon
            // or visibility.
            holder.imgSelect.visibility = FrameLayout.VISIBLE
            if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }
            Glide.with(activity).asBitmap().load(deFrameData[position].image)
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE).centerCrop()
                .into(object : BitmapImageViewTarget(holder.imgRowRecommended) {})

            // Tapping the check mark toggles the design; between 1 and 5 designs must stay selected
            holder.imgSelect.setOnClickListener(View.OnClickListener {
                // The listener captures the position from this bind, so the toggle acts on the
                // frame that was bound to this holder.
                if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                    // Removing the only selected design is refused, so at least one id always
                    // stays in the list.
                    if (selectedFrames.size == 1) {
                        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
                            activity, R.style.AlertDialogTheme
                        )
                        materialAlertDialogBuilder.setPositiveButton(
                            "Got it"
                        ) { _, _ ->

                        }
                            .setCancelable(true)
                            .setMessage("Select At Least 1 Design to Go Ahead")
                            .show()
                    } else {
                        selectedFrames.remove(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        activity.selectFrame(deFrameData[position], false, true)
                        if (selectedFrames.size > 0) {
                            for (i in 0 until deFrameData.size) {
                                // The newest remaining pick (the last id in selectedFrames) is
                                // passed to selectFrame again with false, false after the removal.
                                // The size test always passes, because removal only happens when
                                // more than one id was selected.
                                if (selectedFrames[selectedFrames.size - 1] == deFrameData[i].def_frame_id) {
                                    activity.selectFrame(deFrameData[i], false, false)
                                }
                            }
                        }
                    }

                } else {
                    // At most 5 ids are kept. A sixth tap shows a dialog and leaves the list
                    // unchanged.
                    if (selectedFrames.size < 5) {
                        selectedFrames.add(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        activity.selectFrame(deFrameData[position], false, true)
                    } else {
                        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
                            activity, R.style.AlertDialogTheme
                        )
                        materialAlertDialogBuilder.setPositiveButton(
                            "Got it"
                        ) { _, _ ->

                        }
                            .setCancelable(true)
                            .setMessage("You Cannot Select More Than 5 Designs")
                            .show()
                    }

                }
            })
            // A tap on the row outside the check mark calls selectFrame without changing
            // selectedFrames.
            holder.itemView.setOnClickListener(View.OnClickListener {
                activity.selectFrame(deFrameData[position], true, false)
            })

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.row_recommeded, parent, false)
            )
        }
    }


}
