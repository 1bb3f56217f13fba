/*
 * Shows the user's support tickets and lets them open a new one or call support. The stored
 * ticketMethod picks one of two data paths. For "fresh_desk", paged JSON replies are parsed and
 * appended to TicketAdapter, and the endless scroll listener asks the view model for further
 * pages. Any other value loads one reply that holds counts, the full list for TicketAdapterOld and
 * the rules for creating tickets. The generate button reads those rules, and a successful return
 * from GenerateTicketActivity runs the load again.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.EndlessScrollListener
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.TicketAdapter
import com.telrefen.view.adapter.TicketAdapterOld
import com.telrefen.view.model.ResponseModelFreshDesk
import com.telrefen.view.model.TicketDataModel
import com.telrefen.view.viewmodel.HelpSupportViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import kotlin.math.ceil

/**
 * The scroll listener and the reply observers talk only through these fields: the two flags, the
 * page strings read with toInt, and the ticket-creation values that the non-fresh_desk reply fills
 * in.
 */
class HelpSupportActivity : AppCompatActivity() {
    var isLastPage = false
    var isLoading = false
    var prefsUtils: PrefsUtils? = null
    var ticketAdapter: TicketAdapter? = null
    /**
     * initView replaces this default instance with the ViewModelProvider instance scoped to this
     * activity, and the listener and observers use that replacement.
     */
    var helpSupportViewModel = HelpSupportViewModel()
    var title: String? = ""
    var message: String? = ""
    var overLimitMessage: String? = ""
    /**
     * "Y" lets the generate button go on, and any other value, including this empty start, shows
     * the over-limit dialog.
     */
    var isGenerateTicket: String = ""
    /**
     * Passed unchanged to getTicketList, and nothing shown here assigns it.
     */
    var notificationTrack: String? = ""
    /**
     * Stays "" until the first fresh_desk reply sets it from the reply's total.
     */
    var totalPage: String = ""
    /**
     * Sent as a string to getFreshDeskTicket, and the value "1" tells the observer to clear the
     * list before adding.
     */
    var pageNo: String = "1"

