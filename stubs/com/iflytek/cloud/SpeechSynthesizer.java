/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): a text-to-speech engine that the service
 * would run. Plain stand-in: it keeps its parameters and reports each text as begun and completed
 * at once, without sound.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (key.equals(SpeechConstant.PARAMS) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        // Both callbacks run at once, with no sound, while iFlytek's engine reports as it speaks.
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
