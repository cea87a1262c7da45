package lorvabex.common.allprofiles

import lorvabex.common.alltransactions.NseTransactionActivity
import lorvabex.utils.Config
import org.json.JSONObject

/** The investor's NSE profiles (IINs); the chosen one opens the NSE purchase form. */
class NseProfileActivity : ProfileListActivity() {
    override val lookupPath = Config.GET_IIN_BY_APP_ID_API
    override val idKey = "iin"

    override fun onProfileChosen(profile: JSONObject) = handOn(NseTransactionActivity::class.java, profile)
}
