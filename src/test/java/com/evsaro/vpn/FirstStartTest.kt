/*
 * Follows the first start through three intro pages and the privacy agreement to the main screen,
 * and checks the read-only privacy screen reached from the drawer. privacyViews binds the
 * generated view binding to the shown layout so the test reads views by name. The agreement stored
 * as "policy_agreed" is what makes a later intro start go straight to MainActivity.
 */
package com.evsaro.vpn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evsaro.vpn.activities.IntroActivity
import com.evsaro.vpn.activities.MainActivity
import com.evsaro.vpn.activities.PrivacyActivity
import com.evsaro.vpn.databinding.ActivityPrivacyBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class FirstStartTest : AppTest() {
    /**
     * The first child of the content frame is the inflated layout root that the binding needs.
     */
    private fun Activity.privacyViews() =
        ActivityPrivacyBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    @Test
    fun introThenAgreementThenStraightToMain() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = intro.findViewById<ViewPager>(R.id.pager)
        assertEquals(app.getString(R.string.intro_title_1), intro.findViewById<TextView>(R.id.title).text)
        // Two taps move the pager from page 0 to page 2; the third tap, on the last page, leaves
        // for PrivacyActivity.
        repeat(2) { intro.findViewById<View>(R.id.next).performClick() }
        assertEquals(2, pager.currentItem)
        intro.findViewById<View>(R.id.next).performClick()

        val privacy = next(intro, PrivacyActivity::class.java)
        val v = privacy.privacyViews()
        assertTrue(v.privacy.text.startsWith("Privacy Policy"))
        assertEquals(View.GONE, v.topBar.visibility)
        // Agree stays disabled until accept is tapped.
        assertFalse(v.agree.isEnabled)
        v.accept.performClick()
        assertTrue(v.agree.isEnabled)
        v.agree.performClick()
        assertTrue(BaseApplication.prefs.getBoolean("policy_agreed", false))
        next(privacy, MainActivity::class.java)

        // setUpApp clears prefs only before each test, so this second intro still sees the
        // agreement and finishes on its way to MainActivity.
        val again = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        next(again, MainActivity::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun privacyFromDrawerIsReadOnlyAndCloses() {
        val main = startMain()
        main.findViewById<View>(R.id.nav_privacy).performClick()

        val privacy = next(main, PrivacyActivity::class.java)
        val v = privacy.privacyViews()
        assertTrue(v.privacy.text.startsWith("Privacy Policy"))
        // Opened from the drawer, the top bar shows, accept and agree are hidden, and close
        // finishes the screen.
        assertEquals(View.VISIBLE, v.topBar.visibility)
        assertEquals(View.GONE, v.accept.visibility)
        assertEquals(View.GONE, v.agree.visibility)
        v.close.performClick()
        assertTrue(privacy.isFinishing)
    }
}
