/*
 * Loads the investor's BSE banks for one bseid and lets the broker upload a cheque per bank and a
 * signature through other screens, then posts the collected file names to BSE. The state lives in
 * fields. mBankList holds one JSON object per bank, with an added isSubmitted flag. mPos remembers
 * which row opened the cheque screen, and mChequeName and mSignFileName hold the last uploaded
 * files. onActivityResult updates these fields when a child screen returns, and Submit only posts
 * once every bank row is marked. All requests share one lazily created Volley queue, which
 * onDestroy stops.
 */
package lorvabex.broker.bseOnboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.BrokerDocUploadActivityBinding

import lorvabex.common.onboarding.BankMasterBseStringRequest
import lorvabex.common.onboarding.DocSuccessActivity
import lorvabex.common.onboarding.SubmitBseDocJsonRequest
import lorvabex.common.onboarding.adapter.ChequeAdapter
import lorvabex.common.onboarding.cheque.ChequeUploadActivity
import lorvabex.common.onboarding.cheque.ChequeUploadRetryPolicy
import lorvabex.common.onboarding.signature.PreSignatureActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import org.json.JSONObject

/**
 * The broker's BSE document screen after the account is created (extra "bseid"): the investor's
 * BSE banks, each with its cheque, and the signature. Each upload comes back under comeFrom
 * "brokerBseDocUpload" as "DOCS" (cheques request code 2, the signature 3); Submit sends them to
 * BSE and opens DocSuccessActivity, whose Continue goes to the broker's home.
 */
