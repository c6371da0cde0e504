/*
 * Shows each Organization as a row with its name and contact count. Tapping a row opens
 * OtherTelNumActivity with that organization's contacts and name. The list from the constructor is
 * held by reference and has no setter, so changes go through the caller's list and are followed by
 * a notify call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.OtherTelNumActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherTelNumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Organization> orgs;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrg((OrgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public OtherTelNumAdapter(Context context, List<Organization> orgs) {
        this.context = context;
        this.orgs = orgs;
    }

    public OrgViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.other_tel_num_item, parent, false);
        return new OrgViewHolder(view);
    }

    public void bindOrg(OrgViewHolder holder, int position) {
        final Organization org = orgs.get(position);
        holder.nameView.setText(org.getOrgnazitionName());
        // The count gets the 条 suffix; for example, three contacts show as "3条".
        holder.numberView.setText(org.getContactList().size() + "条");
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OtherTelNumActivity.class);
                // The raw cast requires getContactList to return an ArrayList, or a
                // ClassCastException follows. The list goes under "data" and the organization name
                // under "title".
                it.putParcelableArrayListExtra("data", (ArrayList) org.getContactList());
                it.putExtra("title", org.getOrgnazitionName());
                context.startActivity(it);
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
        return orgs.size();
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, numberView;
        RelativeLayout itemLayout;

        public OrgViewHolder(View contentView) {
            super(contentView);
            nameView = (TextView) contentView.findViewById(R.id.name);
            numberView = (TextView) contentView.findViewById(R.id.number);
            itemLayout = (RelativeLayout) contentView.findViewById(R.id.other_tel_item_rl);
        }
    }
}
