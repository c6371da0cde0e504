/*
 * Shows a vertical list of device types the user picks from to add an intelligent device. The list
 * starts from a cached JSON copy read in initAllMembers. A successful network response then
 * replaces it, refreshes the adapter, and shows or hides the empty view. The inner adapter reads
 * the activity's deviceTypes field on every call, so reassigning that field and calling
 * notifyDataSetChanged is enough to switch data. A row tap reaches the activity through
 * ItemClickListener, which opens a camera-adding screen chosen by the type code.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheUtil;
import unnamed.DeviceType;
import unnamed.ImageLoader3;
import unnamed.RequestFactory;

public class IntelligentDeviceTypeActivity extends RequestActivity{
    public TextView titleView;
    private BackButton backButton;
    public RecyclerView recyclerView;
    public DeviceTypeAdapter adapter;
    public List<DeviceType> deviceTypes;
    /**
     * The activity itself; the back handlers cast it back to Activity to finish it.
     */
    public Context context = this;
    public FrameLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    @Override
    public int getContentViewId() {
        return  R.layout.activity_intelligent_device_type_list;
    }

    @Override
    public void initAllMembers(Bundle savedState) {
        super.initAllMembers(savedState);
        // Starts as an empty list, so if reading or parsing the cache throws, deviceTypes is still
        // usable rather than null.
        deviceTypes=new ArrayList<>();
        // Runs before the adapter is built, so the first layout already shows any cached types.
        loadCachedDeviceTypes();
        emptyLayout=(FrameLayout)findViewById(R.id.fl_emptylayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        initTitleBar();
        initEmptyView();
        adapter = new DeviceTypeAdapter(this);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only two type codes, both compared against string resources, open a screen: the
                // foscam code opens AddCameraActivity and the saida code opens
                // AddSDCameraActivity, each with the code under the extra key "deviceType". Any
                // other code does nothing on tap.
                if(deviceTypes.get(position).getTypeCode().equals(getResources().getString(R.string.intelligentdevice_typecode_foscam))){
                    Intent intent =new Intent(IntelligentDeviceTypeActivity.this,AddCameraActivity.class);
                    Bundle bundle =new Bundle();
                    intent.putExtra("deviceType",deviceTypes.get(position).getTypeCode());
                    startActivity(intent);
                }
                if(deviceTypes.get(position).getTypeCode().equals(getResources().getString(R.string.intelligentdevice_typecode_saida))){
                    Intent intent =new Intent(IntelligentDeviceTypeActivity.this,AddSDCameraActivity.class);
                    Bundle bundle =new Bundle();
                    intent.putExtra("deviceType",deviceTypes.get(position).getTypeCode());
                    startActivity(intent);
                }
            }
        });
        LinearLayoutManager layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter content changes do not alter the RecyclerView's own size, so
        // updates need no full re-layout of it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
    public  void  initTitleBar(){

        titleView=(TextView)findViewById(R.id.title_text);
        titleView.setText("选择设备型号");
        backButton=(BackButton)findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Finishes this screen, then goes to IntelligentDeviceActivity. SINGLE_TOP with
                // CLEAR_TOP brings an existing instance in the task to the front and removes the
                // activities above it, instead of stacking a new one.
                Activity activity = (Activity) context;
                if (activity != null) {
                    activity.finish();
                }
                Intent intent =new Intent(context,IntelligentDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
            }
        });
    }
    private void initEmptyView() {
        View v = View.inflate(this, R.layout.fragment_empty_layout, null);
        emptyImage=(ImageView)v.findViewById(R.id.image_empty);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.img_device_empty));
        emptyText=(TextView)v.findViewById(R.id.text_empty);
        emptyText.setText("没有智能设备");
        emptyLayout.addView(v);
        // Attached once but hidden. It becomes visible only when onRequestSucess receives an empty
        // list, so a cached list alone never shows it.
        emptyLayout.setVisibility(View.GONE);
    }
    public void loadCachedDeviceTypes(){
        try {
            Gson gs = new Gson();
            String deviceTypeStr =CacheUtil.readFreshCache("intelligent_device_type_list");
            if (deviceTypeStr != null) {
                // A null cache string skips parsing and keeps the empty list. A JSON literal null
                // makes Gson return null, which the next check replaces.
                deviceTypes = gs.fromJson(deviceTypeStr, new TypeToken<List<DeviceType>>(){}.getType());
            }
            if(deviceTypes==null){
                deviceTypes=new ArrayList<DeviceType>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Request getInitialRequest() {
        return RequestFactory.createDeviceTypeRequest(this);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Only responses with this request type constant are handled; all others go only to the
        // superclass.
        if (request.getRequestType() == 65398) {
            // A missing key gives null, which is replaced with an empty list so the size check and
            // getItemCount stay safe.
            deviceTypes= resultData.getParcelableArrayList("response_intelligent_device_data");
            if (deviceTypes == null) {
                deviceTypes = new ArrayList<DeviceType>();
            }
            if (deviceTypes.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Activity activity=(Activity)context;
        if(activity!=null){
            activity.finish();
        }
    }
    class DeviceTypeAdapter extends RecyclerView.Adapter{
        public Context context;
        private LayoutInflater inflater;
        private ItemClickListener itemClickListener;

        DeviceTypeAdapter(Context context){
            this.context=context;
            inflater=LayoutInflater.from(context);
        }
        public void setItemClickListener(ItemClickListener listener){
            itemClickListener=listener;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItemView((DeviceViewHolder) viewHolder, i);
        }
        public  DeviceViewHolder createItemView(ViewGroup viewGroup,int i){

            View v=inflater.inflate(R.layout.intelligent_device_type_item,viewGroup,false);
            DeviceViewHolder deviceViewHolder=new DeviceViewHolder(v);
            return  deviceViewHolder  ;
        }
        public void bindItemView(DeviceViewHolder deviceViewHolder,int position){
            // Uses the entry at the same position the click listener later indexes, so each row's
            // text, image and click target come from one deviceTypes entry.
            deviceViewHolder.deviceName.setText(deviceTypes.get(position).getTypeName());
            ImageLoader3.with(context).load(deviceTypes.get(position).getImgUrl()).placeholder(R.drawable.loadimg).into(deviceViewHolder.deviceIcon);
        }
        @Override
        public int getItemCount() {
            return deviceTypes.size();
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public ImageView deviceIcon;
            public TextView deviceName;
            public RelativeLayout typeLayout;
            public DeviceViewHolder(View itemView) {
                super(itemView);
                deviceIcon=(ImageView)itemView.findViewById(R.id.device_icon);
                deviceName=(TextView) itemView.findViewById(R.id.device_name);
                typeLayout=(RelativeLayout)itemView.findViewById(R.id.device_type_rl);
                // Only the row's device_type_rl layout takes clicks, with the holder itself as
                // listener.
                typeLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Passes the row's position as currently laid out. With no listener set, taps are
                // ignored.
                if (itemClickListener!=null)
                    itemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }
    /**
     * Callback from a row tap to the activity, carrying the tapped view and its position in
     * deviceTypes.
     */
    public  interface  ItemClickListener{
        void  onItemClick(View view,int position);
    }
}
