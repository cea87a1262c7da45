/*
 * Searches schemes by name as the user types and lists them in a RecyclerView. onCreate binds the
 * layout, lets initializer read the session to choose which exchange flag (NSE, BSE or MFU) goes
 * into the filters, then attaches the adapter. The search view built in onCreateOptionsMenu calls
 * callTopSchemeApi on every text change; that method builds a filtered GET URL, sends it through
 * one reused Volley queue, and passes a successful result to setTopSchemeUiData, which refills
 * mSearchSchemeList and the adapter. Row taps come back through the OnTopSchemeClickListener
 * methods, which open a fact sheet or an exchange profile screen with extras gathered in the
 * shared mBundle.
 */
package lorvabex.common.topscheme

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivitySearchSchemeBinding

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.topscheme.adapter.SearchSchemeAdapter
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Keeps all search state in fields, and is itself the click listener for the rows shown by its
 * adapter.
 */
class SearchSchemeActivity : AppCompatActivity(), OnTopSchemeClickListener {

    private var searchView: SearchView? = null
    private lateinit var mSchemeAdapter: SearchSchemeAdapter
    /**
     * The same list object is cleared and refilled for each result and passed to the adapter each
     * time.
     */
    private var mSearchSchemeList : ArrayList<JSONObject> = ArrayList()
    lateinit var mSession: AppSession
    private var loading = false
    /**
     * Generation counter: each call to callTopSchemeApi takes the next number, and only the
     * response carrying the latest number is shown.
     */
    private var mListRequestNo = 0
    /**
     * Sent as the orderBy query value, sorted descending, so the default lists the highest 1Year
     * figures first.
     */
    private var mSelectedReturn: String = "1Year"
    /**
     * Sent as the objectiveid filter; nothing in this class changes it from the empty string.
     */
    private var mObjId: String = ""
    var mRequestCount = 0
    private var mRequestQueue: RequestQueue? = null
      /**
       * Sent as the fundid filter and, like mObjId, stays empty in this class.
       */
      private var mFundId: String = ""
      /**
       * The three exchange flags are set together in initializer so that at most one is true; if
       * no exchange code matches, all three stay false.
       */
      private var hasNse: Boolean = false
      private var hasBse: Boolean = false
        private var hasMfu: Boolean = false
    /**
     * One Bundle kept for the activity's life, so keys put by an earlier click stay in it and
     * travel with later intents too.
     */
    private lateinit var mBundle: Bundle
    private var mSearchTopScheme: String = ""
    /**
     * Updated at the start of every request and reused by the text listener as the page for the
     * next search.
     */
    private  var mCurrentPageNo: Int = 1
    private lateinit var binding : ActivitySearchSchemeBinding

