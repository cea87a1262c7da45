/*
 * Robolectric tests of investor sign-up from the intro. They cover the form's field checks, the
 * PAN look-up, refusals by the server and both OTP screens. They also cover
 * InitiateOnBoardingActivity, which logs the new account in and opens either its home, the
 * second-step OTP screen or BrokerNseOnBoardingActivity. signUp fills and submits the form,
 * otpIsChecked runs the same checks on either OTP screen, and the backend's Accounts record
 * confirms what was stored.
 */
package lorvabex.activity

import android.content.Intent
import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.broker.nseOnborading.BrokerNseOnBoardingActivity
import lorvabex.client.activity.ClientActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.fillSignUp
import start.freshApp
import start.messages
import start.session
import start.verifyMobileAndEmail
import stub.backend.Accounts

@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    /** From the intro to the mobile OTP screen, with a new investor's details. */
    private fun signUp(app: AppDriver, email: String = "new.investor@demo.example", phone: String = "9811112222") {
        app.launch()
        app.tap("imageView41")
        app.fillSignUp("KLMNO2468P", null, email, phone, "Invest@123", "Invest@123")
        app.tap("btn_sign_up")
        // waitIdle lets the sign-up request answer; a refused sign-up stays on RegisterActivity.
        app.waitIdle()
    }

    /**
     * On an OTP screen: a short OTP is refused on the spot, a wrong one by the server (its text
     * shown), and one sent again opens the next screen.
     */
    private fun otpIsChecked(app: AppDriver, verify: String, resend: String, next: Class<*>) {
        // The expected OTP is read first so the wrong guess below can be built to differ from it.
        val first = app.expand("\${otp}")
        // A three-digit code is refused on the screen itself, before any request.
        app.type("editTextCode", "123")
        app.tap(verify)
        assertEquals(listOf("Please enter OTP"), app.messages())

        val screen = app.currentActivity.javaClass
        // The guess is whichever of 000000 and 111111 differs from the expected OTP; an expected
        // 000000 gives 111111.
        app.type("editTextCode", if (first == "000000") "111111" else "000000")
        app.tap(verify)
        app.waitIdle()
        // The screen class is compared before and after, so a wrong OTP must leave the user where
        // they were.
        assertEquals(screen, app.currentActivity.javaClass)
        assertEquals(listOf("Invalid OTP"), app.messages())

        app.tap(resend)
        app.waitIdle()
        assertTrue(app.messages().contains("Otp sent!"))
        assertTrue(app.view(resend).isShown)
        // The OTP is expanded again after the resend rather than reused from before it.
        app.type("editTextCode", app.expand("\${otp}"))
        app.tap(verify)
        app.waitIdle()
        assertEquals(next, app.currentActivity.javaClass)
    }

    @Test
    fun aNewInvestorSignsUpFromTheIntroAndLandsOnTheClientHome() {
        val app = freshApp()
        signUp(app)
        assertTrue(app.currentActivity is MobileVerificationActivity)
        // verifyMobileAndEmail passes both OTP screens and ends on InitiateOnBoardingActivity.
        app.verifyMobileAndEmail()
        assertTrue(app.currentActivity is InitiateOnBoardingActivity)
        app.tap("tv_request_video_kyc")
        app.waitIdle()

        assertTrue(app.currentActivity is ClientActivity)
        assertEquals("Welcome, Kabir Singh", app.text("tvWelcome"))
        val session = app.session
        assertTrue(session.hasLoging)
        assertEquals("client", session.loginType)
        assertEquals("new.investor@demo.example", session.userId)
        // Both server token parts must be set, the first data entry must include feature1017, and
        // the backend must hold the mobile as typed.
        assertTrue(session.serverToken.isNotEmpty() && session.serverTokenID.isNotEmpty())
        assertTrue(JSONObject(session.allowedFeatures).getJSONArray("data").getJSONObject(0).has("feature1017"))
        assertEquals("9811112222", Accounts.of(app.backend).find("new.investor@demo.example").getString("mobile"))
    }

    @Test
    fun startingOnboardingAfterSignUpOpensTheExchangesOnboardingWithTheClientInfo() {
        val app = freshApp()
        signUp(app)
        app.verifyMobileAndEmail()
        // This button opens BrokerNseOnBoardingActivity with the client info as a JSON string in
        // the "result" extra, and its appid must match the session's.
        app.tap("btn_ini_on_board")
        app.waitIdle()

        assertTrue(app.currentActivity is BrokerNseOnBoardingActivity)
        val info = JSONObject(app.currentActivity.intent.getStringExtra("result")!!)
        assertEquals("Kabir Singh", info.getString("investorName"))
        assertEquals(info.getString("appid"), app.session.appId)
    }

    @Test
    fun theFirstLoginOpensTheHomeOfTheAccountsTypeOrItsSecondStep() {
        // mapOf keeps insertion order, so index i pairs each account with its expected screen:
        // broker home, admin home, then the OTP step for the second-step account.
        val cases = mapOf("broker@demo.example" to "Broker@123", "admin@demo.example" to "Admin@123",
            "secure@demo.example" to "Secure@123")
        val expected = listOf(BrokerActivity::class.java, AdminActivity::class.java, OTPVerificationActivity::class.java)
        for ((i, account) in cases.entries.withIndex()) {
            val app = freshApp()
            val intro = app.launch()
            // as EmailVerificationActivity opens it once an account is made
            intro.startActivity(Intent(intro, InitiateOnBoardingActivity::class.java)
                .putExtra("result", JSONObject().put("username", account.key).toString())
                .putExtra("pass", account.value)
                .putExtra("domain_name", app.backendDomain))
            // settle lets the started activity come up before its button is tapped.
            app.settle()
            app.tap("btn_ini_on_board")
            app.waitIdle()
            assertEquals(expected[i], app.currentActivity.javaClass)
        }
    }

    @Test
    fun aRefusedFirstLoginSaysWhyAndGivesTheButtonBack() {
        val app = freshApp()
        val intro = app.launch()
        intro.startActivity(Intent(intro, InitiateOnBoardingActivity::class.java)
            .putExtra("result", JSONObject().put("username", "client@demo.example").toString())
            .putExtra("pass", "Wrong@123")
            .putExtra("domain_name", app.backendDomain))
        app.settle()
        app.tap("btn_ini_on_board")
        app.waitIdle()
        // A refused login keeps the user on this screen and restores the button's label so it can
        // be tapped again.
        assertTrue(app.currentActivity is InitiateOnBoardingActivity)
        assertEquals(listOf("Invalid user id or password"), app.messages())
        assertEquals("Start onboarding", app.text("btn_ini_on_board"))
        assertFalse(app.session.hasLoging)
    }

    @Test
    fun theFormShowsTheMessageOfTheFirstFieldThatFails() {
        val app = freshApp()
        app.launch()
        app.tap("imageView41")
        // PAN, name, email, mobile, password, confirmation -> where the message shows, and which
        val cases = listOf(
            listOf("", "Asha", "a@demo.example", "9811112222", "Invest@123", "Invest@123", "tv_error_pan", "Please enter your PAN"),
            listOf("ABCDE", "Asha", "a@demo.example", "9811112222", "Invest@123", "Invest@123", "tv_error_pan", "Please enter a valid 10 character PAN"),
            listOf("QRSTU1357V", "", "a@demo.example", "9811112222", "Invest@123", "Invest@123", "tilUserName", "Please enter your full name"),
            listOf("QRSTU1357V", "As", "a@demo.example", "9811112222", "Invest@123", "Invest@123", "tilUserName", "Name must have at least 3 characters"),
            listOf("QRSTU1357V", "Asha", "", "9811112222", "Invest@123", "Invest@123", "tilUserMail", "Please enter your email"),
            listOf("QRSTU1357V", "Asha", "a@demo", "9811112222", "Invest@123", "Invest@123", "tilUserMail", "Please enter a valid email"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "", "Invest@123", "Invest@123", "tilUserPhone", "Please enter your mobile number"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "98111", "Invest@123", "Invest@123", "tilUserPhone", "Please enter a 10 digit mobile number"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "9811112222", " ", "Invest@123", "tilPassword", "Please enter a password"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "9811112222", "invest123", "invest123", "tilPassword",
                "Password must have at least 8 characters, with a letter, a digit and a special character"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "9811112222", "Invest@123", "", "tilConfirmPassword", "Please confirm your password"),
            listOf("QRSTU1357V", "Asha", "a@demo.example", "9811112222", "Invest@123", "Invest@124", "tilConfirmPassword", "Passwords do not match"))
        for (c in cases) {
            app.fillSignUp(c[0], c[1], c[2], c[3], c[4], c[5])
            app.tap("btn_sign_up")
            // PAN errors are shown in a separate text view and read with text(). The other fields'
            // errors are read from their layouts with error().
            val shown = if (c[6] == "tv_error_pan") app.text(c[6]) else app.error(c[6])
            // c.toString() labels a failing case with all its inputs.
            assertEquals(c.toString(), c[7], shown)
        }
        assertTrue(app.currentActivity is RegisterActivity)
        // No case got past the form, so the backend's handOuts must stay empty.
        assertEquals(0, app.backend.handOuts().size)
    }

    @Test
    fun thePanLookUpTellsWhetherThePanHasKyc() {
        val app = freshApp()
        app.launch()
        app.tap("imageView41")
        app.type("etUserPAN", "ABCDE1234F")
        app.waitIdle()
        // A PAN with KYC fills the name from the look-up and locks the name field.
        assertEquals("KYC Verified", app.text("tv_error_pan"))
        assertEquals("Asha Verma", app.text("etUserName"))
        assertFalse(app.view("etUserName").isEnabled)

        app.type("etUserPAN", "QRSTU1357V")
        app.waitIdle()
        // A PAN without KYC unlocks the name field again.
        assertEquals("KYC Not Verified", app.text("tv_error_pan"))
        assertTrue(app.view("etUserName").isEnabled)

        app.type("etUserPAN", "1234567890")
        app.waitIdle()
        // A malformed PAN brings a message and leaves the PAN field editable.
        assertEquals(listOf("Invalid PAN"), app.messages())
        assertTrue(app.view("etUserPAN").isEnabled)
    }

    @Test
    fun aSecondSignUpWithTheSameEmailOrMobileIsRefused() {
        // One case repeats a known email, the other a known mobile. Both must be refused on
        // RegisterActivity with the button's label restored.
        for ((email, phone) in listOf("client@demo.example" to "9811112222", "other@demo.example" to "9800000003")) {
            val app = freshApp()
            signUp(app, email, phone)
            assertTrue(app.currentActivity is RegisterActivity)
            assertEquals(listOf("This email or mobile number is already registered"), app.messages())
            assertEquals("Sign up", app.text("btn_sign_up"))
        }
    }

    @Test
    fun aPasswordTheBrokerRefusesShowsWhichCharactersAreAllowed() {
        val app = freshApp()
        app.launch()
        app.tap("imageView41")
        // The password uses $, which is outside the set the broker allows; in Kotlin "$1" is no
        // template, because a digit follows the $.
        app.fillSignUp("KLMNO2468P", null, "new.investor@demo.example", "9811112222", "Invest$123", "Invest$123")
        app.tap("btn_sign_up")
        app.waitIdle()
        assertTrue(app.currentActivity is RegisterActivity)
        assertEquals(listOf("Only these @ # * % _ . ! special characters were allowed."), app.messages())
    }

    @Test
    fun theMobileOtpIsCheckedAndCanBeSentAgain() {
        val app = freshApp()
        signUp(app)
        otpIsChecked(app, "btn_verify_sms", "tv_sms_resend", InitiateEmailVerification::class.java)
    }

    @Test
    fun theEmailOtpIsCheckedAndCanBeSentAgain() {
        val app = freshApp()
        signUp(app)
        // Reaching the email OTP screen: the mobile OTP is entered first, then button5 leads on
        // from InitiateEmailVerification.
        app.type("editTextCode", app.expand("\${otp}"))
        app.tap("btn_verify_sms")
        app.waitIdle()
        app.tap("button5")
        app.waitIdle()
        otpIsChecked(app, "btn_verify_mail_otp", "tv_sms_resend_email", InitiateOnBoardingActivity::class.java)
    }
}
