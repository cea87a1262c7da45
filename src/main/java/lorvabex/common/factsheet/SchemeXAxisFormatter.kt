package lorvabex.common.factsheet

import com.github.mikephil.charting.formatter.ValueFormatter
import lorvabex.activity.AppApplication
import lorvabex.utils.UtilityKotlin

/** Labels the NAV graph's x axis (the list index) with the NAV record's date. */
class SchemeXAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        val record = AppApplication.sheetDataList.getOrNull(value.toInt()) ?: return ""
        return UtilityKotlin.formatApiStringDate(record.optString("navDate"))
    }
}
