/*
 * Lists fee records, each with its name, formatted amount, paid state and payment-channel icon.
 * Row taps report the record and its position to an optional listener. Because rows are recycled,
 * each bind sets visibility, colors and icon again on every branch. statusText is written and read
 * only inside bindPayItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyFeeAdapter extends RecyclerView.Adapter {
    private Context context;
    private String statusText;

    /**
     * Starts as an empty list, so getItemCount works before setItems is called.
     */
    private List<PayItemRecord> items = new ArrayList<PayItemRecord>();

    private OnPayItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayItem((PayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public PropertyFeeAdapter(Context context, OnPayItemClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void setItems(List<PayItemRecord> items) {
        // The list is kept by reference; passing null makes getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<PayItemRecord> getItems() {
        return items;
    }

    public PayViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.propertyfee_check_list_item, parent, false);
        PayViewHolder holder = new PayViewHolder(view);
        return holder;
    }

    public void bindPayItem(PayViewHolder holder, final int position) {
        final PayItemRecord payItem = items.get(position);
        holder.nameView.setText(payItem.itemname);
        // The amount is formatted by AppUtils.formatPrice and gets the 元 suffix.
        holder.amountView.setText(AppUtils.formatPrice(payItem.fee) + "元");
        // paytag: "0" 未支付，"1" 电脑端支付，"2" 手机端支付
        holder.iconView.setVisibility(View.VISIBLE);
        // Only "0" counts as unpaid; any other value, null included, shows as paid. For example,
        // paytag "3" shows 已支付 with the icon hidden.
        if ("0".equals(payItem.paytag)) {
            statusText = "未支付";
            holder.stateView.setTextColor(Color.parseColor("#f06e00"));
            holder.amountView.setTextColor(Color.parseColor("#f06e00"));
            holder.iconView.setBackgroundResource(R.drawable.zd_wzf);
        } else {
            statusText = "已支付";
            holder.stateView.setTextColor(Color.parseColor("#999999"));
            holder.amountView.setTextColor(Color.parseColor("#333333"));
            if ("2".equals(payItem.paytag)) {
                holder.iconView.setBackgroundResource(R.drawable.zd_app);
            } else if ("1".equals(payItem.paytag)) {
                holder.iconView.setBackgroundResource(R.drawable.zd_pc);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
        holder.stateView.setText(statusText);

        // The divider is hidden above the first row only and set back to visible for the rest,
        // undoing recycled state.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The listener gets the position captured at bind time, not a position looked up at tap
        // time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor accepts a null listener, so taps are ignored in that case.
                if (listener != null) {
                    listener.onPayItemClick(payItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnPayItemClickListener {
        public void onPayItemClick(PayItemRecord payItem, int position);
    }

    public static class PayViewHolder extends RecyclerView.ViewHolder {

        public View dividerView;
        public ImageView iconView;
        public TextView nameView;
        public TextView stateView;
        public TextView amountView;
        public RelativeLayout itemLayout;

        public PayViewHolder(View contentView) {
            super(contentView);

            dividerView = contentView.findViewById(R.id.line_divider);
            iconView = (ImageView) contentView.findViewById(R.id.propertyfee_check_list_item_icon);
            stateView = (TextView) contentView.findViewById(R.id.propertyfee_check_list_item_state);
            nameView = (TextView) contentView.findViewById(R.id.propertyfee_check_list_item_name);
            amountView = (TextView) contentView.findViewById(R.id.propertyfee_check_list_item_number);
            itemLayout = (RelativeLayout) contentView.findViewById(R.id.propertyfee_check_list_item_layout);
        }

    }
}
