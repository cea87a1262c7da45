/*
 * Shows a paged, searchable list of pending broker profiles loaded over HTTP with Volley, and
 * opens a chosen profile in the onboarding screen. onCreate sets up the RecyclerView, its scroll
 * listener and the buttons, then loads page 1. callBseBrokerProfileApi builds the GET URL from the
 * session's domain and hosting path, and its success response goes through setProfileData into the
 * adapter. The scroll listener and the search box both call callBseBrokerProfileApi again, sharing
 * mCurrentPageNo, mSearchTopScheme and the loading flag. Each parsed response is also written to a
 * local API log database on a disk executor.
 */
package lorvabex.broker.bseOnboarding

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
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
import lorvabex.utils.Utils
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also serves as the adapter's click listener, so row taps come back to onProfileItemClick.
 */
class BrokerBse_ProfileBrokerActivity : AppCompatActivity(), BseProfileBrokerAdapter.OnItemClickListener {
    /**
     * Set in onCreate; insertApiData dereferences it with !!, so logging must only happen after
     * onCreate has run.
     */
    private var db: ApiDataBase? = null
    private var mRequestQueue: RequestQueue? = null
    private val mProfileListTag = "bseProfileList"

    /**
     * Creates the Volley queue on first use and reuses it afterwards, so every request from this
     * screen shares one queue, which onDestroy stops.
     */
    private fun requestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
    /**
     * Wraps the call in an ApiDataModel with the fixed label "Investment Profile" and runs the
     * insert on the disk IO executor, so the database write stays off the main thread.
     */
    private fun insertApiData(mUrl:String, mPostData:String, jsonResponse:String,time:String,endPoint:String) {
        val mObj = ApiDataModel(mUrl, mPostData, jsonResponse, "Investment Profile", time,endPoint)

        AppExecutors.getInstance().diskIO().execute { db!!.apiDao().insertApiData(mObj) }
    }

    /**
     * One-based page number. callBseBrokerProfileApi overwrites it, the scroll listener advances
     * it and a search change resets it to 1.
     */
    private var mCurrentPageNo: Int = 1
    var mRequestCount = 0
    /**
     * Set to true by the scroll listener just before it asks for the next page, and cleared by
     * both response listeners. This stops repeated scroll events from firing another page request
     * while one is pending.
     */
    private var loading = false
    private var visibleItemCount = 0
    private var pastVisiblesItems = 0
    private var totalItemCount = 0
    /**
     * Holds the server's totalNoRows from the last successful list response. setProfileData checks
     * it to choose between showing rows and showing the empty state.
     */
    private var totalItemOfRows = 0
    private lateinit var mContext: Context
    private lateinit var mInvestProfileAdapter: BseProfileBrokerAdapter
    private lateinit var mBundle: Bundle
    private var mProfileList = ArrayList<JSONObject>()
    private var mSearchTopScheme = ""

