/*
 * Runs the second onboarding step: it collects the investor's address and, for a logged-in broker,
 * a holding type plus two joint holders' names, PANs, dates of birth and contact relations, then
 * passes the result to the host activity. onAttach stores the host and session, and onViewCreated
 * prefills the form from the host's temporary JSON and attaches the text watchers. Reaching six
 * pincode characters starts a lookup that fills and locks city, state and country and stores
 * stateCode. A PAN of ten or more characters starts a KYC lookup that can fill and lock the
 * holder's name. On Next, proceed validates the fields in order and proceedWithData builds the
 * step-two JSON and hands it to callCreateIinStepTwoApi on the host. Both date pickers share one
 * calendar, both lookups share one lazily built request queue, and mKycStatus is shared by both
 * holders.
 */
package lorvabex.broker.nseOnborading

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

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
import com.quavinex.investpartners.databinding.FragStep2PersonalInfoBrokerNseBinding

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

class Step2PersonalInfoBrokerNse : Fragment() {

    private var mContext: Context? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    private lateinit var binding: FragStep2PersonalInfoBrokerNseBinding
    private var mBrokerNseOnboardActivity: BrokerNseOnBoardingActivity? = null
    /**
     * The host's temporary step JSON, read once in getDataFromBundle; it supplies the prefill
     * values and the tax status code.
     */
    private lateinit var mJsonObject: JSONObject

    private var mStepNoToProceed = 0
    /**
     * Overwritten from the step JSON in getDataFromBundle, where optString gives an empty string
     * for a missing key, so this initial value lasts only until then; it is sent only with broker
     * submissions.
     */
    private var mTaxSTatus = "01"
    private var mAppId = ""
    private var mIInId = ""
    /**
     * Set only by a successful pincode lookup and sent as the state value; it keeps its last value
     * when a later lookup returns no rows, and stays empty if no lookup ever succeeds.
     */
    private var stateCode = ""

    private var countryCode = ""
    /**
     * Y or N after a KYC response whose status is 0 or -1 for that holder; any other status leaves
     * the value as it was.
     */
    private var mJointH1Kyc = ""
    private var mJointH2Kyc = ""
    /**
     * Last Kyc_Status read from a PAN response, copied into mJh1Kyc or mJh2Kyc right after it is
     * set.
     */
    private var mKycStatus = ""

    /**
     * One calendar backs both date pickers and both labels, so either picker opens on the date
     * last chosen in either of them.
     */
    val myCalendar: Calendar = Calendar.getInstance()
    /**
     * Spinner labels and codes, filled from Utils in getDataFromBundle; holding must be set before
     * setHoldingList builds its adapter.
     */
    private lateinit var holding: Array<String>
    private lateinit var holdingCode: Array<String>
    /**
     * SI, JO or AS, set by the holding spinner from its label text; it stays empty until the
     * spinner reports a selection, and SI skips all joint-holder validation and fields.
     */
    private var mSelectedHoldingCode = ""
    /**
     * Set in onAttach and dereferenced with !! in onViewCreated and in the request URLs.
     */
    var mSession: AppSession? = null

    private var mJh1Kyc: String = ""
    private var mJh2Kyc: String = ""

    private var mStateNameArray: Array<String>? = null
    private var mStateCodeArray: Array<String>? = null

    /**
     * True only for a logged-in session whose loginType is broker; decides whether holding and
     * joint-holder data are validated and sent.
     */
    private var isBroker: Boolean = true

    private var mRequestQueue: RequestQueue? = null

