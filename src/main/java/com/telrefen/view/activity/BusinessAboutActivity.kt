/*
 * Loads the business's saved about text into an edit field and saves the trimmed edit together
 * with the e-card id taken from that load. Both view model calls return data that the activity
 * observes, so the screen reacts only when an answer arrives, and a null answer never closes it.
 */
package com.telrefen.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.ProfileBusinessAboutModel
import com.telrefen.view.viewmodel.ECardViewModel

/**
 * The "about" text of the business's web profile: loads what is saved, saves the edit and answers
 * RESULT_OK, so the profile screen reloads its status.
 */
class BusinessAboutActivity : AppCompatActivity() {
    private var eCardViewModel = ECardViewModel()
    /**
     * Filled from the loaded about record. It stays empty if that load answers null or has no
     * ecard_id, and that empty id is still sent with the save.
     */
    private var eCardId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_about)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "About Business")
        // Replaces the field's first instance with the one the provider keeps for this activity,
        // so both requests below go through it.
        eCardViewModel = ViewModelProvider(this)[ECardViewModel::class.java]
        findViewById<ProgressBar>(R.id.pbAbout).visibility = View.VISIBLE
        // The progress bar hides on any answer, null included. Only a non-null answer fills the
        // field and the id.
        eCardViewModel.getBusinessAbout(this).observe(this) {
            findViewById<ProgressBar>(R.id.pbAbout).visibility = View.GONE
            if (it != null) {
                // The answer is turned back into text and parsed again with Gson. A null ecard_id
                // becomes an empty string.
                val about = Gson().fromJson(it.toString(), ProfileBusinessAboutModel::class.java)
                eCardId = about.ecard_id ?: ""
                findViewById<TextInputEditText>(R.id.etAbout).setText(about.about_description)
            }
        }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            // Because of the trim, a field holding only spaces counts as empty and shows the
            // description error.
            val about = findViewById<TextInputEditText>(R.id.etAbout).text.toString().trim()
            if (about.isEmpty()) {
                Toast.makeText(this, getString(R.string.error_description), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button gives way to the progress bar until the answer comes, so one save runs at a time.
            findViewById<MaterialButton>(R.id.btnSave).visibility = View.GONE
            findViewById<ProgressBar>(R.id.pbSave).visibility = View.VISIBLE
            eCardViewModel.addBusinessAbout(this, eCardId, about).observe(this) {
                findViewById<MaterialButton>(R.id.btnSave).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbSave).visibility = View.GONE
                // A null answer restores the button and leaves the screen open for another try. A
                // non-null one returns RESULT_OK and closes.
                if (it != null) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }
}
