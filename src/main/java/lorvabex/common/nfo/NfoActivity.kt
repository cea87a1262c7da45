/*
 * Shows a paged list of new fund offer schemes fetched from a broker server, and sends a tapped
 * scheme either to a login prompt or into an exchange-specific profile or onboarding flow.
 * onCreate loads page 1 through callNfoApi, and the scroll listener requests each next page once
 * the list is scrolled to its end. Every page's items are appended to one list, and the whole list
 * is handed back to the adapter. A tap runs onNfoItemClick, which picks NSE, BSE or MFU from
 * session flags; a BSE lead goes through callClientInfoApi, which chains to one of three lookups
 * that open an onboarding screen. All requests share one lazily built Volley queue that onDestroy
 * stops, and successful response bodies, except the MFU lookup's, are written to a local API log
 * on a background executor.
 */
package lorvabex.common.nfo

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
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
import com.quavinex.investpartners.databinding.ActivityNfoBinding

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.nfo.adapter.NfoSchemeAdapter
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnNfoItemClickListener so the adapter built in setNfoAdapter reports taps to
 * onNfoItemClick. mCurrentPageNo and loading are shared by the scroll listener and callNfoApi's
 * listeners, and together they decide whether another page may be requested.
 */
class NfoActivity : AppCompatActivity(), OnNfoItemClickListener {

