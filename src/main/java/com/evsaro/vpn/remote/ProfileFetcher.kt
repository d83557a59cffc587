/*
 * Builds and persists a VPN profile for a Location. It parses a bundled OpenVPN template, points
 * its only connection at the location's host, port and protocol, and copies over name, country and
 * order. The result is registered in ProfileManager and saved, and outcomes are returned as
 * ConnectionErrors codes rather than thrown.
 */
package com.evsaro.vpn.remote

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.core.ConfigParser
import com.evsaro.vpn.core.Connection
import com.evsaro.vpn.core.ProfileManager
import com.evsaro.vpn.models.Location
import com.evsaro.vpn.utils.Constants
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets
import java.util.HashSet

object ProfileFetcher {

    fun getProfile(context: Context, location: Location): Int {
        if (!isNetworkAvailable(context))
            return ConnectionErrors.NO_NETWORK

        var reader: BufferedReader? = null

        try {
            reader = BufferedReader(InputStreamReader(context.assets.open("ovpn/template.ovpn"),
                    StandardCharsets.UTF_8))

            val cp = ConfigParser()
            val con = Connection()
            con.mServerName = location.ip
            con.mServerPort = location.port.toString()
            // Any protocol other than UDP leaves mUseUdp false.
            con.mUseUdp = location.protocol == Location.ConnectionProtocol.UDP

            cp.parseConfig(reader)
            val p = cp.convertProfile()

            // Override values
            p.mName = location.profileName
            p.mCountryCode = location.countryCode
            p.mOrder = location.order
            // Connections from the template are discarded, so only this location's server is used.
            p.mConnections = arrayOf(con)
            // Credentials are cleared so none from the template carry over.
            p.mUsername = null
            p.mPassword = null

            p.mAllowedAppsVpnAreDisallowed = true
            // The stored set under APPS_NOT_USING_KEY becomes the app list, or an empty set when
            // nothing is stored.
            p.mAllowedAppsVpn = BaseApplication.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, hashSetOf()) as HashSet<String>?

            val vpl = ProfileManager.getInstance(context)
            vpl.addProfile(p)
            vpl.saveProfile(context, p)
            // The profile is saved on its own first, and then the profile list is saved.
            vpl.saveProfileList(context)
            return ConnectionErrors.NO_ERROR
        } catch (ste: SocketTimeoutException) {
            ste.printStackTrace()
            return ConnectionErrors.SOCKET_TIMEOUT
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return ConnectionErrors.INTERNAL_ERROR
        } catch (e: Exception) {
            e.printStackTrace()
            return ConnectionErrors.OTHERS
        } finally {
            try {
                // A failure to close is only printed, so it cannot replace the code already
                // chosen.
                reader?.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
        }
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netInfo: NetworkInfo? = manager.activeNetworkInfo
        // A null active network counts as offline, and otherwise it must be both available and
        // connected.
        return netInfo != null && netInfo.isAvailable && netInfo.isConnected
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectionErrors {
        /**
         * The codes are plain Int properties, so callers compare the returned value against them.
         */
        companion object {
            var  NO_ERROR = 0
            var  NO_NETWORK = 1
            var SOCKET_TIMEOUT = 2
            var  INTERNAL_ERROR = 3
            var OTHERS = 4
        }
    }
}
