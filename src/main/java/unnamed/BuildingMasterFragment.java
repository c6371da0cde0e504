/*
 * Shows one building contact card from an Organization passed in the fragment arguments. onCreate
 * reads the argument and keeps the first entry of its contact list. onCreateView fills the card
 * from that entry and loads the photo. A tap on the info row opens a call dialog with the contact
 * number and logs a "telephone" event to two analytics agents.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CallPhoneDialog;
import com.belnevio.tatacommunity.utils.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BuildingMasterFragment extends Fragment{

    private Organization buildingInfo;
    private ContactInfo2 masterContact;

    /**
     * Stores the organization under "arg_data", the key onCreate reads back, so a fragment built
     * without this method has no arguments to read.
     */
    public static BuildingMasterFragment newInstance(Organization info){
        BuildingMasterFragment fragment = new BuildingMasterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_data", info);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildingInfo = getArguments().getParcelable("arg_data");
        // Only the first contact is shown, so the list must hold at least one entry or get(0)
        // throws.
        masterContact = buildingInfo.getContactList().get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.build_master_tel_num_item, container, false);
        RelativeLayout rlInfo = (RelativeLayout) rootView.findViewById(R.id.rl_info);
        RoundImageView rivMasterPhoto = (RoundImageView) rootView.findViewById(R.id.master_photo);
        TextView tvMasterName = (TextView) rootView.findViewById(R.id.master_name);
        TextView tvMasterNum = (TextView) rootView.findViewById(R.id.master_phone);
        TextView tvMasterAddress = (TextView) rootView.findViewById(R.id.master_address);
        // The name field gets the admin value, and the address field gets the building name.
        tvMasterName.setText(masterContact.getBuildingAdmin());
        tvMasterNum.setText(masterContact.getContactNumber());
        tvMasterAddress.setText(masterContact.getBuildingName());
        ImageUtils2.loadImage(getActivity(), rivMasterPhoto, masterContact.getBuildingHead());

        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhoneDialog dialog = new CallPhoneDialog(getActivity(), 0);
                dialog.show();
                dialog.setPhoneText(masterContact.getContactNumber());
                // One map with a single key-value pair is sent with both analytics events.
                Map<String, String> map = new HashMap<String, String>();
                map.put("常用号码", "楼长");
                MobclickAgent.onEvent(getActivity(), "telephone", map);
                AIClickAgent.onEvent(getActivity(), "常用号码-楼长","2",map);
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    }
