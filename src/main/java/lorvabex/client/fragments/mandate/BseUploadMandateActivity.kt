package lorvabex.client.fragments.mandate

import com.quavinex.investpartners.R
import lorvabex.utils.Config

/** Uploads the signed physical form of a BSE mandate (see NseUploadMandateActivity). */
class BseUploadMandateActivity : NseUploadMandateActivity() {

    override val layoutId = R.layout.upload_mandate_bse_activity
    override val uploadPath = Config.UPLOAD_MANDATE_BSE

    override fun mandateParams(): Map<String, String> =
        mapOf("bseid" to mRow.optString("bseid"), "id" to mRow.optString("id"))
}
