/*
 * setAdapter swaps in a new list together with the return key, fund-pick value and manage flag,
 * then redraws every row; each bind reads those current settings. Every tap hands the row's
 * JSONObject to the listener: the name, the cart, the whole row with its position, and the pick
 * mark, which gets a listener only while the shared session's login type is "broker".
 */
package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.databinding.ItemRowTopSchemeNewBinding
import lorvabex.utils.AppSession
import org.json.JSONObject

/**
 * The fund picks' rows: the scheme's name (its fact sheet), its return for the chosen period, the
 * pick mark and the cart (buy). The mark shows on picks; in manage mode on every row, dimmed when
 * the scheme is not a pick, and a broker's tap adds ("y") or removes ("n") it.
 */
class FundPickAdapter(var context: Context, private var mList: ArrayList<JSONObject>,
                      private val listener: OnTopSchemeClickListener) : RecyclerView.Adapter<FundPickAdapter.MyViewHolder>() {

    interface OnTopSchemeClickListener {
        fun onTopSchemeNameClick(mSchemeObj: JSONObject)
        fun onByClick(mSchemeObj: JSONObject)
        fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String)
        fun onItemClick(position: Int, mJsonData: JSONObject?)
    }

    /**
     * Both the label shown and the JSON field read from each scheme; "1Year" until setAdapter
     * gives another.
     */
    private var mSelectedReturn = "1Year"
    private var mFundPick = ""
    private var isManageClicked = ""

    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String, fundPick: String, manageClicked: String) {
        mList = list
        mSelectedReturn = selectedReturn
        mFundPick = fundPick
        isManageClicked = manageClicked
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(ItemRowTopSchemeNewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = mList[position]
        val picked = obj.optInt("isRecommended") == 1
        holder.binding.tvTopSchemeName.text = obj.optString("schemeName")
        // With "1Year" and a field value of 12.5 the row reads "1Year: 12.5%"; a scheme lacking
        // the field reads "1Year: -%".
        holder.binding.tvTopSchemeReturn.text = "$mSelectedReturn: " + obj.optString(mSelectedReturn, "-") + "%"
        val broker = AppSession.getInstance(context).loginType == "broker"
        holder.binding.ivFundPick.visibility = if (picked || isManageClicked == "y") View.VISIBLE else View.GONE
        // The mark shows on a non-pick only in manage mode, so only there does the 0.3 dimming
        // appear.
        holder.binding.ivFundPick.alpha = if (picked) 1f else 0.3f
        holder.binding.tvTopSchemeName.setOnClickListener { listener.onTopSchemeNameClick(obj) }
        holder.binding.llTopSchemeCart.setOnClickListener { listener.onByClick(obj) }
        // The null clears a listener this recycled holder may still hold from an earlier bind for
        // a broker.
        holder.binding.ivFundPick.setOnClickListener(if (broker) View.OnClickListener { listener.onAddFavClick(obj, if (picked) "n" else "y") } else null)
        holder.itemView.setOnClickListener { listener.onItemClick(position, obj) }
    }

    class MyViewHolder(val binding: ItemRowTopSchemeNewBinding) : RecyclerView.ViewHolder(binding.root)
}
