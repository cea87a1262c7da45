/*
 * Issues a GET whose reply body reaches the listener as a string. Its headers come from the
 * activity's session on each getHeaders call, with both session tokens paired in one cookie and
 * the Referer derived from the broker domain and hosting path.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

class ManageFundPickSchemeListRequest(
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
        params["Referer"] =
            ("https://" + activity.mSession.userBrokerDomain +
                    activity.mSession.hostingPath).replace("api/", "")
        return params
    }
}
