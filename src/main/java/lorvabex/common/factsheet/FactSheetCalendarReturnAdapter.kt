/*
 * Binds a list of yearly return records, held as JSON objects, into RecyclerView rows whose width
 * is set in code. setAdapter swaps in the list and refreshes every row, and getItemCount and
 * onBindViewHolder both read that list. onCreateViewHolder stores the parent's context, which
 * onBindViewHolder needs for its text colours, so binding relies on RecyclerView creating a holder
 * first.
 */
package lorvabex.common.factsheet

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ItemRowCalendarReturnBinding
import lorvabex.utils.UtilityKotlin
import org.json.JSONObject

class FactSheetCalendarReturnAdapter (var context: Context, private var width: Int): RecyclerView.Adapter<FactSheetCalendarReturnAdapter.ViewHolder>() {
    private lateinit var mContext: Context
    private var mCalendarReturnList: List<JSONObject>? = null
    companion object {
        const val ZERO = 0
    }
    private lateinit var binding: ItemRowCalendarReturnBinding


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        binding =
            ItemRowCalendarReturnBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    /**
     * Until setAdapter supplies a list, the adapter reports zero rows instead of failing on null.
     */
    override fun getItemCount() = mCalendarReturnList?.size ?: ZERO


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bind into the holder's own views, not the most recently inflated row
        val binding = holder.binding

        // Each row's width comes from the constructor's width, passed through
        // UtilityKotlin.calculatedWidth.
        binding.clCalendarReturnParent.layoutParams.width = UtilityKotlin.calculatedWidth(width)

        val factSheetDtlPojo = mCalendarReturnList?.get(position)

        // The year is written only when it is non-empty and is not the text "null" in any letter
        // case; otherwise tvYear is left untouched.
        if (!TextUtils.isEmpty(
                 factSheetDtlPojo?.optString("Year")
            ) && !factSheetDtlPojo?.optString("Year").equals("null", true))
            binding.tvYear.text = factSheetDtlPojo?.optString("Year")

        if (!TextUtils.isEmpty(
                factSheetDtlPojo?.optString("RET")
            ) && !factSheetDtlPojo?.optString("RET").equals("null", true)
        ) {
            // The sign is judged by whether the raw text contains a minus. For example, "-3.456"
            // turns red and shows "-3.46", while "12.3" turns green and shows "12.30". Text that
            // toFloat cannot parse throws NumberFormatException.
            if (factSheetDtlPojo?.optString("RET")?.contains("-") == true)
                binding.tvYearReturn.setTextColor(ContextCompat.getColor(mContext,R.color.colorFactSheetRed))
            else
                binding.tvYearReturn.setTextColor(ContextCompat.getColor(mContext,R.color.colorVerifiedGreen))
            binding.tvYearReturn.text =String.format("%.2f", factSheetDtlPojo!!.optString("RET").toFloat()).toString()
        }
    }
    fun setAdapter(data: List<JSONObject>) {
        mCalendarReturnList = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: ItemRowCalendarReturnBinding) :
        RecyclerView.ViewHolder(binding.root)

}
