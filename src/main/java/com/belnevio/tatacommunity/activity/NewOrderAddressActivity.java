/*
 * Lets the user add, edit or delete a delivery address through one form, with the mode taken from
 * the intent's "type" extra (1 adds and is the default, 2 edits a parcelable "AddressData" that
 * prefills the form). Province, city and region are picked in a cascade: tapping a row sets
 * addressLevel and launches an area-list request, then onRequestSucess uses addressLevel to store
 * the returned list, fill a name-to-code map and open a picker dialog whose choice sets the row
 * text and the matching code field. Saving validates the form and sends createNewAddressRequest
 * with first argument "1" in add mode or "2" in edit mode, and both delete buttons send "3". The
 * update response closes the screen with a message chosen from addressType and deleteRequested.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.AreaResult;
import unnamed.ReceiverAddress;
import unnamed.RequestFactory;

/**
 * 新增/编辑 收货地址
 */
@SuppressLint("NewApi")
public class NewOrderAddressActivity extends RequestActivity {
	/**
	 * The activity itself, used for toasts and user-id lookups, including inside anonymous
	 * listeners.
	 */
	private Context context = this;
	private RelativeLayout regionLayout, provinceLayout, cityLayout;
	private EditText streetEditText, phoneEditText;
	private EditText nameEditText;
	private TextView provinceView, cityView, regionView;
	private TextView defaultSwitch;
	private Button saveButton;
	private Button deleteButton;
	private TextView titleText;
	TextView headerView = null;
	private Boolean pending = false;
	/**
	 * Set from the intent in initAllMembers. It picks the analytics page name, the title, the
	 * prefilled fields, the first argument of the save request and the success message.
	 */
	private int addressType = 1;
	/**
	 * Set to true by both delete paths and back to false once submitAddress passes validation.
	 * Edit and delete responses arrive under the same result key, so in edit mode this flag is the
	 * only way to tell them apart.
	 */
	private boolean deleteRequested = false;
	/**
	 * Tells the next area-list response which level it belongs to (1 province, 2 city, 3 region).
	 * It is set on each row tap before the request goes out, so the latest tap decides how any
	 * response is stored.
	 */
	private int addressLevel;
	private ReceiverAddress addressData;
	/**
	 * Codes chosen in the picker dialogs. They stay null until a pick is made, and in edit mode
	 * submitAddress then falls back to addressData's original codes.
	 */
	private String provinceCode;
	private String cityCode;
	private String regionCode;
	private List<AreaResult> provinceList = new ArrayList<AreaResult>();
	private List<AreaResult> cityList = new ArrayList<AreaResult>();
	private List<AreaResult> regionList = new ArrayList<AreaResult>();
	/**
	 * Map display names to area codes. Entries build up across responses, and a repeated name
	 * keeps the code from the latest response.
	 */
	Map<String, String> provinceCodeMap = new HashMap<String, String>();
	Map<String, String> cityCodeMap = new HashMap<String, String>();
	Map<String, String> regionCodeMap = new HashMap<String, String>();
	/**
	 * 获取手机信息
	 */
	private TelephonyManager telephonyManager;
	/**
	 * 记录开关状态
	 */
	private boolean defaultChecked = false;

