/*
 * Shows a paged list of referral entries for one promotion type and lets the user share a referral
 * link. initView reads the link, URL prefix and promotion type from the intent, sets up the list
 * and its end-of-scroll listener, observes the view model's LiveData, then asks for page 1. Each
 * reply clears isLoading, updates totalPage and the total text, and passes the entries to the
 * adapter with the page number they came for. pageNo, totalPage and isLoading are shared by the
 * scroll listener, loadPage and the observer. The refer button shortens the link under urlPrefix
 * when there is one, and in every case it ends in the system share chooser.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.link
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.adapter.ReferralPointAdapter
import com.telrefen.view.model.ReferralPointDataModel
import com.telrefen.view.viewmodel.ReferEarnViewModel

/**
 * The history of the user's referral points (or cash, by promotionType), a page at a time, with
 * the total, and a button that shares the referral link.
 */
class ReferralPointActivity : AppCompatActivity() {
    /**
     * Replaced in initView by the provider's instance, which is kept across configuration changes;
     * this default only keeps the field non-null before then.
     */
    private var referEarnViewModel = ReferEarnViewModel()
    private var adapter: ReferralPointAdapter? = null
    private var referralLink = ""
    private var urlPrefix = ""
    private var promotionType = ""
    private var pageNo = 1
    private var totalPage = 1
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral_point)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Referral Points")
        referralLink = intent.getStringExtra("referralLink") ?: ""
        urlPrefix = intent.getStringExtra("urlPrefix") ?: ""
        promotionType = intent.getStringExtra("promotionType") ?: ""
        referEarnViewModel = ViewModelProvider(this)[ReferEarnViewModel::class.java]
        adapter = ReferralPointAdapter(this)
        val rvReferralPoint = findViewById<RecyclerView>(R.id.rvReferralPoint)
        rvReferralPoint.layoutManager = LinearLayoutManager(this)
        rvReferralPoint.adapter = adapter
        rvReferralPoint.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A page is requested only when none is pending, more pages remain and the list
                // cannot scroll further down; isLoading stops a burst of scroll events from asking
                // for the same page twice.
                if (!isLoading && pageNo < totalPage && !recyclerView.canScrollVertically(1)) {
                    pageNo++
                    loadPage()
                }
            }
        })
        // Every page arrives in the same LiveData of the view model.
        referEarnViewModel.referralPointData.observe(this) {
            isLoading = false
            findViewById<ProgressBar>(R.id.pbReferralPoint).visibility = View.GONE
            if (it != null) {
                val data = Gson().fromJson(it.toString(), ReferralPointDataModel::class.java)
                // A missing or non-numeric total_page falls back to the current page, which ends
                // paging: with total_page "3", pages 2 and 3 load on scroll, and with none nothing
                // more loads.
                totalPage = data.total_page?.toIntOrNull() ?: pageNo
                findViewById<AppCompatTextView>(R.id.txtTotalPoint).text = "Total: ${data.total_ref_point}"
                // The current pageNo goes with the entries, so the adapter is told which page they
                // are.
                data.referral_data?.let { list -> adapter?.addData(list, pageNo) }
            }
            // This runs after every reply, including a null one, so an empty first page still
            // shows the no-data text.
            findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
                if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
        }
        loadPage()
        // Without a link there is nothing to share, so the button is hidden.
        findViewById<MaterialButton>(R.id.btnRefer).visibility =
            if (referralLink.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadPage() {
        isLoading = true
        findViewById<ProgressBar>(R.id.pbReferralPoint).visibility = View.VISIBLE
        referEarnViewModel.getReferralPoint(this, pageNo.toString(), promotionType)
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.btnRefer).setOnClickListener { shareReferralLink() }
    }

    /** The long link is shortened under the prefix first; without a prefix it goes as it is. */
    private fun shareReferralLink() {
        // With no prefix the link cannot be shortened, so the long link is shared directly.
        if (urlPrefix.isEmpty()) {
            inviteClient(referralLink)
            return
        }
        // SHORT asks for the shortest suffix. Success shares the short link, and failure still
        // opens the chooser with the long link.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(referralLink)
            domainUriPrefix = urlPrefix
        }.addOnSuccessListener { inviteClient(it.shortLink.toString()) }
            .addOnFailureListener { inviteClient(referralLink) }
    }

    private fun inviteClient(link: String) {
        // Plain text with the link as its only content, so any app that takes shared text can
        // receive it.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(intent, "Invite Client"))
    }
}
