package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import c.k.a.n
import com.telrefen.view.activity.video_editor.CustomVideoCropActivity
import com.telrefen.view.model.CollageModel
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.ElementModel
import com.canhub.cropper.CropImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xiaopo.flying.sticker.StickerView
import d.b.h.c_2
import d.e0.v1

/**
 * Screen for editing a custom template; onActivityResult routes each returned request code to the
 * element, background or video it changes.
 */
class EditCustomTemplateActivity : AppCompatActivity() {

    private var backgroundBitmap: Bitmap? = null
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var cropImageProfile: c_2<n>? = null
    internal var customTemplateData: CustomtemplateDataNewModel =
        CustomtemplateDataNewModel()

    internal var templateId: String = ""
    /**
     * Request code for picking a video; its result is handled in onActivityResult, after all the
     * other codes.
     */
    private val SELECT_VIDEO = 0
    /**
     * Set only when request 1111 returns OK; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedVideoPath: String
    internal var collageData: ArrayList<CollageModel> = ArrayList()
    internal var collageDataNew: ArrayList<ElementModel> = ArrayList()
    /**
     * Stays -1 until a collage cell is chosen; a collage result needs it to be a valid index in
     * the list picked by isNew.
     */
    private var currentPos = -1
    /**
     * "Y" selects collageDataNew; any other value, null included, selects collageData.
     */
    private var isNew: String? = "N"
    private var imageReplace = false
    private var isCollage = false
    private var isOtherChanges = false
    private var imageUri: Uri? = null
    /**
     * Passed as floats to CustomVideoCropActivity together with the picked video.
     */
    private var vidCanvasWidth = 0f
    private var vidCanvasHeight = 0f

    // Applies picked images and videos to the template and opens the cropper where needed.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // super must run so results for requests started by fragments still reach them.
        super.onActivityResult(requestCode, resultCode, data)

