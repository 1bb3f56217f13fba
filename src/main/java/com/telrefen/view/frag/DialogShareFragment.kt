/*
 * Shows a full-screen dialog where the user picks one Facebook page from the request's page list,
 * writes a caption and an optional date and time, and then hands the filled-in request to the
 * hosting DownloadsDetailsActivity. The fragment reads a ScheduleShareRequest from its arguments
 * and passes the same object to the nested adapter. The adapter writes the chosen page's id and
 * token into it and, for Instagram, looks up the linked business account through the Graph API. It
 * then calls back into the fragment to enable or dim the create button. The date picker chains
 * into the time picker, which fills the schedule field.
 */
package com.telrefen.view.frag

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.DownloadsDetailsActivity
import com.telrefen.view.model.ScheduleShareRequest
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The host activity must be a DownloadsDetailsActivity, because both the adapter and the create
 * button call into it.
 */
class DialogShareFragment() : DialogFragment() {
    lateinit var activity: DownloadsDetailsActivity
        private set

    /**
     * Used when the dialog is built in code. Recreation by the fragment manager goes through the
     * no-argument constructor instead, and onCreate covers that case.
     */
    constructor(activity: DownloadsDetailsActivity) : this() {
        this.activity = activity
    }

    /**
     * These defaults are overwritten with the current time in onViewCreated, so the pickers open
     * at "now". selectedMonth holds Calendar's zero-based month, which is what DatePickerDialog
     * expects.
     */
    var userDateFormat = "dd MMM yyyy"
    var selectedDate: Int? = 1
    var selectedMonth: Int? = 1
    var selectedYear: Int? = 2000
    var selectedDateString: String?=""
    var selectedMonthString: String?=""
    var hour: Int? = 0
    var minutes: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the fragment manager (rotation, process restore), it serves the activity it is attached to.
        if (!::activity.isInitialized) activity = requireActivity() as DownloadsDetailsActivity
        // Uses a full-screen dialog theme instead of the default floating window.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_share_frag,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click listeners read scheduleRequest only when they fire, so assigning it below
        // still happens before any click can use it.
        onViewClick()



        // The arguments must carry a parcelable under "scheduleRequest"; if it is missing, the !!
        // throws NullPointerException.
        scheduleRequest = arguments?.getParcelable("scheduleRequest")!!
        if (scheduleRequest.post_type == "instagram") {
            view.findViewById<TextView>(R.id.txtTitlePage).text = "Select your instagram business"
        } else {
            view.findViewById<TextView>(R.id.txtTitlePage).text = "Select your facebook page"
        }
        view.findViewById<RecyclerView>(R.id.rvPages)
            .setLayoutManager(LinearLayoutManager(activity))
        view.findViewById<RecyclerView>(R.id.rvPages)
            .setAdapter(SocialPageAdapter(this, activity, scheduleRequest))
        view.findViewById<RecyclerView>(R.id.rvPages).setHasFixedSize(true)

