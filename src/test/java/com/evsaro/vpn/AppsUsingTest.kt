/*
 * Tests the screen that picks which apps use the VPN, and how the choice it stores reaches a VPN
 * profile. Each test installs packages through Robolectric's package manager shadow, opens
 * AppsUsingActivity, waits for its list adapter, then lays the list out so the RecyclerView
 * creates row views the test can read. Toggling a row changes the count text and the "apps_using"
 * string set in BaseApplication.prefs, and the next open reads that set back. The second test
 * writes the set itself and builds a profile to see it applied as disallowed apps.
 */
package com.evsaro.vpn

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaro.vpn.activities.AppsUsingActivity
import com.evsaro.vpn.core.ProfileManager
import com.evsaro.vpn.models.Location
import com.evsaro.vpn.remote.ProfileFetcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppsUsingTest : AppTest() {
    /**
     * The requested permission is what the list filters on: Delta asks only for CAMERA and is left
     * out of the first test's rows.
     */
    private fun install(pkg: String, label: String, permission: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = arrayOf(permission)
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })

    /**
     * Without a measure and layout pass the RecyclerView attaches no children, so childCount would
     * stay 0; a fixed 1080x1920 size gives room for every installed row.
     */
    private fun AppsUsingActivity.layOut(): RecyclerView = findViewById<RecyclerView>(R.id.list).apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun open(): AppsUsingActivity {
        val screen = Robolectric.buildActivity(AppsUsingActivity::class.java).setup().get()
        // Polls for the adapter rather than trusting setup(), because the app list can arrive
        // after the activity is up.
        waitFor("apps listed") { screen.findViewById<RecyclerView>(R.id.list).adapter != null }
        return screen
    }

    /**
     * Lays the list out again before each read, so rows show the effect of the last toggle or
     * reset.
     */
    private fun AppsUsingActivity.rows() = layOut().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    private fun View.name() = findViewById<TextView>(R.id.name).text.toString()
    private fun View.toggle() = findViewById<Switch>(R.id.toggle)
    private fun AppsUsingActivity.count() = findViewById<TextView>(R.id.count).text
    private fun counted(n: Int) = app.getString(R.string.apps_using_vpn_count, n)
    /**
     * Gives null when the key was never written, so the asserts can tell "never chosen" apart from
     * an empty choice.
     */
    private fun stored() = BaseApplication.prefs.getStringSet("apps_using", null)

    @Test
    fun listsInternetAppsSortedAndKeepsTheChoice() {
        install("p.bravo", "Bravo", Manifest.permission.INTERNET)
        install("p.delta", "Delta", Manifest.permission.CAMERA)
        install("p.alpha", "Alpha", Manifest.permission.INTERNET)
        install("p.charlie", "Charlie", Manifest.permission.INTERNET)

        val screen = open()
        // Rows are sorted by label, and only the three INTERNET apps appear.
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), screen.rows().map { it.name() })
        assertEquals(counted(3), screen.count())
        // Row 1 is Bravo; switching it off drops the count from 3 to 2 and stores Bravo's package
        // as the one excluded.
        screen.rows()[1].toggle().performClick()
        assertEquals(counted(2), screen.count())
        assertEquals(setOf("p.bravo"), stored())

        val again = open()
        // A fresh screen restores each switch from the stored set, so only Bravo comes back off.
        assertEquals(listOf(true, false, true), again.rows().map { it.toggle().isChecked })
        assertEquals(counted(2), again.count())
        // Reset turns every switch on again and stores an empty set, not null.
        again.findViewById<View>(R.id.reset).performClick()
        assertEquals(counted(3), again.count())
        assertEquals(listOf(true, true, true), again.rows().map { it.toggle().isChecked })
        assertEquals(emptySet<String>(), stored())
    }

    @Test
    fun storedChoiceReachesNextProfileAsDisallowed() {
        BaseApplication.prefs.edit().putStringSet("apps_using", setOf("p.bravo")).commit()
        val location = Location().apply { countryCode = "de"; ip = "127.0.0.1"; port = 1194; protocol = "udp" }

        // getProfile saves the built profile under location.profileName, which the next line looks
        // up.
        assertEquals(ProfileFetcher.ConnectionErrors.NO_ERROR, ProfileFetcher.getProfile(app, location))
        val profile = ProfileManager.getInstance(app).getProfileByName(location.profileName)
        // The stored set becomes the profile's app list with the disallowed flag on, so the VPN
        // covers every app except p.bravo.
        assertEquals(setOf("p.bravo"), profile.mAllowedAppsVpn)
        assertTrue(profile.mAllowedAppsVpnAreDisallowed)
    }
}
