/*
 * Renders the profile section list for a profile that is not yet published and drives previewing
 * and publishing it. Setup reads the status model from the arguments, logs a screen view and calls
 * setData. setData fills the RecyclerView through BusinessProfileAdapter and picks between the
 * empty and preview panels. The Preview and Publish buttons log an analytics event and open the
 * theme link activity. When a section editor or the publish flow returns RESULT_OK, the status is
 * refetched and either redrawn here or handed to the hosting WebProfileActivity.
 */
package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.BundleFactory
import com.google.gson.JsonObject
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessProfileThemeLinkActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.adapter.BusinessProfileAdapter
import com.telrefen.view.model.EProfileStatusModel
import com.telrefen.view.viewmodel.ECardViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class UnPublishWebProfileOldFrag : Fragment() {
    /**
     * Replaced in initViews by the ViewModelProvider instance scoped to this fragment;
     * getECardStatus uses that replaced instance.
     */
    private var eCardViewModel = ECardViewModel()
    var eProfileStatusModel :EProfileStatusModel = EProfileStatusModel()

    private val BUSINESS_DETAILS = 1
    private val BUSINESS_BANNERS = 2
    private val BUSINESS_ABOUT = 3
    private val BUSINESS_PRODUCTS = 4
    private val BUSINESS_GALLERY = 5
    private val BUSINESS_PAYMENT = 6
    private val PREVIEW = 7
    private val PUBLISH = 8

    /**
     * Comes from the optional "previousScreen" argument and is sent with every button event. It
     * stays empty when the argument is absent.
     */
    var previousScreen = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_un_publish_web_profile_old, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onClickViews()
    }

    private fun initViews() {
        var analyticsHelper= AnalyticsHelper()
        analyticsHelper.logScreen(requireActivity(),"Your e Profile UnPublish")

        eCardViewModel = ViewModelProvider(this)[ECardViewModel::class.java]
        // A missing "eProfileStatusModel" argument makes the !! throw NullPointerException.
        eProfileStatusModel = (arguments?.getSerializable("eProfileStatusModel") as EProfileStatusModel?)!!

        arguments?.getString("previousScreen")?.let { previousScreen = it }


        setData(eProfileStatusModel)
    }

    private fun onClickViews() {
        view?.findViewById<MaterialButton>(R.id.btnPreview)?.setOnClickListener {
            sendEvent("previous")
            // Preview and publish open the same activity and differ only in the "type" extra and
            // the request code. onActivityResult does not handle the PREVIEW result.
            startActivityForResult(Intent(requireActivity(), BusinessProfileThemeLinkActivity::class.java)
                .putExtra("eProfileStatus",eProfileStatusModel)
                .putExtra("type","preview")
                .putExtra("pdfUrl",eProfileStatusModel.pdf_url)
                 .putExtra("previousScreen","Your e Profile UnPublish"),PREVIEW)
        }

        view?.findViewById<MaterialButton>(R.id.btnPublish)?.setOnClickListener {
            sendEvent("publish")
            startActivityForResult(Intent(requireActivity(), BusinessProfileThemeLinkActivity::class.java)
                .putExtra("eProfileStatus",eProfileStatusModel)
                .putExtra("type","publish")
                .putExtra("pdfUrl",eProfileStatusModel.pdf_url)
                .putExtra("previousScreen","Your e Profile UnPublish"),PUBLISH)
        }
    }

    /**
     * An isFromPublish of "Y" hands the fetched model to the host activity; any other value
     * redraws this screen. The observer is bound to viewLifecycleOwner, so it stops receiving once
     * the view is destroyed. A null response is ignored and the old model stays.
     */
    private fun getECardStatus(isFromPublish:String) {
        eCardViewModel.geteProfileStatus(
            requireActivity(),
            ""
        ).observe(
            viewLifecycleOwner
        ) { response: JsonObject? ->

            if (response != null) {
                eProfileStatusModel = Gson().fromJson(
                    response.toString(),
                    EProfileStatusModel::class.java
                ) as EProfileStatusModel


                // This cast throws ClassCastException if the fragment is hosted by any activity
                // other than WebProfileActivity.
                if (isFromPublish=="Y"){
                    (requireActivity() as WebProfileActivity).callPublishFragment(eProfileStatusModel)
                }else{
                    setData(eProfileStatusModel)
                }
            }
        }
    }

    /**
     * A new adapter is built on each call, so a refresh redraws the whole list from the given
     * model. If is_publish is "Y", both panels are hidden. Otherwise is_business_detail decides:
     * with is_publish "N" and is_business_detail "Y", ltPreview shows and ltEmpty hides. Any other
     * combination shows only ltEmpty.
     */
    private fun setData(eProfileStatusModel: EProfileStatusModel) {
        view?.findViewById<RecyclerView>(R.id.rvBusinessProfile)?.apply {
            layoutManager=LinearLayoutManager(requireActivity())
            adapter=BusinessProfileAdapter(requireActivity(),this@UnPublishWebProfileOldFrag,eProfileStatusModel)
            setHasFixedSize(true)
        }

        if (eProfileStatusModel.is_publish == "Y") {
            view?.findViewById<LinearLayout>(R.id.ltEmpty)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ltPreview)?.visibility = View.GONE
        } else {
            if (eProfileStatusModel.is_business_detail == "Y") {
                view?.findViewById<LinearLayout>(R.id.ltEmpty)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ltPreview)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<LinearLayout>(R.id.ltEmpty)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ltPreview)?.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // All six section codes share this branch. Each refetches the status with "N" so the list
        // and panels reflect what was saved.
        if (requestCode == BUSINESS_DETAILS || requestCode == BUSINESS_BANNERS || requestCode == BUSINESS_ABOUT
            || requestCode == BUSINESS_PRODUCTS || requestCode == BUSINESS_GALLERY || requestCode == BUSINESS_PAYMENT
        ) {

            if (resultCode == Activity.RESULT_OK) {
                getECardStatus("N")
            }
        }else if (requestCode == PUBLISH) {

            if (resultCode == Activity.RESULT_OK) {
                getECardStatus("Y")
            }
        }
    }

    /**
     * The option is "previous" from the Preview button and "publish" from the Publish button.
     * BundleFactory.withUserId takes the bundle with the "user_ID" key name, and the object it
     * returns logs the event.
     */
    fun sendEvent(option:String){

        var bundle: Bundle = Bundle()
        bundle.putString("screen_name","Your e Profile UnPublish")
        bundle.putString("previous_screen_name",previousScreen)
        bundle.putString("theme_previous_publish",option)
        bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Marketability")
        var analyticsHelper= BundleFactory.withUserId(PrefsUtils(requireActivity()),bundle,"user_ID")
        analyticsHelper.logEvent(requireActivity(),"theme_previous_publish_click",bundle)
    }
}
