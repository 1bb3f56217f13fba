/*
 * Shows the user's businesses as rows, each with its name, category, address, logo or initial,
 * package details and subscription dates. Flags on each BusinessModel decide which parts of the
 * row are visible: the active or inactive package block, the GST invoice buttons, the renew
 * button, frame requests and member management. onCreateViewHolder inflates row_my_business and
 * Holder finds its views once; onBindViewHolder fills them for a position and attaches click
 * listeners that start other activities, with extras taken from the same model. Most visibility
 * checks set both outcomes, because recycled holders keep whatever an earlier row left behind. The
 * activity is cast to BusinessActivity for member events and for observing frame details, so it
 * must be one.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constants as ConstantsCompanion
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.BusinessActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.GstInvoiceActivity
import com.telrefen.view.activity.ManageBusinessMemberActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The activity is the context for intents, preferences, analytics and image loading. businessList
 * is read by index as it stands. isPriceShow equal to "Y" shows the price of an active package;
 * any other value, null included, hides it.
 */
class MyBusinessAdapter(
    val activity: Activity,
    val businessList: ArrayList<BusinessModel>,
    val isPriceShow: String?
) :
    RecyclerView.Adapter<MyBusinessAdapter.Holder>() {
    /**
     * Holds view references looked up once per inflated row. Each id must exist in
     * row_my_business, because a missing view gives findViewById a null that cannot go into these
     * non-null properties.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only one of these two is shown: relPackActive when the package has a price,
         * linPackDeActive (with Select Plan) when the price is empty.
         */
        val relPackActive: RelativeLayout =
            itemView.findViewById(R.id.relPackActive)
        val linPackDeActive: LinearLayoutCompat =
            itemView.findViewById(R.id.linPackDeActive)
        val btnSelectPlan: MaterialButton =
            itemView.findViewById(R.id.btnSelectPlan)

        val txtBusinessName: AppCompatTextView =
            itemView.findViewById(R.id.txtBusinessName)
        val txtBusinessCategory: AppCompatTextView =
            itemView.findViewById(R.id.txtBusinessCategory)
        val txtBusinessAddress: AppCompatTextView =
            itemView.findViewById(R.id.txtBusinessAddress)


        val txtSubscriptionDate: AppCompatTextView =
            itemView.findViewById(R.id.txtSubscriptionDate)
        val btnRenewPlan: MaterialButton = itemView.findViewById(R.id.btnRenewPlan)

        val txtBusinessNameInitial: TextView =
            itemView.findViewById(R.id.txtBusinessNameInitial)
        val imgBusinessLogo: AppCompatImageView =
            itemView.findViewById(R.id.imgBusinessLogo)

        val txtPackageName: AppCompatTextView =
            itemView.findViewById(R.id.txtPackageName)
        val txtPackagePrice: AppCompatTextView =
            itemView.findViewById(R.id.txtPackagePrice)
        val txtPackageRemainDay: AppCompatTextView =
            itemView.findViewById(R.id.txtPackageRemainDay)
        val imgBuzPackLevel: AppCompatImageView =
            itemView.findViewById(R.id.imgBuzPackLevel)
        /**
         * txtEdit and pbEdit take turns: the spinner replaces the edit link while frame details
         * load.
         */
        val txtEdit: TextView =
            itemView.findViewById(R.id.txtEditBusiness)
        val pbEdit: ProgressBar =
            itemView.findViewById(R.id.pbEdit)
        val btnRequestGstInvoice: MaterialButton = itemView.findViewById(R.id.btnRequestGstInvoice)
        val btnDownloadGstInvoice: MaterialButton =
            itemView.findViewById(R.id.btnDownloadGstInvoice)
        val fragGST: LinearLayoutCompat = itemView.findViewById(R.id.fragGST)
        val relRequestForFrame: RelativeLayout =
            itemView.findViewById(R.id.relRequestForFrame)
        val relManageBusinessMember: RelativeLayout =
            itemView.findViewById(R.id.relManageBusinessMember)


    }

    /**
     * One instance is shared by all rows; in this class only getFrameDetails uses it.
     */
    private var businessViewModel: BusinessViewModel = BusinessViewModel()

    // Loads the frame details, then opens the matching edit screen with them
    private fun getFrameDetails(model: BusinessModel, holder: Holder) {
        // Swap the edit link for the spinner until the response arrives; the observer swaps them
        // back.
        holder.pbEdit.visibility = View.VISIBLE
        holder.txtEdit.visibility = View.GONE
        // The !! makes a null business_id throw before any request is made.
        businessViewModel.getFrameDetails(
            activity,
            model.business_id!!,
            ""
        )
            .observe(activity as BusinessActivity) { apiResponse ->

                holder.pbEdit.visibility = View.GONE
                holder.txtEdit.visibility = View.VISIBLE
                // Political businesses open the political registration screen for a result; all
                // others open the setup flow with no result. Either way, the response goes in the
                // "frame" extra as its toString() text.
                if (model.main_business_type_id == ConstantsCompanion.POLITICAL_BUSINESS_TYPE_ID) {

                    val intent = Intent(
                        activity,
                        PoliticalUserRegisterActivity::class.java
                    )
                    intent.putExtra("businessTypeId", model.business_type_id)
                    intent.putExtra("from", "business")
                    intent.putExtra("businessId", model.business_id)
                    intent.putExtra("frame", apiResponse.toString())
                    intent.putExtra(
                        "previousScreen",
                        "My Businesses"
                    )
                    // The result comes back to the activity's onActivityResult with requestCode
                    // 888.
                    activity.startActivityForResult(
                        intent,
                        888
                    )
                } else {
                    val intent = Intent(
                        activity,
                        BusinessSetupFlowActivity::class.java
                    )
                    intent.putExtra("businessId", model.business_id)
                    intent.putExtra("businessTypeId", model.business_type_id)
                    intent.putExtra("frame", apiResponse.toString())
                    intent.putExtra("from", "business")
                    activity.startActivity(intent)
                }


            }

    }

    /**
     * The count follows the list directly, so the owner must notify the adapter after changing
     * businessList.
     */
    override fun getItemCount(): Int {
        return businessList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = businessList[position]
        // A null business_name throws through !!, and an empty one shows the placeholder text.
        if (model.business_name?.isNotEmpty()!!) {

            holder.txtBusinessName.text = model.business_name
        } else {
            holder.txtBusinessName.text = "Business name not added"
        }
        holder.txtBusinessCategory.text = model.business_type_name
        // The same rule applies to address: null throws, and empty shows the placeholder.
        if (model.address?.isNotEmpty()!!) {
            holder.txtBusinessAddress.text = model.address
        } else {
            holder.txtBusinessAddress.text = "Business address not added"
        }

        // Start from VISIBLE so that a recycled row hidden earlier shows again. The block is then
        // hidden outside India, or for inner_purchase payments (case ignored). For example, "IN"
        // with "INNER_PURCHASE" hides it. A non-owner check further down can hide it again.
        holder.fragGST.visibility = View.VISIBLE
        if (PrefsUtils(activity).countryIso != "IN") {
            holder.fragGST.visibility = View.GONE
        } else if (model.pkg_payment_type.equals(
                "inner_purchase",
                true
            )
        ) {
            holder.fragGST.visibility = View.GONE
        }

        holder.txtPackageName.text = model.pkg_data.package_name
        // Price and currency are joined by a space, e.g. "499" and "INR" give "499 INR".
        holder.txtPackagePrice.text =
            "${model.pkg_data.package_price} ${model.pkg_data.curr_type}"
        // The day count is wrapped in parentheses, e.g. 30 becomes "(30)".
        holder.txtPackageRemainDay.text =
            "(" + model.pkg_data.pack_days + ")"

        // The start and end dates are joined by " To ".
        holder.txtSubscriptionDate.text =
            "${model.subscription_start_date} To ${model.subscription_end_date}"
        // The emptiness check is on business_logo, but the image is loaded from
        // business_logo_thumb. A null logo throws through !!. With no logo, the first character of
        // the name is shown instead.
        if (model.business_logo?.isEmpty()!!) {
            holder.txtBusinessNameInitial.visibility = View.VISIBLE
            holder.imgBusinessLogo.visibility = View.GONE
            if (model.business_name?.isNotEmpty()!!) {
                holder.txtBusinessNameInitial.text =
                    model.business_name?.substring(0, 1)

            }
        } else {
            holder.imgBusinessLogo.visibility = View.VISIBLE
            holder.txtBusinessNameInitial.visibility = View.GONE
            AnalyticsHelper().loadImage(
                activity,
                model.business_logo_thumb,
                holder.imgBusinessLogo
            )
        }

        // An empty price string means there is no active package. The inactive block is shown and
        // both invoice buttons are hidden.
        if (model.pkg_data.package_price == "") {
            holder.relPackActive.visibility = View.GONE
            holder.linPackDeActive.visibility = View.VISIBLE
            holder.btnRequestGstInvoice.visibility = View.GONE
            holder.btnDownloadGstInvoice.visibility = View.GONE
        } else {
            // Only this branch sets the price text's visibility, following the isPriceShow passed
            // to the constructor.
            if (isPriceShow == "Y") {
                holder.txtPackagePrice.visibility = View.VISIBLE
            } else {
                holder.txtPackagePrice.visibility = View.GONE

            }
            holder.relPackActive.visibility = View.VISIBLE
            holder.linPackDeActive.visibility = View.GONE

            // This comparison is case-sensitive, so only an exact "Y" shows the request button.
            if (model.is_show_request_gst_invoice.equals("Y")) {
                holder.btnRequestGstInvoice.visibility = View.VISIBLE
            } else {
                holder.btnRequestGstInvoice.visibility = View.GONE
            }
            // Hide first, then show only when an invoice URL is present, so a recycled row doesn't
            // keep an old button.
            holder.btnDownloadGstInvoice.visibility = View.GONE
            if (model.invoice_file_url != "") {
                holder.btnDownloadGstInvoice.visibility = View.VISIBLE
            }
            // When renewal is offered, the renew button takes the place of the package level
            // badge.
            if (model.is_renew.equals("Y")) {
                holder.imgBuzPackLevel.visibility = View.GONE
                holder.btnRenewPlan.visibility = View.VISIBLE
            } else {
                holder.imgBuzPackLevel.visibility = View.VISIBLE
                holder.btnRenewPlan.visibility = View.GONE
            }
        }
        // Reset to hidden, then show only for subscribed businesses with is_custom_frame exactly
        // "N".
        holder.relRequestForFrame.visibility = View.GONE
        if (model.is_subscribe.equals("Y")) {
            if (model.is_custom_frame.equals("N")) {
                holder.relRequestForFrame.visibility = View.VISIBLE
            }
        }

        // Owners see member management only while a package price exists, and always see the edit
        // link. Non-owners lose members, edit, GST and frame request, overriding what was set
        // above.
        if (model.is_owner.equals("Y")) {
            if (model.pkg_data.package_price != "") {
                holder.relManageBusinessMember.visibility = View.VISIBLE
            } else {
                holder.relManageBusinessMember.visibility = View.GONE
            }
            holder.txtEdit.visibility = View.VISIBLE
        } else {
            holder.relManageBusinessMember.visibility = View.GONE
            holder.txtEdit.visibility = View.GONE
            holder.fragGST.visibility = View.GONE
            holder.relRequestForFrame.visibility = View.GONE
        }


        // Listeners are set again on every bind and replace the previous ones, so each click uses
        // the model for this position.
        holder.btnSelectPlan.setOnClickListener {
            // Firebase tracking flag is always "Y"
            if ("Y" == "Y") {
                // The event is logged with the user id from preferences before the package screen
                // opens.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.setUserId(PrefsUtils(activity).userId)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "My_Business")
                bundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("My_Business", bundle)
            }
            val intent = Intent(
                activity,
                PackageActivity::class.java
            )
            intent.putExtra("businessId", model.business_id)
            intent.putExtra("businessModel", model)
            intent.putExtra("fromFlag", "MyBusinessAdapter")
            intent.putExtra(
                "eventFrom",
                "My_Business_Select_Plan"
            )
            intent.putExtra("previousScreen", "My Businesses")
            intent.putExtra(
                "previousEventName",
                "my_business_select_plan"
            )

            // Select and renew both use request code 999, so only the eventFrom extra tells them
            // apart in the result.
            activity.startActivityForResult(
                intent,
                999
            )
        }
        // Same as Select Plan except for the event name and label and the eventFrom value;
        // previousEventName stays the same.
        holder.btnRenewPlan.setOnClickListener {
            // Firebase tracking flag is always "Y"
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.setUserId(PrefsUtils(activity).userId)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "My_Business_Renew")
                bundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("My_Business_Renew", bundle)
            }
            val intent = Intent(
                activity,
                PackageActivity::class.java
            )
            intent.putExtra("businessId", model.business_id)
            intent.putExtra("businessModel", model)
            intent.putExtra("fromFlag", "MyBusinessAdapter")
            intent.putExtra("eventFrom", "My_Business_Renew")
            intent.putExtra("previousScreen", "My Businesses")
            intent.putExtra(
                "previousEventName",
                "my_business_select_plan"
            )
            activity.startActivityForResult(
                intent,
                999
            )
        }
        // Goes to the same screens as getFrameDetails, but puts the literal "Edit" in the frame
        // extra instead of fetched frame data.
        holder.txtEdit.setOnClickListener {

            if (model.main_business_type_id == ConstantsCompanion.POLITICAL_BUSINESS_TYPE_ID) {
                val intent = Intent(
                    activity,
                    PoliticalUserRegisterActivity::class.java
                )
                intent.putExtra("businessTypeId", model.business_type_id)
                intent.putExtra("from", "business")
                intent.putExtra("businessId", model.business_id)
                intent.putExtra("frame", "Edit")
                intent.putExtra(
                    "previousScreen",
                    "My Businesses"
                )
                activity.startActivityForResult(
                    intent,
                    888
                )
            } else {
                val intent = Intent(
                    activity,
                    BusinessSetupFlowActivity::class.java
                )
                intent.putExtra("businessId", model.business_id)
                intent.putExtra("businessTypeId", model.business_type_id)
                intent.putExtra("frame", "Edit")
                intent.putExtra("from", "business")
                activity.startActivity(intent)
            }

        }
        // Opens the GST invoice form filled in with the model's existing GST and business fields.
        holder.btnRequestGstInvoice.setOnClickListener {
            val intent = Intent(activity, GstInvoiceActivity::class.java)
            intent.putExtra("businessId", model.business_id)
            intent.putExtra("gstBusinessName", model.gst_company_name)
            intent.putExtra("email", model.email)
            intent.putExtra("GSTNo", model.gst_no)
            intent.putExtra("gstAddress", model.gst_address)
            intent.putExtra("businessName", model.business_name)
            intent.putExtra("address", model.address)
            activity.startActivity(intent)
        }
        // Hands the invoice URL to whichever app handles ACTION_VIEW for it.
        holder.btnDownloadGstInvoice.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(model.invoice_file_url)
            activity.startActivity(intent)
        }
        // Opens the frame request screen with only the business id.
        holder.relRequestForFrame.setOnClickListener {
            val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
            intent.putExtra("businessId", model.business_id)
            activity.startActivity(intent)
        }
        // The cast lets the adapter fire the activity's member event before the member management
        // screen opens.
        holder.relManageBusinessMember.setOnClickListener {

            (activity as BusinessActivity).addMemberEvent()
            val intent = Intent(activity, ManageBusinessMemberActivity::class.java)
            intent.putExtra("businessId", model.business_id)
            intent.putExtra("businessName", model.business_name)
            intent.putExtra("previousScreen", "My Businesses")
            activity.startActivity(intent)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while passing parent
     * still gives the row the right layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(
                R.layout.row_my_business,
                parent, false
            )
        )
    }
}
