package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import lorvabex.utils.AppSession
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class Step3NomineeFragment : Fragment() {

    private lateinit var binding: FragmentNomineeBinding
    private var mActivity: OnBoardingActivity? = null
    private var mBundle: Bundle? = null
    private var mSession: AppSession? = null

    private var mStepNoToProceed: Int = 0
    private var mDomainName = ""
    private var mAppId = ""
    private var mIInId = ""

    private var mNomineePercent1 = "0"
    private var mNomineePercent2 = "0"
    private var mNomineePercent3 = "0"


    private val myCalendar = Calendar.getInstance()

    // A minor nominee must have been born less than 18 years ago.
    private val date3: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = day
            // A fresh Calendar on each pick keeps the cutoff tied to the current day.
            val minor: Calendar = Calendar.getInstance()
            minor.add(Calendar.YEAR, -18)
            when {
                // minor is today minus 18 years, so a picked date before that cutoff means the
                // nominee is already over 18 and is rejected.
                minor.after(myCalendar) -> {
                    mActivity?.let {
                        UtilityKotlin.onSnackFailureWithoutAction(
                            binding.layoutNominee3.dateofBirth1,
                            "Minor Nominee should not be more than 18yrs of age.", it
                        )
                    }
                }
                else -> {
                    // Only an accepted date reaches the field; a rejected pick leaves its previous
                    // text.
                    updateLabel3()
                }
            }
        }

    private fun updateLabel3() {
        val myFormat = "dd-MM-yyyy"
        // Locale.US keeps the digits ASCII whatever the device locale.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee1.dob3.setText(sdf.format(myCalendar.time))
    }


    /**
     * Both strings must be dd-MM-yyyy or parse throws ParseException. Only a start strictly
     * earlier than the end clears the error; equal dates are flagged like later ones.
     */
    private fun compareDates3(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val date1: Date = sdf.parse(mStartDate)
        val date2: Date = sdf.parse(mEndDate)
        if (date1.compareTo(date2) > 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        } else if (date1.compareTo(date2) < 0) {
            binding.layoutNominee1.tvErrorDob3.text = ""
            binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
        } else if (date1.compareTo(date2) == 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        }
    }

    private fun getDataFromBundle() {
        mBundle = arguments
        // "result" must hold a JSON object string, or JSONObject throws JSONException.
        val mJsonViewData = JSONObject(mBundle?.getString("result"))
        mDomainName = mBundle?.getString("domain_name").toString()
        // optInt gives 0 when "stepNo" is absent.
        mStepNoToProceed = mJsonViewData.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        when {
            Utils.getSelectedExchange(mSession) == "1" -> {
                binding.btnSkipNominee.visibility = View.GONE
                // A missing bundle key becomes the text "null" through toString().
                mIInId = mBundle?.getString("iinid").toString()
                nseViewVisibility()
            }
            Utils.getSelectedExchange(mSession) == "2" -> {
                // Exchange "2" prefers "uccid" from the result JSON over the bundle's "iinid".
                mIInId =
                    if (mJsonViewData.has("uccid")) {
                        mJsonViewData.optString("uccid")
                    } else {
                        mBundle?.getString("iinid").toString()
                    }
                bseViewVisibility()
            }
            else -> {
                binding.btnSkipNominee.visibility = View.GONE
                nseViewVisibility()
                // This must follow nseViewVisibility, which sets this group VISIBLE.
                binding.grpNseNseNomineeRel.visibility = View.GONE
                mIInId =
                    if (mJsonViewData.has("canid")) {
                        mJsonViewData.optString("canid")
                    } else {
                        mBundle?.getString("iinid").toString()
                    }
            }
        }
        initiateUiDataViaBundle(mJsonViewData)
    }

    private fun nseViewVisibility() {
        binding.grpNseNseNomineeName.visibility = View.VISIBLE
        binding.grpNseNseNomineeRel.visibility = View.VISIBLE
        binding.llBseView.visibility = View.GONE
    }

    private fun bseViewVisibility() {
        binding.grpNseNseNomineeName.visibility = View.GONE
        binding.grpNseNseNomineeRel.visibility = View.GONE
        binding.llBseView.visibility = View.VISIBLE
        // The first card is always shown and given 100 percent.
        binding.layoutNominee3.cvNominee1.visibility = View.VISIBLE
        if (binding.layoutNominee3.cvNominee1.visibility == View.VISIBLE && binding.layoutNominee2.cvNominee2.visibility == View.GONE && binding.layoutNominee1.cvNominee3.visibility == View.GONE) {
            binding.layoutNominee3.etNomineeApplicable1.setText("100")
            mNomineePercent1 = binding.layoutNominee3.etNomineeApplicable1.text.toString()
        } else {
            binding.layoutNominee3.etNomineeApplicable1.setText("100")
            mNomineePercent1 = binding.layoutNominee3.etNomineeApplicable1.text.toString()
        }
        mNomineePercent2 = binding.layoutNominee2.etNominee2Applicable.text.toString()
        mNomineePercent3 = binding.layoutNominee1.etNominee3Applicable.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        // getDataFromBundle fills the fields first, so the enable or disable below applies to the
        // loaded values.
        getDataFromBundle()
        // Step 2 is editable. Other steps stay read-only with the edit icon shown.
        if (mSession?.stepNo == 2) {
            enableUi()
            binding.ivNomineeFormEdit.visibility = View.GONE
        } else {
            disableUi()
            binding.ivNomineeFormEdit.visibility = View.VISIBLE
        }
    }
}
