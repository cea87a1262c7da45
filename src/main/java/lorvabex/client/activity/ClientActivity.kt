package lorvabex.client.activity

import android.content.Intent

import com.quavinex.investpartners.R

import lorvabex.activity.HomeActivity
import lorvabex.client.fragments.help.HelpHostFragment
import lorvabex.common.allorderstatus.MyOrdersActivity
import lorvabex.common.onboarding.marketupdate.MarketUpdateActivity
import lorvabex.common.riskProfile.RiskProfileQuestionnaireClientActivity
import lorvabex.common.nfo.NfoActivity
import lorvabex.common.topscheme.SearchSchemeActivity
import lorvabex.common.topscheme.TopSchemeActivity
import lorvabex.common.topscheme.FundPicksActivity

/** The investor's home. */
class ClientActivity : HomeActivity() {

    override fun menuRows(): List<MenuRow> =
        listOf(MenuRow(getString(R.string.menu_help), R.drawable.ic_menu_help) { openFragment(HelpHostFragment()) },
            MenuRow(getString(R.string.menu_watch_list), R.drawable.ic_menu_watch_list) { startActivity(Intent(this, WatchListActivity::class.java)) },
            MenuRow(getString(R.string.menu_risk_profile), R.drawable.ic_menu_risk_profile) { startActivity(Intent(this, RiskProfileQuestionnaireClientActivity::class.java)) },
            MenuRow(getString(R.string.menu_market_update), R.drawable.ic_menu_market_update) { startActivity(Intent(this, MarketUpdateActivity::class.java)) },
            MenuRow(getString(R.string.menu_top_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, TopSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_search_schemes), R.drawable.ic_menu_schemes) { startActivity(Intent(this, SearchSchemeActivity::class.java)) },
            MenuRow(getString(R.string.menu_nfo), R.drawable.ic_menu_schemes) { startActivity(Intent(this, NfoActivity::class.java)) },
            MenuRow(getString(R.string.menu_my_orders), R.drawable.ic_menu_watch_list) { startActivity(Intent(this, MyOrdersActivity::class.java)) },
            MenuRow(getString(R.string.menu_fund_picks), R.drawable.ic_fund_pick) {
                startActivity(Intent(this, FundPicksActivity::class.java).putExtra("fundPick", "yes"))
            })
}
