/*
 * Loads the selected investor's orders with one GET through the application's shared Volley queue
 * and adds a text row to llOrders for each order. Only BSE rows are clickable, and they open
 * BseOrderStatusActivity with the order's fields as extras. tvNoOrders appears when no row was
 * added and carries the server's message or an error text.
 */
package lorvabex.common.allorderstatus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.quavinex.investpartners.R
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONObject

/**
 * Order history: the orders of the investor acted for, newest first. A BSE order opens its status
 * (BseOrderStatusActivity), where it is authenticated and paid.
 */
class MyOrdersActivity : AppCompatActivity() {

    lateinit var mSession: AppSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        mSession = AppSession.getInstance(this)
        findViewById<View>(R.id.ivBackOrders).setOnClickListener { onBackPressed() }
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + lorvabex.utils.Config.GET_ORDER_LIST_API +
                "selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = object : StringRequest(Request.Method.GET, url, Response.Listener { body ->
            val json = JSONObject(body)
            val orders = json.optJSONArray("result")
            val list = findViewById<LinearLayout>(R.id.llOrders)
            // A missing "result" array counts as zero orders, so the loop is skipped and the empty
            // text is shown.
            for (i in 0 until (orders?.length() ?: 0)) {
                val order = orders!!.getJSONObject(i)
                val row = layoutInflater.inflate(R.layout.item_row_profile, list, false) as TextView
                // For example, a row reads "BSE · 123 · Scheme · ₹500 · Pending".
                row.text = order.optString("exchange") + " · " + order.optString("orderNo") + " · " +
                        order.optString("schemeName") + " · " + "₹" + order.optString("amount") +
                        " · " + order.optString("status")
                if (order.optString("exchange") == "BSE") row.setOnClickListener { openStatus(order) }
                list.addView(row)
            }
            val empty = findViewById<TextView>(R.id.tvNoOrders)
            // A non-zero status replaces the empty text with the server's message, which shows
            // only if no rows were added.
            if (json.optInt("status") != 0) empty.text = json.optString("message")
            empty.visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
        }, Response.ErrorListener { error ->
            if (error.networkResponse?.statusCode == 401) {
                (application as AppApplication).showCommonDailog(this, getString(R.string.txt_session_expired),
                    getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
            } else {
                val empty = findViewById<TextView>(R.id.tvNoOrders)
                val body = error.networkResponse?.data
                // A non-empty "error" field from the body is shown. A body that is not JSON, an
                // empty error or no body at all falls back to the no-internet text.
                empty.text = body?.let { runCatching { JSONObject(String(it)).optString("error") }.getOrNull() }
                    ?.takeIf { it.isNotEmpty() } ?: getString(R.string.no_internet)
                empty.visibility = View.VISIBLE
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        AppApplication.requestQueue(this).add(request)
    }

    private fun openStatus(order: JSONObject) {
        val intent = Intent(this, BseOrderStatusActivity::class.java)
        // The whole order goes as "resultObject", and its ClientCode is passed on as "bseid".
        intent.putExtra("resultObject", order.toString())
        intent.putExtra("amount", order.optString("amount"))
        intent.putExtra("fundName", order.optString("fundName"))
        intent.putExtra("bseid", order.optString("ClientCode"))
        intent.putExtra("type", order.optString("txnType"))
        startActivity(intent)
    }
}
