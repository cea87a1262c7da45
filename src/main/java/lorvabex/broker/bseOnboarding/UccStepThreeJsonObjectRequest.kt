/*
 * POSTs a required JSON body through Volley to the address in a shared reference, adding headers
 * that identify the app and carry the onboarding activity's session cookie.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.HashMap

class UccStepThreeJsonObjectRequest(
    url: Ref.ObjectRef<String>,
    requestBody: JSONObject,
    private val activity: BrokerBseOnBoardingActivity,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(Method.POST, url.element, requestBody, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()

        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        // Requires a non-null mSession; every api/ substring is dropped, so a hosting path of
        // /x/api/ becomes /x/.
        headers["Referer"] =
            ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace(
                "api/",
                ""
            )
        return headers
    }
}
