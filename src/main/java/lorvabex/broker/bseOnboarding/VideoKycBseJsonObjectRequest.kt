/*
 * POSTs an optional JSON body via Volley to a plain string URL, sending headers built from the
 * onboarding activity's session each time Volley requests them.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject
import java.util.HashMap

class VideoKycBseJsonObjectRequest(
    url: String,
    requestBody: JSONObject?,
    private val activity: BrokerBseOnBoardingActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(Method.POST, url, requestBody, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()

        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        // Both session values go out in one cookie header, as two entries separated by a
        // semicolon.
        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        // Needs a non-null mSession, or the !! throws; replace strips each api/, so /p/api/ yields
        // /p/.
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
