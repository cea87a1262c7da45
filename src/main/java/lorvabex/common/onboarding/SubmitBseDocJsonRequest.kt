/*
 * Posts onboarding document JSON with headers built from the AppSession looked up for the given
 * activity. getHeaders runs when Volley sends the request, so it reads the session's token and
 * broker domain as they are at that moment.
 */
package lorvabex.common.onboarding

import android.app.Activity

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

/**
 * POSTs jsonObject as the JSON body; a null jsonObject sends the request with no body. The activity
 * is the investor's (DocSubmitActivity) or the broker's (BrokerBse_DocSubmitActivity) document screen.
 */
class SubmitBseDocJsonRequest(url: String, activity: Activity,
                              jsonObject: JSONObject?,
                              listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, jsonObject, listener, errorListener) {
    /**
     * Looked up once at construction. The same session object then serves every header build for
     * this request.
     */
    private val mSession: AppSession? = AppSession.getInstance(activity)

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()


        // A null session or a null token is concatenated as the text "null" rather than being
        // skipped.
        params["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
        params["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
