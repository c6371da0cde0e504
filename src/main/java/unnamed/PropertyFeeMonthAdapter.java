/*
 * Lists bills that the user can select, sorted by start date and grouped under month headers
 * through GroupAdapter. setItems sorts the incoming list, so rows from the same month end up next
 * to each other, as the header ids need. Each row is a checkbox showing the formatted amount. Its
 * checked state mirrors the bill's isCheck field. A tap on the row only reports the bill and its
 * position to OnMonthSelectListener. The listener owns the selection: it must change isCheck and
 * refresh the adapter for the checkbox to update.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PropertyFeeMonthAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        GroupAdapter<RecyclerView.ViewHolder> {

    public interface OnMonthSelectListener {
        public void onMonthSelected(SelectableBill item, int position);
    }

    private Context context;
    private List<SelectableBill> items = new ArrayList<SelectableBill>();
    private OnMonthSelectListener listener;

    public PropertyFeeMonthAdapter(Context context, OnMonthSelectListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    /**
     * Collections.sort reorders the caller's list in place, in ascending order of startdate. The
     * sort is stable, so bills with equal dates keep their incoming order.
     */
    public void setItems(List<SelectableBill> items) {
        this.items = items;
        Collections.sort(items, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                return compareStartDate((SelectableBill) object1, (SelectableBill) object2);
            }

            public int compareStartDate(SelectableBill lc, SelectableBill rc) {
                Date lhs = DateUtils.parseDate(lc.startdate);
                Date rhs = DateUtils.parseDate(rc.startdate);
                // Example: if lc starts on 1 January and rc on 1 February, lhs.after(rhs) is
                // false, so the result is -1 and the January bill comes first.
                return lhs.equals(rhs) ? 0 : lhs.after(rhs) ? 1 : -1;
            }
        });
        this.notifyDataSetChanged();
    }

    public List<SelectableBill> getItems() {
        return items;
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public TextView titleText;
        public CheckBox checkBox;
        public LinearLayout itemLayout;

        public MonthViewHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.line_divider);
            titleText = (TextView) view.findViewById(R.id.propertyfee_month_list_item_text);
            checkBox = (CheckBox) view.findViewById(R.id.propertyfee_month_list_item_check);
            itemLayout = (LinearLayout) view.findViewById(R.id.propertyfee_month_list_item_layout);
        }
    }

    /**
     * Uses the month of startdate. Because setItems sorts by that date, equal ids are always
     * adjacent.
     */
    @Override
    public long getHeaderId(int position) {
        return DateUtils.parseTimeMillis(getItems().get(position).startdate, "yyyy-MM");
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.propertyfee_header, parent, false);

        // The anonymous subclass only satisfies the return type. bindHeaderViewHolder uses just
        // itemView.
        return new PropertyFeeMonthAdapter.MonthViewHolder(view) {};
    }

    /**
     * Casts itemView to TextView, so the header layout's root must be a TextView.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((TextView) viewholder.itemView).setText(DateUtils.getMonthLabel(getItems().get(position).startdate));
    }

    public MonthViewHolder createMonthViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.propertyfee_month_list_item, parent, false);
        return new MonthViewHolder(layoutView);
    }

    public void bindMonthViewHolder(
            final MonthViewHolder holder,
            final int position) {
        final SelectableBill bill = items.get(position);
        // The checkbox's own text carries the amount, formatted by AppUtils.formatPrice, with a
        // yuan suffix.
        holder.checkBox.setText(AppUtils.formatPrice(bill.fee) + " 元");
        // Both states are set explicitly so that a recycled holder does not keep the previous
        // bill's check.
        if (bill.isCheck) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The click target is the whole row layout. The position is captured at bind time, so it
        // stays correct only if the list is rebound after any reordering.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMonthSelected(bill, position);
                }
            }
        });
        // Hidden on the first row and on the first row of each new month. Shown when the row
        // shares its month with the row above.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        }
        if (position > 0) {
            if (getHeaderId(position) == getHeaderId(position - 1))
                holder.dividerView.setVisibility(View.VISIBLE);
            else
                holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthViewHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MonthViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMonthViewHolder((MonthViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
