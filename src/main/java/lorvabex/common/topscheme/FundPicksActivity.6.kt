package lorvabex.common.topscheme

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NoConnectionError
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
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener,
    OnBottomFilterClickListener {

    private lateinit var binding: ActivityTopSchemeBinding

    private lateinit var mSession: AppSession

    private var mFundListObj = JSONObject()

    private fun callTopSchemeFundApi() {
        // With no broker domain the host becomes "demo" plus hostingPath. Guests get the open
        // list, brokers the broker list, and all other logins the client list, which also carries
        // the selected user.
        var url = ""
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else if (mSession.loginType == "broker") {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_BROKER_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_FUND_DATA +
                        "?orderBy=name&orderByDesc=false&selectedUser=" + Utils.getSelectedUserObject(mSession)
            }
        } else {
            if (!mSession.hasLoging) {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else if (mSession.loginType == "broker") {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_BROKER_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_FUND_DATA +
                        "?orderBy=name&orderByDesc=false&selectedUser=" + Utils.getSelectedUserObject(mSession)
            }
        }

        // A val copy, so the URL passed to insertApiData is exactly the URL the request was built
        // with.
        val mResponseUrl: String = url

        val mResponse: Response.Listener<String> = Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                insertApiData(
                    mResponseUrl,
                    "GET REQUEST URL",
                    jsonObject.toString(),
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.GET_TOP_SCHEME_FUND_DATA
                )
                // Status 0 means success. If "result" is missing, the handler returns and
                // mFundListObj keeps its previous value.
                if (jsonObject.optInt("status") == 0) {
                    val result = jsonObject.optJSONObject("result") ?: return@Listener
                    mFundListObj = result

                } else {
                    // Cleared on failure so an earlier list is not kept alongside the error
                    // message.
                    mFundListObj = JSONObject()
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter,
                        jsonObject.optString("message"),
                        this
                    )
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val mErrorResponse: Response.ErrorListener = Response.ErrorListener { error ->
            mFundListObj = JSONObject()

            // The raw response body, not a parsed field, becomes the snackbar text.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter,
                        volleyError.message.toString(),
                        this
                    )

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter,
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        }

        val mRequest = object : StringRequest(mResponseUrl, mResponse, mErrorResponse) {}
        // A 401 answer means the session has expired
        mRequest.retryPolicy = object : RetryPolicy {
            // Volley timeouts are in milliseconds, so each attempt may wait up to 50 seconds.
            override fun getCurrentTimeout(): Int = 50000

            override fun getCurrentRetryCount(): Int = 50000

            override fun retry(error: VolleyError) {
                // Only a 401 opens the session-expired dialog; for any other status retry()
                // returns without showing anything.
                if (error.networkResponse.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
            }
        }
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(mRequest)

    }

    fun callClientInfoApi() {
        // Indeterminate and not cancelable, so the user cannot dismiss it. The transparent window
        // leaves only progress_layout visible.
        val mDialog = ProgressDialog.show(this, null, null, true, false).apply {
            setContentView(R.layout.progress_layout)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        var mClientInfoApiUrl = ""
        try {
            val mClientBodyObjcet = JSONObject()
            // A broker acts for the client held in AppApplication.mJsonObjectClient, so that
            // client's uid is sent; an investor or a guest sends the session's own uid.
            val uid: String = if (mSession.hasLoging && mSession.loginType == "broker") AppApplication.mJsonObjectClient.optString(
                "uid"
            )
            else
                mSession.uid
            mClientBodyObjcet.put(
                "uid",
                uid
            )

            mClientInfoApiUrl =
                "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_CLIENT_INFO_API +
                        "?investorUid=" + uid + "&selectedUser=" + Utils.getSelectedUserObject(mSession)

        } catch (e: Exception) {

            // If the URL cannot be built it stays empty, and the dialog is dismissed here.
            if (!isFinishing && mDialog.isShowing) {
                mDialog.dismiss()
            }
        }

        val clientInfoUrl = mClientInfoApiUrl
        val mResponse: Response.Listener<String> = Response.Listener { response ->
            mDialog.dismiss()
            // The raw response is passed to insertApiData before parsing, so bodies that are not
            // JSON are still recorded.
            insertApiData(
                clientInfoUrl,
                "GET API CONTAINS REQUEST IN URL",
                response,
                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                Config.GET_CLIENT_INFO_API
            )
            try {
                val jsonObject = JSONObject(response)
                val result = jsonObject.optJSONObject("result")
                if (jsonObject.optInt("status") == 0) {
                    result?.let {

                        // appId is stored in the session before the exchange-specific call, so
                        // that call and anything after it can read it from mSession.
                        mSession.appId = it.optString("appid")
                        val mSelectedExchange = Utils.getSelectedExchange(mSession)
                        // Exchange "1" goes to callAppIInApi and "2" to callBseAppUccApi; any
                        // other value, including an empty one, falls through to callMfuCanApi.
                        when {
                            mSelectedExchange.equals("1") -> callAppIInApi(it.optString("appid"), it)
                            mSelectedExchange.equals("2") -> callBseAppUccApi(it.optString("appid"), it)
                            else -> callMfuCanApi(it.optString("appid"), it)
                        }
                    }

                } else {

                    Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val mErrorResponse: Response.ErrorListener = Response.ErrorListener { error ->
            mDialog.dismiss()
            if (!isFinishing && mDialog.isShowing) {
                mDialog.dismiss()
            }
                // The error body is expected to be JSON with an "error" field. If it is not, the
                // exception is only printed and no toast appears.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        val jsonObject = JSONObject(volleyError.message)
                        Toast.makeText(this,jsonObject.optString("error"),Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this,resources.getString(R.string.no_internet),Toast.LENGTH_LONG).show()
                }
        }

        val mRequest = object : StringRequest(clientInfoUrl, mResponse, mErrorResponse) {}

        // A 401 answer means the session has expired
        mRequest.retryPolicy = object : RetryPolicy {
            // Volley timeouts are in milliseconds, so each attempt may wait up to 50 seconds.
            override fun getCurrentTimeout(): Int = 50000

            override fun getCurrentRetryCount(): Int = 50000

            override fun retry(error: VolleyError) {
                // Only a 401 opens the session-expired dialog; for any other status retry()
                // returns without showing anything.
                if (error.networkResponse.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
            }
        }
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(mRequest)

    }

}
