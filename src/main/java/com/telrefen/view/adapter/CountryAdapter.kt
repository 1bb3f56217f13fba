/*
 * Lists countries with a flag, name and code, and filters them by a text query. `country` keeps
 * the full source list, while `countryFiltered` holds the rows currently shown. getItemCount and
 * onBindViewHolder both read `countryFiltered`. The filter builds a new list from `country` and
 * publishes it into `countryFiltered`, then shows txtErrorMSg when no rows match. A tapped row is
 * forwarded to selectCountry on LoginActivity or PartnerProgramActivity.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.activity.LoginActivity
import com.telrefen.view.activity.PartnerProgramActivity
import com.telrefen.view.model.CountryModel

class CountryAdapter(
    val activity: Activity,
    val countryList: ArrayList<CountryModel>,
    val txtErrorMSg: AppCompatTextView
) :
    RecyclerView.Adapter<CountryAdapter.Holder>(), Filterable {
    /**
     * init reassigns both fields to the constructor list, so these empty lists are discarded. At
     * first, both fields point to the same list.
     */
    var country = ArrayList<CountryModel>()
    var countryFiltered = ArrayList<CountryModel>()

    init {
        country = countryList
        countryFiltered = countryList
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter calls this off the main thread and then calls publishResults on the
             * main thread.
             */
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val charString = constraint.toString()
                val result: ArrayList<CountryModel>
                // An empty query returns the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    result = country
                } else {
                    val filtered = ArrayList<CountryModel>()
                    for (i in country.indices) {
                        val model = country[i]
                        // Matching is case-insensitive on either the name or the ISO code. For
                        // example, "in" matches "India" and also any ISO code containing "IN".
                        // Every model must have a non-null country_name and country_iso here, or
                        // the assertion throws.
                        if (model.country_name!!.contains(constraint!!, true) ||
                            model.country_iso!!.contains(constraint, true)
                        ) {
                            filtered.add(model)
                        }
                    }
                    result = filtered
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // Replaces the shown list and redraws every row. An empty result turns on the
                // error text, and any match hides it again.
                countryFiltered = results?.values as ArrayList<CountryModel>
                this@CountryAdapter.notifyDataSetChanged()

                if (countryFiltered.size == 0) {
                    txtErrorMSg.visibility = View.VISIBLE
                } else {
                    txtErrorMSg.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return countryFiltered.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = countryFiltered[position]
        // The flag is loaded into the row's image view with AnalyticsHelper.loadImage, using the
        // model's country_flag value.
        AnalyticsHelper().loadImage(
            activity,
            model.country_flag,
            holder.imgCountryFlag
        )
        holder.txtCountryName.text = model.country_name
        holder.txtCountryCode.text = model.country_code

        holder.itemView.setOnClickListener {
            // Only these two host types react to a tap; with any other activity, the click does
            // nothing.
            when (activity) {
                is LoginActivity -> {

                    activity.selectCountry(model)
                }
                is PartnerProgramActivity->{
                    activity.selectCountry(model)
                }
            }
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCountryFlag = itemView.findViewById<AppCompatImageView>(R.id.imgCountryFlag)
        val txtCountryName = itemView.findViewById<AppCompatTextView>(R.id.txtCountryName)
        val txtCountryCode = itemView.findViewById<AppCompatTextView>(R.id.txtCountryCode)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.row_country, parent, false)
        return Holder(itemView)
    }
}
