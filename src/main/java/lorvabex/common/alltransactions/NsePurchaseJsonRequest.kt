/*
 * Posts a JSON object through Volley and passes the parsed JSON reply to the listener. It uses the
 * same session-derived cookie and Referer as the GET requests here, and only the method and body
 * differ.
 */
package lorvabex.common.alltransactions

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject
import java.util.HashMap

/**
 * The body given here is serialized by JsonObjectRequest itself; the header map below does not set
 * a content type.
 */
class NsePurchaseJsonRequest(
    url: String?,
    body: JSONObject?,
    private val activity: NseTransactionActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // A null mSession throws NullPointerException on this !!, after the cookie above has
        // already been built with null text in it.
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain +
                activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
