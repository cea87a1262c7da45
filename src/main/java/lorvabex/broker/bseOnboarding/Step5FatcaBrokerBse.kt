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
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import java.util.ArrayList
import org.json.JSONObject

class Step5FatcaBrokerBse : Fragment() {
    private var mContext: Context? = null

    private lateinit var binding: FragStep5FactaBrokerBseBinding
    lateinit var mSession: AppSession
    private var mActivity: BrokerBseOnBoardingActivity? = null
    private var mOnFragmentChangeListener: OnFragmentChangeListener? = null
    private var mStepNoToProceed: Int = 0

    private var mRequestCount: Int = 0

    private lateinit var mJsonObject: JSONObject

    private var mBundle: Bundle? = null

    private var mUserPan = ""

    private var mSelectedInComeSlab: String? = "31"

    private var addressType: Array<String>? = null

    private var mTaxSTatus: String = "01"

    private var mUccId: String = ""

    private var mBseId: String = ""

    private var mDomainName: String = ""

    private var isEditable: Boolean = false

    private var addressTypeCode: String = "1"

    private var wealthScore: Array<String>? = null

    private var mBankScreenMsg: String = ""

    private var mPep: String = "N"

    private var mTaxRegidency: String = "N"

    private var placeOfBirth: Array<String>? = null

    private var placeOfBirthCode: Array<String>? = null

    val progressBar = CustomProgressBar()

    private var birthCountrySpinnerCode: String = ""

    private var mCountryCode1: String = ""
    private var mCountryCode2: String = ""
    private var mCountryCode3: String = ""

    private var mIdTypeCode1: String = ""
    private var mIdTypeCode2: String = ""
    private var mIdTypeCode3: String = ""

    private var mPanJh1: String = ""
    private var mPanJh2: String = ""

    private var mbirthCountry1: String = ""
    private var mbirthCountry2: String = ""
    private var mbirthCountry3: String = ""

    private var mNameJh1: String = ""
    private var mNameJh2: String = ""

    private lateinit var occupationCode: Array<String>
    private lateinit var mCountryName: Array<String>
    private var mCountryCode: Array<String>? = null
    private var mIndiaValue: String? = null
    private var mOccupationSelectedCode: String = "01"
    private var mWealthSelectedCode: String = "01"
    private var mClickCount: Int = 0
    private val `object`: JSONObject = JSONObject()
    private var mFatcaTemJson: JSONObject? = null
    private var mInvestorName: String = ""
    private var mHolderType: String = "self"
    private var mUserFullName =""
    private val mOtherCountryObject = JSONObject()
    private var mHolderList: ArrayList<JSONObject> = arrayListOf()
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
     * Fields are filled only when the host is BrokerBseOnBoardingActivity; under any other host
     * mSession stays uninitialized and the listener stays null. The cast throws if that activity
     * does not implement OnFragmentChangeListener.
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


