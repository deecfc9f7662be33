/*
 * Runs a home screen where the user records a short voice description, plays it back, and sends it
 * as a call request together with the device location. Taps on the central button move a
 * RECORD_STATE machine (BEFORE, RECORDING, DONE, PLAYING) through RecorderControl, and each move
 * swaps which icon and panel are visible. Sending is a chain of asynchronous requests: isComplete
 * checks the profile, confirm may ask about payment based on isFree (set by checkFree when
 * recording stops), uploadVoice posts the file, and its result is passed to sendOrder with lat,
 * lon, address and voiceLen. The AMap location callback fills lat, lon and address from the first
 * good fix, and an address picked in SetAddressActivity overwrites them. onResume refreshes the
 * user card and any unfinished order, and onDestroy releases the receiver, recorder, cached voice
 * file and services.
 */
package com.garmenia.muniu.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileHelper;
import com.normelor.base.util.Logger;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.util.upload.OnUploadListener;
import com.normelor.base.util.upload.UploadTools;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.AdvanceCallActivity;
import com.garmenia.muniu.user.ui.calldoctor.NearDoctorsActivity;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.ui.login.FillInfoSimpleActivity;
import com.garmenia.muniu.user.ui.management.SelfManagementActivity;
import com.garmenia.muniu.user.ui.management.ServiceDetailActivity;
import com.garmenia.muniu.user.ui.management.UploadIdCardActivity;
import com.garmenia.muniu.user.ui.news.NewsListActivity;
import com.garmenia.muniu.user.utils.CheckUpdateUtil;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.LoginUtils;
import com.garmenia.muniu.user.utils.TTSUtil;
import com.garmenia.muniu.user.utils.record.AudioRecordWav;
import com.garmenia.muniu.user.utils.record.RecorderControl;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.service.BackgroundService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the AMap location listener, so onLocationChanged writes directly into the
 * lat, lon and address fields used by the send chain. The static instance points at the live
 * activity; it is set in onCreate and cleared at the end of onDestroy.
 */
public class MainActivityOld extends BaseCommonAcitivty implements AMapLocationListener {
    public static MainActivityOld instance = null;
    private RecorderControl recorderControl;
    /**
     * Starts at BEFORE. The recording button moves it forward, playback completion and manual stop
     * return it to DONE, and both re-record and a successful sendOrder put it back to BEFORE.
     */
    private RECORD_STATE state = RECORD_STATE.BEFORE;
    private ImageView iv_spin_light, iv_before, iv_after, iv_stop_play, iv_stop_record,iv_self_manage;
    private RelativeLayout rl_before_record, rl_after_record, rl_news, rl_voice_img,rl_see_service;
    private TextView tv_record_time, tv_record_again, tv_start_record,tv_rules, tv_change,tv_address,tv_rules_public_health;
    private Button btn_advance_call, btn_send, btn_near_doctors;
    private Animation anim;
    /**
     * PLAYING always falls back to DONE (completion or manual stop), so a finished recording can
     * be replayed any number of times before it is sent or discarded.
     */
    public static enum RECORD_STATE {
        BEFORE,//之前
        RECORDING,//录音中
        DONE,//完成
        PLAYING//播放中
    }

    /**
     * Wall-clock time when recording started; voiceLen is derived from it at stop time in whole
     * seconds.
     */
    private long startMills;
    /**
     * Recorded length in whole seconds, shown through handleMills and sent to the server as
     * "voicelen".
     */
    private int voiceLen;
    private AudioRecordWav recordWav;
    /**
     * Full path of the single voice file: the voice cache directory plus name. The same path is
     * played back, uploaded and deleted, so it must match the file RecorderControl writes, which
     * is why both are built from name.
     */
    private String filePath;
    private boolean recordDone = false;
    private PreferenceUtils preferenceUtils;
    /**
     * File name shared by RecorderControl and filePath; changing it in one place only would make
     * playback and upload read a different file than the one recorded.
     */
    private String name = "describe.amr";
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * A value of 0 for lat or lon is treated as "no location yet"; both near-doctor search and
     * calling refuse to proceed in that case.
     */
    private double lat, lon, selectedLat, selectLon;
    private String address;
    private UserBean userBean;
    private GrabOrderReciver receiver;
    /**
     * Set by checkFree's response; confirm skips the paid-call prompt when true.
     */
    private boolean isFree;
    /**
     * Order number returned by getUnfinishOrder; rl_see_service is shown only while it is
     * non-empty and opens its detail screen.
     */
    private String unfinishedOrderNo;
    /**
     * Request code that onActivityResult matches to accept the address picked in
     * SetAddressActivity.
     */
    private static final int REQUEST_CODE_ADDRESS = 1000;

