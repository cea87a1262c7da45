/*
 * Shows the user's watch list. On create it sets up the list view and sends a GET request through
 * one Volley queue. A successful reply is stored as raw JSON in AppApplication.sWatchList, and
 * setUpWatchListData parses its "result" array from that string into `list`, sorts it and hands it
 * to the adapter. A shimmer view covers loading, and the display* helpers report problems in the
 * contentNoData panel. Taps on the scheme and return headers re-sort `list` in place, with
 * mSchemeCount and mReturn choosing the direction of the next tap.
 */
package lorvabex.client.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityWatchListBinding

import lorvabex.activity.AppApplication
import lorvabex.client.adapter.WatchListAdapter
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Collections
import java.util.HashMap

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

class WatchListActivity : AppCompatActivity() {
    /**
     * Rows on screen. callWatchListApi swaps in a new empty list before each fetch,
     * setUpWatchListData appends to it, and the sort handlers reorder this same instance before
     * passing it to the adapter.
     */
    var list: ArrayList<JSONObject> = ArrayList()
    private lateinit var binding: ActivityWatchListBinding
    private var mWatchListAdapter: WatchListAdapter? = null
    /**
     * Set to 0 on each successful response; nothing else in this class reads it.
     */
    var mRequestCount = 0
    /**
     * 0 makes the next name sort ascending and 1 descending. The flag flips inside the comparator,
     * so it only changes when at least two rows are compared.
     */
    private var mSchemeCount = 0
    /**
     * Same scheme as mSchemeCount, for change percent: 0 sorts lowest first on the next tap, 1
     * highest first.
     */
    private var mReturn = 0
    /**
     * Created on the first fetch and reused afterwards; stopped in onDestroy.
     */
    private var mWatchRequestQueue: RequestQueue? = null
    internal lateinit var appSession: AppSession
    /**
     * initializer must run before callWatchListApi, because the URL, headers and retry policy read
     * the lateinit appSession. setAdapter must also come first, or a response arriving early would
     * find no adapter to update.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_watch_list)
        initializer()
        setAdapter()
        callWatchListApi()
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener {
            onBackPressed()
        }
        binding.llScheme.setOnClickListener {
            setSchemeData(mSchemeCount)
        }
        binding.llReturn.setOnClickListener {
            setUpReturnData(mReturn)
        }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed once the activity is
        // finishing.
        mWatchRequestQueue?.stop()
        super.onDestroy()
    }

    private fun setAdapter() {
        binding.rvWatchList.setHasFixedSize(true)
        binding.rvWatchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvWatchList.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        // The adapter starts empty; rows only arrive later through updateList.
        mWatchListAdapter = WatchListAdapter(this, ArrayList())
        binding.rvWatchList.adapter = mWatchListAdapter
    }

    private fun initializer() {
        appSession = AppSession(this)
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.toolbar_title_watch_list)
        if (appSession.hasLoging && appSession.loginType == "broker") {
            AppApplication.mJsonObjectClient.optString("name")
        } else {
            appSession.personName
        }
    }

    private fun displayConnectionTimeOut() {
        binding.contentNoData.root.visibility = View.VISIBLE
        binding.contentNoData.ivErrorImage.setImageResource(R.drawable.bg_connection_timeout)
        binding.contentNoData.tvErrorMessage.setText(R.string.error_connection_timeout)
    }

    /**
     * Shows Volley's localized message for the error, not the response body.
     */
    private fun displayServerErrorMessage(error: VolleyError) {
        binding.contentNoData.root.visibility = View.VISIBLE
        binding.contentNoData.ivErrorImage.setImageResource(R.drawable.bg_no_data_found)
        binding.contentNoData.tvErrorMessage.text = error.localizedMessage
    }

    private fun displayServerMessage(message: String) {
        binding.contentNoData.root.visibility = View.VISIBLE
        binding.contentNoData.ivErrorImage.setImageResource(R.drawable.bg_no_data_found)
        binding.contentNoData.tvErrorMessage.text = message
    }

    private fun displayNoInternetMessage() {
        binding.contentNoData.root.visibility = View.VISIBLE
        binding.contentNoData.ivErrorImage.setImageResource(R.drawable.bg_no_interent)
        binding.contentNoData.tvErrorMessage.setText(R.string.no_internet)
    }

