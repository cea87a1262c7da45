/*
 * POSTs a JSON body through Volley with headers that name the app build and carry the onboarding
 * activity's session cookie. getHeaders runs when Volley sends the request, so it reads the
 * session at that time.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject
import java.util.HashMap

class UccStepFourJsonObjectRequest(
    url: String,
    requestBody: JSONObject,
    private val activity: BrokerBseOnBoardingActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(Request.Method.POST, url, requestBody, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()

        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        // Needs a non-null mSession, or the !! throws; every api/ is stripped, so a hosting path
        // of /v2/api/ becomes /v2/.
        headers["Referer"] = ("https://${activity.mSession!!.userBrokerDomain}${activity.mSession!!.hostingPath}").replace("api/", "")

        return headers
    }
}
