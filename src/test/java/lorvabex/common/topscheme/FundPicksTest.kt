/*
 * Tests the fund picks screen against a stub backend: listing, re-sorting by a return period,
 * marking picks on and off, the manage screen, the filter sheet, buying, and paging with search.
 * The helpers read the rows bound to the adapter and the scheme list requests the backend has
 * recorded, so each test can compare what is on screen with what was asked for. Most tests start
 * from brokersPicks, which logs in as the demo broker from the drawer. allSchemes instead clears
 * the session's exchange flags after login, before the screen is opened, so its request covers all
 * 44 schemes.
 */
package lorvabex.common.topscheme

import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.FundPickAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.messages
import start.session
import start.texts
import stub.backend.StubResponse
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class FundPicksTest {

    /**
     * Reads the adapter's mList field by reflection. Each call reads it again, so it reflects the
     * rows after the latest reload or page.
     */
    private fun rows(app: AppDriver): List<JSONObject> =
        ReflectionHelpers.getField((app.view("rvTopScheme") as RecyclerView).adapter as FundPickAdapter, "mList")

    @Suppress("UNCHECKED_CAST")
    private fun served(app: AppDriver): List<String> = app.backend.state["schemeLists"] as List<String>

    private fun scrollDown(app: AppDriver) {
        (app.view("rvTopScheme") as RecyclerView).scrollBy(0, 100_000)
        app.waitIdle()
    }

    private fun brokersPicks(): AppDriver = freshApp().fromDrawer("Fund picks", "broker@demo.example", "Broker@123")

    /** The row of this scheme, bound on screen, and its view of this id. */
    private fun rowView(app: AppDriver, schid: String, id: Int): View {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so the row is
        // scrolled to and the layout settled first.
        val list = app.view("rvTopScheme") as RecyclerView
        val position = rows(app).indexOfFirst { it.getString("schid") == schid }
        list.scrollToPosition(position)
        app.settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    @Test
    fun aBrokerOpensThePicksFromTheDrawerSortsThemAndOpensAFactSheet() {
        val app = brokersPicks()
        assertTrue(app.currentActivity is FundPicksActivity)
        assertEquals("Funds Pick", app.text("tv_toolbar_top_scheme"))
        // The first request is page 1 with a page size of 40.
        assertTrue(served(app).last().startsWith("/api/broker/schemes?currentPage=1&pageSize=40"))
        val oneYear = rows(app).map { it.getDouble("1Year") }
        assertTrue(oneYear.isNotEmpty())
        // Without any tab tapped, rows come sorted by 1Year, highest first.
        assertEquals(oneYear.sortedDescending(), oneYear)
        app.tapText("3M")
        app.waitIdle()
        assertTrue(served(app).last().contains("orderBy=3Month"))
        val threeMonths = rows(app).map { it.getDouble("3Month") }
        // Equal sizes show the 3M tap replaced the list rather than appending to it.
        assertEquals(oneYear.size, threeMonths.size)
        assertEquals(threeMonths.sortedDescending(), threeMonths)

        val first = rows(app)[0]
        // The click goes on the name view inside the row, and the fact sheet gets the row's schid
        // as its schemeId extra.
        rowView(app, first.getString("schid"), com.quavinex.investpartners.R.id.tv_top_scheme_name).performClick()
        app.settle()
        assertTrue(app.currentActivity is FactSheetActivity)
        assertEquals(first.getString("schid"), app.currentActivity.intent.getStringExtra("schemeId"))
    }

    @Test
    fun theMarkAddsAndRemovesAPickOnTheBackend() {
        val app = brokersPicks()
        app.tap("btnManage")
        app.waitIdle()
        // the manage screen lists the broker's picks; back to the list in manage mode
        assertTrue(app.currentActivity is ManageFundPickActivity)
        // The pick count is taken before toggling, so the add-then-remove round trip can be
        // checked to leave the backend where it was.
        val picks = app.texts("tvFundManagePicks").size
        app.back()
        app.waitIdle()
        // optInt reads a missing isRecommended as 0, so such a row also counts as not picked.
        val notPicked = rows(app).first { it.optInt("isRecommended") != 1 }.getString("schid")
        rowView(app, notPicked, com.quavinex.investpartners.R.id.ivFundPick).performClick()
        app.waitIdle()
        assertTrue(app.messages().contains("Item added to your favorite funds"))
        // The row's isRecommended is set to 1 after the backend confirms the add, and back to 0
        // after the remove.
        assertEquals(1, rows(app).first { it.getString("schid") == notPicked }.getInt("isRecommended"))

        rowView(app, notPicked, com.quavinex.investpartners.R.id.ivFundPick).performClick()
        app.waitIdle()
        assertTrue(app.messages().contains("Item removed from your favorite funds"))
        assertEquals(0, rows(app).first { it.getString("schid") == notPicked }.getInt("isRecommended"))
        app.tap("btnDone")
        app.waitIdle()
        app.tap("btnManage")
        app.waitIdle()
        // Reopening the manage screen loads the picks again. The same count means the two toggles
        // cancelled out on the backend.
        assertEquals(picks, app.texts("tvFundManagePicks").size)
    }

    @Test
    fun theManageScreenAddsASchemeOfAFundAndRemovesAPick() {
        val app = brokersPicks()
        app.tap("btnManage")
        app.waitIdle()
        val before = app.texts("tvFundManagePicks")
        // Choosing a fund fills the scheme auto-complete with that fund's schemes.
        app.pick("spFund", "Delta Mutual Fund")
        app.waitIdle()
        val schemes = (app.view("spFundPickScheme") as AutoCompleteTextView).adapter
        // The first scheme not already among the picks is chosen, so adding it must raise the
        // count by one.
        val scheme = (0 until schemes.count).map { schemes.getItem(it) as String }.first { it !in before }
        app.pick("spFundPickScheme", scheme)
        app.tap("btnAddFav")
        app.waitIdle()
        assertTrue(app.messages().contains("Item added to your favorite funds"))
        assertEquals(before.size + 1, app.texts("tvFundManagePicks").size)

        app.settle()
        val list = app.view("rvFavFund") as RecyclerView
        // Settling first makes sure the holder at position 0 is bound before its remove icon is
        // clicked.
        list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(com.quavinex.investpartners.R.id.ivAddFavFunds).performClick()
        app.waitIdle()
        assertTrue(app.messages().contains("Item removed from your favorite funds"))
        assertEquals(before.size, app.texts("tvFundManagePicks").size)

        // removing every pick leaves no row on screen
        repeat(before.size) {
            app.settle()
            list.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<View>(com.quavinex.investpartners.R.id.ivAddFavFunds).performClick()
            app.waitIdle()
        }
        assertEquals(emptyList<String>(), app.texts("tvFundManagePicks"))
    }

    @Test
    fun theFilterSheetNarrowsTheListAndItsChipClearsTheFilterForTheNextApply() {
        val app = brokersPicks()
        app.tap("filterTopScheme")
        app.pick("tvTopCategory", "Mid Cap")
        // Rotation recreates the activity. The sheet must come back with Mid Cap still chosen for
        // the apply to filter by it.
        app.rotate() // the sheet comes back with its pick
        app.waitIdle()
        app.tap("tvApplyFilter")
        app.waitIdle()
        assertEquals("Mid Cap", app.text("categoryChip"))
        // The isNotEmpty check keeps the all() check from passing on an empty list.
        assertTrue(rows(app).isNotEmpty() && rows(app).all { it.getString("objectiveid") == "2" })
        (app.view("categoryChip") as com.google.android.material.chip.Chip).performCloseIconClick()
        app.waitIdle()
        assertTrue(rows(app).any { it.getString("objectiveid") != "2" })
        // applying the sheet again does not bring the removed filter back
        app.tap("filterTopScheme")
        app.tap("tvApplyFilter")
        app.waitIdle()
        assertTrue(rows(app).any { it.getString("objectiveid") != "2" })
    }

    @Test
    fun buyOpensTheProfileOfTheExchangeOrTheLeadsUccLookUp() {
        // The demo investor's session routes buying to the NSE profile, while the lead below is
        // routed through onboarding.
        val app = freshApp().fromDrawer("Fund picks", "client@demo.example", "Client@123")
        // the investor sees the mark on the picks only, and tapping it changes nothing
        val shown = rows(app).size
        // For the investor, a row that is not a pick has its mark GONE, and a picked row has it
        // VISIBLE.
        assertEquals(View.GONE, rowView(app, rows(app).first { it.optInt("isRecommended") != 1 }.getString("schid"), com.quavinex.investpartners.R.id.ivFundPick).visibility)
        val mark = rowView(app, rows(app).first { it.optInt("isRecommended") == 1 }.getString("schid"), com.quavinex.investpartners.R.id.ivFundPick)
        assertEquals(View.VISIBLE, mark.visibility)
        mark.performClick()
        app.waitIdle()
        // Tapping the mark as an investor gives no broker-only message and leaves the number of
        // rows unchanged.
        assertTrue(app.messages().none { it.contains("Only for brokers") })
        assertEquals(shown, rows(app).size)
        val first = rows(app)[0].getString("schid")
        rowView(app, first, com.quavinex.investpartners.R.id.ll_top_scheme_cart).performClick()
        app.settle()
        // The started intent is read here instead of the current activity.
        val nse = app.lastStartedIntent()!!
        assertEquals(NseProfileActivity::class.java.name, nse.component!!.className)
        assertEquals("fundPick", nse.getStringExtra("transactionRoute"))
        assertEquals(first, nse.getStringExtra("schemeId"))
        // a lead who invests on BSE
        val lead = freshApp().fromDrawer("Fund picks", "bse.lead@demo.example", "Client@123")
        rowView(lead, rows(lead)[0].getString("schid"), com.quavinex.investpartners.R.id.ll_top_scheme_cart).performClick()
        lead.waitIdle()
        assertTrue(lead.currentActivity is SelectOnBoardingUserActivity)
        // The lead's tap opens the onboarding user choice, whose result extra holds a JSON array
        // of two entries.
        assertEquals(2, JSONObject(lead.currentActivity.intent.getStringExtra("result")!!).getJSONArray("result").length())
    }

    /** A broker on no exchange sees all 44 schemes: 40 a page. */
    private fun allSchemes(): AppDriver {
        val app = freshApp()
        app.launch()
        app.tap("imageView42")
        app.type("etLoginUserId", "broker@demo.example")
        app.type("etLoginPassword", "Broker@123")
        app.tap("btnLogin")
        app.waitIdle()
        // The flags are cleared after login and before the drawer opens the screen, so the screen
        // builds its request from the cleared session.
        app.session.hasMultiExchange = false
        app.session.hasNseOpted = false
        app.session.hasBseOpted = false
        app.tap("ivMenu")
        app.waitIdle()
        app.tapText("Fund picks")
        app.waitIdle()
        return app
    }

    @Test
    fun pagingAndASearchKeepsItsKeywordOnTheNextPage() {
        val app = allSchemes()
        assertEquals(40, rows(app).size)
        scrollDown(app)
        // Page 1 holds 40 rows and page 2 the remaining 4, giving 44.
        assertEquals(44, rows(app).size)
        val calls = served(app).size
        scrollDown(app)
        // One more scroll sends no request, so paging has stopped after the short page.
        assertEquals(calls, served(app).size)

        // The toolbar title is tapped before the query is set on etSearchView.
        app.tap("tv_toolbar_top_scheme")
        (app.view("etSearchView") as SearchView).setQuery("Fund", false)
        app.waitIdle()
        // A new query starts again from page 1 of 40.
        assertEquals(40, rows(app).size)
        (app.view("rvTopScheme") as RecyclerView).scrollToPosition(0)
        app.settle()
        scrollDown(app)
        // The keyword is sent URL-encoded inside a JSON parameter, so the path is decoded before
        // the keyword is looked for.
        assertTrue(served(app).last().contains("currentPage=2") && URLDecoder.decode(served(app).last(), "UTF-8").contains("\"schemeNameLike\":\"Fund\""))
        assertEquals(44, rows(app).size)
    }

    @Test
    fun aFailedPageIsAskedForAgainOnTheNextScroll() {
        val app = allSchemes()
        // Every broker/schemes GET now fails with status 500 and the message "Server busy".
        app.backend.on("GET", "broker/schemes") { StubResponse.error(500, "Server busy") }
        scrollDown(app)
        assertTrue(app.messages().any { it.contains("Server busy") })
        // The failed page adds nothing, so the 40 rows of page 1 stay.
        assertEquals(40, rows(app).size)
        // Registering the scheme endpoints again restores the normal responses, so the next scroll
        // to the end asks for page 2 again and gets it.
        stub.backend.SchemeEndpoints().register(app.backend)
        (app.view("rvTopScheme") as RecyclerView).scrollToPosition(0)
        app.settle()
        scrollDown(app)
        assertEquals(44, rows(app).size)
    }
}
