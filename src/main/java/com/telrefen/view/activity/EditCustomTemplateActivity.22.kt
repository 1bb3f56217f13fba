package com.telrefen.view.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import c.j.a.b
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.BKElement
import com.telrefen.view.model.CustomElement
import d.j.k.c.j

// The three list adapters used for brand kit items, sticker items and custom element items,
// together with their view holders. They rely on the following members declared elsewhere in the class:
//   private fun addBKText(element: BKElement)
//   private fun selectTextColor(s1: String)
//   private fun selectTextFont(i1: Int)
//   fun addDrawableSticker(elementName: String, isSticker: Boolean, isBK: Boolean)
//   fun chooseImageForBackground()
//   fun getBkElementsInStickers(): ArrayList<String>
//   fun manageEditFeature(option: String)
//   fun selectBackground(elementName: String)
//   fun takeCameraImageForBackground()
class EditCustomTemplateActivity : AppCompatActivity() {

    var width = 0
    var height = 0
    var stickers = ArrayList<CustomElement>()
    var i = 0
    var type: String? = ""

    /**
     * Lists the business details stored in preferences so they can be placed on the template.
     */
    class ElementKitAdapter(val activity: EditCustomTemplateActivity) : RecyclerView.Adapter<ElementKitAdapter.Holder>() {
        var bkElementList = ArrayList<BKElement>()


        /**
         * Built once, in the fixed order Logo, Mobile, Email, Website, Address; null or empty
         * values are skipped, so the list may be empty and position 0 is whichever field comes
         * first.
         */
        init {
            if (!PrefsUtils(activity).getBusinessLogo().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Logo"
                bkElement.value = PrefsUtils(activity).getBusinessLogo()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessMobile().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Mobile"
                bkElement.value = PrefsUtils(activity).getBusinessMobile()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessEmail().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Email"
                bkElement.value = PrefsUtils(activity).getBusinessEmail()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessWebsite().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Website"
                bkElement.value = PrefsUtils(activity).getBusinessWebsite()!!
                bkElementList.add(bkElement)
            }
            if (!PrefsUtils(activity).getBusinessAddress().isNullOrEmpty()) {
                val bkElement = BKElement()
                bkElement.type = "Address"
                bkElement.value = PrefsUtils(activity).getBusinessAddress()!!
                bkElementList.add(bkElement)
            }
        }

        override fun getItemCount(): Int {
            return bkElementList.size
        }

        /**
         * Only rebinds the rows so their enabled state follows getBkElementsInStickers(); it does
         * not re-read the business preferences.
         */
        fun updateData() {
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A brand kit type already placed on the canvas is dimmed and disabled, so each of
            // Logo, Mobile, Email, Website and Address can be added only once.
            if (activity.getBkElementsInStickers().contains(bkElementList[position].type)) {
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            } else {
                holder.itemView.alpha = 1f
                holder.itemView.isEnabled = true
            }

            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Converts 8dp to pixels, adding 0.5 so toInt() rounds to nearest instead of
                // truncating: density 2.75 gives 22 + 0.5 = 22.5, so 22px.
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            holder.txtBkElement.text = bkElementList[position].type

            holder.itemView.setOnClickListener {
                // The logo value goes in as a drawable sticker with isBK true; every other type is
                // added as text.
                if (bkElementList[position].type == "Logo") {
                    activity.manageEditFeature("brandkit")
                    activity.addDrawableSticker(bkElementList[position].value, false, true)

                } else {
                    activity.manageEditFeature("brandkit")
                    activity.addBKText(bkElementList[position])
                }
                // Recording the type here is what keeps the row disabled when it is bound again
                // later.
                activity.getBkElementsInStickers().add(bkElementList[position].type)
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_element_brand_kit, parent, false)
            return Holder(view)
        }

