/*
 * Uploads a bitmap as a multipart POST through VolleyMultipartRequest, using form fields and
 * headers taken from the given ChequeUploadActivity. Volley takes the text fields from getParams,
 * the file part from getByteData and the session cookie and Referer from getHeaders. All three
 * read the activity's state when the request is built for sending.
 */
package lorvabex.common.onboarding.cheque

import android.graphics.Bitmap

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response

import lorvabex.utils.Config
import lorvabex.utils.Utils
import lorvabex.utils.volleyCustom.VolleyMultipartRequest

class ChequeSignatureUploadRequest(
    url: String,
    private val activity: ChequeUploadActivity,
    private val bitmap: Bitmap?,
    listener: Response.Listener<NetworkResponse>,
    errorListener: Response.ErrorListener
) : VolleyMultipartRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["fileHandle"] = "1"
        // mAppId is read from the activity each time the fields are built.
        params["appid"] = activity.mAppId
        // Concatenating with "" turns whatever the call returns into a string, and a null becomes
        // the text "null".
        params["selectedUser"] = "" + Utils.getSelectedUserObject(activity.mSession)
        return params
    }

    override fun getByteData(): Map<String, DataPart> {
        val params = HashMap<String, DataPart>()
        // The current time in milliseconds names the file, so uploads made in different
        // milliseconds get different names.
        val imageName = System.currentTimeMillis()
        params["file"] = DataPart(
            "$imageName.png", activity.getFileDataFromDrawable(bitmap!!)
        )
        return params
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["mintAndroidRelease"] = Config.mintInternalVersion
        headers["appAndroidVersion"] = "1.6.7"
        headers["isCustomApp"] = Utils.getAppType()
        headers["cookie"] =
            "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // mSession must be non-null. Every "api/" is removed from the domain plus hostingPath.
        headers["Referer"] = (("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", ""))
        return headers
    }
}
