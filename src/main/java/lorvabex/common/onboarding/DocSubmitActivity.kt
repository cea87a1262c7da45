/*
 * Shows the onboarding step where the user uploads a signature and one cheque or document per
 * listed row, then submits them for the exchange chosen in the session. onCreate reads the intent,
 * builds an empty list and asks the server for rows: bank holders for "1", bank master rows for
 * "2", or the document list for "3". Tapping a row opens ChequeUploadActivity; its result marks
 * that row submitted and records the image for the submit body. The submit button works only when
 * every row in AppApplication.sBankList is marked submitted. It then posts to the submit endpoint
 * for the selected exchange and moves on to a new screen or a dialog. All Volley calls share one
 * lazily created queue, which is stopped in onDestroy.
 */
package lorvabex.common.onboarding

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityDocSubmitBinding

import lorvabex.activity.AppApplication
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.adapter.ChequeAdapter
import lorvabex.common.onboarding.cheque.ChequeUploadActivity
import lorvabex.common.onboarding.signature.PreSignatureActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import java.io.UnsupportedEncodingException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The adapter calls back into onItemClick, which together with onActivityResult carries one row
 * through upload and back into the list.
 */
class DocSubmitActivity : AppCompatActivity(), ChequeAdapter.OnItemClickListener {
    private lateinit var binding: ActivityDocSubmitBinding
    var mSession: AppSession? = null
    private var db: ApiDataBase? = null
    /**
     * Holds the row objects from the last list response. It is assigned only inside a
     * list-response listener, so onActivityResult depends on a load having completed first.
     */
    private lateinit var mBankHolderList: ArrayList<JSONObject>
    private var mDomainName: String = ""
    /**
     * Server file name of the uploaded signature, taken from the "signFile" extra. When it is
     * non-empty the signature card shows as done.
     */
    private var mSignFileName: String = ""
    /**
     * Exchange-specific id. It comes from the "nseid" extra for "1", and from "bseid" or "mfuid"
     * in the result JSON for "2" and "3".
     */
    private var mIInId: String=""
    private val progressBar = CustomProgressBar()
    /**
     * Taken from the "appid" extra. When non-empty it is also copied into mJsonObject, so the
     * signature screen receives it.
     */
    private var mAppId: String=""
    /**
     * Cheque entries accumulated across uploads, with at most one entry per accountNo plus
     * bankCode pair. Only the "1" submit sends it.
     */
    private var mChequeArray = JSONArray()
    private var mCheques = JSONObject()
    /**
     * Request body that persists across uploads and submit attempts. Keys set in onActivityResult
     * stay until a submit overwrites them.
     */
    private var mDocSubmitObj = JSONObject()
    /**
     * Raw "result" JSON string, kept so it can be forwarded unchanged to the upload screen and to
     * the relaunch after submit.
     */
    private var mResultData: String = ""
    private lateinit var mJsonObject: JSONObject
    private var mChequeName: String = ""
    /**
     * Index of the row last opened for upload. onActivityResult uses it to pick which row in
     * mBankHolderList to update.
     */
    private var mPos= 0

    var mRequestCount = 0
    /**
     * Scratch object: it points at the row being added during list parsing and at the parsed
     * upload result in onActivityResult.
     */
    private lateinit var jsonObject1 :JSONObject

    private lateinit var mChequeList: ChequeAdapter
    private lateinit var mApplication: AppApplication
    /**
     * Created empty in initializer and merged into every outgoing intent, so it adds only what has
     * been put into it.
     */
    private lateinit var mBundle: Bundle
    private var mRequestQueue: RequestQueue? = null

