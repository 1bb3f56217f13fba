/*
 * Shows the promotion's gifts: BonanzaOfferViewModel fetches the gift response, which is parsed
 * with Gson into a ReferralPromotionOfferDataModel. Its product_list_title becomes the screen
 * title and its product_list fills a list in which each gift shows its image, title, tag and
 * description. The progress bar stays up until the first response arrives, null or not.
 */
package com.telrefen.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.PromotionGiftModel
import com.telrefen.view.model.ReferralPromotionOfferDataModel
import com.telrefen.view.viewmodel.BonanzaOfferViewModel
import com.google.gson.Gson

/**
 * Full list of the promotion's gifts, which the offer screen shows only as a row of images. The
 * gift response carries the same product_list_title and product_list as the offer details.
 */
class BonanzaGiftActivity : AppCompatActivity() {

    /**
     * Replaced in onCreate by the activity's own ViewModelProvider instance before any fetch uses
     * it.
     */
    var bonanzaOfferViewModel: BonanzaOfferViewModel = BonanzaOfferViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonanza_gift)
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        bonanzaOfferViewModel = ViewModelProvider(this).get(BonanzaOfferViewModel::class.java)
        // Called only after the view model above is assigned, since the fetch goes through it.
        getBonanzaGifts()
    }

    private fun getBonanzaGifts() {
        findViewById<ProgressBar>(R.id.pbGift).visibility = View.VISIBLE
        // Observing with the activity as the lifecycle owner stops updates once it is destroyed.
        bonanzaOfferViewModel.getBonanzaOfferGift(this).observe(this) { response ->
            findViewById<ProgressBar>(R.id.pbGift).visibility = View.GONE
            // A null response leaves the title unset and the list empty.
            if (response != null) {
                // The response is turned back into text and parsed again with Gson.
                val giftData = Gson().fromJson(response.toString(), ReferralPromotionOfferDataModel::class.java)
                findViewById<AppCompatTextView>(R.id.txtTitle).text = giftData.product_list_title
                val rvGift = findViewById<RecyclerView>(R.id.rvGift)
                rvGift.layoutManager = LinearLayoutManager(this)
                // Every non-null response installs a new adapter over its own product list.
                rvGift.adapter = GiftAdapter(this, giftData.product_list)
            }
        }
    }

    /**
     * The activity serves both for inflating rows and as the context for image loading.
     */
    class GiftAdapter(
        val activity: BonanzaGiftActivity,
        val productList: ArrayList<PromotionGiftModel>
    ) : RecyclerView.Adapter<GiftAdapter.Holder>() {
        override fun getItemCount() = productList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = productList[position]
            // Images are loaded through AnalyticsHelper from each gift's product_image.
            AnalyticsHelper().loadImage(activity, item.product_image, holder.imgGift)
            holder.txtGiftTitle.text = item.product_title
            holder.txtGiftTag.text = item.product_tag
            holder.txtGiftDescription.text = item.product_description
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_bonanza_gift_detail, parent, false))
        }

        /**
         * Looks up the row's views once, so binding only fills them.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgGift: AppCompatImageView = itemView.findViewById(R.id.imgGift)
            val txtGiftTitle: AppCompatTextView = itemView.findViewById(R.id.txtGiftTitle)
            val txtGiftTag: AppCompatTextView = itemView.findViewById(R.id.txtGiftTag)
            val txtGiftDescription: AppCompatTextView = itemView.findViewById(R.id.txtGiftDescription)
        }
    }
}
