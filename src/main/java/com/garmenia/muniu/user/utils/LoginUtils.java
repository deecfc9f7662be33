/*
 * Drives the app's automatic sign-in. login() reads the saved phone and password from the
 * "muniu.config" preferences and posts them with device and push-registration fields. On success
 * it stores the returned user id and name, then calls loginXmpp() to open the IM session.
 * uploadSystemInfo() sends the same device fields keyed by the stored user id and also ends in
 * loginXmpp(). On any non-"1" result, both show the server message, open a login screen, stop
 * BackgroundService and finish the context if it is an Activity. checkAppEnable() separately asks
 * a service whether the app may run.
 */
package com.garmenia.muniu.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.garmenia.muniu.user.utils.DES;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.constants.HttpConstants;
import com.garmenia.muniu.user.ui.login.LoginActivity;
import com.garmenia.muniu.user.ui.login.LoginByVerfyActivity;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.muniu.user.xmpp.service.BackgroundService;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登陆相关业务处理
 */
public class LoginUtils {
    private final String TAG=LoginUtils.class.getSimpleName();
    private static LoginUtils loginUtils;
    /**
     * Replaced on every getInstance call, so the login, upload and IM callbacks all act on the
     * Activity registered most recently.
     */
    private Context context;
    /**
     * Backed by the "muniu.config" file: login reads user_phone and user_pass from it and writes
     * user_id and user_name back.
     */
    private PreferenceUtils preferenceUtils;
    private Handler handler;

    /**
     * When no context is given, the application is used to build the handler and the preferences.
     */
    private LoginUtils(Context context){
        this.context=context;
        if(context==null){
            context= com.garmenia.muniu.user.MyApplication.getApplication();
        }
        handler=new Handler(context.getMainLooper());
        preferenceUtils = new PreferenceUtils(context, "muniu.config");
    }
    /**
     * Creates the instance only on the first call; later calls keep the same preferences and only
     * swap in the new Activity as context. A response still pending from an earlier call will
     * therefore finish or navigate from the newer Activity.
     */
    public static LoginUtils getInstance(Activity activity){
        if(loginUtils==null){
            loginUtils=new LoginUtils(activity);
        }
        loginUtils.context=activity;
        return loginUtils;
    }

