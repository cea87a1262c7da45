/*
 * Runs the sign-in step that follows sign-up and starts onboarding. It reads the domain, sign-up
 * result, password and logo from the launching intent, falling back to stored session values. When
 * either of the two registered views is tapped, it posts the credentials to the authentication
 * endpoint and routes to the next screen based on the reply. The shared AppSession holds the state
 * every request reads and writes: the login reply and its cookies fill it, and later GET requests
 * send those cookies back in a header. Every request is a Volley StringRequest with a 50-second
 * timeout and a retry policy that rethrows, so each failure reaches its error listener after one
 * attempt.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.volley.Header
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityInitiateOnBoardingBinding
import lorvabex.admin.activity.AdminActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.broker.nseOnborading.BrokerNseOnBoardingActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class InitiateOnBoardingActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityInitiateOnBoardingBinding
    /**
     * Set in onCreate before any other method here runs. Every later use dereferences it with !!,
     * so the other methods assume onCreate has already completed.
     */
    var mSession: AppSession? = null
    private var mDomainName: String = ""
    /**
     * Raw "result" extra kept as received text, so exchange settings 2 and 3 can pass the same
     * text on to OnBoardingActivity.
     */
    private var mUserDataFromReg: String = ""
    /**
     * Sent as the email form field, and stored as the session userId after a successful login.
     * Stays empty when the sign-up result has no username.
     */
    private var mUserName: String = ""
    private var mPass: String = ""
    private var mJsonDataLogin: JSONObject = JSONObject()
    /**
     * Written back to the session on a successful login, but only when it is non-empty.
     */
    private var mLogoPath: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_initiate_on_boarding)

        // Initialize session
        mSession = AppSession.getInstance(this)

        // Needs mSession, which is fetched just above, because the domain and logo fall back to
        // values stored in the session.
        getDataFromBundle()
        setListeners()

    }

    private fun getDataFromBundle() {
        val bundle = intent

        // Each extra is used only when present. Otherwise the domain falls back to the session's
        // broker domain, and the sign-up result and password fall back to empty strings.
        mDomainName = if (bundle != null && bundle.hasExtra("domain_name")) {
            bundle.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        mUserDataFromReg = if (bundle != null && bundle.hasExtra("result")) {
            bundle.getStringExtra("result")!!
        } else {
            ""
        }
        // The literal "null", in any case, is treated like an empty value. Any other non-empty
        // text must be a JSON object, because the JSONObject constructor throws on anything else.
        mJsonDataLogin = if (mUserDataFromReg.isNotEmpty() && !mUserDataFromReg.equals("null", true)) {
            JSONObject(mUserDataFromReg)
        } else {
            JSONObject()
        }
        // optString returns "" for a missing key, so a sign-up result without a username leaves
        // mUserName empty.
        mUserName = if (mJsonDataLogin.optString("username").isNotEmpty()) {
            mJsonDataLogin.optString("username")
        } else {
            ""
        }
        // The string template turns the extra into text. Without the extra, the session's current
        // logo is kept and later written back unchanged.
        mLogoPath = if (bundle != null && bundle.hasExtra("logoPath")) {
            "${bundle.getStringExtra("logoPath")}"
        } else {
            mSession!!.appLogo
        }
        mPass = if (bundle != null && bundle.hasExtra("pass")) {
            bundle.getStringExtra("pass")!!
        } else {
            ""
        }
    }

    private fun setListeners() {
        // Both views share onClick, which tells them apart by view id.
        binding.btnIniOnBoard.setOnClickListener(this)
        binding.tvRequestVideoKyc.setOnClickListener(this)
    }

    /**
     * mClickedView is "on" for the onboarding button and "skip" for the video-KYC link. It decides
     * which progress indicator is shown and later restored, and whether a client login goes to
     * onboarding or straight to ClientActivity.
     */
    private fun callLoginApi(mClickedView: String) {
        UtilityKotlin.hideKeyboard(this, binding.clOtpDone)
        if (mClickedView == "on") {
            binding.pbIniOnb.smoothToShow()
            // The button text is cleared so the spinner stands alone on the button. Every failure
            // path puts back the otp_success_footer_btn_txt string.
            binding.btnIniOnBoard.text = ""
        } else {
            binding.pbIniSkip.smoothToShow()
            // INVISIBLE, unlike GONE, keeps the view's space, so the layout does not shift while
            // the skip spinner runs.
            binding.tvRequestVideoKyc.visibility = View.INVISIBLE
        }
        // The three parts are joined with no separator, so hostingPath and Config.AUTHENTICATION
        // must carry their own slashes.
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.AUTHENTICATION
        val postRequest = object :
            StringRequest(Request.Method.POST,
                url,
                Response.Listener { response ->
                    try {
                        // A body that is not JSON throws here and lands in the catch below, which
                        // restores the views and shows the generic please-login-again message.
                        val res = JSONObject(response)
                        val status = res.optInt("status")
                        // optInt returns 0 when "status" is absent, so a response without it takes
                        // the success path. A success with no "result" object fails as a refusal does.
                        val result = res.optJSONObject("result")
                        if (status == 0 && result != null) {
                                // Credentials are stored before the token check, so both the OTP
                                // path and the full-login path keep them in the session.
                                mSession!!.userId = mUserName
                                mSession!!.userpw = mPass
                                mSession!!.loginBy = "user_password"
                                if (mLogoPath.isNotEmpty()) {
                                    mSession!!.appLogo = mLogoPath
                                }
                                // A token in the result means a second step is needed.
                                // OTPVerificationActivity receives the token and mobile number,
                                // this screen is not finished, and no profile fields are stored
                                // yet.
                                if (result.has("token")) {
                                    val intent = Intent(applicationContext, OTPVerificationActivity::class.java)
                                    intent.putExtra("token", result.optString("token"))
                                    intent.putExtra("mobile", result.optString("mobile"))
                                    startActivity(intent)
                                } else {
                                    // Analytics set-up runs only when the app_name resource equals
                                    // one fixed name, ignoring case.
                                    if (getString(R.string.app_name).equals("Mint", true)) {
                                        (application as AppApplication).GtmSetUp(result.optString("levelNo"), result.optString("name"))
                                    }
                                    // Every profile field is copied with optString, so a missing
                                    // key stores an empty string instead of throwing.
                                    mSession!!.username = result.optString("username")
                                    mSession!!.name = result.optString("name")
                                    mSession!!.personName = result.optString("name")
                                    mSession!!.brokerFullName = result.optString("name")
                                    mSession!!.uid = result.optString("uid")
                                    mSession!!.lead = result.optString("isLead")
                                    mSession!!.userBrokerDomain = result.optString("brokerDomain")
                                    mSession!!.loginType = result.optString("userType")
                                    mSession!!.levelId = result.optString("levelid")
                                    mSession!!.bid = result.optString("bid")
                                    mSession!!.brokerUID = result.optString("brokerUid")
                                    mSession!!.lowerReportingLevels = result.optString("lowerReportingLevels")
                                    mSession!!.levelNo = result.optString("levelNo")
                                    mSession!!.reportingLevelName = result.optString("reportingLevelName")
                                    mSession!!.email = result.optString("email")
                                    // Each flag counts as true only when its text is exactly "1".
                                    // A numeric 1 also qualifies, because optString turns it into
                                    // "1"; "true" reads as false.
                                    mSession!!.hasSoaDownloadEnable = result.optString("allowSOADownload") == "1"
                                    mSession!!.hasTransectionEnable = result.optString("txnEnable") == "1"
                                    mSession!!.hasEdge360 = result.optString("useEdge360") == "1"
                                    mSession!!.hasBDCardWithStar = result.optString("hideMetrics") == "1"

                                    mSession!!.hasBseOpted = result.optString("bseOpted") == "1"
                                    mSession!!.hasNseOpted = result.optString("nseOpted") == "1"
                                    mSession!!.hasMfuOpted = result.optString("mfuOpted") == "1"
                                    // Taken together, the four branches set hasMultiExchange when
                                    // at least two of BSE, NSE and MFU are opted in. For example,
                                    // BSE and MFU without NSE gives true, while NSE alone gives
                                    // false.
                                    if (mSession!!.hasBseOpted && mSession!!.hasNseOpted && mSession!!.hasMfuOpted) {
                                        mSession!!.hasMultiExchange = true
                                    } else if (mSession!!.hasBseOpted && mSession!!.hasNseOpted && !mSession!!.hasMfuOpted) {
                                        mSession!!.hasMultiExchange = true
                                    } else if (mSession!!.hasBseOpted && mSession!!.hasMfuOpted && !mSession!!.hasNseOpted) {
                                        mSession!!.hasMultiExchange = true
                                    }  else if (mSession!!.hasNseOpted && mSession!!.hasMfuOpted && !mSession!!.hasBseOpted) {
                                        mSession!!.hasMultiExchange = true
                                    } else {
                                        mSession!!.hasMultiExchange = false
                                    }

                                    // hasLoging must be true before callAllowedFeatures runs
                                    // below, because that method chooses the broker URL only when
                                    // it is set.
                                    mSession!!.hasLoging = true
                                    // Clears these shared static values so anything left from an
                                    // earlier login in the same process does not carry over into
                                    // this one.
                                    Config.sOncePopupPerLoginSession = false
                                    AppApplication.sExchangeType = ""
                                    // Routing depends on userType. Broker and admin go to their
                                    // home screens whatever was tapped. Any other type goes to
                                    // onboarding after "on" and to ClientActivity after "skip".
                                    if (mSession!!.loginType == "broker") {
                                        val intent = Intent(applicationContext, BrokerActivity::class.java)
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so Back cannot return to this screen or to the
                                        // sign-up screens before it.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                        finish()
                                    } else if (mSession!!.loginType == "admin") {
                                        val intent = Intent(applicationContext, AdminActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                        finish()
                                    } else if (mClickedView == "on") {

                                        // The stored exchange setting picks the next step. "1"
                                        // fetches client info first and finishes only when that
                                        // reply arrives; "2" and "3" open OnBoardingActivity at
                                        // once. Other values match no branch, and this screen
                                        // stays open with its spinner.
                                        when (mSession!!.exchangeNseBseMfu) {
                                            "1" -> {
                                                callClientInfoApi()
                                            }

                                            "2" -> {
                                                val intent = Intent(applicationContext, OnBoardingActivity::class.java)
                                                intent.putExtra("domain_name", mSession?.userBrokerDomain)
                                                // the sign-up's answer: the profile so far
                                                intent.putExtra("result", mUserDataFromReg)
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                startActivity(intent)
                                                finish()
                                            }

                                            "3" -> {
                                                val intent = Intent(applicationContext, OnBoardingActivity::class.java)
                                                intent.putExtra("domain_name", mSession?.userBrokerDomain)
                                                // the sign-up's answer: the profile so far
                                                intent.putExtra("result", mUserDataFromReg)
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                startActivity(intent)
                                                finish()
                                            }
                                        }

                                    } else {
                                        // The domain passed on is the one the server just returned
                                        // and stored, not necessarily mDomainName.
                                        val intent = Intent(applicationContext, ClientActivity::class.java)
                                        intent.putExtra("domain_name", mSession?.userBrokerDomain)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                                //Featurs API Call
                                callAllowedFeatures()
                        } else {
                                // Reached when the status is non-zero or the result object is
                                // missing. The view chosen at the start is restored and the
                                // server's message is shown.
                                if (mClickedView == "on") {
                                    binding.pbIniOnb.hide()
                                    binding.btnIniOnBoard.text = getString(R.string.otp_success_footer_btn_txt)
                                } else {
                                    binding.pbIniSkip.hide()
                                    binding.tvRequestVideoKyc.visibility = View.VISIBLE
                                }
                                UtilityKotlin.onSnackFailure(binding.pbIniOnb, res.optString("message"), this)
                        }
                    } catch (e: Exception) {
                        val error = e.localizedMessage
                        println(error)
                        if (mClickedView == "on") {
                            binding.pbIniOnb.hide()
                            binding.btnIniOnBoard.text = getString(R.string.otp_success_footer_btn_txt)
                        } else {
                            binding.pbIniSkip.hide()
                            binding.tvRequestVideoKyc.visibility = View.VISIBLE
                        }
                        UtilityKotlin.onSnackFailure(binding.pbIniOnb, getString(R.string.txt_something_went_wrong_please_login_again), this)
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    if (mClickedView == "on") {
                        binding.pbIniOnb.hide()
                        binding.btnIniOnBoard.text = getString(R.string.otp_success_footer_btn_txt)
                    } else {
                        binding.pbIniSkip.hide()
                        binding.tvRequestVideoKyc.visibility = View.VISIBLE
                    }
                    // An error with neither a message nor a response body shows nothing, though
                    // the progress indicator above has already been restored.
                    if (error.message != null || error.networkResponse?.data != null) {
                        // A response body is decoded as UTF-8 JSON and its "error" field is shown.
                        // A body that is not JSON is only logged, so the user sees nothing.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                            val errorobj = VolleyError(responseBody)
                            try {
                                val jsonObject = JSONObject(errorobj.message)
                                val responseString = jsonObject.optString("error")
                                UtilityKotlin.onSnackFailure(binding.pbIniOnb, responseString, this)
                            } catch (e2: JSONException) {
                                e2.printStackTrace()
                            }
                        } else {
                            // Reaching this branch means there was no response body, so the outer
                            // check guarantees a non-null message for the !! below. Error types
                            // other than NoConnectionError show nothing.
                            if (error is NoConnectionError) {
                                // The message text picks the case. A certificate peer mismatch is
                                // reported as a wrong domain name, an invalid host opens the
                                // login-error dialog, and any other connection failure shows no
                                // internet.
                                if (error.message!!.contains("SSLPeerUnverifiedException")) {
                                    val message = getString(R.string.txt_please_enter_correct_domain_name)
                                    UtilityKotlin.onSnackFailureWithoutAction(binding.pbIniOnb, message, this)
                                } else if (error.message!!.contains("Invalid host")) {
                                    (application as AppApplication).showCommonDailog(
                                        this@InitiateOnBoardingActivity,
                                        resources.getString(R.string.txt_login_error),
                                        resources
                                            .getString(R.string.txt_something_went_wrong_please_login_again),
                                        "login_error")
                                } else {
                                    val message = getString(R.string.no_internet)
                                    UtilityKotlin.onSnackFailureWithoutAction(binding.pbIniOnb, message, this)
                                }
                            }
                        }
                    }
                }) {
            // Volley calls this on its worker thread before delivering the result. The cookies are
            // therefore already in the session when the success listener calls
            // callAllowedFeatures.
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                try {
                    val headerResponse: List<Header> = response.allHeaders!!
                    for (i in 0 until headerResponse.size) {
                        val header: Header = headerResponse[i]
                        // Any header whose value mentions c_ux qualifies, not only Set-Cookie. For
                        // "c_ux=abc; Path=/", the text before ";" is "c_ux=abc" and the part after
                        // "=" is "abc". When several headers match, the last one wins.
                        if (header.value.contains("c_ux")) {
                            val headerValueID: String = header.value
                            val substringID = headerValueID.split(";".toRegex()).toTypedArray()[0]
                            val finalSessionIdID = substringID.split("=".toRegex()).toTypedArray()
                            mSession!!.serverTokenID = finalSessionIdID[1]
                        }
                    }
                    // The reading order here is reversed: for "connect.sid=xyz; Path=/", index 1
                    // after "=" is "xyz; Path", and index 0 after ";" is "xyz". A missing
                    // connect.sid cookie throws here and lands in the empty catch.
                    val headerValue = response.allHeaders!!.first { it.name.equals("Set-Cookie", true) && it.value.contains("connect.sid") }.value
                    val substring = headerValue.split("=".toRegex()).toTypedArray()[1]
                    val finalSessionId = substring.split(";".toRegex()).toTypedArray()
                    mSession!!.serverToken = finalSessionId[0]
                } catch (e: Exception) {
                }
                // The parent parses the body as usual whether or not the cookies were found,
                // because every failure above is swallowed.
                return super.parseNetworkResponse(response)
            }

            // Sent as a form-encoded body. The username goes in the email field, and the domain is
            // the one from the intent or session, not the one the server returns.
            override fun getParams(): Map<String, String?> {
                val params: MutableMap<String, String?> = HashMap()
                params["email"] = mUserName
                params["password"] = mPass
                params["brokerDomain"] = mDomainName
                return params
            }

            // DeviceToken carries the stored push token. Referer is built from the session's
            // stored domain, which can differ from mDomainName when an intent extra supplied the
            // domain.
            override fun getHeaders(): Map<String, String?> {
                val headers: MutableMap<String, String?> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["DeviceToken"] = mSession!!.fcmToken
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain
                        + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        // 50,000 ms is a 50-second timeout. Volley stops retrying once retry throws, and this
        // policy always throws, so the large retry count never causes a repeat.
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                // A 401 opens the session-expired dialog. No attempt is repeated.
                if (error.networkResponse?.statusCode == 401) {
                    // retry runs on Volley's network thread, so the dialog is posted to the UI
                    // thread.
                    runOnUiThread {
                        (application as AppApplication).showCommonDailog(
                            this@InitiateOnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }
        // Requests go to the shared queue from AppApplication rather than a queue created per
        // call.
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(postRequest)
    }

    /**
     * Fetches the feature set for the logged-in user and stores it as JSON text in the session. It
     * runs after every successful login reply, including the OTP path, where hasLoging and
     * loginType still hold their earlier values.
     */
    private fun callAllowedFeatures() {
        var featuresUrl = ""
        try {
            // The broker endpoint needs no user parameter. The client endpoint has the
            // selected-user value from Utils appended directly after it.
            featuresUrl = if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.BROKER_ALLOWED_FEATURES
            } else {
                "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.CLIENT_ALLOWED_FEATURES + Utils.getSelectedUserObject(
                    mSession
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, featuresUrl,
            Response.Listener { response ->
                try {
                    val res = JSONObject(response)
                    val result = res.optJSONObject("result")
                    // Status 0 without a result object changes nothing. A non-zero status shows
                    // its message, unless the message is "invalid request" in any case.
                    if (res.optInt("status") == 0) {
                        if (result != null) {
                            // Concatenation with "" stores the object's JSON text rather than the
                            // object.
                            mSession!!.allowedFeatures = "" + result
                            Log.e("ALLOWED FEATURES:", mSession!!.allowedFeatures)
                        }
                    } else {
                        val message = res.optString("message")
                        if (!message.equals("invalid request", ignoreCase = true)) {
                            Toast.makeText(this@InitiateOnBoardingActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                    val errobj = VolleyError(responseBody)
                    try {
                        val jsonObject = JSONObject(errobj.message)
                        val errString = jsonObject.optString("error")
                        if (!errString.equals("invalid request", ignoreCase = true)) {
                            Toast.makeText(this@InitiateOnBoardingActivity, errString, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e2: JSONException) {
                        e2.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this@InitiateOnBoardingActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                // The cookie is rebuilt from the two values captured by the login request's
                // parseNetworkResponse, so this request depends on that login reply having arrived
                // first.
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain
                        + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        //now add request with retry policy
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Shows the session-expired dialog on a 401, then rethrows, so the request ends after
            // one attempt like the others.
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                            this@InitiateOnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                    )
                }
                throw error
            }

        }
        AppApplication.requestQueue(this).add(stringRequest)
    }

    /**
     *Call ClientInfo API
     */
    fun callClientInfoApi() {
        var mUrl = ""
        try {
            // The query carries the selected investor uid and selected-user value as Utils returns
            // them. If building the URL throws, mUrl stays empty.
            mUrl = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.GET_CLIENT_INFO_API + "?investorUid=" + Utils.getSelectedUid(mSession) + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        } catch (e: Exception) {
        }
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, mUrl, Response.Listener { response ->
            try {
                val res = JSONObject(response)
                val result = res.optJSONObject("result")
                // Only status 0 with a result object moves on. The app id is saved and
                // BrokerNseOnBoardingActivity opens with that result, finishing this screen.
                // Status 0 without a result does nothing.
                if (res.optInt("status") == 0) {
                    if (result != null) {
                        mSession!!.appId = result.optString("appid")
                        val intent = Intent(this, BrokerNseOnBoardingActivity::class.java)
                        intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                        intent.putExtra("result", result.toString())
                        startActivity(intent)
                        finish()
                    }
                } else {
                    val strToast = res.optString("message")
                    Toast.makeText(this, strToast, Toast.LENGTH_LONG).show()
                }
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }
        }, Response.ErrorListener { error: VolleyError ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                val errobj = VolleyError(responseBody)
                try {
                    val jsonObject = JSONObject(errobj.message)
                    val errString = jsonObject.optString("error")
                    Toast.makeText(this, errString, Toast.LENGTH_LONG).show()
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain
                        + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        //now add request with retry policy
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                            this@InitiateOnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                    )
                }
                throw error
            }

        }
        AppApplication.requestQueue(this).add(stringRequest)
    }

    /**
     * Looks up records for an app id. More than one record sends the whole reply to
     * SelectOnBoardingUserActivity. Otherwise the stored exchange setting picks the onboarding
     * screen, which receives either the single record or mClientInfo.
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        /**
         * Call IIN APi
         */
        val url = "https://" + mSession!!.userBrokerDomain +
                mSession!!.hostingPath + Config.GET_IIN_BY_APP_ID_API + "?appid=" + mAppId +
                "&type=0&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener { response ->
            try {
                val res = JSONObject(response)
                val mResultArray = res.optJSONArray("result")
                if (res.optInt("status") == 0) {
                    // Example: two records open the picker. One record is passed on by itself. An
                    // empty or missing array falls back to mClientInfo.
                    if (mResultArray != null && mResultArray.length() > 1) {
                        val intent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        intent.putExtra("result", res.toString())
                        intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                        startActivity(intent)
                        finish()
                    } else {
                        // Setting "1" opens BrokerNseOnBoardingActivity, and "2" and "3" open
                        // OnBoardingActivity. Unlike the login routing, these intents set no
                        // flags, so earlier screens stay on the back stack.
                        when (mSession!!.exchangeNseBseMfu) {
                            "1" -> {
                                val intent = Intent(this, BrokerNseOnBoardingActivity::class.java)
                                if (mResultArray != null && mResultArray.length() > 0) {
                                    intent.putExtra("result", mResultArray.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())
                                }
                                intent.putExtra("domain_name", mSession!!.userBrokerDomain)

                                startActivity(intent)
                                finish()
                            }

                            "2" -> {
                                val intent = Intent(this, OnBoardingActivity::class.java)
                                if (mResultArray != null && mResultArray.length() > 0) {
                                    intent.putExtra("result", mResultArray.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())
                                }
                                intent.putExtra("domain_name", mSession!!.userBrokerDomain)

                                startActivity(intent)
                                finish()
                            }

                            "3" -> {
                                val intent = Intent(this, OnBoardingActivity::class.java)
                                if (mResultArray != null && mResultArray.length() > 0) {
                                    intent.putExtra("result", mResultArray.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())
                                }
                                intent.putExtra("domain_name", mSession!!.userBrokerDomain)

                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                } else {
                    val strToast = res.optString("message")
                    Toast.makeText(this, strToast, Toast.LENGTH_LONG).show()
                }
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }
        }, Response.ErrorListener { error: VolleyError ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                val errobj = VolleyError(responseBody)
                try {
                    val jsonObject = JSONObject(errobj.message)
                    val errString = jsonObject.optString("error")
                    Toast.makeText(this, errString, Toast.LENGTH_LONG).show()
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain
                        + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        //now add request with retry policy
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // No session-expired dialog here. Every error, a 401 included, goes straight to the
            // error listener.
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        AppApplication.requestQueue(this).add(stringRequest)
    }

    /**
     * Calling Ucc
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        // Built from the session's domain and hosting path plus a fixed type of 0 and the
        // selected-user value from Utils.
        val BseUCCUrl = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val stringRequestBSE: StringRequest = object : StringRequest(Request.Method.GET, BseUCCUrl, Response.Listener { response ->
            try {
                val res = JSONObject(response)
                val mResultArray = res.optJSONArray("result")
                if (res.optInt("status") == 0) {
                    // More than one record opens the picker with the whole reply. Otherwise
                    // OnBoardingActivity always opens, whatever the exchange setting.
                    if (mResultArray != null && mResultArray.length() > 1) {
                        val intent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        intent.putExtra("result", res.toString())
                        intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultArray != null && mResultArray.length() > 0) {
                            intent.putExtra("result", mResultArray.opt(0).toString())
                        } else {
                            // The fallback removes stepNo from the caller's own mClientInfo
                            // object, then adds bseID as false, an extra set only on this fallback
                            // path.
                            mClientInfo.remove("stepNo")
                            intent.putExtra("result", mClientInfo.toString())
                            intent.putExtra("bseID", false)
                        }
                        intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    val strToast = res.optString("message")
                    Toast.makeText(this, strToast, Toast.LENGTH_LONG).show()
                }
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }
        }, Response.ErrorListener { error: VolleyError ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                val errobj = VolleyError(responseBody)
                try {
                    val jsonObject = JSONObject(errobj.message)
                    val errString = jsonObject.optString("error")
                    Toast.makeText(this, errString, Toast.LENGTH_LONG).show()
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain
                        + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        stringRequestBSE.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Rethrowing ends the request after a single attempt and hands every failure to the
            // error listener.
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        AppApplication.requestQueue(this).add(stringRequestBSE)
    }

    override fun onClick(view: View?) {
        // Only the two views registered in setListeners are handled. A null view gives a null id,
        // which matches neither branch.
        when (view?.id) {
            R.id.btn_ini_on_board -> callLoginApi("on")
            R.id.tv_request_video_kyc -> callLoginApi("skip")
        }
    }
}
