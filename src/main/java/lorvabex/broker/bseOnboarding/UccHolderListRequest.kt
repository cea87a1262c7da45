/*
 * Builds a Volley GET request whose string response goes to the listener. It carries client
 * identification headers plus a cookie and Referer taken from the Step5FatcaBrokerBse session.
 * getHeaders runs when Volley dispatches the request, not when the object is built.
 */
package lorvabex.broker.bseOnboarding

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.util.HashMap

class UccHolderListRequest(url: String,private val step5: Step5FatcaBrokerBse,
                           listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    StringRequest(Method.GET, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] = "connect.sid=" + step5.mSession?.serverToken + "; c_ux=" + step5.mSession?.serverTokenID
        // This line fails with NullPointerException when the session is null. Every "api/" is
        // stripped from the joined domain and hosting path.
        headers["Referer"] = ("https://"+ step5.mSession!!.userBrokerDomain + step5.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
