/*
 * Shows investor records as rows of name and PAN, read with optString, so a missing key shows as
 * empty text. updateList replaces the list with a copy and redraws every row. A tap reports only
 * the position, which the caller maps back to mDataList.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.R

import org.json.JSONObject

/**
 * The investor records a user can continue onboarding with: a row each with the investor's name
 * and PAN; a tap hands the row's position to the listener.
 */
class SelectOnBoardUser(
    private val mContext: Context,
    var mDataList: ArrayList<Any>,
    private val mListener: (Int) -> Unit
) : RecyclerView.Adapter<SelectOnBoardUser.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvOnBoardUserName)
        val tvPan: TextView = view.findViewById(R.id.tvOnBoardUserPan)
    }

    fun updateList(list: List<Any>) {
        // Copying the list means later changes to the caller's list do not show until updateList
        // is called again.
        mDataList = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_select_onboard_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is typed Any, but this cast throws ClassCastException for any element that is
        // not a JSONObject, so every element must be one.
        val row = mDataList[position] as JSONObject
        holder.tvName.text = row.optString("investorName")
        holder.tvPan.text = row.optString("firstHolderPAN")
        holder.itemView.setOnClickListener { mListener(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = mDataList.size
}
