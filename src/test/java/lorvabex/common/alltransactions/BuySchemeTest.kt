/*
 * Robolectric tests that drive the app through an AppDriver from the drawer: each investor logs
 * in, searches Top schemes and taps Buy, then follows the exchange-specific profile and order
 * screens, and the results the stub backend sends back are checked on screen. The buy helper sets
 * up each purchase test, and the later tests start from My orders to open a BSE order's status
 * screen. Each test builds its own driver with freshApp(). A waitIdle() follows every tap that
 * waits on the backend, so the assertions after it see the answer rather than the screen before
 * it.
 */
package lorvabex.common.alltransactions

import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import com.quavinex.investpartners.R
import lorvabex.activity.WebActivity
import lorvabex.common.allorderstatus.BseOrderStatusActivity
import lorvabex.common.allorderstatus.MyOrdersActivity
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.session
import java.net.URL

/** Buying a scheme: Buy on a row of the top schemes opens the profile screen of the investor's exchange. */
@RunWith(RobolectricTestRunner::class)
class BuySchemeTest {

    /** The investor logs in, opens Top schemes from the drawer, searches the scheme and taps its Buy. */
    private fun buy(userId: String, scheme: String = "Aurora Bluechip Large"): AppDriver {
        // The same password serves every demo investor; only the user id decides the investor's
        // exchange and so which profile screen Buy opens.
        val app = freshApp().fromDrawer("Top schemes", userId, "Client@123")
        app.tap("ivTopSchemeSearch")
        app.tap("search_button")
        app.type("search_src_text", scheme)
        // Lets pending work finish so the filtered list is on screen before its Buy control is
        // tapped; without it the tap could hit the unfiltered list.
        app.waitIdle()
        app.tap("top_scheme_cartadd")
        app.waitIdle()
        return app
    }

    /**
     * Looks a view up by its id name and casts it, so the selection and items can be read; it
     * fails with ClassCastException if the id names another kind of view.
     */
    private fun spinner(app: AppDriver, id: String) = app.view(id) as Spinner

    @Test
    fun anInvestorBuysOnNseWithTheChosenIin() {
        val app = buy("client@demo.example")
        assertTrue(app.currentActivity is NseProfileActivity)
        // A profile row's label joins the holder's name, the profile id and a code with middle
        // dots, and the text has to match exactly for tapText to find it.
        app.tapText("Asha Verma · 5011223344 · SI")
        app.waitIdle()
        assertTrue(app.currentActivity is NseTransactionActivity)
        assertEquals("Aurora Bluechip Large Cap Fund - Growth", spinner(app, "spScheme").selectedItem)
        // Reads the first two positions: "New folio" comes before the investor's existing folio.
        assertEquals(listOf("New folio", "91022001"), (0..1).map { spinner(app, "spFolio").getItemAtPosition(it) })
        app.pick("spFolio", "91022001")
        app.type("etAmount", "2500")
        app.tap("btnPlaceOrder")
        app.waitIdle()
        assertEquals("Order placed: order number NSE-100001, Aurora Bluechip Large Cap Fund - Growth, ₹2500, folio 91022001",
            app.text("tvOrderResult"))
    }

    @Test
    fun theAmountIsCheckedBeforeTheOrderGoes() {
        val app = buy("client@demo.example")
        app.tapText("Asha Verma · 5011223344 · SI")
        app.waitIdle()
        // With an empty amount the error is set at once, so it is read without waiting.
        app.tap("btnPlaceOrder")
        assertEquals("Please enter the amount", app.error("etAmount"))
        // 499 is one rupee under the ₹500 minimum that the message names.
        app.type("etAmount", "499")
        app.tap("btnPlaceOrder")
        assertEquals("The minimum amount is ₹500", app.error("etAmount"))
        // Waits before the visibility check, so a request sent in error would have had time to
        // make tvOrderResult visible.
        app.waitIdle()
        // no order went: the backend's answer would show
        assertEquals(View.GONE, app.currentActivity.findViewById<View>(R.id.tvOrderResult).visibility)
    }

    @Test
    fun anMfuPurchaseOpensAFolioAndASipWithoutMandateIsRefused() {
        val app = buy("mfu.client@demo.example")
        assertTrue(app.currentActivity is MfuProfileActivity)
        app.tapText("Neha Joshi · CAN2004 · SI")
        app.waitIdle()
        assertTrue(app.currentActivity is MfuTransactionActivity)
        app.type("etAmount", "1000")
        // A SIP is picked without any mandate on this profile, so the backend's refusal is
        // expected in place of an order.
        app.pick("spInvestmentType", "SIP")
        app.tap("btnPlaceOrder")
        app.waitIdle()
        assertEquals("A SIP needs a mandate of this profile", app.text("tvOrderResult"))
        app.pick("spInvestmentType", "Lumpsum")
        app.tap("btnPlaceOrder")
        app.waitIdle()
        // Folio 80000001 was not picked on the form; the lumpsum order comes back with it.
        assertEquals("Order placed: order number MFU-100001, Aurora Bluechip Large Cap Fund - Growth, ₹1000, folio 80000001",
            app.text("tvOrderResult"))
        // Buy on a scheme of the fund that MFU does not offer: the form keeps it and shows the backend's answer
        app.back()
        // Two backs return to the list where the search field is still open, so the next scheme
        // can be typed straight in.
        app.back()
        app.type("search_src_text", "Aurora Prime Hybrid")
        app.waitIdle()
        app.tap("top_scheme_cartadd")
        app.waitIdle()
        app.tapText("Neha Joshi · CAN2004 · SI")
        app.waitIdle()
        assertEquals("Aurora Prime Hybrid Fund - Dividend", spinner(app, "spScheme").selectedItem)
        // The form still opens with the scheme selected, and the backend's refusal shows in the
        // result line.
        assertEquals("No such scheme on MFU", app.text("tvOrderResult"))
    }

