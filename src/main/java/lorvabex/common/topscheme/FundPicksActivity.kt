package lorvabex.common.topscheme

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding
import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.adapter.ReturnYearTopSchemeAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomProgressBar
import java.util.ArrayList
import org.json.JSONObject

class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {
    
    private lateinit var mBundle: Bundle
    /**
     * mCurrentPageNo starts at 1, and every filter reset sets it back to 1 before a new request.
     */
    var mRequestCount = 0
    private val mYearReturnList = ArrayList<FactSheetYearReturn>()
    private var mReturnAdapter: ReturnYearTopSchemeAdapter? = null
    private var mTopSchemeList: ArrayList<JSONObject> = ArrayList()
    /**
     * This is the return period sent with each request until the user picks another one.
     */
    private var mSelectedReturn = "1Year"
    private var mTopSchemeAdapter: FundPickAdapter? = null
    private var totalItemCount: Int = 0
    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    private var loading = false
    private var mObjId = ""
    private var mToolBarTitile = ""
    private var mFundId = ""
    private lateinit var binding: ActivityTopSchemeBinding
    private lateinit var mFundListObj: JSONObject
    private lateinit var mCategoryList: JSONObject
    private var mObjectiveName = ""
    private var mSearchTopScheme = ""
    private var mFundName = ""
    private var mCurrentPageNo = 1
    private lateinit var mFundPickSchemeFilter: FundPickSchemeFilter
    private var isManageClicked = ""

    private var db: ApiDataBase? = null

    private fun insertApiData(
        api_url: String,
        request: String,
        response: String,
        timeStamp: String,
        method_type: String
    ) {
        // Every logged call is tagged "Top Scheme" so its rows can be told apart from other
        // screens' rows in the shared table.
        val model =
            ApiDataModel(api_url, request, response, "Top Scheme", timeStamp, method_type)
        AppExecutors.getInstance().diskIO().execute {
            // The insert runs on the disk executor so the main thread never waits on the database;
            // it depends on db having been assigned in onCreate.
            db!!.apiDao().insertApiData(model)
        }
    }

