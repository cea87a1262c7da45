/*
 * Runs the first onboarding step for an exchange account. The fragment collects PAN, name, date of
 * birth, gender, email and mobile, and for broker logins also ARN, tax status, process mode and
 * minor/guardian details. When the view is created it wires listeners, prefills fields from the
 * JSON passed in the "result" argument, fills the relation spinners and, for a "broker" login
 * type, fetches the ARN list over Volley. Typing a PAN of ten or more characters starts a KYC
 * check that sets mKycStatus and may lock the name field. Next validates the form, builds a JSON
 * payload and passes it with mKycStatus to the host activity's callCreateIiNStepApi.
 */
package lorvabex.broker.nseOnborading

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep1PankycBrokerNseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Step1PanKycBrokerNse : Fragment() {

    private lateinit var binding: FragStep1PankycBrokerNseBinding
    /**
     * True while the tax status spinner is on its second entry. It switches the PAN, name and DOB
     * fields to guardian meaning, turns on the minor name and minor DOB validators, and changes
     * the submitted keys.
     */
    var isMinorVisible = false
    var mSession: AppSession? = null
    private var mJSONObject: JSONObject? = null
    private var mBundle: Bundle? = null
    private var mActivity: BrokerNseOnBoardingActivity? = null
    private var mContext: Context? = null
    /**
     * Read from the bundle's "appid" key. optString makes it empty when the key is missing.
     */
    private var mAppId = ""
    private var mStepNoToProceed = 0
    private var mPanNo = ""
    /**
     * The "Kyc_Status" value from the last successful PAN check, or empty if none has answered. It
     * is forwarded unchanged on submit, and "0" or "-1" pick the label shown under the PAN field.
     */
    private var mKycStatus = ""
    /**
     * Starts as "M" so a submit with no gender radio touched still sends a value. The gender
     * listener flips it between "M" and "F".
     */
    private var mGender = "M"
    /**
     * Holds the ARN objects in server order, one per spinner entry after the "Select ARN"
     * placeholder, so spinner position p maps to index p - 1 here.
     */
    var mJsonARNList = ArrayList<JSONObject>()
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    /**
     * The display format for both date fields. The picker writes dates in this pattern, and submit
     * parses them back with it before reformatting to yyyy-MM-dd.
     */
    val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Chooses which payload shape Next builds. It is set again on every onViewCreated from the
     * session's login state.
     */
    private var isBroker = true
    /**
     * Only a BrokerNseOnBoardingActivity host fills mActivity, mContext, mSession and the
     * listener. Later code dereferences mSession and mActivity with !!, so the fragment depends on
     * being attached to that activity type.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerNseOnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(context)
            onFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        onFragmentChangeListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.frag_step1_pankyc_broker_nse,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered before the bundle prefill. Setting a PAN from the bundle
        // therefore fires mPanTextWatcher, which hides Next and, for 10+ characters with session
        // stepNo 0, starts a KYC check straight away.
        setListeners()
        getDataFromBundle()
        setPhoneRelation()
        setEmailRelation()
        setGaurdianRelation()
        setProcessRelation()
        // Only a logged-in session whose loginType is exactly "broker" gets the ARN spinner, tax
        // status spinner and process mode row. Any other state hides them and submits fixed
        // individual values.
        if (mSession!!.hasLoging) {
            if (mSession!!.loginType == "broker") {
            isBroker = true
                getArnList()
                setTaxStatusList()
                binding.llBrokerView.visibility = View.VISIBLE
                binding.llProcessMode.visibility = View.VISIBLE
            } else {
            isBroker = false
                binding.llBrokerView.visibility = View.GONE
                binding.llProcessMode.visibility = View.GONE
            }
        } else {
            isBroker = false
            binding.llBrokerView.visibility = View.GONE
            binding.llProcessMode.visibility = View.GONE
        }
    }

    /**
     * A missing, empty or literal "null" "result" argument becomes an empty JSONObject, so every
     * opt lookup below falls back to "" or 0. A non-empty string that is not valid JSON makes the
     * JSONObject constructor throw here. With no arguments at all, nothing is prefilled.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        if (mBundle != null) {
            val result = mBundle!!.getString("result")
            if (result.isNullOrEmpty() || result.equals("null", ignoreCase = true)) {
            mJSONObject = JSONObject()
            } else {
                mJSONObject = JSONObject(result)
            }
            mAppId = mJSONObject!!.optString("appid")
            mStepNoToProceed = mJSONObject!!.optInt("stepNo")
            initiateUiSetup(mJSONObject!!)
        }
    }

    /**
     * Each field treats both an empty value and the literal text "null" as absent. The name
     * prefers "investorName" over "name", the PAN prefers "pan" over "firstHolderPAN", and the
     * mobile prefers "mobileNo" over "mobile". Fields with no usable value keep their current
     * text.
     */
    private fun initiateUiSetup(mJsonViewData: JSONObject) {
        if (TextUtils.isEmpty(mJsonViewData.optString("investorName")) || mJsonViewData.optString(
                "investorName"
            ).equals("null", ignoreCase = true)
        ) {
            if (!TextUtils.isEmpty(mJsonViewData.optString("name")) && !mJsonViewData.optString("name")
                    .equals("null", ignoreCase = true)
            ) {
            binding.etName.setText(mJsonViewData.optString("name"))
            }
        } else {
            binding.etName.setText(mJsonViewData.optString("investorName"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("email")) && !mJsonViewData.optString("email")
                .equals("null", ignoreCase = true)
        ) {
            binding.etEmail.setText(mJsonViewData.optString("email"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("pan")) && !mJsonViewData.optString("pan")
                .equals("null", ignoreCase = true)
        ) {
            binding.etPan.setText(mJsonViewData.optString("pan"))
        } else if (!TextUtils.isEmpty(mJsonViewData.optString("firstHolderPAN")) && !mJsonViewData.optString(
                "firstHolderPAN"
            ).equals("null", ignoreCase = true)
        ) {
            binding.etPan.setText(mJsonViewData.optString("firstHolderPAN"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("mobileNo")) && !mJsonViewData.optString(
                "mobileNo"
            ).equals("null", ignoreCase = true)
        ) {
            val mobileNo = mJsonViewData.optString("mobileNo")
            // Strips the "+91" prefix so the field holds only the local number. For example, "+91"
            // followed by ten digits leaves those ten digits, which also passes the 10-character
            // mobile check.
            if (mobileNo.contains("+91")) {
                binding.etMobile.setText(mobileNo.replace("+91", ""))
            } else {
                binding.etMobile.setText(mJsonViewData.optString("mobileNo"))

            }
        } else {
            if (!TextUtils.isEmpty(mJsonViewData.optString("mobile")) && !mJsonViewData.optString(
                    "mobile"
                ).equals("null", ignoreCase = true)
            ) {
                val mobileNo = mJsonViewData.optString("mobile")
                if (mobileNo.contains("+91")) {
                    binding.etMobile.setText(mobileNo.replace("+91", ""))
                } else {
                    binding.etMobile.setText(mJsonViewData.optString("mobile"))

                }
            }
        }
    }

    private fun setListeners() {
        binding.rgChooseGender.setOnCheckedChangeListener(onCheckedChangeListener)
        binding.etPan.addTextChangedListener(mPanTextWatcher)
        binding.etDob.setOnClickListener { v ->
            popDatePickerDialog(
                false
            )
        }
        binding.etMinorDob.setOnClickListener { v -> popDatePickerDialog(true) }
        binding.rgChooseGender.setOnCheckedChangeListener(onCheckedChangeListener)
        // Nothing is sent unless every validator passes. The submit then builds a fresh payload
        // with "stepNo" 1 on each click.
        binding.btnNextPan.setOnClickListener {
            if (this.isValidViews()) {
                // Converts the picker's dd-MM-yyyy text to yyyy-MM-dd; for example "05-03-1990"
                // becomes "1990-03-05". parse would throw on text in any other pattern, but the
                // picker only writes this one.
                val dobString = binding.etDob.text.toString()
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputDate = simpleDateFormat.parse(dobString)
                val dobNew = inputFormat.format(outputDate)
                // Utils.email_mobile_relation supplies the spinner labels and
                // Utils.email_mobile_relation_code the values sent. The two are indexed by the
                // same spinner position, so they must stay the same length and order.
                val emailCode = Utils.email_mobile_relation_code
                var emailRelation = emailCode[binding.spEmailRelation.selectedItemPosition]
                val mobileCode = Utils.email_mobile_relation_code
                var mobileRelation = mobileCode[binding.spPhoneRelation.selectedItemPosition]
                val mJsonDataToUpdate = JSONObject()
                mJsonDataToUpdate.put("stepNo", 1)
                var taxDescription = ""
                var taxCode=""
                var arnCode=""
                if (isBroker) {
                    val guardianCode = Utils.guardian_relation_code
                    var guardianRelation =
                        guardianCode[binding.spGaurdianRelation.selectedItemPosition]
                    val processCode = Utils.process_mode_code
                    val processMode = processCode[binding.spProcessModeRelation.selectedItemPosition]
                    // Tax spinner position 0 sends "01"/"Individual". Any other position, which
                    // with the two-entry list means position 1, sends "02"/"On Behalf of Minor".
                    if (binding.spTaxStatus.selectedItemPosition == 0) {
                        taxCode = "01"
                        taxDescription = "Individual"
                    } else {
                        taxCode = "02"
                        taxDescription = "On Behalf of Minor"
                    }
                    // Position 0 is the "Select ARN" placeholder, so it leaves arnCode empty.
                    // Position 2, for example, reads mJsonARNList[1].
                    if (binding.spArn.selectedItemPosition > 0) {
                        arnCode =
                            mJsonARNList[binding.spArn.selectedItemPosition - 1].optString("arnid")
                    }
                    mJsonDataToUpdate.put("taxStatusCode", taxCode)
                    mJsonDataToUpdate.put("taxStatusDescription", taxDescription)
                    mJsonDataToUpdate.put("arnid", arnCode)
                    mJsonDataToUpdate.put("processMode", processMode)
                    val mComponentForLoader = JSONObject()
                    mComponentForLoader.put("componentName", "createProfile")
                    mJsonDataToUpdate.put("componentForLoader", mComponentForLoader)
                    // In minor mode the main PAN, name and DOB fields hold the guardian's details
                    // and go under guardian keys. "investorName" and "dob" then come from the
                    // minor fields, which are parsed from dd-MM-yyyy the same way.
                    if (isMinorVisible) {
                        mJsonDataToUpdate.put("guardianPAN", binding.etPan.text.toString())
                        mJsonDataToUpdate.put("guardianName", binding.etName.text.toString())
                        mJsonDataToUpdate.put("guardianDob", dobNew)
                        mJsonDataToUpdate.put("investorName", binding.etMinorName.text.toString())
                        val minorDobString = binding.etMinorDob.text.toString()
                        val minorOutputDate = simpleDateFormat.parse(minorDobString)
                        val minorDobNew = inputFormat.format(minorOutputDate)
                        mJsonDataToUpdate.put("dob", minorDobNew)
                        mJsonDataToUpdate.put("guardianRelation", guardianRelation)
                    } else {
                        mJsonDataToUpdate.put("firstHolderPAN", binding.etPan.text.toString())
                        mJsonDataToUpdate.put("investorName", binding.etName.text.toString())
                        mJsonDataToUpdate.put("dob", dobNew)
                    }
                } else {
                    // Non-broker submissions always send tax status "01"/"Individual", "D" as
                    // process mode, and the main fields as the first holder. No ARN or guardian
                    // keys are added.
                    mJsonDataToUpdate.put("taxStatusCode", "01")
                    mJsonDataToUpdate.put("taxStatusDescription", "Individual")
                    mJsonDataToUpdate.put("firstHolderPAN", binding.etPan.text.toString())
                    mJsonDataToUpdate.put("investorName", binding.etName.text.toString())
                    mJsonDataToUpdate.put("dob", dobNew)
                    mJsonDataToUpdate.put("processMode", "D")
                }
                // The "+91" prefix is removed again in case it was typed by hand after the
                // prefill.
                mJsonDataToUpdate.put(
                    "mobileNo",
                    binding.etMobile.text.toString().replace("+91", "")
                )
                mJsonDataToUpdate.put("email", binding.etEmail.text.toString())
                mJsonDataToUpdate.put("gender", mGender)
                mJsonDataToUpdate.put("mobileRelation", mobileRelation)
                mJsonDataToUpdate.put("emailRelation", emailRelation)
                mActivity?.callCreateIiNStepApi(mKycStatus, mJsonDataToUpdate)
            }
        }
    }

    /**
     * clearErrorMessage runs first, then the checks run in a fixed order and stop at the first
     * failure, so only one field error shows per attempt. The ARN check comes first, ahead of the
     * PAN and personal-detail checks.
     */
    private fun isValidViews(): Boolean {
        clearErrorMessage()
        if (!isValidArn) return false
        if (!isValidMinorName) return false
        if (!isValidMinorDOB) return false
        if (!isValidPan) return false
        if (!isValidName) return false
        if (!isValidDOB) return false
        if (!isValidMail) return false
        if (!isValidMobile) return false
        return true
    }

    private val isValidArn: Boolean
        get() {
            // Position 0 is the "Select ARN" placeholder that setArnList puts in front of the
            // server list.
            if (binding.spArn.selectedItemPosition == 0) {
                binding.tvErrorArn.text = resources.getString(R.string.new_purchase_text_select_arn)
                binding.tvErrorArn.visibility = View.VISIBLE
                return false
            }
            return true
        }

    private val isValidPan: Boolean
        get() {
            // Only emptiness and a minimum of 10 characters are checked here. The error goes to
            // the tvErrorPan text view, which clearErrorMessage does not reset.
            if (TextUtils.isEmpty(binding.etPan.text.toString())) {
                binding.tvErrorPan.text = resources.getString(R.string.person_details_error_pan)
                binding.tvErrorPan.visibility = View.VISIBLE
                return false
            } else if (binding.etPan.text.toString().length < 10) {
                binding.tvErrorPan.text =
                    resources.getString(R.string.person_details_error_pan_invalid)
                binding.tvErrorPan.visibility = View.VISIBLE
                return false
            }
            return true
        }

    private val isValidName: Boolean
        get() {
            if (TextUtils.isEmpty(binding.etName.text.toString())) {
                binding.tilNameError.error =
                    resources.getString(R.string.person_details_error_name)
                binding.tilNameError.isErrorEnabled = true
                return false
            }
            return true
        }
    private val isValidMobile: Boolean
        get() {
            if (TextUtils.isEmpty(binding.etMobile.text.toString())) {
                binding.tilPhoneError.error =
                    resources.getString(R.string.person_details_error_mobile)
                binding.tilPhoneError.isErrorEnabled = true
                return false
            } else if (binding.etMobile.text.toString().length < 10) {
                binding.tilPhoneError.error =
                    resources.getString(R.string.person_details_error_mobile_invalid)
                binding.tilPhoneError.isErrorEnabled = true
                return false
            }
            return true
        }
    private val isValidMail: Boolean
        get() {
            if (TextUtils.isEmpty(binding.etEmail.text.toString())) {
                binding.tilEmailError.error =
                    resources.getString(R.string.person_details_error_email)
                binding.tilEmailError.isErrorEnabled = true
                return false
            } else if (!Patterns.EMAIL_ADDRESS.matcher(binding.etEmail.text.toString()).matches()) {
                binding.tilEmailError.error =
                    getResources().getString(R.string.person_details_error_email_invalid)
                binding.tilEmailError.isErrorEnabled = true
                return false
            }
            return true
        }
    /**
     * Only checks that a date was picked. Its format comes from the picker writing
     * simpleDateFormat.
     */
    private val isValidDOB: Boolean
        get() {
            val isEmpty = TextUtils.isEmpty(binding.etDob.text.toString())
            if (isEmpty) {
                clearErrorMessage()
                binding.tilDobError.error =
                    resources.getString(R.string.personal_form_error_invalid_date)
                binding.tilDobError.isErrorEnabled = true
                return false
            }
            return true
        }
    private val isValidMinorName: Boolean
        get() {
            // Skipped entirely unless the tax status spinner is in minor mode.
            if (!isMinorVisible) return true
            if (TextUtils.isEmpty(binding.etMinorName.text.toString())) {
                clearErrorMessage()
                binding.tilMinonrNameError.error = resources.getString(R.string.person_details_error_name)
                binding.tilMinonrNameError.isErrorEnabled = true
                return false
            }
            return true
        }
    private val isValidMinorDOB: Boolean
        get() {
            // Like the minor name check, this applies only in minor mode, and only emptiness is
            // tested.
            if (!isMinorVisible) return true
            if (TextUtils.isEmpty(binding.etMinorDob.text.toString())) {
                clearErrorMessage()
                binding.tilMinorDobError.error = resources.getString(R.string.personal_form_error_invalid_date)
                binding.tilMinorDobError.isErrorEnabled = true
                return false
            }
            return true
        }

    private val mPanTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
            // Every keystroke hides Next. It becomes visible again when verification answers or
            // fails, so Next stays hidden until verification runs.
            binding.btnNextPan.visibility = View.GONE
        }

        override fun afterTextChanged(s: Editable) {
            // Fires once the field holds ten or more characters and only while the session's
            // stepNo is 0. Each further edit at that length sends another check.
            if (binding.etPan.text.toString().length > 9) {
                if (mSession?.stepNo == 0) callVerifyPanApi(s.toString())
            }
        }
    }
    /**
     * Opens a date picker preset to today. For the adult DOB, the latest selectable date is today
     * minus 18 years. For the minor DOB, the range runs from 18 years ago, less one second, up to
     * now.
     */
    private fun popDatePickerDialog(isMinor: Boolean) {
        val myCalendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                if (isMinor) {
                    binding.etMinorDob.setText(simpleDateFormat.format(myCalendar.time))
                } else {
                    binding.etDob.setText(simpleDateFormat.format(myCalendar.time))
                }
            },
            myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]
        )
        if (isMinor) {
            // The calendar is shifted only after the dialog has been built, so the preset date
            // stays today while the limits use the shifted time. The date-set callback overwrites
            // year, month and day, so the shift does not leak into the chosen date.
            myCalendar.add(Calendar.YEAR, -18)
            datePickerDialog.datePicker.minDate = myCalendar.timeInMillis - 1000
            datePickerDialog.datePicker.maxDate = Date().time
        } else {
            myCalendar.add(Calendar.YEAR, -18)
            datePickerDialog.datePicker.maxDate = myCalendar.timeInMillis
        }
        datePickerDialog.show()
    }

    /**
     * Resets only the TextInputLayout errors. The tvErrorArn and tvErrorPan text views keep their
     * text and visibility.
     */
    private fun clearErrorMessage() {
        binding.tilMinonrNameError.isErrorEnabled = false
        binding.tilNameError.isErrorEnabled = false
        binding.tilDobError.isErrorEnabled = false
        binding.tilMinorDobError.isErrorEnabled = false
        binding.tilEmailError.isErrorEnabled = false
        binding.tilPanError.isErrorEnabled = false
        binding.tilPhoneError.isErrorEnabled = false
    }

    /**
     * Shows the PAN progress bar and disables the PAN field while it is on screen. Next stays
     * hidden until either listener restores it. The body carries the PAN as a JSON array under
     * "panNo", plus the selected user object as a string. Both listeners re-enable the PAN field
     * and show Next again.
     */
    private fun callVerifyPanApi(mPan: String) {
        binding.pbPan.visibility = View.VISIBLE
        binding.etPan.isEnabled = !binding.pbPan.isShown
        binding.btnNextPan.visibility = View.GONE
        val mURL = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath +
                Config.POST_CHECK_PAN_KYC_API
        // The single PAN is put in a set and passed through Utils.convert, and each returned
        // element is appended to the array.
        val hashSet = HashSet<String?>()
        hashSet.add(mPan)
        val convert = Utils.convert(hashSet)
        val jSONArray = JSONArray()
        for (str in convert) {
            jSONArray.put(str)
        }
        val mJSONObject = JSONObject()
        mJSONObject.putOpt("panNo", jSONArray)
        mJSONObject.put("selectedUser",Utils.getSelectedUserObject(mSession).toString())
        val mResponseListener = Response.Listener<JSONObject?> { response ->
            binding.pbPan.visibility = View.GONE
            binding.etPan.isEnabled = true
            binding.btnNextPan.visibility = View.VISIBLE
            try {
                // Status 0 means the check answered. The first element of result.data supplies
                // panNo, Kyc_Status and, when it is non-empty and not "null", AppName as the name.
                // If result is missing or data is empty, mKycStatus keeps its previous value.
                if (response!!.optInt("status") == 0) {
                    val jSONObject = response.optJSONObject("result")
                    var mJsonArrayResponse = JSONArray()
                    if (jSONObject != null) {
                        mJsonArrayResponse = jSONObject.optJSONArray("data")
                    }
                    if (mJsonArrayResponse.length() > 0) {
                        val mJSONObjectResponse =
                            mJsonArrayResponse[0] as JSONObject
                        mPanNo = mJSONObjectResponse.optString("panNo")
                        mKycStatus = mJSONObjectResponse.optString("Kyc_Status")
                        if (mJSONObjectResponse.has("AppName") && !TextUtils.isEmpty(
                                mJSONObjectResponse.optString(
                                    "AppName"
                                )
                            ) && !mJSONObjectResponse.optString("AppName").equals("null", ignoreCase = true)
                        ) {
                            binding.etName.setText(mJSONObjectResponse.optString("AppName"))
                        }
                    }
                    // "0" shows a green verified label and locks the name field to the server's
                    // name. "-1" shows a red label and unlocks it. Any other status leaves the
                    // label and the field unchanged.
                    if (mKycStatus == "0") {
                        binding.tvErrorPan.visibility = View.VISIBLE
                        binding.tvErrorPan.text = "KYC Verified"
                        binding.tvErrorPan.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.green
                            )
                        )
                        binding.etName.isEnabled = false
                    } else if (mKycStatus == "-1") {
                        binding.tvErrorPan.visibility = View.VISIBLE
                        binding.tvErrorPan.text = "KYC Not Verified"
                        binding.tvErrorPan.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.red
                            )
                        )
                        binding.etName.isEnabled = true
                    }
                } else {
                    binding.pbPan.visibility = View.GONE
                    binding.etPan.isEnabled = true
                    Toast.makeText(mActivity, response.optString("message"), Toast.LENGTH_LONG)
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val error = Response.ErrorListener { error ->
            binding.pbPan.visibility = View.GONE
            binding.etPan.isEnabled = true
            binding.btnNextPan.visibility = View.VISIBLE
            // An error with a body expects JSON and shows its "error" field. A JSONException from
            // a non-JSON body is only logged. NoConnectionError shows the no-internet string, and
            // any other error is silent.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    if (volleyError.message != null) {
                        Toast.makeText(
                            mActivity,
                            JSONObject(volleyError.message!!).optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        val volleyWebService2 = VerifyPanRequest(
            mURL, mJSONObject, this,
            mResponseListener,
            error
        )
        // Volley calls retry after a failure. This policy shows a session-expired dialog on HTTP
        // 401, then always rethrows, so the request is never resent and the error reaches the
        // error listener. The timeout is 50000 ms.
        volleyWebService2.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse != null && error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step1PanKycBrokerNse.activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }
        }
        val requestQueue = AppApplication.requestQueue(mActivity!!)
        requestQueue.add(volleyWebService2)
    }

    /**
     * Position 1 switches the form to minor mode by showing llMinor and relabelling the PAN, DOB
     * and name hints for the guardian. Position 0 restores the individual labels. isMinorVisible
     * drives both validation and the submitted keys.
     */
    private fun setTaxStatusList() {
        val spinnerArrayList: MutableList<String> = ArrayList()
        spinnerArrayList.add("Individual")
        spinnerArrayList.add("On Behalf Of Minor")
        val customSpinnerAdapter = ArrayAdapter(
            mActivity!!, R.layout.spinner_view,
            spinnerArrayList
        )
        customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.spTaxStatus.adapter = customSpinnerAdapter
        binding.spTaxStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The spinner's current selection is read rather than the callback's position
                // argument. They are the same value inside onItemSelected.
                if (binding.spTaxStatus.selectedItemPosition == 1) {
                    isMinorVisible = true
                    binding.llMinor.visibility = View.VISIBLE
                    binding.tilPanError.hint = "Guardian PAN"
                    binding.tilDobError.hint = "Guardian Date of Birth"
                    binding.tilNameError.hint = "Guardian Name as per KYC / PAN"
                } else {
                    isMinorVisible = false
                    binding.llMinor.visibility = View.GONE
                    binding.tilPanError.hint = "PAN"
                    binding.tilDobError.hint = "Date of Birth"
                    binding.tilNameError.hint = "Name as per KYC / PAN"
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    /**
     * The query text "exchange=1" is appended straight after the configured path. URLDecoder then
     * turns any percent escapes into literal characters and any '+' into a space before the
     * request is sent.
     */
    private fun getArnList() {
        val mJSONObject = JSONObject()
        var mURL = ("https://" + mSession!!.userBrokerDomain
                + mSession!!.hostingPath + Config.GET_ARN_LIST_FOR_BROKER_NSE + "exchange=1")
        mURL = URLDecoder.decode(mURL, "UTF-8")
        val mResponseListener = Response.Listener<String?> { response ->
            mJsonARNList = ArrayList()
            val spinnerArrayList: MutableList<String> = ArrayList()
            try {
                val mJSONObject = JSONObject(response)
                if (mJSONObject.optInt("status") == 0) {
                    val mPagination = mJSONObject.optJSONObject("result")
                    val mJsonArrayResponse = mPagination.optJSONArray("data")
                    for (i in 0 until mJsonArrayResponse.length()) {
                        val mJSONObjectResponse =
                            mJsonArrayResponse.getJSONObject(i)
                        spinnerArrayList.add(mJSONObjectResponse.optString("arnNo"))
                        mJsonARNList.add(mJSONObjectResponse)
                    }
                } else if (mJSONObject.optInt("status") == -1) {
                    Toast.makeText(
                        mActivity,
                        mJSONObject.optString("message"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
            } finally {
                // The spinner adapter is installed only when at least one ARN came back. With an
                // empty list the ARN spinner keeps no entries.
                if (mJsonARNList.size > 0) {
                    setArnList(spinnerArrayList)
                }
            }
        }
        val error = Response.ErrorListener { error ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    val mJSONObject = JSONObject(volleyError.message!!)
                    Toast.makeText(
                        activity,
                        mJSONObject.optString("error"),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    activity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                error.localizedMessage
            }
        }
        val volleyWebService2 =
            ArnListRequest(mURL, this, mResponseListener, error)
        // Same policy as the PAN check: a 401 raises the session-expired dialog, and rethrowing
        // ends the request without a retry.
        volleyWebService2.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse != null && error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step1PanKycBrokerNse.activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }
        }
        val requestQueue = AppApplication.requestQueue(requireActivity())
        requestQueue.add(volleyWebService2)
    }

    private fun setArnList(spinnerArrayList: MutableList<String>) {
        try {
            // Inserting the placeholder at index 0 shifts every ARN label by one, which is why
            // submit subtracts 1 and the validator rejects position 0.
            spinnerArrayList.add(0, "Select ARN")
            val customSpinnerAdapter = ArrayAdapter(
                mActivity!!, R.layout.spinner_view,
                spinnerArrayList
            )
            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spArn.adapter = customSpinnerAdapter
            binding.spArn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Any selection hides the "select ARN" error left by a failed validation,
                    // including reselecting the placeholder.
                    binding.tvErrorArn.visibility = View.GONE
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Labels come from Utils.email_mobile_relation. Submit reads the parallel
     * Utils.email_mobile_relation_code list by the same position.
     */
    private fun setEmailRelation() {
        try {
            val customSpinnerAdapter = ArrayAdapter(
                mActivity!!, R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spEmailRelation.adapter = customSpinnerAdapter
            binding.spEmailRelation.onItemSelectedListener = EmailRelationItemSelectedListener()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Uses the same label list as the email spinner, and submit maps it through the same code
     * list.
     */
    private fun setPhoneRelation() {
        try {
            val customSpinnerAdapter = ArrayAdapter(
                mActivity!!, R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spPhoneRelation.adapter = customSpinnerAdapter
            binding.spPhoneRelation.onItemSelectedListener = PhoneRelationItemSelectedListener()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Submit maps this spinner's position through Utils.guardian_relation_code, but only in broker
     * minor mode.
     */
    private fun setGaurdianRelation() {
        try {
            val customSpinnerAdapter = ArrayAdapter(
                mActivity!!, R.layout.spinner_view,
                Utils.guardian_relation
            )
            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spGaurdianRelation.adapter = customSpinnerAdapter
            binding.spGaurdianRelation.onItemSelectedListener = GuardianRelationItemSelectedListener()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Submit maps this spinner's position through Utils.process_mode_code for broker logins.
     * Non-broker submissions ignore it and send "D".
     */
    private fun setProcessRelation() {
        try {
            val customSpinnerAdapter = ArrayAdapter(
                mActivity!!, R.layout.spinner_view,
                Utils.process_mode
            )
            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spProcessModeRelation.adapter = customSpinnerAdapter
            binding.spProcessModeRelation.onItemSelectedListener = ProcessRelationItemSelectedListener()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The checked id is looked up in the activity's view tree, and its index in the radio group
     * decides the gender. Index 0 means male: it highlights rbMale, greys rbFemale and sets "M".
     * Index 1 does the reverse and sets "F". Any other index changes nothing.
     */
    private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { radioGroup, i ->
        val index = binding.rgChooseGender.indexOfChild(requireActivity().findViewById(i))
        if (index == 0) {
            binding.rbFemale.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorGrey_500
                )
            )
            binding.rbMale.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
            mGender = "M"
        } else if (index == 1) {
            binding.rbFemale.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
            binding.rbMale.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorGrey_500
                )
            )
            mGender = "F"
        }
    }
}
