/*
 * Lets an investor set up a bank mandate. The investor record comes as a JSON string in the
 * launching intent, the activity fetches that investor's registered banks from the broker server,
 * and it posts a create-mandate request built from the form. onCreate fills the header fields from
 * the record, makes the bank field pick-only and then starts the bank fetch. The response fills a
 * drop-down and a JSON list in the same order, so a drop-down position picks the matching bank
 * object. The date pickers, the "until cancel" checkbox and validation feed mfuCreateMandate, and
 * both requests share one lazily created Volley queue.
 */
package lorvabex.client.fragments.mandate

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityMfuMandateFormBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class MfuMandateFormActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityMfuMandateFormBinding
    var mSession: AppSession? = null
    /**
     * Investor record parsed from the "result" intent extra. It supplies the header fields, the
     * mfuid and the customer ID, so it must be set before getSetData or mfuCreateMandate read it.
     */
    private lateinit var mJSONObject: JSONObject
    var mMfuId = "";
    var mId = "";
    private var mCan = "";
    private lateinit var mBundle: Bundle
    private var mRequestCount: Int = 0
    /**
     * Bank JSON objects kept in the same order as the drop-down labels, so index i here is the
     * bank shown at drop-down position i. It is assigned only when the bank response arrives.
     */
    private lateinit var mJsonBankList: ArrayList<JSONObject>
    /**
     * Index into mJsonBankList, where -1 means no bank is chosen yet. It changes only in
     * setBankList, after mJsonBankList has been filled, and validation refuses to submit while it
     * is -1.
     */
    private var mSelectedBankPosition: Int = -1;
    var mMandateType = "nach";
    /**
     * Start date in yyyy-MM-dd form as sent to the API. It stays empty until the start picker sets
     * it, and validation treats empty as not chosen.
     */
    private var mStartDate = "";
    var mEndDate = "";
    private var db: ApiDataBase? = null
    private var mRequestQueue: RequestQueue? = null

    /**
     * Wraps one call's URL, request, result, time and key in an ApiDataModel tagged "Mandate
     * Form". The insert runs on the disk IO executor, off the main thread. db must already be set
     * by initializer.
     */
    private fun insertApiData(
        url: String, request: String,
        result: String, time: String, reference_key: String
    ) {
        val apiDataModel = ApiDataModel(url, request, result, "Mandate Form", time, reference_key)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(apiDataModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order of these calls matters: getSetData and getBankMfuList read fields that
        // getDataFromBundle sets, and every step needs the session and database from initializer.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mfu_mandate_form)
        initializer()
        getDataFromBundle()
        getSetData()
        getMakeDropDownOnlyView()
        getBankMfuList()
    }

    override fun onDestroy() {
        // Stops the shared queue's dispatchers as the activity goes away.
        mRequestQueue?.stop()
        super.onDestroy()
    }

    private fun getRequestQueue(): RequestQueue {
        // Creates the queue on first use and caches it, so both requests and onDestroy share the
        // same queue.
        return mRequestQueue ?: Volley.newRequestQueue(this).also { mRequestQueue = it }
    }

    private fun initializer() {

        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        binding.toolbarOnBoard.tvToolbarTitle.text = getString(R.string.txt_mfu_mandate)
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener(this)

        binding.llStartDate.setOnClickListener(this)
        binding.llEndDate.setOnClickListener(this)
        binding.btSubmit.setOnClickListener(this)
        binding.btCancel.setOnClickListener(this)
        binding.cbuntilCancel.setOnClickListener(this)


    }

    private fun getDataFromBundle() {
        // optString yields an empty string for a missing key, so an absent canNumber, mfuid or
        // appid gives empty fields and no exception.
        mJSONObject = JSONObject(intent.getStringExtra("result"))
        mCan = mJSONObject.optString("canNumber")
        mMfuId = mJSONObject.optString("mfuid")
        mId = mJSONObject.optString("appid")
        println("mfu---> $mJSONObject")
    }

    private fun getSetData() {
        binding.tvName.text = mJSONObject.optString("investorName")
        binding.tvIIN.text = mCan
        binding.tvPAN.text = mJSONObject.optString("firstHolderPAN")
        binding.tvTaxStatus.text = mJSONObject.optString("holdingCode")
        binding.etFirstName.setText(mJSONObject.optString("investorName"))
    }

    // Keeps the bank field as a drop-down only: typing is disabled
    private fun getMakeDropDownOnlyView() {
        // The current key listener is kept in the view's tag before it is cleared.
        binding.spBankList.tag = binding.spBankList.keyListener;
        binding.spBankList.keyListener = null;
    }

    private fun getBankMfuList() {
        // The form stays hidden behind the shimmer placeholder until one of the two listeners
        // below restores it.
        binding.relMain.visibility = View.GONE
        binding.shimmerViewContainer.visibility = View.VISIBLE
        binding.shimmerViewContainer.startShimmerAnimation()

        var mUrl = ""

        try {
            var mSelectedUserJsonObject = JSONObject()
            var uid = ""
            var levelNo = ""

            // A logged-in broker acts for the client held in AppApplication.mJsonObjectClient. Any
            // other session uses its own uid and levelNo.
            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uid = AppApplication.mJsonObjectClient.optString("uid")
                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")


            } else {
                uid = mSession!!.uid
                levelNo = mSession!!.levelNo


            }
            mSelectedUserJsonObject.put("uid", uid)
            mSelectedUserJsonObject.put("levelNo", levelNo)
            // The selectedUser JSON is appended in its toString form. For example, uid "u1" and
            // levelNo "2" end the URL with investorUid=u1&selectedUser={"uid":"u1","levelNo":"2"}.
            mUrl =
                "https://" + mSession?.userBrokerDomain + mSession?.hostingPath + Config.GET_MFU_BANKS +
                        "mfuid=" + mMfuId + "&investorUid=" + uid + "&selectedUser=" + mSelectedUserJsonObject

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val finalUrl = mUrl
        val stringRequest = MfuMandateBankListRequest(finalUrl, this,
            com.android.volley.Response.Listener<String?> { response ->


                mRequestCount = 0


                // The labels and mJsonBankList are filled together in the same loop, which keeps
                // their indexes aligned for setBankList and mfuCreateMandate.
                var bankList = ArrayList<String>()
                mJsonBankList = ArrayList()
                try {


                    val jsonObjectBase = JSONObject(response)

                    // The call is logged before the status is checked, with the "result" field
                    // stored as text, so failed responses are recorded too.
                    insertApiData(
                        finalUrl, "GET API CONTAINS REQ IN URL", jsonObjectBase.optString(
                            "result"
                        ).toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_MFU_BANKS
                    )


                    // Only status 0 adds banks. Any other status leaves both lists empty.
                    if (jsonObjectBase.optInt("status") == 0) {
                        var jsonObjectResult =
                            jsonObjectBase.optJSONObject("result")
                        var mJsonArray = jsonObjectResult.optJSONArray("data")
                        for (j in 0 until mJsonArray.length()) {
                            var mJsonObject = mJsonArray.optJSONObject(j)
                            // Each label reads bankName-accNo-accType. For example, a bank "ABC",
                            // account "123" and type "SB" shows as "ABC-123-SB".
                            bankList.add(
                                mJsonObject.optString("bankName") + "-" + mJsonObject.optString(
                                    "accNo"
                                ) + "-" + mJsonObject.optString("accType")
                            )
                            mJsonBankList.add(mJsonObject)
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs whether parsing succeeded or threw, so the form always reappears and
                    // the drop-down gets whatever labels were collected, possibly none.
                    binding.relMain.visibility = View.VISIBLE
                    binding.shimmerViewContainer.visibility = View.GONE
                    binding.shimmerViewContainer.stopShimmerAnimation()
                    setBankList(bankList)
                }
            },
            com.android.volley.Response.ErrorListener { error ->
                binding.relMain.visibility = View.VISIBLE
                binding.shimmerViewContainer.visibility = View.GONE
                binding.shimmerViewContainer.stopShimmerAnimation()
                // With no response body, only a NoConnectionError is shown to the user. Other
                // errors of this kind show nothing.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {


                        Toast.makeText(
                            this,
                            getResources().getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()


                    } else {
                        val errorMessage = error.localizedMessage
                    }


                } else {
                    // The error body is decoded as UTF-8 and carried as the message of a new
                    // VolleyError, then parsed as JSON to show its "error" field. A body that is
                    // not JSON is caught and only logged.
                    val volleyError = com.android.volley.VolleyError(
                        String(
                            error.networkResponse.data, Charsets.UTF_8
                        )
                    )

                    try {
                        val errorMessage = JSONObject(volleyError.message)
                        Toast.makeText(this, errorMessage.optString("error"), Toast.LENGTH_LONG)
                            .show()
                    } catch (jsonException: JSONException) {
                        jsonException.printStackTrace()
                    }


                }
            })
        // No retries: the error is handed straight back to the error listener
        stringRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = 0

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        })
        //Creating a Request Queue
        val requestQueue = getRequestQueue()

        //Adding request to the request queue
        requestQueue.add(stringRequest)
    }

    /**
     * Binds the labels to the drop-down. If there is exactly one bank it is pre-selected at
     * position 0. With an empty list the selection stays -1, so submission stays blocked.
     */
    private fun setBankList(bankList: ArrayList<String>) {
        try {


            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                bankList
            )
            binding.spBankList.setAdapter(adapter)
            if (bankList.size == 1) {
                binding.spBankList.setText(bankList.get(0))
                mSelectedBankPosition = 0
            }

            // The clicked position is stored as the index of the chosen bank, relying on the
            // labels having the same order as mJsonBankList.
            binding.spBankList.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                mSelectedBankPosition = position
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {

        // Dispatches by view id, so a null view or an id not listed here does nothing.
        when (view?.id) {

            R.id.iv_back_on_board -> {
                this.onBackPressed()
            }

            R.id.llStartDate -> {
                datePicker(true)
            }

            R.id.llEndDate -> {
                datePicker(false)
            }

            R.id.btSubmit -> {
                validation()
            }

            R.id.btCancel -> {
                finish()
            }

            R.id.cbuntil_cancel -> {
                // A checked box means a perpetual mandate, so the end-date row is hidden.
                // INVISIBLE keeps its layout space, and validation then skips the end-date check.
                binding.llEndDate.visibility = if (binding.cbuntilCancel.isChecked) View.INVISIBLE else View.VISIBLE
            }


        }
    }

    /**
     * isFrom picks which of the two date fields the chosen day is written to. The picker opens on
     * today's date.
     */
    private fun datePicker(isFrom: Boolean) {
        val ca = Calendar.getInstance()

        val datePickerDialog = DatePickerDialog.newInstance(
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val mFormat: NumberFormat = DecimalFormat("00")
                // monthOfYear is zero-based, hence the plus one, and "00" pads to two digits. For
                // example, monthOfYear 2 and day 5 give the API form "yyyy-03-05" and the shown
                // form "05-03-yyyy".
                val finalMonth: String = mFormat.format(monthOfYear.plus(1).toLong())
                val finalDay: String = mFormat.format(dayOfMonth.toLong())
                val mDateAPI: String = year.toString() + "-" + finalMonth + "-" + finalDay
                val mDate: String = finalDay + "-" + finalMonth + "-" + year

                if (isFrom) {
                    mStartDate = mDateAPI
                    binding.tvstartDate.setText(mDate)
                } else {
                    mEndDate = mDateAPI
                    binding.tvEndDate.setText(mDate)
                }
            },
            ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)
        )
        if (isFrom) {
            // The start date cannot be earlier than today.
            datePickerDialog.setMinDate(Calendar.getInstance())
        } else {
            // The end date must be at least 180 days ahead
            val ca1 = Calendar.getInstance()
            ca1.add(Calendar.DAY_OF_YEAR, 180)
            datePickerDialog.setMinDate(ca1)
        }
        datePickerDialog.show(
            supportFragmentManager, "Datepickerdialog"
        )
    }


    /**
     * Checks run in order and only the first failure is shown: bank, then amount, then start date,
     * then end date. The end date is required only when the "until cancel" box is unchecked. The
     * amount is only checked for being non-empty.
     */
    private fun validation() {
        if (mSelectedBankPosition == -1) {
            Toast.makeText(this, getString(R.string.error_empty_bank), Toast.LENGTH_SHORT).show()
        } else if (binding.etAmount.text.toString().length == 0) {
            Toast.makeText(this, getString(R.string.error_empty_amount), Toast.LENGTH_SHORT).show()
        } else if (mStartDate.length == 0) {
            Toast.makeText(this, getString(R.string.start_date), Toast.LENGTH_SHORT).show()
        } else if (!binding.cbuntilCancel.isChecked && mEndDate.length == 0) {
            Toast.makeText(this, getString(R.string.empty_end_date), Toast.LENGTH_SHORT).show()
        } else {

            // Hides the soft keyboard before the progress dialog appears, but only if an input is
            // currently taking text.
            val imm: InputMethodManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText)
                imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)

            mfuCreateMandate()

        }
    }

    private fun mfuCreateMandate() {
        // The dialog is dismissed in the success handler's finally block or in the error listener.
        val alertDialog = UtilityKotlin.setProgressDialog(this, "")
        alertDialog.show()

        var url =
            "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.CREATE_MANDATES_MFU
        val jsonObject = JSONObject()
        try {
            val mCustomerJsonObject = JSONObject()
            var CustomerID = ""
            // Uses "customerid" when the record has that key, and otherwise falls back to "iinNo".
            CustomerID = if (mJSONObject.has("customerid")) {
                mJSONObject.optString("customerid");
            } else {
                mJSONObject.optString("iinNo")
            }




            var uid: String? = ""
            var levelNo: String? = ""


            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uid = AppApplication.mJsonObjectClient.optString("uid")
                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")


            } else {
                uid = mSession!!.uid
                levelNo = mSession!!.levelNo


            }
            mCustomerJsonObject.put("uid", uid)
            mCustomerJsonObject.put("levelNo", levelNo)


            // Validation has already ruled out -1, so this reads the bank object at the chosen
            // drop-down position.
            val mBankJsonObject = mJsonBankList.get(mSelectedBankPosition)
            jsonObject.put("accNo", mBankJsonObject.optString("accNo"))





            jsonObject.put("accType", mBankJsonObject.optString("accType"))


            jsonObject.put("ifscCode", mBankJsonObject.optString("ifscCode"))

            jsonObject.put("micrCode", mBankJsonObject.optString("micrCode"))

            jsonObject.put("bankName", mBankJsonObject.optString("bankName"))

            jsonObject.put("bankCode", mBankJsonObject.optString("bankCode"))
            jsonObject.put("startDate", mStartDate)
            if (binding.cbuntilCancel.isChecked) {
                // Splitting the yyyy-MM-dd start date gives the year, month and day at indexes 0,
                // 1 and 2.
                val split = mStartDate.split("-")
                val day = if (split[1] == "02" && split[2] == "29") "28" else split[2]
                val month = split[1]
                // A perpetual mandate keeps the start date's month and day and fixes the year at
                // 2099. For example, a start of "yyyy-03-05" gives "2099-03-05". As 2099 is not a
                // leap year, 29 February becomes 28 February.
                jsonObject.put("endDate", "2099-$month-$day")

                jsonObject.put("perpetualFlag", "Y")
            } else {
                jsonObject.put("endDate", mEndDate)
                jsonObject.put("perpetualFlag", "N")
            }


            // The amount is sent as the raw text of the field, not as a number.
            jsonObject.put("mandateAmount", binding.etAmount.text.toString())
            jsonObject.put("mfuid", mJSONObject.optString("mfuid"))


        } catch (e: Exception) {
            var errorMessage = e.localizedMessage;
            println(errorMessage)

        }

        val jsonRequest = MfuCreateMandateRequest(
            url, jsonObject, this,
            Response.Listener { response ->
                val response = response!!

                mRequestCount = 0



                try {
                    val mApplication = application as AppApplication
                    // Status 0 logs the sent body and the result. Status -1 shows a "Failed"
                    // dialog with the "error" field if there is one, or else the "message" field.
                    // Any other status does nothing visible.
                    if (response.optInt("status") == 0) {
                        val resultObject =
                            response.optJSONObject("result")

                        insertApiData(
                            url, jsonObject.toString(),
                            resultObject.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.CREATE_MANDATES_MFU
                        )


                    } else if (response.optInt("status") == -1) {

                        if (response.has("error")) {
                            mApplication.showCommonDailog(
                                this,
                                "Failed",
                                response.optString("error"),
                                "message"
                            )
                        } else {
                            mApplication.showCommonDailog(
                                this,
                                "Failed",
                                response.optString("message"),
                                "message"
                            )
                        }


                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The progress dialog is dismissed whatever the outcome of the success handler.
                    alertDialog.dismiss()
                }

            },
            Response.ErrorListener { error ->
                alertDialog.dismiss()
                // This mirrors the bank-list error handling, except that a missing body with no
                // connection error shows nothing.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {
                        Toast.makeText(
                            this,
                            getResources().getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }


                } else {
                    val volleyError = com.android.volley.VolleyError(
                        String(
                            error.networkResponse.data, Charsets.UTF_8
                        )
                    )

                    try {
                        val errorMessage = JSONObject(volleyError.message)
                        Toast.makeText(this, errorMessage.optString("error"), Toast.LENGTH_LONG)
                            .show()
                    } catch (jsonException: JSONException) {
                        jsonException.printStackTrace()
                    }


                }
            })

        // No retries: the error is handed straight back to the error listener
        jsonRequest.setRetryPolicy(
            object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = 0

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
        )
        // Queued on the same shared queue as the bank request, with no retries.
        getRequestQueue().add(jsonRequest)
    }

}
