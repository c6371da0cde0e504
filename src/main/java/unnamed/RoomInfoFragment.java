/*
 * Shows the floors and rooms of one building unit in a list. Setup reads the unit number, state
 * and init flag from the arguments and requests the unit's room state when a unit number is given.
 * The host can later pass a new unit through handleParams to reload with the same state. The
 * response carries two JSON strings, the floor numbers and the rooms keyed by floor, which Gson
 * parses into the adapter.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.HouseRoomActivity;
import com.belnevio.tatacommunity.adapter.RoomInfoAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RoomInfoFragment extends RequestFragment implements ParamsCallback {

	private ListView listView;
	private RoomInfoAdapter roomAdapter;
	private String unitNum;
	private String state;
	private RoomHost roomActivity;
	public boolean isInit = false;

	@Override
	public int getContentViewId() {
		return R.layout.activity_room_info_fragment;
	}
	
	/**
	 * Ignores the status it is given and always passes INIT_DATA to the base class.
	 */
	@Override
	public void onLoadingIndicatorShow(LoadStatus loadingStatus) {
		super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (ListView) mRootView.findViewById(R.id.hi_room_lv);
		unitNum = this.getArguments().getString("unitNum");
		state = this.getArguments().getString("state");
		isInit = this.getArguments().getBoolean("isInit");
		// request
		if(StringUtils.isNotBlank(this.unitNum)) {
			super.launchRequest(RequestFactory.createUnitStateRequest(unitNum, state));
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HouseRoomActivity; any other activity throws ClassCastException at
		// attach. The host is kept for the adapter, which receives it when the adapter is first
		// built.
		roomActivity = (HouseRoomActivity)activity;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (request.getRequestType() == 2072) {
			// The status is read only when its key is present, because getInt would return 0 for a
			// missing key and count that as success. Without the key, nothing is shown.
			if(resultData.containsKey("response_bundle_room_code")) {
				if (resultData.getInt("response_bundle_room_code") == 0) {
					String floors = resultData.getString("hi_bundle_floor_info");
					String roomInfo = resultData.getString("hi_bundle_floor_room_info");
					if(StringUtils.isBlank(floors) || StringUtils.isBlank(roomInfo)) {
						Toast.makeText(getActivity(), "不存在楼数据", Toast.LENGTH_SHORT).show();
					}else {
						Gson gson = new Gson();
						List<Integer> floorNums = gson.fromJson(floors, new TypeToken<List<Integer>>(){}.getType());
						Map<Integer, List<BuildingStruct>> roomsByFloor = gson.fromJson(roomInfo, new TypeToken<Map<Integer, List<BuildingStruct>>>(){}.getType());
		
						// The first response builds the adapter around the host and the parsed
						// data. Later responses clear the adapter and add the new floors, so a
						// reload replaces the list instead of appending to it.
						if(roomAdapter == null) {
							roomAdapter = new RoomInfoAdapter(getActivity(), floorNums, roomActivity);
							roomAdapter.roomsByFloor.putAll(roomsByFloor);
							listView.setAdapter(roomAdapter);
							roomAdapter.notifyDataSetChanged();
						} else {
							roomAdapter.clearItems();
							roomAdapter.addRooms(floorNums, roomsByFloor);
							roomAdapter.notifyDataSetChanged();
						}
					}
				} else {
					String errorMessage = resultData.getString("response_error_message");
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	@Override
	public void handleParams(Map<String, String> params) {
		// Keeps the state from the arguments and replaces only the unit number before requesting
		// again.
		unitNum = params.get("unitNum");
		launchRequest(RequestFactory.createUnitStateRequest(unitNum, state));
	}
}
