/*
 * Collects a house number for an address chosen on the map screen and publishes the completed
 * HouseAddress over EventBus. The address arrives as a serializable extra through startActivity
 * and is shown in tv_address. Confirm requires a non-empty trimmed number, sets it on the address,
 * posts it and finishes. Tapping the address opens SetAddressActivity to choose again.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

import org.greenrobot.eventbus.EventBus;

/**
 * 家庭地址
 */
public class SetAddressHouseActivity extends BaseCommonAcitivty {
    private Button btn_confirm;
    private TextView tv_address;
    private EditText et_house;

    private HouseAddress houseAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address_house);

        // Must be read before initView, which dereferences houseAddress to fill the label.
        houseAddress = (HouseAddress) getIntent().getSerializableExtra("houseAddress");

        initTitleView();
        initView();
    }

    public static void startActivity(Activity activity, HouseAddress houseAddress) {
        Intent intent = new Intent(activity, SetAddressHouseActivity.class);
        intent.putExtra("houseAddress", houseAddress);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        houseAddress = (HouseAddress) intent.getSerializableExtra("houseAddress");
        if (houseAddress != null) {
            tv_address.setText("地址：" + houseAddress.getAddress());
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        if (titleBarView != null) {
            titleBarView.setTitleText("家庭地址");
            titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SetAddressHouseActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_house = (EditText) findViewById(R.id.et_house);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        tv_address.setText("地址：" + houseAddress.getAddress());

        tv_address.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String houseNumber = et_house.getText().toString().trim();
                // The input is trimmed first, so a number made only of spaces is rejected like an
                // empty one.
                if (TextUtils.isEmpty(houseNumber)) {
                    ToastUtil.toastL(getApplicationContext(), "请输入门牌号");
                } else {
                    houseAddress.setHousenumber(houseNumber);
                    // The HouseAddress object itself is posted, now carrying the house number, to
                    // whichever EventBus subscribers take that type.
                    EventBus.getDefault().post(houseAddress);
                    finish();
                }
                break;
            case R.id.tv_address:
                Intent i = new Intent(SetAddressHouseActivity.this, SetAddressActivity.class);
                // Request code 99; the picker's confirm button passes its new address to this
                // class's startActivity.
                startActivityForResult(i, 99);
                break;
        }
    }
}
