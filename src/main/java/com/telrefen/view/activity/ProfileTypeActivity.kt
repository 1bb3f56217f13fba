/*
 * Lets the user pick a business, personal or politics profile, saves that choice through
 * PrefsUtils, and registers under a matching category through
 * BusinessTypeViewModel.registerBusiness. Business and personal register at once with fixed
 * category ids from Constants. Politics first loads the political categories and shows them in a
 * two-column bottom sheet, then registers with the tapped item's id and name. onCreate calls
 * initViews before onClickViews because the click handlers use prefsUtils and the ViewModel set up
 * there. The nested PoliticalAdapter calls back into the activity's public prefsUtils and
 * registerBusinessByDefault.
 */
package com.telrefen.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constants

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.BusinessTypeDataModel
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.viewmodel.BusinessTypeViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_profile_type.*
import kotlinx.android.synthetic.main.dialog_bottom_sub_category.view.*

class ProfileTypeActivity : AppCompatActivity() {

    // Set in initViews; the ?. calls skip saving the profile type while it is still null.
    var prefsUtils: PrefsUtils? = null
    // The field initializer builds a plain instance; initViews replaces it with the
    // ViewModelProvider-scoped one that all later calls use.
    var businessTypeViewModel = BusinessTypeViewModel()

    private fun initViews(){
        prefsUtils = PrefsUtils(this@ProfileTypeActivity)
        businessTypeViewModel = ViewModelProvider(this).get(BusinessTypeViewModel::class.java)
    }

    private fun onClickViews(){
        relBusiness.setOnClickListener {
            prefsUtils?.setProfileType(Constants.ProfileType.business.name)
            // The business profile registers under the fixed business category with the name
            // "Other".
            registerBusinessByDefault(Constants.BUSINESS_CATEGORY_ID, "Other")
        }
        relPersonal.setOnClickListener {
            prefsUtils?.setProfileType(Constants.ProfileType.personal.name)
            registerBusinessByDefault(Constants.PERSONAL_CATEGORY_ID, "Personal")
        }
        relPolitics.setOnClickListener {
            // Politics saves no profile type here; that happens only when a category in the sheet
            // is tapped.
            getPoliticsCategoryObserver()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_type)
        initViews()
        onClickViews()
    }

    fun getPoliticsCategoryObserver() {
        pbRegister?.visibility = View.VISIBLE
        // block touches while loading
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        businessTypeViewModel.getPoliticsCategory(this@ProfileTypeActivity).observe(this@ProfileTypeActivity) {
            pbRegister?.visibility = View.GONE
            // The flag is cleared on every emission, null included, so the screen becomes
            // touchable again even when loading returns nothing.
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            if (it == null) {
                return@observe
            }

            // The response text is parsed with Gson, and only its business_type list is passed on
            // to the sheet.
            val businessTypeDataModel = Gson().fromJson(it.toString(), BusinessTypeDataModel::class.java)

            politicsCatBottomSheet(businessTypeDataModel.business_type)
        }
    }

    fun politicsCatBottomSheet(businessTypeModel: ArrayList<BusinessTypeModel>) {

        val bottomSheetDialog = BottomSheetDialog(this@ProfileTypeActivity)
        val sheetView =
            layoutInflater.inflate(R.layout.dialog_bottom_sub_category, null)
        bottomSheetDialog.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> =
            BottomSheetBehavior.from(sheetView.parent as View)
        // The sheet opens fully expanded instead of at its peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetView.txtMainCatName.text = "Politics"
        sheetView.rvSubCategory.layoutManager = GridLayoutManager(this@ProfileTypeActivity, 2)
        val bottomAdapter = PoliticalAdapter(this@ProfileTypeActivity, businessTypeModel)
        sheetView.rvSubCategory.adapter = bottomAdapter
        sheetView.imgClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    // Every profile type ends in this one call; only categoryId and catName vary, while the other
    // arguments and the pbRegister progress bar stay the same.
    fun registerBusinessByDefault(categoryId: String, catName: String) {
        businessTypeViewModel.registerBusiness(
            this@ProfileTypeActivity, categoryId, "", "", "", "Y", pbRegister, "", catName, "N", ""
        )
    }

    // Lists the political categories from the sheet's response; the two-column grid comes from the
    // GridLayoutManager set on the sheet's list.
    class PoliticalAdapter(val activity: ProfileTypeActivity, val businessTypeList: ArrayList<BusinessTypeModel>): RecyclerView.Adapter<PoliticalAdapter.Holder>() {
        class Holder(itemView: View): RecyclerView.ViewHolder(itemView){
            val txtBusinessType: TextView = itemView.findViewById(R.id.txtBusinessType)
            val imgBusinessType: CircleImageView = itemView.findViewById(R.id.imgBusinessType)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_business_type, parent, false))
        }

        override fun getItemCount(): Int {
            return businessTypeList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val businessTypeModel = businessTypeList[position]
            // The background is set on every bind, so recycled rows all look the same.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.B7))
            holder.txtBusinessType.text = businessTypeModel.name
            AnalyticsHelper().loadImage(activity, businessTypeModel.business_type_img, holder.imgBusinessType)
            holder.itemView.setOnClickListener {
                activity.prefsUtils?.setProfileType(Constants.ProfileType.politics.name)
                // The tapped item must have a non-null id and name, or the !! throws.
                activity.registerBusinessByDefault(businessTypeModel.id!!, businessTypeModel.name!!)
            }
        }

    }

}
