/*
 * Runs the second step of a broker onboarding form. It collects address, occupation, state and
 * holding type and, for joint holdings, the PAN, name and birth date of up to two joint holders,
 * then passes a JSON payload to the host activity's callCreateUccStepTwoApi. onViewCreated reads
 * the arguments, wires the listeners and starts the state-master download; in edit mode it also
 * fetches the saved record and prefills the form. All Volley requests share one lazily built
 * queue, and state names and codes are kept in two parallel lists whose indexes must stay aligned.
 * A PAN that reaches ten characters triggers a KYC lookup whose outcome sets the joint-holder KYC
 * flags sent on submit, and Next waits while a lookup is pending.
 */
package lorvabex.broker.bseOnboarding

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
import android.widget.RadioGroup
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
import com.quavinex.investpartners.databinding.FragStep2PersonalInfoBrokerBseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Expects fragment arguments holding a "result" JSON string. An "actionType" of editStep2 switches
 * to edit mode; "appid" and "iinid" are read when present. Every view access goes through
 * binding!!, so the methods below must only run between onCreateView and view destruction.
 */
class Step2PersonalInfoBrokerBse : Fragment() {

    /**
     * These are assigned only in onAttach, and only when the host is BrokerBseOnBoardingActivity.
     * They serve as context for adapters, dialogs, toasts and the request queue, and as the target
     * of the final submit call.
     */
    private var mActivity: BrokerBseOnBoardingActivity? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null

    /**
     * Assigned in onCreateView and never cleared by this class; every access uses !!.
     */
    private var binding: FragStep2PersonalInfoBrokerBseBinding? = null
    private var mContext: Context? = null

    /**
     * Occupation code that is submitted. It starts at "01" and is replaced by the occupation
     * spinner listener only when a position above 0 is picked.
     */
    private var mOccupationSelectedCode: String = "01"
    private lateinit var mJsonObject: JSONObject
    /**
     * True only when actionType is editStep2. It enables state preselection in setStateList and
     * lets the PAN watchers skip the first full prefilled value.
     */
    private var isUpdate: Boolean = false
    private var mBundle: Bundle? = null
    /**
     * Default tax status code. getAndSetData overwrites it from the bundle's taxStatusCode, and
     * optString gives an empty string when that key is missing.
     */
    private var mTaxSTatus: String = "01"
    private var mAppId: String = ""
    private var mUccID: String = ""
    private var stateCode: String = ""
    private var countryCode: String = ""

    //Array
    private lateinit var occupationCode: Array<String>
    /**
     * Parallel label and code arrays from Utils. The labels fill the holding spinner; holdingCode
     * is only used to turn a saved code back into a spinner position, so both arrays must list
     * entries in the same order.
     */
    private lateinit var holding: Array<String>
    private lateinit var holdingCode: Array<String>

    var mSession: AppSession? = null
    /**
     * "Y" after a verified lookup, "N" after a not-verified one, or the saved value in edit mode.
     * proceedWithData sends "Y" only for an exact "Y" and sends "N" for anything else, including
     * an empty string.
     */
    private var mJointH1Kyc: String = ""
    private var mJointH2Kyc: String = ""
    /**
     * Scratch value from the latest PAN response, reset to empty before each response is read.
     */
    private var mKycStatus: String = ""
    /**
     * Filled together by callStateMasterApi, so index i of both lists describes one state;
     * setStateList and its listener depend on that alignment.
     */
    private var mStateCodeArray: ArrayList<String> = arrayListOf()
    private var mStateNameArray: ArrayList<String> = arrayListOf()
    /**
     * Both date pickers read and write this one calendar, so the second picker opens on whatever
     * date was last chosen in either.
     */
    val myCalendar: Calendar = Calendar.getInstance()
    /**
     * Holds "SI", "JO" or "AS" from the holding spinner. It stays empty until the first matching
     * selection, and proceed treats empty as not single, so the joint checks run.
     */
    private var mSelectedHoldingCode: String = ""

    private var mJh1Kyc:String=""
    private var mJh2Kyc:String=""
    /**
     * These are the state values that get submitted. mStateName is set only by the state spinner
     * listener, so proceed blocks until a selection event has fired. mStateCode may first be
     * filled from the bundle by getAndSetData.
     */
    private var mStateCode:String=""
    private var mStateName:String=""
    /**
     * Saved state code from the fetched edit record. setStateList uses it to preselect the
     * spinner.
     */
    private var mStateCodeForUpdate:String=""
    private var mActionType:String=""

    /**
     * Per-field flags read by the PAN watchers in edit mode. Once a flag is true, every full PAN
     * in that field is sent for verification.
     */
    private var isPanupdate1=false
    private var isPanupdate2=false

    /**
     * Built on demand by getRequestQueue, shared by all requests here, and stopped and dropped in
     * onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * Position 0 holds a "Select" prompt, so spinner position p maps to occupationCode[p - 1].
     * occupationCode therefore needs at least eight entries for the last label to map.
     */
    private val items: List<String> = listOf(
        "Select",
        "Business",
        "Services",
        "Professional",
        "Agriculture",
        "Retired",
        "Housewife",
        "Student",
        "Others"
    )

