/*
 * Shows the list of server locations stored in the local database, lets the user pick one and
 * returns it to the caller as an activity result. On start it reads the cached servers on the IO
 * dispatcher and builds the adapter, then attaches it and swaps the loading view for the list on
 * the main thread. The refresh button fetches servers from the network, saves the response's last
 * update value in preferences, replaces the stored servers and rebuilds the adapter the same way.
 * The click handler reads the shared adapter field, so it relies on one of these loads having set
 * it.
 */
package com.evsaro.vpn.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.adapters.ServersAdapter
import com.evsaro.vpn.databinding.ActivityLocationBinding
import com.evsaro.vpn.db.LocationsDatabase
import com.evsaro.vpn.models.Location
import com.evsaro.vpn.remote.NetworkCaller
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServersActivity : BaseActivity<ActivityLocationBinding>(), AdapterView.OnItemClickListener {
	companion object {
		const val LAST_UPDATE_KEY = "last_update"
	}
	var adapter: ServersAdapter? = null
	/**
	 * Only the refresh job uses this handler, and that job runs on the IO dispatcher, so the views
	 * are changed inside runOnUiThread.
	 */
	private val handler = CoroutineExceptionHandler { _, exception ->
		exception.printStackTrace()
		runOnUiThread {
			binding.locationsList.visibility = View.VISIBLE
			binding.loadingLocations.visibility = View.GONE
		}
	}
	override fun initViewBinder(): ActivityLocationBinding {
		return ActivityLocationBinding.inflate(layoutInflater)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)
		// When the caller passed no selection, Location.auto() is shown as the current location.
		val currentLocation = intent.getSerializableExtra(MainActivity.SELECTED_LOCATION_KEY) as Location? ?: Location.auto()
		binding.currentLocation.text = currentLocation.getName(this@ServersActivity)
		binding.locationsList.onItemClickListener = this@ServersActivity
		binding.currentFlag.setImageDrawable(ResourcesCompat.getDrawable(this@ServersActivity.resources, currentLocation.getFlag(this@ServersActivity),null))
		binding.refresh.setOnClickListener {
			binding.locationsList.visibility = View.GONE
			binding.loadingLocations.visibility = View.VISIBLE
			// Any exception here, including the non-success throw below, goes to handler, which
			// prints it and shows the list it had again.
			lifecycleScope.launch(Dispatchers.IO + handler) {
				val response = NetworkCaller.getInstance().getServers(MainActivity.hashKey)
				with(response) {
					val serversResponse = response.body()
					if(isSuccessful && serversResponse != null) {
						BaseApplication.prefs.edit().run {
							putString(LAST_UPDATE_KEY,serversResponse.lastUpdate)
							apply()
						}
						// Old servers are deleted before the new ones are inserted, so the table
						// keeps only the servers from this response.
						LocationsDatabase.getInstance(this@ServersActivity).locationsDao().run {
							deleteServers()
							insertServers(serversResponse.servers)
						}
						// The list is read back from the database instead of taken from the
						// response, so it shows what was actually stored.
						adapter = ServersAdapter(this@ServersActivity, LocationsDatabase.getInstance(this@ServersActivity).locationsDao().getServers() as ArrayList<Location>)
						// Setting the adapter and changing visibility must happen on the main
						// thread.
						withContext(Dispatchers.Main) {
							binding.locationsList.adapter = adapter
							binding.locationsList.visibility = View.VISIBLE
							binding.loadingLocations.visibility = View.GONE
						}
					}
					else {
						throw Exception("Response error ${response.code()}")
					}
				}
			}
		}
		// This first load shows whatever servers the last successful refresh stored, and an empty
		// list if none were stored.
		lifecycleScope.launch(Dispatchers.IO) {
			adapter = ServersAdapter(this@ServersActivity, LocationsDatabase.getInstance(this@ServersActivity).locationsDao().getServers() as ArrayList<Location>)
			withContext(Dispatchers.Main) {
				binding.locationsList.adapter = adapter
				binding.locationsList.visibility = View.VISIBLE
				binding.loadingLocations.visibility = View.GONE
			}
		}
	}
	
	override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
		// The adapter is non-null only once a load has finished; position indexes the adapter's
		// items.
		val location = adapter!!.getItem(position)
		val result = Intent()
		result.putExtra(MainActivity.SELECTED_LOCATION_KEY, location)
		// The caller reads the chosen Location from SELECTED_LOCATION_KEY in this result intent.
		setResult(RESULT_OK, result)
		finish()
	}
}
