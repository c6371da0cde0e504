/*
 * Feeds an ExpandableListView with grouped questions: groupKeys gives the order and number of
 * groups, and childrenMap maps each key to that group's Question list. setData swaps both
 * collections together and asks the list to redraw. Every lookup goes from a position to a key in
 * groupKeys and then to a list in childrenMap, so each key must map to a non-null list; group rows
 * also need that list to be non-empty. A group row shows its first Question's number and title,
 * and a child row shows each Question's content. Rows are recycled through small holder objects
 * kept in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonProblemAdapter extends BaseExpandableListAdapter {
	
	
	private Context context;

	/**
	 * 子项的内容，key是分组的标签名，value包含多个该组下的子项
	 */
	private Map<String, List<Question>> childrenMap = new HashMap<String, List<Question>>();

	/**
	 * 分组名
	 */
	private List<String> groupKeys = new ArrayList<String>();
	
	
	 /**
	  * Reassigned each time a view method inflates a fresh row; no other method reads it.
	  */
	 private LayoutInflater inflater;
	
	

	public CommonProblemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置问题数据
	 * 
	 * @param keys
	 *            问题的分组名
	 * @param children
	 *            问题的分组名及各自分组下的子问题集合
	 */
	public void setData(List<String> keys, Map<String, List<Question>> children) {
		// Both collections are kept by reference, not copied, so the caller's later edits appear
		// only at the next redraw.
		groupKeys = keys;
		childrenMap = children;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, which fits hasStableIds returning false: the list cannot follow
		// an item across data changes.
		return childPosition;
	}

	public Question getChildItem(int groupPosition, int childPosition) {
		// Throws if groupPosition is outside groupKeys, or if the key has no entry in childrenMap,
		// because get then returns null.
		return childrenMap.get(groupKeys.get(groupPosition)).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		// A new row is inflated and its TextView cached in a holder stored as the tag; a recycled
		// row reuses that holder, so findViewById runs once per row view.
		if (convertView == null) {
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (RelativeLayout) inflater.from(context).inflate(
					R.layout.common_problem_listview_childitem, null);
			
			holder = new ChildViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.common_problem_listview_childitem_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Two full-width spaces are put before the content to indent its first line.
		holder.textView.setText("　　"
				+ childrenMap.get(groupKeys.get(groupPosition))
						.get(childPosition).questionContent);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same two-step lookup as getChildItem, so a key missing from childrenMap throws
		// as soon as the list asks for child counts.
		return childrenMap.get(groupKeys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupKeys.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewHolder holder ;
		
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (RelativeLayout) inflater.from(context).inflate(
					R.layout.common_problem_listview_parentitem, null);
			holder = new GroupViewHolder();
			holder.codeView = (TextView) convertView
					.findViewById(R.id.common_problem_listview_parentitem_code);
			holder.textView = (TextView) convertView
					.findViewById(R.id.common_problem_listview_parentitem_text);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.common_problem_listview_parentitem_image);
			holder.lineView = convertView
					.findViewById(R.id.common_problem_listview_parentitem_line);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The separator is hidden above the first group only. It is set back to visible for the
		// others because a recycled row may still carry GONE from position 0.
		if(groupPosition==0){
			holder.lineView.setVisibility(View.GONE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		// An expanded group shows its whole title over several lines, and a collapsed one cuts it
		// to one line ending in an ellipsis.
		if (isExpanded) {
			holder.textView.setEllipsize(null);
			holder.textView.setSingleLine(false);
		} else {
			holder.textView.setEllipsize(TextUtils.TruncateAt.END);
			holder.textView.setSingleLine(true);
		}
		
		// The header reads number and title from the group's first Question, so an empty child
		// list throws IndexOutOfBoundsException here. For example, sortCode 3 is shown as "3.".
		Question question = childrenMap.get(groupKeys.get(groupPosition)).get(0);
		holder.codeView.setText(question.sortCode+".");
		holder.textView
				.setText(question.questionTitle);
		
		if(isExpanded){
			holder.arrowView.setBackgroundResource(R.drawable.yzzx_up);
		}else{
			holder.arrowView.setBackgroundResource(R.drawable.yzzx_down);
		}
				

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as not selectable, so the list does not treat them as selectable
		// items.
		return false;
	}

	static class GroupViewHolder {
		TextView codeView;// 问题序号
		TextView textView;// 问题标题
		ImageView arrowView;// 箭头
		View lineView;// 线条
	}

	static class ChildViewHolder {
		TextView textView;
	}

}
