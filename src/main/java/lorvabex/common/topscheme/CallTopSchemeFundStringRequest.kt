/*
 * Sends a GET through Volley and delivers the response body as a string. The headers are built
 * from constants, Config and the activity's session each time Volley asks for them.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallTopSchemeFundStringRequest(url: String,
                                     private val activity: FundPicksActivity,
                                     listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener) {
    /**
     * Overrides Volley's default, which sends no extra headers.
     */
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        header["User-Agent"] = "MintApp"
        header["mintAndroidRelease"] = Config.mintInternalVersion
        header["appAndroidVersion"] = "1.6.7"
        header["isCustomApp"] = Utils.getAppType()
        header["cookie"] = "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        // All "api/" occurrences go, not just the first.
        header["Referer"] = ("https://" + activity.mSession.userBrokerDomain + activity.mSession.hostingPath).replace("api/", "")
        return header
    }
}
