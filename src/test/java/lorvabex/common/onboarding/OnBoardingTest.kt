package lorvabex.common.onboarding

import lorvabex.activity.InitiateOnBoardingActivity
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    /** A new investor signs up and starts onboarding on the exchange given. */
    private fun onboard(exchange: String): AppDriver {
        val app = freshApp()
        app.session.exchangeNseBseMfu = exchange
        app.launch()
        app.tap("imageView41")
        app.fillSignUp("KLMNO2468P", null, "new.investor@demo.example", "9811112222", "Invest@123", "Invest@123")
        app.tap("btn_sign_up")
        app.waitIdle()
        app.verifyMobileAndEmail()
        assertTrue(app.currentActivity is InitiateOnBoardingActivity)
        app.tap("btn_ini_on_board")
        app.waitIdle()
        assertTrue(app.currentActivity is OnBoardingActivity)
        return app
    }

    @Test
    fun scratch() {
        val app = onboard("2")
        println(app.show())
        app.type("etAddress", "12 Marine Drive")
        app.type("etPin", "400001")
        app.waitIdle()
        println(app.show())
        app.tap("btnNextPersonal")
        app.waitIdle()
        println(app.show())
    }
}
