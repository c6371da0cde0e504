/*
 * Settings screen that wires its rows to an update check, feedback and info screens, image cache
 * clearing, a push notification switch with a quiet-hours row, and logout. initAllMembers finds
 * the views, restores the quiet-hours text and the push switch state, and shows the logout row
 * only when a user id is stored. onClick dispatches on the view id and, after every click, logs a
 * click-distribution event with the row name. Cache clearing runs on a worker thread and posts
 * message 4 to messageHandler, which shows a toast and closes the dialog on the main thread.
 * switchReady blocks further switch clicks until the quiet-hours slide animation ends.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalnovia.statisticsservice.AIClickAgent;
import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;
import com.belnevio.tatacommunity.utils.view.NoticeTimeDialog;
import com.easemob.EMCallBack;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.PathConfig;
import unnamed.LoadStatus;
import unnamed.CallSettings;
import unnamed.DemoDatabaseHelper;
import unnamed.DebugLog;
import unnamed.ImageLoader2;
import unnamed.SlowBottomMarginAnimation;
import unnamed.UpdateChecker;

/**
 * 设置界面
 *
 */
public class SettingActivity extends RequestActivity implements NoticeTimeDialog.NoticeTimeListener
{

    private TextView titleText;
    private ImageView redPoint;// 红点

    private RelativeLayout checkUpdateLayout;// 检查更新
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout functionIntroLayout;// 功能介绍
    private RelativeLayout aboutUsLayout;// 关于我们
    private RelativeLayout userProtocolLayout;// 用户协议

    private RelativeLayout logoutLayout;// 退出当前账号
    private RelativeLayout clearImageLayout;// 清除图片
    private LinearLayout clearImageCancelLayout;// 清除图片缓存确认框-取消项
    private LinearLayout clearImageConfirmLayout;// 清除图片缓存确认框-确定项

    private TextView versionText;// 当前版本

    private ImageView noticeSwitchButton;// 消息通知开关
    private RelativeLayout noVoiceTimeLayout;// 免打扰时间段布局
    private TextView noVoiceTimeText;// 免打扰时间段文本
    /**
     * Two-element array from AppUtils.getNoticeTime: index 0 is the start hour and index 1 the end
     * hour, as formatTimeRange shows them.
     */
    private int[] noVoiceTimeRange;// 免打扰时间段
    private NoticeTimeDialog noticeTimeDialog;// 设置免打扰时间段

    private Context context = this;
    private Dialog clearImageDialog = null;
    /**
     * Set false when the push switch is clicked and back to true only in the animation's
     * onAnimationEnd, so clicks during the slide are ignored and the push state and the row
     * position stay in step.
     */
    private boolean switchReady = true;

    /**
     * Filled by loadScreenMetrics and used by hideNoVoiceLayout to measure the quiet-hours row;
     * while still 0 that measurement would use a negative width.
     */
    private int screenWidth = 0;
    private float screenDensity = 0;

