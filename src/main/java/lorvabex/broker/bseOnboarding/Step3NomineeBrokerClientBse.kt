/*
 * Holds the investor's nominees in mNomineeList, shows them as text on the radio1 button, and on
 * Next sends them to BrokerBseOnBoardingActivity as step 3. Turning the switch on shows the
 * nominee area, and turning it off empties the list. Tapping radio1 builds a dialog whose Save
 * button is wired to Step3NomineeBrokerClientBseClickListener, which gets the dialog's views, this
 * fragment and both date formats. handleClick appends a valid nominee and refreshes the text. The
 * "result" and "iinid" arguments supply the tax status and the UCC id.
 */
package lorvabex.broker.bseOnboarding

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep3NomineeBrokerBseBinding
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Step 3 of the broker's BSE onboarding: the investor's nominees (shares adding up to at most
 * 100%). With the switch on, each nominee is entered in a dialog whose Save goes through
 * Step3NomineeBrokerClientBseClickListener to handleClick; Next saves them with the host.
 */
class Step3NomineeBrokerClientBse : Fragment() {

    private lateinit var binding: FragStep3NomineeBrokerBseBinding
    private var mActivity: BrokerBseOnBoardingActivity? = null
    val mNomineeList = ArrayList<JSONObject>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerBseOnBoardingActivity) mActivity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_step3_nominee_broker_bse, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the switch listener is set, so the text starts from the list as it stands.
        showNominees()
        binding.switchBtnNominees.setOnCheckedChangeListener { _, checked ->
            binding.llNomineeChoise.visibility = if (checked) View.VISIBLE else View.GONE
            // Switching off discards every nominee entered, and switching on again starts from an
            // empty list.
            if (!checked) mNomineeList.clear()
            showNominees()
        }
        binding.radio1.setOnClickListener { showNomineeDialog() }
        binding.btnPrevNominee.setOnClickListener { mActivity?.onBackPressed() }
        binding.btnNextNominee.setOnClickListener {
            // With the switch on and no nominee, Next opens the dialog instead of submitting. With
            // the switch off the list is empty, so nomineeOpted is "N".
            if (binding.switchBtnNominees.isChecked && mNomineeList.isEmpty()) {
                showNomineeDialog()
                return@setOnClickListener
            }
            val result = JSONObject(arguments?.getString("result") ?: "{}")
            val json = JSONObject()
            json.put("nomineeOpted", if (mNomineeList.isEmpty()) "N" else "Y")
            val nominees = JSONObject()
            // Nominees are keyed by their 1-based order: two entries give nominee1 and nominee2.
            for (i in mNomineeList.indices) nominees.put("nominee" + (i + 1), mNomineeList[i])
            json.put("nominees", nominees)
            // The iinid argument, when present, is used instead of the uccid in result.
            val uccId = arguments?.getString("iinid") ?: result.optString("uccid")
            mActivity?.callCreateUccStepThreeApi(3, result.optString("taxStatusCode"), uccId, json)
        }
    }

    private fun showNomineeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_nominee_broker_bse, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        // The picker writes the date as dd-MM-yyyy. handleClick parses it back with this same
        // formatter and stores it as yyyy-MM-dd, so 05-11-1990 becomes 1990-11-05.
        val dateFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val dob = view.findViewById<EditText>(R.id.etNomineeDob)
        dob.setOnClickListener {
            // The picker opens on today's date each time, not on a date already entered.
            val c = Calendar.getInstance()
            DatePickerDialog(requireContext(), { _, y, m, d ->
                c.set(y, m, d)
                dob.setText(dateFormatter.format(c.time))
            }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]).show()
        }
        // The relationship field is passed both directly and inside this holder. handleClick tests
        // the holder's text and sets the error on the direct reference.
        val relationshipRef = Ref.ObjectRef<AutoCompleteTextView>()
        relationshipRef.element = view.findViewById(R.id.actNomineeRelation)
        relationshipRef.element.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, RELATIONS))
        // The state code is passed as an empty string, so each nominee saved from this dialog has
        // an empty nomineeState.
        view.findViewById<Button>(R.id.btnSaveNominee).setOnClickListener(
            Step3NomineeBrokerClientBseClickListener(
                view.findViewById(R.id.etNomineeName), dob, relationshipRef.element,
                view.findViewById(R.id.etNomineeAddress), view.findViewById(R.id.etNomineeGuardian),
                view.findViewById(R.id.etNomineePercentage), view.findViewById(R.id.swNomineeMinor),
                view.findViewById(R.id.etNomineeMobile), this, view.findViewById(R.id.etNomineePin),
                view.findViewById(R.id.etNomineeDistrict), view.findViewById(R.id.etNomineeCity), "",
                relationshipRef, view.findViewById(R.id.etNomineeBankAcc), dateFormatter,
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH), dialog
            )
        )
        dialog.show()
    }

    /**
     * Each nominee becomes one line such as "A (Son) 50%", and the add prompt always comes last.
     */
    private fun showNominees() {
        binding.radio1.text = if (mNomineeList.isEmpty()) getString(R.string.nominee_add) else
            mNomineeList.joinToString("\n") {
                it.optString("nomineeName") + " (" + it.optString("nomineeRelation") + ") " +
                        it.optString("nomineePercentage") + "%"
            } + "\n" + getString(R.string.nominee_add)
    }

    companion object {
        private val RELATIONS = arrayOf("Spouse", "Father", "Mother", "Son", "Daughter", "Brother", "Sister", "Others")

        /**
         * Checks the nominee entered in the dialog (name, date of birth, relationship, a share
         * that keeps the total at most 100%, a guardian for a minor); a valid one joins the list
         * and closes the dialog.
         */
        @JvmStatic
        fun handleClick(
            name: TextView, dob: TextView, relationship: TextView, address: TextView, nominee: TextView,
            percentage: TextView, minorSwitch: SwitchCompat, mobile: EditText, fragment: Step3NomineeBrokerClientBse,
            pin: EditText, district: EditText, city: EditText, stateCode: String,
            relationshipRef: Ref.ObjectRef<AutoCompleteTextView>, bankAcc: EditText, dateFormatter: SimpleDateFormat,
            dateFormatterFromServer: SimpleDateFormat, alertDialog: AlertDialog, v: View?
        ) {
            // An empty or non-numeric share reads as 0 and is rejected. The total sums the shares
            // already listed.
            val share = percentage.text.toString().toIntOrNull() ?: 0
            val total = fragment.mNomineeList.sumOf { it.optInt("nomineePercentage") }
            when {
                // Checks run in order, and only the first failing field gets an error, which
                // leaves the dialog open. With 60 and 30 already listed, a share of 10 passes
                // (total 100) and 11 fails (101).
                name.text.isBlank() -> name.error = fragment.getString(R.string.person_details_error_name)
                // Only blankness is checked. The parse below reads the text with dateFormatter,
                // which is the dd-MM-yyyy form the picker writes.
                dob.text.isBlank() -> dob.error = fragment.getString(R.string.personal_form_error_invalid_date)
                relationshipRef.element.text.isBlank() -> relationship.error = "Please choose the relationship"
                share <= 0 || total + share > 100 -> percentage.error = fragment.getString(R.string.nominee_error_percentage)
                // The guardian name is required only for a minor, and it is stored only then.
                minorSwitch.isChecked && nominee.text.isBlank() -> nominee.error = "Please enter the guardian's name"
                else -> {
                    val json = JSONObject()
                    json.put("nomineeName", name.text.toString().trim())
                    json.put("nomineeDob", dateFormatterFromServer.format(dateFormatter.parse(dob.text.toString())!!))
                    json.put("nomineeRelation", relationshipRef.element.text.toString())
                    // The share is stored as a number, which sumOf reads back through optInt for
                    // the next nominee's check.
                    json.put("nomineePercentage", share)
                    json.put("nomineeMinorFlag", if (minorSwitch.isChecked) "Y" else "N")
                    if (minorSwitch.isChecked) json.put("nomineeGuardianName", nominee.text.toString().trim())
                    json.put("nomineeAddress", address.text.toString().trim())
                    json.put("nomineePincode", pin.text.toString().trim())
                    json.put("nomineeDistrict", district.text.toString().trim())
                    json.put("nomineeCity", city.text.toString().trim())
                    json.put("nomineeState", stateCode)
                    json.put("nomineeMobile", mobile.text.toString().trim())
                    json.put("nomineeBankAccount", bankAcc.text.toString().trim())
                    // After adding, the text on radio1 is refreshed and the dialog closed. A
                    // failed check leaves the list and the dialog as they were.
                    fragment.mNomineeList.add(json)
                    fragment.showNominees()
                    alertDialog.dismiss()
                }
            }
        }
    }
}
