package lorvabex.common.allprofiles

import android.content.Intent
import lorvabex.activity.WebActivity
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONObject

/**
 * The investor's BSE profiles (UCCs). BSE orders are placed in the broker's BSE cart: the chosen
 * UCC's cart URL is fetched as BseOrderStatusActivity fetches it, with the chosen scheme (schid)
 * for the cart, and opened.
 */
class BseProfileActivity : ProfileListActivity() {
    override val lookupPath = Config.BSE_GET_UCC_BY_APP_ID_API
    override val idKey = "ucc"

    override fun onProfileChosen(profile: JSONObject) {
        val loader = JSONObject().put("componentName", "investOnlineBse")
        val schemeId = intent.getStringExtra("schemeId") ?: ""
        val base = "https://" + mSession.userBrokerDomain + mSession.hostingPath
        val url = if (mSession.loginType == "broker") {
            base + Config.OPEN_BSE_CART_URL_BROKER + "bseid=" + profile.optString("ucc") + "&schid=" + schemeId + "&componentForLoader=" + loader
        } else {
            base + Config.OPEN_BSE_CART_URL_CLIENT + "bseid=" + profile.optString("ucc") + "&schid=" + schemeId + "&componentForLoader=" + loader +
                    "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        }
        call(url) { body ->
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "BSE cart")
            intent.putExtra("url", JSONObject(body).optJSONObject("result")?.optString("cartUrl"))
            startActivity(intent)
        }
    }
}
