/*
 * Binds a list of JSON rows to the watch-list rows. onCreateViewHolder inflates a row, and
 * ViewHolder keeps its two text views. onBindViewHolder fills them from the row at that position,
 * and updateList swaps in a copy of a new list and redraws every row.
 */
package lorvabex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.R

import org.json.JSONObject

/** The watch list's rows: each scheme's name and its change in percent (green up, red down). */
class WatchListAdapter(private val context: Context, private var list: ArrayList<JSONObject>) :
        RecyclerView.Adapter<WatchListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvWatchName)
        val tvChange: TextView = view.findViewById(R.id.tvWatchChange)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_watch_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = list[position]
        // A row without a numeric changePercent reads as 0.0, so it shows "0.00%" in the success
        // colour; only values below zero take the error colour.
        val change = row.optDouble("changePercent", 0.0)
        holder.tvName.text = row.optString("name")
        // Two decimals and a literal percent sign, so -1.234 is shown as "-1.23%".
        holder.tvChange.text = String.format("%.2f%%", change)
        holder.tvChange.setTextColor(ContextCompat.getColor(context, if (change < 0) R.color.errorColor else R.color.successColor))
    }

    override fun getItemCount(): Int = list.size

    fun updateList(list: ArrayList<JSONObject>) {
        // Copying keeps later changes to the caller's list from reaching the adapter until
        // updateList is called again.
        this.list = ArrayList(list)
        notifyDataSetChanged()
    }
}
