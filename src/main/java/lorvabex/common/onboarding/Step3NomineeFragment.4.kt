package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Onboarding step for nominees: up to three forms, a summary layout (appLayout), and validation
 * and payloads that differ by the exchange code from Utils.getSelectedExchange.
 */
class Step3NomineeFragment : Fragment() {
    private lateinit var binding : FragmentNomineeBinding
    private var mSession: AppSession? = null
    private var mActivity : OnBoardingActivity? = null
    private var mIInId = ""
    /**
     * Share sent for a single nominee. It stays "100" unless changed elsewhere.
     */
    private var mNomineePercent = "100"
    /**
     * Saved nominees used for the CAMS and Karvy payloads and to fill the forms from the edit
     * icons.
     */
    private lateinit var mNomineeArrayList: ArrayList<NomineeModelBse>
    /**
     * Nominees used for exchange "2" validation (isMinor) and its payload. Indexes 0 to 2 match
     * the three forms.
     */
    private lateinit var mArrayList: ArrayList<NomineeModelBse>
    private var mDatePickerDialog: DatePickerDialog? = null

    private val mDateTextWatcher: TextWatcher =
        DateInputMaskTwo(binding.layoutNominee3.dateofBirth1, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                if (isValidDate(date!!)) {

                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        // Formatting and then parsing with dd/MM/yyyy drops the time of day, so
                        // today is midnight in the default time zone.
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        // 1000 * 60 * 60 * 24 = 86,400,000 ms per day, which fits in an Int; diff
                        // is a Long, so the division is done in Long and whole days are kept.
                        val days = diff / (1000 * 60 * 60 * 24)
                        if (days / 365 >= 18) {
                            binding.layoutNominee3.cbMinor.isEnabled = true
                        } else {
                            binding.layoutNominee3.cbMinor.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // A valid date gives the first nominee a default share of 100, and an invalid
                    // or partial date clears it.
                    binding.layoutNominee3.etNominee3Tax1.setText("100")
                } else {
                    binding.layoutNominee3.etNominee3Tax1.setText("")
                }
            }

        }, 18)

    private val mDateTextWatcher2: TextWatcher =
        DateInputMaskTwo(binding.layoutNominee2.dob2, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                if (isValidDate(date!!)) {

                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        val days = diff / (1000 * 60 * 60 * 24)
                        if (days / 365 >= 18) {
                            binding.layoutNominee2.cbNominee2.isEnabled = true
                        } else {
                            binding.layoutNominee2.cbNominee2.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // A valid date gives the second nominee a default share of 0, and an invalid
                    // or partial date clears it.
                    binding.layoutNominee2.etNominee2Tax.setText("0")
                } else {
                    binding.layoutNominee2.etNominee2Tax.setText("")
                }
            }

        }, 18)

    private val mDateTextWatcher3: TextWatcher =
        DateInputMaskTwo(binding.layoutNominee1.dob3, object : DateInputMaskTwo.OnDateSet {
            override fun onDateSet(textView: TextView?, date: String?) {
                if (isValidDate(date!!)) {
                    val fmt = SimpleDateFormat("dd/MM/yyyy")
                    var c: Calendar? = null
                    var c1: Calendar? = null
                    try {
                        val today = fmt.parse(fmt.format(Date()))
                        c = Calendar.getInstance()
                        c.time = today!!
                        val currentDay = GregorianCalendar.getInstance()
                        currentDay.time = c.time
                        c1 = GregorianCalendar.getInstance()
                        c1[Calendar.YEAR] = 1970
                        c1[Calendar.MONTH] = Calendar.JANUARY
                        c1[Calendar.DATE] = 1
                        val diff = currentDay.timeInMillis - c1.timeInMillis
                        val days = diff / (1000 * 60 * 60 * 24)
                        if (days / 365 >= 18) {
                            binding.layoutNominee1.cbNominee3.isEnabled = true
                        } else {
                            binding.layoutNominee1.cbNominee3.isEnabled = false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // A valid date gives the third nominee a default share of 0, and an invalid or
                    // partial date clears it.
                    binding.layoutNominee1.etNominee3Tax.setText("0")
                } else {
                    binding.layoutNominee1.etNominee3Tax.setText("")
                }
            }
        }, 18)

    /**
     * Locks the main name and relation fields, plus the name, relation, share, date of birth and
     * guardian fields of all three nominee forms. The edit icons call this when showing saved
     * nominees.
     */
    private fun disableUi() {
        binding.etNomineeName.isEnabled = false
        binding.etNomineeRelation.isEnabled = false
        binding.layoutNominee3.etNomineeName1.isEnabled = false
        binding.layoutNominee2.etNominee2Name.isEnabled = false
        binding.layoutNominee1.etNominee3Name.isEnabled = false
        binding.layoutNominee3.etNomineeRelation1.isEnabled = false
        binding.layoutNominee2.etNominee2Relation.isEnabled = false
        binding.layoutNominee1.etNominee3Relation.isEnabled = false
        binding.layoutNominee3.etNomineeApplicable1.isEnabled = false
        binding.layoutNominee2.etNominee2Applicable.isEnabled = false
        binding.layoutNominee1.etNominee3Applicable.isEnabled = false
        binding.layoutNominee3.dateofBirth1.isEnabled = false
        binding.layoutNominee2.dob2.isEnabled = false
        binding.layoutNominee1.dob3.isEnabled = false
        binding.layoutNominee3.etGuardianName1.isEnabled = false
        binding.layoutNominee2.etGuardianName2.isEnabled = false
        binding.layoutNominee1.etGuardianName3.isEnabled = false
    }

    /**
     * Exchange "1" needs both name and relation and sends a single nominee1. Exchange "3" needs
     * only the name.
     */
    private fun proceed() {
        if (Utils.getSelectedExchange(mSession) == "1") {
            if (binding.etNomineeName.text.toString() == "") {
                onNomineeNameValidate()
            } else if (binding.etNomineeRelation.text.toString() == "") {
                onNomineeRelationValidate()
            } else {
                val json = JSONObject()
                val nominee = JSONObject()
                nominee.put("name", binding.etNomineeName.text.toString().trim())
                nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                // Exchange "1" sends one nominee, so the share is fixed at "100".
                nominee.put("percent", "100")
                json.put("nominee1", nominee)
                if (Utils.getSelectedExchange(mSession) == "1") {
                    mActivity?.callCreateIiNStepThreeApi(3, mIInId, json)
                } else if (Utils.getSelectedExchange(mSession) == "2") {
                }
            }
        } else if (Utils.getSelectedExchange(mSession) == "3") {
            if (binding.etNomineeName.text.toString() == "") {
                onNomineeNameValidate()
            } else {
                val json = JSONObject()
                val nominee = JSONObject()
                when (Utils.getSelectedExchange(mSession)) {
                    "1" -> {
                        nominee.put("name", binding.etNomineeName.text.toString().trim())
                        nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                        nominee.put("percent", mNomineePercent.trim())
                        json.put("nominee1", nominee)
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, json)
                    }

                    "2" -> {
                        nominee.put("name", binding.etNomineeName.text.toString().trim())
                        nominee.put("relation", binding.etNomineeRelation.text.toString().trim())
                        nominee.put("percent", mNomineePercent.trim())
                        json.put("nominee1", nominee)
                    }

                    else -> {
                        val array = JSONArray()
                        nominee.put("nomineeName", binding.etNomineeName.text.toString().trim())
                        nominee.put("percentage", mNomineePercent.trim())
                        array.put(nominee)
                    }
                }
            }
        }
    }

    /**
     * Number of nominee forms in use, from 0 to 3. The delete handlers lower it, and the Next
     * checks read it to decide how many forms to validate.
     */
    private var mClickCount = 0

    private fun proceedWithBseData() {
        if (mClickCount == 1) {

        }
    }

    /**
     * Empty shares for nominees 2 and 3 become "0" first, so the toInt sums below do not fail on
     * them. etNomineeApplicable1 gets no such default: it must already hold an integer here, or
     * toInt throws NumberFormatException.
     */
    override fun onResume() {
        super.onResume()
        if (binding.layoutNominee2.etNominee2Applicable.text.toString() == "") {
            binding.layoutNominee2.etNominee2Applicable.setText("0")
        }
        if (binding.layoutNominee1.etNominee3Applicable.text.toString() == "") {
            binding.layoutNominee1.etNominee3Applicable.setText("0")
        }
        // Add is hidden only when the three shares total exactly 100. For example, 50 + 30 + 20
        // hides it, while 50 + 30 + 0 keeps it visible. With no form in use it is always shown.
        if (mClickCount >= 1) {
            if (binding.layoutNominee3.etNomineeApplicable1.text.toString()
                    .toInt() + binding.layoutNominee2.etNominee2Applicable.text.toString()
                    .toInt() + binding.layoutNominee1.etNominee3Applicable.text.toString()
                    .toInt() == 100
            ) {
                binding.btnAdd.visibility = View.GONE
            } else {
                binding.btnAdd.visibility = View.VISIBLE
            }
        } else {
            binding.btnAdd.visibility = View.VISIBLE
        }
    }

    private fun setListener() {
        // For exchange "2", Next is enabled only when at least one nominee form is in use and the
        // shares total exactly 100. This check runs once, when the listeners are set.
        if (Utils.getSelectedExchange(mSession) == "2") {
            if (mClickCount >= 1) {
                if (binding.layoutNominee3.etNomineeApplicable1.text.toString()
                        .toInt() + binding.layoutNominee2.etNominee2Applicable.text.toString()
                        .toInt() + binding.layoutNominee1.etNominee3Applicable.text.toString()
                        .toInt() == 100
                ) {
                    binding.btnNextNominee.isEnabled = true
                    binding.btnNextNominee.isClickable = true
                    binding.btnNextNominee.setBackgroundResource(R.drawable.background_blue)
                } else {
                    binding.btnNextNominee.isEnabled = false
                    binding.btnNextNominee.isClickable = false
                    binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
                }
            } else {
                binding.btnNextNominee.isEnabled = false
                binding.btnNextNominee.isClickable = false
                binding.btnNextNominee.setBackgroundResource(R.drawable.btn_disable)
            }
        }
        binding.btnAdd.setOnClickListener {

        }
        binding.btnSkipNominee.setOnClickListener {
            // Install option "1" skips straight to the step-four API with mIIn. Otherwise the flow
            // moves to helper step 5.
            if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                mActivity?.callStepFourApi(mActivity?.mIIn.toString())
            } else {
                mActivity?.loadHelper(5, true, false)
            }
        }
        binding.layoutNominee3.dateofBirth1.addTextChangedListener(mDateTextWatcher)
        binding.layoutNominee3.dateofBirth1.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val myFormat = "dd/MM/yyyy"
                    // Locale.US keeps the digits Western, so the written text matches the
                    // dd/MM/yyyy form the mask expects.
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    // setText fires the text watcher registered on this field, so a picked date
                    // goes through the same handling as a typed one.
                    binding.layoutNominee3.dateofBirth1.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            // The picker opens on today's date. Dates up to 200 years back are allowed, and no
            // upper limit is set.
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        binding.layoutNominee2.dob2.addTextChangedListener(mDateTextWatcher2)
        binding.layoutNominee2.dob2.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.layoutNominee2.dob2.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        binding.layoutNominee1.dob3.addTextChangedListener(mDateTextWatcher3)
        binding.layoutNominee1.dob3.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            mDatePickerDialog = DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogTheme,
                { view, year1, monthOfYear, dayOfMonth ->
                    val myCalendar = Calendar.getInstance()
                    myCalendar[Calendar.YEAR] = year1
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.layoutNominee1.dob3.setText(sdf.format(myCalendar.time))
                },
                year,
                month,
                day
            )
            mDatePickerDialog!!.setTitle("")
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, -200)
            mDatePickerDialog!!.datePicker.minDate = c.timeInMillis
            mDatePickerDialog!!.show()
        }
        binding.layoutNominee3.cbMinor.setOnClickListener {
            if (binding.layoutNominee3.cbMinor.isChecked) {
                binding.layoutNominee3.guardianLayout1.visibility = View.VISIBLE
            } else {
                binding.layoutNominee3.guardianLayout1.visibility = View.GONE
                // Unchecking minor hides the guardian block and clears its name, so no guardian
                // stays filled for a nominee not marked minor.
                binding.layoutNominee3.etGuardianName1.text = null
            }
        }
        binding.layoutNominee2.cbNominee2.setOnClickListener {
            if (binding.layoutNominee2.cbNominee2.isChecked) {
                binding.layoutNominee2.guardianLayout2.visibility = View.VISIBLE
            } else {
                binding.layoutNominee2.guardianLayout2.visibility = View.GONE
                // Same rule as for the first nominee: unchecking minor clears the guardian name.
                binding.layoutNominee2.etGuardianName2.text = null
            }
        }
        binding.layoutNominee1.cbNominee3.setOnClickListener {
            if (binding.layoutNominee1.cbNominee3.isChecked) {
                binding.layoutNominee1.guardianLayout3.visibility = View.VISIBLE
            } else {
                binding.layoutNominee1.guardianLayout3.visibility = View.GONE
                binding.layoutNominee1.etGuardianName3.text = null
            }
        }
        // For exchange "2", each nominee is checked in a fixed order: guardian name (only if
        // isMinor is "Y"), then name, then relation, then date of birth. The first empty field
        // shows its message and stops the click. Nominee 2 is checked only when mClickCount > 1,
        // and nominee 3 only when it is > 2.
        binding.btnNextNominee.setOnClickListener {
            if (Utils.getSelectedExchange(mSession) == "2") {
                // mArrayList must hold one entry per form in use. Index 0 is read here even when
                // mClickCount is 0.
                if (mArrayList[0].isMinor == "Y") {
                    if (binding.layoutNominee3.etGuardianName1.text.toString() == "") {
                        onGuardianNameValidate1()
                        return@setOnClickListener
                    }
                }
                if (binding.layoutNominee3.etNomineeName1.text.toString() == "") {
                    onNomineeNameValidate1()
                    return@setOnClickListener
                }
                if (binding.layoutNominee3.etNomineeRelation1.text.toString() == "") {
                    onNomineeRelationValidate1()
                    return@setOnClickListener
                }
                if (binding.layoutNominee3.dateofBirth1.text.toString() == "") {
                    onDobValidate1()
                    return@setOnClickListener
                }
                // nominee 2 case-
                if (mClickCount > 1) {
                    if (mArrayList[1].isMinor == "Y") {
                        if (binding.layoutNominee2.etGuardianName2.text.toString() == "") {
                            onGuardianNameValidate2()
                            return@setOnClickListener
                        }
                    }
                    if (binding.layoutNominee2.etNominee2Name.text.toString() == "") {
                        onNomineeNameValidate2()
                        return@setOnClickListener
                    }
                    if (binding.layoutNominee2.etNominee2Relation.text.toString() == "") {
                        onNomineeRelationValidate2()
                        return@setOnClickListener
                    }
                    if (binding.layoutNominee2.dob2.text.toString() == "") {
                        onDobValidate2()
                        return@setOnClickListener
                    }
                    // nominee 3 case-
                    if (mClickCount > 2) {
                        if (mArrayList[2].isMinor == "Y") {
                            if (binding.layoutNominee1.etGuardianName3.text.toString() == "") {
                                onGuardianNameValidate3()
                                return@setOnClickListener
                            }
                        }
                        if (binding.layoutNominee1.etNominee3Name.text.toString() == "") {
                            onNomineeNameValidate3()
                            return@setOnClickListener
                        }
                        if (binding.layoutNominee1.etNominee3Relation.text.toString() == "") {
                            onNomineeRelationValidate3()
                            return@setOnClickListener
                        }
                        if (binding.layoutNominee1.dob3.text.toString() == "") {
                            onDobValidate3()
                            return@setOnClickListener
                        }
                    }
                }
                // When the confirm box is shown and install option "1" is set, the flow moves to
                // helper step 3 instead of submitting. Otherwise the terms box must be ticked
                // before the API call.
                if (binding.cbConfirm.visibility == View.VISIBLE) {
                    if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                        mActivity?.loadHelper(3, false, false)
                    } else {
                        if (binding.cbConfirm.isChecked) {
                            var json: JSONObject?
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Please accept terms and conditions.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    var json: JSONObject?
                    when (mClickCount) {
                        1 -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }

                        2 -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }

                        else -> {
                            json = JSONObject()
                            json.put("nomi_array", getNomineeListBse(mArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        }
                    }
                }
            } else {
                // For every other exchange, only the top-level name and relation are required, in
                // that order.
                if (binding.etNomineeName.text.toString() == "") {
                    onNomineeNameValidate()
                } else if (binding.etNomineeRelation.text.toString() == "") {
                    onNomineeRelationValidate()
                } else if (binding.cbConfirm.visibility == View.VISIBLE) {
                    if (mSession!!.getInstallOptionValue(mSession!!.csrnNo) == "1") {
                        mActivity?.loadHelper(3, false, false)
                    } else {
                        if (binding.cbConfirm.isChecked) {
                            val json = JSONObject()
                            // The confirm path always builds the CAMS list. The path below chooses
                            // CAMS for exchange "1" and Karvy for the rest.
                            json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
                            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Please accept terms and conditions.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    val json = JSONObject()
                    if (Utils.getSelectedExchange(mSession) == "1") {
                        json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
                    } else {
                        json.put("nomi_array", getNomineeListKarvy(mNomineeArrayList))
                    }
                    mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
                }
            }
        }
        // Yes returns to the summary layout with no nominee forms in use, and clears every
        // first-nominee field.
        binding.ivDel1.setOnClickListener {
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        binding.appLayout.visibility = View.VISIBLE
                        binding.layoutNominee3.llNominee.visibility = View.GONE
                        binding.btnPrevNominee.visibility = View.GONE
                        binding.btnAdd.visibility = View.VISIBLE
                        mClickCount = 0
                        binding.layoutNominee3.etNomineeAge1.text = null
                        binding.layoutNominee3.etNomineeName1.text = null
                        binding.layoutNominee3.etNomineeRelation1.text = null
                        binding.layoutNominee3.etNomineeApplicable1.text = null
                        binding.layoutNominee3.dateofBirth1.text = null
                        binding.layoutNominee3.etGuardianName1.text = null
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
            // This runs as soon as the dialog is shown, not on Yes, so mNomineeSection becomes
            // false even when the user answers No.
            mActivity?.mNomineeSection = false
        }
        binding.ivDel2.setOnClickListener {
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // From three forms, the nominee 3 form is hidden, nominee 2 is shown, and
                        // the count drops to 2. From any other count, the nominee 2 form is hidden
                        // and the count becomes 1.
                        if (mClickCount == 2) {
                            binding.appLayout.visibility = View.VISIBLE
                            binding.layoutNominee2.llNominee2.visibility = View.GONE
                        }
                        if (mClickCount == 3) {
                            binding.appLayout.visibility = View.VISIBLE
                            binding.layoutNominee1.llNominee3.visibility = View.GONE
                            binding.layoutNominee2.llNominee2.visibility = View.VISIBLE
                        }
                        if (mClickCount == 3) {
                            mClickCount = 2
                        } else {
                            // The nominee 2 guardian name is cleared only on the path that drops
                            // the count to 1.
                            binding.layoutNominee2.etGuardianName2.text = null
                            mClickCount = 1
                        }
                        binding.layoutNominee2.etNominee2Age.text = null
                        binding.layoutNominee2.etNominee2Name.text = null
                        binding.layoutNominee2.etNominee2Relation.text = null
                        binding.layoutNominee2.etNominee2Applicable.text = null
                        binding.layoutNominee2.dob2.text = null
                        binding.btnAdd.visibility = View.VISIBLE
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }
        // The count ends at 2 whatever it was before. Add is shown again only when three forms had
        // been in use.
        binding.ivDel3.setOnClickListener {
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        //yes button clicked
                        if (mClickCount == 3) {
                            binding.appLayout.visibility = View.GONE
                            binding.layoutNominee1.llNominee3.visibility = View.VISIBLE
                            binding.layoutNominee2.llNominee2.visibility = View.GONE
                        }
                        if (mClickCount == 3) {
                            binding.btnAdd.visibility = View.VISIBLE
                        } else {
                            binding.btnAdd.visibility = View.GONE
                        }
                        binding.layoutNominee1.etNominee3Age.text = null
                        binding.layoutNominee1.etNominee3Name.text = null
                        binding.layoutNominee1.etNominee3Relation.text = null
                        binding.layoutNominee1.etNominee3Applicable.text = null
                        binding.layoutNominee1.dob3.text = null
                        binding.layoutNominee1.etGuardianName3.text = null
                        mClickCount = 2
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                    }
                }
            }
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.nominee_delete)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }
        // Shows the first saved nominee with its fields locked. Any failure is swallowed, such as
        // mNomineeArrayList having no entry at index 0. The form then stays open but unfilled, and
        // the Prev and Add buttons are left unchanged.
        binding.ivEdit1.setOnClickListener {
            val nominee: NomineeModelBse
            binding.appLayout.visibility = View.GONE
            binding.layoutNominee3.llNominee.visibility = View.VISIBLE
            disableUi()
            try {
                nominee = mNomineeArrayList[0]
                binding.layoutNominee3.etNomineeAge1.setText(nominee.ageNominee1)
                binding.layoutNominee3.etNomineeName1.setText(nominee.namen1)
                binding.layoutNominee3.etNomineeRelation1.setText(nominee.relatn1)
                binding.layoutNominee3.etNomineeApplicable1.setText(nominee.PercentN1)
                binding.layoutNominee3.dateofBirth1.setText(nominee.dOBn1)
                binding.layoutNominee3.etGuardianName1.setText(nominee.gNAMEPAN1)
                binding.btnPrevNominee.visibility = View.VISIBLE
                binding.btnAdd.visibility = View.GONE
            } catch (err: Exception) {
            }
        }
        // Unlike the other edit icons, this keeps appLayout visible and locks the fields only
        // after filling them.
        binding.ivEdit2.setOnClickListener {
            val nominee: NomineeModelBse
            binding.layoutNominee2.llNominee2.visibility = View.VISIBLE
            try {
                nominee = mNomineeArrayList[1]
                binding.layoutNominee2.etNominee2Age.setText(nominee.ageNominee2)
                binding.layoutNominee2.etNominee2Name.setText(nominee.namen2)
                binding.layoutNominee2.etNominee2Relation.setText(nominee.relatn2)
                binding.layoutNominee2.etNominee2Applicable.setText(nominee.PercentN2)
                binding.layoutNominee2.dob2.setText(nominee.dOBn2)
                binding.layoutNominee2.etGuardianName2.setText(nominee.gNAMEPAN2)
                binding.btnAdd.visibility = View.GONE
            } catch (err: Exception) {
            }
            disableUi()
        }
        // Shows the third saved nominee read-only from index 2. Failures are swallowed, as for the
        // first.
        binding.ivEdit3.setOnClickListener {
            val nominee: NomineeModelBse
            binding.appLayout.visibility = View.GONE
            binding.layoutNominee1.llNominee3.visibility = View.VISIBLE
            disableUi()
            try {
                nominee = mNomineeArrayList[2]
                binding.layoutNominee1.etNominee3Age.setText(nominee.ageNominee3)
                binding.layoutNominee1.etNominee3Name.setText(nominee.namen3)
                binding.layoutNominee1.etNominee3Relation.setText(nominee.relatn3)
                binding.layoutNominee1.etNominee3Applicable.setText(nominee.PercentN3)
                binding.layoutNominee1.dob3.setText(nominee.dOBn3)
                binding.layoutNominee1.etGuardianName3.setText(nominee.gNAMEPAN3)
                binding.btnAdd.visibility = View.GONE
            } catch (err: Exception) {
            }
        }
        // Both branches end with appLayout visible and the nominee forms hidden. Add then stays
        // hidden when two or three forms are in use.
        binding.btnPrevNominee.setOnClickListener {
            binding.layoutNominee2.llNominee2.visibility = View.GONE
            if (binding.appLayout.visibility == View.GONE) {
                binding.layoutNominee1.llNominee3.visibility = View.GONE
                binding.appLayout.visibility = View.VISIBLE
                binding.btnPrevNominee.visibility = View.GONE
                binding.layoutNominee3.llNominee.visibility = View.GONE
            } else {
                binding.layoutNominee3.llNominee.visibility = View.GONE
                binding.btnPrevNominee.visibility = View.GONE
                binding.appLayout.visibility = View.VISIBLE
                binding.btnPrevNominee.visibility = View.GONE
            }
            if (mClickCount == 3) {
                binding.btnAdd.visibility = View.GONE
            }
            if (mClickCount == 2) {
                binding.btnAdd.visibility = View.GONE
            } else if (binding.appLayout.visibility == View.GONE) {
                binding.btnAdd.visibility = View.GONE
            } else {
                binding.btnAdd.visibility = View.VISIBLE
            }
        }
        // Resubmits mNomineeArrayList directly, skipping the field checks and the terms checkbox
        // that Next applies. Exchange "1" gets the CAMS list and any other exchange the Karvy
        // list.
        binding.ivNomineeFormEdit.setOnClickListener {
            val json = JSONObject()
            if (Utils.getSelectedExchange(mSession) == "1") {
                json.put("nomi_array", getNomineeListCams(mNomineeArrayList))
            } else {
                json.put("nomi_array", getNomineeListKarvy(mNomineeArrayList))
            }
            mActivity?.callStepThreeApi(mActivity?.mIIn.toString(), json)
        }
    }
}
