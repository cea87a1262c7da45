package lorvabex.common.onboarding

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class Step3NomineeFragment : Fragment() {

    private lateinit var binding: FragmentNomineeBinding
    private lateinit var mSession: AppSession
    /**
     * Stays "0" unless exchange "1" supplies a nominee1Percent value.
     */
    private var mNomineePercent1: String = "0"

    // Fills the nominee form from saved data; the layout used depends on the selected exchange.
    @Throws(JSONException::class)
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        // The exchange code is compared as a string. Codes other than "1", "2" and "3" fill
        // nothing.
        if (Utils.getSelectedExchange(mSession) == "1") {
            // Each field is written only when the value is non-empty and is not the literal text
            // "null" in any letter case. Otherwise the field keeps its current content rather than
            // showing "null".
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                ).equals("null", true)
            )
                binding.etNomineeName.setText(mJsonViewData.optString("nominee1Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                ).equals("null", true)
            )
                binding.etNomineeRelation.setText(
                    mJsonViewData.optString("nominee1Relation"))

            // For this exchange the percentage is kept in mNomineePercent1 and not shown in any
            // field. It stays "0" when the key is absent or "null".
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                ).equals("null", true)
            ) mNomineePercent1 = mJsonViewData.optString("nominee1Percent")
        } else if (Utils.getSelectedExchange(mSession) == "2") {
            // For this exchange the numbering is reversed: nominee1 data goes to layoutNominee3,
            // nominee2 to layoutNominee2, and nominee3 to layoutNominee1. Keep this mapping in
            // step with enableUi.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeName1.setText(
                    mJsonViewData.optString("nominee1Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeRelation1.setText(
                    mJsonViewData.optString("nominee1Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                ).equals("null", true)
            )
                binding.layoutNominee3.etNomineeApplicable1.setText(
                    mJsonViewData.optString("nominee1Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Dob")) && !mJsonViewData.optString(
                    "nominee1Dob"
                ).equals("null", true)
            )
                binding.layoutNominee3.dateofBirth1.setText(mJsonViewData.optString("nominee1Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Guardian")) && !mJsonViewData.optString(
                    "nominee1Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee3.etGuardianName1.setText(
                    mJsonViewData.optString("nominee1Guardian"))

            // An absent or "null" flag leaves the checkbox as it was. Only a present value changes
            // it.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1MinorFlag")) && !mJsonViewData.optString(
                    "nominee1MinorFlag"
                ).equals("null", true)
            ) {
                // Only "y" (in any case) marks the nominee as a minor. Any other present value,
                // such as "n", clears the checkbox.
                if (mJsonViewData.optString("nominee1MinorFlag").equals("y", true)) {
                    binding.layoutNominee3.cbMinor.isChecked = true
                } else {
                    binding.layoutNominee3.cbMinor.isChecked = false
                }
            }

            /*NOMINEE2 DETAILS*/
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Name")) && !mJsonViewData.optString(
                    "nominee2Name"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Name.setText(
                    mJsonViewData.optString("nominee2Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Relation")) && !mJsonViewData.optString(
                    "nominee2Relation"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Relation.setText(
                    mJsonViewData.optString("nominee2Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Percent")) && !mJsonViewData.optString(
                    "nominee2Percent"
                ).equals("null", true)
            )
                binding.layoutNominee2.etNominee2Applicable.setText(
                    mJsonViewData.optString("nominee2Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Dob")) && !mJsonViewData.optString(
                    "nominee2Dob"
                ).equals("null", true)
            )
                binding.layoutNominee2.dob2.setText(mJsonViewData.optString("nominee2Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Guardian")) && !mJsonViewData.optString(
                    "nominee2Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee2.etGuardianName2.setText(
                    mJsonViewData.optString("nominee2Guardian"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2MinorFlag")) && !mJsonViewData.optString(
                    "nominee2MinorFlag"
                ).equals("null", true)
            ) {
                if (mJsonViewData.optString("nominee2MinorFlag").equals("y", true)) {
                    binding.layoutNominee2.cbNominee2.isChecked = true
                } else {
                    binding.layoutNominee2.cbNominee2.isChecked = false
                }
            }

            /*NOMINEE3 DETAILS*/
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Name")) && !mJsonViewData.optString(
                    "nominee3Name"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Name.setText(
                    mJsonViewData.optString("nominee3Name"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Relation")) && !mJsonViewData.optString(
                    "nominee3Relation"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Relation.setText(
                    mJsonViewData.optString("nominee3Relation"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Percent")) && !mJsonViewData.optString(
                    "nominee3Percent"
                ).equals("null", true)
            )
                binding.layoutNominee1.etNominee3Applicable.setText(
                    mJsonViewData.optString("nominee3Percent"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Dob")) && !mJsonViewData.optString(
                    "nominee3Dob"
                ).equals("null", true)
            )
                binding.layoutNominee1.dob3.setText(mJsonViewData.optString("nominee3Dob"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Guardian")) && !mJsonViewData.optString(
                    "nominee3Guardian"
                ).equals("null", true)
            )
                binding.layoutNominee1.etGuardianName3.setText(
                    mJsonViewData.optString("nominee3Guardian"))

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3MinorFlag")) && !mJsonViewData.optString(
                    "nominee3MinorFlag"
                ).equals("null", true)
            ) {
                if (mJsonViewData.optString("nominee3MinorFlag").equals("y", true)) {
                    binding.layoutNominee1.cbNominee3.isChecked = true
                } else {
                    binding.layoutNominee1.cbNominee3.isChecked = false
                }
            }

        } else if (Utils.getSelectedExchange(mSession) == "3") {
            // This branch reads a "nominees" array instead of the flat nomineeN keys used by the
            // other exchanges. It fills only the name field.
            val jsonArray =
                mJsonViewData.optJSONArray("nominees")
            // Starts as an empty object. If "nominees" is an empty array, optString returns "" and
            // the name field is left untouched.
            var jsonObjectChild = JSONObject()
            if (jsonArray != null) {
                // Only the last nominee in the array is shown
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws JSONException if an element is not an object. That
                    // exception leaves this method, which is why it is declared with @Throws.
                    jsonObjectChild = jsonArray.getJSONObject(i)
                }

                if (!TextUtils.isEmpty(jsonObjectChild.optString("nomineeName")) && !jsonObjectChild.optString(
                        "nomineeName"
                    ).equals("null", true)
                )
                    binding.etNomineeName.setText(
                        jsonObjectChild.optString("nomineeName"))
            }
        }
    }

    /**
     * Enables the fields of every nominee layout, whichever exchange is selected. Fields that the
     * current exchange does not show are enabled as well.
     */
    private fun enableUi() {

        binding.etNomineeName.isEnabled = true
        binding.etNomineeRelation.isEnabled = true
        binding.layoutNominee3.etNomineeName1.isEnabled = true
        binding.layoutNominee2.etNominee2Name.isEnabled = true
        binding.layoutNominee1.etNominee3Name.isEnabled = true
        binding.layoutNominee3.etNomineeRelation1.isEnabled = true
        binding.layoutNominee2.etNominee2Relation.isEnabled = true
        binding.layoutNominee1.etNominee3Relation.isEnabled = true
        binding.layoutNominee3.etNomineeApplicable1.isEnabled = true
        binding.layoutNominee2.etNominee2Applicable.isEnabled = true
        binding.layoutNominee1.etNominee3Applicable.isEnabled = true
        binding.layoutNominee3.dateofBirth1.isEnabled = true
        binding.layoutNominee2.dob2.isEnabled = true
        binding.layoutNominee1.dob3.isEnabled = true
        binding.layoutNominee3.etGuardianName1.isEnabled = true
        binding.layoutNominee2.etGuardianName2.isEnabled = true
        binding.layoutNominee1.etGuardianName3.isEnabled = true

        // The edit icon is hidden once the form is editable, so it cannot be used again while the
        // fields are enabled.
        binding.ivNomineeFormEdit.visibility = View.GONE
    }
}
