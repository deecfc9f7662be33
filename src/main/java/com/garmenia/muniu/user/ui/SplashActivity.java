/*
 * Runs the app's launch flow. It first requests storage and phone-state permissions, and once both
 * are granted it asks the server for the latest version. A forced newer version opens a modal
 * dialog that either downloads and installs the package or quits the app. In every other case
 * delayLogin schedules the login screen and, if a user id is stored, tries an auto-login. A
 * successful auto-login replaces that pending navigation with the main screen and starts the XMPP
 * login, with iXmppNotify registered until XMPP reports the login. mHandler, uid, vcard and
 * installFilePath are the state these callbacks share.
 */
package com.garmenia.muniu.user.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garmenia.muniu.user.utils.DES;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileProvider7;
import com.normelor.base.util.FileSizeUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.SystemUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.constants.HttpConstants;
import com.garmenia.muniu.user.ui.login.FillInfoActivity;
import com.garmenia.muniu.user.ui.login.LoginByVerfyActivity;
import com.garmenia.muniu.user.utils.CommonHttpParams;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.IXmppNotify;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.pojo.LocalData;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Written only from a successful login response; stays -1 until then.
     */
    private int vcard = -1;

    /**
     * Set at the start of onCreate so the main-screen delay can subtract the time already spent on
     * permissions, the update check and auto-login.
     */
    private long startMills;
    /**
     * Three seconds, the splash length for both the login-screen and main-screen navigations.
     */
    private long delayMills = 3 * 1000;

    /**
     * Created on the main thread in onCreate, so posted runnables run on the UI thread; clearing
     * it with removeCallbacksAndMessages(null) drops a pending login navigation.
     */
    private Handler mHandler;
    private PreferenceUtils preferenceUtils;
    /**
     * User id read once at startup; an empty value means no auto-login is attempted.
     */
    private String uid;

    private RxPermissions rxPermissions;
    /**
     * Permission-request subscription, disposed in onDestroy so its result cannot reach a
     * destroyed activity.
     */
    private Disposable disposable;

    /**
     * Shared by the login requests so gotoLoginAct can cancel whichever one is still pending.
     */
    private static final String LOGIN_TAG = "login";

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * the install.
     */
    public static final int REQUEST_CODE = 10012;
    /**
     * Path of the verified package, kept so the install can be retried after the user returns from
     * settings; cleared in onDestroy.
     */
    private String installFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startMills = System.currentTimeMillis();
        rxPermissions = new RxPermissions(this);
        youmengAnalyze();
        mHandler = new Handler();
        // The same preferences file holds user_id, user_phone, user_pass and user_name for both
        // login paths.
        preferenceUtils = new PreferenceUtils(getApplicationContext(), "muniu.config");
        uid = preferenceUtils.getString("user_id", "");
        // Everything that follows, the update check and any login, waits for the permission
        // result.
        permissionCheck();
    }

    private void permissionCheck() {
        // RxPermissions emits a single boolean that is true only when both permissions are
        // granted. A denial shows a dialog whose button calls this method again, so the flow
        // repeats until both are granted and does not proceed before that.
        disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        checkUpdate();
                    } else {
                        DialogUtil.showConfirmDialog(this, "请先同意SD读写权限，我们只做数据缓存不做其他使用", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionCheck();
                            }
                        });
                    }
                });
    }

    Runnable gotoMainAct = new Runnable() {

        @Override
        public void run() {
            // finish() after startActivity removes the splash from the back stack, so Back from
            // the next screen does not return here.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    Runnable gotoLoginAct = new Runnable() {

        @Override
        public void run() {
            // Cancels any request tagged LOGIN_TAG that is still pending before leaving for the
            // login screen.
            BcjmHttp.cancel(LOGIN_TAG);
            Intent intent = new Intent(SplashActivity.this,
                    LoginByVerfyActivity.class);
            startActivity(intent);
            finish();
        }
    };


    Runnable gotoFillInfoAct = new Runnable() {

        @Override
        public void run() {
            // Opens the profile-completion screen and closes the splash, like the other navigation
            // runnables.
            Intent intent = new Intent(SplashActivity.this, FillInfoActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private void delayLogin(){
        // The login screen is scheduled first as a fallback, three seconds after the update check
        // ends. A successful auto-login clears it and schedules the main screen instead; without a
        // uid, or on any auto-login failure, this fallback still fires.
        mHandler.postDelayed(gotoLoginAct, delayMills);
        if(!TextUtils.isEmpty(uid)){
            // Any exception thrown while building or sending the request is only logged; the
            // fallback posted above still runs.
            try {
                //上传系统信息 并且 拿取用户信息
                uploadSystemInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void youmengAnalyze(){
        //设置LOG开关
        MobclickAgent.setDebugMode(true);
        // Turns off MobclickAgent's automatic per-activity duration tracking and sets the normal
        // scenario type; debug logging is turned on just above.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume here and pause in onPause, so the two calls stay paired with
        // the activity lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check plus isDisposed keeps a second onDestroy call, or one made after
        // disposal, from failing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Unregisters in case XmppLoginedEvent never fired; the anonymous listener holds a
        // reference to this activity.
        XmppEventNotifyManager.getInstence().unRegisterListener(iXmppNotify);
        installFilePath = null;
    }

    /**
     * 自动登陆  获取个人信息
     */
    public void uploadSystemInfo() {
        // devInfo may be null, and in that case the three device fields below are left out of the
        // request.
        Map<String, String> devInfo = HttpUtils.getPhoneInfo(this);
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", uid));
        // The JPush registration id is sent as the push token for this user.
        params.add(new Param("token", JPushInterface.getRegistrationID(this)));
        params.add(new Param("downfrom", "default"));
        params.add(new Param("os", "android"));
        if (devInfo != null) {
            params.add(new Param("sdkversion", devInfo.get("sdkVersion")));
            params.add(new Param("model", devInfo.get("model")));
            params.add(new Param("version", devInfo.get("versionName")));
        }
        String url = "http://203.0.113.10:15055/yiliao"
                .concat("/user/uploadsystem.action");
        // A failed request does nothing here, so the login-screen runnable already posted by
        // delayLogin fires as usual.
        BcjmHttp.postAsyn(url, LOGIN_TAG, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    // Only a result of "1" counts as success. Any other value shows error.msg, and
                    // the pending login navigation still runs.
                    if ("1".equals(result)) {
                        JSONObject data = json.getJSONObject("data");
                        vcard = data.getInt("vcard");
                        data.getInt("iscomplete");
                        // The local database is cleared and bound to this user before the XMPP
                        // login starts.
                        SQLiteDBService.clear();
                        SQLiteDBService.initLoginUserId(uid);
                        // Registered before loginXmpp so XmppLoginedEvent can reach the listener,
                        // which then unregisters itself.
                        XmppEventNotifyManager.getInstence().registerListener(iXmppNotify);
                        loginXmpp();
                        //延时登陆
                        mHandler.removeCallbacksAndMessages(null);
                        // The delay is what remains of the three seconds since onCreate. If the
                        // response arrives 1200 ms after launch, the main screen opens 1800 ms
                        // later. Past three seconds the value is negative, and Handler treats that
                        // as zero and runs it at once.
                        mHandler.postDelayed(gotoMainAct, delayMills - (System.currentTimeMillis() - startMills));
                        ToastUtil.toasts(SplashActivity.this, "登录成功！");
                    } else {
                        JSONObject error = json.getJSONObject("error");
                        String msg = error.getString("msg");
                        ToastUtil.toasts(SplashActivity.this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(SplashActivity.this, "登录失败!");
                }
            }
        });
    }

    /**
     * 手动登陆
     */
    private void login() throws Exception {
        // Password login using the stored phone and password; the password is encrypted with
        // DES.encryptDES before it is sent.
        Map<String, String> devInfo = HttpUtils.getPhoneInfo(this);
        List<Param> params = HttpUtils.getBasicParam(this);
        final String phone = preferenceUtils.getString("user_phone", "");
        final String pass = preferenceUtils.getString("user_pass","");
        params.add(new Param("phone", phone));
        params.add(new Param("passwd", DES.encryptDES(pass, "CHANGEME")));
        params.add(new Param("token", JPushInterface.getRegistrationID(getApplication())));
        params.add(new Param("downfrom", "360"));
        params.add(new Param("os", "android"));
        if (devInfo != null) {
            params.add(new Param("sdkversion", devInfo.get("sdkVersion")));
            params.add(new Param("model", devInfo.get("model")));
            params.add(new Param("version", devInfo.get("versionName")));
        }
        String url = "http://203.0.113.10:15055/yiliao"
                .concat("/user/login.action");
        BcjmHttp.postAsyn(url, LOGIN_TAG, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                ToastUtil.toasts(SplashActivity.this, "登录失败，请检查网络！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee" , response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        JSONObject data = json.getJSONObject("data");
                        // This local shadows the field, so the uid field keeps the value read in
                        // onCreate while the server's uid is saved to preferences.
                        String uid = data.getString("uid");
                        vcard = data.getInt("vcard");
                        // name is optional in the response and is saved only when present.
                        if (data.has("name")) {
                            String name = data.getString("name");
                            preferenceUtils.saveStringValue("user_name",name);
                        }
                        preferenceUtils.saveStringValue("user_id",uid);
                        SQLiteDBService.clear();
                        SQLiteDBService.initLoginUserId(uid);
                        XmppEventNotifyManager.getInstence().registerListener(iXmppNotify);
                        loginXmpp();
                    } else {
                        JSONObject error = json.getJSONObject("error");
                        String msg = error.getString("msg");
                        ToastUtil.toasts(SplashActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(SplashActivity.this, "登录失败!");
                }
            }
        });
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // Common parameters plus os and apptype; the response is parsed into a ResultBean that
        // wraps a Gson JsonObject.
        List<Param> params = new ArrayList<>();
        params.addAll(CommonHttpParams.getParams(this));
        params.add(new Param("os", "android"));
        params.add(new Param("apptype", "user"));
        String url = "http://203.0.113.10:15055/yiliao/setting/newversion.action";
        BcjmHttp.getAsyn(url, params,
                new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed update check does not block startup: the app continues to login
                        // exactly as it does when no update exists.
                        Logger.e(TAG, "检查更新失败:" + e.getMessage());
                        //检查更新的请求失败，也还是要发起登陆请求的
                        delayLogin();
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        try {
                            JsonObject latestVersionInfo = response.getData();
                            //更新信息
                            int latestVersionCode = latestVersionInfo.get("code").getAsInt();
                            int currentVersionCode = SystemUtils.getVersionCode(SplashActivity.this);

                            //发现新版本
                            if (latestVersionCode > currentVersionCode) {
                                final String downloadUrl = latestVersionInfo.get("download").getAsString();
                                String desc = latestVersionInfo.get("desc").getAsString();
                                // A forced value of 1 marks a required update; any other number
                                // makes it optional, which is handled the same as no update.
                                boolean forced = latestVersionInfo.get("forced").getAsInt() == 1 ? true : false;
                                if (forced) {
                                    //在登陆前，版本判断，如果用户选择不升级就直接退出app
                                    showForceUpdateDialog(desc, downloadUrl);
                                } else {
                                    //如果版本没有强制更新可以直接后面的请求
                                    delayLogin();
                                }
                            } else {
                                delayLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            delayLogin();
                        }
                    }
                });
    }

    /**
     * 升级确认提示窗口
     */
    private void showForceUpdateDialog(String desc, final String url) {
        // The network callback can arrive after the activity has started finishing, and no dialog
        // is shown in that case.
        if (isFinishing()){
            return;
        }
        // Neither button leads to login on this path: Download ends in the install flow, and Exit
        // finishes the activity and quits the app.
        DialogUtil.showConfirmModalDialog(this, "发现新版本", desc, "下载", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadWithProgress(url);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MyApplication.getApplication().quitApp();
            }
        });
    }

    /**
     * 版本下载进度展示窗口
     */
    private void downloadWithProgress(final String url) {
        // Inflated with no parent because the dialog sets its own layout parameters below.
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_download_progress_layout, null);
        final Dialog dialog = new Dialog(this, R.style.loading_dialog);
        // Touch-outside and Back are both disabled, so the Exit button is the only way out while
        // downloading.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        Button btn = (Button) convertView.findViewById(R.id.btn_cancel);
        final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        title.setText("下载中..");
        btn.setText("退出");
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // 80% of the screen width; a 1080 px screen gives an 864 px wide dialog.
        int width = (int) (widthPixels * 0.8);

        dialog.setContentView(convertView, new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BcjmHttp.cancel(url);
                finish();
                MyApplication.getApplication().quitApp();
            }
        });
        // Saves to the cache root; on success the response is the saved file's path, handed to
        // installApk when non-null, while an error is only logged.
        BcjmHttp.downloadAsyn(url, FileCacheUtil.getInstance().getRootCacheDir(), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.e(TAG, "安装包下载失败:" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    installApk(response);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onProgress(long total, long current, long percent) {
                super.onProgress(total, current, percent);
                // Shows the percent followed by the current and total sizes, both converted to MB
                // by FileSizeUtil; the bar is set to the same percent.
                StringBuffer msg = new StringBuffer("正在下载:").append(percent)
                        .append("%").append("(").append(FileSizeUtil.FormetFileSize(current, FileSizeUtil.SIZETYPE_MB))
                        .append("/").append(FileSizeUtil.FormetFileSize(total, FileSizeUtil.SIZETYPE_MB)).append("MB)");
                title.setText(msg.toString());
                progressBar.setProgress((int) percent);
            }
        });
    }

    /**
     * 开始安装
     */
    private void installApk(String filePath) {
        // Download completion can arrive after the activity has started finishing, and nothing is
        // installed in that case.
        if (isFinishing()) return;
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            ToastUtil.toasts(this, "要安装的文件不存在，请检查路径");
            return;
        }
        // The package must pass the name and signature check before its path is kept or any
        // installer is opened.
        if (!isSignedLikeThisApp(apkFile)) {
            ToastUtil.toasts(this, "安装包校验失败");
            return;
        }
        // Stored before checkIsAndroidO because that call may leave for settings, and
        // onActivityResult needs the path when the user returns.
        installFilePath = filePath;
        // On API 26 and above without install permission this returns false after opening
        // settings, and the install resumes in onActivityResult.
        if (checkIsAndroidO()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileProvider7.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", new File(installFilePath), true);
            startActivity(intent);
        }
    }

    /**
     * 安装包必须与当前应用包名一致且签名相同
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // Returns false if the archive cannot be parsed, if its package name differs from this
            // app's, if either side has no signatures, or if this app's own info is not found.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so order does not matter and duplicates collapse;
            // an archive signed {A} against an installed {A, B} fails.
            return new HashSet<>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否是8.0,8.0需要处理未知应用来源权限问题,否则直接安装
     */
    private boolean checkIsAndroidO() {
        // Below API 26 there is no per-app install permission, so the result is true. From 26 on
        // it is true only if canRequestPackageInstalls is true; otherwise settings are opened as a
        // side effect and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                return true;
            } else {
                toInstallPermissionSettingIntent();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The package: URI makes settings open this app's own unknown-sources entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Started for a result so that onActivityResult can re-check the permission when the user
        // comes back.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Re-checks whatever resultCode is; if installs are still not allowed, checkIsAndroidO
            // opens settings again, repeating until the user grants permission.
            if (checkIsAndroidO()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                FileProvider7.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", new File(installFilePath), true);
                startActivity(intent);
            }
        }
    }

    /**
     * Only two callbacks do anything: a successful login unregisters this listener and a logout
     * shows a toast. The others are empty or return fixed values.
     */
    private IXmppNotify iXmppNotify = new IXmppNotify() {

        @Override
        public void XmppOnNewMessageArrivedEvent(Message packet, ChatMessage messageInfo) {
        }

        @Override
        public void XmppOnMessageReceipt() {
        }

        @Override
        public void XmppConnectStateChangedEvent(XmppConnectionState state, XmppConnectionState laststate) {
        }

        @Override
        public boolean XmppIsCallbackEnable() {
            return true;
        }

        @Override
        public void XmppLoginedEvent(LocalData user) {

            // Once XMPP reports the login, the listener removes itself so the splash stops
            // receiving chat events.
            XmppEventNotifyManager.getInstence().unRegisterListener(iXmppNotify);
        }

        @Override
        public void XmppLogoutEvent() {
            ToastUtil.toasts(getApplicationContext(), "xmpp登录失败");
        }

        @Override
        public void XmppAuthFailedEvent(String message) {
        }

        @Override
        public void XmppConnectionLostEvent(String message) {
        }

        @Override
        public String XmppGetItemName() {
            return null;
        }

        @Override
        public void XmppOnConflictEvent() {
        }

        @Override
        public void XmppOnGroupMessageReceipt() {
        }

        @Override
        public void ReciverGroupChatNotify(IQ iq) {
        }

        @Override
        public void XmppOnNewGroupMessageArrivedEvent(GroupMessage message) {
        }

        @Override
        public void ReciverNOTIFY_inviteprocess(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_joinrequest(IQ iq) {
        }

        @Override
        public void sendGroupAgreeFriendBack(IQ iq) {
        }

        @Override
        public void sendGroupDeleteFriendBack(IQ iq) {
        }

        @Override
        public void sendGroupLeveUpBack(IQ iq) {
        }

        @Override
        public void sendGroupAddMemberBack(IQ iq) {
        }

        @Override
        public void sendGroupDeleteMemberBack(IQ iq) {
        }

        @Override
        public void sendGroupHarmastInvitedBack(IQ iq) {
        }

        @Override
        public void sendGroupQuietBack(IQ iq) {
        }

        @Override
        public void sendGroupMakeFriendBack(IQ iq) {
        }

        @Override
        public void sendGroupRequestAddBack(IQ iq) {
        }

        @Override
        public void sendGroupInvitedReBackBack(IQ iq) {
        }

        @Override
        public void sendGroupGetOfflinMessageBack(IQ iq) {
        }

        @Override
        public void XmppOnCreateGroupReceipt(IQ iq) {
        }

        @Override
        public void getGroupOfflineMessageBack(IQ iq) {
        }

        @Override
        public void getGroupOfflineMessageNumbleBack(IQ iq) {
        }

        @Override
        public void sendGroupRequestDealWithBack(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_invite(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_requestprocess(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_personalrequest(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        }

        @Override
        public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
        }
    };

    /**
     *xmpp登录
     */
    public void loginXmpp() {
        // Connection host and port come from HttpConstants; the username comes from
        // MyApplication's uid, not from this activity's uid field.
        XmppData xmppData = new XmppData(HttpConstants.BaseImUrl, HttpConstants.IMPort, "ai", 50);
        xmppData.setUsername(MyApplication.getApplication().getUid());
        DeviceInfo devInfo = new DeviceInfo();
        xmppData.setDevInfo(devInfo);
        // The login runs asynchronously, and its outcome is delivered through the registered
        // iXmppNotify.
        XmppMSGManager.getInstence().xmppLogin(this, xmppData);
        //登陆前清除所有推送
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app is showing, right after the asynchronous XMPP login
        // has been started.
        manager.cancelAll();
    }

}
