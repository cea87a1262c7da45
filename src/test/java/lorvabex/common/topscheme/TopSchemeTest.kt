/*
 * Tests the top schemes screen for a guest, a broker, a broker acting for a client, and investors.
 * It checks which endpoint each list comes from, paging by 20, re-sorting by a return period, the
 * filter sheet and its chips, and where buy leads. rows reads the adapter's mDataList, and served
 * reads the request paths the backend has recorded. pick chooses an item from an
 * AutoCompleteTextView drop-down through its popup list. reopen goes back to the home and opens
 * the screen again, so it builds a new request from the current session or selected client.
 */
package lorvabex.common.topscheme

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import lorvabex.activity.AppApplication
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.TopSchemeAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import start.AppDriver
import start.freshApp
import start.messages
import start.session
import start.fromDrawer

@RunWith(RobolectricTestRunner::class)
class TopSchemeTest {

    private fun rows(app: AppDriver): List<JSONObject> =
        ((app.view("rvTopScheme") as RecyclerView).adapter as TopSchemeAdapter).mDataList

    @Suppress("UNCHECKED_CAST")
    private fun served(app: AppDriver): List<String> = app.backend.state["schemeLists"] as List<String>

    private fun scrollDown(app: AppDriver) {
        (app.view("rvTopScheme") as RecyclerView).scrollBy(0, 100_000)
        app.waitIdle()
    }

    @Test
    fun aGuestPagesTheTopSchemesAndReSortsThemByAReturnPeriod() {
        val app = freshApp().fromDrawer("Top schemes")
        assertTrue(app.currentActivity is TopSchemeActivity)
        // A guest's list comes from the open endpoint, with a domain parameter.
        assertTrue(served(app).last().startsWith("/api/open/schemes?domain="))
        assertEquals(20, rows(app).size)
        val oneYear = rows(app).map { it.getDouble("1Year") }
        assertEquals(oneYear.sortedDescending(), oneYear)
        // 33 schemes are on NSE: a second page of 13, then paging stops
        scrollDown(app)
        assertEquals(33, rows(app).size)
        val calls = served(app).size
        scrollDown(app)
        assertEquals(calls, served(app).size)

        app.tapText("3M")
        app.waitIdle()
        // Re-sorting starts again from page 1 of 20, ordered by 3Month.
        assertTrue(served(app).last().contains("currentPage=1&pageSize=20&orderBy=3Month"))
        val threeMonths = rows(app).map { it.getDouble("3Month") }
        assertEquals(20, threeMonths.size)
        assertEquals(threeMonths.sortedDescending(), threeMonths)
    }

    @Test
    fun theListComesFromTheEndpointOfWhoIsLoggedIn() {
        val broker = freshApp().fromDrawer("Top schemes", "broker@demo.example", "Broker@123")
        assertTrue(served(broker).last().startsWith("/api/broker/schemes?currentPage=1"))
        assertEquals(20, rows(broker).size)
        // a broker acting for a client sees the client's list
        AppApplication.mJsonObjectClient = JSONObject().put("uid", "2001").put("levelNo", "3")
        reopen(broker)
        assertTrue(served(broker).last().startsWith("/api/client/schemes/exchange?currentPage=1&pageSize=20&hasNseCode=true"))
        // The selected client's JSON is appended as the selectedUser parameter, exactly as set
        // above.
        assertTrue(served(broker).last().endsWith("selectedUser={\"uid\":\"2001\",\"levelNo\":\"3\"}"))

        val investor = freshApp().fromDrawer("Top schemes", "client@demo.example", "Client@123")
        assertTrue(served(investor).last().startsWith("/api/client/schemes/exchange?"))
        assertEquals(20, rows(investor).size)
    }

    @Test
    fun theFilterSheetNarrowsTheListAndItsChipsAndResetWidenItAgain() {
        val app = freshApp().fromDrawer("Top schemes")
        app.tap("filterTopScheme")
        // The filter type is chosen in tvSelectFilter first, then a value in the matching list.
        pick(app, "tvSelectFilter", "Fund")
        pick(app, "tvTopFund", "Delta Mutual Fund")
        app.tap("tvApplyFilter")
        app.waitIdle()
        assertEquals("Delta Mutual Fund", app.text("fundChip"))
        assertTrue(rows(app).isNotEmpty() && rows(app).all { it.getString("fundName") == "Delta Mutual Fund" })

        app.tap("filterTopScheme")
        pick(app, "tvSelectFilter", "Category")
        pick(app, "tvTopCategory", "Mid Cap")
        app.rotate() // the sheet comes back with its pick
        app.waitIdle()
        app.tap("tvApplyFilter")
        app.waitIdle()
        // The second apply keeps the fund filter and adds the category filter, so both must hold
        // for every row.
        assertTrue(rows(app).all { it.getString("fundName") == "Delta Mutual Fund" && it.getString("objectiveid") == "2" })
        (app.view("fundChip") as Chip).performCloseIconClick()
        app.waitIdle()
        // Clearing the fund chip shows this message and reloads the list with only the category
        // filter.
        assertTrue(messages(app).contains("You have cleared fund filter"))
        assertTrue(rows(app).all { it.getString("objectiveid") == "2" } && rows(app).any { it.getString("fundName") != "Delta Mutual Fund" })

        // reset, then close: the sheet reports the emptied filters
        app.tap("filterTopScheme")
        // Resetting and then tapping imageView17 hides clTopViewTopScheme and brings back the
        // first 20 rows with no category filter.
        app.tap("tvResetFilter")
        app.tap("imageView17")
        app.waitIdle()
        assertFalse(app.view("rvTopScheme").rootView.findViewById<View>(com.quavinex.investpartners.R.id.clTopViewTopScheme).isShown)
        assertEquals(20, rows(app).size)
        assertTrue(rows(app).any { it.getString("objectiveid") != "2" })
    }

