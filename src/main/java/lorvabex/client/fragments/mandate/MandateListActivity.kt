/*
 * Loads and shows the mandate list for one client, and hosts the activation and form-download
 * actions for its rows. onCreate binds the layout, picks the exchange code from the session,
 * attaches an empty adapter, then parses the "result" JSON extra and calls the NSE loader for "1"
 * or the shared BSE/MFU loader for "2" and "3". Each loader shows a shimmer, builds a GET URL from
 * the session's broker domain and hosting path, and queues a Volley request on one lazily created
 * queue that onDestroy stops. The success listener fills the adapter or shows the empty text.
 * Download ids pass through mId1/mId2, so the permission callback can rerun the same download.
 */
package lorvabex.client.fragments.mandate

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.MandateListActivityBinding
import lorvabex.activity.AppApplication
import lorvabex.activity.WebActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.InputStreamVolleyRequest
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists a client's payment mandates from NSE, BSE or MFU, as chosen by the exchange setting. It also
 * activates BSE mandates and downloads the physical mandate form as a PDF.
 */
class MandateListActivity : AppCompatActivity() {

    private var mApplication: AppApplication? = null
    private var mBundle: Bundle? = null
    /**
     * Exchange code chosen in initializer. It is read again on each create click, list load and
     * download, so changing it later changes which endpoints those use.
     */
    var exchange: String? = ""
    /**
     * NSE investor key taken from the "result" extra and sent as the searchFor filter.
     */
    private var mIinNumber: String = ""
    /**
     * Holds the bseid or mfuid from the extra for the list URL. downloadMandateForm overwrites it
     * with its own first argument, so after a download it no longer holds the list id.
     */
    var mId1: String = ""
    /**
     * Second id for a pending download, used only in the BSE form URL and when the permission
     * callback replays the download.
     */
    var mId2: String = ""
    var mAppId: String = ""
    /**
     * ARN id from the extra. It is appended to the NSE physical-form download URL.
     */
    var mArnId: String = ""
    lateinit var mSession: AppSession
    private var mRequestCount = 0
    /**
     * Created on first use by getRequestQueue and stopped and cleared in onDestroy. Every request
     * in this screen goes through this one queue.
     */
    private var mSharedQueue: RequestQueue? = null

    private lateinit var binding: MandateListActivityBinding
    /**
     * Set in getDataFromBundle. The create button reads it, so it must be assigned before any
     * click, which holds because onCreate runs getDataFromBundle before the user can tap.
     */
    private lateinit var mJSONObject: JSONObject
    private lateinit var mMandateAdapter: MandateListAdapter

    /**
     * The order matters: initializer sets exchange and the session, and the adapter must exist
     * before getDataFromBundle starts a load whose listener calls updateList on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.mandate_list_activity)
        initializer()
        setMadateAdapter()
        getDataFromBundle()

    }

    /**
     * Stopping the queue here ends pending requests when the screen closes. Clearing the field
     * means any later getRequestQueue call builds a fresh queue.
     */
    override fun onDestroy() {
        mSharedQueue?.stop()
        mSharedQueue = null
        super.onDestroy()
    }

    /**
     * Returns the cached queue, or builds one with Volley.newRequestQueue, stores it in
     * mSharedQueue and returns it.
     */
    private fun getRequestQueue(): RequestQueue {
        return mSharedQueue ?: Volley.newRequestQueue(this@MandateListActivity).also { mSharedQueue = it }
    }

    private fun initializer() {
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        // Multi-exchange accounts use the app-wide selected exchange. Otherwise the first opted
        // exchange wins, in the order NSE "1", BSE "2", MFU "3", and the session value is the last
        // fallback. Only "1", "2" and "3" are acted on in this screen, so any other value loads no
        // list and the create button does nothing.
        exchange = if (mSession!!.hasMultiExchange)
            AppApplication.sExchangeType
        else if (mSession!!.hasNseOpted)
            "1"
        else if (mSession!!.hasBseOpted)
            "2"
        else if (mSession!!.hasMfuOpted)
            "3"
        else mSession!!.exchangeNseBseMfu

        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.main_nav_title_mandate_list)

        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener {
            onBackPressed()
        }

