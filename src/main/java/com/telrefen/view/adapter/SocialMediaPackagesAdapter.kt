/*
 * Lists social media packages in rows. Each row shows the titles, a struck-through regular price
 * next to the offer price, the validity, the discount and a nested list of description lines.
 * "View more" passes the package to the hosting SocialMediaPackageActivity. Enquiry opens the
 * enquiry screen for a result under request code 456. That result reaches the host activity's
 * onActivityResult.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.view.activity.SocialMediaPackEnquiryActivity
import com.telrefen.view.activity.SocialMediaPackageActivity
import com.telrefen.view.model.SocialMediaPackageModel
import com.google.android.material.button.MaterialButton

class SocialMediaPackagesAdapter(val activity: Activity, val socialMediaPackList: ArrayList<SocialMediaPackageModel>) : RecyclerView.Adapter<SocialMediaPackagesAdapter.Holder>() {
    override fun getItemCount(): Int {
        return socialMediaPackList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val packageModel = socialMediaPackList[position]
        holder.txtPackTitle.text = packageModel.pkg_dispaly_name
        holder.txtPackTitleTwo.text = packageModel.pkg_display_name_2
        holder.txtPackagePrice.text = packageModel.pkg_price
        // OR adds strike-through while keeping the view's other paint flags. Every row sets it, so
        // recycled holders never show an unstruck regular price.
        holder.txtPackagePrice.paintFlags = holder.txtPackagePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        holder.txtOfferPackPrice.text = packageModel.pkg_offer_price
        // A validity text of "Month" shows as "/Month", reading after the offer price as a
        // per-period rate.
        holder.txtDuration.text = "/" + packageModel.pkg_validity_text
        holder.txtDiscount.text = packageModel.pkg_discount
        // A new layout manager and description adapter are made on each bind. A recycled row
        // therefore never keeps the previous package's description lines.
        val layoutManager = LinearLayoutManager(activity)
        holder.rvContent.layoutManager = layoutManager
        holder.rvContent.adapter = SocialMediaPackDescAdapter(activity, packageModel.discription, false)

        // The cast assumes the adapter is hosted by SocialMediaPackageActivity; any other host
        // would throw on tap.
        holder.txtViewMore.setOnClickListener {
            (activity as SocialMediaPackageActivity).viewMore(packageModel)
        }

        holder.btnEnquiry.setOnClickListener {
            val intent = Intent(activity, SocialMediaPackEnquiryActivity::class.java)
            intent.putExtra("packId", packageModel.id)
            // Only the package id is passed; the enquiry screen looks up nothing else from this
            // row.
            activity.startActivityForResult(intent, 456)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_social_media_package, parent, false))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val rvContent = view.findViewById<RecyclerView>(R.id.rvContent)
        val txtViewMore = view.findViewById<AppCompatTextView>(R.id.txtViewMore)
        val btnEnquiry = view.findViewById<MaterialButton>(R.id.btnEnquiry)
        val txtPackTitle = view.findViewById<AppCompatTextView>(R.id.txtPackTitle)
        val txtPackTitleTwo = view.findViewById<AppCompatTextView>(R.id.txtPackTitleTwo)
        val txtPackagePrice = view.findViewById<AppCompatTextView>(R.id.txtPackagePrice)
        val txtOfferPackPrice = view.findViewById<AppCompatTextView>(R.id.txtOfferPackPrice)
        val txtDuration = view.findViewById<AppCompatTextView>(R.id.txtDuration)
        val txtDiscount = view.findViewById<AppCompatTextView>(R.id.txtDiscount)
    }

}