    /**
     * Built with the no-argument constructor while the activity is created, so it is tied to the
     * main thread's looper and lets the cache-clearing thread hand its result back to the UI.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // 图片缓存清理完成
                case 4:
                    Toast.makeText(getApplicationContext(), "清空图片缓存完成", Toast.LENGTH_SHORT).show();
                    dismissClearImageDialog();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("应用设置");
        MobclickAgent.onResume(this);
        // Checked on each resume rather than once in setup, so the red point follows the update
        // flag after returning from another screen.
        if (AppUtils.isUpdateFlagSet(this))
        {
            redPoint.setVisibility(View.VISIBLE);
        }
        else
        {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("应用设置");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstance)
    {
        super.initAllMembers(savedInstance);
        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(R.string.setting);
        Button rightButton = (Button) this.findViewById(R.id.btn_title_right);
        rightButton.setVisibility(View.INVISIBLE);

        // 红点，显示有无版本更新
        redPoint = (ImageView) findViewById(R.id.rl_setting_redpoint);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_jianchagengxin);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_gaijinyijian);
        functionIntroLayout = (RelativeLayout) findViewById(R.id.rl_goongnengjieshao);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_guanyuwomen);
        userProtocolLayout = (RelativeLayout) findViewById(R.id.rl_yonghuxieyi);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
        clearImageLayout = (RelativeLayout) findViewById(R.id.rl_clear_image_storage);
        noticeSwitchButton = (ImageView) findViewById(R.id.setting_notice_switch_btn);

        noVoiceTimeLayout = (RelativeLayout) findViewById(R.id.rl_novoice_time_layout);
        noVoiceTimeLayout.setOnClickListener(this);
        noVoiceTimeText = (TextView) findViewById(R.id.setting_novoice_time);
        noVoiceTimeRange = AppUtils.getNoticeTime(this);
        // For example, a stored range of 22 and 7 shows as "22:00 - 7:00".
        noVoiceTimeText.setText(formatTimeRange(noVoiceTimeRange[0], noVoiceTimeRange[1]));

        // Must run before hideNoVoiceLayout below, which sizes the row from these metrics.
        loadScreenMetrics();
        boolean isPushStopped = JPushInterface.isPushStopped(this);
        Log.v("SettingActivity", "isstop-------->" + isPushStopped);
        // With push stopped, the quiet-hours row is moved out of view with a negative bottom
        // margin instead of being removed, so animateNoVoiceLayout can slide it back in later.
        if (isPushStopped)
        {
            noticeSwitchButton.setSelected(false);
            hideNoVoiceLayout();
        }
        else
        {
            noticeSwitchButton.setSelected(true);
            noVoiceTimeLayout.setVisibility(View.VISIBLE);
        }

        checkUpdateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        functionIntroLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        userProtocolLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        clearImageLayout.setOnClickListener(this);
        noticeSwitchButton.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.textView2);
        Log.v("SettingActivity", "getVersionName()---------》" + getVersionName2());
        versionText.setText("V" + getVersionName2());
        String userid = AppUtils.getUserIdOrEmpty(this);
        // 判断是否登陆
        if (!"".equals(userid) && !TextUtils.isEmpty(userid))
        {
            // 如果已经登陆，显示退出当前账号
            logoutLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            logoutLayout.setVisibility(View.GONE);
            // 如果没有登陆，则不显示退出当前账号

        }

    }

    /**
     * 隐藏“免打扰”时间段布局
     */
    private void hideNoVoiceLayout()
    {
        // Measures the row at a fixed width of the screen width minus 10 dp; for example, 1080 px
        // at density 3 gives 1050 px. The height spec 0 is UNSPECIFIED, so the row reports its
        // natural height.
        int width = View.MeasureSpec.makeMeasureSpec((int) (screenWidth - 10 * screenDensity), View.MeasureSpec.EXACTLY);
        noVoiceTimeLayout.measure(width, 0);
        int height = noVoiceTimeLayout.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noVoiceTimeLayout.getLayoutParams();
        // A bottom margin equal to minus the row's height pulls the following content up over it.
        // The cast requires the row's parent to be a LinearLayout.
        layoutParams.bottomMargin = -height;
    }

