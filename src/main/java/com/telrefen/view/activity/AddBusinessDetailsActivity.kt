/*
 * Shows a form of business details in one of three modes picked by the "type" extra: "bk",
 * "editFrame", or any other value. onCreate runs initView, which reads the extras, shapes the
 * layout for the mode, and then prefills the form. In "editFrame" mode the form is filled from the
 * frame passed in and a WebView preview is started; in the other modes BusinessViewModel loads the
 * stored details. Image taps go through pickImage to the crop launcher, which stores a local file
 * path in the slot chosen by rvClickType and logoClick or productImgClick. Saving runs
 * isValidForm, which copies the field text into member strings, then addBusinessDataObserver sends
 * those strings.
 */
package com.telrefen.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.BKTicketData
import com.telrefen.view.model.BusinessDetailsModel
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameElementModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.ArrayList

/**
 * Most state is held in mutable public fields that the click handlers, the crop callback and the
 * observers all read and write. The business* strings are refreshed only by isValidForm, so they
 * hold the text from the last validation pass, not live input.
 */
class AddBusinessDetailsActivity : AppCompatActivity() {
    /**
     * Assigned in initView, so it is null before onCreate reaches that call. Every later use
     * either goes through ?. or uses !!, and the !! uses assume initView has already run.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * Set only inside manageWebView, which runs only in "editFrame" mode. loadJson dereferences it
     * with !!, so loadJson must not run before manageWebView has assigned it.
     */
    var webview: WebView? = null
    /**
     * Index into the frame list of the BusinessDetailsModel extra, taken from the "position"
     * extra. It defaults to 0 when that extra is missing.
     */
    var pos: Int = 0
    /**
     * Registered in initView and launched from pickImage. It stays null until registration, and
     * pickImage calls it through ?., so an early call does nothing.
     */
    var cropImage: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Screen width in dp minus 32, written by initView and again by manageWebView. loadJson sends
     * it to the page as the width. Example: 1080 px at density 3.0 gives 360 - 32 = 328.
     */
    var dpWidth: Float = 0F

    var companyNameCount = 1
    var mobileCount = 1
    /**
     * Either "logo" or "product", set through rvType just before pickImage. The crop callback
     * compares against these two strings only; any other value, including the initial "", makes a
     * crop result change nothing.
     */
    var rvClickType: String? = ""
    /**
     * Which logo slot (1, 2 or 3) the next crop result fills. It is set by the tap handler on
     * imgLogo, imgLogo2 or imgLogo3 before the picker opens.
     */
    var logoClick = 1
    /**
     * Which product slot (1, 2 or 3) the next crop result fills. It works the same way as
     * logoClick, but is set by the product image taps.
     */
    var productImgClick = 1
    /**
     * The logo and product fields hold absolute paths of cropped copies in the app data directory,
     * or "" when nothing was picked or the delete icon was tapped. Only the crop callback and the
     * delete handlers write them. addBusinessDataObserver passes them with !!.
     */
    var logo: String? = ""
    var logo2: String? = ""
    var logo3: String? = ""
    var productImg: String? = ""
    var productImg2: String? = ""
    var productImg3: String? = ""

    /**
     * Trimmed text copied from the inputs by isValidForm. They stay "" until that method runs, and
     * addBusinessDataObserver reads them as they are.
     */
    var businessNameOne: String? = ""
    var businessNameTwo: String? = ""
    var businessMobileOne: String? = ""
    var businessMobileTwo: String? = ""
    var businessMobileThree: String? = ""
    var businessEmailOne: String? = ""
    var businessEmailTwo: String? = ""
    var businessEmailThree: String? = ""

    var businessWebsiteOne: String? = ""
    var businessWebsiteTwo: String? = ""
    var businessWebsiteThree: String? = ""
    var businessTagLineOne: String? = ""
    var businessTagLineTwo: String? = ""
    var businessTagLineThree: String? = ""
    var businessAddressOne: String? = ""
    var businessAddressTwo: String? = ""
    var businessAddressThree: String? = ""
    /**
     * This default instance is replaced in initView by the one from ViewModelProvider, which is
     * scoped to this activity. Both network calls therefore go through the provider instance.
     */
    var businessViewModel = BusinessViewModel()
    /**
     * Filled in initView, from the "businessId" extra when it is present and otherwise from
     * PrefsUtils. The two ViewModel calls unwrap it with !!, so it must not be null by then.
     */
    var businessId: String? = ""
    /**
     * "Y" after the matching delete icon is tapped, and back to "N" once a new image is cropped
     * into that slot. These flags are sent with the save call. The first logo has no flag because
     * only logos two and three have delete handlers.
     */
    var isLogo2Delete = "N"
    var isLogo3Delete = "N"
    /**
     * Delete flags for the three product slots, following the same "Y"/"N" rule as the logo flags.
     */
    var isProductImgDelete = "N"
    var isProductImg2Delete = "N"
    var isProductImg3Delete = "N"
    /**
     * Passed to getBusinessDetails as is. It stays "" when the "notification_track" extra is
     * absent.
     */
    var notificationTrack: String? = ""

    /**
     * Mode switch read throughout the class: "bk" shows only the elements listed in elementList
     * and returns the result to the caller; "editFrame" edits one frame and shows a preview; any
     * other value edits the stored business details.
     */
    var type: String? = ""
    /**
     * Labels such as "Mobile 2" or "Logo 1" from the "data" extra. In "bk" mode, initView reveals
     * the matching rows and isValidForm requires each listed item to be filled.
     */
    var elementList: ArrayList<String> = ArrayList()
    /**
     * Rebuilt by isValidForm in "bk" mode from the validated strings and paths. It is separate
     * from the local value of the same name in initView.
     */
    var businessDetailsModel = BusinessDetailsModel()
    /**
     * Elements of the chosen frame. Each has a name, such as "mobile2" or "logo_img", and a value;
     * the names decide which rows show and which checks run in "editFrame" mode.
     */
    var frameElementArray = ArrayList<FrameElementModel>()
    /**
     * Stays an empty Frame() unless a BusinessDetailsModel extra arrives. Its getFrame_id() is
     * always sent by addBusinessDataObserver, whatever the mode.
     */
    var frameData = Frame()
    /**
     * Logo size sent to the preview page, replaced by the model's logo_height when the extra is
     * present. For example, 210 produces app_logo_height 210 and a 210 by 210 logo_img_size.
     */
    var logoHeight = 210
    /**
     * "1", "2" or "3" for left, center or right. It decides which position label gets the
     * bg_logo_pos background and is sent when saving.
     */
    var logoPosition = "1"
    /**
     * Supplies the ticket dialog texts and the is_generate_ticket switch. It stays a default
     * BKTicketData() when no "ticketDataModel" extra is passed.
     */
    var ticketDataModel = BKTicketData()
    /**
     * Passed on to GenerateTicketActivity. It starts as "" and is replaced only by a non-null
     * "frameId" extra, so it never becomes null.
     */
    var frameId: String? = ""

