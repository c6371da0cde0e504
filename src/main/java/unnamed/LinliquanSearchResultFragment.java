/*
 * Shows a fixed list of search result items with refresh and load-more turned off. A row tap
 * stores the item's type id and colour and requests that circle's details. A 1023 reply opens the
 * detail page for result with those values, and the item it returns updates the review count of
 * the matching row. resultList is the one list that the adapter, the tap handler and the result
 * handler all use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.LinliquanDetailActivity;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

public class LinliquanSearchResultFragment extends RequestFragment {

    public XListView listView;
    public LinliquanListAdapter listAdapter;
    private TypeInfo selectedType;
    private List<ChatListResult.ChatItem> resultList;
    private String selectedTypeId;
    private String selectedBackgroundColor;
    /**
     * Request code that marks a return from the detail page in onActivityResult.
     */
    private final int detailRequestCode = 23;

    /**
     * The form the system uses when it recreates the fragment, after a rotation or a restore. The
     * results are not kept, so it shows an empty list.
     */
    public LinliquanSearchResultFragment() {
    }

    /**
     * The list is handed to the adapter as is, and row taps and returned counts index into the
     * same list.
     */
    public LinliquanSearchResultFragment(List<ChatListResult.ChatItem> list) {
        resultList = list;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_linlisearch_result;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        listAdapter = new LinliquanListAdapter(getActivity(), resultList);
        listView = (XListView) mRootView.findViewById(R.id.linliquan_home_list);
        listView.setAdapter(listAdapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                statusEnum = LoadStatus.LOADING_DATA;
                // resultList is indexed by the row id l, so the adapter's item ids must match
                // positions in resultList. A row without type info clears both stored values.
                selectedType = resultList.get((int) l).getTypeInfo();
                if (selectedType != null) {
                    selectedTypeId = selectedType.getTypeId();
                    selectedBackgroundColor = selectedType.getBackgroundColor();
                } else {
                    selectedTypeId = null;
                    selectedBackgroundColor = null;
                }
                launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getDeviceImei(getActivity()),
                        resultList.get((int) l).getCircleId(), getActivity()));
            }
        });
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // The base class handles the reply first. Only type 1023 is handled here, and other types
        // are left to the base class.
        super.onRequestSucess(request, resultData);
        if (request.getRequestType() == 1023) {
            //处理详情结果
            ChatListResult result = (ChatListResult) resultData.getSerializable("data");
            if(null==result){
                Toast.makeText(getActivity(), R.string.query_no_data, Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LinliquanDetailActivity.class);
                intent.putExtra("detailinfo", result);
                intent.putExtra("typeId", selectedTypeId);
                intent.putExtra("backgroundColor", selectedBackgroundColor);
                startActivityForResult(intent, detailRequestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return that carries data, with the adapter already built, is handled.
        if (resultCode == Activity.RESULT_OK && null != data && listAdapter != null) {
            if (requestCode == detailRequestCode) {
                ChatListResult.ChatItem item = (ChatListResult.ChatItem) data.getSerializableExtra("data");
                if (item != null) {
                    for (ChatListResult.ChatItem i : resultList) {
                        if (i.equals(item)) {
                            // Rows are matched by ChatItem.equals, and only the review count is
                            // copied; the first match ends the loop.
                            i.setReviewCount(item.getReviewCount());
                            listAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
