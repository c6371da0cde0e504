/*
 * Shows an article in a WebView and connects the page to native comment, share, collect and report
 * actions. The URL from the intent gets the encoded user id added, and the web client handles
 * every link itself. A js-call link is parsed into jsCall, and the send button later calls the
 * JavaScript callback named in it with the typed text. The share dialog is created on the first
 * title-button click, which comes before its collect and report callbacks can fire; their results
 * return through onRequestSucess and onActivityResult and update that dialog. onResume and onPause
 * report the start and end of the page view to analytics.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.dialog.ShareDialog;
import cn.sharesdk.onekeyshare.dialog.ShareDialog.OnLabClickListener;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ProgressWebView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ByteEncoder;
import unnamed.DailySelectionFragment;
import unnamed.ImageParams;
import unnamed.RequestFactory;

public class DailySelectionDetailHtml extends RequestActivity implements OnClickListener,OnLabClickListener{



	private ProgressWebView webView;
	private Button rightButton;
	private String url;
	private ShareDialog shareDialog;
	private String contentTitle;
	private String imageUrl;
	/**
	 * Collect value last passed to the collect request; onRequestSucess reads it to work out the
	 * new collected state.
	 */
	private String collectFlag;
	private String complaintFlag;

	private String contentId;

	private TextView sendText;
	private EditText commentEdit;

	private RelativeLayout sendLayout;

	private InputMethodManager inputMethodManager;

	/**
	 * Last payload the page sent through a js-call link; the send button uses its callback name,
	 * so sending does nothing until the page has sent one.
	 */
	private ImageParams jsCall;

	private boolean keyboardVisible = false;

	@Override
	public int getContentViewId() {

		return R.layout.daily_selection_detail_layout;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) @Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
	

		url = getIntent().getStringExtra("url");
		contentId = getIntent().getStringExtra("contentId");
		contentTitle = getIntent().getStringExtra("contentTitle");
		imageUrl = getIntent().getStringExtra("imageUrl");
		collectFlag = getIntent().getStringExtra("collectFlag");
		complaintFlag = getIntent().getStringExtra("complaintFlag");

		String userId = AppUtils.getUserIdOrEmpty(this);
		if (url.contains("?")) {
			url += "&user_id=" + ByteEncoder.encode(userId.getBytes());
		} else {
			url += "?user_id=" + ByteEncoder.encode(userId.getBytes()) + "&article_id=" + contentId;
		}

		Log.e(TAG, "----详情Html_url----->>>" + url);

		// init title
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundResource(R.drawable.xq_jcpl_icon_more);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("每日精选详情");
		titleText.setVisibility(View.GONE);


		sendText = (TextView) findViewById(R.id.dailyselection_detail_send);
		sendText.setOnClickListener(this);
		commentEdit = (EditText) findViewById(R.id.dailyselection_detail_edit);
		sendLayout = (RelativeLayout) findViewById(R.id.dailyselection_detail_send_layout);

		webView = (ProgressWebView) findViewById(R.id.dailyselection_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Only http and https downloads are handed to an external viewer through ACTION_VIEW; any
		// other scheme is ignored.
		webView.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		webView.getSettings();


		webView.getSettings().setJavaScriptEnabled(true);
		//让d5能够操作localstorage
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new DetailWebViewClient());
		webView.loadUrl(url);
	}

	public class DetailWebViewClient extends WebViewClient {
		/**
		 * Returning true for every URL keeps all navigation here: js-call links are parsed, tel
		 * links open the dialer, and anything else is loaded back into this same WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG,"url----->"+url);
			if (url != null && url.startsWith("js-call:")) {

				// Everything after the first colon is the JSON body, so colons inside the JSON
				// survive the split.
				String substring = url.substring(url.indexOf(":") + 1, url.length());

				Gson gson = new Gson();
				jsCall = gson.fromJson(substring, ImageParams.class);
				Log.v(TAG,"吊桶了。。。。。。。。。。。。。。。。。。。。");
				if (jsCall != null && jsCall.getDevice().equals("keyboard")) {
					showCommentInput();
				}
			} //针对跳转电话的连接做点击打开拨号界面处理
			else if(url != null && url.startsWith("tel:")){
				Intent intent = new Intent(
						Intent.ACTION_DIAL, Uri
						.parse(url));
				view.getContext().startActivity(
						intent);
			}else {
				// 默认执行
				view.loadUrl(url);
			}
 
            return true;
        }
		
		// 针对加载失败不显示错误页面做处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The blank page is loaded before the default handling runs.
			view.loadData(
					"",
					"text/html", "utf-8");
			super.onReceivedError(view, errorCode, description,
					failingUrl);
		}
	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v(TAG, "requestCode----->" + requestCode + "----resultCode---->"
				+ resultCode);
		// Request code 200 matches the one onReport uses to open the report screen; the returned
		// boolean updates the dialog's complaint state.
		if (requestCode == 200 && resultCode == 100) {
			if (data.hasExtra("result")) {
				boolean result = data.getBooleanExtra("result", false);
				Log.v(TAG, "result----" + "-->" + result);
				shareDialog.setComplaintFlag(result);
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:// 分享
			if (shareDialog == null) {
				if (url != null) {
					// String.replace changes every occurrence, so the shared link carries the same
					// encoded value under the parameter name fid instead of user_id.
					String shareurl = url.replace("user_id", "fid");
					Log.v(TAG,"shareurl----->"+shareurl+"-----url----->"+url);
					// The last argument is the negation of canComplain, so it is true unless
					// complaintFlag is exactly "0".
					shareDialog = AppUtils.showShareDialog(this,shareurl, contentTitle, "", imageUrl, contentId, this, true, DailySelectionFragment.isCollected, !canComplain());
				}
			} else {
				shareDialog.show();
			}
			break;
		case R.id.dailyselection_detail_send:
			if (jsCall != null) {
				String f = jsCall.getCallback();
				if (f != null) {

					Map<String, String> maps = new HashMap<String, String>();
					maps.put("文章id", contentId);
					AIClickAgent.onEvent(this, "小区驿站-每日精选发表评论", "2", maps);

					// Builds "javascript:callback('text')", with the comment as a single-quoted JS
					// string argument.
					String url = "javascript:" + f + "('%s')";
					// 转义评论内容，使其作为JS字符串参数传入
					String comment = commentEdit.getText().toString()
							.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					// Backslashes are escaped first so the backslashes added for quotes and line
					// breaks are not doubled; for example it's becomes it\'s.
					Log.d("javascript", String.format(url, comment));
					webView.loadUrl(String.format(url, comment));
					// Hiding the input also clears the text field, so each comment is sent once
					// and the next starts empty.
					hideCommentInput();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("contentId", contentId);
		// The page name must match the one given to onPageEnd in onPause so analytics can pair the
		// start and end of each view.
		AIClickAgent.onPageStart("每日精选详情", "1", maps);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// The dialog is dismissed whenever the activity stops, so it does not stay open over
		// whatever screen comes next.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		AIClickAgent.onPageEnd("每日精选详情");
		AIClickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// On success (code 0), a collectFlag of "0" means the article is now collected and any
		// other value means it is not, and the dialog is updated. On failure the opposite state is
		// stored and the server's error message is shown, leaving the dialog as it was.
		if (request.getRequestType() == 2066) {
			if (resultData.getInt("response_collect_selection") == 0) {
				if (collectFlag.equals("0")) {
					DailySelectionFragment.isCollected = true;
				} else {
					DailySelectionFragment.isCollected = false;
				}
				shareDialog.setCollectFlag(DailySelectionFragment.isCollected);
			} else {
				if (collectFlag.equals("0")) {
					DailySelectionFragment.isCollected = false;
				} else {
					DailySelectionFragment.isCollected = true;
				}
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCollect(String result) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("文章id", contentId);
		AIClickAgent.onEvent(this, "小区驿站-每日精选收藏", "2", maps);

		// The flag is stored before the login check, so it changes even when the user is sent to
		// log in and no request is made.
		collectFlag = result;
		if (AppUtils.getUserId(this) == null || "".equals(AppUtils.getUserId(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		launchRequest(RequestFactory.createDailyCollectRequest(AppUtils.getChosenCommunityId(this), AppUtils.getUserId(this), "1", contentId, result, this));
	}

	@Override
	public void onReport() {

		// An empty or null user id sends the user to log in instead of opening the report screen.
		if (AppUtils.getUserId(this) == null || "".equals(AppUtils.getUserId(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		Intent intent = new Intent(this, ReportActivity.class);
		intent.putExtra("contentId", contentId);
		startActivityForResult(intent, 200);
	}

	/**
	 * @Description: 是否能投诉
	 */

	private boolean canComplain() {

		// Returns true only for the exact value "0"; null and empty give false, and the null check
		// comes first to avoid calling equals on null.
		if (complaintFlag != null && !complaintFlag.equals("") && complaintFlag.equals("0")) {
			return true;
		}
		return false;
	}
	
	private void showCommentInput() {

		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		sendLayout.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		keyboardVisible = true;

		// toggleSoftInput switches the keyboard's current state, so it opens the keyboard only
		// when it is hidden at this point.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideCommentInput() {

		// Focus is cleared first, and the keyboard is then hidden using the window token of
		// whichever view holds focus; the hide is skipped when there is no focused view or token.
		commentEdit.clearFocus();

		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		commentEdit.setText(null);
		sendLayout.setVisibility(View.GONE);
		keyboardVisible = false;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
