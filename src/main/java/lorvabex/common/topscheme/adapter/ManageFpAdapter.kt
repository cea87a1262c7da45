/*
 * Shows a list of JSON objects as rows whose label is each object's "schemeGroupName" value, and
 * forwards taps on a row to the listener. Rows appear only after setAdapter supplies the list and
 * triggers a full redraw. Each view holder sets its two click handlers once, when it is created,
 * and looks up the row's object at tap time. A tap on the label passes that object to
 * onTopSchemeNameClick, and a tap on the favourite icon passes it to onAddFavClick.
 */
package lorvabex.common.topscheme.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.databinding.ItemRowFundpicksBinding
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import lorvabex.utils.AppSession
import org.json.JSONObject

class ManageFpAdapter(var context: Context, var listener: OnTopSchemeClickListener) : RecyclerView.Adapter<ManageFpAdapter.MyViewHolder>() {

    /**
     * Stays null until setAdapter is called, so getItemCount reports 0 and no rows are created or
     * bound before then.
     */
    private var mTopSchemeList: List<JSONObject>? = null
    private var mFundPickVal = ""
    private var isClickManage = ""
    private var isAddFav = ""

    private lateinit var binding: ItemRowFundpicksBinding
    private lateinit var mContext: Context
    private lateinit var mSession: AppSession

    /**
     * The context and session are taken again from the parent each time a holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        mContext = parent.context
        mSession = AppSession.getInstance(mContext)
        binding = ItemRowFundpicksBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mTopSchemeList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = mTopSchemeList?.get(position)
        // The label is blanked when the key is missing, because optString then gives an empty
        // string, and also when the value is the text "null" in any letter case, such as "NULL".
        if (!TextUtils.isEmpty(obj?.optString("schemeGroupName")) && !obj?.optString("schemeGroupName").equals("null", ignoreCase = true)) {
            holder.binding.tvFundManagePicks.text = obj?.optString("schemeGroupName")
        } else {
            holder.binding.tvFundManagePicks.text = ""
        }
    }

    inner class MyViewHolder(val binding: ItemRowFundpicksBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.tvFundManagePicks.setOnClickListener {
                // Uses the holder's current position at tap time, not the position it was bound
                // with, so a tap reports the object now shown in that row.
                mTopSchemeList?.get(adapterPosition)?.let { it1 ->
                    listener.onTopSchemeNameClick(
                        it1
                    )
                }
            }
            binding.ivAddFavFunds.setOnClickListener {
                if (mTopSchemeList?.get(adapterPosition) != null) {
                    // The second argument is always the fixed string "n" for this adapter.
                    listener.onAddFavClick(
                        mTopSchemeList!![adapterPosition]!!,
                        "n"
                    )
                }

            }
        }

    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Keeps the given list, stores the date string, and redraws every row.
     */
    fun setAdapter(data: List<JSONObject>, mSelectedReturnDate: String) {
        mTopSchemeList = data
        mSelectedData = mSelectedReturnDate
        notifyDataSetChanged()
    }

    private lateinit var mSelectedData: String
}
