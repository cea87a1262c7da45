package lorvabex.common.onboarding

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils
import java.nio.charset.Charset
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {

    private var mIndiaValue: String? = null
    private lateinit var mCountryCode: Array<String>
    private var birthCountrySpinnerCode: String = ""
    private var mFatcaTemJson: JSONObject? = null
    var mSession: AppSession? = null

    private lateinit var binding: FragmentFatcaBinding
    private var mActivity: OnBoardingActivity? = null
    private var mDomainName = ""
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""
    private val `object` = JSONObject()



    private fun onCountryMasterError(error: VolleyError) {
        // Restores the controls that stay disabled while the country list loads, whether the
        // request succeeds or fails.
        binding.pbCob.visibility = View.GONE
        binding.etCountryBirthSpinner.isEnabled = true
        binding.btnNextFatca.isEnabled = true
        binding.btnPrevFatca.isEnabled = true
        try {
            // A response body is wrapped in a VolleyError so that its message is the raw body
            // text, which is shown as is.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val json = String(error.networkResponse.data, Charset.forName("UTF-8"))
                val errors = VolleyError(json)
                Toast.makeText(mActivity, errors.message.toString(), Toast.LENGTH_LONG).show()
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity, resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun callMfuTempDataApi(mCanId: String){
        binding.cvShimmer.visibility = View.VISIBLE
        binding.shimmerViewFatca.startShimmerAnimation()
        val mobtempUrl =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_TEMP_DATA + "?canid=" + mCanId + "&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )

        val listener: Response.Listener<String> = Response.Listener { response ->
            onMfuTempDataResponse(response)
        }
        val errorListener = Response.ErrorListener { error ->
            onMfuTempDataError(
                error
            )
        }
        val stringRequest = object : StringRequest(Method.GET, mobtempUrl, listener, errorListener) {}
        stringRequest.apply {
            retryPolicy = object: RetryPolicy{
                override fun retry(error: VolleyError) {
                    // A 401 during a retry means the session has expired, so the app-wide "login
                    // again" dialog is shown.
                    if (error.networkResponse.statusCode == 401) {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            activity, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    // Volley reads this as milliseconds, so each attempt may take up to 50
                    // seconds.
                    return 50000
                }
            }
            // Nothing is sent once the fragment has no OnBoardingActivity attached.
            mActivity?.let { Volley.newRequestQueue(it).add(this) }
        }
    }

    private fun onMfuTempDataResponse(response: String) {
        if (binding.shimmerViewFatca != null) {
            binding.shimmerViewFatca.stopShimmerAnimation()
        }
        binding.cvShimmer.visibility = View.GONE
        try {
            val jsonObject = JSONObject(response)
            // Status 0 is success and carries the holder data under "result"; any other status
            // shows the server's "message".
            when (jsonObject.optInt("status")) {
                0 -> {
                    // The holder fields are kept so later steps can use the PANs and names without
                    // another request.
                    mFatcaTemJson = jsonObject.optJSONObject("result")
                    mPanJh1 = mFatcaTemJson?.optString("firstHolderPAN").toString()
                    mPanJh2 = mFatcaTemJson?.optString("JH1PANNo").toString()
                    mPanJh3 = mFatcaTemJson?.optString("JH2PANNo").toString()
                    mNameJh1 = mFatcaTemJson?.optString("investorName").toString()
                    mNameJh2 = mFatcaTemJson?.optString("JH1Name").toString()
                    mNameJh3 = mFatcaTemJson?.optString("JH2Name").toString()
                    binding.containerFacta1.tvFatcaHolderName1.text = mFatcaTemJson?.optString("investorName").toString()
                    binding.containerFacta1.tvPanHolders1.text = mFatcaTemJson?.optString("firstHolderPAN").toString()

                    binding.containerFacta2.tvFatcaHolderName2.text = mFatcaTemJson?.optString("JH1Name").toString()
                    binding.containerFacta2.tvPanHolders2.text = mFatcaTemJson?.optString("JH1PANNo").toString()

                    binding.containerFacta3.tvFatcaHolderName3.text = mFatcaTemJson?.optString("JH2Name").toString()
                    binding.containerFacta3.tvPanHolders3.text = mFatcaTemJson?.optString("JH2PANNo").toString()

                    // optString gives "" for a missing key, and the Kotlin toString() of a null
                    // receiver gives "null", so both count as "no second holder".
                    val isGreaterThanZero = mPanJh2.length > 0
                    val isUnequalToNull = mPanJh2 != "null"
                    // With a second holder, the user must go through the joint-holder FATCA step
                    // ("add" button) instead of moving straight on.
                    if (isGreaterThanZero && isUnequalToNull) {
                        binding.btnAddJh1Fatca.visibility = View.VISIBLE
                        binding.btnNextFatca.visibility = View.GONE
                    }
                }
                else -> {
                    val errorMessage = jsonObject.optString("message")
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onMfuTempDataError(error: VolleyError){
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val json = String(error.networkResponse.data, Charset.forName("UTF-8"))
                val errors = VolleyError(json)
                Toast.makeText(mActivity, errors.message.toString(), Toast.LENGTH_LONG).show()
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity, resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setCountry(country_code: ArrayList<String>) {
        val adapter = ArrayAdapter(mActivity!!, R.layout.spinner_textview, country_code)
        adapter.setDropDownViewResource(R.layout.spinner_textview)
        binding.etCountryBirthSpinner.adapter = adapter
        binding.etCountryBirthSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    birthCountrySpinnerCode =
                        if (binding.etCountryBirthSpinner.selectedItem.toString()
                                .equals("India", true)
                        ) {
                            // India is matched by label, ignoring case, and takes mIndiaValue
                            // instead of an entry from mCountryCode.
                            mIndiaValue.toString()
                        } else {
                            // Spinner positions run one ahead of mCountryCode, so item p maps to
                            // mCountryCode[p - 1].
                            mCountryCode[position - 1].toString()
                        }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun enableUi() {
        binding.etAddressSpinner.isEnabled = true
        binding.etPlaceOfBirthSpinner.isEnabled = true
        binding.etCountryBirthSpinner.isEnabled = true

        binding.rbYes.isEnabled = true
        binding.rbNo.isEnabled = true

        binding.rbYesTax.isEnabled = true
        binding.rbNoTax.isEnabled = true

        binding.spIncomeSlab.isEnabled = true

        // The edit icon is hidden while the form is editable. disableUi does not show it again.
        binding.ivFatcaFormEdit.visibility = View.GONE
        // The tax group is switched along with its radio buttons so the whole group stays in one
        // state.
        binding.groupTax.isEnabled = true
    }

    private fun disableUi() {
        binding.etAddressSpinner.isEnabled = false
        binding.etPlaceOfBirthSpinner.isEnabled = false
        binding.etCountryBirthSpinner.isEnabled = false

        binding.rbYes.isEnabled = false
        binding.rbNo.isEnabled = false

        binding.rbYesTax.isEnabled = false
        binding.rbNoTax.isEnabled = false

        binding.spIncomeSlab.isEnabled = false

        binding.groupTax.isEnabled = false
    }

}
