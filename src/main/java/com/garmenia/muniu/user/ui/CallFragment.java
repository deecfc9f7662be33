/*
 * Records a voice description, lets the user review it, and submits it as an order together with a
 * location and house number. Taps on one image step a RECORD_STATE machine through recording,
 * review and playback through RecorderControl, and every step works on one cached file. Location
 * comes from an AMap client until its first good fix, or from an address picked in another
 * activity or posted on the EventBus, and fills lat, lon and address. Sending runs in order: a
 * local profile check, the server's completeness flag, an optional ID-card prompt, the recording
 * upload, and finally the order post with the returned voice URL. onResume refreshes the profile
 * and the unfinished-order banner each time the fragment comes back.
 */
package com.garmenia.muniu.user.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonFragment;
import com.garmenia.muniu.user.ui.calldoctor.NearDoctorsActivity;
import com.garmenia.muniu.user.ui.login.FillInfoSimpleActivity;
import com.garmenia.muniu.user.ui.management.MineAddressActivity;
import com.garmenia.muniu.user.ui.management.PayOrderDialogActivity;
import com.garmenia.muniu.user.ui.management.ServiceDetailActivity;
import com.garmenia.muniu.user.ui.management.UploadIdCardActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.record.RecorderControl;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the location listener and as an EventBus subscriber in initView, and
 * onDestroy releases both.
 */
public class CallFragment extends BaseCommonFragment implements AMapLocationListener {

