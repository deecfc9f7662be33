/*
 * Lets the user submit a name and an 18-character ID number for real-name verification and returns
 * the verified details to the caller. Callers launch it through startActivityForResult, and the
 * name and ID they pass fill the fields in advance. Confirm checks the input locally, shows a
 * loading dialog and posts the user id, name and ID number with the common request parameters.
 * When the result is 1, the name, ID, and the server's birthday and sex are added to the launch
 * intent, which is returned with RESULT_OK before the screen finishes. Otherwise the server's
 * error message is shown, and onFinish dismisses the dialog.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Request;

/**
 * 简易版实名认证
 */
public class SimpleCertificationActivity extends BaseCommonAcitivty {
    private static final int REQUEST_CODE_CAMERA = 102;

    private Button btn_confirm;
    private EditText et_name, et_id_number;
    private PreferenceUtils preferenceUtils;

    /**
     * When false, initView hides confirm and disables both fields, making the form read-only.
     */
    private boolean canEdit = true;
    private boolean fromFillInfo = false;
    private String name;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_simple);
        // The user id sent in commit is read from this preferences file under the key "user_id".
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        name = getIntent().getStringExtra("name");
        cid = getIntent().getStringExtra("cid");
        initTitleView();
        initView();
    }

    /**
     * The name and ID may be null; they simply prefill the fields, and the result comes back to
     * the caller's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, String name, String cid, int requestCode) {
        Intent intent = new Intent(activity, SimpleCertificationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cid", cid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        if (titleBarView != null) {
            titleBarView.setTitleText("身份认证");
            titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleCertificationActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_number = (EditText) findViewById(R.id.et_id_number);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        et_name.setText(name);
        et_id_number.setText(cid);

        if (canEdit) {
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setOnClickListener(this);
        } else {
            btn_confirm.setVisibility(View.GONE);
            et_name.setEnabled(false);
            et_id_number.setEnabled(false);
        }

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Trimmed values replace the fields, so commit sends what the user typed rather
                // than what was passed in.
                name = et_name.getText().toString().trim();
                cid = et_id_number.getText().toString().trim();

                // Only the length is checked: exactly 18 characters, with no digit or checksum
                // test, so 17 or 19 characters are rejected and any 18 characters pass.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cid) || cid.length() != 18) {
                    ToastUtil.toasts(this, "请填写正确的姓名及身份证号");
                } else {
                    // The dialog stays up until the request callback's onFinish dismisses it.
                    showLoadingDialog("稍等...");
                    commit();
                }
                break;
        }
    }

    /**
     * Turns a yyyyMMdd string into yyyy-MM-dd, e.g. "19900102" becomes "1990-01-02". Empty or null
     * input returns "", and text that does not parse also returns "" after the stack trace is
     * printed.
     */
    private String getDateFormat(String date) {
        String birthday = "";
        if (TextUtils.isEmpty(date)) {
            return birthday;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            birthday = sdf.format(new SimpleDateFormat("yyyyMMdd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthday;
    }

    private void commit() {
        List<Param> params = HttpUtils.getBasicParam(this);
        // If no user id is stored, an empty uid is sent.
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("name", name));
        params.add(new Param("cid", cid));
        String url = "http://203.0.113.10:15055/yiliao/user/memberrealnameverify.action";
        BcjmHttp.postAsyn(url, params, new ResultCallback<ResultBean<UserBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(SimpleCertificationActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<UserBean> response) {
                try {
                    // A result of 1 means the verification succeeded.
                    if (response.getResult() == 1) {
                        ToastUtil.toasts(SimpleCertificationActivity.this, "实名认证成功！");
                        // The extras are written onto the activity's own launch intent, which
                        // becomes the result, so the caller gets back any other extras it passed
                        // plus the updated name and cid.
                        SimpleCertificationActivity.this.getIntent().putExtra("name", name);
                        SimpleCertificationActivity.this.getIntent().putExtra("cid", cid);
                        SimpleCertificationActivity.this.getIntent().putExtra("birthday", response.getData().getBirthday());
                        SimpleCertificationActivity.this.getIntent().putExtra("sex", response.getData().getSex());
                        setResult(Activity.RESULT_OK, SimpleCertificationActivity.this.getIntent());
                        SimpleCertificationActivity.this.finish();
                    } else {
                        // On failure the server's error message is shown in a long toast and the
                        // screen stays open for another try.
                        ToastUtil.toastL(SimpleCertificationActivity.this, response.getError().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(SimpleCertificationActivity.this, "数据解析错误!");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

}
