/*
 * Collects a feedback message from one text box and sends it with the stored user id to the
 * server, closing the screen only when the server reports success. onCreate loads the layout, sets
 * up the title bar and binds the views. The confirm button's handling is in click(View), which
 * checks the text before sendCallBack issues an asynchronous GET. A loading dialog is shown before
 * the request and dismissed in the callback's onFinish.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 意见反馈
 */
public class CallBackActivity extends BaseCommonAcitivty {
    private EditText et_feedback;//用户反馈
    private Button btn_confirm;//确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // 导航条
        initTitleView();
        // 初始化view
        initView();
    }

    @Override
    protected void initView() {
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // Passing this only compiles because the activity is a View.OnClickListener; the button's
        // handling lives in click(View) below.
        btn_confirm.setOnClickListener(this);

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("意见反馈");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {
        // Trimming makes whitespace-only input count as empty: "   " becomes "", so the toast is
        // shown and no request is sent.
        String message = et_feedback.getText().toString().trim();

        // There is no view-id check here, since the confirm button is the only view this file
        // registers for clicks.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.toasts(CallBackActivity.this, "请输入反馈内容");
        } else {
            sendCallBack(message);
        }
    }

    private void sendCallBack(String message) {
        showLoadingDialog();
        List<Param> params = new ArrayList<>();
        // Parameters start from the shared basic set, then add the user id from the "muniu.config"
        // preferences and the message under "content".
        params.addAll(HttpUtils.getBasicParam(this));
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("content", message));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao" + "/setting/suggest.action",
                params, new ResultCallback<ResultBean<JsonObject>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(getApplicationContext(), "反馈失败:" + e.getLocalizedMessage());
                    }


                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        // A result of 1 means success; any other value reads the message from
                        // getError() and keeps the screen open, so the typed text stays for a
                        // retry.
                        if (response.getResult() == 1) {
                            ToastUtil.toasts(getApplicationContext(), "成功提交反馈！");
                            finish();
                        } else {
                            ToastUtil.toasts(getApplicationContext(), "反馈失败:" + response.getError().getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is closed here rather than in onResponse or onError, so it
                        // does not depend on which of those two paths ran.
                        dismissLoadingDialog();
                    }
                }
        );

    }

}
