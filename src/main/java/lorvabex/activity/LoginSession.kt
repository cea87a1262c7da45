package lorvabex.activity

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.quavinex.investpartners.R

import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

/**
 * What LoginActivity and OTPVerificationActivity do with the broker's answer to a login, the way
 * InitiateOnBoardingActivity does after sign-up: keep the session cookies and the user's details,
 * open the home for the user type, and fetch the features the broker allows.
 */
object LoginSession {

    /** Keeps the session cookies connect.sid and c_ux that the login answer sets. */
    fun storeCookies(session: AppSession, response: NetworkResponse) {
        for (header in response.allHeaders ?: emptyList()) {
            if (!header.name.equals("Set-Cookie", true)) continue
            val cookie = header.value.split(";")[0].split("=", limit = 2)
            if (cookie.size < 2) continue
            when (cookie[0].trim()) {
                "connect.sid" -> session.serverToken = cookie[1]
                "c_ux" -> session.serverTokenID = cookie[1]
            }
        }
    }

    /** Fills the session from the login result and marks the user as logged in. */
    fun store(activity: Activity, session: AppSession, result: JSONObject) {
        if (activity.getString(R.string.app_name).equals("Mint", true)) {
            (activity.application as AppApplication).GtmSetUp(result.optString("levelNo"), result.optString("name"))
        }
        session.username = result.optString("username")
        session.name = result.optString("name")
        session.personName = result.optString("name")
        session.brokerFullName = result.optString("name")
        session.uid = result.optString("uid")
        session.lead = result.optString("isLead")
        session.userBrokerDomain = result.optString("brokerDomain")
        session.loginType = result.optString("userType")
        session.levelId = result.optString("levelid")
        session.bid = result.optString("bid")
        session.brokerUID = result.optString("brokerUid")
        session.lowerReportingLevels = result.optString("lowerReportingLevels")
        session.levelNo = result.optString("levelNo")
        session.reportingLevelName = result.optString("reportingLevelName")
        session.email = result.optString("email")
        session.hasSoaDownloadEnable = result.optString("allowSOADownload") == "1"
        session.hasTransectionEnable = result.optString("txnEnable") == "1"
        session.hasEdge360 = result.optString("useEdge360") == "1"
        session.hasBDCardWithStar = result.optString("hideMetrics") == "1"
        session.hasBseOpted = result.optString("bseOpted") == "1"
        session.hasNseOpted = result.optString("nseOpted") == "1"
        session.hasMfuOpted = result.optString("mfuOpted") == "1"
        session.hasMultiExchange = listOf(session.hasBseOpted, session.hasNseOpted, session.hasMfuOpted).count { it } >= 2
        session.hasLoging = true
        Config.sOncePopupPerLoginSession = false
        AppApplication.sExchangeType = ""
    }

    /** Opens the home for the logged-in user's type, in place of every screen before it. */
    fun openHome(activity: Activity, session: AppSession) {
        val home = when (session.loginType) {
            "broker" -> BrokerActivity::class.java
            "admin" -> AdminActivity::class.java
            else -> ClientActivity::class.java
        }
        val intent = Intent(activity.applicationContext, home)
        intent.putExtra("domain_name", session.userBrokerDomain)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    /** Keeps the features the broker allows this user (session.allowedFeatures). */
    fun loadAllowedFeatures(activity: Activity, session: AppSession) {
        val url = "https://" + session.userBrokerDomain + session.hostingPath +
                if (session.loginType == "broker") Config.BROKER_ALLOWED_FEATURES
                else Config.CLIENT_ALLOWED_FEATURES + Utils.getSelectedUserObject(session)
        val request = object : StringRequest(Request.Method.GET, url, { response ->
            val json = JSONObject(response)
            val result = json.optJSONObject("result")
            if (json.optInt("status") == 0 && result != null) session.allowedFeatures = result.toString()
        }, { error -> Log.e("AllowedFeatures", error.toString()) }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(session, true)
        }
        AppApplication.requestQueue(activity).add(request)
    }

    /** The text to show for a failed request: the server's error, or what went wrong on the way. */
    fun errorText(activity: Activity, error: VolleyError): String {
        val data = error.networkResponse?.data
        if (data != null) {
            return try {
                JSONObject(String(data, Charsets.UTF_8)).optString("error")
            } catch (e: Exception) {
                activity.getString(R.string.txt_error_please_try_again_later)
            }
        }
        return if (error is NoConnectionError && error.message?.contains("SSLPeerUnverifiedException") == true) {
            activity.getString(R.string.txt_please_enter_correct_domain_name)
        } else {
            activity.getString(R.string.no_internet)
        }
    }
}
