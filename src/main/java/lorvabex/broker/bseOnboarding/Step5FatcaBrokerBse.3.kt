package lorvabex.broker.bseOnboarding

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar

import org.json.JSONException
import org.json.JSONObject

// BSE onboarding screen for FATCA details.
class Step5FatcaBrokerBse : Fragment() {

    internal var mSession: AppSession? = null

    private var mActivity: BrokerBseOnBoardingActivity? = null
    private var mContext: Context? = null

    private lateinit var binding: FragStep5FactaBrokerBseBinding

    private lateinit var addressType: Array<String>
    private lateinit var wealthScore: Array<String>
    private lateinit var placeOfBirth: Array<String>
    private lateinit var placeOfBirthCode: Array<String>
    /**
     * These defaults are sent when the user never changes the matching selection.
     */
    private var mSelectedInComeSlab = "31"

    private var mTaxSTatus = "01"
    private var mBseId = ""
    private var mDomainName = ""
    private var addressTypeCode = "1"
    private var mPep = "N"
    private var mTaxRegidency = "N"
    private var birthCountrySpinnerCode = ""
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mUserPan = ""
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mUserFullName = ""
    private var mOccupationSelectedCode = "01"
    private var mWealthSelectedCode = "01"
    private val `object` = JSONObject()
    /**
     * The holder flow always starts at "self", and callAsPerHolder sends nothing for an unknown
     * type.
     */
    private var mHolderType = "self"
    private val mOtherCountryObject = JSONObject()
    private val progressBar = CustomProgressBar()

    /**
     * The size of this list decides how many FATCA submissions are made.
     */
    private var mHolderList = ArrayList<JSONObject>()
    private val items = listOf(
        "Business", "Services", "Professional",
        "Agriculture", "Retired", "Housewife", "Student", "Others"
    )


