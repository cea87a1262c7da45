package lorvabex.common.onboarding

import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils

/**
 * Onboarding step that collects PEP status and tax-registration choices. Each radio selection is
 * stored as a code in mPep or mTaxReg, and the button text colours are repainted to match.
 */
class Step5FatcaFragment : Fragment() {

    private lateinit var binding: FragmentFatcaBinding
    private var mContext: Context? = null
    internal var mSession: AppSession? = null

    private lateinit var addressType: Array<String>
    private lateinit var wealthScore: Array<String>

    private lateinit var placeOfBirth: Array<String>
    private lateinit var placeOfBirthCode: Array<String>
    private val items = listOf("Business", "Services", "Professional", "Agriculture", "Retired", "Housewife", "Student", "Others")


    /**
     * The meaning depends on the exchange. With "1" it is "N" or "Y", with "2" it is "N", "Y" or
     * "R", and with "3" it is "NA", "PEP" or "RPEP". Until a button is picked, it stays at its
     * default "N".
     */
    private var mPep = "N"
    /**
     * Set to "Y" when the first tax option is picked and to "N" when the second one is.
     */
    private var mTaxReg = "N"


    /**
     * The lateinit arrays are assigned here, so this must run before anything reads them.
     */
    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)

        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        Log.e("SIZE:", placeOfBirth.size.toString())
        Log.e("SIZE CODE:", placeOfBirthCode.size.toString())


        // If mContext is null, the adapter is null and setAdapter(null) leaves the dropdown empty.
        val adapterAddressType = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, addressType) }
        adapterAddressType?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.setAdapter(adapterAddressType)


        val adapterWealth = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, wealthScore) }
        adapterWealth?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.setAdapter(adapterWealth)

        val adapterSpinner = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, items) }
        adapterSpinner?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.setAdapter(adapterSpinner)
    }

    /**
     * The code is chosen by the button's position inside rgChoosePep, not by its id. Reordering
     * the buttons in the layout changes which code each one stores. If no branch matches the
     * exchange, mPep keeps its previous value.
     */
    private fun onCheckedChangeListener(group: RadioGroup, checkedId: Int) {

        if (activity != null) {
            if (Utils.getSelectedExchange(mSession) == "1") {
                // indexOfChild gives -1 when the found view is not a direct child of rgChoosePep.
                // In that case no branch runs and nothing changes.
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

                when (radioButtonId) {
                    0 -> {
                        mPep = "N"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))

                    }

                    1 -> {
                        mPep = "Y"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }
                }
            } else if (Utils.getSelectedExchange(mSession) == "2") {
                // This exchange adds a third option at index 2, so all three buttons are
                // recoloured each time.
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))
                //Editing the TextColor of texts according to the selected option i.e,(YES, NO, RELATIVE)
                when (radioButtonId) {
                    0 -> {
                        mPep = "N"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))

                    }

                    1 -> {
                        mPep = "Y"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    2 -> {
                        mPep = "R"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    }

                }
            } else if (mSession?.getExchangeNseBseMfu() == "3") {
                //Editing the TextColor of texts according to the selected option i.e,(YES, NO, RELATIVE)
                val radioButtonId = binding.rgChoosePep.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

                when (radioButtonId) {
                    0 -> {
                        mPep = "NA"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    1 -> {
                        mPep = "PEP"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    }

                    2 -> {
                        mPep = "RPEP"
                        binding.rbNo.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbYes.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                        binding.rbRelative.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    }
                }
            }
        }
    }

    /**
     * Index 0 stores "Y" and reveals groupTax. Index 1 stores "N" and hides it. Other indices
     * change nothing.
     */
    private fun onCheckedChangeTaxListener(group: RadioGroup, checkedId: Int) {
        if (activity != null) {
            val radioButtonId = binding.rgChooseTax.indexOfChild(requireActivity().findViewById<RadioButton>(checkedId))

            when (radioButtonId) {
                0 -> {
                    mTaxReg = "Y"
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))

                    // The group is made visible before the animation starts so the slide-in can be
                    // seen.
                    binding.groupTax.visibility = View.VISIBLE
                    // Slide the tax group in from the bottom of the view
                    val animation = TranslateAnimation(
                        0f,
                        0f,
                        requireView().height.toFloat(),
                        0f
                    )
                    animation.duration = 500
                    // fillAfter keeps the view at the animation's end position instead of snapping
                    // back.
                    animation.fillAfter = true
                    binding.groupTax.startAnimation(animation)
                }

                1 -> {
                    mTaxReg = "N"
                    binding.rbNoTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorWhite))
                    binding.rbYesTax.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorGrey_500))

                    // The slide-out offset below uses groupTax's height, which is read right after
                    // its visibility is set to GONE.
                    binding.groupTax.visibility = View.GONE
                    // Slide the tax group down by its own height
                    val animation = TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        binding.groupTax.height.toFloat()
                    )
                    animation.duration = 500
                    animation.fillAfter = true
                    binding.groupTax.startAnimation(animation)
                }
            }
        }
    }

}
