/*
 * Lists appointment template summaries, one text row per template showing its templetName.
 * replaceItems swaps in a whole new list, and getTempletAt and getItem both return the summary at
 * a position. getView reuses a holder kept in the row's tag, so the text view is looked up only
 * when a row is first inflated.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TempletSummary;

public class IMAppointmentTempletAdapter extends android.widget.BaseAdapter{
	
	   private List<TempletSummary> items=null;
	   private Context context;
	   private LayoutInflater inflater;
	   
	   @Override
	   public Object getItem(int position) {
	       return getTempletAt(position);
	    }

	    public IMAppointmentTempletAdapter(Context context) 
	    {
	        super();
	        this.context=context;
	        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        items=new ArrayList<TempletSummary>();
	    }
	    
	    /**
	     * Clears then adds, so the shown rows always match the latest data exactly; a null list
	     * makes addAll throw.
	     */
	    public void replaceItems(List<TempletSummary> data)
	    {
	    	items.clear();
	    	items.addAll(data);
	    	notifyDataSetChanged();
	    }
	    

	    @Override
	    public int getCount() {
	        return items.size();
	    }
	    
	    public TempletSummary getTempletAt(int index)
	    {
	    	// Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1.
	    	return items.get(index);
	    }

	    @Override
	    public long getItemId(int position) {
	          return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	TempletItemHolder th;
	           
	         if (convertView == null) {
	        	th=new TempletItemHolder();
	        	convertView = inflater.inflate(R.layout.im_appointment_templets_item, null); 
	        	th.nameView=(TextView) convertView.findViewById(R.id.im_appointment_templets_text);
	            convertView.setTag(th);
	         }else{
	        	 th = (TempletItemHolder) convertView.getTag();
	         }
	      
	         // Reads the public templetName field directly; a null name just shows an empty row.
	         th.nameView.setText(items.get(position).templetName);
	         
	         return convertView;
	    }
	    
	    
	    static public class TempletItemHolder
	    {
	    	private TextView nameView=null;
	    }
	    
}
