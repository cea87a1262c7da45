package lorvabex.broker.bseOnboarding

import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding
import org.json.JSONObject

class Step5FatcaBrokerBse : Fragment() {

    private lateinit var binding: FragStep5FactaBrokerBseBinding
    private val `object` = JSONObject()
    /**
     * This is a field, not a local, so it keeps its keys across calls. A later put on the same key
     * replaces the earlier entry.
     */
    private val mOtherCountryObject = JSONObject()

    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""

    private fun proceedWithCountry() {

        // Checks run top to bottom, and only the first missing field gets its handler. Nothing is
        // stored or submitted until every check passes.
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
            // By this point row 1 is complete, and rows 2 and 3 are each either fully filled or
            // fully empty. The four branches below therefore cover every combination that reaches
            // here.
            val country2Object = JSONObject()
            // The stored country codes are sent, not the text shown in the country fields.
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            // Keys are offset by one: the first foreign country row is stored under "country2".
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
            val country2Object = JSONObject()
            country2Object.put("countryCode", mCountryCode1)
            country2Object.put("taxPayerIdNo", binding.etTin1.text.toString())
            country2Object.put("idDocType", mIdTypeCode1)

            mOtherCountryObject.put("country2", country2Object)

            // When row 2 is empty, row 3 is stored under "country3", so the keys stay contiguous
            // with no gap.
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

            // All three rows are filled, so they fill "country2" to "country4" in row order.
            val country4Object = JSONObject()
            country4Object.put("countryCode", mCountryCode3)
            country4Object.put("taxPayerIdNo", binding.etTin3.text.toString())
            country4Object.put("idDocType", mIdTypeCode3)

            mOtherCountryObject.put("country4", country4Object)


            callAsPerHolder()

        }
    }

}
