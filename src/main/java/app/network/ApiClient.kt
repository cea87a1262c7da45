/*
 * Builds a Retrofit instance that converts JSON with Gson for the given base URL, defaulting to a
 * staging host.
 */
package app.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    fun buildRetrofit(baseUrl: String = "https://api.staging.melrinex.in"): Retrofit{
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }
}
