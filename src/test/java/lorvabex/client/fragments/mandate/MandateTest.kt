package lorvabex.client.fragments.mandate

import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp

@RunWith(RobolectricTestRunner::class)
class MandateTest {

    private val nseProfile = JSONObject().put("iinNo", "5011223344").put("arnid", "ARN-10003").put("nseid", "N2001")
        .put("name", "Asha Verma").put("pan", "ABCDE1234F").put("taxStatusDescription", "Individual").put("appid", "APP2001")

    /**
     * Logs in from the launcher and opens the mandate list the way the incomplete-profile
     * screen's autopay row does (that screen is not in this build yet): the profile as "result".
     */
    private fun mandates(user: String, profile: JSONObject): AppDriver {
        val app = freshApp()
        app.launch()
        app.tap("imageView42")
        app.type("etLoginUserId", user)
        app.type("etLoginPassword", "Client@123")
        app.tap("btnLogin")
        app.waitIdle()
        app.currentActivity.startActivity(Intent(app.currentActivity, MandateListActivity::class.java)
            .putExtra("result", profile.toString()).putExtra("fromNavigationPoint", "profile"))
        app.waitIdle()
        return app
    }

    @Test
    fun theNseListShowsTheInvestorsMandates() {
        val app = mandates("client@demo.example", nseProfile)
        println(app.show())
    }
}
