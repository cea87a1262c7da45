package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding

// Handles the FATCA form's error labels: each validation method shows one error
// label for its field and hides the others.
class Step5FatcaFragment : Fragment() {

    /**
     * Reading binding before it is assigned throws UninitializedPropertyAccessException, so these
     * methods may only run after binding is set.
     */
    private lateinit var binding: FragmentFatcaBinding

    /**
     * After any of these methods runs, exactly one of the ten error labels is visible. A new label
     * must be hidden in every method, or it can stay visible beside another.
     */
    private fun onTin2Validate() {
        // INVISIBLE, not GONE, keeps each hidden label's space, so the form does not shift when
        // the shown error changes.
        binding.tvErrPob.visibility = View.INVISIBLE
        // getString throws IllegalStateException if the fragment is not attached. The text is set
        // before the label is shown, so it never shows an older message.
        binding.tvErrTin2.text = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.VISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    private fun onTin3Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrTin3.text = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.VISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    /**
     * The document labels use the empty-doc message, not the empty-TIN one.
     */
    private fun onDoc1Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc1.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.VISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    private fun onDoc2Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc2.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.VISIBLE
        binding.tvErrDoc3.visibility = View.INVISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }

    private fun onDoc3Validate() {
        binding.tvErrPob.visibility = View.INVISIBLE
        binding.tvErrDoc3.text = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility = View.INVISIBLE
        binding.tvErrTin2.visibility = View.INVISIBLE
        binding.tvErrTin3.visibility = View.INVISIBLE
        binding.tvErrDoc1.visibility = View.INVISIBLE
        binding.tvErrDoc2.visibility = View.INVISIBLE
        binding.tvErrDoc3.visibility = View.VISIBLE
        binding.tvErrCountry1.visibility = View.INVISIBLE
        binding.tvErrCountry2.visibility = View.INVISIBLE
        binding.tvErrCountry3.visibility = View.INVISIBLE
    }
}
