package lorvabex.broker.nseOnborading

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

/** Gets the broker's ARNs for Step1PanKycBrokerNse with the onboarding session's headers. */
class ArnListRequest(url: String, private val step1: Step1PanKycBrokerNse,
                     listener: Response.Listener<String?>, errorListener: Response.ErrorListener) :
    StringRequest(Method.GET, url, listener, errorListener) {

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
