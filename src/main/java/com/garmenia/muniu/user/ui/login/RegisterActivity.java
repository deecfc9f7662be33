/*
 * Handles new-user sign-up by phone number: the user asks for an SMS verification code, then sends
 * phone, password and code to the server. Button taps reach click, which validates input through
 * checkParams. checkParams also stores the trimmed phone, password and code in the fields that
 * getVerficationCode and commitRegister read, so it must run before either request. A
 * Handler-driven countdown blocks repeated code requests for about a minute. A successful
 * registration saves the returned uid and the credentials in preferences, closes any open
 * LoginActivity and moves on to FillInfoActivity.
 */
package com.garmenia.muniu.user.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.muniu.user.utils.DES;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.WebViewActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseCommonAcitivty {
    private EditText et_phone,et_password,et_check_code;
    private Button btn_register,btn_get_code;
    private TextView tv_center,tv_register_rule;
    private ImageView btn_left;
    private String phone, password, verifycode;
    /**
     * getCodeTime is the countdown length in seconds. count holds the seconds left and equals
     * getCodeTime when no countdown is running, which is how click tells an idle button from a
     * running timer.
     */
    private int getCodeTime = 60;
    private int count = 60;
    private Handler handler = new Handler();
    /**
     * Ticks once a second on the handler. Started on a tap with count at 60, the first run shows
     * 59 and each later run shows one less, down to 0. The next run, about 60 seconds after the
     * tap, restores the resend label, enables the button and resets count to getCodeTime so the
     * next tap passes the guard in click.
     */
    private Runnable timeRunnable = new Runnable(){
        public void run() {
            if(count <=0){
                btn_get_code.setText("重发验证码");
                btn_get_code.setEnabled(true);
                count=getCodeTime;
            }else {
                count--;
                btn_get_code.setText("重发送"+"（"+count+"）");
                handler.postDelayed(this,1000);
            }
        }
    };
    private PreferenceUtils preferenceUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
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
        // Registration results are written to this preferences file under user_id, user_phone and
        // user_pass.
        preferenceUtils = PreferenceUtils.getInstance(getApplicationContext(), "muniu.config");
        tv_center = (TextView) this.findViewById(R.id.tv_center);
        tv_register_rule = (TextView) this.findViewById(R.id.tv_register_rule);
        btn_left = (ImageView) this.findViewById(R.id.btn_left);
        btn_register = (Button) this.findViewById(R.id.btn_register);
        btn_get_code = (Button) this.findViewById(R.id.btn_get_code);
        et_phone = (EditText) this.findViewById(R.id.et_phone);
        et_password = (EditText) this.findViewById(R.id.et_password);
        et_check_code = (EditText) this.findViewById(R.id.et_check_code);

        et_phone.setText("");
        tv_center.setText("注册");

        // All four views share this activity as their listener, and click dispatches on the view
        // id.
        btn_left.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        tv_register_rule.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_get_code:// 获取验证码
                // Ignores taps while a countdown is running, that is while count is between 1 and
                // 59; at 0 or at the full 60 the request goes ahead.
                if(count>0&&count!=getCodeTime){
                    return;
                }
                // Type 1 checks only the phone number, since a code request needs neither password
                // nor code.
                if (!checkParams(1)) {
                    return;
                }
                // The countdown starts before the request is sent and keeps running even if the
                // request fails.
                handler.post(timeRunnable);
                getVerficationCode();
                break;
            case R.id.btn_register:// 注册
                if (!checkParams(0)) {
                    return;
                }
                // commitRegister only queues an asynchronous request, so the progress dialog is
                // opened afterwards and closed by either callback. If building the parameters
                // throws, for example during encryption, the exception is caught here and no
                // dialog is opened.
                try {
                    commitRegister();
                    startProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                case R.id.tv_register_rule:// 注册规则查看
                    WebViewActivity.enterWebViewActivity(this, WebViewActivity.TYPE_RULE_REGISTER);
                    break;
            default:
                break;

        }
    }
    /**
     * Posts the phone number with the common parameters from HttpUtils. A result of "1" means the
     * code was sent; otherwise the server's error.msg is shown as is. A response that does not
     * parse as that JSON shows the generic failure toast.
     */
    private void getVerficationCode(){
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("phone", phone));
        params.add(new Param("resetpass", "0"));// 0:新用户注册验证码 1：找回密码验证码

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/verifycode.action", params,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(RegisterActivity.this,
                                "获取验证码失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("Lee", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtil.toasts(RegisterActivity.this,
                                        "验证码已发送！");

                            } else {
                                JSONObject error = jsonObject
                                        .getJSONObject("error");
                                ToastUtil.toasts(
                                        RegisterActivity.this,
                                        error.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.toasts(RegisterActivity.this,
                                    "获取验证码失败!");
                        }
                    }
                });

    }

    /**
     * Sends phone, code and the DES-encrypted password with the common parameters. If encryption
     * fails it throws before any request is made. Both callbacks close the progress dialog opened
     * in click.
     */
    private void commitRegister() throws Exception {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("phone", phone));
        params.add(new Param("verifycode", verifycode));
        params.add(new Param("passwd", DES.encryptDES(password, "CHANGEME")));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/register.action", params,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        ToastUtil.toasts(RegisterActivity.this, "注册失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        Log.e("Lee", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))) {
                                // On success the server's data.uid, the phone, and the password as
                                // typed are saved to the same preferences.
                                JSONObject data = jsonObject
                                        .getJSONObject("data");
                                String uid = data.getString("uid");

                                preferenceUtils.saveStringValue(
                                        "user_id", uid);
                                preferenceUtils.saveStringValue(
                                        "user_phone", phone);
                                preferenceUtils.saveStringValue(
                                        "user_pass", password);

                                ToastUtil.toasts(RegisterActivity.this,
                                        "注册成功！");
                                // LoginActivity is finished as well, so going back from
                                // FillInfoActivity does not return to the login screen; the null
                                // check covers the case where it is not open.
                                if(LoginActivity.getActivity()!=null){
                                    LoginActivity.getActivity().finish();
                                }
                                gotoActivity(FillInfoActivity.class);
                                finish();
                            } else {
                                JSONObject error = jsonObject
                                        .getJSONObject("error");
                                ToastUtil.toasts(RegisterActivity.this,
                                        error.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.toasts(RegisterActivity.this,
                                    "注册失败!");
                        }
                    }
                });
    }

    /**
     * Validates the form and copies the trimmed input into the phone, password and verifycode
     * fields. Type 1 stops after the phone checks, and type 0 also requires a non-empty password
     * and code. It returns false after a toast for the first check that fails, so a later field is
     * checked only when the earlier ones pass.
     */
    private boolean checkParams(int type) {
        phone = et_phone.getText().toString().trim(); // 手机号
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toasts(RegisterActivity.this,"请输入手机号！");
            return false;
        }
        // Format checking is left to TextUtil.isMobileNO; an empty value never reaches it.
        if (!TextUtil.isMobileNO(phone)) {
            ToastUtil.toasts(RegisterActivity.this,
                    "请输入正确的手机号！");
            return false;
        }
        if (1 == type) { // 取验证码时的检测
            return true;
        }
        password = et_password.getText().toString().trim(); // 密码
        verifycode = et_check_code.getText().toString().trim(); // 验证码

        if (TextUtils.isEmpty(password)) {
            ToastUtil.toasts(RegisterActivity.this,"请输入密码！");
            return false;
        }
        if (TextUtils.isEmpty(verifycode)) {
            ToastUtil.toasts(RegisterActivity.this,
                    "请输入验证码！");
            return false;
        }
        return true;
    }
}
