/*
 * Shows the user's saved home address, taken from the application's user bean, and lets the user
 * pick it. When latitude, longitude or house number is empty, only a no-address notice appears.
 * Otherwise, tapping the address row returns it as a HouseAddress under RESULT_OK and closes the
 * screen. The right title button opens SetAddressActivity and closes this screen without setting a
 * result.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;

public class MineAddressActivity extends BaseCommonAcitivty {

    private LinearLayout llAddress;
    private TextView tvIndex;
    private TextView tvAddress;
    private TextView tvHouse;
    private PreferenceUtils preferenceUtils;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_address);
        // The bean is read before initView, because initView dereferences it.
        userBean = MyApplication.getApplication().getUserBean();
        initTitleView();
        initView();
    }

    /**
     * Launches with a plain startActivity call rather than for a result.
     */
    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity,MineAddressActivity.class));
    }
    @Override
    protected void click(View v) {

    }

    @Override
    protected void initView() {
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvHouse = (TextView) findViewById(R.id.tv_house);
        // An empty latitude, longitude or house number is enough to hide the row and show the
        // no-address notice.
        if (TextUtils.isEmpty(userBean.getLat()) || TextUtils.isEmpty(userBean.getLon()) || TextUtils.isEmpty(userBean.getHousenumber())){
            llAddress.setVisibility(View.GONE);
            findViewById(R.id.tv_no_address).setVisibility(View.VISIBLE);
        } else {
            preferenceUtils = PreferenceUtils.getInstance(this,"muniu.config");
            tvIndex.setText("家庭地址");
            // Null parts become empty strings. For example, province "A", a null city, county "C"
            // and address "D" give "ACD".
            String address = (userBean.getProvince() == null ? "":userBean.getProvince())
                    +(userBean.getCity() == null ? "":userBean.getCity())
                    +(userBean.getCounty() == null ? "":userBean.getCounty())
                    +(userBean.getAddress() == null ? "":userBean.getAddress());
            tvAddress.setText(address);
            tvHouse.setText(userBean.getHousenumber());
            llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies every address field, including coordinates, into a HouseAddress. It
                    // is returned under the extra "houseAddress".
                    HouseAddress old = new HouseAddress();
                    old.setProvince(userBean.getProvince());
                    old.setCity(userBean.getCity());
                    old.setCounty(userBean.getCounty());
                    old.setAddress(userBean.getAddress());
                    old.setHousenumber(userBean.getHousenumber());
                    old.setLon(userBean.getLon());
                    old.setLat(userBean.getLat());
                    Intent intent = new Intent();
                    intent.putExtra("houseAddress",old);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("家庭地址");
        titleBarView.setCommonTitle(0, 0, 0);
        titleBarView.setBtnRightText("其他地址");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here without setResult leaves the caller with the default canceled
                // result.
                startActivity(new Intent(MineAddressActivity.this, SetAddressActivity.class));
                finish();
            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }
}
