package lorvabex.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

import com.quavinex.investpartners.R
import com.github.mikephil.charting.data.Entry

import lorvabex.utils.AppSession
import lorvabex.utils.Config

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

        // The rows of the document list (DocSubmitActivity), each with its isSubmitted flag.
        var sBankList: ArrayList<JSONObject?>? = null
        // The last watch list answer (its raw body), which the watch list screen reads its rows from.
        var sWatchList: String = ""
        // The fact sheet's NAV graph: its points, and the NAV records they came from (same index).
        var GNavList: ArrayList<Entry> = ArrayList()
        var sheetDataList: ArrayList<JSONObject> = ArrayList()

        // The process's one request queue, so its dispatcher threads are started only once.
        private var sRequestQueue: RequestQueue? = null

        /** The queue every screen hands its requests to. */
        fun requestQueue(context: Context): RequestQueue =
            sRequestQueue ?: Volley.newRequestQueue(context.applicationContext).also { sRequestQueue = it }
    }

    override fun onCreate() {
        super.onCreate()
        Config.MARKET_UPDATE = getString(R.string.market_update_url)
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