    /**
     * Watches the first and second inputs of each group and re-shows the add-more icon while a
     * later row of that group is still hidden. "bk" mode leaves the icon as it is, and "editFrame"
     * mode forces it invisible. onCreate attaches these watchers last, so text set earlier by
     * initView does not fire them.
     */
    private fun etTextChangeListener() {
        findViewById<TextInputEditText>(R.id.etBusinessName).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Example: with the second name row GONE and type "", the icon becomes
                    // VISIBLE. With type "editFrame" the first check sets VISIBLE and the second
                    // sets INVISIBLE right after. With "bk" neither check runs, so nothing
                    // changes.
                    if (findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        // No watcher is attached to any third input. Once all rows of a group are visible, these
        // watchers leave the icon alone.
        findViewById<TextInputEditText>(R.id.etBusinessMobile).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // The icon shows if either later row is hidden. Example: second mobile row
                    // VISIBLE and third GONE gives true, so the icon reappears and the add-more
                    // handler will open the third row.
                    if (findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility == View.GONE || findViewById<RelativeLayout>(
                            R.id.relBusinessMobileThree
                        ).visibility == View.GONE
                    ) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // The second-row watcher checks only the third row, because typing in the
                    // second input means the second row is already shown.
                    if (findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                                View.INVISIBLE
                            // In "editFrame" mode the remove icon of the second row is also kept
                            // invisible, matching the hidden state initView sets for that mode.
                            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileTwo).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessEmail).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Same rule as the mobile group: the icon shows while either the second or
                    // third email row is GONE.
                    if (findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility == View.GONE || findViewById<RelativeLayout>(
                            R.id.relBusinessEmailThree
                        ).visibility == View.GONE
                    ) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Runs the same check as the second mobile watcher, this time for the third
                    // email row.
                    if (findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                                View.INVISIBLE
                            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailTwo).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessWebsite).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Website group, following the same two-row check as the mobile and email
                    // groups.
                    if (findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility == View.GONE || findViewById<RelativeLayout>(
                            R.id.relBusinessWebsiteThree
                        ).visibility == View.GONE
                    ) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    if (findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                                View.INVISIBLE
                            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteTwo).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessTagLine).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Tagline group, following the same two-row check.
                    if (findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility == View.GONE || findViewById<RelativeLayout>(
                            R.id.relBusinessTagLineThree
                        ).visibility == View.GONE
                    ) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    if (findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                                View.INVISIBLE
                            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineTwo).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessAddress).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Address group, following the same two-row check.
                    if (findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility == View.GONE || findViewById<RelativeLayout>(
                            R.id.relBusinessAddressThree
                        ).visibility == View.GONE
                    ) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    if (findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility == View.GONE) {
                        if (type != "bk") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                                View.VISIBLE
                        }
                        if (type == "editFrame") {
                            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                                View.INVISIBLE
                            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressTwo).visibility =
                                View.INVISIBLE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )
    }

    /**
     * Shows a confirmation dialog titled and worded from ticketDataModel. It cannot be cancelled
     * by tapping outside, so the user must pick one of the two buttons. "Generate Ticket" opens
     * GenerateTicketActivity with ticketType "Frame" and the given frame id, and this activity
     * stays underneath.
     */
    private fun generateTicketConformation(frameId: String) {
        val alertDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite)
        alertDialog.setTitle(ticketDataModel.getTicket_generate_title())
        alertDialog.setMessage(ticketDataModel.getTicket_generate_message())
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton("Generate Ticket") { _, _ ->
            val intent = Intent(this, GenerateTicketActivity::class.java)
            intent.putExtra("ticketType", "Frame")
            intent.putExtra("frameId", frameId)
            startActivity(intent)
        }
        alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Used when is_generate_ticket is not "Y". It shows the limit message with only a dismiss
     * button and starts nothing.
     */
    private fun generateTicketError() {
        val alertDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite)
        alertDialog.setMessage(ticketDataModel.getTicket_generate_limit_over_msg())
        alertDialog.setCancelable(false)
        alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            run {
                dialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Reads the extras, sets the mode-specific layout, starts loading data and registers the crop
     * launcher. It must run inside onCreate, before onClickView and etTextChangeListener, because
     * those read the fields set here.
     */
    private fun initView() {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = resources.displayMetrics.density
        // Example: widthPixels 1440 at density 4.0 gives 360 - 32 = 328 dp.
        dpWidth = outMetrics.widthPixels / density - 32
        AnalyticsHelper().trackScreen(this, "Add Business Details - Frame")
        prefsUtils = PrefsUtils(this)
        // Replaces the field default with the activity-scoped instance before either ViewModel
        // call is made.
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]

        // The "businessId" extra wins over the stored value. Example: extras holding only "type"
        // fall back to prefsUtils. With no extras at all, PrefsUtils is also used.
        businessId = if (intent?.extras != null) {
            if (intent.extras?.getString("businessId") != null) {
                intent.getStringExtra("businessId")
            } else {
                prefsUtils?.getBusinessId()
            }
        } else {
            prefsUtils?.getBusinessId()
        }

        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }

        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type")
        }

        // The copy is made only when the extra is present, so elementList stays an empty list
        // otherwise. With an empty list, "bk" mode reveals no rows and requires nothing.
        if (intent.getStringArrayListExtra("data") != null) {
            elementList = intent.getStringArrayListExtra("data")!!
        }

        intent.getIntExtra("position", 0)
        pos = intent.getIntExtra("position", 0)
        // The local businessDetailsModel shadows the field of the same name; this block leaves the
        // field untouched.
        if (intent.getSerializableExtra("businessDetailsModel") != null) {
            val businessDetailsModel =
                intent.getSerializableExtra("businessDetailsModel") as BusinessDetailsModel
            // logo_height must be a non-null numeric string: !! throws on null, and toInt throws
            // NumberFormatException on any other text. Example: "180" gives 180.
            logoHeight = businessDetailsModel.getLogo_height()?.toInt()!!
            logoPosition = businessDetailsModel.getLogo_pos()!!
            // pos must be a valid index into frame_data, or the lookup throws. The chosen frame's
            // elements then drive the "editFrame" layout and checks.
            frameData = businessDetailsModel.getFrame_data()[pos]
            frameElementArray = frameData.getFrame_element_array()
        }
        if (intent.getSerializableExtra("ticketDataModel") != null) {
            ticketDataModel =
                intent.getSerializableExtra("ticketDataModel") as BKTicketData
        }
        if (intent.getStringExtra("frameId") != null) {
            frameId = intent.getStringExtra("frameId")
        }

        // Default button label. "editFrame" mode overwrites it with "Save Changes" further down.
        findViewById<MaterialButton>(R.id.btnSave).text = "Save"
        // "bk" mode first hides every row, title and image card, then shows only those named in
        // elementList. The form ends up holding exactly the requested elements.
        if (type == "bk") {
            findViewById<LinearLayoutCompat>(R.id.linLogoTitle).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardLogo).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardLogo2).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardLogo3).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTitleBizDetails).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessNameTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessNameOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessMobileTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessMobileOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessEmailTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessEmailOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessWebsiteTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessWebsiteOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessTagLineTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessTagLineOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linBusinessAddressTitle).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessAddressOne).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardProductImg).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardProductImg2).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.cardProductImg3).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linProductImageTitle).visibility = View.GONE
            // INVISIBLE keeps each icon's space in its row, unlike GONE, so the inputs keep their
            // width while add and remove actions are blocked.
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileThree).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailThree).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteThree).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineThree).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressTwo).visibility =
                View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressThree).visibility =
                View.INVISIBLE
            // Labels are matched exactly, including case and spacing. Unknown labels are ignored,
            // and a repeated label just sets the same visibility twice.
            for (i in 0 until elementList.size) {
                // The client name input is shown only here. isValidForm reads it in every mode but
                // checks it only in "bk" mode.
                if (elementList[i] == "Client Name") {
                    findViewById<TextInputLayout>(R.id.textInputClientName).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Company Name 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessNameOne).visibility = View.VISIBLE
                }
                if (elementList[i] == "Company Name 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility = View.VISIBLE
                }
                if (elementList[i] == "Mobile 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessMobileOne).visibility = View.VISIBLE
                }
                if (elementList[i] == "Mobile 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility = View.VISIBLE
                }
                if (elementList[i] == "Mobile 3") {
                    findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Email 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessEmailOne).visibility = View.VISIBLE
                }
                if (elementList[i] == "Email 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility = View.VISIBLE
                }
                if (elementList[i] == "Email 3") {
                    findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Website 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessWebsiteOne).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Website 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Website 3") {
                    findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Tagline 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessTagLineOne).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Tagline 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Tagline 3") {
                    findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Address 1") {
                    findViewById<RelativeLayout>(R.id.relBusinessAddressOne).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Address 2") {
                    findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Address 3") {
                    findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Logo 1") {
                    findViewById<MaterialCardView>(R.id.cardLogo).visibility = View.VISIBLE
                }
                if (elementList[i] == "Logo 2") {
                    findViewById<MaterialCardView>(R.id.cardLogo2).visibility = View.VISIBLE
                }
                if (elementList[i] == "Logo 3") {
                    findViewById<MaterialCardView>(R.id.cardLogo3).visibility = View.VISIBLE
                }
                if (elementList[i] == "Product Image 1") {
                    findViewById<MaterialCardView>(R.id.cardProductImg).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Product Image 2") {
                    findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                        View.VISIBLE
                }
                if (elementList[i] == "Product Image 3") {
                    findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                        View.VISIBLE
                }
            }
        } else {
            // "editFrame" mode hides every title, card and first row. The frame-element loop below
            // then reveals and fills only the elements the frame contains.
            if (type == "editFrame") {
                findViewById<LinearLayoutCompat>(R.id.linPreview).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.linLogoPosition).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.linGenerateFrame).visibility = View.VISIBLE

                findViewById<TextView>(R.id.txtTitle).text = "Edit Frame"
                findViewById<AppCompatTextView>(R.id.txtSubTitle).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnSave).text = "Save Changes"
                findViewById<AppCompatTextView>(R.id.txtLogoTitle).text =
                    "Business Logo"
                findViewById<AppCompatTextView>(R.id.txtLogoLimit).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.txtProductTitle).text = "Product / Distributor"
                findViewById<AppCompatTextView>(R.id.txtProductLimit).visibility = View.GONE

                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileThree).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailThree).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteThree).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineThree).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressTwo).visibility =
                    View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressThree).visibility =
                    View.INVISIBLE
                findViewById<LinearLayoutCompat>(R.id.linBusinessNameTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBusinessMobileTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBusinessEmailTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBusinessWebsiteTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBusinessTagLineTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linBusinessAddressTitle).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.relTitleBizDetails).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardLogo).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardLogo2).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardLogo3).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardProductImg).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                    View.GONE
                findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                    View.GONE
                findViewById<AppCompatTextView>(R.id.txtProductTitle).visibility =
                    View.GONE
                findViewById<LinearLayoutCompat>(R.id.linGenerateFrame).visibility =
                    View.VISIBLE
                findViewById<MaterialCardView>(R.id.cardLogo).visibility =
                    View.GONE
                // The first rows start hidden so that a frame without, for example, a "mobile"
                // element shows no mobile input at all.
                findViewById<RelativeLayout>(R.id.relBusinessNameOne).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relBusinessMobileOne).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relBusinessEmailOne).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relBusinessWebsiteOne).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relBusinessTagLineOne).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relBusinessAddressOne).visibility = View.GONE

                // Highlights the label that matches the stored logo position. A value other than
                // "1", "2" or "3" leaves all three unhighlighted.
                if (logoPosition == "1") {
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft)
                        .setBackgroundResource(R.drawable.bg_logo_pos)
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter).setBackgroundResource(
                        0
                    )
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionRight).setBackgroundResource(
                        0
                    )
                }
                if (logoPosition == "2") {
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft).setBackgroundResource(
                        0
                    )
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter)
                        .setBackgroundResource(R.drawable.bg_logo_pos)
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionRight).setBackgroundResource(
                        0
                    )
                }
                if (logoPosition == "3") {
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft).setBackgroundResource(
                        0
                    )
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter).setBackgroundResource(
                        0
                    )
                    findViewById<AppCompatTextView>(R.id.txtLogoPositionRight)
                        .setBackgroundResource(R.drawable.bg_logo_pos)
                }

                // Becomes true if any product element exists, and decides whether the product
                // strip is shown.
                var productView = false
                for (item in frameElementArray.indices) {
                    val frameElement = frameElementArray[item]

                    // Logo and product values are image URLs loaded straight into the views. The
                    // logo and productImg path fields stay "" until the user crops a new image.
                    if (frameElement.getName() == "logo_img") {
                        findViewById<MaterialCardView>(R.id.cardLogo).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo))
                    }
                    if (frameElement.getName() == "logo_img2") {
                        findViewById<MaterialCardView>(R.id.cardLogo2).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo2))
                    }
                    if (frameElement.getName() == "logo_img3") {
                        findViewById<MaterialCardView>(R.id.cardLogo3).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo3))
                    }

                    // These setText calls run before etTextChangeListener attaches the watchers,
                    // so they do not change the add-more icons.
                    if (frameElement.getName() == "company_name") {
                        findViewById<RelativeLayout>(R.id.relBusinessNameOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessName).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "company_name2") {
                        findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessNameTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "mobile") {
                        findViewById<RelativeLayout>(R.id.relBusinessMobileOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessMobile).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "mobile2") {
                        findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "mobile3") {
                        findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessMobileThree).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "email") {
                        findViewById<RelativeLayout>(R.id.relBusinessEmailOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessEmail).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "email2") {
                        findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "email3") {
                        findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessEmailThree).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "website") {
                        findViewById<RelativeLayout>(R.id.relBusinessWebsiteOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessWebsite).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "website2") {
                        findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "website3") {
                        findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "tag_line") {
                        findViewById<RelativeLayout>(R.id.relBusinessTagLineOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessTagLine).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "tag_line2") {
                        findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "tag_line3") {
                        findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessTagLineThree).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "address") {
                        findViewById<RelativeLayout>(R.id.relBusinessAddressOne).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessAddress).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "address2") {
                        findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).setText(
                            frameElement.getValue()
                        )
                    }
                    if (frameElement.getName() == "address3") {
                        findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility =
                            View.VISIBLE
                        findViewById<TextInputEditText>(R.id.etBusinessAddressThree).setText(
                            frameElement.getValue()
                        )
                    }
                    // Each product element also shows the product title that was hidden above.
                    if (frameElement.getName() == "product_img") {
                        findViewById<MaterialCardView>(R.id.cardProductImg).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.txtProductTitle).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct))
                        productView = true
                    }
                    if (frameElement.getName() == "product_img2") {
                        findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.txtProductTitle).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct2))
                        productView = true
                    }
                    if (frameElement.getName() == "product_img3") {
                        findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.txtProductTitle).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(frameElement.getValue())
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct3))
                        productView = true
                    }
                }

                // With no product element, the whole scroll strip is GONE, so no empty cards take
                // space.
                if (productView) {
                    findViewById<HorizontalScrollView>(R.id.hSvProduct).visibility = View.VISIBLE
                } else {
                    findViewById<HorizontalScrollView>(R.id.hSvProduct).visibility = View.GONE
                }
                // Starts the preview for this frame's JSON. The page is fed that JSON once it
                // finishes loading.
                manageWebView(frameData.getFrame_json())
            }
        }

        // In "editFrame" mode the form is filled from the frame, so stored details are fetched
        // only in the other two modes.
        if (type != "editFrame") {
            getBusinessDetails()
        }

        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it runs during onCreate and not inside pickImage.
        cropImage = registerForActivityResult(
            CropImageContract()
        ) { result ->
            if (result.isSuccessful) {
                // A successful result carries the cropped image's content URI, which is unwrapped
                // with !!.
                val uriContent = result.uriContent!!

                // The file name comes from AnalyticsHelper.getFileName for this URI and is
                // unwrapped with !!. The copy is then written under applicationInfo.dataDir with
                // that name, replacing any file already there.
                val cropFilePath = AnalyticsHelper()
                    .getFileName(uriContent, this)!!
                var croppedImagePath: String? = null

                var cr = this.contentResolver
                var outputStream: FileOutputStream
                if (cr != null) {
                    var mImage: File? = File(applicationInfo.dataDir + File.separator + cropFilePath)

                    var `is`: InputStream? = null
                    try {
                        `is` = cr.openInputStream(uriContent)
                        if (`is` != null) {
                            // The stream is copied in 1024-byte chunks. Example: a 2500-byte image
                            // reads 1024, 1024 and 452 bytes, then read returns -1, which ends the
                            // loop.
                            outputStream = FileOutputStream(mImage)
                            val buf = ByteArray(1024)
                            var len: Int

                            while (`is`.read(buf).also { len = it } > 0) {
                                outputStream.write(buf, 0, len)
                            }
                            outputStream.close()
                            `is`.close()
                            // The path is set only after both streams are closed, so a path is
                            // recorded only for a complete copy.
                            croppedImagePath = mImage!!.getAbsolutePath()
                        }
                    } catch (e: IOException) {
                        // copy failed; the path stays null
                        Toast.makeText(this, "Unable to load the image", Toast.LENGTH_SHORT).show()
                    }
                }
                // With no path (no resolver, no stream or a failed copy), the callback ends here
                // and no slot changes.
                val croppedImageFile = croppedImagePath ?: return@registerForActivityResult

                // rvClickType picks the group and logoClick or productImgClick picks the slot.
                // Both were set by the tap that opened the picker.
                if (rvClickType == "logo") {
                    // The first logo has no delete icon and reveals no next card; it only replaces
                    // the image.
                    if (logoClick == 1) {
                        logo = croppedImageFile

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo))
                    } else if (logoClick == 2) {
                        // Filling logo two shows its delete icon, reveals the third logo card, and
                        // clears a pending delete flag so the save call keeps the new image.
                        logo2 = croppedImageFile
                        findViewById<AppCompatImageView>(R.id.imgLogoDelete2).visibility =
                            View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardLogo3).visibility = View.VISIBLE
                        isLogo2Delete = "N"

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo2))
                    } else if (logoClick == 3) {
                        logo3 = croppedImageFile
                        findViewById<AppCompatImageView>(R.id.imgLogoDelete3).visibility =
                            View.VISIBLE
                        isLogo3Delete = "N"

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo3))
                    }
                } else if (rvClickType == "product") {
                    // Filling a product slot sets its path and resets its delete flag to "N".
                    if (productImgClick == 1) {
                        productImg = croppedImageFile
                        isProductImgDelete = "N"
                        // Outside "editFrame" mode, the first product slot also shows its delete
                        // icon and opens the second card. In "editFrame" mode only the image
                        // changes, because the cards there follow the frame elements.
                        if (type != "editFrame") {
                            findViewById<AppCompatImageView>(R.id.imgProductDelete).visibility =
                                View.VISIBLE
                            findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                                View.VISIBLE
                        }

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct))
                    } else if (productImgClick == 2) {
                        productImg2 = croppedImageFile
                        if (type != "editFrame") {
                            findViewById<AppCompatImageView>(R.id.imgProductDelete2).visibility =
                                View.VISIBLE
                            findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                                View.VISIBLE
                        }

                        isProductImg2Delete = "N"

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct2))
                    } else if (productImgClick == 3) {
                        productImg3 = croppedImageFile
                        if (type != "editFrame") {
                            findViewById<AppCompatImageView>(R.id.imgProductDelete3).visibility =
                                View.VISIBLE
                        }

                        isProductImg3Delete = "N"

                        Glide.with(this).asBitmap().load(croppedImageFile)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct3))
                    }
                }
            }
        }
    }

    /**
     * Attaches every tap handler. It runs after initView, so the mode in type is already known
     * when a handler fires.
     */
    private fun onClickView() {
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            // Nothing is sent unless validation passes. isValidForm also refreshes the strings
            // that addBusinessDataObserver sends.
            if (isValidForm()) {
                addBusinessDataObserver()
            }
        }

        // "Y" allows a ticket. A non-empty dialog title adds a confirmation step; an empty title
        // opens GenerateTicketActivity directly. Any other value shows the limit dialog.
        findViewById<AppCompatTextView>(R.id.txtGenerateTicket).setOnClickListener {
            if (ticketDataModel.is_generate_ticket() == "Y") {
                if (ticketDataModel.getTicket_generate_title().isNotEmpty()) {
                    // frameId is never null here, since it starts as "" and only a non-null extra
                    // replaces it.
                    generateTicketConformation(frameId!!)
                } else {
                    val intent = Intent(this, GenerateTicketActivity::class.java)
                    intent.putExtra("ticketType", "Frame")
                    intent.putExtra("frameId", frameId)
                    startActivity(intent)
                }
            } else {
                generateTicketError()
            }
        }

        // Each position label stores its code and moves the highlight to itself. The code is sent
        // only on the next save.
        findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft).setOnClickListener {
            logoPosition = "1"
            findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft)
                .setBackgroundResource(R.drawable.bg_logo_pos)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter).setBackgroundResource(0)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionRight).setBackgroundResource(0)
        }

        findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter).setOnClickListener {
            logoPosition = "2"
            findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft).setBackgroundResource(0)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter)
                .setBackgroundResource(R.drawable.bg_logo_pos)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionRight).setBackgroundResource(0)
        }

        findViewById<AppCompatTextView>(R.id.txtLogoPositionRight).setOnClickListener {
            logoPosition = "3"
            findViewById<AppCompatTextView>(R.id.txtLogoPositionLeft).setBackgroundResource(0)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionCenter).setBackgroundResource(0)
            findViewById<AppCompatTextView>(R.id.txtLogoPositionRight)
                .setBackgroundResource(R.drawable.bg_logo_pos)
        }

        // The toolbar's back arrow takes the same route as the system back action.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Opens the second name row and hides the icon, since two names is the maximum.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility =
                    View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                    View.INVISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessNameTwo).requestFocus()
            }

        // Clearing the text matters as well as hiding the row: isValidForm reads the input even
        // when it is GONE, so clearing makes the second name save as "".
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTwo).setOnClickListener {
            findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility =
                View.GONE
            findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                View.VISIBLE
            findViewById<TextInputEditText>(R.id.etBusinessNameTwo).setText("")
        }

        // The first tap opens row two. A tap while row two is VISIBLE opens row three. The icon
        // hides after each tap until a watcher or remove handler shows it again.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile)
            .setOnClickListener {
                if (findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility
                    == View.GONE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).requestFocus()
                } else if (findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility
                    == View.VISIBLE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessMobileThree).requestFocus()
                }
            }
        // Removing row two leaves row three as it is and re-shows the icon. The next add tap then
        // reopens row two.
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileTwo)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).setText("")
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessMobileThree)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessMobileThree).setText("")
            }

        // Email group, following the same two-step add as the mobile group.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail)
            .setOnClickListener {
                if (findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility
                    == View.GONE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).requestFocus()
                } else if (findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility
                    == View.VISIBLE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessEmailThree).requestFocus()
                }
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailTwo)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).setText("")
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessEmailThree)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessEmailThree).setText("")
            }

        // Website group, following the same two-step add.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite)
            .setOnClickListener {
                if (findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility
                    == View.GONE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).requestFocus()
                } else if (findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility
                    == View.VISIBLE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).requestFocus()
                }
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteTwo)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).setText("")
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessWebsiteThree)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).setText("")
            }

        // Tagline group, following the same two-step add.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine)
            .setOnClickListener {
                if (findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility
                    == View.GONE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).requestFocus()
                } else if (findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility
                    == View.VISIBLE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessTagLineThree).requestFocus()
                }
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineTwo)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).setText("")
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessTagLineThree)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessTagLineThree).setText("")
            }

        // Address group, following the same two-step add.
        findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress)
            .setOnClickListener {
                if (findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility
                    == View.GONE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).requestFocus()
                } else if (findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility
                    == View.VISIBLE
                ) {
                    findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                        View.INVISIBLE
                    findViewById<TextInputEditText>(R.id.etBusinessAddressThree).requestFocus()
                }
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressTwo)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).setText("")
            }
        findViewById<AppCompatImageView>(R.id.imgRemoveBusinessAddressThree)
            .setOnClickListener {
                findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility =
                    View.GONE
                findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                    View.VISIBLE
                findViewById<TextInputEditText>(R.id.etBusinessAddressThree).setText("")
            }

        // Logos cannot be changed in "editFrame" mode. In the other modes the tap records the slot
        // before opening the picker, because the crop callback reads rvClickType and logoClick.
        findViewById<AppCompatImageView>(R.id.imgLogo).setOnClickListener {
            if (type != "editFrame") {
                rvType("logo")
                logoClick = 1
                pickImage()
            }
        }
        findViewById<AppCompatImageView>(R.id.imgLogo2).setOnClickListener {
            if (type != "editFrame") {
                rvType("logo")
                logoClick = 2
                pickImage()
            }
        }

        findViewById<AppCompatImageView>(R.id.imgLogo3).setOnClickListener {
            if (type != "editFrame") {
                rvType("logo")
                logoClick = 3
                pickImage()
            }
        }

        // Clears the path, marks the slot for deletion and restores the placeholder. The flag goes
        // back to "N" only when a new image is cropped into this slot.
        findViewById<AppCompatImageView>(R.id.imgLogoDelete2).setOnClickListener {
            logo2 = ""
            findViewById<AppCompatImageView>(R.id.imgLogoDelete2).visibility = View.GONE
            isLogo2Delete = "Y"
            findViewById<AppCompatImageView>(R.id.imgLogo2).setImageResource(R.drawable.ic_add_image_new)
        }

        findViewById<AppCompatImageView>(R.id.imgLogoDelete3).setOnClickListener {
            logo3 = ""
            findViewById<AppCompatImageView>(R.id.imgLogoDelete3).visibility = View.GONE
            isLogo3Delete = "Y"
            findViewById<AppCompatImageView>(R.id.imgLogo3).setImageResource(R.drawable.ic_add_image_new)
        }

        // Product images can be picked in every mode, unlike logos.
        findViewById<AppCompatImageView>(R.id.imgProduct).setOnClickListener {
            rvType("product")
            productImgClick = 1
            pickImage()
        }
        findViewById<AppCompatImageView>(R.id.imgProduct2).setOnClickListener {
            rvType("product")
            productImgClick = 2
            pickImage()
        }

        findViewById<AppCompatImageView>(R.id.imgProduct3).setOnClickListener {
            rvType("product")
            productImgClick = 3
            pickImage()
        }

        // Same delete rule as the logos, applied to the first product slot.
        findViewById<AppCompatImageView>(R.id.imgProductDelete).setOnClickListener {
            productImg = ""
            findViewById<AppCompatImageView>(R.id.imgProductDelete).visibility = View.GONE
            isProductImgDelete = "Y"
            findViewById<AppCompatImageView>(R.id.imgProduct).setImageResource(R.drawable.ic_add_image_new)
        }

        findViewById<AppCompatImageView>(R.id.imgProductDelete2).setOnClickListener {
            productImg2 = ""
            findViewById<AppCompatImageView>(R.id.imgProductDelete2).visibility = View.GONE
            isProductImg2Delete = "Y"
            findViewById<AppCompatImageView>(R.id.imgProduct2).setImageResource(R.drawable.ic_add_image_new)
        }

        findViewById<AppCompatImageView>(R.id.imgProductDelete3).setOnClickListener {
            productImg3 = ""
            findViewById<AppCompatImageView>(R.id.imgProductDelete3).visibility = View.GONE
            isProductImg3Delete = "Y"
            findViewById<AppCompatImageView>(R.id.imgProduct3).setImageResource(R.drawable.ic_add_image_new)
        }
    }

    /**
     * Observe Add Business details
     */
    fun addBusinessDataObserver() {
        // Hides the button and blocks all touches on the window while the request runs, so a
        // second save cannot start. Both are undone in the observer.
        findViewById<MaterialButton>(R.id.btnSave).visibility = View.GONE
        if (findViewById<ProgressBar>(R.id.pbSave) != null) {
            findViewById<ProgressBar>(R.id.pbSave).visibility = View.VISIBLE
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Each string must be non-null for !!. They start as "" and are set only from trimmed text
        // or file paths, while businessId comes from an extra or from PrefsUtils.
        // frameData.getFrame_id() comes from an empty Frame() when no model extra was passed.
        businessViewModel.addBusinessDetails(
            this,
            businessId!!,
            businessNameOne!!,
            businessNameTwo!!,
            businessMobileOne!!,
            businessMobileTwo!!,
            businessMobileThree!!,
            businessEmailOne!!,
            businessEmailTwo!!,
            businessEmailThree!!,
            businessWebsiteOne!!,
            businessWebsiteTwo!!,
            businessWebsiteThree!!,
            businessTagLineOne!!,
            businessTagLineTwo!!,
            businessTagLineThree!!,
            businessAddressOne!!,
            businessAddressTwo!!,
            businessAddressThree!!,
            logo!!,
            logo2!!,
            logo3!!,
            isLogo2Delete,
            isLogo3Delete,
            productImg!!,
            productImg2!!,
            productImg3!!,
            isProductImgDelete,
            isProductImg2Delete,
            isProductImg3Delete,
            frameData.getFrame_id(),
            logoPosition
        ).observe(this) {
            // The UI is restored on every emission, including null. A null result leaves the user
            // on the form with the save button back.
            if (findViewById<ProgressBar>(R.id.pbSave) != null) {
                findViewById<ProgressBar>(R.id.pbSave).visibility = View.GONE
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            findViewById<MaterialButton>(R.id.btnSave).visibility = View.VISIBLE
            if (null != it) {
                // "bk" mode returns the server's reply to the caller. The other modes show a toast
                // and close.
                if (type == "bk") {
                    sendSubmitEvent("Brand Kit")
                    // Assumes the emitted value's toString() is JSON that Gson can map onto
                    // BusinessDetailsModel.
                    val modelData =
                        Gson().fromJson(
                            it.toString(),
                            BusinessDetailsModel::class.java
                        )
                    val dataIntent = Intent()
                    // Sent back under "data" as a Serializable with RESULT_OK, and then the
                    // activity finishes.
                    dataIntent.putExtra("data", modelData as Serializable)
                    setResult(Activity.RESULT_OK, dataIntent)
                    finish()
                } else if (type == "editFrame") {
                    sendSubmitEvent("Edit Frame")
                    Toast.makeText(
                        this,
                        "Thank you for update business details.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Leaves through the back action once the success toast is shown.
                    onBackPressed()
                } else {
                    sendSubmitEvent("Add Business Details")
                    Toast.makeText(
                        this,
                        "Thank you for update business details.",
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            }
        }
    }

    /**
     * To observe get Business Details
     */
    fun getBusinessDetails() {
        // Hides the form and shows the loader until the observer first fires. businessId and
        // notificationTrack are unwrapped with !!.
        findViewById<ScrollView>(R.id.svMain).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbData).visibility = View.VISIBLE
        businessViewModel.getBusinessDetails(
            this,
            businessId!!,
            notificationTrack!!
        ).observe(this) {
            findViewById<ScrollView>(R.id.svMain).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbData).visibility = View.GONE
            // On null, only the form is shown again and the fields keep whatever they held.
            if (null != it) {
                var model: BusinessDetailsModel =
                    Gson().fromJson(
                        it.toString(),
                        BusinessDetailsModel::class.java
                    )
                // Empty fields are skipped, so inputs keep their current text instead of being
                // cleared.
                if (model.getCompany_name() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessName).setText(model.getCompany_name())
                }
                if (model.getCompany_name2() != "") {
                    // In "bk" mode row visibility follows elementList, so only the text is filled
                    // here.
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessNameTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessNameTwo).setText(model.getCompany_name2())
                    // With a second name present, no more name rows can be added, so the icon is
                    // hidden.
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessName).visibility =
                        View.INVISIBLE
                }
                if (model.getMobile() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessMobile).setText(model.getMobile())
                }
                // A second mobile leaves the icon alone, because a third row can still be added.
                if (model.getMobile2() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessMobileTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).setText(model.getMobile2())
                }
                if (model.getMobile3() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessMobileThree).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessMobileThree).setText(model.getMobile3())
                    // A third mobile fills the group, so the icon is hidden.
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessMobile).visibility =
                        View.INVISIBLE
                }
                if (model.getEmail() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessEmail).setText(model.getEmail())
                }
                if (model.getEmail2() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessEmailTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).setText(model.getEmail2())
                }
                if (model.getEmail3() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessEmailThree).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessEmailThree).setText(model.getEmail3())
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessEmail).visibility =
                        View.INVISIBLE
                }
                if (model.getWebsite() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessWebsite).setText(model.getWebsite())
                }
                if (model.getWebsite2() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessWebsiteTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).setText(model.getWebsite2())
                }
                if (model.getWebsite3() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessWebsiteThree).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).setText(model.getWebsite3())
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessWebsite).visibility =
                        View.INVISIBLE
                }
                if (model.getTag_line() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessTagLine).setText(model.getTag_line())
                }
                if (model.getTag_line2() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessTagLineTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).setText(model.getTag_line2())
                }
                if (model.getTag_line3() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessTagLineThree).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessTagLineThree).setText(
                        model.getTag_line3()
                    )
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessTagLine).visibility =
                        View.INVISIBLE
                }
                if (model.getAddress() != "") {
                    findViewById<TextInputEditText>(R.id.etBusinessAddress).setText(model.getAddress())
                }
                if (model.getAddress2() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessAddressTwo).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).setText(
                        model.getAddress2()
                    )
                }
                if (model.getAddress3() != "") {
                    if (type != "bk") {
                        findViewById<RelativeLayout>(R.id.relBusinessAddressThree).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextInputEditText>(R.id.etBusinessAddressThree).setText(
                        model.getAddress3()
                    )
                    findViewById<AppCompatImageView>(R.id.btnAddMoreBusinessAddress).visibility =
                        View.INVISIBLE
                }

                // Images are shown only outside "bk" mode, where cards follow elementList instead.
                // Only the image views are filled; the logo and product path fields stay as they
                // are.
                if (type != "bk") {
                    // A present first logo also reveals the second card as the next free slot.
                    // Without one, only the first card shows.
                    if (model.getLogo_img() != "") {
                        findViewById<MaterialCardView>(R.id.cardLogo).visibility = View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardLogo2).visibility = View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getLogo_img()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo))
                    } else {
                        findViewById<MaterialCardView>(R.id.cardLogo).visibility = View.VISIBLE
                    }
                    // A present second logo shows its delete icon and reveals the third card.
                    if (model.getLogo_img2() != "") {
                        findViewById<MaterialCardView>(R.id.cardLogo2).visibility = View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardLogo3).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgLogoDelete2).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getLogo_img2()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo2))
                    }
                    if (model.getLogo_img3() != "") {
                        findViewById<MaterialCardView>(R.id.cardLogo3).visibility = View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getLogo_img3()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgLogo3))
                    }

                    // Product slots follow the same chain as the logos, but slot one also gets a
                    // delete icon.
                    if (model.getProduct_img() != "") {
                        findViewById<MaterialCardView>(R.id.cardProductImg).visibility =
                            View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                            View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgProductDelete).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getProduct_img()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct))
                    } else {
                        findViewById<MaterialCardView>(R.id.cardProductImg).visibility =
                            View.VISIBLE
                    }
                    if (model.getProduct_img2() != "") {
                        findViewById<MaterialCardView>(R.id.cardProductImg2).visibility =
                            View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                            View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgProductDelete2).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getProduct_img2()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct2))
                    }
                    if (model.getProduct_img3() != "") {
                        findViewById<MaterialCardView>(R.id.cardProductImg3).visibility =
                            View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgProductDelete3).visibility =
                            View.VISIBLE
                        Glide.with(this).asBitmap().load(model.getProduct_img3()!!)
                            .into(findViewById<AppCompatImageView>(R.id.imgProduct3))
                    }
                }
            }
        }
    }

    /**
     * To check if the all required values are entered or not
     */
    fun isValidForm(): Boolean {
        // Copies every input into the member strings first, so addBusinessDataObserver sends
        // exactly what was checked. It returns false at the first failure, after showing a toast
        // or a field error.
        val businessClientName =
            findViewById<TextInputEditText>(R.id.etClientName).text.toString()
                .trim()
        businessNameOne = findViewById<TextInputEditText>(R.id.etBusinessName).text.toString()
            .trim()
        businessNameTwo = findViewById<TextInputEditText>(R.id.etBusinessNameTwo).text.toString()
            .trim()
        businessMobileOne = findViewById<TextInputEditText>(R.id.etBusinessMobile).text.toString()
            .trim()
        businessMobileTwo =
            findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).text.toString()
                .trim()
        businessMobileThree =
            findViewById<TextInputEditText>(R.id.etBusinessMobileThree).text.toString()
                .trim()

        businessEmailOne = findViewById<TextInputEditText>(R.id.etBusinessEmail).text.toString()
            .trim()
        businessEmailTwo =
            findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).text.toString()
                .trim()
        businessEmailThree =
            findViewById<TextInputEditText>(R.id.etBusinessEmailThree).text.toString()
                .trim()
        businessWebsiteOne =
            findViewById<TextInputEditText>(R.id.etBusinessWebsite).text.toString()
                .trim()
        businessWebsiteTwo =
            findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).text.toString()
                .trim()
        businessWebsiteThree =
            findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).text.toString()
                .trim()
        businessTagLineOne =
            findViewById<TextInputEditText>(R.id.etBusinessTagLine).text.toString()
                .trim()
        businessTagLineTwo =
            findViewById<TextInputEditText>(R.id.etBusinessTagLineTwo).text.toString()
                .trim()
        businessTagLineThree =
            findViewById<TextInputEditText>(R.id.etBusinessTagLineThree).text.toString()
                .trim()
        businessAddressOne =
            findViewById<TextInputEditText>(R.id.etBusinessAddress).text.toString()
                .trim()
        businessAddressTwo =
            findViewById<TextInputEditText>(R.id.etBusinessAddressTwo).text.toString()
                .trim()
        businessAddressThree =
            findViewById<TextInputEditText>(R.id.etBusinessAddressThree).text.toString()
                .trim()

        if (type == "bk") {
            // The client name is stored before any check, so it is saved even when validation
            // fails later.
            prefsUtils?.setClientName(businessClientName)
            // Checks follow the order of elementList, so the first missing listed item decides the
            // message.
            for (i in 0 until elementList.size) {
                if (elementList[i] == "Client Name") {
                    if (businessClientName.isEmpty()) {
                        Toast.makeText(this, "Please Enter Client Name", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Company Name 1") {
                    if (businessNameOne!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Business Name", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Company Name 2") {
                    if (businessNameTwo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Business Name", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Mobile 1") {
                    if (businessMobileOne!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Mobile", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Mobile 2") {
                    if (businessMobileTwo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Mobile", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Mobile 3") {
                    if (businessMobileThree!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Mobile", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Email 1") {
                    // Example: "a@b" fails Patterns.EMAIL_ADDRESS, and "" fails the empty check;
                    // either one stops with "Please Enter Email".
                    if (TextUtils.isEmpty(businessEmailOne) || !Patterns.EMAIL_ADDRESS.matcher(
                            businessEmailOne!!
                        ).matches()
                    ) {
                        Toast.makeText(this, "Please Enter Email", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Email 2") {
                    if (TextUtils.isEmpty(businessEmailTwo) || !Patterns.EMAIL_ADDRESS.matcher(
                            businessEmailTwo!!
                        ).matches()
                    ) {
                        Toast.makeText(this, "Please Enter Email", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Email 3") {
                    if (TextUtils.isEmpty(businessEmailThree) || !Patterns.EMAIL_ADDRESS.matcher(
                            businessEmailThree!!
                        ).matches()
                    ) {
                        Toast.makeText(this, "Please Enter Email", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Website 1") {
                    if (businessWebsiteOne!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Website", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Website 2") {
                    if (businessWebsiteTwo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Website", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Website 3") {
                    if (businessWebsiteThree!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Website", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Tagline 1") {
                    if (businessTagLineOne!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Tagline", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Tagline 2") {
                    if (businessTagLineTwo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Tagline", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Tagline 3") {
                    if (businessTagLineThree!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Tagline", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Address 1") {
                    if (businessAddressOne!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Address", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Address 2") {
                    if (businessAddressTwo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Address", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Address 3") {
                    if (businessAddressThree!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Address", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                // Logos and product images are required by path, so an image shown from the server
                // but never cropped here counts as missing.
                if (elementList[i] == "Logo 1") {
                    if (logo!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Logo", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Logo 2") {
                    if (logo2!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Logo", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Logo 3") {
                    if (logo3!!.isEmpty()) {
                        Toast.makeText(this, "Please Enter Logo", Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                }
                if (elementList[i] == "Product Image 1") {
                    if (productImg!!.isEmpty()) {
                        Toast.makeText(
                            this@AddBusinessDetailsActivity,
                            "Please Enter Product Image",
                            Toast.LENGTH_SHORT
                        ).show()
                        return false
                    }
                }
                if (elementList[i] == "Product Image 2") {
                    if (productImg2!!.isEmpty()) {
                        Toast.makeText(
                            this@AddBusinessDetailsActivity,
                            "Please Enter Product Image",
                            Toast.LENGTH_SHORT
                        ).show()
                        return false
                    }
                }
                if (elementList[i] == "Product Image 3") {
                    if (productImg3!!.isEmpty()) {
                        Toast.makeText(
                            this@AddBusinessDetailsActivity,
                            "Please Enter Product Image",
                            Toast.LENGTH_SHORT
                        ).show()
                        return false
                    }
                }
            }

            // A fresh model is built on each passing check, so no value from an earlier attempt
            // carries over.
            businessDetailsModel = BusinessDetailsModel()

            businessDetailsModel.setCompany_name(businessNameOne)
            businessDetailsModel.setCompany_name2(businessNameTwo)
            businessDetailsModel.setMobile(businessMobileOne)
            businessDetailsModel.setMobile2(businessMobileTwo)
            businessDetailsModel.setMobile3(businessMobileThree)
            businessDetailsModel.setEmail(businessEmailOne)
            businessDetailsModel.setEmail2(businessEmailTwo)
            businessDetailsModel.setEmail3(businessEmailThree)
            businessDetailsModel.setWebsite(businessWebsiteOne)
            businessDetailsModel.setWebsite2(businessWebsiteTwo)
            businessDetailsModel.setWebsite3(businessWebsiteThree)
            businessDetailsModel.setTag_line(businessTagLineOne)
            businessDetailsModel.setTag_line2(businessTagLineTwo)
            businessDetailsModel.setTag_line3(businessTagLineThree)
            businessDetailsModel.setAddress(businessAddressOne)
            businessDetailsModel.setAddress2(businessAddressTwo)
            businessDetailsModel.setAddress3(businessAddressThree)
            businessDetailsModel.setLogo_img(logo)
            businessDetailsModel.setLogo_img2(logo2)
            businessDetailsModel.setLogo_img3(logo3)
            businessDetailsModel.setProduct_img(productImg)
            businessDetailsModel.setProduct_img2(productImg2)
            businessDetailsModel.setProduct_img3(productImg3)
        } else if (type == "editFrame") {
            for (i in frameElementArray.indices) {
                val frameElement = frameElementArray[i]
                if (frameElement.getName() == "company_name") {
                    if (businessNameOne!!.isEmpty()) {
                        findViewById<TextInputEditText>(R.id.etBusinessName).error =
                            "Please Add Business Name"
                        findViewById<TextInputEditText>(R.id.etBusinessName).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "mobile") {
                    // Example: a stored phone size of "10" rejects "12345" (length 5) but accepts
                    // an empty field. getPhoneSize must give a numeric string, or toInt throws.
                    if (businessMobileOne!!.isNotEmpty() && businessMobileOne!!.length !=
                        prefsUtils!!.getPhoneSize()!!.toInt()
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessMobile).error =
                            resources.getString(R.string.error_mobile)
                        findViewById<TextInputEditText>(R.id.etBusinessMobile).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "mobile2") {
                    if (businessMobileTwo!!.isNotEmpty() && businessMobileTwo!!.length !=
                        prefsUtils!!.getPhoneSize()!!.toInt()
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).error =
                            resources.getString(R.string.error_mobile)
                        findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "mobile3") {
                    if (businessMobileThree!!.isNotEmpty() && businessMobileThree!!.length !=
                        prefsUtils!!.getPhoneSize()!!.toInt()
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessMobileThree).error =
                            resources.getString(R.string.error_mobile)
                        findViewById<TextInputEditText>(R.id.etBusinessMobileThree).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "email") {
                    // The TextUtils check is always false here because the left side requires
                    // non-empty text. The condition reduces to "non-empty and not an email".
                    if (businessEmailOne!!.isNotEmpty() &&
                        (
                            TextUtils.isEmpty(businessEmailOne) ||
                                !Patterns.EMAIL_ADDRESS.matcher(
                                    businessEmailOne!!
                                ).matches()
                            )
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessEmail).error =
                            resources.getString(R.string.error_email)
                        findViewById<TextInputEditText>(R.id.etBusinessEmail).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "email2") {
                    if (businessEmailTwo!!.isNotEmpty() &&
                        (
                            TextUtils.isEmpty(businessEmailTwo) ||
                                !Patterns.EMAIL_ADDRESS.matcher(
                                    businessEmailTwo!!
                                ).matches()
                            )
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).error =
                            resources.getString(R.string.error_email)
                        findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "email3") {
                    if (businessEmailThree!!.isNotEmpty() &&
                        (
                            TextUtils.isEmpty(businessEmailThree) ||
                                !Patterns.EMAIL_ADDRESS.matcher(
                                    businessEmailThree!!
                                ).matches()
                            )
                    ) {
                        findViewById<TextInputEditText>(R.id.etBusinessEmailThree).error =
                            resources.getString(R.string.error_email)
                        findViewById<TextInputEditText>(R.id.etBusinessEmailThree).requestFocus()
                        return false
                    }
                }
                if (frameElement.getName() == "website") {
                    if (businessWebsiteOne!!.isNotEmpty()) {
                        // Example: "example.com" matches Patterns.WEB_URL, while "not a site" does
                        // not and stops validation.
                        if (!Patterns.WEB_URL.matcher(businessWebsiteOne!!).matches()) {
                            findViewById<TextInputEditText>(R.id.etBusinessWebsite).error =
                                resources.getString(R.string.error_website)
                            findViewById<TextInputEditText>(R.id.etBusinessWebsite).requestFocus()
                            return false
                        }
                    }
                }
                if (frameElement.getName() == "website2") {
                    if (businessWebsiteTwo!!.isNotEmpty()) {
                        if (!Patterns.WEB_URL.matcher(businessWebsiteTwo!!).matches()) {
                            findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).error =
                                resources.getString(R.string.error_website)
                            findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).requestFocus()
                            return false
                        }
                    }
                }
                if (frameElement.getName() == "website3") {
                    if (businessWebsiteThree!!.isNotEmpty()) {
                        if (!Patterns.WEB_URL.matcher(businessWebsiteThree!!).matches()) {
                            findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).error =
                                resources.getString(R.string.error_website)
                            findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).requestFocus()
                            return false
                        }
                    }
                }
            }
        } else {
            // The default mode runs the same checks as "editFrame" but on all three rows of each
            // group, whatever is shown. Taglines and addresses are not checked.
            if (businessNameOne!!.isEmpty()) {
                findViewById<TextInputEditText>(R.id.etBusinessName).error =
                    "Please Add Business Name"
                findViewById<TextInputEditText>(R.id.etBusinessName).requestFocus()
                return false
            }

            if (businessMobileOne!!.isNotEmpty() && businessMobileOne!!.length !=
                prefsUtils!!.getPhoneSize()!!.toInt()
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessMobile).error =
                    resources.getString(R.string.error_mobile)
                findViewById<TextInputEditText>(R.id.etBusinessMobile).requestFocus()
                return false
            }

            if (businessMobileTwo!!.isNotEmpty() && businessMobileTwo!!.length !=
                prefsUtils!!.getPhoneSize()!!.toInt()
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).error =
                    resources.getString(R.string.error_mobile)
                findViewById<TextInputEditText>(R.id.etBusinessMobileTwo).requestFocus()
                return false
            }

            if (businessMobileThree!!.isNotEmpty() && businessMobileThree!!.length !=
                prefsUtils!!.getPhoneSize()!!.toInt()
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessMobileThree).error =
                    resources.getString(R.string.error_mobile)
                findViewById<TextInputEditText>(R.id.etBusinessMobileThree).requestFocus()
                return false
            }
            if (businessEmailOne!!.isNotEmpty() &&
                (
                    TextUtils.isEmpty(businessEmailOne) || !Patterns.EMAIL_ADDRESS.matcher(
                        businessEmailOne!!
                    ).matches()
                    )
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessEmail).error =
                    resources.getString(R.string.error_email)
                findViewById<TextInputEditText>(R.id.etBusinessEmail).requestFocus()
                return false
            }
            if (businessEmailTwo!!.isNotEmpty() &&
                (
                    TextUtils.isEmpty(businessEmailTwo) || !Patterns.EMAIL_ADDRESS.matcher(
                        businessEmailTwo!!
                    ).matches()
                    )
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).error =
                    resources.getString(R.string.error_email)
                findViewById<TextInputEditText>(R.id.etBusinessEmailTwo).requestFocus()
                return false
            }
            if (businessEmailThree!!.isNotEmpty() &&
                (
                    TextUtils.isEmpty(businessEmailThree) || !Patterns.EMAIL_ADDRESS.matcher(
                        businessEmailThree!!
                    ).matches()
                    )
            ) {
                findViewById<TextInputEditText>(R.id.etBusinessEmailThree).error =
                    resources.getString(R.string.error_email)
                findViewById<TextInputEditText>(R.id.etBusinessEmailThree).requestFocus()
                return false
            }
            if (businessWebsiteOne!!.isNotEmpty()) {
                if (!Patterns.WEB_URL.matcher(businessWebsiteOne!!).matches()) {
                    findViewById<TextInputEditText>(R.id.etBusinessWebsite).error =
                        resources.getString(R.string.error_website)
                    findViewById<TextInputEditText>(R.id.etBusinessWebsite).requestFocus()
                    return false
                }
            }
            if (businessWebsiteTwo!!.isNotEmpty()) {
                if (!Patterns.WEB_URL.matcher(businessWebsiteTwo!!).matches()) {
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).error =
                        resources.getString(R.string.error_website)
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteTwo).requestFocus()
                    return false
                }
            }
            if (businessWebsiteThree!!.isNotEmpty()) {
                if (!Patterns.WEB_URL.matcher(businessWebsiteThree!!).matches()) {
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).error =
                        resources.getString(R.string.error_website)
                    findViewById<TextInputEditText>(R.id.etBusinessWebsiteThree).requestFocus()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Builds a call to window.getTemplateInfo with the user token, business id, the given frame
     * JSON as template_id, the dp width and the logo sizes. Example with logoHeight 210:
     * app_logo_height:210 and logo_img_size height 210, width 210. The loader is hidden when the
     * script returns.
     */
    fun loadJson(isCallBusiness: Int, frameJSON: String) {
        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE
        // businessId is inserted without quotes, unlike the token and template id.
        val json =
            "window.getTemplateInfo(" +
                "{detail: {user_token:\"" + prefsUtils?.getUserToken() + "\"," +
                " business_id: " + businessId + ", is_call_business: " + isCallBusiness +
                ", template_id: \"" + frameJSON + "\", type:\"frame\", width:" + dpWidth +
                ", template_height: 2000, template_width:2000, app_logo_height:" + logoHeight +
                ", logo_img_size: { height: " + logoHeight + ", width: " +
                logoHeight + "}}})"

        webview!!.evaluateJavascript(json) {
            findViewById<ProgressBar>(R.id.pbWeb).visibility = View.GONE
        }
    }

    /**
     * Sets up the preview WebView and loads the editor page. The frame JSON is sent from
     * onPageFinished, so the script runs only once the page exists.
     */
    fun manageWebView(frameJson: String) {
        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = resources.displayMetrics.density
        // Recomputes the width the same way as initView, so loadJson uses the current value.
        dpWidth = outMetrics.widthPixels / density - 32

        webview = findViewById(R.id.webviewFrame)
        // JavaScript must be enabled for evaluateJavascript in loadJson to run, and DOM storage is
        // turned on for the page.
        webview!!.settings.javaScriptEnabled = true
        webview!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webview!!.settings.domStorageEnabled = true
        webview!!.isHorizontalScrollBarEnabled = true
        // Passing true also drops cached disk files, so the page is fetched fresh each time the
        // preview starts.
        webview!!.clearCache(true)
        webview!!.loadUrl(KeySS.frameEditor())

        // the preview is not interactive, so every touch is consumed
        webview!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
        // Each finished page load sends the frame again with is_call_business 2.
        webview!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadJson(2, frameJson)
            }
        }
        webview!!.webChromeClient = object : WebChromeClient() {
        }
    }

    /**
     * Keeps the superclass call, through which ComponentActivity passes results to launchers
     * registered with registerForActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The order matters: initView sets type, fills fields and registers the crop launcher;
     * onClickView then relies on that state; the watchers attach last so initial setText calls do
     * not fire them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_business_details)
        initView()
        onClickView()
        etTextChangeListener()
    }

    /**
     * Asks for camera and storage permissions, then opens the cropper. If any permission is
     * denied, nothing happens and no slot changes.
     */
    fun pickImage() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request straight away instead of showing a custom explanation.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(
                    report: MultiplePermissionsReport?
                ) {
                    // report is unwrapped with !!. The cropper opens only when every requested
                    // permission is granted.
                    if (report!!.areAllPermissionsGranted()) {
                        cropImage?.launch(
                            CropImageContractOptions(null, CropImageOptions().apply {
                                aspectRatioX = 1; aspectRatioY = 1; fixAspectRatio = true
                                activityMenuIconColor = Color.WHITE
                                cropShape = CropImageView.CropShape.OVAL
                                guidelines = CropImageView.Guidelines.ON
                                activityTitle = "Business Logo"
                            }),
                            null
                        )
                    }
                }
            })
            .check()
    }

    /**
     * Records which group the next crop result belongs to. The crop callback reads it when the
     * result arrives.
     */
    fun rvType(clickType: String) {
        rvClickType = clickType
    }

    /**
     * Logs the save event under the given submit type, with the user id and a fixed category
     * value.
     */
    fun sendSubmitEvent(eventType: String) {
        val bundle = Bundle()
        // subscription_status is added only when the stored value is non-empty. Example: "Y" gives
        // "subscribed", "N" gives "non_subscribed", and null or "" leaves the key out.
        if (PrefsUtils(this).getIsBusinessSubscribe()
            .isNullOrEmpty()
        ) {
        } else {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") "subscribed"
                else "non_subscribed"
            )
        }
        bundle.putString("submit_type", eventType)
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
        // Each read creates a new PrefsUtils for this context instead of using the prefsUtils
        // field.
        bundle.putString("user_ID", PrefsUtils(this).getUserId())
        AnalyticsHelper().logEvent(
            this,
            "add_to_business_details_save_click",
            bundle
        )
    }
}
