package lorvabex.broker.nseOnborading

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject
import java.util.HashMap

/** Posts the PAN KYC check of Step1PanKycBrokerNse with the onboarding session's headers. */
class VerifyPanRequest(url: String, body: JSONObject, private val step1: Step1PanKycBrokerNse,
                       listener: Response.Listener<JSONObject?>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=" + step1.mSession?.serverToken + "; c_ux=" + step1.mSession?.serverTokenID
        headers["Referer"] = ("https://" + step1.mSession!!.userBrokerDomain + step1.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