    private lateinit var binding: ActivityNfoBinding
    private lateinit var mNfoAdapter: NfoSchemeAdapter
    /**
     * Last page requested, starting at 1. callNfoApi's error listener steps it back by one when a
     * later page fails, so the same page can be asked for again.
     */
    private var mCurrentPageNo: Int = 1
    /**
     * True from the moment the scroll listener fires a page request until that request's success
     * or error listener runs; the page 1 request from onCreate never sets it.
     */
    private var loading = false
    private var db: ApiDataBase? = null
    /**
     * Grows across pages and is never cleared, so the adapter always receives every item loaded so
     * far, in page order.
     */
    private val mNfoList: MutableList<JSONObject> = ArrayList()
    var mSession: AppSession? = null
    var mRequestCount: Int = 0
    /**
     * These three hold the layout manager's counts from the latest downward scroll and are read
     * only inside the scroll listener.
     */
    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Null until requestQueue first runs, and null again after onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Returns the cached queue, or builds one on the application context and caches it, so all
     * five request methods share a single queue. The application context keeps the queue from
     * holding a reference to the activity.
     */
    private fun requestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(applicationContext).also { mRequestQueue = it }
    }

    override fun onDestroy() {
        // Stopping halts the queue's dispatchers; clearing the field means a later requestQueue
        // call builds a new queue instead of reusing the stopped one.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }
    /**
     * Records one request/response pair in the local API log. Callers are Volley response
     * listeners running on the main thread, so the database write is moved to the disk-IO
     * executor.
     */
    private fun insertApiData(
        requestUrl: String,
        reqBody: String,
        response: String,
        timeDate: String,
        endPoint: String
    ) {
        // Every row written here carries the fixed label "Top Scheme", whichever endpoint produced
        // it.
        val apiModel = ApiDataModel(
            requestUrl,
            reqBody,
            response,
            "Top Scheme",
            timeDate,
            endPoint
        )
        AppExecutors.getInstance().diskIO().execute {
            // db is assigned in onCreate before any request is started, so it is set by the time a
            // response reaches this point.
            db!!.apiDao().insertApiData(
                apiModel
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before callNfoApi, which touches the shimmer and loading views at
        // once.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_nfo)
        db = ApiDataBase.getInstance(applicationContext)
        // The session must be set before callNfoApi, which dereferences it with !! to build the
        // URL.
        mSession = AppSession.getInstance(this)
        // The first page is requested before the adapter is attached. This works because Volley
        // delivers the response later on the main thread, after onCreate has returned and
        // mNfoAdapter has been assigned.
        callNfoApi(mCurrentPageNo)
        val mLayoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        // The same layout manager goes to both helpers, so the scroll listener reads its counts
        // from the manager that actually lays out the list.
        setNfoAdapter(mLayoutManager)
        setRecyclerViewScrollListener(mLayoutManager)

        binding.ivBackNfoBse.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setNfoAdapter(mLayoutManager: LinearLayoutManager) {
        binding.rvNfo.layoutManager = mLayoutManager
        mNfoAdapter = NfoSchemeAdapter(binding.rvNfo.context, this)
        binding.rvNfo.adapter = mNfoAdapter
    }

    /**
     * A page request fires only on a downward scroll, with no page in flight, with the last item
     * visible and with the item count at exactly mCurrentPageNo full pages of 20, the URL's
     * pageSize. Example: page 1 returns 20 items, so the total is 20 and 20/20.0 = 1 matches page
     * 1, and page 2 is requested. If page 2 returns 15, the total of 35 gives 1, which no longer
     * matches page 2, so paging stops. A first page of 12 gives 0 and never pages.
     */
    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        binding.rvNfo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (dy > 0)  //check for scroll down
                {
                    // The visible count plus the first visible position reaching the total means
                    // the last item is on screen; for example, 6 visible from position 14 of 20
                    // items gives 20 >= 20.
                    visibleItemCount = mLayoutManager.getChildCount()
                    totalItemCount = mLayoutManager.getItemCount()
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()
                    if (!loading) {
                        // toInt truncates the quotient, so a short final page breaks the equality
                        // for good. An exact multiple, such as 40 items after page 2, still
                        // requests page 3, which may come back empty.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount && mCurrentPageNo == (totalItemCount / 20.0).toInt()) {
                            // Set before the request so further scroll events cannot queue the
                            // same page again. Only the request's listeners clear it.
                            loading = true
                            // Incremented here and set again by callNfoApi from its argument, so
                            // both agree on the page in flight.
                            ++mCurrentPageNo
                            callNfoApi(mCurrentPageNo)
                        }
                    }
                }
            }
        })

    }

    /**
     * For a logged-in user, fills a bundle with the scheme id, name and full JSON, then picks an
     * exchange code. With multi-exchange it uses the app-wide sExchangeType, falling back to the
     * session's saved choice when that is an empty string. Otherwise it takes the first opted
     * exchange in the order NSE "1", BSE "2", MFU "3". "0" only shows a toast, and a value that
     * matches no branch, such as "" when nothing is opted, does nothing. A logged-out tap opens
     * the login dialog instead.
     */
    override fun onNfoItemClick(mNfo: JSONObject) {
        val mBundle = Bundle()
        if (mSession!!.hasLoging) {
            mBundle.putString("schemeId", Utils.getSchemeIdFromAll(mNfo))
            mBundle.putString("SchemeName", mNfo.optString("schemeName"))
            mBundle.putString("schemeObj",mNfo.toString())
            var mValue: String? = ""
            if (mSession!!.hasMultiExchange) {
                mValue = AppApplication.sExchangeType
                if (mValue == "") {
                    mValue = mSession!!.exchangeNseBseMfu
                }
            } else if (mSession!!.hasNseOpted) mValue = "1" else if (mSession!!.hasBseOpted) mValue =
                "2" else if (mSession!!.hasMfuOpted) mValue = "3"
            when (mValue) {
                "0" -> Toast.makeText(
                    this,
                    "Profile Creation not allowed. Please contact Administrator",
                    Toast.LENGTH_SHORT
                ).show()
                "1" -> {
                    val mNseIntent = Intent(this, NseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "nfo")


                    mNseIntent.putExtras(mBundle)
                    startActivity(mNseIntent)
                }
                "2" -> if (mSession?.lead.equals("1", true)) callClientInfoApi() else {
                    val mNseIntent = Intent(this, BseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "nfo")


                    mNseIntent.putExtras(mBundle)
                    startActivity(mNseIntent)
                }
                "3" -> {
                    val mMfuIntent = Intent(this, MfuProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    // The MFU profile receives the route under "mfutransactionRoute", not the
                    // "transactionRoute" key used for NSE and BSE.
                    mBundle.putString("mfutransactionRoute", "nfo")

                    mMfuIntent.putExtras(mBundle)
                    startActivity(mMfuIntent)
                }
            }
        } else {
            showLoginDialog(this)
        }
    }

    /**
     * Reuses the dialog_factsheet_pdf layout as a login prompt, overwriting its title, message,
     * button texts and image. The window background is made transparent, so only the inflated
     * layout's own drawing shows.
     */
    fun showLoginDialog(context: Context) {
        val builder = android.app.AlertDialog.Builder(context)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(view)
        val dialog = builder.create()
        val popupTitle: TextView = view.findViewById(R.id.textView28)
        val mCancel: TextView = view.findViewById(R.id.textView31)
        val mLogin: TextView = view.findViewById(R.id.textView36)
        val pop_up_msg: TextView = view.findViewById(R.id.textView30)
        val mImage: ImageView = view.findViewById(R.id.imageView15)
        popupTitle.text = getString(R.string.alert)
        mCancel.text = getString(R.string.txt_cancel)
        mLogin.text = getString(R.string.login)
        pop_up_msg.text = getString(R.string.login_dailog_msg)
        val logOut = R.mipmap.logout
        mImage.setImageResource(logOut)
        popupTitle.isSelected = true
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mCancel.setOnClickListener { dialog.dismiss() }
        // The target depends on the app_name string resource: "Mint", in any case, goes straight
        // to LoginActivity, and any other name goes to DomainActivity. The dialog is dismissed
        // after either screen starts.
        mLogin.setOnClickListener {
            if (!getString(R.string.app_name).equals("Mint", ignoreCase = true)) {
                val mIntent = Intent(this, DomainActivity::class.java)
                startActivity(mIntent)
            } else {
                val mIntent = Intent(this, LoginActivity::class.java)
                startActivity(mIntent)
            }
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * Fetches the investor's client record behind a blocking progress dialog. On status 0 with a
     * result object, it stores the record's appid in the session and passes the record to a
     * follow-up lookup chosen by the session's exchangeNseBseMfu: "1" goes to callAppIInApi, "2"
     * to callBseAppUccApi, and anything else to callMfuCanApi. A non-zero status toasts the
     * server's message.
     */
    fun callClientInfoApi() {
        val mActivity: Activity = this
        // Indeterminate and not cancelable, so the user cannot close it; each listener has to
        // dismiss it.
        val dialog =
            ProgressDialog.show(mActivity, null, null, true, false)
        dialog.setContentView(R.layout.progress_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var mUid = ""
        val reqJson: JSONObject
        var url = ""
        try {
            reqJson = JSONObject()
            // A logged-in broker acts for a client, so the uid comes from the client JSON held in
            // AppApplication; every other case uses the session's own uid.
            mUid = if (mSession?.hasLoging == true) if (mSession?.loginType == "broker") AppApplication.mJsonObjectClient.optString(
                "uid"
            ) else mSession?.uid.toString() else mSession?.uid.toString()
            reqJson.put("uid", mUid)
            // This is a GET request, so the uid travels in the query string as investorUid.
            url = "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.GET_CLIENT_INFO_API + "?investorUid=" + mUid + "&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        } catch (e: Exception) {
            if (!isFinishing && dialog.isShowing) dialog.dismiss()
        }
        // Captured so the log row records the full URL, query included.
        val endPoint = url
        val responseListener =
            Response.Listener<String> { response: String? ->
                dialog.dismiss()
                val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                // The request-body column gets a fixed note because a GET carries its parameters
                // in the URL.
                insertApiData(
                    endPoint,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    timeDate,
                    Config.GET_CLIENT_INFO_API
                )
                try {
                    val mResponseJson = JSONObject(response)
                    val mResultJson = mResponseJson.optJSONObject("result")
                    // A success without a result object does nothing beyond closing the dialog.
                    if (mResponseJson.optInt("status") == 0) {
                        if (mResultJson != null) {
                            mSession?.appId = mResultJson.optString("appid")
                            if (mSession?.exchangeNseBseMfu == "1") {
                                val mAppId = mResultJson.optString("appid")
                                callAppIInApi(mAppId, mResultJson)
                            } else if (mSession?.exchangeNseBseMfu == "2") {
                                callBseAppUccApi(mResultJson.optString("appid"), mResultJson)
                            } else {
                                callMfuCanApi(mResultJson.optString("appid"), mResultJson)
                            }
                        }
                    } else {
                        val mMsg = mResponseJson.optString("message")
                        Toast.makeText(this, mMsg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                dialog.dismiss()
                if (!isFinishing && dialog.isShowing) dialog.dismiss()
                // The error body is read as UTF-8 text; wrapping it in a VolleyError makes the
                // message the raw body, which is then parsed as JSON and its "error" field
                // toasted. A non-JSON body is only printed. An error with no body shows the
                // no_internet toast only for NoConnectionError, and nothing otherwise.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorStringRaw = String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(errorStringRaw)
                    try {
                        val errorJson = JSONObject(errorObj.message)
                        val message = errorJson.optString("error")
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        val clientInfoReq = object : StringRequest(
            Request.Method.GET,
            url,
            responseListener,
            errorListener
        ) {
            // All five requests take their headers from Utils.getHeaders with the session and the
            // same true flag.
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        // Whenever Volley asks this policy to retry, throwing ends the request at once, so a
        // single attempt with a 50000 ms timeout is all it gets and the retry count never leads to
        // another try. A 401 first asks the application to show its session-expired dialog.
        clientInfoReq.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val mCode = error.networkResponse?.statusCode
                if (mCode == 401) {
                    (application as AppApplication).showCommonDailog(this@NfoActivity,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")

                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        })
        val clientInfoQueue = requestQueue()
        clientInfoQueue.add(clientInfoReq)
    }

    /**
     * Looks up the result list for the appid with type=0 and opens onboarding. More than one entry
     * opens SelectOnBoardingUserActivity with the whole response so the user can choose. Exactly
     * one entry opens OnBoardingActivity with that entry, and none or a missing array opens it
     * with the client record from callClientInfoApi. Only this lookup adds the route "normal".
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {//fetch iin for next screen
        val mActivity: Activity = this
        val dialog =
            ProgressDialog.show(mActivity, null, null, true, false)
        dialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val url =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.GET_IIN_BY_APP_ID_API + "?appid=" + mAppId + "&type=0&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        val endPoint = url
        val responseListener =
            Response.Listener<String> { response: String? ->
                dialog.dismiss()
                val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                insertApiData(
                    endPoint,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    timeDate,
                    Config.GET_IIN_BY_APP_ID_API
                )
                try {
                    val mResponseJson = JSONObject(response)
                    val mArray = mResponseJson.optJSONArray("result")
                    if (mResponseJson.optInt("status") == 0) {
                        // Example: a result of [a, b] goes to the selection screen, [a] sends a
                        // alone, and [] or no array sends mClientInfo.
                        if (mArray != null && mArray.length() > 1) {
                            val mIntent =
                                Intent(this, SelectOnBoardingUserActivity::class.java)
                            mIntent.putExtra("result", mResponseJson.toString())
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            startActivity(mIntent)
                        } else {
                            val mIntent = Intent(this, OnBoardingActivity::class.java)
                            if (mArray != null && mArray.length() > 0) mIntent.putExtra(
                                "result",
                                mArray.opt(0).toString()
                            ) else
                                mIntent.putExtra("result", mClientInfo.toString())
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            mIntent.putExtra("route", "normal")
                            startActivity(mIntent)
                        }
                    } else {
                        val mMsg = mResponseJson.optString("message")
                        Toast.makeText(this, mMsg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                if (!isFinishing && dialog != null && dialog.isShowing) dialog.dismiss()
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorStringRaw = String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(errorStringRaw)
                    try {
                        val errorJson = JSONObject(errorObj.message)
                        val message = errorJson.optString("error")
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        val mAppIInRequest = object : StringRequest(
            Request.Method.GET,
            url,
            responseListener,
            errorListener
        ) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        mAppIInRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // There is no 401 check here, unlike callClientInfoApi and callNfoApi; the error still
            // ends the request at the first retry decision.
            override fun retry(error: VolleyError) {
                // an error ends the request, so its listener hears of it
                throw error
            }
        })
        val mQueue = requestQueue()
        mQueue.add(mAppIInRequest)
    }

    /**
     * Handles results the same way as callAppIInApi, but its query carries only type=0 and
     * selectedUser. The empty-result fallback differs: stepNo is removed from the client record
     * and a bseID of false is added to the intent.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mActivity: Activity = this
        val dialog =
            ProgressDialog.show(mActivity, null, null, true, false)
        dialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val url =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        val endPoint = url
        val responseListener =
            Response.Listener<String> { response: String? ->
                dialog.dismiss()
                val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                insertApiData(
                    endPoint,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    timeDate,
                    Config.BSE_GET_UCC_BY_APP_ID_API
                )
                try {
                    val mResponseJson = JSONObject(response)
                    val mArray = mResponseJson.optJSONArray("result")
                    if (mResponseJson.optInt("status") == 0) {
                        if (mArray != null && mArray.length() > 1) {
                            val mIntent =
                                Intent(this, SelectOnBoardingUserActivity::class.java)
                            mIntent.putExtra("result", mResponseJson.toString())
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            startActivity(mIntent)
                        } else {
                            val mIntent = Intent(this, OnBoardingActivity::class.java)
                            if (mArray != null && mArray.length() > 0) mIntent.putExtra(
                                "result",
                                mArray.opt(0).toString()
                            ) else {
                                // JSONObject.remove changes the object passed in, so the caller's
                                // result JSON loses stepNo as well.
                                mClientInfo.remove("stepNo")
                                mIntent.putExtra("result", mClientInfo.toString())
                                mIntent.putExtra("bseID", false)
                            }
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            startActivity(mIntent)
                        }
                    } else {
                        val mMsg = mResponseJson.optString("message")
                        Toast.makeText(this, mMsg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                if (!this.isFinishing && dialog.isShowing) dialog.dismiss()
                // Unlike callAppIInApi, every error without a response body shows the no_internet
                // toast, whether or not it is a NoConnectionError.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorStringRaw = String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(errorStringRaw)
                    try {
                        val errorJson = JSONObject(errorObj.message)
                        val message = errorJson.optString("error")
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show() else Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        val mAppIInRequest = object : StringRequest(
            Request.Method.GET,
            url,
            responseListener,
            errorListener
        ) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        mAppIInRequest.setRetryPolicy(object : RetryPolicy {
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
        })
        val mQueue = requestQueue()
        mQueue.add(mAppIInRequest)
    }

    /**
     * Mirrors callBseAppUccApi with MFU_GET_CAN_BY_APP_ID_API, minus the stepNo removal and the
     * bseID extra, and its responses are not written to the API log.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mActivity: Activity = this
        val dialog =
            ProgressDialog.show(mActivity, null, null, true, false)
        dialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val url =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.MFU_GET_CAN_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        val responseListener =
            Response.Listener<String> { response: String? ->
                dialog.dismiss()
                try {
                    val mResponseJson = JSONObject(response)
                    val mArray = mResponseJson.optJSONArray("result")
                    if (mResponseJson.optInt("status") == 0) {
                        if (mArray != null && mArray.length() > 1) {
                            val mIntent =
                                Intent(this, SelectOnBoardingUserActivity::class.java)
                            mIntent.putExtra("result", mResponseJson.toString())
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            startActivity(mIntent)
                        } else {
                            val mIntent = Intent(this, OnBoardingActivity::class.java)
                            if (mArray != null && mArray.length() > 0) mIntent.putExtra(
                                "result",
                                mArray.opt(0).toString()
                            ) else mIntent.putExtra("result", mClientInfo.toString())
                            mIntent.putExtra(
                                "domain_name",
                                mSession?.userBrokerDomain
                            )
                            startActivity(mIntent)
                        }
                    } else {
                        val mMsg = mResponseJson.optString("message")
                        Toast.makeText(this, mMsg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                if (!isFinishing && dialog.isShowing) dialog.dismiss()
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorStringRaw = String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(errorStringRaw)
                    try {
                        val errorJson = JSONObject(errorObj.message)
                        val message = errorJson.optString("error")
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show() else Toast.makeText(
                    this,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        val mAppIInRequest = object : StringRequest(
            Request.Method.GET,
            url,
            responseListener,
            errorListener
        ) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        mAppIInRequest.setRetryPolicy(object : RetryPolicy {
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
        })
        val mQueue = requestQueue()
        mQueue.add(mAppIInRequest)
    }

    /**
     * Builds the page URL from four cases: a broker domain or, when it is empty, a fixed demo
     * host, crossed with logged in or not. Only logged-in URLs use the full scheme-list endpoint
     * and append selectedUser; logged-out URLs use the open-list endpoint. Every query sorts by
     * schemeGroupName ascending with a page size of 20, which the scroll listener's divisor relies
     * on.
     */
    private fun callNfoApi(page: Int) {
        mCurrentPageNo = page
        val url: String
        // Page 1 shows the full-screen shimmer placeholder; later pages keep the list on screen
        // and show only the bottom loading indicator.
        if (page > 1) {
            binding.contentLoading.clLoadingNfo.visibility = View.VISIBLE
            binding.contentLoading.loadNfo.smoothToShow()
            binding.shimmerViewContainerNfo.stopShimmerAnimation()
            binding.shimmerViewContainerNfo.visibility = View.GONE
        } else {
            binding.contentLoading.clLoadingNfo.visibility = View.GONE
            binding.contentLoading.loadNfo.smoothToHide()
            binding.shimmerViewContainerNfo.startShimmerAnimation()
            binding.shimmerViewContainerNfo.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(mSession!!.userBrokerDomain)) {
            url = if (!mSession!!.hasLoging) {
                "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_NFO_SCHEME_OPEN_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=" + page
            } else {
                "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_NFO_SCHEME_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=" + page + "&selectedUser=" + Utils.getSelectedUserObject(
                    mSession
                )
            }
        } else {
            url = if (!mSession!!.hasLoging) {
                "https://demo" + mSession!!.hostingPath + Config.GET_NFO_SCHEME_OPEN_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=" + page
            } else {
                "https://demo" + mSession!!.hostingPath + Config.GET_NFO_SCHEME_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=" + page + "&selectedUser=" + Utils.getSelectedUserObject(
                    mSession
                )
            }
        }
        val responseListener =
            Response.Listener<String> { response: String? ->
                loading = false
                binding.shimmerViewContainerNfo.stopShimmerAnimation()
                binding.shimmerViewContainerNfo.visibility = View.GONE
                binding.contentLoading.clLoadingNfo.visibility = View.GONE
                binding.contentLoading.loadNfo.smoothToHide()
                try {
                    val mResponseJson = JSONObject(response)
                    val mResponseString = mResponseJson.toString()
                    val timeDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                    // The endpoint column records GET_NFO_SCHEME_LIST_API for both the logged-in
                    // and the open-list URL.
                    insertApiData(
                        url,
                        "GET REQUEST URL",
                        mResponseString,
                        timeDate,
                        Config.GET_NFO_SCHEME_LIST_API
                    )
                    // On status 0, result.data's objects are appended, while a missing result or
                    // data array adds nothing. The empty-state text then follows the accumulated
                    // list, so an empty later page leaves earlier items on screen.
                    if (mResponseJson.optInt("status") == 0) {
                        val mResultJson = mResponseJson.optJSONObject("result")
                        var mArray: JSONArray? = null
                        if (mResultJson != null) mArray = mResultJson.optJSONArray("data")
                        if (mArray != null) for (i in 0 until mArray.length()) {
                            val mTopFundJson = mArray.getJSONObject(i)
                            mNfoList.add(mTopFundJson)
                        }
                        if (mNfoList.size > 0) {
                            // The adapter receives the whole accumulated list each time, not just
                            // the new page.
                            mNfoAdapter.setAdapter(mNfoList)
                            binding.tvNoNfo.visibility = View.GONE
                        } else binding.tvNoNfo.visibility = View.VISIBLE
                    } else {
                        // A non-zero status shows the empty-state text and a snackbar even when
                        // earlier pages are already listed.
                        binding.tvNoNfo.visibility = View.VISIBLE
                        val mMsg = mResponseJson.optString("message")
                        UtilityKotlin.onSnackFailure(binding.rvNfo, mMsg, this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                loading = false
                // Rolling back lets the paging check match again. If page 2 fails with 20 items
                // loaded, mCurrentPageNo returns to 1, 20/20 = 1 matches, and the next downward
                // scroll at the end asks for page 2 again. A failed page 1 is not re-requested by
                // scrolling, since 0 items give 0.
                if (page > 1) mCurrentPageNo = page - 1
                binding.shimmerViewContainerNfo.stopShimmerAnimation()
                binding.shimmerViewContainerNfo.visibility = View.GONE
                binding.contentLoading.clLoadingNfo.visibility = View.GONE
                binding.contentLoading.loadNfo.smoothToHide()
                // With a body, the empty-state text is shown and the JSON "error" field goes to a
                // snackbar. NoConnectionError shows the no_internet snackbar without touching the
                // empty-state text, and any other error only resets the loaders.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    binding.tvNoNfo.visibility = View.VISIBLE
                    val errorStringRaw = String(
                        error.networkResponse.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(errorStringRaw)
                    try {
                        val errorJson = JSONObject(errorObj.message)
                        val message = errorJson.optString("error")
                        UtilityKotlin.onSnackFailure(binding.rvNfo, message, this)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    val message = resources.getString(R.string.no_internet)
                    UtilityKotlin.onSnackFailure(binding.rvNfo, message, this)
                }
            }
        val topRequest = object : StringRequest(
            Request.Method.GET,
            url,
            responseListener,
            errorListener
        ) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        // The same single-attempt policy as callClientInfoApi, including the session-expired
        // dialog on a 401.
        topRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val mCode = error.networkResponse?.statusCode
                if (mCode == 401) {
                    (application as AppApplication).showCommonDailog(this@NfoActivity,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")

                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        })
        val mQueue = requestQueue()
        mQueue.add(topRequest)
    }
}
