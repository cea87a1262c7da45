/*
 * Shows the names of up to three nominees from the profile passed as "resultBse", one name per
 * line. A missing extra reads as an empty profile.
 */
package lorvabex.client.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityNomineeAuthBseBinding
import lorvabex.utils.Utils
import org.json.JSONObject

/** Nominee authentication on BSE, in its plainest form: the nominees of the profile ("resultBse"). */
class NomineeAuthBseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityNomineeAuthBseBinding = DataBindingUtil.setContentView(this, R.layout.activity_nominee_auth_bse)
        binding.ivBackNomineeAuth.setOnClickListener { onBackPressed() }
        val profile = JSONObject(intent.getStringExtra("resultBse") ?: "{}")
        // nominee1Name to nominee3Name are read, empty values and the text "null" are dropped, and
        // the rest are capitalised; a profile with only nominee1Name shows one line.
        binding.tvNomineeNames.text = (1..3).map { profile.optString("nominee${it}Name") }
            .filter { it.isNotEmpty() && it != "null" }.joinToString("\n") { Utils.setFirstLetterCapital(it) }
    }
}
