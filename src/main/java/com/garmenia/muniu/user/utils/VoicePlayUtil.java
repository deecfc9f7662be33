/*
 * Process-wide single player that plays one recording at a time, from a local path or a URL, while
 * animating a given label. start first stops any current playback, remembers the label and its
 * text, prepares the player asynchronously and starts it once prepared. Completion, failure and
 * destory all go through stop, which cancels the animation, restores the label text and releases
 * the player.
 */
package com.garmenia.muniu.user.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;

/**
 * 播放本地或网络录音；播放时标签文字后的点循环变化，开始新的播放会停掉上一个
 */
public class VoicePlayUtil {
    private static VoicePlayUtil instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private TextView label;
    private CharSequence labelText;
    private int dots;

    private VoicePlayUtil(Context context) {
        // Holds the application context, so the singleton does not keep the calling activity
        // referenced.
        this.context = context.getApplicationContext();
    }

    public static synchronized VoicePlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayUtil(context);
        }
        return instance;
    }

    private final Runnable animate = new Runnable() {
        @Override
        public void run() {
            // Cycles through 1, 2, 3, 1 and so on: from 3, 3 % 3 + 1 gives 1. Every 400 ms the
            // label therefore shows one to three dots after its saved text.
            dots = dots % 3 + 1;
            label.setText(labelText + "...".substring(0, dots));
            handler.postDelayed(this, 400);
        }
    };

    /** 播放 url（本地路径或网址），view 为显示播放状态的标签 */
    public void start(TextView view, String url) {
        stop();
        label = view;
        // Saved before any dots are added, so that stop can put the original text back.
        labelText = view.getText();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            handler.post(animate);
        } catch (Exception e) {
            stop();
            ToastUtil.toasts(context, "播放失败");
        }
    }


    private void stop() {
        handler.removeCallbacks(animate);
        if (label != null) {
            label.setText(labelText);
            label = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destory() {
        stop();
    }
}
