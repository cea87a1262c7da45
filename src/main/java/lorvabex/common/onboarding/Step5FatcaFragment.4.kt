package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.Utils
import org.json.JSONArray

// This is one part of a larger fragment class. It holds the fields and the
// click-handling code for the FATCA step: validating the place of birth, saving the
// FATCA entries for each holder, and moving between steps.
// Members used here and declared in other parts:
//   private fun createFatcaJson(fatcaJsonArray: JSONArray, name: String, pan: String, cityOfBirth: String): JSONObject
//   private fun proceedInvestorWithCountry(isInvOnly: Boolean, isJh1Only: Boolean, isJh2Only: Boolean)
//   private fun onAddJh1Holder()
//   private fun enableUi()
//   private fun proceedWithOtherCounty()
//   private fun proceedWithOutOtherCountry()
class Step5FatcaFragment : Fragment() {


    private lateinit var binding: FragmentFatcaBinding
    private var mActivity: OnBoardingActivity? = null
    private var mContext: Context? = null
    private var mOnFragmentChangeListener: OnFragmentChangeListener? = null
    private val onCheckedChangeListener: RadioGroup.OnCheckedChangeListener
    private val onCheckedChangeTaxListener: RadioGroup.OnCheckedChangeListener
    private var mBundle: Bundle? = null
    private var mIInId: String = ""
    private var mTaxReg: String = "N"
    private var fatcaArrayForMfu: JSONArray = JSONArray()
    private var taxRecordArray: JSONArray = JSONArray()
    private var mPanJh1: String = ""
    private var mPanJh2: String = ""
    private var mPanJh3: String = ""
    private var mClickCount: Int = 0
    private var mbirthCountry1: String = ""
    private var mbirthCountry2: String = ""
    private var mbirthCountry3: String = ""
    private var mNameJh1: String = ""
    private var isEditable: Boolean = false
    var mSession: AppSession? = null


    private fun proceedInvestorWithoutCountry(
        mIsInvestorOnly: Boolean,
        mIsJ1: Boolean,
        mIsJ2: Boolean
    ) {
        // An empty place of birth only shows the error. Nothing is added and no holder step runs.
        if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
            binding.tvErrPob.visibility = View.GONE
            if (mIsInvestorOnly) {
                fatcaArrayForMfu.put(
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
            binding.tvErrPob.visibility = View.VISIBLE
            binding.tvErrPob.text = getString(R.string.error_place_of_birth)
        }
    }

    private fun proceedWithInvestorDataOnly() {
        // mTaxReg starts as "N"; only "Y" in any case takes the path that records another tax
        // country.
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(true, false, false)
        } else {
            proceedInvestorWithoutCountry(true, false, false)
        }
    }

    private fun proceedWithJointHolder1Data(isPanJh1Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, true, false)
        } else {
            proceedInvestorWithoutCountry(false, true, false)
        }
    }

    private fun proceedWithJointHolder2Data(isPanJh2Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, false, true)
        } else {
            proceedInvestorWithoutCountry(false, false, true)
        }
    }


    private fun setListeners() {
        binding.btnNextFatca.setOnClickListener {
            // Next acts only while stepNo is 4. The edit icon sets stepNo back to 4 to reopen the
            // form; any other value just shows the toast.
            if (mSession?.stepNo == 4) {
                // Exchanges "1" and "2" go through the country helpers; "3" submits the FATCA
                // array directly.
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
                    if (binding.etPlaceOfBirthSpinner.text.toString().isNotEmpty()) {
                        // Builds the first holder's entry only while the array is empty, so
                        // repeated Next taps reuse that entry instead of appending duplicates.
                        if (fatcaArrayForMfu.length() == 0) {
                            fatcaArrayForMfu.put(
                                createFatcaJson(
                                    taxRecordArray,
                                    mNameJh1,
                                    mPanJh1,
                                    binding.etPlaceOfBirthSpinner.text.toString()
                                )
                            )
                        }

                        // Submits as step 5 with whatever entries the array holds at this point.
                        mActivity?.callSubmitCanApi(5, mIInId, fatcaArrayForMfu)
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
            // With a null bundle or no "cameFrom" key, the nullable equals returns false, so the
            // flow goes to step 3. The match is case-sensitive.
            if (mBundle?.getString("cameFrom").equals("profile", false)) {
                mActivity?.onBackPressed()
            } else {
                mOnFragmentChangeListener?.replaceFragments(3, mBundle)
            }
        }

        binding.btnAddJh1Fatca.setOnClickListener {
            // A joint holder's PAN counts as present only when it is non-empty and not the literal
            // text "null", so both empty and "null" fall through to the first-holder-only path.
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

        binding.btnAddJh2Fatca.setOnClickListener {
            if ((mPanJh2.isNotEmpty() && mPanJh2 != "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                if ((mPanJh2.isEmpty() && mPanJh2 == "null") || (mPanJh3.isNotEmpty() && mPanJh3 != "null")) {
                    proceedWithJointHolder2Data(true)
                } else {
                    proceedWithJointHolder1Data(true)
                    // Both birth places are captured before the field is cleared; the edit icons
                    // restore them from these fields.
                    mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                    mbirthCountry2 = binding.etPlaceOfBirthSpinner.text.toString()
                    binding.etPlaceOfBirthSpinner.setText("")
                }
            } else {
                // Must read the field before it is cleared below, or the saved birth place would
                // be empty.
                mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                proceedWithInvestorDataOnly()
                binding.etPlaceOfBirthSpinner.setText("")
            }
        }

        binding.rgChoosePep.setOnCheckedChangeListener(onCheckedChangeListener)
        binding.rgChooseTax.setOnCheckedChangeListener(onCheckedChangeTaxListener)

        binding.ivFatcaFormEdit.setOnClickListener {
            enableUi()
            mSession?.stepNo = 4
        }

        // mClickCount is 0, 1 or 2 for the first, second or third container. Editing swaps Next
        // for the add button until the entry is saved again.
        binding.containerFacta1.imageView431.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry1)
            mClickCount = 0
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        binding.containerFacta2.imageView432.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry2)
            mClickCount = 1
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

        binding.containerFacta3.imageView433.setOnClickListener {
            binding.etPlaceOfBirthSpinner.setText(mbirthCountry3)
            mClickCount = 2
            binding.btnAddJh1Fatca.visibility = View.VISIBLE
            binding.btnNextFatca.visibility = View.GONE
            isEditable = true
        }

    }


}
