/*
 * Shows the yearReturn labels from a fixed list of FactSheetYearReturn entries and keeps one entry
 * highlighted as the selected choice. Before any tap, onBindViewHolder paints rows through
 * setColor, which overrides the colours from setYearData. After a tap, the clicked flag turns off
 * that override for good. The tapped position is then stored in index, the listener gets the label
 * text, and every row is rebound so that setYearData highlights only that position.
 */
package lorvabex.common.topscheme.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ItemRowTopSchemeReturnBinding
import lorvabex.common.topscheme.FactSheetYearReturn
import lorvabex.common.topscheme.callback.OnReturnClickListener

class ReturnYearTopSchemeAdapter(var context: Context, private val mList: ArrayList<FactSheetYearReturn>, private val listener: OnReturnClickListener) :
    RecyclerView.Adapter<ReturnYearTopSchemeAdapter.MyViewHolder>() {
    /**
     * Only ever set to true in this class, so once any row is tapped the default highlight is not
     * restored.
     */
    private var clicked = false
    private lateinit var mContext: Context
    private lateinit var binding: ItemRowTopSchemeReturnBinding
    /**
     * At -1, index matches no position, so before a tap setYearData paints every row unselected.
     */
    var index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        mContext = parent.context
        binding = ItemRowTopSchemeReturnBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // The row count is the size of the list given at construction.
        return mList!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // setYearData runs first so that, until the first tap, setColor has the final say over the
        // colours.
        holder.setYearData(position, listener)
        if (!clicked) {
            holder.setColor(position)
        }
    }

    inner class MyViewHolder(val binding: ItemRowTopSchemeReturnBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The selected look is a primary-colour container with white text and a shadow. The
         * unselected look is a transparent container with primary-colour text on light gray and no
         * shadow.
         */
        fun setColor(position: Int) {
            val size = mList.size
            for (i in 0 until size) {
                // Before any click, the entry at position 6 is shown as selected
                if (position == 6) {
                    binding.llReturnContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    binding.tvReturnFs.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                    binding.tvReturnFs.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    binding.tvReturnFs.setShadowLayer(1.5f, -1f, 2f, Color.BLACK)
                } else {
                    binding.llReturnContainer.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    binding.tvReturnFs.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    binding.tvReturnFs.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray))
                    binding.tvReturnFs.setShadowLayer(0f, 0f, 0f, Color.BLACK)
                }
            }
        }

        fun setYearData(position: Int, listener: OnReturnClickListener) {
            val fsyr = mList!![position]
            binding.tvReturnFs.text = fsyr.yearReturn
            // The click handler is replaced on every bind and captures the position of that bind.
            // It therefore reports the label and index of the row as it was last bound.
            binding.llReturnContainer.setOnClickListener {
                listener.onReturnClick(binding.tvReturnFs.text.toString())
                index = position
                setColor(index)
                clicked = true
                // Rebinding all rows repaints the previously highlighted row as unselected and the
                // tapped one as selected.
                notifyDataSetChanged()
            }
            // After a tap on position 2, index is 2: row 2 gets the selected look on rebind, every
            // other row gets the unselected look, and setColor is skipped.
            if (index == position) {
                binding.tvReturnFs.setShadowLayer(1.5f, -1f, 2f, Color.BLACK)
                binding.llReturnContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                binding.tvReturnFs.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                binding.tvReturnFs.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))

            } else {
                binding.llReturnContainer.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                binding.tvReturnFs.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                binding.tvReturnFs.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray))
                binding.tvReturnFs.setShadowLayer(0f, 0f, 0f, Color.BLACK)
            }

        }
    }

    companion object {
        const val ZERO = 0
    }
}
