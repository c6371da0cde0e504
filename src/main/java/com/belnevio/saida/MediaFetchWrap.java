/*
 * Wraps one camera's MediaFetch session for live monitoring, pan/tilt, audio, talk and local
 * recording, and for searching and playing recorded video. checkConnect builds the VideoInfo and
 * MediaFetch on demand and calls opencamera. It then blocks until WorkHandler, which receives the
 * session's messages, reports the result through signalOpenCamera. monitor, playRecord and
 * moreVodFilesAsyn hand work to TaskManager tasks, passing this object in a map under
 * "MediaFetchWrap". The write lock of lockConnection keeps connecting and closing from
 * overlapping. mMode, together with a non-null mMediaFetch, decides which controls reach the
 * session.
 */
package com.belnevio.saida;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.belnevio.saida.bean.CameraInfo;
import com.belnevio.saida.newtask.GenericTask;
import com.belnevio.saida.newtask.MonitorTask;
import com.belnevio.saida.newtask.PlayRecordTask;
import com.belnevio.saida.newtask.TaskListener;
import com.belnevio.saida.newtask.TaskManager;
import com.belnevio.saida.newtask.TaskResult;
import com.belnevio.saida.newtask.VodSearchTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileInfo;

public class MediaFetchWrap{
    public static final String TAG = "MediaFetchWrap";

    /**
     * WorkHandler uses this: infoMsg gets "connectSuccess" and the text of message what 3, and
     * errMsg gets the text of message what 4 after release has run.
     */
    public interface Callback {
        void infoMsg(String msg);
        void errMsg(String msg);
    }

    private Callback mCallback;

    public enum Mode { NONE, MONITOR, PLAY  }       //当前模式：无、监控、播放

    /**
     * Created in checkConnect and set back to null in closeMediaFetch.
     */
    public MediaFetch mMediaFetch;
    /**
     * Written only in signalOpenCamera, under lockWaitConnectingResult, and read by checkConnect
     * after its wait. closeMediaFetch resets it to false, so the next checkConnect opens the
     * camera again.
     */
    private boolean cameraOpen;
    private WorkHandler mWorkHandler;

    private VideoInfo mVideoInfo;
    /**
     * Changed by setMode and reset to NONE by stopMonitor, closeMediaFetch and VODStopPlayRecord.
     * isMonitoring and isPlaying combine it with a non-null mMediaFetch.
     */
    private Mode mMode = Mode.NONE;
    /**
     * mIsAudio, mIsTalk and mIsRecording track what was last sent, so each start or end reaches
     * MediaFetch once. stopMonitor and closeMediaFetch clear them without calling the matching end
     * methods.
     */
    private boolean mIsAudio;
    private boolean mIsTalk;
    private boolean mIsRecording;
    /**
     * When false, the gated controls (preset, pan/tilt, audio, talk, direction, record,
     * startRealPlay) do nothing.
     */
    private boolean mCanControl;
    /**
     * Holds the pending stop runnable so that a newer delayStop or release can remove it from the
     * handler.
     */
    private DelayStop mDelayStop;

    private Context context;
    private CameraInfo mCameraInfo;
    private SurfaceView mSurfaceView;
    private TaskListener mListener;
    private Map<String, Object> curMap = new HashMap();
    /**
     * Maps a day key of eight yyyyMMdd digits to every FileInfo gathered for that day. The size of
     * a day's list is the offset of the next page request.
     */
    private Map<String, List<FileInfo>> vodMapList = new HashMap();

    /**
     * curDate is the day the record search works on. The previous-day search type moves it back
     * one day per call, and setCurDate sets it.
     */
    Date curDate = new Date();
    Date maxDate = new Date();
    Date minDate = new Date();

    /**
     * The Handler is created with no Looper argument, so it binds to the calling thread's Looper.
     * Construct this object on a thread that has one.
     */
    public MediaFetchWrap(Context context, CameraInfo cameraInfo, TaskListener taskListener, SurfaceView surfaceView) {
        super();
        mCanControl = true;
        this.context = context;
        mCameraInfo = cameraInfo;
        mSurfaceView = surfaceView;
        mListener = taskListener;
        mWorkHandler = new WorkHandler(this);
    }