class BrokerBse_DocSubmitActivity : AppCompatActivity(), ChequeAdapter.OnItemClickListener {
    private lateinit var binding: BrokerDocUploadActivityBinding
    var mSession: AppSession? = null
    private val progressBar = CustomProgressBar()
    private var mBseId = ""
    private val mBankList = ArrayList<JSONObject>()
    private lateinit var mChequeList: ChequeAdapter
    /**
     * The index of the bank row whose cheque screen was opened last. onActivityResult marks that
     * row, and a later tap overwrites it.
     */
    private var mPos = 0
    /**
     * Only one cheque name is kept. Each cheque result replaces the previous one, so the submit
     * body carries the last cheque uploaded, whatever the number of banks.
     */
    private var mChequeName = ""
    private var mSignFileName = ""
    /**
     * Created on first use, which is the bank list request made from onCreate.
     */
    private val mRequestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.broker_doc_upload_activity)
        mSession = AppSession.getInstance(this)
        mBseId = intent.getStringExtra("bseid").orEmpty()
        binding.rvChequeList.layoutManager = LinearLayoutManager(this)
        mChequeList = ChequeAdapter(this, mBankList, this)
        binding.rvChequeList.adapter = mChequeList

        binding.ivReUploadSign.setOnClickListener {
            val intent = Intent(this, PreSignatureActivity::class.java)
            intent.putExtra("result", JSONObject().put("bseid", mBseId).toString())
            intent.putExtra("comeFrom", "brokerBseDocUpload")
            startActivityForResult(intent, 3)
        }
        binding.btnSubmit.setOnClickListener {
            // Submit needs at least one bank, with every bank marked. If the list is empty, for
            // example because the bank list request failed, the snackbar shows instead.
            if (mBankList.isNotEmpty() && mBankList.all { it.optBoolean("isSubmitted") }) {
                callSubmitBseDocApi()
            } else {
                UtilityKotlin.onSnackFailureWithoutAction(binding.ivReUploadSign, "Please Upload cheques for above mentioned banks", this)
            }
        }
        callBankListApi()
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting are not sent once the
     * screen is gone.
     */
    override fun onDestroy() {
        mRequestQueue.stop()
        super.onDestroy()
    }

    private fun callBankListApi() {
        binding.pbCheque.visibility = View.VISIBLE
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.BSE_GET_BANK_LIST_API +
                "?bseid=" + mBseId + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = BankMasterBseStringRequest(url, this, Response.Listener { response ->
            binding.pbCheque.visibility = View.GONE
            val json = JSONObject(response!!)
            // Any non-zero status is treated as a failure: its message is shown as a toast and the
            // list stays empty.
            if (json.optInt("status") != 0) {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show()
                return@Listener
            }
            val rows = json.optJSONObject("result")?.optJSONArray("data")
            // A missing result or data gives zero rows. Each row is marked unsubmitted by putting
            // the flag on the row object itself before it joins the list.
            for (i in 0 until (rows?.length() ?: 0)) mBankList.add(rows!!.getJSONObject(i).put("isSubmitted", false))
            mChequeList.updateList(mBankList)
        }, Response.ErrorListener {
            binding.pbCheque.visibility = View.GONE
            Toast.makeText(this, getString(R.string.server_connection_error), Toast.LENGTH_LONG).show()
        })
        mRequestQueue.add(request)
    }

    private fun callSubmitBseDocApi() {
        progressBar.show(this, "Submitting your details...", R.drawable.ic_form_submit)
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.BSE_SUBMIT_DOCUMENT_API
        val body = JSONObject()
        body.put("bseid", mBseId)
        body.put("signature1Name", mSignFileName)
        body.put("chequeName", mChequeName)
        body.put("selectedUser", Utils.getSelectedUserObject(mSession))
        val request = SubmitBseDocJsonRequest(url, this, body, Response.Listener { response ->
            progressBar.dialog.dismiss()
            // Status 0 opens DocSuccessActivity. It passes BSEResponse from result under the key
            // "resonse_message", which is null if result is absent. Any other status shows the
            // response's error text in a snackbar.
            if (response.optInt("status") == 0) {
                val intent = Intent(this, DocSuccessActivity::class.java)
                intent.putExtra("resonse_message", response.optJSONObject("result")?.optString("BSEResponse"))
                startActivity(intent)
            } else {
                UtilityKotlin.onSnackFailure(binding.rvChequeList, response.optString("error"), this)
            }
        }, Response.ErrorListener {
            progressBar.dialog.dismiss()
            UtilityKotlin.onSnackFailure(binding.rvChequeList, getString(R.string.server_connection_error), this)
        })
        // The submit uses the cheque upload retry policy instead of Volley's default one.
        request.retryPolicy = ChequeUploadRetryPolicy()
        mRequestQueue.add(request)
    }

    /** A bank's row: its cheque, on the cheque screen. */
    override fun onItemClick(pos: Int, jsonObject: JSONObject) {
        // The position is kept so the returned result can be applied to this bank. The cheque
        // screen gets the bseid twice, as iinid and inside resultData, along with an empty appid
        // and the bank row as docs.
        mPos = pos
        val intent = Intent(this, ChequeUploadActivity::class.java)
        intent.putExtra("comeFrom", "brokerBseDocUpload")
        intent.putExtra("iinid", mBseId)
        intent.putExtra("appid", "")
        intent.putExtra("resultData", JSONObject().put("bseid", mBseId).toString())
        intent.putExtra("docs", jsonObject.toString())
        startActivityForResult(intent, 2)
    }

    /** The uploaded cheque (2) or signature (3): its row is marked and its file name kept for the submit. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the DOCS extra is read, whatever the resultCode. A cancelled screen, or one that
        // returns no DOCS, changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        val docs = data?.getStringExtra("DOCS")
        if (docs.isNullOrEmpty()) return
        val docsObject = JSONObject(docs)
        if (requestCode == 2) {
            // The row takes the returned isSubmitted flag, so a result without it (optBoolean
            // gives false) leaves the bank unmarked. The cheque name is replaced either way, and
            // becomes empty if image is absent.
            mBankList[mPos].put("isSubmitted", docsObject.optBoolean("isSubmitted"))
            mChequeName = docsObject.optString("image")
            mChequeList.notifyDataSetChanged()
        } else if (requestCode == 3) {
            mSignFileName = docsObject.optString("image")
            binding.tvSignature.text = "Signature Uploaded Successfully"
            binding.ivReUploadSign.setImageResource(R.drawable.check_green)
        }
    }
}
