package com.telrefen.view.activity

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Base64
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.DialogMediaFragment
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.security.MessageDigest

class EditCustomTemplateActivity : AppCompatActivity() {

    /**
     * Holds the element list used when templateId is non-empty; otherwise the style handlers edit
     * collageDataNew instead.
     */
    var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()

    private var timer: CountDownTimer? = null
    private var currentIndex = 0
    private var bitmapList = ArrayList<Bitmap>()
    var collageDataNew = ArrayList<ElementModel>()
    /**
     * Assigned by the type handlers; reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var creativeType : String
    private var selectedAudioPath = ""
    private var videoReadyToEditTemplate: String? = ""
    private var videoGridCollage: String? = ""
    private var videoCreateYourOwn: String? = ""
    private var templateImageId: String = ""
    var templateId = ""
    /**
     * Comma-separated feature list; the replace calls below throw if it is read before being
     * assigned.
     */
    private lateinit var editFeature: String
    private var prefsUtils: PrefsUtils? = null
    /**
     * Time in elapsedRealtime milliseconds of the last accepted download tap. The starting value
     * of 0 lets the first tap through.
     */
    private var mLastLongClick: Long = 0
    private var catId: String = ""

    // Ignores taps that come within a second of the previous one.
    private fun onDownloadClick(view: View) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock taps.
        // For example, taps at 5000 and 5600 ms ignore the second one.
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000L) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()
        // A null prefsUtils gives null, which is not "Y", so the upgrade dialog shows.
        if (prefsUtils?.isBusinessSubscribe != "Y") {
            showUpgradeDialog()
        } else {
            downloadContinue()
        }
    }

    // Switches the creative to a still image and drops animation and music from the edit features.
    private fun onImageTypeClick(view: View) {
        creativeType = "Image"
        // The comma form is removed first so the separator goes with the word. For example,
        // "text,animation,music" becomes "text,music" and then "text".
        editFeature = editFeature.replace(",animation", "")
        editFeature = editFeature.replace("animation", "")
        editFeature = editFeature.replace(",music", "")
        editFeature = editFeature.replace("music", "")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.GONE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("none", layout, false)
    }

    private fun onAnimLeftClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        // Choosing any animation makes the creative a video, and that is when the music row
        // appears. onImageTypeClick hides it again.
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("left", layout, false)
    }

    private fun onAnimRightClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("right", layout, false)
    }

    private fun onAnimTopClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("top", layout, false)
    }

    private fun onAnimBottomClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("bottom", layout, false)
    }

    private fun onAnimFadeClick(view: View) {
        creativeType = "Video"
        manageEditFeature("animation")
        findViewById<RelativeLayout>(R.id.ltMusic).visibility = View.VISIBLE
        val layout = findViewById<FrameLayout>(R.id.ltAnimView)
        animateViews("fade", layout, false)
    }

    private fun onAnimationOptionClick(view: View) {
        bottomOptionClickEvent("animation")
        findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
        setupAnim(false)
    }

    // Leaves the animation preview and returns to the sticker editor.
    private fun onAnimCloseClick(view: View) {
        // Drops the frames gathered for the preview and stops the timer before the editor views
        // come back.
        bitmapList = ArrayList()
        if (timer != null) {
            timer?.cancel()
        }
        findViewById<StickerView>(R.id.stickerView).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltAnim).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.imgLayers).visibility = View.VISIBLE
    }

    private fun onAddMusicClick(view: View) {
        // catId starts empty, so the dialog gets whatever value it holds at the moment of the tap.
        val fragment = DialogMediaFragment(this)
        val bundle = Bundle()
        bundle.putString("type", "music")
        bundle.putString("catType", "custom")
        bundle.putString("catId", catId)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "mediaDialog")
    }

    private fun onDeleteAudioClick(view: View) {
        editFeature = editFeature.replace(",music", "")
        editFeature = editFeature.replace("music", "")
        selectedAudioPath = ""
        findViewById<TextView>(R.id.txtAddMusic).text = "Add Music"
        findViewById<AppCompatImageView>(R.id.imgDeleteAudio).visibility = View.GONE
    }

    /**
     * Unlike onDeleteAudioClick, this leaves editFeature as it is and only clears the path and its
     * row.
     */
    private fun onDeleteAudioVideoClick(view: View) {
        selectedAudioPath = ""
        findViewById<TextView>(R.id.txtAddMusicVideo).text = "Add Music"
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).visibility = View.GONE
    }

    // Toggles bold on the selected text sticker and stores the new style in its element.
    private fun onBoldClick(view: View) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            // currentPos must match the element's index in whichever list backs the current mode,
            // or the wrong element gets restyled.
            val currentPos = stickerView.k(stickerView.currentSticker)
            // An empty templateId means collage mode, where ElementModel stores the style as
            // strings. Otherwise CustomElementNewData stores it as booleans.
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (model.fontWeight == "bold") {
                    // The new style comes from both flags, so turning bold off keeps italic. For
                    // example, bold with italic becomes ITALIC.
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        // The derived typeface is saved back so the next toggle starts from the
                        // current family.
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontWeight = "regular"
                } else {
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    }
                    model.fontWeight = "bold"
                }
                stickerView.o(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isBold) {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isBold = false
                } else {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    }
                    data.isBold = true
                }
                textSticker.t()
                stickerView.o(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    // Toggles italic on the selected text sticker and stores the new style in its element.
    private fun onItalicClick(view: View) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            val currentPos = stickerView.k(stickerView.currentSticker)
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                // Mirrors onBoldClick: turning italic off keeps bold. For example, italic with
                // bold becomes BOLD.
                if (model.fontStyle == "italic") {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontStyle = "normal"
                } else {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    }
                    model.fontStyle = "italic"
                }
                stickerView.o(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isItalic) {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isItalic = false
                } else {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    }
                    data.isItalic = true
                }
                stickerView.o(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    // Shows the intro video that matches the current editing mode.
    private fun onHowItWorkClick(view: View) {
        // Priority order: a real template, where "0" counts as none, then a grid collage, then
        // create-your-own. An empty string means there is no video for that mode.
        if (templateId.isNotEmpty() && templateId != "0") {
            if (videoReadyToEditTemplate != "") {
                dialogIntro(videoReadyToEditTemplate!!)
            }
        } else if (templateImageId.isNotEmpty()) {
            if (videoGridCollage != "") {
                dialogIntro(videoGridCollage!!)
            }
        } else if (videoCreateYourOwn != "") {
            dialogIntro(videoCreateYourOwn!!)
        }
    }

    private fun playHowItWorkVideoAnimation() {
        val bounceAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
        findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(bounceAnim)
        // Restarting in onAnimationEnd makes the bounce loop for as long as the activity lives.
        bounceAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(bounceAnim)

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * For "local", prefsUtils and its businessId, localBgRemoveUrl and userToken must all be
     * non-null, or the !! operators throw before any request is sent.
     */
    fun removeBackgroundFromImage(compressedImageFile: File, type: String) {
        val client = OkHttpClient()
        val multipartBody: MultipartBody
        // Only the local endpoint gets business_id; the other endpoint gets the file alone.
        if (type == "local") {
            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .addFormDataPart("business_id", prefsUtils?.businessId!!)
                .build()
        } else {

            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .build()
        }

        // The local endpoint authenticates with the user token plus a hash of the app's signing
        // certificate. The other endpoint uses KeySS.bgCutToken().
        val request = if (type == "local") {
            val deviceSignature = try {
                val info: PackageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                val md: MessageDigest = MessageDigest.getInstance("SHA-1")
                // Only the first signing certificate is hashed.
                md.update(info.signatures[0].toByteArray())
                val signature: String = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                // Base64.DEFAULT ends with a line break, and trim removes it. A 20-byte SHA-1
                // digest gives 28 characters.
                signature.trim()
            } catch (e: Exception) {
                // If the lookup or hashing fails, the request still goes out with an empty
                // sign_token.
                e.printStackTrace()
                ""
            }
            Request.Builder()
                .url(prefsUtils?.localBgRemoveUrl!!)
                .addHeader("Authorization", prefsUtils?.userToken!!)
                .header("sign_token", deviceSignature)
                .addHeader("device_type", "android")
                .addHeader("app_version", "4.01")
                .post(multipartBody)
                .build()
        } else {
            Request.Builder()
                .url(prefsUtils?.bgRemoveUrl!!)
                .header("Authorization", KeySS.bgCutToken())
                .post(multipartBody)
                .build()
        }
        // OkHttp calls back on a background thread, so both results move to the main thread before
        // showing dialogs.
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialogRemoveBackgroundApiFailure(this@EditCustomTemplateActivity, compressedImageFile)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialogRemoveBackgroundApiResponse(type, response, this@EditCustomTemplateActivity, compressedImageFile)

                }

            }
        })
    }

}
