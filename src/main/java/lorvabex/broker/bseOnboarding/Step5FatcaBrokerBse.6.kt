package lorvabex.broker.bseOnboarding

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBinding
import lorvabex.utils.UtilityKotlin
import org.json.JSONException
import org.json.JSONObject

class Step5FatcaBrokerBse : Fragment() {

    private lateinit var binding : FragStep5FactaBrokerBseBinding
    private var mActivity: BrokerBseOnBoardingActivity? = null
    private var mContext: Context? = null
    private var mIndiaValue:String?=null
    /**
     * This must be assigned before a country is picked from index 1 up; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCountryCode: Array<String>
    private var birthCountrySpinnerCode = ""
    private var mIdTypeCode1:String=""
    private var mIdTypeCode2:String=""
    private var mIdTypeCode3:String=""
    private var mPanJh1=""
    private var mPanJh2=""
    private var mUserPan=""
    private var mNameJh1=""
    private var mNameJh2=""
    private var mUserFullName=""
    private val `object` = JSONObject()
    /**
     * Holders are appended in the order investor, JH1, JH2 and are never cleared in this class.
     */
    private var mHolderList=ArrayList<JSONObject>()

    /**
     * The shimmer is stopped before parsing, so the loading view goes away even when the status is
     * non-zero or the JSON is malformed.
     */
    private fun onUccHolderListResponse(step: Step5FatcaBrokerBse, response: String) {
        binding.shimmerViewFatca.stopShimmerAnimation()
        binding.cvShimmer.visibility = View.GONE

        try {
            val holdersDetails = JSONObject(response)
            val status = holdersDetails.optInt("status")

            // Any non-zero status shows the server's "message" and adds no holders.
            if (status == 0) { // No error
                var details : JSONObject?
                val result = holdersDetails.optJSONObject("result")
                val holders = result.optJSONObject("holders")
                if(holders.has("investor")) {
                    details =  holders.optJSONObject("investor")
                    // Each holder object is tagged in place before it is stored, so mHolderList
                    // carries its type and FATCA flag.
                    details.put("holderType", "self")
                    details.put("isFactaCreatedRequired", true)
                    mUserPan = details?.optString("pan").toString()
                    mUserFullName = details?.optString("name").toString()

                    binding.contentFacta1.tvPanHolders1.text = mUserFullName
                    binding.contentFacta1.tvPanHolders1.text = mUserPan
                    mHolderList.add(details)
                }
                if(holders.has("JH1")) {
                    details =  holders.optJSONObject("JH1")
                    details.put("holderType", "JH1")
                    details.put("isFactaCreatedRequired", true)
                    mHolderList.add(details)
                    mPanJh1=details?.optString("pan").toString()
                    mNameJh1=details?.optString("name").toString()

                    binding.contentFacta2.tvFatcaHolderName2.text = mNameJh1
                    binding.contentFacta2.tvPanHolders2.text = mPanJh1

                    }

                if(holders.has("JH2")) {
                    details =  holders.optJSONObject("JH2")
                    details.put("holderType", "JH2")
                    details.put("isFactaCreatedRequired", true)
                    mHolderList.add(details)
                    mPanJh2=details?.optString("pan").toString()
                    mNameJh2=details?.optString("name").toString()

                    binding.contentFacta3.tvFatcaHolderName3.text = mNameJh2
                    binding.contentFacta3.tvPanHolders3.text = mPanJh2
                }

                // On Android, optString gives the text "null" for a JSON null, so a PAN that is
                // empty or "null" means there is no second joint holder. With one present, the
                // add-holder button replaces Next.
                if(mPanJh2.isNotEmpty() && mPanJh2 != "null"){
                    binding.btnAddJh1Fatca.visibility = View.VISIBLE
                    binding.btnNextFatca.visibility = View.GONE
                }


            } else {
                Toast.makeText(mActivity, holdersDetails.optString("message"), Toast.LENGTH_LONG).show()
            }

        } catch (e : JSONException){
            e.printStackTrace()
        }
    }

