/*
 * A highlighted point's x, truncated to an int, indexes the app-wide sheetDataList. That record's
 * navDate is formatted for the date label, and its nav text is shown unchanged.
 */
package lorvabex.common.piechart.data

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.quavinex.investpartners.R
import lorvabex.activity.AppApplication
import lorvabex.utils.UtilityKotlin

/** The fact sheet graph's marker: the NAV and its date of the picked point (x = list index). */
class FactSheetMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvDate: TextView = findViewById(R.id.tvMarkerDate)
    private val tvNav: TextView = findViewById(R.id.tvMarkerNav)

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        // An index outside the list, including a negative one, gives null, so the labels keep
        // their last text and the base refresh is skipped.
        val record = AppApplication.sheetDataList.getOrNull(e.x.toInt()) ?: return
        tvDate.text = UtilityKotlin.formatApiStringDate(record.optString("navDate"))
        tvNav.text = record.optString("nav")
        super.refreshContent(e, highlight)
    }
}
