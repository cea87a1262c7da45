/*
 * Shows the page from the "url" extra in a WebView. A custom client keeps http and https links
 * inside the view and hands every other scheme to the system. The optional loader appears when a
 * page starts and hides when it finishes. Back steps through the page history before leaving the
 * screen.
 */
package lorvabex.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quavinex.investpartners.R

/**
 * A web page inside the app, under a title bar with a back button. Extras: "title", "url" and
 * "isShowLoader" (a progress indicator while the page loads). WebViewActivity is the same screen
 * under the name other callers use.
 */
open class WebActivity : AppCompatActivity() {

    private lateinit var mWebView: WebView
    private lateinit var mProgressBar: ProgressBar
    /**
     * Read once from the intent. Both the first load and onPageStarted consult it.
     */
    private var mIsShowLoader = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        mWebView = findViewById(R.id.webView)
        mProgressBar = findViewById(R.id.progressBarWeb)
        findViewById<TextView>(R.id.tvWebTitle).text = intent.getStringExtra("title") ?: ""
        findViewById<View>(R.id.llWebBack).setOnClickListener { onBackPressed() }
        mIsShowLoader = intent.getBooleanExtra("isShowLoader", false)

        // Pages loaded here may run scripts.
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) return false
                // whatsapp:, tel:, mailto: and the like are for other apps
                try {
                    // If no app handles the scheme, the error is only logged and the page stays as
                    // it is.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                // True tells the WebView not to load the link itself.
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (mIsShowLoader) mProgressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Hidden on every finish, whether or not the loader was requested.
                mProgressBar.visibility = View.GONE
            }
        }

        val url = intent.getStringExtra("url")
        // isEmpty is true for null as well, so url is non-null past this check. With no url, the
        // page stays blank.
        if (!TextUtils.isEmpty(url)) {
            if (mIsShowLoader) mProgressBar.visibility = View.VISIBLE
            mWebView.loadUrl(url!!)
        }
    }

    override fun onBackPressed() {
        // Steps back through the pages opened in the view before leaving the screen.
        if (mWebView.canGoBack()) mWebView.goBack() else super.onBackPressed()
    }
}
