/*
 * Collects and sends a BSE mandate. onCreate reads the investor JSON from the "result" extra,
 * fills the read-only fields and starts getBankList, which shows a shimmer placeholder until the
 * bank list arrives and then fills the drop-down. checkValidation checks the picked bank index,
 * the dates set by datePicker and the typed fields, and mandateSubmit posts them with the chosen
 * bank's details from mJsonBankList. Both requests go through one lazily created Volley queue that
 * onDestroy stops, and showError turns a failed request into a toast.
 */
package lorvabex.client.fragments.mandate

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.MandateFormActivityBseBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.text.DecimalFormat
import java.util.Calendar
import org.json.JSONObject

/**
 * Form for creating a BSE mandate, in the shape of NseMandateFormActivity: the investor comes from
 * the "result" extra (the profile, with its bseid), the bank from a list fetched on open. NACH
 * makes an e-mandate (type "N", activated from the list), Physical a paper one (type "X", whose
 * form is downloaded, signed and uploaded from the list).
 */
class BseMandateFormActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: MandateFormActivityBseBinding
    lateinit var mSession: AppSession
    private lateinit var mJSONObject: JSONObject
    /**
     * Bank records kept in the same order as the drop-down labels, so a drop-down position indexes
     * straight into this list.
     */
    private val mJsonBankList = ArrayList<JSONObject>()
    /**
     * -1 means no bank has been picked, and checkValidation refuses to submit while it holds.
     */
    private var mSelectedBankPosition = -1
    /**
     * Dates are held as yyyy-MM-dd for the API and stay empty until picked.
     */
    private var mStartDate = ""
    private var mEndDate = ""
    /**
     * The queue is first created by getBankList in onCreate, and onDestroy stops its dispatchers
     * when the screen finishes.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.mandate_form_activity_bse)
        mSession = AppSession.getInstance(this)
        mJSONObject = JSONObject(intent.getStringExtra("result"))
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.bse_mandate)
        for (v in listOf(binding.toolbarOnBoard.ivBackOnBoard, binding.llStartDate, binding.llEndDate, binding.btSubmit, binding.btCancel, binding.cbuntilCancel)) {
            v.setOnClickListener(this)
        }
        // A record carrying "name" uses it, and otherwise investorName is read, so profiles of
        // either shape fill the form; the PAN below follows the same rule with "pan" and
        // firstHolderPAN.
        val name = if (mJSONObject.has("name")) mJSONObject.optString("name") else mJSONObject.optString("investorName")
        binding.tvName.text = name
        binding.etFirstName.setText(name)
        binding.tvPAN.text = if (mJSONObject.has("pan")) mJSONObject.optString("pan") else mJSONObject.optString("firstHolderPAN")
        binding.tvIIN.text = mJSONObject.optString("uccNumber")
        binding.tvTaxStatus.text = mJSONObject.optString("taxStatusDescription")
        // picked from the drop-down only
        binding.spBankList.keyListener = null
        // With typing turned off, the list shown is the full label list, so the clicked position
        // matches the same index in mJsonBankList.
        binding.spBankList.setOnItemClickListener { _, _, position, _ -> mSelectedBankPosition = position }
        getBankList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_on_board -> onBackPressed()
            R.id.llStartDate -> datePicker(true)
            R.id.llEndDate -> datePicker(false)
            R.id.btSubmit -> checkValidation()
            R.id.btCancel -> finish()
            // INVISIBLE keeps the end-date row's space in the layout. While the box is ticked, the
            // end date is neither required nor sent.
            R.id.cbuntil_cancel -> binding.llEndDate.visibility = if (binding.cbuntilCancel.isChecked) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun getBankList() {
        // The form stays hidden behind the shimmer until either listener calls showForm.
        binding.relMain.visibility = View.GONE
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmerAnimation()
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_BSE_BANKS +
                "bseid=" + mJSONObject.optString("bseid") + "&investorUid=" + Utils.getSelectedUid(mSession) +
                "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = object : StringRequest(Request.Method.GET, url, Response.Listener { response ->
            val labels = ArrayList<String>()
            val answer = JSONObject(response)
            // Any status other than 0 leaves labels empty, so the drop-down has no entries and
            // checkValidation keeps reporting the empty-bank error.
            if (answer.optInt("status") == 0) {
                val data = answer.optJSONObject("result")!!.optJSONArray("data")!!
                for (i in 0 until data.length()) {
                    val bank = data.optJSONObject(i)
                    // For example, bankName "ABC", accNo "123" and accType "SB" give the label
                    // "ABC-123-SB".
                    labels.add(bank.optString("bankName") + "-" + bank.optString("accNo") + "-" + bank.optString("accType"))
                    mJsonBankList.add(bank)
                }
            }
            showForm()
            binding.spBankList.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, labels))
            // a lone bank is shown and selected
            if (labels.size == 1) {
                binding.spBankList.setText(labels[0])
                mSelectedBankPosition = 0
            }
        }, Response.ErrorListener { error ->
            showForm()
            showError(error)
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        requestQueue.add(request)
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }

    private fun showForm() {
        binding.relMain.visibility = View.VISIBLE
        binding.shimmerViewContainer.visibility = View.GONE
        binding.shimmerViewContainer.stopShimmerAnimation()
    }

    private fun checkValidation() {
        // Checks run in order and the first failure picks the toast; with no bank and no amount,
        // only the bank error is shown. The end date is needed only while "until cancelled" is
        // unticked.
        val error = when {
            mSelectedBankPosition == -1 -> R.string.error_empty_bank
            binding.etFirstName.text.toString().isEmpty() -> R.string.txt_Pleaseenterfirstname
            binding.etAmount.text.toString().isEmpty() -> R.string.error_empty_amount
            mStartDate.isEmpty() -> R.string.start_date
            !binding.cbuntilCancel.isChecked && mEndDate.isEmpty() -> R.string.empty_end_date
            else -> 0
        }
        // 0 is never a valid resource id, so here it stands for "all fields valid".
        if (error != 0) {
            Toast.makeText(this, getString(error), Toast.LENGTH_SHORT).show()
            return
        }
        mandateSubmit()
    }

    private fun mandateSubmit() {
        val progressDialog = UtilityKotlin.setProgressDialog(this, "")
        progressDialog.show()
        // checkValidation has already ruled out -1, so this index points at the record behind the
        // chosen label.
        val bank = mJsonBankList[mSelectedBankPosition]
        // With "until cancelled" ticked, the end date sent is fixed at 2099-12-31 and any picked
        // end date is ignored. The Physical radio sends type "X", and anything else sends "N".
        val body = JSONObject()
            .put("bseid", mJSONObject.optString("bseid"))
            .put("bankHolderName", binding.etFirstName.text.toString())
            .put("accNo", bank.optString("accNo"))
            .put("accType", bank.optString("accType"))
            .put("ifscCode", bank.optString("ifsc"))
            .put("bankCode", bank.optString("bankCode"))
            .put("bankName", bank.optString("bankName"))
            .put("amount", binding.etAmount.text.toString())
            .put("startDate", mStartDate)
            .put("endDate", if (binding.cbuntilCancel.isChecked) "2099-12-31" else mEndDate)
            .put("mandateType", if (binding.rdPhysical.isChecked) "X" else "N")
            .put("selectedUser", Utils.getSelectedUserObject(mSession))
            .put("investorUid", Utils.getSelectedUid(mSession))
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.CREATE_MANDATES_BSE
        val request = object : JsonObjectRequest(Request.Method.POST, url, body, Response.Listener { response ->
            progressDialog.dismiss()
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_LONG).show()
            // The server's message is toasted whatever the status. Only status 0 closes the form,
            // so a refused mandate leaves the entries in place for correction.
            if (response.optInt("status") == 0) finish()
        }, Response.ErrorListener { error ->
            progressDialog.dismiss()
            showError(error)
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        requestQueue.add(request)
    }

    private fun showError(error: VolleyError) {
        // With a response body, the JSON "error" field is toasted; a body that does not parse
        // shows nothing, and a JSON body without "error" toasts empty text. A failure with no body
        // that is not a NoConnectionError, such as a timeout, shows nothing.
        val body = error.networkResponse?.data
        if (body != null) {
            runCatching { JSONObject(String(body)).optString("error") }.getOrNull()?.let {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            }
        } else if (error is NoConnectionError) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
        }
    }

    /** Start on or after today; end at least 180 days from today, as on the NSE form. */
    private fun datePicker(start: Boolean) {
        // Both pickers open on today's date.
        val c = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance({ _, year, month, day ->
            val two = DecimalFormat("00")
            // The picker's month is zero-based, hence the +1: month 2 and day 5 give an apiDate
            // ending "-03-05" and a shown date beginning "05-03-".
            val apiDate = year.toString() + "-" + two.format(month + 1L) + "-" + two.format(day.toLong())
            val shown = two.format(day.toLong()) + "-" + two.format(month + 1L) + "-" + year
            if (start) {
                mStartDate = apiDate
                binding.tvstartDate.text = shown
            } else {
                mEndDate = apiDate
                binding.tvEndDate.text = shown
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        val min = Calendar.getInstance()
        // The end date's minimum is counted from today, not from the chosen start date; the start
        // date's minimum is today.
        if (!start) min.add(Calendar.DAY_OF_YEAR, 180)
        dpd.minDate = min
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }
}
