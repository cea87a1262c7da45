/*
 * Runs the onboarding screen where the user photographs or picks a cheque, uploads it and returns
 * the stored file name to the caller. getDataFromBundle must run in onCreate before anything else,
 * because every later step reads the domain, ids, docs JSON and extras it stores. A pick goes
 * Dexter permission check, then ImagePickerActivity, then onActivityResult, which downscales the
 * bitmap into galleryBit, and loadSignatureImage, which shows it and sets photoSizeIn. Save gates
 * on those two values, uploads galleryBit through one lazily created Volley queue, writes the
 * returned filename into mDocsObject, and finishes with result code 2, in some cases only after a
 * second MFU submit call.
 */
package lorvabex.common.onboarding.cheque

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.volley.NoConnectionError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityChequeUploadBinding
import lorvabex.activity.AppApplication
import lorvabex.broker.bseOnboarding.BrokerBseOnBoardingActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.DocSubmitActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.ImagePickerActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import org.json.JSONException
import org.json.JSONObject

/**
 * Lets the user pick a cheque image, checks its size, uploads it, and hands the server's file name
 * back to the caller as result code 2, or first submits it to the MFU document list when the
 * investor's selected exchange is "3".
 */
class ChequeUploadActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChequeUploadBinding
    /**
     * Log database used only by insertApiData; it is assigned in onCreate and again in
     * getDataFromBundle, so the non-null assertion there relies on onCreate having run.
     */
    private var db: ApiDataBase? = null

    /**
     * Wraps one call's url, request, response, time and endpoint in an ApiDataModel tagged "Cheque
     * Upload " and inserts it on the disk executor, so the UI thread never waits on the write;
     * nothing is returned or reported back.
     */
    private fun insertApiData(
        url: String,
        req: String,
        res: String,
        dateTime: String,
        endPoint: String
    ) {
        val apiDataModel = ApiDataModel(
            url,
            req,
            res,
            "Cheque Upload ",
            dateTime,
            endPoint
        )
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(apiDataModel)
        }
    }

    private var mDomainName = ""
    private var mIInId = ""
    var mAppId = ""
    var mRequestCount = 0
    var mSession: AppSession? = null
    /**
     * Raw "resultData" extra, parsed into mDocumentObject so callSubmitMfuDocApi can read the CAN
     * from it.
     */
    private lateinit var mDocsCan: String
    /**
     * Parsed "docs" extra; a successful upload adds isSubmitted and image to it, and its string
     * form is what the caller receives as "DOCS".
     */
    private lateinit var mDocsObject: JSONObject
    private lateinit var mDocumentObject: JSONObject
    val progressBar = CustomProgressBar()
    /**
     * Estimated size in KB from loadSignatureImage; it stays 0 until an image is loaded, which is
     * why Save also checks the image view for a drawable.
     */
    var photoSizeIn: Int = 0
    /**
     * Request code for both picker launches; onActivityResult decodes an image only for this code.
     */
    private val IMAGE = 100
    private var mComeFrom = ""
    /**
     * Set only in onActivityResult; Save reads it only after the drawable check shows that an
     * image was loaded.
     */
    private lateinit var galleryBit: Bitmap
    private lateinit var mDocs: String
    /**
     * All extras of the launching intent, copied into every result intent so the caller gets its
     * own extras back along with "DOCS".
     */
    private lateinit var mBundle: Bundle
    private var requestQueue: RequestQueue? = null

    /**
     * Creates the queue on first use and reuses it afterwards; once onDestroy clears the field, a
     * later call would build a fresh queue.
     */
    private fun getRequestQueue(): RequestQueue {
        return requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
    }

    /**
     * Stops the queue's dispatchers and drops the reference, so no response listener runs against
     * this screen after it is destroyed.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * binding is set first because setListener attaches to its views; the picker cache is cleared
     * so an earlier pick's files are not reused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cheque_upload)
        db = ApiDataBase.getInstance(applicationContext)

        getDataFromBundle()
        setListener()
        ImagePickerActivity.clearCache(this)
    }

    /**
     * A logged-in broker acts for the client held in AppApplication.mJsonObjectClient, so uid and
     * levelNo come from there (optString gives "" for a missing key); any other login uses the
     * session's own values. If a put throws, the object is returned holding whatever was added
     * before the failure.
     */
    private fun getSelectedUser(): JSONObject {
        val jSelectedObj = JSONObject()
        try {
            val uid: String
            val levelNo: String?
            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uid =
                    AppApplication.mJsonObjectClient.optString("uid")
                levelNo =
                    AppApplication.mJsonObjectClient.optString("levelNo")
            } else {
                uid = mSession!!.getUid()
                levelNo = mSession!!.getLevelNo()
            }
            jSelectedObj.put("uid", uid)
            jSelectedObj.put("levelNo", levelNo)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jSelectedObj
    }

    /**
     * Optional extras fall back to defaults: the domain falls back to the session's broker domain,
     * and comeFrom, iinid, resultData and docs fall back to empty strings.
     */
    private fun getDataFromBundle() {
        mSession = AppSession.getInstance(this)
        db = ApiDataBase.getInstance(applicationContext)
        val mIntent = intent
        mDomainName = if (mIntent != null && mIntent.hasExtra("domain_name")) {
            mIntent.getStringExtra("domain_name")!!
        } else {
            mSession!!.getUserBrokerDomain()!!
        }
        mComeFrom = if (mIntent != null && mIntent.hasExtra("comeFrom")) {
            mIntent.getStringExtra("comeFrom")!!
        } else {
            ""
        }
        mIInId = if (mIntent != null && mIntent.hasExtra("iinid")) {
            mIntent.getStringExtra("iinid")!!
        } else {
            ""
        }
        mDocsCan = if (mIntent != null && mIntent.hasExtra("resultData")) {
            mIntent.getStringExtra("resultData")!!
        } else {
            ""
        }
        mDocs = if (mIntent != null && mIntent.hasExtra("docs")) {
            mIntent.getStringExtra("docs")!!
        } else {
            ""
        }
        // Both strings must hold JSON object text; the empty default is not valid JSON, so the
        // JSONObject constructor throws and onCreate fails.
        mDocsObject = JSONObject(mDocs)
        mDocumentObject = JSONObject(mDocsCan)
        // The intent must carry extras and an "appid" string, or these non-null assertions throw.
        mBundle = mIntent.extras!!
        mAppId = mIntent.getStringExtra("appid")!!
    }

    private fun setListener() {
        binding.btnUploadCheque.setOnClickListener {
            onImageUploadClickClick()
        }

        binding.btnSaveCheque.setOnClickListener {
            // A null drawable means nothing has been picked yet, because only loadSignatureImage
            // sets the image.
            if (binding.chequeImage.drawable == null) {
                UtilityKotlin.onSnackFailureWithoutAction(
                    binding.chequeImage,
                    "Upload Image First", this
                )
            } else if (photoSizeIn <= 150) {
                uploadSignatureBitmapApi(galleryBit)
            } else {
                UtilityKotlin.onSnackFailure(
                    binding.ivChequeBack,
                    "Please select image less than 150kb", this
                )
            }
        }

        binding.ivChequeBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Both permissions are requested together; the picker opens only if both are granted, and the
     * settings dialog shows if either is permanently denied. The two checks are independent, so
     * one report can trigger neither, either or both.
     */
    private fun onImageUploadClickClick() {
        Dexter.withActivity(this)
            .withPermissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        showImagePickerOptions()
                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continuing at once lets the system prompt show again without first
                    // explaining why the permissions are needed.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    fun showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(
            this,
            object : ImagePickerActivity.PickerOptionListener {
                override fun onTakeCameraSelected() {
                    launchCameraIntent()
                }

                override fun onChooseGallerySelected() {
                    launchGalleryIntent()
                }
            })
    }

    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.dialog_permission_title))
        builder.setMessage(getString(R.string.dialog_permission_message))
        builder.setPositiveButton(getString(R.string.go_to_settings)) { dialog, b ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, b -> dialog.cancel() }
        builder.show()
    }


    /**
     * Opens this app's system details page; request code 101 is not IMAGE, so the result only
     * makes imageLayout visible.
     */
    private fun openSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    fun launchCameraIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        // 0 = camera
        intent.putExtra("image_picker_option", 0)
        startActivityForResult(intent, IMAGE)
    }

    fun launchGalleryIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        // 1 = gallery
        intent.putExtra("image_picker_option", 1)
        startActivityForResult(intent, IMAGE)
    }

    /**
     * imageLayout is made visible for every result, including cancellation and the return from the
     * settings page, before the request and result codes are checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        binding.imageLayout.visibility = View.VISIBLE

        if (requestCode == IMAGE) {
            if (resultCode == RESULT_OK) {
                val uri = data?.getParcelableExtra<Uri>("path")
                if (uri != null) {
                    try {
                        galleryBit = MediaStore.Images.Media.getBitmap(contentResolver, uri)

                        // scale large images down by a percentage depending on their size
                        var height = galleryBit.height
                        var width = galleryBit.width
                        // The first matching branch wins, and each size is divided by 100 before
                        // it is multiplied, which keeps the aspect ratio roughly. For example,
                        // 6000x4000 matches the first branch and becomes 1200x800, and a 4599 px
                        // side becomes 45*20 = 900. An image no more than 2000 high and 1500 wide
                        // is not scaled.
                        if (height > 5000 || width > 5000) {
                            height = height / 100 * 20
                            width = width / 100 * 20
                        } else if (height > 4000 || width > 4000) {
                            height = height / 100 * 25
                            width = width / 100 * 25

                        } else if (height > 4000 || width > 3500) {
                            height = height / 100 * 30
                            width = width / 100 * 30

                        } else if (height > 3500 || width > 3000) {
                            height = height / 100 * 40
                            width = width / 100 * 40

                        } else if (height > 3000 || width > 2500) {
                            height = height / 100 * 45
                            width = width / 100 * 45

                        } else if (height > 2500 || width > 2000) {
                            height = height / 100 * 50
                            width = width / 100 * 50

                        } else if (height > 2500 || width > 1500) {
                            height = height / 100 * 55
                            width = width / 100 * 55

                        } else if (height > 2000 || width > 1500) {
                            height = height / 100 * 60
                            width = width / 100 * 60
                        }

                        val bos = ByteArrayOutputStream()
                        // Scaling can drive a small side to zero, for example 5100x80 gives
                        // 80/100*20 = 0; the bitmap is then kept at its decoded size and
                        // compressed at quality 90 instead.
                        if (height > 0 && width > 0) {
                            galleryBit = Bitmap.createScaledBitmap(galleryBit, width, height, true)
                            galleryBit.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                        } else {
                            galleryBit.compress(Bitmap.CompressFormat.JPEG, 90, bos)
                        }


                        // Only the bitmap moves on from here; its size estimate is made again
                        // inside loadSignatureImage.
                        loadSignatureImage(galleryBit)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        UtilityKotlin.onSnackFailureWithoutAction(
                            binding.chequeImage,
                            "Unable to read the selected image", this
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the bitmap, reveals the preview and relabels the save button with the re_upload
     * string. It estimates the upload size by compressing a JPEG copy at quality 50 and dividing
     * the byte count by 1024 with truncation. For example, 154,623 bytes gives 150 and passes the
     * Save gate, while 154,624 gives 151 and is rejected.
     */
    private fun loadSignatureImage(galleryBit: Bitmap) {
        binding.chequeImage.setImageBitmap(galleryBit)
        binding.ivChequePreview.visibility = View.VISIBLE
        binding.btnSaveCheque.text = getString(R.string.re_upload)
        try {
            val bos = ByteArrayOutputStream()
            galleryBit.compress(
                Bitmap.CompressFormat.JPEG,
                50, bos
            )
            val bitmapdata = bos.toByteArray()
            val fileSize: Long = bitmapdata.size.toLong()
            photoSizeIn = (fileSize / 1024).toInt()
        } catch (e: IOException) {
        }
    }

    /**
     * Encodes the bitmap as PNG; Android ignores the quality argument for PNG, so the 80 has no
     * effect.
     */
    internal fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Builds the endpoint from the domain, the session's hosting path and UPLOAD_PROFILE_PHOTO,
     * shows a blocking progress dialog, and posts the bitmap as a ChequeSignatureUploadRequest on
     * the shared queue.
     */
    private fun uploadSignatureBitmapApi(
        bitmap: Bitmap
    ) {
        val url =
            "https://" + mDomainName + mSession!!.getHostingPath() + Config.UPLOAD_PROFILE_PHOTO
        progressBar.show(
            this,
            "Uploading Cheque...",
            R.drawable.ic_cloud_upload
        )

        val volleyMultipartRequest =
            ChequeSignatureUploadRequest(
                url,
                this,
                bitmap,
                Response.Listener { response ->
                    run {
                        try {
                            // The dialog is dismissed before parsing, so it is already gone if the
                            // JSON turns out to be malformed.
                            progressBar.dialog.dismiss()
                            val josnStr: String? = response?.data?.toString(Charsets.UTF_8)
                            val jsonObj = JSONObject(josnStr)
                            // A status of 0 is the success path; any other value shows the
                            // server's message as a failure.
                            if (jsonObj.optInt("status") == 0) {
                                val resultObject: JSONObject? = jsonObj.optJSONObject("result")
                                val response_ = resultObject.toString()
                                val date = TimeDateUtils.getTimeFromTimeStamp(
                                    System.currentTimeMillis()
                                )
                                // The log records the fixed text "GET API has REQ in URL" in place
                                // of the request body, together with the result object as the
                                // response.
                                insertApiData(
                                    url, "GET API has REQ in URL", response_, date,
                                    Config.UPLOAD_PROFILE_PHOTO
                                )

                                // With status 0 but no result object, the message is shown as a
                                // success and the screen stays open, so the user can press Save
                                // again.
                                if (resultObject != null) {
                                    UtilityKotlin.onSnackSuccess(
                                        binding.ivChequeBack,
                                        jsonObj.getString("message"), this
                                    )
                                    mDocsObject.put("isSubmitted", true)
                                    // The server's filename becomes the doc's image; mDocsObject
                                    // is changed in place, so a later MFU submit and its result
                                    // carry this value.
                                    mDocsObject.put("image", resultObject.optString("filename"))
                                    if (mComeFrom == "brokerBseDocUpload") {
                                        // The class set on a result intent is never launched; the
                                        // caller of this screen only reads its extras, with "DOCS"
                                        // and the original extras.
                                        val intent = Intent(
                                            this,
                                            BrokerBseOnBoardingActivity::class.java
                                        )
                                        intent.putExtra(
                                            "DOCS",
                                            mDocsObject.toString()
                                        )
                                        intent.putExtras(mBundle)
                                        setResult(2, intent)
                                        finish()
                                    } else {
                                        // Exchanges "1" and "2" return at once, and "3" returns
                                        // only after the MFU submit succeeds. Any other value does
                                        // nothing more: the dialog is already dismissed and the
                                        // screen stays open.
                                        when (Utils.getSelectedExchange(mSession)) {
                                            "1", "2" -> {
                                                val intent = Intent(
                                                    this,
                                                    DocSubmitActivity::class.java
                                                )
                                                intent.putExtra("domain_name", mDomainName)
                                                intent.putExtra("iinid", mIInId)
                                                intent.putExtra("appid", mAppId)
                                                intent.putExtra("DOCS", mDocsObject.toString())
                                                intent.putExtras(mBundle)
                                                setResult(2, intent)
                                                finish()
                                            }
                                            "3" -> {
                                                callSubmitMfuDocApi(resultObject)
                                            }
                                        }
                                    }

                                } else {
                                    UtilityKotlin.onSnackSuccess(
                                        binding.ivChequeBack,
                                        jsonObj.getString("message"), this
                                    )
                                    progressBar.dialog.dismiss()

                                }
                            } else {
                                progressBar.dialog.dismiss()
                                UtilityKotlin.onSnackFailure(
                                    binding.ivChequeBack,
                                    jsonObj.getString("message"), this
                                )
                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()
                            UtilityKotlin.onSnackFailure(
                                binding.ivChequeBack,
                                "Something went wrong, please try again", this
                            )
                        }
                    }
                },
                Response.ErrorListener { error ->
                    run {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(
                            binding.ivChequeBack,
                            error.message.toString(), this
                        )
                    }
                }
            )
        // The upload gets its own ChequeUploadRetryPolicy, unlike the MFU submit, which builds its
        // policy inline below.
        volleyMultipartRequest.retryPolicy = ChequeUploadRetryPolicy()

        getRequestQueue().add(volleyMultipartRequest)

    }

    /**
     * Reuses the upload's result object as the request body, adding to it in place before posting
     * it to MFU_UPLOAD_DOC_LIST_API. When the post succeeds, it finishes with result code 2, just
     * as exchanges "1" and "2" do.
     */
    private fun callSubmitMfuDocApi(mJsonObject: JSONObject) {
        progressBar.show(
            this, "Please wait...",
            R.drawable.ic_form_submit
        )
        val url =
            "https://" + mDomainName + mSession!!.getHostingPath() + Config.MFU_UPLOAD_DOC_LIST_API

        try {
            mJsonObject.put("appid", mAppId)
            // The CAN is read from "canNumber" when that key is present, otherwise from "can";
            // optString yields "" if neither exists.
            if (mDocumentObject.has("canNumber")) {
                mJsonObject.put("canNumber", mDocumentObject.optString("canNumber"))
            } else {
                mJsonObject.put("canNumber", mDocumentObject.optString("can"))
            }
            mJsonObject.put("fileHandle", 1)
            // The server's lowercase "filename" from the upload is copied under the key "fileName"
            // that this request sends.
            mJsonObject.put("fileName", mJsonObject.optString("filename"))
            mJsonObject.put("documentType", mDocsObject.optString("documentType"))
            mJsonObject.put("mfuDocumentType", mDocsObject.optString("mfuDocumentType"))
            mJsonObject.put("selectedUser", Utils.getSelectedUserObject(mSession))
            val jsonReq = ChequeSubmitMfuDocRequest(url, mJsonObject,
                this, Response.Listener { jsonObject ->
                    progressBar.dialog.dismiss()
                    try {
                        val status = jsonObject.optInt("status")
                        // Status 0 finishes with the updated docs; any other status shows the
                        // body's "error" text and leaves the screen open.
                        if (status == 0) {
                            val intent = Intent(this, DocSubmitActivity::class.java)
                            intent.putExtra("domain_name", mDomainName)
                            intent.putExtra("iinid", mIInId)
                            intent.putExtra("appid", mAppId)
                            intent.putExtra("DOCS", mDocsObject.toString())
                            intent.putExtras(mBundle)
                            setResult(2, intent)
                            finish()
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                binding.imageLayout,
                                jsonObject.optString("error"), this
                            )
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (error.networkResponse != null
                        && error.networkResponse.data != null
                    ) {
                        progressBar.dialog.dismiss()
                        val jsonError = String(error.networkResponse.data)
                        val volleyError = VolleyError(jsonError)
                        try {
                            if (volleyError != null && volleyError.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    binding.imageLayout,
                                    JSONObject(jsonError).optString("error"), this
                                )
                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this, getString(R.string.no_internet))
                        }
                    }

                })

            // retry always rethrows, so Volley gives up after the first failed attempt, which has
            // a 50000 ms timeout. A 401 first raises the app-wide session-expired dialog through
            // AppApplication.
            jsonReq.retryPolicy = object : RetryPolicy {
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@ChequeUploadActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            }

            val queue = getRequestQueue()
            queue.add(jsonReq)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