    /**
     * The binding must be set before initializer and the adapter setup, because both use views
     * from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       binding = DataBindingUtil.setContentView(this, R.layout.activity_search_scheme)
        initializer()
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        setTopSchemeAdapter(mLayoutManager)
    }
    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        binding.rvScheme.layoutManager = mLayoutManager
        mSchemeAdapter = SearchSchemeAdapter(this, this)
        binding.rvScheme.adapter = mSchemeAdapter
    }

    /**
     * Builds the filter list and the URL for one page of results, shows or hides the shimmer
     * placeholder, then queues a GET whose success path goes to setTopSchemeUiData and whose
     * failure path shows a snackbar.
     */
    private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String) {
        mCurrentPageNo = page
        // Captured before the request is sent, so the listener can compare it with the counter
        // when the answer comes back.
        val requestNo = ++mListRequestNo
        val url : String
        val filtrationRatioObject = JSONObject()
        val filtrationschemeName = JSONObject()
        val filtrationObjectiveObj = JSONObject()
        val filtrationFundObj = JSONObject()
        val filtrationHasNseObj = JSONObject()
        val filtrationHasBseObj = JSONObject()
        val filtrationHasMfuObj = JSONObject()
        // Seven single-key objects in fixed order; searching "ab" with NSE chosen gives
        // [{"ratio":"false"},{"schemeNameLike":"ab"},{"objectiveid":""},{"fundid":""},{"hasNseCode":true},{"hasBseCode":false},{"hasMfuCode":false}].
        val filterArray = JSONArray()
        filtrationRatioObject.put("ratio", "false")
        filtrationschemeName.put("schemeNameLike", mSchemeName)
        filtrationObjectiveObj.put("objectiveid", mObjId)
        filtrationFundObj.put("fundid", mFundId)
        filtrationHasNseObj.put("hasNseCode", hasNse)
        filtrationHasBseObj.put("hasBseCode", hasBse)
        filtrationHasMfuObj.put("hasMfuCode", hasMfu)

        filterArray.put(filtrationRatioObject)
        filterArray.put(filtrationschemeName)
        filterArray.put(filtrationObjectiveObj)
        filterArray.put(filtrationFundObj)
        filterArray.put(filtrationHasNseObj)
        filterArray.put(filtrationHasBseObj)
        filterArray.put(filtrationHasMfuObj)
        Log.e("FILTER ARRAY:", filterArray.toString())
        // The JSON holds braces, quotes and commas, so it is URL-encoded to travel as the single
        // filters query value.
        val encodedFilters = URLEncoder.encode(filterArray.toString(), "UTF-8")
        // Only the first page shows the shimmer placeholder; later pages hide it so the list
        // already shown stays visible.
        if (page > 1) {
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
        } else {
            binding.shimmerViewContainerTopScheme.startShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.VISIBLE
        }

        // With a broker domain in the session the request goes to that host; otherwise the same
        // paths are used on a fixed fallback host.
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            // Logged-out users hit the open endpoint and must name the domain in the query;
            // logged-in brokers use the broker endpoint, and other logged-in users the user
            // endpoint with the selected user appended.
            if (!mSession.hasLoging) {
                url = "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_DATA}?domain=${mSession.userBrokerDomain}&currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters"
            } else {
                url = if (mSession.loginType == ("broker")) {
                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_DATA}?currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters"
                } else {
                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_DATA}?currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters&selectedUser=${Utils.getSelectedUserObject(mSession)}"
                }
            }

        } else {
            if (!mSession.hasLoging) {
                url = "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_DATA}?domain=demo&currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters"
            } else {
                url = if (mSession.loginType == ("broker")) {
                    "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_DATA}?currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters"
                } else {
                    "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_DATA}?currentPage=$page&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=$encodedFilters&selectedUser=${Utils.getSelectedUserObject(mSession)}"
                }
            }
        }

        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener listener@{ response: String? ->
            if (requestNo != mListRequestNo) return@listener
            loading = false
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE

            try {
                val jsonObject = JSONObject(response)
                val status: Int = jsonObject.optInt("status")
                // A status of 0 means success and the result object is shown; any other status
                // shows the server's message instead.
                if (status == 0) {
                    jsonObject.optJSONObject("result")?.let { setTopSchemeUiData(it) }
                } else {
                    UtilityKotlin.onSnackFailure(this@SearchSchemeActivity.binding.rvScheme, jsonObject.optString("message"), this@SearchSchemeActivity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error: VolleyError? ->
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
            // When the server sent a body, its text is wrapped in a VolleyError only to reuse its
            // message as the snackbar text.
            if (error?.networkResponse != null && error.networkResponse.data != null) {
                val body: String
                val data = error.networkResponse.data
                try {
                    body = String(data, charset("UTF-8"))
                    val err = VolleyError(body)
                    UtilityKotlin.onSnackFailure(binding.rvScheme, err.message.toString(), this@SearchSchemeActivity)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                // Failures with no body that are not connection errors, such as timeouts, end with
                // no message shown.
                if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(binding.rvScheme, resources.getString(R.string.no_internet), this@SearchSchemeActivity)
                }
            }
        }) {
            // Sent on every attempt; the cookie carries the session token and token id so the
            // server can recognise the logged-in user.
            override fun getHeaders(): MutableMap<String, String> {
                val map: MutableMap<String, String> = HashMap()
                map["User-Agent"] = "MintApp"
                map["mintAndroidRelease"] = Config.mintInternalVersion
                map["appAndroidVersion"] = "1.6.7"
                map["isCustomApp"] = Utils.getAppType()

                map["cookie"] = "connect.sid=" + mSession.getServerToken() + "; " + "c_ux=" + mSession.getServerTokenID()
                map["Referer"] = ("https://" + mSession.getUserBrokerDomain() + mSession.getHostingPath()).replace("api/", "")
                return map
            }
        }
        // Replaces Volley's default policy with a 50000 ms (50 second) timeout per attempt.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // A 401 means the server session has ended, so the app-wide session-expired dialog
                // is shown before the error listener runs.
                if (error.networkResponse?.statusCode == 401)
                    (application as AppApplication).showCommonDailog(this@SearchSchemeActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                // an error ends the request, so its listener hears of it
                throw error
            }
        }

        (mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }).add(stringRequest)


    }

    /**
     * Replaces, rather than appends to, the shown rows with the entries of the result's data
     * array; a missing data array counts as empty.
     */
    private fun setTopSchemeUiData(jsonObject2: JSONObject) {

        val jsonArrayData = jsonObject2.optJSONArray("data")

        // Clearing first keeps rows of an older search from staying next to the new ones.
        if (mSearchSchemeList.isNotEmpty()) {
            mSearchSchemeList.clear()
        }

        if (jsonArrayData != null) {
            for (i in 0 until jsonArrayData.length()) {
                val singleSchemeData = jsonArrayData.optJSONObject(i)
                mSearchSchemeList.add(singleSchemeData)
            }
        }

        // The result is handed to the adapter with the fixed key "1Year", an empty one too, so no
        // earlier rows stay; an empty one also shows a snackbar.
        mSchemeAdapter.setAdapter(mSearchSchemeList, "1Year")
        if (mSearchSchemeList.size == 0) {
            UtilityKotlin.onSnackFailureWithoutAction(binding.rvScheme,getString(R.string.no_data_available),this)
        }
    }

    /**
     * Reads the session and sets up the toolbar, then fixes the exchange flags that
     * callTopSchemeApi sends in every filter list.
     */
    private fun initializer() {
        // Must come first, since the toolbar setup and the exchange choice below both read the
        // session.
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.search_hint)
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.BLACK)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp))
        // Exchange code: "1" = NSE, "2" = BSE, "3" = MFU
        val exchange = if (mSession.hasMultiExchange) {
                            // With several exchanges open, the app-wide choice wins; an empty
                            // value falls back to the exchange saved in the session.
                            var exchangeType = AppApplication.sExchangeType
                            if (exchangeType == "") {
                                mSession.exchangeNseBseMfu
                            } else {
                                exchangeType
                            }
                        } else if (mSession.hasNseOpted) {
                            "1"
                        } else if (mSession.hasBseOpted) {
                                    "2"
                                } else if (mSession.hasMfuOpted) {
                                            "3"
                                        } else {
                                            ""
                                        }

        // Any other value, the empty string included, leaves all three flags at their earlier
        // values.
        when (exchange) {
            "1" -> {
                hasNse = true
                hasBse = false
                hasMfu = false
            }

            "2" -> {
                hasNse = false
                hasBse = true
                hasMfu = false
            }

            "3" -> {
                hasNse = false
                hasBse = false
                hasMfu = true

            }
        }
    }


    /**
     * Builds the toolbar search view, restyles its inner text field and icons, and attaches the
     * listener that drives every search.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_scheme_search, menu)
        val searchManager: SearchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.maxWidth = Int.MAX_VALUE
        // Expands the search field as soon as the menu is built, so the user can type without
        // tapping the icon.
        searchView?.isIconified = false
        searchView?.let {
            (it.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText).apply {
                hint = getString(R.string.search_hint)
                setTextColor(ContextCompat.getColor(this@SearchSchemeActivity, R.color.textColorPrimary))
                setHintTextColor(ContextCompat.getColor(this@SearchSchemeActivity, R.color.colorGrey_500))
            }
            (it.findViewById<View>(androidx.appcompat.R.id.search_button) as ImageView).setImageDrawable(ContextCompat.getDrawable(this@SearchSchemeActivity, R.mipmap.ic_search_toolbar))
            (it.findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView).setImageDrawable(ContextCompat.getDrawable(this@SearchSchemeActivity, R.mipmap.ic_action_cancel))
        }


        // No debounce: each keystroke, and clearing the field to an empty string, sends a new
        // request; the generation counter keeps only the latest answer.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextChange(newText: String): Boolean {
                    mSearchTopScheme = newText.toString()
                    // Emptied before the request so a stale list is not kept while the new answer
                    // is pending.
                    mSearchSchemeList.clear()
                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                    // Returning false leaves SearchView's default handling in place for both
                    // events.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })


        return true
    }

    /**
     * The search item itself needs no action here, so it is reported as handled; Up runs the same
     * path as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isSuccess = true
        when (item.itemId) {
            R.id.action_search -> {
            }
            android.R.id.home -> {
                onBackPressed()
            }
            else -> isSuccess = super.onOptionsItemSelected(item)
        }
        return isSuccess
    }

    /**
     * The first back press collapses an expanded search view; only a second press leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (!searchView?.isIconified!!) {
            searchView?.isIconified = true
            return
        }
        super.onBackPressed()
    }

    /**
     * Stops the shared queue and drops it, so no queued request runs after the activity is gone
     * and a later call would build a new queue.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Opens the fact sheet with the scheme id, name and the whole row as a JSON string.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
        mBundle.putString("schemeId", schemeId)
        mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        mBundle.putString("schemeObj", mSchemeObj.toString())
        val fact_sheet_intent = Intent(this, FactSheetActivity::class.java)
        fact_sheet_intent.putExtras(mBundle)
        startActivity(fact_sheet_intent)
    }

    /**
     * Logged-in users go to the profile screen of their exchange with the scheme attached; others
     * get the login dialog.
     */
    override fun onByClick(mSchemeObj: JSONObject) {
        if (mSession.hasLoging) {
            val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
            mBundle.putString("schemeId", schemeId)
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
            mBundle.putString("schemeObj", mSchemeObj.toString())
            // Picks the exchange the same way initializer does, so the profile screen matches the
            // flags used in the search.
            val exchange = if (mSession.hasMultiExchange) {
                                var exchangeType = AppApplication.sExchangeType
                                if (exchangeType == "") {
                                    mSession.exchangeNseBseMfu
                                } else {
                                    exchangeType
                                }
                            } else if (mSession.hasNseOpted) {
                                "1"
                            } else if (mSession.hasBseOpted) {
                                        "2"
                                    } else if (mSession.hasMfuOpted) {
                                                "3"
                                            } else {
                                                ""
                                            }

            // An unmatched exchange code starts nothing; the MFU screen reads its route under a
            // different key than the NSE and BSE screens.
            when (exchange) {
                "1" -> {
                    val i = Intent(this, NseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "searchScheme")
                    i.putExtras(mBundle)
                    startActivity(i)
                }

                "2" -> {
                    val intent = Intent(this, BseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "searchScheme")
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }

                "3" -> {
                    val intent = Intent(this, MfuProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("mfutransactionRoute", "searchScheme")
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
            }
        } else {
            showLoginDialog(this)
        }


    }

    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        TODO("Not yet implemented")
    }

    /**
     * Reuses the fact sheet dialog layout, putting alert, cancel and login texts into its views;
     * cancel only closes it.
     */
    fun showLoginDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(view)
        val dialog = builder.create()
        val headingTextView = view.findViewById<TextView>(R.id.textView28)
        headingTextView.text = getString(R.string.alert)
        val notTextView = view.findViewById<TextView>(R.id.textView31)
        notTextView.text = getString(R.string.txt_cancel)
        val submitTextView = view.findViewById<TextView>(R.id.textView36)
        submitTextView.text = getString(R.string.login)
        val contentTextView = view.findViewById<TextView>(R.id.textView30)
        contentTextView.text = getString(R.string.login_dailog_msg)
        val logoutImageView = view.findViewById<ImageView>(R.id.imageView15)
        logoutImageView.setImageResource(R.mipmap.logout)
        headingTextView.isSelected = true
        // A transparent window lets the layout's own background show instead of the default dialog
        // frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        notTextView.setOnClickListener {
            dialog.dismiss()
        }
        submitTextView.setOnClickListener {
            // The app name string decides the login path: names other than the one checked here
            // open the domain screen first, that name opens the login screen directly.
            if (!getString(R.string.app_name).equals("Mint", ignoreCase = true)) {
                startActivity(Intent(this, DomainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            dialog.dismiss()
        }
        dialog.show()
    }
    }
