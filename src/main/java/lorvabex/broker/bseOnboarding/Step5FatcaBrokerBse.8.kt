package lorvabex.broker.bseOnboarding

import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding

// Validation helpers that reset and show the TIN and document error labels.
class Step5FatcaBrokerBse : Fragment() {

    /**
     * lateinit, so reading binding before it is assigned throws
     * UninitializedPropertyAccessException. These helpers work only after the view binding is set.
     */
    private lateinit var binding: FragStep5FactaBrokerBseBinding

    /**
     * Each helper leaves exactly one label VISIBLE and hides all the others, so at most one error
     * shows at a time. A new error label in the layout needs a hiding line in every helper, or a
     * message from an earlier check stays on screen.
     */
    private fun onTin1Validate() {
        // INVISIBLE rather than GONE keeps each label's space, so showing or hiding an error does
        // not shift the fields below it.
        binding.tvErrPob.visibility                       = View.INVISIBLE
        // getString throws IllegalStateException if the fragment is not attached to a context. The
        // text is set before the label becomes visible, so an older message never shows even
        // briefly.
        binding.tvErrTin1.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.VISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Same as onTin1Validate, but the error shows under the second TIN entry. All three TIN labels
     * share one message.
     */
    private fun onTin2Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrTin2.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.VISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    private fun onTin3Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrTin3.text                            = getString(R.string.personal_details_error_empty_tin)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.VISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    /**
     * Document counterpart of the TIN helpers, using the empty-document message.
     */
    private fun onDoc1Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc1.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.VISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    private fun onDoc2Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc2.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.VISIBLE
        binding.tvErrDoc3.visibility                      = View.INVISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }

    private fun onDoc3Validate() {
        binding.tvErrPob.visibility                       = View.INVISIBLE
        binding.tvErrDoc3.text                            = getString(R.string.personal_details_error_empty_doc)
        binding.tvErrTin1.visibility                      = View.INVISIBLE
        binding.tvErrTin2.visibility                      = View.INVISIBLE
        binding.tvErrTin3.visibility                      = View.INVISIBLE
        binding.tvErrDoc1.visibility                      = View.INVISIBLE
        binding.tvErrDoc2.visibility                      = View.INVISIBLE
        binding.tvErrDoc3.visibility                      = View.VISIBLE
        binding.tvErrCountry1.visibility                  = View.INVISIBLE
        binding.tvErrCountry2.visibility                  = View.INVISIBLE
        binding.tvErrCountry3.visibility                  = View.INVISIBLE
    }
}
