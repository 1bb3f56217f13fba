/*
 * Searches on the typed text after a half-second pause, splits each reply into image and category
 * results, and loads further pages when the scroll view reaches its end. Typing posts
 * searchRunnable on a main-thread handler. search() resets the paging and the lists, swaps in a
 * fresh view model and requests page 1, and showResults appends each page to categoryList or
 * imageList, which the adapters hold by reference. Clearing the box empties both lists and shows
 * the recent searches, which are read from and written to preferences as JSON and capped at
 * RECENT_LIMIT. searchText, pageNo, totalPage and isLoading tie the text watcher, the scroll
 * listener and the reply handler together.
 */
package com.telrefen.view.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.SearchCategoryAdapter
import com.telrefen.view.adapter.SearchImageAdapter
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.viewmodel.HomeViewModel

/**
 * Searches the categories and images by name as the user types. Results of an image type
 * ("daily_image", ...) show as images, the others as categories; what the user opened is kept
 * as a recent search, shown while the box is empty.
 */
class SearchActivity : AppCompatActivity() {
    /**
     * Starts as a plain instance, is replaced by the provider's instance in initView, and is
     * replaced again by a new instance in every search().
     */
    private var homeViewModel = HomeViewModel()
    private var prefsUtils: PrefsUtils? = null
    private var previousScreen = ""
    private var searchText = ""
    private var pageNo = 1
    private var totalPage = 1
    private var isLoading = false
    /**
     * These three lists are given to the adapters once and afterwards only cleared and refilled,
     * never reassigned, so notifyDataSetChanged picks up the changes.
     */
    private val categoryList = ArrayList<CategoryDataModel>()
    private val imageList = ArrayList<CategoryDataModel>()
    private val recentList = ArrayList<CategoryDataModel>()
    /**
     * Runs on the main looper, so search() always executes on the UI thread.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private val searchRunnable = Runnable { search() }

    companion object {
        /**
         * Preference key under which recentList is stored as a JSON array.
         */
        private const val RECENT_SEARCH = "recent_search"
        private const val RECENT_LIMIT = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().logScreen(this, "Search Screen")
        prefsUtils = PrefsUtils(this)
        previousScreen = intent.getStringExtra("previousScreen") ?: ""
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        findViewById<RecyclerView>(R.id.rvRecentSearch).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRecentSearch).adapter = SearchCategoryAdapter(this, recentList)
        findViewById<RecyclerView>(R.id.rvSearchCategory).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearchCategory).adapter = SearchCategoryAdapter(this, categoryList)
        findViewById<RecyclerView>(R.id.rvSearchImage).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvSearchImage).adapter = SearchImageAdapter(this, imageList)
        // The box starts empty, so the saved recent searches are shown straight away.
        loadRecentSearches()
        // Every page of a search arrives in its view model's one LiveData (search() makes one per term).
        homeViewModel.searchCatData.observe(this) { showResults(it) }
    }

    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.imgClear).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etSearch).setText("")
        }
        findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimmed first, so text made only of spaces counts as empty and clears the
                // results instead of starting a search.
                searchText = s.toString().trim()
                findViewById<AppCompatImageView>(R.id.imgClear).visibility =
                    if (searchText.isEmpty()) View.GONE else View.VISIBLE
                // The search waits until typing pauses for half a second.
                searchHandler.removeCallbacks(searchRunnable)
                if (searchText.isEmpty()) {
                    clearResults()
                } else {
                    searchHandler.postDelayed(searchRunnable, 500)
                }
            }
        })
        // The next page loads when the results are scrolled to their end.
        findViewById<NestedScrollView>(R.id.nsSearch).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
                if (!isLoading && searchText.isNotEmpty() && pageNo < totalPage && !v.canScrollVertically(1)) {
                    // pageNo moves forward before the request, so requestPage sends the new page
                    // number.
                    pageNo++
                    requestPage()
                }
            })
    }

    private fun search() {
        // A new term always starts from page 1 with empty lists, so results for the old term never
        // mix with the new ones.
        pageNo = 1
        categoryList.clear()
        imageList.clear()
        AnalyticsHelper().logEvent(this, "search", Bundle().apply {
            putString("search_term", searchText)
            putString("previous_screen_name", previousScreen)
        })
        // Each term gets its own view model, so replies still on their way for an earlier term land
        // in a LiveData that is no longer observed.
        homeViewModel.searchCatData.removeObservers(this)
        // Built directly rather than through the provider, and held only by this activity.
        homeViewModel = HomeViewModel()
        homeViewModel.searchCatData.observe(this) { showResults(it) }
        requestPage()
    }

    private fun requestPage() {
        // isLoading stays true until showResults runs, so scrolling cannot request another page in
        // the meantime.
        isLoading = true
        findViewById<ProgressBar>(R.id.pbSearch).visibility = View.VISIBLE
        // A missing prefs object or business id is sent as an empty string.
        homeViewModel.getSearchCategoryData(this, prefsUtils?.businessId ?: "", searchText, pageNo.toString())
    }

    private fun showResults(data: JsonObject?) {
        isLoading = false
        findViewById<ProgressBar>(R.id.pbSearch).visibility = View.GONE
        // isLoading and the progress bar are reset first in every case. A reply that arrives after
        // the box was cleared is then dropped, so the cleared screen stays empty.
        if (data == null || searchText.isEmpty()) return
        // Falls back to the current page when total_page is absent or not a number, which ends
        // paging; with "4" on page 1, three more pages can load.
        totalPage = if (data.has("total_page")) data.get("total_page").asString.toIntOrNull() ?: pageNo else pageNo
        val found: ArrayList<CategoryDataModel> = if (data.has("category_data")) {
            Gson().fromJson(data.getAsJsonArray("category_data"), object : TypeToken<ArrayList<CategoryDataModel>>() {}.type)
        } else ArrayList()
        for (model in found) {
            // A type ending in _image, in any case, goes to the image grid: "daily_image" is an
            // image and any other type is a category. Each page is appended after the earlier
            // ones.
            if (model.type.endsWith("_image", true)) imageList.add(model) else categoryList.add(model)
        }
        findViewById<RecyclerView>(R.id.rvSearchCategory).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvSearchImage).adapter?.notifyDataSetChanged()
        // The section titles and the no-data text follow the combined lists, so the no-data text
        // appears only when every page so far came back empty.
        findViewById<AppCompatTextView>(R.id.txtCategoryTitle).visibility = if (categoryList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txtImageTitle).visibility = if (imageList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.txtNoData).visibility =
            if (categoryList.isEmpty() && imageList.isEmpty()) View.VISIBLE else View.GONE
        // Results take the place of the recent list on screen.
        showRecent(false)
    }

    private fun clearResults() {
        categoryList.clear()
        imageList.clear()
        findViewById<RecyclerView>(R.id.rvSearchCategory).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvSearchImage).adapter?.notifyDataSetChanged()
        findViewById<AppCompatTextView>(R.id.txtCategoryTitle).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.txtImageTitle).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.txtNoData).visibility = View.GONE
        showRecent(true)
    }

    private fun showRecent(show: Boolean) {
        // The recent section shows only when it is asked for and has entries.
        val visible = show && recentList.isNotEmpty()
        findViewById<AppCompatTextView>(R.id.txtRecentTitle).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvRecentSearch).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun loadRecentSearches() {
        // If nothing is saved the value is an empty string, and recentList stays empty.
        val saved = prefsUtils?.prefs?.getString(RECENT_SEARCH, "") ?: ""
        if (saved.isNotEmpty()) {
            recentList.addAll(Gson().fromJson<ArrayList<CategoryDataModel>>(saved, object : TypeToken<ArrayList<CategoryDataModel>>() {}.type))
        }
        findViewById<RecyclerView>(R.id.rvRecentSearch).adapter?.notifyDataSetChanged()
        showRecent(true)
    }

    /** Puts what was opened first among the recent searches, keeping the last ten. */
    fun addRecentSearch(model: CategoryDataModel) {
        // Entries count as the same when type, id and name all match. The match is removed and the
        // model is put at the front. If there are ten entries and the fifth is opened again, it
        // moves to first and the count stays ten; a new entry makes eleven, and take drops the
        // oldest.
        val recent = recentList.filterNot { it.type == model.type && it.id == model.id && it.name == model.name }.toMutableList()
        recent.add(0, model)
        recentList.clear()
        recentList.addAll(recent.take(RECENT_LIMIT))
        // The whole trimmed list is rewritten on every call; apply saves it without blocking.
        prefsUtils?.prefs?.edit()?.putString(RECENT_SEARCH, Gson().toJson(recentList))?.apply()
        findViewById<RecyclerView>(R.id.rvRecentSearch).adapter?.notifyDataSetChanged()
    }

    fun sendSearchContentClick(name: String?, source: String) {
        // Logs the current searchText, which is the term in the box when the item was tapped.
        AnalyticsHelper().logEvent(this, "search_content_click", Bundle().apply {
            putString("search_term", searchText)
            putString("content_name", name)
            putString("source", source)
            putString("screen_name", "Search Screen")
            putString("previous_screen_name", previousScreen)
        })
    }

    override fun onDestroy() {
        // Removes any pending search so that search() cannot run after the activity is destroyed.
        searchHandler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }
}
