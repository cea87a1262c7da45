/*
 * Lets the user pick or photograph an image, shrinks and previews it, then uploads it in two steps
 * and attaches the stored file to an insurance record. onCreate reads a JSON record from the
 * intent extra "object" to get the insurance id and appid. The upload button asks for camera and
 * storage permission through Dexter and then opens ImagePickerActivity. onActivityResult decodes
 * the returned Uri, scales it into galleryBit and shows it as a preview. Save posts galleryBit as
 * a multipart PNG; when the reply has status 0 and a result object, the returned filename goes to
 * callSubmiInsuranceName, which links it to the insurance id and finishes the activity on success.
 * Both requests share a lazily created Volley queue that onDestroy stops.
 */
package lorvabex.client.fragments.insurance

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.UploadInsuranceActivityBinding

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.ImagePickerActivity
import lorvabex.utils.volleyCustom.VolleyMultipartRequest

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

class InsuranceUploadActivity : AppCompatActivity() {

    private lateinit var binding: UploadInsuranceActivityBinding
    /**
     * Assigned only in onActivityResult; the save handler reads it only once chequeImage has a
     * drawable, and loadSignatureImage sets that drawable right after this field is assigned.
     */
    private lateinit var galleryBit: Bitmap
    /**
     * Taken from the "appid" key of the intent JSON and sent as the "appid" multipart field of the
     * first upload; optString makes it empty when the key is missing.
     */
    var mAppId = ""
    /**
     * Taken from the record's "id" key and sent as "id" in the second request, which attaches the
     * uploaded filename to this record.
     */
    private var mInsuranceId = ""
    private var mDocs: String? = null
    private var mDocsCan: String? = null
    /**
     * Size in kilobytes of a quality-50 JPEG re-encode of the preview, using integer division, so
     * 153,700 bytes gives 150.
     */
    var photoSizeIn: Int = 0
    /**
     * Shared by both requests; each response and error path dismisses its dialog, and the second
     * request shows it again after the first one has dismissed it.
     */
    val progressBar = CustomProgressBar()
    /**
     * Request code for picker results, kept apart from code 101 used when opening app settings.
     */
    private val IMAGE = 100
    private lateinit var mOldJsonObject: JSONObject
    private var db: ApiDataBase? = null
    private lateinit var mBundle: Bundle
    var mSession: AppSession? = null
    var mRequestCount: Int = 0
    /**
     * Null until the first request and again after onDestroy, when getRequestQueue builds a fresh
     * queue on demand.
     */
    private var requestQueue: RequestQueue? = null

