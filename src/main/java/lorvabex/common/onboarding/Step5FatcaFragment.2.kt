package lorvabex.common.onboarding

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import org.json.JSONArray
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {

    private lateinit var binding: FragmentFatcaBinding

    private var mContext: Context? = null

    private lateinit var occupationCode: Array<String>
    /**
     * These defaults are what gets sent when the matching selection is never changed.
     */
    private var mSelectedInComeSlab = "31"
    private var addressTypeCode = "1"
    private var mPep = "N"
    private var mTaxReg = "N"
    private var birthCountrySpinnerCode = ""
    private var mOccupationSelectedCode = "01"
    private var mWealthSelectedCode = "01"
    private val `object` = JSONObject()
    private val itemsMFU =
        listOf(
            "Private Sector Service",
            "Public Sector",
            "Business",
            "Professional",
            "Agriculturist",
            "Retired",
            "Housewife",
            "Student",
            "Forex Dealer",
            "Government Service",
            "Doctor",
            "Service",
            "Others"
        )

    /**
     * binding must be initialised before this runs.
     */
    private fun setOccupationListMFU() {
        // With no context the adapter stays null and the spinner shows no items.
        val adapter =
            mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, itemsMFU) }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = adapter
        binding.etOccupationSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    val selectedItemPosition = binding.etOccupationSpinner.selectedItemPosition
                    // occupationCode is indexed by the same position as itemsMFU, so it must hold
                    // at least 13 codes and be assigned before the first selection fires, or this
                    // line throws.
                    mOccupationSelectedCode = occupationCode[selectedItemPosition]
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Builds one FATCA record from the fragment's current selections; each call returns a new
     * object, so later selection changes do not alter records already built.
     */
    private fun createFatcaJson(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        // Citizenship and nationality both reuse the birth country code, which is empty until a
        // country code is set.
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        // "Y" in either case adds taxRecords; any other value sends only the flag and leaves
        // fatcaJsonArray out.
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

    /**
     * Same keys and tax-residence rule as createFatcaJson.
     */
    private fun createFatcaJson1(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

    /**
     * Same keys and tax-residence rule as createFatcaJson.
     */
    private fun createFatcaJson2(
        fatcaJsonArray: JSONArray,
        name: String,
        pan: String,
        cityOfBirth: String

    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        if (mTaxReg.equals("Y", true)) {
            `object`.put("taxResidenceFlag", mTaxReg)
            `object`.put("taxRecords", fatcaJsonArray)
        } else {
            `object`.put("taxResidenceFlag", mTaxReg)
        }
        return `object`
    }

}
