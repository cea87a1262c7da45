/*
 * Displays schemes fetched page by page from a server, sorted by a chosen return period with the
 * highest first, plus a name search, category and fund filters, and a buy path into profile or
 * onboarding screens. onCreate sets up the return-period chips, the scheme list and the listeners,
 * then starts three requests: the first page of schemes, and the category and fund lists that the
 * filter sheet receives later. Every change of search text, return period or filter resets to page
 * 1 and calls callTopSchemeApi. Scrolling down requests the next page, and a request counter
 * discards replies from list requests that a newer one has replaced. A buy click picks an exchange
 * and either opens a profile screen directly or chains client-info and onboarding lookups. Most
 * responses are also recorded in a local database through insertApiData.
 */
package lorvabex.common.topscheme

import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.ReturnYearTopSchemeAdapter
import lorvabex.common.topscheme.adapter.TopSchemeAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TopSchemeActivity : AppCompatActivity(), OnReturnClickListener, TopSchemeAdapter.OnTopSchemeClickListener,
    OnBottomFilterClickListener {

    private lateinit var binding: ActivityTopSchemeBinding
    /**
     * Database handle used only by insertApiData to store request logs. It is set in onCreate
     * before any request is sent, so it is ready before any response listener can run.
     */
    private lateinit var db: ApiDataBase
    /**
     * Snapshot of the list layout taken on each downward scroll: the first visible position, the
     * visible child count and the total item count. The scroll listener compares them to detect
     * that the end of the list is on screen.
     */
    private var mPastVisiblesItems = 0
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    /**
     * True while a next-page request started by scrolling is outstanding, so further scroll events
     * don't queue the same page again. The success and error listeners of callTopSchemeApi both
     * clear it.
     */
    private var loading = false
    var mRequestCount = 0

    /**
     * Backing list for the return-period chip adapter. prepareReturnYearData fills it once, and
     * its order sets the chip positions that setYearReturnAdapter relies on.
     */
    private val mYearReturnList= ArrayList<FactSheetYearReturn>()
    private lateinit var mReturnAdapter: ReturnYearTopSchemeAdapter

    lateinit var mSession: AppSession
    /**
     * Activity-wide bundle that onByClick and onTopSchemeNameClick both write into. Keys written
     * on one click are therefore still present on later clicks.
     */
    private lateinit var mBundle: Bundle
    /**
     * Bottom filter sheet, created once in initializer. The chip close handlers clear its selected
     * ids and names so that reopening the sheet matches what the chips show.
     */
    private lateinit var mTopSchemeFilter : TopSchemeFilter
    /**
     * Fund and category data cached from callTopSchemeFundApi and callTopSchemeObjectiveApi and
     * passed to the filter sheet each time it opens. Both stay empty JSONObjects until those
     * replies arrive, and they are reset to empty when a request fails.
     */
    private var mFundListObj = JSONObject()
    private var mCategoryList = JSONObject()
    private lateinit var mTopSchemeAdapter: TopSchemeAdapter
    /**
     * This is the orderBy value the list API receives. onReturnClick converts chip labels such as
     * 1Y into this form, so the default must be one of those converted values.
     */
    private var mSelectedReturn= "1Year"      // default year return
    /**
     * Last page requested from the list API, counting from 1. callTopSchemeApi overwrites it with
     * the page it is asked for. The scroll listener compares it with the item count to decide
     * whether another page can exist.
     */
    private var mCurrentPageNo:Int= 1
    /**
     * Objective id sent as the objectiveid filter. It can start from the objId intent extra and
     * afterwards follows the filter sheet and the chips; an empty string means no objective
     * filter.
     */
    private var mObjId=""
    private var mToolBarTitile=""
    /**
     * Fund id sent as the fundid filter; an empty string means no fund filter. The filter sheet
     * sets it through onCategoryClick, and the chip handlers clear it.
     */
    private var mFundId=""
    private var mObjectiveName=""
    /**
     * Current search text. It is sent again with every list request, so changing a filter or
     * return period keeps the search in effect.
     */
    private var mSearchTopScheme=""
    private var mFundName=""
    /**
     * Exchange flags placed in the list filters. initializer sets at most one of them from the
     * session's exchange code, and the client branch of callTopSchemeApi can set one more.
     */
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false
    /**
     * Counter incremented by every list request. Each request captures its own number, and its
     * success listener drops the reply unless that number is still the latest. This way rapid
     * typing or filter changes show only the newest result.
     */
    private var mListRequestNo = 0
    /**
     * Activity-owned queue used only for list requests. It is created lazily by
     * getListRequestQueue and stopped in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Records one request and response under the label Top Scheme for the debug log. The DAO
     * insert runs on the disk executor, so the main thread, where Volley delivers responses by
     * default, never waits on a database write.
     */
    private fun insertApiData(
        getApiUrlKey: String,
        requestBodyKey: String,
        getApiResponseBody: String,
        getResponseTime: String,
        endPoint: String
    ) {
        val mApiDataModel = ApiDataModel(
            getApiUrlKey, requestBodyKey, getApiResponseBody,
            "Top Scheme", getResponseTime, endPoint
        )
        AppExecutors.getInstance().diskIO().execute { db.apiDao().insertApiData(mApiDataModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_top_scheme)
        db = ApiDataBase.getInstance(applicationContext)
        // getDataFromBundle must run before initializer, which reads the toolbar title it sets.
        // initializer creates mSession, the filter sheet and mReturnAdapter, and
        // setYearReturnAdapter and every request below depend on them.
        getDataFromBundle()
        initializer()
        setYearReturnAdapter()
        val mLayoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        // The list adapter must exist before the first request, because the response handler reads
        // and replaces the data of mTopSchemeAdapter, and that property is lateinit.
        setTopSchemeAdapter(mLayoutManager)
        callTopSchemeApi("",mCurrentPageNo,mSelectedReturn)     //APi Call which populates List
        // The objective and fund lists are fetched up front so the filter sheet has data when the
        // user opens it. The first list request does not wait for them, and the three replies can
        // arrive in any order.
        callTopSchemeObjectiveApi()
        callTopSchemeFundApi()
        // Listeners are attached last. The same layout manager given to the list is passed in so
        // that the scroll listener reads the list's real positions.
        setListener(mLayoutManager)
    }

    private fun getDataFromBundle() {
        val mIntent = intent
        // getStringExtra can return null even when hasExtra is true, and toString then yields the
        // text null. initializer checks for that text before it uses the toolbar title.
        mObjId = if (mIntent != null && mIntent.hasExtra("objId")) mIntent.getStringExtra("objId").toString() else ""
        mToolBarTitile = if (mIntent != null && mIntent.hasExtra("toolBarTitle")) mIntent.getStringExtra("toolBarTitle").toString() else ""
    }

    /**
     * Rebuilds the selected-filter row from mObjectiveName and mFundName. The row is hidden when
     * both names are empty, and each chip and its label are shown only when its name is non-empty.
     * Example: with a category name and an empty fund name, the row is visible, the category chip
     * shows that name, and the fund chip and its label are gone. Ids are not read here, so an
     * objective preset from the intent extra, which has no name, leaves the row hidden.
     */
    private fun filterSelectedUi(){
        if ((TextUtils.isEmpty(mObjectiveName)) && (TextUtils.isEmpty(mFundName))){
            binding.layoutTopScheme.clTopViewTopScheme.visibility =View.GONE
        }else{
            binding.layoutTopScheme.clTopViewTopScheme.visibility = View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                categoryChip.isSelected = true
                fundChip.isSelected = true
            }
        }
        if (!TextUtils.isEmpty(mObjectiveName)){
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                tvCatTypeLabel.visibility =View.VISIBLE
                categoryChip.text=mObjectiveName
                categoryChip.visibility =View.VISIBLE
            }
        }
        else {
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                tvCatTypeLabel.visibility =View.GONE
                categoryChip.text=""
                categoryChip.visibility =View.GONE
            }

        }

        if (!TextUtils.isEmpty(mFundName)){
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                tvFundTypeLabel.visibility =View.VISIBLE
                fundChip.text=mFundName
                fundChip.visibility =View.VISIBLE
            }

        }else {
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                tvFundTypeLabel.visibility = View.GONE
                fundChip.text = ""
                fundChip.visibility = View.GONE
            }
        }
        // When both names are set, this applies again the visible state that the two blocks above
        // already produced.
        if ((!TextUtils.isEmpty(mObjectiveName)) && (!TextUtils.isEmpty(mFundName))){
            binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                categoryChip.text=mObjectiveName
                tvCatTypeLabel.visibility =View.VISIBLE
                categoryChip.visibility =View.VISIBLE
                tvFundTypeLabel.visibility =View.VISIBLE
                fundChip.text=mFundName
                fundChip.visibility =View.VISIBLE
            }
        }
    }

    private fun setListener(mLayoutManager: LinearLayoutManager) {
        binding.ivBackTopScheme.setOnClickListener {
            onBackPressed()
        }

        // Opening is skipped while the sheet is already added, because showing the same
        // DialogFragment instance a second time fails with an already-added error. The fund and
        // category data cached at this moment are pushed in before each show, so the sheet opens
        // with empty data if those requests haven't returned yet.
        binding.filterTopScheme.setOnClickListener {
            if (mTopSchemeFilter.isAdded){
                return@setOnClickListener
            }
            mTopSchemeFilter.setFilterData(mFundListObj, mCategoryList)
            mTopSchemeFilter.show(supportFragmentManager,mTopSchemeFilter.tag)
        }
        // Toggles between the search box and the toolbar title, so one is visible and the other is
        // gone. searchTopScheme runs on every tap and registers the search listeners again,
        // replacing the earlier ones.
        binding.ivTopSchemeSearch.setOnClickListener {
            binding.etSearchView.visibility = if (binding.etSearchView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            binding.tvToolbarTopScheme.visibility = if (binding.tvToolbarTopScheme.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            searchTopScheme()
        }
        setRecyclerViewScrollListener(mLayoutManager)

        // Clearing the fund chip removes the fund from both this activity and the filter sheet.
        // The row stays visible only when the category chip is still shown; otherwise the whole
        // row is hidden.
        binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setOnCloseIconClickListener {
            mFundId=""
            mFundName=""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text=""
            mTopSchemeFilter.mFundId=""
            mTopSchemeFilter.mFundNameSelected=""
            if (binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility == View.VISIBLE){
                binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                    fundChip.visibility=View.GONE
                    tvFundTypeLabel.visibility =View.GONE
                }
                UtilityKotlin.onSnackSuccess(binding.layoutTopScheme.rvReturnFilter,
                    "You have cleared fund filter",this)
            }else{
                binding.layoutTopScheme.clTopViewTopScheme.visibility=View.GONE
                UtilityKotlin.onSnackSuccess(binding.layoutTopScheme.rvReturnFilter,
                    "You have cleared fund filter", this)
            }
            // Resetting to page 1 makes the reply replace the list instead of being appended to
            // it. The filter button is shown again in case a downward scroll had hidden it.
            mCurrentPageNo= 1
            binding.filterTopScheme.show()
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo, mSelectedReturn)
        }

        // Mirror of the fund chip handler for the category: the objective id and name are cleared
        // here and in the sheet, then the list reloads from page 1 with the current search and
        // return period.
        binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setOnCloseIconClickListener {
            mObjId=""
            mObjectiveName=""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text=""
            mTopSchemeFilter.mObjectiveId=""
            mTopSchemeFilter.mObjectiveNameSelected=""
            if (binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility == View.VISIBLE){
                binding.layoutTopScheme.layoutTopSelectedFilter.apply {
                    categoryChip.visibility=View.GONE
                    tvCatTypeLabel.visibility =View.GONE
                }
                UtilityKotlin.onSnackSuccess(binding.layoutTopScheme.rvReturnFilter,
                    "You have cleared category filter",this)
            }else{
                binding.layoutTopScheme.clTopViewTopScheme.visibility=View.GONE
                UtilityKotlin.onSnackSuccess(binding.layoutTopScheme.rvReturnFilter,
                    "You have cleared category filter", this)
            }
            mCurrentPageNo= 1
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo, mSelectedReturn)
        }

        // Clears both filters in the activity and in the sheet, and hides the whole row. The
        // search text and the return period are kept for the reload.
        binding.layoutTopScheme.layoutTopSelectedFilter.chipClearAll.setOnCloseIconClickListener {
            mFundId=""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text=""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility=View.GONE
            mFundName=""
            mObjectiveName=""
            mObjId=""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text=""
            mTopSchemeFilter.mFundId=""
            mTopSchemeFilter.mFundNameSelected=""
            mTopSchemeFilter.mObjectiveId=""
            mTopSchemeFilter.mObjectiveNameSelected=""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility=View.GONE
            binding.layoutTopScheme.clTopViewTopScheme.visibility=View.GONE
            UtilityKotlin.onSnackSuccess(binding.layoutTopScheme.rvReturnFilter,
                "You have cleared all filters", this)
            mCurrentPageNo= 1
            // Page 1 is passed directly; callTopSchemeApi sets mCurrentPageNo from this argument
            // anyway.
            callTopSchemeApi(mSearchTopScheme,1, mSelectedReturn)
        }
    }

    /**
     * Back first closes an open filter sheet. Only a press made while the sheet is not visible
     * leaves the screen.
     */
    override fun onBackPressed() {
        if(mTopSchemeFilter.isVisible){
            mTopSchemeFilter.dismiss()
        }
        else {
            super.onBackPressed()
        }
    }

    private fun initializer() {
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        mTopSchemeFilter = TopSchemeFilter(this)
        mReturnAdapter = ReturnYearTopSchemeAdapter(this,mYearReturnList, this)
        // Exchange code 1, 2 or 3 selects NSE, BSE or MFU. Any other code leaves all three flags
        // false, and all three are then sent as false in the open and broker list filters.
        when {
            mSession.exchangeNseBseMfu == "1" -> {
                hasNse = true;hasBse = false;hasMfu = false
            }
            mSession.exchangeNseBseMfu == "2" -> {
                hasNse = false;hasBse = true;hasMfu = false
            }
            mSession.exchangeNseBseMfu == "3" -> {
                hasNse = false;hasBse = false;hasMfu = true
            }
        }
        // The literal text null is treated as missing, because getDataFromBundle turns a null
        // extra into that text. In that case the default title string is used.
        if (!TextUtils.isEmpty(mToolBarTitile) && (mToolBarTitile) != "null"){
            binding.tvToolbarTopScheme.text=mToolBarTitile
        }
        else{
            binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
        }
    }

    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        binding.layoutTopScheme.rvTopScheme.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The paging check runs only when scrolling down. It asks for more once the last
                // visible position reaches the item count and no page request is pending.
                if (dy > 0) {
                    mVisibleItemCount = mLayoutManager.childCount
                    mTotalItemCount = mLayoutManager.itemCount
                    mPastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()
                    if (!loading) {
                        if (mVisibleItemCount + mPastVisiblesItems >= mTotalItemCount) {
                            // A further page is requested only when the item count divided by the
                            // page size of 20 equals the current page, which means every page so
                            // far came back full. Example: 20 rows on page 1 gives 20 / 20 = 1, so
                            // page 2 is requested. If page 2 then adds only 15 rows, 35 / 20 = 1
                            // no longer equals 2, and paging stops. This divisor must match
                            // pageSize=20 in callTopSchemeApi.
                            if (mCurrentPageNo == (mTotalItemCount /20).toInt()) {
                                loading = true
                                mCurrentPageNo++
                                callTopSchemeApi(mSearchTopScheme,mCurrentPageNo, mSelectedReturn)
                            }
                        }
                    }
                }

                // The floating filter button hides while the user scrolls down and returns on any
                // upward scroll, so it doesn't cover the rows being read.
                if (dy > 0) {
                    if (binding.filterTopScheme.visibility == View.VISIBLE){
                        binding.filterTopScheme.hide()
                    }
                }

                if (dy < 0) {
                    if (binding.filterTopScheme.visibility != View.VISIBLE){
                        binding.filterTopScheme.show()
                    }
                }
            }
        })
    }

    /**
     * A search intent delivered to this running activity puts its query into the search box
     * without submitting it and gives the box focus.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY).toString()
            binding.etSearchView.setQuery(query, false)
            binding.etSearchView.requestFocus()
        }
    }

    private fun setYearReturnAdapter() {
        binding.layoutTopScheme.rvReturnFilter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Index 6 is 1Y in the order prepareReturnYearData adds the chips, which matches the
        // default mSelectedReturn. The scroll is applied at the next layout, after the list has
        // been filled.
        binding.layoutTopScheme.rvReturnFilter.layoutManager!!.scrollToPosition(6)
        binding.layoutTopScheme.rvReturnFilter.adapter = mReturnAdapter
        // The data is added after the adapter is attached, and prepareReturnYearData then notifies
        // the adapter itself.
        prepareReturnYearData()
    }

    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        // The adapter starts empty, and the first list response fills it through updateList.
        mTopSchemeAdapter = TopSchemeAdapter(this, ArrayList(), this)
        binding.layoutTopScheme.rvTopScheme.layoutManager=mLayoutManager
        binding.layoutTopScheme.rvTopScheme.adapter= mTopSchemeAdapter
    }

    //Favourite not implemented yet
    override fun onAddFavClick(mJObject: JSONObject?) {
        TODO("Not yet implemented")
    }

    /**
     * The order matters. Index 6 (1Y) is the position setYearReturnAdapter scrolls to, and every
     * label here must be one that onReturnClick converts into an orderBy value.
     */
    private fun prepareReturnYearData() {
        var data = FactSheetYearReturn("1D")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("7D")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("15D")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("30D")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("3M")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("6M")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("1Y")     //  default year return also change variable mSelectedReturn
        mYearReturnList.add(data)
        data = FactSheetYearReturn("2Y")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("3Y")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("5Y")
        mYearReturnList.add(data)
        data = FactSheetYearReturn("10Y")
        mYearReturnList.add(data)
        mReturnAdapter.notifyDataSetChanged()
    }

    // Selection Of Year Return Period on UI
    override fun onReturnClick(returnChosen: String) {
        // Known short labels are converted into the orderBy values the list API takes; for
        // example, 3M becomes 3Month and 10Y becomes 10Year. Any other label is sent unchanged.
        // The first test reads returnChosen and the rest read mSelectedReturn, which hold the same
        // value at that point.
        mSelectedReturn =returnChosen
        if (returnChosen.equals("1D",ignoreCase = true)){
            mSelectedReturn="1Day"
        }
        else if (mSelectedReturn.equals("7D",ignoreCase = true)){
            mSelectedReturn="7Day"
        }
        else if (mSelectedReturn.equals("15D",ignoreCase = true)){
            mSelectedReturn="15Day"
        }
        else if (mSelectedReturn.equals("30D",ignoreCase = true)){
            mSelectedReturn="30Day"
        }
        else if (mSelectedReturn.equals("3M",ignoreCase = true)){
            mSelectedReturn="3Month"
        }
        else if (mSelectedReturn.equals("6M",ignoreCase = true)){
            mSelectedReturn="6Month"
        }
        else if (mSelectedReturn.equals("1Y", ignoreCase = true)) {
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
        // A new sort order always starts again at page 1 with the current search and filters.
        mCurrentPageNo =1
        callTopSchemeApi(mSearchTopScheme,1, mSelectedReturn)
    }

    private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String) {
        // The page is set first so the scroll listener sees the page being requested. The error
        // listener steps it back if a later page fails.
        mCurrentPageNo =page
        // The number captured here is compared in the success listener, so only the reply to the
        // newest list request updates the screen.
        val requestNo = ++mListRequestNo
        val mRatioObj = JSONObject()
        val mSchemeNameObj = JSONObject()
        val mObjectiveObj = JSONObject()
        val mFundIdOb = JSONObject()
        val mNseCodeObj = JSONObject()
        val mBseCodeObj = JSONObject()
        val mMfuCodeObj = JSONObject()
        val mFilterArray = JSONArray()

        // The filters are a JSON array of single-key objects, such as
        // [{"ratio":"false"},{"schemeNameLike":"abc"},{"objectiveid":""},...], URL-encoded as one
        // query value. Unset objective and fund filters are sent as empty strings, and the three
        // exchange flags go in as booleans.
        mRatioObj.put("ratio", "false")
        mSchemeNameObj.put("schemeNameLike", mSchemeName)
        mObjectiveObj.put("objectiveid", mObjId)
        mFundIdOb.put("fundid", mFundId)
        mNseCodeObj.put("hasNseCode", hasNse)
        mBseCodeObj.put("hasBseCode", hasBse)
        mMfuCodeObj.put("hasMfuCode", hasMfu)
        mFilterArray.put(mRatioObj)
        mFilterArray.put(mSchemeNameObj)
        mFilterArray.put(mObjectiveObj)
        mFilterArray.put(mFundIdOb)
        mFilterArray.put(mNseCodeObj)
        mFilterArray.put(mBseCodeObj)
        mFilterArray.put(mMfuCodeObj)
        val encodedFilters = URLEncoder.encode(mFilterArray.toString(), "UTF-8")
        var url = ""
        // Page 1 shows the shimmer placeholder in place of the whole list. Later pages show the
        // small loading view below the rows already on screen and keep the shimmer hidden.
        if (page>1){
            binding.layoutTopScheme.clLoadingView.visibility = View.VISIBLE
            binding.layoutTopScheme.loadingTopScheme.smoothToShow()
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
        }
        else {
            binding.layoutTopScheme.clLoadingView.visibility = View.GONE
            binding.layoutTopScheme.loadingTopScheme.smoothToHide()
            binding.shimmerViewContainerTopScheme.startShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.VISIBLE
        }
        // Open api when not logged in; "demo" domain when no broker domain is set
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                // Not logged in: the open endpoint is used, and the broker domain is also sent as
                // the domain parameter, along with the shared filters.
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA+"?domain="+mSession.userBrokerDomain +
                        "&currentPage=" + page + "&pageSize=20&orderBy=" + mSelectedReturnChosen +
                        "&orderByDesc=true&filters=" + encodedFilters
            }
            else {
                // A broker with no client selected (mJsonObjectClient is empty) gets the broker
                // endpoint with the shared filters. A broker with a client selected, or any other
                // logged-in user, goes to the per-exchange branch below.
                if (mSession.loginType == "broker" && AppApplication.mJsonObjectClient.length()==0){
                    url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +Config.GET_TOP_SCHEME_BROKER_DATA+
                            "?currentPage=" + page + "&pageSize=20&orderBy=" + mSelectedReturnChosen +
                            "&orderByDesc=true&filters=" + encodedFilters
                }else{
                    // This branch sends a shorter filter array: the same objects for name,
                    // objective and fund, without the ratio and exchange entries. The exchange
                    // flag goes into the query string instead. The puts below write the values
                    // these objects already hold, and because the objects are shared, mFilterArray
                    // sees the same values.
                    var mClientExchangeFilterArray = JSONArray()

                    mSchemeNameObj.put("schemeNameLike", mSchemeName)
                    mObjectiveObj.put("objectiveid", mObjId)
                    mFundIdOb.put("fundid", mFundId)

                    mClientExchangeFilterArray.put(mSchemeNameObj)
                    mClientExchangeFilterArray.put(mObjectiveObj)
                    mClientExchangeFilterArray.put(mFundIdOb)

                    // selectedUser says whose data is listed: the selected client's uid and
                    // levelNo for a broker login, otherwise the session's own uid and levelNo. A
                    // failure while building it leaves the object partly filled and is only
                    // printed.
                    var mSelectedUserObject = JSONObject()
                    try {
                        var uid: String? = ""
                        var levelNo: String? = ""
                        if (mSession.hasLoging && mSession.loginType == "broker") {
                            uid = AppApplication.mJsonObjectClient.optString("uid")
                            levelNo = AppApplication.mJsonObjectClient.optString("levelNo")

                        } else {
                            uid = mSession.uid
                            levelNo = mSession.levelNo
                        }
                        mSelectedUserObject.put("uid", uid)
                        mSelectedUserObject.put("levelNo", levelNo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Codes 1 and 2 each set their own flag. Code 3 and any other code fall
                    // through to the MFU form. All three use the GET_TOP_SCHEME_LIST_NSE path,
                    // with the query text appended directly after it and selectedUser appended as
                    // the JSON object's text.
                    if (mSession.exchangeNseBseMfu=="1"){          //For Nse
                        hasNse = true
                        url ="https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_LIST_NSE +"currentPage=$page&pageSize=20&hasNseCode=$hasNse"+
                                "&orderBy=" + mSelectedReturnChosen +
                                "&orderByDesc=true&filters=" + URLEncoder.encode(mClientExchangeFilterArray.toString(), "UTF-8") +
                                "&selectedUser=" + mSelectedUserObject
                    }

                    else if (mSession.exchangeNseBseMfu=="2"){      //For Bse
                        hasBse =true
                        url ="https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_LIST_NSE +"currentPage=$page&pageSize=20&hasBseCode=$hasBse"+
                                "&orderBy=" + mSelectedReturnChosen +
                                "&orderByDesc=true&filters=" + URLEncoder.encode(mClientExchangeFilterArray.toString(), "UTF-8") +
                                "&selectedUser=" + mSelectedUserObject
                    }

                    else {                       //MFU
                        hasMfu = true
                        url ="https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_LIST_NSE +"currentPage=$page&pageSize=20&hasMfuCode=$hasMfu"+
                                "&orderBy=" + mSelectedReturnChosen +
                                "&orderByDesc=true&filters=" + URLEncoder.encode(mClientExchangeFilterArray.toString(), "UTF-8") +
                                "&selectedUser=" + mSelectedUserObject
                    }
                }


            }
        } else {
            // With no broker domain, the same choices are made against the demo host. A logged-in
            // broker always gets the broker endpoint here. A logged-in non-broker user calls
            // GET_TOP_SCHEME_DATA with the selected user built by Utils.getSelectedUserObject.
            if (!mSession.hasLoging){
                url = "https://"+"demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA+"?domain="+ "demo" +
                        "&currentPage="+page+"&pageSize=20&orderBy="+mSelectedReturnChosen+
                        "&orderByDesc=true&filters="+encodedFilters
            }
            else {
                if (mSession.loginType=="broker") {
                    url= "https://" + "demo" + mSession.hostingPath   +  Config.GET_TOP_SCHEME_BROKER_DATA +
                            "?currentPage="+page + "&pageSize=20&orderBy="+mSelectedReturnChosen+
                            "&orderByDesc=true&filters="+encodedFilters
                }
                else {
                    url = "https://" + "demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA +
                            "?currentPage=" + page + "&pageSize=20&orderBy="+mSelectedReturnChosen+
                            "&orderByDesc=true&filters=" + encodedFilters+ "&selectedUser=" +
                            Utils.getSelectedUserObject(mSession)
                }
            }
        }
        val stringRequest: StringRequest = CallTopSchemeApiStringRequest(url, this, listener@{ response ->
            if (requestNo != mListRequestNo) return@listener
            // Success clears the paging guard and every loading indicator before parsing, so the
            // screen leaves its loading state even when the body can't be parsed.
            loading = false
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
            binding.layoutTopScheme.clLoadingView.visibility = View.GONE
            binding.layoutTopScheme.loadingTopScheme.smoothToHide()
            val mTopSchemeList: MutableList<JSONObject> = ArrayList()
            try {
                val mJsonObject = JSONObject(response)
                val getApiUrlKey = url
                val requestBodyKey = "GET REQUEST URL"
                val getApiResponseBody = mJsonObject.toString()
                val getResponseTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                val endPoint = Config.GET_TOP_SCHEME_DATA
                // The log entry always records GET_TOP_SCHEME_DATA as the endpoint, whichever URL
                // branch was taken; the full URL is stored as the key.
                insertApiData(getApiUrlKey, requestBodyKey, getApiResponseBody, getResponseTime, endPoint)
                // Status 0 means success. Any other status shows the server's message in a
                // snackbar, and the finally block then handles the empty result.
                if (mJsonObject.optInt("status") == 0) {
                    val dataArray = mJsonObject.optJSONObject("result").optJSONArray("data")
                    if (dataArray.length() > 0) {
                        // A later page starts from a copy of the rows already shown and adds the
                        // new ones, so updateList always receives the whole list. Page 1 clears
                        // the old rows first. Example: 20 rows shown and a page 2 of 20 rows gives
                        // a 40-row list.
                        if (page > 1) {
                            mTopSchemeList.addAll(mTopSchemeAdapter.mDataList)
                        } else {
                            mTopSchemeAdapter.mDataList.clear()
                        }
                        for (i in 0 until dataArray.length()) {
                            val schemeObj = dataArray.getJSONObject(i)
                            mTopSchemeList.add(schemeObj)
                        }
                    }
                } else {
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        mJsonObject.optString("message"), this)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // The finally block also runs after a JSONException, a non-zero status or an empty
                // data array. In each of those cases mTopSchemeList stays empty; on page 1
                // updateList receives the empty list and the no-data view is shown.
                if (mTopSchemeList.size > 0) {
                    mTopSchemeAdapter.updateList(mTopSchemeList, mSelectedReturn)
                    binding.layoutTopScheme.llTsNoDataFound.visibility = View.GONE
                } else if (page == 1) {
                    // an empty later page ends the list; the rows already shown stay
                    mTopSchemeAdapter.updateList(mTopSchemeList, mSelectedReturn)
                    binding.layoutTopScheme.llTsNoDataFound.visibility = View.VISIBLE
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutTopScheme.rvReturnFilter, getString(
                            R.string.no_data_available), this
                    )
                }
            }
        }, {
            // A failed later page steps mCurrentPageNo back so the scroll check can request that
            // page again. Example: page 3 fails with 40 rows shown, the page goes back to 2, and
            // 40 / 20 = 2 makes the next downward scroll ask for page 3 again. The rollback is
            // skipped when a newer request has already started.
            if (page > 1 && requestNo == mListRequestNo) mCurrentPageNo = page - 1
            loading = false
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
            binding.layoutTopScheme.clLoadingView.visibility = View.GONE
            binding.layoutTopScheme.loadingTopScheme.smoothToHide()
            // An error with a body shows that body text as the message. A connection failure shows
            // the no-internet text. Any other error only clears the loading state.
            if (it.networkResponse != null && it.networkResponse.data != null) {
                val jsonError = String(it.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        volleyError.message.toString(), this)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (it is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, resources.getString(
                        R.string.no_internet), this
                )
            }
        }
        )
        // Volley timeouts are in milliseconds, so each attempt waits up to 50 seconds. retry
        // always rethrows, so Volley never repeats the request whatever count is returned. When
        // the status is 401, the session-expired dialog opens first, and the error then reaches
        // the error listener.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApp = application as AppApplication
                    mApp.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // List requests go to this activity's own queue, which onDestroy stops. Objective, fund,
        // client-info and onboarding requests use the application-wide queue instead.
        val requestQueue = getListRequestQueue()
        requestQueue.add(stringRequest)
    }

    /**
     * Creates the queue on first use and keeps it in mRequestQueue, so every list request of this
     * screen shares one queue.
     */
    private fun getListRequestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
    }

    /**
     * Stopping the queue halts its dispatchers, so waiting list requests are not processed after
     * the screen is gone. Clearing the field drops the reference before the activity is destroyed.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    // SEARCH VIEW init For querySearchable
    private fun searchTopScheme() {
        // Attaches the searchable configuration registered for this activity's component to the
        // search box.
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        binding.etSearchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Losing focus with an empty query closes the search box and brings the title back. Any
        // other focus change keeps the title hidden.
        binding.etSearchView.setOnQueryTextFocusChangeListener { v, _ ->
            if ((!v.hasFocus()) && (binding.etSearchView.query.length) <=0 ){
                binding.tvToolbarTopScheme.visibility = View.VISIBLE
                binding.etSearchView.visibility = View.GONE
            }
            else {
                binding.tvToolbarTopScheme.visibility = View.GONE
            }
        }
        binding.etSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submission as handled, so the search box does not start its
            // own search action; the list already follows each keystroke.
            override fun onQueryTextSubmit(s: String): Boolean {
                return true
            }

            // Every keystroke sends a page 1 request with the new text. Through mListRequestNo,
            // the reply to the last keystroke is the one shown, even if earlier replies arrive
            // after it.
            override fun onQueryTextChange(s: String): Boolean {
                findViewById<View>(R.id.tv_toolbar_top_scheme).visibility = View.GONE
                mSearchTopScheme =s
                mCurrentPageNo =1
                callTopSchemeApi(mSearchTopScheme,mCurrentPageNo, mSelectedReturn)
                return true
            }
        })
    }

    /**
     * Fetches the category (objective) list for the filter sheet, sorted by objective name in
     * ascending order. The host and endpoint are chosen the same way as in callTopSchemeApi: the
     * broker domain or demo, then the open, broker or user endpoint. Only the user endpoint adds
     * selectedUser.
     */
    private fun callTopSchemeObjectiveApi() {
        var url = ""
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging){
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath  + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA+"?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            }
            else {
                if (mSession.loginType=="broker") {
                    url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA +
                            "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
                else {
                    url = "https://" + mSession.userBrokerDomain + mSession.hostingPath  + Config.GET_TOP_SCHEME_OBJ_DATA+
                            "?orderBy=objective&orderByDesc=false&columnName=objectiveName&selectedUser=" +
                            Utils.getSelectedUserObject(mSession)
                }
            }

        } else {
            if (!mSession.hasLoging){
                url ="https://" + "demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA+"?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            }
            else {
                if (mSession.loginType=="broker") {
                    url = "https://" + "demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA +
                            "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
                else {
                    url = "https://" + "demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OBJ_DATA+
                            "?orderBy=objective&orderByDesc=false&columnName=objectiveName&selectedUser=" +
                            Utils.getSelectedUserObject(mSession)
                }
            }
        }
        val stringRequest: StringRequest = CallTopSchemeObjectiveApiStringRequest(url, this, { response ->
            try {
                val mJsonObject = JSONObject(response)
                val getApiUrlKey = url
                val requestBodyKey = "GET REQUEST URL"
                val getApiResponseBody = mJsonObject.toString()
                val getResponseTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                val endPoint = Config.GET_TOP_SCHEME_OBJ_DATA
                insertApiData(getApiUrlKey, requestBodyKey, getApiResponseBody, getResponseTime, endPoint)
                // On success, the whole response object is kept for the filter sheet. A failed
                // status or a network error resets it to empty, while a parse error leaves the
                // earlier value in place.
                if (mJsonObject.optInt("status") == 0) {
                    mCategoryList = mJsonObject
                } else {
                    mCategoryList = JSONObject()
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        mJsonObject.optString("message"), this)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  {
            mCategoryList = JSONObject()
            if (it.networkResponse != null && it.networkResponse.data != null) {
                val jsonError = String(it.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        volleyError.message.toString(), this)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (it is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, resources.getString(
                        R.string.no_internet), this
                )
            }
        }
        )
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApp = application as AppApplication
                    mApp.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // This request goes to the application-wide queue, so onDestroy of this screen does not
        // stop it.
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Fetches the fund list for the filter sheet, sorted by name in ascending order, with the same
     * host and endpoint choice as the objective request. Here selectedUser is added only for the
     * non-broker user on the demo host.
     */
    private fun callTopSchemeFundApi() {
        var url = ""
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging){
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA+ "?orderBy=name&orderByDesc=false"
            }
            else {
                if (mSession.loginType=="broker") {
                    url ="https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA+
                            "?orderBy=name&orderByDesc=false"
                }
                else {
                    url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA+
                            "?orderBy=name&orderByDesc=false"
                }
            }
        } else {
            if (!mSession.hasLoging){
                url = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA+
                        "?orderBy=name&orderByDesc=false"
            }
            else {
                if (mSession.loginType=="broker") {
                    url = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA +
                            "?orderBy=name&orderByDesc=false"
                }
                else {
                    url = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA+
                            "?orderBy=name&orderByDesc=false"+"&selectedUser=" +
                            Utils.getSelectedUserObject(mSession)
                }
            }

        }
        val stringRequest: StringRequest = CallTopSchemeFundApiStringRequest(url, this, { response ->
            try {
                val mJsonObject = JSONObject(response)
                val getApiUrlKey = url
                val requestBodyKey = "GET REQUEST URL"
                val getApiResponseBody = mJsonObject.toString()
                val getResponseTime =TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                val endPoint = Config.GET_TOP_SCHEME_FUND_DATA
                insertApiData(getApiUrlKey, requestBodyKey, getApiResponseBody, getResponseTime, endPoint)
                // Only the result object is kept. A success reply without result keeps the earlier
                // value, and a failed status or network error resets it to empty.
                if (mJsonObject.optInt("status") == 0) {
                    val mArray = mJsonObject.optJSONObject("result")
                    if (mArray!=null) {
                        mFundListObj = mArray
                    }
                }
                else {
                    mFundListObj = JSONObject()
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        mJsonObject.optString("message"), this)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  {
            mFundListObj = JSONObject()
            if (it.networkResponse != null && it.networkResponse.data != null) {
                val jsonError = String(it.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    UtilityKotlin.onSnackFailure(binding.layoutTopScheme.rvReturnFilter,
                        volleyError.message.toString(), this)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (it is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, resources.getString(
                        R.string.no_internet), this
                )
            }
        }
        )
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApp = application as AppApplication
                    mApp.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Shows a login prompt built from a shared dialog layout, with its texts and icon set here.
     * The window is transparent, so only the layout's own background shows. Login opens
     * DomainActivity, unless the app name resource equals a fixed name (ignoring case), in which
     * case it opens LoginActivity. Either way the dialog closes afterwards.
     */
    fun showLoginDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(view)
        val alertDialog: AlertDialog = builder.create()
        val mTvAlert = view.findViewById<TextView>(R.id.textView28)
        mTvAlert.text = getString(R.string.alert)
        val mTvCancel = view.findViewById<TextView>(R.id.textView31)
        mTvCancel.text = getString(R.string.txt_cancel)
        val mTvLogin = view.findViewById<TextView>(R.id.textView36)
        mTvLogin.text = getString(R.string.login)
        val mTvMsg = view.findViewById<TextView>(R.id.textView30)
        mTvMsg.text = getString(R.string.login_dailog_msg)
        val mIvLogin = view.findViewById<ImageView>(R.id.imageView15)
        mIvLogin.setImageResource(R.mipmap.logout)
        mTvAlert.isSelected = true
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mTvCancel.setOnClickListener { alertDialog.dismiss() }
        mTvLogin.setOnClickListener {
            if (!getString(com.wang.avi.R.string.app_name).equals("Mint", ignoreCase = true)) {
                val nextScreen = Intent(this, DomainActivity::class.java)
                startActivity(nextScreen)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    // <editor-fold desc="Listener Methods">

    // Buy click opens the profile creation screen for the selected exchange
    override fun onByClick(mSchemeObj: JSONObject) {
        // Users who are not logged in only see the login prompt. For logged-in users, the scheme
        // id, a display name and the scheme JSON go into the shared bundle for whichever screen
        // opens next.
        if (mSession.hasLoging!!) {
            val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
            mBundle.putString("schemeId", schemeId)
            // The display name prefers schemeGroupName when the object has that key, even if its
            // value is empty, and otherwise uses schemeName.
            if (mSchemeObj.has("schemeGroupName")) {
                mBundle.putString("SchemeName", mSchemeObj.optString("schemeGroupName"))
            } else {
                mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
            }
            mBundle.putString("schemeObj", mSchemeObj.toString())
            var mExchangeType: String?=""
            // With several exchanges, the choice made elsewhere in the app
            // (AppApplication.sExchangeType) wins, and the session's code is the fallback when it
            // is empty. With a single exchange, the first opted one in the order NSE, BSE, MFU is
            // used. If none is opted, the code stays empty.
            if ( mSession.hasMultiExchange) {
                if (AppApplication.sExchangeType==""){
                    mExchangeType = mSession.exchangeNseBseMfu
                }
                else {
                    mExchangeType = AppApplication.sExchangeType
                }
            } else {
                if (mSession.hasNseOpted!!) {
                    mExchangeType = "1"
                }
                else if (mSession.hasBseOpted!!){
                    mExchangeType ="2"
                }
                else if (mSession.hasMfuOpted!!){
                    mExchangeType = "3"
                }
            }

            // Code 0 only shows a toast, and 1, 2 and 3 open the NSE, BSE or MFU path. An empty or
            // unknown code matches no branch, so the click does nothing.
            when (mExchangeType) {
                "0" -> {
                    Toast.makeText(
                        this,
                        "Profile Creation not allowed. Please contact Administrator",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                "1" -> {
                    val i = Intent(this, NseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "topScheme")
                    mBundle.putString("schemeObj", mSchemeObj.toString())
                    i.putExtras(mBundle)
                    startActivity(i)
                }
                "2" -> {
                    // For BSE, a session with lead set to 1 goes through the client-info and
                    // onboarding chain instead of opening the BSE profile screen directly.
                    if (mSession.lead.equals("1", ignoreCase = true)) {
                        callClientInfoApi()
                    } else {
                        val i = Intent(this, BseProfileActivity::class.java)
                        mBundle.putString("type", "investmentProfile")
                        mBundle.putString("transactionRoute", "topScheme")
                        mBundle.putString("schemeObj", mSchemeObj.toString())
                        i.putExtras(mBundle)
                        startActivity(i)
                    }
                }

                "3" -> {
                    val i = Intent(this, MfuProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    // The MFU profile screen receives its route under its own key,
                    // mfutransactionRoute, not transactionRoute.
                    mBundle.putString("mfutransactionRoute", "topScheme")
                    mBundle.putString("schemeObj", mSchemeObj.toString())
                    i.putExtras(mBundle)
                    startActivity(i)
                }
            }
        } else {
            showLoginDialog(this)
        }
    }

    /**
     * Opens the fact sheet for the tapped scheme with the same id, name and JSON keys as the buy
     * path, and without a login check. Because mBundle is shared, keys such as type left by an
     * earlier buy click are carried along too.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
        mBundle.putString("schemeId", schemeId)
        if (mSchemeObj.has("schemeGroupName")) {
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeGroupName"))
        } else {
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        }
        mBundle.putString("schemeObj", mSchemeObj.toString())
        val mIntent = Intent(this, FactSheetActivity::class.java)
        mIntent.putExtras(mBundle)
        startActivity(mIntent)
    }

    override fun onItemClick(position: Int, mJsonData: JSONObject?) {
    }

    // </editor-fold>

    // <editor-fold desc="Api Calls for Nse Bse ">

    fun callClientInfoApi() {
        // Starts the lead onboarding chain. A blocking spinner appears and client info is fetched
        // for the investor uid. On success, the appid is saved to the session and passed to the
        // matching exchange's onboarding lookup. The spinner can't be cancelled, so the response
        // and error paths dismiss it.
        val progressDialog = ProgressDialog.show(this, null, null, true, false)
        progressDialog.setContentView(R.layout.progress_layout)
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        var mClientInfoApi = ""
        try {
            var uId: String?  = ""
            val mJsonObject = JSONObject()
            if (mSession.hasLoging && mSession.loginType == "broker") {
                uId = AppApplication.mJsonObjectClient.optString("uid")
            } else {
                uId = mSession.uid
            }
            mJsonObject.put("uid", uId)
            // investorUid is the selected client's uid for a broker login and the session's own
            // uid otherwise. The same value goes into the query string next to selectedUser.
            mClientInfoApi =
                "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_CLIENT_INFO_API +
                        "?investorUid=" + uId + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        } catch (e: Exception) {
            if (!isFinishing && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }

        val stringRequest: StringRequest = CallClientInfoApiStringRequest(mClientInfoApi, this, { response ->
            progressDialog.dismiss()
            val getApiUrlKey = mClientInfoApi
            val requestBodyKey = "GET API CONTAINS REQUEST IN URL"
            val getApiResponseBody = response
            val getResponseTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            val endPoint = Config.GET_CLIENT_INFO_API
            insertApiData(
                getApiUrlKey, requestBodyKey, getApiResponseBody,
                getResponseTime, endPoint
            )
            //parsing data received from the server
            try {
                val mJsonObject = JSONObject(response)
                val mResultObj = mJsonObject.optJSONObject("result")

                // A status other than 0 toasts the server message. A success reply without a
                // result object ends the chain silently.
                if (mJsonObject.optInt("status") == 0 ){
                    if (mResultObj != null) {
                        mSession.appId = mResultObj.optString("appid")
                        // The onboarding lookup is chosen by the exchange picked in onByClick.
                        // Code "3" and any unknown code both go to MFU.
                        if(Utils.getSelectedExchange(mSession) == "1") {
                            callAppIInApi(mResultObj.optString("appid"), mResultObj)

                        }
                        else if(Utils.getSelectedExchange(mSession) == "2")
                        {
                            callBseAppUccApi(mResultObj.optString("appid"), mResultObj)
                        }
                        else {
                            callMfuCanApi(mResultObj.optString("appid"), mResultObj)

                        }
                    }

                }
                else {
                    Toast.makeText(this, mJsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  { volleyError ->
            progressDialog.dismiss()
            if (!isFinishing && progressDialog.isShowing) {
                progressDialog.dismiss()
            }

            // An error body is expected to be JSON with an error field, which is toasted. A body
            // that is not JSON is only printed.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                val jsonError = String(volleyError.networkResponse.data)
                val errorObject = VolleyError(jsonError)
                try {
                    val responseBody = errorObject.message
                    val errorObj = JSONObject(responseBody)
                    Toast.makeText(this, errorObj.optString("error"), Toast.LENGTH_LONG).show()
                } catch (error: JSONException) {
                    error.printStackTrace()
                }
            } else if (volleyError is NoConnectionError) {
                //if there is no net
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()

            }
        }
        )

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApp = application as AppApplication
                    mApp.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        //adding our stringrequest to queue
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)

    }

    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        // Looks up the existing NSE onboarding records for the given app id and routes by how many
        // come back. The transparent spinner background is applied only from API 19 up.
        val progressDialog = ProgressDialog.show(this, null, null, true, false)
        progressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val mGetOnBoardingId = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_IIN_BY_APP_ID_API +
                "?appid=" + mAppId + "&type=0&selectedUser=" +Utils.getSelectedUserObject(mSession)

        val stringRequest: StringRequest = CallAppIInApiStringRequest(mGetOnBoardingId, this, { response ->
            progressDialog.dismiss()
            val getApiUrlKey = mGetOnBoardingId
            val requestBodyKey = "GET API CONTAINS REQUEST IN URL"
            val getApiResponseBody = response
            val getResponseTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            val endPoint = Config.GET_IIN_BY_APP_ID_API
            insertApiData(
                getApiUrlKey, requestBodyKey, getApiResponseBody,
                getResponseTime, endPoint
            )
            try {
                val mJsonObject = JSONObject(response)
                val mResultArray = mJsonObject.optJSONArray("result")
                if (mJsonObject.optInt("status") == 0) {

                    // More than one record opens the chooser with the whole response. Exactly one
                    // record opens onboarding with that record. No records, or no result array,
                    // opens onboarding with the client info from callClientInfoApi.
                    if (mResultArray !=null && mResultArray.length() > 1) {
                        val mIntent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        mIntent.putExtra("result", mJsonObject.toString())
                        mIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        startActivity(mIntent)

                    } else {
                        val mIntent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultArray != null && mResultArray.length() > 0) {
                            mIntent.putExtra("result", mResultArray.opt(0).toString())
                        } else {

                            mIntent.putExtra("result", mClientInfo.toString())
                        }
                        mIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        // Only this NSE path passes route normal to the onboarding screen.
                        mIntent.putExtra("route", "normal")
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(this, mJsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  { volleyError ->
            if (!isFinishing && progressDialog != null && progressDialog.isShowing) {
                progressDialog.dismiss()
            }

            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                val jsonError = String(volleyError.networkResponse.data)
                val errorObject = VolleyError(jsonError)
                try {
                    val responseBody = errorObject.message
                    val errorObj = JSONObject(responseBody)
                    Toast.makeText(this, errorObj.optString("error"), Toast.LENGTH_LONG).show()
                } catch (error: JSONException) {
                    error.printStackTrace()
                }
            } else if (volleyError is NoConnectionError) {
                //if there is no net
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }
        )

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Unlike the list and client-info requests, a 401 here shows no session dialog; the
            // error goes straight to the error listener.
            override fun retry(error: VolleyError) {
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        //adding our stringrequest to queue
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        // Looks up BSE UCC records for the current user, chosen through selectedUser, and routes
        // to the chooser or to onboarding by the number of records, as in the NSE lookup.
        val progressDialog = ProgressDialog.show(this, null, null, true, false)
        progressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val domainName = mSession.userBrokerDomain
        val mGetOnBoardingId = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API+"?type=0&selectedUser="+Utils.getSelectedUserObject(mSession)

        val stringRequest: StringRequest = CallBseAppUccApiStringRequest(mGetOnBoardingId, this, { response ->
            progressDialog.dismiss()
            val getApiUrlKey = mGetOnBoardingId
            val requestBodyKey = "GET API CONTAINS REQUEST IN URL"
            val getApiResponseBody = response
            val getResponseTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            val endPoint = Config.BSE_GET_UCC_BY_APP_ID_API
            insertApiData(
                getApiUrlKey, requestBodyKey, getApiResponseBody,
                getResponseTime, endPoint
            )
            try {
                val mJsonObject = JSONObject(response)
                val mResultArray = mJsonObject.optJSONArray("result")
                if (mJsonObject.optInt("status") == 0) {

                    // More than one record opens the chooser with the whole response. Exactly one
                    // record opens onboarding with that record.
                    if (mResultArray != null && mResultArray.length() > 1) {
                        val mIntent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        mIntent.putExtra("result", mJsonObject.toString())
                        mIntent.putExtra("domain_name", domainName)
                        startActivity(mIntent)

                    } else {
                        val mIntent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultArray != null && mResultArray.length() > 0) {
                            mIntent.putExtra("result", mResultArray.opt(0).toString())
                        } else {
                            // With no UCC record, the client info is passed without its stepNo
                            // field, and bseID is set to false.
                            mClientInfo.remove("stepNo")
                            mIntent.putExtra("result", mClientInfo.toString())
                            mIntent.putExtra("bseID", false)
                        }
                        mIntent.putExtra("domain_name", domainName)
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(this, mJsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  { volleyError ->
            if (!isFinishing && progressDialog.isShowing) {
                progressDialog.dismiss()
            }

            if (volleyError.networkResponse != null&& volleyError.networkResponse.data != null) {
                val jsonError = String(volleyError.networkResponse.data)
                val errorObject = VolleyError(jsonError)
                try {
                    val responseBody = errorObject.message
                    val errorObj = JSONObject(responseBody)
                    Toast.makeText(this, errorObj.optString("error"), Toast.LENGTH_LONG).show()
                } catch (error: JSONException) {
                    error.printStackTrace()
                }
            } else if (volleyError is NoConnectionError) {
                //if there is no net
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()

            } else {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }
        )

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        //adding our stringrequest to queue
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        // Looks up MFU CAN records for the current user and routes the same way as the BSE lookup.
        // The domain is read once so the chooser and the onboarding screen receive the same value.
        val progressDialog = ProgressDialog.show(this, null, null, true, false)
        progressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val domainName = mSession.userBrokerDomain
        val mGetOnBoardingId = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.MFU_GET_CAN_BY_APP_ID_API+"?type=0&selectedUser="+Utils.getSelectedUserObject(mSession)

        val stringRequest: StringRequest = CallMfuCanApiStringRequest(mGetOnBoardingId, this, { response ->
            progressDialog.dismiss()
            try {
                val mJsonObject = JSONObject(response)
                val mResultArray = mJsonObject.optJSONArray("result")
                if (mJsonObject.optInt("status") == 0) {

                    // More than one record opens the chooser. One record opens onboarding with
                    // that record. None opens onboarding with the unchanged client info.
                    if (mResultArray != null && mResultArray.length() > 1) {
                        val mIntent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        mIntent.putExtra("result", mJsonObject.toString())
                        mIntent.putExtra("domain_name", domainName)
                        startActivity(mIntent)

                    } else {
                        val mIntent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultArray != null && mResultArray.length() > 0) {
                            mIntent.putExtra("result", mResultArray.opt(0).toString())
                        } else {

                            mIntent.putExtra("result", mClientInfo.toString())
                        }
                        mIntent.putExtra("domain_name", domainName)
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(this, mJsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },  { volleyError ->
            if (!isFinishing && progressDialog.isShowing) {
                progressDialog.dismiss()
            }

            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                val jsonError = String(volleyError.networkResponse.data)
                val errorObject = VolleyError(jsonError)
                try {
                    val responseBody = errorObject.message
                    val errorObj = JSONObject(responseBody)
                    Toast.makeText(this, errorObj.optString("error"), Toast.LENGTH_LONG).show()
                } catch (error: JSONException) {
                    error.printStackTrace()
                }
            } else if (volleyError is NoConnectionError) {
                //if there is no net
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()

            } else {
                // As in the BSE lookup, an error that has no body and is not a connection failure
                // still shows the no-internet text.
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }
        )

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        //adding our stringrequest to queue
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }
    // </editor-fold>

    // <editor-fold desc="Filter Interface Override Method">
    override fun onCategoryClick(
        returnChosenCategory: String, mObjectiveNameSelected: String,
        returnChosenFund: String, mFundNameSelected: String, mFundP: String
    ) {
        // Called by the filter sheet with the chosen objective and fund ids and names. The ids go
        // into the next request's filters and the names drive the chip row. The list then reloads
        // from page 1 with the current search and return period.
        mObjId = returnChosenCategory
        mObjectiveName=mObjectiveNameSelected
        mFundId = returnChosenFund
        mFundName = mFundNameSelected
        filterSelectedUi()
        mCurrentPageNo =1
        callTopSchemeApi(mSearchTopScheme,1, mSelectedReturn)

    }
    // </editor-fold>

}
