package lorvabex.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.quavinex.investpartners.R

/** Snackbars and keyboard handling shared by the screens. */
object UtilityKotlin {

    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A failure snackbar at the bottom of the activity's window. */
    fun showSnack(activity: Activity, message: String) {
        onSnackFailure(activity.findViewById(android.R.id.content), message, activity)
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
        snackbar.show()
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
        snackbar.show()
    }

    private fun snack(view: View, message: String?, bgColor: Int, context: Context) {
        val snackbar = Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(bgColor)
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white))
        snackbar.setAction(android.R.string.ok) { snackbar.dismiss() }
        snackbar.show()
    }

    // FATCA: the income slabs and the id types of a tax residence abroad, with their API codes.
    val mIncomeSlabArray = arrayOf("Below 1 Lakh", "1-5 Lacs", "5-10 Lacs", "10-25 Lacs", "25 Lacs-1 Crore", "Above 1 Crore")
    val mIncomeSlabCodeArray = arrayOf("31", "32", "33", "34", "35", "36")
    val mLabelIdType = arrayOf("Passport", "Election ID Card", "PAN Card", "ID Card", "Driving License", "Others")
    val mValueIdType = arrayOf("A", "B", "C", "D", "E", "G")

    /** An API date ("1990-03-05" or "1990-03-05T00:00:00.000Z") as "05-Mar-1990"; other text as it is. */
    fun formatApiDateIOSintoSimple(date: String): String = try {
        java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.ENGLISH)
            .format(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date.take(10))!!)
    } catch (e: Exception) {
        date
    }

    /** An API date ("1990-03-05" or "1990-03-05T00:00:00.000Z") as the forms show it, "05-03-1990". */
    fun formatApiDate(date: String): String = try {
        java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH)
            .format(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date.take(10))!!)
    } catch (e: Exception) {
        date
    }
}