    val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private lateinit var binding: BseProfilesBrokerActivityBinding
    var mSession : AppSession? =null
    private var forWhichComeOnThisScreen = ""
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        mRequestQueue?.stop()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.bse_profiles_broker_activity)
        db = ApiDataBase.getInstance(applicationContext)
        mContext = this
        mSession = AppSession.getInstance(mContext)
        // Uses !!, so the activity throws if it is started without any extras.
        mBundle = intent.extras!!
        binding.rvOnBoardBseProfile.layoutManager = mLayoutManager
        // Starts with an empty list; rows arrive later through updateList in setProfileData.
        mInvestProfileAdapter = BseProfileBrokerAdapter(binding.rvOnBoardBseProfile.context, ArrayList(),this)
        binding.rvOnBoardBseProfile.adapter = mInvestProfileAdapter

        setRecyclerViewScrollListener(mLayoutManager)

        binding.ivBackInvProfileBse.setOnClickListener {
            onBackPressed() }
        binding.noInvProfile.tvCreateProfile.setOnClickListener {
            val intent = Intent(this, BrokerBseOnBoardingActivity::class.java)
            intent.putExtra("type", "new")
            startActivity(intent)
        }
        binding.tvAddProfile.setOnClickListener {
            val intent = Intent(this, BrokerBseOnBoardingActivity::class.java)
            intent.putExtra("type", "new")
            startActivity(intent)
        }
        // Each tap swaps the visibility of the search box and the toolbar title, then registers
        // the search listeners again. The new listeners replace the earlier ones, so they do not
        // stack.
        binding.ivSearchBseProfile.setOnClickListener {
            binding.etSearchView.visibility = if(binding.etSearchView.visibility==View.VISIBLE) View.GONE else View.VISIBLE
            binding.tvToolbarInvestProfileFactBse.visibility = if(binding.tvToolbarInvestProfileFactBse.visibility!=View.VISIBLE) View.VISIBLE else View.GONE

            searchTopScheme()
        }
        // First load: no search text, page 1, not in search mode.
        callBseBrokerProfileApi(mSearchTopScheme,mCurrentPageNo,false)
    }

    private fun callBseBrokerProfileApi( mSearchTopScheme: String,pageNo: Int,isSearchEnables: Boolean) {
        mCurrentPageNo = pageNo
        // Pages after the first show the small bottom loader and hide the shimmer. Page 1 shows
        // the full-screen shimmer instead.
        if (mCurrentPageNo > 1) {
            binding.contentLoading.clLoadingNfo.visibility = View.VISIBLE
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
        val mSearchArray = JSONArray()
        val mSearchObj = JSONObject()
        // With no search text the filter array stays empty and is sent as []. For the text "ab" it
        // is sent as [{"searchFor":"ab"}], URL-encoded.
        if (mSearchTopScheme.isNotEmpty()) {
            mSearchObj.put("searchFor", mSearchTopScheme)
            mSearchArray.put(mSearchObj)
        }
        val mReqCompObj = JSONObject()
        mReqCompObj.put("componentName", "investOnlineBse")
        // The page size of 20 here must match the divisor in the scroll listener, or paging
        // requests the wrong pages or stops early. The filters and componentForLoader values are
        // JSON text, URL-encoded into the query string.
        val url = "https://" +
                mSession?.userBrokerDomain +
                mSession!!.hostingPath +
                Config.GET_BSE_BROKER_PROFILE_API +
                "filters=" + Uri.encode(mSearchArray.toString()) +
                "&status=pending&pageSize=20" +
                "&currentPage=" + mCurrentPageNo +
                "&orderBy=name&orderByDesc=false" +
                "&componentForLoader=" + Uri.encode(mReqCompObj.toString())
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener { result ->
            loading = false
            // Both loaders are hidden before parsing, so the UI stops loading whatever the
            // response contains.
            binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
            binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
            binding.contentLoading.clLoadingNfo.visibility = View.GONE
            binding.contentLoading.loadNfo.smoothToHide()
            try {
                val mJsonData = JSONObject(result)
                val jsonString= mJsonData!!.toString()
                val timeFromTimeStamp = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                // Logs the full URL, a fixed placeholder in place of a POST body, and the response
                // re-serialised from the parsed JSON.
                insertApiData(url,"GET REQUEST API CONTAINS REQ IN URL",jsonString,timeFromTimeStamp,Config.GET_BSE_BROKER_PROFILE_API)

                // Passing the Data to Objects.
                val mLastItemOfList = totalItemOfRows
                // A status of 0 counts as success. Any other status shows the empty-state view,
                // hides the add and search buttons and shows the server's "message" in a snackbar.
                // On success with no "result" object, nothing on screen changes.
                if (mJsonData.optInt("status") == 0) {
                    val mProfile = mJsonData.optJSONObject("result")
                    if (mProfile != null) {
                        // Must be assigned before setProfileData, which branches on it.
                        totalItemOfRows = mProfile.optInt("totalNoRows")
                        setProfileData(mProfile, isSearchEnables)
                    }
                } else {
                    binding.noInvProfile.root.visibility = View.VISIBLE
                    binding.noInvProfile.tvDoItLater.visibility = View.GONE
                    binding.tvAddProfile.visibility=View.GONE
                    binding.ivSearchBseProfile.visibility=View .GONE
                    loading = false
                    binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
                    binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
                    binding.contentLoading.clLoadingNfo.visibility = View.GONE
                    binding.contentLoading.loadNfo.smoothToHide()
                    UtilityKotlin.onSnackFailure(binding.rvOnBoardBseProfile, mJsonData.optString("message"),this)
                }
            } catch (e: JSONException) {
                // A body that is not valid JSON is only printed, and the list stays as it was.
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            loading = false
            binding.shimmerViewContainerOnBoardBseProfile.stopShimmerAnimation()
            binding.shimmerViewContainerOnBoardBseProfile.visibility = View.GONE
            binding.contentLoading.clLoadingNfo.visibility = View.GONE
            binding.contentLoading.loadNfo.smoothToHide()
            // When the server sends an error body, it is parsed as JSON and its "error" field is
            // shown. Wrapping the body in a VolleyError only carries the text through its message.
            // Errors that have no body and are not a NoConnectionError show nothing to the user.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    val mLogError = JSONObject(volleyError.message.toString())
                    UtilityKotlin.onSnackFailure(binding.rvOnBoardBseProfile, mLogError.optString("error"),this)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(binding.rvOnBoardBseProfile, resources.getString(R.string.no_internet),this)
            }
        }) {
            // Every list request sends the headers that Utils builds from the current session.
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }

        // retry always rethrows the error, so Volley gives up after the first failure with the
        // default timeout and never resends.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
                throw error
            }
        }

        // The tag lets onQueryTextChange cancel pending list requests when the search text
        // changes.
        stringRequest.tag = mProfileListTag
        requestQueue().add(stringRequest)
    }

    @Throws(JSONException::class)
    private fun setProfileData(mProfile: JSONObject, isSearchEnables: Boolean) {
        // Each call replaces mProfileList with only this response's rows before handing it to the
        // adapter. What updateList keeps from earlier pages is decided inside the adapter.
        val mProfileList1 = mProfile.optJSONArray("data")
        if (mProfileList.isNotEmpty()) {
            mProfileList.clear()
        }
        // If the response has no "data" array, neither the list nor the empty state is updated.
        if (mProfileList1 != null) {
            val mLength = mProfileList1.length()
            for (i in 0 until mLength) {
                mProfileList.add(mProfileList1.getJSONObject(i))
            }
            if (totalItemOfRows > 0) {
                mInvestProfileAdapter.updateList(mProfileList,"broker",isSearchEnables)
                binding.noInvProfile.root.visibility = View.GONE
               // getStringExtra returns null when "route" is missing, and the null-safe equals
               // then gives false. In that case the visibility of the add button is left
               // unchanged.
               if(intent.getStringExtra("route").equals("mp")){
                   if (forWhichComeOnThisScreen == "newPayment") {
                       binding.tvAddProfile.visibility = View.GONE
                   } else {
                       binding.tvAddProfile.visibility = View.VISIBLE
                       binding.noInvProfile.tvCreateProfile.text = getString(R.string.txt_create_profile)
                   }
               }
            }else {
                // no rows: the list is emptied; a search keeps its icon to search again
                mInvestProfileAdapter.updateList(mProfileList,"broker",true)
                binding.noInvProfile.root.visibility = View.VISIBLE
                binding.noInvProfile.tvDoItLater.visibility = View.GONE
                binding.tvAddProfile.visibility=View.GONE
                if (!isSearchEnables) binding.ivSearchBseProfile.visibility=View .GONE
            }

        }
    }
    /**
     * Attaches this activity's searchable configuration from SearchManager to the search view and
     * installs its focus and text listeners.
     */
    private fun searchTopScheme() {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchableInfo = searchManager.getSearchableInfo(componentName)
        binding.etSearchView.setSearchableInfo(searchableInfo)
        // When the search box loses focus while empty, it collapses and the toolbar title comes
        // back. Otherwise the title stays hidden.
        binding.etSearchView.setOnQueryTextFocusChangeListener { view: View, _: Boolean ->
            if (!view.hasFocus() && binding.etSearchView.query.length <= 0) {
                binding.tvToolbarInvestProfileFactBse.visibility = View.VISIBLE
                binding.etSearchView.visibility = View.GONE
            } else {
                binding.tvToolbarInvestProfileFactBse.visibility = View.GONE
            }
        }
        binding.etSearchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // Returning true on submit with no other work means searching is driven only by text
            // changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            // Every text change restarts from page 1 in search mode. It cancels pending list
            // requests by tag first, so a response for older text is not delivered. One request is
            // sent per change.
            override fun onQueryTextChange(newText: String): Boolean {
                findViewById<View>(R.id.tv_toolbar_invest_profile_fact_bse).visibility = View.GONE
                mSearchTopScheme = newText
                mProfileList.clear()
                mCurrentPageNo = 1
                mRequestQueue?.cancelAll(mProfileListTag)
                callBseBrokerProfileApi(mSearchTopScheme, mCurrentPageNo, true)
              return true
            }
        })
    }


    /**
     * On downward scrolls only, asks for the next page once the last item is visible and no page
     * request is pending.
     */
    private fun setRecyclerViewScrollListener(layoutManager: LinearLayoutManager) {
        binding.rvOnBoardBseProfile.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        //check for scroll down
                        if (dy > 0) {
                            visibleItemCount = layoutManager.childCount
                            totalItemCount = layoutManager.itemCount
                            pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                            if (!loading) {
                                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                    // itemCount / 20, truncated, is the number of full pages
                                    // shown, and the next page is requested only if it equals the
                                    // current page. For example, 40 items on page 2 gives 2, so
                                    // page 3 is requested. If page 3 brings 7 rows (47 items), 47
                                    // / 20 = 2, which is not 3, so paging stops. With 15 items on
                                    // page 1, 15 / 20 = 0, so no second request is made.
                                    if (mCurrentPageNo == (totalItemCount.toDouble() / 20.0).toInt()) {
                                        loading = true
                                        mCurrentPageNo += 1
                                        callBseBrokerProfileApi(mSearchTopScheme, mCurrentPageNo,false)
                                    }
                                }
                            }
                        }
                    }
                }
        )
    }
    /**
     * Left empty; row taps are handled in onProfileItemClick.
     */
    override fun onItemClick(position: Int, mJsonData: JSONObject) {

    }

    // Loads the selected profile by its UCC id and opens it in the onboarding screen
    override fun onProfileItemClick(position: Int) {
      // Reads the row from the adapter's own mDataList, so the position must index that list
      // rather than mProfileList.
      val uccId = mInvestProfileAdapter.mDataList[position].optString("uccid")
      getUccDataApi(uccId)
    }
    /**
     * Shows a progress dialog and fetches one profile by its UCC id. The dialog is dismissed in
     * both the success listener and the error listener.
     */
    private fun getUccDataApi(uccId: String) {
        val mProgress = CustomProgressBar()
        mProgress.show(
            this,
            "Saving your Details...",
            R.drawable.ic_form_submit
        )
        val mReqCompObj = JSONObject()
        mReqCompObj.put("componentName", "BseCreation")
        val url =
            "https://" +
                    mSession?.userBrokerDomain +
                    mSession!!.hostingPath +
                    Config.BROKER_UCC_DATA +
                    "uccid=" + uccId +
                    "&componentForLoader=" + mReqCompObj
        val stringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener { result ->
            mProgress.dialog.dismiss()
            try {
                val mJsonData = JSONObject(result)

                val jsonString= mJsonData!!.toString()
                val timeFromTimeStamp = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                insertApiData(url,"GET REQUEST API CONTAINS REQ IN URL",jsonString,timeFromTimeStamp,Config.BROKER_UCC_DATA)

                // Passing the Data to Objects.
                if (mJsonData.optInt("status") == 0) {
                    val mProfile = mJsonData.optJSONObject("result")
                    // On success, the "result" object is passed as JSON text in the "result"
                    // extra. No "type" extra is added, unlike the two create buttons.
                    val intent = Intent(mContext, BrokerBseOnBoardingActivity::class.java)
                    intent.putExtra("result",mProfile.toString())
                    mContext.startActivity(intent)
                } else {
                    // SnackBar
                    UtilityKotlin.onSnackFailure(
                        binding.rvOnBoardBseProfile,
                        mJsonData.optString("message"),this
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            mProgress.dialog.dismiss()
            // Uses the same error reporting as the list request: a JSON "error" field from the
            // body, or the no-internet message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val mVolleyError = VolleyError(jsonError)
                try {
                    val mLogError = JSONObject(mVolleyError.message.toString())
                    // SnackBar
                    UtilityKotlin.onSnackFailure(
                        binding.rvOnBoardBseProfile,
                        mLogError.optString("error"),this
                    )
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                // SnackBar
                UtilityKotlin.onSnackFailure(
                    binding.rvOnBoardBseProfile,
                    resources.getString(R.string.no_internet),this
                )
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }

        // Same no-retry policy as the list request: one attempt with the default timeout.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
                throw error
            }
        }

        // This request has no tag, so search changes never cancel it.
        requestQueue().add(stringRequest)
    }

}
