package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.databinding.FragmentNomineeBinding
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.util.Calendar
import org.json.JSONObject

// Listener handlers for the nominee section, which read and write the nominee form and
// the nominee data, and the helpers that clear the first and second nominee fields.
// Members of the class used here that are declared elsewhere in it:
//   private fun enableUi()
//   private fun proceed()
//   private fun proceedWithBseData()
//   private fun clearThirdNominee()
//   private fun onCheck3Click()
//   private fun onCheck2Click()
//   private fun onCheck1Click()
class Step3NomineeFragment : Fragment() {

    private var mActivity: OnBoardingActivity? = null
    private var mSession: AppSession? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    private lateinit var binding: FragmentNomineeBinding
    private var mBundle: Bundle? = null

    private var isDelete1Click: Boolean = false
    private var isDelete2Click: Boolean = false
    private var isDelete3Click: Boolean = false
    private var isEdit1Click: Boolean = false
    private var isEdit2Click: Boolean = false
    private var isEdit3Click: Boolean = false
    /**
     * mClickCount says which nominee card is open: 0 for the first, 1 for the second, 2 for the
     * third. The edit and delete handlers rely on these values.
     */
    private var mClickCount: Int = 0
    private var mClickCheckCount1: String = "0"
    private var mClickCheckCount2: String = "0"
    private var mClickCheckCount3: String = "0"
    private var isMinorFlag2: String = ""
    private var isMinorFlag3: String = ""
    private val myCalendar: Calendar = Calendar.getInstance()
    private val nomineeData: JSONObject = JSONObject()

    // Date picker callbacks for the three nominees, set when the fragment is constructed.
    private val date: DatePickerDialog.OnDateSetListener
    private val date2: DatePickerDialog.OnDateSetListener
    private val date3: DatePickerDialog.OnDateSetListener

    // Resets every nominee entry of the nominee data.
    private fun resetNomineeData(fragment: Step3NomineeFragment, view: View) {
        // JSONObject.put replaces an existing key, so this overwrites the earlier values in place.
        fragment.nomineeData.put("nominee1Name","")
        fragment.nomineeData.put("nominee1Relation", "")
        fragment.nomineeData.put("nominee1Percent", 0.0)
        fragment.nomineeData.put("nominee1MinorFlag", "")
        fragment.nomineeData.put("nominee1Dob", "")
        fragment.nomineeData.put("nominee1Guardian", "")
        fragment.nomineeData.put("nominee2Name", "")
        fragment.nomineeData.put("nominee2Relation", "")
        fragment.nomineeData.put("nominee2Percent", 0.0)
        // The minor flags for nominees 2 and 3 keep the fragment's current values instead of being
        // blanked.
        fragment.nomineeData.put("nominee2MinorFlag", fragment.isMinorFlag2)
        fragment.nomineeData.put("nominee2Dob", "")
        fragment.nomineeData.put("nominee2Guardian", "")
        fragment.nomineeData.put("nominee3Name", "")
        fragment.nomineeData.put("nominee3Relation", "")
        fragment.nomineeData.put("nominee3Percent", 0.0)
        fragment.nomineeData.put("nominee3MinorFlag", fragment.isMinorFlag3)
        fragment.nomineeData.put("nominee3MinorFlag", fragment.isMinorFlag3)
        fragment.nomineeData.put("nominee3Dob", "")
        fragment.nomineeData.put("nominee3Guardian", "")
    }

    private fun onDob1Click(fragment: Step3NomineeFragment, view: View) {
        // All three date pickers open on the date held in the shared myCalendar. If there is no
        // activity, nothing is shown.
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            // Each nominee has its own listener (date, date2, date3), so the chosen date goes to
            // the right nominee.
            val listener = fragment.date
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }
    private fun onDob2Click(fragment: Step3NomineeFragment, view: View) {
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            val listener = fragment.date2
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }

    private fun onDob3Click(fragment: Step3NomineeFragment, view: View) {
        val activity = fragment.mActivity
        activity?.let {
            val context = it as Context
            val listener = fragment.date3
            val year = fragment.myCalendar.get(Calendar.YEAR)
            val month = fragment.myCalendar.get(Calendar.MONTH)
            val day = fragment.myCalendar.get(Calendar.DAY_OF_MONTH)

            DatePickerDialog(
                context, listener,
                year, month, day
            ).show()
        }
    }

    private fun onNominee1CheckClick(fragment: Step3NomineeFragment, view: View) {
        // The check flag is set to "1" before onCheck1Click() runs, in case that method reads it.
        fragment.mClickCheckCount1 = "1"
        fragment.onCheck1Click()
    }

    private fun onNominee2CheckClick(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCheckCount2 = "1"
        fragment.onCheck2Click()
    }

    private fun onNominee3CheckClick(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCheckCount3 = "1"
        fragment.onCheck3Click()
    }

