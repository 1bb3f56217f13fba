/*
 * Loads the signed-in user's profile from AccountViewModel, fills an editable form with it, and
 * saves the edited values back through the same view model. The flow is onCreate → initView, which
 * fetches the profile and registers the image cropper, then onClickView, which wires every button.
 * Form values live in mutable fields shared by all handlers. Save copies the text fields into them
 * in validateForm before addUserProfileObserver sends them. City choice returns through
 * onActivityResult under request code 8080 (CitySearchActivity) or 9090 (Places autocomplete).
 * Photos go through permission check, cropper and a copy into the app data directory.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider

import com.telrefen.common.PathResolver
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.InputFilters

import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CityModel
import com.telrefen.view.viewmodel.AccountViewModel
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.webengage.sdk.android.WebEngage

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * Most fields start empty and are filled from the profile response, then overwritten by user
 * actions; addUserProfileObserver sends whatever they hold at Save time.
 */
class ProfileActivity : AppCompatActivity() {

    /**
     * Registered in initView during onCreate; AndroidX requires registration before the activity
     * is started, so launching must only happen from later click handlers.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    var prefUtils: PrefsUtils? = null
    var fullName: String? = ""
    var email: String? = ""
    var mobile: String? = ""
    var gender: String? = ""
    var birthDate: String? = ""
    var loginType: String? = ""
    /**
     * Holds either the server image URL from the profile load or a local file path after cropping;
     * empty means no photo, which validateForm rejects.
     */
    var imagePath: String = ""
    /**
     * "Y" tells the save request the photo was removed; the Remove option sets it and a successful
     * crop resets it to "N".
     */
    var isProfileImageRemove: String? = "N"
    var accountViewModel = AccountViewModel()
    /**
     * sdf uses the display and server form (e.g. "05 Mar 1990"); sdf1 is the numeric form used to
     * convert to and from DatePicker values.
     */
    var userDateFormat: String = "dd MMM yyyy"
    var sdf = SimpleDateFormat(userDateFormat, Locale.US)
    var sdf1 = SimpleDateFormat("dd MM yyyy", Locale.US)
    var sdf2 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    var cityId = ""
    var cityName = ""
    var districtname = ""
    var stateName = ""
    var stateShortName = ""
    var countryName = ""
    var countryShortName = ""
    /**
     * Seed values for DatePickerDialog; the month is zero-based, so without a stored birth date
     * the picker opens on 1 February 2000.
     */
    var selectedDate: Int? = 1
    var selectedMonth: Int? = 1
    var selectedYear: Int? = 2000
    /**
     * Passed to getUserProfile; stays "" when the launching intent has no "notification_track"
     * extra.
     */
    var notificationTrack: String? = ""

