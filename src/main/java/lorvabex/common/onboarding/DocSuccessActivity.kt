/*
 * Shows the result message passed in the launching intent and sends the user on to their home
 * screen. onCreate binds the layout, then initializer fills the message and loads the session,
 * then setListener wires the buttons. Continue picks the broker or client home from the session's
 * loginType, records the choice in AppApplication.COMING_FROM_PATH and clears the task so
 * onboarding is not left behind.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.DocSuccessActivityBinding

import lorvabex.activity.AppApplication
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.onboarding.adapter.ChequeAdapter
import lorvabex.utils.AppSession

import org.json.JSONObject

class DocSuccessActivity : AppCompatActivity(), ChequeAdapter.OnItemClickListener {
    private lateinit var binding: DocSuccessActivityBinding
    private var mSession: AppSession? = null
    private lateinit var mApplication: AppApplication

    private lateinit var mBundle: Bundle

    private lateinit var jsonObject1: JSONObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initializer runs, because initializer writes into
        // binding.tvMessage.
        binding = DataBindingUtil.setContentView(this, R.layout.doc_success_activity)

        initializer()
        // This runs after initializer because the Continue handler dereferences mSession with !!.
        setListener()
    }

    private fun setListener() {
        binding.ivVideoKycBack.setOnClickListener { onBackPressed() }

        binding.btnContinue.setOnClickListener {

            // Any loginType other than "broker", including null, goes to the client home.
            if (mSession!!.loginType == "broker") {
                val intent = Intent(applicationContext, BrokerActivity::class.java)
                AppApplication.COMING_FROM_PATH = "broker"
                // The clear-task flags leave the home screen as the only activity in a new task,
                // so back from it cannot return here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION

                // Only the broker path marks the first-run intro as already shown.
                mSession!!.setHasFirstTimeAppIntroLaunched(true)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(applicationContext, ClientActivity::class.java)
                AppApplication.COMING_FROM_PATH = "client"
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivity(intent)
                finish()
            }
        }
    }

    private fun initializer() {
        jsonObject1 = JSONObject()

        mApplication = application as AppApplication
        mSession = AppSession.getInstance(this)

        mBundle = Bundle()


        val intent = intent
        // Without this extra, the layout's default message text stays on screen.
        if (intent != null && intent.hasExtra("resonse_message")) {
            binding.tvMessage.text = intent.getStringExtra("resonse_message")
        }
    }

    override fun onItemClick(pos: Int, jsonObject: JSONObject?) {
        TODO("Not yet implemented")
    }
}
