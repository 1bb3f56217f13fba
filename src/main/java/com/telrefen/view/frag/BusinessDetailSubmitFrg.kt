/*
 * Collects a business name and mobile number, checks that both are non-blank, and sends them to
 * BusinessViewModel.addBusiness. The remaining fields are either taken from the stored category
 * and location prefs or left empty. While the request runs, the submit button is hidden and a
 * progress bar is shown; both are restored when the response arrives. A non-null response shows a
 * toast and pops this fragment, and a null one leaves the form filled for another try.
 */
package com.telrefen.view.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.viewmodel.BusinessViewModel

/**
 * Adds another business from the home feed's change-business sheet: its name and mobile are sent
 * as a new business of the user's category and city. Laid over the feed on the back stack, so Back
 * (or a saved business) returns to it.
 */
class BusinessDetailSubmitFrg : Fragment() {

    /**
     * Replaced in onViewCreated by the provider-scoped instance that submit uses.
     */
    private var businessViewModel = BusinessViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_business_detail_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper().logScreenView(requireActivity(), "Add Business")
        businessViewModel = ViewModelProvider(this)[BusinessViewModel::class.java]
        view.findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        view.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener { submit(view) }
    }

    private fun submit(view: View) {
        // Input is trimmed, so a name of only spaces counts as empty.
        val businessName = view.findViewById<AppCompatEditText>(R.id.etBusinessName).text.toString().trim()
        val mobile = view.findViewById<AppCompatEditText>(R.id.etMobile).text.toString().trim()
        if (businessName.isEmpty()) {
            Toast.makeText(requireActivity(), "Enter Business Name", Toast.LENGTH_SHORT).show()
            return
        }
        if (mobile.isEmpty()) {
            // Only emptiness is checked, so any non-blank text is accepted as the mobile.
            Toast.makeText(requireActivity(), "Enter Valid Mobile", Toast.LENGTH_SHORT).show()
            return
        }
        val prefsUtils = PrefsUtils(requireActivity())
        // Hiding the button stops a second submit while the first request is pending.
        view.findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.GONE
        view.findViewById<ProgressBar>(R.id.pbSubmit).visibility = View.VISIBLE
        // An empty business id asks for a new business; logo, frames and the other details are
        // added later from the business's own screens.
        businessViewModel.addBusiness(
            requireActivity(), "", prefsUtils.getBusinessCategoryId() ?: "", businessName,
            "", "1", "#3552AF", "", mobile, "", "", prefsUtils.getCityId() ?: "", "",
            prefsUtils.getCityNameUser() ?: "", prefsUtils.getDistName() ?: "",
            prefsUtils.getStateName() ?: "", prefsUtils.getSortStateName() ?: "",
            prefsUtils.getCountryName() ?: "", prefsUtils.getSortCountryName() ?: "",
            "", "", "", "", "", null, "", "", "N", "", "250"
        ).observe(viewLifecycleOwner) { response ->
            view.findViewById<MaterialButton>(R.id.btnSubmit).visibility = View.VISIBLE
            view.findViewById<ProgressBar>(R.id.pbSubmit).visibility = View.GONE
            // A null response restores the button and leaves the form as typed, with no message.
            if (response != null) {
                Toast.makeText(requireActivity(), "Business Added Successfully", Toast.LENGTH_SHORT).show()
                parentFragmentManager.popBackStack()
            }
        }
    }
}
