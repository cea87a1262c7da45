/*
 * Retrofit interface declaring two POST calls, both decoded by Gson into PreCreateAppResponse. The
 * first sends an app key and secret as the login body. The second sends customer details with
 * Authorization and X-AppPlatform headers. Obtain it through ApiClient.buildRetrofit().create().
 */
package app.network

import app.model.AuthData
import app.model.CreateApplicationData
import com.melrinex.voltsdk.models.PreCreateAppResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PartnerApi {
    @POST("/v1/partner/platform/auth/login")
    fun login(
        @Body authData: AuthData
    ): Call<PreCreateAppResponse>

    @POST("/v1/partner/platform/las/createCreditApplication")
    fun createCreditApplication(
        @Body createApplicationData: CreateApplicationData,
        @Header("Authorization") bearerToken: String,
        @Header("X-AppPlatform") appPlatfrom: String
    ): Call<PreCreateAppResponse>
}
