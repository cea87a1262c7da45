/*
 * Sends a JSON object as the body of a Volley POST and passes the parsed JSON reply to the
 * listener. The headers are taken from the given ChequeUploadActivity's session. Unlike the cheque
 * upload request, it builds no cookie header.
 */
package lorvabex.common.onboarding.cheque

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

class ChequeSubmitMfuDocRequest(
    url: String,
    jsonObject: JSONObject,
    private val activity: ChequeUploadActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["Referer"] = (("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace(
            "api/",
            ""
        ))
        return headers
    }

}
