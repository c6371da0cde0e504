/*
 * Shows one room problem read-only and, when the problem is in state "3", offers accept and
 * send-back buttons. initAllMembers reads the problem id, room number and state from the intent,
 * binds the views, and loads dictionaries and an image URL prefix from the "hi_house_basic_info"
 * preferences. It then requests the problem if the id is valid. A response of type 2075 fills the
 * texts and images from an InspectionTask. A response of type 2076 returns roomNum with RESULT_OK
 * so the caller can reload that room. The two buttons send a state change for this problem.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.RequestFactory;
import unnamed.ImageUtils2;
import unnamed.InspectionTask;
import unnamed.DictItem;

/**
 * 房间问题详情
 *
 */
public class RoomProblemDetailActivity extends RequestActivity {
	private TextView titleText;
	private TextView positionText;
	private TextView checkItemText;
	private TextView descriptionText;
	private TextView remarkText;
	private TextView levelText;
	private TextView builderText;
	private TextView dutyText;
	private Button submitButton;
	private Button backButton;
	/**
	 * Numeric codes of the problem's fields, copied from the fetched task; the views show the
	 * matching *Des texts instead.
	 */
	private Integer position;
	private Integer checkItem;
	private Integer description;
	private Integer level;
	private Integer builder;
	private Integer duty;

	private TextView createTimeText;
	private TextView stateText;
	private ImageView image1;
	private ImageView image2;

	/**
	 * Set from the "proId" extra; -1 when the extra is absent.
	 */
	private Integer proId; //问题ID
	private String roomNum; //房间编号
	private String state; // 问题状态

	/**
	 * Image paths without imagePrefix, appended as each image is shown on a successful detail
	 * response.
	 */
	private List<CharSequence> imageUrls = new ArrayList<>();

	// 所有的部位--检查项
	private Map<Integer, List<DictItem>> posItemMap;
	// 所有的检查项--描述
	private Map<Integer, List<DictItem>> itemDescMap;
	// 所有的建设商
	private List<DictItem> allBuilders = new ArrayList<>();
	/**
	 * These three lists are filled only by loadLocalInfo and stay null when the stored string is
	 * empty, because Gson returns null for empty input.
	 */
	private List<DictItem>builderList;
	private List<DictItem>levelList;
	private List<DictItem>positionList;

	/**
	 * Prepended to each image path before loading; empty when the preference is missing.
	 */
	private String imagePrefix="";

	@Override
	public int getContentViewId() {
		return R.layout.activity_room_problem_detail;
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		Intent intent = getIntent();
		// -1 is the fallback when no "proId" extra is present, and the detail request is then
		// skipped.
		proId = intent.getIntExtra("proId", -1);
		roomNum = intent.getStringExtra("roomNum");
		state = intent.getStringExtra("state");

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("问题详情");

		positionText= (TextView)findViewById(R.id.hi_room_pro_oper_part_name);
		checkItemText= (TextView)findViewById(R.id.hi_room_pro_oper_check_name);
		descriptionText= (TextView)findViewById(R.id.hi_room_pro_oper_desc_name);
		remarkText= (TextView)findViewById(R.id.hi_room_pro_oper_remark);
		levelText= (TextView)findViewById(R.id.hi_room_pro_oper_jjcd_name);
		builderText= (TextView)findViewById(R.id.hi_room_pro_oper_chjsh_name);
		dutyText= (TextView)findViewById(R.id.hi_room_pro_oper_zrdw_name);
		submitButton= (Button)findViewById(R.id.hi_submit);
		// Both action buttons route to this activity's onClick, keyed by view id.
		submitButton.setOnClickListener(this);
		backButton= (Button)findViewById(R.id.hi_back);
		backButton.setOnClickListener(this);
		createTimeText = (TextView)findViewById(R.id.hi_room_pro_oper_djsj_name);
		stateText = (TextView)findViewById(R.id.hi_room_pro_oper_wtzt_name);
		image1 = (ImageView)findViewById(R.id.hi_room_pro_image1);
		image2 = (ImageView)findViewById(R.id.hi_room_pro_image2);

		// The right title button is not used on this screen.
		Button button=(Button)findViewById(R.id.btn_title_right);
		button.setVisibility(View.GONE);

		// Dictionaries load synchronously before the request is launched, so they are in place
		// when any response arrives.
		loadLocalInfo();
		if(proId!=null&& proId!=-1)
			launchRequest(RequestFactory.createProRequest(String.valueOf(proId)));
	}

