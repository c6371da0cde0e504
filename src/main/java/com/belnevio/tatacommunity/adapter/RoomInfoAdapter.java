/*
 * Shows one row per floor, where the base adapter's items are floor numbers and roomsByFloor holds
 * that floor's rooms. Each row rebuilds a grid of room buttons, four per line, coloured by room
 * state. A tap packs roomNum, roomName and roomState into a Bundle and passes it to the RoomHost's
 * onRoomSelected. clearItems and addRooms change floors and rooms together so the two stay in
 * step.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BuildingStruct;
import unnamed.RoomHost;

public class RoomInfoAdapter extends BaseAdapter<Integer> {

	public RoomHost listener;
	/**
	 * Keyed by floor number. A floor without an entry shows its label with no buttons.
	 */
	public Map<Integer, List<BuildingStruct>> roomsByFloor = new HashMap<Integer, List<BuildingStruct>>();

	public RoomInfoAdapter(Context c, List<Integer> items, RoomHost listener) {
		super(c, items);
		this.listener = listener;
	}

	@Override
	public void clearItems() {
		getItems().clear();
		roomsByFloor.clear();
		notifyDataSetChanged();
	}

	public void addRooms(List<Integer> floors,
			Map<Integer, List<BuildingStruct>> rs) {
		// putAll replaces the room list of any floor that is already present, while the floor
		// number itself is appended again.
		getItems().addAll(floors);
		roomsByFloor.putAll(rs);
		notifyDataSetChanged();
	}

	/**
	 * 根据楼层得到房间视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflateView(R.layout.room_item_info);
		} else {
			view = convertView;
		}
		Integer floor = getItem(position);
		TextView tv_floor = (TextView) view.findViewById(R.id.hi_room_floor);
		LinearLayout houseLayout = (LinearLayout) view
				.findViewById(R.id.hi_room_layout);
		// A recycled view still holds the previous floor's buttons, so they are removed before
		// rebuilding.
		houseLayout.removeAllViews();

		tv_floor.setText(floor + "F");
		int screen_width = context.getResources().getDisplayMetrics().widthPixels; // 手机屏幕宽度
		int screen_height = context.getResources().getDisplayMetrics().heightPixels; // 手机屏幕高度
		// Button width in pixels: for a 1080-pixel screen, (1080 - 60 - 60) / 4 = 240.
		int size = (screen_width - 30 * 2 - 60) / 4;
		// 每行有4户
		final int item_size = 4;

		if (roomsByFloor != null && roomsByFloor.containsKey(floor)) {
			List<BuildingStruct> roomsPerfloor = roomsByFloor.get(floor);
			if (roomsPerfloor != null) {
				int room_num = roomsPerfloor.size();
				int layout_num = room_num % 4;
				// 根据房间数计算总共需要生成多少个LinearLayout
				layout_num = room_num % 4 == 0 ? room_num / 4 : room_num / 4 + 1;
				for (int i = 0; i < layout_num; i++) {
					// 创建每行Linner布局
					LinearLayout layout = new LinearLayout(context);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams linear_layout_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					houseLayout.addView(layout, linear_layout_params);
					LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(
							size, LinearLayout.LayoutParams.WRAP_CONTENT);
					for (int j = 0; j < item_size; j++) {
						Button button = new Button(context);
						if (i * 4 + j + 1 > room_num) {// 如果已经小于子项中房间数,则退出循环,避免多余的空判断
							break;
						} else {
							BuildingStruct room = roomsPerfloor.get(i * 4 + j);
							button.setText(room.getStructName());
							// The struct id becomes the view id, and the click handler reads it
							// back as roomNum.
							button.setId(room.getStructId());
							String state = room.getState();
							// The state is kept as a tag so the click handler can report it
							// without holding the room object.
							button.setTag(R.id.hi_house_tag, state);
							int room_background = 0;
							// States 1 to 4 pick a drawable; any other state leaves 0, which
							// clears the button background.
							switch (state) {
							case "1":
								room_background = R.drawable.lh_btn_djc;
								break;
							case "2":
								room_background = R.drawable.lh_btn_dzg;
								break;
							case "3":
								room_background = R.drawable.lh_btn_yzg;
								break;
							case "4":
								room_background = R.drawable.lh_btn_ytg;
								break;
							default:
								break;
							}
							button.setBackgroundResource(room_background);
							button.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// All values are read from the clicked button itself, not from
									// variables of the loop.
									Button button = (Button) v;
									int room_num = button.getId();
									Bundle params = new Bundle();
									params.putInt("roomNum", room_num);
									params.putString("roomName", button
											.getText().toString());
									String state = button.getTag(
											R.id.hi_house_tag).toString();
									params.putString("roomState", state);
									listener.onRoomSelected(params);
								}
							});
							// One params object is shared by every button in the line, each with a
							// 15-pixel margin on all sides.
							button_params.setMargins(15, 15, 15, 15);
							layout.addView(button, button_params);
						}
					}
				}
			}
		}

		return view;
	}

}
