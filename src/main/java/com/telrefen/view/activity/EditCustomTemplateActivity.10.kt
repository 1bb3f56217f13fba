package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.telrefen.view.model.Frame
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import java.util.ArrayList
import java.util.Locale

class EditCustomTemplateActivity : AppCompatActivity() {
    private var bkAdapter: ElementKitAdapter? = null
    private var i: Int = 0
    private var selectedFrame: Frame? = null
    var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()
    private var colors: ArrayList<CustomElement> = ArrayList()
    private var fonts: ArrayList<CustomElement> = ArrayList()
    private var backgrounds: ArrayList<CustomElement> = ArrayList()
    var templateId: String = ""
    var collageDataNew: ArrayList<ElementModel> = ArrayList()
    private var bkElementsInStickers: ArrayList<String> = ArrayList()
    private fun removeElement() {
        // The value from k is used as a position in collageDataNew or element_data, so each list
        // must hold its entries in the same order as the stickers; removing at that index keeps
        // the two aligned.
        val prevIndex = findViewById<StickerView>(R.id.stickerView)
            .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
        findViewById<StickerView>(R.id.stickerView).n()
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
        // An empty templateId means a free collage built in collageDataNew; otherwise the loaded
        // template's element_data is edited. Every editing method branches the same way.
        if (templateId.isEmpty()) {
            if (collageDataNew[prevIndex].bkElement.isNullOrEmpty().not()){
                // ArrayList.remove drops only the first matching entry, so a kit element placed
                // twice stays listed once after one copy is deleted.
                bkElementsInStickers.remove(collageDataNew[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            collageDataNew.removeAt(prevIndex)
        } else {
            if (customTemplateData.element_data[prevIndex].bkElement.isNullOrEmpty().not()){
                bkElementsInStickers.remove(customTemplateData.element_data[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            customTemplateData.element_data.removeAt(prevIndex)
            // Only the template branch rebuilds the layer list after removal.
            setupLayers(customTemplateData.element_data)
        }

    }

    private fun selectFrame(frame: Frame) {
        selectedFrame = frame
        val futureTarget = Glide.with(this).asBitmap().load(frame.org_img)
        futureTarget.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                setFrameBitmap(resource)
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load clears the stored frame and shows a transparent image, so the
                // previous frame is not left on screen.
                setFrameBitmap(null)
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageResource(android.R.color.transparent)
            }
        })
    }

    private fun selectTextColor(color: String) {
        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView)
                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                // Collages keep text colour in fill, templates in font_color.
                element.fill = color
                collageDataNew.set(prevIndex, element)
            } else {
                val element = customTemplateData.element_data.get(prevIndex)
                element.font_color = color
                customTemplateData.element_data.set(prevIndex, element)
            }
            val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            // Color.parseColor throws IllegalArgumentException for an unreadable colour, after the
            // element has already stored the string.
            currentSticker.textPaint.color = Color.parseColor(color)
            findViewById<StickerView>(R.id.stickerView).o(currentSticker)

        }
    }

