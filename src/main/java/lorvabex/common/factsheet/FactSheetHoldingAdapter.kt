/*
 * Binds a list of top holdings into RecyclerView rows, each holding being a JSON object with a
 * name and a net-asset figure. setAdapter replaces the list and redraws every row. getItemCount
 * and onBindViewHolder both read from that same list.
 */
package lorvabex.common.factsheet

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.databinding.ItemRowTopHoldingBinding
import org.json.JSONObject

class FactSheetHoldingAdapter (var context: Context): RecyclerView.Adapter<FactSheetHoldingAdapter.ViewHolder>() {
    private lateinit var mContext: Context
    private var mCalendarReturnList: List<JSONObject>? = null
    companion object {
        const val ZERO = 0
    }
    private lateinit var binding: ItemRowTopHoldingBinding


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        binding =
            ItemRowTopHoldingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    /**
     * Reports zero rows until setAdapter has supplied a list.
     */
    override fun getItemCount() = mCalendarReturnList?.size ?: ZERO


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bind into the holder's own views, not the most recently inflated row
        val binding = holder.binding

        val factSheetDtlPojo = mCalendarReturnList?.get(position)

        // The holding name is written only when it is non-empty and is not the word "null" in any
        // letter case.
        if (!TextUtils.isEmpty(
                factSheetDtlPojo?.optString("holdings")
            ) && !factSheetDtlPojo?.optString("holdings").equals("null", true)
        )
            binding.tvHoldingName.text = factSheetDtlPojo?.optString("holdings")

        if (!TextUtils.isEmpty(
                factSheetDtlPojo?.optString("netAsset")
            ) && !factSheetDtlPojo?.optString("netAsset").equals("null", true)
        ) {

            // The figure is parsed as a float and formatted to two decimals, so "8.456" shows as
            // "8.46" and "4" as "4.00". Text that toFloat cannot parse throws
            // NumberFormatException.
            binding.tvHoldingPercentage.text =String.format("%.2f", factSheetDtlPojo!!.optString("netAsset").toFloat()).toString()
        }

    }
    fun setAdapter(data: List<JSONObject>) {
        mCalendarReturnList = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: ItemRowTopHoldingBinding) :
        RecyclerView.ViewHolder(binding.root)

}
