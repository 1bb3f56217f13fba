/*
 * Collects a support ticket over a two-step screen and submits it through HelpSupportViewModel.
 * initView reads the "ticketType" extra. "Frame" jumps straight to step two with
 * HelpSupportTwoFrg, and any other value starts at HelpSupportOneFrg. From there, changeFragment
 * pushes step two onto the back stack. The public fields hold the form state that generateTicket
 * validates and createTicketViewObserver sends. Within this class, ticketTitle, description,
 * imagePath, audioFile and frameFiledValuesList are never assigned beyond their initial values.
 * Submission picks one of two view-model calls based on the stored ticketMethod, blocks touches
 * until a response arrives, and logs an analytics event on success.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.InputFilters as InputFilterHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.HelpSupportOneFrg
import com.telrefen.view.frag.HelpSupportTwoFrg
import com.telrefen.view.model.BusinessDataModel
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.viewmodel.HelpSupportViewModel
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject

class GenerateTicketActivity : AppCompatActivity() {

    /**
     * Assigned in initView and read only for ticketMethod when submitting; other methods build
     * fresh PrefsUtils instances instead of using this one.
     */
    var prefsUtils: PrefsUtils? = null

    /**
     * initView replaces this directly constructed instance with the one from ViewModelProvider, so
     * only calls made after initView use the activity-scoped view model.
     */
    var helpSupportViewModel: HelpSupportViewModel =
        HelpSupportViewModel()

    /**
     * Once the business list loads, index 0 holds a row with an empty business_id that acts as the
     * spinner's prompt.
     */
    var businessList: ArrayList<BusinessModel> = arrayListOf()

    /**
     * These are nullable but force-unwrapped in validateForm and createTicketViewObserver, so
     * setting any of them to null makes submission throw.
     */
    var ticketTitle: String? = ""
    var description: String? = ""
    var businessId: String? = ""
    var imagePath: String = ""
    /**
     * Comes from the intent and stays fixed; it decides which step the screen opens on and whether
     * the type check is skipped.
     */
    var ticketType: String = ""
    /**
     * Starts equal to ticketType and is the value sent with the ticket, shown as the step-two
     * title and logged in lowercase.
     */
    var selectedTicketType: String = ""
    /**
     * Read from the intent only on the "Frame" path; otherwise it is sent as "".
     */
    var frameId: String = ""
    var audioFile: File? = null

    /**
     * Filled with four fixed labels in initView; the spinner shows them in insertion order.
     */
    val ticketTypeList: ArrayList<String> = arrayListOf()

    var frameFiledValues: String = ""
    /**
     * Passed as a list to createFreshDeskTicket, but joined with commas for createTicket, so
     * ["a","b"] is sent as "a,b".
     */
    var frameFiledValuesList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_ticket)
        // initView must run first because it builds the fragments, adapters and the view model
        // that the click handlers use.
        initView()
        onClickView()
    }


    private fun initView() {
        prefsUtils = PrefsUtils(this@GenerateTicketActivity)

        AnalyticsHelper().logScreen(this,"Generate Ticket")

        // Both text inputs share the same input filter from InputFilters.
        findViewById<EditText>(R.id.etTicketTitle).filters = arrayOf(InputFilterHelper.filter)
        findViewById<EditText>(R.id.etTicketDescription).filters = arrayOf(InputFilterHelper.filter)

        // The null check avoids a crash from the force-unwrap when the extra is absent; ticketType
        // then stays "".
        if(intent.getStringExtra("ticketType") != null){
            ticketType = intent.getStringExtra("ticketType")!!
        }
        selectedTicketType = ticketType

        if(selectedTicketType == "Frame") {
            // The "Frame" path requires a "frameId" extra, and this line throws if the extra is
            // missing.
            frameId = intent.getStringExtra("frameId")!!

            findViewById<RelativeLayout>(R.id.relBusiness).visibility =
                View.GONE

            // The later assignments below hide txtBusinessName and txtTicketType again, so both
            // end up GONE and only keep their text.
            findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility =
                View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.linAddBusinessDetails).visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtBusinessName).text =
                PrefsUtils(this@GenerateTicketActivity).businessName
            findViewById<AppCompatTextView>(R.id.txtTicketType).visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtTicketType).text = ticketType
            findViewById<RelativeLayout>(R.id.relTicketType).visibility =
                View.GONE

            findViewById<TextView>(R.id.txtTicketTitle).visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.txtTicketType).visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.txtBusinessName).visibility =
                View.GONE

            // Step indicator set to its step-two state, matching what changeFragment does after
            // step one.
            findViewById<AppCompatTextView>(R.id.txtStep).text = "2/2"
            findViewById<TextView>(R.id.txtTitle).text = selectedTicketType

            findViewById<View>(R.id.viewOne).setBackgroundResource(R.drawable.bg_setp_selected)
            findViewById<View>(R.id.viewTwo).setBackgroundResource(R.drawable.bg_setp_selected)

            // Step two is added without addToBackStack here, so the back-stack count stays 0 and
            // back leaves the activity directly.
            val selectSubCategoryFrg = HelpSupportTwoFrg()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.ltContainer, selectSubCategoryFrg)
            }.commit()
        }else{
            val selectSubCategoryFrg = HelpSupportOneFrg()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.ltContainer, selectSubCategoryFrg)
            }.commit()
        }

        // The ticket is sent with this stored id; nothing in this class reads the spBusiness
        // selection.
        businessId = PrefsUtils(this@GenerateTicketActivity).businessId

        ticketTypeList.add("Technical Support")
        ticketTypeList.add("Sales Support")
        ticketTypeList.add("Content Support")
        ticketTypeList.add("Other")

        findViewById<AppCompatSpinner>(R.id.spTicketType).adapter = TicketTypeDropDownAdapter(
            this@GenerateTicketActivity,
            ticketTypeList
        )


        helpSupportViewModel = ViewModelProvider(this@GenerateTicketActivity).get(
            HelpSupportViewModel::class.java)
        // The observer builds the business spinner whenever the LiveData emits a non-null value.
        helpSupportViewModel.getBusinessList(this@GenerateTicketActivity)
            .observe(this@GenerateTicketActivity) {

                if (it != null) {

                    // The emitted value is turned into text with toString and then parsed by Gson
                    // into BusinessDataModel.
                    val result = Gson().fromJson(it.toString(), BusinessDataModel::class.java)
                    val businessModelObj = BusinessModel()
                    businessModelObj.business_id = ""
                    // Builds the label as "- " + select_business string + " -", keeping the prompt
                    // visually distinct from real businesses.
                    businessModelObj.business_name = "- "+ resources.getString(R.string.select_business)+" -"
                    businessList.add(businessModelObj)
                    // Throws if the parsed result has no business_list.
                    businessList.addAll(result?.business_list!!)


                    findViewById<AppCompatSpinner>(R.id.spBusiness).adapter = BusinessDropDownAdapter(
                        this@GenerateTicketActivity,
                        businessList
                    )

                }
            }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // Follows the same validate-then-submit path as generateTicket.
        findViewById<MaterialButton>(R.id.btnGenerateTicket).setOnClickListener {
            if(validateForm()){
                createTicketViewObserver()
            }
        }

        findViewById<MaterialButton>(R.id.btnAddBusinessDetails).setOnClickListener {
            val intent = Intent(this@GenerateTicketActivity, AddBusinessDetailsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns false after showing one toast for the first failing check. The type check is skipped
     * for "Frame": with ticketType "Frame" and selectedTicketType "", only the description is
     * checked. An empty description fails; a null one throws.
     */
    private fun validateForm(): Boolean {

        if(selectedTicketType == "" && ticketType != "Frame"){
            Toast.makeText(this@GenerateTicketActivity, "Select Ticket Type", Toast.LENGTH_SHORT).show()
            return false
        }else if(description!!.isEmpty()){
            Toast.makeText(this@GenerateTicketActivity, "Please Enter Description", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


    /**
     * Sends the ticket through one of two view-model calls. Both show the progress bar and block
     * touches first, and both undo that on every emission, including a null one. A null emission
     * leaves the activity open with no message.
     */
    private fun createTicketViewObserver(){

        findViewById<ProgressBar>(R.id.pbGenerateTicket)?.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops further taps, including repeat submits, until the observer
        // clears it.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Only the exact value "fresh_desk" selects this branch; any other value, or a null
        // prefsUtils, falls through to createTicket.
        if(prefsUtils?.ticketMethod == "fresh_desk"){

            helpSupportViewModel.createFreshDeskTicket(
                this@GenerateTicketActivity,
                imagePath,
                ticketTitle!!,
                description!!,
                businessId!!,
                selectedTicketType,
                audioFile,
                frameId,
                frameFiledValuesList
            )
                .observe(this@GenerateTicketActivity) {
                    findViewById<ProgressBar>(R.id.pbGenerateTicket)?.visibility = View.GONE
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    if (it != null) {

                        // JSONObject throws if the non-null response is not valid JSON text.
                        val responseObj = JSONObject(it)
                        val returnValue = responseObj.optString("id")

                        val bundle = Bundle()
                        bundle.putString("screen_name", "Generate Ticket")
                        bundle.putString("previous_screen_name", "Help & Support")
                        // An attached audio file alone decides whether the event reports "Audio"
                        // or "Text".
                        if(audioFile != null) {
                            bundle.putString("ticket_method", "Audio")
                        }else {
                            bundle.putString("ticket_method", "Text")
                        }
                        bundle.putString("ticket_type",selectedTicketType.lowercase())
                        // This key is logged with the same constant value on every ticket, in both
                        // branches.
                        bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Reduced Anxiety")

                        val preferenceManager = PrefsUtils(this@GenerateTicketActivity)
                        val UserID = preferenceManager.getUserId()
                        bundle.putString("user_ID",UserID)
                        AnalyticsHelper().logEvent(this@GenerateTicketActivity,"generate_ticket_click",bundle)

                        Toast.makeText(
                            this@GenerateTicketActivity,
                            "Ticket Generated Successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        // RESULT_OK is set before finish so a caller that started this screen for
                        // a result sees success.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
        }else {
            // Unlike the other branch, this one passes the frame values as one comma-joined
            // string.
            helpSupportViewModel.createTicket(
                this@GenerateTicketActivity,
                imagePath,
                ticketTitle!!,
                description!!,
                businessId!!,
                selectedTicketType,
                audioFile,
                frameId,
                frameFiledValuesList.joinToString(",")
            )
                .observe(this@GenerateTicketActivity) {
                    findViewById<ProgressBar>(R.id.pbGenerateTicket)?.visibility = View.GONE
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    if (it != null) {


                        val bundle = Bundle()
                        bundle.putString("screen_name", "Generate Ticket")
                        bundle.putString("previous_screen_name", "Help & Support")
                        if(audioFile != null) {
                            bundle.putString("ticket_method", "Audio")
                        }else {
                            bundle.putString("ticket_method", "Text")
                        }
                        bundle.putString("ticket_type",selectedTicketType.lowercase())
                        bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Reduced Anxiety")

                        val preferenceManager = PrefsUtils(this@GenerateTicketActivity)
                        val UserID = preferenceManager.getUserId()
                        bundle.putString("user_ID",UserID)
                        AnalyticsHelper().logEvent(this@GenerateTicketActivity,"generate_ticket_click",bundle)

                        Toast.makeText(
                            this@GenerateTicketActivity,
                            "Ticket Generated Successfully",
                            Toast.LENGTH_SHORT
                        ).show()

                        // This branch opens HelpSupportActivity and finishes instead of returning
                        // a result to the caller.
                        val intent =
                            Intent(this@GenerateTicketActivity, HelpSupportActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
        }
    }


    /**
     * Uses add rather than replace, so step one stays underneath; addToBackStack makes the count
     * 1, which is what onBackPressed checks to return to step one.
     */
    fun changeFragment() {
        val selectSubCategoryFrg = HelpSupportTwoFrg()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.ltContainer, selectSubCategoryFrg)
            addToBackStack(null)
        }.commit()
        findViewById<AppCompatTextView>(R.id.txtStep).text = "2/2"
        findViewById<TextView>(R.id.txtTitle).text = selectedTicketType
        findViewById<View>(R.id.viewOne).setBackgroundResource(R.drawable.bg_setp_selected)
        findViewById<View>(R.id.viewTwo).setBackgroundResource(R.drawable.bg_setp_selected)
    }

    /**
     * Public entry point with the same guard as the submit button, so a ticket is never sent
     * without passing validateForm.
     */
    fun generateTicket(){
        if(validateForm()){
            createTicketViewObserver()
        }
    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resets the title before checking the back stack. With count 1 after changeFragment, back
     * pops to step one and sets the indicator to "1/2". With count 0, including the "Frame" path,
     * the activity handles back normally.
     */
    override fun onBackPressed() {
        findViewById<TextView>(R.id.txtTitle).text = "Generate Ticket"
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            supportFragmentManager.popBackStack()
            findViewById<AppCompatTextView>(R.id.txtStep).text = "1/2"
            findViewById<View>(R.id.viewOne).setBackgroundResource(R.drawable.bg_setp_selected)
            findViewById<View>(R.id.viewTwo).setBackgroundResource(R.drawable.bg_setp_un_selected)
        }else{
            super.onBackPressed()
        }
    }


    /**
     * Spinner adapter over BusinessModel rows, each showing a name taken from the shared business
     * list.
     */
    class BusinessDropDownAdapter(
        val context: Context,
        var businessList: ArrayList<BusinessModel>
    ) : BaseAdapter() {
        /**
         * Inflater is fetched once from the context's system service and reused for every row.
         */
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return businessList.size
        }

        /**
         * Returns the BusinessModel at that position, so callers must cast it back.
         */
        override fun getItem(position: Int): Any? {
            return businessList[position]
        }

        /**
         * Uses the position as the id because the rows carry no stable id of their own.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Standard view-holder reuse: a new row is inflated and tagged with its holder only when
         * convertView is null, and recycled rows read the holder back from the tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val vh: ItemHolder
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_business_spinner, parent, false)
                vh = ItemHolder(view)
                view?.tag = vh
            } else {
                view = convertView
                vh = view.tag as ItemHolder
            }

            // Falls back to business_type_name when business_name is empty; a null business_name
            // throws because of the force-unwrap.
            if(businessList[position].business_name!!.isNotEmpty()) {
                vh.txtBusinessName.text = businessList[position].business_name
            }else{
                vh.txtBusinessName.text = businessList[position].business_type_name
            }

            return view
        }

        class ItemHolder(row: View?) {
            /**
             * The cast throws if the inflated row has no txtBusinessName view.
             */
            val txtBusinessName: AppCompatTextView = row?.findViewById(R.id.txtBusinessName) as AppCompatTextView
        }
    }



    /**
     * Reuses the business row layout and holder pattern to show plain ticket-type strings; its
     * businessList property holds those strings.
     */
    class TicketTypeDropDownAdapter(
        val context: Context,
        var businessList: ArrayList<String>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return businessList.size
        }

        override fun getItem(position: Int): Any? {
            return businessList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val vh: ItemHolder
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_business_spinner, parent, false)
                vh = ItemHolder(view)
                view?.tag = vh
            } else {
                view = convertView
                vh = view.tag as ItemHolder
            }

            // Both branches set the same text, so empty strings display as blank rows.
            if(businessList[position].length > 0) {
                vh.txtBusinessName.text = businessList[position]
            }else{
                vh.txtBusinessName.text = businessList[position]
            }

            return view
        }

        class ItemHolder(row: View?) {
            val txtBusinessName: AppCompatTextView = row?.findViewById(R.id.txtBusinessName) as AppCompatTextView
        }
    }
}
