/*
 * First step of the business setup form. It inflates the form and pre-fills the mobile number from
 * PrefsUtils. It then sets input limits, chooses which optional rows are visible, and copies every
 * edit into fields of the hosting BusinessSetupActivity. Preferences are read in onViewCreated,
 * after the view exists. Every text watcher casts the activity to BusinessSetupActivity, so this
 * fragment must be hosted by it.
 */
package com.telrefen.view.frag

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.telrefen.common.CharFilter
import com.telrefen.common.Constants

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupActivity

/**
 * Keeps no form values itself; the host activity holds what the user enters.
 */
class BusinessPartOneFrg : Fragment() {

    /**
     * Created in onViewCreated and null before then.
     */
    var prefsUtils: PrefsUtils? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_business_part_one, container, false)
    }

    /**
     * Asks linMain to lay out again each time the fragment resumes; view is checked because it can
     * be null here.
     */
    override fun onResume() {
        super.onResume()
        val view = view
        if (view != null) {
            val linMain = view.findViewById<LinearLayoutCompat>(R.id.linMain)
            linMain?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built from requireActivity(), so the fragment must be attached at this point.
        prefsUtils = PrefsUtils(requireActivity())

        // Replaces any existing filters on the name and address fields with CharFilter alone.
        view.findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf<InputFilter>(CharFilter)
        view.findViewById<AppCompatEditText>(R.id.etAddress).filters = arrayOf<InputFilter>(CharFilter)

        // This text is set before the mobile watcher is added below, so the activity's mobile is
        // copied directly on the next line, and a null getMobile() makes that copy throw.
        view.findViewById<AppCompatEditText>(R.id.etMobile).setText(prefsUtils?.getMobile())
        (activity as BusinessSetupActivity).mobile = prefsUtils?.getMobile()!!

        // A non-empty stored phone size caps the mobile field at that many characters ("12" gives
        // 12), an empty one falls back to 10, and a non-numeric size makes toInt throw.
        if (prefsUtils?.getPhoneSize() != "") {
            view.findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf(InputFilter.LengthFilter(prefsUtils?.getPhoneSize()?.toInt()!!))
            view.findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf(InputFilter.LengthFilter(prefsUtils?.getPhoneSize()?.toInt()!!))
        } else {
            view.findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf(InputFilter.LengthFilter(10))
            view.findViewById<AppCompatEditText>(R.id.etMobile).filters = arrayOf(InputFilter.LengthFilter(10))
        }
        // Email, website and address rows are shown only when the setup flow is "11"; in every
        // other case they keep the visibility set in the layout.
        if (prefsUtils?.getSetupBusinessFlow() != "8") {
            if (prefsUtils?.getSetupBusinessFlow() == "11") {
                view.findViewById<LinearLayoutCompat>(R.id.linEmail).visibility = View.VISIBLE
                view.findViewById<LinearLayoutCompat>(R.id.linWebsite).visibility = View.VISIBLE
                view.findViewById<LinearLayoutCompat>(R.id.linAddress).visibility = View.VISIBLE
            }
        }
        // Personal and politics profiles both get a "Your Name" hint; any other profile type keeps
        // the layout's hint.
        if (this.prefsUtils?.getProfileType() == Constants.ProfileType.personal.name) {
            view.findViewById<AppCompatEditText>(R.id.etBusinessName).hint = "Your Name"
        } else if (this.prefsUtils?.getProfileType() == Constants.ProfileType.politics.name) {
            view.findViewById<AppCompatEditText>(R.id.etBusinessName).hint = "Your Name"
        }

        // Each watcher copies the field's full current text into the host activity on every
        // change, so the activity's value matches the field.
        view.findViewById<AppCompatEditText>(R.id.etBusinessName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

                (activity as BusinessSetupActivity).businessName = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })


        // Besides storing the number, this watcher calls updateMobileNo on every change.
        view.findViewById<AppCompatEditText>(R.id.etMobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as BusinessSetupActivity).mobile = charSequence.toString()
                (activity as BusinessSetupActivity).updateMobileNo()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        view.findViewById<AppCompatEditText>(R.id.etEmail).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as BusinessSetupActivity).email = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        view.findViewById<AppCompatEditText>(R.id.etWebsite).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as BusinessSetupActivity).website = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        view.findViewById<AppCompatEditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as BusinessSetupActivity).address = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }
}
