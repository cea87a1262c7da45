/*
 * Collects the second onboarding step in a fragment. When the session's exchange code is "1" or
 * "2" it gathers address details with a PIN lookup and an occupation. For any other code it
 * gathers a holding type and up to two joint holders, with PAN-based KYC checks. onViewCreated
 * parses the "result" JSON from the arguments and prefills the fields before it attaches the text
 * watchers, so prefilled text starts no lookups. Typed input then drives Volley requests whose
 * responses write shared fields such as mStateCode, mStateName, mJh1Kyc and mJointH1Kyc. The next
 * button validates in a fixed order and hands the values to the host OnBoardingActivity's step-two
 * calls, and all requests share one lazily built queue that onDestroy stops.
 */
package lorvabex.common.onboarding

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
import android.widget.DatePicker
import android.widget.TextView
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
import com.quavinex.investpartners.databinding.FragmentPersonalInfoBinding
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every method that touches binding relies on onCreateView having inflated it first, and network,
 * dialog and navigation calls go through mActivity, so the fragment needs to be attached to an
 * OnBoardingActivity to do its work.
 */
class Step2PersonalInfoFragment : Fragment() {

    /**
     * Both stay null when the host is not an OnBoardingActivity; calls wrapped in ?.let then do
     * nothing instead of running.
     */
    private var mActivity: OnBoardingActivity? = null
    private var mContext: Context? = null

    /**
     * Read for stepNo, hostingPath and the selected exchange; stepNo 1 means the address form
     * starts editable, and the edit icon writes 1 back.
     */
    var mSession: AppSession? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null

    private var mDomainName = ""
    private var mAppId = ""
    private var mBundle: Bundle? = null
    /**
     * Investor id sent with both step-two calls: "uccid" or "canid" from the JSON when that key
     * exists, otherwise the "iinid" argument.
     */
    private var mIInId = ""
    private var mStepNoToProceed = 0
    /**
     * Starts as the "mKycStatus" argument, where a missing key becomes the text "null" through
     * toString; a successful PAN check later overwrites it with the server's Kyc_Status, which
     * changes where the back button leads.
     */
    private var mKycStatus = ""

    /**
     * Holds the parsed "result" argument; assigned in getDataFromBundle and read again when the
     * KYC dialog is opened.
     */
    private lateinit var mJsonObject: JSONObject
    private var mRequestCount: Int = 0
    /**
     * Built on first use by requestQueue and cleared in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null


    /**
     * One calendar is shared by both date pickers, so choosing a date for the first holder also
     * moves the date the second holder's picker opens on, and the other way round.
     */
    val myCalendar = Calendar.getInstance()
    /**
     * Sent unchanged unless the occupation spinner reports a position above 0.
     */
    private var mOccupationSelectedCode = "01" // default value
    /**
     * Labels for the holding spinner; the selection listener maps them to codes by their text, not
     * by their index.
     */
    private lateinit var holding: Array<String>
    private lateinit var holdingCode: Array<String>

    /**
     * Becomes "SI", "JO" or "AS" once a known label is chosen; proceedWithMfuData treats "SI" as
     * single holding and every other value, including the initial "", as joint.
     */
    private var mSelectedHoldingCode = "" // default value
    /**
     * Gate values checked before a joint submission: "" until known, then "0" or "-1" derived from
     * the JSON flag, or whatever Kyc_Status a PAN check returns.
     */
    private var mJh1Kyc = ""
    private var mJh2Kyc = ""
    /**
     * Flags passed to callCreateCanStepTwoApi: the raw JH1KYC/JH2KYC value from the JSON, or
     * "Y"/"N" after a PAN check answers "0" or "-1".
     */
    private var mJointH1Kyc = ""
    private var mJointH2Kyc = ""

    private lateinit var binding: FragmentPersonalInfoBinding

