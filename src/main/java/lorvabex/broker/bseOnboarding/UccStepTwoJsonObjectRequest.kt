/*
 * POSTs an optional JSON body via Volley to the address in a shared reference, with headers giving
 * app build details and the activity's session cookie and origin.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.HashMap

class UccStepTwoJsonObjectRequest(
    url: Ref.ObjectRef<String>,
    requestBody: JSONObject?,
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
        // A null mSession turns both cookie values into the text null, but the Referer step then
        // throws, so the session must be set.
        headers["cookie"] =
            "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        // Removes every api/ from the domain plus hosting path, so /m/api/ becomes /m/.
        headers["Referer"] =
            ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace(
                "api/",
                ""
            )
        return headers
    }
}
