/*
 * Shows a menu of calculators and sends each tap to one of two screens. Most entries open
 * BrokerActivity with an integer under "calculator" and the marker "calculator" under "cameFrom".
 * Four entries instead open WebActivity with a title and a fixed page address. setListeners has to
 * run after onCreate builds the binding, because every listener is attached to a view reached
 * through that binding.
 */
package lorvabex.common.calculator

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityCalculatorsBinding
import lorvabex.activity.WebActivity
import lorvabex.broker.activity.BrokerActivity

/**
 * Keeps no state besides the view binding, and all of its behaviour is in the click listeners.
 */
class CalculatorsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCalculatorsBinding


    /**
     * The layout is inflated through data binding before the listeners are wired, because
     * setListeners reads its views from the lateinit binding and would throw if the binding were
     * still uninitialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_calculators)
        setListeners()
    }

    private fun setListeners() {
        // The close icon and the floating button run the same back-then-finish sequence, so either
        // one leaves this screen.
        binding.contentCalculator.ivCloseCalc.setOnClickListener {
            onBackPressed()
            finish()
        }
        binding.contentCalculator.fabCloseCalc.setOnClickListener {
            onBackPressed()
            finish()
        }
        // All the BrokerActivity listeners below share this one Intent. Each tap overwrites the
        // "calculator" and "cameFrom" extras before starting it, so only the latest values are
        // sent: tapping costCal after sipCal sends 5, not 3.
        val intent = Intent(this, BrokerActivity::class.java)
        binding.contentCalculator.lumpsumCal.setOnClickListener {
            intent.putExtra("calculator", 10)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.sipCal.setOnClickListener {
            intent.putExtra("calculator", 3)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.costCal.setOnClickListener {
            intent.putExtra("calculator", 5)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.educationCal.setOnClickListener {
            intent.putExtra("calculator", 7)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.marriageCal.setOnClickListener {
            intent.putExtra("calculator", 8)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.retirementCal.setOnClickListener {
            intent.putExtra("calculator", 6)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.sipTenure.setOnClickListener {
            // This declares its own local Intent, which shadows the shared one, so the title and
            // address extras never reach the BrokerActivity intent.
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "SIP Tenure")
            intent.putExtra(
                "url",
                "https://m.fundplanner.example/parameter/calculator/par_siptenure_calculatorM.jsp?bid=10003"
            )
            startActivity(intent)
        }
        binding.contentCalculator.tvEmiCal.setOnClickListener {
            intent.putExtra("calculator", 4)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        // This sends the same code 3 as sipCal, so BrokerActivity cannot tell these two entries
        // apart by this extra.
        binding.contentCalculator.tvExtra.setOnClickListener {
            intent.putExtra("calculator", 3)
            intent.putExtra("cameFrom", "calculator")
            startActivity(intent)
        }
        binding.contentCalculator.tvSipPlanner.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "SIP Planner")
            intent.putExtra(
                "url",
                "https://m.fundplanner.example/parameter/calculator/par_sipcalculatorM.jsp?bid=10003"
            )
            startActivity(intent)
        }
        binding.contentCalculator.tvStpPlanner.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "STP Planner")
            intent.putExtra(
                "url",
                "https://m.fundplanner.example/parameter/calculator/par_stpcalculatorM.jsp?bid=10003"
            )
            startActivity(intent)
        }
        binding.contentCalculator.tvSwpPlanner.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "SWP Planner")
            intent.putExtra(
                "url",
                "https://m.fundplanner.example/parameter/calculator/par_swpcalculatorM.jsp?bid=10003"
            )
            startActivity(intent)
        }
    }
}