    /**
     * Builds the queue from the application context on first use and caches it, so both upload
     * steps go through one queue.
     */
    private fun getRequestQueue(): RequestQueue =
        requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }

    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView<UploadInsuranceActivityBinding>(this, R.layout.upload_insurance_activity)
        db = ApiDataBase.getInstance(applicationContext)
        // Must run before setListener so that mAppId and mInsuranceId are filled before any click
        // can start an upload.
        getDataFromBundle()
        setListener()
        ImagePickerActivity.clearCache(this)
    }

    private fun getDataFromBundle() {
        mSession = AppSession.getInstance(this)
        this.db = ApiDataBase.getInstance(applicationContext)
        val bundle = intent
        mBundle = Bundle()
        // Throws if the activity was started without extras; the next line also fails if "object"
        // is missing or is not a JSON object.
        mBundle = bundle.extras!!
        mOldJsonObject = JSONObject(mBundle.getString("object"))
        mInsuranceId = mOldJsonObject.optString("id")
        mAppId = mOldJsonObject.optString("appid")
        println()
    }

    private fun setListener() {
        binding.btnUploadCheque.setOnClickListener {
            onImageUploadClickClick()
        }
        binding.btnSaveCheque.setOnClickListener {
            // An empty preview means nothing has been picked yet, so galleryBit would still be
            // uninitialised.
            if (binding.chequeImage.drawable == null) {
                UtilityKotlin.onSnackFailureWithoutAction(binding.chequeImage, "Upload Image First", this)
            } else {
                uploadSignatureBitmapApi(galleryBit)
            }
        }
        binding.ivChequeBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Shows picker options only when both permissions are granted; if any is permanently denied,
     * offers the settings dialog instead, and a plain denial does nothing.
     */
    private fun onImageUploadClickClick() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        showImagePickerOptions()
                    }
                    if (report.isAnyPermissionPermanentlyDenied) showSettingsDialog()

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>, token: PermissionToken
                ) {
                    // Lets the system permission prompt continue without showing a custom
                    // rationale first.
                    token.continuePermissionRequest()
                }
            }).check()

    }

    /**
     * Showing Alert Dialog with Settings option Navigates user to app settings
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.dialog_permission_title))
        builder.setMessage(getString(R.string.dialog_permission_message))
        builder.setPositiveButton(getString(R.string.go_to_settings)) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            getString(android.R.string.cancel)
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }


    fun showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, object :
            ImagePickerActivity.PickerOptionListener {
            override fun onTakeCameraSelected() {
                launchCameraIntent()
            }

            override fun onChooseGallerySelected() {
                launchGalleryIntent()
            }


        })
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        )
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Only IMAGE results are processed, so returning from settings just reaches the visibility
        // change in onActivityResult.
        startActivityForResult(intent, 101)
    }


    fun launchCameraIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        // Option 0 asks the picker for the camera and option 1 (below) for the gallery; both
        // return to onActivityResult under IMAGE.
        intent.putExtra("image_picker_option", 0)

        startActivityForResult(intent, IMAGE)
    }

    fun launchGalleryIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 1)

        startActivityForResult(intent, IMAGE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, including cancelled picks and the return from settings, before
        // the request code is checked.
        binding.imageLayout.visibility = View.VISIBLE
        if (requestCode == IMAGE && resultCode == RESULT_OK) {
            // The picker passes the chosen image back as a Uri under "path"; a missing Uri leaves
            // the current preview unchanged.
            val uri = data?.getParcelableExtra<Uri>("path")
            if (uri != null) {
                try {
                    galleryBit = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    var height = galleryBit.height
                    var width = galleryBit.width
                    // Scale the image down by a factor depending on its dimensions
                    if (height <= 5000 && width <= 5000) {
                        if (height <= 4000 && width <= 4000) {
                            if (height <= 4000 && width <= 3500) {
                                if (height <= 3500 && width <= 3000) {
                                    if (height <= 3000 && width <= 2500) {
                                        if (height <= 2500 && width <= 2000) {
                                            if (height <= 2500 && width <= 1500) {
                                                if (height > 2000 || width > 1500) {
                                                    height = height / 100 * 60
                                                    width = width / 100 * 60
                                                }
                                            } else {
                                                height = height / 100 * 55
                                                width = width / 100 * 55
                                            }
                                        } else {
                                            height = height / 100 * 50
                                            width = width / 100 * 50
                                        }
                                    } else {
                                        height = height / 100 * 45
                                        width = width / 100 * 45
                                    }
                                } else {
                                    height = height / 100 * 40
                                    width = width / 100 * 40
                                }
                            } else {
                                height = height / 100 * 30
                                width = width / 100 * 30
                            }
                        } else {
                            height = height / 100 * 25
                            width = width / 100 * 25
                        }
                    } else {
                        height = height / 100 * 20
                        width = width / 100 * 20
                    }

                    val bs = ByteArrayOutputStream()
                    // A very thin image can truncate one side to zero, and a zero size cannot be
                    // passed to createScaledBitmap. For example, a 6000-tall, 80-wide image gives
                    // 80/100*20 = 0, so it keeps its full size.
                    if (height > 0 && width > 0) {
                        galleryBit = Bitmap.createScaledBitmap(
                            galleryBit,
                            width, height, true
                        )
                        galleryBit.compress(Bitmap.CompressFormat.JPEG, 70, bs)

                    } else {
                        galleryBit.compress(Bitmap.CompressFormat.JPEG, 90, bs)
                    }

                    // The scaled bitmap, not the original decode, becomes the preview and the
                    // bitmap that Save later uploads.
                    this.loadSignatureImage(galleryBit)
                } catch (e: Exception) {
                    e.printStackTrace()
                    UtilityKotlin.onSnackFailure(binding.imageLayout, "Unable to load the selected image", this)
                }
            }
        }
    }

    /**
     * Shows the preview, relabels the button for a re-upload and records an estimated size in
     * photoSizeIn.
     */
    private fun loadSignatureImage(galleryBit: Bitmap) {
        binding.chequeImage.setImageBitmap(galleryBit)
        binding.ivChequePreview.visibility = View.VISIBLE
        binding.btnUploadCheque.text = getString(R.string.re_upload)
        try {
            val baos = ByteArrayOutputStream()
            galleryBit.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            val imageInByte: ByteArray = baos.toByteArray()
            photoSizeIn = imageInByte.size / 1024
        } catch (e: IOException) {
        }
    }

    /**
     * Produces the bytes sent in the multipart "file" part; PNG is lossless, so Bitmap.compress
     * ignores the quality value 80 here.
     */
    internal fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * For a logged-in broker, the selected user comes from the client object held in
     * AppApplication; otherwise it comes from the session's own uid and levelNo.
     */
    private fun getSelectedUser(): JSONObject {
        val selectedUser = JSONObject()
        try {
            val uId: String
            val levelNo: String?
            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uId = AppApplication.mJsonObjectClient.optString("uid")
                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")
            } else {
                uId = mSession!!.uid
                levelNo = mSession!!.levelNo
            }
            selectedUser.put("uid", uId)
            selectedUser.put("levelNo", levelNo)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return selectedUser
    }


    private fun uploadSignatureBitmapApi(bitmap: Bitmap) {
        // Host and path come from the session, so mSession must already be set; getDataFromBundle
        // sets it before any click.
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.UPLOAD_PROFILE_PHOTO
        progressBar.show(this, "Uploading Insurance...", R.drawable.ic_cloud_upload)
        val multipartRequest = object : VolleyMultipartRequest(Request.Method.POST,
                url,
                Response.Listener<NetworkResponse> { response ->
                    try {
                        progressBar.dialog.dismiss()
                        // Throws NullPointerException if the response has no data, and only
                        // JSONException is caught below.
                        val resultResponse = String(response?.data!!)
                        val result = JSONObject(resultResponse)

                        val status = result.optInt("status")
                        // Status 0 means the server accepted the file; any other status shows the
                        // server's message and stops the flow.
                        if (status == 0) {
                            val jsonObject = result.optJSONObject("result")
                            // Records the URL and response body in the local API log database
                            // before the result is examined further.
                            insertApiData(url, "GET API has REQ in URL", jsonObject?.toString() ?: "", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.UPLOAD_PROFILE_PHOTO)
                            if (jsonObject!= null) {
                                UtilityKotlin.onSnackSuccess(binding.ivChequeBack, result.getString("message"), this)
                                val docName = jsonObject.optString("filename")
                                // The server-side filename is the only link between this upload
                                // and the insurance record update in callSubmiInsuranceName.
                                callSubmiInsuranceName(docName)
                            } else {
                                UtilityKotlin.onSnackSuccess(binding.ivChequeBack, result.getString("message"), this)
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(binding.ivChequeBack, result.getString("message"), this)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    UtilityKotlin.onSnackFailure(binding.ivChequeBack, error.message.toString(), this)
                }) {

            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["fileHandle"] = "1"
                params["appid"] = mAppId
                // String concatenation turns the selected-user object into text, giving "null" if
                // it returns null.
                params["selectedUser"] = "" + Utils.getSelectedUserObject(mSession)
                return params
            }

            override fun getByteData(): Map<String, DataPart> {
                val params = HashMap<String, DataPart>()
                // A millisecond timestamp gives each upload a distinct file name, and the ".png"
                // extension matches the bytes from getFileDataFromDrawable.
                val imagename = System.currentTimeMillis()
                params["file"] = DataPart("$imagename.png",
                        getFileDataFromDrawable(bitmap))
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["mintAndroidRelease"] = Config.mintInternalVersion
                headers["appAndroidVersion"] = "1.6.7"
                headers["isCustomApp"] = Utils.getAppType()
                // Builds the session cookie from the two server tokens; if mSession is null, both
                // values appear as the text "null".
                headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                // Referer is the API base URL with "api/" removed.
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
                return headers
            }
        }

        // retry rethrows at once, so Volley makes no second attempt despite the large retry count;
        // each attempt may wait up to 50 seconds.
        multipartRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }

        //adding the request to volley
        getRequestQueue().add(multipartRequest)
    }

    /**
     * Second step: links the stored filename to the insurance record, using an endpoint that
     * depends on whether a broker is logged in.
     */
    private fun callSubmiInsuranceName(name: String?) {
        progressBar.show(this, "Please wait...", R.drawable.ic_form_submit)
        var url = ""
        if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
            url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.UPLOAD_INSURANCE_IMAGE_BROKER
        } else {
            url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.UPLOAD_INSURANCE_IMAGE_CLIENT
        }
         try {
            val param = JSONObject()
            // The body carries only the record id and the filename returned by the first upload.
            param.put("id", mInsuranceId)
            param.put("attachment", name)

            val jsonObjReq: JsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, param, Response.Listener { result ->
                    progressBar.dialog.dismiss()
                    try {
                        val status = result.optInt("status")
                        // Status 0 confirms the attachment and closes the activity; otherwise the
                        // reply's "error" text is shown and the user stays on the screen.
                        if (status == 0) {
                            UtilityKotlin.onSnackSuccess(binding.imageLayout, "Successfully uploaded!", this)
                            finish()

                        } else {
                            progressBar.dialog.dismiss()
                            val msg: String = result.optString("error")
                            UtilityKotlin.onSnackFailure(binding.imageLayout, msg, this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    // When the server sent a body, its "error" field is shown, or the raw body if
                    // it is not JSON. A missing connection shows the no-internet message. Other
                    // errors without a body only dismiss the progress dialog.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        val jsonError = String(error.networkResponse.data)
                        val volleyError = VolleyError(jsonError)
                        try {
                            // A VolleyError built from jsonError carries that same text as its
                            // message, so this parses the response body itself.
                            UtilityKotlin.onSnackFailure(binding.imageLayout, JSONObject(volleyError.message.toString()).optString("error", jsonError), this@InsuranceUploadActivity)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                            UtilityKotlin.onSnackFailure(binding.imageLayout, jsonError, this@InsuranceUploadActivity)
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this@InsuranceUploadActivity, getString(R.string.no_internet))

                    }
                }) {
                    // Same headers as the multipart upload, so both steps carry the same session
                    // cookie and app identifiers.
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["User-Agent"] = "MintApp"
                        headers["mintAndroidRelease"] = Config.mintInternalVersion
                        headers["appAndroidVersion"] = "1.6.7"
                        headers["isCustomApp"] = Utils.getAppType()
                        headers["cookie"] = "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                        headers["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")
                        return headers
                    }
                }
            jsonObjReq.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                // On HTTP 401 shows the session-expired dialog, then rethrows in every case, so
                // this request is never retried.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val networkResponse: NetworkResponse? = error.networkResponse
                    if (networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@InsuranceUploadActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    }
                    throw error
                }
            }
            getRequestQueue().add(jsonObjReq)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores one log entry labelled "Cheque Upload " for the first upload's response.
     */
    private fun insertApiData(url: String, Request: String, response: String, date: String, endPoint: String) {
        val apiDataModel = ApiDataModel(url,
                Request,
                response,
                "Cheque Upload ", date, endPoint)
        // Runs the insert on the disk I/O executor instead of the calling thread; db was set in
        // onCreate.
        AppExecutors.getInstance().diskIO().execute {

            this.db!!.apiDao().insertApiData(apiDataModel)
        }
    }
}
