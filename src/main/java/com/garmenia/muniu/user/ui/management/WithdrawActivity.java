/*
 * Lets the user ask to withdraw money from their balance. onCreate registers a receiver for the
 * WeChat authorization broadcast and fetches the withdrawable balance into money. Submitting
 * checks the typed amount and posts it. If the server replies with error code 1017, WeChat
 * authorization starts, and the receiver later passes the returned openId to bindWx, which binds
 * the account and closes the screen. Every request sends the base parameters plus the user_id
 * preference as uid.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 提现界面
 */
public class WithdrawActivity extends BaseCommonAcitivty {
    private EditText et_withdraw_money;
    private TextView tv_current_money;
    private Button btn_withdraw;
    private TextView tv_withdraw_all;
    /**
     * Stays 0 until a balance fetch returns a non-empty money value; used only to fill the field
     * for a full withdrawal.
     */
    private double money;
    /**
     * Trimmed text checked in click and sent by withdrawMoney exactly as typed, not as the parsed
     * number.
     */
    private String withdraw_money;

    /**
     * The receiver listens for this action, and the broadcast must carry the openId extra that
     * onReceive reads.
     */
    public static final String ACTION_WX_OAUTH = "wx_oauth_succes";
    private GetWxOauthReceiver wxReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initTitleView();

        initView();
        // Registered before any request so an authorization started later by gotoBindWeixin can be
        // received; onDestroy unregisters it.
        registerWxReceiver();
        getWithdrawMoney();
    }

    private void registerWxReceiver() {
        wxReceiver = new GetWxOauthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WX_OAUTH);
        // From Android 13 on, the flag must be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, filter);
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        tv_current_money = (TextView) findViewById(R.id.tv_current_money);
        tv_withdraw_all = (TextView) findViewById(R.id.tv_withdraw_all);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(this);
        tv_withdraw_all.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("提现");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.this.finish();
            }
        });
        titleBarView.setBtnRightText("明细");
        // The right button opens the withdrawal history screen.
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, WithdrawHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:

                withdraw_money = et_withdraw_money.getText().toString().trim();
                if (TextUtils.isEmpty(withdraw_money)) {
                    ToastUtil.toasts(this, "请填写提现金额");
                    return;
                }
                // Text that fails to parse, such as "abc", becomes 0 and is rejected with "0" and
                // negatives; "12.5" passes. The amount is not compared with money.
                float amount;
                try {
                    amount = Float.parseFloat(withdraw_money);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    ToastUtil.toasts(this, "请填写正确的提现金额");
                    return;
                }
                withdrawMoney();
                break;
            case R.id.tv_withdraw_all:
                // Uses the double's text form, e.g. 100.0 fills "100.0"; a balance of 0 fills
                // "0.0", which then fails the check.
                et_withdraw_money.setText(money + "");
                break;

        }
    }

    //提现信息
    private void getWithdrawMoney() {
        // The matching dismiss is in onFinish, so the dialog closes on both success and error.
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        String userId = preferenceUtils.getString("user_id", "");
        params.add(new Param("uid", userId));
        params.addAll(HttpUtils.getBasicParam(this));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao/setting/recommend.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(WithdrawActivity.this, "获取数据失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> data) {
                if (data.getResult() == 1) {
                    JsonObject obj = data.getData();
                    // A missing or empty money value keeps the previous amount, which is 0 before
                    // any successful fetch.
                    if (obj.has("money") && !TextUtils.isEmpty(obj.get("money").getAsString())) {
                        money = obj.get("money").getAsDouble();
                    }

                    double total = money;
                    tv_current_money.setText("当前可提现余额为" + total + "元");
                } else {
                    String msg = data.getError().getMsg();
                    ToastUtil.toasts(WithdrawActivity.this, msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    //提现
    private void withdrawMoney() {
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        params.addAll(HttpUtils.getBasicParam(this));
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        String userId = preferenceUtils.getString("user_id", "");
        params.add(new Param("uid", userId));
        // The trimmed string from the input is sent; the server receives the user's own format,
        // such as "12.50".
        params.add(new Param("money", withdraw_money));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao/user/withdraw.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(WithdrawActivity.this, "获取数据失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> data) {
                if (data.getResult() == 1) {
                    ToastUtil.toasts(WithdrawActivity.this, "提现申请成功！");
                    finish();
                } else {
                    String msg = data.getError().getMsg();

                    // Only this code starts WeChat authorization, and the error message is still
                    // shown afterwards.
                    if ("1017".equals(data.getError().getCode())) {
                        gotoBindWeixin();
                    }
                    ToastUtil.toasts(WithdrawActivity.this, msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void gotoBindWeixin() {
        // Registers the app id with the WeChat SDK and sends an authorization request with the
        // snsapi_userinfo scope; its result reaches this screen only through the ACTION_WX_OAUTH
        // broadcast.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    //绑定微信号
    private void bindWx(String openId) {
        // On success the screen closes, so the user must open it again and resubmit the
        // withdrawal.
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        params.addAll(HttpUtils.getBasicParam(this));
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        String userId = preferenceUtils.getString("user_id", "");
        params.add(new Param("uid", userId));
        params.add(new Param("wxopenid", openId));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao/user/bindweixin.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(WithdrawActivity.this, "获取数据失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> data) {
                if (data.getResult() == 1) {
                    ToastUtil.toasts(WithdrawActivity.this, "绑定微信成功，请重新申请提现！");
                    finish();
                } else {
                    String msg = data.getError().getMsg();
                    ToastUtil.toasts(WithdrawActivity.this, msg);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerWxReceiver; the receiver exists from onCreate, so it is always set
        // here.
        unregisterReceiver(wxReceiver);
    }

    class GetWxOauthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The openId extra is passed on as read, null when the broadcast omits it.
            String openId = intent.getStringExtra("openId");
            bindWx(openId);
        }
    }
}
