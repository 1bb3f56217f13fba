/*
 * Shows a remote design editor in a WebView and turns the image it returns into a shared PNG.
 * onCreate resolves the page address, enables JavaScript and DOM storage, and registers
 * EditorInterface before loading, so the page can call back as soon as its script runs. A call to
 * downloadImage is moved to the main thread and parsed in downloadDesign. The design is then sent
 * through customWebVM, and only a non-null value from that LiveData leads to shareDesign.
 * historyId is read once in onCreate and used twice: to choose the address and to tag the design.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.FileHelper
import com.telrefen.view.model.DownloadWebCustomResponse
import com.telrefen.view.viewmodel.CustomWebVM

/**
 * A template edited in its web editor: the page at the template's esc address (from the intent,
 * or AppGlobals.esc when a downloaded design is reopened with its history_id). The page hands the
 * finished design back through the "Android" JavaScript interface; it is reported to the server,
 * kept as a file and shared.
 */
class CustomWebEditActivity : AppCompatActivity() {
    /**
     * Placeholder that keeps the field non-null; onCreate replaces it with the ViewModelProvider
     * instance, which is the one tied to this activity's lifecycle.
     */
    private var customWebVM = CustomWebVM()
    private var historyId = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_web_edit)
        AnalyticsHelper().logScreen(this, "Custom Web Editor")
        customWebVM = ViewModelProvider(this)[CustomWebVM::class.java]
        historyId = intent.getStringExtra("history_id") ?: ""
        // The intent's esc wins, and AppGlobals.esc is used only when esc is missing and
        // history_id is set. For example, no esc and history_id "7" gives AppGlobals.esc, while
        // neither extra gives "", which closes the screen below.
        val esc = intent.getStringExtra("esc") ?: (if (historyId.isNotEmpty()) AppGlobals.esc else null) ?: ""
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        // Returning here leaves the WebView unconfigured, so no JavaScript interface is registered
        // for a screen that is already finishing.
        if (esc.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val webEdit = findViewById<WebView>(R.id.webEdit)
        webEdit.settings.javaScriptEnabled = true
        webEdit.settings.domStorageEnabled = true
        webEdit.webChromeClient = ConsoleMessageChromeClient()
        webEdit.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.pbWebEdit).visibility = View.GONE
            }
        }
        // The page reaches downloadImage as Android.downloadImage, so this name must match what
        // the page script calls.
        webEdit.addJavascriptInterface(EditorInterface(), "Android")
        webEdit.loadUrl(esc)
    }

    inner class EditorInterface {
        /** The finished design, as DownloadWebCustomResponse's JSON; called on the page's thread. */
        @JavascriptInterface
        fun downloadImage(data: String) {
            // JavaScript interface methods run on a WebView background thread, while toasts, views
            // and LiveData observation need the main thread.
            runOnUiThread { downloadDesign(data) }
        }
    }

    private fun downloadDesign(data: String) {
        val design = try {
            Gson().fromJson(data, DownloadWebCustomResponse::class.java)
        } catch (e: Exception) {
            null
        }
        if (design == null || design.base64.isEmpty()) {
            Toast.makeText(this, getString(R.string.image_not_created), Toast.LENGTH_SHORT).show()
            return
        }
        if (historyId.isNotEmpty()) design.history_id = historyId
        findViewById<ProgressBar>(R.id.pbWebEdit).visibility = View.VISIBLE
        // The spinner is hidden on any value. A null value means the server step gave no result,
        // and nothing is shared.
        customWebVM.downloadCustomMedia(this, design).observe(this) {
            findViewById<ProgressBar>(R.id.pbWebEdit).visibility = View.GONE
            if (it != null) shareDesign(design.base64)
        }
    }

    /** The image part of a data URL ("data:image/png;base64,...") or plain base64, written as a PNG and shared. */
    private fun shareDesign(base64: String) {
        val file = FileHelper().createFile(applicationContext, "web_design_${System.currentTimeMillis()}.png")
        try {
            // substringAfter returns the whole string when "base64," is absent, so plain base64
            // passes unchanged and "data:image/png;base64,<payload>" keeps only the payload.
            // Malformed base64 makes decode throw, which shows the corrupted-image toast instead
            // of sharing.
            file.writeBytes(Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT))
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.msg_image_corrupted), Toast.LENGTH_SHORT).show()
            return
        }
        val uri = FileProvider.getUriForFile(this, "com.telrefen.fileprovider", file)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/png"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val chooser = Intent.createChooser(shareIntent, "Choose App")
        // Read access is granted to every activity that can receive the chooser, because the share
        // intent itself carries no grant flag for the content URI.
        for (info in packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(chooser)
    }

    override fun onBackPressed() {
        val webEdit = findViewById<WebView>(R.id.webEdit)
        if (webEdit.canGoBack()) webEdit.goBack() else super.onBackPressed()
    }
}
