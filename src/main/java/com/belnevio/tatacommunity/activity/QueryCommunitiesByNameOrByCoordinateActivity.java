/*
 * Shows a city's communities (CellInfo rows) and records the one the user picks. The list is
 * filled either by a coordinate request, sent from getInitialRequest when the application reports
 * a nonzero position, or by a keyword search started from the search icon. Tapping a row does one
 * of two things. In the type 1 binding flow it hands the name to PersonInfoActivity. Otherwise it
 * saves the choice, fires push-tag and roles requests, and then either opens MainActivity or, for
 * typexq 4, waits for a home data result. onRequestSucess routes each result by the key present in
 * its bundle, and the push-tag result rebuilds the JPush tag set from the chosen and owned
 * communities.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.navi.location.LocationClient;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.adapter.CommunitiesListViewAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CellInfo;
import unnamed.CellInfo2;
import unnamed.DebugLog;
import unnamed.KeyboardUtils;
import unnamed.MapListInfo;
import unnamed.RequestFactory;

/**
 * 
 * 根据地理位置信息查找小区以及根据关键词搜索小区
 * 
 */
public class QueryCommunitiesByNameOrByCoordinateActivity extends
		RequestActivity {

	public static final String TAG = QueryCommunitiesByNameOrByCoordinateActivity.class.getSimpleName();

	private EditText searchEdit;
	private ImageView searchImage;
	private ImageView clearImage;
	private String searchType;
	private TextView titleText;

	private CommunitiesListViewAdapter adapter;

	private TCApplication app;
	/**
	 * Zero means "no position yet"; getInitialRequest skips the coordinate search unless both
	 * values are nonzero.
	 */
	private double longitude = 0d;
	private double latitude = 0d;
	private String cityName = "";

	private ListView communitiesListView;
	/**
	 * Replaced as a whole by each successful list result, never merged with earlier results.
	 */
	private List<CellInfo> communities = new ArrayList<CellInfo>();
	private LocationClient locationClient = null;
	private Context context = this;
	private int type = 0;// 用来作为绑定手机号小区的标识，绑定时选好小区传过来type为1
	private int typeExtra = 0;// 为4时选好小区后先请求首页数据，再带type=4跳转首页
	/**
	 * Holds the community id that was chosen before this screen opened, read in getInitialRequest;
	 * the push-tag branch may remove it from the new tag set.
	 */
	private String userId = "";

	@Override
	public int getContentViewId() {
		return R.layout.home_list_layout;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择城市");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择城市");
		MobclickAgent.onPause(this);
	}

	@Override
	public Request getInitialRequest() {
		
		// Read before any row is tapped, so it still holds the earlier choice when the push-tag
		// result later compares against it.
		userId = AppUtils.getChosenCommunityId(this);
		String cityId = getIntent().getStringExtra("city_id");
		
		AppUtils.saveCommunityId(context, cityId);
		
		// A position with either coordinate exactly 0 also counts as unknown; then no request is
		// sent and the list stays empty until the user searches.
		if (latitude != 0d && longitude != 0d) {
			// 只定位一次
			app.stopLocation();
			launchRequest(RequestFactory.createCommunitiesByCoordinateRequest(
					cityId, latitude, longitude));
			onLoadingIndicatorShow(LoadStatus.GET_FORM_DATA);
		}
		// The coordinate request above is launched directly; the superclass's initial request is
		// still returned alongside it.
		return super.getInitialRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		app = (TCApplication) getApplication();
        // Location is requested and then read straight away, so the fields hold whatever the
        // application already has, possibly zero.
        app.requestLocation();
		
		longitude = app.getLatitude();
		latitude = app.getLongitude();

		Intent intent = getIntent();

		// The title uses city_name only when city_id is present; otherwise it stays the empty
		// string.
		if (intent.hasExtra("city_id")) {
			cityName = intent.getStringExtra("city_name");
		}
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", 0);
		}
		
		if(intent.hasExtra("typexq")){
			typeExtra = intent.getIntExtra("typexq", 0);
		}
		
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchImage = (ImageView) findViewById(R.id.search_img);
		clearImage = (ImageView) findViewById(R.id.clear_text);
		titleText = (TextView) findViewById(R.id.title_text);

		communitiesListView = (ListView) findViewById(R.id.lvCommunities);

		titleText.setText(cityName);
		searchImage.setOnClickListener(this);
		clearImage.setOnClickListener(this);

		// The clear icon is visible only while the search field has focus.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearImage.setVisibility(View.VISIBLE);
				} else {
					clearImage.setVisibility(View.GONE);
				}
			}
		});
		communitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CellInfo cell = (CellInfo) (communitiesListView.getItemAtPosition(position));
				selectedCellId = cell.cellid;
				if (cell != null) {
					// Binding flow: only the community name is passed on; no choice is saved and
					// no requests are sent.
					if (type == 1) {
						TCApplication app = (TCApplication) (getApplicationContext());
						app.setAddress(cell.cellname);
						Intent i = new Intent(context, PersonInfoActivity.class);
						i.putExtra("CommName", cell.cellname);
						i.putExtra("type", 1);
						startActivity(i);
						// Finished so Back does not return to this list.
						finish();
					} else {
						// Save the user's choice
						AppUtils.saveChosenCommunity(context, cell.cellname,selectedCellId);
						String role = AppUtils.getUserId(context);
						// Its result is handled in onRequestSucess by the request-type-27 branch,
						// which rebuilds push tags.
						launchRequest(RequestFactory.createCommunitiesPushTagRequest(AppUtils.getUserIdOrEmpty(context)));
						String cityId = AppUtils.getCityId(context);
						// type为0时重置咨询标记
						if(type == 0){
							AppUtils.saveConsultingFlag("", QueryCommunitiesByNameOrByCoordinateActivity.this);
						}
						// Both branches send the roles request for the tapped community and show
						// the same indicator; only the user id argument differs.
						if(!"".equals(role)&&role!=null){
							launchRequest(RequestFactory.createRolesRequest(role, selectedCellId));
							onLoadingIndicatorShow(LoadStatus.INIT_DATA);
						}else{
							launchRequest(RequestFactory.createRolesRequest("", selectedCellId));
							onLoadingIndicatorShow(LoadStatus.INIT_DATA);
						}
						
						// With typexq 4 this screen stays open; navigation happens when the home
						// data result arrives in the polling-figure branch.
						if(typeExtra==4){
							launchRequest(RequestFactory.createHomeImageRequest(cityId, selectedCellId));
						}else {
							Intent i = new Intent(context, MainActivity.class);
							// NEW_TASK with CLEAR_TASK leaves MainActivity as the only activity in
							// a fresh task, so Back cannot reach this screen.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							// 切换动画
							overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);

							finish();
						}
					}
				}
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_img:
			// An empty keyword only shows a toast; no request is sent.
			if (TextUtils.isEmpty(searchEdit.getText().toString())) {
				Toast.makeText(this, R.string.community_keyword_no_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				KeyboardUtils.hideKeyboard(searchEdit);
				searchType = "1";
				launchRequest(RequestFactory.createContactRequest(getIntent()
						.getStringExtra("city_id"), searchEdit.getText()
						.toString() == null ? "" : searchEdit.getText()
						.toString(), searchType));
				onLoadingIndicatorShow(LoadStatus.SEARCH_COMMUNITY);
			}

			break;
		case R.id.clear_text:
			searchEdit.setText("");
			break;
		}
	}

	/**
	 * Set on each non-binding row tap; the roles result stores the phone number under this id.
	 */
	private String selectedCellId;

	@SuppressLint("NewApi")
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only the first branch whose key is present runs; a status of 0 means success, any other
		// value shows the server's error message.
		if (resultData.containsKey("bundle_extra_query_communities_by_coordinate")) {
			if (resultData
					.getInt("bundle_extra_query_communities_by_coordinate") == 0) {
				communities = resultData
						.<CellInfo> getParcelableArrayList("response_query_communities_by_coordinate");

				// A null list keeps the previous adapter and rows on screen.
				if (communities != null) {

					adapter = new CommunitiesListViewAdapter(context,
							communities);
					communitiesListView.setAdapter(adapter);
				}

			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		} else if (resultData
				.containsKey("bundle_extra_query_communities_by_name")) {
			if (resultData.getInt("bundle_extra_query_communities_by_name") == 0) {
				communities = resultData
						.<CellInfo> getParcelableArrayList("response_query_communities_by_name");
				if (communities != null) {
					adapter = new CommunitiesListViewAdapter(context,
							communities);
					communitiesListView.setAdapter(adapter);
				}
				// Refreshes whichever adapter is current, either the one just built or the earlier
				// one when the list was null.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		} else if (resultData
				.containsKey("response_polling_figure")) {
			ArrayList<Parcelable> patroList = new ArrayList<Parcelable>();
			patroList = resultData.getParcelableArrayList("response_patro_list");
			// The list's contents are not read; it only gates the popularity handling below.
			if (patroList != null) {
				MapListInfo info = resultData.getParcelable("response_comm_popularity");
				if (info != null) {
					
						// Popularity data goes into the "comm_usercount" preferences, and
						// MainActivity opens only when both the list and the popularity info are
						// present.
						SharedPreferences preference = context.getSharedPreferences("comm_usercount", MODE_PRIVATE);
						SharedPreferences.Editor editor = preference.edit();
						editor.putString("userCount", info.userCount);
						editor.putString("longitude", info.longitude);
						editor.putString("latitude", info.latitude);
						editor.putString("listTitle", info.listTitle);
						editor.putString("bound", info.bound);
						editor.commit();
						if (type == 0) {
							AppUtils.saveConsultingFlag("", QueryCommunitiesByNameOrByCoordinateActivity.this);
						}

					Intent i = new Intent(context, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
					// Passes type 4 on to MainActivity, matching the typexq 4 request made on row
					// tap.
					if(typeExtra == 4){
						i.putExtra("type", 4);
					}
					
					startActivity(i);
					// 切换动画
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
					finish();
				}
			}

		} else if (resultData.containsKey("bundle_extra_getroles")) {
			if (resultData.getInt("bundle_extra_getroles") == 0) {
				String role = resultData.getString("role");
				String adnumber = resultData.getString("telnumber");
				AppUtils.saveUserRole(role,context);
				// The phone number is saved under selectedCellId, the community tapped last.
				AppUtils.saveTelNumber(selectedCellId, adnumber, context);
			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		}
		// push tag result after choosing a community
		else if (request.getRequestType() == 27) {
			// Reached only when the result bundle has none of the keys checked above.
			CellInfo2 ci = new CellInfo2();
			ci = resultData.getParcelable("response_push_tag");
			String cityId = AppUtils.getCityId(context);
			String currentUserRole = AppUtils.getUserRole(QueryCommunitiesByNameOrByCoordinateActivity.this);
			String ownerList = "";
			String currentCell = AppUtils.getChosenCommunityId(context);
			// isOwnerCell is treated as a comma-separated list of community ids; if it is missing,
			// ownerList stays empty.
			if(ci!=null && ci.isOwnerCell!=null){
				ownerList = ci.isOwnerCell;
			}
			// Splitting an empty string gives one empty element, so an empty-string entry then
			// goes into the map.
			String[] strArray = ownerList.split(",");
			// Keyed by id so duplicates collapse: owner list "12,34" plus current cell "34" gives
			// two entries.
			Map<String,String> pushTags = new HashMap<String,String>();
			
			for(int n=0;n<strArray.length;n++){
				pushTags.put(strArray[n], strArray[n]);
			}
			
			pushTags.put(currentCell, currentCell);
			// drop the previously chosen community unless role flag 5 is set
			if(!AppUtils.isFlagSet(currentUserRole, 5)){
				pushTags.remove(userId);
			}
			
			Set<String> tagSet1 = new LinkedHashSet<String>();
			String castTagResult = "";

			// HashMap iteration order is not defined, so castTagResult's order can differ from the
			// server's list.
			for (Map.Entry<String, String> entry : pushTags.entrySet()) {
				tagSet1.add(entry.getValue());
				// Joins values with commas: entries "12" and "56" give "12,56".
				castTagResult = castTagResult.equals("")?
						castTagResult+entry.getValue():
							castTagResult+","+entry.getValue();
			}
			
			// The city tag goes only to JPush; the string sent to the server holds community ids
			// alone.
			tagSet1.add("CITY_" + cityId);

			launchRequest(RequestFactory
					.createUpdateOwnerPushTagRequest(
							AppUtils.getUserIdOrEmpty(context),
							cityId, castTagResult));
			
			// A null alias with a tag set updates only the tags.
			JPushInterface.setAliasAndTags(
					getApplicationContext(),
					null, 
					tagSet1,
					new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							// A code of 0 is success; only then are push messages handled.
							if (arg0 == 0) {
								DebugLog.logDebug("JPush_QueryCty","添加成功");
								AppUtils.handlePushMessage(context, null, false);
							}
						}
			});
		}
	}	
}
