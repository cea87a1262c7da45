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

class Step5FatcaFragment : Fragment(){

    private var mContext: Context? = null
    private var mActivity: OnBoardingActivity? = null
    private var mCountryCode: Array<String>? = null
    private var mCountryName: Array<String?>? = null
    private lateinit var occupationCode: Array<String?>
    private var addressType: Array<String?>? = null
    private var placeOfBirth: Array<String?>? = null
    private var placeOfBirthCode: Array<String?>? = null
    private var wealthScore: Array<String?>? = null
    var mSession: AppSession? = null
    private lateinit var mJsonObject: JSONObject
    private lateinit var binding: FragmentFatcaBinding
    private var mSelectedInComeSlab = "31"
    private var mBundle: Bundle? = null
    private var mIInId = ""
    private var mStepNoToProceed = 0
    private var mDomainName = ""
    private var isEditable = false
    private var mIndiaValue: String? = null
    private var addressTypeCode = "1"
    private var mBankScreenMsg = ""
    private lateinit var mOnFragmentChangeListener: OnFragmentChangeListener
    private var mPep = "N"
    private var mClickCount = 0
    private var mTaxReg = "N"
    private var birthCountrySpinnerCode = ""
    private var mCountryCode1: String? = ""
    private var mCountryCode2: String? = ""
    private var mCountryCode3: String? = ""
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""
    private var mOccupationSelectedCode = "01"
    private var mWealthSelectedCode = "01"
    private var mFatcaTemJson: JSONObject? = null
    private val `object` = JSONObject()
    private var mInvestorName: String = ""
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
    private var fatcaArrayForMfu = JSONArray()
    private var taxRecordArray = JSONArray()
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, i -> onCheckedChanged(group, i) }
    private val onCheckedChangeTaxListener =
        RadioGroup.OnCheckedChangeListener { group, i -> onTaxCheckedChanged(group, i) }

    /**
     * Every field here is set only when the host is OnBoardingActivity; under any other host they
     * stay null and the lateinit listener stays unset.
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
     * Order matters: getDataFromBundle must run first, because it sets occupationCode and the
     * exchange-specific ids that the later setup reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        callCountryMasterApi()
        // Exchange "1" hides occupation and wealth source, "2" shows them, and any other value
        // shows them only when exchangeNseBseMfu is "3"; otherwise the layout's own visibility
        // stands.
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
        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()
        // The form is editable only at step 4; at any other step it starts locked and the edit
        // icon is shown to unlock it.
        if (mSession?.stepNo == 4) {
            enableUi()
            binding.ivFatcaFormEdit.visibility = View.GONE
        } else {
            disableUi()
            binding.ivFatcaFormEdit.visibility = View.VISIBLE
        }
    }

    private fun getDataFromBundle() {
        mBundle = arguments;
        // The arguments must carry a JSON string under "result"; JSONObject throws on a missing or
        // malformed one.
        mJsonObject = JSONObject(mBundle?.getString("result"))
        // toString() on a missing key gives the text "null", not an empty string.
        mDomainName = mBundle?.getString("domain_name").toString()
        // optString returns "null" for a JSON null, so that text is treated as absent too. Order
        // of preference: "name", then "investorName", then the session's person name.
        mInvestorName = if(!TextUtils.isEmpty(mJsonObject.optString("name")) && mJsonObject.optString("name") != "null"){
            mJsonObject.optString("name")
        } else if(!TextUtils.isEmpty(mJsonObject.optString("investorName")) && mJsonObject.optString("investorName") != "null"){
            mJsonObject.optString("investorName")
        } else{
            mSession?.personName.toString()
        }

        mJsonObject.optString("investorName")
        mStepNoToProceed = mJsonObject.optInt("stepNo")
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
                mPep = "NA"
                mIInId = if (mJsonObject.has("canid")) {
                    mJsonObject.optString("canid")
                } else {
                    mBundle?.getString("iinid").toString()
                }
                callMfuTempDataApi(mIInId)
                binding.llHolders.visibility = View.VISIBLE
                binding.rbRelative.visibility = View.VISIBLE
            }
        }
        mBankScreenMsg = mBundle?.getString("messageFromBankScree").toString()
        // The spinner position indexes straight into occupationCode, so each label list must keep
        // the same order as its code array: itemsMFU with occupation_code_MFU, items with
        // occupation_code.
        if (Utils.getSelectedExchange(mSession) == "3") {
            occupationCode = Utils.occupation_code_MFU
            setOccupationListMFU()
        } else {
            occupationCode = Utils.occupation_code
            setOccupationList()
        }
    }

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
                    // Assumes the spinner's first child is a TextView, which holds for the
                    // spinner_textview layout.
                    val mTextView = parent?.getChildAt(0) as TextView
                    mTextView.setBackgroundResource(R.drawable.spinner_selected_item)
                    val pos = binding.etOccupationSpinner.selectedItemPosition
                    // Stays "01" until the spinner reports a selection.
                    mOccupationSelectedCode = occupationCode[pos].toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

}
