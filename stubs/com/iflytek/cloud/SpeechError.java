/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): an error of the speech service.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
