/*
 * Shows search history entries, one name per row. A tap on the name text passes the entry to the
 * OnSearchItemClickListener given through setListener. Until a listener is set, taps are ignored.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

public class PropertyFeeSearchAdapter extends RecyclerView.Adapter {
	private static final String TAG = PropertyFeeSearchAdapter.class.getSimpleName();
	private Context context;
	private List<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();
	private OnSearchItemClickListener listener;
	
	public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public SearchViewHolder(View itemView) {
        	super(itemView);
        	nameText = (TextView) itemView.findViewById(R.id.dialog_propertyfee_search_item_name);
        }
    }
	
	public PropertyFeeSearchAdapter(Context context) {
        super();
        this.context = context;
    }
	
	/**
	 * Replaces the list with the caller's object and redraws every row.
	 */
	public void setItems(List<SearchHistoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	
	public SearchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the context given to the constructor, not the parent's context.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_propertyfee_search_item, parent, false);
		return new SearchViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((SearchViewHolder)holder, position);
	}
	
	public void bindItemViewHolder(SearchViewHolder holder, int position) {
		final SearchHistoryItem item = items.get(position);
		holder.nameText.setText(item.getName());
		// The listener field is read when the tap happens, not when the row is bound, so a
		// listener set after binding still receives clicks.
		holder.nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(item);
				}
			}
			
		});
	} 
	
	public interface OnSearchItemClickListener {
		public void onItemClick(SearchHistoryItem item);
	}
	
	/**
	 * May be called at any time. Passing null turns row clicks into no-ops.
	 */
	public void setListener(OnSearchItemClickListener listener) {
		this.listener = listener;
	}
	
	public List<SearchHistoryItem> getItems() {
		return items;
	}

	/**
	 * Counts the current list, so the count changes right after setItems, which also triggers a
	 * redraw.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}
	
}
