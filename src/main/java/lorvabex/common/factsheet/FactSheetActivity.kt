/*
 * Shows the factsheet for one fund scheme, identified by the "schemeId" extra. On create it queues
 * two Volley requests on a shared queue. The first returns the scheme details: NAV, trailing
 * returns, risk ratios, calendar returns and holdings. The second returns a NAV series starting
 * 120 months back, which is kept in mJSONArrayFiveYearMonthScheme. The 1Y/3Y/5Y/Max buttons filter
 * that cached series by a cut-off date and redraw the line chart without any network call. They
 * also set mFromDate, which the PDF download sends after Dexter grants storage permissions; the
 * PDF bytes come from a separate queue, are saved under the public Downloads folder, and a dialog
 * offers to view or share them. The invest buttons route by the selected exchange to a profile
 * screen, except that leads on exchange "2" go through a chain: client info, then an IIN/UCC/CAN
 * lookup, then onboarding.
 */
package lorvabex.common.factsheet

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.squareup.picasso.Picasso
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityFactSheetBinding

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.piechart.data.FactSheetMarkerView
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Owns two Volley queues: mRequestQueue, created in onCreate for every JSON call, and
 * mPdfRequestQueue, created on the first PDF download; onDestroy stops both.
 */
class FactSheetActivity : AppCompatActivity() {
    /**
     * Ends up as the intent's extras (see initializer), so the profile intents built in
     * onInvestNowClick carry every extra this screen received plus the "type" and route keys
     * written into it.
     */
    private lateinit var mBundle: Bundle
    /**
     * Comes from the "schemeId" extra and falls back to "" when absent; it is sent as schemeId in
     * the detail URL and as schid in the graph and PDF URLs.
     */
    private var mSchemeId: String = ""
    /**
     * Read only as the title of the PDF dialog; empty when the "SchemeName" extra is missing.
     */
    private var mSchemeName: String = ""
    /**
     * Set in initializer; most request builders dereference it with !!, so nothing that builds a
     * URL may run before initializer.
     */
    var mSession: AppSession? = null
    var mRequestCount: Int = 0
    /**
     * Both adapters are lateinit and are filled from response callbacks, so onCreate creates them
     * before either request is queued.
     */
    private lateinit var mFactSheetCalendarAdapter: FactSheetCalendarReturnAdapter
    private lateinit var mFactSheetHoldingAdapter: FactSheetHoldingAdapter
    private lateinit var binding: ActivityFactSheetBinding
    /**
     * Starts 60 months back, as the graph opens on five years. Only the PDF request reads it, and
     * every range button replaces it.
     */
    var mFromDate: String = UtilityKotlin.getDataByDuration(60)
    /**
     * Replaced with a fresh FactSheetMarkerView on every setLineGraph call, that is, once per
     * range change.
     */
    private var mMarkerView: FactSheetMarkerView? = null
    /**
     * Opened in initializer and used only by insertApiData, which logs raw requests and responses.
     */
    private var db: ApiDataBase? = null
    private var mFactSheetObject: JSONObject? = null
    /**
     * Starts as an empty array, so a range button pressed before the graph response arrives
     * filters nothing and draws an empty chart; the graph response replaces it with the "data"
     * array, or with a new empty array when that key is missing.
     */
    private var mJSONArrayFiveYearMonthScheme = JSONArray()
    /**
     * Created first in onCreate, because the two requests queued later in onCreate and every
     * invest-flow request are added to it.
     */
    private lateinit var mRequestQueue: RequestQueue
    /**
     * Stays null until the first download; it is built with HurlStack and kept apart from
     * mRequestQueue.
     */
    private var mPdfRequestQueue: RequestQueue? = null

