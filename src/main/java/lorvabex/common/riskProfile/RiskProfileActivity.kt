/*
 * Shows the client's current risk profile and how long it stays valid, and lets them take the risk
 * questionnaire again. onCreate first reads the riskProfile and validUpto extras, then fills the
 * views from them, then wires the buttons. The UI step relies on initializer having run first. The
 * profile string picks the label, the colour band and the icon shown for the result.
 */
package lorvabex.common.riskProfile

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityRiskProfileBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession

class RiskProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRiskProfileBinding
    private lateinit var mSession: AppSession
    /**
     * Holds the profile text as sent by the caller; setUpRiskProfileUi recognises only five exact
     * lowercase values.
     */
    private var mRiskProfile = ""
    private var mRiskProfileValitUpto = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_risk_profile)
        initializer()
        setUpRiskProfileUi()
        setListeners()
    }

    private fun setListeners() {
        binding.ivBackRisk.setOnClickListener { onBackPressed() }
        binding.btnAssesAgain.setOnClickListener {
            val intent =
                Intent(this, RiskProfileQuestionnaireClientActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen, so going back from the questionnaire does not return
            // to the old result.
            finish()
        }
    }

    private fun initializer() {
        mSession = AppSession.getInstance(this)

        val intent = intent
        mRiskProfile = if (intent != null && intent.hasExtra("riskProfile")) {
            // toString turns an extra that is present but null into the text "null" rather than an
            // empty string; a null validUpto would therefore show as "Risk Profile Valid upto
            // null".
            intent.getStringExtra("riskProfile").toString()
        } else {
            ""
        }

        mRiskProfileValitUpto = if (intent != null && intent.hasExtra("validUpto")) {
            intent.getStringExtra("validUpto").toString()
        } else {
            ""
        }
    }

    private fun setUpRiskProfileUi() {
        // A logged-in broker is viewing a client, so the name comes from the client JSON held on
        // AppApplication; any other session shows its own person name.
        val personName = if (mSession.hasLoging && mSession.loginType == "broker") AppApplication.mJsonObjectClient.optString("name") else mSession.personName
        binding.tvClientName.text = personName
        binding.tvValidUpto.text = "Risk Profile Valid upto $mRiskProfileValitUpto"
        // Matching is exact and case-sensitive, so "Moderate" or an empty value matches no branch,
        // and the label, band colour and icon keep their layout defaults.
        when (mRiskProfile) {
            "moderately conservative" -> {
                // Each branch sets the same three views: the label in textView72, the colour band
                // in view7 and the icon in imageView38.
                binding.textView72.text = getString(R.string.risk_profile_mod_conservative)
                binding.view7.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.riskColorModeratelyConservative
                    )
                )
                binding.imageView38.setImageResource(R.drawable.ic_moderately_low)
            }

            "moderate" -> {
                binding.textView72.text = getString(R.string.risk_profile_moderate)
                binding.view7.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.riskColorModerate
                    )
                )
                binding.imageView38.setImageResource(R.drawable.ic_moderate)
            }

            "moderately aggressive" -> {
                binding.textView72.text = getString(R.string.risk_profile_mod_agressive)
                binding.view7.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.riskColorModeratelyAggressive
                    )
                )
                binding.imageView38.setImageResource(R.drawable.ic_moderately_high)
            }

            "aggressive" -> {
                binding.textView72.text = getString(R.string.risk_profile_agressive)
                binding.view7.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.riskColorAggressive
                    )
                )
                binding.imageView38.setImageResource(R.drawable.ic_aggressive)
            }

            "conservative" -> {
                binding.textView72.text = getString(R.string.risk_profile_conservative)
                binding.view7.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.riskColorConservative
                    )
                )
                binding.imageView38.setImageResource(R.drawable.ic_conservative)
            }
        }
    }
}
