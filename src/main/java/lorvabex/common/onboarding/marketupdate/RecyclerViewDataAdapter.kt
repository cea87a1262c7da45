/*
 * Shows a list of index rows as JSON. Each row shows its name and value as text and its change as
 * a signed figure with its percentage, coloured by sign. updateList swaps the list reference and
 * redraws every row.
 */
package lorvabex.common.onboarding.marketupdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.R

import org.json.JSONObject

/** The market update's rows: each index's name, its value and its change (green up, red down). */
class RecyclerViewDataAdapter(private val context: Context, private var list: ArrayList<JSONObject>) :
    RecyclerView.Adapter<RecyclerViewDataAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvIndexName)
        val tvValue: TextView = view.findViewById(R.id.tvIndexValue)
        val tvChange: TextView = view.findViewById(R.id.tvIndexChange)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_market_update, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = list[position]
        // A missing or non-numeric Change becomes 0.0, which counts as a rise: only values below
        // zero turn the text red.
        val change = row.optDouble("Change", 0.0)
        holder.tvName.text = row.optString("IndexName")
        holder.tvValue.text = row.optString("IndexValue")
        // The plus flag always prints a sign. Change 12.5 and ChangePercent 0.734 give "+12.50
        // (+0.73%)", and -3.2 with -0.15 give "-3.20 (-0.15%)". The decimal sign follows the
        // device's default locale.
        holder.tvChange.text = String.format("%+.2f (%+.2f%%)", change, row.optDouble("ChangePercent", 0.0))
        holder.tvChange.setTextColor(ContextCompat.getColor(context, if (change < 0) R.color.errorColor else R.color.successColor))
    }

    override fun getItemCount(): Int = list.size

    fun updateList(list: ArrayList<JSONObject>) {
        // The given list is kept as it is, not copied, so the caller's later changes show on the
        // next redraw.
        this.list = list
        notifyDataSetChanged()
    }
}
