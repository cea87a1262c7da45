// The partner API client (ApiClient, PartnerApi) against the stub backend's partner endpoints,
// through Retrofit and Gson as a caller of the library uses them.
package app.network

import app.model.AuthData
import app.model.CreateApplicationData
import app.model.CustomerDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stub.backend.PartnerEndpoints
import stub.backend.StubBackend

class PartnerApiTest {

    private lateinit var backend: StubBackend
    private lateinit var api: PartnerApi
    private val customer = CreateApplicationData(CustomerDetails("1990-04-12", "asha@demo.example", 9876543210, "ABCDE1234F"))

    @Before
    fun start() {
        // Each test gets a new StubBackend, and the base URL uses whatever port() reports after
        // start(0).
        backend = StubBackend().start(0)
        api = ApiClient.buildRetrofit("https://localhost:" + backend.port()).create(PartnerApi::class.java)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Logs in with the accepted key and secret; the two !! fail the calling test at once if the
     * body or its token is missing.
     */
    private fun token() = api.login(AuthData("demo-partner-key", "demo-partner-secret")).execute().body()!!.token!!

    @Test
    fun loginHandsOutATokenForTheAppsKeyAndSecret() {
        assertTrue(token().isNotEmpty())
        val refused = api.login(AuthData("demo-partner-key", "wrong")).execute()
        // A wrong secret gets 401, and Retrofit gives a null body for a response that is not
        // successful.
        assertEquals(401, refused.code())
        assertNull(refused.body())
    }

    @Test
    fun createCreditApplicationStoresTheCustomerDetails() {
        // The token is sent with its "Bearer " prefix and "ANDROID" as the platform. The lines
        // below read the stored record back from the backend.
        val response = api.createCreditApplication(customer, "Bearer " + token(), "ANDROID").execute()
        val id = response.body()!!.applicationId
        assertNotNull(id)
        val stored = PartnerEndpoints.applications(backend)[id]!!.getJSONObject("customerDetails")
        assertEquals("ABCDE1234F", stored.getString("pan"))
        // The number is beyond Int range, so the Kotlin literal is a Long; getLong shows it was
        // stored whole.
        assertEquals(9876543210L, stored.getLong("mobileNumber"))
        assertEquals("1990-04-12", stored.getString("dob"))
    }

    @Test
    fun aRefusedTokenOrPlatformCreatesNothing() {
        // These are three refusals: an unknown token (401), a valid token without "Bearer " (401),
        // and a valid header with platform "IOS" (403). The last assertion shows that none of them
        // stored an application.
        assertEquals(401, api.createCreditApplication(customer, "Bearer not-a-token", "ANDROID").execute().code())
        assertEquals(401, api.createCreditApplication(customer, token(), "ANDROID").execute().code())
        assertEquals(403, api.createCreditApplication(customer, "Bearer " + token(), "IOS").execute().code())
        assertTrue(PartnerEndpoints.applications(backend).isEmpty())
    }
}
