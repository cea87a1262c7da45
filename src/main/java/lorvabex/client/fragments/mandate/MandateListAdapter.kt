/*
 * Binds a list of mandate JSON records into RecyclerView rows that show bank, investor, account,
 * mandate code, amount, status and date range, and decides which of the download, upload and
 * activate actions each row offers. The exchange read through Utils.getSelectedExchange from the
 * AppSession ("1", "2" or "3") chooses which JSON keys supply the code and amount, and which
 * status and mandate-type values apply. Taps call back into the hosting MandateListActivity or
 * start an upload screen with the row's JSON, so the adapter must be built with that activity as
 * its context. updateList replaces the rows in place and redraws them all.
 */
package lorvabex.client.fragments.mandate

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavinex.investpartners.R
import com.quavinex.investpartners.databinding.MandateListAdapterBinding
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

/**
 * The mDataList argument is kept as the caller's own ArrayList, not a copy, so the clear and
 * addAll in updateList also change the caller's list.
 */
class MandateListAdapter(
    private val mContext: Context,
    mDataList: ArrayList<JSONObject>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<MandateListAdapter.ViewHolder>() {
    /**
     * Reassigned by every onCreateViewHolder call, so it points only at the most recently inflated
     * row.
     */
    private lateinit var binding: MandateListAdapterBinding
    var mDataList: ArrayList<JSONObject>
    /**
     * Holds the type string passed to the latest updateList call.
     */
    var mType = ""
    /**
     * Maps a row index to a selected flag; updateList marks index 0 true and every other new index
     * false.
     */
    var mHashSelection: HashMap<Int, Boolean> = HashMap()
    /**
     * Assigned in init and consulted on every bind and every click to read the selected exchange.
     */
    var mSession: AppSession
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        binding = MandateListAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Uses an English-India currency format with both fraction limits at 0, so an amount of
        // 2500 is shown as a whole rupee value, for example ₹2,500, with no decimals.
        val numberFormat = NumberFormat.getCurrencyInstance(Locale("en", "in"))
        numberFormat.minimumFractionDigits = 0
        numberFormat.maximumFractionDigits = 0
        val jsonObject = mDataList[position]
        // Bind into the holder's own views, not the last inflated layout
        val binding = viewHolder.binding

        // optString returns an empty string when a key is absent, so a missing field leaves the
        // view blank rather than failing.
        binding.tvBankName.setText(jsonObject.optString("bankName"))
        binding.tvName.setText(Utils.setFirstLetterCapital(jsonObject.optString("investorName")))
        binding.tvAccount.setText("A/c No." + jsonObject.optString("accountNo"))
        binding.tvIfscCode.setText(jsonObject.optString("UMRNo"))
        // Tests for the literal text "null" in the account field and shows the not-available
        // string in its place.
        if (jsonObject.optString("accountNo").equals("null")) {
            binding.tvAccount.setText(
                "A/c No." + mContext.getString(
                    R.string.not_available
                )
            )
        } else {
            binding.tvAccount.setText("A/c No." + jsonObject.optString("accountNo"))
        }

        if (Utils.getSelectedExchange(mSession).equals("1")) {
            binding.tvMandateCode.setText(jsonObject.optString("iinNumber"))
            // optInt returns 0 when the amount is absent or not numeric, so such a row shows a
            // zero amount.
            val output = numberFormat.format(jsonObject.optInt("amount"))

            binding.tvAmount.setText(output)

            // An accepted mandate needs no further steps, so the type row and all three actions
            // are hidden.
            if (jsonObject.optString("achMandateStatus").equals("ACCEPTED", ignoreCase = true)) {
                binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_true)
                binding.tvStatus.setText("Accepted")
                binding.rlMandateType.setVisibility(View.GONE)
                binding.llDownload.setVisibility(View.GONE)
                binding.llUpload.setVisibility(View.GONE)
                binding.llActivate.setVisibility(View.GONE)
            } else {
                binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_false)
                binding.tvStatus.setText("Pending")

                // The type row appears only when the value is non-empty and not exactly "null".
                // For example, "P" is shown, while "" hides the row.
                val type: String = jsonObject.optString("mandateType")
                if (!TextUtils.isEmpty(type) && type!="null") {
                    binding.tvMendateTypeValue.setText(type)
                    binding.rlMandateType.setVisibility(View.VISIBLE)
                } else {
                    binding.rlMandateType.setVisibility(View.GONE)
                }

                // Empty, "null" and "P" all offer download and upload; "E" offers neither.
                if (type.length == 0) {
                    binding.llDownload.setVisibility(View.VISIBLE)
                    binding.llUpload.setVisibility(View.VISIBLE)
                    binding.llActivate.setVisibility(View.GONE)
                } else if (type.equals("null", ignoreCase = true)) {
                    binding.llDownload.setVisibility(View.VISIBLE)
                    binding.llUpload.setVisibility(View.VISIBLE)
                    binding.llActivate.setVisibility(View.GONE)
                } else if (type.equals("P", ignoreCase = true)) {
                    binding.llDownload.setVisibility(View.VISIBLE)
                    binding.llUpload.setVisibility(View.VISIBLE)
                    binding.llActivate.setVisibility(View.GONE)
                } else if (type.equals("E", ignoreCase = true)) {
                    binding.llDownload.setVisibility(View.GONE)
                    binding.llUpload.setVisibility(View.GONE)
                    // Activate sends BSE ids only (below); NSE mails its e-mandate's approval link.
                    binding.llActivate.setVisibility(View.GONE)
                }
            }
        } else if (Utils.getSelectedExchange(mSession).equals("2")) {
            // Exchange "2" takes its code from uccNumber and its amount from mandateAmount rather
            // than iinNumber and amount.
            binding.tvMandateCode.setText(jsonObject.optString("uccNumber"))
            val output = numberFormat.format(jsonObject.optInt("mandateAmount"))

            binding.tvAmount.setText(output)
            binding.rlMandateType.setVisibility(View.GONE)
            // APPROVED and ACCEPTED, in any letter case, both get the accepted background and hide
            // every action.
            if (jsonObject.optString("status").equals("APPROVED", ignoreCase = true)
                || jsonObject.optString("status").equals("ACCEPTED", ignoreCase = true)
            ) {
                binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_true)
                binding.tvStatus.setText(
                    Utils.setFirstLetterCapital(
                        jsonObject.optString("status")
                    )
                )
                binding.llDownload.setVisibility(View.GONE)
                binding.llUpload.setVisibility(View.GONE)
                binding.llActivate.setVisibility(View.GONE)
            } else {
                // REJECTED and WAITING FOR CLIENT AUTHENTICATION share the rejected background and
                // hide all actions, and their status text comes from the record itself.
                if (jsonObject.optString("status").equals("REJECTED", ignoreCase = true)) {
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_rejected)
                    binding.tvStatus.setText(
                        Utils.setFirstLetterCapital(
                            jsonObject.optString("status")
                        )
                    )
                    binding.llDownload.setVisibility(View.GONE)
                    binding.llUpload.setVisibility(View.GONE)
                    binding.llActivate.setVisibility(View.GONE)
                } else if (jsonObject.optString("status")
                        .equals("WAITING FOR CLIENT AUTHENTICATION", ignoreCase = true)
                ) {
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_rejected)
                    binding.tvStatus.setText(
                        Utils.setFirstLetterCapital(
                            jsonObject.optString("status")
                        )
                    )
                    binding.llDownload.setVisibility(View.GONE)
                    binding.llUpload.setVisibility(View.GONE)
                    binding.llActivate.setVisibility(View.GONE)
                } else {
                    // Any other status is shown as Pending, and the mandate type then decides
                    // which actions appear.
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_mandate_status_false)
                    binding.tvStatus.setText("Pending")

                    val type: String = jsonObject.optString("mandateType")
                    if (!TextUtils.isEmpty(type) && type!="null") {
                        binding.tvMendateTypeValue.setText(type)
                        binding.rlMandateType.setVisibility(View.VISIBLE)
                    } else {
                        binding.rlMandateType.setVisibility(View.GONE)
                    }

                    if (type.length == 0) {
                        binding.llDownload.setVisibility(View.VISIBLE)
                        binding.llUpload.setVisibility(View.VISIBLE)
                        binding.llActivate.setVisibility(View.GONE)
                    } else if (type.equals("null", ignoreCase = true)) {
                        binding.llDownload.setVisibility(View.VISIBLE)
                        binding.llUpload.setVisibility(View.VISIBLE)
                        binding.llActivate.setVisibility(View.GONE)
                    } else if (type.equals("N", ignoreCase = true)) {
                        // Type "N" is the only case where a bind makes llActivate visible.
                        binding.llDownload.setVisibility(View.GONE)
                        binding.llUpload.setVisibility(View.GONE)
                        binding.llActivate.setVisibility(View.VISIBLE)
                    } else if (type.equals("X", ignoreCase = true)) {
                        // Type "X" offers the same download and upload pair as an empty or "null"
                        // type.
                        binding.llDownload.setVisibility(View.VISIBLE)
                        binding.llUpload.setVisibility(View.VISIBLE)
                        binding.llActivate.setVisibility(View.GONE)
                    } else if (type.equals("ISP", ignoreCase = true)) {
                        // Type "ISP" hides all three actions.
                        binding.llDownload.setVisibility(View.GONE)
                        binding.llUpload.setVisibility(View.GONE)
                        binding.llActivate.setVisibility(View.GONE)
                    }
                }
            }
        } else if (Utils.getSelectedExchange(mSession).equals("3")) {
            // Exchange "3" uses canNumber for the code. Its status background comes from the
            // upper-cased status, so "rejected" maps to REJECTED and takes the rejected
            // background.
            binding.tvMandateCode.setText(jsonObject.optString("canNumber"))
            binding.tvAmount.setText(numberFormat.format(jsonObject.optInt("mandateAmount")))
            binding.tvStatus.setText(Utils.setFirstLetterCapital(jsonObject.optString("status")))
            // the BSE branch's backgrounds for the same statuses
            binding.tvStatus.setBackgroundResource(when (jsonObject.optString("status").uppercase()) {
                "APPROVED", "ACCEPTED" -> R.drawable.bg_mandate_status_true
                "REJECTED", "WAITING FOR CLIENT AUTHENTICATION" -> R.drawable.bg_mandate_status_rejected
                else -> R.drawable.bg_mandate_status_false
            })
        }
        // The exchange is checked again at tap time, not at bind time. Exchange "1" passes
        // iinMandateId and brokerDealerCode, exchange "2" passes bseid and id, and any other
        // exchange does nothing. The cast requires mContext to be a MandateListActivity.
        binding.llDownload.setOnClickListener(View.OnClickListener {
            if (Utils.getSelectedExchange(mSession).equals("1")) {
                (mContext as MandateListActivity).downloadMandateForm(
                    jsonObject.optString("iinMandateId"),
                    jsonObject.optString("brokerDealerCode")
                )
            } else if (Utils.getSelectedExchange(mSession).equals("2")) {
                (mContext as MandateListActivity).downloadMandateForm(
                    jsonObject.optString("bseid"),
                    jsonObject.optString("id")
                )
            }
        })

        // Sends the whole record as JSON text under "result" and the activity's mAppId under
        // "appid". Exchange "1" opens NseUploadMandateActivity and exchange "2" opens
        // BseUploadMandateActivity.
        binding.llUpload.setOnClickListener(View.OnClickListener {
            if (Utils.getSelectedExchange(mSession).equals("1")) {
                val intent =
                    Intent(mContext, NseUploadMandateActivity::class.java)
                intent.putExtra("result", jsonObject.toString())
                intent.putExtra("appid", (mContext as MandateListActivity).mAppId)
                mContext.startActivity(intent)
            } else if (Utils.getSelectedExchange(mSession).equals("2")) {
                val intent =
                    Intent(mContext, BseUploadMandateActivity::class.java)
                intent.putExtra("result", jsonObject.toString())
                intent.putExtra("appid", (mContext as MandateListActivity).mAppId)
                mContext.startActivity(intent)
            }
        })

        // This handler does not check the exchange. It always sends bseid and uccMandateCode
        // through the MandateListActivity cast.
        binding.llActivate.setOnClickListener(View.OnClickListener {
            (mContext as MandateListActivity).getActivateMandate(
                jsonObject.optString("bseid"),
                jsonObject.optString("uccMandateCode")
            )
        })

        // Both dates go through Utils.formatedDate3. The line is hidden only when the formatted
        // start date is empty, so an empty end date still shows as "<start> To ".
        val startDate: String = Utils.formatedDate3(jsonObject.optString("startDate"))
        val endDate: String = Utils.formatedDate3(jsonObject.optString("endDate"))
        binding.tvMandateDate.setText("$startDate To $endDate")
        if (startDate == "") {
            binding.tvMandateDate.setVisibility(View.GONE)
        } else {
            binding.tvMandateDate.setVisibility(View.VISIBLE)
        }
    }

    override fun getItemCount(): Int {
        // Counts the shared list directly, so it reflects any change made through updateList.
        return mDataList.size
    }

    fun updateList(list: List<JSONObject>, type: String) {
        // Clears and refills the same list object the constructor received, which keeps the
        // caller's reference pointing at the current rows.
        mDataList.clear()
        mDataList.addAll(list)
        mType = type
        // Only indexes of the new list are written. For example, a three-item list sets 0 to true,
        // and 1 and 2 to false.
        for (i in list.indices) {
            mHashSelection.put(i, i == 0)
        }
        // Refreshes everything because old and new contents are not compared.
        notifyDataSetChanged()
    }

    /**
     * Keeps its row's generated binding, so onBindViewHolder writes into this row's views.
     */
    class ViewHolder(val binding: MandateListAdapterBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    /**
     * A callback contract that receives the position of a clicked row; an implementation is stored
     * as listener.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Runs after the property initializers above and assigns mSession and mDataList before any
     * bind can happen.
     */
    init {
        mSession = AppSession.getInstance(mContext)
        this.mDataList = mDataList
    }
}
