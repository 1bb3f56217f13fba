/*
 * Watches a GST number field and ties its edits to verification state stored on PackageActivity.
 * Each edit resets isVerifyGst to "N" and disables the save button. When the trimmed text reaches
 * 15 characters, it asks gstInvoiceViewModel for the GST data and observes the LiveData with the
 * activity as lifecycle owner. The response is parsed as JSON: an "is_verify" of "Y" fills the
 * business name from business_name2 and enables saving, while a missing key or "N" shows a toast
 * and clears both fields. The result is kept in isVerifyGst and gstAddress on PackageActivity.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.button.MaterialButton

import org.json.JSONObject

class GstTextWatcher(
    private val pbVerifyGst: ProgressBar,
    private val packageNewActivity: PackageActivity,
    private val activity: Activity,
    private val etGst: AppCompatEditText,
    private val etBusinessName: AppCompatEditText,
    private val btnSaveGst: MaterialButton
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
     override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // any edit clears an earlier verification until the new number is verified
        packageNewActivity.isVerifyGst = "N"
        btnSaveGst.isEnabled = false
        // a GST number has 15 characters
        if(s.toString().trim().length == 15){
            pbVerifyGst.visibility = View.VISIBLE
            // businessId must be set on the activity before a 15-character entry, or the !! throws
            // here.
            packageNewActivity.gstInvoiceViewModel.getGSTData(activity,packageNewActivity.businessId!!,s.toString()).observe(packageNewActivity){
                pbVerifyGst.visibility = View.GONE
                // A null result only hides the spinner; the "N" state and disabled button from the
                // reset above remain.
                if(it == null){ return@observe}

                val jsonObj = JSONObject(it.toString())

                if(!jsonObj.has("is_verify")) {
                    packageNewActivity.isVerifyGst = "N"
                    Toast.makeText(activity,"Your GST Number Is Not Valid",Toast.LENGTH_SHORT).show()
                    // Clearing etGst fires afterTextChanged again with empty text, which resets
                    // the state to "N" and skips the length check, so no second request is made.
                    etGst.setText("")
                    etBusinessName.setText("")
                    return@observe }

                packageNewActivity.isVerifyGst = jsonObj.optString("is_verify")
                jsonObj.optString("business_name1")
                val businessName2 = jsonObj.optString("business_name2")
                // The address is stored whatever the verification result is, including "N".
                packageNewActivity.gstAddress = jsonObj.optString("address")

                // A value other than "Y" or "N", such as an empty string, takes neither branch, so
                // the button stays disabled and the fields are kept.
                if(packageNewActivity.isVerifyGst == "N"){
                    Toast.makeText(activity,"Your GST Number Is Not Valid",Toast.LENGTH_SHORT).show()
                    etGst.setText("")
                    etBusinessName.setText("")
                }else if(packageNewActivity.isVerifyGst == "Y"){
                    etBusinessName.setText(businessName2)
                    // The button is enabled here and disabled again on the next edit.
                    btnSaveGst.isEnabled = true
                }
            }
        }
    }
}
