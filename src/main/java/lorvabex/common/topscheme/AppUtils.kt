package lorvabex.common.topscheme

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import lorvabex.utils.UtilityKotlin

/** The fund picks' keyboard and toast helpers (the app's own, in UtilityKotlin, take the other order). */
object AppUtils {
    fun hideKeyboard(view: View, activity: Activity) = UtilityKotlin.hideKeyboard(activity, view)

    fun showCommonToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
