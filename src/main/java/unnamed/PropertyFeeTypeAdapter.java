/*
 * Lists HouseUser entries in a dialog, showing each one's houseinfo text, and reports a tapped
 * entry through OnItemClickListener. The RecyclerView callbacks hand off to createTypeViewHolder
 * and bindTypeViewHolder. The listener can be set or replaced at any time. Row click handlers read
 * the field when tapped, so existing rows use the latest listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

/**
 * 物业费弹框楼盘列表适配器
 */
public class PropertyFeeTypeAdapter extends RecyclerView.Adapter<PropertyFeeTypeAdapter.TypeViewHolder> {

    private static final String TAG = PropertyFeeTypeAdapter.class.getSimpleName();
    private List<HouseUser> items;
    private Context context;
    private OnItemClickListener listener;

    public PropertyFeeTypeAdapter(Context context, List<HouseUser> items) {
        this.context = context;
        this.items = items;
    }

    public TypeViewHolder createTypeViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, attaching to the parent
        // only for layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_propertyfee_type_item, parent, false);
        return new TypeViewHolder(v);
    }

    public void bindTypeViewHolder(TypeViewHolder holder, int position) {
        final HouseUser houseUser = items.get(position);
        holder.nameView.setText(houseUser.houseinfo);
        // The click target is the name TextView, and the handler captures the HouseUser bound at
        // this position.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called, or after it is given null, are ignored.
                if (listener != null) {
                    listener.onItemClick(houseUser);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Rows already bound pick it up without rebinding.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        bindTypeViewHolder(holder, position);
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public TypeViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.dialog_propertyfee_type_item_name);
        }
    }

    /**
     * Callback that receives the whole HouseUser of the tapped row, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(HouseUser houseUser);
    }
}
