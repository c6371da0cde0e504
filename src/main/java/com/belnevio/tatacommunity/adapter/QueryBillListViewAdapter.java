/*
 * Shows bill records: item name, a paid or unpaid label in red or grey, an icon for the pay
 * channel, and the formatted fee. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.AppUtils;
import unnamed.PayItemRecord;

public class QueryBillListViewAdapter extends BaseAdapter<PayItemRecord> {
	/**
	 * Rewritten on every getView before it is used, so it carries no state between rows.
	 */
	private String payStatusText;

	public QueryBillListViewAdapter(Context context, List<PayItemRecord> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayItemRecord item = this.getItems().get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// View.inflate with a null root uses the context inherited from the base class.
			convertView = View.inflate(this.context, R.layout.cpt_query_bill_item, null);
			holder.itemNameView = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.payTagView = (TextView) convertView.findViewById(R.id.tvPayTag);
			holder.feeView = (TextView) convertView.findViewById(R.id.tvFee);
			holder.payTypeIcon=(ImageView) convertView.findViewById(R.id.imageView_paytype);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemNameView.setText(item.itemname);
		// Paytag "0" means unpaid: a red label and a hidden icon. Any other value counts as paid,
		// and "2" or "1" selects the icon.
		if ("0".equals(item.paytag)) 
		{
			payStatusText="未支付";
			holder.payTagView.setTextColor(Color.rgb(0xff, 0x53, 0x53));
			holder.payTypeIcon.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			payStatusText="已支付";
			holder.payTagView.setTextColor(Color.rgb(0xa4, 0xa4, 0xa4));
			if("2".equals(item.paytag))
			{
				holder.payTypeIcon.setBackgroundResource(R.drawable.ydpay);
			}
			else if("1".equals(item.paytag))
			{
				holder.payTypeIcon.setBackgroundResource(R.drawable.pcpay);
			}
			// The icon is made visible again because a recycled unpaid row left it INVISIBLE.
			holder.payTypeIcon.setVisibility(View.VISIBLE);
		}
		holder.payTagView.setText(payStatusText);
		holder.feeView.setText(AppUtils.formatPrice(item.fee));
		
		return convertView;
	}

	class ViewHolder {
		public TextView itemNameView;
		public TextView payTagView;
		public TextView feeView;
		public ImageView payTypeIcon;
	}
}
