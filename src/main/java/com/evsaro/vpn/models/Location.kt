/*
 * Room entity for the servers table that also serves as the Gson server record and a Serializable
 * value. A countryCode of "auto" marks the fastest-server choice made by auto(); flag and name
 * lookups check isAuto first and otherwise ask CountryUtils. getName and profileName derive
 * display and profile names from countryCode, city and order.
 */
package com.evsaro.vpn.models

import android.content.Context
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fensanor.CountryUtils
import com.google.gson.annotations.SerializedName
import com.evsaro.vpn.R
import java.io.Serializable
import java.util.Locale

@Entity(tableName = "servers")
class Location : Serializable {

    companion object {
        fun auto(): Location {
            val location = Location()
            location.countryCode = "auto"
            return location
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectionProtocol {
        companion object {
            var UDP = "udp"
            var TCP = "tcp"
        }
    }
    val isAuto: Boolean
        get() = countryCode == "auto"

    @DrawableRes
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getFlag(context: Context): Int {
        if (isAuto) return R.drawable.fastest

        val flag = CountryUtils.getFlagResIDFromCountryCode(context, this.countryCode)

        // A zero resource id means CountryUtils found no flag, so the fastest drawable stands in.
        return if (flag != 0) flag else R.drawable.fastest
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getCountryName(context: Context): String {
        return if (isAuto) context.getString(R.string.auto)
        else CountryUtils.getLocalizedNameFromCountryCode(countryCode)
    }


    @PrimaryKey
    var id: Int = 0

    @SerializedName("country_code")
    var countryCode: String = ""
    var ip: String = ""
    var city: String = ""
    var order: Int = 0

    @ConnectionProtocol
    var protocol: String? = null
    var port: Int = 0

    /**
     * An empty city hashes to 0, so countryCode "us" with order 1 yields "us-0-1".
     */
    val profileName: String
        get() = "$countryCode-${city.hashCode()}-$order"

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getName(context: Context): String {
        // Whitespace-only cities count as absent, giving just the country name.
        return if (city.isBlank())
            getCountryName(context)
        else
            context.getString(
                R.string.server_name,
                getCountryName(context),
                city.capitalize(Locale.US)
            )
    }
}
