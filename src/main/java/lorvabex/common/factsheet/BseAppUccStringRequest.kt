package lorvabex.common.factsheet

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/** GET request of the fact sheet with the session's headers, read when the request is sent. */
class BseAppUccStringRequest(url: String, private val activity: FactSheetActivity, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = factSheetHeaders(activity)
}
