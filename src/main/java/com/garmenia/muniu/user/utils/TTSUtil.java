/*
 * Wraps one iFlytek SpeechSynthesizer that is configured once in the constructor to speak text
 * through cloud synthesis and write the audio as wav into the voice cache directory. startSpeaking
 * interrupts any current utterance before starting the new one. onDestory releases the engine and
 * clears the singleton, so the next getInstance builds a fresh synthesizer.
 */
package com.garmenia.muniu.user.utils;

import android.content.Context;
import android.os.Bundle;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.Logger;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TTSUtil {
    private static final String TAG = "TTSUtil";
    private Context mContext;
    private SpeechSynthesizer mTts;
    private static TTSUtil ttsUtil=null;

    private TTSUtil(Context context){
        mContext = context;
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
        // Resets the engine parameters before the settings below are applied.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");

        mTts.setParameter(SpeechConstant.SPEED, "50");

        mTts.setParameter(SpeechConstant.VOLUME, "50");

        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");

        mTts.setParameter(SpeechConstant.PITCH, "50");

        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");

        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Every utterance targets this same file path under the voice cache directory.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, FileCacheUtil.getInstance().getVoiceCacheDir()+"msc/tts.wav");
    }

    /**
     * Synchronized so concurrent first calls create only one synthesizer; the first caller's
     * context is kept.
     */
    public static synchronized TTSUtil getInstance(Context context) {
        if (ttsUtil == null) {
            ttsUtil = new TTSUtil(context);
        }
        return ttsUtil;
    }

    public void startSpeaking(String text) {
        // Empty text returns at once and leaves any speech in progress running.
        if(TextUtil.isEmpty(text)){
            return;
        }
        // Stops the current utterance first so the new text replaces it instead of overlapping it.
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        mTts.startSpeaking(text, mSynListener);
    }

    public void stopSpeaking(){
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    /**
     * After this, mTts is null, so callers holding the old reference must fetch a new instance
     * through getInstance.
     */
    public void onDestory(){
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        // 退出时释放连接
        mTts.destroy();
        mTts=null;
        ttsUtil=null;
    }

    /**
     * Only the start and completion of speech are logged; all other synthesis events are ignored.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Logger.d(TAG, "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            Logger.d(TAG, "onCompleted");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
}
