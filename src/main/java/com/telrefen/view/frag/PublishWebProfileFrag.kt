/*
 * Shows a published web profile's link and counters, and turns each tap into an analytics event
 * followed by an action: copying or sharing the link, opening the QR, preview or theme screen, or
 * one of three insight lists. Both fields are filled from the fragment arguments in initViews. The
 * click listeners read eProfileStatusModel when tapped, so they see the value loaded from the
 * arguments. previousScreen feeds both event builders as the previous screen name. The edit option
 * hands control back to the host, which must be a WebProfileActivity.
 */
package com.telrefen.view.frag

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.telrefen.common.BundleFactory
import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessProfilePreviewActivity
import com.telrefen.view.activity.BusinessProfileQrActivity
import com.telrefen.view.activity.BusinessProfileThemeLinkActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WpEnquiryActivity
import com.telrefen.view.activity.WpFeedbackActivity
import com.telrefen.view.activity.WpProductEnquiryActivity
import com.telrefen.view.model.EProfileStatusModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class PublishWebProfileFrag : Fragment() {

    /**
     * Keeps its initial value when the arguments carry no previousScreen string.
     */
    var previousScreen: String = ""
    /**
     * Replaced in initViews by the model passed in the arguments. The default instance only exists
     * so the field is never null before that.
     */
    var eProfileStatusModel: EProfileStatusModel = EProfileStatusModel()

    /**
     * Request code for the theme screen. onActivityResult does not check it, so the result is not
     * acted on.
     */
    private val PUBLISH: Int = 8

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_publish_web_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before onClickViews. The listeners rely on the model it loads, and
        // both reach widgets through view, which is set once onCreateView has returned.
        initViews()
        onClickViews()
    }

    private fun initViews() {
        AnalyticsHelper()
            .logScreenView(requireActivity(),"Your e Profile")
        // Precondition: the arguments must hold a serialized EProfileStatusModel under this key. A
        // missing bundle or key yields null, and casting null to the non-null type throws.
        eProfileStatusModel = arguments?.getSerializable("eProfileStatusModel") as EProfileStatusModel
        // Only overwrites previousScreen when the string is present, so an absent key leaves the
        // default.
        if (arguments?.getString("previousScreen")!=null) {
            previousScreen = arguments?.getString("previousScreen")!!
        }
        // Every findViewById uses safe calls, so a missing widget silently skips its value instead
        // of throwing.
        view?.findViewById<AppCompatTextView>(R.id.txtWebLink)?.setText(eProfileStatusModel.website_url)
        view?.findViewById<AppCompatTextView>(R.id.txtEnquiry)?.setText(eProfileStatusModel.enquiry_count)
        view?.findViewById<AppCompatTextView>(R.id.txtProductEnquiry)?.setText(eProfileStatusModel.product_enquiry_count)
        view?.findViewById<AppCompatTextView>(R.id.txtEProfileView)?.setText(eProfileStatusModel.e_profile_view_count)
        view?.findViewById<AppCompatTextView>(R.id.txtFeedback)?.setText(eProfileStatusModel.feedback_count)
    }

    private fun onClickViews() {
        view?.findViewById<RelativeLayout>(R.id.relEditProfile)?.setOnClickListener {
            clickOptionEvent("Edit Your Web Profile")
            (requireActivity() as WebProfileActivity).callUnPublishFragment()
        }
        view?.findViewById<AppCompatImageView>(R.id.imgCopyLink)?.setOnClickListener {
            clickOptionEvent("Copy to Clipboard")
            // The `!!` below throws if the lookup yields null. Otherwise the current website_url
            // becomes the primary clip under the label "eProfile Link".
            val clipboard: ClipboardManager? = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("eProfile Link", eProfileStatusModel.website_url)
            clipboard!!.setPrimaryClip(clip)
            Toast.makeText(requireActivity(),"Link copied to ClipBoard successfully!",Toast.LENGTH_SHORT).show()
        }
        view?.findViewById<MaterialButton>(R.id.btnChangeTheme)?.setOnClickListener {
            clickOptionEvent("Change Theme")
            val intent = Intent(requireActivity(), BusinessProfileThemeLinkActivity::class.java)
            // The theme screen receives the whole model plus its pdf_url separately, with type
            // "publish" and this screen's name as its previous screen.
            intent.putExtra("eProfileStatus", eProfileStatusModel)
            intent.putExtra("type", "publish")
            intent.putExtra("pdfUrl", eProfileStatusModel.pdf_url)
            intent.putExtra("previousScreen", "Your e Profile")
            // Started for a result with PUBLISH, but the override below only calls super.
            startActivityForResult(intent, PUBLISH)
        }
        view?.findViewById<MaterialButton>(R.id.btnShareLink)?.setOnClickListener {
            clickOptionEvent("Share")
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type="text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT,eProfileStatusModel.website_url)
            // Wrapping the ACTION_SEND intent in a chooser shows the "Share via" picker, listing
            // apps that accept text/plain.
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }
        view?.findViewById<AppCompatImageView>(R.id.imgQRCode)?.setOnClickListener {
            clickOptionEvent("QR Code")
            val intent = Intent(requireActivity(), BusinessProfileQrActivity::class.java)
            intent.putExtra("webProfileUrl", eProfileStatusModel.website_url)
            startActivity(intent)
        }
        view?.findViewById<TextView>(R.id.txtPreview)?.setOnClickListener {
            clickOptionEvent("Preview")
            val intent = Intent(requireActivity(), BusinessProfilePreviewActivity::class.java)
            intent.putExtra("url", eProfileStatusModel.website_url)
            intent.putExtra("pdfUrl", eProfileStatusModel.pdf_url)
            // The preview screen gets both the site and PDF URLs, tagged with from = "preview".
            intent.putExtra("from", "preview")
            startActivity(intent)
        }
        view?.findViewById<MaterialCardView>(R.id.cardEnquiry)?.setOnClickListener {
            clickInsightsEvent("Enquiry")
            // The three insight cards open their list screens with no extras, so those screens get
            // nothing from this model.
            startActivity(Intent(requireActivity(),WpEnquiryActivity::class.java))
        }
        view?.findViewById<MaterialCardView>(R.id.cardProductEnquiry)?.setOnClickListener {
            clickInsightsEvent("Product Enquiry")
            startActivity(Intent(requireActivity(),WpProductEnquiryActivity::class.java))
        }
        view?.findViewById<MaterialCardView>(R.id.cardFeedback)?.setOnClickListener {
            clickInsightsEvent("Feedback")
            startActivity(Intent(requireActivity(),WpFeedbackActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Records a tap on an insight card. The bundle carries this screen's name, the screen it came
     * from, the tapped option and a fixed category string. It is passed to
     * BundleFactory.attachUserId with the key "user_ID", and the returned object's logEvent sends
     * it as "your_e_profile_insights_click".
     */
    fun clickInsightsEvent(option: String) {
        val bundle = Bundle()
        bundle.putString("screen_name","Your e Profile")
        bundle.putString("previous_screen_name",previousScreen)
        bundle.putString("your_e_profile_insights",option)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Individual Value_Career_Marketability"
        )
        BundleFactory
            .attachUserId(PrefsUtils(requireActivity()),bundle,"user_ID")
            .logEvent(requireActivity(),"your_e_profile_insights_click", bundle)
    }

    /**
     * Same as clickInsightsEvent except for the option key "your_e_profile" and the event name
     * "your_e_profile_click". It is used for the edit, copy, theme, share, QR and preview taps.
     */
    fun clickOptionEvent(option: String) {
        val bundle = Bundle()
        bundle.putString("screen_name","Your e Profile")
        bundle.putString("previous_screen_name",previousScreen)
        bundle.putString("your_e_profile",option)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Individual Value_Career_Marketability"
        )
        BundleFactory
            .attachUserId(PrefsUtils(requireActivity()),bundle,"user_ID")
            .logEvent(requireActivity(),"your_e_profile_click", bundle)
    }
}
