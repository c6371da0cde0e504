/*
 * Lets the user switch a camera's alarm on or off and choose, for each weekday, which of the 24
 * hours it is armed. onCreate loads an AlarmConfig from the server. The two buttons then change
 * its status, and the weekday list opens a dialog of hour blocks for one day. Edits stay in the
 * local config object until the set button sends it first to the device through AlarmSet and then
 * to the server through Util. A device with no AlarmSet gets a toast and the screen closes.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.selvenex.ipcam.AlarmConfig;
import com.selvenex.ipcam.AlarmSet;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmActivity extends Activity {
  /**
   * Phone serial, server address and device domain are built in onCreate and reused by set() for
   * the upload, so set() relies on onCreate having reached the supported-device branch.
   */
  private String serial;
  private String ip_port;
  private String domain;
  private VideoInfo vi;
  private Button openButton=null;
  private Button scheduleButton=null;
  /**
   * Working copy of the alarm settings. Its status is -1, 0 or 1 as handled in refreshStatus, and
   * updateSchedule changes its hour schedules in place until set() sends them.
   */
  private AlarmConfig config=null;
  /**
   * One map per weekday, index 0 being Sunday as in weekResArray, with keys day and title. The
   * adapter reads this same list, so rows are edited in place and then followed by
   * notifyDataSetChanged.
   */
  private List<Map<String,Object>> list=null;
  private SimpleAdapter adapter=null;
  //星期日到星期六的字符串资源
  private int[] weekResArray=new int[]{
      R.string.alarm_sunday,
      R.string.alarm_monday,
      R.string.alarm_tuesday,
      R.string.alarm_wednesday,
      R.string.alarm_thursday,
      R.string.alarm_friday,
      R.string.alarm_saturday
  };
  private ListView listView=null;
  private View textBoxView=null;
  /**
   * Weekday whose dialog is open. updateSchedule writes back to this day, so it must be set before
   * the dialog is shown.
   */
  private int curIndex=0;
  private TextView dlgTitleView=null;
  private View[] dlgViewArray=new View[24];//每天共24个显示的小时方块
  /**
   * Comparing this array with the next one in updateSchedule means only the hours the user
   * actually flipped are written to config.
   */
  private boolean[] bolckValue1=new boolean[24];//记录原始状态
  private boolean[] bolckValue2=new boolean[24];//记录变化后的状态
  private AlarmSet alarmSet=null;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nsdk_layout_common_dialog);
    vi = (VideoInfo)getIntent().getSerializableExtra("vi");
    domain=vi.getDdnsname();
    // A null result means the device has no alarm support. In that branch none of the UI or config
    // is set up, and the activity finishes at once.
    alarmSet=AlarmSet.getAlarmSet(vi, CC.config);
    if(alarmSet!=null){
      initUI(vi.getTitle());
      ServiceForAccount dbHelper = new ServiceForAccount(this);
      serial=dbHelper.getValueByKey("PhoneSerial");
      ip_port=CC.config.getIp()+":" + CC.config.getPort()+ CC.config.getApp();
      // Loaded once here; every later edit works on this object.
      config=Util.getAlarmConfig(ip_port, serial, domain);
      initList();
      // Runs after initList because it changes the visibility of listView, which initList assigns.
      refreshStatus();
    }else{
      Toast.makeText(this, "该设备不支持告警设置", Toast.LENGTH_SHORT).show();
      finish();
    }
  }
  private void myfinish(){
    finish();
  }
  private void initUI(String title){
    ((TextView)findViewById(R.anim.nsdk_anim_fade_out)).setText(title);
    findViewById(R.anim.nsdk_anim_rg_down_out).setOnClickListener(listener);
    findViewById(R.anim.nsdk_anim_rg_menu_enter).setOnClickListener(listener);
    openButton=(Button)findViewById(R.anim.nsdk_anim_rg_desc_win_exit);
    scheduleButton=(Button)findViewById(R.anim.nsdk_anim_rg_desc_win_enter);
    openButton.setOnClickListener(listener);
    scheduleButton.setOnClickListener(listener);
  }
  private void initList(){
    list=new ArrayList<Map<String,Object>>(7);
		for(int i=0;i<7;i++){
			Map<String,Object> item=new HashMap<String, Object>();
			item.put("day", getResources().getString(weekResArray[i]));
			int ndx=0;
			for(int j=0;j<24;j++){
			  if(config.isScheduled(i, j))
			    ++ndx;
			}
			// A day with 8 armed hours gets the title 已选择8小时的时间段, while 0 and 24 hours get their
			// own texts.
			if(ndx==0)
			  item.put("title", "暂未选择任何时间段");
			else if(ndx==24)
        item.put("title", "已选择全天时段");
			else 
        item.put("title", "已选择"+ndx +"小时的时间段");
			list.add(item);
		}
		listView=(ListView)findViewById(R.anim.nsdk_anim_rg_down_in);
		listView.setDividerHeight(0);
		//层次序号的名字   那个参数列表中的值要与哪些控件做绑定-对应
    adapter=new SimpleAdapter(this, list, R.layout.nsdk_layout_common_progress_dialog_animation, new String[]{
        "day", "title"}, new int[]{
          R.anim.nsdk_anim_rg_routeinfo_slide_in_top, R.anim.nsdk_anim_fade_out
        });
		listView.setAdapter(adapter);
		// The row position equals the day index because rows were added in weekday order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        changeSchedule(position);
      }
    });
  }
  private void refreshStatus(){
    Log.d("status", "s="+config.getStatus());
    // Status -1 leaves both buttons in the pressed style and hides the list. Status 0 marks only
    // the open button, and status 1 marks both buttons and shows the weekday list. Any other value
    // leaves the views unchanged.
    switch(config.getStatus()){
      case -1:
        openButton.setBackgroundResource(R.drawable.nsdk_drawable_common_btn_blue_pressed);
        scheduleButton.setBackgroundResource(R.drawable.nsdk_drawable_common_btn_blue_pressed);
        listView.setVisibility(View.INVISIBLE);
        break;
      case 0:
        openButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindslope_up);
        scheduleButton.setBackgroundResource(R.drawable.nsdk_drawable_common_btn_blue_pressed);
        listView.setVisibility(View.INVISIBLE);
        break;
      case 1:
        openButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindslope_up);
        scheduleButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindslope_up);
        listView.setVisibility(View.VISIBLE);
        break;
    }
  }
  private View.OnClickListener listener=new View.OnClickListener(){
    @Override
    public void onClick(View v) {
      switch(v.getId()){
        case R.anim.nsdk_anim_rg_down_out://set
          set();
          break;
        case R.anim.nsdk_anim_rg_menu_enter://exit
          myfinish();
          break;
        case R.anim.nsdk_anim_rg_desc_win_exit://openButton
          openClick();
          break;
        case R.anim.nsdk_anim_rg_desc_win_enter://scheduleButton
          openClick2();
          break;
        default:
          break;
      }
    }
  };
  /**
   * Toggles between -1 and 0. From status 1 it goes to -1, which also hides the schedule list.
   */
  private void openClick(){
    if(config.getStatus()==-1)
      config.setStatus(0);
    else
      config.setStatus(-1);
    refreshStatus();
  }
  /**
   * Toggles between 1 and 0. From status -1 it jumps straight to 1.
   */
  private void openClick2(){
    if(config.getStatus()==1)
      config.setStatus(0);
    else
      config.setStatus(1);
    refreshStatus();
  }
  private void changeSchedule(int index){
    curIndex=index;
    // The hour-block view is inflated only once and then reused. The dialog that wraps it is built
    // in onCreateDialog on the first showDialog(0) and kept by the activity, and onCreateDialog
    // passes this view to setView, so it must exist before that first call.
    if(textBoxView==null)
      initTextBoxView();
    // Reloads the blocks every time because the kept dialog still shows the last day that was
    // opened.
    initDlgData(index);
    showDialog(0);
  }
  /**
   * Colours each hour block from config and resets both state arrays to the same values, so a
   * cancelled edit from the previous opening is discarded here.
   */
  private void initDlgData(int curIndex){
    dlgTitleView.setText(weekResArray[curIndex]);
    for(int i=0;i<24;i++){
      if(config.isScheduled(curIndex, i)){
        dlgViewArray[i].setBackgroundColor(com.belnevio.tatacommunity.R.anim.activity_enter);
        bolckValue2[i]=bolckValue1[i]=true;
      }else{
        dlgViewArray[i].setBackgroundColor(Color.TRANSPARENT);
        bolckValue2[i]=bolckValue1[i]=false;
      }
    }
  }
  /**
   * Looks up the block views by fixed ids into slots 0 to 23. Each slot's tag stores its hour, so
   * one shared listener can tell which block was clicked.
   */
  private void initTextBoxView(){
    textBoxView= LayoutInflater.from(this).inflate(R.layout.nsdk_layout_newer_guide_dialog, null);
    dlgTitleView=(TextView)textBoxView.findViewById(R.anim.nsdk_anim_fade_out);
    dlgViewArray[0]=textBoxView.findViewById(android.support.design.R.layout.abc_screen_simple);
    dlgViewArray[1]=textBoxView.findViewById(android.support.design.R.layout.abc_screen_simple_overlay_action_mode);
    dlgViewArray[2]=textBoxView.findViewById(android.support.design.R.layout.abc_screen_toolbar);
    dlgViewArray[3]=textBoxView.findViewById(android.support.design.R.layout.abc_search_dropdown_item_icons_2line);
    dlgViewArray[4]=textBoxView.findViewById(android.support.design.R.layout.abc_search_view);
    dlgViewArray[5]=textBoxView.findViewById(android.support.design.R.layout.abc_select_dialog_material);
    dlgViewArray[6]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.accept_order_layout);
    dlgViewArray[7]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.accpet_order_item);
    dlgViewArray[8]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.accpet_order_item_feadback);
    dlgViewArray[9]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.act_list_view);
    dlgViewArray[10]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.act_scroll_view);
    dlgViewArray[11]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.active_notice_detail_layout);
    dlgViewArray[12]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_about);
    dlgViewArray[13]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_add_camera);
    dlgViewArray[14]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_add_sd_camera);
    dlgViewArray[15]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_address_map);
    dlgViewArray[16]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_advertisement_layout);
    dlgViewArray[17]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_bianmin_choose_class);
    dlgViewArray[18]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_chat);
    dlgViewArray[19]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_chat_guide);
    dlgViewArray[20]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_chat_login);
    dlgViewArray[21]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_choose_address_map);
    dlgViewArray[22]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_commercialtenant);
    dlgViewArray[23]=textBoxView.findViewById(com.belnevio.tatacommunity.R.layout.activity_common_problems);
    for(int i=0;i<24;i++){
      dlgViewArray[i].setTag(i);
      dlgViewArray[i].setOnClickListener(scheduleTimeClick);
    }
  }
  private View.OnClickListener scheduleTimeClick=new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int index=(Integer)v.getTag();
      // Only the pending state and the colour change here; config is untouched until OK runs
      // updateSchedule.
      bolckValue2[index]=!bolckValue2[index];
      if(bolckValue2[index])
        v.setBackgroundColor(com.belnevio.tatacommunity.R.anim.activity_enter);
      else
        v.setBackgroundColor(Color.TRANSPARENT);
    }
  };
  private void set(){
    // The device is written first, and the server copy is updated only when the device accepts the
    // config. Each failure gets its own toast.
    if(alarmSet.alarmSet(config)){
      if(Util.setAlarmConfig(ip_port, serial, domain, config))
        Toast.makeText(this, "设置成功...", Toast.LENGTH_SHORT).show();
      else
        Toast.makeText(this, "连接服务器出错，请重试...", Toast.LENGTH_SHORT).show();
    }else{
      Toast.makeText(this, "连接设备出错，请重试...", Toast.LENGTH_SHORT).show();
    }
  }
  /**
   * The activity calls this for id 0 only the first time. The returned dialog wraps textBoxView
   * and is reused for every weekday.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    return new AlertDialog.Builder(AlarmActivity.this)
        .setTitle("设置布防时间段")
        .setView(textBoxView)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            updateSchedule();
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        })
        .create();
  }
  /**
   * Writes only the hours whose pending value differs from the value loaded when the dialog
   * opened, then recounts the day's armed hours to rebuild that row's title. For example, turning
   * on hours 9 and 10 of a day with 6 armed hours gives 8.
   */
  private void updateSchedule(){
    int ndx=0;
    boolean changed=false;
    for(int j=0;j<24;j++){
      if(bolckValue1[j]!=bolckValue2[j]){
        config.setScheduled(curIndex, j, bolckValue2[j]);
        changed=true;
      }
    }
    // When nothing was flipped, the row and the adapter are left alone.
    if(changed){
      for(int j=0;j<24;j++){
        if(config.isScheduled(curIndex, j))
          ++ndx;
      }
      Map<String,Object> item= list.get(curIndex);
      if(ndx==0){
        item.put("title", "暂未选择任何时间段");
      }else if(ndx==24){
        item.put("title", "已选择全天时段");
      }else{
        item.put("title", "已选择"+ndx+"小时的时间段");
      }
      adapter.notifyDataSetChanged();
    }
  }  
}
