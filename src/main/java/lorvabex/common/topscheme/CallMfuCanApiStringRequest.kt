/*
 * A Volley GET whose only customization is its header set: fixed client identifiers, values read
 * from Config and Utils, and the activity's session cookie and Referer.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallMfuCanApiStringRequest(url: String, private val activity: TopSchemeActivity, listener: Response.Listener<String>, listener1: Response.ErrorListener) : StringRequest(Method.GET, url, listener, listener1) {


    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String,String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession.serverToken}; c_ux=${activity.mSession.serverTokenID}"
        // Because replace removes each "api/" anywhere in the joined string, a hostingPath of
        // /x/api/ ends the Referer with /x/.
        headers["Referer"] = ("https://"+activity.mSession.userBrokerDomain+ activity.mSession.hostingPath).replace("api/", "")

        return headers
    }
}
