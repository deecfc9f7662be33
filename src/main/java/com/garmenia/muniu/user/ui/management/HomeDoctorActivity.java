/*
 * Records a voice message for the user's family doctor, plays it back, uploads it and shows the
 * message history in a pull-to-refresh list. Each tap on the microphone image moves one state
 * field through BEFORE, RECORDING, DONE and PLAYING. One rotating animation and a set of image
 * views follow that state. Confirming uploads the recorded file to a media server, then posts the
 * returned link and the recorded length to the message endpoint. After that the recorder is reset
 * and page 1 of the history is reloaded. The title bar's right button opens an input dialog that
 * binds a doctor by number.
 */
package com.garmenia.muniu.user.ui.management;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.util.upload.OnUploadListener;
import com.normelor.base.util.upload.UploadTools;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.MessageHistoryAdapter;
import com.garmenia.muniu.user.bean.MessageBean;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.record.AudioRecordWav;
import com.garmenia.muniu.user.utils.record.RecorderControl;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 家庭医生
 */
public class HomeDoctorActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView listView;
    /**
     * Starts at BEFORE. Only the microphone branch of click(), the playback completion listener,
     * the re-record branch and onDestroy change it.
     */
    private RECORD_STATE state = RECORD_STATE.BEFORE;
    /**
     * Wall-clock time when recording began; voiceLen is derived from it when recording stops.
     */
    private long startMills;

    public enum RECORD_STATE{
        BEFORE,
        RECORDING,
        DONE,
        PLAYING;
    }

    private ImageView iv_spin_light,iv_after,iv_before;
    private Animation anim;
    private TextView tv_record_again,tv_record_time,btn_confirm;
    private RecorderControl recorderControl;
    /**
     * Shared by RecorderControl and filePath, so the recorder's output and the file that is
     * checked, played and uploaded have the same name.
     */
    private String name = "describe.amr";
    private String filePath;
    private FileCacheUtil fileCacheUtil;
    /**
     * Whole seconds recorded. Shown through handleMills and sent as "voicelen" with the message.
     */
    private int voiceLen;
    private List<MessageBean> datas;
    private MessageHistoryAdapter adapter;
    /**
     * One-based page for the history request. Page 1 replaces the list contents, and any other
     * page adds to them.
     */
    private int page = 1;
    private PreferenceUtils preferenceUtils;
    private ImageView iv_stop_play;
    private ImageView iv_stop_record;
    private AudioRecordWav recordWav;

    /**
     * Main-thread handler used by stopRefresh to end the refresh indicator after a delay.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_doctor);
        initTitleView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is fetched again on every resume, using whatever page is current.
        getVoiceHistory();
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("家庭医生");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDoctorActivity.this.finish();
            }
        });
        titleBarView.setBtnRightText("设置");
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmInputDialog(HomeDoctorActivity.this, "输入医生编号绑定家庭医生", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's callback view is cast to the EditText to read the typed
                        // number.
                        EditText et = (EditText) v;
                        String s = et.getText().toString().trim();
                        // Accepts any non-empty text of up to 10 characters. For example, "12345"
                        // is bound, while empty input or 11 digits shows a toast. The dialog is
                        // opened with a number input type.
                        if (!TextUtils.isEmpty(s) && s.length() <= 10) {
                            bindDoctor(s);
                        } else {
                            ToastUtil.toasts(HomeDoctorActivity.this, "请输入正确的医生编号！");
                        }
                    }
                }, InputType.TYPE_CLASS_NUMBER);
            }
        });
    }

    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        recorderControl = new RecorderControl(name);
        fileCacheUtil = FileCacheUtil.getInstance();
        // Voice cache directory plus the file name. This is the same file the recorder writes, so
        // playback and upload read it from here.
        filePath = fileCacheUtil.getVoiceCacheDir() + name;
        iv_spin_light = (ImageView) findViewById(R.id.iv_spin_light);
        iv_after = (ImageView) findViewById(R.id.iv_after);
        iv_before = (ImageView) findViewById(R.id.iv_before);
        tv_record_again = (TextView) findViewById(R.id.tv_record_again);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        iv_stop_play = (ImageView) findViewById(R.id.iv_stop_play);
        iv_stop_record = (ImageView) findViewById(R.id.iv_stop_record);
        iv_spin_light.setOnClickListener(this);
        tv_record_again.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        datas = new ArrayList<>();
        adapter = new MessageHistoryAdapter(this, datas);
        // BOTH enables pull-down and pull-up, which are handled by the two refresh callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down asks for the next page, and getVoiceHistory inserts those rows at the front of
        // the list.
        page++;
        getVoiceHistory();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up resets to page 1, which clears and reloads the list and then jumps to its last
        // row.
        page = 1;
        getVoiceHistory();
    }

    private void stopRefresh(){
        //刷新列表停止
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_spin_light://点击话筒
                // The animation is loaded lazily. It is set back to null whenever it is cancelled,
                // so the next tap loads a fresh one.
                if (anim == null) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.main_light_rotate);
                }
                // A running spin is stopped and the after-record view, with time and re-record
                // button, appears. Otherwise the spin starts. The same tap then advances the state
                // below.
                if (anim.hasStarted()) {
                    anim.cancel();
                    anim = null;
                    showAfterRecord();
                } else {
                    iv_spin_light.startAnimation(anim);
                }
                if (state == RECORD_STATE.BEFORE) {
                    // The cache directory is created before recording so the recorder has
                    // somewhere to write the file.
                    File file = new File(fileCacheUtil.getVoiceCacheDir());
                    if (!file.exists() || !file.isDirectory())
                        file.mkdirs();
                    hideAllImage();
                    iv_stop_record.setVisibility(View.VISIBLE);
                    recorderControl.startRecording();
                    state = RECORD_STATE.RECORDING;
                    startMills = System.currentTimeMillis();
                } else if (state == RECORD_STATE.RECORDING) {
                    recorderControl.stopRecording();
                    state = RECORD_STATE.DONE;
                    // Integer division truncates, so 2,900 ms becomes 2 seconds, which handleMills
                    // shows as 2".
                    voiceLen = (int) ((System.currentTimeMillis() - startMills) / 1000);
                    tv_record_time.setText(handleMills(voiceLen));
                } else if (state == RECORD_STATE.DONE) {
                    state = RECORD_STATE.PLAYING;
                    hideAllImage();
                    iv_stop_play.setVisibility(View.VISIBLE);
                    // When playback ends, the state returns to DONE, the animation is cleared and
                    // the player is stopped, so the next tap plays the file again.
                    recorderControl.startPlaying(filePath,new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            state = RECORD_STATE.DONE;
                            if (anim != null) {
                                anim.cancel();
                                anim = null;
                            }
                            if (recorderControl != null)
                                recorderControl.stopPlaying();
                            ToastUtil.toasts(HomeDoctorActivity.this, "播放完成");
                        }
                    });
                } else if (state == RECORD_STATE.PLAYING) {
                    // A manual stop during playback returns to DONE without the completion toast.
                    recorderControl.stopPlaying();
                    state = RECORD_STATE.DONE;
                }
                break;
            case R.id.tv_record_again: //重新录制
                // Restores the before-record view, deletes the cached voice file and resets to
                // BEFORE, so the next microphone tap records anew.
                showBeforeRecord();
                fileCacheUtil.deleteVoiceCache();
                state = RECORD_STATE.BEFORE;
                break;
            case R.id.btn_confirm:  //提交
                File file = new File(filePath);
                // Uploads only when a recording file exists on disk.
                if(file.exists()){
                    uploadVoice();
                } else {
                    ToastUtil.toasts(this,"还没有录音");
                }
            break;
        }
    }

    /**
     * Hides all four microphone-state images so that callers can then show exactly one.
     */
    private void hideAllImage(){
        iv_before.setVisibility(View.GONE);
        iv_after.setVisibility(View.GONE);
        iv_stop_record.setVisibility(View.GONE);
        iv_stop_play.setVisibility(View.GONE);
    }

    private void showAfterRecord(){
        hideAllImage();
        iv_after.setVisibility(View.VISIBLE);
        tv_record_time.setVisibility(View.VISIBLE);
        tv_record_again.setVisibility(View.VISIBLE);
    }

    private void showBeforeRecord(){
        hideAllImage();
        iv_before.setVisibility(View.VISIBLE);
        tv_record_again.setVisibility(View.GONE);
        tv_record_time.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder's resources are released first, and any playback still running is stopped.
        // Then the cached recording is deleted.
        recorderControl.relaseResource();
        if (state == RECORD_STATE.PLAYING){
            recorderControl.stopPlaying();
            state = RECORD_STATE.DONE;
        }
        fileCacheUtil.deleteVoiceCache();
    }

    /**
     * Formats seconds as minutes' seconds". For example, 42 gives 42" and 75 gives 1'15".
     */
    private String handleMills(int len){
        String result;
        if (len < 60)
            result = len+"\"";
        else
            result = (len /60) + "'" + (len %60) + "\"";
        return result;
    }

    private void getVoiceHistory() {
        // The loading dialog shown here is dismissed in onFinish.
        showLoadingDialog();
        String url = "http://203.0.113.10:15055/yiliao" + "/user/messagelist.action";
        List<Param> params = HttpUtils.getBasicParam(this);
        // The user id comes from the "muniu.config" preferences and is empty when none is stored.
        String userId = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        params.add(new Param("uid", userId));
        params.add(new Param("page", page+""));
        BcjmHttp.postAsyn(url, params,new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(HomeDoctorActivity.this, "操作失败！");
                stopRefresh();
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                if (response.getResult() == 1){
                    // Page 1 replaces the list; other pages keep the existing rows.
                    if (page == 1)
                        datas.clear();
                    JsonArray array = response.getData().get("list").getAsJsonArray();
                    Gson gson = new Gson();
                    if (array.size() > 0){
                        for (int i=0; i<array.size();i++) {
                            MessageBean bean = gson.fromJson (array.get(i), MessageBean.class);
                            // Each item is inserted at index 0, which reverses the server's order.
                            // An array [A, B, C] ends up as [C, B, A], placed ahead of any
                            // existing rows.
                            datas.add(0,bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    //listView滚到到最底部
                    if (page == 1){
                        ListView lv = listView.getRefreshableView();
                        lv.setSelection(datas.size() - 1);
                    }
                } else {
                    // When the result is anything other than 1, the server's error message is
                    // shown as a toast.
                    String msg = response.getError().getMsg();
                    ToastUtil.toasts(HomeDoctorActivity.this,msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                stopRefresh();
            }
        });
    }

    //上传文件并发送给服务器
    private void uploadVoice(){
        Map<String,String> map = new HashMap<>();//网络服务器提供的服务的key
        // Keeps the text after the last slash. A path ending in /describe.amr yields describe.amr,
        // which is sent as the "filename" field.
        String fileName = filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
        map.put("filename",fileName);
        UploadTools.getInstance().uploadFile(new File(filePath), "http://203.0.113.10:8080/MediaServer/service/FileService", map, "file", new OnUploadListener() {
            @Override
            public void onUploadProcess(int i) {
                Log.d(TAG,"onUploadProcess=="+i);
            }

            @Override
            public void onUploadDone(final int responseCode, final String msg,String result) {
                Log.e(TAG,"onUploadDone=="+result+msg);
                // UI work is posted with runOnUiThread. Code 1 passes msg on as the voice link,
                // and the loading dialog stays up until sendVoiceUrl finishes. Any other code
                // closes it and shows msg.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseCode == 1)
                            sendVoiceUrl(msg);
                        else {
                            dismissLoadingDialog();
                            ToastUtil.toasts(HomeDoctorActivity.this,msg);
                        }
                    }
                });

            }

            @Override
            public void onUploadCancel(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void initUpload(int fileSize) {
                Log.d(TAG,"fileSize=="+fileSize);
                // The "上传中" loading dialog opens once the upload reports the file size.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog("上传中");
                    }
                });
            }
        });
    }

    //发送文件链接至服务器
    private void sendVoiceUrl(String url){
        // Sends the uploaded link and voiceLen for the stored user. The loading dialog opened
        // during upload is dismissed in onFinish.
        String interfaceUrl = "http://203.0.113.10:15055/yiliao" + "/user/leavemessage.action";
        List<Param> list = HttpUtils.getBasicParam(this);
        String userId = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        list.add(new Param("uid",userId));
        list.add(new Param("doctoruid",""));
        list.add(new Param("voice",url));
        list.add(new Param("voicelen",voiceLen+""));
        BcjmHttp.postAsyn(interfaceUrl, list, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(HomeDoctorActivity.this, "留言失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                if (response.getResult() == 1){
                    ToastUtil.toasts(HomeDoctorActivity.this, "给医生留言成功！");
                    removeVoiceFile();
                    //初始化录音初始状态
                    tv_record_again.performClick();
                    page = 1;
                    getVoiceHistory();
                } else {
                    String msg = response.getError().getMsg();
                    ToastUtil.toasts(HomeDoctorActivity.this,msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    //绑定家庭医生
    private void bindDoctor(String no){
        // Binds the typed doctor number to the stored user id and reports the outcome in a toast.
        showLoadingDialog();
        String url = "http://203.0.113.10:15055/yiliao" + "/user/setdoctor.action";
        List<Param> list = HttpUtils.getBasicParam(this);
        String userId = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        list.add(new Param("uid",userId));
        list.add(new Param("doctoruid",no));
        BcjmHttp.postAsyn(url, list, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(HomeDoctorActivity.this, "留言失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                if (response.getResult() == 1){
                    ToastUtil.toasts(HomeDoctorActivity.this, "绑定家庭医生成功！");
                } else {
                    String msg = response.getError().getMsg();
                    ToastUtil.toasts(HomeDoctorActivity.this,msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void  removeVoiceFile(){
        File file = new File(filePath);
        // deleteOnExit only schedules removal for when the JVM exits; it does not delete the file
        // now.
        file.deleteOnExit();
    }

    @Override
    protected boolean showTitleBar() {
        // The title bar is used for the title and the back and settings buttons.
        return true;
    }
}
