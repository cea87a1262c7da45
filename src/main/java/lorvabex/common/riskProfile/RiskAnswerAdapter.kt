package lorvabex.common.riskProfile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.databinding.ItemRiskAnswerBinding

import lorvabex.utils.callback.OnAnswerItemClick

import org.json.JSONObject

class RiskAnswerAdapter(
    var context: Context,
    var answerLists: ArrayList<JSONObject>,
    val mListener: OnAnswerItemClick
) :
    RecyclerView.Adapter<RiskAnswerAdapter.MyViewHolder>() {
    /**
     * Holds only the most recently inflated row. Each holder keeps its own binding for
     * onBindViewHolder.
     */
    private lateinit var binding: ItemRiskAnswerBinding
    var mDataList : ArrayList<JSONObject> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder{
        binding = ItemRiskAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // From here mDataList is the same list object as answerLists, so updateList also clears
        // and refills the caller's list.
        mDataList = answerLists
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = mDataList[position]
        holder.binding.textView29.text = obj.optString("option")
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun updateList(list: List<JSONObject>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    inner class MyViewHolder(val binding: ItemRiskAnswerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val obj = mDataList[adapterPosition]
                // The second argument is always true for a row tap.
                mListener.onAnswerClick(obj, true)
            }
        }
    }
}
