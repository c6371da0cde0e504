package com.belnevio.tatacommunity.chat;

import android.os.Bundle;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.AppUtils;

/**
 * Logs in to the chat service when a chat is opened before the chat login (extra "templetId");
 * AppUtils.loginIm then opens ChatActivity and finishes this screen.
 */
public class ChatLoginActivity extends RequestActivity {

	@Override
	public int getContentViewId() {
		return R.layout.activity_chat_login;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		String templetId = getIntent().getStringExtra("templetId");
		AppUtils.loginIm(this, templetId == null ? "" : templetId);
	}
}