        // Opens the create form that matches the exchange code and forwards the same client JSON
        // with a "profile" origin. For any code other than "1", "2" or "3", no branch matches.
        binding.btCreate.setOnClickListener {
            if (exchange.equals("1")){
                val mIntent = Intent(this@MandateListActivity, NseMandateFormActivity::class.java)
                mIntent.putExtra("result", mJSONObject.toString())
                mIntent.putExtra("fromNavigationPoint", "profile")
                startActivity(mIntent)
            }

            else if (exchange.equals("2")){
                val mIntent = Intent(this@MandateListActivity, BseMandateFormActivity::class.java)
                mIntent.putExtra("result", mJSONObject.toString())
                mIntent.putExtra("fromNavigationPoint", "profile")
                startActivity(mIntent)
            }

            else if (exchange.equals("3")){
                val mIntent = Intent(this@MandateListActivity, MfuMandateFormActivity::class.java)
                mIntent.putExtra("result", mJSONObject.toString())
                mIntent.putExtra("fromNavigationPoint", "profile")
                startActivity(mIntent)
            }

        }
    }

    private fun setMadateAdapter() {
        val recycleView: RecyclerView = findViewById(R.id.recycleView)
        // Vertical and not reversed, so rows appear top to bottom in server order.
        binding.recycleView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        // Starts with an empty list and a click listener that does nothing. Rows arrive later
        // through updateList, tagged "MandateNSE" or "MandateBSE".
        mMandateAdapter = MandateListAdapter(this, ArrayList(), object : MandateListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
            }
        })
        binding.recycleView.adapter = mMandateAdapter
    }

    /**
     * Parses the client JSON passed by the caller and pulls the id fields each exchange needs,
     * then starts the matching list request.
     */
    private fun getDataFromBundle() {
        val mIntent = intent
        val mStringType = mIntent.getStringExtra("result")
        mJSONObject = JSONObject(mStringType)

        if (exchange.equals("1")) {
            if (mSession!!.loginType == "broker") {
                // Both login types follow the same rule: iinNo is used when the key exists, and
                // customerid otherwise. For example, {"customerid":"C7"} gives "C7".
                mIinNumber = if (mJSONObject.has("iinNo"))
                    mJSONObject.optString("iinNo")
                else
                    mJSONObject.optString("customerid")
            } else {
                mIinNumber = if (mJSONObject.has("iinNo"))
                    mJSONObject.optString("iinNo")
                else
                    mJSONObject.optString("customerid")
            }
            mArnId = mJSONObject.optString("arnid")
            getMandateListNse()
        } else if (exchange.equals("2")) {
            // BSE sends bseid as the list key. MFU reaches the same loader, which picks the
            // endpoint from exchange.
            mId1 = mJSONObject.optString("bseid")
            mAppId = mJSONObject.optString("appid")
            getMandateListBse()
        } else if (exchange.equals("3")) {
            // On MFU, mfuid selects the investor in the same list call.
            mId1 = mJSONObject.optString("mfuid")
            mAppId = mJSONObject.optString("appid")
            getMandateListBse()
        }

    }

    //Mandate List Api Call:-

    private fun getMandateListNse() {
        // The main layout is hidden and the shimmer placeholder runs until a listener restores
        // them.
        binding.relMain.visibility = View.GONE
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmerAnimation()
        var url = ""
        try {
            val component = JSONObject()
            component.put("componentName", "NseMandateList")
            val filters = JSONArray()
            val jsonObjFilters = JSONObject()
            jsonObjFilters.put("searchFor", mIinNumber)
            filters.put(jsonObjFilters)
            // One page of up to 1000 rows is requested. The filters array is appended in its JSON
            // text form. For an IIN "5001" the filters part reads [{"searchFor":"5001"}]. If any
            // step throws, url stays empty.
            url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_All_MANDATES_NSE + "status=all" + "&pageSize=1000" +
                    "&currentPage=1" + "&filters=" + filters + "&investorUid=" + Utils.getSelectedUid(mSession)
        } catch (e: Exception) {
        }

        // Parses {"status":0,"result":{"data":[...]}} and copies each element of data into a fresh
        // list, which replaces the adapter contents.
        val mMandateListResponse = Response.Listener<String?> { response ->
            mRequestCount = 0
            val mMandateListArray = ArrayList<JSONObject>()
            try {

                val mMandateListObject = JSONObject(response as String?)
                val result = mMandateListObject.optInt("status")
                // Only status 0 loads rows. Any other status leaves the list empty, and no message
                // is shown for it on this path.
                if (result == 0) {
                    val resultObject = mMandateListObject.optJSONObject("result")
                    val dataArray = resultObject.optJSONArray("data")
                    // If result or data is absent, the call on null throws. The catch then keeps
                    // whatever rows were already added, which is none at this point.
                    val size = dataArray.length()
                    for (i in 0 until size) {
                        val mJsonObject = dataArray.optJSONObject(i)
                        mMandateListArray.add(mJsonObject)
                    }
                }
            } catch (e: Exception) {
            } finally {
                // The finally runs on success and on parse failure, so the shimmer always stops.
                // The empty text shows when no rows were collected.
                binding.relMain.visibility = View.VISIBLE
                binding.shimmerViewContainer.visibility = View.GONE
                binding.shimmerViewContainer.stopShimmerAnimation()

                if (mMandateListArray.size == 0) {
                    binding.tvNothing.visibility = View.VISIBLE
                    binding.recycleView.visibility = View.GONE
                } else
                    mMandateAdapter.updateList(mMandateListArray, "MandateNSE")
            }
        }

        // On any Volley failure the screen shows the empty state first. The toast then depends on
        // the kind of failure.
        val mErrorListener = Response.ErrorListener { error ->
            binding.tvNothing.visibility = View.VISIBLE
            binding.recycleView.visibility = View.GONE
            binding.relMain.visibility = View.VISIBLE
            binding.shimmerViewContainer.visibility = View.GONE
            binding.shimmerViewContainer.stopShimmerAnimation()
            // When the server sent a body, it is wrapped in a VolleyError whose message is the
            // body text. The "error" field of that JSON is toasted. A non-JSON body only logs the
            // stack trace.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val body = error.networkResponse.data
                val er = VolleyError(String(body))
                try {
                    val errorObjResponse = JSONObject(er.message)
                    Toast.makeText(this@MandateListActivity, errorObjResponse.optString("error"), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@MandateListActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            } else {
                error.localizedMessage
            }
        }

        val mMandateListRequest = MandateListNseRequest(url, this, mMandateListResponse, mErrorListener)
        // retry() rethrows the error it receives, so Volley gives up after the first failure and
        // passes that error to the error listener. The timeout is Volley's default value, and the
        // reported retry count is never used to repeat the request.
        mMandateListRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        // Each call uses the activity's shared request queue.
        val mRequestQueue = getRequestQueue()
        mRequestQueue.add<String>(mMandateListRequest)
    }

    private fun getMandateListBse() {
        // Same flow as the NSE loader. This one serves both BSE and MFU.
        binding.relMain.visibility = View.GONE
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmerAnimation()
        var url = ""
        try {
            val component = JSONObject()
            component.put("componentName", "BseMandateList")
            // Exchange "3" selects the MFU endpoint with mfuid=, and any other value selects BSE
            // with bseid=. mId1 supplies the matching id, then the investor uid and the
            // selected-user object in its string form are appended.
            url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + (if (exchange.equals("3")) Config.MFU_GET_MANDATE_LIST_API + "mfuid=" else Config.BSE_GET_MANDATE_LIST_API + "bseid=") + mId1 + "&investorUid=".plus(Utils.getSelectedUid(mSession)) + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        } catch (e: Exception) {
        }


        val mMandateListResponse = Response.Listener<String?> { response ->
            mRequestCount = 0
            val mMandateListArray = ArrayList<JSONObject>()
            try {

                val mMandateListObject = JSONObject(response as String?)
                val result = mMandateListObject.optInt("status")
                // Unlike the NSE path, a non-zero status toasts the server's message field, and
                // the list stays empty.
                if (result != 0) {
                    Toast.makeText(this@MandateListActivity, mMandateListObject.optString("message"), Toast.LENGTH_LONG).show()
                } else {
                    val resultObject = mMandateListObject.optJSONObject("result")
                    val dataArray = resultObject.optJSONArray("data")
                    val size = dataArray.length()
                    for (i in 0 until size) {
                        val mJsonObject = dataArray.optJSONObject(i)
                        mMandateListArray.add(mJsonObject)
                    }
                }
            } catch (e: Exception) {
            } finally {
                binding.relMain.visibility = View.VISIBLE
                binding.shimmerViewContainer.visibility = View.GONE
                binding.shimmerViewContainer.stopShimmerAnimation()

                // MFU rows are also tagged "MandateBSE", because they come through this loader.
                if (mMandateListArray.size == 0) {
                    binding.tvNothing.visibility = View.VISIBLE
                    binding.recycleView.visibility = View.GONE
                } else
                    mMandateAdapter.updateList(mMandateListArray, "MandateBSE")
            }
        }

        // Same error handling as the NSE list: empty state, then the server "error" text, the
        // no-internet text, or nothing.
        val mErrorListener = Response.ErrorListener { error ->
            binding.tvNothing.visibility = View.VISIBLE
            binding.recycleView.visibility = View.GONE
            binding.relMain.visibility = View.VISIBLE
            binding.shimmerViewContainer.visibility = View.GONE
            binding.shimmerViewContainer.stopShimmerAnimation()
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val body = error.networkResponse.data
                val er = VolleyError(String(body))
                try {
                    val errorObjResponse = JSONObject(er.message)
                    Toast.makeText(this@MandateListActivity, errorObjResponse.optString("error"), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@MandateListActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            } else {
                error.localizedMessage
            }
        }


        val mMandateListRequest = MandateListBseRequest(url, this, mMandateListResponse, mErrorListener)
        // Same no-retry policy as the NSE list request.
        mMandateListRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val mRequestQueue = getRequestQueue()
        mRequestQueue.add<String>(mMandateListRequest)
    }

    //Activate Mandate Api Call:-

    fun getActivateMandate(bseid: String, mandateCode: String) {

        // The blocking dialog is closed either in the success listener's finally or in the error
        // listener. Every outcome of the request reaches one of them.
        val mProgressDialog = UtilityKotlin.setProgressDialog(this, "")

        mProgressDialog.show()

        var url = ""
        try {
            val componentForLoader = JSONObject()
            componentForLoader.put("componentName", "mandateList")
            // The query carries the BSE id, the UCC mandate code, a componentForLoader JSON
            // object, the investor uid and the selected user.
            url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.ACTIVATE_MANDATES_BSE + "bseid=" + bseid + "&uccMandateCode=" + mandateCode + "&componentForLoader=" + componentForLoader + "&investorUid=" + Utils.getSelectedUid(mSession) + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        } catch (e: Exception) {
        }


        val mActivateMandateResponse = Response.Listener<String?> { response ->
            mRequestCount = 0
            try {

                val mMandateListObject = JSONObject(response as String?)
                val result = mMandateListObject.optInt("status")
                // On status 0, the result's ResponseString is used as a page URL and opened in
                // WebActivity with a loader. Any other status closes the dialog without a message.
                if (result == 0) {
                    val resultObject = mMandateListObject.optJSONObject("result")

                    val bseUrl =  resultObject.optString("ResponseString")
                    // This assigns the activity's own intent property rather than a local value,
                    // so later intent reads in this activity return this WebActivity intent.
                    intent = Intent(this@MandateListActivity, WebActivity::class.java)
                    intent.putExtra("title", "Mandate Activation")
                    intent.putExtra("url", bseUrl)
                    intent.putExtra("isShowLoader", true)
                    startActivity(intent)
                }
            } catch (e: Exception) {

            } finally {
                mProgressDialog.dismiss()
            }
        }

        // Dismisses the dialog first, then reports the failure the same way the list requests do.
        val mErrorListener = Response.ErrorListener { error ->
            mProgressDialog.dismiss()
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val body = error.networkResponse.data
                val er = VolleyError(String(body))
                try {
                    val errorObjResponse = JSONObject(er.message)
                    Toast.makeText(this@MandateListActivity, errorObjResponse.optString("error"), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@MandateListActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            } else {
                error.localizedMessage
            }
        }


        val mMandateListRequest = MandateListActivateRequest(url, this, mActivateMandateResponse, mErrorListener)
        mMandateListRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val mRequestQueue = getRequestQueue()
        mRequestQueue.add<String>(mMandateListRequest)
    }

    //Donwload Mandate Form Api Call:-
    fun downloadMandateForm(bseid: String, id: String) {
        // The ids are stored before the permission check, so the permission callback can call this
        // method again with the same values.
        mId1 = bseid
        mId2 = id
        // Only the write permission is checked. Without it the method asks for storage access and
        // returns. The download restarts from the permission callback once both permissions are
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            setPermission()
            return
        }
        val downloadingFileText = getString(R.string.txt_downloading_file_please_wait)
        val mProgressDialog = UtilityKotlin.setProgressDialog(this, downloadingFileText)
        mProgressDialog.show()
        var url = ""
        try {
            if (exchange.equals("1")) {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.DOWNLOAD_PHYSICAL_MANDATE_NSE + "mandateId=" + mId1 + "&arnid=" + mArnId
                // URLDecoder turns %XX escapes into characters and '+' into spaces across the
                // whole URL. For example, an id "a+b" becomes "a b" before sending. If decoding
                // throws, the URL stays empty.
                url = URLDecoder.decode(url, "UTF-8")
            } else if (exchange.equals("2")) {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.DOWNLOAD_PHYSICAL_MANDATE_BSE + "bseid=" + mId1 + "&id=" + mId2
                url = URLDecoder.decode(url, "UTF-8")
            }
        } catch (e: Exception) {
        }
        // The selected-user object is appended after decoding, so it is sent as built and not
        // decoded.
        url = "$url&selectedUser=${Utils.getSelectedUserObject(mSession)}"

        val mDonwloadMandateFormResponse = Response.Listener<ByteArray?> { response ->
            try {
                if (response != null) {
                    try {
                        // The PDF goes to a Mint_Lorvabex folder in the public Downloads
                        // directory, which is created with mkdirs when absent.
                        val direct = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

                                .toString() + "/Mint_Lorvabex/")

                        if (!direct.isDirectory) {
                            direct.mkdirs()
                        }

                        // Epoch milliseconds in the name keep each download as a separate file in
                        // Downloads/Mint_Lorvabex/.
                        val name = "mandate_form" + Calendar.getInstance().time.time + ".pdf"
                        val file = File(direct, name)
                        // The bytes are written through use, which closes the stream even if write
                        // throws. The dialog opens only after a complete write.
                        file.createNewFile()
                        FileOutputStream(file).use { fos -> fos.write(response) }
                        // Any failure in creating the folder or file or in writing is logged, and
                        // no dialog is shown. The finally still closes the progress dialog.
                        showFormDialog(this@MandateListActivity, "pdf", file)
                    } catch (e: Exception) {
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE")
                        e.printStackTrace()
                    }
                }
            } finally {
                mProgressDialog.dismiss()
            }
        }

        // Download failures only print the stack trace and close the dialog. No message is shown.
        val mErrorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            mProgressDialog.dismiss()
        }


        // The request delivers the body as a byte array to the listener above, and it uses the
        // same no-retry policy as the other calls.
        val mMandateListRequest = MandateListDownloadRequest(url, this, mDonwloadMandateFormResponse, mErrorListener)
        mMandateListRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        // The download uses the activity's shared queue, and the response arrives as raw bytes.
        getRequestQueue().add<ByteArray>(mMandateListRequest)
    }

    /**
     * Shows a success dialog with share and view actions for the saved file. The view action
     * handles only the type "pdf", and both actions need a non-null file.
     */
    fun showFormDialog(context: Context, type: String, file: File?) {
        val dialogBuilder = android.app.AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        val tvTitle = dialogView.findViewById<TextView>(R.id.textView28)
        val tvMessage = dialogView.findViewById<TextView>(R.id.textView30)
        val tvShare = dialogView.findViewById<TextView>(R.id.textView31)
        val tvView = dialogView.findViewById<TextView>(R.id.textView36)

        tvTitle.setText("Mandate Form")
        tvMessage.setText("Mandate form downloaded successfully")

        // A transparent window background lets the inflated layout supply the visible dialog
        // shape.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvShare.setOnClickListener {
            alertDialog.dismiss()
            val uri: Uri
            // Below Lollipop a raw file URI is shared. From Lollipop on, a content URI from the
            // FileProvider is used, whose authority is the package name plus ".fileprovider" and
            // must match the provider declared for the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                uri = Uri.fromFile(file)
            } else {
                uri = FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", file!!)
            }


            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/pdf"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, "Share with"))
        }

        tvView.setOnClickListener {
            if (type == "pdf") {
                // Opens the PDF through a content URI. The read grant flag lets the viewer app
                // open it, and NO_HISTORY keeps the viewer out of the back stack.
                val path = FileProvider.getUriForFile(this.baseContext, "$packageName.fileprovider", file!!)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(path, "application/pdf")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no app handles application/pdf, a toast is shown instead of a crash.
                    Toast.makeText(this, getString(R.string.txt_no_pdf_viewer_installed), Toast.LENGTH_LONG).show()
                }

            }
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Requests read and write storage together. When both are granted, the download resumes with
     * the stored ids. A permanent denial shows a message.
     */
    private fun setPermission() {
        // Dexter asks for both storage permissions in one request.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted

                        if (report.areAllPermissionsGranted()) {

                            // Reruns the download with the ids stored by the earlier call. That
                            // call now passes the permission check and proceeds.
                            downloadMandateForm(mId1, mId2)
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied) {

                            Toast.makeText(applicationContext, "Storage permission denied", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?,
                                                                    token: PermissionToken) {
                        // Continuing without showing a rationale makes the system ask for the
                        // permissions again directly.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener { error ->
                    Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
                .onSameThread()
                .check()
    }

}