    /**
     * this progress dialog declaration for display progress bar in overall activity
     */
    val progressBar: CustomProgressBar = CustomProgressBar()
    lateinit var mSession: AppSession
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false
    private var mFundPick = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created first because every later step reads views through it, and db is
        // set before any request can log to it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_top_scheme)
        db = ApiDataBase.getInstance(applicationContext)
        getDataFromBundle()
        initializer()
        setYearReturnAdapter()
        // One layout manager is shared by the adapter and the scroll listener, so paging reads the
        // positions of the list actually shown.
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        setTopSchemeAdapter(mLayoutManager)
        // The first load sends no search keyword and asks for page 1 with the default return
        // period.
        callTopSchemeApi("", mCurrentPageNo, mSelectedReturn)
        callTopSchemeObjectiveApi()
        callTopSchemeFundApi()
        setListener(mLayoutManager)
    }

    private fun getDataFromBundle() {
        val intent = intent
        // A missing extra gives an empty string rather than null, so later checks only need to
        // test for empty.
        mObjId =
            if (intent != null && intent.hasExtra("objId")) "" + intent.getStringExtra(
                "objId"
            ) else ""
        mFundPick =
            if (intent != null && intent.hasExtra("fundPick")) "" + intent.getStringExtra(
                "fundPick"
            ) else ""
        mToolBarTitile =
            if (intent != null && intent.hasExtra("toolBarTitle")) "" + intent.getStringExtra(
                "toolBarTitle"
            ) else ""
    }


    private fun setListener(mLayoutManager: LinearLayoutManager) {
        binding.ivBackTopScheme.setOnClickListener { onBackPressed() }
        val intent = intent
        // The picks view and the top scheme view use different empty-state art and text.
        if (mFundPick == "yes") {
            binding.filterTopScheme.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.filter_icon
                )
            )
            binding.layoutTopScheme.ivNoScheme.setImageResource(R.mipmap.ic_fund_pick)
            binding.layoutTopScheme.tvNoScheme.text = "No Shortlisted Funds Found"
        } else {
            binding.filterTopScheme.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.filter_icon
                )
            )
            binding.layoutTopScheme.ivNoScheme.setImageResource(R.mipmap.pick)
            binding.layoutTopScheme.tvNoScheme.text = getString(R.string.no_top_scheme_found)

        }
        binding.filterTopScheme.setOnClickListener(View.OnClickListener {
            // DialogFragment.show on a fragment that is already added throws, so a second tap
            // while the filter is open does nothing.
            if (mFundPickSchemeFilter.isAdded) {
                return@OnClickListener
            }
            if (mSession.loginType == "broker" && !AppApplication.COMING_FROM_PATH.equals("client"))
                mFundPickSchemeFilter.setFilterData(mFundListObj, mCategoryList, "c", "no")
            else mFundPickSchemeFilter.setFilterData(mFundListObj, mCategoryList, "c", "no")

            val manager = this@FundPicksActivity.supportFragmentManager
            mFundPickSchemeFilter.show(manager, mFundPickSchemeFilter.tag)
        })
        binding.btnDone.setOnClickListener {
            binding.btnManage.visibility = View.VISIBLE
            binding.btnDone.visibility = View.GONE
            isManageClicked = "n"
            mFundPick = "yes"
            if (mFundPick == "yes") binding.tvToolbarTopScheme.text = "Funds Pick"
            else binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
            // The list is cleared before each new request so fresh results replace the old ones
            // instead of being appended.
            mTopSchemeList.clear()
            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
        }
        binding.btnManage.setOnClickListener(View.OnClickListener {
            // "y" and "n" record whether manage mode is on; the flag is cleared again when Done is
            // tapped.
            isManageClicked = "y"
            binding.btnDone.visibility = View.VISIBLE
            binding.btnManage.visibility = View.GONE
            // Manage only switches out of the picks view when the screen was opened with a
            // fundPick extra; otherwise it only toggles the two buttons.
            if (intent.hasExtra("fundPick")) {
                if (mFundPick == "yes") {
                    mFundPick = "no"
                    if (!TextUtils.isEmpty(mObjectiveName)) {
                        binding.tvToolbarTopScheme.text = mObjectiveName
                    } else {
                        binding.tvToolbarTopScheme.text = "Top Scheme"
                    }
                    mTopSchemeList.clear()
                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                }
            }
        })
        // The keyboard is hidden before the keyword is checked, so it closes even when the input
        // is rejected.
        binding.ivTopSchemeSearch.setOnClickListener(View.OnClickListener { view ->
            AppUtils.hideKeyboard(
                view,
                this
            )
            if (binding.etTopSchemeSearch.text.length == 0) {
                AppUtils.showCommonToast(
                    this,
                    resources.getString(R.string.please_enter_valid_keyword)
                )
            } else {
                // A keyword needs at least 3 characters. The length is counted before trimming,
                // and only the stored keyword is trimmed.
                if (binding.etTopSchemeSearch.text.toString().length < 3) {
                    AppUtils.showCommonToast(
                        this,
                        resources.getString(R.string.please_enter_valid_keyword)
                    )
                } else {
                    mSearchTopScheme = binding.etTopSchemeSearch.text.toString().trim()
                    mTopSchemeList.clear()
                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                }
            }
        })
        setRecyclerViewScrollListener(mLayoutManager)
        binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setOnCloseIconClickListener {
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.isSelected = false
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.GONE
            mFundName = ""
            mFundId = ""
            filterSelectedUi()
            // Removing a filter restarts paging at page 1, since later pages of the old result no
            // longer match.
            mCurrentPageNo = 1
            mTopSchemeList.clear()
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo,
                mSelectedReturn
            )
        }

        binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setOnCloseIconClickListener {
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.isSelected = false
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.GONE
            mObjectiveName = ""
            mObjId = ""
            filterSelectedUi()
            //objective filter
            mCurrentPageNo = 1
            mTopSchemeList.clear()
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo,
                mSelectedReturn
            )

        }

        // Clear all resets both the category and fund filters but keeps the search keyword and the
        // selected return period.
        binding.layoutTopScheme.layoutTopSelectedFilter.chipClearAll.setOnCloseIconClickListener {
            mFundName = ""
            mFundId = ""
            mObjectiveName = ""
            mObjId = ""
            filterSelectedUi()
            mCurrentPageNo = 1
            mTopSchemeList.clear()
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo,
                mSelectedReturn
            )
        }
    }

    /**
     * The filter bar is hidden only when neither a category nor a fund is set. Each chip and its
     * label is shown or hidden on its own.
     */
    private fun filterSelectedUi() {
        if (TextUtils.isEmpty(mObjectiveName) && TextUtils.isEmpty(mFundName)) {
            binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
        } else {
            binding.layoutTopScheme.clTopViewTopScheme.visibility = View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.isSelected = true
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.isSelected = true
        }
        if (!TextUtils.isEmpty(mObjectiveName)) {
            binding.layoutTopScheme.layoutTopSelectedFilter.tvCatTypeLabel.visibility =
                View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = mObjectiveName
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.VISIBLE
        } else {
            binding.layoutTopScheme.layoutTopSelectedFilter.tvCatTypeLabel.visibility = View.GONE
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mFundName)) {
            binding.layoutTopScheme.layoutTopSelectedFilter.tvFundTypeLabel.visibility =
                View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = mFundName
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.VISIBLE
        } else {
            binding.layoutTopScheme.layoutTopSelectedFilter.tvFundTypeLabel.visibility = View.GONE
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mObjectiveName) && !TextUtils.isEmpty(mFundName)) {
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = mObjectiveName
            binding.layoutTopScheme.layoutTopSelectedFilter.tvCatTypeLabel.visibility =
                View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.tvFundTypeLabel.visibility =
                View.VISIBLE
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = mFundName
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.VISIBLE
        }
    }
}
