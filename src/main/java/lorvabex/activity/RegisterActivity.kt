/*
 * Runs a self-service sign-up screen: it picks the broker domain and logo, looks up a PAN on the
 * server as it is typed, validates the form, and then makes three chained HTTP calls through one
 * shared Volley queue. A sign-up tap goes from validation to an email-and-phone availability
 * check, then to the sign-up post, then to the OTP request. Only the last call's success opens the
 * mobile verification screen, passing it the token and the sign-up data. Each sign-up call blocks
 * touches on the window while it runs and clears that flag in its listeners, and the spinner and
 * button label are swapped together. A referral taken from the launch link is held on the
 * application object until a sign-up is accepted.
 */
package lorvabex.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.squareup.picasso.Picasso
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityRegisterBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is the click listener for its own sign-up button and back icon, and onClick routes
 * between them by view id.
 */
class RegisterActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Bound in onCreate before any listener is attached, so every handler and network callback can
     * use it.
     */
    private lateinit var binding: ActivityRegisterBinding
    /**
     * Set in onCreate from AppSession.getInstance; the header builders and the PAN lookup
     * dereference it with !!, so they rely on onCreate having run first.
     */
    var mSession: AppSession? = null
    /**
     * Host for every request URL built here, taken from the launch extra when one is present and
     * otherwise from the session's broker domain; it is also forwarded to the verification screen.
     */
    private var mDomainName = ""
    /**
     * Logo source shown in the header image and forwarded to the verification screen.
     */
    private var mLogoPath: String = ""
    private var mPanNo = ""
    /**
     * Written only by the PAN lookup from its first data record, and reset to empty when the
     * lookup finds no record or returns a non-zero status.
     */
    private var mKycStatus = ""
    /**
     * Used only by the PAN lookup: it is shown before that request and dismissed in both of its
     * listeners.
     */
    val progressBar = CustomProgressBar()
    /**
     * Created lazily by requestQueue() and stopped in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Returns the cached queue, or builds one on the application context and stores it, so all
     * four calls in this class share a single queue.
     */
    private fun requestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(applicationContext).also { mRequestQueue = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened by a broker's onboarding link: its referral goes with the sign-up.
        intent.data?.let {
            (application as AppApplication).sDeeplinkingReferUid = it.getQueryParameter("referUid") ?: ""
            (application as AppApplication).sDeeplinkingReferLevelNo = it.getQueryParameter("referLevelNo") ?: ""
        }
        // Data binding inflates the layout and supplies the typed view references used by every
        // method below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register)
        mSession = AppSession.getInstance(this)

        // getDataFromBundle falls back to session values, so it has to run after mSession is
        // assigned.
        getDataFromBundle()
        setListener()
    }

    /**
     * Chooses the domain and logo, preferring intent extras over session values, and then sets the
     * header image.
     */
    private fun getDataFromBundle() {
        var intent = intent //get Intent which we set from Previous
        // When a launch passes domain_name, request URLs use that host, while the Referer headers
        // further down still use the session's broker domain.
        if (intent != null && intent.hasExtra("domain_name")) {
            mDomainName = intent.getStringExtra("domain_name")!!
        } else {
            mDomainName = mSession!!.userBrokerDomain
        }

        mLogoPath = if (intent != null && intent.hasExtra("logoPath"))
            intent.getStringExtra("logoPath").toString() else mSession!!.appLogo
        // The remote logo is loaded only when this app name string equals a fixed value (ignoring
        // case) and a logo path exists. Every other case shows the bundled secondary logo.
        val appName = getString(com.wang.avi.R.string.app_name)
        if (appName.equals("Mint", true)) {
            if (!TextUtils.isEmpty(mLogoPath)) {
                // invalidate drops Picasso's cached copy for this path, so a logo replaced at the
                // same location is fetched again. If the load fails, the bundled logo is shown
                // instead.
                Picasso.with(this).invalidate(mLogoPath)
                Picasso.with(this).load(mLogoPath).error(com.quavinex.investpartners.R.mipmap.app_logo_secondry)
                    .into(binding.ivAppLogo)
            } else {
                binding.ivAppLogo.setImageResource(com.quavinex.investpartners.R.mipmap.app_logo_secondry)
            }
        } else {
            binding.ivAppLogo.setImageResource(com.quavinex.investpartners.R.mipmap.app_logo_secondry)
        }

    }

    /**
     * Empties the error text on all six input layouts. The PAN message lives in a separate
     * TextView and is not cleared here.
     */
    private fun clearErrorMessage() {
        binding.tilUserName.error = ""
        binding.tilUserPAN.error = ""
        binding.tilUserMail.error = ""
        binding.tilUserPhone.error = ""
        binding.tilPassword.error = ""
        binding.tilConfirmPassword.error = ""
    }

    /**
     * The PAN field gets its own watcher, which also clears errors but can start the PAN lookup.
     * The other five fields share the plain error-clearing watcher.
     */
    private fun setListener() {
        binding.btnSignUp.setOnClickListener(this)
        binding.etUserPAN.addTextChangedListener(mPanTextWatcher)
        binding.etUserName.addTextChangedListener(textWatcher)
        binding.etEmail.addTextChangedListener(textWatcher)
        binding.etPhone.addTextChangedListener(textWatcher)
        binding.etConfirmPassword.addTextChangedListener(textWatcher)
        binding.etPassword.addTextChangedListener(textWatcher)
        binding.ivBackSignUp.setOnClickListener(this)
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so one tap shows at most
     * one message. For example, a 9-character PAN shows the invalid-PAN text and no other field is
     * examined, even if all are empty. Only when every check passes are the values stored and the
     * network chain started.
     */
    private fun validateFormFields() {
        // PAN problems are written to this TextView rather than to a TextInputLayout error, so
        // typing in other fields does not erase them.
        val view = findViewById<TextView>(R.id.tv_error_pan)
        UtilityKotlin.hideKeyboard(this, binding.registerParent)
        if (TextUtils.isEmpty((binding.etUserPAN.text.toString()))) {
            view.text = resources.getString(R.string.person_details_error_pan)
        } else if (binding.etUserPAN.text!!.length < 10) {
            view.text = resources.getString(R.string.person_details_error_pan_invalid)
        }
        else if (TextUtils.isEmpty(binding.etUserName.text.toString())) {
            binding.tilUserName.error = resources.getString(R.string.sign_up_error_full_name)
        }
        else if (binding.etUserName.text!!.length < 3) {
            binding.tilUserName.error = resources.getString(R.string.sign_up_error_full_name_length)
        }
        else if (TextUtils.isEmpty(binding.etEmail.text.toString())) {
            binding.tilUserMail.error = resources.getString(R.string.sign_up_error_email)
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(binding.etEmail.text.toString()).matches()) {
            binding.tilUserMail.error = resources.getString(R.string.sign_up_error_email_valid)
        }
        else if (TextUtils.isEmpty(binding.etPhone.text.toString())) {
            binding.tilUserPhone.error = resources.getString(R.string.sign_up_error_mobile_no)
        }
        else if (binding.etPhone.text!!.length < 10) {
            binding.tilUserPhone.error = resources.getString(R.string.sign_up_error_mobile_no_length)
        }

//        validate password
        else if (TextUtils.isEmpty(binding.etPassword.text.toString().trim())) {
            binding.tilPassword.error = resources.getString(R.string.sign_up_error_password)
        }
        else if (!Utils.isValidPassword(binding.etPassword.text.toString())) {
            binding.tilPassword.error = resources.getString(R.string.sign_up_error_password_length)
        }
        else if (TextUtils.isEmpty(binding.etConfirmPassword.text.toString().trim())) {
            binding.tilConfirmPassword.error = resources.getString(R.string.sign_up_error_cnf_password)
        }
        else if (binding.etPassword.text.toString().trim() != binding.etConfirmPassword.text.toString().trim()) {
            binding.tilConfirmPassword.error = resources.getString(R.string.sign_up_error_password_not_matched)
        }
        else {
            // These values are stored in the session before any server call, so they remain stored
            // even when a later step fails.
            mSession?.let {
                it.setPAN(binding.etUserPAN.text.toString())
                it.setEmail(binding.etEmail.text.toString())
                it.setUserMob(binding.etPhone.text.toString())
                it.setName(binding.etUserName.text.toString())
            }
            // The confirm field supplies the password. The PAN is not passed and is read from its
            // field again inside callSignUpApi.
            callVerifyEmailAndPhoneApi(
                binding.etEmail.text.toString(),
                binding.etPhone.text.toString(),
                binding.etUserName.text.toString(),
                binding.etConfirmPassword.text.toString()
            )
        }
    }

    /**
     * Any change in the five fields it watches clears every input-layout error, so a stale message
     * disappears as soon as the user edits.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(p0: Editable?) {
        }
    }

    private val mPanTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            clearErrorMessage()

        }

        // Starts a lookup each time the text reaches 10 or more characters while the session step
        // number is 0. Every further edit at that length sends another request and shows the
        // progress dialog again.
        override fun afterTextChanged(editable: Editable) {
            if (binding.etUserPAN.text.toString().length > 9) {
                mSession?.let {

                    if (it.stepNo == 0) {
                        callVerifyPanApi(editable.toString())
                    }
                }

            }
        }
    }

    /**
     * First link of the chain: a GET asking whether the email and phone are free. If it answers
     * status 0 with result.data equal to 1, the chain continues to callSignUpApi. Any other data
     * value, or a missing result, shows the already-taken message and restores the button.
     */
    private fun callVerifyEmailAndPhoneApi(
        email: String,
        phone: String,
        name: String,
        password: String
    ) {

        // The spinner replaces the button label. Every failure path below restores the label; on
        // success both stay until the OTP call answers.
        binding.loadingSpinner.smoothToShow()
        binding.btnSignUp.text = ""

        // Blocks all touches on the window while the request runs, so the form cannot be submitted
        // twice. Every exit path has to clear this flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        // Email and phone are URI-encoded so characters such as + and @ arrive intact as query
        // values.
        val url =
            "https://" + mDomainName + mSession?.hostingPath + Config.GET_CHECK_MAIL_PHONE_AVAIL_API + "?email=" + Uri.encode(email) + "&phone=" + Uri.encode(phone)
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.GET,
            url,
            { response ->

                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // A body that is not valid JSON makes JSONObject throw. The catch then restores
                // the button and shows the try-later message.
                try {
                    val jsonDataObj = JSONObject(response)
                    val statusCode = jsonDataObj.optInt("status")
                    // Example: a body with status 0 and result.data 1 moves on to sign-up. The
                    // same body with data 0 shows already-taken, and a non-zero status shows
                    // try-later.
                    if (statusCode == 0) {
                        val resultObj = jsonDataObj.optJSONObject("result")
                        if (resultObj != null && resultObj.optInt("data") == 1) {
                            callSignUpApi(email, phone, name, password)
                        } else {
                            binding.loadingSpinner.hide()
                            binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                            UtilityKotlin.onSnackFailure(
                                binding.tilUserName,
                                getString(R.string.error_already_taken),
                                this
                            )
                        }
                    } else {
                        binding.loadingSpinner.hide()
                        binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                        UtilityKotlin.onSnackFailure(
                            binding.tilUserName,
                            getString(R.string.txt_error_please_try_again_later),
                            this
                        )
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    binding.loadingSpinner.hide()
                    binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                    UtilityKotlin.onSnackFailure(
                        binding.tilUserName,
                        getString(R.string.txt_error_please_try_again_later),
                        this
                    )
                }
            },
            { e ->
                binding.loadingSpinner.hide()
                binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // Only errors that carry a response body produce a message here, taken from the
                // body's "error" field. Other errors, such as a lost connection, just restore the
                // button.
                if (e.message != null || e.networkResponse?.data != null) {

                    if (e.networkResponse != null && e.networkResponse.data != null) {
                        // The body is decoded as UTF-8. Wrapping it as a VolleyError and reading
                        // message back yields the same text, which is then parsed as JSON.
                        val json = String(e.networkResponse.data, Charsets.UTF_8)
                        val error = VolleyError(json)
                        if (error.message != null) {
                            try {
                                val safeJSON = error.message.toString()
                                val errorJSON = JSONObject(safeJSON)
                                UtilityKotlin.onSnackFailure(binding.tilUserName, errorJSON.optString("error"), this)
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }
                        }
                    }
                }
            }) {
            // The same header set is sent on all four requests: a fixed user agent, build values
            // from Config and Utils, and a Referer.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers.put("User-Agent", "MintApp")
                headers.put("mintAndroidRelease", Config.mintInternalVersion)
                headers.put("appAndroidVersion", "1.6.7")
                headers.put("isCustomApp", Utils.getAppType())
                // The Referer is built from the session's broker domain and hosting path with
                // "api/" removed. A hosting path of "/api/", for instance, leaves a Referer ending
                // in just "/".
                headers.put("Referer", ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", ""))
                return headers
            }
        }
        // Each attempt gets a 50000 ms timeout. Whenever Volley asks to retry, retry() rethrows,
        // so a failed attempt is never repeated and the error goes straight to the error listener.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // retry runs on Volley's network thread, which is why the window flag change is posted
            // with runOnUiThread.
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                runOnUiThread {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // A 401 also raises the application's common session-expired dialog, tagged
                    // "sessionExpired".
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@RegisterActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }
        // Volley delivers both listeners on the main thread, which is why they touch views
        // directly.
        requestQueue().add(stringRequest)
    }

    /**
     * Second link of the chain: posts the form as stepNo 1, with a referral attached when one
     * exists. A status-0 reply with a result passes its token to callSendSignUpOtpApi. In that
     * case the spinner and the touch block stay up for the next call.
     */
    private fun callSignUpApi(email: String, phone: String, name: String, password: String) {

        val application = application as AppApplication
        val url = "https://" + mDomainName + mSession?.hostingPath + Config.POST_SIGN_UP_API
        try {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            // The PAN is read from its field here because validateFormFields does not pass it
            // along.
            jsonObject.put("pan", binding.etUserPAN.text.toString())
            jsonObject.put("phone", phone)
            jsonObject.put("name", name)
            jsonObject.put("password", password)
            jsonObject.put("stepNo", 1)
            // Referral fields are added only when a referral uid was captured from a launch link.
            // The level number is sent with it as captured, even if empty.
            if (application.sDeeplinkingReferUid!!.length > 0) {
                jsonObject.put("referredByUid", application.sDeeplinkingReferUid)
                jsonObject.put(
                    "referredByLevelNo",
                    application.sDeeplinkingReferLevelNo
                )
            }

            // This same body object is later handed to the OTP call and, from there, to the
            // verification screen as userData.
            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, jsonObject, { response ->

                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                try {
                    val statusCode = response.optInt("status")
                    if (statusCode == 0) {
                        // The referral is cleared once the server accepts the sign-up, so a later
                        // sign-up in the same process does not send it again.
                        application.sDeeplinkingReferUid = ""
                        application.sDeeplinkingReferLevelNo = ""
                        val resultObj = response.optJSONObject("result")
                        if (resultObj != null) {
                            // optString gives an empty string when no token is present, and the
                            // OTP call is still made with it.
                            val token = resultObj.optString("token")
                            callSendSignUpOtpApi(token, jsonObject)
                        }
                    } else {

                        binding.loadingSpinner.hide()
                        binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                        // The server's "Invalid password" message is replaced by fixed text
                        // listing the allowed special characters. Any other message is shown as
                        // sent.
                        if (response.optString("message") == "Invalid password") {
                            var view = window.decorView.findViewById<View>(android.R.id.content)
                            UtilityKotlin.showSnack(
                                view,
                                ContextCompat.getColor(this, R.color.errorColor),
                                "Only these @ # * % _ . ! special characters were allowed.",
                                ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK",
                                this
                            )
                        } else {
                            var view = window.decorView.findViewById<View>(android.R.id.content)
                            UtilityKotlin.showSnack(
                                view,
                                ContextCompat.getColor(this, R.color.errorColor),
                                response.optString("message"),
                                ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK",
                                this
                            )
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    binding.loadingSpinner.hide()
                    binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                    UtilityKotlin.onSnackFailure(
                        binding.tilUserName,
                        getString(R.string.txt_error_please_try_again_later),
                        this
                    )
                }
            }, { e ->
                binding.loadingSpinner.hide()
                binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // An error with a body shows that body's "error" field, and a no-connection error
                // shows the no-internet text. Any other error only restores the button.
                if (e.networkResponse != null && e.networkResponse.data != null) {
                    val json = String(e.networkResponse.data, Charsets.UTF_8)
                    val error = VolleyError(json)

                    try {
                        if (error.message != null) {
                            var view = window.decorView.findViewById<View>(android.R.id.content)
                            UtilityKotlin.showSnack(
                                view,
                                ContextCompat.getColor(this, R.color.errorColor),
                                JSONObject(error.message).optString("error"),
                                ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK",
                                this
                            )
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                } else if (e is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        binding.btnSignUp,
                        ContextCompat.getColor(this, R.color.errorColor),
                        getString(R.string.no_internet),
                        ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                        "OK",
                        this
                    )
                }

            }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers.put("User-Agent", "MintApp")
                    headers.put("mintAndroidRelease", Config.mintInternalVersion)
                    headers.put("appAndroidVersion", "1.6.7")
                    headers.put("isCustomApp", Utils.getAppType())
                    headers.put(
                        "Referer",
                        ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace(
                            "api/",
                            ""
                        )
                    )
                    return headers
                }
            }
            // This uses the same rethrowing policy as the availability check. The touch flag is
            // cleared by posting to the main thread, because retry runs on the network thread.
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    runOnUiThread { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
                    if (error.networkResponse?.statusCode == 401) {
                        application.showCommonDailog(
                            this@RegisterActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            requestQueue().add(jsonObjectRequest)
        } catch (e: Exception) {
            // Catches exceptions thrown while building the JSON body and releases the touch block,
            // so the screen accepts input again.
            e.printStackTrace()
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Third link of the chain: posts the sign-up token as stepNo 2. On status 0 with a result, it
     * opens MobileVerificationActivity; a non-zero status shows the server message.
     */
    private fun callSendSignUpOtpApi(token: String, jsonObj: JSONObject) {
        val url = "https://" + mDomainName + mSession?.hostingPath + Config.POST_SIGN_UP_OTP_API
        try {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            val jsonObject = JSONObject()
            jsonObject.put("token", token)
            jsonObject.put("stepNo", 2)

            val jsonObjectRequest =

                object : JsonObjectRequest(Request.Method.POST, url, jsonObject, { response ->

                    binding.loadingSpinner.hide()
                    // The button is restored before the reply is inspected, so the spinner ends
                    // whatever the outcome, including a success that navigates away.
                    binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        val statusCode = response.optInt("status")
                        if (statusCode == 0) {

                            var resultObj = response.optJSONObject("result")

                            val mobileintent = Intent(
                                applicationContext,
                                MobileVerificationActivity::class.java
                            )
                            // The verification screen receives, as string extras, the server
                            // result, the sign-up payload, the token, the logo, the confirm
                            // password and the domain. Nothing opens when the result is missing.
                            if (resultObj != null) {
                                mobileintent.putExtra("result", resultObj.toString())
                                mobileintent.putExtra("userData", jsonObj.toString())
                                mobileintent.putExtra("token", token)
                                mobileintent.putExtra("logoPath", mLogoPath)
                                mobileintent.putExtra("pass", binding.etConfirmPassword.text.toString())
                                mobileintent.putExtra("domain_name", mDomainName)
                                // Sets the session's first-time intro flag to true just before
                                // starting the next screen.
                                mSession?.setHasFirstTimeAppIntroLaunched(true)
                                startActivity(mobileintent)
                            }
                        } else {
                            binding.loadingSpinner.hide()
                            binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                            var view = window.decorView.findViewById<View>(android.R.id.content)
                            UtilityKotlin.showSnack(
                                view,
                                ContextCompat.getColor(this, R.color.errorColor),
                                response.optString("message"),
                                ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK",
                                this
                            )
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }, { e ->
                    binding.loadingSpinner.hide()
                    binding.btnSignUp.text = getString(R.string.sign_up_btn_txt)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // Failure reporting follows callSignUpApi: a body's "error" field, the
                    // no-internet text on NoConnectionError, otherwise only the restored button.
                    if (e.networkResponse != null && e.networkResponse.data != null) {
                        val json = String(e.networkResponse.data, Charsets.UTF_8)
                        val error = VolleyError(json)

                        try {
                            if (error.message != null) {
                                var view = window.decorView.findViewById<View>(android.R.id.content)
                                UtilityKotlin.showSnack(
                                    view,
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    JSONObject(error.message).optString("error"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                    "OK",
                                    this
                                )
                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    } else if (e is NoConnectionError) {
                        UtilityKotlin.showSnack(
                            binding.btnSignUp,
                            ContextCompat.getColor(this, R.color.errorColor),
                            getString(R.string.no_internet),
                            ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                            "OK",
                            this
                        )
                    }

                }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers.put("User-Agent", "MintApp")
                        headers.put("mintAndroidRelease", Config.mintInternalVersion)
                        headers.put("appAndroidVersion", "1.6.7")
                        headers.put("isCustomApp", Utils.getAppType())
                        headers.put("Referer", ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", ""))
                        return headers
                    }
                }
            // A 50000 ms timeout with a retry() that always rethrows, so this call is made once.
            // The window flag is cleared through runOnUiThread.
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    runOnUiThread { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@RegisterActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            requestQueue().add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The superclass handles navigation first. Then the spinner is hidden, the button shown and
     * the touch block cleared, in case a request was still running.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        binding.loadingSpinner.visibility = View.GONE
        binding.btnSignUp.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers before the activity is torn down.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon calls the superclass handler directly, so the reset steps in this
            // class's onBackPressed do not run for it.
            R.id.iv_back_sign_up -> super.onBackPressed()
            R.id.btn_sign_up -> validateFormFields()
        }
    }
    /**
     * Looks up the KYC record for one PAN while a blocking progress dialog is shown, which both
     * listeners dismiss. The reply sets mPanNo, mKycStatus, the tv_error_pan text and whether the
     * name field can be edited.
     */
    private fun callVerifyPanApi(mPan: String) {
        progressBar.show(this, "Please wait...", com.quavinex.investpartners.R.drawable.ic_form_submit)

        val view = findViewById<TextView>(R.id.tv_error_pan)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CHECK_PAN_KYC_API
        // The PAN is placed in a one-element set and passed through Utils.convert. Each resulting
        // element is added to the JSON array sent under panNo.
        val setOfString = HashSet(mutableListOf(mPan))
        val panArray = Utils.convert(setOfString)
        val panJsonArray = JSONArray()
        for (pan in panArray) {
            panJsonArray.put(pan)
        }
        val jsonObject = JSONObject()
        jsonObject.put("panNo", panJsonArray)
        // selectedUser is sent as the string form of the session's selected-user object, not as a
        // nested JSON object.
        jsonObject.put("selectedUser", Utils.getSelectedUserObject(mSession).toString())

            // Unlike the sign-up chain, no touch block is set here; the progress dialog covers the
            // wait instead.
            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, jsonObject, { response ->
                progressBar.getDialog().dismiss()
                try {
                    val statusCode = response.optInt("status")
                    if (statusCode == 0) {
                        val resultObj = response.optJSONObject("result")
                        // Starts as an empty array, so a reply without a result goes to the
                        // no-record branch.
                        var dataArr = JSONArray()
                        if (resultObj != null) {
                            dataArr = resultObj.optJSONArray("data")
                        }
                        if (dataArr.length() > 0) {
                            // Only the first record is read, even when the server returns several.
                            val data = dataArr[0] as JSONObject
                            mPanNo = data.optString("panNo")
                            mKycStatus = data.optString("Kyc_Status")
                            // Prefill the name from the PAN record when it has one
                            if(data.has("AppName") && !TextUtils.isEmpty(data.optString("AppName")) && !data.optString("AppName").equals("null", true)){
                                // The name is filled only when AppName is present, non-empty and
                                // not the literal text "null" in any letter case.
                                binding.etUserName.setText(data.optString("AppName"))}


                        } else {
                            // No record: the earlier KYC result is dropped, the message is emptied
                            // and the name can be typed freely.
                            mPanNo = ""
                            mKycStatus = ""
                            view.text = ""
                            binding.etUserName.setEnabled(true)
                        }
                        // Kyc_Status "0" locks the name field to its prefilled value, and "-1"
                        // leaves it editable. Any other value leaves the field and the message as
                        // they were. When the data array is empty, both values are cleared, the
                        // message is emptied and the name field is editable.
                        if (mKycStatus == "0") {
                            view.text = "KYC Verified"
                            view.visibility = View.VISIBLE
                            binding.etUserName.setEnabled(false)


                        } else if (mKycStatus == "-1") {
                            view.text = "KYC Not Verified"
                            view.setTextColor(Color.RED)
                            view.visibility = View.VISIBLE
                            binding.etUserName.setEnabled(true)
                        }

                    } else {
                        // A non-zero status re-enables the PAN field and shows the server's
                        // message; an earlier PAN's KYC result no longer stands.
                        mPanNo = ""
                        mKycStatus = ""
                        view.text = ""
                        binding.etUserName.setEnabled(true)
                        binding.etUserPAN.setEnabled(true)
                        Toast.makeText(this, response.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            },
                { error ->
                    progressBar.getDialog().dismiss()
                    // Any request failure re-enables the PAN field. Values from an earlier
                    // successful lookup are left as they were.
                    binding.etUserPAN.setEnabled(true)
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val json = String(error.networkResponse.data, Charsets.UTF_8)
                        val err = VolleyError(json)

                        try {
                            if (err.message != null) {
                                Toast.makeText(
                                    this,
                                    JSONObject(err.message).optString("error"),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Errors without a body other than no-connection show nothing, apart from
                        // the dismissed dialog and re-enabled field.
                        Toast.makeText(
                            this,
                            resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers.put("User-Agent", "MintApp")
                    headers.put("mintAndroidRelease", Config.mintInternalVersion)
                    headers.put("appAndroidVersion", "1.6.7")
                    headers.put("isCustomApp", Utils.getAppType())
                    headers.put("Referer", ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", ""))
                    return headers
                }
            }
            // Same one-attempt policy as the sign-up calls, but there is no window flag to clear.
            // Only a 401 adds the session-expired dialog before the error is rethrown.
            jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application =
                            application as AppApplication
                        application.showCommonDailog(
                            this@RegisterActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            })


        // Shares the queue with the sign-up chain, so onDestroy also stops a lookup still in
        // flight.
        requestQueue().add(jsonObjectRequest)

    }

}
