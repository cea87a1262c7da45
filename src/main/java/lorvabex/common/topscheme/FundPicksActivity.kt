/*
 * Lists fund schemes from a paged server endpoint, ordered by a chosen return period, and lets the
 * user search them, narrow them by objective and fund, toggle favourites and start a purchase.
 * onCreate reads the launch extras, works out the exchange flags, sets up two RecyclerViews and
 * sends three requests: the first scheme page, plus the objective and fund lists that later feed
 * FundPickSchemeFilter. Every change of search text, return period, filter or mode follows one
 * pattern: clear mTopSchemeList, reset mCurrentPageNo to 1 and call callTopSchemeApi, whose newest
 * response is appended to that list and handed whole to FundPickAdapter. The string flags
 * mFundPick and isManageClicked switch between the fund-pick and manage modes and go to the
 * adapter with every refresh. Buying goes through the session's exchange settings to an NSE, BSE
 * or MFU profile screen, or through a client-info lookup into onboarding.
 */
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
import java.net.URLEncoder
import com.android.volley.RequestQueue
import org.json.JSONObject
import android.content.Intent
import lorvabex.utils.UtilityKotlin
import android.app.SearchManager
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.util.Log
import androidx.appcompat.widget.SearchView
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import lorvabex.utils.Config
import lorvabex.utils.Utils
import org.json.JSONArray
import com.android.volley.NoConnectionError
import com.android.volley.Request
import lorvabex.utils.TimeDateUtils
import org.json.JSONException
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Toast
import android.app.AlertDialog
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.quavinex.investpartners.BuildConfig
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import kotlin.text.Charsets
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.common.allprofiles.BseProfileActivity
import lorvabex.common.allprofiles.MfuProfileActivity
import lorvabex.common.allprofiles.NseProfileActivity
import lorvabex.common.factsheet.FactSheetActivity

/**
 * The activity is its own listener for the return-period chips, the scheme rows and the filter
 * sheet, so every callback below runs on the main thread against the same fields. Each callback
 * must leave mTopSchemeList and mCurrentPageNo consistent before it requests data.
 */
class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {
    
    /**
     * One Bundle is created in initializer and reused for every scheme click, so keys written by
     * an earlier click (such as type or transactionRoute from onByClick) are still present when a
     * later click copies it into an Intent.
     */
    private lateinit var mBundle: Bundle
    var mRequestCount = 0
    /**
     * Holds the eleven return-period labels added by prepareReturnYearData. The same list object
     * is given to mReturnAdapter, so it must be filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val mYearReturnList = ArrayList<FactSheetYearReturn>()
    private lateinit var mReturnAdapter: ReturnYearTopSchemeAdapter
    /**
     * Accumulates every page received since the last reset. Each refresh path clears it and sets
     * mCurrentPageNo to 1 before requesting page 1, while scroll paging only appends, so after n
     * full pages it holds 40 times n rows.
     */
    private var mTopSchemeList: ArrayList<JSONObject> = ArrayList()
    /**
     * The orderBy value sent to the server, kept in long form such as "1Year"; onReturnClick
     * converts chip labels like "1Y" into this form.
     */
    private var mSelectedReturn = "1Year"
    private lateinit var mTopSchemeAdapter: FundPickAdapter
    /**
     * These three are refreshed from the layout manager on every downward scroll and only feed the
     * end-of-list check in setRecyclerViewScrollListener.
     */
    private var totalItemCount: Int = 0
    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    /**
     * True from the moment a scroll triggers the next page until that request's response or error
     * handler runs. It blocks further page requests meanwhile and tells handleTopSchemeError that
     * a page increment must be undone.
     */
    private var loading = false
    /**
     * Objective id sent as the objectiveid filter; it can arrive preset through the objId extra
     * and is emptied whenever a category filter is cleared.
     */
    private var mObjId = ""
    /**
     * Raw toolBarTitle extra; it may hold the text "null" because of the string concatenation in
     * getDataFromBundle.
     */
    private var mToolBarTitile = ""
    private var mFundId = ""
    private lateinit var binding: ActivityTopSchemeBinding
    /**
     * Result object of the fund-list request, passed to the filter sheet. It stays an empty
     * JSONObject until that request succeeds and is reset to empty on failure.
     */
    private var mFundListObj = JSONObject()
    /**
     * Unlike mFundListObj, this keeps the whole objective-list response, status and message
     * included, not just its result object; it is empty until the request succeeds.
     */
    private var mCategoryList = JSONObject()
    private var mObjectiveName = ""
    /**
     * Current scheme-name search text. It survives filter and return changes and is sent as
     * schemeNameLike with every page, including pages loaded by scrolling.
     */
    private var mSearchTopScheme = ""
    private var mFundName = ""
    /**
     * One-based index of the last page requested. callTopSchemeApi overwrites it with its page
     * argument, and the scroll listener compares it with the number of full pages shown.
     */
    private var mCurrentPageNo = 1
    /**
     * The bottom sheet keeps its own copies of the selected ids and names, so every path that
     * clears a filter here also clears the matching fields on the sheet to keep the sheet and the
     * chips in agreement.
     */
    private lateinit var mFundPickSchemeFilter: FundPickSchemeFilter
    /**
     * "y" while the manage mode is active, "n" after leaving it and empty before the first switch;
     * it is forwarded to FundPickAdapter and checked by onBackPressed.
     */
    private var isManageClicked = ""
    /**
     * Incremented for each scheme-list request. A callback compares its captured number with this
     * value and does nothing when a newer request has been sent.
     */
    private var mTopSchemeRequestNo = 0
    /**
     * Created on first use in callTopSchemeApi and stopped in onDestroy; the other requests use
     * the application-wide queue instead.
     */
    private var mTopSchemeQueue: RequestQueue? = null

    private var db: ApiDataBase? = null

