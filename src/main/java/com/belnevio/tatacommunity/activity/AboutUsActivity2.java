/*
 * Shows the static "about us" layout with a title, a hidden right title button and a phone icon.
 * Tapping the phone icon places a call to the number stored in the string resources. Page
 * statistics are recorded in onResume and onPause under the same page name.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity2 extends RequestActivity{

	protected String tag = getClass().getSimpleName();
	private Context context = this;
	private TextView titleText;
	private ImageView aboutImage;
	private ImageView telImage;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于");
		MobclickAgent.onPause(this);
	}
	

	
	@Override
	public int getContentViewId() {
		return R.layout.activity_about;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.about_us);
		
		Button btnRighTitle = (Button) this.findViewById(R.id.btn_title_right);
		// INVISIBLE hides the button but keeps its space, so the title layout does not shift.
		btnRighTitle.setVisibility(View.INVISIBLE);
		
		telImage = (ImageView) this.findViewById(R.id.iv_tel);
		// Both images send clicks to onClick, but only the phone icon has a case there; clicks on
		// aboutImage fall to default and do nothing.
		telImage.setOnClickListener(this);
		
		aboutImage = (ImageView) this.findViewById(R.id.imageView1);
		aboutImage.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tel:
			// ACTION_CALL dials immediately rather than opening the dialer, which requires the
			// CALL_PHONE permission; the number is read from R.string.teleno each time.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.teleno)));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