	private void loadLocalInfo(){
		// Each list and map is stored as a JSON string under its own key; a missing key reads as
		// "".
		SharedPreferences sp = getSharedPreferences("hi_house_basic_info", Context.MODE_PRIVATE);
		String hi_builder_list_info=sp.getString("hi_builder_list_info","");
		String level_list_info=sp.getString("level_list_info","");
		String position_list_info=sp.getString("position_list_info","");
		String pos_item_map_info=sp.getString("pos_item_map_info","");
		String item_desc_map_info=sp.getString("item_desc_map_info","");
		imagePrefix=sp.getString("prefix","");

		Gson gson=new Gson();
		builderList=gson.fromJson(hi_builder_list_info,new TypeToken<List<DictItem>>(){}.getType());
		// allBuilders gets the entries only when parsing produced a list.
		if(builderList!=null)
			allBuilders.addAll(builderList);
		levelList=gson.fromJson(level_list_info,new TypeToken<List<DictItem>>(){}.getType());
		positionList=gson.fromJson(position_list_info,new TypeToken<List<DictItem>>(){}.getType());
		posItemMap=gson.fromJson(pos_item_map_info,new TypeToken<Map<Integer,List<DictItem>>>(){}.getType());
		itemDescMap=gson.fromJson(item_desc_map_info,new TypeToken<Map<Integer,List<DictItem>>>(){}.getType());
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Type 2075 carries the problem as JSON under "hi_room_problem_detail_info".
		if (request.getRequestType() == 2075) {
			if (resultData.getInt("response_bundle_code") == 0) {
				String proStr=resultData.getString("hi_room_problem_detail_info");
				Gson gson=new Gson();
				InspectionTask task=gson.fromJson(proStr,InspectionTask.class);

				// 更新text
				position=task.getPosition();
				checkItem=task.getCheckItem();
				description=task.getDescription();
				level=task.getLevel();
				builder=task.getBuilder();
				duty=task.getDuty();

				positionText.setText(task.getPositionDes());
				checkItemText.setText(task.getCheckItemDes());
				descriptionText.setText(task.getDescriptionDes());
				levelText.setText(task.getLevelDes());
				builderText.setText(task.getBuilderDes());
				dutyText.setText(task.getDutyDes());
				createTimeText.setText(task.getCreateTimeDes());
				stateText.setText(task.getStateDes());
				// The server's state replaces the intent value, so the check below follows the
				// fetched state.
				state=task.getState();
				String urlStr1= task.getUrl1();
				String urlStr2= task.getUrl2();
				// Each image view is shown only for a non-blank path. For example, prefix P and
				// path a.jpg load P + "a.jpg", while imageUrls keeps only "a.jpg".
				if(StringUtils.isNotBlank(urlStr1)) {
					image1.setVisibility(View.VISIBLE);
					ImageUtils2.loadImage(this, image1, imagePrefix + urlStr1);
					imageUrls.add(urlStr1);
				}
				if(StringUtils.isNotBlank(urlStr2)) {
					image2.setVisibility(View.VISIBLE);
					ImageUtils2.loadImage(this, image2, imagePrefix + urlStr2);
					imageUrls.add(urlStr2);
				}
				// Only state "3" (待提交 in the list screen) shows the accept and send-back buttons.
				if ("3".equals(state)) {
					submitButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		}else if (request.getRequestType() == 2076){
			// Type 2076 answers the state change; roomNum goes back so the list screen can
			// re-request that room.
			if (resultData.getInt("response_bundle_code") == 0) {
				Intent intent=new Intent();
				intent.putExtra("roomNum",roomNum);
				setResult(Activity.RESULT_OK,intent);
				finish();
			} else {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hi_submit://验收通过
				// Sends the problem id as a string with new state "4"; the last argument "1" is
				// shared with send-back.
				launchRequest(RequestFactory.createProStateRequest(String.valueOf(proId),"4","1"));
				break;
			case R.id.hi_back://打回整改
				// Sends the same problem with new state "5".
				launchRequest(RequestFactory.createProStateRequest(String.valueOf(proId),"5","1"));
				break;
		}
	}

}
