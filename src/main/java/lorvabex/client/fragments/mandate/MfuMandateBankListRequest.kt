/*
 * Requests data with a GET and delivers a String. Headers name the app and carry the form
 * activity's session cookie and Referer.
 */
package lorvabex.client.fragments.mandate

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import java.util.HashMap

class MfuMandateBankListRequest(
    url: String?,
    private val activity: MfuMandateFormActivity,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Method.GET, url, listener, errorListener) {
    /**
     * Rebuilt on each call from the activity's current mSession rather than captured when the
     * request was created.
     */
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        val cookieValue =
            "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        headers["cookie"] = cookieValue
        // Both the domain and the path use !!, so mSession must be non-null whenever Volley builds
        // the headers.
        headers["Referer"] = ("https://" + activity.mSession!!
            .userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
