/*
 * A Glide target that shows a loaded bitmap in the image view. For logo elements (ids "1", "2" and
 * "3") it sizes the view to a design height and records the bitmap's size and scale in
 * jsonMain.objects[pos]. It also wires the holder's size SeekBar and its Left, Right and Center
 * buttons. Every listener edits that same JSON object. The position buttons read width times
 * scaleX, so they follow the latest slider size. logoPos is shared across listeners, so the label
 * a button sets is the one the slider later reports.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.view.model.CollageJsonNew
import com.telrefen.view.model.ElementModelFrame
import com.telrefen.view.model.Frame

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class SetImageTarget(
    private val imageView: ImageView,
    private val element: ElementModelFrame,
    private val adapter: DesignerChoiceFrameFrag.DSFrameAdapter,
    private val jsonMain: CollageJsonNew,
    private val pos: Int,
    private val holder: DesignerChoiceFrameFrag.DSFrameAdapter.Holder,
    private val logoPos: Ref.ObjectRef<String>,
    private val frm: Frame
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(drawable: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)

        // Design height is 230 for portrait or square bitmaps and 200 for landscape ones.
        var logoHeight = 230f
        if (resource.width > resource.height) {
            logoHeight = 200F
        }
        if (element.element_id == "1" || element.element_id == "2" || element.element_id == "3") {
            //logo advance setting
            var logoParams: FrameLayout.LayoutParams =
                imageView.layoutParams as FrameLayout.LayoutParams
            // Width keeps the aspect ratio. For a 400x200 bitmap, logoHeight is 200, so the width is
            // 400*200/200 = 400 before conversion.
            logoParams.width = (adapter.convertWidth((resource.width * logoHeight / resource.height), 1f)).roundToInt()
            logoParams.height = (adapter.convertHeight((logoHeight), 1f)).roundToInt()
            imageView.layoutParams = logoParams
            // Width and height stay at raw pixels and the scale carries the resize, so
            // width*scaleX is the shown width. For a 400x200 bitmap the scale is 200/200 = 1.0.
            val scale = logoHeight / resource.height
            jsonMain.objects[pos].width = resource.width.toFloat()
            jsonMain.objects[pos].height = resource.height.toFloat()
            jsonMain.objects[pos].scaleX = scale
            jsonMain.objects[pos].scaleY = scale

            holder!!.ltLogoSize.visibility = View.VISIBLE
            holder!!.ltLogoPos.visibility = View.VISIBLE
            // The slider starts at the design height, so its progress is always read as a height
            // in the same units.
            holder!!.sbLogoSize.progress = logoHeight.roundToInt()
            holder!!.sbLogoSize.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    var logoParams: FrameLayout.LayoutParams =
                        imageView.layoutParams as FrameLayout.LayoutParams
                    // This uses integer arithmetic before the float conversion. For a 333x200
                    // bitmap at progress 150, 333*150/200 = 249.75, which truncates to 249.
                    logoParams.width =
                        (adapter.convertWidth(((resource.width * progress / resource.height).toFloat()),1f)).roundToInt()
                    logoParams.height = (adapter.convertHeight(progress.toFloat(),1f)).roundToInt()
                    imageView.layoutParams = logoParams

                    // The scale is recomputed from progress rather than logoHeight, so later Left,
                    // Right and Center placements use the slider's size.
                    val scale = progress.toFloat() / resource.height.toFloat()
                    jsonMain.objects[pos].width = resource.width.toFloat()
                    jsonMain.objects[pos].height = resource.height.toFloat()
                    jsonMain.objects[pos].scaleX = scale
                    jsonMain.objects[pos].scaleY = scale
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The size and current position label are reported only when the drag ends,
                    // not on each progress step.
                    adapter.designerChoiceFrameFrag.eventLogoEdit(seekBar?.progress.toString(),logoPos.element,frm!!.frame_id)

                }

            })

            // The click listeners are set once after the next layout pass, and each one replaces the
            // last.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                // Removing the listener first makes this block run once.
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                holder.txtLogoLeft.setOnClickListener {
                    var posi :String = ""
                    logoPos.element="Left"
                    adapter.designerChoiceFrameFrag.eventLogoEdit(holder!!.sbLogoSize?.progress.toString(),logoPos!!.element,frm!!.frame_id)
                    // Left puts the logo 35 units from the left edge, and the same value goes to
                    // both the view and the JSON.
                    posi = "35"
                    imageView.x =  adapter.convertX(posi.toFloat())
                    imageView!!.invalidate()
                    jsonMain.objects[pos].left = posi!!.toFloat()
                }

                holder.txtLogoRight.setOnClickListener {
                    logoPos.element = "Right"
                    adapter.designerChoiceFrameFrag.eventLogoEdit(holder!!.sbLogoSize?.progress.toString(),logoPos!!.element,frm!!.frame_id)
                    // For width 400 at scale 0.5 the shown width is 200, so left = 2000 - 200 - 35
                    // = 1765. The view gets convertX(1665), while the JSON stores 1765.
                    var positionLeft = jsonMain.objects[pos].width * jsonMain.objects[pos].scaleX
                    positionLeft = 2000F - positionLeft - 35F
                    imageView.x = adapter.convertX(positionLeft - 100)
                    imageView!!.invalidate()
                    jsonMain.objects[pos].left = positionLeft!!.toFloat()
                }

                holder.txtLogoCenter.setOnClickListener {
                    logoPos.element = "Center"
                    adapter.designerChoiceFrameFrag.eventLogoEdit(holder!!.sbLogoSize?.progress.toString(),logoPos!!.element,frm!!.frame_id)
                    // For a shown width of 200, center left = 1000 - 100 = 900. The view is placed
                    // 50 units left of the stored value.
                    var positionCenter = 1000F - (jsonMain.objects[pos].width * jsonMain.objects[pos].scaleX) / 2
                    imageView.x = adapter.convertX(positionCenter - 50)

                    imageView!!.invalidate()
                    jsonMain.objects[pos].left = positionCenter.toFloat()
                }
                }
            })
        }
    }
}
