/*
 * Collects and checks the first holder's details for the broker's BSE onboarding, prefilled from
 * the "result" argument, and passes them to BrokerBseOnBoardingActivity. The PAN check button
 * posts the PAN to the KYC service and stores the returned Kyc_Status in mKycStatus, which Next
 * later passes along. If no check has succeeded, that status is empty. Validation errors and KYC
 * messages share the single tvErrorPan view, so each new message replaces the earlier one. The
 * host activity and session are taken only when the fragment is attached to
 * BrokerBseOnBoardingActivity.
 */
package lorvabex.broker.bseOnboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep1PankycBrokerBseBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Step 1 of the broker's BSE onboarding: the investor's PAN (its KYC status is looked up as it is
 * entered), name, email, mobile, date of birth and tax status. Next hands them to the host's
 * callCreateUccStepOneApi with the KYC status.
 */
class Step1PanKycBrokerBse : Fragment() {

    private lateinit var binding: FragStep1PankycBrokerBseBinding
    private var mActivity: BrokerBseOnBoardingActivity? = null
    var mSession: AppSession? = null
    private var mKycStatus = ""
    /**
     * Created by the first KYC check and reused by later checks. onDestroy stops the queue and
     * clears the reference.
     */
    private var mRequestQueue: RequestQueue? = null

    override fun onDestroy() {
        mRequestQueue?.stop()
        mRequestQueue = null
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only this host is accepted. Under any other, mActivity and mSession stay null, so Next
        // does nothing and the KYC check cannot build its URL.
        if (context is BrokerBseOnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_step1_pankyc_broker_bse, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Spinner positions match TAX_STATUS_CODE by index: for example, position 2 (NRI) sends
        // "21". The tax status is not prefilled, so the spinner starts on Individual.
        binding.spTaxStatus.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, TAX_STATUS)
        // A missing argument is read as an empty object, and optString gives "" for absent keys,
        // so those fields start empty.
        val result = JSONObject(arguments?.getString("result") ?: "{}")
        binding.etPan.setText(result.optString("firstHolderPAN"))
        binding.etName.setText(result.optString("investorName"))
        binding.etEmail.setText(result.optString("email"))
        binding.etMobile.setText(result.optString("mobileNo"))
        binding.etDob.setText(result.optString("dob"))
        binding.btnCheckPan.setOnClickListener { checkPanKyc() }
        binding.btnNextPan.setOnClickListener { onNext() }
    }

    /** POST the PAN to the KYC check; status "0" is KYC verified and fills the name. */
    private fun checkPanKyc() {
        // Only a length under 10 is rejected here: a 9-character PAN shows the invalid message.
        // Anything of 10 or more characters is sent upper-cased, as typed.
        val pan = binding.etPan.text.toString().trim().uppercase()
        if (pan.length < 10) {
            binding.tvErrorPan.text = getString(R.string.person_details_error_pan_invalid)
            binding.tvErrorPan.visibility = View.VISIBLE
            return
        }
        binding.pbPan.visibility = View.VISIBLE
        // The PAN goes as a one-element array. selectedUser goes as its string form rather than as
        // a nested object.
        val input = JSONObject().put("panNo", JSONArray().put(pan))
            .put("selectedUser", Utils.getSelectedUserObject(mSession).toString())
        val url = "https://${mSession!!.userBrokerDomain}${mSession!!.hostingPath}${Config.POST_CHECK_PAN_KYC_API}"
        val request = JsonObjectRequest(url, input, Response.Listener { response ->
            binding.pbPan.visibility = View.GONE
            val data = response.optJSONObject("result")?.optJSONArray("data")
            // A reply counts only with status 0 and a non-empty data array, and only its first row
            // is read. Other replies and network errors just hide the progress bar, leaving
            // mKycStatus and the message as they were. AppName replaces the typed name only when
            // it is non-empty.
            if (response.optInt("status") == 0 && data != null && data.length() > 0) {
                val row = data.getJSONObject(0)
                mKycStatus = row.optString("Kyc_Status")
                if (row.optString("AppName").isNotEmpty()) binding.etName.setText(row.optString("AppName"))
                binding.tvErrorPan.text = if (mKycStatus == "0") "KYC Verified" else "KYC Not Verified"
                binding.tvErrorPan.visibility = View.VISIBLE
            }
        }, Response.ErrorListener { binding.pbPan.visibility = View.GONE })
        val queue = mRequestQueue ?: Volley.newRequestQueue(requireContext()).also { mRequestQueue = it }
        queue.add(request)
    }

    private fun onNext() {
        val pan = binding.etPan.text.toString().trim().uppercase()
        val name = binding.etName.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val mobile = binding.etMobile.text.toString().trim()
        val dob = binding.etDob.text.toString().trim()
        // Checks run in this order, and only the first failure is shown: an empty PAN with a bad
        // email reports the PAN. The mobile must be exactly 10 characters of any kind. The date is
        // only pattern-checked, as two digits, two digits and four digits joined by dashes, like
        // 05-11-1990.
        val error = when {
            pan.isEmpty() -> getString(R.string.person_details_error_pan)
            pan.length < 10 -> getString(R.string.person_details_error_pan_invalid)
            name.isEmpty() -> getString(R.string.person_details_error_name)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> getString(R.string.person_details_error_email_invalid)
            mobile.length != 10 -> getString(R.string.person_details_error_mobile_invalid)
            !Regex("\\d{2}-\\d{2}-\\d{4}").matches(dob) -> getString(R.string.personal_form_error_invalid_date)
            else -> null
        }
        // On success the view is hidden, which also hides any earlier KYC message.
        binding.tvErrorPan.visibility = if (TextUtils.isEmpty(error)) View.GONE else View.VISIBLE
        if (error != null) {
            binding.tvErrorPan.text = error
            return
        }
        val json = JSONObject()
        json.put("stepNo", 1)
        json.put("firstHolderPAN", pan)
        json.put("investorName", name)
        json.put("email", email)
        json.put("mobile", mobile)
        json.put("dob", dob)
        // selectedUser is sent here as an empty object, while the KYC request sends the session's
        // selected user.
        json.put("taxStatusCode", TAX_STATUS_CODE[binding.spTaxStatus.selectedItemPosition])
        json.put("componentForLoader", JSONObject().put("componentName", "investorRegistration"))
        json.put("selectedUser", JSONObject())
        mActivity?.callCreateUccStepOneApi(mKycStatus, json)
    }

    companion object {
        private val TAX_STATUS = arrayOf("Individual", "On behalf of minor", "NRI")
        private val TAX_STATUS_CODE = arrayOf("01", "02", "21")
    }
}
