/*
 * Shows a paged, searchable list of pending broker onboarding profiles fetched from the session's
 * broker host, and opens one profile's details in the onboarding screen. onCreate wires the
 * RecyclerView, buttons and scroll listener, then requests page 1. Each list response passes
 * through setProfileData into the adapter, while scrolling to the end or typing a query issues
 * further requests through the same method. The fields mCurrentPageNo, mSearchTopScheme,
 * totalItemOfRows and loading carry state between the scroll listener, the search listener and the
 * response callbacks. Every successful JSON response is also logged to a local database on a
 * background executor, and all requests share one lazily created Volley queue that onDestroy
 * cancels and stops.
 */
package lorvabex.broker.nseOnborading

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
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
import com.quavinex.investpartners.databinding.BseProfilesBrokerActivityBinding
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class BrokerNseOnboardProfileListActivity : AppCompatActivity(),
    BrokerNseOnboardProfileListAdapter.OnItemClickListener {
    private lateinit var binding: BseProfilesBrokerActivityBinding
    private lateinit var mContext: Context
    /**
     * Filled in onCreate; the request builders and header code force-unwrap it, so no request may
     * be sent before onCreate.
     */
    var mSession: AppSession? = null
    private lateinit var mInvestProfileAdapter: BrokerNseOnboardProfileListAdapter
    private lateinit var mBundle: Bundle
    var mRequestCount = 0
    /**
     * Set in onCreate; insertApiData dereferences it with !!, so logging depends on onCreate
     * having run.
     */
    private var db: ApiDataBase? = null
    val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    /**
     * Created on first use by requestQueue() and cleared in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Returns the cached queue, or creates one and stores it, so every request from this activity
     * shares one queue that onDestroy can cancel in a single call.
     */
    private fun requestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }

    override fun onDestroy() {
        // A filter that returns true matches every pending request, so Volley delivers no further
        // responses to listeners that touch the binding after destruction; nulling the field means
        // a later requestQueue() call would build a fresh queue.
        mRequestQueue?.cancelAll { true }
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Stores one history row (URL, request text, response body, fixed label, timestamp, endpoint);
     * the insert runs on the disk IO executor so database work stays off the main thread.
     */
    private fun insertApiData(url: String, req: String, res: String, dateTime: String, endPoint: String) {
        val toDoModel = ApiDataModel(
            url,
            req,
            res,
            "Investment Profile",
            dateTime,
            endPoint
        )
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(toDoModel)
        }
    }


    override fun onProfileItemClick(position: Int) {
        // The adapter list holds the JSONObjects passed in by setProfileData; optString yields an
        // empty string when "iinid" is absent, and that empty id is still sent.
        val jsonData = mInvestProfileAdapter.mDataList[position] as JSONObject
        getIINDetailsApi(jsonData.optString("iinid"))


    }

    override fun onItemClick(position: Int, mJsonData: JSONObject) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.bse_profiles_broker_activity)
        db = ApiDataBase.getInstance(applicationContext)
        binding.tvToolbarInvestProfileFactBse.text = getString(R.string.txt_create_iin)
        mContext = this
        mSession = AppSession.getInstance(mContext)
        // The activity must be launched with extras, otherwise the !! throws here.
        mBundle = intent.extras!!
        binding.rvOnBoardBseProfile.layoutManager = mLayoutManager

        mInvestProfileAdapter = BrokerNseOnboardProfileListAdapter(
            binding.rvOnBoardBseProfile.context,
            ArrayList(), this


        )

        binding.rvOnBoardBseProfile.adapter = mInvestProfileAdapter

        setRecyclerViewScrollListener(mLayoutManager)
        binding.ivBackInvProfileBse.setOnClickListener {
            onBackPressed()
        }

        // Both the empty-state button and the toolbar add button open the onboarding screen in
        // "new" mode.
        binding.noInvProfile.tvCreateProfile.setOnClickListener {
            val i = Intent(this, BrokerNseOnBoardingActivity::class.java)
            i.putExtra("type", "new")
            startActivity(i)
        }
        binding.tvAddProfile.setOnClickListener {
            val i = Intent(this, BrokerNseOnBoardingActivity::class.java)
            i.putExtra("type", "new")
            startActivity(i)
        }
        // Each tap toggles the search field and the toolbar title against each other, then
        // installs the search listeners again; the new listeners replace the earlier ones rather
        // than adding to them.
        binding.ivSearchBseProfile.setOnClickListener {
            binding.etSearchView.visibility =
                if (binding.etSearchView.isVisible) View.GONE else View.VISIBLE
            binding.tvToolbarInvestProfileFactBse.visibility =
                if (binding.tvToolbarInvestProfileFactBse.isVisible) View.GONE else View.VISIBLE
            searchTopScheme()
        }
        // Initial load: mSearchTopScheme is "" and mCurrentPageNo is 1 here, because property
        // initializers run during construction, before onCreate, even though they are declared
        // further down.
        getNseBrokerProfileList(mSearchTopScheme, mCurrentPageNo, false)
    }

    /**
     * The 1-based page most recently requested; the scroll listener compares it with the loaded
     * item count to decide whether another page exists.
     */
    private var mCurrentPageNo = 1
    /**
     * Server-reported total row count from the last successful response; zero sends setProfileData
     * into its empty-state branch.
     */
    private var totalItemOfRows = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var pastVisiblesItems: Int = 0
    /**
     * Holds only the rows of the latest response; it is cleared before each fill.
     */
    private val mProfileList = ArrayList<JSONObject>()
    /**
     * A page above 1 shows the small bottom loader, while page 1 shows the shimmer placeholder
     * instead. isSearchEnable is passed unchanged to setProfileData so the adapter knows whether
     * the rows came from a search.
     */
    private fun getNseBrokerProfileList(mSearchTopScheme: String, mPageNo: Int, isSearchEnable: Boolean) {
        mCurrentPageNo = mPageNo
        if (mCurrentPageNo > 1) {
            binding.contentLoading.clLoadingNfo.visibility = View.VISIBLE
            binding.contentLoading.loadNfo.smoothToShow()
            binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
            binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
        } else {
            binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
            binding.contentLoading.loadNfo.smoothToHide()
            binding.shimmerViewContainerOnBoardBseProfile.startShimmerAnimation()
            binding.shimmerViewContainerOnBoardBseProfile.visibility = View.VISIBLE
        }

        // With no query the filter is an empty JSON array; with query "ab" it becomes
        // [{"searchFor":"ab"}], then URL-encoded as UTF-8 before joining the query string.
        val filterObject = JSONArray()
        val f = JSONObject()
        if (mSearchTopScheme.isNotEmpty()) {
            f.put("searchFor", mSearchTopScheme)
            filterObject.put(f)
        }
        val component = JSONObject()
        component.put("componentName", "investOnlineBse")
        // Requests pending-status rows, 20 per page, ordered by name ascending; the scroll
        // listener's divisor of 20 relies on this page size. The component object is appended as
        // raw JSON text without encoding.
        val GET_PROFILE = "https://" + mSession?.userBrokerDomain +
                mSession!!.hostingPath + Config.BROKER_IIN_DATA +
                "filters=" + URLEncoder.encode(filterObject.toString(), "UTF-8") + "&" +
                "status=pending&pageSize=20&currentPage=" + mPageNo + "&orderBy=name&" +
                "orderByDesc=false&componentForLoader=" + component
        val postRequest = object : StringRequest(
            Request.Method.GET, GET_PROFILE,
            Response.Listener { response ->
                loading = false
                // Loaders are hidden, and loading has already been cleared, before parsing, so
                // even an unparsable body lets the next scroll request again.
                binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
                binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
                binding.contentLoading.clLoadingNfo.visibility = View.GONE
                binding.contentLoading.loadNfo.smoothToHide()

                try {
                    val jsonObject = JSONObject(response)
                    insertApiData(
                        GET_PROFILE,
                        "GET REQUEST API CONTAINS REQ IN URL",
                        jsonObject.toString(),
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_BSE_BROKER_PROFILE_API
                    )

                    val previousCount = totalItemOfRows
                    // Status 0 means success; totalNoRows is stored before setProfileData runs
                    // because that method branches on it.
                    val status = jsonObject.optInt("status")
                    if (status == 0) {
                        val mProfile = jsonObject.optJSONObject("result")
                        if (mProfile != null) {
                            totalItemOfRows = mProfile.optInt("totalNoRows")
                            setProfileData(mProfile, isSearchEnable)
                        }
                    } else {
                        // A non-zero status shows the empty state, hides the add button and
                        // surfaces the server's "message" text.
                        binding.noInvProfile.root.visibility = View.VISIBLE
                        binding.tvAddProfile.visibility = View.GONE
                        loading = false
                        binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
                        binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
                        binding.contentLoading.clLoadingNfo.visibility = View.GONE
                        binding.contentLoading.loadNfo.smoothToHide()
                        UtilityKotlin.onSnackFailure(
                            binding.rvOnBoardBseProfile,
                            jsonObject.optString("message"),
                            this
                        )
                    }
                } catch (e: JSONException) {
                    // A body that is not valid JSON is only printed; nothing else on screen
                    // changes.
                    e.printStackTrace()
                }
            },

            Response.ErrorListener { error ->
                loading = false
                binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
                binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
                binding.contentLoading.clLoadingNfo.visibility = View.GONE
                binding.contentLoading.loadNfo.smoothToHide()
                // With an HTTP error body, the bytes are decoded to a String and carried as a
                // VolleyError message, then parsed as JSON so its "error" field can be shown.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val error = VolleyError(String(error.networkResponse.data))
                    try {
                        val jsonObject = JSONObject(error.message.toString())
                        UtilityKotlin.onSnackFailure(
                            binding.rvOnBoardBseProfile,
                            jsonObject.optString("error"),
                            this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.rvOnBoardBseProfile,
                        resources.getString(R.string.no_internet),
                        this
                    )
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; " + "c_ux=" + mSession?.serverTokenID
                headers["Referer"] =
                    ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        // Timeout is 50000 ms; retry() rethrows the error it receives, so Volley treats the first
        // failure as final and calls the error listener without resending.
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        postRequest.tag = "profileList"
        // Cancelling the tag before adding means only the newest list request delivers; while
        // typing fast, responses to older queries are dropped.
        requestQueue().cancelAll("profileList")
        requestQueue()
            .add(postRequest as Request<*>)
    }

    /**
     * Replaces mProfileList with this response's "data" rows and hands them to the adapter; how
     * they combine with rows already shown is decided by updateList and isSearchEnable. When
     * "data" is missing, nothing on screen changes.
     */
    private fun setProfileData(mProfile: JSONObject, isSearchEnable: Boolean) {
        val mDataObject = mProfile.optJSONArray("data")
        if (mProfileList.isNotEmpty()) mProfileList.clear()

        if (mDataObject != null) {
            for (p in 0 until mDataObject.length()) {
                val jsonObject = mDataObject.getJSONObject(p)
                mProfileList.add(jsonObject)
            }
            if (totalItemOfRows > 0) {
                mInvestProfileAdapter.updateList(mProfileList, isSearchEnable)
                binding.noInvProfile.root.visibility = View.GONE
                // getStringExtra returns null when "route" is absent; Kotlin's equals on a null
                // String returns false, so the add button then keeps its current visibility.
                if (intent.getStringExtra("route").equals("mp")) {
                    binding.tvAddProfile.visibility = View.VISIBLE
                    binding.noInvProfile.tvCreateProfile.text = getString(R.string.txt_create_profile)
                }

            } else {
                // no rows: the list is emptied; a search keeps its icon to search again
                mInvestProfileAdapter.updateList(mProfileList, true)
                binding.noInvProfile.root.visibility = View.VISIBLE
                binding.tvAddProfile.visibility = View.GONE
                // Only a non-search empty result hides the search icon, so an empty first load
                // offers no search.
                if (!isSearchEnable) binding.ivSearchBseProfile.visibility = View.GONE
            }
        }
    }

    /**
     * Search view setup
     */
    private var mSearchTopScheme: String = ""
    /**
     * Binds the SearchView to this activity's searchable configuration and sets its focus and text
     * listeners.
     */
    private fun searchTopScheme() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        binding.etSearchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // While focused or holding text the title stays hidden; losing focus with an empty query
        // collapses search back to the title.
        binding.etSearchView.setOnQueryTextFocusChangeListener { view, beta ->
            if (view.hasFocus() || binding.etSearchView.query.isNotEmpty())
                binding.tvToolbarInvestProfileFactBse.visibility = View.GONE
            else {
                binding.tvToolbarInvestProfileFactBse.visibility = View.VISIBLE
                binding.etSearchView.visibility = View.GONE
            }
        }
        val textChangeListener: SearchView.OnQueryTextListener =
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    binding.tvToolbarInvestProfileFactBse.visibility = View.GONE
                    // Every keystroke resets to page 1 and sends a new search request with no
                    // debounce; the tag cancel in getNseBrokerProfileList drops older in-flight
                    // queries. Clearing the text to "" reloads the unfiltered list.
                    mSearchTopScheme = newText.toString()
                    mProfileList.clear()
                    mCurrentPageNo = 1
                    getNseBrokerProfileList(mSearchTopScheme, mCurrentPageNo, true)

                    return true
                }

                // Submit only consumes the event, because the search already ran on each change.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }
            }
        binding.etSearchView.setOnQueryTextListener(textChangeListener)
    }

    /*
     * Set RecyclerView Scroll Listener
     * */
    private var loading = false
    /**
     * loading is true from the moment this listener requests a page until that request's callback
     * runs, which blocks duplicate page requests while scrolling.
     */
    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        binding.rvOnBoardBseProfile
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward and horizontal-only scrolls never trigger a load.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager.childCount
                        totalItemCount = mLayoutManager.itemCount
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()

                        if (!loading) {
                            // The end is reached when the last visible position meets the count; 4
                            // visible rows from position 16 of 20 gives 4 + 16 >= 20. Next, 20
                            // rows on page 1 give 20 / 20.0 = 1, matching page 1, so page 2 is
                            // fetched; 15 rows give 0, so a short last page stops further loads.
                            // The match assumes itemCount grows by 20 per loaded page.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                // next page only once the current pages of 20 are filled
                                if (mCurrentPageNo == (totalItemCount / 20.0).toInt()) {
                                    // Set before the request goes out so further scroll events in
                                    // the same gesture are ignored.
                                    loading = true
                                    mCurrentPageNo += 1
                                    getNseBrokerProfileList(mSearchTopScheme, mCurrentPageNo, false)
                                }
                            }
                        }
                    }
                }
            })
    }
    /**
     * Shows a progress dialog, fetches onboarding details for one IIN id and, on status 0, opens
     * the onboarding screen with the "result" object as a JSON string extra; if "result" is
     * absent, Kotlin's toString on null passes "null". Both callbacks dismiss the dialog first.
     * The request is untagged, so only onDestroy cancels it.
     */
    private fun getIINDetailsApi(iinId: String) {
        val progreddBar = CustomProgressBar()
        progreddBar.show(this, "Please wait...", R.drawable.ic_form_submit)
        val component = JSONObject()
        component.put("componentName", "IINCreation")
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.GET,
            "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                    Config.GET_ONBOARDING_DETIALS + "iinid=" + iinId + "&componentForLoader=" + component,
            Response.Listener { response ->
                progreddBar.dialog.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    // Logs the same URL rebuilt from the session, under the onboarding-details
                    // endpoint name.
                    insertApiData(
                        "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                                Config.GET_ONBOARDING_DETIALS + "iinid=" + iinId + "&componentForLoader=" + component,
                        "GET REQUEST API CONTAINS REQ IN URL",
                        jsonObject.toString(),
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_ONBOARDING_DETIALS
                    )
                    val jsonStatus = jsonObject.optInt("status")
                    if (jsonStatus == 0) {
                        val mResponseArray = jsonObject.optJSONObject("result")
                        val i = Intent(mContext, BrokerNseOnBoardingActivity::class.java)
                        i.putExtra("result", mResponseArray.toString())
                        mContext.startActivity(i)
                    } else {
                        UtilityKotlin.onSnackFailure(
                            binding.rvOnBoardBseProfile,
                            jsonObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                progreddBar.dialog.dismiss()
                // Error handling matches the list request: a JSON body's "error" text, or the
                // no-internet text for connection failures, and nothing more for other errors.
                if (error?.networkResponse != null && error.networkResponse.data != null) {
                    val error1 = VolleyError(String(error.networkResponse.data))
                    try {
                        val obj = JSONObject(error1.message.toString())
                        UtilityKotlin.onSnackFailure(
                            binding.rvOnBoardBseProfile,
                            obj.optString("error"), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.rvOnBoardBseProfile,
                        this.resources.getString(R.string.no_internet), this
                    )
                }
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["cookie"] =
                    ("connect.sid=" + mSession?.serverToken + "; " + "c_ux=" + mSession?.serverTokenID)
                headers["Referer"] =
                    ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        // Same single-attempt policy as the list request: a 50000 ms timeout, and any failure goes
        // straight to the error listener.
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        requestQueue().add(postRequest)
    }
}