    /**
     * 定位
     */
    public AMapLocationClient mlocationClient;
    private ImageView iv_spin_light;
    private ImageView iv_before;
    private ImageView iv_after;
    private RelativeLayout rl_before_record;
    private RelativeLayout rl_after_record;
    private TextView tv_record_again;
    private TextView tv_record_time;
    private Button btn_send;
    private Button btn_near_doctors;
    /**
     * One file name is shared by RecorderControl and filePath, so each new recording overwrites
     * the last, and playback, upload and deletion all act on the same file.
     */
    private String name = "describe.amr";
    private RecorderControl recorderControl;
    private ImageView iv_stop_play;
    private ImageView iv_stop_record;
    /**
     * Full path of the recording, built in initView. Playback, upload, re-record deletion and
     * cleanup in onDestroy all use it.
     */
    private String filePath;
    /**
     * Rotation animation for the spinning light. It is set to null whenever it is cancelled, so
     * the tap handler reloads it before each use.
     */
    private Animation anim;
    /**
     * Length of the last recording in whole seconds. It is measured by wall clock between the
     * start and stop taps rather than read from the file, and sent as voicelen.
     */
    private int voiceLen;
    /**
     * Current step of the record/playback cycle. Only the iv_spin_light handler, the playback
     * completion callback, re-record and a successful order change it.
     */
    private RECORD_STATE state = RECORD_STATE.BEFORE;
    private TextView tv_address;
    private TextView tv_change;
    /**
     * Request code for MineAddressActivity; onActivityResult matches it to apply the returned
     * HouseAddress.
     */
    private static final int REQUEST_CODE_ADDRESS = 1000;
    private EditText et_house;
    private PreferenceUtils preferenceUtils;
    /**
     * Latitude and longitude default to 0, and 0 in either is read as no location yet. The
     * nearby-doctors button and the order check both refuse to go on until a fix or a picked
     * address arrives.
     */
    private double lat;
    private double lon;
    /**
     * Profile from the last successful getVcard response. While it is null, isComplete skips the
     * ID-card prompt.
     */
    private UserBean userBean;
    private RelativeLayout rl_see_service;
    /**
     * Order number from getUnfinishOrder. It is non-empty while the banner is shown, and clicking
     * the banner opens that order.
     */
    private String unfinishedOrderNo;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Built on first use and reused on later sends.
     */
    private Dialog houseAddressDialog;
    /**
     * Wall-clock time when recording began, used to derive voiceLen.
     */
    private long startMills;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Preferences store that supplies user_id for every request made here.
        preferenceUtils = PreferenceUtils.getInstance(getActivity(), "muniu.config");
        recorderControl = new RecorderControl(name);
        FileCacheUtil fileCacheUtil = FileCacheUtil.getInstance();
        // The cache dir string has name appended directly, with no separator inserted here.
        filePath = fileCacheUtil.getVoiceCacheDir() + name;
        iv_spin_light = (ImageView) baseView.findViewById(R.id.iv_spin_light);
        iv_before = (ImageView) baseView.findViewById(R.id.iv_before);
        iv_after = (ImageView) baseView.findViewById(R.id.iv_after);
        rl_before_record = (RelativeLayout) baseView.findViewById(R.id.rl_before_record);
        rl_after_record = (RelativeLayout) baseView.findViewById(R.id.rl_after_record);
        tv_record_again = (TextView) baseView.findViewById(R.id.tv_record_again);
        tv_record_time = (TextView) baseView.findViewById(R.id.tv_record_time);
        btn_send = (Button) baseView.findViewById(R.id.btn_send);
        btn_near_doctors = (Button) baseView.findViewById(R.id.btn_near_doctors);
        iv_stop_play = (ImageView) baseView.findViewById(R.id.iv_stop_play);
        iv_stop_record = (ImageView) baseView.findViewById(R.id.iv_stop_record);
        tv_address = (TextView) baseView.findViewById(R.id.tv_address);
        tv_change = (TextView) baseView.findViewById(R.id.tv_change);
        rl_see_service = (RelativeLayout) baseView.findViewById(R.id.rl_see_service);
        et_house = (EditText) baseView.findViewById(R.id.et_house);
        tv_change.getPaint().setUnderlineText(true);
        // Each listener is this fragment, and the shared click method switches on the view id for
        // all six views.
        tv_change.setOnClickListener(this);
        iv_spin_light.setOnClickListener(this);
        tv_record_again.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_near_doctors.setOnClickListener(this);
        rl_see_service.setOnClickListener(this);
        // Location starts as soon as the views exist, so a fix can arrive before the user taps
        // anything.
        initLocation();
        // Subscribes to HouseAddress events; onDestroy makes the matching unregister call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume. Returning from the profile, address or order screens
        // therefore refreshes the cached profile and the unfinished-order banner.
        getVcard();
        getUnfinishOrder();
    }

    private void showSettingDialog() {
        // The dialog is shown only when RECORD_AUDIO is not granted. If it is granted, a recording
        // failure just logs here, and the user sees only the earlier toast.
        boolean permission = PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            Logger.d("有权限");
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("程序缺少必需的录音权限,");
        sb.append("请在\"设置\"->\"权限管理\"中开启录音权限,");
        sb.append("否则程序无法正常运行,");
        sb.append("本程序不会侵犯及窃取用户隐私!");
        DialogUtil.showConfirmDialog(getActivity(), sb.toString(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                // Opens this app's system details page so the user can grant the permission by
                // hand.
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Runs on the main thread because it writes to views. onActivityResult also calls it directly
     * with the address picked in MineAddressActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress houseAddress) {
        if (houseAddress != null) {
            // Replaces the located address with city, county and street joined without separators,
            // e.g. A, B and C give ABC. The house number stays in et_house, and sendOrder joins it
            // back on.
            address = houseAddress.getCity() + houseAddress.getCounty() + houseAddress.getAddress();
            // Lat and lon arrive as strings and are parsed here. They override the last fix for
            // the nearby-doctors button and for the order.
            lat = Double.parseDouble(houseAddress.getLat());
            lon = Double.parseDouble(houseAddress.getLon());
            et_house.setText(houseAddress.getHousenumber());
            // The label shows only the street part, while address also keeps city and county.
            tv_address.setText("就诊地址:" + houseAddress.getAddress());
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_near_doctors:
                // 0 in either coordinate means no location has been set yet.
                if (lat == 0 || lon == 0) {
                    ToastUtil.toasts(getActivity(), "定位失败，请稍后再试！");
                } else {
                    Intent intent = new Intent(getActivity(), NearDoctorsActivity.class);
                    // The coordinates are passed under the keys lat and lng, which the receiving
                    // activity has to read by those names.
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lon);
                    startActivity(intent);
                }
                break;
            case R.id.rl_see_service:
                // Does nothing until getUnfinishOrder has stored an order number.
                if (!TextUtils.isEmpty(unfinishedOrderNo)) {
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("orderno", unfinishedOrderNo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_change:
                Intent intent = new Intent(getActivity(), MineAddressActivity.class);
                // The result is handled in onActivityResult under REQUEST_CODE_ADDRESS.
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.btn_send:
                UserBean userBean = MyApplication.getApplication().getUserBean();
                // Checks the application-wide profile cached by getVcard. If its house number or
                // coordinates are missing, the user is sent to the profile dialog before anything
                // else is checked.
                if (TextUtils.isEmpty(userBean.getHousenumber()) || TextUtils.isEmpty(userBean.getLon()) || TextUtils.isEmpty(userBean.getLat())) {
                    showHouseAddressDialog();
                } else {
                    String house = et_house.getText().toString().trim();
                    // The on-screen field must also be filled, because sendOrder appends it to
                    // address.
                    if (TextUtils.isEmpty(house)) {
                        ToastUtil.toastL(getActivity(), "请填写门牌号");
                        return;
                    }
                    // The next step is the server completeness check, which may lead on to upload
                    // and order.
                    isComplete();
                }
                break;
            case R.id.tv_record_again:
                // Re-recording is blocked during playback, since the file about to be deleted is
                // being played.
                if (state == RECORD_STATE.PLAYING || recorderControl.isPlaying()) {
                    ToastUtil.toasts(getActivity(), "试听中,请先停止试听再重录");
                    return;
                }
                showBeforeRecord();
                // Deletes the old recording so the next start writes a fresh one. State returns to
                // BEFORE and send is re-enabled.
                FileHelper.deleteFile(filePath);
                state = RECORD_STATE.BEFORE;
                btn_send.setEnabled(true);
                dismissLoadingDialog();
                break;
            case R.id.iv_spin_light:
                // Makes sure the voice cache dir exists before RecorderControl writes into it.
                File file = new File(FileCacheUtil.getInstance().getVoiceCacheDir());
                if (!file.exists()) {
                    file.mkdirs();
                }
                // anim is nulled after each cancel, so this reload is what lets the next start or
                // playback animate.
                if (anim == null) {
                    anim = AnimationUtils.loadAnimation(getActivity(), R.anim.main_light_rotate);
                }

                // Each tap advances the cycle: BEFORE starts recording, RECORDING stops it, DONE
                // starts playback and PLAYING stops playback. A failed call leaves the state
                // unchanged.
                if (state == RECORD_STATE.BEFORE) {
                    if (recorderControl.startRecording()) {
                        iv_spin_light.startAnimation(anim);
                        hideAllImage();
                        iv_stop_record.setVisibility(View.VISIBLE);
                        state = RECORD_STATE.RECORDING;
                        // Taken after recording has started, so setup time is not counted.
                        startMills = System.currentTimeMillis();
                    } else {
                        ToastUtil.toasts(getActivity(), "录音初始化失败,请重试");
                        // A failed start is treated as a sign that the audio permission may be
                        // missing.
                        showSettingDialog();
                    }
                } else if (state == RECORD_STATE.RECORDING) {
                    if (recorderControl.stopRecording()) {
                        if (anim != null && anim.hasStarted()) {
                            anim.cancel();
                            anim = null;
                        }
                        showAfterRecord();
                        state = RECORD_STATE.DONE;
                        // Integer division truncates, so 2,900 ms gives 2, and anything under one
                        // second gives 0.
                        voiceLen = (int) ((System.currentTimeMillis() - startMills) / 1000);
                        tv_record_time.setText(handleMills(voiceLen));
                    } else {
                        ToastUtil.toasts(getActivity(), "结束失败，请重试");
                    }
                } else if (state == RECORD_STATE.DONE) {
                    // The completion listener handles playback that ends on its own, returning to
                    // DONE like the manual stop in the PLAYING branch.
                    if (recorderControl.startPlaying(filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            state = RECORD_STATE.DONE;
                            if (anim != null) {
                                anim.cancel();
                                anim = null;
                            }
                            // Stops the player after a natural end so that a later tap can start
                            // fresh playback.
                            recorderControl.stopPlaying();
                            showAfterRecord();
                        }
                    })) {
                        // anim was reloaded at the top of this handler, because the previous stop
                        // set it to null.
                        iv_spin_light.startAnimation(anim);
                        state = RECORD_STATE.PLAYING;
                        hideAllImage();
                        iv_stop_play.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.toasts(getActivity(), "播放失败");
                    }
                } else if (state == RECORD_STATE.PLAYING) {
                    if (recorderControl.stopPlaying()) {
                        state = RECORD_STATE.DONE;
                        if (anim != null && anim.hasStarted()) {
                            anim.cancel();
                            anim = null;
                        }
                        showAfterRecord();
                    } else {
                        ToastUtil.toasts(getActivity(), "停止播放失败");
                    }
                }
                Logger.e(TAG, state + "");
                break;
        }
    }

    /**
     * 就诊地址输入弹框
     */
    private void showHouseAddressDialog() {
        // The dialog and its listeners are built once; later calls only show it again.
        if (houseAddressDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_house_address, null);
            TextView contentView = (TextView) dialogView.findViewById(R.id.content);
            ImageView closeView = (ImageView) dialogView.findViewById(R.id.iv_close);
            Button confirmBtn = (Button) dialogView.findViewById(R.id.btn_confirm);

            String tipsInput1 = getString(R.string.tips_house_address_input1);
            String tipsInput2 = getString(R.string.tips_house_address_input2);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipsInput1);
            spannableStringBuilder.append(tipsInput2);
            // Colors only the second tip. The span runs from the end of the first string to the
            // end of the builder, e.g. lengths 10 and 6 give the range 10 to 16.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0e8faf")),
                    tipsInput1.length(), spannableStringBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setText(spannableStringBuilder);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile form, where house number and coordinates are filled in,
                    // then closes the dialog.
                    FillInfoSimpleActivity.startActivity(getActivity(), false);
                    houseAddressDialog.dismiss();
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    houseAddressDialog.dismiss();
                }
            });
            houseAddressDialog = DialogUtil.getCenterDialog(getActivity(), dialogView, false);
        }
        houseAddressDialog.show();
    }

    /**
     * Shows the idle view: the before-record panel and icon, with no duration label.
     */
    private void showBeforeRecord() {
        hideAllImage();
        iv_before.setVisibility(View.VISIBLE);
        rl_before_record.setVisibility(View.VISIBLE);
        rl_after_record.setVisibility(View.GONE);
        tv_record_time.setVisibility(View.GONE);
    }

    /**
     * Hides all four state icons so that callers can then show exactly one.
     */
    private void hideAllImage() {
        iv_before.setVisibility(View.GONE);
        iv_after.setVisibility(View.GONE);
        iv_stop_record.setVisibility(View.GONE);
        iv_stop_play.setVisibility(View.GONE);
    }

    /**
     * Shows the review panel with the duration label and the after-record icon.
     */
    private void showAfterRecord() {
        hideAllImage();
        rl_before_record.setVisibility(View.GONE);
        rl_after_record.setVisibility(View.VISIBLE);
        tv_record_time.setVisibility(View.VISIBLE);
        iv_after.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is whole seconds. For example, 45 gives 45" and 75 gives 1'15" (75 / 60 = 1, 75
     * % 60 = 15).
     */
    private String handleMills(int mills) {
        String str = "";
        if (mills < 60) {
            str = mills + "\"";
        } else {
            str = mills / 60 + "'" + mills % 60 + "\"";
        }
        return str;
    }

    private void uploadVoice() {
        // Disables send first so it can't be pressed again while the upload and order are in
        // flight.
        btn_send.setEnabled(false);
        // 上传录音及下单
        Map<String, String> params = new HashMap<>();
        // Takes the text after the last slash, e.g. a path ending in /voice/describe.amr gives
        // describe.amr.
        String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        params.put("filename", name);
        UploadTools.getInstance().uploadFile(new File(filePath),
                "http://203.0.113.10:8080/MediaServer/service/FileService", params,
                "file", new OnUploadListener() {
                    @Override
                    public void onUploadProcess(int uploadSize) {
                        Log.d(TAG, "onUploadProcess==" + uploadSize);
                    }

                    @Override
                    public void onUploadDone(final int responseCode, final String message, String resultStr) {
                        Log.e(TAG, "onUploadDone==" + resultStr + message);
                        // An upload callback may arrive after the fragment has left its activity.
                        // Each one returns early in that case and otherwise switches to the UI
                        // thread before touching views.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 1 is success, and message is then passed on as the voice
                                // URL. Any other code restores the send button and shows message
                                // as the error.
                                if (responseCode == 1) {
                                    sendOrder(message);
                                } else {
                                    btn_send.setEnabled(true);
                                    dismissLoadingDialog();
                                    ToastUtil.toasts(getActivity(), message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadCancel(Object o) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation restores the same state as a failed upload, so the
                                // user can retry.
                                btn_send.setEnabled(true);
                                dismissLoadingDialog();
                                ToastUtil.toasts(getActivity(), "语音上传失败，请稍后再试！");
                            }
                        });
                    }

                    @Override
                    public void initUpload(final int fileSize) {
                        Log.d(TAG, "fileSize==" + fileSize);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog appears once the upload reports the file
                                // size. It stays until sendOrder finishes or the upload fails.
                                showLoadingDialog();
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the profile and stores it both in userBean and in the application, where btn_send
     * reads it.
     */
    private void getVcard() {
        String url = "http://203.0.113.10:15055/yiliao/user/getvcard.action";
        List<Param> params = HttpUtils.getBasicParam(getActivity());
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));

        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A result equal to the string 1 means success; otherwise error.msg is shown.
                    if ("1".equals(jsonObj.getString("result"))) {
                        Gson gson = new Gson();
                        userBean = gson.fromJson(jsonObj.getString("data"), UserBean.class);
                        if (userBean != null) {
                            MyApplication.getApplication().setUserBean(userBean);
                        }
                    } else {
                        JSONObject error = jsonObj.getJSONObject("error");
                        ToastUtil.toasts(getActivity(), error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "数据解析失败!");
                }
            }
        });

    }

    // 当前未完成服务
    private void getUnfinishOrder() {
        // Banner visibility is decided in onResponse: it shows only for a non-empty orderno. Every
        // other outcome there, including failed results and parse errors, falls through and hides
        // it.
        String url = "http://203.0.113.10:15055/yiliao/user/unfinishorder.action";
        List<Param> params = HttpUtils.getBasicParam(getActivity());
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));

        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if ("1".equals(jsonObj.getString("result"))) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (data != null) {
                            // 有服务
                            unfinishedOrderNo = data.getString("orderno");
                            if (!TextUtils.isEmpty(unfinishedOrderNo)) {
                                rl_see_service.setVisibility(View.VISIBLE);
                                // Returning here skips the hide at the end of the method.
                                return;
                            }
                        }
                    } else {
                        JSONObject error = jsonObj.getJSONObject("error");
                        ToastUtil.toasts(getActivity(), error.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a failed result, a missing or empty orderno, or any exception above.
                rl_see_service.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Asks the server whether the profile is complete before any upload; this comes after the
     * local profile check in click.
     */
    private void isComplete() {
        String url = "http://203.0.113.10:15055/yiliao/user/iscomplete.action";
        List<Param> params = HttpUtils.getBasicParam(getActivity());
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));

        BcjmHttp.postAsyn(url, params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                try {
                    if (response.getResult() == 1) {
                        // iscomplete equal to 1 lets the order go on; any other value offers the
                        // profile form instead.
                        int iscomplete = response.getData().get("iscomplete").getAsInt();
                        if (iscomplete == 1) {
                            // A location must be known before uploading, since sendOrder posts lat
                            // and lon.
                            if (lat == 0 || lon == 0) {
                                ToastUtil.toasts(getActivity(), "获取呼叫位置失败，请稍后再试！");
                            } else {
                                // isreal 0 prompts for an ID card. Choosing upload opens that
                                // screen without sending, while choosing later goes on with the
                                // voice upload.
                                if (userBean != null && userBean.getIsreal() == 0) {
                                    DialogUtil.showConfirmDialog(getActivity(), "提示", "你还未上传身份证,是否现在上传?", "上传", "下次上传", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), UploadIdCardActivity.class);
                                            startActivity(intent);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            uploadVoice();
                                        }
                                    });
                                } else {
                                    uploadVoice();
                                }
                            }
                        } else {
                            DialogUtil.showFillInfoDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FillInfoSimpleActivity.startActivity(getActivity(), false);
                                }
                            });
                        }
                    } else {
                        String msg = response.getError().getMsg();
                        ToastUtil.toasts(getActivity(), msg);
                    }
                } catch (Exception e) {
                    // Any exception, such as missing data or a missing iscomplete field, ends with
                    // a generic failure toast.
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "操作失败!");
                }
            }
        });
    }

    /**
     * Final step of sending: posts the order with location, full address, the uploaded voice URL
     * and its length.
     */
    private void sendOrder(String voiceUrl) {
        String url = "http://203.0.113.10:15055/yiliao/user/voicereserve.action";
        List<Param> params = HttpUtils.getBasicParam(getActivity());
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("lon", lon + ""));
        params.add(new Param("lat", lat + ""));
        // Joins the located or picked address with the house number, e.g. address ABC and house 12
        // give ABC12.
        params.add(new Param("address", address + et_house.getText().toString().trim()));
        params.add(new Param("voice", voiceUrl));
        params.add(new Param("voicelen", voiceLen + ""));

        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onFinish() {
                // Restores the send button and the loading dialog here rather than in each
                // response branch.
                super.onFinish();
                btn_send.setEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.e("Rowan", response.toString());
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if ("1".equals(jsonObj.getString("result"))) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        String orderno = data.getString("orderno");

                        // Success hands the new order number to the payment dialog and resets the
                        // screen to BEFORE for a new recording.
                        PayOrderDialogActivity.startActivity(getActivity(), orderno, false);
                        showBeforeRecord();
                        state = RECORD_STATE.BEFORE;
                    } else {
                        JSONObject error = jsonObj.getJSONObject("error");
                        // Server errors appear in a dialog without a cancel button, unlike the
                        // toasts used elsewhere.
                        DialogUtil.showConfirmDialogWithoutCancel(getActivity(), error.getString("msg"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "数据解析错误!");
                }
            }
        });
    }

    /**
     * Text location sent with each order, taken from the AMap fix or a picked HouseAddress,
     * whichever came last.
     */
    private String address;

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The fragment is the listener, so fixes arrive in onLocationChanged.
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 10 s (10 * 1000 ms). The first good fix stops the client, so the
        // interval matters only while errors keep coming.
        mLocationOption.setInterval(10 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored, and error code 0 means a valid fix.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();

                // Also shares the fix across the application.
                MyApplication.getApplication().setaMapLocation(aMapLocation);

                // Built from city, district, street and POI name, joined without separators.
                String address = aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet() + aMapLocation.getPoiName();

                this.address = address;

                tv_address.setText("就诊地址:" + address);
                // Stops after the first good fix, so a later fix cannot overwrite an address
                // picked afterwards.
                mlocationClient.stopLocation();
                Log.e("Rowan", aMapLocation.toString());
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // The client keeps running after an error, so another attempt follows after the
                // interval.
                ToastUtil.toasts(getActivity(), "定位失败！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, such as 101 from the settings page, are ignored here.
        if (requestCode == REQUEST_CODE_ADDRESS) {
            if (data != null) {
                // Reuses the EventBus handler so both paths update the location the same way.
                HouseAddress houseAddress = (HouseAddress) data.getSerializableExtra("houseAddress");
                eventMsgHouseAddress(houseAddress);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister comes before the try block, so it runs even if the cleanup below throws.
        EventBus.getDefault().unregister(this);
        try {
            //关闭定位
            mlocationClient.stopLocation();
            // Releases the recorder, then deletes the recording so it does not stay in the cache.
            // An exception at any step skips the rest.
            recorderControl.relaseResource();
            FileHelper.deleteFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four steps of the record cycle; the iv_spin_light branch in click holds the transitions.
     */
    public enum RECORD_STATE {
        BEFORE, RECORDING, DONE, PLAYING;
    }

}
