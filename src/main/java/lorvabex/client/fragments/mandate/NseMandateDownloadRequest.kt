/*
 * Downloads a byte response with a GET through InputStreamVolleyRequest and passes the ByteArray
 * to the listener. It attaches the form activity's session cookie and a Referer derived from the
 * same session.
 */
package lorvabex.client.fragments.mandate

import com.android.volley.Response

import lorvabex.utils.Config
import lorvabex.utils.InputStreamVolleyRequest
import lorvabex.utils.Utils

import java.util.HashMap

class NseMandateDownloadRequest(
    url: String?,
    private val activity: NseMandateFormActivity,
    listener: Response.Listener<ByteArray?>?,
    errorListener: Response.ErrorListener?
) : InputStreamVolleyRequest(Method.GET, url, listener, errorListener, null) {
    /**
     * Overrides only the headers; the response parsing that produces the ByteArray stays with
     * InputStreamVolleyRequest.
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
