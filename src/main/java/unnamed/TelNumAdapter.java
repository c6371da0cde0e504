/*
 * Lists contacts, each with a name and a number. Tapping a row opens a CallPhoneDialog filled with
 * that number and records the tap in two analytics calls that share one map. The list from the
 * constructor is held by reference and has no setter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CallPhoneDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelNumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ContactInfo2> contacts;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public TelNumAdapter(Context context, List<ContactInfo2> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public ContactViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_tel_num_item3, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        final ContactInfo2 contact = contacts.get(position);
        holder.nameView.setText(contact.getGroupName());
        holder.phoneView.setText(contact.getContactNumber());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhoneDialog callPhoneDialog = new CallPhoneDialog(context, 0);
                callPhoneDialog.show();
                // The number is set on the dialog after show has been called.
                callPhoneDialog.setPhoneText(contact.getContactNumber());
                // The same map, with key 常用号码 ("common numbers") and value 其他 ("other"), is sent
                // to MobclickAgent under event "telephone" and to AIClickAgent under "常用号码-其他";
                // "2" is passed through unchanged.
                Map<String, String> map = new HashMap<String, String>();
                map.put("常用号码", "其他");
                MobclickAgent.onEvent(context, "telephone", map);
                AIClickAgent.onEvent(context, "常用号码-其他", "2", map);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; RecyclerView uses them only when stable ids are enabled.
        return position;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, phoneView;
        RelativeLayout itemLayout;

        public ContactViewHolder(View contentView) {
            super(contentView);
            nameView = (TextView) contentView.findViewById(R.id.name);
            phoneView = (TextView) contentView.findViewById(R.id.phone);
            itemLayout = (RelativeLayout) contentView.findViewById(R.id.item_rl);
        }
    }
}
