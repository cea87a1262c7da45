/*
 * Fetches a GET response as a string for the listener and sends headers taken from the session.
 * The header map is new on every getHeaders call, so later changes to the activity's session show
 * up in any request sent afterward.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

class ManageFundPickTopSchemeFundRequest(
    url: String,
    private val activity: ManageFundPickActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.GET, url, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()
        // The cookie value has the form "connect.sid=<token>; c_ux=<token id>", with both parts
        // read from the session.
        params["cookie"] =
            "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        params["Referer"] =
            ("https://" + activity.mSession.userBrokerDomain +
                    activity.mSession.hostingPath).replace("api/", "")
        return params
    }
}