        val calendar = Calendar.getInstance()
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minutes = calendar.get(Calendar.MINUTE)
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH)
        selectedMonth = calendar.get(Calendar.MONTH)
        selectedYear = calendar.get(Calendar.YEAR)

    }

    private fun onViewClick() {
        view?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dismiss()
        }
        view?.findViewById<EditText>(R.id.etSchedule)?.setOnClickListener {
            datePickerDialog()
        }
        view?.findViewById<Button>(R.id.btnCreate)?.setOnClickListener {
            val bundle = Bundle().apply {
                putString("social_media_posts", if (scheduleRequest.post_type == "instagram" )
                    "Instagram Business" else "Facebook Page")
            }
            // subscription_status is logged only when the preference is set: "Y" becomes
            // "subscribed", and any other non-empty value becomes "non_subscribed".
            if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
                val subscription_status =
                    if (PrefsUtils(requireContext()).isBusinessSubscribe == "Y")
                        "subscribed"
                    else "non_subscribed"

                bundle.putString("subscription_status", subscription_status)
            }

            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability")
            bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
            AnalyticsHelper.getInstance().logEvent(
                requireActivity(), "social_media_create_click", bundle)
            scheduleRequest.caption = "${view?.findViewById<EditText>(R.id.etCaption)?.text}"
            // An empty schedule field means post now. The current time is formatted in the same
            // "yyyy-MM-dd HH:mm:ss" layout that the pickers produce.
            if ("${view?.findViewById<EditText>(R.id.etSchedule)?.text}".isEmpty()) {
                val date: String =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                scheduleRequest.schedule_date = "$date"
            } else {
                scheduleRequest.schedule_date =
                    "${view?.findViewById<EditText>(R.id.etSchedule)?.text}"
            }
            // A Facebook post is always handed on. Any other type is handed on only when the
            // Instagram lookup has stored an ig_user_id. The dialog closes in every case.
            if (scheduleRequest.post_type == "facebook") {
                activity.postInSchedule(scheduleRequest)
            } else if (!scheduleRequest.ig_user_id.isNullOrEmpty()) {
                activity.postInSchedule(scheduleRequest)
            }
            dismiss()
        }
    }

    /**
     * Called by the adapter after a page is chosen. It stores the updated request, then enables
     * the create button at full opacity or disables it dimmed to half.
     */
    private fun selectedPage(isSelected: Boolean, scheduleRequest: ScheduleShareRequest) {
        this.scheduleRequest = scheduleRequest
        if (isSelected) {
            view?.findViewById<Button>(R.id.btnCreate)?.isEnabled = true
            view?.findViewById<Button>(R.id.btnCreate)?.alpha = 1f
        } else {
            view?.findViewById<Button>(R.id.btnCreate)?.isEnabled = false
            view?.findViewById<Button>(R.id.btnCreate)?.alpha = 0.5f
        }

    }


    /**
     * string is the date part from datePickerDialog. The 24-hour picker adds zero-padding, and
     * seconds are always ":00". For example, hourOfDay 7 and minute 5 become "07:05:00", so the
     * field shows the date, a space, and that time.
     */
    private fun timePickerDialog(string: String) {
        requireActivity().let {
            val timePicker = TimePickerDialog(it, AlertDialog.THEME_HOLO_DARK,
                TimePickerDialog.OnTimeSetListener { picker, hourOfDay, minute ->
                    val hr = if (hourOfDay < 10) "0$hourOfDay" else "$hourOfDay"
                    val min = if (minute < 10) "0$minute" else "$minute"
                    var time = "$hr:$min" + ":00"
                    view?.findViewById<EditText>(R.id.etSchedule)?.setText("$string $time")

                }, hour!!, minutes!!, true)
            timePicker.show()
        }
    }

    /**
     * Opens at the stored day, month and year. Choosing a date immediately opens the time picker.
     */
    fun datePickerDialog() {
        requireActivity().let {
            val datePickerDialog = DatePickerDialog(
                it,
                AlertDialog.THEME_HOLO_DARK,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val mon = monthOfYear + 1
                    selectedDateString = if (dayOfMonth < 10) "0$dayOfMonth" else "$dayOfMonth"
                    selectedMonthString = if (mon < 10) "0$mon" else "$mon"
                    timePickerDialog("$year-${selectedMonthString}-$selectedDateString")
                }, selectedYear!!, selectedMonth!!, selectedDate!!
            )
            // Days before today cannot be chosen. Only the date is limited; the time picker
            // accepts any hour.
            datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis - 10000
            datePickerDialog.show()
        }
    }

    /**
     * Lists the request's fb_pages as radio rows, with exactly one selectedPos. Binding the
     * selected row is what records the page on the request, so every selection change goes through
     * notifyItemChanged.
     */
    class SocialPageAdapter(
        val frag: DialogShareFragment,
        val activity: DownloadsDetailsActivity,
        private val scheduleRequest: ScheduleShareRequest
    ) :
        RecyclerView.Adapter<SocialPageAdapter.Holder>() {

        /**
         * Starts at 0, so the first page is preselected and bound as the chosen one as soon as the
         * list appears.
         */
        var selectedPos = 0

        // One view type per position, so a holder is never reused for another row
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(
                    R.layout.row_social_page, parent,
                    false
                )
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = scheduleRequest.fb_pages[position]!!
            holder.name.text = item.name
            // The old listener is removed before isChecked is set, so checking a row during
            // binding does not trigger the listener and call notifyItemChanged from inside a bind.
            holder.rbSelected.setOnCheckedChangeListener(null)
            if (selectedPos == position) {
                holder.rbSelected.isChecked = true
                scheduleRequest.fb_page_id = item.id
                scheduleRequest.fb_page_token = item.access_token
                // For Instagram, the page's instagram_business_account field is requested on each
                // bind of the selected row. The create button is enabled or dimmed only when the
                // asynchronous callback arrives.
                if (scheduleRequest.post_type == "instagram") {
                    val parameters = Bundle().apply {
                        putString("fields", "instagram_business_account")
                    }
                    val instaReq = GraphRequest(
                        scheduleRequest.accessToken,
                        "/${item.id}",
                        parameters,
                        HttpMethod.GET,
                        object : GraphRequest.Callback {
                            override fun onCompleted(response: GraphResponse) {
                                // A failed lookup (no network, expired token) has no body and counts as unlinked.
                                val res = response.jsonObject
                                if (res != null && res.has("instagram_business_account")) {

                                    // The business account id returned by the lookup is stored on
                                    // the request. The create button checks for this value before
                                    // posting to Instagram.
                                    scheduleRequest.ig_user_id =
                                        res.getJSONObject("instagram_business_account")
                                            .getString("id")

                                    frag.selectedPage(true, scheduleRequest)
                                } else {
                                    Toast.makeText(
                                        activity,
                                        "Instagram business not connected with this page",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    frag.selectedPage(false,scheduleRequest )
                                }

                            }
                        })
                    instaReq.executeAsync()
                }else{
                    // A Facebook page needs no lookup, so selecting it enables the create button
                    // straight away.
                    frag.selectedPage(true,scheduleRequest )
                }


            } else holder.rbSelected.isChecked = false

            if (scheduleRequest.post_type == "instagram") {
                holder.icon.setImageResource(R.drawable.ic_instagram_circle)
            } else holder.icon.setImageResource(R.drawable.ic_facebook_circle)

            // Redraws the previously selected row so it becomes unchecked, then the new row so its
            // bind records the page and runs the lookup.
            holder.itemView.setOnClickListener {
                notifyItemChanged(selectedPos)
                selectedPos = position
                notifyItemChanged(position)
            }

            // Tapping the radio button itself follows the same path as tapping the row.
            holder.rbSelected.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    notifyItemChanged(selectedPos)
                    selectedPos = position
                    notifyItemChanged(position)

                }
            }
        }

        /**
         * Each entry of fb_pages is dereferenced with !! in onBindViewHolder, so a null entry
         * throws when its row is bound.
         */
        override fun getItemCount() = scheduleRequest.fb_pages.size

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name: TextView = itemView.findViewById(R.id.txtPageName)
            val icon: AppCompatImageView = itemView.findViewById(R.id.imgPage)
            val rbSelected:RadioButton=itemView.findViewById(R.id.rbPage)
        }
    }

    /**
     * Holds an empty request until onViewCreated assigns the argument. After that, the fragment
     * and the adapter share one instance, and selectedPage reassigns it to that same object.
     */
    private var scheduleRequest: ScheduleShareRequest = ScheduleShareRequest()
}
