/*
 * Fetches raw bytes with a GET through InputStreamVolleyRequest, so the listener receives a
 * ByteArray. The request attaches the activity's session cookie and a Referer taken from its
 * broker domain and hosting path.
 */
package lorvabex.client.fragments.mandate

import com.android.volley.Response

import lorvabex.utils.Config
import lorvabex.utils.InputStreamVolleyRequest
import lorvabex.utils.Utils

import java.util.HashMap

class MandateListDownloadRequest(
    url: String?,
    private val activity: MandateListActivity,
    listener: Response.Listener<ByteArray?>?,
    errorListener: Response.ErrorListener?
) : InputStreamVolleyRequest(Method.GET, url, listener, errorListener, null) {
    /**
     * Only the outgoing headers are set here; the method, URL, listeners and response handling
     * stay with the superclass.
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
        headers["Referer"] = ("https://" + activity.mSession!!
            .userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