    /**
     * Builds one ApiDataModel tagged "Factsheet" and stores it. It is called by the client-info,
     * IIN, UCC and detail responses; the MFU CAN, graph and PDF responses do not log.
     */
    private fun insertApiData(
        apiURl: String,
        request: String,
        response: String,
        insDate: String,
        function: String
    ) {
        val apiModel = ApiDataModel(
            apiURl,
            request,
            response,
            "Factsheet",
            insDate,
            function
        )
        // Hands the insert to the diskIO() executor rather than running it inside the response
        // callback; db!! is evaluated when that task runs, so initializer must already have set
        // db.
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(apiModel)
        }
    }

    /**
     * Order matters here. The queue must exist before any request is queued. The binding must
     * exist before initializer touches btnInvestNow. Both adapters must exist before responses can
     * reach them. Listeners are attached last, after the toolbar and lists are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRequestQueue = Volley.newRequestQueue(this)
        // Inflates the layout and returns the generated binding through which every view in this
        // class is reached.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fact_sheet)
        initializer()
        setUpToolBar()
        setCalendarAdapter()
        setHoldingAdapter()
        // The detail and graph requests go out back to back and may answer in either order. Both
        // land on the same default: the detail response highlights 5Y and the graph response draws
        // 60 months, which matches mFromDate's starting value.
        callGetFactSheetDataApi(mSchemeId)
        callGetFactSheetGraphDataApi(mSchemeId)
        setListener()
        // Depends only on session data already stored, so the footer visibility is settled before
        // either response arrives.
        checkForInvestment()
    }

    /**
     * Stops both queues before the superclass teardown so their dispatchers do not keep running
     * once the activity is destroyed; the PDF queue is stopped only if a download created it.
     */
    override fun onDestroy() {
        mRequestQueue.stop()
        mPdfRequestQueue?.stop()
        super.onDestroy()
    }

    /**
     * Shows the invest footer only when the session's allowedFeatures JSON grants the feature tied
     * to the current exchange: feature1017 for "1", feature1021 for "2", feature1024 for "3". For
     * example, data [{"feature1021":...}] with exchange "2" shows it, while the same data with
     * exchange "1" hides it. A null or empty string leaves the footer as laid out, and malformed
     * JSON is caught and also leaves it unchanged.
     */
    private fun checkForInvestment() {
        if (mSession?.allowedFeatures != null) {
            if (!TextUtils.isEmpty(mSession?.allowedFeatures)) {
                try {
                    val jsonObject = JSONObject(mSession?.allowedFeatures!!)
                    // A missing "data" array gives null, so the loop below runs zero times, found
                    // stays false and the footer is hidden.
                    val mData = jsonObject.optJSONArray("data")
                    var found = false
                    for (i in 0 until (mData?.length() ?: 0)) {
                        // Each entry is checked for all three keys; the first key that matches the
                        // session's exchange value ends the loop through break.
                        if (mData.optJSONObject(i).has("feature1017")) {
                            if (mSession?.exchangeNseBseMfu.equals("1", true)) {
                                found = true
                                break
                            }
                        }
                        if (mData.optJSONObject(i).has("feature1021")) {
                            if (mSession?.exchangeNseBseMfu.equals("2", true)) {
                                found = true
                                break
                            }
                        }
                        if (mData.optJSONObject(i).has("feature1024")) {
                            if (mSession?.exchangeNseBseMfu.equals("3", true)) {
                                found = true
                                break
                            }
                        }
                    }
                    // Runs only after the whole array has been scanned without a match, or after a
                    // break on a match, so one matching entry is enough to show the footer.
                    if (found)
                        binding.llFooterInvest.visibility = View.VISIBLE
                    else
                        binding.llFooterInvest.visibility = View.GONE
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setListener() {
        // Each range button does three things: it stores a start date for a later PDF request,
        // redraws the chart from the cached series, and restyles the four buttons. No request is
        // sent.
        binding.tv1Yr.setOnClickListener {
            UtilityKotlin.getDataByDuration(12)
            // The PDF download reads this value later, so the range chosen last is the one the PDF
            // asks for.
            mFromDate = UtilityKotlin.getDataByDuration(12)
            // Filters the cached 120-month series down to entries no older than 12 months from now
            // and redraws the chart.
            getDataByDuration(12)
            on1YearSelect()
        }
        binding.tv3Yr.setOnClickListener {
            UtilityKotlin.getDataByDuration(36)
            mFromDate = UtilityKotlin.getDataByDuration(36)
            getDataByDuration(36)
            on3YearSelect()
        }
        binding.tv5Yr.setOnClickListener {
            UtilityKotlin.getDataByDuration(60)
            mFromDate = UtilityKotlin.getDataByDuration(60)
            getDataByDuration(60)
            on5YearSelect()
        }
        // Max sets a fixed PDF start date and draws the 120 months fetched.
        binding.tvMaxYear.setOnClickListener {
            // Sends a fixed early start date to the PDF endpoint rather than one computed from
            // today.
            mFromDate = "1990-01-01"
            // Passes 120, the same span the graph request asks for, so the filter keeps every
            // cached point.
            getDataByDuration(120)
            onMaxSelect()
        }
        // The download waits for storage permissions; the PDF request starts only from the
        // permission callback.
        binding.toolbarOnBoard.ivFactsheetDownload.setOnClickListener {
            requestStoragePermission()
        }
        // The footer and the button share one handler, so both follow the same login and exchange
        // routing.
        binding.llFooterInvest.setOnClickListener {
            onInvestNowClick()
        }
        binding.btnInvestNow.setOnClickListener {
            onInvestNowClick()
        }
    }

    fun callClientInfoApi() {
        // Not cancelable (last argument false), so every success and error path below has to
        // dismiss it; the custom layout replaces the default spinner.
        val progressDialog = ProgressDialog.show(this, null, null, true, false);
        progressDialog.setContentView(R.layout.progress_layout)
        // Clears the window background so only the custom progress layout shows.
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Starts empty and is filled inside the try; the request below is queued with whatever
        // value it holds.
        var mRequestURL = "";
        try {
            val jsonObject = JSONObject()
            // Chooses which uid goes in the query. A broker login takes the uid of the client
            // picked in AppApplication.mJsonObjectClient; an investor login, or no login at all,
            // takes the session's own uid.
            val uid = if (mSession?.hasLoging == true) {
                if (mSession?.loginType == "broker") {
                    AppApplication.mJsonObjectClient.optString("uid")
                } else {
                    mSession?.uid.toString()
                }
            } else {
                mSession?.uid.toString()
            }
            jsonObject.put("uid", uid)
            // GET request with every parameter in the query string, which is why the log entry
            // records "GET API CONTAINS REQUEST IN URL" instead of a body.
            mRequestURL = "https://" + mSession?.userBrokerDomain +
                    mSession?.hostingPath + Config.GET_CLIENT_INFO_API +
                    "?investorUid=" + uid + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        } catch (e: Exception) {
            // Runs only if building the URL throws; the isFinishing check avoids touching a dialog
            // whose window is going away.
            if (!isFinishing && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }

        val request = ClientInfoStringRequest(mRequestURL, this, { s ->
            progressDialog.dismiss()
            // The response is logged before it is parsed, so even a reply that fails JSON parsing
            // is kept in the API log.
            val dateAndTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            insertApiData(
                mRequestURL,
                "GET API CONTAINS REQUEST IN URL",
                s,
                dateAndTime,
                Config.GET_CLIENT_INFO_API
            )
            try {
                val jsonObject = JSONObject(s)
                val result = jsonObject.optJSONObject("result")
                // Status 0 is success; a successful reply without a "result" object does nothing
                // and leaves the user where they are.
                if (jsonObject.optInt("status") == 0) {
                    if (result != null) {
                        // appid is stored in the session before the follow-up lookup.
                        // The selected exchange picks that lookup: "1" for IIN, "2" for BSE UCC,
                        // anything else for MFU.
                        mSession?.appId = result.optString("appid")
                        if (Utils.getSelectedExchange(mSession) == "1") {
                            callAppIInApi(result.optString("appid"), result)
                        } else if (Utils.getSelectedExchange(mSession) == "2") {
                            callBseAppUccApi(result.optString("appid"), result)
                        } else {
                            callMfuCanApi(result.optString("appid"), result)
                        }
                    }
                } else {
                    // A non-zero status shows the server's "message" text as a long toast.
                    Toast.makeText(
                        this,
                        jsonObject.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                progressDialog.dismiss()
                // Dismisses the dialog again only while the activity is still running and the
                // dialog is still on screen.
                if (!isFinishing && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                // When the server sent an error body, the code tries to show its "error" field.
                // Without a body, only a NoConnectionError gives feedback; timeouts and other
                // errors close the dialog silently.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    // Wrapping the body in a VolleyError and reading its message gives back the
                    // same text, which is then parsed as JSON.
                    jsonError = VolleyError(jsonError).message!!
                    try {
                        // A body that is not JSON lands in the catch below and no toast is shown.
                        val jsonObject = JSONObject(jsonError)
                        Toast.makeText(
                            this,
                            jsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })

        // Gives each attempt a 50,000 ms socket timeout. Volley passes retryable failures to
        // retry(), and this retry() always rethrows, so there is no second attempt. The retry
        // count returned here is not used to allow retries.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Volley routes 401 responses through retry(), which makes this the place where an
            // expired session is noticed. The dialog is shown before the rethrow, and the error
            // listener then runs as well.
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApplication = application as AppApplication
                    mApplication.showCommonDailog(
                        this@FactSheetActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // Uses the shared queue, so onDestroy's stop also covers this call.
        mRequestQueue.add(request)
    }

    /**
     * Looks up IIN records for the appid from client info. With more than one record, the picker
     * screen gets the whole response. With exactly one, OnBoardingActivity gets that record. With
     * none, or no array, it gets the client-info result instead. For example, result [a, b] opens
     * SelectOnBoardingUserActivity, while result [a] opens onboarding with a.
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(
            this@FactSheetActivity,
            null,
            null,
            true,
            false
        )
        // Same non-cancelable progress pattern as callClientInfoApi, so each callback path
        // dismisses it.
        mProgressDialog.setContentView(R.layout.progress_layout)
        // The transparent background is applied only on KitKat and later; on older versions the
        // dialog keeps its default window background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
        // Unlike the UCC and CAN lookups, this URL carries the appid itself; type is fixed at 0.
        val mAppIInUrl =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath +
                    Config.GET_IIN_BY_APP_ID_API + "?appid=" + mAppId + "&type=0" +
                    "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = AppIInStringRequest(mAppIInUrl, this@FactSheetActivity, { s ->
            mProgressDialog.dismiss()
            // Logged under GET_IIN_BY_APP_ID_API before parsing, like the client-info response.
            val dateAndTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            insertApiData(
                mAppIInUrl,
                "GET API CONTAINS REQUEST IN URL",
                s,
                dateAndTime,
                Config.GET_IIN_BY_APP_ID_API
            )
            try {
                val jsonObject = JSONObject(s)
                val mIIn = jsonObject.optJSONArray("result")
                if (jsonObject.optInt("status") == 0) {
                    // More than one record opens the picker screen, which gets the full JSON
                    // response so it can list the records.
                    if (mIIn != null && mIIn.length() > 1) {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            SelectOnBoardingUserActivity::class.java
                        )
                        mIntent.putExtra("result", jsonObject.toString())
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        startActivity(mIntent)
                    } else {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            OnBoardingActivity::class.java
                        )
                        // Exactly one record goes through as a single JSON object string; an empty
                        // or missing array falls back to the client-info object passed in.
                        if (mIIn != null && mIIn.length() > 0) {
                            mIntent.putExtra("result", mIIn.opt(0).toString())
                        } else {
                            mIntent.putExtra("result", mClientInfo.toString())
                        }
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        // Only this lookup sends route "normal" to OnBoardingActivity; the UCC and
                        // CAN branches send no route extra.
                        mIntent.putExtra("route", "normal")
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(
                        this@FactSheetActivity,
                        jsonObject.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                if (!isFinishing && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                // A server error body has its "error" field toasted. A NoConnectionError gives the
                // no-internet toast. Any other failure only dismisses the dialog.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    jsonError = VolleyError(jsonError).message!!
                    try {
                        val jsonObject = JSONObject(jsonError)
                        Toast.makeText(
                            this@FactSheetActivity,
                            jsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FactSheetActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        // The retry behavior comes from AppIInRetryPolicy rather than an inline policy like those
        // in the other request builders.
        val socketTimeout = AppIInRetryPolicy()
        request.retryPolicy = socketTimeout
        // Reuses the activity's queue instead of creating one per call.
        val requestQueue = mRequestQueue
        requestQueue.add(request)
    }

    /**
     * Same three-way branch as callAppIInApi, but the URL carries only type=0 and selectedUser;
     * the mAppId argument is not placed in it.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(
            this@FactSheetActivity,
            null,
            null,
            true,
            false
        )
        mProgressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
        // The lookup is keyed by the selected user alone, since no appid goes into the query.
        val mAppIInUrl =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath +
                    Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0" +
                    "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = BseAppUccStringRequest(mAppIInUrl, this@FactSheetActivity, { s ->
            mProgressDialog.dismiss()
            val dateAndTime = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
            insertApiData(
                mAppIInUrl,
                "GET API CONTAINS REQUEST IN URL",
                s,
                dateAndTime,
                Config.BSE_GET_UCC_BY_APP_ID_API
            )
            try {
                val jsonObject = JSONObject(s)
                val mUcc = jsonObject.optJSONArray("result")
                if (jsonObject.optInt("status") == 0) {
                    // More than one UCC record opens the picker with the whole response, just as
                    // in the IIN flow.
                    if (mUcc != null && mUcc.length() > 1) {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            SelectOnBoardingUserActivity::class.java
                        )
                        mIntent.putExtra("result", jsonObject.toString())
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        startActivity(mIntent)
                    } else {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            OnBoardingActivity::class.java
                        )
                        // A single record goes to onboarding. With none, the client-info object is
                        // sent instead, with its stepNo removed and bseID set to false.
                        if (mUcc != null && mUcc.length() > 0) {
                            mIntent.putExtra("result", mUcc.opt(0).toString())
                        } else {
                            // remove() changes the JSONObject that callClientInfoApi passed in,
                            // not a copy of it.
                            mClientInfo.remove("stepNo")
                            mIntent.putExtra("result", mClientInfo.toString())
                            mIntent.putExtra("bseID", false)
                        }
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(
                        this@FactSheetActivity,
                        jsonObject.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                if (!isFinishing && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    jsonError = VolleyError(jsonError).message!!
                    try {
                        val jsonObject = JSONObject(jsonError)
                        Toast.makeText(
                            this@FactSheetActivity,
                            jsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FactSheetActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Here any failure without a body or connection error, such as a timeout, also
                    // shows the no-internet toast; the IIN and client-info handlers stay silent in
                    // that case.
                    Toast.makeText(
                        this@FactSheetActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        val socketTimeout = BseAppUccRetryPolicy()
        request.retryPolicy = socketTimeout
        val requestQueue = mRequestQueue
        requestQueue.add(request)
    }

    /**
     * CAN lookup for the MFU exchange; it branches like the UCC flow but writes no API log entry
     * and leaves the client-info object unchanged.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(
            this@FactSheetActivity,
            null,
            null,
            true,
            false
        )
        mProgressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
        // Carries only type=0 and selectedUser, like the UCC URL; mAppId is not used.
        val mAppIInUrl =
            "https://" + mSession?.userBrokerDomain + mSession?.hostingPath +
                    Config.MFU_GET_CAN_BY_APP_ID_API + "?type=0" +
                    "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = MfuCanStringRequest(mAppIInUrl, this@FactSheetActivity, { s ->
            mProgressDialog.dismiss()
            // Parsing starts at once, because this response is not logged to the database.
            try {
                val jsonObject = JSONObject(s)
                val mCan = jsonObject.optJSONArray("result")
                if (jsonObject.optInt("status") == 0) {
                    if (mCan != null && mCan.length() > 1) {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            SelectOnBoardingUserActivity::class.java
                        )
                        mIntent.putExtra("result", jsonObject.toString())
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        startActivity(mIntent)
                    } else {
                        val mIntent = Intent(
                            this@FactSheetActivity,
                            OnBoardingActivity::class.java
                        )
                        // A single CAN record is passed on; an empty or missing array sends the
                        // client-info result unchanged and with no extra flags.
                        if (mCan != null && mCan.length() > 0) {
                            mIntent.putExtra("result", mCan.opt(0).toString())
                        } else {
                            mIntent.putExtra("result", mClientInfo.toString())
                        }
                        mIntent.putExtra("domain_name", mSession?.userBrokerDomain)
                        startActivity(mIntent)
                    }
                } else {
                    Toast.makeText(
                        this@FactSheetActivity,
                        jsonObject.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                if (!isFinishing && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    jsonError = VolleyError(jsonError).message!!
                    try {
                        val jsonObject = JSONObject(jsonError)
                        Toast.makeText(
                            this@FactSheetActivity,
                            jsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FactSheetActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // As in the UCC flow, failures without a body that are not connection errors
                    // fall through to the no-internet toast.
                    Toast.makeText(
                        this@FactSheetActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        val socketTimeout = MfuCanRetryPolicy()
        request.retryPolicy = socketTimeout
        val requestQueue = mRequestQueue
        requestQueue.add(request)
    }


    /**
     * Needs mSession set (it uses !!); a user who is not logged in gets the login dialog instead.
     * Otherwise the exchange picks the target: "1" NSE profile, "2" BSE profile or the lead chain,
     * "3" MFU profile, "0" a refusal toast. Any other value does nothing.
     */
    private fun onInvestNowClick() {
        if (mSession!!.hasLoging) {
            // Reads the exchange through Utils.getSelectedExchange, whereas checkForInvestment
            // reads mSession.exchangeNseBseMfu directly.
            val mExchange = Utils.getSelectedExchange(mSession)
            when (mExchange) {
                "1" -> {
                    // The bundle is the incoming extras with two keys added, so the profile screen
                    // also receives schemeId, SchemeName and any other extra this screen got.
                    val mNseIntent = Intent(this, NseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "factsheet")
                    mNseIntent.putExtras(mBundle)
                    startActivity(mNseIntent)
                }
                "2" -> {
                    // A lead (lead equals "1", ignoring case) on this exchange has no BSE profile
                    // screen to open; it goes through client info and the UCC lookup to onboarding
                    // instead.
                    if (mSession?.lead.equals("1", true)) {
                        callClientInfoApi()
                    } else {
                        val mBseIntent = Intent(this, BseProfileActivity::class.java)
                        mBundle.putString("type", "investmentProfile")
                        mBundle.putString("transactionRoute", "factsheet")
                        mBseIntent.putExtras(mBundle)
                        startActivity(mBseIntent)
                    }
                }
                "3" -> {
                    val mMfuIntent = Intent(this, MfuProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    // The MFU screen gets its route under the key "mfutransactionRoute"; the NSE
                    // and BSE screens get "transactionRoute".
                    mBundle.putString("mfutransactionRoute", "factsheet")
                    mMfuIntent.putExtras(mBundle)
                    startActivity(mMfuIntent)
                }
                "0" -> {
                    // Exchange "0" means profile creation is blocked; the message is a fixed
                    // literal, not a string resource.
                    Toast.makeText(this, "Profile Creation not allowed. Please contact Administrator", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            // Passes this activity as the dialog's context.
            showLoginDialog(this)
        }
    }

    /**
     * Must run after setContentView, because it changes btnInvestNow's visibility, and before
     * anything that reads db, mSession, mSchemeId or mBundle.
     */
    private fun initializer() {
        // Both the database and the session are fetched through getInstance, here with the
        // application context for the database and the activity for the session.
        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this@FactSheetActivity)
        mBundle = Bundle()
        // Route "noInv" (any case) hides the invest button, any other route value shows it, and no
        // route extra leaves the layout's own visibility.
        if (intent.hasExtra("route")) {
            val equals = intent.getStringExtra("route").equals("noInv", true)
            if (equals) {
                binding.btnInvestNow.visibility = View.GONE
            } else {
                binding.btnInvestNow.visibility = View.VISIBLE
            }
        }
        // The activity must be started with at least one extra; otherwise the !! throws here and
        // the screen fails during onCreate.
        mBundle = intent.extras!!
        // A missing "schemeId" gives "", which still goes into all three request URLs as an empty
        // parameter.
        mSchemeId = if (intent.hasExtra("schemeId")) {
            intent.getStringExtra("schemeId")!!
        } else {
            ""
        }
        // A missing "SchemeName" leaves the PDF dialog title empty.
        mSchemeName = if (intent.hasExtra("SchemeName")) {
            intent.getStringExtra("SchemeName")!!
        } else {
            ""
        }
    }

    /**
     * Returns the default display's full width in pixels through the older Display.width getter;
     * the calendar adapter receives this value when it is created.
     */
    private fun getDisplayWidth(): Int {
        val width: Int
        val display = windowManager.defaultDisplay
        width = display.width
        return width
    }

    private fun setUpToolBar() {
        // The download icon is hidden in the toolbar layout by default and is shown only on this
        // screen.
        binding.toolbarOnBoard.ivFactsheetDownload.visibility = View.VISIBLE
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.factsheet_name)
        // Back in the toolbar behaves like the system back action.
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener { onBackPressed() }
    }

    private fun setCalendarAdapter() {
        // Calendar returns scroll sideways, one item per period in the server's order.
        binding.rvCalendarReturns.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets the display width when it is built and the data later, through
        // setAdapter in the detail response.
        mFactSheetCalendarAdapter = FactSheetCalendarReturnAdapter(this, getDisplayWidth())
        binding.rvCalendarReturns.adapter = mFactSheetCalendarAdapter
    }

    /**
     * Holdings list: vertical, filled by updateTopHolding with the first six or all rows.
     */
    private fun setHoldingAdapter() {
        binding.rvTopHolding.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mFactSheetHoldingAdapter = FactSheetHoldingAdapter(this)
        binding.rvTopHolding.adapter = mFactSheetHoldingAdapter
        // With nested scrolling off, the list does not take scroll gestures itself, so a scrolling
        // parent moves it together with the rest of the page.
        binding.rvTopHolding.isNestedScrollingEnabled = false
    }

    /**
     * Fills the detail views from the "data" object. Each text field is set only when its value is
     * neither empty nor the text "null", which is what optString returns for a missing key or a
     * JSON null; views for skipped fields keep the layout's text. Calendar returns and holdings go
     * to their adapters at the end.
     */
    private fun setUpFactSheetUiData(mFactSheetData: JSONObject) {
        //region Declaration and Assignment Section
        mFactSheetObject = mFactSheetData
        // Highlights 5Y so the buttons agree with the 60-month chart the graph response draws by
        // default.
        on5YearSelect()
        // Server key is spelled "calenderReturn"; a different spelling gives null and the calendar
        // section is skipped.
        val mCalenderArray = mFactSheetData.optJSONArray("calenderReturn")
        val mTopHoldingArray = mFactSheetData.optJSONArray("holdings")
        // Without a "holdings" array the View more link keeps its layout visibility and the list
        // gets nothing.
        if (mTopHoldingArray != null) {
            // View more appears when there are more than the six holdings shown.
            if (mTopHoldingArray.length() > 6) {
                // For example, 10 holdings show the link and the first 6 rows; exactly 6 hide it.
                binding.tvViewMore.visibility = View.VISIBLE
            } else {
                binding.tvViewMore.visibility = View.GONE
            }
        }
        val mTopHoldingList = ArrayList<JSONObject>()
        val mInvestmentsCalenderList = ArrayList<JSONObject>()

        // A usable "name" controls both the logo and the title, although the logo path is built
        // from "fundName".
        if (!TextUtils.isEmpty(mFactSheetData.optString("name")) && !mFactSheetData.optString("name")
                .equals("null", true)
        ) {
            // The logo file name is the fund name with every "&" removed and then every whitespace
            // character removed, so "Alpha & Beta Fund" becomes "AlphaBetaFund".
            var imageUrl =
                "https://www.fund-logos.example/cloud_images/logo/Funds/" + mFactSheetData.optString("fundName") + ".png"
            if (imageUrl.contains("&")) {
                imageUrl = imageUrl.replace("&", "")
            }
            val string = imageUrl.replace("\\s".toRegex(), "")
            // If the image cannot be loaded, Picasso shows the app logo instead.
            Picasso.with(this).load(string).error(R.mipmap.app_logo_secondry)
                .into(binding.ivSchemeFactsheet)
            binding.tvFactsheetSchemeName.text = mFactSheetData.optString("name")
            // Selecting the title lets a marquee ellipsize setting in the layout scroll a long
            // name.
            binding.tvFactsheetSchemeName.isSelected = true
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("navDate")) && !mFactSheetData.optString("navDate")
                .equals("null", true)
        ) {
            val mNavDate = mFactSheetData.optString("navDate")
            // NAV date goes through formatApiStringDate and gets a leading separator so it can sit
            // beside the NAV value.
            val mNavDateLabel = "| NAV as on " + UtilityKotlin.formatApiStringDate(mNavDate)
            binding.textView34.text = mNavDateLabel
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("currentNAV")) && !mFactSheetData.optString("currentNAV")
                .equals("null", true)
        ) {
            // Shows the currency string, a space and the NAV exactly as the server sent it,
            // without rounding.
            binding.textView32.text = if (!TextUtils.isEmpty(
                    resources.getString(R.string.Rs) + " " + mFactSheetData.optString(
                        "currentNAV"
                    )
                )
            ) resources.getString(R.string.Rs) + " " + mFactSheetData.optString("currentNAV") else ""
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("corpus")) && !mFactSheetData.optString("corpus")
                .equals("null", true)
        ) {
            // Corpus, category, expense ratio, benchmark, fund manager and exit load are shown
            // exactly as received, with no formatting.
            binding.tvCorpusValue.text = mFactSheetData.optString("corpus")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("category")) && !mFactSheetData.optString("category")
                .equals("null", true)
        ) {
            binding.tvCatValue.text = mFactSheetData.optString("category")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("expenseRatio")) && !mFactSheetData.optString("expenseRatio")
                .equals("null", true)
        ) {
            binding.tvExpValue.text = mFactSheetData.optString("expenseRatio")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("factSheetDate")) && !mFactSheetData.optString("factSheetDate")
                .equals("null", true)
        ) {
            val mFactSheetDate = mFactSheetData.optString("factSheetDate")
            // The holdings date is formatted the same way as the NAV date.
            val mFactSheetDateLabel = "As on " + UtilityKotlin.formatApiStringDate(mFactSheetDate)
            binding.tvHoldingDate.text = mFactSheetDateLabel
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("benchmark")) && !mFactSheetData.optString("benchmark")
                .equals("null", true)
        ) {
            binding.tvBenchmarkValue.text = mFactSheetData.optString("benchmark")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("closeEnded")) && !mFactSheetData.optString("closeEnded")
                .equals("null", true)
        ) {
            // Only "y" (any case) counts as close ended; every other non-empty value is shown as
            // open ended.
            if (mFactSheetData.optString("closeEnded").equals("y", true)) {
                binding.tvSchemeTypeValue.text = getString(R.string.close_ended)
            } else {
                binding.tvSchemeTypeValue.text = getString(R.string.open_ended)
            }
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("fundManager")) && !mFactSheetData.optString("fundManager")
                .equals("null", true)
        ) {
            binding.tvFundManagerValue.text = mFactSheetData.optString("fundManager")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("exitLoad")) && !mFactSheetData.optString("exitLoad")
                .equals("null", true)
        ) {
            binding.tvExitLoadValue.text = mFactSheetData.optString("exitLoad")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("launchDate")) && !mFactSheetData.optString("launchDate")
                .equals("null", true)
        ) {
            val mLaunchDate = mFactSheetData.optString("launchDate")
            // Launch date is shown as received, unlike the NAV and factsheet dates, which pass
            // through formatApiStringDate.
            binding.tvDateValue.text = mLaunchDate
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("vEquity")) && !mFactSheetData.optString("vEquity")
                .equals("null", true)
        ) {
            binding.tvEquityValue.text = mFactSheetData.optString("vEquity")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("vDebt")) && !mFactSheetData.optString("vDebt")
                .equals("null", true)
        ) {
            binding.tvDebtValue.text = mFactSheetData.optString("vDebt")
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("vOther")) && !mFactSheetData.optString("vOther")
                .equals("null", true)
        ) {
            binding.tvOtherValue.text = mFactSheetData.optString("vOther")
        }

        // Alpha, Sharpe ratio, mean, standard deviation and beta are parsed as Float and printed
        // to two decimals in the default locale, so "0.8567" shows as "0.86".
        if (!TextUtils.isEmpty(mFactSheetData.optString("alpha")) && !mFactSheetData.optString("alpha")
                .equals("null", true)
        ) {
            val mAlphaValue = mFactSheetData.optString("alpha")
            // toFloat throws NumberFormatException on a value that is not numeric, such as "N/A".
            binding.tvAlphaValueH.text = "%.2f".format(mAlphaValue.toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("sharpRatio")) && !mFactSheetData.optString("sharpRatio")
                .equals("null", true)
        ) {
            val mSharpRatio = mFactSheetData.optString("sharpRatio")
            binding.tvSharpValue.text = "%.2f".format(mSharpRatio.toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("mean")) && !mFactSheetData.optString("mean")
                .equals("null", true)
        ) {
            val mMeanValue = mFactSheetData.optString("mean")
            binding.tvMeanValue.text = "%.2f".format(mMeanValue.toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("standardDev")) && !mFactSheetData.optString("standardDev")
                .equals("null", true)
        ) {
            val mStdDevValue = mFactSheetData.optString("standardDev")
            binding.tvStdDevValue.text = "%.2f".format(mStdDevValue.toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("beta")) && !mFactSheetData.optString("beta")
                .equals("null", true)
        ) {
            val mBetaValue = mFactSheetData.optString("beta")
            binding.tvBetaValue.text = "%.2f".format(mBetaValue.toFloat())
        }

        // Each trailing-return block colours its value before setting the text; the same pattern
        // repeats for 30 days through 10 years.
        if (!TextUtils.isEmpty(mFactSheetData.optString("1Day")) && !mFactSheetData.optString("1Day")
                .equals("null", true)
        ) {
            val m1DayValue = mFactSheetData.optString("1Day")
            // Any "-" in the text makes the value red, so "-1.234" shows as red "-1.23", while "0"
            // and "2.5" show in green.
            if (m1DayValue.contains("-")) {
                binding.tv1DayValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv1DayValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            // The string is read again and formatted to two decimals; the colour above came from
            // the raw text, not from the rounded value.
            binding.tv1DayValue.text = "%.2f".format(mFactSheetData.optString("1Day").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("30Day")) && !mFactSheetData.optString("30Day")
                .equals("null", true)
        ) {
            val m30DayValue = mFactSheetData.optString("30Day")
            if (m30DayValue.contains("-")) {
                binding.tv30DayValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv30DayValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv30DayValue.text = "%.2f".format(mFactSheetData.optString("30Day").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("3Month")) && !mFactSheetData.optString("3Month")
                .equals("null", true)
        ) {
            val m3monthValue = mFactSheetData.optString("3Month")
            if (m3monthValue.contains("-")) {
                binding.tv3MonthValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv3MonthValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv3MonthValue.text = "%.2f".format(mFactSheetData.optString("3Month").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("6Month")) && !mFactSheetData.optString("6Month")
                .equals("null", true)
        ) {
            val m6monthValue = mFactSheetData.optString("6Month")
            if (m6monthValue.contains("-")) {
                binding.tv6MonthValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv6MonthValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv6MonthValue.text = "%.2f".format(mFactSheetData.optString("6Month").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("1Year")) && !mFactSheetData.optString("1Year")
                .equals("null", true)
        ) {
            val m1yearValue = mFactSheetData.optString("1Year")
            if (m1yearValue.contains("-")) {
                binding.tv1YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv1YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv1YearValue.text = "%.2f".format(mFactSheetData.optString("1Year").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("2Year")) && !mFactSheetData.optString("2Year")
                .equals("null", true)
        ) {
            val m2yearValue = mFactSheetData.optString("2Year")
            if (m2yearValue.contains("-")) {
                binding.tv2YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv2YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv2YearValue.text = "%.2f".format(mFactSheetData.optString("2Year").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("3Year")) && !mFactSheetData.optString("3Year")
                .equals("null", true)
        ) {
            val m3yearValue = mFactSheetData.optString("3Year")
            if (m3yearValue.contains("-")) {
                binding.tv3YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv3YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv3YearValue.text = "%.2f".format(mFactSheetData.optString("3Year").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("5Year")) && !mFactSheetData.optString("5Year")
                .equals("null", true)
        ) {
            val m5yearValue = mFactSheetData.optString("5Year")
            if (m5yearValue.contains("-")) {
                binding.tv5YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv5YearValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            binding.tv5YearValue.text = "%.2f".format(mFactSheetData.optString("5Year").toFloat())
        }

        if (!TextUtils.isEmpty(mFactSheetData.optString("10Year")) && !mFactSheetData.optString("10Year")
                .equals("null", true)
        ) {
            val m10yearValue = mFactSheetData.optString("10Year")
            if (m10yearValue.contains("-")) {
                binding.tv10YearLabelValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorFactSheetRed
                    )
                )
            } else {
                binding.tv10YearLabelValue.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorVerifiedGreen
                    )
                )
            }
            // The 10-year value goes into tv10YearLabelValue, which in this layout is the view
            // that holds the value.
            binding.tv10YearLabelValue.text =
                "%.2f".format(mFactSheetData.optString("10Year").toFloat())
        }

        // A null array skips the section. An empty array shows a "no data" snackbar anchored on
        // tv5YearValue and leaves the adapter untouched.
        if (mCalenderArray != null) {
            for (i in 0 until mCalenderArray.length()) {
                // getJSONObject throws JSONException for an element that is not an object; that
                // exception ends this whole method in the response handler, so the holdings below
                // would not be set.
                val jsonObject = mCalenderArray.getJSONObject(i)
                mInvestmentsCalenderList.add(jsonObject)
            }
            if (mInvestmentsCalenderList.size > 0) {
                mFactSheetCalendarAdapter.setAdapter(mInvestmentsCalenderList)
            } else {
                // The snackbar has no action; it only reports that the calendar has no rows.
                UtilityKotlin.onSnackFailureWithoutAction(
                    binding.tv5YearValue,
                    getString(R.string.no_data_available),
                    this
                )
            }
        }
        //endregion
        if (mTopHoldingArray != null) {
            // Copies every holding into a list; that list stays in the View more click handler and
            // is used for every later toggle.
            for (i in 0 until mTopHoldingArray.length()) {
                val jsonObject = mTopHoldingArray.getJSONObject(i)
                mTopHoldingList.add(jsonObject)
            }
            // Starts collapsed, so at most six rows show until View more is tapped.
            updateTopHolding(mTopHoldingList, false)
        }
        // The link's current text is the toggle state. Showing view_more means the list is
        // collapsed, so a tap expands it and changes the text to view_less; the next tap does the
        // reverse.
        binding.tvViewMore.setOnClickListener {
            if (binding.tvViewMore.text.toString().equals(getString(R.string.view_more), true)) {
                updateTopHolding(mTopHoldingList, true)
                binding.tvViewMore.text = getString(R.string.view_less)
            } else {
                updateTopHolding(mTopHoldingList, false)
                binding.tvViewMore.text = getString(R.string.view_more)
            }
        }
    }

    /**
     * hasShowAll true hands the whole list to the adapter. Otherwise a list of six or fewer is
     * passed as is, and a longer one is cut to its first six; for example, 9 holdings show indices
     * 0 to 5.
     */
    private fun updateTopHolding(
        mTopHoldingList: ArrayList<JSONObject>,
        hasShowAll: Boolean
    ) {
        if (hasShowAll) {
            mFactSheetHoldingAdapter.setAdapter(mTopHoldingList)
        } else {
            if (mTopHoldingList.size <= 6) {
                mFactSheetHoldingAdapter.setAdapter(mTopHoldingList)
            } else {
                // A new list is built so the full list in the click handler stays whole for the
                // next expand.
                val tempArray = ArrayList<JSONObject>()
                for (i in 0 until 6) {
                    tempArray.add(mTopHoldingList[i])
                }
                mFactSheetHoldingAdapter.setAdapter(tempArray)
            }
        }
    }

    /**
     * 120 months are fetched, so the 120 passed by the max button keeps everything cached.
     */
    private fun getDataByDuration(month: Int) {
        // Any parse or data error stops the redraw, and the chart keeps what it last showed.
        try {
            val graphLegend = ArrayList<JSONObject>()
            // The quoted 'T' and 'Z' are matched as literal text, so navDate values are read in
            // the device's default time zone.
            val dtFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val mCalendar = Calendar.getInstance()

            // The cut-off is now minus the given number of months, at the same time of day; for 12
            // months, an entry at exactly that instant is still kept because the comparison below
            // uses >=.
            mCalendar.add(Calendar.MONTH, -month)
            val temp = mCalendar.time
            // Only printed to standard output; the filter uses the millisecond value below.
            val strMonth = dtFormat.format(temp)
            println(strMonth)  //this shows the month back
            val cutOffDate = temp.time

            // Keeps the server's order, so the x position of each point in the chart is its index
            // in this filtered list, not its date.
            for (i in 0 until mJSONArrayFiveYearMonthScheme.length()) {
                val cal = mJSONArrayFiveYearMonthScheme.optJSONObject(i)
                // A navDate that does not match the pattern throws ParseException; the catch below
                // then stops the whole redraw, so none of the points are drawn.
                val date = dtFormat.parse(cal.optString("navDate"))
                val dataDate = date?.time
                if (dataDate != null && dataDate >= cutOffDate) {
                    graphLegend.add(cal)
                }
            }
            // An empty list still goes to the chart, which then draws no line.
            setLineGraph(graphLegend)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the chart from scratch on each call: grid, zoom, legend, marker and axes. It then
     * sets the data and runs the entry animation.
     */
    private fun setLineGraph(graphList: List<JSONObject>) {
        // Turns off the chart's description label.
        binding.lcSchemeComparison.description.isEnabled = false

        // No grid background and no grid lines on either axis; only the NAV line and the axis
        // labels are drawn.
        binding.lcSchemeComparison.setDrawGridBackground(false)
        binding.lcSchemeComparison.axisLeft.setDrawGridLines(false)
        binding.lcSchemeComparison.xAxis.setDrawGridLines(false)

        // enable scaling
        binding.lcSchemeComparison.setScaleEnabled(true)

        // if disabled, scaling can be done on x- and y-axis separately
        binding.lcSchemeComparison.setPinchZoom(true)

        // enable double tap to zoom
        binding.lcSchemeComparison.isDoubleTapToZoomEnabled = true

        //legend
        val l = binding.lcSchemeComparison.legend
        // The legend sits below the chart, left-aligned and wrapping, with 7 px between horizontal
        // entries and an 8 px offset from the bottom.
        l.isWordWrapEnabled = true
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.xEntrySpace = 7f
        l.yEntrySpace = 0f
        l.yOffset = 8f

        // A new marker is built for the factsheet_graph_marker layout and tied to this chart; it
        // shows when a point is highlighted by tap or drag.
        mMarkerView = FactSheetMarkerView(this, R.layout.factsheet_graph_marker)
        mMarkerView!!.chartView = binding.lcSchemeComparison
        binding.lcSchemeComparison.marker = mMarkerView

        val xAxis = binding.lcSchemeComparison.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Moves the first and last x labels inward so they are not cut at the chart edges.
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.valueFormatter = SchemeXAxisFormatter()

        val leftAxis = binding.lcSchemeComparison.axisLeft
        // Asks for about five y labels without forcing the exact count (false).
        leftAxis.setLabelCount(5, false)
        // Reset to 0 before generateDataLine runs; a non-empty range then lowers the minimum to
        // 90% of its lowest NAV, and an empty range keeps it at 0.
        leftAxis.axisMinimum = 0f
        leftAxis.valueFormatter = SchemeYAxisFormatter()

        // The right axis is hidden completely, so only the left axis is labelled.
        val rightAxis = binding.lcSchemeComparison.axisRight
        rightAxis.setDrawLabels(false)
        rightAxis.isEnabled = false

        // set data
        binding.lcSchemeComparison.data = generateDataLine(graphList)

        // animate calls invalidate()...
        binding.lcSchemeComparison.animateX(1000)
        // Tapping or dragging highlights the nearest point, and that is what brings up the marker.
        binding.lcSchemeComparison.isHighlightPerTapEnabled = true
        binding.lcSchemeComparison.isHighlightPerDragEnabled = true
        // The chart is made visible after its first draw.
        binding.lcSchemeComparison.visibility = View.VISIBLE
    }

    /**
     * The four range-button stylers share one pattern: the chosen button gets white text and the
     * selected drawable, and the other three get the unselected colour and drawable.
     */
    private fun on3YearSelect() {
        binding.tv3Yr.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.tv3Yr.background = ContextCompat.getDrawable(this, R.drawable.selected_factsheet_year)
        binding.tv1Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv1Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tv5Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv5Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tvMaxYear.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tvMaxYear.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
    }

    private fun on1YearSelect() {
        binding.tv1Yr.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.tv1Yr.background = ContextCompat.getDrawable(this, R.drawable.selected_factsheet_year)
        binding.tv3Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv3Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tv5Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv5Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tvMaxYear.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tvMaxYear.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
    }


    private fun on5YearSelect() {
        binding.tv5Yr.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.tv5Yr.background = ContextCompat.getDrawable(this, R.drawable.selected_factsheet_year)
        binding.tv1Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv1Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tv3Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv3Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tvMaxYear.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tvMaxYear.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
    }

    /**
     * Used only by the Max button; it highlights tvMaxYear and clears the other three.
     */
    private fun onMaxSelect() {
        binding.tv1Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv1Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tv3Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv3Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tv5Yr.setTextColor(ContextCompat.getColor(this, R.color.fatcheetTextColor))
        binding.tv5Yr.background = ContextCompat.getDrawable(this, R.drawable.unselected_factsheeet_year)
        binding.tvMaxYear.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.tvMaxYear.background = ContextCompat.getDrawable(this, R.drawable.selected_factsheet_year)
    }

    /**
     * Turns the filtered points into a single "NAV" dataset. x is the point's index and y is its
     * "nav" parsed as Float. It also lowers the left axis minimum and copies the points into
     * AppApplication's shared lists. An empty input gives a LineData with no dataset and leaves
     * those shared lists as they were.
     */
    private fun generateDataLine(graphDataList: List<JSONObject>): LineData {
        val sets = ArrayList<ILineDataSet>()
        // Collects every NAV so the smallest can be found when the last point is reached.
        val NavAmount = ArrayList<Float>()
        // A "nav" that is not numeric throws NumberFormatException here; the catch then returns
        // whatever sets holds, which is empty, because the dataset is added only after the loop.
        try {
            val NavList = ArrayList<Entry>()
            val sheetDatalist = ArrayList<JSONObject>()
            if (graphDataList.isNotEmpty()) {
                for (i in graphDataList.indices) {
                    val obj: JSONObject = graphDataList[i]
                    val NAV = obj.optString("nav")
                    // optString gives "" for a missing "nav", and "".toFloat() throws, so one
                    // point without a NAV blanks the whole chart.
                    val navAmountToFloat = NAV.toFloat()
                    sheetDatalist.add(obj)
                    NavList.add(Entry(i.toFloat(), navAmountToFloat))
                    NavAmount.add(NAV.toFloat())
                    // The minimum is computed once, on the last index, after every value is in
                    // NavAmount.
                    if (i == graphDataList.size - 1) {
                        val minimum =
                            Collections.min(NavAmount) as Float
                        // Leaves 10% of the lowest NAV as space below the line. For NAVs 10.5, 11
                        // and 9.8, the points are (0,10.5), (1,11), (2,9.8) and the axis starts at
                        // 9.8 - 0.98 = 8.82.
                        binding.lcSchemeComparison.axisLeft.axisMinimum =
                            minimum - minimum * 10 / 100
                    }
                }


                // The shared lists are cleared and refilled so that any reader of
                // AppApplication.GNavList or sheetDataList sees the range drawn last, in the same
                // index order as the chart's x values.
                AppApplication.GNavList.clear()
                AppApplication.sheetDataList.clear()
                AppApplication.GNavList.addAll(NavList)
                AppApplication.sheetDataList.addAll(sheetDatalist)

                // The label "NAV" is what the legend shows.
                val d = LineDataSet(NavList, "NAV")
                d.lineWidth = 1.5f
                // Circles are drawn in the transparent colour, hole included, so only the 1.5 px
                // purple line is visible; the highlight line uses the same purple.
                d.circleRadius = 1.5f
                d.color = ContextCompat.getColor(this@FactSheetActivity, R.color.colorPurple)
                d.highLightColor = ContextCompat.getColor(this@FactSheetActivity, R.color.colorPurple)
                d.setCircleColor(ContextCompat.getColor(this@FactSheetActivity, R.color.colorTransparent))
                d.setCircleHoleColor(ContextCompat.getColor(this@FactSheetActivity, R.color.colorTransparent))
                // Value labels are turned off so points are read only through the marker.
                d.setDrawValues(false)
                sets.add(d)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // LineData is built even when sets is empty, so the chart always receives a data object.
        return LineData(sets)
    }

    /**
     * Shown only when Dexter reports a permanently denied permission; in that case the system will
     * not show the permission prompt again, so the dialog offers the settings screen.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        // Cancels the dialog before opening settings, so it is gone when the user returns.
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        // Cancel only closes the dialog; the download is not attempted.
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        // Opens this app's own details page in system settings, where the user can grant the
        // permission by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI with this app's package name points the settings screen at this app.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Started for a result with request code 101.
        startActivityForResult(intent, 101)
    }

    /**
     * Requests read and write external storage together. The PDF request starts only if both are
     * granted. If either is permanently denied, the settings dialog is shown. A partial denial
     * that is not permanent does nothing.
     */
    private fun requestStoragePermission() {
        // Dexter drives the whole request from this activity; the builder ends with onSameThread()
        // and check().
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                // Dexter reports every requested permission in one MultiplePermissionsReport; "all
                // granted" and "some permanently denied" cannot both be true, so at most one
                // branch runs.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        // Uses the application context so the toast does not hold the activity.
                        Toast.makeText(
                            applicationContext,
                            "All permissions are granted!",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Sends the start date of the last range button pressed (five years back
                        // if none was pressed) and today's date as the end.
                        callGetFactSheetPdfApi(
                            mSchemeId,
                            mFromDate,
                            UtilityKotlin.getCurrentDate()
                        )
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                // Continues straight away without showing a rationale, so the system prompt
                // appears again after an earlier plain denial.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }

            }).withErrorListener {
                // Covers errors inside Dexter itself, not a denial by the user.
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    /**
     * The PDF dialog shows the scheme name as its title. The view bound as tvCancel dismisses the
     * dialog and opens a share chooser for the file. The view bound as tvOk opens the file in a
     * PDF viewer when type is "pdf", and in every case dismisses the dialog.
     */
    fun showFactSheetDialog(context: Context, type: String, file: File?) {
        val dialogBuilder = AlertDialog.Builder(context)
        // Inflates from the context passed in, which is this activity at the only call shown.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The same dialog_factsheet_pdf layout is reused by showLoginDialog with different texts.
        val dialogView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // textView28 is the title, textView31 the share action and textView36 the open action.
        val tvTitle = dialogView.findViewById<TextView>(R.id.textView28)
        val tvCancel = dialogView.findViewById<TextView>(R.id.textView31)
        val tvOk = dialogView.findViewById<TextView>(R.id.textView36)
        tvTitle.text = mSchemeName
        tvTitle.isSelected = true
        // A transparent window lets the layout's own rounded background show.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sharing needs a file: file!! throws on null. Below API 21 a plain file URI is sent, and
        // from 21 on a FileProvider content URI is sent.
        tvCancel.setOnClickListener { alertDialog.dismiss()
            val uri: Uri
            uri = if (Build.VERSION.SDK_INT < 21) {
                Uri.fromFile(file)
            } else {
                // The authority is the package name plus ".fileprovider", which must match the
                // provider declared in the manifest, or getUriForFile throws.
                FileProvider.getUriForFile(applicationContext, packageName + ".fileprovider", file!!)
            }
            // ACTION_SEND with type application/pdf and the URI in EXTRA_STREAM, wrapped in a
            // chooser titled "Share with".
            val share = Intent(Intent.ACTION_SEND)
            share.type = "application/pdf"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(share, "Share with"))
        }
        tvOk.setOnClickListener {
            // Only the "pdf" type opens a viewer; any other type just closes the dialog.
            if (type == "pdf") {
                val uri = FileProvider.getUriForFile(
                    baseContext,
                    packageName + ".fileprovider",
                    file!!
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                // The read grant lets the viewer open a content URI it could not read on its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                // With no app able to show PDFs, the toast replaces the crash that startActivity
                // would otherwise cause.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this@FactSheetActivity,
                        getString(R.string.txt_no_pdf_viewer_installed), Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Runs after the viewer has been started, or after the toast.
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Reuses the PDF dialog layout as a login prompt: it sets its own title, message, button texts
     * and a logout icon. Cancel just closes it, and OK opens a sign-in screen.
     */
    fun showLoginDialog(context: Context) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        val tvTitle = dialogView.findViewById<TextView>(R.id.textView28)
        tvTitle.text = getString(R.string.alert)
        val tvCancel = dialogView.findViewById<TextView>(R.id.textView31)
        tvCancel.text = getString(R.string.txt_cancel)
        val tvOk = dialogView.findViewById<TextView>(R.id.textView36)
        tvOk.text = getString(R.string.login)
        val tvMsg = dialogView.findViewById<TextView>(R.id.textView30)
        tvMsg.text = getString(R.string.login_dailog_msg)

        // imageView15 in the shared layout gets the logout image in place of its default.
        val ivLogout = dialogView.findViewById<ImageView>(R.id.imageView15)
        ivLogout.setImageResource(R.mipmap.logout)

        tvTitle.isSelected = true
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the PDF dialog, cancel here only dismisses the dialog.
        tvCancel.setOnClickListener { alertDialog.dismiss() }
        tvOk.setOnClickListener {
            // Reads app_name through the com.wang.avi resource class and compares it, ignoring
            // case, with one fixed name. A match opens LoginActivity directly; any other name
            // opens DomainActivity first.
            if (!getString(com.wang.avi.R.string.app_name).equals("Mint", true)) {
                val intent = Intent(this, DomainActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Builds the detail URL from two choices. The host is userBrokerDomain, or "demo" when that is
     * null or empty. The endpoint is the broker endpoint for a broker login, the investor endpoint
     * with selectedUser for any other login, and the open endpoint when not logged in.
     */
    private fun callGetFactSheetDataApi(mSchemeId: String) {
        // The shimmer placeholder runs until a response or error arrives.
        binding.shimmerViewContainerFactSheet.startShimmerAnimation()
        binding.shimmerViewContainerFactSheet.visibility = View.VISIBLE
        // Both host branches build the same three endpoint variants; only the host part differs.
        val mRequestUrl: String = if (mSession?.userBrokerDomain.isNullOrEmpty()) {
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_BROKER_DATA + "?schemeId=" + mSchemeId
                } else {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_DATA + "?schemeId=" + mSchemeId +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }
            } else {
                "https://demo" + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_DATA + "?schemeId=" + mSchemeId
            }
        } else {
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_BROKER_DATA + "?schemeId=" + mSchemeId
                } else {
                    "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_DATA + "?schemeId=" + mSchemeId +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }
            } else {
                "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_DATA + "?schemeId=" + mSchemeId
            }
        }

        // On success, the reply is re-serialized from the parsed object and logged. The shimmer
        // then stops, and status 0 with result.data fills the screen. Status 0 without that object
        // shows nothing more.
        val request = FactSheetDataStringRequest(mRequestUrl, this, { s ->
            try {
                // A body that is not JSON throws here, before the log entry is written and before
                // the shimmer stops.
                val jsonObject = JSONObject(s)
                // region Api Storage
                val mResponse = jsonObject.toString()
                val mResponseTime =
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                // Always tagged with GET_FACT_SHEET_DATA, even when the broker or open endpoint
                // answered.
                val mResponseFunction = Config.GET_FACT_SHEET_DATA
                insertApiData(
                    mRequestUrl,
                    "GET REQUEST URL",
                    mResponse,
                    mResponseTime,
                    mResponseFunction
                )
                //endregion
                binding.shimmerViewContainerFactSheet.stopShimmerAnimation()
                binding.shimmerViewContainerFactSheet.visibility = View.GONE
                // Status 0 means success; any other status shows the server's "message" in a
                // snackbar anchored on the holdings list.
                if (jsonObject.optInt("status") == 0) {
                    val result = jsonObject.optJSONObject("result")
                    val mFactSheetData = result?.optJSONObject("data")
                    // Detail fields, calendar and holdings are all set from this one object.
                    if (mFactSheetData != null) {
                        setUpFactSheetUiData(mFactSheetData)
                    }
                } else {
                    UtilityKotlin.onSnackFailure(
                        binding.rvTopHolding,
                        jsonObject.optString("message"),
                        this
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                binding.shimmerViewContainerFactSheet.stopShimmerAnimation()
                binding.shimmerViewContainerFactSheet.visibility = View.GONE
                // The error body is shown as it is, not parsed as JSON like in the invest flows.
                // With no body, only a NoConnectionError produces a message.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    // The VolleyError wrapper gives the body text back as its message; toString()
                    // keeps it non-null for the snackbar.
                    jsonError = VolleyError(jsonError).message.toString()
                    try {
                        UtilityKotlin.onSnackFailure(binding.appbar, jsonError, this)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    // The snackbar is anchored on the app bar, not the holdings list that the
                    // status-error path uses.
                    UtilityKotlin.onSnackFailure(
                        binding.appbar,
                        resources.getString(R.string.no_internet),
                        this
                    )
                }
            })
        // Same policy as the client-info call: a 50,000 ms timeout, a session-expired dialog on
        // 401 and no second attempt, since retry() rethrows.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApplication = application as AppApplication
                    mApplication.showCommonDailog(
                        this@FactSheetActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // On the shared queue, queued in onCreate just before the graph request.
        mRequestQueue.add(request)
    }

    /**
     * Requests the NAV series from 120 months back to today, choosing among the broker, investor
     * and open graph endpoints by login type as the detail request does.
     */
    private fun callGetFactSheetGraphDataApi(mSchemeId: String) {
        // The graph has its own shimmer, separate from the detail shimmer, because the two
        // responses arrive independently.
        binding.shimmerViewContainerGraph.startShimmerAnimation()
        binding.shimmerViewContainerGraph.visibility = View.VISIBLE
        // Host is "demo" plus hostingPath when userBrokerDomain is null or empty. fromDate is
        // always 120 months back, the widest range the buttons (Max) show.
        val mRequestUrl: String = if (mSession?.userBrokerDomain.isNullOrEmpty()) {
            // For a broker login the URL has no selectedUser; an investor login adds it; a user
            // who is not logged in gets the open endpoint.
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_GRAPH_BROKER_DATA + "?schid=" + mSchemeId +
                            "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                            "&toDate=" + UtilityKotlin.getCurrentDate() +
                            "&componentForLoader=NavGraph"

                } else {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_GRAPH_DATA + "?schid=" + mSchemeId +
                            "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                            "&toDate=" + UtilityKotlin.getCurrentDate() +
                            "&componentForLoader=NavGraph" +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }
            } else {
                "https://demo" + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_GRAPH_DATA + "?schid=" + mSchemeId +
                        "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                        "&toDate=" + UtilityKotlin.getCurrentDate() +
                        "&componentForLoader=NavGraph"
            }
        } else {
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_GRAPH_BROKER_DATA +
                            "?schid=" + mSchemeId +
                            "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                            "&toDate=" + UtilityKotlin.getCurrentDate() +
                            "&componentForLoader=NavGraph"

                } else {
                    "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                            Config.GET_FACT_SHEET_GRAPH_DATA + "?schid=" + mSchemeId +
                            "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                            "&toDate=" + UtilityKotlin.getCurrentDate() +
                            "&componentForLoader=NavGraph" +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }

            } else {
                "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_GRAPH_DATA + "?schid=" + mSchemeId +
                        "&fromDate=" + UtilityKotlin.getDataByDuration(120) +
                        "&toDate=" + UtilityKotlin.getCurrentDate() +
                        "&componentForLoader=NavGraph"
            }
        }

        // On status 0 with a result, the series is cached and the chart drawn for 60 months; other
        // statuses show the server message.
        val request = FactSheetGraphStringRequest(mRequestUrl, this, { s ->
            try {
                val jsonObject = JSONObject(s)
                // The shimmer stops only after the body has parsed as JSON.
                binding.shimmerViewContainerGraph.stopShimmerAnimation()
                binding.shimmerViewContainerGraph.visibility = View.GONE
                if (jsonObject.optInt("status") == 0) {
                    val mData = jsonObject.optJSONObject("result")
                    if (mData != null) {
                        // Replaces the cache in full; the range buttons filter this array from
                        // then on.
                        mJSONArrayFiveYearMonthScheme = mData.optJSONArray("data") ?: JSONArray()
                        // Draws the five-year range to match the 5Y highlight set by the detail
                        // response.
                        getDataByDuration(60)
                    }
                } else {
                    // A failed status shows the message and leaves the cache empty, so later range
                    // taps draw an empty chart.
                    UtilityKotlin.onSnackFailure(
                        binding.rvTopHolding,
                        jsonObject.optString("message"),
                        this
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        },
            { error ->
                binding.shimmerViewContainerGraph.stopShimmerAnimation()
                binding.shimmerViewContainerGraph.visibility = View.GONE
                // The error path is the same as in the detail request, but it clears the graph
                // shimmer.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    jsonError = VolleyError(jsonError).message.toString()
                    try {
                        UtilityKotlin.onSnackFailure(binding.appbar, jsonError, this)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.appbar,
                        resources.getString(R.string.no_internet),
                        this
                    )
                }
            })
        // Same inline 50,000 ms policy as the detail request: a 401 opens the session-expired
        // dialog, and every error is rethrown without retrying.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApplication = application as AppApplication
                    mApplication.showCommonDailog(
                        this@FactSheetActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // Shares the activity's queue with the detail request.
        mRequestQueue.add(request)
    }

    /**
     * Downloads the factsheet PDF for the chosen dates, saves the bytes to a new file and opens
     * the view/share dialog. The parameters shadow the fields of the same names, so the dates used
     * are the ones passed in.
     */
    private fun callGetFactSheetPdfApi(mSchemeId: String, mFromDate: String, mToDate: String) {
        // The toolbar spinner replaces the download icon, so a second tap is not possible until a
        // response or error brings the icon back.
        binding.toolbarOnBoard.loadingSpinnerPdf.smoothToShow()
        binding.toolbarOnBoard.ivFactsheetDownload.visibility = View.GONE
        // Host and endpoint are chosen as in the other builders, but the dates go in as
        // navGraphFromDate and navGraphToDate.
        val mRequestUrl: String = if (mSession?.userBrokerDomain.isNullOrEmpty()) {
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACt_SHEET_BROKER_PDF + "?schid=" + mSchemeId +
                            "&navGraphFromDate=" + mFromDate +
                            "&navGraphToDate=" + mToDate

                } else {
                    "https://demo" + mSession!!.hostingPath +
                            Config.GET_FACt_SHEET_PDF + "?schid=" + mSchemeId +
                            "&navGraphFromDate=" + mFromDate + "&navGraphToDate=" + mToDate +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }
            } else {
                "https://demo" + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_PDF_DATA + "?schid=" + mSchemeId +
                        "&navGraphFromDate=" + mFromDate + "&navGraphToDate=" + mToDate
            }
        } else {
            if (mSession!!.hasLoging) {
                if (mSession!!.loginType == "broker") {
                    // With a domain set, a broker login uses the broker PDF endpoint only while
                    // AppApplication.mJsonObjectClient is empty; once a client is picked, it uses
                    // the investor endpoint with selectedUser.
                    if (AppApplication.mJsonObjectClient.length() == 0) {
                        "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                                Config.GET_FACt_SHEET_BROKER_PDF + "?schid=" + mSchemeId +
                                "&navGraphFromDate=" + mFromDate +
                                "&navGraphToDate=" + mToDate
                    } else {
                        "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                                Config.GET_FACt_SHEET_PDF + "?schid=" + mSchemeId +
                                "&navGraphFromDate=" + mFromDate +
                                "&navGraphToDate=" + mToDate +
                                "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                    }
                } else {
                    "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                            Config.GET_FACt_SHEET_PDF + "?schid=" + mSchemeId +
                            "&navGraphFromDate=" + mFromDate +
                            "&navGraphToDate=" + mToDate +
                            "&selectedUser=" + Utils.getSelectedUserObject(mSession)
                }

            } else {
                "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                        Config.GET_FACT_SHEET_OPEN_PDF_DATA + "?schid=" + mSchemeId +
                        "&navGraphFromDate=" + mFromDate +
                        "&navGraphToDate=" + mToDate
            }
        }
        // Despite its name, the result is the URL decoded: %XX escapes become characters and "+"
        // becomes a space, so "a%20b+c" is sent as "a b c".
        val encodedLink = URLDecoder.decode(mRequestUrl, "UTF-8")
        // The response callback receives the PDF body as bytes; a null body is ignored after the
        // spinner is hidden.
        val request = FactSheetPdfRequest(encodedLink, this, { response ->
            binding.toolbarOnBoard.loadingSpinnerPdf.smoothToHide()
            binding.toolbarOnBoard.ivFactsheetDownload.visibility = View.VISIBLE
            // Only non-null bytes are written; the spinner and icon are restored before this check
            // in either case.
            if (response != null) {
                try {
                    // Builds a fixed subfolder under the public Downloads directory; it sits
                    // outside app-private storage, which is why the storage permissions are
                    // requested first.
                    val outputDir =
                        File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ).toString() + "/" + "Mint_Lorvabex"
                                    + "/"
                        )
                    // mkdirs creates any missing parent folders and does nothing useful if the
                    // path already exists as a directory.
                    if (!outputDir.isDirectory) {
                        outputDir.mkdirs()
                    }
                    // A millisecond timestamp in the name keeps each download in its own file
                    // instead of overwriting the last one.
                    val fileName =
                        "factsheet" + Calendar.getInstance().time.time + ".pdf"
                    //Creating files in directory and streaming content from response
                    val file =
                        File(outputDir, fileName)
                    // Creates the empty file; FileOutputStream below would also create it.
                    file.createNewFile()
                    // use closes the stream even if the write throws, and the catch below then
                    // logs the failure.
                    FileOutputStream(file).use { fos ->
                        fos.write(response)
                    }
                    // Passes this activity as the context, along with type "pdf", so the open
                    // action launches a viewer.
                    showFactSheetDialog(this, "pdf", file)
                } catch (e: Exception) {
                    // Any IO failure is only logged; the user sees the download icon return with
                    // no file and no message.
                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE")
                    e.printStackTrace()
                }
            }
        },
            { error ->
                binding.toolbarOnBoard.loadingSpinnerPdf.smoothToHide()
                binding.toolbarOnBoard.ivFactsheetDownload.visibility = View.VISIBLE
                error.printStackTrace()
                // Error handling matches the detail request: the raw body goes in a snackbar on
                // the app bar, and a NoConnectionError shows the no-internet text.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    var jsonError = String(error.networkResponse.data)
                    jsonError = VolleyError(jsonError).message.toString()
                    try {
                        UtilityKotlin.onSnackFailure(binding.appbar, jsonError, this)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.appbar,
                        resources.getString(R.string.no_internet),
                        this
                    )
                }
            })

        //retry policy
        request.retryPolicy = object : RetryPolicy {
            // The PDF gets a 300,000 ms (five minute) socket timeout, six times the JSON calls'
            // 50,000 ms.
            override fun getCurrentTimeout(): Int {
                return 300000
            }

            override fun getCurrentRetryCount(): Int {
                // Only reported to Volley; retry() below decides, and it never allows a second
                // attempt.
                return 300000
            }

            // As in the other policies, a 401 opens the session-expired dialog before the error is
            // rethrown to the listener above.
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApplication = application as AppApplication
                    mApplication.showCommonDailog(
                        this@FactSheetActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                // an error ends the request, so its listener hears of it
                throw error
            }
        }
        // Created on the first download and then reused; HurlStack sends requests through
        // HttpURLConnection, and onDestroy stops this queue if it exists.
        if (mPdfRequestQueue == null) mPdfRequestQueue = Volley.newRequestQueue(this, HurlStack())
        mPdfRequestQueue!!.add(request)
    }
}
