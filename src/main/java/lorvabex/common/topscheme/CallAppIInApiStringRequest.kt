/*
 * A Volley GET request whose String result goes to the listener and whose failures go to the error
 * listener; it overrides only the headers, which are rebuilt from the activity's session each time
 * they are requested.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallAppIInApiStringRequest(url: String, private val activity: TopSchemeActivity, listener: Response.Listener<String>, listener1: Response.ErrorListener) : StringRequest(Method.GET, url, listener, listener1) {



    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession.serverToken}; c_ux=${activity.mSession.serverTokenID}"
        // Every "api/" is stripped from the joined domain and path, so a hostingPath of /p/api/
        // leaves /p/ at the end of the Referer.
        headers["Referer"] = ("https://"+activity.mSession.userBrokerDomain+ activity.mSession.hostingPath).replace("api/", "")
        return headers
    }
}
