/*
 * Shows one notice's details, all taken from Intent extras: its name, body, signer and end time,
 * with the end time cut down to the text before its first space. The analytics agent is told when
 * this page starts and ends and when the activity resumes or pauses.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

public class MessagesDetailActivity extends RequestActivity {

	@Override
	public int getContentViewId() {
		return R.layout.notice_detail_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		String noticename = getIntent().getStringExtra("noticename");
		String content = getIntent().getStringExtra("content");
		String endtime = getIntent().getStringExtra("endtime");
		String sign = getIntent().getStringExtra("sign");
		// Keeps only the text before the first space, so a date followed by a time shows just the
		// date; the extra is expected to contain a space.
		String endtime2 = endtime.substring(0, endtime
				.indexOf(" "));
		((TextView) findViewById(R.id.title_text)).setText("公告详情");
		((TextView) findViewById(R.id.inspectionInfo)).setText(noticename);
		((TextView) findViewById(R.id.content)).setText(content);
		((TextView) findViewById(R.id.ownername)).setText(sign);
		((TextView) findViewById(R.id.time)).setText(endtime2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so that both calls
		// refer to the same page.
		MobclickAgent.onPageStart("公告详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公告详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
