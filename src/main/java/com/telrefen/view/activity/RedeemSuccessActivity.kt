/*
 * Shows the redeemMessage extra, or empty text when it is missing, and returns RESULT_OK only
 * through Done. Leaving by back gives the caller the default RESULT_CANCELED.
 */
package com.telrefen.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper

/**
 * Says the points were redeemed. Done answers RESULT_OK, so the redeem screen closes too; back
 * leaves it open for another plan.
 */
class RedeemSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_success)
        AnalyticsHelper().logScreen(this, "Redeem Success")
        findViewById<AppCompatTextView>(R.id.txtRedeemMessage).text = intent.getStringExtra("redeemMessage") ?: ""
        findViewById<MaterialButton>(R.id.btnDone).setOnClickListener {
            // Set before finish so the caller's onActivityResult receives it.
            setResult(RESULT_OK)
            finish()
        }
    }
}