    /**
     * initView starts the first load and builds the adapter, and onClickView then wires buttons
     * that read fields the load fills in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_support)
        initView()
        onClickView()
    }


    private fun initView() {
        prefsUtils = PrefsUtils(this)
        helpSupportViewModel = ViewModelProvider(this).get(HelpSupportViewModel::class.java)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvTicket)
            .layoutManager = linearLayoutManager
        ticketAdapter = TicketAdapter(this)
        findViewById<RecyclerView>(R.id.rvTicket).adapter =
            ticketAdapter
        findViewById<RecyclerView>(R.id.rvTicket).setHasFixedSize(
            true
        )
        // The overrides report the activity's flags to the listener, and loadMoreItems sets
        // isLoading, which the fresh_desk observer clears when a page arrives.
        findViewById<RecyclerView?>(R.id.rvTicket)
            ?.addOnScrollListener(object :
                EndlessScrollListener(linearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun loadMoreItems() {
                    isLoading = true
                    // With pageNo "1" and totalPage "3", this gives "2" and fetches page 2. After
                    // page 3, the next call gives "4", which is more than 3, so isLastPage becomes
                    // true.
                    pageNo = ((pageNo.toInt() + 1).toString())

                    if (pageNo.toInt() <= totalPage.toInt()) {
                        isLastPage = false
                        // The result is not read here, and the page reaches the observer
                        // registered in ticketListObserver, which appends it.
                        helpSupportViewModel.getFreshDeskTicket(this@HelpSupportActivity, pageNo)
                    } else {
                        isLastPage = true
                    }
                }

            })


        ticketListObserver()
    }


    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }


        findViewById<MaterialButton>(R.id.btnGenerateTicket).setOnClickListener {
            // The app's ticket list sends "Y" when the user may still open tickets (Fresh Desk
            // always allows it). Any other value shows the over-limit message instead.
            if (isGenerateTicket == "Y") {
                // A non-empty title means the reply supplied confirmation text, so a dialog asks
                // first. In fresh_desk mode the title stays "", so the form opens directly.
                if (title?.isNotEmpty()!!) {
                    generateTicketConformation()
                } else {
                    val intent = Intent(this, GenerateTicketActivity::class.java)
                    intent.putExtra("ticketType", "Complaint")
                    // Request code 555 is what onActivityResult checks before reloading the list.
                    startActivityForResult(intent, 555)
                }
            } else {
                generateTicketError()
            }
        }

        findViewById<AppCompatImageView>(R.id.imgCall).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("screen_name", "Help & Support")
            bundle.putString("previous_screen_name", "Account Screen")
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            // The analytics event is logged before the sheet opens, so it is counted even if no
            // number is chosen.
            AnalyticsHelper().logEvent(this, "support_phone_click", bundle)
            bottomSheetCall(this)
        }
    }


    /**
     * Each of the two rows dismisses the sheet, logs support_mobile_click with its number and
     * opens the dialer through ACTION_DIAL, which fills in the number without placing the call.
     */
    private fun bottomSheetCall(activity: Activity) {
        val dialog = BottomSheetDialog(activity)
        val view: View = activity.layoutInflater.inflate(R.layout.bottom_sheet_call, null)
        dialog.setContentView(view)
        // view.parent is the container that setContentView placed the layout in, and forcing it to
        // STATE_EXPANDED shows the whole sheet without dragging.
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        view.findViewById<View>(R.id.linMobileOne).setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("support_mobile", "+15555550101")
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "support_mobile_click", bundle)
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "+15555550101")
            startActivity(intent)        }
        view.findViewById<View>(R.id.linMobileTwo).setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("support_mobile", "+15555550102")
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "support_mobile_click", bundle)
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "+15555550102")
            startActivity(intent)        }
        view.findViewById<View>(R.id.imgCloseBs).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun ticketListObserver() {
        // The list stays hidden behind the progress bar until a reply arrives, and each branch's
        // observer reverses this.
        findViewById<ProgressBar>(R.id.pbHelpSupport).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.GONE

        if (prefsUtils?.ticketMethod == "fresh_desk") {
            // Fresh Desk's reply holds the tickets alone (total, results), with no ticket limit:
            // its users may always open one, as the help screen lets them.
            isGenerateTicket = "Y"
            // A reload after a new ticket asks for the first page again; the view model keeps one
            // LiveData, so the observer of the first load hears it.
            pageNo = "1"
            isLastPage = false
            val tickets = helpSupportViewModel.getFreshDeskTicket(this, pageNo)
            // The guard keeps a single observer when ticketListObserver runs again after a new
            // ticket, so each reply is handled once.
            if (!tickets.hasObservers()) tickets.observe(this) {
                isLoading = false
                findViewById<ProgressBar>(R.id.pbHelpSupport).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.VISIBLE
                if (it != null) {
                    val jsonObj = Gson().fromJson(it, ResponseModelFreshDesk::class.java)
                    // Pages hold 30 tickets: a total of 65 gives 65 / 30 = 2.17, which rounds up
                    // to "3".
                    totalPage = ceil((jsonObj.total / 30.0f).toDouble()).toInt().toString()
                    // The first page replaces what the list showed.
                    if (pageNo == "1") ticketAdapter?.ticketList?.clear()
                    // Later pages only append to the existing list.
                    ticketAdapter?.addData(jsonObj.results)
                }
            }
        } else {
            helpSupportViewModel.getTicketList(this, notificationTrack!!).observe(this, { it ->
                findViewById<ProgressBar>(R.id.pbHelpSupport).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.VISIBLE
                if (it != null) {
                    val jsonString = it.toString()
                    // The reply is turned back into a JSON string and parsed in one piece, with no
                    // paging on this path.
                    val ticketList = Gson().fromJson(jsonString, TicketDataModel::class.java)
                    // These values drive the generate button and its two dialogs.
                    isGenerateTicket = ticketList?.is_generate_ticket!!
                    title = ticketList.ticket_generate_title
                    message = ticketList.ticket_generate_message
                    overLimitMessage = ticketList.ticket_generate_limit_over_msg
                    findViewById<AppCompatTextView>(R.id.txtOpen).text =
                        ticketList.open_ticket_count
                    findViewById<AppCompatTextView>(R.id.txtInProgress).text =
                        ticketList.inprogress_ticket_count
                    findViewById<AppCompatTextView>(R.id.txtCompleted).text =
                        ticketList.close_ticket_count
                    // This replaces the layout manager and adapter set in initView, so the scroll
                    // listener's paging does not feed this list.
                    findViewById<RecyclerView>(R.id.rvTicket).layoutManager =
                        LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rvTicket).adapter =
                        TicketAdapterOld(this, ticketList.ticket_list)
                }
            })
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must pick a button. The
     * positive button opens the form with the same 555 request code.
     */
    private fun generateTicketConformation() {
        val dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite)
        dialog.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Generate Ticket") { _, _ ->
                val intent = Intent(this, GenerateTicketActivity::class.java)
                intent.putExtra("ticketType", "Complaint")
                startActivityForResult(intent, 555)
            }.setNegativeButton(resources.getString(R.string.cancel)) { dialog, id -> // Dismiss the dialog
            }


        dialog.show()
    }

    /**
     * Shows only the over-limit message from the last non-fresh_desk reply, with a single cancel
     * button.
     */
    private fun generateTicketError() {
        val dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite)
        dialog.setMessage(overLimitMessage)
            .setCancelable(false)
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, id -> // Dismiss the dialog
            }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the form reloads the list, and a cancelled form leaves it
        // as it was.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            ticketListObserver()
        }
    }
}
