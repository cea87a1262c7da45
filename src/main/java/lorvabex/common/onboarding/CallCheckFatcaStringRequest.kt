/*
 * Sends a Volley GET whose reply reaches the listener as a String, with headers drawn from the
 * onboarding activity's session.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Config
import lorvabex.utils.Utils

class CallCheckFatcaStringRequest(
    url: String?,
    private val activity: OnBoardingActivity,
    listener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Method.GET, url, listener, errorListener) {

    /**
     * Volley reads this map when sending; a new one is built on every call, so nothing set here
     * carries over between requests.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()

        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        headers["Referer"] = "https://${activity.mSession!!.userBrokerDomain}${activity.mSession!!.hostingPath}".replace("api/", "")

        return headers
    }
}