    var designation: String = ""
    /**
     * Value of the "from" intent extra; "personal" hides several rows here and skips their checks
     * in validateForm.
     */
    var from: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // initView must run first: it creates prefUtils, initialises Places and registers
        // cropImageProfile, all of which the click handlers set up in onClickView rely on.
        initView()
        onClickView()
    }


    private fun initView() {

        prefUtils = PrefsUtils(this)

        // In "personal" mode only name, designation, mobile and photo stay visible.
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")!!
            if (from == "personal") {
                findViewById<LinearLayoutCompat>(R.id.linEmail).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linGender).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBirthDateMain).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linCity).visibility = View.GONE
            }
        }

        AnalyticsHelper().trackScreen(this@ProfileActivity, "User Profile")

        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }

        // Restricts what can be typed into the name field using the shared name filter.
        findViewById<AppCompatEditText>(R.id.etFullName).setFilters(arrayOf<InputFilter>(InputFilters.nameFilter))

        // Places must be initialised before Autocomplete.IntentBuilder is used in the city click
        // handler.
        com.google.android.libraries.places.api.Places.initialize(
            applicationContext,
            KeySS.googlePlaceKey(),
            Locale.ENGLISH
        )

        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)

        findViewById<ProgressBar>(R.id.pbMain)?.let {
            it.visibility = View.VISIBLE
        }

        // Until the profile arrives the whole window ignores touches and the form is hidden, so no
        // edit or Save can happen on half-filled fields; the observer reverses both.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        findViewById<ScrollView>(R.id.svMain).visibility = View.GONE

        // notificationTrack is non-null here because it starts as "" and is only replaced by a
        // non-null extra.
        accountViewModel.getUserProfile(this@ProfileActivity, notificationTrack!!)
            .observe(
                this,
                { apiResponse ->

                    findViewById<ProgressBar>(R.id.pbMain)?.let {
                        it.visibility = View.GONE
                    }
                    // The spinner and touch block are cleared even for a null response, in which
                    // case the form is shown with its empty defaults.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    findViewById<ScrollView>(R.id.svMain).visibility = View.VISIBLE

                    if (apiResponse != null) {
                        // optString returns "" for a missing key, so every field below becomes ""
                        // rather than null when the server omits it.
                        val jsonObject = JSONObject(apiResponse.toString())
                        fullName = jsonObject.optString("name")
                        WebEngage.get().user().setFirstName(fullName)
                        email = jsonObject.optString("email")
                        mobile = jsonObject.optString("mobile")
                        birthDate = jsonObject.optString("dob")
                        gender = jsonObject.optString("gender")
                        loginType = jsonObject.optString("login_type")
                        imagePath = jsonObject.optString("profile_image")

                        cityId = jsonObject.optString("city_id")
                        cityName = jsonObject.optString("city_name")
                        districtname = jsonObject.optString("dist_name")
                        stateName = jsonObject.optString("state_name")
                        stateShortName = jsonObject.optString("sort_state_name")
                        countryName = jsonObject.optString("country_name")
                        countryShortName = jsonObject.optString("sort_country_name")

                        designation = jsonObject.optString("designation")
                        // The label is only replaced when a city is stored; otherwise the layout's
                        // own text stays.
                        if (cityName != "") {
                            findViewById<AppCompatTextView>(R.id.txtCity).text = "$cityName, $districtname, $stateName, $countryName"
                        }

                        findViewById<AppCompatEditText>(R.id.etFullName).setText(
                            fullName
                        )
                        findViewById<AppCompatEditText>(R.id.etDesignation).setText(designation)
                        // An empty server value falls back to the number or email kept in
                        // preferences.
                        if (mobile!!.isNotEmpty()) {
                            findViewById<AppCompatEditText>(R.id.etMobile).setText(mobile)
                        } else {
                            findViewById<EditText>(R.id.etMobile).setText(prefUtils?.getMobile())
                        }
                        if (email!!.isNotEmpty()) {
                            findViewById<AppCompatEditText>(R.id.etEmailId).setText(email)
                        } else {
                            findViewById<EditText>(R.id.etEmailId).setText(prefUtils?.getUserEmail())
                        }
                        // Whichever identifier the user logged in with is locked; any other login
                        // type locks email, keeping mobile editable.
                        if (loginType.equals("mobile", true)) {
                            findViewById<AppCompatEditText>(R.id.etMobile).isEnabled = false
                        } else {
                            findViewById<AppCompatEditText>(R.id.etEmailId).isEnabled = false
                        }
                        // The edit icon is shown only when a photo exists; the Remove option hides
                        // it again.
                        if (imagePath.isNotEmpty()) {

                            findViewById<AppCompatImageView>(R.id.imgEditProfile).visibility =
                                View.VISIBLE

                            AnalyticsHelper().loadImage(
                                this, imagePath,
                                findViewById<CircleImageView>(R.id.imgProfile)
                            )
                        }

                        // Comparisons ignore case, so the server's "Male" and the click handlers'
                        // "male" select the same chip; any other value leaves all three
                        // unselected.
                        if (gender.equals("Other", true)) {
                            findViewById<AppCompatTextView>(R.id.txtMale)
                                .setBackgroundResource(R.drawable.bg_gender)
                            findViewById<AppCompatTextView>(R.id.txtFemale)
                                .setBackgroundResource(R.drawable.bg_gender)
                            findViewById<AppCompatTextView>(R.id.txtOther)
                                .setBackgroundResource(R.drawable.bg_selected_gender)
                        } else if (gender.equals("Female", true)) {
                            findViewById<AppCompatTextView>(R.id.txtMale)
                                .setBackgroundResource(R.drawable.bg_gender)
                            findViewById<AppCompatTextView>(R.id.txtFemale)
                                .setBackgroundResource(R.drawable.bg_selected_gender)
                            findViewById<AppCompatTextView>(R.id.txtOther)
                                .setBackgroundResource(R.drawable.bg_gender)
                        } else if (gender.equals("Male", true)) {
                            findViewById<AppCompatTextView>(R.id.txtMale)
                                .setBackgroundResource(R.drawable.bg_selected_gender)
                            findViewById<AppCompatTextView>(R.id.txtFemale)
                                .setBackgroundResource(R.drawable.bg_gender)
                            findViewById<AppCompatTextView>(R.id.txtOther)
                                .setBackgroundResource(R.drawable.bg_gender)
                        }
                        // The raw server text is shown as-is; the parse below only seeds the date
                        // picker.
                        findViewById<AppCompatTextView>(R.id.txtDate).text = birthDate

                        if (birthDate!!.isNotEmpty()) {
                            // A birth date that does not match "dd MMM yyyy" throws, and the empty
                            // catch leaves the picker at its default date.
                            try {
                                var date = sdf.parse(birthDate!!)
                                val numericDate = sdf1.format(date!!)

                                // sdf1 turns the stored "dd MMM yyyy" text into numbers, e.g. "05
                                // Mar 1990" becomes "05 03 1990", giving day 5, month 2 (after the
                                // -1) and year 1990. birthDate itself keeps the server's form,
                                // which is what Save sends.
                                selectedDate = numericDate.split(" ")[0].toInt()
                                // DatePickerDialog expects a zero-based month
                                selectedMonth = numericDate.split(" ")[1].toInt() - 1
                                selectedYear = numericDate.split(" ")[2].toInt()
                            } catch (e: Exception) {

                            }
                        }
                    }
                })


        // Runs when the cropper returns; a failed or cancelled crop leaves the current photo and
        // imagePath unchanged.
        cropImageProfile = registerForActivityResult(
            CropImageContract()
        ) { result ->
            if (result.isSuccessful) {
                val uriFilePath = result.uriContent
                isProfileImageRemove = "N"

                // The destination file name comes from the content URI's display name.
                val fileName: String =
                    AnalyticsHelper().getFileName(uriFilePath!!, this@ProfileActivity)!!

                // Copy the cropped image into the app's data directory
                val resolver: ContentResolver? = contentResolver
                var outputUri: String? = null
                if (resolver != null) {
                    // File(fileName).name keeps only the last path segment, so a name like
                    // "a/b.png" is written as dataDir/b.png.
                    val file = File(applicationInfo.dataDir, File(fileName).name)
                    outputUri = try {
                        val dataDir = File(applicationInfo.dataDir).canonicalFile
                        val inputStream: InputStream? =
                            if (file.canonicalFile.parentFile == dataDir) {
                                resolver.openInputStream(uriFilePath)
                            } else {
                                null
                            }
                        if (inputStream == null) {
                            null
                        } else {
                            val output: OutputStream = FileOutputStream(file)
                            // Copies in 1024-byte chunks until read returns 0 or -1.
                            val buffer = ByteArray(1024)
                            var size: Int
                            while (inputStream.read(buffer).also { size = it } > 0) {
                                output.write(buffer, 0, size)
                            }
                            output.close()
                            inputStream.close()
                            file.absolutePath
                        }
                    } catch (e: IOException) {
                        null
                    }
                }

                // Any failure above, including an IOException during the copy, leaves imagePath
                // and the shown image as they were.
                if (outputUri == null) return@registerForActivityResult

                imagePath = outputUri!!

                val pathReolver = PathResolver()
                // The copied file's path is replaced by whatever PathResolver returns for it; the
                // result must be non-null.
                imagePath = pathReolver.resolvePath(this@ProfileActivity, outputUri)!!

                // Glide shows the local file at once, before anything is uploaded; the upload only
                // happens on Save.
                Glide.with(this@ProfileActivity)
                    .asBitmap().load(imagePath).into(
                        findViewById<CircleImageView>(R.id.imgProfile)
                    )
                findViewById<AppCompatImageView>(R.id.imgEditProfile).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Bottom sheet offering Change, which opens the cropper without the 512-pixel size limit used
     * by the image click handlers, or Remove.
     */
    private fun dialogProfileImageOption() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_profile_image_options)
        val txtChange = dialog.findViewById<TextView>(R.id.txtChange)
        val txtRemove = dialog.findViewById<TextView>(R.id.txtRemove)

        txtChange?.setOnClickListener {
            cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
                guidelines = CropImageView.Guidelines.ON
                outputCompressFormat = Bitmap.CompressFormat.PNG
                aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
            }))
            dialog.dismiss()
        }

        txtRemove?.setOnClickListener {
            // Remove empties imagePath, so validateForm will refuse Save with "Add Your Photo"
            // until a new photo is cropped.
            isProfileImageRemove = "Y"
            findViewById<CircleImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_profile)
            imagePath = ""
            findViewById<AppCompatImageView>(R.id.imgEditProfile).visibility = View.GONE
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun onClickView() {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.imgEditProfile)
            .setOnClickListener {
                // Asks for camera and both storage permissions; the cropper opens only when all
                // three are granted, and a denial does nothing.
                Dexter.withActivity(this)
                    .withPermissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report?.areAllPermissionsGranted()!!) {

                                cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
                                    guidelines = CropImageView.Guidelines.ON
                                    outputCompressFormat = Bitmap.CompressFormat.PNG
                                    // The cropped result is scaled to fit within 512x512 while
                                    // keeping the 1:1 ratio fixed above.
                                    outputRequestWidth = 512; outputRequestHeight = 512; outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                                    aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
                                }))
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            // Continuing lets the system permission dialog appear instead of
                            // showing a custom rationale.
                            token?.continuePermissionRequest()
                        }
                    })
                    .check()

            }

        findViewById<AppCompatTextView>(R.id.txtSave).setOnClickListener {
            // Order matters: validateForm copies the text fields into the shared fields that
            // sendCustomEvent and addUserProfileObserver then read.
            if (validateForm()) {
                sendCustomEvent()
                addUserProfileObserver()
            }
        }

        findViewById<AppCompatTextView>(R.id.txtMale).setOnClickListener {
            // Lowercase values are what Save sends after a tap; an untouched gender keeps the
            // server's spelling.
            gender = "male"
            findViewById<AppCompatTextView>(R.id.txtMale)
                .setBackgroundResource(R.drawable.bg_selected_gender)
            findViewById<AppCompatTextView>(R.id.txtFemale)
                .setBackgroundResource(R.drawable.bg_gender)
            findViewById<AppCompatTextView>(R.id.txtOther)
                .setBackgroundResource(R.drawable.bg_gender)
        }


        findViewById<AppCompatTextView>(R.id.txtFemale).setOnClickListener {
            gender = "female"
            findViewById<AppCompatTextView>(R.id.txtMale).setBackgroundResource(R.drawable.bg_gender)
            findViewById<AppCompatTextView>(R.id.txtFemale)
                .setBackgroundResource(R.drawable.bg_selected_gender)
            findViewById<AppCompatTextView>(R.id.txtOther)
                .setBackgroundResource(R.drawable.bg_gender)
        }

        findViewById<AppCompatTextView>(R.id.txtOther).setOnClickListener {
            gender = "other"
            findViewById<AppCompatTextView>(R.id.txtMale).setBackgroundResource(R.drawable.bg_gender)
            findViewById<AppCompatTextView>(R.id.txtFemale)
                .setBackgroundResource(R.drawable.bg_gender)
            findViewById<AppCompatTextView>(R.id.txtOther)
                .setBackgroundResource(R.drawable.bg_selected_gender)
        }

        // The date row opens the picker seeded from selectedDate, selectedMonth and selectedYear.
        findViewById<LinearLayoutCompat>(R.id.linBirthDate).setOnClickListener {
            openDatePiker()
        }

        findViewById<CircleImageView>(R.id.imgProfile)
            .setOnClickListener {

                // Same permission and crop flow as the edit icon, so tapping the photo itself also
                // replaces it.
                Dexter.withActivity(this)
                    .withPermissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report?.areAllPermissionsGranted()!!) {

                                cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
                                    guidelines = CropImageView.Guidelines.ON
                                    outputCompressFormat = Bitmap.CompressFormat.PNG
                                    outputRequestWidth = 512; outputRequestHeight = 512; outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                                    aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
                                }))
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            token?.continuePermissionRequest()
                        }
                    })
                    .check()
            }

        // City can be picked only while none is stored. Country ISO "in" or an empty ISO uses
        // CitySearchActivity (8080), locked once cityId is set; any other country uses Places
        // autocomplete (9090) limited to that country, locked once cityName is set.
        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {
            if(prefUtils?.getCountryIso()!!.isNotEmpty()){
                if(prefUtils?.getCountryIso().equals("in", true)){
                    if(cityId == ""){
                        val citySearchIntent = Intent(this@ProfileActivity, CitySearchActivity::class.java)
                        startActivityForResult(citySearchIntent, 8080)
                    }else{
                        Toast.makeText(this@ProfileActivity!!, "You can not change your city", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    if(cityName == ""){
                        // Set the fields to specify which types of place data to
                        // return after the user has made a selection.
                        val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)

                        // Places expects country codes here; the stored ISO value is passed as-is.
                        val listCountries = listOf(prefUtils?.getCountryIso())

                        // Start the autocomplete intent.
                        val intent =
                            Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                                .setTypeFilter(TypeFilter.CITIES)
                                .setCountries(listCountries)
                                .setHint("Search City")
                                .build(this@ProfileActivity)

                        startActivityForResult(intent, 9090)
                    }else{
                        Toast.makeText(this@ProfileActivity!!, "You can not change your city", Toast.LENGTH_SHORT).show()
                    }
                }
            }else{
                if(cityId == ""){
                    val citySearchIntent = Intent(this@ProfileActivity, CitySearchActivity::class.java)
                    startActivityForResult(citySearchIntent, 8080)
                }else{
                    Toast.makeText(this@ProfileActivity!!, "You can not change your city", Toast.LENGTH_SHORT).show()
                }
            }


        }

    }


    /**
     * Shows a date picker and, on confirm, rewrites birthDate in "dd MMM yyyy" form and updates
     * the label.
     */
    fun openDatePiker() {

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                val date = "$dayOfMonth ${monthOfYear + 1} $year"

                // Storing the picker values makes the next opening start at the last chosen date.
                selectedDate = dayOfMonth
                selectedMonth = monthOfYear
                selectedYear = year
                try {
                    var sdate = sdf1.parse(date)
                    birthDate = sdf.format(sdate!!)
                    findViewById<AppCompatTextView>(R.id.txtDate).text = birthDate
                } catch (e: Exception) {

                }
            }

        // The picker uses the dark holo theme and opens on the stored selection.
        val dialog = DatePickerDialog(
            this@ProfileActivity, AlertDialog.THEME_HOLO_DARK,
            dateSetListener, selectedYear!!, selectedMonth!!, selectedDate!!
        )

        val calendar: Calendar = Calendar.getInstance()
        // maxDate is the current moment, so future birth dates cannot be chosen.
        dialog.datePicker.maxDate = calendar.timeInMillis

        dialog.show()
    }

    /**
     * Sends the current field values and reacts to the reply; called only after validateForm
     * passes.
     */
    private fun addUserProfileObserver() {
        // Swapping the Save button for a spinner keeps it from being tapped again while the
        // request runs.
        findViewById<ProgressBar>(R.id.pbSave).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txtSave).visibility = View.GONE
        WebEngage.get().user().setFirstName(fullName)
        // Every nullable field here is non-null at this point: each starts non-null and is only
        // set from optString or trimmed text.
        accountViewModel.addUserProfile(
            this@ProfileActivity, fullName!!, email!!, mobile!!, birthDate!!,
            gender!!, imagePath, isProfileImageRemove!!, cityId, cityName, districtname, stateName, stateShortName,
            countryName, countryShortName, designation
        )
            .observe(this,
                { apiResponse ->

                    findViewById<ProgressBar>(R.id.pbSave).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.txtSave).visibility = View.VISIBLE

                    // On a null reply the button comes back and the activity stays open with the
                    // edited values.
                    if (apiResponse != null) {
                        val jsonObject = JSONObject(apiResponse.toString())
                        // Name and image are stored as the server returned them, while designation
                        // and mobile are stored from the form.
                        prefUtils?.setProfileName(jsonObject.optString("name"))
                        prefUtils?.setProfileImage(jsonObject.optString("profile_image"))
                        prefUtils?.setProfileDesignation(designation)
                        prefUtils?.setProfileMobile(mobile!!)
                        // RESULT_OK tells the opening screen the profile changed.
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                })
    }

    /**
     * Copies the text fields into the shared fields, then checks them in order and stops at the
     * first failure with an error or toast.
     */
    private fun validateForm(): Boolean {
        fullName = findViewById<AppCompatEditText>(R.id.etFullName).text.toString().trim()
        email = findViewById<AppCompatEditText>(R.id.etEmailId).text.toString().trim()
        mobile = findViewById<AppCompatEditText>(R.id.etMobile).text.toString().trim()
        designation = findViewById<AppCompatEditText>(R.id.etDesignation).text.toString().trim()

        // A name of only spaces counts as empty because of the trim above.
        if (fullName!!.isEmpty()) {
            findViewById<AppCompatEditText>(R.id.etFullName).error = "Please Enter Full Name"
            return false
        }

        // Email, gender and city are checked only outside "personal" mode, matching the rows
        // hidden in initView.
        if (from != "personal") {
            // An empty email passes; only a non-empty one must match the email pattern.
            if (email!!.isNotEmpty()) {
                if (!(Patterns.EMAIL_ADDRESS.matcher(email!!).matches())) {
                    findViewById<AppCompatEditText>(R.id.etEmailId).error =
                        getResources().getString(R.string.error_email)
                    findViewById<AppCompatEditText>(R.id.etEmailId).requestFocus()
                    return false
                }
            }

            if (gender!!.isEmpty()) {

                Toast.makeText(this@ProfileActivity!!, "Please Select Gender", Toast.LENGTH_SHORT)
                    .show()

                return false
            }

            if (cityName.isEmpty()) {

                Toast.makeText(
                    this@ProfileActivity!!,
                    "Please select your city...",
                    Toast.LENGTH_SHORT
                )
                    .show()

                return false

            }
        }

        // The photo is required in every mode.
        if (imagePath.isEmpty()) {

            Toast.makeText(this@ProfileActivity!!, "Add Your Photo", Toast.LENGTH_SHORT)
                .show()

            return false
        }

        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Result from CitySearchActivity; a non-OK result or missing "cityModel" extra leaves
            // the city fields unchanged.
            8080 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { d ->
                        if (d.getSerializableExtra("cityModel") != null) {
                            d.getSerializableExtra("cityModel")?.let {
                                val model = it as CityModel
                                // Every model field must be non-null. stateShortName is not set
                                // here, so it keeps its value from the profile load.
                                cityId = model.id!!
                                cityName = model.city_name!!
                                districtname = model.district!!
                                stateName = model.state!!
                                countryName = model.country!!
                                countryShortName = model.country_iso!!
                                val address = "$cityName, $districtname, $stateName, $countryName"
                                findViewById<AppCompatTextView>(R.id.txtCity).text = address
                            }
                        }
                    }
                }
            }

            9090 ->{
                // Result from Places autocomplete; cancelling leaves the stored city untouched.
                if (resultCode === Activity.RESULT_OK) {
                    if (data != null) {
                        val place = Autocomplete.getPlaceFromIntent(data)

                        // Each component sets only the fields whose type it carries. A part missing
                        // from the place is left empty, so the label and the save request only hold
                        // parts of this selection.
                        cityName = ""
                        districtname = ""
                        stateName = ""
                        stateShortName = ""
                        countryName = ""
                        countryShortName = ""
                        // Each address component is checked against all four types; when two
                        // components share a type, the later one wins.
                        for (i in place.addressComponents?.asList()!!.indices) {
                            val component =
                                place.addressComponents?.asList()!![i]
                            if (component.types.contains("locality")) {
                                cityName = component.name!!
                            }
                            if (component.types.contains("administrative_area_level_2")) {
                                districtname = component.name!!
                            }
                            if (component.types.contains("administrative_area_level_1")) {
                                stateName = component.name!!
                                stateShortName = component.shortName!!
                            }
                            if (component.types.contains("country")) {
                                countryName = component.name!!
                                countryShortName = component.shortName!!
                            }
                        }

                        // Missing parts show as empty segments in the label, for example ", ,
                        // State, Country" when no locality or district came back.
                        val address = "$cityName, $districtname, $stateName, $countryName"
                        findViewById<AppCompatTextView>(R.id.txtCity).text = address
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    if (data != null) {
                        val statusMessage = Autocomplete.getStatusFromIntent(data).statusMessage
                        if (statusMessage != null) {
                            Log.i("TAG", statusMessage)
                        }
                    }
                }
            }
        }


    }

    /**
     * Logs a "gender_click" analytics event with screen names, the current gender and the user ID.
     */
    fun sendCustomEvent() {
        val bundle = Bundle()
        bundle.putString("screen_name", "User Profile")
        bundle.putString("previous_screen_name", "Account Screen")

        bundle.putString("gender", gender)

        // Subscription status is added only when the stored flag is non-empty: "Y" maps to
        // "subscribed", any other value to "non_subscribed".
        if (!PrefsUtils(this)!!.getIsBusinessSubscribe().isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(this)!!.getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed"
            )
        }

        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )

        bundle.putString(
            "user_ID",
            PrefsUtils(this)!!.getUserId()
        )

        AnalyticsHelper().logEvent(this, "gender_click", bundle)
    }

}
