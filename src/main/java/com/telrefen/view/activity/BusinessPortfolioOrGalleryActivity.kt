/*
 * Shows a business profile's gallery images in a three-column grid and lets the user add or delete
 * them. The gallery is loaded through ECardViewModel. Picked images are turned into file paths,
 * compressed on a worker thread, uploaded, and the server's response redraws the grid. Deletes
 * start in the adapter's confirmation dialog, which updates the local list and then calls back
 * into the activity. The isChanged flag, set by any add or delete, makes back navigation return
 * RESULT_OK so the caller can refresh.
 */
package com.telrefen.view.activity

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ProfileBusinessGalleryDataModel
import com.telrefen.view.model.ProfileBusinessGalleryModel
import com.telrefen.view.viewmodel.ECardViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.SizeConstraint
import kotlinx.android.synthetic.main.activity_portfolio_or_gallery.*
import kotlinx.android.synthetic.main.row_profile_gallery.view.*
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.ArrayList

class BusinessPortfolioOrGalleryActivity : AppCompatActivity() {
    private var eCardViewModel: ECardViewModel? = null
    /**
     * Set to true once an image is picked or a delete is confirmed, and never reset; onBackPressed
     * reads it to decide what result to return.
     */
    private var isChanged = false
    /**
     * Holds the "is_gallery" intent extra, or stays empty when it is absent; it is only sent as
     * the "is_update" value of the upload analytics event.
     */
    var isGallery = ""

    /**
     * runBlocking blocks the calling thread until the suspend compressor finishes, so this must be
     * called off the main thread, as onActivityResult does. Any exception from the compressor is
     * thrown to the caller.
     */
    private fun compressFile(actualFile: File): File? {
        var compressed: File? = null
        // Blocks the caller until the compressed file is ready
        runBlocking {
            val job = async { getCompressedFile(actualFile) }
            compressed = job.await()
        }
        return compressed
    }

    /**
     * Compressor writes a new compressed copy of the file and returns it; the SizeConstraint
     * limits the output file size.
     */
    private suspend fun getCompressedFile(file: File): File {
        val context = applicationContext
        return Compressor.compress(context, file) {
            constraint(SizeConstraint(1_097_152))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio_or_gallery)
        // Logs the screen view before the gallery fetch starts.
        AnalyticsHelper().logScreenView(this@BusinessPortfolioOrGalleryActivity,"Your e Profile Add Gallery")
        if (intent.getStringExtra("is_gallery")!=null){
            isGallery = intent.getStringExtra("is_gallery")!!
        }
        eCardViewModel = ViewModelProvider(this).get(ECardViewModel::class.java)
        // getImages must run after the view model is assigned, because the safe call on a null
        // view model would skip the fetch silently.
        getImages()
        onViewClick()
    }

    private fun getImages() {
        eCardViewModel?.getGalleryImages(this@BusinessPortfolioOrGalleryActivity)
            ?.observe(this@BusinessPortfolioOrGalleryActivity, {
                setupGallery(it)
            })

    }

