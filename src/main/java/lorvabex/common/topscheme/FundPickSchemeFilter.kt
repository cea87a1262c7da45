/*
 * Shows a bottom sheet where the user filters fund picks either by category (objective) or by
 * fund, built from two JSON payloads passed in through setFilterData. That call must come before
 * the view is created or saved, because onViewCreated and onSaveInstanceState read the lateinit
 * JSON fields. onViewCreated fills three dropdowns: a Category/Fund chooser, categories from the
 * "result" array and funds from the "data" array. Picking an item stores its id and name in the
 * public fields. Apply sends those fields to the listener and closes the sheet, while reset clears
 * them. A nine-slot string array carries the payloads and picks across recreation.
 */
package lorvabex.common.topscheme

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.LayoutTopSchemeFilterBinding
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import org.json.JSONArray
import org.json.JSONObject

class FundPickSchemeFilter(private var listener: OnBottomFilterClickListener? = null) : BottomSheetDialogFragment() {
    private lateinit var binding: LayoutTopSchemeFilterBinding
    private lateinit var mFundListObj: JSONObject
    private lateinit var mCategoryList: JSONObject
    var mFundPicksActivity: FundPicksActivity? = null
    /**
     * Parallel arrays: index i of the code array and the name array come from the same JSON
     * element, and match position i in the dropdown list.
     */
    private lateinit var mObjectiveCode: Array<String?>
    private lateinit var mObjectiveName: Array<String?>
    private lateinit var mFundCode: Array<String?>
    private lateinit var mFundName: Array<String?>
    /**
     * An empty string means nothing is picked, and onResetFilter puts all four pick fields back to
     * empty.
     */
    var mObjectiveId: String = ""
    var mFundId: String = ""
    /**
     * "c" shows only the category field; any other value shows the Category/Fund chooser.
     */
    var mWhatToDisp: String = ""
    var mObjectiveNameSelected: String = ""
    var mFundNameSelected: String = ""
    /**
     * Passed as the last argument of onCategoryClick; a reset sets it to "yes".
     */
    var mFundPickList: String = ""
    /**
     * Becomes "r" after reset and "a" after apply; the close icon reads it to decide whether to
     * report.
     */
    private var mClickedView: String = ""

