/*
 * Performs a GET for the given url via Volley, reporting the String body to the listener or the
 * failure to the error listener.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallTopSchemeApiStringRequest(url: String, private val activity: TopSchemeActivity, listener: Response.Listener<String>, listener1: Response.ErrorListener) : StringRequest(Method.GET, url, listener, listener1) {


    /**
     * Volley asks for headers when it sends the request, so this map is filled from the session on
     * each call rather than cached in a field.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession.serverToken}; c_ux=${activity.mSession.serverTokenID}"
        headers["Referer"] = ("https://"+activity.mSession.userBrokerDomain+ activity.mSession.hostingPath).replace("api/", "")
        return headers
    }
}
