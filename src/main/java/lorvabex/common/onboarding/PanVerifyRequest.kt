package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Utils

import org.json.JSONObject

/** POST of a joint holder's PAN to the KYC check, with the headers of the fragment's session. */
class PanVerifyRequest(
    url: String,
    body: JSONObject,
    private val fragment: Step2PersonalInfoFragment,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(fragment.mSession!!, true)
}
