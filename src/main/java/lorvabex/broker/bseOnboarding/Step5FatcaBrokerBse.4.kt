package lorvabex.broker.bseOnboarding

import android.content.Context
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding
import lorvabex.utils.UtilityKotlin

class Step5FatcaBrokerBse : Fragment() {

    private lateinit var binding: FragStep5FactaBrokerBseBinding

    /**
     * These defaults stand until a radio group or spinner reports a choice.
     */
    private var mPep: String? = "N"
    private var mTaxRegidency: String? = "N"
    private var mOccupationSelectedCode: String? = "01"
    private var mWealthSelectedCode: String? = "01"
    private var mContext: Context? = null
    private lateinit var occupationCode: Array<String>

    /**
     * The order of this list fixes which occupationCode entry each label maps to.
     */
    private val items = listOf("Business","Services","Professional","Agriculture","Retired","Housewife","Student","Others")


    private fun setOccupationList() {

        // With no context the adapter is null and the spinner gets no entries. mContext must be
        // set before any of the set* methods runs.
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, items)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etOccupationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                val selectedItemText = binding.etOccupationSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // Occupation codes are looked up by position. occupationCode must list its codes
                // in the same order as items and be at least as long. It must also be assigned
                // before the spinner reports a selection.
                for (i in 0 until items.size) {
                    if (items[i] == selectedItemText) {
                        mOccupationSelectedCode = occupationCode[i]
                        break
                    }
                }

            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }


    /**
     * This stays "31" until the income spinner reports a position.
     */
    private var mSelectedInComeSlab: String? = "31"

    private fun setInComeSlab() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it, R.layout.spinner_textview,
                UtilityKotlin.mIncomeSlabArray
            )
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.spIncomeSlab.adapter = spinnerAdapter as SpinnerAdapter?
        binding.spIncomeSlab.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterview: AdapterView<*>?, view: View, i: Int, l: Long) {
                // The position indexes straight into mIncomeSlabCodeArray, so it must stay aligned
                // with mIncomeSlabArray entry for entry.
                mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[i]
                (adapterview?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }

    private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, i ->
        if (activity != null) {
            val radioButton = requireActivity().findViewById<View>(i)
            // The child's position decides the code: 0 is "N", 1 is "Y" and 2 is "R". When no
            // button is checked, the lookup finds no view, indexOfChild gives -1, and mPep keeps
            // its previous value.
            when (binding.rgChoosePep.indexOfChild(radioButton)) {
                0 -> {
                    mPep = "N"
                    binding.rbNo.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.rbYes.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                    binding.rbRelative.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                }
                1 -> {
                    mPep = "Y"
                    binding.rbNo.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                    binding.rbYes.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.rbRelative.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                }
                2 -> {
                    mPep = "R"
                    binding.rbNo.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.rbYes.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.rbRelative.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                }
            }
        }
    }

    private val onCheckedChangeTaxListener = RadioGroup.OnCheckedChangeListener { group, i ->
        if (activity != null) {
            val radioButton = requireActivity().findViewById<View>(i)
            // Here index 0 means "Y" and shows groupTax, and index 1 means "N" and hides it. This
            // is the reverse of the PEP group's order, so reordering the layout children flips the
            // saved answer.
            when (binding.rgChooseTax.indexOfChild(radioButton)) {
                0 -> {
                    mTaxRegidency = "Y"
                    binding.rbNoTax.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.rbYesTax.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )

                    binding.groupTax.visibility = View.VISIBLE
                    // The group slides up from one fragment-height below its place to its final
                    // position. fillAfter keeps the end position once the 500 ms run finishes.
                    val animate = TranslateAnimation(
                        0f,  // fromXDelta
                        0f,  // toXDelta
                        requireView().height.toFloat(),  // fromYDelta
                        0f
                    )
                    animate.duration = 500
                    animate.fillAfter = true
                    binding.groupTax.startAnimation(animate)

                }
                1 -> {
                    mTaxRegidency = "N"
                    binding.rbNoTax.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                    binding.rbYesTax.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    binding.groupTax.visibility = View.GONE
                    // The group slides down by its own height. With fillAfter, it stays shifted
                    // after the animation ends.
                    val animate = TranslateAnimation(
                        0f,  // fromXDelta
                        0f,  // toXDelta
                        0f,  // fromYDelta
                        binding.groupTax.height
                            .toFloat()
                    )
                    animate.duration = 500
                    animate.fillAfter = true
                    binding.groupTax.startAnimation(animate)

                }
            }
        }
    }


    private var addressTypeCode: String? = "1"
    /**
     * This must be assigned before setAddress(), or reading it throws.
     */
    private lateinit var addressType: Array<String>

    private fun setAddress() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, addressType)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etAddressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                val selectedItemText = binding.etAddressSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // Matching ignores case but needs the exact wording of the addressType entries.
                // Any other text leaves addressTypeCode at its last value, which is initially "1".
                if (selectedItemText.equals("Residential or Business", ignoreCase = true)) {
                    addressTypeCode = "1"
                } else if (selectedItemText.equals("Residential", ignoreCase = true)) {
                    addressTypeCode = "2"
                } else if (selectedItemText.equals("Business", ignoreCase = true)) {
                    addressTypeCode = "3"
                } else if (selectedItemText.equals("Registered Office", ignoreCase = true)) {
                    addressTypeCode = "4"
                } else if (selectedItemText.equals("Unspecified", ignoreCase = true)) {
                    addressTypeCode = "5"
                }
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }

    private fun setWealthSource() {
        val spinnerAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(it, R.layout.spinner_textview, wealthScore)
        }
        spinnerAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = spinnerAdapter as SpinnerAdapter?
        binding.etWealthSourceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {

                val mSelectedText = binding.etWealthSourceSpinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // Labels map to codes "01" through "08" ignoring case. Unmatched text keeps the
                // last code, so wealthScore labels must match these strings.
                if (mSelectedText.equals("Salary", ignoreCase = true)) {
                    mWealthSelectedCode = "01"
                } else if (mSelectedText.equals("Business Income", ignoreCase = true)) {
                    mWealthSelectedCode = "02"
                } else if (mSelectedText.equals("Gift", ignoreCase = true)) {
                    mWealthSelectedCode = "03"
                } else if (mSelectedText.equals("Ancestral Property", ignoreCase = true)) {
                    mWealthSelectedCode = "04"
                } else if (mSelectedText.equals("Rental Income", ignoreCase = true)) {
                    mWealthSelectedCode = "05"
                } else if (mSelectedText.equals("Prize Money", ignoreCase = true)) {
                    mWealthSelectedCode = "06"
                } else if (mSelectedText.equals("Royalty", ignoreCase = true)) {
                    mWealthSelectedCode = "07"
                } else if (mSelectedText.equals("Others", ignoreCase = true)) {
                    mWealthSelectedCode = "08"
                }
            }

            override fun onNothingSelected(adapterview: AdapterView<*>?) {}
        }
    }

    /**
     * This must be assigned before setWealthSource(), or reading it throws.
     */
    private lateinit var wealthScore: Array<String>
}
