/*
 * Retrofit endpoints that resolve against the client's base URL; each suspends and returns the raw
 * Response.
 */
package com.evsaro.vpn.remote

import com.evsaro.vpn.models.ServersResponse
import com.lorsavex.models.StringResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface Api {

    @GET("list")
    suspend fun getServers(
            @Query("keyHash") keyHash: String): Response<ServersResponse>

    @GET("get-ip")
    suspend fun getIP(): Response<StringResponse>

    /**
     * The key query parameter is fixed in the path, so this call takes no arguments.
     */
    @GET("get-setting?key=last_update")
    suspend fun getLastUpdated(): Response<StringResponse>
}
