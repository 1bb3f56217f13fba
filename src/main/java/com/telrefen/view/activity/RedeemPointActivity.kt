/*
 * Shows the user's referral point total and a list of redeem plans loaded from the server, then
 * carries a redemption through to the server. redeemPoint takes a package id, drops repeat calls
 * made within a second and loads the business list. The user picks a business in a bottom sheet,
 * and redeemPointObserver sends the redemption and opens RedeemSuccessActivity. When that screen
 * returns RESULT_OK, this activity passes RESULT_OK to its own caller and closes. While a
 * plan-list or redemption request runs, a progress bar is shown and the window takes no touches.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AppGlobals
import com.telrefen.R
import com.telrefen.view.adapter.BusinessAdapter
import com.telrefen.view.adapter.RedeemOptionAdapter
import com.telrefen.view.model.AvailableRedeemPlanDataModel
import com.telrefen.view.model.BusinessDataModel
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.telrefen.view.viewmodel.ReferEarnViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import org.json.JSONObject

class RedeemPointActivity : AppCompatActivity() {

    /**
     * Filled from the "totalPoint" intent extra in initView; it is null if the extra is absent,
     * and the text view then shows nothing.
     */
    var totalPoint: String? = ""

    /**
     * These default instances are replaced in initView by ViewModelProvider instances, so the
     * observers below use the models tied to this activity's lifecycle.
     */
    private var homeViewModel: HomeViewModel = HomeViewModel()
    var referEarnViewModel: ReferEarnViewModel =
        ReferEarnViewModel()


    /**
     * elapsedRealtime of the last accepted redeemPoint call. Starting at 0 lets the first call
     * pass once the device has been up more than a second.
     */
    var mLastLongClick: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_point)

        initView()
        onClickView()

    }

    private fun initView() {
        totalPoint = intent.getStringExtra("totalPoint")
        findViewById<AppCompatTextView>(R.id.txtTotalReferralPoint).text = totalPoint

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        referEarnViewModel =
            ViewModelProvider(this).get(ReferEarnViewModel::class.java)

        // FLAG_NOT_TOUCHABLE blocks every touch on the window until the observer below clears it,
        // so nothing can be tapped while the plans load.
        findViewById<ProgressBar>(R.id.pbRedeemPoint)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // The spinner and touch block are undone before the null check, so a null response still
        // unlocks the screen, but it leaves the list empty.
        referEarnViewModel.getAvailableRedeemPlan(this).observe(this) {
            findViewById<ProgressBar>(R.id.pbRedeemPoint)?.visibility = View.GONE
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                val availableRedeemPlanModel = Gson().fromJson(
                    it.toString(),
                    AvailableRedeemPlanDataModel::class.java
                )
                // A non-empty list shows the title. An empty list shows the server's error_msg in
                // place of the list and hides the title.
                if (availableRedeemPlanModel.package_list!!.size > 0) {
                    findViewById<AppCompatTextView>(R.id.txtEmpty).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.txtTitle).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(R.id.txtEmpty).text = availableRedeemPlanModel.error_msg
                    findViewById<AppCompatTextView>(R.id.txtEmpty).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.txtTitle).visibility = View.GONE
                }
                // The adapter is set in both branches, so an empty result also replaces any rows
                // shown before.
                findViewById<RecyclerView>(R.id.rvRedeemOption).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvRedeemOption).adapter =
                    RedeemOptionAdapter(
                        this,
                        availableRedeemPlanModel.package_list
                    )

            }
        }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Both ids must be non-null. The response's redeem_msg and remaining_point are read with
     * optString, which gives "" for a missing key. The remaining points go to AppGlobals for other
     * screens, and the message goes to the success screen.
     */
    fun redeemPointObserver(myBusinessId: String?, packageId: String?) {
        findViewById<ProgressBar>(R.id.pbRedeemPoint)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        referEarnViewModel.redeemPoint(this, myBusinessId!!, packageId!!).observe(this) {
            findViewById<ProgressBar>(R.id.pbRedeemPoint)?.visibility = View.GONE
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                val jsonObject = JSONObject(it.toString())
                val redeemMessage = jsonObject.optString("redeem_msg")
                val remainingPoint = jsonObject.optString("remaining_point")
                AppGlobals.remainingPoint = remainingPoint
                val intent = Intent(this, RedeemSuccessActivity::class.java)
                intent.putExtra("redeemMessage",redeemMessage)
                // Request code 7777 is the one onActivityResult checks.
                startActivityForResult(intent, 7777)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the success screen closes this activity; a cancel or any other
        // result keeps it open.
        if (requestCode == 7777 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Example: a call at 5000 ms is accepted. A call at 5600 ms is dropped (600 < 1000) and does
     * not move the timestamp. A call at 6100 ms is accepted (1100 ≥ 1000).
     */
    fun redeemPoint(packageId: String?) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()

        businessListObserver(packageId)
    }

    /**
     * Each call attaches a new observer to the LiveData from getBusinessList. A non-null result is
     * parsed, cached in AppGlobals.businessList and shown in the selection sheet, with packageId
     * passed along unchanged.
     */
    fun businessListObserver(packageId: String?) {
        homeViewModel.getBusinessList(this).observe(this, Observer {
            if (it != null) {
                val businessModel = Gson().fromJson(
                    it.toString(),
                    BusinessDataModel::class.java
                )
                AppGlobals.businessList = businessModel.business_list

                bottomSheetSelectBusinessDialog(this, businessModel.business_list, packageId)
            }
        })
    }

    /**
     * The sheet opens fully expanded, hides the add-business button and shows Apply. The chosen
     * business is read from businessAdapter.businessModel when Apply is tapped.
     */
    private fun bottomSheetSelectBusinessDialog(
        context: Activity,
        businessList: ArrayList<BusinessModel>,
        packageId: String?
    ) {
        val dialog = BottomSheetDialog(context)
        val deleteSheetView: View = context.layoutInflater.inflate(R.layout.dialog_bottom_change_business, null)
        dialog.setContentView(deleteSheetView)
        // The behavior belongs to the container that setContentView wraps around the view, so this
        // line must run after setContentView.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(deleteSheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        deleteSheetView.findViewById<AppCompatTextView>(R.id.txtTitle).text = "Select Your Business"

        deleteSheetView.findViewById<RecyclerView>(R.id.rvBusiness).layoutManager = LinearLayoutManager(context)
        val businessAdapter = BusinessAdapter(context, null, businessList)
        deleteSheetView.findViewById<RecyclerView>(R.id.rvBusiness).adapter = businessAdapter

        deleteSheetView.findViewById<MaterialButton>(R.id.btnAddBusiness).visibility = View.GONE
        deleteSheetView.findViewById<MaterialButton>(R.id.btnApply).visibility = View.VISIBLE

        deleteSheetView.findViewById<MaterialButton>(R.id.btnApply).setOnClickListener {
            // A non-empty business_id starts the redemption and closes the sheet. An empty one
            // keeps the sheet open and shows a toast.
            if (businessAdapter.businessModel.business_id?.isNotEmpty()!!) {
                redeemPointObserver(businessAdapter.businessModel.business_id, packageId)
                dialog.dismiss()
            } else {
                Toast.makeText(context, "Please Select Business", Toast.LENGTH_SHORT).show()
            }
        }
        deleteSheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }


}
