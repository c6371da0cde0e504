/*
 * Lists payment items, each showing its name and amount, with no grouping or headers. When the fee
 * string is exactly "0", the amount is shown in green. Any other fee string gets a leading minus
 * sign and is shown in orange. A tap on a row reports the item and its position to
 * OnTypeItemClickListener, which may be null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyFeeTypeAdapter2 extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTypeItemClickListener {
        public void onTypeClick(PayItem item, int position);
    }

    private Context context;
    private List<PayItem> items = new ArrayList<PayItem>();
    private OnTypeItemClickListener listener;

    public PropertyFeeTypeAdapter2(Context context, OnTypeItemClickListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    /**
     * Stores the caller's list as is and redraws every row. Unlike the month adapter, this does no
     * sorting.
     */
    public void setItems(List<PayItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<PayItem> getItems() {
        return items;
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public View dividerView;
        public RelativeLayout itemLayout;

        public TypeViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.propertyfee_type_list_item_name);
            numberText = (TextView) view.findViewById(R.id.propertyfee_type_list_item_number);
            dividerView = view.findViewById(R.id.line_divider);
            itemLayout = (RelativeLayout) view.findViewById(R.id.propertyfee_type_list_item_layout);
        }
    }

    public TypeViewHolder createTypeViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.propertyfee_type_list_item, parent, false);
        return new TypeViewHolder(layoutView);
    }

    /**
     * Fills one row from the PayItem at that position. It sets colour and divider visibility in
     * both branches because holders are recycled.
     */
    public void bindTypeViewHolder(final TypeViewHolder holder, final int position) {
        final PayItem item = items.get(position);
        holder.nameText.setText(item.itemname);
        // This is an exact string comparison. A zero written as "0.00" takes the else branch and
        // is shown as "-" plus the formatted amount, in orange.
        if (item.fee.equals("0")) {
            holder.numberText.setText(AppUtils.formatPrice(item.fee) + " 元");
            holder.numberText.setTextColor(Color.parseColor("#02bd3a"));
        } else {
            holder.numberText.setText("-" + AppUtils.formatPrice(item.fee) + " 元");
            holder.numberText.setTextColor(Color.parseColor("#f06e00"));
        }
        // Only the first row has no divider above it.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Both item and position are captured at bind time, so a later change to the list needs a
        // rebind before taps report the new data.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeClick(item, position);
                }
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TypeViewHolder instances.
        bindTypeViewHolder((TypeViewHolder) holder, position);
    }

    /**
     * Reads the current list, so the count follows each setItems call.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
