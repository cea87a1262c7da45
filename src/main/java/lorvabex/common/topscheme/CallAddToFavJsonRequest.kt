/*
 * POSTs a JSON body through Volley with session-bound headers read from the FundPicksActivity, and
 * the listener gets the reply parsed as a JSONObject.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject

class CallAddToFavJsonRequest(url: String, jsonObject: JSONObject, private val activity: FundPicksActivity,
                              listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener)
    : JsonObjectRequest(Method.POST, url, jsonObject, listener, errorListener) {
    /**
     * Volley calls this when it sends the request, so the session values reflect the activity's
     * state at that moment, not when the object was built.
     */
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        header["User-Agent"] = "MintApp"
        header["mintAndroidRelease"] = Config.mintInternalVersion
        header["appAndroidVersion"] = "1.6.7"
        header["isCustomApp"] = Utils.getAppType()
        header["cookie"] = "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        header["Referer"] = ("https://" + activity.mSession.userBrokerDomain + activity.mSession.hostingPath).replace("api/", "")
        return header
    }
}
