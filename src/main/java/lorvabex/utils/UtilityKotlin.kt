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

    /** A snackbar over the activity's content. */
    fun showSnack(activity: Activity?, message: String?) {
        val view = activity?.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG).show()
    }
}
