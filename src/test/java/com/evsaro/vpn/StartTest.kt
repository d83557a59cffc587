/*
 * Checks that launching the intro shows the first page's title and that by then the app has
 * created exactly the three notification channels listed.
 */
package com.evsaro.vpn

import android.app.NotificationManager
import android.widget.TextView
import com.evsaro.vpn.activities.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {
    @Test
    fun launcherShowsFirstIntroPageWithChannelsCreated() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.intro_title_1), intro.findViewById<TextView>(R.id.title).text)
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels
        // Comparing sets ignores order, but a missing or extra channel fails.
        assertEquals(setOf("openvpn_bg", "openvpn_newstat", "connect_disconnect"), channels.map { it.id }.toSet())
    }
}
