/*
 * Collects one holder's tax-declaration details on an onboarding step and posts them as a single
 * JSON body tagged stepNo 5. The details are place and country of birth, address type, source of
 * wealth, income slab, occupation, a flag from rgChoosePep, and up to three foreign tax-residency
 * rows. On view creation the fragment fills its spinners from resource and Utils arrays. It also
 * fetches a country list and a holder list over Volley, using one lazily built queue, and wires
 * listeners that store the chosen codes in fields. Both submit buttons validate the form, build
 * mOtherCountryObject, and call createFatcaJson, which reads the current holder from mHolderList
 * by mHolderType. For a broker login, each successful save moves from self to jh1 to jh2 while
 * holders remain, then asks the host activity to show its finishing dialog.
 */
package lorvabex.broker.nseOnborading

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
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
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerNseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Works fully only inside BrokerNseOnBoardingActivity, because onAttach stores the context,
 * activity and session only for that host. Most methods then read mContext, mActivity or mSession
 * with !!.
 */
class Step5FatcaBrokerNse : Fragment() {
    private var mContext: Context? = null
    private var mActivity:BrokerNseOnBoardingActivity? = null
    private lateinit var binding: FragStep5FactaBrokerNseBinding
    private var mOnFragmentChangeListener:OnFragmentChangeListener? = null
    var mSession: AppSession? = null
    /**
     * Income-slab code sent as appIncomeCode. It starts as "31" and is replaced by the code at the
     * spinner's position as soon as the spinner reports a selection.
     */
    private var mSelectedInComeSlab = "31"
    /**
     * Sent as nseid in the save body and appended to the holder-list URL. It comes from the
     * "iinid" argument when present, otherwise from the "result" JSON.
     */
    private var mNseId = ""
    private var addressType: Array<String> = arrayOf()
    /**
     * Code "1" to "5" chosen in setAddress by matching the selected label. It stays "1" until a
     * listed label is selected.
     */
    private var addressTypeCode: String? = "1"
    /**
     * Sent as pep. It is "N", "Y" or "R" according to the position of the checked child in
     * rgChoosePep.
     */
    private var mPep:String? = "N"
    /**
     * "Y" when the first option of rgChooseTax is checked. It decides whether the submit buttons
     * run proceedWithCountry or proceedWithoutCountry, and whether otherCountryReferences is sent.
     */
    private var mTaxRegidency:String? = "N"
    private var place_of_birth: Array<String> = arrayOf()
    private var place_of_birth_code : Array<String> = arrayOf()
    /**
     * Occupation names and codes are parallel arrays: the name at index i pairs with the code at
     * index i, and setOccupationList relies on this pairing.
     */
    private var occupation_nameList :Array<String> = arrayOf()
    private var occupation_codeList :Array<String> = arrayOf()
    /**
     * Labels for the wealth-source spinner, loaded from resources. setWealthSource maps them to
     * codes by their text.
     */
    private var wealth_score : Array<String> = arrayOf()
    /**
     * Country-of-birth code sent as countryOfBirth. It stays empty until the spinner built in
     * setCountry reports a selection.
     */
    private var birthCountrySpinnerCode: String? = ""
    /**
     * Residency-row country codes. Each is set only by picking an entry from that row's dropdown,
     * so typed text that was never picked leaves the previous value, which starts empty.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    /**
     * Id-type codes for the three residency rows. Each is set only when a label is picked from
     * that row's dropdown in setIdType1, setIdType2 or setIdType3.
     */
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    /**
     * Sent as occCode. It starts as "01" and is replaced by the code paired with the selected
     * occupation name.
     */
    private var mOccupationSelectedCode = "01"
    /**
     * Sent as sourceWealth. It is "01" to "08", chosen by label in setWealthSource.
     */
    private var mWealthSelectedCode = "01"
    /**
     * Holder being saved: "self", "jh1" or "jh2", which read index 0, 1 or 2 of mHolderList in
     * createFatcaJson. It advances only after a successful broker save.
     */
    private var mHolderType = "self"
    /**
     * Rebuilt on each foreign-tax submit that passes validation, then filled with the countryN
     * keys of the filled rows.
     */
    private var mOtherCountryObject = JSONObject()
    private var mBundle: Bundle? = null
    /**
     * Parsed from the "result" string argument. It is read only as a fallback source for mNseId.
     */
    private var mJsonObject: JSONObject? = null
    /**
     * One progress dialog shared by every save. It is shown when createFatcaJson starts and
     * dismissed in both the success listener and the error listener.
     */
    val progressBar = CustomProgressBar()
    /**
     * Holder records appended in the order investor, JH1, JH2 by getNseIINHolderList. The index of
     * each record must match what mHolderType expects.
     */
    private var mHolderList = ArrayList<JSONObject>()
    /**
     * True only for a logged-in session whose loginType is "broker". It controls holder
     * progression, the holders panel and the extra loader fields in the save body.
     */
    private var isBroker = true
    /**
     * Built on first use by requestQueue() and released in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null
    /**
     * For any other host, mActivity, mContext, mSession and the change listener stay null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerNseOnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(context)
            // Casting the activity means the host must implement OnFragmentChangeListener,
            // otherwise the cast throws a ClassCastException.
            mOnFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    /**
     * Only inflates the binding, with attachToRoot false. All code that reads binding runs from
     * onViewCreated onward, after this has returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.frag_step5_facta_broker_nse,
            container,
            false
        )
        return binding.getRoot()
    }

    /**
     * Returns the existing queue or creates one on first use and stores it. Because of this, the
     * country, holder and save requests all share a single queue.
     */
    private fun requestQueue(): RequestQueue {
        return mRequestQueue ?: Volley.newRequestQueue(mActivity).also { mRequestQueue = it }
    }

