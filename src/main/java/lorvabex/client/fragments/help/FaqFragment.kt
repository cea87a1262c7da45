/*
 * Shows help FAQ content either as a web page or as a built-in list of questions and answers. On
 * attach it takes the shared AppSession from a ClientActivity or BrokerActivity host, and
 * onCreateView then calls prepareFaqData, which parses the session's app info JSON. A non-blank
 * "faq" value sends that URL to loadBrowser, which sets up the WebView and its pull-to-refresh
 * reload. Otherwise nine question and answer strings, some ending in the company name or email,
 * feed FaqAdapter, whose answers start collapsed and toggle on tap.
 */
package lorvabex.client.fragments.help

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFaqBinding
import com.quavinex.investpartners.databinding.ItemFaqBinding
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.utils.AppSession
import org.json.JSONObject

class FaqFragment : Fragment() {

    private lateinit var binding: FragmentFaqBinding
    private var mFaqAdapter: FaqAdapter? = null
    private var mClientActivity: ClientActivity? = null
    private var mBrokerActivity: BrokerActivity? = null
    private var mSession: AppSession? = null
    private var mAppJSONObject: JSONObject? = null
    private var browser: WebView? = null
    /**
     * prepareFaqData dereferences mSession with !!, so the fragment has to be attached to one of
     * these two activity types before onCreateView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ClientActivity) {
            mClientActivity = context
            mSession = AppSession.getInstance(context!!)
        } else if (context is BrokerActivity) {
            mBrokerActivity = context
            mSession = AppSession.getInstance(context!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_faq, container, false)
        binding.rvFaq.setHasFixedSize(true)
        binding.rvFaq.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Runs after binding and the layout manager are set, since it writes to binding views and
        // may attach the adapter.
        prepareFaqData()
        return binding.root
    }

    private fun prepareFaqData() {
        // With no stored app info, the list is hidden and no URL is loaded; a non-empty string
        // that is not valid JSON makes the JSONObject constructor throw JSONException.
        if (mSession!!.appInfo != null && !TextUtils.isEmpty(mSession!!.appInfo)) {
            mAppJSONObject = JSONObject(mSession!!.appInfo)
        } else {
            mAppJSONObject = JSONObject()
            binding.rvFaq.visibility = View.GONE
            return
        }

        // optString gives an empty string for a missing key, so an absent name leaves Q5 ending in
        // " ?" and A6 ending in a space.
        val compName: String = if (!TextUtils.isEmpty(mAppJSONObject?.optString("compName")))
            mAppJSONObject?.optString("compName").toString()
        else
            ""

        val compEmail: String = if (!TextUtils.isEmpty(mAppJSONObject?.optString("email")))
            mAppJSONObject?.optString("email").toString()
        else
            ""


        val fUrl: String = if (!TextUtils.isEmpty(mAppJSONObject?.optString("faq")) )
            mAppJSONObject?.optString("faq").toString()
        else
            ""

        // A JSON null stored under "faq" comes back from optString as the text "null", and this
        // line maps it to empty so the built-in list is shown.
        val mFirmFaqurl = if (fUrl == "null") "" else if (!fUrl.equals("null")) fUrl else ""

        // isNotBlank means a whitespace-only value also falls back to the built-in list.
        if (mFirmFaqurl.isNotBlank()) {
            binding.refresh.visibility = View.VISIBLE

            loadBrowser(mFirmFaqurl)
        }
        else {

            // Order must match answers index for index, because FaqAdapter pairs them only by
            // position.
            val questions = arrayOf(
                getString(R.string.faq_Q1),
                getString(R.string.faq_Q2),
                getString(R.string.faq_Q3),
                getString(R.string.faq_Q4),
                getString(R.string.faq_Q5) + " " + compName + "?",
                getString(R.string.faq_Q6),
                getString(R.string.faq_Q7),
                getString(R.string.faq_Q8),
                getString(R.string.faq_Q9)
            )


            val answers = arrayOf(
                getString(R.string.faq_A1),
                getString(R.string.faq_A2),
                getString(R.string.faq_A3),
                getString(R.string.faq_A4),
                getString(R.string.faq_A5) + " " + compEmail,
                getString(R.string.faq_A6) + " " + compName,
                getString(R.string.faq_A7),
                getString(R.string.faq_A8),
                getString(R.string.faq_A9)
            )

            mFaqAdapter = FaqAdapter(questions, answers)
            binding.rvFaq.adapter = mFaqAdapter

            binding.rvFaq.visibility = View.VISIBLE
            // Hiding the refresh layout in list mode keeps pull-to-refresh for the web page only.
            binding.refresh.visibility = View.GONE
        }
    }

    private fun loadBrowser(fUrl: String) {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.allowFileAccess = false

        // On API 21 and above, insecure content inside a secure page is blocked. API 19 and above
        // renders on a hardware layer, and anything older uses a software layer.
        if (Build.VERSION.SDK_INT >= 21) {
            binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT >= 19) {
            binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT < 19) {
            binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        binding.webView.webViewClient = Callback()


        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
           }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(context, getString(R.string.txt_no_internet_connection), Toast.LENGTH_LONG).show()
            }
        }

        // Downloads are handed to an outside app, and if none can handle the URL the exception is
        // swallowed and nothing happens.
        binding.webView.setDownloadListener { url, _, _, _, _ ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
            }
        }

        // This client is assigned last, so it is the one in effect when loadUrl runs, and it
        // replaces both earlier clients.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(context, getString(R.string.txt_no_internet_connection), Toast.LENGTH_LONG).show()
            }

            // Returning true stops the WebView from loading the URL itself. A link ending in
            // ".pdf" or starting with "whatsapp:" goes to an outside app, and every other link
            // opens inside the view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if ((url.endsWith(".pdf")) || (url.startsWith("whatsapp:"))) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
                return false
            }
        }


        binding.webView.loadUrl(fUrl) // load online by using URL

        // The spinner shows for 4000 ms before the page reloads. Every pull posts its own delayed
        // runnable, so two quick pulls give two reloads.
        binding.refresh?.setOnRefreshListener {
            binding.refresh?.isRefreshing = true
            val handler = Handler()
            val runnable = Runnable {
                binding.refresh?.isRefreshing = false
                binding.webView.reload()
            }
            handler.postDelayed(runnable, 4000)
        }
    }

    /**
     * Does nothing on load errors.
     */
    class Callback : WebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        }
    }



    /**
     * Item count comes from ques, so ans must hold at least as many entries or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    class FaqAdapter(private val ques: Array<String>, private val ans: Array<String>) :
        RecyclerView.Adapter<FaqAdapter.ViewHolder>() {

        /**
         * Holds only the most recently inflated row; binding uses each holder's own binding
         * instead.
         */
        private lateinit var binding: ItemFaqBinding

        class ViewHolder(val binding: ItemFaqBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            binding = ItemFaqBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return ques.size
        }

        override fun onBindViewHolder(holder: FaqAdapter.ViewHolder, position: Int) {
            val binding = holder.binding

            binding.tvQues.text = ques[position]
            binding.tvAns.text = ans[position]
            // Every bind resets the row to collapsed, because recycled holders would otherwise
            // carry another item's expanded state. Expansion is not stored per position, so a row
            // scrolled off and back shows collapsed.
            binding.tvAns.visibility = View.GONE
            binding.ivToggle.setBackgroundResource(R.drawable.menu_down)

            // The toggle reads the answer's current visibility, so each tap flips between expanded
            // with the menu_up icon and collapsed with menu_down.
            binding.cvFaq.setOnClickListener {
                if (binding.tvAns.visibility == View.VISIBLE) {
                    binding.ivToggle.setBackgroundResource(R.drawable.menu_down)
                    binding.tvAns.visibility = View.GONE
                } else {
                    binding.tvAns.visibility = View.VISIBLE
                    binding.ivToggle.setBackgroundResource(R.drawable.menu_up)
                }
            }
        }
    }
}
