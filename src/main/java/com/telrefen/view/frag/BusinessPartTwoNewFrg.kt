/*
 * Drives the logo-selection step of a business setup flow hosted by BusinessSetupActivity,
 * browsing and confirming logos shown in a ViewPager2 that belongs to the activity rather than to
 * this fragment's layout. A row of dot indicators under the pager is rebuilt on every page change
 * to mark the selected page. The Not OK, OK, upload, remove and zoom buttons read and write shared
 * state on the activity, such as currentCount, logoId, logoImagePath, isLoadThirdPage and
 * isLogoAvailable. The tag on btnNotOk holds 1 while the upload button is shown and 2 once the
 * uploaded-logo panel is shown, and the OK handler branches on it.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.telrefen.common.FrgChangeListener

import com.telrefen.R
import com.telrefen.view.activity.BusinessSetupActivity
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class BusinessPartTwoNewFrg:Fragment() {

    /**
     * Looked up in the activity's view hierarchy in onViewCreated, so this pager outlives this
     * fragment's view.
     */
    var pagerLogo: ViewPager2? = null
    /**
     * Set from the logo list only while the activity reports no logo available; otherwise it keeps
     * its earlier value, which starts empty.
     */
    var tempPath = ""
    /**
     * Read once from the pager adapter in onViewCreated and used as the wrap-around bound by the
     * Not OK button.
     */
    var pageCount:Int = 0
    /**
     * Kept so onDestroyView can unregister exactly the callback that was registered.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Appends one dot to linIndicator, using the active drawable only when index equals
     * currentItem, so a full loop over all pages leaves exactly one active dot.
     */
    private fun addIndicator(currentItem: Int, index: Int) {
        val inflater = LayoutInflater.from(requireActivity())
        // Passing false uses the container only for layout params; the dot is attached explicitly
        // by addView below.
        val vDot = inflater.inflate(
            R.layout.row_dot,
            requireView().findViewById<LinearLayoutCompat>(R.id.linIndicator),
            false
        )
        val imgDot = vDot.findViewById<AppCompatImageView>(R.id.imgDot)
        if (currentItem == index) {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active)
        } else {
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(vDot)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_business_part_two_new_frg, container, false)
    }

    /**
     * Each time this page resumes, the activity's shared header is reset: the finish text is
     * cleared and the title is set for this step.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as BusinessSetupActivity).findViewById<AppCompatTextView>(R.id.txtFinish).text = ""
        (requireActivity() as BusinessSetupActivity).findViewById<AppCompatTextView>(R.id.txtTitle).text = "Select Logo"
        view?.findViewById<LinearLayoutCompat>(R.id.linMain)?.requestLayout()
    }

    /**
     * The callback captures this fragment's view, and the pager belongs to the activity, so it has
     * to be unregistered here to stop updates to a destroyed view.
     */
    override fun onDestroyView() {
        pageChangeCallback?.let { pagerLogo?.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tag 1 marks the state where the upload button is visible; the OK handler reads it.
        view.findViewById<MaterialButton>(R.id.btnNotOk).tag = 1
        onClickViews()
        pagerLogo = (activity as BusinessSetupActivity).findViewById<ViewPager2>(R.id.pagerLogo)
        // Throws if the activity's pager has no adapter yet.
        pageCount = pagerLogo?.adapter?.itemCount!!
        // Posted so the initial dots are built on a later pass of the UI thread, with page 0
        // marked active.
        pagerLogo?.post {
            view.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
            for(x in 0 until pagerLogo?.adapter?.itemCount!!) {
                addIndicator(0,x)
            }
        }

        // On every page change, the activity's currentCount is synced to the page and all dots are
        // rebuilt with the new position active.
        var callBack = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (requireActivity() as BusinessSetupActivity).currentCount = position
                view.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
                for(x in 0 until pagerLogo?.adapter?.itemCount!!) {
                    addIndicator(position,x)
                }
            }
        }
        pagerLogo?.registerOnPageChangeCallback(callBack)
        pageChangeCallback = callBack

        (requireActivity() as BusinessSetupActivity).frgListenerNext = object: FrgChangeListener {
            override fun changeCallBack() {
                view.findViewById<MaterialButton>(R.id.btnUploadLogo)?.visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.relLogoUploaded)?.visibility = View.GONE
            }
        }

        (requireActivity() as BusinessSetupActivity).frgListenerLogo = object: FrgChangeListener {
            // Switches to the uploaded-logo panel and sets tag 2, the same state the OK handler
            // sets when it finds tag 1.
            override fun changeCallBack() {
                view.findViewById<MaterialButton>(R.id.btnUploadLogo).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.relLogoUploaded).visibility = View.VISIBLE
                view.findViewById<MaterialButton>(R.id.btnNotOk).visibility = View.GONE
                view.findViewById<MaterialButton>(R.id.btnNotOk).tag = 2
            }
        }

    }

    /**
     * Uses the view getter, so it must run after onCreateView; otherwise no listeners are
     * attached.
     */
    fun onClickViews() {
        view?.findViewById<MaterialButton>(R.id.btnNotOk)?.setOnClickListener {
            val con: FragmentActivity? = requireActivity()
            if ("Y" == "Y" && con != null) {
                // Logs an analytics event labelled Logo_Not_Ok with the value 1 before moving to
                // another logo.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(con)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "Logo_Not_Ok")
                bundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Logo_Not_Ok", bundle)
            }
            // Advances one page and wraps. With pageCount 3 and currentCount 1, the count becomes
            // 2 and the pager shows page 2; then 2+1 equals 3, so the count becomes -1, and the
            // next tap computes (-1+1)%3 = 0 and returns to page 0.
            if ((requireActivity() as BusinessSetupActivity).currentCount < (pageCount)){
                (requireActivity() as BusinessSetupActivity).currentCount = ((requireActivity() as BusinessSetupActivity).currentCount + 1) % pageCount
                pagerLogo?.setCurrentItem((requireActivity() as BusinessSetupActivity).currentCount,true)
            }
            if ((requireActivity() as BusinessSetupActivity).currentCount+1 == pageCount){
                (requireActivity() as BusinessSetupActivity).currentCount = -1
            }
        }
        view?.findViewById<MaterialButton>(R.id.btnOk)?.setOnClickListener {
            val con: FragmentActivity? = requireActivity()
            if ("Y" == "Y" && con != null) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(con)
                val bundle = Bundle()
                bundle.putString("eventCategory", "androidApp")
                bundle.putString("eventAction", "private")
                bundle.putString("eventLabel", "Logo_Ok")
                bundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Logo_Ok", bundle)
            }
            // When no logo is available, the logo image and id of the page currently shown are
            // taken from the activity's logoList.
            if (!(requireActivity() as BusinessSetupActivity).isLogoAvailable!!){
                tempPath = (requireActivity() as BusinessSetupActivity).logoList!![pagerLogo?.currentItem!!].logo_img!!
                (requireActivity() as BusinessSetupActivity).logoId = (requireActivity() as BusinessSetupActivity).logoList!![pagerLogo?.currentItem!!].logo_id!!
            }
            // With a non-empty imagePath and tag 1, the first tap only switches the panels and
            // clears isLoadThirdPage; with tag 2, the chosen path is saved and the activity's main
            // pager moves to page 2.
            if ((requireActivity() as BusinessSetupActivity).imagePath.isNotEmpty()){
                var isRemoveTapped = view?.findViewById<MaterialButton>(R.id.btnNotOk)?.tag == 1
                if (isRemoveTapped){
                    view?.findViewById<MaterialButton>(R.id.btnUploadLogo)?.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.relLogoUploaded)?.visibility = View.VISIBLE
                    view?.findViewById<MaterialButton>(R.id.btnNotOk)?.visibility = View.GONE
                    view?.findViewById<MaterialButton>(R.id.btnNotOk)?.tag = 2
                    (requireActivity() as BusinessSetupActivity).isLoadThirdPage = false
                } else {
                    (requireActivity() as BusinessSetupActivity).logoImagePath = tempPath
                    (requireActivity() as BusinessSetupActivity).isLoadThirdPage = true
                    (requireActivity() as BusinessSetupActivity).findViewById<ViewPager2>(R.id.pager)?.setCurrentItem(2,true)
                }
            } else {
                (requireActivity() as BusinessSetupActivity).logoImagePath = tempPath
                (requireActivity() as BusinessSetupActivity).isLoadThirdPage = true
                // Leaves the tag at 2 so that later taps take the advancing branch.
                view?.findViewById<MaterialButton>(R.id.btnNotOk)?.tag = 2
                (requireActivity() as BusinessSetupActivity).findViewById<ViewPager2>(R.id.pager)?.setCurrentItem(2,true)
            }
        }
        view?.findViewById<MaterialButton>(R.id.btnUploadLogo)?.setOnClickListener {
            // Asks for camera and storage permissions through Dexter, then launches the activity's
            // cropImageProfile launcher.
            Dexter.withActivity(requireActivity())
                .withPermissions(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener{
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // The crop screen opens only when every requested permission is granted;
                        // partial grants do nothing.
                        if (report?.areAllPermissionsGranted()!!){
                            (requireActivity() as BusinessSetupActivity).cropImageProfile?.launch(
                                CropImageContractOptions(null, CropImageOptions().apply(PermissionCheckedOptions)), null
                            )
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                       // Continues straight to the system permission prompt without showing an
                       // explanation first.
                       token?.continuePermissionRequest()
                    }

                }).check()
        }
        // Zooming is handled by the activity, which receives both zoom icons so it can update them
        // together.
        view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn)?.setOnClickListener {
            (requireActivity() as BusinessSetupActivity).manageZoomIn(
                it as AppCompatImageView, view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)
            )
        }
        view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomOut)?.setOnClickListener {
            (requireActivity() as BusinessSetupActivity).manageZoomOut(
                view?.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn), it as AppCompatImageView
            )
        }
        // Returns to the upload state: upload and Not OK are shown again, tag 1 is set, the
        // activity's logo flag is cleared and removeLogo is called on the activity.
        view?.findViewById<AppCompatImageView>(R.id.imgRemoveLogo)?.setOnClickListener {
            view?.findViewById<MaterialButton>(R.id.btnUploadLogo)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.relLogoUploaded)?.visibility = View.GONE
            view?.findViewById<MaterialButton>(R.id.btnNotOk)?.visibility = View.VISIBLE
            view?.findViewById<MaterialButton>(R.id.btnNotOk)?.tag = 1
            (requireActivity() as BusinessSetupActivity).isLogoAvailable = false
            (requireActivity() as BusinessSetupActivity).removeLogo()
        }
    }

}
