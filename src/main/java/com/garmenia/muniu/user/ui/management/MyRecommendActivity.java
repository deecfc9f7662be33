/*
 * Shows the user's referral summary and offers a QR code that others can scan. On each resume,
 * `getData` fetches the referral counts, the withdrawable amount, the user's code and a QR
 * payload, then draws that payload as a bitmap. Once the data has loaded, the three count rows
 * open `RecommendListActivity` with the filter "effective", "uneffective" or "all". The withdraw
 * button only responds when the amount is positive. A hidden title-bar scan button launches
 * `CaptureActivity`, and the scanned text is sent to the server by `recommendScanning`. Both
 * requests show a loading dialog and close it in `onFinish`.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.xys.libzxing.zxing.encoding.EncodingUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 我的推荐
 */

public class MyRecommendActivity extends BaseCommonAcitivty {

    /**
     * Request code used to match the scanner's result in `onActivityResult`.
     */
    private static final int REQUEST_CODE_QRCODE = 9;
    private Button btn_withdraw;
    private LinearLayout ll_quelified;
    private LinearLayout ll_all;
    private LinearLayout ll_fail;
    private ImageView iv_qrcode;
    private TextView tv_new_num;
    private TextView tv_all_number;
    private TextView tv_withdraw_money;
    private TextView tv_my_phone;
    private TextView tv_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initTitleView` runs before `initView` here; neither depends on views the other sets up.
        setContentView(R.layout.activity_my_visitors);
        initTitleView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void initView() {
        ll_quelified = (LinearLayout) findViewById(R.id.ll_qualified);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
        tv_new_num = (TextView) findViewById(R.id.tv_new_num);
        tv_all_number = (TextView) findViewById(R.id.tv_all_number);
        tv_fail = (TextView) findViewById(R.id.tv_fail_number);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);

        // The stored user name is shown first; once `getData` succeeds, the same view is
        // overwritten with the server's `code`.
        String name = PreferenceUtils.getPrefString(this, "user_name", "");
        tv_my_phone.setText(name);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("我的推荐");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.getRightBtn().setText("扫一扫");
        // The scan button is hidden, but its click handler is still registered below, so making it
        // visible is enough to enable scanning.
        titleBarView.getRightBtn().setVisibility(View.GONE);
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyRecommendActivity.this, CaptureActivity.class), REQUEST_CODE_QRCODE);
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:
                Intent intent3 = new Intent(this, WithdrawActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_qualified:
                // 合格
                RecommendListActivity.startAcvity(this,"effective");
                break;
            case R.id.ll_fail:
                // 不合格
                RecommendListActivity.startAcvity(this,"uneffective");
                break;

            case R.id.ll_all:
                // 全部
                RecommendListActivity.startAcvity(this,"all");
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with this request code is handled; a cancelled scan or a null
        // intent does nothing.
        if (requestCode == REQUEST_CODE_QRCODE && resultCode==RESULT_OK){
            if (data == null)
                return ;
            // The scanner returns the decoded text in the `result` extra.
            String qrCode = data.getStringExtra("result");
            recommendScanning(qrCode);
        }
    }

    /**
     * Sends the basic parameters plus the stored uid as a GET, and the callback receives the reply
     * already wrapped in a `ResultBean` whose data is a Gson `JsonObject`.
     */
    private void getData() {
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        params.addAll(HttpUtils.getBasicParam(this));
        params.add(new Param("uid", PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "")));
        String url = "http://203.0.113.10:15055/yiliao/setting/recommend.action";
        BcjmHttp.getAsyn(url, params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(MyRecommendActivity.this, "获取数据失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> result) {
                // A `result` other than 1 shows the server's error message and skips all view
                // updates, so the rows and the withdraw button stay without click listeners.
                if (result.getResult() != 1) {
                    String msg = result.getError().getMsg();
                    ToastUtil.toasts(MyRecommendActivity.this, msg);
                    return;
                }
                JsonObject data = result.getData();
                // Each field is read with `getAsString()`, so numeric counts and amounts arrive as
                // their text form and are shown as-is.
                String money = data.get("money").getAsString();
                String code = data.get("code").getAsString();
                String allcount = data.get("allcount").getAsString();
                String effectivecount = data.get("effectivecount").getAsString();
                String uneffectivecount = data.get("uneffectivecount").getAsString();
                String qrcode = data.get("qrcode").getAsString();
                tv_new_num.setText(effectivecount);
                tv_all_number.setText(allcount);
                tv_withdraw_money.setText(money);
                tv_my_phone.setText(code);
                tv_fail.setText(uneffectivecount);
                // The count rows get click listeners only after a successful load, so tapping them
                // before the data arrives does nothing.
                ll_quelified.setOnClickListener(MyRecommendActivity.this);
                ll_all.setOnClickListener(MyRecommendActivity.this);
                ll_fail.setOnClickListener(MyRecommendActivity.this);
                // The QR payload is encoded as a 600×600 bitmap, and its caption is made visible
                // only when encoding returns a bitmap.
                Bitmap bitmap = EncodingUtils.createQRCode(qrcode, 600, 600, null);
                if (bitmap!=null){
                    iv_qrcode.setImageBitmap(bitmap);
                    findViewById(R.id.tv_qrcode).setVisibility(View.VISIBLE);
                }
                // The withdraw button is enabled only for a positive amount: "15.5" enables it,
                // "0" or "0.00" does not, and text that does not parse as a number throws, is
                // caught here, and leaves it disabled.
                if (!TextUtils.isEmpty(money)){
                    try {
                        double aDouble = Double.parseDouble(money);
                        if (aDouble>0){
                            btn_withdraw.setOnClickListener(MyRecommendActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog opened at the start of `getData`.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * An empty or null scan result returns before any dialog or request; otherwise the scanned
     * text is sent as `qrcode` together with the uid.
     */
    private void recommendScanning(String qrCode) {
        if (TextUtils.isEmpty(qrCode)){
            return;
        }
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        params.addAll(HttpUtils.getBasicParam(this));
        params.add(new Param("uid", PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "")));
        params.add(new Param("qrcode", qrCode));
        String url = "http://203.0.113.10:15055/yiliao/setting/recommendscanning.action";
        BcjmHttp.getAsyn(url, params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(MyRecommendActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> result) {
                // A failing `result` shows the server's message; success only shows a confirmation
                // and does not refresh the referral counts.
                if (result.getResult() != 1) {
                    String msg = result.getError().getMsg();
                    ToastUtil.toasts(MyRecommendActivity.this, msg);
                    return;
                }
                ToastUtil.toastL(MyRecommendActivity.this,"操作成功");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