    private fun onUccHolderListError(step: Step5FatcaBrokerBse, e: VolleyError) {
        // With an error body, its UTF-8 text is shown as is. With no connection, a fixed string is
        // shown. Any other error shows nothing.
        if (e.networkResponse != null && e.networkResponse.data != null) {
            val errorData = e.networkResponse.data
            val errorString = String(errorData, Charsets.UTF_8)
            val error = VolleyError(errorString)

            try {
                Toast.makeText(
                    mActivity,
                    error.message.toString(),
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (e is NoConnectionError) {
            Toast.makeText(
                mActivity,
                this.getResources().getString(R.string.no_internet),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    private fun setCountry(spinnerArrayNation: ArrayList<String>) {
        val spinnerArrayAdapter =
            ArrayAdapter(mActivity!!, R.layout.spinner_textview, spinnerArrayNation)

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_textview)
        binding.etCountryBirthSpinner.adapter = spinnerArrayAdapter


        binding.etCountryBirthSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

                (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                val selectedCountry: String = binding.etCountryBirthSpinner.selectedItem.toString()
                birthCountrySpinnerCode =
                    if ((selectedCountry).equals("India", ignoreCase = true)) {
                        // India takes its code from mIndiaValue, not from mCountryCode. A null
                        // mIndiaValue becomes the text "null" here.
                        mIndiaValue.toString()
                    } else {
                        // mCountryCode is offset by one from the spinner list: the item at
                        // position 3 reads mCountryCode[2]. Only positions from 1 up may reach
                        // this branch.
                        mCountryCode[position - 1]
                    }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Unlocks the FATCA fields for editing and hides the edit icon that led here.
     */
    private fun enableUi() {
        binding.run {
            etAddressSpinner.isEnabled = true
            etPlaceOfBirth.isEnabled = true
            etCountryBirthSpinner.isEnabled = true
            rbYes.isEnabled = true
            rbNo.isEnabled = true
            rbYesTax.isEnabled = true
            rbNoTax.isEnabled = true
            spIncomeSlab.isEnabled = true
            ivFatcaFormEdit.visibility = View.GONE
            groupTax.isEnabled = true
        }
    }

    /**
     * The picked label is matched by text, and the value at the same index in mValueIdType becomes
     * the code. The two arrays must stay parallel, and the first matching label wins.
     */
    private fun setIdType1() {
        // With no mContext the adapter is null, so the dropdown has no items and mIdTypeCode1
        // stays empty.
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc1.setAdapter(adapter)
         binding.etSpinnerDoc1.setOnItemClickListener { parent, view, position, id ->
             val text= parent.getItemAtPosition(position) as String
             for(i in UtilityKotlin.mLabelIdType.indices){
                 if(UtilityKotlin.mLabelIdType[i]==text) {
                     mIdTypeCode1 = UtilityKotlin.mValueIdType[i]
                     break
                 }
             }
         }
    }

    private fun setIdType2() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc2.setAdapter(adapter)
        binding.etSpinnerDoc2.setOnItemClickListener { parent, view, position, id ->
            val text= parent.getItemAtPosition(position) as String
            for(i in UtilityKotlin.mLabelIdType.indices){
                if(UtilityKotlin.mLabelIdType[i]==text) {
                    mIdTypeCode2 = UtilityKotlin.mValueIdType[i]
                    break
                }
            }
        }
    }

    private fun setIdType3() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.list_item, UtilityKotlin.mLabelIdType) }
        binding.etSpinnerDoc3.setAdapter(adapter)
        binding.etSpinnerDoc3.setOnItemClickListener { parent, view, position, id ->
            val text= parent.getItemAtPosition(position) as String
            for(i in UtilityKotlin.mLabelIdType.indices){
                if(UtilityKotlin.mLabelIdType[i]==text) {
                    mIdTypeCode3 = UtilityKotlin.mValueIdType[i]
                    break
                }
            }
        }

    }
}
