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
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.PromotionGiftModel
import com.telrefen.view.model.ReferralPromotionOfferDataModel
import com.telrefen.view.viewmodel.BonanzaOfferViewModel

/** Every gift of the referral bonanza, with its tag and description. */
class BonanzaGiftActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonanza_gift)
        AnalyticsHelper().logScreen(this, "Bonanza Gifts")
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        val rvGift = findViewById<RecyclerView>(R.id.rvGift)
        rvGift.layoutManager = LinearLayoutManager(this)
        findViewById<ProgressBar>(R.id.pbGift).visibility = View.VISIBLE
        val viewModel = ViewModelProvider(this)[BonanzaOfferViewModel::class.java]
        viewModel.getBonanzaOfferGift(this).observe(this) {
            findViewById<ProgressBar>(R.id.pbGift).visibility = View.GONE
            if (it != null) {
                val data = Gson().fromJson(it.toString(), ReferralPromotionOfferDataModel::class.java)
                if (!data.product_list_title.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.txtTitle).text = data.product_list_title
                }
                rvGift.adapter = GiftAdapter(data.product_list ?: ArrayList())
            }
        }
    }

    inner class GiftAdapter(private val gifts: ArrayList<PromotionGiftModel>) : RecyclerView.Adapter<GiftAdapter.Holder>() {
        override fun getItemCount(): Int = gifts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(this@BonanzaGiftActivity).inflate(R.layout.row_gift_detail, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val gift = gifts[position]
            AnalyticsHelper().loadImage(this@BonanzaGiftActivity, gift.product_image, holder.imgGift)
            holder.txtGiftTitle.text = gift.product_title
            holder.txtGiftTag.text = gift.product_tag
            holder.txtGiftTag.visibility = if (gift.product_tag.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.txtGiftDescription.text = gift.product_description
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgGift: AppCompatImageView = view.findViewById(R.id.imgGift)
            val txtGiftTitle: AppCompatTextView = view.findViewById(R.id.txtGiftTitle)
            val txtGiftTag: AppCompatTextView = view.findViewById(R.id.txtGiftTag)
            val txtGiftDescription: AppCompatTextView = view.findViewById(R.id.txtGiftDescription)
        }
    }
}
