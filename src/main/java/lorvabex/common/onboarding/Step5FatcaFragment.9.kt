package lorvabex.common.onboarding

import android.content.Context
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.UtilityKotlin

/**
 * Collects up to three ID types and three countries from dropdowns, keeping the code behind each
 * chosen label.
 */
class Step5FatcaFragment : Fragment() {

    private lateinit var binding: FragmentFatcaBinding
    /**
     * Each code stays empty until its dropdown is picked, and keeps the last pick.
     */
    private var mIdTypeCode1: String = ""
    private var mIdTypeCode2: String = ""
    private var mIdTypeCode3: String = ""
    private var mCountryCode1: String = ""
    private var mCountryCode2: String = ""
    private var mCountryCode3: String = ""
    /**
     * Must be assigned before any country pick, or the click throws; index j here matches index j
     * of countryList.
     */
    private lateinit var mCountryCode: Array<String>
    private var mContext: Context? = null

    private fun setIdType1() {
        // With mContext null the adapter is null and the dropdown shows no choices.
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc1.setAdapter(adapter)
        binding.etSpinnerDoc1.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelIdType = adapterView.getItemAtPosition(i) as String

            // Set the Id Type
            for (j in UtilityKotlin.mLabelIdType.indices) {
                // Matching by label rather than by i keeps the code tied to the source list even
                // if the adapter's item order differs; with duplicate labels the first one wins.
                if (UtilityKotlin.mLabelIdType[j] == labelIdType) {
                    // mValueIdType must follow mLabelIdType's order and length, or a wrong code is
                    // stored or the index overflows.
                    mIdTypeCode1 = UtilityKotlin.mValueIdType[j]
                    break
                }
            }
        }
    }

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



    private fun setResCountryList1(countryList: ArrayList<String>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry1.setAdapter(adapter)
        binding.etCountry1.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                // Same rule as the ID types: the first equal label decides the index.
                if (countryList[j] == labelCountry) {
                    // Index j must exist in mCountryCode, so it needs at least countryList's size.
                    mCountryCode1 = mCountryCode[j].toString()
                    break
                }
            }
        }
    }

    private fun setResCountryList2(countryList: ArrayList<String>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry2.setAdapter(adapter)
        binding.etCountry2.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                if (countryList[j] == labelCountry) {
                    mCountryCode2 = mCountryCode[j].toString()
                    break
                }
            }
        }
    }

    private fun setResCountryList3(countryList: ArrayList<String>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, countryList) }
        binding.etCountry3.setAdapter(adapter)
        binding.etCountry3.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val labelCountry = adapterView.getItemAtPosition(i) as String

            // Set the country code
            for (j in countryList.indices) {
                if (countryList[j] == labelCountry) {
                    mCountryCode3 = mCountryCode[j].toString()
                    break
                }
            }
        }
    }

}
