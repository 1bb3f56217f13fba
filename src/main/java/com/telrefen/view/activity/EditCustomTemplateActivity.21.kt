package com.telrefen.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.provider.MediaStore
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.network.ApiService
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.Frame
import com.telrefen.view.model.ResponseModel
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.security.MessageDigest
import com.telrefen.network.Status

class EditCustomTemplateActivity : AppCompatActivity() {

  private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
  private var customTemplateViewNewModel = CustomTemplateNewViewModel()
  private var customTemplateViewModel = CustomTemplateViewModel()
  var frames = ArrayList<Frame>()
  var totalImageCount = 0
  var txtProgress: TextView? = null
  var progressBar: ProgressBar? = null
  lateinit var previousScreen: String
  private var i = 0

  var stickers: ArrayList<CustomElement> = arrayListOf()

  private var catId = ""
  lateinit var selectedVideoPath: String
  lateinit var selectedAudioPath: String
  private var templateId = ""
  private var templateImageId = ""
  var isVideoTemplate: Boolean = false
  var finalFile: File? = null
  var videoCreateYourOwn: String? = ""
  var videoReadyToEditTemplate: String? = ""
  var videoGridCollage: String? = ""
  var type: String? = ""
  var timer: CountDownTimer? = null
  var timerFinished: Boolean = false
  var width: Int = 0
  var vidCanvasWidth = 0f
  var vidCanvasHeight = 0f
  var sizeId = "2"
  var selectedFrame: Frame? = null
  var textReplace: Boolean = false
  var waterMarkBitmap: Bitmap? = null

  private var customTemplateCatId: String? = ""
  private var notificationTrack: String? = ""


