package lorvabex.common.topscheme

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding
import lorvabex.activity.AppApplication
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.adapter.ReturnYearTopSchemeAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import org.json.JSONObject

// This file shows part 3 of 8 of the FundPicksActivity class. It covers the back press handling,
// the screen setup, the scroll listener, the search intent and the adapter and return-year setup.
// Members used here and declared in other parts:
//   private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String)
class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {
    private lateinit var binding : ActivityTopSchemeBinding
    lateinit var mSession: AppSession
    private var mTopSchemeList = ArrayList<JSONObject>()
    private lateinit var mTopSchemeAdapter: FundPickAdapter
    private var mSelectedReturn = "1Year"
    private val mYearReturnList = ArrayList<FactSheetYearReturn>()
    private lateinit var mReturnAdapter: ReturnYearTopSchemeAdapter
    private lateinit var mFundPickSchemeFilter: FundPickSchemeFilter
    private var mCurrentPageNo  = 1
    private var loading = false
    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false
    private var mObjId = ""
    private var mToolBarTitile = ""
    private var mFundId = ""
    private var mObjectiveName = ""
    private var mSearchTopScheme = ""
    private var mFundName = ""
    private var mBundle: Bundle? = null
    private var isManageClicked = ""
    private var mFundPick = ""

    override fun onBackPressed() {
        // In manage mode, back leaves that mode and reloads the list instead of closing the
        // screen.
        if (isManageClicked == "y") {
            isManageClicked = "n"
            mFundPick = "yes"
            if (mSession.loginType == "broker" && !AppApplication.COMING_FROM_PATH.equals("client")) {
                binding.btnManage.visibility = View.VISIBLE
                binding.btnDone.visibility = View.GONE
                binding.ivTopSchemeSearch.visibility = View.GONE
            } else {
                binding.btnManage.visibility = View.GONE
                binding.btnDone.visibility = View.VISIBLE
                binding.ivTopSchemeSearch.visibility = View.GONE
            }

            // Fund and category are cleared both here and in the filter so neither keeps the old
            // selection.
            mFundId = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.GONE
            mFundName = ""

            mObjectiveName = ""
            mObjId = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.GONE

            binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
            // Emptying the list and returning to page 1 keeps the scroll check (item count / 40 ==
            // page) in step with the reload.
            mTopSchemeList.clear()
            mCurrentPageNo = 1

            // mFundPick was just set to "yes", so this branch always applies here.
            if (mFundPick == "yes") {
                binding.tvToolbarTopScheme.text = "Funds Pick"
            } else {
                binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
            }
            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
        } else {
            if (mFundPickSchemeFilter.isVisible) {
                mFundPickSchemeFilter.dismiss()
            } else {
                super.onBackPressed()
            }
            super.onBackPressed()
        }
    }

    private fun initializer(){
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        mFundPickSchemeFilter = FundPickSchemeFilter(this)
        mReturnAdapter =
            ReturnYearTopSchemeAdapter(this, mYearReturnList, this)

        // With several exchanges, a non-empty AppApplication.sExchangeType overrides the session's
        // choice; otherwise the first opted of NSE, BSE, MFU gives "1", "2" or "3".
        val exchangeDemat = if(mSession.hasMultiExchange){
            if(AppApplication.sExchangeType == ""){
                mSession.exchangeNseBseMfu
            } else{
                AppApplication.sExchangeType
            }
        }else if(mSession.hasNseOpted){
            "1"
        } else if (mSession.hasBseOpted) {
            "2"
        } else if (mSession.hasMfuOpted) {
            "3"
        } else {
            ""
        }

        // Any other value, including "", leaves all three flags at their current values.
        when(exchangeDemat){
            "1" -> {
                hasNse = true
                hasBse = false
                hasMfu = false
            }
            "2" -> {
                hasNse = false
                hasBse = true
                hasMfu = false
            }
            "3" -> {
                hasNse = false
                hasBse = false
                hasMfu = true
            }
        }

        // A title holding the text "null" is treated like an empty one.
        if (mToolBarTitile.isNotEmpty() && mToolBarTitile != "null") {
            binding.tvToolbarTopScheme.text = mToolBarTitile
        } else if (mFundPick == "yes") {
            binding.tvToolbarTopScheme.text = "Funds Pick"
        } else {
            binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
        }

        // Manage is offered only to broker logins on fund picks outside the client path; the
        // search icon stays hidden in both cases.
        if(mSession.loginType == "broker" && mFundPick == "yes" && !AppApplication.COMING_FROM_PATH.equals("client")) {
            binding.btnManage.visibility = View.VISIBLE
            binding.ivTopSchemeSearch.visibility = View.GONE
        } else {
            binding.btnManage.visibility = View.GONE
            binding.ivTopSchemeSearch.visibility = View.GONE
        }
    }

    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        binding.layoutTopScheme.rvTopScheme.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging is checked only on downward scrolls; scrolling up never fetches.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.childCount
                    totalItemCount = mLayoutManager.itemCount
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()
                    if (!loading) {
                        // The end counts as reached once the first visible position plus the
                        // attached children covers the item count, e.g. 30 + 10 >= 40.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // pages hold 40 records each
                            val page = (totalItemCount.toDouble() / 40.0).toInt()
                            // The next page is requested only when the item count divided by 40
                            // equals the current page. For example, 80 items on page 2 gives 2 and
                            // asks for page 3, while 75 items gives 1 (1.875 truncated), so a
                            // short last page never triggers another request.
                            if (mCurrentPageNo == page) {
                                // Set before the request so later scroll events cannot ask for the
                                // same page again; nothing here clears it.
                                loading = true
                                mCurrentPageNo += 1
                                callTopSchemeApi("", mCurrentPageNo, mSelectedReturn)
                            }
                        }
                    }
                }
                // The filter button hides while scrolling down and reappears on scrolling up; dy
                // of 0 leaves it as it is.
                if (dy > 0) {
                    if (binding.filterTopScheme.visibility == View.VISIBLE) {
                        binding.filterTopScheme.hide()
                    }
                } else if (dy < 0) {
                    if (binding.filterTopScheme.visibility != View.VISIBLE) {
                        binding.filterTopScheme.show()
                    }
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            // A missing query extra becomes the text "null" through toString.
            val query = intent.getStringExtra(SearchManager.QUERY).toString()
            binding.etSearchView.setQuery(query, false)
            binding.etSearchView.requestFocus()
        }
    }

    private fun setYearReturnAdapter() {
        binding.layoutTopScheme.rvReturnFilter.layoutManager=
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding.layoutTopScheme.rvReturnFilter.layoutManager as LinearLayoutManager).scrollToPosition(6)
        binding.layoutTopScheme.rvReturnFilter.adapter = mReturnAdapter
        // The entries are added after the adapter is attached, so the notify call at the end
        // redraws them; each call appends eleven more, as the list is not cleared here.
        prepareReturnYearData()
    }

    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        mTopSchemeAdapter =
            FundPickAdapter(this, ArrayList(), this)
        binding.layoutTopScheme.rvTopScheme.layoutManager = mLayoutManager
        binding.layoutTopScheme.rvTopScheme.adapter = mTopSchemeAdapter
    }

    private fun prepareReturnYearData() {
        var returnStart = FactSheetYearReturn("1D")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("7D")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("15D")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("30D")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("3M")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("6M")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("1Y")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("2Y")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("3Y")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("5Y")
        mYearReturnList.add(returnStart)

        returnStart = FactSheetYearReturn("10Y")
        mYearReturnList.add(returnStart)

        mReturnAdapter.notifyDataSetChanged()
    }

}
