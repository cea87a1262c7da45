package lorvabex.common.allprofiles

import lorvabex.common.alltransactions.MfuTransactionActivity
import lorvabex.utils.Config
import org.json.JSONObject

/** The investor's MFU profiles (CANs); the chosen one opens the MFU purchase form. */
class MfuProfileActivity : ProfileListActivity() {
    override val lookupPath = Config.MFU_GET_CAN_BY_APP_ID_API
    override val idKey = "can"

    override fun onProfileChosen(profile: JSONObject) = handOn(MfuTransactionActivity::class.java, profile)
}
