/*
 * Balance top-up screen. It reads an amount from the input field, and on the pay button passes
 * "charge-" plus the trimmed text to Billing.pay. It shows a toast for invalid input, for success
 * and for an unfinished payment. Only a successful payment closes the screen.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

import standin.Billing;

/**
 * 余额充值：金额交给支付服务
 */
public class PayOrderActivity extends BaseCommonAcitivty {
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("充值");
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void click(View v) {
        String money = et_money.getText().toString().trim();
        // Empty input, or a value of zero or less, is rejected before any payment is attempted.
        // For example, "0.00" parses to 0 and stops here.
        if (TextUtils.isEmpty(money) || Double.parseDouble(money) <= 0) {
            showToast("请填写正确的充值金额");
        } else if (Billing.pay("charge-" + money)) {
            showToast("充值成功");
            finish();
        } else {
            showToast("支付未完成，余额未变");
        }
    }
}
