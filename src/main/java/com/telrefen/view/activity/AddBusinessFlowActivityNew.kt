/*
 * Runs a two-step business setup screen: a form whose preview card mirrors the typed name, logo,
 * email, mobile, website and address, then a grid of suggested designs where the user picks one to
 * five. A MotionLayout moves between a start state (name and logo) and an end state (contact
 * details and city). Validation in the next button decides each step, and onBackPressed walks the
 * steps backwards. Data flows from intent extras or stored preferences into the form fields, then
 * into BusinessViewModel calls whose LiveData results are parsed with Gson. The save stores the
 * returned business id and hands off to another activity chosen by the "from" extra. The city
 * choice comes back through onActivityResult, and logos come from a suggestion sheet or an upload.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.BaseColumns
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.util.Utils
import com.telrefen.view.adapter.LogoAdapter
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.DefaultFrame
import com.telrefen.view.model.DefaultFrameData
import com.telrefen.view.model.FrameDetailsModel
import com.telrefen.view.model.FrameResponseModel
import com.telrefen.view.model.LogoDataModel
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_add_business_flow_new.*

import java.util.ArrayList
import java.util.Locale

/**
 * Holds the form state in plain fields. The text watchers, click handlers and activity results
 * write these fields, and getDesigns and addBusiness read them when they call the view model.
 */
class AddBusinessFlowActivityNew : AppCompatActivity() {

