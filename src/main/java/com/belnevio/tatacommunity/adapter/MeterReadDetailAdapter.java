/*
 * Supplies a pinned-header sectioned list of meter readings. setData passes in a map from section
 * title to readings, along with the ordered title list. Each section index is resolved first to a
 * title through sectionTitles, then to its readings through the map. Item rows show room, meter
 * serial, current and previous readings and a state icon; header rows show the title. Until
 * setData runs, the section count is 0.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.FontFittingTextView;

import java.util.List;
import java.util.Map;

import unnamed.MeterReadDetail;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 
 * 抄表详细列表适配器
 * 
 */
public class MeterReadDetailAdapter extends SectionedBaseAdapter {

	/** 抄表数据列表 */
	Map<String,List<MeterReadDetail>> sections = null;
	/**
	 * Index i holds the map key for section i. The list needs an entry for every section the map
	 * counts, because getSectionCount uses the map's size.
	 */
	List<String> sectionTitles = null;
	
	int selectedSection = -1;
	int selectedItem = -1;
	
	/**
	 *
	 * 返回指定位置的元素
	 * 
	 * @param section 区
	 * @param position 位置
	 * @return
	 */
	@Override
	public Object getItem(int section, int position) {
		// A section index with no title, or a title missing from the map, makes this lookup throw.
		MeterReadDetail day =sections.get(sectionTitles.get(section)).get(position);
		return day;
	}

	/**
	 * Keeps both references as given, without copying them or redrawing; notifyDataSetChanged must
	 * follow for the list to show the new data.
	 */
	public void setData(Map<String,List<MeterReadDetail>> sections, List<String> sectionTitles){
	    this.sections = sections;
	    this.sectionTitles = sectionTitles;
    }

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}


	@Override
	public int getSectionCount() {
		return sections == null ? 0 : sections.size();
	}

	/**
	 * 
	 * 返回指定区对应的所有数据条数
	 * 
	 * @param section 区
	 * @return
	 */
	@Override
	public int getCountForSection(int section) {
		return sections == null ? 0 : sections.get(sectionTitles.get(section)).size();
	}

	/**
	 * 
	 * 获取列表数据显示的View
	 * 
	 * @param section 区
	 * @param position 区内的位置
	 * @param convertView 旧View
	 * @param parent 父布局
	 * @return
	 */
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		MeterReadDetail day ;
		// With no sections, a new empty MeterReadDetail is bound instead, so the row binds its
		// default field values.
		if (sections != null && sections.size() > 0) {
			day = sections.get(sectionTitles.get(section)).get(position);
		}else {
			day=new MeterReadDetail();
		}
		RelativeLayout layout = null;
		// A recycled view is reused as is; every field below is set again, so no old text
		// survives.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) inflator.inflate(R.layout.meterread_detail_list_item, null);
		} else {
			layout =(RelativeLayout) convertView;
		}
		 TextView roomNameTv = (TextView) layout.findViewById(R.id.meterread_item_detail_list_item_roomname);
		 roomNameTv.setText(day.houseName);
		
		FontFittingTextView meterSerialTv = (FontFittingTextView) layout.findViewById(R.id.meterread_item_detail_list_item_meterserial);
		
		meterSerialTv.setText(day.meterSerial);
		
		TextView currentTv = (TextView) layout.findViewById(R.id.meterread_item_detail_list_item_current);
		
		// The placeholder is shown only in the view, and the model keeps its reading.
		currentTv.setText("本期读数:  " + (isUnreadEntry(section,day.currentRecordData) ? "未录入" : day.currentRecordData));
		
		TextView beforeTv = (TextView) layout.findViewById(R.id.meterread_item_detail_list_item_beforet);
		
		beforeTv.setText("上期读数:  " + (isUnreadEntry(section,day.beforeRecordData) ? "未录入" : day.beforeRecordData));
		
		ImageView modifyIv = (ImageView) layout.findViewById(R.id.meterread_item_detail_list_item_icon);
		
		String flag = day.checkState;
		
		// checkState "0" shows the unfinished icon; null, empty or any other value shows the
		// modify icon.
		if (flag != null && !"".equals(flag) && "0".equals(flag)) {
			modifyIv.setBackgroundResource(R.drawable.meterread_nofinish);
		}
		else{
			modifyIv.setBackgroundResource(R.drawable.meterread_modify);
		}
		
		return layout;
	}
	
	// 读数为空或为0且所在区为“未抄”时视为未录入
	private boolean isUnreadEntry(int section, String value){
		// For example, a reading of "0" in the section titled 未抄 displays 未录入, while the same "0"
		// in any other section prints as 0.
		return ((value == null || "".equals(value) || "0".equals(value)) && "未抄".equals(sectionTitles.get(section)));
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.meterread_detail_list_item_headview, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// The title is set only when titles exist; otherwise a recycled header keeps its previous
		// text.
		if (sectionTitles != null && sectionTitles.size() > 0) {
			TextView text = (TextView) layout.findViewById(R.id.meterread_detail_list_item_headview_text);
			text.setText(sectionTitles.get(section));
		}
		
		return layout;
	}
}
