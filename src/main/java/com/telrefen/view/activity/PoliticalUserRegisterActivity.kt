/*
 * Gathers a political profile's details, prefills them when a businessId is passed, checks them,
 * and passes them as extras to the design screen. The text fields are read only when Next is
 * pressed. Logo, city and ward live in private fields. These are set by the saved details, by the
 * upload callback, and by the city and ward pickers, whose results onActivityResult routes by
 * request code. Each city change runs getWards, which wipes the ward choice and hides its row
 * until that city's list arrives. Next stays blocked while the logo upload's progress bar is
 * showing.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.BusinessDetailsModel
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.UploadLogoDataModel
import com.telrefen.view.model.WardDataModel
import com.telrefen.view.model.WardModel
import com.telrefen.view.viewmodel.BusinessViewModel
import org.json.JSONObject

/**
 * The details of a political profile (name, designations, contacts, social profiles, city and
 * ward, logo), filled in from the saved business when editing. Next hands them to
 * PoliticalFrameActivity, which picks the designs and saves the profile; the result of whoever
 * opened this screen is forwarded there.
 */
class PoliticalUserRegisterActivity : AppCompatActivity() {
    /**
     * initView replaces this instance with the one from ViewModelProvider, so every later call
     * uses the lifecycle-scoped model.
     */
    private var businessViewModel = BusinessViewModel()
    private var businessTypeId = ""
    private var businessId = ""
    private var from = ""
    /**
     * This stays empty until the saved details or a finished upload set it, and it is passed on
     * empty otherwise.
     */
    private var logoId = ""
    private var cityName = ""
    private var fullCityName = ""
    private var districtName = ""
    private var stateName = ""
    private var stateShortName = ""
    private var countryName = ""
    private var countryShortName = ""
    /**
     * getWards clears this, so a ward picked for an earlier city is not sent with a new one.
     */
    private var wardId = ""
    /**
     * This is empty until the current city's ward fetch returns; the ward picker gets whatever it
     * holds at the moment of the click.
     */
    private var wardList = ArrayList<WardModel>()

