package lorvabex.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/** One modal spinner at a time, for screens that wait on a call with nothing else to show. */
object ProgressBarCommon {
    private var mDialog: Dialog? = null

    fun showDialog(context: Context) {
        dismissDialog()
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        dialog.setCancelable(false)
        dialog.show()
        mDialog = dialog
    }

    fun dismissDialog() {
        mDialog?.let { if (it.isShowing) it.dismiss() }
        mDialog = null
    }
}
