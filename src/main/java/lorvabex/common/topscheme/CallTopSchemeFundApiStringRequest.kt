/*
 * Wraps a Volley StringRequest fixed to GET; the body reaches the listener as a String and errors
 * reach the error listener.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallTopSchemeFundApiStringRequest(url: String, private val activity: TopSchemeActivity, listener: Response.Listener<String>, listener1: Response.ErrorListener) : StringRequest(Method.GET, url, listener, listener1) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        // The isCustomApp value comes from Utils.getAppType() at call time, while the release
        // header comes from Config and the app version is a fixed string.
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession.serverToken}; c_ux=${activity.mSession.serverTokenID}"
        headers["Referer"] = ("https://"+activity.mSession.userBrokerDomain+ activity.mSession.hostingPath).replace("api/", "")
        return headers
    }

}
