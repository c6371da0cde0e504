/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): parameter names. */
package com.iflytek.cloud;

/**
 * Holds only the parameter names listed here, whereas the iFlytek SDK's SpeechConstant defines
 * many more, such as APPID.
 */
public final class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";

    private SpeechConstant() {
    }
}
