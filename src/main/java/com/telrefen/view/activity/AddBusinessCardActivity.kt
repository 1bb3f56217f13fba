/*
 * Lets the user add a business card, or edit or delete one passed in as the "cardModel" extra,
 * either by typing the fields or by photographing each side of the card. A ViewPager2 fed by the
 * nested adapter shows one tile per captured side plus an "Add" tile. Tapping a tile stores its
 * position and the add/update mode in the activity, asks for permissions and launches the cropper.
 * The cropped image is loaded by Glide and read by ML Kit. That step copies the image into app
 * storage, rebuilds the tile list, fills form fields by regex and phone-number matching, and keeps
 * each side's lines as JSON. Submitting validates the form and hands paths, fields and the merged
 * JSON to the view model, finishing with RESULT_OK once its LiveData emits a non-null value.
 */
package com.telrefen.view.activity

import android.Manifest
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.ImageFileHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.BusinessCardModel
import com.telrefen.view.model.CardModel
import com.telrefen.view.viewmodel.BusinessCardViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.android.synthetic.main.activity_add_business_card.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class AddBusinessCardActivity : AppCompatActivity() {

    /**
     * Form values are copied here from the edit texts by validateForm, so they only hold current
     * text after a submit attempt.
     */
    var businessName: String? = ""
    var fullName: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var website: String? = ""
    var address: String? = ""
    /**
     * Empty for a new card; in edit mode it comes from the passed CardModel and is what
     * deleteObserver sends to the view model.
     */
    var businessCardId: String? = ""
    /**
     * Set in initView during onCreate, because AndroidX only allows registering a result launcher
     * before the activity is started.
     */
    var cropImage: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Replaced in initView by the ViewModelProvider instance, so the instance created here is not
     * the one used for requests.
     */
    var businessCardViewModel = BusinessCardViewModel()
    /**
     * Local paths of the processed side images, set in runTextRecognition: position 0 fills the
     * front and position 1 fills the back.
     */
    var frontImagePath: String? = ""
    var backImagePath: String? = ""
    /**
     * JSON array text of recognised lines per side, written by processTextRecognitionResult and
     * parsed again on submit.
     */
    var businessCardTextFront: String? = ""
    var businessCardTextBack: String? = ""
    var cardModel = CardModel()
    /**
     * Tile position the current capture belongs to, set by the adapter before takeBusinessCard
     * runs.
     */
    var clickPosition = 0
    /**
     * Either "add" (set whenever the adapter binds an Add tile) or "update" (set when an image
     * tile is tapped); runTextRecognition uses it to decide whether to replace or insert.
     */
    var addUpdateFlag = ""
    /**
     * Backing list for the pager adapter, shared by reference, so any change here must be followed
     * by notifyDataSetChanged.
     */
    var cardList = ArrayList<BusinessCardModel>()
    var cardAdapter: CardAdapterAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_business_card)
        // initView must run first because it creates the adapter, the view model and the crop
        // launcher that the click handlers rely on.
        initView()
        onClickView()
    }

    private fun onClickView() {
        imgBack.setOnClickListener {
            onBackPressed()
        }

        imgDelete.setOnClickListener {
            deleteConformation()
        }

        // On submit, the back side's JSON elements are appended after the front side's. For
        // example, two front blocks and one back block give a three-element array, which is sent
        // as a string.
        btnSubmit.setOnClickListener {
            if (validateForm()) {
                var businessArray = JSONArray()
                var businessBackArray = JSONArray()
                // An empty string stays an empty JSONArray, because JSONArray cannot parse empty
                // text.
                if (businessCardTextFront != "") {
                    businessArray = JSONArray(businessCardTextFront)
                }
                if (businessCardTextBack != "") {
                    businessBackArray = JSONArray(businessCardTextBack)
                }
                if (businessCardTextBack?.isNotEmpty()!!) {
                    for (i in 0 until businessBackArray.length()) {
                        businessArray.put(businessBackArray.get(i))
                    }
                }
                // The progress bar replaces the button until the LiveData emits, which blocks a
                // second submit while a request is pending.
                pbAddCard.visibility = View.VISIBLE
                btnSubmit.visibility = View.GONE
                businessCardViewModel.addBusinessCard(
                    this,
                    frontImagePath!!,
                    backImagePath!!,
                    businessCardId!!,
                    businessName!!,
                    fullName!!,
                    mobile!!,
                    email!!,
                    website!!,
                    address!!,
                    "$businessArray"
                )
                    .observe(this) {
                        pbAddCard.visibility = View.GONE
                        btnSubmit.visibility = View.VISIBLE
                        // A null result leaves the form open with the button shown again, so the
                        // user can retry.
                        if (it != null) {
                            val bundle = Bundle()
                            bundle.putString("screen_name", "Add Visiting Card")
                            bundle.putString(
                                "visiting_card_fill_method",
                                if (frontImagePath?.isNotEmpty()!!) "Image" else "Mannual"
                            )
                            bundle.putString(
                                "Cat1_Cat2_val_element",
                                "Ease Of Doing Business Value_Relationship_Connection"
                            )
                            bundle.putString("user_ID", PrefsUtils(this).userId)
                            AnalyticsHelper().logEvent(this, "visiting_card_submit_click", bundle)
                            Toast.makeText(this, "Card Added SuccessFully", Toast.LENGTH_SHORT)
                                .show()
                            // Lets the caller see RESULT_OK and refresh its list.
                            setResult(RESULT_OK, Intent())
                            finish()
                        }
                    }
            }
        }

        imgCall.setOnClickListener {
            // Dials the number currently typed, not the saved value, and only opens the dialer
            // without placing the call.
            if (etMobile.text.toString().trim().isNotEmpty()) {
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + etMobile.text.toString().trim()))
                startActivity(intent)
            } else {
                Toast.makeText(this, "Enter Mobile Number", Toast.LENGTH_SHORT).show()
            }
        }

        imgEmail.setOnClickListener {
            if (etEmail.text.toString().trim().isNotEmpty()) {
                val emailAddress = etEmail.text.toString().trim()
                sendEmail(emailAddress)
            } else {
                Toast.makeText(this, "Enter Email Address", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sets up edit or add mode from the intent extras, builds the initial tile list, attaches the
     * adapter and page callback, and registers the crop result handler.
     */
    private fun initView() {
        AnalyticsHelper().logScreenView(this, "Add Visiting Card")
        // Any extras at all switch on edit mode, and the "cardModel" extra is then expected to be
        // a serializable CardModel.
        if (intent?.extras != null) {
            imgDelete.visibility = View.VISIBLE
            cardModel = intent.getSerializableExtra("cardModel") as CardModel
            businessCardId = cardModel.business_card_id
            etBusinessName.setText(cardModel.business_name)
            etFullName.setText(cardModel.full_name)
            etMobile.setText(cardModel.mobile)
            etEmail.setText(cardModel.email_id)
            etWebsite.setText(cardModel.website)
            etAddress.setText(cardModel.address)
            // Each non-empty side image adds an image tile. An Add tile follows if either side is
            // empty. For example, front set and back "" gives [front, Add], and both empty gives
            // [Add].
            if (cardModel.front_image_org != "") {
                val model = BusinessCardModel()
                model.type = ""
                model.imageUrl = cardModel.front_image_org!!
                cardList.add(model)
            }
            if (cardModel.back_image_org != "") {
                val model = BusinessCardModel()
                model.type = ""
                model.imageUrl = cardModel.back_image_org!!
                cardList.add(model)
            }
            if (cardModel.front_image_org == "" || cardModel.back_image_org == "") {
                val model = BusinessCardModel()
                model.type = "Add"
                cardList.add(model)
            }
        } else {
            val model = BusinessCardModel()
            model.type = "Add"
            cardList.add(model)
        }
        businessCardViewModel = ViewModelProvider(this).get(BusinessCardViewModel::class.java)
        cardAdapter = CardAdapterAdapter(this, cardList, this)
        pagerCard.adapter = cardAdapter
        pagerCard.registerOnPageChangeCallback(pageChangeCallback)

        // After a successful crop, Glide decodes the cropped uri to a bitmap off the UI thread and
        // hands it to text recognition together with the tapped position. A failed or cancelled
        // crop does nothing.
        cropImage = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uriContent = result.uriContent
                val requestBuilder: RequestBuilder<Bitmap> = Glide.with(this).asBitmap()
                val bitmap = requestBuilder.load(uriContent)
                bitmap.into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        runTextRecognition(resource, clickPosition, uriContent!!)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            }
        }
    }

    /**
     * Asks for camera and storage access. Only when every permission is granted does it open the
     * cropper with guidelines, PNG output and a fixed 9:5 frame. The null uri lets the cropper
     * pick the source.
     */
    fun takeBusinessCard() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // check if all permissions are granted
                    if (report!!.areAllPermissionsGranted()) {

                        cropImage?.launch(
                            CropImageContractOptions(null, CropImageOptions().apply {
                                guidelines = CropImageView.Guidelines.ON
                                outputCompressFormat = Bitmap.CompressFormat.PNG
                                aspectRatioX = 9; aspectRatioY = 5; fixAspectRatio = true
                            })
                        )
                    }
                }

                // Continues straight to the system prompt instead of showing a custom rationale.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }


    /**
     * Runs ML Kit Latin text recognition on the cropped bitmap. When some text is found, the image
     * becomes the tile at clickPosition and the form is filled from the text. When no text is
     * found, the tile list stays as it was and a dialog asks for a valid card.
     */
    fun runTextRecognition(bitmap: Bitmap, clickPosition: Int, uri: Uri) {
        pbGetText?.visibility = View.VISIBLE
        // Touches are blocked while recognition runs. The flag is cleared when recognition finishes.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Rotation 0 is used because the cropper already produced an upright bitmap for the frame.
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val result = recognizer.process(image)
            .addOnSuccessListener(OnSuccessListener<Text> {
                pbGetText?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // Only non-empty recognised text is treated as a card, which is how photos without
                // text are rejected.
                if (it.text != "") {
                    val fileName = AnalyticsHelper().getFileName(uri, this)
                    val filePath: String? = saveUri(uri, fileName!!)

                    val filePathNew = ImageFileHelper().processImage(this, filePath!!)!!
                    val model = BusinessCardModel()
                    model.type = ""
                    model.imageUrl = filePathNew
                    // In update mode the old tile is removed before inserting. For example,
                    // [front, back] with position 0 becomes [new, back].
                    if (addUpdateFlag == "update") {
                        cardList.removeAt(clickPosition)
                    }
                    cardList.add(clickPosition, model)

                    // Adding the back side turns [front, Add] into [front, back, Add], and
                    // removing index 2 drops the Add tile once both sides exist.
                    if (clickPosition == 1 && addUpdateFlag == "add") {
                        cardList.removeAt(2)
                    }
                    cardAdapter?.notifyDataSetChanged()

                    // The dots are rebuilt with the captured position marked active, since the
                    // list size may have changed.
                    linIndicator.removeAllViews()
                    for (i in cardList.indices) {
                        addIndicator(clickPosition, i)
                    }

                    // The side path is set from a separate copy and processing of the same uri,
                    // and it is keyed only by position, so positions 0 and 1 map to front and
                    // back.
                    when (clickPosition) {

                        0 -> {
                            val fileName = AnalyticsHelper().getFileName(uri, this)
                            frontImagePath = saveUri(uri, fileName!!)!!
                            frontImagePath = ImageFileHelper().processImage(this, frontImagePath!!)!!
                        }
                        1 -> {
                            val fileName = AnalyticsHelper().getFileName(uri, this)
                            backImagePath = saveUri(uri, fileName!!)!!
                            backImagePath = ImageFileHelper().processImage(this, backImagePath!!)!!
                        }
                    }
                    processTextRecognitionResult(it, clickPosition)
                } else {
                    var dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    dialog.setCancelable(true)
                    dialog.setMessage("You Have Not Added Valid Visiting Card, Please Add Valid Visiting Card")
                    val dismissListener = DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }
                    dialog.setPositiveButton("Got it", dismissListener)
                    dialog.show()
                }
            }).addOnFailureListener {
                // On failure, the progress bar is hidden and touches are restored, so the screen
                // is not left blocked.
                pbGetText?.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                it.printStackTrace()
            }
    }

    /**
     * Opens a chooser for a plain-text send intent addressed to the typed email. A missing email
     * app surfaces as a toast with the exception message.
     */
    private fun sendEmail(emailAddress: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(emailIntent, "Choose Email Client..."))
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
    }

    private fun deleteConformation() {
        var dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        dialog.setCancelable(true)
        dialog.setTitle("Are you Sure You Want to Delete?")
        val positiveListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            deleteObserver()
        }
        dialog.setPositiveButton("YES", positiveListener)
        val negativeListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }
        dialog.setNegativeButton("NO", negativeListener)
        dialog.show()
    }

    /**
     * Deletes the card by its id. Only a non-null LiveData value closes the screen with RESULT_OK;
     * a null value leaves it open.
     */
    private fun deleteObserver() {
        businessCardViewModel.deleteVisitingCard(this, businessCardId!!).observe(this) {
            if (it != null) {
                Toast.makeText(this, "Visiting Card Deleted SuccessFully", Toast.LENGTH_SHORT)
                    .show()
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    /**
     * mode is the side (0 front, 1 back). Every line of every block is tested against each parser,
     * so a later matching line overwrites an earlier one.
     */
    private fun processTextRecognitionResult(texts: Text, mode: Int) {
        val blocks = texts.textBlocks
        // With no blocks, the side's stored JSON is left unchanged.
        if (blocks.size == 0) {
            return
        }
        var address = ""


        val blockArray = JSONArray()
        val businessCardArray = JSONArray()
        for (i in blocks.indices) {
            val block = blocks[i]
            val lines = block.lines
            val blockObject = JSONObject()
            val businessObject = JSONObject()
            // The block's object is added to the array before it is filled, which works because
            // JSONArray keeps a reference to the object.
            when (mode) {
                0 -> {
                    blockArray.put(blockObject)
                }
                1 -> {
                    businessCardArray.put(businessObject)
                }
            }

            for (j in lines.indices) {
                val lineText = lines[j].text
                when (mode) {
                    0 -> {
                        // The key uses the block index i, not the line index j, so with put
                        // replacing an existing key each block's object ends up holding its last
                        // line.
                        blockObject.put("Line$i", lineText)
                    }
                    1 -> businessObject.put("Line$i", lineText)
                }
                // Each parser returns "Error" when nothing matches, which is the sentinel checked
                // here.
                if (parseEmail(lineText) != "Error") {
                    etEmail.setText(parseEmail(lineText))
                }
                if (parseResults(lineText).size > 0) {
                    etMobile.setText(parseResults(lineText)[0])
                }
                if (parseWebsite(lineText) != "Error") {
                    etWebsite.setText(parseWebsite(lineText))
                }
                if (companyName(lineText) != "Error") {
                    etBusinessName.setText(companyName(lineText))
                }
                // A full name is only taken from a block of exactly one line with exactly two
                // space-separated words, such as "Ab Cd", that also passes personName.
                if (lines.size == 1) {
                    if (lineText.split(" ").size == 2) {
                        if (personName(lineText) != "Error") {
                            etFullName.setText(lineText)
                        }
                    }
                }
            }
            // The text of every block with two or more lines is appended to one growing address
            // string, and each append starts with a leading space; the field shows the total so
            // far.
            if (lines.size >= 2) {
                for (j in lines.indices) {
                    val lineText = lines[j].text
                    address = "$address $lineText"
                }
                etAddress.setText(address)
            }

        }
        when (mode) {
            0 -> {
                businessCardTextFront = "$blockArray"
            }
            1 -> businessCardTextBack = "$businessCardArray"
        }
    }

    // Copies the content behind the uri into the app's data directory and returns the file path
    private fun saveUri(uri: Uri, name: String): String? {
        // Copies the stream in 1 KB chunks to dataDir/name, replacing any file of that name. It
        // returns null when the stream cannot be opened or an IOException occurs.
        val contentResolver: ContentResolver? = contentResolver
        if (contentResolver != null) {
            val mediaFile = File(
                this.applicationInfo.dataDir + File.separator + name
            )
            try {
                val input: InputStream = contentResolver.openInputStream(uri) ?: return null
                val output =
                    FileOutputStream(mediaFile)
                val buf = ByteArray(1024)
                var len: Int
                while (input.read(buf).also { len = it } > 0) {
                    output.write(buf, 0, len)
                }
                output.close()
                input.close()
            } catch (e: IOException) {
                return null
            }
            return mediaFile.absolutePath
        }
        return null
    }

    /**
     * Matches a whole line of letters, optionally separated by ' , . - or space. It returns the
     * matched text or "Error".
     */
    private fun personName(text: String): String {
        val pattern = "^[a-zA-Z]+(([',. -][a-zA-Z ])?[a-zA-Z]*)*$"
        val p: Pattern = Pattern.compile(pattern)
        val m: Matcher = p.matcher(text)
        var person = "Error"
        while (m.find()) {
            person = m.group()
        }
        return person
    }

    private fun streetAddress(text: String, mode: Int): String {
        val pattern = ".[A-Z].[^@$#/-<>!]+"
        val p: Pattern = Pattern.compile(pattern)
        val m: Matcher = p.matcher(text)
        var address = "Error"
        while (m.find()) {
            address = m.group()
        }
        return address
    }


    private fun parseWebsite(text: String): String {
        val pattern =
            "(https?:\\/\\/)?(www\\.)[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)|(https?:\\/\\/)?(www\\.)?(?!ww)[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)"
        val p: Pattern = Pattern.compile(pattern)
        val m: Matcher = p.matcher(text)
        var website = "Error"
        while (m.find()) {
            website = m.group()
        }
        return website
    }

    private fun companyName(text: String): String {
        // This matches a whole line of at least 2 characters: letters, digits, spaces and ' ~ ? !,
        // with no leading or trailing space and at least one letter (so a number's line is no
        // name). Many plain lines qualify.
        val pattern = "^(?!\\s)(?!.*\\s$)(?=.*[a-zA-Z])[a-zA-Z0-9 '~?!]{2,}$"
        val patn: Pattern = Pattern.compile(pattern)
        val m: Matcher = patn.matcher(text)
        var companyName = "Error"
        while (m.find()) {
            companyName = m.group()
        }
        return companyName
    }

    /**
     * Numbers are found as written in the user's country, or in international form with a leading
     * +. The raw text is returned as it appears on the card.
     */
    private fun parseResults(text: String): ArrayList<String> {
        // The country code from prefs is the default region for numbers written without a leading
        // +, and VALID leniency drops numbers that fail the library's validity checks.
        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
        val results: ArrayList<String> = ArrayList()
        val textSplitNoWhiteSpace = text
        for (match in phoneUtil.findNumbers(
            textSplitNoWhiteSpace,
            PrefsUtils(this).countryIso,
            PhoneNumberUtil.Leniency.VALID,
            java.lang.Long.MAX_VALUE
        )) {
            val phoneNumber = match.rawString()
            results.add(phoneNumber)
        }

        return results
    }

    private fun parseEmail(text: String): String {
        val pattern = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+"
        val p: Pattern = Pattern.compile(pattern)
        val m: Matcher = p.matcher(text)
        var emailid = "Error"
        while (m.find()) {
            emailid = m.group()

        }
        return emailid
    }

    /**
     * Copies the trimmed field texts into the fields, then checks them in order, stopping at the
     * first failure. The business name must be non-empty and the mobile exactly 10 characters.
     * Email is optional but must match Patterns.EMAIL_ADDRESS when given, so "" passes and "a@b"
     * fails.
     */
    private fun validateForm(): Boolean {
        businessName = etBusinessName.text.toString().trim()
        fullName = etFullName.text.toString().trim()
        mobile = etMobile.text.toString().trim()
        email = etEmail.text.toString().trim()
        website = etWebsite.text.toString().trim()
        address = etAddress.text.toString().trim()
        when {
            businessName?.isEmpty()!! -> {
                etBusinessName.error = "Please Enter Business Name"
                etBusinessName.requestFocus()
                return false
            }

            mobile!!.length != 10 -> {
                etMobile.error = "Please Enter Mobile Number"
                etMobile.requestFocus()
                return false
            }
            !email?.isEmpty()!! && (TextUtils.isEmpty(email!!) || !Patterns.EMAIL_ADDRESS.matcher(
                email
            ).matches()) -> {
                etEmail.error = "Please Enter Valid Email"
                etEmail.requestFocus()
                return false
            }
            else -> {
                return true
            }
        }
    }


    // ------------------------------
    // Constants
    // ------------------------------

    private val BLACK_AND_WHITE =
        floatArrayOf(1.5f, 1.5f, 1.5f, 0f, -255f, 1.5f, 1.5f, 1.5f, 0f, -255f, 1.5f, 1.5f, 1.5f, 0f, -255f, 0f, 0f, 0f, 1f, 0f)
    /**
     * Each array holds 20 values, which ColorMatrix reads as 4 rows of 5.
     */
    private val COMMON =
        floatArrayOf(1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)

    // ------------------------------

    fun applyFilter(drawable: Drawable) {
        val matrix = matrixByMode
        setDrawableStyleByMatrix(matrix!!, drawable)
    }

    fun updateStyle() {

    }

    /**
     * Returns a fresh copy of the black-and-white matrix; the common() result is discarded.
     */
    private val matrixByMode: FloatArray?
        get() {
            common()
            return blackAndWhite()
        }

    /**
     * A null drawable is ignored. Otherwise the array becomes a ColorMatrix, then a filter set on
     * the drawable.
     */
    private fun setDrawableStyleByMatrix(array: FloatArray, drawable: Drawable?) {
        if (drawable == null) return
        val colorFilter = ColorMatrixColorFilter(
            ColorMatrix(array)
        )
        drawable.colorFilter = colorFilter
    }


    /**
     * A clone is returned so callers cannot change the shared constant.
     */
    fun blackAndWhite(): FloatArray {
        return BLACK_AND_WHITE.clone()
    }


    fun common(): FloatArray {
        return COMMON.clone()
    }

    /**
     * Binds each BusinessCardModel to a slide and writes clicks back into the activity's
     * clickPosition and addUpdateFlag before starting a capture.
     */
    class CardAdapterAdapter(
        val activity: FragmentActivity?,
        val cardList: ArrayList<BusinessCardModel>,
        val addBusinessCardActivity: AddBusinessCardActivity
    ) :
        RecyclerView.Adapter<CardAdapterAdapter.SliderHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
            val rowlayout: View = LayoutInflater.from(activity).inflate(
                R.layout.row_card_slider,
                parent, false
            )
            return SliderHolder(rowlayout)
        }

        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            val model: BusinessCardModel = cardList[position]
            // Loads imageUrl even for Add tiles, whose url is the model default, while the image
            // card is hidden for them.
            Glide.with(addBusinessCardActivity).load(model.imageUrl)
                .into(holder.imgRowCard)

            if (model.type == "Add") {
                // Binding an Add tile sets the activity's mode to "add" at bind time, not at tap
                // time, so the last bound Add tile or tapped image decides the mode.
                addBusinessCardActivity.addUpdateFlag = "add"
                holder.cardViewImage.visibility = View.GONE
                holder.cardViewAdd.visibility = View.VISIBLE
                holder.cardViewAdd.setOnClickListener {
                    // The captured position is the adapter position at bind time, which
                    // runTextRecognition uses as the insert index.
                    addBusinessCardActivity.clickPosition = position
                    addBusinessCardActivity.takeBusinessCard()
                }
            } else {
                holder.cardViewImage.visibility = View.VISIBLE
                holder.cardViewAdd.visibility = View.GONE
            }
            // Tapping an existing image retakes that side in update mode, so its tile is replaced,
            // not inserted.
            holder.imgRowCard.setOnClickListener {
                addBusinessCardActivity.addUpdateFlag = "update"
                addBusinessCardActivity.clickPosition = position
                addBusinessCardActivity.takeBusinessCard()
            }
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun getItemCount(): Int {
            return cardList.size
        }

        class SliderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgRowCard: AppCompatImageView = itemView.findViewById(R.id.imgRowCard)
            val cardViewImage: CardView = itemView.findViewById(R.id.cardViewImage)
            val cardViewAdd: CardView = itemView.findViewById(R.id.cardViewAdd)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    var pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Indicator dots are only drawn when there is more than one tile; with a single tile
            // the row is left empty.
            override fun onPageSelected(position: Int) {
                linIndicator.removeAllViews()
                if (cardList.size > 1) {
                    for (i in cardList.indices) {
                        addIndicator(position, i)
                    }
                }

            }
        }

    /**
     * Inflates one dot into linIndicator and marks it active when i equals the selected position.
     * For example, position 1 of 2 tiles gives one normal dot and then one active dot.
     */
    private fun addIndicator(position: Int, i: Int) {
        val inflater = LayoutInflater.from(this)
        val col = inflater.inflate(R.layout.row_dot, linIndicator, false)
        val imgDot = col.findViewById<AppCompatImageView>(R.id.imgDot)

        if (position == i) {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active)
        } else {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal)
        }
        linIndicator?.addView(col)
    }
}
