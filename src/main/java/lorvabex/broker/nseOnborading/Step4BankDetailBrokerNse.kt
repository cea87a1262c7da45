/*
 * Collects bank accounts for step four of the NSE onboarding flow and passes them to the host
 * activity to submit. When the view is created, the fragment reads prefilled data from
 * BrokerNseOnBoardingActivity, sets up the account type spinner and a RecyclerView, and fetches
 * the bank master list over Volley to fill an autocomplete field. Typing an 11-character IFSC
 * starts a second lookup that fills in branch and address. Brokers validate and add several banks
 * into mBankList, then edit, delete or mark one as default through the nested adapter's dialog,
 * and finally send them all as bank1, bank2 and so on. Other users send a single bank built from
 * the current fields.
 */
package lorvabex.broker.nseOnborading

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep4BankBrokerNseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class Step4BankDetailBrokerNse : Fragment() {

    /**
     * Looked up in onAttach. initializer, the request URLs and the request headers all dereference
     * it, so it must be set before the view is created.
     */
    var mSession: AppSession? = null
    private var mContext: Context? = null
    private lateinit var binding: FragStep4BankBrokerNseBinding
    /**
     * Supplies mJsonTempObject, mIInid, mAppId and callCreateIiNStepFourApi, and serves as the
     * Volley queue's context. It stays null when the fragment is attached to any other activity.
     */
    private var mBrokerNseOnboardActivity: BrokerNseOnBoardingActivity? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    /**
     * Labels shown by the account type spinner, read from R.array.account_type in initializer.
     */
    private lateinit var accType: Array<String>
    private lateinit var accTypeCode: Array<String>
    /**
     * Filled together from the bank master response, so index i of both arrays and of
     * mBankNameList describes the same bank. These stay uninitialized until callBankMasterApi
     * succeeds.
     */
    private lateinit var mBankNameArray: Array<String>
    private lateinit var mBankCodeArray: Array<String>
    /**
     * Holds a list of its own. The fragment pushes mBankList into it with updateList after each
     * change.
     */
    private lateinit var mbankListAdapter: BankListADaapter

    /***selected bank info*/
    private var mSelectedBankPosition = -1
    /**
     * Code and name of the chosen bank, copied into each saved bank object. They are set by the
     * autocomplete click handler in setBanksList or by setDateForEdit.
     */
    private var mBankCode = "162"
    var mRequestCount = 0
    private var mAppId = ""
    private var mStepNoToProceed = 0
    private var mIInId = ""
    private var mBankName = ""
    /**
     * Account type code written into bank objects. spListener switches it between SB and CB from
     * the spinner text.
     */
    var accountTypeCode = "SB"
    private var mAccLabelType = "Saving"
    /**
     * Result of the last IFSC lookup. Its IFSC value becomes the saved bank's ifscCode, so saving
     * before a lookup succeeds stores an empty string, since optString returns "" for a missing
     * key. makeEmpty resets it.
     */
    private var ifscObject = JSONObject()
    /**
     * Banks added by a broker, in the order they are submitted as bank1, bank2 and so on. The
     * adapter's dialog reads and changes this list directly.
     */
    private var mBankList = arrayListOf<JSONObject>()
    /**
     * The bank being edited, which is the same instance held in mBankList. An empty object means
     * the next save adds a new bank, because bankValidation tests for an ifscCode key.
     */
    var updateBankObject = JSONObject()
    var positionOfUpdateObject = 0

    /***To display all bank list in add new bank*/
    var mBankNameList = arrayListOf<String>()

    /**
     * The activity's temp onboarding object. The prefilled IFSC and account number, stepNo, email
     * and holder name are all read from it.
     */
    var mJsonObject = JSONObject()

    /**
     * Created lazily by addToQueue and stopped in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /***True when the logged-in user is a broker*/
    private var isBroker = true

    /**
     * Only a BrokerNseOnBoardingActivity host sets the activity, context, session and listener.
     * initializer dereferences the activity and session with !!, so any other host makes it throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerNseOnBoardingActivity) {
            mBrokerNseOnboardActivity = context
            mContext = context
            mSession = AppSession.getInstance(context)
            onFragmentChangeListener = mBrokerNseOnboardActivity as OnFragmentChangeListener
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.frag_step4_bank_broker_nse,
            viewGroup,
            false
        )
        val view: View = binding!!.root
        return view
    }

    /**
     * Sets up fields and listeners first, then starts the bank master request, whose response
     * fills the bank autocomplete asynchronously.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initializer()
        callBankMasterApi()
    }

    /**
     * Stops the queue's dispatchers and drops the reference, so a later addToQueue would build a
     * fresh queue.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Builds the queue on first use with the host activity as its context. When no host activity
     * is attached, the request is not sent at all.
     */
    private fun addToQueue(request: StringRequest) {
        mBrokerNseOnboardActivity?.let {
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(it)
            mRequestQueue!!.add(request)
        }
    }

    /**Handling IFSC textWatcher*/
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        // Looks up the bank as soon as the field holds exactly 11 characters, and looks it up
        // again on each further edit that leaves it at 11. Any other length hides the IFSC detail
        // block. Text set from code, as in makeEmpty and setDateForEdit, also fires this.
        override fun afterTextChanged(editable: Editable) {
            if (binding!!.etIfsc.getText().toString().length == 11) {
                callBankDetailApi(binding!!.etIfsc.getText().toString())
            } else {
                binding!!.contentIfscCode.root.visibility =View.GONE
            }
        }
    }

    private fun initializer() {
        // Only a logged-in session with loginType "broker" counts as a broker. That decides
        // whether Add is shown and which path the Next button takes.
        isBroker = mSession!!.hasLoging && mSession!!.loginType == "broker"
        mJsonObject = mBrokerNseOnboardActivity!!.mJsonTempObject
        mIInId = mBrokerNseOnboardActivity!!.mIInid
        mAppId = mBrokerNseOnboardActivity!!.mAppId
        if (isBroker) {
            binding!!.btnAdd.visibility = View.VISIBLE
        } else {
            binding!!.btnAdd.visibility = View.GONE
        }
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        isBroker = mSession!!.hasLoging && mSession!!.loginType == "broker"
        accType = resources.getStringArray(R.array.account_type)
        accTypeCode = resources.getStringArray(R.array.account_type_code)
        binding!!.rvBankList.setHasFixedSize(true)
        binding!!.rvBankList.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        // The adapter starts with an empty list of its own. Its item click does nothing here,
        // because edit, delete and make-default are handled by the adapter's dialog.
        mbankListAdapter = BankListADaapter(
            activity,
            this@Step4BankDetailBrokerNse,
            ArrayList(),
            object : BankListADaapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                }
            }
        )
        binding!!.rvBankList.adapter = mbankListAdapter
        // Prefill runs before setListener attaches the IFSC watcher, so a prefilled IFSC does not
        // trigger a lookup by itself.
        initiateUiDataViaBundle(mJsonObject)
        setAccountType()
        setListener()
    }

    /**SET BUNDLE DATA IN EDITTEXT FIELDS*/
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        // optString yields the text "null" for a JSON null, so both empty and "null" values are
        // skipped. The IFSC is read from mJsonObject and the account number from the parameter,
        // but initializer passes mJsonObject, so both come from the same object.
        if (!TextUtils.isEmpty(mJsonObject.optString("neftOrIfscCode1")) && !mJsonObject.optString("neftOrIfscCode1")
                .equals("null", true)
        ) binding!!.etIfsc.setText(mJsonObject.optString("neftOrIfscCode1"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("accountNo1")) && !mJsonViewData.optString(
                "accountNo1"
            ).equals("null", true)
        ) {
            binding!!.etAccountNumber.setText(mJsonViewData.optString("accountNo1"))
        }
    }

    private fun setListener() {
        binding!!.etIfsc.addTextChangedListener(textWatcher)

        /*** STEP 4*/
        binding!!.btnNextPersonal.setOnClickListener {
            if (isBroker) {
                // A broker must add at least one bank through Add before Next submits anything.
                if (mBankList.size == 0) {
                    Toast.makeText(mBrokerNseOnboardActivity, "Please add at least one Bank", Toast.LENGTH_SHORT).show()
                } else {
                    // With two banks the payload is {"bank1": first, "bank2": second}, following
                    // mBankList order. Because an edit moves a bank to the end of the list,
                    // editing changes its number.
                    val jsonObject = JSONObject()
                    for (i in mBankList.indices) {
                        jsonObject.put("bank" + (i + 1), mBankList[i])
                    }
                    mBrokerNseOnboardActivity?.callCreateIiNStepFourApi(4, mIInId, mJsonObject.optString("email"), jsonObject)
                }
            } else {
                // Builds one bank straight from the current fields, marked as default with
                // createMandate "N", and sends it as bank1.
                val jsonObject = JSONObject()
                val bankObject = JSONObject()
                bankObject.put("accountType", accountTypeCode)
                bankObject.put("accountNo", binding!!.etAccountNumber.text.toString().trim())
                bankObject.put("defaultBankFlag", "Y")
                bankObject.put("ifscCode", ifscObject.optString("IFSC"))
                bankObject.put("createMandate", "N")
                bankObject.put("branchName", binding!!.etBranch.text.toString())
                bankObject.put("bankName", mBankName)
                bankObject.put("bankCode", mBankCode)
                bankObject.put("bankAddr", binding!!.etBankAddress.text.toString())
                bankObject.put("proofOfAccount", "Original cancelled cheque")
                binding!!.rvBankList.visibility = View.GONE
                jsonObject.put("bank1", bankObject)
                mBrokerNseOnboardActivity?.callCreateIiNStepFourApi(4, mIInId, mJsonObject.optString("email"), jsonObject)
            }
        }

        /**Add bank list*/
        binding!!.btnAdd.setOnClickListener { bankValidation() }
    }

    private fun hideAllError() {
        binding!!.tilIfscCode.isErrorEnabled = false
        binding!!.tilAccno.isErrorEnabled = false
        binding!!.tilBranchError.isErrorEnabled = false
        binding!!.tilBankAddressError.isErrorEnabled = false
        binding!!.tilBankList.isErrorEnabled = false
    }

    /**
     * Checks the fields in order and shows only the first failing error, because hideAllError
     * clears them all first. On success it either rewrites the bank under edit or appends a new
     * one, then clears the form.
     */
    private fun bankValidation() {
        hideAllError()
        if (binding!!.etIfsc.getText().toString() == "") {
            binding!!.tilIfscCode.isErrorEnabled = true
            binding!!.tilIfscCode.error = getString(R.string.personal_details_error_empty_ifsc)
        } else if (binding!!.etIfsc.getText().toString().length != 11) {
            binding!!.tilIfscCode.isErrorEnabled = true
            binding!!.tilIfscCode.error = getString(R.string.personal_details_error_empty_ifsc)
        } else if (binding!!.etAccountNumber.getText().toString() == "") {
            binding!!.tilAccno.isErrorEnabled = true
            binding!!.tilAccno.error = getString(R.string.error_empty_acc_no)
        } else if (mSelectedBankPosition < 0) {
            binding!!.tilBankList.isErrorEnabled = true
            binding!!.tilBankList.error = resources.getString(R.string.error_empty_bank)
        } else if (binding!!.etBranch.getText().toString() == "") {
            binding!!.tilBranchError.isErrorEnabled = true
            binding!!.tilBranchError.error = getString(R.string.error_empty_branch_name)
        } else if (binding!!.etBankAddress.getText().toString() == "") {
            binding!!.tilBankAddressError.isErrorEnabled = true
            binding!!.tilBankAddressError.error = getString(R.string.bank_address_error)
        } else {

            /**Update the bank being edited, otherwise add a new one*/
            if (updateBankObject.has("ifscCode")) {
                // The holder name comes from "name" when the prefilled object has that key, and
                // from "firstHolderName" otherwise.
                if (mJsonObject.has("name")) {
                    updateBankObject.put("bankHolderName", mJsonObject.optString("name"))
                } else {
                    updateBankObject.put("bankHolderName", mJsonObject.optString("firstHolderName"))
                }
                updateBankObject.put("ifscCode", ifscObject.optString("IFSC"))
                updateBankObject.put("accountNo", binding!!.etAccountNumber.getText().toString().trim())
                updateBankObject.put("accountType", accountTypeCode)
                updateBankObject.put("accountNo", binding!!.etAccountNumber.text.toString().trim())
                updateBankObject.put("branchName", binding!!.etBranch.text.toString())
                updateBankObject.put("bankName", mBankName)
                updateBankObject.put("bankCode", mBankCode)
                updateBankObject.put("bankAddr", binding!!.etBankAddress.text.toString())
                // The edited object is the same instance held in mBankList, so removing and adding
                // it moves that bank to the end of the list with its new values. Its
                // defaultBankFlag and mandate fields are kept.
                mBankList.remove(updateBankObject)
                mBankList.add(updateBankObject)
                mbankListAdapter.updateList(mBankList)
                makeEmpty()
                updateBankObject = JSONObject()
            } else {
                val jsonObject = JSONObject()

                if (mJsonObject.has("name")) {
                    jsonObject.put("bankHolderName", mJsonObject.optString("name"))
                } else {
                    jsonObject.put("bankHolderName", mJsonObject.optString("firstHolderName"))
                }
                jsonObject.put("ifscCode", ifscObject.optString("IFSC"))
                jsonObject.put("accountNo", binding!!.etAccountNumber.getText().toString().trim())
                jsonObject.put("accountType", accountTypeCode)
                jsonObject.put("createMandate", "N")
                jsonObject.put("mandateType", "I")
                // The first bank added becomes the default and later ones do not, until the
                // dialog's make-default action changes it.
                if (mBankList.size == 0) {
                    jsonObject.put("defaultBankFlag", "Y")
                } else {
                    jsonObject.put("defaultBankFlag", "N")
                }
                /**======== Mandate API Parameter ========*/
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val currentDate = sdf.format(Date())
                jsonObject.put("fromDate", currentDate)

                /**Split current date into parts*/
                val dateArray = currentDate.split("-").toTypedArray()
                val toDate = "2099" + "-" + dateArray[1] + "-" + dateArray[2]

                /**Date format used for display*/
                val sdf1 = SimpleDateFormat("dd-MM-yyyy")
                val formattedDate = sdf1.format(Date())
                val showToDate = dateArray[2] + "-" + dateArray[1] + "-" + "2099"
                jsonObject.put("toDate", toDate)
                jsonObject.put("showFromDate", formattedDate)
                jsonObject.put("showToDate", showToDate)
                jsonObject.put("untilCancelled", true)

                /*** ======== Bank API Parameter ========*/
                jsonObject.put("branchName", binding!!.etBranch.text.toString())
                jsonObject.put("bankName", mBankName)
                jsonObject.put("bankCode", mBankCode)
                jsonObject.put("bankAddr", binding!!.etBankAddress.text.toString())
                jsonObject.put("proofOfAccount", "Original cancelled cheque")
                // These fixed fields are stored as given. The "null" entries are the text null,
                // not JSON null.
                jsonObject.put("uc", "Y")
                jsonObject.put("processModeMandate", "null")
                jsonObject.put("channelType", "null")
                jsonObject.put("accountType2", "Saving Bank")
                jsonObject.put("createMandate2", "No")
                // The list is shown now that at least one bank exists.
                binding!!.rvBankList.visibility = View.VISIBLE
                mBankList.add(jsonObject)
                mbankListAdapter.updateList(mBankList)
                makeEmpty()
            }
        }
    }

    /**
     * Clearing etIfsc fires the watcher, which also hides the IFSC block. Reattaching the account
     * type adapter returns that spinner to its first entry, and the bank autocomplete gets a fresh
     * adapter over mBankNameList.
     */
    private fun makeEmpty() {
        binding!!.spAutoCompleteBank.setText("")
        binding!!.etIfsc.setText("")
        binding!!.etAccountNumber.setText("")
        binding!!.etBranch.setText("")
        binding!!.etBankAddress.setText("")
        ifscObject = JSONObject()
        binding!!.contentIfscCode.root.visibility =View.GONE
        setAccountType()
        setBanksList(mBankNameList)
    }

    /**Data set for edit in edittext*/
    private fun setDateForEdit(bankObject: JSONObject, position: Int) {
        updateBankObject = bankObject
        positionOfUpdateObject = position
        // the save reads the bank's name and code: the edited bank's, until another is picked
        mBankName = bankObject.optString("bankName")
        mBankCode = bankObject.optString("bankCode")
        binding!!.etIfsc.setText(bankObject.optString("ifscCode"))
        binding!!.etAccountNumber.setText(bankObject.optString("accountNo"))
        if (bankObject.optString("accountType") == "SB") {
            binding!!.spAccountType.setSelection(0)
        } else {
            binding!!.spAccountType.setSelection(1)
        }
    }

    /**
     * Sends a GET for the given IFSC, built from the session's domain, hosting path and selected
     * user. Status 0 with a result object stores it in ifscObject and fills branch and address.
     * Any other status shows the server's message as a toast.
     */
    private fun callBankDetailApi(mIFSCode: String) {
        binding!!.ifscpProgressBar.visibility = View.VISIBLE
        val url =
            "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_BANK_DETAIL_API + "?ifsc=" + mIFSCode + "&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        val listener = Response.Listener<String> { response ->
            binding!!.ifscpProgressBar.visibility = View.GONE
            try {
                val jsonObj = JSONObject(response)
                if (jsonObj.optInt("status") == 0) {
                    if (jsonObj.has("result")) {
                        ifscObject = jsonObj.optJSONObject("result")
                        if (ifscObject != null) {
                            initiateUiBankDetail(ifscObject)
                        }
                    }
                } else {
                    binding!!.ifscpProgressBar.visibility = View.GONE
                    Toast.makeText(
                        mBrokerNseOnboardActivity,
                        jsonObj.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // A response body from the server becomes the toast text. A missing connection shows the
        // no-internet string. Any other failure only hides the progress bar.
        val errorListener = Response.ErrorListener { error ->
            binding!!.ifscpProgressBar.visibility = View.GONE
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    Toast.makeText(
                        mBrokerNseOnboardActivity,
                        volleyError.message.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mBrokerNseOnboardActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        val stringRequest: StringRequest = object : StringRequest(url, listener, errorListener) {
            // the session's headers, as every call of the onboarding sends them
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        // Each attempt may take up to 50000 ms. retry always rethrows, so Volley makes no second
        // attempt and every failure reaches errorListener. A 401 also shows the session-expired
        // dialog first.
        stringRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val application =
                        requireActivity().application as AppApplication
                    application.showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        })
        // Requests go through the fragment's shared queue.
        addToQueue(stringRequest)
    }

    /**
     * Hides the IFSC block and copies BRANCH and ADDRESS into the form. Empty or "null" values are
     * skipped, so whatever the user typed in those fields stays.
     */
    private fun initiateUiBankDetail(mJsonViewData: JSONObject) {
        binding!!.contentIfscCode.root.visibility =View.GONE
        if (!TextUtils.isEmpty(mJsonViewData.optString("BRANCH")) && !mJsonViewData.optString("BRANCH").equals("null", true)
        ) binding!!.etBranch.setText(mJsonViewData.optString("BRANCH"))
        if (!TextUtils.isEmpty(
                mJsonViewData.optString("ADDRESS")
            ) && !mJsonViewData.optString("ADDRESS").equals("null", true)
        ) binding!!.etBankAddress.setText(mJsonViewData.optString("ADDRESS"))
    }

    /***
     * set bank name list in adapter*/
    private fun setBanksList(bankList: ArrayList<String>) {
        // The autocomplete filters its suggestions, so the click position counts within the
        // filtered list, not the full one. The handler therefore finds the chosen name in the full
        // list and uses that index into the code and name arrays. When two banks share a name, the
        // first match wins.
        try {
            val adapter =
                mContext?.let { ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, bankList) }
            binding!!.spAutoCompleteBank.setAdapter(adapter)
            binding!!.spAutoCompleteBank.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, _, i, _ ->
                    val selection = adapterView.getItemAtPosition(i) as String
                    var pos = -1
                    for (j in bankList.indices) {
                        if (bankList[j] == selection) {
                            pos = j
                            mSelectedBankPosition = pos
                            mBankCode = mBankCodeArray[mSelectedBankPosition].toString()
                            mBankName = mBankNameArray[mSelectedBankPosition].toString()
                            break
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /***Ac type*/
    private val spListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            // Compares the spinner text without regard to case: "Savings" gives SB and "Current"
            // gives CB. Any other label leaves the previous code in place.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = binding!!.spAccountType.selectedItem.toString()
                if (item.equals("Savings", ignoreCase = true)) {
                    accountTypeCode = "SB"
                    mAccLabelType = "Savings"
                } else if (item.equals("Current", ignoreCase = true)) {
                    accountTypeCode = "CB"
                    mAccLabelType = "Current"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    /**
     * Setting a new adapter resets the selection to the first entry, which the listener then
     * reports, updating accountTypeCode.
     */
    private fun setAccountType() {
        val aa = mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, accType) }
        aa?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding!!.spAccountType.adapter = aa
        binding!!.spAccountType.onItemSelectedListener = spListener

    }

    /***Bank List*/
    private fun callBankMasterApi() {
        // On status 0, fills both arrays and appends every name to mBankNameList before binding
        // the autocomplete. The loader is hidden in the finally block, so it also disappears after
        // a parse error.
        binding!!.pbBankLoader.visibility = View.VISIBLE
        val url = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_BANK_MASTER_API
        val listener= Response.Listener<String> { response ->
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.optInt("status") == 0) {
                    val jsonArray = jsonObject.optJSONArray("result")
                    // The arrays are sized to the response. getString throws JSONException when a
                    // key is missing, which is caught below and skips binding the autocomplete.
                    mBankCodeArray = Array(jsonArray.length()) {""}
                    mBankNameArray = Array(jsonArray.length()) {""}
                    for (i in 0 until jsonArray.length()) {
                        val `object` = jsonArray.getJSONObject(i)
                        mBankCodeArray[i] = `object`.getString("bankCode")
                        mBankNameArray[i] = `object`.getString("bankName")
                        mBankNameList.add(mBankNameArray[i])
                    }
                    setBanksList(mBankNameList)
                } else {
                    Toast.makeText(
                        mBrokerNseOnboardActivity,
                        jsonObject.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                binding!!.pbBankLoader.visibility = View.GONE
            }
        }
        val errorListener= Response.ErrorListener { error ->
                binding!!.pbBankLoader.visibility = View.GONE
                if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    Toast.makeText(
                        mBrokerNseOnboardActivity,
                        volleyError.message.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mBrokerNseOnboardActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        val stringRequest : StringRequest= object : StringRequest(url, listener, errorListener) {
            // the session's headers, as every call of the onboarding sends them
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        // Same timeout and rethrow as the IFSC lookup. Here the 401 dialog is posted with
        // runOnUiThread and is skipped when no activity is attached.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val host = activity
                    host?.runOnUiThread {
                        val application =
                            host.application as AppApplication
                        application.showCommonDailog(
                            host as Context?,
                            host.getString(R.string.txt_session_expired),
                            host.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        }
        addToQueue(stringRequest)
    }

    /***Bank List Adapter*/
    class BankListADaapter(val context: Context?, val fragment: Step4BankDetailBrokerNse,
        val mDataList: ArrayList<JSONObject>?, val listener: OnItemClickListener
    ) :RecyclerView.Adapter<BankListADaapter.ViewHolder>() {

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        /**
         * Clears and then copies, so the argument must not be mDataList itself. Callers pass
         * fragment.mBankList, which is a different list holding the same objects.
         */
        fun updateList(mJsonArray: List<JSONObject>?) {
            mDataList!!.clear()
            mDataList!!.addAll(mJsonArray!!)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.banklist_broker_bse_adapter, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            viewHolder.setItem(i, listener)
        }

        override fun getItemCount(): Int {
            return mDataList!!.size
        }

        inner class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {
            var tvBankName: TextView
            var tvAccountNo: TextView
            var tvAccountType: TextView
            var ivEdit: ImageView
            var ivDefault: ImageView

            init {
                tvBankName = itemView.findViewById(R.id.tvBankName)
                tvAccountNo = itemView.findViewById(R.id.tvAccountNo)
                tvAccountType = itemView.findViewById(R.id.tvAccountType)
                ivEdit = itemView.findViewById(R.id.ivEdit)
                ivDefault = itemView.findViewById(R.id.ivDefault)
            }

            /**
             * "SB" shows Savings and any other type shows Current. Only "Y" shows the default
             * marker. The edit icon opens the dialog for the bound position i.
             */
            fun setItem(i: Int, onItemClickListener: OnItemClickListener) {
                try {

                    val `object` =mDataList!![i]
                    tvBankName.text = `object`.optString("bankName")
                    tvAccountNo.text = `object`.optString("accountNo")
                    if (`object`.optString("accountType") == "SB") {
                        tvAccountType.text = "Savings"
                    } else {
                        tvAccountType.text = "Current"
                    }
                    if (`object`.optString("defaultBankFlag") == "Y") {
                        ivDefault.visibility = View.VISIBLE
                    } else {
                        ivDefault.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ivEdit.setOnClickListener { showBankListDailog(i, context!!) }
            }
        }

        /**This Dailog is use to Make default bank and show option like edit and delete*/
        fun showBankListDailog(position: Int, context: Context) {
            val builder = AlertDialog.Builder(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dailogView = inflater.inflate(R.layout.dailog_edit_broker_bse_onboard, null)
            builder.setView(dailogView)
            val dialog = builder.create()
            val ivClose = dailogView.findViewById<ImageView>(R.id.icClose)
            val btMakeDefault = dailogView.findViewById<TextView>(R.id.btDefault)
            val btDelete = dailogView.findViewById<TextView>(R.id.btDelete)
            val btEdit = dailogView.findViewById<TextView>(R.id.btEdit)
            val linearLayout = dailogView.findViewById<LinearLayout>(R.id.linerMain)
            val rlHeader = dailogView.findViewById<RelativeLayout>(R.id.relativeLayout)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A transparent window background lets the inset drawable's shape show through.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                linearLayout.background = ContextCompat.getDrawable(context, R.drawable.dialog_background_inset)
                rlHeader.background = ContextCompat.getDrawable(context, R.drawable.dialog_header_background)
            } else {
                rlHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            btMakeDefault.setOnClickListener {
                dialog.dismiss()
                for (i in fragment.mBankList.indices) {
                    val bankObject = fragment.mBankList[i]
                    if (i == position) {
                        bankObject.put("defaultBankFlag", "Y")
                    } else {
                        bankObject.put("defaultBankFlag", "N")
                    }
                    updateList(fragment.mBankList)
                }
            }
            btDelete.setOnClickListener {
                dialog.dismiss()
                if (fragment.mBankList.size > 0) {
                    fragment.mBankList.removeAt(position)
                    updateList(fragment.mBankList)
                }
            }
            btEdit.setOnClickListener {
                dialog.dismiss()
                val bankObject=fragment.mBankList[position]
                fragment.setDateForEdit(bankObject, position)
            }
            ivClose.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(false)
            dialog.show()
        }
    }
}
