package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {

    private lateinit var binding: FragmentFatcaBinding
    private var mActivity: OnBoardingActivity? = null
    private lateinit var mJsonObject: JSONObject
    var mSession: AppSession? = null

    /**
     * These defaults are submitted as-is unless a selection replaces them.
     */
    private var mSelectedInComeSlab = "31"
    private var mIInId = ""
    private var addressTypeCode = "1"
    private var mPep = "N"
    private var mTaxReg = "N"
    private var birthCountrySpinnerCode = ""
    private var mOccupationSelectedCode = "01"
    private var mWealthSelectedCode = "01"
    /**
     * The same instance goes to every submit, so entries added to it persist across calls.
     */
    private val submitExtras = JSONObject()
    private var mInvestorName = ""

    /**
     * Each validator shows exactly one error and hides the rest, so at most one error is visible
     * at a time.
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
        // isNotEmpty() treats whitespace-only text as a place of birth, so such input is
        // submitted; only truly empty text shows the error.
        if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
            // GONE collapses the error's space, unlike the validators, which use INVISIBLE and
            // keep the layout height.
            binding.tvErrPob.visibility = View.GONE
            // An exchange value other than "1" or "2" submits nothing and shows no error.
            if (Utils.getSelectedExchange(mSession) == "1") {
                // mJsonObject is lateinit and must be assigned before this runs or the access
                // throws. optString() yields "" for a missing key, so absent PAN, DOB or email are
                // sent as empty strings. A null mActivity silently skips the submit.
                mActivity?.callSubmitNseApi(mIInId, addressTypeCode, binding.etPlaceOfBirthSpinner.text.toString(), birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName, mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"), mJsonObject.optString("email"), mTaxReg, submitExtras)
            } else if (Utils.getSelectedExchange(mSession) == "2") {
                // This call sends the wealth and occupation codes where the other sends DOB and
                // email.
                mActivity?.callSubmitBseApi(mIInId, addressTypeCode, binding.etPlaceOfBirthSpinner.text.toString(), birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName, mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg, mOccupationSelectedCode, submitExtras)
            }
        } else {
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }
}
