package lorvabex.utils

import android.app.Activity
import android.content.Context
import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.quavinex.investpartners.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.Calendar

/** Snackbars and keyboard handling shared by the screens. */
object UtilityKotlin {

    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A snackbar in the given colours, with an action that calls the listener. */
    fun showSnack(
        view: View,
        bgColor: Int,
        message: String?,
        actionTextColor: Int,
        actionText: String,
        listener: View.OnClickListener
    ) {
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(bgColor)
        snackbar.setActionTextColor(actionTextColor)
        snackbar.setAction(actionText, listener)
        show(snackbar)
    }

    /** A failure snackbar at the bottom of the activity's content. */
    fun showSnack(activity: Activity?, message: String?) {
        onSnackFailure(activity?.findViewById(android.R.id.content) ?: return, message, activity)
    }

    fun onSnackSuccess(view: View, message: String?, context: Context) {
        snack(view, message, ContextCompat.getColor(context, R.color.successColor), context)
    }

    fun onSnackFailure(view: View, message: String?, context: Context) {
        snack(view, message, ContextCompat.getColor(context, R.color.errorColor), context)
    }

    fun onSnackFailureWithoutAction(view: View, message: String?, context: Context) {
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.errorColor))
        show(snackbar)
    }

    private fun snack(view: View, message: String?, bgColor: Int, context: Context) {
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(bgColor)
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white))
        snackbar.setAction(android.R.string.ok) { snackbar.dismiss() }
        show(snackbar)
    }

    // SnackbarManager holds a snackbar only weakly until its view shows: one that waits for the
    // one on screen to go could be collected meanwhile and never show. It is held here until then.
    private var waiting: Snackbar? = null

    private fun show(snackbar: Snackbar) {
        waiting = snackbar
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                if (waiting === sb) waiting = null
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (waiting === transientBottomBar) waiting = null
            }
        })
        snackbar.show()
    }

    /**
     * A blocking dialog with a spinner and the message; the caller shows and hides it. Each call
     * makes a new one, so hiding it closes it for good.
     */
    fun setProgressDialog(context: Context, message: String): AlertDialog {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(48, 48, 48, 48)
        row.addView(ProgressBar(context))
        val text = TextView(context)
        text.text = message
        text.setPadding(32, 0, 0, 0)
        row.addView(text)
        val dialog = object : AlertDialog(context) {
            override fun hide() = dismiss()
        }
        dialog.setCancelable(false)
        dialog.setView(row)
        return dialog
    }

    /** A picked date (yyyy-MM-dd) as the API's ISO time, midnight UTC: yyyy-MM-dd'T'00:00:00.000Z. */
    fun formatdateToIosFormat(date: String): String {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        day.timeZone = TimeZone.getTimeZone("UTC")
        iso.timeZone = day.timeZone
        return iso.format(day.parse(date)!!)
    }

    // Dates of the API: "yyyy-MM-dd" in queries, ISO date-times ("2024-05-31T00:00:00.000Z") in
    // answers, shown as "31 May 2024".
    private const val QUERY_DATE = "yyyy-MM-dd"

    /** The date the given number of months before today, for a query's fromDate. */
    fun getDataByDuration(months: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -months)
        return SimpleDateFormat(QUERY_DATE, Locale.US).format(calendar.time)
    }

    /** Today, for a query's toDate. */
    fun getCurrentDate(): String = SimpleDateFormat(QUERY_DATE, Locale.US).format(Calendar.getInstance().time)

    /** An API date (the date part of an ISO date-time) as shown; the text as it is if not a date. */
    fun formatApiStringDate(date: String): String = try {
        SimpleDateFormat("dd MMM yyyy", Locale.US).format(SimpleDateFormat(QUERY_DATE, Locale.US).parse(date.take(10))!!)
    } catch (e: Exception) {
        date
    }

    fun formatApiDate(date: String): String = formatApiStringDate(date)

    /** The width of one calendar-return cell: a quarter of the screen, four in view. */
    fun calculatedWidth(displayWidth: Int): Int = displayWidth / 4

    /** An API date ("1990-03-05" or "1990-03-05T00:00:00.000Z") as "05-Mar-1990"; other text as it is. */
    fun formatApiDateIOSintoSimple(date: String): String = try {
        java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.ENGLISH)
            .format(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date.take(10))!!)
    } catch (e: Exception) {
        date
    }

    /** FATCA income slabs (BSE) and their codes, position for position; the NSE/MFU ones after. */
    val mIncomeSlabArray = arrayOf("Below 1 Lakh", "1-5 Lakh", "5-10 Lakh", "10-25 Lakh", "25 Lakh-1 Crore", "Above 1 Crore")
    val mIncomeSlabCodeArray = arrayOf("31", "32", "33", "34", "35", "36")
    val mIncomeSlabNSEArray = arrayOf("Below 1 Lakh", "1-5 Lakhs", "5-10 Lakhs", "10-25 Lakhs", "25 Lakhs-1 Crore", "Above 1 Crore")
    val mIncomeSlabCodeNSEArray = arrayOf("31", "32", "33", "34", "35", "36")

    /** Kinds of tax identification of a FATCA tax residency and their codes, position for position. */
    val mLabelIdType = arrayOf("Tax Identification Number", "Passport", "Citizenship Certificate", "Others")
    val mValueIdType = arrayOf("T", "A", "C", "G")
}
