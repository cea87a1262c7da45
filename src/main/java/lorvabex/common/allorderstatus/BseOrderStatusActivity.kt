/*
 * Shows the outcome of an order passed in through the Intent extras, mainly a JSON result string,
 * and lets the user carry the order on: the authenticate and pay-now buttons each fetch a URL from
 * the broker's server and open it in a WebView inside a dialog. getDataFromBundle runs first and
 * copies order id, client code, transaction type and bse id into fields, which the requests later
 * read, so it must finish before any button can fire. When the dialog's WebView finishes a page
 * whose URL contains PurchaseRedirectPage.aspx, the payment URL is fetched again and loaded into
 * that same WebView, held in mWebView. Both requests share one lazily made Volley queue, which
 * onDestroy stops along with a looping colour animation on the incomplete-profile card.
 */
package lorvabex.common.allorderstatus

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.squareup.picasso.Picasso
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityOrderStatusBseBinding

import lorvabex.activity.AppApplication
import lorvabex.client.activity.ClientActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.ProgressBarCommon
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen state lives in fields filled once from the extras; Volley delivers responses on the main
 * thread, so the listeners update the binding directly.
 */
class BseOrderStatusActivity : AppCompatActivity() {

    private var mType: String? = ""
    /**
     * Holds txnType from the result JSON; compared without regard to case against SIP, redeem and
     * switch to pick the visible steps, and passed to Utils.SchemeNameFormat for the order-type
     * label.
     */
    private var transectionType: String = ""
    private var paymentRawData: String = ""
    /**
     * When this equals upi in any case and there is no paymentMessage extra, the UPI instruction
     * replaces the email instruction.
     */
    private var payNowOptionType: String = ""
    private var payOptionType: String = ""
    lateinit var mSession: AppSession
    /**
     * Filled from orderid and ClientCode of the result JSON by optString, so a missing key gives
     * an empty value; both go into the authentication request body.
     */
    private var mOrderId: String = ""
    private var mUccNumber: String = ""
    /**
     * Assigned in both branches of the resultObject check: the parsed extra, or an empty JSON
     * object when the extra is absent.
     */
    private lateinit var mResultObject: JSONObject
    /**
     * Assigned only when PopupAuthenticateOrderBse builds a dialog; getPaymentUrl(true) loads into
     * it, and that call comes only from the dialog's own onPageFinished, so the WebView exists by
     * then.
     */
    private lateinit var mWebView: WebView
    /**
     * Read from the bseid extra only on a successful order, and sent as the bseid query value of
     * the payment URL.
     */
    private var mBseId: String? = ""
    private var mRequestCount: Int = 0
    /**
     * Only affects SIP orders, where it shows the first-payment text.
     */
    private var firstPaymentNowBse: Boolean = false
    private lateinit var binding: ActivityOrderStatusBseBinding

    private var mHasSuccess = false

    /**
     * The animation repeats without end, so this reference lets onDestroy cancel it.
     */
    private var mCardAnimator: ObjectAnimator? = null
    private var mRequestQueue: RequestQueue? = null

