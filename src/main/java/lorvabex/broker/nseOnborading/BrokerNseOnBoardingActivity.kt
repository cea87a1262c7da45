/*
 * Drives one investor's NSE profile through the five onboarding steps. The intent supplies the
 * saved profile and the starting step, and replaceFragments shows that step's fragment with a
 * shared Bundle as its arguments. Each step fragment calls one of the callCreate methods, and all
 * of them go through saveStep. A successful save merges the step's fields into mJsonTempObject,
 * refreshes the Bundle and opens the step the server names, so the next fragment reads the latest
 * profile. mIInid and mAppId start from the intent and are replaced by each answer; all requests
 * share one lazily created Volley queue that onDestroy stops.
 */
package lorvabex.broker.nseOnborading

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.BrokerNseOnboradingActivityBinding
import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONObject

/**
 * Hosts the five steps of an investor's NSE (IIN) profile, created by a broker: PAN/KYC, personal
 * details, nominees, banks and FATCA. Started with "type"="new" for a new profile, or with the
 * profile's details as "result" (optionally "stepNo", "iinid" and "fromNavigationPoint") to go on
 * with it. Each step's save answers with the iinid, appid and the next step (1-based).
 */
class BrokerNseOnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    /** Zero-based step index, 0 (PAN/KYC) to 4 (FATCA). */
    private var mStepNoToProceed = 0
    private lateinit var binding: BrokerNseOnboradingActivityBinding
    /**
     * getDataFromBundle and saveStep read it with !!, so onCreate must set it before either of
     * them runs.
     */
    var mSession: AppSession? = null
    /**
     * One Bundle is reused as the arguments of every step fragment. saveStep rewrites its entries
     * before each switch, so every step sees the same iinid, appid and profile.
     */
    lateinit var mBundle: Bundle

    /** The profile as saved so far; the steps prefill their forms from it. */
    var mJsonTempObject = JSONObject()
    /**
     * Stays empty until the intent or a save answer supplies it. Step 1 sends it only when it is
     * non-empty, and step 4 falls back to it.
     */
    var mIInid = ""
    var mAppId = ""
    /**
     * Set by callCreateIiNStepApi and put into the Bundle as "mKycStatus" on every successful
     * save, so the later steps receive it too.
     */
    private var mKycStatus = ""
    /**
     * Shown while a saveStep request runs and dismissed first thing in both its success and error
     * listeners.
     */
    val progressBar = CustomProgressBar()
    /**
     * The database of logged API calls that insertApiData writes to.
     */
    private var db: ApiDataBase? = null
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.broker_nse_onborading_activity)
        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this)
        // mBundle and binding must both exist before getDataFromBundle runs. It fills the Bundle
        // and, through replaceFragments and showStep, sets the toolbar title and the stepper.
        mBundle = Bundle()
        getDataFromBundle()
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers. Setting the field to null means saveStep would build a
        // fresh queue if it were called again.
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    private fun getDataFromBundle() {
        val result = intent.getStringExtra("result")
        // A missing, empty or literal "null" result starts a blank profile instead of being handed
        // to the JSONObject parser.
        mJsonTempObject = if (!TextUtils.isEmpty(result) && !result.equals("null", true)) JSONObject(result!!) else JSONObject()
        // An explicit "iinid" extra takes precedence over the one stored inside the profile.
        mIInid = intent.getStringExtra("iinid") ?: mJsonTempObject.optString("iinid")
        mAppId = mJsonTempObject.optString("appid")
        // A stored profile's stepNo counts the steps saved, so it is also the index of the next
        // one; a caller's "stepNo" extra names the index itself (4 for FATCA).
        mStepNoToProceed = if (intent.hasExtra("stepNo")) intent.getIntExtra("stepNo", 0)
        else mJsonTempObject.optInt("stepNo")
        // Without a "domain_name" extra, the session's broker domain is used.
        mBundle.putString("domain_name", intent.getStringExtra("domain_name") ?: mSession!!.userBrokerDomain)
        mBundle.putString("result", mJsonTempObject.toString())
        mBundle.putString("iinid", mIInid)
        mBundle.putString("appid", mAppId)
        mBundle.putString("fromNavigationPoint", intent.getStringExtra("fromNavigationPoint") ?: "nowhere")
        // Any index outside 0..4 falls back to the PAN/KYC step; for example, a stored stepNo of 5
        // opens step 0.
        replaceFragments(if (mStepNoToProceed in 0..4) mStepNoToProceed else 0, mBundle)
    }

    /** Back from a step returns to the one before it; from the first and the last it closes. */
    override fun onBackPressed() {
        // The fragment currently in the container decides the target. Step 5, step 1 and an empty
        // container all reach finish.
        when (supportFragmentManager.findFragmentById(R.id.fl_main_container)) {
            is Step2PersonalInfoBrokerNse -> replaceFragments(0, mBundle)
            is Step3NomineeBrokerClientNse -> replaceFragments(1, mBundle)
            is Step4BankDetailBrokerNse -> replaceFragments(2, mBundle)
            else -> finish()
        }
    }

    override fun replaceFragments(fragmentId: Int, bundle: Bundle?) {
        // Ids other than 0..4 return before any transaction starts. So showStep only ever receives
        // an index inside its five-entry arrays.
        val fragment: Fragment = when (fragmentId) {
            0 -> Step1PanKycBrokerNse()
            1 -> Step2PersonalInfoBrokerNse()
            2 -> Step3NomineeBrokerClientNse()
            3 -> Step4BankDetailBrokerNse()
            4 -> Step5FatcaBrokerNse()
            else -> return
        }
        fragment.arguments = bundle
        // commit is asynchronous, so the new fragment appears after this method returns, while
        // showStep updates the stepper straight away.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_main_container, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
        showStep(fragmentId)
    }

    /** The stepper: steps done and the current one in the primary colour, the rest in white. */
    private fun showStep(index: Int) {
        val titles = intArrayOf(R.string.nse_step_pan, R.string.nse_step_personal, R.string.nse_step_nominee,
            R.string.nse_step_bank, R.string.nse_step_fatca)
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(titles[index])
        val steps = arrayOf(binding.tvStep1, binding.tvStep2, binding.tvStep3, binding.tvStep4, binding.tvStep5)
        for (i in steps.indices) {
            // done covers every step up to and including the current one; for example, index 2
            // fills the first three boxes with the primary colour.
            val done = i <= index
            // The tint is cleared so that the plain background colour set next is what shows.
            steps[i].backgroundTintList = null
            steps[i].setBackgroundColor(ContextCompat.getColor(this, if (done) R.color.colorPrimary else R.color.white))
            steps[i].setTextColor(ContextCompat.getColor(this, if (done) R.color.white else R.color.colorPrimary))
        }
    }

    /** Step 1: creates the profile (or saves it again) from the PAN/KYC step. */
    fun callCreateIiNStepApi(mKycStatus: String, jsonObject: JSONObject) {
        this.mKycStatus = mKycStatus
        // Only an already known profile sends its iinid; a first save goes without one.
        if (mIInid.isNotEmpty()) jsonObject.put("iinid", mIInid)
        // On success, these fields are copied into the profile if the request carries them.
        saveStep(jsonObject, "Onboarding Step 1", "Saving your Details...",
            arrayOf("investorName", "email", "mobileNo", "firstHolderPAN", "guardianPAN", "dob", "taxStatusCode", "gender"))
    }

    /** Step 2: the address and the holding, with its joint holders. */
    fun callCreateIinStepTwoApi(jsonObject: JSONObject) {
        saveStep(jsonObject, "Onboarding Step 2", "Saving your details...",
            arrayOf("address1", "address2", "pincode", "city", "state", "holdingCode"))
    }

    /** Step 3: the nominees. */
    fun callCreateIinStepThreeApi(jsonObject: JSONObject) {
        // Only nomineeOpted is merged into the profile; the nominees object is sent to the server
        // but not kept in mJsonTempObject.
        saveStep(jsonObject, "Onboarding Step 3", "Saving your nominee details...", arrayOf("nomineeOpted"))
    }

    /** Step 4: the banks, keyed bank1..bankN. */
    fun callCreateIiNStepFourApi(mStepNo: Int, iinId: String, email: String, mBankJson: JSONObject) {
        val jsonObject = JSONObject()
        jsonObject.put("stepNo", mStepNo)
        // An empty iinId argument falls back to the activity's own mIInid.
        jsonObject.put("iinid", if (TextUtils.isEmpty(iinId)) mIInid else iinId)
        jsonObject.put("email", email)
        jsonObject.put("banks", mBankJson)
        jsonObject.put("componentForLoader", JSONObject().put("componentName", "bankDetails"))
        jsonObject.put("selectedUser", Utils.getSelectedUserObject(mSession))
        // The keys array is empty, so the banks go to the server but are not merged into
        // mJsonTempObject.
        saveStep(jsonObject, "Onboarding Step 4", "Saving your Bank details...", arrayOf())
    }

    /**
     * Posts one step to BROKER_CREATE_IIN. On success the step's fields (keys) join the profile,
     * the iinid and appid are kept, and the step the answer names (1-based) opens.
     */
    private fun saveStep(jsonObject: JSONObject, step: String, message: String, keys: Array<String>) {
        progressBar.show(this, message, R.drawable.ic_form_submit)
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.BROKER_CREATE_IIN
        val listener = Response.Listener<JSONObject> { response ->
            progressBar.dialog.dismiss()
            val result = response.optJSONObject("result")
            // A save counts only when status is 0 and a result object is present; anything else
            // shows the server's message and stays on the current step.
            if (response.optInt("status") == 0 && result != null) {
                // The request and the answer are logged before any state changes.
                insertApiData(url, jsonObject.toString(), result.toString(), step)
                // Only the listed keys that this request actually carries are merged, so the
                // profile's other fields survive.
                for (key in keys) if (jsonObject.has(key)) mJsonTempObject.put(key, jsonObject.opt(key))
                if (jsonObject.has("investorName")) mJsonTempObject.put("name", jsonObject.optString("investorName"))
                // optString's fallback keeps the current ids when the answer leaves them out.
                mIInid = result.optString("iinid", mIInid)
                mAppId = result.optString("appid", mAppId)
                // The answer's stepNo is 1-based and is stored minus one, so the profile's stepNo
                // is the index of the next step to open.
                mJsonTempObject.put("iinid", mIInid).put("appid", mAppId).put("stepNo", result.optInt("stepNo") - 1)
                mBundle.putString("result", mJsonTempObject.toString())
                mBundle.putString("iinid", mIInid)
                mBundle.putString("appid", mAppId)
                mBundle.putString("mKycStatus", mKycStatus)
                // For example, an answer with stepNo 3 gives index 2, the nominee step. A missing
                // stepNo reads as 0, gives -1 and falls back to step 0.
                mStepNoToProceed = result.optInt("stepNo") - 1
                replaceFragments(if (mStepNoToProceed in 0..4) mStepNoToProceed else 0, mBundle)
            } else {
                UtilityKotlin.onSnackFailure(binding.flMainContainer, response.optString("message"), this)
            }
        }
        val error = Response.ErrorListener { error ->
            progressBar.dialog.dismiss()
            // An HTTP error body is shown as its JSON "error" field, or as raw text when it is not
            // JSON. Only errors without a body reach the connection check.
            val body = error.networkResponse?.data?.let { String(it) }
            if (body != null) {
                val message = try { JSONObject(body).optString("error") } catch (e: Exception) { body }
                UtilityKotlin.onSnackFailure(binding.flMainContainer, message, this)
            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(binding.flMainContainer, getString(R.string.no_internet), this)
            } else {
                UtilityKotlin.onSnackFailure(binding.flMainContainer, getString(R.string.txt_error_please_try_again_later), this)
            }
        }
        val request = object : JsonObjectRequest(Method.POST, url, jsonObject, listener, error) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                // The cookie is built from the session's server token and its id. The Referer is
                // the hosting URL with "api/" removed.
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }
        // retry rethrows every error, which Volley treats as final, so nothing is resent. On a 401
        // it first raises the session-expired dialog; the timeout is 50 seconds.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = 50000
            override fun getCurrentRetryCount(): Int = 50000
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@BrokerNseOnBoardingActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired")
                }
                throw error
            }
        }
        (requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }).add(request)
    }

    private fun insertApiData(url: String, req: String, res: String, step: String) {
        // Each record holds the URL, the request body, the response, the step label and the
        // current time.
        val data = ApiDataModel(url, req, res, step, TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
            Config.BROKER_CREATE_IIN)
        // The insert runs on the disk executor, off the main thread.
        AppExecutors.getInstance().diskIO().execute { db!!.apiDao().insertApiData(data) }
    }

    /** The last holder's FATCA is saved: the profile is complete. */
    fun dialogOnbordingFinished() {
        // The dialog is not cancelable, so OK is the only way out, and OK closes the activity.
        AlertDialog.Builder(this)
            .setMessage(R.string.nse_onboarding_done)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    /** FATCA completed from an incomplete profile: the investor's declaration, then back. */
    fun dialogFactaDeclaration() {
        AlertDialog.Builder(this)
            .setMessage(R.string.nse_fatca_declaration)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }
}
