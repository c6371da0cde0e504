/*
 * Shows a voice input dialog that plays a start cue when shown, then listens through SpeechManager
 * and reflects its progress in the layout. SpeechManager reports state by posting SPEAKING_*
 * messages to mVoiceHandler, and it drives the button animations through the
 * VoiceAnimationListener callbacks. When a final result arrives, the handler appends it to
 * mVoiceText and dismisses the dialog. onDismiss then releases recognition, sends the collected
 * text to the Handler given through setHander, and clears the buffers, animations and player.
 * setHander must be called before dismissal for the text to be delivered.
 */
package com.belnevio.tatacommunity.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.io.IOException;

import unnamed.SpeechManager;

/**
 * 语音识别弹窗
 */
public class VoiceRecognitionDialog extends Dialog implements SpeechManager.VoiceAnimationListener, Dialog.OnDismissListener, Dialog.OnShowListener, View.OnClickListener {
    private static final String TAG = VoiceRecognitionDialog.class.getSimpleName();
    private Context mContext;
    private ImageView mCancle, mVoiceBtn , mBtnFrame, mBtnWave, mBtnVolume;
    private TextView mBegin, mRecogniting;
    private LinearLayout mNoSpeaking;
    private RotateAnimation aniRote;
    private AnimationSet aniWave, aniVolume;
    /**
     * Scale the volume animation starts from; each getVolumeAnimationSet call moves it to that
     * call's end scale, so successive level changes animate continuously.
     */
    private float volume_start_x = 1.0f, volume_start_y  = 1.0f;
    /**
     * Duration in milliseconds of one pass of the volume scale animation.
     */
    private static final int ANIMATIONEACHOFFSET = 300;
    private SpeechManager mVoiceRecognition;
    /**
     * Text collected from results while the dialog is open; it is sent to the activity handler and
     * emptied in onDismiss.
     */
    private StringBuilder mVoiceText = new StringBuilder();
    /**
     * Cue player, created in onShow by initMediaPlayer and released in onDismiss, so each showing
     * gets a new instance.
     */
    private MediaPlayer mp;

