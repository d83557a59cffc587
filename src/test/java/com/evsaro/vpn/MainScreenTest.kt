/*
 * Checks how the main screen loads: what it shows once the loading time passes, that the server
 * list and real address arrive and reach the views on the main thread, that an unchanged last
 * update skips the refetch, and that a key hash the API refuses brings up the outdated-version
 * dialog that opens the store. Database reads go through the suspend DAO under runBlocking.
 */
package com.evsaro.vpn

import android.app.AlertDialog
import android.content.pm.Signature
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsaro.vpn.activities.MainActivity
import com.evsaro.vpn.db.LocationsDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {
    /**
     * A getter, so each read gets the database instance built after setUpApp cleared INSTANCE.
     */
    private val dao get() = LocationsDatabase.getInstance(app).locationsDao()

    @Test
    fun loadShowsAutoAndFillsServersAndRealIp() {
        // Only create() here, so the watcher is in place before start and resume begin the
        // lookups.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = controller.get()
        // Android lets only the main thread change a shown view.
        val onMainThread = mutableListOf<Boolean>()
        main.findViewById<TextView>(R.id.realIp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Records, for each change of the realIp text, whether it ran on the main looper.
                onMainThread += Looper.myLooper() == Looper.getMainLooper()
            }
        })
        controller.start().postCreate(null).resume().visible()
        idleFor(5)

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.container).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.loadingLayout).visibility)
        waitFor("servers stored") { runBlocking { dao.getServers() }.size == 5 }
        waitFor("real ip") { main.findViewById<TextView>(R.id.realIp).text.toString() == "127.0.0.1" }
        assertEquals(listOf(true, true), onMainThread)
        // Before any choice the location is Auto, shown with the fastest icon.
        assertEquals(app.getString(R.string.auto), main.findViewById<TextView>(R.id.currentLocation).text)
        assertEquals(R.drawable.fastest, shadowOf(main.findViewById<ImageView>(R.id.currentFlag).drawable).createdFromResId)
    }

    @Test
    fun unchangedLastUpdateSkipsTheRefetch() {
        startMain()
        waitFor("servers stored") { runBlocking { dao.getServers() }.size == 5 }
        // Emptying the table after the first start means any refetch on the next start would fill
        // it again.
        runBlocking { dao.deleteServers() }

        val again = startMain()
        waitFor("real ip") { again.findViewById<TextView>(R.id.realIp).text == "127.0.0.1" }
        // The sleep gives a background refetch time to run and the idle delivers its result; a
        // count of 0 shows none happened.
        Thread.sleep(500)
        idleFor(1)
        assertEquals(0, runBlocking { dao.getServers() }.size)
    }

    @Test
    fun refusedKeyHashShowsOutdatedWarningThatOpensTheStore() {
        // This signature gives a key hash outside AppTest.accepted, so the API refuses it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("0badc0de"))
        val main = startMain()
        waitFor("warning") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.this_version), shadowOf(dialog).message)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(1)
        // The positive button opens the store through a market link and finishes main.
        assertEquals("market://details?id=${app.packageName}", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(main.isFinishing)
    }
}
