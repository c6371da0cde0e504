/*
 * Lets the user pick one second-level service category from a fully expanded two-level list and
 * returns it to the caller. The selected flag lives on the category objects from
 * ServiceCatalog.getCategories(), so clearSelection resets every flag before a new mark is made.
 * The incoming "secondTypeInfo" extra is matched by its second-level code to pre-mark the current
 * choice. A child tap marks the new item, sets it as the RESULT_OK data under "secondTypeInfo" and
 * finishes.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.CategoryData.FirstLevelCategory;
import unnamed.CategoryData.FirstLevelCategory.SecondLevelCategory;
import unnamed.ServiceCatalog;

public class ConvenienceSelectClassActivity extends RequestActivity {

	private ExpandableListView expandableListView;
	private ClassAdapter adapter;
	private TextView titleText;
	/**
	 * The category currently marked as chosen; it is always one of the catalog's own objects.
	 */
	private SecondLevelCategory selectedItem;
	/**
	 * The category passed in by the caller, or null when none was given; only its second-level
	 * code is used.
	 */
	private SecondLevelCategory secondTypeInfo;

	@Override
	public int getContentViewId() {
		return R.layout.activity_bianmin_choose_class;
	}

    @Override
    protected void onResume(){
        super.onResume();

        MobclickAgent.onPageStart("便民-选择种类");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();

        MobclickAgent.onPageEnd("便民-选择种类");
        MobclickAgent.onPause(this);
    }

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.choose_classify));

		secondTypeInfo = (SecondLevelCategory) getIntent().getSerializableExtra("secondTypeInfo");

		// The flags are stored on the catalog's category objects rather than in this activity, so
		// they are reset before anything is marked.
		clearSelection();

		expandableListView = (ExpandableListView) findViewById(R.id.expandlistview);
		adapter = new ClassAdapter(this, ServiceCatalog.getCategories());
		expandableListView.setAdapter(adapter);
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);// 全部展开
		}
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				clearSelection();
				// The item is looked up in the catalog by group and child position, the same
				// structure the adapter was built from.
				selectedItem = ServiceCatalog.getCategories().get(groupPosition).getSecondList().get(childPosition);
				selectedItem.setSelected(true);

				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.putExtra("secondTypeInfo", selectedItem);
				setResult(Activity.RESULT_OK, intent);

				finish();

				// Returning false leaves the click unhandled as far as the list is concerned; the
				// activity has already been asked to finish.
				return false;
			}
		});

		// Every catalog entry whose code equals the incoming one is marked, and with several
		// matches the last one becomes selectedItem.
		if (secondTypeInfo != null) {
			for (FirstLevelCategory level1 : ServiceCatalog.getCategories()) {
				for (SecondLevelCategory level2 : level1.getSecondList()) {
					if (level2.getSecondLevel().equals(secondTypeInfo.getSecondLevel())) {
						level2.setSelected(true);
						selectedItem = level2;
					}
				}
			}
		}
	}

	/**
	 * 清空用户选择
	 */
	private void clearSelection() {
		for (FirstLevelCategory level1 : ServiceCatalog.getCategories()) {
			for (SecondLevelCategory level2 : level1.getSecondList()) {
				level2.setSelected(false);
			}
		}
	}

	/**
	 * Adapter over the catalog list. Groups are first-level categories and children are their
	 * second-level lists, and a child row shows its tick only when the category's flag is set.
	 */
	class ClassAdapter extends BaseExpandableListAdapter {

		private Context context;

		List<FirstLevelCategory> groups;

		public ClassAdapter(Context context, List<FirstLevelCategory> groups) {
			this.context = context;
			this.groups = groups;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getSecondList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as stable.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, so each child view reflects the current flag
			// directly.
			View view = inflateView(R.layout.list_item_linli_sort);

			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_select);

			SecondLevelCategory category = groups.get(groupPosition).getSecondList().get(childPosition);
			textView.setText(category.getSecondLevelName());

			// INVISIBLE keeps the tick's space in the layout while hiding it.
			if (category.isSelected()) {
				imageView.setVisibility(View.VISIBLE);
			} else{
				imageView.setVisibility(View.INVISIBLE);
			}

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getSecondList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflateView(R.layout.list_group_item);
				convertView.setClickable(true);
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);

			FirstLevelCategory category = groups.get(groupPosition);
			name.setText(category.getFirstLevelName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private View inflateView(int resource) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated without a parent view.
			return vi.inflate(resource, null);
		}
	}
}
