/*
 * Builds a GET request whose headers are read from a DocSubmitActivity's mSession each time Volley
 * asks for them, so the cookie and Referer follow the token the activity holds at send time. The
 * other headers are a fixed client set.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

class BanksAndIinHoldersStringRequest(url: String,
                                      private val activity: DocSubmitActivity,
                                      listener: Response.Listener<String?>?,
                                      errorListener: Response.ErrorListener?) :
    StringRequest(Method.GET, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()

        params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }

}