        /**
         * Each position gets its own view type, so RecyclerView pools holders by position and
         * never reuses a holder bound at position 0 (with replaced layout params) for another row.
         */
        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val txtBkElement: TextView = view.findViewById(R.id.txtBkElement)

        }

    }

    /**
     * Tapping a row adds its element_name as a drawable sticker with both flags false, unlike the
     * brand kit logo, which passes isBK true.
     */
    class CustomStickerAdapter(
        val activity: EditCustomTemplateActivity,
        private val stickers: ArrayList<CustomElement>
    ) : RecyclerView.Adapter<CustomStickerAdapter.Holder>() {
        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            b.i(activity)
                .f(stickers[position].element_name)
                .I(holder.imgSticker)

            holder.itemView.setOnClickListener {
                activity.addDrawableSticker(stickers[position].element_name, false, false)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_sticker, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSticker: AppCompatImageView = view.findViewById(R.id.imgCustomSticker)

        }
    }

    /**
     * Shows backgrounds, text colors or fonts depending on type, which must be "background",
     * "color" or "font".
     */
    class CustomElementAdapter(
        val activity: EditCustomTemplateActivity,
        private val elementList: ArrayList<CustomElement>,
        val type: String
    ) : RecyclerView.Adapter<CustomElementAdapter.Holder>() {
        /**
         * Row order in font mode follows this array; position 0 is Open Sans.
         */
        val fontList = arrayOf(
            R.font.open_sans_regular,
            R.font.alexbrush_regular,
            R.font.asapcondensed_regular,
            R.font.chivo_regular,
            R.font.fjordone_regular,
            R.font.germaniaone_regular,
            R.font.gugi_regular,
            R.font.impact,
            R.font.k2d_regular,
            R.font.krub_regular,
            R.font.lobster_regular,
            R.font.lora_regular,
            R.font.mada_regular,
            R.font.marvel_regular,
            R.font.notosans_regular,
            R.font.ntr_regular,
            R.font.nunito_regular,
            R.font.oldenburg_regular,
            R.font.oxygenmono_regular,
            R.font.sansita_regular,
            R.font.yrsa_regular
        )

        override fun getItemCount(): Int {
            // In font mode the count comes from fontList and elementList is not read, so a row
            // position is an index into fontList.
            return if (type == "font") {
                fontList.size
            } else {
                elementList.size
            }
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            if (type == "background") {
                holder.imgElement.visibility = View.VISIBLE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.GONE
                b.i(activity)
                    .f(elementList[position].element_name)
                    .I(holder.imgElement)
                // Only the first background row also shows the camera and gallery entries.
                if (position == 0) {
                    holder.imgCutomElementCamera.visibility = View.VISIBLE
                    holder.imgCutomElementGallery.visibility = View.VISIBLE
                    // Converts 72dp to pixels with the same rounding: density 3 gives 216 + 0.5,
                    // so 216px.
                    holder.imgCutomElementCamera.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementCamera.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementCamera.setOnClickListener {
                        activity.takeCameraImageForBackground()
                    }
                    holder.imgCutomElementGallery.setOnClickListener {
                        activity.chooseImageForBackground()
                    }
                } else {
                    holder.imgCutomElementCamera.visibility = View.GONE
                    holder.imgCutomElementGallery.visibility = View.GONE
                }
            } else if (type == "color") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.VISIBLE
                holder.txtFont.visibility = View.GONE
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so in color mode every element_name must be a color string such as "#FF0000".
                holder.imgCustomElementColor.setBackgroundColor(Color.parseColor(elementList[position].element_name))
            } else if (type == "font") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.VISIBLE
                holder.txtFont.typeface = j.a(activity, fontList[position])
            }



            holder.itemView.setOnClickListener {
                if (type == "background") {
                    activity.selectBackground(elementList[position].element_name)
                } else if (type == "color") {
                    activity.selectTextColor(elementList[position].element_name)
                } else if (type == "font") {
                    // Passes the font resource id, not a name.
                    activity.selectTextFont(fontList[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int = position

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgElement: AppCompatImageView = view.findViewById(R.id.imgCustomElement)
            val imgCustomElementColor: AppCompatImageView =
                view.findViewById(R.id.imgCustomElementColor)
            val imgCutomElementCamera: AppCompatImageView =
                view.findViewById(R.id.imgCutomElementCamera)
            val imgCutomElementGallery: AppCompatImageView =
                view.findViewById(R.id.imgCutomElementGallery)
            val txtFont = view.findViewById<AppCompatTextView>(R.id.txtFont)
        }
    }


}
