package lorvabex.common.topscheme

import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.adapter.TopSchemeAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.freshApp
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
        assertTrue(served(app).last().contains("currentPage=1&pageSize=20&orderBy=3Month"))
        val threeMonths = rows(app).map { it.getDouble("3Month") }
        assertEquals(20, threeMonths.size)
        assertEquals(threeMonths.sortedDescending(), threeMonths)
    }
}
