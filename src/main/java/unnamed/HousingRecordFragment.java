/*
 * Lists the viewing records of one rental listing, with an empty-state panel when there are none.
 * Setup reads three ids from the arguments, attaches the record adapter, builds the hidden empty
 * panel and launches one request built from those ids. The response either passes the records to
 * the adapter or shows the panel.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.RentalRecordAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

public class HousingRecordFragment extends RequestFragment {

    private ListView listView;
    private FrameLayout emptyLayout;
    private String rentListId = "";
    private String rentType;
    private String houseRentId;
    private RentalRecordAdapter recordAdapter;

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        Bundle data = this.getArguments();
        rentListId = data.getString("getRentList");
        rentType = data.getString("Rent_type");
        houseRentId  = data.getString("houseRentId");

        listView = (ListView) mRootView.findViewById(R.id.lv_fragment_housing_record_listview);
        emptyLayout = (FrameLayout) mRootView.findViewById(R.id.fl_emptylayout);
        recordAdapter = new RentalRecordAdapter(getActivity());
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The panel must exist before the request goes out, because the handler shows it when the
        // list comes back empty.
        addEmptyView();
        super.initAllMembers(savedInstanceState);

        launchRequest(RequestFactory.createHouseRentDeleteRequest(rentListId, rentType,houseRentId));
    }

    /**
     * Sets up the empty panel the same way as the contract screen, but with its own message. The
     * frame stays hidden until an empty result arrives.
     */
    private void addEmptyView(){
        View view = View.inflate(getActivity(), R.layout.cart_emptylayout,null);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_cartempty);
        imgView.setImageDrawable(getResources().getDrawable(R.drawable.cz_logo_coffee));
        TextView contentView = (TextView) view.findViewById(R.id.tv_textcontent);
        contentView.setText("无看房记录。");
        Button okView = (Button) view.findViewById(R.id.btn_cartempty);
        okView.setVisibility(View.GONE);
        final TextView subContentView = (TextView) view.findViewById(R.id.tv_sub_content);
        emptyLayout.addView(view);
        emptyLayout.setVisibility(View.GONE);
    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // The base class has already seen the response above. A missing status key reads as 0 and
        // counts as success. On an error status only the toast appears, and the panel keeps its
        // current visibility.
        if(request.getRequestType() == 65344){
            if(resultData.getInt("bundle_extra_login") == 0){
                @SuppressWarnings("unchecked")
                List lookHouses = (List) resultData.getSerializable("getRentLookDetail");
                // A null or empty list shows the panel; a non-empty list hides it and passes the
                // records to the adapter.
                if(lookHouses != null && lookHouses.size() > 0){
                    emptyLayout.setVisibility(View.GONE);
                    recordAdapter.addRecords(lookHouses);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }else{
                String msg = resultData.getString("response_error_message");
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_housing_record;
    }
}
