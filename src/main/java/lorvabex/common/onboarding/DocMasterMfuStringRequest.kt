/*
 * Builds a GET request whose header building also counts calls on the owning DocSubmitActivity.
 * Each getHeaders call raises mRequestCount, which nothing here resets. Past 30 calls, the
 * app-level session-expired dialog is shown and the cookie is left out. This request never sends a
 * Referer.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quavinex.investpartners.R

import lorvabex.activity.AppApplication
import lorvabex.utils.Config
import lorvabex.utils.Utils

class DocMasterMfuStringRequest(url: String,
                                private val activity: DocSubmitActivity,
                                listener: Response.Listener<String?>?,
                                errorListener: Response.ErrorListener?) :
    StringRequest(Method.GET, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> =
            HashMap()
        params["User-Agent"] = "MintApp"
        params["mintAndroidRelease"] = Config.mintInternalVersion
        params["appAndroidVersion"] = "1.6.7"
        params["isCustomApp"] = Utils.getAppType()

        // After too many requests the session is treated as expired and no cookie is sent
        activity.mRequestCount++
        if (activity.mRequestCount > 30) {
            (activity.application as AppApplication).showCommonDailog(activity, activity.getString(R.string.txt_session_expired), activity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
        } else {
            params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        }

        return params
    }

}
