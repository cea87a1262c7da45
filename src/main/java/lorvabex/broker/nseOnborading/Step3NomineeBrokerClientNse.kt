/*
 * Collects the investor's nominees in mNomineeList and sends them as step 3 of the host's
 * onboarding. Add opens a dialog whose Save checks one nominee, appends it and refreshes the
 * summary text. Next packs the list as nominee1 to nomineeN and hands it to
 * callCreateIinStepThreeApi, which posts it and moves on. The list is filled only by handleClick,
 * not from the fragment's arguments, so it starts empty each time this step is created.
 */
package lorvabex.broker.nseOnborading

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
import com.quavinex.investpartners.databinding.FragStep3NomineeClientBrokerNseBinding
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Step 3 of the broker's NSE onboarding: the investor's nominees (shares adding up
 * to at most 100%). Each is entered in a dialog whose Save goes through
 * Step3NomineeBrokerClientNseClickListener to handleClick; Next saves the list with the host.
 */
class Step3NomineeBrokerClientNse : Fragment() {

    private lateinit var binding: FragStep3NomineeClientBrokerNseBinding
    /**
     * Kept only when the host is BrokerNseOnBoardingActivity; Next reads the iinid from it.
     */
    private var mActivity: BrokerNseOnBoardingActivity? = null
    /**
     * Only handleClick adds to this list; Next and showNominees read it.
     */
    val mNomineeList = ArrayList<JSONObject>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerNseOnBoardingActivity) mActivity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_step3_nominee_client_broker_nse, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnAddNominee.setOnClickListener { showNomineeDialog() }
        binding.btnNextNominee.setOnClickListener {
            val json = JSONObject()
            json.put("stepNo", 3)
            json.put("iinid", mActivity!!.mIInid)
            // An empty list sends "N" together with an empty nominees object.
            json.put("nomineeOpted", if (mNomineeList.isEmpty()) "N" else "Y")
            val nominees = JSONObject()
            // Keys are 1-based, so two nominees are sent as nominee1 and nominee2.
            for (i in mNomineeList.indices) nominees.put("nominee" + (i + 1), mNomineeList[i])
            json.put("nominees", nominees)
            mActivity?.callCreateIinStepThreeApi(json)
        }
    }

    private fun showNomineeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_nominee_broker_nse, null)
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        // The field shows dd-MM-yyyy. handleClick parses it with this same formatter and sends it
        // as yyyy-MM-dd, so 05-03-2010 becomes 2010-03-05.
        val dateFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val dob = view.findViewById<EditText>(R.id.etNomineeDob)
        dob.setOnClickListener {
            // The picker opens on today's date.
            val c = Calendar.getInstance()
            DatePickerDialog(requireContext(), { _, y, m, d ->
                c.set(y, m, d)
                dob.setText(dateFormatter.format(c.time))
            }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]).show()
        }
        // handleClick reads the relationship text through relationshipRef.element. The same view
        // is also passed directly, and that direct reference is the one that receives the error.
        val relationshipRef = Ref.ObjectRef<AutoCompleteTextView>()
        relationshipRef.element = view.findViewById(R.id.actNomineeRelation)
        relationshipRef.element.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, RELATIONS))
        view.findViewById<Button>(R.id.btnSaveNominee).setOnClickListener(
            Step3NomineeBrokerClientNseClickListener(
                view.findViewById(R.id.etNomineeName), dob, relationshipRef.element,
                view.findViewById(R.id.etNomineeAddress), view.findViewById(R.id.etNomineeGuardian),
                view.findViewById(R.id.etNomineePercentage), view.findViewById(R.id.swNomineeMinor),
                view.findViewById(R.id.etNomineeMobile), this, view.findViewById(R.id.etNomineePin),
                view.findViewById(R.id.etNomineeDistrict), view.findViewById(R.id.etNomineeCity), "",
                relationshipRef, view.findViewById(R.id.etNomineeBankAcc), dateFormatter, dialog,
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            )
        )
        dialog.show()
    }

    private fun showNominees() {
        // Each nominee takes one line, such as "Name (Mother) 50%".
        binding.tvNominees.text = mNomineeList.joinToString("\n") {
            it.optString("nomineeName") + " (" + it.optString("nomineeRelation") + ") " +
                    it.optString("nomineePercentage") + "%"
        }
    }

    companion object {
        /**
         * These are the choices for the relationship drop-down; whatever text ends up in the field
         * is sent as it is.
         */
        private val RELATIONS = arrayOf("Spouse", "Father", "Mother", "Son", "Daughter", "Brother", "Sister", "Others")

        /**
         * Checks the nominee entered in the dialog (name, date of birth, relationship, a share
         * that keeps the total at most 100%, a guardian for a minor); a valid one joins the list
         * and closes the dialog. The minor and guardian fields are read only for a minor.
         */
        @JvmStatic
        fun handleClick(
            name: TextView, dob: TextView, relationship: TextView, address: TextView, nominee: TextView,
            percentage: TextView, minorSwitch: SwitchCompat, mobile: EditText, fragment: Step3NomineeBrokerClientNse,
            pin: EditText, district: EditText, city: EditText, stateCode: String,
            relationshipRef: Ref.ObjectRef<AutoCompleteTextView>, bankAcc: EditText, dateFormatter: SimpleDateFormat,
            alertDialog: AlertDialog, dateFormatterFromServer: SimpleDateFormat, v: View?
        ) {
            // An empty or non-numeric share reads as 0 and is rejected by the checks below.
            val share = percentage.text.toString().toIntOrNull() ?: 0
            // The total covers only the nominees already saved, not the one being entered.
            val total = fragment.mNomineeList.sumOf { it.optInt("nomineePercentage") }
            when {
                // The checks run in order, and only the first failing one marks its field, so the
                // dialog stays open until all of them pass.
                name.text.isBlank() -> name.error = fragment.getString(R.string.person_details_error_name)
                dob.text.isBlank() -> dob.error = fragment.getString(R.string.personal_form_error_invalid_date)
                relationshipRef.element.text.isBlank() -> relationship.error = "Please choose the relationship"
                // For example, saved shares of 60 and 30 make 90: a new share of 20 fails at 110,
                // while 10 passes at exactly 100.
                share <= 0 || total + share > 100 -> percentage.error = fragment.getString(R.string.nominee_error_percentage)
                minorSwitch.isChecked && nominee.text.isBlank() -> nominee.error = "Please enter the guardian's name"
                else -> {
                    val json = JSONObject()
                    json.put("nomineeName", name.text.toString().trim())
                    // The dialog's dd-MM-yyyy text is parsed and rewritten in the server's
                    // yyyy-MM-dd format.
                    json.put("nomineeDob", dateFormatterFromServer.format(dateFormatter.parse(dob.text.toString())!!))
                    json.put("nomineeRelation", relationshipRef.element.text.toString())
                    json.put("nomineePercentage", share)
                    json.put("nomineeMinorFlag", if (minorSwitch.isChecked) "Y" else "N")
                    // The guardian's name is stored only for a minor.
                    if (minorSwitch.isChecked) json.put("nomineeGuardianName", nominee.text.toString().trim())
                    json.put("nomineeAddress", address.text.toString().trim())
                    json.put("nomineePincode", pin.text.toString().trim())
                    json.put("nomineeDistrict", district.text.toString().trim())
                    json.put("nomineeCity", city.text.toString().trim())
                    json.put("nomineeState", stateCode)
                    json.put("nomineeMobile", mobile.text.toString().trim())
                    json.put("nomineeBankAccount", bankAcc.text.toString().trim())
                    // The nominee is added before showNominees so that the summary includes it;
                    // the dialog closes only on this path.
                    fragment.mNomineeList.add(json)
                    fragment.showNominees()
                    alertDialog.dismiss()
                }
            }
        }
    }
}
