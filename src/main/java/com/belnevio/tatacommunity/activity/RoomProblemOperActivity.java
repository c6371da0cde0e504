/*
 * Lets the user create or edit a room problem by choosing a position, check item, description,
 * urgency, builder and duty unit from cached lists, adding a remark, taking up to two photos and
 * submitting. initAllMembers wires the views and photo callbacks, then calls loadLocalData to
 * parse the cached lists, which fills defaults only for a new problem. For an existing problem it
 * also launches a detail request, whose response fills the ids, labels and stored image URLs.
 * submitProblem either sends the update at once or uploads the photo paths first; onRequestSucess
 * then merges the returned URLs into the update and finishes with RESULT_OK when the update
 * reports code 0. The id fields are shared state: defaults, dialogs and the detail response write
 * them, and both submit paths read them.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.HouseRadioDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.Callback;
import unnamed.DictItem;
import unnamed.ImageUtils2;
import unnamed.InspectionTask;
import unnamed.PhotoPicker;
import unnamed.RequestFactory;

/**
 * 户问题页面
 */
public class RoomProblemOperActivity extends RequestActivity
{
	/**
	 * 页面标题
	 */
	private TextView titleText;

	/**
	 * 标题提交按钮
	 */
	private Button submitTitleButton;

	/**
	 * 部位
	 */
	private TextView partNameText;

	/**
	 * 检查项
	 */
	private TextView checkNameText;

	/**
	 * 描述
	 */
	private TextView descNameText;

	/**
	 * 备注
	 */
	private TextView remarkText;

	/**
	 * 紧急程度
	 */
	private TextView levelNameText;

	/**
	 * 承建商户
	 */
	private TextView builderNameText;

	/**
	 * 责任单位
	 */
	private TextView dutyNameText;

	/**
	 * 底部提交按钮
	 */
	private Button submitButton;

	/**
	 * 部位布局
	 */
	private RelativeLayout partLayout;

	/**
	 * 检查项布局
	 */
	private RelativeLayout checkLayout;

	/**
	 * 描述布局
	 */
	private RelativeLayout descLayout;

	/**
	 * 紧急程度布局
	 */
	private RelativeLayout levelLayout;

	/**
	 * 承建商户布局
	 */
	private RelativeLayout builderLayout;

	/**
	 * 责任单位布局
	 */
	private RelativeLayout dutyLayout;

	/**
	 * 拍照按钮
	 */
	private ImageButton photoButton;

	/**
	 * 拍照工具类
	 */
	private PhotoPicker photoPicker;

	/**
	 * 图片容器1
	 */
	private ImageView photoView1;

	/**
	 * 图片容器2
	 */
	private ImageView photoView2;

	/**
	 * 本地图片缓存1
	 */
	private Map<Integer, Bitmap> photoBitmaps = new HashMap<Integer, Bitmap>();

	/**
	 * 图片路径缓存1
	 */
	private Map<Integer, String> photoPaths = new HashMap<Integer, String>();

	/**
	 * 当前图片所在容器ID（0：图片容器1；1：图片容器2）
	 */
	private int photoIndex = 0;

	/**
	 * 传递过来的问题id
	 */
	private Integer proId = -1;

	/**
	 * 传递过来的户id
	 */
	private String roomNum;

	/**
	 * 传递过来的状态
	 */
	private String state = "-1";

	/**
	 * 部位id
	 */
	private Integer positionId;

	/**
	 * 检查项id
	 */
	private Integer checkItemId;

	/**
	 * 问题描述id
	 */
	private Integer descriptionId;

	/**
	 * 重要程度id
	 */
	private Integer levelId;

	/**
	 * 承建商id
	 */
	private Integer builderId;

	/**
	 * 责任单位id
	 */
	private Integer dutyId;

	/**
	 * 承建商数据
	 */
	private List<DictItem> builderList;

	/**
	 * 重要程度数据
	 */
	private List<DictItem> levelList;

	/**
	 * 部位数据
	 */
	private List<DictItem> positionList;

	/**
	 * 部位-检查项Map数据
	 */
	private Map<Integer, List<DictItem>> checkItemMap;

	/**
	 * 检查项-描述Map数据
	 */
	private Map<Integer, List<DictItem>> descriptionMap;

