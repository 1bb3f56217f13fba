/*
 * Lets the user choose one of their businesses and a new category, then send a category change
 * request. The starting business and category come from PrefsUtils. The business list loads
 * through HomeViewModel for a bottom sheet, and a category comes back from BusinessTypeActivity
 * under request code 1212. businessId, catId and catName are shared state: the sheet and the
 * picker result write them, and the submit step reads them. Once the server answers, the activity
 * logs an analytics event and then returns the category to its caller or leaves the screen.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.BusinessAdapter
import com.telrefen.view.model.BusinessDataModel
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import kotlinx.android.synthetic.main.activity_change_cat_request.*
import kotlinx.android.synthetic.main.dialog_bottom_change_business.view.*
import org.json.JSONObject

class ChangeCatRequestActivity : AppCompatActivity() {

    /**
     * Created in initView. It is null before onCreate runs.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * This default instance is replaced in initView by the lifecycle-scoped one from
     * ViewModelProvider, and all later calls use that one.
     */
    private var homeViewModel = HomeViewModel()
    var businessList = ArrayList<BusinessModel>()
    var businessId: String? = ""
    /**
     * Can become null from a missing picker extra or an adapter model, while
     * requestForChangeObserver asserts that both ids are non-null.
     */
    var catId: String? = ""
    var notificationTrack = ""
    var catName = ""
    /**
     * Only the value "myBizCatFrg" changes behaviour: the result is handed back instead of
     * navigating.
     */
    var from=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_cat_request)

        initView()

        onClickView()

    }

    private fun initView() {

        AnalyticsHelper().trackScreen(this, "Change Business Category")

        // Get PrefsUtils instance for further use
        prefsUtils = PrefsUtils(this)

        // Category id "24" gets the "Change Now" label. On success it also has the stored category
        // overwritten from the response.
        if (prefsUtils?.businessCategoryId=="24"){
            btnRequestForChange.text="Change Now"
        }else{
            btnRequestForChange.text="Request for change"
        }

        if (intent.getStringExtra("notification_track")!=null){
            notificationTrack = intent.getStringExtra("notification_track")!!
        }


        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        businessId = prefsUtils?.businessId
        catId = prefsUtils?.businessCategoryId

        txtBusiness.text = prefsUtils?.businessName
        txtCategory.text = prefsUtils?.businessCategory

        // Seeds the name sent in analytics and results. The bottom sheet or the picker result
        // replaces it.
        catName = prefsUtils?.businessCategory!!

        if (intent.getStringExtra("from")!=null){
            from = intent.getStringExtra("from")!!
        }


        // view model observer for businessList list
        businessListObserver()

    }

    private fun onClickView() {

        imgBack.setOnClickListener {
            onBackPressed()
        }

        relBusiness.setOnClickListener {
            bottomSheetSelectBusinessDialog(this@ChangeCatRequestActivity,businessList)
        }

        relSelectCat.setOnClickListener {
            val intent = Intent(this, BusinessTypeActivity::class.java)
            intent.putExtra("from","changeCat")
            startActivityForResult(intent, 1212)
        }

        btnRequestForChange.setOnClickListener {
            // call requestForChange observer
            requestForChangeObserver()
        }
    }

    /**
     * Every emission hides the progress bar and shows the content, even a null one. A non-null
     * response is parsed as BusinessDataModel, and its list is stored both in AppGlobals and in
     * businessList for the bottom sheet. Until then businessList is empty.
     */
    fun businessListObserver() {
        // pass context
        homeViewModel.getBusinessList(this)
            .observe(this, androidx.lifecycle.Observer {
                linMain.visibility = View.VISIBLE
                pbMain.visibility = View.GONE
                // data received
                if (it != null) {
                    it.toString()

                    val gson = Gson()
                    val list = gson
                        .fromJson(it.toString(), BusinessDataModel::class.java)
                    AppGlobals.updateBusinessList(list.business_list)
                    businessList = list.business_list
                }
            })
    }

    /**
     * adapter.businessModel holds the row the user tapped. Apply copies it into the screen state
     * only when its business_id is non-empty. Otherwise it asks the user to pick one.
     */
    private fun bottomSheetSelectBusinessDialog(activity: Activity, businessList: ArrayList<BusinessModel>) {
        val dialog = BottomSheetDialog(activity)
        val modalBottomSheet = activity.layoutInflater.inflate(R.layout.dialog_bottom_change_business,null)
        dialog.setContentView(modalBottomSheet)

        // Opens the sheet fully expanded so the whole list shows without dragging.
        BottomSheetBehavior.from(modalBottomSheet.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        modalBottomSheet.txtTitle.text = "Select Your Business"
        modalBottomSheet.rvBusiness.layoutManager = LinearLayoutManager(activity)
        val adapter = BusinessAdapter(activity, null, businessList)
        modalBottomSheet.rvBusiness.adapter = adapter
        modalBottomSheet.btnAddBusiness.visibility = View.GONE
        modalBottomSheet.btnApply.visibility = View.VISIBLE
        //Adding functionality to button
        modalBottomSheet.btnApply.setOnClickListener { _ ->
            if (adapter.businessModel.business_id?.isNotEmpty()!!) {
                // Picking a business also resets the category to that business's current type,
                // which discards any category chosen earlier from the picker.
                txtBusiness.text = adapter.businessModel.business_name
                txtCategory.text = adapter.businessModel.business_type_name
                catId = adapter.businessModel.business_type_id
                businessId = adapter.businessModel.business_id
                catName = adapter.businessModel.business_type_name!!
                dialog.dismiss()

            } else {
                Toast.makeText(this, "Please Select Business", Toast.LENGTH_SHORT).show()
            }
        }

        // close dialog
        modalBottomSheet.imgClose.setOnClickListener { dialog.dismiss() }


        dialog.show()
    }

    /**
     * Hiding the button during the call keeps the user from sending the request twice. Each
     * emission brings the button back.
     */
    fun requestForChangeObserver() {
        btnRequestForChange.visibility = View.GONE
        pbChangeRequest.visibility = View.VISIBLE
        homeViewModel.requestForChange(this, businessId!!, catId!!)
            .observe(this, androidx.lifecycle.Observer {
                btnRequestForChange.visibility = View.VISIBLE
                pbChangeRequest.visibility = View.GONE


                if (it != null) {
                    it.toString()
                    val userProperties = Bundle()
                    userProperties.putString("business_category", catName)
                    // Adds subscription_status only when the flag is set: "Y" maps to subscribed,
                    // and any other non-empty value maps to non_subscribed.
                    if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty())
                        userProperties.putString(
                            "subscription_status",
                            if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                        )

                    userProperties.putString(
                        "Cat1_Cat2_val_element",
                        "Ease Of Doing Business Value_Relationship_Flexibility"
                    )
                    userProperties.putString("user_ID", PrefsUtils(this).userId)

                    AnalyticsHelper().logEvent(this, "change_business_category_click", userProperties)

                    // The response is parsed as JSON on every success, but only the id-24 branch
                    // reads it. optString yields an empty string for a missing key, and that empty
                    // string is then saved to prefs.
                    val jsonObject = JSONObject(it.toString())
                    // Reads the stored id before the branch overwrites it. For example, with "24"
                    // stored, biz_type_id from the response replaces it.
                    if (prefsUtils?.businessCategoryId=="24"){
                        val changeLogCheck = jsonObject.optString("biz_type_id").also {  prefsUtils?.businessCategoryId=it }
                        val changeLogCheck1 = jsonObject.optString("biz_type_name").also {  prefsUtils?.businessCategory=it }

                    }


                    if(from=="myBizCatFrg"){
                        val intent = Intent()
                        intent.putExtra("catName", catName)
                        setResult(RESULT_OK, intent)
                        finish()
                    }else{
                        // When this activity is the task root it just goes back. Otherwise
                        // MainActivity is started with the task cleared.
                        if (isTaskRoot){
                            onBackPressed()
                        }else{
                            val intent =
                                Intent(this, MainActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                            startActivity(intent)
                        }


                    }



                }

            })

    }

    /**
     * Only request code 1212 with RESULT_OK is handled. The catId and catName extras replace the
     * chosen category, and the selected business stays unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == Activity.RESULT_OK && requestCode == 1212) {
            catId = data?.getStringExtra("catId")
            txtCategory.text = data?.getStringExtra("catName")
            catName = data?.getStringExtra("catName")!!
        }
    }

}
