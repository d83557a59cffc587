/*
 * Builds a new Retrofit implementation of Api on each getInstance call. It is backed by an OkHttp
 * client whose network interceptor rewrites the caching headers of every response. Gson and scalar
 * converters are both registered, and Gson is tried first.
 */
package com.evsaro.vpn.remote

import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class NetworkCaller {

    companion object {
        @JvmStatic
        val BASE_URL: String = System.getProperty("evsaro.api.url", "http://203.0.113.10/api/v1/")

        fun getInstance(): Api {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

            val  httpClient = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    // Lets responses be cached for two minutes
                    .addNetworkInterceptor {
                        val response = it.proceed(it.request())
                        var cacheControl: CacheControl = CacheControl.Builder()
                                .maxAge(2, TimeUnit.MINUTES)
                                .build()
                        response.newBuilder()
                                .header("Cache-Control", cacheControl.toString())
                                .removeHeader("Pragma")
                                .build()
                    }
                    .build()

            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(httpClient)
                    .build()

            return retrofit.create(Api::class.java)
        }
    }
}
