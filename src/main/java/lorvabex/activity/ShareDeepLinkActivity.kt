/*
 * Shows a link passed in the launching intent's url extra and lets the user send it through any
 * app that accepts plain text. It also puts the company name from the stored session into a
 * caption. onCreate does all the wiring: it binds the layout, reads the link once into mLink, and
 * the share button reads that field when tapped.
 */
package lorvabex.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityShareDeepLinkBinding
import lorvabex.utils.AppSession

class ShareDeepLinkActivity : AppCompatActivity() {

    private lateinit var binding: ActivityShareDeepLinkBinding
    private lateinit var mSession: AppSession
    /**
     * Stays empty when no url extra is given, so the field then shows nothing and the shared text
     * ends after the prompt.
     */
    private var mLink: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_share_deep_link)

        mSession = AppSession.getInstance(this)

        val intent = intent
        // A url extra that is present must hold a non-null string, because the !! throws
        // otherwise.
        mLink = if (intent != null && intent.hasExtra("url")) {
            intent.getStringExtra("url")!!
        } else {
            ""
        }

        binding.customEditText.setText(mLink)

        binding.textView76.setOnClickListener {
            // trimIndent drops the leading and trailing blank lines and the indent, so a link abc
            // yields the prompt line, a blank line, then abc.
            val shareBody = """
                To invest quickly, please onboard now: 
                
                $mLink
                """.trimIndent()

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT, getString(com.wang.avi.R.string.app_name)
            )
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // createChooser makes the user pick a target app on every tap, under the
            // txt_share_using title.
            startActivity(
                Intent.createChooser(
                    shareIntent, getString(R.string.txt_share_using)
                )
            )
        }

        binding.textView75.text =
            "Share this link so that\nyour peers can access the services\nof " + mSession.companyName
        binding.imageView43.setOnClickListener {
            onBackPressed()
        }
    }
}
