/*
 * Collects per-holder tax and origin details for one onboarding step and posts them one holder at
 * a time. The details are place and country of birth, address type, wealth source, income slab,
 * occupation, a politically exposed flag and up to three more tax-residency countries. Spinner and
 * radio listeners only write the chosen codes into fields, which createFatcaJson reads at submit
 * time. The country master and the holder list load through one fragment-owned Volley queue, and
 * the holder list fills mHolderList. mHolderType then steps through self, jh1 and jh2 as each
 * submit succeeds, and the last success opens the activity's confirmation dialog.
 */
package lorvabex.broker.bseOnboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding
import lorvabex.broker.activity.BrokerActivity
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import java.util.ArrayList
import org.json.JSONObject
import android.content.Intent
import android.util.Log
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import lorvabex.activity.AppApplication
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import org.json.JSONArray
import org.json.JSONException

/**
 * A Fragment that needs BrokerBseOnBoardingActivity as its host: onAttach takes the context,
 * session and step listener from it, and the request and dialog code reads those fields later.
 */
class Step5FatcaBrokerBse : Fragment() {
    /**
     * Set only in onAttach when the host is BrokerBseOnBoardingActivity; while it is null the
     * spinner setup builds no adapters, and the submit and error paths dereference it with !!.
     */
    private var mContext: Context? = null

    private lateinit var binding: FragStep5FactaBrokerBseBinding
    /**
     * Assigned in onAttach only; the URL builders read hostingPath and userBrokerDomain from it,
     * so it must be set before onViewCreated starts the requests.
     */
    lateinit var mSession: AppSession
    /**
     * Host activity, used to open the confirmation dialog, build the country adapters, show toasts
     * and log the holder-list response; the country master and holder list requests are queued
     * only while it is non-null.
     */
    private var mActivity: BrokerBseOnBoardingActivity? = null
    /**
     * The same host object seen as OnFragmentChangeListener; the back button uses it to change
     * step.
     */
    private var mOnFragmentChangeListener: OnFragmentChangeListener? = null
    private var mStepNoToProceed: Int = 0

    private var mRequestCount: Int = 0

    /**
     * The parsed "result" argument; the politically exposed radio group re-reads taxStatusCode
     * from it, so it must outlive getDataFromBundle.
     */
    private lateinit var mJsonObject: JSONObject

    private var mBundle: Bundle? = null

    /**
     * Investor's pan from the holder list, sent with the self holder's submit.
     */
    private var mUserPan = ""

    /**
     * Sent as incomeSlab; the income slab spinner overwrites it with the code at the same index as
     * the picked label.
     */
    private var mSelectedInComeSlab: String? = "31"

    /**
     * Labels from R.array.address_type, loaded in setFatcaStaticSpinners; setAddress needs them
     * loaded first.
     */
    private lateinit var addressType: Array<String>

    /**
     * Sent as taxStatusCode; it starts from the bundle and is reset or restored by the politically
     * exposed radio group.
     */
    private var mTaxSTatus: String = "01"

    private var mUccId: String = ""

    /**
     * Read from the arguments; sent in each payload, added to the holder-list query and passed to
     * the confirmation dialog.
     */
    private var mBseId: String = ""

    /**
     * Host part of the country master and submit URLs; the holder-list URL takes its host from the
     * session instead.
     */
    private var mDomainName: String = ""

    private var isEditable: Boolean = false

    /**
     * The default equals the code setAddress gives to Residential or Business; a label setAddress
     * does not know leaves the last code in place.
     */
    private var addressTypeCode: String = "1"

    /**
     * Labels from R.array.wealth_score, loaded in setFatcaStaticSpinners before setWealthSource
     * builds its adapter from them.
     */
    private lateinit var wealthScore: Array<String>

    private var mBankScreenMsg: String = ""

    /**
     * Sent as politicallyExposed; only the politically exposed radio group moves it between Y and
     * N.
     */
    private var mPep: String = "N"

    /**
     * Y sends the button handlers through proceedWithCountry and adds otherCountryReferences to
     * the payload; any other value takes the place-of-birth-only path.
     */
    private var mTaxRegidency: String = "N"

    private lateinit var placeOfBirth: Array<String>

    private lateinit var placeOfBirthCode: Array<String>

    /**
     * Shared dialog: createFatcaJson shows it, and both its success and error listeners dismiss
     * it.
     */
    val progressBar = CustomProgressBar()

    /**
     * Country code sent as countryOfBirth, set by setCountry's listener; it stays empty until the
     * birth-country spinner reports a selection.
     */
    private var birthCountrySpinnerCode: String = ""

    /**
     * Codes for the three residency rows, each written by its row's country list listener and read
     * when proceedWithCountry builds the other-country entries.
     */
    private var mCountryCode1: String = ""
    private var mCountryCode2: String = ""
    private var mCountryCode3: String = ""

    /**
     * Document type codes for the three residency rows, looked up from the picked label in
     * setIdType1, setIdType2 and setIdType3; rebuilding an adapter does not reset them.
     */
    private var mIdTypeCode1: String = ""
    private var mIdTypeCode2: String = ""
    private var mIdTypeCode3: String = ""

    /**
     * Pans of the first and second joint holders from the holder list; a non-empty second one
     * switches the form to the add-holder button.
     */
    private var mPanJh1: String = ""
    private var mPanJh2: String = ""

    /**
     * Place of birth saved for self, jh1 and jh2 by callAsPerHolder just before each submit; the
     * holder card icons copy them back into the field.
     */
    private var mbirthCountry1: String = ""
    private var mbirthCountry2: String = ""
    private var mbirthCountry3: String = ""

    /**
     * Names of the joint holders, sent as name when their turn comes in callAsPerHolder.
     */
    private var mNameJh1: String = ""
    private var mNameJh2: String = ""