    public void setmCameraInfo(CameraInfo mCameraInfo) {
        this.mCameraInfo = mCameraInfo;
    }

    public VideoInfo getVideoInfo(CameraInfo info) {
        String serverUrl = info.getCameraserverurl().replace("http://", "").replace("/", "").replace("\\", "");
        int nvrCnt = info.getNvrCnt();
        VideoInfo result = null;
        try {
            if (nvrCnt > -1){
                result = new VideoInfo(info.getPureCamerain(), info.getCamerasn(), serverUrl, nvrCnt);
            }else {
                result = new VideoInfo(info.getPureCamerain(), info.getCamerasn(), serverUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 带服务器地址构造失败时，不带地址再构造一次并标记状态为-1
        if(result == null){
            try {
                if (nvrCnt > -1){
                    result = new VideoInfo(info.getPureCamerain(), info.getCamerasn(), nvrCnt);
                }else {
                    result = new VideoInfo(info.getPureCamerain(), info.getCamerasn());
                }
                result.setStatus(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * checkConnect waits on this lock and condition; signalOpenCamera acquires the lock and
     * signals.
     */
    private Lock lockWaitConnectingResult;
    private Condition conditionWaitConnectingResult;

    /**
     * checkConnect, stopMonitor and closeMediaFetch take its write lock.
     */
    public ReentrantReadWriteLock lockConnection;

    {
        lockConnection = new ReentrantReadWriteLock();
        lockWaitConnectingResult = new ReentrantLock();
        conditionWaitConnectingResult = lockWaitConnectingResult.newCondition();
    }

    /**
     * Runs, cancels and looks up tasks by their class name.
     */
    private TaskManager taskManager = new TaskManager();

    public GenericTask getSingletonTask(String taskName){
        return taskManager.getSingletonTask(taskName);
    }

    /**
     * A non-blocking tryLock makes a second caller get CONNECT_BUSY while another thread connects
     * or closes. mCameraInfo must be set. A VideoInfo already held by the CameraInfo is reused,
     * and an empty IP fails at once. If the camera is already open, it returns OK without
     * reopening.
     */
    public TaskResult checkConnect(GenericTask task){
        if(!lockConnection.writeLock().tryLock()){
            return TaskResult.CONNECT_BUSY;
        }
        // This lock is taken before opencamera and released only inside await. A result that
        // arrives quickly on the handler thread therefore blocks in signalOpenCamera until the
        // wait has begun, so it cannot be missed.
        lockWaitConnectingResult.lock();
        try {
            if(mMediaFetch == null){
                if(mCameraInfo.getVideoInfo() == null) {
                    mVideoInfo = getVideoInfo(mCameraInfo);
                }else {
                    mVideoInfo = mCameraInfo.getVideoInfo();
                }
                if(mVideoInfo == null || TextUtils.isEmpty(mVideoInfo.getIp())){
                    return TaskResult.OPENCAMERAFAILD;
                }
                mVideoInfo.setLinkTypeId(2);
                if (mCameraInfo.getNvrCnt() == -1){
                    mVideoInfo.setChannelId(mCameraInfo.getChannelId());
                }
                // The session gets mWorkHandler, so its connect results come back as messages to
                // WorkHandler.handleMessage. For that reason this method must not run on that
                // handler's thread, or the wait always lasts the full 60 seconds.
                mMediaFetch = MediaFetchFactory.makeMeidaFetch(mWorkHandler, mSurfaceView, mVideoInfo);
            }
            if (mMediaFetch == null) {
                return TaskResult.OPENCAMERAFAILD;
            }
            // An opencamera result of 0 fails right away. Otherwise the wait ends on a signal, on
            // the timeout or on a spurious wakeup. In every case cameraOpen alone decides between
            // OK and OPENCAMERAOUTOFTIME.
            if (!cameraOpen) {
                int opened = mMediaFetch.opencamera();
                Log.i("SDActivity", "MediaFetchWrap opencamera() success = " + opened);

                if (opened == 0) {
                    return TaskResult.OPENCAMERAFAILD;
                }
                // 等待WorkHandler通过signalOpenCamera通知连接结果
                conditionWaitConnectingResult.await(60L, TimeUnit.SECONDS);
            }
            if(cameraOpen){
                return TaskResult.OK;
            }else{
                return TaskResult.OPENCAMERAOUTOFTIME;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return TaskResult.TASKINTERRUPTED;
        } finally {
            // The inner lock is released before the outer write lock, the reverse of the order
            // they were taken in.
            lockWaitConnectingResult.unlock();
            lockConnection.writeLock().unlock();
        }
    }

    /**
     * Runs on the WorkHandler thread. It wakes every caller blocked in checkConnect, and they read
     * the stored flag.
     */
    public void signalOpenCamera(boolean cameraOpen) {
        lockWaitConnectingResult.lock();
        try {
            this.cameraOpen = cameraOpen;
            conditionWaitConnectingResult.signalAll();
        } finally {
            lockWaitConnectingResult.unlock();
        }
    }

    /**
     * With waitLock false it returns silently if the write lock is busy, for example during a
     * connect wait of up to 60 seconds. It stops only live play, and the camera stays open, so a
     * later checkConnect returns OK without reopening.
     */
    public void stopMonitor(boolean waitLock) {
        if(waitLock){
            lockConnection.writeLock().lock();
        }else {
            if (!lockConnection.writeLock().tryLock()) {
                return;
            }
        }
        try {
            if (mMediaFetch != null && mMode == Mode.MONITOR) {
                mMediaFetch.StopRealPlay();
            }
            mMode = Mode.NONE;

            mIsAudio = false;
            mIsTalk = false;
            mCameraDirection = 0;
            mIsRecording = false;
        } finally {
            lockConnection.writeLock().unlock();
        }
    }

    /**
     * Stops whichever play mode is active before close and closecamera. Dropping the reference
     * makes the next checkConnect build a fresh MediaFetch.
     */
    public void closeMediaFetch(boolean waitLock) {
        if(waitLock){
            lockConnection.writeLock().lock();
        }else {
            if (!lockConnection.writeLock().tryLock()) {
                return;
            }
        }
        try {
            if (mMediaFetch != null) {
                if (mMode == Mode.PLAY) {
                    mMediaFetch.VODStopPlayRecord();
                }
                if (mMode == Mode.MONITOR) {
                    mMediaFetch.StopRealPlay();
                }

                mMediaFetch.close();
                mMediaFetch.closecamera();
                mMediaFetch = null;
            }
            cameraOpen = false;
            mMode = Mode.NONE;

            mIsAudio = false;
            mIsTalk = false;
            mCameraDirection = 0;
            mIsRecording = false;
        }finally {
            lockConnection.writeLock().unlock();
        }
    }

    /**
     * Tasks are cancelled and the pending pan/tilt stop is removed before closing.
     * closeMediaFetch(true) waits for the write lock, so this can block until a running
     * checkConnect finishes.
     */
    public void release(){
        taskManager.cancelAll();
        if(mDelayStop != null){
            mWorkHandler.removeCallbacks(mDelayStop);
        }
        closeMediaFetch(true);
    }


    /**
     * Static, with a weak reference, so that queued messages do not keep the wrapper alive.
     * Messages that arrive after it has been collected are dropped.
     */
    public static class WorkHandler extends Handler {

        WeakReference<MediaFetchWrap> mMediaFetchWrap;

        public WorkHandler(MediaFetchWrap wrap) {
            mMediaFetchWrap = new WeakReference<MediaFetchWrap>(wrap);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MediaFetchWrap wrap = mMediaFetchWrap.get();
            if (wrap != null) {
                // what 1 or 20 marks the camera open and reports "connectSuccess", and 2 or 21
                // marks it not open. 4 releases everything, then passes msg.obj's text to errMsg.
                // 3 passes msg.obj's text to infoMsg. Cases 3 and 4 both call toString on msg.obj.
                // Any other value is ignored.
                switch (msg.what) {
                    case 2:
                    case 21:
                        wrap.signalOpenCamera(false);
                        break;
                    case 1:
                    case 20:
                        wrap.signalOpenCamera(true);
                        if (wrap.mCallback != null) {
                            wrap.mCallback.infoMsg("connectSuccess");
                        }
                        break;

                    case 4:
                        wrap.release();
                        if(wrap.mCallback != null){
                            wrap.mCallback.errMsg(msg.obj.toString());
                        }
                        break;
                    case 3:
                        if (wrap.mCallback != null) {
                            wrap.mCallback.infoMsg(msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            };
        }
    }

    public void onFinishTast(GenericTask task){
        task.onFinish();
    }


    public boolean isPlaying() {
        return mMediaFetch != null && mMode == Mode.PLAY;
    }

    public boolean isMonitoring() {
        return mMediaFetch != null && mMode == Mode.MONITOR;
    }

    public Callback getmCallback() {
        return mCallback;
    }

    public void setmCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }
    public Mode getMode() {
        return mMode;
    }

    public boolean ismCanControl() {
        return mCanControl;
    }

    public void setmCanControl(boolean mCanControl) {
        this.mCanControl = mCanControl;
    }

    /**
     * Like the other gated controls, it is silently ignored unless monitoring with control
     * enabled.
     */
    public void preGo(int presetIndex){
        if (isMonitoring()) {
            if(ismCanControl()) {
                mMediaFetch.preGo(presetIndex);
            }
        }
    }

    /**
     * The type number goes unchanged to MediaFetch. The four directional helpers send 0 to 3, the
     * far and near helpers send 9 and 10, and the stop helper sends 6.
     */
    public void ptzGo(int type) {
        if (isMonitoring()) {
            if(ismCanControl()) {
                mMediaFetch.ptzGo(type);
            }
        }
    }

    public void ptzGoUp() {
        ptzGo(0);
    }

    public void ptzGoDown() {
        ptzGo(1);
    }

    public void ptzGoLeft() {
        ptzGo(2);
    }

    public void ptzGoRight() {
        ptzGo(3);
    }

    /**
     * Sends the move, then queues a type 6 stop 200 ms later. A tap such as ptzGoUpStop sends 0
     * and then ptzGo(6) about 200 ms after.
     */
    public void ptzGoUpStop() {
        ptzGo(0);
        delayStop();
    }

    public void ptzGoDownStop() {
        ptzGo(1);
        delayStop();
    }

    public void ptzGoLeftStop() {
        ptzGo(2);
        delayStop();
    }

    public void ptzGoRightStop() {
        ptzGo(3);
        delayStop();
    }

    public void ptzGoFar() {
        ptzGo(9);
    }

    public void ptzGoNear() {
        ptzGo(10);
    }

    public void ptzGoStop() {
        ptzGo(6);
    }

    /**
     * The flag is set before the call, so a second startAudio is skipped while audio is on.
     */
    public void startAudio() {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (!mIsAudio) {
                    mIsAudio = true;
                    mMediaFetch.startAudio();
                }
            }
        }
    }

    public void endAudio() {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (mIsAudio) {
                    mIsAudio = false;
                    mMediaFetch.endAudio();
                }
            }
        }
    }

    /**
     * Unlike the other controls, this has no mode or mCanControl check, so mMediaFetch must
     * already exist.
     */
    public void snap(String filename){
        mMediaFetch.snap(filename);
    }

    /**
     * Returns the state after the attempt. When gating blocks the change, the old state comes
     * back; for example, when not monitoring with audio off, it returns false.
     */
    public boolean switchAudio() {
        if (mIsAudio)
            endAudio();
        else
            startAudio();
        return mIsAudio;
    }

    public void startTalk() {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (!mIsTalk) {
                    mIsTalk = true;
                    mMediaFetch.startTalk();
                }
            }
        }
    }

    public void endTalk() {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (mIsTalk) {
                    mIsTalk = false;
                    mMediaFetch.endTalk();
                }
            }
        }
    }

    public boolean switchTalk() {
        if (mIsTalk)
            endTalk();
        else
            startTalk();

        return mIsTalk;
    }

    /**
     * Public. Set through setCameraDirection and reset to 0 by stopMonitor and closeMediaFetch
     * without telling MediaFetch.
     */
    public int mCameraDirection;

    /** 设置摄像头方向, 0:normal 1:reverse */
    public void setCameraDirection(int direction) {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (mCameraDirection != direction) {
                    mCameraDirection = direction;
                    mMediaFetch.setCameraDirection(direction);
                }
            }
        }
    }

