package com.evsaro.vpn

import android.view.View
import com.evsaro.vpn.db.LocationsDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class MainScreenTest : AppTest() {
    @Test
    fun loadShowsAutoAndFillsServersAndRealIp() {
        val main = startMain()

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.container).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.loadingLayout).visibility)
        val dao = LocationsDatabase.getInstance(main).locationsDao()
        waitFor("servers stored") { runBlocking { dao.getServers() }.size == 5 }
        waitFor("real ip") { main.findViewById<android.widget.TextView>(R.id.realIp).text == "127.0.0.1" }
        assertEquals(app.getString(R.string.auto), main.findViewById<android.widget.TextView>(R.id.currentLocation).text)
    }
}
