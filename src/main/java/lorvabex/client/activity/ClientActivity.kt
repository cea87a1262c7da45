package lorvabex.client.activity

import android.content.Intent
import android.view.View
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R

import lorvabex.activity.HomeActivity
import lorvabex.client.fragments.help.HelpHostFragment
import lorvabex.common.onboarding.IncompleteProfileActivity
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONObject

/** The investor's home. */
class ClientActivity : HomeActivity() {

    override fun menuRows(): List<MenuRow> {
        val rows = mutableListOf(MenuRow(getString(R.string.menu_help), R.drawable.ic_menu_help) { openFragment(HelpHostFragment()) })
        if (mSession.hasLoging) rows += MenuRow(getString(R.string.menu_profile), R.drawable.ic_investment_profile_generic) { openProfile() }
        return rows
    }

    /** The signed-in investor's profile on the app's exchange, with the steps it still lacks. */
    private fun openProfile() {
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_INVESTOR_PROFILE_API +
                "?exchange=" + Utils.getSelectedExchange(mSession) + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val request = object : StringRequest(Method.GET, url, { response ->
            val json = JSONObject(response)
            val profile = json.optJSONObject("result")
            if (json.optInt("status") == 0 && profile != null) {
                startActivity(Intent(this, IncompleteProfileActivity::class.java)
                    .putExtra("domain_name", mSession.userBrokerDomain).putExtra("result", profile.toString()))
            } else {
                UtilityKotlin.showSnack(this, json.optString("message"))
            }
        }, { UtilityKotlin.showSnack(this, getString(R.string.no_internet)) }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)
        }
        Volley.newRequestQueue(this).add(request)
    }
}
