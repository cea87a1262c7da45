/*
 * Runs the email OTP step of sign-up: it reads a token, domain, logo path and password from the
 * launching intent, then lets the user submit a six-or-more character code or ask for a new one.
 * Both actions build a JSON POST to the broker domain plus the session's hosting path and send it
 * through one lazily created Volley queue that onDestroy stops. While a request is in flight the
 * window is made untouchable, and each listener restores the views and touch input. A successful
 * verification replaces the whole task with InitiateOnBoardingActivity and forwards the server
 * result and the intent values.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityEmailVerificationBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * The activity is its own click listener, so onClick routes the three views by id, and the Volley
 * callbacks below update views on this instance.
 */
class EmailVerificationActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityEmailVerificationBinding
    /**
     * Shared session store, set in onCreate before any other method reads it; every request also
     * reads the hosting path and broker domain from it.
     */
    var mSession: AppSession? = null
    /**
     * Sign-up token from the intent, sent with both the verify and the resend request; stays empty
     * if the intent has no "token" extra.
     */
    private var mEmailVerificationToken = ""
    /**
     * Host that both request URLs are built on and that is forwarded to the next screen.
     */
    private var mDomainName = ""
    /**
     * Written by the verify and resend paths as a marker of the last action.
     */
    var mClickedItem = ""
    /**
     * Password from the intent, only carried forward to InitiateOnBoardingActivity.
     */
    private var mPass = ""
    private var mLogoPath = ""
    /**
     * Null until the first request, and reset to null in onDestroy; read it only through
     * obtainRequestQueue.
     */
    private var mRequestQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_email_verification
        )
        // The session must exist before getDataFromBundle, because the domain and logo fallbacks
        // read from it.
        mSession = AppSession.getInstance(this)
        getDataFromBundle()
        setListener()
    }

    private fun getDataFromBundle() {
        val bundle: Intent? = intent
        if (bundle != null && bundle.hasExtra("token")) {
            mEmailVerificationToken = bundle.getStringExtra("token")!!
        }
        // An intent value wins; otherwise the broker domain saved in the session is used, so this
        // screen can be opened without a domain extra.
        mDomainName = if (bundle != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        // Falls back to the session's app logo when the launching intent has no logo path.
        mLogoPath = if (bundle != null && intent.hasExtra("logoPath")) {
            "${intent.getStringExtra("logoPath")}"
        } else {
            mSession!!.appLogo
        }
        // Defaults to an empty string, which is then forwarded as is.
        mPass = if (bundle != null && intent.hasExtra("pass")) {
            intent.getStringExtra("pass")!!
        } else {
            ""
        }
    }

    /**
     * Wires the verify button, the resend text and the back arrow to onClick, which tells them
     * apart by view id.
     */
    private fun setListener() {
        // set on-click listener
        binding.btnVerifyMailOtp.setOnClickListener(this)
        binding.tvSmsResendEmail.setOnClickListener(this)
        binding.ivBckMail.setOnClickListener(this)
    }

    /* Post Verify Otp From Mail Api Call Start */
    private fun verifyEmailOTP(mMailOTP: String) {
        UtilityKotlin.hideKeyboard(this, binding.emailVerifyParent)
        binding.pbMail.smoothToShow()
        // Sets FLAG_NOT_TOUCHABLE so no further taps, such as a second submit, reach the window
        // until a listener, the retry hook or the outer catch clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Empties the button label while the spinner shows; both listeners put the verify text
        // back.
        binding.btnVerifyMailOtp.text = ""
        val URL =
            "https://$mDomainName${mSession!!.hostingPath}" + Config.POST_SIGN_UP_API
        try {
            val jsonObject = JSONObject()
            jsonObject.put("token", mEmailVerificationToken)
            // Step 3 is sent with the token and the entered code; the resend call uses the same
            // step number without an OTP.
            jsonObject.put("stepNo", 3)
            jsonObject.put("otp", mMailOTP)
            val breq: JsonObjectRequest =
                object : JsonObjectRequest(Method.POST, URL, jsonObject, Response.Listener { response ->
                    binding.pbMail.hide()
                    binding.btnVerifyMailOtp.text = getString(R.string.verify)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    try {
                        // A status of 0 counts as success only if a "result" object is also
                        // present; otherwise the server "message" is shown in an error snackbar.
                        if (response.optInt("status") == 0) {
                            var obj: JSONObject? = response.optJSONObject("result")
                            if (obj != null) {
                                val intent = Intent(
                                    applicationContext,
                                    InitiateOnBoardingActivity::class.java
                                )
                                // The result object travels as a JSON string, and the logo,
                                // password and domain go with it so the next screen does not need
                                // this activity.
                                intent.putExtra("result", obj.toString())
                                intent.putExtra("logoPath", mLogoPath)
                                intent.putExtra("pass", mPass)
                                intent.putExtra("domain_name", mDomainName)
                                // NEW_TASK with CLEAR_TASK clears the existing task, so back
                                // navigation from onboarding cannot return to this screen;
                                // finish() ends it as well.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            } else {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    response.optString("message"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                    "OK",
                                    this
                                )
                                binding.pbMail.hide()
                                binding.btnVerifyMailOtp.text = getString(R.string.verify)
                            }
                        } else {
                            UtilityKotlin.showSnack(
                                window.decorView.findViewById(android.R.id.content),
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
                }, Response.ErrorListener { error ->
                    binding.pbMail.hide()
                    binding.btnVerifyMailOtp.text = getString(R.string.verify)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // With a response body, its text is wrapped as a VolleyError message, parsed
                    // as JSON and its "error" field is shown; a body that is not JSON is caught
                    // and only logged.
                    if (error?.networkResponse != null && error.networkResponse.data != null) {
                        binding.pbMail.hide()
                        binding.btnVerifyMailOtp.text = getString(R.string.verify)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val data: ByteArray = error.networkResponse.data
                        val errors = VolleyError(String(data))
                        try {
                            if (errors.message != null) {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    JSONObject(errors.message).optString("error"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                    "OK",
                                    this
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(
                            binding.btnVerifyMailOtp,
                            ContextCompat.getColor(this@EmailVerificationActivity, R.color.errorColor),
                            getString(R.string.no_internet),
                            ContextCompat.getColor(this@EmailVerificationActivity, com.melrinex.voltlib.R.color.white),
                            "OK",
                            this
                        )
                    }
                }) {
                    // Every call sends a fixed client string, the internal and app versions, the
                    // app type and a Referer built from the session.
                    override fun getHeaders(): Map<String, String> {
                        val headers = HashMap<String, String>()
                        headers["User-Agent"] = "MintApp"
                        headers["mintAndroidRelease"] = Config.mintInternalVersion
                        headers["appAndroidVersion"] = "1.6.7"
                        headers["isCustomApp"] = Utils.getAppType()
                        headers["Referer"] =
                            "https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}".replace(
                                "api/",
                                ""
                            )
                        return headers
                    }
                }
            // Each attempt may wait 50000 ms, that is 50 seconds, before timing out.
            breq.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = 50000

                override fun getCurrentRetryCount(): Int = 50000

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    runOnUiThread { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
                    // A 401 also asks the application object to show its session-expired dialog
                    // before the error is passed on.
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@EmailVerificationActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            // All calls share the activity's request queue.
            val requestQueue = obtainRequestQueue()
            requestQueue.add(breq)
        } catch (e: java.lang.Exception) {
            // Building the JSON body can throw; touch input is restored here because no listener
            // will run.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            e.printStackTrace()
        }
    }
    /* Post Otp Api Call End */

    /* Resend Otp From Mail Api Call Start */
    private fun resendEmailOTP(mToken: String) {
        // Uses its own progress indicator and hides the resend text instead of touching the verify
        // button, so the two flows change different views.
        UtilityKotlin.hideKeyboard(this, binding.emailVerifyParent)
        binding.pbResendSmsEmail.smoothToShow()
        binding.tvSmsResendEmail.visibility = View.INVISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val URL =
            "https://$mDomainName${mSession!!.hostingPath}" + Config.POST_SIGN_UP_OTP_API
        try {
            val jsonObject = JSONObject()
            jsonObject.put("token", mToken)
            // Only the token and step are posted, asking the server to send a fresh code.
            jsonObject.put("stepNo", 3)
            val breq: JsonObjectRequest = object : JsonObjectRequest(
                Method.POST,
                URL,
                jsonObject,
                Response.Listener { response ->
                    binding.pbResendSmsEmail.hide()
                    binding.tvSmsResendEmail.visibility = View.VISIBLE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        // Status 0 shows a success snackbar; any other status shows the server
                        // "message" as an error.
                        if (response.optInt("status") == 0) {
                            var res: JSONObject? = response.optJSONObject("result")
                            UtilityKotlin.onSnackSuccess(
                                binding.pbResendSmsEmail,
                                "Otp sent!",
                                this
                            )
                        } else {
                            UtilityKotlin.showSnack(
                                window.decorView.findViewById(android.R.id.content),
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
                },
                Response.ErrorListener { error ->
                    binding.pbResendSmsEmail.hide()
                    binding.tvSmsResendEmail.visibility = View.VISIBLE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // Same error handling as verification: a JSON body's "error" field is shown,
                    // or a no-internet message is shown when the device is offline.
                    if (error?.networkResponse != null && error.networkResponse.data != null) {
                        binding.pbResendSmsEmail.hide()
                        binding.tvSmsResendEmail.visibility = View.VISIBLE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errors = VolleyError(String(error.networkResponse.data))
                        try {
                            if (errors.message != null) {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    JSONObject(errors.message).optString("error"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                    "OK",
                                    this
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(
                            binding.tvSmsResendEmail,
                            ContextCompat.getColor(this@EmailVerificationActivity, R.color.errorColor),
                            getString(R.string.no_internet),
                            ContextCompat.getColor(this@EmailVerificationActivity, com.melrinex.voltlib.R.color.white),
                            "OK",
                            this
                        )
                    }
                }) {
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    headers["User-Agent"] = "MintApp"
                    headers["mintAndroidRelease"] = Config.mintInternalVersion
                    headers["appAndroidVersion"] = "1.6.7"
                    headers["isCustomApp"] = Utils.getAppType()
                    headers["Referer"] =
                        "https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}".replace(
                            "api/",
                            ""
                        )
                    return headers
                }
            }
            // Same 50-second timeout and rethrowing retry as verification, but here touch input is
            // restored by the ErrorListener and not by retry itself.
            breq.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = 50000

                override fun getCurrentRetryCount(): Int = 50000

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@EmailVerificationActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            val requestQueue = obtainRequestQueue()
            requestQueue.add(breq)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /* Validation Start*/
    private fun validateOtpField() {
        UtilityKotlin.hideKeyboard(this, binding.emailVerifyParent)
        mClickedItem = "signUpButton"
        // Surrounding spaces are removed before the length check, so " 123456 " counts as six
        // characters.
        val mOtp: String = binding.editTextCode.text.toString().trim()
        // Rejects blank or short input: "12345" fails, while "123456" and also "1234567" pass to
        // verifyEmailOTP, since only the minimum length is checked.
        if (TextUtils.isEmpty(mOtp) || mOtp.length < 6) {
            UtilityKotlin.onSnackFailureWithoutAction(
                binding.btnVerifyMailOtp,
                "Please enter OTP",
                this
            )
        } else {
            verifyEmailOTP(mOtp)
        }
    }
    /* Validation End*/
    override fun onBackPressed() {
        // Calls super first, then resets the progress view, the button and the touch flag, so the
        // window is usable again if the activity stays shown.
        super.onBackPressed()
        binding.pbMail.visibility = View.GONE
        binding.btnVerifyMailOtp.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * The first call creates a queue and stores it in the field, and later calls reuse it, so both
     * request paths share one queue.
     */
    private fun obtainRequestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }

    override fun onDestroy() {
        // Stopping the queue keeps pending callbacks from touching views after destruction;
        // clearing the field means a later call would build a new queue.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Handles clicks on the verify, resend and back views.
     */
    override fun onClick(view: View?) {
        // A null view or an unknown id falls through with no action.
        when(view?.id){
            R.id.btn_verify_mail_otp->{
                validateOtpField()
            }
            R.id.tv_sms_resend_email->{
                mClickedItem = "resend"
                // Resends using the token from the intent, which is an empty string if none was
                // passed.
                resendEmailOTP(mEmailVerificationToken)
            }
            R.id.iv_bck_mail->{
                // Closes only this screen, without the view and flag cleanup that onBackPressed
                // does.
                finish()
            }
        }
    }
}
