package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.BuildConfig
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.util.AppConstants
import java.net.URLEncoder

/**
 * The preview page of a subscription's media: the encoded link the caller built, or one built the
 * same way from the blob id alone.
 */
class SubscriptionPreviewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_preview)
        AnalyticsHelper().logScreen(this, "Subscription Preview")
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        val blobId = intent.getStringExtra(AppConstants.blobId) ?: ""
        val link = intent.getStringExtra(AppConstants.mediaBlob)
            ?: if (blobId.isNotEmpty()) BuildConfig.BASE_URL_ENCODE + URLEncoder.encode("${AppConstants.blobId}=$blobId", "UTF-8") else ""
        if (link.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val webPreview = findViewById<WebView>(R.id.webPreview)
        webPreview.settings.javaScriptEnabled = true
        webPreview.settings.domStorageEnabled = true
        webPreview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.pbPreview).visibility = View.GONE
            }
        }
        webPreview.loadUrl(link)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
}
