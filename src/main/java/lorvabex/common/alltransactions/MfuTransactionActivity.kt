/*
 * Supplies the MFU side of the purchase form: the MFU Config paths, the profile key "can" and the
 * request class that wraps each look-up and the order. PurchaseFormActivity builds every URL,
 * queues the request and reads the answer, so this class only picks the request type.
 */
package lorvabex.common.alltransactions

import com.android.volley.Request
import com.android.volley.Response
import lorvabex.utils.Config
import org.json.JSONObject

/** The MFU purchase form: its look-ups and order go through the MFU request classes. */
class MfuTransactionActivity : PurchaseFormActivity() {
    /**
     * Order matters: the base class fetches by index, 0 to 7 for the look-ups and 8 for the order.
     */
    override val paths = listOf(Config.MFU_FUND_LIST_API, Config.MFU_SCHEME_LIST_API, Config.MFU_SCHEME_DETAILS_API,
        Config.MFU_INVESTMENT_TYPE_API, Config.MFU_FOLIO_LIST_API, Config.MFU_BANK_LIST_API,
        Config.MFU_MANDATE_LIST_API, Config.MFU_ARN_LIST_API, Config.MFU_PURCHASE_API)
    /**
     * Read by the base class for the profile line, the profile= query and the order body.
     */
    override val profileKey = "can"

    /**
     * Indices 0 to 6 map one to one onto paths; 7, and any index not listed, gets the ARN-list
     * request.
     */
    override fun lookup(index: Int, url: String, listener: Response.Listener<String>, error: Response.ErrorListener): Request<String> =
        when (index) {
            0 -> FundListStringRequest(url, this, listener, error)
            1 -> SchemeListStringRequest(url, this, listener, error)
            2 -> SchemeDetailsStringRequest(url, this, listener, error)
            3 -> InvestmentTypeStringRequest(url, this, listener, error)
            4 -> FolioListStringRequest(url, this, listener, error)
            5 -> BankListStringRequest(url, this, listener, error)
            6 -> MandateListStringRequest(url, this, listener, error)
            else -> ArnListStringRequest(url, this, listener, error)
        }

    override fun order(url: String, body: JSONObject, listener: Response.Listener<JSONObject>, error: Response.ErrorListener): Request<JSONObject> =
        PlacePurchaseOrderJsonRequest(url, body, this, listener, error)
}