    /**
     * Builds one log record with the fixed section label "Top Scheme" and writes it on the disk
     * executor, so the database work stays off the main thread. db is set in onCreate before any
     * request is sent, so the !! holds for every callback that calls this.
     */
    private fun insertApiData(
        api_url: String,
        request: String,
        response: String,
        timeStamp: String,
        method_type: String
    ) {
        val model =
            ApiDataModel(api_url, request, response, "Top Scheme", timeStamp, method_type)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(model)
        }
    }

    /**
     * this progress dialog declaration for display progress bar in overall activity
     */
    val progressBar: CustomProgressBar = CustomProgressBar()
    /**
     * Session values read here decide the host, the endpoint family, the exchange flags and
     * whether buying is allowed.
     */
    lateinit var mSession: AppSession
    /**
     * At most one of these three flags is true. initializer sets them from the exchange code, and
     * all stay false when that code is not "1", "2" or "3". Each is sent as its own filter object.
     */
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false
    /**
     * "yes" selects the fund-pick mode: it decides the toolbar title, the empty-state image and
     * text and the Manage button, and it is passed to the adapter. It starts from the fundPick
     * extra and is changed by Manage, Done, back and the filter sheet.
     */
    private var mFundPick = ""
    /**
     * The order matters. The binding must exist before any view is touched, and getDataFromBundle
     * must run before initializer because initializer reads mFundPick and the toolbar title.
     * initializer creates mReturnAdapter and the filter sheet that setYearReturnAdapter and
     * setListener use. The same layout manager goes to both the list and the scroll listener, so
     * the paging counts refer to the list on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_top_scheme)
        db = ApiDataBase.getInstance(applicationContext)
        getDataFromBundle()
        initializer()
        setYearReturnAdapter()
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        setTopSchemeAdapter(mLayoutManager)
        // The first page is always requested with an empty search string.
        callTopSchemeApi("", mCurrentPageNo, mSelectedReturn)
        // The objective and fund requests run alongside the first page; if the filter sheet is
        // opened before they answer, it receives empty JSON objects.
        callTopSchemeObjectiveApi()
        callTopSchemeFundApi()
        setListener(mLayoutManager)
    }

    /**
     * Each extra is read as "" + getStringExtra, so a present key holding null becomes the text
     * "null" and a missing key becomes "". Example: an intent with toolBarTitle mapped to null
     * yields mToolBarTitile == "null", which initializer treats like an empty title.
     */
    private fun getDataFromBundle() {
        val intent = intent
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


    /**
     * Sets every click and scroll handler once. The handlers share one refresh rule: change the
     * filter or mode state, clear mTopSchemeList, set mCurrentPageNo to 1 and request page 1 with
     * the current search text and return period.
     */
    private fun setListener(mLayoutManager: LinearLayoutManager) {
        binding.ivBackTopScheme.setOnClickListener { onBackPressed() }
        binding.tvToolbarTopScheme.setOnClickListener { toggleSearchClick(this, it) }
        val intent = intent
        // Only the empty-state picture and message differ between the fund-pick mode and the plain
        // list; the filter button gets the same icon in both branches.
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
            // Showing a DialogFragment that is already added throws IllegalStateException, so a
            // second tap while the sheet is up is ignored.
            if (mFundPickSchemeFilter.isAdded) {
                return@OnClickListener
            }
            // The sheet is given the current fund and objective lists each time it opens, so lists
            // that arrived after onCreate are picked up on the next tap.
            if (mSession.loginType == "broker" && !AppApplication.COMING_FROM_PATH.equals("client"))
                mFundPickSchemeFilter.setFilterData(mFundListObj, mCategoryList, "c", "no")
            else mFundPickSchemeFilter.setFilterData(mFundListObj, mCategoryList, "c", "no")

            val manager = this@FundPicksActivity.supportFragmentManager
            mFundPickSchemeFilter.show(manager, mFundPickSchemeFilter.tag)
        })
        // Done leaves the manage mode: it restores the Manage button, forces fund-pick mode on and
        // reloads page 1, so the adapter receives isManageClicked "n" with the new rows.
        binding.btnDone.setOnClickListener {
            binding.btnManage.visibility = View.VISIBLE
            binding.btnDone.visibility = View.GONE
            isManageClicked = "n"
            mFundPick = "yes"
            if (mFundPick == "yes") binding.tvToolbarTopScheme.text = "Funds Pick"
            else binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
        }
        // Manage first runs clearAllAndManageClick, which resets all filters, restores mFundPick
        // from the launch extra, requests page 1 and opens ManageFundPickActivity for request code
        // 2. When the launch had the fundPick extra and the mode is then "yes", it is switched to
        // "no" and page 1 is requested again; that second request has the higher sequence number,
        // so only its response is shown.
        binding.btnManage.setOnClickListener(View.OnClickListener {
            clearAllAndManageClick(this, intent, it)
            isManageClicked = "y"
            binding.btnDone.visibility = View.VISIBLE
            binding.btnManage.visibility = View.GONE
            if (intent.hasExtra("fundPick")) {
                if (mFundPick == "yes") {
                    mFundPick = "no"
                    if (!TextUtils.isEmpty(mObjectiveName)) {
                        binding.tvToolbarTopScheme.text = mObjectiveName
                    } else {
                        binding.tvToolbarTopScheme.text = "Top Scheme"
                    }
                    mTopSchemeList.clear()
                    mCurrentPageNo = 1
                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                }
            }
        })
        binding.ivTopSchemeSearch.setOnClickListener(View.OnClickListener { view ->
            AppUtils.hideKeyboard(
                view,
                this
            )
            // The length checks run on the untrimmed text, and the trimmed value is what gets
            // stored. For example "  ab" (four characters) passes the three-character minimum and
            // searches for "ab". An empty field and one of one or two characters get the same
            // toast.
            if (binding.etTopSchemeSearch.text.length == 0) {
                AppUtils.showCommonToast(
                    this,
                    resources.getString(R.string.please_enter_valid_keyword)
                )
            } else {
                if (binding.etTopSchemeSearch.text.toString().length < 3) {
                    AppUtils.showCommonToast(
                        this,
                        resources.getString(R.string.please_enter_valid_keyword)
                    )
                } else {
                    mSearchTopScheme = binding.etTopSchemeSearch.text.toString().trim()
                    mTopSchemeList.clear()
                    mCurrentPageNo = 1
                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                }
            }
        })
        setRecyclerViewScrollListener(mLayoutManager)
        // Closing the fund chip clears the fund id and name here and on the sheet.
        // filterSelectedUi then decides whether the filter strip stays (it does while an objective
        // name is still set) before page 1 is reloaded.
        binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setOnCloseIconClickListener {
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.isSelected = false
            binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility = View.GONE
            mFundName = ""
            mFundId = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""
            filterSelectedUi()
            mCurrentPageNo = 1
            mTopSchemeList.clear()
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo,
                mSelectedReturn
            )
        }

        // Works like the fund chip but for the objective; clearing mObjId also drops an objective
        // preset by the objId extra.
        binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setOnCloseIconClickListener {
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.isSelected = false
            binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility = View.GONE
            mObjectiveName = ""
            mObjId = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""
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

        // Clear-all empties both ids and names here and both ids on the sheet. filterSelectedUi
        // then hides the whole strip because both names are now empty.
        binding.layoutTopScheme.layoutTopSelectedFilter.chipClearAll.setOnCloseIconClickListener {
            mFundName = ""
            mFundId = ""
            mObjectiveName = ""
            mObjId = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mObjectiveId = ""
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
     * Rebuilds the selected-filter strip from mObjectiveName and mFundName alone; the ids are not
     * consulted. The strip is shown when at least one name is set, and each chip with its label
     * only for a set name. Example: objective "Equity" and no fund gives a visible strip, category
     * chip "Equity", and a hidden fund chip and label. The last block repeats the visible settings
     * for both chips when both names are set.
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

    /**
     * Request code 2 is the one used when clearAllAndManageClick opens ManageFundPickActivity.
     * Whatever the result code, the list is rebuilt from page 1 with an empty search string after
     * returning from that screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2) {
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi("", mCurrentPageNo, mSelectedReturn)
        }
    }


    /**
     * Resets every filter field on the activity and the sheet, hides both chips and the strip, and
     * restores mFundPick from the launch extra. It then requests page 1 and only afterwards opens
     * the manage screen for request code 2.
     */
    private fun clearAllAndManageClick(activity: FundPicksActivity,intent: Intent?,view: View) {
                activity.mFundId = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility =
                    View.GONE
                activity.mFundName = ""
                activity.mObjectiveName = ""
                activity.mObjId = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
                activity.mFundPickSchemeFilter.mFundId = ""
                activity.mFundPickSchemeFilter.mFundNameSelected = ""
                activity.mFundPickSchemeFilter.mObjectiveId = ""
                activity.mFundPickSchemeFilter.mObjectiveNameSelected = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility =
                    View.GONE
                activity.binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(activity.binding.layoutTopScheme.rvReturnFilter, "You have cleared all filters", activity)


                activity.mTopSchemeList.clear()
                activity.mCurrentPageNo = 1
                // getStringExtra may return null, and toString on it gives "null", so a present
                // but null extra puts "null" into mFundPick, which matches neither "yes" nor "no".
                activity.mFundPick =
                    if (intent != null && intent.hasExtra("fundPick"))
                        intent.getStringExtra("fundPick")
                            .toString()
                    else
                        ""
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )


        activity.startActivityForResult(
            Intent(activity, ManageFundPickActivity::class.java), 2
        )
    }

    /**
     * Each tap swaps the visibility of the search view and the toolbar title, then registers the
     * search listeners again, replacing the ones from the previous tap.
     */
    private fun toggleSearchClick(activity: FundPicksActivity,view: View) {
                activity.binding.etSearchView.visibility =
                    if (activity.binding.etSearchView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                activity.binding.tvToolbarTopScheme.visibility =
                    if (activity.binding.tvToolbarTopScheme.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                activity.searchTopScheme()

    }

    /**
     * Clears only the fund filter. If the category chip is still visible, the strip stays and just
     * the fund chip and its label are hidden; otherwise the whole strip is hidden. The fund chip
     * text is set from mFundId, which is already empty at that point. Like the other clear paths,
     * it restores mFundPick from the launch extra and reloads page 1.
     */
    private fun clearFundFilterClick(activity: FundPicksActivity,intent: Intent?, view: View) {
                activity.mFundId = ""
                activity.mFundName = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setText(
                    activity.mFundId
                )
                activity.mFundPickSchemeFilter.mFundId = ""
                activity.mFundPickSchemeFilter.mFundNameSelected = ""
                if (activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility == View.VISIBLE) {
                    activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility =
                        View.GONE
                    activity.binding.layoutTopScheme.layoutTopSelectedFilter.tvFundTypeLabel.visibility =
                        View.GONE
                    UtilityKotlin.onSnackSuccess(
                        activity.binding.layoutTopScheme.rvReturnFilter,
                        "You have cleared fund filter",
                        activity
                    )
                } else {
                    activity.binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
                    UtilityKotlin.onSnackSuccess(
                        activity.binding.layoutTopScheme.rvReturnFilter,
                        "You have cleared fund filter",
                        activity
                    )
                }


                activity.mTopSchemeList.clear()
                activity.mCurrentPageNo = 1
                activity.mFundPick =
                    if (intent != null && intent.hasExtra("fundPick"))
                        intent.getStringExtra("fundPick")
                            .toString()
                    else
                        ""
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )

    }

    /**
     * Mirrors clearFundFilterClick for the objective: the strip stays only while the fund chip is
     * visible.
     */
    private fun clearCategoryFilterClick(activity: FundPicksActivity, intent: Intent?,view: View) {
                activity.mObjId = ""
                activity.mObjectiveName = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setText(
                    activity.mObjectiveName
                )
                activity.mFundPickSchemeFilter.mObjectiveId = ""
                activity.mFundPickSchemeFilter.mObjectiveNameSelected = ""
                if (activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility == View.VISIBLE) {
                    activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility =
                        View.GONE
                    activity.binding.layoutTopScheme.layoutTopSelectedFilter.tvCatTypeLabel.visibility =
                        View.GONE
                    UtilityKotlin.onSnackSuccess(
                        activity.binding.layoutTopScheme.rvReturnFilter,
                        "You have cleared category filter",
                        activity

                    )
                } else {
                    activity.binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
                    UtilityKotlin.onSnackSuccess(
                        activity.binding.layoutTopScheme.rvReturnFilter,
                        "You have cleared category filter",
                        activity

                    )
                }


                activity.mTopSchemeList.clear()
                activity.mCurrentPageNo = 1
                activity.mFundPick =
                    if (intent != null && intent.hasExtra("fundPick"))
                        intent.getStringExtra("fundPick")
                            .toString()
                    else
                        ""
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )
    }

    /**
     * Clears both filters in the activity and on the sheet, hides both chips and the strip, and
     * shows a confirmation snackbar. It then reloads page 1 with mFundPick taken from the launch
     * extra again.
     */
    private fun clearAllFiltersClick(activity: FundPicksActivity,intent: Intent?,view: View) {
                activity.mFundId = ""

                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setText(
                    activity.mFundId
                )
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility =
                    View.GONE
                activity.mFundName = ""

                activity.mObjectiveName = ""

                activity.mObjId = ""

                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setText(
                    activity.mObjectiveName
                )

                activity.mFundPickSchemeFilter.mFundId = ""
                activity.mFundPickSchemeFilter.mFundNameSelected = ""

                activity.mFundPickSchemeFilter.mObjectiveId = ""
                activity.mFundPickSchemeFilter.mObjectiveNameSelected = ""

                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.visibility =
                    View.GONE
                activity.binding.layoutTopScheme.clTopViewTopScheme.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(
                    activity.binding.layoutTopScheme.rvReturnFilter,
                    "You have cleared all filters",
                    activity
                )


                activity.mTopSchemeList.clear()
                activity.mCurrentPageNo = 1
                activity.mFundPick =
                    if (intent != null && intent.hasExtra("fundPick"))
                        intent.getStringExtra("fundPick")
                            .toString()
                    else
                        ""
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )
    }



    /**
     * Stopping this screen's own queue halts its dispatcher threads; requests sent through the
     * application-wide queue are not affected.
     */
    override fun onDestroy() {
        mTopSchemeQueue?.stop()
        super.onDestroy()
    }

    /**
     * In manage mode, back does not close the screen: it leaves manage mode, forces fund-pick mode
     * on, resets both filters and reloads page 1. Otherwise back first closes the filter sheet
     * when it is visible and only then finishes the activity.
     */
    override fun onBackPressed() {
        if (isManageClicked == "y") {
            isManageClicked = "n"
            mFundPick = "yes"
            // Brokers not arriving from the client path get the Manage button back; everyone else
            // is left with Done showing. The search icon is hidden in both cases.
            if (mSession.loginType == "broker" && !AppApplication.COMING_FROM_PATH.equals("client")) {
                binding.btnManage.visibility = View.VISIBLE
                binding.btnDone.visibility = View.GONE
                binding.ivTopSchemeSearch.visibility = View.GONE
            } else {
                binding.btnManage.visibility = View.GONE
                binding.btnDone.visibility = View.VISIBLE
                binding.ivTopSchemeSearch.visibility = View.GONE
            }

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
            mTopSchemeList.clear()
            mCurrentPageNo = 1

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
        }
    }

    /**
     * Must run after getDataFromBundle and before the adapters are attached, because it creates
     * mReturnAdapter, the filter sheet and mBundle, and reads mFundPick and the toolbar title.
     */
    private fun initializer(){
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        mFundPickSchemeFilter = FundPickSchemeFilter(this)
        mReturnAdapter =
            ReturnYearTopSchemeAdapter(this, mYearReturnList, this)

        // Picks the exchange code. With several exchanges, the app-wide choice wins unless it is
        // empty, in which case the session's stored value is used. With one exchange, the first
        // opted of NSE, BSE and MFU gives "1", "2" or "3". Example: hasMultiExchange false,
        // hasNseOpted false and hasBseOpted true give "2", so only hasBse is set.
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

        // Codes other than "1", "2" or "3", including "", match no branch and leave all three
        // flags false.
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

        // "null" is checked because getDataFromBundle turns a null extra into that text; a real
        // title wins over both mode titles.
        if (mToolBarTitile.isNotEmpty() && mToolBarTitile != "null") {
            binding.tvToolbarTopScheme.text = mToolBarTitile
        } else if (mFundPick == "yes") {
            binding.tvToolbarTopScheme.text = "Funds Pick"
        } else {
            binding.tvToolbarTopScheme.text = getString(R.string.txt_top_scheme)
        }

        // The Manage button appears only for a broker login, in fund-pick mode, and when the
        // app-wide path is not "client"; the search icon is hidden either way.
        if(mSession.loginType == "broker" && mFundPick == "yes" && !AppApplication.COMING_FROM_PATH.equals("client")) {
            binding.btnManage.visibility = View.VISIBLE
            binding.ivTopSchemeSearch.visibility = View.GONE
        } else {
            binding.btnManage.visibility = View.GONE
            binding.ivTopSchemeSearch.visibility = View.GONE
        }
    }

    /**
     * Loads the next page when the last row comes into view while scrolling down. The number of
     * full pages shown is totalItemCount / 40 rounded down, and the next page is requested only
     * when that equals mCurrentPageNo, so a short last page stops paging. Example: 40 rows on page
     * 1 gives 1, equal to 1, so page 2 is requested. If page 2 brings 15 rows, 55 / 40 = 1 differs
     * from 2 and paging stops. Had it brought 40, 80 / 40 = 2 would request page 3.
     */
    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        binding.layoutTopScheme.rvTopScheme.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.childCount
                    totalItemCount = mLayoutManager.itemCount
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()
                    if (!loading) {
                        // The count of visible rows plus the first visible position reaching
                        // itemCount means the last row is on screen.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // pages hold 40 records each
                            val page = (totalItemCount.toDouble() / 40.0).toInt()
                            if (mCurrentPageNo == page) {
                                // loading is set before the call so further scroll events cannot
                                // send the same page again while it is in flight.
                                loading = true
                                mCurrentPageNo += 1
                                callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                            }
                        }
                    }
                }
                // The filter button hides while scrolling down and shows again on any upward
                // scroll; a dy of 0 leaves it as it is.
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

    /**
     * A search intent delivered to this running activity puts its query into the search view
     * without submitting it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY).toString()
            binding.etSearchView.setQuery(query, false)
            binding.etSearchView.requestFocus()
        }
    }

    /**
     * scrollToPosition(6) is recorded before the list is filled. Index 6 is the "1Y" entry in
     * prepareReturnYearData, matching the default mSelectedReturn of "1Year", so changing the
     * label order means changing this index too.
     */
    private fun setYearReturnAdapter() {
        binding.layoutTopScheme.rvReturnFilter.layoutManager=
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding.layoutTopScheme.rvReturnFilter.layoutManager as LinearLayoutManager).scrollToPosition(6)
        binding.layoutTopScheme.rvReturnFilter.adapter = mReturnAdapter
        prepareReturnYearData()
    }

    /**
     * The adapter starts with its own empty list; rows arrive later when setTopSchemeUiData passes
     * mTopSchemeList through setAdapter.
     */
    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        mTopSchemeAdapter =
            FundPickAdapter(this, ArrayList(), this)
        binding.layoutTopScheme.rvTopScheme.layoutManager = mLayoutManager
        binding.layoutTopScheme.rvTopScheme.adapter = mTopSchemeAdapter
    }

    /**
     * The order of these labels sets the chip order and the index used in setYearReturnAdapter.
     * Each label needs a mapping in onReturnClick, or it is sent to the server unchanged.
     */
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


    /**
     * Attaches the search view to this activity's searchable configuration and installs its
     * listeners. Every text change, deletions included, resets the list and requests page 1. When
     * the user types quickly, the request sequence number ensures that only the response to the
     * latest text is shown.
     */
    private fun searchTopScheme() {
        val searchManager: SearchManager =
            getSystemService(SEARCH_SERVICE) as SearchManager
        binding.etSearchView.setSearchableInfo(
            searchManager.getSearchableInfo(getComponentName())
        )
        binding.etSearchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            // Losing focus with an empty query gives the toolbar title back and hides the search
            // view; in every other case the title stays hidden.
            override fun onFocusChange(view: View, z: Boolean) {
                if (!view.hasFocus() && binding.etSearchView.query.length <= 0) {
                    binding.tvToolbarTopScheme.visibility = View.VISIBLE
                    binding.etSearchView.visibility = View.GONE
                    return
                }
                binding.tvToolbarTopScheme.visibility = View.GONE
            }
        })
        binding.etSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true tells SearchView the submit is handled, so it does not start its
            // default search intent; the results already follow onQueryTextChange.
            override fun onQueryTextSubmit(s: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                findViewById<View>(R.id.tv_toolbar_top_scheme).visibility = View.GONE
                mSearchTopScheme = s.toString()
                mTopSchemeList.clear()
                mCurrentPageNo = 1
                callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                return true
            }
        })
    }

    /**
     * Turns a chip label into the long form used as orderBy, for example "3M" to "3Month" and
     * "10Y" to "10Year"; a label with no mapping is stored unchanged. The comparisons ignore case.
     * The new period is kept even when nothing is reloaded.
     */
    override fun onReturnClick(returnChosen: String) {
        mSelectedReturn = returnChosen
        if (returnChosen.equals("1D", ignoreCase = true)) {
            mSelectedReturn = "1Day"
        } else if (mSelectedReturn.equals("7D", ignoreCase = true)) {
            mSelectedReturn = "7Day"
        } else if (mSelectedReturn.equals("15D", ignoreCase = true)) {
            mSelectedReturn = "15Day"
        } else if (mSelectedReturn.equals("30D", ignoreCase = true)) {
            mSelectedReturn = "30Day"
        } else if (mSelectedReturn.equals("3M", ignoreCase = true)) {
            mSelectedReturn = "3Month"
        } else if (mSelectedReturn.equals("6M", ignoreCase = true)) {
            mSelectedReturn = "6Month"
        } else if (mSelectedReturn.equals("1Y", ignoreCase = true)) {
            mSelectedReturn = "1Year"
        } else if (mSelectedReturn.equals("2Y", ignoreCase = true)) {
            mSelectedReturn = "2Year"
        } else if (mSelectedReturn.equals("3Y", ignoreCase = true)) {
            mSelectedReturn = "3Year"
        } else if (mSelectedReturn.equals("5Y", ignoreCase = true)) {
            mSelectedReturn = "5Year"
        } else if (mSelectedReturn.equals("10Y", ignoreCase = true)) {
            mSelectedReturn = "10Year"
        }
        // A reload happens only when rows are already shown. With an empty list, the period is
        // stored for the next request and a "no data" snackbar is shown instead.
        if (mTopSchemeList.size > 0) {
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
            return
        }
        UtilityKotlin.onSnackFailureWithoutAction(binding.layoutTopScheme.rvReturnFilter, getString(R.string.no_data_available), this)
    }

    /**
     * Appends the data array of one page to mTopSchemeList and gives the adapter the whole
     * accumulated list together with the current period and mode flags. A page with no rows shows
     * the empty-state view only when the accumulated list is also empty. When the result has no
     * data array, nothing changes, not even the empty-state view.
     */
    private fun setTopSchemeUiData(mTopSchemeData: JSONObject) {
        val optJSONArray = mTopSchemeData.optJSONArray("data")
        if (optJSONArray != null) {
            val length = optJSONArray.length()
            var i = 0
            while (true) {
                if (i >= length) {
                    break
                }
                mTopSchemeList.add(optJSONArray.getJSONObject(i))
                i++
            }
            if (mTopSchemeList.size > 0) {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn, mFundPick, isManageClicked)
                binding.layoutTopScheme.llTsNoDataFound.visibility = View.GONE
                return
            }
            mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn, mFundPick, isManageClicked)
            binding.layoutTopScheme.llTsNoDataFound.visibility = View.VISIBLE
            UtilityKotlin.onSnackFailureWithoutAction(binding.layoutTopScheme.rvReturnFilter, getString(R.string.no_data_available), this)
        }
    }

    /**
     * Builds the scheme-list request for one page and sends it on mTopSchemeQueue. The filters are
     * a JSON array of seven one-key objects (ratio, scheme name, objective id, fund id and the
     * three exchange flags), sent even when their values are empty. Page 1 shows the full-screen
     * shimmer; later pages show the small bottom loader so rows already shown stay visible.
     */
    private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String) {
        // mCurrentPageNo follows the page actually requested, so handleTopSchemeError can step it
        // back and the scroll check compares against it.
        mCurrentPageNo = page
        val ratioFilter = JSONObject()
        val schemeFilter = JSONObject()
        val objectiveFilter = JSONObject()
        val fundFilter = JSONObject()
        val nseFilter = JSONObject()
        val bseFilter = JSONObject()
        val mfuFilter = JSONObject()

        val filterArray = JSONArray()

        ratioFilter.put("ratio", "false")
        schemeFilter.put("schemeNameLike", mSchemeName)
        objectiveFilter.put("objectiveid", mObjId)
        fundFilter.put("fundid", mFundId)
        nseFilter.put("hasNseCode",hasNse)
        bseFilter.put("hasBseCode",hasBse)
        mfuFilter.put("hasMfuCode",hasMfu)

        filterArray.put(ratioFilter)
        filterArray.put(schemeFilter)
        filterArray.put(objectiveFilter)
        filterArray.put(fundFilter)
        filterArray.put(nseFilter)
        filterArray.put(bseFilter)
        filterArray.put(mfuFilter)

        if(mFundPick == "yes"){
        }


        val loaderComponent =  JSONObject()
        loaderComponent.put("componentName", "FundPicks")

        Log.e("FILTER ARRAY:", filterArray.toString())

        if (page > 1) {
            binding.layoutTopScheme.clLoadingView.visibility = View.VISIBLE
            binding.layoutTopScheme.loadingTopScheme.smoothToShow()
            binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.GONE
        } else {
            binding.layoutTopScheme.clLoadingView.visibility = View.GONE
            binding.layoutTopScheme.loadingTopScheme.smoothToHide()
            binding.shimmerViewContainerTopScheme.startShimmerAnimation()
            binding.shimmerViewContainerTopScheme.visibility = View.VISIBLE
        }
        var apiUrl = ""
        // URLEncoder turns the JSON text into form-encoded UTF-8, so its brackets, quotes and
        // commas survive inside the query string.
        val encodedFilters = URLEncoder.encode(filterArray.toString(), "UTF-8")
        // Without a broker domain the request goes to the demo host
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            // With a broker domain, the endpoint depends on the login. No login uses the open
            // endpoint and passes the domain as a parameter, a broker login uses the broker
            // endpoint, and any other login uses the investor endpoint with the selected user
            // appended. The demo branches below follow the same choice.
            if (!mSession.hasLoging) {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=" + mSession.userBrokerDomain + "&currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters
            } else if (mSession.loginType == "broker") {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters + "&componentForLoader=" + loaderComponent;
            } else {
                apiUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters + "&componentForLoader=" + loaderComponent + "&selectedUser=" + Utils.getSelectedUserObject(mSession);
            }
        } else if (!mSession.hasLoging) {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=demo" + "&currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters
        } else if (mSession.loginType == "broker") {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters
        } else {
            apiUrl = "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA + "?currentPage=" + page + "&pageSize=40&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=" + encodedFilters + "&selectedUser=" + Utils.getSelectedUserObject(mSession)
        }

        // Both callbacks get apiUrl and this activity, so the response can be tied to the request
        // that made it.
        // Only the latest request's callbacks are handled.
        mTopSchemeRequestNo += 1
        // The number is captured for each request. When a newer request has been sent before this
        // one answers, both of its listeners do nothing, so stale pages are never appended and
        // loading is cleared only by the newest request.
        val requestNo = mTopSchemeRequestNo
        val sr: StringRequest = CallTopSchemeStringRequest(apiUrl, this,
            Response.Listener { s -> if (requestNo == mTopSchemeRequestNo) handleTopSchemeResponse(apiUrl, s ?: "") },
            Response.ErrorListener { e -> if (requestNo == mTopSchemeRequestNo) handleTopSchemeError(e) })
        // Both overrides return 50000, but retry always rethrows, so Volley never resends and the
        // error goes straight to the error listener.
        sr.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // An expired session (401) asks the user to log in again
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // retry runs on a Volley network thread, so the dialog is posted to the main
                // thread before the error is rethrown.
                if (error.networkResponse?.statusCode == 401) {
                    runOnUiThread {
                        (application as AppApplication).showCommonDailog(
                            this@FundPicksActivity, getString(R.string.txt_session_expired),
                            getString(
                                R.string.txt_please_login_again_for_continue
                            ), "sessionExpired"
                        )
                    }
                }
                throw error
            }
        })
        // One request queue is kept for this screen and reused.
        val queue = mTopSchemeQueue ?: Volley.newRequestQueue(this).also { mTopSchemeQueue = it }
        queue.add(sr)
    }