    /**
     * Stopping the queue halts its dispatch threads. Clearing the field makes any later
     * requestQueue() call build a fresh queue instead of reusing the stopped one.
     */
    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    /**
     * Order matters here. getDataFromBundle must run first because setAddress, setWealthSource and
     * setOccupationList read the arrays it loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setAddress()
        setWealthSource()
        // Starts the asynchronous country fetch and shows pbCob. enableUi, called last, reads that
        // visibility so the country-of-birth spinner stays disabled until the list arrives.
        callCountryMasterApi()
        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()
        setOccupationList()
        // Fills mHolderList asynchronously. A submit that runs before this response arrives finds
        // the list without the entry that createFatcaJson indexes.
        getNseIINHolderList()
        enableUi()
    }

    private var mNavFrom: String? = ""

    /**
     * Maps the checked radio's index in rgChoosePep to mPep and recolours the two labelled
     * options. The work is skipped when the fragment has no activity.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _: RadioGroup?, selectedId: Int ->
            if (activity != null) {
                // The view is looked up by id from the activity's view tree and then located among
                // the group's children.
                val radio: View? =
                    requireActivity().findViewById(
                        selectedId
                    )
                // indexOfChild returns -1 for a view that is not a child of the group. In that
                // case no branch matches and mPep keeps its previous value.
                val position = binding.rgChoosePep.indexOfChild(radio)
                when (position) {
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
                    // The third child sets "R" and greys both the Yes and No labels.
                    2 -> {
                        mPep = "R"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }
                }
            }
        }

    /**
     * Shows or hides the foreign-residency panel and sets mTaxRegidency from the checked child's
     * index in rgChooseTax.
     */
    private val onCheckedChangeTaxListener =
        RadioGroup.OnCheckedChangeListener { _: RadioGroup?, selectedId: Int ->
            if (activity != null) {
                val radio: View? =
                    requireActivity().findViewById(
                        selectedId
                    )
                val position = binding.rgChooseTax.indexOfChild(radio)
                // Index 0 means "Y": the panel becomes visible and slides in.
                if (position == 0) {
                    mTaxRegidency = "Y"
                    binding.llOtherCountry.visibility = View.VISIBLE
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    // The panel starts offset downward by the height of the fragment's root view
                    // and moves to its resting place over 500 ms. fillAfter keeps the end position
                    // after the animation finishes.
                    val animate = TranslateAnimation(
                        0f,
                        0f,
                        requireView().height.toFloat(),
                        0f
                    )
                    animate.duration = 500
                    animate.fillAfter = true
                    binding.llOtherCountry.startAnimation(animate)
                } else if (position == 1) {
                    // Hiding the panel leaves the row fields filled, but with mTaxRegidency "N"
                    // the submit path ignores them and sends no otherCountryReferences.
                    binding.llOtherCountry.visibility = View.GONE
                    mTaxRegidency = "N"
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                }
            }
        }

    /**
     * Reads the launch arguments and loads the static label and code arrays. It must run before
     * any spinner setup that uses those arrays.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        mJsonObject = JSONObject(mBundle?.getString("result"))
        // hasLoging is dereferenced with !!, so the session must already hold that flag.
        isBroker = mSession?.hasLoging!! && mSession?.loginType == "broker"

        // The holders panel is shown only to brokers, who may step through several holders.
        if (isBroker) {
            binding.llHolders.visibility = View.VISIBLE
        } else {
            binding.llHolders.visibility = View.GONE
        }
        // An explicit "iinid" argument takes priority over the value inside the result JSON.
        if (mBundle != null && mBundle!!.containsKey("iinid")) {
            mNseId = mBundle!!.getString("iinid").toString()
        } else {
            mNseId = mJsonObject!!.optString("iinid")
        }
        // Without a "fromNavigationPoint" argument the value becomes "nowhere", which never
        // matches "profileIncomplete", so the save then leads to the normal finishing dialog.
        mNavFrom = if (mBundle != null && mBundle!!.containsKey("fromNavigationPoint")) {
            mBundle!!.getString("fromNavigationPoint").toString()
        } else {
            "nowhere"
        }
        // These arrays must be filled before setAddress, setWealthSource and setOccupationList
        // build their adapters.
        addressType = resources.getStringArray(R.array.address_type)
        wealth_score = resources.getStringArray(R.array.wealth_score)
        place_of_birth = Utils.place_of_birth
        place_of_birth_code = Utils.place_of_birth_code
        occupation_nameList = Utils.occupation_name_list
        occupation_codeList = Utils.occupation_code_list
    }

    /**
     * Both buttons take the same path. When mTaxRegidency is "Y" (case-insensitive) the residency
     * rows are validated, otherwise only place of birth is checked.
     */
    private fun setListeners() {
        binding.btnNextPersonal.setOnClickListener {
            if (mTaxRegidency.equals("Y", true)) {
                proceedWithCountry()
            } else {
                proceedWithoutCountry()
            }
        }

        // btnAddJh1Fatca is made visible only when the holder list reports a JH1 with a PAN, but
        // its click does the same save as the next button.
        binding.btnAddJh1Fatca.setOnClickListener {
            if (mTaxRegidency.equals("Y", true)) {
                proceedWithCountry()
             } else {
                 proceedWithoutCountry()
            }
        }
        // The radio listeners are attached only here, so checks made before setListeners runs do
        // not update mPep or mTaxRegidency.
        binding.rgChoosePep.setOnCheckedChangeListener(onCheckedChangeListener)
        binding.rgChooseTax.setOnCheckedChangeListener(onCheckedChangeTaxListener)
    }

