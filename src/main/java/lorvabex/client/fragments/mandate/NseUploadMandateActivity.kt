/*
 * Sends a scanned mandate form as a multipart POST. onCreate reads the mandate row from the
 * "result" extra and wires the buttons, and the choose-file button starts a document picker whose
 * result onActivityResult reads fully into memory. upload then posts those bytes together with the
 * mandate fields. Subclasses replace layoutId, uploadPath and mandateParams, and the rest of the
 * flow is shared. The first upload creates the Volley queue, and onDestroy stops it.
 */
package lorvabex.client.fragments.mandate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.volleyCustom.VolleyMultipartRequest
import org.json.JSONObject

/**
 * Uploads the signed physical form of an NSE mandate: the mandate row comes as the "result" extra
 * (JSON) with the investor's "appid"; the user picks the scanned form (a PDF or an image) and
 * sends it. BseUploadMandateActivity does the same for a BSE mandate.
 */
open class NseUploadMandateActivity : AppCompatActivity() {

    lateinit var mSession: AppSession
    /**
     * Left public so a subclass's mandateParams can read it; onCreate sets it before any upload
     * can run.
     */
    lateinit var mRow: JSONObject
    /**
     * Null until a file is picked, and upload refuses to send while it is null.
     */
    private var mFile: ByteArray? = null
    private var mFileName = ""
    private var mQueue: RequestQueue? = null

    open val layoutId = R.layout.upload_mandate_nse_activity
    open val uploadPath = Config.UPLOAD_MANDATE_NSE

    /** The fields that name the mandate to the server. */
    open fun mandateParams(): Map<String, String> =
        mapOf("mandateId" to mRow.optString("iinMandateId"), "iin" to mRow.optString("iinNumber"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is not kept and views are found by id, so every layout given by layoutId
        // must have these same ids.
        DataBindingUtil.setContentView<ViewDataBinding>(this, layoutId)
        mSession = AppSession.getInstance(this)
        // A missing extra gives an empty row, whose fields then read as empty strings.
        mRow = JSONObject(intent.getStringExtra("result") ?: "{}")
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.upload)
        findViewById<TextView>(R.id.iv_back_on_board).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvMandateDetail).text =
            mRow.optString("bankName") + " " + mRow.optString("UMRNo")
        findViewById<TextView>(R.id.btChooseFile).setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            pick.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*"))
            startActivityForResult(pick, PICK_FORM)
        }
        findViewById<TextView>(R.id.btUpload).setOnClickListener { upload() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Results for other requests, a cancelled picker or a result with no URI are ignored, and
        // any file picked earlier is kept.
        if (requestCode != PICK_FORM || resultCode != Activity.RESULT_OK || uri == null) return
        // The whole file is held in memory; this is null if the provider opens no stream.
        mFile = contentResolver.openInputStream(uri)?.use { it.readBytes() }
        // Only the text after the last '/' of the URI's last segment is kept. With no segment at
        // all, the name falls back to mandate_form.pdf, even for an image.
        mFileName = uri.lastPathSegment?.substringAfterLast('/') ?: "mandate_form.pdf"
        findViewById<TextView>(R.id.tvFileName).text = mFileName
    }

    override fun onDestroy() {
        mQueue?.stop()
        mQueue = null
        super.onDestroy()
    }

    private fun upload() {
        // Copied into a local so the null check also covers the request built below.
        val file = mFile
        if (file == null) {
            Toast.makeText(this, getString(R.string.txt_choose_file_first), Toast.LENGTH_SHORT).show()
            return
        }
        val progress = UtilityKotlin.setProgressDialog(this, "")
        progress.show()
        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + uploadPath
        val request = object : VolleyMultipartRequest(Request.Method.POST, url, Response.Listener<NetworkResponse> { response ->
            progress.dismiss()
            val answer = JSONObject(String(response.data))
            Toast.makeText(this, answer.optString("message"), Toast.LENGTH_LONG).show()
            // Status 0 closes the screen; otherwise the message is shown and the picked file stays
            // for another try.
            if (answer.optInt("status") == 0) finish()
        }, Response.ErrorListener { error ->
            progress.dismiss()
            val body = error.networkResponse?.data
            // The body's "error" field is shown, or the error's own text when the body is not
            // JSON. With no body, a NoConnectionError gives the no-internet text.
            val message = if (body != null) runCatching { JSONObject(String(body)).optString("error") }.getOrElse { error.toString() }
            else if (error is NoConnectionError) getString(R.string.no_internet) else error.toString()
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }) {
            override fun getHeaders(): MutableMap<String, String> = Utils.getHeaders(mSession, true)

            // Built when Volley sends the request: the subclass's fields, then appid from the
            // extra (empty if absent) and the selected user as a string.
            override fun getParams(): MutableMap<String, String> = HashMap(mandateParams()).apply {
                put("appid", intent.getStringExtra("appid") ?: "")
                put("selectedUser", Utils.getSelectedUserObject(mSession).toString())
            }

            // The form goes under the part name "file" with the picked file name.
            override fun getByteData(): MutableMap<String, DataPart> = hashMapOf("file" to DataPart(mFileName, file))
        }
        (mQueue ?: Volley.newRequestQueue(this).also { mQueue = it }).add(request)
    }

    companion object {
        /**
         * Request code that ties the picker's result back to onActivityResult.
         */
        const val PICK_FORM = 7
    }
}