	/**
	 * 责任单位数据
	 */
	private List<DictItem> dutyList = new ArrayList<DictItem>();

	/**
	 * 图片地址前缀
	 */
	private String imagePrefix = "";

	/**
	 * 已经上传的图片Url
	 */
	private List<CharSequence> uploadedImageUrls = new ArrayList<CharSequence>();

	@Override
	public int getContentViewId()
	{
		return R.layout.activity_room_problem_oper;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState)
	{
		super.initAllMembers(savedInstanceState);

		// A missing proId extra leaves -1, which every later check treats as a new problem.
		Intent data = getIntent();
		proId = data.getIntExtra("proId", -1);
		roomNum = data.getStringExtra("roomNum");

		titleText = (TextView) findViewById(R.id.title_text);
		submitTitleButton = (Button) findViewById(R.id.btn_title_right);
		submitTitleButton.setText("提交");
		submitTitleButton.setVisibility(View.VISIBLE);
		submitTitleButton.setOnClickListener(this);

		partNameText = (TextView) findViewById(R.id.hi_room_pro_oper_part_name);
		checkNameText = (TextView) findViewById(R.id.hi_room_pro_oper_check_name);
		descNameText = (TextView) findViewById(R.id.hi_room_pro_oper_desc_name);
		remarkText = (TextView) findViewById(R.id.hi_room_pro_oper_remark);
		levelNameText = (TextView) findViewById(R.id.hi_room_pro_oper_jjcd_name);
		builderNameText = (TextView) findViewById(R.id.hi_room_pro_oper_chjsh_name);
		dutyNameText = (TextView) findViewById(R.id.hi_room_pro_oper_zrdw_name);

		submitButton = (Button) findViewById(R.id.hi_submit);
		submitButton.setOnClickListener(this);

		partLayout = (RelativeLayout) findViewById(R.id.hi_part_layout);
		checkLayout = (RelativeLayout) findViewById(R.id.hi_check_layout);
		descLayout = (RelativeLayout) findViewById(R.id.hi_desc_layout);
		levelLayout = (RelativeLayout) findViewById(R.id.hi_jjcd_layout);
		builderLayout = (RelativeLayout) findViewById(R.id.hi_chjsh_layout);
		dutyLayout = (RelativeLayout) findViewById(R.id.hi_zrdw_layout);

		checkLayout.setOnClickListener(this);
		partLayout.setOnClickListener(this);
		descLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		builderLayout.setOnClickListener(this);
		dutyLayout.setOnClickListener(this);

		photoView1 = (ImageView) findViewById(R.id.hi_room_pro_image1);
		photoView2 = (ImageView) findViewById(R.id.hi_room_pro_image2);

		photoButton = (ImageButton) findViewById(R.id.hi_room_pro_imagebutton);
		photoButton.setOnClickListener(this);

		//屏蔽标题栏提交按钮
		Button submitBtn = (Button) this.findViewById(R.id.btn_title_right);
		submitBtn.setVisibility(View.GONE);

		// Each photo goes through the bitmap listener and then the path listener; both key their
		// map entries by photoIndex, so one photo's bitmap and path share a slot.
		photoPicker = new PhotoPicker(this);
		photoPicker.setBitmapListener(new PhotoPicker.BitmapListener()
		{
			@Override
			public void onBitmapSelected(Bitmap bitmap)
			{
				// Retaking a slot recycles the bitmap it held before dropping it. Slot 0 already
				// holding bitmap A and receiving B leaves A recycled and B in both the view and
				// the map.
				if (photoBitmaps.containsKey(photoIndex))
				{
					Bitmap oldBitmap = photoBitmaps.get(photoIndex);
					if (!oldBitmap.isRecycled())
					{
						oldBitmap.recycle();
						System.gc();
					}
					photoBitmaps.remove(photoIndex);
				}

				// Both image views are made visible, even when only one slot has a photo so far.
				photoView1.setVisibility(View.VISIBLE);
				photoView2.setVisibility(View.VISIBLE);
				switch (photoIndex)
				{
				case 0:
					photoView1.setImageBitmap(bitmap);
					break;
				case 1:
					photoView2.setImageBitmap(bitmap);
					break;
				}
				photoBitmaps.put(photoIndex, bitmap);
			}
		});

		photoPicker.setPathListener(new PhotoPicker.PathListener()
		{
			@Override
			public void onPathSelected(String path)
			{
				if (photoPaths.containsKey(photoIndex))
				{
					photoPaths.remove(photoIndex);
				}
				photoPaths.put(photoIndex, path);
				// The slot is flipped only here, after the path is stored. The first photo lands
				// in slot 0 and the second in slot 1; after that the button check in onClick stops
				// further photos, because two bitmaps are held.
				photoIndex = photoIndex == 0 ? 1 : 0;
			}
		});

		// Runs after proId is read, because it fills defaults only when proId is null or -1. It
		// also needs the name text views already found.
		loadLocalData();

		//如果非新增问题
		if (proId != null && proId != -1)
		{
			// For an edited problem, state comes from the intent here and is overwritten by the
			// detail response. A new problem keeps "-1" and passes that in the update.
			titleText.setText("编辑问题");
			//获取当前问题状态
			state = data.getStringExtra("state");

			//发起问题详情请求
			Request proRequest = RequestFactory.createProRequest(String.valueOf(proId));
			launchRequest(proRequest);
		}
		//是新增问题
		else
		{
			titleText.setText("新建问题");
		}
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onRequestSucess(Request request, Bundle resultData)
	{
		super.onRequestSucess(request, resultData);
		int requestType = request.getRequestType();
		// This response carries the uploaded photos' URLs; the update request is sent only from
		// here when photos were taken.
		if (requestType == 6)
		{
			if (resultData.containsKey("response_file_upload"))
			{
				Toast.makeText(this, "恭喜您，图片上传成功！", Toast.LENGTH_SHORT).show();
				// New photos fill slots 0 and 1 in order, so the i-th new URL replaces the stored
				// URL shown in the same slot; stored URLs in slots not retaken are sent again.
				List<CharSequence> newImageUrls =
						resultData.getCharSequenceArrayList("response_file_upload");

				// Example: stored URLs [A, B] and new [C] give [C, B]; stored [A] and new [C, D]
				// give [C, D]; no stored URLs and new [C] give [C].
				if (newImageUrls != null && newImageUrls.size() > 0)
				{
					List<CharSequence> allImageUrls = new ArrayList<CharSequence>(uploadedImageUrls);
					for (int i = 0; i < newImageUrls.size(); i++)
					{
						if (i < allImageUrls.size())
							allImageUrls.set(i, newImageUrls.get(i));
						else
							allImageUrls.add(newImageUrls.get(i));
					}
					// roomNum must be a decimal integer string, or parseInt throws a
					// NumberFormatException.
					int intRoomNum = Integer.parseInt(roomNum);
					//发起问题提交请求
					Request proUpdateRequest = RequestFactory
							.createProStructUpdateRequest(proId, intRoomNum, positionId, checkItemId,
									descriptionId, levelId, builderId, dutyId, state,
									remarkText.getText().toString(), allImageUrls);
					launchRequest(proUpdateRequest);
				}
				else
				{
					Toast.makeText(this, "图片上传失败！", Toast.LENGTH_SHORT).show();
					// Both submit buttons were disabled in submitProblem, so each failure path
					// turns them back on for a retry.
					submitButton.setEnabled(true);
					submitTitleButton.setEnabled(true);
				}
			}
		}
		else if (requestType == 2074)
		{
			// Code 0 returns roomNum to the caller with RESULT_OK and closes the screen; any other
			// code shows the server message and keeps the screen open.
			int code = resultData.getInt("response_bundle_code");
			if (code == 0)
			{
				Intent data = new Intent();
				data.putExtra("roomNum", roomNum);
				setResult(RESULT_OK, data);
				finish();
			}
			else
			{
				String errorMsg =
						resultData.getString("response_error_message");
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				submitButton.setEnabled(true);
				submitTitleButton.setEnabled(true);
			}
		}
		else if (requestType == 2075)
		{
			int code = resultData.getInt("response_bundle_code");
			if (code == 0)
			{
				String result = resultData.getString("hi_room_problem_detail_info");
				//设置已经选中的数据
				InspectionTask selectedTask =
						new Gson().fromJson(result, InspectionTask.class);
				// The ids replace any values set earlier, and the update requests read them.
				positionId = selectedTask.getPosition();
				checkItemId = selectedTask.getCheckItem();
				descriptionId = selectedTask.getDescription();
				levelId = selectedTask.getLevel();
				builderId = selectedTask.getBuilder();
				dutyId = selectedTask.getDuty();

				partNameText.setText(selectedTask.getPositionDes());
				checkNameText.setText(selectedTask.getCheckItemDes());
				descNameText.setText(selectedTask.getDescriptionDes());
				levelNameText.setText(selectedTask.getLevelDes());
				builderNameText.setText(selectedTask.getBuilderDes());
				dutyNameText.setText(selectedTask.getDutyDes());
				remarkText.setText(selectedTask.getRemark());
				// The server's state replaces the one taken from the intent.
				state = selectedTask.getState();

				String url1 = selectedTask.getUrl1();
				String url2 = selectedTask.getUrl2();
				// URLs are appended in order, url1 before url2. If only url2 is non-blank it is
				// stored at index 0, and the merge above pairs new URLs with stored ones by index.
				// Each shown URL is prefixed with imagePrefix from the cached data.
				if (StringUtils.isNotBlank(url1))
				{
					photoView1.setVisibility(View.VISIBLE);
					ImageUtils2.loadImage(this, photoView1, imagePrefix + url1);
					uploadedImageUrls.add(url1);
				}
				if (StringUtils.isNotBlank(url2))
				{
					photoView2.setVisibility(View.VISIBLE);
					ImageUtils2.loadImage(this, photoView2, imagePrefix + url2);
					uploadedImageUrls.add(url2);
				}
			}
			else
			{
				String errorMsg =
						resultData.getString("response_error_message");
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载本地缓存的文件
	 */
	private void loadLocalData()
	{
		// 获取缓存的基础数据
		SharedPreferences preferences = getSharedPreferences("hi_house_basic_info", MODE_PRIVATE);
		// A missing key yields an empty string; the null checks below let any of the lists or maps
		// be absent.
		String builderListStr = preferences.getString("hi_builder_list_info", "");
		String levelListStr = preferences.getString("level_list_info", "");
		String positionListStr = preferences.getString("position_list_info", "");
		String positionItemMap = preferences.getString("pos_item_map_info", "");
		String itemDesMap = preferences.getString("item_desc_map_info", "");
		imagePrefix = preferences.getString("prefix", "");

		//对基础数据进行解析
		Gson gson = new Gson();

		//获取承建商
		builderList = gson.fromJson(builderListStr, new TypeToken<List<DictItem>>()
		{
		}.getType());
		//责任单位赋值
		if (builderList != null)
		{
			// Duty units are the builder list copied entry by entry into new items with the same
			// name and id, so both dialogs offer the same choices.
			for (DictItem builderItem : builderList)
			{
				DictItem dutyItem = new DictItem();
				dutyItem.setName(builderItem.getName());
				dutyItem.setId(builderItem.getId());
				dutyList.add(dutyItem);
			}
		}

		//获取紧急程度
		levelList = gson.fromJson(levelListStr, new TypeToken<List<DictItem>>()
		{
		}.getType());

		//取出部位
		positionList = gson.fromJson(positionListStr, new TypeToken<List<DictItem>>()
		{
		}.getType());
		//取出部位-检查项Map信息
		checkItemMap = gson.fromJson(positionItemMap, new TypeToken<Map<Integer, List<DictItem>>>()
		{
		}.getType());
		//取出检查项-描述Map信息
		descriptionMap = gson.fromJson(itemDesMap, new TypeToken<Map<Integer, List<DictItem>>>()
		{
		}.getType());

		//如果为新建问题，则默认显示
		if (proId == null || proId == -1)
		{
			//添加默认部位
			if (positionList != null && positionList.size() > 0)
			{
				// Defaults cascade from the first entries: with positions [P10, ...], checkItemMap
				// {10: [C3, ...]} and descriptionMap {3: [D7, ...]}, the ids become 10, 3 and 7. A
				// check item is chosen only when a position was, and a description only when a
				// check item was.
				DictItem defaultItem = positionList.get(0);
				partNameText.setText(defaultItem.getName());
				positionId = defaultItem.getId();
			}
			//添加默认检查项
			if (checkItemMap != null && checkItemMap.size() > 0 && positionId != null
					&& checkItemMap.get(positionId) != null && checkItemMap.get(positionId).size() > 0)
			{
				DictItem defaultItem = checkItemMap.get(positionId).get(0);
				checkNameText.setText(defaultItem.getName());
				checkItemId = defaultItem.getId();
			}
			//添加默认描述
			if (descriptionMap != null && descriptionMap.size() > 0 && checkItemId != null)
			{
				// Unlike the check item step, this reads the description list for checkItemId
				// without checking it for null or for being empty.
				DictItem defaultItem = descriptionMap.get(checkItemId).get(0);
				descNameText.setText(defaultItem.getName());
				descriptionId = defaultItem.getId();
			}
			//添加默认紧急程度
			if (levelList != null && levelList.size() > 0)
			{
				DictItem defaultItem = levelList.get(0);
				levelNameText.setText(defaultItem.getName());
				levelId = defaultItem.getId();
			}
			//添加默认承建商户
			if (builderList != null && builderList.size() > 0)
			{
				DictItem defaultItem = builderList.get(0);
				builderNameText.setText(defaultItem.getName());
				builderId = defaultItem.getId();
			}
			//添加默认责任单位
			if (dutyList != null && dutyList.size() > 0)
			{
				DictItem defaultItem = dutyList.get(0);
				dutyNameText.setText(defaultItem.getName());
				dutyId = defaultItem.getId();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The title bar button and the bottom button both lead to submitProblem.
		switch (v.getId())
		{ // 调度指令处理
			case R.id.btn_title_right:
				submitProblem();
				break;
			case R.id.hi_submit:
				submitProblem();
				break;
			//选择部位
			case R.id.hi_part_layout:
				HouseRadioDialog selectPositionDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, positionList, positionId,
								"选择部位", new Callback<DictItem>()
						{
							@Override
							public void accept(final DictItem item)
							{
								// Picking a position resets the check item and description to the
								// first entries under the new position. If that position has no
								// check items, the previous check item and description ids stay as
								// they were.
								partNameText.setText(item.getName());
								positionId = item.getId();
								List<DictItem> newCheckItemList = checkItemMap.get(positionId);
								if (newCheckItemList != null && newCheckItemList.size() > 0)
								{
									DictItem defaultItem = newCheckItemList.get(0);
									checkNameText.setText(defaultItem.getName());
									checkItemId = defaultItem.getId();
									List<DictItem> newDescList = descriptionMap.get(checkItemId);
									if (newDescList != null && newDescList.size() > 0)
									{
										DictItem defaultDescItem = newDescList.get(0);
										descNameText.setText(defaultDescItem.getName());
										descriptionId = defaultDescItem.getId();
									}
								}
							}
						});
				selectPositionDialog.show();
				break;
			//选择检查项
			case R.id.hi_check_layout:
				// Check items depend on the chosen position, so the dialog opens only once a
				// position id is set.
				if (positionId == null)
				{
					Toast.makeText(this, "请先选择部位", Toast.LENGTH_SHORT).show();
					break;
				}
				List<DictItem> checkItemList = checkItemMap.get(positionId);
				HouseRadioDialog selectCheckItmeDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, checkItemList, checkItemId,
								"选择检查项", new Callback<DictItem>()
						{
							@Override
							public void accept(DictItem item)
							{
								checkNameText.setText(item.getName());
								checkItemId = item.getId();
								// A new check item moves the description to the first entry under
								// it; with no descriptions, the old description id stays.
								List<DictItem> newDescList = descriptionMap.get(checkItemId);
								if (newDescList != null && newDescList.size() > 0)
								{
									DictItem defaultItem = newDescList.get(0);
									descNameText.setText(defaultItem.getName());
									descriptionId = defaultItem.getId();
								}
							}
						});
				selectCheckItmeDialog.show();
				break;
			//选择描述
			case R.id.hi_desc_layout:
				if (checkItemId == null)
				{
					Toast.makeText(this, "请先选择检查项", Toast.LENGTH_SHORT).show();
					break;
				}
				List<DictItem> descItemList = descriptionMap.get(checkItemId);
				HouseRadioDialog selectDescItmeDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, descItemList, descriptionId,
								"选择描述", new Callback<DictItem>()
						{
							@Override
							public void accept(DictItem item)
							{
								descNameText.setText(item.getName());
								descriptionId = item.getId();
							}
						});
				selectDescItmeDialog.show();
				break;
			case R.id.hi_room_pro_imagebutton:
				// Only photos taken on this screen count here; images loaded from stored URLs are
				// not in photoBitmaps.
				if (photoBitmaps.size() < 2)
				{
					openCamera();
				}
				else
				{
					Toast.makeText(this, "最多可拍两张照片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.hi_jjcd_layout:
				HouseRadioDialog selectLevelDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, levelList, levelId,
								"选择紧急程度", new Callback<DictItem>()
						{
							@Override
							public void accept(DictItem item)
							{
								levelNameText.setText(item.getName());
								levelId = item.getId();
							}
						});
				selectLevelDialog.show();
				break;
			case R.id.hi_chjsh_layout:
				HouseRadioDialog selectBuilderDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, builderList, builderId,
								"选择承建商", new Callback<DictItem>()
						{
							@Override
							public void accept(DictItem item)
							{
								builderNameText.setText(item.getName());
								builderId = item.getId();
							}
						});
				selectBuilderDialog.show();
				break;
			case R.id.hi_zrdw_layout:
				HouseRadioDialog selectDutyDialog =
						new HouseRadioDialog(this, R.style.radiu_dialog, dutyList, dutyId,
								"选择责任单位", new Callback<DictItem>()
						{
							@Override
							public void accept(DictItem item)
							{
								dutyNameText.setText(item.getName());
								dutyId = item.getId();
							}
						});
				selectDutyDialog.show();
				break;
		}
	}

	/**
	 * 打开相机
	 */
	private void openCamera()
	{
		// Crops are square, with a 1:1 aspect and a 500 by 500 output, before the user picks a
		// photo source.
		photoPicker.getCropConfig().setCropEnabled(true);
		photoPicker.getCropConfig().setAspectX(1);
		photoPicker.getCropConfig().setAspectY(1);
		photoPicker.getCropConfig().setOutputX(500);
		photoPicker.getCropConfig().setOutputY(500);
		photoPicker.showSourceDialog();
	}

	/**
	 * 组件回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or failed results are ignored. A thrown exception in any step shows a
		// no-picture toast instead of crashing.
		if (resultCode == RESULT_OK)
		{
			try
			{
				switch (requestCode)
				{
					case 3:
						// Request code 3 supplies a content Uri to crop, code 2 crops with a null
						// Uri, and code 1 hands the cropped result to the picker's listeners.
						Uri imageUri = data.getData();
						photoPicker.cropImage(imageUri);
						break;
					case 2:
						photoPicker.cropImage(null);
						break;
					case 1:
						photoPicker.deliverResult();
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.siteinpection_no_pic), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 释放所有图片的资源
	 */
	@Override
	public void onDestroy()
	{
		// Each held photo bitmap is recycled once before the map is cleared.
		for (Integer key : photoBitmaps.keySet())
		{
			Bitmap bitmap = photoBitmaps.get(key);
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
				System.gc();
			}
		}
		photoBitmaps.clear();
		super.onDestroy();
	}

	/**
	 * 提交问题
	 */
	private void submitProblem()
	{
		//未拍照
		if (photoBitmaps.size() <= 0)
		{
			// With no new photos, the update is sent straight away with a null image list.
			Integer roomNumInt = Integer.parseInt(roomNum);
			Request proUpdateRequest = RequestFactory
					.createProStructUpdateRequest(proId, roomNumInt, positionId, checkItemId,
							descriptionId, levelId, builderId, dutyId, state,
							remarkText.getText().toString(), null);
			launchRequest(proUpdateRequest);
		}
		//拍照了的话先上传图片
		else
		{
			// With photos, only the upload is sent here; the update follows in onRequestSucess
			// after the uploaded URLs arrive.
			Request fileUploadPathRequest = RequestFactory.createFileUploadPathRequest(photoPaths);
			launchRequest(fileUploadPathRequest);
		}
		//屏蔽提交按钮
		submitButton.setEnabled(false);
		// Disabled in both branches to block a second submit; only failure responses turn them
		// back on.
		submitTitleButton.setEnabled(false);
	}
}
