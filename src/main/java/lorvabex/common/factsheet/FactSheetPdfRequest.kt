package lorvabex.common.factsheet

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import lorvabex.utils.Config
import lorvabex.utils.Utils

/** GET of the fact sheet's PDF: the answer's bytes as they are, with the session's headers. */
class FactSheetPdfRequest(url: String, private val activity: FactSheetActivity, private val listener: Response.Listener<ByteArray?>, errorListener: Response.ErrorListener) : Request<ByteArray>(Method.GET, url, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = factSheetHeaders(activity)

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
        Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: ByteArray?) {
        listener.onResponse(response)
    }
}

/** The headers of the fact sheet's calls: the app's, the session cookies and the broker's site. */
internal fun factSheetHeaders(activity: FactSheetActivity): MutableMap<String, String> {
    val session = activity.mSession
    val headers = HashMap<String, String>()
    headers["User-Agent"] = "MintApp"
    headers["mintAndroidRelease"] = Config.mintInternalVersion
    headers["appAndroidVersion"] = "1.6.7"
    headers["isCustomApp"] = Utils.getAppType()
    headers["cookie"] = "connect.sid=${session?.serverToken}; c_ux=${session?.serverTokenID}"
    headers["Referer"] = ("https://" + session?.userBrokerDomain + session?.hostingPath).replace("api/", "")
    return headers
}
