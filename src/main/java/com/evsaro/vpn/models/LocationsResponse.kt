/*
 * Gson shape of a server list reply with its last_update stamp.
 */
package com.evsaro.vpn.models

import com.google.gson.annotations.SerializedName

data class LocationsResponse(
    @SerializedName("last_update") val lastUpdate: String,
    val servers: List<Location>
)
