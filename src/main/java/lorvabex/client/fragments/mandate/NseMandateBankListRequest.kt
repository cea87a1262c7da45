/*
 * Performs a GET with a String result. The headers carry app identification and the session cookie
 * and Referer taken from the form activity.
 */
package lorvabex.client.fragments.mandate

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import java.util.HashMap

class NseMandateBankListRequest(
    url: String?,
    private val activity: NseMandateFormActivity,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Method.GET, url, listener, errorListener) {
    /**
     * Volley reads this map when it sends the request, so the session must already be set on the
     * activity at that point.
     */
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        // If mSession is null the cookie text contains null, but the Referer step below throws
        // first.
        val cookieValue =
            "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        headers["cookie"] = cookieValue
        headers["Referer"] = ("https://" + activity.mSession!!
            .userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
