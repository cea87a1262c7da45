/*
 * Shows a "Contact us" screen whose social-media rows and tabs depend on the app-info JSON held in
 * the session. onAttach registers the fragment with its host activity and gets the session.
 * onCreateView inflates the layout and sets up the toolbar. onViewCreated parses the JSON into
 * mAppJSONObject, shows the configured social rows, builds the Contact, FAQ and optional More
 * pager, then attaches click listeners. The JSON must be parsed before setUpSocialMediaLink and
 * updateViewPager read it, and tab titles can only be set after the TabLayout is linked to the
 * pager.
 */
package lorvabex.client.fragments.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentHelpHostBinding

import lorvabex.activity.WebViewActivity
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.client.adapter.FragViewPagerAdapter
import lorvabex.client.fragments.others.ToolbarFragment
import lorvabex.utils.AppSession

import org.json.JSONException
import org.json.JSONObject

class HelpHostFragment : Fragment() {

    /**
     * Set in onCreateView, so no member may touch it before the view is inflated.
     */
    private lateinit var binding: FragmentHelpHostBinding
    private var mBrokerActivity: BrokerActivity? = null
    private var mClientActivity: ClientActivity? = null
    private var mSession: AppSession? = null
    private var mPagerAdapter: FragViewPagerAdapter? = null
    private lateinit var mAppJSONObject: JSONObject
    private var fragToolBar: ToolbarFragment? = null
    /**
     * Each URL is lateinit and is set only together with making its row visible, so reading one
     * that was never set throws.
     */
    private lateinit var waUrl: String
    private lateinit var ytUrl: String
    private lateinit var fbUrl: String
    private lateinit var twUrl: String
    private lateinit var ldUrl: String
    private lateinit var instaUrl: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only ClientActivity and BrokerActivity hosts are registered and given a session. Under
        // any other host mSession stays null, and onViewCreated falls back to an empty JSON
        // object.
        if (context is ClientActivity) {
            mClientActivity = context
            context.setMainVisibility(this@HelpHostFragment, null)
            mSession = AppSession.getInstance(context)
        } else if (context is BrokerActivity) {
            mBrokerActivity = context
            context.setMainVisibility(this@HelpHostFragment, null)
            mSession = AppSession.getInstance(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_help_host, container, false
        )

        // The layout must contain frag_toolBar as a ToolbarFragment, or the !! below throws.
        fragToolBar = this.childFragmentManager
            .findFragmentById(R.id.frag_toolBar) as ToolbarFragment?
        fragToolBar!!.setUpToolBar(
            "Contact us",
            true, isProfile = false, search = false,
            isHomeSearch = false, isPrimaryToolBar = false, isNotification = false, filter = false
        )

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // TextUtils.isEmpty treats a null appInfo, including one from a null session, as empty. So
        // the try block runs only with a non-null session and non-empty text.
        if (!TextUtils.isEmpty(mSession?.appInfo)) {
            try {
                if (mSession != null) mAppJSONObject =
                    JSONObject(mSession!!.appInfo)
            } catch (e: JSONException) {
                // Malformed JSON becomes an empty object: every social row stays hidden and only
                // the Contact and FAQ tabs appear.
                e.printStackTrace()
                mAppJSONObject = JSONObject()
            }
        } else mAppJSONObject = JSONObject()

      // Both calls read mAppJSONObject, so they must follow the parsing above.
      setUpSocialMediaLink(mAppJSONObject)
      updateViewPager(view)

        setListener()
    }