    /**
     * When the tax-residency answer is not "Y", place of birth is the only required field. Empty
     * text shows the place-of-birth error and nothing is sent.
     */
    private fun proceedWithoutCountry() {
        if (binding.etPlaceOfBirth.text.toString().isNotEmpty()) {
            createFatcaJson()
        } else {
            binding.tilPleaseOfBirthError.error = this.getString(R.string.error_place_of_birth)
            binding.tilPleaseOfBirthError.isErrorEnabled = true
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows exactly one
     * error message. Row 1 needs country, TIN and id type. Rows 2 and 3 are all-or-nothing: a
     * filled country needs a TIN and an id type, and a filled TIN or id type needs a country. For
     * example, country 2 filled with TIN 2 empty stops at onTin2Validate even if row 3 is also
     * incomplete.
     */
    private fun proceedWithCountry() {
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
        } else if (binding.etCountry2.text.toString().isNotEmpty() && binding.etSpinnerDoc2.text.toString() == ""){
            onDoc2Validate()
        } else if ((binding.etSpinnerDoc2.text.toString().isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()) && binding.etCountry2.text.toString() == ""){
            onCountry2Validate()
        } else if (binding.etCountry3.text.toString().isNotEmpty() && binding.etTin3.text.toString() == ""){
            onTin3Validate()
        } else if (binding.etCountry3.text.toString().isNotEmpty() && binding.etSpinnerDoc3.text.toString() == ""){
            onDoc3Validate()
        } else if ((binding.etSpinnerDoc3.text.toString().isNotEmpty() || binding.etTin3.text.toString().isNotEmpty()) && binding.etCountry3.text.toString() == ""){
            onCountry3Validate()
        } else { // 1  only
            // A fresh object is built on every save that passes validation, so rows from an
            // earlier holder are not carried into this one.
            mOtherCountryObject = JSONObject()
            // After validation only four combinations remain: row 1 alone, rows 1 and 2, rows 1
            // and 3, or all three. Each branch below handles exactly one of them, so every input
            // that passes validation sends.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty() && binding.etTin1.text.toString().isNotEmpty() && binding.etCountry1.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc2.text.toString().isEmpty() && binding.etTin2.text.toString().isEmpty() && binding.etCountry2.text.toString()
                    .isEmpty() && binding.etSpinnerDoc3.text.toString().isEmpty() && binding.etTin3.text.toString()
                    .isEmpty() && binding.etCountry3.text.toString().isEmpty()){

                val jsonObject1 = JSONObject()
                // Each entry carries the code picked from the dropdown, the TIN text, and the
                // id-type code picked from its list.
                jsonObject1.put("countryTaxResidency", mCountryCode1)
                jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                jsonObject1.put("idType", mIdTypeCode1)
                mOtherCountryObject.put("country1", jsonObject1)
                createFatcaJson()
            } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() && binding.etTin1.text.toString().isNotEmpty() && binding.etCountry1.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc2.text.toString().isNotEmpty() && binding.etTin2.text.toString().isNotEmpty() && binding.etCountry2.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc3.text.toString().isEmpty() && binding.etTin3.text.toString()
                    .isEmpty() && binding.etCountry3.text.toString().isEmpty()) {
                val jsonObject1 = JSONObject()
                jsonObject1.put("countryTaxResidency", mCountryCode1)
                jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                jsonObject1.put("idType", mIdTypeCode1)
                mOtherCountryObject.put("country1", jsonObject1)
                val jsonObject2 = JSONObject()
                jsonObject2.put("countryTaxResidency", mCountryCode2)
                jsonObject2.put("taxPayerIdentityno", binding.etTin2.text.toString())
                jsonObject2.put("idType", mIdTypeCode2)
                mOtherCountryObject.put("country2", jsonObject2)
                createFatcaJson()
            } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() && binding.etTin1.text.toString().isNotEmpty() && binding.etCountry1.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc2.text.toString().isEmpty() && binding.etTin2.text.toString().isEmpty() && binding.etCountry2.text.toString()
                    .isEmpty() && binding.etSpinnerDoc3.text.toString().isNotEmpty() && binding.etTin3.text.toString().isNotEmpty() && binding.etCountry3.text.toString()
                    .isNotEmpty()) {
                // With row 2 blank, row 3 keeps its own key "country3" rather than moving to
                // "country2".
                val jsonObject1 = JSONObject()
                jsonObject1.put("countryTaxResidency", mCountryCode1)
                jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                jsonObject1.put("idType", mIdTypeCode1)
                mOtherCountryObject.put("country1", jsonObject1)
                val jsonObject2 = JSONObject()
                jsonObject2.put("countryTaxResidency", mCountryCode3)
                jsonObject2.put("taxPayerIdentityno", binding.etTin3.text.toString())
                jsonObject2.put("idType", mIdTypeCode3)
                mOtherCountryObject.put("country3", jsonObject2)
                createFatcaJson()
            } else if (binding.etSpinnerDoc1.text.toString().isNotEmpty() && binding.etTin1.text.toString().isNotEmpty() && binding.etCountry1.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc2.text.toString().isNotEmpty() && binding.etTin2.text.toString().isNotEmpty() && binding.etCountry2.text.toString()
                    .isNotEmpty() && binding.etSpinnerDoc3.text.toString().isNotEmpty() && binding.etTin3.text.toString()
                    .isNotEmpty() && binding.etCountry3.text.toString().isNotEmpty()) {
                // All three rows filled produces keys country1, country2 and country3.
                val jsonObject1 = JSONObject()
                jsonObject1.put("countryTaxResidency", mCountryCode1)
                jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                jsonObject1.put("idType", mIdTypeCode1)
                mOtherCountryObject.put("country1", jsonObject1)
                val jsonObject2 = JSONObject()
                jsonObject2.put("countryTaxResidency", mCountryCode2)
                jsonObject2.put("taxPayerIdentityno", binding.etTin2.text.toString())
                jsonObject2.put("idType", mIdTypeCode2)
                mOtherCountryObject.put("country2", jsonObject2)
                val jsonObject3 = JSONObject()
                jsonObject3.put("countryTaxResidency", mCountryCode3)
                jsonObject3.put("taxPayerIdentityno", binding.etTin3.text.toString())
                jsonObject3.put("idType", mIdTypeCode3)
                mOtherCountryObject.put("country3", jsonObject3)
                createFatcaJson()
            }
        }
    }

    /**
     * Builds the step-5 save body from the stored field codes and the current holder's record,
     * then posts it. It relies on mHolderList already holding the record at the index that
     * mHolderType selects.
     */
    private fun createFatcaJson() {
        // The dialog is dismissed in both listeners, so it covers the whole round trip.
        progressBar.show(mContext!!, "Saving your FATCA details...", R.drawable.ic_form_submit)

        val paramDataObject = JSONObject()
        paramDataObject.put("stepNo", 5)
        paramDataObject.put("nseid", mNseId)
        paramDataObject.put("addrType", addressTypeCode)
        // Place of birth is sent as typed text. The other fields here are codes taken from the
        // spinner selections.
        paramDataObject.put("placeBirth", binding.etPlaceOfBirth.text.toString())
        paramDataObject.put("countryOfBirth", birthCountrySpinnerCode)
        paramDataObject.put("sourceWealth", mWealthSelectedCode)
        paramDataObject.put("appIncomeCode", mSelectedInComeSlab)
        // "self" reads index 0, "jh1" index 1 and "jh2" index 2. Each branch copies the same five
        // holder fields.
        when (mHolderType) {
            "self" -> {
                val investorObject = mHolderList[0]
                paramDataObject.put("fatcaType", investorObject.optString("fatcaType"))
                paramDataObject.put("investorName", investorObject.optString("name"))
                paramDataObject.put("pan", investorObject.optString("pan"))
                paramDataObject.put("email", investorObject.optString("email"))
                // The holder's dob is converted by UtilityKotlin.formatApiDateIOSintoSimple before
                // it is sent.
                paramDataObject.put("dob" , UtilityKotlin.formatApiDateIOSintoSimple(investorObject.optString("dob")))
                // createIIN is added only when the holder record has fatcaReg "Y". Otherwise the
                // key is left out entirely.
                if (investorObject.optString("fatcaReg") == "Y") {
                    paramDataObject.put("createIIN", "Y")
                }
            }
            "jh1" -> {
                val jh1Object = mHolderList[1]
                paramDataObject.put("fatcaType", jh1Object.optString("fatcaType"))
                paramDataObject.put("investorName", jh1Object.optString("name"))
                paramDataObject.put("pan", jh1Object.optString("pan"))
                paramDataObject.put("email", jh1Object.optString("email"))
                paramDataObject.put("dob" , UtilityKotlin.formatApiDateIOSintoSimple(jh1Object.optString("dob")))
                if (jh1Object.optString("fatcaReg") == "Y") {
                    paramDataObject.put("createIIN", "Y")
                }
            }
            "jh2" -> {
                val jh2Object = mHolderList[2]
                paramDataObject.put("fatcaType", jh2Object.optString("fatcaType"))
                paramDataObject.put("investorName", jh2Object.optString("name"))
                paramDataObject.put("pan", jh2Object.optString("pan"))
                paramDataObject.put("email", jh2Object.optString("email"))
                paramDataObject.put("dob" , UtilityKotlin.formatApiDateIOSintoSimple(jh2Object.optString("dob")))
                if (jh2Object.optString("fatcaReg") == "Y") {
                    paramDataObject.put("createIIN", "Y")
                }
            }
        }

        paramDataObject.put("pep", mPep)
        paramDataObject.put("occCode", mOccupationSelectedCode)
        // otherCountryReferences is attached only for residency "Y". It holds the rows built by
        // proceedWithCountry.
        if (mTaxRegidency.equals("Y", true)) {
            paramDataObject.put("taxResidency", "Y")
            paramDataObject.put("otherCountryReferences", mOtherCountryObject)
        } else {
            paramDataObject.put("taxResidency", "N")
        }
        // Broker saves also carry a loader descriptor naming "fatcaCreation" and an empty
        // selectedUser object.
        if(isBroker) {
            val loaderObject = JSONObject()
            loaderObject.put("componentName","fatcaCreation")
            paramDataObject.put("componentForLoader", loaderObject)
            paramDataObject.put("selectedUser", JSONObject())
        }

        val finalSaveFatcaUrl = "https://${mSession?.userBrokerDomain}${mSession!!.hostingPath}${Config.BROKER_SUBMIT_FACTA}"

        // The request receives the URL, the body, this fragment and the two listeners. The results
        // are handled only in those listeners.
        val jsonObjReq = FatcaJsonRequest(
            finalSaveFatcaUrl, paramDataObject, this,
            Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {

                    // A missing "status" reads as 0 through optInt, which this code treats as
                    // success.
                    val status = response.optInt("status")
                    if (status == 0) {
                        if (isBroker) {
                            // Holder progression for brokers. With three holders, the first
                            // success switches to jh1 and shows card 2, the second switches to jh2
                            // and shows card 3, and the third reaches the finishing dialog. With a
                            // single holder, the first success finishes at once.
                            if (mHolderList.size == 2 || mHolderList.size ==3) {
                                if (mHolderType =="self" && mHolderList.size> 1) {
                                    mHolderType = "jh1"
                                    binding.contentFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                                    // Place of birth and the three TINs are cleared, and the
                                    // id-type dropdowns get fresh adapters, before the next holder
                                    // is entered.
                                    binding.etPlaceOfBirth.setText("")
                                    binding.etTin1.setText("")
                                    binding.etTin2.setText("")
                                    binding.etTin3.setText("")
                                    setIdType1()
                                    setIdType2()
                                    setIdType3()
                                } else if (mHolderType =="jh1" && mHolderList.size> 2) {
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
                                    mActivity!!.dialogOnbordingFinished()
                                }
                            } else {
                                mActivity!!.dialogOnbordingFinished()
                            }
                        } else {
                            // Non-broker users reach the declaration dialog only when they arrived
                            // from "profileIncomplete". Any other value goes to the finishing
                            // dialog.
                            if (mNavFrom == "profileIncomplete") {
                                mActivity!!.dialogFactaDeclaration()
                            } else {
                                mActivity!!.dialogOnbordingFinished()
                            }
                        }
                    } else {
                        // A non-zero status shows the server text in a snackbar on llBottomView.
                        progressBar.dialog.dismiss()
                        if (response.has("message") && response.has("error")) {
                            // When both keys exist, the message is upper-cased with the default
                            // locale, followed by a blank line and the error text passed through
                            // Utils.setFirstLetterCapital.
                            val messageResult = response.optString("message")
                                .toString().uppercase(Locale.getDefault()) + "\n\n" + Utils.setFirstLetterCapital(
                                response.optString("error")
                            )
                            UtilityKotlin.onSnackFailure(binding.llBottomView,
                                messageResult,mContext!!)
                        } else {
                            val message = response.optString("message")
                            UtilityKotlin.onSnackFailure(binding.llBottomView,
                                message,mContext!!)
                        }
                    }

                } catch (e: Exception) {
                    // Any exception raised while handling the response is only printed, so the
                    // user sees nothing further.
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                progressBar.dialog.dismiss()
                // When the failure carries a body, the raw bytes become a string that is used as
                // the message of a new VolleyError and shown in a snackbar.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    progressBar.dialog.dismiss()
                    val jsonError = String(error.networkResponse.data)
                    val err = VolleyError(jsonError)
                    try {
                        if (err.message != null) {
                            val message = err.message.toString()
                            UtilityKotlin.onSnackFailure(binding.llBottomView,
                                message,mContext!!)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    // A connection failure shows the no-internet string. Any other failure without
                    // a body only dismisses the dialog.
                    val message = getString(R.string.no_internet)
                    UtilityKotlin.onSnackFailure(binding.llBottomView,
                        message,mContext!!)
                }
            }
        )
        // Reports a 50000 ms timeout. Volley calls retry for failures it considers retryable, and
        // this retry always rethrows, so each request is attempted once before the error listener
        // runs.
        val retryPolicy: RetryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    // A 401 response shows a session-expired dialog through the application object
                    // before the error is rethrown.
                    val brokerNseOnBoardingActivity = requireActivity().application as AppApplication
                    brokerNseOnBoardingActivity.showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        jsonObjReq.retryPolicy = retryPolicy
        // The save goes through the same shared queue as the country and holder requests.
        val queue = requestQueue()
        queue.add(jsonObjReq)
    }

    /**
     * Fills the occupation spinner with names. A selection is turned into a code by looking up the
     * selected name.
     */
    private fun setOccupationList() {
        val adapInvesment =
            mContext?.let { ArrayAdapter(it, R.layout.spinner_view, occupation_nameList) }
        adapInvesment?.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.spOccupation.adapter = adapInvesment

        binding.spOccupation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // The first name that matches the selected item gives its index into
                // occupation_codeList. For example, a selection at index 3 of the name list gives
                // occupation_codeList[3].
                val selectedOccupationValue = binding.spOccupation.selectedItem.toString()
                for (i in occupation_nameList.indices) {
                    if (occupation_nameList[i] == selectedOccupationValue) {
                        mOccupationSelectedCode = occupation_codeList[i]
                        break
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Shows UtilityKotlin.mIncomeSlabArray and maps each selection by position, so the label array
     * and mIncomeSlabCodeArray must line up index for index.
     */
    private fun setInComeSlab() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.spinner_view, UtilityKotlin.mIncomeSlabArray) }
        adapter?.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.spIncomeSlab.adapter = adapter

        /*Income Slab ---------------------------------*/
        binding.spIncomeSlab.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // Position 2, for example, stores mIncomeSlabCodeArray[2]. No lookup by text is
                // done here.
                mSelectedInComeSlab =
                    UtilityKotlin.mIncomeSlabCodeArray[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Maps the chosen address label to a code by case-insensitive text comparison. A label not
     * listed below leaves addressTypeCode at its previous value.
     */
    private fun setAddress() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.spinner_view, addressType) }
        adapter?.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.etAddressSpinner.adapter = adapter

        binding.etAddressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedAddressType = binding.etAddressSpinner.selectedItem.toString()

                // "Residential or Business" is tested first, so it maps to "1" and is never
                // mistaken for the separate "Residential" and "Business" labels further down.
                if (selectedAddressType.equals("Residential or Business", true))
                    addressTypeCode = "1"
                else if (selectedAddressType.equals("Residential", true))
                    addressTypeCode = "2"
                else if (selectedAddressType.equals("Business", true))
                    addressTypeCode = "3"
                else if (selectedAddressType.equals("Registered Office", true))
                    addressTypeCode = "4"
                else if (selectedAddressType.equals("Unspecified", true))
                    addressTypeCode = "5"
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Maps the chosen wealth-source label to a code "01" to "08" by case-insensitive text. A label
     * not listed keeps the previous code.
     */
    private fun setWealthSource() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.spinner_view, wealth_score) }
        adapter?.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.etWealthSourceSpinner.adapter = adapter

        binding.etWealthSourceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedWealthType = binding.etWealthSourceSpinner.selectedItem.toString()

                if (selectedWealthType.equals("Salary", true))
                    mWealthSelectedCode = "01"
                else if (selectedWealthType.equals("Business Income", true))
                    mWealthSelectedCode = "02"
                else if (selectedWealthType.equals("Gift", true))
                    mWealthSelectedCode = "03"
                else if (selectedWealthType.equals("Ancestral Property", true))
                    mWealthSelectedCode = "04"
                else if (selectedWealthType.equals("Rental Income", true))
                    mWealthSelectedCode = "05"
                else if (selectedWealthType.equals("Prize Money", true))
                    mWealthSelectedCode = "06"
                else if (selectedWealthType.equals("Royalty", true))
                    mWealthSelectedCode = "07"
                else if (selectedWealthType.equals("Others", true))
                    mWealthSelectedCode = "08"
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Country codes and names from the API, kept in response order. Index j here corresponds to
     * position j + 1 in the displayed lists, because "India" is placed first in those lists.
     */
    private var mCountryCode: Array<String?> = arrayOf()
    private var mCountryName: Array<String?> = arrayOf()
    /**
     * Code of the API entry whose name is "India". The extra first "India" entry in every list
     * resolves to this value.
     */
    private var mIndiaValue: String? = null

    /**
     * Loads the country list used by the country-of-birth spinner and all three residency
     * dropdowns. The spinner stays disabled until either listener runs.
     */
    private fun callCountryMasterApi() {
        binding.pbCob.visibility = View.VISIBLE
        // pbCob was made visible on the line above, so this evaluates to false and the spinner is
        // disabled.
        binding.etCountryBirthSpinner.isEnabled = binding.pbCob.visibility != View.VISIBLE

        // The selectedUser query value comes from Utils.getSelectedUserObject for the current
        // session.
        val url = "https://"+mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_COUNTRY_MASTER_API + "&selectedUser="+ Utils.getSelectedUserObject(mSession)
        val mCallCountryApi =
            CountryMasterRequest(
                url, this,
                Response.Listener<String> { response ->
                    binding.pbCob.visibility = View.GONE
                    binding.etCountryBirthSpinner.isEnabled = true
                    try {
                        val mAlertCountryList = ArrayList<String?>()
                        // The displayed list always starts with "India", followed by every API
                        // name in order.
                        mAlertCountryList.add("India")
                        val `object` = JSONObject(response)
                        val status = `object`.optInt("status")
                        if (status == 0) {
                            val dataArray = JSONArray()
                            val mResultObject = `object`.toString()
                            var mAlertCountryArray: JSONArray?
                            mAlertCountryArray = if (mResultObject.contains("data")) {
                                `object`.optJSONObject("result")!!.optJSONArray("data")
                            } else {
                                `object`.optJSONArray("result")
                            }
                            // Both arrays are sized to the API count, so index j of each pairs
                            // with displayed position j + 1.
                            mCountryCode = arrayOfNulls(mAlertCountryArray!!.length())
                            mCountryName = arrayOfNulls(mAlertCountryArray.length())
                            val length = mAlertCountryArray.length()
                            for (index in 0 until length) {
                                val jsonObject = mAlertCountryArray.getJSONObject(index)
                                mCountryCode[index] = jsonObject.getString("countryCode")
                                mCountryName[index] = jsonObject.getString("countryName")
                                if (null != mCountryName[index]) {
                                    mAlertCountryList.add(mCountryName[index])
                                }
                                // Comparison is case-insensitive. If several entries match, the
                                // last one's code is kept.
                                if (mCountryName[index].equals("India", ignoreCase = true)) {
                                    mIndiaValue =
                                        mAlertCountryArray.optJSONObject(index).optString("countryCode")
                                }
                                val adapDocument = ArrayAdapter(
                                    mActivity!!,
                                    R.layout.spinner_item,
                                    mAlertCountryList
                                )
                                adapDocument.setDropDownViewResource(R.layout.spinner_view_dropdown)
                                binding.etCountryBirthSpinner.adapter = adapDocument
                            }
                            // The same list instance is handed to the country-of-birth spinner and
                            // to all three residency dropdowns, so every one of them maps
                            // positions the same way.
                            setCountry(mAlertCountryList)
                            setResCountryList1(mAlertCountryList)
                            setResCountryList2(mAlertCountryList)
                            setResCountryList3(mAlertCountryList)
                        } else {
                            // A non-zero status re-enables the spinner and shows the server
                            // message as a toast. The lists then stay empty.
                            binding.pbCob.visibility = View.GONE
                            binding.etCountryBirthSpinner.isEnabled = true
                            Toast.makeText(mActivity, `object`.optString("message"), Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    binding.pbCob.visibility = View.GONE
                    // Any network failure re-enables the spinner. A response body is shown as the
                    // toast text, and a connection failure shows the no-internet string.
                    binding.etCountryBirthSpinner.isEnabled = true
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val jsonError = String(error.networkResponse.data)
                        val err = VolleyError(jsonError)
                        try {
                            Toast.makeText(
                                mActivity,
                                err.message.toString(),
                                Toast.LENGTH_LONG
                            ).show()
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
            )
        // The retry policy matches the one used for the save: a single attempt, plus the
        // session-expired dialog on a 401 response.
        mCallCountryApi.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val brokerNseOnBoardingActivity = requireActivity().application as AppApplication
                    brokerNseOnBoardingActivity.showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        // The request is queued only when the host is BrokerNseOnBoardingActivity, because
        // requestQueue() builds its queue from mActivity.
        if (mActivity != null) {
            requestQueue().add(mCallCountryApi)
        }
    }

    /**
     * Fetches the holders for mNseId, shows their names and PANs on holder cards 1 to 3, and
     * appends their records to mHolderList for later saves.
     */
    private fun getNseIINHolderList() {

        binding.cvShimmer.visibility = View.VISIBLE
        binding.shimmerViewFatca.startShimmerAnimation()
        // The URL appends "nseid=" and mNseId directly after the Config path.
        val url = "https://"+mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_NSE_IIN_HOLDERS_API + "nseid="+mNseId
        val mNseIinHoldersRequest =
            NseIinHolderListRequest(
                url, this,
                Response.Listener<String> { response ->
                    binding.shimmerViewFatca.stopShimmerAnimation()
                    binding.cvShimmer.visibility = View.GONE
                    try {
                        val `object` = JSONObject(response)
                        val status = `object`.optInt("status")
                        if (status == 0) {
                            val mResultObj = `object`.optJSONObject("result")
                            // The holders object is read from result.holders. Missing JH1 becomes
                            // an empty object so the PAN check below reads empty text.
                            val mHoldersObject = mResultObj.optJSONObject("holders")
                            val mHolderObj = mHoldersObject.optJSONObject("JH1") ?: JSONObject()

                            // Records are appended in the order investor, JH1, JH2, and this order
                            // fixes which index each holder type reads in createFatcaJson.
                            if (mHoldersObject.has("investor")) {
                                val mInvestor = mHoldersObject.optJSONObject("investor")
                                binding.contentFacta1.tvFatcaHolderName1.text = mInvestor?.optString("name").toString()
                                binding.contentFacta1.tvPanHolders1.text = mInvestor?.optString("pan").toString()

                                mHolderList.add(mInvestor)
                            }

                            if (mHoldersObject.has("JH1")) {
                                val mJh1 = mHoldersObject.optJSONObject("JH1")
                                mHolderList.add(mJh1)

                                binding.contentFacta2.tvFatcaHolderName2.text = mJh1?.optString("name").toString()
                                binding.contentFacta2.tvPanHolders2.text = mJh1?.optString("pan").toString()
                            }
                            if (mHoldersObject.has("JH2")) {
                                val mJh2 = mHoldersObject.optJSONObject("JH2")
                                mHolderList.add(mJh2)

                                binding.contentFacta3.tvFatcaHolderName3.text = mJh2?.optString("name").toString()
                                binding.contentFacta3.tvPanHolders3.text = mJh2?.optString("pan").toString()
                            }

                            // The extra button appears only when JH1 has a PAN that is neither
                            // empty nor the literal text "null", which is what optString returns
                            // for a JSON null.
                            if (mHolderObj.optString("pan").isNotEmpty() && mHolderObj.optString("pan") != "null") {
                                binding.btnAddJh1Fatca.visibility = View.VISIBLE
                            }

                        } else {
                            Toast.makeText(mActivity, `object`.optString("message"), Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val jsonError = String(error.networkResponse.data)
                        val err = VolleyError(jsonError)
                        try {
                            Toast.makeText(
                                mActivity,
                                err.message.toString(),
                                Toast.LENGTH_LONG
                            ).show()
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
            )
        // The retry policy is the same as for the other two requests: one attempt, plus the
        // session-expired dialog on a 401 response.
        mNseIinHoldersRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val brokerNseOnBoardingActivity = requireActivity().application as AppApplication
                    brokerNseOnBoardingActivity.showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        if (mActivity != null) {
            requestQueue().add(mNseIinHoldersRequest)
        }

    }


    /**
     * Replaces the country-of-birth adapter with the full list and maps each selection to a code.
     */
    private fun setCountry(mAlertCountryList: ArrayList<String?>) {
        val adapDocument = ArrayAdapter(mActivity!!, R.layout.spinner_view, mAlertCountryList)
        adapDocument.setDropDownViewResource(R.layout.spinner_view_dropdown)
        binding.etCountryBirthSpinner.adapter = adapDocument
        binding.etCountryBirthSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A selection whose text is "India" uses mIndiaValue. Any other position p uses
                // mCountryCode[p - 1]; for example, position 1 is the first API country,
                // mCountryCode[0].
                birthCountrySpinnerCode = if (binding.etCountryBirthSpinner.selectedItem.toString()
                        .equals("India", ignoreCase = true)
                ) {
                    mIndiaValue.toString()
                } else {
                    mCountryCode[position - 1].toString()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Re-enables the core inputs on every view creation; the country-of-birth spinner stays
     * disabled while the country list loads.
     */
    private fun enableUi() {
        binding.etAddressSpinner.isEnabled = true
        binding.etPlaceOfBirth.isEnabled = true
        binding.etCountryBirthSpinner.isEnabled = binding.pbCob.visibility != View.VISIBLE
        binding.rbYes.isEnabled = true
        binding.rbNo.isEnabled = true
        binding.rbYesTax.isEnabled = true
        binding.rbNoTax.isEnabled = true
        binding.spIncomeSlab.isEnabled = true
    }

    private fun disableUi() {
        binding.rgChooseTax.isEnabled = false
        binding.etPlaceOfBirth.isEnabled = false
        binding.etCountryBirthSpinner.isEnabled = false
        binding.rbYes.isEnabled = false
        binding.rbNo.isEnabled = false
        binding.rbYesTax.isEnabled = false
        binding.rbNoTax.isEnabled = false
        binding.spIncomeSlab.isEnabled = false

    }

    /**
     * Fills row 1's id-type dropdown with UtilityKotlin.mLabelIdType. A picked label is mapped to
     * its code in mValueIdType at the same index.
     */
    private fun setIdType1() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc1.setAdapter(adapter)
        binding.etSpinnerDoc1.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            // The first label equal to the picked item decides the code. Typed text that is never
            // picked leaves mIdTypeCode1 unchanged.
            for (k in UtilityKotlin.mLabelIdType.indices) {
                if (UtilityKotlin.mLabelIdType[k] == selected) {
                    mIdTypeCode1 = UtilityKotlin.mValueIdType[k]
                    break
                }
            }
        })
    }

    /**
     * Same as setIdType1 but for row 2, storing the code in mIdTypeCode2.
     */
    private fun setIdType2() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc2.setAdapter(adapter)
        binding.etSpinnerDoc2.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            for (k in UtilityKotlin.mLabelIdType.indices) {
                if (UtilityKotlin.mLabelIdType[k] == selected) {
                    mIdTypeCode2 = UtilityKotlin.mValueIdType[k]
                    break
                }
            }
        })

    }

    /**
     * Same as setIdType1 but for row 3, storing the code in mIdTypeCode3.
     */
    private fun setIdType3() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc3.setAdapter(adapter)
        binding.etSpinnerDoc3.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            for (k in UtilityKotlin.mLabelIdType.indices) {
                if (UtilityKotlin.mLabelIdType[k] == selected) {
                    mIdTypeCode3 = UtilityKotlin.mValueIdType[k]
                    break
                }
            }
        })
    }

    // The country list starts with an extra "India" entry ahead of the API countries,
    // so list index i maps to mCountryCode[i - 1].
    private fun setResCountryList1(mAlertCountryList: ArrayList<String?>) {
        // The loop stops at the first equal name. Picking the API's own "India" entry therefore
        // matches index 0 and also resolves to mIndiaValue.
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, mAlertCountryList) }
        binding.etCountry1.setAdapter(adapter)
        binding.etCountry1.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            for (i in mAlertCountryList.indices) {
                if (mAlertCountryList[i] == selected) {
                    mCountryCode1 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                    break
                }
            }
        })
    }

    /**
     * Same mapping as row 1, storing the code in mCountryCode2.
     */
    private fun setResCountryList2(mAlertCountryList: ArrayList<String?>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, mAlertCountryList) }
        binding.etCountry2.setAdapter(adapter)
        binding.etCountry2.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            for (i in mAlertCountryList.indices) {
                if (mAlertCountryList[i] == selected) {
                    mCountryCode2 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                    break
                }
            }
        })
    }

    /**
     * Same mapping as row 1, storing the code in mCountryCode3.
     */
    private fun setResCountryList3(mAlertCountryList: ArrayList<String?>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, mAlertCountryList) }
        binding.etCountry3.setAdapter(adapter)
        binding.etCountry3.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as String
            for (i in mAlertCountryList.indices) {
                if (mAlertCountryList[i] == selected) {
                    mCountryCode3 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                    break
                }
            }
        })
    }

    /**
     * Shows the place-of-birth error on its layout and hides all nine row error views, so only one
     * error is visible at a time.
     */
    private fun onPlaceOfBirthValidate() {
        binding.tilPleaseOfBirthError.error = this.getString(R.string.error_place_of_birth)
        binding.tilPleaseOfBirthError.isErrorEnabled = true
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * This and the validate methods below share one pattern. Each clears the place-of-birth error,
     * sets the text of its own error view, makes that view visible and hides the other eight.
     */
    private fun onCountry1Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrCountry1.text = this.getString(R.string.personal_details_error_empty_country)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.VISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 2 has a TIN or an id type but no country.
     */
    private fun onCountry2Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrCountry2.text = this.getString(R.string.personal_details_error_empty_country)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.VISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 3 has a TIN or an id type but no country.
     */
    private fun onCountry3Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrCountry3.text = this.getString(R.string.personal_details_error_empty_country)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.VISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 1 has a country but no TIN.
     */
    private fun onTin1Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrTin1.text = this.getString(R.string.personal_details_error_empty_tin)

        binding.tvErrTin1.visibility = View.VISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 2 has a country but no TIN.
     */
    private fun onTin2Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrTin2.text = this.getString(R.string.personal_details_error_empty_tin)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.VISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 3 has a country but no TIN.
     */
    private fun onTin3Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrTin3.text = this.getString(R.string.personal_details_error_empty_tin)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.VISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
    }

    /**
     * Reached when row 1 has a country and a TIN but no id type.
     */
    private fun onDoc1Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrDoc1.text = this.getString(R.string.personal_details_error_empty_doc)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.VISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)

    }

    /**
     * Reached when row 2 has a country and a TIN but no id type.
     */
    private fun onDoc2Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrDoc2.text = this.getString(R.string.personal_details_error_empty_doc)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.VISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)

    }

    /**
     * Reached when row 3 has a country and a TIN but no id type.
     */
    private fun onDoc3Validate() {
        binding.tilPleaseOfBirthError.isErrorEnabled = false
        binding.tvErrDoc3.text = this.getString(R.string.personal_details_error_empty_doc)

        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE  //  medium size textview below Tin 2 (TIN, should be Enter/Select)
        binding.tvErrTin3.visibility = View.INVISIBLE  //  medium size textview below Tin 3 (TIN, should be Enter/Select)
        binding.tvErrDoc1.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc2.visibility = View.INVISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrDoc3.visibility = View.VISIBLE  //  medium size textview below spinner (Id Type, should be Enter/Select)
        binding.tvErrCountry1.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry2.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)
        binding.tvErrCountry3.visibility = View.INVISIBLE  //  medium size textview below spinner (Country, should be Enter/Select)

    }

}
