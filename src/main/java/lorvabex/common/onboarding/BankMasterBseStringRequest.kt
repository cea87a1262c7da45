package lorvabex.common.onboarding

import android.app.Activity

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils

/**
 * GET request whose headers are rebuilt from the activity's session each time Volley asks for
 * them, so a token change takes effect on the next call. The activity is the investor's
 * (DocSubmitActivity) or the broker's (BrokerBse_DocSubmitActivity) document screen.
 */
class BankMasterBseStringRequest(url: String,
                                 activity: Activity,
                                 listener: Response.Listener<String?>?,
                                 errorListener: Response.ErrorListener?) :
    StringRequest(Method.GET, url, listener, errorListener) {
    private val mSession: AppSession? = AppSession.getInstance(activity)

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String>
    {
        val params = HashMap<String, String>()

        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()

        params["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
        // Requires mSession to be non-null. replace drops every "api/" substring, so domain plus a
        // path of "/api/" becomes the site root with a trailing slash.
        params["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
        return params
    }

}