    private fun onViewClick() {

        toolbar.setNavigationOnClickListener { onBackPressed() }
        ltAddImages.setOnClickListener {

            // The picker opens only if every requested permission is granted; a denial does
            // nothing and shows nothing.
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                type = "image/*"
                                // EXTRA_ALLOW_MULTIPLE lets the picker return several images in
                                // clipData or a single image in data; onActivityResult handles
                                // both shapes.
                                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            }
                            // Request code 111 is the value onActivityResult checks to recognise
                            // this picker's result.
                            startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "Select Picture"
                                ), 111
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continues the permission request at once, without showing any rationale.
                        token?.continuePermissionRequest()
                    }

                })
                .check()


        }
    }


    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the image picker is handled; cancelling the picker leaves
        // the screen and isChanged unchanged.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            shimmerBusinessGallery.visibility = View.VISIBLE
            ltMain.visibility = View.GONE
            isChanged = true
            // A multi-select returns its items in clipData, while a single pick may return only
            // data, so clipData is checked first.
            if (data!!.clipData != null) {
                val mClipData: ClipData = data.clipData!!
                val count: Int = mClipData.itemCount
                val compressedFileList = arrayListOf<File>()

                // Every image is compressed one after another on a single worker thread. The whole
                // list is then handed to the UI thread in one upload, so choosing 3 images makes
                // one upload call with up to 3 files.
                Thread {
                    for (i in 0 until count) {
                        val uri: Uri = mClipData.getItemAt(i).uri
                        // Resolves the content URI to a file path so the compressor can read it as
                        // a File.
                        val path = AnalyticsHelper().getPathFromUri(this@BusinessPortfolioOrGalleryActivity, uri, "image")

                        val file = compressFile(File(path))
                        file?.let {
                            compressedFileList.add(it)
                        }
                    }
                    runOnUiThread { uploadImages(compressedFileList) }
                }.start()
            } else if (data.data != null) {
                var compressedFileList = arrayListOf<File>()
                // Unlike the multi-select branch, the path is resolved on the UI thread here, and
                // only the compression runs on the worker thread.
                val filePath = AnalyticsHelper().getPathFromUri(this@BusinessPortfolioOrGalleryActivity, data.data!!, "image")
                val sourceFile = File(filePath!!)
                Thread {
                    val file = compressFile(sourceFile)
                    runOnUiThread {
                        // The upload runs only if compression returned a file.
                        file?.let {
                            compressedFileList.add(it)
                            uploadImages(compressedFileList)
                        }
                    }
                }.start()
            }

        }
    }

    private fun uploadImages(compressedFileList: ArrayList<File>) {
        // The shimmer replaces the main content until setupGallery receives the upload response.
        shimmerBusinessGallery.visibility = View.VISIBLE
        ltMain.visibility = View.GONE


        eCardViewModel?.uploadGalleryImages(
            this@BusinessPortfolioOrGalleryActivity,
            compressedFileList
        )?.observe(this@BusinessPortfolioOrGalleryActivity, {
            // A null response is ignored, so the shimmer stays visible and no analytics event is
            // logged.
            if (it != null) {
                val funEventBundle = Bundle().apply {
                    putString(
                        "previous_screen_name",
                        "Your e Profile UnPublish"
                    )
                    putString("screen_name", "Your e Profile Add Gallery")

                }

                funEventBundle.putString(
                    "your_e_profile_option",
                    "Portfolio or Gallery"
                )
                funEventBundle.putString(
                    "is_update",
                    isGallery
                )

                funEventBundle.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Marketability"
                )

                funEventBundle.putString(
                    "user_ID",
                    PrefsUtils(this@BusinessPortfolioOrGalleryActivity).userId
                )

                AnalyticsHelper().logEvent(this@BusinessPortfolioOrGalleryActivity,"your_e_profile_option_add_update", funEventBundle)

                // The upload response is parsed in the same way as the initial gallery fetch, so
                // the grid shows the server's full list after the upload.
                setupGallery(it)
            }

        })
    }

    /**
     * Swaps the shimmer for the content and parses the JSON into the gallery model through a
     * string round trip.
     */
    private fun setupGallery(response: JsonObject) {
        shimmerBusinessGallery.visibility = View.GONE
        ltMain.visibility = View.VISIBLE
        val model = Gson().fromJson(
            response.toString(),
            ProfileBusinessGalleryDataModel::class.java
        )
        // The adapter is set only when the list has entries. An empty response leaves the
        // RecyclerView with whatever adapter it already had.
        if (model.gallery_data.size > 0) {
            rvGallery.layoutManager = GridLayoutManager(this@BusinessPortfolioOrGalleryActivity, 3)
            rvGallery.adapter =
                BusinessGalleryAdapter(this@BusinessPortfolioOrGalleryActivity, model.gallery_data)
            rvGallery.setHasFixedSize(true)
        }
    }

    @Override
    override fun onBackPressed() {
        // After any change, the activity returns RESULT_OK with an empty intent instead of the
        // default back behaviour.
        if (isChanged) {
            setResult(RESULT_OK, Intent())
            finish()
            return
        }
        super.onBackPressed()
    }

    /**
     * Only asks the server to delete the image by its id; the adapter has already removed it from
     * the visible list, and the response is just logged.
     */
    private fun removeImage(profileBusinessGalleryModel: ProfileBusinessGalleryModel) {
        isChanged = true

        eCardViewModel?.removeGalleryImage(
            this@BusinessPortfolioOrGalleryActivity,
            profileBusinessGalleryModel.id
        )?.observe(this@BusinessPortfolioOrGalleryActivity, {
            Log.e("galleryRemoved", it.toString())
        })
    }

    /**
     * Binds the gallery list to grid cells; the list is changed in place when an item is deleted.
     */
    class BusinessGalleryAdapter(
        val activity: BusinessPortfolioOrGalleryActivity,
        private val galleryData: ArrayList<ProfileBusinessGalleryModel>
    ) :
        RecyclerView.Adapter<BusinessGalleryAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgProfileGallery: AppCompatImageView = view.imgProfileGallery
            val imgDelete: AppCompatImageView = view.imgDeleteGallery

        }

        /**
         * Using the position as the view type gives each position its own type, so a holder is
         * only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(activity)
                .inflate(R.layout.row_profile_gallery, parent, false)

            return Holder(v)
        }

        override fun getItemCount(): Int {
            return galleryData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Glide first loads a thumbnail at 1% of the full size and shows the light gray colour
            // if loading fails.
            Glide.with(activity)
                .load(galleryData[position].gallery_image)
                .apply(RequestOptions.errorOf(R.color.colorLightGray))
                .thumbnail(0.01f)
                .into(holder.imgProfileGallery)


            holder.imgDelete.setOnClickListener {
                // The position captured at bind time chooses both the model and the index that
                // deleteImage removes.
                deleteImage(galleryData[position], position)
            }
        }

        private fun deleteImage(
            profileGalleryModel: ProfileBusinessGalleryModel,
            position: Int
        ) {

            // Inflates a shared confirmation layout and hides its unused parts, leaving a Yes/No
            // prompt shown as a full-width sheet at the bottom of the screen.
            val deleteDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_download_conformation, null)

            var params: WindowManager.LayoutParams? = null


            val deleteDialog = Dialog(activity, R.style.MaterialDialogSheet)
            val window = deleteDialog.window

            if (window != null) {
                params = window.attributes
            }
            // Changes the window's attributes object in place to set the dialog's enter and exit
            // animation.
            params?.windowAnimations = R.style.DialogAnimation
            deleteDialog.setContentView(deleteDialogView)
            // Because the dialog cannot be cancelled, it closes only through No, Yes or the close
            // icon.
            deleteDialog.setCancelable(false)
            deleteDialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            deleteDialog.window?.setGravity(Gravity.BOTTOM)

            val txtDescription = deleteDialog.findViewById<AppCompatTextView>(R.id.txtDescription)
            val btnNo = deleteDialog.findViewById<Button>(R.id.btnNo)
            val btnYes = deleteDialog.findViewById<Button>(R.id.btnYes)
            val btnUpgrade = deleteDialog.findViewById<Button>(R.id.btnUpgrade)
            val btnOk = deleteDialog.findViewById<Button>(R.id.btnOk)
            val imgCloseDialog = deleteDialog.findViewById<AppCompatImageView>(R.id.imgCloseDialog)
            val linImg = deleteDialog.findViewById<LinearLayoutCompat>(R.id.linImg)

            linImg.visibility = View.GONE
            btnUpgrade.visibility = View.GONE
            btnOk.visibility = View.GONE
            txtDescription.text = "Are you sure want to delete?"

            btnNo.text = "No"
            btnYes.text = "Yes"

            // Removes the item and redraws the whole list before the server delete is sent, so the
            // grid changes even if that request fails.
            btnYes.setOnClickListener {
                if (deleteDialog.isShowing) deleteDialog.dismiss()
                galleryData.removeAt(position)
                notifyDataSetChanged()
                activity.removeImage(profileGalleryModel)
            }

            btnNo.setOnClickListener {
                if (deleteDialog.isShowing) deleteDialog.dismiss()
            }
            imgCloseDialog.setOnClickListener {
                if (deleteDialog.isShowing) deleteDialog.dismiss()
            }
            // The isShowing check keeps a dialog that is already on screen from being shown a
            // second time.
            if (!deleteDialog.isShowing) deleteDialog.show()

        }

    }
}