/**
 * Runs only for the newest request. It clears loading and hides both loaders before parsing, so
 * they stop even when the body is not JSON. The parsed response is logged whatever its status.
 * Status 0 counts as success and passes the result object to setTopSchemeUiData; any other status
 * shows the server message. A JSON parse failure is only printed, leaving the list as it was.
 */
private fun handleTopSchemeResponse(url: String, s: String) {
        loading = false
        binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
        binding.shimmerViewContainerTopScheme.visibility = View.GONE
        binding.layoutTopScheme.clLoadingView.visibility = View.GONE
        binding.layoutTopScheme.loadingTopScheme.smoothToHide()

        try {
            val mainObject = JSONObject(s)
            insertApiData(url, "GET REQUEST URL", mainObject.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_TOP_SCHEME_DATA)
            if (mainObject.optInt("status") == 0) {
                val resultObject = mainObject.optJSONObject("result")
                resultObject?.let {
                    setTopSchemeUiData(it)
                }
            } else {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, mainObject.optString("message"), this
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Example for the note below: page 3 fails while loading is true, so mCurrentPageNo drops back
     * to 2. With 80 rows shown, 80 / 40 = 2 matches again, and the next downward scroll asks for
     * page 3 once more. A response body is shown as raw text and a missing connection as the
     * no-internet message; other errors, such as timeouts, show nothing.
     */
    private fun handleTopSchemeError(e: VolleyError) {
        // a failed next page is asked for again on the next scroll
        if (loading) mCurrentPageNo -= 1
        loading = false
        binding.shimmerViewContainerTopScheme.stopShimmerAnimation()
        binding.shimmerViewContainerTopScheme.visibility = View.GONE
        binding.layoutTopScheme.clLoadingView.visibility = View.GONE
        binding.layoutTopScheme.loadingTopScheme.smoothToHide()
        if (e.networkResponse != null && e.networkResponse.data != null) {
            val errorData = e.networkResponse.data
            val err = VolleyError(String(errorData))
            try {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter, err.message.toString(), this
                )
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
        } else if (e is NoConnectionError) {
            UtilityKotlin.onSnackFailure(
                binding.layoutTopScheme.rvReturnFilter, resources.getString(R.string.no_internet), this
            )
        }
    }

    /**
     * Loads the objective list for the filter sheet, choosing the host and endpoint as
     * callTopSchemeApi does and sorting by objective name ascending. On status 0 the whole
     * response is kept in mCategoryList. Any other status or a network error resets it to an empty
     * object, while a parse failure leaves the previous value.
     */
    private fun callTopSchemeObjectiveApi() {
        val url = if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging)
                "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else {
                if (mSession.loginType == "broker") {
                    "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
            }
        } else {
            if (!mSession.hasLoging)
                "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else {
                if (mSession.loginType == "broker") {
                    "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName&selectedUser=" + Utils.getSelectedUserObject(
                        mSession
                    )
                }
            }
        }
        val stringRequest: StringRequest =
            CallTopSchemeObjectiveStringRequest(url, this, Response.Listener { s ->
                try {
                    val mainObject = JSONObject(s)
                    insertApiData(url, "GET REQUEST URL", mainObject.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_TOP_SCHEME_OBJ_DATA)
                    if (mainObject.optInt("status") == 0) {
                        mCategoryList = mainObject
                    } else {
                        mCategoryList = JSONObject()
                        UtilityKotlin.onSnackFailure(
                            binding.layoutTopScheme.rvReturnFilter, mainObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                mCategoryList = JSONObject()
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val errorData = error.networkResponse.data
                    val err = VolleyError(String(errorData))
                    try {
                        UtilityKotlin.onSnackFailure(
                            binding.layoutTopScheme.rvReturnFilter, err.message.toString(), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter, resources.getString(R.string.no_internet), this
                    )
                }
            })
        // Uses the same one-attempt policy as the scheme list, showing the session-expired dialog
        // on a 401 before the error is passed on.
        stringRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    val app = application as AppApplication
                    app.showCommonDailog(this@FundPicksActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        })
        // Unlike the scheme list, this request goes through the application-wide queue, so
        // onDestroy does not stop it.
        val queue = AppApplication.requestQueue(this)
        queue.add(stringRequest)
    }

    // ============================================================== API Calling ======================================================== //

    private fun callTopSchemeFundApi() {
        // Loads the fund list for the filter sheet with the same host and endpoint choice, sorted
        // by name ascending. On status 0 the result object replaces mFundListObj; when result is
        // missing, the listener returns and the previous value stays. Any other status or a
        // network error resets it to an empty object.
        var url = ""
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
            if (!mSession.hasLoging) {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else if (mSession.loginType == "broker") {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_BROKER_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else {
                url = "https://" + mSession.userBrokerDomain + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_FUND_DATA +
                        "?orderBy=name&orderByDesc=false&selectedUser=" + Utils.getSelectedUserObject(mSession)
            }
        } else {
            if (!mSession.hasLoging) {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_OPEN_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else if (mSession.loginType == "broker") {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_BROKER_FUND_DATA +
                        "?orderBy=name&orderByDesc=false"
            } else {
                url = "https://demo" + mSession.hostingPath +
                        Config.GET_TOP_SCHEME_FUND_DATA +
                        "?orderBy=name&orderByDesc=false&selectedUser=" + Utils.getSelectedUserObject(mSession)
            }
        }

        // Captured as a val so the listener logs the URL that was actually sent.
        val mResponseUrl: String = url

        val mResponse: Response.Listener<String?> = Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                insertApiData(
                    mResponseUrl,
                    "GET REQUEST URL",
                    jsonObject.toString(),
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.GET_TOP_SCHEME_FUND_DATA
                )
                if (jsonObject.optInt("status") == 0) {
                    val result = jsonObject.optJSONObject("result") ?: return@Listener
                    mFundListObj = result

                } else {
                    mFundListObj = JSONObject()
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter,
                        jsonObject.optString("message"),
                        this
                    )
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val mErrorResponse: Response.ErrorListener = Response.ErrorListener { error ->
            mFundListObj = JSONObject()

            if (error.networkResponse != null && error.networkResponse.data != null) {
                val volleyError = VolleyError(String(error.networkResponse.data))
                try {
                    UtilityKotlin.onSnackFailure(
                        binding.layoutTopScheme.rvReturnFilter,
                        volleyError.message.toString(),
                        this
                    )

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(
                    binding.layoutTopScheme.rvReturnFilter,
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        }

        val mRequest = CallTopSchemeFundStringRequest(mResponseUrl, this, mResponse, mErrorResponse)
        // A 401 answer means the session has expired
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = 50000

            override fun getCurrentRetryCount(): Int = 50000

            override fun retry(error: VolleyError) {
                // Only a 401 opens the session-expired dialog; for any other status the
                // request fails without showing anything.
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        AppApplication.requestQueue(this).add(mRequest)

    }

    /**
     * Looks up the client's record before onboarding; onByClick calls it for a lead on exchange
     * "2". A broker login uses the uid of the client currently selected in the app, and anyone
     * else uses their own uid. On status 0 the returned appid is stored in the session. The flow
     * then continues by the selected exchange: "1" to callAppIInApi, "2" to callBseAppUccApi, and
     * anything else to callMfuCanApi, each given the appid and the client record.
     */
    fun callClientInfoApi() {
        // The dialog is indeterminate and not cancelable, and its content is replaced by the
        // progress layout on a transparent window.
        val mDialog = ProgressDialog.show(this, null, null, true, false).apply {
            setContentView(R.layout.progress_layout)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        var mClientInfoApiUrl = ""
        try {
            val mClientBodyObjcet = JSONObject()
            val uid: String = if (mSession.hasLoging && mSession.loginType == "broker") AppApplication.mJsonObjectClient.optString(
                "uid"
            )
            else
                mSession.uid
            mClientBodyObjcet.put(
                "uid",
                uid
            )

            mClientInfoApiUrl =
                "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_CLIENT_INFO_API +
                        "?investorUid=" + uid + "&selectedUser=" + Utils.getSelectedUserObject(mSession)

        } catch (e: Exception) {

            if (!isFinishing && mDialog.isShowing) {
                mDialog.dismiss()
            }
        }

        val clientInfoUrl = mClientInfoApiUrl
        val mResponse: Response.Listener<String?> = Response.Listener { response ->
            mDialog.dismiss()
            insertApiData(
                clientInfoUrl,
                "GET API CONTAINS REQUEST IN URL",
                response.toString(),
                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                Config.GET_CLIENT_INFO_API
            )
            // The dialog was dismissed and the raw text logged before parsing, so both happen even
            // when the body is not JSON.
            try {
                val jsonObject = JSONObject(response)
                val result = jsonObject.optJSONObject("result")
                if (jsonObject.optInt("status") == 0) {
                    result?.let {

                        mSession.appId = it.optString("appid")
                        val mSelectedExchange = Utils.getSelectedExchange(mSession)
                        when {
                            // The appid is read from the result again here; it is the same value
                            // just stored in the session.
                            mSelectedExchange.equals("1") -> callAppIInApi(it.optString("appid"), it)
                            mSelectedExchange.equals("2") -> callBseAppUccApi(it.optString("appid"), it)
                            else -> callMfuCanApi(it.optString("appid"), it)
                        }
                    }

                } else {

                    Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val mErrorResponse: Response.ErrorListener = Response.ErrorListener { error ->
            mDialog.dismiss()
            if (!isFinishing && mDialog.isShowing) {
                mDialog.dismiss()
            }
                // The body of a failed response is read as JSON and its "error" field is shown as
                // a toast; a body that is not JSON is only printed.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        val jsonObject = JSONObject(volleyError.message)
                        Toast.makeText(this,jsonObject.optString("error"),Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(this,resources.getString(R.string.no_internet),Toast.LENGTH_LONG).show()
                }
        }

        val mRequest = CallClientInfoStringRequest(clientInfoUrl, this, mResponse, mErrorResponse)

        // A 401 answer means the session has expired
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = 50000

            override fun getCurrentRetryCount(): Int = 50000

            override fun retry(error: VolleyError) {
                // Only a 401 opens the session-expired dialog; for any other status the
                // request fails without showing anything.
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }
        AppApplication.requestQueue(this).add(mRequest)

    }


    /**
     * Fetches the records for an app id and decides where onboarding starts. Example: a result
     * array of length 2 opens the user-selection screen with the whole response. Length 1 opens
     * onboarding with entry 0. Length 0, or no result array at all, opens onboarding with the
     * client record from callClientInfoApi.
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        val mProgressDialog: ProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val url =
            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_IIN_BY_APP_ID_API + "?appid=" + mAppId +
                    "&type=0&selectedUser=" + Utils.getSelectedUserObject(mSession)
        val stringRequest = CallAppIInStringRequest(url, this, Response.Listener<String?> { response ->
            mProgressDialog.dismiss()
            insertApiData(
                url,
                "GET API CONTAINS REQUEST IN URL",
                response,
                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                Config.GET_IIN_BY_APP_ID_API
            )
            val mResponse: JSONObject
            try {
                mResponse = JSONObject(response)
                val mResultJson: JSONArray? = mResponse.optJSONArray("result")
                if (mResponse.optInt("status") == 0) {
                    if (mResultJson != null && mResultJson.length() > 1) {
                        val mSelectUserIntent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        mSelectUserIntent.putExtra("result", mResponse.toString())
                        mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        startActivity(mSelectUserIntent)
                    } else {
                        val onBoardingIntent = Intent(this, OnBoardingActivity::class.java)
                        if (mResultJson != null && mResultJson.length() > 0) {
                            onBoardingIntent.putExtra("result", mResultJson.opt(0).toString())
                        } else {
                            onBoardingIntent.putExtra("result", mClientInfo.toString())
                        }
                        onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                        onBoardingIntent.putExtra("route", "normal")
                        startActivity(onBoardingIntent)
                    }
                } else {
                    Toast.makeText(this, mResponse.optString("message"), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            if (!this@FundPicksActivity.isFinishing) {
                if (mProgressDialog != null && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
            }
            val mResponse: JSONObject
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val mError = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                try {
                    mResponse = JSONObject(mError.message)
                    Toast.makeText(this, mResponse.optString("error"), Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        })
        // A 6000 ms timeout with zero retries; retry always rethrows, so this request is tried
        // exactly once and shows no session dialog.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Makes the same three-way choice as callAppIInApi for the BSE lookup; the URL carries type
     * and the selected user. When no record comes back, stepNo is removed from the client record
     * before it is passed on, and bseID=false is added to the intent.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
            mSession
        )
        val stringRequest = CallBseAppUccStringRequest(url, this,
            Response.Listener<String?> { response ->
                mProgressDialog!!.dismiss()
                insertApiData(
                    url,
                    "GET API CONTAINS REQUEST IN URL",
                    response,
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.BSE_GET_UCC_BY_APP_ID_API
                )
                val mResponse: JSONObject
                try {
                    mResponse = JSONObject(response)
                    val mResultJson = mResponse.optJSONArray("result")
                    if (mResponse.optInt("status") == 0) {
                        if (mResultJson != null && mResultJson.length() > 1) {
                            val mSelectUserIntent = Intent(
                                this@FundPicksActivity,
                                SelectOnBoardingUserActivity::class.java
                            )
                            mSelectUserIntent.putExtra("result", mResponse.toString())
                            mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            startActivity(mSelectUserIntent)
                        } else {
                            val onBoardingIntent = Intent(
                                this@FundPicksActivity,
                                OnBoardingActivity::class.java
                            )
                            if (mResultJson != null && mResultJson.length() > 0) {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mResultJson.opt(0).toString()
                                )
                            } else {
                                // remove changes the JSONObject passed in, which is the result
                                // object from the client-info response.
                                mClientInfo.remove("stepNo")
                                onBoardingIntent.putExtra(
                                    "result",
                                    mClientInfo.toString()
                                )
                                onBoardingIntent.putExtra("bseID", false)
                            }
                            onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            onBoardingIntent.putExtra("route", "normal")
                            startActivity(onBoardingIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (!this@FundPicksActivity.isFinishing) {
                    if (mProgressDialog != null && mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                }

                val mError: VolleyError
                val mResponse: JSONObject
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    mError = VolleyError(
                        String(
                            error.networkResponse.data,
                            Charsets.UTF_8
                        )
                    )
                    try {
                        mResponse = JSONObject(mError.message)
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Makes the same three-way choice for the MFU lookup. Unlike the other two, it adds no route
     * extra and keeps stepNo. Any error without a response body, not only a lost connection, shows
     * the no-internet toast.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mProgressDialog = ProgressDialog.show(this, null, null, true, false)
        mProgressDialog.setContentView(R.layout.progress_layout)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val url = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.MFU_GET_CAN_BY_APP_ID_API + "?type=0&selectedUser=" + Utils.getSelectedUserObject(
            mSession
        )
        val stringRequest = CallMfuCanStringRequest(url, this,
            Response.Listener<String?> { response ->
                mProgressDialog!!.dismiss()
                insertApiData(
                    url,
                    "GET API CONTAINS REQUEST IN URL",
                    response,
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.MFU_GET_CAN_BY_APP_ID_API
                )
                val mResponse: JSONObject
                try {
                    mResponse = JSONObject(response)
                    val mResultJson = mResponse.optJSONArray("result")
                    if (mResponse.optInt("status") == 0) {
                        if (mResultJson != null && mResultJson.length() > 1) {
                            val mSelectUserIntent = Intent(
                                this@FundPicksActivity,
                                SelectOnBoardingUserActivity::class.java
                            )
                            mSelectUserIntent.putExtra("result", mResponse.toString())
                            mSelectUserIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            startActivity(mSelectUserIntent)
                        } else {
                            val onBoardingIntent = Intent(
                                this@FundPicksActivity,
                                OnBoardingActivity::class.java
                            )
                            if (mResultJson != null && mResultJson.length() > 0) {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mResultJson.opt(0).toString()
                                )
                            } else {
                                onBoardingIntent.putExtra(
                                    "result",
                                    mClientInfo.toString()
                                )
                            }
                            onBoardingIntent.putExtra("domain_name", mSession.userBrokerDomain)
                            startActivity(onBoardingIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (!this@FundPicksActivity.isFinishing) {
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                }

                val mError: VolleyError
                val mResponse: JSONObject
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    mError = VolleyError(
                        String(
                            error.networkResponse.data,
                            Charsets.UTF_8
                        )
                    )
                    try {
                        mResponse = JSONObject(mError.message)
                        Toast.makeText(
                            this@FundPicksActivity,
                            mResponse.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@FundPicksActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })

        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 6000
            }

            override fun getCurrentRetryCount(): Int {
                return 0
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = AppApplication.requestQueue(this)
        requestQueue.add(stringRequest)
    }

    //for show login dailog
    fun showLoginDialog(context: Context) {
        // Shows a login prompt for a guest trying to buy. It inflates dialog_factsheet_pdf and
        // relabels its title, message, buttons and icon. Login opens DomainActivity unless the
        // app_name resource equals one fixed name (ignoring case), in which case LoginActivity
        // opens directly; the dialog is then closed.
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)

        alertDialogBuilder.setView(mView)
        val mAlertDialog = alertDialogBuilder.create()

        val tvAlertTitle = mView.findViewById<TextView>(R.id.textView28)
        tvAlertTitle.text = getString(R.string.alert)

        val tvCancelTxt = mView.findViewById<TextView>(R.id.textView31)
        tvCancelTxt.text = getString(R.string.txt_cancel)

        val tvLogin = mView.findViewById<TextView>(R.id.textView36)
        tvLogin.text = getString(R.string.login)

        val tvAlertMessage = mView.findViewById<TextView>(R.id.textView30)
        tvAlertMessage.text = getString(R.string.login_dailog_msg)

        val logout = mView.findViewById<ImageView>(R.id.imageView15)
        logout.setImageResource(R.mipmap.logout)

        tvAlertTitle.isSelected = true


        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the dialog content.
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        tvCancelTxt.setOnClickListener {
            mAlertDialog.dismiss()
        }

        tvLogin.setOnClickListener {
            if (!getString(R.string.app_name).equals("Mint", true)) {
                startActivity(Intent(this, DomainActivity::class.java))

            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            mAlertDialog.dismiss()
        }
        mAlertDialog.show()
    }

    /**
     * Opens the factsheet for the tapped scheme. The id comes from Utils.getSchemeIdFromAll, and
     * the full scheme JSON is passed as text through the shared mBundle.
     */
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
     * Buying needs a login; guests get the login dialog. The exchange from
     * Utils.getSelectedExchange picks the route: "0" refuses with a toast, and "1" opens the NSE
     * profile. "2" goes through callClientInfoApi for a lead or opens the BSE profile. "3" opens
     * the MFU profile with its route under mfutransactionRoute. Any other value does nothing.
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
                    // For BSE, a lead value of "1" (compared ignoring case) sends the user through
                    // the client-info lookup and onboarding instead of the profile screen.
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
                    mBundle.putString("mfutransactionRoute", "fundPick")
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
            }
        } else {
            showLoginDialog(this)
        }
    }

    /**
     * "y" adds the scheme as recommended (isRecommended 1), and any other value removes it (0).
     * The list and page are reset before the request, so the page-1 reload after a successful call
     * starts from an empty list.
     */
    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        mTopSchemeList.clear()
        mCurrentPageNo = 1
        if (mIsAddFav == "y") {
            callAddToFavApi(mSchemeObj, 1)
        } else {
            callAddToFavApi(mSchemeObj, 0)
        }
    }

    /**
     * Posts the scheme id, group id and flag as a JSON body to the broker-domain endpoint, behind
     * the full-screen progress bar. Only a status-0 answer is logged, reloads the list and shows a
     * confirmation; another status shows the server message. A failed request closes the progress
     * bar and shows a snackbar only for a lost connection.
     */
    private fun callAddToFavApi(mScheme: JSONObject, isRec: Int) {

        progressBar.show(this, "Loading funds for you...", R.mipmap.ic_fund_pick)
        val url = ("https://" + mSession.userBrokerDomain + mSession.hostingPath
                + Config.ADD_TO_FAV_FUND)
        try {
            val data = JSONObject()
            data.put("schid", Utils.getSchemeIdFromAll(mScheme))
            data.put("schemeGroupId", mScheme.optString("schemeGroupId"))
            data.put("isRecommended", isRec)

            val successListener = Response.Listener<JSONObject> { response: JSONObject? ->
                try {
                    progressBar.dialog.dismiss()
                    val mStatus = response!!.optInt("status")
                    if (mStatus == 0) {
                        insertApiData(
                            url,
                            data.toString(),
                            response.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.ADD_TO_FAV_FUND
                        )
                        // onAddFavClick has already set mCurrentPageNo to 1, so this reloads from
                        // page 1 with the current search text and period.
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
            val errorListener = Response.ErrorListener { volleyError ->
                progressBar.dialog.dismiss()
                if (volleyError is NoConnectionError) {
                    UtilityKotlin.showSnack(
                        this,
                        getString(R.string.no_internet)
                    )
                }
            }
            val request = CallAddToFavJsonRequest(url, data, this, successListener, errorListener)
            // Uses the same one-attempt policy as the list requests, including the session dialog
            // on a 401.
            request.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@FundPicksActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }

            AppApplication.requestQueue(this).add(request)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The sheet reports both ids and both names plus the mode, and all five replace the current
     * state at once. filterSelectedUi then rebuilds the chips from the names before page 1 is
     * reloaded.
     */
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

        filterSelectedUi()
        mCurrentPageNo = 1
        mTopSchemeList.clear()
        callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
    }

    override fun onItemClick(position: Int, mJsonData: JSONObject?) {

    }
}
