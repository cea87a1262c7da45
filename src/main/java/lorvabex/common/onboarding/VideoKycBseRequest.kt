/*
 * Posts a JSON body to the given URL and delivers the result through the supplied listeners.
 * Headers are assembled on each request for them from fixed app values and the onboarding
 * activity's session.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap
import org.json.JSONObject

class VideoKycBseRequest constructor(urlContant: String?, info: JSONObject?, authUtill: OnBoardingActivity, listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(Method.POST, urlContant, info, listener, errorListener){

    private val activity: OnBoardingActivity = authUtill

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {

        // A fresh map per call means the tokens are read when the headers are requested, not when
        // the object was built.
        return HashMap<String, String>().apply {

            put("User-Agent", "MintApp")
            put("mintAndroidRelease", Config.mintInternalVersion)
            put("appAndroidVersion", "1.6.7")
            put("isCustomApp", Utils.getAppType())

            val builder = StringBuilder()
            builder.append("connect.sid=")
            // Null tokens or a null session appear as the literal null in the cookie instead of
            // causing an error.
            builder.append(activity.mSession?.serverToken)
            builder.append("; c_ux=")
            builder.append(activity.mSession?.serverTokenID)
            put("cookie", builder.toString())
            put("Referer", ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", ""))
        }
    }
}
