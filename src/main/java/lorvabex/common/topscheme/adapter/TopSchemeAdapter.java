/*
 * Binds a list of JSON scheme records into RecyclerView rows. Each row shows a name, a pick badge,
 * a fund image loaded through Picasso, a cart option and a coloured return percentage for one
 * period. Records and the period key come in through the constructor and updateList.
 * onBindViewHolder hands each position to ViewHolder.setItem, which reads the adapter's shared
 * list, the period key and the session's feature data on every bind. Row, name and cart clicks are
 * forwarded with the row's JSONObject to the OnTopSchemeClickListener given at construction.
 */
package lorvabex.common.topscheme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.quavinex.investpartners.R;

import lorvabex.utils.AppSession;
import lorvabex.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopSchemeAdapter extends RecyclerView.Adapter<TopSchemeAdapter.ViewHolder> {

    /**
     * Read on every bind to get the allowed-features JSON and the exchange code that gate the cart
     * option.
     */
    private AppSession mSession;
    /**
     * Holds the very list passed to the constructor, so updateList's clear and addAll also change
     * the caller's list.
     */
    public ArrayList<JSONObject> mDataList;
    private Context mContext;
    /**
     * Period key that picks which return field is shown. While it is empty, or not one of the keys
     * matched in setItem, the return view keeps whatever text and colour it already had.
     */
    private String mSelectedData = "";
    /**
     * Passed into setItem on each bind, so the click lambdas attached there call this instance.
     */
    private OnTopSchemeClickListener listener;

    public TopSchemeAdapter(Context context, ArrayList<JSONObject> dataList, OnTopSchemeClickListener listener) {

        mContext = context;
        mDataList = dataList;
        mSession = AppSession.getInstance(context);
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the row XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_top_scheme_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position is used both to fetch the record and, captured in the item click lambda, as
        // the value reported back to the listener.
        holder.setItem(position,listener);
    }

    @Override
    public int getItemCount() {

        // Counts the shared list, so any change the caller makes to it shows up only after a
        // notify call.
        return mDataList.size();
    }

    /**
     * Replaces all rows and the period key, then rebinds every visible row. Passing the list the
     * adapter already holds would leave it empty, because clear runs before addAll copies from it.
     */
    public void updateList(List<JSONObject> list, String selectionName) {

        // clear the data
        mDataList.clear();
        // add the data to adapter
        mSelectedData = selectionName;
        // The period key is set before the notify below, so the rebinds triggered by that notify
        // already use the new key.
        mDataList.addAll(list);
        // refresh the adapter
        notifyDataSetChanged();
    }

    /**
     * Non-static so that setItem can read mDataList, mSelectedData, mSession and mContext of the
     * enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTopSchemeCart;
        TextView tvTopSchemeName, tvTopSchemeReturn;
        ImageView topSchemeCartadd, ivFundPick, ivTopSchemeImage;

        public ViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per holder and reused for every record bound to it.
            llTopSchemeCart = itemView.findViewById(R.id.ll_top_scheme_cart);
            tvTopSchemeName = itemView.findViewById(R.id.tv_top_scheme_name);
            topSchemeCartadd = itemView.findViewById(R.id.top_scheme_cartadd);
            ivFundPick = itemView.findViewById(R.id.ivFundPick);
            ivTopSchemeImage = itemView.findViewById(R.id.iv_top_scheme_image);
            tvTopSchemeReturn = itemView.findViewById(R.id.tv_top_scheme_return);
        }

        /**
         * Refreshes every view of a recycled row from the record at position. Each branch sets
         * both states of the views it touches, so values from an earlier record do not carry over.
         */
        public void setItem(int position, OnTopSchemeClickListener listener) {

            // This lookup sits outside both try blocks, so a position past the end of the list
            // throws from the bind.
            JSONObject item = mDataList.get(position);

            // An exception in the features check is caught there and skips only the cart
            // visibility. Any other exception here abandons the rest of this binding. The click
            // listeners below are outside the try, so they are still attached.
            try {

                // show the cart option only when a feature matching the selected exchange is enabled
                Boolean isAllowed=false;
            try {
            // An empty features string skips the whole check and leaves the cart layout as it was.
            // If the parsed object has no "data" array, optJSONArray returns null and the length
            // call throws into the catch just below, with the same effect.
            if(mSession.getAllowedFeatures().length()>0){
                JSONObject jsonObj=new JSONObject(mSession.getAllowedFeatures());
                JSONArray jsonArray=jsonObj.optJSONArray("data");
                // The loop does not stop at a match; any element carrying the key for the current
                // exchange code makes isAllowed true. For example, {"data":[{"feature1021":…}]}
                // with exchange code "2" shows the cart.
                for(int i=0;i<jsonArray.length();i++){
                    // optJSONObject returns null for an element that is not an object, so such an
                    // element throws into the inner catch before the visibility is set.
                    if(jsonArray.optJSONObject(i).has("feature1017") && mSession.getExchangeNseBseMfu().equals("1")){
                        isAllowed=true;
                    }else if(jsonArray.optJSONObject(i).has("feature1021") && mSession.getExchangeNseBseMfu().equals("2")){
                        isAllowed=true;
                    } else if(jsonArray.optJSONObject(i).has("feature1024") && mSession.getExchangeNseBseMfu().equals("3")){
                        isAllowed=true;
                    }
                }
                if(isAllowed){
                    llTopSchemeCart.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the cart's space, so row layout stays the
                    // same whether or not the option is shown.
                    llTopSchemeCart.setVisibility(View.INVISIBLE);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

                // Empty or "null" names are shown as an empty name.
                if (!item.optString("schemeGroupName").equals("") && !item.optString("schemeGroupName").equals("null")) {
                    tvTopSchemeName.setText(item.optString("schemeGroupName"));
                } else {
                    tvTopSchemeName.setText("");
                }

                // optInt yields 0 for a missing or non-numeric key, so such records hide the
                // badge.
                if (item.optInt("isRecommended") == 1) {
                    ivFundPick.setVisibility(View.VISIBLE);
                } else {
                    ivFundPick.setVisibility(View.GONE);
                }

                // optString gives "" for a missing key and "null" for a JSON null. Both skip the
                // image load and clear the image.
                if(!TextUtils.isEmpty(item.optString("fundName")) && !item.optString("fundName").equals("null"))
                {
                    // The name is appended raw. Then "&" is removed and all whitespace is stripped
                    // from the whole URL, base included. A fund named "ABC & Co Fund" gives base +
                    // "ABCCoFund.png".
                    String imageUrl = Config.GET_FUND_IMAGE_URL + item.optString("fundName") + ".png";

                    if (imageUrl.contains("&")) {
                        imageUrl = imageUrl.replace("&", "");
                    }
                    imageUrl = imageUrl.replaceAll("\\s+", "");
                    // A failed load, such as a missing image, shows the app_logo_secondry mipmap
                    // instead.
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .error(R.mipmap.app_logo_secondry)
                            .into(ivTopSchemeImage);
                } else {
                    // Cancelling first stops a load still pending from this view's earlier record
                    // from replacing the placeholder set on the next line.
                    Picasso.with(mContext).cancelRequest(ivTopSchemeImage);
                    ivTopSchemeImage.setImageResource(R.mipmap.app_logo_secondry);
                }

                // Each branch below follows one pattern with its own key: it picks the colour from
                // the raw string, then writes the value to two decimals with a " %" suffix.
                if (!TextUtils.isEmpty(mSelectedData)) {
                    if (mSelectedData.equals("1Day")) {
                        // The colour comes from a "-" in the string form, not from the parsed
                        // number. So "-0.004" shows red while its text reads "-0.00 %", and a
                        // missing key gives "" and shows green.
                        if (item.optString("1Day").contains("-")) {
                           tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }

                        if (!item.isNull("1Day")) {
                            // optDouble returns NaN for a non-numeric value, which
                            // formats as "NaN". %.2f uses the default locale, so 3.1 shows as
                            // "3.10 %" and -0.5 as "-0.50 %".
                            String ONEDAY = String.format("%.2f", item.optDouble("1Day"));
                            tvTopSchemeReturn.setText(ONEDAY + " %");
                        } else {
                            // A missing key or JSON null is shown as "0.00 %".
                            String ONEDAY = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(ONEDAY + " %");
                        }

                    } else if (mSelectedData.equals("7Day")) {
                        // Same handling as the 1Day branch, for the 7Day field.
                        if (item.optString("7Day").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("7Day")) {
                            String DAY = String.format("%.2f", item.optDouble("7Day"));
                            tvTopSchemeReturn.setText(DAY + " %");
                        } else {
                            String DAY = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(DAY + " %");
                        }

                    } else if (mSelectedData.equals("15Day")) {
                        // The 15Day field, handled as above.
                        if (item.optString("15Day").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("15Day")) {
                            String DAY = String.format("%.2f", item.optDouble("15Day"));
                            tvTopSchemeReturn.setText(DAY + " %");
                        } else {
                            String DAY = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(DAY + " %");
                        }

                    } else if (mSelectedData.equals("30Day")) {
                        // The 30Day field, handled as above.
                        if (item.optString("30Day").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("30Day")) {
                            String DAY = String.format("%.2f", item.optDouble("30Day"));
                            tvTopSchemeReturn.setText(DAY + " %");
                        } else {
                            String DAY = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(DAY + " %");
                        }

                    } else if (mSelectedData.equals("3Month")) {
                        // The 3Month field, handled as above.
                        if (item.optString("3Month").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("3Month")) {
                            String MONTH = String.format("%.2f", item.optDouble("3Month"));
                            tvTopSchemeReturn.setText(MONTH + " %");
                        } else {
                            String MONTH = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(MONTH + " %");
                        }

                    } else if (mSelectedData.equals("6Month")) {
                        // The 6Month field, handled as above.
                        if (item.optString("6Month").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("6Month")) {
                            String MONTH = String.format("%.2f", item.optDouble("6Month"));
                            tvTopSchemeReturn.setText(MONTH + " %");
                        } else {
                            String MONTH = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(MONTH + " %");
                        }

                    } else if (mSelectedData.equals("1Year")) {
                        // The 1Year field, handled as above.
                        if (item.optString("1Year").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("1Year")) {
                            String YEAR = String.format("%.2f", item.optDouble("1Year"));
                            tvTopSchemeReturn.setText(YEAR + " %");
                        } else {
                            String YEAR = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(YEAR + " %");
                        }

                    } else if (mSelectedData.equals("2Year")) {
                        // The 2Year field, handled as above.
                        if (item.optString("2Year").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("2Year")) {
                            String YEAR = String.format("%.2f", item.optDouble("2Year"));
                            tvTopSchemeReturn.setText(YEAR + " %");
                        } else {
                            String YEAR = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(YEAR + " %");
                        }

                    } else if (mSelectedData.equals("3Year")) {
                        // The 3Year field, handled as above.
                        if (item.optString("3Year").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("3Year")) {
                            String YEAR = String.format("%.2f", item.optDouble("3Year"));
                            tvTopSchemeReturn.setText(YEAR + " %");
                        } else {
                            String YEAR = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(YEAR + " %");
                        }

                    } else if (mSelectedData.equals("5Year")) {
                        // The 5Year field, handled as above.
                        if (item.optString("5Year").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("5Year")) {
                            String YEAR = String.format("%.2f", item.optDouble("5Year"));
                            tvTopSchemeReturn.setText(YEAR + " %");
                        } else {
                            String YEAR = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(YEAR + " %");
                        }

                    } else if (mSelectedData.equals("10Year")) {
                        // The last key matched. Any other non-empty period key falls through with
                        // no branch taken, leaving the return text and colour unchanged.
                        if (item.optString("10Year").contains("-")) {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed));
                        } else {
                            tvTopSchemeReturn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen));
                        }
                        if (!item.isNull("10Year")) {
                            String YEAR = String.format("%.2f", item.optDouble("10Year"));
                            tvTopSchemeReturn.setText(YEAR + " %");
                        } else {
                            String YEAR = String.format("%.2f", 0.00);
                            tvTopSchemeReturn.setText(YEAR + " %");
                        }

                    }
                }
            } catch (Exception e) {

            }

            // Listeners are set on each bind and replace those from the holder's earlier record.
            // The reported position is the one captured at bind time, so it matches the adapter
            // only until the list changes without a rebind.
            itemView.setOnClickListener(v -> listener.onItemClick(position, item));

            // A name tap is delivered to this listener method rather than to the row's
            // onItemClick.
            tvTopSchemeName.setOnClickListener(v -> listener.onTopSchemeNameClick(item));

            // The cart icon's tap passes the record to onByClick.
            topSchemeCartadd.setOnClickListener(v -> listener.onByClick(item));
        }
    }

    /**
     * Callbacks the host implements. Each receives the same JSONObject that is held in the
     * adapter's list, not a copy.
     */
    public interface OnTopSchemeClickListener {

        /**
         * The only callback that also receives the row position.
         */
        void onItemClick(int position, JSONObject item);

        void onByClick(JSONObject item);

        void onTopSchemeNameClick(JSONObject item);

        void onAddFavClick(JSONObject item);
    }
}