    /**
     * 登陆操作执行前,预先请求业务接口
     */
    public void login(){
        // Falls back to the application so the phone-info, push-id and startActivity calls below
        // always have a context.
        if(context==null){
            context= com.garmenia.muniu.user.MyApplication.getApplication();
        }
        String username = preferenceUtils.getString("user_phone","");
        String password = preferenceUtils.getString("user_pass","");

        // With no stored credentials, no request is made and no callback runs.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
            return ;

        Map<String, String> infos = HttpUtils.getPhoneInfo(context);

        List<Param> params = HttpUtils.getBasicParam(context);

        params.add(new Param("phone", username));
        try {
            // The password is sent DES-encrypted with a fixed key; if encryption throws, the
            // passwd field is left out and the request is still sent.
            params.add(new Param("passwd", DES.encryptDES(password, "CHANGEME")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.add(new Param("token", JPushInterface.getRegistrationID(context)));
        params.add(new Param("downfrom", "360"));
        params.add(new Param("os", "android"));

        // When phone info is null, the sdkversion, model and version fields are all omitted.
        if (infos != null) {
            params.add(new Param("sdkversion", infos.get("sdkVersion")));
            params.add(new Param("model", infos.get("model")));
            params.add(new Param("version", infos.get("versionName")));
        }

        // The POST runs asynchronously; onError is empty, so a network failure changes nothing and
        // is not retried.
        BcjmHttp.postAsyn("http://203.0.113.1:15055/yiliao".concat("/user/login.action"), params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "result" throws JSONException, which the catch below only logs, so
                    // a malformed reply leads to neither login nor redirect.
                    String result = jsonObject.getString("result");

                    // Only the string "1" counts as success; every other value, including a
                    // number-like "0", takes the failure path.
                    if ("1".equals(result)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString yields an empty string when uid is absent, and that empty
                        // value is still saved as user_id.
                        String uid = data.optString("uid");

                        if (data.has("name")) {
                            String name = data.getString("name");
                            preferenceUtils.saveStringValue("user_name", name);
                        }

                        // uploadSystemInfo later reads this key and skips its request while it is
                        // empty.
                        preferenceUtils.saveStringValue("user_id", uid);

                        // The IM username comes from MyApplication.getUid(), not from the uid just
                        // saved.
                        loginXmpp();

                    } else {
                        JSONObject error = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(context, error.getString("msg"));
                        //自动登录失败。跳转到登录界面
                        Intent forward = new Intent(context, LoginActivity.class);
                        // NEW_TASK lets startActivity work when context is the application rather
                        // than an Activity; CLEAR_TOP drops screens above an existing login
                        // screen.
                        forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(forward);

                        Intent backStage = new Intent(context, BackgroundService.class);
                        context.stopService(backStage);
                        ToastUtil.toasts(context,"请重新登录！");
                        // Finishes only when context is an Activity; with the application context,
                        // only the navigation and the service stop take effect.
                        if (context instanceof Activity)
                            ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 完成登录后，更新推送设备信息
     */

    public void uploadSystemInfo(){
        if(context==null){
            context= com.garmenia.muniu.user.MyApplication.getApplication();
        }
        // Reads the same "muniu.config" file as the shared preferences field, through a fresh
        // accessor.
        PreferenceUtils preferenceUtils1 =new PreferenceUtils(context, "muniu.config");
        String uid = preferenceUtils1.getString("user_id", "");

        // With no user id stored, nothing is sent.
        if (TextUtils.isEmpty(uid))
            return;

        Map<String, String> phoneInfo = HttpUtils.getPhoneInfo(context);
        List<Param> postParams = HttpUtils.getBasicParam(context);

        postParams.add(new Param("uid", uid));

        postParams.add(new Param("token", JPushInterface.getRegistrationID(context)));
        postParams.add(new Param("downfrom", "default"));
        postParams.add(new Param("os", "android"));
        if (phoneInfo != null) {
            postParams.add(new Param("sdkversion", phoneInfo.get("sdkVersion")));
            postParams.add(new Param("model", phoneInfo.get("model")));
            postParams.add(new Param("version", phoneInfo.get("versionName")));
        }

        BcjmHttp.postAsyn("http://203.0.113.1:15055/yiliao".concat("/user/uploadsystem.action"), postParams, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");

                    if ("1".equals(result)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String vcardVersion = data.optString("vcard");
                        int isComplete = data.optInt("iscomplete");
                        loginXmpp();
                    } else {
                        JSONObject error = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(context, error.getString("msg"));
                        //自动登录失败。跳转到登录界面
                        Intent forward = new Intent(context, LoginByVerfyActivity.class);
                        forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(forward);

                        Intent backStage = new Intent(context, BackgroundService.class);
                        context.stopService(backStage);
                        ToastUtil.toasts(context, "请重新登录！");
                        if (context instanceof Activity)
                            ((Activity) context).finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录im
     */
    public void loginXmpp(){
        XmppData data;
        // Host and port come from HttpConstants; the other two arguments are passed as they are.
        data = new XmppData(HttpConstants.BaseImUrl,HttpConstants.IMPort, "ai", 50);
        data.setUsername(MyApplication.getApplication().getUid());
        data.setDevInfo(new DeviceInfo());
        // Uses the current context field, so call it only after getInstance has set it.
        XmppMSGManager.getInstence().xmppLogin(context, data);
        // Clears every notification this app has posted once the IM login has been started.
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        //取消所有通知
        mNotificationManager.cancelAll();
    }


    /**
     * 验证该应用是否可用 1：提醒 2：弹窗提示 3：不可用
     */
    public void checkAppEnable(final Activity activity) {
        // Only the app parameter is sent, without the basic parameters used by the login requests.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("app", "yiliao"));

        BcjmHttp.getAsyn("http://media.example:8080/MediaServer/service/AppService", params, new ResultCallback<JsonObject>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(JsonObject jsonObject) {
                // A null response is ignored.
                if (jsonObject != null) {
                    int code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();

                    // Code 1 shows a long toast, 2 shows a dismissible dialog, 3 shows a blocking
                    // dialog that quits the app, and any other code does nothing.
                    switch (code) {
                        case 1:
                            ToastUtil.toastL(activity, msg);
                            break;
                        case 2:
                            new AlertDialog.Builder(activity)
                                    .setTitle("提示")
                                    .setMessage(msg)
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                            break;
                        case 3:
                            // Not cancelable, so the back key cannot close it; its button quits
                            // the app.
                            new AlertDialog.Builder(activity)
                                    .setTitle("提示")
                                    .setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MyApplication.getInstance().quitApp();
                                        }
                                    })
                                    .create()
                                    .show();
                            break;
                    }
                }
            }
        });
    }
}
