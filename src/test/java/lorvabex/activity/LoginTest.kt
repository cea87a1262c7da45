/*
 * Robolectric tests of logging in. A guest reaches LoginActivity through the drawer's Login row
 * and DomainActivity. Each account type must land on its own home with the session filled, and
 * refused logins must say why. An account with a second step goes through OTPVerificationActivity,
 * and a broker domain is accepted only when its app/info answers with the app's JSON.
 * openLoginAsGuest and logIn are the shared steps, and each case starts from its own freshApp().
 */
package lorvabex.activity

import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp
import start.messages
import start.session
import stub.backend.StubResponse

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** From the guest's home (the intro skipped) through the login row and the broker's domain. */
    private fun openLoginAsGuest(app: AppDriver) {
        app.launch()
        app.tap("textView74")
        app.waitIdle()
        app.tap("ivMenu")
        app.tapText("Login")
        assertTrue(app.currentActivity is DomainActivity)
        // The domain typed is the stub backend's own, expanded from the ${backend} placeholder, so
        // the domain check passes.
        app.type("etDomain", app.expand("\${backend}"))
        app.tap("btnDomainNext")
        app.waitIdle()
        assertTrue(app.currentActivity is LoginActivity)
    }

    private fun logIn(app: AppDriver, userId: String, password: String) {
        app.type("etLoginUserId", userId)
        app.type("etLoginPassword", password)
        app.tap("btnLogin")
        // waitIdle lets the login request answer before the caller asserts.
        app.waitIdle()
    }

    @Test
    fun eachUserTypeLandsOnItsOwnHome() {
        val cases = listOf(Triple("client@demo.example", "Client@123", ClientActivity::class.java),
            Triple("broker@demo.example", "Broker@123", BrokerActivity::class.java),
            Triple("admin@demo.example", "Admin@123", AdminActivity::class.java))
        for ((userId, password, home) in cases) {
            val app = freshApp()
            openLoginAsGuest(app)
            logIn(app, userId, password)
            // For each account the test checks the home class, the login flag, the user id, the
            // broker domain, allowed features holding a data key, and a welcome built from the
            // stored name.
            assertEquals(home, app.currentActivity.javaClass)
            assertTrue(app.session.hasLoging)
            assertEquals(userId, app.session.userId)
            assertEquals(app.backendDomain, app.session.userBrokerDomain)
            assertTrue(JSONObject(app.session.allowedFeatures).has("data"))
            assertEquals("Welcome, " + app.session.name, app.text("tvWelcome"))
        }
        // the intro's own login link leads to the same screen
        val app = freshApp()
        app.launch()
        app.tap("imageView42")
        logIn(app, "client@demo.example", "Client@123")
        assertTrue(app.currentActivity is ClientActivity)
    }

    @Test
    fun aRefusedLoginSaysWhyAndLogsNobodyIn() {
        val app = freshApp()
        openLoginAsGuest(app)
        // Empty fields are caught on the form as field errors. A wrong password is caught only by
        // the server, which shows a message.
        logIn(app, "", "Client@123")
        assertEquals("Please enter your user id", app.error("tilLoginUserId"))
        logIn(app, "client@demo.example", "")
        assertEquals("Please enter your password", app.error("tilLoginPassword"))
        logIn(app, "client@demo.example", "Wrong@123")
        assertEquals(listOf("Invalid user id or password"), app.messages())
        assertTrue(app.currentActivity is LoginActivity)
        assertFalse(app.session.hasLoging)
    }

    @Test
    fun anAccountWithASecondStepLogsInWithTheOtpSentToItsMobile() {
        val app = freshApp()
        openLoginAsGuest(app)
        logIn(app, "secure@demo.example", "Secure@123")
        assertTrue(app.currentActivity is OTPVerificationActivity)
        // Only the mobile's last four digits are shown.
        assertEquals("Enter the OTP sent to ******0004", app.text("tvOtpSentTo"))
        assertFalse(app.session.hasLoging)

        // Five digits are refused on the form before any request is made.
        app.type("etLoginOtp", "12345")
        app.tap("btnVerifyLoginOtp")
        assertEquals(listOf("Please enter OTP"), app.messages())
        // The wrong OTP is whichever of 000000 and 111111 differs from the expected one, so it can
        // never match by chance.
        app.type("etLoginOtp", if (app.expand("\${otp}") == "000000") "111111" else "000000")
        app.tap("btnVerifyLoginOtp")
        app.waitIdle()
        assertEquals(listOf("Invalid OTP"), app.messages())

        // Only the expected OTP completes the second step; before it, hasLoging stays false.
        app.type("etLoginOtp", app.expand("\${otp}"))
        app.tap("btnVerifyLoginOtp")
        app.waitIdle()
        assertTrue(app.currentActivity is ClientActivity)
        assertTrue(app.session.hasLoging)
        assertEquals("Vikram Rao", app.session.name)
    }

    @Test
    fun theDomainMustBeGivenAndMustAnswer() {
        val app = freshApp()
        app.launch()
        app.tap("textView74")
        app.waitIdle()
        app.tap("ivMenu")
        app.tapText("Login")
        // Next with an empty field shows the field error without leaving the screen.
        app.tap("btnDomainNext")
        assertEquals("Please enter your broker's domain", app.error("tilDomain"))
        // A domain that does not resolve keeps the user on DomainActivity with one message. The
        // session keeps the backend's domain, not the one typed.
        app.type("etDomain", "nowhere.invalid")
        app.tap("btnDomainNext")
        app.waitIdle()
        assertTrue(app.currentActivity is DomainActivity)
        assertEquals(1, app.messages().size)
        assertEquals(app.backendDomain, app.session.userBrokerDomain)
        // a server that answers with a web page instead of the app's JSON is no broker's
        app.backend.on("GET", "app/info") { StubResponse(200, "text/html", "<html><body>Parked domain</body></html>") }
        // With app/info overridden to answer 200 with HTML, a reachable server is still refused as
        // a broker's domain.
        app.type("etDomain", app.backendDomain)
        app.tap("btnDomainNext")
        app.waitIdle()
        assertTrue(app.currentActivity is DomainActivity)
        assertEquals("Please enter the correct domain name.", app.messages().last())
    }
}