    /**
     * Registered in onCreate for two actions, but only "action.beiti" gets a reaction here, and
     * that reaction is a log line; any other delivered action does nothing.
     */
    private class GrabOrderReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.beiti".equals(intent.getAction())) {
                Logger.e(TAG, "被踢下线");
            }
        }
    }

    /**
     * initView runs before initLocation because the location callback writes to tv_address, which
     * must already be bound. The receiver is registered here and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        setSwipeBackEnable(false);
        initView();
        initTitleView();
        initLocation();
        instance = this;
        // System info is uploaded through LoginUtils only when the XMPP manager does not report a
        // logged-in session.
        if (!XmppMSGManager.getInstence().isLogined()) {
            LoginUtils.getInstance(this).uploadSystemInfo();
        }
        //检查更新
        new CheckUpdateUtil(this).checkUpdate();

        receiver = new GrabOrderReciver();
        IntentFilter filter = new IntentFilter("action.grab.notify");
        filter.addAction("action.beiti");
        registerReceiver(receiver, filter);
        LoginUtils.getInstance(this).checkAppEnable(this);
    }

    /**
     * Both requests repeat on every return to this screen, so an order finished or created
     * elsewhere shows or hides the service panel, and the shared UserBean stays current for
     * isComplete's ID-card check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVcard();
        getUnfinishOrder();
    }

    @Override
    protected void initTitleView() {

    }

    /**
     * No title bar is shown, which is why initTitleView has nothing to set up.
     */
    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Binds views and builds the recorder. The "muniu.config" preferences supply the user_id added
     * to every request below.
     */
    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        recorderControl = new RecorderControl(name);
        filePath = FileCacheUtil.getInstance().getVoiceCacheDir() + name;
        iv_spin_light = (ImageView) findViewById(R.id.iv_spin_light);
        iv_before = (ImageView) findViewById(R.id.iv_before);
        iv_after = (ImageView) findViewById(R.id.iv_after);
        iv_self_manage = (ImageView) findViewById(R.id.iv_self_manage);
        rl_voice_img = (RelativeLayout) findViewById(R.id.rl_voice_img);
        rl_before_record = (RelativeLayout) findViewById(R.id.rl_before_record);
        rl_after_record = (RelativeLayout) findViewById(R.id.rl_after_record);
        tv_record_again = (TextView) findViewById(R.id.tv_record_again);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        tv_start_record = (TextView) findViewById(R.id.tv_start_record);
        btn_advance_call = (Button) findViewById(R.id.btn_advance_call);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_near_doctors = (Button) findViewById(R.id.btn_near_doctors);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_rules_public_health = (TextView) findViewById(R.id.tv_rules_public_health);
        iv_stop_play = (ImageView) findViewById(R.id.iv_stop_play);
        iv_stop_record = (ImageView) findViewById(R.id.iv_stop_record);
        rl_news = (RelativeLayout) findViewById(R.id.rl_news);
        rl_see_service = (RelativeLayout) findViewById(R.id.rl_see_service);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_change = (TextView) findViewById(R.id.tv_change);
        // Underlines the change-address link text.
        tv_change.getPaint().setUnderlineText(true);
        // Each view registered here has a matching case in click, keyed by view id.
        tv_change.setOnClickListener(this);
        iv_spin_light.setOnClickListener(this);
        tv_record_again.setOnClickListener(this);
        btn_advance_call.setOnClickListener(this);
        iv_self_manage.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_near_doctors.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        tv_rules.setOnClickListener(this);
        tv_rules_public_health.setOnClickListener(this);
        rl_see_service.setOnClickListener(this);


    }

    /**
     * Dispatches taps by view id. The iv_spin_light case is the recording state machine; btn_send
     * starts the send chain.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                // The picked address comes back through onActivityResult with
                // REQUEST_CODE_ADDRESS.
                startActivityForResult(new Intent(this, SetAddressActivity.class), REQUEST_CODE_ADDRESS);
                break;
            case R.id.btn_advance_call://预约呼叫
                startActivity(new Intent(this, AdvanceCallActivity.class));
                break;
            case R.id.btn_near_doctors:
                // Needs a nonzero fix; the coordinates go out under the extras "lat" and "lng".
                if (lat != 0 && lon != 0) {
                    Intent intent = new Intent(this, NearDoctorsActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lon);
                    startActivity(intent);
                } else {
                    ToastUtil.toasts(this, "定位失败，请稍后再试！");
                }
                break;
            case R.id.iv_self_manage:
                startActivity(new Intent(this, SelfManagementActivity.class));
                break;
            // One button does four jobs depending on state: start recording, stop recording, start
            // playback, or stop playback.
            case R.id.iv_spin_light:
                // The cache directory is created on demand so the recorder has somewhere to write
                // the file.
                File file = new File(FileCacheUtil.getInstance().getVoiceCacheDir());
                if (!file.exists()) {//文件夹是否存在
                    //创建文件夹
                    file.mkdirs();
                }
                // Every successful stop sets anim to null, so it is reloaded here before each new
                // start; after this block anim is non-null for the branches below.
                if (anim == null) {
                    anim = AnimationUtils.loadAnimation(this, R.anim.main_light_rotate);
                }
                // On a successful start the light spins, only the stop-record icon is shown, and
                // the start time is captured for voiceLen.
                if (state == RECORD_STATE.BEFORE) {
                    if (recorderControl.startRecording()) {
                        iv_spin_light.startAnimation(anim);
                        hideAllImage();
                        iv_stop_record.setVisibility(View.VISIBLE);
                        state = RECORD_STATE.RECORDING;
                        startMills = System.currentTimeMillis();
                    } else {
                        ToastUtil.toasts(this, "录音初始化失败,请重试");
                    }
                } else if (state == RECORD_STATE.RECORDING) {
                    // The free-call check is sent as recording stops; its response arrives later
                    // and updates btn_send's label and isFree, independent of whether the stop
                    // below succeeds.
                    checkFree();
                    if (recorderControl.stopRecording()) {
                        // The switch to the after-record panel happens inside this check, together
                        // with cancelling and clearing the animation.
                        if (anim.hasStarted()) {
                            anim.cancel();
                            anim = null;
                            showAfterRecord();
                        }
                        state = RECORD_STATE.DONE;
                        // Whole seconds by integer division, e.g. a start at 0 ms and a stop at
                        // 65400 ms gives 65, displayed by handleMills as 1'5".
                        voiceLen = (int) ((System.currentTimeMillis() - startMills) / 1000);
                        tv_record_time.setText(handleMills(voiceLen));
                    } else {
                        ToastUtil.toasts(this, "结束失败，请重试");
                    }
                } else if (state == RECORD_STATE.DONE) {
                    // The completion listener runs when playback ends by itself. It returns to
                    // DONE, clears the animation, releases the player and restores the
                    // after-record view.
                    if (recorderControl.startPlaying(filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            state = RECORD_STATE.DONE;
                            if (anim != null) {
                                anim.cancel();
                                anim = null;
                            }
                            recorderControl.stopPlaying();
                            ToastUtil.toasts(MainActivityOld.this, "播放完成");
                            showAfterRecord();
                        }
                    })) {
                        // Reuses the animation loaded above, since the DONE branch is entered with
                        // anim freshly loaded or still set.
                        iv_spin_light.startAnimation(anim);
                        state = RECORD_STATE.PLAYING;
                        hideAllImage();
                        iv_stop_play.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.toasts(this, "播放失败");
                    }
                } else if (state == RECORD_STATE.PLAYING) {
                    if (recorderControl.stopPlaying()) {
                        state = RECORD_STATE.DONE;
                        if (anim.hasStarted()) {
                            anim.cancel();
                            anim = null;
                            showAfterRecord();
                        }
                    } else {
                        ToastUtil.toasts(this, "停止播放失败");
                    }
                }
                Logger.e(TAG, "" + state);
                break;
            case R.id.btn_send:
                // Sending begins with the profile check, not the upload; the upload only starts
                // after isComplete and confirm pass.
                isComplete();
                break;
            case R.id.tv_rules:
                WebViewActivity.enterWebViewActivity(this, WebViewActivity.TYPE_RULE_SERVICE);
                break;
            case R.id.tv_rules_public_health:
                WebViewActivity.enterWebViewActivity(this, WebViewActivity.TYPE_RULE_PUBLIC_HEALTH);
                break;
            case R.id.tv_record_again:
                // Re-recording is refused while playing, checked against both this screen's state
                // and the recorder's own flag. When allowed, it deletes the old file, returns to
                // BEFORE, re-enables send and closes any upload progress dialog.
                if (state != RECORD_STATE.PLAYING && !recorderControl.isPlaying()) {
                    showBeforeRecord();
                    FileHelper.deleteFile(filePath);
                    state = RECORD_STATE.BEFORE;
                    btn_send.setEnabled(true);
                    dismissProgressDialog();
                } else {
                    ToastUtil.toasts(this, "试听中,请先停止试听再重录");
                }

                break;
            case R.id.rl_news:
                startActivity(new Intent(this, NewsListActivity.class));
                break;
            case R.id.rl_see_service:
                // Nothing happens unless getUnfinishOrder has loaded an order number.
                if(!TextUtils.isEmpty(unfinishedOrderNo)){
                    Intent intent=new Intent(this,ServiceDetailActivity.class);
                    intent.putExtra("orderno",unfinishedOrderNo);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Restores the idle layout: only the before-record icon and panel, with the duration label
     * hidden.
     */
    private void showBeforeRecord() {
        hideAllImage();
        iv_before.setVisibility(View.VISIBLE);
        rl_before_record.setVisibility(View.VISIBLE);
        rl_after_record.setVisibility(View.GONE);
        tv_record_time.setVisibility(View.GONE);
    }

    /**
     * The four central icons are mutually exclusive; every caller hides all of them and then shows
     * the one that matches the new state.
     */
    private void hideAllImage() {
        iv_before.setVisibility(View.GONE);
        iv_after.setVisibility(View.GONE);
        iv_stop_record.setVisibility(View.GONE);
        iv_stop_play.setVisibility(View.GONE);
    }

    /**
     * Layout for a finished recording: after-record icon and panel plus the duration label.
     */
    private void showAfterRecord() {
        hideAllImage();
        rl_before_record.setVisibility(View.GONE);
        rl_after_record.setVisibility(View.VISIBLE);
        tv_record_time.setVisibility(View.VISIBLE);
        iv_after.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is whole seconds (voiceLen). Under a minute it prints seconds only, e.g. 45
     * gives 45"; otherwise minutes and remaining seconds without padding, e.g. 125 gives 2'5".
     */
    private String handleMills(int mills) {
        if (mills < 60) {
            return mills + "\"";
        } else {
            return (mills / 60) + "'" + (mills % 60) + "\"";
        }
    }

    /**
     * Disables send so the upload cannot be started twice. The uploader's callbacks wrap their UI
     * work in runOnUiThread so views and dialogs are touched on the main thread.
     */
    private void uploadVoice() {
        btn_send.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        // The form field "filename" is the last path segment, e.g. ".../describe.amr" gives
        // "describe.amr".
        map.put("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
        UploadTools.getInstance().uploadFile(new File(filePath), "http://203.0.113.10:8080/MediaServer/service/FileService", map, "file", new OnUploadListener() {
            @Override
            public void onUploadProcess(int uploadSize) {
                Log.d(TAG, "onUploadProcess==" + uploadSize);
            }

            @Override
            public void onUploadDone(final int responseCode, final String message, String filePath) {
                Log.e(TAG, "onUploadDone==" + filePath + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A responseCode of 1 means success, and message then carries the value
                        // sent to the server as "voice" in sendOrder. Any other code shows message
                        // as an error and restores the send button.
                        if (responseCode == 1) {
                            sendOrder(message);
                        } else {
                            btn_send.setEnabled(true);
                            dismissProgressDialog();
                            ToastUtil.toasts(MainActivityOld.this, message);
                        }
                    }
                });
            }

            // A cancelled upload restores the button and dialog state exactly as a failed one
            // does.
            @Override
            public void onUploadCancel(Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_send.setEnabled(true);
                        dismissProgressDialog();
                        ToastUtil.toasts(MainActivityOld.this, "语音上传失败，请稍后再试！");
                    }
                });

            }

            @Override
            public void initUpload(int fileSize) {
                Log.d(TAG, "fileSize==" + fileSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Loads the user's card. On result "1" the "data" object becomes a UserBean that is stored
     * here and shared through MyApplication; isComplete later reads its isreal flag.
     */
    private void getVcard() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/getvcard.action"),
                params, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(MainActivityOld.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("1".equals(object.getString("result"))) {
                                Gson gson = new Gson();
                                userBean = gson.fromJson(object.getString("data"), UserBean.class);
                                if (userBean != null) {
                                    MyApplication.getApplication().setUserBean(userBean);
                                }
                            } else {
                                // A non-"1" result is expected to carry an "error" object with
                                // "msg". Missing fields throw JSONException and end in the generic
                                // failure toast.
                                JSONObject jsonObject = object.getJSONObject("error");
                                ToastUtil.toasts(MainActivityOld.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.toasts(MainActivityOld.this, "操作失败!");
                        }
                    }
                });
    }

    /**
     * Shows rl_see_service only when a non-empty order number arrives. The early return keeps it
     * visible; every other path, including parse errors caught below, falls through and hides it.
     */
    private void getUnfinishOrder() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/unfinishorder.action"),
                params, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(MainActivityOld.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("1".equals(object.getString("result"))) {
                                JSONObject jsonObject=object.getJSONObject("data");
                                if(jsonObject!=null){
                                    unfinishedOrderNo=jsonObject.getString("orderno");
                                    if(!TextUtils.isEmpty(unfinishedOrderNo)){
                                        rl_see_service.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                            } else {
                                JSONObject jsonObject = object.getJSONObject("error");
                                ToastUtil.toasts(MainActivityOld.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rl_see_service.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads the "free" flag: 1 labels the button as a free call and sets isFree; 2 or any other
     * value gives the normal label and clears isFree.
     */
    private void checkFree() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/freeorder.action"),
                params, new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(MainActivityOld.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        try {
                            if (response.getResult() == 1) {
                                // A missing "data" or "free" field throws here and is caught,
                                // leaving isFree at its previous value.
                                int free = response.getData().get("free").getAsInt();
                                if (free == 1) {
                                    btn_send.setText("免费呼叫");
                                    isFree = true;
                                } else if (free == 2) {
                                    btn_send.setText("呼叫");
                                    isFree = false;
                                } else {
                                    btn_send.setText("呼叫");
                                    isFree = false;
                                }
                            } else {
                                String msg = response.getError().getMsg();
                                ToastUtil.toasts(MainActivityOld.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toasts(MainActivityOld.this, "操作失败!");
                        }
                    }
                });
    }

    /**
     * On iscomplete 1 the call needs a location fix. Then, if the card is loaded with isreal 0,
     * the user is offered an ID-card upload; "upload" opens UploadIdCardActivity without calling,
     * while "next time" continues to confirm. Any other iscomplete value opens the fill-info
     * dialog instead of calling.
     */
    private void isComplete() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/iscomplete.action"),
                params, new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(MainActivityOld.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        try {
                            if (response.getResult() == 1) {
                                int isCompleted = response.getData().get("iscomplete").getAsInt();
                                if (isCompleted == 1) {
                                    if(lat!=0&&lon!=0){
                                        // If getVcard has not loaded a UserBean yet, the ID-card
                                        // prompt is skipped and the call proceeds.
                                        if (userBean != null && userBean.getIsreal() == 0) {
                                            DialogUtil.showConfirmDialog(MainActivityOld.this, "提示", "你还未上传身份证,是否现在上传?", "上传", "下次上传", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    startActivity(new Intent(MainActivityOld.this, UploadIdCardActivity.class));
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    confirm();
                                                }
                                            });
                                        } else {
                                            confirm();
                                        }
                                    }else{
                                        ToastUtil.toasts(MainActivityOld.this,"获取呼叫位置失败，请稍后再试！");
                                    }
                                } else {
                                    DialogUtil.showFillInfoDialog(MainActivityOld.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FillInfoSimpleActivity.startActivity(MainActivityOld.this, false);
                                        }
                                    });
                                }
                            } else {
                                String msg = response.getError().getMsg();
                                ToastUtil.toasts(MainActivityOld.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toasts(MainActivityOld.this, "操作失败!");
                        }
                    }
                });
    }

    /**
     * A paid call asks the user first; the "no" listener is empty, so declining simply closes the
     * dialog. A free call uploads straight away.
     */
    private void confirm() {
        if(!isFree){
            DialogUtil.showConfirmDialog(MainActivityOld.this, "提示", "此次呼叫为付费呼叫,是否继续?", "是", "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadVoice();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            uploadVoice();
        }
    }

    /**
     * Places the order with the upload result as "voice", the length in seconds as "voicelen", and
     * whichever location is current: the GPS fix or an address picked later.
     */
    private void sendOrder(String voicePath) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("lon", lon + ""));
        params.add(new Param("lat", lat + ""));
        params.add(new Param("address", address));
        params.add(new Param("voice", voicePath));
        params.add(new Param("voicelen", voiceLen + ""));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/voicereserve.action"),
                params, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(MainActivityOld.this,"操作失败！");
                    }

                    // Runs after the request ends, re-enabling send and closing the progress
                    // dialog opened in initUpload.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        btn_send.setEnabled(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("Lee", response.toString());
                        try {
                            JSONObject object = new JSONObject(response);
                            // On success the order detail screen opens with the new order number,
                            // and this screen goes back to the idle layout and BEFORE state for a
                            // new recording.
                            if ("1".equals(object.getString("result"))) {
                                ToastUtil.toasts(MainActivityOld.this, "操作成功！");
                                String orderNo = object.getJSONObject("data").getString("orderno");
                                Intent intent = new Intent(MainActivityOld.this, ServiceDetailActivity.class);
                                intent.putExtra("orderno", orderNo);
                                startActivity(intent);
                                showBeforeRecord();
                                state = RECORD_STATE.BEFORE;

                            } else {
                                JSONObject jsonObject = object.getJSONObject("error");
                                // Server errors are shown in a dialog with no cancel button
                                // instead of a toast.
                                DialogUtil.showConfirmDialogWithoutCancel(MainActivityOld.this, jsonObject.getString("msg"), null);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toasts(MainActivityOld.this, "数据解析错误!");
                        }
                    }
                });
    }

    /**
     * Requests high-accuracy fixes every 10 seconds. onLocationChanged stops the client after the
     * first good fix, so the interval matters only for retries after failures.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式 高精度模式，仅设备定位模式，仅网络定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位时间间隔为10秒
        mLocationOption.setInterval(10 * 1000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    /**
     * A fix with error code 0 updates lat, lon, the shared location in MyApplication and the
     * displayed address. A failed fix shows a toast, and since the client keeps running, this
     * repeats about every 10 seconds until one succeeds.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                MyApplication.getApplication().setaMapLocation(aMapLocation);
                // The display address is city, district, street and POI name joined with no
                // separators.
                address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getPoiName();
                tv_address.setText("就诊地址:"+address);
                // Stops after the first good fix; after that the location changes only through
                // SetAddressActivity.
                mlocationClient.stopLocation();
                Log.e("Lee", aMapLocation.toString());

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                ToastUtil.toasts(this,"定位失败！");
            }
        }
    }

    /*下面是用户点击返回键的双击退出配置*/
    long backTime = 0;

    /**
     * Double-press back to exit. A press more than 2000 ms after the last recorded one stores the
     * time and shows a hint; a press within 2000 ms finishes and ends the process. For example,
     * presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s only show the hint twice.
     * Returning true consumes the back key either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (System.currentTimeMillis() - backTime > 2000) {
                backTime = System.currentTimeMillis();
                ToastUtil.toasts(getApplicationContext(), "再按一次退出程序");
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * resultCode is not checked; any non-null data for this request code replaces the location. A
     * missing coordinate defaults to 0, which then blocks calling and near-doctor search until a
     * new location arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_ADDRESS&&data!=null){
            address=data.getStringExtra("address");
            lat=data.getDoubleExtra("lat",0);
            lon=data.getDoubleExtra("lon",0);
            tv_address.setText("就诊地址:"+address);
        }
    }

    /**
     * Stops the background service and location, unregisters the receiver, releases the recorder,
     * deletes the cached voice file and shuts down TTS. The steps share one try block, so an
     * exception in any step skips the ones after it, but instance is still cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Intent intent = new Intent(this, BackgroundService.class);
            stopService(intent);
            mlocationClient.stopLocation();
            unregisterReceiver(receiver);
            recorderControl.relaseResource();
            FileHelper.deleteFile(filePath);
            TTSUtil.getInstance(this).onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }
}
