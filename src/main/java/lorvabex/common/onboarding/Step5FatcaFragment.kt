/*
 * Collects FATCA tax-residency details for one onboarding step and submits them through the host
 * OnBoardingActivity, branching on the exchange code from Utils.getSelectedExchange ("1", "2" or
 * "3"). When the view is created it reads the bundle's "result" JSON and fills the static
 * spinners. It then loads a country list over Volley and, for "3", the holders' names and PANs.
 * Each spinner and dropdown listener writes a code into a field that the submit paths read later.
 * For "1" and "2", Next validates up to three country, tax-id and document rows and passes them,
 * as country1 to country3 in one reused JSONObject, to callSubmitNseApi or callSubmitBseApi. For
 * "3", each holder's entry is built into slot 0, 1 or 2 of fatcaArrayForMfu, with mClickCount
 * choosing the slot, and the whole array goes to callSubmitCanApi as step 5; Next only submits
 * while the session's stepNo is 4.
 */
package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.common.onboarding.adapter.FatcaHolderAdapter
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils
import lorvabex.utils.model.FatcaHoldersModel
import org.json.JSONArray
import org.json.JSONObject
import android.text.Html
import android.util.Log
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.nio.charset.Charset
import java.util.ArrayList
import lorvabex.activity.AppApplication
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import org.json.JSONException

/**
 * Keeps the form's chosen codes in fields rather than reading them from views at submit time.
 * Labels stay in the views, while codes picked from spinners and dropdowns are held in fields such
 * as addressTypeCode, mCountryCode1 or mIdTypeCode1. A code therefore changes only when its
 * listener fires, and every submit path sends whatever those fields hold at that moment.
 */
class Step5FatcaFragment : Fragment(){

    /**
     * Set in onAttach only when the host is an OnBoardingActivity. While it is null, every adapter
     * built through mContext?.let is skipped, and that view is left without items.
     */
    private var mContext: Context? = null
    /**
     * The same host typed as OnBoardingActivity. Submit calls, the shared request queue and
     * several toasts go through it, and every call made on it with ?. does nothing while it is
     * null.
     */
    private var mActivity: OnBoardingActivity? = null
    /**
     * Country codes from the country-master response, index-aligned with mCountryName. The lists
     * shown to the user put "India" first, so list position p (p > 0) maps to mCountryCode[p - 1].
     * For example, with two returned countries the list is [India, first, second], and picking
     * position 2 reads mCountryCode[1].
     */
    private lateinit var mCountryCode: Array<String?>
    /**
     * Country names from the same response, in the same order as mCountryCode. Each one is also
     * appended after "India" to the list shown in the dropdowns.
     */
    private lateinit var mCountryName: Array<String?>
    /**
     * Occupation codes read by the occupation spinner's position. Their order must therefore match
     * items or itemsMFU, whichever label list getDataFromBundle pairs them with.
     */
    private lateinit var occupationCode: Array<String>
    /**
     * Address-type labels from a string resource. setAddress turns the selected label into
     * addressTypeCode by comparing its text, so a label not named there leaves the code unchanged.
     */
    private lateinit var addressType: Array<String>
    private lateinit var placeOfBirth: Array<String>
    private lateinit var placeOfBirthCode: Array<String>
    /**
     * Source-of-wealth labels from a string resource. setWealthSource maps the chosen label's
     * text, not its position, to mWealthSelectedCode.
     */
    private lateinit var wealthScore: Array<String>
    /**
     * Session singleton. Its stepNo decides whether the form starts editable and whether Next
     * submits, and it supplies the hosting path used in every request URL.
     */
    var mSession: AppSession? = null
    /**
     * Parsed from the bundle's "result" string. It supplies the holder name, the bseid or canid,
     * and the firstHolderPAN, dob and email sent on submit.
     */
    private lateinit var mJsonObject: JSONObject
    private lateinit var binding: FragmentFatcaBinding
    /**
     * Income-slab code sent as grossIncome and again as netDate. It stays "31" until the
     * income-slab spinner listener first fires.
     */
    private var mSelectedInComeSlab = "31"
    /**
     * The fragment's arguments, kept so that Prev can hand the same bundle back to
     * replaceFragments.
     */
    private var mBundle: Bundle? = null
    /**
     * Holder id passed to every submit call and, for "3", used as the canid when loading holder
     * data. Its source depends on the exchange; see getDataFromBundle.
     */
    private var mIInId = ""
    private var mStepNoToProceed = 0
    private var mDomainName = ""
    /**
     * Becomes true when a holder card's edit icon is tapped. In onAddJh1Holder it makes a rewrite
     * of slot 0 or slot 1 end on the Next button, instead of moving on to the next holder.
     */
    private var isEditable = false
    /**
     * Country code of the master entry named "India", ignoring case. It is used whenever the
     * prepended "India" item is picked, and it becomes the text "null" through toString while
     * unset.
     */
    private var mIndiaValue: String? = null
    /**
     * Address-type code sent as KRAAddressType or passed to the submit call. It is "1" until the
     * address spinner reports a matching label.
     */
    private var addressTypeCode = "1"
    private var mBankScreenMsg = ""
    /**
     * The host cast to OnFragmentChangeListener in onAttach. Prev uses it to move back to another
     * onboarding step.
     */
    private lateinit var mOnFragmentChangeListener: OnFragmentChangeListener
    /**
     * Code from the rgChoosePep radio group. The values differ by exchange: "N", "Y" and "R" for
     * "1" and "2", and "NA", "PEP" and "RPEP" for "3". getDataFromBundle sets the starting value.
     */
    private var mPep = "N"
    /**
     * Slot of fatcaArrayForMfu that the next onAddJh1Holder call fills: 0 for the first holder, 1
     * and 2 for the joint holders. The edit icons set it directly so that a finished slot can be
     * entered again.
     */
    private var mClickCount = 0
    /**
     * "Y" when the first button of rgChooseTax is checked, "N" when the second is. It decides
     * whether the tax-residency rows are validated and sent, and whether taxRecords is added to an
     * MFU entry.
     */
    private var mTaxReg = "N"
    /**
     * Code of the selected country of birth. MFU entries also send it as citizenship and
     * nationality.
     */
    private var birthCountrySpinnerCode = ""
    /**
     * Code for the first tax-residency country field. It is set only when an item is picked from
     * that field's dropdown list, so text typed without a pick keeps the previous code.
     * mCountryCode2 and mCountryCode3 work the same way for rows 2 and 3.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    /**
     * Document-type codes for the three tax-residency rows. Like the country codes, each is set
     * only by a pick from its own dropdown.
     */
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    /**
     * PANs of the first holder and of the two joint holders, filled from the temp-data response
     * for "3". A missing value arrives as "" or as the text "null", so every check on these tests
     * for both.
     */
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    /**
     * Place-of-birth text remembered per holder slot, so that the edit icons can put it back into
     * the field.
     */
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""
    /**
     * Holder names from the temp-data response. Together with the PANs, the joint-holder names
     * decide in onAddJh1Holder between the two-holder and the three-holder flow.
     */
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""
    /**
     * Occupation code taken from occupationCode at the spinner position. It is "01" until the
     * spinner listener fires.
     */
    private var mOccupationSelectedCode = "01"
    /**
     * Wealth-source code from setWealthSource. It is "01" until a label matches.
     */
    private var mWealthSelectedCode = "01"
    /**
     * The "result" object of the temp-data response. It is null until the response arrives, and
     * also when the response lacks that key.
     */
    private var mFatcaTemJson: JSONObject? = null
    /**
     * Shared payload for proceedWithOtherCounty, reused across taps of Next. country1 is
     * overwritten on every path, and country2 and country3 are removed before each build, so a row
     * cleared since the last tap is not sent again.
     */
    private val `object` = JSONObject()
    /**
     * Name sent on submit, chosen in getDataFromBundle from the bundle JSON or the session.
     */
    private var mInvestorName: String = ""
    /**
     * Occupation labels for exchanges other than "3". The label at position i pairs with
     * occupationCode[i].
     */
    private val items: List<String> = listOf(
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
     * Occupation labels for "3", paired by position with Utils.occupation_code_MFU.
     */
    private val itemsMFU: List<String> = listOf(
        "Private Sector Service",
        "Public Sector",
        "Business",
        "Professional",
        "Agriculturist",
        "Retired",
        "Housewife",
        "Student",
        "Forex Dealer",
        "Government Service",
        "Doctor",
        "Service",
        "Others"
    )
    private var mFatcaHolderList = ArrayList<FatcaHoldersModel>()
    private var mRvAdapter: FatcaHolderAdapter? = null
    private var mRequestCount = 0
    /**
     * Built on first use by sharedRequestQueue, then stopped and cleared in onDestroyView, so a
     * recreated view gets a new queue.
     */
    private var mRequestQueue: RequestQueue? = null
    /**
     * Holder entries for "3", one object per slot from 0 to 2. JSONArray.put(index, value)
     * replaces an existing slot and pads with nulls when the index is past the end. Entering a
     * slot again therefore overwrites its entry rather than appending a second one.
     */
    private var fatcaArrayForMfu = JSONArray()
    /**
     * Tax-residency records of the holder being built. When mTaxReg is "Y", createFatcaJson stores
     * this very array object in the entry.
     */
    private var taxRecordArray = JSONArray()
    /**
     * Extra payload passed when no other tax country is declared. Nothing here adds to it, so it
     * is sent as an empty object.
     */
    private val submitExtras = JSONObject()
    /**
     * Routes rgChoosePep changes to the private method of the same name.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, i -> onCheckedChangeListener(group, i) }
    /**
     * Routes rgChooseTax changes to onCheckedChangeTaxListener.
     */
    private val onCheckedChangeTaxListener =
        RadioGroup.OnCheckedChangeListener { group, i -> onCheckedChangeTaxListener(group, i) }

    /**
     * Takes the context, the session and the change listener from the host, but only when the host
     * is an OnBoardingActivity. For any other host, all of them stay unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context;
            mContext = context;
            mSession = AppSession.getInstance(context);
            mOnFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    /**
     * Inflates the layout through data binding. binding must be assigned here, because every later
     * step writes to its views, including the bundle handling in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_fatca, container, false)
        return binding.root
    }

    /**
     * Stops the shared queue before the view goes away and drops the reference, so that
     * sharedRequestQueue builds a fresh queue for a new view.
     */
    override fun onDestroyView() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroyView()
    }

