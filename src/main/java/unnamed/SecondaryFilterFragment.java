/*
 * Lets the user choose first-level types and second-level classifications for the list shown by
 * LinliquanListFragment. loadFilterData requests the filter options using the user id, the region
 * id and the "secondLevel" argument. The reply fills one SecondMarketTypeAdapter per grid, or
 * hides the classification block when there is none. Grid taps toggle selections in the adapters,
 * and the confirm button passes both adapters' selected ids to the list fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.LinliquanListActivity;
import com.belnevio.tatacommunity.adapter.SecondMarketTypeAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.List;

public class SecondaryFilterFragment extends RequestFragment {
	private TextView titleText;
	private BackButton backButton;
	private GridView firstTypeGrid;
	private GridView secondTypeGrid;
	private Button confirmButton;

	private SecondMarketTypeAdapter firstTypeAdapter;
	private SecondMarketTypeAdapter secondTypeAdapter;
	/**
	 * The ids used for the request are kept in fields; only loadFilterData writes them.
	 */
	private String userId;
	private String secondLevelId;
	private String regionId;
	/**
	 * Filled only by a "0000" reply; until then both lists stay null, so no adapters are built.
	 */
	private List<ProductFilterResponse.FilterOption> typeList;
	private List<ProductFilterResponse.FilterOption> classifyList;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_fliter;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) mRootView.findViewById(R.id.title_text);
		titleText.setText(R.string.secondary_filter);
		backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.GONE);

		firstTypeGrid = (GridView) mRootView.findViewById(R.id.gv_first_type);
		secondTypeGrid = (GridView) mRootView.findViewById(R.id.gv_second_type);

		firstTypeGrid
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						firstTypeAdapter.toggleSelect(position, view);
					}
				});

		secondTypeGrid
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
						secondTypeAdapter.toggleSelect(position, view);
					}
				});
		confirmButton = (Button) mRootView
				.findViewById(R.id.btn_secondary_filter_ok);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinliquanListActivity) getActivity()).getSlidingMenu()
						.showContent();
				// With no first-level adapter, confirm only closes the menu; a missing
				// second-level adapter is sent as an empty string.
				if (firstTypeAdapter != null) {
					((LinliquanListFragment)getFragmentManager().findFragmentById(R.id.fl_sliding_content)).applyFilter(firstTypeAdapter
									.getSelectedTypeIds(), secondTypeAdapter == null ? "" : secondTypeAdapter.getSelectedTypeIds());
				}
			}
		});

		loadFilterData();
	}

	private void loadFilterData() {
		// Marks the fragment as loading before the request is launched.
		statusEnum = LoadStatus.LOADING_DATA;
		userId = CommonUtils.getUserId(getActivity());
		regionId = CommonUtils.getRegionId(getActivity());
		secondLevelId = getArguments().getString("secondLevel");
		Request req = RequestParamBuilder.buildGetLinliquanFilter(userId, regionId, secondLevelId,
				getActivity());
		launchRequest(req);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Only request type 1024 is handled here, and super.onRequestSucess runs after the grids
		// are set up rather than before.
		if (request.getRequestType() == 1024) {
			// The reply's "data" string is parsed with Gson into ProductFilterResponse.
			String responseData = resultData.getString("data");
			Gson gson = new Gson();
			ProductFilterResponse response = gson.fromJson(responseData,
					ProductFilterResponse.class);
			// Any result code other than "0000" keeps the previous lists, which are null on the
			// first reply.
			if ("0000".equals(response.getResultCode())) {
				typeList = response.getTypeList();
				classifyList = response.getClassifyList();
			}
			if (typeList != null && !typeList.isEmpty()) {
				// The first-level adapter gets false as its third argument and the second-level
				// one gets true.
				firstTypeAdapter = new SecondMarketTypeAdapter(
						getActivity(), typeList, false);
				firstTypeGrid.setAdapter(firstTypeAdapter);
			}
			if (classifyList != null && !classifyList.isEmpty()) {
				secondTypeAdapter = new SecondMarketTypeAdapter(
						getActivity(), classifyList, true);
				secondTypeGrid.setAdapter(secondTypeAdapter);
			} else {//没有二级分类则隐藏二级分类列表
				((LinearLayout) mRootView
						.findViewById(R.id.ll_secondary_filter_classify))
						.setVisibility(View.GONE);
			}
		}
		super.onRequestSucess(request, resultData);
	}
}
