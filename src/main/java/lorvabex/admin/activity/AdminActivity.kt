package lorvabex.admin.activity

import lorvabex.activity.HomeActivity

/** The administrator's home: the drawer with the broker's contacts; no screen of this build is an admin's. */
class AdminActivity : HomeActivity() {

    override fun menuRows(): List<HomeActivity.MenuRow> = emptyList()
}
