package lorvabex.common.riskProfile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavinex.investpartners.databinding.ItemRiskQuestionsBinding

import org.json.JSONObject

/**
 * The questionnaire's chat: each row is a question (type "isQuestion", on the left) or the answer
 * picked for it (type "isAns", on the right), its text in "desc". The caller adds rows to the list
 * it handed in and calls notifyDataSetChanged.
 */
class RiskQuestionsAdapter(var context: Context, var chatList: ArrayList<JSONObject>, var count: Int) :
    RecyclerView.Adapter<RiskQuestionsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(ItemRiskQuestionsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = chatList[position]
        val isQuestion = row.optString("type") == "isQuestion"
        holder.binding.tvRiskQuestion.visibility = if (isQuestion) View.VISIBLE else View.GONE
        holder.binding.tvRiskAnswer.visibility = if (isQuestion) View.GONE else View.VISIBLE
        (if (isQuestion) holder.binding.tvRiskQuestion else holder.binding.tvRiskAnswer).text = row.optString("desc")
    }

    override fun getItemCount(): Int = chatList.size

    class MyViewHolder(val binding: ItemRiskQuestionsBinding) : RecyclerView.ViewHolder(binding.root)
}
