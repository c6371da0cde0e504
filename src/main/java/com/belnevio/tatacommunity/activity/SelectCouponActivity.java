/*
 * Lets the user pick a coupon from a list passed in by the caller and returns it as the "Data"
 * extra with RESULT_OK. initAllMembers reads the list and binds CouponAdapter and the item click,
 * while the explain button returns an empty Coupon instead. The static selectedPosition records
 * the last pick, so the adapter highlights that row the next time the screen opens.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Coupon;

//选择优惠券
public class SelectCouponActivity extends RequestActivity {
	private ListView couponListView;//优惠券列表
	private Button explainButton;//不使用优惠券
	private List<Coupon> coupons = new ArrayList<Coupon>();//优惠券列表
	/**
	 * Static, so the value outlives this activity and is shared by every instance in the process;
	 * -1 means no row is highlighted.
	 */
	public static int selectedPosition = -1;//选中项
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// The caller must put the list under "CanUseCouponListDatas"; the adapter reads this field
		// directly for count and items.
		coupons = (List<Coupon>) getIntent().getSerializableExtra("CanUseCouponListDatas");
		couponListView = (ListView)findViewById(R.id.lv_coupon_listview);
		couponListView.setAdapter(new CouponAdapter());
		couponListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's getItem returns coupons.get(position), so this is the tapped
				// coupon itself.
				Coupon couponResult = (Coupon)parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("Data", couponResult);
				setResult(RESULT_OK,intent);
				// Stored before finish so this row shows the selection background when the screen
				// is opened again.
				selectedPosition = position;
				finish();
			}
		});
		//不使用优惠券
		explainButton = (Button)this.findViewById(R.id.bt_coupon_explain);
		explainButton.setOnClickListener(this);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_selectcoupon_list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_coupon_explain:
			Intent intent = new Intent();
			// An empty Coupon is returned rather than no extra, so the caller still gets RESULT_OK
			// with a "Data" value; -1 clears the highlight for the next launch.
			Coupon result = new Coupon();
			intent.putExtra("Data", result);
			setResult(RESULT_OK,intent);
			selectedPosition = -1;
			finish();
			break;
		default:
			break;
		}
	}
	
	//优惠券列表适配器
	class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		{
			// The instance initializer runs before the constructor body, so inflater is ready
			// before any getView call.
			inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public CouponAdapter() {
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			Coupon coupon = coupons.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_mycoupon_listview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.listLayout = (LinearLayout) convertView.findViewById(R.id.ll_listview_bg);
				mViewHolder.couponLayout = (LinearLayout)convertView.findViewById(R.id.ll_coupon_listviewitem);
				// Captured once, right after inflation and before any publish-type background is
				// applied, so a recycled row can be reset to the layout's own background.
				mViewHolder.couponDefaultBg = mViewHolder.couponLayout.getBackground();
				mViewHolder.moneyView = (TextView)convertView.findViewById(R.id.tv_coupon_listview_item_money);
				mViewHolder.subtitleView = (TextView)convertView.findViewById(R.id.tv_coupon_listview_item_subtitle);
				mViewHolder.requirementsView = (TextView)convertView.findViewById(R.id.tv_coupon_listview_item_requirements);
				mViewHolder.detailView = (TextView)convertView.findViewById(R.id.tv_coupon_listview_item_deta);
				mViewHolder.stateView = (TextView)convertView.findViewById(R.id.tv_coupon_listview_item_state);
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.moneyView.setText(AppUtils.formatPriceNoDecimal(coupon.getCouponMoney()));
			mViewHolder.subtitleView.setText(coupon.getCouponName());
			// A null limit hides the requirement line; otherwise the line is shown again, because
			// a reused view may have hidden it, and the limit is formatted by formatPriceNoDecimal
			// inside the sentence.
			if(coupon.getOrderLimit() == null){
				mViewHolder.requirementsView.setVisibility(View.GONE);
			}else{
				mViewHolder.requirementsView.setVisibility(View.VISIBLE);
				mViewHolder.requirementsView.setText("使用要求：满"+AppUtils.formatPriceNoDecimal(coupon.getOrderLimit())+"元可以使用");
			}
			mViewHolder.detailView.setText("过期时间："+coupon.getEndTime());
			mViewHolder.stateView.setText(coupon.getPublishTypeName());
			String couponName = coupon.getPublishType();
			// Publish type codes "1", "2" and "3" each select a different top background. A null
			// value skips the lookup and keeps the layout's own background.
			mViewHolder.couponLayout.setBackgroundDrawable(mViewHolder.couponDefaultBg);
			if(couponName != null){
				if(couponName.equals("1")){
					mViewHolder.couponLayout.setBackgroundResource(R.drawable.coupon_top_bg_y);
				}else if(couponName.equals("2")){
					mViewHolder.couponLayout.setBackgroundResource(R.drawable.coupon_top_bg_b);
				}else if(couponName.equals("3")){
					mViewHolder.couponLayout.setBackgroundResource(R.drawable.coupon_top_bg_g);
				}
			}
			// Only the row at selectedPosition gets the selection background; every other row is
			// set transparent so a reused view drops an old highlight.
			if (selectedPosition == position) {
				mViewHolder.listLayout.setBackgroundResource(R.drawable.select_coupon_listview_item);
			} else {
				mViewHolder.listLayout.setBackgroundColor(0x00000000);
			}
			return convertView;
		}
		
		/**
		 * Holds the child views looked up once per inflated row, plus its original background,
		 * kept as the row view's tag.
		 */
		class ViewHolder {
			private TextView moneyView = null;
			private TextView subtitleView = null;
			private TextView requirementsView = null;
			private TextView detailView = null;
			private TextView stateView = null;
			private LinearLayout couponLayout = null;
			private Drawable couponDefaultBg = null;
			private LinearLayout listLayout = null;
		}
	}
}
