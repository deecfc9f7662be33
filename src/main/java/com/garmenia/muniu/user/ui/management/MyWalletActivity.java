/*
 * Acts as a menu for the wallet: it has two text entries, one opening the balance screen and one
 * opening the coupon list. Both entries use the activity itself as their click listener, and
 * `click()` picks the target activity by view id.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseCommonAcitivty {
    private TextView tv_balance;
    private TextView tv_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);

        tv_balance.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
    }


    @Override
    protected void initTitleView() {
        // The title bar is null-checked here before it is set up; if it is null, no title or back
        // action is set.
        if (titleBarView != null) {
            titleBarView.setTitleText("我的钱包");
            titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // Balance opens `MyBalanceActivity`, which reloads the amount each time it resumes.
            case R.id.tv_balance:
                startActivity(new Intent(this, MyBalanceActivity.class));
                break;

            case R.id.tv_coupon:
                startActivity(new Intent(this, CouponListActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }


}
