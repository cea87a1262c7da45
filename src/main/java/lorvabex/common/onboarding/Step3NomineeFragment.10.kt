package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding

/**
 * Views for nominee 1 live in layoutNominee3 and views for nominee 3 in layoutNominee1, so go by
 * the number in the view name, not the layout name, when adding a field.
 */
class Step3NomineeFragment : Fragment() {

    // Mirror of your XML layout
    private lateinit var binding: FragmentNomineeBinding

    /* -------------------------- Validation UI helpers -------------------------- */
    private fun onNomineeGuard1Validate() {
        binding.layoutNominee3.tvErrGuardianName1.text = resources.getString(R.string.nominnee_guard_error)
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps each label's space, so fields below don't shift as
        // errors toggle.
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Same pattern for guardian 2: nominee 2's own applicable and date-of-birth errors are left
     * untouched.
     */
    private fun onNomineeGuard2Validate() {
        binding.layoutNominee2.tvErrGuardianName2.text = resources.getString(R.string.nominnee_dob_error)
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNominee3Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    /**
     * Same pattern for guardian 3: nominee 3's own applicable and date-of-birth errors are left
     * untouched.
     */
    private fun onNomineeGuard3Validate() {
        binding.layoutNominee1.tvErrGuardianName3.text = resources.getString(R.string.nominnee_dob_error)
        binding.layoutNominee1.tvErrGuardianName3.visibility = View.VISIBLE
        binding.layoutNominee1.tvErrNominee3Name.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomRel1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNomRel2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrNomRel3.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Name.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrNomineeApplicable1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrNominee2Applicable.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrGuardianName1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrGuardianName2.visibility = View.INVISIBLE
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
    }
}
