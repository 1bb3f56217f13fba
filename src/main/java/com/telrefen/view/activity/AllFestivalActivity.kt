/*
 * Lists every festival from the daily festival categories, fetched for the stored business through
 * RecommendedViewModel. Each response is parsed with Gson, filtered to categories whose type is
 * festival, and copied into the festivals list, which the inner FestivalAdapter reads directly. A
 * tap builds one intent carrying the festival's id, name, size id and aspect ratio, and sends it
 * to the poster screen, or to the business setup flow while no business name is stored. The aspect
 * ratio is reduced from the festival's width and height by scaleOf.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DailyFestivalCatDataModel
import com.telrefen.view.model.DailyFestivalCatModel
import com.telrefen.view.viewmodel.RecommendedViewModel

/**
 * Every festival category with its date. A festival opens its posters, or the business setup
 * first when the business has no name yet.
 */
class AllFestivalActivity : AppCompatActivity() {
    /**
     * The adapter's only data; it is filled and cleared only in the observer on the main thread.
     */
    private val festivals = ArrayList<DailyFestivalCatModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_festival)
        AnalyticsHelper().logScreen(this, "All Festival Screen")
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = FestivalAdapter()
        findViewById<ProgressBar>(R.id.pbList).visibility = View.VISIBLE
        val viewModel = ViewModelProvider(this)[RecommendedViewModel::class.java]
        // With no stored business id an empty one is sent.
        viewModel.getDailyFestivalCategoryList(this, PrefsUtils(this).businessId ?: "").observe(this) {
            findViewById<ProgressBar>(R.id.pbList).visibility = View.GONE
            // A null response keeps the list as it was; only the progress bar is hidden.
            if (it != null) {
                val data = Gson().fromJson(it.toString(), DailyFestivalCatDataModel::class.java)
                festivals.clear()
                // The type is matched ignoring case, and a null category_data leaves the list
                // empty.
                data.category_data?.filter { category -> category.category_type.equals("festival", true) }?.let { list -> festivals.addAll(list) }
                rvList.adapter?.notifyDataSetChanged()
            }
            // Runs on every response, null ones included, so the empty message follows the current
            // list.
            findViewById<AppCompatTextView>(R.id.txtNoData).visibility = if (festivals.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** "1080" by "1350" gives "4:5"; missing sizes give "1:1". */
    private fun scaleOf(festival: DailyFestivalCatModel): String {
        // Parsing through a Float accepts sizes such as "1920.0"; text that is not a number counts
        // as 0 and gives "1:1".
        val width = festival.width?.toFloatOrNull()?.toInt() ?: 0
        val height = festival.height?.toFloatOrNull()?.toInt() ?: 0
        if (width <= 0 || height <= 0) return "1:1"
        var a = width
        var b = height
        // Euclid's algorithm leaves the greatest common divisor in a: 1920 by 1080 ends with a =
        // 120, giving "16:9".
        while (b != 0) {
            val t = a % b
            a = b
            b = t
        }
        return "${width / a}:${height / a}"
    }

    private fun openFestival(festival: DailyFestivalCatModel) {
        // Read at tap time, so a business named after the list was shown skips the setup.
        val setup = PrefsUtils(this).businessName.isNullOrEmpty()
        // Both screens receive the same extras.
        val intent = Intent(this, if (setup) BusinessSetupFlowActivity::class.java else CreateImageActivity::class.java)
        intent.putExtra("catId", festival.id)
        intent.putExtra("title", festival.name)
        intent.putExtra("from", "festival")
        intent.putExtra("scale", scaleOf(festival))
        intent.putExtra("sizeId", festival.image_size_id)
        intent.putExtra("imgId", "")
        intent.putExtra("content", "")
        intent.putExtra("previousScreen", "All Festival Screen")
        startActivity(intent)
    }

    inner class FestivalAdapter : RecyclerView.Adapter<FestivalAdapter.Holder>() {
        override fun getItemCount(): Int = festivals.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(this@AllFestivalActivity).inflate(R.layout.row_all_festival, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val festival = festivals[position]
            holder.txtFestivalName.text = festival.name
            holder.txtFestivalDate.text = festival.date
            // The listener captures this row's festival, so a recycled row opens the festival it
            // now shows.
            holder.itemView.setOnClickListener { openFestival(festival) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val txtFestivalName: AppCompatTextView = view.findViewById(R.id.txtFestivalName)
            val txtFestivalDate: AppCompatTextView = view.findViewById(R.id.txtFestivalDate)
        }
    }
}
