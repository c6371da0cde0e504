/*
 * Shows the user's property rental and sale listings for the chosen community in a pinned-header
 * list with up to two sections, current and past, and opens a detail screen when a listing is
 * tapped. initAllMembers builds the list, prepares a hidden empty-state view and sends the request
 * while a progress dialog is shown. Pull-to-refresh repeats the request without the dialog.
 * onRequestSucess splits the first two sublists of the response into sections, keeps only
 * non-empty ones, and shows the empty-state layout when there is nothing to list.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.RentalDetailsActivity;
import com.belnevio.tatacommunity.adapter.RentalInfoAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.XPinnerdHeaderListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 绑定房屋-租售信息
 *
 */
public class RentalInfoFragment extends RequestFragment implements XPinnerdHeaderListView.IXListViewListener {
    private XPinnerdHeaderListView listView;
    private RentalInfoAdapter adapter;
    private  TextView titleView;
    private FrameLayout emptyLayout;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog progressDialog = null;// 提示框

    @Override
    public int getContentViewId() {
        return R.layout.fragment_rentalinfo;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {

        titleView = (TextView) mRootView.findViewById(R.id.title_text);
        titleView.setText("租售信息");
        emptyLayout =(FrameLayout)mRootView.findViewById(R.id.fl_emptylayout);
        listView = (XPinnerdHeaderListView) mRootView.findViewById(R.id.fragment_rental_info_listview);
        // Only pull-down refresh is enabled; onLoadMore is left empty.
        listView.setPullLoadEnable(false);//禁止上拉
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new RentalInfoAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long l) {
                //跳转到详情页面
                HouseListing ti = (HouseListing) adapter.getItem(section, position);

                Intent intent = new Intent();
                intent.setClass(getActivity(), RentalDetailsActivity.class);
                intent.putExtra("getRentList", ti.getListedId());
                intent.putExtra("houseRentId", ti.getHouseRentId());
                // Rent_type is "2" when the listing's rent type is the sale label and "1" for
                // anything else, including a null rent type.
                intent.putExtra("Rent_type", "出售".equals(ti.getRentType())?"2":"1");
                getActivity().startActivity(intent);
            }
        });
        // Builds the empty-state view into emptyLayout once, while emptyLayout is hidden; later
        // code only toggles emptyLayout's visibility.
        showEmptyView();
        super.initAllMembers(savedInstanceState);
        // The dialog is shown only for this first load; refreshes rely on the list's own pull
        // indicator.
        showProgress();
        launchRequest(RequestFactory.createUserCellRequest(AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getChosenCommunityId(getActivity())));

    }

    private void showEmptyView(){

        View view = View.inflate(getActivity(),
                R.layout.cart_emptylayout, null);
        ImageView iv_emptyicon = (ImageView) view
                .findViewById(R.id.iv_cartempty);
        iv_emptyicon.setImageDrawable(getResources().getDrawable(
                R.drawable.cz_logo_coffee));
        TextView tv_textcontent = (TextView) view
                .findViewById(R.id.tv_textcontent);
        tv_textcontent.setText("没有找到您的任何房产租售记录。");
        Button btn_cartempty = (Button) view.findViewById(R.id.btn_cartempty);
        btn_cartempty.setVisibility(View.GONE);
        TextView tv_sub_content =(TextView) view.findViewById(R.id.tv_sub_content);
        tv_sub_content.setVisibility(View.VISIBLE);
        tv_sub_content.setText("您可以通过点击下面的“委托申请”，提交房屋租售委托申请。");
        emptyLayout.addView(view);
        emptyLayout.setVisibility(View.GONE);

    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);// 点击对话框其他地方时不取消对话框
            // Cancelling dismisses the dialog but keeps the reference, so the next showProgress
            // reuses it.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    progressDialog.dismiss();
                }
            });

        }

        // The message is set on every show, so a reused dialog still shows the loading text.
        progressDialog.setMessage(getString(R.string.loadingdetail));

        progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when no dialog exists, as after a refresh or a repeated response.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Only responses of request type 65336 are handled. The refresh indicator, its timestamp
        // and the dialog are reset before the status is read, so they clear for both success and
        // error.
        if (request.getRequestType() == 65336) {
            listView.stopRefresh();
            listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
            hideProgress();
            int error = resultData.getInt("bundle_extra_login");
            if (error == 0) {
                //加载数据成功
                List<HouseSubList> listedList = (List<HouseSubList>) resultData.getSerializable("getRentList");
                if(listedList!=null&&listedList.size()>1){

                    emptyLayout.setVisibility(View.GONE);
                    //出租出售
                    List<String> grouplist = new ArrayList<String>();
                    HashMap<String,List<HouseListing>> ones=new HashMap<String,List<HouseListing>>();

                    // A section is added only when its sublist is non-empty, and the group names
                    // and map keys are always added together. With only past listings, the list
                    // has a single section.
                    if(listedList.get(0).getSubList()!=null&&listedList.get(0).getSubList().size()>0){
                        grouplist.add("正在租售");
                        ones.put("正在租售", listedList.get(0).getSubList());
                    }
                    if(listedList.get(1).getSubList()!=null&&listedList.get(1).getSubList().size()>0){
                        grouplist.add("历史租售");
                        ones.put("历史租售", listedList.get(1).getSubList());
                    }
                    // If neither list has entries, the adapter is cleared and the empty layout
                    // is shown.
                    if(ones.size()>0){
                        adapter.setData(grouplist, ones);
                    }else{
                        adapter.setData(grouplist, ones);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Here the adapter is not cleared; only the empty layout is made visible.
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {

                // A non-zero status leaves the list and the empty layout as they were and only
                // toasts the server message.
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onRefresh() {
        // Hides the empty state first; the success handler shows it again if the new response
        // still has no listings.
        emptyLayout.setVisibility(View.GONE);
        launchRequest(RequestFactory.createUserCellRequest(AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getChosenCommunityId(getActivity())));
    }

    @Override
    public void onLoadMore() {

    }
}
