/*
 * A self-management menu whose entries each open another screen. initView sets this activity as
 * the click listener for all eight entries, and click dispatches on the view id. Settings is
 * opened for a result with request code 999, and when it returns result code 998 this screen
 * closes as well.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.WebViewActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

public class SelfManagementActivity extends BaseCommonAcitivty {
    private TextView tv_relative;
    private TextView tv_setting;
    private TextView tv_self_info;
    private TextView tv_wallet;
    private TextView tv_home_doctor;
    private TextView tv_home_doctor_rule;
    private RelativeLayout rl_service;
    private TextView tv_recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_manage);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {
        tv_relative = (TextView) findViewById(R.id.tv_relative);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_self_info = (TextView) findViewById(R.id.tv_self_info);
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        tv_home_doctor = (TextView) findViewById(R.id.tv_home_doctor);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        tv_home_doctor_rule = (TextView) findViewById(R.id.tv_home_doctor_rule);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);

        tv_relative.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_self_info.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        tv_wallet.setOnClickListener(this);
        tv_home_doctor.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_home_doctor_rule.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("自管理");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_relative:
                startActivity(new Intent(this, RelativesActivity.class));
                break;
            case R.id.tv_setting:
                // Only this entry is opened for a result, so onActivityResult can react to how
                // Settings closed.
                startActivityForResult(new Intent(this, SettingsActivity.class), 999);
                break;
            case R.id.tv_self_info:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.tv_wallet:
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.tv_home_doctor:
                startActivity(new Intent(this, HomeDoctorActivity.class));
                break;
            case R.id.rl_service:
                startActivity(new Intent(this, ServiceHistoryActivity.class));
                break;
            case R.id.tv_recommend:
                startActivity(new Intent(this,MyRecommendActivity.class));
                break;
            case R.id.tv_home_doctor_rule:
                // The home-doctor rules entry opens a web page chosen by a type constant instead
                // of a dedicated activity.
                WebViewActivity.enterWebViewActivity(this, WebViewActivity.TYPE_RULE_HOME_DOCTOR);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when request 999 comes back with result code 998; every other result keeps
        // this menu open.
        if (requestCode == 999) {
            if (resultCode == 998) {
                finish();
            }
        }
    }
}
