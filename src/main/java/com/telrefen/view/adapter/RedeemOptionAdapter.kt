/*
 * Lists the redeem plans. Each row shows the plan's two description texts and a Redeem button.
 * Tapping the button passes the plan's id to redeemPoint on the hosting activity, so the activity
 * that creates this adapter must be a RedeemPointActivity.
 */
package com.telrefen.view.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.view.activity.RedeemPointActivity
import com.telrefen.view.model.AvailableRedeemPlanModel
import com.google.android.material.button.MaterialButton

class RedeemOptionAdapter(
    val activity: Activity,
    val packageList: ArrayList<AvailableRedeemPlanModel>
) : RecyclerView.Adapter<RedeemOptionAdapter.Holder>() {

    override fun getItemCount(): Int {
        return packageList.size
    }

    override fun onBindViewHolder(holder: Holder, @SuppressLint("RecyclerView") position: Int) {
        val model = packageList[position]
        holder.txtTitle.text = model.getRedeem_disc()
        holder.txtDescription.text = model.getRedeem_disc_2()

        // The cast runs only when the button is tapped. A host that is not a RedeemPointActivity
        // then throws ClassCastException.
        holder.btnRedeem.setOnClickListener {
            (activity as RedeemPointActivity).redeemPoint(
                model.getId()
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View = LayoutInflater.from(activity).inflate(
            R.layout.row_redeem_option,
            parent,
            false
        )
        return Holder(itemView)
    }

    /**
     * Caches the title, description and button views of one row layout.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: AppCompatTextView = itemView.findViewById(R.id.txtTitle)
        val txtDescription: AppCompatTextView = itemView.findViewById(R.id.txtDescription)
        val btnRedeem: MaterialButton = itemView.findViewById(R.id.btnRedeem)
    }
}
