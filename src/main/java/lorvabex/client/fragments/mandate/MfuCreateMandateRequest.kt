/*
 * Posts a JSONObject body and hands the JSON reply to the listener. It adds app identification
 * headers and session headers that are read from the form activity when Volley sends the request.
 */
package lorvabex.client.fragments.mandate

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import java.util.HashMap

import org.json.JSONObject

class MfuCreateMandateRequest(
    url: String?,
    body: JSONObject?,
    private val activity: MfuMandateFormActivity,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(Method.POST, url, body, listener, errorListener) {
    /**
     * JsonObjectRequest supplies the JSON content type through its body content type, so this map
     * carries only the app and session headers.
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
        // The replace strips "api/" anywhere in the joined URL, including inside the domain if
        // that text appears there.
        headers["Referer"] = ("https://" + activity.mSession!!
            .userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
