/*
 * Screen for creating or editing one business service or product entry, with an optional square
 * image picked through a cropper. `onCreate` sets the input filters, registers the crop launcher
 * and creates the view model, then `getData` pre-fills the form and `onClickView` wires up the
 * buttons. The fields `id` and `imagePath` are filled by `getData` or by a crop result, and they
 * are read when saving or deleting. Both save and delete return `RESULT_OK` and finish once the
 * view model's `LiveData` first emits.
 */
package com.telrefen.view.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ProfileBusinessProductModel
import com.telrefen.view.viewmodel.ECardViewModel
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.telrefen.common.ImagePathResolver
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.MinMaxInputFilter
import com.telrefen.common.SpaceInputFilter
import kotlinx.android.synthetic.main.activity_add_services.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class AddBusinessServiceActivity : AppCompatActivity() {
    /**
     * Assigned in `onCreate`. While it is null, the `?.launch` calls in the click listeners do
     * nothing.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    /**
     * Stays empty for a new entry and takes the passed entry's id when editing. The same value
     * goes to both save and delete.
     */
    private var id = ""
    /**
     * Holds the existing entry's image string or a locally resolved path from the last successful
     * crop. Save sends it exactly as stored.
     */
    private var imagePath = ""
    var eCardViewModel: ECardViewModel? = null

    /**
     * Only `validateForm` writes these fields, storing trimmed text. Save reads the text fields
     * directly.
     */
    var servicesName: String? = ""
    var servicesDescription: String? = ""

    /**
     * `intent.extras!!` makes a missing extras bundle throw, so callers must always start this
     * screen with extras, even when adding.
     */
    private fun getData() {
        if (intent.extras!!.getSerializable("businessProduct") != null) {
            val data = intent.extras!!.getSerializable("businessProduct") as ProfileBusinessProductModel
            id = data.id

            // An empty image string keeps the add-image placeholder visible instead of the image
            // view.
            if (data.service_product_img.isNotEmpty()) {
                imagePath = data.service_product_img
                linAddImage.visibility = View.GONE
                imgServiceImage.visibility = View.VISIBLE
                Glide.with(this).load(imagePath).into(imgServiceImage)
            }

            // These texts are set before the price watcher below is attached, so the pre-filled
            // offer price is not cleared by `etPrice.setText`.
            etServiceName.setText(data.title)
            etYourServiceDescription.setText(data.description)
            etPrice.setText(data.price)
            etOfferPrice.setText(data.offer_price)
            // The delete button is shown only when an existing entry was passed in.
            btnDelete.visibility = View.VISIBLE
        } else {
            btnDelete.visibility = View.GONE
        }

        // Every change to the price first clears the offer price. Afterwards, a non-empty price
        // replaces the offer field's filters with a `MinMaxInputFilter` built from "0" and the
        // trimmed price. For example, typing 500 gives bounds "0" and "500".
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etOfferPrice.setText("")
            }

            override fun afterTextChanged(s: Editable?) {
                if (etPrice.text.toString().trim().isNotEmpty()) {
                    etOfferPrice.filters = arrayOf<InputFilter>(MinMaxInputFilter("0", etPrice.text.toString().trim()))
                }
            }
        })
    }

    private fun onClickView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The picker opens only after camera and both storage permissions are all granted. Any
        // denial leaves the screen unchanged.
        linAddImage.setOnClickListener {
            // The builder has nothing enabled, so this replaces the process VM policy with one
            // that detects nothing.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            Dexter.withActivity(this@AddBusinessServiceActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report!!.areAllPermissionsGranted()) {
                            cropImageProfile?.launch(
                                CropImageContractOptions(null, CropImageOptions().apply {
                                    guidelines = CropImageView.Guidelines.ON
                                    outputCompressFormat = Bitmap.CompressFormat.PNG
                                    aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
                                })
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission dialog appear again
                        // instead of stopping the request.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        // Tapping the shown image re-crops without a permission check. This view only becomes
        // visible after an image was set.
        imgServiceImage.setOnClickListener {
            cropImageProfile?.launch(
                CropImageContractOptions(null, CropImageOptions().apply {
                    guidelines = CropImageView.Guidelines.ON
                    outputCompressFormat = Bitmap.CompressFormat.PNG
                    aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
                })
            )
        }

        // Nothing is sent unless validation passes. The button swaps with the progress bar while
        // waiting. The observer ignores the emitted value and treats any emission as completion.
        btnSave.setOnClickListener {
            if (validateForm()) {
                pbSave.visibility = View.VISIBLE
                btnSave.visibility = View.GONE
                eCardViewModel?.let {
                    it.addBusinessProductorService(
                        this,
                        id,
                        imagePath,
                        etServiceName.text.toString(),
                        etYourServiceDescription.text.toString(),
                        etPrice.text.toString(),
                        etOfferPrice.text.toString()
                    )?.observe(this, Observer {
                        pbSave.visibility = View.GONE
                        btnSave.visibility = View.VISIBLE

                        // `is_update` carries the `is_service_product` extra, or an empty string
                        // when that extra was absent.
                        AnalyticsHelper().logEvent(this, "your_e_profile_option_add_update", Bundle().apply {
                            putString("screen_name", "Your e Profile Add Services")
                            putString("previous_screen_name", "Your e Profile Services")
                            putString("your_e_profile_option", "Services or Products")
                            putString("is_update", isServiceProduct)
                            putString(
                                "Cat1_Cat2_val_element",
                                "Individual Value_Career_Marketability"
                            )
                            putString("user_ID", PrefsUtils(this@AddBusinessServiceActivity).userId)
                        })

                        val intent = Intent().apply {
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    })
                }
            }
        }

        // Deletion starts at once, with no confirmation and no validation, using the `id` taken
        // from the passed entry.
        btnDelete.setOnClickListener {
            pbDelete.visibility = View.VISIBLE
            btnDelete.visibility = View.GONE
            eCardViewModel?.let {
                it.deleteService(
                    this,
                    id
                )?.observe(this, Observer {
                    pbDelete.visibility = View.GONE
                    btnDelete.visibility = View.VISIBLE

                    val intent = Intent().apply {
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                })
            }
        }
    }

    /**
     * Checks run in order: name, then description. Only the first empty field gets an error and
     * focus. For example, when both are blank, only the name is flagged, and the description is
     * flagged on the next attempt.
     */
    private fun validateForm(): Boolean {
        servicesName = etServiceName.text.toString().trim()
        servicesDescription = etYourServiceDescription.text.toString().trim()
        return when {
            servicesName!!.isEmpty() -> {
                etServiceName.error = resources.getString(R.string.error_name)
                etServiceName.requestFocus()
                false
            }

            servicesDescription!!.isEmpty() -> {
                etYourServiceDescription.error = resources.getString(R.string.error_description)
                etYourServiceDescription.requestFocus()
                false
            }

            else -> {
                true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Read once from the launching intent in `onCreate` and only used in the save analytics event.
     */
    var isServiceProduct = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_services)

        AnalyticsHelper().trackScreen(this, "Your e Profile Add Services")

        if (intent.getStringExtra("is_service_product") != null) {
            isServiceProduct = intent.getStringExtra("is_service_product")!!
        }

        // Both text fields get only `SpaceInputFilter`, which replaces any filters set in the
        // layout.
        etServiceName.filters = arrayOf<InputFilter>(SpaceInputFilter)
        etYourServiceDescription.filters = arrayOf<InputFilter>(SpaceInputFilter)

        // Only successful crops are handled. The cropped content `Uri` is copied into a file in
        // the app's data directory, named from `getFileName`, and that file path is then passed
        // through `ImagePathResolver`.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uri: Uri? = result.uriContent
                var destination: String? = AnalyticsHelper().getFileName(uri!!, this@AddBusinessServiceActivity)!!
                var mPath: String? = null
                //connection with the file path and saving into app specific directory
                val resolver: ContentResolver? = contentResolver
                if (resolver != null) {
                    val baseDir = File(applicationInfo.dataDir)
                    // `.name` drops any directory parts of the file name. The canonical-parent
                    // check on the next statement opens the source stream only when the temp file
                    // sits directly inside `dataDir`, and otherwise `mPath` stays null.
                    val tempFile = File(baseDir, File(destination ?: "").name)
                    try {
                        val inputStream: InputStream? =
                            if (tempFile.canonicalFile.parentFile == baseDir.canonicalFile) resolver.openInputStream(uri) else null
                        if (inputStream != null) {
                            val outputStream = FileOutputStream(tempFile)
                            var read: Int
                            val bytes = ByteArray(1024)
                            // Copies in 1024-byte chunks until `read` returns a non-positive
                            // count, which happens at end of stream.
                            while (inputStream.read(bytes).also { read = it } > 0) {
                                outputStream.write(bytes, 0, read)
                            }
                            outputStream.close()
                            inputStream.close()
                            mPath = tempFile.absolutePath
                        }
                    } catch (e: IOException) {
                        // copying failed, the path stays null
                    }
                }
                // When the copy did not happen, the callback returns here and the previous image
                // and views stay as they were.
                destination = mPath ?: return@registerForActivityResult
                imagePath = destination!!
                val imagePathResolver = ImagePathResolver()
                // `imagePath` is overwritten by the resolver's result, and a null result throws
                // through `!!`.
                imagePath = imagePathResolver.resolve(this, destination)!!
                linAddImage.visibility = View.GONE
                imgServiceImage.visibility = View.VISIBLE
                Glide.with(this).load(imagePath).into(imgServiceImage)
            }
        }

        // The view model is created before `getData` and `onClickView`, so the save and delete
        // listeners see a non-null `eCardViewModel`.
        eCardViewModel = ViewModelProvider(this)[ECardViewModel::class.java]
        getData()
        onClickView()
    }
}
