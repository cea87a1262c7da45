package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

/**
 * GET request whose headers are rebuilt from the activity's session each time Volley asks for
 * them, so a token change takes effect on the next call.
 */
class BankMasterBseStringRequest(url: String,
                                 private val activity: DocSubmitActivity,
                                 listener: Response.Listener<String?>?,
                                 errorListener: Response.ErrorListener?) :
    StringRequest(Method.GET, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String>
    {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()

        params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // Requires mSession to be non-null. replace drops every "api/" substring, so domain plus a
        // path of "/api/" becomes the site root with a trailing slash.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }

}
