/*
 * Runs a partner-program signup screen. On create it initialises Places and asks the view model
 * for the user's inquiry status, then shows either a "request sent" animation or the country list
 * and the form. Picking a country sets the country id, dialling code and mobile length that
 * validation and the city picker depend on. The city comes from CitySearchActivity (request 8080)
 * for dialling code "+91", or from Places autocomplete (request 9090) otherwise, and both fill the
 * same city fields. Submit checks the form, then posts it through the view model and switches to
 * the requested view when a non-null response arrives.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CountryAdapter
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.CountryDataModel
import com.telrefen.view.model.CountryModel
import com.telrefen.view.viewmodel.PartnerProgramViewModel
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.telrefen.common.AnalyticsHelper

import kotlinx.android.synthetic.main.activity_partner_program.*

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class PartnerProgramActivity : AppCompatActivity() {

    var prefsUtils: PrefsUtils? = null
    var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Overwritten in initView with the instance from ViewModelProvider, which every later call
     * uses.
     */
    var partnerProgramViewModel: PartnerProgramViewModel = PartnerProgramViewModel()
    /**
     * fullName, mobile, email, gst and whyYouJoin are read from the inputs by validateForm just
     * before they are posted.
     */
    var fullName: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var gst: String? = ""
    var whyYouJoin: String? = ""
    /**
     * The selected country values are set by getCountryList_2 or selectCountry. The mobile length
     * stays 10 until one of them runs, and validateForm needs exactly that many characters.
     */
    var selectedCountryId: String? = ""
    var selectedCountryCode: String? = ""
    var selectedCountryMobileLength: Int? = 10
    /**
     * The four parts are set by either city result, and fullCityName joins them with ", " in city,
     * district, state, country order.
     */
    var cityName = ""
    var fullCityName = ""
    var districtname = ""
    var stateName = ""
    var countryName = ""
    /**
     * Replaced by the parsed list in getCountryList_2. The bottom sheet adapter gets whatever list
     * is current when the sheet opens.
     */
    var countryList = ArrayList<CountryModel>()
    /**
     * Each partner_reference entry is appended as a string. Spinner positions index straight into
     * this list to set reference.
     */
    var pr = ArrayList<String>()
    var reference: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_program)
        Places.initialize(applicationContext, KeySS.googlePlaceKey())
        initView()
        onClickView()
    }

    /**
     * Both request codes write the same city fields and label, so the most recent pick from either
     * picker is the one that gets submitted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8080) {
            if (resultCode == RESULT_OK) {
                // The CityModel's city_name, district, state and country are all asserted non-null
                // with !!.
                if (data?.getSerializableExtra("cityModel") != null) {
                    val cityModel = data.getSerializableExtra("cityModel") as CityModel
                    cityName = cityModel.city_name!!
                    districtname = cityModel.district!!
                    stateName = cityModel.state!!
                    countryName = cityModel.country!!
                    fullCityName = "$cityName, $districtname, $stateName, $countryName"
                    txtCity.text = fullCityName
                }
            }
        } else if (requestCode == 9090) {
            if (resultCode == RESULT_OK && data != null) {
                val place = Autocomplete.getPlaceFromIntent(data)
                // Only the first type of each address component is checked. A part missing from
                // the place is left empty, so the joined name only holds parts of this
                // selection.
                cityName = ""
                districtname = ""
                stateName = ""
                countryName = ""
                // A component whose types list is ["locality", "political"] sets cityName, while
                // one starting with "political" matches none of the four checks.
                for (i in 0 until place.addressComponents?.asList()?.size!!) {
                    if (place.addressComponents?.asList()?.get(i)
                            ?.types?.get(0).equals("locality")
                    ) {
                        cityName = place.addressComponents?.asList()?.get(i)?.name!!
                    }
                    if (place.addressComponents?.asList()?.get(i)
                            ?.types?.get(0).equals("administrative_area_level_2")
                    ) {
                        districtname = place.addressComponents?.asList()?.get(i)?.name!!
                    }
                    if (place.addressComponents?.asList()?.get(i)
                            ?.types?.get(0).equals("administrative_area_level_1")
                    ) {
                        stateName = place.addressComponents?.asList()?.get(i)?.name!!
                    }
                    if (place.addressComponents?.asList()?.get(i)
                            ?.types?.get(0).equals("country")
                    ) {
                        countryName = place.addressComponents?.asList()?.get(i)?.name!!
                    }
                }
                // If no district component came back, the result reads like "Paris, ,
                // Île-de-France, France", with an empty slot kept between the commas.
                fullCityName = "$cityName, $districtname, $stateName, $countryName"
                txtCity.text = fullCityName
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR && data != null) {
                val status = Autocomplete.getStatusFromIntent(data)
                if (status.statusMessage != null) {
                    Log.i("TAG", status.statusMessage!!)
                }
            }
        }
    }

    /**
     * Loads the requestsent.json animation into ltRequested and starts it. It is called once the
     * status reports an existing request or a registration succeeds.
     */
    fun playAnimation() {

        ltRequested.setAnimation("requestsent.json")
        ltRequested.playAnimation()
    }


    /**
     * Builds a new sheet on every call, forces it expanded and sizes it to the full screen height.
     * The dialog is kept in mBottomSheetDialog so selectCountry can dismiss it.
     */
    private fun bottomSheetChangeCountryDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.dialog_bottom_change_country, null)
        mBottomSheetDialog?.setContentView(sheetView)

        val parent = sheetView.parent as View
        BottomSheetBehavior.from(parent).state = BottomSheetBehavior.STATE_EXPANDED

        val params: ViewGroup.LayoutParams = sheetView.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        params.height = displayMetrics.heightPixels
        val rvCountry: RecyclerView = sheetView.findViewById<RecyclerView>(R.id.rvCountry)
        rvCountry.layoutManager = LinearLayoutManager(this)
        // The adapter is given the sheet's error text view as well as the current countryList.
        val countryAdapter =
            CountryAdapter(
                this,
                countryList,
                sheetView.findViewById<AppCompatTextView>(R.id.txtErrorMSg)
            )
        rvCountry.adapter = countryAdapter

        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        sheetView.findViewById<AppCompatEditText>(R.id.etSearchCountry)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The clear icon is shown only while the search text is non-empty.
                    if (s.toString().isEmpty()) {
                        sheetView.findViewById<AppCompatImageView>(R.id.imgClear).visibility =
                            View.INVISIBLE
                    } else {
                        sheetView.findViewById<AppCompatImageView>(R.id.imgClear).visibility =
                            View.VISIBLE
                    }
                    // Every edit refilters the list, and a cleared field passes "".
                    countryAdapter.filter?.filter(s.toString())

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        // Setting the text to "" fires afterTextChanged, which hides the icon and refilters with
        // the empty string.
        sheetView.findViewById<AppCompatImageView>(R.id.imgClear).setOnClickListener {
            sheetView.findViewById<AppCompatEditText>(R.id.etSearchCountry).setText("")
        }
        mBottomSheetDialog?.show()
    }

    /**
     * Shows a non-cancelable thank-you dialog whose Done button leaves the screen through
     * onBackPressed.
     */
    private fun messageDialog(activity: Activity) {
        val alertDialog = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(resources.getString(R.string.thanks_msg_partner_programe))
        alertDialog.setPositiveButton(activity.resources.getString(R.string.done)) { _, _ ->
            onBackPressed()
        }
        alertDialog.show()
    }

    /**
     * PrefsUtils must exist before the stored city is read, and the view model must be assigned
     * before getPartnerProgramStatus uses it.
     */
    private fun initView() {
        prefsUtils = PrefsUtils(this)
        // A city saved in preferences is taken as the current selection, so submit can pass
        // without picking a city again.
        fullCityName = prefsUtils?.cityName!!
        if (fullCityName.isNotEmpty()) {
            txtCity.text = fullCityName

        }
        partnerProgramViewModel = ViewModelProvider(this).get(PartnerProgramViewModel::class.java)
        getPartnerProgramStatus()

        spReference?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                reference = pr[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun onClickView() {
        imgBack.setOnClickListener { onBackPressed() }
        // The picker depends on the dialling code. selectedCountryCode starts as "", so until a
        // country is set the Places picker is used.
        linCity.setOnClickListener {
            if (selectedCountryCode.equals("+91")) {
                val intent = Intent(this, CitySearchActivity::class.java)
                startActivityForResult(intent, 8080)
            } else {
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
                // Autocomplete is limited to the single ISO code stored in preferences, not to the
                // country chosen on this screen.
                val countryModel = listOf(prefsUtils?.countryIso)
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setTypeFilter(TypeFilter.CITIES)
                    .setCountries(countryModel)
                    .setHint("Search City")
                    .build(this)
                startActivityForResult(intent, 9090)
            }

        }
        linCountry.setOnClickListener { bottomSheetChangeCountryDialog() }
        // A request is sent only when every check in validateForm passes.
        btnSubmit.setOnClickListener {
            if (validateForm()) {
                partnerProgramRegObserver()
            }
        }
        btnDone.setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * Shows the progress bar, then parses the status response as JSON. With inquiry_status "Y" it
     * hides the progress and form and plays the animation. Any other value calls getCountryList_2,
     * which hides the progress itself.
     */
    private fun getPartnerProgramStatus() {
        pbCountry.visibility = View.VISIBLE
        partnerProgramViewModel.getPartnerProgramStatus(this)
            .observe(this, Observer { response ->

                if (response != null) {
                    val statusJson =
                        JSONObject(response.toString())
                    val inquiry_status = statusJson.optString("inquiry_status")
                    val pg_msg = statusJson.optString("pg_msg")
                    // Unlike the optString reads above, getJSONArray throws JSONException when
                    // partner_reference is missing.
                    val data_sub: JSONArray = statusJson.getJSONArray("partner_reference")
                    for (i in 0 until data_sub.length()) {
                        val itemsRoot = data_sub[i]
                        pr.add(itemsRoot.toString())
                    }

                    val spinnerArrayAdapter: ArrayAdapter<*> =
                        ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_spinner_item,
                            pr
                        )
                    spinnerArrayAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                    )
                    spReference.adapter = spinnerArrayAdapter
                    txtMessage.text = pg_msg
                    // Only the exact string "Y" counts as an existing request, so "y" or "" loads
                    // the form.
                    if (inquiry_status.equals("Y")) {
                        pbCountry.visibility = View.GONE
                        linRequested.visibility = View.VISIBLE
                        svMain.visibility = View.GONE
                        playAnimation()
                    } else {
                        getCountryList_2()
                    }
                }
            })
    }

    /**
     * Prefers the network country and falls back to the locale country. For example,
     * networkCountryIso "in" returns "IN". With no network country it returns the upper-cased
     * locale country, which can itself be "".
     */
    fun getCountryIso(context: Context?): String? {
        var countryCode: String? = null
        if (context != null) {
            // Get the system service responsible for telephony management
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Get the network country ISO code
            val networkCountryIso = telephonyManager.networkCountryIso

            // Check if the network country ISO code is available
            if (!TextUtils.isEmpty(networkCountryIso)) {
                countryCode = networkCountryIso.uppercase(Locale.getDefault())
            }
        }
        // Fallback to default country if needed
        if (countryCode == null) {
            countryCode = Locale.getDefault().country.uppercase(Locale.getDefault())
        }
        return countryCode
    }

    /**
     * Hides the submit button while the request runs. On any emission the button comes back, and
     * only a non-null response swaps the form for the requested view.
     */
    private fun partnerProgramRegObserver() {
        btnSubmit.visibility = View.GONE
        pbPartnerProgram.visibility = View.VISIBLE
        partnerProgramViewModel.partnerProgramRegistration(
            this, fullCityName, fullName, mobile,
            email, gst, whyYouJoin, selectedCountryId, reference
        ).observe(this, Observer { response ->
            btnSubmit.visibility = View.VISIBLE
            pbPartnerProgram.visibility = View.GONE
            if (response != null) {
                linRequested.visibility = View.VISIBLE
                svMain.visibility = View.GONE
                playAnimation()
            }
        })
    }

    /**
     * Copies the inputs into the fields, then checks name, mobile, email and city in that order.
     * The first failure sets its error and stops, so only one message shows at a time.
     */
    private fun validateForm(): Boolean {
        fullName = etFullName.text.toString().trim()
        mobile = etMobile.text.toString().trim()
        email = etEmail.text.toString().trim()
        whyYouJoin = etWhyJoin.text.toString().trim()

        val selectedRadioButton =
            findViewById<RadioButton>(rbgGst.checkedRadioButtonId)
        // Any button label other than exactly "Yes" sends "N".
        gst = if (selectedRadioButton.text.toString() == "Yes") {
            "Y"
        } else {
            "N"
        }
        return if (fullName!!.isEmpty()) {
            etFullName.error = resources.getString(R.string.error_enter_full_name)
            etFullName.requestFocus()
            false
        } else if (mobile!!.length != selectedCountryMobileLength!!) {
            etMobile.error = resources.getString(R.string.error_mobile)
            etMobile.requestFocus()
            false
        } else if (email!!.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email!!)
                .matches()
        ) {
            etEmail.error = resources.getString(R.string.error_email)
            etEmail.requestFocus()
            false
        } else if (fullCityName.isEmpty()) {
            Toast.makeText(this, "Select City", Toast.LENGTH_SHORT).show()
            false
        } else {
            true
        }
    }


    /**
     * Clears the mobile field because the allowed length changes with the country. phone_size must
     * parse as an integer, since the length filter dereferences it with !!.
     */
    fun selectCountry(model: CountryModel) {
        etMobile.setText("")
        mobile = ""
        selectedCountryId = model.id
        selectedCountryMobileLength = model.phone_size?.toInt()
        selectedCountryCode = model.country_code

        etMobile.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter
                (selectedCountryMobileLength!!)
        )
        // The flag image is loaded into imgCountyFlag through AnalyticsHelper.loadImage.
        AnalyticsHelper().loadImage(
            this, model.country_flag,
            imgCountyFlag
        )
        txtCountryCode.text = model.country_code
        mBottomSheetDialog?.dismiss()

    }

    /**
     * Hides the progress bar and shows the form, then parses the response with Gson. It preselects
     * the country whose country_iso matches the device ISO, ignoring case. If no entry matches,
     * the default length of 10 and the empty dialling code stay in place.
     */
    private fun getCountryList_2() {
        partnerProgramViewModel.getCountryList(this).observe(this, Observer { response ->
            pbCountry.visibility = View.GONE
            linRequested.visibility = View.GONE
            svMain.visibility = View.VISIBLE

            if (response != null) {
                val countryDataModel =
                    Gson().fromJson(response.toString(), CountryDataModel::class.java)
                countryList = countryDataModel.country_list
                // The returned code is discarded here. The loop below calls getCountryIso again
                // for each entry.
                getCountryIso(this)
                for (i in 0 until countryList.size) {
                    val item = countryList[i]
                    // With ignoreCase, "in" in the list matches "IN" from getCountryIso. If
                    // several entries match, the last one's values remain.
                    if (item.country_iso?.equals(getCountryIso(this), ignoreCase = true)!!) {
                        selectedCountryId = item.id
                        selectedCountryMobileLength = item.phone_size?.toInt()
                        selectedCountryCode = item.country_code

                        etMobile.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter
                                (selectedCountryMobileLength!!)
                        )
                        AnalyticsHelper().loadImage(
                            this, item.country_flag,
                            imgCountyFlag
                        )
                        txtCountryCode.text = item.country_code
                    }
                }
            }
        })
    }

}
