/*
 * Signs a user in with a phone number and an SMS verification code, then opens the chat connection
 * before leaving the screen. The get-code button posts a request and starts a one-second countdown
 * that blocks repeat requests until it runs out. The login button checks the input, posts the
 * login request, and on success stores the user id and phone, resets the local database for that
 * id, registers the XMPP listener and starts the XMPP login. The listener's login event picks the
 * next screen, finishes this activity and unregisters itself; its failure events only close the
 * loading dialog.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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

/***
 * 验证码登录
 * 
 */
public class LoginByVerfyActivity extends BaseCommonAcitivty {

	private EditText et_phone;
	private EditText et_verfy;
	/***
	 * 注册协议
	 */
	private TextView tv_register_rule;

	private TextView tv_privacy_policy;

	private Button btn_login;
	private Button btn_get_code;
	private CheckBox cb_agreement;
	/**
	 * 推荐人电话
	 */
	private EditText et_recommend_tel;

	private String phone;
	private String verfyCode;
	private String recommend;

	/**
	 * Set from the login response; iscomplete equal to 0 later sends the user to the
	 * profile-filling screen instead of the main screen.
	 */
	private int vcard = -1;// 名片
	private int iscomplete = 0;// 资料是否完善

	/**
	 * Time of the last login attempt that passed checkParams; 0 means none yet, so the first click
	 * is never treated as a fast click.
	 */
	private long lastClickMills = 0;

	/**
	 * Countdown length in seconds. count equal to getCodeTime means no countdown is running, and
	 * timeRunnable resets count to it when the countdown ends.
	 */
	private int getCodeTime = 60;;
	private int count = getCodeTime;
	private Handler handler = new Handler();
	private PreferenceUtils preferenceUtils;

	/**
	 * Points at the running instance from onCreate until onDestroy, so getActivity returns null
	 * before creation or after destruction.
	 */
	private static LoginByVerfyActivity activity;

