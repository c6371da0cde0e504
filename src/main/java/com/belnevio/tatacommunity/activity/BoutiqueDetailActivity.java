/*
 * Shows one app's details, passed in the "info" extra, with a button whose role depends on the
 * app's download state: follow a running or paused download, open the installed app, install a
 * stored APK, resume a partial download, or start a new one. Download tasks live in
 * AppUtils.pendingTasks keyed by download URL, and this screen binds its progress bar and
 * percentage label to them. updateButtonState recomputes the state on every onResume and after
 * handler message 1 (download error). The same handler is passed to the adapter and to each
 * DownloadTask created here.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.RankingListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.ActivityStack;
import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.DownloadDao;
import unnamed.DownloadInfo;
import unnamed.DownloadState;
import unnamed.DownloadTask;

public class BoutiqueDetailActivity extends RequestActivity {
    Button functionButton;
    FrameLayout continueLayout;
    ProgressBar progressBar;
    TextView percentageText;
    ListView listView;
    AppInfo info;
    String downloadUrl, apkFileName;
    RankingListAdapter adapter;
    boolean firstLoad = true;
    String gameType = "game";


    @Override
    public int getContentViewId() {
        return R.layout.boutiquedetail_layout;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        ActivityStack.addActivity(this);
        initViews();
    }

    private void initViews(){
        // Requires an "info" Parcelable with a non-null downloadurl. If "gametype" is absent,
        // getStringExtra returns null and overwrites the default "game".
        info = getIntent().getExtras().getParcelable("info");
        gameType = getIntent().getStringExtra("gametype");
        downloadUrl = info.downloadurl;
        // The file name is the text after the last "=" of the URL. For example, "...?file=app.apk"
        // gives "app.apk". With no "=", lastIndexOf returns -1 and the whole URL is used.
        apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("=") + 1);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("详情");
        adapter = new RankingListAdapter(this, handler, info);
        adapter.setMode(0);
        listView = (ListView)findViewById(R.id.listview);
        listView.setAdapter(adapter);

        functionButton = (Button)findViewById(R.id.function_button);
        continueLayout = (FrameLayout)findViewById(R.id.continueFL);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        percentageText = (TextView)findViewById(R.id.percentage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("精品应用详情");
        MobclickAgent.onResume(this);
        // Recomputed on every return so a download finished or an app installed elsewhere is
        // reflected.
        updateButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("精品应用详情");
        MobclickAgent.onPause(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // After a download error, the state is rebuilt before the toast so the button
                    // matches what remains on disk or in the task map.
                    updateButtonState();
                    Toast.makeText(BoutiqueDetailActivity.this, "下载异常！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    adapter.setMode(0);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(BoutiqueDetailActivity.this, "暂未提供排名", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 更新按钮状态
     */
    private void updateButtonState(){
        // The order of checks decides precedence: an active task first, then an installed package,
        // then an APK in storage, then a partial download, and otherwise a fresh download. For
        // example, an installed app that still has its APK on storage shows "打开".
        if (AppUtils.isInTasks(downloadUrl)) {
            DownloadTask downloadTask = AppUtils.pendingTasks.get(downloadUrl);
            if (downloadTask.downloading) {
                functionButton.setVisibility(View.GONE);
                continueLayout.setVisibility(View.VISIBLE);
                downloadTask.bindSecondProgressView(progressBar, percentageText, -1);
            }else{
                functionButton.setVisibility(View.GONE);
                continueLayout.setVisibility(View.VISIBLE);
                downloadTask.bindSecondProgressView(progressBar, percentageText, -1);
                // A paused task gets the same binding as a running one, plus the paused
                // appearance.
                downloadTask.setPausedView(progressBar, percentageText);
            }
        } else if (AppUtils.isPackageInstalled(this, info.packagename)) {
            functionButton.setTag(DownloadState.OPEN_APL);
            functionButton.setVisibility(View.VISIBLE);
            functionButton.setText("打开");
            continueLayout.setVisibility(View.GONE);
        } else if (AppUtils.isFileInStorage(this, apkFileName)) {
            functionButton.setTag(DownloadState.INSTALL_APK);
            functionButton.setVisibility(View.VISIBLE);
            functionButton.setText("安装");
            continueLayout.setVisibility(View.GONE);
        } else if (AppUtils.hasCachedName(this, downloadUrl)) {
            DownloadDao downloadDao = new DownloadDao(this);
            int done = 0;
            // Adds up the finished bytes of segments 0 to firstStage-1, and missing segments count
            // as 0. For example, segments with 100 and 250 done give 350.
            for(int i = 0; i < AppUtils.firstStage; i++){
                DownloadInfo downloadInfo = downloadDao.getDownloadInfo(downloadUrl, i);
                if(downloadInfo != null){
                    done += downloadInfo.getDone();
                }
            }
            int total = downloadDao.getTotalSize(downloadUrl);

            functionButton.setVisibility(View.GONE);
            continueLayout.setVisibility(View.VISIBLE);
            progressBar.setMax(total);
            progressBar.setProgress(done);
            percentageText.setText("继续");
            // Stores "done,total" on the label so the click listener can read both numbers from
            // the view itself.
            percentageText.setTag(done + "," + total);
            percentageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses to start when retries are not allowed or a task for this URL is
                    // already pending.
                    if(!AppUtils.isRetryAllowed() || AppUtils.pendingTasks.containsKey(downloadUrl)){
                        Toast.makeText(BoutiqueDetailActivity.this, "已经达到最大下载数！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String[] progressSizes = ((String)v.getTag()).split(",");
                    int done = Integer.parseInt(progressSizes[0]);
                    int total = Integer.parseInt(progressSizes[1]);
                    DownloadTask downloadTask = new DownloadTask(BoutiqueDetailActivity.this, downloadUrl, handler, gameType, info.id, info.title);
                    downloadTask.setSubHandler(handler);
                    // Registering the task before binding means a second tap hits the pendingTasks
                    // check above.
                    AppUtils.pendingTasks.put(downloadUrl, downloadTask);
                    downloadTask.bindSecondProgressView(progressBar, percentageText, done);
                    // The multiplication is done in long so done*100 cannot overflow int on large
                    // files. For example, done 350 and total 1000 gives 35. total must be
                    // non-zero, or this division throws.
                    long res = (long)done * (long)100 / (long)total;
                    ((TextView)v).setText(res + "%");
                }
            });
        } else {
            functionButton.setTag(DownloadState.DOWNLOAD_APK);
            functionButton.setVisibility(View.VISIBLE);
            functionButton.setText("下载");
            continueLayout.setVisibility(View.GONE);
        }

        // The listener is set again on every state update and switches on the tag. Each branch
        // that shows the button sets its tag first, and the branches that hide the button leave
        // the old tag in place.
        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch((DownloadState)v.getTag()){
                    case DOWNLOAD_APK:
                        //进入下载安装流程
                        if(!AppUtils.isRetryAllowed() || AppUtils.pendingTasks.containsKey(downloadUrl)){
                            Toast.makeText(BoutiqueDetailActivity.this, "已经达到最大下载数！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        BoutiqueDetailActivity.this.functionButton.setVisibility(View.GONE);
                        BoutiqueDetailActivity.this.continueLayout.setVisibility(View.VISIBLE);
                        DownloadTask downloadTask = new DownloadTask(BoutiqueDetailActivity.this, downloadUrl, handler, gameType, info.id, info.title);
                        downloadTask.setSubHandler(handler);
                        downloadTask.bindSecondProgressView(progressBar, percentageText, 0);
                        //在Task没有结束前不会被执行第二次下载
                        AppUtils.pendingTasks.put(downloadUrl, downloadTask);
                        break;
                    case INSTALL_APK:
                        //进入安装流程
                        File file = new File(Environment.getExternalStorageDirectory() + AppUtils.storageFolder, apkFileName);
                        AppUtils.installApk(BoutiqueDetailActivity.this, file);
                        break;
                    case OPEN_APL:
                        //进入启动应用流程
                        AppUtils.startComponent(BoutiqueDetailActivity.this, info.packagename, info.parameter);
                        break;
                }
            }
        });

    }

    @Override
    public Request getInitialRequest() {
        return super.getInitialRequest();

    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        if (resultData.containsKey("response_grouddetail")) {
        }
    }

}
