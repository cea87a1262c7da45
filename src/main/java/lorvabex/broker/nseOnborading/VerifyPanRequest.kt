package lorvabex.broker.nseOnborading

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Utils
import org.json.JSONObject

/** Posts the PAN KYC check of Step1PanKycBrokerNse with the onboarding session's headers. */
class VerifyPanRequest(url: String, body: JSONObject, private val step1: Step1PanKycBrokerNse,
                       listener: Response.Listener<JSONObject?>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(step1.mSession!!, true)
}
