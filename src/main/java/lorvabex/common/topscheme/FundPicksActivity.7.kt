package lorvabex.common.topscheme

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.BuildConfig
import com.quavinex.investpartners.R
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.Utils
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen that hosts fund picks and starts onboarding. The three lookup calls follow the same
 * shape: an authenticated GET on the broker domain, then a choice of screen based on how many
 * entries come back in "result".
 */
class FundPicksActivity : AppCompatActivity(), OnReturnClickListener, FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {

    /**
     * Must be set before any lookup or before getHeaders runs. Reading it earlier throws
     * UninitializedPropertyAccessException. It supplies the domain, the hosting path and the
     * token.
     */
    lateinit var mSession: AppSession

    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        // The dialog is indeterminate and not cancelable, so Back cannot close it. Only the
        // response or error listener dismisses it.
        val mProgressDialog: ProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A transparent window background means only progress_layout is visible, with no
            // default dialog frame.
            mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The app id travels only as a query parameter. The selected user object is appended as it
        // is, without URL encoding here.
        val url =
            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_IIN_BY_APP_ID_API + "?appid=" + mAppId +
                    "&type=0&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val stringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
            mProgressDialog.dismiss()
            // This runs before parsing, so it gets the raw response even when parsing fails
            // afterwards.
            insertApiData(
                url,
                "GET API CONTAINS REQUEST IN URL",
                response,
                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                Config.GET_IIN_BY_APP_ID_API
            )
            val mResponse: JSONObject
            try {
                mResponse = JSONObject(response)
                val mResultJson: JSONArray? = mResponse.optJSONArray("result")
                // optInt returns 0 when "status" is missing or not numeric, so a body without
                // "status" takes the success path.
                if (mResponse.optInt("status") == 0) {
                    // More than one entry sends the whole response to the selection screen. One
                    // entry or none goes straight to onboarding.
                    if (mResultJson != null && mResultJson.length() > 1) {
                        val mSelectUserIntent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        mSelectUserIntent.putExtra("result", mResponse.toString())
                        mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        startActivity(mSelectUserIntent)
                    } else {
                        val onBoardingIntent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultJson != null && mResultJson.length() > 0) {
                            // Exactly one entry: that entry alone, serialised, becomes the
                            // onboarding input.
                            onBoardingIntent.putExtra("result", mResultJson.opt(0).toString())
                        } else {
                            // No entries, or "result" absent or not an array: the caller's client
                            // info is used instead.
                            onBoardingIntent.putExtra("result", mClientInfo.toString())
                        }
                        onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        onBoardingIntent.putExtra("route", "normal")
                        startActivity(onBoardingIntent)
                    }
                } else {
                    // A non-zero status shows the server's "message", which is empty if that key
                    // is missing.
                    Toast.makeText(this, mResponse.optString("message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                // A body that is not JSON is only printed. The dialog is already gone and the user
                // sees nothing.
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            if (!this@FundPicksActivity.isFinishing) {
                if (mProgressDialog != null && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
            }
            val mResponse: JSONObject
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The error body is decoded as UTF-8 and carried as the message, so it can be
                // parsed as JSON below.
                val mError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                try {
                    mResponse = JSONObject(mError.message)
                    // Error bodies report their text under "error", while success bodies use
                    // "message".
                    Toast.makeText(this, mResponse.optString("error"), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                headers["Cookie"] = "ARRAffinity=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030;ARRAffinitySameSite=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030"
                // This uses the same key as the earlier Content-Type entry, so this JSON value is
                // the one actually sent.
                headers["Content-Type"] = "application/json; charset=UTF-8"
                headers["authKey"] = Config.AUTH_KEY
                headers["appVersionCode"] = BuildConfig.VERSION_CODE.toString()
                // The session token authenticates the request, which is why mSession must be ready
                // before the queue sends it.
                headers["token"] = mSession.userToken
                return headers
            }
        }
        // With one 6000 ms timeout and a retry that always throws, the request is tried once. Any
        // timeout or failure goes straight to the error listener.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                // Throwing from retry is how Volley is told to stop retrying and deliver the
                // error.
                throw error
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Same flow as callAppIInApi, but against the UCC lookup. mAppId is not put into the URL.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
            mSession
        )
        val stringRequest = object : StringRequest(Request.Method.GET, url,
            Response.Listener<String> { response ->
                mProgressDialog!!.dismiss()
                insertApiData(
                    url,
                    "GET API CONTAINS REQUEST IN URL",
                    response,
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.BSE_GET_UCC_BY_APP_ID_API
                )
                val mResponse: JSONObject
                try {
                    mResponse = JSONObject(response)
                    val mResultJson = mResponse.optJSONArray("result")
                    if (mResponse.optInt("status") == 0) {
                        if (mResultJson != null && mResultJson.length() > 1) {
                            val mSelectUserIntent = Intent(
                                this@FundPicksActivity,
                                SelectOnBoardingUserActivity::class.java
                            )
                            mSelectUserIntent.putExtra("result", mResponse.toString())
                            mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            startActivity(mSelectUserIntent)
                        } else {
                            val onBoardingIntent = Intent(
                                this@FundPicksActivity,
                                OnBoardingActivity::class.java
                            )
                            if (mResultJson != null && mResultJson.length() > 0) {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mResultJson.opt(0).toString()
                                )
                            } else {
                                // This changes the caller's JSONObject, so "stepNo" is also gone
                                // from it after this callback.
                                mClientInfo.remove("stepNo")
                                onBoardingIntent.putExtra(
                                    "result",
                                    mClientInfo.toString()
                                )
                                // Only in the fallback is bseID passed, as false. The single-entry
                                // path does not set it.
                                onBoardingIntent.putExtra("bseID", false)
                            }
                            onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            onBoardingIntent.putExtra("route", "normal")
                            startActivity(onBoardingIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (!this@FundPicksActivity.isFinishing) {
                    if (mProgressDialog != null && mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                }

                val mError: VolleyError
                val mResponse: JSONObject
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    mError = VolleyError(
                        String(
                            error.networkResponse.data,
                            Charsets.UTF_8
                        )
                    )
                    try {
                        mResponse = JSONObject(mError.message)
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                params["Cookie"] =
                    "ARRAffinity=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030;ARRAffinitySameSite=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030"
                params["Content-Type"] = "application/json; charset=UTF-8"
                params["authKey"] = Config.AUTH_KEY
                params["appVersionCode"] = BuildConfig.VERSION_CODE.toString()
                params["token"] = mSession.userToken
                return params
            }
        }

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Same flow as the other lookups, against the CAN endpoint. Unlike them, it sends no "route"
     * extra to onboarding.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.MFU_GET_CAN_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
            mSession
        )
        val stringRequest = object : StringRequest(Request.Method.GET, url,
            Response.Listener<String> { response ->
                mProgressDialog!!.dismiss()
                insertApiData(
                    url,
                    "GET API CONTAINS REQUEST IN URL",
                    response,
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.MFU_GET_CAN_BY_APP_ID_API
                )
                val mResponse: JSONObject
                try {
                    mResponse = JSONObject(response)
                    val mResultJson = mResponse.optJSONArray("result")
                    if (mResponse.optInt("status") == 0) {
                        if (mResultJson != null && mResultJson.length() > 1) {
                            val mSelectUserIntent = Intent(
                                this@FundPicksActivity,
                                SelectOnBoardingUserActivity::class.java
                            )
                            mSelectUserIntent.putExtra("result", mResponse.toString())
                            mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            startActivity(mSelectUserIntent)
                        } else {
                            val onBoardingIntent = Intent(
                                this@FundPicksActivity,
                                OnBoardingActivity::class.java
                            )
                            if (mResultJson != null && mResultJson.length() > 0) {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mResultJson.opt(0).toString()
                                )
                            } else {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mClientInfo.toString()
                                )
                            }
                            onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            // The onboarding intent here carries only "result" and "domain_name".
                            startActivity(onBoardingIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (!this@FundPicksActivity.isFinishing) {
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                }

                val mError: VolleyError
                val mResponse: JSONObject
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    mError = VolleyError(
                        String(
                            error.networkResponse.data,
                            Charsets.UTF_8
                        )
                    )
                    try {
                        mResponse = JSONObject(mError.message)
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Any other error without a body also shows the no-internet message, unlike
                    // the other two lookups, which stay silent.
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                params["Cookie"] =
                    "ARRAffinity=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030;ARRAffinitySameSite=7d8a2289e889fb408ab9050de06442b1b05e9bd9f45c10647ec74c245a4c9030"
                params["Content-Type"] = "application/json; charset=UTF-8"
                params["authKey"] = Config.AUTH_KEY
                params["appVersionCode"] = BuildConfig.VERSION_CODE.toString()
                params["token"] = mSession.userToken
                return params
            }
        }

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    //for show login dailog
    fun showLoginDialog(context: Context) {
        // The dialog is built with the passed context, but its texts and the login intents use
        // this activity.
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This reuses the factsheet dialog layout. The generic view ids are retitled below for the
        // login prompt.
        val mView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)

        alertDialogBuilder.setView(mView)
        val mAlertDialog = alertDialogBuilder.create()

        val tvAlertTitle = mView.findViewById<TextView>(R.id.textView28)
        tvAlertTitle.text = getString(R.string.alert)

        val tvCancelTxt = mView.findViewById<TextView>(R.id.textView31)
        tvCancelTxt.text = getString(R.string.txt_cancel)

        val tvLogin = mView.findViewById<TextView>(R.id.textView36)
        tvLogin.text = getString(R.string.login)

        val tvAlertMessage = mView.findViewById<TextView>(R.id.textView30)
        tvAlertMessage.text = getString(R.string.login_dailog_msg)

        val logout = mView.findViewById<ImageView>(R.id.imageView15)
        logout.setImageResource(R.mipmap.logout)

        tvAlertTitle.isSelected = true


        // A colour value of 0 is fully transparent, so the layout's own shape shows instead of the
        // default dialog background.
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        tvCancelTxt.setOnClickListener {
            mAlertDialog.dismiss()
        }

        tvLogin.setOnClickListener {
            // The app name is compared ignoring case. Every other app name goes to domain entry
            // first, and only the matching one opens login directly.
            if (!getString(com.wang.avi.R.string.app_name).equals("Mint", true)) {
                startActivity(Intent(this, DomainActivity::class.java))

            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // The dialog is dismissed after the next screen starts, whichever branch was taken.
            mAlertDialog.dismiss()
        }
        mAlertDialog.show()
    }
}
