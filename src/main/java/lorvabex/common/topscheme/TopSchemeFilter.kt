/*
 * A bottom sheet that lets the user filter schemes by an objective category or by a fund, each
 * picked from a dropdown built from JSON. The host must call setFilterData before the view is
 * created, because onViewCreated reads both JSON objects; a recreated sheet instead restores them
 * from its saved "filter" string array. Picks are held in the public id and name fields. They
 * reach the listener's onCategoryClick on apply, or on close after a reset. A third dropdown only
 * switches which of the two pickers is visible.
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
import org.json.JSONObject

/**
 * If no listener is passed in, onAttach falls back to the host context when it implements the
 * callback.
 */
class TopSchemeFilter(private var listener: OnBottomFilterClickListener? = null) : BottomSheetDialogFragment() {

    private lateinit var binding: LayoutTopSchemeFilterBinding
    private lateinit var mFundListObj: JSONObject
    private lateinit var mCategoryList: JSONObject
    /**
     * Adapters for the category and fund pickers are built only when the host is
     * TopSchemeActivity; any other host leaves both pickers without an adapter.
     */
    private var mTopSchemeActivity: TopSchemeActivity? = null
    /**
     * Name and code arrays are filled in step with the dropdown lists, so dropdown index j maps to
     * the code at index j.
     */
    private lateinit var mFundName: Array<String?>
    private lateinit var mFundCode: Array<String?>
    private lateinit var mObjectiveName: Array<String?>
    private lateinit var mObjectiveCode: Array<String?>
    /**
     * An empty string means nothing is picked; reset puts all four fields back to empty.
     */
    var mObjectiveId: String = ""
    var mFundId: String = ""
    var mObjectiveNameSelected: String = ""
    var mFundNameSelected: String = ""
    /**
     * Holds "r" after a reset and "a" after an apply; the close button reads it.
     */
    private var mClickedView: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet the system recreates (after a rotation or a process restore) reports to its host.
        if (listener == null) listener = context as? OnBottomFilterClickListener
        if (context is TopSchemeActivity) {
            mTopSchemeActivity = context
        }
    }

    companion object{
        const val TAG = "TopSchemeFilter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated sheet takes back the data and picks it had.
        savedInstanceState?.getStringArray("filter")?.let {
            setFilterData(JSONObject(it[0]), JSONObject(it[1]))
            mObjectiveId = it[2]
            mObjectiveNameSelected = it[3]
            mFundId = it[4]
            mFundNameSelected = it[5]
            mClickedView = it[6]
        }
        setStyle(STYLE_NORMAL, R.style.DialogStyle)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both JSON fields are lateinit, so saving throws if setFilterData was never called.
        outState.putStringArray("filter", arrayOf(mFundListObj.toString(), mCategoryList.toString(), mObjectiveId,
            mObjectiveNameSelected, mFundId, mFundNameSelected, mClickedView))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutTopSchemeFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setFilterData(mFundObject: JSONObject, mCategory: JSONObject) {
        this.mFundListObj = mFundObject
        this.mCategoryList = mCategory
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFilterDropdown()
        setCategoryFilterUi(mCategoryList)
        setFundFilterUi(mFundListObj)
        setListener()
    }

    /**
     * Reads "result" entries with "objectiveid" and "objective"; for example
     * [{"objectiveid":"7","objective":"Equity"}] lists "Equity", and picking it sets mObjectiveId
     * to "7". Without a "result" key the picker gets no adapter.
     */
    private fun setCategoryFilterUi(categoryListObj: JSONObject) {
        binding.tvTopCategory.requestFocus()
        val listCategory: MutableList<String> = ArrayList()
        if (categoryListObj.has("result")) {
            val dataArray = categoryListObj.getJSONArray("result")
            mObjectiveCode = arrayOfNulls(dataArray.length())
            mObjectiveName = arrayOfNulls(dataArray.length())
            for (i in 0 until dataArray.length()) {
                val jsonObject: JSONObject = dataArray.getJSONObject(i)
                mObjectiveCode[i] = jsonObject.getString("objectiveid")
                mObjectiveName[i] = jsonObject.getString("objective")
                mObjectiveName[i]?.let { listCategory.add(it) }
            }
            val carTypeAdapter: ArrayAdapter<String>? = mTopSchemeActivity?.let { ArrayAdapter<String>(it, R.layout.list_item, listCategory) }
            binding.tvTopCategory.setAdapter(carTypeAdapter)

            binding.tvTopCategory.setOnItemClickListener { parent, view, position, id ->
                val item = parent.getItemAtPosition(position) as String
                // The pick is matched by its text, so if two entries share a name the first one's
                // code wins.
                for (j in listCategory.indices){
                    if (listCategory[j] == item){
                        mObjectiveId = mObjectiveCode[j].toString()
                        mObjectiveNameSelected = mObjectiveName[j].toString()
                        break
                    }
                }
            }
        }
    }

    /**
     * Same scheme as the category picker, but reads "data" entries with "fundid" and "fundName".
     */
    private fun setFundFilterUi(fundListObj: JSONObject) {
        binding.tvTopFund.requestFocus()
        val listFund: MutableList<String> = ArrayList()
        if (fundListObj.has("data")) {
            val dataArray = fundListObj.getJSONArray("data")
            mFundCode = arrayOfNulls(dataArray.length())
            mFundName = arrayOfNulls(dataArray.length())
            for (i in 0 until dataArray.length()) {
                val jsonObject: JSONObject = dataArray.getJSONObject(i)
                mFundCode[i] = jsonObject.getString("fundid")
                mFundName[i] = jsonObject.getString("fundName")
                mFundName[i]?.let { listFund.add(it) }
            }
            val fundAdapter: ArrayAdapter<String>? = mTopSchemeActivity?.let { ArrayAdapter<String>(it, R.layout.list_item, listFund) }
            binding.tvTopFund.setAdapter(fundAdapter)

            binding.tvTopFund.setOnItemClickListener { parent, view, position, id ->
                val item = parent.getItemAtPosition(position) as String
                for (j in listFund.indices){
                    if (listFund[j] == item){
                        mFundId = mFundCode[j].toString()
                        mFundNameSelected = mFundName[j].toString()
                        break
                    }
                }
            }
        }
    }

    private fun setListener() {
        binding.imageView17.setOnClickListener {
            // Closing after a reset sends the emptied values so the host drops its filter. Closing
            // in any other state just dismisses and leaves the host unchanged.
            if (mClickedView == "r"){
                listener?.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, "")
                dismiss()
            }else{
                dismiss()
            }
        }

        binding.tvResetFilter.setOnClickListener {
            mClickedView = "r"
            onResetFilter()
        }

        // Apply sends the current picks even when they are empty; the last argument is always an
        // empty string.
        binding.tvApplyFilter.setOnClickListener {
            mClickedView = "a"
            binding.tvSelectFilter.setText("")
            binding.tvSelectFilter.clearFocus()
            listener?.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, "")
            // Only the visible text is cleared here; the stored ids and names are kept on this
            // instance.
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
     * Clears the inputs and picks but does not notify the listener; that happens only when the
     * close button is pressed afterwards.
     */
    private fun onResetFilter() {
        binding.tvTopCategory.setText("")
        binding.tvTopFund.setText("")
        binding.tvSelectFilter.setText("")
        binding.tvSelectFilter.clearFocus()
        binding.tvTopCategory.clearFocus()
        binding.tvTopFund.clearFocus()
        mObjectiveId = ""
        mFundId = ""
        mObjectiveNameSelected = ""
        mFundNameSelected = ""


    }


    private fun setFilterDropdown() {
        val listSelectFilter: List<String> = listOf("Category", "Fund")
        val filter = ArrayAdapter<String>(requireContext(), R.layout.list_item, listSelectFilter)
        binding.tvSelectFilter.setAdapter(filter)
        // Switching pickers only toggles visibility. A pick already made in the hidden picker
        // stays stored, so apply can send a category and a fund together.
        binding.tvSelectFilter.setOnItemClickListener { parent, view, position, id ->
            val item = parent.getItemAtPosition(position) as String
            if (item.equals("Category", true)){
                binding.tilSelectCat.visibility = View.VISIBLE
                binding.tilSelectTopFund.visibility = View.GONE
            }
            else{
                binding.tilSelectCat.visibility = View.GONE
                binding.tilSelectTopFund.visibility = View.VISIBLE
            }
        }
    }
}
