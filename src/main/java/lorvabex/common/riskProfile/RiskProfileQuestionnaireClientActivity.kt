/*
 * Runs a risk-profile questionnaire as a chat. It fetches the question set with a GET request,
 * shows one question at a time in a question list, offers that question's choices in an answer
 * list, and finally posts the answered set back. The questionnaire JSONArray from the server is
 * kept in mJsonArrayToBeSend and marked in place as answers are chosen, so the submit request
 * sends the server's own structure with "selected" flags added. Questions not yet shown wait in
 * mPrimaryList, and each one shown is removed from its head, so that list's size tells which
 * question is being answered. Both requests go through one lazily created Volley queue and use a
 * retry policy that gives up at once and shows a session-expired dialog on HTTP 401. A successful
 * submit opens RiskProfileActivity with the returned profile and closes this screen.
 */
package lorvabex.common.riskProfile

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityRiskProfileClientBinding
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RiskProfileQuestionnaireClientActivity : AppCompatActivity(), AnsAdapter.OnAnswerItemClick {
    private lateinit var binding: ActivityRiskProfileClientBinding
    var mSession: AppSession? = null
    private lateinit var mApplication: AppApplication

    /**
     * Questions received but not yet shown. The head is removed each time it moves into the chat,
     * so the size counts the questions still waiting.
     */
    private var mPrimaryList: ArrayList<JSONObject>? = null
    /**
     * Chat transcript behind the question list: one entry per shown question and one per chosen
     * answer, each built by prepareRiskModel.
     */
    private var mChatList: ArrayList<JSONObject>? = null
    private var mQuestionsAdapter: RiskQuestionsAdapter? = null
    private var mAnswerAdapter: AnsAdapter? = null
    private var mAnswerList: ArrayList<JSONObject> = ArrayList()

    /**
     * Holds the very JSONArray parsed from the questionnaire response, not a copy, so the
     * "selected" flags written in onAnswerClick end up in the submit body.
     */
    private var mJsonArrayToBeSend: JSONArray = JSONArray()
    var mRequestCount = 0
    private var mRiskProfile: String = ""
    /**
     * Number of questions in the loaded questionnaire; zero until the response arrives.
     */
    private var count: Int = 0
    /**
     * Created on first use in callRiskProfilerApi and stopped in onDestroy.
     */
    private val mRequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_risk_profile_client)

        // Must run first: it sets mSession, which the request URL and headers read, and creates
        // mChatList, which the questions adapter wraps.
        initializer()
        callRiskProfilerApi()
        // Can follow the request because Volley posts the response to the main thread, which runs
        // it only after onCreate returns, so both adapters exist by the time the listener uses
        // them.
        setRiskQuesAdapter()
        setAnsAdapter()

        binding.ivBackRiskProfile.setOnClickListener {
            onBackPressed()
        }

        binding.btnSubmitRisk.setOnClickListener {
            // Sends the questionnaire array as marked so far; onAnswerClick shows this button only
            // once every question has an answer and hides it otherwise.
            callSubmitRiskProfileApi(mJsonArrayToBeSend)
        }
    }

    private fun setAnsAdapter() {
        binding.rvRiskAssesAns.setHasFixedSize(true)
        binding.rvRiskAssesAns.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        // Starts empty; choices are pushed in later through updateList.
        mAnswerAdapter = AnsAdapter(this, ArrayList(), this)
        binding.rvRiskAssesAns.setAdapter(mAnswerAdapter)
    }

    private fun setRiskQuesAdapter() {
        binding.rvRiskAssesQues.setHasFixedSize(true)
        binding.rvRiskAssesQues.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        // Wraps mChatList itself, so later additions appear after notifyDataSetChanged; count is
        // still zero here since the questionnaire has not loaded yet.
        mQuestionsAdapter = mChatList?.let { RiskQuestionsAdapter(this, it, count) }
        binding.rvRiskAssesQues.setAdapter(mQuestionsAdapter)
    }

    private fun callRiskProfilerApi() {
        var url = ""
        // With no broker domain the URL stays empty and the request is queued anyway.
        if (!TextUtils.isEmpty(mSession?.userBrokerDomain)) {
            url =
                "https://" + mSession?.getUserBrokerDomain() + mSession?.getHostingPath() + Config.GET_RISK_PROFILE_DATA + "?selectedUser=" + Utils.getSelectedUserObject(
                    mSession
                )
        }

        val listener = Response.Listener<String> { response ->
            mPrimaryList = ArrayList()
            try {
                val obj = JSONObject(response)
                // A status of 0 means success; any other value shows the server's message in a
                // snackbar.
                if (obj.optInt("status") == 0) {
                    obj.optJSONObject("result")?.let {
                        it.optJSONArray("questionnaire")?.let { array ->
                            val size = array.length()
                            for (i in 0 until size) {
                                // Total question count, used later by onAnswerClick to work out
                                // which question was answered and when all are done.
                                count = array.length()
                                val question = array.optJSONObject(i)
                                mPrimaryList?.add(question)
                            }
                            mJsonArrayToBeSend = array
                        }
                    }

                    // Shows the first question at once: its text goes into the chat, its choices
                    // replace the answer list, and it is dropped from mPrimaryList so the waiting
                    // size becomes count - 1.
                    if (!mPrimaryList.isNullOrEmpty()) {
                        val firstQ = mPrimaryList!![0]
                        mChatList?.add(prepareRiskModel(firstQ.optString("question"), 0, "isQuestion"))
                        mQuestionsAdapter?.notifyDataSetChanged()

                        val optionsArray = firstQ.optJSONArray("choices")
                        val tempList: ArrayList<JSONObject> = ArrayList()

                        optionsArray?.let { opts ->
                            for (i in 0 until opts.length()) {
                                val option = opts.getJSONObject(i)
                                tempList.add(option)
                            }
                        }
                        mAnswerList.clear()
                        mAnswerList.addAll(tempList)

                        mPrimaryList?.removeAt(0)
                        mAnswerAdapter?.updateList(mAnswerList)
                    }

                } else {
                    UtilityKotlin.onSnackFailure(
                        binding.rvRiskAssesQues,
                        obj.optString("message"),
                        this
                    )
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            val networkResponse = error.networkResponse
            if (networkResponse != null && error.networkResponse.data != null) {
                // The raw error body is decoded as UTF-8 and shown as-is; wrapping it in
                // VolleyError only carries it as the message.
                val jsonError = String(networkResponse.data, Charsets.UTF_8)
                val errorObj = VolleyError(jsonError)
                try {
                    UtilityKotlin.onSnackFailure(binding.rvRiskAssesQues, errorObj.message.toString(), this)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                // With no response body, only a NoConnectionError produces a message, the generic
                // no-internet text.
                UtilityKotlin.onSnackFailure(binding.rvRiskAssesQues, resources.getString(R.string.no_internet), this)
            }
        }

        val customRequest = RiskProfileQuestionsRequest(url, this, listener, errorListener)
        // Waits up to 50000 ms per attempt; retry always rethrows, so Volley makes no second
        // attempt whatever retry count is returned.
        customRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val networkResponse = error.networkResponse
                // On HTTP 401 the application's session-expired dialog is shown; the error is
                // still rethrown and reaches errorListener.
                if (networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@RiskProfileQuestionnaireClientActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        mRequestQueue.add(customRequest)
    }

    /**
     * Posts the marked questionnaire. The loader replaces the submit button until either listener
     * restores it, so the button cannot be tapped again while the request is pending.
     */
    private fun callSubmitRiskProfileApi(mJsonArrayToBeSend: JSONArray?) {
        binding.llLoader.visibility = View.VISIBLE
        binding.loadRisk.smoothToShow()
        binding.btnSubmitRisk.visibility = View.GONE

        val jsonObjectPayload = JSONObject()
        jsonObjectPayload.put("uid", Utils.getSelectedUid(mSession))
        jsonObjectPayload.put("levelNo", Utils.getSelectedLevelNo(mSession))
        // Request body: the selected user object, that user's uid as investorUid, and the
        // questionnaire array with its "selected" flags.
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("selectedUser", Utils.getSelectedUserObject(mSession))
        jsonObject.put("investorUid", Utils.getSelectedUid(mSession))
        jsonObject.put("questionnaire", mJsonArrayToBeSend)

        var url = ""
        if (!TextUtils.isEmpty(mSession?.getUserBrokerDomain())) {
            // Same empty-URL rule as the questionnaire request.
            url = "https://" + mSession?.getUserBrokerDomain()
                .toString() + mSession?.getHostingPath() + Config.SUBMIT_RISK_PROFILE_CLIENT
        }

        val listener = Response.Listener<JSONObject> { response ->
            try {
                binding.loadRisk.smoothToHide()
                binding.llLoader.visibility = View.GONE
                binding.btnSubmitRisk.visibility = View.VISIBLE
                // Status 0 with a result opens RiskProfileActivity carrying riskProfile and
                // validUpto and finishes this screen, so back does not return to the answered
                // questionnaire; status 0 without a result shows the message instead.
                if (response.optInt("status") == 0) {
                    response.optJSONObject("result")?.let {
                        mRiskProfile = it.optString("riskProfile")
                        startActivity(
                            Intent(
                                this,
                                RiskProfileActivity::class.java
                            ).putExtra("riskProfile", mRiskProfile).putExtra("validUpto", it.optString("validUpto"))
                        )
                        finish()
                    } ?: run {
                        UtilityKotlin.onSnackFailure(binding.rvRiskAssesAns, response.optString("message"), this)
                    }

                } else {
                    binding.loadRisk.smoothToHide()
                    binding.llLoader.visibility = View.GONE
                    binding.btnSubmitRisk.visibility = View.VISIBLE
                    UtilityKotlin.onSnackFailure(binding.rvRiskAssesAns, response.optString("message"), this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            val networkResponse: NetworkResponse? = error.networkResponse
            binding.loadRisk.smoothToHide()
            binding.llLoader.visibility = View.GONE
            binding.btnSubmitRisk.visibility = View.VISIBLE
            if (error.networkResponse != null && error.networkResponse.data != null) {
                binding.loadRisk.smoothToHide()
                binding.llLoader.visibility = View.GONE
                binding.btnSubmitRisk.visibility = View.VISIBLE
                // Clears FLAG_NOT_TOUCHABLE on the window so the screen accepts touches again
                // after a failed submit.
                this@RiskProfileQuestionnaireClientActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                val jsonError = String(networkResponse!!.data, Charsets.UTF_8)
                val errorObj = VolleyError(jsonError)
                try {
                    if (errorObj.message != null) {
                        // The body is parsed as JSON and its "error" field shown; a non-JSON body
                        // throws JSONException, which is caught and only printed, so no message
                        // appears.
                        UtilityKotlin.onSnackFailure(binding.rvRiskAssesAns, JSONObject(jsonError).optString("error"), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.showSnack(this, getString(R.string.no_internet))
            }
        }

        val customRequest = RiskProfileSubmitRequest(
            url,
            jsonObject,
            this,
            listener,
            errorListener
        )
        // Same 50000 ms timeout, no-retry and 401 dialog behaviour as the questionnaire request.
        customRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val networkResponse = error.networkResponse
                if (networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@RiskProfileQuestionnaireClientActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        mRequestQueue.add(customRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the queue's dispatchers so queued requests are not processed once the screen is
        // gone.
        mRequestQueue.stop()
    }

    private fun initializer() {
        mSession = AppSession.getInstance(this)
        mApplication = application as AppApplication
        mChatList = ArrayList()
        mAnswerList = ArrayList()
    }

    /**
     * Builds one chat entry: desc is the shown text, marksTotal the choice's score (0 for
     * questions), and type is "isQuestion" or "isAns".
     */
    private fun prepareRiskModel(mChat: String, mMarks: Int, mType: String): JSONObject {
        val json = JSONObject()
        json.put("desc", mChat)
        json.put("marksTotal", mMarks)
        json.put("type", mType)
        return json
    }

    override fun onAnswerClick(mJson: JSONObject, isClicked: Boolean) {
        // Computed before the next question is removed: with count = 5 and four questions waiting,
        // the answer belongs to index 0; with none waiting it belongs to index 4, the last.
        val answeredIndex = count - (mPrimaryList?.size ?: 0) - 1
        mJson.put("selected", true)
        // The answer enters the chat with its score before the next question does, keeping the
        // question, answer, question order.
        mChatList?.add(prepareRiskModel(mJson.optString("option"), mJson.optInt("score"), "isAns"))

        // If questions remain, the next one is shown and its choices replace the current ones;
        // otherwise the answer list is emptied, leaving nothing to tap.
        if (!mPrimaryList.isNullOrEmpty()) {
            val firstQ = mPrimaryList!![0]
            mChatList?.add(prepareRiskModel(firstQ.optString("question"), 0, "isQuestion"))

            val optionsArray = firstQ.optJSONArray("choices")
            val tempList: ArrayList<JSONObject> = ArrayList()

            optionsArray?.let { opts ->
                for (i in 0 until opts.length()) {
                    val option = opts.getJSONObject(i)
                    tempList.add(option)
                }
            }
            mAnswerList.clear()
            mAnswerList.addAll(tempList)
            mPrimaryList?.removeAt(0)
        } else {
            mAnswerList.clear()
        }

        mQuestionsAdapter?.notifyDataSetChanged()

        mAnswerAdapter?.updateList(mAnswerList)

        val array =
            mJsonArrayToBeSend

        // Choices are matched by their "option" text within the question just answered only.
        // Nothing here ever resets "selected" to false.
        array.let { que ->
            for (i in 0 until que.length()) {
                val options: JSONArray? = que.optJSONObject(i).optJSONArray("choices")
                options?.let { choices ->
                    for (j in 0 until choices.length()) {
                        val option: JSONObject = choices.optJSONObject(j)
                        if (i == answeredIndex && mJson.optString("option") == option.optString("option")) {
                            option.put("selected", true)

                        }
                    }
                }
            }
        }

        // Each question adds one question entry and one answer entry, so with count = 5 the button
        // appears once mChatList holds 10 entries and nothing is waiting.
        if (mPrimaryList!!.isEmpty() && mChatList?.size == count * 2) {
            binding.btnSubmitRisk.visibility = View.VISIBLE
            Log.e("RISK ARRAY:", mJsonArrayToBeSend.toString())
        } else {
            binding.btnSubmitRisk.visibility = View.GONE
            Log.e("RISK ARRAY:", mJsonArrayToBeSend.toString())
        }
    }

    /*RV-Scroll to last item- Data observer*/
    class ScrollToTopDataObserver(
        val layoutManager: LinearLayoutManager,
        val recyclerView: RecyclerView
    ) :
        RecyclerView.AdapterDataObserver() {

        /**
         * Scrolls to the new items if no item is fully visible, or if the last fully visible item
         * sat just before the insertion point; && binds tighter than ||, so the second case needs
         * both of its checks.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)

            val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // Example: items 0 to 3 fully visible and one item inserted at 4 gives 4 >= 0 and 3 ==
            // 3, so the list jumps to 4; if only items up to 2 were fully visible, it stays put.
            if (lastVisiblePosition == -1 || positionStart >= itemCount - 1 && lastVisiblePosition == positionStart - 1) {
                recyclerView.scrollToPosition(positionStart)
            }
        }
    }
}
