package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.utils.ImageProcessor
import com.telrefen.view.model.DefaultFrameNew
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.ArrayList
import kotlin.math.roundToInt

class BusinessSetupFlowActivity : AppCompatActivity() {
    private var removeLogoBitmap: Bitmap? = null
    private var selectedFooter: DefaultFrameNew? = null
    private var imagePath = ""
    private var logoPosition = "1"
    private var from = ""
    private var logoImagePath = ""
    private var selectedFrameIds = ArrayList<String>()


    private var pageNo = "1"
    private var isPolitical = ""

    /**
     * Shows footer designs as square tiles with a logo overlay, and tracks the chosen footer ids.
     */
    class DesignSuggestionAdapterNew(
        val activity: BusinessSetupFlowActivity,
        val isPolitical: String
    ) : RecyclerView.Adapter<DesignSuggestionAdapterNew.Holder>() {
        private var selectedFooter = ArrayList<String>()
        var footerData = ArrayList<DefaultFrameNew>()

        @SuppressLint("NotifyDataSetChanged")
        fun addData(footerData: ArrayList<DefaultFrameNew>, pageNo: String) {
            // Page "1" replaces the list with the caller's own list; any other page appends, so
            // pages must arrive in order.
            if (pageNo == "1") {
                this.footerData = footerData
            } else {
                this.footerData.addAll(footerData)
            }
            notifyDataSetChanged()
        }

        fun default0(defaultFrameNew: DefaultFrameNew, selectedFrameIds: ArrayList<String>) {
            // This shares the caller's list rather than copying it, so the id added here also
            // appears in selectedFrameIds.
            selectedFooter = selectedFrameIds
            if (!selectedFooter.contains(defaultFrameNew.footer_id)) {
                selectedFooter.add(defaultFrameNew.footer_id)
            }
            activity.selectFrameNew(defaultFrameNew, true, selectedFooter)
            // Only row 0 is refreshed, so this assumes the given frame sits at position 0.
            notifyItemChanged(0)
        }

        fun replace(currentFooter: DefaultFrameNew, newFooter: DefaultFrameNew, selectFrame: Boolean) {
            // The old id is read first because dfn can be the same object as currentFooter, and
            // its footer_id is overwritten just below.
            val footerId = currentFooter.footer_id
            for (i in 0 until footerData.size) {
                if (footerData[i] != currentFooter) {
                    continue
                }
                // Only the first matching item is updated in place, keeping its position,
                // is_selected and similar_footer_data; the selected id is swapped so the tick
                // stays on this row.
                val dfn = footerData[i]
                dfn.footer_id = newFooter.footer_id
                dfn.footer_img = newFooter.footer_img
                dfn.preview_img = newFooter.preview_img
                dfn.border_data = newFooter.border_data
                dfn.footer_element_data = newFooter.footer_element_data
                footerData[i] = dfn
                if (selectedFooter.contains(footerId)) {
                    selectedFooter.remove(footerId)
                    selectedFooter.add(newFooter.footer_id)
                }
                if (selectFrame) {
                    activity.selectFrameNew(dfn, true, selectedFooter)
                }
                // RecyclerView throws if notified while it computes layout, so the row refresh is
                // skipped when replace runs inside a layout pass.
                if (!activity.findViewById<RecyclerView>(R.id.rvOptions).isComputingLayout) {
                    notifyItemChanged(i)
                }
                break
            }
        }

        override fun getItemCount(): Int {
            return footerData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            renderFooter(holder, footerData[position])

            // Items marked "Y" join the selection on bind, so a preset selection shows ticked
            // without a click.
            if (footerData[position].is_selected == "Y") {
                if (!selectedFooter.contains(footerData[position].footer_id)) {
                    selectedFooter.add(footerData[position].footer_id)
                }
            }
            if (footerData[position].similar_footer_data.size > 0) {
                holder.imgColor.visibility =
                    View.VISIBLE
            } else {
                holder.imgColor.visibility =
                    View.GONE
            }

            if (selectedFooter.contains(footerData[position].footer_id)) {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }
            // The selection must keep between 1 and 5 footer ids; both limits show a dialog
            // instead of changing anything.
            holder.imgSelect.setOnClickListener {
                if (selectedFooter.contains(footerData[position].footer_id)) {
                    if (selectedFooter.size == 1) {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("Select At Least 1 Design to Go Ahead")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    } else {
                        selectedFooter.remove(footerData[position].footer_id)
                        footerData[position].is_selected = "N"
                        notifyItemChanged(position)
                        activity.selectFrameNew(footerData[position], true, selectedFooter)
                        // After a removal, the frame whose id was added last among those left
                        // becomes the current one, passed with false.
                        if (selectedFooter.size > 0) {
                            for (i in 0 until footerData.size) {
                                if (selectedFooter[selectedFooter.size - 1] == footerData[i].footer_id) {
                                    activity.selectFrameNew(footerData[i], false, selectedFooter)
                                }
                            }
                        }
                    }
                } else {
                    if (selectedFooter.size < 5) {
                        footerData[position].is_selected = "Y"
                        selectedFooter.add(footerData[position].footer_id)
                        notifyItemChanged(position)
                        activity.selectFrameNew(footerData[position], true, selectedFooter)
                    } else {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("You Cannot Select More Than 5 Designs")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    }
                }
            }
            holder.itemView.setOnClickListener {
                activity.selectFrameNew(footerData[position], true, selectedFooter)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.row_recommeded, parent, false)
            )
        }