    // region onCreateView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.frag_step5_facta_broker_bse, container, false)
        return binding.root
    }
    // endregion

    // region onViewCreated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first because it fills mJsonObject and the tax, UCC and name fields. It also writes
        // to binding, so it cannot move to onCreate.
        getDataFromBundle()
        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        callCountryMasterApi()
        binding.grpOccupation.visibility = View.VISIBLE
        binding.groupWsc.visibility = View.VISIBLE
        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()
        setOccupationList()
        getUccHolderList()
        enableUi()
        binding.ivFatcaFormEdit.visibility = View.GONE
    }

    // endregion

    // region getDataFromBundle
    private fun getDataFromBundle() {
        mBundle = arguments
        // The arguments must carry a "result" JSON string; without one the JSONObject cannot be
        // built and the screen fails here.
        mJsonObject = JSONObject(mBundle?.getString("result"))

        // optString gives "" when the key is absent, so the "01" default is overwritten either
        // way.
        mTaxSTatus = mJsonObject.optString("taxStatusCode")

        // Calling toString on a missing value gives the text "null", not an empty string; the same
        // applies to mBseId.
        mDomainName = mBundle?.getString("domain_name").toString()
        // Prefers "name", then "investorName". Each is skipped when empty or when it reads "null",
        // which optString returns for a JSON null value.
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
        // optInt gives 0 when "stepNo" is absent.
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        binding.rbRelative.visibility = View.VISIBLE
        binding.llHolders.visibility = View.VISIBLE
        binding.rbRelative.visibility = View.VISIBLE
        occupationCode = Utils.occupation_code
    }
    // endregion

    // region setListeners
    private fun setListeners() {
        binding.btnNextFatca.setOnClickListener {
            // Both this button and btnAddJh1Fatca take the same route, chosen by the residency
            // flag that the two radio groups last set.
            if (mTaxRegidency.equals("Y", ignoreCase = true)) {
                proceedWithCountry()
            } else {
                proceedWithoutCountry()
            }
        }

        binding.btnPrevFatca.setOnClickListener {
            // When opened from the profile, Previous returns through the back stack. Otherwise it
            // swaps to step index 3 and passes the same bundle along.
            if( mBundle?.getString("cameFrom")== "profile"){
                mActivity?.onBackPressed()
            } else {
                mOnFragmentChangeListener?.replaceFragments(3, mBundle)
            }
        }

        binding.btnAddJh1Fatca.setOnClickListener {
            if (mTaxRegidency.equals("Y", ignoreCase = true)) {
                proceedWithCountry()
            } else {
                proceedWithoutCountry()
            }
        }

        binding.rgChoosePep.setOnCheckedChangeListener(onCheckedChangeListener)

        binding.rgChooseTax.setOnCheckedChangeListener(onCheckedChangeTaxListener)

        binding.ivFatcaFormEdit.setOnClickListener {
            enableUi()
        }

        // Each holder row sets mClickCount to its index (0, 1 or 2). It restores that holder's
        // saved place of birth and swaps Next for the add-holder button.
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
                binding.contentTax1.ll1.visibility = View.VISIBLE
                binding.contentTax2.ll2.visibility = View.VISIBLE
                binding.contentTax3.ll3.visibility = View.VISIBLE
                binding.llHolders.visibility = View.VISIBLE
                // This group also writes mTaxRegidency. Whichever of the two groups changed last
                // decides which proceed path the buttons take.
                mTaxRegidency = "Y"
                mPep = "Y"
                // Yes sets tax status "04" and No resets it to "01", replacing the value read from
                // the bundle.
                mTaxSTatus = "04"
            } else {
                // The No branch hides the three tax rows but leaves llHolders visible.
                binding.contentTax1.ll1.visibility = View.GONE
                binding.contentTax2.ll2.visibility = View.GONE
                binding.contentTax3.ll3.visibility = View.GONE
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
                mTaxRegidency = "Y"
                binding.contentTax1.ll1.visibility = View.VISIBLE
                binding.contentTax2.ll2.visibility = View.VISIBLE
                binding.contentTax3.ll3.visibility = View.VISIBLE
                binding.tvStepPerNoListTax.text = "List other countries tax resident"
                binding.tvStepPerNoListTax.visibility = View.VISIBLE
            } else {
                binding.contentTax1.ll1.visibility = View.GONE
                binding.contentTax2.ll2.visibility = View.GONE
                binding.contentTax3.ll3.visibility = View.GONE
                binding.tvStepPerNoListTax.text = "List other countries tax resident"
                mTaxRegidency = "N"
                binding.tvStepPerNoListTax.visibility = View.GONE
            }
        }
    // endregion

    // region proceedWithoutCountry
    private fun proceedWithoutCountry() {
        // Only an empty field blocks; text of spaces alone passes this check.
        if (binding.etPlaceOfBirth.text.toString().isNotEmpty()) {
            binding.tvErrPob.visibility = View.GONE
            callAsPerHolder()
        } else {
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }
    // endregion

    }
