package lorvabex.common.factsheet

import com.github.mikephil.charting.formatter.ValueFormatter

/** Labels the NAV graph's y axis with the NAV to two decimals. */
class SchemeYAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String = String.format("%.2f", value)
}
