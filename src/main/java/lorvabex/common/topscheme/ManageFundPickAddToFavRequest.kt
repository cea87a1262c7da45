/*
 * Posts a JSON body and hands the parsed JSON reply to the listener. getHeaders rebuilds its map
 * from the activity's session each time Volley asks for it, so the cookie and Referer use the
 * session as it is when the request is sent.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject
import java.util.HashMap

class ManageFundPickAddToFavRequest(
    url: String,
    jsonParams: JSONObject,
    private val activity: ManageFundPickActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Method.POST, url, jsonParams, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()
        params["cookie"] =
            "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        params["Referer"] =
            ("https://" + activity.mSession.userBrokerDomain +
                    activity.mSession.hostingPath).replace("api/", "")
        return params
    }
}
