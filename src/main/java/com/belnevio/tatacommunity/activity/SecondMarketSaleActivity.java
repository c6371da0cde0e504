/*
 * Builds and submits a classified-post form for one market category. The "type" intent extra picks
 * which labelled fields, image grid and category row are shown, and "secondLevel" refines types 6
 * and 7. Photos chosen through the PhotoPicker are added to imagePaths, which feeds both the grid
 * adapter and the final request. The category chooser returns a name and code through
 * onActivityResult. The publish button checks required fields by the typeName text, turns each
 * filled parameter into a label/value pair and launches one publish request; onRequestSucess
 * closes the screen only on result code "0000".
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.AddImageAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.NoScrollGridView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CommonResponse;
import unnamed.DebugLog;
import unnamed.ChatListResult.ChatItem.PropertyItem;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

/**
 * 二手市场发布
 */
public class SecondMarketSaleActivity extends RequestActivity {

	/**
	 * 图片的选择
	 */
	private PhotoPicker imagePicker;
	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 二手市场的分类
	 */
	private String marketType;
	/**
	 * Display name from the "typeName" extra. It is the screen title, and onClick compares it with
	 * fixed strings to decide which fields are mandatory.
	 */
	private String typeName;
	/**
	 * 图片操作的GridView布局
	 */
	private NoScrollGridView imageGridView;
	/**
	 * 分类名称
	 */
	private TextView classifyText;
	/**
	 * 发布按钮
	 */
	private Button rightButton;

	/**
	 * Title and body edits; both are required in every validation branch of onClick.
	 */
	private EditText titleEdit;
	private EditText contentEdit;

	/**
	 * Category row. It is assigned only for types 1 and 2, and for 6 or 7 with secondLevel 1103 or
	 * 1104; for any other type it stays null.
	 */
	private LinearLayout classifyLayout;
	/**
	 * The first two label/edit pairs are looked up for every type. Their label text is reused as
	 * the property name sent with the post.
	 */
	private TextView paramOneLabel;
	private EditText paramOneEdit;
	private TextView paramTwoLabel;
	private EditText paramTwoEdit;
	/**
	 * Pairs three to six are looked up only in the switch cases that display them and stay null
	 * otherwise, which is why onClick checks each edit for null before reading it.
	 */
	private LinearLayout paramThreeLayout;
	private TextView paramThreeLabel;
	private EditText paramThreeEdit;
	private LinearLayout paramFourLayout;
	private TextView paramFourLabel;
	private EditText paramFourEdit;
	private LinearLayout paramFiveLayout;
	private TextView paramFiveLabel;
	private EditText paramFiveEdit;
	private LinearLayout paramSixLayout;
	private TextView paramSixLabel;
	private EditText paramSixEdit;

	/** 图片适配器 */
	private AddImageAdapter imageAdapter;
	/** 拍照或者选择照片后的图片路径 */
	private List<String> imagePaths = new ArrayList<String>();
	/** 图片地址集合 */
	private List<String> pathList;
	/** 二手市场另外一种跳转标志 */
	private String secondLevel;
	/**
	 * 分类选择的请求码
	 */
	private int classifyRequestCode = 10;
	/** 分类码 */
	private String classifyCode = "";

	/**
	 * Codes matching values of the "type" extra. Being final ints set to constants, they are
	 * compile-time constants, so sellTypeCode and buyTypeCode can serve as switch labels in
	 * initAllMembers.
	 */
	private final int sellTypeCode = 1;
	private final int buyTypeCode = 2;
	private final int petSaleTypeCode = 12;
	private final int petAdoptTypeCode = 13;
	private final int petServiceTypeCode = 14;
	private final int teacherTypeCode = 7;
	private final int nannyTypeCode = 6;
	private final int carpoolTypeCode = 8;
	private final int carpoolRideCode = 9;
	private final int houseRentTypeCode = 10;
	private final int houseSaleTypeCode = 11;

	/**
	 * Bitmaps released in onDestroy: each entry not already recycled is recycled, then the map is
	 * emptied.
	 */
	private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private Map<Integer, String> pathCache = new HashMap<Integer, String>();

