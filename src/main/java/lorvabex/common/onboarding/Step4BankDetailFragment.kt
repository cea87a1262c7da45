package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentBankDetailBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Step4BankDetailFragment : Fragment() {
    private var mContext: Context? = null
    private var mActivity: OnBoardingActivity? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    private lateinit var binding: FragmentBankDetailBinding
    /**
     * Display labels for the account-type spinner. initializer fills this from a resource array
     * chosen by exchange, and it must run before setAccountType, because reading a lateinit
     * property before it is assigned throws.
     */
    private lateinit var accType: Array<String>
    private lateinit var accTypeCode: Array<String>
    /**
     * Labels for the proof spinner. getDataFromBundle selects positions 0 to 3 for the codes "14",
     * "15", "77" and "78", so the order of R.array.proof_mfu has to match that mapping.
     */
    private lateinit var proofType: Array<String>
    private lateinit var proofTypeCode: Array<String>
    private var mBundle: Bundle? = null
    var mRequestCount = 0
    var mSession: AppSession? = null
    /**
     * Starts as "SB". The account-type spinner listener or the bundle's accType (exchange "3"
     * only) overwrites it. It is sent as accountType for exchanges "1" and "2" and as accType
     * otherwise.
     */
    var accountTypeCode = "SB"
    /**
     * Starts as "14", the code the proof spinner assigns to "Latest Bank Passbook". The exchange
     * "3" request converts it with toInt, so it has to stay a digit string.
     */
    var proofTypeSelectedCode = "14"
    private var mStepNoToProceed = 0
    /**
     * End date prefilled into etEndDate by initializer: today's day and month with a fixed year.
     */
    private lateinit var mToDate: String
    /**
     * Bank code sent for exchange "1" and in the array request. It keeps this default until a
     * bank-list selection or the BANKCODE field of an IFSC lookup replaces it, and whichever of
     * those runs last wins.
     */
    private var mBankCode = "162"
    private var mAppId = ""
    /**
     * Identifier passed to every submit call. It comes from the bundle's "iinid", or from "uccid"
     * (exchange "2") or "canid" (exchange "3") in the result JSON when those keys exist.
     */
    private var mIInId = ""
    private var mBankName = ""
    private var mDomainName = ""
    /**
     * Mirrors the cbUc checkbox: "Y" when checked, "N" when unchecked. It starts as "Y" before any
     * change event. While it is "N", proceedWithMandateData requires an end date.
     */
    private var uc = "Y"
    /**
     * "Y" or "N", set by the mandate radio group. The Next button uses it to choose between
     * proceedWithMandateData and proceedWithOutMandateData. mCreateMandateLabel carries the
     * matching "Yes" or "No" for exchange "2".
     */
    private var mCreateMandate = "N"
    private var mAccLabelType = "Saving"
    private var mCreateMandateLabel = "No"
    private var mPosScheme = -1
    private var mMiCrCode = ""
    /**
     * Parallel to mBankNameArray: index i of both arrays describes the same bank.
     * callBankMasterApi fills both, and only then does setBanksList attach the adapter whose click
     * handler indexes into them.
     */
    private lateinit var mBankCodeArray: Array<String>
    private lateinit var mBankNameArray: Array<String>
    /**
     * Created on first use by requestQueue and stopped and cleared in onDestroy. A later call
     * after that creates a fresh queue.
     */
    private var mRequestQueue: RequestQueue? = null
    private val mMiCrTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }
    /**
     * Handles changes in the mandate radio group. It does nothing when the fragment has no
     * activity, because the lookup below needs requireActivity.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group: RadioGroup, i: Int ->
            if (activity != null) {
                // The checked id is resolved to a view through the activity, and that view's
                // position among the group's children picks the case. Position 0 turns the mandate
                // on and position 1 turns it off. Any other result, such as -1 when the checked
                // view is not a child, changes nothing.
                when (binding.rgChooseMandate.indexOfChild(
                    requireActivity().findViewById(
                        i
                    )
                )) {
                    0 -> {
                        //SHOW MANDATE DETAIL FIELD
                        binding.createMandateContent.root.visibility = View.VISIBLE
                        // The selected option's text is shown in white and the other option's text
                        // in grey. Here the first child means "Yes", so "No" is greyed.
                        binding.rbNoMandate.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )
                        binding.rbYesMandate.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )
                        // Read by setListener's Next handler to send the mandate request, which
                        // also checks amount and end date.
                        mCreateMandate = "Y"
                        mCreateMandateLabel = "Yes"
                    }
                    1 -> {
                        //HIDE MANDATE DETAIL FIELD
                        binding.createMandateContent.root.visibility = View.GONE
                        // The reverse of the Yes case: "No" is shown in white and "Yes" in grey,
                        // and the mandate fields are hidden.
                        binding.rbNoMandate.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )
                        binding.rbYesMandate.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )
                        mCreateMandate = "N"
                        mCreateMandateLabel = "No"
                    }
                }
            }
        }
    /**
     * Checks the end-date field after an edit. Exactly 10 characters that are not the "DD-MM-YYYY"
     * hint count as a full date and are compared with the start date. Any other text shows "Please
     * enter a valid date".
     */
    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Ten characters is the length of dd-MM-yyyy, for example "05-03-2099". Shorter
            // partial input falls to the error branch.
            if (binding.createMandateContent.etEndDate.text.toString().trim().length == 10 &&
                !binding.createMandateContent.etEndDate.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                val mStartDate = binding.createMandateContent.etStartDate.text.toString().trim()
                val mEndDate = binding.createMandateContent.etEndDate.text.toString().trim()
                // compareDates then decides whether the end-date error stays visible.
                compareDates(mStartDate, mEndDate)
            } else {
                binding.createMandateContent.tvErrorEndDate.text = "Please enter a valid date"
                binding.createMandateContent.tvErrorEndDate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The fragment is wired up only when it is attached to an OnBoardingActivity. With any other
     * host, mActivity, mContext, mSession and the listener stay null: adapters are not built,
     * toasts get no context and no request is queued.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(mActivity)
            // A Kotlin "as" cast, so an OnBoardingActivity that does not implement
            // OnFragmentChangeListener throws ClassCastException here.
            onFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit. Every listener and helper below reads it, so none of them may run
        // before this inflation.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bank_detail, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Stopping the queue keeps queued bank requests from delivering responses into a fragment
        // that is being destroyed. Clearing the field makes requestQueue build a new queue if
        // needed.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Returns the existing queue, or creates one with the given context and keeps it, so both API
     * calls in this fragment share a single queue.
     */
    private fun requestQueue(context: Context): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(context).also { mRequestQueue = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initializer must come first: it loads the accType and proofType arrays that
        // setAccountType and setProofType read.
        initializer()
        setAccountType()
        setProofType()
        setListener()
        // This runs after setListener, so when it puts an 11-character IFSC into etIfsCode, the
        // IFSC watcher fires and starts callBankDetailApi. mDomainName is assigned at the start of
        // getDataFromBundle, before any setText, so that URL already has its domain.
        getDataFromBundle()
        when {
            // Exchanges "1" and "3" fetch the bank master list into etBankSpinner. Exchange "2"
            // shows only the grpBseBank group, whose bank name is filled from the IFSC lookup. Any
            // other value leaves both groups as the layout defines them.
            Utils.getSelectedExchange(mSession) == "1" || Utils.getSelectedExchange(mSession) == "3" -> {
                callBankMasterApi()
                binding.grpNseBank.visibility = View.VISIBLE
                binding.grpBseBank.visibility = View.GONE
            }
            Utils.getSelectedExchange(mSession) == "2" -> {
                binding.grpNseBank.visibility = View.GONE
                binding.grpBseBank.visibility = View.VISIBLE
            }
        }
        // The proof-of-account group is shown only for exchange "3", the only case whose request
        // sends proofTypeSelectedCode.
        if(Utils.getSelectedExchange(mSession) == "3"){
            binding.grpMfuProof.visibility = View.VISIBLE
        }else{
            binding.grpMfuProof.visibility = View.GONE
        }

        // Step 3 means the form is editable. For any other step, including a null session, inputs
        // are disabled and the edit icon is offered to unlock them.
        when (mSession?.stepNo) {
            3 -> {
                enableUi()
                binding.ivBankFormEdit.visibility = View.GONE
            }
            else -> {
                disableUi()
                binding.ivBankFormEdit.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads the fragment arguments and prefills the form. The keys used depend on the exchange,
     * and initiateUiDataViaBundle then applies the keys common to all of them.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        // The "result" argument carries the onboarding data as JSON text. JSONException from a
        // malformed string is not caught here.
        val mJsonOnboardData = JSONObject(mBundle?.getString("result"))
        // Kotlin's toString on a null String gives the text "null", so a missing argument becomes
        // "null" here rather than an empty string.
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonOnboardData.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        // The mandate toggle is hidden in each of the three exchange branches below.
        // mCreateMandate then keeps its default "N" unless the radio group changes it.
        if (Utils.getSelectedExchange(mSession) == "1") {
            binding.grpCreateMenDateToggle.visibility = View.GONE
            mIInId = mBundle?.getString("iinid").toString()
            // optString returns "" for a missing key and the text "null" for a JSON null, so both
            // checks are needed before the field is filled. The same pattern repeats for every
            // prefilled field in this file.
            if (!TextUtils.isEmpty(mJsonOnboardData.optString("ifscCode1")) &&
                !mJsonOnboardData.optString("ifscCode1")
                    .equals("null", ignoreCase = true)
            ) {
                binding.etIfsCode.setText(mJsonOnboardData.optString("ifscCode1"))
            }
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            binding.grpCreateMenDateToggle.visibility = View.GONE
            // Prefers "uccid" from the result JSON and falls back to the "iinid" argument. The
            // fallback can be the text "null", as described above.
            mIInId = if (mJsonOnboardData.has("uccid")) {
                mJsonOnboardData.optString("uccid")
            } else {
                mBundle?.getString("iinid").toString()
            }
            if (!TextUtils.isEmpty(mJsonOnboardData.optString("neftOrIfscCode1")) &&
                !mJsonOnboardData.optString("neftOrIfscCode1")
                    .equals("null", ignoreCase = true)
            ) {
                binding.etIfsCode.setText(mJsonOnboardData.optString("neftOrIfscCode1"))
            }
        } else if (Utils.getSelectedExchange(mSession) == "3") {
            binding.grpCreateMenDateToggle.visibility = View.GONE
            mIInId = if (mJsonOnboardData.has("canid")) {
                mJsonOnboardData.optString("canid")
            } else {
                mBundle?.getString("iinid").toString()
            }
            // For exchange "3" the bank data sits in a "banks" array rather than in flat keys.
            val jsonArray = mJsonOnboardData.optJSONArray("banks")
            var jsonObject = JSONObject()
            if (jsonArray != null) {
                // The loop leaves jsonObject pointing at the last element. With three banks, only
                // the third fills the form. An empty array leaves the empty JSONObject in place,
                // so every optString below returns "" and nothing is set.
                for (i in 0 until jsonArray.length()) {
                    jsonObject = jsonArray.getJSONObject(i)
                }
                if (!TextUtils.isEmpty(jsonObject.optString("ifscCode")) &&
                    !jsonObject.optString("ifscCode").equals("null", ignoreCase = true)
                ) {
                    binding.etIfsCode.setText(jsonObject.optString("ifscCode"))
                }
                if (!TextUtils.isEmpty(jsonObject.optString("accNo")) &&
                    !jsonObject.optString("accNo").equals("null", ignoreCase = true)
                ) {
                    binding.etAccountNumber.setText(jsonObject.optString("accNo"))
                }
                if (!TextUtils.isEmpty(jsonObject.optString("micrCode")) &&
                    !jsonObject.optString("micrCode").equals("null", ignoreCase = true)
                ) {
                    binding.etMicrCode.setText(jsonObject.optString("micrCode"))
                }
                if (!TextUtils.isEmpty(jsonObject.optString("bankName")) &&
                    !jsonObject.optString("bankName").equals("null", ignoreCase = true)
                ) {
                    binding.etBankSpinner.setText(jsonObject.optString("bankName"))
                }
                if (!TextUtils.isEmpty(jsonObject.optString("proof")) &&
                    !jsonObject.optString("proof").equals("null", ignoreCase = true)
                ) {
                    // Stores the saved proof code and moves the proof spinner to the matching
                    // position. A code outside the four listed values is kept but moves no
                    // selection.
                    proofTypeSelectedCode = jsonObject.optString("proof")
                    when (proofTypeSelectedCode) {
                        "14" -> {
                            binding.etProofSpinner.setSelection(0)
                        }

                        "15" -> {
                            binding.etProofSpinner.setSelection(1)
                        }

                        "77" -> {
                            binding.etProofSpinner.setSelection(2)
                        }

                        "78" -> {
                            binding.etProofSpinner.setSelection(3)
                        }
                    }
                }
                if (!TextUtils.isEmpty(jsonObject.optString("accType")) &&
                    !jsonObject.optString("accType").equals("null", ignoreCase = true)
                ) {
                    // Only "SB" and "CA" move the account spinner. These are the codes that
                    // setAccountType produces for the non-"1"/"2" labels.
                    accountTypeCode = jsonObject.optString("accType")
                    when (accountTypeCode) {
                        "SB" -> {
                            binding.etSpinner.setSelection(0)
                        }

                        "CA" -> {
                            binding.etSpinner.setSelection(1)
                        }
                    }
                }
            }
        }
        // Runs for every exchange after the branch-specific fill. If "accountNo1" is present, it
        // overwrites any account number set from the banks array.
        initiateUiDataViaBundle(mJsonOnboardData)
    }

    /**
     * Fills the account number, the bank card and the mandate holder names from the flat keys of
     * the onboarding JSON. Each field is set only when its value is non-empty and not "null".
     */
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        //set account Number
        if (!TextUtils.isEmpty(mJsonViewData.optString("accountNo1")) &&
            !mJsonViewData.optString("accountNo1").equals("null", ignoreCase = true)
        ) {
            binding.etAccountNumber.setText(mJsonViewData.optString("accountNo1"))
        }

        //set bank name
        if (!TextUtils.isEmpty(mJsonViewData.optString("bankName1")) &&
            !mJsonViewData.optString("bankName1").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvBank.text =
                mJsonViewData.optString("bankName1")
            // The bank detail card becomes visible only when a bank name is present. Branch and
            // address then fill the card, which is otherwise hidden.
            binding.contentBankDetail.root.visibility = View.VISIBLE
        }

        //set branch name
        if (!TextUtils.isEmpty(mJsonViewData.optString("branchName1")) &&
            !mJsonViewData.optString("branchName1").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvBranch.text =
                mJsonViewData.optString("branchName1")
        }

        //set bank branch address
        if (!TextUtils.isEmpty(mJsonViewData.optString("bankAddr1")) &&
            !mJsonViewData.optString("bankAddr1").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvAddress.text =
                mJsonViewData.optString("bankAddr1")
        }

        //first holder name
        if (!TextUtils.isEmpty(mJsonViewData.optString("investorName")) &&
            !mJsonViewData.optString("investorName").equals("null", ignoreCase = true)
        ) {
            // The first holder name comes from "investorName". The second and third come from
            // "bankHolderName1" and "bankHolderName2", the same keys that the mandate request
            // sends back.
            binding.createMandateContent.etFirstHolderName.setText(mJsonViewData.optString("investorName"))
        }

        //second holder name
        if (!TextUtils.isEmpty(mJsonViewData.optString("bankHolderName1")) &&
            !mJsonViewData.optString("bankHolderName1")
                .equals("null", ignoreCase = true)
        ) {
            binding.createMandateContent.etSecondHolderName.setText(
                mJsonViewData.optString(
                    "bankHolderName1"
                )
            )
        }

        //three holder name
        if (!TextUtils.isEmpty(mJsonViewData.optString("bankHolderName2")) &&
            !mJsonViewData.optString("bankHolderName2")
                .equals("null", ignoreCase = true)
        ) {
            binding.createMandateContent.etThreeHolderName.setText(
                mJsonViewData.optString(
                    "bankHolderName2"
                )
            )
        }
    }

    /**
     * Loads the resource arrays for the current exchange, attaches initial spinner adapters and
     * prefills the mandate start and end dates. It needs resources, so it can only run while the
     * fragment is attached.
     */
    private fun initializer() {
        // Exchanges "1" and "2" share one account-type list. Every other value uses the _mfu
        // arrays, whose labels match the "Saving Account" and "Current Account" cases in
        // setAccountType.
        if (Utils.getSelectedExchange(mSession) == "1" || Utils.getSelectedExchange(mSession) == "2") {
            accType = resources.getStringArray(R.array.account_type)
            accTypeCode = resources.getStringArray(R.array.account_type_code)
        } else {
            accType = resources.getStringArray(R.array.account_type_mfu)
            accTypeCode = resources.getStringArray(R.array.account_type_code_mfu)
        }
        proofType = resources.getStringArray(R.array.proof_mfu)
        proofTypeCode = resources.getStringArray(R.array.proof_code_mfu)
        // Without a context the adapter stays null and the spinner gets no adapter. setAccountType
        // and setProofType replace these adapters right after this method.
        var arrayAdapter: ArrayAdapter<String>? = null
        if (mContext != null) {
            arrayAdapter =
                ArrayAdapter(
                    mContext!!,
                    R.layout.simple_spinner_item,
                    accType
                )
        }
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_item)
        binding.etSpinner.adapter = arrayAdapter

        var arrayAdapterProof: ArrayAdapter<String>? = null
        if (mContext != null) {
            arrayAdapterProof =
                ArrayAdapter(
                    mContext!!,
                    R.layout.simple_spinner_item,
                    proofType
                )
        }
        arrayAdapterProof?.setDropDownViewResource(android.R.layout.simple_spinner_item)
        binding.etProofSpinner.adapter = arrayAdapterProof

        // The day is padded to two digits, for example 5 becomes "05". SimpleDateFormat("MM")
        // already yields two digits, so the month check only passes its value through.
        val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        val month = SimpleDateFormat("MM").format(Date())
        val strDay = if (day.toString().length == 1) {
            "0$day"
        } else {
            day.toString()
        }
        val strMonth = if (month.length == 1) {
            "0$month"
        } else {
            month
        }
        // This joins day, month and the fixed year 2099 as dd-MM-yyyy. Day 5 of month 03
        // gives "05-03-2099".
        mToDate = strDay + "-" + strMonth + "-2099"
        binding.createMandateContent.etEndDate.setText(mToDate)
        // The start date is today in dd-MM-yyyy, the same pattern compareDates and the request
        // builders parse. enableUi keeps this field disabled.
        val mCurrentDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        binding.createMandateContent.etStartDate.setText(mCurrentDate)
    }

    /**
     * Attaches the account-type adapter with a dropdown item layout and maps the selected label to
     * accountTypeCode and mAccLabelType.
     */
    private fun setAccountType() {
        var arrayAdapter: ArrayAdapter<String?>? = null
        if (mContext != null) {
            arrayAdapter =
                ArrayAdapter(
                    mContext!!,
                    R.layout.simple_spinner_item,
                    accType
                )
        }
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etSpinner.adapter = arrayAdapter
        binding.etSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The mapping works on the visible label text, not on accTypeCode. A label that
                // matches none of the cases leaves the previous code and label in place.
                val selectedAccType: String = binding.etSpinner.selectedItem.toString()
                if (Utils.getSelectedExchange(mSession) == "1" || Utils.getSelectedExchange(
                        mSession
                    ) == "2"
                ) {
                    // For exchanges "1" and "2", "Savings" maps to "SB" and "Current" maps to
                    // "CB", compared without case. mAccLabelType is sent as accountTypeLabel for
                    // exchange "2".
                    when {
                        selectedAccType.equals(
                            "Savings",
                            ignoreCase = true
                        ) -> {
                            accountTypeCode = "SB"
                            mAccLabelType = "Savings"
                        }
                        selectedAccType.equals(
                            "Current",
                            ignoreCase = true
                        ) -> {
                            accountTypeCode = "CB"
                            mAccLabelType = "Current"
                        }
                    }
                } else {
                    // For other exchanges, "Saving Account" gives "SB" and "Current Account" gives
                    // "CA", the two codes getDataFromBundle maps back to spinner positions.
                    when {
                        selectedAccType.equals(
                            "Saving Account",
                            ignoreCase = true
                        ) -> {
                            accountTypeCode = "SB"
                            mAccLabelType = "Saving Account"
                        }
                        selectedAccType.equals(
                            "Current Account",
                            ignoreCase = true
                        ) -> {
                            accountTypeCode = "CA"
                            mAccLabelType = "Current Account"
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Attaches the proof adapter and turns the selected label into proofTypeSelectedCode.
     */
    private fun setProofType() {
        var arrayAdapter: ArrayAdapter<String?>? = null
        if (mContext != null) {
            arrayAdapter =
                ArrayAdapter(
                    mContext!!,
                    R.layout.simple_spinner_item,
                    proofType
                )
        }
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etProofSpinner.adapter = arrayAdapter
        binding.etProofSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each label maps to one code: passbook "14", statement "15", cheque copy "77",
                // bank letter "78". An unmatched label leaves the code unchanged.
                val selectedAccType: String = binding.etProofSpinner.selectedItem.toString()
                when {
                    selectedAccType.equals(
                        "Latest Bank Passbook",
                        ignoreCase = true
                    ) -> {
                        proofTypeSelectedCode = "14"
                    }
                    selectedAccType.equals(
                        "Latest Bank Account Statement",
                        ignoreCase = true
                    ) -> {
                        proofTypeSelectedCode = "15"
                    }
                    selectedAccType.equals(
                        "Cheque Copy",
                        ignoreCase = true
                    ) -> {
                        proofTypeSelectedCode = "77"
                    }
                    selectedAccType.equals(
                        "Bank Letter",
                        ignoreCase = true
                    ) -> {
                        proofTypeSelectedCode = "78"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Each on*Validate helper shows one error message and hides the others, so after a failed
     * submit only the first failing check is visible.
     */
    private fun onIFSCValidate() {
        binding.tvErrIfs.text = resources.getString(R.string.personal_details_error_empty_ifsc)
        binding.tvErrIfs.visibility = View.VISIBLE
        binding.tvErrAccNo.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorAmount.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorAmount.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
    }

    /**
     * Shown when the IFSC is not empty but is not exactly 11 characters long.
     */
    private fun onIFSCLengthValidate() {
        binding.tvErrIfs.text = resources.getString(R.string.personal_details_error_invalid_ifsc)
        binding.tvErrIfs.visibility = View.VISIBLE
        binding.tvErrAccNo.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorAmount.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
    }

    /**
     * Shown when the account number field is empty.
     */
    private fun onAccNoValidate() {
        binding.tvErrAccNo.text = resources.getString(R.string.error_empty_acc_no)
        binding.tvErrAccNo.visibility = View.VISIBLE
        binding.tvErrIfs.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorAmount.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
    }

    /**
     * Shown when the mandate amount is empty or "0".
     */
    private fun onAmountValidate() {
        binding.createMandateContent.tvErrorAmount.text =
            resources.getString(R.string.error_empty_amount)
        binding.createMandateContent.tvErrorAmount.visibility = View.VISIBLE
        binding.tvErrIfs.visibility = View.INVISIBLE
        binding.tvErrAccNo.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
    }

    /**
     * Shown when the end date is empty while cbUc is unchecked.
     */
    private fun onEndDateValidate() {
        binding.createMandateContent.tvErrorEndDate.text =
            resources.getString(R.string.empty_end_date)
        binding.createMandateContent.tvErrorEndDate.visibility = View.VISIBLE
        binding.tvErrIfs.visibility = View.INVISIBLE
        binding.tvErrAccNo.visibility = View.INVISIBLE
        binding.createMandateContent.tvErrorAmount.visibility = View.INVISIBLE
    }

    /**
     * Validates and submits the form when a mandate is requested. The checks run in order and stop
     * at the first failure: IFSC empty, IFSC not 11 characters, account number empty, amount empty
     * or "0", and end date empty while cbUc is unchecked.
     */
    private fun proceedWithMandateData() {
        if (binding.etIfsCode.text.toString() == "") {
            onIFSCValidate()
        } else if (binding.etIfsCode.text.toString().length != 11) {
            onIFSCLengthValidate()
        } else if (binding.etAccountNumber.text.toString() == "") {
            onAccNoValidate()
        } else if (binding.createMandateContent.etAmount.text.toString() == "" ||
            binding.createMandateContent.etAmount.text.toString() == "0"
        ) {
            // The amount text is compared literally, so only "" and "0" are rejected here.
            onAmountValidate()
        } else if (!binding.createMandateContent.cbUc.isChecked &&
            binding.createMandateContent.etEndDate.text.toString() == ""
        ) {
            onEndDateValidate()
        } else {
            // Exchange "1" sends bank fields taken from the IFSC lookup card (tvBank, tvBranch,
            // tvAddress) plus mBankCode. Exchange "2" sends the name in etBankBse under
            // neftOrIfscCode. Any other exchange sends nothing from this method.
            if (Utils.getSelectedExchange(mSession) == "1") {
                val mJsonRequest1 = JSONObject()
                val mJsonRequest0 = JSONObject()
                mJsonRequest0.put(
                    "accountType",
                    accountTypeCode
                )
                mJsonRequest0.put(
                    "accountNo",
                    binding.etAccountNumber.text.toString().trim()
                )
                mJsonRequest0.put(
                    "defaultBankFlag",
                    "Y"
                )
                mJsonRequest0.put(
                    "bankName",
                    binding.contentBankDetail.tvBank.text.toString().trim()
                )
                mJsonRequest0.put(
                    "ifscCode",
                    binding.etIfsCode.text.toString().trim()
                )
                mJsonRequest0.put(
                    "bankCode",
                    mBankCode
                )
                mJsonRequest0.put(
                    "branchName",
                    binding.contentBankDetail.tvBranch.text.toString().trim()
                )
                mJsonRequest0.put(
                    "bankAddr",
                    binding.contentBankDetail.tvAddress.text.toString().trim()
                )
                mJsonRequest0.put(
                    "proofOfAccount",
                    "Original cancelled cheque"
                )
                mJsonRequest0.put(
                    "createMandate",
                    mCreateMandate
                )
                mJsonRequest0.put(
                    "uc",
                    uc
                )
                mJsonRequest0.put(
                    "bankHolderName",
                    binding.createMandateContent.etFirstHolderName.text.toString().trim()
                )
                mJsonRequest0.put(
                    "amount",
                    binding.createMandateContent.etAmount.text
                )
                mJsonRequest0.put(
                    "bankHolderName1",
                    binding.createMandateContent.etSecondHolderName.text.toString().trim()
                )
                mJsonRequest0.put(
                    "bankHolderName2",
                    binding.createMandateContent.etThreeHolderName.text.toString().trim()
                )
                // Both date fields must hold dd-MM-yyyy text: parse throws ParseException
                // otherwise. The parsed dates are printed again as yyyy-MM-dd, so only the field
                // order and separators change. The end date is converted even when cbUc is checked
                // and the field is hidden.
                val strStartDate = binding.createMandateContent.etStartDate.text.toString()
                val strEndDate = binding.createMandateContent.etEndDate.text.toString()
                val inputFormat = SimpleDateFormat("dd-MM-yyyy")
                val outputFormat = SimpleDateFormat("yyyy-MM-dd")
                val startDate = outputFormat.format(inputFormat.parse(strStartDate))
                val endDate = outputFormat.format(inputFormat.parse(strEndDate))
                mJsonRequest0.put(
                    "fromDate",
                    startDate
                )
                mJsonRequest0.put(
                    "toDate",
                    endDate
                )
                // The bank object is nested under "bank1" before it is handed to the activity,
                // which receives step 4 and the identifier with it.
                mJsonRequest1.put(
                    "bank1",
                    mJsonRequest0
                )
                mActivity?.callCreateIiNStepFourApi(
                    4, mIInId,
                    mJsonRequest1
                )
            } else if (Utils.getSelectedExchange(mSession) == "2") {
                val mJsonRequest1 = JSONObject()
                val mJsonRequest0 = JSONObject()
                mJsonRequest0.put(
                    "accountType",
                    accountTypeCode
                )
                mJsonRequest0.put(
                    "accountNo",
                    binding.etAccountNumber.text.toString().trim()
                )
                mJsonRequest0.put(
                    "defaultBankFlag",
                    "Y"
                )
                // etBankBse is filled by initiateUiBankDetail after a successful IFSC lookup.
                // Without a lookup it holds only what the user typed.
                mJsonRequest0.put(
                    "bankName",
                    binding.etBankBse.text.toString().trim()
                )
                mJsonRequest0.put(
                    "neftOrIfscCode",
                    binding.etIfsCode.text.toString().trim()
                )
                mJsonRequest0.put(
                    "createMandate",
                    mCreateMandate
                )
                mJsonRequest0.put(
                    "uc",
                    uc
                )
                mJsonRequest0.put(
                    "bankHolderName",
                    binding.createMandateContent.etFirstHolderName.text.toString().trim()
                )
                mJsonRequest0.put(
                    "amount",
                    binding.createMandateContent.etAmount.text
                )
                mJsonRequest0.put(
                    "bankHolderName1",
                    binding.createMandateContent.etSecondHolderName.text.toString().trim()
                )
                mJsonRequest0.put(
                    "bankHolderName2",
                    binding.createMandateContent.etThreeHolderName.text.toString().trim()
                )
                val strStartDate = binding.createMandateContent.etStartDate.text.toString()
                val strEndDate = binding.createMandateContent.etEndDate.text.toString()
                val inputFormat = SimpleDateFormat("dd-MM-yyyy")
                val outputFormat = SimpleDateFormat("yyyy-MM-dd")
                val startDate = outputFormat.format(inputFormat.parse(strStartDate))
                val endDate = outputFormat.format(inputFormat.parse(strEndDate))
                mJsonRequest0.put(
                    "fromDate",
                    startDate
                )
                mJsonRequest0.put(
                    "toDate",
                    endDate
                )
                // Exchange "2" also receives the human-readable account type and mandate labels
                // next to their codes.
                mJsonRequest0.put(
                    "accountTypeLabel",
                    mAccLabelType
                )
                mJsonRequest0.put(
                    "createMandateLabel",
                    mCreateMandateLabel
                )
                mJsonRequest1.put(
                    "bank1",
                    mJsonRequest0
                )
                mActivity?.callCreateUccStepFourApi(
                    4,
                    mIInId, mJsonRequest1
                )
            }
        }
    }

    /**
     * Validates and submits when no mandate is requested. Only IFSC and account number are
     * checked, in the same order and with the same error helpers as the mandate path.
     */
    private fun proceedWithOutMandateData() {
        if (binding.etIfsCode.text.toString() == "") {
            onIFSCValidate()
        } else if (binding.etIfsCode.text.toString().length != 11) {
            onIFSCLengthValidate()
        } else if (binding.etAccountNumber.text.toString() == "") {
            onAccNoValidate()
        } else {
            // A single object is shared by all three branches, and only the chosen branch fills
            // it.
            val mJsonRequest0 = JSONObject()
            when (Utils.getSelectedExchange(mSession)) {
                "1" -> {
                    val mJsonRequest1 = JSONObject()
                    mJsonRequest0.put(
                        "accountType",
                        accountTypeCode
                    )
                    mJsonRequest0.put(
                        "accountNo",
                        binding.etAccountNumber.text.toString().trim()
                    )
                    // Marks this account as the default one. The mandate path sends the same flag.
                    mJsonRequest0.put(
                        "defaultBankFlag",
                        "Y"
                    )
                    mJsonRequest0.put(
                        "bankName",
                        binding.contentBankDetail.tvBank.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "ifscCode",
                        binding.etIfsCode.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "bankCode",
                        mBankCode
                    )
                    mJsonRequest0.put(
                        "branchName",
                        binding.contentBankDetail.tvBranch.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "bankAddr",
                        binding.contentBankDetail.tvAddress.text.toString().trim()
                    )
                    // Exchange "1" always sends the fixed text "Original cancelled cheque" as
                    // proofOfAccount. The proof spinner is read only by the array branch below.
                    mJsonRequest0.put(
                        "proofOfAccount",
                        "Original cancelled cheque"
                    )
                    mJsonRequest0.put(
                        "createMandate",
                        mCreateMandate
                    )
                    mJsonRequest1.put(
                        "bank1",
                        mJsonRequest0
                    )
                    mActivity?.callCreateIiNStepFourApi(
                        4, mIInId,
                        mJsonRequest1
                    )
                }
                "2" -> {
                    val mJsonRequest1 = JSONObject()
                    mJsonRequest0.put(
                        "accountType",
                        accountTypeCode
                    )
                    mJsonRequest0.put(
                        "accountNo",
                        binding.etAccountNumber.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "defaultBankFlag",
                        "Y"
                    )
                    mJsonRequest0.put(
                        "bankName",
                        binding.etBankBse.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "neftOrIfscCode",
                        binding.etIfsCode.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "createMandate",
                        mCreateMandate
                    )
                    mJsonRequest0.put(
                        "accountTypeLabel",
                        mAccLabelType
                    )
                    mJsonRequest0.put(
                        "createMandateLabel",
                        mCreateMandateLabel
                    )
                    mJsonRequest1.put(
                        "bank1",
                        mJsonRequest0
                    )
                    mActivity?.callCreateUccStepFourApi(
                        4,
                        mIInId, mJsonRequest1
                    )
                }
                else -> {
                    // Every exchange other than "1" and "2" sends a JSONArray holding one bank
                    // object, with the key names accType, accNo and defaultAccountFlag.
                    val mJsonArray = JSONArray()
                    mJsonRequest0.put(
                        "ifscCode",
                        binding.etIfsCode.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "bankCode",
                        mBankCode
                    )
                    mJsonRequest0.put(
                        "accType",
                        accountTypeCode
                    )
                    mJsonRequest0.put(
                        "accNo",
                        binding.etAccountNumber.text.toString().trim()
                    )
                    mJsonRequest0.put(
                        "defaultAccountFlag",
                        "Y"
                    )
                    // mMiCrCode and mBankName are set only by a successful IFSC lookup. Until then
                    // they are sent as empty strings.
                    mJsonRequest0.put(
                        "micrCode",
                        mMiCrCode
                    )
                    // Sent as a number, not as a string. The spinner only ever produces "14",
                    // "15", "77" or "78", but a non-numeric "proof" from the bundle would make
                    // toInt throw.
                    mJsonRequest0.put(
                        "proof",
                        proofTypeSelectedCode.toInt()
                    )
                    mJsonRequest0.put(
                        "bankName",
                        mBankName
                    )
                    mJsonArray.put(mJsonRequest0)
                    mActivity?.callCreateCanStepFourApi(
                        4,
                        mIInId, mJsonArray
                    )
                }
            }
        }
    }

    /**
     * Unlocks the editable inputs and hides the edit icon. The start date stays disabled because
     * initializer fixes it to today.
     */
    private fun enableUi() {
        binding.etIfsCode.isEnabled = true
        binding.etAccountNumber.isEnabled = true
        binding.etSpinner.isEnabled = true
        binding.createMandateContent.etAmount.isEnabled = true
        binding.createMandateContent.cbUc.isEnabled = true
        binding.createMandateContent.etStartDate.isEnabled = false
        binding.createMandateContent.etEndDate.isEnabled = true
        binding.createMandateContent.etFirstHolderName.isEnabled = true
        binding.createMandateContent.etSecondHolderName.isEnabled = true
        binding.createMandateContent.etThreeHolderName.isEnabled = true
        binding.ivBankFormEdit.visibility = View.GONE
    }

    /**
     * Locks the same inputs that enableUi unlocks.
     */
    private fun disableUi() {
        binding.etIfsCode.isEnabled = false
        binding.etAccountNumber.isEnabled = false
        binding.etSpinner.isEnabled = false
        binding.createMandateContent.etAmount.isEnabled = false
        binding.createMandateContent.cbUc.isEnabled = false
        binding.createMandateContent.etStartDate.isEnabled = false
        binding.createMandateContent.etEndDate.isEnabled = false
        binding.createMandateContent.etFirstHolderName.isEnabled = false
        binding.createMandateContent.etSecondHolderName.isEnabled = false
        binding.createMandateContent.etThreeHolderName.isEnabled = false
    }

    /**
     * Wires the IFSC watcher, the navigation buttons, the mandate controls and the edit icon. It
     * must run after the inflation in onCreateView, since every line reads binding.
     */
    private fun setListener() {
        // textWatcher is created when the fragment is constructed, so it is ready here even though
        // it is declared at the end of the class.
        binding.etIfsCode.addTextChangedListener(textWatcher)
        binding.btnNextBank.setOnClickListener {
            // Outside step 3, Next submits nothing and only asks the host to switch to fragment 4
            // with the original arguments.
            if (mSession?.stepNo != 3) {
                onFragmentChangeListener?.replaceFragments(
                    4,
                    mBundle
                )
            } else {
                // In step 3, the mandate flag picks the validation and request shape described in
                // the two proceed methods.
                if (mCreateMandate.equals("Y", ignoreCase = true)) {
                    proceedWithMandateData()
                } else {
                    proceedWithOutMandateData()
                }
            }
        }

        //HANDLE PREV BUTTON CLICK
        binding.btnPrevBank.setOnClickListener { mActivity?.onBackPressed() }

        //HANDLE MANDATE BUTTON CHECKED
        binding.rgChooseMandate.setOnCheckedChangeListener(onCheckedChangeListener)
        // Checking cbUc sets uc to "Y" and hides the end date and its label. Unchecking sets "N"
        // and shows them again. In both cases any end-date error is cleared.
        binding.createMandateContent.cbUc.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            if (binding.createMandateContent.cbUc.isChecked) {
                uc = "Y"
                binding.createMandateContent.etEndDate.visibility = View.GONE
                binding.createMandateContent.tvLabelEndDate.visibility = View.GONE
                binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
            } else {
                uc = "N"
                binding.createMandateContent.etEndDate.visibility = View.VISIBLE
                binding.createMandateContent.tvLabelEndDate.visibility = View.VISIBLE
                binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
            }
        }

        binding.etMicrCode.addTextChangedListener(mMiCrTextWatcher)
        // Unlocking the form also sets the session step to 3, which makes the Next handler submit
        // instead of just switching fragments.
        binding.ivBankFormEdit.setOnClickListener {
            enableUi()
            mSession?.stepNo = 3
        }
    }

    //Function to compare the dates
    private fun compareDates(mStartDate: String, mEndDate: String) {
        // Parses both dates as dd-MM-yyyy and compares them. An end date on or before the start
        // date shows the error; a later end date clears it. For example, with start "05-03-2099",
        // an end of "05-03-2099" gives 0 and shows the error, while "06-03-2099" gives a negative
        // result and clears it.
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val date1 = sdf.parse(mStartDate)
        val date2 = sdf.parse(mEndDate)
        val result: Int = date1.compareTo(date2)
        if (result > 0) {
            binding.createMandateContent.tvErrorEndDate.text = "End Date should be after start date"
            binding.createMandateContent.tvErrorEndDate.visibility = View.VISIBLE
        } else if (date1.compareTo(date2) < 0) {
            binding.createMandateContent.tvErrorEndDate.text = ""
            binding.createMandateContent.tvErrorEndDate.visibility = View.INVISIBLE
        } else if (date1.compareTo(date2) == 0) {
            binding.createMandateContent.tvErrorEndDate.text = "End Date should be after start date"
            binding.createMandateContent.tvErrorEndDate.visibility = View.VISIBLE
        }
    }

    /**
     * Attaches the loaded bank names to etBankSpinner. A chosen name sets mBankCode and mBankName
     * from the parallel arrays filled by callBankMasterApi.
     */
    private fun setBanksList(mBankSchemeName: ArrayList<String>) {
        val arrayAdapter = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.list_item,
                mBankSchemeName
            )
        } else null
        binding.etBankSpinner.setAdapter(arrayAdapter)
        binding.etBankSpinner.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, _, position: Int, _: Long ->
                val selectedItem = parent.getItemAtPosition(position) as String
                // The clicked text is looked up in mBankSchemeName rather than using the click
                // position directly. The first equal entry decides, so duplicate names resolve to
                // the earliest index. Text that matches no entry leaves the previous code and
                // name.
                for (i in mBankSchemeName.indices) {
                    if (mBankSchemeName[i] == selectedItem) {
                        mPosScheme = i
                        mBankCode = mBankCodeArray[i]
                        mBankName = mBankNameArray[i]
                        break
                    }
                }
            }
    }

    /**
     * Looks up branch details for an IFSC and fills the bank card. It also stores BANKCODE, MICR
     * and BANK for later requests. A progress bar is shown until a response or error arrives.
     */
    private fun callBankDetailApi(mIFSCode: String) {
        binding.progressBar2.visibility = View.VISIBLE
        // The URL is built from the domain argument, the session's hosting path and a Config
        // constant, with the IFSC appended as a query value. mSession must be non-null here.
        val url = ("https://" + mDomainName + mSession!!.hostingPath
                + Config.GET_BANK_DETAIL_API + "?ifsc=" + mIFSCode)
        val request = BankDetailStringRequest(
            url, this,
            Response.Listener<String> {
                binding.progressBar2.visibility = View.GONE
                try {
                    val jsonObject = JSONObject(it)
                    // Status 0 means success, with the data in "result". Any other status shows
                    // the response's "message" as a toast and changes no stored bank fields.
                    when (jsonObject.optInt("status")) {
                        0 -> {
                            val mJsonViewData = jsonObject.optJSONObject("result")
                            mJsonViewData?.let { jsonViewData ->
                                initiateUiBankDetail(jsonViewData)
                                // These values overwrite any bank code or name chosen from the
                                // bank list, because the later write wins.
                                mBankCode =
                                    jsonViewData.optString("BANKCODE")
                                mMiCrCode =
                                    jsonViewData.optString("MICR")
                                mBankName =
                                    jsonViewData.optString("BANK")
                            }
                        }
                        else -> {
                            binding.progressBar2.visibility = View.GONE
                            Toast.makeText(
                                mActivity, jsonObject
                                    .optString("message"), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                binding.progressBar2.visibility = View.GONE
                // When the server sent a body, its bytes are decoded as UTF-8 and shown as the
                // toast text. A NoConnectionError shows the no-internet string. Other errors only
                // hide the progress bar.
                if (it.networkResponse != null && it.networkResponse.data != null) {
                    val volleyError =
                        VolleyError(it.networkResponse.data.toString(Charsets.UTF_8))
                    try {
                        Toast.makeText(
                            mActivity, volleyError.message.toString(), Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (it is NoConnectionError) {
                    Toast.makeText(
                        mActivity, resources
                            .getString(R.string.no_internet), Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        // Replaces Volley's default retry policy with a fixed timeout value of 50000 for each
        // attempt.
        request.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentRetryCount(): Int = 50000

            override fun getCurrentTimeout(): Int = 50000

            // Volley retries only when retry returns normally. Rethrowing here ends the request
            // with this error on the first failure, after showing the session-expired dialog for
            // an HTTP 401.
            override fun retry(error: VolleyError) {
                if(error.networkResponse?.statusCode == 401){
                    (activity!!.application as AppApplication).showCommonDailog(activity!!,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")
                }
                throw error
            }
        })
        // Calls share one request queue on the activity. Nothing is sent when the fragment
        // has no OnBoardingActivity.
        mActivity?.let { requestQueue(it).add(request) }
    }

    //INITIATE BANK DATA
    private fun initiateUiBankDetail(mJsonViewData: JSONObject) {
        // Shows the bank card and fills bank, branch, address and city from the lookup's
        // upper-case keys. The bank name is also copied into etBankBse, which exchange "2" submits
        // as bankName.
        binding.contentBankDetail.root.visibility = View.VISIBLE

        //set bank name
        if (!TextUtils.isEmpty(mJsonViewData.optString("BANK")) &&
            !mJsonViewData.optString("BANK").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvBank.text = mJsonViewData.optString("BANK")
            binding.etBankBse.setText(mJsonViewData.optString("BANK"))
        }

        //set branch name
        if (!TextUtils.isEmpty(mJsonViewData.optString("BRANCH")) &&
            !mJsonViewData.optString("BRANCH").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvBranch.text = mJsonViewData.optString("BRANCH")
        }

        //set branch address
        if (!TextUtils.isEmpty(mJsonViewData.optString("ADDRESS")) &&
            !mJsonViewData.optString("ADDRESS").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvAddress.text = mJsonViewData.optString("ADDRESS")
        }

        //set city
        if (!TextUtils.isEmpty(mJsonViewData.optString("CITY")) &&
            !mJsonViewData.optString("CITY").equals("null", ignoreCase = true)
        ) {
            binding.contentBankDetail.tvBankCity.text = mJsonViewData.optString("CITY")
        }
    }

    //CALL BANK MASTER API
    private fun callBankMasterApi() {
        // Loads the list of banks for etBankSpinner. The field stays disabled with a progress bar
        // until the response or error handler enables it again.
        binding.pbBank.visibility = View.VISIBLE
        binding.etBankSpinner.isEnabled = false
        val url: String
        // Exchange "1" uses the bank master endpoint. Any other value uses the MFU bank list
        // endpoint, with the selected user object appended as a query value.
        if (Utils.getSelectedExchange(mSession) == "1") {
            url = ("https://" + mDomainName + mSession!!.hostingPath
                    + Config.GET_BANK_MASTER_API)
        } else {
            url = ("https://" + mDomainName + mSession!!.hostingPath
                    + Config.MFU_GET_BANK_LIST_API + "&selectedUser="
                    + Utils.getSelectedUserObject(mSession))
        }
        val request = BankMasterStringRequest(
            url, this,
            Response.Listener<String> {
                binding.pbBank.visibility = View.GONE
                binding.etBankSpinner.isEnabled = true
                try {
                    val mBankSchemeList: ArrayList<String> = ArrayList()
                    val jsonObject = JSONObject(it)
                    when (jsonObject.optInt("status")) {
                        0 -> {
                            val jsonArray: JSONArray =
                                if (Utils.getSelectedExchange(mSession) == "1") {
                                    jsonObject.optJSONArray("result")
                                } else {
                                    jsonObject.optJSONArray("result")
                                }
                            // Both arrays are sized to the response array, so index i in each
                            // refers to the same JSON element. The names also go into the list
                            // shown to the user.
                            mBankCodeArray = Array(jsonArray.length()) { "" }
                            mBankNameArray = Array(jsonArray.length()) { "" }
                            for (i in 0 until jsonArray.length()) {
                                val mJsonObject = jsonArray.getJSONObject(i)
                                // getString throws JSONException when a key is missing. The catch
                                // below then ends the handler before setBanksList, so no list is
                                // attached and the earlier arrays are already replaced.
                                mBankCodeArray[i] = mJsonObject
                                    .getString("bankCode")
                                mBankNameArray[i] =
                                    mJsonObject.getString("bankName")
                                mBankSchemeList.add(mBankNameArray[i])
                            }
                            setBanksList(mBankSchemeList)
                        }
                        else -> {
                            // A non-zero status shows the server message. The arrays and adapter
                            // stay as they were.
                            binding.pbBank.visibility = View.GONE
                            binding.etBankSpinner.isEnabled = true
                            Toast.makeText(
                                mActivity, jsonObject
                                    .optString("message"), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                binding.pbBank.visibility = View.GONE
                binding.etBankSpinner.isEnabled = true
                if (it.networkResponse != null && it.networkResponse.data != null) {
                    val volleyError =
                        VolleyError(it.networkResponse.data.toString(Charsets.UTF_8))
                    try {
                        Toast.makeText(
                            mActivity, volleyError.message.toString(), Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (it is NoConnectionError) {
                    Toast.makeText(
                        mActivity, resources
                            .getString(R.string.no_internet), Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        // Same policy as in callBankDetailApi: a single attempt, with the session-expired dialog
        // on an HTTP 401.
        request.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentRetryCount(): Int = 50000

            override fun getCurrentTimeout(): Int = 50000

            override fun retry(error: VolleyError) {
                if(error.networkResponse?.statusCode == 401){
                    (activity!!.application as AppApplication).showCommonDailog(activity!!,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")
                }
                throw error
            }
        })
        mActivity?.let { requestQueue(it).add(request) }
    }

    /**
     * Watches the IFSC field. Each edit that leaves exactly 11 characters starts a detail lookup.
     * Any other length hides the bank card, so stale branch data is not shown for a partial code.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Text set from code counts too, so a prefilled 11-character IFSC from the bundle
            // triggers a lookup as soon as getDataFromBundle sets it.
            if (binding.etIfsCode.text.toString().length == 11) {
                callBankDetailApi(binding.etIfsCode.text.toString())
            } else {
                binding.contentBankDetail.root.visibility = View.GONE
            }
        }
    }
}
