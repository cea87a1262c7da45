/*
 * Requests the url with a Volley GET and passes the String response to the listener or the error
 * to the error listener.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallTopSchemeObjectiveApiStringRequest(url: String, private val activity: TopSchemeActivity, listener: Response.Listener<String>, listener1: Response.ErrorListener) : StringRequest(Method.GET, url, listener, listener1) {

    /**
     * Headers are built anew on each call from the session, Config and Utils, so the request
     * carries whatever tokens, domain and path the session holds when it is sent.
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
