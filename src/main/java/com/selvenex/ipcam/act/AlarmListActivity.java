/*
 * Shows a camera's alarm records seven at a time. refresh() asks Util.getAlarmList to fill the
 * shared row list for the current page, and uses its returned total to work out the page count
 * shown as current/total. Buttons clear all records on the server, reload, or step between pages.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.act.util.CC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmListActivity extends Activity{
  private  ListView m_ListView=null;
  /**
   * The adapter holds this same list, so refresh clears and refills it in place rather than
   * replacing it.
   */
  private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
  private String ddns=null;
  private String ip_port;
  private int total=0;
  private SimpleAdapter adapter=null;
  private int pageCount=1;
  private int curPage=1;
  private static int pageSize=7;
  private TextView textV=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.nsdk_layout_message_dialog);
    ddns=getIntent().getStringExtra("ddns");
    ((TextView)findViewById(R.anim.nsdk_anim_fade_out)).setText("报警记录-" + getIntent().getStringExtra("title"));
    ip_port=CC.config.getIp()+":" + CC.config.getPort()+ CC.config.getApp();
    m_ListView=(ListView)findViewById(R.anim.nsdk_anim_rg_down_in);
    m_ListView.setDividerHeight(0);
    adapter=new SimpleAdapter(this, list, R.layout.nsdk_layout_dialog, new String[]{
      "show"}, new int[]{
        R.anim.nsdk_anim_fade_out
      });
    m_ListView.setAdapter(adapter);
    textV=(TextView)findViewById(R.anim.nsdk_anim_rg_slide_in_left);
    findViewById(android.support.design.R.layout.abc_list_menu_item_layout).setOnClickListener(listener);//clear
    findViewById(R.anim.nsdk_anim_rg_slide_in_top).setOnClickListener(listener);//refresh
    findViewById(R.anim.nsdk_anim_rg_slide_out_top).setOnClickListener(listener);//next
    findViewById(R.anim.nsdk_anim_rg_slide_out_left).setOnClickListener(listener);//previous
    refresh();
  }
	private void updatePageShow(){
	  // Rounds total over page size up: 15 records give 14/7+1 = 3 pages, 7 give 1, and 0 give 1
	  // because -1/7 truncates to 0.
	  pageCount=(total-1)/pageSize+1;
	  textV.setText(new StringBuilder().append(curPage).append("/").append(pageCount).toString());
	}
  private void refresh(){
    list.clear();
    // The return value is used as the total record count, and updatePageShow depends on it.
    total=Util.getAlarmList(ip_port, ddns, list, curPage, pageSize);
    adapter.notifyDataSetChanged();
    updatePageShow();
  }
  private void previous(){
    // On page 1 the page stays the same but is still reloaded.
    if(curPage>1)
      --curPage;
    refresh();
  }
  private void next(){
    // Uses pageCount from the last refresh; on the last page nothing is reloaded.
    if(curPage<pageCount){
      ++curPage;
      refresh();
    }
  }
  private void clear(){
    if(Util.clearAlarmList(ip_port, ddns)){
      Toast.makeText(this, "清除记录成功...", Toast.LENGTH_SHORT).show();
      // Returns to page 1 because later pages may no longer exist after clearing.
      curPage=1;
      refresh();
    }else{
      Toast.makeText(this, "清除记录失败，请稍后重试...", Toast.LENGTH_SHORT).show();
    }
  }
  private void myrefresh(){
    refresh();
    // The toast is shown after any reload, since refresh reports no failure.
    Toast.makeText(this, "刷新记录成功...", Toast.LENGTH_SHORT).show();
  }
  private View.OnClickListener listener=new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch(v.getId()){
        case android.support.design.R.layout.abc_list_menu_item_layout:
          clear();
          break;
        case R.anim.nsdk_anim_rg_slide_in_top:
          myrefresh();
          break;
        case R.anim.nsdk_anim_rg_slide_out_top:
          next();
          break;
        case R.anim.nsdk_anim_rg_slide_out_left:
          previous();
          break;
        default:
          break;
      }
    }
  };
}
