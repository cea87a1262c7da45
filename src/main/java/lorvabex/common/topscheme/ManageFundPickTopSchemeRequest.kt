/*
 * Runs a GET and passes the raw string reply to the listener. Headers are built fresh in
 * getHeaders from the activity's session fields, giving a fixed User-Agent, version and app-type
 * values, a two-part cookie and a Referer.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

class ManageFundPickTopSchemeRequest(
    url: String?,
    private val activity: ManageFundPickActivity,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Method.GET, url, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()
        params["cookie"] =
            "connect.sid=" + activity.mSession.serverToken + "; c_ux=" + activity.mSession.serverTokenID
        // The Referer loses "api/" wherever it occurs, including inside the domain.
        params["Referer"] =
            ("https://" + activity.mSession.userBrokerDomain +
                    activity.mSession.hostingPath).replace("api/", "")
        return params
    }
}
