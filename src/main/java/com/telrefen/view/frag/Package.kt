/*
 * Shows one subscription package and sends the user to checkout when they pick it. The fragment
 * reads the package and its payment flags from its arguments, then fills in the name, title,
 * price, savings row and description list. It then sets the active or trial status and wires the
 * select button and the whole card to the same checkout path. onViewCreated must run initView
 * before onClickView, because the click handlers read fields that initView sets. A click logs an
 * analytics event chosen by package validity, then either asks the host PackageActivity to start
 * Stripe or opens PaymentActivity and finishes the host.
 */
package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.activity.PaymentActivity
import com.telrefen.view.adapter.PackageDescriptionAdapter
import com.telrefen.view.model.PackageModel
import com.telrefen.view.viewmodel.PaymentViewModel
import com.google.android.material.button.MaterialButton

class Package : Fragment() {
    /**
     * Stays null until initView builds it, which is why the trial check in manageSelectedPackage
     * reaches it through a safe call.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * Replaced by the "packageModel" argument in initView, and read by every display step and both
     * click handlers.
     */
    var packageModel = PackageModel()
    var businessId: String? = ""
    var packData = PackageModel()
    /**
     * Starts as a plain instance and is replaced in initView by the copy that ViewModelProvider
     * scopes to this fragment.
     */
    var paymentViewModel = PaymentViewModel()
    var orderTotal: String? = ""
    var currencyType: String? = ""
    var androidPackId: String? = ""
    var orderNumber: String? = ""
    /**
     * Holds "Y" when the Stripe flow should be used for users whose country is neither empty nor
     * IN.
     */
    var isUsedStripe: String? = ""
    /**
     * Holds "Y" when the Stripe flow should be used for users whose country is empty or IN.
     */
    var isUsedStripeIndia: String? = ""
    /**
     * Passed on unchanged as the "eventFrom" extra to PaymentActivity.
     */
    var eventFrom: String = ""
    /**
     * Sent as previous_screen_name in both analytics events.
     */
    var previousScreen: String = ""
    /**
     * Added to the PaymentActivity intent only on the select-button path where the country is
     * empty or IN.
     */
    var previousEventName: String = ""

    private fun initView() {
        prefsUtils = PrefsUtils(requireActivity())
        val bundle: Bundle? = this.arguments
        // The casts to non-null PackageModel and the !! assertions below mean that arguments must
        // contain packageModel, packData, eventFrom, previousScreen and previousEventName, or
        // initView throws.
        packageModel = bundle?.getSerializable("packageModel") as PackageModel
        businessId = bundle?.getString("businessId")
        packData = bundle?.getSerializable("packData") as PackageModel
        isUsedStripe = bundle?.getString("isUsedStripe")
        isUsedStripeIndia = bundle?.getString("isUsedStripeIndia")
        eventFrom = bundle?.getString("eventFrom")!!
        previousScreen = bundle?.getString("previousScreen")!!
        previousEventName = bundle?.getString("previousEventName")!!

        androidPackId = packageModel.android_pkg_id
        // ViewModelProvider(this) returns the instance owned by this fragment, so it survives
        // configuration changes rather than being rebuilt.
        paymentViewModel =
            ViewModelProvider(this).get(PaymentViewModel::class.java)

        // view is set here because initView runs from onViewCreated, so these safe calls reach
        // real widgets.
        view?.findViewById<AppCompatTextView>(R.id.txtPackageName)?.text = packageModel.package_name

        // package_title must be non-null. An empty title hides the row, and a non-empty one is
        // rendered as HTML.
        if (packageModel.package_title!!.isNotEmpty()) {
            view?.findViewById<AppCompatTextView>(R.id.txtPackageTitle)?.visibility = View.VISIBLE
            // API 24 and later use the fromHtml overload that takes flags, while older versions
            // use the single-argument form. Both paths show the markup as styled text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view?.findViewById<AppCompatTextView>(R.id.txtPackageTitle)?.text =
                    Html.fromHtml(packageModel.package_title!!, Html.FROM_HTML_MODE_COMPACT)
            } else {
                view?.findViewById<AppCompatTextView>(R.id.txtPackageTitle)?.text =
                    Html.fromHtml(packageModel.package_title!!)
            }
        } else {
            view?.findViewById<AppCompatTextView>(R.id.txtPackageTitle)?.visibility = View.GONE
        }

