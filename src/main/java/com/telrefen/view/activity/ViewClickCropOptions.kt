/*
 * Builds the crop settings for one element. It applies the same guideline, PNG and 800 by 800
 * settings as the fixed options, then passes the element's rounded width and height to a and sets
 * b.o to true. It skips these two steps only for new templates whose element id contains "Logo".
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import c.k.a.n
import com.telrefen.view.model.ElementModel
import com.canhub.cropper.CropImageView
import kotlin.math.roundToInt

class ViewClickCropOptions(
    val activity: EditCustomTemplateActivity,
    val currentElement : ElementModel
) : Function1<n, Unit> {
    override fun invoke(options: n) {
        options.apply {
            b(CropImageView.Guidelines.ON)
            c(Bitmap.CompressFormat.PNG)
            d(800, 800)
            // Logo elements of new templates are cropped freely; all others keep the element's size and ratio
            if (activity.isNew == "Y") {
                // The check is case-sensitive, so an id containing only "logo" still gets sizing,
                // e.g. 120.6 by 80.4 becomes 121 by 80.
                if (!currentElement.element_id.contains("Logo")) {
                    a(
                        currentElement.width.roundToInt(),
                        currentElement.height.roundToInt()
                    )
                    b.o = true
                }
            }else {
                // For templates that are not new, every element gets its size, whatever its id.
                a(currentElement.width.roundToInt(), currentElement.height.roundToInt())
                b.o = true
            }
        }
    }
}