    private fun callAsPerHolder() {
        when (mHolderType) {
            "jh1" -> createFatcaJson(mNameJh1, mPanJh1)
            "jh2" -> createFatcaJson(mNameJh2, mPanJh2)
            "self" -> createFatcaJson(mUserFullName, mUserPan)
        }
    }
    /**
     * Each call builds a fresh local payload, so values put for one holder never carry into the
     * next holder's request.
     */
    private fun createFatcaJson(name: String, pan: String) {
        val `object` = JSONObject()
        `object`.put("taxStatusCode", mTaxSTatus)
        `object`.put("bseid", mBseId)
        `object`.put("addressType", addressTypeCode)
        `object`.put("placeOfBirth", binding.etPlaceOfBirth.text.toString())
        `object`.put("countryOfBirth", birthCountrySpinnerCode)
        `object`.put("wealthSource", mWealthSelectedCode)
        `object`.put("incomeSlab", mSelectedInComeSlab)
        `object`.put("politicallyExposed", mPep)
        `object`.put("occupationCode", mOccupationSelectedCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        // Other-country references are sent only when tax residency is "Y", in any letter case.
        // Otherwise the key is left out entirely.
        if (mTaxRegidency.equals(
                "Y",
                ignoreCase = true
            )
        ) `object`.put("otherCountryReferences", mOtherCountryObject)
        // The nested componentForLoader object travels with the form fields and always names
        // "fatcaCreation".
        val obj = JSONObject()
        obj.put("componentName", "fatcaCreation")
        `object`.put("componentForLoader", obj)
        // mContext!! throws if this runs while the fragment has no context.
        progressBar.show(
            mContext!!,
            "Saving your FATCA details...",
            R.drawable.ic_form_submit
        )
        val url: String = "https://" +mDomainName + mSession!!.hostingPath + Config.BSE_UPLOAD_FATCA_API
        val responseListener =
            Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {
                    val status = response.optInt("status")
                    // Only status 0 counts as success. Any other value shows the server message in
                    // a snackbar.
                    if (status == 0) {
                        // Holders are submitted one per request in the order self, jh1, jh2. A
                        // list of 2 stops after jh1 and a list of 3 stops after jh2. Any other
                        // size goes straight to the confirmation dialog.
                        if (mHolderList.size == 2 || mHolderList.size == 3) {
                            if (mHolderType.equals("self") && mHolderList.size > 1) {
                                mHolderType = "jh1"
                                binding.contentFacta2.cvFatcaHolder2.visibility = View.VISIBLE
                                // These inputs and the three ID types are shared by all holders,
                                // so they are cleared before the next holder's card is filled in.
                                binding.etPlaceOfBirth.setText("")
                                binding.etTin1.setText("")
                                binding.etTin2.setText("")
                                binding.etTin3.setText("")
                                setIdType1()
                                setIdType2()
                                setIdType3()
                            } else if (mHolderType.equals("jh1") && mHolderList.size > 2) {
                                mHolderType = "jh2"
                                binding.contentFacta3.cvFatcaHolder3.visibility = View.VISIBLE
                                binding.etPlaceOfBirth.setText("")
                                binding.etTin1.setText("")
                                binding.etTin2.setText("")
                                binding.etTin3.setText("")
                                setIdType1()
                                setIdType2()
                                setIdType3()
                            } else {
                                if (mActivity != null) mActivity!!.showAccountConfirmationDialog(
                                    "Investment account has been Successfully Created. Please check your email for account authentication. Authentication is required to proceed further",
                                    mBseId
                                )

                            }
                        } else {
                            if (mActivity!= null) mActivity!!.showAccountConfirmationDialog(
                                "Investment account has been Successfully Created. Please check your email for account authentication. Authentication is required to proceed further",
                                mBseId
                            )
                        }
                        response.optJSONObject("result")
                    } else {
                        progressBar.dialog.dismiss()
                        if (response.has("message") && response.has("error")) {
                            // The message is upper-cased with the default locale, and a blank line
                            // separates it from the error text.
                            val message: String =
                                response.optString("message").toUpperCase() + "\n\n" + Utils.setFirstLetterCapital(
                                    response.optString("error")
                                )

                            val view: View = binding.contentFacta1.root
                            UtilityKotlin.onSnackFailure(view, message, mContext!!)
                        } else {
                            val view: View = binding.contentFacta1.root
                            val message = response.optString("message")
                            UtilityKotlin.onSnackFailure(view, message, mContext!!)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // The dialog is dismissed here only when the error carries a response body. A missing
        // connection shows the no-internet text instead.
        val errorListener = Response.ErrorListener { error ->
            if (error.networkResponse != null && error.networkResponse.data != null) {
                progressBar.dialog.dismiss()
                val jsonError = String(error.networkResponse.data)
                val response: VolleyError = VolleyError(jsonError)
                try {
                    if (response.message != null) {
                        val view: View = binding.btnPrevFatca
                        val message = obj.optString("error")
                        UtilityKotlin.onSnackFailure(view, message, mContext!!)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                val view: View = binding.btnPrevFatca
                val message = getString(R.string.no_internet)
                UtilityKotlin.onSnackFailure(view, message, mContext!!)
            }
        }
        val jsonRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            `object`,
            responseListener,
            errorListener
        ) {
            // These headers replace Volley's defaults, so Content-Type is the only header sent.
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json"
                return params
            }
        }
        jsonRequest.retryPolicy = object : RetryPolicy {
            // 50000 ms is a 50-second timeout per attempt.
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // A 401 status opens the session-expired dialog.
                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
            }

        }
        // A new request queue is created on every submit.
        val queue = Volley.newRequestQueue(mActivity)
        queue.add(jsonRequest)
    }

    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)
        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        // Names and codes are matched by index, so both sizes are logged to show whether they
        // match.
        Log.e("SIZE:",""+ placeOfBirth.size)
        Log.e("SIZE CODE:",""+ placeOfBirthCode.size)

        // Without a context the adapter is null and the spinner stays empty.
        val dataAdapter = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                addressType
            )
        } else {
            null
        }


        dataAdapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = dataAdapter

        val dataWealthScore = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                wealthScore
            )
        } else {
            null
        }


        dataWealthScore?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = dataWealthScore

        val dataOccupation = if (mContext != null) {
            ArrayAdapter(
                mContext!!,
                R.layout.spinner_textview,
                items
                )
        } else {
            null
        }


        dataOccupation?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etOccupationSpinner.adapter = dataOccupation


    }

}