    /**
     * Codes from Utils.occupation_code, read in parallel with items: index i of items maps to
     * index i here.
     */
    private lateinit var occupationCode: Array<String>
    /**
     * Names and codes from the country master, indexed like the response array; the displayed
     * lists carry India at slot 0, so displayed position p maps to index p - 1 here.
     */
    private lateinit var mCountryName: Array<String?>
    private lateinit var mCountryCode: Array<String?>
    /**
     * Code of the master entry named India, used whenever slot 0 of a list or an India label is
     * picked.
     */
    private var mIndiaValue: String? = null
    /**
     * Occupation and wealth codes sent in the payload; they hold these defaults until their
     * spinners report a selection.
     */
    private var mOccupationSelectedCode: String = "01"
    private var mWealthSelectedCode: String = "01"
    private var mClickCount: Int = 0
    private val `object`: JSONObject = JSONObject()
    private var mFatcaTemJson: JSONObject? = null
    private var mInvestorName: String = ""
    /**
     * Which holder the next submit is for: self, jh1 or jh2. It advances only inside the success
     * branch of createFatcaJson.
     */
    private var mHolderType: String = "self"
    private var mUserFullName =""
    /**
     * Reused for every holder's submit as otherCountryReferences.
     */
    private val mOtherCountryObject = JSONObject()
    /**
     * Holder objects from the holder list, in investor, JH1, JH2 order; its size decides how many
     * holders createFatcaJson walks through.
     */
    private var mHolderList: ArrayList<JSONObject> = arrayListOf()
    /**
     * Created lazily by requestQueue() and stopped in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null
    /**
     * Occupation labels for the spinner; their order must match occupationCode, because the
     * selection is mapped by index.
     */
    private val items = listOf(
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
     * Only a BrokerBseOnBoardingActivity host fills the context, session and listener fields; with
     * any other host mActivity stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is BrokerBseOnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(context)
            mOnFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    /**
     * Returns the cached queue, or creates one from the activity and caches it, so every request
     * of this fragment goes through one queue until onDestroy clears it.
     */
    private fun requestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(mActivity).also { mRequestQueue = it }
    }

