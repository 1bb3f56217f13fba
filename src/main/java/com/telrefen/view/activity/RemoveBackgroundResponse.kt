/*
 * Handles the HTTP response from a background removal call. Type "local" expects a JSON body with
 * status and file_url, and any other type is treated as the main service, whose 200 response
 * carries output_image_url. On success, it counts one used credit for users without a business
 * subscription, downloads the result image with Glide and passes it with the original file path to
 * dialogBottomLogoBgRemove. A failed download falls back through removeBackgroundFailure. A
 * non-200 main response retries with type "local", while a local status other than "1" restores
 * the original image.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import okhttp3.Response
import java.io.File
import org.json.JSONObject

fun removeBackgroundResponse(type: String, body: Response, activity: EditCustomTemplateActivity, compressedImageFile: File) {
    if (type == "local"){
        // An OkHttp body can be read only once, and a null body or text that is not JSON throws
        // here.
        val responseData = body.body!!.string()
        val jsonObject = JSONObject(responseData)

        Log.e("LocalResponseCode", body.code.toString())
        Log.e("localResponse", jsonObject.toString())

        if (jsonObject.getString("status") == "1") {
            // Only non-subscribed users spend background removal credits
            if (activity.prefsUtils?.isBusinessSubscribe != "Y") {
                // Throws if prefsUtils is null; otherwise the count goes up by one, e.g. 3 becomes
                // 4.
                activity.prefsUtils?.usedBgRemoveCredit = activity.prefsUtils?.usedBgRemoveCredit!! + 1
            }
            // The application context keeps the download independent of the activity's lifecycle.
            val requestBuilder = Glide.with(activity.applicationContext).asBitmap()
                .load(jsonObject.getString("file_url"))
            requestBuilder.into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The progress dialog closes only after the processed bitmap has arrived.
                        activity.pbBgRemoveAnim?.dismiss()
                        activity.dialogBottomLogoBgRemove(compressedImageFile.absolutePath, resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // The credit has already been counted when this fallback runs.
                        removeBackgroundFailure(activity, compressedImageFile)
                    }

                })
        }else {
            // Same restore steps as removeBackgroundFailure, except that the dialog closes before
            // the toast.
            activity.pbBgRemoveAnim?.dismiss()
            Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show()
            if (activity.isCollage) {
                activity.isCollage = false
                activity.isChanges = true
                if (activity.currentPos != -1) {
                    activity.imageList[activity.currentPos] =
                        Uri.fromFile(compressedImageFile)
                    if (activity.isNew == "Y") {
                        val collageModel = activity.collageDataNew[activity.currentPos]
                        collageModel.imagePath =
                            compressedImageFile.absolutePath
                        activity.setupCollageNew(false)
                    }
                    else {
                        val collageModel = activity.collageData[activity.currentPos]
                        collageModel.imagePath =
                            compressedImageFile.absolutePath
                        activity.setupCollage(activity.collageData)
                    }
                }
            } else {
                activity.addDrawableSticker(compressedImageFile.absolutePath, false, false)
            }
        }
    }else {
        // Only a 200 counts as success here, and the body is parsed only in that case.
        if (body.code == 200) {
            if (activity.prefsUtils?.isBusinessSubscribe != "Y") {
                // The credit is counted before the download, so a later download failure still
                // uses one.
                activity.prefsUtils?.usedBgRemoveCredit = activity.prefsUtils?.usedBgRemoveCredit!! + 1
            }
            val responseData = body.body!!.string()
            val jsonObject = JSONObject(responseData)
            val requestBuilder = Glide.with(activity.applicationContext).asBitmap()
                .load(jsonObject.getString("output_image_url"))
            // Same completion path as the local branch, reading output_image_url instead of
            // file_url.
            requestBuilder.into(object :
                CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    activity.pbBgRemoveAnim?.dismiss()
                    activity.dialogBottomLogoBgRemove(compressedImageFile.absolutePath, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    removeBackgroundFailure(activity, compressedImageFile)
                }

            })
        } else {
            // Retry with the local background removal service
            activity.removeBackgroundFromImage(compressedImageFile, "local")
        }
    }
}
