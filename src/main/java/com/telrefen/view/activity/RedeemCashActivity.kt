package com.telrefen.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.telrefen.view.model.BankDetailsDataModel
import com.telrefen.view.viewmodel.BonanzaOfferViewModel

/**
 * The bank account the referral cash is paid into: the saved details are filled in, the IFSC code
 * is looked up as it is typed, and Redeem saves them and asks for the payout. A payout the server
 * accepts answers RESULT_OK, so the offer screen reloads.
 */
class RedeemCashActivity : AppCompatActivity() {
    private var bonanzaOfferViewModel = BonanzaOfferViewModel()
    private var ifscCodeJson = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_cash)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Redeem Cash")
        bonanzaOfferViewModel = ViewModelProvider(this)[BonanzaOfferViewModel::class.java]
        findViewById<ProgressBar>(R.id.pbBankDetails).visibility = View.VISIBLE
        bonanzaOfferViewModel.getBankDetails(this).observe(this) {
            findViewById<ProgressBar>(R.id.pbBankDetails).visibility = View.GONE
            if (it == null) return@observe
            val bank = Gson().fromJson(it.toString(), BankDetailsDataModel::class.java)
            findViewById<AppCompatTextView>(R.id.txtBankTitle).text = bank.title
            findViewById<AppCompatTextView>(R.id.txtBankDescription).text = bank.description
            findViewById<TextInputEditText>(R.id.etAccountHolderName).setText(bank.account_holder_name)
            findViewById<TextInputEditText>(R.id.etAccountNumber).setText(bank.account_number)
            findViewById<TextInputEditText>(R.id.etConfirmAccountNumber).setText(bank.account_number)
            findViewById<TextInputEditText>(R.id.etMobile).setText(bank.mobile_number)
            // The saved code was looked up when it was saved.
            ifscCodeJson = bank.ifsc_code_json ?: ""
            findViewById<TextInputEditText>(R.id.etIfscCode).setText(bank.ifsc_code)
        }
        findViewById<TextInputEditText>(R.id.etIfscCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s.toString().trim()
                val txtBankName = findViewById<AppCompatTextView>(R.id.txtBankName)
                // An IFSC code has 11 characters; anything else is not looked up.
                if (code.length != 11) {
                    ifscCodeJson = ""
                    txtBankName.visibility = View.GONE
                    return
                }
                bonanzaOfferViewModel.validateIFSCCode(this@RedeemCashActivity, code).observe(this@RedeemCashActivity) {
                    if (it == null || it.has("error") || code != findViewById<TextInputEditText>(R.id.etIfscCode).text.toString().trim()) {
                        ifscCodeJson = ""
                        txtBankName.visibility = View.VISIBLE
                        txtBankName.text = "Invalid IFSC code"
                        return@observe
                    }
                    ifscCodeJson = it.toString()
                    txtBankName.visibility = View.VISIBLE
                    txtBankName.text = "${it.optString("BANK")}, ${it.optString("BRANCH")}"
                }
            }
        })
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.btnRedeem).setOnClickListener { redeem() }
    }

    private fun redeem() {
        val name = findViewById<TextInputEditText>(R.id.etAccountHolderName).text.toString().trim()
        val account = findViewById<TextInputEditText>(R.id.etAccountNumber).text.toString().trim()
        val confirm = findViewById<TextInputEditText>(R.id.etConfirmAccountNumber).text.toString().trim()
        val ifsc = findViewById<TextInputEditText>(R.id.etIfscCode).text.toString().trim()
        val mobile = findViewById<TextInputEditText>(R.id.etMobile).text.toString().trim()
        val error = when {
            name.isEmpty() -> getString(R.string.error_name)
            account.isEmpty() -> "Please enter account number"
            account != confirm -> "Account numbers do not match"
            ifscCodeJson.isEmpty() -> "Please enter a valid IFSC code"
            mobile.length != 10 -> getString(R.string.error_mobile)
            else -> ""
        }
        if (error.isNotEmpty()) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        }
        findViewById<MaterialButton>(R.id.btnRedeem).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pbRedeem).visibility = View.VISIBLE
        bonanzaOfferViewModel.saveBankDetailsAndRedeem(this, name, account, ifsc, mobile, ifscCodeJson)?.observe(this) {
            findViewById<MaterialButton>(R.id.btnRedeem).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbRedeem).visibility = View.GONE
            if (it != null) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
