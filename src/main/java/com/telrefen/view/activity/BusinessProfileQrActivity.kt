/*
 * Shows a web profile URL passed in the intent, together with a QR code that encodes it, and lets
 * the user share that QR image. initView reads the extra, displays it and generates the bitmap
 * into the shared bitmap field. The share button passes that bitmap to shareImage, which writes it
 * to the app cache as a PNG and sends it through a FileProvider content URI and a share chooser.
 * The layout must be set before initView because both it and generateQRCode look up views.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.Html
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider

import com.google.zxing.WriterException

import com.telrefen.R
import com.google.android.material.button.MaterialButton

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BusinessProfileQrActivity : AppCompatActivity() {
    /**
     * getStringExtra gives null when the extra is absent, and the QR encoder then receives null.
     */
    var webProfileUrl: String? = ""
    /**
     * Set only by a successful generateQRCode and read by the share button.
     */
    var bitmap: Bitmap? = null

    private fun initView() {
        webProfileUrl = intent.getStringExtra("webProfileUrl")
        findViewById<AppCompatTextView>(R.id.txtWebProfileUrl).text = webProfileUrl
        generateQRCode()
    }

    private fun generateQRCode() {
        val windowService = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowService.defaultDisplay
        val point = Point()
        display.getSize(point)
        val width = point.x
        val height = point.y
        var dimen = if (width < height) width else height
        dimen = dimen * 3 / 4
        // Encodes the URL as TEXT content with no extra bundle.
        val qrGenerator = QRGEncoder(webProfileUrl, null, QRGContents.Type.TEXT, 500)
        // If generation throws WriterException, bitmap stays null and the image view stays empty. The share
        // button's bitmap!! requires a successful generation.
        try {
            bitmap = qrGenerator.bitmap
            findViewById<AppCompatImageView>(R.id.imgQRCode).setImageBitmap(bitmap)
        } catch (e: WriterException) {
        }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // Shares the QR bitmap with a fixed caption and an empty description.
        findViewById<MaterialButton>(R.id.btnShare).setOnClickListener {
            shareImage(
                bitmap!!,
                "Hey there! Scan this QR code to see my business web profile from TelreFen!",
                "",
                this
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_profile_qr)
        initView()
        onClickView()
    }

    /**
     * The caption is the title, a blank line, then the description parsed as HTML. With the empty
     * description, the text is the title followed by two newlines.
     */
    fun shareImage(bitmap: Bitmap, title: String, description: String, activity: Activity) {
        val spanned = Html.fromHtml(description)

        try {
            // mkdirs does nothing if the images folder already exists.
            val cachePath = File(activity.cacheDir, "images")
            cachePath.mkdirs()

            val stream = FileOutputStream("$cachePath/image.png") // overwrites this image every time
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // The stream is closed before the URI is built, so the file is complete when another
            // app reads it.
            stream.close()
            val imagePath = File(activity.cacheDir, "images")
            val newFile = File(imagePath, "image.png")
            // getUriForFile throws IllegalArgumentException if this path is not configured for the
            // authority, and that exception is not an IOException.
            val contentUri = FileProvider.getUriForFile(
                activity,
                "com.telrefen.fileprovider",
                newFile
            )

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // These grants let the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.setDataAndType(contentUri, activity.contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(Intent.EXTRA_TEXT, "$title\n\n$spanned")
            // setType clears the data set by setDataAndType, so receivers get the image through
            // EXTRA_STREAM.
            shareIntent.type = "image/png"
            activity.startActivity(Intent.createChooser(shareIntent, "Share Brand Feed"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
