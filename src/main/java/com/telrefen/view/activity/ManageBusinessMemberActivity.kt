/*
 * Lists, invites and removes the members of one business, and each action is answered through
 * LiveData from BusinessMemberViewModel. getMembers is the single refresh path: it runs at start,
 * after a successful add or delete, and after a paid package. Each reply rebuilds the shared
 * members list, the isAllowAdd flag and the remaining-limit text. MemberAdapter reads members
 * directly, so the list changes only together with notifyDataSetChanged. Add opens the package
 * dialog whenever the last reply did not allow more members, and a chosen package comes back
 * through onActivityResult under request code 999.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.view.model.BusinessMemberDataModel
import com.telrefen.view.model.BusinessMemberModel
import com.telrefen.view.model.BusinessMemberPackDataModel
import com.telrefen.view.viewmodel.BusinessMemberViewModel

/**
 * The members a business owner invited to one business: invite by name and mobile, remove, and
 * see each invitation's status. At the member limit, the member packages are offered instead; a
 * package is bought through PaymentActivity, and only a paid answer reloads the limit.
 */
class ManageBusinessMemberActivity : AppCompatActivity() {
    /**
     * Reassigned in initView from ViewModelProvider, so the view model is tied to this activity's
     * lifecycle.
     */
    private var businessMemberViewModel = BusinessMemberViewModel()
    private var businessId = ""
    /**
     * Sent with the first member-list request only; getMembers empties it on the first reply.
     */
    private var notificationTrack = ""
    /**
     * Only 'Y' allows adding. Any other value, including a missing one in the reply, sends Add to
     * the package dialog.
     */
    private var isAllowAdd = "N"
    /**
     * Shared with MemberAdapter; only getMembers changes it.
     */
    private val members = ArrayList<BusinessMemberModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_business_member)
        initView()
        // Runs after initView, which has already assigned the view model that the click handlers
        // use.
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Manage Business Members")
        // A missing extra becomes empty, and the requests are still sent with it.
        businessId = intent.getStringExtra("businessId") ?: ""
        notificationTrack = intent.getStringExtra("notification_track") ?: ""
        val businessName = intent.getStringExtra("businessName")
        if (!businessName.isNullOrEmpty()) findViewById<AppCompatTextView>(R.id.txtTitle).text = businessName
        businessMemberViewModel = ViewModelProvider(this)[BusinessMemberViewModel::class.java]
        val rvMembers = findViewById<RecyclerView>(R.id.rvMembers)
        rvMembers.layoutManager = LinearLayoutManager(this)
        rvMembers.adapter = MemberAdapter()
        getMembers()
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.btnAddMember).setOnClickListener { addMember() }
    }

    private fun getMembers() {
        findViewById<ProgressBar>(R.id.pbMembers).visibility = View.VISIBLE
        businessMemberViewModel.getBusinessMemberList(this, businessId, notificationTrack).observe(this) {
            // Hidden on any reply, null included, so a failed load does not leave it spinning.
            findViewById<ProgressBar>(R.id.pbMembers).visibility = View.GONE
            // The notification is counted once.
            notificationTrack = ""
            if (it != null) {
                // The reply is read back through its string form into BusinessMemberDataModel with
                // Gson.
                val data = Gson().fromJson(it.toString(), BusinessMemberDataModel::class.java)
                isAllowAdd = data.is_allow_business_member_add() ?: "N"
                // Cleared before refilling so repeated loads add no duplicate rows. A null
                // member_data leaves the list empty.
                members.clear()
                data.member_data?.let { list -> members.addAll(list) }
                findViewById<RecyclerView>(R.id.rvMembers).adapter?.notifyDataSetChanged()
                findViewById<AppCompatTextView>(R.id.txtRemainingLimit).text =
                    "Members you can still add: ${data.remaining_business_member_limit}"
            }
            // Runs on a null reply too: a failed first load shows the empty message, while a
            // failed later load keeps the old rows.
            findViewById<AppCompatTextView>(R.id.txtNoData).visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun addMember() {
        val name = findViewById<TextInputEditText>(R.id.etMemberName).text.toString().trim()
        val mobile = findViewById<TextInputEditText>(R.id.etMemberMobile).text.toString().trim()
        // The limit is checked before the fields, so at the limit the dialog opens even when both
        // fields are empty.
        if (isAllowAdd != "Y") {
            showMemberPackages()
            return
        }
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_name), Toast.LENGTH_SHORT).show()
            return
        }
        // Only the length is checked: any trimmed entry of at least 10 characters passes.
        if (mobile.length < 10) {
            Toast.makeText(this, getString(R.string.error_mobile), Toast.LENGTH_SHORT).show()
            return
        }
        // INVISIBLE keeps the button's space while the progress bar shows, and it stops a second
        // tap during the request.
        findViewById<MaterialButton>(R.id.btnAddMember).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.pbAddMember).visibility = View.VISIBLE
        businessMemberViewModel.addBusinessMember(this, name, mobile, businessId)?.observe(this) {
            findViewById<MaterialButton>(R.id.btnAddMember).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbAddMember).visibility = View.GONE
            // Only a non-null reply clears the fields and reloads. On null the typed values stay
            // for another try.
            if (it != null) {
                findViewById<TextInputEditText>(R.id.etMemberName).setText("")
                findViewById<TextInputEditText>(R.id.etMemberMobile).setText("")
                getMembers()
            }
        }
    }

    private fun deleteMember(member: BusinessMemberModel) {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setMessage(getString(R.string.delete_conform_message))
            .setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                dialog.dismiss()
                // The member is sent by member_request_id, and the list reloads only on a non-null
                // reply.
                businessMemberViewModel.deleteBusinessMember(this, member.member_request_id).observe(this) {
                    if (it != null) getMembers()
                }
            }
            .show()
    }

    /** At the limit: the packages that allow more members, one of which can be bought. */
    private fun showMemberPackages() {
        businessMemberViewModel.getBusinessMemberPackageList(this, businessId).observe(this) {
            // A null reply, a missing package_list or an empty one shows no dialog.
            if (it == null) return@observe
            val packages = Gson().fromJson(it.toString(), BusinessMemberPackDataModel::class.java).package_list ?: return@observe
            if (packages.isEmpty()) return@observe
            // Each label is name, two spaces, currency and price, then pkg_dsp_data on a second
            // line, for example Gold  INR499 followed by its description.
            val labels = packages.map { pack -> "${pack.package_name}  ${pack.curr_type}${pack.package_price}\n${pack.pkg_dsp_data}" }.toTypedArray()
            MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle("Add more members")
                .setItems(labels) { dialog, which ->
                    dialog.dismiss()
                    val intent = Intent(this, PaymentActivity::class.java)
                    intent.putExtra("businessId", businessId)
                    // which indexes labels, which were built in the same order as packages, so it
                    // picks the tapped package.
                    intent.putExtra("packId", packages[which].id)
                    intent.putExtra("packageType", "default")
                    intent.putExtra("eventFrom", "Business_Member_Package")
                    intent.putExtra("previousEventName", "business_member_package_click")
                    // 999 is matched again in onActivityResult.
                    startActivityForResult(intent, 999)
                }
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a paymentStatus extra of exactly Success reloads. resultCode is not read, and a
        // result without data does nothing.
        if (requestCode == 999 && data?.getStringExtra("paymentStatus") == "Success") {
            getMembers()
        }
    }

    override fun onBackPressed() {
        // Opened from a notification with nothing below: the main screen takes its place.
        if (isTaskRoot) {
            // The screen name goes into AppGlobals.screenHistory before MainActivity starts.
            AppGlobals.screenHistory.add("Manage Business Members")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Inner, so it reads the activity's members list and calls deleteMember directly.
     */
    inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.Holder>() {
        override fun getItemCount(): Int = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(this@ManageBusinessMemberActivity).inflate(R.layout.row_business_member, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val member = members[position]
            holder.txtMemberName.text = member.member_name
            holder.txtMemberMobile.text = member.member_mobile
            holder.txtMemberStatus.text = member.assigned_status
            // Matching ignores case. Approved and accepted share the approved background, while
            // null or any other status gets the pending one.
            holder.txtMemberStatus.setBackgroundResource(
                when (member.assigned_status?.lowercase()) {
                    "approved", "accepted" -> R.drawable.bg_business_member_status_approved
                    "rejected" -> R.drawable.bg_business_member_status_rejected
                    else -> R.drawable.bg_business_member_status_pending
                }
            )
            // Set on every bind, so a recycled row deletes the member it now shows.
            holder.imgDeleteMember.setOnClickListener { deleteMember(member) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Each row's views are looked up once, when the holder is created.
             */
            val txtMemberName: AppCompatTextView = view.findViewById(R.id.txtMemberName)
            val txtMemberMobile: AppCompatTextView = view.findViewById(R.id.txtMemberMobile)
            val txtMemberStatus: AppCompatTextView = view.findViewById(R.id.txtMemberStatus)
            val imgDeleteMember: AppCompatImageView = view.findViewById(R.id.imgDeleteMember)
        }
    }
}