  fun takeCameraImage() {
    Dexter.withActivity(this)
      .withPermissions(Manifest.permission.CAMERA)
      .withListener(object : MultiplePermissionsListener {

        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
          // A null report throws here.
          if (report?.areAllPermissionsGranted()!!) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Without this check, startActivityForResult would throw when no camera app can handle
            // the intent.
            if (intent.resolveActivity(packageManager) != null) {
              // imageUri is set before launch so the result handler for code 333 can read the
              // photo from it.
              imageUri = getUri()
              intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
              startActivityForResult(intent, 333)
            }
          }
        }

        override fun onPermissionRationaleShouldBeShown(
          permissions: MutableList<PermissionRequest>?, token: PermissionToken?
        ) {
          // Continues to the system permission dialog without showing a rationale.
          token?.continuePermissionRequest()
        }

      }).check()
  }

  fun takeCameraImageForBackground() {
    Dexter.withActivity(this)
      .withPermissions(Manifest.permission.CAMERA)
      .withListener(object : MultiplePermissionsListener {

        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
          if (report?.areAllPermissionsGranted()!!) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(packageManager) != null) {
              // Same flow as takeCameraImage; request code 1100 marks the photo as a background
              // image.
              imageUri = getUri()
              intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
              startActivityForResult(intent, 1100)
            }
          }
        }

        override fun onPermissionRationaleShouldBeShown(
          permissions: MutableList<PermissionRequest>?, token: PermissionToken?
        ) {
          token?.continuePermissionRequest()
        }

      }).check()
  }


  /**
   * Two upload paths: a template id other than empty or "0" goes through the view model; anything
   * else builds a multipart form and posts it directly. Sharing only starts once the server has
   * taken the file.
   */
  fun uploadVideo(type: String) {
    if (finalFile != null) {
      if (templateId.isNotEmpty() && templateId != "0") {
        customTemplateViewNewModel.downloadCustomTemplateImageReady(
          this, finalFile, catId, templateId, "video"
        ).observe(this, Observer {
          when (it.status) {
            Status.ERROR -> {}
            Status.SUCCESS -> {
              shareVideo(FileProvider.getUriForFile(
                this, "com.telrefen.fileprovider", finalFile!!
              ))
            }
            Status.LOADING -> {}
          }
        }
        )
      } else {
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)
        multipartBody.addFormDataPart(
          "business_id", PrefsUtils(this).getBusinessId()!!
        )
        multipartBody.addFormDataPart(
          "custom_temp_cat_id",
          if (templateImageId.isEmpty()) catId else customTemplateCatId!!
        )
        multipartBody.addFormDataPart(
          "custom_temp_id",
          if (templateImageId.isEmpty()) "" else templateImageId
        )
        multipartBody.addFormDataPart("data_type", "video")
        multipartBody.addFormDataPart("custom_type", type)
        if (finalFile != null) {
          when {
            type == "image" -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "image/*".toMediaTypeOrNull()
              )
            )
            else -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "video/*".toMediaTypeOrNull()
              )
            )
          }
        }

        // Base64 SHA-1 hash of the app's signing certificate, sent along with the request
        var keyHash = ""
        // If the signature lookup throws, keyHash stays empty and the request is still sent.
        // trim() drops the line break that Base64.DEFAULT appends.
        try {
          val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
          val md = MessageDigest.getInstance("SHA-1")
          md.update(packageInfo.signatures[0].toByteArray())
          keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim()
        } catch (e: Exception) {
          e.printStackTrace()
        }

        ApiService.getApiService().downloadCustomTemplateImage(
          PrefsUtils(this).getUserToken(), keyHash, "android", "4.01",
          multipartBody.build()
        ).enqueue(object : Callback<ResponseModel> {
          override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
            // Sharing and closing the dialog happen only when the HTTP call succeeds and the body
            // status is 1; every other outcome leaves the dialog open.
            if (response.isSuccessful && response.body()!!.status == 1) {
              shareVideo(FileProvider.getUriForFile(
                this@EditCustomTemplateActivity, "com.telrefen.fileprovider", finalFile!!
              ))
              closeDialog()
            }
          }

          override fun onFailure(call: Call<ResponseModel>, t: Throwable) {}
        })
      }
    } else {
      Toast.makeText(
        this, resources.getString(R.string.image_not_created), Toast.LENGTH_SHORT
      ).show()
    }
  }


  private fun loadFrames() {
    customTemplateViewModel.getFrames(
      this,
      PrefsUtils(this).getBusinessId()!!,
      sizeId,
      notificationTrack!!
    ).observe(this, Observer {
      when (it.status) {
        Status.ERROR -> {

        }
        Status.SUCCESS -> {
          // The "No Frame" entry, with frame_id "0", is added before the server frames so it is
          // always row 0. The list is not cleared here, so each SUCCESS appends again.
          frames.add(Frame(frame_id = "0", frame_title = "No Frame"))
          frames.addAll(it.data!!.frames)
        }
        Status.LOADING -> {

        }
      }
    })
  }

  private fun setStickers() {
    // Half-expanded sheet with a four-column sticker grid.
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).layoutManager = GridLayoutManager(this, 4)
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).adapter = CustomStickerAdapter(this, stickers)
    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).setHasFixedSize(true)
  }

  fun getHeight(text: String?, pixels: Float, width: Int, txt: Typeface?): Int {
    val title = TextView(this)
    title.text = text
    title.includeFontPadding = false
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    if (txt != null) {
      title.typeface = txt
    }
    // measure(0, 0) passes UNSPECIFIED for both sides, so the text is not wrapped to any width and
    // the height covers only its explicit lines. Font padding is left out to keep the height
    // tight.
    title.measure(0, 0)
    return title.measuredHeight
  }

  class FrameAdapter(
    val activity: EditCustomTemplateActivity,
    val frames: ArrayList<Frame>
  ) : RecyclerView.Adapter<FrameAdapter.Holder>() {
    override fun getItemCount(): Int = frames.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
      when (position) {
        0 -> {
          val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
          )
          // 8dp rounded to pixels, e.g. density 2.75 gives 8 × 2.75 + 0.5 = 22.5, which truncates
          // to 22 px.
          params.marginStart =  ((8f * activity.resources.displayMetrics.density) + 0.5f).toInt()
          params.marginEnd = ((8f * activity.resources.displayMetrics.density) + 0.5f).toInt()
          holder.itemView.layoutParams = params
        }
      }
      Glide.with(activity).load(frames[position].thumb_img).into(holder.imgElement)
      // The "no frame" label shows only for an empty frame_id.
      if(frames[position].frame_id.isEmpty()) {
        holder.txtNoFrame.visibility = View.VISIBLE
        holder.txtNoFrame.setTextColor(Color.BLACK)
      }else{
        holder.txtNoFrame.visibility = View.GONE
      }

      holder.imgElement.setBackgroundColor(Color.WHITE)
      holder.itemView.setOnClickListener {
        // The click uses the position captured at bind time.
        activity.selectFrame(frames[position])
        activity.manageEditFeature("frame")
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
      return Holder(
        LayoutInflater.from(activity).inflate(R.layout.row_custom_element, parent, false)
      )
    }

    /**
     * Each position gets its own view type, so a holder is never reused at another position and
     * the margins set for row 0 stay on row 0.
     */
    override fun getItemViewType(position: Int): Int = position

    /**
     * Row class
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val imgElement = itemView.findViewById<AppCompatImageView>(R.id.imgCustomElement)
      val txtNoFrame: AppCompatTextView
      init {
        txtNoFrame = itemView.findViewById<AppCompatTextView>(R.id.txtNoFrame)
      }

    }

  }

}