    /**
     * Any non-zero direction counts as reversed and switches to 0, and 0 switches to 1. Returns
     * true when the direction is now 0, which stays unchanged if gating blocked the call.
     */
    public boolean switchCameraDirection() {
        if(isScreenPositive()){
            setCameraDirection(1);
        }else {
            setCameraDirection(0);
        }
        return isScreenPositive();
    }

    /**
     * 获取接收的数据流总量
     * @return 数据流总量，未在监控时返回0
     */
    public Integer getSumSize(){
        if(isMonitoring()) {
            return mMediaFetch.getSumSize();
        }
        return 0;
    }

    /**
     * 查询摄像头状态
     * @return 未在监控时返回0，否则返回设备查询结果
     */
    public int queryCameraStatus() {
        if(isMonitoring()) {
            return mMediaFetch.QueryCameraStatus();
        }
        return 0;
    }

    // 延时停止云台转动
    private void delayStop() {
        if(mDelayStop != null){
            mWorkHandler.removeCallbacks(mDelayStop);
        }
        mDelayStop = new DelayStop();
        mWorkHandler.postDelayed(mDelayStop, 200);
    }

    /**
     * An inner class so that it can call ptzGoStop. That call still passes the monitoring gate, so
     * it has no effect once monitoring has ended.
     */
    class DelayStop implements Runnable {
        @Override
        public void run() {
            ptzGoStop();
        }
    }

