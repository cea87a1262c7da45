package lorvabex.common.allprofiles

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONObject

/**
 * Buying a scheme: lists the investor's profiles on one exchange (the look-up of [lookupPath],
 * each record's id under [idKey]) and hands the chosen one on with the scheme ([onProfileChosen]).
 * Started by Buy on a scheme with schemeId, SchemeName, schemeObj, type and the route.
 */
abstract class ProfileListActivity : AppCompatActivity() {

    lateinit var mSession: AppSession
    abstract val lookupPath: String
    abstract val idKey: String
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_nse_profile_tool_bar)
        mSession = AppSession.getInstance(this)
        findViewById<TextView>(R.id.tvProfileSchemeName).text = intent.getStringExtra("SchemeName") ?: ""
        findViewById<View>(R.id.ivBackProfile).setOnClickListener { onBackPressed() }
        loadProfiles()
    }

    /** The profile lists as the onboarding look-ups ask for them: type 0, the investor acted for. */
    private fun loadProfiles() {
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + lookupPath +
                "?appid=" + mSession.appId + "&type=0&selectedUser=" + Utils.getSelectedUserObject(mSession)
        call(url) { result ->
            val profiles = JSONObject(result).optJSONArray("result")
            val list = findViewById<LinearLayout>(R.id.llProfiles)
            for (i in 0 until (profiles?.length() ?: 0)) {
                val profile = profiles!!.getJSONObject(i)
                val row = layoutInflater.inflate(R.layout.item_row_profile, list, false) as TextView
                row.text = profile.optString("investorName") + " · " + profile.optString(idKey) +
                        " · " + profile.optString("holdingNature")
                row.setOnClickListener { onProfileChosen(profile) }
                list.addView(row)
            }
            findViewById<View>(R.id.tvNoProfile).visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
        }
    }

    /** The next screen gets the Buy extras and the chosen profile (its JSON under "profile"). */
    fun handOn(next: Class<*>, profile: JSONObject) {
        val intent = Intent(this, next)
        intent.putExtras(getIntent())
        intent.putExtra("profile", profile.toString())
        startActivity(intent)
    }

    abstract fun onProfileChosen(profile: JSONObject)

    override fun onDestroy() {
        requestQueue?.cancelAll(RequestQueue.RequestFilter { true })
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /** A GET with the session; status 0 hands the body on, else its message is shown. */
    fun call(url: String, onOk: (String) -> Unit) {
        val request = object : StringRequest(Request.Method.GET, url, Response.Listener { body ->
            val json = JSONObject(body)
            if (json.optInt("status") == 0) onOk(body) else showMessage(json.optString("message"))
        }, Response.ErrorListener { error ->
            if (error.networkResponse?.statusCode == 401) {
                (application as AppApplication).showCommonDailog(this, getString(R.string.txt_session_expired),
                    getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
            } else {
                showMessage(getString(R.string.no_internet))
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        (requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }).add(request)
    }

    private fun showMessage(message: String) {
        val view = findViewById<TextView>(R.id.tvNoProfile)
        view.text = message
        view.visibility = View.VISIBLE
    }
}
