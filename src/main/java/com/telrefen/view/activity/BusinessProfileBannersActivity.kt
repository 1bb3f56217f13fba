/*
 * Shows the user's business profile banners, lets them add one by cropping an image and uploading
 * it, and lets them delete one from a confirmation sheet. onCreate registers the crop launcher,
 * gets the ECardViewModel, loads the current banners and wires the clicks. An added banner goes
 * from the permission check to the cropper, is copied into the app's data directory and is
 * uploaded, and the server's reply redraws the list through setupBanners. A delete starts in the
 * nested adapter, which removes the row locally and then calls the activity's removeBanner. The
 * isChanged flag links uploads to onBackPressed, which reports RESULT_OK to the caller.
 */
package com.telrefen.view.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ProfileBusinessBannerDataModel
import com.telrefen.view.model.ProfileBusinessBannerModel
import com.telrefen.view.viewmodel.ECardViewModel
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PathHelper
import com.google.gson.JsonObject
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.SizeConstraint
import kotlinx.android.synthetic.main.activity_profile_banners.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class BusinessProfileBannersActivity : AppCompatActivity() {

    /**
     * Registered in onCreate before the activity starts, as the activity result API requires, and
     * launched from the add-banner click only after all permissions are granted.
     */
    var cropImage: ActivityResultLauncher<CropImageContractOptions>? = null
    private var eCardViewModel: ECardViewModel? = null

    /**
     * Set when a cropped image goes to upload, and read by onBackPressed to decide whether the
     * caller receives RESULT_OK.
     */
    var isChanged = false

    /**
     * Taken from the "is_banner" extra when it is present and empty otherwise; it is used only as
     * the is_update analytics parameter after an upload.
     */
    var isBanner = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_banners)
        AnalyticsHelper().logScreenView(this, "Add e Profile Banner")


        if (intent.getStringExtra("is_banner") != null)
            isBanner = intent.getStringExtra("is_banner")!!

        // Runs only for a successful crop; a cancelled or failed crop leaves the screen unchanged.
        cropImage = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val pathHelper = PathHelper()
                var uri = result.uriContent!!
                // The name of the content URI's file becomes the name of the copy, so a later crop
                // with the same name overwrites the earlier copy in dataDir.
                val fileName = AnalyticsHelper().getFileName(uri, this)!!
                var finalPath: String? = null
                val resolver: ContentResolver? = this.getContentResolver()
                if (resolver != null) {
                    // Copy the cropped image into the app's data directory
                    val filePath = this.applicationInfo.dataDir + File.separator + fileName
                    val file = File(filePath)
                    // Bytes are copied in 1024-byte chunks until read returns no more data, and
                    // finalPath is set only after both streams are closed, so it always names a
                    // complete copy.
                    try {
                        val inputStream: InputStream? = resolver.openInputStream(uri)
                        if (inputStream != null) {
                            val outputStream: OutputStream = FileOutputStream(file)
                            val buf = ByteArray(1024)
                            var len: Int
                            while (inputStream.read(buf).also { len = it } > 0) outputStream.write(
                                buf,
                                0,
                                len
                            )
                            outputStream.close()
                            inputStream.close()
                            finalPath = file.absolutePath
                        }
                    } catch (ignore: IOException) {
                    }
                }

                // PathHelper resolves the path of the copy before upload. The shimmer stays on and
                // the list stays hidden until uploadBanner's observer passes the reply to
                // setupBanners.
                var actualImagePath = pathHelper.getImagePath(this, finalPath!!)!!
                isChanged = true
                shimmerBusinessBanners.visibility = View.VISIBLE
                ltMain.visibility = View.GONE
                uploadBanner(actualImagePath)

            }
        }


        // Must be created before getBanners and onViewClick, because both call it through the
        // nullable field.
        eCardViewModel = ViewModelProvider(this).get(ECardViewModel::class.java)
        getBanners()
        onViewClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onViewClick() {

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        ltAddBanner.setOnClickListener {

            // Camera and both storage permissions are requested together, and the cropper opens
            // only when every one of them is granted.
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report!!.areAllPermissionsGranted()) {
                            // With no URI given, the crop library asks the user for the source.
                            // The crop is fixed at 3:2 and saved as PNG.
                            cropImage?.launch( CropImageContractOptions(null, CropImageOptions().apply {

                                guidelines = CropImageView.Guidelines.ON
                                 outputCompressFormat = Bitmap.CompressFormat.PNG
                                aspectRatioX = 3; aspectRatioY = 2; fixAspectRatio = true
                            }))  }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest?>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the request shows the system prompt again instead of a custom
                        // rationale.
                        token?.continuePermissionRequest();
                    }
                }).check();

        }
    }


    private fun getBanners() {
        // The observer is tied to this activity's lifecycle, and a null reply leaves the shimmer
        // showing.
        eCardViewModel?.geteProfileBanners(this)?.observe(this) {
            if (it != null) {
                setupBanners(it)
            }
        }
    }

    /**
     * Called from the adapter after the row is already removed locally. The server reply is only
     * logged, so the list is not redrawn from it.
     */
    private fun removeBanner(profileBusinessBanner: ProfileBusinessBannerModel) {
        eCardViewModel?.removeBanner(this, profileBusinessBanner.id)?.observe(this) {
            Log.e("bannerRemoved", it.toString())
        }
    }

    private fun uploadBanner(path: String) {
        shimmerBusinessBanners.visibility = View.VISIBLE
        ltMain.visibility = View.GONE
        // A non-null reply first logs the add or update analytics event with the user ID from
        // PrefsUtils and then redraws the list from that same reply.
        eCardViewModel?.uploadBanner(this, path)?.observe(this) {
            if (it != null) {
                var bundle = Bundle()
                bundle.putString("screen_name", "Add e Profile Banner")
                bundle.putString("previous_screen_name", "Your e Profile UnPublish")
                bundle.putString("your_e_profile_option", "Banners")
                bundle.putString("is_update", isBanner)
                bundle.putString(
                    "Cat1_Cat2_val_element", "Individual Value_Career_Marketability"
                )
                bundle.putString("user_ID", PrefsUtils(this).userId)
                AnalyticsHelper().logEvent(this, "your_e_profile_option_add_update", bundle)
                setupBanners(it)
            }
        }

    }


    /**
     * Hides the shimmer and parses the reply into ProfileBusinessBannerDataModel. Both the initial
     * load and each upload end here.
     */
    private fun setupBanners(jsonResults: JsonObject) {

        shimmerBusinessBanners.visibility = View.GONE
        ltMain.visibility = View.VISIBLE
        var profileBusinessBannerDataModel: ProfileBusinessBannerDataModel =
            Gson().fromJson(jsonResults.toString(), ProfileBusinessBannerDataModel::class.java)

        // Every non-empty reply gets a new layout manager and adapter, which replace the previous
        // list. An empty banner_data leaves the RecyclerView as it was.
        if (profileBusinessBannerDataModel.banner_data.size > 0) {
            rvBanners.layoutManager = LinearLayoutManager(this)

            rvBanners.adapter = ProfileBannersAdapter(
                this,
                profileBusinessBannerDataModel.banner_data
            )
            rvBanners.setHasFixedSize(true)
        }
    }


    /**
     * Holds the activity so it can load images with Glide, open the delete sheet and call the
     * activity's removeBanner.
     */
    class ProfileBannersAdapter(
        activity: BusinessProfileBannersActivity,
        bannerData: ArrayList<ProfileBusinessBannerModel>
    ) :
        RecyclerView.Adapter<ProfileBannersAdapter.Holder>() {

        val bannerData: ArrayList<ProfileBusinessBannerModel>
        val activity: BusinessProfileBannersActivity

        init {
            this.bannerData = bannerData
            this.activity = activity
        }

        override fun getItemCount(): Int {
            return bannerData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // The light gray color shows until Glide has loaded banner_image.
            Glide.with(activity)
                .load(bannerData[position].banner_image)
                .apply(RequestOptions.placeholderOf(R.color.colorLightGray))
                .into(holder.imgProfileBanner)

            // The click uses the position captured at bind time. notifyDataSetChanged after a
            // delete rebinds every row, so later clicks get the new positions.
            holder.imgDelete.setOnClickListener {
                deleteBanner(bannerData[position], position)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

            var v = LayoutInflater.from(activity).inflate(R.layout.row_profile_banner, parent, false)
            return Holder(v);
        }

        class Holder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            val imgProfileBanner = itemView.findViewById<AppCompatImageView>(R.id.imgProfileBanner)
            val imgDelete = itemView.findViewById<AppCompatImageView>(R.id.imgDeleteBanner)
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView never reuses a
         * holder from one row for another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Reuses the confirmation dialog layout as a bottom sheet and hides its image, upgrade and
         * OK parts so that only the question and the Yes and No buttons show.
         */
        private fun deleteBanner(profileBusinessBanner: ProfileBusinessBannerModel, index: Int) {

            val inflater = LayoutInflater.from(activity)
            val dialogView = inflater.inflate(R.layout.dialog_download_conformation, null)
            val dialog =
                Dialog(activity, R.style.MaterialDialogSheet)

            val window = dialog.getWindow()
            val wlp = window?.attributes
            wlp?.windowAnimations = R.style.DialogAnimation
            dialog.setContentView(dialogView)

            // Because the sheet cannot be cancelled, only Yes, No or the close icon dismiss it.
            dialog.setCancelable(false)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.window?.setGravity(Gravity.BOTTOM)

            val txtDescription = dialog.findViewById<AppCompatTextView>(R.id.txtDescription)
            val btnNo = dialog.findViewById<Button>(R.id.btnNo)
            val btnYes = dialog.findViewById<Button>(R.id.btnYes)

            val btnUpgrade = dialog.findViewById<Button>(R.id.btnUpgrade)
            val btnOk = dialog.findViewById<Button>(R.id.btnOk)

            val imgCloseDialog = dialog.findViewById<AppCompatImageView>(R.id.imgCloseDialog)
            val linImg = dialog.findViewById<LinearLayoutCompat>(R.id.linImg)

            linImg.visibility = View.GONE
            btnUpgrade.visibility = View.GONE
            btnOk.visibility = View.GONE

            txtDescription.setText("Are you sure want to delete?")
            btnNo.setText("No")
            btnYes.setText("Yes")
            // The banner is removed from bannerData and the list refreshed before the server
            // request, so the row disappears without waiting for the reply.
            btnYes.setOnClickListener {
                if (dialog.isShowing) {

                    dialog.dismiss()
                }
                bannerData.removeAt(index)

                notifyDataSetChanged()
                (activity as BusinessProfileBannersActivity).removeBanner(profileBusinessBanner)

            }

            btnNo.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            imgCloseDialog.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            if (!dialog.isShowing) {
                dialog.show()
            }

        }


    }

    /**
     * After an upload the activity finishes with RESULT_OK so the caller can refresh; otherwise
     * the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (isChanged) {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Suspends while Compressor writes a compressed copy of the file, and returns that copy under
     * the given SizeConstraint.
     */
    private suspend fun getCompressedFile(file: File): File =
        Compressor.compress(applicationContext, file) {

            constraint(SizeConstraint(0))
        }


    //region using Coroutines
    private fun compressFile(file: File): File {
        // runBlocking holds the calling thread until the async compression completes, so callers
        // receive a plain File without being suspend functions themselves.
        var imageCompressed: File? = null
        runBlocking {
            val imageCompressedDef: Deferred<File> =
                async { getCompressedFile(file) }
            imageCompressed = imageCompressedDef.await()
        }
        return imageCompressed!!
    }


}
