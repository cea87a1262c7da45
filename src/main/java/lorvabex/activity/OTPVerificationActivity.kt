/*
 * Completes a login that asked for a second step. The Verify button accepts an entry of six or
 * more characters and POSTs it, with the login's token, to the OTP path. Cookies from the answer
 * are stored as at login. A status 0 answer with a result then goes through LoginSession's store,
 * openHome and loadAllowedFeatures, the same order LoginActivity uses.
 */
package lorvabex.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.wang.avi.AVLoadingIndicatorView

import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONObject

/**
 * The login's second step: the OTP the broker sent to the user's mobile, checked with the login's
 * token (extras "token", "mobile"). A right OTP completes the login as LoginActivity does.
 */
class OTPVerificationActivity : AppCompatActivity() {

    private lateinit var mSession: AppSession
    private lateinit var etOtp: EditText
    private lateinit var btnVerify: Button
    private lateinit var pbVerify: AVLoadingIndicatorView
    /**
     * The token from the login answer. It is empty if the extra is missing and is sent as is.
     */
    private var mToken = ""
    /**
     * Built lazily on the application context on the first verify. onDestroy cancels and drops it.
     */
    private var mQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)
        mSession = AppSession.getInstance(this)
        mToken = intent.getStringExtra("token") ?: ""
        findViewById<TextView>(R.id.tvOtpSentTo).text =
            getString(R.string.login_otp_sent_to, intent.getStringExtra("mobile") ?: "")
        etOtp = findViewById(R.id.etLoginOtp)
        btnVerify = findViewById(R.id.btnVerifyLoginOtp)
        pbVerify = findViewById(R.id.pbVerifyLoginOtp)
        findViewById<View>(R.id.ivBackOtp).setOnClickListener { finish() }
        btnVerify.setOnClickListener {
            val otp = etOtp.text.toString().trim()
            // Only too-short entries are rejected. For example, "12345" shows the message and
            // "1234567" is sent unchanged.
            if (otp.length < 6) {
                UtilityKotlin.onSnackFailureWithoutAction(btnVerify, "Please enter OTP", this)
            } else {
                callVerifyOtpApi(otp)
            }
        }
    }

    private fun showProgress(show: Boolean) {
        if (show) pbVerify.smoothToShow() else pbVerify.hide()
        btnVerify.text = if (show) "" else getString(R.string.verify)
        btnVerify.isEnabled = !show
    }

    private fun callVerifyOtpApi(otp: String) {
        UtilityKotlin.hideKeyboard(this, btnVerify)
        showProgress(true)
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.AUTHENTICATION_OTP
        val request = object : StringRequest(Request.Method.POST, url, { response ->
            showProgress(false)
            // A body that isn't JSON becomes a status -1 object with the generic error message.
            // The single else branch below then shows it.
            val json = runCatching { JSONObject(response) }.getOrElse {
                JSONObject().put("status", -1).put("message", getString(R.string.txt_error_please_try_again_later))
            }
            val result = json.optJSONObject("result")
            if (json.optInt("status") == 0 && result != null) {
                // store comes first, because openHome reads the loginType it sets.
                LoginSession.store(this, mSession, result)
                LoginSession.openHome(this, mSession)
                LoginSession.loadAllowedFeatures(this, mSession)
            } else {
                UtilityKotlin.onSnackFailure(btnVerify, json.optString("message"), this)
            }
        }, { error ->
            showProgress(false)
            UtilityKotlin.onSnackFailure(btnVerify, LoginSession.errorText(this, error), this)
        }) {
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                // Any connect.sid or c_ux set by this answer replaces the value kept from the
                // login step.
                LoginSession.storeCookies(mSession, response)
                return super.parseNetworkResponse(response)
            }

            // The OTP is sent together with the token that ties it to the login attempt.
            override fun getParams(): Map<String, String> = hashMapOf("token" to mToken, "otp" to otp)

            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, false)
        }
        (mQueue ?: Volley.newRequestQueue(applicationContext).also { mQueue = it }).add(request)
    }

    override fun onDestroy() {
        // Cancels pending requests first, so their callbacks don't reach the views of a destroyed
        // screen. Then the queue is stopped.
        mQueue?.cancelAll { true }
        mQueue?.stop()
        mQueue = null
        super.onDestroy()
    }
}
