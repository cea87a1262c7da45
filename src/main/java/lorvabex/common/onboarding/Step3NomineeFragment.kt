package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class Step3NomineeFragment : Fragment() {
    var mSession: AppSession? = null
    private lateinit var binding: FragmentNomineeBinding 
    private var isDelete1Click = false
    private var isDelete2Click = false
    private var isDelete3Click = false
    private var isEdit1Click = false
    private var isEdit2Click = false
    private var isEdit3Click = false
    private var mActivity: OnBoardingActivity? = null
    private var mBundle: Bundle? = null
    private var mClickCount = 0
    private var mStepNoToProceed = 0
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    private var mDomainName = ""
    private var mAppId = ""
    private var mIInId = ""
    private var mNomineePercent1 = "0"
    private var mNomineePercent2 = "0"
    private var mNomineePercent3 = "0"
    private var mClickCheckCount1 = "0"
    private var mClickCheckCount2 = "0"
    private var mClickCheckCount3 = "0"
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""
    private var mNomineePercent = "100"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity and mSession are set only when hosted by OnBoardingActivity. The cast throws
        // ClassCastException if that activity does not implement OnFragmentChangeListener.
        if (context is OnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(context)
            onFragmentChangeListener = context as OnFragmentChangeListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit, so any watcher or listener that runs before this point throws
        // UninitializedPropertyAccessException.
        binding = FragmentNomineeBinding.inflate(inflater, container, false) 
        return binding.root}
    private fun clearErrorMessage() {
        // Suffix 1 fields live in layoutNominee3 and suffix 3 fields live in layoutNominee1. Keep
        // this crossed mapping when editing any of the three blocks.
        binding.layoutNominee3.tvErrorDob1.text = ""
        binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        binding.layoutNominee2.tvErrorDob2.text = ""
        binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        binding.layoutNominee1.tvErrorDob3.text = ""
        binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
    }

    val myCalendar: Calendar = Calendar.getInstance()

    val arrayElementOneArrayElementOne = JSONObject()

    val date =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            // eighteenBeforeCal is now minus 18 years. If it falls after the picked date, the
            // nominee is over 18, so the pick is rejected and the field keeps its old text. For
            // example, a date 19 years back is rejected and one 17 years back is accepted.
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                // The snackbar needs the activity. If onAttach did not store it, a rejected date
                // is dropped without any message.
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel()
            }
        }

    private fun updateLabel() {
        val myFormat = "dd-MM-yyyy"
        // Locale.US keeps the digits ASCII, so the text can be parsed again by the "dd-MM-yyyy"
        // pattern in compareDates.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee3.dateofBirth1.setText(sdf.format(myCalendar.getTime()))
    }

    /**
     * mStartDate and mEndDate must be in "dd-MM-yyyy" form. A ten-character string that isn't a
     * date makes parse throw ParseException. The error label is cleared only when the first date
     * is strictly earlier than the second; a date equal to or after the second shows the
     * invalid-date error.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        // Without a locale, this uses the device's default locale. SimpleDateFormat is lenient by
        // default, so out-of-range days or months roll over instead of failing.
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee3.tvErrorDob1.text = getString(R.string.ivalid_dob)
            binding.layoutNominee3.tvErrorDob1.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee3.tvErrorDob1.text = ""
            binding.layoutNominee3.tvErrorDob1.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee3.tvErrorDob1.text = getString(R.string.ivalid_dob)
            binding.layoutNominee3.tvErrorDob1.visibility = View.VISIBLE
        }
    }


    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // This clears the error labels of all three nominees, not just this field's.
            // afterTextChanged then sets only this field's label again, so the other fields stay
            // blank until they are edited.
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            // Ten characters matches the "dd-MM-yyyy" shape. The "DD-MM-YYYY" placeholder is also
            // ten characters, so it is excluded by name. Any other length shows the invalid-date
            // error.
            if (binding.layoutNominee3.dateofBirth1.text.toString().trim().length == 10 && !binding.layoutNominee3.dateofBirth1.text.toString()
                    .equals("DD-MM-YYYY", ignoreCase = true)) {
                val mTitleDate = binding.layoutNominee3.dateofBirth1.text.toString().trim()
                // This is today's date in the same pattern, so compareDates compares the entered
                // date against today.
                val todayDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
                compareDates(mTitleDate, todayDate)
            } else {
                binding.layoutNominee3.tvErrorDob1.setText(getString(R.string.ivalid_dob))
                binding.layoutNominee3.tvErrorDob1.setVisibility(View.VISIBLE)
            }
        }
    }

    val date2 =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel2()
            }
        }

    private fun updateLabel2() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee2.dob2.setText(sdf.format(myCalendar.getTime()))
    }

    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee2.tvErrorDob2.text = getString(R.string.ivalid_dob)
            binding.layoutNominee2.tvErrorDob2.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee2.tvErrorDob2.text = ""
            binding.layoutNominee2.tvErrorDob2.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee2.tvErrorDob2.text = getString(R.string.ivalid_dob)
            binding.layoutNominee2.tvErrorDob2.visibility = View.VISIBLE
        }
    }

    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            if (binding.layoutNominee2.dob2.text.toString().trim().length == 10 && !binding.layoutNominee2.dob2.text.toString()
                    .equals("DD-MM-YYYY", ignoreCase = true)) {
                val mTitleDate = binding.layoutNominee2.dob2.text.toString().trim()
                val todayDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
                compareDates2(mTitleDate, todayDate)
            } else {
                binding.layoutNominee2.tvErrorDob2.setText(getString(R.string.ivalid_dob))
                binding.layoutNominee2.tvErrorDob2.setVisibility(View.VISIBLE)
            }
        }
    }


    val date3 =
        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var eighteenBeforeCal = Calendar.getInstance()
            eighteenBeforeCal.add(Calendar.YEAR, -18)
            if (eighteenBeforeCal.after(myCalendar)){//18 years date
                if (mActivity != null) {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        binding.layoutNominee3.dateofBirth1,
                        "Minor Nominee should not be more than 18yrs of age.",
                        mActivity!!
                    )
                }
            }
            else{
                updateLabel3()
            }
        }

    private fun updateLabel3() {
        // The pattern comes from a string resource. compareDates3 parses the text as "dd-MM-yyyy",
        // and the watcher needs ten characters, so the resource must produce that shape for the
        // error to clear.
        val myFormat = getString(R.string.date_output)
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        binding.layoutNominee1.dob3.setText(sdf.format(myCalendar.getTime()))
    }

    private fun compareDates3(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val mDate1:Date = sdf.parse(mStartDate)
        val mDate2:Date = sdf.parse(mEndDate)
        val compare_date = mDate1.compareTo(mDate2)

        if (compare_date > 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        } else if (mDate1.compareTo(mDate2) < 0) {
            binding.layoutNominee1.tvErrorDob3.text = ""
            binding.layoutNominee1.tvErrorDob3.visibility = View.INVISIBLE
        } else if (mDate1.compareTo(mDate2) == 0) {
            binding.layoutNominee1.tvErrorDob3.text = getString(R.string.ivalid_dob)
            binding.layoutNominee1.tvErrorDob3.visibility = View.VISIBLE
        }
    }

    private val mDateTextWatcher3: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            if (binding.layoutNominee1.dob3.text.toString().trim().length == 10 && !binding.layoutNominee1.dob3.text.toString()
                    .equals("DD-MM-YYYY", ignoreCase = true)) {
                val mTitleDate = binding.layoutNominee1.dob3.text.toString().trim()
                val todayDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
                compareDates3(mTitleDate, todayDate)
            } else {
                binding.layoutNominee1.tvErrorDob3.setText(getString(R.string.ivalid_dob))
                binding.layoutNominee1.tvErrorDob3.setVisibility(View.VISIBLE)
            }
        }
    }
}
