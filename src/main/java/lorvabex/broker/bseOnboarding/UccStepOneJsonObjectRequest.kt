/*
 * POSTs an optional JSON body through Volley to the address held in a shared reference, with app
 * and session headers built when the request is sent.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.HashMap

class UccStepOneJsonObjectRequest(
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
        headers["cookie"] =
            "connect.sid=${activity.mSession?.serverToken}; c_ux=${activity.mSession?.serverTokenID}"
        // Throws through !! if mSession is null; each api/ is removed, so /v2/api/ becomes /v2/.
        headers["Referer"] = ("https://${activity.mSession!!.userBrokerDomain}${activity.mSession!!.hostingPath}").replace("api/", "")
        return headers
    }
}