    /**
     * If the host is any other context, mActivity and mSession stay null, and the later !! uses in
     * getDataFromBundle, setOccupationList and the URL builders throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerBseOnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(context)
            onFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.frag_step2_personal_info_broker_bse, container, false
        )
        return binding!!.root
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so pending responses are not delivered to this
        // destroyed fragment. Nulling it lets getRequestQueue build a fresh queue if asked again.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getDataFromBundle builds the spinners and may start the edit-record request before
        // setListener attaches the text watchers. The prefilled text is only set later, inside a
        // network callback, so the PAN and date watchers still see it.
        getDataFromBundle()
        setListener()
        // This response and the edit-record response can arrive in either order; setStateList is
        // written to cope with both orders.
        callStateMasterApi()
        enableUi()
        binding!!.ivPersonalFormEdit.visibility = View.GONE
    }

    /**
     * The three arrays must be assigned before setOccupationList and setHoldingList, because their
     * selection listeners index into them. mBundle!! requires that arguments were supplied.
     */
    private fun getDataFromBundle() {
        occupationCode = Utils.occupation_code
        holding = Utils.holding_name_broker
        holdingCode = Utils.holding_code_broker

        setOccupationList()
        setHoldingList()

        mBundle = arguments

        // Without an actionType key, mActionType stays empty and the create path below runs.
        if (mBundle!!.containsKey("actionType")){
            mActionType= mBundle!!.getString("actionType").toString()
        }

        if (mActionType == "editStep2") {
            isUpdate=true
            // The uccid in the bundle's result wins. Otherwise the iinid argument is used, and a
            // missing iinid becomes the text "null" through Kotlin's nullable toString.
            mJsonObject = JSONObject(mBundle?.getString("result"))
            var uccNo:String=""
            if (mJsonObject.has("uccid")){
                uccNo= mJsonObject.optString("uccid")
            }else{
                uccNo= mBundle?.getString("iinid").toString()
            }
            mUccID= uccNo
            // In edit mode, getAndSetData is deferred until the fetched record arrives, so that it
            // reads the original bundle result first.
            getUccDataApi(mUccID)

        } else {
            isUpdate=false
            // In create mode only the ids, tax status and state code are read; no form fields are
            // prefilled.
            getAndSetData()
        }
    }

    /**
     * Prefills the form from the fetched record. The holding spinner is locked so the holding type
     * cannot change while editing.
     */
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {

        binding!!.spHolding.isEnabled = false
        binding!!.spHolding.isClickable = false

        // The local val shadows the array field, hence this.occupationCode. A saved code found at
        // array index i selects spinner position i + 1 to step over the "Select" prompt; for
        // example, index 0 selects position 1.
        val occupationCode: String = mJsonViewData.optString("occupationCode")
        for (i in this.occupationCode.indices) {
            if (this.occupationCode[i] == occupationCode) binding!!.etOccupationSpinner.setSelection(
                i + 1
            )
        }

        // Holding positions map one-to-one to holdingCode indexes, with no prompt offset.
        val holdingCode = mJsonViewData.optString("holdingCode")
        for (i in this.holdingCode.indices) {
            if (this.holdingCode[i] == holdingCode) binding!!.spHolding.setSelection(i)
        }

        // If the state list has already loaded, the spinner is rebuilt now to apply the saved
        // code. Otherwise callStateMasterApi's later setStateList call applies it.
        mStateCodeForUpdate=mJsonViewData.optString("stateCode")
        if (mStateCodeArray.isNotEmpty()){
            setStateList(mStateNameArray)
        }

        // Each field is filled only when its value is non-empty and not the literal text null,
        // because Android's optString returns the text null for a JSON null.
        if (!TextUtils.isEmpty(mJsonViewData.optString("address1"))&&!mJsonViewData.optString("address1").equals("null", ignoreCase = true))
            binding!!.etAddress.setText(mJsonViewData.optString("address1"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("address2"))&&!mJsonViewData.optString("address2").equals("null", ignoreCase = true))
            binding!!.etStreet.setText(mJsonViewData.optString("address2"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("address3"))&&!mJsonViewData.optString("address3").equals("null", ignoreCase = true))
            binding!!.etAddress3.setText(mJsonViewData.optString("address3"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("pincode"))&&!mJsonViewData.optString("pincode").equals("null", ignoreCase = true))
            binding!!.etPin.setText(mJsonViewData.optString("pincode"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("city"))&&!mJsonViewData.optString("city").equals("null", ignoreCase = true))
            binding!!.tvCity.setText(mJsonViewData.optString("city"))
        // This setText fires mPanTextJh1Watcher. With isUpdate true and isPanupdate1 still false,
        // the watcher only flips the flag, so no lookup is made.
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH1PANNo"))&&!mJsonViewData.optString("JH1PANNo").equals("null", ignoreCase = true))
            binding!!.etPan.setText(mJsonViewData.optString("JH1PANNo"))
        // The prefilled PANs are not verified again, so they keep their saved KYC flags.
        mJointH1Kyc = mJsonViewData.optString("JH1KYC")
        mJointH2Kyc = mJsonViewData.optString("JH2KYC")
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH1Name"))&&!mJsonViewData.optString("JH1Name").equals("null", ignoreCase = true))
            binding!!.etJh1Name.setText(mJsonViewData.optString("JH1Name"))
        // formatApiDate converts the API date for display. The setText fires mDateTextWatcher,
        // which clears the first holder's error labels and revalidates the date.
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH1Dob"))&&!mJsonViewData.optString("JH1Dob").equals("null", ignoreCase = true))
            binding!!.etJh1Dob.setText(UtilityKotlin.formatApiDate(mJsonViewData.optString("JH1Dob")))
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH2PANNo"))&&!mJsonViewData.optString("JH2PANNo").equals("null", ignoreCase = true))
            binding!!.etPan2.setText(mJsonViewData.optString("JH2PANNo"))
        // Sets the flag even when no saved second PAN was filled in, so any later full PAN typed
        // in that field is verified.
        isPanupdate2 = true
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH2Name"))&&!mJsonViewData.optString("JH2Name").equals("null", ignoreCase = true))
            binding!!.etJh2Name.setText(mJsonViewData.optString("JH2Name"))
        if (!TextUtils.isEmpty(mJsonViewData.optString("JH2Dob"))&&!mJsonViewData.optString("JH2Dob").equals("null", ignoreCase = true))
            binding!!.etJh2Dob.setText(UtilityKotlin.formatApiDate(mJsonViewData.optString("JH2Dob")))
    }

    /**
     * Re-parses the bundle's result and takes tax status, app id, UCC id and state code from it.
     * In edit mode it runs before getUccDataApi replaces that bundle entry.
     */
    private fun getAndSetData(){
        mJsonObject = JSONObject(mBundle?.getString("result"))
        mTaxSTatus = mJsonObject.optString("taxStatusCode")
        mAppId = mBundle?.getString("appid").toString()
        var uccNo:String=""
        if (mJsonObject.has("uccid")){
            uccNo= mJsonObject.optString("uccid")
        }else{
            uccNo= mBundle?.getString("iinid").toString()
        }
        mUccID= uccNo

        // A missing or null stateCode leaves mStateCode as it was until the state spinner listener
        // sets it.
        if (!TextUtils.isEmpty(mJsonObject.optString("stateCode"))&&!mJsonObject.optString("stateCode").equals("null", ignoreCase = true)) {
            mStateCode= mJsonObject.optString("stateCode")
        }
    }

