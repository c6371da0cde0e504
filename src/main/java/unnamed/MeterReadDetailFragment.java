/*
 * Shows the meters of one building unit for a meter-reading task in a pinned-header list with an
 * unread group and a read group, and lets the user submit a reading for a tapped meter.
 * initAllMembers builds the list and launches the detail request, and pull-to-refresh launches it
 * again. A tap stores the meter's id, check state and item position in fields and opens a commit
 * dialog, which sends the entered data back through the handler to launch the commit request.
 * onRequestSucess tells the two responses apart by their result keys, and after a successful
 * commit it moves or updates the item using those stored fields, then rebuilds the adapter data.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.MeterReadDetailAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.MeterReadCommitDialog;
import com.belnevio.tatacommunity.utils.view.XPinnerdHeaderListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class MeterReadDetailFragment extends RequestFragment implements XPinnerdHeaderListView.IXListViewListener{
    private XPinnerdHeaderListView listView;
    private MeterReadDetailAdapter adapter;
    /**
     * Index 0 is the unread group and index 1 the read group; populateGroups, moveItemToChecked
     * and the commit branch all index it this way, so the detail response must keep that order.
     * Each successful detail response replaces the whole list.
     */
    private List<SubTaskGroup> detailGroups = new ArrayList<SubTaskGroup>();
    private MeterReadResult commitResult;
    private static final String TAG = MeterReadDetailFragment.class.getSimpleName();
    private MeterReadCommitDialog commitDialog;
    /**
     * Read from the arguments and only logged in onResume.
     */
    private int position;
    public String taskId;
    public String buildCode;
    public String unitCode;
    public String buildingName;
    public String unitName;

    /**
     * meterId, checkState and selectedIndex are set by the latest item tap and read again when the
     * commit is launched and when its response returns, so a second tap before the response
     * replaces the values that response is applied to.
     */
    private String meterId;
    private String checkState;

    /**
     * Position of the tapped item inside its section, used as the index into group 0 or group 1
     * depending on checkState.
     */
    private int selectedIndex;

    /**
     * The commit dialog gets this handler; a message with what 0 carries the entered reading as a
     * String in obj, and the request also takes taskId and the meterId and checkState stored by
     * the last tap.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://commit data

                    String recordData = (String) msg.obj;
                    launchRequest(RequestFactory.createMeterCommitRequest(taskId,meterId,recordData,checkState));
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onLoadingIndicatorShow(LoadStatus status) {
        // The passed status is ignored and the base always gets INIT_DATA.
        super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
    }

    /**
     * get new instance
     */
    public static MeterReadDetailFragment newInstance(int position,String taskId,String buildCode,
                                                      String unitCode,String unitName,String buildingName) {
        MeterReadDetailFragment fragment = new MeterReadDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        args.putString("taskId", taskId);
        args.putString("buildCode", buildCode);
        args.putString("buildingName", buildingName);
        args.putString("unitCode", unitCode);
        args.putString("unitName", unitName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments written by newInstance; a fragment built through the plain
        // constructor has none, and getArguments then returns null.
        position = getArguments().getInt("position");
        taskId = getArguments().getString("taskId");
        buildCode = getArguments().getString("buildCode");
        buildingName = getArguments().getString("buildingName");
        unitCode = getArguments().getString("unitCode");
        unitName = getArguments().getString("unitName");
    }

    @Override
    public void onResume() {
        super.onResume();


        Log.v(TAG, "onResume-------->" + position);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_meterread_detail;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        listView = (XPinnerdHeaderListView)mRootView.findViewById(R.id.fragment_meterread_item_detail_listview);
        // Load-more is off, so onLoadMore has no work; refresh is on and routes to onRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new MeterReadDetailAdapter();
        listView.setAdapter(adapter);
        //item click
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener(){
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sectionPos,
                           int itemPos, long itemId) {
                MeterReadDetail detail = (MeterReadDetail)adapter.getItem(sectionPos, itemPos);
                // Dialog title, e.g. serial "M12" and house "301" give "M12-301-" followed by the
                // unit name, a dash and the building name.
                String serialInfo = detail.getMeterSerial() + "-" + detail.houseName + "-" + unitName + "-" + buildingName;
                String meterSerial = detail.meterSerial;
                String beforeRecordData = detail.beforeRecordData;
                meterId = detail.meterId;
                // Kept as a String and parsed with Integer.parseInt when the commit response
                // arrives; 0 marks an unread meter and 1 a read one.
                checkState = String.valueOf(detail.checkState);
                selectedIndex = itemPos;
                commitDialog = new MeterReadCommitDialog(getActivity(), R.style.radiu_dialog, serialInfo, handler);
                commitDialog.setSerialInfo(meterSerial);
                commitDialog.setBeforeData(beforeRecordData);
                commitDialog.show();
            }

        });
        // First load; onRefresh launches the same request.
        launchRequest(RequestFactory.createMeterReadDetailRequest(taskId,buildCode,unitCode));
    }

    /**
     * request response
     */
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Runs for both response kinds, so the refresh header always stops and shows the current
        // time.
        listView.stopRefresh();
        listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
        // The response kind is known by which key is present; a value of 0 under that key means
        // success, anything else shows the error message as a toast.
        if(resultData.containsKey("response_get_meterread_item_detail")){
            if(resultData.getInt("response_get_meterread_item_detail") == 0){
                detailGroups = (List<SubTaskGroup>)resultData.getSerializable("response_get_meterread_item_detail_data");
                populateGroups(detailGroups);
            }else{
                //error
                String error = resultData.getString("response_error_message");
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }else if(resultData.containsKey("response_get_meterread_commit")){
            if(resultData.getInt("response_get_meterread_commit") == 0){
                if(commitDialog != null){
                    commitDialog.dismiss();
                }
                // A resultCode of "1" only adds a toast saying another user already entered this
                // period's reading; the list is still updated below with the returned reading.
                commitResult = (MeterReadResult)resultData.getParcelable("response_get_meterread_commit_data");
                if("1".equals(commitResult.resultCode)){
                    Toast.makeText(getActivity(), "此表已由他人完成本期读数录入", Toast.LENGTH_LONG).show();
                }

                // With state 0 the item leaves the unread group for the end of the read group;
                // with state 1 it is updated in place inside the read group; any other number
                // changes nothing, and a non-numeric state makes parseInt throw.
                switch(Integer.parseInt(checkState)){
                    case 0:
                        //move this item to detailGroups.get(1).subList
                        moveItemToChecked();
                        break;
                    case 1:
                        MeterReadDetail item = detailGroups.get(1).subList.get(selectedIndex);
                        item.checkState = "1";
                        item.currentRecordData = commitResult.currentRecordData;
                        item.currentRecordDate = commitResult.currentRecordDate;
                        adapter.notifyDataSetChanged();
                        break;
                }

                // Rebuilding the section data lets a group emptied by the move lose its header and
                // a newly filled read group gain one.
                populateGroups(detailGroups);

            }else{
                //error
                String error = resultData.getString("response_error_message");
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the unread item with deepCopy, gives the copy the committed reading, removes the
     * original by index and appends the copy to the read group. Example: 5 unread and 2 read with
     * selectedIndex 3 leave 4 unread and 3 read, the copy now at read index 2.
     */
    private void moveItemToChecked(){
        MeterReadDetail oldSub = detailGroups.get(0).subList.get(selectedIndex);
        MeterReadDetail newSub = null;
        try {
            newSub = (MeterReadDetail) oldSub.deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //set values
        newSub.checkState = "1";
        newSub.currentRecordData = commitResult.currentRecordData;
        newSub.currentRecordDate = commitResult.currentRecordDate;
        //remove old item
        detailGroups.get(0).subList.remove(selectedIndex);

        Log.v(TAG, "newSub.currentRecordData--->" + newSub.currentRecordData);

        detailGroups.get(1).subList.add(newSub);

        Log.v(TAG, "mDetails.get(0).subList。size------>" + detailGroups.get(0).subList.size() + "-----mDetails.get(1).subList.size------>" + detailGroups.get(1).subList.size());

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        launchRequest(RequestFactory.createMeterReadDetailRequest(taskId, buildCode,unitCode));
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Turns the two groups into the title list and title-to-items map the adapter needs; an empty
     * group gets no header and the unread group comes first. groups must have at least two entries
     * or get(1) throws.
     */
    private void populateGroups(List<SubTaskGroup> groups){
        List<String> groupList = new ArrayList<String>();
        Map<String, List<MeterReadDetail>> detailList = new HashMap<String, List<MeterReadDetail>>();
        //item group
        if(groups.get(0).subList.size() > 0){//set group title
            // The titles double as map keys, so each title must be unique.
            groupList.add("未抄");
            detailList.put("未抄", groups.get(0).subList);
        }
        if(groups.get(1).subList.size() > 0){
            groupList.add("已抄");
            detailList.put("已抄", groups.get(1).subList);
        }

        adapter.setData(detailList,groupList);
        adapter.notifyDataSetChanged();

    }


}
