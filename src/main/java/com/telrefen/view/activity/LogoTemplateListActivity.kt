/*
 * Shows logo templates in a three-column grid, filtered by a category chip and a delayed search
 * text, and loaded a page at a time. The category request runs first, and its result rebuilds the
 * chips and calls reload, which clears the list and asks for page 1. Scrolling to the bottom
 * raises pageNo and asks for the next page while nothing is loading and pages remain. categoryId,
 * searchQuery and pageNo are shared by every request, so a chip or search change goes through
 * reload to start again at page 1. Tapping a row opens the web editor or the template editor.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.LogoCategoryData
import com.telrefen.view.model.LogoTemplate
import com.telrefen.view.model.LogoTemplateData
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel

/**
 * The logo templates by category, searchable by tag, a page at a time. A template opens in the
 * template editor, or in the web editor when it has one.
 */
class LogoTemplateListActivity : AppCompatActivity() {
    /**
     * Replaced in initView with the instance from ViewModelProvider, which all later requests use.
     */
    private var customTemplateNewViewModel = CustomTemplateNewViewModel()
    private var notificationTrack = ""
    private var previousScreen = ""
    private var categoryId = ""
    private var categoryName = ""
    private var searchQuery = ""
    /**
     * Pages are numbered from 1, and reload always puts this back to 1.
     */
    private var pageNo = 1
    /**
     * Starting at 1 keeps the scroll listener from asking for more pages until a response sets the
     * real count.
     */
    private var totalPage = 1
    /**
     * Set before each request and cleared only by the page-1 observer, so the scroll listener
     * sends no second request while one is pending.
     */
    private var isLoading = false
    private val logoTemplates = ArrayList<LogoTemplate>()
    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so removeCallbacks can cancel a search that is still waiting.
     */
    private val searchRunnable = Runnable { reload() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo_template_list)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Logo Template")
        // Missing extras become empty strings; notificationTrack is then passed with the category
        // request.
        notificationTrack = intent.getStringExtra("notification_track") ?: ""
        previousScreen = intent.getStringExtra("previousScreen") ?: ""
        customTemplateNewViewModel = ViewModelProvider(this)[CustomTemplateNewViewModel::class.java]
        val rvLogoTemplates = findViewById<RecyclerView>(R.id.rvLogoTemplates)
        rvLogoTemplates.layoutManager = GridLayoutManager(this, 3)
        rvLogoTemplates.adapter = LogoTemplateAdapter()
        rvLogoTemplates.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom of the list. With totalPage 3 and
                // pageNo 1, reaching the bottom makes pageNo 2 and requests it; at pageNo 3
                // nothing more is asked.
                if (!isLoading && pageNo < totalPage && !recyclerView.canScrollVertically(1)) {
                    pageNo++
                    getLogos()
                }
            }
        })
        getCategories()
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatEditText>(R.id.etSearchLogo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so "logo " and "logo" give the same query.
                searchQuery = s.toString().trim()
                // The search waits until typing pauses for half a second.
                searchHandler.removeCallbacks(searchRunnable)
                searchHandler.postDelayed(searchRunnable, 500)
            }
        })
    }

    /** An "All" chip, then one per category; the list loads for the chosen one. */
    private fun getCategories() {
        customTemplateNewViewModel.getLogoCategories(this, notificationTrack).observe(this) {
            val chipGroup = findViewById<ChipGroup>(R.id.cgLogoCategory)
            chipGroup.removeAllViews()
            addChip(chipGroup, "", "All")
            // A null result still leaves the "All" chip, and reload still runs.
            if (it != null) {
                val data = Gson().fromJson(it.toString(), LogoCategoryData::class.java)
                data.logo_template_category_data?.forEach { category -> addChip(chipGroup, category.category_id, category.category_name) }
            }
            reload()
        }
    }

    private fun addChip(chipGroup: ChipGroup, id: String?, name: String?) {
        val chip = Chip(this)
        chip.text = name
        chip.isCheckable = true
        // "All" has the id "", so it is the checked chip while categoryId is still empty.
        chip.isChecked = (id ?: "") == categoryId
        chip.setOnClickListener {
            // categoryName is later sent to the editor as catName.
            categoryId = id ?: ""
            categoryName = name ?: ""
            chip.isChecked = true
            reload()
        }
        chipGroup.addView(chip)
    }

    private fun reload() {
        // Resetting pageNo first makes getLogos register a new observer.
        pageNo = 1
        logoTemplates.clear()
        findViewById<RecyclerView>(R.id.rvLogoTemplates).adapter?.notifyDataSetChanged()
        getLogos()
    }

    private fun getLogos() {
        isLoading = true
        findViewById<ProgressBar>(R.id.pbLogoTemplates).visibility = View.VISIBLE
        val data = customTemplateNewViewModel.getLogos(this, categoryId, pageNo.toString(), searchQuery)
        // Page 1 starts a new LiveData in the view model; the later pages arrive in it.
        if (pageNo != 1) return
        data.observe(this) {
            isLoading = false
            findViewById<ProgressBar>(R.id.pbLogoTemplates).visibility = View.GONE
            if (it != null) {
                val model = Gson().fromJson(it.toString(), LogoTemplateData::class.java)
                // If total_page is missing or not a number, totalPage becomes the current page,
                // which stops further scroll loads; "5" gives 5, while "x" on page 2 gives 2.
                totalPage = model.total_page?.toIntOrNull() ?: pageNo
                model.logo_template_data?.let { list -> logoTemplates.addAll(list) }
                findViewById<RecyclerView>(R.id.rvLogoTemplates).adapter?.notifyDataSetChanged()
            }
            // The empty message is shown after every response, including a null one that adds
            // nothing.
            findViewById<AppCompatTextView>(R.id.txtNoData).visibility = if (logoTemplates.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openTemplate(template: LogoTemplate) {
        // A non-empty esc takes precedence, and the template editor is then not opened.
        if (!template.esc.isNullOrEmpty()) {
            val intent = Intent(this, CustomWebEditActivity::class.java)
            intent.putExtra("esc", template.esc)
            startActivity(intent)
            return
        }
        val intent = Intent(this, EditCustomTemplateActivity::class.java)
        intent.putExtra("type", "logo_template")
        // catId and customTemplateCatId both get the template's own category id, while catName
        // comes from the chosen chip.
        intent.putExtra("templateImageId", template.logo_template_id)
        intent.putExtra("catId", template.category_id)
        intent.putExtra("customTemplateCatId", template.category_id)
        intent.putExtra("catName", categoryName)
        intent.putExtra("sizeId", template.img_size_id)
        intent.putExtra("isNew", "Y")
        intent.putExtra("contentType", template.cnt_type)
        intent.putExtra("previousScreen", "Logo Template")
        intent.putExtra("customContent", "Logo Maker")
        startActivity(intent)
    }

    override fun onDestroy() {
        // Clears a pending search so reload does not run after the screen is destroyed.
        searchHandler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Opened from a notification with nothing below: the main screen takes its place.
        if (isTaskRoot) {
            // The name is recorded in AppGlobals.screenHistory before MainActivity starts.
            AppGlobals.screenHistory.add("Logo Template")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    inner class LogoTemplateAdapter : RecyclerView.Adapter<LogoTemplateAdapter.Holder>() {
        override fun getItemCount(): Int = logoTemplates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(this@LogoTemplateListActivity).inflate(R.layout.row_logo_template, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val template = logoTemplates[position]
            // The thumbnail is loaded from thumb_img into the row's image view.
            AnalyticsHelper().loadImage(this@LogoTemplateListActivity, template.thumb_img, holder.imgLogoTemplate)
            // Paid templates are marked for users without a subscription.
            holder.imgPremium.visibility = if (template.cnt_type.equals("paid", true) &&
                PrefsUtils(this@LogoTemplateListActivity).isBusinessSubscribe != "Y") View.VISIBLE else View.GONE
            // The listener keeps the template bound at this position, so a recycled row opens the
            // template it shows now.
            holder.itemView.setOnClickListener { openTemplate(template) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgLogoTemplate: AppCompatImageView = view.findViewById(R.id.imgLogoTemplate)
            val imgPremium: AppCompatImageView = view.findViewById(R.id.imgPremium)
        }
    }
}