        /**
         * Each position is its own view type, so a holder is only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        private fun renderFooter(holder: Holder, dfn: DefaultFrameNew) {
            holder.imgRowRecommended.visibility = View.GONE
            holder.imgSelect.visibility = View.VISIBLE
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Three tiles per row after 48dp of horizontal spacing
            val widthPixel = ((displayMetrics.widthPixels.toFloat() - (48 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 3).roundToInt()
            // With a 1080px-wide screen at density 2.75, the spacing is (48 * 2.75 + 0.5).toInt()
            // = 132, so each tile is (1080 - 132) / 3 = 316px square.
            holder.rowFrame.layoutParams = FrameLayout.LayoutParams(widthPixel,widthPixel)

            // Holders are reused, so earlier logo and footer views are removed before new ones are
            // added.
            holder.rowFrame.removeAllViews()


            // Logo overlay, skipped for political designs
            if (isPolitical != "Y") {
                val iv = ImageView(activity)
                // The logo comes from the removed-logo bitmap first, then imagePath, then
                // logoImagePath.
                if (activity.getRemoveLogoBitmap() != null) {
                    val p = ImageProcessor()
                    val finalBitmap = p.processBitmap(activity, activity.getRemoveLogoBitmap()!!)
                    val scaledBitmap = finalBitmap?.let {
                        // The bitmap is cut to a third of each side first; a side under 3px would
                        // become 0, which createScaledBitmap rejects.
                        Bitmap.createScaledBitmap(
                            it, it.getWidth() / 3,
                            it.getHeight() / 3, false
                        )
                    }
                    if (scaledBitmap != null) {
                        iv.setImageBitmap(scaledBitmap)

                        // Logo height is given on a 2000px design scale
                        val fil = activity.getLogoHeight() * widthPixel / 2000
                        // With logo height 300 on a 316px tile, fil = 300 * 316 / 2000 = 47 in
                        // integer math; a 200x100 bitmap then gets width 47 * 200 / 100 = 94.
                        val width = fil*scaledBitmap.width/scaledBitmap.height
                        val params: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(width, fil)
                        // The margin is 40 on the 2000px scale, e.g. 316 * 40 / 2000 = 6px.
                        val i = widthPixel * 40 / 2000
                        val logoPosition = activity.getLogoPosition()
                        // Position "1" is top-left, "2" is top-centre, and any other value is
                        // top-right.
                        if (logoPosition == "1") {
                            params.setMargins(i, i, 0, 0)
                            params.gravity = Gravity.LEFT
                        }
                        else if (logoPosition == "2") {
                            params.setMargins(0, i, 0, 0)
                            params.gravity = Gravity.CENTER_HORIZONTAL
                        }
                        else {
                            params.setMargins(0, i, i, 0)
                            params.gravity = Gravity.RIGHT
                        }
                        iv.layoutParams = params
                    }
                } else if (!activity.getImagePath().isNullOrEmpty()) {
                    Glide.with(activity).asBitmap().load(activity.getImagePath())
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val p = ImageProcessor()
                                val finalBitmap = p.processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    // Same sizing as the removed-logo branch above.
                                    val fil =
                                        activity.getLogoHeight() * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.getLogoPosition()
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                } else {
                    Glide.with(activity).asBitmap().load(activity.logoImagePath)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val p = ImageProcessor()
                                val finalBitmap = p.processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    // Same sizing as the removed-logo branch above.
                                    val fil =
                                        activity.getLogoHeight() * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.getLogoPosition()
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
                iv.scaleType = ImageView.ScaleType.FIT_XY
                // The logo view is added at once, even when its bitmap arrives later, so it sits
                // below the footer, which is added only when its own load completes.
                holder.rowFrame.addView(iv)

            }
            Glide.with(activity).asBitmap().load(dfn.footer_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val footer = ImageView(activity)
                        footer.setImageBitmap(resource)
                        // The footer fills the whole tile and, as the later child, draws over the
                        // logo.
                        footer.layoutParams = FrameLayout.LayoutParams(widthPixel, widthPixel)
                        footer.scaleType = ImageView.ScaleType.FIT_XY
                        holder.rowFrame.addView(footer)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }

        /**
         * Caches the row views looked up in row_recommeded.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended: AppCompatImageView =
                view.findViewById(R.id.imgRowRecommended)
            val rowFrame: FrameLayout = view.findViewById(R.id.rowFrame)
            val imgSelect: AppCompatImageView = view.findViewById(R.id.imgSelect)
            val imgColor: AppCompatImageView = view.findViewById(R.id.imgColor)
        }
    }
}
