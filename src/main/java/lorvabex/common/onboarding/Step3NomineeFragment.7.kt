package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding

class Step3NomineeFragment : Fragment() {

    private lateinit var binding: FragmentNomineeBinding
    /**
     * Flag 1 starts at "N" but flags 2 and 3 start empty. Each becomes "Y" or "N" only when its
     * checkbox handler runs, so an untouched second or third nominee reports "" rather than "N".
     */
    private var isMinorFlag1: String = "N"
    private var isMinorFlag2: String = ""
    private var isMinorFlag3: String = ""



    /**
     * The share field is reset to "0" rather than left empty. isMinorFlag3 and the date of birth
     * and guardian groups are not changed here.
     */
    private fun clearThirdNominee() {
        binding.layoutNominee1.etNominee3Name.setText("")
        binding.layoutNominee1.etNominee3Relation.setText("")
        binding.layoutNominee1.etNominee3Applicable.setText("0")
        binding.layoutNominee1.dob3.setText("")
        binding.layoutNominee1.cbNominee3.setChecked(false)
        binding.layoutNominee1.etGuardianName3.setText("")

    }

    /**
     * Checked marks the nominee as a minor, showing the date of birth and guardian groups.
     * Unchecking hides them with GONE but leaves any text already entered.
     */
    private fun onCheck3Click() {
        if (binding.layoutNominee1.cbNominee3.isChecked()) {
            binding.layoutNominee1.grpDob3.setVisibility(View.VISIBLE)
            binding.layoutNominee1.grpGuard3.setVisibility(View.VISIBLE)


            isMinorFlag3 = "Y"
        } else {
            binding.layoutNominee1.grpDob3.setVisibility(View.GONE)
            binding.layoutNominee1.grpGuard3.setVisibility(View.GONE)

            isMinorFlag3 = "N"
        }
    }

    private fun onCheck2Click() {
        if (binding.layoutNominee2.cbNominee2.isChecked()) {
            binding.layoutNominee2.grpDob2.setVisibility(View.VISIBLE)
            binding.layoutNominee2.grpGuard2.setVisibility(View.VISIBLE)

            isMinorFlag2 = "Y"

        } else {
            binding.layoutNominee2.grpDob2.setVisibility(View.GONE)
            binding.layoutNominee2.grpGuard2.setVisibility(View.GONE)

            isMinorFlag2 = "N"
        }
    }

    /**
     * Nominee 1 is bound to layoutNominee3, and onCheck3Click works on layoutNominee1. The include
     * names run opposite to the nominee numbers, so follow this mapping, not the suffixes.
     */
    private fun onCheck1Click() {
        if (binding.layoutNominee3.cbMinor.isChecked()) {
            binding.layoutNominee3.grpDob.setVisibility(View.VISIBLE)
            binding.layoutNominee3.grpGuard.setVisibility(View.VISIBLE)
            isMinorFlag1 = "Y"
        } else {
            binding.layoutNominee3.grpDob.setVisibility(View.GONE)
            binding.layoutNominee3.grpGuard.setVisibility(View.GONE)

            isMinorFlag1 = "N"
        }
    }

    /**
     * Toggles only the two top-level errors. The per-nominee errors inside the included layouts
     * are left as they are.
     */
    private fun onNomineeNameValidate() {
        binding.tvErrNomineeName.setText(resources.getString(R.string.nominnee_name_error))
        binding.tvErrNomineeName.setVisibility(View.VISIBLE)
        binding.tvErrNomRel.setVisibility(View.INVISIBLE)
    }

    private fun onNomineeRelationValidate() {
        binding.tvErrNomRel.setText(resources.getString(R.string.nominnee_rel_error))
        binding.tvErrNomRel.setVisibility(View.VISIBLE)
        binding.tvErrNomineeName.setVisibility(View.INVISIBLE)
    }

    /**
     * Shows the first nominee's name error and hides every other field error across all three
     * nominee layouts, so at most one of these messages is visible at a time. INVISIBLE rather
     * than GONE keeps each error's space, so the form does not shift.
     */
    private fun onNomineeName1Validate() {
        binding.layoutNominee3.tvErrNomineeName1.setText(resources.getString(R.string.nominnee_name_error))
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.VISIBLE)
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }

    /**
     * Same single-error rule as onNomineeName1Validate, for the first nominee's relation.
     */
    private fun onNomineeRelation1Validate() {
        binding.layoutNominee3.tvErrNomRel1.setText(resources.getString(R.string.nominnee_rel_error))
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.VISIBLE)
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }

    /**
     * Same single-error rule, for the second nominee's name.
     */
    private fun onNomineeName2Validate() {
        binding.layoutNominee2.tvErrNominee2Name.setText(resources.getString(R.string.nominnee_name_error))
        binding.layoutNominee2.tvErrNominee2Name.setVisibility(View.VISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomRel1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNomRel2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNomRel3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Name.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrNomineeApplicable1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrNominee2Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrNominee3Applicable.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrGuardianName1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrGuardianName2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrGuardianName3.setVisibility(View.INVISIBLE)
        binding.layoutNominee3.tvErrorDob1.setVisibility(View.INVISIBLE)
        binding.layoutNominee2.tvErrorDob2.setVisibility(View.INVISIBLE)
        binding.layoutNominee1.tvErrorDob3.setVisibility(View.INVISIBLE)

    }
}
