/*
 * Shows a searchable list of wards and marks the selected one with a check image. wardList holds
 * every ward, and wardListFiltered holds the rows now shown. Both start as the list passed in. The
 * filter rebuilds the shown list by case-insensitive name matching. refreshData moves the check
 * mark without touching the list. A tap hands the ward to the hosting SelectWardActivity.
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
import com.telrefen.R
import com.telrefen.view.activity.SelectWardActivity
import com.telrefen.view.model.WardModel

class WardAdapter(val activity: Activity, val ward: ArrayList<WardModel>, val wardId: String?) : RecyclerView.Adapter<WardAdapter.Holder>(), Filterable {
    /**
     * These empty lists are replaced in init, which runs after the property initializers, by the
     * ward list passed in.
     */
    var wardList= ArrayList<WardModel>()
    var wardListFiltered = ArrayList<WardModel>()
    var wardIdNew: String? = ""

    override fun getItemCount(): Int {
        // The count follows the filtered list, so positions in bind always refer to it and not to
        // the full list.
        return wardListFiltered.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filtered =
                    if (constraint.toString().isEmpty()) {
                        // An empty query restores the full list itself, not a copy.
                        wardList
                    } else {
                        val resultList = ArrayList<WardModel>()
                        for (row in wardList) {
                            // Substring match ignoring case: the query "nag" keeps "Nagar" and
                            // "Upper NAGAR" but drops "Gandhi".
                            if (row.ward_name!!.contains(constraint!!, true)) {
                                resultList.add(row)
                            }
                        }
                        resultList
                    }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Replacing the list and then notifying keeps getItemCount and onBindViewHolder
                // consistent with each other.
                wardListFiltered = results?.values as ArrayList<WardModel>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the selected id changes. The current filter result stays, so the check mark moves
     * within whatever rows are shown.
     */
    fun refreshData(wardId: String?) {
        this.wardIdNew = wardId
        notifyDataSetChanged()
    }

    init {
        wardList = ward
        wardListFiltered = ward
        wardIdNew = wardId
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = wardListFiltered[position]
        holder.txtCity.text = model.ward_name
        holder.txtTaluka.visibility = View.GONE
        // The comparison ignores case. Because equals is called on nullable strings, two null ids
        // also count as equal.
        if (wardIdNew.equals(model.ward_id, true)) {
            holder.imgSelect.visibility = View.VISIBLE
        } else {
            holder.imgSelect.visibility = View.GONE
        }

        // The cast ties this adapter to SelectWardActivity, which receives the tapped ward model.
        holder.itemView.setOnClickListener {
            (activity as SelectWardActivity).selectWard(model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_city, parent, false))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val txtCity = view.findViewById<AppCompatTextView>(R.id.txtCity)
        val txtTaluka = view.findViewById<AppCompatTextView>(R.id.txtTaluka)
        val imgSelect = view.findViewById<AppCompatImageView>(R.id.imgSelect)
    }

}
