/*
 * A Robolectric walk from Top schemes to one scheme's fact sheet, checking its header, its
 * collapsing holdings list, the NAV chart for each time range, the PDF saved to Downloads and the
 * Invest now hand-off. The scheme is chosen by joining the stub backend's schemes.json with the
 * rows the list adapter holds, so the test adapts to whatever the first page contains. The steps
 * depend on each other: the chart range taps change the highlight checked later, and the PDF is
 * saved only after storage is redirected and permissions are granted.
 */
package lorvabex.common.factsheet

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.quavinex.investpartners.R
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.topscheme.adapter.TopSchemeAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import start.AppDriver
import start.freshApp
import start.fromDrawer
import start.messages
import stub.backend.StubBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FactSheetTest {

    /**
     * Counts the entries of the chart's first data set, one per weekly NAV.
     */
    private fun points(app: AppDriver) = (app.view("lcSchemeComparison") as LineChart).data.dataSets[0].entries.size

    /**
     * Counts the rows the holdings adapter currently shows; the count changes as the list is
     * expanded and collapsed.
     */
    private fun holdings(app: AppDriver) = (app.view("rvTopHolding") as RecyclerView).adapter!!.itemCount

    @Test
    fun theFactSheetShowsTheSchemeItsNavGraphAndHoldingsAndSavesItsPdf() {
        val app = freshApp().fromDrawer("Top schemes", "client@demo.example", "Client@123")
        // a scheme of the first page with nine holdings
        val data = JSONObject(StubBackend.data("schemes.json")).getJSONArray("schemes")
        // Keeps the schid of every scheme in the stub data that has exactly nine holdings.
        val nine = (0 until data.length()).map { data.getJSONObject(it) }.filter { it.getJSONArray("holdings").length() == 9 }
            .map { it.getString("schid") }
        val rows = ((app.view("rvTopScheme") as RecyclerView).adapter as TopSchemeAdapter).mDataList
        // Takes the first listed row that has nine holdings; first throws NoSuchElementException
        // if the loaded page has none.
        val scheme = rows.first { it.getString("schid") in nine }
        app.tapText(scheme.getString("schemeGroupName"))
        app.waitIdle()
        assertTrue(app.currentActivity is FactSheetActivity)
        assertEquals(scheme.getString("schemeName"), app.text("tvFactsheetSchemeName"))
        // The one-year return is shown to two decimals, formatted with the default locale the same
        // way the screen does.
        assertEquals(String.format("%.2f", scheme.getDouble("1Year")), app.text("tv1YearValue"))

        // Collapsed, the list shows six of the nine holdings; View more shows all nine, and the
        // second tap folds the list back to six.
        assertEquals(6, holdings(app))
        app.tap("tvViewMore")
        assertEquals(9, holdings(app))
        assertEquals("View less", app.text("tvViewMore"))
        app.tap("tvViewMore")
        assertEquals(6, holdings(app))

        // weekly NAVs: five years at first, then one and three
        assertTrue("${points(app)}", points(app) in 260..262)
        app.tap("tv1Yr")
        assertTrue("${points(app)}", points(app) in 52..53)
        app.tap("tv3Yr")
        assertTrue("${points(app)}", points(app) in 156..157)
        // Max: the ten years fetched, and the highlight moves to it
        app.tap("tvMaxYear")
        assertTrue("${points(app)}", points(app) in 520..523)
        // After Max is tapped, 3Yr goes back to the plain text colour and Max turns white.
        assertEquals(listOf(R.color.fatcheetTextColor, R.color.colorWhite).map { app.currentActivity.getColor(it) },
            listOf("tv3Yr", "tvMaxYear").map { (app.view(it) as TextView).currentTextColor })

        // as on a device, public Downloads lie in the external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tap("ivFactsheetDownload")
        app.waitIdle()
        assertTrue(app.messages().contains("All permissions are granted!"))
        assertEquals(scheme.getString("schemeGroupName"), app.text("textView28"))
        // single() asserts that exactly one file was written into the Mint_Lorvabex folder.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Mint_Lorvabex").listFiles()!!.single()
        val pdf = saved.readText()
        // Read as text, the saved file starts with the PDF header and contains the scheme's name.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains(scheme.getString("schemeName")))
        app.tap("textView36")
        // textView36 opens the saved file with a VIEW intent of type application/pdf.
        val view = app.lastStartedIntent()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)

        app.tap("btnInvestNow")
        val invest = app.lastStartedIntent()!!
        assertEquals(NseProfileActivity::class.java.name, invest.component!!.className)
        assertEquals("factsheet", invest.getStringExtra("transactionRoute"))
        // Invest now sends the NSE profile screen the route "factsheet" and the scheme's schid.
        assertEquals(scheme.getString("schid"), invest.getStringExtra("schemeId"))
    }
}
