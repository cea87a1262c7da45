/*
 * Builds the "More" menu from the session's appInfo. onCreateView inflates the layout through data
 * binding and keeps the binding, and onViewCreated passes each of the three rows its title and
 * link through setUpRow. setUpRow hides a row that has no usable link; otherwise it makes the row
 * open WebViewActivity with the title and URL as extras.
 */
package lorvabex.client.fragments.help

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentMoreBinding

import lorvabex.activity.WebViewActivity
import lorvabex.utils.AppSession

import org.json.JSONObject

/**
 * The "More" tab: terms and conditions, about us and privacy policy, each shown only when the
 * session's appInfo has its link, and opened in WebViewActivity with "title" and "url" extras.
 */
class MoreFragment : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so it must not be used before the view has
     * been created.
     */
    private lateinit var binding: FragmentMoreBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_more, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mAppJSONObject = AppSession.getInstance(requireContext()).appInfoJson

        setUpRow(
            binding.tvTermsConditions, getString(R.string.txt_terms_and_conditions),
            mAppJSONObject.optString("termsAndConditionsLink")
        )
        setUpRow(
            binding.tvAboutUs, getString(R.string.txt_about_us),
            mAppJSONObject.optString("aboutUsURL")
        )
        setUpRow(
            binding.tvPrivacyPolicy, getString(R.string.txt_privacy_policy),
            mAppJSONObject.optString("privacyPolicyURL")
        )
    }

    private fun setUpRow(row: TextView, title: String, url: String) {
        // An empty link or the text "null" (in any case), which optString gives for a JSON null,
        // leaves the row hidden with no click listener.
        if (TextUtils.isEmpty(url) || url.equals("null", true)) {
            row.visibility = View.GONE
            return
        }
        row.visibility = View.VISIBLE
        // The title and url are captured when the listener is set, so a later change to appInfo
        // does not reach the row until onViewCreated runs again.
        row.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }
}
