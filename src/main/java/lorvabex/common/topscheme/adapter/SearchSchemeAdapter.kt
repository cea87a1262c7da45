/*
 * Each bind reads the scheme field named by the current return key for both the return text and
 * its colour, and taps on the name or Buy pass the row's JSONObject to the listener. setAdapter
 * replaces the rows and that key together, then redraws every row.
 */
package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ItemRowSearchSchemeBinding
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import org.json.JSONObject

/** The schemes a search found: name and the chosen period's return; the name opens the fact sheet, Buy buys. */
class SearchSchemeAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<SearchSchemeAdapter.ViewHolder>() {

    private val mList = ArrayList<JSONObject>()
    private var mSelectedReturn = "1Year"

    /** Shows a copy of the list: the screen clears its own list on the next keystroke. */
    fun setAdapter(list: List<JSONObject>, selectedReturn: String) {
        mList.clear()
        mList.addAll(list)
        mSelectedReturn = selectedReturn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemRowSearchSchemeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val scheme = mList[position]
        val binding = holder.binding
        binding.tvSchemeName.text = scheme.optString("schemeName")
        val value = scheme.optString(mSelectedReturn)
        // Empty or "null" text shows "-"; otherwise the number is printed with two decimals and a
        // percent sign (%% prints one), e.g. 7.5 becomes "7.50 %".
        binding.tvSchemeReturn.text = if (value.isEmpty() || value == "null") "-" else String.format("%.2f %%", scheme.optDouble(mSelectedReturn))
        // The colour tests the raw text for a minus sign: "-3.1" is red and "4.2" green, and a
        // missing value shown as "-" is green because its raw text is empty.
        binding.tvSchemeReturn.setTextColor(ContextCompat.getColor(context,
            if (value.contains("-")) R.color.colorFactSheetRed else R.color.colorVerifiedGreen))
        binding.tvSchemeName.setOnClickListener { listener.onTopSchemeNameClick(scheme) }
        binding.tvSchemeBuy.setOnClickListener { listener.onByClick(scheme) }
    }

    class ViewHolder(val binding: ItemRowSearchSchemeBinding) : RecyclerView.ViewHolder(binding.root)
}