    /**
     * Returns the existing queue, or creates one with Volley and stores it, so both requests of
     * this fragment share a single queue.
     */
    private fun sharedRequestQueue(context: Context): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(context).also { mRequestQueue = it }
    }

    /**
     * Sets the form up in a fixed order. getDataFromBundle runs first because it fills
     * mDomainName, mIInId and the occupation list that later steps and both requests use.
     * setFatcaStaticSpinners must come before setAddress and setWealthSource, because they read
     * the addressType and wealthScore lateinit arrays it assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        // The country list arrives asynchronously. Until its response or error arrives, the
        // birth-country spinner and both navigation buttons stay disabled.
        callCountryMasterApi()
        // Exchange "1" hides the occupation and wealth-source groups, and "2" shows them. Any
        // other value shows them only when the session's exchangeNseBseMfu is "3"; otherwise the
        // layout's own visibility is kept.
        if (Utils.getSelectedExchange(mSession) == "1") {
            binding.grpOccupation.visibility = View.GONE
            binding.groupWsc.visibility = View.GONE
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            binding.grpOccupation.visibility = View.VISIBLE
            binding.groupWsc.visibility = View.VISIBLE
        }

        else {
            if(mSession?.exchangeNseBseMfu == "3") {
                binding.grpOccupation.visibility = View.VISIBLE
                binding.groupWsc.visibility = View.VISIBLE
            }
        }
        // The three document dropdowns are wired before the listeners and the income slab.
        // setInComeSlab picks its label and code arrays from the exchange.
        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()
        // Step 4 means the form is being filled, so the inputs are enabled and the edit icon is
        // hidden. Any other step opens the form read-only with the edit icon, which sets the step
        // back to 4.
        if (mSession?.stepNo == 4) {
            enableUi()
            binding.ivFatcaFormEdit.visibility = View.GONE
        } else {
            disableUi()
            binding.ivFatcaFormEdit.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the bundle, whose "result" must hold a JSON object string or the JSONObject
     * constructor throws. It then chooses the display name and the holder id for the exchange,
     * sets the starting mPep, and for "3" starts loading holder data. Finally it pairs the
     * occupation codes with the matching label list.
     */
    private fun getDataFromBundle() {
        mBundle = arguments;
        mJsonObject = JSONObject(mBundle?.getString("result"))
        // A missing "domain_name" becomes the text "null" through toString, and that text then
        // lands in every request URL.
        mDomainName = mBundle?.getString("domain_name").toString()
        // Falls back from "name" to "investorName" to the session's person name, skipping empty
        // strings and the text "null". For example, {"name":"null","investorName":"A"} gives "A",
        // and an object with neither key gives the session name.
        mInvestorName = if(!TextUtils.isEmpty(mJsonObject.optString("name")) && mJsonObject.optString("name") != "null"){
            mJsonObject.optString("name")
        } else if(!TextUtils.isEmpty(mJsonObject.optString("investorName")) && mJsonObject.optString("investorName") != "null"){
            mJsonObject.optString("investorName")
        } else{
            mSession?.personName.toString()
        }

        mJsonObject.optString("investorName")
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        // Exchange "1" takes the id from the bundle's "iinid". "2" prefers "bseid" and "3" prefers
        // "canid" from the JSON, and both fall back to "iinid". Only "3" shows the holders section
        // and loads holder data.
        when (Utils.getSelectedExchange(mSession)) {
            "1" -> {
                binding.llHolders.visibility = View.GONE
                mIInId = mBundle?.getString("iinid").toString()
                binding.rbRelative.visibility = View.GONE
                mPep = "N"
            }
            "2" -> {
                binding.llHolders.visibility = View.GONE
                mIInId = mJsonObject.optString("bseid")
                mIInId = if (mJsonObject.has("bseid")) {
                    mJsonObject.optString("bseid")
                } else {
                    mBundle?.getString("iinid").toString()
                }
                binding.rbRelative.visibility = View.VISIBLE
                mPep = "N"
            }
            "3" -> {
                // "3" starts mPep at "NA", the same value its radio handler uses for position 0.
                mPep = "NA"
                mIInId = if (mJsonObject.has("canid")) {
                    mJsonObject.optString("canid")
                } else {
                    mBundle?.getString("iinid").toString()
                }
                // Starts the holder-data request while the view is still being set up. Its
                // response fills the PANs and names that both add buttons and onAddJh1Holder
                // depend on.
                callMfuTempDataApi(mIInId)
                binding.llHolders.visibility = View.VISIBLE
                binding.rbRelative.visibility = View.VISIBLE
            }
        }
        mBankScreenMsg = mBundle?.getString("messageFromBankScree").toString()
        // The code array and the label list must be switched together, because the spinner
        // listener reads occupationCode at the label's position.
        if (Utils.getSelectedExchange(mSession) == "3") {
            occupationCode = Utils.occupation_code_MFU
            setOccupationListMFU()
        } else {
            occupationCode = Utils.occupation_code
            setOccupationList()
        }
    }

    /**
     * Fills the occupation spinner with items and stores the code at the selected position in
     * mOccupationSelectedCode. occupationCode needs at least as many entries as items, or picking
     * a later label goes out of range.
     */
    private fun setOccupationList() {
        //List of employ
        val adapter = mContext?.let {
            ArrayAdapter(
                it, R.layout.spinner_textview,
                items
            )
        }
        //Adding Spinner Layout
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = adapter
        binding.etOccupationSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The spinner's first child is the view showing the current selection, and it
                    // gets the selected-item background.
                    val mTextView = parent?.getChildAt(0) as TextView
                    mTextView.setBackgroundResource(R.drawable.spinner_selected_item)
                    val pos = binding.etOccupationSpinner.selectedItemPosition
                    // Example: picking "Retired" at position 4 stores occupationCode[4].
                    mOccupationSelectedCode = occupationCode[pos].toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

    /**
     * Same as setOccupationList but with the 13 itemsMFU labels, so occupationCode must be the MFU
     * array with at least 13 entries.
     */
    private fun setOccupationListMFU() {
        val adapter =
            mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, itemsMFU) }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = adapter
        binding.etOccupationSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    val selectedItemPosition = binding.etOccupationSpinner.selectedItemPosition
                    // Example: "Doctor" at position 10 stores occupationCode[10].
                    mOccupationSelectedCode = occupationCode[selectedItemPosition]
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Builds one holder's entry for fatcaArrayForMfu from the arguments plus the shared selection
     * fields as they are at call time. Every holder therefore gets whatever address type, wealth
     * source, income slab, occupation, mPep and birth country are selected when its entry is
     * built.
     */
    private fun createFatcaJson(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        // netDate carries the same income-slab code as grossIncome.
        `object`.put("netDate", mSelectedInComeSlab)
        // Citizenship and nationality both reuse the country-of-birth code.
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        // taxRecords is added only when mTaxReg is "Y", in any case; with "N" the entry carries
        // the flag alone. Example: mTaxReg "N" with two rows still typed in produces no
        // taxRecords.
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

    /**
     * Builds the slot-1 entry from mNameJh2 and mPanJh2, with the same keys and sources as
     * createFatcaJson.
     */
    private fun createFatcaJson1(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

    /**
     * Builds the slot-2 entry from mNameJh3 and mPanJh3, with the same keys and sources as
     * createFatcaJson.
     */
    private fun createFatcaJson2(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

    /**
     * Validates the tax-residency rows and turns them into taxRecordArray, then stores the current
     * holder. With isInvOnly it writes straight into slot 0; otherwise it goes through
     * onAddJh1Holder, which picks the slot from mClickCount. Any failed check shows one error
     * label and returns before anything is stored.
     */
    private fun proceedInvestorWithCountry(
        isInvOnly: Boolean, isJh1Only: Boolean, isJh2Only: Boolean
    ) {
        // Each pass builds its own tax records; records already built keep theirs.
        taxRecordArray = JSONArray()
        // The place of birth and the first country, tax id and document are mandatory
        when {
            // Only the first missing field is reported, in this order: place of birth, then row
            // 1's country, tax id and document.
            binding.etPlaceOfBirthSpinner.text.toString() == "" -> {
                onPlaceOfBirthValidate()
                return
            }
            binding.etCountry1.text.toString() == "" -> {
                onCountry1Validate()
                return
            }
            binding.etTin1.text.toString() == "" -> {
                onTin1Validate()
                return
            }
            binding.etSpinnerDoc1.text.toString() == "" -> {
                onDoc1Validate()
                return
            }
        }
        // A second or third entry, once started, has to be filled in completely
        if (binding.etCountry2.text.toString().isNotEmpty()) {
            if (binding.etTin2.text.toString() == "") {
                onTin2Validate()
                return
            }
        }
        if (binding.etCountry2.text.toString().isNotEmpty()) {
            if (binding.etSpinnerDoc2.text.toString() == "") {
                onDoc2Validate()
                return
            }
        }
        // Text in row 2's tax id or document without a country is refused too, which makes rows 2
        // and 3 all-or-nothing. Example: a tax id with an empty document and country stops here at
        // the country; with a country filled in, it stops above at the document.
        if (binding.etSpinnerDoc2.text.toString()
                .isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()
        ) {
            if (binding.etCountry2.text.toString() == "") {
                onCountry2Validate()
                return
            }
        }
        // Row 3 gets the same three checks as row 2.
        if (binding.etCountry3.text.toString().isNotEmpty()) {
            if (binding.etTin3.text.toString() == "") {
                onTin3Validate()
                return
            }
        }
        if (binding.etCountry3.text.toString().isNotEmpty()) {
            if (binding.etSpinnerDoc3.text.toString() == "") {
                onDoc3Validate()
                return
            }
        }
        if (binding.etSpinnerDoc3.text.toString()
                .isNotEmpty() || binding.etTin3.text.toString().isNotEmpty()
        ) {
            if (binding.etCountry3.text.toString() == "") {
                onCountry3Validate()
                return
            }
        }
        // After validation only four layouts remain, and one branch handles each: row 1 alone,
        // rows 1 and 2, rows 1 and 3, or all three rows.
        if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() =="" &&
            binding.etTin2.text.toString() =="" &&
            binding.etCountry2.text.toString() =="" &&
            binding.etSpinnerDoc3.text.toString() ==""  &&
            binding.etTin3.text.toString() =="" &&
            binding.etCountry3.text.toString() ==""
        ) {
            // Row 1 alone becomes a single record.
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)
            taxRecordArray.put(jH1)

            // isInvOnly writes slot 0 directly. Both joint-holder flags go through onAddJh1Holder,
            // where mClickCount chooses the slot.
            if (isInvOnly) {
                fatcaArrayForMfu.put(0,
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() !="" &&
            binding.etTin2.text.toString() !="" &&
            binding.etCountry2.text.toString() !="" &&
            binding.etSpinnerDoc3.text.toString() =="" &&
            binding.etTin3.text.toString()==""  &&
            binding.etCountry3.text.toString()==""
        ) {
            // Rows 1 and 2 become two records, in row order.
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode2)
            jH2.put("taxPayerIdNo", binding.etTin2.text.toString())
            jH2.put("idDocType", mIdTypeCode2)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)

            if (isInvOnly) {
                fatcaArrayForMfu.put(0,
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() =="" &&
            binding.etTin2.text.toString()=="" &&
            binding.etCountry2.text.toString()=="" &&
            binding.etSpinnerDoc3.text.toString() !="" &&
            binding.etTin3.text.toString()!=""  &&
            binding.etCountry3.text.toString()!=""
        ) {
            // Rows 1 and 3 with row 2 empty: row 3's values become the second record, so the array
            // has no gap.
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode3)
            jH2.put("taxPayerIdNo", binding.etTin3.text.toString())
            jH2.put("idDocType", mIdTypeCode3)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)

            if (isInvOnly) {
                fatcaArrayForMfu.put(0,
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() !="" &&
            binding.etTin2.text.toString()!="" &&
            binding.etCountry2.text.toString()!="" &&
            binding.etSpinnerDoc3.text.toString() !="" &&
            binding.etTin3.text.toString()!=""  &&
            binding.etCountry3.text.toString()!=""
        ) {
            // All three rows become three records, in order.
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode2)
            jH2.put("taxPayerIdNo", binding.etTin2.text.toString())
            jH2.put("idDocType", mIdTypeCode2)

            val jH3 = JSONObject()

            jH3.put("countryCode", mCountryCode3)
            jH3.put("taxPayerIdNo", binding.etTin3.text.toString())
            jH3.put("idDocType", mIdTypeCode3)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)
            taxRecordArray.put(jH3)

            if (isInvOnly) {
                fatcaArrayForMfu.put(0,
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }

    }

    /**
     * Stores the current holder when no other tax residency is declared, checking only the place
     * of birth. taxRecordArray is passed along, but createFatcaJson leaves it out because mTaxReg
     * is never "Y" on this path.
     */
    private fun proceedInvestorWithoutCountry(
        mIsInvestorOnly: Boolean,
        mIsJ1: Boolean,
        mIsJ2: Boolean
    ) {
        if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
            binding.tvErrPob.visibility = View.GONE
            if (mIsInvestorOnly) {
                fatcaArrayForMfu.put(0,
                    createFatcaJson(
                        taxRecordArray,
                        mNameJh1,
                        mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (mIsJ1) {
                onAddJh1Holder()
            } else if (mIsJ2) {
                onAddJh1Holder()
            }

        } else {
            // An empty place of birth shows its error and stores nothing.
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }

    /**
     * Fills slot 0 for the first holder, taking the with-country or without-country path depending
     * on mTaxReg.
     */
    private fun proceedWithInvestorDataOnly() {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(true, false, false)
        } else {
            proceedInvestorWithoutCountry(true, false, false)
        }
    }

    /**
     * Runs the joint-holder path. Both flags it can set end in onAddJh1Holder, so the slot comes
     * from mClickCount rather than from this method.
     */
    private fun proceedWithJointHolder1Data(isPanJh1Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, true, false)
        } else {
            proceedInvestorWithoutCountry(false, true, false)
        }
    }

    /**
     * Routes the same way as proceedWithJointHolder1Data but with the third flag set; the result
     * again depends on mClickCount.
     */
    private fun proceedWithJointHolder2Data(isPanJh2Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, false, true)
        } else {
            proceedInvestorWithoutCountry(false, false, true)
        }
    }


    /**
     * Wires the buttons, radio groups and holder edit icons. The buttons read the fields kept by
     * the spinner listeners and the holder state set by the temp-data response.
     */
    private fun setListeners() {
        binding.btnNextFatca.setOnClickListener {
            // Next submits only while stepNo is 4; in any other step it just shows a "DONE" toast.
            if (mSession?.stepNo == 4) {
                // Exchanges "1" and "2" submit one holder directly, with or without other-country
                // rows depending on mTaxReg.
                if (Utils.getSelectedExchange(mSession) == "1" || Utils.getSelectedExchange(
                        mSession
                    ) == "2"
                ) {
                    if (mTaxReg.equals("Y", true)) {
                        proceedWithOtherCounty()
                    } else {
                        proceedWithOutOtherCountry()
                    }

                } else if (Utils.getSelectedExchange(mSession) == "3") {
                    // For "3", a place of birth is required before anything is built or sent.
                    if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
                        // Builds the first holder's entry only while the array is empty, so
                        // repeated Next taps reuse that entry instead of appending duplicates.
                        // It reads the tax-residency rows as the joint holders' add button does.
                        if (fatcaArrayForMfu.length() == 0) {
                            proceedWithInvestorDataOnly()
                        }

                        // Submits as step 5 with whatever entries the array holds at this point;
                        // none while a tax-residency row is refused.
                        if (fatcaArrayForMfu.length() > 0) mActivity?.callSubmitCanApi(5, mIInId, fatcaArrayForMfu)
                    } else {
                        binding.tvErrPob.visibility = View.VISIBLE
                        binding.tvErrPob.text = getString(R.string.error_place_of_birth)
                    }
                }

            } else {
                Toast.makeText(mContext, "DONE", Toast.LENGTH_LONG).show()
            }
        }

        binding.btnPrevFatca.setOnClickListener {
            // A missing "cameFrom" gives null, and Kotlin's nullable equals then returns false, so
            // the flow goes back to step 3 with the same bundle. Only an exact "profile" goes back
            // through the activity.
            if (mBundle?.getString("cameFrom").equals("profile", false)) {
                mActivity?.onBackPressed()
            } else {
                mOnFragmentChangeListener?.replaceFragments(3, mBundle)
            }
        }

        // When either joint-holder PAN is usable, the joint-holder path runs; otherwise slot 0 is
        // filled for the first holder alone. Both joint-holder routes end in onAddJh1Holder, so
        // repeated taps walk through the slots by mClickCount.
        binding.btnAddJh1Fatca.setOnClickListener {
            if ((mPanJh2.isNotEmpty() && mPanJh2 != "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                if ((mPanJh2.isEmpty() && mPanJh2 == "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                    proceedWithJointHolder2Data(true)
                } else {
                    proceedWithJointHolder1Data(true)
                }
            } else {
                proceedWithInvestorDataOnly()
            }
        }

        // Chooses the same way as btnAddJh1Fatca, but it saves the typed place of birth before the
        // holder is stored and clears the field afterwards.
        binding.btnAddJh2Fatca.setOnClickListener {
            if ((mPanJh2.isNotEmpty() && mPanJh2 != "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                if ((mPanJh2.isEmpty() && mPanJh2 == "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                    proceedWithJointHolder2Data(true)
                } else {
                    // The text is read before proceeding, because the proceed path may clear the
                    // field.
                    mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                    mbirthCountry2 = binding.etPlaceOfBirthSpinner.text.toString()
                    proceedWithJointHolder1Data(true)
                    binding.etPlaceOfBirthSpinner.setText("")
                }
            } else {
                mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                proceedWithInvestorDataOnly()
                // The field is cleared only after proceeding, because the proceed path still reads
                // it.
                binding.etPlaceOfBirthSpinner.setText("")
            }
        }

        binding.rgChoosePep.setOnCheckedChangeListener(onCheckedChangeListener)
        binding.rgChooseTax.setOnCheckedChangeListener(onCheckedChangeTaxListener)

        // Unlocks the inputs and sets stepNo to 4, so that Next submits instead of showing the
        // toast.
        binding.ivFatcaFormEdit.setOnClickListener {
            enableUi()
            mSession?.stepNo = 4
        }

        // Re-opens the first holder. It restores the saved place of birth, points mClickCount at
        // slot 0 and swaps Next for the add button; isEditable makes the next add end on Next
        // after rewriting the slot.
        binding.containerFacta1.imageView431.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry1)
            mClickCount = 0
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        // Same as above for slot 1 and its saved place of birth.
        binding.containerFacta2.imageView432.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry2)
            mClickCount = 1
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        // Same as above for slot 2, whose add always ends on Next.
        binding.containerFacta3.imageView433.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry3)
            mClickCount = 2
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

    }

    /**
     * Stores the current form as the entry for slot mClickCount and advances the holder walk. With
     * mPanJh2 and mNameJh2 set and mPanJh3 and mNameJh3 missing, it runs a two-holder flow over
     * slots 0 and 1; with all four set it runs three slots. In any other case nothing is stored.
     * Example with three holders: the first tap fills slot 0 and sets the count to 1, the second
     * fills slot 1 and sets it to 2, and the third fills slot 2, resets it to 0 and shows Next.
     */
    private fun onAddJh1Holder() {
        when {
            (mPanJh2.isNotEmpty() && (mPanJh2 != "null") && (mNameJh2.isNotEmpty() && (mNameJh2 != "null")
                    && (mPanJh3.isEmpty() || mPanJh3 == "null")) && (mNameJh3.isEmpty() || mNameJh3 == "null")) -> {

                when (mClickCount) {
                    // Slot 0 of the two-holder flow stores the first holder's entry and shows both
                    // holder cards. It also saves the place of birth for the edit icon and clears
                    // the field for the next holder.
                    0 -> {
                        fatcaArrayForMfu.put(0, createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                        binding.etPlaceOfBirthSpinner.setText("")
                        mClickCount++
                        if(isEditable) {
                            // Re-editing slot 0 ends the walk here: Next comes back, the field
                            // shows the joint holder's saved place of birth and the count returns
                            // to 0.
                            binding.btnAddJh1Fatca.visibility = View.GONE
                            binding.btnNextFatca.visibility = View.VISIBLE
                            binding.etPlaceOfBirthSpinner.setText(mbirthCountry2)
                            mClickCount = 0
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "FATCA detail modified added successfully", it) }
                        }else{
                            // On the first pass the add button stays, so that the joint holder's
                            // data can be entered next.
                            binding.btnAddJh1Fatca.visibility = View.VISIBLE
                            binding.btnNextFatca.visibility = View.GONE
                            binding.etPlaceOfBirthSpinner.setText("")
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "Fatca detail added successfully", it) }
                        }
                    }
                    // Slot 1 is the last slot of the two-holder flow. It is stored, the count
                    // returns to 0 and Next becomes available; a count of 2 matches no branch in
                    // this flow.
                    1 -> {
                        fatcaArrayForMfu.put(1, createFatcaJson1(taxRecordArray, mNameJh2, mPanJh2, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        binding.containerFacta2.imageView432.visibility = View.VISIBLE
                        mbirthCountry2 = binding.etPlaceOfBirthSpinner.text.toString()
                        mClickCount = 0

                        binding.btnAddJh1Fatca.visibility = View.GONE
                        binding.btnNextFatca.visibility = View.VISIBLE
                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess( binding.containerFacta2.cvFatcaHolder2, "FATCA detail added successfully", it)
                        }
                    }
                }
            }
            (mPanJh2.isNotEmpty() && (mPanJh2 != "null") && (mNameJh2.isNotEmpty() && (mNameJh2 != "null")
                    && mPanJh3.isNotEmpty() && mPanJh3 != "null") && (mNameJh3.isNotEmpty() && mNameJh3 != "null")) -> {

                // In the three-holder flow, slots 0 and 1 move the count forward unless a slot is
                // being re-edited, and slot 2 always finishes on Next.
                when (mClickCount) {
                    0 -> {
                        fatcaArrayForMfu.put(0, createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                        binding.etPlaceOfBirthSpinner.setText("")
                        mClickCount++
                        if (isEditable){
                            binding.btnAddJh1Fatca.visibility = View.GONE
                            binding.btnNextFatca.visibility = View.VISIBLE
                            binding.etPlaceOfBirthSpinner.setText(mbirthCountry3)
                            mClickCount = 0
                          mActivity?.let {  UtilityKotlin.onSnackSuccess( binding.containerFacta2.cvFatcaHolder2, "FATCA detail modified added successfully", it) }
                        }else{
                            binding.btnAddJh1Fatca.visibility = View.VISIBLE
                            binding.btnNextFatca.visibility = View.GONE
                            binding.etPlaceOfBirthSpinner.setText("")
                            mActivity?.let { UtilityKotlin.onSnackSuccess( binding.containerFacta2.cvFatcaHolder2, "Fatca detail added successfully", it)  }

                        }
                     }
                    // Slot 1 here also shows the third card and moves the count on to 2, unless
                    // the slot is being re-edited.
                    1 -> {
                        fatcaArrayForMfu.put(1, createFatcaJson1(taxRecordArray, mNameJh2, mPanJh2, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta3.cvFatcaHolder3.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        binding.containerFacta2.imageView432.visibility = View.VISIBLE
                        mbirthCountry2 = binding.etPlaceOfBirthSpinner.text.toString()
                        binding.etPlaceOfBirthSpinner.setText("")
                        mClickCount++
                        if (isEditable){
                            binding.btnAddJh1Fatca.visibility = View.GONE
                            binding.btnNextFatca.visibility = View.VISIBLE
                            binding.etPlaceOfBirthSpinner.setText(mbirthCountry3)
                            mClickCount = 0
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "FATCA detail modified added successfully", it) }
                        }else{
                            binding.btnAddJh1Fatca.visibility = View.VISIBLE
                            binding.btnNextFatca.visibility = View.GONE
                            binding.etPlaceOfBirthSpinner.setText("")
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "Fatca detail added successfully", it) }
                        }
                    }
                    // Slot 2 stores the last joint holder. All three cards and their edit icons
                    // become visible, and the walk ends on Next with the count back at 0.
                    2 -> {
                        fatcaArrayForMfu.put(2, createFatcaJson2(taxRecordArray, mNameJh3, mPanJh3, binding.etPlaceOfBirthSpinner.text.toString()))
                        mbirthCountry3 = binding.etPlaceOfBirthSpinner.text.toString()
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta3.cvFatcaHolder3.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        binding.containerFacta2.imageView432.visibility = View.VISIBLE
                        binding.containerFacta3.imageView433.visibility = View.VISIBLE

                        binding.btnAddJh1Fatca.visibility = View.GONE
                        binding.btnNextFatca.visibility = View.VISIBLE
                        mClickCount = 0
                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "FATCA detail added successfully", it) }
                    }
                }
            }
        }

    }

    /**
     * Loads the label arrays that setAddress and setWealthSource read, and gives the address,
     * wealth and occupation spinners their adapters. The occupation adapter set here replaces the
     * one set in getDataFromBundle, but the item listener set there stays; both adapters use the
     * same label list for the exchange.
     */
    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)

        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        Log.e("SIZE:", placeOfBirth.size.toString())
        Log.e("SIZE CODE:", placeOfBirthCode.size.toString())


        val adapterAddressType = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, addressType) }
        adapterAddressType?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.setAdapter(adapterAddressType)


        val adapterWealth = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, wealthScore) }
        adapterWealth?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.setAdapter(adapterWealth)

        // The label list must agree with the occupationCode array chosen in getDataFromBundle,
        // because the kept listener reads codes by position.
        val adapterSpinner = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, if (Utils.getSelectedExchange(mSession) == "3") itemsMFU else items) }
        adapterSpinner?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.setAdapter(adapterSpinner)
    }

    /**
     * Turns the checked button's position in rgChoosePep into mPep and recolours the buttons. The
     * position comes from indexOfChild on the view found by id, so a position not listed for the
     * exchange leaves mPep as it was. The activity check comes first because requireActivity
     * throws once the fragment is detached.
     */
    private fun onCheckedChangeListener(group: RadioGroup, checkedId: Int) {

        if (activity != null) {
            // Exchange "1": position 0 gives "N" and position 1 gives "Y". The third button is
            // hidden for this exchange by getDataFromBundle.
            if (Utils.getSelectedExchange(mSession) == "1") {
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

                when (radioButtonId) {
                    0 -> {
                        mPep = "N"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))

                    }

                    1 -> {
                        mPep = "Y"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }
                }
            } else if (Utils.getSelectedExchange(mSession) == "2") {
                // Exchange "2" adds position 2 for "R".
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))
                //Editing the TextColor of texts according to the selected option i.e,(YES, NO, RELATIVE)
                when (radioButtonId) {
                    0 -> {
                        mPep = "N"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))

                    }

                    1 -> {
                        mPep = "Y"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    2 -> {
                        mPep = "R"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    }

                }
            } else if (mSession?.getExchangeNseBseMfu() == "3") {
                //Editing the TextColor of texts according to the selected option i.e,(YES, NO, RELATIVE)
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

                // For "3", the positions map to "NA", "PEP" and "RPEP". This branch reads
                // exchangeNseBseMfu from the session directly instead of going through
                // Utils.getSelectedExchange.
                when (radioButtonId) {
                    0 -> {
                        mPep = "NA"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    1 -> {
                        mPep = "PEP"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    2 -> {
                        mPep = "RPEP"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    }
                }
            }
        }
    }

    /**
     * Sets mTaxReg from the checked button of rgChooseTax, and shows or hides the tax-residency
     * rows with a 500 ms slide.
     */
    private fun onCheckedChangeTaxListener(group: RadioGroup, checkedId: Int) {
        if (activity != null) {
            val radioButtonId = binding.rgChooseTax.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

            when (radioButtonId) {
                0 -> {
                    // Position 0 means another tax residency, so mTaxReg is "Y". The rows are made
                    // visible before the slide starts, so the animation can be seen.
                    mTaxReg = "Y"
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))

                    binding.groupTax.visibility = View.VISIBLE
                    // Slide the tax group in from the bottom of the view
                    val animation = TranslateAnimation(
                        0f,
                        0f,
                        requireView().height.toFloat(),
                        0f
                    )
                    // fillAfter keeps the group at the animation's end position once the slide
                    // finishes.
                    animation.duration = 500
                    animation.fillAfter = true
                    binding.groupTax.startAnimation(animation)
                }

                1 -> {
                    // Position 1 means no other residency, so mTaxReg is "N". Rows typed earlier
                    // stay in their fields, but this value makes both submit paths skip them.
                    mTaxReg = "N"
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))

                    // The slide-out offset below uses groupTax's height, read while it is still
                    // visible; the group is hidden once the slide-out ends.
                    // Slide the tax group down by its own height
                    val animation = TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        binding.groupTax.height.toFloat()
                    )
                    animation.duration = 500
                    animation.fillAfter = true
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(anim: Animation?) {}
                        override fun onAnimationRepeat(anim: Animation?) {}
                        // clearAnimation drops the kept transform, so the group does not stay
                        // offset when it is shown again; only then is the group hidden.
                        override fun onAnimationEnd(anim: Animation?) {
                            binding.groupTax.clearAnimation()
                            binding.groupTax.visibility = View.GONE
                        }
                    })
                    binding.groupTax.startAnimation(animation)
                }
            }
        }
    }


    /**
     * Picks the income-slab labels and codes by exchange: "2" and any value other than "1" and "3"
     * use mIncomeSlabArray, while "1" and "3" use the NSE arrays. In both cases the spinner
     * position reads the matching code array, so each label array must line up with its code
     * array.
     */
    private fun setInComeSlab() {
        if (Utils.getSelectedExchange(mSession) != "1" && Utils.getSelectedExchange(mSession) != "3") {
            val adapter: ArrayAdapter<*>? = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabArray
                )
            }
            adapter?.setDropDownViewResource(R.layout.spinner_textview)
            binding.spIncomeSlab.adapter = adapter
            binding.spIncomeSlab.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Example: position 2 stores mIncomeSlabCodeArray[2] as the slab code.
                    mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[position]
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        } else {
            val adapter: ArrayAdapter<*>? =
                mContext?.let {
                    ArrayAdapter(
                        it,
                        R.layout.spinner_textview,
                        UtilityKotlin.mIncomeSlabNSEArray
                    )
                }
            adapter?.setDropDownViewResource(R.layout.spinner_textview)
            binding.spIncomeSlab.adapter = adapter
            binding.spIncomeSlab.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Same position lookup as above, reading mIncomeSlabCodeNSEArray.
                    mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeNSEArray[position]
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }
    }

    /**
     * Maps the selected address-type label, ignoring case, to a code from "1" to "5"; for example
     * "business" gives "3". Matching compares whole strings, so "Residential or Business" matches
     * neither "Residential" nor "Business". A label outside the five leaves the previous code.
     */
    private fun setAddress() {
        val adapter: ArrayAdapter<*>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, addressType
            )
        }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = adapter
        binding.etAddressSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // Uses the selected item's text rather than its position, so the codes depend on
                // the resource texts and not on their order.
                val items: String = binding.etAddressSpinner.selectedItem.toString()
                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                when {
                    items.equals("Residential or Business", ignoreCase = true) -> {
                        addressTypeCode = "1"
                    }
                    items.equals("Residential", ignoreCase = true) -> {
                        addressTypeCode = "2"
                    }
                    items.equals("Business", ignoreCase = true) -> {
                        addressTypeCode = "3"
                    }
                    items.equals("Registered Office", ignoreCase = true) -> {
                        addressTypeCode = "4"
                    }
                    items.equals("Unspecified", ignoreCase = true) -> {
                        addressTypeCode = "5"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /**
     * Maps the selected wealth-source label, ignoring case, to a two-digit code from "01" to "08";
     * for example "Rental Income" gives "05". Reordering the resource array does not change the
     * codes, but renaming a label leaves it without a code.
     */
    private fun setWealthSource() {
        val adapter: ArrayAdapter<*>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, wealthScore
            )
        }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = adapter
        binding.etWealthSourceSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val items: String = binding.etWealthSourceSpinner.selectedItem.toString()
                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                when {
                    items.equals("Salary", true) -> {
                        mWealthSelectedCode = "01"
                    }
                    items.equals("Business Income", true) -> {
                        mWealthSelectedCode = "02"
                    }
                    items.equals("Gift", true) -> {
                        mWealthSelectedCode = "03"
                    }
                    items.equals("Ancestral Property", true) -> {
                        mWealthSelectedCode = "04"
                    }
                    items.equals("Rental Income", true) -> {
                        mWealthSelectedCode = "05"
                    }
                    items.equals("Prize Money", true) -> {
                        mWealthSelectedCode = "06"
                    }
                    items.equals("Royalty", true) -> {
                        mWealthSelectedCode = "07"
                    }
                    items.equals("Others", true) -> {
                        mWealthSelectedCode = "08"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /** calling country master **/
    private fun callCountryMasterApi() {
        // Locks the birth-country spinner and both navigation buttons while the list loads; both
        // the response handler and the error handler unlock them.
        binding.pbCob.visibility = View.VISIBLE
        binding.etCountryBirthSpinner.isEnabled = false
        binding.btnNextFatca.isEnabled = false
        binding.btnPrevFatca.isEnabled = false

        // The URL differs by exchange. "1" uses GET_COUNTRY_MASTER_API; "2" uses
        // BSE_COUNTRY_MASTER_API with selectedUser; every other value uses MFU_COUNTRY_MASTER_API
        // with selectedUser. mSession must be set, because !! throws otherwise.
        var url: String =
            when (Utils.getSelectedExchange(mSession)) {
                "1" -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.GET_COUNTRY_MASTER_API
                }
                "2" -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.BSE_COUNTRY_MASTER_API + "?selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
                else -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.MFU_COUNTRY_MASTER_API + "?selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
            }
        // The success listener below parses the list, and failures go to onCountryMasterError.
        val stringRequest: StringRequest = CountryMasterRequest(
            url, this,
            Response.Listener { response ->
                binding.pbCob.visibility = View.GONE
                // The controls are unlocked before parsing, so they stay usable even when parsing
                // fails or the status is not 0.
                binding.etCountryBirthSpinner.isEnabled = true
                binding.btnNextFatca.isEnabled = true
                binding.btnPrevFatca.isEnabled = true
                try {
                    // "India" is put first, so every later list position is one ahead of its index
                    // in mCountryCode and mCountryName.
                    val countryName = ArrayList<String?>()
                    countryName.add("India")
                    val jsonObject = JSONObject(response)
                    // A status of 0 means success; any other status shows the response's message.
                    if (jsonObject.optInt("status") == 0) {
                        val jsonArray: JSONArray? =
                            when (Utils.getSelectedExchange(mSession)) {
                                "1" -> jsonObject.optJSONArray("result")
                                "2" -> {
                                    // For "2" the array may be nested as result.data. The check
                                    // looks for the text "data" anywhere in the serialized
                                    // response, not only as a key.
                                    if (jsonObject.toString().contains("data")) {
                                        jsonObject.optJSONObject("result")
                                            ?.optJSONArray("data")
                                    } else {
                                        jsonObject.optJSONArray("result")
                                    }
                                }
                                "3" -> jsonObject.optJSONArray("result")
                                else -> jsonObject.optJSONArray("result")
                            }

                        if (jsonArray != null) {
                            // Both arrays are sized to the returned count. A master that also
                            // contains India shows it twice, and picking either entry by its label
                            // yields mIndiaValue.
                            mCountryCode = arrayOfNulls(jsonArray.length())
                            mCountryName = arrayOfNulls(jsonArray.length())
                            for (i in 0 until jsonArray.length()) {
                                val detailsObject = jsonArray.getJSONObject(i)
                                mCountryCode[i] = detailsObject.getString("countryCode")
                                mCountryName[i] = detailsObject.getString("countryName")
                                mCountryName[i]?.let { countryName.add(it) }
                                // Keeps the code of the entry named India, which stands in for the
                                // prepended first item.
                                if (mCountryName[i].equals("India", ignoreCase = true)){
                                    mIndiaValue = jsonArray.optJSONObject(i).optString("countryCode")
                                }

                                val adapter = ArrayAdapter<String?>(
                                    mActivity!!,
                                    R.layout.spinner_item,
                                    countryName
                                )

                                adapter.setDropDownViewResource(R.layout.spinner_textview)
                                binding.etCountryBirthSpinner.adapter = adapter
                            }
                            // The same list feeds the birth-country spinner and the three
                            // tax-residency country dropdowns, so the one-position offset is the
                            // same everywhere.
                            setCountry(countryName)
                            setResCountryList1(countryName)
                            setResCountryList2(countryName)
                            setResCountryList3(countryName)

                        }
                    } else {
                        binding.pbCob.visibility = View.GONE
                        binding.etCountryBirthSpinner.isEnabled = true
                        binding.btnNextFatca.isEnabled = true
                        binding.btnPrevFatca.isEnabled = true

                        Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    // A malformed body is only logged; the controls were already unlocked above.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> onCountryMasterError(error)})

        // Whenever Volley asks to retry, the error is rethrown, so the request is not sent again
        // and the error listener receives it. A 401 first shows the application's session-expired
        // dialog.
        stringRequest.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication)
                        .showCommonDailog(
                            activity!!,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Volley gets 50000 ms as the timeout for each attempt.
            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        // Requests go through the fragment's shared request queue. Nothing is sent once the
        // fragment has no activity.
        mActivity?.let { sharedRequestQueue(it).add(stringRequest) }

    }

    /**
     * Unlocks the controls, then shows the error body as text when the server sent one, or a
     * no-internet message for NoConnectionError; other failures show nothing.
     */
    private fun onCountryMasterError(error: VolleyError) {
        binding.pbCob.visibility = View.GONE
        binding.etCountryBirthSpinner.isEnabled = true
        binding.btnNextFatca.isEnabled = true
        binding.btnPrevFatca.isEnabled = true
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val json = String(error.networkResponse.data, Charset.forName("UTF-8"))
                // Wrapping the body in a VolleyError only turns it into the message that the toast
                // displays.
                val errors = VolleyError(json)
                Toast.makeText(mActivity, errors.message.toString(), Toast.LENGTH_LONG).show()
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity, resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the holders' names and PANs for the given canid while a shimmer is shown. It uses the
     * same rethrow-on-retry policy and 50000 ms timeout as the country list, and the request is
     * queued only while the host activity is set.
     */
    private fun callMfuTempDataApi(mCanId: String){
        binding.cvShimmer.visibility = View.VISIBLE
        binding.shimmerViewFatca.startShimmerAnimation()
        val mobtempUrl =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_TEMP_DATA + "?canid=" + mCanId + "&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )

        val listener: Response.Listener<String> = Response.Listener { response ->
            onMfuTempDataResponse(response)
        }
        val errorListener = Response.ErrorListener { error ->
            onMfuTempDataError(
                error
            )
        }
        val stringRequest = MfuTempDataRequest(mobtempUrl, this, listener, errorListener)
        stringRequest.apply {
            retryPolicy = object: RetryPolicy{
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            activity!!, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            }
            mActivity?.let { sharedRequestQueue(it).add(this) }
        }
    }

    /**
     * On status 0 stores the three holders' PANs and names and fills the holder cards; any other
     * status only shows the message. If the JSON lacks "result", every field becomes the text
     * "null" through toString, which the add buttons and onAddJh1Holder treat as missing.
     */
    private fun onMfuTempDataResponse(response: String) {
        if (binding.shimmerViewFatca != null) {
            binding.shimmerViewFatca.stopShimmerAnimation()
        }
        binding.cvShimmer.visibility = View.GONE
        try {
            val jsonObject = JSONObject(response)
            when (jsonObject.optInt("status")) {
                0 -> {
                    mFatcaTemJson = jsonObject.optJSONObject("result")
                    mPanJh1 = mFatcaTemJson?.optString("firstHolderPAN").toString()
                    mPanJh2 = mFatcaTemJson?.optString("JH1PANNo").toString()
                    mPanJh3 = mFatcaTemJson?.optString("JH2PANNo").toString()
                    mNameJh1 = mFatcaTemJson?.optString("investorName").toString()
                    mNameJh2 = mFatcaTemJson?.optString("JH1Name").toString()
                    mNameJh3 = mFatcaTemJson?.optString("JH2Name").toString()
                    binding.containerFacta1.tvFatcaHolderName1.text = mFatcaTemJson?.optString("investorName").toString()
                    binding.containerFacta1.tvPanHolders1.text = mFatcaTemJson?.optString("firstHolderPAN").toString()

                    binding.containerFacta2.tvFatcaHolderName2.text = mFatcaTemJson?.optString("JH1Name").toString()
                    binding.containerFacta2.tvPanHolders2.text = mFatcaTemJson?.optString("JH1PANNo").toString()

                    binding.containerFacta3.tvFatcaHolderName3.text = mFatcaTemJson?.optString("JH2Name").toString()
                    binding.containerFacta3.tvPanHolders3.text = mFatcaTemJson?.optString("JH2PANNo").toString()

                    // A usable first joint-holder PAN means there are several holders. The add
                    // button then replaces Next, so the entries have to be added slot by slot
                    // before onAddJh1Holder brings Next back.
                    val isGreaterThanZero = mPanJh2.length > 0
                    val isUnequalToNull = mPanJh2 != "null"
                    if (isGreaterThanZero && isUnequalToNull) {
                        binding.btnAddJh1Fatca.visibility = View.VISIBLE
                        binding.btnNextFatca.visibility = View.GONE
                    }
                }
                else -> {
                    val errorMessage = jsonObject.optString("message")
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onMfuTempDataError(error: VolleyError){
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val json = String(error.networkResponse.data, Charset.forName("UTF-8"))
                val errors = VolleyError(json)
                Toast.makeText(mActivity, errors.message.toString(), Toast.LENGTH_LONG).show()
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity, resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the country list in the birth-country spinner and keeps birthCountrySpinnerCode in
     * step with the choice. A label equal to "India", in any case, gives mIndiaValue; any other
     * position p gives mCountryCode[p - 1].
     */
    private fun setCountry(country_code: ArrayList<String?>) {
        val adapter = ArrayAdapter(mActivity!!, R.layout.spinner_textview, country_code)
        adapter.setDropDownViewResource(R.layout.spinner_textview)
        binding.etCountryBirthSpinner.adapter = adapter
        binding.etCountryBirthSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    birthCountrySpinnerCode =
                        if (binding.etCountryBirthSpinner.selectedItem.toString()
                                .equals("India", true)
                        ) {
                            mIndiaValue.toString()
                        } else {
                            // Example: with the list [India, A, B], picking B at position 2 reads
                            // mCountryCode[1].
                            mCountryCode[position - 1].toString()
                        }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Unlocks the controls that disableUi locks, and hides the edit icon, which only matters while
     * the form is read-only.
     */
    private fun enableUi() {
        binding.etAddressSpinner.isEnabled = true
        binding.etPlaceOfBirthSpinner.isEnabled = true
        binding.etCountryBirthSpinner.isEnabled = true

        binding.rbYes.isEnabled = true
        binding.rbNo.isEnabled = true

        binding.rbYesTax.isEnabled = true
        binding.rbNoTax.isEnabled = true

        binding.spIncomeSlab.isEnabled = true

        binding.ivFatcaFormEdit.visibility = View.GONE
        binding.groupTax.isEnabled = true
    }

    /**
     * Locks the controls that enableUi unlocks; onViewCreated sets the edit icon's visibility next
     * to this call.
     */
    private fun disableUi() {
        binding.etAddressSpinner.isEnabled = false
        binding.etPlaceOfBirthSpinner.isEnabled = false
        binding.etCountryBirthSpinner.isEnabled = false

        binding.rbYes.isEnabled = false
        binding.rbNo.isEnabled = false

        binding.rbYesTax.isEnabled = false
        binding.rbNoTax.isEnabled = false

        binding.spIncomeSlab.isEnabled = false

        binding.groupTax.isEnabled = false
    }

    /**
     * Fills the first document dropdown with the ID-type labels. On a pick it stores the code at
     * the same index of mValueIdType, so those two UtilityKotlin arrays must stay parallel; only a
     * pick from the list sets mIdTypeCode1.
     */
    private fun setIdType1() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc1.setAdapter(adapter)
        binding.etSpinnerDoc1.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelIdType = adapterView.getItemAtPosition(i) as String

            // Set the Id Type
            for (j in UtilityKotlin.mLabelIdType.indices) {
                // The search goes by label, so the result does not depend on the position within
                // the shown list; the first equal label wins.
                if (UtilityKotlin.mLabelIdType[j] == labelIdType) {
                    mIdTypeCode1 = UtilityKotlin.mValueIdType[j]
                    break
                }
            }
        }
    }

    /**
     * Same as setIdType1, for the second document dropdown and mIdTypeCode2.
     */
    private fun setIdType2() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc2.setAdapter(adapter)
        binding.etSpinnerDoc2.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelIdType = adapterView.getItemAtPosition(i) as String

            // Set the Id Type
            for (j in UtilityKotlin.mLabelIdType.indices) {
                if (UtilityKotlin.mLabelIdType[j] == labelIdType) {
                    mIdTypeCode2 = UtilityKotlin.mValueIdType[j]
                    break
                }
            }
        }
    }

    /**
     * Same as setIdType1, for the third document dropdown and mIdTypeCode3.
     */
    private fun setIdType3() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc3.setAdapter(adapter)
        binding.etSpinnerDoc3.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelIdType = adapterView.getItemAtPosition(i) as String

            // Set the Id Type
            for (j in UtilityKotlin.mLabelIdType.indices) {
                if (UtilityKotlin.mLabelIdType[j] == labelIdType) {
                    mIdTypeCode3 = UtilityKotlin.mValueIdType[j]
                    break
                }
            }
        }
    }



    /**
     * Fills the first tax-residency country dropdown. On a pick it finds the label's first index j
     * in countryList: j = 0 is the prepended India and gives mIndiaValue, and any other j gives
     * mCountryCode[j - 1].
     */
    private fun setResCountryList1(countryList: ArrayList<String?>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry1.setAdapter(adapter)
        binding.etCountry1.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                if (countryList[j] == labelCountry) {
                    // Example: with countryList [India, A, B], picking "B" gives j = 2 and reads
                    // mCountryCode[1].
                    mCountryCode1 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                    break
                }
            }
        }
    }

    /**
     * Same as setResCountryList1, for the second row and mCountryCode2.
     */
    private fun setResCountryList2(countryList: ArrayList<String?>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry2.setAdapter(adapter)
        binding.etCountry2.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                if (countryList[j] == labelCountry) {
                    mCountryCode2 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                    break
                }
            }
        }
    }

    /**
     * Same as setResCountryList1, for the third row and mCountryCode3.
     */
    private fun setResCountryList3(countryList: ArrayList<String?>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry3.setAdapter(adapter)
        binding.etCountry3.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                if (countryList[j] == labelCountry) {
                    mCountryCode3 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                    break
                }
            }
        }
    }

    // Checks the other-country tax fields in order and, once they are complete,
    // submits the FATCA details for the selected exchange.
    private fun proceedWithOtherCounty() {
        // Only the first failure is reported, in the same order as proceedInvestorWithCountry, so
        // rows 2 and 3 again end up all-or-nothing.
        if (binding.etPlaceOfBirthSpinner.text.toString().equals("")) {
            onPlaceOfBirthValidate()
        } else if (binding.etCountry1.text.toString().equals("")) {
            onCountry1Validate()
        } else if (binding.etTin1.text.toString().equals("")) {
            onTin1Validate()
        } else if (binding.etSpinnerDoc1.text.toString().equals("")) {
            onDoc1Validate()
        } else {
            // Each failing row check returns at once, leaving its label as the only error shown.
            if (binding.etCountry2.text.toString().isNotEmpty()) {
                if (binding.etTin2.text.toString().equals("")) {
                    onTin2Validate()
                    return
                }
            }
            if (binding.etCountry2.text.toString().isNotEmpty()) {
                if (binding.etSpinnerDoc2.text.toString().equals("")) {
                    onDoc2Validate()
                    return
                }
            }
            if (binding.etSpinnerDoc2.text.toString().isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()) {
                if (binding.etCountry2.text.toString().equals("")) {
                    onCountry2Validate()
                    return
                }
            }

            if (binding.etCountry3.text.toString().isNotEmpty()) {
                if (binding.etTin3.text.toString().equals("")) {
                    onTin3Validate()
                    return
                }
            }
            if (binding.etCountry3.text.toString().isNotEmpty()) {
                if (binding.etSpinnerDoc3.text.toString().equals("")) {
                    onDoc3Validate()
                    return
                }
            }
            if (binding.etSpinnerDoc3.text.toString().isNotEmpty() || binding.etTin3.text.toString()
                    .isNotEmpty()
            ) {
                if (binding.etCountry3.text.toString().equals("")) {
                    onCountry3Validate()
                    return
                }
            }

            // Clears the optional rows from the reused payload before this tap's rows are added.
            `object`.remove("country2")
            `object`.remove("country3")
            // Row 1 alone: one country1 entry, then submit and return.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isEmpty()) {
                            if (binding.etTin2.text.toString().isEmpty()) {
                                if (binding.etCountry2.text.toString().isEmpty()) {
                                    if (binding.etSpinnerDoc3.text.toString().isEmpty()) {
                                        if (binding.etTin3.text.toString().isEmpty()) {
                                            if (binding.etCountry3.text.toString().isEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                // Exchange "1" uses countryTaxResidency,
                                                // taxPayerIdentityno and idType as keys and sends
                                                // dob and email. The other exchanges use
                                                // countryCode, taxPayerIdNo and idDocType and send
                                                // the wealth and occupation codes instead.
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "3") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                }
                                                // Returning here keeps the later layout checks from
                                                // running once a submit has gone out.
                                                return
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
            // Rows 1 and 2: country1 and country2, then submit and return.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isNotEmpty()) {
                            if (binding.etTin2.text.toString().isNotEmpty()) {
                                if (binding.etCountry2.text.toString().isNotEmpty()) {

                                    if (binding.etSpinnerDoc3.text.toString().isEmpty()) {
                                        if (binding.etTin3.text.toString().isEmpty()) {
                                            if (binding.etCountry3.text.toString().isEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode2)
                                                    jsonObject2.put("taxPayerIdentityno", binding.etTin2.text.toString())
                                                    jsonObject2.put("idType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryCode", mCountryCode2)
                                                    jsonObject2.put("taxPayerIdNo", binding.etTin2.text.toString())
                                                    jsonObject2.put("idDocType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                }
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Rows 1 and 3 with row 2 empty: row 3 is sent under country2, so the keys stay
            // consecutive.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isEmpty()) {
                            if (binding.etTin2.text.toString().isEmpty()) {
                                if (binding.etCountry2.text.toString().isEmpty()) {
                                    if (binding.etSpinnerDoc3.text.toString().isNotEmpty()) {
                                        if (binding.etTin3.text.toString().isNotEmpty()) {
                                            if (binding.etCountry3.text.toString().isNotEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode3)
                                                    jsonObject2.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject2.put("idType", mIdTypeCode3)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryCode", mCountryCode3)
                                                    jsonObject2.put("taxPayerIdNo", binding.etTin3.text.toString())
                                                    jsonObject2.put("idDocType", mIdTypeCode3)
                                                    `object`.put("country2", jsonObject2)

                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )

                                                }
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // All three rows: country1 to country3. As the last case, it needs no return.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isNotEmpty()) {
                            if (binding.etTin2.text.toString().isNotEmpty()) {
                                if (binding.etCountry2.text.toString().isNotEmpty()) {
                                    if (binding.etSpinnerDoc3.text.toString().isNotEmpty()) {
                                        if (binding.etTin3.text.toString().isNotEmpty()) {
                                            if (binding.etCountry3.text.toString().isNotEmpty()) {
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    val jsonObject1 = JSONObject()
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode2)
                                                    jsonObject2.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin2.text.toString()
                                                    )
                                                    jsonObject2.put("idType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)


                                                    val jsonObject3 = JSONObject()
                                                    jsonObject3.put("countryTaxResidency", mCountryCode3)
                                                    jsonObject3.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject3.put("idType", mIdTypeCode3)
                                                    `object`.put("country3", jsonObject3)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    val jsonObject1 = JSONObject()
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdNo",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryCode", mCountryCode2)
                                                    jsonObject2.put(
                                                        "taxPayerIdNo",
                                                        binding.etTin2.text.toString()
                                                    )
                                                    jsonObject2.put("idDocType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)


                                                    val jsonObject3 = JSONObject()
                                                    jsonObject3.put("countryCode", mCountryCode3)
                                                    jsonObject3.put(
                                                        "taxPayerIdNo",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject3.put("idDocType", mIdTypeCode3)
                                                    `object`.put("country3", jsonObject3)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows only the place-of-birth error. The other labels become INVISIBLE rather than GONE, so
     * they keep their space and the layout does not shift.
     */
    private fun onPlaceOfBirthValidate() {
        binding.tvErrPob.visibility = View.VISIBLE
        binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 1's country error, with the empty-country text; every other error label is
     * hidden.
     */
    private fun onCountry1Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrCountry1.text = getString(R.string.personal_details_error_empty_country)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.VISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 2's country error.
     */
    private fun onCountry2Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrCountry2.text = getString(R.string.personal_details_error_empty_country)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.VISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 3's country error.
     */
    private fun onCountry3Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrCountry3.text = getString(R.string.personal_details_error_empty_country)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.VISIBLE
    }

    /**
     * Shows only row 1's tax-id error, with the empty-tin text.
     */
    private fun onTin1Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrTin1.text = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility = View.VISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    // Submits the FATCA details to the NSE ("1") or BSE ("2") flow once a place of birth is entered.
    private fun proceedWithOutOtherCountry(){
        // Sends submitExtras as the extras, so no country rows go out. Exchange values other than
        // "1" and "2" send nothing here.
        if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
            binding.tvErrPob.visibility = View.GONE
            if (Utils.getSelectedExchange(mSession) == "1") {
                mActivity?.callSubmitNseApi(mIInId, addressTypeCode, binding.etPlaceOfBirthSpinner.text.toString(), birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName, mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"), mJsonObject.optString("email"), mTaxReg, submitExtras)
            } else if (Utils.getSelectedExchange(mSession) == "2") {
                mActivity?.callSubmitBseApi(mIInId, addressTypeCode, binding.etPlaceOfBirthSpinner.text.toString(), birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName, mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg, mOccupationSelectedCode, submitExtras)
            }
        } else {
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }

    /**
     * Shows only row 2's tax-id error.
     */
    private fun onTin2Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrTin2.text = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.VISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 3's tax-id error.
     */
    private fun onTin3Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrTin3.text = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.VISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 1's document error, with the empty-document text.
     */
    private fun onDoc1Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc1.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.VISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 2's document error.
     */
    private fun onDoc2Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc2.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.VISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * Shows only row 3's document error.
     */
    private fun onDoc3Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc3.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.VISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }
}
