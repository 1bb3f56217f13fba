/*
 * Shows the user's stored bank details for editing, then sends a redeem as two chained requests.
 * The form stays hidden until getBankDetails replies. Redeem runs isValidate, which copies the
 * trimmed inputs into the fields, then validateIfscCode. The lookup's reply is kept in
 * ifscCodeJSON and sent with those fields by saveBankDetailsAndRedeem. From the lookup until the
 * save answers or the lookup fails, the progress bar replaces the button, so only one redeem is in
 * flight.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.BankDetailsDataModel
import com.telrefen.view.viewmodel.BonanzaOfferViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

/**
 * Bank details for redeeming the promotion's cash. The stored details prefill the form; the IFSC
 * code is looked up before the details are saved with the redeem request, and the IFSC lookup's
 * reply goes along as ifsc_code_json. A redeemed request finishes with RESULT_OK, which makes the
 * offer screen reload.
 */
class RedeemCashActivity : AppCompatActivity() {

    /**
     * Reassigned in onCreate from ViewModelProvider before the first request.
     */
    var bonanzaOfferViewModel: BonanzaOfferViewModel = BonanzaOfferViewModel()
    /**
     * Set by isValidate on each Redeem tap and read by saveBankDetailsAndRedeem; the views are not
     * read again after validation.
     */
    private var accountHolderName = ""
    private var accountNumber = ""
    private var ifscCode = ""
    private var mobile = ""
    /**
     * The IFSC reply's string form, set only when the lookup returns one.
     */
    private var ifscCodeJSON = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_cash)
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.btnRedeem).setOnClickListener {
            if (isValidate()) validateIfscCode()
        }
        // Assigned before getBankDetails, its first use. The Redeem listener above only runs after
        // onCreate.
        bonanzaOfferViewModel = ViewModelProvider(this).get(BonanzaOfferViewModel::class.java)
        getBankDetails()
    }

    private fun getBankDetails() {
        // The form comes back on a null reply too, with empty fields.
        findViewById<ProgressBar>(R.id.pbRedeem).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
        bonanzaOfferViewModel.getBankDetails(this).observe(this) { response ->
            findViewById<ProgressBar>(R.id.pbRedeem).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
            if (response != null) {
                val bankDetails = Gson().fromJson(response.toString(), BankDetailsDataModel::class.java)
                findViewById<AppCompatTextView>(R.id.txtTitle).text = bankDetails.title
                findViewById<AppCompatTextView>(R.id.txtDescription).text = bankDetails.description
                // A null value from the model shows as empty text.
                findViewById<AppCompatEditText>(R.id.etAccountHolderName).setText(bankDetails.account_holder_name)
                findViewById<AppCompatEditText>(R.id.etAccountNumber).setText(bankDetails.account_number)
                findViewById<AppCompatEditText>(R.id.etIfscCode).setText(bankDetails.ifsc_code)
                findViewById<AppCompatEditText>(R.id.etMobile).setText(bankDetails.mobile_number)
            }
        }
    }

    /**
     * The first empty or malformed field gets the error and focus; the trimmed values are the ones
     * the redeem request sends.
     */
    private fun isValidate(): Boolean {
        val etAccountHolderName = findViewById<AppCompatEditText>(R.id.etAccountHolderName)
        val etAccountNumber = findViewById<AppCompatEditText>(R.id.etAccountNumber)
        val etIfscCode = findViewById<AppCompatEditText>(R.id.etIfscCode)
        val etMobile = findViewById<AppCompatEditText>(R.id.etMobile)
        accountHolderName = etAccountHolderName.text.toString().trim()
        accountNumber = etAccountNumber.text.toString().trim()
        ifscCode = etIfscCode.text.toString().trim()
        mobile = etMobile.text.toString().trim()
        if (accountHolderName.isEmpty()) {
            etAccountHolderName.error = "Please Enter Account Holder Name"
            etAccountHolderName.requestFocus()
            return false
        } else if (accountNumber.isEmpty()) {
            etAccountNumber.error = "Please Enter Account Number"
            etAccountNumber.requestFocus()
            return false
        } else if (ifscCode.isEmpty()) {
            etIfscCode.error = "Please Enter IFSC Code"
            etIfscCode.requestFocus()
            return false
        } else if (mobile.length != PrefsUtils(this).phoneSize?.toIntOrNull() ?: 10) {
            etMobile.error = resources.getString(R.string.error_mobile)
            etMobile.requestFocus()
            return false
        }
        return true
    }

    /**
     * An unknown IFSC code gets no reply body, so the lookup posts null and the redeem is not sent.
     */
    private fun validateIfscCode() {
        // The button is hidden before the lookup starts, which blocks a second tap until a reply
        // arrives.
        findViewById<ProgressBar>(R.id.pbSave).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.btnRedeem).visibility = View.GONE
        bonanzaOfferViewModel.validateIFSCCode(this, ifscCode).observe(this) { ifscDetails ->
            if (ifscDetails != null) {
                // The whole lookup reply is kept as text and sent unchanged with the save.
                ifscCodeJSON = ifscDetails.toString()
                saveBankDetailsAndRedeem()
            } else {
                // On a failed lookup the button returns so the code can be corrected.
                findViewById<ProgressBar>(R.id.pbSave).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnRedeem).visibility = View.VISIBLE
                val etIfscCode = findViewById<AppCompatEditText>(R.id.etIfscCode)
                etIfscCode.error = "Please Enter Valid IFSC Code"
                etIfscCode.requestFocus()
            }
        }
    }

    private fun saveBankDetailsAndRedeem() {
        bonanzaOfferViewModel.saveBankDetailsAndRedeem(this, accountHolderName, accountNumber, ifscCode, mobile, ifscCodeJSON)
            ?.observe(this) { response ->
                findViewById<ProgressBar>(R.id.pbSave).visibility = View.GONE
                // The button returns on every reply, so a failed save can be retried. The next tap
                // validates and looks up the code again.
                findViewById<MaterialButton>(R.id.btnRedeem).visibility = View.VISIBLE
                // A null response (the view model has shown the error) keeps the form open.
                if (response != null) {
                    // RESULT_OK with an empty Intent, so the caller gets no extras.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
    }
}
