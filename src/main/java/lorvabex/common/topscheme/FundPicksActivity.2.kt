package lorvabex.common.topscheme

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import com.quavinex.investpartners.databinding.ActivityTopSchemeBinding
import lorvabex.common.topscheme.adapter.FundPickAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.utils.UtilityKotlin
import java.util.ArrayList

import org.json.JSONObject

class FundPicksActivity : AppCompatActivity(), OnReturnClickListener,
    FundPickAdapter.OnTopSchemeClickListener, OnBottomFilterClickListener {

    private lateinit var binding: ActivityTopSchemeBinding
    private var mTopSchemeList = ArrayList<JSONObject>()
    /**
     * This is the default return period sent with each fetch until another one is chosen.
     */
    private var mSelectedReturn = "1Year"
    private var mObjId = ""
    private var mFundId = ""
    private var mObjectiveName = ""
    private var mSearchTopScheme = ""
    private var mFundName = ""
    /**
     * Paging is 1-based, and every filter change sets this back to 1.
     */
    private var mCurrentPageNo = 1
    private var mFundPick = ""
    private lateinit var mFundPickSchemeFilter: FundPickSchemeFilter


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 2 is the one used when ManageFundPickActivity is started below. Any result
        // code, including a cancel, reloads the list from page 1 with an empty search term.
        if (requestCode == 2) {
            // Empty the list and reset the page before fetching, so the reload starts from page 1
            // rather than following earlier pages.
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi("", mCurrentPageNo, mSelectedReturn)
        }
    }


    private fun clearAllAndManageClick(activity: FundPicksActivity,intent: Intent?,view: View) {
                activity.mFundId = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.text = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.visibility =
                    View.GONE
                activity.mFundName = ""
                activity.mObjectiveName = ""
                activity.mObjId = ""
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.text = ""
                // Clear the same ids and names held by mFundPickSchemeFilter too, so the filter
                // screen does not show selections this screen has dropped.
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
                // mFundPick is read again from the launch intent. It becomes an empty string when
                // the intent or the "fundPick" extra is missing.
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


        // This runs after the refetch above has been started, so returning from this screen
        // triggers a second reload through onActivityResult.
        activity.startActivityForResult(
            Intent(activity, ManageFundPickActivity::class.java), 2
        )
    }

    private fun toggleSearchClick(activity: FundPicksActivity,view: View) {
                // The search field and the toolbar title swap visibility, so only one of them
                // shows at a time.
                activity.binding.etSearchView.visibility =
                    if (activity.binding.etSearchView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                activity.binding.tvToolbarTopScheme.visibility =
                    if (activity.binding.tvToolbarTopScheme.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                activity.searchTopScheme()

    }

    private fun clearFundFilterClick(activity: FundPicksActivity,intent: Intent?, view: View) {
                activity.mFundId = ""
                activity.mFundName = ""
                // mFundId was emptied just above, so this blanks the chip text.
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.fundChip.setText(
                    activity.mFundId
                )
                activity.mFundPickSchemeFilter.mFundId = ""
                activity.mFundPickSchemeFilter.mFundNameSelected = ""
                // If the category filter is still shown, only the fund chip and its label are
                // hidden. Otherwise no filter remains, so the whole selected-filter bar is hidden.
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
                // The current search term and selected return period are kept. Only the fund
                // filter is dropped.
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )

    }

    private fun clearCategoryFilterClick(activity: FundPicksActivity, intent: Intent?,view: View) {
                activity.mObjId = ""
                activity.mObjectiveName = ""
                // mObjectiveName is empty at this point, so the chip text is cleared.
                activity.binding.layoutTopScheme.layoutTopSelectedFilter.categoryChip.setText(
                    activity.mObjectiveName
                )
                activity.mFundPickSchemeFilter.mObjectiveId = ""
                activity.mFundPickSchemeFilter.mObjectiveNameSelected = ""
                // This mirrors the fund case. While the fund chip is visible, only the category
                // chip and its label are hidden. Otherwise the whole selected-filter bar goes
                // away.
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
                // The current search term and selected return period are kept. Only the category
                // filter is dropped.
                activity.callTopSchemeApi(
                    activity.mSearchTopScheme,
                    activity.mCurrentPageNo,
                    activity.mSelectedReturn
                )
    }

    /**
     * This clears the fund and category filters together and hides the bar, the same reset as
     * clearAllAndManageClick, but without opening ManageFundPickActivity.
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


}
