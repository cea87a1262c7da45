/*
 * Shows a list of onboarding users parsed from the "result" intent extra and, when one is tapped,
 * opens the next onboarding screen with that user's JSON. onCreate fixes the order: the session
 * loads first because the domain fallback reads it, the extras are parsed into mJsonArray, the
 * adapter is built empty, and only then is it filled from the array. The tap handler picks the
 * destination from the session's exchangeNseBseMfu flag.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivitySelectOnboardingUserBinding
import lorvabex.broker.nseOnborading.BrokerNseOnBoardingActivity
import lorvabex.common.onboarding.adapter.SelectOnBoardUser
import lorvabex.utils.AppSession
import org.json.JSONArray
import org.json.JSONObject

class SelectOnBoardingUserActivity : AppCompatActivity() {
    private lateinit var mSelectUserList:SelectOnBoardUser
    var mSession: AppSession? = null
    private var mDomainName = ""
    private var mResultData = ""
    private lateinit var mJsonArray:JSONArray
    private var mBundle:Bundle? = null
    private lateinit var binding: ActivitySelectOnboardingUserBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_select_onboarding_user)
        initializer()
        getDataFromBundle()
        setAdapter()
        prepareOnBoardUserData()
    }

    private fun initializer(){
        mSession = AppSession.getInstance(this)
        mBundle= Bundle()
        binding.toolbarOnBoard.tvToolbarTitle.text="Select User to Proceed"
        binding.toolbarOnBoard.ivBackOnBoard.setOnClickListener{onBackPressed()}

    }
    private fun getDataFromBundle(){
        val bundle = intent
        // Falls back to the session's broker domain when the caller passed no domain_name.
        mDomainName=  if (bundle != null && bundle.hasExtra("domain_name")) bundle.getStringExtra("domain_name")!!else mSession!!.userBrokerDomain
        mResultData =if (bundle != null && bundle.hasExtra("result")) bundle.getStringExtra("result")!!else ""
          // The result extra must be a JSON object holding a "result" array; parsing here is not
          // caught, so malformed input fails onCreate.
          mJsonArray = JSONObject(mResultData).optJSONArray("result")


    }

    private fun setAdapter(){
        binding.rvOnBoardUser.setHasFixedSize(true)
        val mLayoutManager: RecyclerView.LayoutManager =  LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvOnBoardUser.layoutManager=mLayoutManager
        // The adapter starts empty; the lambda receives the tapped row position and reads that row
        // back from the adapter's own list.
        mSelectUserList= SelectOnBoardUser(this, ArrayList<Any>()) {
                position ->
            try {
                val obj=mSelectUserList.mDataList[position] as JSONObject
                // Flag "1" routes to the broker NSE flow and any other value to
                // OnBoardingActivity; both receive the domain and the selected user's JSON as a
                // string.
                if (mSession!!.exchangeNseBseMfu=="1"){
                    val intent = Intent(this@SelectOnBoardingUserActivity, BrokerNseOnBoardingActivity::class.java)
                    intent.putExtra("domain_name", mDomainName)
                    intent.putExtra("result", obj.toString())
                    intent.putExtra("domain_name", mDomainName)
                    startActivity(intent)
                }else{
                    val intent = Intent(this@SelectOnBoardingUserActivity, OnBoardingActivity::class.java)
                    intent.putExtra("domain_name", mDomainName)
                    intent.putExtra("result", obj.toString())
                    startActivity(intent)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        binding.rvOnBoardUser.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL
            )
        )
        binding.rvOnBoardUser.adapter=mSelectUserList

    }
    private fun prepareOnBoardUserData(){
        val mDataList =  ArrayList<JSONObject>()
        // Each array element must be a JSON object, since getJSONObject throws otherwise; a
        // three-element array gives three rows.
        for (i in 0 until  mJsonArray.length()){
            mDataList.add(mJsonArray.getJSONObject(i))
        }
        mSelectUserList.updateList(mDataList as List<Any>)

    }
}
