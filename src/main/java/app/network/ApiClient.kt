package app.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Builds a new Retrofit instance on every call, parsing responses with Gson.
     */
    fun buildRetrofit(): Retrofit{
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.staging.melrinex.in")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit
    }
}
