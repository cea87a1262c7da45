/*
 * Posts JSON for a DocSubmitActivity with the fixed client headers and a Referer taken from the
 * activity's session. It carries no cookie header.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONObject

/**
 * In this class the JSON body comes before the activity in the parameter list.
 */
class SubmitMfuDocJsonRequest(url: String, jsonObject: JSONObject?, private val activity: DocSubmitActivity,
                              listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
        JsonObjectRequest(Method.POST, url, jsonObject, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()

        // Throws NullPointerException when the activity's mSession is null.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
