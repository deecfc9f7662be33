/*
 * Shows the user's account balance, with buttons that lead to recharge and withdrawal and a
 * title-bar button that opens the history list. The balance is fetched in `onResume`, so it is
 * reloaded every time this screen returns to the front, for example after coming back from the
 * recharge or withdrawal screen. The request sends the basic parameters plus the stored user id,
 * and the reply's `data.amount` is shown with a ¥ prefix.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额界面
 */

public class MyBalanceActivity extends BaseCommonAcitivty {
    // 充值按钮
    private Button btn_charge;
    // 提现按钮
    private Button btn_withdraw;
    /**
     * Receives the balance text once `getMoney` succeeds.
     */
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMoney();
    }

    @Override
    protected void initView() {
        btn_charge = (Button) findViewById(R.id.btn_charge);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // The activity itself is the click listener; `click()` below picks the target screen by
        // view id.
        btn_withdraw.setOnClickListener(this);
        btn_charge.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("我的余额");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right title button is relabelled and opens `MoneyHistoryActivity` through
        // `gotoActivity`.
        titleBarView.getRightBtn().setText("明细");

        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(MoneyHistoryActivity.class);
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_charge:
                Intent intent1 = new Intent(this, PayOrderActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_withdraw:
                Intent intent3 = new Intent(this, WithdrawActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Reads `user_id` from the `muniu.config` store, falling back to an empty string, and posts it
     * with the basic parameters to the amount endpoint.
     */
    protected void getMoney() {
        List<Param> params = HttpUtils.getBasicParam(this);
        PreferenceUtils instance = PreferenceUtils.getInstance(this, "muniu.config");
        String uid = instance.getString("user_id", "");
        params.add(new Param("uid", uid));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/amount.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(MyBalanceActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                // Logs the raw reply at error level before parsing it.
                Log.e("MyBalance", response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    // Only `result` equal to "1" counts as success; for example, an `amount` of
                    // "12.50" is shown as "¥12.50".
                    if ("1".equals(object.getString("result"))) {
                        String money = object.getJSONObject("data").getString("amount");
                        tv_money.setText("¥" + money);

                    } else {
                        // On failure the server's `error.msg` is shown instead of the balance, and
                        // the previous text stays in place.
                        JSONObject error = object.getJSONObject("error");

                        ToastUtil.toasts(MyBalanceActivity.this, error.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key leaves the balance unchanged and shows the
                    // generic failure message.
                    e.printStackTrace();
                    ToastUtil.toasts(MyBalanceActivity.this, "操作失败!");
                }

            }
        });

    }
}
