package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.telrefen.R
import com.google.android.material.button.MaterialButton

/**
 * Shows the server's "redeemMessage" after points were redeemed. Done returns RESULT_OK, which
 * closes RedeemPointActivity too; back returns without it and leaves that screen open.
 */
class RedeemSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_success)

        findViewById<AppCompatTextView>(R.id.txtRedeemMessage).text = intent.getStringExtra("redeemMessage")
        findViewById<MaterialButton>(R.id.btnRedeemDone).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }
}
