package lorvabex.broker.bseOnboarding

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Step 5 (FATCA) of BSE onboarding. It loads the country master into the country spinners and uses
 * the UCC holder lookup to decide whether the tax-status section is shown.
 */
class Step5FatcaBrokerBse : Fragment() {
    var mSession: AppSession? = null
    private lateinit var binding: FragStep5FactaBrokerBseBinding
    private var mActivity : BrokerBseOnBoardingActivity?= null
    private var mBseId : String = ""
    private var mDomainName : String = ""

    private lateinit var mCountryCode : Array<String?>
    private lateinit var mCountryName : Array<String?>
    private var mIndiaValue : String? = null

    private val obj: JSONObject = JSONObject()

    private fun callCountryMasterApi() {
        binding.pbCob.visibility = View.VISIBLE
        // The progress bar was just made visible, so this disables the spinner while it stays
        // shown on screen.
        binding.etCountryBirthSpinner.isEnabled = !binding.pbCob.isShown
        binding.btnNextFatca.isEnabled = false
        binding.btnPrevFatca.isEnabled = false
        val url = "https://" + mDomainName + mSession!!.hostingPath  + Config.BSE_COUNTRY_MASTER_API +
                "?selectedUser=" + Utils.getSelectedUserObject(mSession)
        val responseListener: Response.Listener<String?> = Response.Listener<String?> { response: String? ->
            binding.pbCob.visibility = View.GONE
            binding.etCountryBirthSpinner.isEnabled = true
            binding.btnNextFatca.isEnabled = true
            binding.btnPrevFatca.isEnabled = true
            try {
                val countryNameList = ArrayList<String>()
                // India is put first, so spinner position p matches mCountryCode[p - 1] and
                // mCountryName[p - 1]. Every server row adds one name, because getString never
                // yields null.
                countryNameList.add("India")
                val result = JSONObject(response)
                var resultArray = JSONArray()
                val statusCode = result.optInt("status")
                // For this endpoint, status 0 is success. Any other value shows the server's
                // message and leaves the spinners unchanged.
                if (statusCode == 0) {
                    // The country master comes in two shapes: an object with result.data holding
                    // the array, or result itself as the array. The test looks for "data" anywhere
                    // in the serialized response, not only as a key.
                    if (result.toString().contains("data")){
                        val resultObject = result.optJSONObject("result")
                        resultArray = resultObject?.optJSONArray("data")!!
                    }else{
                        resultArray = result.optJSONArray("result")
                    }
                    mCountryCode = arrayOfNulls(resultArray.length())
                    mCountryName = arrayOfNulls(resultArray.length())
                    for (i in 0 until resultArray.length()) {
                        val nameObject = resultArray.getJSONObject(i)
                        mCountryCode[i] = nameObject.getString("countryCode")
                        mCountryName[i] = nameObject.getString("countryName")
                        if (mCountryName[i] != null) {
                            countryNameList.add(mCountryName[i]!!)
                        }
                        if (mCountryName[i].equals("India", ignoreCase = true)) {
                            // Keeps the server's own code for India. It stays null if the list has
                            // no India row.
                            mIndiaValue = resultArray.optJSONObject(i).optString("countryCode")
                        }
                        // The adapter is rebuilt on every pass, so the spinner ends up with the
                        // one from the last row, holding the full list.
                        val adapter = ArrayAdapter(mActivity!!, R.layout.spinner_item, countryNameList)
                        adapter.setDropDownViewResource(R.layout.spinner_textview)
                        binding.etCountryBirthSpinner.adapter = adapter

                    }

                    // The same list, with India in front, feeds the birth-country list and all
                    // three residence-country lists.
                    setCountry(countryNameList)
                    setResCountryList1(countryNameList)
                    setResCountryList2(countryNameList)
                    setResCountryList3(countryNameList)
                }
                else {
                    binding.pbCob.visibility = View.GONE
                    binding.etCountryBirthSpinner.isEnabled = true
                    binding.btnNextFatca.isEnabled = true
                    binding.btnPrevFatca.isEnabled = true
                    Toast.makeText(mActivity, result.optString("message"), Toast.LENGTH_LONG)
                        .show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }
        val errorListener: Response.ErrorListener = Response.ErrorListener { error: VolleyError ->
            binding.pbCob.visibility = View.GONE
            binding.etCountryBirthSpinner.isEnabled = true
            binding.btnNextFatca.isEnabled = true
            binding.btnPrevFatca.isEnabled = true
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The raw error body is shown as the toast text. Wrapping it in VolleyError only
                // carries it as the message.
                val errorRespond = String(error.networkResponse.data, Charsets.UTF_8)
                val errorMsg = VolleyError(errorRespond)
                try {
                    Toast.makeText(mActivity, errorMsg.message.toString(), Toast.LENGTH_LONG)
                        .show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        val countryMasterStringRequest = object : StringRequest(Request.Method.GET, url, responseListener, errorListener) {}
        countryMasterStringRequest.retryPolicy = object : RetryPolicy {
            // The timeout is in milliseconds, so each attempt waits up to 50 seconds.
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // On a 401 each retry raises the session-expired dialog with the "sessionExpired"
                // tag.
                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step5FatcaBrokerBse.activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
            }
        }
        // The request is dropped when the fragment has no activity. Each call makes a new request
        // queue.
        if (mActivity != null)Volley.newRequestQueue(mActivity).add(countryMasterStringRequest)
    }

    private fun getUccHolderList() {
        binding.cvShimmer.visibility = View.VISIBLE
        binding.shimmerViewFatca.startShimmerAnimation()
        // "bseid=" is appended directly, so GET_UCC_HOLDER_BROKER_BSE must already end with a
        // query separator. This URL uses userBrokerDomain, not mDomainName.
        val url = "https://" + mSession?.userBrokerDomain + mSession!!.hostingPath + Config.GET_UCC_HOLDER_BROKER_BSE + "bseid=" +
                mBseId + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val responseListener = Response.Listener<String?> { response: String? ->
            binding.shimmerViewFatca.visibility = View.GONE
            binding.cvShimmer.visibility = View.GONE
            binding.shimmerViewFatca.stopShimmerAnimation()
            // Logs the whole raw response under "bseHolderListF5" before parsing.
            response?.let { mActivity!!::logStringLargeData.invoke("bseHolderListF5", it) }
            try {
                val jsonObj = JSONObject(response!!)
                val jsonArrayStatus = jsonObj.getJSONObject("status")
                // Here status is an object whose statusCode is compared as text "200", unlike the
                // integer status of the country master.
                if (jsonArrayStatus["statusCode"].toString() == "200") {
                    val jsonObject = jsonObj.getJSONObject("result")
                    val clientCode = jsonObject.optString("clientcode")

                    // optString turns a JSON null into the text "null", so both that and empty
                    // mean no client code. Only then is the tax-status section shown.
                    if (clientCode.isNotEmpty() && clientCode != "null") {
                        binding.llTaxStatus.visibility = View.GONE
                    }else{
                        binding.llTaxStatus.visibility = View.VISIBLE
                    }
                } else {
                    binding.llTaxStatus.visibility = View.VISIBLE
                    // Any non-200 status containing 1001 means the session expired. Every other
                    // failure closes onboarding and opens the dashboard.
                    if (jsonArrayStatus["statusCode"].toString().contains("1001")) {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            requireActivity(),
                            resources.getString(R.string.txt_session_expired),
                            resources.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    } else {
                        val intent = Intent(mActivity, MainDashboardActivity::class.java)
                        Utils.logAnalyticsEvent(
                            Config.TASK_5_BROKER_SCREEN,
                            Config.APP_ACTION,
                            Config.RESPONSE_STATUS,
                            Config.RESPONSE + " is " + jsonObj.toString() + " in uccHolderListF5",
                            mActivity!!
                        )
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            } catch (e1: JSONException) {
                e1.printStackTrace()
                // On bad JSON the shimmer is cleared and the tax-status section is shown so the
                // step can still be filled in.
                binding.shimmerViewFatca.visibility = View.GONE
                binding.cvShimmer.visibility = View.GONE
                binding.shimmerViewFatca.stopShimmerAnimation()
                binding.llTaxStatus.visibility = View.VISIBLE
            }
        }
        val errorListener = Response.ErrorListener { error: VolleyError ->
            binding.shimmerViewFatca.visibility = View.GONE
            binding.cvShimmer.visibility = View.GONE
            binding.shimmerViewFatca.stopShimmerAnimation()
            binding.llTaxStatus.visibility = View.VISIBLE
            try {
                // If there is no networkResponse, the NullPointerException below catches it and
                // only a toast is shown. Code 1002 is silently ignored, 1001 means the session
                // expired, and anything else leaves for the dashboard.
                val code = error.networkResponse.statusCode.toString()
                val intent = Intent(mActivity, MainDashboardActivity::class.java)
                if (code != "1002") {
                    if (code == "1001") {
                        (requireActivity().application as AppApplication).showCommonDailog(
                            requireActivity(),
                            resources.getString(R.string.txt_session_expired),
                            resources.getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    } else {
                        Toast.makeText(
                            mActivity,
                            resources.getString(R.string.server_connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
                Toast.makeText(
                    mActivity,
                    resources.getString(R.string.server_connection_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        val uccHolderListStringRequest = object : StringRequest(Request.Method.GET, url, responseListener, errorListener) {}
        uccHolderListStringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        this@Step5FatcaBrokerBse.activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
            }
        }
       if (mActivity != null)Volley.newRequestQueue(mActivity).add(uccHolderListStringRequest)
    }

}