    /**
     * Creates the Volley queue on first use and reuses it afterwards, so all requests from this
     * screen go through one queue that onDestroy can stop.
     */
    private fun sharedRequestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }

    /**
     * Records a request and response pair in the local debug API database, always labelled "Submit
     * Document". The insert runs on the disk executor, off the main thread. db must already be
     * set, which initializer does before any request is sent.
     */
    private fun insertApiData(
        domain_name: String?,
        request: String?,
        response: String?,
        times: String?,
        endpoint: String?
    ) {
        val apiData = ApiDataModel(
            domain_name,
            request,
            response,
            "Submit Document",
            times,
            endpoint
        )
        AppExecutors.getInstance().diskIO().execute { db!!.apiDao().insertApiData(apiData) }
    }

    /**
     * Order matters here. initializer sets mSession and db before getDataFromBundle reads the
     * session. setAdapter creates mChequeList before any list response can call updateList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_doc_submit)
        initializer()
        // The signature card starts visible; only the "3" branch hides it again.
        binding.mcvSign.visibility=View.VISIBLE
        getDataFromBundle()
       setAdapter()
       // A null or unrecognised exchange value starts no list request, so the list stays empty.
       val selectedExchange=Utils.getSelectedExchange(mSession)
        if (selectedExchange!=null){
        when(selectedExchange){
            "1"->{
                callBanksAndIinHoldersApi()
                binding.tvChequeHeader.text=getString(R.string.Cheque)
            }
            "2"->{
                callBankMasterBseApi(mIInId)
                binding.tvChequeHeader.text=getString(R.string.Cheque)
            }
            "3"->{
                binding.mcvSign.visibility=View.GONE
                callDocMasterMfuApi(mIInId)
                binding.tvChequeHeader.text=getString(R.string.submit_documents)
            }
        }
        }

        setListener()

    }

    /** The signature screen comes back to this list (its rows and uploads kept) with the signature's file. */
    override fun onNewIntent(intent: Intent) {
        // setIntent makes the new intent the one getDataFromBundle reads; otherwise it would
        // re-read the old extras.
        super.onNewIntent(intent)
        setIntent(intent)
        getDataFromBundle()
    }

    override fun onDestroy() {
        // Stopping the queue halts request processing, so pending requests are not dispatched
        // after the activity is gone.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    private fun setListener() {
        // Opens the signature screen with step 5 and the current result JSON, which already
        // contains appid when one was passed in. The "appid" and "nseid" values go in as a
        // separate bundle.
        binding.ivReUploadSign.setOnClickListener {
            val intent = Intent(this, PreSignatureActivity::class.java)
            intent.putExtra("domain_name", mDomainName)
            intent.putExtra("result", "$mJsonObject")
            intent.putExtra("stepNo",5)
            intent.putExtra("fromNavigationPoint", "profile")
            val bundle=Bundle()
            bundle.putString("appid", mAppId)
            bundle.putString("nseid", mIInId)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        binding.ivVideoKycBack.setOnClickListener {
            onBackPressed()

        }
        binding.ivHome.setOnClickListener {
            // A broker login returns to BrokerActivity and marks the intro as already launched.
            // Any other login type returns to ClientActivity. Both clear the task, so this screen
            // is not left on the back stack.
            if (mSession!!.loginType =="broker"){
                val intent = Intent(applicationContext, BrokerActivity::class.java)
                AppApplication.COMING_FROM_PATH = "broker"
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                mSession!!.hasFirstTimeAppIntroLaunched = true
                startActivity(intent)
                finish() //cancel screen

            }
        else {
                val intent =
                    Intent(applicationContext, ClientActivity::class.java)
                AppApplication.COMING_FROM_PATH = "client"
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivity(intent)
                finish() //cancel screen
            }
            }

        binding.btnSubmit.setOnClickListener {
            // The upload check runs before the exchange dispatch. An exchange value other than
            // "1", "2" or "3" passes the check but sends nothing.
            if (isUploaded()) {
                if (Utils.getSelectedExchange(mSession) == "1")
                    callSubmitDocApi()
                else if (Utils.getSelectedExchange(mSession) == "2")
                    callSubmitBseDocApi()
                else if (Utils.getSelectedExchange(mSession) == "3")
                    callSubmitMfuDocApi()
            } else
                UtilityKotlin.onSnackFailureWithoutAction(binding.ivReUploadSign, "Please Upload cheques for above mentioned banks", this)

        }
    }

    /**
     * Builds a new body on every call (step 6, mfuid and the selected user), so nothing from
     * mDocSubmitObj is sent. Status 0 opens the completion dialog. Any other status shows the
     * server's "error" text.
     */
    private fun callSubmitMfuDocApi() {
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        val endPoint = Config.MFU_SUBMIT_DOCUMENT_API
        val url = "https://$mDomainName${mSession!!.hostingPath}$endPoint"
        try {
          val  dataRequest =JSONObject()
            dataRequest.put("stepNo",6)
            dataRequest.put("mfuid",mIInId)
            dataRequest.put("selectedUser",Utils.getSelectedUserObject(mSession))

            val submitDocRequest = SubmitMfuDocJsonRequest(
                    url, dataRequest, this,
                    Response.Listener { response: JSONObject ->
                        progressBar.dialog.dismiss()
                        try {
                            if (response.optInt("status") == 0) {
                                dialogDocUpload()

                            } else {
                                progressBar.dialog.dismiss()
                                UtilityKotlin.onSnackFailure(binding.rvChequeList, response.optString("error"), this@DocSubmitActivity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    },
                    Response.ErrorListener { error: VolleyError ->
                        progressBar.dialog.dismiss()
                        // The error body is decoded as UTF-8 and parsed as JSON to read its
                        // "error" field. A body that is not JSON only prints a stack trace.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                            try {
                                if (volleyError.message != null) {
                                    UtilityKotlin.onSnackFailure(binding.rvChequeList, JSONObject(volleyError.message!!).optString("error"), this@DocSubmitActivity)

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this@DocSubmitActivity, getString(R.string.no_internet))
                        }
                    }
            )
            // Each attempt waits up to 50000 ms. Because retry always rethrows, a failed attempt
            // is never repeated, and Volley passes the error straight to the ErrorListener.
            submitDocRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val networkResponse = error.networkResponse
                    // A 401 shows the session-expired dialog, switched onto the UI thread, before
                    // the error is rethrown.
                    if (networkResponse?.statusCode == 401) {
                        runOnUiThread {
                            (application as AppApplication).showCommonDailog(this@DocSubmitActivity, getString(R.string.txt_session_expired),
                                    getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                        }
                    }
                    throw error
                }
            }
            val requestQueue = sharedRequestQueue()
            requestQueue.add(submitDocRequest)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Non-cancellable completion dialog. The only way out is the Done button, which always opens
     * ClientActivity and finishes this screen, whatever the login type.
     */
    fun dialogDocUpload() {
        val builder = AlertDialog.Builder(this)
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_doc_upload, null)
            builder.setView(view)
            val dialog = builder.create()
            val layout = view.findViewById<LinearLayout>(R.id.linerMain)
            val footer = view.findViewById<TextView>(R.id.btDone)

            // The transparent window background lets the inset drawable set on the layout give the
            // dialog its visible shape.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.background = ContextCompat.getDrawable(
                    this,
                    R.drawable.dialog_background_inset
                )
            }
            footer.setOnClickListener { v: View? ->
                startActivity(Intent(this, ClientActivity::class.java))
                finish()
            }

            dialog.setCancelable(false)
            dialog.show()

    }

    /**
     * Must run first in onCreate, because the later steps use mSession, db and mApplication.
     */
    private fun initializer() {
        jsonObject1 = JSONObject()
        db = ApiDataBase.getInstance(
            applicationContext
        )
        mApplication = application as AppApplication
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
    }

    /**
     * Runs from both onCreate and onNewIntent, so every field it sets is refreshed from the latest
     * intent and the signature card is redrawn.
     */
    private fun getDataFromBundle() {
        val intent = intent
        mDomainName =
            if (intent != null && intent.hasExtra("domain_name")) {
                intent.getStringExtra("domain_name")!!
            } else {
                mSession!!.userBrokerDomain
            }
        mResultData = if (intent != null && intent.hasExtra("result")) {
            intent.getStringExtra("result")!!

        } else ""
        mJsonObject= JSONObject(mResultData)
        if (Utils.getSelectedExchange(mSession)=="1")
            mIInId = if (intent != null && intent.hasExtra("nseid")) {
                intent.getStringExtra("nseid")!!
            } else {
                ""
            }
        else if (Utils.getSelectedExchange(mSession)=="2")
            // optString returns the text "null" for a JSON null value, so both "null" and an empty
            // string leave the id empty.
            mIInId = if ( mJsonObject.optString("bseid") != "null" &&
                    !TextUtils.isEmpty(mJsonObject.optString("bseid"))
            )   mJsonObject.optString("bseid") else ""
        else if (Utils.getSelectedExchange(mSession)=="3")
            mIInId = if ( mJsonObject.optString("mfuid") != "null" &&
                    !TextUtils.isEmpty(mJsonObject.optString("mfuid"))
            )   mJsonObject.optString("mfuid") else ""

        mSignFileName =
            if (intent != null && intent.hasExtra("signFile")) {
                intent.getStringExtra("signFile")!!
            } else {
                ""
            }
        // A signature counts as uploaded only when "signFile" is present and non-empty. This also
        // sets hasSignatureScreen in the session, while an empty value leaves that flag as it was.
        if(!TextUtils.isEmpty(mSignFileName)) {
             mSession?.hasSignatureScreen=true
            binding.tvSignature.text="Signature Uploaded Successfully"
            binding.imageView10.setImageResource(R.drawable.check_green)
            binding.ivReUploadSign.setImageResource(R.drawable.reload)
        }
        else {
            binding.tvSignature.text="Add Your Signature"
            binding.imageView10.setImageResource(R.drawable.check_gray)
            binding.ivReUploadSign.setImageResource(R.drawable.upload)

        }
        // Reads the extra directly, so a missing "appid" gives "" and mJsonObject stays as parsed.
        mAppId= intent.getStringExtra("appid") ?: ""
        if(mAppId.isNotEmpty()){
            mJsonObject.put("appid",mAppId)
        }
    }

    /**
     * The adapter starts with an empty list. Rows appear only when a list response calls
     * updateList.
     */
    private fun setAdapter() {
        binding.rvChequeList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mChequeList = ChequeAdapter(this, ArrayList(), this)
        binding.rvChequeList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.rvChequeList.adapter = mChequeList

    }

    /**
     * Checks the shared AppApplication.sBankList rather than this screen's mBankHolderList. Any
     * row without isSubmitted true blocks the submit. An empty list returns true.
     */
    private fun isUploaded(): Boolean {
        for (i in AppApplication.sBankList!!.indices) {
            val data = AppApplication.sBankList!![i]
            if (!data!!.optBoolean("isSubmitted")) return false
        }
        return true
    }

    /**
     * Builds {uid, levelNo} on each read. A logged-in broker sends the client's values from
     * AppApplication.mJsonObjectClient; everyone else sends the session's own values. The list
     * APIs for "1" and "2" use this, while the rest use Utils.getSelectedUserObject.
     */
    private val selectedUser: JSONObject
        get() {
            val jsonObject = JSONObject()
            try {
                val uid: String
                val levelNo: String?
                if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                    uid = AppApplication.mJsonObjectClient.optString("uid")
                    levelNo = AppApplication.mJsonObjectClient.optString("levelNo")
                } else {
                    uid = mSession!!.uid
                    levelNo = mSession!!.levelNo
                }
                jsonObject.put("uid", uid)
                jsonObject.put("levelNo", levelNo)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject
        }

    private fun callBanksAndIinHoldersApi() {
        binding.pbCheque.visibility = View.VISIBLE
        val endPoint = Config.GET_BANK_IIN_HOLDERS_API
        // The selected-user object goes into the query string as its JSON text, alongside nseid
        // and mobileApp=true.
        val  url= "https://$mDomainName${mSession!!.getHostingPath()}$endPoint?nseid=$mIInId&mobileApp=true&selectedUser=${selectedUser}"

        val stringRequest: StringRequest =
                BanksAndIinHoldersStringRequest(url, this,
            Response.Listener { response: String? ->
                binding.pbCheque.visibility = View.GONE
                try {
                    var mBankHoldersObj: JSONObject = JSONObject(response)
                    // The response is logged before its status is checked, so failed responses are
                    // recorded too.
                    insertApiData(
                            url,
                            "GET API has REQ in URL",
                            mBankHoldersObj.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_BANK_IIN_HOLDERS_API
                    )
                    // A non-zero status shows the server's "message" and keeps the current list.
                    if (mBankHoldersObj.optInt("status") != 0) {
                        Toast.makeText(
                                this@DocSubmitActivity,
                                mBankHoldersObj.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                        return@Listener
                    }
                    // A missing "result" returns before mBankHolderList is reset. A missing
                    // "banks" array resets it to empty but does not update the adapter or the
                    // no-data text.
                    val resultObj = mBankHoldersObj.optJSONObject("result") ?: return@Listener
                    val jsonArray = resultObj.optJSONArray("banks")
                    mBankHolderList = ArrayList()
                    if (jsonArray == null) return@Listener
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        var dataObj: JSONObject = jsonArray.getJSONObject(i)
                        jsonObject1 = dataObj
                        try {
                            // Each row starts not submitted. onActivityResult later sets the flag
                            // from the upload result, and the list decides whether Submit can
                            // proceed.
                            dataObj.put("isSubmitted", false)
                            mBankHoldersObj.put("image", "")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        mBankHolderList.add(jsonObject1)
                        i++
                    }
                    // For example, two banks in the response give two rows and hide the no-data
                    // text. Zero banks leave the adapter unchanged and show the no-data text.
                    if (mBankHolderList.isNotEmpty()) {
                        mChequeList.updateList(mBankHolderList)
                        binding.tvNoDataForBank.visibility = View.GONE
                    } else {
                        binding.tvNoDataForBank.visibility = View.VISIBLE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                binding.pbCheque.visibility = View.GONE
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // Shows the raw error body as the toast text. Unlike the submit calls, it is
                    // not parsed as JSON.
                    val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                    try {
                        Toast.makeText(
                                this@DocSubmitActivity,
                                volleyError.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this@DocSubmitActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }
        )
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val networkResponse = error.networkResponse
                // On a 401 the session-expired dialog is shown and the error is rethrown, so the
                // request is not retried.
                if (networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@DocSubmitActivity, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        val requestQueue = sharedRequestQueue()
        requestQueue.add(stringRequest)
    }

    /**
     * Same flow as callBanksAndIinHoldersApi, with bseid in the query and rows read from
     * result.data instead of result.banks.
     */
    private fun callBankMasterBseApi(mBseId: String) {
        binding.pbCheque.visibility = View.VISIBLE
        val endPoint = Config.BSE_GET_BANK_LIST_API
        val url= "https://$mDomainName${mSession!!.getHostingPath()}$endPoint?bseid=$mBseId&selectedUser=${selectedUser}"
        val stringRequest: StringRequest = BankMasterBseStringRequest(url, this,
            Response.Listener { response: String? ->
                binding.pbCheque.visibility = View.GONE
                try {
                    var mBankHoldersObj: JSONObject = JSONObject(response)
                    insertApiData(
                            url,
                            "GET API has REQ in URL",
                            mBankHoldersObj.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.BSE_GET_BANK_LIST_API
                    )
                    if (mBankHoldersObj.optInt("status") != 0) {
                        binding.pbCheque.visibility = View.GONE
                        Toast.makeText(
                                this@DocSubmitActivity,
                                mBankHoldersObj.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                        return@Listener
                    }
                    // A missing "result" leaves the handler before the list is reset, as in the
                    // "1" path.
                    val jsonArray = (mBankHoldersObj.optJSONObject("result") ?: return@Listener).optJSONArray("data")
                    mBankHolderList = ArrayList()
                    if (jsonArray == null) return@Listener
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        var dataObj: JSONObject = jsonArray.getJSONObject(i)
                        jsonObject1 = dataObj
                        try {
                            dataObj.put("isSubmitted", false)
                            mBankHoldersObj.put("image", "")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        mBankHolderList.add(jsonObject1)
                        i++
                    }
                    if (mBankHolderList.isNotEmpty()) {
                        mChequeList.updateList(mBankHolderList)
                        binding.tvNoDataForBank.visibility = View.GONE
                    } else {
                        binding.tvNoDataForBank.visibility = View.VISIBLE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                binding.pbCheque.visibility = View.GONE
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                    try {
                        Toast.makeText(
                                this@DocSubmitActivity,
                                volleyError.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this@DocSubmitActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }
        )
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val networkResponse = error.networkResponse
                if (networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@DocSubmitActivity, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        val requestQueue = sharedRequestQueue()
        requestQueue.add(stringRequest)
    }


    /**
     * Loads the document rows for "3" from result.documents. Unlike the other two list calls, this
     * response is not written to the debug database.
     */
    private fun callDocMasterMfuApi(mBseId: String) {
        binding.pbCheque.visibility = View.VISIBLE
        val endPoint = Config.MFU_DOC_LIST_API
        val url= "https://$mDomainName${mSession!!.getHostingPath()}$endPoint?mfuid=$mBseId&selectedUser=${Utils.getSelectedUserObject(mSession)}"
        val stringRequest: StringRequest = DocMasterMfuStringRequest(url, this,
            Response.Listener { response: String? ->
                binding.pbCheque.visibility = View.GONE
                try {
                    var mBankHoldersObj: JSONObject = JSONObject(response)
                    if (mBankHoldersObj.optInt("status") != 0) {
                        binding.pbCheque.visibility = View.GONE
                        Toast.makeText(
                                this@DocSubmitActivity,
                                mBankHoldersObj.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                        return@Listener
                    }
                    val jsonArray = (mBankHoldersObj.optJSONObject("result") ?: return@Listener).optJSONArray("documents")
                    mBankHolderList = ArrayList()
                    if (jsonArray == null) return@Listener
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        var dataObj: JSONObject = jsonArray.getJSONObject(i)
                        jsonObject1 = dataObj
                        try {
                            dataObj.put("isSubmitted", false)
                            mBankHoldersObj.put("image", "")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        mBankHolderList.add(jsonObject1)
                        i++
                    }
                    if (mBankHolderList.isNotEmpty()) {
                        mChequeList.updateList(mBankHolderList)
                        binding.tvNoDataForBank.visibility = View.GONE
                    } else {
                        binding.tvNoDataForBank.visibility = View.VISIBLE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                binding.pbCheque.visibility = View.GONE
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                    try {
                        Toast.makeText(
                                this@DocSubmitActivity,
                                volleyError.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this@DocSubmitActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }
        )
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // This policy shows no session dialog: any error, including 401, goes straight to the
            // ErrorListener.
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = sharedRequestQueue()
        requestQueue.add(stringRequest)
    }


    /**
     * Adds nseid, the signature name, appid and the selected user to the shared body. The
     * "cheques" array already in it comes from onActivityResult. Because appid is written here,
     * mAppId replaces any appid that an upload result put in earlier.
     */
    private fun callSubmitDocApi() {
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        val endPoint = Config.POST_SUBMIT_DOCS_API
        val url = "https://$mDomainName${mSession!!.hostingPath}$endPoint"
        try {
            mDocSubmitObj.put("nseid", mIInId)
            mDocSubmitObj.put("signature1Name", mSignFileName)
              mDocSubmitObj.put("appid",mAppId)
            mDocSubmitObj.put("selectedUser",Utils.getSelectedUserObject(mSession))
            val submitDocRequest = SubmitDocJsonRequest(url, this, mDocSubmitObj,
                    Response.Listener { response: JSONObject ->
                        progressBar.dialog.dismiss()
                        try {
                            // Only a successful status is logged. A non-zero status shows the
                            // server's "message" instead.
                            if (response.optInt("status") == 0) {
                                val resultObject = response.optJSONObject("result")
                                insertApiData(
                                        url,
                                        "GET API has REQ in URL",
                                        response.toString(),
                                        TimeDateUtils.getTimeFromTimeStamp(
                                                System.currentTimeMillis()
                                        ),
                                    Config.POST_SUBMIT_DOCS_API
                                )
                                if (resultObject != null) {
                                    // The returned iinid is saved in the session. This activity is
                                    // then started again with the returned "filename" as signFile,
                                    // so getDataFromBundle marks the signature as done.
                                    mSession?.iinId = resultObject.optString("iinid")
                                    val intent = Intent(this@DocSubmitActivity, DocSubmitActivity::class.java)
                                    intent.putExtra("domain_name", mDomainName)
                                    intent.putExtra("nseid", mIInId)
                                    // Passing the original result string and ids forward lets the
                                    // restarted screen rebuild the same ids and signature state.
                                    intent.putExtra("result", mResultData)
                                    intent.putExtra("appid", mAppId)
                                    intent.putExtra("signFile", resultObject.optString("filename"))
                                    intent.putExtras(mBundle)
                                    startActivity(intent)
                                } else {
                                    progressBar.dialog.dismiss()
                                    UtilityKotlin.showSnack(
                                            window.decorView.findViewById<View>(android.R.id.content),
                                        ContextCompat.getColor(this@DocSubmitActivity, R.color.green), response.optString(
                                                "message"
                                            ), ContextCompat.getColor(this@DocSubmitActivity, com.melrinex.voltlib.R.color.white), "OK"
                                    ) { v: View? -> }
                                }
                            } else {
                                progressBar.dialog.dismiss()
                                UtilityKotlin.onSnackFailure(binding.rvChequeList, response.optString("message"), this@DocSubmitActivity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    },
                    Response.ErrorListener { error: VolleyError ->
                        progressBar.dialog.dismiss()
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                            try {
                                if (volleyError.message != null) {
                                    UtilityKotlin.onSnackFailure(binding.rvChequeList, JSONObject(volleyError.message!!).optString("error"), this@DocSubmitActivity)

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this@DocSubmitActivity, getString(R.string.no_internet))
                        }
                    }
            )
            submitDocRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val networkResponse = error.networkResponse
                    if (networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@DocSubmitActivity, getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = sharedRequestQueue()
            requestQueue.add(submitDocRequest)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Like callSubmitDocApi but with bseid, and it also sends chequeName, which holds the image
     * name from the most recent upload result.
     */
    private fun callSubmitBseDocApi() {
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        val endPoint = Config.BSE_SUBMIT_DOCUMENT_API
        val url = "https://$mDomainName${mSession!!.hostingPath}$endPoint"
        try {
            mDocSubmitObj.put("bseid", mIInId)
            mDocSubmitObj.put("signature1Name", mSignFileName)
            mDocSubmitObj.put("appid",mAppId)
            mDocSubmitObj.put("chequeName", mChequeName)
            mDocSubmitObj.put("selectedUser",Utils.getSelectedUserObject(mSession))

            val submitDocRequest = SubmitBseDocJsonRequest(url, this, mDocSubmitObj,
                    Response.Listener { response: JSONObject ->
                        progressBar.dialog.dismiss()
                        try {
                            if (response.optInt("status") == 0) {
                                val resultObject = response.optJSONObject("result")
                                insertApiData(
                                        url,
                                        "GET API has REQ in URL",
                                        resultObject.toString(),
                                        TimeDateUtils.getTimeFromTimeStamp(
                                                System.currentTimeMillis()
                                        ),
                                    Config.BSE_SUBMIT_DOCUMENT_API
                                )
                                if (resultObject != null) {
                                    // On success it opens DocSuccessActivity and passes the
                                    // BSEResponse text under the key "resonse_message", spelled as
                                    // the receiver expects.
                                    val intent = Intent(this@DocSubmitActivity, DocSuccessActivity::class.java)
                                    intent.putExtra("resonse_message", resultObject.optString("BSEResponse"))
                                    intent.putExtras(mBundle)
                                    startActivity(intent)
                                } else {
                                    UtilityKotlin.showSnack(this@DocSubmitActivity, response.optString("message"))
                                    progressBar.dialog.dismiss()
                                }
                            } else {
                                progressBar.dialog.dismiss()
                                UtilityKotlin.onSnackFailure(binding.rvChequeList, response.optString("error"), this@DocSubmitActivity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    },
                    Response.ErrorListener { error: VolleyError ->
                        progressBar.dialog.dismiss()
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            val volleyError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                            try {
                                if (volleyError.message != null) {
                                    UtilityKotlin.onSnackFailure(binding.rvChequeList, JSONObject(volleyError.message!!).optString("error"), this@DocSubmitActivity)

                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this@DocSubmitActivity, getString(R.string.no_internet))
                        }
                    }
            )
            submitDocRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val networkResponse = error.networkResponse
                    if (networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@DocSubmitActivity, getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    }
                    throw error
                }
            }
            val requestQueue = sharedRequestQueue()
            requestQueue.add(submitDocRequest)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * mPos must be set before the upload screen starts, because onActivityResult uses it to find
     * the row to update. Request code 2 ties the result back to this call.
     */
    override fun onItemClick(position: Int, jsonObject: JSONObject) {
        mPos=position
        val intent = Intent(this, ChequeUploadActivity::class.java)
        intent.putExtra("domain_name",mDomainName)
        intent.putExtra("iinid",mIInId)
        intent.putExtra("appid",mAppId)
        intent.putExtra("resultData",mResultData)
        intent.putExtras(mBundle)
        intent.putExtra("docs", jsonObject.toString())
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       if (requestCode == 2) {
            // Results without a non-empty "DOCS" string are ignored, so cancelling the upload
            // leaves every row unchanged.
            if (data?.getStringExtra("DOCS") != null && !TextUtils.isEmpty(data.getStringExtra("DOCS"))) {
                val docObj =data.getStringExtra("DOCS")
                jsonObject1 = JSONObject(docObj)
                val objs = mBankHolderList[mPos]
                // Only isSubmitted is copied onto the existing row object. The rest of the upload
                // result goes into mCheques.
                objs.put("isSubmitted",jsonObject1.optBoolean("isSubmitted"))
                // Stores the appid returned by the upload screen. A later submit for "1" or "2"
                // overwrites it with mAppId.
                mDocSubmitObj.put("appid", data.getStringExtra("appid"))
                mCheques = JSONObject()
                mCheques.put("image",jsonObject1.optString("image"))
                mCheques.put("accountNo",jsonObject1.optString("accountNo"))
                mCheques.put("bankCode", jsonObject1.optString("bankCode"))
                mCheques.put("defaultBankFlag", jsonObject1.optString("defaultBankFlag"))
                // Looks for an existing entry with the same accountNo and bankCode. Suppose the
                // array holds A/X: a second upload for A/X replaces index 0 and the length stays
                // 1, while an upload for A/Y is appended and the length becomes 2.
                val sameRow = (0 until mChequeArray.length()).firstOrNull {
                    mChequeArray.optJSONObject(it)?.optString("accountNo") == mCheques.optString("accountNo") &&
                            mChequeArray.optJSONObject(it)?.optString("bankCode") == mCheques.optString("bankCode")
                }
                if (sameRow != null) mChequeArray.put(sameRow, mCheques) else mChequeArray.put(mCheques)
                // Only exchange "1" attaches the cheque array to the body. For the others the
                // array still grows but is never sent.
                if (Utils.getSelectedExchange(mSession) == "1")
                mDocSubmitObj.put("cheques", mChequeArray)
                // Keeps just the latest image name; the "2" submit sends it as chequeName.
                mChequeName=jsonObject1.optString("image")
                // Redraws the whole list so the changed row's submitted state becomes visible.
                mChequeList.notifyDataSetChanged()

            }
        }
    }
}
