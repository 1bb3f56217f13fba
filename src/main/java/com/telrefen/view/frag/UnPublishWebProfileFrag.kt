/*
 * Shows which parts of the business web profile are already filled in and lets the user open each
 * part's editor. A status model passed in the fragment arguments decides which tick images start
 * visible. Each tappable row starts an editing activity with its own request code. When an editor
 * returns RESULT_OK, onActivityResult maps that code back to the matching tick and shows it. Both
 * setup steps run from onViewCreated because they look up widgets through view, which is only
 * available once onCreateView has returned the inflated layout.
 */
package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.telrefen.R
import com.telrefen.view.activity.AddBusinessProfileActivity
import com.telrefen.view.activity.BusinessAboutActivity
import com.telrefen.view.activity.BusinessPaymentMethodActivity
import com.telrefen.view.activity.BusinessPortfolioOrGalleryActivity
import com.telrefen.view.activity.BusinessProfileBannersActivity
import com.telrefen.view.activity.BusinessServicesActivity
import com.telrefen.view.model.EProfileStatusModel
import com.google.android.material.card.MaterialCardView

class UnPublishWebProfileFrag : Fragment() {
    /**
     * Starts as an empty model and is replaced in initViews by the one from the arguments. This
     * class does not update it when an editor returns; only the tick images change.
     */
    var eProfileStatusModel :EProfileStatusModel = EProfileStatusModel()

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Each
     * section needs a distinct value, or a result would light the wrong tick.
     */
    private val BUSINESS_DETAILS = 1
    private val BUSINESS_BANNERS = 2
    private val BUSINESS_ABOUT = 3
    private val BUSINESS_PRODUCTS = 4
    private val BUSINESS_GALLERY = 5
    private val BUSINESS_PAYMENT = 6
    private val PREVIEW = 7
    private val PUBLISH = 8

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_un_publish_web_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onClickViews()
    }

    private fun initViews() {
        // The arguments must hold a serialized EProfileStatusModel under this key. A missing
        // bundle or key yields null, and the !! then throws NullPointerException.
        eProfileStatusModel = (arguments?.getSerializable("eProfileStatusModel") as EProfileStatusModel?)!!

        // Each flag is compared with the string "Y". Any other value, including null, leaves the
        // tick at the visibility the layout gives it, and nothing in this class ever hides one.
        if (eProfileStatusModel.is_business_detail == "Y"){
            view?.findViewById<AppCompatImageView>(R.id.imgPublishBusinessDetails)?.visibility = View.VISIBLE
        }
        if (eProfileStatusModel.is_about == "Y"){
            view?.findViewById<AppCompatImageView>(R.id.imgPublishAboutBusiness)?.visibility = View.VISIBLE
        }
        if (eProfileStatusModel.is_banner == "Y"){
            view?.findViewById<AppCompatImageView>(R.id.imgPublishBanner)?.visibility = View.VISIBLE
        }
        if (eProfileStatusModel.is_gallery == "Y"){
            view?.findViewById<AppCompatImageView>(R.id.imgPublishPortfolio)?.visibility = View.VISIBLE
        }
        if (eProfileStatusModel.is_payment == "Y"){
            view?.findViewById<AppCompatImageView>(R.id.imgPublishPaymentMethod)?.visibility = View.VISIBLE
        }
    }

    private fun onClickViews() {
        // The product catalog card has no tick of its own. Its request code has no branch in
        // onActivityResult, so its result changes nothing on this screen.
        view?.findViewById<MaterialCardView>(R.id.cardProductCatalog)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), BusinessServicesActivity::class.java),BUSINESS_PRODUCTS)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linAddBusinessDetails)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), AddBusinessProfileActivity::class.java),BUSINESS_DETAILS)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linAboutBusiness)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), BusinessAboutActivity::class.java),BUSINESS_ABOUT)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linBusinessBanner)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), BusinessProfileBannersActivity::class.java),BUSINESS_BANNERS)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linBusinessPortfolio)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), BusinessPortfolioOrGalleryActivity::class.java),BUSINESS_GALLERY)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linBusinessPaymentMethod)?.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), BusinessPaymentMethodActivity::class.java),BUSINESS_PAYMENT)
        }
    }

    /**
     * Visibility only moves to VISIBLE: a cancelled editor or an unmatched request code leaves the
     * ticks unchanged. For example, returning from the banner editor with RESULT_OK arrives as
     * requestCode 2 and shows imgPublishBanner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == BUSINESS_DETAILS) {

            if (resultCode == Activity.RESULT_OK) {
                view?.findViewById<AppCompatImageView>(R.id.imgPublishBusinessDetails)?.visibility = View.VISIBLE
            }
        }else if (requestCode == BUSINESS_ABOUT) {

            if (resultCode == Activity.RESULT_OK) {
                view?.findViewById<AppCompatImageView>(R.id.imgPublishAboutBusiness)?.visibility = View.VISIBLE
            }
        }else if (requestCode == BUSINESS_BANNERS) {

            if (resultCode == Activity.RESULT_OK) {
                view?.findViewById<AppCompatImageView>(R.id.imgPublishBanner)?.visibility = View.VISIBLE
            }
        }else if (requestCode == BUSINESS_GALLERY) {

            if (resultCode == Activity.RESULT_OK) {
                view?.findViewById<AppCompatImageView>(R.id.imgPublishPortfolio)?.visibility = View.VISIBLE
            }
        }else if (requestCode == BUSINESS_PAYMENT) {

            if (resultCode == Activity.RESULT_OK) {
                view?.findViewById<AppCompatImageView>(R.id.imgPublishPaymentMethod)?.visibility = View.VISIBLE
            }
        }
    }
}