    public boolean ismIsRecording() {
        return mIsRecording;
    }

    public boolean ismIsAudio() {
        return mIsAudio;
    }

    public boolean ismIsTalk() {
        return mIsTalk;
    }

    public boolean isScreenPositive() {
        return mCameraDirection == 0;
    }

    public void startRecord(String filename) {
        if(isMonitoring()) {
            if(ismCanControl()) {
                if (!mIsRecording) {
                    mIsRecording = true;
                    mMediaFetch.startRecord(filename);
                }
            }
        }
    }

    public void stopRecord() {
        if (isMonitoring()) {
            if(ismCanControl()) {
                if (mIsRecording) {
                    mIsRecording = false;
                    mMediaFetch.stopRecord();
                }
            }
        }
    }

    /**
     * Checks mMode only and leaves it unchanged, unlike stopMonitor. Returns 0 outside MONITOR.
     */
    public int stopRealPlay(){
        if(mMode  == Mode.MONITOR){
            return mMediaFetch.StopRealPlay();
        }
        return 0;
    }

    public void startRealPlay(int ch){
        if(isMonitoring()){
            if(ismCanControl()) {
                mMediaFetch.StartRealPlay(ch);
            }
        }
    }

    /**
     * All three numbers are narrowed to short, so values above 32767 wrap; for example, 40000
     * becomes -25536.
     */
    public int VODSearch(int fileType, String timeStart, String timeEnd, int pageNo, int pageSize) {
        return mMediaFetch.VODSearch((short) fileType, timeStart, timeEnd, (short) pageNo, (short) pageSize);
    }