    /**
     * Inflates the layout, wires the cancel and record buttons to onClick, and hands mVoiceHandler
     * to SpeechManager so its state messages update the views; field initializers run before this
     * body, so mVoiceHandler already exists here.
     */
    public VoiceRecognitionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_recognition, null);
        mCancle = v.findViewById(R.id.dialog_voice_recognition_cancle);
        mCancle.setOnClickListener(this);
        mBegin = v.findViewById(R.id.dialog_voice_recognition_begin);
        mNoSpeaking = v.findViewById(R.id.dialog_voice_recognition_nospeaking);
        mRecogniting = v.findViewById(R.id.dialog_voice_recognition_recogniting);
        mVoiceBtn = v.findViewById(R.id.dialog_voice_recognition_btn);
        mVoiceBtn.setOnClickListener(this);
        mBtnFrame = v.findViewById(R.id.dialog_voice_recognition_btn_frame);
        mBtnWave = v.findViewById(R.id.dialog_voice_recognition_btn_wave);
        mBtnVolume = v.findViewById(R.id.dialog_voice_recognition_btn_volume);
        setContentView(v);
        mVoiceRecognition = new SpeechManager(mContext, mVoiceHandler);
        mVoiceRecognition.setAnimationListener(this);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    /**
     * 初始化提示音，播放完毕后开始启动语音识别
     */
    private void initMediaPlayer() {
        mp = MediaPlayer.create(mContext, R.raw.start_listen);
        // The wave animation and SpeechManager.startListening run only once the cue has finished
        // playing.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                try {
                    Log.v(TAG,"播放完了.............");
                    startWaveAnimation();
                    mVoiceRecognition.startListening();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    Log.v(TAG,"播放出错了.............");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false tells MediaPlayer the error was not handled, so it also calls
                // the completion listener, which starts listening anyway.
                return false;
            }
        });
    }

    /**
     * 播放音乐方法
     */
    private void playMp3() {
        // Stops a cue that is still playing so it replays from the start.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        try {
            // Exceptions from prepare are only logged; start is called regardless.
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
    }

    /**
     * Receives the recognized text from onDismiss; if it stays null, the text is dropped.
     */
    private Handler mActivityHandler;
    public void setHander(Handler mActivityHandler){
        this.mActivityHandler = mActivityHandler;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_voice_recognition_cancle:
                this.dismiss();
                break;
            case R.id.dialog_voice_recognition_btn:
                // The record button toggles: when not listening it resets the prompt and replays
                // the cue, whose completion starts listening; otherwise it releases recognition
                // and stops the wave.
                if(!mVoiceRecognition.isListening()) {
                    mBegin.setVisibility(View.VISIBLE);
                    mBegin.setText("请开始说话");
                    mNoSpeaking.setVisibility(View.GONE);
                    mRecogniting.setVisibility(View.GONE);
                    playMp3();
                } else {
                    mVoiceRecognition.release();
                    stopWaveAnimation();
                }
                break;
        }
    }

    /**
     * 语音识别状态
     */
    public static final int SPEAKING_ING = 1;
    /**
     * Values of msg.what posted to mVoiceHandler: 1 prompts to speak, 2 shows the processing view
     * with the spinning frame, 3 shows the no-speech view, and 4 delivers the final result.
     */
    public static final int SPEAKING_RECONICING = 2;
    public static final int SPEAKING_ERROR = 3;
    public static final int SPEAKING_OVER = 4;
    /**
     * handler
     */
    private Handler mVoiceHandler = new Handler(){
        // Runs on the thread the handler was created on, so the view updates here happen on that
        // thread.
        public void handleMessage(Message msg){
            switch(msg.what){
                case SPEAKING_ING:
                    mBegin.setVisibility(View.VISIBLE);
                    mBegin.setText("请开始说话");
                    mNoSpeaking.setVisibility(View.GONE);
                    mRecogniting.setVisibility(View.GONE);
                    break;
                case SPEAKING_RECONICING:
                    mBegin.setVisibility(View.GONE);
                    mNoSpeaking.setVisibility(View.GONE);
                    mRecogniting.setVisibility(View.VISIBLE);
                    mBtnFrame.setVisibility(View.VISIBLE);
                    showRoteAnimation();
                    break;
                case SPEAKING_ERROR:
                    mBegin.setVisibility(View.GONE);
                    mNoSpeaking.setVisibility(View.VISIBLE);
                    mRecogniting.setVisibility(View.GONE);
                    mBtnFrame.setVisibility(View.GONE);
                    break;
                case SPEAKING_OVER:
                    mBegin.setVisibility(View.VISIBLE);
                    // Worked case: if the builder holds "hello", it is appended to mVoiceText,
                    // shown, then deleted from the builder so the next result starts empty.
                    String curr_voiceText = mVoiceRecognition.getResultBuilder().toString();
                    mVoiceText.append(curr_voiceText);
                    mBegin.setText(curr_voiceText);
                    mVoiceRecognition.getResultBuilder().delete(0, curr_voiceText.length());
                    mNoSpeaking.setVisibility(View.GONE);
                    mRecogniting.setVisibility(View.GONE);
                    mBtnFrame.setVisibility(View.GONE);
                    // Dismissing runs onDismiss, which hands the accumulated mVoiceText to the
                    // activity handler.
                    VoiceRecognitionDialog.this.dismiss();
            }
        }
    };

    private AnimationSet getWaveAnimationSet(){
        AnimationSet as = new AnimationSet(true);
        // Grows the wave from 1x to 3.3x about its centre while alpha fades from 1 to 0.1, both
        // repeating without end.
        ScaleAnimation ra = new ScaleAnimation(1.f,3.3f,1.f,3.3f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(900);
        ra.setRepeatCount(-1);
        AlphaAnimation aa = new AlphaAnimation(1,0.1f);aa.setRepeatCount(-1);
        // With a shared interpolator, the set's 900 ms duration also applies to the alpha
        // animation, which sets no duration of its own.
        as.setDuration(900);
        as.setInterpolator(new LinearInterpolator());
        as.addAnimation(ra);
        as.addAnimation(aa);
        return as;
    }

    private AnimationSet getVolumeAnimationSet(float volume){
        AnimationSet as = new AnimationSet(true);
        // End scale is volume/10 + 1; for example, volume 5 gives 1.5, and the animation starts
        // from the previous call's end scale.
        ScaleAnimation ra = new ScaleAnimation(volume_start_x, volume/10+1.f, volume_start_y, volume/10+1.f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        ra.setDuration(ANIMATIONEACHOFFSET);
        // A repeat count of 1 plays the 300 ms pass twice.
        ra.setRepeatCount(1);
        as.addAnimation(ra);
        // Stores the end scale so the next level change starts from here instead of jumping back
        // to 1.
        volume_start_x = volume/10+1.f;
        volume_start_y = volume/10+1.f;
        return as;
    }

    private RotateAnimation getRoteAnimation() {
        RotateAnimation operatingAnim = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // One full turn every 4000 ms, repeating indefinitely; fillAfter keeps the final frame
        // applied after the animation ends.
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setFillAfter(true);
        operatingAnim.setDuration(4000);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        return operatingAnim;
    }

    private void showWaveAnimation(){
        // A new set is built on each call, replacing any wave animation already running on the
        // view.
        aniWave = getWaveAnimationSet();
        mBtnWave.startAnimation(aniWave);
    }

    private void clearWaveAnimation(){
        mBtnWave.clearAnimation();
    }

    private void showRoteAnimation(){
        aniRote = getRoteAnimation();
        mBtnFrame.startAnimation(aniRote);
    }

    private void clearRoteAnimation(){
        mBtnFrame.clearAnimation();
    }

    private void showVolumeAnimation(float volume){
        aniVolume = getVolumeAnimationSet(volume);
        mBtnVolume.startAnimation(aniVolume);
    }

    private void clearVolumeAnimation(){
        mBtnVolume.clearAnimation();
    }

    /**
     * Clears all three button animations, so nothing keeps running after the dialog closes.
     */
    private void cancalAllAnimation(){
        mBtnWave.clearAnimation();
        mBtnFrame.clearAnimation();
        mBtnVolume.clearAnimation();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A fresh player is created on each show because onDismiss releases the previous one.
        initMediaPlayer();
        // Marked as listening before the cue plays, so a tap on the record button during the cue
        // takes the release branch of onClick.
        mVoiceRecognition.setListening(true);
        // Clears any text left in the result builder from an earlier session.
        mVoiceRecognition.getResultBuilder().delete(0, mVoiceRecognition.getResultBuilder().toString().length());
        playMp3();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Recognition is released and marked stopped before the text is sent.
        mVoiceRecognition.release();
        mVoiceRecognition.setListening(false);
        // 发送识别结果给Activity的Handler
        if(mActivityHandler != null) {
            Message msg = new Message();
            // The activity handler receives what 0, with the collected text as obj.
            msg.what = 0;
            msg.obj = mVoiceText.toString();
            mActivityHandler.sendMessage(msg);
        }
        // Both buffers are emptied after sending, so the next showing starts with no text.
        mVoiceRecognition.getResultBuilder().delete(0, mVoiceRecognition.getResultBuilder().toString().length());
        mVoiceText.delete(0, mVoiceText.toString().length());
        cancalAllAnimation();
        // Stops the player if it is still playing, then releases it; initMediaPlayer creates a new
        // one on the next show.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }
    }

    public void startRoteAnimation() {
        // Builds a new rotation each time, so the frame spin restarts from 0 degrees.
        showRoteAnimation();
    }

    @Override
    public void stopRoteAnimation() {
        clearRoteAnimation();
    }

    @Override
    public void startVolumeAnimation(float volume) {
        // Each reported level builds a new volume animation that continues from the last scale.
        showVolumeAnimation(volume);
    }

    public void stopVolumeAnimation() {
        clearVolumeAnimation();
    }

    public void startWaveAnimation() {
        // Also called directly when the cue completes, before listening starts.
        showWaveAnimation();
    }

    @Override
    public void stopWaveAnimation() {
        clearWaveAnimation();
    }
}
