/*
 * Loads one support ticket by id and fills in its title, status and conversation list. initView
 * first shows the title and status passed in the intent, then getTicketDetails calls the API with
 * the user token and the signature hash from signToken. A successful reply overwrites the title
 * and status when it has them and passes the conversations to the adapter. showStatus maps numeric
 * and named statuses onto the same strings. onDestroy releases the adapter's media player, and
 * pressing back when this is the only screen in the task opens the main screen.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.PrefsUtils
import com.telrefen.network.ApiCallback
import com.telrefen.network.ApiRequester
import com.telrefen.network.ApiService
import com.telrefen.view.adapter.TicketDetailsAdapter
import com.telrefen.view.model.TicketDetailsModelFreshDesk
import java.security.MessageDigest

/**
 * One support ticket: its title, status and conversation (the user's messages on the right, the
 * support team's on the left, with their images and voice notes).
 */
class TicketDetailsActivity : AppCompatActivity() {
    private var adapter: TicketDetailsAdapter? = null
    /**
     * The ticket id sent with the request; it is empty when the intent carries none.
     */
    private var id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_details)
        initView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Ticket Details")
        // The ticket lists send the id as a number (Fresh Desk) or as text, the push as text.
        id = intent.extras?.get("id")?.toString() ?: ""
        findViewById<AppCompatTextView>(R.id.txtTicketTitle).text = intent.getStringExtra("ticketId") ?: ""
        // Because of toString, a numeric or a text status extra goes through the same mapping.
        showStatus(intent.extras?.get("status")?.toString() ?: "")
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        adapter = TicketDetailsAdapter(this)
        val rvTicketDetails = findViewById<RecyclerView>(R.id.rvTicketDetails)
        rvTicketDetails.layoutManager = LinearLayoutManager(this)
        rvTicketDetails.adapter = adapter
        getTicketDetails()
    }

    /** Fresh Desk numbers its statuses (2 open, 3 pending, 4 resolved, 5 closed); the app's own tickets name them. */
    private fun showStatus(status: String) {
        // The status is lowercased first, so "Open" and "OPEN" both match; an unknown status is
        // shown as received.
        findViewById<AppCompatTextView>(R.id.txtTicketStatus).text = when (status.lowercase()) {
            "2", "open" -> getString(R.string.open)
            "3", "pending" -> getString(R.string.in_pending)
            "inprogress" -> getString(R.string.in_progress)
            "4", "resolved" -> getString(R.string.resolved)
            "5", "close", "closed" -> getString(R.string.close)
            else -> status
        }
    }

    private fun getTicketDetails() {
        findViewById<ProgressBar>(R.id.pbTicketDetails).visibility = View.VISIBLE
        // Each call computes the signature hash again and reads the user token from preferences.
        val call = ApiService.getApiService().getTicketDetails(PrefsUtils(this).userToken, signToken(), "android", "4.01", id)
        ApiRequester().request(this, call, object : ApiCallback {
            override fun inProgress(progress: Boolean) {}

            override fun onError(error: String) {
                // An error hides the progress bar and shows the message, and the list is left as
                // it was.
                findViewById<ProgressBar>(R.id.pbTicketDetails).visibility = View.GONE
                Toast.makeText(this@TicketDetailsActivity, error, Toast.LENGTH_SHORT).show()
            }

            override fun onRetry() {
                // A retry runs the whole request again, including showing the progress bar.
                getTicketDetails()
            }

            override fun onSuccess(data: JsonObject) {
                findViewById<ProgressBar>(R.id.pbTicketDetails).visibility = View.GONE
                if (data.has("ticket_title")) {
                    findViewById<AppCompatTextView>(R.id.txtTicketTitle).text = data.get("ticket_title").asString
                }
                if (data.has("status")) showStatus(data.get("status").asString)
                // If the reply has no conversations array, the method returns here after the title
                // and status are set, and the list is not touched.
                val conversations: ArrayList<TicketDetailsModelFreshDesk> = Gson().fromJson(
                    data.getAsJsonArray("conversations") ?: return,
                    object : TypeToken<ArrayList<TicketDetailsModelFreshDesk>>() {}.type
                )
                adapter?.addData(conversations)
            }
        })
    }

    /** Base64 SHA-1 of the app's signing certificate, sent with the request. */
    private fun signToken(): String = try {
        // Any exception, such as a package with no signatures, gives an empty hash instead of
        // stopping the request.
        @Suppress("DEPRECATION")
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val md = MessageDigest.getInstance("SHA-1")
        @Suppress("DEPRECATION")
        md.update(info.signatures[0].toByteArray())
        // Base64.DEFAULT ends its output with a line break, and trim removes it before the value
        // goes into the request.
        Base64.encodeToString(md.digest(), Base64.DEFAULT).trim()
    } catch (e: Exception) {
        ""
    }

    override fun onDestroy() {
        // Frees the audio player the adapter may hold; if there is no adapter or no player,
        // nothing happens.
        adapter?.mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Opened from a reply notification with nothing below: the main screen takes its place.
        if (isTaskRoot) {
            // The screen name is recorded before the main screen opens and this one finishes.
            AppGlobals.screenHistory.add("Ticket Details")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
