/*
 * Binds CityModel rows, each showing the city name above a "district, state" line, and passes a
 * tapped city back to the hosting activity.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.view.activity.CitySearchActivity
import com.telrefen.view.model.CityModel

class CityAdapter(
    val activity: Activity,
    val cityList: ArrayList<CityModel>
) : RecyclerView.Adapter<CityAdapter.Holder>() {
    override fun getItemCount(): Int {
        return cityList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = cityList[position]
        holder.txtCity.text = model.city_name
        // Joins district and state with a comma, so "Pune" and "Maharashtra" show as "Pune,
        // Maharashtra".
        holder.txtTaluka.text= StringBuilder().append(model.district).append(", ").append(model.state).toString()

        // The hosting activity must be a CitySearchActivity. With any other host, this cast throws
        // ClassCastException on tap.
        holder.itemView.setOnClickListener {
            (activity as CitySearchActivity).selectCity(model)
        }
    }



    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCity = itemView.findViewById<AppCompatTextView>(R.id.txtCity)
        val txtTaluka = itemView.findViewById<AppCompatTextView>(R.id.txtTaluka)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.row_city, parent, false)
        return Holder(itemView)
    }
}
