/*
 * Shows Location entries as list rows with a flag image and a display name, recycling inflated
 * rows through a ViewHolder kept in each row's tag. Construction inserts an auto entry at index 0
 * of the given list itself, so the caller's list grows by one. getCount and getItem read that list
 * directly, not ArrayAdapter's internal storage.
 */
package com.evsaro.vpn.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat
import com.evsaro.vpn.R
import com.evsaro.vpn.models.Location
import java.util.Locale

class ServersAdapter(context: Context, val locations: ArrayList<Location>) :
    ArrayAdapter<Location>(context, R.layout.item_country_layout) {
    /**
     * Position 0 is the auto entry added in init.
     */
    override fun getItem(position: Int): Location {
        return locations[position]
    }

    override fun getCount(): Int {
        return locations.size
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var v = view
        var holder: ViewHolder
        if (v == null) {
            holder = ViewHolder()
            v = LayoutInflater.from(context).inflate(R.layout.item_country_layout, parent, false)
            holder.name = v.findViewById(R.id.name)
            holder.flag = v.findViewById(R.id.flag)
            v.tag = holder
        } else {
            // A recycled row is one this method inflated earlier, so its tag holds a ViewHolder.
            holder = v.tag as ViewHolder
        }
        val location = getItem(position)
        if (holder.flag != null)
            holder.flag!!.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    location.getFlag(context),
                    null
                )
            )
        if (holder.name != null) {
            val city = location.city
            var name = location.getCountryName(context)
            // Only an empty city skips the suffix; for country name "Germany" and city "berlin"
            // the server_name format gets "Germany" and "Berlin".
            if (city != "") {
                name = context.getString(R.string.server_name, name, city.capitalize(Locale.US))
            }
            holder.name!!.text = name
        }

        return v
    }

    private class ViewHolder {
        var flag: ImageView? = null
        var name: TextView? = null
    }

    init {
        // The first entry is always the "auto" (fastest server) choice
        locations.add(0, Location.auto())
    }
}
