/*
 * Shows a list of social-media packages fetched through a view model, and opens a bottom sheet
 * with the full details of one package. onCreate inflates the layout, then initView reads the
 * optional "notification_track" extra and observes the view model's result. Each result is parsed
 * with Gson into a data model whose package list feeds the RecyclerView. viewMore builds the
 * detail sheet, and its enquiry button starts SocialMediaPackEnquiryActivity for a result.
 * onActivityResult closes this screen when that enquiry returns RESULT_OK.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.telrefen.view.adapter.SocialMediaPackDescAdapter
import com.telrefen.view.adapter.SocialMediaPackagesAdapter
import com.telrefen.view.model.SocialMediaPackageDataModel
import com.telrefen.view.model.SocialMediaPackageModel
import com.telrefen.view.viewmodel.SocialMediaPackageViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class SocialMediaPackageActivity : AppCompatActivity() {

    /**
     * Holds either the launching intent's "notification_track" extra or the initial empty string,
     * so it is non-null when initView passes it to the view model.
     */
    var notificationTrack:String?=""
    private fun initView() {
        if (intent.getStringExtra("notification_track")!=null){
            notificationTrack=intent.getStringExtra("notification_track")
        }
        // Replaces the instance built in the field declaration with one scoped to this activity by
        // ViewModelProvider, so it is kept across configuration changes.
        socialMediaPackageViewModel =
            ViewModelProvider(this)[SocialMediaPackageViewModel::class.java]
        // The observer is bound to this activity's lifecycle. The shimmer is hidden on every
        // emission, including null, so a null result leaves an empty list with no loading effect.
        socialMediaPackageViewModel.getSocialMediaPackage(this,notificationTrack!!).observe(this) {
            findViewById<ShimmerFrameLayout>(R.id.shimmerViewSocialMediaPack).visibility = View.GONE
            if (it != null) {

                // The emitted value is turned into text with toString and parsed again, so its
                // string form must be JSON matching SocialMediaPackageDataModel.
                val packagesList = Gson().fromJson(
                    it.toString(),
                    SocialMediaPackageDataModel::class.java
                )
                // The layout manager and adapter are set again on each emission, so a new result
                // replaces the previous list.
                findViewById<RecyclerView>(R.id.rvSocialMediaPackage).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvSocialMediaPackage).adapter = SocialMediaPackagesAdapter(this, packagesList.social_package_list)


            }
        }


    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 456 is the request code used when opening the enquiry screen
        if (requestCode == 456 && resultCode == RESULT_OK) {
            onBackPressed()
        }
    }

    /**
     * setContentView must run before initView and onClickView, because both look up views by id in
     * this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_media_package)
        initView()
        onClickView()

    }

    /**
     * Each call inflates and shows a new bottom sheet for the given package; nothing is cached
     * between calls.
     */
    fun viewMore(socialMediaPackageModel: SocialMediaPackageModel) {
        val dialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.dialog_bottom_social_pack_content, null)
        dialog.setContentView(sheetView)


        // The sheet height is taken from BundleFactory.percentOfHeight applied to the display
        // height in pixels. If the view has no layout params, the height step is skipped.
        val layoutParam: ViewGroup.LayoutParams? = sheetView.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = BundleFactory.percentOfHeight(displayMetrics.heightPixels)
        if (layoutParam != null) layoutParam.height = height
        sheetView.layoutParams = layoutParam
        // The sheet view's parent is the bottom sheet container. Setting STATE_EXPANDED opens the
        // sheet at its full height at once.
        BottomSheetBehavior.from(sheetView.parent as View).state =
            BottomSheetBehavior.STATE_EXPANDED
        sheetView.findViewById<AppCompatTextView>(R.id.txtPackTitle).text=socialMediaPackageModel.pkg_dispaly_name
        sheetView.findViewById<AppCompatTextView>(R.id.txtPackTitleTwo).text=socialMediaPackageModel.pkg_display_name_2
        sheetView.findViewById<AppCompatTextView>(R.id.txtPackagePrice).text=socialMediaPackageModel.pkg_price
        // ORs the strike-through flag into the existing paint flags, keeping any others already
        // set, so the regular price shows as crossed out next to the offer price.
        sheetView.findViewById<AppCompatTextView>(R.id.txtPackagePrice).paintFlags = sheetView.findViewById<AppCompatTextView>(R.id.txtPackagePrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        sheetView.findViewById<AppCompatTextView>(R.id.txtOfferPackPrice).text=socialMediaPackageModel.pkg_offer_price
        // The validity text gets a leading slash, so "30 Days" becomes "/30 Days".
        sheetView.findViewById<AppCompatTextView>(R.id.txtDuration).text=StringBuilder().append('/').append(socialMediaPackageModel.pkg_validity_text).toString()
        sheetView.findViewById<AppCompatTextView>(R.id.txtDiscount).text=socialMediaPackageModel.pkg_discount

        sheetView.findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(this)
        val adapter= SocialMediaPackDescAdapter(this,socialMediaPackageModel.discription,true)
        sheetView.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter


        // Sends the package id as "packId" with request code 456, the same code onActivityResult
        // checks before closing this screen.
        sheetView.findViewById<MaterialButton>(R.id.btnEnquiry).setOnClickListener{
            val intent = Intent(this, SocialMediaPackEnquiryActivity::class.java)
            intent.putExtra("packId",socialMediaPackageModel.id)
            startActivityForResult(intent, 456)
        }
        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            // Closes only the sheet; this activity stays open.
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Starts as a directly constructed instance; initView reassigns it from ViewModelProvider
     * before reading it.
     */
    var socialMediaPackageViewModel: SocialMediaPackageViewModel = SocialMediaPackageViewModel()

}
