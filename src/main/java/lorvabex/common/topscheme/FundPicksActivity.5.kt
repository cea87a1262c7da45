package lorvabex.common.topscheme

import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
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

class FundPicksActivity() : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener { // ============================================================== API Calling ======================================================== //

    private lateinit var binding: ActivityTopSchemeBinding
        private var loading = false
    
    /**
     * Holds the full objective-list response on success, or an empty object after any failure. It
     * stays null until the first reply arrives.
     */
    private var mCategoryList: JSONObject? = null

    lateinit var mSession: AppSession
    

/**
 * Stops every loading indicator before parsing, so the spinner and shimmer clear even when the
 * body is not valid JSON.
 */
private fun handleTopSchemeResponse(url: String, s: String) {
        loading = false
        binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
        binding.shimmerViewContainerTopScheme.visibility = View.GONE
        binding.layoutTopScheme.clLoadingView.visibility = View.GONE
        binding.layoutTopScheme.loadingTopScheme.smoothToHide()

        try {
            val mainObject = JSONObject(s)
            insertApiData(url, "GET REQUEST URL", mainObject.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_TOP_SCHEME_DATA)
            // A status of 0 means success. A missing or null "result" leaves the current list
            // untouched, with no message shown.
            if (mainObject.optInt("status") == 0) {
                val resultObject = mainObject.optJSONObject("result")
                resultObject?.let {
                    setTopSchemeUiData(it)
                }
            } else {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, mainObject.optString("message"), this
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun handleTopSchemeError(e: VolleyError) {
        binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
        binding.shimmerViewContainerTopScheme.visibility = View.GONE
        binding.layoutTopScheme.clLoadingView.visibility = View.GONE
        binding.layoutTopScheme.loadingTopScheme.smoothToHide()
        // Error bodies are decoded with the platform default charset and shown as they are. Errors
        // with no body that are not NoConnectionError show nothing.
        if (e.networkResponse != null && e.networkResponse.data != null) {
            val errorData = e.networkResponse.data
            val err = VolleyError(String(errorData))
            try {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, err.message.toString(), this
                )
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
        } else if (e is NoConnectionError) {
            UtilityKotlin.onSnackFailure(
                binding.layoutTopScheme.rvReturnFilter, resources.getString(R.string.no_internet), this
            )
        }
    }

    private fun callTopSchemeObjectiveApi() {
        // A blank broker domain falls back to the "demo" host. In either case, a logged-out user
        // gets the open endpoint, a broker login gets the broker endpoint, and any other login
        // gets the user endpoint.
        val url = if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging)
                "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else {
                if (mSession.loginType == "broker") {
                    "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
            }
        } else {
            if (!mSession.hasLoging)
                "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else {
                if (mSession.loginType == "broker") {
                    "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName&selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
            }
        }
        // The anonymous subclass adds no overrides, so the request is sent with default headers.
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url, Response.Listener { s ->
                try {
                    val mainObject = JSONObject(s)
                    insertApiData(url, "GET REQUEST URL", mainObject.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_TOP_SCHEME_OBJ_DATA)
                    if (mainObject.optInt("status") == 0) {
                        mCategoryList = mainObject
                    } else {
                        // A failed status still leaves an empty, non-null object, so later reads
                        // can tell "loaded with nothing" from "not loaded yet". Unparseable JSON
                        // skips both branches and keeps the previous value.
                        mCategoryList = JSONObject()
                        UtilityKotlin.onSnackFailure(
                            binding.layoutTopScheme.rvReturnFilter, mainObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                mCategoryList = JSONObject()
                // The callback has already reset mCategoryList to an empty object. The server's
                // error body bytes are shown as the snackbar text.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorData = error.networkResponse.data
                    val err = VolleyError(String(errorData))
                    try {
                        UtilityKotlin.onSnackFailure(
                            binding.layoutTopScheme.rvReturnFilter, err.message.toString(), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter, resources.getString(R.string.no_internet), this
                    )
                }
            }) {}
        // The 50000 timeout is in milliseconds. A 401 response shows the session-expired dialog.
        // Because retry never throws, Volley keeps the request going rather than failing it.
        stringRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse.statusCode == 401) {
                    val app = application as AppApplication
                    app.showCommonDailog(this@FundPicksActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
            }
        })
        // A new RequestQueue is created on every call to this method.
        val queue = Volley.newRequestQueue(this@FundPicksActivity)
        queue.add(stringRequest)
    }

    // ============================================================== API Calling ======================================================== //
}
