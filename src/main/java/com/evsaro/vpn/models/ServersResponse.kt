/*
 * Gson shape of a server list reply that also carries an error string.
 */
package com.evsaro.vpn.models

import com.google.gson.annotations.SerializedName

data class ServersResponse(
    @SerializedName("last_update") val lastUpdate: String,
    @SerializedName("error") val error: String,
    val servers: List<Location>,
)
