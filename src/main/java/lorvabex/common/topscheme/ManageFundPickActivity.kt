/*
 * Runs a screen for managing favourite fund picks. On start it loads a fund list into one dropdown
 * and a page of schemes into the rvFavFund list, both over Volley. Choosing a fund requests that
 * fund's schemes for a second dropdown. Choosing a scheme stores its ids in jsonFav, which the add
 * button posts as a favourite. Adapter taps either open a fact sheet or add or remove a favourite,
 * and each successful change reloads the list. Parsed list responses and successful favourite
 * changes are also written to a local API log on a disk thread.
 */
package lorvabex.common.topscheme

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityManageFundPickBinding

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.topscheme.adapter.ManageFpAdapter
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ManageFundPickActivity : AppCompatActivity(), OnTopSchemeClickListener {

    var mRequestCount = 0
    private var mJsonTopSchemeList: List<JSONObject>? = null
    /**
     * Assigned a fresh ArrayList each time the fund list response arrives, just before
     * setFundFilterUi casts it to ArrayList and appends to it. Calling setFundFilterUi before that
     * assignment would fail on the null.
     */
    private var mJsonFundList: List<JSONObject>? = null

    lateinit var mSession: AppSession
    /**
     * initializer sets at most one of these three flags true; if no known exchange is found, all
     * three stay false. They are sent in the scheme filters.
     */
    private var hasNse: Boolean = false
    private var hasBse: Boolean = false
    private var hasMfu: Boolean = false
    private var mObjId: String = ""
    /**
     * Id of the fund chosen in the first dropdown; empty until a choice is made.
     */
    private var mFundId: String = ""
    private var mSchId: String = ""
    private var mSchGroupId: String = ""
    /**
     * Handed to the adapter with every list. callSchemeListApi orders by 1Year in its URL
     * regardless of this value.
     */
    private var mSelectedReturn: String = "1Year"
    private var mTopSchemeList = ArrayList<JSONObject>()
    /**
     * Page last requested by callTopSchemeApi. callSchemeListApi and onAddFavClick reset it to 1,
     * and a successful favourite change reloads this page.
     */
    private var mCurrentPageNo: Int = 1

    private lateinit var mTopSchemeAdapter: ManageFpAdapter
    private lateinit var binding: ActivityManageFundPickBinding

    /**
     * One dialog shared by every request that shows a progress message; each of those requests'
     * listeners dismisses progressBar.dialog.
     */
    val progressBar = CustomProgressBar()
    /**
     * Parallel to the scheme dropdown: index i holds the id and group id for entry i.
     * callSchemeListApi fills these arrays before setTopSchemeList installs the listener that
     * reads them.
     */
    private lateinit var mSchemeId: Array<String?>
    private lateinit var mSchemeGroupId: Array<String?>
    /**
     * Index of the chosen scheme, -1 until a pick.
     */
    var mPosScheme = -1
    /**
     * Parallel to the fund dropdown entries; setFundFilterUi sizes and fills them before its item
     * listener reads them.
     */
    private lateinit var mFundCode: Array<String?>
    private lateinit var mFundName: Array<String?>
    private lateinit var mFundListObj: JSONObject
    private var mFundNameSelected: String = ""
    private lateinit var mBundle: Bundle
    /**
     * Request source for the add button. It holds schemeId and schemeGroupId of the last scheme
     * chosen and is an empty object before any choice. The same object is overwritten on each
     * pick, not replaced.
     */
    private var jsonFav: JSONObject = JSONObject()
    var posFund = -1
    private var db: ApiDataBase? = null
    /**
     * Created on first use and shared by all four request kinds; onDestroy stops it.
     */
    private val mApiRequestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    /**
     * Writes one row tagged "Top Scheme" on the disk IO executor, off the main thread. db is set
     * in initializer, so this must not run before initializer.
     */
    private fun insertApiData(url: String,req:String,res:String,dateTime:String,endPoint:String) {
        val model = ApiDataModel(url, req, res, "Top Scheme", dateTime, endPoint)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(model)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_manage_fund_pick)

        // initializer runs first because the request builders read mSession and the exchange
        // flags. The adapter is created before any request is queued because the scheme list
        // response writes into it.
        initializer()
        setUpToolBar()
        setLayoutManager()
        // Both requests are queued at once. Their responses can arrive in either order, and each
        // fills only its own view.
        callTopSchemeFundApi()
        callTopSchemeApi(mCurrentPageNo, mSelectedReturn)
        setListener()

    }

    private fun setListener() {
        // Keep the key listeners in the tags and make both dropdowns non-editable
        binding.lyManageFundpicks.spFund.tag = binding.lyManageFundpicks.spFund.keyListener
        binding.lyManageFundpicks.spFund.keyListener = null
        binding.lyManageFundpicks.spFundPickScheme.tag =
            binding.lyManageFundpicks.spFundPickScheme.keyListener
        binding.lyManageFundpicks.spFundPickScheme.keyListener = null
        // Sends whatever jsonFav holds at the moment of the tap, as an add (isRecommended 1).
        binding.lyManageFundpicks.btnAddFav.setOnClickListener {
            callAddToFavApi(jsonFav, 1)
        }
    }

    private fun initializer() {
        db = ApiDataBase.getInstance(applicationContext)
        mBundle = Bundle()
        mSession = AppSession.getInstance(this)

        // With several exchanges, the app-wide sExchangeType wins unless it is empty, in which
        // case the session's stored choice is used. For example, "2" gives BSE only. Any value
        // other than "1", "2" or "3" leaves all three flags false. In single mode, the first opted
        // exchange wins, in the order NSE, BSE, MFU.
        if (mSession.hasMultiExchange) {
            var mExchangeType: String? = ""
            mExchangeType =
                if (AppApplication.sExchangeType == "") mSession.exchangeNseBseMfu
                else AppApplication.sExchangeType
            when (mExchangeType) {
                "1" -> {
                    hasNse = true
                    hasBse = false
                    hasMfu = false
                }
                "2" -> {
                    hasBse = true
                    hasNse = false
                    hasMfu = false
                }
                "3" -> {
                    hasMfu = true
                    hasNse = false
                    hasBse = false
                }
            }
        } else {
            if (mSession.hasNseOpted) {
                hasNse = true
                hasBse = false
                hasMfu = false
            } else if (mSession.hasBseOpted) {
                hasBse = true
                hasNse = false
                hasMfu = false
            } else if (mSession.hasMfuOpted) {
                hasMfu = true
                hasNse = false
                hasBse = false
            }
        }
    }

    private fun setUpToolBar() {
        binding.lyContentToolbarTransaction.tvToolBarTransaction.text = "Manage Fund Picks"

        binding.lyContentToolbarTransaction.ivBackTransactions.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setLayoutManager() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        setTopSchemeAdapter(mLayoutManager)
    }

    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        binding.lyManageFundpicks.rvFavFund.layoutManager = mLayoutManager
        // The activity is passed both as context and as the click listener, so name and favourite
        // taps come back to onTopSchemeNameClick and onAddFavClick.
        mTopSchemeAdapter = ManageFpAdapter(this, this)
        binding.lyManageFundpicks.rvFavFund.adapter = mTopSchemeAdapter
    }

    /**
     * If the result has no "data" array, nothing changes. If the array is empty, the adapter is
     * handed the empty list and the no-data snackbar is shown.
     */
    private fun setTopSchemeUiData(mTopSchemeData: JSONObject) {
        val mItemIssueArray = mTopSchemeData.optJSONArray("data")
        mItemIssueArray?.let { data ->
            mTopSchemeList.clear()
            for (i in 0 until data.length()) {
                val mJsonObject = data.getJSONObject(i)
                mTopSchemeList.add(mJsonObject)
            }
            mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn)
            if (mTopSchemeList.size == 0) {
                UtilityKotlin.onSnackFailureWithoutAction(
                    binding.lyManageFundpicks.rvFavFund,
                    getString(R.string.no_data_available),
                    this
                )
            }
        }
    }

    /**
     * Fills the fund dropdown from result.data. getString throws JSONException when a row lacks
     * fundid or fundName. The caller catches it, and the dropdown is then left without a new
     * adapter.
     */
    private fun setFundFilterUi(mFundListObj: JSONObject) {

        val mSpinnerFund: ArrayList<String> = ArrayList()
        mFundListObj.has("data")

        if (mFundListObj.has("data")) {

            val mFundData = mFundListObj.getJSONArray("data")

            // Both arrays are sized to the row count, so index i matches dropdown position i.
            mFundCode = arrayOfNulls(mFundData.length())
            mFundName = arrayOfNulls(mFundData.length())
            for (i in 0 until mFundData.length()) {

                val mJsonObject: JSONObject = mFundData.getJSONObject(i)

                mFundCode[i] = mJsonObject.getString("fundid")
                mFundName[i] = mJsonObject.getString("fundName")

                mFundName[i]?.let {
                    mSpinnerFund.add(it)
                    (mJsonFundList as ArrayList<JSONObject>).add(mJsonObject)
                }

            }
            val fundAdapter: ArrayAdapter<String> =
                ArrayAdapter<String>(
                    this,
                    R.layout.list_item,
                    mSpinnerFund
                )

            binding.lyManageFundpicks.spFund.setAdapter(fundAdapter)

            // Maps the chosen text back to an index by comparing names, so with duplicate fund
            // names the first match wins. The chosen fund's schemes are then requested, and their
            // response replaces the scheme dropdown's adapter.
            binding.lyManageFundpicks.spFund.setOnItemClickListener { parent, view, position, id ->

                var item = parent.getItemAtPosition(position) as String

                for (i in mSpinnerFund.indices) {
                    if (item == mSpinnerFund[i]) {
                        posFund = i;
                        mFundId = mFundCode[i].toString()
                        mFundNameSelected = mFundName[i].toString()
                        break
                    }
                }
                callSchemeListApi(mFundId)

            }

        }
    }

    /**
     * The names in list must line up, index by index, with mSchemeId and mSchemeGroupId;
     * callSchemeListApi fills all three in the same loop.
     */
    private fun setTopSchemeList(list: List<String>) {
        try {
            var topSchemeAdapter: ArrayAdapter<String> =
                ArrayAdapter<String>(this, R.layout.list_item, list)

            binding.lyManageFundpicks.spFundPickScheme.setAdapter(topSchemeAdapter)

            binding.lyManageFundpicks.spFundPickScheme.setOnItemClickListener { parent, view, position, id ->

                var item = parent.getItemAtPosition(position) as String
                // The first matching name wins when names repeat. The matching ids are then
                // written into jsonFav for the add button.
                for (i in list.indices) {
                    if (item == list[i]) {
                        mPosScheme = i;
                        mSchId = mSchemeId[i].toString()
                        mSchGroupId = mSchemeGroupId[i].toString()
                        break
                    }
                }
                jsonFav.put("schemeId", mSchId)
                jsonFav.put("schemeGroupId", mSchGroupId)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns result code 2 with an empty Intent to the caller before closing.
     */
    override fun onBackPressed() {
        setResult(2, Intent())
        super.onBackPressed()
        finish()
    }

    /**
     * Stopping the queue keeps requests still waiting in it from being processed after the screen
     * is gone.
     */
    override fun onDestroy() {
        mApiRequestQueue.stop()
        super.onDestroy()
    }


    private fun callTopSchemeApi(page: Int, mSelectedReturnChosen: String) {

        var mURL = ""

        // Stored so that a later favourite change reloads this same page.
        mCurrentPageNo = page
        val filterRatio = JSONObject()
        val filterName = JSONObject()
        val filterObj = JSONObject()
        val filterFund = JSONObject()
        val filterNse = JSONObject()
        val filterBse = JSONObject()
        val filterMfu = JSONObject()
        // This filter array is only written to the log below; the URL built here sends filters=[].
        val mDataList = JSONArray()

        filterRatio.put("ratio", "false")
        filterName.put("schemeNameLike", "")
        filterObj.put("objectiveid", mObjId)
        filterFund.put("fundid", mFundId)
        filterNse.put("hasNseCode", hasNse)
        filterBse.put("hasBseCode", hasBse)
        filterMfu.put("hasMfuCode", hasMfu)

        mDataList.put(filterRatio)
        mDataList.put(filterName)
        mDataList.put(filterObj)
        mDataList.put(filterFund)
        mDataList.put(filterNse)
        mDataList.put(filterBse)
        mDataList.put(filterMfu)

        Log.e("FILTER ARRAY:", mDataList.toString())

        progressBar.show(this, "Loading your favorite funds...", R.mipmap.ic_fund_pick)

        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=" + mSession.userBrokerDomain + "&currentPage=" + page +
                        "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
            } else {
                if (mSession.loginType == "broker") {
                    mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page +
                            "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                } else {
                    mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page +
                            "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]&selectedUser="
                        .plus(Utils.getSelectedUserObject(mSession))
                }

            }
        } else {
            if (!mSession.hasLoging) {
                mURL = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=demo&currentPage=" + page +
                        "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
            } else {
                if (mSession.loginType == "broker") {
                    mURL = "https://demo" + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page +
                            "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                } else {
                    mURL = "https://demo" + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page +
                            "&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]&selectedUser="
                        .plus(Utils.getSelectedUserObject(mSession))
                }
            }
        }


        // The progress dialog is dismissed first in both listeners, so it closes whatever the
        // outcome.
        val mRequest = ManageFundPickTopSchemeRequest(mURL, this, { response ->
            progressBar.dialog.dismiss()
            try {
                val jsonObject = JSONObject(response)
                // The log row names GET_TOP_SCHEME_DATA as its endpoint, whichever of the three
                // endpoints built mURL.
                insertApiData(url = mURL,req = "GET REQUEST URL",res = jsonObject.toString(),
                    dateTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), endPoint = Config.GET_TOP_SCHEME_DATA)

                val status = jsonObject.optInt("status")
                // Only status 0 reaches the list, and a missing result then leaves the list
                // unchanged. Any other status shows the server's message.
                if (status == 0) {
                    val result = jsonObject.optJSONObject("result")

                    result?.let {
                        setTopSchemeUiData(it)

                    }
                } else {
                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund,
                        jsonObject.optString("message"),
                        this
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { error ->


            progressBar.dialog.dismiss()

            // When a response body exists, its text becomes the message. Without a body, only a
            // no-connection error shows a snackbar; other errors show nothing.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val errorString = VolleyError(jsonError)
                try {


                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund,
                        errorString.message.toString(),
                        this
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {

                UtilityKotlin.onSnackFailure(
                    binding.lyManageFundpicks.rvFavFund,
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        })

        // Each attempt may take 50 seconds. retry always rethrows, so Volley makes no second
        // attempt and passes the error to the error listener. A 401 first shows the
        // session-expired dialog on the UI thread.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    runOnUiThread {
                        (application as AppApplication).showCommonDailog(
                            this@ManageFundPickActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }
        val mRequestQueue = mApiRequestQueue
        mRequestQueue.add(mRequest)
    }

    /**
     * Uses the same host and login branches as callTopSchemeApi, but asks for the fund list sorted
     * by name ascending, with no paging.
     */
    private fun callTopSchemeFundApi() {

        var url = ""
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                url =
                    "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA+"?orderBy=name&orderByDesc=false"
            } else {
                if (mSession.loginType == "broker") {
                    url =
                        "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA+"?orderBy=name&orderByDesc=false"

                } else {
                    url =
                        "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA+"?orderBy=name&orderByDesc=false&selectedUser="
                            .plus(Utils.getSelectedUserObject(mSession))

                }
            }
        } else {
            if (!mSession.hasLoging) {
                url =
                    "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA+"?orderBy=name&orderByDesc=false"
            } else {
                if (mSession.loginType == "broker") {
                    url =
                        "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA+"?orderBy=name&orderByDesc=false"
                } else {
                    url =
                        "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA+"?orderBy=name&orderByDesc=false&selectedUser="
                            .plus(Utils.getSelectedUserObject(mSession))
                }
            }
        }


        val mRequest = ManageFundPickTopSchemeFundRequest(url, this, { response ->
            try {
                val jsonObject = JSONObject(response)
                insertApiData(url = url,req = "GET REQUEST URL",res = jsonObject.toString(),
                    dateTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), endPoint = Config.GET_TOP_SCHEME_FUND_DATA)

                // Replaced on every response, so funds from an earlier load are dropped and
                // setFundFilterUi has a list to append to.
                mJsonFundList = ArrayList()
                val status = jsonObject.optInt("status")
                when (status) {
                    0 -> {

                        val mFundRData = jsonObject.optJSONObject("result")
                        if (mFundRData != null) {
                            // Kept in the field. A non-zero status or a network error stores an
                            // empty object here instead.
                            mFundListObj=mFundRData
                            setFundFilterUi(mFundRData)
                        }

                    }
                    else -> {
                        mFundListObj = JSONObject()
                        UtilityKotlin.onSnackFailure(
                            binding.lyManageFundpicks.rvFavFund,
                            jsonObject.optString("message"),
                            this
                        )
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { error ->
            mFundListObj = JSONObject()
            // This request shows no progress dialog, so neither of its listeners dismisses one.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val errorString = VolleyError(jsonError)
                try {
                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund, errorString.message.toString(),
                        this
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.lyManageFundpicks.rvFavFund, resources.getString(R.string.no_internet),
                    this
                )
            }
        })
        // Same retry behaviour as callTopSchemeApi: a single attempt of up to 50 seconds, with the
        // session dialog on a 401.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    runOnUiThread {
                        (application as AppApplication).showCommonDailog(
                            this@ManageFundPickActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }
        val mRequestQueue = mApiRequestQueue
        mRequestQueue.add(mRequest)
    }

    /**
     * isRec 1 adds the scheme and 0 removes it. The URL always uses the session's broker domain,
     * with no demo fallback. Only status 0 logs the call, reloads page mCurrentPageNo and shows a
     * success message.
     */
    private fun callAddToFavApi(mScheme: JSONObject, isRec: Int) {

        progressBar.show(this, "Loading funds for you...", R.mipmap.ic_fund_pick)

        var url = ""
        url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                Config.ADD_TO_FAV_FUND
        try {
            val jsonParam = JSONObject()

            // schid comes from Utils.getSchemeIdFromAll on the given object, while schemeGroupId
            // is read from it directly. For the add button, that object is jsonFav.
            jsonParam.put("schid", Utils.getSchemeIdFromAll(mScheme))
            jsonParam.put("schemeGroupId", mScheme.optString("schemeGroupId"))
            jsonParam.put("isRecommended", isRec)
            val mRequest = ManageFundPickAddToFavRequest(url, jsonParam, this, { response ->
                try {
                    progressBar.dialog.dismiss()
                    val status = response.optInt("status")
                    when (status) {
                        0 -> {

                            insertApiData(url = url,req = jsonParam.toString(),res = response.toString(),
                                dateTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), endPoint = Config.ADD_TO_FAV_FUND)
                            // Reloading makes the list show the changed favourite state.
                            callTopSchemeApi(mCurrentPageNo, mSelectedReturn)
                            if (isRec == 1) {
                                UtilityKotlin.onSnackSuccess(
                                    binding.lyManageFundpicks.rvFavFund,
                                    "Item added to your favorite funds", this
                                )

                            } else {

                                UtilityKotlin.onSnackSuccess(
                                    binding.lyManageFundpicks.rvFavFund,
                                    "Item removed from your favorite funds", this
                                )
                            }

                        }

                        else -> {
                            UtilityKotlin.onSnackFailure(
                                binding.lyManageFundpicks.rvFavFund, response.optString("message"),
                                this
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, { error ->
                progressBar.dialog.dismiss()
                // Only a lost connection produces a message; other errors just close the progress
                // dialog.
                if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund,
                        getString(R.string.no_internet), this
                    )
                }
            })
            // Same retry behaviour as the list requests.
            mRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        runOnUiThread {
                            (application as AppApplication).showCommonDailog(
                                this@ManageFundPickActivity,
                                getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue),
                                "sessionExpired"
                            )
                        }
                    }
                    throw error
                }
            }
            val mRequestQueue = mApiRequestQueue
            mRequestQueue.add(mRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads up to 100 schemes of one fund, highest 1Year return first, filtered by fund and
     * exchange flags, and fills the scheme dropdown.
     */
    private fun callSchemeListApi(mFundId: String) {
        // Resetting the page means a later favourite change reloads page 1.
        mCurrentPageNo = 1
        var mURL = ""

        val filterFund = JSONObject()
        val filterNse = JSONObject()
        val filterBse = JSONObject()
        val filterMfu = JSONObject()
        val mDataList = JSONArray()

        filterFund.put("fundid", mFundId)
        filterNse.put("hasNseCode", hasNse)
        filterBse.put("hasBseCode", hasBse)
        filterMfu.put("hasMfuCode", hasMfu)

        mDataList.put(filterFund)
        mDataList.put(filterNse)
        mDataList.put(filterBse)
        mDataList.put(filterMfu)

        Log.e("FILTER ARRAY:", mDataList.toString())

        progressBar.show(this, "Loading your favorite funds...", R.mipmap.ic_fund_pick)

        // Same host and login branches as callTopSchemeApi, but the filter array's JSON text goes
        // into filters and the page is fixed at 1. For example, fund F1 with NSE only gives
        // filters=[{"fundid":"F1"},{"hasNseCode":true},{"hasBseCode":false},{"hasMfuCode":false}].
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=" + mSession.userBrokerDomain + "&currentPage=" + 1 +
                        "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList
            } else {
                if (mSession.loginType == "broker") {
                    mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + 1 +
                            "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList
                } else {
                    mURL = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=" + 1 +
                            "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList + "&selectedUser="
                        .plus(Utils.getSelectedUserObject(mSession))
                }
            }
        } else {
            if (!mSession.hasLoging) {
                mURL = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=demo&currentPage=" + 1 +
                        "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList
            } else {
                if (mSession.loginType == "broker") {
                    mURL = "https://demo" + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + 1 +
                            "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList
                } else {
                    mURL = "https://demo" + mSession.hostingPath +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=" + 1 +
                            "&pageSize=100&orderBy=1Year&orderByDesc=true&filters=" + mDataList + "&selectedUser="
                        .plus(Utils.getSelectedUserObject(mSession))
                }
            }
        }

        val mRequest = ManageFundPickSchemeListRequest(mURL, this, { response ->
            progressBar.dialog.dismiss()
            try {
                val jsonObject = JSONObject(response)
                insertApiData(url = mURL,req = "GET REQUEST URL",res = jsonObject.toString(),
                    dateTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), endPoint = Config.GET_TOP_SCHEME_DATA)

                // Names gathered here become the dropdown entries, in the same order as the id
                // arrays.
                val mSchList: ArrayList<String> = ArrayList()


                // Any failure inside this block, including a missing result or data, is caught.
                // finally still installs whatever names were gathered and shows the add button.
                try {
                    val mJsonObject = JSONObject(response)
                    val mStatus = mJsonObject.optInt("status")
                    if (mStatus == 0) { // if status equal to 0 then data is valid otherwise data is invalid

                        val mResultObject =
                            mJsonObject.optJSONObject("result")
                        val mDataSch =
                            mResultObject.optJSONArray("data") // under result check data key
                        // The arrays take the full row count. If parsing stops early, the later
                        // slots stay null while the name list is shorter, so every shown name
                        // still has its ids.
                        mSchemeId = arrayOfNulls(mDataSch.length())
                        mSchemeGroupId = arrayOfNulls(mDataSch.length())
                        for (i in 0 until mDataSch.length()) {
                            val mDataRow = mDataSch.getJSONObject(i)

                            mSchemeId[i] = mDataRow.getString("schemeid")
                            mSchemeGroupId[i] = mDataRow.getString("schemeGroupId")

                            mSchList.add(
                                mDataRow.optString("schemeGroupName"))

                            (mJsonTopSchemeList as? ArrayList<JSONObject>)?.add(
                                mDataRow)


                        }
                    } else if (mStatus == -1) {
                        // Status -1 shows a toast here, and the status check further down also
                        // shows a snackbar for it, so both appear.
                        Toast.makeText(
                            this,
                            mJsonObject.optString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    setTopSchemeList(mSchList)
                    binding.lyManageFundpicks.btnAddFav.setVisibility(View.VISIBLE)
                }

                // The same body's status is read a second time. Status 0 does nothing more here;
                // any other status shows the server's message.
                val status = jsonObject.optInt("status")
                if (status == 0) {
                    val result = jsonObject.optJSONObject("result")
                } else {
                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund,
                        jsonObject.optString("message"),
                        this
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { error ->

            progressBar.dialog.dismiss()

            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val errorString = VolleyError(jsonError)
                try {


                    UtilityKotlin.onSnackFailure(
                        binding.lyManageFundpicks.rvFavFund,
                        errorString.message.toString(),
                        this
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {

                UtilityKotlin.onSnackFailure(
                    binding.lyManageFundpicks.rvFavFund,
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        })

        // Same retry behaviour as the other requests.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    runOnUiThread {
                        (application as AppApplication).showCommonDailog(
                            this@ManageFundPickActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }

        val mRequestQueue = mApiRequestQueue
        mRequestQueue.add(mRequest)
    }

    /**
     * The same mBundle is reused for every tap. Each of its keys is overwritten, so the fact sheet
     * receives only the tapped scheme.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        val mSchemeId = Utils.getSchemeIdFromAll(mSchemeObj)
        mBundle.putString("schemeId", mSchemeId)
        mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        mBundle.putString("schemeObj", mSchemeObj.toString())
        val mIntent = Intent(this, FactSheetActivity::class.java)
        mIntent.putExtras(mBundle)
        startActivity(mIntent)
    }

    override fun onByClick(mSchemeObj: JSONObject) {
        TODO("Not yet implemented")
    }

    /**
     * mIsAddFav "y" adds; any other value removes. The local list is emptied and the page reset to
     * 1 before the request, so the reload after success fetches page 1.
     */
    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        mTopSchemeList.clear()
        mCurrentPageNo = 1

        if (mIsAddFav == "y") {
            callAddToFavApi(mSchemeObj, 1)
        } else {
            callAddToFavApi(mSchemeObj, 0)
        }
    }

}