    @Test
    fun aBseProfileOpensItsCart() {
        val app = buy("bse.client@demo.example")
        assertTrue(app.currentActivity is BseProfileActivity)
        app.tapText("Kiran Shah · UCC2003 · SI")
        app.waitIdle()
        assertTrue(app.currentActivity is WebActivity)
        // The cart address comes from the "url" extra of the intent that opened WebActivity; the
        // !! operators fail the test if the intent or the extra is missing.
        val cart = app.lastStartedIntent()!!.getStringExtra("url")!!
        assertTrue(cart.endsWith("/api/bse/cart/page?bseid=UCC2003"))
        // the cart holds the scheme Buy was tapped on
        assertTrue(URL(cart).readText().contains("<li>Aurora Bluechip Large Cap Fund - Growth</li>"))
        // and the investor's BSE order on record opens its status
        app.back()
        app.back()
        // Three backs leave the web page, the profile list and the scheme list to reach the screen
        // that has the ivMenu drawer button.
        app.back()
        app.tap("ivMenu")
        app.tapText("My orders")
        app.waitIdle()
        // An order row reads exchange, order number, scheme, amount and status.
        app.tapText("BSE · BSE-310071 · Delta Horizon Gilt Fund - Growth · ₹5000 · success")
        app.waitIdle()
        assertTrue(app.currentActivity is BseOrderStatusActivity)
        assertEquals("Order number: BSE-310071", app.text("tvOrderNo"))
    }

    @Test
    fun theOrderHistoryOpensABseOrderToAuthenticateAndPay() {
        val app = freshApp().fromDrawer("My orders", "client@demo.example", "Client@123")
        app.tapText("BSE · BSE-310045 · Aurora Bluechip Large Cap Fund - Growth · ₹5000 · success")
        app.waitIdle()
        assertTrue(app.currentActivity is BseOrderStatusActivity)
        assertEquals("Your BSE order is placed", app.text("tvNseBse"))
        assertEquals("Order number: BSE-310045", app.text("tvOrderNo"))
        // The order's date is shown as day, full month name and year.
        assertEquals("14 December 2026", app.text("dateTextView"))
        assertEquals("Purchase", app.text("tvOrderType"))
        // The amount is shown with the rupee sign, a thousands separator and two decimals, so 5000
        // becomes "₹5,000.00".
        assertEquals("₹5,000.00", app.text("tvAmount"))
        app.tap("tvAuthenticate")
        app.waitIdle()
        // Authenticate loads the BSE order page for 310045, the order number without its "BSE-"
        // prefix.
        assertTrue(shadowOf(app.view("webview") as WebView).lastLoadedUrl.endsWith("/api/bse/order/page?orderid=310045"))
        // Closes the web page so the next tap lands on the status screen.
        app.tap("ivClose")
        app.tap("tvPayNow")
        app.waitIdle()
        // Pay now loads the cart of the investor's BSE id, AV2001, not of the order.
        assertTrue(shadowOf(app.view("webview") as WebView).lastLoadedUrl.endsWith("/api/bse/cart/page?bseid=AV2001"))
        app.tap("ivClose")
        app.tap("tvOrerHistory")
        assertTrue(app.currentActivity is MyOrdersActivity)
    }

    @Test
    fun anExpiredSessionAsksTheBseAuthenticationOnceAndOpensTheLogin() {
        val app = freshApp().fromDrawer("My orders", "client@demo.example", "Client@123")
        app.tapText("BSE · BSE-310045 · Aurora Bluechip Large Cap Fund - Growth · ₹5000 · success")
        app.waitIdle()
        var calls = 0
        // Keeps the stub's own handler, then registers a wrapper that counts each call and passes
        // the request on to it.
        val authenticate = app.backend.handler("POST", "bse/order/authenticate")
        app.backend.on("POST", "bse/order/authenticate") { calls++; authenticate.handle(it) }
        // An invalid server token makes the backend answer with an expired session.
        app.session.serverToken = "expired"
        app.tap("tvAuthenticate")
        app.waitIdle()
        // Exactly one call shows that the authentication is not repeated after the session
        // expires.
        assertEquals(1, calls)
        assertTrue(app.show().contains("\"Session expired\""))
        // android:button1 is the positive button of the alert dialog, and it leads to the login
        // screen.
        app.tap("android:button1")
        assertTrue(app.currentActivity is lorvabex.activity.LoginActivity)
    }

    @Test
    fun aFailedBseOrderShowsItsReason() {
        val app = freshApp().fromDrawer("My orders", "client@demo.example", "Client@123")
        // A failed order has "0" as its order number in the list, and the status screen shows it
        // as "Not available".
        app.tapText("BSE · 0 · Banyan Bluechip Small Cap Fund - Growth · ₹2000 · failed")
        app.waitIdle()
        assertEquals("Your BSE order failed", app.text("tvNseBse"))
        assertEquals("Insufficient balance in the linked bank account", app.text("tvErrorMessage"))
        assertEquals("Order number: Not available", app.text("tvOrderNo"))
        app.tap("tvSkip")
        assertTrue(app.currentActivity is lorvabex.client.activity.ClientActivity)
    }
}
