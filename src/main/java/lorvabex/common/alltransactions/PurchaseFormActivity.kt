/*
 * Runs one purchase form as a chain of look-ups: onCreate starts the fund, bank, mandate and ARN
 * lists, a loaded fund list settles the fund and loads its schemes, and a loaded scheme list
 * settles the scheme and loads its details, investment types and folios. Every look-up goes
 * through get, which builds the URL from the session's domain and hosting path, asks the subclass
 * for the request object and hands on the result only when status is 0. mFundId and mSchemeId are
 * the shared state: load and the spinner listeners read and write them, and placeOrder sends them
 * with the rows chosen in the spinners.
 */
package lorvabex.common.alltransactions

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The purchase form of one exchange, for the scheme and profile that the profile screen hands on
 * (extras schemeId, SchemeName, schemeObj, profile). Its look-ups and the order go through the
 * exchange's request classes ([lookup], [order]); the paths are the exchange's Config constants.
 */
abstract class PurchaseFormActivity : AppCompatActivity() {

    var mSession: AppSession? = null

    /** The Config paths of fund list, scheme list, scheme details, investment type, folios, banks,
     *  mandates, ARNs and the order, in that order. */
    abstract val paths: List<String>
    /** The key of the profile's id in its record and in the order ("iin", "can"). */
    abstract val profileKey: String

    /** The request of look-up [index] (an index into [paths]). */
    abstract fun lookup(index: Int, url: String, listener: Response.Listener<String>, error: Response.ErrorListener): Request<String>
    /**
     * Builds the purchase request, sent to paths[8] with a JSON body; its answer is read for
     * status, message and result.
     */
    abstract fun order(url: String, body: JSONObject, listener: Response.Listener<JSONObject>, error: Response.ErrorListener): Request<JSONObject>

