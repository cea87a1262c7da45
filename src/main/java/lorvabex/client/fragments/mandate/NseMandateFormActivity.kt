/*
 * Lets a user create a mandate against one of the investor's bank accounts and, for the physical
 * kind, fetch the resulting PDF form. On start it reads the investor JSON from the launching
 * intent, fills the read-only header and loads the bank list into a dropdown whose positions index
 * mJsonBankList. Submit runs checkValidation, which posts the form through mandateSubmit; on
 * success the result drives showMandateDialog. For physical mandates that dialog leads to
 * downloadMandateForm, then the storage-permission path in setPermission if needed, and finally
 * showFormDialog to share or open the saved file. Mutable fields such as the chosen dates, bank
 * position, mandate type and approval type are shared across these callbacks, and successful calls
 * are also logged to a local database.
 */
package lorvabex.client.fragments.mandate

import android.Manifest
import android.app.AlertDialog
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
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.MandateFormActivityNseBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.InputStreamVolleyRequest
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.text.DecimalFormat
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles every clickable view through one onClick that switches on the view id, so a new
 * clickable view needs both a listener set in initializer and a branch there.
 */
class NseMandateFormActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: MandateFormActivityNseBinding
    /**
     * Index into both the dropdown and mJsonBankList; -1 means no bank is chosen. checkValidation
     * stops on -1, which also keeps mandateSubmit from reading mJsonBankList before the bank-list
     * response has filled it.
     */
    private var mSelectedBankPosition: Int = -1
    /**
     * Filled only by the bank-list success listener, in the same order as the dropdown labels, so
     * a dropdown position selects the matching bank JSON.
     */
    private lateinit var mJsonBankList: ArrayList<JSONObject>
    /**
     * Investor record parsed from the "result" intent extra; read by setData, mandateSubmit and
     * the IIN lookup.
     */
    private lateinit var mJSONObject: JSONObject
    /**
     * Holds "iinNo" from the investor record when that key exists, otherwise "customerid"; sent as
     * "iin" on submit and as "iinNo" in the bank-list query.
     */
    private var mUccIin = ""
    private var mMandateAdapter: MandateListAdapter? = null
    private var mBundle: Bundle? = null
    private var db: ApiDataBase? = null

    var mSession: AppSession? = null

    private var mRequestCount = 0
    /**
     * Start date as yyyy-MM-dd, written by the date picker callback; empty until the user picks
     * one, which checkValidation rejects.
     */
    private var mStartDate = ""

    /**
     * Stores the URL, request, response, time and heading under the fixed tag "Mandate Form" on
     * the disk IO executor, so the main thread never waits on the database. db must already be set
     * by initializer, or the !! throws on that worker thread.
     */
    private fun insertApiData(url: String, request: String, response: String, time: String,heading:String) {
        val model = ApiDataModel(url, request, response, "Mandate Form",time,heading)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(model)
        }
    }

    /**
     * End date as yyyy-MM-dd; ignored by validation and submit while the until-cancel box is
     * checked, even if a date was picked earlier.
     */
    var mEndDate: String = ""

    private var mRequestQueue: RequestQueue? = null

    /**
     * Creates the queue lazily on the application context with a HurlStack and reuses it for the
     * submit and download requests. The bank-list call goes to AppApplication's queue instead, so
     * onDestroy does not stop that one.
     */
    private fun requestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(applicationContext, HurlStack())
        }
        return mRequestQueue!!
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers when the activity is destroyed; only this
        // activity-owned queue is affected.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    /**
     * The order matters: initializer sets mSession and db, getDataFromBundle needs mSession and
     * sets mJSONObject and mUccIin, and setData and getBankList both read those.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.mandate_form_activity_nse)
        initializer()
        getDataFromBundle()
        setData()
        makeDropDownOnlyView()
        getBankList()
    }

    /**
     * Registers the click handlers and radio listeners. mMandateType and mApprovalType change only
     * through these listeners, starting from "nach" and an empty string.
     */
    private fun initializer() {
        db = ApiDataBase.getInstance(applicationContext);
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.nse_mandate)
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener(this)
        binding.llStartDate.setOnClickListener(this)
        binding.llEndDate.setOnClickListener(this)
        binding.btSubmit.setOnClickListener(this)
        binding.btCancel.setOnClickListener(this)
        binding.cbuntilCancel.setOnClickListener(this)


        // NACH shows the approval-type choice and physical hides it. The hidden choice keeps its
        // last value, but mandateSubmit ignores mApprovalType when the type is physical.
        binding.rgMandateType.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbNach -> {
                    binding.rgApprovalType.visibility = View.VISIBLE
                    mMandateType = "nach"
                }
                R.id.rdPhysical -> {
                    binding.rgApprovalType.visibility = View.GONE
                    mMandateType = "physical"
                }
            }
        }

        // Only "net" is checked later; any other value, including the initial empty string, is
        // sent as the debit-card channel.
        binding.rgApprovalType.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbDebitCard -> {
                    mApprovalType = "debitcard"
                }
                R.id.rdNetBanking -> {
                    mApprovalType = "net"
                }
            }
        }
    }

    /**
     * Both login-type branches pick the value the same way: "iinNo" wins whenever the key exists,
     * even if its value is empty, otherwise "customerid" is used.
     */
    private fun getDataFromBundle() {
        // The intent must carry "result" as a JSON object string; a value that is not valid JSON
        // makes this constructor throw JSONException, and onCreate fails.
        mJSONObject = JSONObject(intent.getStringExtra("result"))
        if (mSession?.loginType == "broker") {
            if (mJSONObject.has("iinNo")) {
                mUccIin = mJSONObject.optString("iinNo")
            } else {
                mUccIin = mJSONObject.optString("customerid")
            }
        } else {
            if (mJSONObject.has("iinNo")) {
                mUccIin = mJSONObject.optString("iinNo")
            } else {
                mUccIin = mJSONObject.optString("customerid")
            }
        }
    }

    /**
     * Back goes through onBackPressed, while cancel calls finish directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_on_board -> {
                onBackPressed()
            }

            R.id.llStartDate -> {
                datePicker(true)
            }

            R.id.llEndDate -> {
                datePicker(false)
            }

            R.id.btSubmit -> {
                checkValidation()
            }

            R.id.btCancel -> {
                finish()
            }

            // INVISIBLE rather than GONE keeps the end-date row's space, so the layout does not
            // shift when the box is toggled.
            R.id.cbuntil_cancel -> {
                if (binding.cbuntilCancel.isChecked) {
                    binding.llEndDate.visibility = View.INVISIBLE
                } else {
                    binding.llEndDate.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: bank, first name,
     * amount, start date, then end date unless until-cancel is checked. Only emptiness is checked,
     * so the amount is sent exactly as typed.
     */
    private fun checkValidation() {
        if (mSelectedBankPosition == -1) {
            Toast.makeText(this, getString(R.string.error_empty_bank), Toast.LENGTH_SHORT).show()
            return
        }

        if (binding.etFirstName.text.toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.txt_Pleaseenterfirstname), Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (binding.etAmount.text.toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty_amount), Toast.LENGTH_SHORT).show()
            return
        }

        if (mStartDate.isEmpty()) {
            Toast.makeText(this, getString(R.string.start_date), Toast.LENGTH_SHORT).show()
            return
        }

        if (!binding.cbuntilCancel.isChecked) {
            if (mEndDate.isEmpty()) {
                Toast.makeText(this, getString(R.string.empty_end_date), Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Hides the keyboard before the progress dialog appears; when nothing has focus, a null
        // token is passed.
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
        }
        mandateSubmit()
    }

    /**
     * Builds the JSON body from the form, the investor record and the chosen bank, then posts it
     * behind a progress dialog that both response listeners dismiss.
     */
    private fun mandateSubmit() {
        val context = this@NseMandateFormActivity
        //SETTING PROGRESS BAR
        val progressDialog = UtilityKotlin.setProgressDialog(context, "")
        progressDialog.show()

        // The URL is the https scheme plus the session's broker domain, hosting path and the
        // create-mandate path; mSession!! throws if initializer has not run.
        val strUrl: String =
            "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.CREATE_MANDATES_NSE

        val jsonBody = JSONObject()
        try {
            val componentForLoader = JSONObject()
            componentForLoader.put("componentName", "createMandate")

            val selectedUser = JSONObject()
            var uid = ""
            var levelNo = ""
            // A logged-in broker acts for the client held in AppApplication.mJsonObjectClient, so
            // that client's uid and levelNo are used; every other case uses the session's own
            // values. The same uid is later sent again as "investorUid".
            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uid = AppApplication.mJsonObjectClient.optString("uid")
                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")
            } else {
                uid = mSession!!.uid
                levelNo = mSession!!.levelNo
            }
            selectedUser.put("uid", uid)
            selectedUser.put("levelNo", levelNo)

            // The second and third holder names are added only when typed, so those keys are
            // absent rather than empty.
            jsonBody.put("bankHolderName", binding.etFirstName.text.toString())
            if (binding.etSecondName.text.toString().isNotEmpty()) {
                jsonBody.put("bankHolderSecondName", binding.etSecondName.text.toString())
            }

            if (binding.etThirdName.text.toString().isNotEmpty()) {
                jsonBody.put("bankHolderThirdName", binding.etThirdName.text.toString())
            }
            jsonBody.put("amount", binding.etAmount.text.toString())
            jsonBody.put("nseid", mJSONObject.optString("nseid"))
            jsonBody.put("iin", mUccIin)
            // Uses the same "name" then "investorName" fallback that setData uses for the header.
            if (mJSONObject.has("name")) {
                jsonBody.put("investorName", mJSONObject.optString("name"))
            } else {
                jsonBody.put("investorName", mJSONObject.optString("investorName"))
            }
            // Relies on checkValidation having rejected -1. The bank JSON's "ifsc" and
            // "bankBranch" are renamed to "ifscCode" and "branchName" in the body.
            val mJsonBank = mJsonBankList.get(mSelectedBankPosition)
            jsonBody.put("accNo", mJsonBank.optString("accNo"))
            jsonBody.put("accType", mJsonBank.optString("accType"))
            jsonBody.put(
                "defaultBankFlag",
                mJsonBank.optString("defaultBankFlag")
            )
            jsonBody.put("ifscCode", mJsonBank.optString("ifsc"))
            jsonBody.put("bankCode", mJsonBank.optString("bankCode"))
            jsonBody.put("bankName", mJsonBank.optString("bankName"))
            jsonBody.put("branchName", mJsonBank.optString("bankBranch"))
            // "fromDate" gets the raw yyyy-MM-dd string, while "startDate" gets the value returned
            // by UtilityKotlin.formatdateToIosFormat. The end-date keys share this inner try, so
            // if that call throws, neither "toDate" nor "endDate" is added.
            jsonBody.put("fromDate", mStartDate)
            try {
                jsonBody.put("startDate", UtilityKotlin.formatdateToIosFormat(mStartDate))
                // With until-cancel checked, both end keys get one fixed constant instead of
                // mEndDate; otherwise both carry mEndDate unchanged.
                if (binding.cbuntilCancel.isChecked) {
                    jsonBody.put("toDate", "2099-12-31")
                    jsonBody.put("endDate", "2099-12-31")
                } else {
                    jsonBody.put("endDate", mEndDate)
                    jsonBody.put("toDate", mEndDate)
                }
            } catch (ex: java.lang.Exception) {
                println(ex.localizedMessage)
            }
            // Example: NACH with net banking gives channelType "NET" and processModeMandate "E";
            // NACH with no approval chosen gives "DC" and "E"; physical gives an empty channelType
            // and "P".
            if (mMandateType == "nach") {
                if (mApprovalType == "net") {
                    jsonBody.put("channelType", "NET")
                } else {
                    jsonBody.put("channelType", "DC")
                }
                jsonBody.put("processModeMandate", "E")
            } else {
                jsonBody.put("channelType", "")
                jsonBody.put("processModeMandate", "P")
            }
            jsonBody.put("uc", "N")
            jsonBody.put("mandateType", "I")
            jsonBody.put("componentForLoader", componentForLoader)
            jsonBody.put("selectedUser", selectedUser)

            jsonBody.put("investorUid", uid)

        } catch (e: Exception) {
            println(e.localizedMessage)
            progressDialog.dismiss()
        }

        // The success listener reads "status": 0 shows the result dialog, and -1 shows a Failed
        // dialog with "error" if present, else "message". Any other status only dismisses the
        // progress dialog.
        val myReq = NseMandateSubmitRequest(
            strUrl,
            jsonBody,
            this,
            Response.Listener { response ->
                val response = response!!
                mRequestCount = 0
                progressDialog.dismiss()
                try {
                    val app = application as AppApplication
                    if (response.optInt("status") == 0) {
                        val result = response.optJSONObject("result")
                        // Only a status-0 reply is written to the local log, and it stores the
                        // "result" object rather than the full reply.
                        insertApiData(strUrl, jsonBody.toString(), result.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.CREATE_MANDATES_NSE)
                        // The dialog arguments differ by type. NACH passes the e-mail and
                        // mandateId, and only the e-mail is shown; physical passes mandateId and
                        // arnid, which the dialog's download button hands to downloadMandateForm.
                        if (mMandateType == "nach") {
                            showMandateDialog(
                                this@NseMandateFormActivity,
                                result.optString("email"),
                                result.optString("mandateId")
                            )
                        } else {
                            // Stored as fields because setPermission's callback retries the
                            // download with them once storage access is granted.
                            mandateId = result.optString("mandateId")
                            arnId = result.optString("arnid")
                            showMandateDialog(
                                this@NseMandateFormActivity,
                                result.optString("mandateId"),
                                result.optString("arnid")
                            )
                        }
                    } else if (response.optInt("status") == -1) {
                        if (response.has("error")) {
                            app.showCommonDailog(
                                this@NseMandateFormActivity,
                                "Failed",
                                response.optString("error"),
                                "message"
                            )
                        } else {
                            app.showCommonDailog(
                                this@NseMandateFormActivity,
                                "Failed",
                                response.optString("message"),
                                "message"
                            )
                        }

                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                //error
                progressDialog.dismiss()
                // When the server sent a body, it is parsed as JSON and its "error" field is
                // toasted; a body that is not JSON is only logged. Without a body, only a
                // NoConnectionError produces a message.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val jsonError = String(error.networkResponse.data)
                    val volleyError = VolleyError(jsonError)
                    try {
                        val errorObj = JSONObject(volleyError.message)
                        Toast.makeText(
                            this@NseMandateFormActivity,
                            errorObj.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@NseMandateFormActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        )
        // The timeout is 50000 ms per attempt. retry() rethrows the error, so Volley gives up
        // after the first failure whatever getCurrentRetryCount returns.
        myReq.retryPolicy = object : RetryPolicy {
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
        // Submits share the activity's request queue.
        requestQueue().add(myReq)
    }

    var mMandateType: String = "nach"
    /**
     * Fills the header and prefills the first-name field from "name" or "investorName", and the
     * PAN from "pan" or "firstHolderPAN". mUccIin must already be set by getDataFromBundle.
     */
    private fun setData() {
        if (mJSONObject.has("name")) {
            binding.tvName.text = mJSONObject.optString("name")
            binding.etFirstName.setText(mJSONObject.optString("name"))
        } else {
            binding.tvName.text = mJSONObject.optString("investorName")
            binding.etFirstName.setText(mJSONObject.optString("investorName"))
        }

        if (mJSONObject.has("pan")) {
            binding.tvPAN.text = mJSONObject.optString("pan")
        } else {
            binding.tvPAN.text = mJSONObject.optString("firstHolderPAN")
        }

        binding.tvIIN.text = mUccIin
        binding.tvTaxStatus.text = mJSONObject.optString("taxStatusDescription")
    }

    /**
     * Opens a picker preset to today. Its callback writes either mStartDate or mEndDate, and the
     * matching label, depending on startDateSelected.
     */
    private fun datePicker(startDateSelected: Boolean) {
        var mDateToShow = ""
        var mYear: Int = 0
        var mDay: Int = 0
        var mMonth: Int = 0
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                // Display Selected date in textbox
                val mMnths = DecimalFormat("00")
                // monthOfYear is zero-based, so 1 is added, and DecimalFormat("00") pads to two
                // digits. Example: month index 2 and day 5 become "03" and "05", stored as
                // year-03-05 and shown as 05-03-year.
                val mthMonth = mMnths.format((monthOfYear + 1).toLong())
                val day = mMnths.format((dayOfMonth).toLong())
                val dateToLocal = year.toString() + "-" + mthMonth + "-" + day
                mDateToShow = day + "-" + mthMonth + "-" + year
                if (startDateSelected) {
                    mStartDate = dateToLocal
                    binding.tvstartDate.setText(mDateToShow)
                } else {
                    mEndDate = dateToLocal
                    binding.tvEndDate.setText(mDateToShow)
                }
            },
            mYear,
            mMonth,
            mDay
        )
        // The start date cannot be before today. The end date's earliest choice is today plus 180
        // days, counted from today rather than from the chosen start date.
        if (startDateSelected) {
            dpd.minDate = Calendar.getInstance()
        } else {
            val mCalender = Calendar.getInstance()
            mCalender.add(Calendar.DAY_OF_YEAR, 180)
            dpd.minDate = mCalender
        }
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Shows a shimmer in place of the hidden form until the request ends; both listeners restore
     * the form and stop the shimmer.
     */
    private fun getBankList() {
        binding.relMain.visibility = View.GONE
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmerAnimation()

        var responseUrl: String = ""
        try {
            val url =
                "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.GET_NSE_BANKS
            // The query parameters are appended straight after Config.GET_NSE_BANKS with no
            // separator added and no URL encoding of the values, including the selected-user
            // object's string form.
            responseUrl = ("${url}iinNo=${mUccIin}&investorUid=${Utils.getSelectedUid(mSession)}&selectedUser=${
                Utils.getSelectedUserObject(
                    mSession
                )
            }")
        } catch (ex: java.lang.Exception) {
        }

        // MakingAPICall
        val strReq = NseMandateBankListRequest(responseUrl, this, Response.Listener { response ->
            mRequestCount = 0
            // response
            mJsonBankList = ArrayList<JSONObject>()
            // Labels and JSON objects are added together in one loop, so list index i and
            // mJsonBankList index i describe the same account.
            val list: ArrayList<String> = ArrayList<String>()
            try {
                val object1 = JSONObject(response)
                if (responseUrl != null) {
                    insertApiData(responseUrl, "GET API CONTAINS REQ IN URL", object1.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_NSE_BANKS)
                }
                // A status other than 0 leaves the list empty. A missing "result" or "data" throws
                // inside the try, which the empty catch swallows, also leaving the list empty or
                // partial.
                if (object1.optInt("status") == 0) {
                    val dataObject = object1.optJSONObject("result")
                    val jsonArray = dataObject.optJSONArray("data")
                    val mSize = jsonArray.length()
                    for (i in 0 until mSize) {
                        val mJsonObject = jsonArray.optJSONObject(i)
                        // Example label: bankName "A", accNo "1" and accType "S" give "A-1-S".
                        list.add(mJsonObject.optString("bankName") + "-" + mJsonObject.optString("accNo") + "-" + mJsonObject.optString("accType"))
                        mJsonBankList.add(mJsonObject)
                    }
                }
            } catch (ex: java.lang.Exception) {
            } finally {
                // The finally block always restores the form and calls setBankList, even with an
                // empty list or after a parse failure.
                binding.relMain.visibility = View.VISIBLE
                binding.shimmerViewContainer.visibility = View.GONE
                binding.shimmerViewContainer.stopShimmerAnimation()
                setBankList(list)
            }

        }, Response.ErrorListener { error ->
            //error
            binding.relMain.visibility = View.VISIBLE
            binding.shimmerViewContainer.visibility = View.GONE
            binding.shimmerViewContainer.stopShimmerAnimation()
            // Uses the same body-then-connectivity handling as the submit error listener; any
            // other error shows no message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    val errorObj = JSONObject(volleyError.message)
                    Toast.makeText(this@NseMandateFormActivity, errorObj.optString("error"), Toast.LENGTH_LONG)
                        .show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    this@NseMandateFormActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                error.localizedMessage
            }
        })
        // Same single-attempt policy with a 50000 ms timeout as the submit request.
        strReq.retryPolicy = object : RetryPolicy {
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
        // add it to the RequestQueue
        val queue = AppApplication.requestQueue(this)
        queue.add(strReq)
    }

    /**
     * With the key listener removed, the field takes no typed text, so a bank can only be chosen
     * from the dropdown. The original listener is kept in the view's tag.
     */
    private fun makeDropDownOnlyView() {
        binding.spBankList.tag = binding.spBankList.keyListener
        binding.spBankList.keyListener = null
    }

    /**
     * Rebuilds the adapter on each call. With exactly one entry, the field shows it and the
     * position is set to 0 without a tap; with zero or several entries, the user must pick one.
     */
    private fun setBankList(mArray: ArrayList<String>) {
        try {
            val adapter1: ArrayAdapter<String> = ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                mArray
            )
            binding.spBankList.setAdapter(adapter1)
            if (mArray.size == 1) {
                binding.spBankList.setText(mArray.get(0))
                // The only bank shown is also the selected one
                mSelectedBankPosition = 0
            }
            // The click position is the index in mArray, which matches mJsonBankList because both
            // were filled in the same loop.
            binding.spBankList.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                mSelectedBankPosition = position
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Set by initializer's approval listener to "net" or "debitcard"; empty until the user picks
     * one.
     */
    var mApprovalType: String = ""
    /**
     * Builds a custom dialog from dialog_mandate_pdf. For NACH, the button reads OK and the text
     * names the address passed in message; for physical, it reads download. Only the physical
     * button starts downloadMandateForm(message, data); both buttons dismiss the dialog.
     */
    fun showMandateDialog(context: Context, message: String, data: String) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_mandate_pdf, null)
        builder.setView(dialogView)
        val pdfDialog = builder.create()
        val txtTitle = dialogView.findViewById(R.id.textView28) as TextView
        val txtDesc = dialogView.findViewById(R.id.textView30) as TextView
        val txtDownload = dialogView.findViewById(R.id.tvDownload) as TextView
        val txtCancel = dialogView.findViewById(R.id.tvCancel) as TextView
        if (mMandateType == "nach") {
            txtDownload.text = getString(R.string.Ok)
            txtDesc.text =
                "Mandate approval link has been sent to $message by NSE. Click on that link and Approve the Mandate"

        } else {
            txtDownload.text = getString(R.string.download)
            txtDesc.text = "Please download, Sign and Upload"
        }
        pdfDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        txtDownload.setOnClickListener(View.OnClickListener {
            if (mMandateType != "nach") {
                downloadMandateForm(message, data)
            }
            pdfDialog.dismiss()
        })
        txtCancel.setOnClickListener { pdfDialog.dismiss() }
        pdfDialog.show()
    }

    /**
     * Offers share and open actions for the saved file. Both actions dismiss the dialog and finish
     * the activity, so the form closes after either choice.
     */
    fun showFormDialog(context: Context, type: String, file: File?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(dialogView)
        val pdfDialog = builder.create()
        val txtTitle = dialogView.findViewById(R.id.textView28) as TextView
        val txtDesc = dialogView.findViewById(R.id.textView30) as TextView
        val txtShare = dialogView.findViewById(R.id.textView31) as TextView
        val txtOpen = dialogView.findViewById(R.id.textView36) as TextView
        txtTitle.text = "Mandate Form"
        txtDesc.text = "Mandate form downloaded successfully"
        pdfDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        txtShare.setOnClickListener(View.OnClickListener {
            pdfDialog.dismiss()
            var path: Uri? = null
            // Below Lollipop, a file URI is used; from Lollipop on, the URI comes from
            // FileProvider with authority packageName + ".fileprovider", which must match a
            // provider declared for the app. file!! throws if no file was passed.
            path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Uri.fromFile(file)
            } else {
                FileProvider.getUriForFile(
                    applicationContext, packageName + ".fileprovider", file!!
                )
            }
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/pdf"
            shareIntent.putExtra(Intent.EXTRA_STREAM, path)
            startActivity(Intent.createChooser(shareIntent, "Share with"))
            finish()
        })
        // Only type "pdf" opens a viewer. The read-URI grant lets the viewer read the provider
        // URI, and NO_HISTORY keeps the viewer out of the back stack once it is left.
        txtOpen.setOnClickListener(View.OnClickListener {
            if ((type == "pdf")) {
                val path = FileProvider.getUriForFile(
                    baseContext, packageName + ".fileprovider", file!!
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    path, "application/pdf"
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this, getString(R.string.txt_no_pdf_viewer_installed),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            pdfDialog.dismiss()
            finish()
        })
        pdfDialog.show()
    }

    //PERMISSION METHOD
    private fun setPermission() {
        // Asks for storage access. Once everything is granted, it retries the download with the
        // stored mandateId and arnId. A permanent denial shows a message.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {

                // Success and permanent denial are checked separately, so a denial that is not
                // permanent ends with no message.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // Uses the stored fields because the original call's arguments are not
                        // available here; only the physical-mandate success path sets them.
                        downloadMandateForm(mandateId, arnId)
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        Toast.makeText(
                            applicationContext,
                            "Storage permission is required to download the form",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: MutableList<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continues straight to the system prompt without showing any explanation
                    // first.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .onSameThread()
            .check()
    }

    var mandateId = ""
    var arnId = ""
    /**
     * Checks only WRITE_EXTERNAL_STORAGE. Without it, setPermission asks and, if access is
     * granted, calls back here with the stored ids, so one tap can run this method twice.
     */
    fun downloadMandateForm(mandateId: String, arnId: String) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) { // Asking for Permission
            setPermission()
            return
        }

        //PROGRESS DIALOG
        val context = this
        val strProgressMsg = getString(R.string.txt_downloading_file_please_wait)
        val progressDialog =
            UtilityKotlin.setProgressDialog(context, strProgressMsg)
        progressDialog.show()

        var responseUrl: String = ""
        try {
            val url =
                "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.DOWNLOAD_PHYSICAL_MANDATE_NSE
            responseUrl =
                (url + "mandateId=" + mandateId + "&" + "arnid=" + arnId)
            // Decoding the whole URL turns any %xx sequence in the ids into its character and any
            // '+' into a space.
            responseUrl = URLDecoder.decode(responseUrl, "UTF-8")
        } catch (ex: java.lang.Exception) {
        }

        //VOLLEY BYTE REQUEST
        val myLoadingReq = NseMandateDownloadRequest(responseUrl, this,
            Response.Listener { response ->
                if (response != null) {
                    try {
                        try {
                            if (responseUrl != null) {
                                insertApiData(responseUrl, "GET API CONTAINS REQ IN URL", response.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                    Config.DOWNLOAD_PHYSICAL_MANDATE_NSE)
                            }
                            // Saves under a fixed subfolder of the public Downloads directory,
                            // creating it if needed. Adding the current epoch milliseconds to the
                            // name makes each download a new file.
                            val path: String =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                    .toString()
                            val mFileName = "Mint_Lorvabex"
                            val folder = File("$path/$mFileName/")
                            if (!folder.isDirectory) {
                                // Make directory
                                folder.mkdirs()
                            }

                            val pdfName = "mandate_form" + Calendar.getInstance().time.time + ".pdf"
                            val pdfFile = File(folder, pdfName)
                            pdfFile.createNewFile()
                            val output = FileOutputStream(pdfFile)
                            // use closes the stream even if write throws; in that case the catch
                            // logs the error and no dialog is shown.
                            output.use { it.write(response) }
                            showFormDialog(this@NseMandateFormActivity, "pdf", pdfFile)
                        } catch (ex: java.lang.Exception) {
                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE")
                            ex.printStackTrace()
                        }
                    } finally {
                        progressDialog.dismiss()
                    }
                }
                // Also covers a null response, where the inner block is skipped.
                progressDialog.dismiss()
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                progressDialog.dismiss()

            }
        )
        // Same single-attempt policy with a 50000 ms timeout as the other requests.
        myLoadingReq.retryPolicy = object : RetryPolicy {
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
        // This request uses the activity's queue built on HurlStack.
        requestQueue().add(myLoadingReq)

    }

}