    private fun selectTextFont(font: Int) {

        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView)
                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)

            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Text boxes are capped at the screen width less 150 px, e.g. 1080 px wide gives
                // 930; wider text is held to 930 and its height is measured at that width.
                val maxWidth = displayMetrics.widthPixels - 150

                // The collage branch measures with the sticker's paint and letter spacing; the
                // template branch below measures from size and typeface only.
                if (maxWidth < getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                ) {
                    element.width = maxWidth.toFloat()
                } else {
                    element.width = getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                }

                element.height = getHeight(
                    element.text,
                    element.fontSize,
                    element.width.toInt(), ResourcesCompat.getFont(this, font)
                ).toFloat()

                collageDataNew.set(prevIndex, element)

                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                // The sticker's drawable is replaced by a blank bitmap of the new box size, e.g.
                // 930 × height.
                var drawable: Bitmap = createEmptyBitmap(element.width.toInt(), element.height.toInt())
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.t()
                findViewById<StickerView>(R.id.stickerView).o(currentSticker)
            } else {

                val element = customTemplateData.element_data.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val maxWidth = displayMetrics.widthPixels - 150

                if (maxWidth < getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    )
                ) {
                    // Template sizes are kept as strings and read back with toFloat().toInt(), so
                    // both "930" and "930.5" parse, the latter truncating to 930; a non-numeric
                    // value throws NumberFormatException.
                    element.width = maxWidth.toString()
                } else {
                    element.width = getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    ).toString()
                }
                element.height = getHeight(
                    element.element_value,
                    element.font_size.toFloat(),
                    element.width.toFloat().toInt(), ResourcesCompat.getFont(this, font)
                ).toString()
                customTemplateData.element_data.set(prevIndex, element)
                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                var drawable: Bitmap = createEmptyBitmap(
                    element.width.toFloat().toInt(),
                    element.height.toFloat().toInt()
                )
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.t()
                findViewById<StickerView>(R.id.stickerView).o(currentSticker)
            }
        }
    }

    private fun setElements(typeFor: String) {
        when (typeFor) {
            "font" -> {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvCustomText).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvCustomText).adapter = CustomElementAdapter(this, fonts, typeFor)
                findViewById<RecyclerView>(R.id.rvCustomText).setHasFixedSize(true)
            }


            "color" -> {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvCustomText).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvCustomText).adapter = CustomElementAdapter(this, colors, typeFor)
                findViewById<RecyclerView>(R.id.rvCustomText).setHasFixedSize(true)
            }
            "sticker" -> {
                setStickers()
            }
            "background" -> {
                findViewById<TextView>(R.id.txtElementTitle).text = "Backgrounds"
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                findViewById<RecyclerView>(R.id.rvElements).layoutManager = linearLayoutManager
                findViewById<RecyclerView>(R.id.rvElements).adapter = CustomElementAdapter(this, backgrounds, typeFor)
                findViewById<RecyclerView>(R.id.rvElements).setHasFixedSize(true)
            }
        }
    }

    private fun setFont(
        fontName: String,
        weight: String,
        stickerDrawable: TextSticker,
        value: Int
    ) {
        var weight = weight
        // "normal" and "regular" are turned into the numeric weight 400 so the query reads, for
        // example, name=Roboto&weight=400.
        if (weight.lowercase(Locale.ROOT) == "normal"
            || weight.lowercase(Locale.ROOT) == "regular"
        ) {
            weight = "400"
        }
        // The Google Play services font provider is queried, and its signing certificates are
        // checked against the listed array.
        val queryDefault = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "name=$fontName&weight=$weight",
            R.array.com_google_android_gms_fonts_certs
        )
        val callback = object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) {
                // apply the downloaded font to the sticker and its element
                stickerDrawable.setTypeface(typeface)
                // The index is resolved when the font arrives, so value must still point at the
                // same entry of element_data then.
                customTemplateData.element_data[value].typeface = typeface
                // The view is redrawn so the new typeface shows at once.
                findViewById<StickerView>(R.id.stickerView).invalidate()
            }
        }
        FontsContractCompat
            .requestFont(
                this,
                queryDefault,
                callback,
                getFontHandlerThread()!!
            )

    }

    private fun setTemplateBackground() {
        // A background image takes precedence over background_color.
        if (customTemplateData.background_image.isNotEmpty()) {
            val futureTarget = Glide.with(this).asBitmap()
                .load(customTemplateData.background_image)
            futureTarget.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    setBackgroundBitmap(resource)
                    // The image view shows the bitmap read back through getBackgroundBitmap rather
                    // than the raw resource.
                    findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(getBackgroundBitmap())

                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
        } else {
            findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                .setBackgroundColor(Color.parseColor(customTemplateData.background_color))
        }


    }

}
