/*
 * Screen that starts email verification by posting a stored token to a sign-up OTP endpoint and,
 * on success, hands off to EmailVerificationActivity. onCreate loads the token, domain, logo path
 * and pass from intent extras, falling back to session values for the domain and logo. Tapping
 * button5 sends the Volley request, shows a progress indicator and blocks touches; every response
 * and error path restores the button text and touch input. A successful reply forwards the server
 * result together with the same extras, while failures surface as snackbars. The request queue is
 * created once and stopped when the activity is destroyed.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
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
import com.quavinex.investpartners.databinding.ActivityInitiateEmailverificationBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class InitiateEmailVerification : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityInitiateEmailverificationBinding
    var mSession: AppSession? = null
    /**
     * Stays empty unless a "token" extra is supplied, and is then posted unchanged on each button
     * press.
     */
    private var mEmailVerificationToken: String = ""
    /**
     * Host used both to build the request URL and as an extra for the next screen.
     */
    private var mDomainName: String = ""
    private var mLogoPath: String = ""
    /**
     * Not used here beyond being forwarded to EmailVerificationActivity.
     */
    private var mPass: String = ""
    private var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_initiate_emailverification)
        mSession = AppSession.getInstance(this)
        // Must run after mSession is assigned, because the domain and logo fallbacks read from it.
        getDataFromBundle()
        setListener()
    }

    private fun getDataFromBundle() {
        val intent = intent
        if (intent != null && intent.hasExtra("token")) {
            mEmailVerificationToken = intent.getStringExtra("token")!!
        }
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }

        mLogoPath = if (intent != null && intent.hasExtra("logoPath")) {
            // toString() turns a present-but-null extra into the text "null", where the other
            // extras use !! and would throw instead.
            intent.getStringExtra("logoPath").toString()
        } else {
            mSession!!.appLogo
        }

        mPass = if (intent != null && intent.hasExtra("pass")) {
            intent.getStringExtra("pass")!!
        } else {
            ""
        }
    }

    private fun setListener() {

        binding.button5.setOnClickListener(this)
        binding.imageView7.setOnClickListener(this)
    }

    /**
     * Posts the token with a fixed step number and routes the JSON reply either to navigation or
     * to a snackbar.
     */
    private fun callSendSignUpOtpApi(token: String) {
        UtilityKotlin.hideKeyboard(this, binding.initialEmailVerifyParent)
        binding.pbIniMail.smoothToShow()
        binding.button5.text = ""
        // Disables all touches so the request cannot be sent twice, and each completion path below
        // clears the flag again.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val url =
            "https://${mDomainName}${mSession!!.hostingPath}${Config.POST_SIGN_UP_OTP_API}"

        try {
            val jsonObjRequest: JsonObjectRequest

            val jsonBody = JSONObject()
            jsonBody.put("token", token)
            jsonBody.put("stepNo", 3)

            jsonObjRequest = object : JsonObjectRequest(
                Method.POST, url, jsonBody, Response.Listener { response ->
                    binding.pbIniMail.hide()
                    binding.button5.text = getString(R.string.verify_email)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    try {
                        // optInt returns 0 when "status" is absent, so a reply with no status
                        // field is treated as success.
                        if (response.optInt("status") == 0) {
                            val dataObject = response.optJSONObject("result")
                            val intentObj =
                                Intent(applicationContext, EmailVerificationActivity::class.java)
                            // If "result" is missing, nothing further happens and the user stays
                            // on this screen with no message.
                            if (dataObject != null) {
                                intentObj.putExtra("result", dataObject.toString())
                                intentObj.putExtra("token", token)
                                intentObj.putExtra("pass", mPass)
                                intentObj.putExtra("logoPath", mLogoPath)
                                intentObj.putExtra("domain_name", mDomainName)
                                startActivity(intentObj)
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
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (error.networkResponse == null || error.networkResponse.data == null) {
                        binding.pbIniMail.hide()
                        binding.button5.text = getString(R.string.verify_email)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        // Errors without a body other than NoConnectionError only reset the UI and
                        // show no message.
                        if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(
                                binding.button5,
                                ContextCompat.getColor(this, R.color.errorColor),
                                getString(R.string.no_internet),
                                ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK",
                                this
                            )
                        }
                    } else {
                        binding.pbIniMail.hide()
                        binding.button5.text = getString(R.string.verify_email)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        // The raw body bytes are decoded with the platform default charset, then
                        // parsed as JSON so its "error" field can be shown, and a non-JSON body
                        // lands in the JSONException catch.
                        val volleyError = VolleyError(String(error.networkResponse.data))
                        try {
                            if (volleyError?.message != null) {
                                UtilityKotlin.showSnack(
                                    window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    JSONObject(volleyError.message).optString("error"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                    "OK",
                                    this
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["User-Agent"] = "MintApp"
                    headers["mintAndroidRelease"] = Config.mintInternalVersion
                    headers["appAndroidVersion"] = "1.6.7"
                    headers["isCustomApp"] = Utils.getAppType()
                    headers["Referer"] =
                        "https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}".replace("api/", "")
                    return headers
                }
            }

            // Each attempt waits up to 50000 ms. Because retry() always rethrows, Volley makes no
            // further attempt and passes the error to the ErrorListener.
            jsonObjRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun retry(error: VolleyError) {

                    // Volley calls retry on a network thread, so the window change is posted to
                    // the UI thread.
                    runOnUiThread { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
                    // A 401 opens the shared session-expired dialog through the application object
                    // before the error is rethrown.
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@InitiateEmailVerification,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            // One request queue is created on the first button press and reused afterwards.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this)
            }
            mRequestQueue!!.add(jsonObjRequest)
        } catch (e: Exception) {
            // This restores touch input if building or queuing the request throws before any
            // listener can run.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The view changes run after super.onBackPressed(), so they take effect only if the
        // activity is still showing.
        binding.pbIniMail.visibility = View.GONE
        binding.button5.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatcher threads so they do not outlive the activity.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // button5 starts the request and imageView7 closes the screen; other views are ignored.
        when (v.id) {
            R.id.button5 -> {
                callSendSignUpOtpApi(mEmailVerificationToken)
            }
            R.id.imageView7 -> {
                finish()
            }
        }
    }
}
