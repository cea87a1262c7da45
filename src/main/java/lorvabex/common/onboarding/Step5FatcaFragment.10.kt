package lorvabex.common.onboarding

import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {

    /**
     * Must be initialised before proceedWithOtherCounty runs, or the lateinit access throws. It
     * supplies firstHolderPAN to both exchanges, and dob and email to NSE only. optString returns
     * an empty string for a missing key, so absent data is sent as empty rather than failing.
     */
    private lateinit var mJsonObject: JSONObject

    /**
     * Every submit goes through a safe call. If this is null, a form that passes all checks still
     * sends nothing and shows no message.
     */
    private var mActivity: OnBoardingActivity? = null
    /**
     * Starting income-slab code. It is sent to both exchanges as is unless reassigned before
     * submit.
     */
    private var mSelectedInComeSlab: String = "31"
    /**
     * Sent first to both submit calls. It starts empty, and nothing in the checks requires it to
     * be set.
     */
    private var mIInId: String = ""
    /**
     * Starting address-type code, sent to both exchanges on every submit.
     */
    private var addressTypeCode: String = "1"
    private var mInvestorName: String = ""


    /**
     * PEP and tax-registration flags start as "N" and are passed to both exchanges unchanged
     * unless reassigned.
     */
    private var mPep: String = "N"
    private var mTaxReg: String = "N"
    /**
     * Sent alongside the typed place-of-birth text, and separate from it. It starts empty, and no
     * check here requires it to be set.
     */
    private var birthCountrySpinnerCode: String = ""

    /**
     * Codes for the three tax-residency rows. The checks in proceedWithOtherCounty read only the
     * visible text fields, never these codes. Each code is sent exactly as stored, which is empty
     * if it was never set.
     */
    private var mCountryCode1: String = ""
    private var mCountryCode2: String = ""
    private var mCountryCode3: String = ""


    /**
     * Document-type codes for rows 1 to 3, paired by number with the country codes above. Like the
     * country codes, they are sent as stored whatever the text field shows.
     */
    private var mIdTypeCode1: String = ""
    private var mIdTypeCode2: String = ""
    private var mIdTypeCode3: String = ""

    /**
     * Starting occupation and wealth codes. Only the BSE submit sends them; the NSE call takes dob
     * and email in their place.
     */
    private var mOccupationSelectedCode: String = "01"
    private var mWealthSelectedCode: String = "01"


    /**
     * Country entries for the submit call. Keys run country1 to country3 by position in the
     * payload, not by row on screen. The object is a field, so it is the same instance on every
     * call. JSONObject.put replaces any earlier value under the same key.
     */
    private val `object`: JSONObject = JSONObject()


    private lateinit var binding: FragmentFatcaBinding
    internal var mSession: AppSession? = null

    // Checks the other-country tax fields in order and, once they are complete,
    // submits the FATCA details for the selected exchange.
    private fun proceedWithOtherCounty() {
        // The required fields are checked in screen order, and only the first empty one is
        // reported. Emptiness is tested on the raw text, so a field holding only spaces counts as
        // filled.
        if (binding.etPlaceOfBirthSpinner.text.toString().equals("")) {
            onPlaceOfBirthValidate()
        } else if (binding.etCountry1.text.toString().equals("")) {
            onCountry1Validate()
        } else if (binding.etTin1.text.toString().equals("")) {
            onTin1Validate()
        } else if (binding.etSpinnerDoc1.text.toString().equals("")) {
            onDoc1Validate()
        } else {
            // Row 2 rule, part one: a country entered in row 2 needs both a TIN and a document
            // type. The first missing one is reported and the method stops without submitting.
            if (binding.etCountry2.text.toString().isNotEmpty()) {
                if (binding.etTin2.text.toString().equals("")) {
                    onTin2Validate()
                    return
                }
            }
            if (binding.etCountry2.text.toString().isNotEmpty()) {
                if (binding.etSpinnerDoc2.text.toString().equals("")) {
                    onDoc2Validate()
                    return
                }
            }
            // Row 2 rule, part two: a TIN or document type entered in row 2 needs a country. With
            // the two checks above, row 2 ends up all filled or all empty, which the submit blocks
            // below rely on.
            if (binding.etSpinnerDoc2.text.toString().isNotEmpty() || binding.etTin2.text.toString().isNotEmpty()) {
                if (binding.etCountry2.text.toString().equals("")) {
                    onCountry2Validate()
                    return
                }
            }

            // Row 3 follows the same two rules as row 2. Row 3 is checked on its own, so it can be
            // filled while row 2 is left empty.
            if (binding.etCountry3.text.toString().isNotEmpty()) {
                if (binding.etTin3.text.toString().equals("")) {
                    onTin3Validate()
                    return
                }
            }
            if (binding.etCountry3.text.toString().isNotEmpty()) {
                if (binding.etSpinnerDoc3.text.toString().equals("")) {
                    onDoc3Validate()
                    return
                }
            }
            if (binding.etSpinnerDoc3.text.toString().isNotEmpty() || binding.etTin3.text.toString()
                    .isNotEmpty()
            ) {
                if (binding.etCountry3.text.toString().equals("")) {
                    onCountry3Validate()
                    return
                }
            }

            // Once the row checks above pass, rows 2 and 3 are each either fully filled or fully
            // empty. So exactly one of the four blocks below matches: neither row, row 2 only, row
            // 3 only, or both. Row 1 is already known to be complete, so its three checks here
            // always hold. They only narrow the match to the tax-residency rows.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        // These checks require row 2 to be empty in all three fields; partial rows
                        // were already rejected above.
                        if (binding.etSpinnerDoc2.text.toString().isEmpty()) {
                            if (binding.etTin2.text.toString().isEmpty()) {
                                if (binding.etCountry2.text.toString().isEmpty()) {
                                    if (binding.etSpinnerDoc3.text.toString().isEmpty()) {
                                        if (binding.etTin3.text.toString().isEmpty()) {
                                            if (binding.etCountry3.text.toString().isEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                // Exchange "1" submits to NSE with the key names
                                                // countryTaxResidency, taxPayerIdentityno and
                                                // idType, and adds dob and email. Exchanges "2" and
                                                // "3" submit to BSE with countryCode, taxPayerIdNo
                                                // and idDocType, and add the wealth and occupation
                                                // codes. The exchange is read again for each
                                                // comparison. Any other value submits nothing but
                                                // still returns.
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    // The TIN is sent exactly as typed, with no trimming
                                                    // or format check.
                                                    jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    // The NSE call takes the place-of-birth text and its
                                                    // code as separate arguments. The shared payload
                                                    // object is passed last.
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)
                                                    // The BSE call takes wealth, tax-registration and
                                                    // occupation codes in place of dob and email. The
                                                    // payload object is always the final argument.
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "3") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                }
                                                // Returning here ends the method, so the later
                                                // blocks never re-test the same fields. The four
                                                // blocks are mutually exclusive in any case.
                                                return
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
            }
            // This block matches when rows 1 and 2 are filled and row 3 is empty, and sends two
            // entries: country1 from row 1 and country2 from row 2.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isNotEmpty()) {
                            if (binding.etTin2.text.toString().isNotEmpty()) {
                                if (binding.etCountry2.text.toString().isNotEmpty()) {

                                    // These checks require row 3 to be empty; together with the
                                    // checks above, this block covers rows 1 and 2 only.
                                    if (binding.etSpinnerDoc3.text.toString().isEmpty()) {
                                        if (binding.etTin3.text.toString().isEmpty()) {
                                            if (binding.etCountry3.text.toString().isEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdentityno", binding.etTin1.text.toString())
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode2)
                                                    jsonObject2.put("taxPayerIdentityno", binding.etTin2.text.toString())
                                                    jsonObject2.put("idType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryCode", mCountryCode2)
                                                    jsonObject2.put("taxPayerIdNo", binding.etTin2.text.toString())
                                                    jsonObject2.put("idDocType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )
                                                }
                                                // The same early return applies for the rows 1 and 2
                                                // case.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This block matches when rows 1 and 3 are filled and row 2 is empty, and sends two
            // entries with row 3 renumbered as country2.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isEmpty()) {
                            if (binding.etTin2.text.toString().isEmpty()) {
                                if (binding.etCountry2.text.toString().isEmpty()) {
                                    // These checks require row 3 to be filled in every field,
                                    // while row 2 is required to be empty above.
                                    if (binding.etSpinnerDoc3.text.toString().isNotEmpty()) {
                                        if (binding.etTin3.text.toString().isNotEmpty()) {
                                            if (binding.etCountry3.text.toString().isNotEmpty()) {
                                                val jsonObject1 = JSONObject()
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    // When row 3 is filled and row 2 is empty, row 3's
                                                    // code, TIN and document type go under "country2",
                                                    // so the payload keys stay consecutive. For example,
                                                    // filling rows 1 and 3 sends the keys country1 and
                                                    // country2, with country2 holding row 3's values.
                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode3)
                                                    jsonObject2.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject2.put("idType", mIdTypeCode3)
                                                    `object`.put("country2", jsonObject2)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    jsonObject1.put("countryCode", mCountryCode1)
                                                    jsonObject1.put("taxPayerIdNo", binding.etTin1.text.toString())
                                                    jsonObject1.put("idDocType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryCode", mCountryCode3)
                                                    jsonObject2.put("taxPayerIdNo", binding.etTin3.text.toString())
                                                    jsonObject2.put("idDocType", mIdTypeCode3)
                                                    `object`.put("country2", jsonObject2)

                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )

                                                }
                                                // The same early return applies for the rows 1 and 3
                                                // case.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This block matches when all three rows are filled, and sends three entries, country1
            // to country3, in row order.
            if (binding.etSpinnerDoc1.text.toString().isNotEmpty()) {
                if (binding.etTin1.text.toString().isNotEmpty()) {
                    if (binding.etCountry1.text.toString().isNotEmpty()) {
                        if (binding.etSpinnerDoc2.text.toString().isNotEmpty()) {
                            if (binding.etTin2.text.toString().isNotEmpty()) {
                                if (binding.etCountry2.text.toString().isNotEmpty()) {
                                    // These checks require row 3 to be filled in every field, on
                                    // top of rows 1 and 2.
                                    if (binding.etSpinnerDoc3.text.toString().isNotEmpty()) {
                                        if (binding.etTin3.text.toString().isNotEmpty()) {
                                            if (binding.etCountry3.text.toString().isNotEmpty()) {
                                                if (Utils.getSelectedExchange(mSession) == "1") {
                                                    val jsonObject1 = JSONObject()
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode2)
                                                    jsonObject2.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin2.text.toString()
                                                    )
                                                    jsonObject2.put("idType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)


                                                    val jsonObject3 = JSONObject()
                                                    jsonObject3.put("countryTaxResidency", mCountryCode3)
                                                    jsonObject3.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject3.put("idType", mIdTypeCode3)
                                                    `object`.put("country3", jsonObject3)
                                                    mActivity?.callSubmitNseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mJsonObject.optString("dob"),
                                                        mJsonObject.optString("email"),
                                                        mTaxReg, `object`
                                                    )
                                                } else if (Utils.getSelectedExchange(mSession) == "2") {
                                                    val jsonObject1 = JSONObject()
                                                    jsonObject1.put("countryTaxResidency", mCountryCode1)
                                                    jsonObject1.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin1.text.toString()
                                                    )
                                                    jsonObject1.put("idType", mIdTypeCode1)
                                                    `object`.put("country1", jsonObject1)

                                                    val jsonObject2 = JSONObject()
                                                    jsonObject2.put("countryTaxResidency", mCountryCode2)
                                                    jsonObject2.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin2.text.toString()
                                                    )
                                                    jsonObject2.put("idType", mIdTypeCode2)
                                                    `object`.put("country2", jsonObject2)


                                                    val jsonObject3 = JSONObject()
                                                    jsonObject3.put("countryTaxResidency", mCountryCode3)
                                                    jsonObject3.put(
                                                        "taxPayerIdentityno",
                                                        binding.etTin3.text.toString()
                                                    )
                                                    jsonObject3.put("idType", mIdTypeCode3)
                                                    `object`.put("country3", jsonObject3)
                                                    mActivity?.callSubmitBseApi(
                                                        mIInId,
                                                        addressTypeCode,
                                                        binding.etPlaceOfBirthSpinner.text.toString(),
                                                        birthCountrySpinnerCode,
                                                        mSelectedInComeSlab,
                                                        mPep,
                                                        mInvestorName,
                                                        mJsonObject.optString("firstHolderPAN"),
                                                        mWealthSelectedCode,
                                                        mTaxReg,
                                                        mOccupationSelectedCode,
                                                        `object`
                                                    )

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
