/*
 * Shows the details of one rental contract, or an empty-state panel when there is none. Setup
 * reads the rental id from the arguments, binds eight text views, builds the hidden empty panel
 * and then requests the contract detail for that id. The response handler switches between the
 * content layout and the empty panel. Content is shown only when the contract has at least one
 * non-empty field. The panel is shown for an empty contract or an error status, and an error also
 * shows the server's message as a toast.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.foxykeep.datadroid.requestmanager.Request;

import org.apache.commons.lang3.StringUtils;

public class HousingContractFragment extends RequestFragment {

    private String rentId = "";
    private TextView contractNumView;
    private TextView lesseeView;
    private TextView sharePersonView;
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView agentView;
    private TextView rentView;
    private TextView rentContentView;
    private FrameLayout emptyLayout;
    private LinearLayout contentLayout;


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        // Arguments must be set before setup; a fragment created without them fails here on the
        // null bundle.
        Bundle data = this.getArguments();
        rentId = data.getString("getRentList");

        contractNumView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_num);
        lesseeView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_lessee);
        sharePersonView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_shareperson);
        startTimeView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_starttime);
        endTimeView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_endttime);
        agentView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_agent);
        rentView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_rent);
        rentContentView = (TextView) mRootView.findViewById(R.id.tv_fragment_housing_contract_rentalcontent);
        contentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_fragment_housing_contract_all);
        emptyLayout = (FrameLayout) mRootView.findViewById(R.id.fl_emptylayout);
        // The panel is built before the request is launched, so the handler can toggle it on the
        // first response. It starts hidden.
        addEmptyView();
        super.initAllMembers(savedInstanceState);
        launchRequest(RequestFactory.createListedRequest(rentId));
    }

    /**
     * Inflates the shared empty-state layout, sets its picture and message, hides its button and
     * adds it to the empty frame. The frame stays hidden until a response shows there is nothing
     * to display.
     */
    private void addEmptyView(){
        View view = View.inflate(getActivity(), R.layout.cart_emptylayout,null);
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_cartempty);
        imgView.setImageDrawable(getResources().getDrawable(R.drawable.cz_logo_coffee));
        TextView contentView = (TextView) view.findViewById(R.id.tv_textcontent);
        contentView.setText("无合同信息。");
        Button okView = (Button) view.findViewById(R.id.btn_cartempty);
        okView.setVisibility(View.GONE);
        final TextView subContentView = (TextView) view.findViewById(R.id.tv_sub_content);
        emptyLayout.addView(view);
        emptyLayout.setVisibility(View.GONE);
    }
    @Override
    public int getContentViewId() {
        return R.layout.fragment_housing_contract;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
      // Responses of other request types go only to the base class at the end. A missing status
      // key reads as 0 and counts as success.
      if(request.getRequestType() == 65345){
          if(resultData.getInt("bundle_extra_login") == 0){
              RentContract contract = (RentContract) resultData.getSerializable("getRentContractDetail");
              if(!isContractEmpty(contract)){
                  emptyLayout.setVisibility(View.GONE);
                  contentLayout.setVisibility(View.VISIBLE);
                  this.fillContractInfo(contract);
              }else{
                  emptyLayout.setVisibility(View.VISIBLE);
                  contentLayout.setVisibility(View.GONE);
              }

          }else{
                // An error status also hides the content layout, so only the panel and the toast
                // remain visible.
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
              String msg = resultData.getString("response_error_message");
              Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
          }

      }
        super.onRequestSucess(request, resultData);
    }

    /**
     * Returns true when the contract is null, or when all eight checked fields are null or the
     * empty string; a single non-empty field makes it false. For example, a contract whose only
     * value is a rent content of "x" is not empty, while one with every field "" is.
     * Whitespace-only values count as filled, since only null and "" are tested.
     */
    private boolean isContractEmpty(RentContract contract){
        return contract == null || (contract.getContractCode() != null && !StringUtils.EMPTY.equals(contract.getContractCode()) ||
                contract.getAddtionPerson() != null && !StringUtils.EMPTY.equals(contract.getAddtionPerson()) ||
                contract.getContractEndTime() != null && !StringUtils.EMPTY.equals(contract.getContractEndTime())  ||
                contract.getContractSigner() != null && !StringUtils.EMPTY.equals(contract.getContractSigner())  ||
                contract.getContractStartTime() != null && !StringUtils.EMPTY.equals(contract.getContractStartTime())  ||
                contract.getRentContent() != null && !StringUtils.EMPTY.equals(contract.getRentContent()) ||
                contract.getRentName()!= null && !StringUtils.EMPTY.equals(contract.getRentName()) ||
                contract.getRetailRent() != null && !StringUtils.EMPTY.equals(contract.getRetailRent())) == false;
    }
    /**
     * Copies each field into its view and writes the empty string for a null, so a missing field
     * shows as blank instead of whatever the view held before.
     */
    private void fillContractInfo(RentContract contract){ //填充数据
        contractNumView.setText(contract.getContractCode() != null ? contract.getContractCode() : StringUtils.EMPTY );
        lesseeView.setText(contract.getRentName() != null ? contract.getRentName() : StringUtils.EMPTY);
        sharePersonView.setText(contract.getAddtionPerson() != null ? contract.getAddtionPerson() : StringUtils.EMPTY);
        startTimeView.setText(contract.getContractStartTime() != null ? contract.getContractStartTime() : StringUtils.EMPTY);
        endTimeView.setText(contract.getContractEndTime() != null ? contract.getContractEndTime() : StringUtils.EMPTY);
        agentView.setText(contract.getContractSigner() != null ? contract.getContractSigner() : StringUtils.EMPTY);
        rentView.setText(contract.getRetailRent() != null ? contract.getRetailRent() : StringUtils.EMPTY);
        rentContentView.setText(contract.getRentContent()!= null ? contract.getRentContent() : StringUtils.EMPTY);
    }
}