    /**
     * Caches the host and its session only for an OnBoardingActivity; the cast to
     * OnFragmentChangeListener throws ClassCastException if that activity does not implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mContext = context
            mActivity = context
            // mSession!! later in this class depends on this assignment having happened.
            mSession = AppSession.getInstance(mActivity!!)
            onFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    /**
     * Runs from onViewCreated, so binding exists. It must run before setListener, because the
     * setText calls below would otherwise fire the PIN and PAN watchers and start requests. The
     * JSONObject constructor throws JSONException if the "result" text is not a JSON object.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        val mResult = mBundle?.getString("result")
        mJsonObject = JSONObject(mResult)
        // A missing string argument turns into the text "null" here: an absent "domain_name" gives
        // "null" as the URL host part.
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        mKycStatus = mBundle?.getString("mKycStatus").toString()

        // occupationCode is filled here, before setOccupationList installs the listener that
        // indexes into it.
        occupationCode = Utils.occupation_code
        holding = Utils.holding_name
        holdingCode = Utils.holding_code

        val aa =
            mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, items) }
        aa?.setDropDownViewResource(android.R.layout.simple_spinner_item)
        binding.etOccupationSpinner.adapter = aa

        val aa2 =
            mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, holding) }
        aa2?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etHoldingSpinner.adapter = aa2

        // Both helpers install fresh adapters over the ones just set and add the selection
        // listeners. setHoldingList has to run before the setSelection calls in the exchange "3"
        // branch, so that those positions land on the adapter that carries the listener.
        setOccupationList()
        setHoldingList()
        binding.llStateView.visibility = View.VISIBLE
        // Exchange code "2" shows the occupation group, the state spinner and its container, and
        // hides the holding container and the country row.
        if (Utils.getSelectedExchange(mSession) == "2") {
            binding.clMfuView.visibility = View.GONE
            binding.clNseBseParent.visibility = View.VISIBLE
            binding.grpOccupation.visibility = View.VISIBLE
            binding.llStateCountryView.visibility = View.GONE
            binding.grpBseState.visibility = View.VISIBLE

            // "uccid" wins even when its value is empty, because only the key's presence is
            // tested.
            mIInId = if (mJsonObject.has("uccid")) {
                mJsonObject.optString("uccid")
            } else {
                mBundle?.getString("iinid").toString()
            }

            // optString returns "" for a missing key and the text "null" for a JSON null, so both
            // cases are filtered; the same double check guards every prefilled field below. The
            // stored stateCode can later be overwritten by the state spinner or the PIN lookup.
            if (!TextUtils.isEmpty(mJsonObject.optString("stateCode"))) {
                if (!mJsonObject.optString("stateCode").equals("null", ignoreCase = true)) {
                    mStateCode = mJsonObject.optString("stateCode")
                }
            }
            setOccupationList()

        } else if (Utils.getSelectedExchange(mSession) == "3") {
            binding.grpOccupation.visibility = View.GONE
            binding.clMfuView.visibility = View.VISIBLE
            binding.clNseBseParent.visibility = View.GONE

            mIInId = if (mJsonObject.has("canid")) {
                mJsonObject.optString("canid")
            } else {
                mBundle?.getString("iinid").toString()
            }

            if (!TextUtils.isEmpty(mJsonObject.optString("holdingCode"))) {
                if (!mJsonObject.optString("holdingCode").equals("null", ignoreCase = true)) {
                    mSelectedHoldingCode = mJsonObject.optString("holdingCode")
                    // Positions 0, 1 and 2 only agree with the listener in setHoldingList when the
                    // holding labels there are Single, Joint and Survivor in that order; an
                    // unknown code leaves the spinner where it was.
                    when (mSelectedHoldingCode) {
                        "SI" -> {
                            binding.etHoldingSpinner.setSelection(0)
                        }
                        "JO" -> {
                            binding.etHoldingSpinner.setSelection(1)
                        }
                        "AS" -> {
                            binding.etHoldingSpinner.setSelection(2)
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH1Name"))) {
                if (!mJsonObject.optString("JH1Name").equals("null", ignoreCase = true)) {
                    binding.etJh1Name.setText(mJsonObject.optString("JH1Name"))
                }
            }

            if (!TextUtils.isEmpty(mJsonObject.optString("JH1PANNo"))) {
                if (!mJsonObject.optString("JH1PANNo").equals("null", ignoreCase = true)) {
                    // Setting the PAN here starts no KYC check, because the PAN watchers are
                    // attached only later in setListener.
                    binding.etPan.setText(mJsonObject.optString("JH1PANNo"))
                }
            }

            if (!TextUtils.isEmpty(mJsonObject.optString("JH2Name"))) {
                if (!mJsonObject.optString("JH2Name").equals("null", ignoreCase = true)) {
                    binding.etJh2Name.setText(mJsonObject.optString("JH2Name"))
                }
            }

            // "0" marks a KYC-verified holder, "-1" an unverified one
            if (!TextUtils.isEmpty(mJsonObject.optString("JH1KYC"))) {
                if (!mJsonObject.optString("JH1KYC").equals("null", ignoreCase = true)) {
                    // The raw flag is kept for the API call while a gate value is derived from it:
                    // "Y" or "y" gives "0", and any other non-empty value such as "N" gives "-1",
                    // which blocks joint submission until a PAN check returns something else.
                    mJointH1Kyc = mJsonObject.optString("JH1KYC")
                    mJh1Kyc = if(mJsonObject.optString("JH1KYC").equals("y",ignoreCase = true)) {
                        "0"
                    } else {
                        "-1"
                    }
                }
            }

            // Same derivation for the second holder; when JH2KYC is empty or "null", both mJh2Kyc
            // and mJointH2Kyc stay "".
            if (!TextUtils.isEmpty(mJsonObject.optString("JH2KYC"))) {
                if (!mJsonObject.optString("JH2KYC").equals("null", ignoreCase = true)) {
                    mJointH2Kyc = mJsonObject.optString("JH2KYC")
                    mJh2Kyc = if(mJsonObject.optString("JH2KYC").equals("y",ignoreCase = true)) {
                        "0"
                    } else {
                        "-1"
                    }
                }
            }

            if (!TextUtils.isEmpty(mJsonObject.optString("JH2PANNo"))) {
                if (!mJsonObject.optString("JH2PANNo").equals("null", ignoreCase = true)) {
                    binding.etPan2.setText(mJsonObject.optString("JH2PANNo"))
                }
            }
        }
        // The address fields are prefilled for every exchange code, not only for "2".
        initiateUiDataViaBundle(mJsonObject)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and assigned only here, so nothing may read it before this call.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_personal_info, container, false)
        return binding.root
    }

    /**
     * Order matters here: fields are prefilled before the listeners exist, and the state master
     * request is sent only for exchange code "2". stepNo 1 opens the address fields for editing;
     * any other step, or a null session, locks them and shows the edit icon.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setListener()

        if (Utils.getSelectedExchange(mSession) == "2") {
            callStateMasterApi()
        }

        if (mSession != null && mSession!!.stepNo == 1) {
            enableUi()
            binding.ivPersonalFormEdit.visibility = View.GONE
        } else {
            disableUi()
            binding.ivPersonalFormEdit.visibility = View.VISIBLE
        }
    }

    /**
     * Index 0 is a placeholder; the item at position p > 0 maps to occupationCode[p - 1].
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
     * Maps the chosen label to a holding code by case-insensitive text and switches the
     * joint-holder views; a label other than the three known ones leaves mSelectedHoldingCode
     * unchanged.
     */
    private fun setHoldingList() {
        val aa =
            mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, holding) }
        aa?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etHoldingSpinner.adapter = aa
        binding.etHoldingSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val holdingStatus = binding.etHoldingSpinner.selectedItem.toString()
                (p0?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                if (holdingStatus.equals("Single", ignoreCase = true)) {
                    mSelectedHoldingCode = "SI"
                    mfuSingleView()
                } else if (holdingStatus.equals("Joint", ignoreCase = true)) {
                    mSelectedHoldingCode = "JO"
                    mfuJointView()
                } else if (holdingStatus.equals("Survivor", ignoreCase = true)) {
                    mSelectedHoldingCode = "AS"
                    mfuJointView()
                }
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Only hides the joint-holder groups; text already typed stays in the fields.
     */
    private fun mfuSingleView() {
        binding.grpDobJh1.visibility = View.GONE
        binding.grpJh1Name.visibility = View.GONE
        binding.codPanJh1Container.visibility = View.GONE
        binding.grpDobJh2.visibility = View.GONE
        binding.grpNameJh2.visibility = View.GONE
        binding.codPanJh2Container.visibility = View.GONE

    }

    /**
     * Shows both holders' name, date and PAN groups together; there is no layout with only one
     * joint holder.
     */
    private fun mfuJointView() {
        binding.grpDobJh1.visibility = View.VISIBLE
        binding.grpJh1Name.visibility = View.VISIBLE
        binding.codPanJh1Container.visibility = View.VISIBLE
        binding.grpDobJh2.visibility = View.VISIBLE
        binding.grpNameJh2.visibility = View.VISIBLE
        binding.codPanJh2Container.visibility = View.VISIBLE
    }

    /**
     * Routes by exchange code: "1" or "2" submits the address form through proceed, and every
     * other code submits holding data. The stepNo check leads to the same routing in both
     * branches.
     */
    private fun setListener() {
        binding.btnNextPersonal.setOnClickListener {
            if (mSession != null && mSession!!.stepNo == 1) {
                if (Utils.getSelectedExchange(mSession) == "1"
                    || Utils.getSelectedExchange(mSession) == "2"
                ) {
                    proceed()
                } else {
                    proceedWithMfuData()
                }
            } else {
                if (Utils.getSelectedExchange(mSession) == "1"
                    || Utils.getSelectedExchange(mSession) == "2"
                ) {
                    proceed()
                } else {
                    proceedWithMfuData()
                }
            }
        }

        // A status of "0", "" or the text "null" finishes the activity, and any other value
        // returns to fragment 0 with the same arguments. Because a PAN check overwrites
        // mKycStatus, the outcome can change after the screen loads: a Kyc_Status of "-1" returns
        // the user to step 0 instead of closing.
        binding.btnPrevPersonal.setOnClickListener {
            if (mKycStatus.equals("0", ignoreCase = true) || mKycStatus == "" || mKycStatus.equals(
                    "null",
                    ignoreCase = true
                )
            ) {
                mActivity?.finish()
            } else {
                mActivity?.replaceFragments(0, mBundle)
            }
        }

        binding.etPin.addTextChangedListener(mPinTextWatcher)
        binding.ivPersonalFormEdit.setOnClickListener {
            enableUi()
            // Writing stepNo to the shared session keeps the editable state beyond this view.
            mSession?.stepNo = 1
        }

        binding.etJh1Dob.addTextChangedListener(mDateTextWatcher)
        // The picker opens on myCalendar's current date. date writes the choice back and fills
        // etJh1Dob, which then runs mDateTextWatcher.
        binding.etJh1Dob.setOnClickListener {
            mActivity?.let { it1 -> DatePickerDialog(it1, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show() }
        }

        binding.etJh2Dob.addTextChangedListener(mDateTextWatcher2)
        binding.etJh2Dob.setOnClickListener {
            // Shares myCalendar with the first holder's picker, so it opens on whatever date was
            // picked last for either holder.
            mActivity?.let { it1 -> DatePickerDialog(it1, date2, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show() }
        }

        binding.etPan.addTextChangedListener(mPanTextJh1Watcher)
        binding.etPan2.addTextChangedListener(mPanTextJh2Watcher)
    }

    /**
     * Validates the first holder's DOB text on every change, including text set by the date
     * picker.
     */
    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            // Any edit clears all three first-holder labels, including a "KYC Verified" text in
            // tvErrorPanJh1, because that label also shows PAN results.
            clearErrorJh1Message()
        }

        override fun afterTextChanged(editable: Editable) {
            // Rejects text that is not exactly 10 characters or that equals the "yyyy-MM-dd"
            // placeholder. Otherwise the text is compared with today's date in the same format:
            // "1990-05-12" clears the label, while today's date or a later one shows it.
            if (binding.etJh1Dob.text.toString().trim().length != 10
                || binding.etJh1Dob.text.toString().equals("yyyy-MM-dd", ignoreCase = true)
            ) {
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            } else {
                val mCurrentDateStr =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                val mDOJ: String = binding.etJh1Dob.text.toString().trim()
                compareDates(mDOJ, mCurrentDateStr)
            }
        }
    }

    /**
     * Same checks as mDateTextWatcher for the second holder, except that the rejected placeholder
     * text is "DD-MM-YYYY".
     */
    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            // Clears the second holder's DOB, PAN/KYC and name labels on any edit, so a KYC result
            // shown in tvErrorPan2 disappears too.
            clearErrorJh2Message()
        }

        override fun afterTextChanged(editable: Editable) {
            if (binding.etJh2Dob.text.toString().trim().length != 10
                || binding.etJh2Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)
            ) {
                binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh2Dob.visibility = View.VISIBLE
            } else {
                val mCurrentDateStr =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                val mDOJ: String = binding.etJh2Dob.text.toString().trim()
                compareDates2(mDOJ, mCurrentDateStr)
            }
        }
    }

    /**
     * Starts a KYC request for the first holder's PAN from its text length alone.
     */
    private val mPanTextJh1Watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            clearErrorJh1Message()
        }

        override fun afterTextChanged(editable: Editable) {
            // Fires once the PAN reaches 10 characters and again on every later edit while it
            // stays longer than 9; typing an 11th character, for instance, sends a second request.
            if (binding.etPan.text.toString().length > 9) {
                callVerifyPanApi(editable.toString(), "jh1")
            }
        }
    }

    private val mPanTextJh2Watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            clearErrorJh2Message()
        }

        override fun afterTextChanged(editable: Editable) {
            // Same length rule for the second holder, tagged "jh2" so the response updates the
            // second holder's views and state.
            if (binding.etPan2.text.toString().length > 9) {
                callVerifyPanApi(editable.toString(), "jh2")
            }
        }
    }

    /**
     * Resets the labels to empty and INVISIBLE rather than GONE, so they keep their layout space.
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
     * DatePicker months are 0-based like Calendar.MONTH, so the values go in unchanged; picking 12
     * May 1990 arrives as month 4 and formats as "1990-05-12".
     */
    val date = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, day: Int ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = month
        myCalendar[Calendar.DAY_OF_MONTH] = day
        updateLabel()
    }

    val date2 = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, day: Int ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = month
        myCalendar[Calendar.DAY_OF_MONTH] = day
        // Only the second holder's field is written, although the shared calendar changes for
        // both.
        updateLabel2()
    }

    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        // Locale.US pins the digits, so the text fits the 10-character "yyyy-MM-dd" form that the
        // watcher checks.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.etJh1Dob.setText(sdf.format(myCalendar.time))
    }

    private fun updateLabel2() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.etJh2Dob.setText(sdf.format(myCalendar.time))
    }

    /**
     * Only a date strictly before today clears the label; today and any later date show the
     * invalid-date message. Both strings parse to midnight, so the same calendar day compares
     * equal.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = sdf.parse(mStartDate)
        val date2 = sdf.parse(mEndDate)

        if (date1!!.compareTo(date2) > 0) {
            binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE

        } else if (date1.compareTo(date2) < 0) {
            binding.tvErrorJh2Dob.text = ""
            binding.tvErrorJh2Dob.visibility = View.INVISIBLE

        } else if (date1.compareTo(date2) == 0) {
            binding.tvErrorJh2Dob.text = getString(R.string.ivalid_dob)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
        }
    }

    private fun proceedWithMfuData() {
        // For "SI" the call carries the investor id, the holding code, both raw KYC flags, the
        // first name field and the second PAN field, with "" in the other text positions. Every
        // other code first requires the first holder's name, PAN and date to pass.
        if (mSelectedHoldingCode == "SI") {
            mActivity?.callCreateCanStepTwoApi(
                2, mIInId, "", mSelectedHoldingCode, mJointH1Kyc, "", "", "",
                mJointH2Kyc, binding.etJh1Name.text.toString(), binding.etPan2.text.toString()
            )
        } else {
            if (isValidMfuJh1Data()) {
                // Validators also display their error labels as they fail, so this second call
                // repeats the first holder's checks before the second holder's.
                if (isValidMfuJh1Data() && isValidJh2Data()) {
                    binding.tvVerifyPan2.visibility = View.GONE
                    // Each holder's status must be neither "" nor "-1"; otherwise a snackbar
                    // appears and the verify link opens the KYC dialog.
                    if (mJh1Kyc != "" && mJh1Kyc != "-1" && (mJh2Kyc != "" && mJh2Kyc != "-1")) {
                        mActivity?.callCreateCanStepTwoApi(
                            2, mIInId, binding.etPan.text.toString().trim(),
                            mSelectedHoldingCode, mJointH1Kyc, binding.etJh1Dob.text.toString(),
                            binding.etJh2Name.text.toString(), binding.etJh2Dob.text.toString(), mJointH2Kyc,
                            binding.etJh1Name.text.toString(), binding.etPan2.text.toString()
                        )
                    } else {
                        mActivity?.let {
                            UtilityKotlin.onSnackFailureWithoutAction(binding.llStep2, "Please Verify PAN", it)
                        }
                        binding.tvVerifyPan2.visibility = View.VISIBLE
                        binding.tvVerifyPan2.setOnClickListener {
                            proceedWithMfuDataDialog()
                        }
                    }
                } else {
                    // When the second holder is invalid, the call still goes ahead on the first
                    // holder's status alone. The name and DOB labels that isValidJh2Data may have
                    // just shown are hidden, its PAN label stays, and the second holder's fields
                    // are still sent as typed.
                    binding.tvErrJh2.visibility = View.GONE
                    binding.tvErrorJh2Dob.visibility = View.GONE

                    if (mJh1Kyc != "" && mJh1Kyc != "-1") {
                        binding.tvVerifyPan.visibility = View.GONE
                        mActivity?.callCreateCanStepTwoApi(
                            2, mIInId,
                            binding.etPan.text.toString().trim(), mSelectedHoldingCode, mJointH1Kyc,
                            binding.etJh1Dob.text.toString(), binding.etJh2Name.text.toString(),
                            binding.etJh2Dob.text.toString(), mJointH2Kyc, binding.etJh1Name.text.toString(),
                            binding.etPan2.text.toString()
                        )
                    } else {
                        mActivity?.let {
                            UtilityKotlin.onSnackFailureWithoutAction(binding.llStep2, "Please Verify PAN", it)
                        }
                        binding.tvVerifyPan.visibility = View.VISIBLE
                        // setOnClickListener replaces any earlier listener, so repeated failed
                        // submissions do not stack handlers.
                        binding.tvVerifyPan.setOnClickListener { proceedWithMfuDataDialog() }
                    }
                }
            }
        }
    }

    private fun proceedWithMfuDataDialog() {
        // Does nothing without arguments; an absent bundle string is passed as the text "null",
        // and a missing JSON field as "".
        if (mBundle != null)
            mActivity?.callKYCDialog(
                mJsonObject.optString("email"), mJsonObject.optString("mobileNo"),
                mBundle?.getString("appid").toString(), mJsonObject.optString("investorName"),
                mBundle?.getString("mRedirectUrl").toString(),
                mBundle?.getString("result").toString(), mBundle!!
            )
    }

    /**
     * The view argument picks whose progress bar, PAN field and KYC state are touched: "jh1" means
     * the first holder, and any other value means the second.
     */
    private fun callVerifyPanApi(mPan: String, mKycView: String) {
        if (mKycView == "jh1") {
            binding.pbPanJh1.visibility = View.VISIBLE
            // isShown is true only when the bar and all its ancestors are visible and attached, so
            // the field is disabled while the bar is really on screen and stays enabled if its
            // container is hidden.
            binding.etPan.isEnabled = !binding.pbPanJh1.isShown
        } else {
            binding.pbPanJh2.visibility = View.VISIBLE
            binding.etPan2.isEnabled = !binding.pbPanJh2.isShown
        }

        // mSession!! needs the session cached in onAttach.
        val mUrl =
            "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CHECK_PAN_KYC_API
        // The body's "panNo" is a JSON array built from what Utils.convert returns for a set
        // holding just this PAN; "selectedUser" carries the selected user object as a string.
        val mPanArray = mutableListOf(mPan)
        val panSet: MutableSet<String?> = HashSet(mPanArray)
        val panArray: Array<String> = Utils.convert(panSet)
        val panJsonArray = JSONArray()
        for (pan in panArray) {
            panJsonArray.put(pan)
        }
        val params = JSONObject()
        params.putOpt("panNo", panJsonArray)
        params.put("selectedUser", Utils.getSelectedUserObject(mSession).toString())

        val listener = Response.Listener<JSONObject> { response ->
            if (mKycView == "jh1") {
                binding.pbPanJh1.visibility = View.GONE
                binding.etPan.isEnabled = true
            } else {
                binding.pbPanJh2.visibility = View.GONE
                binding.etPan2.isEnabled = true
            }

            try {
                // Status 0 means success. Only the first entry of result.data is read, and its
                // Kyc_Status also replaces mKycStatus for the back button.
                if (response.optInt("status") == 0) {
                    val mResultObj = response.optJSONObject("result")
                    var mResultArray = JSONArray()
                    var holderKycStatus = ""

                    if (mResultObj != null)
                        mResultArray = mResultObj.optJSONArray("data")

                    if (mResultArray.length() > 0) {
                        val mKycDataObj = mResultArray[0] as JSONObject
                        mKycStatus = mKycDataObj.optString("Kyc_Status")
                        holderKycStatus = mKycStatus
                        // A usable AppName fills the matching holder's name field, which is then
                        // locked if the status is "0".
                        if (mKycDataObj.has("AppName")
                            && !TextUtils.isEmpty(mKycDataObj.optString("AppName"))
                            && !mKycDataObj.optString("AppName").equals("null", ignoreCase = true)
                        ) {
                            if (mKycView == "jh1") {
                                binding.etJh1Name.setText(mKycDataObj.optString("AppName"))
                            } else {
                                binding.etJh2Name.setText(mKycDataObj.optString("AppName"))
                            }
                        }
                    }

                    // When the data array is empty, the holder's status is set to "". Only "0"
                    // and "-1" change the label, the name field and the Y/N flag; any other
                    // status leaves them as they were.
                    if (mKycView == "jh1") {
                        // "0" locks the name the server supplied and records "Y", and "-1" unlocks
                        // it and records "N". A Kyc_Status of "-1" for the second holder, for
                        // example, sets mJh2Kyc to "-1" and mJointH2Kyc to "N", which blocks joint
                        // submission.
                        mJh1Kyc = holderKycStatus
                        if (mJh1Kyc == "0") {
                            binding.tvErrorPanJh1.text = "KYC Verified"
                            mActivity?.let {
                                binding.tvErrorPanJh1.setTextColor(
                                    ContextCompat.getColor(
                                        it,
                                        R.color.colorVerifiedGreen
                                    )
                                )
                            }
                            binding.tvErrorPanJh1.visibility = View.VISIBLE
                            binding.etJh1Name.isEnabled = false
                            mJointH1Kyc = "Y"

                        } else if (mJh1Kyc == "-1") {
                            binding.tvErrorPanJh1.text = "KYC Not Verified"
                            binding.tvErrorPanJh1.setTextColor(Color.RED)
                            binding.tvErrorPanJh1.visibility = View.VISIBLE
                            binding.etJh1Name.isEnabled = true
                            mJointH1Kyc = "N"
                        }
                    } else {
                        mJh2Kyc = holderKycStatus
                        if (mJh2Kyc == "0") {
                            binding.tvErrorPan2.text = "KYC Verified"
                            mActivity?.let {
                                binding.tvErrorPan2.setTextColor(
                                    ContextCompat.getColor(
                                        it,
                                        R.color.colorVerifiedGreen
                                    )
                                )
                            }
                            binding.tvErrorPan2.visibility = View.VISIBLE
                            binding.etJh2Name.isEnabled = false
                            mJointH2Kyc = "Y"

                        } else if (mJh2Kyc == "-1") {
                            binding.tvErrorPan2.text = "KYC Not Verified"
                            binding.tvErrorPan2.setTextColor(Color.RED)
                            binding.tvErrorPan2.visibility = View.VISIBLE
                            binding.etJh2Name.isEnabled = true
                            mJointH2Kyc = "N"
                        }
                    }
                } else {
                    // A non-zero status shows the server's "message" and leaves the stored KYC
                    // values as they were.
                    if (mKycView == "jh1") {
                        binding.pbPanJh1.visibility = View.GONE
                        binding.etPan.isEnabled = true
                    } else {
                        binding.pbPanJh2.visibility = View.GONE
                        binding.etPan2.isEnabled = true
                    }
                    Toast.makeText(
                        mActivity as Context?,
                        response.optString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // Any exception while reading the response is printed and swallowed; the field was
                // already re-enabled above.
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            if (mKycView == "jh1") {
                binding.pbPanJh1.visibility = View.GONE
                binding.etPan.isEnabled = true
            } else {
                binding.pbPanJh2.visibility = View.GONE
                binding.etPan2.isEnabled = true
            }
            // With a response body, the body is read as JSON and its "error" field is toasted. A
            // non-JSON body only prints the exception, and errors with no body other than
            // NoConnectionError show nothing.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // Wrapping the body in a VolleyError only turns the bytes into its message text.
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    if (volleyError.message != null) {
                        Toast.makeText(
                            mActivity as Context?,
                            JSONObject(volleyError.message!!).optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity as Context?,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // The request receives this fragment along with both listeners; nothing is sent while
        // mActivity is null.
        val request = PanVerifyRequest(mUrl, params, this, listener, errorListener)
        request.retryPolicy = PanRetryPolicy()
        mActivity?.let { requestQueue(it).add(request) }
    }

    /**
     * Checks stop at the first failure, so only one label appears at a time: with both name and
     * PAN empty, only the name message is shown.
     */
    private fun isValidMfuJh1Data(): Boolean {
        if (!isValidJh1Name()) return false
        if (!isValidJh1Pan()) return false
        return isValidJh1DOB()
    }

    private fun isValidJh2Data(): Boolean {
        if (!isValidJh2Name()) return false
        if (!isValidJh2Pan()) return false
        return isValidJh2DOB()
    }

    /**
     * Same rule as compareDates2 for the first holder, skipping the comparison when parsing gives
     * null.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = sdf.parse(mStartDate)
        val date2 = sdf.parse(mEndDate)
        if (date1 != null) {
            if (date1.compareTo(date2) > 0) {
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            } else if (date1.compareTo(date2) < 0) {
                binding.tvErrorJh1Dob.text = ""
                binding.tvErrorJh1Dob.visibility = View.INVISIBLE
            } else if (date1.compareTo(date2) == 0) {
                binding.tvErrorJh1Dob.text = getString(R.string.ivalid_dob)
                binding.tvErrorJh1Dob.visibility = View.VISIBLE
            }
        }
    }

    private fun isValidJh1DOB(): Boolean {
        // Only an empty field and the "DD-MM-YYYY" text are rejected. Length and the comparison
        // with today are reported by the watcher's label and do not affect this result.
        return if (TextUtils.isEmpty(binding.etJh1Dob.text.toString())) {
            binding.tvErrorJh1Dob.text =
               resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh1Dob.visibility = View.VISIBLE
            return false
        } else if (binding.etJh1Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
            binding.tvErrorJh1Dob.text =
               resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh1Dob.visibility = View.VISIBLE
            return false
        } else true
    }

    private fun isValidJh2DOB(): Boolean {
        return if (TextUtils.isEmpty(binding.etJh2Dob.text.toString())) {
            binding.tvErrorJh2Dob.text =
               resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
            return false
        } else if (binding.etJh2Dob.text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
            binding.tvErrorJh2Dob.text =
               resources.getString(R.string.personal_form_error_invalid_date)
            binding.tvErrorJh2Dob.visibility = View.VISIBLE
            return false
        } else true
    }

    private fun isValidJh1Pan(): Boolean {
        // Empty text gets the required message, fewer than 10 characters the invalid message, and
        // 10 or more characters pass with no format check; a 9-character entry, for example, fails
        // as invalid.
        return if (TextUtils.isEmpty(binding.etPan.text.toString())) {
            binding.tvErrorPanJh1.text = resources.getString(R.string.person_details_error_pan)
            binding.tvErrorPanJh1.visibility = View.VISIBLE
            false
        } else if (binding.etPan.text.toString().length < 10) {
            binding.tvErrorPanJh1.text = resources.getString(R.string.person_details_error_pan_invalid)
            binding.tvErrorPanJh1.visibility = View.VISIBLE
            false
        } else {
            true
        }
    }

    private fun isValidJh2Pan(): Boolean {
        return if (TextUtils.isEmpty(binding.etPan2.text.toString())) {
            binding.tvErrorPan2.text = resources.getString(R.string.person_details_error_pan)
            binding.tvErrorPan2.visibility = View.VISIBLE
            false
        } else if (binding.etPan2.text.toString().length < 10) {
            binding.tvErrorPan2.text = resources.getString(R.string.person_details_error_pan_invalid)
            binding.tvErrorPan2.visibility = View.VISIBLE
            false
        } else {
            true
        }
    }

    private fun isValidJh1Name(): Boolean {
        // The text is tested untrimmed, so a name made only of spaces passes.
        return if (TextUtils.isEmpty(binding.etJh1Name.text.toString())) {
            binding.tvErrJh1.text =resources.getString(R.string.person_details_error_name)
            binding.tvErrJh1.visibility = View.VISIBLE
            false
        } else true
    }

    private fun isValidJh2Name(): Boolean {
        return if (TextUtils.isEmpty(binding.etJh2Name.text.toString())) {
            binding.tvErrJh2.text = resources.getString(R.string.person_details_error_name)
            binding.tvErrJh2.visibility = View.VISIBLE
            false
        } else true
    }

    /**
     * Validates in a fixed order and stops at the first failure: the address, then PIN presence, a
     * PIN length of at least 6, the city, and a non-empty mStateName from the PIN lookup or the
     * state spinner. The street is trimmed and sent without any check. The address is compared
     * untrimmed, so text of only spaces passes and is sent trimmed to "".
     */
    private fun proceed() {
        val address: String = binding.etAddress.text.toString()
        if (address == "") {
            onAddressValidate()
        } else {
            val street = binding.etStreet.text.toString().trim()
            val pin = binding.etPin.text.toString()
            if (pin == "") {
                onPinValidate()
            } else {
                if (pin.length < 6) {
                    onInvalidPinValidate()
                } else {
                    val city = binding.tvCity.text.toString()
                    if (city == "") {
                        onCityValidate()
                    } else {
                        if (mStateName == "") {
                            onStateSpinnerValidate()
                        } else {
                            // The occupation goes as the spinner's code or the "01" default; the
                            // state name and code are whatever the last lookup or spinner
                            // selection stored.
                            mActivity?.callCreateUccStepTwoApi(
                                2,
                                mIInId,
                                pin.trim(),
                                city.trim(),
                                mStateName,
                                mStateCode,
                                address.trim(),
                                street,
                                mOccupationSelectedCode,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Parallel arrays filled by callStateMasterApi; position i in each matches position i in the
     * spinner's name list.
     */
    private lateinit var mStateCodeArray: Array<String?>
    private lateinit var mStateNameArray: Array<String?>
    /**
     * Written by the JSON prefill, the state spinner and the PIN lookup; the latest writer wins,
     * and proceed sends that pair.
     */
    private var mStateCode = ""
    private var mStateName = ""
    private fun callStateMasterApi() {
        // The selected user object goes into the query string as its text form.
        val mUrl =
            ("https://" + mDomainName + mSession!!.hostingPath + Config.BSE_STATE_MASTER_API
                    + "?selectedUser=" + Utils.getSelectedUserObject(mSession))
        val listener =
            Response.Listener<String> { response ->
                try {
                    val stateNameList = ArrayList<String>()
                    val jsonObject = JSONObject(response)
                    if (jsonObject.optInt("status") == 0) {
                        val jsonArrayResult = jsonObject.optJSONArray("result")!!
                        mStateCodeArray = arrayOfNulls(jsonArrayResult.length())
                        mStateNameArray = arrayOfNulls(jsonArrayResult.length())
                        for (i in 0 until jsonArrayResult.length()) {
                            val jsonObjectData: JSONObject = jsonArrayResult.getJSONObject(i)
                            // getString throws JSONException for an entry without stateCode or
                            // stateName; the catch absorbs it and the spinner gets no list.
                            mStateCodeArray[i] = jsonObjectData.getString("stateCode")
                            mStateNameArray[i] = jsonObjectData.getString("stateName")
                            mStateNameArray[i]?.let { stateNameList.add(it) }
                        }
                        setStateList(stateNameList)
                    } else {
                        Toast.makeText(
                            mActivity as Context?, jsonObject.optString("message")
                            , Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        val errorListener =
            Response.ErrorListener { error ->
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        Toast.makeText(
                            mActivity as Context?, volleyError.message.toString()
                            , Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        mActivity as Context?, resources.getString(R.string.no_internet)
                        , Toast.LENGTH_LONG
                    ).show()
                }
            }
        val stringRequest =
            StateMasterRequest(mUrl, this, listener, errorListener)
        // Each attempt may wait up to 50000 ms. retry rethrows in every case, so Volley never
        // repeats a failed attempt and passes the error to the error listener; a 401 first opens
        // the session-expired dialog through the application.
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
                    (activity!!.application as AppApplication).showCommonDailog(
                        activity!!,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        mActivity?.let { requestQueue(it).add(stringRequest) }
    }

    /**
     * The listener picks the first list entry whose text equals the selection, so if two states
     * share a name, the first one's code is used.
     */
    private fun setStateList(stateNameList: ArrayList<String>) {
        val aa =
            mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, stateNameList) }
        aa?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etBseStateSpinner.adapter = aa
        binding.etBseStateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                val selectedValue = binding.etBseStateSpinner.selectedItem.toString()
                for (i in stateNameList.indices) {
                    if (stateNameList[i] == selectedValue) {
                        mStateCode = mStateCodeArray[i].toString()
                        mStateName = mStateNameArray[i].toString()
                        break
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }


    /**
     * Runs on every PIN edit and clears the address-area labels; tvErrBseState is not among them.
     */
    private fun clearErrorMessage() {
        binding.tvErrorAddress.text = ""
        binding.tvErrorStreet.text = ""
        binding.tvErrorPin.text = ""
        binding.tvErrorCity.text = ""
        binding.tvErrorState.text = ""
        binding.tvErrorCountry.text = ""

        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    /**
     * Shows only the address message and hides the other address-area labels, so only the latest
     * failure from proceed stays visible.
     */
    private fun onAddressValidate() {
        binding.tvErrorAddress.text =
           resources.getString(R.string.personal_details_error_empty_address)
        binding.tvErrorAddress.visibility = View.VISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    private fun onStreetValidate() {
        binding.tvErrorStreet.text =
           resources.getString(R.string.personal_details_error_empty_street_name)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.VISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    private fun onCityValidate() {
        binding.tvErrorCity.text = resources.getString(R.string.personal_details_error_empty_city)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.VISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    private fun onStateValidate() {
        binding.tvErrorState.text =
           resources.getString(R.string.personal_details_error_empty_state)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.VISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    /**
     * Writes to tvErrBseState, the label under the state spinner; tvErrorState is not hidden here.
     */
    private fun onStateSpinnerValidate() {
        binding.tvErrBseState.text =
            resources.getString(R.string.personal_details_error_empty_state)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrBseState.visibility = View.VISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    private fun onCountryValidate() {
        binding.tvErrorPin.text =
           resources.getString(R.string.personal_details_error_empty_country)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.INVISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.VISIBLE
    }

    private fun onPinValidate() {
        binding.tvErrorPin.text =
           resources.getString(R.string.personal_details_error_empty_pin)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.VISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    /**
     * Shares tvErrorPin with onPinValidate; only the message text tells an empty PIN from a short
     * one.
     */
    private fun onInvalidPinValidate() {
        binding.tvErrorPin.text =
           resources.getString(R.string.personal_details_error_invalid_pin)
        binding.tvErrorAddress.visibility = View.INVISIBLE
        binding.tvErrorStreet.visibility = View.INVISIBLE
        binding.tvErrorPin.visibility = View.VISIBLE
        binding.tvErrorCity.visibility = View.INVISIBLE
        binding.tvErrorState.visibility = View.INVISIBLE
        binding.tvErrorCountry.visibility = View.INVISIBLE
    }

    /**
     * Only the address fields are locked; the spinners and the joint-holder fields stay editable.
     */
    private fun disableUi() {
        binding.etAddress.isEnabled = false
        binding.etStreet.isEnabled = false
        binding.etPin.isEnabled = false
        binding.tvCity.isEnabled = false
        binding.etState.isEnabled = false
        binding.etCountry.isEnabled = false
    }

    /**
     * Also hides the edit icon, matching what onViewCreated does when stepNo is 1.
     */
    private fun enableUi() {
        binding.etAddress.isEnabled = true
        binding.etStreet.isEnabled = true
        binding.etPin.isEnabled = true
        binding.tvCity.isEnabled = true
        binding.etState.isEnabled = true
        binding.etCountry.isEnabled = true
        binding.ivPersonalFormEdit.visibility = View.GONE
    }

    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        // Reads the keys address1, address2, pincode, city, state and country, and sets each field
        // only when its value is neither missing nor JSON null.
        if (!TextUtils.isEmpty(mJsonViewData.optString("address1"))
            && !mJsonViewData.optString("address1").equals("null", ignoreCase = true)
        ) binding.etAddress.setText(mJsonViewData.optString("address1"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("address2"))
            && !mJsonViewData.optString("address2").equals("null", ignoreCase = true)
        ) binding.etStreet.setText(mJsonViewData.optString("address2"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("pincode"))
            && !mJsonViewData.optString("pincode").equals("null", ignoreCase = true)
        ) binding.etPin.setText(mJsonViewData.optString("pincode"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("city"))
            && !mJsonViewData.optString("city").equals("null", ignoreCase = true)
        ) binding.tvCity.setText(mJsonViewData.optString("city"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("state"))
            && !mJsonViewData.optString("state").equals("null", ignoreCase = true)
        ) binding.etState.setText(mJsonViewData.optString("state"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("country"))
            && !mJsonViewData.optString("country").equals("null", ignoreCase = true)
        ) binding.etCountry.setText(mJsonViewData.optString("country"))
    }

    /**
     * Fills from a PIN master entry, whose keys are stateName and countryName rather than the
     * prefill's state and country, and makes the state row visible.
     */
    private fun initiateUiData(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("city"))
            && !mJsonViewData.optString("city").equals("null", ignoreCase = true)
        ) binding.tvCity.setText(mJsonViewData.optString("city"))
        binding.llStateView.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(mJsonViewData.optString("stateName"))
            && !mJsonViewData.optString("stateName").equals("null", ignoreCase = true)
        ) binding.etState.setText(mJsonViewData.optString("stateName"))

        if (!TextUtils.isEmpty(mJsonViewData.optString("countryName"))
            && !mJsonViewData.optString("countryName").equals("null", ignoreCase = true)
        ) binding.etCountry.setText(mJsonViewData.optString("countryName"))
    }

    private val mPinTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) = Unit

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            // Any PIN edit clears every address-area error label before the length check below.
            clearErrorMessage()
        }

        override fun afterTextChanged(editable: Editable) {
            // Exactly 6 characters starts a lookup: typing the sixth digit sends one request, and
            // a seventh character, if the field accepts it, sends none.
            if (editable.toString().length == 6) {
                callPinMasterApi(editable.toString())
            }
        }
    }

    /**
     * Stored from the PIN lookup response.
     */
    private var countryCode = ""
    /**
     * Disables the PIN field while the request runs. On success the first result entry refills the
     * city, state and country and overwrites mStateCode and mStateName; an empty result changes
     * nothing, so earlier values stay.
     */
    fun callPinMasterApi(mPin: String) {
        binding.progressBarPin.visibility = View.VISIBLE
        binding.etPin.isEnabled = !binding.progressBarPin.isShown
        val mUrl =
            ("https://" + mDomainName + mSession!!.hostingPath + Config.GET_PIN_MASTER_API
                    + "?pincode=" + mPin + "&selectedUser=" + Utils.getSelectedUserObject(mSession))
         val listener = Response.Listener<String> { response ->
            binding.progressBarPin.visibility = View.GONE
            binding.etPin.isEnabled = true
            try {
                val jsonObject = JSONObject(response)
                val mJsonViewData: JSONObject
                if (jsonObject.optInt("status") == 0) {
                    val jsonArrayResult = jsonObject.optJSONArray("result")
                    if (jsonArrayResult != null && jsonArrayResult.length() > 0) {
                        mJsonViewData = jsonArrayResult.getJSONObject(0)
                        initiateUiData(mJsonViewData)
                        mStateCode = mJsonViewData.optString("stateCode")
                        countryCode = mJsonViewData.optString("countryCode")
                        mStateName = mJsonViewData.optString("stateName")
                    }
                } else {
                    binding.progressBarPin.visibility = View.GONE
                    binding.etPin.isEnabled = true
                    Toast.makeText(
                        mActivity as Context?, jsonObject.optString("message")
                        , Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            binding.progressBarPin.visibility = View.GONE
            binding.etPin.isEnabled = true
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    Toast.makeText(
                        mActivity as Context?, volleyError.message.toString()
                        , Toast.LENGTH_LONG
                    ).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity as Context?, resources.getString(R.string.no_internet)
                    , Toast.LENGTH_LONG
                ).show()
            }
        }
        val stringRequest =
            PinMasterRequest(mUrl, this, listener, errorListener)
        // Same single-attempt policy as the state request: a 50000 ms timeout, no repeat, and a
        // session-expired dialog on 401.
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
                    (activity!!.application as AppApplication).showCommonDailog(
                        activity!!,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        mActivity?.let { requestQueue(it).add(stringRequest) }
    }

    /**
     * Creates the queue on the first call with the given context and reuses it afterwards; once
     * onDestroy clears it, a later call would build a new one.
     */
    private fun requestQueue(context: Context): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(context).also { mRequestQueue = it }
    }

    override fun onDestroy() {
        // stop halts the queue's dispatcher threads, so requests still waiting are not processed
        // after the fragment is destroyed.
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }


    /**
     * Position 0 ("Select") keeps the previous code, while position 2 ("Services") picks
     * occupationCode[1]; the mapping needs occupationCode to list its codes in the same order as
     * items.
     */
    private fun setOccupationList() {
        val occupationAdapter =
            mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, items) }
        occupationAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.etOccupationSpinner.adapter = occupationAdapter
        binding.etOccupationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                var position = binding.etOccupationSpinner.selectedItemPosition
                if (position > 0) {
                    position -= 1
                    mOccupationSelectedCode = occupationCode[position]
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    /**
     * Assigned from Utils.occupation_code in getDataFromBundle before any listener reads it.
     */
    private lateinit var occupationCode: Array<String>

}
