package com.telrefen.view.activity

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.utils.NameInputFilter
import com.telrefen.view.model.DefaultFrameJSONModel
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.model.UploadLogoDataModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class BusinessSetupFlowActivity : AppCompatActivity() {
    private var mobile: String = ""
    private var mobileTwo: String = ""
    private var prefsUtils: PrefsUtils? = null
    private var frame: String = ""
    private var logoImagePath = ""
    private var businessTypeId: String = ""
    private var logoId: String? = ""
    private var imageType: String = "logo"
    private var isProductImageDelete: String = "N"
    private var randomImageList: ArrayList<RandomImageModel> = ArrayList()
    private var previousScreen: String = ""
    private var finalSelectedFrames: ArrayList<FinalSelectedFrame> = ArrayList()
    private var finalSelectedFrameId: String = ""
    private var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    private fun hideWebProgress(msg: String) {
        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.GONE
    }

    private fun loadedSelectedFrame(frames: DefaultFrameJSONModel, frameType: String) {

        // "add" makes this frame the current one and loads it from index 0. Any other type removes
        // the first saved entry with the same frame id.
        if (frameType == "add") {
            finalSelectedFrameId = frames.id
            loadJson(0, frames, randomImageList)
        } else {
            for (selectedFrame in finalSelectedFrames) {
                if (selectedFrame.frame_id == frames.id) {
                    // Returning straight after the removal stops the for-each from advancing over
                    // the changed list, which would throw ConcurrentModificationException. Only
                    // the first match is removed.
                    finalSelectedFrames.remove(selectedFrame)
                    return
                }
            }
        }
    }

    private fun initView() {
        AnalyticsHelper().trackScreen(this, "Business Details")

        // Guards the get(0) below. With no samples the layout's own image stays.
        if (AppGlobals.sampleImages.size > 0) {
            Glide.with(this).load(AppGlobals.sampleImages.get(0).image_url).apply(
                RequestOptions.placeholderOf(R.drawable.img_setup_preview).error(R.drawable.img_setup_preview)
            ).into(findViewById<AppCompatImageView>(R.id.imgContentSample))

        }

        // The how-it-works image shows only when a URL is set.
        if (AppGlobals.howItWorkUrl != "") {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
        }

        // Assigning filters replaces every filter already on the field, including any maximum
        // length set in the layout.
        findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf<InputFilter>(NameInputFilter)

        findViewById<AppCompatEditText>(R.id.etAddress).filters = arrayOf<InputFilter>(NameInputFilter)

        // Puts the cursor after any prefilled text.
        findViewById<AppCompatEditText>(R.id.etBusinessName).setSelection(findViewById<AppCompatEditText>(R.id.etBusinessName).text!!.length)

        findViewById<AppCompatEditText>(R.id.etBusinessName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setBusinessName(s.toString())


                if (getBusinessName().trim() != "") {
                    if (getBusinessName().length >= 0)
                        ""
                }
            }
        })

        // An empty phoneSize falls back to 10 digits. Otherwise phoneSize must parse as an Int, or
        // toInt() throws. Both mobile fields always get the same limit.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))

            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(10))


            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(10))
        }

        findViewById<AppCompatEditText>(R.id.etBusinessMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Stored even when empty, so clearing the field clears mobile.
                mobile = s.toString()

                if (s!!.isNotEmpty()) {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtMobile).text = s.toString()

                } else {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.GONE
                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mobileTwo = s.toString()

                if (s!!.isNotEmpty()) {

                } else {

                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // On empty input the stored email is reset to "" and its preview row is hidden.
                // The website and address watchers follow the same rule.
                if (s!!.isNotEmpty()) {
                    setEmail(s.toString())
                    findViewById<TextView>(R.id.txtEmail).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtEmail).text = s.toString()

                } else {
                    setEmail("")
                    findViewById<TextView>(R.id.txtEmail).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etWebsite).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (s!!.isNotEmpty()) {
                    setWebsite(s.toString())
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtWebsite).text = s.toString()

                } else {
                    setWebsite("")
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if (s!!.isNotEmpty()) {
                    setAddress(s.toString())
                    findViewById<TextView>(R.id.txtAddress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtAddress).text = s.toString()

                } else {
                    setAddress("")
                    findViewById<TextView>(R.id.txtAddress).visibility = View.GONE
                }

            }
        })


        // One launcher serves both pickers. imageType, set before launch, decides whether the crop
        // fills the logo or the product slot.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uri = result.uriContent
                if (imageType == "logo") {
                    // With convertLogo "Y" the cropped URI goes to the bottom sheet and none of
                    // the direct display below happens.
                    if (prefsUtils?.convertLogo == "Y") {
                        bottomSheetLogo(uri!!)
                    } else {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
                        val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                        // Both !! throw if the display name can't be resolved or the copy fails
                        // (unreadable source or IOException).
                        imagePath = copyFileToDataDir(uri, fileName)!!
                        // logoImagePath is cleared here because a new local file now sits in
                        // imagePath.
                        logoImagePath = ""
                        findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Logo"
                        // Personal accounts see "Photo" wording instead of "Logo", using the same
                        // category test as the layout switch at the end of initView.
                        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
                            findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Photo"
                        }
                        Glide.with(this).asBitmap()
                            .load(uri).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                        logoUploadObserver("N")
                    }
                } else if (imageType == "product") {
                    // A new product image cancels any pending delete flag.
                    isProductImageDelete = "N"
                    val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                    imagePathProduct = copyFileToDataDir(uri, fileName)!!
                    val imgAddProduct = findViewById<AppCompatImageView>(R.id.imgAddProduct)
                    Glide.with(this).asBitmap()
                        .load(uri).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                imgAddProduct.setImageBitmap(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }



        // This runs after the name watcher is attached, so setText("Your Name") below fires
        // onTextChanged and stores "Your Name" through setBusinessName. The personal layout
        // applies if either the saved category or the current businessTypeId is the personal one.
        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
            findViewById<TextView>(R.id.txtUploadLogo).text = "Upload Photo"
            findViewById<TextView>(R.id.txtBusinessDetails).text = "Personal Details"
            findViewById<AppCompatEditText>(R.id.etBusinessName).setText("Your Name")
            findViewById<AppCompatTextView>(R.id.txtProductImage).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.imgAddProduct).visibility=View.GONE
            findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtOr1).visibility = View.GONE
            findViewById<TextView>(R.id.txtPngLogo).visibility = View.GONE
            findViewById<TextView>(R.id.txtLogoResize).text = "Resize"
        }
    }

    // Copies the picked content into the app's data directory; returns the copy's path, or null if it can't be read.
    private fun copyFileToDataDir(uri: Uri, name: String): String? {
        val resolver: ContentResolver? = contentResolver
        if (resolver != null) {
            val baseDir = File(applicationInfo.dataDir)
            val file = File(baseDir, File(name).name)
            try {
                // Reject any name whose canonical path does not sit directly in the data
                // directory, for example "..", which File(name).name leaves as it is. Together
                // with File(name).name this keeps the copy inside baseDir.
                if (file.canonicalFile.parentFile != baseDir.canonicalFile) {
                    return null
                }
                // A provider that yields no stream gives null, just as a read failure does.
                val inputStream: InputStream = resolver.openInputStream(uri) ?: return null
                val outputStream: OutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    // read() returns -1 at end of stream. Stopping on 0 as well means an empty
                    // source gives an empty file.
                    if (read <= 0) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
                outputStream.close()
                inputStream.close()
            } catch (e: IOException) {
                return null
            }
            return file.absolutePath
        }
        return null
    }

    private var imagePath: String = ""
    private var imagePathProduct: String = ""
    private var isLogoAvailable: Boolean? = null

    /**
     * A null aData does nothing. Otherwise its string form is parsed as UploadLogoDataModel and
     * its logo_id kept for later.
     */
    private fun handleLogoUpload(aData: com.google.gson.JsonObject?) {

        aData?.let {
            isLogoAvailable = true
            val value = Gson().fromJson(it.toString(), UploadLogoDataModel::class.java)
            logoId = value.logo_id

            findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
            // Swaps the empty upload prompt for the uploaded-logo row and shows the remove
            // control.
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE


            // The server copy at file_url replaces whatever preview is shown.
            Glide.with(this).asBitmap()
                .load(value.file_url).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            val bundle = Bundle()
            bundle.putString("screen_name", "Business Details")
            bundle.putString("previous_screen_name", previousScreen)

            // subscription_status is left out of the event when the saved flag is null or empty.
            // Any value other than "Y" counts as non_subscribed.
            if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {

                if (PrefsUtils(this).isBusinessSubscribe == "Y") {
                    bundle.putString("subscription_status", "subscribed")
                } else {
                    bundle.putString("subscription_status", "non_subscribed")
                }

            }
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "upload_logo", bundle)
        }


    }
}