    /**
     * Works only in PLAY mode, so a caller must setMode(PLAY) first. It returns 0 otherwise.
     */
    public int VODStartPlayRecord(String strFilePath) {
        Log.i("SDActivity", "VODStartPlayRecord() strFilePath = " + strFilePath);
        if(isPlaying()){
            return mMediaFetch.VODStartPlayRecord(strFilePath);
        }
        return 0;
    }

    /**
     * Clears the mode before the stop call, so isPlaying is false from then on.
     */
    public void VODStopPlayRecord(){
        if (isPlaying()) {
            setMode(Mode.NONE);
            mMediaFetch.VODStopPlayRecord();
        }
    }

    public void seekPlayRecord(int nPostion){
        if(isPlaying()){
            mMediaFetch.VODSeekPlayRecord(nPostion);
        }
    }

    public int VODGetRecordTotalTime(){
        if(isPlaying()){
            return mMediaFetch.VODGetRecordTotalTime();
        }
        return 0;
    }

    public int VODGetCurrentTimestamp() {
        if(isPlaying()){
            return mMediaFetch.VODGetCurrentTimestamp();
        }
        return 0;
    }

    /**
     * Cancels any running playback and monitor tasks first, so only one of them drives the
     * session. The new MonitorTask gets this wrapper through a fresh local map.
     */
    public void monitor(){
        HashMap<String, Object> curMap = new HashMap<>();
        curMap.put("MediaFetchWrap", this);
        if(getSingletonTask("PlayRecordTask") != null){
            taskManager.cancel("PlayRecordTask");
        }
        if(getSingletonTask("MonitorTask") != null){
            taskManager.cancel("MonitorTask");
        }
        taskManager.runTask(MonitorTask.class, context, mListener, curMap, true);
    }

