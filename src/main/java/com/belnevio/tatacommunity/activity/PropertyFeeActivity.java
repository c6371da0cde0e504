/*
 * Shows the unpaid property fees of the user's houses and turns the checked ones into a payment
 * order. Each resume clears the selection and asks for the user's houses. When that reply arrives,
 * onRequestSucess picks a house: the one passed in the intent's houseId extra if it is among them,
 * otherwise the first. It shows that house's name and asks for its fee list, which fills the
 * sectioned adapter. Tapping fee rows adds or removes bills in selectedFees, and the payment
 * button sends their ids to the server; the order reply opens the detail screen with that
 * selection, the house id and the house name.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.QueryFeeListViewAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.HouseUser;
import unnamed.PaymentOrder;
import unnamed.RequestFactory;
import unnamed.SelectableBill;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class PropertyFeeActivity extends RequestActivity{
    private Context context = this;

    // UI references.
    private TextView titleView;
    private Button btnRight;
    private TextView historyButton;
    private PinnedHeaderListView feeListView;
    private QueryFeeListViewAdapter feeAdapter;
    private TextView communityNameView;
    private Button paymentButton;

    // data objects
    private List<HouseUser> rooms = new ArrayList<HouseUser>();
    /**
     * Maps each house's display text to its id, so a name picked in the dialog can be turned back
     * into an id; if two houses share the same text, the later one in the reply wins.
     */
    Map<String, String> houseIdsByName = new HashMap<String, String>();
    /**
     * Gates the house picker: while false, the title button only shows a toast.
     */
    private boolean hasHouses = false;
    // 选中的房屋id
    private String selectedHouseId;
    private Map<String, List<SelectableBill>> feesByHouse = new HashMap<String, List<SelectableBill>>();
    private List<String> billKeys = new ArrayList<String>();
    /**
     * Bills the user has checked, keyed by flat position across all sections. The same array is
     * handed to the detail screen after a successful order, so its keys must match the rows
     * currently in the list.
     */
    private SparseArray<SelectableBill> selectedFees = new SparseArray<SelectableBill>();

    private boolean autoQuery = true;
    /**
     * House id from the launching intent; it takes effect only if it matches one of the ids in the
     * house reply.
     */
    private String intentHouseId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_payment;
    }

    // -------------------- overrides -----------------------

    @Override
    protected void onResume() {
        super.onResume();
        //友盟-页面统计
        MobclickAgent.onPageStart("我的物业费");
        MobclickAgent.onResume(this);

        // The house request below leads to a fresh fee list, so positions saved before the resume
        // would no longer point at the right bills.
        this.selectedFees.clear();

        // 刷新我的房产
        launchRequest(RequestFactory.createRoomUserRequest(AppUtils.getUserId(context), AppUtils.getChosenCommunityId(context)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟-页面统计
        MobclickAgent.onPageEnd("我的物业费");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        Intent intent = getIntent();
        // Optional extra; without it the first house in the reply is shown.
        if (intent.hasExtra("houseId")) {
            intentHouseId = intent.getStringExtra("houseId");
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        // 标题
        titleView.setText(R.string.my_property_fee);

        btnRight = (Button) findViewById(R.id.btn_title_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.other_fangchan);
        btnRight.setOnClickListener(this);

        // history bills
        historyButton = (TextView) findViewById(R.id.tvHistoryFeeBill);
        historyButton.setOnClickListener(this);
        //初始化控件
        feeListView = (PinnedHeaderListView) findViewById(R.id.lvQueryItem);
        //设置过渡滑动为never
        feeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // community name
        communityNameView = (TextView) findViewById(R.id.tvCommunityName);

        // Payment button
        paymentButton = (Button) findViewById(R.id.btnPayment);
        paymentButton.setOnClickListener(this);

        feeAdapter = new QueryFeeListViewAdapter();
        feeListView.setAdapter(feeAdapter);
        feeListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                SelectableBill fee = feeAdapter.getSectionItem(section, position);
                // Key is the adapter's offset for the section plus the row index, e.g. offset 5
                // and position 2 give 7, so equal row numbers in different sections do not
                // collide.
                int flatPosition = feeAdapter.getSectionOffset(section) + position;
                QueryFeeListViewAdapter.ViewHolder holder = (QueryFeeListViewAdapter.ViewHolder) view.getTag();
                // The row's checkbox is toggled first and its new state decides whether the bill
                // joins or leaves selectedFees. The bill's isChecked is set to "0" when checked
                // and "1" when unchecked.
                holder.checkBox.toggle();
                if (holder.checkBox.isChecked()) {
                    // 多选的
                    selectedFees.put(flatPosition, fee);
                    fee.isChecked = "0";
                } else {
                    selectedFees.remove(flatPosition);
                    fee.isChecked = "1";
                }
                feeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_title_right:
                // 选择房产
                if (!hasHouses){
                    Toast.makeText(this, "该用户暂无房产信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.house2);
                builder.setTitle("房产列表");
                final String[] houseNames = AppUtils.getHouseInfoArray(rooms);
                builder.setItems(houseNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        communityNameView.setText(houseNames[which]);
                        // The chosen text is mapped back to an id through houseIdsByName. The old
                        // selection is dropped because the new house's fee list replaces the rows
                        // it referred to.
                        selectedHouseId = houseIdsByName.get(houseNames[which]);
                        selectedFees.clear();
                        // 取得选中物业费信息
                        launchRequest(RequestFactory.createRoomListRequest(selectedHouseId));
                    }
                });
                // 创建一个列表对话框
                builder.show();
                break;
            // 查看缴费历史
            case R.id.tvHistoryFeeBill:
                Intent intent = new Intent(context, PropertyFeeHistoryBillingListActivity.class);
                // Prefers the house currently shown; with none set it falls back to the first
                // house in the list, and with no houses it only shows a toast.
                if (!"".equals(selectedHouseId) && selectedHouseId != null) {
                    intent.putExtra("houseid", selectedHouseId);
                    startActivity(intent);
                } else {
                    if (rooms.size() > 0) {
                        intent.putExtra("houseid", rooms.get(0).houseid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "该用户没有房产！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 确认缴费
            case R.id.btnPayment:
                if (selectedFees.size() == 0) {
                    Toast.makeText(this, "请选择要缴费项", Toast.LENGTH_SHORT).show();
                    break;
                }
                List<Map<String, String>> orderItems = new ArrayList<Map<String, String>>();
                // SparseArray walks its keys in ascending order, so bill ids go out in list order,
                // e.g. selections at keys 1 and 4 give [{"id":<bill at 1>},{"id":<bill at 4>}].
                for (int i = 0; i < selectedFees.size(); ++i) {
                    int key = selectedFees.keyAt(i);
                    // get the object by the key.
                    SelectableBill bill = selectedFees.get(key);
                    Map<String, String> billItem = new HashMap<String, String>();
                    billItem.put("id", bill.billid);
                    orderItems.add(billItem);
                }
                // 提交订单到服务器并取得订单ID
                launchRequest(RequestFactory.createSubmitOrderRequest(this, new GsonBuilder().enableComplexMapKeySerialization().create().toJson(orderItems),
                        "3000", AppUtils.getUserId(context), AppUtils.getChosenCommunityId(context), selectedHouseId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus status) {
        // Ignores the given status and always shows the data-loading indicator.
        super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // The house and fee replies are told apart by which result key they carry, while the order
        // reply is recognised by its request type.
        if (resultData.containsKey("bundle_extra_room_list")) {
            // 取得我的房产
            if (resultData.getInt("bundle_extra_room_list") == 0) {
                rooms = resultData.getParcelableArrayList("response_room_list");

                // Each non-null house is added to the name-to-id map and sets hasHouses, while a
                // null entry clears it.
                for (HouseUser h : rooms) {
                    if (h == null) {
                        hasHouses = false;
                    } else {
                        hasHouses = true;
                        houseIdsByName.put(h.houseinfo, h.houseid);
                    }
                }

                // The first house is the default selection before the intent's house id is
                // checked.
                HouseUser house = rooms.get(0);
                communityNameView.setText(house.houseinfo);
                selectedHouseId = house.houseid;
                // containsValue checks ids, not names. On a match, the map is scanned for the
                // entry holding that id to show its name, since the map is keyed by name.
                if (intentHouseId != null && houseIdsByName.containsValue(intentHouseId)) {
                    // 如果传入了房屋id，将该房屋作为选中房屋显示出来
                    this.selectedHouseId = intentHouseId;
                    for (Map.Entry<String, String> entry : houseIdsByName.entrySet()) {
                        if (entry.getValue().equals(intentHouseId)) {
                            this.communityNameView.setText(entry.getKey());
                            break;
                        }
                    }
                    // Both branches request the fee list of the selected house; its reply arrives
                    // under bundle_extra_query_fee_list.
                    launchRequest(RequestFactory.createRoomListRequest(this.intentHouseId));
                } else {
                    launchRequest(RequestFactory.createRoomListRequest(house.houseid));
                }
            } else {
                // 无房屋信息
                hasHouses = false;
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else if (resultData.containsKey("bundle_extra_query_fee_list")) {
            // 查询欠费历史
            if (resultData.getInt("bundle_extra_query_fee_list") == 0) {
                List<SelectableBill> allBills = new ArrayList<SelectableBill>();
                List<SelectableBill> dialogList = resultData.getParcelableArrayList("response_query_fee");
                if (dialogList != null) {
                    // A missing list leaves the previous rows in place, whereas an error reply
                    // below empties the adapter.
                    feeAdapter.setItems(dialogList);
                }
            } else {
                feeAdapter.setItems(new ArrayList<SelectableBill>());
                // 无缴费信息
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else if (request.getRequestType() == 65321) {
            // 提交订单到服务器
            if (resultData.getInt("bundle_extra_submitOrder") == 0) {
                PaymentOrder paymentOrder = (PaymentOrder) resultData.getSerializable("response_orderid_message");

                //转到详细信息页面
                Intent itent = new Intent(this, PropertyFeeDetailActivity.class);
                Bundle bundle = new Bundle();
                // The selection is passed on as-is, keyed by flat position, together with the
                // server's order and the shown house id and name.
                bundle.putSparseParcelableArray("listDataId", this.selectedFees);
                bundle.putSerializable("propertyFeeResultData", paymentOrder);
                bundle.putString("houseid", this.selectedHouseId);
                bundle.putString("housename", this.communityNameView.getText().toString());
                itent.putExtra("PropertyFeeDetail", bundle);

                startActivity(itent);
            } else {
                // 提交到服务器失败
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

}
