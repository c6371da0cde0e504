/*
 * Wraps a cloud speech recognizer and synthesizer and reports progress to the owner through a
 * Handler and animation callbacks. startListening reads recognizer settings from shared
 * preferences, starts recognition and sends message 1. The recognizer listener then appends parsed
 * text to resultBuilder, sends 2 at end of speech and 4 after the last result, while an error
 * speaks a prompt and sends 3. The listening flag is set only on a successful start and cleared on
 * error, on the last result or on release. setAnimationListener must be called before listening
 * starts, because the recognizer callbacks call the animation listener directly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechManager {
	// 语音控制
	private SpeechRecognizer recognizer;
	private Context context;
	private Handler handler;
	private boolean listening;

	private String voiceName = "xiaoyan";// 合成发音人
	private String engineType = "cloud";// 引擎类型
	private StringBuilder resultBuilder = new StringBuilder();// 识别出的整个语句

	private SharedPreferences prefs;
	/**
	 * One Toast is reused by showToast, so a new message replaces the shown text instead of
	 * queuing another toast.
	 */
	private Toast toast;
	private SpeechSynthesizer synthesizer;
	private VoiceAnimationListener animationListener;

	// 初始化参数完成监听
	private InitListener recognizerInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(context, "听写失败,错误码：" + code, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Holds the result of the most recent startListening call; anything other than SUCCESS leaves
	 * listening false.
	 */
	int errorCode = ErrorCode.SUCCESS;
	private InitListener synthInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	// 识别listener
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume) {
			// Caps the level at 10 before animating, e.g. a reported 23 animates as 10, while
			// lower values pass unchanged.
			if (volume > 10) {
				volume = 10;
			}
			animationListener.startVolumeAnimation(volume);
		}

		@Override
		public void onEndOfSpeech() {
			animationListener.stopWaveAnimation();
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError arg0) {

			// Parameters are reset and reapplied before each error prompt, so preference changes
			// take effect.
			configureSynthesizer();
			int ret = synthesizer.startSpeaking("您好像没有说话", synthesizerListener);
			if (ret != ErrorCode.SUCCESS) {
				// A missing-component result is not toasted, but any other failure code is.
				if (ret != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
					showToast("语音合成失败,错误码: " + ret);
				}
			}
			// Signals the owner and resets the flag and animations even when the spoken prompt
			// failed to start.
			handler.sendEmptyMessage(3);
			listening = false;

			animationListener.stopRoteAnimation();
			animationListener.stopWaveAnimation();

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Partial results keep appending to the same builder; only the last one sends message
			// 4 and stops the rotating animation.
			String text = JsonResultParser.parseResult(results.getResultString());
			resultBuilder.append(text);
			if (isLast) {
				handler.sendEmptyMessage(4);
				listening = false;
				animationListener.stopRoteAnimation();

			}
		}

	};

	// 合成listener
	private SynthesizerListener synthesizerListener = new SynthesizerListener() {

		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means playback finished normally and needs no action.
			if (error != null) {
				animationListener.stopWaveAnimation();
				showToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {
		}
	};

	/**
	 * Both engines are created once here and destroyed only in release.
	 */
	public SpeechManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		synthesizer = SpeechSynthesizer.createSynthesizer(this.context, synthInitListener);
		prefs = this.context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
		// 初始化识别对象
		recognizer = SpeechRecognizer.createRecognizer(this.context, recognizerInitListener);
	}

	private void showToast(String string) {
		toast.setText(string);
		toast.show();

	}

	public boolean isListening() {
		return listening;
	}

	public void setListening(boolean listening) {
		this.listening = listening;
	}

	/**
	 * Returns the live builder, not a copy. It is only appended to here, so clearing between
	 * sessions is up to the caller.
	 */
	public StringBuilder getResultBuilder() {
		return resultBuilder;
	}

	public void configureRecognizer() {
		// 清空参数
		recognizer.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
		// 设置返回结果格式
		recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// "en_us" selects English with no accent. Any other value, "mandarin" by default, selects
		// Chinese and is passed as the accent.
		String lag = prefs.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			recognizer.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter(SpeechConstant.VAD_BOS, prefs.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter(SpeechConstant.VAD_EOS, prefs.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter(SpeechConstant.ASR_PTT, prefs.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}

	// 设置合成参数
	private void configureSynthesizer() {
		// 清空参数
		synthesizer.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if (engineType.equals("cloud")) {
			// The cloud branch also loads speed, pitch, volume and stream type from preferences,
			// with defaults 50, 50, 150 and 3.
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
			// 设置在线合成发音人
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);

			// 设置合成语速
			synthesizer.setParameter(SpeechConstant.SPEED, prefs.getString("speed_preference", "50"));
			// 设置合成音调
			synthesizer.setParameter(SpeechConstant.PITCH, prefs.getString("pitch_preference", "50"));
			// 设置合成音量
			synthesizer.setParameter(SpeechConstant.VOLUME, prefs.getString("volume_preference", "150"));
			// 设置播放器音频流类型
			synthesizer.setParameter(SpeechConstant.STREAM_TYPE, prefs.getString("stream_preference", "3"));
		} else {
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, "local");
			// 设置本地合成发音人为空
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
		}
	}

	public void startListening() {
		configureRecognizer();
		// The result is kept in errorCode, and message 1 is sent whether or not the start
		// succeeded.
		errorCode = recognizer.startListening(recognizerListener);
		if (errorCode == ErrorCode.SUCCESS) {
			listening = true;
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Cancels any recognition in progress and stops speech before destroying each engine, then
	 * clears the flag.
	 */
	public void release() {
		recognizer.cancel();
		recognizer.destroy();
		synthesizer.stopSpeaking();
		synthesizer.destroy();
		listening = false;
	}


	/**
	 * Receives volume levels and stop requests from the recognition callbacks.
	 */
	public interface VoiceAnimationListener {
		void startVolumeAnimation(float volume);

		void stopWaveAnimation();

		void stopRoteAnimation();
	}
	
	public void setAnimationListener(VoiceAnimationListener animationListener){
		this.animationListener=animationListener;
	}

}
