/*
 * POSTs requestData as a JSON body, and Volley parses the reply into a JSONObject for the
 * listener. The headers mirror the GET requests: fixed client values, the session cookie and a
 * Referer from the session.
 */
package lorvabex.common.alltransactions

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject

/**
 * JsonObjectRequest writes the body and sets the JSON content type itself. That is why getHeaders
 * adds only the app and session headers and no Content-Type.
 */
class PlacePurchaseOrderJsonRequest(url: String, requestData: JSONObject, private val activity: MfuTransactionActivity, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(Request.Method.POST, url, requestData, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