	/**
	 * The second analytics agent's page name depends on addressType, and onPause must end the same
	 * name it started here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新增和编辑收货地址");
		MobclickAgent.onResume(this);
		if(addressType ==1){
			AIClickAgent.onPageStart("O2O-新增收货地址页");
			AIClickAgent.onResume(this);
		}else{
			AIClickAgent.onPageStart("O2O-编辑收货地址页");
			AIClickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新增和编辑收货地址");
		MobclickAgent.onPause(this);
		if(addressType ==1){
			AIClickAgent.onPageEnd("O2O-新增收货地址页");
			AIClickAgent.onPause(this);
		}else{
			AIClickAgent.onPageEnd("O2O-编辑收货地址页");
			AIClickAgent.onPause(this);
		}
	}
	@Override
	public int getContentViewId() {
		return R.layout.new_orderaddress;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// 获取手机信息
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		ActivityStack.addActivity(this);
		titleText = (TextView) findViewById(R.id.title_text);
		defaultSwitch = (TextView) findViewById(R.id.switch1);
		defaultSwitch.setOnClickListener(this);
		defaultSwitch.setSelected(false);
		deleteButton = (Button) findViewById(R.id.btn_del);
		// Sends the same delete request as the title-bar button. It relies on addressData, which
		// is only set in edit mode.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch's selected state is sent as "1" for a default address and "0"
				// otherwise.
				String isDefault = defaultSwitch.isSelected() ? "1" : "0";
				// 删除
				deleteRequested = true;
				launchRequest(RequestFactory.createNewAddressRequest("3",
						addressData.id, AppUtils.getUserId(context),
						nameEditText.getText().toString(), provinceCode,
						cityCode, regionCode, streetEditText.getText()
								.toString(), phoneEditText.getText().toString(),
						isDefault));
			}
		});
		// The title-bar right button is relabelled as a delete button. It stays visible only in
		// edit mode because add mode hides it below.
		Button rBtn = (Button) findViewById(R.id.btn_title_right);
		rBtn.setVisibility(View.VISIBLE);
		rBtn.setBackgroundResource(R.drawable.confirm_title_selector);
		rBtn.setText("删除");
		rBtn.setOnClickListener(this);
		Intent intent = getIntent();
		// An intent without a "type" extra falls back to 1, which is add mode.
		addressType = intent.getIntExtra("type", 1);
		if (addressType == 2) {
			// 编辑收货地址
			Bundle bundle = intent.getBundleExtra("Data");
			addressData = bundle.getParcelable("AddressData");

		} else if (addressType == 1) {
			rBtn.setVisibility(View.GONE);
		}

		phoneEditText = (EditText) findViewById(R.id.et_phone);
		nameEditText = (EditText) findViewById(R.id.et_name);
		streetEditText = (EditText) findViewById(R.id.et_street);
		provinceView = (TextView) findViewById(R.id.textViewProvince);
		cityView = (TextView) findViewById(R.id.textViewCity);
		regionView = (TextView) findViewById(R.id.textViewRegion);
		defaultSwitch = (TextView) findViewById(R.id.switch1);
		if (addressType == 1) {
			titleText.setText("新增收货地址");
		} else {
			titleText.setText("编辑收货地址");
			// 编辑收货地址
			provinceView.setText(addressData.provinceName);
			cityView.setText(addressData.cityName);
			regionView.setText(addressData.regionName);
			streetEditText.setText(addressData.receiverStreet);
			nameEditText.setText(addressData.receiverName);
			phoneEditText.setText(addressData.receiverPhone);

			// defaultChecked is kept in step with the switch because the toggle in onClick flips
			// the switch based on this flag, not on isSelected.
			if ("1".equals(addressData.isUsed)) {
				defaultSwitch.setSelected(true);
				defaultChecked = true;
			} else {
				defaultSwitch.setSelected(false);
			}
		}

		provinceLayout = (RelativeLayout) findViewById(R.id.rl_province);
		provinceLayout.setOnClickListener(this);
		cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		cityLayout.setOnClickListener(this);
		regionLayout = (RelativeLayout) findViewById(R.id.rl_region);
		regionLayout.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
	}

	/**
	 * 验证输入数据
	 * 
	 * @return
	 */
	private Boolean validateInput() {

		// Checks run in order (name, province, city, region, street, phone) and stop at the first
		// failure with a toast. The placeholder texts "省份", "城市" and "区县" mean that level has not
		// been picked yet.
		if (TextUtils.isEmpty(nameEditText.getText().toString())) {
			// 输入收货人姓名
			Toast.makeText(context, "请输入收货人姓名!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("省份".equals(provinceView.getText().toString())
				|| provinceView.getText().toString() == null) {
			// 请选择省份
			Toast.makeText(context, "请选择省份!", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("城市".equals(cityView.getText().toString())
				|| provinceView.getText().toString() == null) {
			Toast.makeText(context, "请选择城市!", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("区县".equals(regionView.getText().toString())
				|| provinceView.getText().toString() == null) {
			// 请选择区县
			Toast.makeText(context, "请选择区县!", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(streetEditText.getText().toString())
				|| "详细地址".equals(streetEditText.getText().toString())) {
			// 请填写详细地址
			Toast.makeText(context, "请填写详细地址!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
			Toast.makeText(context, "请填写联系电话!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Only the length is checked: "1380013800" (10 characters) is rejected, and any 11
		// characters pass, digits or not.
		if (phoneEditText.getText().toString().length() != 11) {
			Toast.makeText(context, "联系电话格式不正确!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 显示省份,城市,区县列表
	 * 
	 * @param id
	 */
	private void showAreaDialog(int id) {
		// id 1, 2 and 3 pick the province, city and region list and map. Any other id shows a
		// dialog with no title or items.
		AlertDialog.Builder builder = new AlertDialog.Builder(NewOrderAddressActivity.this);

		if (id == 1) {
			builder.setTitle("省份");
			// The tapped index points back into this array, and the tapped name is looked up in
			// the map to get its code. A name that is missing from the map gives a null code.
			final String[] provinceNames = AppUtils.getAreaNameArray(provinceList);
			builder.setItems(provinceNames, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					provinceView.setText(provinceNames[which]);
					provinceCode = provinceCodeMap.get(provinceNames[which]);
				}
			});

		} else if (id == 2) {
			builder.setTitle("城市");
			final String[] cityNames = AppUtils.getAreaNameArray(cityList);
			builder.setItems(cityNames, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cityView.setText(cityNames[which]);
					cityCode = cityCodeMap.get(cityNames[which]);
				}
			});
		} else if (id == 3) {
			builder.setTitle("区县");
			final String[] regionNames = AppUtils.getAreaNameArray(regionList);
			builder.setItems(regionNames, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					regionView.setText(regionNames[which]);
					regionCode = regionCodeMap.get(regionNames[which]);
				}
			});
		}
		builder.show();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		switch (view.getId()) {

			// Deletes the address being edited. It uses the same request as deleteButton and also
			// logs an analytics event.
			case R.id.btn_title_right :
				// 右上角删除,调删除地址接口
				deleteRequested = true;
				String isDefault = defaultSwitch.isSelected() ? "1" : "0";
				launchRequest(RequestFactory.createNewAddressRequest("3",
						addressData.id, AppUtils.getUserId(context),
						nameEditText.getText().toString(), provinceCode,
						cityCode, regionCode, streetEditText.getText()
								.toString(), phoneEditText.getText().toString(),
						isDefault));
				
				AIClickAgent.onEvent(NewOrderAddressActivity.this,
						"省钱-编辑收货地址-点击右上角删除", "2", null);
				break;
			case R.id.btn_save :
				// 保存地址
				submitAddress();
				AIClickAgent.onEvent(NewOrderAddressActivity.this,
						"省钱-编辑收货地址-点击下方保存", "2", null);
				break;
			case R.id.rl_province :
				// Tapping province resets the city and region texts to their placeholders, so
				// validateInput and the region tap require fresh picks below the new province.
				addressLevel = 1;
				// 请求省份列表
				launchRequest(RequestFactory.createAreaCodeListRequest("", "1"));
				cityView.setText("城市");
				regionView.setText("区县");
				break;
			case R.id.rl_city :
				// The level is recorded before the province check, so it changes even when only
				// the toast is shown.
				addressLevel = 2;
				// 请求城市列表
				if ("省份".equals(provinceView.getText().toString())) {
					// 如果省份还未被选择，请先选择省份
					Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
				} else {
					// 参数 省份
					launchRequest(RequestFactory.createAreaCodeListRequest(provinceView.getText().toString(),
							"2"));
					// Picking a new city list resets the region placeholder, so a region from the
					// old city cannot pass validation.
					regionView.setText("区县");
				}

				break;
			case R.id.rl_region :
				addressLevel = 3;
				// 请求区县列表
				if ("城市".equals(cityView.getText().toString())) {
					// 如果城市还未选，请先选择城市
					Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
				} else {
					// The chosen city's display name is the parent for the level "3" region
					// request.
					launchRequest(RequestFactory.createAreaCodeListRequest(cityView.getText().toString(),
							"3"));
				}

				break;
			case R.id.switch1 :
				// 切换常用地址开关
				if (!defaultChecked) {
					defaultSwitch.setSelected(true);
					defaultChecked = true;
				} else {
					defaultSwitch.setSelected(false);
					defaultChecked = false;
				}
				// The analytics event carries the switch state after the toggle: "开" (on) or "关"
				// (off).
				HashMap<String, String> tmp = new HashMap<String, String>();
				tmp.put("切换后", defaultChecked ? "开" : "关");
				AIClickAgent.onEvent(NewOrderAddressActivity.this,
						"省钱-编辑收货地址-切换常用地址", "2", tmp);
				break;
			 
		}

	}

	/**
	 * 提交地址
	 */
	private void submitAddress() {
		// 保存
		if (validateInput()) {
			// Reset so that a save after a failed delete reports "修改地址成功" rather than the delete
			// message.
			deleteRequested = false;
			// 验证成功
			if (addressType == 1) {
				String isDefault = defaultSwitch.isSelected() ? "1" : "0";
				// 新增收货地址
				launchRequest(RequestFactory.createNewAddressRequest("1", "",
						AppUtils.getUserId(context), nameEditText.getText().toString(),
						provinceCode, cityCode, regionCode, streetEditText
								.getText().toString(), phoneEditText.getText()
								.toString(), isDefault));
			} else if (addressType == 2) {
				String isDefault = defaultSwitch.isSelected() ? "1" : "0";
				// 如果更改了省\市\区县
				String provinceCodeTemp, cityCodeTemp, regionCodeTemp;
				// Each code is taken separately: if only the city was re-picked, the new city code
				// goes out with the original province and region codes from addressData.
				if (provinceCode != null) {
					provinceCodeTemp = provinceCode;
				} else {
					// 未更改省份,使用原先的provinceCode
					provinceCodeTemp = addressData.provinceCode;
				}
				if (cityCode != null) {
					cityCodeTemp = cityCode;
				} else {
					// 未更改城市,使用原先的cityCode
					cityCodeTemp = addressData.cityCode;
				}
				if (regionCode != null) {
					regionCodeTemp = regionCode;
				} else {
					regionCodeTemp = addressData.regionCode;
				}
				// 编辑收货地址
				launchRequest(RequestFactory.createNewAddressRequest("2",
						addressData.id, AppUtils.getUserId(context),
						nameEditText.getText().toString(), provinceCodeTemp,
						cityCodeTemp, regionCodeTemp, streetEditText.getText()
								.toString(), phoneEditText.getText().toString(),
						isDefault));
			}
		}
	}

	/**
	 * Whatever status the caller passes, the base class always receives COMMIT_FORM_DATA.
	 */
	@Override
	public void onLoadingIndicatorShow(LoadStatus statusCode) {
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Responses are routed by which result key the bundle holds: area lists first, then
		// address add, edit or delete.
		if (resultData.containsKey("bundle_extra_areacode_list")) {
			if (resultData.getInt("bundle_extra_areacode_list") == 0) {
				// code为0,业务正常
				if (addressLevel == 1) {
					// 获取省份列表
					provinceList = resultData
							.getParcelableArrayList("response_areacode_list");
					// Null entries are skipped. Each remaining entry adds its subData name and
					// code to the province map used by the dialog.
					for (AreaResult data : provinceList) {
						if (data != null) {
							provinceCodeMap.put(data.subData.areaName,
									data.subData.areaCode);
						}
					}
					AreaResult result = provinceList.isEmpty() ? null : provinceList.get(0);
					// The dialog opens only after the map is filled, so every tap can resolve a
					// code.
					showAreaDialog(1);
				} else if (addressLevel == 2) {
					// 获取城市列表
					cityList = resultData
							.getParcelableArrayList("response_areacode_list");
					// 存储城市code
					for (AreaResult data : cityList) {
						if (data != null) {
							cityCodeMap.put(data.subData.areaName,
									data.subData.areaCode);
						}
					}
					AreaResult result = cityList.isEmpty() ? null : cityList.get(0);
					showAreaDialog(2);
				} else if (addressLevel == 3) {
					// 获取区县列表
					regionList = resultData
							.getParcelableArrayList("response_areacode_list");
					// 存储区县code
					for (AreaResult data : regionList) {
						if (data != null) {
							regionCodeMap.put(data.subData.areaName,
									data.subData.areaCode);
						}
					}
					AreaResult result = regionList.isEmpty() ? null : regionList.get(0);
					showAreaDialog(3);
				}
			} else {
				// code不为0
				String message = resultData.getString("response_error_message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} else if (resultData.containsKey("bundle_extra_updateotoaddress")) {
			// 编辑/添加 收货地址 请求 & 删除
			if (resultData.getInt("bundle_extra_updateotoaddress") == 0) {
				// code为0,业务正常
				if (addressType == 1) {
					// A successful add closes the screen. The other two success branches also
					// finish the activity.
					Toast.makeText(context, "新增地址成功", Toast.LENGTH_SHORT).show();
					finish();

				} else if (addressType == 2 && !deleteRequested) {
					Toast.makeText(context, "修改地址成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Adding and modifying each get their own message. A delete request shows the
					// delete message.
					Toast.makeText(context, "删除地址成功",
							Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} else {
				// code不为0
				String message = resultData.getString("response_error_message");
				// On failure the activity stays open with the server's message, so the user can
				// correct the form and retry.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
