/*
 * Payment dialog for one order. startActivity packs the order number and a close-on-failure flag
 * into the intent, initView reads them back, and the pay button passes the order number to
 * Billing.pay. Success sets RESULT_OK and closes the dialog. Failure shows a toast and closes the
 * dialog only when the flag is set.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

import standin.Billing;

/**
 * 订单支付框；shoudFinish 为真时支付一次后就关闭
 */
public class PayOrderDialogActivity extends BaseCommonAcitivty {
    private String orderno;
    private boolean shouldFinish;

    public static void startActivity(Activity activity, String orderno, boolean shouldFinish) {
        Intent intent = new Intent(activity, PayOrderDialogActivity.class);
        intent.putExtra("orderno", orderno);
        // The key is "shoudFinish" here and in initView. Both must match, or the flag reads as its
        // default of false.
        intent.putExtra("shoudFinish", shouldFinish);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_dialog);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {
        orderno = getIntent().getStringExtra("orderno");
        shouldFinish = getIntent().getBooleanExtra("shoudFinish", false);
        ((TextView) findViewById(R.id.tv_orderno)).setText("订单号：" + orderno);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_pay) {
            if (Billing.pay(orderno)) {
                // Cancel and failure leave the result unset, so a caller waiting for a result can
                // recognise a paid order by RESULT_OK alone.
                setResult(RESULT_OK);
                finish();
                return;
            }
            showToast("支付未完成，订单未支付");
            if (shouldFinish) {
                finish();
            }
        }
    }
}
