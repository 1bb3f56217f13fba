package com.telrefen.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import c.k.a.m
import c.k.a.n
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.viewmodel.BrandKitVM
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telrefen.common.AnalyticsHelper
import kotlinx.android.synthetic.main.activity_edit_custom_template.*
import java.io.File
import java.util.ArrayList

class EditCustomTemplateActivity : AppCompatActivity() {

    private var deviceWidth: String = ""
    private lateinit var previousScreen: String
    private var sizeId: String = "2"
    private var waterMarkBitmap: Bitmap? = null
    private lateinit var creativeType: String
    private lateinit var language: String
    private var type: String? = ""

    private var contentType: String = ""
    private var templateImageId: String = ""
    var templateId: String = ""
    private var catName: String = ""
    private var prefsUtils: PrefsUtils? = null
    private var currentIndex = 0
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var customTemplateViewNewModel = CustomTemplateNewViewModel()
    private var brandKitVM = BrandKitVM()
    private var customTemplateViewModel = CustomTemplateViewModel()
    private var isOtherChanges: Boolean = false
    private var cropImageProfile: ActivityResultLauncher<n>? = null

    /**
     * Back closes the topmost layer first: the animation panel, then the text editor, then an
     * expanded bottom sheet. Only when the sheet is collapsed can back leave the screen, and it
     * asks for confirmation if work could be lost.
     */
    override fun onBackPressed() {
        if (ltAnimView.visibility == VISIBLE) {
            imgCloseAnimation.performClick()
        } else {
            if (ltCustomText.visibility == VISIBLE) {
                // The keyboard is hidden using the text field's window token before its panel is
                // hidden.
                val view: View = etCustomText
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                ltCustomText.visibility = View.GONE
                btnDownload.visibility = VISIBLE
                txtDone.visibility = View.GONE
                hvBottom.visibility = VISIBLE
            } else {
                val isCollapsed = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
                if (!isCollapsed) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    // An opened template asks for confirmation only after other changes. A new
                    // design also asks when any sticker has been placed.
                    if (templateId != "") {
                        if (isOtherChanges){
                            backConformation()
                        }
                        else{
                            super.onBackPressed()
                        }
                    } else {
                        if (stickerView.allSticker.size > 0 || isOtherChanges) {
                            backConformation()
                        } else {
                            super.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_custom_template)

        prefsUtils = PrefsUtils(this)

        AnalyticsHelper().initialize(this)

        /*************** Screen View*************/
        AnalyticsHelper().logScreenView(this, "Edit Custom Content")

        /*************** Bottom Sheet*************/
        bottomSheetBehavior =
            BottomSheetBehavior.from<LinearLayout>(bottomSheetCustom)

        // These replace the plainly constructed instances with activity-scoped ones. Anything
        // using these fields should run after this point so it shares state with the provider's
        // instances.
        customTemplateViewNewModel = ViewModelProvider(this).get(CustomTemplateNewViewModel::class.java)
        customTemplateViewModel = ViewModelProvider(this).get(CustomTemplateViewModel::class.java)
        brandKitVM = ViewModelProvider(this).get(BrandKitVM::class.java)


        /*************** GetScreenWidth*************/
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Width minus 8dp, rounded to the nearest pixel and kept as a string. Example: 1080px wide
        // at density 3 gives 8*3+0.5 = 24.5, truncated to 24, so the result is "1056".
        deviceWidth =
            (displayMetrics.widthPixels - (8 * resources.displayMetrics.density + 0.5f).toInt()).toString()

        // Runs before the branch below, which reads templateId, templateImageId, sizeId and type.
        getData()

        /*************** Get Frames*************/
        getFrames_2()

        /*************** Sticker Operations*************/
        setupStickerIcons()

        stickerOperations()

        // A templateId of "0" is treated like an empty one, so it falls through to the
        // template-image or create-your-own path.
        if (templateId.isNotEmpty() && templateId != "0") {
            pbMain.visibility = VISIBLE
            /************** Template Data*************/
            getTemplateData()
        } else if (templateImageId.isNotEmpty()) {
            pbMain.visibility = VISIBLE
            hvBottom.visibility = VISIBLE
            getCollageData()
            if (type == "collage") {
                // creativeType is assigned here only for collages. It is lateinit, so reading it
                // on other paths needs an assignment elsewhere first.
                creativeType = "Collage Image"
                ltImages.visibility = View.GONE
                sendItemViewEventCollageTemplate("itemView")
            }
            ltAnimMenu.visibility = View.GONE
            imgLayers.visibility = View.GONE
            // The layer drawer is removed entirely on the template-image path, so later code must
            // not assume nvLayer is inside drawerLayout.
            drawerLayout.removeView(nvLayer)

        } else {
            /************** Create Your Own*************/
            if (sizeId == "2") {
                // sizeId "2", the default, gives a square 2000x2000 canvas. Any other value gives
                // 2000x2829.
                defaultScale("2000", "2000")
            } else {
                defaultScale("2000", "2829")
            }
            hvBottom.visibility = VISIBLE
            pbMain.visibility = View.GONE
        }

        /************** Views Click*************/
        onViewClick()

        initOpacitySeekBar()

        /********WaterMark****/

        if (templateImageId.isNotEmpty()) {
            if (contentType == "paid" && PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                imgEditWaterMark.visibility = VISIBLE
                imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
            }
        } else {
            if (templateId.isEmpty() || templateId == "0") {
                if (PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                    imgEditWaterMark.visibility = VISIBLE
                    imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                    waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
                }
                sendItemViewCreateYourOwn("image", "itemView")
            }
        }

        getElements("audio")


        // Registered during onCreate, as activity-result launchers must be registered before the
        // activity is started. A missing file path becomes an empty string passed to
        // selectBackground.
        cropImageProfile = registerForActivityResult(m()) { result ->
            if (result.isSuccessful) {
                val resultUri = result.getUriFilePath(this, true)
                selectBackground(resultUri ?: "")
            } else {
                showToast(getString(R.string.msg_image_corrupted))
            }
        }

        // Muting sets the player volume to 0 and unmuting restores it to 1. The track icon follows
        // the state.
        swMute.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                vidPlayer.player.volume = 0f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_off_24)
            } else {
                vidPlayer.player.volume = 1f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_up_24)
            }
        }


    }


    override fun onPause() {
        super.onPause()
        // Playback is paused only if the player reports it is playing. onResume turns
        // play-when-ready back on.
        if (vidPlayer != null && vidPlayer.player.t()) {
            vidPlayer.c()
        }
    }

    override fun onResume() {
        super.onResume()
        if (vidPlayer != null) {
            vidPlayer.setPlayWhenReady(true)
        }
    }

    //Rotate Image
    fun Bitmap.rotate(value: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(value)
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

    //Change background
    fun selectBackground(elementName: String) {
        // Marks the design as changed, so back will ask for confirmation.
        manageEditFeature("background")
        isOtherChanges = true
        val glide = Glide.with(this)
            .asBitmap().load(elementName)
        // A no-argument CustomTarget requests the image at its original size. Both the stored
        // background and the preview get the same bitmap.
        glide.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                glideAnimation: Transition<in Bitmap>?
            ) {
                setBackgroundBitmap(resource)
                imgBgTemplate.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * The track name and delete buttons update at once. selectedAudioPath is set only when the
     * download completes, and an error leaves it at its previous value.
     */
    fun selectedAudio(musicUrl: String, musicName: String) {
        manageEditFeature("music")
        txtAddMusic.text = musicName
        txtAddMusicVideo.text = musicName
        imgDeleteAudio.visibility = VISIBLE
        imgDeleteAudioVideo.visibility = VISIBLE
        val request = c.u.a.c.a_2(this)
        request.h = false
        request.b_3 = musicUrl
        request.c_4 = "Download/BrandSpot365/Audio"
        request.d = 4
        request.a(object : c.u.a.d.a_2<File>() {
            override fun onLoad(request: c.u.a.g.b, response: c.u.a.f.b<File>) {
                selectedAudioPath = response.a.absolutePath
            }
            override fun onError(request: c.u.a.g.b?, throwable: Throwable?) {}
        })
    }

    /***********************************Analytics Create Your Own*******************************/

    fun sendItemViewCreateYourOwn(mediaType: String, eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }
            "addToCart" -> {
                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        // Only "Y" counts as subscribed. Any other value, or a null prefsUtils, reports
        // non_subscribed.
        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        // Create-your-own always reports the fixed item id "2" and language "English".
        item1.putString("item_id", "2")
        item1.putString("item_name", "Create_Your_Own_2")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", mediaType)
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

    /***********************************Analytics Your Own Template*******************************/

    fun sendItemViewEvent(mediaType: String, eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
            }
            "addToCart" -> {
                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Reduced Anxiety")
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Custom_template_$templateImageId")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", language)
        item1.putString("item_category3", mediaType)
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

    /***********************************Analytics Collage*******************************/

    fun sendItemViewEventCollageTemplate(eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Information"
                )
            }
            "addToCart" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Table Stakes_Table Stakes_Meeting Specifications"
                )
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y")  "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Collage_$templateImageId")
        item1.putString(
            "item_category",
            catName.replace(" ", "_")
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", "image")
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }


    /********************************Analytics Logo Template*******************************/
    fun sendItemViewEventLogoTemplate(eventType: String) {
        val bundle = Bundle()
        bundle.putString("user_ID", prefsUtils?.getUserId())
        bundle.putString("screen_name", "Edit Custom Content")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString(
            "content_tag",
            "logo_template_" + catName.replace(" ", "_")
        )
        when (eventType) {
            "itemView" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Ease Of Doing Business Value_Relationship_Information"
                )
            }
            "addToCart" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )
                bundle.putLong("quantity", 1)
                bundle.putString("download_type", "Custom")
            }
            "checkout" -> {
                bundle.putString(
                    "Cat1_Cat2_val_element",
                    "Table Stakes_Table Stakes_Meeting Specifications"
                )
                bundle.putString("download_type", "Custom")
            }
        }
        val item1 = Bundle()
        val items = ArrayList<Bundle>()

        bundle.putString("subscription_status", if (prefsUtils?.getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed")

        item1.putString("item_id", templateImageId)
        item1.putString("item_name", "Logo_Template_$templateImageId")
        item1.putString(
            "item_category",
            "logo_template"
        )
        item1.putString("item_category2", "English")
        item1.putString("item_category3", "image")
        items.add(item1)
        bundle.putParcelableArrayList("items", items)

        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logViewItem(this, bundle)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, bundle)
            }
            "checkout" -> {
                AnalyticsHelper().logBeginCheckout(this, bundle)
            }
        }
    }

}