    /**
     * 获取屏幕密度和宽度
     */
    private void loadScreenMetrics()
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenDensity = displayMetrics.density;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        String name = "";
        // Only the update, feedback, function intro, about and protocol cases set name; every
        // other click logs an empty name in the event at the end.
        switch (v.getId())
        {
        // 检查更新
            case R.id.rl_jianchagengxin:
                UpdateChecker.checkForUpdate(SettingActivity.this);
                name = "检查更新";
                break;
            // 清除图片缓存
            case R.id.rl_clear_image_storage:
                showClearImageDialog();
                break;
            // 消息通知开关
            case R.id.setting_notice_switch_btn:
                if (switchReady)
                {
                    switchReady = false;
                    // Reads the current state from JPush rather than from the button, so each
                    // click flips the real push state.
                    if (JPushInterface.isPushStopped(this))
                    {
                        JPushInterface.resumePush(this);
                        noticeSwitchButton.setSelected(true);
                        // The same animation call runs for both directions. Only its end callback
                        // re-enables switchReady.
                        animateNoVoiceLayout();
                    }
                    else
                    {
                        JPushInterface.stopPush(this);
                        noticeSwitchButton.setSelected(false);
                        animateNoVoiceLayout();
                    }
                }
                break;
            case R.id.rl_novoice_time_layout:
                // The dialog is created once and reused. Its chosen range comes back through
                // setTime.
                if (null == noticeTimeDialog)
                {
                    noticeTimeDialog = new NoticeTimeDialog(SettingActivity.this);
                    noticeTimeDialog.setNoticeTimeListener(this);
                }
                noticeTimeDialog.show();
                break;
            // 进入改进意见
            case R.id.rl_gaijinyijian:
                intent.setClass(context, FeedBackActivity.class);
                startActivity(intent);
                name = "改进意见";
                break;
            // 进入功能介绍界面
            case R.id.rl_goongnengjieshao:
                intent.setClass(context, GuideActivity.class);
                intent.putExtra("Activity", "SettingActivity");
                startActivity(intent);
                name = "功能介绍";
                break;
            // 进入关于我们界面
            case R.id.rl_guanyuwomen:
                intent.setClass(context, AboutUsActivity.class);
                startActivity(intent);
                name = "关于我们";
                break;
            // 进入用户协议界面
            case R.id.rl_yonghuxieyi:
                intent.setClass(context, ProtocolActivity.class);
                startActivity(intent);
                name = "用户协议";
                break;
            // 退出登录
            case R.id.rl_logout:
                // Nothing is cleared until the user confirms. Cancelling only closes the dialog.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定退出当前账号？");
                confirmDialog.setOnCancelListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        confirmDialog.dismiss();
                    }
                });
                // 确定退出当前帐号

                confirmDialog.setOnSureListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 1.修改sp userid字段为 "";
                        UserInfo loginResultData = new UserInfo();
                        // Saving a UserInfo whose userid is "" overwrites the stored login, so
                        // AppUtils.getUserIdOrEmpty returns "" and this screen hides the logout
                        // row next time.
                        loginResultData.userid = "";
                        AppUtils.saveLoginData(loginResultData, context);
                        // 修改sp中存储usrRole的字段为空
                        AppUtils.saveUserRole("", context);
                        ((TCApplication) getApplicationContext()).setCity(null);
                        // 注销推送,注销easemob
                        String communityId = AppUtils.getChosenCommunityId(context);
                        // The tag set holds only the current community id, and the alias is reset
                        // to "".
                        Set<String> set = new LinkedHashSet<String>();
                        set.add(communityId);

                        // The callback only logs on result code 0; other codes are ignored.
                        JPushInterface.setAliasAndTags(context, "", set, new TagAliasCallback()
                        {

                            @Override
                            public void gotResult(int code, String arg1, Set<String> arg2)
                            {
                                if (code == 0)
                                {
                                    DebugLog.logDebug("JPush", "添加成功");
                                }
                            }
                        });

                        AppUtils.saveConsultingFlag("", context);
                        AppUtils.saveNotifyMessageFlag(context, false);
                        // easemob 注销
                        logoutEasemob();

                        confirmDialog.dismiss();
                        // Finished right after logoutEasemob is called; the chat logout callbacks
                        // run later and do nothing.
                        finish();
                    }
                });
                confirmDialog.show();
                break;
            // 清除图片缓存 取消
            case R.id.dialog_clear_image_storage_cancle:
                // These two cases come from the clear-image dialog's buttons, which
                // showClearImageDialog registers with this activity as their listener.
                Map<String, String> m = new HashMap<String, String>();
                m.put("动作", "取消");
                AIClickAgent.onEvent(this, "设置 - 取消清除图片缓存", "2", m);
                dismissClearImageDialog();
                break;
            // 清除图片缓存 确定
            case R.id.dialog_clear_image_storage_confirm:
                Map<String, String> m1 = new HashMap<String, String>();
                m1.put("动作", "确定");
                AIClickAgent.onEvent(this, "设置 - 确定清除图片缓存", "2", m1);
                clearImageCache();
                break;
            default:
                break;
        }
        // Runs after every click handled here, including the switch and the dialog buttons, with
        // name left as "" for cases that don't set it.
        Map<String, String> m = new HashMap<String, String>();
        m.put("点击分布", name);
        AIClickAgent.onEvent(this, "应用设置-点击分布", "2", m);

    }

    /**
     * Slides the quiet-hours row with SlowBottomMarginAnimation and sets switchReady back to true
     * when it ends, reopening the switch to clicks.
     */
    private void animateNoVoiceLayout()
    {
        SlowBottomMarginAnimation qbma = new SlowBottomMarginAnimation(noVoiceTimeLayout);
        qbma.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                switchReady = true;
            }
        });
        noVoiceTimeLayout.startAnimation(qbma);
    }

    /**
     * 清除图片缓存
     */
    private void clearImageCache()
    {
        // For each cache path: a plain file is deleted; an empty or unlistable directory is
        // deleted; otherwise each entry goes through AppUtils.deleteMediaImage before the
        // directory delete is tried. A path that doesn't exist matches neither branch and is
        // skipped. File.delete on a directory fails if entries remain.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                List<File> dirs = getCacheDirectories();
                for (File file : dirs)
                {
                    if (file.isFile())
                    {
                        file.delete();
                        continue;
                    }

                    if (file.isDirectory())
                    {
                        File[] files = file.listFiles();
                        if (files == null || files.length == 0)
                        {
                            file.delete();
                            continue;
                        }

                        for (int i = 0; i < files.length; i++)
                        {
                            AppUtils.deleteMediaImage(SettingActivity.this, files[i].getAbsolutePath());
                        }
                        file.delete();
                    }
                }
                // Sent once after all three paths are processed, whatever the results of the
                // deletes.
                messageHandler.sendEmptyMessage(4);
            }
        }).start();

    }

    /**
     * 显示清除图片对话框
     */
    private void showClearImageDialog()
    {
        // The dialog view is inflated only on the first call. Later calls reuse it, and its
        // buttons keep this activity as their click listener.
        if (null == clearImageDialog)
        {
            clearImageDialog = new Dialog(this, R.style.FullScreenDialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clear_image_storage, null);
            clearImageCancelLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_clear_image_storage_cancle);
            clearImageCancelLayout.setOnClickListener(this);
            clearImageConfirmLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_clear_image_storage_confirm);
            clearImageConfirmLayout.setOnClickListener(this);
            clearImageDialog.setContentView(dialogView);
        }

        // The window animation is set again on every show, before the dialog is displayed.
        clearImageDialog.getWindow().setWindowAnimations(R.style.dialog_show_style);
        clearImageDialog.show();
    }

    /**
     * 关闭清除图片对话框
     */
    private void dismissClearImageDialog()
    {
        if (null != clearImageDialog)
        {
            clearImageDialog.dismiss();
        }
    }

    /**
     * Returns three paths in this order: the image loader cache, the DCIM folder and the portrait
     * folder from PathConfig.
     */
    private List<File> getCacheDirectories()
    {
        List<File> list = new ArrayList<File>();
        list.add(new File(ImageLoader2.CACHE_DIR));
        list.add(new File(PathConfig.dcimDir));
        list.add(new File(PathConfig.portraitDir));

        return list;
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_setting_layout1;
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus currentAction)
    {
        // Ignores the given action and always passes UPDATE_VERSION to the base class.
        super.onLoadingIndicatorShow(LoadStatus.UPDATE_VERSION);
    }

    /**
     * Returns the versionName of this app's package, or null if the lookup throws. The caller then
     * concatenates it after "V".
     */
    private String getVersionName2()
    {
        // 获取packagemanager的实例
        String version = null;
        try
        {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData)
    {
        super.onRequestSucess(request, resultData);
    }

    @Override
    public void setTime(int beginTime, int endTime)
    {
        // NoticeTimeDialog callback. It updates only the shown text, not noVoiceTimeRange.
        String afterFormart = formatTimeRange(beginTime, endTime);
        noVoiceTimeText.setText(afterFormart.toString());
    }

    /**
     * Whole hours with no zero padding; for example, 9 and 18 give "9:00 - 18:00".
     */
    private String formatTimeRange(int beginTime, int endTime)
    {
        StringBuilder noVoiceTime = new StringBuilder();
        noVoiceTime.append(beginTime).append(":00 - ").append(endTime).append(":00");
        return noVoiceTime.toString();
    }

    private void logoutEasemob()
    {
        if (CallSettings.getInstance().isLogined()) {
            // Closes the logged-in chat user's database, so the next chat user gets their own.
            DemoDatabaseHelper.getInstance(this).releaseInstance();
        }
        // Logout is requested even when isLogined is false. All three callbacks are empty, so the
        // result is not acted on.
        CallSettings.getInstance().logout(new EMCallBack()
        {

            @Override
            public void onSuccess()
            {
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                    }
                });

            }

            @Override
            public void onProgress(int arg0, String arg1)
            {

            }

            @Override
            public void onError(int arg0, String arg1)
            {
            }
        });
    }

}
