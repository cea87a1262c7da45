/*
 * Prefills the bank form from the "result" argument, checks it on Next, and passes a single bank
 * to BrokerBseOnBoardingActivity as step 4. The account holder starts as the investor's name. The
 * joint holders' names are copied from result without being shown or edited. The UCC id comes from
 * the iinid argument when present, and otherwise from result.
 */
package lorvabex.broker.bseOnboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep4BankBrokerBseBinding
import org.json.JSONObject

/**
 * Step 4 of the broker's BSE onboarding: the investor's bank account. Next hands it, as "bank1",
 * to the host's callCreateUccStepFourApi; Previous goes back to the nominees.
 */
class Step4BankDetailBrokerBse : Fragment() {

    private lateinit var binding: FragStep4BankBrokerBseBinding
    private var mActivity: BrokerBseOnBoardingActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BrokerBseOnBoardingActivity) mActivity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_step4_bank_broker_bse, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty object, so every field starts empty.
        val result = JSONObject(arguments?.getString("result") ?: "{}")
        binding.etIfsc.setText(result.optString("ifscCode1"))
        binding.etAccNo.setText(result.optString("accountNo1"))
        binding.etBankName.setText(result.optString("bankName1"))
        binding.etBranch.setText(result.optString("branchName1"))
        binding.etBankAddress.setText(result.optString("bankAddr1"))
        binding.etHolderName.setText(result.optString("investorName"))
        binding.btnPrevBank.setOnClickListener { mActivity?.onBackPressed() }
        binding.btnNextBank.setOnClickListener { onNext(result) }
    }

    private fun onNext(result: JSONObject) {
        val ifsc = binding.etIfsc.text.toString().trim().uppercase()
        val error = when {
            // The IFSC is upper-cased first, then must be four letters, a 0, and six letters or
            // digits, so abcd0123456 passes as ABCD0123456. Checks stop at the first failure, and
            // only that message shows.
            !Regex("[A-Z]{4}0[A-Z0-9]{6}").matches(ifsc) -> getString(R.string.personal_details_error_empty_ifsc)
            binding.etAccNo.text.isBlank() -> getString(R.string.error_empty_acc_no)
            binding.etBankName.text.isBlank() -> getString(R.string.error_empty_bank)
            binding.etBranch.text.isBlank() -> getString(R.string.error_empty_branch_name)
            binding.etBankAddress.text.isBlank() -> getString(R.string.bank_address_error)
            binding.etHolderName.text.isBlank() -> getString(R.string.person_details_error_name)
            else -> null
        }
        // Null text clears the message, and the view is hidden when every check passes.
        binding.tvErrorBank.text = error
        binding.tvErrorBank.visibility = if (error == null) View.GONE else View.VISIBLE
        if (error != null) return
        val bank = JSONObject()
        bank.put("ifscCode", ifsc)
        bank.put("accountNo", binding.etAccNo.text.toString().trim())
        bank.put("bankName", binding.etBankName.text.toString().trim())
        bank.put("branchName", binding.etBranch.text.toString().trim())
        bank.put("bankAddr", binding.etBankAddress.text.toString().trim())
        bank.put("bankHolderName", binding.etHolderName.text.toString().trim())
        // The joint holder names come straight from result, and absent keys give empty strings.
        bank.put("bankHolderName1", result.optString("JH1Name"))
        bank.put("bankHolderName2", result.optString("JH2Name"))
        val uccId = arguments?.getString("iinid") ?: result.optString("uccid")
        // The bank is nested under "bank1" and sent with step number 4 and the tax status from
        // result.
        mActivity?.callCreateUccStepFourApi(4, result.optString("taxStatusCode"), uccId, JSONObject().put("bank1", bank))
    }
}
