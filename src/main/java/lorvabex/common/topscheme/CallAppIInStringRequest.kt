/*
 * Issues a GET through Volley and hands the raw response text to the listener. It sends client
 * headers and a session cookie but, unlike the other requests here, no Referer.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallAppIInStringRequest(url: String, private val activity: FundPicksActivity, listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()
        header["User-Agent"] = "MintApp"
        header["mintAndroidRelease"] = Config.mintInternalVersion
        header["appAndroidVersion"] = "1.6.7"
        header["isCustomApp"] = Utils.getAppType()

        // Joins two session values into one cookie header, under the names connect.sid and c_ux.
        header["cookie"] = "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID

        return header
    }
}
