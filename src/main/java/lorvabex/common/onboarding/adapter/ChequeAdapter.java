/*
 * Turns a list of JSONObject rows into cards. The title is bankName, or documentName when bankName
 * is empty or missing; the detail is accountNo; the icon follows isSubmitted. A tap passes the
 * row's position and its JSON to the listener. updateList swaps in a new list and also stores a
 * copy of it as the app-wide sBankList.
 */
package lorvabex.common.onboarding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavinex.investpartners.R;

import java.util.ArrayList;

import lorvabex.activity.AppApplication;

import org.json.JSONObject;

/**
 * The document list of DocSubmitActivity: a bank (name, account) or an MFU document per row, with
 * whether its image is uploaded. The rows it shows are the list AppApplication.sBankList holds.
 */
public class ChequeAdapter extends RecyclerView.Adapter<ChequeAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int pos, JSONObject jsonObject);
    }

    private final Context mContext;
    private ArrayList<JSONObject> mList;
    private final OnItemClickListener mListener;

    /**
     * The constructor keeps the caller's list itself, not a copy, and does not set sBankList, so
     * that app-wide list changes only through updateList.
     */
    public ChequeAdapter(Context context, ArrayList<JSONObject> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    public void updateList(ArrayList<JSONObject> list) {
        mList = list;
        // The app-wide list is a new ArrayList, so adding or removing rows in the adapter's list
        // later does not change it, though both lists share the same JSONObject rows.
        AppApplication.Companion.setSBankList(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_row_cheque, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        JSONObject row = mList.get(position);
        String bank = row.optString("bankName");
        // optString gives an empty string for a missing key, so a row with no bankName, such as an
        // MFU document, falls back to its documentName.
        holder.title.setText(bank.isEmpty() ? row.optString("documentName") : bank);
        holder.detail.setText(row.optString("accountNo"));
        holder.status.setImageResource(row.optBoolean("isSubmitted") ? R.drawable.check_green : R.drawable.upload);
        // The position is read when the row is tapped, so it is correct after rows move;
        // RecyclerView gives NO_POSITION (-1) for a row no longer in the adapter.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition(), row));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final ImageView status;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tvChequeTitle);
            detail = view.findViewById(R.id.tvChequeDetail);
            status = view.findViewById(R.id.ivChequeStatus);
        }
    }
}
