/*
 * Lets the user pick one of their rooms in the chosen community, lists the property fee types for
 * that room, and opens the fee list, fee check and payment history screens from it. Setup fires a
 * room-list request and shows a loading dialog. onRequestSucess tells the two kinds of result
 * apart by bundle key. A room-list result selects a room, either the one passed in or the first,
 * and fires a fee-type request. A fee-type result fills the adapter and switches between content
 * and empty views. Picking a room in the bottom-sheet dialog and pull-to-refresh both request fee
 * types again for selectedRoom, which every fee action reads.
 */
package com.belnevio.tatacommunity.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.belnevio.tatacommunity.ui.widget.MyBottomSheetDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DividerItemDecoration;
import unnamed.HouseUser;
import unnamed.LoadingFooterHelper;
import unnamed.AppUtils;
import unnamed.PayItem;
import unnamed.PropertyFeeTypeAdapter;
import unnamed.PropertyFeeTypeAdapter2;
import unnamed.RequestFactory;

/**
 * 物业缴费类型
 */
public class PropertyFeeTypeActivity extends RequestActivity implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    private TextView titleText;
    private Button rightButton;

    private TextView roomText, chooseInfoText; // 房间文字
    private RelativeLayout roomLayout, checkLayout; // 房间选项, 查询入口
    private PullLoadMoreRecyclerView recyclerView; // 缴费列表

    private PropertyFeeTypeAdapter2 feeTypeAdapter; // 缴费类型列表适配器
    private ProgressDialog loadingDialog;

    /**
     * Starts as an empty list, so a tap on the room row before the room request returns builds the
     * dialog over no rooms; a successful result replaces the reference rather than filling this
     * list.
     */
    private List<HouseUser> roomList = new ArrayList<>(); // 房间列表
    private String selectedHouseId; // 选择的房产id
    /**
     * Stays null until a room is chosen and is never reset afterwards; the check entry and
     * pull-to-refresh both test it before using it.
     */
    private HouseUser selectedRoom = null; // 当前选择的房间
    private MyBottomSheetDialog roomDialog; // 房间选择提示框

    /**
     * Optional "houseId" extra; when non-empty, the room with this id is preselected instead of
     * the first room in the list.
     */
    private String houseIdExtra;

    @Override
    public int getContentViewId() {
        return R.layout.activity_propertyfee_type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("我的物业费类型"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("我的物业费类型");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the field stays null, and the TextUtils.isEmpty check later treats
        // null the same as an empty value.
        if (intent.hasExtra("houseId")) {
            houseIdExtra = intent.getStringExtra("houseId");
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still showing is not left attached to the
        // window of a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.property_fee);
        rightButton = (Button) findViewById(R.id.btn_title_right);
        rightButton.setText("缴费记录");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PropertyFeeHistoryActivity.start2(PropertyFeeTypeActivity.this, 0, "");
            }
        });

        roomText = (TextView) findViewById(R.id.activity_propertyfee_type_roomtext);
        chooseInfoText = (TextView) findViewById(R.id.activity_propertyfee_type_chooseinfo);
        roomLayout = (RelativeLayout) findViewById(R.id.activity_propertyfee_type_roomlayout);
        checkLayout = (RelativeLayout) findViewById(R.id.activity_propertyfee_type_checklayout);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_propertyfee_type_recyclerview);

        // Fee types are only requested with selectedRoom.houseid, so a row can only be tapped once
        // selectedRoom is set; the click passes the room's id, info and user name together with
        // the item's code and name.
        feeTypeAdapter = new PropertyFeeTypeAdapter2(this, new PropertyFeeTypeAdapter2.OnTypeItemClickListener() {
            @Override
            public void onTypeClick(PayItem item, int position) {
                PropertyFeeListActivity.launch(PropertyFeeTypeActivity.this, 0, selectedRoom.houseid,
                        selectedRoom.houseinfo, item.itemcode, item.itemname, selectedRoom.username);
            }
        });
        recyclerView.setAdapter(feeTypeAdapter);
        recyclerView.setPullRefreshEnable(true);
        // A pull gesture calls onRefresh below, which reloads fee types for the current room.
        recyclerView.setPullLoadMoreListener(PropertyFeeTypeActivity.this);

        // Both rows route to onClick below, which tells them apart by view id.
        roomLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

        // showLoadingDialog creates loadingDialog, and onRequestSucess dismisses it on every
        // result.
        launchRequest(RequestFactory.createRoomUserRequest(AppUtils.getUserId(this), AppUtils.getChosenCommunityId(this)));
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_propertyfee_type_roomlayout: // 房间选择弹窗
                // The dialog is built on the first call after the room list loads and keeps that list.
                showRoomDialog(roomList);
                break;
            case R.id.activity_propertyfee_type_checklayout: // 查询入口
                // 判断选择房间
                if (selectedRoom == null) {
                    Toast.makeText(PropertyFeeTypeActivity.this, "请选择房间", Toast.LENGTH_SHORT).show();
                    break;
                }

                Intent intent = new Intent(PropertyFeeTypeActivity.this, PropertyFeeCheckActivity.class);
                // Sent whole as a Parcelable, as HouseUser values arrive from
                // getParcelableArrayList.
                intent.putExtra("houseData", selectedRoom);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * 显示加载数据的对话框
     */
    private void showLoadingDialog() {
        // Built once and reused by later calls; touches outside do not close it, but the back key
        // cancels it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    /**
     * 房间选择弹窗
     */
    private void showRoomDialog(List<HouseUser> result) {
        // Created when missing; later calls reuse it and ignore the list argument.
        if (roomDialog == null) {
            roomDialog = new MyBottomSheetDialog(this);
            View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_propertyfee_type, null);
            RecyclerView contentListView = (RecyclerView) rootView
                    .findViewById(R.id.dialog_propertyfee_type_recyclerview);
            PropertyFeeTypeAdapter adapter = new PropertyFeeTypeAdapter(this, result);
            adapter.setListener(new PropertyFeeTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HouseUser info) {
                    // Turns on the refresh indicator while the new room's fee types load;
                    // setPullLoadMoreCompleted in the result handler clears it on both success and
                    // failure.
                    recyclerView.setRefresh(true);
                    selectedRoom = info;
                    roomText.setText(info.houseinfo);
                    selectedHouseId = info.houseid;
                    roomDialog.dismiss();
                    // Not a load-more, so the result replaces the fee list with the new room's
                    // items instead of appending them.
                    launchRequest(RequestFactory.createFeeTypeRequest(selectedRoom.houseid));
                }
            });
            contentListView.addItemDecoration(new DividerItemDecoration(this, 1));
            contentListView.setAdapter(adapter);

            TextView cancel = (TextView) rootView.findViewById(R.id.dialog_propertyfee_type_cancel);
            TextView title = (TextView) rootView.findViewById(R.id.dialog_propertyfee_type_title);
            title.setText("房间列表");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    roomDialog.dismiss();
                }
            });

            roomDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            roomDialog.setContentView(rootView);
            roomDialog.setCancelable(true);
            roomDialog.setCanceledOnTouchOutside(true);

            // 关闭弹窗时将底部弹出框恢复为折叠状态
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior
                    .from((View) rootView.getParent());
            roomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing returns the sheet to collapsed, so the next show does not open in
                    // whatever state the user last dragged it to.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        }
        roomDialog.show();
    }


    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Dismissed for every result, including fee-type results that arrive after the first load.
        loadingDialog.dismiss();

        // Each result carries a status under its own key; 0 means success, and any other value
        // shows the server's error message.
        if (resultData.containsKey("bundle_extra_room_list")) {
            int r = resultData.getInt("bundle_extra_room_list");
            if (r == 0) {
                // load from server
                roomList = resultData.getParcelableArrayList("response_room_list");
                // Rebuild the room dialog on next tap so it shows the new list.
                if (roomDialog != null) {
                    roomDialog.dismiss();
                    roomDialog = null;
                }
                // An empty room list selects nothing and sends no fee request, so the fee list
                // stays in its current state.
                if (roomList.size() > 0) {
                    if (!TextUtils.isEmpty(houseIdExtra)) {
                        // Example: with rooms H1 and H2 and houseIdExtra "H2", room H2 is shown
                        // and its fees are requested; with "H3", only a toast is shown and no room
                        // is selected.
                        HouseUser info = findRoomByHouseId(roomList, houseIdExtra);
                        if (info != null) {
                            selectedRoom = info;
                            roomText.setText(selectedRoom.houseinfo);
                            // 取传入的房产信息展示
                            launchRequest(RequestFactory.createFeeTypeRequest(selectedRoom.houseid));
                        } else {
                            Toast.makeText(this, "没有该房产信息", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without a passed-in id, the first room in server order becomes the
                        // default.
                        selectedRoom = roomList.get(0);
                        roomText.setText(selectedRoom.houseinfo);
                        // 取第一个房产信息展示
                        launchRequest(RequestFactory.createFeeTypeRequest(roomList.get(0).houseid));
                    }
                }
            } else {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_LONG)
                        .show();
            }
        }
        // 业主缴费类型
        else if (resultData.containsKey("bundle_extra_query_fee_type_list")) {
            if (resultData.getInt("bundle_extra_query_fee_type_list") == 0) {
                // load from server
                List<PayItem> payItems = new ArrayList<>();
                payItems = resultData.getParcelableArrayList("response_query_fee_type");
                // 第一页
                if (!recyclerView.isLoadMore()){
                    feeTypeAdapter.setItems(payItems);
                } else {
                    feeTypeAdapter.getItems().addAll(payItems);
                    feeTypeAdapter.notifyDataSetChanged();
                }
                // The content view and the hint text appear only for a first-page result that has
                // items.
                if (feeTypeAdapter.getItemCount() > 0 && !recyclerView.isLoadMore()) {
                    recyclerView.showContentView();
                    chooseInfoText.setVisibility(View.VISIBLE);
                }
                LoadingFooterHelper.updateFooterState(recyclerView.getRecyclerView(), LoadingFooter.State.Start);
                // Example: zero items hides the hint and shows the empty view with its text; the
                // footer is reset the same way as above.
                if (feeTypeAdapter.getItemCount() == 0) {
                    chooseInfoText.setVisibility(View.GONE);
                    recyclerView.showEmptyView();
                    recyclerView.setEmptyText("暂无缴费信息");
                    LoadingFooterHelper.updateFooterState(recyclerView.getRecyclerView(), LoadingFooter.State.Start);
                }
                // Ends the refresh or load indicator in both the success and error branches, so
                // the list accepts the next pull.
                recyclerView.setPullLoadMoreCompleted();
            } else {
                recyclerView.showErrorView();
                recyclerView.setPullLoadMoreCompleted();
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onRefresh() {
        // With no room chosen there is nothing to query, so the refresh indicator is stopped right
        // away.
        if (selectedRoom!= null){
            launchRequest(RequestFactory.createFeeTypeRequest(selectedRoom.houseid));
        }else{
            recyclerView.setRefresh(false);
        }
    }

    /**
     * Fee types arrive as one full list, so there is nothing to load on scroll.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 根据房产id找对应的房间
     */
    private HouseUser findRoomByHouseId(List<HouseUser> houseList, String houseId) {
        // Linear scan that returns the first room whose houseid equals the argument. It calls
        // houseid.equals on each element, so every room must carry a non-null houseid. Returns
        // null when nothing matches, and the caller then shows a toast.
        for (HouseUser houseInfo : houseList) {
            if (houseInfo.houseid.equals(houseId)) {
                return houseInfo;
            }
        }
        return null;
    }
}
