package lorvabex.common.onboarding

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import lorvabex.utils.Utils

/**
 * GET request of the personal-details step; its headers carry the session cookie and a Referer
 * built from the fragment's session.
 */
class PinMasterRequest(
    url: String,
    private val fragment: Step2PersonalInfoFragment,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.GET, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> = Utils.getHeaders(fragment.mSession!!, true)
}
