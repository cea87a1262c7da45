package lorvabex.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log

import lorvabex.utils.AppSession

import org.json.JSONObject

/**
 * The app's Application: state shared between screens, and the dialogs every screen shows for a
 * session that has expired or a login that failed.
 */
class AppApplication : Application() {

    // A referral from the onboarding link the app was opened with; RegisterActivity sends it
    // with the sign-up and clears it once the sign-up is taken.
    var sDeeplinkingReferUid: String? = ""
    var sDeeplinkingReferLevelNo: String? = ""

    companion object {
        // "broker" or "client": which home the intro opened.
        var COMING_FROM_PATH: String = ""

        // The exchange picked on a multi-exchange account: "1" NSE, "2" BSE, "3" MFU.
        var sExchangeType: String? = ""

        // The client a broker is acting for (uid, levelNo, name).
        var mJsonObjectClient: JSONObject = JSONObject()
    }

    /**
     * A dialog with one OK button. "sessionExpired" ends the session and opens the login;
     * "login_error" and any other type only close the dialog.
     */
    /** The same dialog, from a fragment's (nullable) host. */
    fun showCommonDailog(context: Context?, title: String, message: String, type: String) {
        (context as? Activity)?.let { showCommonDailog(it, title, message, type) }
    }

    fun showCommonDailog(activity: Activity, title: String, message: String, type: String) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    if (type == "sessionExpired") {
                        AppSession.getInstance(activity).hasLoging = false
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
                .show()
        }
    }

    /**
     * Analytics set-up for the signed-in user; the tag manager service is not part of this
     * build, so only the user's level and name are logged.
     */
    fun GtmSetUp(levelNo: String, name: String) {
        Log.i("GtmSetUp", "level $levelNo, user $name")
    }
}