    /**
     * Running searches are not cancelled, so two of them can append to vodMapList at once. The
     * search type travels under "type".
     */
    public void moreVodFilesAsyn(VodSearchTask.VodSearchType vodSearchType){
        HashMap<String, Object> curMap = new HashMap<>();
        curMap.put("MediaFetchWrap", this);
        curMap.put("type", vodSearchType);
        taskManager.runTask(VodSearchTask.class, context, mListener, curMap, true);
    }

    /**
     * Search type ordinal 1 first steps curDate back one day. The method then connects and pages
     * through that day's records while each page returns OK and adds files. It reports OK whenever any day has a
     * stored list, even if the last page failed.
     */
    public TaskResult moreVodFiles(VodSearchTask.VodSearchType vodSearchType, GenericTask genericTask){
        TaskResult taskResult = TaskResult.OK;
        // The yyyyMMdd formatter gives the eight-digit day key. The time strings append 000000 and
        // 235959 to it, which yields a whole-day range.
        if(vodMapList == null){
            vodMapList = new HashMap<>();
        }
        GregorianCalendar today = new GregorianCalendar();
        today.setTime(curDate);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // Only ordinal 1 moves the day back, and every such call moves it one day further. Other
        // types search curDate as it is.
        switch (vodSearchType.ordinal()){
            case 1:
                today.add(Calendar.DAY_OF_MONTH, -1);
                curDate = today.getTime();
                break;
        }
        // 连接一次后按已取得的条数分页查询当天录像，直到查询不再成功
        taskResult = checkConnect(genericTask);
        // Each page starts at the count already stored. With 30 files held, the next request asks
        // from offset 30.
        while(taskResult == TaskResult.OK){
            String dateStr = formatter.format(curDate);

            String timeStart = dateStr + "000000";// 开始时间
            String timeEnd = dateStr + "235959";	// 结束时间
            List<FileInfo> fileInfoList = vodMapList.get(dateStr);
            int sum = 0;
            if(fileInfoList != null && fileInfoList.size()>0){
                sum = fileInfoList.size();
            }

            taskResult = moreVodFiles((short) sum, timeStart, timeEnd, genericTask);
            List<FileInfo> afterList = vodMapList.get(dateStr);
            // A page that returns OK but adds nothing is turned into ERRGETVODLIST so the loop
            // ends. This includes the private method's OK when VODSearch does not return 1.
            if(taskResult == TaskResult.OK && (afterList == null || afterList.size() <= sum)){
                taskResult = TaskResult.ERRGETVODLIST;
            }
        }

        // The private method stores a day's list before it checks "size". After any search data
        // has been read, the map therefore holds an entry, even an empty one, and this reports OK.
        if(vodMapList.size()>0){
            taskResult = TaskResult.OK;
        }
        return taskResult;
    }

