/*
 * Plays one video: startActivity stores the Video in the intent as a Serializable. onCreate reads
 * it back, plays its address in a VideoView with standard media controls and starts playback at
 * once.
 */
package com.garmenia.muniu.user.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garmenia.muniu.user.R;

/**
 * 播放一段视频
 */
public class VideoPlayActivity extends Activity {

    public static void startActivity(Activity activity, View from, Video video) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("video", video);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The cast relies on the "video" extra holding a Video, as startActivity stores it.
        Video video = (Video) getIntent().getSerializableExtra("video");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video.getVideo()));
        videoView.start();
    }
}
