package lorvabex.common.onboarding

import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import org.json.JSONArray
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {
    private lateinit var binding: FragmentFatcaBinding

    /**
     * Codes for the countries picked in entries 1 to 3, kept apart from the displayed names.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""

    // mIdTypes
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""

    private val `object` = JSONObject()

    /**
     * Each successful pass appends to this field. Nothing in this method empties it first.
     */
    private var taxRecordArray = JSONArray()
    private var fatcaArrayForMfu = JSONArray()

    private var mPanJh1 = ""
    private var mNameJh1 = ""

    /**
     * Stops at the first empty required field, calls its validate hook and returns without adding
     * any record. Only one of the three flags takes effect, checked investor first.
     */
    private fun proceedInvestorWithCountry(
        isInvOnly: Boolean, isJh1Only: Boolean, isJh2Only: Boolean
    ) {
        // The place of birth and the first country, tax id and document are mandatory
        when {
            // Only an exactly empty string counts as missing, so a field holding just spaces
            // passes.
            binding.etPlaceOfBirthSpinner.text.toString() == "" -> {
                onPlaceOfBirthValidate()
                return
            }
            binding.etCountry1.text.toString() == "" -> {
                onCountry1Validate()
                return
            }
            binding.etTin1.text.toString() == "" -> {
                onTin1Validate()
                return
            }
            binding.etSpinnerDoc1.text.toString() == "" -> {
                onDoc1Validate()
                return
            }
        }
        // A second or third entry, once started, has to be filled in completely
        if (binding.etCountry2.text.toString().isNotEmpty()) {
            if (binding.etTin2.text.toString() == "") {
                onTin2Validate()
                return
            }
        }
        if (binding.etCountry2.text.toString().isNotEmpty()) {
            if (binding.etSpinnerDoc2.text.toString() == "") {
                onDoc2Validate()
                return
            }
        }
        // This is the reverse check: a tax id or document without a country is rejected. Together
        // with the checks above, entry 2 becomes all or nothing.
        if (binding.etSpinnerDoc2.text.toString()
                .isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()
        ) {
            if (binding.etCountry2.text.toString() == "") {
                onCountry2Validate()
                return
            }
        }
        if (binding.etCountry3.text.toString().isNotEmpty()) {
            if (binding.etTin3.text.toString() == "") {
                onTin3Validate()
                return
            }
        }
        if (binding.etCountry3.text.toString().isNotEmpty()) {
            if (binding.etSpinnerDoc3.text.toString() == "") {
                onDoc3Validate()
                return
            }
        }
        // Same all-or-nothing rule for entry 3, checked only after entry 2 has passed.
        if (binding.etSpinnerDoc3.text.toString()
                .isNotEmpty() || binding.etTin3.text.toString().isNotEmpty()
        ) {
            if (binding.etCountry3.text.toString() == "") {
                onCountry3Validate()
                return
            }
        }
        // Validation above leaves entry 1 full and entries 2 and 3 each all filled or all empty,
        // so exactly one of these four branches runs.
        if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() =="" &&
            binding.etTin2.text.toString() =="" &&
            binding.etCountry2.text.toString() =="" &&
            binding.etSpinnerDoc3.text.toString() ==""  &&
            binding.etTin3.text.toString() =="" &&
            binding.etCountry3.text.toString() ==""
        ) {
            val jH1 = JSONObject()

            // Country and document type come from the stored codes, not the visible text, while
            // the tax id comes straight from the field.
            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)
            taxRecordArray.put(jH1)

            // If no flag is set, the records are still appended but no FATCA object is built.
            if (isInvOnly) {
                // The whole taxRecordArray goes in together with the first joint holder's name and
                // PAN.
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() !="" &&
            binding.etTin2.text.toString() !="" &&
            binding.etCountry2.text.toString() !="" &&
            binding.etSpinnerDoc3.text.toString() =="" &&
            binding.etTin3.text.toString()==""  &&
            binding.etCountry3.text.toString()==""
        ) {
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode2)
            jH2.put("taxPayerIdNo", binding.etTin2.text.toString())
            jH2.put("idDocType", mIdTypeCode2)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)

            if (isInvOnly) {
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() =="" &&
            binding.etTin2.text.toString()=="" &&
            binding.etCountry2.text.toString()=="" &&
            binding.etSpinnerDoc3.text.toString() !="" &&
            binding.etTin3.text.toString()!=""  &&
            binding.etCountry3.text.toString()!=""
        ) {
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            // This holds the third entry when the second is empty, so the records stay contiguous:
            // [entry 1, entry 3].
            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode3)
            jH2.put("taxPayerIdNo", binding.etTin3.text.toString())
            jH2.put("idDocType", mIdTypeCode3)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)

            if (isInvOnly) {
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }
        else if (binding.etSpinnerDoc1.text.toString() !="" &&
            binding.etTin1.text.toString() !="" &&
            binding.etCountry1.text.toString() !="" &&
            binding.etSpinnerDoc2.text.toString() !="" &&
            binding.etTin2.text.toString()!="" &&
            binding.etCountry2.text.toString()!="" &&
            binding.etSpinnerDoc3.text.toString() !="" &&
            binding.etTin3.text.toString()!=""  &&
            binding.etCountry3.text.toString()!=""
        ) {
            val jH1 = JSONObject()

            jH1.put("countryCode", mCountryCode1)
            jH1.put("taxPayerIdNo", binding.etTin1.text.toString())
            jH1.put("idDocType", mIdTypeCode1)


            val jH2 = JSONObject()

            jH2.put("countryCode", mCountryCode2)
            jH2.put("taxPayerIdNo", binding.etTin2.text.toString())
            jH2.put("idDocType", mIdTypeCode2)

            val jH3 = JSONObject()

            jH3.put("countryCode", mCountryCode3)
            jH3.put("taxPayerIdNo", binding.etTin3.text.toString())
            jH3.put("idDocType", mIdTypeCode3)
            taxRecordArray.put(jH1)
            taxRecordArray.put(jH2)
            taxRecordArray.put(jH3)

            if (isInvOnly) {
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray, mNameJh1, mPanJh1,
                        binding.etPlaceOfBirthSpinner.text.toString()
                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        }

    }



}
