/*
 * Lets the user choose between drawing a signature on screen and uploading one, then opens
 * SignatureUploadActivity with the onboarding extras this screen received. onCreate copies the
 * intent extras into fields and a Bundle before the listeners are built, because the launch Intent
 * copies that Bundle at build time. When opened from the broker BSE document upload flow, the
 * child is started for a result, and any DOCS it returns are passed back up with result code 3.
 */
package lorvabex.common.onboarding.signature

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityPreSignatureBinding

import lorvabex.broker.bseOnboarding.BrokerBse_DocSubmitActivity
import lorvabex.utils.AppSession

import org.json.JSONObject

class PreSignatureActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPreSignatureBinding
    private lateinit var mBundle: Bundle
    private lateinit var mJSONObject: JSONObject
    var mSession: AppSession? = null
    private var mDomainName = ""
    private var mIInId = ""
    private var mResultData = ""
    private var mComeFrom = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pre_signature)
        getDataFromBundle()
        setListener()
    }

    private fun getDataFromBundle() {
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        val intent = intent
        // Falls back to the session's broker domain when the caller sends no domain_name.
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) intent.getStringExtra("domain_name")!! else mSession!!.userBrokerDomain
        mResultData = if (intent != null && intent.hasExtra("result")) intent.getStringExtra("result")!! else ""
        mComeFrom = if (intent != null && intent.hasExtra("comeFrom")) intent.getStringExtra("comeFrom")!! else ""
        // JSONObject throws on the empty default, so onCreate fails unless the caller sends a
        // result extra holding JSON object text.
        mJSONObject = JSONObject(mResultData)
        mBundle.putString("result", mResultData)
        mBundle.putString("domain_name", mDomainName)
        // optString gives an empty string when nseid or appid is missing, so both keys are always
        // put in the bundle.
        mBundle.putString("nseid", mJSONObject.optString("nseid"))
        mBundle.putString("appid", mJSONObject.optString("appid"))
        mBundle.putString("comeFrom", mComeFrom)
    }

    private fun setListener() {
        binding.ivBackPreSign.setOnClickListener {
            onBackPressed()
        }

        // Both buttons share this one Intent, and each click overwrites onscreen before launching,
        // so the last tap decides the mode.
        val intent = Intent(this, SignatureUploadActivity::class.java)
        intent.putExtra("domain_name", mDomainName)
        intent.putExtra("iinid", mIInId)
        intent.putExtras(mBundle)

        binding.btnOnScreeSign.setOnClickListener {
            intent.putExtra("onscreen", "true")
            // Only the brokerBseDocUpload flow waits for a result, under request code 3; other
            // callers just open the screen.
            if (mComeFrom == "brokerBseDocUpload"){
                startActivityForResult(intent, 3)
            } else{
                startActivity(intent)
            }
        }

        binding.btnUpSign.setOnClickListener {
            intent.putExtra("onscreen", "false")
            if (mComeFrom == "brokerBseDocUpload"){
                startActivityForResult(intent, 3)
            } else{
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3 matches the launches above. A null or empty DOCS leaves this screen open.
        // Otherwise DOCS is parsed (text that is not a JSON object throws), re-serialized, bundled
        // with the original extras and returned with result code 3 before this screen finishes.
        if (requestCode == 3) {
            val docs = data?.getStringExtra("DOCS")
            if (docs != null && !TextUtils.isEmpty(docs)) {
                val docsObject = JSONObject(docs)
                val intent = Intent(this, BrokerBse_DocSubmitActivity::class.java)
                intent.putExtra("DOCS", docsObject.toString())
                intent.putExtras(mBundle)
                setResult(3, intent)
                finish()
            }
        }
    }

}
