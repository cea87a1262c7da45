package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragmentFatcaBinding
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Step5FatcaFragment : Fragment() {
     var mSession: AppSession? = null
    private lateinit var binding: FragmentFatcaBinding
    private var mContext: Context? = null
    private var mActivity: OnBoardingActivity? = null
    private var mDomainName = ""
    private lateinit var mCountryName: Array<String?>
    private lateinit var mCountryCode: Array<String?>
    private var mIndiaValue: String? = null
    private lateinit var addressType: Array<String>
    private lateinit var wealthScore: Array<String>
    /**
     * This code is sent if the slab spinner never reports a selection.
     */
    private var mSelectedInComeSlab = "31"
    private val `object` = JSONObject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentFatcaBinding.inflate(inflater, container, false)
        mSession = AppSession(mContext)
        mDomainName = Utils.getDomainUrl(mSession)
        setAddress()
        setInComeSlab()
        setWealthSource()
        // When offline data has already been inserted, the form is filled from saved onboarding
        // data and no country or GSTIN calls are made.
        if (mSession?.isInsertOfflineDataDone!!) {
            binding.parentLayout.visibility = View.GONE
            getOnboardingData()
            getAllOfflineData()
        } else {
            // The parent layout shows only when PDF signing is enabled and the user has neither
            // the digi doc nor the e-sign flag.
            if (resources.getBoolean(R.bool.isPdfSigningEnable) && !mSession?.isDigiDoc!! && !mSession?.isEsign!!) {
                binding.parentLayout.visibility = View.VISIBLE
            } else {
                binding.parentLayout.visibility = View.GONE
            }
            getAllOfflineData()
            callCountryMasterApi()
            callGstinSearchApi()
        }
        // Nothing is sent, saved or navigated unless validation passes.
        binding.btnNextFatca.setOnClickListener {
            if (validation()) {
                requestRTA("Client Bank Info")
                mActivity?.onBackPressed()
                mActivity!!.replaceFragment(
                    Step6BankFragment.newInstance(),
                    "Step6BankFragment",
                    true,
                    IndiaConstant.DOBACTIVITY_FRAGMENT_CONTENT_BACK_STACK_FOR_NAV
                )
                saveFatcaData()
            }
        }
        binding.btnPrevFatca.setOnClickListener {
            mActivity!!.replaceFragment(
                Step4DematFragment.newInstance(),
                "Step4DematFragment",
                true,
                IndiaConstant.DOBACTIVITY_FRAGMENT_CONTENT_BACK_STACK_FOR_NAV
            )
            mActivity!!.onBackPressed()
        }
        binding.tvWebAddress1.text = Html.fromHtml("<html>Your <b>E-mail Address of Spouse.</b></html>")
        return binding.getRoot()
    }

    private fun setInComeSlab() {
        // Exchanges "1" and "3" use the NSE slab lists, and every other exchange uses the default
        // lists.
        if (Utils.getSelectedExchange(mSession) != "1" && Utils.getSelectedExchange(mSession) != "3") {
            val adapter: ArrayAdapter<*>? = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabArray
                )
            }
            adapter?.setDropDownViewResource(R.layout.spinner_textview)
            binding.spIncomeSlab.adapter = adapter
            binding.spIncomeSlab.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The spinner position indexes the code array directly, so each code array
                    // must match its label array entry for entry.
                    mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[position]
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        } else {
            val adapter: ArrayAdapter<*>? =
                mContext?.let {
                    ArrayAdapter(
                        it,
                        R.layout.spinner_textview,
                        UtilityKotlin.mIncomeSlabNSEArray
                    )
                }
            adapter?.setDropDownViewResource(R.layout.spinner_textview)
            binding.spIncomeSlab.adapter = adapter
            binding.spIncomeSlab.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeNSEArray[position]
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }
    }

    var addressTypeCode = "1"
    private fun setAddress() {
        val adapter: ArrayAdapter<*>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, addressType
            )
        }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etAddressSpinner.adapter = adapter
        binding.etAddressSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val items: String = binding.etAddressSpinner.selectedItem.toString()
                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // A label not listed here keeps the previous code, which starts as "1".
                when {
                    items.equals("Residential or Business", ignoreCase = true) -> {
                        addressTypeCode = "1"
                    }
                    items.equals("Residential", ignoreCase = true) -> {
                        addressTypeCode = "2"
                    }
                    items.equals("Business", ignoreCase = true) -> {
                        addressTypeCode = "3"
                    }
                    items.equals("Registered Office", ignoreCase = true) -> {
                        addressTypeCode = "4"
                    }
                    items.equals("Unspecified", ignoreCase = true) -> {
                        addressTypeCode = "5"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    var mWealthSelectedCode = "01"
    private fun setWealthSource() {
        val adapter: ArrayAdapter<*>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, wealthScore
            )
        }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        binding.etWealthSourceSpinner.adapter = adapter
        binding.etWealthSourceSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val items: String = binding.etWealthSourceSpinner.selectedItem.toString()
                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // A label not listed here keeps the previous code, which starts as "01".
                when {
                    items.equals("Salary", true) -> {
                        mWealthSelectedCode = "01"
                    }
                    items.equals("Business Income", true) -> {
                        mWealthSelectedCode = "02"
                    }
                    items.equals("Gift", true) -> {
                        mWealthSelectedCode = "03"
                    }
                    items.equals("Ancestral Property", true) -> {
                        mWealthSelectedCode = "04"
                    }
                    items.equals("Rental Income", true) -> {
                        mWealthSelectedCode = "05"
                    }
                    items.equals("Prize Money", true) -> {
                        mWealthSelectedCode = "06"
                    }
                    items.equals("Royalty", true) -> {
                        mWealthSelectedCode = "06"
                    }
                    items.equals("Others", true) -> {
                        mWealthSelectedCode = "08"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /** calling country master **/
    private fun callCountryMasterApi() {
        binding.pbCob.visibility = View.VISIBLE
        binding.etCountryBirthSpinner.isEnabled = !binding.pbCob.isShown
        // Both navigation buttons stay locked until the country list returns. The success listener
        // unlocks them before parsing, so a parse error still leaves them usable.
        binding.btnNextFatca.isEnabled = false
        binding.btnPrevFatca.isEnabled = false

        // Exchange "1" uses the generic country master. "2" uses the BSE endpoint and every other
        // value uses the MFU endpoint, and both of these pass the selected user.
        var url: String =
            when (Utils.getSelectedExchange(mSession)) {
                "1" -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.GET_COUNTRY_MASTER_API
                }
                "2" -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.BSE_COUNTRY_MASTER_API + "?selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
                else -> {
                    "https://$mDomainName${mSession!!.hostingPath}" + Config.MFU_COUNTRY_MASTER_API + "?selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
            }
        val stringRequest: StringRequest = object : StringRequest(
            url,
            Response.Listener { response ->
                binding.pbCob.visibility = View.GONE
                binding.etCountryBirthSpinner.isEnabled = true
                binding.btnNextFatca.isEnabled = true
                binding.btnPrevFatca.isEnabled = true
                try {
                    val countryName = ArrayList<String?>()
                    // India is always placed first in the display list, so every spinner position
                    // is one ahead of its index in mCountryCode and mCountryName. If the server
                    // also sends India, it appears twice. For example, a server list of
                    // [Afghanistan, India] gives [India, Afghanistan, India].
                    countryName.add("India")
                    val jsonObject = JSONObject(response)
                    // A status of 0 means success. Any other status shows the server's message and
                    // unlocks the screen.
                    if (jsonObject.optInt("status") == 0) {
                        val jsonArray: JSONArray? =
                            when (Utils.getSelectedExchange(mSession)) {
                                "1" -> jsonObject.optJSONArray("result")
                                "2" -> {
                                    // This searches the whole response text, so "data" appearing
                                    // anywhere, even inside a value, selects the nested
                                    // result.data array.
                                    if (jsonObject.toString().contains("data")) {
                                        jsonObject.optJSONObject("result")
                                            ?.optJSONArray("data")
                                    } else {
                                        jsonObject.optJSONArray("result")
                                    }
                                }
                                "3" -> jsonObject.optJSONArray("result")
                                else -> jsonObject.optJSONArray("result")
                            }

                        // With no array, the lateinit arrays stay unassigned and the spinners keep
                        // whatever adapters they had before.
                        if (jsonArray != null) {
                            mCountryCode = arrayOfNulls(jsonArray.length())
                            mCountryName = arrayOfNulls(jsonArray.length())
                            for (i in 0 until jsonArray.length()) {
                                val detailsObject = jsonArray.getJSONObject(i)
                                // getString throws if a key is missing. The catch below then stops
                                // the loop and leaves the arrays only partly filled.
                                mCountryCode[i] = detailsObject.getString("countryCode")
                                mCountryName[i] = detailsObject.getString("countryName")
                                mCountryName[i]?.let { countryName.add(it) }
                                if (mCountryName[i].equals("India", ignoreCase = true)){
                                    // This keeps the server's own code for India, since the India
                                    // entry added at index 0 has no code of its own.
                                    mIndiaValue = jsonArray.optJSONObject(i).optString("countryCode")
                                }

                                // The adapter wraps the same countryName list, so the adapter set
                                // on the final pass shows every name.
                                val adapter = ArrayAdapter<String?>(
                                    mActivity!!,
                                    R.layout.spinner_item,
                                    countryName
                                )

                                adapter.setDropDownViewResource(R.layout.spinner_textview)
                                binding.etCountryBirthSpinner.adapter = adapter
                            }
                            // The same list, with India first, feeds the birth country spinner and
                            // all three residence country spinners.
                            setCountry(countryName)
                            setResCountryList1(countryName)
                            setResCountryList2(countryName)
                            setResCountryList3(countryName)

                        }
                    } else {
                        binding.pbCob.visibility = View.GONE
                        binding.etCountryBirthSpinner.isEnabled = true
                        binding.btnNextFatca.isEnabled = true
                        binding.btnPrevFatca.isEnabled = true

                        Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> onCountryMasterError(error)}) {
        }

        stringRequest.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // A 401 means the login session has ended, so the user is shown the
                // session-expired dialog and asked to log in again.
                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication)
                        .showCommonDailog(
                            activity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                }
            }

            override fun getCurrentRetryCount(): Int {
                // Volley uses this as the socket timeout in milliseconds, so 50000 gives each
                // attempt 50 seconds.
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        // Each call creates a new request queue from the activity. Nothing is sent once the
        // fragment has no activity.
        mActivity?.let { Volley.newRequestQueue(it).add(stringRequest) }

    }

}