	public static LoginByVerfyActivity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_verfy);
		preferenceUtils = new PreferenceUtils(getApplicationContext(), "muniu.config");
		initView();
		initTitleView();
		activity=this;
	}

	@Override
	protected void initView() {
		tv_register_rule = (TextView) findViewById(R.id.tv_register_rule);
		tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verfy = (EditText) findViewById(R.id.et_check_code);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		et_recommend_tel = (EditText) findViewById(R.id.et_recommend_tel);
		// Pre-fills the phone saved under user_phone by the last successful login, or an empty
		// string if there is none.
		et_phone.setText(preferenceUtils.getString("user_phone", ""));
		btn_login.setOnClickListener(this);
		tv_register_rule.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		tv_privacy_policy.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// Both conditions guard the request: a second tap within 3000 ms of the last accepted
			// one is dropped, and checkParams also fills phone, verfyCode and recommend, which
			// login reads.
			if (!isFastClick() && checkParams()) {
				lastClickMills = System.currentTimeMillis();
				try {
					login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_register_rule:
			WebViewActivity.enterWebViewActivity(this, WebViewActivity.TYPE_RULE_SERVICE);
			break;
		case R.id.tv_privacy_policy:
			startActivity(new Intent(LoginByVerfyActivity.this,PrivacyActivity.class));
			break;
		case R.id.btn_get_code:
			// Ignores the tap while a countdown is running, that is while count is between 1 and
			// 59; at 60 (idle) or 0 a new request is allowed.
			if (count > 0 && count != getCodeTime) {
				return;
			}
			phone = et_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				// The countdown starts as soon as the request is sent and keeps going even if the
				// request later fails.
				handler.post(timeRunnable);
				getVerficationCode();
			} else {
				ToastUtil.toasts(LoginByVerfyActivity.this, "请输入手机号");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean showTitleBar() {
		return false;
	}

	private void getVerficationCode() {
		List<Param> param = HttpUtils.getBasicParam(this);
		param.add(new Param("phone", phone));
		// The value "0" is sent as the resetpass flag on this request.
		param.add(new Param("resetpass", "0"));

		String url = "http://203.0.113.10:15055/yiliao".concat("/user/verifycode.action");
		BcjmHttp.postAsyn(url, param, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(LoginByVerfyActivity.this, "获取验证码失败");
			}

			@Override
			public void onResponse(String response) {
				Log.e("Lee",response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					// The server marks success with result "1"; any other value is expected to
					// carry an error object whose msg is shown. A malformed body or missing key
					// lands in the JSONException branch.
					if ("1".equals(result)) {
						ToastUtil.toasts(LoginByVerfyActivity.this, "验证码已发送！");
					} else {
						JSONObject error = jsonObject.getJSONObject("error");
						ToastUtil.toasts(LoginByVerfyActivity.this, error.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(LoginByVerfyActivity.this, "获取验证码失败!");
				}
			}
		});
	}

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run takes one second off count and reschedules itself. Starting at 60, the
			// first run shows 59 right away; about 59 seconds later count reaches 0, and the next
			// run restores the button text and resets count to 60 so a new code can be requested.
			if (count <= 0) {
				btn_get_code.setText("重发验证码");
				btn_get_code.setEnabled(true);
				count = getCodeTime;
				return;
			} else {
				count--;
				btn_get_code.setText("重发送（" + count + "）");
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void login() throws Exception {
		// The loading dialog stays open through the HTTP call and the XMPP login; each failure
		// path below, and the XMPP listener's login, logout and auth-failure events, closes it.
		showLoadingDialog();

		Map<String, String> phoneInfo = HttpUtils.getPhoneInfo(this);
		List<Param> param = HttpUtils.getBasicParam(this);
		param.add(new Param("phone", phone));
		param.add(new Param("verifycode", verfyCode));
		if (!TextUtils.isEmpty(recommend)) {
			param.add(new Param("recommend", recommend));
		}
		// Sends the JPush registration id as the token field.
		param.add(new Param("token", JPushInterface.getRegistrationID(getApplication())));
		param.add(new Param("downfrom", "360"));
		param.add(new Param("os", "android"));
		// The device fields are optional and are left out when getPhoneInfo returns null.
		if (phoneInfo != null) {
			param.add(new Param("sdkversion", phoneInfo.get("sdkVersion")));
			param.add(new Param("model", phoneInfo.get("model")));
			param.add(new Param("version", phoneInfo.get("versionName")));
		}
		String url = "http://203.0.113.10:15055/yiliao".concat("/user/loginbyverifycode.action");
		BcjmHttp.postAsyn(url, param, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissLoadingDialog();
				ToastUtil.toasts(LoginByVerfyActivity.this, "连接服务器失败！");
			}

			@Override
			public void onResponse(String response) {
				Log.e("Lee",response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					if ("1".equals(result)) {
						JSONObject data = jsonObject.getJSONObject("data");

						String piIdStr = data.getString("uid");
						vcard = data.getInt("vcard");
						iscomplete = data.getInt("iscomplete");
						if (data.has("name")) {
							String name = data.getString("name");
							preferenceUtils.saveStringValue("user_name", name);
						}

						preferenceUtils.saveStringValue("user_id", piIdStr);
						preferenceUtils.saveStringValue("user_phone", phone);

						// The local database is cleared before it is bound to the new user id, so
						// data stored under a previous user is not kept.
						SQLiteDBService.clear();
						SQLiteDBService.initLoginUserId(piIdStr);

						// The listener is registered before loginXmpp starts so the login result
						// events reach it.
						XmppEventNotifyManager.getInstence().registerListener(iXmppNotify);
						loginXmpp();
					} else {
						JSONObject error = jsonObject.getJSONObject("error");
						ToastUtil.toasts(LoginByVerfyActivity.this, error.getString("msg"));
						dismissLoadingDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(LoginByVerfyActivity.this, "登录失败!");
					dismissLoadingDialog();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown. The referrer phone is
	 * optional, but if given it must be exactly 11 characters; for example, a 10-digit number is
	 * rejected.
	 */
	private boolean checkParams() {
		phone = et_phone.getText().toString().trim();
		verfyCode = et_verfy.getText().toString().trim();
		recommend = et_recommend_tel.getText().toString().trim();
		boolean agreement = cb_agreement.isChecked();
		if (TextUtils.isEmpty(phone) || !TextUtil.isMobileNO(phone)) {
			ToastUtil.toasts(this, "请输入正确的手机号！");
			return false;
		}
		if (TextUtils.isEmpty(verfyCode)) {
			ToastUtil.toasts(this, "请输入验证码！");
			return false;
		}
		if (!agreement) {
			ToastUtil.toasts(this, "请阅读并同意《用户协议》和《隐私政策》！");
			return false;
		}
		if (!TextUtils.isEmpty(recommend) && (recommend.length() != 11)) {
			ToastUtil.toasts(this, "请填写正确的推荐人号码！");
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when an accepted login happened within the last 3000 ms. With the last
	 * accept at 10000 ms, a tap at 12000 gives 2000, which is blocked, and a tap at 13500 gives
	 * 3500, which is allowed.
	 */
	public boolean isFastClick() {
		if (lastClickMills == 0) {
			
			Log.e("Lee",lastClickMills+"********111111");
			return false;
		}
		if ((System.currentTimeMillis() - lastClickMills) > 3000) {
			Log.e("Lee", lastClickMills+"*********222222");
			return false;
		} else {
			Log.e("Lee", lastClickMills+ "********TRUE");
			return true;
		}
	}

	public void loginXmpp() {
		String server = HttpConstants.BaseImUrl;
		int port = HttpConstants.IMPort;
		String osname = "ai";

		int timeoutreply = 50;

		XmppData xmppData = new XmppData(server, port, osname, timeoutreply);
		// The XMPP username comes from the application's stored uid, not from the piIdStr local in
		// login.
		xmppData.setUsername(MyApplication.getApplication().getUid());

		DeviceInfo deviceInfo = new DeviceInfo();
		xmppData.setDevInfo(deviceInfo);

		XmppMSGManager.getInstence().xmppLogin(this, xmppData);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// All notifications shown by this app are removed when the XMPP login starts.
		mNotificationManager.cancelAll();
	}

	/**
	 * Only the logout, login and auth-failure events act here; every other callback is empty.
	 * XmppIsCallbackEnable returns true so the manager delivers events to it.
	 */
	private IXmppNotify iXmppNotify = new IXmppNotify() {

		@Override
		public void ReciverNOTIFY_requestprocess(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_personalrequestagree(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_personalrequest(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_joinrequest(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_inviteprocess(IQ iq) {

		}

		@Override
		public void ReciverNOTIFY_invite(IQ iq) {

		}

		@Override
		public String XmppGetItemName() {
			return null;
		}

		@Override
		public boolean XmppIsCallbackEnable() {
			return true;
		}

		@Override
		public void XmppOnGroupMessageReceipt() {

		}

		@Override
		public void sendGroupRequestDealWithBack(IQ iq) {

		}

		@Override
		public void sendGroupRequestAddBack(IQ iq) {

		}

		@Override
		public void sendGroupQuietBack(IQ iq) {

		}

		@Override
		public void sendGroupMakeFriendBack(IQ iq) {

		}

		@Override
		public void sendGroupLeveUpBack(IQ iq) {

		}

		@Override
		public void sendGroupInvitedReBackBack(IQ iq) {

		}

		@Override
		public void sendGroupHarmastInvitedBack(IQ iq) {

		}

		@Override
		public void sendGroupGetOfflinMessageBack(IQ iq) {

		}

		@Override
		public void sendGroupDeleteMemberBack(IQ iq) {

		}

		@Override
		public void sendGroupDeleteFriendBack(IQ iq) {

		}

		@Override
		public void sendGroupAgreeFriendBack(IQ iq) {

		}

		@Override
		public void sendGroupAddMemberBack(IQ iq) {

		}

		@Override
		public void getGroupOfflineMessageNumbleBack(IQ iq) {

		}

		@Override
		public void getGroupOfflineMessageBack(IQ iq) {

		}

		@Override
		public void XmppOnMessageReceipt() {
		}

		@Override
		public void XmppOnCreateGroupReceipt(IQ iq) {

		}

		@Override
		public void XmppOnConflictEvent() {

		}

		@Override
		public void XmppLogoutEvent() {
			// Closes the dialog left open by login so the user can retry.
			dismissLoadingDialog();
			ToastUtil.toasts(getApplicationContext(), "xmpp登录失败");
		}

		@Override
		public void XmppLoginedEvent(LocalData localData) {
			dismissLoadingDialog();
			// Uses iscomplete as set by the login response to pick the profile-filling screen or
			// the main screen.
			if (iscomplete == 0) {
				FillInfoSimpleActivity.startActivity(LoginByVerfyActivity.this, true);
				ToastUtil.toasts(LoginByVerfyActivity.this, "请完善个人资料！");
			} else {
				gotoActivity(MainActivity.class);
				ToastUtil.toasts(LoginByVerfyActivity.this, "登录成功！");
			}
			LoginByVerfyActivity.this.finish();
			// Unregisters after finishing so later XMPP events no longer reach this closed screen;
			// onDestroy unregisters as well.
			XmppEventNotifyManager.getInstence().unRegisterListener(this);
		}

		@Override
		public void XmppConnectionLostEvent(String arg0) {

		}

		@Override
		public void XmppConnectStateChangedEvent(XmppConnectionState arg0, XmppConnectionState arg1) {
		}

		@Override
		public void XmppAuthFailedEvent(String message) {
			ToastUtil.toasts(getApplicationContext(), "登录失败");
			dismissLoadingDialog();
		}

		@Override
		public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage chatmessage) {

		}

		@Override
		public void XmppOnNewGroupMessageArrivedEvent(GroupMessage GroupMessage) {
		}

		@Override
		public void ReciverGroupChatNotify(IQ iq) {

		}
	};
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Unregisters in case the activity closes before an XMPP login event arrived, and clears
        // the static reference that getActivity returns.
        XmppEventNotifyManager.getInstence().unRegisterListener(iXmppNotify);
        activity=null;
    }
}
