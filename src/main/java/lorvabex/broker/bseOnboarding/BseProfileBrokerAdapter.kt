package lorvabex.broker.bseOnboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import org.json.JSONObject

/**
 * The broker's pending BSE (UCC) profiles: the investor's name, PAN and UCC id per row. A tap on a
 * row opens the profile's onboarding.
 */
class BseProfileBrokerAdapter(
    private val mContext: Context,
    val mDataList: ArrayList<JSONObject>,
    private val mListener: OnItemClickListener
) : RecyclerView.Adapter<BseProfileBrokerAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, mJsonData: JSONObject)
        fun onProfileItemClick(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvProfileName)
        val tvDetail: TextView = view.findViewById(R.id.tvProfileDetail)
    }

    /** A search starts the list anew; a further page is appended to the rows already shown. */
    fun updateList(list: ArrayList<JSONObject>, type: String, isSearch: Boolean) {
        if (isSearch) mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_broker_bse_profile, parent, false))

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = mDataList[position]
        holder.tvName.text = row.optString("investorName")
        holder.tvDetail.text = row.optString("firstHolderPAN") + "  ·  UCC id " + row.optString("uccid")
        holder.itemView.setOnClickListener { mListener.onProfileItemClick(holder.adapterPosition) }
    }
}
