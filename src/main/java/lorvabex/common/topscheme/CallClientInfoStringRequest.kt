/*
 * Fetches a string by GET through Volley, sending app identity headers, the session cookie and a
 * Referer built from the session's broker domain.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallClientInfoStringRequest(url: String, private val activity: FundPicksActivity,
                                  listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener) {
    /**
     * Builds a fresh map on each call, so nothing is shared between requests.
     */
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        header["User-Agent"] = "MintApp"
        header["mintAndroidRelease"] = Config.mintInternalVersion
        header["appAndroidVersion"] = "1.6.7"
        header["isCustomApp"] = Utils.getAppType()
        header["cookie"] = "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        // Only the "api/" text is stripped, and the rest of the path stays.
        header["Referer"] = ("https://" + activity.mSession.userBrokerDomain + activity.mSession.hostingPath).replace("api/", "")
        return header
    }
}
