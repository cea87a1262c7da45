/*
 * Binds a list of NFO scheme JSON objects to RecyclerView rows and reports row taps to an
 * OnNfoItemClickListener. setAdapter replaces the list and refreshes every row. onCreateViewHolder
 * stores the context and the AppSession before building each ViewHolder, and the holder's init
 * reads that session to decide whether the row gets a click listener. onBindViewHolder fills the
 * texts from the JSON and loads a fund logo through Picasso, with a bundled image as the fallback.
 */
package lorvabex.common.nfo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.ItemRowNfoBinding

import lorvabex.common.nfo.OnNfoItemClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.UtilityKotlin

import org.json.JSONException
import org.json.JSONObject

class NfoSchemeAdapter(context: Context, private val listener: OnNfoItemClickListener) : RecyclerView.Adapter<NfoSchemeAdapter.ViewHolder>() {
    /**
     * Null until setAdapter is called; until then getItemCount reports 0.
     */
    private var mNfoList: List<JSONObject>? = null
    private lateinit var binding: ItemRowNfoBinding
    private var mSession: AppSession? = null
    var context: Context = context
    private var mContext: Context? = null

    companion object {
        const val ZERO = 0

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // This must be set before the ViewHolder is constructed, because its init block reads
        // mSession; mContext is also used by Picasso in onBindViewHolder.
        mContext = parent.context
        mSession = AppSession.getInstance(mContext!!)

        // The field is overwritten for each new row. Each holder keeps its own binding, and
        // onBindViewHolder uses that one.
        binding = ItemRowNfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return if (mNfoList != null) mNfoList!!.size else ZERO
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val nfoObject = mNfoList?.get(position)

        // optString returns an empty string for a missing key and the text 'null' for a JSON null,
        // so both count as absent. The else branches clear the view so a recycled row does not
        // keep another scheme's text.
        if (!TextUtils.isEmpty(nfoObject?.optString("schemeGroupName")) && !nfoObject?.optString("schemeGroupName").equals("null", ignoreCase = true)) {
            holder.binding.tvSchemeGroupName.text = nfoObject?.optString("schemeGroupName")
            holder.binding.tvSchemeGroupName.isSelected = true
        } else {
            holder.binding.tvSchemeGroupName.text = ""
        }

        if (!TextUtils.isEmpty(nfoObject?.optString("lumpsumMinAmount")) && !nfoObject?.optString("lumpsumMinAmount").equals("null", ignoreCase = true)) {
            holder.binding.tvMinAmount.text = nfoObject?.optString("lumpsumMinAmount")
        } else {
            holder.binding.tvMinAmount.text = ""
        }

        if (!TextUtils.isEmpty(nfoObject?.optString("nfoOpenDate")) && !nfoObject?.optString("nfoOpenDate").equals("null", ignoreCase = true)) {
            holder.binding.tvNfoOpenDate.text = nfoObject?.optString("nfoOpenDate")?.let { UtilityKotlin.formatApiDate(it) }
        } else {
            holder.binding.tvNfoOpenDate.text = ""
        }

        if (!TextUtils.isEmpty(nfoObject?.optString("nfoCloseDate")) && !nfoObject?.optString("nfoCloseDate").equals("null", ignoreCase = true)) {
            holder.binding.tvNfoCloseDate.text = nfoObject?.optString("nfoCloseDate")?.let { UtilityKotlin.formatApiDate(it) }
        } else {
            holder.binding.tvNfoCloseDate.text = ""
        }

        if (nfoObject!=null && !TextUtils.isEmpty(nfoObject.optString("fundName")) && !nfoObject.optString("fundName").equals("null", ignoreCase = true)) {

            // Example: fundName 'Alpha & Beta' first gives 'Alpha & Beta.png'. Removing '&' and
            // then all whitespace yields 'AlphaBeta.png', and the whitespace is also stripped from
            // the base URL.
            var imagePath = Config.GET_FUND_IMAGE_URL + nfoObject.optString("fundName") + ".png"
            if (imagePath.contains("&")) {
                imagePath = imagePath.replace("&", "")
            }
            imagePath = imagePath.replace("\\s".toRegex(), "")

            Picasso.with(mContext).load(imagePath).error(R.mipmap.app_logo_secondry).into(holder.binding.ivNfoScheme)
        } else {
            // Cancelling keeps a load started for this view's previous row from finishing later
            // and replacing the placeholder.
            Picasso.with(mContext).cancelRequest(holder.binding.ivNfoScheme)
            holder.binding.ivNfoScheme.setImageResource(R.mipmap.app_logo_secondry)
        }
    }

    /**
     * Nfo List Adapter
     * @param data
     */
    fun setAdapter(data: List<JSONObject>) {
        mNfoList = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: ItemRowNfoBinding) : RecyclerView.ViewHolder(binding.root) {


        /**
         * Runs once per holder, so the click rule stays fixed when the view is rebound. A row
         * becomes clickable when an entry in 'data' has feature1017, feature1021 or feature1024
         * and exchangeNseBseMfu is '1', '2' or '3' respectively. With no match, an empty string or
         * no array, the row gets no listener.
         */
        init {

            if (mSession?.allowedFeatures != null) {
                if (!TextUtils.isEmpty(mSession?.allowedFeatures)) {

                    try {

                        val jsonObject = JSONObject(mSession?.allowedFeatures)

                        val statesArray = jsonObject.optJSONArray("data")

                        val statesArrayCount = statesArray?.length() ?: 0

                        for (i in 0 until statesArrayCount) {

                            if (statesArray.optJSONObject(i).has("feature1017") && mSession?.exchangeNseBseMfu.equals("1", ignoreCase = true)) {

                                itemView.setOnClickListener {
                                    // The position is read at tap time. getOrNull turns an invalid
                                    // position such as NO_POSITION (-1) into null, so no callback
                                    // fires.
                                    val nfoObject = mNfoList?.getOrNull(adapterPosition)
                                    nfoObject?.let { it1 ->
                                        listener.onNfoItemClick(it1)
                                    }
                                }
                            } else if (statesArray.optJSONObject(i).has("feature1021") && mSession?.exchangeNseBseMfu.equals("2", ignoreCase = true)) {

                                itemView.setOnClickListener {
                                    val nfoObject = mNfoList?.getOrNull(adapterPosition)
                                    nfoObject?.let { it1 ->
                                        listener.onNfoItemClick(it1)
                                    }
                                }

                            } else if (statesArray.optJSONObject(i).has("feature1024") && mSession?.exchangeNseBseMfu.equals("3", ignoreCase = true)) {

                                itemView.setOnClickListener {
                                    val nfoObject = mNfoList?.getOrNull(adapterPosition)
                                    nfoObject?.let { it1 ->
                                        listener.onNfoItemClick(it1)
                                    }
                                }
                            }

                        }

                    } catch (ex: JSONException) {
                        // A malformed features string is only logged; the holder keeps any
                        // listener set before the failure.
                        ex.printStackTrace()
                    }

                }
            }



        }
    }

}
