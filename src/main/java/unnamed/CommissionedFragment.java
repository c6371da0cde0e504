/*
 * Shows a screen with a fixed title, a clickable row and a list. On setup it binds the views,
 * attaches a new adapter and launches one request built from the stored user id and the chosen
 * community id. The response fills the list, and tapping the row opens the rental information
 * form.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.RentalFillInformationActivity;
import com.belnevio.tatacommunity.adapter.CommissionedAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

public class CommissionedFragment extends RequestFragment implements View.OnClickListener {
    private LinearLayout commissionedLayout;
    private ListView listView;
   private TextView titleText;
    private CommissionedAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_commissioned;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {



        titleText  =(TextView) mRootView.findViewById(R.id. title_text);
        titleText.setText("委托申请");
        commissionedLayout = (LinearLayout) mRootView.findViewById(R.id.ll_commissioned_onclick);
        commissionedLayout.setOnClickListener(this);
        listView = (ListView) mRootView.findViewById(R.id.listview_commissioned);
        adapter = new CommissionedAdapter(getActivity());
        listView.setAdapter(adapter);
        super.initAllMembers(savedInstanceState);

        // The user and community ids are read from the activity each time setup runs, so the query
        // uses whichever community is chosen at that moment.
        launchRequest(RequestFactory.createUserCellQueryRequest(AppUtils.getUserId(getActivity()), AppUtils.getChosenCommunityId(getActivity())));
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
        // Only responses of this one request type are handled here; all others go straight to the
        // base class below. Bundle.getInt returns 0 for a missing key, so a result without the
        // status key counts as success.
        if (request.getRequestType() == 65346) {
            if (resultData.getInt("bundle_extra_login") == 0) {
                List list = (List) resultData.getSerializable("getDelegationApply");
                // A null or empty list leaves the adapter as it was, so nothing changes on screen
                // for an empty result.
                if (list != null && list.size() > 0) {
                    adapter.addItems(list);
                }

            } else {
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestSucess(request, resultData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_commissioned_onclick:
                startActivity(new Intent(getActivity(), RentalFillInformationActivity.class));
                break;
        }
    }
}
