/*
 * Shows a vertical list of market index entries fetched with one JSON POST when the screen opens.
 * onCreate binds the layout, sets up the toolbar and adapter, and then starts the request. A
 * successful reply replaces the adapter's list. The activity holds a single RequestQueue, creates
 * it on first use and stops it in onDestroy.
 */
package lorvabex.common.onboarding.marketupdate

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityMarketUpdateBinding

import lorvabex.utils.Config
import lorvabex.utils.ProgressBarCommon

import org.json.JSONObject

class MarketUpdateActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMarketUpdateBinding
    /**
     * The adapter is lateinit and must be set before a response arrives, because the success
     * listener calls updateList on it.
     */
    lateinit var adapter: RecyclerViewDataAdapter
    private var requestQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_market_update)
        setUpToolBar()
        // setAdapter runs before callMyFolioApi, so adapter is initialised before any response can
        // use it.
        setAdapter()
        callMyFolioApi()
    }

    override fun onDestroy() {
        // Stopping the queue and clearing the field keeps no queue from this activity after it is
        // gone. A later call would create a new queue.
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    private fun setUpToolBar() {
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.menu_market_update)

        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setAdapter() {
        // The list view is looked up by id rather than through binding.
        val recyclerView: RecyclerView = findViewById(R.id.recycleView1)
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list starts empty and is filled only by updateList.
        adapter = RecyclerViewDataAdapter(this, ArrayList())
        recyclerView.adapter = adapter
    }

    private fun callMyFolioApi() {
        // The progress dialog is dismissed in both the success and error listeners, so either
        // outcome closes it.
        ProgressBarCommon.showDialog(this)

        val url = Config.MARKET_UPDATE

        try {
            val jsonObject = JSONObject()
            jsonObject.put("Bid", "00000")

            val stringRequest = JsonObjectRequest(
                Request.Method.POST, url, jsonObject,
                { response ->
                    ProgressBarCommon.dismissDialog()
                    val arrayListAmc = ArrayList<JSONObject>()
                    try {
                        val status = response.optString("Status")
                        // Any other Status value, or a missing one, leaves the list unchanged.
                        if (status.equals("True", ignoreCase = true)) {
                            // If IndexData is missing, optJSONArray gives null and length() throws
                            // inside the try. The exception is only printed.
                            val marketData = response.optJSONArray("IndexData")

                            for (i in 0 until marketData.length()) {
                                val jsonObject = marketData.optJSONObject(i)
                                arrayListAmc.add(jsonObject)
                            }

                            // The list is replaced once, after the whole array has been copied in.
                            adapter.updateList(arrayListAmc)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { error ->
                    ProgressBarCommon.dismissDialog()
                }
            )

            stringRequest.retryPolicy = MarketUpdateRetryPolicy()
            // The activity reuses one request queue, which is stopped when it is destroyed.
            val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
            // The request is queued on the activity's single queue, created on the line above if
            // none exists yet.
            queue.add(stringRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
