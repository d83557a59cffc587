package com.evsaro.vpn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.R
import com.evsaro.vpn.models.AppModel
import com.evsaro.vpn.utils.Constants

/**
 * One row per app with a switch that is on when the app uses the VPN. The choice is stored in the
 * APPS_NOT_USING_KEY set, which holds the packages that do NOT use it.
 */
class AppsUsingAdapter(
    private val apps: List<AppModel>,
    private val listener: CountChangeListener
) : RecyclerView.Adapter<AppsUsingAdapter.ViewHolder>() {

    interface CountChangeListener {
        fun onCountChange(newCount: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]
        holder.icon.setImageDrawable(app.icon)
        holder.name.text = app.name
        // A recycled row still holds the listener of its former app, so it is cleared before
        // isChecked is set.
        holder.toggle.setOnCheckedChangeListener(null)
        holder.toggle.isChecked = app.isActive
        holder.toggle.setOnCheckedChangeListener { _, isChecked ->
            app.isActive = isChecked
            // The set getStringSet returns must not be modified, so a copy is edited.
            val notUsing = HashSet(
                BaseApplication.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, null) ?: setOf()
            )
            if (isChecked) {
                notUsing.remove(app.packageName)
            } else {
                notUsing.add(app.packageName)
            }
            BaseApplication.prefs.edit().putStringSet(Constants.APPS_NOT_USING_KEY, notUsing).apply()
            listener.onCountChange(getAppsUsingCount())
        }
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    fun getAppsUsingCount(): Int {
        return apps.count { it.isActive }
    }

    /**
     * Turns every app on and empties the stored set.
     */
    fun activateAll() {
        for (app in apps) {
            app.isActive = true
        }
        BaseApplication.prefs.edit().putStringSet(Constants.APPS_NOT_USING_KEY, HashSet()).apply()
        notifyDataSetChanged()
        listener.onCountChange(getAppsUsingCount())
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val name: TextView = view.findViewById(R.id.name)
        val toggle: Switch = view.findViewById(R.id.toggle)
    }
}
