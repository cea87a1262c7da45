/*
 * Opens a fresh app without logging in, goes through the drawer to the market update screen, and
 * checks the toolbar title and the four index rows. The name, value and change lists are compared
 * in order, so each row's three texts must line up.
 */
package lorvabex.common.onboarding.marketupdate

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.freshApp
import start.texts

@RunWith(RobolectricTestRunner::class)
class MarketUpdateTest {

    @Test
    fun aGuestSeesEachIndexWithItsChangeFromTheLastClose() {
        val app = freshApp()
        app.launch()
        app.tap("textView74")
        app.waitIdle()
        app.tap("ivMenu")
        app.waitIdle()
        app.tapText("Market update")
        app.waitIdle()
        assertEquals("Market update", app.text("tvToolbarTitle"))
        assertEquals(listOf("NIFTY 50", "SENSEX", "NIFTY BANK", "NIFTY MIDCAP 100"), app.texts("tvIndexName"))
        assertEquals(listOf("24768.3", "81289.96", "53583.8", "57912.25"), app.texts("tvIndexValue"))
        // The expected percentages match the change divided by the previous close. For example,
        // 126.50 / (24768.3 − 126.50) = 126.50 / 24641.80 ≈ 0.51%, and 236.18 / 81526.14 ≈ 0.29%.
        assertEquals(listOf("+126.50 (+0.51%)", "-236.18 (-0.29%)", "+367.35 (+0.69%)", "-290.85 (-0.50%)"), app.texts("tvIndexChange"))
    }
}