    /**
     * Builds the queue on first use from the host's application context, so onAttach must already
     * have stored the host; later calls reuse the same queue for both lookups.
     */
    private fun getRequestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mBrokerNseOnboardActivity!!.applicationContext)
        }
        return mRequestQueue!!
    }

    /**
     * Stops the queue's dispatchers and drops the reference, so a later getRequestQueue call would
     * build a fresh queue.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Fields are filled only when the host is BrokerNseOnBoardingActivity; with any other host
     * they stay null, and the many !! dereferences below assume this host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerNseOnBoardingActivity) {
            mBrokerNseOnboardActivity = context
            mContext = context
            mSession = AppSession.getInstance(mBrokerNseOnboardActivity)
            // The host must also implement OnFragmentChangeListener, or this cast throws.
            onFragmentChangeListener = mBrokerNseOnboardActivity as OnFragmentChangeListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so every watcher, listener and request callback below relies on
        // this inflation having run.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.frag_step2_personal_info_broker_nse, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnNextPersonal.setOnClickListener {
            proceed()
        }

        // The pincode watcher is attached before getDataFromBundle prefills the form, so a saved
        // six-digit pincode set there fires the lookup that fills the state and stateCode.
        binding.etPin.addTextChangedListener(mPinTextWatcher)

        // Must run before brokerExtraView, which builds the holding spinner from the arrays set
        // here.
        getDataFromBundle()

        // Only a logged-in broker gets the holding block and joint-holder inputs; every other case
        // hides it and later submits a single holding.
        if (mSession!!.hasLoging) {
            if (mSession!!.loginType == "broker") {
                isBroker = true
                brokerExtraView()
            } else {
                isBroker = false
                binding.llHolding.visibility = View.GONE
            }
        } else {
            isBroker = false
            binding.llHolding.visibility = View.GONE
        }


    }

    private fun getDataFromBundle() {
        // All values come from the host activity rather than fragment arguments, so the host must
        // have them filled before this view is created.
        mJsonObject = mBrokerNseOnboardActivity!!.mJsonTempObject

        mIInId = mBrokerNseOnboardActivity!!.mIInid

        mAppId = mBrokerNseOnboardActivity!!.mAppId

        // optInt and optString give 0 and an empty string for missing keys, so absent data does
        // not throw here.
        mStepNoToProceed = mJsonObject.optInt("stepNo")

        mTaxSTatus = mJsonObject.optString("taxStatusCode")

        holding = Utils.holding_name_broker
        holdingCode = Utils.holding_code_broker

        // Prefills address, pincode and city; setting the pincode text runs mPinTextWatcher.
        initiateUiDataViaBundle(mJsonObject)

    }

    /**
     * Wires the broker-only widgets: four relation spinners, the holding spinner, both date
     * pickers and the PAN watchers that start KYC lookups.
     */
    private fun brokerExtraView() {
        binding.llHolding.visibility = View.VISIBLE

        setPhoneRelationJoin1()
        setEmailRelationjoin1()
        setPhoneRelationJoin2()
        setEmailRelationjoin2()

        setHoldingList()

        binding.etJh1Dob.addTextChangedListener(mDateTextWatcher)
        // The picker opens on myCalendar's current date; choosing a date runs date, which writes
        // myCalendar and the label, and the label change runs mDateTextWatcher.
        binding.etJh1Dob.setOnClickListener {
            if (mBrokerNseOnboardActivity != null) {
                DatePickerDialog(
                    mBrokerNseOnboardActivity as Context,
                    date,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
        }
        binding.etJh2Dob.addTextChangedListener(mDateTextWatcher2)
        // Same flow for the second holder through date2 and mDateTextWatcher2, still on the shared
        // calendar.
        binding.etJh2Dob.setOnClickListener {
            if (mBrokerNseOnboardActivity != null) {
                DatePickerDialog(
                    mBrokerNseOnboardActivity as Context,
                    date2,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
        }

        // Each PAN field starts its own KYC lookup once it holds 10 or more characters.
        binding.etPan.addTextChangedListener(mPanTextJh1Watcher)
        binding.etPan2.addTextChangedListener(mPanTextJh2Watcher)
    }


    private fun proceed() {
        clearErrorMessage()
        if (binding.etAddressLine1.text.toString() == "") {
            binding.tilAddressLine1Error.isErrorEnabled = true
            binding.tilAddressLine1Error.error =
                getString(R.string.personal_details_error_empty_address)
        } else if (binding.etPin.text.toString() == "") {
            binding.tilPinError.isErrorEnabled = true
            binding.tilPinError.error = getString(R.string.personal_details_error_empty_pin)
        } else if (binding.etPin.text.toString().length < 6) {
            binding.tilPinError.isErrorEnabled = true
            binding.tilPinError.error = getString(R.string.personal_details_error_invalid_pin)
        } else if (binding.etCity.text.toString() == "") {
            binding.tilCityError.isErrorEnabled = true
            binding.tilCityError.error = getString(R.string.personal_details_error_empty_city)
        } else if (isBroker) {
            // SI submits with no joint-holder checks; JO, AS and a still-empty code all require
            // both holders to validate.
            if (mSelectedHoldingCode == "SI") {
                proceedWithData()
            } else if (isValidJh1Data() && isValidJh2Data()) {
                proceedWithData()
            }
        } else {
            proceedWithData()
        }
    }

    /**
     * Builds the step-two JSON from trimmed field values and hands it to the host's
     * callCreateIinStepTwoApi, which makes the network call; nothing is sent from this fragment
     * itself.
     */
    private fun proceedWithData() {

        val mJsonStepTwo = JSONObject()
        mJsonStepTwo.put("stepNo", 2)

        mJsonStepTwo.put("iinid", mIInId)
        mJsonStepTwo.put("pincode", binding.etPin.text.toString().trim())
        mJsonStepTwo.put("city", binding.etCity.text.toString().trim())

        // The state sent is the code from the pincode lookup, not the state text field, and
        // country is always the literal India.
        mJsonStepTwo.put("state", stateCode)
        mJsonStepTwo.put("country", "India")

        mJsonStepTwo.put("address1", binding.etAddressLine1.text.toString().trim())
        mJsonStepTwo.put("address2", binding.etAddressLine2.text.toString().trim())

        // Broker submissions add the tax status and the holding read from the spinner; non-brokers
        // get a fixed single holding and no tax status.
        if (isBroker) {
            mJsonStepTwo.put("taxStatusCode", mTaxSTatus)
            mJsonStepTwo.put("holdingCode", mSelectedHoldingCode)
            mJsonStepTwo.put("holdingNatureDescription", binding.spHolding.selectedItem.toString())

            if (mSelectedHoldingCode == "SI") {
                mBrokerNseOnboardActivity?.callCreateIinStepTwoApi(mJsonStepTwo)
            } else {

                // The selected position indexes Utils.email_mobile_relation_code, so that array
                // must line up with Utils.email_mobile_relation shown by the spinners: picking the
                // label at index 2 sends the code at index 2.
                val mPhoneRelation1 = Utils.email_mobile_relation_code[binding.spPhoneRelation.selectedItemPosition]
                val mPhoneRelation2 = Utils.email_mobile_relation_code[binding.spPhoneRelation2.selectedItemPosition]
                val mEmailRelation1 = Utils.email_mobile_relation_code[binding.spEmailRelation.selectedItemPosition]
                val mEmailRelation2 = Utils.email_mobile_relation_code[binding.spEmailRelation2.selectedItemPosition]

                mJsonStepTwo.put("JH1Name", binding.etJh1Name.text.toString().trim())
                mJsonStepTwo.put("JH1PANNo", binding.etPan.text.toString().trim())
                mJsonStepTwo.put("jh1Dob", binding.etJh1Dob.text.toString().trim())
                mJsonStepTwo.put("jh1Mobile", binding.etMobile.text.toString().trim())
                mJsonStepTwo.put("jh1Email", binding.etMail.text.toString().trim())
                mJsonStepTwo.put("jh1MobileRelation", mPhoneRelation1)
                mJsonStepTwo.put("jh1EmailRelation", mEmailRelation1)

                mJsonStepTwo.put("JH2Name", binding.etJh2Name.text.toString().trim())

                mJsonStepTwo.put("JH2PANNo", binding.etPan2.text.toString().trim())
                mJsonStepTwo.put("jh2Dob", binding.etJh2Dob.text.toString().trim())
                mJsonStepTwo.put("jh2Mobile", binding.etMobile2.text.toString().trim())
                mJsonStepTwo.put("jh2Email", binding.etMail2.text.toString().trim())
                mJsonStepTwo.put("jh2MobileRelation", mPhoneRelation2)
                mJsonStepTwo.put("jh2EmailRelation", mEmailRelation2)

                // componentForLoader carries only the component name, and selectedUser is sent as
                // an empty object.
                val inv = JSONObject()
                val mSelectionUser = JSONObject()
                inv.put("componentName","investorRegistration")

                mJsonStepTwo.put("componentForLoader", inv)
                mJsonStepTwo.put("selectedUser", mSelectionUser)
                mBrokerNseOnboardActivity?.callCreateIinStepTwoApi(mJsonStepTwo)
            }
        } else {
            mJsonStepTwo.put("holdingCode", "SI")
            mJsonStepTwo.put("holdingNatureDescription", "Single")
            mBrokerNseOnboardActivity?.callCreateIinStepTwoApi(mJsonStepTwo)
        }

    }

    /**
     * Checks name, then PAN, then date of birth, stopping at the first failure so only that
     * field's label is set; the KYC status from the PAN lookup is not consulted.
     */
    private fun isValidJh1Data(): Boolean {
        if (!isValidJh1Name()) {
            return false
        }
        if (!isValidJh1Pan()) {
            return false
        }
        return if (!isValidJh1DOB()) {
            false
        } else true
    }

    /**
     * Same order for the second holder, using its own error labels.
     */
    private fun isValidJh2Data(): Boolean {
        if (!isValidJh2Name()) {
            return false
        }
        if (!isValidJh2Pan()) {
            return false
        }
        return if (!isValidJh2DOB()) {
            false
        } else true
    }

    /**
     * Clears all three first-holder labels, including the PAN label that shows the KYC result, so
     * any edit of the PAN or date field also hides KYC Verified; INVISIBLE keeps the labels' space
     * in the layout.
     */
    private fun clearErrorJh1Message() {
        binding.tvErrorJh1Dob.text = ""
        binding.tvErrorJh1Dob.visibility = View.INVISIBLE
        binding.tvErrorPanJh1.text = ""
        binding.tvErrorPanJh1.visibility = View.INVISIBLE
        binding.tvErrJh1.text = ""
        binding.tvErrJh1.visibility = View.INVISIBLE
    }

    private fun clearErrorJh2Message() {
        binding.tvErrorJh2Dob.text = ""
        binding.tvErrorJh2Dob.visibility = View.INVISIBLE
        binding.tvErrorPan2.text = ""
        binding.tvErrorPan2.visibility = View.INVISIBLE
        binding.tvErrJh2.text = ""
        binding.tvErrJh2.visibility = View.INVISIBLE
    }


    /**
     * Formats the shared calendar as yyyy-MM-dd with Locale.US, so month index 2 becomes 03 and
     * digits stay ASCII; setText then runs mDateTextWatcher, which validates the new value.
     */
    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.etJh1Dob.setText(sdf.format(myCalendar.time))
    }

    /**
     * Same for the second holder's field; its setText runs mDateTextWatcher2.
     */
    private fun updateLabel2() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.etJh2Dob.setText(sdf.format(myCalendar.time))
    }

    /**
     * The picker's monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged and the
     * formatter adds the 1.
     */
    val date2 =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateLabel2()
        }

    /**
     * Both strings are parsed with the same pattern, so they compare at midnight: a birth date
     * before today clears the label, while today or any later day shows it. SimpleDateFormat is
     * lenient by default, so out-of-range parts roll over rather than fail.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val startDate = sdf.parse(mStartDate)
        val endDate = sdf.parse(mEndDate)
        val z = startDate.compareTo(endDate)
        if (z > 0) {
            binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
        } else if (startDate.compareTo(endDate) < 0) {
            binding.tvErrorJh2Dob.text = ""
            binding.tvErrorJh2Dob.visibility = View.INVISIBLE
        } else if (startDate.compareTo(endDate) == 0) {
            binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
        }
    }

    /**
     * First holder's picker callback; writes the shared calendar and refreshes the first label.
     */
    val date =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateLabel()
        }

    /**
     * mKycView picks whose widgets get the result: jh1 for the first holder, any other value for
     * the second. The PAN field is disabled while its progress bar shows and is re-enabled in both
     * listeners.
     */
    private fun callVerifyPanApi(mPan: String, mKycView: String) {
        if (mKycView == "jh1") {
            binding.pbPanJh1.visibility = View.VISIBLE
            binding.etPan.setEnabled(!binding.pbPanJh1.isShown())
        } else {
            binding.pbPanJh2.visibility = View.VISIBLE
            binding.etPan2.setEnabled(!binding.pbPanJh2.isShown())
        }

        // Endpoint built from the session's broker domain and hosting path plus the KYC path.
        val url = "https://${mSession?.userBrokerDomain}${mSession!!.hostingPath}" + Config.POST_CHECK_PAN_KYC_API

        // panNo is sent as a JSON array built from the converted set, which holds just this PAN.
        val panArray: Set<String> =
            HashSet((mutableListOf(mPan))) //no duplicates
        val panArray1 = Utils.convert(panArray)

        val finalPanArray = JSONArray()
        for (i in panArray1) {
            finalPanArray.put(i)
        }

        val object2 = JSONObject()
        object2.putOpt("panNo", finalPanArray)
        // selectedUser is put as the string form of the session's selected-user object, not as a
        // nested JSON object.
        object2.put("selectedUser",Utils.getSelectedUserObject(mSession).toString())

        val jsonObjRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            object2,
            Response.Listener { response ->
                if (mKycView == "jh1") {
                    binding.pbPanJh1.visibility = View.GONE
                    binding.etPan.setEnabled(true)
                } else {
                    binding.pbPanJh2.visibility = View.GONE
                    binding.etPan2.setEnabled(true)
                }
                try {
                    // Status 0 is the only case that reads result.data; any other status toasts
                    // the server message.
                    if (response.optInt("status") == 0) {
                        val result = response.optJSONObject("result")
                        mKycStatus = ""
                        var respArray = JSONArray()
                        if (result != null) {
                            respArray = result.optJSONArray("data")
                        }
                        if (respArray.length() > 0) {

                            val panObject = respArray[0] as JSONObject
                            // mKycStatus is one field shared by both holders. It is cleared for
                            // each response, so an empty data array leaves it empty.
                            mKycStatus = panObject.optString("Kyc_Status")

                            // A non-empty AppName other than the text null replaces that holder's
                            // name; with status 0 below, the filled name is then locked.
                            if (panObject.has("AppName") && !TextUtils.isEmpty(panObject.optString("AppName")) && !panObject.optString("AppName").equals("null", true)) {
                                if (mKycView == "jh1") {
                                    binding.etJh1Name.setText(panObject.optString("AppName"))
                                } else {
                                    binding.etJh2Name.setText(panObject.optString("AppName"))
                                }
                            }
                        }
                        if (mKycView == "jh1") {
                            mJh1Kyc = mKycStatus
                            // Kyc_Status 0 shows a green verified label, locks the name and
                            // records Y; -1 shows a red label, unlocks the name and records N; any
                            // other value only updates mJh1Kyc. The green colour is applied only
                            // while the host is set.
                            if (mKycStatus == "0") {
                                binding.tvErrorPanJh1.text = "KYC Verified"
                                mBrokerNseOnboardActivity?.let { ContextCompat.getColor(it, R.color.colorVerifiedGreen) }?.let {
                                    binding.tvErrorPanJh1.setTextColor(
                                        it
                                    )
                                }
                                binding.tvErrorPanJh1.visibility = View.VISIBLE
                                binding.etJh1Name.setEnabled(false)
                                mJointH1Kyc = "Y"
                            } else if (mKycStatus == "-1") {
                                binding.tvErrorPanJh1.text = "KYC Not Verified"
                                binding.tvErrorPanJh1.setTextColor(Color.RED)
                                binding.tvErrorPanJh1.visibility = View.VISIBLE
                                binding.etJh1Name.setEnabled(true)
                                mJointH1Kyc = "N"
                            }
                        } else {
                            // Same mapping for the second holder's label and name field.
                            mJh2Kyc = mKycStatus
                            if (mKycStatus == "0") {
                                binding.tvErrorPan2.text = "KYC Verified"
                                mBrokerNseOnboardActivity?.let { ContextCompat.getColor(it, R.color.colorVerifiedGreen) }?.let {
                                    binding.tvErrorPan2.setTextColor(
                                        it
                                    )
                                }
                                binding.tvErrorPan2.visibility = View.VISIBLE
                                binding.etJh2Name.setEnabled(false)
                                mJointH2Kyc = "Y"
                            } else if (mKycStatus == "-1") {
                                binding.tvErrorPan2.text = "KYC Not Verified"
                                binding.tvErrorPan2.setTextColor(Color.RED)
                                binding.tvErrorPan2.visibility = View.VISIBLE
                                binding.etJh2Name.setEnabled(true)
                                mJointH2Kyc = "N"
                            }
                        }
                    } else {
                        if (mKycView == "jh1") {
                            binding.pbPanJh1.visibility = View.GONE
                            binding.etPan.setEnabled(true)
                        } else {
                            binding.pbPanJh2.visibility = View.GONE
                            binding.etPan2.setEnabled(true)
                        }
                        // Progress and field state were already reset at the top of the listener,
                        // so this branch only adds the server message.
                        Toast.makeText(
                            mBrokerNseOnboardActivity,
                            response.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (mKycView == "jh1") {
                    binding.pbPanJh1.visibility = View.GONE
                    binding.etPan.setEnabled(true)
                } else {
                    binding.pbPanJh2.visibility = View.GONE
                    binding.etPan2.setEnabled(true)
                }
                // The error body text is parsed as JSON and its error field toasted; a body that
                // is not JSON only logs the exception. An error without a body, other than a lost
                // connection, shows nothing.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val jsonError = String(error.networkResponse.data)
                    val errorObj = VolleyError(jsonError)
                    try {
                        if (errorObj.message != null) {
                            Toast.makeText(
                                mBrokerNseOnboardActivity,
                                JSONObject(errorObj.message!!).optString("error"),
                                Toast.LENGTH_LONG
                            ).show()
                        }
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
        ) {
            // the session's headers, as every call of the onboarding sends them
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }

        // Each attempt may wait up to 50000 ms; retry rethrows at once, so the first timeout or
        // failure goes straight to the error listener with no second attempt.
        jsonObjRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        })

        // All calls share one request queue, stopped when the fragment is destroyed.
        val requestQueue = getRequestQueue()
        requestQueue.add(jsonObjRequest)
    }


    // Call Pincode Master API
    private val mPinTextWatcher: TextWatcher = object : TextWatcher {
        // Any pin edit clears the address-form errors.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Only an exact length of 6 starts a lookup, and it starts one each time the text
            // returns to 6 characters, for example after deleting and retyping the last digit.
            if (s.toString().length == 6) {
                callPinMasterApi(s.toString())
            }
        }
    }

    /**
     * GET lookup whose query carries the pincode and the selected-user object; a hit fills and
     * locks city, state and country and stores stateCode and countryCode.
     */
    fun callPinMasterApi(mPin: String) {

        binding.progressBarPin.visibility = View.VISIBLE
        // The pin field is disabled while the request runs; both listeners re-enable it.
        binding.etPin.setEnabled(!binding.progressBarPin.isShown())

        val url = "https://${mSession?.userBrokerDomain}${mSession!!.hostingPath}" + Config.GET_PIN_MASTER_API + "?pincode=" + mPin+"&selectedUser="+Utils.getSelectedUserObject(mSession)
        val stringReq: StringRequest = object : StringRequest(
            Request.Method.GET,
            url,
            Response.Listener { response ->
                binding.progressBarPin.visibility = View.GONE
                binding.etPin.setEnabled(true)
                try {
                    val rootObject = JSONObject(response)
                    if (rootObject.optInt("status") == 0) {
                        val responseArray = rootObject.optJSONArray("result")
                        // A null or empty result array changes nothing, so stateCode keeps any
                        // earlier value.
                        if (responseArray != null && responseArray.length() > 0) {
                            val jsonObject = responseArray.getJSONObject(0)

                            // Initiate UI data
                            initiateUiData(jsonObject)
                            // Stored after the UI update; stateCode is what proceedWithData sends
                            // as state.
                            stateCode = jsonObject.optString("stateCode")
                            countryCode = jsonObject.optString("countryCode")
                        }
                    } else {
                        binding.progressBarPin.visibility = View.GONE
                        binding.etPin.setEnabled(true)
                        Toast.makeText(
                            mBrokerNseOnboardActivity,
                            rootObject.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                binding.progressBarPin.visibility = View.GONE
                binding.etPin.setEnabled(true)
                // Unlike the KYC call, the raw body text is toasted as it is, without JSON
                // parsing.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val jsonError = String(error.networkResponse.data)
                    val errorObj = VolleyError(jsonError)
                    try {
                        Toast.makeText(
                            mBrokerNseOnboardActivity,
                            errorObj.message.toString(), Toast.LENGTH_LONG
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
        ) {
            // the session's headers, as every call of the onboarding sends them
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        stringReq.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // Volley calls retry on its network thread, so the session-expired dialog is
                // posted to the UI thread, and it is skipped when the fragment has no activity;
                // the error is then rethrown, so no retry follows.
                if (error.networkResponse?.statusCode == 401) {
                    val host = activity
                    host?.runOnUiThread {
                        (host.application as AppApplication).showCommonDailog(
                            host,
                            host.getString(R.string.txt_session_expired),
                            host.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
                throw error
            }
        })

        // getRequestQueue dereferences the host with !!, so the request is queued only while the
        // host is set.
        if (mBrokerNseOnboardActivity != null)
            getRequestQueue().add(stringReq)


    }

    /**
     * Each field is filled and disabled only when the lookup gives a non-empty value other than
     * the text null; a field locked by an earlier lookup stays disabled even if a later lookup
     * leaves it blank.
     */
    private fun initiateUiData(mJsonViewData: JSONObject) {


        if (!TextUtils.isEmpty(mJsonViewData.optString("city")) && !mJsonViewData.optString("city")
                .equals("null", true)
        ) {
            binding.etCity.setText(mJsonViewData.optString("city"))
            binding.etCity.setEnabled(false)
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("stateName")) && !mJsonViewData.optString(
                "stateName"
            ).equals("null", true)
        ) {
            binding.etState.setText(mJsonViewData.optString("stateName"))
            binding.etState.setEnabled(false)
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("countryName")) && !mJsonViewData.optString(
                "countryName"
            ).equals("null", true)
        ) {
            binding.etCountry.setText(mJsonViewData.optString("countryName"))
            binding.etCountry.setEnabled(false)
        }
    }


    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Only a 10-character value, the length of yyyy-MM-dd, is compared with today; shorter
            // or longer text, or text equal to the pattern itself, shows the invalid-date label.
            if (binding.etJh1Dob.text.toString().trim().length == 10) {
                if (!binding.etJh1Dob.text.toString().equals("yyyy-MM-dd", ignoreCase = true)) {
                    // Today is formatted with the same pattern so compareDates parses both strings
                    // the same way.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val d = Date()
                    val mCurrentDate = dateFormat.format(d)
                    compareDates(
                        binding.etJh1Dob.text.toString().trim(),
                        mCurrentDate
                    )
                } else { //show msg invalid date
                    binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                    binding.tvErrorJh1Dob.visibility = View.VISIBLE
                }
            } else { // show msg invalid date
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            }
        }
    }


    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh2Message()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Same length rule for the second holder; here the text compared against is the
            // literal DD-MM-YYYY.
            if (binding.etJh2Dob.text.toString().trim().length == 10) {
                if (!binding.etJh2Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val d = Date()
                    val mCurrentDate = dateFormat.format(d)
                    compareDates2(
                        binding.etJh2Dob.text.toString().trim(),
                        mCurrentDate
                    )
                } else { //show msg invalid date
                    binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
                    binding.tvErrorJh2Dob.visibility = View.VISIBLE
                }
            } else { // show msg invalid date
                binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh2Dob.visibility = View.VISIBLE
            }
        }
    }

    private val mPanTextJh1Watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            // From 10 characters on, every change starts a KYC lookup; the lookup disables the
            // field until it answers, which holds back further typing meanwhile.
            if (binding.etPan.text.toString().length > 9) {
                callVerifyPanApi(s.toString(), "jh1")
            }
        }
    }

    private val mPanTextJh2Watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh2Message()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Same trigger for the second holder's PAN, routed with jh2.
            if (binding.etPan2.text.toString().length > 9) {
                callVerifyPanApi(s.toString(), "jh2")
            }
        }
    }


    /**
     * Same outcome as compareDates2 for the first holder: only a date strictly before today clears
     * the label. The null check skips the comparison when parsing yields no date.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val startDate = sdf.parse(mStartDate)
        val endDate = sdf.parse(mEndDate)
        if (startDate != null) {
            val z = startDate.compareTo(endDate)
            if (z > 0) {
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            } else if (startDate.compareTo(endDate) < 0) {
                binding.tvErrorJh1Dob.text = ""
                binding.tvErrorJh1Dob.visibility = View.INVISIBLE
            } else if (startDate.compareTo(endDate) == 0) {
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rejects an empty field or the literal DD-MM-YYYY; any other text passes without a date
     * comparison.
     */
    private fun isValidJh1DOB(): Boolean {
        if (TextUtils.isEmpty(binding.etJh1Dob.text.toString())) {
            binding.tvErrorJh1Dob.text = resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh1Dob.visibility = View.VISIBLE
        } else if (binding.etJh1Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
            binding.tvErrorJh1Dob.text = resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh1Dob.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }

    private fun isValidJh2DOB(): Boolean {
        if (TextUtils.isEmpty(binding.etJh2Dob.text.toString())) {
            binding.tvErrorJh2Dob.text = resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
        } else if (binding.etJh2Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
            binding.tvErrorJh2Dob.text = resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }


    /**
     * Checks only emptiness and a minimum of 10 characters; neither the PAN's format nor its KYC
     * result is checked here.
     */
    private fun isValidJh1Pan(): Boolean {
        if (TextUtils.isEmpty(binding.etPan.text.toString())) {
            binding.tvErrorPanJh1.text = resources.getString(R.string.person_details_error_pan)
            binding.tvErrorPanJh1.visibility = View.VISIBLE
        } else if (binding.etPan.text.toString().length < 10) {
            binding.tvErrorPanJh1.text = resources.getString(R.string.person_details_error_pan_invalid)
            binding.tvErrorPanJh1.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }

    private fun isValidJh2Pan(): Boolean {
        if (TextUtils.isEmpty(binding.etPan2.text.toString())) {
            binding.tvErrorPan2.text = resources.getString(R.string.person_details_error_pan)
            binding.tvErrorPan2.visibility = View.VISIBLE
        } else if (binding.etPan2.text.toString().length < 10) {
            binding.tvErrorPan2.text = resources.getString(R.string.person_details_error_pan_invalid)
            binding.tvErrorPan2.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }


    /**
     * Only emptiness is checked, so a name filled in by the KYC lookup counts as entered.
     */
    private fun isValidJh1Name(): Boolean {
        if (TextUtils.isEmpty(binding.etJh1Name.text.toString())) {
            binding.tvErrJh1.text = resources.getString(R.string.person_details_error_name)
            binding.tvErrJh1.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }

    private fun isValidJh2Name(): Boolean {
        if (TextUtils.isEmpty(binding.etJh2Name.text.toString())) {
            binding.tvErrJh2.text = resources.getString(R.string.person_details_error_name)
            binding.tvErrJh2.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }

    /**
     * Resets the six address-layout error flags; joint-holder labels are cleared by their own
     * methods.
     */
    private fun clearErrorMessage() {
        binding.tilAddressLine1Error.isErrorEnabled = false
        binding.tilAddressLine2Error.isErrorEnabled = false
        binding.tilPinError.isErrorEnabled = false
        binding.tilCityError.isErrorEnabled = false
        binding.tilStateError.isErrorEnabled = false
        binding.tilCountryError.isErrorEnabled = false
    }


    /**
     * Prefills from saved step data, skipping empty values and the text null; unlike
     * initiateUiData it leaves the fields editable. The pincode setText starts a lookup that may
     * later overwrite the city.
     */
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("address1")) && !mJsonViewData.optString("address1")
                .equals("null", true)
        ) {
            binding.etAddressLine1.setText(mJsonViewData.optString("address1"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("address2")) && !mJsonViewData.optString("address2")
                .equals("null", true)
        ) {
            binding.etAddressLine2.setText(mJsonViewData.optString("address2"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("pincode")) && !mJsonViewData.optString("pincode")
                .equals("null", true)
        ) {
            binding.etPin.setText(mJsonViewData.optString("pincode"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("city")) && !mJsonViewData.optString("city")
                .equals("null", true)
        ) {
            binding.etCity.setText(mJsonViewData.optString("city"))
        }

    }

    /**
     * Codes are chosen from the label text rather than the position, so a label other than the
     * three below leaves mSelectedHoldingCode unchanged.
     */
    private fun setHoldingList() {
       val spinnerArrayAdapter = ArrayAdapter(
            mBrokerNseOnboardActivity!!,
            R.layout.simple_spinner_item,
            holding
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spHolding.adapter = spinnerArrayAdapter
        binding.spHolding.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Single hides the joint-holder block; Joint and Anyone or Survivor show it, and
                // those codes make proceed validate both holders.
                val selectedHolding = binding.spHolding.selectedItem.toString()
                if (selectedHolding.equals("Single", ignoreCase = true)) {
                    mSelectedHoldingCode = "SI"
                    binding.llJointViewFor2Members.visibility = View.GONE
                } else if (selectedHolding.equals("Joint", ignoreCase = true)) {
                    mSelectedHoldingCode = "JO"
                    binding.llJointViewFor2Members.visibility = View.VISIBLE
                } else if (selectedHolding.equals("Anyone or Survivor", ignoreCase = true)) {
                    mSelectedHoldingCode = "AS"
                    binding.llJointViewFor2Members.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The four relation spinners share one label list; their listeners do nothing because the
     * position is read only at submit time. Any failure during setup is swallowed and leaves the
     * spinner as it was.
     */
    private fun setEmailRelationjoin1() {
        try {
            val spinnerArrayAdapter = ArrayAdapter(
                mBrokerNseOnboardActivity!!,
                R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spEmailRelation.setAdapter(spinnerArrayAdapter)
            binding.spEmailRelation.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same setup for the first holder's phone relation spinner.
     */
    private fun setPhoneRelationJoin1() {
        try {
            val spinnerArrayAdapter = ArrayAdapter(
                mBrokerNseOnboardActivity!!,
                R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spPhoneRelation.setAdapter(spinnerArrayAdapter)
            binding.spPhoneRelation.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same setup for the second holder's email relation spinner.
     */
    private fun setEmailRelationjoin2() {
        try {
            val spinnerArrayAdapter = ArrayAdapter(
                mBrokerNseOnboardActivity!!,
                R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spEmailRelation2.setAdapter(spinnerArrayAdapter)
            binding.spEmailRelation2.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same setup for the second holder's phone relation spinner.
     */
    private fun setPhoneRelationJoin2() {
        try {
            val spinnerArrayAdapter = ArrayAdapter(
                mBrokerNseOnboardActivity!!,
                R.layout.spinner_view,
                Utils.email_mobile_relation
            )
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown)
            binding.spPhoneRelation2.setAdapter(spinnerArrayAdapter)
            binding.spPhoneRelation2.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        } catch (ignored: Exception) {
        }
    }
}
