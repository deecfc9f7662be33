/*
 * Resets a forgotten password by phone. The user requests an SMS verification code, then submits
 * the phone, code and new password to the forgetpasswd endpoint, after which the screen finishes.
 * The password is passed through DES.encryptDES with a fixed key before it is sent. A main-thread
 * Handler drives a per-second countdown on the get-code button, and the shared count field both
 * shows the countdown and gates new code requests.
 */
package com.garmenia.muniu.user.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DES;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseCommonAcitivty {

    private ImageView btn_left;
    private Button btn_next;
    private EditText et_phone;
    private TextView et_check_code;
    private EditText et_new_password;
    private TextView tv_center;

    private String phone;
    private String code;
    private String password;

    private Button btn_get_code;

    //可修改的验证码重发时间（秒）
    private int getCodeTime = 60;

    /**
     * Equals getCodeTime while idle and runs from getCodeTime minus one down to 0 during a
     * countdown. timeRunnable resets it to getCodeTime when the countdown ends.
     */
    private int count = getCodeTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    protected void initView() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        et_check_code = (EditText) findViewById(R.id.et_check_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_center.setText("忘记密码");
        btn_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
    }

    /**
     * Returns false because this layout has its own back button and centre title, wired up in
     * initView.
     */
    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_next:
                if (checkParams()) {
                    commitNewPassword();
                }
                break;
            case R.id.btn_get_code:
                // A code request is allowed only when no countdown is running: at rest count
                // equals getCodeTime, and at 0 the runnable has not yet reset it. For example,
                // with count at 30 a tap is ignored. checkPhone also fills the phone field read by
                // the request.
                if ((count <= 0 || count == getCodeTime) && checkPhone()) {
                    getVerficationCode();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerficationCode() {

        // phone was set by checkPhone in click just before this call. resetpass is sent as 1 along
        // with the basic params.
        List<Param> paramList = HttpUtils.getBasicParam(this);
        paramList.add(new Param("phone", phone));
        paramList.add(new Param("resetpass", "1"));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/verifycode.action",
                paramList, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // The countdown starts only after the server confirms the send, so a
                            // failed send leaves count at getCodeTime and the button usable.
                            if ("1".equals(object.getString("result"))) {
                                ToastUtil.toasts(ForgetPasswordActivity.this, "验证码发送成功！");
                                //开始倒计时
                                handler.post(timeRunnable);
                            } else {
                                JSONObject error = object.getJSONObject("error");
                                String msg = error.getString("msg");
                                ToastUtil.toasts(ForgetPasswordActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 修改密码
     */
    private void commitNewPassword() {
        // Relies on checkParams having just set phone, code and password.
        List<Param> paramList = HttpUtils.getBasicParam(this);
        paramList.add(new Param("phone", phone));
        paramList.add(new Param("verifycode", code));
        try {
            paramList.add(new Param("passwd", DES.encryptDES(password, "CHANGEME")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/forgetpasswd.action",
                paramList, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(ForgetPasswordActivity.this, "操作失败！");
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // On success the screen finishes so the user logs in again. A server
                            // error shows error.msg, and an unparseable response shows a generic
                            // failure toast.
                            if ("1".equals(object.getString("result"))) {
                                ToastUtil.toasts(ForgetPasswordActivity.this, "密码修改成功，请重新登录！");
                                finish();

                            } else {
                                JSONObject error = object.getJSONObject("error");
                                String msg = error.getString("msg");
                                ToastUtil.toasts(ForgetPasswordActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.toasts(ForgetPasswordActivity.this, "操作失败！");
                        }
                    }
                });
    }

    /**
     * Reads code and password first, then checkPhone reads phone. Checks stop at the first failure
     * in the order phone, code, password, each with its own toast.
     */
    private boolean checkParams() {
        password = et_new_password.getText().toString().trim();
        code = et_check_code.getText().toString().trim();
        if (!checkPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toasts(this, "请输入验证码！");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toasts(this, "请输入密码！");
            return false;
        }
        return true;
    }

    /**
     * Also caches the trimmed phone in the phone field, which both network calls send. The format
     * check is delegated to TextUtil.isMobileNO.
     */
    private boolean checkPhone() {
        phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toasts(this, "请输入手机号！");
            return false;
        }

        if (!TextUtil.isMobileNO(phone)) {
            ToastUtil.toasts(this, "请输入正确的手机号！");
            return false;
        }

        return true;
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the runnable runs there and can update the button.
     */
    private Handler handler = new Handler();

    /**
     * Each run lowers count and reposts itself one second later until count reaches 0. With
     * getCodeTime 60 the button shows 59 down to 0 over about 60 seconds. The next run then
     * restores the resend text, enables the button and resets count to 60 without reposting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (count <= 0) {
                btn_get_code.setText("重发验证码");
                btn_get_code.setEnabled(true);
                count = getCodeTime;
            } else {
                count--;
                btn_get_code.setText("重发送（" + count + "）");
                handler.postDelayed(this, 1000);
            }
        }
    };
}
