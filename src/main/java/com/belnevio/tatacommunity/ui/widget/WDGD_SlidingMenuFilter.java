/*
 * Builds a drawer panel for filtering work orders by status and free text. A grid lists six status
 * labels, and tapping a cell toggles its check mark and adds or removes the label's status code in
 * a shared selection list. The adapter redraws every check mark from that same list, and the clear
 * button empties it. The confirm button sends the text and the list to the registered
 * ConfirmCallback as a single-entry map.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ConfirmCallback;

/**
 * 抽屉页面view 需观察者模式
 */
public class WDGD_SlidingMenuFilter extends LinearLayout {
	private GridView gridview;
	private LayoutInflater layoutInflater;
	private TextView title;
	private EditTextWithDelete et_filter_content;
	/**
	 * Holds the status codes of the selected cells, not their labels.
	 */
	private List<String> list = new ArrayList<String>();
	private myAdapter mAdapter;
	private ConfirmCallback onConfirmListener;
	private Context mContext;
	/**
	 * The array order sets the grid order, and itemMap turns each label into its code, so tapping
	 * "挂起" puts "3" into list.
	 */
	private String item[] = { "报修中", "已派单", "挂起", "维修中",
			"完工", "已回访" }; // 工单状态

	private Map<String, String> itemMap = new HashMap<String, String>();
	/**
	 * Reused on every confirm; it is cleared first, so it always holds exactly one entry, whose
	 * value is the live selection list itself.
	 */
	private Map<String, List<String>> map = new HashMap<String, List<String>>();

	public WDGD_SlidingMenuFilter(Context context) {
		super(context);
		mContext = context;
		initView();
		// Filling itemMap after initView is enough, because itemMap is read only in getView and
		// the grid click handler, and these run after construction.
		initData();
	}

	private void initData() {
		itemMap.put("报修中", "1");
		itemMap.put("已派单", "2");
		itemMap.put("挂起", "3");
		itemMap.put("维修中", "4");
		itemMap.put("完工", "5");
		itemMap.put("已回访", "6");
	}

	/**
	 * This must be called before the confirm button is tapped, since that handler calls the
	 * listener with no null check.
	 */
	public void setOnConfirmListener(ConfirmCallback onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	private void initView() {
		// inflate view
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_slidingmenu_wdgd_fliter, null);

		BackButton back = (BackButton) view.findViewById(R.id.btn_title_left);
		back.setVisibility(View.GONE);

		title = (TextView) view.findViewById(R.id.title_text);
		title.setText("筛选");

		Button clean = (Button) view.findViewById(R.id.btn_title_right);
		clean.setText("清空条件");
		clean.setBackgroundDrawable(null);
		// The cast requires the button's parent in the inflated layout to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clean.getLayoutParams();
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		clean.setLayoutParams(layoutParams);
		clean.setVisibility(View.VISIBLE);

		clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged rebinds every cell, and getView sets each check mark from the
				// list, so the grid matches the emptied list.
				list.clear();
				et_filter_content.setText("");
				mAdapter.notifyDataSetChanged();
			}
		});

		et_filter_content = (EditTextWithDelete) view
				.findViewById(R.id.et_filter_content);
		et_filter_content
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							closeInputMethod();
						}
					}
				});

		gridview = (GridView) view
				.findViewById(R.id.wdgd_filterfragment_gridview);
		// A transparent selector removes the default press highlight, so the check mark is the
		// only cue that a cell is selected.
		gridview.setSelector(new ColorDrawable(0));
		mAdapter = new myAdapter();
		gridview.setAdapter(mAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String value = (String) parent.getItemAtPosition(position);
				ImageView iv = (ImageView) view
						.findViewById(R.id.save_money_sort_griditem_check);
				// The mark's current visibility decides whether to add or remove, which keeps list
				// in step with the marks; remove drops only the first matching code.
				if (iv.getVisibility() == View.INVISIBLE) {
					((ImageView) view
							.findViewById(R.id.save_money_sort_griditem_check))
							.setVisibility(View.VISIBLE);
					list.add(itemMap.get(value));
				} else {
					((ImageView) view
							.findViewById(R.id.save_money_sort_griditem_check))
							.setVisibility(View.INVISIBLE);
					list.remove(itemMap.get(value));
				}
			}
		});

		view.findViewById(R.id.wdgd_filterfragment_confirm)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = et_filter_content.getText().toString();
						if (content.equals("")) {
							// An empty search box is sent as the literal text "null" for the map
							// key.
							content = "null";
						}
						map.clear();
						map.put(content, list);
						onConfirmListener.onConfirm(map);
					}
				});

		this.addView(view);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports an active view.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(et_filter_content.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Serves the six labels in item; each position is its own id, and getView binds a label and
	 * its check mark.
	 */
	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return item.length;
		}

		@Override
		public String getItem(int position) {
			return item[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			// A recycled cell reuses the holder stored in its tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.save_money_sort_griditem, null);
				holder = new GridViewHolder();
				holder.sortName = (TextView) convertView.findViewById(R.id.save_money_sort_griditem_name);
				holder.check = (ImageView) convertView.findViewById(R.id.save_money_sort_griditem_check);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();

			}

			holder.sortName.setText(item[position]);

			AppUtils.adjustTextSize(mContext, holder.sortName, 15);
			// The mark is recomputed from list on every bind, so a recycled cell never keeps the
			// mark of another position.
			holder.check.setVisibility(list.contains(itemMap.get(item[position])) ? View.VISIBLE : View.INVISIBLE);

			return convertView;
		}

	}

	public class GridViewHolder {
		TextView sortName;
		ImageView check;
	}

	/**
	 * Replaces the default title "筛选" set in initView.
	 */
	public void setFilterTitle(String text) {
		title.setText(text);
	}

}
