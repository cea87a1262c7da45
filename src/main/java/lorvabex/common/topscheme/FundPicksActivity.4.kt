package lorvabex.common.topscheme

import android.content.Context
import android.app.SearchManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding
import lorvabex.activity.AppApplication
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists top schemes, with search, a return-period sort and filters that go to the server as a JSON
 * array.
 */
class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {
    private lateinit var binding: ActivityTopSchemeBinding
    private var hasBse: Boolean = false
    private var hasMfu: Boolean = false
    private var hasNse: Boolean = false
    lateinit var mSession: AppSession
    private lateinit var mTopSchemeAdapter: FundPickAdapter
    private var mTopSchemeList: ArrayList<JSONObject> = ArrayList()
    /**
     * Matches the mapped form used by onReturnClick, not the short code "1Y".
     */
    private var mSelectedReturn: String = "1Year"
    private var mObjId: String = ""
    private var mFundId: String = ""
    private var mSearchTopScheme: String = ""
    /**
     * Set by callTopSchemeApi on each call. Any value above 1 means a follow-up page is loading.
     */
    private var mCurrentPageNo: Int = 1
    private var isManageClicked: String = ""
    private var mFundPick: String = ""


    private fun searchTopScheme() {
        val searchManager: SearchManager =
            getSystemService(SEARCH_SERVICE) as SearchManager
        binding.etSearchView.setSearchableInfo(
            searchManager.getSearchableInfo(getComponentName())
        )
        binding.etSearchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, z: Boolean) {
                // Focus lost with an empty query puts the toolbar title back in place of the
                // search view. In every other case the title stays hidden.
                if (!view.hasFocus() && binding.etSearchView.query.length <= 0) {
                    binding.tvToolbarTopScheme.visibility = View.VISIBLE
                    binding.etSearchView.visibility = View.GONE
                    return
                }
                binding.tvToolbarTopScheme.visibility = View.GONE
            }
        })
        binding.etSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true consumes the submit, so the default search action never starts.
            // Results come from onQueryTextChange instead.
            override fun onQueryTextSubmit(s: String?): Boolean {
                return true
            }

            // Every text change clears the list and refetches with the current query and sort key.
            override fun onQueryTextChange(s: String): Boolean {
                findViewById<View?>(R.id.tv_toolbar_top_scheme).visibility = View.GONE
                mSearchTopScheme = s.toString()
                mTopSchemeList.clear()
                callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                return true
            }
        })
    }

    /**
     * Short codes such as "1D" or "3Y" become the orderBy key the API expects ("1Day", "3Year"). A
     * code not listed is sent unchanged.
     */
    override fun onReturnClick(returnChosen: String) {
        mSelectedReturn = returnChosen
        if (returnChosen.equals("1D", ignoreCase = true)) {
            mSelectedReturn = "1Day"
        } else if (mSelectedReturn.equals("7D", ignoreCase = true)) {
            mSelectedReturn = "7Day"
        } else if (mSelectedReturn.equals("15D", ignoreCase = true)) {
            mSelectedReturn = "15Day"
        } else if (mSelectedReturn.equals("30D", ignoreCase = true)) {
            mSelectedReturn = "30Day"
        } else if (mSelectedReturn.equals("3M", ignoreCase = true)) {
            mSelectedReturn = "3Month"
        } else if (mSelectedReturn.equals("6M", ignoreCase = true)) {
            mSelectedReturn = "6Month"
        } else if (mSelectedReturn.equals("1Y", ignoreCase = true)) {
            mSelectedReturn = "1Year"
        } else if (mSelectedReturn.equals("2Y", ignoreCase = true)) {
            mSelectedReturn = "2Year"
        } else if (mSelectedReturn.equals("3Y", ignoreCase = true)) {
            mSelectedReturn = "3Year"
        } else if (mSelectedReturn.equals("5Y", ignoreCase = true)) {
            mSelectedReturn = "5Year"
        } else if (mSelectedReturn.equals("10Y", ignoreCase = true)) {
            mSelectedReturn = "10Year"
        }
        // The list is cleared first because setTopSchemeUiData appends. With nothing loaded there
        // is no refetch, only a snackbar.
        if (mTopSchemeList.size > 0) {
            mTopSchemeList.clear()
            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
            return
        }
        UtilityKotlin.onSnackFailureWithoutAction(binding.layoutTopScheme.rvReturnFilter, getString(R.string.no_data_available), this)
    }

    /**
     * Appends every object in "data" to mTopSchemeList, so callers clear it before reloading. If
     * "data" is absent, neither the list nor the adapter changes.
     */
    private fun setTopSchemeUiData(mTopSchemeData: JSONObject) {
        val optJSONArray = mTopSchemeData.optJSONArray("data")
        if (optJSONArray != null) {
            val length = optJSONArray.length()
            var i = 0
            // Walks indices 0 until length-1 and adds each object in order.
            while (true) {
                if (i >= length) {
                    break
                }
                mTopSchemeList.add(optJSONArray.getJSONObject(i))
                i++
            }
            if (mTopSchemeList.size > 0) {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn, mFundPick, isManageClicked)
                binding.layoutTopScheme.llTsNoDataFound.visibility = View.GONE
                return
            }
            // An empty result still goes to the adapter so earlier rows are dropped, then the
            // no-data view and snackbar show.
            mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn, mFundPick, isManageClicked)
            binding.layoutTopScheme.llTsNoDataFound.visibility = View.VISIBLE
            UtilityKotlin.onSnackFailureWithoutAction(binding.layoutTopScheme.rvReturnFilter, getString(R.string.no_data_available), this)
        }
    }

    /**
     * Builds and sends one page request of 40 schemes, sorted descending by mSelectedReturnChosen.
     * The page passed in becomes mCurrentPageNo.
     */
    private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String) {
        mCurrentPageNo = page
        val ratioFilter = JSONObject()
        val schemeFilter = JSONObject()
        val objectiveFilter = JSONObject()
        val fundFilter = JSONObject()
        val nseFilter = JSONObject()
        val bseFilter = JSONObject()
        val mfuFilter = JSONObject()

        // Each filter is its own single-key object. The array goes into the query string as its
        // JSON text.
        val filterArray = JSONArray()

        ratioFilter.put("ratio", "false")
        schemeFilter.put("schemeNameLike", mSchemeName)
        objectiveFilter.put("objectiveid", mObjId)
        fundFilter.put("fundid", mFundId)
        nseFilter.put("hasNseCode",hasNse)
        bseFilter.put("hasBseCode",hasBse)
        mfuFilter.put("hasMfuCode",hasMfu)

        filterArray.put(ratioFilter)
        filterArray.put(schemeFilter)
        filterArray.put(objectiveFilter)
        filterArray.put(fundFilter)
        filterArray.put(nseFilter)
        filterArray.put(bseFilter)
        filterArray.put(mfuFilter)

        if(mFundPick == "yes"){
        }


        val loaderComponent =  JSONObject()
        loaderComponent.put("componentName", "FundPicks")

        Log.e("FILTER ARRAY:", filterArray.toString())

        // Later pages show the small loader under the list. Page 1 shows the shimmer placeholder
        // instead.
        if (page > 1) {
            binding.layoutTopScheme.clLoadingView.visibility = View.VISIBLE
            binding.layoutTopScheme.loadingTopScheme.smoothToShow()
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
        } else {
            binding.layoutTopScheme.clLoadingView.visibility = View.GONE
            binding.layoutTopScheme.loadingTopScheme.smoothToHide()
            binding.shimmerViewContainerTopScheme.startShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.VISIBLE
        }
        var apiUrl = ""
        // Without a broker domain the request goes to the demo host
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            // Logged-out users hit the open endpoint, which names the domain in the query. Brokers
            // and other users hit their own endpoints, and non-brokers also send the selected
            // user.
            if (!mSession.hasLoging) {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=" + mSession.userBrokerDomain + "&currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray
            } else if (mSession.loginType == "broker") {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray + "&componentForLoader=" + loaderComponent;
            } else {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray + "&componentForLoader=" + loaderComponent + "&selectedUser=" + Utils.getSelectedUserObject(mSession);
            }
        } else if (!mSession.hasLoging) {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=demo" + "&currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray
        } else if (mSession.loginType == "broker") {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray
        } else {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + filterArray + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        }

        // Both callbacks get apiUrl and this activity, so the response can be tied to the request
        // that made it.
        val sr: StringRequest = TopSchemeStringRequest(apiUrl, this,
            Response.Listener<String> { s -> onTopSchemeResponse(this, apiUrl, s) },
            Response.ErrorListener { e -> onTopSchemeError(this, e) })
        sr.setRetryPolicy(object : RetryPolicy {
            // 50000 ms, so a request may run for up to 50 seconds.
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // An expired session (401) asks the user to log in again
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity, getString(R.string.txt_session_expired),
                        getString(
                            R.string.txt_please_login_again_for_continue
                        ), "sessionExpired"
                    )
                }
            }
        })
        // A new request queue is built on every call.
        Volley.newRequestQueue(this as Context).add(sr)
    }


}