    /**
     * Parsed from the profile extra, or from "{}" when it is missing, so its fields then read as
     * empty strings.
     */
    private lateinit var mProfile: JSONObject
    /**
     * The scheme and fund currently chosen; load and the spinner listener compare rows against
     * these to decide whether to reload.
     */
    private var mSchemeId = ""
    private var mFundId = ""
    /** The scheme Buy was tapped on (its schemeObj, with its id under schid). */
    private var mBuyScheme = JSONObject()
    /**
     * The answer of look-up 2; placeOrder reads minAmount from it, so the minimum is 0 until the
     * details arrive.
     */
    private var mDetails = JSONObject()
    /**
     * Rows behind each spinner, keyed by spinner id, led by a {"none": true} row where the spinner
     * offers a none label; chosen indexes into these.
     */
    private val mLists = HashMap<Int, JSONArray>()
    /**
     * Created in onCreate and stopped in onDestroy; every look-up and the order go through it.
     */
    private lateinit var mQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_nse_transaction)
        mSession = AppSession.getInstance(this)
        mQueue = Volley.newRequestQueue(applicationContext)
        mProfile = JSONObject(intent.getStringExtra("profile") ?: "{}")
        mSchemeId = intent.getStringExtra("schemeId") ?: ""
        // The id is stored under schid, the key scheme-list rows use, so load can match the Buy
        // scheme against them.
        mBuyScheme = JSONObject(intent.getStringExtra("schemeObj") ?: "{}").put("schid", mSchemeId)
        // The starting fund is the Buy scheme's own fund; the fund list selects it where it is
        // listed.
        mFundId = mBuyScheme.optString("fundid")
        findViewById<TextView>(R.id.tvTransactionProfile).text =
            mProfile.optString("investorName") + " · " + mProfile.optString(profileKey)
        findViewById<View>(R.id.ivBackTransaction).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btnPlaceOrder).setOnClickListener { placeOrder() }
        // Picking another fund reloads its schemes; picking another scheme reloads its details,
        // types and folios.
        onPick(R.id.spFund) { fund -> mFundId = fund.optString("fundid"); loadSchemes() }
        onPick(R.id.spScheme) { scheme -> mSchemeId = scheme.optString("schid"); loadScheme() }
        // Starts the chain: this load ends in loadSchemes, whose load ends in loadScheme.
        load(0, "", R.id.spFund, "fundid") { it.optString("fundName") }
        // Bank, mandate and ARN lists do not depend on fund or scheme, so they load once; the
        // empty selectKey leaves the first row selected.
        load(5, "profile=" + mProfile.optString(profileKey), R.id.spBank, "") {
            it.optString("bankName") + " " + it.optString("accountNo")
        }
        // "No mandate" leads and is selected by default; chosen turns it into null, and the order
        // then sends an empty mandateId.
        load(6, "profile=" + mProfile.optString(profileKey), R.id.spMandate, "", "No mandate") {
            it.optString("mandateId") + " · " + it.optString("bankName")
        }
        load(7, "", R.id.spArn, "") { it.optString("arn") + " " + it.optString("name") }
    }

    /**
     * Called after the fund list loads and when the user picks another fund; uses mFundId as it
     * stands at call time.
     */
    private fun loadSchemes() = load(1, "fundid=$mFundId", R.id.spScheme, "schid") { it.optString("schemeName") }

    override fun onDestroy() {
        // mQueue is lateinit, so the check avoids reading it when onCreate stopped before setting
        // it.
        if (::mQueue.isInitialized) {
            // Cancelled requests deliver nothing, so no listener writes to this screen's views
            // after it is gone.
            mQueue.cancelAll { true }
            mQueue.stop()
        }
        super.onDestroy()
    }

    /** The chosen scheme's details, its investment types and the profile's folios in its fund. */
    private fun loadScheme() {
        get(2, "schid=$mSchemeId") { result ->
            mDetails = result as JSONObject
            // Look-up 2 answers with an object, not an array; the line shows its nav and minAmount
            // fields.
            findViewById<TextView>(R.id.tvSchemeDetails).text = "NAV " + mDetails.optString("nav") +
                    " · minimum ₹" + mDetails.optString("minAmount")
        }
        load(3, "schid=$mSchemeId", R.id.spInvestmentType, "") { it.optString("type") }
        load(4, "profile=" + mProfile.optString(profileKey) + "&fundid=" + mFundId, R.id.spFolio, "", "New folio") {
            it.optString("folio")
        }
    }

    /**
     * Fills a spinner from look-up [index]; the row whose [selectKey] matches the current fund or
     * scheme is chosen, and a spinner with [none] offers that first.
     */
    private fun load(index: Int, query: String, spinner: Int, selectKey: String, none: String? = null, label: (JSONObject) -> String) {
        get(index, query) { result ->
            val rows = result as JSONArray
            // Items, not rows, back the spinner, so its positions match the labels including any
            // leading none row.
            val items = JSONArray()
            if (none != null) items.put(JSONObject().put("none", true))
            for (i in 0 until rows.length()) items.put(rows.getJSONObject(i))
            // the scheme Buy was tapped on stays chosen where the exchange does not list it: its look-ups answer for it
            if (selectKey == "schid" && mSchemeId == mBuyScheme.optString("schid") && mFundId == mBuyScheme.optString("fundid") &&
                (0 until items.length()).none { items.getJSONObject(it).optString("schid") == mSchemeId }) items.put(mBuyScheme)
            mLists[spinner] = items
            // none!! is reached only for the none row, which exists only when none is non-null.
            val labels = (0 until items.length()).map { items.getJSONObject(it).let { o -> if (o.has("none")) none!! else label(o) } }
            val view = findViewById<Spinner>(spinner)
            view.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels)
            val current = if (selectKey == "fundid") mFundId else mSchemeId
            // With selectKey "" no row matches, so at is null, position 0 is selected and the ids
            // are left alone.
            val at = (0 until items.length()).firstOrNull { selectKey != "" && items.getJSONObject(it).optString(selectKey) == current }
            view.setSelection(at ?: 0)
            // An unlisted id follows the first row: mFundId 12 missing from funds [5, 9] becomes
            // 5; an empty list makes it empty.
            if (at == null && selectKey != "") {
                val first = items.optJSONObject(0)?.optString(selectKey) ?: ""
                if (selectKey == "fundid") mFundId = first else mSchemeId = first
            }
            // Runs after every load of the fund or scheme list, so the dependent lists reload for
            // the id just settled.
            if (selectKey == "fundid") loadSchemes() else if (selectKey == "schid") loadScheme()
        }
    }

    /** The row chosen in a spinner, or null for none. */
    private fun chosen(spinner: Int): JSONObject? {
        val items = mLists[spinner] ?: return null
        val at = findViewById<Spinner>(spinner).selectedItemPosition
        // Null before the list has loaded, for a position out of range (such as -1 with nothing
        // selected) or for the none row.
        return if (at < 0 || at >= items.length() || items.getJSONObject(at).has("none")) null else items.getJSONObject(at)
    }

    /** Reloads what depends on a fund or scheme when the user picks another. */
    private fun onPick(spinner: Int, picked: (JSONObject) -> Unit) {
        findViewById<Spinner>(spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The setSelection in load also fires this listener; load has already set the id
                // to that row's, so the comparison stops a second reload and only a real change
                // calls picked.
                val row = chosen(spinner) ?: return
                val key = if (spinner == R.id.spFund) "fundid" else "schid"
                if (row.optString(key) != (if (spinner == R.id.spFund) mFundId else mSchemeId)) picked(row)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Base of every URL: the session's broker domain followed by its hosting path.
     */
    private fun base() = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath

    private fun get(index: Int, query: String, onResult: (Any) -> Unit) {
        // Example: query "schid=7" gives base + path + "schid=7&selectedUser=…"; an empty query
        // puts selectedUser right after the path.
        val url = base() + paths[index] + query + (if (query.isEmpty()) "" else "&") + "selectedUser=" + Utils.getSelectedUserObject(mSession)
        mQueue.add(lookup(index, url, Response.Listener { body ->
            val json = JSONObject(body)
            // Status 0 hands result, an array or an object, to the callback; any other status
            // shows the server's message in red and the callback does not run.
            if (json.optInt("status") == 0) onResult(json.get("result")) else showResult(json.optString("message"), false)
        }, Response.ErrorListener { error -> failed(error) }))
    }

    /** An empty amount, or one under the scheme's minimum, is refused before the order is sent. */
    private fun placeOrder() {
        val amountView = findViewById<EditText>(R.id.etAmount)
        val amount = amountView.text.toString().trim()
        // 0.0 when the details lack minAmount.
        val minimum = mDetails.optDouble("minAmount", 0.0)
        if (amount.isEmpty()) {
            amountView.error = getString(R.string.txt_enter_amount)
            return
        }
        // Text that does not parse counts as 0; with minAmount 500, "499.5" is refused and "500"
        // goes through.
        if ((amount.toDoubleOrNull() ?: 0.0) < minimum) {
            amountView.error = getString(R.string.txt_minimum_amount, mDetails.optString("minAmount"))
            return
        }
        // The optional spinners' ids go as "" when nothing or the none row is chosen.
        val body = JSONObject()
            .put(profileKey, mProfile.optString(profileKey))
            .put("schid", mSchemeId)
            .put("fundid", mFundId)
            .put("amount", amount)
            .put("investmentType", chosen(R.id.spInvestmentType)?.optString("type") ?: "")
            .put("folio", chosen(R.id.spFolio)?.optString("folio") ?: "")
            .put("bankId", chosen(R.id.spBank)?.optString("bankId") ?: "")
            .put("mandateId", chosen(R.id.spMandate)?.optString("mandateId") ?: "")
            .put("arn", chosen(R.id.spArn)?.optString("arn") ?: "")
            .put("selectedUser", Utils.getSelectedUserObject(mSession))
        // Disabled while the order is in flight and re-enabled in both listeners, so one tap sends
        // one order.
        findViewById<View>(R.id.btnPlaceOrder).isEnabled = false
        mQueue.add(order(base() + paths[8], body, Response.Listener { response ->
            findViewById<View>(R.id.btnPlaceOrder).isEnabled = true
            val result = response.optJSONObject("result")
            // Success needs status 0 and a result object; the confirmation fills order number,
            // scheme, amount and folio from it.
            if (response.optInt("status") == 0 && result != null) {
                showResult(getString(R.string.txt_order_placed, result.optString("orderNo"), result.optString("schemeName"),
                    result.optString("amount"), result.optString("folio")), true)
            } else {
                showResult(response.optString("message"), false)
            }
        }, Response.ErrorListener { error ->
            findViewById<View>(R.id.btnPlaceOrder).isEnabled = true
            failed(error)
        }))
    }

    private fun failed(error: com.android.volley.VolleyError) {
        val response = error.networkResponse
        // 401 means the session has ended, so the app-wide session-expired dialog replaces the
        // inline message.
        if (response?.statusCode == 401) {
            (application as AppApplication).showCommonDailog(this, getString(R.string.txt_session_expired),
                getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
        } else if (response?.data != null) {
            // A body that is not JSON falls back to the generic try-again text.
            showResult(runCatching { JSONObject(String(response.data)).optString("error") }
                .getOrDefault(getString(R.string.txt_error_please_try_again_later)), false)
        } else {
            // No response at all is reported as no connection.
            showResult(getString(R.string.no_internet), false)
        }
    }

    private fun showResult(text: String, success: Boolean) {
        val view = findViewById<TextView>(R.id.tvOrderResult)
        view.text = text
        // Green only for a placed order, red for every refusal and error.
        view.setTextColor(if (success) Color.rgb(0x1B, 0x7A, 0x3D) else Color.RED)
        view.visibility = View.VISIBLE
    }
}