	@Override
	public int getContentViewId() {
		return R.layout.second_market_sale_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name string is passed to onPageStart here and to onPageEnd in onPause, so
		// both calls refer to one page.
		MobclickAgent.onPageStart("二手市场发帖-我要买，我要卖"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("二手市场发帖-我要买，我要卖");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;
		titleView = ((TextView) findViewById(R.id.title_text));
		// secondLevel may be null when the extra is absent. The comparisons below put the literal
		// first, so a missing value simply matches neither branch.
		secondLevel = getIntent().getStringExtra("secondLevel");
		pathList = new ArrayList<String>();
		imageAdapter = new AddImageAdapter(this, imagePaths);
		imageGridView = (NoScrollGridView) findViewById(R.id.gv_image);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		paramOneLabel = (TextView) findViewById(R.id.tv_topic_param_one);
		paramOneEdit = (EditText) findViewById(R.id.et_topic_param_one);
		paramTwoLabel = (TextView) findViewById(R.id.tv_topic_param_two);
		paramTwoEdit = (EditText) findViewById(R.id.et_topic_param_two);

		classifyText = ((TextView) findViewById(R.id.tv_sort_name));
		rightButton = ((Button) findViewById(R.id.btn_title_right));
		// Resizes the title-bar button to wrap its text and removes its background so it shows as
		// a plain "发布" action; its clicks reach onClick through this.
		ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(layoutParams);
		rightButton.setBackgroundDrawable(null);
		rightButton.setText("发布");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		marketType = getIntent().getStringExtra("type");// 市场的不同分类
		typeName = getIntent().getStringExtra("typeName");

		titleView.setText(typeName);
		// The "type" extra must be a decimal integer string, or parseInt throws
		// NumberFormatException here. For example, "9" selects the ride-sharing form with vehicle
		// fields. A type with no case keeps the layout's own labels and visibility.
		switch (Integer.parseInt(marketType)) {
		// Types 6 and 7 set up the same three fields; only 6 also makes the image grid visible.
		// secondLevel 1103 asks for origin and age, 1104 for teacher gender and age, and any other
		// value leaves the fields untouched.
		case 6:
			if ("1103".equals(secondLevel)) {
				imageGridView.setVisibility(View.VISIBLE);

				classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
				classifyLayout.setOnClickListener(this);
				classifyLayout.setVisibility(View.VISIBLE);

				paramOneLabel.setText("价格(选填)");
				paramOneEdit.setHint("价格说明");
				paramTwoLabel.setText("哪里人(选填)");
				paramTwoEdit.setHint("哪里人");
				paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
				paramThreeLayout.setVisibility(View.VISIBLE);
				paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
				paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
				paramThreeLabel.setText("年龄(选填)");
				paramThreeEdit.setHint("年龄");
			}
			if ("1104".equals(secondLevel)) {
				imageGridView.setVisibility(View.VISIBLE);

				classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
				classifyLayout.setOnClickListener(this);
				classifyLayout.setVisibility(View.VISIBLE);

				paramOneLabel.setText("价格(选填)");
				paramOneEdit.setHint("价格说明");
				paramTwoLabel.setText("性别(选填)");
				paramTwoEdit.setHint("老师性别");
				paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
				paramThreeLayout.setVisibility(View.VISIBLE);
				paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
				paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
				paramThreeLabel.setText("年龄(选填)");
				paramThreeEdit.setHint("老师年龄");
			}
			break;
		case 7:
			if ("1103".equals(secondLevel)) {
				classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
				classifyLayout.setOnClickListener(this);
				classifyLayout.setVisibility(View.VISIBLE);
				paramOneLabel.setText("价格(选填)");
				paramOneEdit.setHint("价格说明");
				paramTwoLabel.setText("哪里人(选填)");
				paramTwoEdit.setHint("哪里人");
				paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
				paramThreeLayout.setVisibility(View.VISIBLE);
				paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
				paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
				paramThreeLabel.setText("年龄(选填)");
				paramThreeEdit.setHint("年龄");
			}
			if ("1104".equals(secondLevel)) {
				classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
				classifyLayout.setOnClickListener(this);
				classifyLayout.setVisibility(View.VISIBLE);
				paramOneLabel.setText("价格(选填)");
				paramOneEdit.setHint("价格说明");
				paramTwoLabel.setText("性别(选填)");
				paramTwoEdit.setHint("老师性别");
				paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
				paramThreeLayout.setVisibility(View.VISIBLE);
				paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
				paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
				paramThreeLabel.setText("年龄(选填)");
				paramThreeEdit.setHint("老师年龄");
			}
			break;
		case 8:
			// 顺风车
			paramOneLabel.setText("起点");
			paramOneEdit.setHint("出发地点");
			paramTwoLabel.setText("终点");
			paramTwoEdit.setHint("目的地");
			paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
			// Both the row and the edit are click targets for the time picker in onClick.
			paramThreeLayout.setOnClickListener(this);
			paramThreeLayout.setVisibility(View.VISIBLE);
			paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
			paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
			paramThreeLabel.setText("出发时间");
			paramThreeEdit.setText("");
			// The departure time can't be typed: the edit is unfocusable, so the only text it gets
			// is written by the time picker or cleared on cancel.
			paramThreeEdit.setFocusable(false);
			paramThreeEdit.setOnClickListener(this);
			break;
		// Same route and time fields as type 8, plus the image grid and three optional vehicle
		// fields (plate, model, brand) in rows four to six.
		case 9:
			// 顺风车（含车辆信息）
			imageGridView.setVisibility(View.VISIBLE);
			paramOneLabel.setText("起点");
			paramOneEdit.setHint("出发地点");
			paramTwoLabel.setText("终点");
			paramTwoEdit.setHint("目的地");
			paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
			paramThreeLayout.setOnClickListener(this);
			paramThreeLayout.setVisibility(View.VISIBLE);
			paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
			paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
			paramThreeLabel.setText("出发时间");
			paramThreeEdit.setText("");
			paramThreeEdit.setFocusable(false);
			paramThreeEdit.setOnClickListener(this);

			paramFourLayout = (LinearLayout) findViewById(R.id.ll_topic_param_four);
			paramFourLayout.setVisibility(View.VISIBLE);
			paramFourLabel = (TextView) findViewById(R.id.tv_topic_param_four);
			paramFourEdit = (EditText) findViewById(R.id.et_topic_param_four);
			paramFourLabel.setText("车牌号(选填)");
			paramFourEdit.setHint("输入车牌号");

			paramFiveLayout = (LinearLayout) findViewById(R.id.ll_topic_param_five);
			paramFiveLayout.setVisibility(View.VISIBLE);
			paramFiveLabel = (TextView) findViewById(R.id.tv_topic_param_five);
			paramFiveEdit = (EditText) findViewById(R.id.et_topic_param_five);
			paramFiveLabel.setText("车型(选填)");
			paramFiveEdit.setHint("车辆型号");

			paramSixLayout = (LinearLayout) findViewById(R.id.ll_topic_param_six);
			paramSixLayout.setVisibility(View.VISIBLE);
			paramSixLabel = (TextView) findViewById(R.id.tv_topic_param_six);
			paramSixEdit = (EditText) findViewById(R.id.et_topic_param_six);
			paramSixLabel.setText("车品牌(选填)");
			paramSixEdit.setHint("车辆品牌");

			break;
		// Types 10 and 11 set identical house fields; type 10 also makes the image grid visible,
		// while 11 leaves the grid as the layout defines it.
		case 10:
			// 房屋（含图片）
			imageGridView.setVisibility(View.VISIBLE);
			paramOneLabel.setText("电话(选填)");
			paramOneEdit.setHint("房东电话");
			paramTwoLabel.setText("面积(选填)");
			paramTwoEdit.setHint("房屋面积");
			paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
			paramThreeLayout.setVisibility(View.VISIBLE);
			paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
			paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
			paramThreeLabel.setText("户型(选填)");
			paramThreeEdit.setHint("房屋户型");
			paramFourLayout = (LinearLayout) findViewById(R.id.ll_topic_param_four);
			paramFourLayout.setVisibility(View.VISIBLE);
			paramFourLabel = (TextView) findViewById(R.id.tv_topic_param_four);
			paramFourEdit = (EditText) findViewById(R.id.et_topic_param_four);
			paramFourLabel.setText("价格(选填)");
			paramFourEdit.setHint("房屋租金");
			break;
		case 11:
			// 房屋
			paramOneLabel.setText("电话(选填)");
			paramOneEdit.setHint("房东电话");
			paramTwoLabel.setText("面积(选填)");
			paramTwoEdit.setHint("房屋面积");
			paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
			paramThreeLayout.setVisibility(View.VISIBLE);
			paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
			paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
			paramThreeLabel.setText("户型(选填)");
			paramThreeEdit.setHint("房屋户型");
			paramFourLayout = (LinearLayout) findViewById(R.id.ll_topic_param_four);
			paramFourLayout.setVisibility(View.VISIBLE);
			paramFourLabel = (TextView) findViewById(R.id.tv_topic_param_four);
			paramFourEdit = (EditText) findViewById(R.id.et_topic_param_four);
			paramFourLabel.setText("价格(选填)");
			paramFourEdit.setHint("房屋租金");
			break;
		// Pet sale, adoption and service share one form with four optional fields and the image
		// grid.
		case 12:
		case 13:
		case 14:
			// 宠物
			imageGridView.setVisibility(View.VISIBLE);
			paramOneLabel.setText("品种(选填)");
			paramOneEdit.setHint("宠物品种");
			paramTwoLabel.setText("年龄(选填)");
			paramTwoEdit.setHint("宠物年龄");
			paramThreeLayout = (LinearLayout) findViewById(R.id.ll_topic_param_three);
			paramThreeLayout.setVisibility(View.VISIBLE);
			paramThreeLabel = (TextView) findViewById(R.id.tv_topic_param_three);
			paramThreeEdit = (EditText) findViewById(R.id.et_topic_param_three);
			paramThreeLabel.setText("性别(选填)");
			paramThreeEdit.setHint("宠物性别");
			paramFourLayout = (LinearLayout) findViewById(R.id.ll_topic_param_four);
			paramFourLayout.setVisibility(View.VISIBLE);
			paramFourLabel = (TextView) findViewById(R.id.tv_topic_param_four);
			paramFourEdit = (EditText) findViewById(R.id.et_topic_param_four);
			paramFourLabel.setText("习性(选填)");
			paramFourEdit.setHint("宠物的习性");
			break;
		// Item sale shows photos, and item buy hides the grid explicitly. Both show the category
		// row, so a category code becomes mandatory.
		case sellTypeCode:
			// 二手物品（含图片）
			imageGridView.setVisibility(View.VISIBLE);
			paramOneLabel.setText("新旧程度");
			paramOneEdit.setHint("物品新旧程度");
			paramTwoLabel.setText("价格(选填)");
			paramTwoEdit.setHint("物品价格");
			classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
			classifyLayout.setOnClickListener(this);
			classifyLayout.setVisibility(View.VISIBLE);
			break;
		case buyTypeCode:
			// 二手物品（无图片）
			imageGridView.setVisibility(View.GONE);
			paramOneLabel.setText("新旧程度");
			paramOneEdit.setHint("物品新旧程度");
			paramTwoLabel.setText("价格(选填)");
			paramTwoEdit.setHint("物品价格");
			classifyLayout = (LinearLayout) findViewById(R.id.et_classify);
			classifyLayout.setOnClickListener(this);
			classifyLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Each chosen image path arrives through the path listener and is appended to imagePaths.
		// That is the same list the adapter was built with and the one the publish request sends,
		// so the grid and the upload stay in step.
		imagePicker = new PhotoPicker(this);
		imagePicker.setBitmapListener(new PhotoPicker.BitmapListener() {
			@Override
			public void onBitmapSelected(final Bitmap bitmap) {
			}
		});
		imagePicker.setPathListener(new PhotoPicker.PathListener() {
			@Override
			public void onPathSelected(String path) {
				// 将选择的图片路径加入到显示图片的集合中去
				imagePaths.add(path);
				DebugLog.logVerbose(TAG, "newImagePaths.size()---->" + imagePaths.size());

				imageAdapter.setItems(imagePaths);
				imageAdapter.notifyDataSetChanged();
			}
		});
		imageAdapter.setCallback(imagePicker);
		imageGridView.setAdapter(imageAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles each cached bitmap that is still live. System.gc after each recycle is only a
		// hint to the runtime. Clearing afterwards drops the references to the recycled bitmaps.
		for (Integer key : bitmapCache.keySet()) {
			Bitmap bitmap = bitmapCache.get(key);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		bitmapCache.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result for any request code is ignored before data is read; data may be null
		// in that case.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// Category chooser reply: "classify" always replaces classifyCode, even when it is absent
		// and null. The visible name changes only when a non-empty "name" came back.
		if (resultCode == Activity.RESULT_OK && requestCode == classifyRequestCode) {
			String typeName = data.getStringExtra("name");
			classifyCode = data.getStringExtra("classify");
			if (StringUtils2.isNotEmpty(typeName)) {
				classifyText.setText(typeName);
			}
		} else {
			DebugLog.logVerbose(TAG, "onActivity.......");
			// Successful results for request codes 1 to 3 go to the picker: 1 calls deliverResult,
			// 2 crops with a null Uri after taking a photo, and 3 crops the Uri carried in data.
			// classifyRequestCode is 10, so it never collides with these.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 1:
					imagePicker.deliverResult();
					break;

				case 2:
					DebugLog.logVerbose(TAG, "拍照后裁剪.......");
					imagePicker.cropImage((Uri) null);
					break;

				case 3:
					imagePicker.cropImage(data.getData());
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 发布
		case R.id.btn_title_right:
			// Which fields are mandatory depends on the typeName text, not on the numeric type.
			// Secondhand sell or buy needs title, content, category code and the first parameter.
			// Ride-sharing needs title, content, start, end and time. Every other type needs title
			// and content, plus a category when the category row is on screen.
			final String content = contentEdit.getText().toString();
			String title = null;
			if ("转二手".equals(typeName) || "求二手".equals(typeName)) {
				title = titleEdit.getText().toString();
				String paramOne = paramOneEdit.getText().toString();
				if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content) || StringUtils2.isEmpty(classifyCode)
						|| StringUtils2.isEmpty(paramOne)) {
					Toast.makeText(SecondMarketSaleActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if ("找车主".equals(typeName) || "找乘客".equals(typeName)) {
				title = titleEdit.getText().toString();
				String paramOne = paramOneEdit.getText().toString();
				String paramTwo = paramTwoEdit.getText().toString();
				String paramThree = paramThreeEdit.getText().toString();
				if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content) || StringUtils2.isEmpty(paramOne)
						|| StringUtils2.isEmpty(paramTwo) || StringUtils2.isEmpty(paramThree)) {
					Toast.makeText(SecondMarketSaleActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				title = titleEdit.getText().toString();
				// 分类可见时需要选择分类
				if (classifyText.isShown()) {
					if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content) || StringUtils2.isEmpty(classifyCode)) {
						Toast.makeText(SecondMarketSaleActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content)) {
						Toast.makeText(SecondMarketSaleActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			// Each filled parameter becomes a PropertyItem named after its label. A label
			// containing "选填" is cut at its first "(", so "价格(选填)" becomes "价格", while "起点" is
			// kept whole. Empty fields and rows never looked up (null edits) are skipped, so the
			// list holds zero to six items in on-screen order.
			List<PropertyItem> params = new ArrayList<PropertyItem>();
			// 将当前填写的属性加入到提交参数中
			if (paramOneEdit != null && !StringUtils2.isEmpty(paramOneEdit.getText().toString())) {
				String paramOne = paramOneLabel.getText().toString();
				if (paramOne.contains("选填")) {
					paramOne = paramOne.substring(0, paramOne.indexOf("("));
				}
				params.add(new PropertyItem(paramOne, paramOneEdit.getText().toString()));
			}
			if (paramTwoEdit != null && !StringUtils2.isEmpty(paramTwoEdit.getText().toString())) {
				String paramTwo = paramTwoLabel.getText().toString();
				if (paramTwo.contains("选填")) {
					paramTwo = paramTwo.substring(0, paramTwo.indexOf("("));
				}
				params.add(new PropertyItem(paramTwo, paramTwoEdit.getText().toString()));
			}
			if (paramThreeEdit != null && !StringUtils2.isEmpty(paramThreeEdit.getText().toString())) {
				String paramThree = paramThreeLabel.getText().toString();
				if (paramThree.contains("选填")) {
					paramThree = paramThree.substring(0, paramThree.indexOf("("));
				}
				params.add(new PropertyItem(paramThree, paramThreeEdit.getText().toString()));
			}
			if (paramFourEdit != null && !StringUtils2.isEmpty(paramFourEdit.getText().toString())) {
				String paramFour = paramFourLabel.getText().toString();
				if (paramFour.contains("选填")) {
					paramFour = paramFour.substring(0, paramFour.indexOf("("));
				}
				params.add(new PropertyItem(paramFour, paramFourEdit.getText().toString()));
			}
			if (paramFiveEdit != null && !StringUtils2.isEmpty(paramFiveEdit.getText().toString())) {
				// The local variable shadows the field of the same name, so the edit itself is
				// read through this.paramFiveEdit.
				String paramFiveEdit = this.paramFiveLabel.getText().toString();
				if (paramFiveEdit.contains("选填")) {
					paramFiveEdit = paramFiveEdit.substring(0, paramFiveEdit.indexOf("("));
				}
				params.add(new PropertyItem(paramFiveEdit, this.paramFiveEdit.getText().toString()));
			}
			if (paramSixEdit != null && !StringUtils2.isEmpty(paramSixEdit.getText().toString())) {
				String paramSix = paramSixLabel.getText().toString();
				if (paramSix.contains("选填")) {
					paramSix = paramSix.substring(0, paramSix.indexOf("("));
				}
				params.add(new PropertyItem(paramSix, paramSixEdit.getText().toString()));
			}

			// A single request carries user id, username, both type levels, category code, title,
			// content, device IMEI, the property list, every picked image path and the chosen
			// community id. The title is non-null here because every validation branch assigns it.
			Request postTopicRequest = RequestFactory.createPublishPostRequest(
					AppUtils.getUserIdOrEmpty(this),
					AppUtils.getLoginData(this).username,
					secondLevel,
					marketType,
					classifyCode,
					title,
					content,
					AppUtils.getDeviceImei(this),
					params,
					imagePaths,
					AppUtils.getChosenCommunityId(this),
					this);
			launchRequest(postTopicRequest);

			break;
		// Opens the category chooser. It passes the current name only when not empty, and always
		// passes secondLevel. The reply returns through onActivityResult under
		// classifyRequestCode.
		case R.id.et_classify:
			Intent intent = new Intent();
			intent.setClass(SecondMarketSaleActivity.this, LinLiChooseSortActivity.class);
			String name = classifyText.getText().toString();
			if (StringUtils2.isNotEmpty(name)) {
				intent.putExtra("name", name);
			}
			intent.putExtra("secondLevel", secondLevel);
			startActivityForResult(intent, classifyRequestCode);
			break;
		case R.id.et_topic_param_three:
		case R.id.ll_topic_param_three:
			// 出发时间
			Calendar current = Calendar.getInstance();
			TimePickerDialog picker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					paramThreeEdit.setText(hourOfDay + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)));
				}
			}, current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE), false);
			picker.setTitle("设置时间");
			picker.setCancelable(true);
			// Cancelling clears the field, so a ride-sharing post with no chosen time fails
			// validation at publish.
			picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					paramThreeEdit.setText("");
				}
			});
			picker.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		CommonResponse data = (CommonResponse) resultData.getSerializable("data");
		// Only result code "0000" counts as success. A null payload or any other code shows the
		// failure toast and keeps the form open with its input. On success, RESULT_OK is set
		// before finish so the starting activity receives it.
		if (data != null && data.getResultCode().equals("0000")) {
			Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
		}
	}
}
