/*
 * Shows group-buying categories as a checkable grid and hands the checked ones to
 * SaveMoneyFragment2 when the confirm button is pressed. The categories come from a cached JSON
 * string if one exists, or else from a request whose reply caches that JSON for next time. Either
 * way addCategories puts an "all" entry first, and the grid click logic keeps "all" exclusive
 * while other entries can be checked together. The categories list is shared by the click logic,
 * FilterAdapter and getSelectedCategories, so they must keep "all" at index 0.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.GroupBuyingActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团二级过滤器
 * 
 */
public class GroupBuyingFilterFragment extends RequestFragment implements OnClickListener{

	private TextView titleText;
	private BackButton backButton;
	private LayoutInflater inflater;
	private GridView filterGrid;
	/**
	 * Holds the "all" entry at DEFAULT_SORT_ALL followed by the loaded categories; the grid and
	 * the selection helpers all read this one list.
	 */
	private List<CategoryItem> categories = new ArrayList<CategoryItem>();
	private ImageView clearButton;
	private Button confirmButton;
	private FilterAdapter filterAdapter;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_groupbuying_fliter;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) mRootView.findViewById(R.id.title_text);
		titleText.setText(R.string.secondary_filter);
		backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.GONE);

		inflater = LayoutInflater.from(getActivity());
		filterAdapter = new FilterAdapter();
		filterGrid = (GridView) mRootView
				.findViewById(R.id.groupbuying_filterfragment_gridview);
		// A transparent selector hides the grid's own press highlight; selection is shown only by
		// each row's check icon.
		filterGrid.setSelector(new ColorDrawable(0));
		filterGrid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						CategoryItem item = (CategoryItem) filterAdapter.getItem(position);
						// Tapping an unchecked "all" clears every other entry; tapping an
						// unchecked category clears only "all".
						if (position == DEFAULT_SORT_ALL
								&& !item.selectedFlag) {
							selectOnly(0);
						} else if (position != DEFAULT_SORT_ALL
								&& !item.selectedFlag) {
							unselectAll();
						}

						// A checked category toggles off, while "all" can only be turned on;
						// tapping a checked "all" leaves it checked.
						if (item.selectedFlag
								&& position != DEFAULT_SORT_ALL) {
							item.selectedFlag = false;
						} else {
							item.selectedFlag = true;
						}
						// Unchecking the last category falls back to "all". For example, with
						// [all, A, B]: tap A gives {A}, tap B gives {A, B}, tap A gives {B}, tap B
						// gives {all}.
						if (isNothingSelected()) {
							categories.get(DEFAULT_SORT_ALL).selectedFlag = true;
						}

						filterAdapter.notifyDataSetChanged();
					}

				});
		clearButton = (ImageView) mRootView
				.findViewById(R.id.groupbuying_filterfragment_clear);
		confirmButton = (Button) mRootView
				.findViewById(R.id.groupbuying_filterfragment_confirm);
		clearButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		filterGrid.setAdapter(filterAdapter);
		
		loadCategories();
	}

	private void loadCategories(){
		try {
			// A null or empty cached string means no categories have been stored yet, so the
			// request is sent instead.
			String categoriesJson = CacheUtils.get("com.belnevio.tatacommunity.fragment.GroupBuyingFilterFragment");
			if (null == categoriesJson || "".equals(categoriesJson)) {
				launchRequest(RequestParamBuilder.buildGetGroupBuyingSort());
			} else {
				Gson gson = new Gson();
				// The parsed list goes through addCategories so the "all" entry is added here too.
				addCategories((List<CategoryItem>) gson.fromJson(categoriesJson,
						new TypeToken<List<CategoryItem>>() {
						}.getType()));
				filterAdapter.updateItems(categories);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call appends a new "all" entry before the items, so it lands at index 0 only when
	 * categories starts empty; a null list adds nothing, not even "all".
	 */
	private void addCategories(List<CategoryItem> categoryItems){
		if(categoryItems != null){
			CategoryItem allCaetegory = new CategoryItem();
			allCaetegory.categoryName = "全部";
			allCaetegory.categoryCode = "";
			// "all" starts checked with an empty categoryCode.
			allCaetegory.selectedFlag = true;
			categories.add(allCaetegory);
			for(CategoryItem item: categoryItems){
				categories.add(item);
			}
		}
	}
	
	/**
	 * Shows the content panel of the sliding menu, then passes the checked entries to the fragment
	 * in group_buying_content; the casts require GroupBuyingActivity and SaveMoneyFragment2.
	 */
	private void applyFilter(){
		((GroupBuyingActivity) getActivity()).getSlidingMenu().showContent();
		((SaveMoneyFragment2)getFragmentManager().findFragmentById(R.id.group_buying_content)).applyCategoryFilter(getSelectedCategories());
	}
	
	/**
	 * Keeps the grid order and can include the "all" entry.
	 */
	private List<CategoryItem> getSelectedCategories(){
		List<CategoryItem> selectedCategories = new ArrayList<CategoryItem>();
		for(CategoryItem item: categories){
			if(item.selectedFlag){
				selectedCategories.add(item);
			}
		}
		return selectedCategories;
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only a reply carrying "response_groupbuying_sort" is used: its JSON string is cached
		// under the same key loadCategories reads, and its parsed list fills the grid.
		if(resultData.containsKey("response_groupbuying_sort")){
			CacheUtils.put("com.belnevio.tatacommunity.fragment.GroupBuyingFilterFragment", resultData.getString("response_groupbuying_sort_json"));
			addCategories(resultData.getParcelableArrayList("response_groupbuying_sort_data"));
			if(categories != null){
				filterAdapter.updateItems(categories);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.groupbuying_filterfragment_confirm:
				applyFilter();
				break;

			default:
				break;
		}
	}

	public class ViewHolder{
		ImageView checkIcon;
		TextView nameText;
	}
	
	class FilterAdapter extends BaseAdapter {

		/**
		 * Makes the given list the fragment's categories; from both callers this is the same list,
		 * so the call mainly refreshes the grid.
		 */
		public void updateItems(List<CategoryItem> items){
			GroupBuyingFilterFragment.this.categories = items;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder stored as the view's tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.group_buying_sort_griditem, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.groupbuying_sort_griditem_name);
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.groupbuying_sort_griditem_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CategoryItem itemInfo = categories.get(position);
			holder.nameText.setText(itemInfo.categoryName);
			CommonUtils.setTextSize(getActivity(), holder.nameText, 15);

			if (itemInfo.selectedFlag) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same whether or not it is
				// checked.
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}
	
	/**
	 * Index of the "all" entry, which addCategories inserts first.
	 */
	private int DEFAULT_SORT_ALL = 0;

	
	private void unselectAll() {
		
		// Only the "all" entry is cleared; other checked categories stay checked.
		categories.get(DEFAULT_SORT_ALL).selectedFlag = false;
	}

	/**
	 * Unchecks every entry except the one at num; that entry's flag is left unchanged.
	 */
	private void selectOnly(int num) {
		int i = 0;
		for (CategoryItem item : categories) {
			if (i != num) {

				item.selectedFlag = false;
			}
			i++;
		}
	}
	
	private boolean isNothingSelected() {
		boolean IsNothing = true;
		for (CategoryItem item : categories) {
			if (item.selectedFlag) {
				IsNothing = false;
				break;
			}

		}
		return IsNothing;
	}
	
}
