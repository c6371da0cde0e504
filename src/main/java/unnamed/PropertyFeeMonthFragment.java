/*
 * Lists the unpaid bills of one fee item for one property, lets the user tick bills, shows the
 * running total and submits the ticked bills as an order. The property and item come from the
 * arguments. The first load, onRefresh and a flagged onResume all fetch the bill list by house id
 * and item code. Ticking a bill flips the isCheck flag on the adapter's item and recomputes the
 * total from every checked fee, divided by 100 for display. Before submitting, the ticked bills
 * must run unbroken from the first row; their ids are then sent as JSON, and on success the
 * returned order is passed to the fee detail screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.PropertyFeeDetailActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费信息
 *
 */
public class PropertyFeeMonthFragment extends RequestFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    private static final String logTag = PropertyFeeMonthFragment.class.getSimpleName();

    //跨fragment刷新控制
    public static boolean needsRefresh =false;

    private TextView titleView;

    /* 房产名称 */
    private TextView roomNameView;

    private TextView commitButton;

    /* 金额 */
    private TextView totalFeeView;

    private PullLoadMoreRecyclerView listView;

    private PropertyFeeMonthAdapter adapter;//缴费详情适配器
    private String itemCode,itemName,userName,houseId,houseName;
    private int pageNo =1;

    /**
     *
     * @param houseId 房产id
     * @param houseName 房产名称
     */
    public static PropertyFeeMonthFragment newInstance(String houseId, String houseName, String itemCode, String itemName, String userName) {
        PropertyFeeMonthFragment fragment = new PropertyFeeMonthFragment();
        Bundle args = new Bundle();
        args.putString("houseid", houseId);
        args.putString("housename",houseName);
        args.putString("itemcode",itemCode);
        args.putString("itemname",itemName);
        args.putString("username",userName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the flag was raised, then lowers it so that coming back to the screen
        // again does not refetch.
        if(needsRefresh){
            pageNo = 1;
            listView.setRefresh(true);
            launchRequest(RequestFactory.createRoomItemRequest(houseId,itemCode));
            needsRefresh = false;
        }

    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_proertyfee_month_list;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        itemName= getArguments().getString("itemname");
        itemCode= getArguments().getString("itemcode");
        houseId= getArguments().getString("houseid");
        houseName=getArguments().getString("housename");
        userName  = getArguments().getString("username");
        totalFeeView = (TextView) mRootView.findViewById(R.id.fragment_proertyfee_month_list_totalfee);
        roomNameView = (TextView) mRootView.findViewById(R.id.fragment_proertyfee_month_list_roomname);
        commitButton = (TextView) mRootView.findViewById(R.id.fragment_proertyfee_month_list_commit);
        titleView = (TextView) mRootView.findViewById(R.id.title_text);
        listView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.fragment_proertyfee_month_list_recyclerView);
        titleView.setText(itemName);
        roomNameView.setText(houseName);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order check runs first. With nothing ticked it returns false, so the
                // empty-selection toast below is still reached.
                if(!hasSkippedSelection()){
                    // Each ticked bill becomes a one-entry map, so Gson produces a JSON array of
                    // objects with only an id field, e.g. [{"id":...},{"id":...}].
                    List<Map> postdatas= new ArrayList<>();
                    for (SelectableBill mb : adapter.getItems()){

                        if(mb.isCheck){

                            Map md = new HashMap();
                            md.put("id",mb.billid);
                            postdatas.add(md);
                        }
                    }
                    if(postdatas.size()==0){
                        Toast.makeText(getActivity(), "请选择缴费项", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    String json = gson.toJson(postdatas);
                    // The user id, chosen community and house id go with the order. The reply is
                    // handled by the 65321 branch of onRequestSucess, which reads the submit-order
                    // status.
                    launchRequest(RequestFactory.createSubmitOrderRequest(getActivity(),json,"3000",AppUtils.getUserId(getActivity()),
                            AppUtils.getChosenCommunityId(getActivity()),houseId));
                }else{
                    Toast.makeText(getActivity(), "不能跨月份缴费", Toast.LENGTH_LONG).show();

                }

            }
        });

        adapter = new PropertyFeeMonthAdapter(getActivity(), new PropertyFeeMonthAdapter.OnMonthSelectListener() {
            @Override
            public void onMonthSelected( SelectableBill sb, int position) {
               // The flag is toggled on the adapter's own item, so the selection lives in the data
               // list and is replaced whenever a reload swaps in the items from a new response.
               if(sb.isCheck){
                   sb.isCheck =false;
               }else{
                   sb.isCheck =true;
               }
                adapter.notifyItemChanged(position);
                // Double.toString keeps the float's short decimal form for BigDecimal, and the
                // result is rounded half up to two decimals after dividing by 100. For example,
                // ticked fees of 1500 and 2550 sum to 4050 and are shown as 40.5元.
                double price = new BigDecimal(Double.toString(computeSelectedTotal()))
                        .divide(new BigDecimal(Double.toString(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

                totalFeeView.setText(String.valueOf(price)+"元");
            }
        });
        listView.setAdapter(adapter);
        listView.setSelectable(true);
        listView.setPullLoadMoreListener(this);
        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        //给RecyclerView添加ItemDecoration修饰，进而创建头部悬浮
        listView.getRecyclerView().addItemDecoration(decoration);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.clearCache();
            }
        });
        listView.setRefresh(true);
        pageNo =1;
        launchRequest(RequestFactory.createRoomItemRequest(houseId,itemCode));
    }

    // 最后一个选中项之前存在未选中项时返回true（不能跨月缴费）
    private boolean hasSkippedSelection() {
        int  index=0;
        // Walks from the last row backwards. index records the first checked row it meets, which
        // is the last checked one, and any unchecked row before it counts as a gap. With rows
        // 0..4: rows 1 and 3 checked gives index 3, and row 2 returns true. Rows 0 to 2 checked
        // returns false. Rows 3 and 4 checked with 0 to 2 unchecked returns true, so a valid
        // selection must start at row 0.
        for(int i =adapter.getItemCount()-1;i>=0;i--){
            if(index==0){
                if(adapter.getItems().get(i).isCheck){
                    index=i;
                }
            }
            if(index!=0&&i<index&&!adapter.getItems().get(i).isCheck){
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the raw fee strings of checked bills as floats, before the display division by 100, and
     * returns 0 when the adapter has no list. A fee string that is not a number throws
     * NumberFormatException and a null one throws NullPointerException, out of the click or load
     * handler.
     */
    private float computeSelectedTotal(){
        float count=0.0f;
        if(adapter.getItems()!=null){
            for(SelectableBill mb : adapter.getItems()){
                if(mb.isCheck){
                    count += Float.parseFloat(mb.fee)  ;
                }
            }
            DebugLog.logVerbose(logTag,"count---->"+count);
        }
        return count;
    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Bill list results are recognised by their status key; the request type is checked for an
        // order reply only when that key is absent.
        if (resultData.containsKey("bundle_extra_query_fee_list")) {
            int error = resultData.getInt("bundle_extra_query_fee_list");
            if (error == 0) {
                ArrayList<SelectableBill> tb = new ArrayList<SelectableBill>();
                tb = resultData.getParcelableArrayList("response_query_fee");
                // A first load or refresh replaces the bills along with their check states; the
                // other branch appends to the current list.
                if (!listView.isLoadMore()) {
                    pageNo = 2;
                    adapter.setItems(tb);
                } else {
                    pageNo++;
                    adapter.getItems().addAll(tb);
                    adapter.notifyDataSetChanged();

                }
                if (adapter.getItemCount() > 0 && !listView.isLoadMore()) {

                    listView.hideEmptyView();
                }
                // The footer is set to Start on every successful load, so this list never offers a
                // next page.
                LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);

                if (adapter.getItemCount() == 0) {
                    listView.showEmptyView();
                    listView.setEmptyText("当前房产暂无可缴纳的"+itemName);
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
                }


                // Recomputed because the new items replace the old ones, so the total reflects
                // whatever check flags came with them.
                double price = new BigDecimal(Double.toString(computeSelectedTotal()))
                        .divide(new BigDecimal(Double.toString(100)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

                totalFeeView.setText(String.valueOf(price)+"元");
                listView.setPullLoadMoreCompleted();


            } else {

                // Any non-zero status is shown as an empty list for this item, not as an error.
                // The bills are cleared so that no earlier bill can still be submitted.
                resultData.getString("response_error_message");
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
                listView.setPullLoadMoreCompleted();
                listView.showEmptyView();
                listView.setEmptyText("当前房产暂无可缴纳的"+itemName);
                LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
            }
        }else if(request.getRequestType() == 65321){
            // Order reply: status 0 carries a serializable order object under the order-id key.
            int error = resultData.getInt("bundle_extra_submitOrder");
            if (error == 0) {
                PaymentOrder po = (PaymentOrder)resultData.getSerializable("response_orderid_message");
                //下单成功
                Intent i = new Intent(getActivity(), PropertyFeeDetailActivity.class);
                // Everything the detail screen needs is nested in one bundle under the
                // PropertyFeeDetail extra instead of being sent as separate intent extras.
                Bundle b = new Bundle();
                b.putSerializable("propertyFeeResultData", po);
                b.putString("houseid", houseId);
                b.putString("housename",houseName);
                b.putString("itemname",itemName);
                b.putString("username",userName);
                i.putExtra("PropertyFeeDetail", b );
                getActivity().startActivity(i);

            }else{
                // A failed order leaves the selection untouched so the user can submit again.
                String errorMessage = resultData.getString("response_error_message");

                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestError(int failResult) {
        super.onRequestError(failResult);
        //请求失败
        listView.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list, which drops the current selection in favour of
        // the items in the response.
        pageNo = 1;
        launchRequest(RequestFactory.createRoomItemRequest(houseId, itemCode));
    }

    @Override
    public void onLoadMore() {

    }

}