    /**
     * onCreate and getData replace this with the instance from ViewModelProvider, which is the one
     * whose LiveData is observed.
     */
    private var businessViewModel = BusinessViewModel()
    private var title = ""
    private var businessTypeId = ""
    /**
     * Frame ids in the order they were selected. selectFrame toggles entries, addBusiness joins
     * them with commas, and the list is reset when the user backs out of the design grid.
     */
    private var selectedFrameIds = ArrayList<String>()
    var prefsUtils: PrefsUtils? = null
    var cityName = ""
    var districtname = ""
    var stateName = ""
    var stateShortName = ""
    var countryName = ""
    var countryShortName = ""
    var businessId = ""
    var content = ""
    var cityId = ""
    var imagePath = ""
    var businessName = ""
    /**
     * Set to "1", "2" or "3" by the left, centre and right position views, or copied from a
     * prefilled frame.
     */
    var logoPosition = "1"
    var email = ""
    private var mobile = ""
    var website = ""
    var address = ""
    /**
     * Stays empty until a suggested logo is picked or an upload returns. It is passed with !! to
     * both view-model calls.
     */
    var logoId: String? = ""
    /**
     * True once a logo image exists, from a prefilled frame or a finished upload. While it is not
     * true, the next button opens the logo suggestion sheet instead of moving on.
     */
    var isLogoAvailable: Boolean? = false
    /**
     * Kept as a field so that selectLogo and dismissLogoDialog can close the sheet opened by
     * dialogBottomLogoSugggestion.
     */
    var mBSLogoDialog: BottomSheetDialog? = null
    private var catId = ""
    private var imgId = ""
    private var sizeId = ""
    /**
     * Decides which screen addBusiness opens after a successful save.
     */
    private var from = ""
    /**
     * Passed on unchanged to the next screen unless the intent supplies a "scale" extra.
     */
    private var scale = "1:1"
    /**
     * Raw JSON of the prefilled frame extra; getData parses its own copy to fill the form.
     */
    private var frame = ""
    /**
     * Order matters here. The view model and prefsUtils must exist before initView reads the phone
     * size. initView attaches the text watchers before getData calls setText, so prefilled values
     * reach both the fields and the preview card.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_business_flow_new)
        Utils().setupWindow(this)
        // Places must be initialized before linCity can start the autocomplete screen.
        Places.initialize(applicationContext, KeySS.googlePlaceKey(), Locale.ENGLISH)
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)
        prefsUtils = PrefsUtils(this)

        fullScreen()
        setCardSize()
        initView()

        getData()

        onClickView()

    }

    /**
     * Back steps through the flow rather than always leaving. From the design grid it returns to
     * the form, and from the form's end state it returns to the start state. Only from the start
     * state does it close the activity.
     */
    override fun onBackPressed() {
        try {
            val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(this)
            }
            // A failure while hiding the keyboard is swallowed, so the back handling below always
            // runs.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {

        }
        // The MotionLayout is visible only while the form is shown; the next button hides it when
        // it moves to the design grid.
        if (mlAddBusiness.visibility == View.VISIBLE) {
            if (mlAddBusiness.currentState == R.id.end) {
                // Hiding the footer and data views restores how they look at the start state; the
                // next button or selectLogo shows them again.
                ltFooter.visibility=View.GONE
                ltData.visibility = View.GONE
                // Progress 0 puts the MotionLayout back at its start constraint set.
                mlAddBusiness.progress = 0.0F
            } else {
                super.onBackPressed()
            }
        } else {
            // A fresh list drops the frames picked in the grid. The next visit to the grid goes
            // through getDesigns, which builds a new adapter and selects the first design again.
            selectedFrameIds = ArrayList()
            imgNext.visibility = View.VISIBLE
            txtFinish.visibility = View.GONE
            pbFinish.visibility = View.GONE
            ltOptions.visibility = View.GONE
            ltProgress.visibility = View.GONE
            mlAddBusiness.visibility = View.VISIBLE
        }
    }


    /**
     * Pads the root layout by the status bar height on top. On devices without a permanent menu
     * key it also pads the bottom by the navigation bar height. Each height is read from a
     * platform dimension resource; a missing resource gives id 0 and leaves that padding at 0.
     */
    private fun fullScreen() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusHeight = 0
        if (resourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resourceId)
        }
        var pB = 0
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (hasSoftNavigation(this)) {
            if (id > 0) {
                pB = resources.getDimensionPixelSize(id)
            }
        }
        constraintLayout.setPadding(0, statusHeight, 0, pB)
    }


    /**
     * Treats any device without a hardware menu key as having an on-screen navigation bar.
     */
    @SuppressLint("NewApi")
    private fun hasSoftNavigation(context: Context): Boolean {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
    }


    /**
     * Makes the preview card and the MotionLayout card square, using widthPixels for both sides
     * minus 32 dp. For example, at 1080 px wide and density 2.0: 32 × 2.0 + 0.5 = 64.5, truncated
     * to 64, so each side is 1016 px.
     */
    private fun setCardSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.widthPixels
        cardPreview.layoutParams.width =
                height - (32 * resources.displayMetrics.density + 0.5f).toInt()
        cardPreview.layoutParams.height =
                height - (32 * resources.displayMetrics.density + 0.5f).toInt()
        cardPreview.requestLayout()

        // The start and end constraint sets both get the same size, so the card keeps its size
        // through the transition. A constraint set that is missing is skipped.
        val start: ConstraintSet? = mlAddBusiness.getConstraintSet(R.id.start)
        if (start != null) {
            start.constrainWidth(
                    R.id.cardView,
                    height - (32 * resources.displayMetrics.density + 0.5f).toInt()
            )
            start.constrainHeight(
                    R.id.cardView,
                    height - (32 * resources.displayMetrics.density + 0.5f).toInt()
            )
            cardView.requestLayout()
        }


        val end: ConstraintSet? = mlAddBusiness.getConstraintSet(R.id.end)
        if (end != null) {
            end.constrainWidth(
                    R.id.cardView,
                    height - (32 * resources.displayMetrics.density + 0.5f).toInt()
            )
            end.constrainHeight(
                    R.id.cardView,
                    height - (32 * resources.displayMetrics.density + 0.5f).toInt()
            )
            cardView.requestLayout()
        }

    }

    /**
     * Sets the mobile length limit, then attaches one watcher per field. Each watcher copies the
     * text into its field and into the matching preview view.
     */
    private fun initView() {
        // When a phoneSize is stored it sets the maximum length; otherwise the limit is 10. The
        // next button checks the same number as the exact required length.
        if (prefsUtils?.phoneSize != "") {
            etBusinessMobile.filters = arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            etBusinessMobile.filters = arrayOf(InputFilter.LengthFilter(10))
        }
        etBusinessName.setSelection(etBusinessMobile.text?.length!!)
        etBusinessName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // A non-empty name appears as a text logo only while imagePath is empty. Clearing the
            // name hides the text logo and shows imgLogo again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    businessName = s.toString()
                    if (imagePath.isNullOrEmpty()) {
                        txtLogo.visibility = View.VISIBLE
                        imgLogo.visibility = View.GONE
                        txtLogo.text = s.toString()
                    }
                } else {
                    businessName = ""
                    txtLogo.visibility = View.GONE
                    imgLogo.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        etBusinessEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // An empty email hides its preview line and clears the field, so validation treats it
            // as not given.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    email = s.toString()
                    txtEmail.visibility = View.VISIBLE
                    txtEmail.text = s.toString()
                } else {
                    email = ""
                    txtEmail.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        etBusinessMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Assigned before the length check, so an empty box leaves mobile empty and the
                // mobile check in the next button skips it.
                mobile = s.toString()
                if (s?.length!! > 0) {
                    txtMobile.visibility = View.VISIBLE
                    txtMobile.text = s.toString()
                } else {
                    txtMobile.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        etWebsite.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same pattern as the email watcher: the field tracks the text, and the preview
                // line hides when the text is empty.
                if (s?.length!! > 0) {
                    website = s.toString()
                    txtWebsite.visibility = View.VISIBLE
                    txtWebsite.text = s.toString()
                } else {
                    website = ""
                    txtWebsite.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // The address mirrors the same way; its value goes to both view-model calls.
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    address = s.toString()
                    txtAddress.visibility = View.VISIBLE
                    txtAddress.text = s.toString()
                } else {
                    address = ""
                    txtAddress.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

    }

    /**
     * Wires all the click handlers. The next button drives the form steps, finish saves, and the
     * three position views place the logo on the preview.
     */
    private fun onClickView() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        linCity.setOnClickListener {
            // A stored country code other than IN opens the Places autocomplete, limited to cities
            // in that country. An empty code or IN opens the in-app CitySearchActivity. Each
            // request code selects its own branch in onActivityResult.
            if (!prefsUtils?.countryIso?.isEmpty()!! && !prefsUtils?.countryIso.equals("IN", true)) {
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)

                // Start the autocomplete intent.
                val intent =
                        Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                                .setTypeFilter(TypeFilter.CITIES)
                                .setCountries(listOf(prefsUtils?.countryIso))
                                .setHint("Search City")
                                .build(this)
                startActivityForResult(intent, 9090)
            } else {
                val intent = Intent(this, CitySearchActivity::class.java)
                startActivityForResult(intent, 8080)
            }

        }
        imgNext.setOnClickListener {
            // At the start state the name must be at least 3 characters after trimming; for
            // example, "ab " trims to "ab" and is rejected. With a logo, the layout moves to the
            // end state. Without one, the logo suggestion sheet opens, and picking a logo there
            // moves the form on.
            if (mlAddBusiness.currentState == R.id.start) {
                if (businessName.trim().length < 3) {
                    Toast.makeText(this, "Please provide valid business name", Toast.LENGTH_SHORT)
                            .show()
                } else if (isLogoAvailable == true) {
                    // Matches what selectLogo does: the form scrolls to the top and the footer and
                    // contact fields appear.
                    mlAddBusiness.transitionToEnd()
                    scrollAddBusiness.smoothScrollTo(0, 0)
                    ltFooter.visibility = View.VISIBLE
                    ltData.visibility = View.VISIBLE
                } else {
                    dialogBottomLogoSugggestion()
                }
            } else if (mlAddBusiness.currentState == R.id.end) {
                // A mobile number is optional, but if one is entered its length must equal the
                // stored phoneSize, or 10 when none is stored. For example, with phoneSize "10", a
                // 9-digit number is rejected.
                if (mobile.isNotEmpty() && mobile.length != (prefsUtils?.phoneSize?.toIntOrNull() ?: 10)) {
                    Toast.makeText(this, "Please enter valid mobile number...", Toast.LENGTH_SHORT)
                            .show()
                } else if (email.isNotEmpty() && (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    // Reached only for a non-empty email that fails Patterns.EMAIL_ADDRESS; an
                    // empty email passes.
                    Toast.makeText(this, "Please enter valid email address...", Toast.LENGTH_SHORT)
                            .show()
                } else if (cityName.isNotEmpty()) {
                    // Only the city is required at this step. The progress view is made visible
                    // before getDesigns runs, and its observer reads that visibility to decide
                    // whether to show the design grid.
                    imgNext.visibility = View.GONE
                    ltProgress.visibility = View.VISIBLE
                    mlAddBusiness.visibility = View.GONE
                    getDesigns()
                } else {
                    Toast.makeText(this, "Please select your city...", Toast.LENGTH_SHORT).show()
                }
            }
        }

        txtFinish.setOnClickListener {
            // getDesigns selects the first design, and the grid will not drop the last selected
            // one, so this dialog mainly covers a design list that came back empty.
            if (selectedFrameIds.size == 0) {
                val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                builder.setCancelable(true)
                builder.setMessage("Select At Least 1 Design to Go Ahead")
                builder.setPositiveButton("Got it") { _, _ ->

                }
                builder.show()
            } else {
                addBusiness()
            }

        }

        // Left placement uses 8 dp margins on the left and top. At density 2.0 that is 8 × 2 + 0.5
        // = 16.5, truncated to 16 px each.
        vLeft.setOnClickListener {
            logoPosition = "1"
            // The params are read from imgLogo. With no imagePath they go to txtLogo, so the text
            // logo takes the position; otherwise they go back to imgLogo.
            val param = imgLogo.layoutParams as FrameLayout.LayoutParams?
            param?.gravity = Gravity.LEFT
            param?.setMargins(
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                    0
            )
            if (imagePath.isNullOrEmpty()) {
                txtLogo.layoutParams = param
            } else {
                imgLogo?.layoutParams = param
            }
        }

        // Centre placement centres the logo horizontally, with only the 8 dp top margin.
        vCenter.setOnClickListener {
            logoPosition = "2"
            val param =
                    imgLogo.layoutParams as FrameLayout.LayoutParams

            param.gravity = Gravity.CENTER_HORIZONTAL
            param.setMargins(
                    0,
                    (8 * resources.displayMetrics.density + 0.5f).toInt(), 0, 0
            )
            if (imagePath.isNullOrEmpty()) {
                txtLogo.layoutParams = param
            } else {
                imgLogo.layoutParams = param
            }
        }

        // Right placement uses 8 dp margins on the top and right.
        vRight.setOnClickListener {
            logoPosition = "3"
            val param =
                    imgLogo.layoutParams as FrameLayout.LayoutParams

            param.gravity = Gravity.RIGHT
            param.setMargins(
                    0,
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    0
            )
            if (imagePath.isNullOrEmpty()) {
                txtLogo.layoutParams = param
            } else {
                imgLogo?.layoutParams = param
            }
        }

        cardUploadLogo.setOnClickListener {
        }
    }

    /**
     * Fills the form from intent extras. A "frame" extra holds JSON for a FrameDetailsModel that
     * prefills the city, logo, name, position and contact fields; other string extras replace the
     * defaults one by one. Without any extras, businessId and businessTypeId come from stored
     * preferences. With extras but no "businessId" extra, businessId stays empty.
     */
    private fun getData() {
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)
        if (intent?.extras != null) {
            if (intent?.extras?.getString("frame") != null) {
                frame = intent?.extras?.getString("frame")!!
                val selectFrame = Gson().fromJson(
                        intent?.extras?.getString("frame").toString(),
                        FrameDetailsModel::class.java
                )
                // The city fields are copied only when the frame has a city name. An empty name
                // leaves the city unset, so the next button asks for one.
                if (selectFrame.city_name.length > 0) {
                    cityId = selectFrame.city_id
                    cityName = selectFrame.city_name
                    districtname = selectFrame.dist_name
                    stateName = selectFrame.state_name
                    stateShortName = selectFrame.sort_state_name
                    countryName = selectFrame.country_name
                    countryShortName = selectFrame.sort_country_name
                    txtCity.text =
                            "$cityName, $districtname, $stateName, $countryName"
                }
                // imagePath is set before the name goes into etBusinessName. That way the name
                // watcher sees a logo path and keeps the image instead of showing the text logo.
                imagePath = selectFrame.logo
                if (imagePath.isNotEmpty()) {
                    isLogoAvailable = true
                    imgLogo.visibility = View.VISIBLE
                    // The custom target only sets the drawable on success; a failed load leaves
                    // imgLogo as it was.
                    Glide.with(this).asDrawable().load(imagePath)
                            .into(object : CustomViewTarget<AppCompatImageView, Drawable>(imgLogo) {
                                override fun onLoadFailed(errorDrawable: Drawable?) {}

                                override fun onResourceCleared(placeholder: Drawable?) {}

                                override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                ) {
                                    imgLogo.setImageDrawable(resource)
                                }
                            })
                    // The same image also fills the upload card, whose label then offers a change.
                    Glide.with(this).load(imagePath).into(imgUploadLogo)
                    txtUploadLogo.text = "Change Your Logo"
                } else {
                    isLogoAvailable = false
                }
                if (selectFrame.name.length > 0) {
                    businessName = selectFrame.name
                    etBusinessName.setText(businessName)
                }
                // The stored position is copied as is. The when below has branches only for "1",
                // "2" and "3".
                if (selectFrame.logo_pos.length > 0) {
                    logoPosition = selectFrame.logo_pos
                    when (logoPosition) {
                        "1" -> vLeft.performClick()
                        "2" -> vCenter.performClick()
                        "3" -> vRight.performClick()
                    }
                }
                // Email, website and address are set even when empty, and setText passes them
                // through the watchers to the preview.
                email = selectFrame.email
                etBusinessEmail.setText(email)
                // A frame without a mobile falls back to the stored account mobile, which is read
                // with !! and so must be set.
                if (selectFrame.mobile.length > 0) {
                    mobile = selectFrame.mobile
                    etBusinessMobile.setText(mobile)
                } else {
                    mobile = PrefsUtils(applicationContext).mobile!!
                    etBusinessMobile.setText(PrefsUtils(applicationContext).mobile)
                }

                website = selectFrame.website
                etWebsite.setText(website)
                address = selectFrame.address
                etAddress.setText(address)
            } else {
                mobile = PrefsUtils(applicationContext).mobile!!
                etBusinessMobile.setText(PrefsUtils(applicationContext).mobile)
            }
            if (intent.extras?.getString("businessId") != null) {
                businessId = intent.extras?.getString("businessId")!!
            }
            if (intent.extras?.getString("content") != null) {
                content = intent?.extras?.getString("content")!!
            }

            // A missing businessTypeId falls back to the stored business category id.
            if (intent.extras?.getString("businessTypeId") != null) {
                businessTypeId = intent?.extras?.getString("businessTypeId")!!
            } else {
                businessTypeId = PrefsUtils(applicationContext).businessCategoryId!!
            }
            if (intent.extras?.getString("from") != null) {
                from = intent?.extras?.getString("from")!!
            }
            if (intent.extras?.getString("scale") != null) {
                scale = intent?.extras?.getString("scale")!!
            }
            if (intent.extras?.getString("catId") != null) {
                catId = intent?.extras?.getString("catId")!!
            }
            if (intent.extras?.getString("imgId") != null) {
                imgId = intent?.extras?.getString("imgId")!!
            }
            if (intent.extras?.getString("sizeId") != null) {
                sizeId = intent?.extras?.getString("sizeId")!!
            }
            if (intent.extras?.getString("title") != null) {
                title = intent?.extras?.getString("title")!!
            }
        } else {
            businessId = PrefsUtils(applicationContext).businessId!!
            businessTypeId = PrefsUtils(applicationContext).businessCategoryId!!
        }
    }

    /**
     * Sends the current form to the view model and shows the design grid from each result. The
     * mobile is taken from etBusinessMobile's text, which the mobile watcher keeps equal to
     * mobile.
     */
    private fun getDesigns() {
        businessViewModel.getFrameDesigns(
                this,
                businessId,
                businessTypeId,
                businessName,
                imagePath,
                logoPosition,
                "",
                email,
                etBusinessMobile.text.toString(),
                website,
                address,
                logoId!!,
                "",
                "",
                "",
                "",
                "280"
        ).observe(this, Observer {
            // ltProgress is made visible by the next button just before this request. In that case
            // the grid and finish button appear; otherwise they stay hidden.
            if (ltProgress.visibility == View.VISIBLE) {
                ltOptions.visibility = View.VISIBLE
                txtFinish.visibility = View.VISIBLE
            } else {
                ltOptions.visibility = View.GONE
                txtFinish.visibility = View.GONE
            }
            ltProgress.visibility = View.GONE
            // The result's string form is parsed with Gson. An empty de_frame_data list leaves the
            // grid empty with nothing selected.
            val frameDetails = Gson().fromJson(it.toString(), DefaultFrameData::class.java)
            if (frameDetails.de_frame_data.size > 0) {
                // The first design is previewed and added to selectedFrameIds, and default0 marks
                // the same id in the adapter. Both selection lists therefore start in step with
                // one entry.
                selectFrame(frameDetails.de_frame_data[0], true, true)
                rvOptions.layoutManager = GridLayoutManager(this, 3)
                rvOptions.setHasFixedSize(true)
                val adapter = DesignSuggestionAdapter(this, frameDetails.de_frame_data)
                rvOptions.adapter = adapter
                adapter.default0(frameDetails.de_frame_data[0])
            }
        })
    }

    /**
     * Shows the suggested designs in the grid and keeps its own list of selected ids, between 1
     * and 5 long. It mirrors each change into the activity through selectFrame.
     */
    class DesignSuggestionAdapter(
            val activity: AddBusinessFlowActivityNew,
            val deFrameData: ArrayList<DefaultFrame>
    ) : RecyclerView.Adapter<DesignSuggestionAdapter.Holder>() {

        /**
         * Ids in selection order; after a removal, the last entry is the one shown in the preview
         * again.
         */
        private var selectedFrames = ArrayList<String>()

        override fun getItemCount(): Int {
            return deFrameData.size
        }

        /**
         * The check mark follows selectedFrames, so the notifyItemChanged after each change
         * redraws it.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                holder.frameSelected.visibility = View.VISIBLE
            } else {
                holder.frameSelected.visibility = View.GONE
            }
            Glide.with(activity)
                    .asDrawable()
                    .load(deFrameData[position].image)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.color.colorOnBackground)
                    )
                    .priority(Priority.IMMEDIATE)
                    .centerCrop()
                    .into(
                            object : CustomViewTarget<AppCompatImageView, Drawable>(holder.imgRowRecommended) {
                                override fun onLoadFailed(errorDrawable: Drawable?) {}

                                override fun onResourceCleared(placeholder: Drawable?) {}

                                override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                ) {
                                    view.setImageDrawable(resource)
                                }
                            }
                    )

            holder.itemView.setOnClickListener {
                // Tapping a selected design removes it, unless it is the only one selected; in
                // that case a dialog appears instead.
                if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                    if (selectedFrames.size == 1) {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("Select At Least 1 Design to Go Ahead")
                        builder.setPositiveButton("Got it") { _, _ ->

                        }
                        builder.show()
                    } else {
                        selectedFrames.remove(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        // isPreview false with isSelectList true removes the id from the
                        // activity's list without touching the preview.
                        activity.selectFrame(deFrameData[position], false, true)

                        // The preview then moves to the most recently selected remaining design,
                        // and isSelectList false leaves the list unchanged. For example, with [A,
                        // B, C] selected, tapping C leaves [A, B] and previews B.
                        if (selectedFrames.size > 0) {
                            for (selected in deFrameData.indices) {
                                if (selectedFrames[selectedFrames.size - 1] == deFrameData[selected].def_frame_id) {
                                    activity.selectFrame(
                                            deFrameData[selected],
                                            true,
                                            false
                                    )
                                }
                            }
                        }
                    }

                } else {
                    // A new design is accepted while fewer than 5 are selected. It is also
                    // previewed and added to the activity's list.
                    if (selectedFrames.size < 5) {
                        selectedFrames.add(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        activity.selectFrame(deFrameData[position], true, true)
                    } else {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("You Cannot Select More Than 5 Designs")
                        builder.setPositiveButton("Got it") { _, _ ->

                        }
                        builder.show()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                    LayoutInflater.from(activity).inflate(
                            R.layout.row_recommeded,
                            parent,
                            false
                    )
            )
        }

        /**
         * Marks a design selected in this adapter only; the caller has already added it to the
         * activity's list. It redraws row 0, which fits because getDesigns passes the first item.
         */
        fun default0(frameData: DefaultFrame) {
            selectedFrames.add(frameData.def_frame_id)
            notifyItemChanged(0)
        }

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgRowRecommended: AppCompatImageView = itemView.findViewById(R.id.imgRowRecommended)
            val frameSelected: FrameLayout = itemView.findViewById(R.id.frameSelected)
        }
    }

    /**
     * Loads the frame into the large preview when isPreview is true, and toggles its id in
     * selectedFrameIds when isSelectList is true. Because it toggles rather than adds, a call with
     * isSelectList true adds the id only if it is absent and removes it if it is present.
     */
    private fun selectFrame(frameData: DefaultFrame, isPreview: Boolean, isSelectList: Boolean) {

        if (isPreview) {
            Glide.with(this)
                    .asDrawable()
                    .load(frameData.image)
                    .apply(RequestOptions().placeholder(R.color.colorLightSearch))
                    .priority(Priority.IMMEDIATE)
                    .centerCrop()
                    .into(object : CustomViewTarget<AppCompatImageView, Drawable>(imgPreview) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}

                        override fun onResourceCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                        ) {
                            view.setImageDrawable(resource)
                        }
                    })
        }
        if (isSelectList) {
            if (!selectedFrameIds.contains(frameData.def_frame_id)) {
                selectedFrameIds.add(frameData.def_frame_id)
            } else {
                selectedFrameIds.remove(frameData.def_frame_id)
            }
        }
    }

    /**
     * Joins the selected ids with commas in selection order: [A, B, C] gives "A,B,C" and [A] gives
     * "A". It then sends the whole form, with the city details, to the view model.
     */
    private fun addBusiness() {
        var productId = ""
        for (i in selectedFrameIds.indices) {
            productId += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1) {
                productId += ","
            }
        }
        // The finish button is hidden while the request runs and restored in the observer, so it
        // is not tapped again meanwhile.
        txtFinish.visibility = View.GONE
        pbFinish.visibility = View.VISIBLE
        businessViewModel.addBusiness(
                this,
                businessId,
                businessTypeId,
                businessName,
                imagePath,
                logoPosition,
                "#3552AF",
                email,
                etBusinessMobile.text.toString(),
                website,
                address,
                cityId,
                productId,
                cityName,
                districtname,
                stateName,
                stateShortName,
                countryName,
                countryShortName,
                logoId!!,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "280"
        ).observe(this, Observer {
            txtFinish.visibility = View.VISIBLE
            pbFinish.visibility = View.GONE
            // A failed request gives null: the button is back, so the user can try again.
            if (it == null) return@Observer
            val addBusiness = Gson().fromJson(it.toString(), FrameResponseModel::class.java)

            // The returned business id and the entered name are stored for later screens before
            // navigating away.
            PrefsUtils(applicationContext).businessId = addBusiness.business_id
            PrefsUtils(applicationContext).businessName = businessName

            // Each branch opens the next screen for the origin held in from, then finishes this
            // one. customImageText and customText lead to the same screen with the same extras.
            if (from == "customImageText") {
                val intent = Intent(this, EditCustomTemplateActivity::class.java)
                intent.putExtra("catId", catId)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                intent.putExtra("templateId", "")
                startActivity(intent)
                finish()
            } else if (from == "customText") {
                val intent = Intent(this, EditCustomTemplateActivity::class.java)
                intent.putExtra("catId", catId)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                intent.putExtra("templateId", "")
                startActivity(intent)
                finish()
            } else if (from == "customTemplate") {
                val intent = Intent(this, CustomTemplateActivity::class.java)
                intent.putExtra("customTemplateCatId", catId)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                intent.putExtra("imageId", "")
                startActivity(intent)
                finish()
            } else {
                // Here intent is the activity's own incoming intent, returned to the caller as the
                // result.
                if (from == "business") {
                    setResult(RESULT_OK, intent)
                    finish()
                } else if (from == "eProfile") {
                    startActivity(Intent(this, WebProfileActivity::class.java))
                    finish()
                } else {
                    // Any other from value, including an empty one, opens CreateImageActivity with
                    // the template extras.
                    val intent = Intent(this, CreateImageActivity::class.java)
                    intent.putExtra("catId", catId)
                    intent.putExtra("content", content)
                    intent.putExtra("title", title)
                    intent.putExtra("imgId", imgId)
                    intent.putExtra("from", from)
                    intent.putExtra(
                            "scale",
                            scale
                    )
                    intent.putExtra(
                            "sizeId",
                            sizeId
                    )
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    /**
     * Request 8080 comes from CitySearchActivity with a serialized CityModel; request 9090 comes
     * from the Places autocomplete. Other result codes, such as a cancel, leave the city fields
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            8080 -> {
                // The model's fields are read with !!, so each one must be present in the returned
                // CityModel.
                if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("cityModel") != null) {
                    val cityModel = data.getSerializableExtra("cityModel") as CityModel
                    cityId = cityModel.id!!
                    cityName = cityModel.city_name!!
                    districtname = cityModel.district!!
                    stateName = cityModel.state!!
                    countryName = cityModel.country!!
                    countryShortName = cityModel.country_iso!!
                    txtCity.text = "$cityName, $districtname, $stateName, $countryName"
                }
            }
            9090 -> when (resultCode) {
                RESULT_OK -> {
                    if (data != null) {
                        val place = Autocomplete.getPlaceFromIntent(data)
                        // A component type that is not found is left empty, so the city holds
                        // only parts of this selection.
                        cityName = ""
                        districtname = ""
                        stateName = ""
                        stateShortName = ""
                        countryName = ""
                        countryShortName = ""
                        // When two components share a first type, the later one overwrites the
                        // earlier.
                        for (i in 0 until place.addressComponents?.asList()?.size!!) {
                            // Only the first type of each address component is matched.
                            if (place.addressComponents?.asList()?.get(i)?.types?.get(0) == "locality") {
                                cityName = place.addressComponents?.asList()?.get(i)?.name!!
                            }
                            if (place.addressComponents?.asList()?.get(i)?.types?.get(0) == "administrative_area_level_2") {
                                districtname = place.addressComponents?.asList()?.get(i)?.name!!
                            }
                            if (place.addressComponents?.asList()?.get(i)?.types?.get(0) == "administrative_area_level_1") {
                                stateName = place.addressComponents?.asList()?.get(i)?.name!!
                                // The state and country also keep their short names.
                                stateShortName = place.addressComponents?.asList()?.get(i)?.shortName!!
                            }
                            if (place.addressComponents?.asList()?.get(i)?.types?.get(0) == "country") {
                                countryName = place.addressComponents?.asList()?.get(i)?.name!!
                                countryShortName = place.addressComponents?.asList()?.get(i)?.shortName!!
                            }
                        }
                        // When no district is found, the label has an empty part, e.g.
                        // "Springfield, , Illinois, United States".
                        val city = "$cityName, $districtname, $stateName, $countryName"
                        txtCity.text = city
                    }
                }
                // Errors are only logged; the city fields keep their earlier values.
                AutocompleteActivity.RESULT_ERROR -> {
                    if (data != null) {
                        val status = Autocomplete.getStatusFromIntent(data)
                        status.statusMessage?.let { Log.i("TAG", it) }
                    }
                }
            }
        }

    }

    /**
     * Opens an expanded bottom sheet of logos suggested for the business name and keeps it in
     * mBSLogoDialog. Its height is the screen height minus 200 dp. For example, at 2400 px and
     * density 3.0: 200 × 3 + 0.5 = 600.5, truncated to 600, leaving 1800 px.
     */
    fun dialogBottomLogoSugggestion() {

        mBSLogoDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog!!.setContentView(view)

        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val layoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        layoutParams.height =
            height - (200 * resources.displayMetrics.density + 0.5f).toInt()
        val imgClose = mBSLogoDialog!!.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLoading = mBSLogoDialog!!.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogo = mBSLogoDialog!!.findViewById<RecyclerView>(R.id.rvLogo)!!

        businessViewModel.getLogoFromName(
            this,
            businessName, "", businessId, businessTypeId
        ).observe(this, Observer {
            // The spinner hides as soon as any result arrives; a null result leaves the logo list
            // empty.
            pbLoading.visibility = View.GONE
            if (it != null) {
                val getLogoObj = Gson().fromJson(it.toString(), LogoDataModel::class.java)
                rvLogo.layoutManager = GridLayoutManager(this, 3)
                rvLogo.adapter = LogoAdapter(this, getLogoObj.logo_data, "Y")
            }
        })

        imgClose.setOnClickListener {
            dismissLogoDialog(this)
        }
        // show is skipped if the sheet is already showing.
        if (!mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.show()
        }

    }

    /**
     * Records a chosen suggested logo: it stores the id, shows the logo on the upload card, moves
     * the form to the end state and closes the sheet. The preview image is loaded 1000 ms later on
     * the main thread.
     */
    fun selectLogo(logoModel: LogoModel) {
        logoId = logoModel.logo_id
        imgLogo?.visibility = View.VISIBLE
        txtLogo.visibility = View.GONE
        Glide.with(this).load(logoModel.logo_img).into(imgUploadLogo)

        mlAddBusiness.transitionToEnd()
        scrollAddBusiness.smoothScrollTo(0, 0)
        ltFooter.visibility = View.VISIBLE
        ltData.visibility = View.VISIBLE
        if (mBSLogoDialog?.isShowing!!) {
            mBSLogoDialog?.dismiss()
        }
        Handler(Looper.getMainLooper())
            .postDelayed({
                Glide.with(this).asDrawable().load(logoModel.logo_img)
                    .into(object : CustomViewTarget<AppCompatImageView, Drawable>(imgLogo) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}

                        override fun onResourceCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            imgLogo.setImageDrawable(resource)
                        }
                    })
            }, 1000)
    }

    /**
     * Closes the stored suggestion sheet if it is showing.
     */
    private fun dismissLogoDialog(activity: AddBusinessFlowActivityNew) {
        if (activity.mBSLogoDialog?.isShowing!!) {
            activity.mBSLogoDialog?.dismiss()
        }
    }

    /**
     * Uploads the image at imagePath with the given flag. Touches on the whole window are blocked
     * from the start of the request until its result arrives. A non-null result sets
     * isLogoAvailable, stores the returned logo id, and shows file_url on both the upload card and
     * the preview.
     */
    fun logoUploadObserver(isConvertLogo: String) {
        if (pbLogoUpload != null) {
            pbLogoUpload.visibility = View.VISIBLE
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        businessViewModel.uploadLogo(this, isConvertLogo, imagePath).observe(this, Observer {
            if (pbLogoUpload != null) {
                pbLogoUpload.visibility = View.GONE
            }
            // Cleared before the null check, so a failed upload still gives touch back.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                isLogoAvailable = true
                val uploadLogo = Gson().fromJson(it.toString(), UploadLogoDataModel::class.java)
                logoId = uploadLogo.logo_id
                imgLogo?.visibility = View.VISIBLE
                txtLogo.visibility = View.GONE
                Glide.with(this).load(uploadLogo.file_url).into(imgUploadLogo)
                Glide.with(this).asDrawable().load(uploadLogo.file_url)
                    .into(object : CustomViewTarget<AppCompatImageView, Drawable>(imgLogo) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}

                        override fun onResourceCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            imgLogo.setImageDrawable(resource)
                        }
                    })


            }
        })
    }

    /**
     * Turns a picked image Uri into a file path, stores it in imagePath, and asks in a bottom
     * sheet whether to upload it with flag "Y" or "N". This sheet is a local value, separate from
     * the mBSLogoDialog field, so dismissLogoDialog does not close it.
     */
    private fun bottomSheetLogo(uri: Uri) {
        val mBSLogoDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_logo, null)
        mBSLogoDialog.setContentView(view)
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        var imageUrl: String? = null
        val utils = Utils()
        // Document Uris are resolved by their provider authority; all other Uris are resolved by
        // their scheme.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //if click or pick photo from file manager
            if ("com.android.externalstorage.documents" == uri.authority) {
                // The document id has the form volume:relative path. For example,
                // "primary:Pictures/logo.png" gives the external storage root followed by
                // "/Pictures/logo.png". Any volume other than primary gives null.
                val docId: String = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                imageUrl = if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                var cursor: Cursor? = null
                try {
                    // The download's display name is read from the first row and placed under the
                    // Download folder of external storage.
                    cursor =
                        contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
                    cursor!!.moveToNext()
                    val fileName = cursor.getString(0)
                    val path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
                    if (!TextUtils.isEmpty(path)) {
                        imageUrl = path
                    } else {
                        val id: String = DocumentsContract.getDocumentId(uri)
                        if (id.startsWith("raw:")) {
                            imageUrl = id.replaceFirst("raw:".toRegex(), "")
                        } else {
                            val idContentUri = Uri.parse("content://downloads")
                            val contentUri = ContentUris.withAppendedId(idContentUri, java.lang.Long.valueOf(id))
                            imageUrl = utils.getDataColumn(this, contentUri, null, null)
                        }
                    }
                } finally {
                    cursor?.close()
                }
            } else if ("com.android.providers.media.documents" == uri.authority) {
                // Media ids have the form type:row id; for example, "image:42" queries the images
                // table for _ID 42. An unknown type leaves contentUri null, and imageUrl becomes
                // null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                val selection = BaseColumns._ID + "=?"
                val selectionArgs = arrayOf(split[1])
                imageUrl = contentUri?.let { utils.getDataColumn(this, it, selection, selectionArgs) }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // if other selected pathway,for example, gallery
            imageUrl = if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment else utils.getDataColumn(
                this,
                uri,
                null,
                null
            )
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file Uri already carries the path.
            imageUrl = uri.path
        }
        //set clicked image
        imagePath = imageUrl!!
        //show image in imageview


        Glide.with(this).load(imagePath).into(view.findViewById<AppCompatImageView>(R.id.imgLogoPreview))

        //after bottom dialog clicked option

        view.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {
            // Both buttons start the upload through logoUploadObserver and close the sheet; they
            // differ only in the flag they pass.
            logoUploadObserver("Y")
            mBSLogoDialog.dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
            logoUploadObserver("N")
            mBSLogoDialog.dismiss()
        }
        mBSLogoDialog.show()
    }


}
