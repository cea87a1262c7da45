package lorvabex.broker.bseOnboarding

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding

/**
 * Fatca onboarding step. It holds up to three countries, each picked from its own dropdown, and
 * records the matching country code for each.
 */
class Step5FatcaBrokerBse : Fragment() {
    private var mContext: Context? = null
    /**
     * An empty string means no country has been picked for that slot yet.
     */
    private var mCountryCode1: String? = ""
    private var mCountryCode2: String? = ""
    private var mCountryCode3: String? = ""
    /**
     * This must line up by index with every list passed to setResCountryList1..3, so entry j is
     * the code for country j. It must be set before the first pick, or reading it throws.
     */
    private lateinit var mCountryCode: Array<String>
    private lateinit var binding: FragStep5FactaBrokerBseBinding
    private fun setResCountryList1(countryList: ArrayList<String?>) {
        // If mContext is null the adapter is null, and the dropdown is left with no items.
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
                // The match is by text rather than by click position, so the code comes from
                // countryList's own index. If two entries share a name, the first one wins.
                for (j in countryList.indices) {
                    if (countryList[j] == selectedItem) {
                        mCountryCode1 = mCountryCode[j].toString()
                        break
                    }
                }
            }
    }

    /**
     * Same as setResCountryList1, but for the second slot.
     */
    private fun setResCountryList2(countryList: ArrayList<String?>) {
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
                        mCountryCode2 = mCountryCode[j].toString()
                        break
                    }
                }
            }
    }

    /**
     * Same as setResCountryList1, but for the third slot.
     */
    private fun setResCountryList3(countryList: ArrayList<String?>) {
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
                        mCountryCode3 = mCountryCode[j].toString()
                        break
                    }
                }
            }
    }

    /**
     * Each validator shows exactly one error and hides the rest, so only one message is visible at
     * a time. INVISIBLE keeps each error's space in the layout, so the fields do not shift.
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
     * Shows only the first country's empty-field error.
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

}
