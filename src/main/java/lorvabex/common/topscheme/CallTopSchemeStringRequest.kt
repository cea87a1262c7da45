/*
 * Requests a string by GET through Volley, adding fixed app headers plus a session cookie and
 * Referer taken from the FundPicksActivity passed in.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallTopSchemeStringRequest(url: String, private val activity: FundPicksActivity, listener: Response.Listener<String?>,
                                 errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener) {
    /**
     * Volley calls this when sending, and a new map is built on each call.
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
