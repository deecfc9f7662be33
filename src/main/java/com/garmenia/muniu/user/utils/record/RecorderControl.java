/*
 * Records microphone audio as AMR-NB to a fixed file in the voice cache directory, and plays back
 * a given file. At most one recorder and one player exist at a time. The recorder and player
 * fields double as state: non-null means recording or playing, and every stop or failure releases
 * them and sets them to null. relaseResource can be called in any state, because each stop returns
 * false when idle.
 */
package com.garmenia.muniu.user.utils.record;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.normelor.base.util.FileCacheUtil;

import java.io.File;

/**
 * 录音（AMR，存到录音缓存目录下的 fileName）与试听；每个操作返回是否成功
 */
public class RecorderControl {
    private final String filePath;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public RecorderControl(String fileName) {
        filePath = FileCacheUtil.getInstance().getVoiceCacheDir() + fileName;
    }

    public boolean startRecording() {
        // A second start while recording returns false and leaves the running recorder untouched.
        if (recorder != null) {
            return false;
        }
        new File(filePath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the format, then the encoder and output file,
            // all before prepare. A failure in any step is caught, and the recorder is released.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            return false;
        }
    }

    /** 没有在录音时为 false */
    public boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            // stop throws if no valid audio was captured. The recorder is still released in
            // finally, and the method returns false.
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /** 文件不存在或无法播放时为 false */
    public boolean startPlaying(String path, MediaPlayer.OnCompletionListener listener) {
        // Refuses to play while recording, while already playing, or when the file does not exist.
        if (recorder != null || player != null || !new File(path).exists()) {
            return false;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            player.release();
            player = null;
            return false;
        }
    }

    /** 没有在播放时为 false */
    public boolean stopPlaying() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // 已经播完
        }
        player.release();
        player = null;
        return true;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void relaseResource() {
        stopRecording();
        stopPlaying();
    }
}