        // Request 333 reads the picture from the imageUri field, not from the result intent, so
        // imageUri has to be set before this request starts.
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                // Set as soon as the result is accepted, before any crop finishes.
                isOtherChanges = true
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                if (isCollage) {

                    if (isNew == "Y") {
                        // The path is stored before cropping starts, so it stays on the element
                        // even if the crop is later cancelled or cropImageProfile is null.
                        collageDataNew.get(currentPos).orgImagePath = imageUri
                    } else{
                        collageData.get(currentPos).orgImagePath = imageUri
                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        // A fractional size is truncated, not rounded: 412.7 gives 412.
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    // The options block below runs when the crop request is built, so the current
                    // sticker is looked up again at that moment rather than reused from above.
                    cropImageProfile?.b(
                        v1(imageUri) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)

                            val findSticker =
                                findViewById<StickerView>(ViewIds.stickerView).currentSticker
                            // With no sticker selected, the collage cell size is still applied.
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(ViewIds.stickerView).k(findSticker)
                                // In this mode the sticker position indexes collageDataNew, so
                                // that list must line up with the stickers in stickerView.
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            collageWid,
                                            collageHeight
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(collageWid, collageHeight)
                                    b.o = true
                                }
                            } else{
                                a(collageWid, collageHeight)
                                b.o = true

                            }
                        }, null
                    )

                } else if (imageReplace) {
                    // With no sticker selected, no element records the new path, but the crop
                    // still launches below.
                    if (findViewById<StickerView>(ViewIds.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(ViewIds.stickerView)
                                .k(findViewById<StickerView>(ViewIds.stickerView).currentSticker)
                        // An empty templateId means a new template backed by collageDataNew;
                        // otherwise the element comes from customTemplateData and must be a
                        // CustomElementNewData, or the cast throws.
                        if (templateId.isEmpty()) {
                            collageDataNew.get(stickerPos).orgImagePath = imageUri
                        } else{
                            (customTemplateData.getElement_data()
                                .get(stickerPos) as CustomElementNewData).orgImagePath = imageUri
                        }
                    }
                    cropImageProfile?.b(
                        v1(imageUri) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)

                            val findSticker =
                                findViewById<StickerView>(ViewIds.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(ViewIds.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        // Unlike the collage branch, the size comes from the
                                        // selected sticker, not from a collage cell.
                                        a(
                                            findSticker!!.j()!!.toInt(),
                                            findSticker!!.h()!!.toInt()
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(
                                        findSticker!!.j()!!.toInt(),
                                        findSticker!!.h()!!.toInt()
                                    )
                                    b.o = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(ViewIds.stickerView).currentSticker
                                a(
                                    findSticker!!.j()!!.toInt(),
                                    findSticker!!.h()!!.toInt()
                                )
                                b.o = true

                            }
                        }, null
                    )
                } else{
                    // Neither collage nor replace: no element is updated, and only the shared
                    // options are set.
                    cropImageProfile?.b(
                        v1(imageUri) {
                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)
                        }, null
                    )

                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                // Unlike 333, this request takes the picked image from the result intent.
                val result: Uri? = data?.data
                if (isCollage) {

                    if (isNew == "Y") {
                        collageDataNew.get(currentPos).orgImagePath = result
                    } else{
                        collageData.get(currentPos).orgImagePath = result


                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    cropImageProfile?.b(
                        v1(result) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(
                                800,
                                800
                            )

                            val findSticker =
                                findViewById<StickerView>(ViewIds.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(ViewIds.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            collageWid, collageHeight
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(collageWid, collageHeight)
                                    b.o = true
                                }
                            } else{
                                a(collageWid, collageHeight)
                                b.o = true

                            }
                        }, null
                    )

                } else if (imageReplace) {
                    if (findViewById<StickerView>(ViewIds.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(ViewIds.stickerView)
                                .k(findViewById<StickerView>(ViewIds.stickerView).currentSticker)
                        if (templateId.isEmpty()) {
                            collageDataNew[stickerPos].orgImagePath = result


                        } else{
                            (customTemplateData.element_data
                                .get(stickerPos) as CustomElementNewData).orgImagePath = result


                        }
                    }
                    cropImageProfile?.b(
                        v1(result) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(
                                800,
                                800
                            )

                            val findSticker =
                                findViewById<StickerView>(ViewIds.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(ViewIds.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            findSticker!!.j()!!.toInt(),
                                            findSticker!!.h()!!.toInt()
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(
                                        findSticker!!.j()!!.toInt(),
                                        findSticker!!.h()!!.toInt()
                                    )
                                    b.o = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(ViewIds.stickerView).currentSticker
                                a(
                                    findSticker!!.j()!!.toInt(),
                                    findSticker!!.h()!!.toInt()
                                )
                                b.o = true

                            }
                        }, null
                    )
                } else{
                    cropImageProfile?.b(
                        v1(result) {
                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)
                        }, null
                    )

                }
            } else {
                // Cancelling clears both modes so the next picked image is not applied to a
                // collage cell or a sticker by mistake.
                if (isCollage) {
                    isCollage = false
                }
                imageReplace = false
            }
        } else if (requestCode == 1100) {
            // Like 333, this reads from imageUri; unlike 1200, it does not set isOtherChanges.
            if (resultCode == Activity.RESULT_OK) {
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(imageUri!!),
                        imageUri.toString()
                    )

                // The bitmap is kept in backgroundBitmap as well as shown in imgBgTemplate.
                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(ViewIds.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 1200) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                val uri: Uri = data?.data!!
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(uri),
                        uri.toString()
                    )

                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(ViewIds.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 203) {
            // Nothing to do for this request
        } else if (requestCode == 567) {
            if (resultCode == Activity.RESULT_OK) {
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                val uri: Uri? = data?.data
                imageReplace = false
                // The selected sticker's position addresses the same slot in customTemplateData's
                // element list.
                val p: Int =
                    findViewById<StickerView>(ViewIds.stickerView)
                        .k(findViewById<StickerView>(ViewIds.stickerView).currentSticker)
                var newData = (customTemplateData.getElement_data()
                    .get(p) as CustomElementNewData)
                customTemplateData.getElement_data()
                    .set(p, newData)
                // setupTemplate(false) redraws from customTemplateData, so the element list must
                // be updated before this call.
                setupTemplate(false)
            }
        } else if (requestCode == 666) {
            // Runs whatever the result code is.
            AppGlobals.recentActions
                .add("Edit Custom Content")
            val intent: Intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("type", "custom")
            startActivity(intent)
            // finish() takes the editor off the back stack, so going back from DownloadsActivity
            // does not return here.
            finish()
        } else if (requestCode == SELECT_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked video is not used directly; it goes through CustomVideoCropActivity
                // first, whose result comes back under 1111.
                val videoPath = AnalyticsHelper().getPath(this, data!!.data!!, "video")
                val intent: Intent = Intent(
                    this,
                    CustomVideoCropActivity::class.java
                )
                intent.putExtra("vidPath", videoPath)
                intent.putExtra("from", "videoTemplate")
                intent.putExtra("vidCanvasWidth", vidCanvasWidth)
                intent.putExtra("vidCanvasHeight", vidCanvasHeight)
                startActivityForResult(intent, 1111)
            }
        }
        else if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                // CustomVideoCropActivity must return the path under "finalVid"; a missing extra
                // throws here.
                selectedVideoPath = data!!.getStringExtra("finalVid")!!
                // Only image elements that already have a video_src get the new path; every other
                // element is left as it is.
                for (i: Int in collageDataNew.indices) {
                    if (collageDataNew.get(i).type == "image") {
                        if (!collageDataNew.get(i).video_src.isNullOrEmpty()) {
                            collageDataNew.get(i).setVideo_src(selectedVideoPath)
                        }
                    }
                }
                // Redrawn once after the loop, not once per updated element.
                setupTemplateNew(false)
            }
        } else if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                // The download continues only on RESULT_OK; any other result leaves it stopped.
                downloadContinue()
            }
        }
    }

}
