/*
 * Drives onboarding: getDataFromBundle reads the stored profile and step, picks the exchange's id
 * and fills mBundle, then initiateUiSetup shows the step's fragment and colours the stepper. The
 * fragments call the call*Api methods, which build a JSON body, route it by exchange to its
 * request class and URL, and hand it to send. On success onSaved merges the sent fields and
 * returned ids into mJSONObject and mBundle and opens the step the server names; the final submit
 * goes to onSubmitted, which may start video KYC. mJSONObject, mBundle, mIIn and mStepNoToProceed
 * are the state these paths share.
 */
package lorvabex.common.onboarding

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityOnBoardingBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Hosts the investor's onboarding steps in fl_main_container, on the exchange that
 * Utils.getSelectedExchange gives: "1" NSE (IIN), "2" BSE (UCC), "3" MFU (CAN). Index 0 is the
 * PAN/KYC step, 1 personal details, 2 nominees, 3 bank, 4 FATCA; only the fragments this build
 * holds are shown (all but PAN/KYC), the stepper shows the others' place.
 * mBundle is shared by the steps and carries the profile (`result`), its id (`iinid`) and `appid`.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    /**
     * Zero-based index of the step to open; set from the stored stepNo, then from each save's
     * answer.
     */
    private var mStepNoToProceed = 0
    /**
     * The profile record: read from the result extra, grown with every saved step's fields and
     * ids, and copied into mBundle as result.
     */
    private lateinit var mJSONObject: JSONObject
    private lateinit var binding: ActivityOnBoardingBinding
    var mSession: AppSession? = null
    lateinit var mBundle: Bundle
    /** The profile's id on the selected exchange: its IIN, UCC or CAN id. */
    var mIIn: String? = ""
    /** False once the investor has started removing nominees or skipped them. */
    var mNomineeSection = true
    /**
     * Shown before each request; every result handler and onError dismiss it.
     */
    val progressBar = CustomProgressBar()
    /**
     * Host of every onboarding call: the domain_name extra, else the session's broker domain.
     */
    private var mDomainName = ""
    /**
     * Built on the first send and dropped in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding)
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        getDataFromBundle()
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener { onBackPressed() }
    }

    private fun getDataFromBundle() {
        // toString turns a missing extra into "null", which the next line treats like an empty
        // one, giving an empty profile.
        val mResult = intent.getStringExtra("result").toString()
        mJSONObject = if (!TextUtils.isEmpty(mResult) && !mResult.equals("null", true)) JSONObject(mResult) else JSONObject()
        mDomainName = intent.getStringExtra("domain_name") ?: mSession!!.userBrokerDomain
        // A missing stepNo reads as 0, the PAN/KYC step.
        mStepNoToProceed = mJSONObject.optInt("stepNo")
        // As in the broker's BSE onboarding: with a BSE id the flow moves past the stored step,
        // otherwise a stored step from 4 on is resumed one step back.
        if (intent.hasExtra("bseID")) {
            // Example: stored stepNo 3 with bseID opens index 4 (FATCA); without bseID, 3 opens
            // index 3 and 5 opens index 4.
            mStepNoToProceed++
        } else if (mStepNoToProceed >= 4) {
            mStepNoToProceed -= 1
        }
        // Any exchange other than "2" or "3" reads the IIN id.
        mIIn = when (Utils.getSelectedExchange(mSession)) {
            "2" -> mJSONObject.optString("uccid")
            "3" -> mJSONObject.optString("canid")
            else -> mJSONObject.optString("iinid")
        }
        // Fragments read these keys from their arguments; the same bundle object goes to every
        // step.
        mBundle.putString("domain_name", mDomainName)
        mBundle.putString("result", mJSONObject.toString())
        mBundle.putString("appid", mJSONObject.optString("appid"))
        mBundle.putString("iinid", mIIn)
        mBundle.putInt("stepNo", mStepNoToProceed)
        initiateUiSetup(mStepNoToProceed, mBundle)
    }

    /** Opens the step the server names; that step is the one the form may edit (session stepNo). */
    private fun initiateUiSetup(mStepNo: Int, bundle: Bundle) {
        // Steps outside 0 to 4 fall back to 0, so an index of 5 or -1 opens the PAN/KYC step.
        val step = if (mStepNo in 0..4) mStepNo else 0
        // The session's stepNo follows whichever step this path opens.
        mSession?.stepNo = step
        replaceFragments(step, bundle)
    }

    private fun loadFragment(mFragment: Fragment?) {
        val current = supportFragmentManager.findFragmentById(R.id.fl_main_container)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (mFragment != null) {
            transaction.replace(R.id.fl_main_container, mFragment)
        } else if (current != null) {
            transaction.remove(current)
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()
    }

    /**
     * Ids 0 to 4 are the five steps. The PAN/KYC step (0) has no fragment in this build: the
     * stepper moves to it and the form stays empty.
     */
    override fun replaceFragments(fragmentId: Int, bundle: Bundle?) {
        val mFragment: Fragment? = when (fragmentId) {
            1 -> Step2PersonalInfoFragment()
            2 -> Step3NomineeFragment()
            3 -> Step4BankDetailFragment()
            4 -> Step5FatcaFragment()
            else -> null
        }
        // Index 0 or any other id without a fragment yields null, which loadFragment turns into an
        // empty container.
        mFragment?.arguments = bundle
        loadFragment(mFragment)
        // showStep ignores ids outside 0 to 4, leaving title and stepper as they were.
        showStep(fragmentId)
    }

    /** Done and current positions are filled with the primary colour, later ones white. */
    private fun showStep(index: Int) {
        // Titles in step order, indexed by the zero-based step.
        val titles = intArrayOf(R.string.toolBar_title_on_boarding_pan, R.string.toolBar_title_on_boarding_personal,
            R.string.toolBar_title_on_boarding_nominee_details, R.string.toolBar_title_on_boarding_bank_details,
            R.string.toolBar_title_on_boarding_fatca)
        if (index !in titles.indices) return
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(titles[index])
        val s = binding.contentOnBoarding.contentOnBoardingSteppers
        val fabs = arrayOf(s.fabStep1, s.fabStep2, s.fabStep3, s.fabStep4, s.fabStep5)
        val labels = arrayOf(s.tvStep1, s.tvStep2, s.tvStep3, s.tvStep4, s.tvStep5)
        val lines = arrayOf(s.tvHorizontal1, s.tvHorizontal2, s.tvHorizontal3, s.tvHorizontal4)
        val primary = ContextCompat.getColor(this, R.color.colorPrimary)
        val white = ContextCompat.getColor(this, R.color.white)
        // Example: index 2 fills circles 1 to 3 and the first three connectors with the primary
        // colour and white labels; circles 4 and 5 and the last connector stay white with primary
        // labels. Five circles share four connectors, so the fifth draws none.
        for (i in fabs.indices) {
            val done = i <= index
            fabs[i].backgroundTintList = ColorStateList.valueOf(if (done) primary else white)
            labels[i].setTextColor(if (done) white else primary)
            if (i < lines.size) lines[i].setBackgroundColor(if (done) primary else white)
        }
    }

    override fun onBackPressed() {
        // Back walks one step by fragment class, calling replaceFragments directly so the
        // session's stepNo is not changed; personal details or an empty container closes the
        // screen.
        when (supportFragmentManager.findFragmentById(R.id.fl_main_container)) {
            is Step3NomineeFragment -> replaceFragments(1, mBundle)
            is Step4BankDetailFragment -> replaceFragments(2, mBundle)
            is Step5FatcaFragment -> replaceFragments(3, mBundle)
            else -> finish()
        }
    }

    /**
     * The video-KYC offer for a holder whose PAN is not KYC-verified. "Later" goes on with the
     * current step; "Video KYC" starts it as after the final submit.
     */
    fun callKYCDialog(mMail: String, mMobile: String, mAppId: String, mName: String,
                      mRedirectUrl: String, mResultData: String, mBundle: Bundle) {
        val dialog = Dialog(this, R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.dialog_video_kyc)
        // The contact lines show the session's email and phone.
        dialog.findViewById<TextView>(R.id.info).text =
            "You can also contact " + getString(R.string.app_name) + " for KYC at:"
        dialog.findViewById<TextView>(R.id.TvEmail).text = mSession?.userEmail
        dialog.findViewById<TextView>(R.id.TvMobile).text = mSession?.telNumber
        dialog.findViewById<View>(R.id.later_btn).setOnClickListener {
            dialog.dismiss()
            // Reopens mStepNoToProceed with the bundle passed in, which shadows the field mBundle.
            initiateUiSetup(mStepNoToProceed, mBundle)
        }
        dialog.findViewById<View>(R.id.proceed_btn).setOnClickListener {
            dialog.dismiss()
            // The appid passed in is the one video KYC starts with.
            callVideoKycApi(mAppId)
        }
        // Closing it by back or an outside tap neither reopens the step nor starts video KYC.
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Uses mDomainName, which differs from the session's broker domain when the domain_name extra
     * is given.
     */
    private fun url(path: String) = "https://" + mDomainName + mSession!!.hostingPath + path

    /** Address and occupation (NSE and BSE). */
    fun callCreateUccStepTwoApi(stepNo: Int, uccId: String, pincode: String, city: String, stateName: String,
                                stateCode: String, address1: String, address2: String, occupationCode: String) {
        // The field names are the same on both exchanges; only the id key differs.
        val json = JSONObject().put("stepNo", stepNo).put("pincode", pincode).put("city", city)
            .put("state", stateName).put("stateCode", stateCode).put("address1", address1)
            .put("address2", address2).put("occupationCode", occupationCode)
        progressBar.show(this, "Saving your details...", R.drawable.ic_form_submit)
        // Only "2" goes to the UCC API; every other exchange takes the IIN API.
        if (Utils.getSelectedExchange(mSession) == "2") {
            json.put("uccid", uccId)
            // onSaved gets json after the id was put in, so the profile keeps the id too.
            send(CreateUccStepTwoRequest(url(Config.BSE_CREATE_UCC_API), json, this, { onSaved(it, json) }, ::onError))
        } else {
            // An empty uccId falls back to the id already known, then to "".
            json.put("iinid", uccId.ifEmpty { mIIn ?: "" })
            send(CallCreateIiNStepTwoJsonRequest(url(Config.CREATE_IIN_API), json, this, { onSaved(it, json) }, ::onError))
        }
    }

    /** Mode of holding and joint holders (MFU). */
    fun callCreateCanStepTwoApi(stepNo: Int, canId: String, jh1Pan: String, holdingCode: String, jh1Kyc: String,
                                jh1Dob: String, jh2Name: String, jh2Dob: String, jh2Kyc: String, jh1Name: String,
                                jh2Pan: String) {
        // Joint-holder fields are sent as given, empty ones included.
        val json = JSONObject().put("stepNo", stepNo).put("canid", canId).put("holdingCode", holdingCode)
            .put("JH1Name", jh1Name).put("JH1PANNo", jh1Pan).put("JH1KYC", jh1Kyc).put("JH1Dob", jh1Dob)
            .put("JH2Name", jh2Name).put("JH2PANNo", jh2Pan).put("JH2KYC", jh2Kyc).put("JH2Dob", jh2Dob)
        progressBar.show(this, "Saving your details...", R.drawable.ic_form_submit)
        send(CallCreateCanStepTwoJsonRequest(url(Config.MFU_CREATE_CAN_API), json, this, { onSaved(it, json) }, ::onError))
    }

    /** One nominee on NSE. */
    fun callCreateIiNStepThreeApi(stepNo: Int, iinId: String, json: JSONObject) {
        // stepNo and iinid are written into the caller's object, which onSaved later copies into
        // the profile.
        json.put("stepNo", stepNo).put("iinid", iinId)
        progressBar.show(this, "Saving your nominee details...", R.drawable.ic_form_submit)
        send(CallCreateIiNStepThreeJsonRequest(url(Config.CREATE_IIN_API), json, this, { onSaved(it, json) }, ::onError))
    }

    /** The nominees (`nomi_array`) on the selected exchange. */
    fun callStepThreeApi(iin: String, json: JSONObject) {
        // Step 3 is fixed here; put returns the same json, so the exchange's id key also reaches
        // onSaved.
        json.put("stepNo", 3)
        progressBar.show(this, "Saving your nominee details...", R.drawable.ic_form_submit)
        when (Utils.getSelectedExchange(mSession)) {
            "2" -> send(CreateUccStepThreeRequest(url(Config.BSE_CREATE_UCC_API), json.put("uccid", iin), this, { onSaved(it, json) }, ::onError))
            "3" -> send(CallCreateCanStepThreeJsonRequest(url(Config.MFU_CREATE_CAN_API), json.put("canid", iin), this, { onSaved(it, json) }, ::onError))
            else -> send(CallCreateIiNStepThreeJsonRequest(url(Config.CREATE_IIN_API), json.put("iinid", iin), this, { onSaved(it, json) }, ::onError))
        }
    }

    /** Nominees skipped: on to the bank step. */
    fun callStepFourApi(iin: String) {
        // Skipping saves nothing; the bank step opens with the id put into the bundle.
        mNomineeSection = false
        mBundle.putString("iinid", iin)
        initiateUiSetup(3, mBundle)
    }

    /**
     * The nominee step's way on (Next under the install option, or Skip): the step after the
     * nominees opens; skipped tells the nominees were left out.
     */
    fun loadHelper(step: Int, skipped: Boolean, edit: Boolean) {
        // Only skipped is read; the bank step, index 3, opens whatever step or edit value is
        // passed.
        mNomineeSection = !skipped
        initiateUiSetup(3, mBundle)
    }

    /** The bank account (`bank1`) on NSE. */
    fun callCreateIiNStepFourApi(stepNo: Int, iinId: String, json: JSONObject) {
        json.put("stepNo", stepNo).put("iinid", iinId)
        progressBar.show(this, "Saving your bank details...", R.drawable.ic_form_submit)
        send(CallCreateIiNStepFourJsonRequest(url(Config.CREATE_IIN_API), json, this, { onSaved(it, json) }, ::onError))
    }

    /** The bank account (`bank1`) on BSE. */
    fun callCreateUccStepFourApi(stepNo: Int, uccId: String, json: JSONObject) {
        // Same shape as the NSE call, but keyed by uccid and sent to the BSE API.
        json.put("stepNo", stepNo).put("uccid", uccId)
        progressBar.show(this, "Saving your bank details...", R.drawable.ic_form_submit)
        send(CallCreateUccStepFourJsonRequest(url(Config.BSE_CREATE_UCC_API), json, this, { onSaved(it, json) }, ::onError))
    }

    /** The bank accounts (`banks`) on MFU. */
    fun callCreateCanStepFourApi(stepNo: Int, canId: String, banks: JSONArray) {
        // MFU takes the whole list under banks in a fresh body.
        val json = JSONObject().put("stepNo", stepNo).put("canid", canId).put("banks", banks)
        progressBar.show(this, "Saving your bank details...", R.drawable.ic_form_submit)
        send(CallCreateCanStepFourJsonRequest(url(Config.MFU_CREATE_CAN_API), json, this, { onSaved(it, json) }, ::onError))
    }

    /** The FATCA details on NSE: the final submit. */
    fun callSubmitNseApi(iinId: String, addressType: String, placeOfBirth: String, birthCountryCode: String,
                         incomeSlab: String, pep: String, investorName: String, pan: String, dob: String,
                         email: String, taxResidency: String, countries: JSONObject) {
        // NSE adds date of birth and email to the common FATCA fields.
        val json = fatcaJson(addressType, placeOfBirth, birthCountryCode, incomeSlab, pep, investorName, pan,
            taxResidency, countries).put("iinid", iinId).put("dob", dob).put("email", email)
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        // Final submits answer to onSubmitted, not onSaved, so the sent fields are not merged into
        // the profile.
        send(SubmitNseRequest(url(Config.NSE_SUBMIT_FATCA_API), json, this, { onSubmitted(it) }, ::onError))
    }

    /** The FATCA details on BSE, with the source of wealth and occupation: the final submit. */
    fun callSubmitBseApi(uccId: String, addressType: String, placeOfBirth: String, birthCountryCode: String,
                         incomeSlab: String, pep: String, investorName: String, pan: String, wealthCode: String,
                         taxResidency: String, occupationCode: String, countries: JSONObject) {
        // BSE adds wealth source and occupation to the common fields.
        val json = fatcaJson(addressType, placeOfBirth, birthCountryCode, incomeSlab, pep, investorName, pan,
            taxResidency, countries).put("uccid", uccId).put("wealthSource", wealthCode).put("occupationCode", occupationCode)
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        send(SubmitBseRequest(url(Config.BSE_SUBMIT_FATCA_API), json, this, { onSubmitted(it) }, ::onError))
    }

    /** Each holder's FATCA record on MFU: the final submit. */
    fun callSubmitCanApi(stepNo: Int, canId: String, fatca: JSONArray) {
        // MFU sends one FATCA entry per holder in an array, without the common fields.
        val json = JSONObject().put("stepNo", stepNo).put("canid", canId).put("fatca", fatca)
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        send(SubmitCanRequest(url(Config.MFU_SUBMIT_FATCA_API), json, this, { onSubmitted(it) }, ::onError))
    }

    /**
     * countries goes in as given; each exchange's call adds its own id key.
     */
    private fun fatcaJson(addressType: String, placeOfBirth: String, birthCountryCode: String, incomeSlab: String,
                          pep: String, investorName: String, pan: String, taxResidency: String, countries: JSONObject) =
        JSONObject().put("addressType", addressType).put("placeOfBirth", placeOfBirth)
            .put("countryOfBirth", birthCountryCode).put("incomeSlab", incomeSlab).put("pep", pep)
            .put("investorName", investorName).put("pan", pan).put("taxResidency", taxResidency).put("countries", countries)

    /**
     * Submitted: the form turns read-only. Where the investor's KYC is pending (`kycStatus` other
     * than "0") video KYC starts.
     */
    private fun onSubmitted(response: JSONObject?) {
        // Dismissed first so the progress closes on both outcomes.
        progressBar.dialog?.dismiss()
        val result = response?.optJSONObject("result")
        // A non-zero status or a missing result shows the server's message and leaves the form as
        // it is.
        if (response?.optInt("status") != 0 || result == null) {
            UtilityKotlin.onSnackFailure(binding.toolbarOnBoard.root, response?.optString("message"), this)
            return
        }
        // stepNo 5 is one past the last index; replaceFragments is called directly so
        // initiateUiSetup does not clamp the session's step back to 0.
        mJSONObject.put("kycStatus", result.optString("kycStatus")).put("stepNo", 5)
        mBundle.putString("result", mJSONObject.toString())
        mSession?.stepNo = 5
        replaceFragments(4, mBundle)
        // Any kycStatus other than "0", an empty one included, goes on to video KYC instead of the
        // success message.
        if (result.optString("kycStatus") != "0") {
            callVideoKycApi(result.optString("appid"))
        } else {
            UtilityKotlin.onSnackSuccess(binding.toolbarOnBoard.root, response.optString("message"), this)
        }
    }

    /** Starts video KYC on the selected exchange; its page opens in VideoKycActivity. */
    private fun callVideoKycApi(appId: String) {
        // The done page's path with the appid appended; it is also handed to VideoKycActivity as
        // redirect_url.
        val redirectUrl = url(Config.VIDEO_KYC_DONE) + appId
        // The profile's email wins over the session's; every "+91" in the mobile number is
        // removed.
        val json = JSONObject().put("email", mJSONObject.optString("email", mSession?.userEmail ?: ""))
            .put("phone", mJSONObject.optString("mobileNo").replace("+91", "")).put("appid", appId)
            .put("username", mJSONObject.optString("username")).put("name", mJSONObject.optString("investorName"))
            .put("redirectUrl", redirectUrl).put("selectedUser", Utils.getSelectedUserObject(mSession).toString())
        val onResponse = { response: JSONObject? ->
            progressBar.dialog?.dismiss()
            val kycUrl = response?.optString("result") ?: ""
            if (response?.optInt("status") == 0 && kycUrl.isNotEmpty() && !kycUrl.equals("null", true)) {
                startActivity(Intent(this, VideoKycActivity::class.java).putExtra("result", mJSONObject.toString())
                    .putExtra("domain_name", mDomainName).putExtra("kyc_url", kycUrl).putExtra("redirect_url", redirectUrl))
            } else {
                UtilityKotlin.onSnackFailure(binding.toolbarOnBoard.root, response?.optString("message"), this)
            }
        }
        progressBar.show(this, "Proceeding to Video KYC...", R.drawable.ic_form_submit)
        // Routing matches the other calls: "2" BSE, "3" MFU, anything else NSE.
        send(when (Utils.getSelectedExchange(mSession)) {
            "2" -> VideoKycBseRequest(url(Config.BSE_VIDEO_KYC_API), json, this, onResponse, ::onError)
            "3" -> VideoKycMfuRequest(url(Config.MFU_VIDEO_KYC_API), json, this, onResponse, ::onError)
            else -> VideoKycRequest(url(Config.NSE_VIDEO_KYC_API), json, this, onResponse, ::onError)
        })
    }

    private fun send(request: Request<*>) {
        // Every request gets a 50 s timeout and no retries, so a failure reaches onError at once.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = 50000
            override fun getCurrentRetryCount(): Int = 0
            override fun retry(error: VolleyError) {
                // A 401 also raises the session-expired dialog here, before the error reaches the
                // listener.
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@OnBoardingActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                // Throwing ends retrying; Volley then delivers the error to the request's error
                // listener.
                throw error
            }
        }
        // One queue is built on first use and reused by later calls.
        val queue = requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }
        queue.add(request)
    }

    override fun onDestroy() {
        requestQueue?.stop()
        // Cleared so a later send would build a new queue.
        requestQueue = null
        super.onDestroy()
    }

    /**
     * A saved step: the profile keeps what was sent, the ids the server gives, and the server's
     * next step (1-based) opens.
     */
    private fun onSaved(response: JSONObject?, sent: JSONObject) {
        progressBar.dialog?.dismiss()
        val result = response?.optJSONObject("result")
        if (response?.optInt("status") == 0 && result != null) {
            // Every sent field but stepNo is kept, such as pincode and city after step two.
            sent.keys().forEach { if (it != "stepNo") mJSONObject.put(it, sent.get(it)) }
            // Only ids present in the answer overwrite the stored ones.
            for (key in arrayOf("iinid", "uccid", "canid", "appid")) {
                if (result.has(key)) mJSONObject.put(key, result.optString(key))
            }
            // The current exchange's id, keeping the old value when the answer lacks it.
            mIIn = result.optString(when (Utils.getSelectedExchange(mSession)) { "2" -> "uccid"; "3" -> "canid"; else -> "iinid" }, mIIn)
            mBundle.putString("iinid", mIIn)
            mBundle.putString("appid", mJSONObject.optString("appid"))
            mBundle.putString("result", mJSONObject.toString())
            // The server's stepNo is 1-based: 4 opens index 3, the bank step; a missing stepNo
            // gives -1, which initiateUiSetup turns into 0.
            mStepNoToProceed = result.optInt("stepNo") - 1
            initiateUiSetup(mStepNoToProceed, mBundle)
        } else {
            UtilityKotlin.onSnackFailure(binding.toolbarOnBoard.root, response?.optString("message"), this)
        }
    }

    private fun onError(error: VolleyError) {
        progressBar.dialog?.dismiss()
        val data = error.networkResponse?.data
        if (data != null) {
            // The body's error field, or the raw body text when it is not JSON.
            val message = runCatching { JSONObject(String(data)).optString("error") }.getOrDefault(String(data))
            UtilityKotlin.onSnackFailure(binding.toolbarOnBoard.root, message, this)
        } else if (error is NoConnectionError) {
            UtilityKotlin.onSnackFailure(binding.toolbarOnBoard.root, getString(R.string.no_internet), this)
        }
    }
}
