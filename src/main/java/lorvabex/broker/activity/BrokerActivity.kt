/*
 * Builds the home drawer for the broker, or for a guest, from the session's login state, and keeps
 * the calculator an incoming intent asked for. menuRows returns rows in a fixed order: help first,
 * then the rows that need a login, then calculators, market update and the three scheme screens,
 * then fund picks for a logged-in user or login for a guest. Each row's action does one of three
 * things: it opens a fragment in the home, starts another activity, or builds the broker's signup
 * link and hands it to ShareDeepLinkActivity.
 */
package lorvabex.broker.activity

import android.content.Intent
import android.os.Bundle

import com.quavinex.investpartners.R

import lorvabex.activity.HomeActivity
import lorvabex.activity.ShareDeepLinkActivity
import lorvabex.broker.nseOnborading.BrokerNseOnboardProfileListActivity
import lorvabex.broker.bseOnboarding.BrokerBse_ProfileBrokerActivity
import lorvabex.client.fragments.help.HelpHostFragment
import lorvabex.common.calculator.CalculatorsActivity
import lorvabex.common.onboarding.marketupdate.MarketUpdateActivity
import lorvabex.common.nfo.NfoActivity
import lorvabex.common.topscheme.SearchSchemeActivity
import lorvabex.common.topscheme.TopSchemeActivity
import lorvabex.common.topscheme.FundPicksActivity

/** The broker's home, and the guest's before anyone has logged in. */
class BrokerActivity : HomeActivity() {

    // The calculator CalculatorsActivity asked for, and where it came from. This build holds
    // no calculator screens, so the home opens as it is.
    var mCalculator = 0
    var mCameFrom: String? = null

    /**
     * Both extras are read before super.onCreate, so they are already set while HomeActivity's
     * creation runs. A missing "calculator" extra gives 0, and a missing "cameFrom" gives null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mCalculator = intent.getIntExtra("calculator", 0)
        mCameFrom = intent.getStringExtra("cameFrom")
        super.onCreate(savedInstanceState)
    }

    /**
     * Rows come back in the order they are added. A logged-in broker gets ten: help, share link,
     * NSE, BSE, calculators, market update, top schemes, search schemes, NFO and fund picks.
     * Another logged-in user gets eight, without NSE and BSE. A guest gets seven: help,
     * calculators, market update, the three scheme rows and login.
     */
    override fun menuRows(): List<MenuRow> {
        val rows = ArrayList<MenuRow>()
        rows.add(MenuRow(getString(R.string.menu_help), R.drawable.ic_menu_help) { openFragment(HelpHostFragment()) })
        if (mSession.hasLoging) {
            rows.add(MenuRow(getString(R.string.menu_share_link), R.drawable.ic_menu_share) { shareOnboardingLink() })
        }
        // NSE and BSE onboarding are offered only when a session is logged in with a loginType of
        // exactly "broker". Both screens get the extra route "mp".
        if (mSession.hasLoging && mSession.loginType == "broker") {
            rows.add(MenuRow(getString(R.string.menu_nse_onboarding), R.drawable.ic_form_submit) {
                startActivity(Intent(this, BrokerNseOnboardProfileListActivity::class.java).putExtra("route", "mp"))
            })
            rows.add(MenuRow(getString(R.string.menu_bse_onboarding), R.drawable.ic_form_submit) {
                startActivity(Intent(this, BrokerBse_ProfileBrokerActivity::class.java).putExtra("route", "mp"))
            })
        }
        rows.add(MenuRow(getString(R.string.menu_calculators), R.drawable.ic_menu_calculator) {
            startActivity(Intent(this, CalculatorsActivity::class.java))
        })
        rows.add(MenuRow(getString(R.string.menu_market_update), R.drawable.ic_menu_market_update) {
            startActivity(Intent(this, MarketUpdateActivity::class.java))
        })
        rows.addAll(listOf(
            MenuRow(getString(R.string.menu_top_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, TopSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_search_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, SearchSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_nfo), R.drawable.ic_menu_schemes) { startActivity(Intent(this, NfoActivity::class.java)) }))
        if (mSession.hasLoging) {
            rows.add(MenuRow(getString(R.string.menu_fund_picks), R.drawable.ic_fund_pick) {
                startActivity(Intent(this, FundPicksActivity::class.java).putExtra("fundPick", "yes"))
            })
        }
        // This is the opposite test of the fund picks row, so each menu has exactly one of fund
        // picks and login.
        if (!mSession.hasLoging) {
            rows.add(MenuRow(getString(R.string.menu_login), R.drawable.ic_menu_login) { openLogin() })
        }
        return rows
    }

    /** The link a new investor signs up with, under this broker. */
    private fun shareOnboardingLink() {
        val intent = Intent(this, ShareDeepLinkActivity::class.java)
        intent.putExtra("url", "https://" + mSession.userBrokerDomain + "/signup?referUid=" + mSession.uid +
                "&referLevelNo=" + mSession.levelNo)
        startActivity(intent)
    }
}
