package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.utils.Config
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

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=" + fragment.mSession?.serverToken + "; c_ux=" + fragment.mSession?.serverTokenID
        headers["Referer"] = ("https://" + fragment.mSession!!.userBrokerDomain + fragment.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
