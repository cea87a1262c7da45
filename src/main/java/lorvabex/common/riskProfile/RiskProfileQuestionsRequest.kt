/*
 * Defines the GET request that loads the questionnaire as a raw string. At send time it adds
 * headers read from the activity's session: app identification and version values, a cookie
 * carrying the session token and token id, and a Referer built from the broker domain and hosting
 * path.
 */
package lorvabex.common.riskProfile

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class RiskProfileQuestionsRequest(
    url: String?,
    private val activity: RiskProfileQuestionnaireClientActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?,
) : StringRequest(
    Method.GET,
    url,
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=" + activity.mSession?.getServerToken() + "; c_ux=" + activity.mSession?.getServerTokenID()
        // Throws if the activity's session is null; removing "api/" makes the Referer point at the
        // site path rather than the API path.
        val origin: String = "https://" + activity.mSession!!.getUserBrokerDomain() +
                activity.mSession!!.getHostingPath()
        headers["Referer"] = origin.replace("api/", "")
        return headers
    }
}
