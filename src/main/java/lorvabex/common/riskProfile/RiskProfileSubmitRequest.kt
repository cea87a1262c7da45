/*
 * Defines the POST request that submits the answered questionnaire as a JSON body and parses the
 * reply as a JSONObject. Its headers match the questionnaire request: app identification and
 * versions, the session cookie with its token id, and a Referer built from the broker domain and
 * hosting path with "api/" removed.
 */
package lorvabex.common.riskProfile

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject

class RiskProfileSubmitRequest(
    url: String?, params: JSONObject?,
    private val activity: RiskProfileQuestionnaireClientActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?,
) :
    JsonObjectRequest(
        Method.POST,
        url,
        params,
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
            "connect.sid=" +
                    activity.mSession?.getServerToken() + "; c_ux=" +
                    activity.mSession?.getServerTokenID()
        // Dereferences mSession with !!, so a null session throws when Volley asks for the
        // headers.
        headers["Referer"] = ("https://" + activity.mSession!!.getUserBrokerDomain() +
                activity.mSession!!.getHostingPath()).replace("api/", "")
        return headers
    }
}
