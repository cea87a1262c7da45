package lorvabex.client.activity

import com.quavinex.investpartners.R

import lorvabex.activity.HomeActivity
import lorvabex.client.fragments.help.HelpHostFragment

/** The investor's home. */
class ClientActivity : HomeActivity() {

    override fun menuRows(): List<MenuRow> =
        listOf(MenuRow(getString(R.string.menu_help), R.drawable.ic_menu_help) { openFragment(HelpHostFragment()) })
}