    private fun pick(app: AppDriver, field: String, item: String) {
        val view = app.view(field) as AutoCompleteTextView
        // first() throws if the drop-down has no such item, which fails the test at the pick.
        val position = (0 until view.adapter.count).first { view.adapter.getItem(it) == item }
        view.showDropDown()
        // The popup is the private mPopup field, read by reflection. A click on its list view runs
        // the same item-click path a touch would.
        val list = ReflectionHelpers.getField<ListPopupWindow>(view, "mPopup").listView!!
        list.performItemClick(list, position, position.toLong())
        app.settle()
    }

    private fun messages(app: AppDriver) = app.messages()

    /** Back to the home, and the top schemes again from its drawer. */
    private fun reopen(app: AppDriver) {
        app.back()
        app.tap("ivMenu")
        app.tapText("Top schemes")
        app.waitIdle()
    }

    @Test
    fun buyGoesToTheProfileOfTheExchangeOrThroughTheLeadsOnboardingLookUp() {
        val guest = freshApp().fromDrawer("Top schemes")
        // A guest's tap on the add view of the first cart in the hierarchy opens the login dialog
        // with its message in textView30.
        guest.view("rvTopScheme").rootView.findViewById<View>(com.quavinex.investpartners.R.id.top_scheme_cartadd).performClick()
        guest.settle()
        assertEquals(guest.currentActivity.getString(com.quavinex.investpartners.R.string.login_dailog_msg), guest.text("textView30"))

        val app = freshApp().fromDrawer("Top schemes", "client@demo.example", "Client@123")
        // findViewById from the root returns the first match in the hierarchy, the first row's
        // cart, so the schemeId extra should be rows[0]'s schid.
        val cart = { app.view("rvTopScheme").rootView.findViewById<View>(com.quavinex.investpartners.R.id.ll_top_scheme_cart) }
        assertEquals(View.VISIBLE, cart().visibility)
        val first = rows(app)[0].getString("schid")
        cart().findViewById<View>(com.quavinex.investpartners.R.id.top_scheme_cartadd).performClick()
        app.settle()
        val nse = app.lastStartedIntent()!!
        assertEquals(NseProfileActivity::class.java.name, nse.component!!.className)
        assertEquals("topScheme", nse.getStringExtra("transactionRoute"))
        assertEquals(first, nse.getStringExtra("schemeId"))
        app.back()

        // a lead who invests on BSE only goes through the look-up
        val lead = freshApp().fromDrawer("Top schemes", "bse.lead@demo.example", "Client@123")
        val leadsCart = lead.view("rvTopScheme").rootView.findViewById<View>(com.quavinex.investpartners.R.id.ll_top_scheme_cart)
        assertEquals(View.VISIBLE, leadsCart.visibility)
        leadsCart.findViewById<View>(com.quavinex.investpartners.R.id.top_scheme_cartadd).performClick()
        lead.waitIdle()
        // two UCCs on record: the investor picks one
        assertTrue(lead.currentActivity is SelectOnBoardingUserActivity)
        // The lead's session appId is checked as "APP2005". The onboarding user choice receives
        // two entries.
        assertEquals("APP2005", lead.session.appId)
        assertEquals(2, JSONObject(lead.currentActivity.intent.getStringExtra("result")!!).getJSONArray("result").length())
    }

    @Test
    fun theCartShowsOnlyWhenTheBrokerAllowsBuyingOnTheExchange() {
        val app = freshApp().fromDrawer("Top schemes", "client@demo.example", "Client@123")
        // With exchangeNseBseMfu set to "2" and the screen reopened, the cart is INVISIBLE rather
        // than shown.
        app.session.exchangeNseBseMfu = "2"
        reopen(app)
        val cart = app.view("rvTopScheme").rootView.findViewById<View>(com.quavinex.investpartners.R.id.ll_top_scheme_cart)
        assertEquals(View.INVISIBLE, cart.visibility)
    }
}