    /**
     * Wires all clicks and watchers; it must run after onCreateView, since it goes through
     * binding!!.
     */
    private fun setListener() {
        binding!!.btnNextPersonal.setOnClickListener {
            // Next is ignored while either PAN lookup bar is shown. isShown is true only when the
            // bar and all its ancestors are visible, so a hidden joint section never blocks
            // submission.
            if (!binding!!.pbPanJh1.isShown && !binding!!.pbPanJh2.isShown) {
                proceed()
            }
        }
        // Previous closes the whole host activity rather than returning to an earlier step.
        binding!!.btnPrevPersonal.setOnClickListener {
            mActivity?.finish()
        }
        binding!!.etPin.addTextChangedListener(mPinTextWatcher)
        binding!!.ivPersonalFormEdit.setOnClickListener { enableUi() }

        binding!!.etJh1Dob.addTextChangedListener(mDateTextWatcher)
        // The picker opens on myCalendar's current date, which is today until a date has been
        // picked.
        binding!!.etJh1Dob.setOnClickListener {
            if (mActivity != null) {
                DatePickerDialog(mActivity!!,
                    date,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }

        binding!!.etJh2Dob.addTextChangedListener(mDateTextWatcher2)
        binding!!.etJh2Dob.setOnClickListener {
            if (mActivity != null) {
                DatePickerDialog(mActivity!!,
                    date2,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }

        binding!!.etPan.addTextChangedListener(mPanTextJh1Watcher)
        binding!!.etPan2.addTextChangedListener(mPanTextJh2Watcher)

        // Toggles the UCC entry row by which radio button in radioGroup2 is checked.
        binding!!.radioGroup2.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. For example, an empty address plus an occupation left on "Select" shows only the
     * address error.
     */
    private fun proceed(){
        binding!!.tvErrOccupationMessage.visibility= View.GONE

        binding!!.tvErrorUcc.visibility=View.GONE

        if (binding!!.etAddress.text.toString() == "") {
            onAddressValidate()
        } else if (binding!!.etOccupationSpinner.selectedItemPosition == 0) {
            isValiOccupation()
        } else if (binding!!.etPin.text.toString() == "") {
            onPinValidate()
        } else if (binding!!.etPin.text.toString().length<6) {
            onInvalidPinValidate()
        } else if (binding!!.tvCity.text.toString() == "") {
            onCityValidate()
        } else if (binding!!.radio2.isChecked && binding!!.etUcc.text.toString()=="") {
            binding!!.tvErrorUcc.visibility=View.VISIBLE
            binding!!.tvErrorUcc.text=resources.getString(R.string.error_empty_ucc)
            return
        } else if (mStateName=="") {
            onStateSpinnerValidate()
        } else if(mSelectedHoldingCode!="SI"){
            if (isValidJh1Data() && isValidJh2Data()) {
                proceedWithData()
            }
        }
        else {
            proceedWithData()
        }
    }

    /**
     * Builds the step-two payload from the field values and hands it to the host activity. If
     * mActivity is null, nothing is sent.
     */
    private fun proceedWithData() {
        val data = JSONObject()
        data.put("stepNo", 2)
        data.put("taxStatusCode", mTaxSTatus)
        data.put("uccid", mUccID)
        data.put("holdingCode", mSelectedHoldingCode)
        data.put("occupationCode", mOccupationSelectedCode)
        data.put("pincode", binding!!.etPin.text.toString().trim())
        data.put("address1", binding!!.etAddress.text.toString().trim())
        data.put("address2", binding!!.etStreet.text.toString().trim())
        data.put("address3", binding!!.etAddress3.text.toString().trim())
        data.put("stateCode", mStateCode)
        data.put("state", mStateName)
        data.put("city", binding!!.tvCity.text.toString().trim())
        // uccNumber is added only when the second radio is checked, matching the check in proceed.
        if (binding!!.radio2.isChecked) {
            data.put("uccNumber", binding!!.etUcc.text.toString().trim())
        }
        // A single-holding payload goes out without any joint-holder fields, KYC flags or loader
        // object.
        if(mSelectedHoldingCode=="SI"){
            mActivity?.callCreateUccStepTwoApi(data)
        }
        else {

            data.put("JH1Name", binding!!.etJh1Name.text.toString().trim())
            data.put("JH1PANNo", binding!!.etPan.text.toString().trim())

            // Dates typed as dd-MM-yyyy are reordered to yyyy-MM-dd. The second holder's date can
            // be empty when none of its fields were filled, and it is then sent as an empty
            // string.
            val inputFormat = SimpleDateFormat("dd-MM-yyyy")
            val outputFormat = SimpleDateFormat("yyyy-MM-dd")
            var mJh1Dob = binding!!.etJh1Dob.text.toString()
            if (mJh1Dob.isNotEmpty()) {
                mJh1Dob = outputFormat.format(inputFormat.parse(mJh1Dob))
            }
            var mJh2Dob = binding!!.etJh2Dob.text.toString().trim()
            if (mJh2Dob.isNotEmpty()) {
                mJh2Dob = outputFormat.format(inputFormat.parse(mJh2Dob))
            }
            data.put("JH1Dob", mJh1Dob)
            data.put("JH2Name", binding!!.etJh2Name.text.toString().trim())
            data.put("JH2PANNo", binding!!.etPan2.text.toString().trim())
            data.put("JH2Dob", mJh2Dob)

            //Check for JH1 & JH2 KYC.
            data.put("JH1KYC", if (mJointH1Kyc == "Y") "Y" else "N")
            data.put("JH2KYC", if (mJointH2Kyc == "Y") "Y" else "N")
            // componentForLoader names investorRegistration and selectedUser is an empty object;
            // both are sent only in the joint payload.
            var mObjComponentForLOader = JSONObject()
            var mObjSelectedUser = JSONObject()
            mObjComponentForLOader.put("componentName", "investorRegistration")
            data.put("componentForLoader", mObjComponentForLOader)
            data.put("selectedUser", mObjSelectedUser)
            mActivity?.callCreateUccStepTwoApi(data)
        }
    }

    /**
     * llJointViewFor2Members holds the joint-holder inputs. It is hidden for single holding and
     * shown for Joint or Anyone or Survivor by the holding spinner listener.
     */
    private fun singleView() {
        binding!!.llJointViewFor2Members.visibility = View.GONE
    }

    private fun jointView() {
        binding!!.llJointViewFor2Members.visibility = View.VISIBLE
    }

    /**
     * The first holder's fields are mandatory and are checked in the order PAN, name, date.
     * Checking stops at the first failure, so only that field's error is shown.
     */
    private fun isValidJh1Data(): Boolean {
        if (!isValidJh1Pan()) return false
        if (!isValidJh1Name()) return false
        if (!isValidJh1DOB()) return false
        return true
    }

    /**
     * The second holder is optional. Once any of name, PAN or date is filled, all three are
     * required and are checked in the order name, PAN, date.
     */
    private fun isValidJh2Data(): Boolean {
        if (!TextUtils.isEmpty(binding!!.etJh2Name.text.toString()) || !TextUtils.isEmpty(binding!!.etPan2.text.toString())
            || !TextUtils.isEmpty(
                binding!!.etJh2Dob.text.toString()
            )
        ) {
            if (!isValidJh2Name()) return false
            if (!isValidJh2Pan()) return false
            if (!isValidJh2DOB()) return false
        }
        return true
    }

    /**
     * Clears all three first-holder error labels, including any KYC status text in tvErrorPanJh1.
     * It runs on every change to that holder's date or PAN.
     */
    private fun clearErrorJh1Message() {
        binding!!.tvErrorJh1Dob.text = ""
        binding!!.tvErrorJh1Dob.visibility = View.INVISIBLE
        binding!!.tvErrorPanJh1.text = ""
        binding!!.tvErrorPanJh1.visibility = View.INVISIBLE
        binding!!.tvErrJh1.text = ""
        binding!!.tvErrJh1.visibility = View.INVISIBLE
    }

    private fun clearErrorJh2Message() {
        binding!!.tvErrorJh2Dob.text = ""
        binding!!.tvErrorJh2Dob.visibility = View.INVISIBLE
        binding!!.tvErrorPan2.text = ""
        binding!!.tvErrorPan2.visibility = View.INVISIBLE
        binding!!.tvErrJh2.text = ""
        binding!!.tvErrJh2.visibility = View.INVISIBLE
    }

    /**
     * Writes the picked date as dd-MM-yyyy into the first holder's date field, which fires
     * mDateTextWatcher to validate it.
     */
    private fun updateLabel() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat)
        binding!!.etJh1Dob.setText(sdf.format(myCalendar.time))
    }

    private fun updateLabel2() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat)
        binding!!.etJh2Dob.setText(sdf.format(myCalendar.time))
    }

    /**
     * DatePicker reports a zero-based month, the same base Calendar.MONTH uses, so the values are
     * copied as they are.
     */
    val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        updateLabel()
    }

