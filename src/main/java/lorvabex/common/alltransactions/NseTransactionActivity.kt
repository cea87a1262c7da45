/*
 * Binds the purchase form to the NSE side: the NSE Config paths, the IIN under profile key "iin",
 * and the Nse request class for each look-up and for the order. PurchaseFormActivity does the
 * rest: it builds each URL, queues the request and reads the answer.
 */
package lorvabex.common.alltransactions

import com.android.volley.Request
import com.android.volley.Response
import lorvabex.utils.Config
import org.json.JSONObject

/** The NSE purchase form: its look-ups and order go through the Nse* request classes. */
class NseTransactionActivity : PurchaseFormActivity() {
    /**
     * Index order is fixed by the base class: 0 to 7 are look-ups and 8 the purchase, so a swapped
     * entry sends a call to the wrong path.
     */
    override val paths = listOf(Config.NSE_FUND_LIST_API, Config.NSE_SCHEME_LIST_API, Config.NSE_SCHEME_DETAILS_API,
        Config.NSE_INVESTMENT_TYPE_API, Config.NSE_FOLIO_LIST_API, Config.NSE_BANK_LIST_API,
        Config.NSE_MANDATE_LIST_API, Config.NSE_ARN_LIST_API, Config.NSE_PURCHASE_API)
    override val profileKey = "iin"

    /**
     * Indices 0 to 6 pick their own request; 7 and any other index get the ARN-list request.
     */
    override fun lookup(index: Int, url: String, listener: Response.Listener<String>, error: Response.ErrorListener): Request<String> =
        when (index) {
            0 -> NseFundListStringRequest(url, this, listener, error)
            1 -> NseSchemeListStringRequest(url, this, listener, error)
            2 -> NseSchemeDetailsStringRequest(url, this, listener, error)
            3 -> NseInvestmentTypeStringRequest(url, this, listener, error)
            4 -> NseFolioListStringRequest(url, this, listener, error)
            5 -> NseBankListStringRequest(url, this, listener, error)
            6 -> NseMandateListStringRequest(url, this, listener, error)
            else -> NseArnListStringRequest(url, this, listener, error)
        }

    /**
     * Returned unqueued; the base class adds it to its queue with base URL plus paths[8].
     */
    override fun order(url: String, body: JSONObject, listener: Response.Listener<JSONObject>, error: Response.ErrorListener): Request<JSONObject> =
        NsePurchaseJsonRequest(url, body, this, listener, error)
}
