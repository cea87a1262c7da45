/*
 * Posts document JSON for a DocSubmitActivity and reads that activity's mSession each time headers
 * are built. A session replaced on the activity is therefore picked up by later sends. The headers
 * are the fixed client set, a session cookie and a Referer.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

class SubmitDocJsonRequest(url: String, private val activity: DocSubmitActivity,
                           jsonObject: JSONObject?,
                           listener: Response.Listener<JSONObject>,
                           errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, jsonObject, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()


        params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // replace strips every "api/" in the built URL, not only a trailing one.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
