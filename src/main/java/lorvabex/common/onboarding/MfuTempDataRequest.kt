/*
 * Builds a Volley GET request that differs from a plain StringRequest only in getHeaders. That
 * method builds a new header map on every call, using fixed app identifiers and the cookie tokens
 * and domain from the Step5FatcaFragment session, which must be non-null by the time headers are
 * read.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils

class MfuTempDataRequest(
    url: String,
    private val fragment: Step5FatcaFragment,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(
    Method.GET,
    url,
    listener,
    errorListener
) {

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        val appType: String = Utils.getAppType()
        headers["isCustomApp"] = appType
        headers["cookie"] =
            "connect.sid=" + fragment.mSession?.serverToken + "; c_ux=" + fragment.mSession?.serverTokenID
        headers["Referer"] =
            ("https://" + fragment.mSession!!.userBrokerDomain + fragment.mSession!!.hostingPath).replace(
                "api/",
                ""
            );
        return headers
    }
}
