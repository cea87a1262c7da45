/*
 * POSTs jsonRequest with Volley and delivers the JSONObject reply to listener, attaching
 * session-based headers taken from the onboarding activity each time Volley asks for them.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

class CallCreateIiNStepTwoJsonRequest(
    url: String?,
    jsonRequest: JSONObject?,
    private val activity: OnBoardingActivity,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(Method.POST, url, jsonRequest, listener, errorListener) {

    /**
     * A new map is returned on each call, so these headers replace Volley's defaults instead of
     * adding to them and never carry over between sends.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()

        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        headers["Referer"] = "https://${activity.mSession!!.userBrokerDomain}${activity.mSession!!.hostingPath}".replace("api/", "")

        return headers
    }
}