    /**
     * Stopping the queue before dropping it keeps queued requests from being dispatched after the
     * fragment is gone; a later requestQueue() call would build a new queue.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }


    // region onCreateView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so every method that touches views must run after this inflation.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.frag_step5_facta_broker_bse, container, false)
        return binding.root
    }
    // endregion

    // region onViewCreated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here: getDataFromBundle sets the domain, bseid and occupation codes the
        // later calls use, and setFatcaStaticSpinners loads the address and wealth label arrays
        // that setAddress and setWealthSource read.
        super.onViewCreated(view, savedInstanceState)

        getDataFromBundle()
        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        // Starts the country master request; until it answers, the birth-country spinner and both
        // navigation buttons stay disabled.
        callCountryMasterApi()
        // The occupation and wealth groups are shown for every holder.
        binding.grpOccupation.visibility = View.VISIBLE
        binding.groupWsc.visibility = View.VISIBLE
        // Document type lists for the three residency rows; they are rebuilt the same way after
        // each holder's submit.
        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        // setOccupationList replaces the occupation adapter set by setFatcaStaticSpinners, this
        // time with a selection listener.
        setInComeSlab()
        setOccupationList()
        // Loads the holders; until it answers mHolderList is empty, and a successful submit then
        // goes straight to the confirmation dialog.
        getUccHolderList()
        enableUi()
        // Hidden after enableUi so the form starts editable without the edit icon.
        binding.ivFatcaFormEdit.visibility = View.GONE
    }

    // endregion

    // region getDataFromBundle
    private fun getDataFromBundle() {
        // The arguments carry the previous step's JSON as the string "result"; taxStatusCode,
        // uccid and stepNo come from it, while domain_name and bseid are separate argument keys.
        mBundle = arguments
        mJsonObject = JSONObject(mBundle?.getString("result"))

        // This code is the starting taxStatusCode until a politically exposed choice changes it.
        mTaxSTatus = mJsonObject.optString("taxStatusCode")

        mDomainName = mBundle?.getString("domain_name").toString()
        // The first value that is neither empty nor the text null wins: name "" with investorName
        // "A" gives "A"; both missing gives an empty string.
        mInvestorName =
            if (!TextUtils.isEmpty(mJsonObject.optString("name")) && mJsonObject.optString("name") != "null"
            ) {
                mJsonObject.optString("name")
            } else if (!TextUtils.isEmpty(mJsonObject.optString("investorName")) && mJsonObject.optString(
                    "investorName"
                ) != "null"
            ) {
                mJsonObject.optString("investorName")
            } else {
                ""
            }

        mPep = "N"
        mUccId = mJsonObject.optString("uccid")
        mBseId = mBundle?.getString("bseid").toString()
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        binding.rbRelative.visibility = View.VISIBLE
        binding.llHolders.visibility = View.VISIBLE
        binding.rbRelative.visibility = View.VISIBLE
        // Loaded here so the occupation listener can map an index as soon as it fires.
        occupationCode = Utils.occupation_code
    }
    // endregion

    // region setListeners
    private fun setListeners() {
        // Next and the add-holder button run the same check: with other tax residency set every
        // residency row is validated, otherwise only place of birth.
        binding.btnNextFatca.setOnClickListener {
            if (mTaxRegidency.equals("Y", ignoreCase = true)) {
                proceedWithCountry()
            } else {
                proceedWithoutCountry()
            }
        }

        // Opened from the profile, the step just goes back; otherwise it passes 3 and the same
        // arguments to replaceFragments.
        binding.btnPrevFatca.setOnClickListener {
            if( mBundle?.getString("cameFrom")== "profile"){
                mActivity?.onBackPressed()
            } else {
                mOnFragmentChangeListener?.replaceFragments(3, mBundle)
            }
        }

        // Shown in place of next while a second joint holder is known, and after a holder card
        // icon is tapped.
        binding.btnAddJh1Fatca.setOnClickListener {
            if (mTaxRegidency.equals("Y", ignoreCase = true)) {
                proceedWithCountry()
            } else {
                proceedWithoutCountry()
            }
        }

        // Both radio groups write mTaxRegidency, so whichever group changed last decides the
        // residency path read at submit time.
        binding.rgChoosePep.setOnCheckedChangeListener(onCheckedChangeListener)

        binding.rgChooseTax.setOnCheckedChangeListener(onCheckedChangeTaxListener)

        binding.ivFatcaFormEdit.setOnClickListener {
            enableUi()
        }

        // Each holder card icon copies that holder's saved place of birth back into the field and
        // shows the add-holder button; it does not change mHolderType, so a resubmit still goes to
        // the current holder.
        binding.contentFacta1.imageView431.setOnClickListener {
            binding.etPlaceOfBirth.setText(mbirthCountry1)
            mClickCount = 0
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        binding.contentFacta2.imageView432.setOnClickListener {
            binding.etPlaceOfBirth.setText(mbirthCountry2)
            mClickCount = 1
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        binding.contentFacta3.imageView433.setOnClickListener {
            binding.etPlaceOfBirth.setText(mbirthCountry3)
            mClickCount = 2
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }
    }
    // endregion

    // region onCheckedChangeListener
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_yes) {
                // The tax group's current choice decides whether the residency rows show: with tax
                // Yes already checked, picking Yes here shows them again; otherwise they stay
                // hidden.
                val taxYes = binding.rgChooseTax.checkedRadioButtonId == R.id.rb_yes_tax
                val taxRows = if (taxYes) View.VISIBLE else View.GONE
                binding.contentTax1.ll1.visibility = taxRows
                binding.contentTax2.ll2.visibility = taxRows
                binding.contentTax3.ll3.visibility = taxRows
                binding.groupTax.visibility = taxRows
                binding.llHolders.visibility = View.VISIBLE
                // Yes keeps the residency flag, and the rows, that the tax group set, so the
                // buttons keep the path it chose. No in this group still writes mTaxRegidency.
                mTaxRegidency = if (taxYes) "Y" else "N"
                mPep = "Y"
                // Yes restores the tax status read from the bundle and No resets it to "01".
                mTaxSTatus = mJsonObject.optString("taxStatusCode")
            } else {
                // No hides every residency row and clears both flags, so the next submit skips the
                // rows and omits otherCountryReferences.
                binding.contentTax1.ll1.visibility = View.GONE
                binding.contentTax2.ll2.visibility = View.GONE
                binding.contentTax3.ll3.visibility = View.GONE
                binding.groupTax.visibility = View.GONE
                mTaxRegidency = "N"
                mPep = "N"
                mTaxSTatus = "01"
            }
        }
    // endregion

    // region onCheckedChangeTaxListener
    private val onCheckedChangeTaxListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_yes_tax) {
                // Yes turns on the residency path and shows the three rows with their heading.
                mTaxRegidency = "Y"
                binding.contentTax1.ll1.visibility = View.VISIBLE
                binding.contentTax2.ll2.visibility = View.VISIBLE
                binding.contentTax3.ll3.visibility = View.VISIBLE
                binding.groupTax.visibility = View.VISIBLE
                binding.tvStepPerNoListTax.text = "List other countries tax resident"
                binding.tvStepPerNoListTax.visibility = View.VISIBLE
            } else {
                // No hides the rows but leaves their text in place; proceedWithoutCountry never
                // reads them.
                binding.contentTax1.ll1.visibility = View.GONE
                binding.contentTax2.ll2.visibility = View.GONE
                binding.contentTax3.ll3.visibility = View.GONE
                binding.groupTax.visibility = View.GONE
                binding.tvStepPerNoListTax.text = "List other countries tax resident"
                mTaxRegidency = "N"
                binding.tvStepPerNoListTax.visibility = View.GONE
            }
        }
    // endregion

    // region proceedWithoutCountry
    private fun proceedWithoutCountry() {
        // Only place of birth is checked here; the spinner-based values go out as whatever their
        // fields hold.
        if (binding.etPlaceOfBirth.text.toString().isNotEmpty()) {
            binding.tvErrPob.visibility = View.GONE
            // Submits for whichever holder mHolderType names.
            callAsPerHolder()
        } else {
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }
    // endregion

    private fun proceedWithCountry() {
        // Country entries left from the previous holder are cleared before this holder's rows are read.
        mOtherCountryObject.remove("country2")
        mOtherCountryObject.remove("country3")
        mOtherCountryObject.remove("country4")

        // Checks run in a fixed order and only the first failing field gets its error: place of
        // birth, then row 1's country, tin and document, then rows 2 and 3.
        if (binding.etPlaceOfBirth.text.toString() == "") {
            onPlaceOfBirthValidate()
        } else if (binding.etCountry1.text.toString() == "") {
            onCountry1Validate()
        } else if (binding.etTin1.text.toString() == "") {
            onTin1Validate()
        } else if (binding.etSpinnerDoc1.text.toString() == "") {
            onDoc1Validate()
        } else if (binding.etCountry2.text.toString().isNotEmpty() && binding.etTin2.text.toString() == "") {
            onTin2Validate()
        } else if (binding.etCountry2.text.toString().isNotEmpty() && binding.etSpinnerDoc2.text.toString() == "") {
            onDoc2Validate()
        } else if ((binding.etSpinnerDoc2.text.toString().isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()) && binding.etCountry2.text.toString() == "") {
            onCountry2Validate()
        } else if (binding.etCountry3.text.toString().isNotEmpty() && binding.etTin3.text.toString() == "") {
            onTin3Validate()
        } else if (binding.etCountry3.text.toString().isNotEmpty() && binding.etSpinnerDoc3.text.toString() == "") {
            onDoc3Validate()
        } else if ((binding.etSpinnerDoc3.text.toString().isNotEmpty() || binding.etTin3.text.toString().isNotEmpty()) && binding.etCountry3.text.toString() == "") {
            onCountry3Validate()
        } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() && binding.etTin1.text.toString().isNotEmpty() && binding.etCountry1.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc2.text.toString().isEmpty() && binding.etTin2.text.toString().isEmpty() && binding.etCountry2.text.toString().isEmpty() &&
            binding.etSpinnerDoc3.text.toString().isEmpty() && binding.etTin3.text.toString().isEmpty() && binding.etCountry3.text.toString().isEmpty()
        ) {
            // Only row 1 filled: it becomes country2.
            val country2Object = JSONObject()
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            mOtherCountryObject.put("country2", country2Object)

            callAsPerHolder()
        } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() &&
            binding.etTin1.text.toString().isNotEmpty() &&
            binding.etCountry1.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc2.text.toString().isNotEmpty() &&
            binding.etTin2.text.toString().isNotEmpty() &&
            binding.etCountry2.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc3.text.toString().isEmpty() &&
            binding.etTin3.text.toString().isEmpty() &&
            binding.etCountry3.text.toString().isEmpty()
        ) {

            val country2Object = JSONObject()
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            mOtherCountryObject.put("country2", country2Object)

            val country3Object = JSONObject()
            country3Object.put("countryCode", mCountryCode2)
            country3Object.put("taxPayerIdNo", binding.etTin2.text.toString())
            country3Object.put("idDocType", mIdTypeCode2)

            mOtherCountryObject.put("country3", country3Object)
            callAsPerHolder()

        } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() &&
            binding.etTin1.text.toString().isNotEmpty() &&
            binding.etCountry1.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc2.text.toString().isEmpty() &&
            binding.etTin2.text.toString().isEmpty() &&
            binding.etCountry2.text.toString().isEmpty() &&
            binding.etSpinnerDoc3.text.toString().isNotEmpty() &&
            binding.etTin3.text.toString().isNotEmpty() &&
            binding.etCountry3.text.toString().isNotEmpty()
        ) {
            // Rows 1 and 3 with row 2 empty: row 3 moves up, so mCountryCode1 goes under country2
            // and mCountryCode3 under country3, with no country4.
            val country2Object = JSONObject()
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            mOtherCountryObject.put("country2", country2Object)

            val country3Object = JSONObject()
            country3Object.put("countryCode", mCountryCode3)
            country3Object.put("taxPayerIdNo", binding.etTin3.text.toString())
            country3Object.put("idDocType", mIdTypeCode3)

            mOtherCountryObject.put("country3", country3Object)

            callAsPerHolder()

        } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() &&
            binding.etTin1.text.toString().isNotEmpty() &&
            binding.etCountry1.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc2.text.toString().isNotEmpty() &&
            binding.etTin2.text.toString().isNotEmpty() &&
            binding.etCountry2.text.toString().isNotEmpty() &&
            binding.etSpinnerDoc3.text.toString().isNotEmpty() &&
            binding.etTin3.text.toString().isNotEmpty() &&
            binding.etCountry3.text.toString().isNotEmpty()
        ) {

            // All three rows go to country2, country3 and country4 in order.
            val country2Object = JSONObject()
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            mOtherCountryObject.put("country2", country2Object)

            val country3Object = JSONObject()
            country3Object.put("countryCode", mCountryCode2)
            country3Object.put("taxPayerIdNo", binding.etTin2.text.toString())
            country3Object.put("idDocType", mIdTypeCode2)

            mOtherCountryObject.put("country3", country3Object)

            val country4Object = JSONObject()
            country4Object.put("countryCode", mCountryCode3)
            country4Object.put("taxPayerIdNo", binding.etTin3.text.toString())
            country4Object.put("idDocType", mIdTypeCode3)

            mOtherCountryObject.put("country4", country4Object)


            callAsPerHolder()

        }
    }



    /**
     * Saves the place of birth for the current holder, then submits with that holder's name and
     * pan: self uses the investor's values, jh1 and jh2 the joint holders'.
     */
    private fun callAsPerHolder() {
        when (mHolderType) {
            "jh1" -> { mbirthCountry2 = binding.etPlaceOfBirth.text.toString(); createFatcaJson(mNameJh1, mPanJh1) }
            "jh2" -> { mbirthCountry3 = binding.etPlaceOfBirth.text.toString(); createFatcaJson(mNameJh2, mPanJh2) }
            "self" -> { mbirthCountry1 = binding.etPlaceOfBirth.text.toString(); createFatcaJson(mUserFullName, mUserPan) }
        }
    }
    /**
     * Builds the payload from fields the listeners have set, posts it, and on success either moves
     * to the next holder or, after the last one, opens the activity's confirmation dialog.
     */
    private fun createFatcaJson(name: String, pan: String) {
        // A local object, so each submit starts from an empty payload.
        val `object` = JSONObject()
        // Tax status, flags and spinner codes are read from the fields at this moment, so every
        // holder gets the values currently selected.
        `object`.put("taxStatusCode", mTaxSTatus)
        `object`.put("bseid", mBseId)
        `object`.put("addressType", addressTypeCode)
        `object`.put("placeOfBirth", binding.etPlaceOfBirth.text.toString())
        `object`.put("countryOfBirth", birthCountrySpinnerCode)
        `object`.put("wealthSource", mWealthSelectedCode)
        `object`.put("incomeSlab", mSelectedInComeSlab)
        `object`.put("politicallyExposed", mPep)
        `object`.put("occupationCode", mOccupationSelectedCode)
        // name and pan come from callAsPerHolder, so each holder's submit carries its own identity
        // while the other fields are shared.
        `object`.put("name", name)
        `object`.put("pan", pan)
        // The residency rows go out only on the Y path; on N the object is left out even if it
        // still holds entries.
        if (mTaxRegidency.equals(
                "Y",
                ignoreCase = true
            )
        ) `object`.put("otherCountryReferences", mOtherCountryObject)
        // componentForLoader names this request as fatcaCreation.
        val obj = JSONObject()
        obj.put("componentName", "fatcaCreation")
        `object`.put("componentForLoader", obj)
        progressBar.show(
            mContext!!,
            "Saving your FATCA details...",
            R.drawable.ic_form_submit
        )
        // Joins the bundle's domain, the session hosting path and the upload path from Config.
        val url: String = "https://" +mDomainName + mSession!!.hostingPath + Config.BSE_UPLOAD_FATCA_API
        val responseListener =
            Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {
                    val status = response.optInt("status")
                    // A status of 0 counts as success; any other status shows the server message
                    // and keeps the current holder, so the user can correct and resubmit.
                    if (status == 0) {
                        // Advancing needs two or three holders. With three: self succeeds and
                        // mHolderType becomes jh1, jh1 succeeds and it becomes jh2, jh2 succeeds
                        // and the dialog opens. With two, jh1's success opens the dialog; with
                        // one, self's success does.
                        if (mHolderList.size == 2 || mHolderList.size == 3) {
                            if (mHolderType.equals("self") && mHolderList.size > 1) {
                                mHolderType = "jh1"
                                // Shows the next holder's card and clears place of birth and the
                                // three tins; the document lists get new adapters, but
                                // mIdTypeCode1..3 and mCountryCode1..3 keep their values.
                                binding.contentFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                                binding.etPlaceOfBirth.setText("")
                                binding.etTin1.setText("")
                                binding.etTin2.setText("")
                                binding.etTin3.setText("")
                                setIdType1()
                                setIdType2()
                                setIdType3()
                            } else if (mHolderType.equals("jh1") && mHolderList.size > 2) {
                                mHolderType = "jh2"
                                binding.contentFacta3.cvFatcaHolder3.visibility = View.VISIBLE
                                binding.etPlaceOfBirth.setText("")
                                binding.etTin1.setText("")
                                binding.etTin2.setText("")
                                binding.etTin3.setText("")
                                setIdType1()
                                setIdType2()
                                setIdType3()
                            } else {
                                // The last holder ends the step through the activity's
                                // confirmation dialog.
                                if (mActivity != null) mActivity!!.showAccountConfirmationDialog(
                                    "Investment account has been Successfully Created. Please check your email for account authentication. Authentication is required to proceed further",
                                    mBseId
                                )

                            }
                        } else {
                            if (mActivity!= null) mActivity!!.showAccountConfirmationDialog(
                                "Investment account has been Successfully Created. Please check your email for account authentication. Authentication is required to proceed further",
                                mBseId
                            )
                        }
                        response.optJSONObject("result")
                    } else {
                        progressBar.dialog.dismiss()
                        // With both keys present the text is the upper-cased message, a blank
                        // line, then the error passed through Utils.setFirstLetterCapital;
                        // otherwise only the message is shown.
                        if (response.has("message") && response.has("error")) {
                            val message: String =
                                response.optString("message").uppercase() + "\n\n" + Utils.setFirstLetterCapital(
                                    response.optString("error")
                                )

                            val view: View = binding.contentFacta1.root
                            // Failures show as a snackbar anchored on the first holder card.
                            UtilityKotlin.onSnackFailure(view, message, mContext!!)
                        } else {
                            val view: View = binding.contentFacta1.root
                            val message = response.optString("message")
                            UtilityKotlin.onSnackFailure(view, message, mContext!!)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // The dialog is dismissed on every error. A missing
        // connection shows the no-internet text instead.
        val errorListener = Response.ErrorListener { error ->
            progressBar.dialog.dismiss()
            // A response body is parsed as JSON and its error field is shown; a body that is not
            // JSON is only logged.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val response: VolleyError = VolleyError(jsonError)
                try {
                    if (response.message != null) {
                        val view: View = binding.btnPrevFatca
                        // optString gives an empty text when the body has no error field.
                        val message = JSONObject(jsonError).optString("error")
                        UtilityKotlin.onSnackFailure(view, message, mContext!!)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                val view: View = binding.btnPrevFatca
                val message = getString(R.string.no_internet)
                UtilityKotlin.onSnackFailure(view, message, mContext!!)
            }
        }
        // FatcaJsonRequest receives the URL, the payload, this fragment and both listeners.
        val jsonRequest = FatcaJsonRequest(url, `object`, this, responseListener, errorListener)
        // retry rethrows every error, so Volley passes it straight to the error listener; a 401
        // first raises the session-expired dialog. The timeout is 50000 milliseconds.
        jsonRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }

        }
        // Submits share the fragment's request queue.
        val queue = requestQueue()
        queue.add(jsonRequest)
    }

    /**
     * Loads the label arrays and gives the address, wealth and occupation spinners plain adapters;
     * setAddress, setWealthSource and setOccupationList later replace these adapters and add their
     * listeners.
     */
    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)
        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        Log.e("SIZE:",""+ placeOfBirth.size)
        Log.e("SIZE CODE:",""+ placeOfBirthCode.size)

        // With no context each adapter is null and the spinner is left without entries.
        val dataAdapter = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                addressType
            )
        } else {
            null
        }


        dataAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = dataAdapter

        val dataWealthScore = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                wealthScore
            )
        } else {
            null
        }


        dataWealthScore?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = dataWealthScore

        val dataOccupation = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                items
                )
        } else {
            null
        }


        dataOccupation?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = dataOccupation


    }



    /**
     * Maps the picked label back to its index in items and stores the code at that index: Retired
     * is index 4, so occupationCode[4] is sent.
     */
    private fun setOccupationList() {

        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, items)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etOccupationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                // Matching by text gives the same index as i here, because the adapter holds items
                // itself.
                val selectedItemText = binding.etOccupationSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                for (i in 0 until items.size) {
                    if (items[i] == selectedItemText) {
                        mOccupationSelectedCode = occupationCode[i]
                        break
                    }
                }

            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }


    private fun setInComeSlab() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it, R.layout.spinner_textview,
                UtilityKotlin.mIncomeSlabArray
            )
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.spIncomeSlab.adapter = spinnerAdapter as SpinnerAdapter?
        binding.spIncomeSlab.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterview: AdapterView<*>?, view: View, i: Int, l: Long) {
                // The code is taken at the picked position, so UtilityKotlin.mIncomeSlabArray and
                // mIncomeSlabCodeArray must stay in the same order and length.
                mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[i]
                (adapterview?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }


    /**
     * Turns the picked address label into a code from 1 to 5 by case-insensitive text.
     */
    private fun setAddress() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, addressType)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etAddressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                val selectedItemText = binding.etAddressSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // A label matching none of the five keeps the previous addressTypeCode.
                if (selectedItemText.equals("Residential or Business", ignoreCase = true)) {
                    addressTypeCode = "1"
                } else if (selectedItemText.equals("Residential", ignoreCase = true)) {
                    addressTypeCode = "2"
                } else if (selectedItemText.equals("Business", ignoreCase = true)) {
                    addressTypeCode = "3"
                } else if (selectedItemText.equals("Registered Office", ignoreCase = true)) {
                    addressTypeCode = "4"
                } else if (selectedItemText.equals("Unspecified", ignoreCase = true)) {
                    addressTypeCode = "5"
                }
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }

    /**
     * Turns the picked wealth label into a code from 01 to 08 by exact, case-insensitive text; a
     * label outside these eight keeps the previous code.
     */
    private fun setWealthSource() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, wealthScore)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etWealthSourceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                val mSelectedText = binding.etWealthSourceSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                if (mSelectedText.equals("Salary", ignoreCase = true)) {
                    mWealthSelectedCode = "01"
                } else if (mSelectedText.equals("Business Income", ignoreCase = true)) {
                    mWealthSelectedCode = "02"
                } else if (mSelectedText.equals("Gift", ignoreCase = true)) {
                    mWealthSelectedCode = "03"
                } else if (mSelectedText.equals("Ancestral Property", ignoreCase = true)) {
                    mWealthSelectedCode = "04"
                } else if (mSelectedText.equals("Rental Income", ignoreCase = true)) {
                    mWealthSelectedCode = "05"
                } else if (mSelectedText.equals("Prize Money", ignoreCase = true)) {
                    mWealthSelectedCode = "06"
                } else if (mSelectedText.equals("Royalty", ignoreCase = true)) {
                    mWealthSelectedCode = "07"
                } else if (mSelectedText.equals("Others", ignoreCase = true)) {
                    mWealthSelectedCode = "08"
                }
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }


    /**
     * Fetches the country list and builds the birth-country spinner and the three residency
     * country lists from it, with India placed first.
     */
    private fun callCountryMasterApi() {
        // Disabling the spinner and both buttons keeps a submit from starting before a birth
        // country can be chosen; both listeners re-enable them first thing.
        binding.pbCob.visibility = View.VISIBLE
        binding.etCountryBirthSpinner.isEnabled = false
        binding.btnNextFatca.isEnabled = false
        binding.btnPrevFatca.isEnabled = false
        // selectedUser carries Utils.getSelectedUserObject(mSession) as a query value.
        val url = "https://" + mDomainName + mSession!!.hostingPath  + Config.BSE_COUNTRY_MASTER_API +
                "?selectedUser=" + Utils.getSelectedUserObject(mSession)
        val responseListener: Response.Listener<String> = Response.Listener<String> { response ->
            binding.pbCob.visibility = View.GONE
            binding.etCountryBirthSpinner.isEnabled = true
            binding.btnNextFatca.isEnabled = true
            binding.btnPrevFatca.isEnabled = true
            try {
                // India is added first by hand, so a master list that also holds India shows it
                // twice.
                val countryNameList = ArrayList<String>()
                countryNameList.add("India")
                // A body that is not JSON lands in the catch after the controls were already
                // re-enabled, leaving the lists empty.
                val result = JSONObject(response)
                var resultArray = JSONArray()
                val statusCode = result.optInt("status")
                if (statusCode == 0) {
                    // The country master comes in two shapes: an object with result.data holding
                    // the array, or result itself as the array. The test checks for a data array
                    // under result.
                    if (result.optJSONObject("result")?.optJSONArray("data") != null){
                        val resultObject = result.optJSONObject("result")
                        resultArray = resultObject?.optJSONArray("data")!!
                    }else{
                        resultArray = result.optJSONArray("result")
                    }
                    // Arrays sized to the response, so mCountryCode[i] pairs with displayed
                    // position i + 1.
                    mCountryCode = arrayOfNulls(resultArray.length())
                    mCountryName = arrayOfNulls(resultArray.length())
                    for (i in 0 until resultArray.length()) {
                        val nameObject = resultArray.getJSONObject(i)
                        // getString throws for an entry missing either key; the catch below only
                        // logs it and the four lists after the loop are not built.
                        mCountryCode[i] = nameObject.getString("countryCode")
                        mCountryName[i] = nameObject.getString("countryName")
                        if (mCountryName[i] != null) {
                            countryNameList.add(mCountryName[i]!!)
                        }
                        // Takes India's own code from the master list; if no entry is named India
                        // it stays null.
                        if (mCountryName[i].equals("India", ignoreCase = true)) {
                            mIndiaValue = resultArray.optJSONObject(i).optString("countryCode")
                        }
                        val adapter = ArrayAdapter(mActivity!!, R.layout.spinner_item, countryNameList)
                        adapter.setDropDownViewResource(R.layout.spinner_textview)
                        binding.etCountryBirthSpinner.adapter = adapter

                    }

                    // Builds the four lists from the same names, so a given position means the
                    // same country in each.
                    setCountry(countryNameList)
                    setResCountryList1(countryNameList)
                    setResCountryList2(countryNameList)
                    setResCountryList3(countryNameList)
                }
                else {
                    binding.pbCob.visibility = View.GONE
                    binding.etCountryBirthSpinner.isEnabled = true
                    binding.btnNextFatca.isEnabled = true
                    binding.btnPrevFatca.isEnabled = true
                    Toast.makeText(mActivity, result.optString("message"), Toast.LENGTH_LONG)
                        .show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }
        // Re-enables the controls, then shows the raw response body or the no-internet text.
        val errorListener: Response.ErrorListener = Response.ErrorListener { error: VolleyError ->
            binding.pbCob.visibility = View.GONE
            binding.etCountryBirthSpinner.isEnabled = true
            binding.btnNextFatca.isEnabled = true
            binding.btnPrevFatca.isEnabled = true
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The body is decoded as UTF-8 and shown as it is.
                val errorRespond = String(error.networkResponse.data, Charsets.UTF_8)
                val errorMsg = VolleyError(errorRespond)
                try {
                    Toast.makeText(mActivity, errorMsg.message.toString(), Toast.LENGTH_LONG)
                        .show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // CountryMasterRequest receives the URL, this fragment and both listeners.
        val countryMasterStringRequest = CountryMasterRequest(url, this, responseListener, errorListener)
        // Same policy as the submit: every error is rethrown at once, and a 401 first raises the
        // session-expired dialog.
        countryMasterStringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step5FatcaBrokerBse.activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }
        // The request is dropped when the fragment has no activity. Each call uses the fragment's
        // shared request queue.
        if (mActivity != null)requestQueue().add(countryMasterStringRequest)
    }

    /**
     * Loads the account's holders behind a shimmer, hands the body to onUccHolderListResponse, and
     * shows or hides the tax status section by whether a client code exists.
     */
    private fun getUccHolderList() {
        binding.cvShimmer.visibility = View.VISIBLE
        binding.shimmerViewFatca.startShimmerAnimation()
        // The host comes from the session's userBrokerDomain; the query carries bseid and the
        // selected user.
        val url = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_UCC_HOLDER_BROKER_BSE + "bseid=" +
                mBseId + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val responseListener = Response.Listener<String> { response ->
            binding.shimmerViewFatca.visibility = View.GONE
            binding.cvShimmer.visibility = View.GONE
            binding.shimmerViewFatca.stopShimmerAnimation()
            // The whole response is passed to the activity's logStringLargeData under
            // bseHolderListF5.
            response?.let { mActivity!!::logStringLargeData.invoke("bseHolderListF5", it) }
            try {
                val jsonObj = JSONObject(response!!)
                val jsonArrayStatus = jsonObj.getJSONObject("status")
                // Success needs status.statusCode to read 200 as text.
                if (jsonArrayStatus["statusCode"].toString() == "200") {
                    val jsonObject = jsonObj.getJSONObject("result")
                    val clientCode = jsonObject.optString("clientcode")
                    // The full body is parsed again by onUccHolderListResponse, which fills
                    // mHolderList and the holder cards.
                    onUccHolderListResponse(this, response)

                    // A client code that is present and not the text null hides the tax status
                    // section; otherwise it is shown.
                    if (clientCode.isNotEmpty() && clientCode != "null") {
                        binding.llTaxStatus.visibility = View.GONE
                    }else{
                        binding.llTaxStatus.visibility = View.VISIBLE
                    }
                } else {
                    binding.llTaxStatus.visibility = View.VISIBLE
                    // A statusCode containing 1001 opens the session-expired dialog; any other
                    // code logs the response as an analytics event and returns to BrokerActivity.
                    if (jsonArrayStatus["statusCode"].toString().contains("1001")) {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            requireActivity(),
                            resources.getString(R.string.txt_session_expired),
                            resources.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    } else {
                        val intent = Intent(mActivity, BrokerActivity::class.java)
                        Utils.logAnalyticsEvent(
                            Config.TASK_5_BROKER_SCREEN,
                            Config.APP_ACTION,
                            Config.RESPONSE_STATUS,
                            Config.RESPONSE + " is " + jsonObj.toString() + " in uccHolderListF5",
                            mActivity!!
                        )
                        // Starting BrokerActivity and finishing the host activity leaves the
                        // onboarding flow.
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            } catch (e1: JSONException) {
                e1.printStackTrace()
                binding.shimmerViewFatca.visibility = View.GONE
                binding.cvShimmer.visibility = View.GONE
                binding.shimmerViewFatca.stopShimmerAnimation()
                binding.llTaxStatus.visibility = View.VISIBLE
            }
        }
        val errorListener = Response.ErrorListener { error: VolleyError ->
            binding.shimmerViewFatca.visibility = View.GONE
            binding.cvShimmer.visibility = View.GONE
            binding.shimmerViewFatca.stopShimmerAnimation()
            binding.llTaxStatus.visibility = View.VISIBLE
            try {
                // networkResponse is dereferenced directly, so an error without one lands in the
                // NullPointerException catch, which only shows a toast.
                val code = error.networkResponse.statusCode.toString()
                val intent = Intent(mActivity, BrokerActivity::class.java)
                // 1002 shows nothing, 1001 opens the session-expired dialog, and any other code
                // shows a connection error and returns to BrokerActivity.
                if (code != "1002") {
                    if (code == "1001") {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            requireActivity(),
                            resources.getString(R.string.txt_session_expired),
                            resources.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    } else {
                        Toast.makeText(
                            mActivity,
                            resources.getString(R.string.server_connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
                Toast.makeText(
                    mActivity,
                    resources.getString(R.string.server_connection_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Built with this fragment and both listeners; queued only while the host activity is
        // known.
        val uccHolderListStringRequest = UccHolderListRequest(url, this, responseListener, errorListener)
        uccHolderListStringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step5FatcaBrokerBse.activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }
       if (mActivity != null)requestQueue().add(uccHolderListStringRequest)
    }



    /**
     * Each of investor, JH1 and JH2 that is present is tagged with holderType and
     * isFactaCreatedRequired, appended to mHolderList in that order, and its name and pan go to
     * the matching card.
     */
    private fun onUccHolderListResponse(step: Step5FatcaBrokerBse, response: String) {
        binding.shimmerViewFatca.stopShimmerAnimation()
        binding.cvShimmer.visibility = View.GONE

        try {
            val holdersDetails = JSONObject(response)
            val status = holdersDetails.optInt("status")

            if (status == 0) { // No error
                var details : JSONObject?
                val result = holdersDetails.optJSONObject("result")
                val holders = result.optJSONObject("holders")
                // A holder absent from the response adds nothing, so mHolderList has one entry per
                // holder present.
                if(holders.has("investor")) {
                    details =  holders.optJSONObject("investor")
                    details.put("holderType", "self")
                    details.put("isFactaCreatedRequired", true)
                    // The investor's pan and name are also kept for callAsPerHolder's self case.
                    mUserPan = details?.optString("pan").toString()
                    mUserFullName = details?.optString("name").toString()

                    binding.contentFacta1.tvFatcaHolderName1.text = mUserFullName
                    binding.contentFacta1.tvPanHolders1.text = mUserPan
                    mHolderList.add(details)
                }
                if(holders.has("JH1")) {
                    details =  holders.optJSONObject("JH1")
                    details.put("holderType", "JH1")
                    details.put("isFactaCreatedRequired", true)
                    mHolderList.add(details)
                    mPanJh1=details?.optString("pan").toString()
                    mNameJh1=details?.optString("name").toString()

                    binding.contentFacta2.tvFatcaHolderName2.text = mNameJh1
                    binding.contentFacta2.tvPanHolders2.text = mPanJh1

                    }

                if(holders.has("JH2")) {
                    details =  holders.optJSONObject("JH2")
                    details.put("holderType", "JH2")
                    details.put("isFactaCreatedRequired", true)
                    mHolderList.add(details)
                    mPanJh2=details?.optString("pan").toString()
                    mNameJh2=details?.optString("name").toString()

                    binding.contentFacta3.tvFatcaHolderName3.text = mNameJh2
                    binding.contentFacta3.tvPanHolders3.text = mPanJh2
                }

                // With a second joint holder known the form shows the add-holder button in place
                // of next; the text null counts as absent.
                if(mPanJh2.isNotEmpty() && mPanJh2 != "null"){
                    binding.btnAddJh1Fatca.visibility = View.VISIBLE
                    binding.btnNextFatca.visibility = View.GONE
                }


            } else {
                // A nonzero status shows the server message and leaves mHolderList empty.
                Toast.makeText(mActivity, holdersDetails.optString("message"), Toast.LENGTH_LONG).show()
            }

        } catch (e : JSONException){
            e.printStackTrace()
        }
    }

    private fun onUccHolderListError(step: Step5FatcaBrokerBse, e: VolleyError) {
        if (e.networkResponse != null && e.networkResponse.data != null) {
            val errorData = e.networkResponse.data
            val errorString = String(errorData, Charsets.UTF_8)
            val error = VolleyError(errorString)

            try {
                Toast.makeText(
                    mActivity,
                    error.message.toString(),
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (e is NoConnectionError) {
            Toast.makeText(
                mActivity,
                this.getResources().getString(R.string.no_internet),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    /**
     * Builds the birth-country spinner: position 0 is the India added first, and positions from 1
     * on map to mCountryCode[position - 1].
     */
    private fun setCountry(spinnerArrayNation: ArrayList<String>) {
        val spinnerArrayAdapter =
            ArrayAdapter(mActivity!!, R.layout.spinner_textview, spinnerArrayNation)

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_textview)
        // Replaces the adapter set during the master list loop.
        binding.etCountryBirthSpinner.adapter = spinnerArrayAdapter


        binding.etCountryBirthSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                val selectedCountry: String = binding.etCountryBirthSpinner.selectedItem.toString()
                // Example: list India, A, B with codes cA, cB; position 2 gives mCountryCode[1],
                // which is cB. India picked at slot 0 or from the master entries gives
                // mIndiaValue.
                birthCountrySpinnerCode =
                    if ((selectedCountry).equals("India", ignoreCase = true)) {
                        mIndiaValue.toString()
                    } else {
                        // A null code gives an empty countryOfBirth.
                        mCountryCode[position - 1] ?: ""
                    }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Turns on every input and the tax group and hides the edit icon; called at the end of
     * onViewCreated and from the edit icon.
     */
    private fun enableUi() {
        binding.run {
            etAddressSpinner.isEnabled = true
            etPlaceOfBirth.isEnabled = true
            etCountryBirthSpinner.isEnabled = true
            rbYes.isEnabled = true
            rbNo.isEnabled = true
            rbYesTax.isEnabled = true
            rbNoTax.isEnabled = true
            spIncomeSlab.isEnabled = true
            ivFatcaFormEdit.visibility = View.GONE
            groupTax.isEnabled = true
        }
    }

    /**
     * Fills row 1's document list from UtilityKotlin.mLabelIdType and, when a label is picked,
     * stores the code at the same index of mValueIdType; picking the label at index 2 stores
     * mValueIdType[2].
     */
    private fun setIdType1() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc1.setAdapter(adapter)
         // Lookup is by the picked text, so a filtered dropdown still maps to the right code.
         binding.etSpinnerDoc1.setOnItemClickListener { parent, view, position, id ->
             val text= parent.getItemAtPosition(position) as String
             for(i in UtilityKotlin.mLabelIdType.indices){
                 if(UtilityKotlin.mLabelIdType[i]==text) {
                     mIdTypeCode1 = UtilityKotlin.mValueIdType[i]
                     break
                 }
             }
         }
    }

    /**
     * Same lookup as setIdType1, writing mIdTypeCode2.
     */
    private fun setIdType2() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc2.setAdapter(adapter)
        binding.etSpinnerDoc2.setOnItemClickListener { parent, view, position, id ->
            val text= parent.getItemAtPosition(position) as String
            for(i in UtilityKotlin.mLabelIdType.indices){
                if(UtilityKotlin.mLabelIdType[i]==text) {
                    mIdTypeCode2 = UtilityKotlin.mValueIdType[i]
                    break
                }
            }
        }
    }

    /**
     * Same lookup as setIdType1, writing mIdTypeCode3.
     */
    private fun setIdType3() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc3.setAdapter(adapter)
        binding.etSpinnerDoc3.setOnItemClickListener { parent, view, position, id ->
            val text= parent.getItemAtPosition(position) as String
            for(i in UtilityKotlin.mLabelIdType.indices){
                if(UtilityKotlin.mLabelIdType[i]==text) {
                    mIdTypeCode3 = UtilityKotlin.mValueIdType[i]
                    break
                }
            }
        }

    }


    /**
     * Feeds row 1's country box with the shared name list.
     */
    private fun setResCountryList1(countryList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryList
            )
        }

        binding.etCountry1.setAdapter(adapter)
        // Store the code of the picked country, matched by its position in the list
        binding.etCountry1.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = parent.getItemAtPosition(position) as String
                for (j in countryList.indices) {
                    if (countryList[j] == selectedItem) {
                        // Lookup is by text and stops at the first match, so India picked from
                        // either place gives j = 0 and mIndiaValue; with the list India, A, B,
                        // picking B gives j = 2 and mCountryCode[1].
                        mCountryCode1 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                        break
                    }
                }
            }
    }

    /**
     * Same mapping as row 1, writing mCountryCode2.
     */
    private fun setResCountryList2(countryList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryList
            )
        }

        binding.etCountry2.setAdapter(adapter)
        binding.etCountry2.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = parent.getItemAtPosition(position) as String
                for (j in countryList.indices) {
                    if (countryList[j] == selectedItem) {
                        mCountryCode2 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                        break
                    }
                }
            }
    }

    /**
     * Same mapping as row 1, writing mCountryCode3.
     */
    private fun setResCountryList3(countryList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryList
            )
        }

        binding.etCountry3.setAdapter(adapter)
        binding.etCountry3.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = parent.getItemAtPosition(position) as String
                for (j in countryList.indices) {
                    if (countryList[j] == selectedItem) {
                        mCountryCode3 = if (j == 0) mIndiaValue.toString() else mCountryCode[j - 1].toString()
                        break
                    }
                }
            }
    }

    /**
     * Each validate helper shows one error label and sets the rest to INVISIBLE, which keeps their
     * space so the form does not shift; only one error shows at a time.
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
     * Row 1 has no country.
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
     * Row 2 has a tin or document but no country.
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
     * Row 3 has a tin or document but no country.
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
     * Row 1 has a country but no tin.
     */
    private fun onTin1Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrTin1.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.VISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Row 2 has a country but no tin.
     */
    private fun onTin2Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrTin2.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.VISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Row 3 has a country but no tin.
     */
    private fun onTin3Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrTin3.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.VISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Row 1 has a country and tin but no document.
     */
    private fun onDoc1Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc1.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.VISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Row 2 has a country and tin but no document.
     */
    private fun onDoc2Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc2.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.VISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Row 3 has a country and tin but no document.
     */
    private fun onDoc3Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc3.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.VISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }
}
