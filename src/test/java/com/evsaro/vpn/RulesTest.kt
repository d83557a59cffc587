/*
 * Checks the rules for location names, flags and profile names, and the errors getProfile reports.
 * Names and flags come from CountryUtils and Location with the app's resources; the errors come
 * from a context with no profile template and from a device with no active network.
 */
package com.evsaro.vpn

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.ConnectivityManager
import com.evsaro.vpn.models.Location
import com.evsaro.vpn.remote.ProfileFetcher
import com.fensanor.CountryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RulesTest : AppTest() {
    @Test
    fun flagsNamesAndProfileNames() {
        assertEquals(R.drawable.flag_uk, CountryUtils.getFlagResIDFromCountryCode(app, "gb"))
        // An unknown country code gives 0, and Location.getFlag then falls back to the fastest
        // icon.
        assertEquals(0, CountryUtils.getFlagResIDFromCountryCode(app, "zz"))
        assertEquals(R.drawable.fastest, Location().apply { countryCode = "zz" }.getFlag(app))

        val auto = Location.auto()
        assertTrue(auto.isAuto)
        assertEquals(R.drawable.fastest, auto.getFlag(app))
        assertEquals(app.getString(R.string.auto), auto.getName(app))

        val de = Location().apply { countryCode = "de"; city = "berlin"; order = 2 }
        assertEquals("Germany (Berlin)", de.getName(app))
        // The profile name joins country code, the city's String.hashCode and order with dashes,
        // e.g. "de-<hash of berlin>-2".
        assertEquals("de-${"berlin".hashCode()}-2", de.profileName)
        // A blank city drops the parenthesized part from the name.
        de.city = " "
        assertEquals("Germany", de.getName(app))
    }

    @Test
    fun profileErrors() {
        // Assets taken from the system resources lack the app's profile template, which gives
        // INTERNAL_ERROR.
        val noTemplate = object : ContextWrapper(app) {
            override fun getAssets(): AssetManager = Resources.getSystem().assets
        }
        assertEquals(ProfileFetcher.ConnectionErrors.INTERNAL_ERROR, ProfileFetcher.getProfile(noTemplate, Location()))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, getProfile reports NO_NETWORK.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(ProfileFetcher.ConnectionErrors.NO_NETWORK, ProfileFetcher.getProfile(app, Location()))
    }
}
