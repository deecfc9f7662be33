/*
 * Lets the user type a symptom and record, replay or redo one short voice note, then hands the
 * text, the recording path and its length in seconds back to the calling screen. A single
 * RECORD_STATE value drives the round button. Each tap on iv_spin_light moves BEFORE to RECORDING,
 * RECORDING to DONE, DONE to PLAYING and PLAYING back to DONE, while tv_record_again returns to
 * BEFORE. Incoming extras open the screen already in DONE when they name an existing file with a
 * positive length. A result is set only by the confirm button and by re-recording.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileHelper;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.record.AudioRecordWav;
import com.garmenia.muniu.user.utils.record.RecorderControl;

import java.io.File;

public class DescribeSymptomActivity extends BaseCommonAcitivty {
    private EditText et_symtom;
    private ImageView iv_spin_light, iv_after, iv_before;
    private TextView tv_before, tv_record_again, tv_record_time;
    private Button btn_confirm;
    /**
     * Current step of the record/play cycle; click() branches on it, and each branch moves it on
     * only when the recorder call reports success.
     */
    private RECORD_STATE state = RECORD_STATE.BEFORE;
    private String filePath;
    /**
     * Fixed file name that both the recorder and filePath are built from, so every new recording
     * on this screen reuses the same name in the voice cache directory.
     */
    private String name = "describe_relative.amr";
    private RecorderControl recorderControl;
    private AudioRecordWav recordWav;
    private Animation anim;
    /**
     * Wall-clock time at which recording began; it is read only when recording stops, to derive
     * voiceLen.
     */
    private long startMills;
    /**
     * Recording length in whole seconds, sent back with the result.
     */
    private int voiceLen;

    @Override
    protected void initView() {
        recorderControl = new RecorderControl(name);
        // Default path for a fresh recording; it is replaced below when the caller hands in an
        // existing one.
        filePath = FileCacheUtil.getInstance().getVoiceCacheDir() + name;
        iv_spin_light = (ImageView) findViewById(R.id.iv_spin_light);
        iv_after = (ImageView) findViewById(R.id.iv_after);
        iv_before = (ImageView) findViewById(R.id.iv_before);
        tv_before = (TextView) findViewById(R.id.tv_before);
        tv_record_again = (TextView) findViewById(R.id.tv_record_again);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_symtom = (EditText) findViewById(R.id.et_symtom);
        iv_spin_light.setOnClickListener(this);
        tv_record_again.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        Intent intent = getIntent();
        String voiceFilePath = intent.getStringExtra("filePath");
        String symtom = intent.getStringExtra("text");
        voiceLen = intent.getIntExtra("voiceLen", 0);
        et_symtom.setText(symtom);
        // Set even for a zero length, which shows as 0"; the label only becomes visible through
        // showAfterRecord.
        tv_record_time.setText(handleMills(voiceLen));
        // The path must be non-empty, the length positive and the file still present before the
        // screen skips to the replay state; otherwise it starts in BEFORE with the default path.
        if (!TextUtils.isEmpty(voiceFilePath) && voiceLen > 0) {
            File file = new File(voiceFilePath);
            if (file.exists()) {
                showAfterRecord();
                filePath = voiceFilePath;
                state = RECORD_STATE.DONE;
            }
        }


    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("症状");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DescribeSymptomActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_symptom);
        initView();
        initTitleView();
    }

    @Override
    protected void click(View view) {
        int id = view.getId();
        // Confirm sends the current text, length and path to the caller under result code 98 and
        // closes the screen.
        if (id == R.id.btn_confirm) {
            //保存数据
            setResultData(voiceLen, filePath);
            finish();
        } else if (id == R.id.tv_record_again) {
            //如果正在试听,提示先停止试听
            if (state == RECORD_STATE.PLAYING || recorderControl.isPlaying()) {
                ToastUtil.toasts(this,"试听中,请先停止试听再重录");
                return;
            }
            //重录
            showBeforeRecord();
            // When the screen opened with an existing recording, filePath is that caller-supplied
            // file, so that is the file deleted here.
            FileHelper.deleteFile(filePath);
            state = RECORD_STATE.BEFORE;
            // The result is cleared at once, so leaving now returns an empty path and a zero
            // length instead of the deleted file.
            setResultData(0, "");
        } else if (id == R.id.iv_spin_light) {
            // The rotation is loaded lazily and dropped after each stop, so every recording or
            // playback run starts from a fresh animation.
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(this,
                        R.anim.main_light_rotate);
            }
            if (state == RECORD_STATE.BEFORE) {
                File folder = new File(FileCacheUtil.getInstance()
                        .getVoiceCacheDir());
                // The cache directory has to exist before recording starts.
                if (!folder.exists()) {//如果文件不存在
                    folder.mkdirs();//创建文件夹
                }
                //请注意这个方法有failed的可能
                if (recorderControl.startRecording()) {
                    state = RECORD_STATE.RECORDING;
                    startMills = System.currentTimeMillis();
                    iv_spin_light.startAnimation(anim);
                } else {
                    ToastUtil.toasts(this,"录音初始化失败,请重试");
                }

            } else if (state == RECORD_STATE.RECORDING) {
                if (recorderControl.stopRecording()) {
                    state = RECORD_STATE.DONE;
                    // Integer division truncates to whole seconds: a 2,900 ms recording stores 2,
                    // and one of 75,400 ms stores 75 and shows as 1'15".
                    voiceLen = (int) ((System.currentTimeMillis() - startMills) / 1000);
                    tv_record_time.setText(handleMills(voiceLen));
                    // The after-record view appears only when the animation was running and is
                    // cancelled here.
                    if (anim != null && anim.hasStarted()) {
                        anim.cancel();
                        anim = null;
                        showAfterRecord();
                    }
                } else {
                    ToastUtil.toasts(this,"停止录音失败,请重试");
                }
            } else if (state == RECORD_STATE.DONE) {
                // State is set to PLAYING before playback starts and reset to DONE if startPlaying
                // fails; the completion listener later returns it to DONE and stops the animation.
                state = RECORD_STATE.PLAYING;
                boolean startPlay = recorderControl.startPlaying(filePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        //结束了切换状态
                        state = RECORD_STATE.DONE;
                        if (anim != null) {
                            anim.cancel();
                            anim = null;
                        }
                        recorderControl.stopPlaying();

                    }
                });
                if (startPlay) {
                    state = RECORD_STATE.PLAYING;
                    iv_spin_light.startAnimation(anim);
                } else {
                    state = RECORD_STATE.DONE;
                    ToastUtil.toasts(this,"播放失败");
                }
            } else if (state == RECORD_STATE.PLAYING) {
                if (recorderControl.stopPlaying()) {
                    state = RECORD_STATE.DONE;
                    if (anim != null) {
                        anim.cancel();
                        anim = null;
                        showAfterRecord();
                    }
                } else {
                    ToastUtil.toasts(this,"播放停止失败");
                }

            }
        }
    }

    /**
     * Packs the trimmed symptom text with the given length and path into the result intent under
     * code 98; it does not finish the activity.
     */
    private void setResultData(int voicelen, String path) {
        String mtext = et_symtom.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("text", mtext);
        intent.putExtra("voiceLen", voicelen);
        intent.putExtra("filePath", path);
        setResult(98, intent);
    }

    /**
     * BEFORE means nothing is recorded, RECORDING means capture is running, DONE means a file is
     * ready to replay, and PLAYING means replay is running.
     */
    public enum RECORD_STATE {
        BEFORE, RECORDING, DONE, PLAYING
    }


    /**
     * Swaps the record prompt for the replay icon, length label and re-record link;
     * showBeforeRecord is its exact inverse.
     */
    private void showAfterRecord() {
        iv_after.setVisibility(View.VISIBLE);
        iv_before.setVisibility(View.GONE);
        tv_before.setVisibility(View.GONE);
        tv_record_time.setVisibility(View.VISIBLE);
        tv_record_again.setVisibility(View.VISIBLE);

    }

    private void showBeforeRecord() {
        iv_before.setVisibility(View.VISIBLE);
        iv_after.setVisibility(View.GONE);
        tv_record_again.setVisibility(View.GONE);
        tv_record_time.setVisibility(View.GONE);
        tv_before.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder's resources first, then stops any replay still flagged as running.
        recorderControl.relaseResource();
        if (recorderControl != null&&(state==RECORD_STATE.PLAYING|| recorderControl.isPlaying())) {
            recorderControl.stopPlaying();
            state = RECORD_STATE.DONE;
        }
    }

    /**
     * Formats a length given in seconds, not milliseconds: 45 gives 45", 75 gives 1'15", and
     * seconds are not zero-padded, so 61 gives 1'1".
     */
    private String handleMills(int mills) {

        if (mills < 60) {
            return mills + "\"";
        } else {
            int minute = mills / 60;
            int second = mills % 60;
            return minute + "'" + second + "\"";
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }
}
