/*
 * Shows payment history records in a RecyclerView and implements GroupAdapter so rows are grouped
 * under month headers. getHeaderId gives each record a number derived from its update month. The
 * header methods inflate a label view and fill it with the month text. Row binding fills weekday,
 * day, fee, room and payment source. It shows a divider only between rows of the same month.
 * setItems does not sort, so the caller must supply records with equal months next to each other
 * for the grouping to hold.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyFeeHistoryAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        GroupAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * setItems replaces this list with the caller's own list object, and getItems returns that
     * same object.
     */
    private List<PaymentRecord> items = new ArrayList<PaymentRecord>();
    private HistoryListener listener;

    public PropertyFeeHistoryAdapter(Context context, HistoryListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    public void setItems(List<PaymentRecord> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<PaymentRecord> getItems() {
        return items;
    }

    public interface HistoryListener {

    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView weekText;
        public TextView dayText;
        public TextView totalFeeText;
        public TextView roomNameText;
        public TextView feeSourceText;
        public View divider;
        public ImageView icon;

        public HistoryViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.line_divider);
            weekText = (TextView) view.findViewById(R.id.propertyfee_history_list_item_week);
            dayText = (TextView) view.findViewById(R.id.propertyfee_history_list_item_day);
            totalFeeText = (TextView) view.findViewById(R.id.propertyfee_history_list_item_totalfee);
            roomNameText = (TextView) view.findViewById(R.id.propertyfee_history_list_item_roomname);
            feeSourceText = (TextView) view.findViewById(R.id.propertyfee_history_list_item_feesource);
            icon = (ImageView) view.findViewById(R.id.propertyfee_history_list_item_icon);
        }
    }

    /**
     * Parses updatetime with the pattern "yyyy-MM", so all records from one month get the same id
     * and therefore share one header.
     */
    @Override
    public long getHeaderId(int position) {
        return DateUtils.parseTimeMillis(getItems().get(position).updatetime, "yyyy-MM");
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.propertyfee_header, parent, false);

        // The header is built as a HistoryViewHolder only to satisfy the return type.
        // bindHeaderViewHolder uses just itemView.
        return new HistoryViewHolder(view) {};
    }

    /**
     * Casts itemView to TextView, so the root of the propertyfee_header layout must be a TextView.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((TextView) viewholder.itemView).setText(DateUtils.getMonthLabel(getItems().get(position).updatetime));
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.propertyfee_history_list_item, parent, false);
        return new HistoryViewHolder(layoutView);
    }

    public void bindHistoryViewHolder(
            final HistoryViewHolder holder,
            final int position) {
        final PaymentRecord record = items.get(position);
        holder.weekText.setText(DateUtils.getChineseWeekday(record.updatetime));
        holder.dayText.setText(DateUtils.formatMonthDay(record.updatetime));
        // The fee string is shown exactly as received, followed by the yuan sign, with no number
        // formatting.
        holder.totalFeeText.setText(record.fee + "元");
        holder.roomNameText.setText(record.itemname + "-" + record.houseinfo);
        // A payfrom value of "0" means on-site payment. Every other value is labelled as an app
        // payment, and the icon below follows the same rule.
        String source = record.payfrom.equals("0") ? "现场缴费" : "app缴费";
        holder.feeSourceText.setText(source);
        if ("0".equals(record.payfrom)) {
            holder.icon.setImageResource(R.drawable.jfjl_xvjf);
        } else {
            holder.icon.setImageResource(R.drawable.jfjl_app);

        }
        // The divider is set in every branch because recycled holders keep their previous
        // visibility. For rows dated March, March and April, the dividers come out hidden, shown,
        // hidden. The first row of each month therefore sits directly under its header.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        }
        if (position > 0) {
            if (getHeaderId(position) == getHeaderId(position - 1))
                holder.divider.setVisibility(View.VISIBLE);
            else
                holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates HistoryViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
