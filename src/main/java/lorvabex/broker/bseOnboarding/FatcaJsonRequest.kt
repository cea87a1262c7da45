/*
 * Builds a Volley POST request that sends params as the JSON body and passes the reply, parsed as
 * a JSONObject, to the listener. It adds the same client and session headers as the GET requests
 * here, read from the Step5FatcaBrokerBse session when Volley sends the request.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap
import org.json.JSONObject

class FatcaJsonRequest(url: String, params: JSONObject,private val step5: Step5FatcaBrokerBse, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, params, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=" + step5.mSession?.serverToken + "; c_ux=" + step5.mSession?.serverTokenID
        // This line needs a non-null session because of the !! calls. Each "api/" is dropped, so a
        // hosting path of "/api/" leaves the Referer as the domain followed by "/".
        headers["Referer"] = ("https://"+step5.mSession!!.userBrokerDomain + step5.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
