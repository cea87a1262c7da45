package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

/**
 * POSTs jsonObject as the JSON body; a null jsonObject sends the request with no body.
 */
class SubmitBseDocJsonRequest(url: String, private val activity: DocSubmitActivity,
                              jsonObject: JSONObject?,
                              listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, jsonObject, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()


        // A null session or token ends up as the literal text "null" inside the cookie rather than
        // omitting the header.
        params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // mSession must be non-null. Every "api/" occurrence is stripped, not only a trailing one,
        // before it is used as Referer.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
