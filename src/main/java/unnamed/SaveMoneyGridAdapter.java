/*
 * Shows partner adverts in a grid. Each cell is sized from the current screen width when it is
 * bound. The background image is half the screen width and 230 dp tall, and the logo is a square
 * one-eighth of the screen width. The two advert texts are set and then resized through
 * AppUtils.adjustTextSize. Both images are loaded through ImageUtils2 with a placeholder. A tap
 * anywhere on the cell passes the partner to OnAdClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.PullLoadMoreGridRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SaveMoneyGridAdapter extends RecyclerView.Adapter {
	private Context context;
	private static final String TAG = SaveMoneyGridAdapter.class.getSimpleName();
	private List<PartnerInfo> items = new ArrayList<PartnerInfo>();
	private int position;
	
	private LayoutInflater inflater;
	private PullLoadMoreGridRecyclerView recyclerView;
	private LayoutInflater gridInflater;
	private OnAdClickListener listener;
	
	/**
	 * Receives the PartnerInfo of the tapped cell.
	 */
	public interface OnAdClickListener {
		public void onAdClick(PartnerInfo item);
	}
	
	/**
	 * This holder is a non-static inner class, so every instance keeps a reference to the adapter
	 * that created it.
	 */
	public class GridViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout root;
		ImageView shopImage;
		ImageView shopLogo;
		TextView shopNameText;
		TextView advertisementText;
		private LinearLayout bottomLayout;

		public GridViewHolder(View itemView) {
			super(itemView);
			root = (RelativeLayout) itemView.findViewById(R.id.save_money_gridview_ll);
			shopNameText = (TextView) itemView.findViewById(R.id.save_money_gridview_item_shopname);
			shopImage = (ImageView) itemView.findViewById(R.id.save_money_gridview_item_shopimage);
			advertisementText = (TextView) itemView.findViewById(R.id.save_money_gridview_item_Advertisement);
			shopLogo = (ImageView) itemView.findViewById(R.id.save_money_gridview_item_shoplogo);
			bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_ll);
		}
	}
	
	public SaveMoneyGridAdapter(Context context,
			PullLoadMoreGridRecyclerView recyclerView, OnAdClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.recyclerView = recyclerView;
		gridInflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	/**
	 * Swaps in the caller's list and redraws the whole grid.
	 */
	public void setItems(List<PartnerInfo> items) {
		this.position = 0;
        this.items = items;
        this.notifyDataSetChanged();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createGridViewHolder(parent, viewType);
	}
	
	public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed with attachToRoot false, so the cell's layout parameters are
		// resolved against the grid without adding the view twice.
		View view = gridInflater.inflate(R.layout.save_money_gridview_item, parent, false);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindGridViewHolder((GridViewHolder)holder, position);
	}
	
	/**
	 * Fills one grid cell. It resizes the images, sets and resizes the texts, loads both images
	 * and attaches the click handler.
	 */
	public void bindGridViewHolder(GridViewHolder holder, int position) {
		final PartnerInfo partner = items.get(position);
		// The WindowManager is looked up on every bind, so the sizes track the current display
		// width, for example after a rotation.
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		ViewGroup.LayoutParams shopImageParams = holder.shopImage.getLayoutParams();
		// Example: on a screen 1080 px wide, the image becomes 540 px wide and the logo 135 × 135
		// px.
		shopImageParams.width = manager.getDefaultDisplay().getWidth()/2;
		// The height is a fixed 230 dp, converted to pixels by AppUtils.dpToPx for the device's
		// density.
		shopImageParams.height = AppUtils.dpToPx(context, 230.0F);
		holder.shopImage.setLayoutParams(shopImageParams);
		
		ViewGroup.LayoutParams shopLogoParams = holder.shopLogo.getLayoutParams();
		shopLogoParams.width = manager.getDefaultDisplay().getWidth()/8;
		shopLogoParams.height = manager.getDefaultDisplay().getWidth()/8;
		holder.shopLogo.setLayoutParams(shopLogoParams);
		
		holder.shopNameText.setText(partner.adFirst);
		AppUtils.adjustTextSize(context, holder.shopNameText, 16);
		holder.advertisementText.setText(partner.adSecond);
		AppUtils.adjustTextSize(context, holder.advertisementText, 12);
		
		// The background falls back to the loadimg drawable and the logo to plain white while
		// loading, or if loading fails.
		ImageUtils2.loadImageWithSize(context, holder.shopImage, partner.partnerBackground, R.drawable.loadimg);
		ImageUtils2.loadImageWithSize(context, holder.shopLogo, partner.partnerLogo,R.color.white);
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the partner captured when this cell was bound. The listener is not
				// null-checked here, so one must be passed to the constructor.
				listener.onAdClick(partner);
			}
			
		});
	}

	/**
	 * Follows the list given to the most recent setItems call.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}

}
