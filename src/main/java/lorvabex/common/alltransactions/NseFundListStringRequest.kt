/*
 * Runs a Volley GET whose response reaches the listener as plain text. The request reads the
 * activity's session only when headers are requested, not at construction.
 */
package lorvabex.common.alltransactions

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

class NseFundListStringRequest(
    url: String?,
    private val activity: NseTransactionActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.GET, url, listener, errorListener) {

    /**
     * Volley calls this as it sends the request, so cookie and Referer show the session at that
     * moment, and a new map is built on every call.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain +
                activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
