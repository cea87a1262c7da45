/*
 * Binds each IncompleteProfileModel to a row of its data-binding layout, showing its two drawable
 * icons and its title; the model's flag is not read here. A tap reports only the row's position,
 * so the listener must look the model up in the same list it passed in.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.databinding.ItemRowIncompleteProfileBinding
import lorvabex.common.onboarding.callback.OnItemProfileClickListener
import lorvabex.common.onboarding.model.IncompleteProfileModel

/** The rows of IncompleteProfileActivity: one remaining step each; a tap names its position. */
class IncompleteProfileAdapter(
    private val context: Context,
    private val list: MutableList<IncompleteProfileModel>,
    private val listener: OnItemProfileClickListener
) : RecyclerView.Adapter<IncompleteProfileAdapter.Holder>() {

    class Holder(val binding: ItemRowIncompleteProfileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRowIncompleteProfileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = list[position]
        holder.binding.ivProfileIcon.setImageResource(row.icon)
        holder.binding.ivProfileUpload.setImageResource(row.uploadIcon)
        holder.binding.tvProfileStep.text = row.title
        /**
         * adapterPosition is read when the row is tapped, so it is still right after rows move;
         * RecyclerView returns NO_POSITION (-1) for a row that is no longer in the adapter.
         */
        holder.binding.root.setOnClickListener { listener.onProfileItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