    companion object {
        const val TAG = "TopSchemeFilter"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet the system recreates (after a rotation or a process restore) reports to its host.
        if (listener == null) listener = context as? OnBottomFilterClickListener
        if (context is FundPicksActivity) {
            mFundPicksActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated sheet takes back the data and picks it had.
        savedInstanceState?.getStringArray("filter")?.let {
            // Slots 0, 1, 7 and 8 go back through setFilterData so the lateinit fields are set
            // before onViewCreated runs; slots 2 to 6 restore the picks. These indices must match
            // the order written in onSaveInstanceState.
            setFilterData(JSONObject(it[0]), JSONObject(it[1]), it[7], it[8])
            mObjectiveId = it[2]
            mObjectiveNameSelected = it[3]
            mFundId = it[4]
            mFundNameSelected = it[5]
            mClickedView = it[6]
        }
        // Set here, before the dialog is built, so the style takes effect.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Slot order is 0 fund JSON, 1 category JSON, 2 to 5 the objective and fund picks, 6 the
        // clicked view, 7 the display mode, 8 the fund-pick flag.
        outState.putStringArray("filter", arrayOf(mFundListObj.toString(), mCategoryList.toString(), mObjectiveId,
            mObjectiveNameSelected, mFundId, mFundNameSelected, mClickedView, mWhatToDisp, mFundPickList))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutTopSchemeFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setFilterData(mFundObject: JSONObject, mCategory: JSONObject, mWhatToShow: String, mFundPick: String) {
        mFundListObj = mFundObject
        mCategoryList = mCategory
        mWhatToDisp = mWhatToShow
        mFundPickList = mFundPick
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are filled before visibility is set. Each fill reads a JSON field that
        // setFilterData or onCreate must already have set.
        setFilterDropdown()
        setCategoryFilterUi(mCategoryList)
        setFundFilterUi(mFundListObj)
        if (mWhatToDisp.equals("c")) {
            binding.tilSelectCat.visibility = View.VISIBLE
            binding.tilSelectFilter.visibility = View.GONE
            binding.tilSelectTopFund.visibility = View.GONE
        } else {
            // In this branch only the chooser is forced visible; the category and fund fields keep
            // their layout visibility until the chooser is used.
            binding.tilSelectFilter.visibility = View.VISIBLE
        }
        setListener()
    }

    /**
     * Set category data to dropdwon
     */
    private fun setCategoryFilterUi(mCategoryList: JSONObject) {
        binding.tvTopCategory.requestFocus()
        val mListCategoryName = arrayListOf<String>()
        // Without a "result" key, no adapter or click handler is installed and the code and name
        // arrays stay unset.
        if (mCategoryList.has("result")) {
            val mCategoryData = mCategoryList.getJSONArray("result")
            this.mObjectiveCode = arrayOfNulls(mCategoryData.length())
            this.mObjectiveName = arrayOfNulls(mCategoryData.length())
            for (i in 0 until mCategoryData.length()) {
                val mElement: JSONObject = mCategoryData.getJSONObject(i)
                // getString throws JSONException if an element lacks the key, which aborts the
                // whole fill.
                mObjectiveCode[i] = mElement.getString("objectiveid")
                mObjectiveName[i] = mElement.getString("objective")
                mObjectiveName[i]?.let { mListCategoryName.add(it) }
            }
            // The adapter is null unless the host is FundPicksActivity, so the dropdown then shows
            // no items.
            val adaptor = mFundPicksActivity?.let { ArrayAdapter(it, R.layout.list_item, mListCategoryName) }
            binding.tvTopCategory.setAdapter(adaptor) // Set adaptor for select option
            binding.tvTopCategory.setOnItemClickListener { parent, view, position, _ ->
                val selectedName: String = parent.getItemAtPosition(position) as String
                // The first equal name wins. With names ["Equity", "Debt", "Equity"], picking the
                // third item still takes the id at index 0.
                for (i in 0 until mListCategoryName.count()) {
                    if (mListCategoryName[i] == selectedName) {
                        mObjectiveId = mObjectiveCode[i].toString()
                        mObjectiveNameSelected = mObjectiveName[i].toString()
                        break
                    }
                }
            }
        }
    }

    /**
     * Set fund data to dropdown
     */
    private fun setFundFilterUi(mFundListObj: JSONObject) {
        binding.tvTopFund.requestFocus()
        val mListFundName: ArrayList<String> = arrayListOf<String>()
        // Mirrors the category fill but reads "data", "fundid" and "fundName".
        if (mFundListObj.has("data")) {
            val mFundResultData: JSONArray = mFundListObj.getJSONArray("data")
            this.mFundCode = arrayOfNulls(mFundResultData.length())
            this.mFundName = arrayOfNulls(mFundResultData.length())
            for (i in 0 until mFundResultData.length()) {
                val mElement: JSONObject = mFundResultData.getJSONObject(i)
                mFundCode[i] = mElement.getString("fundid")
                mFundName[i] = mElement.getString("fundName")
                mFundName[i]?.let { mListFundName.add(it) }
            }
            val adaptor = mFundPicksActivity?.let { ArrayAdapter(it, R.layout.list_item, mListFundName) }
            binding.tvTopFund.setAdapter(adaptor) // Set adaptor for select option
            binding.tvTopFund.setOnItemClickListener { parent, view, position, _ ->
                val selectedName = parent.getItemAtPosition(position) as String
                for (i in 0 until mListFundName.count()) {
                    if (mListFundName[i] == selectedName) {
                        mFundId = mFundCode[i].toString()
                        mFundNameSelected = mFundName[i].toString()
                        break
                    }
                }
            }
        }
    }

    /**
     * Set listeners
     */
    private fun setListener() {
        binding.imageView17.setOnClickListener {
            // After a reset, closing still reports the cleared picks with the flag "yes"; in any
            // other state closing dismisses without a callback.
            if (mClickedView.equals("r")) {
                listener?.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, "yes")
                dismiss()
            } else {
                dismiss()
            }
        }
        binding.tvResetFilter.setOnClickListener {
            mClickedView = "r"
            onResetFilter()
            // Set after the reset so that a following apply also passes "yes".
            mFundPickList = "yes"
        }
        binding.tvApplyFilter.setOnClickListener {
            mClickedView = "a"
            binding.tvSelectFilter.setText("")
            binding.tvSelectFilter.clearFocus()
            // Reports whatever was last picked, or empty strings for a field the user never chose.
            listener?.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, mFundPickList)
            binding.tvTopCategory.setText("")
            binding.tvTopFund.setText("")
            binding.tvSelectFilter.setText("")
            binding.tvSelectFilter.clearFocus()
            binding.tvTopCategory.clearFocus()
            binding.tvTopFund.clearFocus()
            dismiss()
        }
    }

    /**
     * To reset filter
     */
    private fun onResetFilter() {
        binding.tvTopCategory.setText("")
        binding.tvTopFund.setText("")
        binding.tvSelectFilter.setText("")
        binding.tvSelectFilter.clearFocus()
        binding.tvTopCategory.clearFocus()
        binding.tvTopFund.clearFocus()
        // Only the text and the stored picks are cleared; the visibility of the fields stays as it
        // was.
        mObjectiveId = ""
        mFundId = ""
        mObjectiveNameSelected = ""
        mFundNameSelected = ""

    }

    /**
     * To set data to Categor-Fund dropdown
     */
    private fun setFilterDropdown() {
        val listItems = listOf("Category", "Fund")
        val adaptor = ArrayAdapter(requireContext(), R.layout.list_item, listItems)
        binding.tvSelectFilter.setAdapter(adaptor)
        binding.tvSelectFilter.setOnItemClickListener { parent, view, position, id ->
            val selectedItem: String = parent.getItemAtPosition(position) as String
            // Compared ignoring case; any item other than Category is treated as Fund.
            if (selectedItem.equals("Category", true)) {
                binding.tilSelectCat.visibility = View.VISIBLE
                binding.tilSelectTopFund.visibility = View.GONE
            } else {
                binding.tilSelectCat.visibility = View.GONE
                binding.tilSelectTopFund.visibility = View.VISIBLE
            }
        }
    }
}
