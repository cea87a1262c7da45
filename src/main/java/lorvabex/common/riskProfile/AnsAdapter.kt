/*
 * Shows a risk question's answer choices, one row per JSONObject with its "option" text, and
 * passes a tapped row's object to the listener. mDataList starts as the very list the caller
 * handed in, so updateList clears and refills that list in place and the caller sees the change.
 */
package lorvabex.common.riskProfile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.databinding.ItemRiskAnswerBinding

import org.json.JSONObject

class AnsAdapter(
    var context: Context,
    var answerLists: ArrayList<JSONObject>,
    val mListener: OnAnswerItemClick
) :
    RecyclerView.Adapter<AnsAdapter.MyViewHolder>() {
    /** Told of each tapped choice. */
    interface OnAnswerItemClick {
        fun onAnswerClick(mJson: JSONObject, isClicked: Boolean)
    }

    /**
     * Holds only the most recently inflated row. Each holder keeps its own binding for
     * onBindViewHolder.
     */
    private lateinit var binding: ItemRiskAnswerBinding
    /**
     * Set once from answerLists; assigning a new list to answerLists later does not change what is
     * shown.
     */
    var mDataList : ArrayList<JSONObject> = answerLists

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder{
        binding = ItemRiskAnswerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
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
                // adapterPosition is read when the tap happens, so after updateList the object
                // sent is the row's current one, not the one bound first.
                val obj = mDataList[adapterPosition]
                // The second argument is always true for a row tap.
                mListener.onAnswerClick(obj, true)
            }
        }
    }
}