    private fun callWatchListApi() {
        // Shows the shimmer and hides any earlier error panel. Resetting `list` keeps a repeat
        // fetch from appending to old rows.
        binding.shimmerViewContainerWatch.startShimmerAnimation()
        binding.shimmerViewContainerWatch.visibility = View.VISIBLE
        binding.contentNoData.root.visibility = View.GONE
        list = ArrayList()
        var setUrl = ""
        try {
            JSONObject().put("componentName", "investOnline")
            val userBroonerEntity = appSession.userBrokerDomain
            val hostUrl = appSession.hostingPath
            setUrl = ("https://" + userBroonerEntity + hostUrl + Config.GET_WATCH_LIST_API + "?selectedUser=" + Utils.getSelectedUserObject(appSession)
                    + "&orderBy=name")
            // Decodes every percent-escape in the whole assembled URL. For example, %2C becomes a
            // comma before the request is built.
            setUrl = URLDecoder.decode(setUrl, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            binding.shimmerViewContainerWatch.stopShimmerAnimation()
            binding.shimmerViewContainerWatch.visibility = View.GONE
        } catch (e: JSONException) {
            e.printStackTrace()
            binding.shimmerViewContainerWatch.stopShimmerAnimation()
            binding.shimmerViewContainerWatch.visibility = View.GONE
        }
        // A status of 0 counts as success. Any other status, or a body that fails to parse, shows
        // the generic message.
        val fetchWatchListResponseListener = Response.Listener { response: String? ->
            binding.shimmerViewContainerWatch.stopShimmerAnimation()
            binding.shimmerViewContainerWatch.visibility = View.GONE
            mRequestCount = 0
            try {
                val responseJsonObject = JSONObject(response)
                // Must be stored before setUpWatchListData runs, because that method re-parses
                // this global string instead of taking the parsed object.
                AppApplication.sWatchList = response.toString()
                if (responseJsonObject.optInt("status") == 0) {
                    setUpWatchListData()
                } else {
                    displayServerMessage("Something went wrong")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                displayServerMessage("Something went wrong")
            }
        }
        // A response body takes priority over the error type, so an HTTP error with a body never
        // reaches the timeout or no-connection branches. Any other error only hides the shimmer.
        val errorListener = Response.ErrorListener { error ->
            binding.shimmerViewContainerWatch.stopShimmerAnimation()
            binding.shimmerViewContainerWatch.visibility = View.GONE
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The body is decoded as UTF-8 and then parsed as JSON for the snackbar. For
                // example, {"error":"Invalid user"} shows "Invalid user". A body that is not JSON
                // is only logged.
                val errorString = String(error.networkResponse.data, Charsets.UTF_8)
                val volleyError = VolleyError(errorString)
                binding.contentNoData.root.visibility = View.VISIBLE
                displayServerErrorMessage(error)
                try {
                    val string_errorMsg = volleyError.message.toString()
                    val json_errorMsg = JSONObject(string_errorMsg)
                    UtilityKotlin.onSnackFailure(binding.rvWatchList, json_errorMsg.optString("error"), this)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is TimeoutError) {
                displayConnectionTimeOut()
            } else if (error is NoConnectionError) {
                displayNoInternetMessage()
            } else {
                error.localizedMessage
            }
        }
        val fetchWatchListRequest: StringRequest = object : StringRequest(Method.GET, setUrl, fetchWatchListResponseListener, errorListener) {
            // Headers are rebuilt for each attempt. The cookie carries the session token as
            // connect.sid and the token ID as c_ux.
            override fun getHeaders(): Map<String, String> {
                val map = HashMap<String, String>()
                map["User-Agent"] = "MintApp"
                map["mintAndroidRelease"] = Config.mintInternalVersion
                map["appAndroidVersion"] = "1.6.7"

                map["isCustomApp"] = Utils.getAppType()
                map["cookie"] = "connect.sid=" + appSession.serverToken + "; c_ux=" + appSession.serverTokenID
                map["Referer"] = ("https://" + appSession.userBrokerDomain + appSession.hostingPath).replace("api/", "", false)
                return map
            }
        }
        // Each attempt waits up to 50000 ms.
        fetchWatchListRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val currentHttpCode = error.networkResponse?.statusCode
                if (currentHttpCode == 401) {
                    val mGlobalApplictaion = application as AppApplication
                    mGlobalApplictaion.showCommonDailog(this@WatchListActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        // The activity creates one request queue and reuses it for later calls.
        val mRequestQueue = mWatchRequestQueue ?: Volley.newRequestQueue(this).also { mWatchRequestQueue = it }
        mRequestQueue.add(fetchWatchListRequest)
    }

    /**
     * Reads AppApplication.sWatchList rather than a parameter, so it shows whatever response was
     * stored last.
     */
    private fun setUpWatchListData() {
        try {
            val watchListJsonObject = JSONObject(AppApplication.sWatchList)
            if (watchListJsonObject.optInt("status") == 0) {
                val jsonArray = watchListJsonObject.optJSONArray("result")
                // If "result" is missing, optJSONArray yields null and length() throws. The
                // exception is caught below, and the finally block then shows the error message
                // because `list` is empty.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    list.add(jsonObject)
                }
                // Highest change percent first
                list.sortWith { o1: JSONObject, o2: JSONObject ->
                    var jsonValue1 = 0.0
                    var jsonValue2 = 0.0
                    try {
                        // o1's value goes into jsonValue2 and o2's into jsonValue1, which reverses
                        // the comparison. For example, with o1 at 3.5 and o2 at -1.2, the result
                        // is -1.2 compared to 3.5, which is -1, so 3.5 sorts first. A missing key
                        // leaves the unread side at 0.0. A non-numeric value is not a
                        // JSONException, so it escapes to the outer catch.
                        jsonValue2 = o1["changePercent"].toString().toDouble()
                        jsonValue1 = o2["changePercent"].toString().toDouble()
                    } catch (e: JSONException) {

                    }
                    jsonValue1.compareTo(jsonValue2)
                }
            } else {
                displayServerMessage("Something went wrong")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after both success and failure. A non-empty list is shown and the panel hidden;
            // an empty one clears the adapter and shows the generic message.
            if (list.size > 0) {
                mWatchListAdapter?.updateList(list)
                binding.contentNoData.root.visibility = View.GONE
            } else {
                mWatchListAdapter?.updateList(java.util.ArrayList())
                binding.contentNoData.root.visibility = View.VISIBLE
                displayServerMessage("Something went wrong")
            }
        }
    }

    private fun setSchemeData(count: Int) {
        // Toggles between ascending and descending order by name
        Collections.sort(list, Comparator<JSONObject> { o1, o2 ->
            var jsonValue1 = ""
            var jsonValue2 = ""
            try {
                // A missing "name" leaves that side as "", so it sorts before any other name when
                // ascending.
                jsonValue2 = o1["name"] as String
                jsonValue1 = o2["name"] as String
            } catch (e: JSONException) {

            }
            // count is the captured argument, so every comparison in one sort uses the same
            // direction even though the field flips on each call. For example, a first tap with
            // count 0 sorts A to Z and leaves mSchemeCount at 1 for a Z to A next tap.
            if (count == 0) {
                mSchemeCount = 1
                jsonValue2.compareTo(jsonValue1)
            } else {
                mSchemeCount = 0
                jsonValue1.compareTo(jsonValue2)
            }
        } as Comparator<JSONObject>)
        // The same list instance is passed on, so the adapter receives the reordered rows.
        mWatchListAdapter?.updateList(list)
    }

    private fun setUpReturnData(count: Int) {
        // Toggles between ascending and descending order by change percent
        Collections.sort(list, Comparator<JSONObject> { o1, o2 ->
            var jsonValue1 = 0.0
            var jsonValue2 = 0.0
            try {
                // Unlike the initial sort, this catches every Exception, so a missing or
                // non-numeric value leaves that side at 0.0 instead of stopping the sort.
                jsonValue2 = o1["changePercent"].toString().toDouble()
                jsonValue1 = o2["changePercent"].toString().toDouble()
            } catch (e: Exception) {

            }
            // With count 0, lowest change percent comes first and mReturn becomes 1. The next tap
            // reverses this.
            if (count == 0) {
                mReturn = 1
                jsonValue2.compareTo(jsonValue1)
            } else {
                mReturn = 0
                jsonValue1.compareTo(jsonValue2)
            }
        } as Comparator<JSONObject>)
        mWatchListAdapter?.updateList(list)
    }
}
