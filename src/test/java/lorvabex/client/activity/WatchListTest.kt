/*
 * Checks the client's watch list: its starting order by change, the two headers that toggle their
 * sort, and how a failed connection and a refused session are shown. Both tests sign in through
 * loggedInHome and open the list by its text. The second test changes the session's domain and
 * then its token between openings to reach each error.
 */
package lorvabex.client.activity

import lorvabex.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.loggedInHome
import start.session
import start.texts

@RunWith(RobolectricTestRunner::class)
class WatchListTest {

    /**
     * Kept as fields so the expected orders below read as scheme names.
     */
    private val banyan = "Banyan Small Cap Fund - Direct Growth"
    private val axiom = "Axiom Bluechip Fund - Direct Growth"
    private val crest = "Crest Liquid Fund - Direct Growth"
    private val harbor = "Harbor Midcap Opportunities - Direct Growth"

    @Test
    fun theWatchListShowsTheBiggestRiseFirstAndEachHeaderTogglesItsOrder() {
        val app = loggedInHome("client@demo.example", "Client@123")
        app.tapText("Watch list")
        app.waitIdle()
        // The default order is by change, highest first: 2.32, 0.88, 0.02, -1.38.
        assertEquals(listOf(banyan, axiom, crest, harbor), app.texts("tvWatchName"))
        assertEquals(listOf("2.32%", "0.88%", "0.02%", "-1.38%"), app.texts("tvWatchChange"))
        // The scheme header sorts by name ascending on its first tap and descending on the second.
        app.tap("llScheme")
        assertEquals(listOf(axiom, banyan, crest, harbor), app.texts("tvWatchName"))
        app.tap("llScheme")
        assertEquals(listOf(harbor, crest, banyan, axiom), app.texts("tvWatchName"))
        // The return header sorts ascending first, from -1.38 up to 2.32. A second tap goes back
        // to descending, which is the default order.
        app.tap("llReturn")
        assertEquals(listOf(harbor, crest, axiom, banyan), app.texts("tvWatchName"))
        app.tap("llReturn")
        assertEquals(listOf(banyan, axiom, crest, harbor), app.texts("tvWatchName"))
    }

    @Test
    fun withoutAConnectionItSaysSoAndARefusedSessionAsksForTheLoginAgain() {
        val app = loggedInHome("client@demo.example", "Client@123")
        // a port nothing listens on
        app.session.userBrokerDomain = "localhost:1"
        app.tapText("Watch list")
        app.waitIdle()
        assertEquals(app.app.getString(com.quavinex.investpartners.R.string.no_internet), app.text("tvErrorMessage"))
        app.back()
        // The real domain is restored before the next opening, so only the token fails.
        app.session.userBrokerDomain = app.backendDomain
        app.tap("ivMenu")
        app.waitIdle()
        app.session.serverToken = "expired"
        app.tapText("Watch list")
        app.waitIdle()
        assertTrue(app.show().contains("\"Session expired\""))
        // The dialog's positive button leads to the login screen.
        app.tap("android:button1")
        assertTrue(app.currentActivity is LoginActivity)
    }
}
