/*
 * Lets the user pick a theme for their business web profile and a link alias, then either previews
 * the profile or publishes it. getData reads the launching intent into eProfileStatus and type,
 * builds alias suggestion chips and fills a two-column theme grid. selectedThemeId and
 * selectedAlias are shared state: the grid, the chips, the alias check and the bottom sheet all
 * write them, and the preview and publish calls read them. Each server call goes through
 * ECardViewModel and hands back a LiveData. The activity swaps a button for a progress bar until
 * the first value arrives.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject

import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.EProfileStatusModel
import com.telrefen.view.model.EprofileTheme
import com.telrefen.view.viewmodel.ECardViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.resources.TextAppearance

import kotlinx.android.synthetic.main.activity_business_profile_theme_link.*

class BusinessProfileThemeLinkActivity : AppCompatActivity() {
    // Created in onCreate before getData and onViewClick run, so every click handler can reach it;
    // the companion helpers also read it through the activity they receive.
    private var eCardViewModel: ECardViewModel? = null
    private var eProfileStatus: EProfileStatusModel? = null
    // Taken from the "type" extra; "publish" turns the main button into a publish button, and any
    // other value makes it a preview button and hides the web link block.
    private var type: String = ""
    // Alias that publish sends to the server; stays empty until a saved alias, a tapped suggestion
    // chip or an available typed alias sets it, and publishing refuses to run while it is empty.
    private var selectedAlias: String = ""
    // Theme id sent with both preview and publish requests; set in getData and changed by taps in
    // the theme grid through selectedTheme.
    private var selectedThemeId: String = ""
    var pdfUrl: String? = ""
    // Stays empty when the intent has no "previousScreen" extra, and is sent as-is in every
    // analytics event.
    var previousScreen: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_profile_theme_link)
        AnalyticsHelper().logScreen(this, "Your e Profile Theme")
        eCardViewModel = ViewModelProvider(this).get(ECardViewModel::class.java)
        getData()
        onViewClick()
    }
    // Logs the theme_previous_publish_click event with the given option; the activity passes
    // "preview" after a preview link arrives and "publish" after the bottom sheet publishes.
    fun sendEvent(option: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", "Your e Profile Theme")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("theme_previous_publish", option)
        bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Marketability")
        bundle.putString("user_ID", PrefsUtils(this).userId)
        AnalyticsHelper().logEvent(this, "theme_previous_publish_click", bundle)
    }

    @SuppressLint("RestrictedApi")
    private fun getData() {
        // The intent must carry a "type" extra: the non-null assertion throws when it is missing,
        // and the cast on the eProfileStatus line below throws in the same way.
        type = intent?.extras?.getString("type")!!
        if (type == "publish")
            btnPreview.text = getString(R.string.publish)
        else {
            ltWebLink.visibility = View.GONE
            btnPreview.text = getString(R.string.preview)
        }
        pdfUrl = intent.getStringExtra("pdfUrl")
        eProfileStatus = intent?.extras?.getSerializable("eProfileStatus") as EProfileStatusModel
        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")
        }
        txtWebLink.text = eProfileStatus?.website_url
        // An already published profile shows its saved alias and hides the edit controls. An
        // unpublished one opens the edit layout straight away. txtEditLink starts hidden in both
        // cases and only appears once an alias is picked or checked.
        if (eProfileStatus?.is_publish == "Y") {
            txtEditLink.visibility = View.GONE
            ltEditLink.visibility = View.GONE
            etLinkAlias.setText(eProfileStatus!!.website_alias)
            selectedAlias = eProfileStatus!!.website_alias
        } else {
            txtEditLink.visibility = View.GONE
            ltEditLink.visibility = View.VISIBLE
        }
        // website_alias_suggestion is a comma-separated list, e.g. "shop,shop1" gives two chips;
        // an empty string adds no chips.
        if (eProfileStatus!!.website_alias_suggestion.isNotEmpty()) {
            for (domain in eProfileStatus!!.website_alias_suggestion.split(",")) {
                val chip = Chip(this)
                chip.text = domain
                chip.minHeight = 32
                chip.setEnsureMinTouchTargetSize(false)
                chip.setTextColor(ContextCompat.getColorStateList(this, R.color.white))
                chip.chipStrokeColor =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorLine))
                chip.chipStrokeWidth = 2.0f
                chip.isCheckable = false
                chip.isClickable = true
                chip.chipBackgroundColor =
                    ContextCompat.getColorStateList(this, R.color.bg_chip)
                chip.setTextAppearance(
                    TextAppearance(
                        this, R.style.chipTextAppearance
                    )
                )
                // Tapping a chip takes its text as the alias without a server check, fills the
                // edit box, shows the rebuilt link and collapses the edit and suggestion layouts.
                chip.setOnClickListener {
                    selectedAlias = chip.text.toString()
                    // replace the last path segment of the web URL with the chosen alias
                    val webUrl = eProfileStatus!!.website_url.split("/")
                    // For a website_url ending in ".../acme", this segment is "acme" and the
                    // tapped alias "shop" produces ".../shop".
                    val businessId = webUrl[webUrl.size - 1]
                    txtWebLink.text =
                        eProfileStatus!!.website_url.replace(businessId, selectedAlias)
                    etLinkAlias.setText(selectedAlias)
                    txtBusinessIdNotAvailable.visibility = View.GONE
                    ltEditLink.visibility = View.GONE
                    ltLinkSuggestions.visibility = View.GONE
                    txtEditLink.visibility = View.VISIBLE
                }
                cgLinkSuggestions.addView(chip)
            }
        }
        // selectedThemeId starts as the saved theme's id, or the first theme's id when none
        // matches, and then follows taps. An empty theme_data leaves it as "".
        if (eProfileStatus!!.theme_data.size > 0)
            selectedThemeId = eProfileStatus!!.theme_data[0].id
        // Index of the pre-selected theme, passed to the adapter so its tick shows on first bind;
        // it stays 0 when theme_id is empty or matches no theme.
        var position = 0
        if (eProfileStatus?.theme_id != "") {
            // The loop does not stop at a match, so if several themes share theme_id the last one
            // wins; e.g. ids [a, b, c] with theme_id "b" give position 1 and selectedThemeId "b".
            for (i in 0 until eProfileStatus?.theme_data!!.size) {
                if (eProfileStatus?.theme_id == eProfileStatus?.theme_data!![i].id) {
                    position = i
                    selectedThemeId = eProfileStatus!!.theme_data[i].id
                }
            }
        }
        // Two vertical columns; the staggered layout lets theme previews of different heights sit
        // side by side.
        rvThemes.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvThemes.adapter = EProfileThemeAdapter(this, eProfileStatus!!.theme_data, position)
        rvThemes.setHasFixedSize(true)
    }

    // Requests a preview URL for the current selectedThemeId and opens
    // BusinessProfilePreviewActivity with it, passing pdfUrl on. The button stays hidden until the
    // LiveData emits.
    private fun getPreviewLink() {
        btnPreview.visibility = View.GONE
        pbPreview.visibility = View.VISIBLE
        eCardViewModel?.getPreviewLink(this, selectedThemeId)?.observe(this) {
            btnPreview.visibility = View.VISIBLE
            pbPreview.visibility = View.GONE
            sendEvent("preview")
            // The response must hold a "preview_url" string; the other screen receives it as "url"
            // along with "from" = "preview".
            val previewUrl = it.get("preview_url").asString
            val intent = Intent(this, BusinessProfilePreviewActivity::class.java)
            intent.putExtra("url", previewUrl)
            intent.putExtra("from", "preview")
            intent.putExtra("pdfUrl", pdfUrl)
            startActivity(intent)
        }
    }

    // Wires the toolbar, the alias edit and save links, and the main button; called once from
    // onCreate after getData has set the button label.
    private fun onViewClick() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Reopens the alias editor after an alias has been picked, so the user can change it.
        txtEditLink.setOnClickListener {
            ltEditLink.visibility = View.VISIBLE
            txtEditLink.visibility = View.GONE
        }
        txtSaveLink.setOnClickListener {
            validateAlias()
        }
        btnPreview.setOnClickListener {
            // The choice rests on the label getData set from type: a label equal to "Preview" in
            // any case requests a preview, and any other label takes the publish path.
            if (btnPreview.text.toString().equals("Preview", true)) {
                getPreviewLink()
            } else {
                // An unpublished profile first goes through the domain bottom sheet; an already
                // published one republishes at once with the current theme and alias.
                if (eProfileStatus?.is_publish == "N")
                    bottomSheetDomain(this@BusinessProfileThemeLinkActivity)
                else
                    publishProfile()
            }
        }

    }

    // Grid adapter for the theme list that keeps a single selected position, marked with the
    // imgSelection tick, and reports each tap back to the activity.
    class EProfileThemeAdapter(
        val activity: BusinessProfileThemeLinkActivity,
        val themeData: ArrayList<EprofileTheme>,
        val selectedPosition: Int
    ) :
        RecyclerView.Adapter<EProfileThemeAdapter.Holder>() {
        /**
         * Starts at the position worked out in getData and is moved by item clicks; the shown tick
         * always follows this value.
         */
        private var selectedPos = selectedPosition

        /**
         * Returning the position as the view type gives each row its own type, so
         * onCreateViewHolder receives the position as viewType.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return themeData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A theme with an empty preview_image shows the plain background colour; otherwise
            // Glide loads the image with that colour as placeholder.
            if (themeData[position].preview_image.isNotEmpty()) {
                Glide.with(activity)
                    .load(themeData[position].preview_image)
                    .apply(RequestOptions.placeholderOf(R.color.colorOnBackground))
                    .into(holder.imgTheme)
            } else
                holder.imgTheme.setImageResource(R.color.colorOnBackground)
            if (selectedPos == position)
                holder.imgSelection.visibility = View.VISIBLE
            else
                holder.imgSelection.visibility = View.GONE
            // The click listener captures the position at bind time. Notifying the old index
            // before moving selectedPos rebinds that row without its tick, and notifying the new
            // index shows the tick there. E.g. moving from 0 to 2 rebinds rows 0 and 2.
            holder.itemView.setOnClickListener {
                notifyItemChanged(selectedPos)
                selectedPos = position
                notifyItemChanged(selectedPos)
                activity.selectedTheme(themeData[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.row_eprofile_theme, parent, false)
            return Holder(view)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgTheme = view.findViewById<AppCompatImageView>(R.id.imgRowTheme)
            val imgSelection = view.findViewById<AppCompatImageView>(R.id.imgSelection)
        }
    }

    // Publishes with the current theme and alias. An empty alias or a visible "not available"
    // warning stops the call with a toast, so an alias that failed the check is never sent.
    private fun publishProfile() {
        if (selectedAlias.isNotEmpty()) {
            if (txtBusinessIdNotAvailable.visibility == View.VISIBLE) Toast.makeText(
                this,
                "Your business Web Profile Domain not available, Please try with different Domain",
                Toast.LENGTH_SHORT
            ).show()
            else {
                pbPreview.visibility = View.VISIBLE
                btnPreview.visibility = View.GONE
                eCardViewModel?.publishProfile(this@BusinessProfileThemeLinkActivity, selectedThemeId,selectedAlias)
                    ?.observe(this) {
                        btnPreview.visibility = View.VISIBLE
                        pbPreview.visibility = View.GONE
                        // A null response only restores the button; a non-null one returns
                        // RESULT_OK to the caller and closes the screen.
                        it?.let {
                            setResult(RESULT_OK, Intent())
                            finish()
                        }
                    }
            }
        } else {
            Toast.makeText(this, "Please add your business ID", Toast.LENGTH_SHORT).show()
        }
    }

    // Called by the adapter on each tap; only the id is kept, and preview and publish read it
    // later.
    private fun selectedTheme(eprofileTheme: EprofileTheme) {
        selectedThemeId = eprofileTheme.id
    }

    // Checks the typed alias with the server. On "Y" it becomes selectedAlias and the link and
    // layouts update as for a chip tap; on anything else the "not available" text shows, which
    // also blocks publishProfile.
    private fun validateAlias() {
        if (etLinkAlias.text.toString().isNotEmpty()) {
            pbSave.visibility = View.VISIBLE
            txtSaveLink.visibility = View.GONE
            eCardViewModel?.validateLinkAlias(this, etLinkAlias.text.toString())
                ?.observe(this) { response ->
                    pbSave.visibility = View.GONE
                    txtSaveLink.visibility = View.VISIBLE
                    if (response.get("is_website_alias_avail").asString == "Y") {
                        selectedAlias = etLinkAlias.text.toString()
                        // Same last-segment swap as the chip handler, using the typed text as the
                        // new segment.
                        val webUrl = eProfileStatus!!.website_url.split("/")
                        val businessId = webUrl[webUrl.size - 1]
                        txtWebLink.text =
                            eProfileStatus!!.website_url.replace(businessId, selectedAlias)
                        txtBusinessIdNotAvailable.visibility = View.GONE
                        ltEditLink.visibility = View.GONE
                        ltLinkSuggestions.visibility = View.GONE
                        txtEditLink.visibility = View.VISIBLE
                    } else
                        txtBusinessIdNotAvailable.visibility = View.VISIBLE
                }
        } else
            Toast.makeText(this, "Please add Business Id...", Toast.LENGTH_SHORT).show()
    }

    // Only request code 999 with RESULT_OK and a "paymentStatus" extra of "Success" acts: it
    // stores the subscription flag in PrefsUtils and then publishes. Every other result is
    // ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                if (data?.getStringExtra("paymentStatus") == "Success") {
                    PrefsUtils(this).setIsBusinessSubscribe("Y")
                    publishProfile()
                }
            }
        }
    }

    // Builds the domain bottom sheet shown before a first publish. Save runs the alias check in
    // onDomainSaveClick, a taken alias loads suggestion chips, and an available or tapped one sets
    // selectedAlias and shows the publish button.
    private fun bottomSheetDomain(activity: Activity) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        val view =
            activity.layoutInflater.inflate(R.layout.bottom_sheet_web_profile_domain, null)
        bottomSheetDialog.setContentView(view)
        // bottom sheet with custom Height
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.state = 3
        val layoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The sheet takes the screen height divided by 1.3, e.g. 2000 px gives 1538 px.
        layoutParams.height = (displayMetrics.heightPixels / 1.3).toInt()
        val btnSave = view.findViewById<MaterialButton>(R.id.btnSave)
        val btnPublishPay = view.findViewById<MaterialButton>(R.id.btnPublish)
        val etDomain = view.findViewById<EditText>(R.id.etDomain)
        val progressBar = view.findViewById<ProgressBar>(R.id.pbSaveDomain)
        val webLink = view.findViewById<TextView>(R.id.txtWebUrl)
        val txtDomainNotAvailable = view.findViewById<TextView>(R.id.txtDomainNotAvailable)
        val ltEditDomain = view.findViewById<RelativeLayout>(R.id.ltEditDomain)
        val ltDomainSuggestions = view.findViewById<LinearLayout>(R.id.ltDomainSuggestions)
        val txtEditDomain = view.findViewById<TextView>(R.id.txtEditDomain)
        val cgDomainSuggestions = view.findViewById<ChipGroup>(R.id.cgDomainSuggestions)
        val closeImg = view.findViewById<AppCompatImageView>(R.id.imgCloseBs)
        val txtMessageTwo = view.findViewById<TextView>(R.id.txtMessageTwo)
        val pbPublish = view.findViewById<ProgressBar>(R.id.pbPublish)
        // Every view the later steps need is passed explicitly, because the companion helpers hold
        // no reference to the sheet.
        btnSave.setOnClickListener {
            onDomainSaveClick(
                etDomain,
                progressBar,
                btnSave,
                this,
                webLink,
                txtDomainNotAvailable,
                ltEditDomain,
                ltDomainSuggestions,
                txtEditDomain,
                btnPublishPay,
                txtMessageTwo,
                activity,
                cgDomainSuggestions,
                it
            )
        }
        // Publishes with whatever selectedAlias holds, including an alias chosen earlier on the
        // main screen. The progress bar replaces the button until the server answers.
        btnPublishPay.setOnClickListener {
            if (selectedAlias.isNotEmpty()) {
                btnPublishPay.visibility = View.GONE
                pbPublish.visibility = View.VISIBLE
                eCardViewModel?.publishProfile(
                    this, selectedThemeId, selectedAlias
                )
                    ?.observe(this) {
                        btnPublishPay.visibility = View.VISIBLE
                        pbPublish.visibility = View.GONE
                        // Only a non-null response closes the sheet, logs the "publish" event and
                        // finishes with RESULT_OK; a null one leaves the sheet open with the
                        // button back.
                        it?.let {
                            bottomSheetDialog.dismiss()
                            sendEvent("publish")
                            setResult(RESULT_OK, Intent())
                            finish()
                        }
                    }
            } else {
                Toast.makeText(this, "Please Enter Domain", Toast.LENGTH_SHORT).show()
            }

        }
        // Reverses the state set after a successful check: hides publish and the message, and
        // shows the editor and Save again.
        txtEditDomain.setOnClickListener {
            txtEditDomain.visibility = View.GONE
            btnPublishPay.visibility = View.GONE
            txtMessageTwo.visibility = View.GONE
            ltEditDomain.visibility = View.VISIBLE
            btnSave.visibility = View.VISIBLE
        }
        closeImg.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.show()
    }

    // Helpers for the bottom sheet. Being in the companion, they can still read the activity's
    // private eCardViewModel and selectedAlias through the activity argument.
    companion object {

        private fun onDomainSaveClick(
            etDomain: EditText,
            progressBar: ProgressBar,
            btnSave: MaterialButton,
            activity: BusinessProfileThemeLinkActivity,
            webLink: TextView,
            txtDomainNotAvailable: TextView,
            ltEditDomain: RelativeLayout,
            ltDomainSuggestions: LinearLayout,
            txtEditDomain: TextView,
            btnPublishPay: MaterialButton,
            txtMessageTwo: TextView,
            activity1: Activity,
            cgDomainSuggestions: ChipGroup,
            it: View?
        ) {
            // An empty field only shows a toast. Otherwise the trimmed text is sent for checking
            // and Save stays hidden until the response reaches onAliasChecked.
            if (etDomain.text.toString().isNotEmpty()) {
                progressBar.visibility = View.VISIBLE
                btnSave.visibility = View.GONE
                activity.eCardViewModel?.validateLinkAlias(
                    activity, etDomain.text.toString().trim()
                )
                    ?.observe(activity) {
                        onAliasChecked(
                            progressBar,
                            btnSave,
                            activity,
                            etDomain,
                            webLink,
                            txtDomainNotAvailable,
                            ltEditDomain,
                            ltDomainSuggestions,
                            txtEditDomain,
                            btnPublishPay,
                            txtMessageTwo,
                            activity1,
                            cgDomainSuggestions,
                            it
                        )
                    }

            } else
                Toast.makeText(activity, "Please Enter Domain", Toast.LENGTH_SHORT).show()
        }

        /**
         * Runs on each alias-check response. Progress is hidden and Save shown first, so a null
         * response leaves the user able to retry.
         */
        private fun onAliasChecked(
            progressBar: ProgressBar,
            btnSave: MaterialButton,
            activity: BusinessProfileThemeLinkActivity,
            etDomain: EditText,
            webLink: TextView,
            txtDomainNotAvailable: TextView,
            ltEditDomain: RelativeLayout,
            ltDomainSuggestions: LinearLayout,
            txtEditDomain: TextView,
            btnPublishPay: MaterialButton,
            txtMessageTwo: TextView,
            activity1: Activity,
            cgDomainSuggestions: ChipGroup,
            it: JsonObject?
        ) {
            progressBar.visibility = View.GONE
            btnSave.visibility = View.VISIBLE
            it?.let {
                // On "Y" the trimmed text becomes selectedAlias, the link shows it after the fixed
                // web card prefix, and the sheet switches from editing to the publish button.
                if (it.get("is_website_alias_avail").asString == "Y") {
                    activity.selectedAlias =
                        etDomain.text.toString().trim()
                    val webUrl =
                        "https://webcard.example/${
                            etDomain.text.toString().trim()
                        }"
                    webLink.text = webUrl
                    txtDomainNotAvailable.visibility = View.GONE
                    ltEditDomain.visibility = View.GONE
                    ltDomainSuggestions.visibility = View.GONE
                    txtEditDomain.visibility = View.VISIBLE
                    btnSave.visibility = View.GONE
                    btnPublishPay.visibility = View.VISIBLE
                    txtMessageTwo.visibility = View.VISIBLE
                } else {
                    // A taken alias shows the warning and asks for suggestions based on the same
                    // trimmed text.
                    txtDomainNotAvailable.visibility = View.VISIBLE
                    activity.eCardViewModel?.getAliasSuggestion(
                        activity1,
                        etDomain.text.toString().trim()
                    )!!
                        .observe(activity) {
                            it?.let {
                                ltDomainSuggestions.visibility = View.VISIBLE
                                // "alias_suggestion" is a comma-separated string, e.g.
                                // "acme1,acme2" gives two chips. An empty string shows the
                                // suggestion layout but leaves earlier chips in place.
                                val suggestionList =
                                    it.get("alias_suggestion").asString
                                if (suggestionList.isNotEmpty()) {
                                    // Clears earlier chips so repeated failed checks do not stack
                                    // suggestions from older attempts.
                                    cgDomainSuggestions.removeAllViews()
                                    for (domain in suggestionList.split(",")) {
                                        val chip = Chip(activity)
                                        chip.text = domain
                                        chip.minHeight = 32
                                        chip.setEnsureMinTouchTargetSize(false)
                                        chip.setTextColor(
                                            ContextCompat.getColorStateList(
                                                activity, R.color.colorOnPrimary
                                            )
                                        )
                                        chip.chipStrokeColor =
                                            ColorStateList.valueOf(
                                                ContextCompat.getColor(
                                                    activity, R.color.colorOnSurfaceVariant
                                                )
                                            )
                                        chip.chipStrokeWidth = 2.0f
                                        chip.isCheckable = false
                                        chip.isClickable = true
                                        chip.chipBackgroundColor =
                                            ContextCompat.getColorStateList(
                                                activity, R.color.bg_chip
                                            )
                                        chip.setTextAppearance(
                                            TextAppearance(
                                                activity, R.style.chipTextAppearance
                                            )
                                        )
                                        chip.setOnClickListener { it ->
                                            onSuggestionChipClick(
                                                activity,
                                                chip,
                                                webLink,
                                                etDomain,
                                                txtDomainNotAvailable,
                                                ltEditDomain,
                                                ltDomainSuggestions,
                                                txtEditDomain,
                                                btnSave,
                                                btnPublishPay,
                                                txtMessageTwo,
                                                it
                                            )
                                        }
                                        cgDomainSuggestions.addView(chip)

                                    }
                                }
                            }

                        }
                }
            }
        }

        /**
         * Takes the tapped chip's text as selectedAlias without another server check, writes it
         * into the field and link, and puts the sheet into the same publish-ready state as an
         * available alias.
         */
        private fun onSuggestionChipClick(
            activity: BusinessProfileThemeLinkActivity,
            chip: Chip,
            webLink: TextView,
            etDomain: EditText,
            txtDomainNotAvailable: TextView,
            ltEditDomain: RelativeLayout,
            ltDomainSuggestions: LinearLayout,
            txtEditDomain: TextView,
            btnSave: MaterialButton,
            btnPublishPay: MaterialButton,
            txtMessageTwo: TextView,
            it: View
        ) {
            activity.selectedAlias = chip.text.toString()
            val webUrl =
                "https://webcard.example/${activity.selectedAlias}"
            webLink.text = webUrl
            etDomain.setText(activity.selectedAlias)
            txtDomainNotAvailable.visibility = View.GONE
            ltEditDomain.visibility = View.GONE
            ltDomainSuggestions.visibility = View.GONE
            txtEditDomain.visibility = View.VISIBLE
            btnSave.visibility = View.GONE
            btnPublishPay.visibility = View.VISIBLE
            txtMessageTwo.visibility = View.VISIBLE
        }
    }

}
