package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.UtilityKotlin
import org.json.JSONArray

/**
 * Onboarding step that collects a place of birth for each joint holder, one holder per press of
 * the add button, and builds FATCA records from those places of birth.
 */
class Step5FatcaFragment : Fragment() {

    private lateinit var binding: FragmentFatcaBinding
    /**
     * Tax records passed into every holder's FATCA record built here.
     */
    private var taxRecordArray = JSONArray()
    private var isEditable = false
    private var mActivity: OnBoardingActivity?=null
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""

    /**
     * Index of the holder whose place of birth is being entered: 0 for the first, 1 for the
     * second, 2 for the third. It goes back to 0 once the last holder is saved.
     */
    private var mClickCount = 0

    /**
     * Every press appends to this array and this method never clears it, so records from earlier
     * presses stay in it.
     */
    private var fatcaArrayForMfu = JSONArray()

    /**
     * Does nothing unless a second holder has a name and PAN; the first holder's fields are not
     * checked. The text "null" counts the same as an empty value.
     */
    private fun onAddJh1Holder() {
        // Two-holder case: the second holder's name and PAN are set, and the third holder's are
        // both empty.
        when {
            (mPanJh2.isNotEmpty() && (mPanJh2 != "null") && (mNameJh2.isNotEmpty() && (mNameJh2 != "null")
                    && mPanJh3.isEmpty() && mPanJh3 != "null") && (mNameJh3.isEmpty() && mNameJh3 != "null")) -> {

                when (mClickCount) {
                    0 -> {
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        // Saved before the field is cleared, because step 1 rebuilds the first
                        // holder's record from this value rather than from the field.
                        mbirthCountry1 = binding.etPlaceOfBirthSpinner.text.toString()
                        binding.etPlaceOfBirthSpinner.setText("")
                        mClickCount++
                        if(isEditable) {
                            // In edit mode the other holder's saved country goes back into the
                            // field and the count returns to 0. Only Next is shown, so this flow
                            // ends after one press.
                            binding.btnAddJh1Fatca.visibility = View.GONE
                            binding.btnNextFatca.visibility = View.VISIBLE
                            binding.etPlaceOfBirthSpinner.setText(mbirthCountry2)
                            mClickCount = 0
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "FATCA detail modified added successfully", it) }
                        }else{
                            binding.btnAddJh1Fatca.visibility = View.VISIBLE
                            binding.btnNextFatca.visibility = View.GONE
                            binding.etPlaceOfBirthSpinner.setText("")
                            mActivity?.let { UtilityKotlin.onSnackSuccess(binding.containerFacta2.cvFatcaHolder2, "Fatca detail added successfully", it) }
                        }
                    }
                    1 -> {
                        // Step 1 appends the first holder's record again along with the second's.
                        // A two-holder pass therefore leaves three entries: one from step 0 and
                        // two from step 1.
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, mbirthCountry1))
                        fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray, mNameJh2, mPanJh2, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        binding.containerFacta2.imageView432.visibility = View.VISIBLE
                        mbirthCountry2 = binding.etPlaceOfBirthSpinner.text.toString()
                        // This is the last holder in this case, so the count wraps to 0 and only
                        // Next stays visible.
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

                // All three holders are present, so without edit mode this takes three presses, at
                // steps 0, 1 and 2.
                when (mClickCount) {
                    0 -> {
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, binding.etPlaceOfBirthSpinner.text.toString()))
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
                    1 -> {
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, mbirthCountry1))
                        fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray, mNameJh2, mPanJh2, binding.etPlaceOfBirthSpinner.text.toString()))
                        binding.containerFacta1.cvFatcaHolder1.visibility = View.VISIBLE
                        binding.containerFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                        binding.containerFacta3.cvFatcaHolder3.visibility = View.VISIBLE
                        binding.containerFacta1.imageView431.visibility = View.VISIBLE
                        binding.containerFacta2.imageView432.visibility = View.VISIBLE
                        // Saved before the field is cleared, so the third holder starts with an
                        // empty field.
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
                    2 -> {
                        // The final step appends all three records again. A full three-holder pass
                        // adds 1 + 2 + 3 = 6 entries.
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, mbirthCountry1))
                        fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray, mNameJh2, mPanJh2, mbirthCountry2))
                        fatcaArrayForMfu.put(createFatcaJson2(taxRecordArray, mNameJh3, mPanJh3, binding.etPlaceOfBirthSpinner.text.toString()))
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
}
