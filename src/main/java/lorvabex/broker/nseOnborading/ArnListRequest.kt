package lorvabex.broker.nseOnborading

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Utils

/** Gets the broker's ARNs for Step1PanKycBrokerNse with the onboarding session's headers. */
class ArnListRequest(url: String, private val step1: Step1PanKycBrokerNse,
                     listener: Response.Listener<String?>, errorListener: Response.ErrorListener) :
    StringRequest(Method.GET, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(step1.mSession!!, true)
}
