/*
 * Lets the user pick a ward, in one of two modes set by the "from" extra. With
 * "PoliticalRegistration", the wards come in the intent, and tapping one returns it to the caller
 * with RESULT_OK and closes the screen. Otherwise, wards for the "city" extra are fetched from the
 * server and a save button is shown. Saving sends the chosen ward id with the stored business id,
 * then goes back. In both modes the search box filters the adapter's list as the text changes.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.WardAdapter
import com.telrefen.view.model.WardDataModel
import com.telrefen.view.model.WardModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class SelectWardActivity : AppCompatActivity() {
    var wardList: ArrayList<WardModel> = ArrayList()
    var city: String? = ""
    var businessViewModel: BusinessViewModel = BusinessViewModel()
    var from: String? = ""
    /**
     * Id of the most recently selected ward. It starts empty and is given to each new WardAdapter
     * and to refreshData.
     */
    var wardId: String? = ""
    var wardAdapter: WardAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_ward)

        initView()
        onClickView()
    }

    private fun initView() {
        from = intent.getStringExtra("from")
        if (from == "PoliticalRegistration") {
            // In this mode the list comes straight from the caller, so no request is made and this
            // code never makes the save button visible.
            wardList = intent.getSerializableExtra("wardList") as ArrayList<WardModel>
            wardAdapter = WardAdapter(this, wardList, wardId)
            findViewById<RecyclerView>(R.id.rvWard).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvWard).adapter = wardAdapter
        } else {
            city = intent.getStringExtra("city")
            findViewById<MaterialButton>(R.id.btnSave).visibility = View.VISIBLE
            searchWardObserver(city!!)
        }

        // The save button's request uses this lifecycle-scoped instance.
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)


        findViewById<AppCompatEditText>(R.id.etWard).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {

                // wardAdapter stays null until a list is set, so text typed before the wards
                // arrive filters nothing.
                wardAdapter?.filter?.filter(s.toString())
            }
        })


    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            // Hiding the button while the spinner shows stops a second save during the request;
            // the observer puts both back.
            findViewById<ProgressBar>(R.id.pbSaveWard).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnSave).visibility = View.GONE
            businessViewModel.setWardData(
                this,
                PrefsUtils(this).getBusinessId()!!,
                wardId!!
            ).observe(this) {
                findViewById<ProgressBar>(R.id.pbSaveWard).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnSave).visibility = View.VISIBLE
                if (it != null) {
                    // Only a non-null response leaves the screen; on null the user stays with the
                    // save button shown again.
                    onBackPressed()
                }
            }
        }
    }


    private fun searchWardObserver(city: String) {
        findViewById<ProgressBar>(R.id.pbSearchWard)?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Touches are blocked until the response arrives. A non-null response replaces wardList
        // and builds a fresh adapter that keeps the current wardId.
        businessViewModel.getWardList(this, city).observe(this) {
            findViewById<ProgressBar>(R.id.pbSearchWard)?.visibility = View.GONE
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (it != null) {
                wardList =
                    Gson().fromJson(it.toString(), WardDataModel::class.java).ward_data
                wardAdapter = WardAdapter(this, wardList, wardId)
                findViewById<RecyclerView>(R.id.rvWard).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvWard).adapter = wardAdapter
            }
        }
    }


    /**
     * Records the choice and hands it to the adapter. In PoliticalRegistration mode the ward is
     * returned at once. In the other mode nothing is sent until Save is tapped.
     */
    fun selectWard(wardModel: WardModel) {

        wardId = wardModel.ward_id
        wardAdapter?.refreshData(wardId)
        if (from == "PoliticalRegistration") {
            val resultIntent = Intent()
            resultIntent.putExtra("wardModel", wardModel)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

    }

}
