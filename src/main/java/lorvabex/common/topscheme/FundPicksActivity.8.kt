package lorvabex.common.topscheme

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding

import lorvabex.activity.AppApplication
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONObject

/**
 * Lists top fund picks and reacts to return, category and bottom filter choices. Every filter
 * change or favourite toggle restarts paging at page 1 on an empty list.
 */
class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener,
    OnBottomFilterClickListener {

    private lateinit var binding: ActivityTopSchemeBinding
    /**
     * Shared by every click handler, so keys written by one click remain in the extras of later
     * intents until overwritten.
     */
    private lateinit var mBundle: Bundle
    lateinit var mSession: AppSession
    private var mTopSchemeList: ArrayList<JSONObject> = ArrayList()
    /**
     * Return period sent with every list request until the user picks another.
     */
    private var mSelectedReturn = "1Year"
    private var mObjId = ""
    private var mFundId = ""
    private var mObjectiveName = ""
    private var mSearchTopScheme = ""
    private var mFundName = ""
    /**
     * Paging starts at 1, and each reset sets it back to 1.
     */
    private var mCurrentPageNo = 1
    private val progressBar = CustomProgressBar()
    private var mFundPick = ""

    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
        mBundle.putString("schemeId", schemeId)
        mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        mBundle.putString("schemeObj", mSchemeObj.toString())
        val intent = Intent(this, FactSheetActivity::class.java)
        intent.putExtras(mBundle)
        startActivity(intent)
    }

    /**
     * A user who is not logged in gets the login dialog. Otherwise the selected exchange decides
     * the next screen, and a code outside "0" to "3" does nothing.
     */
    override fun onByClick(mSchemeObj: JSONObject) {
        if (mSession.hasLoging) {
            val schemeId = Utils.getSchemeIdFromAll(mSchemeObj)
            mBundle.putString("schemeId", schemeId)
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
            mBundle.putString("schemeObj", mSchemeObj.toString())
            when (Utils.getSelectedExchange(mSession)) {
                "0" -> Toast.makeText(this, "Profile Creation not allowed. Please contact Administrator", Toast.LENGTH_SHORT).show()
                "1" -> {
                    val intent = Intent(this, NseProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    mBundle.putString("transactionRoute", "fundPick")
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                "2" -> {
                    // Under exchange "2", a session with lead "1" calls the client info API
                    // instead of opening the BSE profile.
                    if (mSession.lead.equals("1", ignoreCase = true)) {
                        callClientInfoApi()
                    } else {
                        val intent = Intent(this, BseProfileActivity::class.java)
                        mBundle.putString("type", "investmentProfile")
                        mBundle.putString("transactionRoute", "fundPick")
                        intent.putExtras(mBundle)
                        startActivity(intent)
                    }
                }

                "3" -> {
                    val intent = Intent(this, MfuProfileActivity::class.java)
                    mBundle.putString("type", "investmentProfile")
                    // The MFU route uses the key "mfutransactionRoute", not "transactionRoute".
                    mBundle.putString("mfutransactionRoute", "fundPick")
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
            }
        } else {
            showLoginDialog(this)
        }
    }

    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        // The list is emptied and paging reset before the request, so the reload after success
        // fills page 1 from scratch.
        mTopSchemeList.clear()
        mCurrentPageNo = 1
        // Only "y" marks the fund as favourite (1). Any other value removes it (0).
        if (mIsAddFav == "y") {
            callAddToFavApi(mSchemeObj, 1)
        } else {
            callAddToFavApi(mSchemeObj, 0)
        }
    }

    private fun callAddToFavApi(mScheme: JSONObject, isRec: Int) {

        progressBar.show(this, "Loading funds for you...", R.mipmap.ic_fund_pick)
        // Built as https plus broker domain, hosting path and endpoint.
        val url = ("https://" + mSession.userBrokerDomain + mSession.hostingPath
                + Config.ADD_TO_FAV_FUND)
        try {
            val data = JSONObject()
            data.put("schid", Utils.getSchemeIdFromAll(mScheme))
            data.put("schemeGroupId", mScheme.optString("schemeGroupId"))
            data.put("isRecommended", isRec)

            val successListener = Response.Listener { response: JSONObject? ->
                try {
                    progressBar.dialog.dismiss()
                    val mStatus = response!!.optInt("status")
                    // Status 0 means success. The call is stored, the list reloaded and a message
                    // chosen by isRec. Any other status shows the server message.
                    if (mStatus == 0) {
                        insertApiData(
                            url,
                            data.toString(),
                            response.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.ADD_TO_FAV_FUND
                        )
                        callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                        if (isRec == 1) {
                            UtilityKotlin.onSnackSuccess(
                                binding.layoutTopScheme.rvReturnFilter,
                                "Item added to your favorite funds",
                                this
                            )
                        } else {
                            UtilityKotlin.onSnackSuccess(
                                binding.layoutTopScheme.rvReturnFilter,
                                "Item removed from your favorite funds",
                                this
                            )
                        }
                    } else {
                        UtilityKotlin.onSnackFailure(
                            binding.layoutTopScheme.rvReturnFilter,
                            response.optString("message"),
                            this
                        )
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Only a missing connection is reported to the user. Other errors show nothing.
            val errorListener = Response.ErrorListener { volleyError ->
                if (volleyError is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        getString(R.string.no_internet)
                    )
                }
            }
            val request = object : JsonObjectRequest(
                Request.Method.POST, url, data, successListener, errorListener
            ) {}
            request.retryPolicy = object : RetryPolicy {
                // Each attempt waits 50000 ms, that is 50 seconds.
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 on a failed attempt opens the session-expired dialog asking the user
                    // to log in again.
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@FundPicksActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }
            }

            Volley.newRequestQueue(this).add(request)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCategoryClick(
        returnChosenCategory: String,
        mObjectiveNameSelected: String,
        returnChosenFund: String,
        mFundNameSelected: String,
        mFundP: String
    ) {
        mObjId = returnChosenCategory
        mObjectiveName = mObjectiveNameSelected
        mFundId = returnChosenFund
        mFundName = mFundNameSelected
        mFundPick = mFundP

        // The filter UI is refreshed before the list is cleared and page 1 is requested with the
        // new category and fund.
        filterSelectedUi()
        mCurrentPageNo = 1
        mTopSchemeList.clear()
        callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
    }

    override fun onItemClick(position: Int, mJsonData: JSONObject?) {

    }
}