    private fun onSubmitClick(fragment: Step3NomineeFragment, view: View) {
        val session = fragment.mSession
        if (session?.stepNo == 2) {
            // Only exchanges "1" and "3" go straight to proceed(). Exchange "2" must pass the
            // share check below. Any other value returns without a message.
            if (Utils.getSelectedExchange(fragment.mSession) != "1" && Utils.getSelectedExchange(
                    fragment.mSession
                ) != "3"
            ) {
                if (Utils.getSelectedExchange(fragment.mSession) != "2") {
                    return
                }
                // The total is checked only when mClickCount is at least 1. With mClickCount 0 the
                // code falls through to the snackbar.
                val clickCount = fragment.mClickCount
                if (clickCount >= 1) {
                    // The binding names are crossed: layoutNominee3 holds the first nominee's
                    // fields and layoutNominee1 holds the third's. toInt() throws
                    // NumberFormatException on empty or non-integer text.
                    val intValue =
                        fragment.binding.layoutNominee3.etNomineeApplicable1.text.toString()
                            .toInt()
                    val intValue2 =
                        fragment.binding.layoutNominee2.etNominee2Applicable.text.toString()
                            .toInt()
                    // The three shares must add up to exactly 100. For example, 50 + 30 + 20
                    // proceeds, while 50 + 30 + 10 shows the snackbar.
                    if (intValue + intValue2 + fragment.binding.layoutNominee1.etNominee3Applicable.text.toString()
                            .toInt() == 100
                    ) {
                        fragment.proceedWithBseData()
                        return
                    }
                }
                fragment.mActivity?.let {
                    UtilityKotlin.onSnackFailureWithoutAction(
                        fragment.binding.row1,
                        "Total Nominee Sharing percentage should be equal to 100",
                        it
                    )
                    // Both branches return, so a null activity gives no message and no navigation.
                    return
                }
                return
            }
            fragment.proceed()
        } else {
            fragment.onFragmentChangeListener?.replaceFragments(3, fragment.mBundle)
        }
    }

    private fun onDeleteNominee1Click(fragment: Step3NomineeFragment, view: View) {
        val clickCount = fragment.mClickCount
        // The first nominee can be deleted only while mClickCount is 0 or 1. At 2 or more the user
        // is told to delete the others first.
        if (clickCount <= 1) {
            fragment.binding.llNomineeTable.visibility = View.GONE
            fragment.clearFirstNominee()
            fragment.mClickCount = 0
            fragment.isEdit1Click = false
            fragment.isDelete1Click = true
        } else if (fragment.mActivity != null) {
            val snackbar = fragment.binding.row1
            UtilityKotlin.onSnackFailureWithoutAction(
                snackbar,
                "You need to delete other nominees first",
                fragment.mActivity!!
            )
        }
    }

    private fun onDeleteNominee2Click(fragment: Step3NomineeFragment, view: View) {
        val clickCount = fragment.mClickCount
        // Deleting nominee 2 is refused only when mClickCount is above 2. Afterwards the count
        // drops to 0, so the first card becomes the active one.
        if (clickCount <= 2) {
            fragment.binding.row1.visibility = View.VISIBLE
            fragment.binding.row2.visibility = View.GONE
            fragment.binding.row3.visibility = View.GONE
            fragment.clearSecNominee()
            fragment.mClickCount = 0
            fragment.isEdit2Click = false
            fragment.isDelete2Click = true
        } else if (fragment.mActivity != null) {
            val snackbar = fragment.binding.row1
            UtilityKotlin.onSnackFailureWithoutAction(
                snackbar,
                "Please delete nominee 3 first",
                fragment.mActivity!!
            )
        }
    }

    private fun onDeleteNominee3Click(fragment: Step3NomineeFragment, view: View) {
        fragment.binding.row1.visibility = View.VISIBLE
        fragment.binding.row2.visibility = View.VISIBLE
        fragment.binding.row3.visibility = View.GONE
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.clearThirdNominee()
        // After deleting the third nominee, the second card is shown and becomes the active one
        // (count 1).
        fragment.mClickCount = 1
        fragment.isEdit3Click = false
        fragment.isDelete3Click = true
    }

    private fun onEditNominee1Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 0
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.VISIBLE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.GONE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit1Click = true
    }

    private fun onEditNominee2Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 1
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.VISIBLE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.GONE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit2Click = true
    }

    private fun onEditNominee3Click(fragment: Step3NomineeFragment, view: View) {
        fragment.mClickCount = 2
        fragment.binding.layoutNominee3.cvNominee1.visibility = View.GONE
        fragment.binding.layoutNominee2.cvNominee2.visibility = View.GONE
        fragment.binding.layoutNominee1.cvNominee3.visibility = View.VISIBLE
        fragment.binding.btnAdd.visibility = View.VISIBLE
        fragment.isEdit3Click = true
    }

    private fun onBackClick(fragment: Step3NomineeFragment, view: View) {
        // Returns to fragment 1 with the same bundle, keeping the data passed between steps.
        fragment.onFragmentChangeListener?.replaceFragments(1, fragment.mBundle)
    }

    private fun onEnableEditClick(fragment: Step3NomineeFragment, view: View) {
        // Setting stepNo to 2 puts submit into edit mode, so it validates and proceeds instead of
        // just moving to fragment 3.
        fragment.enableUi()
        val session = fragment.mSession
        if (session != null) {
            session.stepNo = 2
        }
    }

    private fun clearFirstNominee() {
        binding.layoutNominee3.etNomineeName1.setText("")
        binding.layoutNominee3.etNomineeRelation1.setText("")
        // A lone first nominee is reset to the full 100 share. That keeps the submit total at 100
        // and keeps the field parseable by toInt().
        binding.layoutNominee3.etNomineeApplicable1.setText("100")
        binding.layoutNominee3.dateofBirth1.setText("")
        binding.layoutNominee3.cbMinor.isChecked = false
        binding.layoutNominee3.etGuardianName1.setText("")
    }

    private fun clearSecNominee() {
        binding.layoutNominee2.etNominee2Name.setText("")
        binding.layoutNominee2.etNominee2Relation.setText("")
        // The second share is reset to "0", not "", so the submit sum still parses and the first
        // nominee's 100 still totals 100.
        binding.layoutNominee2.etNominee2Applicable.setText("0")
        binding.layoutNominee2.dob2.setText("")
        binding.layoutNominee2.cbNominee2.setChecked(false)
        binding.layoutNominee2.etGuardianName2.setText("")
    }

}
