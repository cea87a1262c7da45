/*
 * Builds the investor's home-screen menu and opens the signed-in investor's profile. menuRows
 * always starts with Help, adds Profile only for a logged-in session, then appends the fixed rows
 * for the watch list, risk profile, schemes, orders and fund picks. The Profile row runs
 * openProfile, which fetches the profile over a lazily created Volley queue and passes it to
 * IncompleteProfileActivity. onDestroy stops that queue.
 */
package lorvabex.client.activity

import android.content.Intent
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R

import lorvabex.activity.HomeActivity
import lorvabex.client.fragments.help.HelpHostFragment
import lorvabex.common.allorderstatus.MyOrdersActivity
import lorvabex.common.onboarding.IncompleteProfileActivity
import lorvabex.common.onboarding.marketupdate.MarketUpdateActivity
import lorvabex.common.riskProfile.RiskProfileQuestionnaireClientActivity
import lorvabex.common.nfo.NfoActivity
import lorvabex.common.topscheme.SearchSchemeActivity
import lorvabex.common.topscheme.TopSchemeActivity
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONObject
import lorvabex.common.topscheme.FundPicksActivity

/** The investor's home. */
class ClientActivity : HomeActivity() {

    /**
     * Created on the first profile request and reused by later ones.
     */
    private var requestQueue: RequestQueue? = null

    override fun menuRows(): List<MenuRow> {
        val rows = mutableListOf(MenuRow(getString(R.string.menu_help), R.drawable.ic_menu_help) { openFragment(HelpHostFragment()) })
        // Profile sits second, and only when the session is logged in.
        if (mSession.hasLoging) rows += MenuRow(getString(R.string.menu_profile), R.drawable.ic_investment_profile_generic) { openProfile() }
        return rows + listOf(MenuRow(getString(R.string.menu_watch_list), R.drawable.ic_menu_watch_list) { startActivity(Intent(this, WatchListActivity::class.java)) },
            MenuRow(getString(R.string.menu_risk_profile), R.drawable.ic_menu_risk_profile) { startActivity(Intent(this, RiskProfileQuestionnaireClientActivity::class.java)) },
            MenuRow(getString(R.string.menu_market_update), R.drawable.ic_menu_market_update) { startActivity(Intent(this, MarketUpdateActivity::class.java)) },
            MenuRow(getString(R.string.menu_top_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, TopSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_search_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, SearchSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_nfo), R.drawable.ic_menu_schemes) { startActivity(Intent(this, NfoActivity::class.java)) },
            MenuRow(getString(R.string.menu_my_orders), R.drawable.ic_menu_watch_list) { startActivity(Intent(this, MyOrdersActivity::class.java)) },
            MenuRow(getString(R.string.menu_fund_picks), R.drawable.ic_fund_pick) {
                // FundPicksActivity is opened with the extra fundPick set to "yes".
                startActivity(Intent(this, FundPicksActivity::class.java).putExtra("fundPick", "yes"))
            })
    }

    /** The signed-in investor's profile on the app's exchange, with the steps it still lacks. */
    private fun openProfile() {
        // The exchange and the selected user's object are added to the query string as text.
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_INVESTOR_PROFILE_API +
                "?exchange=" + Utils.getSelectedExchange(mSession) + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = object : StringRequest(Method.GET, url, { response ->
            val json = JSONObject(response)
            val profile = json.optJSONObject("result")
            // Only status 0 together with a result object opens the profile; otherwise the
            // server's message is shown.
            if (json.optInt("status") == 0 && profile != null) {
                startActivity(Intent(this, IncompleteProfileActivity::class.java)
                    .putExtra("domain_name", mSession.userBrokerDomain).putExtra("result", profile.toString()))
            } else {
                UtilityKotlin.showSnack(this, json.optString("message"))
            }
        }, { UtilityKotlin.showSnack(this, getString(R.string.no_internet)) }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        // The queue is created only when the field is null and is kept for later requests.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        queue.add(request)
    }

    /**
     * Stops the shared queue and clears the field when the activity goes away.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }
}
