/*
 * Logs in as the demo investor and opens scheme search from the drawer. Typing into the search
 * field loads matching schemes after only a waitIdle, with no submit. The test then checks the
 * results, the fact sheet a scheme name opens, the buy intent, and that a search with no match
 * clears the earlier rows.
 */
package lorvabex.common.topscheme

import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.factsheet.FactSheetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.freshApp
import start.fromDrawer
import start.messages
import start.texts

@RunWith(RobolectricTestRunner::class)
class SearchSchemeTest {

    @Test
    fun anInvestorSearchesAsTheyTypeOpensAFactSheetAndBuys() {
        val app = freshApp().fromDrawer("Search schemes", "client@demo.example", "Client@123")
        assertTrue(app.currentActivity is SearchSchemeActivity)
        app.type("search_src_text", "bluechip")
        app.waitIdle()
        val list = app.view("rvScheme") as RecyclerView
        // the six Bluechip schemes, all on NSE, the investor's exchange
        assertEquals(6, list.adapter!!.itemCount)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(com.quavinex.investpartners.R.id.tvSchemeName).text.toString() }
        assertTrue(names.all { it.contains("Bluechip") })

        app.tapText(names[0])
        app.waitIdle()
        assertTrue(app.currentActivity is FactSheetActivity)
        assertEquals(names[0], app.text("tvFactsheetSchemeName"))
        app.back()
        app.waitIdle()
        // The buy view of the first laid-out row is clicked after coming back from the fact sheet.
        list.getChildAt(0).findViewById<android.view.View>(com.quavinex.investpartners.R.id.tvSchemeBuy).performClick()
        app.settle()
        val buy = app.lastStartedIntent()!!
        assertEquals(NseProfileActivity::class.java.name, buy.component!!.className)
        // The buy intent carries "searchScheme" as its route and the scheme's name as SchemeName.
        assertEquals("searchScheme", buy.getStringExtra("transactionRoute"))
        assertEquals(names[0], buy.getStringExtra("SchemeName"))

        // a search with no match leaves none of the last search's rows
        app.back()
        app.type("search_src_text", "no such scheme")
        app.waitIdle()
        // A query with no match shows the "No data available" message, and none of the earlier
        // results may stay in the list.
        assertTrue(app.messages().contains("No data available"))
        assertEquals(emptyList<String>(), app.texts("tvSchemeName"))
    }
}
