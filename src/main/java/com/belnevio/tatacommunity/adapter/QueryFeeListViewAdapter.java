/*
 * Groups selectable bills into month sections for a pinned-header list. setItems sorts the bills
 * by end date, newest first, then buckets them by a month title. Section titles live as map keys,
 * and a parallel key list gives their order, so every section lookup goes through
 * sectionKeys.get(section) into the map. Until setItems runs there are no sections; setItems
 * clears both structures, rebuilds them and notifies the list.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.SelectableBill;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 费用查询列表数据适配器
 *
 */
public class QueryFeeListViewAdapter extends SectionedBaseAdapter {
	
	/**
	 * The list given to setItems is sorted in place, so the caller's list is reordered too.
	 */
	private List<SelectableBill> items;
	private Map<String,List<SelectableBill>> sections = new HashMap<String,List<SelectableBill>>();  
	/**
	 * Keys in first-seen order; the section index is the position in this list.
	 */
	private List<String> sectionKeys=new ArrayList<String>();
	@Override  
	public Object getItem(int section, int position) {
	     return getSectionItem(section, position);
	 }
	
	public SelectableBill getSectionItem(int section, int position)
	{
		SelectableBill item=sections.get(sectionKeys.get(section)).get(position);
		return item;
	}
	
	/**
	 * 获取偏移量
	 * @param section 子项序
	 */
	public int getSectionOffset(int section)
	{
	    // Adds the sizes of all earlier sections to turn a section start into a flat index; for
	    // example, sizes 3, 2 and 4 give 5 for section 2.
	    int result = 0;
	    int i=0;
	    for (; i < section; i++) {
	    	List<SelectableBill> temp=sections.get(sectionKeys.get(i));
	       result += temp.size() ;
	    }
	    return result ;
	}

	@Override  
	public long getItemId(int section, int position) {  
	   // Only the position within the section, so ids repeat across sections.
	   return position;  
	 }  


	@Override  
	public int getSectionCount() {  
	    return sectionKeys.size();  
	}  

	@Override  
	public int getCountForSection(int section) {  
		int result=sections.get(sectionKeys.get(section)).size();  
	    return result;  
	}  


	@Override  
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {  
	    ViewHolder holder = null;   
	    SelectableBill currentItem = sections.get(sectionKeys.get(section)).get(position);
	    if (convertView == null) {  
	    	holder = new ViewHolder();    
	        convertView = View.inflate(parent.getContext(), R.layout.cpt_query_fee_item, null);
	        holder.checkBox = (CheckBox) convertView.findViewById(R.id.rbItem);
	        holder.valueView = (TextView) convertView.findViewById(R.id.etValue);
	        convertView.setTag(holder);    
	    } else {  
	    	holder = (ViewHolder) convertView.getTag();    
	    }
	    // An isChecked of "0" means checked; the box is set both ways because recycled rows keep
	    // the old state.
	    if("0".equals(currentItem.isChecked))
        {
        	holder.checkBox.setChecked(true);
        }
        else
        {
        	holder.checkBox.setChecked(false);
        }
        holder.checkBox.setText(currentItem.itemname);    
        holder.valueView.setText(AppUtils.formatPrice(currentItem.fee) + " 元");    
	    return convertView;  
	}  
	
	@Override  
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;  
	    if (convertView == null) {  
	        // Headers are recycled as well; only a missing convert view is inflated.
	        LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(  
	            Context.LAYOUT_INFLATER_SERVICE);  
	        layout = (LinearLayout) inflator.inflate(R.layout.groupheader_item, null);
	    } else {  
	        layout = (LinearLayout) convertView;  
	    }  
	    ((TextView)layout.findViewById(R.id.textItem)).setText(sectionKeys.get(section));  
	    return layout;  
	}

	/**
	 * 设置所有纪录
	 * @param items
	 */
	public void setItems(List<SelectableBill> items) {
		sections.clear();
		sectionKeys.clear();
		this.items=items;
		//按结束日期从大到小排序
        Collections.sort(this.items, new Comparator<Object>(){
			public int compare(Object arg0, Object arg1) {
				SelectableBill bill = (SelectableBill) arg0;
				SelectableBill newBill = (SelectableBill) arg1;
				return compareEndDates(bill, newBill);
			}  
			public int compareEndDates(SelectableBill bill,SelectableBill newBill)
			{
				Date firstDate=DateUtils.parseDate(bill.enddate);
				Date secondDate=DateUtils.parseDate(newBill.enddate);
				return firstDate.equals(secondDate)?0:(firstDate.before(secondDate)?1:-1);
			}
        });
        //分组
        int i=0,size=this.items.size();
		String key;
		// Because the list is sorted, each month's keys are first seen in descending date order,
		// so sections come out newest month first.
		for ( i = 0; i < size; i++) {
			key=AppUtils.formatMonthTitle(this.items.get(i).enddate);
	    	if(sections.containsKey(key))
			{
	    		sections.get(key).add(this.items.get(i));
			}
			else
			{
				List<SelectableBill> temp=new ArrayList<SelectableBill>();
				temp.add(this.items.get(i));
				sections.put(key, temp);
				sectionKeys.add(key);
			}
		}
		// Notified after both the map and the key list are rebuilt, so the list never reads a
		// half-built grouping.
		this.notifyDataSetChanged();
	}
	
	/**
	 * 缴费项视图
	 */
	public class ViewHolder {  
	    public CheckBox checkBox;
	    public TextView valueView;
	 }
  
	
}