    val date2 = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        updateLabel2()
    }

    /**
     * Both strings are dd-MM-yyyy, with the end date being today. A date later than today or equal
     * to it shows the invalid-birth-date message; only an earlier date clears it. A birth date of
     * today is therefore rejected.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val startDate = sdf.parse(mStartDate)
        val endDate = sdf.parse(mEndDate)
        val compareResult = startDate.compareTo(endDate)
        if (compareResult > 0) {
            binding!!.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
        } else if (startDate.compareTo(endDate) < 0) {
            binding!!.tvErrorJh2Dob.text = ""
            binding!!.tvErrorJh2Dob.visibility = View.INVISIBLE
        } else if (startDate.compareTo(endDate) == 0) {
            binding!!.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the queue with the host activity as context on first use. After onDestroy has nulled
     * it, a further call would create a new queue.
     */
    private fun getRequestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity!!)
        }
        return mRequestQueue!!
    }

    /**
     * mKycView "jh1" selects the first holder's widgets; any other value selects the second
     * holder's.
     */
    private fun callVerifyPanApi(mPan: String, mKycView: String) {
        val isJh1 = mKycView == "jh1"
        if (isJh1) {
            binding!!.pbPanJh1.visibility = View.VISIBLE
            // The field is disabled while the lookup is pending, so its text cannot change before
            // the response arrives.
            binding!!.etPan.isEnabled = !binding!!.pbPanJh1.isShown
        } else {
            binding!!.pbPanJh2.visibility = View.VISIBLE
            binding!!.etPan2.isEnabled = !binding!!.pbPanJh2.isShown
        }

        // The URL is assembled from the session's broker domain and hosting path plus the Config
        // endpoint, so mSession must be set by onAttach.
        val mUrl ="https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}${Config.POST_CHECK_PAN_KYC_API}"

        // The PAN is wrapped in a one-element set, passed through Utils.convert and copied into a
        // JSON array under panNo. selectedUser is sent as the string form of the session's
        // selected-user object.
        val mInputSet = HashSet(mutableListOf(mPan))
        val mNewInputSet = Utils.convert(mInputSet)
        val array = JSONArray()
        for (s in mNewInputSet) {
            array.put(s)
        }
        val mInput = JSONObject()
        mInput.putOpt("panNo", array)
        mInput.put("selectedUser", "${Utils.getSelectedUserObject(mSession)}")

        val panResultListener = Response.Listener<JSONObject> { response: JSONObject? ->
            val status: Int
            val result: JSONObject?
            val data: JSONArray?

            val isInnerJh1 = mKycView == "jh1"
            // The bar is hidden and the field re-enabled before the status is read, so a response
            // with any status unblocks Next.
            if (isInnerJh1) {
                binding!!.pbPanJh1.visibility = View.GONE
                binding!!.etPan.isEnabled = true
            } else {
                binding!!.pbPanJh2.visibility = View.GONE
                binding!!.etPan2.isEnabled = true
            }
            try {
                status = response!!.optInt("status")
                // A status of 0 marks success; result.data is then read, and a missing result is
                // treated as an empty array.
                if (status == 0) {
                    result = response.optJSONObject("result")
                    data = if (result != null) {
                        result.optJSONArray("data")
                    } else {
                        JSONArray()
                    }
                    mKycStatus = ""
                    // Only the first entry is read. With an empty array, mKycStatus stays empty,
                    // neither branch below matches, and the KYC flag keeps its previous value.
                    if (data!!.length() > 0) {
                        val resultData = data[0] as JSONObject
                        mKycStatus = resultData.optString("Kyc_Status")
                        // A non-empty AppName replaces the holder's name field; a missing, empty
                        // or null name leaves the field as typed.
                        if (resultData.has("AppName") && !TextUtils.isEmpty(
                                resultData.optString(
                                    "AppName"
                                )
                            ) && !resultData.optString("AppName").equals("null", ignoreCase = true)
                        ) {
                            if (mKycView == "jh1") {
                                binding!!.etJh1Name.setText(resultData.optString("AppName"))
                            } else {
                                binding!!.etJh2Name.setText(resultData.optString("AppName"))
                            }
                        }
                    }
                    if (mKycView == "jh1") {
                        mJh1Kyc = mKycStatus
                        // Status "0" marks KYC verified: a green label, the name locked to the
                        // looked-up value, and the flag set to Y. "-1" shows a red not-verified
                        // label, leaves the name editable and sets N. Other values change nothing.
                        if (mKycStatus == "0") {
                            binding!!.tvErrorPanJh1.text = "KYC Verified"
                            if (mActivity != null) {
                                val clr = ContextCompat.getColor(mActivity!!, R.color.colorVerifiedGreen)
                                binding!!.tvErrorPanJh1.setTextColor(clr)
                            }
                            binding!!.tvErrorPanJh1.visibility = View.VISIBLE
                            binding!!.etJh1Name.isEnabled = false
                            mJointH1Kyc="Y"
                        } else if (mKycStatus == "-1") {
                            binding!!.tvErrorPanJh1.text = "KYC Not Verified"
                            binding!!.tvErrorPanJh1.setTextColor(Color.RED)
                            binding!!.tvErrorPanJh1.visibility = View.VISIBLE
                            binding!!.etJh1Name.isEnabled = true
                            mJointH1Kyc="N"
                        }
                    } else {
                        mJh2Kyc = mKycStatus
                        if (mKycStatus == "0") {
                            binding!!.tvErrorPan2.text = "KYC Verified"
                            if (mActivity != null) {
                                val clr =
                                    ContextCompat.getColor(mActivity!!, R.color.colorVerifiedGreen)
                                binding!!.tvErrorPan2.setTextColor(clr)
                            }
                            binding!!.tvErrorPan2.visibility = View.VISIBLE
                            binding!!.etJh2Name.isEnabled = false
                            mJointH2Kyc="Y"
                        } else if (mKycStatus == "-1") {
                            binding!!.tvErrorPan2.text = "KYC Not Verified"
                            binding!!.tvErrorPan2.setTextColor(Color.RED)
                            binding!!.tvErrorPan2.visibility = View.VISIBLE
                            binding!!.etJh2Name.isEnabled = true
                            mJointH2Kyc="N"
                        }
                    }
                } else {
                    if (mKycView == "jh1") {
                        binding!!.pbPanJh1.visibility = View.GONE
                        binding!!.etPan.isEnabled = true
                    } else {
                        binding!!.pbPanJh2.visibility = View.GONE
                        binding!!.etPan2.isEnabled = true
                    }
                    // Any non-zero status shows the server's message as a toast.
                    Toast.makeText(mActivity, response!!.optString("message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: java.lang.Exception) {
                // Parsing failures, such as a data entry that is not an object, are only logged;
                // the bar has already been hidden above.
                e.printStackTrace()
            }
        }

        // Restores the field first. A response body is parsed as JSON and its error field is
        // toasted, and a body that is not JSON is only logged. A missing connection shows the
        // no-internet toast, and other failures without a body show nothing.
        val panErrorListener = Response.ErrorListener { error: VolleyError ->
            val isInnerJh1 = mKycView == "jh1"
            if (isInnerJh1) {
                binding!!.pbPanJh1.visibility = View.GONE
                binding!!.etPan.isEnabled = true
            } else {
                binding!!.pbPanJh2.visibility = View.GONE
                binding!!.etPan2.isEnabled = true
            }
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data, charset("UTF-8")))
                try {
                    if (volleyError.message != null) {
                        Toast.makeText(mActivity, JSONObject(volleyError.message!!).optString("error"), Toast.LENGTH_LONG).show()
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(mActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }

        // The anonymous subclass overrides nothing, so this POST carries Volley's default headers,
        // unlike getUccDataApi, which adds session headers.
        val mPanRequest = object : JsonObjectRequest(
            Request.Method.POST,
            mUrl,
            mInput,
            panResultListener,
            panErrorListener
        ) {}

        // Volley timeouts are in milliseconds, so each attempt waits up to 50 seconds. retry
        // rethrows the error, so Volley gives up after the first failure.
        mPanRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) { throw error }
        }
        val requestQueue = getRequestQueue()
        requestQueue.add(mPanRequest)
    }

    /**
     * Every change clears the second holder's error labels first. The date is then checked only
     * when the trimmed text is exactly ten characters and not the DD-MM-YYYY placeholder; shorter
     * or longer text gets the invalid-birth-date message.
     */
    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh2Message()
        }

        override fun afterTextChanged(s: Editable) {
            if (binding!!.etJh2Dob.text.toString().trim().length == 10) {
                if (!binding!!.etJh2Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    val simpleDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val mTodayDate = simpleDate.format(Date())
                    compareDates2(binding!!.etJh2Dob.text.toString().trim(), mTodayDate)
                } else {
                    binding!!.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
                    binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
                }
            } else {
                binding!!.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
                binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Same comparison as compareDates2 but for the first holder's label, and it is skipped when
     * the typed date parses to null.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        var sdf = SimpleDateFormat("dd-MM-yyyy")
        val startDate = sdf.parse(mStartDate)
        val endDate = sdf.parse(mEndDate)
        if (startDate != null) {
            val compareResult = startDate.compareTo(endDate)
            if (compareResult > 0) {
                binding!!.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            } else if (startDate.compareTo(endDate) < 0) {
                binding!!.tvErrorJh1Dob.text = ""
                binding!!.tvErrorJh1Dob.visibility = View.INVISIBLE
            } else if (startDate.compareTo(endDate) == 0) {
                binding!!.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Mirrors mDateTextWatcher2 for the first holder. The placeholder comparison ignores case, so
     * it matches the same text as the second watcher's DD-MM-YYYY.
     */
    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun afterTextChanged(s: Editable) {
            if (binding!!.etJh1Dob.text.toString().trim().length == 10) {
                if (!binding!!.etJh1Dob.text.toString().equals("dd-MM-yyyy", ignoreCase = true)) {
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val mTodayDate = dateFormat.format(Date())
                    compareDates(binding!!.etJh1Dob.text.toString().trim(), mTodayDate)
                } else {
                    binding!!.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                    binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
                }
            } else {
                binding!!.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * An empty field or the placeholder gets the invalid-date message. Any other text must parse
     * and fall strictly before today, otherwise the invalid-birth-date message shows.
     */
    private fun isValidJh1DOB(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(binding!!.etJh1Dob.text.toString())) {
            binding!!.tvErrorJh1Dob.text =
                resources.getString(R.string.personal_form_error_invalid_date)
            binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            mFlag = false
        } else if (binding!!.etJh1Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
            binding!!.tvErrorJh1Dob.text =
                resources.getString(R.string.personal_form_error_invalid_date)
            binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            mFlag = false
        } else if (!isPastDate(binding!!.etJh1Dob.text.toString().trim())) {
            binding!!.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
            binding!!.tvErrorJh1Dob.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrorJh1Dob.visibility = View.INVISIBLE
        }
        return mFlag
    }

    private fun isValidJh2DOB(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(binding!!.etJh2Dob.text.toString())) {
            binding!!.tvErrorJh2Dob.text =
                resources.getString(R.string.personal_form_error_invalid_date)
            binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
            mFlag = false
        } else if (binding!!.etJh2Dob.text.toString()
                .equals("DD-MM-YYYY", ignoreCase = true)
        ) {
            binding!!.tvErrorJh2Dob.text =
                resources.getString(R.string.personal_form_error_invalid_date)
            binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
            mFlag = false
        } else if (!isPastDate(binding!!.etJh2Dob.text.toString().trim())) {
            binding!!.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding!!.tvErrorJh2Dob.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrorJh2Dob.visibility = View.INVISIBLE
        }
        return mFlag
    }

    /**
     * Formatting and re-parsing now truncates today to midnight, so a date on the current day is
     * not before today and returns false. Unparseable text also returns false.
     */
    private fun isPastDate(mDob: String): Boolean {
        return try {
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val dob = sdf.parse(mDob)
            val today = sdf.parse(sdf.format(Date()))
            dob != null && today != null && dob.before(today)
        } catch (e: java.text.ParseException) {
            false
        }
    }

    /**
     * Only emptiness and a minimum length of ten are checked. Character pattern and KYC outcome
     * are not required, and longer text passes.
     */
    private fun isValidJh1Pan(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(binding!!.etPan.text.toString())) {
            binding!!.tvErrorPanJh1.text =
                resources.getString(R.string.person_details_error_pan)
            binding!!.tvErrorPanJh1.visibility = View.VISIBLE
            mFlag = false
        } else if (binding!!.etPan.text.toString().length < 10) {
            binding!!.tvErrorPanJh1.text =
                resources.getString(R.string.person_details_error_pan_invalid)
            binding!!.tvErrorPanJh1.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrorPanJh1.visibility = View.INVISIBLE
        }
        return mFlag
    }

    private fun isValidJh2Pan(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(binding!!.etPan2.text.toString())) {
            binding!!.tvErrorPan2.text =
                resources.getString(R.string.person_details_error_pan)
            binding!!.tvErrorPan2.visibility = View.VISIBLE
            mFlag = false
        } else if (binding!!.etPan2.text.toString().length < 10) {
            binding!!.tvErrorPan2.text =
                resources.getString(R.string.person_details_error_pan_invalid)
            binding!!.tvErrorPan2.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrorPan2.visibility = View.INVISIBLE
        }
        return mFlag
    }

    /**
     * A name is valid whenever it is non-empty; the text is not trimmed, so spaces alone pass.
     */
    private fun isValidJh1Name(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(
                binding!!.etJh1Name.text.toString()
            )
        ) {
            binding!!.tvErrJh1.text =
                resources.getString(R.string.person_details_error_name)
            binding!!.tvErrJh1.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrJh1.visibility = View.INVISIBLE
        }
        return mFlag
    }

    private fun isValidJh2Name(): Boolean {
        var mFlag = true
        if (TextUtils.isEmpty(
                binding!!.etJh2Name.text.toString()
            )
        ) {
            binding!!.tvErrJh2.text =
                resources.getString(R.string.person_details_error_name)
            binding!!.tvErrJh2.visibility = View.VISIBLE
            mFlag = false
        } else {
            binding!!.tvErrJh2.visibility = View.INVISIBLE
        }
        return mFlag
    }

    /**
     * Shows the occupation error while the spinner is on the "Select" prompt at position 0.
     */
    private fun isValiOccupation(): Boolean {
        var mValid = true
        if (binding!!.etOccupationSpinner.selectedItemPosition == 0) {
            binding!!.tvErrOccupationMessage.text =
                resources.getString(R.string.error_occupation_spinner)
            binding!!.tvErrOccupationMessage.visibility = View.VISIBLE
            mValid = false
        }
        return mValid
    }

    /**
     * Downloads the state master once per view and fills the parallel code and name lists.
     * selectedUser is appended to the query string as-is.
     */
    private fun callStateMasterApi() {
        val mUrl ="https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}${Config.BSE_STATE_MASTER_API}?selectedUser="+Utils.getSelectedUserObject(mSession)
        val mStateResponseListener = Response.Listener { response: String ->
            try {
                val mObj = JSONObject(response)
                if (mObj.optInt("status") == 0) {
                    var result= mObj.optJSONArray("result")
                    // Pairs are appended in response order, and setStateList then shows the names
                    // in that same order, keeping spinner positions aligned with both lists.
                    for (i in 0 until result.length()) {
                        var mCurrentObj = result.getJSONObject(i)
                        mStateCodeArray.add(mCurrentObj.getString("stateCode"))
                        mStateNameArray.add(mCurrentObj.getString("stateName"))
                    }
                    setStateList(mStateNameArray)
                } else {
                    // A non-zero status leaves the lists empty and shows the server message.
                    Toast.makeText(mActivity, mObj.optString("message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Here the raw error body is toasted as-is, unlike the other requests, which extract a
        // JSON error field.
        val mStateErrorListener = Response.ErrorListener { error: VolleyError ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(
                    String(
                        error.networkResponse.data,
                        Charset.forName("UTF-8")
                    )
                )
                try {
                    Toast.makeText(mActivity, "${volleyError.message}", Toast.LENGTH_LONG)
                        .show()
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(mActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        }
        // Plain GET with Volley's default headers.
        val mBankDetailRequest = object : StringRequest(Request.Method.GET, mUrl, mStateResponseListener, mStateErrorListener) {}
        val mirrorPolicy: RetryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // When Volley hands a 401 failure to the policy, a session-expired dialog is shown
                // through the application class before the error is rethrown to the error
                // listener.
                if (error.networkResponse?.statusCode == 401) {
                    (activity!!.application as AppApplication)
                        .showCommonDailog(activity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired")
                }
                throw error
            }
        }
        mBankDetailRequest.retryPolicy = mirrorPolicy
        // The request is only queued while a host activity is attached.
        if (mActivity != null) {
            val queue = getRequestQueue()
            queue.add(mBankDetailRequest)
        }
    }

    /**
     * Any edit to the pin clears the address-section error labels.
     */
    private val mPinTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Clears the first holder's error labels on each edit. Once the PAN has ten or more
     * characters, every further change starts a new lookup; for example, retyping the last
     * character sends the same PAN again.
     */
    private val mPanTextJh1Watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun afterTextChanged(s: Editable) {
            // The check is length above nine, so the lookup fires as soon as the tenth character
            // is entered.
            if (binding!!.etPan.text.toString().length > 9) {
                // In edit mode the first full PAN comes from the prefilled data and is not verified again
                if (isUpdate && !isPanupdate1) {
                    isPanupdate1 = true
                }else {
                    callVerifyPanApi(s.toString(), "jh1")
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Same behaviour as mPanTextJh1Watcher for the second holder, driven by isPanupdate2.
     */
    private val mPanTextJh2Watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorJh2Message()
        }

        override fun afterTextChanged(s: Editable) {
            if (binding!!.etPan2.text.toString().length > 9) {
                if (isUpdate && !isPanupdate2) {
                    isPanupdate2 = true
                } else {
                    callVerifyPanApi(s.toString(),"jh2");
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Hides the address, street, line three, pin and city errors; the state and UCC errors are not
     * touched here.
     */
    private fun clearErrorMessage() {
        binding!!.tvErrorAddress.text = ""
        binding!!.tvErrorStreet.text = ""
        binding!!.tvErrorAddress3.text = ""
        binding!!.tvErrorPin.text = ""
        binding!!.tvErrorCity.text = ""
        binding!!.tvErrorAddress.visibility = View.INVISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorAddress3.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.INVISIBLE
        binding!!.tvErrorCity.visibility = View.INVISIBLE
    }

    /**
     * Each of these helpers shows one address-section error and hides the others in that group, so
     * only the failing check from proceed stays visible.
     */
    private fun onAddressValidate() {
        binding!!.tvErrorAddress.text =
            resources.getString(R.string.personal_details_error_empty_address)
        binding!!.tvErrorAddress.visibility = View.VISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.INVISIBLE
        binding!!.tvErrorCity.visibility = View.INVISIBLE
    }

    private fun onCityValidate() {
        binding!!.tvErrorCity.text =
            resources.getString(R.string.personal_details_error_empty_city)
        binding!!.tvErrorAddress.visibility = View.INVISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.INVISIBLE
        binding!!.tvErrorCity.visibility = View.VISIBLE
    }

    /**
     * Shows the state error under the state spinner; mStateName is empty until the state spinner
     * listener has run.
     */
    private fun onStateSpinnerValidate() {
        binding!!.tvErrBseState.text =
            resources.getString(R.string.personal_details_error_empty_state)
        binding!!.tvErrorAddress.visibility = View.INVISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.INVISIBLE
        binding!!.tvErrorCity.visibility = View.INVISIBLE
        binding!!.tvErrBseState.visibility = View.VISIBLE
    }

    private fun onPinValidate() {
        binding!!.tvErrorPin.text =
            resources.getString(R.string.personal_details_error_empty_pin)
        binding!!.tvErrorAddress.visibility = View.INVISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.VISIBLE
        binding!!.tvErrorCity.visibility = View.INVISIBLE
    }

    /**
     * Reached from proceed when the pin has fewer than six characters.
     */
    private fun onInvalidPinValidate() {
        binding!!.tvErrorPin.text =
            resources.getString(R.string.personal_details_error_invalid_pin)
        binding!!.tvErrorAddress.visibility = View.INVISIBLE
        binding!!.tvErrorStreet.visibility = View.INVISIBLE
        binding!!.tvErrorPin.visibility = View.VISIBLE
        binding!!.tvErrorCity.visibility = View.INVISIBLE
    }

    /**
     * Enables the four address inputs and hides the edit icon; disableUi turns the same four off
     * without showing the icon again.
     */
    private fun enableUi() {
        binding!!.etAddress.isEnabled = true
        binding!!.etStreet.isEnabled = true
        binding!!.etPin.isEnabled = true
        binding!!.tvCity.isEnabled = true
        binding!!.ivPersonalFormEdit.visibility = View.GONE
    }

    private fun disableUi() {
        binding!!.etAddress.isEnabled = false
        binding!!.etStreet.isEnabled = false
        binding!!.etPin.isEnabled = false
        binding!!.tvCity.isEnabled = false
    }


    /**
     * The adapter uses the fixed items list. The listener keeps mOccupationSelectedCode in step
     * with the chosen position, offset by one for the "Select" prompt.
     */
    private fun setOccupationList() {
        val adapter = ArrayAdapter(mActivity!!, R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding!!.etOccupationSpinner.adapter = adapter
        binding!!.etOccupationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                id: Long
            ) {
                binding!!.tvErrOccupationMessage.visibility = View.GONE
                // Selecting position 0 keeps the previous code rather than clearing it; proceed
                // blocks submission at that position anyway.
                if (binding!!.etOccupationSpinner.selectedItemPosition > 0) {
                    mOccupationSelectedCode =
                        occupationCode[binding!!.etOccupationSpinner.selectedItemPosition - 1]
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }


    /**
     * Codes are chosen by matching label text, case-insensitively, not by position, so the holding
     * labels must read Single, Joint or Anyone or Survivor. Any other label keeps the previous
     * code and leaves the joint section unchanged.
     */
    private fun setHoldingList() {
        val adapter = ArrayAdapter(mActivity!!, R.layout.simple_spinner_item, holding)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding!!.spHolding.adapter = adapter
        binding!!.spHolding.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                id: Long
            ) {
                val holdingSpinnerValue = binding!!.spHolding.selectedItem.toString()
                if (holdingSpinnerValue.equals("Single", ignoreCase = true)) {
                    mSelectedHoldingCode="SI"
                    singleView()
                }
                else if (holdingSpinnerValue.equals("Joint", ignoreCase = true)) {
                    mSelectedHoldingCode="JO"
                    jointView()
                }
                else if (holdingSpinnerValue.equals("Anyone or Survivor", ignoreCase = true)) {
                    mSelectedHoldingCode="AS"
                    jointView()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Can run twice, once from the state download and once from the edit record, whichever comes
     * second, so the saved state gets applied in either order.
     */
    private fun setStateList(mStateList: ArrayList<String>) {
        val adapter = ArrayAdapter(mActivity!!, R.layout.simple_spinner_item, mStateList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding!!.etBseStateSpinner.adapter = adapter
        if (isUpdate){
            // The loop has no break, so if a code appears twice the last matching index is
            // selected. No match leaves the adapter's default position.
            for (i in 0 until mStateCodeArray.size) {
                if (mStateCodeArray[i] == mStateCodeForUpdate) {
                    binding!!.etBseStateSpinner.setSelection(i)
                }
            }
        }
        binding!!.etBseStateSpinner.onItemSelectedListener=object :
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val mSelectedState:String=binding!!.etBseStateSpinner.selectedItem.toString()
                // The selected name is looked up in the list, and the first equal entry supplies
                // both the code and the name from the parallel lists, so duplicate names resolve
                // to the first state.
                for (i in mStateList.indices) {
                    if (mStateList[i] == mSelectedState) {
                        mStateCode=mStateCodeArray[i].toString()
                        mStateName=mStateNameArray[i].toString()
                        break;
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    /**
     * Fetches the saved record for the given UCC id behind a progress dialog, which both listeners
     * dismiss first.
     */
    private fun getUccDataApi(ucc:String) {
        val prgressDialog = CustomProgressBar()
        prgressDialog.show(
            mActivity!!,
            "Please wait...",
            R.drawable.ic_form_submit)

        val mComponent=JSONObject()
        mComponent.put("componentName","BseCreation")

        // The uccid and the componentForLoader JSON text are appended to the endpoint as query
        // values.
        val mUrl ="https://${mSession?.userBrokerDomain}${mSession!!.hostingPath}${Config.BROKER_UCC_DATA}uccid=${ucc}" +
                "&componentForLoader=${mComponent}"

        val uccDetailResponseListener = Response.Listener { response: String ->
            prgressDialog.dialog.dismiss()
            val mObj:JSONObject
            try {
                mObj = JSONObject(response)
                // On success, getAndSetData must run before the bundle's result is replaced, so
                // that ids and tax status come from the arguments. The form is then filled, and
                // the bundle then holds the fetched record.
                if (mObj.optInt("status") == 0) {
                    getAndSetData()
                    var resultData=mObj.optJSONObject("result")
                    initiateUiDataViaBundle(resultData)
                    mBundle?.putString("result",resultData.toString())
                } else {
                    // A non-zero status is shown as a snackbar anchored on the Next button.
                    UtilityKotlin.onSnackFailure(binding!!.btnNextPersonal,mObj.optString("message"),mActivity!!)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val uccDetailErrorListener = Response.ErrorListener { error: VolleyError ->
            prgressDialog.dialog.dismiss()
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(
                    String(
                        error.networkResponse.data,
                        Charset.forName("UTF-8")
                    )
                )
                try {
                    // The error body is expected to be JSON with an error field; a body that is
                    // not JSON is only logged.
                    var mError= JSONObject("${volleyError.message}")
                    UtilityKotlin.onSnackFailure(binding!!.btnNextPersonal,mError.optString("error"),mActivity!!)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                val message = resources.getString(R.string.no_internet)
                UtilityKotlin.onSnackFailure(binding!!.btnNextPersonal,message,mActivity!!)
            }
        }

        val mBankDetailRequest = object : StringRequest(Request.Method.GET, mUrl, uccDetailResponseListener, uccDetailErrorListener) {
            // Unlike the other requests, this one sends the session headers from Utils.getHeaders.
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        val mirrorPolicy: RetryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) { throw error }
        }
        mBankDetailRequest.retryPolicy = mirrorPolicy

        val queue = getRequestQueue()
        queue.add(mBankDetailRequest)
    }

    /**
     * Reacts by the checked button's child index in radioGroup2. Index 0 hides the UCC entry and
     * its error, index 1 shows the entry, and any other index changes nothing.
     */
    private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        if (activity != null) {
            val radioButton = requireActivity().findViewById<View>(checkedId)
            val idx = binding!!.radioGroup2.indexOfChild(radioButton)
            when (idx) {
                0 -> {
                    binding!!.llUccEnter.visibility = View.GONE
                    binding!!.tvErrorUcc.visibility = View.GONE
                }
                1 -> binding!!.llUccEnter.visibility = View.VISIBLE
            }
        }
    }
}