        // pkg_dsp_data must be non-null and may contain HTML markup, which appears in the price
        // line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view?.findViewById<AppCompatTextView>(R.id.txtPackagePrice)?.text = Html.fromHtml(
                packageModel.pkg_dsp_data!!,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            view?.findViewById<AppCompatTextView>(R.id.txtPackagePrice)?.text =
                Html.fromHtml(packageModel.pkg_dsp_data!!)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view?.findViewById<AppCompatTextView>(R.id.txtSaveAmount)?.text = Html.fromHtml(
                packageModel.saving_amt!!,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            view?.findViewById<AppCompatTextView>(R.id.txtSaveAmount)?.text =
                Html.fromHtml(packageModel.saving_amt!!)
        }
        // This is an exact string match, so "0" hides the savings row, while "0.00" or "" still
        // shows it.
        if (packageModel.saving_amt == "0") {
            view?.findViewById<LinearLayoutCompat>(R.id.linSaveAmmount)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.linSaveAmmount)?.visibility = View.VISIBLE
        }

        // The description list is vertical, and its adapter receives package_description as given.
        view?.findViewById<RecyclerView>(R.id.rvPackDescription)?.layoutManager =
            LinearLayoutManager(requireActivity())
        view?.findViewById<RecyclerView>(R.id.rvPackDescription)?.adapter =
            PackageDescriptionAdapter(
                requireActivity(),
                packageModel.package_description
            )
        // This call runs last, after prefsUtils exists, because manageSelectedPackage reads the
        // trial flag from it.
        manageSelectedPackage(packageModel)
    }

    /**
     * Picks which status widgets to show. A package whose price parses to 0 is treated as a trial:
     * if isTrialUsed is "N", only the select button shows. Otherwise only the status row shows,
     * with a green "active" label and tick when is_active() is "Y", or a red expired message. For
     * example, "0" takes the trial branch, while "499" or a null price takes the paid branch. A
     * price string that cannot be parsed throws NumberFormatException from toFloat.
     */
    @SuppressLint("ResourceAsColor")
    private fun manageSelectedPackage(model: PackageModel) {
        if (model.package_price?.toFloat() == 0f) {
            // A null prefsUtils or isTrialUsed does not equal "N", so it falls into the status
            // branch.
            if (prefsUtils?.isTrialUsed == "N") {
                view?.findViewById<LinearLayoutCompat>(R.id.linPackActive)?.visibility = View.GONE
                view?.findViewById<MaterialButton>(R.id.btnSelectPackage)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.linPackActive)?.visibility = View.VISIBLE
                view?.findViewById<MaterialButton>(R.id.btnSelectPackage)?.visibility = View.GONE
                if (model.is_active() == "Y") {
                    view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)?.text =
                        resources.getString(R.string.active)
                    view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)
                        ?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGreen))
                    view?.findViewById<AppCompatImageView>(R.id.imgRight)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.imgRight)?.visibility = View.GONE
                    view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)?.text =
                        resources.getString(R.string.your_trial_expired)
                    view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)
                        ?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorRed))
                }

            }
        } else {
            // Paid packages always keep the select button and show the status row only while
            // is_active() is "Y".
            view?.findViewById<MaterialButton>(R.id.btnSelectPackage)?.visibility = View.VISIBLE
            if (model.is_active() == "Y") {
                view?.findViewById<LinearLayoutCompat>(R.id.linPackActive)?.visibility = View.VISIBLE
                view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)?.text =
                    resources.getString(R.string.active)
                view?.findViewById<AppCompatTextView>(R.id.txtActiveMessage)
                    ?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGreen))
                view?.findViewById<AppCompatImageView>(R.id.imgRight)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.linPackActive)?.visibility = View.GONE
            }
        }
    }

    /**
     * Gives the select button and the card the same behaviour: log an analytics event, then start
     * the payment flow. It must run after initView, since it reads packageModel, the Stripe flags
     * and prefsUtils.
     */
    private fun onClickView() {
        view?.findViewById<MaterialButton>(R.id.btnSelectPackage)?.setOnClickListener {
            // package_validity must be non-null. "365" is checked first, so "365 days" logs the
            // annual event and "30 days" logs the monthly one. A value containing neither string
            // logs nothing but still proceeds to payment.
            if (packageModel.package_validity!!.contains("365")) {
                annualSubBtnEvent()
            } else if (packageModel.package_validity!!.contains("30")) {
                monthlySubBtnEvent()
            }

            // countryIso must be non-null, because the result of isEmpty is asserted with !!. An
            // empty value or "IN" in any case selects the India flag below.
            if (prefsUtils?.countryIso?.isEmpty()!! || prefsUtils?.countryIso.equals(
                        "IN",
                        ignoreCase = true
                    )
            ) {
                // With Stripe, the host PackageActivity starts the payment using the package id,
                // and this screen stays open.
                if (isUsedStripeIndia == "Y") {
                    (requireActivity() as PackageActivity).initStripePayment(packageModel.id)
                } else {
                    val intent =
                        Intent(
                            requireActivity(),
                            PaymentActivity::class.java
                        )
                    // With FLAG_ACTIVITY_FORWARD_RESULT, whatever PaymentActivity returns goes to
                    // the caller of the host activity. This matches finishing the host right after
                    // startActivity.
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    intent.putExtra("businessId", businessId)
                    intent.putExtra("packId", packageModel.id)
                    // The GST number, business name and address come from the host. The cast
                    // throws ClassCastException if the fragment is placed in any other activity.
                    intent.putExtra("gstNumber", (requireActivity() as PackageActivity).gstNumber)
                    intent.putExtra(
                        "gstBusinessName",
                        (requireActivity() as PackageActivity).businessName
                    )
                    intent.putExtra("gstAddress", (requireActivity() as PackageActivity).gstAddress)
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra("eventFrom", eventFrom)
                    intent.putExtra("previousEventName", previousEventName)
                    intent.putExtra("offer", (requireActivity() as PackageActivity).offer)
                    startActivity(intent)
                    // Finishing the host removes the package screen, so going back from payment
                    // skips it.
                    activity?.finish()
                }
            } else {
                // Other countries follow the same branching but use isUsedStripe.
                if (isUsedStripe == "Y") {
                    (requireActivity() as PackageActivity).initStripePayment(packageModel.id)
                } else {
                    val intent =
                        Intent(
                            requireActivity(),
                            PaymentActivity::class.java
                        )
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    intent.putExtra("businessId", businessId)
                    intent.putExtra("packId", packageModel.id)
                    intent.putExtra("gstNumber", (requireActivity() as PackageActivity).gstNumber)
                    intent.putExtra(
                        "gstBusinessName",
                        (requireActivity() as PackageActivity).businessName
                    )
                    intent.putExtra("gstAddress", (requireActivity() as PackageActivity).gstAddress)
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra("eventFrom", eventFrom)
                    intent.putExtra("offer", (requireActivity() as PackageActivity).offer)
                    startActivity(intent)
                    activity?.finish()
                }
            }
        }

        // A tap anywhere on the card starts the same flow as the select button, so changes to one
        // handler need matching changes to the other.
        view?.findViewById<CardView>(R.id.cardMain)?.setOnClickListener {
            if (packageModel.package_validity!!.contains("365")) {
                annualSubBtnEvent()
            } else if (packageModel.package_validity!!.contains("30")) {
                monthlySubBtnEvent()
            }

            if (prefsUtils?.countryIso?.isEmpty()!! || prefsUtils?.countryIso.equals(
                    "IN",
                    ignoreCase = true
                )
            ) {
                if (isUsedStripeIndia == "Y") {
                    (requireActivity() as PackageActivity).initStripePayment(packageModel.id)
                } else {
                    val intent =
                        Intent(
                            requireActivity(),
                            PaymentActivity::class.java
                        )
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    intent.putExtra("businessId", businessId)
                    intent.putExtra("packId", packageModel.id)
                    intent.putExtra("gstNumber", (requireActivity() as PackageActivity).gstNumber)
                    intent.putExtra(
                        "gstBusinessName",
                        (requireActivity() as PackageActivity).businessName
                    )
                    intent.putExtra("gstAddress", (requireActivity() as PackageActivity).gstAddress)
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra("eventFrom", eventFrom)
                    intent.putExtra("offer", (requireActivity() as PackageActivity).offer)
                    startActivity(intent)
                    activity?.finish()
                }
            } else {
                if (isUsedStripe == "Y") {
                    (requireActivity() as PackageActivity).initStripePayment(packageModel.id)
                } else {
                    val intent =
                        Intent(
                            requireActivity(),
                            PaymentActivity::class.java
                        )
                    intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    intent.putExtra("businessId", businessId)
                    intent.putExtra("packId", packageModel.id)
                    intent.putExtra("gstNumber", (requireActivity() as PackageActivity).gstNumber)
                    intent.putExtra(
                        "gstBusinessName",
                        (requireActivity() as PackageActivity).businessName
                    )
                    intent.putExtra("gstAddress", (requireActivity() as PackageActivity).gstAddress)
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra("eventFrom", eventFrom)
                    intent.putExtra("offer", (requireActivity() as PackageActivity).offer)
                    startActivity(intent)
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Sends "annual_subscription_click" with the screen name, previous screen and a fixed category
     * label. AnalyticsHelper receives the same bundle and the user id read through a new
     * PrefsUtils, and both calls need the fragment to be attached.
     */
    fun annualSubBtnEvent() {
        val data = Bundle().apply {
            putString("screen_name", "Select Package")
            putString("previous_screen_name", previousScreen)
            putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Information")
        }
        AnalyticsHelper(
            data,
            PrefsUtils(requireActivity()).getPreference(
                AppGlobals.PreferencesGlobal.userID,
                "user_ID"
            ).toString()
        ).logEvent(
            requireActivity(),
            "annual_subscription_click", data
        )
    }

    /**
     * Works like annualSubBtnEvent but sends "monthly_subscription_click" with a different element
     * label.
     */
    fun monthlySubBtnEvent() {
        val data = Bundle().apply {
            putString("screen_name", "Select Package")
            putString("previous_screen_name", previousScreen)
            putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Component Quality")
        }
        AnalyticsHelper(
            data,
            PrefsUtils(requireActivity()).getPreference(
                AppGlobals.PreferencesGlobal.userID,
                "user_ID"
            ).toString()
        ).logEvent(
            requireActivity(),
            "monthly_subscription_click", data
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_package, container, false)
    }

    /**
     * Only calls the superclass and adds no behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView fills the fields and widgets that the click listeners registered by onClickView
        // depend on.
        initView()
        onClickView()
    }
}
