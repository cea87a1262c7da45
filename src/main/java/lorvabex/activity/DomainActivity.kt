/*
 * Checks the typed domain before it is used. The Next button rejects an empty entry; anything else
 * goes to callAppInfoApi, which GETs the app info from that host. The domain and the info are
 * stored only when the answer has status 0 and a result object, and then the login replaces this
 * screen. Every other outcome shows a snackbar and leaves the user here to try again. The activity
 * owns its own request queue.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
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
 * The broker's domain, given by the user. The broker's app info is fetched from it; when it
 * answers, the domain becomes the session's and the login follows.
 */
class DomainActivity : AppCompatActivity() {

    private lateinit var mSession: AppSession
    private lateinit var tilDomain: TextInputLayout
    private lateinit var etDomain: TextInputEditText
    private lateinit var btnNext: Button
    private lateinit var pbDomain: AVLoadingIndicatorView
    /**
     * Created on the first request and reused after that. onDestroy stops it, so its dispatcher
     * threads end with the screen.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain)
        mSession = AppSession.getInstance(this)
        tilDomain = findViewById(R.id.tilDomain)
        etDomain = findViewById(R.id.etDomain)
        btnNext = findViewById(R.id.btnDomainNext)
        pbDomain = findViewById(R.id.pbDomain)
        findViewById<View>(R.id.ivBackDomain).setOnClickListener { finish() }
        btnNext.setOnClickListener {
            // Clears the error from an earlier tap, so a corrected entry doesn't keep the old
            // message.
            tilDomain.error = null
            // After trimming, an entry of only spaces counts as empty and never reaches the URL.
            val domain = etDomain.text.toString().trim()
            if (TextUtils.isEmpty(domain)) {
                tilDomain.error = getString(R.string.domain_error_empty)
            } else {
                callAppInfoApi(domain)
            }
        }
    }

    /**
     * Both callbacks call this with false before doing anything else. The button is emptied and
     * disabled while a request runs, so a second tap can't send a second request.
     */
    private fun showProgress(show: Boolean) {
        if (show) pbDomain.smoothToShow() else pbDomain.hide()
        btnNext.text = if (show) "" else getString(R.string.domain_next)
        btnNext.isEnabled = !show
    }

    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    private fun callAppInfoApi(domain: String) {
        UtilityKotlin.hideKeyboard(this, btnNext)
        showProgress(true)
        // The domain goes in as typed, with no check beyond emptiness. A host that can't be
        // reached ends in the error callback.
        val url = "https://" + domain + mSession.hostingPath + Config.GET_APP_INFO
        val request = object : StringRequest(Request.Method.GET, url, onResponse@{ response ->
            showProgress(false)
            // A body that isn't JSON is treated as a wrong domain. The labelled return leaves only
            // the callback.
            val json = try {
                JSONObject(response)
            } catch (e: JSONException) {
                UtilityKotlin.onSnackFailure(btnNext, getString(R.string.txt_please_enter_correct_domain_name), this)
                return@onResponse
            }
            val result = json.optJSONObject("result")
            // Both conditions must hold. A missing "message" gives optString's empty text.
            if (json.optInt("status") == 0 && result != null) {
                // The domain becomes the session's only after its broker has answered.
                // storeAppInfo keeps the result that LoginActivity and the drawer read.
                mSession.userBrokerDomain = domain
                mSession.storeAppInfo(result)
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing here means Back from the login doesn't come back to this screen.
                finish()
            } else {
                UtilityKotlin.onSnackFailure(btnNext, json.optString("message"), this)
            }
        }, { error ->
            showProgress(false)
            // errorText gives the server's "error" field when the failure has a body. Otherwise it
            // gives a domain hint for an unverified SSL peer, or else the no-internet text.
            UtilityKotlin.onSnackFailure(btnNext, LoginSession.errorText(this, error), this)
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, false)
        }
        // Reuses the queue across taps.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        queue.add(request)
    }
}
