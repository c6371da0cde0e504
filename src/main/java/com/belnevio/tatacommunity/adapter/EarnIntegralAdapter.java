/*
 * Shows a list of integral change records, one row each with a signed, colored amount, a source
 * and a time. getView picks the sign and color from the record's change type, and the
 * constructor's type argument decides only whether gains show a plus sign. addItems appends a
 * batch and refreshes, and clear empties the list, so a full reload is clear followed by addItems.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntegralRecord;
import unnamed.ViewFinder;

/**
 * 赚取积分数据适配器
 */
public class EarnIntegralAdapter extends android.widget.BaseAdapter {


	private List<IntegralRecord> items;
    private LayoutInflater inflater;
    /**
     * Fixed at construction. getView only checks whether it equals 4, which drops the leading "+"
     * on gains.
     */
    private int type;

    public EarnIntegralAdapter(Context context, int type) {
    	this.type=type;
    	inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	items=new ArrayList<IntegralRecord>();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
          return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         IntegralRecord integralRecord=items.get(position);
         // Rows are recycled without a holder; the three child views are looked up through
         // ViewFinder on every bind.
         if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_earn_integral_content_item, null);
         }
         // Goes by view ids rather than variable names: typeView is the number view and receives
         // the signed amount, and sourceView is the type view and receives the source text.
         TextView typeView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_earn_integral_content_num);
         TextView sourceView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_earn_integral_content_type);
         TextView timeView=(TextView) ViewFinder.findView(convertView, R.id.tv_fragment_earn_integral_content_time);
                     
         // Only "1" counts as a gain. Any other non-empty value is shown as a deduction. A null or
         // empty value clears the text of the number view.
         String changeType=integralRecord.getChangeType();
         if(null!=changeType&&!"".equals(changeType))
         {
        	 if(changeType.equals("1"))
        	 {
        		 typeView.setTextColor(Color.parseColor("#f77c91"));
        		 if(type==4)//类型4不显示正号
        		 {
        			 typeView.setText(String.format("    %s", integralRecord.getIntegralData()));
        		 }
        		 else
        		 {
        			 typeView.setText("+  "+integralRecord.getIntegralData());
        		 }
            	 
        	 }
        	 else
        	 {
        		 typeView.setTextColor(Color.parseColor("#6eaeee"));
        		 // Any other change type, such as "2", with data "20" renders as "-   20" in the
        		 // second color.
        		 typeView.setText("-   "+integralRecord.getIntegralData());
        		 
        	 }
         }
         else
         {
        	 // Needed so a recycled row does not keep the previous record's amount when this
        	 // record has no change type.
        	 typeView.setText("");
         }
         
         sourceView.setText(integralRecord.getIntegralSource());
         
         timeView.setText(integralRecord.getGetTime());
        
         return convertView;
    }
    
    public void addItems(List<IntegralRecord> data)
    {
    	// Appends without clearing; reloading from scratch needs clear() first or rows will be
    	// duplicated.
    	items.addAll(data);
    	notifyDataSetChanged();
    }
    
    public void clear()
    {
    	items.clear();
    	notifyDataSetChanged();
    }
    

}
