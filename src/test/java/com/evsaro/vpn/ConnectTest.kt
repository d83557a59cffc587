/*
 * Drives the main screen through connecting and disconnecting against the loopback servers API.
 * startWithServers waits until the real address shows and five servers are stored; connect then
 * plays Android's part after a connect tap: LaunchVPN comes to the front, VPN consent is granted
 * by handing back a result, and the started OpenVPNService is created and given a start command
 * before the main screen resumes. The tests check the addresses, toast and notification shown, a
 * location chosen in ServersActivity, and the give-up path when the API lists no servers.
 */
package com.evsaro.vpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.evsaro.vpn.activities.LaunchVPN
import com.evsaro.vpn.activities.MainActivity
import com.evsaro.vpn.activities.ServersActivity
import com.evsaro.vpn.core.OpenVPNService
import com.evsaro.vpn.db.LocationsDatabase
import com.evsaro.vpn.models.Location
import com.fensanor.CountryUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files

class ConnectTest : AppTest() {
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** A connect press, then what Android does: LaunchVPN (translucent) in front, consent given, the service started. */
    private fun connect(controller: ActivityController<MainActivity>) {
        val main = controller.get()
        // LaunchVPN is started only after the tap's background work, so the wait peeks at the next
        // started activity without taking it off the queue.
        main.findViewById<View>(R.id.connect).performClick()
        waitFor("LaunchVPN started") { shadowOf(main).peekNextStartedActivity() != null }
        // Pausing (not stopping) main matches a translucent activity coming in front of it.
        controller.pause()
        val launch = next(main, LaunchVPN::class.java)
        // LaunchVPN asked for the consent intent's result; answering RESULT_OK makes it start
        // OpenVPNService with the profile UUID.
        shadowOf(launch).receiveResult(shadowOf(launch).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Drains started service intents in order and takes the first with no action, which is the
        // one LaunchVPN's startVpn sends.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.action == null }
        // Builds the service with that intent and runs onStartCommand with flags 0 and start id 1;
        // the test then expects mStarted to be true.
        Robolectric.buildService(OpenVPNService::class.java, start).create().startCommand(0, 1)
        controller.resume()
        // One second of looper time lets the status updates posted by the start reach the resumed
        // screen.
        idleFor(1)
    }

    private fun startWithServers(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(5)
        // Against the loopback API the device's looked-up address is 127.0.0.1.
        waitFor("real ip") { text(controller.get(), R.id.realIp) == "127.0.0.1" }
        val dao = LocationsDatabase.getInstance(app).locationsDao()
        // getServers is a suspend call, so runBlocking is used; five is the server count in the
        // API data.
        waitFor("servers") { runBlocking { dao.getServers() }.size == 5 }
        return controller
    }

    @Test
    fun connectAutoThenDisconnect() {
        // The PlayCore log lines show that the update check and the review request ran, even
        // though neither can complete here.
        val playCore = { text: String -> ShadowLog.getLogsForTag("PlayCore").any { text in it.msg } }
        val controller = startWithServers()
        assertTrue(playCore("AppUpdateService : onError"))
        val main = controller.get()
        connect(controller)

        // connect must have set connectedLocation; with Auto chosen it is the server actually
        // picked.
        val location = main.connectedLocation!!
        assertTrue(OpenVPNService.mStarted)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.disconnect).visibility)
        assertEquals(location.ip, text(main, R.id.newIp))
        assertEquals(
            app.getString(R.string.connected_to, CountryUtils.getLocalizedNameFromCountryCode(location.countryCode)),
            ShadowToast.getTextOfLatestToast()
        )

        // The screen reopened while connected shows both addresses without a new lookup.
        controller.pause().stop().destroy()
        // A new MainActivity instance shows both addresses, while OpenVPNService.mStarted is still
        // true from the connect.
        val reopened = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("127.0.0.1", text(reopened, R.id.realIp))
        assertEquals(location.ip, text(reopened, R.id.newIp))

        // Clearing notifications first means notification 55 found later can only come from the
        // disconnect.
        BaseApplication.notifManager.cancelAll()
        reopened.findViewById<View>(R.id.disconnect).performClick()
        // The review request comes after the disconnect tap, so waiting for its log line means the
        // disconnect handling has run.
        waitFor("review refused quietly") { playCore("ReviewService : Play Store app is either not installed") }
        assertFalse(OpenVPNService.mStarted)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.connect).visibility)
        assertEquals(app.getString(R.string.not_connected_to_vpn), text(reopened, R.id.newIp))
        // Notification 55 carries the connection-risk title and reopens MainActivity with
        // from_notification set to true.
        val notification = shadowOf(BaseApplication.notifManager).getNotification(55)
        assertEquals(app.getString(R.string.connection_risk_title), shadowOf(notification).contentTitle)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("from_notification", false))
    }

    @Test
    fun chosenLocationIsShownAndUsed() {
        val controller = startWithServers()
        val main = controller.get()
        main.findViewById<View>(R.id.locationsLayout).performClick()
        val servers = next(main, ServersActivity::class.java)
        val list = servers.findViewById<ListView>(R.id.locationsList)
        // Six rows: the Auto entry at position 0 plus the five stored servers.
        waitFor("stored servers listed") { list.adapter?.count == 6 }
        assertTrue((list.adapter.getItem(0) as Location).isAuto)

        // Offline, a refresh shows the stored list again; back online, it reloads.
        serve(null)
        servers.findViewById<View>(R.id.refresh).performClick()
        waitFor("stored list shown again") { list.visibility == View.VISIBLE }
        assertEquals(View.GONE, servers.findViewById<View>(R.id.loadingLocations).visibility)
        // serve() reopens the same port, since the companion object kept it, so the app's API
        // address stays valid.
        serve()
        servers.findViewById<View>(R.id.refresh).performClick()
        waitFor("servers reloaded") { list.visibility == View.VISIBLE && list.adapter?.count == 6 }
        // Looks only at rows 1 to 5, skipping Auto, for the server in country gb.
        val gb = (1 until 6).map { list.adapter.getItem(it) as Location }.first { it.countryCode == "gb" }
        val row = (1 until 6).first { list.adapter.getItem(it) == gb }
        // Passing that row's view fires the item click, which sets a result and finishes
        // ServersActivity.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        assertTrue(servers.isFinishing)

        // Hands ServersActivity's result back to main as the answer to the request it started for
        // result.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(servers).resultIntent)
        assertEquals(gb.getName(main), text(main, R.id.currentLocation))
        assertEquals(R.drawable.flag_uk, shadowOf(main.findViewById<ImageView>(R.id.currentFlag).drawable).createdFromResId)

        connect(controller)
        // The connect that follows uses the chosen gb server, not an automatic pick.
        assertEquals(gb.ip, text(main, R.id.newIp))
    }

    @Test
    fun autoWithNoServersAnywhereGivesUp() {
        // An empty JSON array makes the API list no servers at all.
        serve(Files.createTempFile("servers", ".json").also { Files.writeString(it, "[]") })
        val main = startMain()
        BaseApplication.notifManager.cancelAll()
        main.findViewById<View>(R.id.connect).performClick()
        // With no server to pick, the connect ends in notification 55 instead of starting
        // LaunchVPN.
        waitFor("connect given up") { shadowOf(BaseApplication.notifManager).getNotification(55) != null }
        assertEquals(app.getString(R.string.not_connected_to_vpn), text(main, R.id.newIp))
        // Null shows that no activity, LaunchVPN included, was started.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
