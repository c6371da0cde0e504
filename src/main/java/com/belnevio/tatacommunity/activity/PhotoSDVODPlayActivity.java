/*
 * Plays a recorded file from a device's storage card through MediaFetchWrap into a SurfaceView.
 * initAllMembers reads the device and file from the intent, builds a CameraInfo from the device
 * fields and starts playback by file path. Progress updates from PlayRecordTask drive the time
 * label and the seek bar as a percentage, and releasing the seek bar seeks to that value. The
 * fetcher is released on back press and on destroy, and releasePlayer nulls it so the second call
 * does nothing.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.saida.MediaFetchWrap;
import com.belnevio.saida.bean.CameraInfo;
import com.belnevio.saida.newtask.GenericTask;
import com.belnevio.saida.newtask.PlayRecordTask;
import com.belnevio.saida.newtask.TaskListener;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.DebugLog;
import unnamed.DeviceInfo3;
import unnamed.FileInfo;

public class PhotoSDVODPlayActivity extends RequestActivity implements TaskListener{

	private MediaFetchWrap mediaFetcher;

	public SurfaceView surfaceView;
	private TextView timeText;
	public SeekBar seekBar;
	public TextView titleView;
	
	private DeviceInfo3 deviceInfo;
	private FileInfo fileData;
	private Context context;
	@Override
	public int getContentViewId() {
		return R.layout.photo_sdvod_play_view;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		context = this;
		deviceInfo = getIntent().getParcelableExtra("data");
        fileData = (FileInfo)getIntent().getParcelableExtra("fileData");
		surfaceView = (SurfaceView)findViewById(R.id.live_surface_view);
		timeText = (TextView)findViewById(R.id.total_time);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// onProgressUpdate writes the bar's progress as a percentage of the total time, and that
		// same value is what is handed to seekPlayRecord when the user lets go.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				mediaFetcher.seekPlayRecord(seekBar.getProgress());
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		CameraInfo info = new CameraInfo();
        info.setCamerain(deviceInfo.deviceUid);
        info.setCameraserverurl(deviceInfo.deviceDdns);
        info.setCamerasn(deviceInfo.deviceName);
        info.setCameraLinkTypeId(2);
		mediaFetcher = new MediaFetchWrap(context, info, this, surfaceView);
		// The callback is attached before playRecord, so messages raised while playback starts
		// reach mCallback.
		mediaFetcher.setmCallback(mCallback);
        mediaFetcher.playRecord(fileData.PATH);
		updateTitle();
	}
	
	
	public void updateTitle(){
		titleView = (TextView) findViewById(R.id.title_text);
		// The title is the second underscore-separated part of the path, e.g. "a_b_c" shows "b"; a
		// path with no underscore leaves one element and str[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] str = fileData.PATH.split("_");
		titleView.setText(str[1]);
	}
	
	private MediaFetchWrap.Callback mCallback = new MediaFetchWrap.Callback() {
        
        @Override
        public void errMsg(String msg) {
            DebugLog.logInfo("SDActivity", "PhotoSDVODPlayActivity mCallback  errMsg() msg = " + msg);
            // Error messages are shown to the user as well as logged; info messages are only
            // logged.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void infoMsg(String msg) {
            DebugLog.logInfo("SDActivity", "PhotoSDVODPlayActivity mCallback  infoMsg() msg = " + msg);
        }
    };
    

	@Override
	public void onPreExecute(GenericTask task) {
	    DebugLog.logInfo("SDActivity", "PhotoSDVODPlayActivity onPreExecute() ");
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle data) {
	    DebugLog.logInfo("SDActivity", "PhotoSDVODPlayActivity onPostExecute() ");
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle data) {
		if(task instanceof PlayRecordTask){
			PlayRecordTask.PlayInfo info = (PlayRecordTask.PlayInfo) data.getSerializable("INFO");
			timeText.setText(formatTime(info.getCurTime())+"/"+formatTime(info.getTotalTime()));
			if(info.getTotalTime() > 0){
				// Multiplying before dividing keeps integer precision, e.g. 30 of 120 seconds
				// gives 3000/120 = 25; the guard above avoids dividing by a zero total.
				seekBar.setProgress(info.getCurTime() *100/info.getTotalTime());
			}
		}
	}

	@Override
	public void onCancelled(GenericTask task, Bundle data) {
	}
    
    /**
     * Takes seconds and yields "00:ss" under a minute, "mm:ss" under an hour, else "hh:mm:ss",
     * e.g. 3725 gives 3725/3600 = 1, 125/60 = 2, 5 seconds, so "01:02:05".
     */
    public static String formatTime(int time) {  
        if (time < 60) {  
            return String.format("%02d:%02d", 0, time);
        } else if (time < 60 * 60) {  
            int min = time / 60;  
            time = time % 60;  
            return String.format("%02d:%02d", min, time);  
        } else {  
            int hour = time / 3600;
            int min = time % 3600 / 60;  
            time = time % 3600 % 60;  
            return String.format("%02d:%02d:%02d", hour, min, time);  
        }  
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
    
    /**
     * Nulls the field after releasing, so later calls skip the release.
     */
    protected void releasePlayer(){
	    if(mediaFetcher != null){
	        mediaFetcher.release();
	        mediaFetcher = null;
	    }
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases after the base back handling; the later onDestroy then finds the field null and
        // does nothing more.
        releasePlayer();
    }
}