    /**
     * These request codes tell the three picker results apart in onActivityResult.
     */
    companion object {
        private const val PICK_LOGO = 3030
        private const val CITY = 8080
        private const val WARD = 8181
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_political_user_register)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Political Registration")
        businessTypeId = intent.getStringExtra("businessTypeId") ?: ""
        businessId = intent.getStringExtra("businessId") ?: ""
        from = intent.getStringExtra("from") ?: ""
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]
        // An existing profile is edited with what is saved.
        if (businessId.isNotEmpty()) {
            // Each emission overwrites the fields; a null emission is ignored and leaves the form
            // as it is.
            businessViewModel.getBusinessDetails(this, businessId, intent.getStringExtra("notification_track") ?: "").observe(this) {
                if (it == null) return@observe
                val details = Gson().fromJson(it.toString(), BusinessDetailsModel::class.java)
                // Designations are saved as one comma-joined string, so "A,B,C" shows A and B and
                // drops C. A null or empty value splits to [""], so index 0 always exists.
                val designations = (details.designation ?: "").split(",")
                findViewById<TextInputEditText>(R.id.etFullName).setText(details.company_name)
                findViewById<TextInputEditText>(R.id.etDesignationOne).setText(designations[0])
                findViewById<TextInputEditText>(R.id.etDesignationTwo).setText(designations.getOrElse(1) { "" })
                findViewById<TextInputEditText>(R.id.etMobile).setText(details.mobile)
                findViewById<TextInputEditText>(R.id.etEmail).setText(details.email)
                findViewById<TextInputEditText>(R.id.etWebsite).setText(details.website)
                findViewById<TextInputEditText>(R.id.etFacebook).setText(details.facebook)
                findViewById<TextInputEditText>(R.id.etInstagram).setText(details.instagram)
                findViewById<TextInputEditText>(R.id.etTwitter).setText(details.twitter)
                if (!details.logo_img.isNullOrEmpty()) {
                    AnalyticsHelper().loadImage(this, details.logo_img, findViewById(R.id.imgLogo))
                }
                // The saved logo, city and ward go on as they are unless chosen again.
                val saved = JSONObject(it.toString())
                logoId = saved.optString("logo_id")
                cityName = saved.optString("city_name")
                districtName = saved.optString("dist_name")
                stateName = saved.optString("state_name")
                stateShortName = saved.optString("sort_state_name")
                countryName = saved.optString("country_name")
                countryShortName = saved.optString("sort_country_name")
                // Empty parts are skipped, so city X, no district, state Y and country Z show as
                // "X, Y, Z".
                fullCityName = listOf(cityName, districtName, stateName, countryName).filter { it.isNotEmpty() }.joinToString(", ")
                findViewById<AppCompatTextView>(R.id.txtCity).text = fullCityName
                // The saved ward id and name are set only after this call, because getWards clears
                // both.
                if (cityName.isNotEmpty()) getWards()
                wardId = saved.optString("ward_id")
                findViewById<AppCompatTextView>(R.id.txtWard).text = saved.optString("ward_name")
            }
        }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.imgLogo).setOnClickListener {
            // Any app that serves image content can answer this, and the returned URI is handled
            // under PICK_LOGO.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_LOGO)
        }
        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {
            startActivityForResult(Intent(this, CitySearchActivity::class.java), CITY)
        }
        findViewById<AppCompatTextView>(R.id.txtWard).setOnClickListener {
            val intent = Intent(this, SelectWardActivity::class.java)
            intent.putExtra("from", "PoliticalRegistration")
            intent.putExtra("wardList", wardList)
            startActivityForResult(intent, WARD)
        }
        findViewById<MaterialButton>(R.id.btnNext).setOnClickListener { next() }
    }

    /**
     * Values are trimmed, so a field holding only spaces counts as empty in the checks and is sent
     * as an empty string.
     */
    private fun text(id: Int): String = findViewById<TextInputEditText>(id).text.toString().trim()

    private fun next() {
        // Checks run in order and the first failure is the only message shown; an empty name and a
        // short mobile report just the name.
        val error = when {
            text(R.id.etFullName).isEmpty() -> getString(R.string.error_enter_full_name)
            text(R.id.etDesignationOne).isEmpty() -> "Please enter your designation"
            // Only length is checked on the trimmed text: 9 characters fail and any 10 or more
            // pass, digits or not.
            text(R.id.etMobile).length < 10 -> getString(R.string.error_mobile)
            // A city is required, but a ward is not, even when the city has wards.
            cityName.isEmpty() -> "Please select your city"
            // The progress bar's visibility serves as the upload-in-progress flag, so logoId is
            // never sent while an upload is still pending.
            findViewById<ProgressBar>(R.id.pbLogoUpload).visibility == View.VISIBLE -> "Please wait until the logo uploads"
            else -> ""
        }
        if (error.isNotEmpty()) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, PoliticalFrameActivity::class.java)
        intent.putExtra("from", from)
        intent.putExtra("businessTypeId", businessTypeId)
        intent.putExtra("businessId", businessId)
        intent.putExtra("logoId", logoId)
        intent.putExtra("fullName", text(R.id.etFullName))
        intent.putExtra("designationOne", text(R.id.etDesignationOne))
        intent.putExtra("designationTwo", text(R.id.etDesignationTwo))
        intent.putExtra("mobile", text(R.id.etMobile))
        intent.putExtra("email", text(R.id.etEmail))
        intent.putExtra("website", text(R.id.etWebsite))
        intent.putExtra("fbProfile", text(R.id.etFacebook))
        intent.putExtra("instaProfile", text(R.id.etInstagram))
        intent.putExtra("twitterProfile", text(R.id.etTwitter))
        intent.putExtra("cityName", cityName)
        intent.putExtra("fullCityName", fullCityName)
        intent.putExtra("districtname", districtName)
        intent.putExtra("stateName", stateName)
        intent.putExtra("countryName", countryName)
        intent.putExtra("stateShortName", stateShortName)
        intent.putExtra("countryShortName", countryShortName)
        intent.putExtra("wardId", wardId)
        // The design screen answers whoever opened this one.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
        startActivity(intent)
        // Closing this screen leaves the design screen in its place, so going back from it skips
        // this form.
        finish()
    }

    private fun uploadLogo(path: String) {
        // The bar is hidden on any reply, null included, so a failed upload unblocks Next and
        // keeps the previous logoId.
        findViewById<ProgressBar>(R.id.pbLogoUpload).visibility = View.VISIBLE
        businessViewModel.uploadLogo(this, "N", path).observe(this) {
            findViewById<ProgressBar>(R.id.pbLogoUpload).visibility = View.GONE
            if (it != null) {
                val logo = Gson().fromJson(it.toString(), UploadLogoDataModel::class.java)
                // A reply without a logo id resets logoId to empty even though an image was
                // uploaded.
                logoId = logo.logo_id ?: ""
                AnalyticsHelper().loadImage(this, logo.file_url, findViewById(R.id.imgLogo))
            }
        }
    }

    /** The wards of the chosen city; the ward row shows only when the city has wards. */
    private fun getWards() {
        // This reset happens before the request, so the old ward is gone even if the fetch never
        // answers.
        wardId = ""
        wardList.clear()
        val txtWard = findViewById<AppCompatTextView>(R.id.txtWard)
        txtWard.text = ""
        txtWard.visibility = View.GONE
        businessViewModel.getWardList(this, cityName).observe(this) {
            if (it == null) return@observe
            // A missing ward_data becomes an empty list, which keeps the row hidden; a null reply
            // leaves the list empty as well.
            wardList = Gson().fromJson(it.toString(), WardDataModel::class.java).ward_data ?: ArrayList()
            txtWard.visibility = if (wardList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or empty reply changes nothing, so earlier choices stay in place.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            PICK_LOGO -> data.data?.let { uri ->
                val path = AnalyticsHelper().getFilePath(this, uri, "image")
                // If no file path can be resolved, nothing is uploaded and the current logo stays.
                if (path.isNotEmpty()) uploadLogo(path)
            }
            // The safe cast ignores a missing or mismatched extra instead of throwing.
            CITY -> (data.getSerializableExtra("cityModel") as? CityModel)?.let { city ->
                cityName = city.city_name ?: ""
                districtName = city.district ?: ""
                stateName = city.state ?: ""
                stateShortName = city.state_iso ?: ""
                countryName = city.country ?: ""
                countryShortName = city.country_iso ?: ""
                fullCityName = listOf(cityName, districtName, stateName, countryName).filter { it.isNotEmpty() }.joinToString(", ")
                findViewById<AppCompatTextView>(R.id.txtCity).text = fullCityName
                // Picking the same city again still clears the chosen ward and fetches the list
                // anew.
                getWards()
            }
            WARD -> (data.getSerializableExtra("wardModel") as? WardModel)?.let { ward ->
                wardId = ward.ward_id ?: ""
                findViewById<AppCompatTextView>(R.id.txtWard).text = ward.ward_name
            }
        }
    }
}
