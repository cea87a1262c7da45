package lorvabex.common.topscheme

/** One return-period chip of the top-scheme list ("1D" … "10Y"). */
data class FactSheetYearReturn(val yearReturn: String)
