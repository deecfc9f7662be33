package com.garmenia.muniu.user.utils.record;

/**
 * WAV 录音（各页面只保留了字段，未使用）
 */
public class AudioRecordWav {
}
