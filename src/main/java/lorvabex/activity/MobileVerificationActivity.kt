/*
 * Runs the second signup step, where the user confirms a mobile number with a one-time code sent
 * by the server. The launching screen's intent supplies the signup token, domain, password, logo
 * path and user data, and AppSession fills in any that are missing. Resend and verify each post a
 * Volley JSON request to the broker domain, using the shared lazily created queue and identical
 * header and retry setup. While a request is pending, the window flag FLAG_NOT_TOUCHABLE blocks
 * touch input; the response and error callbacks clear it again. A successful verify hands the
 * server's new token to InitiateEmailVerification.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityMobileVerificationBinding

import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives its own click events through View.OnClickListener; setListener registers it on the four
 * controls that onClick dispatches on.
 */
class MobileVerificationActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Signup token from the intent; both requests send it as "token", so it stays empty if the
     * extra is absent.
     */
    private var mSignupToken: String = ""
    /**
     * Host that the request URLs start with; it comes from the intent or falls back to the
     * session's broker domain.
     */
    private var mDomainName: String = ""
    /**
     * Parsed "userData" extra, or an empty JSONObject when the extra is missing.
     */
    private var mJSONObject: JSONObject? = null
    var mSession: AppSession? = null
    private var mLogoPath: String = ""
    /**
     * Password carried through unchanged to the email verification screen.
     */
    private var mPass: String = ""
    private lateinit var binding: ActivityMobileVerificationBinding
    /**
     * Only requestQueue() creates this and only onDestroy clears it, so the activity owns a single
     * queue.
     */
    private var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_mobile_verification)
        // The session must exist before getDataFromBundle, which reads it for the domain and logo
        // fallbacks.
        mSession = AppSession.getInstance(this)

        getDataFromBundle()

        setListener()

    }

    private fun getDataFromBundle() {
        val intent = intent

        // Without a "token" extra the field keeps its empty default.
        if (intent != null && intent.hasExtra("token")) {
            mSignupToken = intent.getStringExtra("token")!!
        }

        mDomainName =
            if (intent != null && intent.hasExtra("domain_name"))
                intent.getStringExtra("domain_name")!!
            else {
                mSession!!.userBrokerDomain
            }

        mPass =
            if (intent != null && intent.hasExtra("pass")) intent.getStringExtra("pass")!!
            else ""

        // Falls back to the session's app logo, which is later forwarded unchanged to the next
        // screen.
        mLogoPath =
            if (intent != null && intent.hasExtra("logoPath")) intent.getStringExtra("logoPath").toString()
            else mSession!!.appLogo

        // A missing extra becomes the text "null" through toString(), so the case-insensitive
        // "null" check sends that case to an empty JSONObject and skips JSONObject("null"), which
        // would throw.
        mJSONObject =
            if (!TextUtils.isEmpty(intent.getStringExtra("userData").toString())
                && !intent.getStringExtra("userData").toString().equals("null", true)
            ) JSONObject(intent.getStringExtra("userData").toString())
            else JSONObject()
    }

    override fun onClick(p0: View?) {

        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (p0?.id) {
            R.id.tv_sms_resend -> resendOTP()
            R.id.btn_verify_sms -> validateOtpField()
            // Both the change-mobile link and imageView3 just close this screen, returning to
            // whatever started it.
            R.id.tv_change_mobile -> {
                finish()
            }
            R.id.imageView3 -> finish()


        }

    }

    /**
     * Asks the server to send a fresh code by posting the token with stepNo 2 to the sign-up OTP
     * endpoint. The resend link reappears and touch input is restored on every response or error.
     */
    private fun resendOTP() {
        var apiUrl =
            ("https://" + mDomainName + mSession?.hostingPath + Config.POST_SIGN_UP_OTP_API)
        try {
            // Blocks touches on the whole window until a callback, the retry policy or the catch
            // below clears the flag.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            val paramsObject = JSONObject()
            paramsObject.put("token", mSignupToken)
            paramsObject.put("stepNo", 2)

            val jsonObject: JsonObjectRequest = object : JsonObjectRequest(Method.POST,
                apiUrl, paramsObject,
                com.android.volley.Response.Listener<JSONObject?> { response: JSONObject? ->
                    binding.pbResendSms.hide()
                    binding.tvSmsResend.visibility = View.VISIBLE
                    window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        // Status 0 counts as success; any other status shows the server's
                        // "message" in an error snackbar.
                        if (response!!.optInt("status") == 0) {
                            val jsonObject1 = response.optJSONObject("result")

                            UtilityKotlin.onSnackSuccess(binding.pbResendSms,"Otp sent!",this@MobileVerificationActivity)

                        } else {
                            binding.tvSmsResend.visibility = View.VISIBLE
                            UtilityKotlin.showSnack(
                                window.decorView.findViewById(android.R.id.content),
                                ContextCompat.getColor(
                                    this@MobileVerificationActivity,
                                    R.color.errorColor
                                ),
                                response.optString("message"),
                                ContextCompat.getColor(
                                    this@MobileVerificationActivity,
                                    com.melrinex.voltlib.R.color.white
                                ), "OK",
                                this@MobileVerificationActivity
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }, com.android.volley.Response.ErrorListener { error: VolleyError ->
                    binding.pbResendSms.hide()
                    binding.tvSmsResend.visibility = View.VISIBLE
                    window.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )

                    // error.networkResponse may be null or contains empty data
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Error bodies are decoded as UTF-8 and expected to be JSON with an
                        // "error" field. A body that is not JSON throws JSONException, which is
                        // caught, so nothing is shown.
                        val msg = String(error.networkResponse.data, Charsets.UTF_8)
                        // Wrapping the body in a VolleyError makes it the message, which is then
                        // parsed as JSON below.
                        val volleyError = VolleyError(msg)
                        try {
                            if (volleyError.message != null) {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(
                                        this@MobileVerificationActivity,
                                        R.color.errorColor
                                    ),
                                    JSONObject(volleyError.message).optString("error"),
                                    ContextCompat.getColor(
                                        this@MobileVerificationActivity,
                                        com.melrinex.voltlib.R.color.white
                                    ),
                                    "OK",
                                    this@MobileVerificationActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Only a NoConnectionError with no response gets the no-internet snackbar;
                        // other failures without a response show nothing.
                        UtilityKotlin.showSnack(
                            binding.pbResendSms,
                            ContextCompat.getColor(this@MobileVerificationActivity, R.color.errorColor),
                            getString(R.string.no_internet),
                            ContextCompat.getColor(this@MobileVerificationActivity, com.melrinex.voltlib.R.color.white),
                            "OK",
                            this@MobileVerificationActivity
                        )
                    }
                }) {
                // Adds client identification headers to the POST; the JSON body itself is set by
                // the JsonObjectRequest constructor.
                override fun getHeaders(): MutableMap<String, String>? {

                    val hashMap = HashMap<String, String>()

                    hashMap["User-Agent"] = "MintApp"
                    hashMap["mintAndroidRelease"] = Config.mintInternalVersion
                    hashMap["appAndroidVersion"] = "1.6.7"
                    hashMap["isCustomApp"] = Utils.getAppType()
                    val refere = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath
                    hashMap["Referer"] = refere.replace("api/", "")
                    return hashMap
                }
            }

            // Volley reads the timeout from this policy and calls retry after each failed attempt.
            jsonObject.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000; // change this as you need
                }

                // Rethrowing the error means Volley makes no second attempt and passes the failure
                // to the ErrorListener. Before that, the UI thread clears the touch block, and an
                // HTTP 401 opens the application's session-expired dialog.
                override fun retry(error: VolleyError) {
                    runOnUiThread {
                        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        if (error.networkResponse?.statusCode == 401) {
                            val application: AppApplication = application as AppApplication
                            application.showCommonDailog(
                                this@MobileVerificationActivity,
                                getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue),
                                "sessionExpired"
                            )
                        }
                    }
                    throw error
                }
            }

            // Queues the request on the activity's single Volley queue; the callbacks run later on
            // the main thread.
            requestQueue().add(jsonObject)

        } catch (e: Exception) {
            // Covers failures while building the body or request, such as a JSONException; the
            // flag is cleared so the screen does not stay frozen.
            e.printStackTrace()
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Posts the entered code along with the token and stepNo 2 to the sign-up endpoint. The
     * button's text is cleared while the progress bar spins, then set back to the verify label
     * when any response or error arrives.
     */
    private fun verifyOTP(code: String) {
        binding.pbMobile.smoothToShow()
        binding.btnVerifySms.text = ""
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // Uses the same domain and hosting path as resendOTP but a different endpoint constant.
        val upiApiUrl =
            ("https://" + mDomainName + mSession!!.hostingPath + Config.POST_SIGN_UP_API)

        try {
            val paramsObject = JSONObject()
            paramsObject.put("token", mSignupToken)
            paramsObject.put("otp", code)
            paramsObject.put("stepNo", 2)

            val jsonObject: JsonObjectRequest = object : JsonObjectRequest(Method.POST,
                upiApiUrl, paramsObject,
                com.android.volley.Response.Listener<JSONObject?> { response: JSONObject? ->
                    binding.pbMobile.hide()
                    binding.btnVerifySms.text = getString(R.string.verify)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        if (response!!.optInt("status") == 0) {
                            val jsonObject1 = response.optJSONObject("result")
                            // On status 0 the next screen opens only when "result" is an object;
                            // if it is missing, the UI is restored and nothing else happens.
                            if (jsonObject1 != null) {

                                val intent = Intent(
                                    applicationContext,
                                    InitiateEmailVerification::class.java
                                )
                                intent.putExtra("logoPath", mLogoPath)
                                intent.putExtra("result", jsonObject1.toString())
                                intent.putExtra("pass", mPass)
                                // The email step continues with the token returned in the result,
                                // not the token this screen received.
                                intent.putExtra("token", jsonObject1.optString("token"))
                                intent.putExtra("domain_name", mDomainName)
                                startActivity(intent)
                            }
                        } else {
                            UtilityKotlin.showSnack(
                                window.decorView.findViewById(android.R.id.content),
                                ContextCompat.getColor(
                                    this@MobileVerificationActivity,
                                    R.color.errorColor
                                ),
                                response.optString("message"),
                                ContextCompat.getColor(
                                    this@MobileVerificationActivity,
                                    com.melrinex.voltlib.R.color.white
                                ), "OK",
                                this@MobileVerificationActivity
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }, com.android.volley.Response.ErrorListener { error ->
                    binding.pbMobile.hide()
                    binding.btnVerifySms.text = getString(R.string.verify)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // error.networkResponse may be null or contains empty data
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Handles errors the same way resendOTP does: it reads the body's "error"
                        // field, or shows no-internet when there is no connection.
                        val msg = String(error.networkResponse.data, Charsets.UTF_8)
                        val volleyError = VolleyError(msg)
                        try {
                            if (volleyError.message != null) {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(
                                        this@MobileVerificationActivity,
                                        R.color.errorColor
                                    ),
                                    JSONObject(volleyError.message).optString("error"),
                                    ContextCompat.getColor(
                                        this@MobileVerificationActivity,
                                        com.melrinex.voltlib.R.color.white
                                    ),
                                    "OK",
                                    this@MobileVerificationActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // The no-internet snackbar is attached to the resend link here, whereas
                        // resendOTP attaches it to its progress bar.
                        UtilityKotlin.showSnack(
                            binding.tvSmsResend,
                            ContextCompat.getColor(this@MobileVerificationActivity, R.color.errorColor),
                            getString(R.string.no_internet),
                            ContextCompat.getColor(this@MobileVerificationActivity, com.melrinex.voltlib.R.color.white),
                            "OK",
                            this@MobileVerificationActivity
                        )
                    }
                }) {
                // Same headers as the resend request, so the server sees both calls identically.
                override fun getHeaders(): MutableMap<String, String>? {

                    val hashMap = HashMap<String, String>()

                    hashMap["User-Agent"] = "MintApp"
                    hashMap["mintAndroidRelease"] = Config.mintInternalVersion
                    hashMap["appAndroidVersion"] = "1.6.7"
                    hashMap["isCustomApp"] = Utils.getAppType()
                    val refere = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath
                    hashMap["Referer"] = refere.replace("api/", "")
                    return hashMap
                }
            }

            // Same single-attempt policy as in resendOTP: retry always rethrows, after the
            // UI-thread cleanup and the 401 session check.
            jsonObject.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000; // change this as you need
                }

                override fun retry(error: VolleyError) {
                    runOnUiThread {
                        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        if (error.networkResponse?.statusCode == 401) {
                            val application: AppApplication = application as AppApplication
                            application.showCommonDailog(
                                this@MobileVerificationActivity,
                                getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue),
                                "sessionExpired"
                            )
                        }
                    }
                    throw error
                }
            }

            requestQueue().add(jsonObject)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Routes clicks from all four controls to onClick above; onCreate must call this after the
     * binding exists.
     */
    private fun setListener() {
        binding.btnVerifySms.setOnClickListener(this)
        binding.tvSmsResend.setOnClickListener(this)
        binding.tvChangeMobile.setOnClickListener(this)
        binding.imageView3.setOnClickListener(this)
    }

    /**
     * Hides the keyboard before super.onBackPressed() closes the screen, then resets the progress
     * bars, button and touch block.
     */
    override fun onBackPressed() {
        UtilityKotlin.hideKeyboard(this, binding.mobileVerifyParent)
        super.onBackPressed()
        binding.pbMobile.visibility = View.GONE
        binding.pbResendSms.visibility = View.GONE
        binding.btnVerifySms.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Builds the Volley queue on first use and reuses it after that, so both requests share one
     * set of dispatcher threads.
     */
    private fun requestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
    }

    /**
     * Stopping the queue halts its dispatchers. Clearing the field means a later requestQueue()
     * call would build a new one.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Called by the verify button; it checks the code's length before any network call.
     */
    private fun validateOtpField() {
        UtilityKotlin.hideKeyboard(this, binding.mobileVerifyParent)
        // Trimming means a code padded with spaces still counts only its inner characters.
        val otp = binding.editTextCode.text.toString().trim()
        // Accepts six or more characters: "123456" and "1234567" go to verifyOTP, while "12345" or
        // an empty field only shows the toast.
        if (!TextUtils.isEmpty(otp) && otp.length >= 6) {
            verifyOTP(otp)
        } else {
            Toast.makeText(applicationContext, "Please enter OTP", Toast.LENGTH_SHORT).show()
        }
    }
}