    /**
     * Created on first use so both request kinds share one queue; keeping the reference lets
     * onDestroy stop it.
     */
    private fun requestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this)
        }
        return mRequestQueue!!
    }

    /**
     * Opens MyOrdersActivity and finishes, so going back lands on the orders list and not on the
     * screen that launched this one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MyOrdersActivity::class.java))
        finish()
    }

    /**
     * The binding must exist before getDataFromBundle fills views, and mSession must be set before
     * any listener builds a request URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_status_bse)
        mSession = AppSession.getInstance(this)
        getDataFromBundle()
        setListeners()
        setIncompleteCardAnimation()

    }

    override fun onDestroy() {
        mCardAnimator?.cancel()
        mRequestQueue?.stop()
        super.onDestroy()
    }

    /**
     * Pay-now passes false, so the cart URL opens in a new dialog; the true path is taken only
     * from the WebView redirect. Order history and skip start the next screen and then finish;
     * transact-more only finishes, returning to the previous screen.
     */
    private fun setListeners() {
        binding.tvAuthenticate.setOnClickListener {
            bseAuthentication()
        }
        binding.tvPayNow.setOnClickListener {
            getPaymentUrl(false)
        }

        binding.tvOrerHistory.setOnClickListener {
            startActivity(Intent(this, MyOrdersActivity::class.java))
            finish()
        }

        binding.tvSkip.setOnClickListener {
            startActivity(Intent(this, ClientActivity::class.java))
            finish()
        }

        binding.tvTransactMore.setOnClickListener {
            finish()
        }
    }

    /**
     * Each optional extra is copied only when present; wrapping getString in a string template
     * turns a stored null into the text null, so these fields never hold null.
     */
    private fun getDataFromBundle() {
        val mBundle: Bundle? = intent.extras
        if (mBundle != null && mBundle.containsKey("payNowOptionType")) {
            payNowOptionType = "${mBundle.getString("payNowOptionType")}"
        }

        if (mBundle != null && mBundle.containsKey("raw_data")) {
            paymentRawData = "${mBundle.getString("raw_data")}"
        }
        if (mBundle != null && mBundle.containsKey("firstPaymentNowBse")) {
            firstPaymentNowBse = mBundle.getBoolean("firstPaymentNowBse")
        }
        if (mBundle != null && mBundle.containsKey("PaymentType")) {
            payOptionType = "${mBundle.getString("PaymentType")}"
        }

        if (mBundle != null && mBundle.containsKey("type")) {
            mType = "${mBundle.getString("type")}"
        }

        try {
            val amount = mBundle?.getString("amount")
            val amountFormat = amount!!.toDouble()

            binding.tvAmount.setText(
                NumberFormat.getCurrencyInstance(Locale("en", "in")).format(amountFormat)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The image URL is the base URL, the fund name and .png, with spaces, ampersands and any
        // other whitespace removed from the whole string; for example a name of A & B Fund gives
        // ABFund.png. A null name puts the text null in the URL, and a failed load shows
        // app_logo_secondry.
        var mFundName = mBundle?.getString("fundName")
        val mImageUrl = Config.GET_FUND_IMAGE_URL + mFundName + ".png"
        Picasso.with(this)
            .load(mImageUrl.replace(" ","").replace("&","").replace("\\s+".toRegex(), "")).error(R.mipmap.app_logo_secondry)
            .into(binding.ivSchemeIcon)

        // Without the resultObject extra the views keep their layout defaults.
        if (mBundle != null && mBundle.containsKey("resultObject")) {
            try {
                mResultObject = JSONObject("${mBundle.getString("resultObject")}")
                mOrderId = mResultObject.optString("orderid")
                mUccNumber = mResultObject.optString("ClientCode")
                transectionType = mResultObject.optString("txnType")
                // A status of failed in any case hides the authenticate, payment and email steps
                // and shows the server's message; any other status, including a missing one, is
                // taken as success.
                if (mResultObject.optString("status").equals("failed", true)) {
                    mHasSuccess = false
                    binding.tvNseBse.setText(getString(R.string.bse_order_fail))
                    binding.rlAuthenticate.visibility = View.GONE
                    binding.viewLine3.visibility = View.GONE
                    binding.rlPayment.visibility = View.GONE
                    binding.viewLine4.visibility = View.GONE
                    binding.llEmailMessage.visibility = View.GONE
                    binding.ivStatusIcon.setImageResource(R.mipmap.failed)
                    binding.tvfailureReason.visibility = View.VISIBLE
                    binding.tvErrorMessage.visibility = View.VISIBLE
                    binding.tvErrorMessage.text = mResultObject.optString("message")
                    binding.viewLine2.visibility = View.GONE
                    binding.viewLine1.visibility = View.GONE
                    binding.llC1.visibility = View.GONE
                    binding.llC2.visibility = View.GONE
                } else {
                    mHasSuccess = true
                    binding.tvNseBse.setText(getString(R.string.bse_order_success))
                    binding.rlAuthenticate.visibility = View.VISIBLE
                    binding.viewLine3.visibility = View.VISIBLE
                    binding.rlPayment.visibility = View.VISIBLE
                    binding.viewLine4.visibility = View.VISIBLE
                    binding.llEmailMessage.visibility = View.VISIBLE
                    binding.ivStatusIcon.setImageResource(R.mipmap.success)
                    binding.tvfailureReason.visibility = View.GONE
                    binding.tvErrorMessage.visibility = View.GONE

                    // SIP hides the authenticate step, redeem and switch hide the payment step,
                    // and any other type shows both authenticate and payment.
                    if (transectionType.equals("SIP", true)) {
                        binding.viewLine2.visibility = View.GONE
                        binding.rlAuthenticate.visibility = View.GONE
                        if (firstPaymentNowBse) {
                            binding.tvPayFirstPaymentText.visibility = View.VISIBLE
                        } else {
                            binding.tvPayFirstPaymentText.visibility = View.GONE
                        }
                    } else if (transectionType.equals("redeem", true)) {
                        binding.viewLine3.visibility = View.GONE
                        binding.rlPayment.visibility = View.GONE
                        binding.tvPayFirstPaymentText.visibility = View.GONE
                    } else if (transectionType.equals("switch", true)) {
                        binding.viewLine3.visibility = View.GONE
                        binding.rlPayment.visibility = View.GONE
                        binding.tvPayFirstPaymentText.visibility = View.GONE
                    } else {
                        binding.viewLine2.visibility = View.VISIBLE
                        binding.rlAuthenticate.visibility = View.VISIBLE
                        binding.tvPayFirstPaymentText.visibility = View.GONE
                    }

                    if (mBundle.containsKey("bseid")) {
                        mBseId = mBundle.getString("bseid")
                    }

                    // A paymentMessage extra is shown as plain text. Otherwise the message is
                    // built as HTML, where for non-UPI orders the lower-cased email from the
                    // result is wrapped in a font tag to colour it, so Html.fromHtml is needed to
                    // render it.
                    if (mBundle.containsKey("paymentMessage")) {
                        binding.tvEmailMessage.text = mBundle.getString("paymentMessage")
                    } else {
                        val textMessage: String = if (payNowOptionType.lowercase() == "upi") {
                            " Complete payment using the UPI payment request sent on your UPI app or SMS received."
                        } else {
                            "Follow the link sent by BSE on your registered email id " + "<font color=#166DD8>" + "${
                                mResultObject.optString("email").lowercase()
                            }" + "</font>" + " and confirm the transactions."
                        }

                        binding.tvEmailMessage.text = Html.fromHtml(
                            textMessage
                        )
                    }
                    binding.viewLine1.visibility = View.GONE
                    binding.llC1.visibility = View.GONE
                    binding.llC2.visibility = View.GONE
                }
                // The order number is hidden when empty or the text null, 0 shows the
                // not-available label, and any other value such as 12345 shows the label followed
                // by 12345.
                val mOrderNo = mResultObject.optString("orderNo")
                if (mOrderNo.isNotEmpty() && !mOrderNo.equals("null", true)) {
                    binding.tvOrderNo.visibility = View.VISIBLE
                    if (mOrderNo == "0") {
                        binding.tvOrderNo.text =
                            getString(R.string.txt_order_number_no2) + " " + getString(R.string.not_available)
                    } else {
                        binding.tvOrderNo.text = getString(R.string.txt_order_number_no2) + " " + mOrderNo

                    }
                } else {
                    binding.tvOrderNo.visibility = View.GONE
                }

                binding.dateTextView.text = Utils.formatedDateFullMonth(mResultObject.optString("date"))

                // Unlike the optString reads, getString throws JSONException when schemeName is
                // missing, which skips the order-type label below and goes to the catch.
                binding.tvSchemeName.text = mResultObject.getString("schemeName")
                binding.tvOrderType.text = Utils.SchemeNameFormat(transectionType)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            mResultObject = JSONObject()
        }

    }

    /**
     * Fades the card found by ll_profile_not_complete from white to red and back to white over
     * 3000 ms, then plays in reverse without end. ArgbEvaluator is needed because the default int
     * evaluator would step the packed colour values as plain numbers and flash unrelated colours.
     */
    private fun setIncompleteCardAnimation() {
        var animator: ObjectAnimator? = null
        animator =
            ObjectAnimator.ofInt(
                findViewById<View>(R.id.ll_profile_not_complete),
                "backgroundColor",
                Color.WHITE,
                Color.RED,
                Color.WHITE
            )
        animator!!.duration = 3000
        animator.setEvaluator(ArgbEvaluator())
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        mCardAnimator = animator
    }

    /**
     * Broker logins use the broker cart path; all others use the client path and add selectedUser.
     * The componentForLoader value is the JSON object's text, appended as is. On status 0,
     * result.cartUrl loads into the existing WebView when mIsOpenFromWeb is true, or opens in a
     * new dialog otherwise; any other status only closes the progress dialog.
     */
    private fun getPaymentUrl(mIsOpenFromWeb: Boolean) {
        ProgressBarCommon.showDialog(this)
        val mJsonObject = JSONObject()
        mJsonObject.put("componentName", "investOnlineBse")
        val mUrl: String = if (mSession.loginType == "broker") {
            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.OPEN_BSE_CART_URL_BROKER + "bseid=" + mBseId + "&componentForLoader=" + mJsonObject
        } else {
            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.OPEN_BSE_CART_URL_CLIENT + "bseid=" + mBseId + "&componentForLoader=" + mJsonObject + "&selectedUser=" + Utils.getSelectedUserObject(
                mSession
            )
        }
        val stringRequest =
            object : StringRequest(Request.Method.GET, mUrl, Response.Listener { response ->
                mRequestCount = 0
                ProgressBarCommon.dismissDialog()
                try {
                    val jsonObject = JSONObject(response)
                    // optJSONObject gives null when result is missing, so the chained optString
                    // throws and the catch swallows it, leaving nothing shown.
                    if (jsonObject.optInt("status") == 0) {
                        val cartUrl = jsonObject.optJSONObject("result").optString("cartUrl")
                        if (mIsOpenFromWeb) {
                            mWebView.loadUrl(cartUrl)
                        } else {
                            PopupAuthenticateOrderBse(cartUrl)
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, Response.ErrorListener { error ->
                ProgressBarCommon.dismissDialog()
                // The error body is decoded as UTF-8 and parsed as JSON, and its error field
                // becomes a toast; wrapping it in VolleyError only carries the text as its
                // message. With no body, a NoConnectionError shows the no-internet toast, and any
                // other error shows nothing.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val mData = String(error.networkResponse.data, Charsets.UTF_8)
                    val errorObj = VolleyError(mData)
                    try {
                        errorObj.message?.let {
                            val errorJson = JSONObject(it)
                            Toast.makeText(this, errorJson.optString("error"), Toast.LENGTH_LONG).show()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG)
                        .show()
                }

            }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["User-Agent"] = "MintApp"
                    headers["mintAndroidRelease"] = Config.mintInternalVersion
                    headers["appAndroidVersion"] = "1.6.7"
                    headers["isCustomApp"] = Utils.getAppType()
                    headers["cookie"] =
                        "connect.sid=" + mSession.serverToken + "; " + "c_ux=" + mSession.serverTokenID
                    headers["Referer"] =
                        ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace(
                            "api/",
                            ""
                        )

                    return headers
                }

            }

        val socketTimeout = 50000
        // Each attempt waits up to 50000 ms. retry always rethrows, so Volley sends the first
        // failure to the error listener without resending; a 401 first opens the app-wide
        // session-expired dialog.
        val policy: RetryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return socketTimeout
            }

            override fun getCurrentRetryCount(): Int {
                return socketTimeout
            }

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val mApplication = application as AppApplication
                    mApplication.showCommonDailog(
                        this@BseOrderStatusActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error

            }
        }
        stringRequest.retryPolicy = policy

        // All calls share the screen's request queue.
        requestQueue()
            .add(stringRequest)
    }


    /**
     * Posts uccNumber, orderid, selectedUser and an empty loopbackUrl to the authentication
     * endpoint. On status 0 the ResponseString URL from result opens in the dialog; otherwise the
     * server's message appears in a snackbar. The headers, the 50000 ms timeout and the no-retry
     * rule match getPaymentUrl.
     */
    fun bseAuthentication() {
        ProgressBarCommon.showDialog(this)
        try {
            val mUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.BSE_ORDER_AUTHENTICATION
            val mJsonRequest = JSONObject()

            mJsonRequest.put("loopbackUrl", "")
            mJsonRequest.put("uccNumber", mUccNumber)
            mJsonRequest.put("orderid", mOrderId)
            mJsonRequest.put("selectedUser", Utils.getSelectedUserObject(mSession))

            val request: JsonObjectRequest = object : JsonObjectRequest(Method.POST, mUrl, mJsonRequest,
                Response.Listener<JSONObject> { response ->
                    ProgressBarCommon.dismissDialog()
                    try {
                        if (response.optInt("status") == 0) {
                            val mResultObj  = response.optJSONObject("result")
                            val mUrl = mResultObj?.optString("ResponseString")
                            // A missing result makes mUrl null and the !! throws; the catch
                            // swallows it, so only the progress dialog closes.
                            PopupAuthenticateOrderBse(mUrl!!)
                        } else {
                            UtilityKotlin.showSnack(this.window.decorView.findViewById(android.R.id.content),
                                ContextCompat.getColor(this, R.color.errorColor),
                                response.optString("message"), ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white),
                                "OK") {
                            }
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    ProgressBarCommon.dismissDialog()

                    // The error body is parsed as JSON and its error field is shown in a snackbar;
                    // unlike getPaymentUrl, a lost connection shows nothing here.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val mData = String(error.networkResponse.data, Charsets.UTF_8)
                        val errorObj = VolleyError(mData)
                        try {
                            if (errorObj != null && errorObj.message != null) {
                                UtilityKotlin.showSnack(this.window.decorView.findViewById(android.R.id.content),
                                    ContextCompat.getColor(this, R.color.errorColor),
                                    JSONObject(mData).optString("error"),
                                    ContextCompat.getColor(this, com.melrinex.voltlib.R.color.white), "OK") {
                                }
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                    }

                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["User-Agent"] = "MintApp"
                    headers["mintAndroidRelease"] = Config.mintInternalVersion
                    headers["appAndroidVersion"] = "1.6.7"
                    headers["isCustomApp"] = Utils.getAppType()
                    headers["cookie"] = "connect.sid=" + mSession.serverToken + "; " + "" + "c_ux=" + mSession.serverTokenID
                    headers["Referer"] = ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace(
                        "api/",
                        ""
                    )

                    return headers
                }
            }

            val socketTimeout = 50000
            val policy: RetryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return socketTimeout
                }

                override fun getCurrentRetryCount(): Int {
                    return socketTimeout
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val mApplication = application as AppApplication
                        mApplication.showCommonDailog(
                            this@BseOrderStatusActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            request.retryPolicy = policy
            requestQueue().add(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a dialog that the back key cannot cancel, whose WebView loads amc_url with JavaScript
     * on. When a finished page's URL contains PurchaseRedirectPage.aspx, getPaymentUrl(true) loads
     * the cart URL into this same WebView, so authentication runs on into payment without a second
     * dialog. Only the close icon dismisses it.
     */
    private fun PopupAuthenticateOrderBse(amc_url: String) {
        var txt_done: ImageView
        var AuthTokenPan: EditText
        var linerMain: LinearLayout
        var relativeLayout: RelativeLayout
        var alertDialog = AlertDialog.Builder(this)
        var inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var dialogView: View = inflater.inflate(R.layout.popup_auth_order_bse, null)
        alertDialog.setView(dialogView)
        var alrtDialog: AlertDialog = alertDialog.create()
        if (alrtDialog != null && alrtDialog.isShowing()) return
        linerMain = dialogView.findViewById(R.id.linerMain)
        txt_done = dialogView.findViewById(R.id.ivClose)
        AuthTokenPan = dialogView.findViewById(R.id.etView)
        // Replaces mWebView, so a later getPaymentUrl(true) targets the most recently built
        // dialog.
        mWebView = dialogView.findViewById(R.id.webview)
        relativeLayout = dialogView.findViewById(R.id.relativeLayout)
        // A transparent window background leaves the drawable set on linerMain as the visible
        // frame of the dialog.
        if (Build.VERSION.SDK_INT >= 19 && alrtDialog != null) {
            alrtDialog.window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }

        if (Build.VERSION.SDK_INT >= 21) {
            linerMain.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.dialog_background_inset
                )
            )
            // The header drawable is recoloured white; the cast below requires
            // dialog_header_background_white to inflate as a GradientDrawable.
            relativeLayout.setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.dialog_header_background_white
                )
            )

            (relativeLayout.getBackground() as GradientDrawable).setColor(
                ContextCompat.getColor(
                    this,
                    com.melrinex.voltlib.R.color.white
                )
            )
        } else {
            // Before API 21 the header gets a plain white colour and linerMain keeps its layout
            // background.
            relativeLayout.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    com.melrinex.voltlib.R.color.white
                )
            )
        }

        AuthTokenPan.setVisibility(View.VISIBLE)
        AuthTokenPan.setFocusable(true)

        try {
            mWebView.getSettings().setJavaScriptEnabled(true)
            mWebView.loadUrl(amc_url)

            mWebView.setWebViewClient(object : WebViewClient() {
                // Returning true after loading the URL here keeps every link inside this WebView,
                // so the redirect page is caught by onPageFinished.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                    if (url.contains("PurchaseRedirectPage.aspx")) {
                        getPaymentUrl(true)
                    }
                }
            })
        } catch (e: NullPointerException) {
        }

        txt_done.setOnClickListener(View.OnClickListener {
            alrtDialog.dismiss()
        })
        // The dialog stays up through back presses and outside taps, so the WebView flow ends only
        // through the close icon.
        alrtDialog.setCancelable(false)
        alrtDialog.show()
    }


}