    /**
     * Requests up to 30 files of type 0 starting at offset s. If VODSearch does not return 1, it
     * returns OK and leaves the map unchanged.
     */
    private TaskResult moreVodFiles(short s, String timeStart, String timeEnd, GenericTask genericTask){
        String txt;
        JSONObject jsValue;
        int sizeTmp = 0;

        Log.i("SDActivity", "moreVodFiles() paramShort=" + s + " paramString1=" + timeStart + " paramString2=" + timeEnd);
        if (mMediaFetch.VODSearch((short) 0, timeStart, timeEnd, s, (short) 30) == 1) {
            txt = mMediaFetch.getVODSearchData();
            int i = 0;
            // Polls once a second, up to 10 more times, stopping early on cancel. An interrupted
            // sleep does not count toward the 10.
            while(txt==null && i < 10 && !genericTask.isCancelled()){
                try {
                    Thread.sleep(1000);
                    txt = mMediaFetch.getVODSearchData();
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(genericTask.isCancelled()){
                return TaskResult.CANCELLED;
            }
            // Reached only after all 10 retries found no data.
            if(i==10 && txt == null){
                return TaskResult.ERRGETVODLISTOUTOFTIME;
            }
            Log.i("SDActivity", "moreVodFiles() str + " + txt + " i=" + i);

            // The first eight characters of timeStart are the yyyyMMdd day key shared with the
            // caller.
            String key = timeStart.substring(0, 8);
            List videoList;
            videoList = vodMapList.get(key);
            if (videoList == null) {
                videoList = new ArrayList();
                vodMapList.put(key, videoList);
            }

            Gson gson = new Gson();
            try {
                jsValue = new JSONObject(txt);
                if (jsValue.has("size"))
                    sizeTmp = Integer.parseInt(jsValue.getString("size"));
                // A missing "size" leaves sizeTmp at 0, so a reply without it counts as no more
                // files.
                if (sizeTmp == 0) {
                    return TaskResult.ERRGETVODLIST;
                }
                if (jsValue.has("array")) {
                    String str1 = jsValue.getString("array");
                    // Gson turns the "array" string into FileInfo objects, which are appended to
                    // that day's list.
                    videoList.addAll((List) gson.fromJson(str1, new TypeToken<List<FileInfo>>() {}.getType()));
                    vodMapList.put(key, videoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return TaskResult.ERRGETVODLIST;
            }
        }
        return TaskResult.OK;
    }

    /**
     * Returns the live map, which the search methods keep changing.
     */
    public Map<String, List<FileInfo>> getVodMapList() {
        return vodMapList;
    }

    /** Sets the day the next record search works on. */
    public void setCurDate(Date date) {
        curDate = date;
    }

    /**
     * Mirrors monitor: it cancels both session tasks, then starts PlayRecordTask with the file
     * path under "filePath".
     */
    public void playRecord(String filePath){
        HashMap<String, Object> curMap = new HashMap<>();
        curMap.put("MediaFetchWrap", this);
        curMap.put("filePath", filePath);
        if(getSingletonTask("MonitorTask") != null){
            taskManager.cancel("MonitorTask");
        }
        if(getSingletonTask("PlayRecordTask") != null){
            taskManager.cancel("PlayRecordTask");
        }
        taskManager.runTask(PlayRecordTask.class, context, mListener, curMap, true);
    }
}
