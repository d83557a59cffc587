/*
 * Checks the main screen's navigation drawer and its ad-free mode. Each test starts MainActivity,
 * lets its five seconds of loading pass, then taps drawer items or presses back and reads the
 * intents Robolectric's activity shadow recorded. The last test registers a browser for https
 * links so that the rate item, which finds no store app, can open the web store page.
 */
package com.evsaro.vpn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.evsaro.vpn.activities.AppsUsingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DrawerTest : AppTest() {
    @Test
    fun ads12HidesPurchaseAndAdsAndTapsGoOnAtOnce() {
        // ADS12 set to true in PREFERENCE_NAME_VPN is the ad-free flag also written by the
        // purchase flow in UpgradeTest.
        app.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE).edit().putBoolean("ADS12", true).commit()
        val main = startMain()

        for (id in listOf(R.id.purchase, R.id.myTemplate, R.id.adViewLayout))
            assertEquals(View.GONE, main.findViewById<View>(id).visibility)
        // With ads off, a drawer tap starts its activity at once, with no ad to wait for first.
        main.findViewById<View>(R.id.nav_apps_using).performClick()
        assertEquals(AppsUsingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun backClosesTheOpenDrawerFirst() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opening without animation leaves the drawer fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        idleFor(1)
        drawer.computeScroll() // as a frame draws the slide's end
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
        // Back closed the drawer and did not finish the activity.
        assertFalse(main.isFinishing)
    }

    @Test
    fun drawerSharesHelpsOpensAppsUsingAndRatesOnTheWebWithNoStore() {
        val main = startMain()
        // Each tap takes the next started intent off the queue, so each check sees only that tap's
        // intent.
        val tap = { id: Int -> main.findViewById<View>(id).performClick(); shadowOf(main).nextStartedActivity }

        val share = tap(R.id.nav_share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        val help = tap(R.id.nav_help)
        // Help wraps the email intent in a chooser; the support address is in the inner intent's
        // EXTRA_EMAIL.
        assertEquals(Intent.ACTION_CHOOSER, help.action)
        val email = help.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("help@vpn-support.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals(AppsUsingActivity::class.java.name, tap(R.id.nav_apps_using).component?.className)

        // The registered browser and checkActivities(true) make Robolectric throw for intents
        // nothing resolves, so rating only passes if it falls back to an https page the browser
        // can open.
        val browser = ComponentName("web.browser", "Browser")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
            })
        }
        shadowOf(app).checkActivities(true)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", tap(R.id.nav_rate).dataString)
    }
}
