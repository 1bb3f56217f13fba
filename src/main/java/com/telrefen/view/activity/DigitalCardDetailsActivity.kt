/*
 * Shows one digital card: onCreate reads the theme id and entry source from the launching intent,
 * then fetches the card through the view model and, when the observed result arrives, fills in the
 * visit count, loads the card page in a WebView and sets how its downloads are handled. The
 * fetched URL is kept in cardUrl, which the WhatsApp, SMS and chooser share buttons send after a
 * fixed message text. Coming back from the edit screen with RESULT_OK runs the fetch again, and
 * back navigation sets RESULT_OK only when the card was opened from the list.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constants
import com.telrefen.R
import com.telrefen.view.model.DigitalCardChangeThemeDataModel
import com.telrefen.view.viewmodel.DigitalCardViewModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_digital_card_details.*

class DigitalCardDetailsActivity : AppCompatActivity() {

    var cardThemeId: String? = ""
    var from: String? = ""
    var digitalCardViewModel: DigitalCardViewModel = DigitalCardViewModel()
    // Stays empty until a fetch returns non-null data, so tapping a share button before then sends
    // the message text with an empty link.
    var cardUrl: String? = ""


    // The spinner shows and the content hides until the observed result arrives. A null result
    // only swaps them back, and the earlier content and cardUrl stay in place.
    private fun getDataObserver() {

        pbMain.visibility = View.VISIBLE
        nsMain.visibility = View.GONE


        // Needs cardThemeId to be non-null, so initViews must already have read it from the
        // intent. The !! throws if the extra was absent.
        digitalCardViewModel.changeDigitalCardTheme(this, cardThemeId!!)
            .observe(this) { digitalCard ->

                pbMain.visibility = View.GONE
                nsMain.visibility = View.VISIBLE


                if (digitalCard != null) {
                    // The result is turned back into text with toString and parsed by Gson, so
                    // that text must be JSON matching the fields of
                    // DigitalCardChangeThemeDataModel.
                    val digitalCardData = Gson().fromJson(digitalCard.toString(), DigitalCardChangeThemeDataModel::class.java)
                    txtCardView.text = "" + digitalCardData.unique_visit_count
                    cardUrl = digitalCardData.dgcard_url

                    // Only the in-app page gets the "?inApp=Y" query; cardUrl keeps the plain URL
                    // for sharing.
                    webView.loadUrl(digitalCardData.dgcard_url + "?inApp=Y");
                    webView.settings.javaScriptEnabled = true
                    webView.settings.useWideViewPort = true


                    // Each download started from the page goes to the system DownloadManager. It
                    // is saved under the public Downloads folder with the fixed name, and a
                    // notification shows when it completes.
                    webView.setDownloadListener {
                        url, userAgent, contentDisposition, mimeType, contentLength ->
                        val request = DownloadManager.Request(Uri.parse(url))

                        request.allowScanningByMediaScanner()
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) //Notify client once download is completed!
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "BrandSpot365")
                        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                        dm.enqueue(request)
                        Toast.makeText(applicationContext, "Downloading File", Toast.LENGTH_LONG).show()

                    }

                }
            }
    }

    private fun initViews() {
        AnalyticsHelper().logScreen(this, "Digital Card Details")
        cardThemeId = intent.getStringExtra("cardThemeId")
        from = intent.getStringExtra("from")

        // Replaces the directly built instance from the field initializer with the one scoped to
        // this activity.
        digitalCardViewModel = ViewModelProvider(this).get(DigitalCardViewModel::class.java)
    }

    private fun onclickViews() {

        imgBack.setOnClickListener { onBackPressed() }

        relEditCardDetails.setOnClickListener {
            val intent = Intent(this, AddDigitalCardInfoActivity::class.java)
            intent.putExtra("cardThemeId", cardThemeId)
            intent.putExtra("from", "Details")
            intent.putExtra("previousScreen", "Digital Card Details")
            // Request code 444 is matched in onActivityResult to reload the card after editing.
            startActivityForResult(intent, 444)
        }

        btnWhatsapp.setOnClickListener {
            shareOnWhatsApp(cardUrl!!)
        }

        btnMessage.setOnClickListener {
            shareOnMessage(cardUrl!!)
        }

        btnShare.setOnClickListener {
            AnalyticsHelper().logEvent(this, "digital_card_share", "N")
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT,
                Constants.SHARE_MESSAGE_TEXT
                        + "\n" + cardUrl)
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, null))
        }

    }

    private fun shareOnMessage(link: String) {
        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.data = Uri.parse("sms:")
        smsIntent.putExtra("sms_body",
            Constants.SHARE_MESSAGE_TEXT
                + '\n' + link)
        try {
            startActivity(smsIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No messaging app found on your device", Toast.LENGTH_SHORT).show()
        }
    }

    // Tries the consumer WhatsApp package first. If starting it throws, it tries the business
    // package, and the toast appears only when both fail.
    private fun shareOnWhatsApp(link: String) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT,
                Constants.SHARE_MESSAGE_TEXT
                        + "\n" + link)
            intent.setPackage("com.whatsapp")
            startActivity(intent)
        } catch (userAgainstBusinessApp: java.lang.Exception) {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT,
                    Constants.SHARE_MESSAGE_TEXT
                            + "\n" + link)
                intent.setPackage("com.whatsapp.w4b")
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(this, "WhatsApp not install in your devices", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            getDataObserver()
        }

    }

    override fun onBackPressed() {
        // Matching is case-insensitive. A missing "from" extra makes the check false, so only list
        // entries return RESULT_OK and finish, and the rest use the default back behavior.
        if (from.equals("List", true)) {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_card_details)

        initViews()
        // This must come after initViews, which supplies the theme id and the scoped view model
        // that this fetch uses.
        getDataObserver()
        onclickViews()
    }


}
