/*
 * Drives the login screen: it checks the phone, password and agreement box, posts the credentials
 * over HTTP, then logs into the XMPP server before opening the next screen. A tap on the login
 * button passes through isFastClick and checkParams, then login(). On a successful HTTP reply,
 * login() stores the user data, registers iXmppNotify and calls loginXmpp(). The loading dialog
 * shown in login() stays up until an HTTP failure or an XMPP login, logout or auth-failure
 * callback dismisses it. The vcard field carries the HTTP result to the XMPP success callback,
 * which uses it to pick the next screen.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garmenia.muniu.user.utils.DES;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.constants.HttpConstants;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.ui.WebViewActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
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
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseCommonAcitivty {
    private TextView tv_register_now, tv_forget_password, tv_user_agreement;
    private Button btn_login;
    private EditText et_phone, et_password;
    private CheckBox cb_agreement;
    private PreferenceUtils preferenceUtils;
    private String phone, password;
    /**
     * Starts at -1 and is overwritten from the login reply. Only the value 0 sends the user to
     * FillInfoActivity; -1 or any other value leads to MainActivity.
     */
    private int vcard = -1;

    /**
     * Holds the live instance for getActivity(). It is set in onCreate and cleared in onDestroy,
     * so callers get null once the screen is gone.
     */
    private static LoginActivity activity;
    /**
     * The time of the last login attempt that passed validation. 0 means no attempt has been made
     * yet, which isFastClick treats as a first click.
     */
    private long lastClickMills = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // The same "muniu.config" store supplies the saved phone and password in initView and
        // receives the user fields after a successful login.
        preferenceUtils = new PreferenceUtils(getApplicationContext(), "muniu.config");
        initView();
        initTitleView();

        activity = this;
    }

    public static LoginActivity getActivity() {
        return activity;
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        tv_register_now = (TextView) findViewById(R.id.tv_register_now);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);

        // Pre-fills the fields with the phone and password saved by the last successful login.
        // They are empty on first use. The agreement box is not restored and must be ticked again.
        et_phone.setText(preferenceUtils.getString("user_phone", ""));
        et_password.setText(preferenceUtils.getString("user_pass", ""));

        // The agreement checkbox gets no listener; its state is read only in checkParams.
        tv_register_now.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_register_now:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login:
                // The fast-click check runs before validation, and the timestamp is taken only
                // after validation passes. A rejected form therefore never blocks the next tap.
                if (!isFastClick()) {
                    if (checkParams()) {
                        // Stamped before the request starts, so taps within the next 3000 ms are
                        // ignored whether the login later succeeds or fails.
                        lastClickMills = System.currentTimeMillis();
                        try {
                            login();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.tv_user_agreement:
                WebViewActivity.enterWebViewActivity(LoginActivity.this, WebViewActivity.TYPE_RULE_SERVICE);
                break;
        }
    }

    private void login() throws Exception {
        // Shown before the request. It is dismissed on HTTP failure, on a non-success reply, on a
        // JSON error, or by one of the XMPP callbacks.
        showLoadingDialog();
        Map<String, String> map = HttpUtils.getPhoneInfo(LoginActivity.this);
        List<Param> params = HttpUtils.getBasicParam(LoginActivity.this);
        params.add(new Param("phone", phone));
        // The password is DES-encrypted with a fixed key before it is sent. The plain trimmed
        // value is what gets saved locally after success.
        params.add(new Param("passwd", DES.encryptDES(password, "CHANGEME")));
        // The JPush registration ID is sent as the push token.
        params.add(new Param("token", JPushInterface.getRegistrationID(getApplication())));
        params.add(new Param("downfrom", "360"));
        params.add(new Param("os", "android"));
        // Without phone info, the three device fields are left out of the request rather than sent
        // empty.
        if (map != null) {
            params.add(new Param("sdkversion", map.get("sdkVersion")));
            params.add(new Param("model", map.get("model")));
            params.add(new Param("version", map.get("versionName")));
        }
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/login.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Runs on request failure, such as no network. The user can retry once the 3000 ms
                // click window has passed.
                dismissLoadingDialog();
                ToastUtil.toasts(LoginActivity.this, "登录失败，请检查网络！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Rowan", response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    // Any value of "result" other than "1" is treated as a failure. The message is
                    // then read from "error.msg".
                    if ("1".equals(json.getString("result"))) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        String uid = jsonObject.getString("uid");
                        // getInt throws JSONException when "vcard" is missing or not numeric. The
                        // catch below then shows a generic failure, even though the HTTP login
                        // succeeded.
                        vcard = jsonObject.getInt("vcard");
                        if (jsonObject.has("name")) {
                            String name = jsonObject.getString("name");
                            preferenceUtils.saveStringValue("user_name", name);
                        }
                        preferenceUtils.saveStringValue("user_id", uid);
                        preferenceUtils.saveStringValue("user_phone", phone);
                        // Saved as typed after trimming, so initView refills the form with the
                        // same value next time.
                        preferenceUtils.saveStringValue("user_pass", password);

                        // Clears the local database before binding it to the new user's id, so
                        // data from a previous account is not shown.
                        SQLiteDBService.clear();
                        SQLiteDBService.initLoginUserId(uid);
                        /**注册监听，登录xmpp*/
                        XmppEventNotifyManager.getInstence().registerListener(iXmppNotify);
                        loginXmpp();
                    } else {
                        JSONObject jsonObject = json.getJSONObject("error");
                        ToastUtil.toasts(LoginActivity.this, jsonObject.getString("msg"));
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(LoginActivity.this, "登录失败!");
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Also stores the trimmed inputs in the phone and password fields that login() reads. The
     * checks run in order: phone, then password, then agreement. Only the first failing check
     * shows its message.
     */
    private boolean checkParams() {
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString().trim();
        boolean isChecked = cb_agreement.isChecked();
        // An empty string or one rejected by TextUtil.isMobileNO gives the same message.
        if (TextUtils.isEmpty(phone) || !TextUtil.isMobileNO(phone)) {
            ToastUtil.toasts(this, "请输入正确的手机号！");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.toasts(this, "请输入密码！");
            return false;
        } else if (!isChecked) {
            ToastUtil.toasts(this, "请阅读并同意《用户协议》！");
            return false;
        }
        return true;
    }

    /**
     * 判断是否是快速点击
     */
    public boolean isFastClick() {
        // Worked example: an accepted tap at 10000 ms sets lastClickMills; a tap at 12000 gives a
        // gap of 2000, which is not above 3000, so it returns true and is ignored. A tap at 13001
        // gives 3001 and passes. Exactly 3000 still counts as fast.
        if (0 == lastClickMills) {//判断是否是第一次点击
            Log.e("Rowan", lastClickMills + "********111111");
            return false;
        } else if ((System.currentTimeMillis() - lastClickMills) > 3000) {//判断两次点击的事件间隔
            Log.e("Rowan", lastClickMills + "*********222222");
            return false;
        } else {
            Log.e("Rowan", lastClickMills + "********TRUE");
            return true;
        }
    }

    /**
     * Receives XMPP events while a login is in progress. Only the login, logout and auth-failure
     * callbacks act; the rest do nothing.
     */
    private IXmppNotify iXmppNotify = new IXmppNotify() {

        @Override
        public boolean XmppIsCallbackEnable() {
            return true;
        }

        @Override
        public String XmppGetItemName() {
            return null;
        }

        @Override
        public void XmppLogoutEvent() {
            // A logout during the attempt counts as a failed XMPP login. The HTTP session data
            // saved earlier stays in preferences.
            dismissLoadingDialog();
            ToastUtil.toasts(getApplicationContext(), "xmpp登录失败");
        }

        @Override
        public void XmppLoginedEvent(LocalData result) {
            dismissLoadingDialog();
            // vcard was set in onResponse before loginXmpp ran, so it holds the server value here.
            if (vcard == 0) {
                gotoActivity(FillInfoActivity.class);
                ToastUtil.toasts(LoginActivity.this, "请完善个人资料！");
            } else {
                gotoActivity(MainActivity.class);
                ToastUtil.toasts(LoginActivity.this, "登录成功！");
            }
            /**登录成功后关闭当前页面*/
            finish();
            // Unregisters after a successful login. On failure callbacks the listener stays
            // registered until onDestroy.
            XmppEventNotifyManager.getInstence().unRegisterListener(iXmppNotify);
        }

        @Override
        public void XmppAuthFailedEvent(String error) {
            // Dismisses the dialog here; the saved HTTP login data is left in place.
            ToastUtil.toasts(getApplicationContext(), "登录失败");
            dismissLoadingDialog();
        }

        // The connection-state and lost-connection events are ignored, so only the logout and
        // auth-failure callbacks end a failed attempt.
        @Override
        public void XmppConnectStateChangedEvent(XmppConnectionState state, XmppConnectionState newSate) {


        }

        @Override
        public void XmppConnectionLostEvent(String error) {


        }

        @Override
        public void XmppOnConflictEvent() {
        }

        @Override
        public void ReciverGroupChatNotify(IQ iq) {
        }

        @Override
        public void XmppOnMessageReceipt() {
        }

        @Override
        public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage msg) {
        }

        @Override
        public void XmppOnCreateGroupReceipt(IQ iq) {

        }

        @Override
        public void XmppOnNewGroupMessageArrivedEvent(GroupMessage msg) {

        }

        @Override
        public void XmppOnGroupMessageReceipt() {

        }

        @Override
        public void sendGroupAddMemberBack(IQ iq) {

        }

        @Override
        public void sendGroupDeleteMemberBack(IQ iq) {

        }

        @Override
        public void sendGroupLeveUpBack(IQ iq) {

        }

        @Override
        public void sendGroupQuietBack(IQ iq) {

        }

        @Override
        public void sendGroupRequestAddBack(IQ iq) {

        }

        @Override
        public void sendGroupRequestDealWithBack(IQ iq) {

        }

        @Override
        public void sendGroupInvitedReBackBack(IQ iq) {

        }

        @Override
        public void sendGroupMakeFriendBack(IQ iq) {

        }

        @Override
        public void sendGroupAgreeFriendBack(IQ iq) {

        }

        @Override
        public void sendGroupDeleteFriendBack(IQ iq) {

        }

        @Override
        public void sendGroupGetOfflinMessageBack(IQ iq) {

        }

        @Override
        public void sendGroupHarmastInvitedBack(IQ iq) {

        }

        @Override
        public void getGroupOfflineMessageBack(IQ iq) {

        }

        @Override
        public void getGroupOfflineMessageNumbleBack(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_invite(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_joinrequest(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_inviteprocess(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_requestprocess(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_personalrequest(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_personalrequestagree(IQ iq) {

        }

        @Override
        public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

        }
    };

    public void loginXmpp() {
        // Builds the connection data from the IM host and port in HttpConstants. The "ai" and 50
        // arguments are passed through as they stand.
        XmppData data = new XmppData(HttpConstants.BaseImUrl,
                HttpConstants.IMPort,
                "ai", 50);
        // The username is taken from MyApplication, not from the uid parsed in onResponse.
        data.setUsername(MyApplication.getApplication().getUid());
        data.setDevInfo(new DeviceInfo());
        // The result comes back asynchronously through the listener registered in onResponse.
        XmppMSGManager.getInstence().xmppLogin(this, data);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted as the new session starts.
        nm.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener if the screen closes before an XMPP result arrives, so no callback
        // reaches a destroyed activity.
        XmppEventNotifyManager.getInstence().unRegisterListener(iXmppNotify);
        // Clears the static reference so getActivity() does not return a destroyed screen.
        activity = null;
    }
}
