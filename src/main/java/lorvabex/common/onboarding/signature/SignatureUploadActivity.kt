/*
 * Collects a signature bitmap, either drawn in signView or decoded from an image returned by
 * ImagePickerActivity. It posts the bitmap as a PNG multipart upload with the session headers. On
 * a status of 0, it saves the returned filename in the session and either returns it as a result
 * or reopens DocSubmitActivity. The upload button only starts an upload once a bitmap exists for
 * the current mode.
 */
package lorvabex.common.onboarding.signature

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivitySignatureBinding
import lorvabex.common.onboarding.DocSubmitActivity
import lorvabex.common.onboarding.cheque.ChequeUploadRetryPolicy
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.ImagePickerActivity
import lorvabex.utils.volleyCustom.VolleyMultipartRequest
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * The investor's signature, drawn on the screen ("onscreen" "true") or an image of it picked with
 * the camera or from the gallery: uploads it and goes back to the document list with its file name
 * (or, for the broker's BSE document flow, hands it back as "DOCS").
 */
class SignatureUploadActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySignatureBinding
    private lateinit var mSession: AppSession
    private val progressBar = CustomProgressBar()
    /**
     * Stays null until the picker returns an image, and a cancelled pick keeps the previous image.
     */
    private var mPicked: Bitmap? = null
    private var mOnScreen = true
    /**
     * Created by the first upload and reused by later ones; stays null if nothing was uploaded.
     */
    private var mQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature)
        mSession = AppSession.getInstance(this)
        // Only the exact string "false" selects picking an image; a missing extra gives null,
        // which keeps the drawing mode.
        mOnScreen = intent.getStringExtra("onscreen") != "false"
        binding.signView.visibility = if (mOnScreen) View.VISIBLE else View.GONE
        binding.btnClearSign.visibility = if (mOnScreen) View.VISIBLE else View.GONE
        binding.btnPickSign.visibility = if (mOnScreen) View.GONE else View.VISIBLE
        binding.ivBackSign.setOnClickListener { onBackPressed() }
        binding.btnClearSign.setOnClickListener { binding.signView.clear() }
        binding.btnPickSign.setOnClickListener {
            ImagePickerActivity.showImagePickerOptions(this, object : ImagePickerActivity.PickerOptionListener {
                override fun onTakeCameraSelected() = pick(0)
                override fun onChooseGallerySelected() = pick(1)
            })
        }
        binding.btnUploadSign.setOnClickListener {
            // In drawing mode, an empty signView gives null; in picking mode, mPicked is null
            // until an image has come back. Either null leads to the snackbar instead of an
            // upload.
            val bitmap = if (mOnScreen) binding.signView.takeIf { it.isSigned }?.toBitmap() else mPicked
            if (bitmap == null) {
                UtilityKotlin.onSnackFailureWithoutAction(binding.btnUploadSign, "Sign or choose an image first", this)
            } else {
                upload(bitmap)
            }
        }
    }

    override fun onDestroy() {
        // Stops the queue this screen created, if an upload made one.
        mQueue?.stop()
        super.onDestroy()
    }

    /**
     * Option 0 (camera) or 1 (gallery) goes to ImagePickerActivity, and request code 100 is what
     * onActivityResult checks for.
     */
    private fun pick(option: Int) {
        startActivityForResult(Intent(this, ImagePickerActivity::class.java).putExtra("image_picker_option", option), 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.getParcelableExtra<Uri>("path")
        // The result is used only when it carries a "path" Uri and is for request 100 with
        // RESULT_OK; the decoded bitmap is shown as a preview and kept for upload.
        if (requestCode == 100 && resultCode == RESULT_OK && uri != null) {
            mPicked = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            binding.ivSignPreview.setImageBitmap(mPicked)
            binding.ivSignPreview.visibility = View.VISIBLE
        }
    }

    private fun upload(bitmap: Bitmap) {
        // The URL joins the domain, hostingPath and the endpoint with no separator added, so
        // hostingPath and the constant must carry their own slashes.
        val domain = intent.getStringExtra("domain_name") ?: mSession.userBrokerDomain
        val url = "https://" + domain + mSession.hostingPath + Config.UPLOAD_PROFILE_PHOTO
        progressBar.show(this, "Uploading Signature...", R.drawable.ic_cloud_upload)
        val request = object : VolleyMultipartRequest(Request.Method.POST, url, Response.Listener<NetworkResponse> { response ->
            progressBar.dialog.dismiss()
            // The body is decoded as UTF-8 and parsed as JSON. Success requires status 0 and a
            // "result" object; otherwise the server's message is shown.
            val json = JSONObject(String(response.data, Charsets.UTF_8))
            val fileName = json.optJSONObject("result")?.optString("filename")
            if (json.optInt("status") != 0 || fileName == null) {
                UtilityKotlin.onSnackFailure(binding.btnUploadSign, json.optString("message"), this)
            } else {
                uploaded(fileName)
            }
        }, Response.ErrorListener { error ->
            progressBar.dialog.dismiss()
            UtilityKotlin.onSnackFailure(binding.btnUploadSign, error.message ?: getString(R.string.no_internet), this)
        }) {
            // appid becomes an empty string when the extra is missing. selectedUser is the string
            // form of the selected-user object, and Kotlin's string joining turns a null into
            // "null".
            override fun getParams(): Map<String, String> = mapOf("fileHandle" to "1",
                "appid" to intent.getStringExtra("appid").orEmpty(), "selectedUser" to "" + Utils.getSelectedUserObject(mSession))

            override fun getByteData(): Map<String, DataPart> {
                val bytes = ByteArrayOutputStream()
                // PNG is lossless, so the quality value has no effect on the bytes. The part is
                // named "file" and carries a millisecond timestamp in its file name.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                return mapOf("file" to DataPart("sign" + System.currentTimeMillis() + ".png", bytes.toByteArray()))
            }

            override fun getHeaders(): Map<String, String> = Utils.getHeaders(mSession, true)
        }
        // One attempt with a 50-second timeout, so a slow upload fails to the error listener
        // instead of being sent twice.
        request.retryPolicy = ChequeUploadRetryPolicy()
        (mQueue ?: Volley.newRequestQueue(this).also { mQueue = it }).add(request)
    }

    private fun uploaded(fileName: String) {
        // The file name and the signature flag are kept in the session before either exit path.
        mSession.signFileName = fileName
        mSession.hasSignatureScreen = true
        if (intent.getStringExtra("comeFrom") == "brokerBseDocUpload") {
            // Result code 3 carries a JSON row with isSubmitted and image, the same isSubmitted
            // key that ChequeAdapter reads for its upload icon.
            setResult(3, Intent().putExtra("DOCS", JSONObject().put("isSubmitted", true).put("image", fileName).toString()))
        } else {
            val docs = Intent(this, DocSubmitActivity::class.java)
            docs.putExtras(intent)
            docs.putExtra("signFile", fileName)
            // With CLEAR_TOP and SINGLE_TOP, a DocSubmitActivity already in the back stack has the
            // screens above it removed and gets this intent, with every incoming extra plus
            // signFile, instead of a new instance being created.
            docs.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(docs)
        }
        // Both paths close this screen, so the caller receives the result or DocSubmitActivity
        // comes to the front.
        finish()
    }
}