    /**
     * optString returns "" for a missing key and "null" for a JSON null. Both count as absent, so
     * {"facebookLink": null} leaves the Facebook row hidden.
     */
    private fun setUpSocialMediaLink(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("facebookLink")) &&
            !mJsonViewData.optString("facebookLink").equals("null", true)
        ) {
            binding.llFb.visibility = View.VISIBLE
            fbUrl = mJsonViewData.optString("facebookLink")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("youtubeLink")) &&
            !mJsonViewData.optString("youtubeLink").equals("null", true)
        ) {
            binding.llYt.visibility = View.VISIBLE
            ytUrl = mJsonViewData.optString("youtubeLink")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("twitterLink")) &&
            !mJsonViewData.optString("twitterLink").equals("null", true)
        ) {
            binding.llTwitter.visibility = View.VISIBLE
            twUrl = mJsonViewData.optString("twitterLink")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("instagramLink")) &&
            !mJsonViewData.optString("instagramLink").equals("null", true)
        ) {
            binding.llInsta.visibility = View.VISIBLE
            instaUrl = mJsonViewData.optString("instagramLink")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("linkedinLink")) &&
            !mJsonViewData.optString("linkedinLink").equals("null", true)
        ) {
            binding.llLink.visibility = View.VISIBLE
            ldUrl = mJsonViewData.optString("linkedinLink")

        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("whatsappLink")) &&
            !mJsonViewData.optString("whatsappLink").equals("null", true)
        ) {
            binding.llWa.visibility = View.VISIBLE
            waUrl = mJsonViewData.optString("whatsappLink")
        }
    }

    private fun updateViewPager(view: View) {

        val mAllFragment: MutableList<Fragment> = ArrayList()
        val mContactFragment = ContactFragment()
        val mFaqFragment = FaqFragment()
        val mMoreFragment = MoreFragment()

        mAllFragment.add(mContactFragment)
        // Contact and FAQ are always pages 0 and 1. In the condition below, && binds tighter than
        // ||, so the More page is added when any one of the three links passes both checks.
        mAllFragment.add(mFaqFragment)

        // The "More" tab is shown only when at least one of its links is configured
        if ((!TextUtils.isEmpty(mAppJSONObject.optString("termsAndConditionsLink")) && !mAppJSONObject.optString(
                "termsAndConditionsLink"
            ).equals("null", ignoreCase = true) || !TextUtils.isEmpty(
                mAppJSONObject.optString("aboutUsURL")
            ) && !mAppJSONObject.optString("aboutUsURL").equals("null", ignoreCase = true) || !TextUtils.isEmpty(
                mAppJSONObject.optString("privacyPolicyURL")
            ) && !mAppJSONObject.optString("privacyPolicyURL").equals("null", ignoreCase = true))
        ) {
            mAllFragment.add(mMoreFragment)
        }

        // Pages are children of this fragment, so they use childFragmentManager.
        mPagerAdapter = FragViewPagerAdapter(
            childFragmentManager,
            mAllFragment
        )

        binding.vPager.adapter = mPagerAdapter
        val tabLayout = binding.tabLayout
        // setupWithViewPager creates one tab per adapter page, which setTabTitles then labels.
        tabLayout.setupWithViewPager(binding.vPager)

        setTabTitles(view)
    }

    private fun setListener() {
        // Each row opens WebViewActivity with a fixed title and the URL stored for that row. The
        // row is made visible only when its URL has been stored.
        binding.llWa.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "WhatsApp")
            intent.putExtra("url", waUrl)
            startActivity(intent)
        }

        binding.llYt.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Youtube")
            intent.putExtra("url", ytUrl)
            startActivity(intent)
        }

        binding.llFb.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Facebook")
            intent.putExtra("url", fbUrl)
            startActivity(intent)
        }

        binding.llTwitter.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Twitter")
            intent.putExtra("url", twUrl)
            startActivity(intent)
        }

        binding.llLink.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "LinkedIn")
            intent.putExtra("url", ldUrl)
            startActivity(intent)
        }

        binding.llInsta.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "Instagram")
            intent.putExtra("url", instaUrl)
            startActivity(intent)
        }
    }

    private fun setTabTitles(view: View) {

        var mPos: Int = 0

        // mPos is post-incremented, so titles go to tabs 0, 1 and, when present, 2. For example,
        // with only aboutUsURL set: 0 is Contact us, 1 is FAQ, 2 is More.
        binding.tabLayout.getTabAt(mPos++)!!.text = "Contact us"

        binding.tabLayout.getTabAt(mPos++)!!.text = "FAQ"

        // This condition must stay identical to the one in updateViewPager. If it were true here
        // but false there, getTabAt(2) would return null and the !! would throw.
        if ((!TextUtils.isEmpty(mAppJSONObject.optString("termsAndConditionsLink")) && !mAppJSONObject.optString(
                "termsAndConditionsLink"
            ).equals("null", ignoreCase = true) || !TextUtils.isEmpty(
                mAppJSONObject.optString("aboutUsURL")
            ) && !mAppJSONObject.optString("aboutUsURL").equals("null", ignoreCase = true) || !TextUtils.isEmpty(
                mAppJSONObject.optString("privacyPolicyURL")
            ) && !mAppJSONObject.optString("privacyPolicyURL").equals("null", ignoreCase = true))
        ) {
            binding.tabLayout.getTabAt(mPos++)!!.text = "More"
        }

    }
}
