/*
 * Tests of the first-launch intro: its rotating texts, and Skip, which opens the home screen that
 * matches the stored login type, records the path in AppApplication.COMING_FROM_PATH and marks the
 * intro as seen, so the next launch skips the intro.
 */
package lorvabex.common.intro

import lorvabex.activity.AppApplication
import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp
import start.session

@RunWith(RobolectricTestRunner::class)
class SingleIntroActivityTest {

    @Test
    fun firstLaunchShowsTheIntroCyclingItsTexts() {
        val app = freshApp()
        app.launch()
        assertTrue(app.currentActivity is SingleIntroActivity)
        val seen = linkedSetOf(app.text("textView73"))
        // Twelve seconds of wall-clock time bound the loop; each waitIdle lets the intro move on.
        // The linked set drops repeats but keeps the order in which texts first appear, and the
        // assert checks that order.
        val deadline = System.currentTimeMillis() + 12_000
        while (seen.size < 3 && System.currentTimeMillis() < deadline) {
            app.waitIdle()
            seen += app.text("textView73")
        }
        assertEquals(listOf("Plan a comfortable retirement", "Save for your child's education",
            "Prepare for your child's marriage"), seen.toList())
    }

    @Test
    fun skipOpensTheHomeOfTheStoredLoginAndTheNextLaunchGoesStraightThere() {
        // stored login (null: nobody logged in) -> home, and the path it records
        val cases = listOf(null to BrokerActivity::class.java, "broker" to BrokerActivity::class.java,
            "admin" to AdminActivity::class.java, "client" to ClientActivity::class.java)
        for ((loginType, home) in cases) {
            val app = freshApp()
            if (loginType != null) {
                app.session.hasLoging = true
                app.session.loginType = loginType
            }
            app.launch()
            app.tap("textView74")
            assertEquals(home, app.currentActivity.javaClass)
            // Only a client login records "client"; every other case records "broker".
            assertEquals(if (loginType == "client") "client" else "broker", AppApplication.COMING_FROM_PATH)
            assertTrue(app.session.hasFirstTimeAppIntroLaunched)

            // The second driver is built without freshApp and is expected to open the home
            // directly, using what the first run stored.
            val again = AppDriver()
            again.launch()
            assertEquals(home, again.currentActivity.javaClass)
        }
    }
}
