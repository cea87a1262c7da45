/*
 * Tests of the New fund offers list: paging by scrolling, the hand-off from a row to the NSE
 * profile screen with the NFO's scheme, and whether rows take taps at all for a guest or a
 * logged-in investor.
 */
package lorvabex.common.nfo

import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.allprofiles.NseProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp
import start.fromDrawer

@RunWith(RobolectricTestRunner::class)
class NfoTest {

    private fun list(app: AppDriver) = app.view("rvNfo") as RecyclerView

    @Test
    fun anInvestorPagesTheNfosAndBuysOneOnTheProfileOfTheExchange() {
        val app = freshApp().fromDrawer("New fund offers", "client@demo.example", "Client@123")
        assertTrue(app.currentActivity is NfoActivity)
        // The first page holds 20 offers; a far scroll loads the rest for 26, and a further scroll
        // adds none, so the list has ended.
        assertEquals(20, list(app).adapter!!.itemCount)
        list(app).scrollBy(0, 100_000)
        app.waitIdle()
        assertEquals(26, list(app).adapter!!.itemCount)
        list(app).scrollBy(0, 100_000)
        app.waitIdle()
        assertEquals(26, list(app).adapter!!.itemCount)

        // Takes the last child of the RecyclerView, the lowest row laid out after the scrolls.
        val row = list(app).getChildAt(list(app).childCount - 1)
        row.performClick()
        app.settle()
        val nse = app.lastStartedIntent()!!
        assertEquals(NseProfileActivity::class.java.name, nse.component!!.className)
        assertEquals("nfo", nse.getStringExtra("transactionRoute"))
        // The row passes the route "nfo" and the NFO's scheme id to the NSE profile screen, and
        // that scheme is then selected on the order form.
        assertEquals("7015", nse.getStringExtra("schemeId"))

        // the NFO's scheme is the one ordered
        app.waitIdle()
        app.tapText("Asha Verma · 5011223344 · SI")
        app.waitIdle()
        assertEquals("Evergreen Small Cap Opportunities Fund - Growth", (app.view("spScheme") as Spinner).selectedItem)
        app.type("etAmount", "1500")
        app.tap("btnPlaceOrder")
        app.waitIdle()
        assertEquals("Order placed: order number NSE-100001, Evergreen Small Cap Opportunities Fund - Growth, ₹1500, folio 80000001",
            app.text("tvOrderResult"))
    }

    @Test
    fun nfoRowsTakeTapsOnlyWhenTheBrokerAllowsTheExchange() {
        // Without credentials fromDrawer opens the list as a guest; its rows have no click
        // listener, while the investor's rows do.
        val guest = freshApp().fromDrawer("New fund offers")
        assertEquals(20, list(guest).adapter!!.itemCount)
        assertFalse(list(guest).getChildAt(0).hasOnClickListeners())

        val app = freshApp().fromDrawer("New fund offers", "client@demo.example", "Client@123")
        assertTrue(list(app).getChildAt(0).hasOnClickListeners())
    }
}
