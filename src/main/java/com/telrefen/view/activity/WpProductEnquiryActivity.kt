/*
 * Lists enquiries about the products on the business's web profile page by page, showing each with
 * its image, title and contact details. loadPage marks loading, shows the progress bar and asks
 * the view model for pageNo. Its first call also observes the LiveData that delivers every page,
 * and later calls only trigger new requests. The observer skips at most one value held from before
 * observing, then clears isLoading, updates totalPage and appends the enquiries, while the scroll
 * listener asks for the next page at the list's end. Pressing back when this is the only screen in
 * the task opens the main screen.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.view.model.WpProductEnquiryDataModel
import com.telrefen.view.model.WpProductEnquiryModel
import com.telrefen.view.viewmodel.ECardViewModel

/**
 * Enquiries visitors sent about the products on the business's web profile, a page at a time.
 */
class WpProductEnquiryActivity : AppCompatActivity() {
    /**
     * Replaced by the provider's instance in initView; this default only keeps the field non-null
     * before then.
     */
    private var eCardViewModel = ECardViewModel()
    private var adapter: ProductEnquiryAdapter? = null
    private var pageNo = 1
    private var totalPage = 1
    private var isLoading = false
    /**
     * Set on the first loadPage so that the one observer serves every page.
     */
    private var observed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wp_product_enquiry)
        initView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Web Profile Product Enquiry")
        eCardViewModel = ViewModelProvider(this)[ECardViewModel::class.java]
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        adapter = ProductEnquiryAdapter()
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        // The next page loads when the list is scrolled to its end.
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A page is requested only when none is pending and pageNo is still below
                // totalPage.
                if (!isLoading && pageNo < totalPage && !recyclerView.canScrollVertically(1)) {
                    pageNo++
                    loadPage()
                }
            }
        })
        loadPage()
    }

    private fun loadPage() {
        isLoading = true
        findViewById<ProgressBar>(R.id.pbList).visibility = View.VISIBLE
        // Requested for every page, while the observer is attached only once.
        val data: LiveData<JsonObject> = eCardViewModel.getProductEnquiry(this, pageNo.toString())
        // The view model hands every page to the same LiveData, observed once.
        if (observed) return
        observed = true
        // A retained view model may still hold a page from before the screen was recreated.
        var stale = data.value
        data.observe(this) {
            // At most one value is ever skipped: stale is cleared after the first delivery whether
            // or not it matched, so no later page can be mistaken for it.
            if (stale != null && it === stale) {
                stale = null
                return@observe
            }
            stale = null
            isLoading = false
            findViewById<ProgressBar>(R.id.pbList).visibility = View.GONE
            if (it != null) {
                val model = Gson().fromJson(it.toString(), WpProductEnquiryDataModel::class.java)
                // A missing or non-numeric total_page falls back to pageNo, which stops further
                // paging.
                totalPage = model.total_page?.toIntOrNull() ?: pageNo
                adapter?.addData(model.product_enquiry_detail)
            }
            // Shown while no enquiry has been added, including after a null reply.
            findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
                if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun onBackPressed() {
        // Opened from a notification with nothing below: the main screen takes its place.
        if (isTaskRoot) {
            // The screen name is recorded before the main screen opens and this one finishes.
            AppGlobals.screenHistory.add("Web Profile Product Enquiry")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An inner class so it can use the activity for inflating rows and loading images; each page
     * adds to the items, and nothing removes them.
     */
    inner class ProductEnquiryAdapter : RecyclerView.Adapter<ProductEnquiryAdapter.Holder>() {
        private val items = ArrayList<WpProductEnquiryModel>()

        fun addData(list: ArrayList<WpProductEnquiryModel>?) {
            // A reply without product_enquiry_detail changes nothing and sends no notification.
            if (list == null) return
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(this@WpProductEnquiryActivity).inflate(R.layout.row_wp_product_enquiry, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.txtProductTitle.text = item.title
            holder.txtName.text = item.name
            holder.txtMobile.text = item.mobile
            // The image URL and the row's view are passed to the helper on every bind, so a
            // recycled row is given its own product image.
            AnalyticsHelper().loadImage(this@WpProductEnquiryActivity, item.product_image, holder.imgProduct)
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgProduct: AppCompatImageView = view.findViewById(R.id.imgProduct)
            val txtProductTitle: AppCompatTextView = view.findViewById(R.id.txtProductTitle)
            val txtName: AppCompatTextView = view.findViewById(R.id.txtName)
            val txtMobile: AppCompatTextView = view.findViewById(R.id.txtMobile)
        }
    }
}
