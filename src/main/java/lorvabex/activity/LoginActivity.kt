/*
 * Signs in with a user id and password. validate checks the fields; callLoginApi POSTs them as
 * form parameters, with the broker domain, to the session domain's authentication path. The
 * response's cookies are kept in parseNetworkResponse before the body reaches the success
 * callback. A status 0 answer with a result stores the credentials. It then either opens the OTP
 * step with the answer's token and mobile, or runs LoginSession's store, openHome and
 * loadAllowedFeatures in that order.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quavinex.investpartners.R
import com.wang.avi.AVLoadingIndicatorView

import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Login with user id and password at the session's broker domain. A result with a token asks for
 * the second step (OTPVerificationActivity); otherwise the home for the user type opens.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var mSession: AppSession
    private lateinit var tilUserId: TextInputLayout
    private lateinit var tilPassword: TextInputLayout
    private lateinit var etUserId: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    private lateinit var btnLogin: Button
    private lateinit var pbLogin: AVLoadingIndicatorView
    /**
     * Created in onCreate, so it is always set by the time onDestroy stops it.
     */
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mSession = AppSession.getInstance(this)
        requestQueue = Volley.newRequestQueue(this)
        tilUserId = findViewById(R.id.tilLoginUserId)
        tilPassword = findViewById(R.id.tilLoginPassword)
        etUserId = findViewById(R.id.etLoginUserId)
        etPassword = findViewById(R.id.etLoginPassword)
        btnLogin = findViewById(R.id.btnLogin)
        pbLogin = findViewById(R.id.pbLogin)
        findViewById<View>(R.id.ivBackLogin).setOnClickListener { finish() }
        btnLogin.setOnClickListener { validate() }
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }

    private fun validate() {
        tilUserId.error = null
        tilPassword.error = null
        // Only the user id is trimmed; spaces in the password are sent as typed.
        val userId = etUserId.text.toString().trim()
        val password = etPassword.text.toString()
        // The checks run in order and only the first failing field gets an error. With both fields
        // empty, only the user id is marked.
        when {
            TextUtils.isEmpty(userId) -> tilUserId.error = getString(R.string.login_error_user_id)
            TextUtils.isEmpty(password) -> tilPassword.error = getString(R.string.login_error_password)
            else -> callLoginApi(userId, password)
        }
    }

    /**
     * Disables the button while the request runs, so one tap sends one request. Both callbacks
     * turn it back off first.
     */
    private fun showProgress(show: Boolean) {
        if (show) pbLogin.smoothToShow() else pbLogin.hide()
        btnLogin.text = if (show) "" else getString(R.string.login)
        btnLogin.isEnabled = !show
    }

    private fun callLoginApi(userId: String, password: String) {
        UtilityKotlin.hideKeyboard(this, btnLogin)
        showProgress(true)
        // The domain comes from the session, set by DomainActivity or by an earlier login.
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.AUTHENTICATION
        val request = object : StringRequest(Request.Method.POST, url, login@{ response ->
            showProgress(false)
            val json = try {
                JSONObject(response)
            } catch (e: JSONException) {
                UtilityKotlin.onSnackFailure(btnLogin, getString(R.string.txt_error_please_try_again_later), this)
                return@login
            }
            val result = json.optJSONObject("result")
            if (json.optInt("status") == 0 && result != null) {
                // Stored before the branch, so both the OTP path and the direct path keep them.
                mSession.userId = userId
                mSession.userpw = password
                mSession.loginBy = "user_password"
                // Presence of the key decides, so even an empty token goes to the OTP step. This
                // screen isn't finished, so Back from the OTP step returns here.
                if (result.has("token")) {
                    val intent = Intent(applicationContext, OTPVerificationActivity::class.java)
                    intent.putExtra("token", result.optString("token"))
                    intent.putExtra("mobile", result.optString("mobile"))
                    startActivity(intent)
                } else {
                    // store must run first, because openHome picks the home from the loginType it
                    // sets. loadAllowedFeatures uses the app-wide queue, so the finish in
                    // openHome, and this activity's queue being stopped, don't cancel it.
                    LoginSession.store(this, mSession, result)
                    LoginSession.openHome(this, mSession)
                    LoginSession.loadAllowedFeatures(this, mSession)
                }
            } else {
                UtilityKotlin.onSnackFailure(btnLogin, json.optString("message"), this)
            }
        }, { error ->
            showProgress(false)
            UtilityKotlin.onSnackFailure(btnLogin, LoginSession.errorText(this, error), this)
        }) {
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                // Volley runs this on its network thread before delivering the body. This puts the
                // cookies in the session before the success callback reads it.
                LoginSession.storeCookies(mSession, response)
                return super.parseNetworkResponse(response)
            }

            // Sent form-encoded; the user id goes under the key "email".
            override fun getParams(): Map<String, String> =
                hashMapOf("email" to userId, "password" to password, "brokerDomain" to mSession.userBrokerDomain)

            override fun getHeaders(): MutableMap<String, String> {
                val headers = Utils.getHeaders(mSession, false)
                // Adds the device's push token to the common headers.
                headers["DeviceToken"] = mSession.fcmToken
                return headers
            }
        }
        requestQueue.add(request)
    }
}
