/*
 * Runs a video KYC flow in a WebView and, when the page reaches the caller's redirect URL, shows a
 * completion dialog with contact details from the session's app info. onCreate must load the
 * session before reading extras, because the domain falls back to it, and must read extras before
 * setting up the WebView, which loads kyc_url. The dialog's OK either just closes this screen for
 * a broker caller or passes result and domain_name on to OnBoardingActivity.
 */
package lorvabex.common.onboarding

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityVideoKycBinding
import lorvabex.utils.AppSession
import org.json.JSONException
import org.json.JSONObject

class VideoKycActivity : AppCompatActivity() {
    private var mDomainName = ""
    private var mKycUrl = ""
    private var mRedUrl: String = ""
    private var mResultData = ""
    lateinit var mBundle: Bundle
    var mSession: AppSession? = null
    private var mAppJSONObject: JSONObject? = null
    private lateinit var binding:ActivityVideoKycBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_kyc)
        initializer()
        getDataFromBundle()
        setUpWebView()
        binding.ivVideoKycBack.setOnClickListener{finish()}


    }

    private fun initializer(){
        mSession = AppSession.getInstance(this)
        mBundle= Bundle()
        // A non-empty appInfo is parsed; if parsing fails mAppJSONObject stays null, while an
        // empty appInfo yields an empty object.
        if (!TextUtils.isEmpty(mSession?.appInfo)){
            try {
                mAppJSONObject=JSONObject(mSession?.appInfo)
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }else{
            mAppJSONObject=JSONObject()
        }
    }

    private fun getDataFromBundle(){
        val bundle = intent
        mDomainName=  if (bundle != null && bundle.hasExtra("domain_name")) bundle.getStringExtra("domain_name")!!else mSession!!.userBrokerDomain
        mResultData =if (bundle != null && bundle.hasExtra("result")) bundle.getStringExtra("result")!!else ""
        mKycUrl =  if (bundle != null && bundle.hasExtra("kyc_url")) bundle.getStringExtra("kyc_url")!! else ""
        mRedUrl =  if (bundle != null && bundle.hasExtra("redirect_url")) bundle.getStringExtra("redirect_url")!!  else ""
    }

    private fun callKYCDialog(){
        val dialog =
            Dialog(this, com.karumi.dexter.R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.video_kyc_complete_dialog)


        val etEmail = dialog.findViewById<TextView>(R.id.tv_email)
        val etPhone = dialog.findViewById<TextView>(R.id.tv_phone)
        val invewellWebUrl: TextView = dialog.findViewById<TextView>(R.id.tv_Website)
        // Each field is filled only when its value is non-empty and not the text "null" in any
        // case, so "NULL" leaves the layout's default; a null mAppJSONObject also counts as empty
        // and fills nothing.
        if(!TextUtils.isEmpty(mAppJSONObject?.optString("email"))){
            if(!mAppJSONObject?.optString("email").equals("null",true)){
                etEmail.text=mAppJSONObject?.optString("email")}
        }
        if (!TextUtils.isEmpty(mAppJSONObject?.optString("mobileNo1"))){
            if (!mAppJSONObject?.optString("mobileNo1").equals("null",true)){
                etPhone.text=mAppJSONObject?.optString("mobileNo1")
            }

        }
        if (!TextUtils.isEmpty(mAppJSONObject?.optString("website"))){
            if (!mAppJSONObject?.optString("website").equals("null",true)){
                invewellWebUrl.text=mAppJSONObject?.optString("website")
            }

        }

        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // A broker's onboarding (callFrom "onboardFromBroker") waits under this screen.
            if (intent.getStringExtra("callFrom") == "onboardFromBroker") { dialog.dismiss(); finish(); return@setOnClickListener }
            // From here on, intent names the new Intent for OnBoardingActivity rather than the one
            // that started this screen; finish afterwards removes this screen from the back stack.
            dialog.dismiss(); val intent =
            Intent(applicationContext, OnBoardingActivity::class.java)
            intent.putExtra("result", mResultData)
            intent.putExtra("result", mResultData)
            intent.putExtra("domain_name", mDomainName)
            startActivity(intent)
            finish()
        }
        dialog.setCancelable(true)
        dialog.setOnDismissListener { DialogInterface.OnDismissListener { } }
        dialog.show()
    }

    private fun setUpWebView(){
        binding.wvKyc.settings.javaScriptEnabled =true
        binding.wvKyc.webViewClient= object : WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Shown on every page start, including the first kyc_url load, and hidden again in
                // onPageFinished.
                binding.progressBar5.smoothToShow()
            }



            // Keep every navigation inside this WebView
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null)
                    view?.loadUrl(url)
               // Returning true tells the WebView the app has handled the URL, so it is not passed
               // to another app.
               return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar5.smoothToHide()
                // Reaching the redirect URL means the video KYC is complete
                if (view?.url.equals(mRedUrl, true)){
                callKYCDialog()
                }
            }
        }
       // Loaded only after the client is set, so the first page also gets the progress and
       // redirect handling.
       binding.wvKyc.loadUrl(mKycUrl)

    }
}
